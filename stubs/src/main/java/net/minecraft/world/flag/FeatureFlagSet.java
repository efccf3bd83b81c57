// Stand-in for the game's FeatureFlagSet: the enabled experimental features; this game has none, so every display is enabled.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    public static final FeatureFlagSet VANILLA = new FeatureFlagSet();

    private FeatureFlagSet() {
    }
}
