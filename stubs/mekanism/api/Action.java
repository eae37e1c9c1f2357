// Stand-in for Mekanism (mekanism.api.Action), not the real thing: only what the mod calls.
package mekanism.api;

public enum Action {
    EXECUTE, SIMULATE;

    public boolean execute() {
        return this == EXECUTE;
    }
}
