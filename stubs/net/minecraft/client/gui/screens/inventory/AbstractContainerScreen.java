// Stand-in for Minecraft's AbstractContainerScreen (the real one is not served by any registry): a screen over a menu, drawing its slots and labels.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth;
    protected int imageHeight;
    protected int leftPos;
    protected int topPos;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;
    @Nullable
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.inventoryLabelY = imageHeight - 94;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    /**
     * Unlike Minecraft's screen, this one draws no background texture and has no background hook
     * for subclasses to fill. It draws only the slot items, the stack counts, the hover highlight,
     * the labels and the tooltip.
     */
    @Override
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        hoveredSlot = slotAt(mouseX, mouseY);
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x;
            int y = topPos + slot.y;
            ItemStack stack = slot.getItem();
            graphics.item(stack, x, y);
            if (stack.getCount() > 1) {
                String count = String.valueOf(stack.getCount());
                graphics.text(font, Component.literal(count), x + 17 - font.width(count), y + 9, 0xFFFFFFFF, true);
            }
            if (slot == hoveredSlot) {
                graphics.fill(x, y, x + 16, y + 16, 0x80FFFFFF);
            }
        }
        graphics.pose().pushMatrix();
        graphics.pose().translate(leftPos, topPos);
        extractLabels(graphics, mouseX, mouseY);
        graphics.pose().popMatrix();
        if (hoveredSlot != null && !hoveredSlot.getItem().isEmpty()) {
            graphics.setComponentTooltipForNextFrame(font, List.of(hoveredSlot.getItem().getHoverName()), mouseX, mouseY);
        }
    }

    // A click over a slot goes to the server menu as the game's slot click (shift held: a quick move); the console sees the result
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        Slot slot = slotAt(mouseX, mouseY);
        if (slot == null) {
            return false;
        }
        IntegratedServer.get().clickSlot(menu.containerId, slot.index, minecraft.hasShiftDown());
        System.out.println("[slot " + slot.index + "] " + slot.getItem() + ", cursor " + menu.getCarried());
        return true;
    }

    @Nullable
    private Slot slotAt(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x;
            int y = topPos + slot.y;
            // Minecraft's hover test also counts a one-pixel border around each 16 by 16 slot.
            // Here only the square itself hits, so a point one pixel left of the slot's x finds no
            // slot.
            if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
                return slot;
            }
        }
        return null;
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    // The server closed the menu (it is no longer the player's open one): the client screen closes too.
    @Override
    public void tick() {
        ServerPlayer player = serverPlayer();
        if (player != null && (player.containerMenu == null || player.containerMenu.containerId != menu.containerId)) {
            minecraft.setScreen(null);
        }
    }

    // Leaving the screen closes the menu on the server, unless the server already moved on to another one.
    @Override
    public void removed() {
        ServerPlayer player = serverPlayer();
        if (player != null && player.containerMenu != null && player.containerMenu.containerId == menu.containerId) {
            player.closeContainer();
        }
    }

    @Nullable
    private static ServerPlayer serverPlayer() {
        IntegratedServer server = IntegratedServer.get();
        return server == null ? null : server.player();
    }
}
