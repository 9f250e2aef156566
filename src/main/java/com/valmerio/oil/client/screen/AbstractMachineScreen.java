/*
 * Base screen for the machine GUIs. It lays out a 196x220 panel and draws either a
 * subclass-supplied background texture or a flat fallback layout of filled panels and player
 * slots. extractContents draws the background, then the subclass's drawMachineContents, then the
 * superclass contents. extractLabels writes the title, the inventory title and a status line
 * before the subclass's renderMachineLabels. Tooltips are requested after the whole frame is
 * extracted. The shared helpers draw bordered fluid gauges tiled with block-atlas sprites, flat
 * and gradient horizontal bars, and hover tests in panel-relative coordinates.
 */
package com.valmerio.oil.client.screen;

import com.valmerio.oil.ValmeRioOilMod;
import com.valmerio.oil.blockentity.MachineStatus;
import com.valmerio.oil.menu.AbstractMachineMenu;
import com.valmerio.oil.registry.ModFluids;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.material.Fluid;

public abstract class AbstractMachineScreen<T extends AbstractMachineMenu> extends AbstractContainerScreen<T> {
    /**
     * Colours are packed ARGB with alpha 0xFF, so every fill and text drawn with them is opaque.
     */
    protected static final int TITLE_TEXT = 0xFF111111;
    protected static final int PRIMARY_TEXT = 0xFFE5E5E5;
    protected static final int SECONDARY_TEXT = 0xFF4D5560;
    protected static final int MUTED_TEXT = 0xFF6F7780;
    protected static final int ACCENT_TEXT = 0xFF6A4A16;
    protected static final int METER_BORDER = 0xFFAFAFAF;
    protected static final int METER_WELL = 0xFF686868;

    private static final Identifier SLOT_TEXTURE = guiTexture("slot");
    private static final Identifier TANK_TEXTURE = guiTexture("tank");
    private static final Identifier WATER_FLUID_TEXTURE = Identifier.fromNamespaceAndPath(ValmeRioOilMod.MODID, "block/gui_water_flow");
    private static final Identifier CRUDE_FLUID_TEXTURE = Identifier.fromNamespaceAndPath(ValmeRioOilMod.MODID, "block/crude_oil_flow");
    private static final Identifier LIGHT_FLUID_TEXTURE = Identifier.fromNamespaceAndPath(ValmeRioOilMod.MODID, "block/light_oil_flow");
    private static final Identifier PETROLEUM_FLUID_TEXTURE = Identifier.fromNamespaceAndPath(ValmeRioOilMod.MODID, "block/petroleum_flow");
    private static final Identifier HEAVY_FLUID_TEXTURE = Identifier.fromNamespaceAndPath(ValmeRioOilMod.MODID, "block/heavy_oil_flow");
    /**
     * These are passed to blit as the tank texture's size, so UVs are computed against 12x45
     * whatever gauge size is requested.
     */
    private static final int TANK_TEXTURE_WIDTH = 12;
    private static final int TANK_TEXTURE_HEIGHT = 45;

    protected AbstractMachineScreen(T menu, Inventory playerInventory, Component title) {
        // Fixes the panel at 196 wide by 220 tall; the fallback layout and label positions below
        // assume this size.
        super(menu, playerInventory, title, 196, 220);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Runs after the full render so a tooltip chosen for the hovered area is registered only
        // once the frame's contents are extracted.
        renderMachineTooltips(graphics, mouseX, mouseY);
    }

    /**
     * Draws nothing, because the panel background is drawn at the start of extractContents
     * instead.
     */
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = this.leftPos;
        int y = this.topPos;
        Identifier texture = getBackgroundTexture();
        // A null texture selects the fallback layout drawn with plain fills.
        if (texture != null) {
            // Texture size equals the panel size, so the whole image maps 1:1 onto the panel.
            graphics.blit(
                    RenderPipelines.GUI_TEXTURED,
                    texture,
                    x,
                    y,
                    0,
                    0,
                    this.imageWidth,
                    this.imageHeight,
                    this.imageWidth,
                    this.imageHeight
            );
        } else {
            // Fallback layout: a dark frame, a machine area down to y+108, and an inventory well
            // from y+120. The nine 18px slots starting at x+17 end at x+179, inside the well's
            // right edge at x+188.
            graphics.fill(x, y, x + this.imageWidth, y + this.imageHeight, 0xFF11161D);
            graphics.fill(x + 5, y + 5, x + this.imageWidth - 5, y + 108, 0xFF1B2530);
            graphics.fill(x + 8, y + 120, x + this.imageWidth - 8, y + this.imageHeight - 8, 0xFF0D1117);
            drawPlayerSlots(graphics, x + 17, y + 134);
        }
        // Machine gauges are drawn after the background so they are not covered by it, and before
        // the superclass contents.
        drawMachineContents(graphics, mouseX, mouseY);
        super.extractContents(graphics, mouseX, mouseY, partialTick);
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Label coordinates are relative to the panel's top-left, unlike the leftPos/topPos-offset
        // coordinates in extractContents.
        graphics.text(this.font, this.title, 8, 8, TITLE_TEXT, false);
        graphics.text(this.font, this.playerInventoryTitle, 17, 120, SECONDARY_TEXT, false);

        MachineStatus status = getStatus();
        graphics.text(this.font, Component.translatable("gui.valmerio_oil.status"), 8, 20, SECONDARY_TEXT, false);
        // The status key is looked up as status.valmerio_oil.<key> and limited to 180px
        // (imageWidth-16). RUNNING uses the accent colour and every other status is muted.
        drawFittedString(
                graphics,
                Component.translatable("status.valmerio_oil." + status.key()),
                8,
                32,
                this.imageWidth - 16,
                status == MachineStatus.RUNNING ? ACCENT_TEXT : MUTED_TEXT
        );
        renderMachineLabels(graphics, mouseX, mouseY);
    }

    /**
     * Draws the text unscaled when it fits. Otherwise it scales it down, for example to 0.75 for a
     * 240px text in 180px. A 300px text would need 0.6, is held at 0.7, and is drawn 210px wide.
     */
    private void drawFittedString(GuiGraphicsExtractor graphics, Component text, int x, int y, int maxWidth, int color) {
        int textWidth = this.font.width(text);
        if (textWidth <= maxWidth) {
            graphics.text(this.font, text, x, y, color, false);
            return;
        }

        // Shrink text that is too wide, but never below 70% of its size
        float scale = Math.max(0.70F, maxWidth / (float) textWidth);
        // The push/pop pair keeps the scale from leaking into later draws.
        graphics.pose().pushMatrix();
        graphics.pose().scale(scale, scale);
        // The position is divided by scale because the scale also applies to coordinates. At 0.75,
        // x=8 becomes 10, which lands at 7.5 after scaling; the int cast can shift it by under a
        // pixel.
        graphics.text(this.font, text, (int) (x / scale), (int) (y / scale), color, false);
        graphics.pose().popMatrix();
    }

    protected abstract MachineStatus getStatus();

    /**
     * A null default makes extractContents use the fallback layout.
     */
    protected Identifier getBackgroundTexture() {
        return null;
    }

    /**
     * Builds a path in the mod namespace, so "slot" becomes textures/gui/container/slot.png.
     */
    protected static Identifier guiTexture(String name) {
        return Identifier.fromNamespaceAndPath(ValmeRioOilMod.MODID, "textures/gui/container/" + name + ".png");
    }

    /**
     * Called from extractContents each frame, so helpers used here take absolute screen
     * coordinates (leftPos/topPos already added).
     */
    protected abstract void drawMachineContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY);

    /**
     * Called at the end of extractLabels, so coordinates here are panel-relative.
     */
    protected abstract void renderMachineLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY);

    protected void renderMachineTooltips(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
    }

    /**
     * Three rows of nine at an 18px pitch, then the hotbar at y+58: 54px for the rows plus a 4px
     * gap.
     */
    protected void drawPlayerSlots(GuiGraphicsExtractor graphics, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                drawSlot(graphics, x + col * 18, y + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            drawSlot(graphics, x + col * 18, y + 58);
        }
    }

    protected void drawSlot(GuiGraphicsExtractor graphics, int x, int y) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, SLOT_TEXTURE, x, y, 0, 0, 18, 18, 18, 18);
    }

    /**
     * A gauge with no fluid given uses the water sprite.
     */
    protected void drawGauge(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int amount, int capacity, int color) {
        drawGauge(graphics, x, y, width, height, amount, capacity, color, WATER_FLUID_TEXTURE);
    }

    /**
     * fluidId is a fluid registry id; negative ids and unrecognised fluids fall back to the water
     * sprite in fluidTextureForId.
     */
    protected void drawGauge(
            GuiGraphicsExtractor graphics,
            int x,
            int y,
            int width,
            int height,
            int amount,
            int capacity,
            int color,
            int fluidId
    ) {
        drawGauge(graphics, x, y, width, height, amount, capacity, color, fluidTextureForId(fluidId));
    }

    protected void drawGauge(
            GuiGraphicsExtractor graphics,
            int x,
            int y,
            int width,
            int height,
            int amount,
            int capacity,
            int color,
            Identifier fluidTexture
    ) {
        // A 1px border, a darker well, and the tank overlay are drawn even when the gauge is
        // empty.
        graphics.fill(x, y, x + width, y + height, METER_BORDER);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, METER_WELL);
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                TANK_TEXTURE,
                x,
                y,
                0,
                0,
                width,
                height,
                TANK_TEXTURE_WIDTH,
                TANK_TEXTURE_HEIGHT
        );

        // Empty amounts and non-positive capacities leave the gauge unfilled. A width or height of
        // 2 or less has no interior, and zero capacity would otherwise divide by zero.
        if (capacity <= 0 || amount <= 0 || width <= 2 || height <= 2) {
            return;
        }
        // The inner height is height-2. For a 44px gauge with 2000 of 8000, 42*0.25=10.5 rounds to
        // 11. Any amount above zero shows at least 1px.
        int filled = Math.max(1, (int) Math.round((height - 2) * (amount / (double) capacity)));
        // The fill is anchored to the bottom of the well. With y=48, height 44 and filled 11, it
        // spans y 81 to 92.
        drawFluidFill(graphics, x + 1, y + height - 1 - filled, width - 2, filled, color, fluidTexture);
    }

    private void drawFluidFill(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int color, Identifier fluidTexture) {
        // The fluid sprite is looked up in the block atlas, so the identifier must name a
        // block-atlas sprite, not a texture file path.
        TextureAtlasSprite sprite = graphics.getSprite(new SpriteId(TextureAtlas.LOCATION_BLOCKS, fluidTexture));
        // Tiles start at the top-left in 16x16 steps. The scissor crops the last partial row and
        // column to the fill rectangle, and disableScissor must follow to undo it.
        graphics.enableScissor(x, y, x + width, y + height);
        for (int tileX = x; tileX < x + width; tileX += 16) {
            for (int tileY = y; tileY < y + height; tileY += 16) {
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, tileX, tileY, 16, 16);
            }
        }
        graphics.disableScissor();
    }

    protected static Identifier fluidTextureForId(int fluidId) {
        if (fluidId < 0) {
            return WATER_FLUID_TEXTURE;
        }

        Fluid fluid = BuiltInRegistries.FLUID.byId(fluidId);
        // Only the source fluids are compared, so a flowing variant's id gets the water sprite.
        if (fluid == ModFluids.CRUDE_OIL.source().get()) {
            return CRUDE_FLUID_TEXTURE;
        }
        if (fluid == ModFluids.HEAVY_OIL.source().get()) {
            return HEAVY_FLUID_TEXTURE;
        }
        if (fluid == ModFluids.LIGHT_OIL.source().get()) {
            return LIGHT_FLUID_TEXTURE;
        }
        if (fluid == ModFluids.PETROLEUM.source().get()) {
            return PETROLEUM_FLUID_TEXTURE;
        }
        return WATER_FLUID_TEXTURE;
    }

    /**
     * Flat 8px-tall bar with a 6px interior. For a width of 92 with 50 of 100, 90*0.5=45px are
     * filled.
     */
    protected void drawHorizontalBar(GuiGraphicsExtractor graphics, int x, int y, int width, int amount, int max, int color) {
        graphics.fill(x, y, x + width, y + 8, METER_BORDER);
        graphics.fill(x + 1, y + 1, x + width - 1, y + 7, METER_WELL);
        if (max <= 0 || amount <= 0) {
            return;
        }
        int filled = Math.max(1, (int) Math.round((width - 2) * (amount / (double) max)));
        graphics.fill(x + 1, y + 1, x + 1 + filled, y + 7, color);
    }

    /**
     * The FE, heat-charge, progress and dyno bars differ only in their three gradient stops.
     */
    protected void drawFeBar(GuiGraphicsExtractor graphics, int x, int y, int width, int amount, int max) {
        drawGradientHorizontalBar(graphics, x, y, width, amount, max, 0xFF5C1010, 0xFFD71919, 0xFFFF533B);
    }

    protected void drawHeatChargeBar(GuiGraphicsExtractor graphics, int x, int y, int width, int amount, int max) {
        drawGradientHorizontalBar(graphics, x, y, width, amount, max, 0xFF9E1812, 0xFFFF8A1F, 0xFFFFF3B8);
    }

    protected void drawProgressBar(GuiGraphicsExtractor graphics, int x, int y, int width, int amount, int max) {
        drawGradientHorizontalBar(graphics, x, y, width, amount, max, 0xFF126238, 0xFF2EBC5A, 0xFFB8F06D);
    }

    protected void drawDynoBar(GuiGraphicsExtractor graphics, int x, int y, int width, int amount, int max) {
        drawGradientHorizontalBar(graphics, x, y, width, amount, max, 0xFF1D5F82, 0xFF42C5D8, 0xFFF2D66A);
    }

    /**
     * Gradient colours follow pixel position across the full interior, not the filled length, so a
     * half-full bar shows only the start-to-mid colours.
     */
    protected void drawGradientHorizontalBar(
            GuiGraphicsExtractor graphics,
            int x,
            int y,
            int width,
            int amount,
            int max,
            int startColor,
            int midColor,
            int endColor
    ) {
        graphics.fill(x, y, x + width, y + 8, METER_BORDER);
        graphics.fill(x + 1, y + 1, x + width - 1, y + 7, METER_WELL);
        if (max <= 0 || amount <= 0 || width <= 2) {
            return;
        }

        int innerWidth = width - 2;
        // The ratio is capped at 1.0 so the fill never passes the interior. For a width of 92 with
        // 3000 of 4000, 90*0.75=67.5 rounds to 68px.
        int filled = Math.max(1, (int) Math.round(innerWidth * Math.min(1.0D, amount / (double) max)));
        for (int i = 0; i < filled; i++) {
            // The first pixel gets ratio 0 and the last interior pixel gets 1. An interior 1px
            // wide uses 1.0 to avoid dividing by zero.
            double ratio = innerWidth <= 1 ? 1.0D : i / (double) (innerWidth - 1);
            // The gradient has two halves. At i=22 of 90, the ratio is 22/89, about 0.247, which
            // blends start toward mid at about 0.494.
            int color = ratio < 0.5D
                    ? lerpColor(startColor, midColor, ratio * 2.0D)
                    : lerpColor(midColor, endColor, (ratio - 0.5D) * 2.0D);
            // Each step fills one 1px-wide column of the interior.
            graphics.fill(x + 1 + i, y + 1, x + 2 + i, y + 7, color);
        }
    }

    private static int lerpColor(int from, int to, double amount) {
        double clamped = Math.max(0.0D, Math.min(1.0D, amount));
        // Alpha uses >>> because an 0xFF alpha makes the int negative, and >> would sign-extend
        // it.
        int alpha = lerpChannel(from >>> 24, to >>> 24, clamped);
        int red = lerpChannel((from >> 16) & 0xFF, (to >> 16) & 0xFF, clamped);
        int green = lerpChannel((from >> 8) & 0xFF, (to >> 8) & 0xFF, clamped);
        int blue = lerpChannel(from & 0xFF, to & 0xFF, clamped);
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    private static int lerpChannel(int from, int to, double amount) {
        // Rounds each channel so a blend of 0 to 255 at 0.5 gives 128 rather than truncating to
        // 127.
        return (int) Math.round(from + (to - from) * amount);
    }

    /**
     * Converts the mouse to panel-relative coordinates. The test is half-open, so x+width and
     * y+height are outside the area.
     */
    protected boolean isHoveringArea(int x, int y, int width, int height, int mouseX, int mouseY) {
        int relativeX = mouseX - this.leftPos;
        int relativeY = mouseY - this.topPos;
        return relativeX >= x && relativeX < x + width && relativeY >= y && relativeY < y + height;
    }

    /**
     * Takes panel-relative coordinates, the same as the label coordinates. Each line of the
     * argument becomes one tooltip line.
     */
    protected void renderHoverTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY, int x, int y, int width, int height, Component... lines) {
        if (isHoveringArea(x, y, width, height, mouseX, mouseY)) {
            graphics.setComponentTooltipForNextFrame(this.font, List.of(lines), mouseX, mouseY);
        }
    }
}
