package sollania.eae.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.GameRun;

class ClientEffectPreviewCacheTest {
    @TempDir
    Path dir;

    private static String stick(int damage) {
        return "give minecraft:stick 1 {\"minecraft:damage\":" + damage + "}";
    }

    /**
     * Each distinct stack is asked for once and kept; the 257th evicts the oldest entry even though
     * it was just looked at (first in, first out; lookups do not reorder), and the count is not part
     * of the key.
     */
    @Test
    void fullCacheEvictsTheOldestEntry() throws Exception {
        List<String> commands = new ArrayList<>();
        for (int damage = 0; damage < 256; damage++) commands.addAll(List.of(stick(damage), "tooltip alt"));
        commands.addAll(List.of(stick(0), "tooltip alt", stick(256), "tooltip alt", stick(0), "tooltip alt",
                stick(2).replace("stick 1", "stick 7"), "tooltip alt", "status"));
        String out = GameRun.in(dir).play(commands.toArray(String[]::new));
        String[] tooltips = out.split("> tooltip alt\n");
        List<String> last = Arrays.stream(tooltips, tooltips.length - 4, tooltips.length)
                .map(t -> t.contains("tooltip: Effects: ...") ? "asked" : "cached").toList();
        assertEquals(List.of("cached", "asked", "asked", "cached"), last, out);
        assertEquals(258, out.split("effect_preview_request").length - 1);
    }
}
