package sollania.eae.client;

import sollania.eae.consume.StatusEffects;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.HoneyBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Client-side movement smoothing for the custom sticky effect.
 */
final class ClientStickyEffects {
    /** Horizontal contact slack for a wall that actually blocks the player. */
    private static final double CONTACT_REACH = 0.085D;
    /** Honey-like wall slide cap. */
    private static final double WALL_FALL_SPEED = 0.055D;
    /** How quickly a sticky player can climb a wall. */
    private static final double WALL_RISE_SPEED = 0.075D;
    /** Whether the player was wall-sliding last tick, so slide effects fire when contact begins. */
    private static boolean slidingLastTick;

    private ClientStickyEffects() {
    }

    /** Registers the client-only movement smoothing hook. */
    static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(ClientStickyEffects::tick);
    }

    /** Slows horizontal movement and caps vertical speed into a steady wall slide. */
    private static void tick(Minecraft minecraft) {
        LocalPlayer player = minecraft.player;
        // Any failed condition clears the slide flag, so the next wall contact counts as the start
        // of a new slide and plays its effects at once.
        if (player == null
                || !player.isAlive()
                || !player.hasEffect(StatusEffects.STICKY)
                || !player.horizontalCollision
                || !touchesVerticalWall(player)) {
            slidingLastTick = false;
            return;
        }

        Vec3 movement = player.getDeltaMovement();
        // Each tick keeps 14% of horizontal speed and bounds vertical speed to between -0.055 and
        // 0.075. For example, an x speed of 0.3 becomes 0.042 and a fall speed of -0.4 becomes
        // -0.055.
        player.setDeltaMovement(
                movement.x * 0.14D,
                clamp(movement.y, -WALL_FALL_SPEED, WALL_RISE_SPEED),
                movement.z * 0.14D);
        player.resetFallDistance();

        // The unclamped movement is passed on, so the slide check sees the player's own vertical
        // speed.
        maybePlayStickySlideEffects(player, movement);
    }

    /** Plays honey's slide sound and particles when a slide starts and randomly while it continues. */
    private static void maybePlayStickySlideEffects(LocalPlayer player, Vec3 movement) {
        // Only downward motion off the ground is a slide. Climbing, hovering or standing clears
        // the flag.
        if (player.onGround() || movement.y >= 0.0D) {
            slidingLastTick = false;
            return;
        }

        boolean startOfSlide = !slidingLastTick;
        // After the first tick of a slide, sound and particles each have an independent 1 in 5
        // chance per tick. Sculk silence mutes only the sound.
        if ((startOfSlide || player.level().getRandom().nextInt(5) == 0)
                && !player.hasEffect(StatusEffects.SCULK_SILENCE)) {
            player.playSound(SoundEvents.HONEY_BLOCK_SLIDE, 1.0F, 1.0F);
        }
        if (startOfSlide || player.level().getRandom().nextInt(5) == 0) {
            HoneyBlock.showSlideParticles(player);
        }
        slidingLastTick = true;
    }

    /** Requires an opposing vertical block face near the player's matching horizontal side. */
    private static boolean touchesVerticalWall(LocalPlayer player) {
        AABB playerBox = player.getBoundingBox();
        // Floor is taken before the int cast because coordinates can be negative. A plain cast
        // would turn -0.3 into 0 instead of -1 and skip a block column.
        int minimumX = (int) Math.floor(playerBox.minX - CONTACT_REACH);
        int minimumY = (int) Math.floor(playerBox.minY - CONTACT_REACH);
        int minimumZ = (int) Math.floor(playerBox.minZ - CONTACT_REACH);
        int maximumX = (int) Math.floor(playerBox.maxX + CONTACT_REACH);
        int maximumY = (int) Math.floor(playerBox.maxY + CONTACT_REACH);
        int maximumZ = (int) Math.floor(playerBox.maxZ + CONTACT_REACH);
        CollisionContext context = CollisionContext.of(player);

        for (BlockPos position : BlockPos.betweenClosed(minimumX, minimumY, minimumZ,
                maximumX, maximumY, maximumZ)) {
            VoxelShape shape = player.level().getBlockState(position)
                    .getCollisionShape(player.level(), position, context);
            if (shape.isEmpty()) {
                continue;
            }
            // Collision boxes are relative to their block, so they are moved to world coordinates
            // before comparing with the player box.
            for (AABB box : shape.toAabbs()) {
                AABB block = box.move(position);
                boolean overlapsX = overlaps(playerBox.minX, playerBox.maxX, block.minX, block.maxX);
                boolean overlapsY = overlaps(playerBox.minY, playerBox.maxY, block.minY, block.maxY);
                boolean overlapsZ = overlaps(playerBox.minZ, playerBox.maxZ, block.minZ, block.maxZ);
                // A wall counts only when one horizontal face is within reach and the box overlaps
                // on the other two axes. A floor or ceiling that touches only in Y is never a
                // wall.
                if ((overlapsY && overlapsZ && near(playerBox.minX, block.maxX))
                        || (overlapsY && overlapsZ && near(playerBox.maxX, block.minX))
                        || (overlapsX && overlapsY && near(playerBox.minZ, block.maxZ))
                        || (overlapsX && overlapsY && near(playerBox.maxZ, block.minZ))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Returns whether two one-dimensional ranges share physical overlap. */
    private static boolean overlaps(double firstMin, double firstMax, double secondMin, double secondMax) {
        // The 0.0001 margin stops edges that merely touch from counting as overlap. A block whose
        // top equals the player's minY does not overlap in Y.
        return firstMax > secondMin + 0.0001D && secondMax > firstMin + 0.0001D;
    }

    /** Returns whether two opposing faces are close enough to count as contact. */
    private static boolean near(double first, double second) {
        return Math.abs(first - second) <= CONTACT_REACH;
    }

    /** Clamps a value into an inclusive range. */
    private static double clamp(double value, double minimum, double maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }
}
