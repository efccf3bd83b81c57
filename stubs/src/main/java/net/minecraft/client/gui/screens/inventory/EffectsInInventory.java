// Stand-in for the game's EffectsInInventory: the inventory's list of active effects (icon, name with potency, time).
package net.minecraft.client.gui.screens.inventory;

import java.util.Collection;
import java.util.Locale;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.effect.MobEffectInstance;

public class EffectsInInventory {
    private static final String[] NUMERALS = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
    private final Minecraft minecraft;

    public EffectsInInventory(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void extractEffects(GuiGraphicsExtractor graphics, Collection<MobEffectInstance> effects, int x, int y) {
        for (MobEffectInstance effect : effects) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Hud.getMobEffectSprite(effect.getEffect()), x + 6, y + 7, 18, 18);
            graphics.drawString(minecraft.font, getEffectName(effect).getVisualOrderText(), x + 28, y + 6, -1, true);
            int seconds = effect.getDuration() / 20;
            // Always minutes:seconds, so 72000 ticks shows "60:00", where the game switches to
            // hours.
            Component time = Component.literal(effect.isInfiniteDuration() ? "**:**" : String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60));
            graphics.drawString(minecraft.font, time.getVisualOrderText(), x + 28, y + 16, -1, true);
            // Fixed 33-pixel step; the game squeezes the step when more than five effects are
            // shown.
            y += 33;
        }
    }

    /** The effect's name, plus its level as a numeral for levels II to X. */
    private Component getEffectName(MobEffectInstance effect) {
        MutableComponent name = effect.getEffect().value().getDisplayName().copy();
        int amplifier = effect.getAmplifier();
        if (amplifier >= 1 && amplifier <= 9) name.append(" ").append(Component.translatableWithFallback("enchantment.level." + (amplifier + 1), NUMERALS[amplifier]));
        return name;
    }
}
