// Stand-in for the game's ServerGamePacketListenerImpl: the server side of a player's connection (teleports and sent packets).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** Vanilla packets sent to this player's client, oldest first. */
    public final List<Packet<?>> sentPackets = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.snapTo(x, y, z, yRot, xRot);
        player.resetFallDistance();
    }

    public void send(Packet<?> packet) { sentPackets.add(packet); }
}
