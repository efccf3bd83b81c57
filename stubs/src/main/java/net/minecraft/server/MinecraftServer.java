// Stand-in for the game's MinecraftServer: the one integrated server with its three levels, players, registries, advancements, recipes and clocks.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.WorldData;

public class MinecraftServer {
    private static MinecraftServer current;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Registry<WorldClock> worldClocks = registryAccess.add(new Registry<>(WorldClocks.REGISTRY));
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final ServerClockManager clockManager = new ServerClockManager();
    private final RecipeManager recipeManager = new RecipeManager();
    private final WorldData worldData = new WorldData(FeatureFlagSet.VANILLA);

    public MinecraftServer() {
        current = this;
        DamageTypes.bootstrap(registryAccess.add(new Registry<DamageType>(Registries.DAMAGE_TYPE)));
        WorldClocks.bootstrap(worldClocks);
        // Only these three fixed dimensions exist here, whereas the game creates one level for
        // each dimension in its registry, including any added by data packs.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, DimensionType.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, DimensionType.NETHER));
        levels.put(Level.END, new ServerLevel(this, Level.END, DimensionType.END));
        registryAccess.add(Enchantments.REGISTRY);
    }

    /** The running server (the in-process networking reaches the server player through it). */
    public static MinecraftServer current() { return current; }

    public RegistryAccess registryAccess() { return registryAccess; }
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public WorldData getWorldData() { return worldData; }
    public ServerClockManager clockManager() { return clockManager; }
    public long overworldClockTicks() { return clockManager.getTotalTicks(registryAccess.getOrThrow(WorldClocks.OVERWORLD)); }

    /** One game tick: clocks, then every level (and its entities), then the mods' end-of-tick listeners. */
    public void tick() {
        clockManager.tick(worldClocks);
        levels.values().forEach(ServerLevel::tick);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
