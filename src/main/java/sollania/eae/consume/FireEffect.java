/*
 * Checks and applies a set-on-fire effect whose duration_ticks, bounded from 1 to
 * UniqueEffectJson.MAX_DURATION_TICKS, sets both the player's ignition time and a BURNING status
 * effect of equal length.
 */
package sollania.eae.consume;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;

final class FireEffect {
	private FireEffect() {
	}

	static void validate(ItemConsumptionDatabase.ConsumableEffect effect) {
		UniqueEffectJson.requiredInt(effect.data(), "duration_ticks", 1, UniqueEffectJson.MAX_DURATION_TICKS);
	}

	static EffectApplier.ApplicationResult apply(ServerPlayer player, ItemConsumptionDatabase.ConsumableEffect effect) {
		int duration = UniqueEffectJson.requiredInt(effect.data(), "duration_ticks", 1, UniqueEffectJson.MAX_DURATION_TICKS);
		player.igniteForTicks(duration);
		player.addEffect(new MobEffectInstance(StatusEffects.BURNING, duration, 0, false, false, true));
		return EffectApplier.ApplicationResult.of(true);
	}
}
