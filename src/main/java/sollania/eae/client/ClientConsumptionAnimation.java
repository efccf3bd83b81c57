/*
 * Plays a client-side eating animation for the mod's consumption. start() makes the local player
 * use the item in a given hand, with a Consumable built for the requested duration timing the
 * particles and sounds. emitUseEffects() is called per use tick, finish() adds a final burst, and
 * stop() or cancelIfInputReleased() ends the animation. All state is static and covers one
 * animation at a time, reset by clearState(). Releasing either the alt-use key or the use key
 * sends a cancel payload to the server.
 */
package sollania.eae.client;

import sollania.eae.client.keybind.AltUseKeybinds;
import sollania.eae.consume.EffectRegistry;
import sollania.eae.consume.UtilityEffects;
import sollania.eae.network.EaeNetworking;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.level.block.state.BlockState;

public final class ClientConsumptionAnimation {
    /**
     * Set only between a successful start() and the next stop() or finish(); the is-active checks
     * all return false while it is unset.
     */
    private static boolean active;
    private static InteractionHand hand = InteractionHand.MAIN_HAND;
    private static int useDurationTicks = 0;
    private static ItemStack visualStack = ItemStack.EMPTY;
    private static ItemStack particleStack = ItemStack.EMPTY;
    /**
     * Rebuilt for each animation so particle timing follows that animation's duration. Between
     * animations it uses the default consume time.
     */
    private static Consumable visualConsumable = createVisualConsumable(EffectRegistry.DEFAULT_CONSUME_TIME_TICKS);

    private ClientConsumptionAnimation() {
    }

    public static void start(int handId, int durationTicks) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null || minecraft.level == null || !player.isAlive()) {
            return;
        }

        // Hand id 1 means the off hand; any other value means the main hand, matching handToId.
        hand = handId == 1 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        // Clamped to at least one tick, e.g. 0 or -5 become 1.
        useDurationTicks = Math.max(1, durationTicks);

        // Both keys must still be held when start runs. Otherwise the server is told to cancel and
        // nothing plays.
        if (!AltUseKeybinds.isAltUseKeyDown() || !minecraft.options.keyUse.isDown()) {
            ClientPlayNetworking.send(EaeNetworking.ConsumptionCancelPayload.INSTANCE);
            clearState();
            return;
        }

        ItemStack heldStack = player.getItemInHand(hand);
        if (heldStack.isEmpty()) {
            clearState();
            return;
        }

        active = true;
        // Copied so that later changes to the held stack don't alter what the animation compares
        // against.
        visualStack = heldStack.copy();
        particleStack = particleStackFor(heldStack);
        visualConsumable = createVisualConsumable(useDurationTicks);
        // Any current use is stopped first so that use begins afresh on this hand. itemUsed then
        // resets the held-item render for that hand.
        if (player.isUsingItem()) {
            player.stopUsingItem();
        }
        player.startUsingItem(hand);
        minecraft.gameRenderer.itemInHandRenderer.itemUsed(hand);
    }

    public static void finish(int handId) {
        if (!active || handToId(hand) != handId) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player != null && minecraft.level != null && !visualStack.isEmpty()) {
            // Final burst of 16 particles, against 5 per periodic emit. It uses the particle stack
            // captured at start when there is one.
            emitVisualFeedback(player, particleStackOr(visualStack), 16);
        }
        stop();
    }

    public static void stop() {
        if (!active) {
            clearState();
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // Ends item use only if the player is still using the animated hand, so a use in the other
        // hand continues.
        if (player != null && player.isUsingItem() && player.getUsedItemHand() == hand) {
            player.stopUsingItem();
        }

        clearState();
    }

    /**
     * Returns true when it ended the animation, either because the player or level is gone or
     * because a key was released. Only a key release also notifies the server.
     */
    public static boolean cancelIfInputReleased() {
        if (!active) {
            return false;
        }

        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null || minecraft.level == null || !player.isAlive()) {
            stop();
            return true;
        }

        if (!AltUseKeybinds.isAltUseKeyDown() || !minecraft.options.keyUse.isDown()) {
            ClientPlayNetworking.send(EaeNetworking.ConsumptionCancelPayload.INSTANCE);
            stop();
            return true;
        }

        return false;
    }

    public static void emitUseEffects(LivingEntity user, ItemStack stack, int remainingTicks) {
        if (!isActiveFor(user, stack)) {
            return;
        }

        if (visualConsumable.shouldEmitParticlesAndSounds(remainingTicks)) {
            emitVisualFeedback(user, particleStackOr(stack), 5);
        }
    }

    private static void emitVisualFeedback(LivingEntity user, ItemStack stack, int particleCount) {
        // A block item gets particles of its block's default state plus the generic eat sound at
        // volume 0.5 and pitch from 0.8 to 1.2. Sculk muting drops the sound but keeps the
        // particles, for block and item particles alike.
        if (stack.getItem() instanceof BlockItem blockItem) {
            emitBlockParticles(user, blockItem.getBlock().defaultBlockState(), particleCount);
            if (!UtilityEffects.isSculkMuted(user)) {
                user.playSound(
                        SoundEvents.GENERIC_EAT.value(),
                        0.5F,
                        0.8F + user.getRandom().nextFloat() * 0.4F
                );
            }
            return;
        }

        if (UtilityEffects.isSculkMuted(user)) {
            user.spawnItemParticles(stack, particleCount);
            return;
        }

        visualConsumable.emitParticlesAndSounds(
                user.getRandom(),
                user,
                stack,
                particleCount
        );
    }

    private static void emitBlockParticles(LivingEntity user, BlockState state, int particleCount) {
        // Each particle starts at a random point in the entity's bounding box, centred
        // horizontally on it. It drifts outward at 0.08 times its offset, with an upward speed of
        // 0.04. With a width of 0.6, x offsets fall between -0.3 and 0.3 and x speeds between
        // -0.024 and 0.024.
        for (int index = 0; index < particleCount; index++) {
            double xOffset = (user.getRandom().nextDouble() - 0.5D) * user.getBbWidth();
            double yOffset = user.getRandom().nextDouble() * user.getBbHeight();
            double zOffset = (user.getRandom().nextDouble() - 0.5D) * user.getBbWidth();

            user.level().addParticle(
                    new BlockParticleOption(ParticleTypes.BLOCK, state),
                    user.getX() + xOffset,
                    user.getY() + yOffset,
                    user.getZ() + zOffset,
                    xOffset * 0.08D,
                    0.04D,
                    zOffset * 0.08D
            );
        }
    }

    public static boolean isActiveStack(ItemStack stack) {
        if (!isActiveVisualItem(stack)) {
            return false;
        }

        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        return player != null && player.isAlive() && !player.getItemInHand(hand).isEmpty();
    }

    public static boolean isActiveVisualItem(ItemStack stack) {
        // Compares only the item type, so a held stack whose count or components changed still
        // matches.
        return active
                && !stack.isEmpty()
                && !visualStack.isEmpty()
                && stack.getItem() == visualStack.getItem();
    }

    /**
     * Limits the effects to the local player while it uses the animated hand on a matching item,
     * so other entities' use animations are untouched.
     */
    public static boolean isActiveFor(LivingEntity entity, ItemStack stack) {
        Minecraft minecraft = Minecraft.getInstance();
        return active
                && entity == minecraft.player
                && entity.isAlive()
                && entity.isUsingItem()
                && entity.getUsedItemHand() == hand
                && isActiveStack(stack);
    }

    public static int useDurationTicks() {
        return useDurationTicks;
    }

    private static Consumable createVisualConsumable(int durationTicks) {
        // The consume time is given in seconds, e.g. 32 ticks become 1.6 seconds and anything
        // below one tick becomes 0.05. It uses the eat animation and sound, with particles on and
        // no consume effects.
        return new Consumable(
                Math.max(1, durationTicks) / 20.0F,
                ItemUseAnimation.EAT,
                SoundEvents.GENERIC_EAT,
                true,
                List.of()
        );
    }

    private static ItemStack particleStackOr(ItemStack fallback) {
        return particleStack.isEmpty() ? fallback : particleStack;
    }

    private static ItemStack particleStackFor(ItemStack stack) {
        // Bedrock gets a fresh default bedrock stack for its particles; any other item gets a copy
        // of the held stack.
        return stack.is(Items.BEDROCK) ? new ItemStack(Items.BEDROCK) : stack.copy();
    }

    private static int handToId(InteractionHand targetHand) {
        return targetHand == InteractionHand.OFF_HAND ? 1 : 0;
    }

    private static void clearState() {
        active = false;
        useDurationTicks = 0;
        hand = InteractionHand.MAIN_HAND;
        visualStack = ItemStack.EMPTY;
        particleStack = ItemStack.EMPTY;
        visualConsumable = createVisualConsumable(EffectRegistry.DEFAULT_CONSUME_TIME_TICKS);
    }

}
