// Stand-in for the game's Arrow: a shot arrow that flies with gravity, hurts the first living entity it hits or sticks in a block.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Arrow extends Entity {
    private Entity owner;
    private ItemStack pickup = ItemStack.EMPTY;
    private boolean inGround;
    private int life;

    public Arrow(EntityType<? extends Arrow> type, Level level) { super(type, level); }

    /**
     * The weapon argument is ignored in this stub, while the game's arrow keeps the weapon and
     * applies its enchantments.
     */
    public Arrow(Level level, LivingEntity owner, ItemStack pickup, ItemStack weapon) {
        this(EntityTypes.ARROW, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        this.pickup = pickup.copy();
    }

    public void setOwner(Entity owner) { this.owner = owner; }

    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z).normalize().add(random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy);
        Vec3 motion = direction.scale(velocity);
        setDeltaMovement(motion);
        setYRot((float) Math.toDegrees(Math.atan2(motion.x, motion.z)));
        setXRot((float) Math.toDegrees(Math.atan2(motion.y, motion.horizontalDistance())));
    }

    @Override
    public void tick() {
        super.tick();
        if (inGround) {
            if (++life >= 1200) discard();
            for (Player player : level().players()) {
                if (!pickup.isEmpty() && player.getBoundingBox().inflate(1.0).intersects(getBoundingBox()) && player.getInventory().add(pickup.copy())) discard();
            }
            return;
        }
        Vec3 motion = getDeltaMovement();
        if (level() instanceof ServerLevel server) {
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().expandTowards(motion).inflate(0.3),
                    e -> e.isAlive() && (e != owner || tickCount > 5))) {
                target.hurtServer(server, damageSources().arrow(this, owner), (float) Math.ceil(motion.length() * 2.0));
                discard();
                return;
            }
        }
        move(MoverType.SELF, motion);
        if (horizontalCollision || verticalCollision) {
            inGround = true;
            setDeltaMovement(Vec3.ZERO);
        } else {
            setDeltaMovement(motion.scale(0.99).add(0.0, -0.05, 0.0));
        }
    }
}
