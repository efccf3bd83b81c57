/*
 * Runs one scripted session of sixteen steps: thirteen meals of look-changing effects, two item
 * uses and a final meal. It then checks the status text after each step. The effects are timed
 * looks, each shown as a status effect with a per-item variant, plus the list of added names. Each
 * eat or "status" command fills the next slot of the returned array from 1. The "line" helper
 * picks out a single effect line, so that amplifier checks read only that effect.
 */
package sollania.eae.consume;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.EffectScript;

/** Timed looks (crying, slippery, face items, head crops, visions, dye tint, leaf bush, glowy) and added names. */
class PlayerPresentationEffectsTest {
    /**
     * Prefix of every status-effect line from this mod, joined with an effect id in the
     * assertions.
     */
    private static final String E = "effect: eat-absolutely-everything:";

    @TempDir
    Path dir;

    @Test
    void eachLookIsAStatusWithItsItemsVariant() throws Exception {
        String[] s = new EffectScript(dir)
                .effect("cry", "crying_obsidian_drip", "'data':{'duration_ticks':60}")
                .effect("slip", "slippery", "")
                .effect("face", "face_item", "")
                .effect("crop", "head_crop", "")
                .effect("octo", "octovision", "")
                .effect("ender", "endervision", "'data':{'spawn_entity':'minecraft:enderman','spawn_count':2}")
                .effect("dye", "dye_tint", "")
                .effect("bush", "leaf_bush", "")
                .effect("glow", "glowy", "'data':{'duration_ticks':100}")
                .effect("clear", "clear_player_names", "")
                .eat("minecraft:crying_obsidian", "cry").eat("minecraft:ice", "slip")
                .eat("minecraft:ender_eye", "face").eat("minecraft:ghast_tear", "face").eat("minecraft:stick", "face")
                .eat("minecraft:wheat_seeds", "crop").eat("minecraft:nether_wart", "crop")
                .eat("minecraft:spider_eye", "octo").eat("minecraft:ender_pearl", "ender")
                .eat("minecraft:red_dye", "dye").eat("minecraft:blue_dye", "dye")
                .eat("minecraft:oak_leaves", "bush").eat("minecraft:sugar", "glow")
                // The shipped head and name tag effects.
                .then("give minecraft:player_head 1 {\"minecraft:profile\":\"Alex\"}", "alt-use", "tick 40", "release", "tick 1", "status")
                .then("give minecraft:name_tag 1 {\"minecraft:custom_name\":\"Bob\"}", "alt-use", "tick 40", "release", "tick 1", "status")
                .eat("minecraft:paper", "clear")
                .play();
        // Slots 3 to 5 are the three face meals: ender eye, ghast tear, then stick.
        assertTrue(s[1].contains(E + "crying ") && s[1].contains("particle minecraft:dripping_water"), s[1]);
        assertTrue(s[2].contains(E + "slippery") && s[2].contains("modifier: eat-absolutely-everything:status/slippery -0.95"), s[2]);
        assertTrue(s[3].contains(E + "eye_of_ender"), s[3]);
        assertTrue(s[4].contains(E + "ghast_tears"), s[4]);
        // Any other face item fails at the finish: no burp.
        assertFalse(s[5].contains("sound minecraft:entity.player.burp"), s[5]);
        // The wheat-seed head crop shows as "sprout" at amplifier 0.
        assertTrue(line(s[6], E + "sprout ").contains(" amplifier 0 "), s[6]);
        // Eating nether wart next replaces the sprout with "netherwart" at amplifier 1, so no
        // sprout line may remain.
        assertTrue(line(s[7], E + "netherwart ").contains(" amplifier 1 ") && !s[7].contains(E + "sprout"), s[7]);
        assertTrue(s[8].contains(E + "octovision") && s[8].contains("post effect: minecraft:spider"), s[8]);
        assertTrue(s[9].contains(E + "endervision") && s[9].contains("post effect: eat-absolutely-everything:octovision_endervision"), s[9]);
        // The data's spawn_count of 2 must give exactly two enderman lines, not just at least one.
        assertTrue(s[9].lines().filter(line -> line.startsWith("entity: minecraft:enderman")).count() == 2, s[9]);
        // Red, then blue mixed into it.
        int red = DyeTintColours.tintValueForSingleDye(14);
        // The expected amplifiers come from DyeTintColours, not hard-coded numbers. A change in
        // the colour table moves the test with it.
        assertTrue(line(s[10], E + "dye_tint ").contains(" amplifier " + red + " "), s[10]);
        int mixed = DyeTintColours.mixedTintValues(red, DyeTintColours.tintValueForSingleDye(11));
        // The second dye mixes into the tint already set, so the amplifier after blue is the mixed
        // value, not blue's own.
        assertTrue(line(s[11], E + "dye_tint ").contains(" amplifier " + mixed + " "), s[11]);
        assertTrue(s[12].contains(E + "bush "), s[12]);
        assertTrue(s[13].contains(E + "glowy "), s[13]);
        // The player head's profile name is added first.
        assertTrue(s[14].contains("added names: [\"Alex\"]"), s[14]);
        // The name tag's custom name is appended after it, in order.
        assertTrue(s[15].contains("added names: [\"Alex\", \"Bob\"]"), s[15]);
        // Eating paper with clear_player_names empties the list.
        assertTrue(s[16].contains("added names: []"), s[16]);
    }

    /**
     * Returns the first status line that starts with the given prefix, or "none" when no line
     * matches. A missing effect then fails the "contains" check instead of throwing.
     */
    private static String line(String status, String start) {
        return status.lines().filter(line -> line.startsWith(start)).findFirst().orElse("none");
    }
}
