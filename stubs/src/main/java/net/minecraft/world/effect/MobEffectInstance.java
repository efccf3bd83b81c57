// Stand-in for the game's MobEffectInstance: an effect with duration, amplifier and display flags that counts down.
package net.minecraft.world.effect;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

public class MobEffectInstance {
    private static final int INFINITE_DURATION = -1;
    private static final Codec<Holder<MobEffect>> EFFECT_CODEC = BuiltInRegistries.MOB_EFFECT.holderByNameCodec();
    /** {"id": "minecraft:speed", "duration": 200, "amplifier": 0, "ambient": false, "show_particles": true, "show_icon": true} */
    public static final Codec<MobEffectInstance> CODEC = Codec.of(instance -> {
        JsonObject json = new JsonObject();
        json.add("id", EFFECT_CODEC.toJson(instance.effect));
        json.addProperty("duration", instance.duration);
        json.addProperty("amplifier", instance.amplifier);
        json.addProperty("ambient", instance.ambient);
        json.addProperty("show_particles", instance.visible);
        json.addProperty("show_icon", instance.showIcon);
        return json;
    }, element -> {
        JsonObject json = element.getAsJsonObject();
        return new MobEffectInstance(EFFECT_CODEC.fromJson(json.get("id")), json.has("duration") ? json.get("duration").getAsInt() : 0,
                json.has("amplifier") ? json.get("amplifier").getAsInt() : 0, json.has("ambient") && json.get("ambient").getAsBoolean(),
                !json.has("show_particles") || json.get("show_particles").getAsBoolean(), !json.has("show_icon") || json.get("show_icon").getAsBoolean());
    });
    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true, true); }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public Holder<MobEffect> getEffect() { return effect; }

    public int getDuration() { return duration; }

    public int getAmplifier() { return amplifier; }

    public boolean isAmbient() { return ambient; }

    public boolean isVisible() { return visible; }

    public boolean showIcon() { return showIcon; }

    public boolean isInfiniteDuration() { return duration == INFINITE_DURATION; }

    /** Counts one tick down; false once the effect has run out and should be removed. */
    public boolean tick() {
        // The game's tick also takes the entity, applies the effect's per-tick action and restores
        // a hidden weaker effect; this stub only counts down.
        if (isInfiniteDuration()) return true;
        if (duration > 0) duration--;
        return duration > 0;
    }

    /** Merges a re-applied instance of the same effect: a higher amplifier, or the same one for longer, wins. */
    public boolean update(MobEffectInstance other) {
        // A weaker but longer instance is simply lost here; the game keeps it as a hidden effect
        // that returns once the stronger one expires.
        boolean stronger = other.amplifier > amplifier;
        boolean longer = other.amplifier == amplifier && (other.isInfiniteDuration() || !isInfiniteDuration() && other.duration > duration);
        if (stronger || longer) {
            amplifier = other.amplifier;
            duration = other.duration;
        }
        boolean changed = stronger || longer || other.ambient != ambient || other.visible != visible || other.showIcon != showIcon;
        if (stronger || longer || !other.ambient && ambient) ambient = other.ambient;
        visible = other.visible;
        showIcon = other.showIcon;
        return changed;
    }

    @Override
    public String toString() {
        return BuiltInRegistries.MOB_EFFECT.getKey(effect.value()) + (amplifier > 0 ? " x " + (amplifier + 1) : "")
                + ", Duration: " + (isInfiniteDuration() ? "infinite" : duration);
    }
}
