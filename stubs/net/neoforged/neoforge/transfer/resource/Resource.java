// Stand-in for NeoForge's Resource (the real one is not served by any registry): an immutable kind of thing a handler holds.
package net.neoforged.neoforge.transfer.resource;

public interface Resource {
    boolean isEmpty();
}
