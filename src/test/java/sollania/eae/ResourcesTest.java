package sollania.eae;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The shipped resources: effect definitions, item mappings, lang and the toothache status they feed. */
class ResourcesTest {
    @TempDir
    Path dir;

    @Test
    void shippedDataLoadsTranslatesRollsSpawnEggsAndToothacheBlocksEating() throws Exception {
        // Only the data pack can map an item to the shipped tooth break with a certain chance.
        String out = GameRun.in(dir).file("data/t/eae_item_mappings/stone.json", """
                {"items": [{"item": "minecraft:stone", "effects": [
                  {"effect": "eat-absolutely-everything:unique/tooth_break_dense", "data": {"chance": 1.0}}]}]}""")
                .play("give minecraft:spyglass", "tooltip alt", "tick", "tooltip alt",
                        "give minecraft:pig_spawn_egg", "alt-use", "tick 40", "release", "tick", "status",
                        "give minecraft:stone 2", "alt-use", "tick 80", "release", "tick 5", "alt-use", "tick 40", "release", "status");
        String log = Files.readString(dir.resolve("stderr.txt"));
        assertTrue(Pattern.compile("Loaded [1-9]\\d* EAE effect definition").matcher(log).find(), log);
        assertTrue(Pattern.compile("Loaded [1-9]\\d* EAE item rule").matcher(log).find(), log);
        assertFalse(Pattern.compile("(WARN|ERROR) eat-absolutely-everything").matcher(log).find(), log);

        String[] statuses = out.split("> status");
        // The spyglass line comes from the shipped definition through the lang file.
        assertTrue(statuses[0].contains("tooltip:  Zoomed-in view"), statuses[0]);
        // A spawn egg resolves to the shipped roulette: names spin, then the mob is hatched.
        assertTrue(statuses[1].contains("said: [overlay] You hatched: "), statuses[1]);
        assertTrue(statuses[1].contains("entity: minecraft:"), statuses[1]);
        // One stone breaks a tooth, the toothache follows, and neither the held key nor a new press eats again.
        assertTrue(statuses[2].contains("said: [overlay] Crack! You lost a tooth"), statuses[2]);
        assertTrue(statuses[2].contains("effect: eat-absolutely-everything:toothache \"Toothache\""), statuses[2]);
        assertTrue(statuses[2].contains("said: [overlay] Your tooth hurts too much to eat"), statuses[2]);
        assertTrue(statuses[2].contains("mainhand: 1 minecraft:stone"), statuses[2]);
    }
}
