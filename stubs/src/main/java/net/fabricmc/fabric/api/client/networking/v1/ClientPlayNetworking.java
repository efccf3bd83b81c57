// Stand-in for Fabric API's client play networking, in-process: sends go to the single server's receivers.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.clientboundPlay().has(type)) throw new IllegalArgumentException("Payload type not registered: " + type.id());
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** Encodes with the serverbound codec, decodes, and hands the result to the server receiver for the local player. */
    public static void send(CustomPacketPayload payload) {
        CustomPacketPayload decoded = PayloadTypeRegistry.serverboundPlay().transfer(payload);
        MinecraftServer server = MinecraftServer.current();
        LocalPlayer local = Minecraft.getInstance().player;
        if (server == null || local == null) throw new IllegalStateException("Not connected to a server");
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.getUUID().equals(local.getUUID())) ServerPlayNetworking.receive(player, decoded);
        }
    }

    /** Called by the server side with an already decoded payload for the given player; only the local player's client receives it. */
    @SuppressWarnings("unchecked")
    public static void receive(ServerPlayer target, CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player != null && !client.player.getUUID().equals(target.getUUID())) return;
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type());
        if (handler != null) handler.receive(payload, new Context(client));
    }

    public record Context(Minecraft client) {}

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }
}
