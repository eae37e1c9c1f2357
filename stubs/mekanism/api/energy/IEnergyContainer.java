// Stand-in for Mekanism (mekanism.api.energy.IEnergyContainer), not the real thing: only what the mod calls.
package mekanism.api.energy;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.math.FloatingLong;

public interface IEnergyContainer {
    FloatingLong getEnergy();

    void setEnergy(FloatingLong energy);

    FloatingLong getMaxEnergy();

    /** Takes up to amount out and returns what was (or, simulated, would be) taken. */
    default FloatingLong extract(FloatingLong amount, Action action, AutomationType automationType) {
        FloatingLong stored = getEnergy();
        FloatingLong taken = amount.smallerThan(stored) ? amount.copy() : stored.copy();
        if (action.execute() && !taken.isZero()) setEnergy(stored.subtract(taken));
        return taken;
    }

    /** Puts up to amount in and returns what did not fit (or, simulated, would not). */
    default FloatingLong insert(FloatingLong amount, Action action, AutomationType automationType) {
        FloatingLong stored = getEnergy();
        FloatingLong room = getMaxEnergy().subtract(stored);
        FloatingLong accepted = amount.smallerThan(room) ? amount.copy() : room;
        if (action.execute() && !accepted.isZero()) setEnergy(stored.plusEqual(accepted));
        return amount.subtract(accepted);
    }
}
