/*
 * Writes given content to the config file, runs `EaeConfig.load()` and reads the file back to see
 * whether it was kept or rewritten, then checks the toggle getters. The config directory comes
 * from the "standin.configDir" system property, set before each test because the temporary
 * directory changes per test. After each test the file is deleted and `load` runs again so
 * defaults stay active. The last test runs a game with the three gameplay toggles off.
 */
package sollania.eae.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.GameRun;

/** The config file: when it is rewritten or kept, and its gameplay toggles in the game. */
class EaeConfigTest {
    /**
     * Compact JSON with no spaces; a rewritten file is pretty-printed with ": ", so any rewrite
     * shows up as a change in the text.
     */
    private static final String ALL_OFF = "{\"icon_position\":\"Before Text\",\"show_consume_stats\":\"Enabled\",\"show_default_footer\":\"Enabled\","
            + "\"mod_support\":\"Disabled\",\"creative_cooldown_override\":\"Disabled\",\"built_in_advancements\":\"Disabled\","
            + "\"tooltip_colors\":{\"footer\":\"#555555\",\"glyph_tint\":\"#FFFFFF\"}}";

    @TempDir
    Path dir;

    private Path file() {
        return dir.resolve("config/eat-absolutely-everything.json");
    }

    /**
     * Returns the file as `load` leaves it, so equality with the input means the file was kept.
     */
    private String load(String content) throws Exception {
        Files.createDirectories(file().getParent());
        Files.writeString(file(), content);
        EaeConfig.load();
        return Files.readString(file());
    }

    @BeforeEach
    void pointConfigDir() {
        System.setProperty("standin.configDir", dir.resolve("config").toString());
    }

    /** Leaves the defaults active for other tests in this JVM. */
    @AfterEach
    void restoreDefaults() throws Exception {
        // Loading with no file restores defaults in the shared static config before the property
        // is cleared.
        Files.deleteIfExists(file());
        EaeConfig.load();
        System.clearProperty("standin.configDir");
    }

    @Test
    void aCompleteFileIsReadAndLeftAsItIs() throws Exception {
        // Identical text means no rewrite; all three toggles read as disabled.
        assertEquals(ALL_OFF, load(ALL_OFF));
        assertFalse(EaeConfig.modSupportEnabled() || EaeConfig.creativeCooldownOverrideEnabled() || EaeConfig.builtInAdvancementsEnabled());
    }

    @Test
    void aMissingKeyOrColourOrANonObjectRootRewritesTheFile() throws Exception {
        // A missing key is filled with its default, Enabled, while keys that were present keep
        // their Disabled value.
        String rewritten = load(ALL_OFF.replace("\"built_in_advancements\":\"Disabled\",", ""));
        assertTrue(rewritten.contains("\"built_in_advancements\": \"Enabled\"") && rewritten.contains("\"mod_support\": \"Disabled\""), rewritten);
        assertTrue(EaeConfig.builtInAdvancementsEnabled() && !EaeConfig.modSupportEnabled());

        // Here footer is dropped and glyph_tint changed: the rewrite restores footer and keeps
        // #123456.
        rewritten = load(ALL_OFF.replace("\"footer\":\"#555555\",\"glyph_tint\":\"#FFFFFF\"", "\"glyph_tint\":\"#123456\""));
        assertTrue(rewritten.contains("\"footer\": \"#555555\"") && rewritten.contains("\"glyph_tint\": \"#123456\""), rewritten);
        assertTrue(rewritten.contains("\"creative_cooldown_override\": \"Disabled\""), rewritten);

        // A colours object missing glyph_tint gets #FFFFFF back.
        rewritten = load(ALL_OFF.replace("\"tooltip_colors\":{\"footer\":\"#555555\",\"glyph_tint\":\"#FFFFFF\"}", "\"tooltip_colors\":{\"footer\":\"#555555\"}"));
        assertTrue(rewritten.contains("\"glyph_tint\": \"#FFFFFF\""), rewritten);

        // An array root is replaced by a full default file, down to the percentage colour.
        rewritten = load("[\"not an object\"]");
        assertTrue(rewritten.contains("\"mod_support\": \"Enabled\"") && rewritten.contains("\"percentage\": \"#FF55FF\""), rewritten);
        assertTrue(EaeConfig.modSupportEnabled());

        // A missing file is created with defaults.
        Files.delete(file());
        EaeConfig.load();
        assertTrue(Files.readString(file()).contains("\"built_in_advancements\": \"Enabled\""));
    }

    @Test
    void unreadableJsonKeepsTheFileAndUsesDefaults() throws Exception {
        load(ALL_OFF);
        // Cutting the last two characters removes the closing braces, so the JSON cannot be
        // parsed.
        String broken = ALL_OFF.substring(0, ALL_OFF.length() - 2);
        // The broken text is kept as it is, while every toggle falls back to enabled.
        assertEquals(broken, load(broken));
        assertTrue(EaeConfig.modSupportEnabled() && EaeConfig.creativeCooldownOverrideEnabled() && EaeConfig.builtInAdvancementsEnabled());
    }

    /** All three gameplay toggles off: other mods' items are refused, creative waits out cooldowns, no built-ins. */
    @Test
    void gameplayTogglesAreObeyed() throws Exception {
        Files.createDirectories(file().getParent());
        Files.writeString(file(), ALL_OFF);
        // Gives the stack one exclusive effect, t:snack, from the data pack below.
        String stick = " {\"eat-absolutely-everything:stack_effects\":{\"effects\":[\"t:snack\"],\"exclusive\":true}}";
        // The JVM property adds a modded item, so mod support off can be seen refusing it.
        String out = GameRun.in(dir).jvm("-Dstandin.items=othermod:gizmo")
                .file("data/t/eae_effects/snack.json", "{\"type\":\"saturation_increase\",\"tooltip\":{\"name\":\"Snack\",\"line\":\"snack\"},"
                        + "\"consume_time_ticks\":10,\"cooldown_ticks\":20,\"data\":{\"food\":0,\"amount\":1}}")
                .file("data/t/advancement/ate.json", "{\"criteria\":{\"a\":{\"trigger\":\"eat-absolutely-everything:eat_item\"}}}")
                .play("give othermod:gizmo 1" + stick, "alt-use", "tick 20", "release", "tick 1", "status",
                        "gamemode creative", "give minecraft:stick 1" + stick, "alt-use", "tick 31", "status");
        String[] s = out.split("> status\n");
        // The alt-use request reaches the server, yet no consumption starts and the gizmo stays in
        // hand.
        assertTrue(s[1].contains("packet: to server eat-absolutely-everything:alt_use"), s[1]);
        assertFalse(s[1].contains("consumption_start"), s[1]);
        assertTrue(s[1].contains("mainhand: 1 othermod:gizmo"), s[1]);
        // Creative with the override off: the 20-tick cooldown holds the second eat back.
        assertTrue(s[2].contains("stat: used:minecraft:stick 1\n") && s[2].contains("mainhand: 1 minecraft:stick"), s[2]);
        // The data-pack advancement t:ate is still granted, while none of the mod's built-in
        // advancements are.
        assertTrue(s[2].contains("advancement: t:ate"), s[2]);
        assertFalse(s[2].contains("advancement: eat-absolutely-everything:"), s[2]);
        // Playing leaves the complete file untouched.
        assertEquals(ALL_OFF, Files.readString(file()));
    }
}
