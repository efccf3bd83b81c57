// Stand-in for the game's ItemEntity: a dropped stack that falls, can be picked up after a delay, and despawns.
package net.minecraft.world.entity.item;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Falls, despawns and is picked up; unlike the game, stacks never merge, ground friction is fixed
 * at 0.6, landing items don't bounce, and pickup ignores owner and thrower.
 */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { item = stack; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    @Override
    public Component getName() { return item.getHoverName(); }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0 && pickupDelay != Short.MAX_VALUE) pickupDelay--;
        move(MoverType.SELF, getDeltaMovement());
        Vec3 motion = getDeltaMovement();
        double friction = onGround() ? 0.6 * 0.98 : 0.98;
        setDeltaMovement(motion.x * friction, (motion.y - 0.04) * 0.98, motion.z * friction);
        if (item.isEmpty() || ++age >= 6000) {
            discard();
            return;
        }
        if (!level().isClientSide() && pickupDelay == 0) {
            for (Player player : level().players()) {
                if (player.isAlive() && !player.isSpectator() && player.getBoundingBox().inflate(1.0, 0.5, 1.0).intersects(getBoundingBox())) playerTouch(player);
            }
        }
    }

    public void playerTouch(Player player) {
        if (pickupDelay > 0 || item.isEmpty()) return;
        int before = item.getCount();
        player.getInventory().add(item);
        if (item.getCount() < before) player.playSound(SoundEvents.ITEM_PICKUP, 0.2F, 1.0F);
        if (item.isEmpty()) discard();
    }
}
