/*
 * Adds extra name lines above a player's nametag. When the render state is extracted, a player's
 * state gets the added-name components from its data component, and any other entity gets an empty
 * list. After vanilla submits the name display, the stored lines are submitted as further nametags
 * stacked above it, using the same pose stack and camera. The submit hook reads only what the
 * extract hook stored on the state.
 */
package sollania.eae.client.mixin;

import sollania.eae.client.render.AddedNameRenderState;
import sollania.eae.component.EaeDataComponents;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityRenderer.class)
abstract class EntityRendererAddedNameMixin {
    /**
     * Height of one nametag line in pose-stack units; it is used both to skip past vanilla's lines
     * and to step between added lines.
     */
    private static final float EAE_NAMETAG_LINE_HEIGHT = 0.25875F;

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void eae$captureAddedNameLines(
        Entity entity,
        EntityRenderState state,
        float partialTicks,
        CallbackInfo info
    ) {
        // The cast throws ClassCastException for any state that does not implement
        // AddedNameRenderState.
        AddedNameRenderState addedNameState = (AddedNameRenderState) state;
        if (entity instanceof Player) {
            addedNameState.eae$setAddedNameLines(EaeDataComponents.addedNames(entity).names());
            return;
        }
        // Non-player entities store an empty list, which makes the submit hook return early.
        addedNameState.eae$setAddedNameLines(List.of());
    }

    @Inject(
        method = "submitNameDisplay(Lnet/minecraft/client/renderer/entity/state/EntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;I)V",
        at = @At("TAIL")
    )
    private void eae$submitAddedNameLines(
        EntityRenderState state,
        PoseStack poseStack,
        SubmitNodeCollector submitNodeCollector,
        CameraRenderState camera,
        int offset,
        CallbackInfo info
    ) {
        List<Component> lines = ((AddedNameRenderState) state).eae$getAddedNameLines();
        // Added lines stack on the vanilla name tag, so nothing is drawn when there are no lines
        // or no name tag.
        if (lines.isEmpty() || state.nameTag == null) {
            return;
        }

        poseStack.pushPose();
        // Vanilla draws one line for the name, plus one more when score text is present; with a
        // score line the start offset is 0.25875 * 2 = 0.5175.
        int existingLineCount = state.scoreText == null ? 1 : 2;
        poseStack.translate(0.0F, EAE_NAMETAG_LINE_HEIGHT * existingLineCount, 0.0F);
        // Walks the list from last to first while moving upward, so the last entry sits just above
        // vanilla's lines and the first ends on top; with lines [A, B] and no score, B is at
        // 0.25875 and A at 0.5175.
        for (int index = lines.size() - 1; index >= 0; index--) {
            submitNodeCollector.submitNameTag(
                poseStack,
                state.nameTagAttachment,
                offset,
                lines.get(index),
                !state.isDiscrete,
                state.lightCoords,
                camera
            );
            poseStack.translate(0.0F, EAE_NAMETAG_LINE_HEIGHT, 0.0F);
        }
        // Popping undoes the start offset and every per-line translate, so the pose stack is back
        // as vanilla left it.
        poseStack.popPose();
    }
}
