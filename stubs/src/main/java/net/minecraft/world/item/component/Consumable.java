// Stand-in for the game's Consumable component: how long an item takes to eat or drink, its animation and sound, and effects applied when done.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.alchemy.PotionContents;

/**
 * On-consume effects here are plain status effects that always apply, while the game's component
 * holds general consume effects, such as chance-based status effects, teleporting or effect
 * removal.
 */
public record Consumable(float consumeSeconds, ItemUseAnimation animation, Holder<SoundEvent> sound, boolean hasConsumeParticles,
                         List<MobEffectInstance> onConsumeEffects) {
    public static final Codec<Consumable> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.FLOAT.optionalFieldOf("consume_seconds", 1.6F).forGetter(Consumable::consumeSeconds),
            ItemUseAnimation.CODEC.optionalFieldOf("animation", ItemUseAnimation.EAT).forGetter(Consumable::animation),
            InstrumentComponent.SOUND_CODEC.optionalFieldOf("sound", SoundEvents.GENERIC_EAT).forGetter(Consumable::sound),
            Codec.BOOL.optionalFieldOf("has_consume_particles", true).forGetter(Consumable::hasConsumeParticles),
            MobEffectInstance.CODEC.listOf().optionalFieldOf("on_consume_effects", List.of()).forGetter(Consumable::onConsumeEffects)
    ).apply(i, Consumable::new));

    public static Consumable food() { return new Consumable(1.6F, ItemUseAnimation.EAT, SoundEvents.GENERIC_EAT, true, List.of()); }

    public static Consumable drink() { return new Consumable(1.6F, ItemUseAnimation.DRINK, SoundEvents.GENERIC_DRINK, false, List.of()); }

    public int consumeTicks() { return (int) (consumeSeconds * 20.0F); }

    /** Feedback comes every fourth tick, once the first fifth or so of the use has passed. */
    public boolean shouldEmitParticlesAndSounds(int remainingTicks) {
        return consumeTicks() - remainingTicks > consumeTicks() / 5 && remainingTicks % 4 == 0;
    }

    public void emitParticlesAndSounds(RandomSource random, LivingEntity user, ItemStack stack, int particleCount) {
        if (hasConsumeParticles) user.spawnItemParticles(stack, particleCount);
        user.playSound(sound.value(), 0.5F + 0.5F * random.nextInt(2), (random.nextFloat() - random.nextFloat()) * 0.2F + 1.0F);
    }

    /** Finishing: feedback, food for players, the consume and potion effects, then one item is used up (kept in creative). */
    public ItemStack onConsume(LivingEntity user, ItemStack stack) {
        emitParticlesAndSounds(user.getRandom(), user, stack, 16);
        FoodProperties food = stack.get(DataComponents.FOOD);
        // Only food and potion contents act on finishing here, while in the game other components,
        // such as suspicious stew effects, also apply.
        if (food != null && user instanceof Player player) player.getFoodData().eat(food);
        onConsumeEffects.forEach(effect -> user.addEffect(new MobEffectInstance(effect)));
        PotionContents potion = stack.get(DataComponents.POTION_CONTENTS);
        if (potion != null) potion.getAllEffects().forEach(effect -> user.addEffect(new MobEffectInstance(effect)));
        if (!(user instanceof Player player && player.getAbilities().instabuild)) stack.shrink(1);
        return stack;
    }
}
