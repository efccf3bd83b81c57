// Stand-in for the game's ServerPlayer: the server's player with connection, game mode, messages, stats and advancements.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);
    /** Chat lines ("[chat] ...") and action-bar lines ("[overlay] ...") this player was shown, oldest first. */
    public final List<String> messages = new ArrayList<>();
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    private GameType gameMode = GameType.SURVIVAL;
    private Input lastClientInput = Input.EMPTY;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    public ServerStatsCounter getStats() { return stats; }
    public PlayerAdvancements getAdvancements() { return advancements; }

    @Override
    public void awardStat(Stat<?> stat, int amount) { stats.increment(stat, amount); }

    public GameType gameMode() { return gameMode; }

    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        getAbilities().instabuild = mode == GameType.CREATIVE;
        getAbilities().invulnerable = getAbilities().mayfly = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        // Switching to creative ends flight here; the game leaves the flying flag unchanged when
        // entering creative.
        getAbilities().flying = mode == GameType.SPECTATOR;
        getAbilities().mayBuild = mode != GameType.ADVENTURE && mode != GameType.SPECTATOR;
        return true;
    }

    @Override
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    @Override
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    public Input getLastClientInput() { return lastClientInput; }

    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }
    /**
     * The text is recorded in messages rather than sent to a client.
     */
    public void sendSystemMessage(Component message, boolean overlay) { messages.add((overlay ? "[overlay] " : "[chat] ") + message.getString()); }
    public void sendOverlayMessage(Component message) { sendSystemMessage(message, true); }

    @Override
    public void die(DamageSource source) {
        if (dead) return;
        super.die(source);
        // The death message is always broadcast here; the game checks the show-death-messages game
        // rule first.
        server.getPlayerList().broadcastSystemMessage(source.getLocalizedDeathMessage(this), false);
    }
}
