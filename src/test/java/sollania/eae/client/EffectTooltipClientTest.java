package sollania.eae.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.GameRun;

class EffectTooltipClientTest {
    private static final String ICONS = "[#FFFFFF font=eat-absolutely-everything:tooltip_icons noshadow]";
    private static final String ITEM = "[#FFFFFF font=eat-absolutely-everything:tooltip_item_fallback noshadow]\\uE101";
    private static final String HEADER = "[#FFFFFF font=eat-absolutely-everything:effects_header noshadow]";
    private static final String TOOTH = "[#FFFFFF noshadow][eat-absolutely-everything:item/tooth]";
    private static final String TEN_HEARTS = "\\uE000".repeat(10);
    private static final String STICK = "give minecraft:stick 1 {\"eat-absolutely-everything:stack_effects\":{\"effects\":"
            + "[\"x:tooth\",\"x:big\",\"eat-absolutely-everything:give/diamond\"],\"exclusive\":true}}";

    @TempDir
    Path dir;

    /** What each "> tooltip alt" printed, in order. */
    private static List<String> altTooltips(String out) {
        List<String> tooltips = new ArrayList<>();
        for (String part : out.split("> tooltip alt\n")) tooltips.add(part.split("\n> ")[0]);
        tooltips.removeFirst();
        return tooltips;
    }

    /**
     * Alt up: the footer names the key. Alt down: the first look asks the server once and shows the
     * loading line; the answer is cached and drawn as the header glyph, one coloured line per
     * effect with its icons before the text, and the eat-time and cooldown footer in seconds.
     */
    @Test
    void altUpShowsTheKeyFooterAndAltDownShowsTheServersPreview() throws Exception {
        String out = GameRun.in(dir).play("give minecraft:apple", "tooltip", "tooltip alt", "tooltip alt", "status");
        assertTrue(out.matches("(?s).*tooltip: [^\n]*Left Alt[^\n]*\n  style: \\[#555555][^\n]*Left Alt.*"), out);
        List<String> alt = altTooltips(out);
        assertTrue(alt.get(0).contains("tooltip: Effects: ...\n  style: [#AAAAAA]Effects: ..."), alt.get(0));
        assertEquals(2, out.split("effect_preview_request").length, out);
        String shown = alt.get(1);
        assertTrue(shown.contains("  style: " + HEADER + "\\uE102\n"), shown);
        assertTrue(shown.contains("[#55FF55]+2.0[#AAAAAA] " + ICONS + "\\uE004\\uE004[#AAAAAA] Hunger"), shown);
        assertTrue(shown.contains("[#55FF55]+1.0[#AAAAAA] " + ICONS + "\\uE006[#AAAAAA] Saturation"), shown);
        assertTrue(shown.contains(HEADER + "\\uE104[#555555] 0.8s | " + HEADER + "\\uE105[#555555] 0.5s"), shown);
    }

    /**
     * The restored literals in every icon mode: no line is spaced out, the tooth line does not
     * throw and takes its item icon after the tooth value, the "×13.0" overflow shows only where no value
     * shows, item icons are drawn as models through the tooltip renderer, and the footer shows
     * seconds.
     */
    @Test
    void iconModesPlaceGlyphsAndItemIconsAsConfigured() throws Exception {
        String out = GameRun.in(dir)
                .file("data/x/eae_effects/tooth.json", "{\"type\":\"tooth_break\",\"tooltip\":{\"name\":\"Tooth\",\"line\":\"Tooth\","
                        + "\"format\":\"tooth\"},\"consume_time_ticks\":50,\"cooldown_ticks\":70,\"data\":{\"chance\":0.25,\"tooth_loss\":1.5}}")
                .file("data/x/eae_effects/big.json", "{\"type\":\"instant_health\",\"tooltip\":{\"name\":\"Health\",\"line\":\"x\","
                        + "\"format\":\"health\"},\"data\":{\"amount\":26}}")
                .play(STICK, "tooltip alt", "tooltip alt",
                        "config set icon_position after_text", "config save", "tooltip alt", "tooltip alt",
                        "config set icon_toggle icons_only", "config save", "tooltip alt", "tooltip alt",
                        "config set icon_toggle value_only", "config save", "tooltip alt", "tooltip alt");
        assertFalse(out.contains("error:"), out);
        assertFalse(out.matches("(?s).*\ntooltip: [^\n]*(\\S ){4}.*"), out);
        List<String> alt = altTooltips(out);

        String before = alt.get(1);
        assertTrue(before.contains("[#FF55FF]+25%[#AAAAAA] [#FF5555]-1.5[#AAAAAA] " + TOOTH + "[#AAAAAA] Tooth\n"), before);
        assertTrue(before.contains("[#55FF55]+13.0[#AAAAAA] " + ICONS + TEN_HEARTS + "[#AAAAAA] Hearts\n"), before);
        assertTrue(before.contains("[#55FF55]+1.0[#AAAAAA] " + ITEM + "[#AAAAAA] Diamond\n"
                + "  drawn: item minecraft:diamond (36,"), before);
        assertTrue(before.contains("\\uE104[#555555] 2.5s | " + HEADER + "\\uE105[#555555] 3.5s"), before);

        String after = alt.get(3);
        assertTrue(after.contains("[#FF5555]-1.5[#AAAAAA] Tooth " + TOOTH + "\n"), after);
        assertTrue(after.contains("[#AAAAAA] Hearts " + ICONS + TEN_HEARTS + "\n"), after);
        assertTrue(after.contains("[#AAAAAA] Diamond " + ITEM + "\n  drawn: item minecraft:diamond"), after);

        String iconsOnly = alt.get(5);
        assertTrue(iconsOnly.contains("  style: [#AAAAAA] Health " + ICONS + TEN_HEARTS + "[#AAAAAA]\u00D713.0\n"), iconsOnly);
        assertTrue(iconsOnly.contains("  style: [#AAAAAA] Tooth " + TOOTH + "\n"), iconsOnly);

        String valueOnly = alt.get(7);
        assertTrue(valueOnly.contains("tooltip:  +13.0 Hearts\n"), valueOnly);
        assertTrue(valueOnly.contains("tooltip:  +25% -1.5 Tooth\n"), valueOnly);
        assertTrue(valueOnly.contains("tooltip:  +1.0 Diamond\n"), valueOnly);
        assertFalse(valueOnly.contains("drawn: item"), valueOnly);
    }

    /** The style resource's keys change the tooltip: blank line, loading text, bold header, effect format. */
    @Test
    void tooltipStyleResourceKeysShapeTheTooltip() throws Exception {
        String out = GameRun.in(dir)
                .file("assets/eat-absolutely-everything/eae_tooltip_style.json", "{\"blank_line_before\":true,\"header\":\"Eats:\","
                        + "\"header_bold\":true,\"loading\":\"Asking...\",\"effect_format\":\"{name}: {line}\"}")
                .play("give minecraft:apple", "tooltip alt", "tooltip alt");
        List<String> alt = altTooltips(out);
        assertTrue(alt.get(0).contains("tooltip: Apple\ntooltip: \ntooltip: Asking..."), alt.get(0));
        assertTrue(alt.get(1).contains("tooltip: Apple\ntooltip: \ntooltip: Eats:\n  style: [#FFFFFF bold]Eats:\n"), alt.get(1));
        assertTrue(alt.get(1).contains("  style: [#AAAAAA] Hunger: [#55FF55]+2.0"), alt.get(1));
    }
}
