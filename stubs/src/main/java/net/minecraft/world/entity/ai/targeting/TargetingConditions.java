// Stand-in for the game's TargetingConditions: can one living entity pick another as a target.
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Unlike the game, its test skips sight, team and armour checks and the two-block minimum range.
 */
public class TargetingConditions {
    private double range = -1.0;

    public static TargetingConditions forCombat() { return new TargetingConditions(); }

    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }

    public boolean test(ServerLevel level, LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !target.isAlive() || target.isSpectator()) return false;
        if ((target.isInvulnerable() || target instanceof Player player && player.isCreative())) return false;
        if (range > 0.0) {
            double visible = range * (target.isInvisible() ? 0.07 : 1.0);
            return attacker.distanceToSqr(target.getX(), target.getY(), target.getZ()) <= visible * visible;
        }
        return true;
    }
}
