package sollania.eae;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the text game in a fresh JVM through the launch class, as the README's start does, and
 * returns what it printed. The working directory holds the config folder; data packs and JVM
 * options are passed as the start takes them.
 */
public final class GameRun {
    private final Path dir;
    private final List<String> jvmOptions = new ArrayList<>();
    private final List<String> arguments = new ArrayList<>();

    private GameRun(Path dir) {
        this.dir = dir;
    }

    public static GameRun in(Path dir) {
        return new GameRun(dir);
    }

    /** Writes a data pack file under dir/pack (for example "data/x/eae_effects/a.json") and loads the pack. */
    public GameRun file(String path, String content) throws IOException {
        Path file = dir.resolve("pack").resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
        if (!arguments.contains("--datapack")) {
            arguments.add("--datapack");
            arguments.add(dir.resolve("pack").toString());
        }
        return this;
    }

    public GameRun jvm(String option) {
        jvmOptions.add(option);
        return this;
    }

    /** Plays the commands, then quits, and returns standard output. */
    public String play(String... commands) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path")));
        command.addAll(jvmOptions);
        command.add("net.fabricmc.loader.impl.launch.Launch");
        command.addAll(arguments);
        Path err = dir.resolve("stderr.txt");
        Process process = new ProcessBuilder(command).directory(dir.toFile())
                .redirectError(err.toFile()).start();
        try (var in = process.getOutputStream()) {
            in.write((String.join("\n", commands) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!process.waitFor(120, TimeUnit.SECONDS) || process.exitValue() != 0) {
            throw new AssertionError("game failed:\n" + out + "\n" + Files.readString(err));
        }
        return out;
    }
}
