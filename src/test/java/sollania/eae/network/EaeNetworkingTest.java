/*
 * Plays a scripted session with one effect file and checks the packet log between its status
 * commands: previews and names at first, nothing repeated next, then everything resent after the
 * reload.
 */
package sollania.eae.network;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.GameRun;

/** A data reload clears the clients' effect previews and resends the status display names. */
class EaeNetworkingTest {
    @TempDir
    Path dir;

    @Test
    void reloadClearsPreviewsAndResendsStatusDisplayNames() throws Exception {
        // The script runs status three times, each after a tooltip and two ticks, with the reload
        // only before the third.
        String out = GameRun.in(dir)
                .file("data/t/eae_effects/ache.json", "{\"type\":\"potion_effect\",\"tooltip\":{\"name\":\"Ache\",\"line\":\"ache\"},"
                        + "\"data\":{\"effect\":\"eat-absolutely-everything:crying\",\"duration_ticks\":40,\"amplifier\":0},"
                        + "\"status_display\":{\"effect\":\"eat-absolutely-everything:crying\",\"name\":\"Sore Tooth\"}}")
                .play("give minecraft:apple", "tooltip alt", "tick 2", "status", "tooltip alt", "tick 2", "status",
                        "reload", "tooltip alt", "tick 2", "status");
        // s[1] lies between the first and second echoed status, s[2] between the second and third,
        // and s[3] after the third.
        String[] s = out.split("> status\n");
        // Only the packet's prefix is matched, because the map's entries follow the brace and are
        // checked on their own.
        String names = "packet: to client eat-absolutely-everything:status_display_config [displayNames={";
        assertTrue(s[1].contains(names) && s[1].contains("eat-absolutely-everything:crying=Sore Tooth"), s[1]);
        assertTrue(s[1].contains("packet: to server eat-absolutely-everything:effect_preview_request [requestId=0"), s[1]);
        assertTrue(s[1].contains("packet: to client eat-absolutely-everything:effect_preview_response [requestId=0"), s[1]);
        // The answer is cached: no second request.
        assertFalse(s[2].contains("effect_preview_request"), s[2]);
        // After the reload: the clear, the names again, and a fresh request for the same tooltip.
        String reloaded = s[3];
        // The clear line must be directly followed by the names packet, which fixes their order.
        assertTrue(reloaded.contains("packet: to client eat-absolutely-everything:effect_preview_cache_clear []\n" + names), reloaded);
        assertTrue(reloaded.contains("eat-absolutely-everything:crying=Sore Tooth"), reloaded);
        assertTrue(reloaded.contains("packet: to server eat-absolutely-everything:effect_preview_request [requestId=1"), reloaded);
    }
}
