/*
 * Exposes a setter for OptionInstance's private value field, writing it directly rather than
 * through the class's own methods.
 */
package sollania.eae.client.mixin;

import net.minecraft.client.OptionInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(OptionInstance.class)
public interface OptionInstanceAccessor<T> {
    @Accessor("value")
    void eae$setRawValue(T value);
}
