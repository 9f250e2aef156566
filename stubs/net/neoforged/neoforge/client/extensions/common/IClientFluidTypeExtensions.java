// Stand-in for NeoForge's IClientFluidTypeExtensions (the real one is not served by any registry): client-side fluid type properties.
package net.neoforged.neoforge.client.extensions.common;

public interface IClientFluidTypeExtensions {
}
