// Stand-in for NeoForge's TicketController (the real one is not served by any registry): chunks forced by block owners, checked on world load.
package net.neoforged.neoforge.common.world.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public final class TicketController {
    private static final Map<Identifier, TicketController> ALL = new LinkedHashMap<>();

    private final Identifier id;
    @Nullable
    private final LoadingValidationCallback callback;
    // Owner position -> forced chunks (chunk x, chunk z, ticking); the host has one level, and tickets outlive a reload.
    private final Map<BlockPos, Set<Ticket>> blockTickets = new LinkedHashMap<>();

    public TicketController(Identifier id, @Nullable LoadingValidationCallback callback) {
        this.id = id;
        this.callback = callback;
    }

    public Identifier id() {
        return id;
    }

    public boolean forceChunk(ServerLevel level, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        Ticket ticket = new Ticket(chunkX, chunkZ, ticking);
        if (add) {
            return blockTickets.computeIfAbsent(owner, pos -> new LinkedHashSet<>()).add(ticket);
        }
        Set<Ticket> tickets = blockTickets.get(owner);
        boolean removed = tickets != null && tickets.remove(ticket);
        if (tickets != null && tickets.isEmpty()) {
            blockTickets.remove(owner);
        }
        return removed;
    }

    static void register(TicketController controller) {
        if (ALL.putIfAbsent(controller.id, controller) != null && ALL.get(controller.id) != controller) {
            throw new IllegalStateException("Duplicate ticket controller " + controller.id);
        }
    }

    public static Map<Identifier, TicketController> all() {
        return Collections.unmodifiableMap(ALL);
    }

    // A fresh world starts without forced chunks.
    public static void clearAll() {
        ALL.values().forEach(controller -> controller.blockTickets.clear());
    }

    // Runs each controller's validation callback, as when a saved world is loaded.
    public static void validateAll(ServerLevel level) {
        for (TicketController controller : ALL.values()) {
            if (controller.callback != null) {
                controller.callback.validateTickets(level, controller.new TicketHelper());
            }
        }
    }

    public static List<String> describeForced(ServerLevel level) {
        List<String> lines = new ArrayList<>();
        for (TicketController controller : ALL.values()) {
            controller.blockTickets.forEach((owner, tickets) -> tickets.forEach(t -> lines.add(controller.id + " owner "
                    + owner.getX() + " " + owner.getY() + " " + owner.getZ() + " chunk " + t.x() + " " + t.z()
                    + (t.ticking() ? " ticking" : ""))));
        }
        return lines;
    }

    private record Ticket(int x, int z, boolean ticking) {
    }

    public record TicketSet(Set<ChunkPos> nonTicking, Set<ChunkPos> ticking) {
    }

    public final class TicketHelper {
        public Map<BlockPos, TicketSet> getBlockTickets() {
            Map<BlockPos, TicketSet> result = new LinkedHashMap<>();
            blockTickets.forEach((owner, tickets) -> {
                Set<ChunkPos> nonTicking = new LinkedHashSet<>();
                Set<ChunkPos> ticking = new LinkedHashSet<>();
                tickets.forEach(t -> (t.ticking() ? ticking : nonTicking).add(new ChunkPos(t.x(), t.z())));
                result.put(owner, new TicketSet(nonTicking, ticking));
            });
            return result;
        }

        public void removeAllTickets(BlockPos owner) {
            blockTickets.remove(owner);
        }
    }

    @FunctionalInterface
    public interface LoadingValidationCallback {
        void validateTickets(ServerLevel level, TicketHelper ticketHelper);
    }
}
