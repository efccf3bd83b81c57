package sollania.eae.consume;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds each stack and opens its Alt tooltip, lets one tick pass for the server's preview, then
 * reads every Alt tooltip again. Lines are compared without spaces and icon glyphs.
 */
final class AltTooltips {
    private AltTooltips() {
    }

    /** "give" + each stack with an Alt tooltip, one tick, then the same again. */
    static List<String> commands(String... stacks) {
        List<String> pass = new ArrayList<>();
        for (String stack : stacks) {
            pass.add("give " + stack);
            pass.add("tooltip alt");
        }
        List<String> all = new ArrayList<>(pass);
        all.add("tick 1");
        all.addAll(pass);
        return all;
    }

    /** The effect lines of each stack's first Alt tooltip after one tick (the item name dropped), by stack. */
    static Map<String, List<String>> read(String out) {
        Map<String, List<String>> lines = new LinkedHashMap<>();
        String second = out.substring(out.indexOf("ticked: 1"));
        for (String chunk : second.split("\n> give ")) {
            if (!chunk.contains("> tooltip alt")) continue;
            List<String> effects = chunk.lines().filter(line -> line.startsWith("tooltip: ")).skip(1)
                    .map(line -> line.substring(9).replaceAll("[\\s\\uE000-\\uF8FF]", "")).filter(line -> !line.isEmpty()).toList();
            lines.putIfAbsent(chunk.lines().findFirst().orElseThrow(), effects);
        }
        return lines;
    }

    /** True when some line ends with the text (so "Speed" does not match "SpeedII"). */
    static boolean shows(List<String> lines, String ending) {
        return lines.stream().anyMatch(line -> line.endsWith(ending));
    }
}
