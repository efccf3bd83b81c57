// Stand-in for the game's DamageSource: a damage type with the entities that caused it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity causingEntity) {
        this.type = type;
        this.causingEntity = causingEntity;
    }

    public Holder<DamageType> typeHolder() { return type; }
    public String getMsgId() { return type.value().msgId(); }
    public boolean is(ResourceKey<DamageType> key) { return type.unwrapKey().map(key::equals).orElse(false); }
    /**
     * The game tests the bypasses_invulnerability tag; this stub accepts only generic_kill.
     */
    public boolean bypassesInvulnerability() { return is(DamageTypes.GENERIC_KILL); }

    public Component getLocalizedDeathMessage(LivingEntity killed) {
        String key = "death.attack." + getMsgId();
        // The fallback text with the message id is added by this stub; the game uses the plain
        // translation keys.
        return causingEntity == null ? Component.translatableWithFallback(key, "%s died (" + getMsgId() + ")", killed.getDisplayName())
                : Component.translatableWithFallback(key + ".player", "%s was killed by %s (" + getMsgId() + ")", killed.getDisplayName(), causingEntity.getDisplayName());
    }

    @Override
    public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
