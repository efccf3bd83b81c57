package sollania.eae;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Test effects `t:<name>` in a data pack, and commands that eat a stack carrying one of them alone,
 * each eat followed by `status` unless other commands are given. JSON is written with ' for ".
 */
public final class EffectScript {
    private final GameRun run;
    private final List<String> commands = new ArrayList<>();
    private final int consumeTicks;
    private final int cooldownTicks;
    private final int eatTicks;
    private final String[] afterEat;

    public EffectScript(Path dir) {
        this(dir, 2, 20, 40, "status");
    }

    /** Effects take consumeTicks and cooldownTicks; each eat holds use for eatTicks, then plays afterEat (none: nothing). */
    public EffectScript(Path dir, int consumeTicks, int cooldownTicks, int eatTicks, String... afterEat) {
        run = GameRun.in(dir);
        this.consumeTicks = consumeTicks;
        this.cooldownTicks = cooldownTicks;
        this.eatTicks = eatTicks;
        this.afterEat = afterEat;
    }

    /** Defines `t:<name>`, by default with 20 ticks of cooldown (base nutrition makes the meal 16 ticks); members: more JSON, e.g. "'data':{'amount':4}". */
    public EffectScript effect(String name, String kind, String members) throws IOException {
        return file("data/t/eae_effects/" + name + ".json", "{'type':'" + kind + "','tooltip':{'name':'" + name + "','line':'" + name
                + "'},'consume_time_ticks':" + consumeTicks + ",'cooldown_ticks':" + cooldownTicks + (members.isEmpty() ? "" : "," + members) + "}");
    }

    public EffectScript file(String path, String json) throws IOException {
        run.file(path, json.replace('\'', '"'));
        return this;
    }

    public EffectScript jvm(String option) {
        run.jvm(option);
        return this;
    }

    /** Gives the item (components: more JSON members ending in a comma) carrying `t:<effect>` alone, eats it, lets go, shows status. */
    public EffectScript eat(String item, String effect, String components) {
        commands.add(("give " + item + " {" + components + "'eat-absolutely-everything:stack_effects':{'effects':['t:" + effect
                + "'],'exclusive':true}}").replace('\'', '"'));
        return then("alt-use", "tick " + eatTicks, "release", "tick 1").then(afterEat);
    }

    public EffectScript eat(String item, String effect) {
        return eat(item, effect, "");
    }

    public EffectScript then(String... more) {
        commands.addAll(List.of(more));
        return this;
    }

    /** The output of each `status`, in order (index 0 is everything before the first). */
    public String[] play() throws IOException, InterruptedException {
        return parts(output(), "status");
    }

    /** Plays the commands and returns all the game printed. */
    public String output() throws IOException, InterruptedException {
        return run.play(commands.toArray(String[]::new));
    }

    /** The output of each given command (index 0 is everything before the first), e.g. parts(out, "render"). */
    public static String[] parts(String out, String command) {
        return out.split("> " + command + "\n");
    }
}
