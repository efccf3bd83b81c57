// Stand-in for the loader's API: mods found on the class path, their entrypoints, and the config folder.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.impl.launch.Mod;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        Path dir = Path.of(System.getProperty("standin.configDir", "config")).toAbsolutePath();
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** True for each mod whose fabric.mod.json is on the class path, and for ids in -Dstandin.mods=a,b. */
    public boolean isModLoaded(String id) {
        return Mod.ALL.stream().anyMatch(m -> m.id().equals(id))
                || Arrays.asList(System.getProperty("standin.mods", "").split(",")).contains(id);
    }

    /** Instances of every class listed under the key, mod by mod; a class that cannot be loaded is reported and skipped. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Mod mod : Mod.ALL) {
            for (String name : mod.entrypoints().getOrDefault(key, List.of())) {
                Class<?> c;
                try {
                    c = Class.forName(name, true, FabricLoader.class.getClassLoader());
                } catch (ClassNotFoundException | NoClassDefFoundError e) {
                    System.err.println("Loader: skipping " + key + " entrypoint " + name + " of " + mod.id() + ": " + e);
                    continue;
                }
                try {
                    out.add(type.cast(c.getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create entrypoint " + name, e);
                }
            }
        }
        return out;
    }

    /** Runs the "main" (ModInitializer) or "client" (ClientModInitializer) entrypoints in order. */
    public void invokeEntrypoints(String key) {
        if (key.equals("client")) {
            getEntrypoints(key, ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        } else {
            getEntrypoints(key, ModInitializer.class).forEach(ModInitializer::onInitialize);
        }
    }
}
