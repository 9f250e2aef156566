// Stand-in for Minecraft's Font (the real one is not served by any registry): text metrics from an AWT font at GUI scale.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;

import net.minecraft.network.chat.Component;

public class Font {
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);
    public final int lineHeight = 9;
    private final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);

    static {
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * Widths come from AWT, not Minecraft's glyphs.
     */
    public int width(String text) {
        return (int) Math.ceil(awtFont.getStringBounds(text, CONTEXT).getWidth());
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public java.awt.Font awtFont() {
        return awtFont;
    }
}
