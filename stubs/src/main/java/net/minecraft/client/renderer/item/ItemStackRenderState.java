// Stand-in for the game's ItemStackRenderState: the resolved item model and display context for one frame.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import org.jspecify.annotations.Nullable;

public class ItemStackRenderState {
    @Nullable Identifier model;
    ItemDisplayContext displayContext = ItemDisplayContext.NONE;

    public boolean isEmpty() {
        return model == null;
    }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        // Only a model id is passed on here, while the game's state submits each of its resolved
        // layers.
        if (model != null) collector.submitItem(poseStack, model, displayContext, light, overlay, outlineColor);
    }
}
