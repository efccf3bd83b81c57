// Stand-in for the game's CustomHeadLayer: only the transform that places a worn head item.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

public final class CustomHeadLayer {
    private CustomHeadLayer() {}

    /** From the head pivot to the centre of the head, turned to face forward, scaled to the head's size. */
    public static void translateToHead(PoseStack poseStack, Transforms transforms) {
        poseStack.translate(0.0F, -0.25F + transforms.yOffset(), 0.0F);
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
        poseStack.scale(transforms.scale(), -transforms.scale(), -transforms.scale());
    }

    public record Transforms(float yOffset, float scale) {
        public static final Transforms DEFAULT = new Transforms(0.0F, 0.625F);
    }
}
