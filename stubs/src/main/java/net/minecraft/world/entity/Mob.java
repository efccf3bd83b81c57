// Stand-in for the game's Mob: a living entity that can hold a target.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private LivingEntity target;

    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public void setTarget(LivingEntity target) { this.target = target; }
}
