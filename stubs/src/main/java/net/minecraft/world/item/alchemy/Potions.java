// Stand-in for the game's Potions: a few vanilla potions, registered by id.
package net.minecraft.world.item.alchemy;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class Potions {
    /**
     * Only these potions are registered here, unlike the game, which also has long and strong
     * variants and others such as leaping or weakness.
     */
    public static final Holder<Potion> WATER = register("water", null, 0, 0);
    public static final Holder<Potion> SWIFTNESS = register("swiftness", MobEffects.SPEED, 3600, 0);
    public static final Holder<Potion> NIGHT_VISION = register("night_vision", MobEffects.NIGHT_VISION, 3600, 0);
    public static final Holder<Potion> INVISIBILITY = register("invisibility", MobEffects.INVISIBILITY, 3600, 0);
    public static final Holder<Potion> FIRE_RESISTANCE = register("fire_resistance", MobEffects.FIRE_RESISTANCE, 3600, 0);
    public static final Holder<Potion> HEALING = register("healing", MobEffects.INSTANT_HEALTH, 1, 0);
    public static final Holder<Potion> POISON = register("poison", MobEffects.POISON, 900, 0);
    public static final Holder<Potion> REGENERATION = register("regeneration", MobEffects.REGENERATION, 900, 0);
    public static final Holder<Potion> STRENGTH = register("strength", MobEffects.STRENGTH, 3600, 0);
    public static final Holder<Potion> SLOWNESS = register("slowness", MobEffects.SLOWNESS, 1800, 0);

    private Potions() {
    }

    private static Holder<Potion> register(String name, Holder<MobEffect> effect, int duration, int amplifier) {
        Potion potion = new Potion(effect == null ? List.of() : List.of(new MobEffectInstance(effect, duration, amplifier)));
        return Registry.registerForHolder(BuiltInRegistries.POTION, Identifier.withDefaultNamespace(name), potion);
    }
}
