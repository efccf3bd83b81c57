// Stand-in for the game's SoundEvents: the vanilla sounds named in code, registered in the sound registry.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final Holder.Reference<SoundEvent> GENERIC_EAT = holder("entity.generic.eat");
    public static final Holder.Reference<SoundEvent> GENERIC_DRINK = holder("entity.generic.drink");
    public static final Holder.Reference<SoundEvent> MUSIC_DISC_CAT = holder("music_disc.cat");
    public static final Holder.Reference<SoundEvent> GOAT_HORN_SOUND_0 = holder("item.goat_horn.sound.0");
    public static final SoundEvent PLAYER_BURP = register("entity.player.burp");
    public static final SoundEvent HONEY_BLOCK_SLIDE = register("block.honey_block.slide");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("entity.experience_orb.pickup");
    public static final SoundEvent ARROW_SHOOT = register("entity.arrow.shoot");
    public static final SoundEvent GENERIC_HURT = register("entity.generic.hurt");
    public static final SoundEvent PLAYER_HURT = register("entity.player.hurt");
    public static final SoundEvent PLAYER_HURT_ON_FIRE = register("entity.player.hurt_on_fire");
    public static final SoundEvent ITEM_PICKUP = register("entity.item.pickup");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = register("entity.lightning_bolt.thunder");
    public static final SoundEvent GENERIC_EXPLODE = register("entity.generic.explode");
    public static final SoundEvent SPONGE_ABSORB = register("block.sponge.absorb");
    public static final SoundEvent FIRE_EXTINGUISH = register("block.fire.extinguish");
    public static final SoundEvent BUCKET_EMPTY = register("item.bucket.empty");
    /** Named by id only (the dragon roar effect plays it through the sound registry). */
    public static final SoundEvent ENDER_DRAGON_GROWL = register("entity.ender_dragon.growl");

    private SoundEvents() {
    }

    private static SoundEvent register(String path) {
        return holder(path).value();
    }

    private static Holder.Reference<SoundEvent> holder(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
