// Stand-in for the game's Entity: position, motion, rotation, flags, fire and freezing, a plain move, sounds and attachments.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final EntityType<?> type;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    protected final RandomSource random = RandomSource.create();
    private Level level;
    private int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private boolean onGround, removed, invulnerable, invisible, silent, shiftKeyDown;
    private Pose pose = Pose.STANDING;
    private float width, height;
    private int remainingFireTicks, ticksFrozen;
    protected boolean wasTouchingWater, wasInLava;
    public boolean noPhysics, hurtMarked, horizontalCollision, verticalCollision, isInPowderSnow;
    public int tickCount;
    public double fallDistance;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.width = type.width();
        this.height = type.height();
    }

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public Level level() { return level; }
    protected void setLevel(Level level) { this.level = level; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }

    /**
     * Always the type's description here; the game returns an entity's custom name first when one
     * is set.
     */
    public Component getName() { return type.getDescription(); }
    public Component getDisplayName() { return getName(); }

    // Position, rotation and motion
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public BlockPos getOnPos() { return BlockPos.containing(x, y - 0.2, z); }
    /**
     * Always 0.85 of the current height, whatever the pose; the game reads the eye height from the
     * type's dimensions for each pose.
     */
    public float getEyeHeight() { return height * 0.85F; }
    public double getEyeY() { return y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void snapTo(double x, double y, double z) { setPos(x, y, z); }
    public void snapTo(Vec3 pos) { setPos(pos); }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot)); }
    public void setYHeadRot(float rot) {}
    public void setYBodyRot(float rot) {}

    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public double distanceToSqr(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }
    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }

    // Size
    public AABB getBoundingBox() { return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); }
    public float getBbWidth() { return width; }
    public float getBbHeight() { return height; }
    public float getScale() { return 1.0F; }

    public void refreshDimensions() {
        width = type.width() * getScale();
        height = type.height() * getScale();
    }

    public Pose getPose() { return pose; }
    public void setPose(Pose pose) { this.pose = pose; }

    // Flags
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public void resetFallDistance() { fallDistance = 0; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public boolean isSpectator() { return false; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    // Fire and freezing
    public void igniteForTicks(int ticks) { if (remainingFireTicks < ticks) remainingFireTicks = ticks; }
    /**
     * Ignores fire immunity, which the game checks here as well.
     */
    public boolean isOnFire() { return remainingFireTicks > 0; }
    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int ticks) { ticksFrozen = ticks; }
    public void setIsInPowderSnow(boolean inPowderSnow) { isInPowderSnow = inPowderSnow; }

    // Sounds and events
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!isSilent()) level.playSound(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }

    /**
     * Only logs a line on the level; the game sends the event to listening blocks and entities.
     */
    public void gameEvent(GameEvent event) { level.record("game event " + event.name() + " by " + getName().getString()); }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    // Ticking
    public void tick() { baseTick(); }

    public void baseTick() {
        tickCount++;
        updateFluidInteraction();
        if (remainingFireTicks > 0) {
            if (isInWater()) {
                remainingFireTicks = 0;
            } else {
                // The game skips this burn damage while the entity is in lava; this stub also
                // burns there.
                if (remainingFireTicks % 20 == 0 && level instanceof ServerLevel server) hurtServer(server, damageSources().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
        if (isInLava() && level instanceof ServerLevel server) {
            igniteForTicks(300);
            hurtServer(server, damageSources().lava(), 4.0F);
        }
        if (level.getBlockState(blockPosition()).is(Blocks.POWDER_SNOW)) isInPowderSnow = true;
        // Freezing runs for every entity here; the game does it in LivingEntity and leaves out
        // entities that cannot freeze.
        ticksFrozen = isInPowderSnow ? Math.min(140, ticksFrozen + 1) : Math.max(0, ticksFrozen - 2);
        if (ticksFrozen >= 140 && tickCount % 40 == 0 && level instanceof ServerLevel server) hurtServer(server, damageSources().freeze(), 1.0F);
        isInPowderSnow = false;
    }

    /** A plain move: collisions clip the motion per axis, then ground, fall distance and wall contact are updated. */
    public void move(MoverType moverType, Vec3 delta) {
        if (noPhysics) {
            setPos(x + delta.x, y + delta.y, z + delta.z);
            horizontalCollision = false;
            verticalCollision = false;
        } else {
            // No stepping up onto blocks here, unlike the game, so any low ledge stops horizontal
            // motion.
            Vec3 allowed = collide(delta);
            setPos(x + allowed.x, y + allowed.y, z + allowed.z);
            horizontalCollision = allowed.x != delta.x || allowed.z != delta.z;
            verticalCollision = allowed.y != delta.y;
            onGround = verticalCollision && delta.y < 0;
            if (onGround) {
                if (fallDistance > 0) onLanding(fallDistance);
                resetFallDistance();
            } else if (allowed.y < 0) {
                fallDistance -= allowed.y;
            }
            Vec3 motion = getDeltaMovement();
            setDeltaMovement(allowed.x != delta.x ? 0 : motion.x, verticalCollision ? landingVelocity(motion.y) : motion.y,
                    allowed.z != delta.z ? 0 : motion.z);
        }
    }

    protected void onLanding(double fallDistance) {}

    protected double landingVelocity(double verticalMotion) { return 0.0; }

    /**
     * Always clips y, then x, then z, against block boxes only; the game orders the horizontal
     * axes by the larger movement and also collides with the world border and collidable entities.
     */
    protected Vec3 collide(Vec3 movement) {
        AABB box = getBoundingBox();
        List<AABB> blocks = level.getBlockCollisions(box.expandTowards(movement));
        double dy = clip(blocks, box, movement.y, 1);
        box = box.move(0, dy, 0);
        double dx = clip(blocks, box, movement.x, 0);
        box = box.move(dx, 0, 0);
        double dz = clip(blocks, box, movement.z, 2);
        return new Vec3(dx, dy, dz);
    }

    private static double clip(List<AABB> blocks, AABB box, double distance, int axis) {
        for (AABB block : blocks) {
            boolean overlaps = true;
            for (int other = 0; other < 3; other++) {
                if (other != axis && (max(box, other) <= min(block, other) + 1.0E-7 || min(box, other) >= max(block, other) - 1.0E-7)) overlaps = false;
            }
            if (!overlaps) continue;
            if (distance > 0 && max(box, axis) <= min(block, axis) + 1.0E-7) distance = Math.min(distance, min(block, axis) - max(box, axis));
            if (distance < 0 && min(box, axis) >= max(block, axis) - 1.0E-7) distance = Math.max(distance, max(block, axis) - min(box, axis));
        }
        return distance;
    }

    private static double min(AABB box, int axis) { return axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ; }
    private static double max(AABB box, int axis) { return axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ; }

    // Fluids
    protected boolean updateFluidInteraction() {
        // Only the fluid in the feet block counts; the game measures every fluid block the
        // bounding box overlaps and applies their currents.
        FluidState feet = level.getFluidState(blockPosition());
        wasTouchingWater = feet.is(FluidTags.WATER);
        wasInLava = feet.is(FluidTags.LAVA);
        return wasTouchingWater || wasInLava;
    }

    public boolean isInWater() { return wasTouchingWater; }
    public boolean isInLava() { return wasInLava; }
    public boolean isEyeInFluid(TagKey<Fluid> fluid) { return level.getFluidState(BlockPos.containing(x, getEyeY(), z)).is(fluid); }

    public double getFluidHeight(TagKey<Fluid> fluid) {
        FluidState state = level.getFluidState(blockPosition());
        return state.is(fluid) ? Math.max(0, blockPosition().getY() + state.getAmount() / 9.0 - y) : 0.0;
    }

    /** Walks the view ray in small steps and reports the first block with collision (or fluid) it enters. */
    public HitResult pick(double range, float partialTicks, boolean includeFluids) {
        Vec3 eye = getEyePosition(), look = getLookAngle();
        // Steps of 0.05 blocks can skip thin shapes, and every hit reports the UP face; the game
        // clips the exact shapes and reports the face actually struck.
        for (double d = 0; d <= range; d += 0.05) {
            Vec3 point = eye.add(look.scale(d));
            BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
            BlockState state = level.getBlockState(pos);
            if (!state.getCollisionShape(level, pos).isEmpty() || includeFluids && !state.getFluidState().isEmpty()) {
                return new BlockHitResult(point, Direction.UP, pos, false);
            }
        }
        Vec3 end = eye.add(look.scale(range));
        return BlockHitResult.miss(end, Direction.UP, BlockPos.containing(end.x, end.y, end.z));
    }

    /** Moves (and, for another level, transfers) the entity; the relative flags are not used here. */
    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean resetCamera) {
        if (target != level) {
            level = target;
            target.addFreshEntity(this);
        }
        snapTo(x, y, z, yRot, xRot);
        resetFallDistance();
        setDeltaMovement(Vec3.ZERO);
        return true;
    }

    // Attachments (Fabric API injects these into the game's Entity)
    @SuppressWarnings("unchecked")
    public <A> A getAttached(AttachmentType<A> type) { return (A) attachments.get(type); }

    public <A> A getAttachedOrElse(AttachmentType<A> type, A fallback) {
        A value = getAttached(type);
        return value != null ? value : fallback;
    }

    @SuppressWarnings("unchecked")
    public <A> A setAttached(AttachmentType<A> type, A value) {
        A old = (A) (value == null ? attachments.remove(type) : attachments.put(type, value));
        type.sync(this, value);
        return old;
    }

    public <A> A removeAttached(AttachmentType<A> type) { return setAttached(type, null); }
    public Map<AttachmentType<?>, Object> attachments() { return attachments; }

    @Override
    public String toString() { return getName().getString() + "#" + id + " " + position(); }
}
