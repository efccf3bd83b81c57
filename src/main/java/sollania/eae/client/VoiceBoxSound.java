/*
 * Plays a one-shot sound at the middle of an entity's height and follows that entity by id on
 * every tick. It stops when the level or entity is gone, when UtilityEffects reports the entity as
 * sculk-muted, or once durationTicks ticks have passed. Meanwhile its volume falls linearly from
 * 0.35 towards zero.
 */
package sollania.eae.client;

import sollania.eae.consume.UtilityEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

/** Quiet positional voice that follows its source entity and fades out. */
final class VoiceBoxSound extends AbstractTickableSoundInstance {
    private final int sourceEntityId;
    private final int durationTicks;
    /**
     * Counts the ticks played; it drives both the stop check and the fade.
     */
    private int age;

    VoiceBoxSound(int sourceEntityId, SoundEvent sound, int durationTicks) {
        super(sound, SoundSource.PLAYERS, RandomSource.create());
        this.sourceEntityId = sourceEntityId;
        this.durationTicks = durationTicks;
        this.volume = 0.35F;
        this.pitch = 1.0F;
        this.attenuation = SoundInstance.Attenuation.LINEAR;
        this.relative = false;
        this.looping = false;
        // Sets the position before the first tick, so the sound starts at the entity and not at
        // the origin.
        moveToCurrentSource();
    }

    @Override
    public void tick() {
        Entity source = currentSource();
        if (source == null || UtilityEffects.isSculkMuted(source)) {
            stop();
            return;
        }

        age++;
        if (age >= durationTicks) {
            stop();
            return;
        }

        moveTo(source);
        // The stop check above guarantees age < durationTicks here, so the division is never by
        // zero. Example: durationTicks 20, age 10 gives 0.35 × 0.5 = 0.175.
        volume = Math.max(0.0f, 0.35f * (1.0f - ((float) age / durationTicks)));
    }

    private Entity currentSource() {
        // The entity is looked up by id on every call instead of keeping a reference. It comes
        // back null when there is no level or the entity is no longer in it.
        return Minecraft.getInstance().level == null
                ? null
                : Minecraft.getInstance().level.getEntity(sourceEntityId);
    }

    private void moveToCurrentSource() {
        Entity source = currentSource();
        if (source != null) {
            moveTo(source);
        }
    }

    private void moveTo(Entity source) {
        x = source.getX();
        y = source.getY() + source.getBbHeight() * 0.5D;
        z = source.getZ();
    }
}
