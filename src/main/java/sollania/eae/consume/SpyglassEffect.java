/*
 * Sends the client an FOV value read from the effect's required "fov" field, bounded to 20..110,
 * and reports success; validate applies the same bounds ahead of use.
 */
package sollania.eae.consume;

import sollania.eae.network.EaeNetworking;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

final class SpyglassEffect {
	private SpyglassEffect() {
	}

	static void validate(ItemConsumptionDatabase.ConsumableEffect effect) {
		UniqueEffectJson.requiredInt(effect.data(), "fov", 20, 110);
	}

	static EffectApplier.ApplicationResult apply(ServerPlayer player, ItemConsumptionDatabase.ConsumableEffect effect) {
		ServerPlayNetworking.send(player, new EaeNetworking.ClientFovPayload(UniqueEffectJson.requiredInt(effect.data(), "fov", 20, 110)));
		return EffectApplier.ApplicationResult.of(true);
	}
}
