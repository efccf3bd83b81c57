// Stand-in for the game's PlayerList: the online players, joining and respawning.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) if (player.getUUID().equals(id)) return player;
        return null;
    }

    /** Creates the player at the overworld spawn and adds it (the host fires the join event). */
    public ServerPlayer placeNewPlayer(GameProfile profile) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile);
        placeAtSpawn(player);
        players.add(player);
        return player;
    }

    /** Replaces the player by a fresh one (same id and UUID) at the overworld spawn; alive is false after a death. */
    public ServerPlayer respawn(ServerPlayer old, boolean alive) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), old.getGameProfile());
        player.setId(old.getId());
        player.restoreFrom(old, alive);
        ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(old, player, alive);
        old.discard();
        players.set(players.indexOf(old), player);
        placeAtSpawn(player);
        return player;
    }

    private static void placeAtSpawn(ServerPlayer player) {
        ServerLevel level = player.level();
        var spawn = level.getRespawnData();
        player.snapTo(spawn.pos().getX() + 0.5, spawn.pos().getY(), spawn.pos().getZ() + 0.5, spawn.yaw(), 0.0F);
        level.addFreshEntity(player);
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        players.forEach(player -> player.sendSystemMessage(message, overlay));
    }
}
