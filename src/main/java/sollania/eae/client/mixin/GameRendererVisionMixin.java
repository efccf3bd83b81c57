/*
 * Hooks the game renderer for two client-side visual effects. Around the first-person hand render,
 * it pushes a dye-tint marker color onto DyeTintRenderContext and pops it on return. The color is
 * computed from the local player's DYE_TINT effect. Before vanilla picks a post-processing effect
 * for the camera entity, it forces a shader when the local player has OCTOVISION, ENDERVISION or
 * both. It does this by writing the shadowed postEffectId and effectActive fields and skipping the
 * rest of vanilla's method.
 */
package sollania.eae.client.mixin;

import sollania.eae.client.render.DyeTintPalette;
import sollania.eae.client.render.DyeTintRenderContext;
import sollania.eae.consume.StatusEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix4fc;
import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
abstract class GameRendererVisionMixin {
    /**
     * Post effect used when both vision effects are active at once, under the mod's own namespace.
     */
    private static final Identifier COMBINED_VISION =
        Identifier.fromNamespaceAndPath("eat-absolutely-everything", "octovision_endervision");

    /**
     * Shadowed so the hook can set the post effect directly; the name and type must match the
     * vanilla field.
     */
    @Shadow
    private @Nullable Identifier postEffectId;

    @Shadow
    private boolean effectActive;

    @Inject(method = "renderItemInHand", at = @At("HEAD"))
    private void eae$beginFirstPersonCosmeticTint(
        CameraRenderState cameraState,
        float partialTicks,
        Matrix4fc projectionMatrix,
        CallbackInfo info
    ) {
        // With no local player, dyeEffect is null too, and both nulls are passed on to the palette
        // as they are.
        LocalPlayer player = Minecraft.getInstance().player;
        MobEffectInstance dyeEffect = player == null
            ? null
            : player.getEffect(StatusEffects.DYE_TINT);

        // The HEAD hook pushes unconditionally, so each push has a matching pop in the RETURN
        // hook.
        DyeTintRenderContext.push(DyeTintPalette.playerShaderMarkerArgb(player, dyeEffect, partialTicks));
    }

    @Inject(method = "renderItemInHand", at = @At("RETURN"))
    private void eae$endFirstPersonCosmeticTint(
        CameraRenderState cameraState,
        float partialTicks,
        Matrix4fc projectionMatrix,
        CallbackInfo info
    ) {
        DyeTintRenderContext.pop();
    }

    @Inject(method = "checkEntityPostEffect", at = @At("HEAD"), cancellable = true)
    private void eae$applyVisionEffects(@Nullable Entity cameraEntity, CallbackInfo info) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Applies only when the camera entity is the local player or none is given; any other
        // camera entity leaves vanilla's choice alone.
        if (player == null || !(cameraEntity == null || cameraEntity == player)) {
            return;
        }

        boolean octovision = player.hasEffect(StatusEffects.OCTOVISION);
        boolean endervision = player.hasEffect(StatusEffects.ENDERVISION);
        // With neither effect active, vanilla chooses the post effect as usual.
        if (!octovision && !endervision) {
            return;
        }

        // Both effects select the combined shader, octovision alone selects vanilla's "spider"
        // shader, and endervision alone selects vanilla's "invert" shader.
        postEffectId = octovision && endervision
            ? COMBINED_VISION
            : octovision
                ? Identifier.withDefaultNamespace("spider")
                : Identifier.withDefaultNamespace("invert");
        effectActive = true;
        // Cancelling skips the rest of vanilla's method, which would otherwise choose or clear the
        // post effect for this entity.
        info.cancel();
    }
}
