// Stand-in for the game's CriterionTrigger: a registered trigger type that decodes its criteria's conditions.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

public interface CriterionTrigger<T extends CriterionTriggerInstance> {
    Codec<T> codec();
}
