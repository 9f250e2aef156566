/*
 * Draws the distillation machine's screen: a crude input gauge, an energy bar, a batch progress
 * bar and three output gauges for heavy oil, light oil and petroleum, each with a small button
 * choosing the face that output uses. All values are read from the menu on every frame, so the
 * screen keeps no copy of machine state. Pressing a side button only sends that output's index to
 * the server as a menu button click. The button's letter and red "invalid" look change only when
 * `updateSideButtons` next reads the synced sides back from the menu. That read runs at the start
 * of each `drawMachineContents` call.
 */
package com.valmerio.oil.client.screen;

import com.valmerio.oil.blockentity.MachineStatus;
import com.valmerio.oil.menu.DistillationMenu;
import com.valmerio.oil.registry.ModFluids;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

public class DistillationScreen extends AbstractMachineScreen<DistillationMenu> {
    private static final Identifier BACKGROUND = guiTexture("distillation_column");
    /**
     * Keeps the side buttons made in `init` so `updateSideButtons` can relabel them each frame;
     * each button carries its output index (0 heavy, 1 light, 2 petroleum).
     */
    private final List<SideButton> sideButtons = new ArrayList<>();

    public DistillationScreen(DistillationMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void init() {
        super.init();
        // `init` can run again on the same screen, for example on resize. Without the clear, the
        // list would keep buttons from the earlier pass and refresh widgets that are no longer
        // shown.
        sideButtons.clear();
        // The x offsets put each 12-wide button over its 8-wide output gauge. For heavy oil, 146 +
        // 6 = 152 is the button's centre and 148 + 4 = 152 is the gauge's centre. Indices here
        // must match the cases in `selectedSide`.
        addOutputSideButton(0, 146);
        addOutputSideButton(1, 160);
        addOutputSideButton(2, 174);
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
        // Refreshed here, once per frame, so a side change synced from the server shows without
        // reopening the screen.
        updateSideButtons();
        // Draw calls take absolute positions (`leftPos`/`topPos` added), while the label and
        // tooltip methods below pass the same rectangles relative to the GUI origin. Moving a
        // gauge means changing both. Crude uses a fixed dark colour, while light oil and petroleum
        // take their fluid's tint.
        drawGauge(graphics, leftPos + 16, topPos + 48, 16, 44, menu.getCrudeAmount(), menu.getTankCapacity(), 0xFF25170A,
                BuiltInRegistries.FLUID.getId(ModFluids.CRUDE_OIL.source().get()));
        drawFeBar(graphics, leftPos + 44, topPos + 58, 96, menu.getEnergy(), menu.getEnergyCapacity());
        drawProgressBar(graphics, leftPos + 44, topPos + 82, 96, menu.getProgress(), menu.getProcessTime());
        drawGauge(graphics, leftPos + 148, topPos + 48, 8, 44, menu.getHeavyAmount(), menu.getTankCapacity(), 0xFF5A3714,
                BuiltInRegistries.FLUID.getId(ModFluids.HEAVY_OIL.source().get()));
        drawGauge(graphics, leftPos + 162, topPos + 48, 8, 44, menu.getLightAmount(), menu.getTankCapacity(), ModFluids.LIGHT_OIL.tint(),
                BuiltInRegistries.FLUID.getId(ModFluids.LIGHT_OIL.source().get()));
        drawGauge(graphics, leftPos + 176, topPos + 48, 8, 44, menu.getPetroleumAmount(), menu.getTankCapacity(), ModFluids.PETROLEUM.tint(),
                BuiltInRegistries.FLUID.getId(ModFluids.PETROLEUM.source().get()));
    }

    @Override
    protected void renderMachineLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(this.font, Component.translatable("gui.valmerio_oil.distillation.energy"), 44, 48, SECONDARY_TEXT, false);
        graphics.text(this.font, Component.translatable("gui.valmerio_oil.distillation.batch"), 44, 72, SECONDARY_TEXT, false);
        graphics.text(this.font, Component.translatable("gui.valmerio_oil.distillation.height", menu.getColumnHeight()), 44, 94,
                MUTED_TEXT, false);
    }

    @Override
    protected void renderMachineTooltips(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Each tooltip rectangle repeats a drawn rectangle in GUI-relative form. The crude one,
        // 16,48 sized 16x44, matches the gauge drawn at `leftPos + 16`, `topPos + 48`.
        renderHoverTooltip(graphics, mouseX, mouseY, 16, 48, 16, 44, Component.literal("Crude input"),
                Component.literal(menu.getCrudeAmount() + " / " + menu.getTankCapacity() + " mB"));
        renderHoverTooltip(graphics, mouseX, mouseY, 148, 48, 8, 44, Component.literal("Heavy oil"),
                Component.literal(menu.getHeavyAmount() + " / " + menu.getTankCapacity() + " mB"));
        renderHoverTooltip(graphics, mouseX, mouseY, 162, 48, 8, 44, Component.literal("Light oil"),
                Component.literal(menu.getLightAmount() + " / " + menu.getTankCapacity() + " mB"));
        renderHoverTooltip(graphics, mouseX, mouseY, 176, 48, 8, 44, Component.literal("Petroleum"),
                Component.literal(menu.getPetroleumAmount() + " / " + menu.getTankCapacity() + " mB"));
        renderHoverTooltip(graphics, mouseX, mouseY, 44, 58, 96, 8,
                Component.translatable("gui.valmerio_oil.distillation.energy"),
                Component.literal(menu.getEnergy() + " / " + menu.getEnergyCapacity() + " FE"));
        renderHoverTooltip(graphics, mouseX, mouseY, 44, 82, 96, 8,
                Component.translatable("gui.valmerio_oil.distillation.batch"),
                Component.literal(menu.getProgress() + " / " + menu.getProcessTime() + " ticks"));
        renderSideButtonTooltips(graphics, mouseX, mouseY);
    }

    private void addOutputSideButton(int outputIndex, int x) {
        // The starting letter comes from the menu's current side. The lambda captures
        // `outputIndex`, so each button reports its own output.
        SideButton button = new SideButton(leftPos + x, topPos + 96, 12, 12,
                Component.literal(sideLetter(selectedSide(outputIndex))), ignored -> sendOutputSide(outputIndex), outputIndex);
        sideButtons.add(button);
        addRenderableWidget(button);
    }

    // The output index doubles as the menu button id sent to the server.
    private void sendOutputSide(int outputIndex) {
        // With no client or game mode the click is dropped silently; nothing on the screen changes
        // locally either way.
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, outputIndex);
        }
    }

    private void updateSideButtons() {
        for (SideButton button : sideButtons) {
            button.setMessage(Component.literal(sideLetter(selectedSide(button.outputIndex))));
            // A button is flagged when another output shares its face; duplicates on both sides
            // get flagged together.
            button.setInvalid(!isSideUnique(button.outputIndex));
        }
    }

    private Direction selectedSide(int outputIndex) {
        return switch (outputIndex) {
            case 0 -> menu.getHeavyOutputSide();
            case 1 -> menu.getLightOutputSide();
            case 2 -> menu.getPetroleumOutputSide();
            // Only indices 0–2 are ever passed; any other index falls back to `UP`.
            default -> Direction.UP;
        };
    }

    /**
     * Compares one output against the other two. With heavy = UP, light = UP and petroleum =
     * NORTH, indices 0 and 1 return false and 2 returns true. The bound 3 is the number of
     * outputs.
     */
    private boolean isSideUnique(int outputIndex) {
        Direction side = selectedSide(outputIndex);
        for (int index = 0; index < 3; index++) {
            if (index != outputIndex && selectedSide(index) == side) {
                return false;
            }
        }
        return true;
    }

    private void renderSideButtonTooltips(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        renderHoverTooltip(graphics, mouseX, mouseY, 146, 96, 12, 12,
                Component.literal("Heavy oil output side"), Component.literal(sideName(menu.getHeavyOutputSide())),
                sideStateTooltip(0));
        renderHoverTooltip(graphics, mouseX, mouseY, 160, 96, 12, 12,
                Component.literal("Light oil output side"), Component.literal(sideName(menu.getLightOutputSide())),
                sideStateTooltip(1));
        renderHoverTooltip(graphics, mouseX, mouseY, 174, 96, 12, 12,
                Component.literal("Petroleum output side"), Component.literal(sideName(menu.getPetroleumOutputSide())),
                sideStateTooltip(2));
    }

    /**
     * Supplies the third tooltip line, which depends on the same duplicate check that colours the
     * button.
     */
    private Component sideStateTooltip(int outputIndex) {
        return isSideUnique(outputIndex)
                ? Component.literal("Pushes and allows pipe pull on this face")
                : Component.literal("Invalid duplicate face");
    }

    /**
     * Treats north as the front, so NORTH shows "F", EAST "R", SOUTH "B" and WEST "L". The switch
     * covers all six `Direction` constants, so it needs no default.
     */
    private static String sideLetter(Direction direction) {
        return switch (direction) {
            case UP -> "U";
            case DOWN -> "D";
            case NORTH -> "F";
            case EAST -> "R";
            case SOUTH -> "B";
            case WEST -> "L";
        };
    }

    /**
     * Spells out the same mapping as `sideLetter` for tooltips; the two must be kept in step.
     */
    private static String sideName(Direction direction) {
        return switch (direction) {
            case UP -> "Up";
            case DOWN -> "Down";
            case NORTH -> "Front / north";
            case EAST -> "Right / east";
            case SOUTH -> "Back / south";
            case WEST -> "Left / west";
        };
    }

    /**
     * Replaces the normal button look with a flat box. The box's colours show hover/focus and
     * whether its output's face is a duplicate.
     */
    private static final class SideButton extends Button {
        private boolean invalid;
        private final int outputIndex;

        private SideButton(int x, int y, int width, int height, Component message, OnPress onPress, int outputIndex) {
            super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
            this.outputIndex = outputIndex;
        }

        private void setInvalid(boolean invalid) {
            this.invalid = invalid;
        }

        @Override
        public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            Minecraft minecraft = Minecraft.getInstance();
            // Red border and text mark an invalid face; the fill only lightens on hover or focus.
            int border = invalid ? 0xFF5C1010 : 0xFFAFAFAF;
            int fill = isHoveredOrFocused() ? 0xFF4A4A4A : 0xFF2E2E2E;
            int text = invalid ? 0xFF7A1111 : PRIMARY_TEXT;
            // The border colour fills the whole box and the fill is inset by one pixel, leaving a
            // 1-pixel frame. A 12x12 button has a 10x10 centre.
            graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), border);
            graphics.fill(getX() + 1, getY() + 1, getX() + getWidth() - 1, getY() + getHeight() - 1, fill);
            // Centres the label. With width 12 and a 6-pixel-wide letter, textX = x + 3. `textY`
            // assumes 8-pixel-tall text, so (12 − 8) / 2 = 2.
            int textX = getX() + (getWidth() - minecraft.font.width(getMessage())) / 2;
            int textY = getY() + (getHeight() - 8) / 2;
            graphics.text(minecraft.font, getMessage(), textX, textY, text, false);
        }
    }
}
