// Stand-in for the game's DamageTypes: keys of the vanilla damage types and their registration.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> ARROW = key("arrow");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    public static final ResourceKey<DamageType> LAVA = key("lava");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    public static final ResourceKey<DamageType> FREEZE = key("freeze");

    private DamageTypes() {}

    private static ResourceKey<DamageType> key(String name) { return ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name)); }

    public static void bootstrap(Registry<DamageType> registry) {
        // The game registers many more damage types; only these eleven exist in this stub.
        for (ResourceKey<DamageType> key : new ResourceKey[] {GENERIC, GENERIC_KILL, PLAYER_ATTACK, ARROW, LIGHTNING_BOLT,
                FALL, ON_FIRE, LAVA, EXPLOSION, PLAYER_EXPLOSION, FREEZE}) {
            String path = key.identifier().getPath();
            String msgId = switch (path) {
                case "generic_kill" -> "genericKill";
                case "player_attack" -> "player";
                case "lightning_bolt" -> "lightningBolt";
                case "on_fire" -> "onFire";
                case "player_explosion" -> "explosion.player";
                default -> path;
            };
            Registry.register(registry, key, new DamageType(msgId, path.equals("fall") ? 0.0F : 0.1F));
        }
    }
}
