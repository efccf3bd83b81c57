/*
 * Keeps a list of extra cosmetic names in each player's ADDED_NAMES attachment. apply adds the
 * name from a player head's profile, and applyNameTag adds the stack's display name. clear resets
 * the list to EMPTY, and initialize registers it to run after every player death, so initialize
 * must be called for that cleanup to happen. Each validate method only checks that an effect has
 * the kind its apply method expects.
 */
package sollania.eae.consume;

import sollania.eae.component.EaeDataComponents;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ResolvableProfile;

/**
 * Owns cosmetic personal player names and their death-clearing lifecycle.
 */
final class PlayerHeadEffect {
	private PlayerHeadEffect() {
	}

	static void initialize() {
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
			if (entity instanceof ServerPlayer player) {
				clear(player);
			}
		});
	}

	/**
	 * Any other effect kind throws IllegalArgumentException, with the kind named in the message.
	 */
	static void validate(ItemConsumptionDatabase.ConsumableEffect effect) {
		if (effect.kind() != ItemConsumptionDatabase.EffectKind.PLAYER_HEAD_NAME) {
			throw new IllegalArgumentException("Unsupported player-head effect '" + effect.kind() + "'.");
		}
	}

	static void validateNameTag(ItemConsumptionDatabase.ConsumableEffect effect) {
		if (effect.kind() != ItemConsumptionDatabase.EffectKind.PLAYER_NAMETAG) {
			throw new IllegalArgumentException("Unsupported player-nametag effect '" + effect.kind() + "'.");
		}
	}

	static void validateClear(ItemConsumptionDatabase.ConsumableEffect effect) {
		if (effect.kind() != ItemConsumptionDatabase.EffectKind.CLEAR_PLAYER_NAMES) {
			throw new IllegalArgumentException("Unsupported player-name cleanup effect '" + effect.kind() + "'.");
		}
	}

	static EffectApplier.ApplicationResult apply(ServerPlayer player, ItemStack stack,
			ItemConsumptionDatabase.ConsumableEffect effect) {
		ResolvableProfile profile = stack.get(DataComponents.PROFILE);
		String name = profile == null ? null : profile.name().orElse(null);
		// A head with no profile name, or a blank one, adds nothing but still reports success.
		if (name == null || name.isBlank()) {
			return EffectApplier.ApplicationResult.of(true);
		}
		addName(player, Component.literal(name));
		return EffectApplier.ApplicationResult.of(true);
	}

	static EffectApplier.ApplicationResult applyNameTag(ServerPlayer player, ItemStack stack,
			ItemConsumptionDatabase.ConsumableEffect effect) {
		// getHoverName includes any custom name given to the tag, and a copy of that component is
		// stored.
		addName(player, stack.getHoverName().copy());
		return EffectApplier.ApplicationResult.of(true);
	}

	static EffectApplier.ApplicationResult clear(ServerPlayer player) {
		player.setAttached(EaeDataComponents.ADDED_NAMES, EaeDataComponents.AddedNames.EMPTY);
		return EffectApplier.ApplicationResult.of(true);
	}

	private static void addName(ServerPlayer player, Component name) {
		// The name is read, added and written back: the stored list is whatever withAdded returns,
		// built from the player's current names.
		EaeDataComponents.AddedNames updated = EaeDataComponents.addedNames(player).withAdded(name);
		player.setAttached(EaeDataComponents.ADDED_NAMES, updated);
	}
}
