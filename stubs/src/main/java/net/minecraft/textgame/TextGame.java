// Stand-in for the game's host: the integrated server, the client, and the player's keys and screen, as text.
package net.minecraft.textgame;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import me.shedaniel.clothconfig2.gui.entries.ValueListEntry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import org.lwjgl.glfw.GLFW;

public final class TextGame {
    /** Classes whose static tables register the vanilla entries (touched before anything else). */
    private static final String[] VANILLA = {"net.minecraft.core.registries.BuiltInRegistries",
            "net.minecraft.core.component.DataComponents", "net.minecraft.sounds.SoundEvents",
            "net.minecraft.core.particles.ParticleTypes", "net.minecraft.world.effect.MobEffects",
            "net.minecraft.world.entity.ai.attributes.Attributes", "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.level.material.Fluids", "net.minecraft.world.item.Items",
            "net.minecraft.world.item.alchemy.Potions", "net.minecraft.world.entity.EntityTypes",
            "net.minecraft.world.item.CreativeModeTabs", "net.minecraft.advancements.triggers.CriteriaTriggers"};
    private static final List<Path> packs = new ArrayList<>();
    private static MinecraftServer server;
    private static Minecraft client;
    private static ModMenuApi modMenu;
    private static ClothConfigScreen configScreen;
    private static boolean altUseHeld;

    public static void main(String[] args) throws Exception {
        List<Path> datapacks = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--datapack") && i + 1 < args.length) datapacks.add(Path.of(args[++i]).toAbsolutePath());
            else System.err.println("TextGame: ignoring argument " + args[i]);
        }
        boot(datapacks);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Unlike the game, which takes keyboard and mouse input while it runs, this stub reads one
        // command per line from standard input, skips blank lines and lines starting with #, and
        // stops at end of input or on quit.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                if (!command(line)) break;
            } catch (Throwable e) {
                e.printStackTrace();
                System.out.println("error: " + (e.getMessage() != null ? e.getMessage() : e));
            }
            System.out.flush();
        }
    }

    private static void boot(List<Path> datapacks) throws Exception {
        for (String name : VANILLA) {
            try {
                Class.forName(name, true, TextGame.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                System.err.println("TextGame: no vanilla table " + name);
            }
        }
        server = new MinecraftServer();
        client = new Minecraft();
        FabricLoader.getInstance().invokeEntrypoints("main");
        FabricLoader.getInstance().invokeEntrypoints("client");
        modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).stream().findFirst().orElse(null);
        for (URL url : Collections.list(TextGame.class.getClassLoader().getResources("fabric.mod.json"))) {
            if (url.getProtocol().equals("jar")) {
                URI jar = URI.create(url.getPath().substring(0, url.getPath().indexOf("!/")));
                packs.add(FileSystems.newFileSystem(Path.of(jar)).getPath("/"));
            } else {
                packs.add(Path.of(url.toURI()).getParent());
            }
        }
        packs.addAll(datapacks);
        loadServerData();
        ResourceManager assets = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, packs);
        // Only en_us files are loaded, whatever language is chosen, whereas the game loads en_us
        // and then lays the selected language over it.
        for (Resource lang : assets.listResources("lang", id -> id.getPath().endsWith("/en_us.json")).values()) {
            try (Reader reader = lang.openAsReader()) {
                Language.getInstance().load(reader);
            }
        }
        ResourceLoader.reload(PackType.CLIENT_RESOURCES, assets);
        // The UUID hashes just the name, unlike the game's offline-mode UUID, which hashes
        // "OfflinePlayer:" followed by the name, so the two differ for the same player name.
        ServerPlayer player = server.getPlayerList().placeNewPlayer(new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player"));
        client.joinWorld(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, ServerPlayNetworking.getSender(player), server);
        System.out.println("ready: " + packs.size() + " pack(s), player " + player.getName().getString());
    }

    /** Tags, damage types and advancements from the packs, then the server-data reload listeners. */
    private static ResourceManager loadServerData() throws Exception {
        ResourceManager data = new MultiPackResourceManager(PackType.SERVER_DATA, packs);
        // Only item and block tags are read here; the game also loads tags for its other
        // registries, such as fluids and entity types.
        loadTags(data, "item", BuiltInRegistries.ITEM);
        loadTags(data, "block", BuiltInRegistries.BLOCK);
        Registry<DamageType> damageTypes = server.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE);
        for (var entry : json(data, "damage_type").entrySet()) {
            // A pack file for an id that is already registered is ignored, while in the game a
            // data pack's file replaces the built-in entry of the same id.
            if (!damageTypes.containsKey(entry.getKey())) {
                JsonObject type = entry.getValue().getAsJsonObject();
                // Only message_id and exhaustion are read, and a missing exhaustion becomes 0; the
                // game's damage type format also carries scaling and other fields, and treats
                // exhaustion as required.
                damageTypes.add(entry.getKey(), new DamageType(type.get("message_id").getAsString(),
                        type.has("exhaustion") ? type.get("exhaustion").getAsFloat() : 0.0F));
            }
        }
        List<AdvancementHolder> advancements = new ArrayList<>();
        for (var entry : json(data, "advancement").entrySet()) {
            try {
                advancements.add(new AdvancementHolder(entry.getKey(),
                        Advancement.CODEC.parse(JsonOps.INSTANCE, entry.getValue()).getOrThrow()));
            } catch (RuntimeException e) {
                System.err.println("TextGame: skipping advancement " + entry.getKey() + ": " + e.getMessage());
            }
        }
        server.getAdvancements().clear();
        advancements.forEach(server.getAdvancements()::add);
        ResourceLoader.reload(PackType.SERVER_DATA, data);
        return data;
    }

    /** Every data/<ns>/<dir>/<path>.json as id <ns>:<path> -> its JSON. */
    private static Map<Identifier, JsonElement> json(ResourceManager manager, String dir) throws Exception {
        Map<Identifier, JsonElement> out = new TreeMap<>();
        for (var entry : manager.listResources(dir, id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = entry.getKey().getPath();
            try (Reader reader = entry.getValue().openAsReader()) {
                out.put(Identifier.fromNamespaceAndPath(entry.getKey().getNamespace(),
                        path.substring(dir.length() + 1, path.length() - 5)), JsonParser.parseReader(reader));
            }
        }
        return out;
    }

    private static <T> void loadTags(ResourceManager data, String kind, Registry<T> registry) throws Exception {
        Map<Identifier, JsonElement> files = json(data, "tags/" + kind);
        Map<Identifier, Set<Holder.Reference<T>>> done = new HashMap<>();
        for (Identifier id : files.keySet()) resolveTag(id, files, registry, done, new LinkedHashSet<>());
        done.forEach((id, members) -> registry.bindTag(TagKey.create(registry.key(), id), members));
    }

    private static <T> Set<Holder.Reference<T>> resolveTag(Identifier id, Map<Identifier, JsonElement> files, Registry<T> registry,
                                                         Map<Identifier, Set<Holder.Reference<T>>> done, Set<Identifier> visiting) {
        if (done.containsKey(id)) return done.get(id);
        TagKey<T> key = TagKey.create(registry.key(), id);
        Set<Holder.Reference<T>> members = new LinkedHashSet<>();
        JsonObject json = files.containsKey(id) ? files.get(id).getAsJsonObject() : null;
        if (json == null || !json.has("replace") || !json.get("replace").getAsBoolean()) {
            registry.getTagOrEmpty(key).forEach(members::add);
        }
        // A tag met again while it is still being resolved adds only what the registry already
        // binds, with no error, whereas the game rejects tags that reference one another in a
        // cycle.
        if (json != null && visiting.add(id)) {
            for (JsonElement value : json.getAsJsonArray("values")) {
                // An object entry's "required" field is ignored; whatever it says, an unknown id
                // is reported on standard error and skipped, rather than making the tag fail to
                // load as the game does for a required entry.
                String name = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                if (name.startsWith("#")) {
                    members.addAll(resolveTag(Identifier.parse(name.substring(1)), files, registry, done, visiting));
                } else {
                    registry.get(Identifier.parse(name)).ifPresentOrElse(members::add,
                            () -> System.err.println("TextGame: tag " + id + " names unknown " + name));
                }
            }
            done.put(id, members);
        }
        return members;
    }

    private static boolean command(String line) throws Exception {
        String[] words = line.split("\\s+", 4);
        String arg = words.length > 1 ? words[1] : null;
        switch (words[0]) {
            case "quit" -> { return false; }
            case "give", "offhand" -> {
                String[] parts = line.split("\\s+", 3);
                String rest = parts.length > 2 ? parts[2] : "";
                int count = 1;
                if (!rest.isEmpty() && !rest.startsWith("{")) {
                    parts = rest.split("\\s+", 2);
                    count = Integer.parseInt(parts[0]);
                    rest = parts.length > 1 ? parts[1] : "";
                }
                give(words[0].equals("give") ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND, arg, count, rest.isEmpty() ? null : rest);
            }
            case "alt-use" -> setAltUse(true);
            case "release" -> setAltUse(false);
            case "tick" -> {
                int n = arg == null ? 1 : Integer.parseInt(arg);
                for (int i = 0; i < n; i++) {
                    // Time moves only when this command runs, one server tick and then one client
                    // tick per step, unlike the game, which ticks on its own at 20 ticks per
                    // second.
                    server.tick();
                    client.tick();
                }
                System.out.println("ticked: " + n);
            }
            case "tooltip" -> tooltip("alt".equals(arg));
            case "status" -> status();
            case "render" -> client.gameRenderer.renderFrameForText().forEach(s -> System.out.println("submit: " + s));
            case "config" -> config(arg, words);
            case "reload" -> {
                ResourceManager data = loadServerData();
                // Only the end-of-reload event is fired, always with success true; Fabric's
                // START_DATA_PACK_RELOAD event, which the game fires before a reload, is not.
                ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(server, data, true);
                System.out.println("reloaded");
            }
            case "gamemode" -> {
                player().setGameMode(GameType.valueOf(arg.toUpperCase(Locale.ROOT)));
                System.out.println("gamemode: " + arg.toLowerCase(Locale.ROOT));
            }
            case "weather" -> {
                boolean thunder = arg.equals("thunder");
                if (!thunder && !arg.equals("clear")) throw new IllegalArgumentException("weather clear|thunder");
                for (ServerLevel level : server.getAllLevels()) level.setWeatherParameters(0, 0, thunder, thunder);
                System.out.println("weather: " + arg);
            }
            case "fill" -> {
                String[] f = line.split("\\s+");
                if (f.length != 8) throw new IllegalArgumentException("fill x1 y1 z1 x2 y2 z2 block");
                Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(f[7]));
                if (block == null) throw new IllegalArgumentException("unknown block " + f[7]);
                for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3])),
                        new BlockPos(Integer.parseInt(f[4]), Integer.parseInt(f[5]), Integer.parseInt(f[6])))) {
                    player().level().setBlock(pos, block.defaultBlockState(), 3);
                }
                System.out.println("filled: " + f[7]);
            }
            case "select" -> {
                int slot = Integer.parseInt(arg);
                if (slot < 0 || slot > 8) throw new IllegalArgumentException("select 0-8");
                player().getInventory().setSelectedSlot(slot);
                // The client player is set straight from the server player by syncFrom, where the
                // game would carry the change over the network.
                client.player.getInventory().setSelectedSlot(slot);
                client.player.syncFrom(player());
                System.out.println("selected: " + slot);
            }
            default -> System.out.println("error: unknown command " + words[0]);
        }
        return true;
    }

    private static ServerPlayer player() {
        return server.getPlayerList().getPlayers().getFirst();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void give(InteractionHand hand, String itemId, int count, String components) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(itemId));
        if (item == null) throw new IllegalArgumentException("unknown item " + itemId);
        // The count goes into one stack as given, with no split at the item's maximum stack size
        // as the game's give command makes.
        ItemStack stack = new ItemStack(item, count);
        if (components != null) {
            for (var entry : JsonParser.parseString(components).getAsJsonObject().entrySet()) {
                DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(entry.getKey()));
                if (type == null || type.codec() == null) throw new IllegalArgumentException("unknown component " + entry.getKey());
                stack.set(type, ((Codec<Object>) type.codec()).parse(JsonOps.INSTANCE, entry.getValue()).getOrThrow());
            }
        }
        player().setItemInHand(hand, stack);
        client.player.syncFrom(player());
        System.out.println((hand == InteractionHand.MAIN_HAND ? "mainhand: " : "offhand: ") + describe(stack));
    }

    /** Alt and the use key go down (or up) together; a held use key makes each client tick call startUseItem. */
    private static void setAltUse(boolean down) {
        altUseHeld = down;
        client.getWindow().setKeyDown(GLFW.GLFW_KEY_LEFT_ALT, down);
        // Only mappings registered through KeyMappingHelper and the use key are set down; in the
        // game a pressed key sets every mapping bound to it, vanilla ones included.
        List<KeyMapping> alt = KeyMappingHelper.keyMappings().stream().filter(m -> m.isBoundToKey(GLFW.GLFW_KEY_LEFT_ALT)).toList();
        alt.forEach(m -> m.setDown(down));
        client.options.keyUse.setDown(down);
        System.out.println((down ? "holding: alt + use" : "released: alt + use") + " (mod key mappings on Left Alt: " + alt + ")");
    }

    private static void tooltip(boolean alt) {
        boolean wasDown = altUseHeld;
        if (alt && !wasDown) client.getWindow().setKeyDown(GLFW.GLFW_KEY_LEFT_ALT, true);
        try {
            ItemStack stack = client.player.getMainHandItem();
            // Always NORMAL, so details the game adds to tooltips once advanced tooltips are on
            // (F3+H) never appear here.
            List<Component> lines = stack.getTooltipLines(Item.TooltipContext.of(client.level), client.player, TooltipFlag.NORMAL);
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
            graphics.setTooltipForNextFrame(client.font, lines, 0, 0);
            int next = 0;
            for (String drawn : graphics.drawn) {
                if (!drawn.startsWith("text ")) {
                    System.out.println("  drawn: " + drawn);
                    continue;
                }
                Component line = lines.get(next++);
                System.out.println("tooltip: " + line.getString());
                StringBuilder runs = new StringBuilder();
                String[] last = {null};
                line.getVisualOrderText().accept((position, style, codePoint) -> {
                    if (!styleName(style).equals(last[0])) runs.append('[').append(last[0] = styleName(style)).append(']');
                    runs.append(codePoint >= 0xE000 && codePoint <= 0xF8FF ? String.format("\\u%04X", codePoint) : Character.toString(codePoint));
                    return true;
                });
                if (!runs.isEmpty() && !runs.toString().equals("[plain]" + line.getString())) System.out.println("  style: " + runs);
            }
        } finally {
            if (alt && !wasDown) client.getWindow().setKeyDown(GLFW.GLFW_KEY_LEFT_ALT, false);
        }
    }

    /** A style as the tooltip command prints it: colour, bold, font, shadow off; "plain" when it sets none. */
    private static String styleName(Style style) {
        List<String> parts = new ArrayList<>();
        if (style.color() != null) parts.add(String.format("#%06X", style.color()));
        if (Boolean.TRUE.equals(style.bold())) parts.add("bold");
        if (style.font() instanceof FontDescription.Resource font) parts.add("font=" + font.id());
        if (Boolean.FALSE.equals(style.shadow())) parts.add("noshadow");
        return parts.isEmpty() ? "plain" : String.join(" ", parts);
    }

    private static void status() throws ReflectiveOperationException {
        ServerPlayer p = player();
        System.out.println("health: " + p.getHealth() + "/" + p.getMaxHealth());
        System.out.println("absorption: " + p.getAbsorptionAmount());
        System.out.println("food: " + p.getFoodData().getFoodLevel());
        System.out.println("saturation: " + p.getFoodData().getSaturationLevel());
        for (MobEffectInstance effect : p.getActiveEffects()) {
            System.out.println("effect: " + effect.getEffect().unwrapKey().map(k -> k.identifier().toString()).orElse("?")
                    + " \"" + effect.getEffect().value().getDisplayName().getString() + "\" amplifier " + effect.getAmplifier()
                    + " remaining " + effect.getDuration());
        }
        for (AttributeInstance attribute : p.getAttributes().getInstances()) {
            if (attribute.getModifiers().isEmpty() && attribute.getValue() == attribute.getBaseValue()) continue;
            System.out.println("attribute: " + attribute.getAttribute().unwrapKey().map(k -> k.identifier().toString()).orElse("?")
                    + " base " + attribute.getBaseValue() + " value " + attribute.getValue());
            for (AttributeModifier modifier : attribute.getModifiers()) {
                System.out.println("  modifier: " + modifier.id() + " " + modifier.amount() + " " + modifier.operation());
            }
        }
        System.out.println("position: " + vec(p.position()));
        System.out.println("dimension: " + p.level().dimension().identifier());
        p.level().blocks.entrySet().stream().filter(b -> b.getKey().distSqr(p.blockPosition()) <= 256)
                .sorted(java.util.Map.Entry.comparingByKey(java.util.Comparator.comparingInt(BlockPos::getY).thenComparingInt(BlockPos::getX).thenComparingInt(BlockPos::getZ)))
                .forEach(b -> System.out.println("block: " + b.getKey().getX() + " " + b.getKey().getY() + " " + b.getKey().getZ() + " " + b.getValue()));
        System.out.println("rotation: yaw " + p.getYRot() + " pitch " + p.getXRot());
        System.out.println("velocity: " + vec(p.getDeltaMovement()));
        System.out.println("flags: onFire=" + p.isOnFire() + " frozenTicks=" + p.getTicksFrozen() + " noPhysics=" + p.noPhysics
                + " invisible=" + p.isInvisible() + " onGround=" + p.onGround() + " usingItem=" + p.isUsingItem()
                + " clientUsingItem=" + client.player.isUsingItem() + " clientNoPhysics=" + client.player.noPhysics);
        System.out.println("gamemode: " + p.gameMode().name().toLowerCase(Locale.ROOT));
        System.out.println("mainhand: " + describe(p.getMainHandItem()));
        String clientMainHand = describe(client.player.getMainHandItem());
        if (!clientMainHand.equals(describe(p.getMainHandItem()))) System.out.println("client mainhand: " + clientMainHand);
        System.out.println("offhand: " + describe(p.getOffhandItem()));
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            ItemStack stack = p.getInventory().getItem(slot);
            if (!stack.isEmpty()) System.out.println("inventory " + slot + ": " + describe(stack));
        }
        p.getCooldowns().forEach((group, ticks) -> System.out.println("cooldown: " + group + " " + ticks));
        for (var advancement : server.getAdvancements().getAllAdvancements()) {
            var progress = p.getAdvancements().getOrStartProgress(advancement);
            List<String> done = new ArrayList<>();
            progress.getCompletedCriteria().forEach(done::add);
            if (progress.isDone()) System.out.println("advancement: " + advancement.id());
            else if (!done.isEmpty()) System.out.println("advancement progress: " + advancement.id() + " " + done);
        }
        p.getStats().values().entrySet().stream().map(e -> "stat: " + e.getKey() + " " + e.getValue()).sorted().forEach(System.out::println);
        List<String> packets = PayloadTypeRegistry.SENT;
        for (int i = 0, n; i < packets.size(); i += n) {
            for (n = 1; i + n < packets.size() && packets.get(i + n).equals(packets.get(i)); n++) { }
            System.out.println("packet: " + packets.get(i) + (n > 1 ? " x" + n : ""));
        }
        packets.clear();
        var addedNames = AttachmentRegistry.get(
                Identifier.fromNamespaceAndPath("eat-absolutely-everything", "added_names"));
        Object names = addedNames == null ? null : p.getAttached(addedNames);
        if (names != null) System.out.println("added names: " + text(names));
        p.messages.forEach(m -> System.out.println("said: " + m));
        p.messages.clear();
        for (ServerLevel level : server.getAllLevels()) {
            printEvents(level.events, level.dimension().identifier().toString());
            for (Entity entity : level.getAllEntities()) {
                if (entity != p && entity.level() == p.level() && entity.position().distanceTo(p.position()) < 64) {
                    System.out.println("entity: " + BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()) + " at " + vec(entity.position())
                            + (entity instanceof net.minecraft.world.entity.LivingEntity living ? " health " + living.getHealth() : "")
                            + (entity instanceof net.minecraft.world.entity.item.ItemEntity item ? " holding " + describe(item.getItem()) : ""));
                }
            }
        }
        printEvents(client.level.events, "client");
        client.getSoundManager().played.forEach(s -> System.out.println("heard: " + s));
        client.getSoundManager().played.clear();
        System.out.println("game time: " + p.level().getGameTime() + " day time: " + server.overworldClockTicks());
        System.out.println("weather: " + (p.level().isThundering() ? "thunder" : p.level().isRaining() ? "rain" : "clear"));
        System.out.println("fov: " + client.options.fov().get());
        System.out.println("post effect: " + Objects.requireNonNullElse(client.gameRenderer.currentPostEffect(), "none"));
    }

    /** A level's record of sounds, particles and other happenings, printed and cleared. */
    private static void printEvents(List<String> events, String where) {
        for (String event : events) {
            System.out.println((event.startsWith("sound ") ? "played: " : event.startsWith("particle ") ? "shown: " : "happened: ")
                    + where + " " + event);
        }
        events.clear();
    }

    private static void config(String sub, String[] words) {
        if (modMenu == null) throw new IllegalStateException("no modmenu entrypoint");
        if (configScreen == null || sub == null) configScreen = (ClothConfigScreen) modMenu.getModConfigScreenFactory().create(null);
        if ("set".equals(sub)) {
            if (words.length < 4) throw new IllegalArgumentException("config set <entry> <value>");
            configScreen.set(words[2], words[3]);
            configScreen.getEntries().stream().filter(e -> entryKey(e).equalsIgnoreCase(words[2]) || e.key().equalsIgnoreCase(words[2]))
                    .forEach(e -> System.out.println("config: " + entryKey(e) + " = " + e.getValueName().getString()));
            configScreen.getEntries().stream().filter(e -> !e.isRequirementMet()).forEach(e -> System.out.println("config: " + entryKey(e) + " [disabled]"));
        } else if ("save".equals(sub)) {
            configScreen.save();
            System.out.println("config: saved");
        } else {
            System.out.println("screen: " + configScreen.getTitle().getString());
            for (var category : configScreen.getCategories()) {
                System.out.println("category: " + category.getName().getString());
                for (ValueListEntry<?> e : category.getEntries()) {
                    System.out.println("config: " + entryKey(e) + " = " + e.getValueName().getString() + " (default "
                            + e.getDefaultValueName().getString() + ")" + (e.isRequirementMet() ? "" : " [disabled]")
                            + " \"" + e.getFieldName().getString() + "\" tooltip \""
                            + String.join(" / ", java.util.Arrays.stream(e.getTooltip()).map(Component::getString).toList()).replace("\n", " / ") + "\"");
                }
            }
        }
    }

    /** An entry's name as `config set` takes it: the last part of its translation key. */
    private static String entryKey(ValueListEntry<?> entry) {
        return entry.key().substring(entry.key().lastIndexOf('.') + 1);
    }

    private static String describe(ItemStack stack) {
        if (stack.isEmpty()) return "empty";
        return stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " \"" + stack.getHoverName().getString()
                + "\"" + (stack.getComponentsPatch().isEmpty() ? "" : " " + stack.getComponentsPatch());
    }

    /** A mod's attachment value as words: components as their text, records and lists element by element. */
    private static String text(Object value) throws ReflectiveOperationException {
        if (value instanceof Component component) return "\"" + component.getString() + "\"";
        List<String> parts = new ArrayList<>();
        if (value instanceof Iterable<?> list) {
            for (Object element : list) parts.add(text(element));
            return "[" + String.join(", ", parts) + "]";
        }
        if (!value.getClass().isRecord()) return String.valueOf(value);
        for (var part : value.getClass().getRecordComponents()) parts.add(text(part.getAccessor().invoke(value)));
        return String.join(" ", parts);
    }

    private static String vec(Vec3 v) {
        return String.format(Locale.ROOT, "%.2f %.2f %.2f", v.x, v.y, v.z);
    }
}
