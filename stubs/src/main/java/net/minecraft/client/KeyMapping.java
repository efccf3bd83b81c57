// Stand-in for the game's KeyMapping: a named binding to a key that is down while the text game holds it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

public class KeyMapping {
    private final String name;
    private final InputConstants.Type type;
    private final int key;
    private boolean down;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.type = type;
        this.key = key;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    /** True when bound to this keyboard key (the text game sets the mappings of a key it presses). */
    public boolean isBoundToKey(int glfwKey) {
        return type != InputConstants.Type.MOUSE && key == glfwKey;
    }

    /** The bound key's English name, as the controls screen shows it. */
    public Component getTranslatedKeyMessage() {
        String keyName = switch (type) {
            case MOUSE -> key == GLFW.GLFW_MOUSE_BUTTON_RIGHT ? "Right Button" : key == GLFW.GLFW_MOUSE_BUTTON_LEFT ? "Left Button" : "Button " + (key + 1);
            default -> switch (key) {
                case GLFW.GLFW_KEY_LEFT_ALT -> "Left Alt";
                case GLFW.GLFW_KEY_RIGHT_ALT -> "Right Alt";
                default -> String.valueOf((char) key);
            };
        };
        return Component.literal(keyName);
    }

    @Override
    public String toString() {
        return name;
    }

    public record Category(Identifier id) {
        public static final Category GAMEPLAY = new Category(Identifier.withDefaultNamespace("gameplay"));

        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
