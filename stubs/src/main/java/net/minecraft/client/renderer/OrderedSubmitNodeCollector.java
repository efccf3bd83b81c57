// Stand-in for the game's OrderedSubmitNodeCollector: the submissions that the mod and the stand-in renderers make.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/**
 * Only four kinds of submission are declared; the game's interface has more, such as whole models,
 * text and shadows.
 */
public interface OrderedSubmitNodeCollector {
    void submitModelPart(ModelPart part, PoseStack poseStack, RenderType type, int light, int overlay,
            @Nullable TextureAtlasSprite sprite, int tint, ModelFeatureRenderer.@Nullable CrumblingOverlay crumbling);

    void submitCustomGeometry(PoseStack poseStack, RenderType type, SubmitNodeCollector.CustomGeometryRenderer renderer);

    void submitNameTag(PoseStack poseStack, @Nullable Vec3 attachment, int offset, Component text, boolean seeThrough, int light, CameraRenderState camera);

    void submitItem(PoseStack poseStack, Identifier model, ItemDisplayContext context, int light, int overlay, int outline);
}
