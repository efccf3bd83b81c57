/*
 * Silences entities that UtilityEffects reports as sculk-muted. For them, isSilent returns true
 * and playSound(SoundEvent, float, float) is cancelled before any sound plays. Both hooks use
 * require = 0, so a missing target method does not stop the mixin from loading.
 */
package sollania.eae.mixin;

import sollania.eae.consume.UtilityEffects;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
abstract class EntitySoundMuteMixin {
    @Inject(method = "isSilent", at = @At("HEAD"), cancellable = true, require = 0)
    private void eae$reportSculkSilence(CallbackInfoReturnable<Boolean> result) {
        if (UtilityEffects.isSculkMuted((Entity) (Object) this)) {
            result.setReturnValue(true);
        }
    }

    /**
     * The descriptor selects the overload taking a SoundEvent, a volume and a pitch and returning
     * void.
     */
    @Inject(method = "playSound(Lnet/minecraft/sounds/SoundEvent;FF)V", at = @At("HEAD"), cancellable = true, require = 0)
    private void eae$muteSculkSilencedEntity(
            SoundEvent sound,
            float volume,
            float pitch,
            CallbackInfo info
    ) {
        if (UtilityEffects.isSculkMuted((Entity) (Object) this)) {
            info.cancel();
        }
    }
}
