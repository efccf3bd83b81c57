// Stand-in for the game's MobEffects: the vanilla mob effects, registered by id (speed, slowness and health boost carry their attribute modifiers).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class MobEffects {
    private static final MobEffectCategory GOOD = MobEffectCategory.BENEFICIAL, BAD = MobEffectCategory.HARMFUL;
    public static final Holder<MobEffect> SPEED = register("speed", new MobEffect(GOOD, 0x33ebff) {}
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, Identifier.withDefaultNamespace("effect.speed"), 0.2, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> SLOWNESS = register("slowness", new MobEffect(BAD, 0x8bafe0) {}
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, Identifier.withDefaultNamespace("effect.slowness"), -0.15, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    /**
     * Every effect here is a bare subclass with no per-tick action, and only speed and slowness
     * carry attribute modifiers; in the game strength, haste, weakness, luck and others add
     * modifiers, effects such as regeneration and poison act each tick, and more effects such as
     * blindness and wither exist.
     */
    public static final Holder<MobEffect> HASTE = register("haste", GOOD, 0xd9c043);
    public static final Holder<MobEffect> STRENGTH = register("strength", GOOD, 0xffc700);
    public static final Holder<MobEffect> INSTANT_HEALTH = register("instant_health", GOOD, 0xf82423);
    public static final Holder<MobEffect> INSTANT_DAMAGE = register("instant_damage", BAD, 0xa9656a);
    public static final Holder<MobEffect> JUMP_BOOST = register("jump_boost", GOOD, 0xfdff84);
    public static final Holder<MobEffect> NAUSEA = register("nausea", BAD, 0x551d4a);
    public static final Holder<MobEffect> REGENERATION = register("regeneration", GOOD, 0xcd5cab);
    public static final Holder<MobEffect> RESISTANCE = register("resistance", GOOD, 0x9146f0);
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", GOOD, 0xff9900);
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing", GOOD, 0x98dac0);
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility", GOOD, 0xf6f6f6);
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision", GOOD, 0xc2ff66);
    public static final Holder<MobEffect> HUNGER = register("hunger", BAD, 0x587653);
    public static final Holder<MobEffect> WEAKNESS = register("weakness", BAD, 0x484d48);
    public static final Holder<MobEffect> POISON = register("poison", BAD, 0x87a363);
    public static final Holder<MobEffect> ABSORPTION = register("absorption", GOOD, 0x2552a5);
    public static final Holder<MobEffect> SATURATION = register("saturation", GOOD, 0xf82423);
    public static final Holder<MobEffect> GLOWING = register("glowing", MobEffectCategory.NEUTRAL, 0x94a061);
    public static final Holder<MobEffect> LEVITATION = register("levitation", BAD, 0xceffff);
    public static final Holder<MobEffect> LUCK = register("luck", GOOD, 0x59c106);
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling", GOOD, 0xf3cfb9);
    public static final Holder<MobEffect> DOLPHINS_GRACE = register("dolphins_grace", GOOD, 0x88a3be);

    private MobEffects() {
    }

    private static Holder<MobEffect> register(String name, MobEffectCategory category, int color) {
        return register(name, new MobEffect(category, color) {});
    }

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, Identifier.withDefaultNamespace(name), effect);
    }
}
