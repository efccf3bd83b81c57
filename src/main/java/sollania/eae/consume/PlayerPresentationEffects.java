/*
 * Gives players timed cosmetic status effects and draws tears while crying. Each effect method
 * resolves a status through StatusDisplayService.linkedStatus, with its own fallback. It reads
 * duration_ticks, bounded 1 to MAX_DURATION_TICKS, with a default for that effect, and adds an
 * effect instance that is not ambient, shows no particles and shows its icon. The amplifier often
 * carries data rather than strength: a crop variant, an item registry id or a dye tint. tick must
 * run for each player to emit the tear particles.
 */
package sollania.eae.consume;

import sollania.eae.consume.state.StatusDisplayService;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * Timed cosmetic status effects applied to players on consumption, plus the
 * tear particles shown while crying.
 */
public final class PlayerPresentationEffects {

	private static final int MAX_DURATION = UniqueEffectJson.MAX_DURATION_TICKS;
	/**
	 * The model offsets below are multiplied by this scale to get block offsets: forward 0.42
	 * becomes 0.2625, side 0.20 becomes 0.125 and down 0.30 becomes 0.1875.
	 */
	private static final double HEAD_ITEM_TRANSFORM_SCALE = 0.625;
	public static final float GHAST_TEAR_MODEL_SIDE = 0.20F;

	public static final float GHAST_TEAR_MODEL_DOWN = -0.30F;

	public static final float GHAST_TEAR_MODEL_FORWARD = -0.42F;
	private static final double GHAST_TEAR_FORWARD_OFFSET = -GHAST_TEAR_MODEL_FORWARD * HEAD_ITEM_TRANSFORM_SCALE;
	private static final double GHAST_TEAR_SIDE_OFFSET = GHAST_TEAR_MODEL_SIDE * HEAD_ITEM_TRANSFORM_SCALE;
	private static final double GHAST_TEAR_DOWN_OFFSET = -GHAST_TEAR_MODEL_DOWN * HEAD_ITEM_TRANSFORM_SCALE;

	private PlayerPresentationEffects() {
	}

	static void validateTimed(
			ItemConsumptionDatabase.ConsumableEffect effect,
			int defaultDuration
	) {
		UniqueEffectJson.optionalInt(effect.data(), "duration_ticks", defaultDuration, 1, MAX_DURATION);
	}

	static boolean crying(ServerPlayer player, ItemConsumptionDatabase.ConsumableEffect effect) {
		return applyStatus(player, StatusEffects.CRYING, effect, 100, 0);
	}

	static void tick(ServerPlayer player) {
		// Tears are emitted only on every eighth tick of the player's own tick count, and only
		// while CRYING is active.
		if (!player.hasEffect(StatusEffects.CRYING) || player.tickCount % 8 != 0) {
			return;
		}

		Vec3 look = player.getLookAngle().normalize();
		Vec3 horizontal = new Vec3(look.x, 0.0, look.z);
		// Looking straight up or down leaves no horizontal direction, so +x is used as the
		// sideways axis. Otherwise (-z, 0, x) is the horizontal perpendicular; facing +z gives
		// (-1, 0, 0).
		Vec3 right = horizontal.lengthSqr() < 1.0E-6
				? new Vec3(1.0, 0.0, 0.0)
				: new Vec3(-horizontal.z, 0.0, horizontal.x).normalize();
		Vec3 headAnchor = new Vec3(
				player.getX(),
				player.getEyeY() - GHAST_TEAR_DOWN_OFFSET,
				player.getZ()
		);
		// The forward offset follows the full look vector, vertical part included, starting from a
		// point 0.1875 below the eyes.
		Vec3 faceAnchor = headAnchor.add(look.scale(GHAST_TEAR_FORWARD_OFFSET));

		// Two drops are placed mirror-wise across the face, 0.125 to either side.
		sendTearDrop(player, faceAnchor.add(right.scale(GHAST_TEAR_SIDE_OFFSET)));
		sendTearDrop(player, faceAnchor.add(right.scale(-GHAST_TEAR_SIDE_OFFSET)));
	}

	private static void sendTearDrop(ServerPlayer player, Vec3 position) {
		// A count of 1 with zero spread and zero speed places exactly one particle at the given
		// point.
		player.level().sendParticles(
				ParticleTypes.DRIPPING_WATER,
				position.x,
				position.y,
				position.z,
				1,
				0.0,
				0.0,
				0.0,
				0.0
		);
	}

	static boolean slippery(
			ServerPlayer player,
			ItemStack stack,
			ItemConsumptionDatabase.ConsumableEffect effect
	) {
		// The duration comes from the item path, or 600 when the path matches no rule, unless
		// duration_ticks sets it. The amplifier is supplied by StatusDisplayService.
		int duration = MovementEffectDurations.slippery(stack, effect, 600);
		Holder<MobEffect> status = status(effect, StatusEffects.SLIPPERY);
		player.addEffect(new MobEffectInstance(status, duration,
				StatusDisplayService.nextMovementOverlayAmplifier(player),
				false, false, true));
		return true;
	}

	static boolean faceItem(
			ServerPlayer player,
			ItemStack stack,
			ItemConsumptionDatabase.ConsumableEffect effect
	) {
		if (stack.is(Items.ENDER_EYE)) {
			return applyStatus(player, StatusEffects.EYE_OF_ENDER, effect, 2_400, 0);
		}
		if (stack.is(Items.GHAST_TEAR)) {
			return applyStatus(player, StatusEffects.GHAST_TEARS, effect, 2_400, 0);
		}
		// Any other item gets no effect and reports false.
		return false;
	}

	static boolean headCrop(
			ServerPlayer player,
			ItemStack stack,
			ItemConsumptionDatabase.ConsumableEffect effect
	) {
		int defaultDuration = 2_400;
		// Nether wart uses variant 1 under NETHERWART; other crops use seedVariant under SPROUT.
		int variant = stack.is(Items.NETHER_WART) ? 1 : seedVariant(stack);
		// Both crop statuses are removed first, so the new crop replaces either one. Without this,
		// addEffect would merge with an existing instance instead of simply replacing it.
		player.removeEffect(StatusEffects.NETHERWART);
		player.removeEffect(StatusEffects.SPROUT);
		return applyStatus(player,
				stack.is(Items.NETHER_WART) ? StatusEffects.NETHERWART : StatusEffects.SPROUT,
				effect, defaultDuration, variant);
	}

	static boolean leafBush(
			ServerPlayer player,
			ItemStack stack,
			ItemConsumptionDatabase.ConsumableEffect effect
	) {
		// The item's numeric registry id becomes the amplifier, floored at 0; removing BUSH first
		// lets a new id replace the old one.
		int leafItemId = Math.max(0, BuiltInRegistries.ITEM.getId(stack.getItem()));
		player.removeEffect(StatusEffects.BUSH);
		return applyStatus(player, StatusEffects.BUSH, effect, 1_200, leafItemId);
	}

	static boolean glowy(ServerPlayer player, ItemConsumptionDatabase.ConsumableEffect effect) {
		return applyStatus(player, StatusEffects.GLOWY, effect, 200, 0);
	}

	static boolean octovision(ServerPlayer player, ItemConsumptionDatabase.ConsumableEffect effect) {
		return applyStatus(player, StatusEffects.OCTOVISION, effect, 1_200, 0);
	}

	static boolean endervision(ServerPlayer player, ItemConsumptionDatabase.ConsumableEffect effect) {
		spawnSideEntity(player, effect);
		return applyStatus(player, StatusEffects.ENDERVISION, effect, 1_200, 0);
	}

	private static void spawnSideEntity(ServerPlayer player, ItemConsumptionDatabase.ConsumableEffect effect) {
		// The entity id must be a JSON string that parses and names a registered entity type.
		// Otherwise nothing spawns, but the status is still applied.
		if (!effect.data().has("spawn_entity") || !effect.data().get("spawn_entity").isJsonPrimitive()
				|| !effect.data().getAsJsonPrimitive("spawn_entity").isString()) {
			return;
		}
		Identifier entityId = Identifier.tryParse(effect.data().get("spawn_entity").getAsString());
		if (entityId == null) {
			return;
		}
		Optional<Holder.Reference<EntityType<?>>> type =
				BuiltInRegistries.ENTITY_TYPE.get(entityId);
		if (type.isEmpty()) {
			return;
		}
		int count = 1;
		if (effect.data().has("spawn_count") && effect.data().get("spawn_count").isJsonPrimitive()
				&& effect.data().getAsJsonPrimitive("spawn_count").isNumber()) {
			// spawn_count is clamped to 1..16, so 40 gives 16 and 0 gives 1. A missing or
			// non-numeric value spawns one.
			count = Math.max(1, Math.min(16, effect.data().get("spawn_count").getAsInt()));
		}
		for (int index = 0; index < count; index++) {
			var spawned = type.get().value().create(player.level(), EntitySpawnReason.TRIGGERED);
			if (spawned != null) {
				// Each entity is placed at the player's position; when create returns null for an
				// index, that one is skipped.
				spawned.setPos(player.getX(), player.getY(), player.getZ());
				player.level().addFreshEntity(spawned);
			}
		}
	}

	static boolean dyeTint(
			ServerPlayer player,
			ItemStack stack,
			ItemConsumptionDatabase.ConsumableEffect effect
	) {
		int tintValue;
		// A numeric tint_value in the data wins. Otherwise the stack must be a dye item with a DYE
		// component, or the effect reports false.
		if (effect.data().has("tint_value") && effect.data().get("tint_value").isJsonPrimitive()
				&& effect.data().getAsJsonPrimitive("tint_value").isNumber()) {
			tintValue = effect.data().getAsJsonPrimitive("tint_value").getAsInt();
		} else {
			if (!(stack.getItem() instanceof DyeItem)) {
				return false;
			}
			DyeColor dye = stack.get(DataComponents.DYE);
			if (dye == null) {
				return false;
			}
			tintValue = DyeTintColours.tintValueForSingleDye(dye.getId());
		}

		Holder<MobEffect> status = status(effect, StatusEffects.DYE_TINT);
		MobEffectInstance previous = player.getEffect(status);
		// The amplifier of an existing tint is mixed with the new value. Removing the old instance
		// first lets the mixed value replace it even when it is lower.
		int mixedTint = previous == null
				? tintValue
				: DyeTintColours.mixedTintValues(previous.getAmplifier(), tintValue);
		player.removeEffect(status);
		player.addEffect(new MobEffectInstance(status, duration(effect, 1_200),
				mixedTint, false, false, true));
		return true;
	}

	private static Holder<MobEffect> status(
			ItemConsumptionDatabase.ConsumableEffect effect,
			Holder<MobEffect> fallback
	) {
		return StatusDisplayService.linkedStatus(effect).orElse(fallback);
	}

	private static boolean applyStatus(
			ServerPlayer player,
			Holder<MobEffect> fallback,
			ItemConsumptionDatabase.ConsumableEffect effect,
			int defaultDuration,
			int amplifier
	) {
		player.addEffect(new MobEffectInstance(
				status(effect, fallback),
				duration(effect, defaultDuration),
				amplifier,
				false,
				false,
				true
		));
		return true;
	}

	private static int duration(ItemConsumptionDatabase.ConsumableEffect effect, int defaultDuration) {
		return UniqueEffectJson.optionalInt(effect.data(), "duration_ticks", defaultDuration, 1, MAX_DURATION);
	}

	/**
	 * Variants 1 to 7 go to beetroot, melon, pumpkin, torchflower, pitcher pod, carrot and potato,
	 * with a seed and its crop sharing a number. Anything else gets 0.
	 */
	private static int seedVariant(ItemStack stack) {
		if (stack.is(Items.BEETROOT_SEEDS) || stack.is(Items.BEETROOT)) {
			return 1;
		}
		if (stack.is(Items.MELON_SEEDS) || stack.is(Items.MELON_SLICE)) {
			return 2;
		}
		if (stack.is(Items.PUMPKIN_SEEDS) || stack.is(Items.PUMPKIN)) {
			return 3;
		}
		if (stack.is(Items.TORCHFLOWER_SEEDS)) {
			return 4;
		}
		if (stack.is(Items.PITCHER_POD)) {
			return 5;
		}
		if (stack.is(Items.CARROT)) {
			return 6;
		}
		if (stack.is(Items.POTATO)) {
			return 7;
		}
		return 0;
	}
}
