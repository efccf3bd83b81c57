// Stand-in for the game's Font: monospace, 6 pixels a character, 9 pixels a line.
package net.minecraft.client.gui;

import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;

    public int width(FormattedCharSequence text) {
        int[] count = {0};
        text.accept((position, style, codePoint) -> ++count[0] > 0);
        return count[0] * 6;
    }
}
