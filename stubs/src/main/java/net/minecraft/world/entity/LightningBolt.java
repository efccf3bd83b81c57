// Stand-in for the game's LightningBolt: thunders, then hurts and ignites living entities close by, and is gone after two ticks.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Strikes once; unlike the game, it places no fire, charges no creepers, converts no mobs, and
 * plays thunder at a fixed pitch.
 */
public class LightningBolt extends Entity {
    private int life = 2;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    @Override
    public void tick() {
        super.tick();
        if (life == 2 && level() instanceof ServerLevel server) {
            server.playSound(null, getX(), getY(), getZ(), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 10000.0F, 0.8F);
            AABB area = new AABB(getX() - 3, getY() - 3, getZ() - 3, getX() + 3, getY() + 9, getZ() + 3);
            for (LivingEntity entity : server.getEntitiesOfClass(LivingEntity.class, area, Entity::isAlive)) {
                entity.igniteForTicks(160);
                entity.hurtServer(server, damageSources().lightningBolt(), 5.0F);
            }
        }
        if (--life < 0) discard();
    }
}
