/*
 * Wires up the client side of the mod: it registers keybinds, tooltip, movement and tint hooks,
 * then registers receivers that route each server payload type to the matching client handler.
 * Consumption payloads drive the eating animation, preview responses and clears feed the
 * effect-preview cache, and the remaining payloads update status display names, the field of view,
 * or play sounds. The only state held here is the status display-name map, which each config
 * payload replaces as a whole so readers see either the old or the new map. The two sound
 * receivers queue their work through the client's execute method instead of running it inside the
 * receiver callback.
 */
package sollania.eae.client;

import sollania.eae.client.keybind.AltUseKeybinds;
import sollania.eae.client.mixin.OptionInstanceAccessor;
import sollania.eae.client.render.DyeTintPalette;
import sollania.eae.network.EaeNetworking;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Client initializer that registers keybinds, tooltip hooks, rendering hooks,
 * networking receivers, and client-only compatibility features.
 */
public class EatAbsolutelyEverythingClient implements ClientModInitializer {
    /** Status effect display names from the server, replaced as a whole on each update. */
    private static volatile Map<Identifier, Component> statusDisplayNames = Map.of();

    /**
     * Registers all client-side feature hooks for the current session.
     */
    @Override
    public void onInitializeClient() {
        AltUseKeybinds.registerAltUseKeybinds();
        TooltipStyle.initialize();
        EffectTooltipClient.initialize();
        AppleSkinAltSupport.initialize();
        ClientStickyEffects.initialize();
        ClientSpecialMovementEffects.initialize();
        DyeTintPalette.initialize();
        // Start, finish and stop payloads together drive ClientConsumptionAnimation; start carries
        // the hand id and the use duration in ticks, finish only the hand id, and stop carries
        // nothing that is used.
        ClientPlayNetworking.registerGlobalReceiver(
                EaeNetworking.ConsumptionStartPayload.TYPE,
                (payload, context) -> ClientConsumptionAnimation.start(payload.handId(), payload.useDurationTicks())
        );
        ClientPlayNetworking.registerGlobalReceiver(
                EaeNetworking.ConsumptionFinishPayload.TYPE,
                (payload, context) -> ClientConsumptionAnimation.finish(payload.handId())
        );
        ClientPlayNetworking.registerGlobalReceiver(
                EaeNetworking.ConsumptionStopPayload.TYPE,
                (payload, context) -> ClientConsumptionAnimation.stop()
        );
        ClientPlayNetworking.registerGlobalReceiver(
                EaeNetworking.EffectPreviewResponsePayload.TYPE,
                (payload, context) -> {
                    // Hands the cache the request id along with the effects, consume time,
                    // cooldown and AppleSkin food and saturation values, so each response can be
                    // matched to the request that produced it.
                    ClientEffectPreviewCache.accept(
                            payload.requestId(),
                            payload.effects(),
                            payload.consumeTimeTicks(),
                            payload.cooldownTicks(),
                            payload.appleSkinFood(),
                            payload.appleSkinSaturation());
                }
        );
        ClientPlayNetworking.registerGlobalReceiver(
                EaeNetworking.EffectPreviewCacheClearPayload.TYPE,
                (payload, context) -> ClientEffectPreviewCache.clear()
        );
        // Each config payload replaces every display name at once, so an effect left out of the
        // payload loses its custom name.
        ClientPlayNetworking.registerGlobalReceiver(
                EaeNetworking.StatusDisplayConfigPayload.TYPE,
                (payload, context) -> acceptStatusDisplayNames(payload.displayNames())
        );
        ClientPlayNetworking.registerGlobalReceiver(
                EaeNetworking.ClientFovPayload.TYPE,
                (payload, context) -> setFov(payload.fov())
        );
        // Playback is queued on the client thread through execute, where the sound manager is
        // used.
        ClientPlayNetworking.registerGlobalReceiver(
                EaeNetworking.VoiceBoxPayload.TYPE,
                (payload, context) -> context.client().execute(() -> playVoiceBox(payload))
        );

        ClientPlayNetworking.registerGlobalReceiver(
                EaeNetworking.EaeSoundPayload.TYPE,
                (payload, context) -> context.client().execute(() -> playEaeSound(payload))
        );
    }

    /** Plays an entity-bound voice-box sound on the client. */
    private static void playVoiceBox(EaeNetworking.VoiceBoxPayload payload) {
        // The registry lookup returns an Optional, so an unknown sound id is ignored and nothing
        // plays.
        BuiltInRegistries.SOUND_EVENT.get(payload.soundId())
                .map(Holder::value)
                .ifPresent(sound -> Minecraft.getInstance().getSoundManager().play(
                        new VoiceBoxSound(payload.entityId(), sound, payload.durationTicks())));
    }

    /** Plays a one-shot sound locally without distance attenuation or stereo panning. */
    private static void playEaeSound(EaeNetworking.EaeSoundPayload payload) {
        // Arguments follow forUI's order of sound, pitch, then volume, so the payload's pitch goes
        // before its volume.
        BuiltInRegistries.SOUND_EVENT.get(payload.soundId())
                .map(Holder::value)
                .ifPresent(sound -> Minecraft.getInstance().getSoundManager().play(
                        SimpleSoundInstance.forUI(
                                sound, payload.pitch(), payload.volume())));
    }

    /** Atomically accepts an already-built display-name snapshot from the server. */
    public static void acceptStatusDisplayNames(Map<Identifier, String> updatedNames) {
        // Each name is converted into a new map first, and the field is assigned once at the end,
        // so a reader never sees a half-filled map.
        Map<Identifier, Component> loaded = new LinkedHashMap<>();
        updatedNames.forEach((id, name) -> loaded.put(id, translatedOrLiteral(name)));
        // The volatile field is written in one step with an unmodifiable copy, and the map is
        // never changed after that.
        statusDisplayNames = Map.copyOf(loaded);
    }

    /** Restores translation keys as client translatables; everything else is literal name text. */
    private static Component translatedOrLiteral(String value) {
        // The prefix is 10 characters long, so "translate:effect.x" becomes a translatable with
        // key "effect.x", while "Sticky" stays literal text.
        String prefix = "translate:";
        return value.startsWith(prefix)
                ? Component.translatable(value.substring(prefix.length()))
                : Component.literal(value);
    }

    /** @return Custom status name for the effect, or null when the server sent none. */
    public static Component statusDisplayName(Identifier effectId) {
        // Gives null for any id the last config payload left out, and for every id before the
        // first payload arrives.
        return statusDisplayNames.get(effectId);
    }

    /**
     * Sets the client's FOV by writing the option's raw value directly.
     */
    private static void setFov(int fov) {
        // Casting through Object lets the option instance be treated as the mixin accessor, whose
        // setter writes the raw value straight into the option.
        Minecraft minecraft = Minecraft.getInstance();
        ((OptionInstanceAccessor) (Object) minecraft.options.fov()).eae$setRawValue(fov);
    }
}
