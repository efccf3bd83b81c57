// Stand-in for the game's TargetingConditions: can one living entity pick another as a target.
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class TargetingConditions {
    private final boolean isCombat;
    private double range = -1.0;

    private TargetingConditions(boolean isCombat) { this.isCombat = isCombat; }

    public static TargetingConditions forCombat() { return new TargetingConditions(true); }
    public static TargetingConditions forNonCombat() { return new TargetingConditions(false); }

    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }

    public boolean test(ServerLevel level, LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !target.isAlive() || target.isSpectator()) return false;
        if (isCombat && (target.isInvulnerable() || target instanceof Player player && player.isCreative())) return false;
        if (range > 0.0) {
            double visible = range * (target.isInvisible() ? 0.07 : 1.0);
            return attacker.distanceToSqr(target.getX(), target.getY(), target.getZ()) <= visible * visible;
        }
        return true;
    }
}
