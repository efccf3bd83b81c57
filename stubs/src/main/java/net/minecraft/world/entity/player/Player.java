// Stand-in for the game's Player: profile, inventory (main hand = selected slot), abilities, food, cooldowns, dropping items.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends Avatar {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityTypes.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.id();
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public FoodData getFoodData() { return foodData; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public boolean isCreative() { return abilities.instabuild; }
    /**
     * This stub checks only instant building, while the game also requires the player's permission
     * level to be at least 2.
     */
    public boolean canUseGameMasterBlocks() { return abilities.instabuild; }

    @Override
    public Component getName() { return Component.literal(gameProfile.name()); }

    @Override
    public float getEyeHeight() { return 1.62F * getScale(); }

    @Override
    public SoundSource getSoundSource() { return SoundSource.PLAYERS; }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.PLAYER_HURT; }

    @Override
    protected SoundEvent getSecondaryHurtSound(DamageSource source) {
        return source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.LAVA) ? SoundEvents.PLAYER_HURT_ON_FIRE : null;
    }

    @Override
    public boolean isInvulnerableTo(net.minecraft.server.level.ServerLevel level, DamageSource source) {
        return super.isInvulnerableTo(level, source) || (abilities.invulnerable || isSpectator()) && !source.bypassesInvulnerability();
    }

    // The main hand is the selected hotbar slot.
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) { return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot); }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.getSelectedSlot(), stack);
        else super.setItemSlot(slot, stack);
    }

    public boolean addItem(ItemStack stack) { return inventory.add(stack); }

    public void awardStat(Stat<?> stat) { awardStat(stat, 1); }

    public void awardStat(Stat<?> stat, int amount) {}

    /** Throws the stack from eye height along the view (or randomly), pickable after 40 ticks. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        Vec3 look = getLookAngle();
        item.setDeltaMovement(throwRandomly ? new Vec3(getRandom().nextFloat() * 0.5 - 0.25, 0.2, getRandom().nextFloat() * 0.5 - 0.25)
                : new Vec3(look.x * 0.3, look.y * 0.3 + 0.1, look.z * 0.3));
        level().addFreshEntity(item);
        return item;
    }

    /**
     * This stub always drops everything, while the game keeps the inventory when the keepInventory
     * rule is on and first destroys items cursed with vanishing.
     */
    @Override
    protected void dropAllDeathLoot(DamageSource source) { inventory.dropAll(); }

    @Override
    public void tick() {
        noPhysics = isSpectator();
        super.tick();
        if (!level().isClientSide() && isAlive()) {
            foodData.tick(this);
            // Cooldowns count down only on the server in this stub, while the game's Player ticks
            // them on both sides.
            cooldowns.tick();
        }
    }
}
