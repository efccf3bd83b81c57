/*
 * After every Entity.move completes, server players are passed to UtilityEffects with the movement
 * vector that move was given. This lets sticky wall motion use the position and collision state
 * the move left behind. Other entities are not affected.
 */
package sollania.eae.mixin;

import sollania.eae.consume.UtilityEffects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
abstract class StickyWallCollisionMixin {
    @Inject(method = "move", at = @At("TAIL"))
    private void eae$applyStickyAfterWallCollision(
            MoverType moverType,
            Vec3 movement,
            CallbackInfo info
    ) {
        if ((Object) this instanceof ServerPlayer player) {
            UtilityEffects.applyStickyWallMotionDuringCollision(player, movement);
        }
    }
}
