// Stand-in for the game's Mth: small math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static int floor(double value) { return (int) Math.floor(value); }

    public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }

    public static double lerp(double delta, double start, double end) { return start + delta * (end - start); }

    /**
     * Exact here, unlike the game's table-based approximation.
     */
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
}
