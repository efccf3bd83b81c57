// Stand-in for the game's GuiGraphicsExtractor: records drawn text, sprites and items as lines instead of drawing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    public final List<String> drawn = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void drawString(Font font, FormattedCharSequence text, int x, int y, int colour, boolean shadow) {
        StringBuilder plain = new StringBuilder();
        text.accept((position, style, codePoint) -> plain.appendCodePoint(codePoint) != null);
        // Colour, shadow and style are dropped, and x,y are logged as given, without the pose
        // transform that item applies.
        drawn.add(String.format(Locale.ROOT, "text %s (%d,%d)", plain, x, y));
    }

    public void item(ItemStack stack, int x, int y) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        drawn.add(String.format(Locale.ROOT, "item %s (%.0f,%.0f) scale %.2f", BuiltInRegistries.ITEM.getKey(stack.getItem()), at.x, at.y, pose.m00()));
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        blitSprite(pipeline, sprite, x, y, width, height, -1);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int argb) {
        drawn.add(String.format(Locale.ROOT, "sprite %s %s (%d,%d) %dx%d tint=#%08X", sprite, pipeline, x, y, width, height, argb));
    }

    /** Builds one text line per component and shows the tooltip. */
    public void setTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        List<ClientTooltipComponent> components = new ArrayList<>();
        for (Component line : lines) components.add(new ClientTextTooltip(line.getVisualOrderText()));
        setTooltipForNextFrameInternal(font, components, x, y);
    }

    /** There is no later frame here: the tooltip is drawn at once, each line's text and then its image. */
    public void setTooltipForNextFrameInternal(Font font, List<ClientTooltipComponent> components, int x, int y) {
        // No background, offset or screen clamping; lines start at the given x,y with no extra gap
        // after the first line, unlike the game.
        for (ClientTooltipComponent component : components) {
            int width = component.getWidth(font), height = component.getHeight(font);
            component.extractText(this, font, x, y);
            component.extractImage(font, x, y, width, height, this);
            y += height;
        }
    }
}
