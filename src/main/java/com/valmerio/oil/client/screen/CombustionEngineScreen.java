/*
 * Draws the combustion engine's GUI from values read off the menu: fuel and cooling-water gauges,
 * bars for output per tick, the FE buffer, heat and the combustion stroke, plus their labels and
 * hover tooltips. drawMachineContents places parts on screen by adding leftPos and topPos. Labels
 * and tooltips use coordinates relative to the GUI corner, so each tooltip box repeats its part's
 * position without that offset. Static helpers turn a fluid id into a name or a gauge colour, and
 * turn the heat ratio into a band name.
 */
package com.valmerio.oil.client.screen;

import com.valmerio.oil.blockentity.MachineStatus;
import com.valmerio.oil.menu.CombustionEngineMenu;
import com.valmerio.oil.registry.ModFluids;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.material.Fluid;

public class CombustionEngineScreen extends AbstractMachineScreen<CombustionEngineMenu> {
    private static final Identifier BACKGROUND = guiTexture("combustion_engine");

    /**
     * Pixel offsets from the GUI corner. Each label sits ten pixels above its bar (48/58, 69/79,
     * 91/101). The same constants place both the drawn bar and its tooltip box, so moving a bar
     * means changing only these values.
     */
    private static final int BAR_X = 58;
    private static final int BAR_WIDTH = 120;
    private static final int DYNO_LABEL_Y = 48;
    private static final int DYNO_BAR_Y = 58;
    private static final int FE_LABEL_Y = 69;
    private static final int FE_BAR_Y = 79;
    private static final int HEAT_LABEL_Y = 91;
    private static final int HEAT_BAR_Y = 101;
    private static final int STROKE_BAR_X = 92;
    private static final int STROKE_BAR_Y = 114;
    private static final int STROKE_BAR_WIDTH = 86;

    public CombustionEngineScreen(CombustionEngineMenu menu, Inventory playerInventory, Component title) {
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
        // Both gauges are 14x46 and share one tank capacity. The fuel gauge takes its colour from
        // the fluid it holds, while the water gauge always uses a fixed blue.
        drawGauge(graphics, leftPos + 16, topPos + 48, 14, 46, menu.getFuelAmount(), menu.getTankCapacity(),
            fuelColor(menu.getFuelFluidId()), menu.getFuelFluidId());
        drawGauge(graphics, leftPos + 36, topPos + 48, 14, 46, menu.getWaterAmount(), menu.getTankCapacity(),
            0xFF2A8CC9, menu.getWaterFluidId());

        // This bar fills by the last tick's output measured against the output capacity, not by
        // stored energy; stored energy is shown on the FE bar below it.
        drawDynoBar(graphics, leftPos + BAR_X, topPos + DYNO_BAR_Y, BAR_WIDTH, menu.getLastOutputPerTick(), menu.getOutputCapacity());
        drawFeBar(graphics, leftPos + BAR_X, topPos + FE_BAR_Y, BAR_WIDTH, menu.getEnergy(), menu.getEnergyCapacity());
        drawHeatChargeBar(graphics, leftPos + BAR_X, topPos + HEAT_BAR_Y, BAR_WIDTH, menu.getHeat(), menu.getMaxHeat());
        drawProgressBar(graphics, leftPos + STROKE_BAR_X, topPos + STROKE_BAR_Y, STROKE_BAR_WIDTH, menu.getBurnProgress(), menu.getBurnInterval());
    }

    @Override
    protected void renderMachineLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // The FE label is a literal string, while the power and heat labels come from translation
        // keys.
        graphics.text(font, Component.translatable("gui.valmerio_oil.engine.power"), BAR_X, DYNO_LABEL_Y, SECONDARY_TEXT, false);
        graphics.text(font, Component.literal("FE Buffer"), BAR_X, FE_LABEL_Y, SECONDARY_TEXT, false);
        graphics.text(font, Component.translatable("gui.valmerio_oil.engine.heat"), BAR_X, HEAT_LABEL_Y, SECONDARY_TEXT, false);
    }

    @Override
    protected void renderMachineTooltips(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Tooltip boxes match the gauges, and bars are 8 pixels tall here; keep each box in step
        // with drawMachineContents when moving anything.
        renderHoverTooltip(graphics, mouseX, mouseY, 16, 48, 14, 46, Component.literal("Fuel manifold"),
            fluidName(menu.getFuelFluidId()),
            Component.literal(menu.getFuelAmount() + " / " + menu.getTankCapacity() + " mB"));
        renderHoverTooltip(graphics, mouseX, mouseY, 36, 48, 14, 46, Component.literal("Cooling water"),
            fluidName(menu.getWaterFluidId()),
            Component.literal(menu.getWaterAmount() + " / " + menu.getTankCapacity() + " mB"));
        renderHoverTooltip(graphics, mouseX, mouseY, BAR_X, DYNO_BAR_Y, BAR_WIDTH, 8, Component.translatable("gui.valmerio_oil.engine.power"),
            Component.literal(menu.getLastOutputPerTick() + " FE/t generated"),
            Component.literal("Cap: " + menu.getOutputCapacity() + " FE/t"));
        renderHoverTooltip(graphics, mouseX, mouseY, BAR_X, FE_BAR_Y, BAR_WIDTH, 8, Component.literal("FE Buffer"),
            Component.literal(menu.getEnergy() + " / " + menu.getEnergyCapacity() + " FE"),
            Component.literal(menu.getLastOutputPerTick() + " FE/t output"));
        renderHoverTooltip(graphics, mouseX, mouseY, BAR_X, HEAT_BAR_Y, BAR_WIDTH, 8, Component.translatable("gui.valmerio_oil.engine.heat"),
            heatBandName(menu.getHeat(), menu.getMaxHeat()),
            Component.literal(menu.getHeat() + " / " + menu.getMaxHeat()));
        renderHoverTooltip(graphics, mouseX, mouseY, STROKE_BAR_X, STROKE_BAR_Y, STROKE_BAR_WIDTH, 8,
            Component.literal("Combustion stroke"),
            Component.literal(menu.getBurnProgress() + " / " + menu.getBurnInterval() + " ticks"));
    }

    // Draws the text, scaling it down (to no less than 70%) when it is wider than maxWidth.
    private void drawFittedStatus(GuiGraphicsExtractor graphics, Component text, int x, int y, int maxWidth, int color) {
        int textWidth = font.width(text);
        if (textWidth <= maxWidth) {
            graphics.text(font, text, x, y, color, false);
            return;
        }
        // Text that is too wide shrinks toward maxWidth but never below 70%. For example,
        // 100-pixel text in a 60-pixel space gets scale 0.7 and is drawn 70 pixels wide.
        float scale = Math.max(0.7F, (float) maxWidth / textWidth);
        graphics.pose().pushMatrix();
        graphics.pose().scale(scale, scale);
        // The pose scale also multiplies the position, so x and y are divided by the scale to land
        // the text at the requested point. The push/pop pair keeps the scale from affecting later
        // drawing.
        graphics.text(font, text, (int) (x / scale), (int) (y / scale), color, false);
        graphics.pose().popMatrix();
    }

    private static Component fluidName(int fluidId) {
        // A negative id is shown as an empty tank.
        if (fluidId < 0) {
            return Component.literal("Empty");
        }
        Fluid fluid = BuiltInRegistries.FLUID.byId(fluidId);
        return fluid.getFluidType().getDescription();
    }

    private static Component heatBandName(int heat, int maxHeat) {
        // Guards the division below when the maximum is zero or negative.
        if (maxHeat <= 0) {
            return Component.literal("Unknown");
        }
        // Bands are checked from hottest down. For example, heat 3000 of 4000 gives 0.75, which
        // misses 0.85 but passes 0.60, so it reads as yellow high heat.
        double ratio = (double) heat / maxHeat;
        if (ratio >= 0.85D) {
            return Component.literal("Near-white superheat");
        }
        if (ratio >= 0.60D) {
            return Component.literal("Yellow high heat");
        }
        if (ratio >= 0.25D) {
            return Component.literal("Orange working heat");
        }
        return Component.literal("Red warmup heat");
    }

    private static int fuelColor(int fluidId) {
        // Only the four mod oils get their own tint; an empty tank or any other fluid falls
        // through to the default colour.
        if (fluidId >= 0) {
            Fluid fluid = BuiltInRegistries.FLUID.byId(fluidId);
            if (fluid == ModFluids.CRUDE_OIL.source().get()) return ModFluids.CRUDE_OIL.tint();
            else if (fluid == ModFluids.HEAVY_OIL.source().get()) return ModFluids.HEAVY_OIL.tint();
            else if (fluid == ModFluids.LIGHT_OIL.source().get()) return ModFluids.LIGHT_OIL.tint();
            else if (fluid == ModFluids.PETROLEUM.source().get()) return ModFluids.PETROLEUM.tint();
        }
        return 0xFF2F2026;
    }
}
