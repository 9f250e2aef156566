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

/**
 * Tracks only block-owned tickets; NeoForge also lets entities own forced chunks and saves tickets
 * with the world.
 */
public final class TicketController {
    private static final Map<Identifier, TicketController> ALL = new LinkedHashMap<>();

    private final Identifier id;
    @Nullable
    private final LoadingValidationCallback callback;
    // Owner position -> forced chunks; the host has one level, and tickets outlive a reload.
    private final Map<BlockPos, TicketSet> blockTickets = new LinkedHashMap<>();

    public TicketController(Identifier id, @Nullable LoadingValidationCallback callback) {
        this.id = id;
        this.callback = callback;
    }

    public Identifier id() {
        return id;
    }

    /**
     * Ignores level and loads nothing, whereas NeoForge also loads the chunk and keeps it loaded
     * while forced.
     */
    public boolean forceChunk(ServerLevel level, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        ChunkPos chunk = new ChunkPos(chunkX, chunkZ);
        if (add) {
            TicketSet tickets = blockTickets.computeIfAbsent(owner, pos -> new TicketSet(new LinkedHashSet<>(), new LinkedHashSet<>()));
            return (ticking ? tickets.ticking() : tickets.nonTicking()).add(chunk);
        }
        TicketSet tickets = blockTickets.get(owner);
        boolean removed = tickets != null && (ticking ? tickets.ticking() : tickets.nonTicking()).remove(chunk);
        if (tickets != null && tickets.ticking().isEmpty() && tickets.nonTicking().isEmpty()) {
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
            controller.blockTickets.forEach((owner, tickets) -> {
                String prefix = controller.id + " owner " + owner.getX() + " " + owner.getY() + " " + owner.getZ() + " chunk ";
                tickets.nonTicking().forEach(c -> lines.add(prefix + c.x() + " " + c.z()));
                tickets.ticking().forEach(c -> lines.add(prefix + c.x() + " " + c.z() + " ticking"));
            });
        }
        return lines;
    }

    public record TicketSet(Set<ChunkPos> nonTicking, Set<ChunkPos> ticking) {
    }

    public final class TicketHelper {
        // A read-only view of the live tickets, as NeoForge hands it
        public Map<BlockPos, TicketSet> getBlockTickets() {
            // NeoForge's helper gives each owner's chunks as pairs of packed long sets; here they
            // come as TicketSet records of ChunkPos.
            return Collections.unmodifiableMap(blockTickets);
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
