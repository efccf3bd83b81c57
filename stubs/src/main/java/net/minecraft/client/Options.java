// Stand-in for the game's Options: the field of view and the use key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import org.lwjgl.glfw.GLFW;

public class Options {
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, KeyMapping.Category.GAMEPLAY);

    public OptionInstance<Integer> fov() {
        return fov;
    }
}
