// Stand-in for the game's Level: blocks (a map over a plain floor), entities, time, weather, and a record of what was heard and seen.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<net.minecraft.core.Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension"));
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("the_end"));
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final RegistryAccess registryAccess;
    private final boolean clientSide;
    private final RandomSource random = RandomSource.create();
    private final WorldBorder worldBorder = new WorldBorder();
    private DamageSources damageSources;
    public final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    /** What a player would hear and see here, oldest first: "sound ...", "particle ..." and other lines (game events, explosions). */
    public final List<String> events = new ArrayList<>();
    protected long gameTime;
    protected boolean raining, thundering;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, RegistryAccess registryAccess, boolean clientSide) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.registryAccess = registryAccess;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public DimensionType dimensionType() { return dimensionType; }
    public RegistryAccess registryAccess() { return registryAccess; }
    /**
     * Fixed here; the game reads the enabled features from the world data.
     */
    public FeatureFlagSet enabledFeatures() { return FeatureFlagSet.VANILLA; }
    public boolean isClientSide() { return clientSide; }
    public RandomSource getRandom() { return random; }
    public MinecraftServer getServer() { return null; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public long getGameTime() { return gameTime; }
    public boolean isRaining() { return raining; }
    public boolean isThundering() { return thundering; }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }

    public void record(String line) { events.add(line); }

    /** Records particles, adding to the previous line when it was the same particle. */
    public void recordParticles(Object particle, int count) {
        String prefix = "particle " + particle + " x";
        String last = events.isEmpty() ? "" : events.getLast();
        if (last.startsWith(prefix) && last.substring(prefix.length()).chars().allMatch(Character::isDigit)) {
            events.set(events.size() - 1, prefix + (Integer.parseInt(last.substring(prefix.length())) + count));
        } else {
            record(prefix + count);
        }
    }

    // Blocks
    public int getMinY() { return dimensionType.minY(); }
    public int getMaxY() { return dimensionType.minY() + dimensionType.height() - 1; }
    /**
     * The game takes sea level from the chunk generator, not from the dimension type.
     */
    public int getSeaLevel() { return dimensionType.floorY() - 1; }
    public void getChunk(int chunkX, int chunkZ) {}

    /** The plain terrain: bedrock at the bottom, stone (or the dimension's rock) up to a surface layer just below floorY, air above. */
    protected BlockState terrain(int y) {
        int floor = dimensionType.floorY();
        if (y < getMinY() || y >= floor) return Blocks.AIR.defaultBlockState();
        if (y == getMinY()) return Blocks.BEDROCK.defaultBlockState();
        Block rock = dimension == NETHER ? Blocks.NETHERRACK : dimension == END ? Blocks.END_STONE : Blocks.STONE;
        if (rock != Blocks.STONE || y < floor - 4) return rock.defaultBlockState();
        return (y == floor - 1 ? Blocks.GRASS_BLOCK : Blocks.DIRT).defaultBlockState();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState placed = blocks.get(pos);
        return placed != null ? placed : terrain(pos.getY());
    }

    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    /**
     * The flags are ignored, so no neighbour or client updates follow a change as they would in
     * the game.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < getMinY() || pos.getY() > getMaxY() || getBlockState(pos).equals(state)) return false;
        if (state.equals(terrain(pos.getY()))) blocks.remove(pos);
        else blocks.put(pos.immutable(), state);
        return true;
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) { return destroyBlock(pos, dropBlock, null); }

    /** Replaces the block with air (or the water it held) and, if asked, drops its item. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir() || state.getBlock() instanceof net.minecraft.world.level.block.LiquidBlock) return false;
        if (dropBlock && !clientSide && state.getBlock().asItem() != null) {
            ItemStack drop = new ItemStack(state.getBlock().asItem());
            if (!drop.isEmpty()) addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
        }
        return setBlock(pos, (getFluidState(pos).isSource() ? Blocks.WATER : Blocks.AIR).defaultBlockState(), Block.UPDATE_ALL);
    }

    /** The y just above the highest block in the column that counts for the heightmap type. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxY(); y >= getMinY(); y--) if (type.isOpaque(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        return getMinY();
    }

    public List<AABB> getBlockCollisions(AABB box) {
        List<AABB> boxes = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed((int) Math.floor(box.minX), (int) Math.floor(box.minY) - 1, (int) Math.floor(box.minZ),
                (int) Math.floor(box.maxX), (int) Math.floor(box.maxY), (int) Math.floor(box.maxZ))) {
            for (AABB shape : getBlockState(pos).getCollisionShape(this, pos).toAabbs()) boxes.add(shape.move(pos));
        }
        return boxes;
    }

    // Entities
    public boolean addFreshEntity(Entity entity) {
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    public List<Entity> getAllEntities() { return entities.stream().filter(e -> !e.isRemoved() && e.level() == this).toList(); }

    public Entity getEntity(int id) {
        for (Entity entity : getAllEntities()) if (entity.getId() == id) return entity;
        return null;
    }

    public List<? extends Player> players() { return getEntitiesOfClass(Player.class, null, p -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (type.isInstance(entity) && (box == null || entity.getBoundingBox().intersects(box)) && filter.test(type.cast(entity))) found.add(type.cast(entity));
        }
        return found;
    }

    /**
     * Only logged; the game's server level sends the event to players tracking the entity.
     */
    public void broadcastEntityEvent(Entity entity, byte event) { record("entity event " + event + " on " + entity.getName().getString()); }

    // Sounds and particles
    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        record(String.format(java.util.Locale.ROOT, "sound %s (%s) volume %.2f pitch %.2f", sound.location(), source.name().toLowerCase(java.util.Locale.ROOT), volume, pitch));
    }

    public void playSound(Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }

    /**
     * The game's Level base ignores this call; here each call adds one particle to the log.
     */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        recordParticles(particle, 1);
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    // Ticking
    public void tick() {
        gameTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved() && entity.level() == this) entity.tick();
        }
        entities.removeIf(e -> e.isRemoved() || e.level() != this);
    }
}
