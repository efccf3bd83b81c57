/*
 * Eats one apple under a test effect that previews food, once with appleskin named in the
 * standin.mods system property and once without. The main-hand line the client prints while Alt is
 * still held is then compared with the one printed after release. The other test checks that no
 * such line appears at all.
 */
package sollania.eae.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.EffectScript;
import sollania.eae.GameRun;

/** With AppleSkin loaded and Alt held, the client's held stack carries the previewed nutrition as its FOOD. */
class AppleSkinAltSupportTest {
    /**
     * The closing brace is left off so that the give command and the expected client line can each
     * close the object in their own way, the latter after appending the FOOD component.
     */
    private static final String EFFECTS = "{\"eat-absolutely-everything:stack_effects\":{\"effects\":[\"t:snack\"],\"exclusive\":true}";

    @TempDir
    Path dir;

    /** Eats one apple (the long cooldown then keeps the held Alt from starting another), then lets go. */
    private String play(GameRun run) throws Exception {
        // The 4-tick consume time lets the first eat finish well inside the 30 held ticks.
        run.file("data/t/eae_effects/snack.json", "{\"type\":\"saturation_increase\",\"tooltip\":{\"name\":\"s\",\"line\":\"s\"},"
                + "\"consume_time_ticks\":4,\"cooldown_ticks\":200,\"data\":{\"food\":3,\"amount\":1.5}}");
        return run.play("give minecraft:apple 3 " + EFFECTS + "}",
                "alt-use", "tick 30", "status", "release", "tick 1", "status");
    }

    private static String clientHand(String status) {
        // A status with no separate client main-hand line means the client holds what the server
        // reports, so the fallback text stands for that case.
        return status.lines().filter(line -> line.startsWith("client mainhand: ")).findFirst().orElse("same as the server's");
    }

    @Test
    void heldAltShowsThePreviewAsFoodUntilReleased() throws Exception {
        String[] statuses = EffectScript.parts(play(GameRun.in(dir).jvm("-Dstandin.mods=appleskin")), "status");
        // The count is 2 because one of the three apples was eaten; FOOD carries nutrition 6,
        // saturation 3.0 and can_always_eat.
        assertEquals("client mainhand: 2 minecraft:apple \"Apple\" " + EFFECTS + ",\"minecraft:food\":{\"nutrition\":6,\"saturation\":3.0,\"can_always_eat\":true}}",
                clientHand(statuses[1]));
        // After release the FOOD is gone and the client hand matches the server's again.
        assertEquals("same as the server's", clientHand(statuses[2]));
    }

    @Test
    void withoutAppleSkinTheStackIsLeftAlone() throws Exception {
        String[] statuses = EffectScript.parts(play(GameRun.in(dir)), "status");
        assertFalse(statuses[1].contains("client mainhand"), statuses[1]);
    }
}
