// Stand-in for the game's PlayerAdvancements: one player's criteria progress per advancement, announcing completions.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final Map<Identifier, AdvancementProgress> progress = new LinkedHashMap<>();
    private final ServerPlayer player;

    public PlayerAdvancements(ServerPlayer player) { this.player = player; }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        AdvancementProgress result = progress.computeIfAbsent(advancement.id(), id -> new AdvancementProgress());
        result.update(advancement.value().requirements());
        return result;
    }

    /** Marks one criterion done; false when it is unknown or was already done. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress result = getOrStartProgress(advancement);
        boolean wasDone = result.isDone();
        if (!result.grantProgress(criterion)) return false;
        if (!wasDone && result.isDone()) {
            Component title = advancement.value().display().map(d -> (Component) d.title()).orElse(Component.literal(advancement.id().toString()));
            boolean announce = advancement.value().display().map(d -> d.announceChat()).orElse(false);
            if (announce) {
                // The task wording is always used here; the game picks task, goal or challenge
                // wording from the display's frame, checks the announce-advancements game rule and
                // grants rewards.
                Component message = Component.translatableWithFallback("chat.type.advancement.task", "%s has made the advancement [%s]", player.getDisplayName(), title);
                player.level().getServer().getPlayerList().getPlayers().forEach(p -> p.sendSystemMessage(message));
            }
        }
        return true;
    }
}
