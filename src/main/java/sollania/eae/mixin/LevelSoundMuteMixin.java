package sollania.eae.mixin;

import sollania.eae.consume.UtilityEffects;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Level.class)
abstract class LevelSoundMuteMixin {
    /**
     * Cancels positional level sounds made inside a sculk-muted player's enlarged hitbox, such as
     * the note block and roulette sounds. require = 0 makes this injection optional.
     */
    @Inject(method = "playSound(Lnet/minecraft/world/entity/Entity;DDDLnet/minecraft/sounds/SoundEvent;Lnet/minecraft/sounds/SoundSource;FF)V", at = @At("HEAD"), cancellable = true, require = 0)
    private void eae$muteSoundNearSculkSilencedPlayer(Entity except, double x, double y, double z, SoundEvent sound,
            SoundSource source, float volume, float pitch, CallbackInfo info) {
        if (UtilityEffects.isSculkMutedPlayerSoundAt((Level) (Object) this, x, y, z)) {
            info.cancel();
        }
    }
}
