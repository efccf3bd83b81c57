/*
 * Chains four test effects in one run and splits the output at each status command to check the
 * client's own honey-slide sound and no-physics flag.
 */
package sollania.eae.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.EffectScript;

/** The client's own sticky wall slide and phasing, beside the server's. */
class ClientMovementTest {
    @TempDir
    Path dir;

    @Test
    void stickyPlayerLaunchedAtAWallHearsTheSlideAndPhasingGivesClientNoPhysics() throws Exception {
        // No afterEat commands are given, so the eats print no status of their own and only the
        // explicit status commands split the output.
        EffectScript script = new EffectScript(dir, 4, 0, 20)
                .effect("heavy", "heavy_core", "'data':{'duration_ticks':1}")
                .effect("sticky", "sticky", "")
                .effect("piston", "piston_launch", "")
                .effect("phase", "barrier_phase", "'data':{'duration_ticks':10}");
        // The heavy core breaks a hole under the player, whose wall the piston launch then hits.
        String[] statuses = EffectScript.parts(script.eat("minecraft:heavy_core", "heavy").eat("minecraft:honey_block", "sticky")
                .then("status").eat("minecraft:piston", "piston").then("tick 3", "status", "tick 20")
                .eat("minecraft:obsidian", "phase").then("status", "tick 20", "status").output(), "status");
        // Status 1 follows the sticky eat, before any launch, so no slide has been heard yet.
        assertFalse(statuses[1].contains("honey_block.slide"), statuses[1]);
        assertTrue(statuses[2].contains("heard: play minecraft:block.honey_block.slide [players]"), statuses[2]);
        assertTrue(statuses[3].contains("\"Phasing\"") && statuses[3].contains("clientNoPhysics=true"), statuses[3]);
        // Twenty more ticks pass before status 4, past the 10-tick phasing duration, so the client
        // flag is cleared again.
        assertTrue(statuses[4].contains("clientNoPhysics=false"), statuses[4]);
    }
}
