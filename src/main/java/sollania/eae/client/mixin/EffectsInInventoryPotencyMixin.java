/*
 * Alters the effect list the inventory screen draws for this mod's effects. getEffectName is cut
 * short at HEAD for any effect in the mod's namespace, so vanilla's naming never runs for them.
 * Only light emission gets an explicit level, taken from its clamped amplifier. The sprite blit in
 * extractEffects is redirected, so the dye effect's icon is drawn with the palette's status-icon
 * pipeline and colour, while every other icon passes through with the original call.
 */
package sollania.eae.client.mixin;

import sollania.eae.client.render.DyeTintPalette;
import sollania.eae.consume.StatusEffects;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.gui.screens.inventory.EffectsInInventory;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EffectsInInventory.class)
// Hides the automatic potency numeral on this mod's effects in the inventory
// and tints the dye effect icon.
abstract class EffectsInInventoryPotencyMixin {
	@Inject(method = "getEffectName", at = @At("HEAD"), cancellable = true)
	private void eae$hideAutomaticEaePotency(MobEffectInstance effect, CallbackInfoReturnable<Component> callbackInfo) {
		MobEffect mobEffect = effect.getEffect().value();
		Identifier id = BuiltInRegistries.MOB_EFFECT.getKey(mobEffect);
		// Effects from other namespaces, or ones with no registry key, fall through to vanilla
		// naming.
		if (id == null || !id.getNamespace().equals("eat-absolutely-everything")) {
			return;
		}

		// Shows the amplifier itself clamped to 0–15, the same range the renderer uses for
		// emission block light; for example, amplifier 20 shows 15.
		if (mobEffect == StatusEffects.LIGHT_EMISSION.value()) {
			callbackInfo.setReturnValue(Component.translatable(
				"effect.eat-absolutely-everything.with_level",
				mobEffect.getDisplayName(),
				Math.max(0, Math.min(15, effect.getAmplifier()))
			));
		} else {
			callbackInfo.setReturnValue(mobEffect.getDisplayName().copy());
		}
	}

	@Redirect(
		method = "extractEffects",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V")
	)
	private void eae$tintInventoryDyeIcon(
		GuiGraphicsExtractor guiGraphics,
		RenderPipeline pipeline,
		Identifier sprite,
		int x,
		int y,
		int width,
		int height
	) {
		// The dye icon is recognised by its sprite identifier and redrawn through the overload
		// that takes a colour; all other sprites reuse the intercepted arguments unchanged.
		if (sprite.equals(Hud.getMobEffectSprite(StatusEffects.DYE_TINT))) {
			guiGraphics.blitSprite(
				DyeTintPalette.STATUS_ICON_PIPELINE,
				sprite,
				x,
				y,
				width,
				height,
				DyeTintPalette.statusIconArgb(-1)
			);
		} else {
			guiGraphics.blitSprite(pipeline, sprite, x, y, width, height);
		}
	}
}
