/*
 * Plays two meals, an apple in survival and then dirt held for 400 ticks in creative, and checks
 * the advancement lines in each status slice. Data-pack advancements listen to the mod's eat_item
 * and experience_effect triggers. Some of their conditions match the apple and some do not, so
 * both firing and staying silent are checked.
 */
package sollania.eae.consume;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.GameRun;

/** Built-in advancements awarded after eating, and the mod's triggers used by data-pack advancements. */
class EaeAdvancementsTest {
    @TempDir
    Path dir;

    @Test
    void eatingAwardsBuiltInsAndFiresTheModsTriggers() throws Exception {
        // In creative the dirt is kept and eaten again while held, so 400 ticks pass the ten-dirt
        // mark but not one hundred.
        String out = GameRun.in(dir)
                .file("data/t/advancement/ate_apple.json", "{\"criteria\":{\"a\":{\"trigger\":\"eat-absolutely-everything:eat_item\",\"conditions\":{\"item\":{\"items\":\"minecraft:apple\"}}}}}")
                .file("data/t/advancement/ate_diamond.json", "{\"criteria\":{\"a\":{\"trigger\":\"eat-absolutely-everything:eat_item\",\"conditions\":{\"item\":{\"items\":\"minecraft:diamond\"}}}}}")
                .file("data/t/advancement/fed.json", "{\"criteria\":{\"a\":{\"trigger\":\"eat-absolutely-everything:experience_effect\",\"conditions\":{\"kind\":\"saturation_increase\"}}}}")
                .file("data/t/advancement/summoned.json", "{\"criteria\":{\"a\":{\"trigger\":\"eat-absolutely-everything:experience_effect\",\"conditions\":{\"kind\":\"summon_entity\"}}}}")
                .play("give minecraft:apple", "alt-use", "tick 40", "release", "tick 1", "status",
                        "gamemode creative", "give minecraft:dirt", "alt-use", "tick 400", "status");
        String[] s = out.split("> status\n");
        String apple = s[1];
        // The trailing newline makes each id match only as a whole line, never as the prefix of a
        // longer id.
        for (String id : new String[] {"eat_anything", "eat_a_normal_food", "experience_an_effect"}) {
            assertTrue(apple.contains("advancement: eat-absolutely-everything:" + id + "\n"), id + "\n" + apple);
        }
        assertFalse(apple.contains("eat-absolutely-everything:eat_a_block"), apple);
        // A collection advances by the eaten item's own criterion.
        assertTrue(apple.contains("advancement progress: eat-absolutely-everything:an_apple_a_day [apple]"), apple);
        assertTrue(apple.contains("advancement: t:ate_apple") && apple.contains("advancement: t:fed"), apple);
        // The diamond item condition and the summon_entity kind do not match an apple meal, so
        // those advancements stay unawarded.
        assertFalse(apple.contains("t:ate_diamond") || apple.contains("t:summoned"), apple);
        // Ten dirt through the ITEM_USED stat.
        String dirt = s[2];
        assertTrue(dirt.contains("advancement: eat-absolutely-everything:eat_a_block\n"), dirt);
        assertTrue(dirt.contains("advancement: eat-absolutely-everything:eat_10_dirt\n"), dirt);
        // eat_100_dirt stays unawarded, which bounds how many dirt uses the 400 ticks produced.
        assertFalse(dirt.contains("eat_100_dirt"), dirt);
    }
}
