// Stand-in for the game's AvatarRenderer: renders a player-like entity (with its name tag) and its first-person arm.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;

public class AvatarRenderer<A extends Avatar & ClientAvatarEntity> extends LivingEntityRenderer<A, AvatarRenderState, PlayerModel> {
    public static final Identifier DEFAULT_SKIN = Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png");

    public AvatarRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel(), 0.5F);
    }

    @Override
    public AvatarRenderState createRenderState() {
        return new AvatarRenderState();
    }

    @Override
    public Identifier getTextureLocation(AvatarRenderState state) {
        // Every avatar gets the default wide skin here, while the game returns the avatar's own
        // skin texture.
        return DEFAULT_SKIN;
    }

    /** Players show their name tag, as other players see them. */
    @Override
    public void extractRenderState(A entity, AvatarRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.nameTag = entity.getDisplayName();
        state.scoreText = null;
    }

    public void renderRightHand(PoseStack poseStack, SubmitNodeCollector collector, int light, Identifier skin, boolean sleeveVisible) {
        renderHand(poseStack, collector, light, skin, model.rightArm, sleeveVisible);
    }

    private void renderHand(PoseStack poseStack, SubmitNodeCollector collector, int light, Identifier skin, ModelPart arm, boolean sleeveVisible) {
        arm.xRot = arm.zRot = 0.0F;
        // sleeveVisible is ignored here, while the game's version shows or hides the sleeve with
        // it.
        collector.submitModelPart(arm, poseStack, RenderTypes.entityTranslucent(skin, true), light, OverlayTexture.NO_OVERLAY, null, -1, null);
    }
}
