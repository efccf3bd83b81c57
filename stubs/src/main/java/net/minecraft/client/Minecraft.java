// Stand-in for the game's client: options, the local player and its level (mirrored from the server in-process), input, sounds, renderers and a task queue.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.texture.AtlasManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

public class Minecraft {
    private static Minecraft instance;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    private @Nullable MinecraftServer server;
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final AtlasManager atlasManager = new AtlasManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public Minecraft() {
        instance = this;
    }

    /** Joins the host's server: the client level and local player copy the host's level and player (same id and UUID). */
    public void joinWorld(ServerPlayer host) {
        server = host.level().getServer();
        level = new ClientLevel(host.level());
        player = new LocalPlayer(level, host.getGameProfile());
        level.addFreshEntity(player);
        player.syncFrom(host);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** The camera is always the local player here: there is no spectating. */
    public @Nullable Entity getCameraEntity() {
        return player;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public AtlasManager getAtlasManager() {
        return atlasManager;
    }

    /** Work handed to the client thread runs at the start of the next client tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One client tick: take in the server's player state, run queued work, handle the held use key, tick the player and sounds, then END_CLIENT_TICK. */
    public void tick() {
        syncPlayer();
        ServerPlayer host = host();
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (player != null) {
            if (options.keyUse.isDown()) {
                if (!player.isUsingItem()) startUseItem();
            } else if (player.isUsingItem()) {
                player.releaseUsingItem();
                if (host != null) host.releaseUsingItem();
            }
            player.tick();
        }
        soundManager.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Takes in the server's current state of the player, as the game's packets would (a dimension change gives a new client level). */
    public void syncPlayer() {
        ServerPlayer host = host();
        if (host == null) return;
        if (level.source != host.level()) player.moveTo(level = new ClientLevel(host.level()));
        player.syncFrom(host);
    }

    /** The game's plain use: the first hand whose item can be used starts using it, here and on the server. */
    private void startUseItem() {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.isEmpty() || stack.getUseDuration(player) <= 0) continue;
            player.startUsingItem(hand);
            ServerPlayer host = host();
            if (host != null) host.startUsingItem(hand);
            gameRenderer.itemInHandRenderer.itemUsed(hand);
            return;
        }
    }

    private @Nullable ServerPlayer host() {
        return player == null || server == null ? null : server.getPlayerList().getPlayer(player.getUUID());
    }
}
