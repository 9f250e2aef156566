/*
 * Draws one chosen layer of a guidebook Layout as item icons on a diamond-shaped grid and records
 * where each icon landed, so tooltipAt can name the cell under the mouse. The hitbox list is the
 * only state shared between calls. render clears and refills it, so tooltipAt reflects the most
 * recent render, and clear empties it when nothing is shown.
 */
package com.valmerio.oil.client.guidebook;

import com.valmerio.oil.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Draws one layer of a multiblock using a compact pseudo-isometric item grid. */
public final class MultiblockLayoutRenderer {
    /**
     * Half of each size is the step per grid unit: 13 px sideways and 8 px down, which produces
     * the diamond layout.
     */
    private static final int CELL_W = 26;
    private static final int CELL_H = 16;
    private final List<Hitbox> hitboxes = new ArrayList<>();

    public void clear() {
        hitboxes.clear();
    }

    public void render(GuiGraphicsExtractor graphics, GuidebookMultiblocks.Layout layout, int layerIndex, int x, int y,
            int mouseX, int mouseY) {
        hitboxes.clear();
        // Out-of-range indices are clamped to the first or last layer; for example, index 9 on a
        // three-layer layout shows layer 2.
        int clampedLayer = Math.max(0, Math.min(layerIndex, layout.layers().size() - 1));
        // Each higher layer is drawn 8 px further up, so layer 2 starts 16 px above y.
        renderLayer(graphics, layout.layers().get(clampedLayer), x, y - clampedLayer * 8, mouseX, mouseY);
    }

    private void renderLayer(GuiGraphicsExtractor graphics, GuidebookMultiblocks.Layer layer, int x, int y, int mouseX,
            int mouseY) {
        int originX = x + 82;
        int originY = y + 14;
        for (GuidebookMultiblocks.Cell cell : layer.cells()) {
            // Air cells are neither drawn nor given a hitbox.
            if (cell.air()) {
                continue;
            }
            // Worked example: cell (2,0) lands at originX+26, originY+16; (0,2) at originX-26,
            // originY+16; (2,2) at originX, originY+32.
            int px = originX + (cell.x() - cell.z()) * (CELL_W / 2);
            int py = originY + (cell.x() + cell.z()) * (CELL_H / 2);
            renderCellItem(graphics, cell, px, py);
            // The rotor is drawn about 2.2 times larger (about 35 px). Its 34 px hitbox is shifted
            // 9 px up and left, so it spans px-9..px+25 and stays centred on px+8, like the icon.
            int size = cell.item() == ModItems.ENGINE_ROTOR.get() ? 34 : 16;
            int hitX = cell.item() == ModItems.ENGINE_ROTOR.get() ? px - 9 : px;
            int hitY = cell.item() == ModItems.ENGINE_ROTOR.get() ? py - 9 : py;
            hitboxes.add(new Hitbox(hitX, hitY, size, size, cell));
        }
    }

    private void renderCellItem(GuiGraphicsExtractor graphics, GuidebookMultiblocks.Cell cell, int px, int py) {
        ItemStack stack = new ItemStack(cell.item());
        if (cell.item() != ModItems.ENGINE_ROTOR.get()) {
            graphics.item(stack, px, py);
            return;
        }

        // Translating to the icon centre, scaling, then drawing at -8,-8 enlarges the rotor about
        // its own centre. The push/pop pair keeps the scale from leaking into later cells.
        graphics.pose().pushMatrix();
        graphics.pose().translate(px + 8.0F, py + 8.0F);
        graphics.pose().scale(2.2F, 2.2F);
        graphics.item(stack, -8, -8);
        graphics.pose().popMatrix();
    }

    public List<Component> tooltipAt(int mouseX, int mouseY) {
        Hitbox best = null;
        double bestDistance = Double.MAX_VALUE;
        // Hitboxes can overlap. Among those containing the mouse, the one whose centre is nearest
        // wins. Scanning from the end with a strict < makes ties go to the hitbox added last.
        for (int index = hitboxes.size() - 1; index >= 0; index--) {
            Hitbox hitbox = hitboxes.get(index);
            if (!hitbox.contains(mouseX, mouseY)) {
                continue;
            }
            double centerX = hitbox.x() + hitbox.width() / 2.0;
            double centerY = hitbox.y() + hitbox.height() / 2.0;
            double distance = (mouseX - centerX) * (mouseX - centerX) + (mouseY - centerY) * (mouseY - centerY);
            if (distance < bestDistance) {
                best = hitbox;
                bestDistance = distance;
            }
        }

        if (best != null) {
            List<Component> tooltip = new ArrayList<>();
            // The tooltip is two lines: the item's display name (or an air label), then the cell's
            // role.
            tooltip.add(best.cell().air()
                    ? Component.translatable("guidebook.multiblock.cell.air")
                    : new ItemStack(best.cell().item()).getHoverName());
            tooltip.add(best.cell().role());
            return tooltip;
        }
        // With no hitbox under the mouse, the result is an empty list, not null.
        return List.of();
    }

    private record Hitbox(int x, int y, int width, int height, GuidebookMultiblocks.Cell cell) {
        private boolean contains(int mouseX, int mouseY) {
            // Edges are inclusive, so a 16 px box matches 17 pixel positions per side, and boxes
            // that share an edge both match on it.
            return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
        }
    }
}
