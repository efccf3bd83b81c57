// Stand-in for Fabric API's attachment registry: creates and registers attachment types by id (persistence and initializers are not kept: nothing saves entities or creates values here).
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
    private static final Map<Identifier, AttachmentType<?>> TYPES = new HashMap<>();

    private AttachmentRegistry() {}

    /** The registered type with this id, or null (the text game prints a mod's attachment by id). */
    public static AttachmentType<?> get(Identifier id) {
        return TYPES.get(id);
    }

    public static <A> Builder<A> builder() {
        return new Builder<>();
    }

    public static <A> AttachmentType<A> create(Identifier id) {
        return new Builder<A>().buildAndRegister(id);
    }

    public static <A> AttachmentType<A> createDefaulted(Identifier id, Supplier<A> initializer) {
        return new Builder<A>().initializer(initializer).buildAndRegister(id);
    }

    public static final class Builder<A> {
        private StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec;
        private AttachmentSyncPredicate syncPredicate;

        private Builder() {}

        public Builder<A> persistent(Codec<A> codec) {
            return this;
        }

        public Builder<A> initializer(Supplier<A> initializer) {
            return this;
        }

        public Builder<A> syncWith(StreamCodec<? super RegistryFriendlyByteBuf, A> codec, AttachmentSyncPredicate predicate) {
            syncCodec = codec;
            syncPredicate = predicate;
            return this;
        }

        public AttachmentType<A> buildAndRegister(Identifier id) {
            AttachmentType<A> type = new AttachmentType<>(id, syncCodec, syncPredicate);
            if (TYPES.putIfAbsent(id, type) != null) throw new IllegalArgumentException("Attachment type registered twice: " + id);
            return type;
        }
    }
}
