// Stand-in for the game's window: only the set of physical keys held down, which the text game sets.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class Window {
    private final Set<Integer> keysDown = new HashSet<>();

    public void setKeyDown(int glfwKey, boolean down) {
        if (down) keysDown.add(glfwKey); else keysDown.remove(glfwKey);
    }

    boolean isKeyDown(int glfwKey) {
        return keysDown.contains(glfwKey);
    }
}
