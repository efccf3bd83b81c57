// Stand-in for the game's LocalPlayer: the client's copy of the player, refreshed from the server's player each client tick.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends Player implements ClientAvatarEntity {
    /** The hands as the server last sent them: a hand is sent again only when the server's stack changes. */
    private final ItemStack[] sentHands = {ItemStack.EMPTY, ItemStack.EMPTY};

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public ClientLevel level() {
        return (ClientLevel) super.level();
    }

    public void moveTo(ClientLevel level) {
        setLevel(level);
        level.addFreshEntity(this);
    }

    /** What the server tells the client about its own player: id, place, motion, pose, attributes, health, effects, changed hands and attachments. The client's own item use and no-physics flag are kept. */
    public void syncFrom(Player server) {
        setId(server.getId());
        setPos(server.getX(), server.getY(), server.getZ());
        setYRot(server.getYRot());
        setXRot(server.getXRot());
        setDeltaMovement(server.getDeltaMovement());
        setOnGround(server.onGround());
        horizontalCollision = server.horizontalCollision;
        setPose(server.getPose());
        setInvisible(server.isInvisible());
        setSilent(server.isSilent());
        setShiftKeyDown(server.isShiftKeyDown());
        tickCount = server.tickCount;
        getAbilities().instabuild = server.getAbilities().instabuild;
        for (AttributeInstance theirs : server.getAttributes().getInstances()) {
            AttributeInstance mine = getAttribute(theirs.getAttribute());
            if (mine == null) continue;
            mine.setBaseValue(theirs.getBaseValue());
            mine.getModifiers().forEach(mine::removeModifier);
            theirs.getModifiers().forEach(mine::addTransientModifier);
        }
        setHealth(server.getHealth());
        getActiveEffectsMap().clear();
        server.getActiveEffectsMap().forEach((effect, instance) -> getActiveEffectsMap().put(effect, new MobEffectInstance(instance)));
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack sent = sentHands[hand.ordinal()], theirs = server.getItemInHand(hand);
            if (sent.getCount() != theirs.getCount() || !ItemStack.isSameItemSameComponents(sent, theirs)) {
                setItemInHand(hand, theirs.copy());
                sentHands[hand.ordinal()] = theirs.copy();
            }
        }
        attachments().clear();
        attachments().putAll(server.attachments());
    }
}
