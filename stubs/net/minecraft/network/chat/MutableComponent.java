// Stand-in for Minecraft's MutableComponent (the real one is not served by any registry): a component that can be styled and appended to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([-#+ 0,(]*\\d*(?:\\.\\d+)?)([a-zA-Z%])");

    @Nullable
    private final String key;
    @Nullable
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(@Nullable String key, @Nullable String text, Object[] args) {
        this.key = key;
        this.text = text;
        this.args = args;
    }

    @Nullable
    public String getKey() {
        return key;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(key == null ? text : format(Language.getInstance().getOrDefault(key)));
        for (Component sibling : siblings) {
            builder.append(sibling.getString());
        }
        return builder.toString();
    }

    /**
     * This supports any java.util.Formatter conversion with flags, width and precision; vanilla
     * translations accept only %s and %%, optionally with an n$ index, and fall back to the raw
     * translated pattern when they meet anything else.
     */
    private String format(String pattern) {
        Matcher matcher = FORMAT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        int last = 0;
        while (matcher.find()) {
            out.append(pattern, last, matcher.start());
            last = matcher.end();
            String conversion = matcher.group(3);
            if (conversion.equals("%")) {
                out.append('%');
                continue;
            }
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            // An out-of-range index leaves that specifier as written and formatting goes on, where
            // vanilla gives up on the whole pattern.
            if (index < 0 || index >= args.length) {
                out.append(matcher.group());
                continue;
            }
            Object arg = args[index] instanceof Component component ? component.getString() : args[index];
            if (conversion.equals("s") || conversion.equals("S")) {
                out.append(String.valueOf(arg));
                continue;
            }
            try {
                out.append(String.format(Locale.ROOT, "%" + matcher.group(2) + conversion, arg));
            } catch (IllegalFormatException exception) {
                out.append(String.valueOf(arg));
            }
        }
        return out.append(pattern.substring(last)).toString();
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return Collections.unmodifiableList(siblings);
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(key, text, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String sibling) {
        return append(Component.literal(sibling));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            style = style.applyFormat(format);
        }
        return this;
    }

    public MutableComponent withStyle(Style newStyle) {
        style = newStyle;
        return this;
    }

    public MutableComponent withColor(int rgb) {
        style = style.withColor(rgb);
        return this;
    }

    @Override
    public String toString() {
        return getString();
    }
}
