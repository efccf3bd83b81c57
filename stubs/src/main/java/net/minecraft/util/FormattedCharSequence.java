// Stand-in for the game's FormattedCharSequence: a sequence of styled code points fed to a sink.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence codepoint(int codePoint, Style style) {
        return sink -> sink.accept(0, style, codePoint);
    }

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0, position = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
                if (!sink.accept(position++, style, text.codePointAt(i))) return false;
            }
            return true;
        };
    }
}
