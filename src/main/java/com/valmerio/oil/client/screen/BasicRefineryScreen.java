/*
 * Screen for the basic refinery, drawn over the basic_refinery background texture. It shows crude
 * and heavy oil gauges at each side, energy, fuel-heat and progress bars between them, and a fuel
 * slot frame, all read from the menu every frame. Tooltips reuse the same rectangles as the drawn
 * gauges, given in panel-relative coordinates.
 */
package com.valmerio.oil.client.screen;

import com.valmerio.oil.blockentity.MachineStatus;
import com.valmerio.oil.menu.BasicRefineryMenu;
import com.valmerio.oil.registry.ModFluids;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

public class BasicRefineryScreen extends AbstractMachineScreen<BasicRefineryMenu> {
    private static final Identifier BACKGROUND = guiTexture("basic_refinery");

    public BasicRefineryScreen(BasicRefineryMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected MachineStatus getStatus() {
        return this.menu.getStatus();
    }

    @Override
    protected Identifier getBackgroundTexture() {
        return BACKGROUND;
    }

    @Override
    protected void drawMachineContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Both tanks share one capacity. The fluid registry id passed in makes drawGauge pick the
        // matching oil sprite.
        drawGauge(graphics, this.leftPos + 20, this.topPos + 48, 16, 44, this.menu.getCrudeAmount(), this.menu.getTankCapacity(), 0xFF25170A, BuiltInRegistries.FLUID.getId(ModFluids.CRUDE_OIL.source().get()));
        drawGauge(graphics, this.leftPos + 160, this.topPos + 48, 16, 44, this.menu.getHeavyAmount(), this.menu.getTankCapacity(), 0xFF5A3714, BuiltInRegistries.FLUID.getId(ModFluids.HEAVY_OIL.source().get()));
        drawFeBar(graphics, this.leftPos + 52, this.topPos + 56, 92, this.menu.getEnergy(), this.menu.getEnergyCapacity());
        // Burn ticks are measured against a fixed 4000. Higher values just fill the bar, since the
        // gradient bar caps the ratio at 1.
        drawHeatChargeBar(graphics, this.leftPos + 52, this.topPos + 70, 92, this.menu.getBurnTicks(), 4000);
        drawProgressBar(graphics, this.leftPos + 52, this.topPos + 96, 92, this.menu.getProgress(), this.menu.getProcessTime());
        // Draws only a slot frame at 136,16; its tooltip below uses the same rectangle.
        drawSlot(graphics, this.leftPos + 136, this.topPos + 16);
    }

    @Override
    protected void renderMachineLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Text sits 10px above the bar it names: heat at 46 over the energy bar at 56, progress at
        // 86 over the progress bar at 96.
        graphics.text(this.font, Component.translatable("gui.valmerio_oil.basic_refinery.heat"), 52, 46, SECONDARY_TEXT, false);
        graphics.text(this.font, Component.translatable("gui.valmerio_oil.basic_refinery.progress"), 52, 86, SECONDARY_TEXT, false);
    }

    @Override
    protected void renderMachineTooltips(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Each rectangle matches a drawMachineContents offset minus leftPos/topPos. Moving a gauge
        // means changing both places.
        renderHoverTooltip(graphics, mouseX, mouseY, 20, 48, 16, 44, Component.literal("Crude oil"), Component.literal(this.menu.getCrudeAmount() + " / " + this.menu.getTankCapacity() + " mB"));
        renderHoverTooltip(graphics, mouseX, mouseY, 160, 48, 16, 44, Component.literal("Heavy oil"), Component.literal(this.menu.getHeavyAmount() + " / " + this.menu.getTankCapacity() + " mB"));
        renderHoverTooltip(graphics, mouseX, mouseY, 52, 56, 92, 8, Component.literal("FE heat"), Component.literal(this.menu.getEnergy() + " / " + this.menu.getEnergyCapacity() + " FE"));
        // Shows raw burn ticks, not the 4000 used to scale the bar.
        renderHoverTooltip(graphics, mouseX, mouseY, 52, 70, 92, 8, Component.literal("Fuel heat"), Component.literal(this.menu.getBurnTicks() + " ticks"));
        renderHoverTooltip(graphics, mouseX, mouseY, 136, 16, 18, 18, Component.literal("Heat fuel slot"), Component.literal("Coal, charcoal, petroleum coke, or any burnable fuel"));
    }
}
