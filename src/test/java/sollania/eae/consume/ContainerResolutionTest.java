package sollania.eae.consume;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sollania.eae.consume.AltTooltips.shows;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.GameRun;

/** Bundles and shulker boxes yield their contents' effects, and mod_support gates modded items. */
class ContainerResolutionTest {
    private static final String SHARD = "example:glow_glass_shard";

    @TempDir
    Path dir;

    private static List<String> eat(String stack) {
        return List.of("give " + stack, "alt-use", "tick 40", "release", "status", "tick 60");
    }

    @Test
    void contentsAreMultipliedByCountMergedAndCapped() throws Exception {
        List<String> commands = new ArrayList<>();
        // Three sticks: 3 x amount 0.5 = 1.5, so saturation rises by 3.
        commands.addAll(eat("minecraft:bundle 1 {\"minecraft:bundle_contents\":[{\"id\":\"minecraft:stick\",\"count\":3}]}"));
        // Twenty stews of 4000 ticks: 80000 is capped at one hour (72000).
        commands.addAll(eat("minecraft:shulker_box 1 {\"minecraft:container\":[{\"id\":\"minecraft:suspicious_stew\",\"count\":20,"
                + "\"components\":{\"minecraft:suspicious_stew_effects\":[{\"id\":\"minecraft:night_vision\",\"duration\":4000}]}}]}"));
        // One red and two blue dyes mix into one tint.
        commands.addAll(eat("minecraft:bundle 1 {\"minecraft:bundle_contents\":[{\"id\":\"minecraft:red_dye\"},{\"id\":\"minecraft:blue_dye\",\"count\":2}]}"));
        // Two separate stacks of an effect without a duration merge into one that still applies.
        commands.addAll(eat("minecraft:bundle 1 {\"minecraft:bundle_contents\":[{\"id\":\"minecraft:piston\"},{\"id\":\"minecraft:piston\"}]}"));
        String out = GameRun.in(dir).play(commands.toArray(String[]::new));
        String[] status = out.split("> status\n");
        assertTrue(status[1].contains("saturation: 8.0"), status[1]);
        Matcher nightVision = Pattern.compile("effect: minecraft:night_vision .* remaining (\\d+)").matcher(status[2]);
        assertTrue(nightVision.find() && Integer.parseInt(nightVision.group(1)) > 71900
                && Integer.parseInt(nightVision.group(1)) <= 72000, status[2]);
        int tint = DyeTintColours.mixedTintValues(DyeTintColours.mixedTintValues(14, 11), 11);
        assertTrue(status[3].contains("effect: eat-absolutely-everything:dye_tint \"Dye Tint\" amplifier " + tint + " "), status[3]);
        assertTrue(status[4].contains("mainhand: empty") && status[4].contains("sound minecraft:entity.player.burp"), status[4]);
    }

    @Test
    void modSupportGatesModdedItemsAndTheirTraits() throws Exception {
        List<String> commands = new ArrayList<>(AltTooltips.commands(SHARD, "minecraft:glass", "example:blue_flower"));
        commands.addAll(List.of("config set mod_support disabled", "config save"));
        String bundle = "minecraft:bundle 1 {\"minecraft:bundle_contents\":[{\"id\":\"" + SHARD + "\"},{\"id\":\"minecraft:stick\"}]}";
        commands.addAll(AltTooltips.commands(SHARD, bundle));
        String out = GameRun.in(dir).jvm("-Dstandin.items=" + SHARD + ",example:blue_flower").play(commands.toArray(String[]::new));
        Map<String, List<String>> on = AltTooltips.read(out);
        // Modded-only traits: glass is sharp and leaves a bottle; vanilla glass gets neither.
        assertTrue(shows(on.get(SHARD), "GlassBottle") && shows(on.get(SHARD), "Heart") && shows(on.get(SHARD), "Hunger"), out);
        assertFalse(shows(on.get("minecraft:glass"), "GlassBottle") || shows(on.get("minecraft:glass"), "Heart"), out);
        // A flower with no dye recipe falls back to the colour in its name.
        assertTrue(shows(on.get("example:blue_flower"), "BlueDye"), out);
        Map<String, List<String>> off = AltTooltips.read(out.substring(out.indexOf("config: saved")));
        assertFalse(shows(off.get(SHARD), "Hunger") || shows(off.get(SHARD), "GlassBottle"), out);
        assertTrue(shows(off.get(bundle), "Moddedcontentsignored") && shows(off.get(bundle), "Hunger")
                && !shows(off.get(bundle), "GlassBottle"), out);
    }
}
