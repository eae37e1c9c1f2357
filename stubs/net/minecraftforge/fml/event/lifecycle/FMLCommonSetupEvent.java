// Stand-in for Forge FML (net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent), not the real thing: only what the mod calls.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
