package sollania.eae.consume;

import java.net.URI;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Lets bedrock be eaten bite by bite: each bite damages the item, and the final bite places
 * bedrock under the player and sends a clickable message.
 */
final class BedrockEffect {
    private static final URI CREATOR_MARKETPLACE_URL = URI.create(
            "https://creator.example/marketplace/example-studio"
    );

    private static final Component BEDROCK_FINISHED_MESSAGE =
            Component.translatable("message.eat-absolutely-everything.bedrock_projects")
            .withStyle(style -> style
                    .withColor(0x66AAFF)
                    .withClickEvent(new ClickEvent.OpenUrl(CREATOR_MARKETPLACE_URL)));

    private BedrockEffect() {
    }

    static void validate(ItemConsumptionDatabase.ConsumableEffect effect) {
        int maxDamage = UniqueEffectJson.optionalInt(effect.data(), "max_damage",
                3, 2, UniqueEffectJson.MAX_DAMAGE);
        // The per-bite damage is bounded by the max damage read just above, using the same
        // defaults and ranges as apply.
        UniqueEffectJson.optionalInt(effect.data(), "damage_per_bite", 1, 1, maxDamage);
    }

    static EffectApplier.ApplicationResult apply(ServerPlayer player, ItemStack stack,
                                   ItemConsumptionDatabase.ConsumableEffect effect) {
        int maxDamage = UniqueEffectJson.optionalInt(effect.data(), "max_damage",
                3, 2, UniqueEffectJson.MAX_DAMAGE);
        int damagePerBite = UniqueEffectJson.optionalInt(effect.data(), "damage_per_bite", 1, 1, maxDamage);

        // A bite from a stack of several only splits one block off. The stack itself is never
        // damaged.
        if (stack.getCount() > 1) {
            return splitAndDamageOneBedrock(player, stack, maxDamage, damagePerBite);
        }

        // Durability is added only once. An item that already has it keeps its own maximum, so the
        // check below uses getMaxDamage rather than the configured value.
        initialiseDurability(stack, maxDamage);
        int nextDamage = stack.getDamageValue() + damagePerBite;
        // With max 3 and 1 per bite, the bites leave damage 1 and then 2. The third bite reaches 3
        // and finishes the block.
        if (nextDamage < stack.getMaxDamage()) {
            stack.setDamageValue(nextDamage);
            return EffectApplier.ApplicationResult.keepItem();
        }

        placeFinishedBedrock(player);
        return EffectApplier.ApplicationResult.forceConsume();
    }

    /**
     * The block the player stands on is replaced, whatever it was.
     */
    private static void placeFinishedBedrock(ServerPlayer player) {
        BlockPos groundPos = player.getOnPos();
        player.level().setBlock(groundPos, Blocks.BEDROCK.defaultBlockState(), Block.UPDATE_ALL);
        player.sendSystemMessage(BEDROCK_FINISHED_MESSAGE);
    }

    /**
     * When eating from a larger stack, one block is taken off and turned into the equivalent
     * damaged item. Later bites then operate on that singleton stack.
     */
    private static EffectApplier.ApplicationResult splitAndDamageOneBedrock(ServerPlayer player, ItemStack sourceStack,
                                                             int maxDamage, int damagePerBite) {
        ItemStack bittenBedrock = sourceStack.copyWithCount(1);
        initialiseDurability(bittenBedrock, maxDamage);
        bittenBedrock.setDamageValue(bittenBedrock.getDamageValue() + damagePerBite);

        // The held stack loses one block, and the damaged copy is stored elsewhere in the
        // inventory, unless this bite already finishes it, as on a single block.
        sourceStack.shrink(1);
        if (bittenBedrock.getDamageValue() >= bittenBedrock.getMaxDamage()) {
            placeFinishedBedrock(player);
            return EffectApplier.ApplicationResult.keepItem();
        }
        storeDamagedBedrock(player, bittenBedrock);
        return EffectApplier.ApplicationResult.keepItem();
    }

    private static void initialiseDurability(ItemStack stack, int maxDamage) {
        if (!stack.has(DataComponents.MAX_DAMAGE)) {
            stack.set(DataComponents.MAX_DAMAGE, maxDamage);
            stack.set(DataComponents.DAMAGE, 0);
        }
    }

    private static void storeDamagedBedrock(ServerPlayer player, ItemStack bittenBedrock) {
        Inventory inventory = player.getInventory();

        // Merge only into stacks with identical components so the durability state is kept exactly.
        mergeExactDurabilityStacks(inventory, bittenBedrock);
        if (!bittenBedrock.isEmpty()) {
            // Only what could not be merged into an existing stack is placed separately.
            inventory.placeItemBackInInventory(bittenBedrock);
        }

        // Sync the changed inventory to the client.
        player.inventoryMenu.broadcastChanges();
        // An open container has its own menu, which also needs syncing.
        if (player.containerMenu != player.inventoryMenu) {
            player.containerMenu.broadcastChanges();
        }
    }

    private static void mergeExactDurabilityStacks(Inventory inventory, ItemStack incoming) {
        for (ItemStack candidate : inventory.getNonEquipmentItems()) {
            if (incoming.isEmpty()) {
                return;
            }
            // The components must match, damage included, so a block is only merged into stacks
            // bitten to exactly the same point.
            if (!ItemStack.isSameItemSameComponents(candidate, incoming)) {
                continue;
            }

            // Stacks that are already full are skipped.
            int capacity = candidate.getMaxStackSize() - candidate.getCount();
            if (capacity <= 0) {
                continue;
            }

            int transfer = Math.min(capacity, incoming.getCount());
            candidate.grow(transfer);
            incoming.shrink(transfer);
        }
    }
}
