/*
 * Runs one scripted game in which the player eats ten visual effects, then checks the two `render`
 * snapshots it prints, one before and one after the glow effect is eaten. `eatAndRender` runs once
 * and fills the static `before` and `glowing` strings, which every test only reads. Each test
 * picks out "submit:" lines by prefix and checks colours, vertex counts, light values, pose, name
 * tags and the inventory effect list.
 */
package sollania.eae.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.EffectScript;

/** The `render` command after eating the visual effects: the player layer, first-person hand, lighting, pose, names, effect list. */
class PlayerVisualsTest {
    /**
     * Body and hand tint expected from the red dye; the effect icon in the hand render uses the
     * same RGB digits with an FF alpha instead of E0.
     */
    private static final String RED = "#E0B02E26";
    @TempDir
    static Path dir;
    private static String before;
    private static String glowing;

    @BeforeAll
    static void eatAndRender() throws Exception {
        // Each `effect` call registers a key (first argument) bound to an effect type, with
        // optional extra JSON written in single quotes; `eat` later refers to the key, not the
        // type.
        EffectScript script = new EffectScript(dir, 4, 0, 20)
                .effect("sticky", "sticky", "")
                .effect("dye", "dye_tint", "")
                .effect("face", "face_item", "")
                .effect("crop", "head_crop", "")
                .effect("leaf", "leaf_bush", "")
                .effect("light", "light_emission", "'data':{'light_level':9},'status_display':"
                        + "{'effect':'eat-absolutely-everything:light_emission','name':'Shine'}")
                .effect("speed", "potion_effect", "'data':{'effect':'minecraft:speed','amplifier':1,'duration_ticks':600}")
                .effect("rest", "bed_rest", "")
                .effect("name", "player_nametag", "")
                .effect("glowy", "glowy", "");
        // `parts` splits the output at each `render` command, so index 0 is the text before the
        // first render, 1 is the render after the first ten eats and 2 is the render after the
        // gold nugget adds "glowy".
        String[] renders = EffectScript.parts(script.eat("minecraft:honey_block", "sticky").eat("minecraft:red_dye", "dye")
                .eat("minecraft:ender_eye", "face").eat("minecraft:ghast_tear", "face").eat("minecraft:beetroot_seeds", "crop")
                .eat("minecraft:oak_leaves", "leaf").eat("minecraft:blaze_rod", "light").eat("minecraft:sugar", "speed")
                .eat("minecraft:red_bed", "rest").eat("minecraft:name_tag", "name", "\"minecraft:custom_name\":\"Dinnerbone\",")
                .then("render").eat("minecraft:gold_nugget", "glowy").then("render").output(), "render");
        before = renders[1];
        glowing = renders[2];
    }

    /**
     * Prefix match, so "model_part" collects every model part while "model_part root" collects
     * only the root.
     */
    private static List<String> submits(String render, String kind) {
        return render.lines().filter(line -> line.startsWith("submit: " + kind)).toList();
    }

    @Test
    void effectLayerSubmitsTheOverlayAndDecorations() {
        List<String> geometry = submits(before, "custom_geometry");
        assertTrue(geometry.get(0).contains("player_overlay/sticky.png] vertices=144 colours=[#FFFFFFFF]"), before);
        assertTrue(geometry.get(1).contains("player_overlay/outline.png] vertices=144 colours=[#96FFB13D]"), before);
        // Token 2 of "submit: item <id> ..." is the item id.
        List<String> items = submits(before, "item").stream().map(line -> line.split(" ")[2]).toList();
        assertEquals(List.of("minecraft:ender_eye", "minecraft:ghast_tear", "minecraft:ghast_tear",
                "eat-absolutely-everything:head_crop_beetroot", "minecraft:oak_leaves", "minecraft:oak_leaves"), items.subList(0, 6), before);
    }

    @Test
    void bodyHandAndIconTakeTheDyeTintButNotTheOverlays() {
        assertTrue(before.contains("model_part root ") && submits(before, "model_part root").get(0).contains("tint=" + RED), before);
        // Cutting from "first person:" makes the following searches find the first-person arm and
        // overlay, not the third-person model drawn earlier.
        String hand = before.substring(before.indexOf("first person:"));
        assertTrue(submits(hand, "model_part right_arm").get(0).contains("tint=" + RED), hand);
        // The hand keeps the sticky overlay at 24 vertices, against 144 on the body, and untinted
        // white even though the arm carries the dye tint.
        assertTrue(hand.contains("sticky.png] vertices=24 colours=[#FFFFFFFF]"), hand);
        assertTrue(hand.contains("mob_effect/dye_tint eat-absolutely-everything:pipeline/dye_tint_icon (6,40) 18x18 tint=#FFB02E26"), hand);
    }

    @Test
    void lightEmissionThenGlowLightTheModelAndHand() {
        // Every model part must carry the same light value; after glowy, only the last byte of
        // that value changes.
        assertTrue(submits(before, "model_part").stream().allMatch(line -> line.contains("light=#00F00090")), before);
        assertTrue(submits(glowing, "model_part").stream().allMatch(line -> line.contains("light=#00F000F0")), glowing);
    }

    @Test
    void forcedRestSleepsAndOneDinnerboneFlipsWithTheNameAboveTheTag() {
        assertTrue(before.contains("submit: player pose=SLEEPING upside_down=true"), before);
        List<String> tags = submits(before, "name_tag");
        assertTrue(tags.get(0).startsWith("submit: name_tag \"Player\" y=2.300"), before);
        // The Dinnerbone tag sits higher (2.559 against 2.300), so added names stack above the
        // default "Player" tag.
        assertTrue(tags.get(1).startsWith("submit: name_tag \"Dinnerbone\" y=2.559"), before);
    }

    @Test
    void inventoryListShowsServerNamesWithoutModPotency() {
        List<String> lines = before.lines().filter(line -> line.startsWith("submit: inventory effects: ")).toList();
        // The entry's text is the server name "Shine" and must include the light level 9, followed
        // by a draw position whose x is 28.
        assertTrue(nameAfter(lines, "mob_effect/light_emission").matches("text Shine\\D*9\\D* \\(28,\\d+\\)"), lines.toString());
        assertFalse(nameAfter(lines, "mob_effect/sprout").contains(" II "), lines.toString());
        assertTrue(nameAfter(lines, "minecraft:mob_effect/speed").contains(" II "), lines.toString());
    }

    /** The name line drawn after the given effect icon. */
    private static String nameAfter(List<String> lines, String sprite) {
        // Stopping one short of the end keeps `i + 1` in range; a sprite on the last line is
        // treated as not found.
        for (int i = 0; i < lines.size() - 1; i++) {
            // 27 is the length of "submit: inventory effects: ", so the prefix is dropped.
            if (lines.get(i).contains(sprite + " ")) return lines.get(i + 1).substring(27);
        }
        // Without a match, the result is "none".
        return "none";
    }
}
