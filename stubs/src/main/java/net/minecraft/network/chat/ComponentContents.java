// Stand-in for the game's ComponentContents: the own text of one component node (literal, translatable or inline object).
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.contents.objects.ObjectInfo;

public interface ComponentContents {
    ComponentContents EMPTY = new Literal("");

    /** The plain text, translations resolved through Language.getInstance(). */
    String resolve();

    record Literal(String text) implements ComponentContents {
        public String resolve() { return text; }
    }

    record Translatable(String key, String fallback, Object[] args) implements ComponentContents {
        private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

        public String resolve() {
            String template = Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
            Matcher matcher = ARGUMENT.matcher(template);
            StringBuilder output = new StringBuilder();
            int next = 0;
            while (matcher.find()) {
                String replacement;
                if (matcher.group(2).equals("%")) {
                    replacement = "%";
                } else {
                    int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                    // An index past the arguments gives empty text here. When a placeholder has no
                    // argument, the game's translatable contents instead show the whole template
                    // unformatted.
                    Object arg = index >= 0 && index < args.length ? args[index] : "";
                    replacement = arg instanceof Component component ? component.getString() : String.valueOf(arg);
                }
                matcher.appendReplacement(output, Matcher.quoteReplacement(replacement));
            }
            return matcher.appendTail(output).toString();
        }

        @Override
        public boolean equals(java.lang.Object other) {
            return other instanceof Translatable t && t.key.equals(key) && java.util.Objects.equals(t.fallback, fallback)
                    && java.util.Arrays.deepEquals(t.args, args);
        }

        @Override
        public int hashCode() { return key.hashCode() * 31 + java.util.Arrays.deepHashCode(args); }
    }

    record InlineObject(ObjectInfo info, Component fallback) implements ComponentContents {
        public String resolve() { return info.description(); }
    }
}
