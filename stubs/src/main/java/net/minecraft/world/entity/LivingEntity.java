// Stand-in for the game's LivingEntity: health through attributes, damage and death, absorption, mob effects, hands and item use.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Tracks health, absorption, effects, hands and item use, and ticks damage cooldown, death and
 * movement. Unlike the game, hurtServer takes no armour, enchantment or Resistance reduction off
 * the damage and fires no Fabric ALLOW_DAMAGE or ALLOW_DEATH event. Death drops no loot or
 * experience and credits no killer. Falling below the world hurts with the generic kill source
 * rather than the out-of-world one. Travel has no movement input and uses a fixed block friction
 * of 0.6.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap(Attributes.ALL, this::onAttributeUpdated);
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    protected final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorptionAmount;
    private float lastHurt;
    protected boolean dead;
    private float yHeadRot;
    public int invulnerableTime, hurtTime, deathTime;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (EquipmentSlot slot : EquipmentSlot.values()) equipment.put(slot, ItemStack.EMPTY);
        health = getMaxHealth();
    }

    // Attributes and health
    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    protected void onAttributeUpdated(AttributeInstance instance) {
        if (instance.getAttribute() == Attributes.MAX_HEALTH && health > getMaxHealth()) setHealth(getMaxHealth());
        if (instance.getAttribute() == Attributes.SCALE) refreshDimensions();
    }

    @Override
    public float getScale() { return (float) getAttributeValue(Attributes.SCALE); }

    public float getHealth() { return health; }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void setHealth(float value) { health = Math.max(0.0F, Math.min(getMaxHealth(), value)); }
    public void heal(float amount) { if (health > 0.0F) setHealth(health + amount); }
    public float getAbsorptionAmount() { return absorptionAmount; }
    public void setAbsorptionAmount(float amount) { absorptionAmount = Math.max(0.0F, amount); }
    public boolean isDeadOrDying() { return health <= 0.0F; }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) { return isRemoved() || isInvulnerable() && !source.bypassesInvulnerability(); }

    // Damage and death
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        float dealt = amount;
        boolean fullHit = invulnerableTime <= 10;
        if (!fullHit) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
        } else {
            invulnerableTime = 20;
            hurtTime = 10;
        }
        lastHurt = amount;
        float absorbed = Math.min(absorptionAmount, dealt);
        setAbsorptionAmount(absorptionAmount - absorbed);
        setHealth(health - (dealt - absorbed));
        if (fullHit) {
            playSound(getHurtSound(source), 1.0F, 1.0F);
            playSecondaryHurtSound(source);
        }
        if (isDeadOrDying()) die(source);
        else ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, dealt, false);
        return true;
    }

    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.GENERIC_HURT; }

    protected SoundEvent getSecondaryHurtSound(DamageSource source) { return null; }

    protected void playSecondaryHurtSound(DamageSource source) {
        SoundEvent sound = getSecondaryHurtSound(source);
        if (sound != null) playSound(sound, 1.0F, 1.0F);
    }

    public void die(DamageSource source) {
        if (dead || isRemoved()) return;
        dead = true;
        setPose(Pose.DYING);
        dropAllDeathLoot(source);
        if (level() instanceof ServerLevel) ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
    }

    protected void dropAllDeathLoot(DamageSource source) {}

    /** Landing: fall damage scaled by the fall-damage multiplier, unless the entity bounces. */
    @Override
    protected void onLanding(double fallDistance) {
        if (getAttributeValue(Attributes.BOUNCINESS) > 0.0 || !(level() instanceof ServerLevel server)) return;
        double damage = Math.ceil((fallDistance - getAttributeValue(Attributes.SAFE_FALL_DISTANCE)) * getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
        if (damage > 0) hurtServer(server, damageSources().fall(), (float) damage);
    }

    @Override
    protected double landingVelocity(double verticalMotion) {
        double bounciness = getAttributeValue(Attributes.BOUNCINESS);
        return bounciness > 0.0 && verticalMotion < -0.1 ? -verticalMotion * bounciness : 0.0;
    }

    // Mob effects
    public boolean addEffect(MobEffectInstance instance) { return addEffect(instance, null); }

    public boolean addEffect(MobEffectInstance instance, Entity source) {
        Holder<MobEffect> effect = instance.getEffect();
        MobEffectInstance existing = activeEffects.get(effect);
        if (existing == null) {
            activeEffects.put(effect, instance);
            effect.value().addAttributeModifiers(attributes, instance.getAmplifier());
            return true;
        }
        if (!existing.update(instance)) return false;
        effect.value().removeAttributeModifiers(attributes);
        effect.value().addAttributeModifiers(attributes, existing.getAmplifier());
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed != null) effect.value().removeAttributeModifiers(attributes);
        return removed != null;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() { return activeEffects; }

    protected void tickEffects() {
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (!instance.tick()) removeEffect(instance.getEffect());
        }
    }

    // Hands and equipment
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.get(slot); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(slot(hand)); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(slot(hand), stack); }
    private static EquipmentSlot slot(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND; }

    public void spawnItemParticles(ItemStack stack, int count) {
        level().recordParticles("minecraft:item[" + stack.getItem() + "]", count);
    }

    // Item use
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        int duration = stack.getUseDuration(this);
        if (duration <= 0) return;
        useItem = stack;
        useItemRemaining = duration;
        usedHand = hand;
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }
    public InteractionHand getUsedItemHand() { return usedHand; }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public void releaseUsingItem() {
        if (isUsingItem()) useItem.releaseUsing(level(), this, useItemRemaining);
        stopUsingItem();
    }

    protected void updatingUsingItem() {
        if (!isUsingItem()) return;
        ItemStack inHand = getItemInHand(usedHand);
        if (!ItemStack.isSameItem(inHand, useItem)) {
            stopUsingItem();
            return;
        }
        useItem = inHand;
        if (useItemRemaining > 0) useItem.onUseTick(level(), this, useItemRemaining);
        if (isUsingItem() && --useItemRemaining <= 0) completeUsingItem();
    }

    protected void completeUsingItem() {
        InteractionHand hand = usedHand;
        ItemStack used = useItem;
        ItemStack result = used.finishUsingItem(level(), this);
        if (result != used) setItemInHand(hand, result);
        stopUsingItem();
    }

    // Rotation
    @Override
    public void setYHeadRot(float rot) { yHeadRot = rot; }
    public boolean isFallFlying() { return false; }

    // Ticking
    @Override
    public void tick() {
        if (level().isClientSide()) {
            tickCount++;
            updatingUsingItem();
            return;
        }
        super.tick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        if (getY() < level().getMinY() - 64 && level() instanceof ServerLevel server) hurtServer(server, damageSources().genericKill(), 4.0F);
        if (isDeadOrDying()) {
            if (++deathTime >= 20 && !(this instanceof net.minecraft.world.entity.player.Player)) discard();
            return;
        }
        tickEffects();
        updatingUsingItem();
        travel();
    }

    /** Gravity and drag; ground friction is scaled by the friction modifier attribute. */
    protected void travel() {
        move(MoverType.SELF, getDeltaMovement());
        var motion = getDeltaMovement();
        double slip = onGround() ? 0.6 * 0.91 : 0.91;
        double damping = 1.0 - (1.0 - slip) * getAttributeValue(Attributes.FRICTION_MODIFIER);
        double vy = (motion.y - getAttributeValue(Attributes.GRAVITY)) * 0.98;
        setDeltaMovement(Math.abs(motion.x * damping) < 0.003 ? 0 : motion.x * damping, vy, Math.abs(motion.z * damping) < 0.003 ? 0 : motion.z * damping);
    }
}
