// Stand-in for FML's IModBusEvent (the real one is not served by any registry): marks events posted on a mod's own bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
