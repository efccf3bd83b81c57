// Stand-in for the game's AttributeMap: one AttributeInstance per registered attribute.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.Holder;

/**
 * Holds every listed attribute for each entity; the game holds only its type's attributes.
 */
public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(Collection<Holder<Attribute>> attributes, Consumer<AttributeInstance> onDirty) {
        for (Holder<Attribute> attribute : attributes) instances.put(attribute, new AttributeInstance(attribute, onDirty));
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) { return instances.get(attribute); }
    public double getValue(Holder<Attribute> attribute) { return instances.get(attribute).getValue(); }
    public Collection<AttributeInstance> getInstances() { return instances.values(); }
}
