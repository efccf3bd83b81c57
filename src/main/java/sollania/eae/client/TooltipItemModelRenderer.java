/*
 * Draws small item models inside text tooltips wherever the model marker appears. While a tooltip
 * is built, beginTooltip clears the shared static queue and queue appends copies of stacks in
 * marker order; wrap then empties the queue, hands the stacks out in order to each text line by
 * counting its markers, and wraps those lines. The wrapper keeps the line's size and text and,
 * after the text, draws a half-scale item at the horizontal offset of each marker. The queue calls
 * for a tooltip must therefore come before its wrap.
 */
package sollania.eae.client;

import sollania.eae.client.mixin.ClientTextTooltipAccessor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;

public final class TooltipItemModelRenderer {
    public static final char MODEL_MARKER = '\uE101';
    private static final float MODEL_SCALE = 0.5F;
    /**
     * Holds the stacks for the tooltip being built; wrap takes them all and leaves this empty.
     */
    private static final Deque<ItemStack> PENDING_MODELS = new ArrayDeque<>();

    private TooltipItemModelRenderer() {
    }

    public static void beginTooltip() {
        PENDING_MODELS.clear();
    }

    public static void queue(ItemStack stack) {
        // A copy is stored so changes made later to the caller's stack do not alter what is drawn.
        PENDING_MODELS.addLast(stack.copy());
    }

    public static List<ClientTooltipComponent> wrap(List<ClientTooltipComponent> components) {
        if (PENDING_MODELS.isEmpty()) {
            return components;
        }

        Deque<ItemStack> available = new ArrayDeque<>(PENDING_MODELS);
        PENDING_MODELS.clear();
        List<ClientTooltipComponent> wrapped = new ArrayList<>(components.size());
        for (ClientTooltipComponent component : components) {
            if (component instanceof ClientTextTooltip textTooltip) {
                FormattedCharSequence text = ((ClientTextTooltipAccessor) textTooltip).eae$getText();
                int markerCount = markerCount(text);
                if (markerCount == 0) {
                    wrapped.add(component);
                    continue;
                }
                List<ItemStack> lineModels = new ArrayList<>(markerCount);
                // A line with more markers than remaining stacks gets a shorter list, and its
                // extra markers are drawn without a model.
                for (int index = 0; index < markerCount && !available.isEmpty(); index++) {
                    lineModels.add(available.removeFirst());
                }
                wrapped.add(new ItemModelTooltipLine(component, text, List.copyOf(lineModels)));
                continue;
            }
            wrapped.add(component);
        }
        return List.copyOf(wrapped);
    }

    private static int markerCount(FormattedCharSequence text) {
        int[] count = {0};
        text.accept((position, style, codePoint) -> {
            if (codePoint == MODEL_MARKER) {
                count[0]++;
            }
            return true;
        });
        return count[0];
    }

    private record ItemModelTooltipLine(
            ClientTooltipComponent delegate,
            FormattedCharSequence text,
            List<ItemStack> models
    ) implements ClientTooltipComponent {
        @Override
        public int getHeight(Font font) {
            return delegate.getHeight(font);
        }

        @Override
        public int getWidth(Font font) {
            return delegate.getWidth(font);
        }

        @Override
        public void extractText(GuiGraphicsExtractor graphics, Font font, int x, int y) {
            delegate.extractText(graphics, font, x, y);
        }

        @Override
        public void extractImage(Font font, int x, int y, int width, int height, GuiGraphicsExtractor graphics) {
            // The line's own image is drawn first, then models are placed over it; cursor sums the
            // width of each code point in its style, giving each marker's left offset.
            delegate.extractImage(font, x, y, width, height, graphics);
            int[] cursor = {0};
            int[] modelIndex = {0};
            text.accept((position, style, codePoint) -> {
                if (codePoint == MODEL_MARKER && modelIndex[0] < models.size()) {
                    ItemStack stack = models.get(modelIndex[0]++);
                    if (!stack.isEmpty()) {
                        Matrix3x2fStack pose = graphics.pose();
                        pose.pushMatrix();
                        try {
                            // Moves to the marker's left edge and halves the scale, so the item
                            // drawn at the origin fits within a text line.
                            pose.translate(x + cursor[0], y);
                            pose.scale(MODEL_SCALE);
                            graphics.item(stack, 0, 0);
                        } finally {
                            pose.popMatrix();
                        }
                    }
                }
                cursor[0] += font.width(FormattedCharSequence.codepoint(codePoint, style));
                return true;
            });
        }
    }
}
