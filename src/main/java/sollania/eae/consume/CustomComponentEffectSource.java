/*
 * Adds the effect ids listed in a stack's custom data component to a sink, tagged as
 * stack-component sources with a reason text, and reports the component's exclusive flag.
 */
package sollania.eae.consume;

import sollania.eae.component.EaeDataComponents;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

final class CustomComponentEffectSource {
    private CustomComponentEffectSource() {
    }

    // Returns whether the stack component asks for its effects to replace all other sources.
    static boolean addStackEffects(
            ItemStack stack,
            VanillaComponentEffectSource.EffectReferenceSink sink) {
        EaeDataComponents.StackEffectComponent component =
                stack.get(EaeDataComponents.STACK_EFFECTS);
        // Without the component, nothing is added and the result is not exclusive.
        if (component == null) return false;

        for (String rawEffectId : component.effects()) {
            Identifier effectId = Identifier.tryParse(rawEffectId);
            // Strings that fail to parse as identifiers are skipped silently; the exclusive flag
            // is still returned even if none parsed.
            if (effectId == null) continue;
            sink.add(
                    ItemConsumptionDatabase.EffectReference.of(effectId),
                    ItemConsumptionDatabase.EffectSource.STACK_COMPONENT,
                    "EAE stack component requested " + effectId);
        }
        return component.exclusive();
    }
}
