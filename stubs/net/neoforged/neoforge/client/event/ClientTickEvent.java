// Stand-in for NeoForge's ClientTickEvent (the real one is not served by any registry): posted on the game bus each client tick.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    public static class Post extends ClientTickEvent {
        public Post() {
        }
    }
}
