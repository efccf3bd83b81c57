// Stand-in for the game's DimensionType: build height, floor of the plain terrain and whether water evaporates.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean ultraWarm, int minY, int height, int floorY) {
    public static final DimensionType OVERWORLD = new DimensionType(false, -64, 384, 64);
    public static final DimensionType NETHER = new DimensionType(true, 0, 256, 32);
    public static final DimensionType END = new DimensionType(false, 0, 256, 50);
}
