// Stand-in for the game's enchantment registry: the vanilla enchantments by id (a data-driven registry in the game, fixed here).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class Enchantments {
    public static final Registry<Enchantment> REGISTRY = new Registry<>(Registries.ENCHANTMENT);

    static {
        for (String name : ("protection fire_protection feather_falling blast_protection projectile_protection respiration aqua_affinity thorns"
                + " depth_strider frost_walker binding_curse soul_speed swift_sneak sharpness smite bane_of_arthropods knockback fire_aspect"
                + " looting sweeping_edge efficiency silk_touch unbreaking fortune power punch flame infinity luck_of_the_sea lure loyalty"
                + " impaling riptide channeling multishot quick_charge piercing density breach wind_burst lunge mending vanishing_curse").split(" ")) {
            // The game's descriptions have no fallback text; here an untranslated key falls back
            // to Item.titleCase of the id.
            REGISTRY.add(Identifier.withDefaultNamespace(name), new Enchantment(Component.translatableWithFallback("enchantment.minecraft." + name, Item.titleCase(name))));
        }
    }

    private Enchantments() {
    }
}
