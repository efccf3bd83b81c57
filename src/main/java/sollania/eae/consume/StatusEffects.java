/*
 * Registers the mod's mob effects in the built-in registry under its namespace and keeps each as a
 * public holder. Registration happens in the static initialisers, so loading the class (for
 * example through initialize) registers every effect in declaration order. Most effects are
 * display-only: they carry just a category and a colour. Bouncy and slippery also attach one fixed
 * attribute modifier whose amount does not grow with the amplifier.
 */
package sollania.eae.consume;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class StatusEffects {
	/**
	 * The third argument is the effect's RGB colour passed to MobEffect, and the path becomes the
	 * registry id inside the mod namespace.
	 */
	public static final Holder<MobEffect> ADDITIONAL_HEARTS = register("additional_hearts", MobEffectCategory.BENEFICIAL, 0xf58bb5);
	public static final Holder<MobEffect> REDUCED_HEARTS = register("reduced_hearts", MobEffectCategory.HARMFUL, 0x7f4a78);
	public static final Holder<MobEffect> JUMP_HEIGHT = register("jump_height", MobEffectCategory.BENEFICIAL, 0xc8e6ff);
	public static final Holder<MobEffect> SCALE = register("scale", MobEffectCategory.BENEFICIAL, 0x9de5a5);
	public static final Holder<MobEffect> BABY_TIME = register("baby_time", MobEffectCategory.BENEFICIAL, 0xe6c6ed);
	public static final Holder<MobEffect> SPEED = register("speed", MobEffectCategory.BENEFICIAL, 0xfff19a);
	public static final Holder<MobEffect> ATTRIBUTE_MODIFIER = register("attribute_modifier", MobEffectCategory.NEUTRAL, 0xb8b8b8);
	public static final Holder<MobEffect> TOOTHACHE = register("toothache", MobEffectCategory.HARMFUL, 0xd7d0c8);
	public static final Holder<MobEffect> HEAVY_CORE = register("heavy_core", MobEffectCategory.HARMFUL, 0x555b64);
	public static final Holder<MobEffect> CONDUCTIVITY = register("conductivity", MobEffectCategory.NEUTRAL, 0xd5a94a);
	public static final Holder<MobEffect> FROZEN = register("frozen", MobEffectCategory.HARMFUL, 0xa8e7ff);
	public static final Holder<MobEffect> REDSTONE_DUSTY = register("redstone_dusty", MobEffectCategory.NEUTRAL, 0xd92b2b);
	public static final Holder<MobEffect> VOICE_BOX = register("voice_box", MobEffectCategory.NEUTRAL, 0x9f6dce);
	public static final Holder<MobEffect> BURNING = register("burning", MobEffectCategory.HARMFUL, 0xe66a1c);
	public static final Holder<MobEffect> SCULK_SILENCE = register("sculk_silence", MobEffectCategory.NEUTRAL, 0x0e5a60);
	public static final Holder<MobEffect> STICKY = register("sticky", MobEffectCategory.HARMFUL, 0xe5a948);
	/**
	 * Adds 1.0 to bounciness at every effect level.
	 */
	public static final Holder<MobEffect> BOUNCY = registerFixedAttribute(
			"bouncy", MobEffectCategory.BENEFICIAL, 0x5bcb55,
			Attributes.BOUNCINESS, "bouncy", 1.0, AttributeModifier.Operation.ADD_VALUE
	);
	public static final Holder<MobEffect> CRYING = register("crying", MobEffectCategory.NEUTRAL, 0x5abfe9);
	/**
	 * ADD_MULTIPLIED_TOTAL scales the final value by 1 + amount, so a friction modifier of 1.0
	 * becomes 0.05 at every level.
	 */
	public static final Holder<MobEffect> SLIPPERY = registerFixedAttribute(
			"slippery", MobEffectCategory.HARMFUL, 0xaeebff,
			Attributes.FRICTION_MODIFIER, "slippery", -0.95, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
	);
	public static final Holder<MobEffect> EYE_OF_ENDER = register("eye_of_ender", MobEffectCategory.NEUTRAL, 0x6abf7d);
	public static final Holder<MobEffect> GHAST_TEARS = register("ghast_tears", MobEffectCategory.NEUTRAL, 0xdceaf9);
	public static final Holder<MobEffect> NETHERWART = register("netherwart", MobEffectCategory.NEUTRAL, 0x9f1c2a);
	public static final Holder<MobEffect> SPROUT = register("sprout", MobEffectCategory.NEUTRAL, 0x6ebd5a);
	public static final Holder<MobEffect> OCTOVISION = register("octovision", MobEffectCategory.NEUTRAL, 0x7a2d91);
	public static final Holder<MobEffect> ENDERVISION = register("endervision", MobEffectCategory.NEUTRAL, 0x7445a1);
	public static final Holder<MobEffect> DYE_TINT = register("dye_tint", MobEffectCategory.NEUTRAL, 0xf2d45d);
	public static final Holder<MobEffect> PHASING = register("phasing", MobEffectCategory.NEUTRAL, 0xd8e9ff);
	public static final Holder<MobEffect> TOTEM_REPAYMENT = register("totem_repayment", MobEffectCategory.HARMFUL, 0xe8c66c);
	public static final Holder<MobEffect> BUSH = register("bush", MobEffectCategory.BENEFICIAL, 0x4fa23c);
	public static final Holder<MobEffect> GLOWY = register("glowy", MobEffectCategory.BENEFICIAL, 0xfff7c2);
	public static final Holder<MobEffect> LIGHT_EMISSION = register("light_emission", MobEffectCategory.BENEFICIAL, 0xfff3a3);

	private StatusEffects() {
	}

	/**
	 * Empty on purpose: calling it forces class initialisation, which runs every register call
	 * above.
	 */
	public static void initialize() {
	}

	private static Holder<MobEffect> register(String path, MobEffectCategory category, int colour) {
		return register(path, new DisplayOnlyMobEffect(category, colour));
	}

	/**
	 * The modifier is attached before registration under the id "status/" plus modifierPath in the
	 * mod namespace, and the amplifier is neutralised by the override in FixedAttributeMobEffect.
	 */
	private static Holder<MobEffect> registerFixedAttribute(
			String path,
			MobEffectCategory category,
			int colour,
			Holder<Attribute> attribute,
			String modifierPath,
			double amount,
			AttributeModifier.Operation operation
	) {
		FixedAttributeMobEffect effect = new FixedAttributeMobEffect(category, colour);
		effect.addAttributeModifier(attribute, Identifier.fromNamespaceAndPath("eat-absolutely-everything", "status/" + modifierPath), amount, operation);
		return register(path, effect);
	}

	/**
	 * Registers through registerForHolder, which returns the holder that the public fields keep.
	 */
	private static Holder<MobEffect> register(String path, MobEffect effect) {
		return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, Identifier.fromNamespaceAndPath("eat-absolutely-everything", path), effect);
	}

	/**
	 * Adds nothing to MobEffect, so these effects have no attribute modifiers or tick behaviour of
	 * their own.
	 */
	private static final class DisplayOnlyMobEffect extends MobEffect {
		private DisplayOnlyMobEffect(MobEffectCategory category, int colour) {
			super(category, colour);
		}
	}

	/**
	 * Holds the single modifier added by registerFixedAttribute.
	 */
	private static final class FixedAttributeMobEffect extends MobEffect {
		private FixedAttributeMobEffect(MobEffectCategory category, int colour) {
			super(category, colour);
		}

		@Override
		public void addAttributeModifiers(AttributeMap attributes, int amplifier) {
			// Vanilla computes attribute amounts with amplifier + 1. Pass zero so these effects
			// deliver exactly the configured amount at level one and remain that same amount above it.
			super.addAttributeModifiers(attributes, 0);
		}
	}
}
