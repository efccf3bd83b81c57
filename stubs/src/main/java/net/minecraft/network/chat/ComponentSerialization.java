// Stand-in for the game's ComponentSerialization: components as JSON ("text"/"translate"+"with", style keys, "extra") and over the wire.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import java.net.URI;
import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = Codec.of(ComponentSerialization::write, ComponentSerialization::read);
    /**
     * Sends each component as its JSON text, in a UTF string of at most 262144 characters, whereas
     * the game sends it as an NBT tag.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = StreamCodec.of(
            (buffer, component) -> buffer.writeUtf(write(component).toString(), 262144),
            buffer -> read(JsonParser.parseString(buffer.readUtf(262144))));

    private ComponentSerialization() {
    }

    private static JsonElement write(Component component) {
        JsonObject json = new JsonObject();
        switch (component.getContents()) {
            case ComponentContents.Literal literal -> json.addProperty("text", literal.text());
            case ComponentContents.Translatable translatable -> {
                json.addProperty("translate", translatable.key());
                if (translatable.fallback() != null) json.addProperty("fallback", translatable.fallback());
                if (translatable.args().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : translatable.args()) {
                        with.add(arg instanceof Component c ? write(c)
                                : arg instanceof Number n ? new JsonPrimitive(n) : new JsonPrimitive(String.valueOf(arg)));
                    }
                    json.add("with", with);
                }
            }
            default -> json.addProperty("text", component.getContents().resolve());
        }
        Style style = component.getStyle();
        if (style.color() != null) json.addProperty("color", String.format("#%06X", style.color()));
        if (style.bold() != null) json.addProperty("bold", style.bold());
        if (style.italic() != null) json.addProperty("italic", style.italic());
        if (style.font() instanceof FontDescription.Resource font) json.addProperty("font", font.id().toString());
        if (style.clickEvent() instanceof ClickEvent.OpenUrl url) {
            JsonObject click = new JsonObject();
            click.addProperty("action", "open_url");
            click.addProperty("url", url.uri().toString());
            json.add("click_event", click);
        }
        if (!component.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            component.getSiblings().forEach(sibling -> extra.add(write(sibling)));
            json.add("extra", extra);
        }
        return json;
    }

    private static Component read(JsonElement json) {
        if (json == null || json.isJsonNull()) throw new JsonParseException("Missing text component");
        if (json.isJsonPrimitive()) return Component.literal(json.getAsString());
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (array.isEmpty()) throw new JsonParseException("Empty text component list");
            MutableComponent first = read(array.get(0)).copy();
            for (int i = 1; i < array.size(); i++) first.append(read(array.get(i)));
            return first;
        }
        JsonObject object = json.getAsJsonObject();
        MutableComponent component;
        if (object.has("text")) {
            component = Component.literal(object.get("text").getAsString());
        } else if (object.has("translate")) {
            Object[] args = new Object[0];
            if (object.has("with")) {
                JsonArray with = object.getAsJsonArray("with");
                args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    JsonElement arg = with.get(i);
                    args[i] = arg.isJsonPrimitive() && arg.getAsJsonPrimitive().isNumber() ? number(arg.getAsDouble()) : read(arg);
                }
            }
            String fallback = object.has("fallback") ? object.get("fallback").getAsString() : null;
            component = Component.translatableWithFallback(object.get("translate").getAsString(), fallback, args);
        } else {
            throw new JsonParseException("A text component needs \"text\" or \"translate\": " + json);
        }
        Style style = Style.EMPTY;
        if (object.has("color")) style = style.withColor(parseColor(object.get("color").getAsString()));
        if (object.has("bold")) style = style.withBold(object.get("bold").getAsBoolean());
        if (object.has("italic")) style = style.withItalic(object.get("italic").getAsBoolean());
        if (object.has("font")) style = style.withFont(new FontDescription.Resource(Identifier.parse(object.get("font").getAsString())));
        if (object.has("click_event")) {
            JsonObject click = object.getAsJsonObject("click_event");
            // A click_event with any other action is dropped here without an error, whereas the
            // game reads the other actions.
            if ("open_url".equals(click.get("action").getAsString())) {
                style = style.withClickEvent(new ClickEvent.OpenUrl(URI.create(click.get("url").getAsString())));
            }
        }
        component.setStyle(style);
        if (object.has("extra")) object.getAsJsonArray("extra").forEach(sibling -> component.append(read(sibling)));
        return component;
    }

    private static Object number(double value) {
        return value == Math.rint(value) && Math.abs(value) <= Integer.MAX_VALUE ? (Object) (int) value : (Object) value;
    }

    private static int parseColor(String text) {
        if (text.startsWith("#")) return Integer.parseInt(text.substring(1), 16);
        ChatFormatting named = ChatFormatting.getByName(text);
        if (named == null || !named.isColor()) throw new JsonParseException("Unknown colour " + text);
        return named.getColor();
    }
}
