/*
 * Defines the mod's pufferfish sound event, with variable range, under the
 * eat-absolutely-everything namespace. initialize() adds it to the game's sound event registry and
 * is meant to run once at startup.
 */
package sollania.eae;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public final class EaeSoundEvents {
    public static final Identifier PUFFERFISH_ID = Identifier.fromNamespaceAndPath("eat-absolutely-everything", "pufferfish");
    public static final SoundEvent PUFFERFISH = SoundEvent.createVariableRangeEvent(PUFFERFISH_ID);

    private EaeSoundEvents() {
    }

    public static void initialize() {
        Registry.register(BuiltInRegistries.SOUND_EVENT, PUFFERFISH_ID, PUFFERFISH);
    }
}
