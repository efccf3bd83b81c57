// Stand-in for the game's WorldData: the saved world settings the mod reads (enabled features).
package net.minecraft.world.level.storage;

import net.minecraft.world.flag.FeatureFlagSet;

public record WorldData(FeatureFlagSet enabledFeatures) {
}
