// Stand-in for the game's Component: a text tree node (contents, style, siblings) that resolves translations on read.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.network.chat.contents.objects.ObjectInfo;
import net.minecraft.util.FormattedCharSequence;

public interface Component {
    ComponentContents getContents();

    Style getStyle();

    List<Component> getSiblings();

    /** The plain text of this node and its siblings, with translations resolved. */
    default String getString() {
        StringBuilder text = new StringBuilder(getContents().resolve());
        getSiblings().forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    default MutableComponent copy() {
        MutableComponent copy = new MutableComponent(getContents()).setStyle(getStyle());
        getSiblings().forEach(sibling -> copy.append(sibling.copy()));
        return copy;
    }

    /** Each character with the style it is drawn in (this node's style over the parent's). */
    default FormattedCharSequence getVisualOrderText() {
        return sink -> visit(sink, Style.EMPTY, new int[1]);
    }

    private boolean visit(net.minecraft.util.FormattedCharSink sink, Style parent, int[] position) {
        Style style = getStyle().applyTo(parent);
        String own = getContents().resolve();
        for (int i = 0; i < own.length(); i += Character.charCount(own.codePointAt(i))) {
            if (!sink.accept(position[0]++, style, own.codePointAt(i))) return false;
        }
        for (Component sibling : getSiblings()) if (!sibling.visit(sink, style, position)) return false;
        return true;
    }

    static MutableComponent literal(String text) { return new MutableComponent(new ComponentContents.Literal(text)); }

    static MutableComponent empty() { return new MutableComponent(ComponentContents.EMPTY); }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new ComponentContents.Translatable(key, null, args));
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(new ComponentContents.Translatable(key, fallback, args));
    }

    static MutableComponent object(ObjectInfo info, Component fallback) {
        return new MutableComponent(new ComponentContents.InlineObject(info, fallback));
    }
}
