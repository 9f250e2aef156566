// Stand-in for Minecraft's client (the real one is not served by any registry): level, player, screen, font and sounds of the single-player client.
package net.minecraft.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    // The GUI-scaled window: 854x480 at GUI scale 2.
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static Minecraft instance;

    public final Font font = new Font();
    @Nullable
    public ClientLevel level;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public MultiPlayerGameMode gameMode;
    @Nullable
    public Screen screen;
    private final SoundManager soundManager = new SoundManager();
    private boolean shiftDown;

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void setScreen(@Nullable Screen screen) {
        Screen previous = this.screen;
        this.screen = screen;
        if (previous != null && previous != screen) {
            previous.removed();
        }
        if (screen != null) {
            screen.init(GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public void tick() {
        if (screen != null) {
            screen.tick();
        }
        soundManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    // Draws the open screen (or the bare background) with the mouse at mouseX/mouseY and writes it as a PNG.
    public void saveScreenshot(Path file, int mouseX, int mouseY) throws IOException {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(GUI_WIDTH, GUI_HEIGHT);
        graphics.fill(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xFF2B3A4A);
        if (screen != null) {
            screen.extractRenderState(graphics, mouseX, mouseY, 0.0F);
        }
        graphics.finish();
        Path parent = file.toAbsolutePath().getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        ImageIO.write(graphics.image(), "png", file.toFile());
    }

    public boolean hasShiftDown() {
        return shiftDown;
    }

    // A left click at GUI coordinates on the open screen, shift held or not; true when something took it.
    public boolean click(int mouseX, int mouseY, boolean shift) {
        shiftDown = shift;
        try {
            return screen != null && screen.mouseClicked(mouseX, mouseY, 0);
        } finally {
            shiftDown = false;
        }
    }
}
