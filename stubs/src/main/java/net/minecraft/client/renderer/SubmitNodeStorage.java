// Stand-in for the game's SubmitNodeStorage: what the game renderer hands on; one collection an order, all writing one list of text lines.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

public class SubmitNodeStorage implements SubmitNodeCollector {
    public final List<String> submissions = new ArrayList<>();
    private final Map<Integer, SubmitNodeCollection> collections = new HashMap<>();

    @Override
    public SubmitNodeCollection order(int order) {
        // Every collection appends to the one shared list, so lines stay in call order instead of
        // being grouped by order as the game does when it draws its batches.
        return collections.computeIfAbsent(order, key -> new SubmitNodeCollection(submissions, key));
    }

    @Override
    public void submitModelPart(ModelPart part, PoseStack poseStack, RenderType type, int light, int overlay,
            @Nullable TextureAtlasSprite sprite, int tint, ModelFeatureRenderer.@Nullable CrumblingOverlay crumbling) {
        order(0).submitModelPart(part, poseStack, type, light, overlay, sprite, tint, crumbling);
    }

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
        order(0).submitCustomGeometry(poseStack, type, renderer);
    }

    @Override
    public void submitNameTag(PoseStack poseStack, @Nullable Vec3 attachment, int offset, Component text, boolean seeThrough, int light, CameraRenderState camera) {
        order(0).submitNameTag(poseStack, attachment, offset, text, seeThrough, light, camera);
    }

    @Override
    public void submitItem(PoseStack poseStack, Identifier model, ItemDisplayContext context, int light, int overlay, int outline) {
        order(0).submitItem(poseStack, model, context, light, overlay, outline);
    }
}
