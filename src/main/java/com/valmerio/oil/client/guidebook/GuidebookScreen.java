/*
 * Draws a fixed 300×216 book centred on the screen and shows the page at pageIndex from
 * GuidebookContentManager. init recreates the arrow buttons and, on pages with a multiblock,
 * buttons that cycle the frame tier, the layer and the structure height. Each handler changes a
 * field and then calls rebuildWidgets, so labels and active flags are rebuilt from the new state.
 * currentLayout looks up the layout for the current tier and height and pulls the height and layer
 * back into that layout's range. Because of this, init and extractContents call it before they use
 * those fields.
 */
package com.valmerio.oil.client.guidebook;

import com.valmerio.oil.registry.ModSoundEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** The field manual: one page at a time, with a layer-by-layer multiblock viewer on structure pages. */
public class GuidebookScreen extends Screen {
    private static final int BOOK_WIDTH = 300;
    private static final int BOOK_HEIGHT = 216;
    private static final int TEXT_MARGIN = 12;
    private static final int LINE_HEIGHT = 10;
    private static final int MULTIBLOCK_TEXT_BOTTOM = 86;
    private static final int VIEWER_Y = 104;
    private static final int LAYER_LABEL_Y = 168;
    private static final int CONTROLS_Y = 180;
    private static final int NAV_Y = 198;
    private static final int PAPER = 0xFFF3E9D2;
    private static final int BINDING = 0xFF6B4A24;
    private static final int TITLE_TEXT = 0xFF3B2A14;
    private static final int BODY_TEXT = 0xFF2E2A24;
    private static final int MUTED_TEXT = 0xFF7A6A55;

    // The manual reopens on the page it was closed on
    private static int lastPage;

    /**
     * Cleared on pages without a layout, and asked for tooltips after each render call.
     */
    private final MultiblockLayoutRenderer layoutRenderer = new MultiblockLayoutRenderer();
    private int pageIndex;
    /**
     * Starts at IRON for every new screen. Unlike the page, the tier is not remembered between
     * openings.
     */
    private GuidebookMultiblocks.FrameTier tier = GuidebookMultiblocks.FrameTier.IRON;
    private int layerIndex;
    /**
     * turnPage resets this to 0, and currentLayout replaces any value outside the layout's min–max
     * range with the minimum.
     */
    private int structureHeight;
    private int bookLeft;
    private int bookTop;

    public GuidebookScreen() {
        super(Component.translatable("guidebook.valmerio_oil.title"));
        // The remembered page may be past the end after a resource reload; init clamps it.
        this.pageIndex = lastPage;
    }

    @Override
    protected void init() {
        List<GuidebookContentManager.Page> pages = GuidebookContentManager.getPages();
        // With no pages, min(pageIndex, -1) = -1 is raised to 0. extractContents and currentLayout
        // check for an empty list before indexing.
        pageIndex = Math.max(0, Math.min(pageIndex, pages.size() - 1));
        bookLeft = (this.width - BOOK_WIDTH) / 2;
        bookTop = (this.height - BOOK_HEIGHT) / 2;

        Button previous = addRenderableWidget(Button.builder(Component.literal("<"), button -> turnPage(-1))
                .bounds(bookLeft + TEXT_MARGIN, bookTop + NAV_Y, 20, 14).build());
        // Active flags are fixed when the buttons are built, which is why every page turn calls
        // rebuildWidgets.
        previous.active = pageIndex > 0;
        Button next = addRenderableWidget(Button.builder(Component.literal(">"), button -> turnPage(1))
                .bounds(bookLeft + BOOK_WIDTH - TEXT_MARGIN - 20, bookTop + NAV_Y, 20, 14).build());
        next.active = pageIndex < pages.size() - 1;

        // Calling this before the labels are built clamps layerIndex and structureHeight, so the
        // labels never show an out-of-range value.
        Optional<GuidebookMultiblocks.Layout> layout = currentLayout();
        if (layout.isEmpty()) {
            return;
        }
        GuidebookMultiblocks.Layout shown = layout.get();
        int x = bookLeft + TEXT_MARGIN;
        if (shown.supportsTier()) {
            addRenderableWidget(Button.builder(new ItemStack(tier.item()).getHoverName(), button -> cycleTier())
                    .bounds(x, bookTop + CONTROLS_Y, 80, 14).build());
            // 80 px of button plus a 4 px gap. When the tier button is absent, the later buttons
            // start further left.
            x += 84;
        }
        Button layer = addRenderableWidget(Button.builder(
                        Component.translatable("guidebook.valmerio_oil.layer", layerIndex + 1, shown.layers().size()),
                        button -> cycleLayer())
                .bounds(x, bookTop + CONTROLS_Y, 80, 14).build());
        // Left inactive when there is only one layer to cycle through.
        layer.active = shown.layers().size() > 1;
        x += 84;
        if (shown.supportsHeight()) {
            addRenderableWidget(Button.builder(Component.translatable("guidebook.valmerio_oil.height", structureHeight),
                            button -> cycleHeight())
                    .bounds(x, bookTop + CONTROLS_Y, 80, 14).build());
        }
    }

    @Override
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(bookLeft - 2, bookTop - 2, bookLeft + BOOK_WIDTH + 2, bookTop + BOOK_HEIGHT + 2, BINDING);
        graphics.fill(bookLeft, bookTop, bookLeft + BOOK_WIDTH, bookTop + BOOK_HEIGHT, PAPER);

        List<GuidebookContentManager.Page> pages = GuidebookContentManager.getPages();
        if (pages.isEmpty()) {
            drawCentered(graphics, Component.translatable("guidebook.valmerio_oil.empty"), bookTop + 100, MUTED_TEXT);
            return;
        }
        GuidebookContentManager.Page page = pages.get(pageIndex);
        drawCentered(graphics, Component.translatable(page.titleKey()), bookTop + 10, TITLE_TEXT);
        drawCentered(graphics, Component.translatable("guidebook.valmerio_oil.page", pageIndex + 1, pages.size()),
                bookTop + NAV_Y + 3, MUTED_TEXT);

        Optional<GuidebookMultiblocks.Layout> layout = currentLayout();
        // With a viewer below, text must stop at MULTIBLOCK_TEXT_BOTTOM; otherwise it may run down
        // to just above the navigation row.
        int textBottom = bookTop + (layout.isPresent() ? MULTIBLOCK_TEXT_BOTTOM : NAV_Y - 4);
        int y = bookTop + 26;
        for (String key : page.textKeys()) {
            for (String line : wrap(Component.translatable(key).getString(), BOOK_WIDTH - 2 * TEXT_MARGIN)) {
                // Lines that would cross the bottom are dropped. The break leaves only the inner
                // loop, but y keeps growing, so the lines of later keys are dropped too.
                if (y + LINE_HEIGHT > textBottom) {
                    break;
                }
                graphics.text(this.font, Component.literal(line), bookLeft + TEXT_MARGIN, y, BODY_TEXT, false);
                y += LINE_HEIGHT;
            }
            // 4 px gap between paragraphs.
            y += 4;
        }

        if (layout.isEmpty()) {
            // Resets the renderer's state when the current page has no structure.
            layoutRenderer.clear();
            return;
        }
        GuidebookMultiblocks.Layout shown = layout.get();
        // The renderer centres a 3x3 layer 90 pixels right of the x it is given
        layoutRenderer.render(graphics, shown, layerIndex, bookLeft + BOOK_WIDTH / 2 - 90, bookTop + VIEWER_Y, mouseX, mouseY);
        // The index is clamped again here, although currentLayout has already pulled layerIndex
        // into range.
        GuidebookMultiblocks.Layer layer = shown.layers().get(Math.min(layerIndex, shown.layers().size() - 1));
        drawCentered(graphics, Component.translatable(layer.labelKey()), bookTop + LAYER_LABEL_Y, MUTED_TEXT);

        List<Component> tooltip = layoutRenderer.tooltipAt(mouseX, mouseY);
        if (!tooltip.isEmpty()) {
            graphics.setComponentTooltipForNextFrame(this.font, tooltip, mouseX, mouseY);
        }
    }

    @Override
    public void removed() {
        // Saves the page so the next GuidebookScreen opens on it.
        lastPage = pageIndex;
    }

    private Optional<GuidebookMultiblocks.Layout> currentLayout() {
        List<GuidebookContentManager.Page> pages = GuidebookContentManager.getPages();
        // A page with no multiblock id is text only.
        if (pages.isEmpty() || pages.get(pageIndex).multiblock() == null) {
            return Optional.empty();
        }
        Optional<GuidebookMultiblocks.Layout> layout =
                GuidebookMultiblocks.get(pages.get(pageIndex).multiblock(), tier, structureHeight);
        layout.ifPresent(shown -> {
            // For example, after turnPage sets the height to 0, a layout with a minimum of 3 is
            // shown at height 3.
            if (structureHeight < shown.minHeight() || structureHeight > shown.maxHeight()) {
                structureHeight = shown.minHeight();
            }
            layerIndex = Math.min(layerIndex, shown.layers().size() - 1);
        });
        return layout;
    }

    private void turnPage(int direction) {
        int target = pageIndex + direction;
        // Turns past either end are ignored. A real turn resets the layer and height but keeps the
        // tier.
        if (target < 0 || target >= GuidebookContentManager.getPages().size()) {
            return;
        }
        pageIndex = target;
        layerIndex = 0;
        structureHeight = 0;
        this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(ModSoundEvents.GUIDE_PAGE_TURN.get(), 1.0F));
        rebuildWidgets();
    }

    private void cycleTier() {
        tier = tier.next();
        rebuildWidgets();
    }

    private void cycleLayer() {
        // Wraps around: with 3 layers, the index goes 0, 1, 2, 0.
        currentLayout().ifPresent(shown -> layerIndex = (layerIndex + 1) % shown.layers().size());
        rebuildWidgets();
    }

    private void cycleHeight() {
        // Steps up one at a time and wraps at the top. For example, min 2 and max 4 give 2, 3, 4,
        // 2.
        currentLayout().ifPresent(shown -> structureHeight = structureHeight >= shown.maxHeight()
                ? shown.minHeight()
                : structureHeight + 1);
        rebuildWidgets();
    }

    private void drawCentered(GuiGraphicsExtractor graphics, Component text, int y, int color) {
        // Centres horizontally within the book, not the whole screen.
        graphics.text(this.font, text, bookLeft + (BOOK_WIDTH - this.font.width(text)) / 2, y, color, false);
    }

    // Breaks text into lines no wider than maxWidth, at spaces where possible
    private List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n")) {
            StringBuilder line = new StringBuilder();
            // Each "\n" piece ends with its own line, so an empty piece gives a blank line. A word
            // wider than maxWidth is placed alone on a line without being broken, because a line
            // is only flushed when it already holds text.
            for (String word : paragraph.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && this.font.width(candidate) > maxWidth) {
                    lines.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
