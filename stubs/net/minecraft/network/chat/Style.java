// Stand-in for Minecraft's Style (the real one is not served by any registry): the color and formats of a text component.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

/**
 * Keeps only a color and a set of formats; unlike Minecraft's Style, getColor gives a plain RGB
 * Integer, not a TextColor.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class));

    @Nullable
    private final Integer color;
    private final Set<ChatFormatting> formats;

    private Style(@Nullable Integer color, Set<ChatFormatting> formats) {
        this.color = color;
        this.formats = formats;
    }

    @Nullable
    public Integer getColor() {
        return color;
    }

    public Style withColor(int rgb) {
        return new Style(rgb & 0xFFFFFF, formats);
    }

    public Style applyFormat(ChatFormatting format) {
        if (format == ChatFormatting.RESET) {
            return EMPTY;
        }
        if (format.isColor()) {
            return new Style(format.getColor(), formats);
        }
        Set<ChatFormatting> newFormats = EnumSet.noneOf(ChatFormatting.class);
        newFormats.addAll(formats);
        newFormats.add(format);
        return new Style(color, newFormats);
    }
}
