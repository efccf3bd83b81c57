// Stand-in for the game's EntityTypes: a small table of vanilla entity types, registered.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.level.Level;

/**
 * Registers each vanilla type with the game's sizes, but farm animals are built as a plain Mob,
 * hostiles as a plain Monster, and wolves and endermen as generic neutral mobs, so none has its
 * species behaviour as in the game.
 */
public final class EntityTypes {
    public static final EntityType<Player> PLAYER = register("player", null, MobCategory.MISC, 0.6F, 1.8F);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F);
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, MobCategory.MISC, 0.5F, 0.5F);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", LightningBolt::new, MobCategory.MISC, 0.0F, 0.0F);
    public static final EntityType<Mob> PIG = register("pig", Mob::new, MobCategory.CREATURE, 0.9F, 0.9F);
    public static final EntityType<Mob> COW = register("cow", Mob::new, MobCategory.CREATURE, 0.9F, 1.4F);
    public static final EntityType<Mob> SHEEP = register("sheep", Mob::new, MobCategory.CREATURE, 0.9F, 1.3F);
    public static final EntityType<Mob> CHICKEN = register("chicken", Mob::new, MobCategory.CREATURE, 0.4F, 0.7F);
    public static final EntityType<Monster> ZOMBIE = register("zombie", Monster::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Monster> SKELETON = register("skeleton", Monster::new, MobCategory.MONSTER, 0.6F, 1.99F);
    public static final EntityType<Monster> CREEPER = register("creeper", Monster::new, MobCategory.MONSTER, 0.6F, 1.7F);
    public static final EntityType<Monster> SPIDER = register("spider", Monster::new, MobCategory.MONSTER, 1.4F, 0.9F);
    public static final EntityType<NeutralAnimal> WOLF = register("wolf", NeutralAnimal::new, MobCategory.CREATURE, 0.6F, 0.85F);
    public static final EntityType<NeutralMonster> ENDERMAN = register("enderman", NeutralMonster::new, MobCategory.MONSTER, 0.6F, 2.9F);

    private EntityTypes() {}

    private static <T extends Entity> EntityType<T> register(String name, EntityType.EntityFactory<T> factory, MobCategory category, float width, float height) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name),
                new EntityType<>(factory == null ? (type, level) -> null : factory, category, width, height));
    }

    /** A passive mob that fights back when angered. */
    public static class NeutralAnimal extends Mob implements NeutralMob {
        public NeutralAnimal(EntityType<? extends Mob> type, Level level) { super(type, level); }
    }

    /** A monster that leaves players alone unless angered. */
    public static class NeutralMonster extends Monster implements NeutralMob {
        public NeutralMonster(EntityType<? extends Monster> type, Level level) { super(type, level); }

        @Override
        protected boolean seeksPlayers() { return false; }
    }
}
