/*
 * Draws the pumpjack's screen: a crude oil tank gauge and a pump cycle progress bar, with labels
 * for the tank amount, source yield and, when available, chunkloading state. Values come from the
 * menu on every frame. The tooltip rectangles repeat the drawn rectangles in GUI-relative
 * coordinates.
 */
package com.valmerio.oil.client.screen;

import com.valmerio.oil.blockentity.MachineStatus;
import com.valmerio.oil.menu.PumpjackMenu;
import com.valmerio.oil.registry.ModFluids;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

public class PumpjackScreen extends AbstractMachineScreen<PumpjackMenu> {
    private static final Identifier BACKGROUND = guiTexture("pumpjack");

    public PumpjackScreen(PumpjackMenu menu, Inventory playerInventory, Component title) {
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
        // The gauge is passed both a fixed dark colour and the crude oil fluid's registry id.
        drawGauge(graphics, leftPos + 18, topPos + 50, 16, 42, menu.getTankAmount(), menu.getTankCapacity(), 0xFF2A1A06,
                BuiltInRegistries.FLUID.getId(ModFluids.CRUDE_OIL.source().get()));
        // Fill follows `getCycleProgress()` over `getCycleMax()` across 126 pixels.
        drawProgressBar(graphics, leftPos + 48, topPos + 96, 126, menu.getCycleProgress(), menu.getCycleMax());
    }

    @Override
    protected void renderMachineLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(this.font, Component.translatable("gui.valmerio_oil.pumpjack.crude"), 48, 50, SECONDARY_TEXT, false);
        graphics.text(this.font, Component.literal(menu.getTankAmount() + " / " + menu.getTankCapacity() + " mB"), 48, 62,
                PRIMARY_TEXT, false);
        graphics.text(this.font, Component.translatable("gui.valmerio_oil.pumpjack.source_yield", menu.getSourceYield()), 48, 74,
                ACCENT_TEXT, false);
        // The chunkload line is left out entirely when the feature is unavailable. When shown, it
        // states on or off from `isChunkloading()`.
        if (menu.isChunkloadingAvailable()) {
            graphics.text(this.font, Component.translatable("gui.valmerio_oil.pumpjack.chunkload",
                            menu.isChunkloading() ? Component.translatable("gui.valmerio_oil.on") : Component.translatable("gui.valmerio_oil.off")),
                    48, 84, MUTED_TEXT, false);
        }
    }

    @Override
    protected void renderMachineTooltips(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        renderHoverTooltip(graphics, mouseX, mouseY, 18, 50, 16, 42,
                Component.translatable("gui.valmerio_oil.pumpjack.crude"),
                Component.literal(menu.getTankAmount() + " / " + menu.getTankCapacity() + " mB"));
        // The rectangle 48,96 sized 126x8 matches the progress bar drawn at `leftPos + 48`,
        // `topPos + 96` with width 126.
        renderHoverTooltip(graphics, mouseX, mouseY, 48, 96, 126, 8,
                Component.literal("Pump cycle"),
                Component.literal(menu.getCycleProgress() + " / " + menu.getCycleMax() + " ticks"));
    }
}
