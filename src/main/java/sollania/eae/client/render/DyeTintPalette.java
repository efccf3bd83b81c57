/*
 * Turns dye tint values into colours for rendering. A dye id maps to an RGB from DyeTintColours,
 * and shaderMarkerArgb puts alpha 0xE0 in the top byte so a shader can tell tinted colours apart.
 * A player whose added names report a rainbow tint gets a hue that cycles with time instead of a
 * fixed dye. statusIconArgb applies the local player's current tint to a status icon's colour and
 * keeps the icon's own alpha.
 */
package sollania.eae.client.render;

import sollania.eae.component.EaeDataComponents;
import sollania.eae.consume.DyeTintColours;
import sollania.eae.consume.StatusEffects;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;

public final class DyeTintPalette {
    // Alpha used to mark a colour as a dye tint for the shader.
    private static final int SHADER_MARKER_ALPHA = 0xE0;
    private static final float RAINBOW_CYCLE_TICKS = 100.0f;
    /**
     * Registered while the class initialises: the GUI textured snippet plus this mod's own
     * fragment shader.
     */
    public static final RenderPipeline STATUS_ICON_PIPELINE = RenderPipelines.register(
            RenderPipeline.builder(RenderPipelines.GUI_TEXTURED_SNIPPET)
                    .withLocation(id("pipeline/dye_tint_icon"))
                    .withFragmentShader(id("core/dye_tint_icon"))
                    .build()
    );

    private DyeTintPalette() {
    }

    /**
     * Has no body, but calling it initialises the class and so runs the STATUS_ICON_PIPELINE
     * registration.
     */
    public static void initialize() {
    }

    public static int replacementRgb(int dyeId) {
        return DyeTintColours.rgbForTintValue(dyeId);
    }

    public static int shaderMarkerArgb(int dyeId) {
        return (SHADER_MARKER_ALPHA << 24) | replacementRgb(dyeId);
    }

    /**
     * The rainbow check comes before the dye effect, so it wins when both apply. The effect's
     * amplifier is used as the dye id. With neither, the result is 0xFFFFFFFF; the tinted results
     * carry alpha 0xE0 and so never equal it.
     */
    public static int playerShaderMarkerArgb(Entity player, MobEffectInstance dyeEffect, float partialTicks) {
        if (player != null && EaeDataComponents.addedNames(player).hasRainbowTint()) {
            return (SHADER_MARKER_ALPHA << 24) | rainbowRgb(player.tickCount + partialTicks);
        }
        return dyeEffect == null ? 0xFFFFFFFF : shaderMarkerArgb(dyeEffect.getAmplifier());
    }

    public static int statusIconArgb(int originalArgb) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return originalArgb;
        }

        MobEffectInstance dyeEffect = player.getEffect(StatusEffects.DYE_TINT);
        int marker = playerShaderMarkerArgb(player, dyeEffect, 0.0f);
        // Only the RGB comes from the marker and the original alpha byte is kept, so 0x80RRGGBB
        // stays at alpha 0x80.
        return marker == 0xFFFFFFFF ? originalArgb : (originalArgb & 0xFF000000) | (marker & 0x00FFFFFF);
    }

    /**
     * Age 250 gives 2.5 cycles; the fractional part 0.5 maps to hue 180 degrees, so one full cycle
     * takes 100 ticks.
     */
    private static int rainbowRgb(float age) {
        float hue = age / RAINBOW_CYCLE_TICKS;
        hue -= (float)Math.floor(hue);
        return DyeTintColours.rgbForHue(hue * 360.0f);
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("eat-absolutely-everything", path);
    }
}
