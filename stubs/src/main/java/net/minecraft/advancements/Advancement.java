// Stand-in for the game's Advancement: parent, display, criteria and requirements, read from data-pack JSON.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.Identifier;

public record Advancement(Optional<Identifier> parent, Optional<DisplayInfo> display, Map<String, Criterion<?>> criteria,
        AdvancementRequirements requirements) {
    /**
     * Requirement names are not checked against the criteria, which the game's codec rejects, and
     * rewards are not read.
     */
    public static final Codec<Advancement> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.optionalFieldOf("parent").forGetter(Advancement::parent),
            DisplayInfo.CODEC.optionalFieldOf("display").forGetter(Advancement::display),
            Codec.unboundedMap(Codec.STRING, Criterion.CODEC).fieldOf("criteria").forGetter(Advancement::criteria),
            AdvancementRequirements.CODEC.optionalFieldOf("requirements").forGetter(advancement -> Optional.of(advancement.requirements()))
    ).apply(instance, (parent, display, criteria, requirements) -> new Advancement(parent, display, criteria,
            requirements.orElseGet(() -> AdvancementRequirements.allOf(criteria.keySet())))));
}
