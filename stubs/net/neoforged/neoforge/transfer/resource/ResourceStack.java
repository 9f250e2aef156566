// Stand-in for NeoForge's ResourceStack (the real one is not served by any registry): a resource and an amount.
package net.neoforged.neoforge.transfer.resource;

public record ResourceStack<T extends Resource>(T resource, int amount) {
}
