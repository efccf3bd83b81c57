package sollania.eae.consume;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sollania.eae.consume.AltTooltips.shows;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.GameRun;

/** Data-pack item mappings, the stack component, and the precedence and removal rules they meet. */
class ItemMappingsTest {
    private static final String EAE = "eat-absolutely-everything:";

    @TempDir
    Path dir;

    private static String potion(String id, int amplifier) {
        return "{\"effect\":\"" + EAE + "potion/" + id + "\",\"data\":{\"amplifier\":" + amplifier + "}}";
    }

    private static String health(int amount, String slot) {
        return "{\"effect\":\"" + EAE + "instant_health\",\"data\":{\"amount\":" + amount + "}" + (slot.isEmpty() ? "" : ",\"slot\":\"" + slot + "\"") + "}";
    }

    /** A stack carrying the stack_effects component. */
    private static String with(String item, boolean exclusive, String... effects) {
        return item + " 1 {\"" + EAE + "stack_effects\":{\"effects\":[\"" + String.join("\",\"", effects) + "\"],\"exclusive\":" + exclusive + "}}";
    }

    @Test
    void mappingsAndStackComponentsResolveInPrecedenceOrder() throws Exception {
        String[] stacks = {
                "minecraft:stick", "minecraft:bread", "minecraft:beef", "minecraft:apple", "minecraft:sugar", "minecraft:paper",
                "minecraft:mace", "minecraft:iron_sword", "minecraft:feather",
                with("minecraft:stick", false, EAE + "potion/speed"),
                with("minecraft:stick", true, EAE + "potion/regeneration"),
                with("minecraft:sugar", false, "t:hider", EAE + "potion/speed", EAE + "potion/haste"),
                with("minecraft:cookie", false, EAE + "give/cookie", EAE + "give/emerald", "t:broken"),
                with("minecraft:bone_meal", false, EAE + "give/bone"),
                with("minecraft:poppy", false, EAE + "give/bone_meal"),
                with("minecraft:glowstone", false, EAE + "potion/glowing"),
                with("minecraft:stone", false, EAE + "potion/glowing")};
        List<String> commands = new ArrayList<>(AltTooltips.commands(stacks));
        // Unit convention: food -5 lowers the food level by 10, then an apple (food 2, amount 1) adds 4 and 2.
        commands.addAll(List.of("give " + with("minecraft:stick", true, "t:starve"), "alt-use", "tick 40", "release", "tick 10", "status",
                "give minecraft:apple", "alt-use", "tick 40", "release", "status"));
        String out = GameRun.in(dir)
                .file("data/t/tags/item/snacks.json", "{\"values\":[\"minecraft:stick\",\"minecraft:bread\",\"minecraft:apple\"]}")
                .file("data/t/tags/item/treats.json", "{\"values\":[\"minecraft:apple\",\"minecraft:sugar\"]}")
                .file("data/t/eae_effects/hider.json", "{\"type\":\"placeholder\",\"tooltip\":{\"name\":\"Hider\",\"line\":\"Hides speed\"},"
                        + "\"data\":{\"hidden_potion_effects\":[\"minecraft:speed\"]}}")
                .file("data/t/eae_effects/starve.json", "{\"type\":\"saturation_increase\",\"tooltip\":{\"name\":\"Starve\",\"line\":\"x\"},"
                        + "\"data\":{\"food\":-5,\"amount\":0}}")
                // A loaded definition beats the potion/<x> shorthand; a file missing its tooltip is skipped.
                .file("data/eat-absolutely-everything/eae_effects/potion/haste.json", "{\"type\":\"potion_effect\",\"tooltip\":{\"name\":\"Haste\","
                        + "\"line\":\"x\",\"format\":\"potion\"},\"data\":{\"effect\":\"minecraft:haste\",\"duration_ticks\":100,\"amplifier\":1}}")
                .file("data/t/eae_effects/broken.json", "{\"type\":\"potion_effect\",\"data\":{\"effect\":\"minecraft:luck\"}}")
                .file("data/t/eae_item_mappings/a.json", "{\"items\":["
                        + "{\"item\":\"minecraft:stick\",\"effects\":[" + potion("speed", 2) + "]},"
                        + "{\"item\":\"minecraft:bread\",\"effects\":[\"" + EAE + "potion/luck\"],\"exclusive\":true},"
                        + "{\"item\":\"minecraft:beef\",\"exclude_effects\":[\"" + EAE + "give\"]},"
                        + "{\"item\":\"minecraft:feather\",\"effects\":[" + health(4, "") + "," + health(-4, "") + "," + health(-2, "bite") + "]}],"
                        + "\"item_tags\":[{\"tag\":\"#t:snacks\",\"effects\":[" + potion("speed", 0) + ",\"" + EAE + "potion/haste\"]},"
                        + "{\"tag\":\"t:treats\",\"effects\":[\"" + EAE + "potion/strength\"],\"exclusive\":true}],"
                        + "\"creative_tabs\":[{\"tab\":\"minecraft:ingredients\",\"effects\":[\"" + EAE + "potion/jump_boost\"]}],"
                        + "\"rarities\":[{\"rarity\":\"epic\",\"effects\":[\"" + EAE + "potion/glowing\"]}]}")
                .file("data/t/eae_item_mappings/b.json", "{\"items\":[{\"item\":\"minecraft:paper\",\"effects\":[\"" + EAE + "potion/luck\"]},"
                        + "{\"item\":\"minecraft:paper\",\"effects\":[]}]}")
                .file("data/t/eae_item_mappings/c.json", "{\"items\":[{\"item\":\"minecraft:stick\",\"effects\":[" + potion("speed", 1) + "]}]}")
                .play(commands.toArray(String[]::new));
        Map<String, List<String>> t = AltTooltips.read(out);
        // The later file's rule replaces the earlier one and beats the tag's speed; tag and tab add theirs.
        List<String> stick = t.get(stacks[0]);
        assertTrue(shows(stick, "SpeedII") && shows(stick, "HasteII") && shows(stick, "JumpBoost") && shows(stick, "Hunger"), out);
        assertFalse(shows(stick, "SpeedIII") || shows(stick, "Speed"), out);
        // An exclusive item rule keeps its own and the food, and drops tag, tab and recipe sources.
        assertTrue(shows(t.get(stacks[1]), "Luck") && shows(t.get(stacks[1]), "Saturation"), out);
        assertFalse(shows(t.get(stacks[1]), "Haste") || shows(t.get(stacks[1]), "JumpBoost"), out);
        assertFalse(shows(t.get(stacks[2]), "Bone"), "exclude_effects drops the bone: " + out);
        // The first exclusive tag wins alone and also drops the creative-tab rule.
        assertTrue(shows(t.get(stacks[3]), "Strength") && !shows(t.get(stacks[3]), "Haste"), out);
        assertTrue(shows(t.get(stacks[4]), "Strength") && !shows(t.get(stacks[4]), "JumpBoost"), out);
        // A file with a duplicate item is skipped whole.
        assertTrue(shows(t.get(stacks[5]), "JumpBoost") && !shows(t.get(stacks[5]), "Luck"), out);
        assertTrue(shows(t.get(stacks[6]), "Glowing"), "epic rarity: " + out);
        // Recipe components: the stick's own rule, its tag and the ingots' tab.
        List<String> sword = t.get(stacks[7]);
        assertTrue(shows(sword, "SpeedII") && shows(sword, "HasteII") && shows(sword, "JumpBoost"), out);
        // Health and damage share one key (first wins); an explicit slot stands apart.
        List<String> feather = t.get(stacks[8]);
        assertTrue(feather.stream().anyMatch(line -> line.startsWith("+") && line.endsWith("Hearts")), out);
        assertEquals(List.of("Heart"), feather.stream().filter(line -> line.startsWith("-")).map(line -> line.replaceAll("[-+.\\d]", "")).toList(), out);
        // The stack component beats every rule; exclusive keeps only its own (and base nutrition).
        assertTrue(shows(t.get(stacks[9]), "Speed") && !shows(t.get(stacks[9]), "SpeedII"), out);
        List<String> only = t.get(stacks[10]);
        assertTrue(shows(only, "Regeneration") && shows(only, "Hunger") && !shows(only, "HasteII") && !shows(only, "SpeedII"), out);
        // Removal passes: hidden potions, gives of the item itself, bone from bone meal, bone meal from flowers, glowing from light.
        assertTrue(shows(t.get(stacks[11]), "Hidesspeed") && shows(t.get(stacks[11]), "HasteII") && !shows(t.get(stacks[11]), "Speed"), out);
        assertTrue(shows(t.get(stacks[12]), "Emerald") && !shows(t.get(stacks[12]), "Cookie") && !shows(t.get(stacks[12]), "Luck"), out);
        assertFalse(shows(t.get(stacks[13]), "Bone"), out);
        assertTrue(shows(t.get(stacks[14]), "RedDye") && !shows(t.get(stacks[14]), "BoneMeal"), out);
        assertFalse(shows(t.get(stacks[15]), "Glowing"), out);
        assertTrue(shows(t.get(stacks[16]), "Glowing"), out);
        String[] status = out.split("> status\n");
        assertTrue(status[1].contains("food: 10\nsaturation: 5.0"), status[1]);
        assertTrue(status[2].contains("food: 14\nsaturation: 7.0"), status[2]);
    }
}
