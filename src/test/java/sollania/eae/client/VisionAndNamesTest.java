/*
 * Drives one game through two vision effects and four name-tag eats, then splits the output into
 * `status` and `render` snapshots. Status snapshots show which post effect is chosen alone,
 * combined and after the timed vision ends. Render snapshots show the jeb_ rainbow tint moving
 * over 37 ticks, and the upside-down flag following how many flip names have been added.
 */
package sollania.eae.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.EffectScript;

/** Vision post effects and the added-name rules (rainbow tint, upside-down by parity) as `status` and `render` show them. */
class VisionAndNamesTest {
    @TempDir
    static Path dir;
    private static String[] statuses;
    private static String[] renders;

    @BeforeAll
    static void play() throws Exception {
        // Statuses: [1] endervision only, [2] both visions, [3] 40 ticks later, when endervision's
        // 40-tick duration is over. Renders: [1] jeb_, [2] 37 ticks later, [3] after Dinnerbone,
        // [4] after Grumm.
        String out = new EffectScript(dir, 4, 0, 20)
                .effect("ender", "endervision", "'data':{'duration_ticks':40}")
                .effect("octo", "octovision", "")
                .effect("name", "player_nametag", "")
                .eat("minecraft:ender_pearl", "ender").then("status").eat("minecraft:spider_eye", "octo")
                .then("status", "tick 40", "status").eat("minecraft:name_tag", "name", "\"minecraft:custom_name\":\"jeb_\",")
                .then("render", "tick 37", "render", "tick 20").eat("minecraft:name_tag", "name", "\"minecraft:custom_name\":\"Dinnerbone\",")
                .then("render", "tick 20").eat("minecraft:name_tag", "name", "\"minecraft:custom_name\":\"Grumm\",").then("render").output();
        statuses = EffectScript.parts(out, "status");
        renders = EffectScript.parts(out, "render");
    }

    private static String line(String part, String start) {
        // Returns "none" when nothing matches, so assertEquals reports a mismatch instead of
        // throwing.
        return part.lines().filter(line -> line.startsWith(start)).findFirst().orElse("none");
    }

    @Test
    void visionsPickTheirPostEffect() {
        assertEquals("post effect: minecraft:invert", line(statuses[1], "post effect:"));
        // Two active visions select one combined post effect rather than either single one.
        assertEquals("post effect: eat-absolutely-everything:octovision_endervision", line(statuses[2], "post effect:"));
        assertEquals("post effect: minecraft:spider", line(statuses[3], "post effect:"));
    }

    @Test
    void jebAddsARainbowTintThatMoves() {
        // Keeps only the "#..." tint value from the root model part line.
        String first = line(renders[1], "submit: model_part root").replaceAll(".*tint=(#\\w+).*", "$1");
        String later = line(renders[2], "submit: model_part root").replaceAll(".*tint=(#\\w+).*", "$1");
        // The alpha stays E0 while the colour shifts between the two renders.
        assertTrue(first.startsWith("#E0") && later.startsWith("#E0"), first + " " + later);
        assertNotEquals(first, later);
        assertTrue(line(renders[2], "submit: model_part right_arm").contains("tint=#E0"), renders[2]);
    }

    @Test
    void anOddCountOfFlipNamesTurnsThePlayerUpsideDown() {
        // Flip names: none yet in [2] (false), Dinnerbone in [3] (one, true), Grumm added in [4]
        // (two, false again).
        assertTrue(renders[2].contains("upside_down=false"), renders[2]);
        assertTrue(renders[3].contains("upside_down=true"), renders[3]);
        assertTrue(renders[4].contains("upside_down=false"), renders[4]);
        List<String> tags = renders[4].lines().filter(line -> line.startsWith("submit: name_tag")).map(line -> line.split("\"")[1]).toList();
        // Tags after "Player" come newest first.
        assertEquals(List.of("Player", "Grumm", "Dinnerbone", "jeb_"), tags);
    }
}
