/*
 * Lets client configuration rename this mod's status effects. For effects registered under the
 * "eat-absolutely-everything" namespace, getDisplayName returns
 * EatAbsolutelyEverythingClient.statusDisplayName when that is non-null. Otherwise vanilla's name
 * is used.
 */
package sollania.eae.client.mixin;

import sollania.eae.client.EatAbsolutelyEverythingClient;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MobEffect.class)
public abstract class MobEffectDisplayNameMixin {
    @Inject(method = "getDisplayName", at = @At("HEAD"), cancellable = true)
    private void eae$useConfiguredDisplayName(CallbackInfoReturnable<Component> cir) {
        MobEffect effect = (MobEffect) (Object) this;
        var effectId = BuiltInRegistries.MOB_EFFECT.getKey(effect);
        // Effects from any other namespace keep vanilla's name without the configuration being
        // consulted.
        if (!effectId.getNamespace().equals("eat-absolutely-everything")) {
            return;
        }

        var configured = EatAbsolutelyEverythingClient.statusDisplayName(effectId);
        if (configured != null) {
            cir.setReturnValue(configured);
        }
    }
}
