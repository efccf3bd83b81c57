/*
 * Gives a consumable effect an optional visible mob effect and picks amplifiers that order the
 * movement overlay effects. validate, apply and linkedStatus all resolve the display's effect id
 * through the built-in mob effect registry. validate does this without touching a player, so an
 * unknown id raises a JsonParseException by itself. nextMovementOverlayAmplifier combines the
 * bouncy, sticky and slippery amplifiers with the current server tick to produce a value above
 * every active one.
 */
package sollania.eae.consume.state;

import sollania.eae.consume.EffectApplier;
import sollania.eae.consume.ItemConsumptionDatabase;
import sollania.eae.consume.StatusEffects;

import com.google.gson.JsonParseException;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

public final class StatusDisplayService {
    /**
     * Upper bound for the returned amplifier; it sits below Integer.MAX_VALUE, so the long tick
     * can be narrowed to int after clamping.
     */
    private static final int MAX_MOVEMENT_OVERLAY_ORDER = 2000000000;

    private StatusDisplayService() {
    }

    public static void validate(ItemConsumptionDatabase.ConsumableEffect effect) {
        effect.statusDisplay().ifPresent(display -> statusHolder(display.effectId()));
    }

    public static void apply(
            ServerPlayer player,
            ItemConsumptionDatabase.ConsumableEffect effect,
            int durationTicks
    ) {
        // The effect runs for the given duration at amplifier 0, and its ambient, particle and
        // icon flags come straight from the display settings.
        effect.statusDisplay().ifPresent(display -> player.addEffect(new MobEffectInstance(
                statusHolder(display.effectId()),
                durationTicks,
                0,
                display.ambient(),
                display.showParticles(),
                display.showIcon()
        )));
    }

    public static Optional<Holder<MobEffect>> linkedStatus(
            ItemConsumptionDatabase.ConsumableEffect effect
    ) {
        return effect.statusDisplay().map(display -> statusHolder(display.effectId()));
    }

    public static int nextMovementOverlayAmplifier(ServerPlayer player) {
        var bouncy = player.getEffect(StatusEffects.BOUNCY);
        var sticky = player.getEffect(StatusEffects.STICKY);
        var slippery = player.getEffect(StatusEffects.SLIPPERY);

        // Starting at -1 means that with no overlay active, newestActive + 1 is 0 and the server
        // tick alone decides the result.
        int newestActive = -1;
        if (bouncy != null) newestActive = Math.max(newestActive, bouncy.getAmplifier());
        if (sticky != null) newestActive = Math.max(newestActive, sticky.getAmplifier());
        if (slippery != null) newestActive = Math.max(newestActive, slippery.getAmplifier());

        // A negative tick is clamped to 0 and a huge tick to the cap, so the int cast cannot wrap.
        int serverOrder = (int) Math.min(
                MAX_MOVEMENT_OVERLAY_ORDER,
                Math.max(0L, EffectApplier.currentServerTick())
        );
        // Example: bouncy at amplifier 5 and tick 3 gives max(3, 6) = 6; with no overlays at tick
        // 1000 the result is max(1000, 0) = 1000.
        return Math.min(
                MAX_MOVEMENT_OVERLAY_ORDER,
                Math.max(serverOrder, newestActive + 1)
        );
    }

    private static Holder<MobEffect> statusHolder(Identifier effectId) {
        // An id missing from the registry throws JsonParseException naming the id.
        return BuiltInRegistries.MOB_EFFECT.get(effectId).orElseThrow(() ->
                new JsonParseException("Unknown status-display mob effect '" + effectId + "'."));
    }
}
