// Stand-in for Minecraft's GuiGraphicsExtractor (the real one is not served by any registry): draws the GUI into a BufferedImage with Java2D.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    public static final int SCALE = 2;
    private static final int MISSING_TEXTURE = 0xFFB000B0;
    private static final Map<Identifier, Optional<BufferedImage>> TEXTURES = new ConcurrentHashMap<>();

    private final int guiWidth;
    private final int guiHeight;
    private final BufferedImage image;
    private final Graphics2D graphics;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private Tooltip tooltip;

    static {
        System.setProperty("java.awt.headless", "true");
    }

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.image = new BufferedImage(guiWidth * SCALE, guiHeight * SCALE, BufferedImage.TYPE_INT_ARGB);
        this.graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public BufferedImage image() {
        return image;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        prepare();
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        String string = text.getString();
        prepare();
        graphics.setFont(font.awtFont());
        if (shadow) {
            int shadowColor = (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2);
            graphics.setColor(new Color(shadowColor, true));
            graphics.drawString(string, x + 1.0F, y + 8.0F);
        }
        graphics.setColor(new Color(color, true));
        graphics.drawString(string, (float) x, y + 7.0F);
    }

    /**
     * The pipeline argument is ignored, and the region is copied with Java2D nearest-neighbor
     * scaling. A missing texture becomes a solid fill of one fixed color.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        BufferedImage source = texture(texture);
        if (source == null) {
            fill(x, y, x + width, y + height, MISSING_TEXTURE);
            return;
        }
        double scaleX = source.getWidth() / (double) textureWidth;
        double scaleY = source.getHeight() / (double) textureHeight;
        int sx1 = clamp((int) Math.round(u * scaleX), source.getWidth());
        int sy1 = clamp((int) Math.round(v * scaleY), source.getHeight());
        int sx2 = clamp((int) Math.round((u + width) * scaleX), source.getWidth());
        int sy2 = clamp((int) Math.round((v + height) * scaleY), source.getHeight());
        prepare();
        graphics.drawImage(source, x, y, x + width, y + height, sx1, sy1, sx2, sy2, null);
    }

    /**
     * Builds a new sprite from the id on each call instead of looking it up in a loaded atlas as
     * Minecraft does.
     */
    public TextureAtlasSprite getSprite(SpriteId spriteId) {
        return new TextureAtlasSprite(spriteId.atlasLocation(), spriteId.texture());
    }

    /**
     * Always stretches the first square frame over the whole area, so sprites that Minecraft draws
     * nine-sliced or tiled come out stretched here.
     */
    public void blitSprite(RenderPipeline pipeline, TextureAtlasSprite sprite, int x, int y, int width, int height) {
        drawWhole(texture(sprite.texturePath()), x, y, width, height, MISSING_TEXTURE);
    }

    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        // Minecraft renders the item model. This stub draws the item texture, then the block
        // texture, and failing both a square colored from the id's hash.
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        BufferedImage icon = texture(Identifier.fromNamespaceAndPath(id.getNamespace(), "textures/item/" + id.getPath() + ".png"));
        if (icon == null) {
            icon = texture(Identifier.fromNamespaceAndPath(id.getNamespace(), "textures/block/" + id.getPath() + ".png"));
        }
        drawWhole(icon, x, y, 16, 16, 0xFF000000 | (id.hashCode() & 0x7F7F7F) + 0x303030);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        Vector2f from = pose.transformPosition(new Vector2f(x1, y1));
        Vector2f to = pose.transformPosition(new Vector2f(x2, y2));
        Rectangle area = new Rectangle2D.Float(Math.min(from.x, to.x), Math.min(from.y, to.y),
                Math.abs(to.x - from.x), Math.abs(to.y - from.y)).getBounds();
        scissors.push(scissors.isEmpty() ? area : area.intersection(scissors.peek()));
    }

    public void disableScissor() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int mouseX, int mouseY) {
        tooltip = lines.isEmpty() ? null : new Tooltip(font, List.copyOf(lines), mouseX, mouseY);
    }

    // Ends the frame: the tooltip set for this frame is drawn over everything else.
    public void finish() {
        if (tooltip != null) {
            Tooltip shown = tooltip;
            tooltip = null;
            pose.identity();
            scissors.clear();
            drawTooltip(shown);
        }
        graphics.dispose();
    }

    private void drawTooltip(Tooltip tooltip) {
        int width = 0;
        for (Component line : tooltip.lines()) {
            width = Math.max(width, tooltip.font().width(line));
        }
        int height = tooltip.lines().size() * 10 - 2 + (tooltip.lines().size() > 1 ? 2 : 0);
        int x = tooltip.x() + 12;
        int y = tooltip.y() - 12;
        if (x + width + 4 > guiWidth) {
            x = Math.max(4, tooltip.x() - 16 - width);
        }
        y = Math.max(4, Math.min(y, guiHeight - height - 4));
        fill(x - 3, y - 4, x + width + 3, y + height + 4, 0xF0100010);
        fill(x - 3, y - 3, x + width + 3, y + height + 3, 0x505000FF);
        fill(x - 2, y - 2, x + width + 2, y + height + 2, 0xF0100010);
        int lineY = y;
        for (int i = 0; i < tooltip.lines().size(); i++) {
            text(tooltip.font(), tooltip.lines().get(i), x, lineY, i == 0 ? 0xFFFFFFFF : 0xFFAAAAAA, true);
            lineY += i == 0 ? 12 : 10;
        }
    }

    private void drawWhole(BufferedImage source, int x, int y, int width, int height, int fallbackColor) {
        if (source == null) {
            fill(x, y, x + width, y + height, fallbackColor);
            return;
        }
        // Animated strips are frames stacked downwards; the first frame is the square on top.
        int frameHeight = Math.min(source.getHeight(), source.getWidth());
        prepare();
        graphics.drawImage(source, x, y, x + width, y + height, 0, 0, source.getWidth(), frameHeight, null);
    }

    private void prepare() {
        graphics.setTransform(AffineTransform.getScaleInstance(SCALE, SCALE));
        graphics.setClip(scissors.isEmpty() ? null : scissors.peek());
        graphics.transform(new AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m20(), pose.m21()));
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    private static BufferedImage texture(Identifier id) {
        return TEXTURES.computeIfAbsent(id, GuiGraphicsExtractor::load).orElse(null);
    }

    private static Optional<BufferedImage> load(Identifier id) {
        String path = "assets/" + id.getNamespace() + "/" + id.getPath();
        try (InputStream in = GuiGraphicsExtractor.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? Optional.empty() : Optional.ofNullable(ImageIO.read(in));
        } catch (IOException e) {
            return Optional.empty();
        }
    }

    private record Tooltip(Font font, List<Component> lines, int x, int y) {
    }
}
