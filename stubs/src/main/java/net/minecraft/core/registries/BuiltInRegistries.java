// Stand-in for the game's BuiltInRegistries: the static registries; vanilla entries come from the holder classes (Items, Blocks, ...).
package net.minecraft.core.registries;

import java.util.List;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

/**
 * Holds only twelve static registries and lists them in a plain ALL list, whereas the game keeps a
 * registry of its registries and bootstraps the vanilla entries. A registry here stays empty of
 * entries such as particles until their holder class is first loaded.
 */
public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Fluid> FLUID = new Registry<>(Registries.FLUID);
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>(Registries.MOB_EFFECT);
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(Registries.SOUND_EVENT);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new Registry<>(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<Attribute> ATTRIBUTE = new Registry<>(Registries.ATTRIBUTE);
    public static final Registry<CriterionTrigger<?>> TRIGGER_TYPES = new Registry<>(Registries.TRIGGER_TYPE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.CREATIVE_MODE_TAB);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>(Registries.PARTICLE_TYPE);
    public static final Registry<Potion> POTION = new Registry<>(Registries.POTION);
    /** Every static registry, for RegistryAccess and for the text game's tag loading. */
    public static final List<Registry<?>> ALL = List.of(ITEM, BLOCK, FLUID, MOB_EFFECT, SOUND_EVENT, ENTITY_TYPE,
            DATA_COMPONENT_TYPE, ATTRIBUTE, TRIGGER_TYPES, CREATIVE_MODE_TAB, PARTICLE_TYPE, POTION);

    private BuiltInRegistries() {
    }
}
