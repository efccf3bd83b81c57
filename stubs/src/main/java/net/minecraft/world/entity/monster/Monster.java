// Stand-in for the game's Monster: a hostile mob that picks the nearest player it can detect as its target.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Monster extends Mob {
    private static final double FOLLOW_RANGE = 16.0;

    public Monster(EntityType<? extends Monster> type, Level level) { super(type, level); }

    protected boolean seeksPlayers() { return true; }

    @Override
    public SoundSource getSoundSource() { return SoundSource.HOSTILE; }

    @Override
    public void tick() {
        super.tick();
        // This stub chooses the target itself every 10 ticks, taking the nearest detectable player
        // within 16 blocks; in the game, each mob's targeting goals choose targets.
        if (seeksPlayers() && isAlive() && tickCount % 10 == 0 && level() instanceof ServerLevel server) {
            TargetingConditions conditions = TargetingConditions.forCombat().range(FOLLOW_RANGE);
            Player nearest = null;
            for (Player player : server.players()) {
                if (conditions.test(server, this, player) && (nearest == null || distanceToSqr(player) < distanceToSqr(nearest))) nearest = player;
            }
            setTarget(nearest);
        }
    }
}
