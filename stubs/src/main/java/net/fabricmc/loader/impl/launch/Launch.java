// Stand-in for the loader's launch class: boots Mixin with every mod's configs, then runs the text game.
package net.fabricmc.loader.impl.launch;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launch {
    private static boolean booted;

    /** Boots Mixin once (configs of every mod found, client side) and returns the loader for game classes. */
    public static synchronized ClassLoader boot() throws ReflectiveOperationException {
        if (!booted) {
            System.setProperty("mixin.service", PlainMixinService.class.getName());
            MixinBootstrap.init();
            // Configs are added unfiltered; Fabric Loader skips those marked for the other
            // environment.
            Mod.ALL.forEach(mod -> mod.mixins().forEach(Mixins::addConfiguration));
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            // Always CLIENT here; Fabric Loader sets the side from its launch environment.
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            booted = true;
        }
        Thread.currentThread().setContextClassLoader(GameClassLoader.INSTANCE);
        return GameClassLoader.INSTANCE;
    }

    public static void main(String[] args) throws Throwable {
        ClassLoader loader = boot();
        Class<?> game;
        try {
            game = Class.forName("net.minecraft.textgame.TextGame", true, loader);
        } catch (ClassNotFoundException e) {
            System.err.println("Launch: net.minecraft.textgame.TextGame is not on the class path; nothing to run.");
            System.exit(2);
            return;
        }
        try {
            game.getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
