/*
 * Runs a scripted game that opens the config screen, changes unsaved values, saves, and reads Alt
 * tooltips before and after. It checks the screen listing, the disabled state, the written config
 * file and the tooltip output. `after` and `String.split` on the "> command" echo lines cut the
 * single output into the part each assertion needs.
 */
package sollania.eae.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.GameRun;

class EaeConfigScreenTest {
    @TempDir
    Path dir;

    /** The text after the first "> command" line, up to the next command. */
    private static String after(String out, String command) {
        // The substring starts at the command's own echo line, so the first piece of the split is
        // that command's output. A command that never appears makes indexOf return -1 and
        // substring throw.
        return out.substring(out.indexOf("> " + command + "\n")).split("\n> ")[0];
    }

    /**
     * Mod Menu opens the screen with its three categories; icon position is disabled while the
     * unsaved icon toggle is VALUE_ONLY; save writes every entry to the config file and clears the
     * preview cache, and the tooltip follows the saved values.
     */
    @Test
    void screenEntriesRequirementAndSave() throws Exception {
        // icon_toggle is set to value_only, back to value_and_icons, then to value_only again
        // before saving, so the saved state is value_only.
        String out = GameRun.in(dir).play("give minecraft:apple", "tooltip alt", "tooltip alt", "config",
                "config set icon_toggle value_only", "config set icon_toggle value_and_icons", "config set icon_toggle value_only",
                "config set positive #123456", "config set eat_time_cooldown disabled", "config set default_footer disabled",
                "config save", "tooltip alt", "tooltip alt", "tooltip");
        String screen = after(out, "config");
        // N "category:" headers split the text into N + 1 pieces, so 3 headers give 4.
        assertEquals(3, screen.split("\ncategory: ").length - 1, screen);
        assertEquals(List.of("icon_toggle", "icon_position", "eat_time_cooldown", "default_footer", "mod_support",
                "built_in_advancements", "creative_cooldown_override", "glyph_tint", "footer", "effect", "positive",
                "negative", "duration", "percentage"),
                Pattern.compile("\nconfig: (\\w+) = ").matcher(screen).results().map(m -> m.group(1)).toList());
        // Each entry shows current and default values, a quoted label, and a tooltip ending in the
        // default.
        assertTrue(screen.matches("(?s).*\nconfig: positive = #55FF55 \\(default #55FF55\\) \"[^\"]*\" tooltip \"[^\"]* / #55FF55\".*"), screen);
        assertFalse(screen.contains("[disabled]"), screen);

        // `after` finds the first, still-unsaved value_only set, which already disables
        // icon_position.
        assertTrue(after(out, "config set icon_toggle value_only").contains("config: icon_position [disabled]"), out);
        assertFalse(after(out, "config set icon_toggle value_and_icons").contains("[disabled]"), out);

        String file = Files.readString(dir.resolve("config/eat-absolutely-everything.json"));
        assertTrue(file.matches("(?s).*\"icon_toggle_state\": \"Value Only\".*\"show_consume_stats\": \"Disabled\".*"
                + "\"show_default_footer\": \"Disabled\".*\"positive\": \"#123456\".*"), file);

        // Pieces: [2] is the second Alt tooltip before saving, [3] the first after saving, [4] the
        // second after saving.
        String[] alt = out.split("> tooltip alt\n");
        assertTrue(alt[2].contains("[#55FF55]+2.0"), alt[2]);
        // Right after save the preview cache is empty, so the tooltip shows a placeholder until it
        // is filled again.
        assertTrue(alt[3].contains("tooltip: Effects: ..."), alt[3]);
        // Once refilled, the tooltip uses the saved positive colour #123456.
        assertTrue(alt[4].contains("  style: [#AAAAAA] [#123456]+2.0[#AAAAAA] Hunger\n"), alt[4]);
        assertFalse(alt[4].contains("\\uE104"), alt[4]);
        // With default_footer disabled, the plain tooltip has no "Left Alt" hint.
        assertFalse(after(out, "tooltip").contains("Left Alt"), out);
    }
}
