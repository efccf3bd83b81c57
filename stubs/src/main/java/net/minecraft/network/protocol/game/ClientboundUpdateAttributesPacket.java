// Stand-in for the game's attribute update packet: the entity id and the attribute instances to sync.
package net.minecraft.network.protocol.game;

import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public record ClientboundUpdateAttributesPacket(int entityId, List<AttributeInstance> attributes) implements Packet<Object> {
    public ClientboundUpdateAttributesPacket {
        attributes = List.copyOf(attributes);
    }
}
