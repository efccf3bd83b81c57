/*
 * Drives a scripted game session through GameRun and splits the captured transcript at each echoed
 * "status" command. It then asserts on the packets, sounds, inventory, stats, cooldowns and
 * advancements found in each slice. Each test writes its own data-pack effect and advancement
 * files into a fresh temporary directory before playing, so no test sees another's files or
 * config. The string constants hold transcript lines that several assertions share, and the
 * helpers build stick stacks and cut the transcript into slices.
 */
package sollania.eae.consume;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.GameRun;

/** The server's consumption flow: alt-use, start, ticks, finish, cooldown, re-eat, cancel, modes, toothache, death. */
class ConsumptionFlowTest {
    /**
     * START carries no payload fields, so contains() matches a start for any hand or duration; the
     * first-eat check appends the fields to pin that one exactly.
     */
    private static final String START = "packet: to client eat-absolutely-everything:consumption_start";
    /**
     * FINISH and STOP include their full payload text, so they match only that exact form.
     */
    private static final String FINISH = "packet: to client eat-absolutely-everything:consumption_finish [handId=0]";
    private static final String STOP = "packet: to client eat-absolutely-everything:consumption_stop []";
    private static final String BURP = "sound minecraft:entity.player.burp";

    /**
     * JUnit gives each test its own directory; GameRun writes data packs there, and the cooldown
     * test reads the written config back from it.
     */
    @TempDir
    Path dir;

    /** A stick whose only effect is the test pack's effect `t:<name>`. */
    private static String stick(int count, String effect) {
        // For example, stick(3, "snack") yields a give command for 3 sticks whose stack_effects
        // component lists only "t:snack" with exclusive set to true.
        return "give minecraft:stick " + count + " {\"eat-absolutely-everything:stack_effects\":{\"effects\":[\"t:" + effect + "\"],\"exclusive\":true}}";
    }

    /** The output of each `status`, in order (index 0 is everything before the first). */
    private static String[] statuses(String out) {
        // With n status commands the array holds n+1 pieces, and piece k is the text after the
        // k-th marker up to the next one; String.split drops trailing empty pieces, so a final
        // status with no text would shorten the array.
        return out.split("> status\n");
    }

    /**
     * Returns the first "stat: used:minecraft:stick" line of a slice, or "none" if absent, so two
     * slices can be compared even when the stat never appeared.
     */
    private static String stickStat(String status) {
        return status.lines().filter(line -> line.startsWith("stat: used:minecraft:stick")).findFirst().orElse("none");
    }

    @Test
    void aStackSwitchedAwayMidMealLosesItsEatingComponent() throws Exception {
        // The plain stick starts a use, and after 5 ticks slot 1 is selected; the stick stays in
        // slot 0 while the main hand now points at an empty slot.
        String out = GameRun.in(dir).play("give minecraft:stick", "alt-use", "tick 5", "select 1", "tick 3", "release", "tick 1", "status");
        // The inventory line must match exactly, ending at the quoted name, with a count of 1 and
        // the default "Stick" name.
        assertTrue(out.contains("mainhand: empty") && out.contains("inventory 0: 1 minecraft:stick \"Stick\"\n"), out);
    }

    @Test
    void eatsTheHeldItemAgainAfterItsCooldownAndReleaseCancels() throws Exception {
        // With a 10-tick use and a 20-tick cooldown, each cycle takes about 30 ticks. The first
        // eat finishes within tick 11, and the 15 ticks to tick 26 fall inside the cooldown. The
        // next 15 ticks reach tick 41, which covers the second eat. Another 25 reach tick 66,
        // which lands inside the third use.
        String out = GameRun.in(dir)
                .file("data/t/eae_effects/snack.json", "{\"type\":\"saturation_increase\",\"tooltip\":{\"name\":\"Snack\",\"line\":\"snack\"},"
                        + "\"consume_time_ticks\":10,\"cooldown_ticks\":20,\"data\":{\"food\":0,\"amount\":3}}")
                .file("data/t/advancement/consumed.json", "{\"criteria\":{\"a\":{\"trigger\":\"minecraft:consume_item\",\"conditions\":{\"item\":{\"items\":\"minecraft:stick\"}}}}}")
                .play("status", stick(3, "snack"), "alt-use", "tick 11", "status", "tick 15", "status", "tick 15", "status",
                        "tick 25", "status", "release", "tick 1", "status", "tick 40", "status");
        // s[1] is the state before any eating; s[2] through s[7] follow the later status commands
        // in order.
        String[] s = statuses(out);
        // The baseline is 5.0; after one eat with amount 3 it reads 11.0, so each unit of amount
        // adds two saturation points here.
        assertTrue(s[1].contains("saturation: 5.0"), s[1]);
        // First eat: the alt-use payload starts a 10-tick use that finishes on the 10th tick after it.
        String first = s[2];
        assertTrue(first.contains("packet: to server eat-absolutely-everything:alt_use [handId=0]"), first);
        assertTrue(first.contains(START + " [handId=0, useDurationTicks=10]"), first);
        assertTrue(first.contains(FINISH) && first.contains(STOP), first);
        // One of the three sticks is used up by the finish.
        assertTrue(first.contains("mainhand: 2 minecraft:stick"), first);
        assertTrue(first.contains("saturation: 11.0"), first);
        assertTrue(first.contains("cooldown: minecraft:stick 20"), first);
        assertTrue(first.contains("stat: used:minecraft:stick 1"), first);
        assertTrue(first.contains("advancement: t:consumed"), first);
        assertTrue(first.contains("happened: minecraft:overworld game event eat by Player"), first);
        assertTrue(first.contains(BURP + " (players) volume 0.50 pitch 1.00"), first);
        // Still held: it waits out the cooldown, then is eaten again without another key press.
        assertFalse(s[3].contains(START), s[3]);
        assertTrue(s[3].contains("usingItem=false") && s[3].contains("mainhand: 2 minecraft:stick"), s[3]);
        assertTrue(s[4].contains(START) && s[4].contains(FINISH), s[4]);
        // The second start comes from the key still being held, so no new alt_use payload is sent.
        assertFalse(s[4].contains("alt_use"), s[4]);
        assertTrue(s[4].contains("mainhand: 1 minecraft:stick") && s[4].contains("stat: used:minecraft:stick 2"), s[4]);
        // Third eat under way, then the keys are released: cancel payload, stop payload, nothing eaten.
        assertTrue(s[5].contains("usingItem=true"), s[5]);
        // After the release, the client sends consumption_cancel and the server answers with a
        // stop but no finish.
        String released = s[6];
        assertTrue(released.contains("packet: to server eat-absolutely-everything:consumption_cancel []"), released);
        assertTrue(released.contains(STOP) && !released.contains(FINISH), released);
        assertTrue(released.contains("usingItem=false") && released.contains("mainhand: 1 minecraft:stick"), released);
        // The used stat stays at 2, so the cancelled third use is not counted.
        assertTrue(released.contains("stat: used:minecraft:stick 2"), released);
        // The cancel dropped the held intent: no restart once the cooldown is over.
        assertFalse(s[7].contains(START), s[7]);
        // The config file is written with defaults when missing.
        String config = Files.readString(dir.resolve("config/eat-absolutely-everything.json"));
        // Both defaults are matched as exact JSON text, including the space after each colon, so a
        // change in the written formatting would fail this check.
        assertTrue(config.contains("\"creative_cooldown_override\": \"Enabled\"") && config.contains("\"footer\": \"#555555\""), config);
    }

    @Test
    void creativeKeepsTheItemAndSkipsTheCooldownWhileSpectatorsAreRefused() throws Exception {
        // The JVM property names othermod:gizmo so the run accepts that id; the second give reuses
        // the stick helper with the item id swapped.
        String out = GameRun.in(dir).jvm("-Dstandin.items=othermod:gizmo")
                .file("data/t/eae_effects/snack.json", "{\"type\":\"saturation_increase\",\"tooltip\":{\"name\":\"Snack\",\"line\":\"snack\"},"
                        + "\"consume_time_ticks\":10,\"cooldown_ticks\":20,\"data\":{\"food\":0,\"amount\":1}}")
                .play("gamemode creative", stick(1, "snack"), "alt-use", "tick 31", "status", "release", "tick 1",
                        stick(1, "snack").replace("minecraft:stick", "othermod:gizmo"), "alt-use", "tick 11", "release", "tick 1",
                        "gamemode spectator", "status", "alt-use", "tick 20", "status");
        // In creative, 31 ticks fit three 10-tick uses finishing at about ticks 10, 20 and 30, so
        // the 20-tick cooldown never holds back a restart.
        String[] s = statuses(out);
        // Creative: eaten three times in 31 ticks despite the 20-tick cooldown, and the stick is never used up.
        assertTrue(s[1].contains("stat: used:minecraft:stick 3"), s[1]);
        assertTrue(s[1].contains("mainhand: 1 minecraft:stick"), s[1]);
        // The cooldown is still listed even though it did not block the restarts.
        assertTrue(s[1].contains("cooldown: minecraft:stick"), s[1]);
        // Another mod's item is eaten too while mod support is on (the default).
        assertTrue(s[2].contains("stat: used:othermod:gizmo 1"), s[2]);
        // Spectator: the alt-use payload arrives but nothing starts.
        assertTrue(s[3].contains("packet: to server eat-absolutely-everything:alt_use"), s[3]);
        assertFalse(s[3].contains(START), s[3]);
        // The stick stat is still 3 from the creative phase, so nothing was eaten as a spectator.
        assertTrue(s[3].contains("usingItem=false") && s[3].contains("stat: used:minecraft:stick 3"), s[3]);
    }

    @Test
    void toothacheBlocksEatingAndAFatalItemTakesTheDeathPath() throws Exception {
        // crack has chance 1 and a 30-tick duration, so the first stick always gives a toothache.
        // The apple is tried within those 30 ticks. The release and 30 more ticks let the
        // toothache wear off before the deadly stick, whose -100 health is fatal, is eaten.
        String out = GameRun.in(dir)
                .file("data/t/eae_effects/crack.json", "{\"type\":\"tooth_break\",\"tooltip\":{\"name\":\"Crack\",\"line\":\"crack\"},"
                        + "\"data\":{\"chance\":1,\"duration_ticks\":30},\"status_display\":{\"effect\":\"eat-absolutely-everything:toothache\"}}")
                .file("data/t/eae_effects/deadly.json", "{\"type\":\"instant_health\",\"tooltip\":{\"name\":\"Pain\",\"line\":\"pain\"},\"data\":{\"amount\":-100}}")
                .file("data/t/advancement/lost_tooth.json", "{\"criteria\":{\"a\":{\"trigger\":\"eat-absolutely-everything:lose_tooth\"}}}")
                .file("data/t/advancement/died.json", "{\"criteria\":{\"a\":{\"trigger\":\"eat-absolutely-everything:die_from_eating\",\"conditions\":{\"item\":{\"items\":\"minecraft:stick\"}}}}}")
                .play(stick(1, "crack"), "alt-use", "tick 33", "release", "tick 1", "status",
                        "give minecraft:apple", "alt-use", "tick 5", "status", "release", "tick 30",
                        stick(2, "deadly"), "alt-use", "tick 40", "status");
        String[] s = statuses(out);
        assertTrue(s[1].contains("effect: eat-absolutely-everything:toothache"), s[1]);
        assertTrue(s[1].contains("advancement: t:lost_tooth"), s[1]);
        // With the toothache: an overlay message and no start.
        String blocked = s[2];
        assertTrue(blocked.contains("said: [overlay] Your tooth hurts too much to eat"), blocked);
        assertFalse(blocked.contains(START), blocked);
        // The apple count is still 1 and no used stat exists for it.
        assertTrue(blocked.contains("mainhand: 1 minecraft:apple") && !blocked.contains("stat: used:minecraft:apple"), blocked);
        // The toothache has worn off; the fatal stick is eaten and kills.
        String died = s[3];
        // Only the "0.0/" prefix is matched, so the maximum health is not pinned.
        assertTrue(died.contains(START) && died.contains("health: 0.0/"), died);
        assertTrue(died.contains("advancement: eat-absolutely-everything:die_because_of_something_you_ate"), died);
        assertTrue(died.contains("advancement: t:died"), died);
        // The death path sends a stop but neither the finish packet nor the burp sound.
        assertTrue(died.contains(STOP) && !died.contains(FINISH) && !died.contains(BURP), died);
        // The used-stick stat after death equals the one after the first stick, so the fatal eat
        // adds no use.
        assertEquals(stickStat(s[1]), stickStat(died), died);
    }
}
