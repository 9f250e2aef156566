/*
 * Builds, on request, the data that the guidebook multiblock viewer draws: a Layout of ordered
 * Layers, each a list of Cells on a 3x3 grid with x, z, the item to show, a translated role line
 * and whether the spot must be air. get maps a mod-namespaced id to one of four fixed builders and
 * passes the chosen frame tier, so frame cells show that tier's item. The height argument is used
 * only by the distillation column. Layouts are rebuilt on every call and handed out as immutable
 * lists made with List.copyOf or List.of. Unknown ids yield an empty Optional.
 */
package com.valmerio.oil.client.guidebook;

import com.valmerio.oil.ValmeRioOilMod;
import com.valmerio.oil.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** Layout model for the guidebook multiblock viewer. */
public final class GuidebookMultiblocks {
    /**
     * Each constant reads its item with get() when the enum class first loads, so the enum must
     * not be touched before those items can be resolved.
     */
    public enum FrameTier {
        IRON("iron", ModItems.IRON_FRAME.get()),
        GOLD("gold", ModItems.GOLD_FRAME.get()),
        DIAMOND("diamond", ModItems.DIAMOND_FRAME.get());

        private final String id;
        private final Item item;

        FrameTier(String id, Item item) {
            this.id = id;
            this.item = item;
        }

        public String id() {
            return id;
        }

        public Item item() {
            return item;
        }

        /**
         * Cycles in declaration order and wraps around: DIAMOND (ordinal 2) gives (2 + 1) % 3 = 0,
         * which is IRON.
         */
        public FrameTier next() {
            return values()[(ordinal() + 1) % values().length];
        }

        /**
         * Lookup is case-insensitive by id; null and unknown strings both fall back to IRON, so
         * parse never returns null.
         */
        public static FrameTier parse(String value) {
            String normalized = value == null ? "iron" : value.toLowerCase(Locale.ROOT);
            for (FrameTier tier : values()) {
                if (tier.id.equals(normalized)) {
                    return tier;
                }
            }
            return IRON;
        }
    }

    /**
     * minHeight and maxHeight give the range of heights the viewer may offer; supportsTier is true
     * for all four layouts built here.
     */
    public record Layout(Identifier id, boolean supportsTier, int minHeight, int maxHeight, List<Layer> layers) {
        /**
         * Only the distillation column has a range (2 to 5); the other layouts use equal bounds,
         * so this returns false for them.
         */
        public boolean supportsHeight() {
            return maxHeight > minHeight;
        }
    }

    public record Layer(String labelKey, List<Cell> cells) {
    }

    /**
     * In every builder here x and z lie in 0..2. Air cells hold Items.AIR and still carry a role.
     */
    public record Cell(int x, int z, Item item, Component role, boolean air) {
    }

    private GuidebookMultiblocks() {
    }

    /**
     * Identifiers are compared by value. Arguments a builder does not use are ignored, for example
     * height for every layout except the distillation column.
     */
    public static Optional<Layout> get(Identifier id, FrameTier tier, int height) {
        if (id.equals(id("pumpjack"))) return Optional.of(pumpjack(tier));
        if (id.equals(id("distillation_column"))) return Optional.of(distillation(tier, height));
        if (id.equals(id("combustion_engine"))) return Optional.of(combustionEngine(tier));
        if (id.equals(id("flare_stack"))) return Optional.of(flareStack(tier));
        return Optional.empty();
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(ValmeRioOilMod.MODID, path);
    }

    private static Layout pumpjack(FrameTier tier) {
        List<Cell> cells = new ArrayList<>();
        // Fills all nine grid spots with frames, including the centre. The controller is then
        // appended at (1,1), so the platform list holds ten cells, and the controller comes after
        // the centre frame.
        fill3x3Frames(cells, tier.item(), "guidebook.multiblock.role.matching_frame");
        cells.add(cell(1, 1, ModItems.PUMPJACK_CONTROLLER.get(), "guidebook.multiblock.role.controller"));
        return new Layout(id("pumpjack"), true, 1, 1,
                List.of(new Layer("guidebook.multiblock.layer.platform", List.copyOf(cells))));
    }

    private static Layout distillation(FrameTier tier, int requestedHeight) {
        // Requests outside 2..5 are clamped, so 7 builds 5 layers and 0 builds 2.
        int height = clamp(requestedHeight, 2, 5);
        List<Layer> layers = new ArrayList<>();
        layers.add(new Layer("guidebook.multiblock.layer.controller", List.of(
                cell(1, 1, ModItems.DISTILLATION_COLUMN_CONTROLLER.get(), "guidebook.multiblock.role.controller"))));
        // Adds height minus 1 rings above the controller layer. Each ring has eight frames around
        // a required-air centre, so height 3 gives the layers controller, first_ring and ring.
        for (int layer = 1; layer < height; layer++) {
            List<Cell> cells = new ArrayList<>();
            fillHollow3x3Frames(cells, tier.item(), "guidebook.multiblock.role.matching_frame");
            cells.add(air(1, 1, "guidebook.multiblock.role.required_air"));
            layers.add(new Layer(layer == 1
                    ? "guidebook.multiblock.layer.first_ring"
                    : "guidebook.multiblock.layer.ring", List.copyOf(cells)));
        }
        // The fixed bounds 2..5 are reported rather than the clamped height, so the viewer can
        // still offer every height.
        return new Layout(id("distillation_column"), true, 2, 5, List.copyOf(layers));
    }

    private static Layout combustionEngine(FrameTier tier) {
        List<Cell> bottom = new ArrayList<>();
        fill3x3Frames(bottom, tier.item(), "guidebook.multiblock.role.matching_frame");
        // Replaces the centre frame instead of appending. index(1, 1) = 1*3 + 1 = 4, the fifth
        // cell that fill3x3Frames adds in z-then-x order.
        bottom.set(index(1, 1), cell(1, 1, ModItems.COMBUSTION_ENGINE_CONTROLLER.get(),
                "guidebook.multiblock.role.example_controller"));

        List<Cell> middle = new ArrayList<>();
        // The middle layer is a rotor at the centre surrounded by eight cells that must be air.
        for (int z = 0; z < 3; z++) {
            for (int x = 0; x < 3; x++) {
                middle.add(x == 1 && z == 1
                        ? cell(x, z, ModItems.ENGINE_ROTOR.get(), "guidebook.multiblock.role.engine_rotor")
                        : air(x, z, "guidebook.multiblock.role.required_air"));
            }
        }

        List<Cell> top = new ArrayList<>();
        fill3x3Frames(top, tier.item(), "guidebook.multiblock.role.matching_frame");
        return new Layout(id("combustion_engine"), true, 3, 3, List.of(
                new Layer("guidebook.multiblock.layer.bottom_shell", List.copyOf(bottom)),
                new Layer("guidebook.multiblock.layer.middle_rotor", List.copyOf(middle)),
                new Layer("guidebook.multiblock.layer.top_shell", List.copyOf(top))));
    }

    /**
     * Three single-cell layers on the centre column: the flare stack at the bottom, then two
     * frames of the chosen tier above it.
     */
    private static Layout flareStack(FrameTier tier) {
        return new Layout(id("flare_stack"), true, 3, 3, List.of(
                new Layer("guidebook.multiblock.layer.flare_base", List.of(
                        cell(1, 1, ModItems.FLARE_STACK.get(), "guidebook.multiblock.role.flare_stack"))),
                new Layer("guidebook.multiblock.layer.lower_frame", List.of(
                        cell(1, 1, tier.item(), "guidebook.multiblock.role.matching_frame"))),
                new Layer("guidebook.multiblock.layer.upper_frame", List.of(
                        cell(1, 1, tier.item(), "guidebook.multiblock.role.matching_frame")))));
    }

    /**
     * Adds nine cells in row-major order (z outer, x inner); index() relies on this order.
     */
    private static void fill3x3Frames(List<Cell> cells, Item frame, String roleKey) {
        for (int z = 0; z < 3; z++) {
            for (int x = 0; x < 3; x++) {
                cells.add(cell(x, z, frame, roleKey));
            }
        }
    }

    /**
     * Uses the same order but skips the centre, giving eight cells, so index() positions do not
     * apply to this list.
     */
    private static void fillHollow3x3Frames(List<Cell> cells, Item frame, String roleKey) {
        for (int z = 0; z < 3; z++) {
            for (int x = 0; x < 3; x++) {
                if (x == 1 && z == 1) {
                    continue;
                }
                cells.add(cell(x, z, frame, roleKey));
            }
        }
    }

    private static Cell cell(int x, int z, Item item, String roleKey) {
        return new Cell(x, z, item, Component.translatable(roleKey), false);
    }

    private static Cell air(int x, int z, String roleKey) {
        return new Cell(x, z, Items.AIR, Component.translatable(roleKey), true);
    }

    /**
     * Maps a grid spot to its position in a list filled by fill3x3Frames; it is valid only for a
     * full nine-cell list.
     */
    private static int index(int x, int z) {
        return z * 3 + x;
    }

    /**
     * Assumes min <= max; for example, clamp(7, 2, 5) = max(2, min(5, 7)) = 5.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
