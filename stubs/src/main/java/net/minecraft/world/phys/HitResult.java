// Stand-in for the game's HitResult: where a pick ray ended and what it hit.
package net.minecraft.world.phys;

public abstract class HitResult {
    public abstract Type getType();

    public enum Type { MISS, BLOCK }
}
