// Stand-in for the game's LivingEntityRenderer: a model plus layers, posed from the extracted living state.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends PlayerModel>
        extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {
    protected final M model;
    protected final List<RenderLayer<S, M>> layers = new ArrayList<>();

    /**
     * The shadow radius is ignored here; the game keeps it for the entity's shadow.
     */
    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
    }

    protected final boolean addLayer(RenderLayer<S, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    public abstract Identifier getTextureLocation(S state);

    @Override
    public void extractRenderState(T entity, S state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.yRot = entity.getYRot();
        state.xRot = entity.getXRot();
        state.pose = entity.getPose();
        // Always false and null here; the game sets upside-down from the entity's name and the bed
        // orientation from where it sleeps, so the flipped and lying branches of submit need other
        // code to set these fields.
        state.isUpsideDown = false;
        state.bedOrientation = null;
    }

    /** Turns to the body yaw (lying flat when sleeping, flipped when upside down), then submits the model and each layer. */
    @Override
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        if (state.pose == Pose.SLEEPING && state.bedOrientation != null) {
            poseStack.mulPose(Axis.YP.rotationDegrees(-state.bedOrientation.toYRot()));
            poseStack.mulPose(Axis.ZP.rotationDegrees(90.0F));
        } else {
            // Turns by the entity's yaw; the game turns by the body yaw, which can differ from the
            // head's.
            poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - state.yRot));
        }
        if (state.isUpsideDown) {
            poseStack.translate(0.0F, 1.9F, 0.0F);
            poseStack.mulPose(Axis.ZP.rotationDegrees(180.0F));
        }
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        model.setupAnim(state);
        collector.submitModelPart(model.root(), poseStack, RenderTypes.entityTranslucent(getTextureLocation(state), true),
                state.lightCoords, OverlayTexture.NO_OVERLAY, null, -1, null);
        for (RenderLayer<S, M> layer : layers) layer.submit(poseStack, collector, state.lightCoords, state, state.yRot, state.xRot);
        poseStack.popPose();
        super.submit(state, poseStack, collector, camera);
    }
}
