package sollania.eae.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.GameRun;

class AltUseTest {
    @TempDir
    Path dir;

    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /**
     * The Alt-use key mapping is registered on Left Alt; each press sends one alt_use payload for
     * the hand holding something (none while both hands are empty), and letting go sends the cancel.
     * A press held through the eat shows the client animation: eat particles and sounds on the
     * server duration's schedule, with vanilla's own use tick blocked.
     */
    @Test
    void eachPressSendsOneAltUseAndReleaseSendsTheCancel() throws Exception {
        String[] status = GameRun.in(dir).play("alt-use", "tick 2", "offhand minecraft:apple 2", "tick 5", "status",
                "release", "tick 1", "status", "give minecraft:apple 2", "alt-use", "tick 20", "status",
                "release", "tick 1", "status").split("> status\n");
        assertTrue(status[0].contains("holding: alt + use (mod key mappings on Left Alt: "
                + "[key.eat-absolutely-everything.alt_use_modifier])"), status[0]);

        String press = status[1];
        assertEquals(1, count(press, "eat-absolutely-everything:alt_use ["), press);
        assertTrue(press.contains("to server eat-absolutely-everything:alt_use [handId=1]"), press);
        assertTrue(press.contains("consumption_start [handId=1, useDurationTicks=16]"), press);
        assertTrue(press.contains("clientUsingItem=true"), press);

        String released = status[2];
        assertTrue(released.contains("to server eat-absolutely-everything:consumption_cancel"), released);
        assertTrue(released.contains("clientUsingItem=false"), released);
        assertTrue(released.contains("offhand: 2 minecraft:apple"), released);

        String eaten = status[3];
        assertEquals(1, count(eaten, "eat-absolutely-everything:alt_use ["), eaten);
        assertTrue(eaten.contains("alt_use [handId=0]") && eaten.contains("consumption_finish [handId=0]"), eaten);
        // Three use-tick bursts of 5 on the 16-tick schedule, then the 16-particle finish burst.
        assertTrue(eaten.contains("shown: client particle minecraft:item[minecraft:apple] x31"), eaten);
        assertEquals(4, count(eaten, "heard: play minecraft:entity.generic.eat"), eaten);
        assertTrue(eaten.contains("mainhand: 1 minecraft:apple"), eaten);

        assertTrue(status[4].contains("to server eat-absolutely-everything:consumption_cancel"), status[4]);
    }
}
