// Stand-in for the loader's mod discovery: one fabric.mod.json found on the class path.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public record Mod(String id, Map<String, List<String>> entrypoints, List<String> mixins) {
    public static final List<Mod> ALL = discover();

    private static List<Mod> discover() {
        List<Mod> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(Mod.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    Map<String, List<String>> entrypoints = new LinkedHashMap<>();
                    if (json.has("entrypoints")) {
                        json.getAsJsonObject("entrypoints").entrySet().forEach(e -> entrypoints.put(e.getKey(), strings(e.getValue())));
                    }
                    mods.add(new Mod(json.get("id").getAsString(), entrypoints, json.has("mixins") ? strings(json.get("mixins")) : List.of()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read fabric.mod.json", e);
        }
        return List.copyOf(mods);
    }

    private static List<String> strings(JsonElement array) {
        List<String> out = new ArrayList<>();
        // Each element must be a string; Fabric Loader also accepts objects (with config,
        // environment or adapter fields), which here end in IllegalStateException from discover.
        array.getAsJsonArray().forEach(e -> out.add(e.getAsString()));
        return out;
    }
}
