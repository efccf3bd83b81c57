/*
 * Shared helpers for the consumable effects: reading bounded numbers from a data object, finding
 * an online player by UUID, and picking a random offset. A missing key, a non-number or an
 * out-of-range value throws JsonParseException naming the key.
 */
package sollania.eae.consume;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

final class UniqueEffectJson {
    /**
     * 72,000 ticks is one hour at 20 ticks per second.
     */
    static final int MAX_DURATION_TICKS = 72_000;
    static final int MAX_DAMAGE = 2_048;

    private UniqueEffectJson() {}

    static int requiredInt(JsonObject data, String key, int min, int max) {
        if (!data.has(key) || !data.get(key).isJsonPrimitive()
                || !data.getAsJsonPrimitive(key).isNumber()) {
            throw new JsonParseException("Missing required number data field '" + key + "'.");
        }
        // Gson's getAsInt truncates a fractional number, so 2.7 reads as 2 before the range check.
        int value = data.get(key).getAsInt();
        if (value < min || value > max) {
            throw new JsonParseException(
                    "Data field '" + key + "' must be between " + min + " and " + max + ".");
        }
        return value;
    }

    static int optionalInt(JsonObject data, String key, int fallback, int min, int max) {
        // An absent key returns fallback without a range check, but a present key that is invalid
        // still throws.
        return data.has(key) ? requiredInt(data, key, min, max) : fallback;
    }

    static float requiredFloat(JsonObject data, String key, float min, float max) {
        if (!data.has(key) || !data.get(key).isJsonPrimitive()
                || !data.getAsJsonPrimitive(key).isNumber()) {
            throw new JsonParseException("Missing required number data field '" + key + "'.");
        }
        float value = data.get(key).getAsFloat();
        // The NaN check is needed because every comparison with NaN is false, so a NaN would
        // otherwise pass the range test.
        if (Float.isNaN(value) || Float.isInfinite(value) || value < min || value > max) {
            throw new JsonParseException(
                    "Data field '" + key + "' must be between " + min + " and " + max + ".");
        }
        return value;
    }

    static float optionalFloat(JsonObject data, String key, float fallback, float min, float max) {
        return data.has(key) ? requiredFloat(data, key, min, max) : fallback;
    }

    /**
     * Scans the online players in turn and returns null when none has the UUID.
     */
    static ServerPlayer findPlayer(MinecraftServer server, UUID playerId) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.getUUID().equals(playerId)) return player;
        }
        return null;
    }

    static int randomOffset(RandomSource random, int radius) {
        // Uniform in [-radius, radius]: radius 2 gives nextInt(5) - 2, so a value from -2 to 2.
        return radius == 0 ? 0 : random.nextInt(radius * 2 + 1) - radius;
    }
}
