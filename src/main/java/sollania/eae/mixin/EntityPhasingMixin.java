/*
 * Lets players holding the phasing effect pass through blocks and ignore fluids. The move hooks,
 * at head and at return, set noPhysics and clear the on-ground flag. collide returns the requested
 * movement unchanged, and the fluid queries report no water, lava, eye submersion or fluid height.
 * Non-players, and players without the effect, keep normal behaviour in every hook.
 */
package sollania.eae.mixin;

import sollania.eae.consume.StatusEffects;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
abstract class EntityPhasingMixin {
    @Inject(method = "move", at = @At("HEAD"))
    private void eae$beginPhaseMove(MoverType moverType, Vec3 delta, CallbackInfo info) {
        eae$setPhaseState();
    }

    /**
     * Runs again after the move, so the player leaves move with noPhysics set and off the ground,
     * whatever the move body changed.
     */
    @Inject(method = "move", at = @At("RETURN"))
    private void eae$finishPhaseMove(MoverType moverType, Vec3 delta, CallbackInfo info) {
        eae$setPhaseState();
    }

    @Inject(method = "collide", at = @At("HEAD"), cancellable = true)
    private void eae$bypassPhaseCollision(Vec3 movement, CallbackInfoReturnable<Vec3> callback) {
        if (eae$isPhasing()) {
            // Returning the movement unchanged lets the full delta apply, with no block clipping.
            callback.setReturnValue(movement);
        }
    }

    @Inject(method = "updateFluidInteraction", at = @At("HEAD"), cancellable = true)
    private void eae$skipPhaseFluidInteraction(CallbackInfoReturnable<Boolean> callback) {
        if (eae$isPhasing()) {
            callback.setReturnValue(false);
        }
    }

    @Inject(method = {"isInWater", "isInLava"}, at = @At("HEAD"), cancellable = true)
    private void eae$ignorePhaseFluidFlags(CallbackInfoReturnable<Boolean> callback) {
        if (eae$isPhasing()) {
            callback.setReturnValue(false);
        }
    }

    @Inject(method = "isEyeInFluid", at = @At("HEAD"), cancellable = true)
    private void eae$ignorePhaseEyeFluid(TagKey<Fluid> fluid, CallbackInfoReturnable<Boolean> callback) {
        if (eae$isPhasing()) {
            callback.setReturnValue(false);
        }
    }

    @Inject(method = "getFluidHeight", at = @At("HEAD"), cancellable = true)
    private void eae$ignorePhaseFluidHeight(TagKey<Fluid> fluid, CallbackInfoReturnable<Double> callback) {
        if (eae$isPhasing()) {
            // A height of 0 reports the player as not submerged in the queried fluid.
            callback.setReturnValue(0.0D);
        }
    }

    private void eae$setPhaseState() {
        Entity entity = (Entity) (Object) this;
        if (eae$isPhasing()) {
            // The cast is reached only after eae$isPhasing has confirmed the entity is a Player.
            Player player = (Player) entity;
            player.noPhysics = true;
            player.setOnGround(false);
        }
    }

    private boolean eae$isPhasing() {
        Entity entity = (Entity) (Object) this;
        return entity instanceof Player player && player.hasEffect(StatusEffects.PHASING);
    }
}
