package sollania.eae.network;

import sollania.eae.consume.ConsumptionManager;
import sollania.eae.consume.EffectRegistry;
import sollania.eae.consume.EffectTooltipPreview;
import sollania.eae.consume.ItemConsumptionDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public final class EaeNetworking {
	/**
	 * Shared by every identifier writer and reader, so both ends apply the same bound.
	 */
	private static final int MAX_IDENTIFIER_LENGTH = 256;

	private EaeNetworking() {
	}

	/**
	 * Payload types are registered before receivers, because Fabric refuses a receiver for a type
	 * not yet in PayloadTypeRegistry.
	 */
	public static void initialize() {
		registerPayloadTypes();
		registerServerReceivers();
		registerStateSynchronization();
	}

	private static void registerPayloadTypes() {
		PayloadTypeRegistry.serverboundPlay().register(AltUsePayload.TYPE, AltUsePayload.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(ConsumptionCancelPayload.TYPE, ConsumptionCancelPayload.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(EffectPreviewRequestPayload.TYPE, EffectPreviewRequestPayload.CODEC);

		PayloadTypeRegistry.clientboundPlay().register(ConsumptionStartPayload.TYPE, ConsumptionStartPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(ConsumptionFinishPayload.TYPE, ConsumptionFinishPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(ConsumptionStopPayload.TYPE, ConsumptionStopPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(EffectPreviewResponsePayload.TYPE, EffectPreviewResponsePayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(EffectPreviewCacheClearPayload.TYPE, EffectPreviewCacheClearPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(StatusDisplayConfigPayload.TYPE, StatusDisplayConfigPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(ClientFovPayload.TYPE, ClientFovPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(VoiceBoxPayload.TYPE, VoiceBoxPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(EaeSoundPayload.TYPE, EaeSoundPayload.CODEC);
	}

	private static void registerServerReceivers() {
		ServerPlayNetworking.registerGlobalReceiver(AltUsePayload.TYPE, (payload, context) -> {
			handleAltUse(context.player(), payload.handId());
		});
		ServerPlayNetworking.registerGlobalReceiver(ConsumptionCancelPayload.TYPE, (payload, context) -> {
			ConsumptionManager.cancel(context.player());
		});
		ServerPlayNetworking.registerGlobalReceiver(EffectPreviewRequestPayload.TYPE, (payload, context) -> {
			handleEffectPreviewRequest(context.player(), payload);
		});
	}

	private static void registerStateSynchronization() {
		ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resourceManager, success) -> {
			// A failed reload sends nothing, so clients keep their cached previews and names.
			if (!success) {
				return;
			}
			// After a successful reload, clear every client's preview cache and resend the status display names.
			for (ServerPlayer player : server.getPlayerList().getPlayers()) {
				ServerPlayNetworking.send(player, EffectPreviewCacheClearPayload.INSTANCE);
				sendStatusDisplayConfig(player);
			}
		});
		// Every joining player gets the current names, since reload broadcasts only reach players
		// already online.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			sendStatusDisplayConfig(handler.player);
		});
	}

	private static void handleAltUse(ServerPlayer player, int handId) {
		// Only 0 (main hand) and 1 (off hand) are meaningful; any other value is dropped silently.
		if (handId != 0 && handId != 1) {
			return;
		}

		InteractionHand hand = handId == 1 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
		ConsumptionManager.tryStart(player, hand);
	}

	private static void handleEffectPreviewRequest(ServerPlayer player, EffectPreviewRequestPayload payload) {
		ItemStack stack = payload.stack();
		if (stack.isEmpty()) {
			return;
		}

		// The request ID is echoed back so the client can match this answer to its request.
		ItemConsumptionDatabase.TooltipPreviewData preview = ItemConsumptionDatabase.resolveTooltipData(player, stack);
		ServerPlayNetworking.send(player, new EffectPreviewResponsePayload(
			payload.requestId(), preview.effects(), preview.consumeTimeTicks(), preview.cooldownTicks(), preview.appleSkinFood(), preview.appleSkinSaturation()));
	}

	private static void sendStatusDisplayConfig(ServerPlayer player) {
		ServerPlayNetworking.send(player, new StatusDisplayConfigPayload(EffectRegistry.statusDisplayNames()));
	}

	/**
	 * All payload IDs share the "eat-absolutely-everything" namespace, so only the path differs
	 * per type.
	 */
	private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> type(String path) {
		return new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("eat-absolutely-everything", path));
	}

	/**
	 * Writes no bytes and always decodes to the one shared instance, for payloads that carry no
	 * fields.
	 */
	private static <T extends CustomPacketPayload> StreamCodec<RegistryFriendlyByteBuf, T> emptyCodec(T instance) {
		return StreamCodec.of((buffer, payload) -> {
		}, buffer -> instance);
	}

	/**
	 * Requires an explicit "namespace:path" form and splits at the first colon, so
	 * "minecraft:speed" gives namespace "minecraft" and path "speed". A bare "speed" is rejected
	 * rather than given a default namespace.
	 */
	private static Identifier readNamespacedIdentifier(RegistryFriendlyByteBuf buffer) {
		String raw = buffer.readUtf(MAX_IDENTIFIER_LENGTH);
		int separator = raw.indexOf(':');
		// separator <= 0 covers both a missing colon (-1) and an empty namespace (":speed"); the
		// second test rejects an empty path ("minecraft:").
		if (separator <= 0 || separator == raw.length() - 1) {
			throw new IllegalArgumentException("Expected a namespaced identifier, got '" + raw + "'.");
		}
		return Identifier.fromNamespaceAndPath(raw.substring(0, separator), raw.substring(separator + 1));
	}

	public record AltUsePayload(int handId) implements CustomPacketPayload {
		public static final Type<AltUsePayload> TYPE = EaeNetworking.type("alt_use");
		public static final StreamCodec<RegistryFriendlyByteBuf, AltUsePayload> CODEC =
			StreamCodec.composite(ByteBufCodecs.INT, AltUsePayload::handId, AltUsePayload::new);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	public record ConsumptionCancelPayload() implements CustomPacketPayload {
		public static final ConsumptionCancelPayload INSTANCE = new ConsumptionCancelPayload();
		public static final Type<ConsumptionCancelPayload> TYPE = EaeNetworking.type("consumption_cancel");
		public static final StreamCodec<RegistryFriendlyByteBuf, ConsumptionCancelPayload> CODEC = emptyCodec(INSTANCE);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	public record EffectPreviewRequestPayload(int requestId, ItemStack stack) implements CustomPacketPayload {
		public static final Type<EffectPreviewRequestPayload> TYPE = EaeNetworking.type("effect_preview_request");
		public static final StreamCodec<RegistryFriendlyByteBuf, EffectPreviewRequestPayload> CODEC = StreamCodec.of(
			EffectPreviewRequestPayload::write, EffectPreviewRequestPayload::read);

		/**
		 * Like the response, this runs for decoded packets too, so a negative ID or an empty stack
		 * fails during decoding.
		 */
		public EffectPreviewRequestPayload {
			if (requestId < 0) {
				throw new IllegalArgumentException("Preview request IDs must be non-negative.");
			}
			// The stack is copied, so later changes to the caller's stack do not change what is
			// sent.
			stack = Objects.requireNonNull(stack, "stack").copy();
			if (stack.isEmpty()) {
				throw new IllegalArgumentException("Tooltip previews require a non-empty item stack.");
			}
		}

		private static void write(RegistryFriendlyByteBuf buffer, EffectPreviewRequestPayload payload) {
			// The ID is sent as a VarInt, so small IDs take a single byte.
			buffer.writeVarInt(payload.requestId());
			ItemStack.STREAM_CODEC.encode(buffer, payload.stack());
		}

		private static EffectPreviewRequestPayload read(RegistryFriendlyByteBuf buffer) {
			return new EffectPreviewRequestPayload(buffer.readVarInt(), ItemStack.STREAM_CODEC.decode(buffer));
		}

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	public record ConsumptionStartPayload(int handId, int useDurationTicks) implements CustomPacketPayload {
		public static final Type<ConsumptionStartPayload> TYPE = EaeNetworking.type("consumption_start");
		public static final StreamCodec<RegistryFriendlyByteBuf, ConsumptionStartPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.INT,
			ConsumptionStartPayload::handId,
			ByteBufCodecs.INT,
			ConsumptionStartPayload::useDurationTicks,
			ConsumptionStartPayload::new
		);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	public record ConsumptionFinishPayload(int handId) implements CustomPacketPayload {
		public static final Type<ConsumptionFinishPayload> TYPE = EaeNetworking.type("consumption_finish");
		public static final StreamCodec<RegistryFriendlyByteBuf, ConsumptionFinishPayload> CODEC =
			StreamCodec.composite(ByteBufCodecs.INT, ConsumptionFinishPayload::handId, ConsumptionFinishPayload::new);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	public record ConsumptionStopPayload() implements CustomPacketPayload {
		public static final ConsumptionStopPayload INSTANCE = new ConsumptionStopPayload();
		public static final Type<ConsumptionStopPayload> TYPE = EaeNetworking.type("consumption_stop");
		public static final StreamCodec<RegistryFriendlyByteBuf, ConsumptionStopPayload> CODEC = emptyCodec(INSTANCE);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	public record EffectPreviewCacheClearPayload() implements CustomPacketPayload {
		public static final EffectPreviewCacheClearPayload INSTANCE = new EffectPreviewCacheClearPayload();
		public static final Type<EffectPreviewCacheClearPayload> TYPE = EaeNetworking.type("effect_preview_cache_clear");
		public static final StreamCodec<RegistryFriendlyByteBuf, EffectPreviewCacheClearPayload> CODEC = emptyCodec(INSTANCE);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	public record EffectPreviewResponsePayload(
		int requestId,
		List<EffectTooltipPreview> effects,
		int consumeTimeTicks,
		int cooldownTicks,
		int appleSkinFood,
		float appleSkinSaturation
	) implements CustomPacketPayload {
		private static final int MAX_TEXT_LENGTH = 256;
		private static final int MAX_EFFECTS = 256;

		public static final Type<EffectPreviewResponsePayload> TYPE = EaeNetworking.type("effect_preview_response");
		public static final StreamCodec<RegistryFriendlyByteBuf, EffectPreviewResponsePayload> CODEC =
			StreamCodec.of(EffectPreviewResponsePayload::write, EffectPreviewResponsePayload::read);

		/**
		 * read also goes through this constructor, so these checks validate decoded packets as
		 * well as locally built ones.
		 */
		public EffectPreviewResponsePayload {
			if (requestId < 0) {
				throw new IllegalArgumentException("Preview request IDs must be non-negative.");
			}
			// The list is copied, so later changes to the caller's list do not reach the payload;
			// List.copyOf also throws on a null list or null element.
			effects = List.copyOf(effects);
			if (effects.size() > MAX_EFFECTS) {
				throw new IllegalArgumentException("Too many EAE tooltip effects: " + effects.size());
			}
			// Both tick values must lie in 0..72_000 inclusive.
			if (consumeTimeTicks < 0 || cooldownTicks < 0 || consumeTimeTicks > 72_000 || cooldownTicks > 72_000) {
				throw new IllegalArgumentException("Invalid EAE tooltip timing values.");
			}
			// Float.isFinite must come first: every comparison with NaN is false, so NaN would
			// otherwise slip past both range checks.
			if (appleSkinFood < 0 || appleSkinFood > 20 || !Float.isFinite(appleSkinSaturation)
					|| appleSkinSaturation < 0.0F || appleSkinSaturation > 80.0F) {
				throw new IllegalArgumentException("Invalid EAE AppleSkin nutrition values.");
			}
		}

		/**
		 * Field order here is the wire format and must stay in step with read. Each string may be
		 * at most MAX_TEXT_LENGTH characters.
		 */
		private static void write(RegistryFriendlyByteBuf buffer, EffectPreviewResponsePayload payload) {
			buffer.writeVarInt(payload.requestId());
			buffer.writeVarInt(payload.effects().size());
			for (EffectTooltipPreview effect : payload.effects()) {
				buffer.writeUtf(effect.effectId().toString(), MAX_IDENTIFIER_LENGTH);
				buffer.writeUtf(effect.kind().name(), MAX_TEXT_LENGTH);
				buffer.writeUtf(effect.name(), MAX_TEXT_LENGTH);
				buffer.writeUtf(effect.line(), MAX_TEXT_LENGTH);
				buffer.writeUtf(effect.itemIconId(), MAX_TEXT_LENGTH);
			}
			buffer.writeVarInt(payload.consumeTimeTicks());
			buffer.writeVarInt(payload.cooldownTicks());
			buffer.writeVarInt(payload.appleSkinFood());
			buffer.writeFloat(payload.appleSkinSaturation());
		}

		private static EffectPreviewResponsePayload read(RegistryFriendlyByteBuf buffer) {
			int requestId = buffer.readVarInt();
			int size = buffer.readVarInt();
			// The count is checked before it sizes the ArrayList, so a large or negative value
			// cannot drive the allocation.
			if (size < 0 || size > MAX_EFFECTS) {
				throw new IllegalArgumentException("Invalid EAE preview size: " + size);
			}
			List<EffectTooltipPreview> effects = new ArrayList<>(size);
			for (int index = 0; index < size; index++) {
				Identifier effectId = readNamespacedIdentifier(buffer);
				// The kind travels as its enum constant name, so renaming a constant changes the
				// wire format; an unknown name makes valueOf throw and fails decoding.
				ItemConsumptionDatabase.EffectKind kind = ItemConsumptionDatabase.EffectKind.valueOf(buffer.readUtf(MAX_TEXT_LENGTH));
				// Name, line and item icon are read in the argument order of the record
				// constructor, which must match the order they are written.
				effects.add(new EffectTooltipPreview(effectId, kind, buffer.readUtf(MAX_TEXT_LENGTH), buffer.readUtf(MAX_TEXT_LENGTH), buffer.readUtf(MAX_TEXT_LENGTH)));
			}
			// Java evaluates arguments left to right, so the four trailing fields are read in the
			// same order write emits them. Reordering either side breaks decoding.
			return new EffectPreviewResponsePayload(requestId, effects, buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt(), buffer.readFloat());
		}

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	public record StatusDisplayConfigPayload(Map<Identifier, String> displayNames) implements CustomPacketPayload {
		private static final int MAX_ENTRIES = 64;
		private static final int MAX_NAME_LENGTH = 128;

		public static final Type<StatusDisplayConfigPayload> TYPE = EaeNetworking.type("status_display_config");
		public static final StreamCodec<RegistryFriendlyByteBuf, StatusDisplayConfigPayload> CODEC =
			StreamCodec.of(StatusDisplayConfigPayload::write, StatusDisplayConfigPayload::read);

		public StatusDisplayConfigPayload {
			// Map.copyOf rejects null keys and values and does not keep insertion order, so the
			// LinkedHashMap order built in read does not survive.
			displayNames = Map.copyOf(displayNames);
		}

		private static void write(RegistryFriendlyByteBuf buffer, StatusDisplayConfigPayload payload) {
			buffer.writeVarInt(payload.displayNames().size());
			payload.displayNames().forEach((effectId, name) -> {
				// Identifier.toString yields "namespace:path", the form readNamespacedIdentifier
				// requires on the other side.
				buffer.writeUtf(effectId.toString(), MAX_IDENTIFIER_LENGTH);
				buffer.writeUtf(name, MAX_NAME_LENGTH);
			});
		}

		private static StatusDisplayConfigPayload read(RegistryFriendlyByteBuf buffer) {
			int size = buffer.readVarInt();
			// At most 64 entries are accepted. A repeated identifier in the stream overwrites the
			// earlier name instead of failing.
			if (size < 0 || size > MAX_ENTRIES) {
				throw new IllegalArgumentException("Invalid EAE status-display config size: " + size);
			}
			Map<Identifier, String> displayNames = new LinkedHashMap<>();
			for (int index = 0; index < size; index++) {
				displayNames.put(readNamespacedIdentifier(buffer), buffer.readUtf(MAX_NAME_LENGTH));
			}
			return new StatusDisplayConfigPayload(displayNames);
		}

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	public record ClientFovPayload(int fov) implements CustomPacketPayload {
		public static final Type<ClientFovPayload> TYPE = EaeNetworking.type("client_fov");
		public static final StreamCodec<RegistryFriendlyByteBuf, ClientFovPayload> CODEC =
			StreamCodec.of(ClientFovPayload::write, ClientFovPayload::read);

		private static void write(RegistryFriendlyByteBuf buffer, ClientFovPayload payload) {
			buffer.writeVarInt(payload.fov());
		}

		private static ClientFovPayload read(RegistryFriendlyByteBuf buffer) {
			int fov = buffer.readVarInt();
			// Decoding accepts only 20..110 inclusive; values outside that range fail the whole
			// packet.
			if (fov < 20 || fov > 110) {
				throw new IllegalArgumentException("Invalid EAE FOV value: " + fov);
			}
			return new ClientFovPayload(fov);
		}

		@Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	public record VoiceBoxPayload(int entityId, Identifier soundId, int durationTicks) implements CustomPacketPayload {
		public static final Type<VoiceBoxPayload> TYPE = EaeNetworking.type("voice_box");
		public static final StreamCodec<RegistryFriendlyByteBuf, VoiceBoxPayload> CODEC = StreamCodec.of(VoiceBoxPayload::write, VoiceBoxPayload::read);

		private static void write(RegistryFriendlyByteBuf buffer, VoiceBoxPayload payload) {
			buffer.writeVarInt(payload.entityId());
			buffer.writeUtf(payload.soundId().toString(), MAX_IDENTIFIER_LENGTH);
			buffer.writeVarInt(payload.durationTicks());
		}

		private static VoiceBoxPayload read(RegistryFriendlyByteBuf buffer) {
			int entityId = buffer.readVarInt();
			// tryParse returns null on malformed text, which is rejected below along with
			// durations outside 1..200.
			Identifier soundId = Identifier.tryParse(buffer.readUtf(MAX_IDENTIFIER_LENGTH));
			int duration = buffer.readVarInt();
			if (soundId == null || duration < 1 || duration > 200) {
				throw new IllegalArgumentException("Invalid EAE Voice Box payload.");
			}
			return new VoiceBoxPayload(entityId, soundId, duration);
		}

		@Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}

	public record EaeSoundPayload(Identifier soundId, float volume, float pitch) implements CustomPacketPayload {
		public static final Type<EaeSoundPayload> TYPE = EaeNetworking.type("eae_sound");
		public static final StreamCodec<RegistryFriendlyByteBuf, EaeSoundPayload> CODEC = StreamCodec.of(EaeSoundPayload::write, EaeSoundPayload::read);

		private static void write(RegistryFriendlyByteBuf buffer, EaeSoundPayload payload) {
			buffer.writeUtf(payload.soundId().toString(), MAX_IDENTIFIER_LENGTH);
			buffer.writeFloat(payload.volume());
			buffer.writeFloat(payload.pitch());
		}

		private static EaeSoundPayload read(RegistryFriendlyByteBuf buffer) {
			Identifier sound = Identifier.tryParse(buffer.readUtf(MAX_IDENTIFIER_LENGTH));
			float volume = buffer.readFloat(), pitch = buffer.readFloat();
			// Volume must lie in 0..16 and pitch in 0.1..4; non-finite values fail before the
			// range tests.
			if (sound == null || !Float.isFinite(volume) || !Float.isFinite(pitch) || volume < 0.0F || volume > 16.0F || pitch < 0.1F || pitch > 4.0F) {
				throw new IllegalArgumentException("Invalid EAE sound payload.");
			}
			return new EaeSoundPayload(sound, volume, pitch);
		}

		@Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}
}
