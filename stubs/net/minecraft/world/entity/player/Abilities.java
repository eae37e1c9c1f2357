// Stand-in for Minecraft (net.minecraft.world.entity.player.Abilities), not the real thing: only what the mod calls.
package net.minecraft.world.entity.player;

/** What a player may do: take no damage, fly (and whether it is flying), build instantly (creative). */
public class Abilities {
    public boolean f_35934_;
    public boolean f_35935_;
    public boolean f_35936_;
    public boolean f_35937_;
    public boolean f_35938_ = true;

    /** Takes over every flag of another player's abilities. */
    public void copyFrom(Abilities other) {
        f_35934_ = other.f_35934_;
        f_35935_ = other.f_35935_;
        f_35936_ = other.f_35936_;
        f_35937_ = other.f_35937_;
        f_35938_ = other.f_35938_;
    }
}
