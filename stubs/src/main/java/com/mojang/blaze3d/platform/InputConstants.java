// Stand-in for the game's InputConstants: key types and a physical key query on the window.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {}

    public static boolean isKeyDown(Window window, int key) {
        return window.isKeyDown(key);
    }

    public enum Type { KEYSYM, MOUSE }
}
