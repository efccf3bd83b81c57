// Stand-in for the game's SimpleCriterionTrigger: on trigger, awards every loaded criterion of this type whose conditions match.
package net.minecraft.advancements.criterion;

import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    public interface SimpleInstance extends CriterionTriggerInstance {
    }

    @SuppressWarnings("unchecked")
    protected void trigger(ServerPlayer player, Predicate<T> test) {
        MinecraftServer server = player.level().getServer();
        if (server == null) return;
        // Scans every loaded advancement on each trigger, where the game only checks listeners for
        // criteria the player has not yet completed.
        for (AdvancementHolder holder : server.getAdvancements().getAllAdvancements()) {
            for (Map.Entry<String, Criterion<?>> criterion : holder.value().criteria().entrySet()) {
                if (criterion.getValue().trigger() == this && test.test((T) criterion.getValue().triggerInstance())) {
                    player.getAdvancements().award(holder, criterion.getKey());
                }
            }
        }
    }
}
