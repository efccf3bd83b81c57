/*
 * Works out how long sticky, bouncy and slippery movement effects last. Each entry method reads
 * duration_ticks from the effect data, passing as the fallback a duration guessed from the
 * consumed item's lowercase registry path, and passing 1 to MAX_DURATION_TICKS as the bounds. The
 * path helpers test substrings in a fixed order, so the first matching rule wins, and an unmatched
 * path gets the caller's default.
 */
package sollania.eae.consume;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Durations for temporary movement effects, picked from the consumed item's
 * registry path unless the effect data sets its own.
 */
final class MovementEffectDurations {
	private MovementEffectDurations() {
	}

	static int sticky(ItemStack stack, ItemConsumptionDatabase.ConsumableEffect effect, int defaultDuration) {
		return UniqueEffectJson.optionalInt(effect.data(), "duration_ticks",
				stickyPathDuration(path(stack), defaultDuration), 1, UniqueEffectJson.MAX_DURATION_TICKS);
	}

	static int bouncy(ItemStack stack, ItemConsumptionDatabase.ConsumableEffect effect, int defaultDuration) {
		return UniqueEffectJson.optionalInt(effect.data(), "duration_ticks",
				bouncyPathDuration(path(stack), defaultDuration), 1, UniqueEffectJson.MAX_DURATION_TICKS);
	}

	static int slippery(ItemStack stack, ItemConsumptionDatabase.ConsumableEffect effect, int defaultDuration) {
		return UniqueEffectJson.optionalInt(effect.data(), "duration_ticks",
				slipperyPathDuration(path(stack), defaultDuration), 1, UniqueEffectJson.MAX_DURATION_TICKS);
	}

	static int stickyPathDuration(String path, int defaultDuration) {
		// Order matters here: "honeycomb_block" must be tested before "honeycomb", or it would get
		// 120 instead of 600.
		if (path.contains("honey_block")) {
			return 800;
		}
		if (path.contains("honeycomb_block")) {
			return 600;
		}
		if (path.contains("honeycomb")) {
			return 120;
		}
		if (path.contains("honey_bottle")) {
			return 200;
		}
		return path.contains("honey") ? 200 : defaultDuration;
	}

	static int bouncyPathDuration(String path, int defaultDuration) {
		// "slime_block" is tested before the bare "slime" catch-all, so a slime block gets 800
		// rather than 200, and "slime_ball" gets 120.
		if (path.contains("slime_block")) {
			return 800;
		}
		if (path.contains("slime_ball")) {
			return 120;
		}
		if (path.contains("magma_cream")) {
			return 160;
		}
		return path.contains("slime") ? 200 : defaultDuration;
	}

	/**
	 * Matching is by substring anywhere in the path, but the bare "ice" only as a whole word, so
	 * "melon_slice" is not icy. "blue_ice" and "packed_ice" must come before it, or both would get 600.
	 */
	static int slipperyPathDuration(String path, int defaultDuration) {
		if (path.contains("blue_ice") || path.contains("glacier") || path.contains("glacial")) {
			return 1200;
		}
		if (path.contains("packed_ice")) {
			return 800;
		}
		if (path.contains("powder_snow")) {
			return 500;
		}
		if (path.matches("(.*_)?ice(_.*)?") || path.contains("frozen")) {
			return 600;
		}
		// "powder_snow" and "snow_block" come before the plain "snow" rule, so they get 500 and
		// 400 rather than 300.
		if (path.contains("snow_block")) {
			return 400;
		}
		if (path.contains("snowball")) {
			return 200;
		}
		if (path.contains("snow") || path.contains("frost") || path.contains("cold")) {
			return 300;
		}
		return defaultDuration;
	}

	private static String path(ItemStack stack) {
		Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
		// An item with no registry key yields an empty path, which matches no rule, so every
		// helper returns its default.
		return id == null ? "" : id.getPath().toLowerCase(Locale.ROOT);
	}
}
