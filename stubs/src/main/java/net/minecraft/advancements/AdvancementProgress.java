// Stand-in for the game's AdvancementProgress: which criteria of one advancement a player has done.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> completed = new LinkedHashSet<>();
    private AdvancementRequirements requirements = new AdvancementRequirements(java.util.List.of());

    public void update(AdvancementRequirements requirements) {
        this.requirements = requirements;
        completed.removeIf(name -> requirements.requirements().stream().noneMatch(group -> group.contains(name)));
    }

    /** Marks a criterion done; false if it is unknown or already done. */
    public boolean grantProgress(String criterion) {
        boolean known = requirements.requirements().stream().anyMatch(group -> group.contains(criterion));
        return known && completed.add(criterion);
    }

    public Iterable<String> getCompletedCriteria() { return completed; }

    public boolean isDone() { return requirements.test(completed::contains); }
}
