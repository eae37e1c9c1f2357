// Stand-in for Forge FML (net.minecraftforge.fml.event.lifecycle.InterModProcessEvent), not the real thing: only what the mod calls.
package net.minecraftforge.fml.event.lifecycle;

public class InterModProcessEvent extends ParallelDispatchEvent {
}
