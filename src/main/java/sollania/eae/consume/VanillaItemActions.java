/*
 * Gives eaten dispensers and droppers a literal action instead of an ordinary effect.
 * previewEffect maps the two item ids to action effects registered under internal ids, building a
 * fallback effect when the registry has none, and utilityConsumptionResult wraps that effect as a
 * complete consumption result. validate checks that action-kind effects carry the matching
 * internal id. apply runs the action for a server player: the dispenser fires an arrow from eye
 * level, and the dropper throws out a random other stack from the inventory or equipment, forcing
 * tooth loss when nothing else is held. Both actions log exceptions and report failure as false.
 */
package sollania.eae.consume;

import sollania.eae.EatAbsolutelyEverything;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * Literal vanilla item behavior for eaten dispensers and droppers.
 */
public final class VanillaItemActions {
    private static final Identifier DISPENSER_ITEM_ID = Identifier.withDefaultNamespace("dispenser");
    private static final Identifier DROPPER_ITEM_ID = Identifier.withDefaultNamespace("dropper");
    private static final Identifier DISPENSER_ACTION_ID = Identifier.fromNamespaceAndPath(
            "eat-absolutely-everything", "internal/dispenser_action");
    private static final Identifier DROPPER_ACTION_ID = Identifier.fromNamespaceAndPath(
            "eat-absolutely-everything", "internal/dropper_action");

    private VanillaItemActions() {
    }

    /**
     * Returns empty for anything but a dispenser or dropper. The result holds that single resolved
     * effect and an empty second list.
     */
    static Optional<ItemConsumptionDatabase.ConsumptionResult> utilityConsumptionResult(ItemStack stack) {
        Identifier id = itemId(stack.getItem());
        Optional<ItemConsumptionDatabase.ConsumableEffect> action = previewEffect(id);
        if (action.isEmpty()) {
            return Optional.empty();
        }

        ItemConsumptionDatabase.ResolvedEffect resolved = new ItemConsumptionDatabase.ResolvedEffect(
                action.get(),
                ItemConsumptionDatabase.EffectSource.BUILTIN_OVERRIDE,
                "direct vanilla utility-block action");
        return Optional.of(new ItemConsumptionDatabase.ConsumptionResult(id, List.of(resolved), List.of()));
    }

    static Optional<ItemConsumptionDatabase.ConsumableEffect> previewEffect(ItemStack stack) {
        return previewEffect(itemId(stack.getItem()));
    }

    /**
     * The registry entry wins; the fallback is built through orElseGet only when the registry
     * lacks the id.
     */
    static Optional<ItemConsumptionDatabase.ConsumableEffect> previewEffect(Identifier itemId) {
        if (DISPENSER_ITEM_ID.equals(itemId)) {
            return Optional.of(EffectRegistry.get(DISPENSER_ACTION_ID).orElseGet(VanillaItemActions::fallbackDispenserEffect));
        }
        if (DROPPER_ITEM_ID.equals(itemId)) {
            return Optional.of(EffectRegistry.get(DROPPER_ACTION_ID).orElseGet(VanillaItemActions::fallbackDropperEffect));
        }
        return Optional.empty();
    }

    private static ItemConsumptionDatabase.ConsumableEffect fallbackDispenserEffect() {
        JsonObject data = new JsonObject();
        data.addProperty("executor", "vanilla_dispenser");
        return new ItemConsumptionDatabase.ConsumableEffect(
                DISPENSER_ACTION_ID,
                ItemConsumptionDatabase.EffectKind.DISPENSER_ACTION,
                new ItemConsumptionDatabase.EffectTooltip("Dispenser", "Shoots an arrow from your eye level", "literal"),
                data,
                20,
                40,
                Optional.empty());
    }

    /**
     * fallback_tooth_loss here is read back by ejectRandomStack when there is nothing to drop.
     */
    private static ItemConsumptionDatabase.ConsumableEffect fallbackDropperEffect() {
        JsonObject data = new JsonObject();
        data.addProperty("executor", "vanilla_dropper");
        data.addProperty("fallback_tooth_loss", 1.0D);
        data.addProperty("fallback_condition", "If No Items");
        return new ItemConsumptionDatabase.ConsumableEffect(
                DROPPER_ACTION_ID,
                ItemConsumptionDatabase.EffectKind.DROPPER_ACTION,
                new ItemConsumptionDatabase.EffectTooltip("Dropper", "Drops an Item", "literal"),
                data,
                20,
                40,
                Optional.empty());
    }

    /**
     * True for exactly the two items that previewEffect recognizes.
     */
    static boolean handles(Item item) {
        return previewEffect(itemId(item)).isPresent();
    }

    /**
     * Throws when a dispenser or dropper action kind is paired with any other id. Effects of other
     * kinds pass unchecked.
     */
    public static void validate(ItemConsumptionDatabase.ConsumableEffect effect) {
        if (effect.kind() == ItemConsumptionDatabase.EffectKind.DISPENSER_ACTION && !effect.id().equals(DISPENSER_ACTION_ID)) {
            throw new IllegalArgumentException("Dispenser action has an unexpected effect id: " + effect.id());
        }
        if (effect.kind() == ItemConsumptionDatabase.EffectKind.DROPPER_ACTION && !effect.id().equals(DROPPER_ACTION_ID)) {
            throw new IllegalArgumentException("Dropper action has an unexpected effect id: " + effect.id());
        }
    }

    /**
     * The kind selects the action, but it only runs when the eaten stack is the matching item, so
     * a dispenser action applied to a dropper returns false. Any other kind also returns false.
     */
    public static boolean apply(ServerPlayer player, ItemStack sourceStack, InteractionHand sourceHand, ItemConsumptionDatabase.ConsumableEffect effect) {
        Identifier sourceId = itemId(sourceStack.getItem());
        if (effect.kind() == ItemConsumptionDatabase.EffectKind.DISPENSER_ACTION) {
            return DISPENSER_ITEM_ID.equals(sourceId) && fireArrow(player);
        }
        if (effect.kind() == ItemConsumptionDatabase.EffectKind.DROPPER_ACTION) {
            return DROPPER_ITEM_ID.equals(sourceId) && ejectRandomStack(player, sourceStack, sourceHand, effect);
        }
        return false;
    }

    /**
     * Spawns the arrow 0.55 blocks ahead horizontally and 0.08 below the eyes, then shoots it
     * along the look vector at speed 2.8 with no inaccuracy. The sound plays only after the arrow
     * was actually added to the world.
     */
    private static boolean fireArrow(ServerPlayer player) {
        try {
            Vec3 look = player.getLookAngle().normalize();
            // Rejects a degenerate look vector whose squared length is under 1e-7, so the arrow is
            // never shot in no direction.
            if (look.lengthSqr() < 1.0E-7D) {
                return false;
            }

            // The arrow is built from a fresh stack; nothing here takes an arrow from the player's
            // inventory.
            Arrow arrow = new Arrow(player.level(), player, new ItemStack(Items.ARROW), null);
            arrow.setOwner(player);
            arrow.setPos(
                    player.getX() + look.x * 0.55D,
                    player.getEyeY() - 0.08D,
                    player.getZ() + look.z * 0.55D);

            arrow.shoot(look.x, look.y, look.z, 2.8F, 0.0F);
            if (!player.level().addFreshEntity(arrow)) {
                return false;
            }

            player.level().playSound(
                    null,
                    player.getX(),
                    player.getEyeY(),
                    player.getZ(),
                    SoundEvents.ARROW_SHOOT,
                    player.getSoundSource(),
                    1.0F,
                    1.0F);
            return true;
        } catch (Exception exception) {
            EatAbsolutelyEverything.LOGGER.error(
                    "Failed to perform EAE Dispenser action for {}.",
                    player.getGameProfile().name(),
                    exception);
            return false;
        }
    }

    /**
     * Gathers every non-empty slot as a candidate, then picks one uniformly: with four candidates,
     * nextInt(4) chooses the index. Only the chosen slot is emptied.
     */
    private static boolean ejectRandomStack(ServerPlayer player, ItemStack sourceStack, InteractionHand sourceHand,
            ItemConsumptionDatabase.ConsumableEffect effect) {
        try {
            List<DropTarget> targets = new ArrayList<>();
            // Only the 36 item slots: the container's further slots are the armor and offhand.
            for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
                ItemStack stack = player.getInventory().getItem(slot);
                // Identity comparison skips only the dropper stack being eaten; another dropper
                // stack elsewhere is still a candidate.
                if (!stack.isEmpty() && stack != sourceStack) {
                    targets.add(new InventoryTarget(slot));
                }
            }
            // Armor and offhand are read through equipment slots, separate from the 36 numbered
            // slots above.
            EquipmentSlot[] armorAndOffhand = {
                    EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS,
                    EquipmentSlot.FEET, EquipmentSlot.OFFHAND
            };
            for (EquipmentSlot slot : armorAndOffhand) {
                ItemStack stack = player.getItemBySlot(slot);
                if (!stack.isEmpty() && stack != sourceStack) {
                    targets.add(new EquipmentTarget(slot));
                }
            }

            // With nothing else to drop, the dropper forces the data's fallback_tooth_loss, in teeth
            // of two health each (1 by default, as the tooltip shows). This still counts as a
            // successful action.
            if (targets.isEmpty()) {
                JsonObject data = effect.data();
                ToothEffect.forceToothLoss(player, 2.0D * (data.has("fallback_tooth_loss") ? data.get("fallback_tooth_loss").getAsDouble() : 1.0D));
                return true;
            }

            ItemStack dropped = targets.get(player.getRandom().nextInt(targets.size())).remove(player);
            if (dropped.isEmpty()) {
                return false;
            }
            // The whole removed stack is dropped as one entity. It gets a 20-tick pickup delay,
            // one second at the standard tick rate.
            ItemEntity entity = player.drop(dropped, false);
            if (entity == null) {
                return false;
            }
            entity.setPickUpDelay(20);
            return true;
        } catch (Exception exception) {
            EatAbsolutelyEverything.LOGGER.error(
                    "Failed to perform EAE Dropper action for {}.",
                    player.getGameProfile().name(),
                    exception);
            return false;
        }
    }

    private static Identifier itemId(Item item) {
        return BuiltInRegistries.ITEM.getKey(item);
    }

    /**
     * Removal is deferred behind this interface so that building the candidate list changes
     * nothing and only the chosen target is emptied.
     */
    private interface DropTarget {
        ItemStack remove(ServerPlayer player);
    }

    private record InventoryTarget(int slot) implements DropTarget {
        @Override
        public ItemStack remove(ServerPlayer player) {
            return player.getInventory().removeItemNoUpdate(slot);
        }
    }

    /**
     * Reads the current stack, clears the slot to EMPTY, and returns what was there.
     */
    private record EquipmentTarget(EquipmentSlot slot) implements DropTarget {
        @Override
        public ItemStack remove(ServerPlayer player) {
            ItemStack stack = player.getItemBySlot(slot);
            player.setItemSlot(slot, ItemStack.EMPTY);
            return stack;
        }
    }
}
