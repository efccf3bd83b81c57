/*
 * Cancels LivingEntity's secondary hurt sound for players that UtilityEffects reports as
 * sculk-muted. Other living entities are untouched. Through require = 0, the mixin still loads if
 * playSecondaryHurtSound is absent.
 */
package sollania.eae.mixin;

import sollania.eae.consume.UtilityEffects;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
abstract class LivingEntitySecondarySoundMuteMixin {
    @Inject(method = "playSecondaryHurtSound", at = @At("HEAD"), cancellable = true, require = 0)
    private void eae$muteSecondaryPlayerHurtSound(DamageSource source, CallbackInfo info) {
        if ((Object) this instanceof Player player && UtilityEffects.isSculkMuted(player)) {
            info.cancel();
        }
    }
}
