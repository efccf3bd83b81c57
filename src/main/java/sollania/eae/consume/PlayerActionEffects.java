/*
 * Applies one-shot player effects and keeps forced bed rest going across ticks. bedRest jumps the
 * overworld clock forward, records the new time per server in FROZEN_REST_TIMES and marks the
 * player with the FORCED_REST attachments. tick must then run every server tick: it pins the clock
 * back to the recorded time and holds each resting player's horizontal motion at zero until they
 * die or press a movement key after the grace period. The other methods act once and report
 * through their boolean result.
 */
package sollania.eae.consume;

import sollania.eae.EaeSoundEvents;
import sollania.eae.component.EaeDataComponents;
import sollania.eae.network.EaeNetworking;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.phys.Vec3;

/**
 * Player-directed consume effects: forced bed rest with a frozen night clock,
 * piston launches, note-block sounds, book messages, roars and facing the
 * world origin.
 */
final class PlayerActionEffects {
	private static final int MAX_DURATION = UniqueEffectJson.MAX_DURATION_TICKS;
	/**
	 * Movement input is ignored for this many ticks after the rest starts, so a key that is
	 * already held does not end the rest at once.
	 */
	private static final int REST_EXIT_GRACE_TICKS = 10;
	/**
	 * Holds the frozen clock time for each server; weak keys let an entry go once its server is no
	 * longer referenced elsewhere.
	 */
	private static final Map<MinecraftServer, Long> FROZEN_REST_TIMES = new WeakHashMap<>();
	private static final String[] BOOK_MESSAGES = {
			"message.eat-absolutely-everything.book.0",
			"message.eat-absolutely-everything.book.1",
			"message.eat-absolutely-everything.book.2",
			"message.eat-absolutely-everything.book.3",
			"message.eat-absolutely-everything.book.4",
			"message.eat-absolutely-everything.book.5"
	};

	private PlayerActionEffects() {
	}

	static void validatePiston(ItemConsumptionDatabase.ConsumableEffect effect) {
		UniqueEffectJson.optionalInt(effect.data(), "duration_ticks", 100, 1, MAX_DURATION);
	}
	static void validateBedRest(ItemConsumptionDatabase.ConsumableEffect effect) {
	}


	static boolean bedRest(ServerPlayer player) {
		MinecraftServer server = player.level().getServer();
		if (server == null) {
			return false;
		}

		var dayCycle = server.registryAccess().getOrThrow(WorldClocks.OVERWORLD);
		long totalTicks = server.clockManager().getTotalTicks(dayCycle);
		// floorMod keeps the time of day in 0 to 23,999, even for a negative total.
		long dayTicks = Math.floorMod(totalTicks, 24_000L);
		long targetTicks;
		// Before 12,000 the clock jumps to 13,000 of the same day, so a total of 50,000 (day
		// 2,000) becomes 61,000. Otherwise it goes to 1,000 of the next day, so day 18,000 gains
		// 7,000. Either way the clock only moves forward.
		if (dayTicks < 12_000L) {
			targetTicks = totalTicks + (13_000L - dayTicks);
		} else {
			targetTicks = totalTicks + (25_000L - dayTicks);
		}
		server.clockManager().setTotalTicks(dayCycle, targetTicks);
		FROZEN_REST_TIMES.put(server, targetTicks);
		player.setAttached(EaeDataComponents.FORCED_REST, true);
		player.setAttached(EaeDataComponents.FORCED_REST_STARTED, EffectApplier.currentServerTick());
		Vec3 movement = player.getDeltaMovement();
		// Vertical motion is kept so a player in the air still falls. Setting hurtMarked flags the
		// changed motion to be sent to the client.
		player.setDeltaMovement(0.0, movement.y, 0.0);
		player.hurtMarked = true;
		return true;
	}

	static void tick(MinecraftServer server) {
		boolean anyForcedRest = false;
		long currentTick = EffectApplier.currentServerTick();
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			if (!player.getAttachedOrElse(EaeDataComponents.FORCED_REST, false)) {
				continue;
			}
			long started = player.getAttachedOrElse(EaeDataComponents.FORCED_REST_STARTED, currentTick);
			boolean graceElapsed = currentTick - started >= REST_EXIT_GRACE_TICKS;
			var input = player.getLastClientInput();
			boolean wakeGesture = input.forward() || input.backward()
					|| input.left() || input.right()
					|| input.jump() || input.shift();
			// Death ends the rest at once; a movement, jump or sneak input ends it only after the
			// grace ticks.
			if (!player.isAlive() || (graceElapsed && wakeGesture)) {
				clearForcedRest(player);
				continue;
			}
			anyForcedRest = true;
			Vec3 movement = player.getDeltaMovement();
			player.setDeltaMovement(0.0, movement.y, 0.0);
			player.hurtMarked = true;
		}
		if (anyForcedRest) {
			var dayCycle = server.registryAccess().getOrThrow(WorldClocks.OVERWORLD);
			// If no frozen time is stored, the clock's current value is captured and held from
			// then on.
			long frozenTime = FROZEN_REST_TIMES.computeIfAbsent(server, ignored ->
					server.clockManager().getTotalTicks(dayCycle));
			server.clockManager().setTotalTicks(dayCycle, frozenTime);
		} else {
			// Once nobody is resting, the entry is dropped, so the clock runs again and the next
			// rest freezes a fresh time.
			FROZEN_REST_TIMES.remove(server);
		}
	}

	private static void clearForcedRest(ServerPlayer player) {
		player.removeAttached(EaeDataComponents.FORCED_REST);
		player.removeAttached(EaeDataComponents.FORCED_REST_STARTED);
	}

	static boolean pistonLaunch(ServerPlayer player, ItemConsumptionDatabase.ConsumableEffect effect) {
		Vec3 look = player.getLookAngle().normalize();
		double speed = 1.65;
		// The launch is 1.65 along the look direction, with vertical speed at least 0.35. Looking
		// straight down gives (0, 0.35, 0), so the player is always lifted.
		player.setDeltaMovement(look.x * speed, Math.max(0.35, look.y * speed), look.z * speed);
		player.hurtMarked = true;
		// Fall protection lasts duration_ticks, 100 by default, read with the same default and
		// bounds as in validatePiston.
		UtilityEffects.grantFallMitigation(player, UniqueEffectJson.optionalInt(effect.data(), "duration_ticks", 100, 1, MAX_DURATION));
		return true;
	}

	static boolean noteBlock(ServerPlayer player) {
		BlockState floor = player.level().getBlockState(player.blockPosition().below());
		NoteBlockInstrument instrument =
				floor.instrument();
		// A random offset of -12 to 12 semitones gives a pitch of 2^(note/12), from 0.5 at -12
		// through 1.0 at 0 to 2.0 at 12.
		int note = player.getRandom().nextInt(25) - 12;
		float pitch = (float) Math.pow(2.0, note / 12.0);
		player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
				instrument.getSoundEvent(), player.getSoundSource(), 2.0F, pitch);
		return true;
	}

	static boolean bookMessage(ServerPlayer player) {
		player.sendSystemMessage(Component.translatable(
				BOOK_MESSAGES[player.getRandom().nextInt(BOOK_MESSAGES.length)]));
		return true;
	}

	/**
	 * Plays the pufferfish sound at the player and also sends it to the
	 * player's own client, unless the player is sculk-muted.
	 */
	static boolean pufferfishSound(ServerPlayer player) {
		if (UtilityEffects.isSculkMuted(player)) {
			return true;
		}
		player.level().playSound(
				null,
				player.getX(),
				player.getY(),
				player.getZ(),
				EaeSoundEvents.PUFFERFISH,
				player.getSoundSource(),
				1.0F,
				1.0F);
		ServerPlayNetworking.send(player,
				new EaeNetworking.EaeSoundPayload(
						EaeSoundEvents.PUFFERFISH_ID, 1.0F, 1.0F));
		return true;
	}

	static boolean dragonRoar(ServerPlayer player) {
		if (UtilityEffects.isSculkMuted(player)) {
			return true;
		}
		MinecraftServer server = player.level().getServer();
		if (server == null) {
			return false;
		}
		var payload = new EaeNetworking.EaeSoundPayload(
				Identifier.withDefaultNamespace("entity.ender_dragon.growl"),
				0.7F, 1.0F);
		// Every online player receives the growl payload directly, wherever they are, at volume
		// 0.7.
		for (ServerPlayer audience : server.getPlayerList().getPlayers()) {
			ServerPlayNetworking.send(audience, payload);
		}
		return true;
	}

	static boolean faceOrigin(ServerPlayer player) {
		double dx = -player.getX();
		double dz = -player.getZ();
		// Within 0.001 blocks of the origin horizontally there is no usable direction, so the
		// rotation is left unchanged.
		if (dx * dx + dz * dz < 1.0E-6) {
			return true;
		}
		// For a player at x 10, z 0, atan2(0, -10) is 180 degrees and the yaw becomes 90, which
		// faces toward negative x.
		float yaw = (float) (Mth.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
		// Teleporting to the same position pushes the new yaw to the client; head and body
		// rotation are then set to match.
		player.connection.teleport(player.getX(), player.getY(), player.getZ(), yaw, player.getXRot());
		player.setYHeadRot(yaw);
		player.setYBodyRot(yaw);
		return true;
	}

}
