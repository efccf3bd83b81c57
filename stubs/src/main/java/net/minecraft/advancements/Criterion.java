// Stand-in for the game's Criterion: a trigger type and its conditions; JSON {"trigger": id, "conditions": {...}}.
package net.minecraft.advancements;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public record Criterion<T extends CriterionTriggerInstance>(CriterionTrigger<T> trigger, T triggerInstance) {
    public static final Codec<Criterion<?>> CODEC = Codec.of(Criterion::write, Criterion::read);

    private static JsonElement write(Criterion<?> criterion) {
        return criterion.writeTyped();
    }

    private JsonElement writeTyped() {
        JsonObject json = new JsonObject();
        json.addProperty("trigger", String.valueOf(BuiltInRegistries.TRIGGER_TYPES.getKey(trigger)));
        json.add("conditions", trigger.codec().toJson(triggerInstance));
        return json;
    }

    private static Criterion<?> read(JsonElement json) {
        JsonObject object = json.getAsJsonObject();
        Identifier id = Identifier.parse(object.get("trigger").getAsString());
        CriterionTrigger<?> trigger = BuiltInRegistries.TRIGGER_TYPES.getValue(id);
        // An unknown trigger id throws here, where the game's registry codec yields a decode
        // error.
        if (trigger == null) throw new JsonParseException("Unknown trigger " + id);
        return decode(trigger, object.has("conditions") ? object.get("conditions") : new JsonObject());
    }

    private static <T extends CriterionTriggerInstance> Criterion<T> decode(CriterionTrigger<T> trigger, JsonElement conditions) {
        return new Criterion<>(trigger, trigger.codec().fromJson(conditions));
    }
}
