// Stand-in for NeoForge's RegisterTicketControllersEvent (the real one is not served by any registry).
package net.neoforged.neoforge.common.world.chunk;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterTicketControllersEvent extends Event implements IModBusEvent {
    public void register(TicketController controller) {
        TicketController.register(controller);
    }
}
