/*
 * Draws the pump station's screen: a buffer gauge, a horizontal bar filled to the same buffer
 * amount, a text readout of that amount, and a tooltip over the gauge. Every value is read from
 * the menu each frame, and the bar's colours alone show whether compat is active.
 */
package com.valmerio.oil.client.screen;

import com.valmerio.oil.blockentity.MachineStatus;
import com.valmerio.oil.menu.PumpStationMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

public class PumpStationScreen extends AbstractMachineScreen<PumpStationMenu> {
    private static final Identifier BACKGROUND = guiTexture("pump_station");

    public PumpStationScreen(PumpStationMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected MachineStatus getStatus() {
        return menu.getStatus();
    }

    @Override
    protected Identifier getBackgroundTexture() {
        return BACKGROUND;
    }

    @Override
    protected void drawMachineContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        drawGauge(graphics, leftPos + 22, topPos + 24, 16, 40, menu.getBufferAmount(), menu.getCapacity(), 0xFF3C6AAE);
        // Both branches draw the same bar at the same fill level. Only the three gradient colours
        // differ: blue tones when compat is active, greys otherwise.
        if (menu.isCompatActive()) {
            drawGradientHorizontalBar(graphics, leftPos + 54, topPos + 40, 98, menu.getBufferAmount(), menu.getCapacity(),
                    0xFF245C8A, 0xFF42B7E8, 0xFFE3F8FF);
        } else {
            drawGradientHorizontalBar(graphics, leftPos + 54, topPos + 40, 98, menu.getBufferAmount(), menu.getCapacity(),
                    0xFF505050, 0xFF777777, 0xFFA0A0A0);
        }
    }

    @Override
    protected void renderMachineLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(this.font, Component.translatable("gui.valmerio_oil.pump_station.buffer"), 54, 28, SECONDARY_TEXT, false);
        graphics.text(this.font, Component.literal(menu.getBufferAmount() + " / " + menu.getCapacity() + " mB"), 54, 40,
                PRIMARY_TEXT, false);
    }

    @Override
    protected void renderMachineTooltips(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Only the gauge rectangle (22,24 sized 16x40, GUI-relative) has a tooltip; the horizontal
        // bar has none.
        renderHoverTooltip(graphics, mouseX, mouseY, 22, 24, 16, 40,
                Component.translatable("gui.valmerio_oil.pump_station.buffer"),
                Component.literal(menu.getBufferAmount() + " / " + menu.getCapacity() + " mB"));
    }
}
