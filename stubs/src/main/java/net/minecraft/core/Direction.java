// Stand-in for the game's Direction: the six axis directions with their unit steps.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private static final Direction[] HORIZONTAL_BY_YAW = {SOUTH, WEST, NORTH, EAST};
    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** Yaw 0 faces south, 90 west, 180 north, 270 east. */
    public static Direction fromYRot(double yRot) {
        return HORIZONTAL_BY_YAW[(int) Math.floor(yRot / 90.0 + 0.5) & 3];
    }

    /** The yaw facing this way (south 0, west 90, north 180, east 270); 0 for up and down. */
    public float toYRot() {
        for (int i = 0; i < 4; i++) if (HORIZONTAL_BY_YAW[i] == this) return i * 90.0F;
        return 0.0F;
    }

    public int getStepX() { return stepX; }

    public int getStepY() { return stepY; }

    public int getStepZ() { return stepZ; }
}
