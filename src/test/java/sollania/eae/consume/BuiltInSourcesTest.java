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

/** Effects the mod derives itself from vanilla items, with only the shipped data, read from the Alt tooltip. */
class BuiltInSourcesTest {
    @TempDir
    Path dir;

    /** The effect lines without the consume-time footer. */
    private static List<String> effects(Map<String, List<String>> tooltips, String stack) {
        return tooltips.get(stack).stream().filter(line -> !line.contains("|")).toList();
    }

    @Test
    void vanillaItemsShowTheirBuiltInEffects() throws Exception {
        String sword = "minecraft:iron_sword 1 {\"minecraft:enchantments\":{\"minecraft:sharpness\":3,\"minecraft:looting\":2,\"minecraft:bane_of_arthropods\":1}}";
        String fortuneEgg = "minecraft:pig_spawn_egg 1 {\"minecraft:enchantments\":{\"minecraft:fortune\":3}}";
        String swiftness = "minecraft:potion 1 {\"minecraft:potion_contents\":{\"potion\":\"minecraft:swiftness\"}}";
        String stew = "minecraft:suspicious_stew 1 {\"minecraft:suspicious_stew_effects\":[{\"id\":\"minecraft:night_vision\",\"duration\":100}]}";
        String book = "minecraft:enchanted_book 1 {\"minecraft:stored_enchantments\":{\"minecraft:protection\":3}}";
        String dispenser = "minecraft:dispenser 1 {\"eat-absolutely-everything:stack_effects\":{\"effects\":[\"eat-absolutely-everything:potion/speed\"]}}";
        String waxed = "minecraft:waxed_copper_block 1 {\"eat-absolutely-everything:stack_effects\":{\"effects\":[\"eat-absolutely-everything:unique/conductivity\"]}}";
        String tinted = "minecraft:stick 1 {\"eat-absolutely-everything:stack_effects\":{\"effects\":[\"eat-absolutely-everything:unique/dye_tint\"]}}";
        String[] unique = {"minecraft:wheat_seeds", "minecraft:oak_leaves", "minecraft:glowstone", "minecraft:music_disc_cat", "minecraft:goat_horn",
                "minecraft:pig_spawn_egg", "minecraft:honey_block", "minecraft:slime_block", "minecraft:red_dye"};
        String[] alone = {"Croponyourhead", "Bushdisguise", "Emitslight", "Singsitssound", "Singsitssound", "Spawnsarandommob", "Sticky", "Bouncy", "SkinTint"};
        String[] others = {"minecraft:pufferfish", "minecraft:stone_bricks", "minecraft:poppy", fortuneEgg, swiftness, stew, "minecraft:tipped_arrow",
                sword, book, "minecraft:diamond_boots", "minecraft:packed_ice", "minecraft:lava_bucket", "minecraft:red_mushroom", "minecraft:beef",
                "minecraft:copper_block", waxed, dispenser, "minecraft:stone", "minecraft:stick", tinted, "minecraft:melon_slice"};
        String[] stacks = new String[unique.length + others.length];
        System.arraycopy(unique, 0, stacks, 0, unique.length);
        System.arraycopy(others, 0, stacks, unique.length, others.length);
        List<String> commands = new ArrayList<>(AltTooltips.commands(stacks));
        commands.addAll(List.of("give minecraft:torch", "alt-use", "tick 40", "release", "status"));
        String out = GameRun.in(dir).play(commands.toArray(String[]::new));
        Map<String, List<String>> t = AltTooltips.read(out);
        // Seeds, leaves, light-emitting blocks, voice boxes, spawn eggs, honey, slime and dyes: one "unique/" effect stands
        // alone, without base nutrition.
        for (int i = 0; i < unique.length; i++) {
            List<String> lines = effects(t, unique[i]);
            assertTrue(lines.size() == 1 && lines.getFirst().endsWith(alone[i]), unique[i] + ": " + lines);
        }
        assertTrue(shows(t.get("minecraft:pufferfish"), "Puffsup") && shows(t.get("minecraft:pufferfish"), "Bone"), out);
        assertTrue(shows(t.get("minecraft:stone_bricks"), "+1.0CrackedStoneBricks"), out);
        assertTrue(shows(t.get("minecraft:poppy"), "+1.0RedDye"), out);
        // Enchantments add to the roulette, and two effects bring base nutrition back.
        assertTrue(shows(t.get(fortuneEgg), "Spawnsarandommob") && shows(t.get(fortuneEgg), "+3.0Emerald") && shows(t.get(fortuneEgg), "Hunger"), out);
        // Potions: the liquid replaces nutrition and the glass bites.
        assertEquals(List.of("+0.5Saturation", "+180sSpeed", "-0.5Hearts"), effects(t, swiftness), out);
        assertTrue(shows(t.get(stew), "+5.0sNightVision") && shows(t.get(stew), "+3.0Hunger") && shows(t.get(stew), "+3.5Saturation"), out);
        // The tipped arrow's 45 s poison is scaled by 0.125.
        assertTrue(shows(t.get("minecraft:tipped_arrow"), "+6.0sPoison"), out);
        assertTrue(shows(t.get(sword), "-1.0Heart") && shows(t.get(sword), "+2.0GoldNugget") && shows(t.get(sword), "+6.0sPoison")
                && shows(t.get(sword), "SlownessII"), out);
        assertTrue(shows(t.get(book), "ResistanceII"), out);
        // Material profiles.
        assertTrue(shows(t.get("minecraft:diamond_boots"), "+20sResistanceIII"), out);
        assertTrue(shows(t.get("minecraft:packed_ice"), "+30sFrozen") && shows(t.get("minecraft:packed_ice"), "Slippery"), out);
        // The "ice" in a slice is no ice.
        assertFalse(shows(t.get("minecraft:melon_slice"), "Frozen") || shows(t.get("minecraft:melon_slice"), "Slippery"), out);
        assertTrue(shows(t.get("minecraft:lava_bucket"), "FireResistance") && shows(t.get("minecraft:lava_bucket"), "OnFire"), out);
        assertTrue(shows(t.get("minecraft:red_mushroom"), "Nausea") && shows(t.get("minecraft:beef"), "+1.0Bone"), out);
        assertTrue(shows(t.get("minecraft:copper_block"), "+20%LightningStrike"), out);
        // Waxed copper excludes conductivity from every source.
        assertFalse(shows(t.get(waxed), "LightningStrike"), out);
        // The dispenser's action stands alone; even the stack component is not read.
        assertEquals(List.of("Shootsanarrowfromyoureyelevel"), effects(t, dispenser), out);
        // Base nutrition: a block gets saturation only, a durable item hunger only, other items both.
        assertEquals(List.of("+0.5Saturation"), effects(t, "minecraft:stone"), out);
        assertTrue(shows(t.get("minecraft:diamond_boots"), "+1.0Hunger") && !shows(t.get("minecraft:diamond_boots"), "Saturation"), out);
        assertEquals(List.of("+1.0Hunger", "+0.5Saturation"), effects(t, "minecraft:stick"), out);
        // A torch's light level (14, not the shipped 15) reaches the light emission effect.
        assertTrue(out.contains("effect: eat-absolutely-everything:light_emission \"Light Emission\" amplifier 14 "), out);
        // The skin tint is kept for dyes only.
        assertEquals(effects(t, "minecraft:stick"), effects(t, tinted), out);
    }
}
