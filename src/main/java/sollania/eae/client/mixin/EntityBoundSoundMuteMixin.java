/*
 * Stops sounds attached to an entity from playing while that entity is sculk-muted, by forcing
 * canPlaySound to return false at its start.
 */
package sollania.eae.client.mixin;

import sollania.eae.consume.UtilityEffects;

import net.minecraft.client.resources.sounds.EntityBoundSoundInstance;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityBoundSoundInstance.class)
// Silences sounds bound to an entity that is sculk-muted.
abstract class EntityBoundSoundMuteMixin {
	@Shadow @Final
	private Entity entity;

	@Inject(method = "canPlaySound", at = @At("HEAD"), cancellable = true)
	private void eae$muteSculkMutedEntitySound(CallbackInfoReturnable<Boolean> callbackInfo) {
		// Returning false at HEAD skips vanilla's checks entirely; when the entity is not muted,
		// the method runs unchanged.
		if (UtilityEffects.isSculkMuted(this.entity)) {
			callbackInfo.setReturnValue(false);
		}
	}
}
