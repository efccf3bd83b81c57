// Stand-in for the loader's knot class loader: defines game, loader-API and mod classes through the mixin transformer.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class GameClassLoader extends ClassLoader {
    static { registerAsParallelCapable(); }

    public static final GameClassLoader INSTANCE = new GameClassLoader();
    private static final List<String> GAME = List.of("net.minecraft.", "com.mojang.", "net.fabricmc.", "com.terraformersmc.", "me.shedaniel.", "sollania.");

    private GameClassLoader() {
        super("game", GameClassLoader.class.getClassLoader());
    }

    static boolean isGame(String name) {
        return !name.startsWith("net.fabricmc.loader.impl.launch.") && GAME.stream().anyMatch(name::startsWith);
    }

    /** Bytes of any class file (JDK ones included) by internal name, or null. */
    static byte[] bytes(String internalName) throws IOException {
        try (InputStream in = getSystemResourceAsStream(internalName + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isGame(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] b;
                try {
                    b = bytes(name.replace('.', '/'));
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (b == null) throw new ClassNotFoundException(name);
                b = PlainMixinService.transformer.transformClassBytes(name, name, b);
                // Defined with no protection domain, so the class's code source is null, unlike
                // Knot, which passes the code source of the jar or folder it came from.
                c = defineClass(name, b, 0, b.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }
}
