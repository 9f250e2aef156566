/*
 * Draws the cracking unit's GUI from values read off the menu: gauges for oil input, water and
 * output, bars for FE, heat and progress, and two item slot frames, each with a hover tooltip.
 * drawMachineContents places parts on screen by adding leftPos and topPos. Labels and tooltips use
 * GUI-relative coordinates, so each tooltip box repeats its part's position without that offset.
 * Static helpers map a fluid id to a display name or a gauge colour.
 */
package com.valmerio.oil.client.screen;

import com.valmerio.oil.blockentity.MachineStatus;
import com.valmerio.oil.menu.CrackingUnitMenu;
import com.valmerio.oil.registry.ModFluids;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class CrackingUnitScreen extends AbstractMachineScreen<CrackingUnitMenu> {
    private static final Identifier BACKGROUND = guiTexture("cracking_unit");

    public CrackingUnitScreen(CrackingUnitMenu menu, Inventory playerInventory, Component title) {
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
        // The input and output gauges are coloured by the oil they hold. The water gauge always
        // passes the water fluid's registry id, whatever the menu reports.
        drawGauge(graphics, leftPos + 16, topPos + 48, 14, 46, menu.getOilAmount(), menu.getTankCapacity(),
            oilColor(menu.getOilFluidId()), menu.getOilFluidId());
        drawGauge(graphics, leftPos + 36, topPos + 48, 14, 46, menu.getWaterAmount(), menu.getTankCapacity(),
            0xFF2A8CC9, BuiltInRegistries.FLUID.getId(Fluids.WATER));
        drawGauge(graphics, leftPos + 160, topPos + 48, 14, 46, menu.getOutputAmount(), menu.getTankCapacity(),
            oilColor(menu.getOutputFluidId()), menu.getOutputFluidId());
        // All three bars share x 58 and width 92 and differ only in y (56, 70, 96); the tooltip
        // boxes below use the same numbers.
        drawFeBar(graphics, leftPos + 58, topPos + 56, 92, menu.getEnergy(), menu.getEnergyCapacity());
        // Heat is drawn as burn ticks against a fixed 4000. The heat tooltip text also uses 4000,
        // so both must change together.
        drawHeatChargeBar(graphics, leftPos + 58, topPos + 70, 92, menu.getBurnTicks(), 4000);
        drawProgressBar(graphics, leftPos + 58, topPos + 96, 92, menu.getProgress(), menu.getProcessTime());
        // These slot frames sit at offsets (119,16) and (143,16), matching the 18x18 tooltip boxes
        // for the fuel slot and the charcoal additive slot.
        drawSlot(graphics, leftPos + 119, topPos + 16);
        drawSlot(graphics, leftPos + 143, topPos + 16);
    }

    @Override
    protected void renderMachineLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Only the heat and progress bars get labels, placed above them at y 46 and 86.
        graphics.text(font, Component.translatable("gui.valmerio_oil.cracking_unit.heat"), 58, 46, SECONDARY_TEXT, false);
        graphics.text(font, Component.translatable("gui.valmerio_oil.cracking_unit.progress"), 58, 86, SECONDARY_TEXT, false);
    }

    @Override
    protected void renderMachineTooltips(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        renderHoverTooltip(graphics, mouseX, mouseY, 16, 48, 14, 46, Component.literal("Oil input"),
            fluidName(menu.getOilFluidId()),
            Component.literal(menu.getOilAmount() + " / " + menu.getTankCapacity() + " mB"));
        // Unlike the other two gauges, the water tooltip has no fluid-name line.
        renderHoverTooltip(graphics, mouseX, mouseY, 36, 48, 14, 46, Component.literal("Water"),
            Component.literal(menu.getWaterAmount() + " / " + menu.getTankCapacity() + " mB"));
        renderHoverTooltip(graphics, mouseX, mouseY, 160, 48, 14, 46, Component.literal("Output"),
            fluidName(menu.getOutputFluidId()),
            Component.literal(menu.getOutputAmount() + " / " + menu.getTankCapacity() + " mB"));
        renderHoverTooltip(graphics, mouseX, mouseY, 58, 56, 92, 8, Component.literal("FE buffer"),
            Component.literal(menu.getEnergy() + " / " + menu.getEnergyCapacity() + " FE"));
        renderHoverTooltip(graphics, mouseX, mouseY, 58, 70, 92, 8,
            Component.translatable("gui.valmerio_oil.cracking_unit.heat"),
            Component.literal(menu.getBurnTicks() + " / 4000 heat ticks"));
        renderHoverTooltip(graphics, mouseX, mouseY, 58, 96, 92, 8,
            Component.translatable("gui.valmerio_oil.cracking_unit.progress"),
            Component.literal(menu.getProgress() + " / " + menu.getProcessTime() + " ticks"));
        renderHoverTooltip(graphics, mouseX, mouseY, 119, 16, 18, 18, Component.literal("Heat fuel slot"),
            Component.literal("Coal, charcoal, petroleum coke, or any burnable fuel"));
        renderHoverTooltip(graphics, mouseX, mouseY, 143, 16, 18, 18, Component.literal("Charcoal additive slot"),
            Component.literal("Required for light oil cracking"));
    }

    private static Component fluidName(int fluidId) {
        // A negative id is shown as an empty tank. Otherwise the name comes from the description
        // of the registry fluid's type.
        if (fluidId < 0) {
            return Component.literal("Empty");
        }
        Fluid fluid = BuiltInRegistries.FLUID.byId(fluidId);
        return fluid.getFluidType().getDescription();
    }

    private static int oilColor(int fluidId) {
        // Only light oil and petroleum get their own tints; an empty tank or any other fluid,
        // including crude or heavy oil, gets the default colour.
        if (fluidId >= 0) {
            Fluid fluid = BuiltInRegistries.FLUID.byId(fluidId);
            if (fluid == ModFluids.LIGHT_OIL.source().get()) return ModFluids.LIGHT_OIL.tint();
            else if (fluid == ModFluids.PETROLEUM.source().get()) return ModFluids.PETROLEUM.tint();
        }
        return 0xFF5A3714;
    }
}
