/*
 * Registers this mod's item data component types and entity attachment types under the
 * "eat-absolutely-everything" namespace, and defines the value types they hold. All registration
 * happens in static field initializers, so it runs when the class is first loaded. The nested
 * records keep their own limits: AddedNames caps and copies its list, ToothVariant decodes
 * leniently, and TotemDebtComponent clamps damage. The addedNames helper gives callers a non-null
 * AddedNames to work with.
 */
package sollania.eae.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class EaeDataComponents {
    /**
     * The cap on stored names is enforced in three places. The constructor truncates to it,
     * withAdded stops growing at it, and the network reader rejects any count above it.
     */
    private static final int MAX_ADDED_NAMES = 128;
    public static final DataComponentType<ToothVariant> TOOTH_VARIANT = register(
            "tooth_variant",
            DataComponentType.<ToothVariant>builder().persistent(ToothVariant.CODEC).build()
    );
    public static final DataComponentType<TotemDebtComponent> TOTEM_DEBT = register(
            "totem_debt",
            DataComponentType.<TotemDebtComponent>builder().persistent(TotemDebtComponent.CODEC).build()
    );
    public static final DataComponentType<StackEffectComponent> STACK_EFFECTS = register(
            "stack_effects",
            DataComponentType.<StackEffectComponent>builder().persistent(StackEffectComponent.CODEC).build()
    );
    /**
     * Saved with CODEC and sent to all clients through STREAM_CODEC, so clients see the same names
     * the server holds.
     */
    public static final AttachmentType<AddedNames> ADDED_NAMES = AttachmentRegistry.<AddedNames>builder()
            .persistent(AddedNames.CODEC)
            .syncWith(AddedNames.STREAM_CODEC, AttachmentSyncPredicate.all())
            .buildAndRegister(id("added_names"));
    public static final AttachmentType<PhaseRestoreState> PHASE_RESTORE = AttachmentRegistry.create(
            id("phase_restore")
    );
    /**
     * Reads as 0 on an entity that has no value yet, so callers get a number rather than null.
     */
    public static final AttachmentType<Long> ROCKET_TRAIL_UNTIL = AttachmentRegistry.createDefaulted(
            id("rocket_trail_until"),
            () -> 0L
    );
    /**
     * Starts as false and is synced to all clients as a single boolean. No persistent codec is
     * given here, unlike ADDED_NAMES.
     */
    public static final AttachmentType<Boolean> FORCED_REST = AttachmentRegistry.<Boolean>builder()
            .initializer(() -> false)
            .syncWith(ByteBufCodecs.BOOL, AttachmentSyncPredicate.all())
            .buildAndRegister(id("forced_rest"));
    public static final AttachmentType<Long> FORCED_REST_STARTED = AttachmentRegistry.createDefaulted(
            id("forced_rest_started"),
            () -> 0L
    );
    public static final AttachmentType<LightAnchor> LIGHT_ANCHOR = AttachmentRegistry.create(
            id("light_anchor")
    );

    private EaeDataComponents() {
    }

    /**
     * Empty on purpose. Calling any static method loads the class, which runs the registrations in
     * the field initializers above.
     */
    public static void initialize() {
    }

    private static <T> DataComponentType<T> register(String name, DataComponentType<T> type) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, id(name), type);
    }

    /**
     * Falls back to the shared EMPTY instance when nothing is attached, so callers can use the
     * result without a null check.
     */
    public static AddedNames addedNames(Entity entity) {
        AddedNames names = entity.getAttached(ADDED_NAMES);
        return names == null ? AddedNames.EMPTY : names;
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("eat-absolutely-everything", path);
    }

    /**
     * When decoding, missing fields become an empty list and false.
     */
    public record StackEffectComponent(List<String> effects, boolean exclusive) {
        public static final Codec<StackEffectComponent> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.listOf().optionalFieldOf("effects", List.of()).forGetter(StackEffectComponent::effects),
                Codec.BOOL.optionalFieldOf("exclusive", false).forGetter(StackEffectComponent::exclusive)
        ).apply(instance, StackEffectComponent::new));

        public StackEffectComponent {
            // List.copyOf makes an immutable copy. It throws NullPointerException on a null list
            // or a null element.
            effects = List.copyOf(effects);
        }
    }

    public record AddedNames(List<Component> names) {
        public static final AddedNames EMPTY = new AddedNames(List.of());
        /**
         * Decoding goes through the canonical constructor, so a saved list longer than the cap is
         * cut down on load.
         */
        public static final Codec<AddedNames> CODEC = ComponentSerialization.CODEC
                .listOf()
                .xmap(AddedNames::new, AddedNames::names);
        public static final StreamCodec<RegistryFriendlyByteBuf, AddedNames> STREAM_CODEC = StreamCodec.of(
                AddedNames::write,
                AddedNames::read
        );

        /**
         * Keeps only the first MAX_ADDED_NAMES entries; for example, 130 names become the first
         * 128. Each kept Component is copied, so later changes to a caller's mutable component do
         * not reach the stored list.
         */
        public AddedNames {
            int size = Math.min(MAX_ADDED_NAMES, names.size());
            ArrayList<Component> copies = new ArrayList<>(size);
            for (int index = 0; index < size; index++) {
                copies.add(names.get(index).copy());
            }
            names = List.copyOf(copies);
        }

        /**
         * Once the list is full this returns the same instance unchanged, so further names are
         * silently dropped. Otherwise the new record's constructor copies the whole list once
         * more.
         */
        public AddedNames withAdded(Component name) {
            if (names.size() >= MAX_ADDED_NAMES) {
                return this;
            }
            ArrayList<Component> updated = new ArrayList<>(names);
            updated.add(name.copy());
            return new AddedNames(updated);
        }

        public boolean hasRainbowTint() {
            // Needs a name whose full plain text is exactly "jeb_". A name such as "jeb_2" does
            // not count.
            return countExact("jeb_") > 0L;
        }

        // An odd number of flip names turns the entity upside down; an even number cancels out.
        public boolean flipsUpsideDown() {
            // For example, one "Dinnerbone" plus one "Grumm" makes 2, an even total, so the entity
            // is not flipped.
            return (countExact("Dinnerbone") + countExact("Grumm")) % 2L == 1L;
        }

        /**
         * Compares the flattened text from getString, so styling is ignored. The match is exact
         * and case-sensitive.
         */
        private long countExact(String expected) {
            return this.names.stream()
                    .map(Component::getString)
                    .filter(expected::equals)
                    .count();
        }

        /**
         * The wire format is a VarInt count followed by that many components. read expects this
         * same order.
         */
        private static void write(RegistryFriendlyByteBuf buffer, AddedNames value) {
            buffer.writeVarInt(value.names.size());
            for (Component name : value.names) {
                ComponentSerialization.STREAM_CODEC.encode(buffer, name);
            }
        }

        private static AddedNames read(RegistryFriendlyByteBuf buffer) {
            int size = buffer.readVarInt();
            // The count is checked before the list is allocated, so a bad size fails here. Without
            // this check it would size an ArrayList from the buffer value.
            if (size < 0 || size > MAX_ADDED_NAMES) {
                throw new IllegalArgumentException("Invalid Added Names attachment size: " + size);
            }
            ArrayList<Component> names = new ArrayList<>(size);
            for (int index = 0; index < size; index++) {
                names.add(ComponentSerialization.STREAM_CODEC.decode(buffer));
            }
            return new AddedNames(names);
        }
    }

    public record PhaseRestoreState(boolean noPhysics, boolean invisible) {
    }

    public record LightAnchor(BlockPos position, BlockState originalState, BlockState placedState, ResourceKey<Level> dimension) {
    }

    public enum ToothVariant {
        NORMAL("normal"),
        GOLDEN("golden"),
        CAPPED("capped");

        /**
         * Decoding never fails: any unknown string becomes NORMAL.
         */
        public static final Codec<ToothVariant> CODEC = Codec.STRING.xmap(
                ToothVariant::bySerializedName,
                ToothVariant::serializedName
        );

        private final String serializedName;

        ToothVariant(String serializedName) {
            this.serializedName = serializedName;
        }

        public String serializedName() {
            return serializedName;
        }

        public static ToothVariant bySerializedName(String raw) {
            // A null input is treated as an empty string, and the text is trimmed and lower-cased;
            // for example, " Golden " becomes GOLDEN.
            String normalized = raw == null ? "" : raw.trim().toLowerCase(Locale.ROOT);
            for (ToothVariant variant : values()) {
                if (variant.serializedName.equals(normalized)) {
                    return variant;
                }
            }
            // Reached for empty or unknown input, so NORMAL is the default variant.
            return NORMAL;
        }
    }

    public record TotemDebtComponent(UUID owner, float storedDamage, long expiresAtGameTime) {
        /**
         * Stores the UUID as its dashed text form rather than as an int array. Text that is no
         * UUID is a decode error.
         */
        private static final Codec<UUID> UUID_CODEC = Codec.STRING.comapFlatMap(text -> {
            try {
                return DataResult.success(UUID.fromString(text));
            } catch (IllegalArgumentException exception) {
                return DataResult.error(() -> "Not a UUID: " + text);
            }
        }, UUID::toString);
        /**
         * "owner" and "expires_at_game_time" must be present for decoding to succeed.
         * "stored_damage" defaults to 0 when absent.
         */
        public static final Codec<TotemDebtComponent> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                UUID_CODEC.fieldOf("owner").forGetter(TotemDebtComponent::owner),
                Codec.FLOAT.optionalFieldOf("stored_damage", 0.0F).forGetter(TotemDebtComponent::storedDamage),
                Codec.LONG.fieldOf("expires_at_game_time").forGetter(TotemDebtComponent::expiresAtGameTime)
        ).apply(instance, TotemDebtComponent::new));

        public TotemDebtComponent withStoredDamage(float damage) {
            // Negative damage is clamped to zero, so -3.5 is stored as 0.0. The owner and expiry
            // are carried over unchanged.
            return new TotemDebtComponent(this.owner, Math.max(0.0F, damage), this.expiresAtGameTime);
        }

        public boolean belongsTo(UUID playerId, long expiresAt) {
            // Both the owner and the exact expiry time must match; an equal owner with a different
            // expiry returns false.
            return this.owner.equals(playerId) && this.expiresAtGameTime == expiresAt;
        }
    }
}
