/*
 * Temporarily replaces the FOOD component of the held stack with food and saturation values from
 * the server's effect preview. This happens only while the alt-use key is held and the appleskin
 * mod is loaded. A client tick drives it, and the original component is put back as soon as any
 * condition fails. The static fields track the one stack currently changed and what it carried
 * before. ClientEffectPreviewCache calls previewSnapshot so that preview lookups see the stack
 * without the temporary component.
 */
package sollania.eae.client;

import sollania.eae.client.keybind.AltUseKeybinds;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;

public final class AppleSkinAltSupport {
    private static ItemStack overriddenStack;
    private static FoodProperties originalFood;
    /**
     * Tells a stack that had no FOOD component apart from one that had it, so restoring either
     * removes the component or sets the saved value back.
     */
    private static boolean hadOriginalFood;

    private AppleSkinAltSupport() {
    }

    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(AppleSkinAltSupport::tick);
    }

    /**
     * Any other stack is returned as the same instance. The changed stack comes back as a copy
     * with its original FOOD put back, and the live stack keeps the override.
     */
    public static ItemStack previewSnapshot(ItemStack stack) {
        if (stack != overriddenStack) {
            return stack;
        }

        ItemStack snapshot = stack.copy();
        restoreFood(snapshot);
        return snapshot;
    }

    private static void tick(Minecraft client) {
        if (!FabricLoader.getInstance().isModLoaded("appleskin") || !AltUseKeybinds.isAltUseKeyDown()) {
            restore();
            return;
        }

        LocalPlayer player = client.player;
        if (player == null || client.level == null || !player.isAlive()) {
            restore();
            return;
        }

        ItemStack stack = heldStack(player);
        if (stack.isEmpty()) {
            restore();
            return;
        }

        ClientEffectPreviewCache.PreviewData preview = ClientEffectPreviewCache.get(stack);
        // No preview is cached yet, so the stack is left unchanged and the server is asked for
        // one. No second request goes out while an equal stack is already pending.
        if (preview == null) {
            restore();
            ClientEffectPreviewCache.requestIfNeeded(stack);
            return;
        }

        // A preview with no food and no saturation removes any override instead of showing zeros.
        if (preview.appleSkinFood() <= 0 && preview.appleSkinSaturation() <= 0.0F) {
            restore();
            return;
        }

        apply(stack, preview.appleSkinFood(), preview.appleSkinSaturation());
    }

    private static ItemStack heldStack(LocalPlayer player) {
        return player.getMainHandItem().isEmpty() ? player.getOffhandItem() : player.getMainHandItem();
    }

    private static void apply(ItemStack stack, int food, float saturation) {
        // Switching to another stack first restores the previous one, so at most one stack is
        // changed at a time. The original component is captured only on the first apply to a
        // stack.
        if (stack != overriddenStack) {
            restore();
            overriddenStack = stack;
            hadOriginalFood = stack.has(DataComponents.FOOD);
            originalFood = stack.get(DataComponents.FOOD);
        }

        FoodProperties replacement = new FoodProperties(food, saturation, true);
        // Skips the write when the component already matches, so later ticks don't set it again.
        if (!replacement.equals(stack.get(DataComponents.FOOD))) {
            stack.set(DataComponents.FOOD, replacement);
        }
    }

    private static void restore() {
        if (overriddenStack == null) {
            return;
        }

        restoreFood(overriddenStack);
        overriddenStack = null;
        originalFood = null;
        hadOriginalFood = false;
    }

    /**
     * Uses hadOriginalFood, not a null check, to decide between setting the saved component and
     * removing it.
     */
    private static void restoreFood(ItemStack stack) {
        if (hadOriginalFood) {
            stack.set(DataComponents.FOOD, originalFood);
        } else {
            stack.remove(DataComponents.FOOD);
        }
    }

}
