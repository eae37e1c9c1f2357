// Stand-in for Minecraft (net.minecraft.world.entity.ExperienceOrb), not the real thing: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A ball of experience points lying in the world; it vanishes after 6000 ticks. */
public class ExperienceOrb extends Entity {
    /** Orb sizes, largest first, that an amount is split into. */
    private static final int[] SIZES = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1};

    public int f_20770_;
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        m_6027_(x, y, z);
        this.f_20770_ = value;
    }

    public int m_20801_() { return f_20770_; }

    /** Drops {@code amount} points at {@code pos} as orbs of the usual sizes. */
    public static void m_147082_(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int size = 1;
            for (int s : SIZES) {
                if (amount >= s) {
                    size = s;
                    break;
                }
            }
            amount -= size;
            level.m_7967_(new ExperienceOrb(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, size));
        }
    }

    /** A player standing in it takes its experience, one orb every 2 ticks. */
    @Override
    public void m_6123_(Player player) {
        // Unlike the Forge game, no PlayerXpEvent.PickupXp is posted and Mending repairs take
        // nothing from the value, so every point goes to the player.
        if (player.f_36101_ != 0 || m_213877_()) return;
        player.f_36101_ = 2;
        player.m_6756_(f_20770_);
        m_146870_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        applyMotion(0.03, 0.98);
        if (++age >= 6000) m_146870_();
    }
}
