/*
 * Defines a rebindable alt-use modifier key, Left Alt by default, in its own controls category,
 * and answers whether that modifier is held. registerAltUseKeybinds hands the mapping to Fabric's
 * key-mapping registry once, and isAltUseKeyDown checks the mapping and then the raw Alt keys.
 */
package sollania.eae.client.keybind;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

public final class AltUseKeybinds {
	public static final KeyMapping.Category ALT_USE_CATEGORY = KeyMapping.Category.register(
		Identifier.fromNamespaceAndPath("eat-absolutely-everything", "alt_use")
	);

	public static final KeyMapping ALT_USE_KEY = new KeyMapping(
		"key.eat-absolutely-everything.alt_use_modifier",
		InputConstants.Type.KEYSYM,
		GLFW.GLFW_KEY_LEFT_ALT,
		ALT_USE_CATEGORY
	);

	/**
	 * Guards registration so repeat calls to registerAltUseKeybinds do not register the same
	 * mapping twice.
	 */
	private static boolean registered = false;

	private AltUseKeybinds() {}

	public static void registerAltUseKeybinds() {
		if (registered) {
			return;
		}

		KeyMappingHelper.registerKeyMapping(ALT_USE_KEY);
		registered = true;
	}

	/**
	 * Returns true as soon as the bound key is down; otherwise it polls the window directly, so
	 * rebinding adds a key rather than taking Alt away.
	 */
	public static boolean isAltUseKeyDown() {
		if (ALT_USE_KEY.isDown()) {
			return true;
		}

		// Either physical Alt key also counts, regardless of the bound key.
		Minecraft client = Minecraft.getInstance();
		return InputConstants.isKeyDown(client.getWindow(), GLFW.GLFW_KEY_LEFT_ALT)
			|| InputConstants.isKeyDown(client.getWindow(), GLFW.GLFW_KEY_RIGHT_ALT);
	}
}
