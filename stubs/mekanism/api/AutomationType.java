// Stand-in for Mekanism (mekanism.api.AutomationType), not the real thing: only what the mod calls.
package mekanism.api;

public enum AutomationType {
    /**
     * Only MANUAL here; Mekanism's AutomationType also has EXTERNAL and INTERNAL.
     */
    MANUAL
}
