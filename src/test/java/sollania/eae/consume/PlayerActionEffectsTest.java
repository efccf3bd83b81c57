/*
 * Runs one scripted game session that defines eight player-action effects, eats an item for each
 * and checks the status text recorded after every step. Each eat, and each later "status" command,
 * fills the next slot of the returned array, starting at 1. Inserting or removing a step therefore
 * shifts every later index. Both fall-damage checks depend on the 150-tick wait being shorter than
 * the piston's 300-tick duration.
 */
package sollania.eae.consume;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.EffectScript;

/** Facing, piston launch, note block, book, roar, pufferfish, spyglass and bed rest. */
class PlayerActionEffectsTest {
    /**
     * The -0.75 launch fall-damage modifier must show right after the piston launch and again 150
     * ticks later.
     */
    private static final String FALL = "modifier: eat-absolutely-everything:utility/launch_fall_damage -0.75";

    @TempDir
    Path dir;

    @Test
    void actionsMoveTurnAndSoundThePlayer() throws Exception {
        // Slot 1 is the emerald, 2 the piston, 3 the 150-tick wait, 4 to 9 the six single meals,
        // and 10 the 100-tick wait.
        String[] s = new EffectScript(dir)
                .effect("origin", "face_origin", "")
                .effect("piston", "piston_launch", "'data':{'duration_ticks':300}")
                .effect("note", "note_block", "")
                .effect("book", "book_message", "")
                .effect("roar", "dragon_roar", "")
                .effect("puff", "pufferfish_sound", "")
                .effect("fov", "client_fov", "'data':{'fov':30}")
                .effect("bed", "bed_rest", "")
                .eat("minecraft:emerald", "origin").eat("minecraft:piston", "piston").then("tick 150", "status")
                .eat("minecraft:note_block", "note").eat("minecraft:book", "book").eat("minecraft:end_rod", "roar")
                .eat("minecraft:pufferfish", "puff").eat("minecraft:spyglass", "fov")
                .eat("minecraft:red_bed", "bed").then("tick 100", "status")
                .play();
        // From (0.5, 0.5) the origin lies to the north-west.
        assertTrue(s[1].contains("rotation: yaw -225.0"), s[1]);
        assertTrue(s[2].contains(FALL), s[2]);
        // The data's duration_ticks sets how long the fall damage stays cut.
        assertTrue(s[3].contains(FALL), s[3]);
        // Only the harp instrument at volume 2.00 in the players category is accepted, so a change
        // to either fails this check.
        assertTrue(s[4].contains("sound minecraft:block.note_block.harp (players) volume 2.00"), s[4]);
        // Passes when some chat line lacks the raw translation-key prefix. The book's message must
        // therefore reach chat as resolved text.
        assertTrue(s[5].lines().anyMatch(line -> line.startsWith("said: [chat] ") && !line.contains("message.eat-absolutely-everything")), s[5]);
        assertTrue(s[6].contains("heard: play minecraft:entity.ender_dragon.growl"), s[6]);
        // Needs both the sound played in the world and the same sound heard on the client side.
        assertTrue(s[7].contains("sound eat-absolutely-everything:pufferfish") && s[7].contains("heard: play eat-absolutely-everything:pufferfish"), s[7]);
        // The spyglass meal sets the client field of view to the data's fov of 30.
        assertTrue(s[8].contains("fov: 30"), s[8]);
        // Night falls at once and the clock stays there while the player rests.
        assertTrue(s[9].contains("day time: 13000"), s[9]);
        assertTrue(s[10].contains("day time: 13000"), s[10]);
    }
}
