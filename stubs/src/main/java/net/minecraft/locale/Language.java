// Stand-in for the game's Language: the loaded translation table (key -> text).
package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() { return INSTANCE; }

    /** Adds the entries of one lang JSON file ({"key": "text", ...}). */
    public void load(Reader reader) {
        JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
    }

    public String getOrDefault(String key, String fallback) { return entries.getOrDefault(key, fallback); }
}
