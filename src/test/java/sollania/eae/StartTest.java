/*
 * Boots the game with no data pack and checks that holding alt-use for 40 ticks eats exactly one
 * of two apples and plays vanilla's burp sound.
 */
package sollania.eae;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path dir;

    @Test
    void startsAndEatsAnAppleWithAltUse() throws Exception {
        String out = GameRun.in(dir).play("give minecraft:apple 2", "alt-use", "tick 40", "status");
        assertTrue(out.contains("mainhand: 1 minecraft:apple"), out);
        assertTrue(out.contains("sound minecraft:entity.player.burp"), out);
    }
}
