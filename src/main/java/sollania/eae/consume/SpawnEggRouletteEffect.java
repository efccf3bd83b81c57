/*
 * Runs a spawn-egg roulette: while a player keeps using a spawn egg, the overlay cycles through
 * entity types from the same mob group as the egg's own type, and when the egg is consumed the
 * type currently shown is spawned next to the player. beginUse puts a spinning state for the
 * player into a static map keyed by UUID. tick advances that state every interval ticks with a
 * click sound, and drops it once the player stops using the item or can no longer be found. apply
 * spawns the chosen type and swaps in a finished state, which tick uses to keep re-showing the
 * result.
 */
package sollania.eae.consume;

import sollania.eae.network.EaeNetworking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;

final class SpawnEggRouletteEffect {
	/**
	 * One entry per player UUID, holding either a spinning state or a finished one; only tick
	 * removes entries, and a new use overwrites the old one.
	 */
	private static final Map<UUID, RouletteState> ACTIVE = new HashMap<>();
	/**
	 * A finished state lives 100 ticks and re-sends its message every 20, so the result is shown
	 * again at ticks 20, 40, 60, 80 and 100 before removal.
	 */
	private static final int FINAL_LINGER_TICKS = 100;
	private static final int FINAL_REFRESH_TICKS = 20;

	private SpawnEggRouletteEffect() {
	}

	/**
	 * Reads both optional fields with the same defaults and bounds that beginUse and apply read
	 * later: interval 2 within 1..20 and range 1.5 within 0..16.
	 */
	static void validate(ItemConsumptionDatabase.ConsumableEffect effect) {
		UniqueEffectJson.optionalInt(effect.data(), "spin_interval_ticks", 2, 1, 20);
		UniqueEffectJson.optionalFloat(effect.data(), "spawn_range", 1.5F, 0.0F, 16.0F);
	}

	/**
	 * Items other than spawn eggs are ignored. With several roulette effects, each one overwrites
	 * the map entry, so the last wins. An empty candidate list leaves any earlier entry in place.
	 */
	static void beginUse(ServerPlayer player, ItemStack stack, List<ItemConsumptionDatabase.ResolvedEffect> effects) {
		if (!(stack.getItem() instanceof SpawnEggItem)) return;
		for (ItemConsumptionDatabase.ResolvedEffect resolved : effects) {
			if (resolved.effect().kind() != ItemConsumptionDatabase.EffectKind.SPAWN_EGG_ROULETTE) continue;
			List<EntityType<?>> candidates = candidates(player.level(), stack);
			if (candidates.isEmpty()) continue;
			int interval = UniqueEffectJson.optionalInt(resolved.effect().data(), "spin_interval_ticks", 2, 1, 20);
			// The random start index keeps each use from always beginning the spin on the same
			// type.
			ACTIVE.put(player.getUUID(), new RouletteState(candidates, interval, player.getRandom().nextInt(candidates.size())));
		}
	}

	/**
	 * Spawns the type the roulette currently shows. With no live spin it picks a uniformly random
	 * candidate, so consuming without any spinning still works.
	 */
	static EffectApplier.ApplicationResult apply(
			ServerPlayer player,
			ItemStack stack,
			ItemConsumptionDatabase.ConsumableEffect effect
	) {
		if (!(stack.getItem() instanceof SpawnEggItem)) return EffectApplier.ApplicationResult.failure();

		RouletteState state = ACTIVE.get(player.getUUID());
		// A finished state holds an empty candidate list, so it is treated as absent; otherwise
		// current() would index into an empty list.
		if (state != null && state.isFinished()) state = null;
		List<EntityType<?>> candidates = state == null ? candidates(player.level(), stack) : state.candidates;
		if (candidates.isEmpty()) return EffectApplier.ApplicationResult.failure();

		EntityType<?> chosen = state == null ? candidates.get(player.getRandom().nextInt(candidates.size())) : state.current();
		Entity spawned = chosen.create(player.level(), EntitySpawnReason.TRIGGERED);
		if (spawned == null) return EffectApplier.ApplicationResult.failure();

		float range = UniqueEffectJson.optionalFloat(effect.data(), "spawn_range", 1.5F, 0.0F, 16.0F);
		// The spawn point is a random angle and a distance in [0, range). For example, range 1.5,
		// angle π and distance 1 puts the mob 1 block toward −X at the player's own Y.
		double angle = player.getRandom().nextDouble() * Math.PI * 2.0;
		double distance = player.getRandom().nextDouble() * range;
		spawned.setPos(
				player.getX() + Math.cos(angle) * distance,
				player.getY(),
				player.getZ() + Math.sin(angle) * distance
		);
		player.level().addFreshEntity(spawned);
		Component finalMessage = Component.translatable("message.eat-absolutely-everything.spawn_roulette_prefix")
				.withStyle(ChatFormatting.BOLD)
				.append(spawned.getDisplayName().copy().withStyle(style -> style.withBold(false)));
		player.sendOverlayMessage(finalMessage);
		// Replacing the entry ends the spin and lets tick re-show the result for
		// FINAL_LINGER_TICKS.
		ACTIVE.put(player.getUUID(), RouletteState.finished(finalMessage));
		return EffectApplier.ApplicationResult.of(true);
	}

	static void tick(MinecraftServer server) {
		// Removing through the iterator lets entries be dropped mid-loop without a
		// ConcurrentModificationException.
		Iterator<Map.Entry<UUID, RouletteState>> iterator = ACTIVE.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<UUID, RouletteState> entry = iterator.next();
			ServerPlayer player = UniqueEffectJson.findPlayer(server, entry.getKey());
			if (player == null) {
				iterator.remove();
			} else {
				RouletteState state = entry.getValue();
				// Finished states keep counting even after the player stops using the item, so the
				// result message still lingers.
				if (state.isFinished()) {
					if (state.tickFinalMessage(player)) iterator.remove();
				} else if (!player.isUsingItem()) {
					iterator.remove();
				} else if (state.advanceDue()) {
					EntityType<?> next = state.advance();
					// The entity is created only to read its display name and is never added to
					// the world; a null result falls back to the type's description.
					Entity preview = next.create(player.level(), EntitySpawnReason.TRIGGERED);
					Component name = preview == null ? next.getDescription() : preview.getDisplayName();
					player.sendOverlayMessage(name);
					// Pitch is drawn from [0.65, 1.2) so repeated clicks vary.
					float pitch = 0.65F + player.getRandom().nextFloat() * 0.55F;
					// The level sound excludes the player passed as the source, so the same sound
					// is also sent straight to that player by payload.
					player.level().playSound(player, player.getX(), player.getY(), player.getZ(), SoundEvents.EXPERIENCE_ORB_PICKUP, player.getSoundSource(), 0.35F, pitch);
					ServerPlayNetworking.send(player, new EaeNetworking.EaeSoundPayload(Identifier.withDefaultNamespace("entity.experience_orb.pickup"), 0.35F, pitch));
				}
			}
		}
	}

	/**
	 * Classifies the egg's type by creating an instance of it, then creates one instance of every
	 * registered entity type and keeps those in the same group. An egg whose entity is not a Mob,
	 * or cannot be created, gives an empty list. The result is immutable.
	 */
	private static List<EntityType<?>> candidates(ServerLevel level, ItemStack stack) {
		EntityType<?> source = SpawnEggItem.getType(stack);
		if (source == null) return List.of();
		MobGroup group = group(source.create(level, EntitySpawnReason.TRIGGERED));
		if (group == null) return List.of();
		List<EntityType<?>> candidates = new ArrayList<>();
		for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
			if (group(type.create(level, EntitySpawnReason.TRIGGERED)) == group) candidates.add(type);
		}
		return List.copyOf(candidates);
	}

	/**
	 * Order matters: an entity that is both NeutralMob and Monster counts as NEUTRAL, and Mob is
	 * checked last because Monster is itself a Mob.
	 */
	private static MobGroup group(Entity entity) {
		if (entity instanceof NeutralMob) return MobGroup.NEUTRAL;
		if (entity instanceof Monster) return MobGroup.HOSTILE;
		if (entity instanceof Mob) return MobGroup.PASSIVE;
		return null;
	}

	/**
	 * Spinning mode uses candidates, interval, ticks and index; finished mode uses only
	 * finalMessage and finalTicks.
	 */
	private static final class RouletteState {
		private final List<EntityType<?>> candidates;
		private final int interval;
		private int ticks;
		private int index;
		private Component finalMessage;
		private int finalTicks;

		private RouletteState(List<EntityType<?>> candidates, int interval, int index) {
			this.candidates = candidates;
			this.interval = interval;
			this.index = index;
		}

		private static RouletteState finished(Component message) {
			// The empty list and interval 1 are never read, because tick checks isFinished before
			// advancing.
			RouletteState state = new RouletteState(List.of(), 1, 0);
			state.finalMessage = message.copy();
			return state;
		}

		private boolean isFinished() {
			return this.finalMessage != null;
		}

		private boolean tickFinalMessage(ServerPlayer player) {
			this.finalTicks++;
			if (this.finalTicks % FINAL_REFRESH_TICKS == 0) player.sendOverlayMessage(this.finalMessage);
			return this.finalTicks >= FINAL_LINGER_TICKS;
		}

		private EntityType<?> current() {
			return this.candidates.get(this.index);
		}

		private boolean advanceDue() {
			this.ticks++;
			return this.ticks % this.interval == 0;
		}

		private EntityType<?> advance() {
			// Wraps around: with 3 candidates, index 2 advances to 0.
			this.index = (this.index + 1) % this.candidates.size();
			return current();
		}
	}

	private enum MobGroup {
		NEUTRAL,
		PASSIVE,
		HOSTILE
	}
}
