// Stand-in for Forge FML (net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent), not the real thing: only what the mod calls.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
