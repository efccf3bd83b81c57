/*
 * Plays the same sound sources twice, once before and once under sculk silence, and compares three
 * `status` snapshots. The first round eats the voice box, note block, dragon roar, FOV and fire
 * items and ticks 25. Sculk silence is then eaten and the status is taken at once. The sound items
 * are eaten again, with another 25 ticks. `play` stores the snapshots in static fields that the
 * tests only read.
 */
package sollania.eae.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.EffectScript;

/**
 * Sounds a player makes, and sounds made where the player stands, before and under sculk silence;
 * the voice box, FOV and one-shot sound payloads on the client.
 */
class SoundMuteTest {
    /**
     * HURT ends in a space so it does not also match "hurt_on_fire" lines.
     */
    private static final String NOTE = "sound minecraft:block.note_block.harp", BURP = "sound minecraft:entity.player.burp",
            HURT = "sound minecraft:entity.player.hurt ", FIRE_HURT = "sound minecraft:entity.player.hurt_on_fire",
            VOICE = "heard: play minecraft:music_disc.cat [players] volume 0.35", ROAR = "heard: play minecraft:entity.ender_dragon.growl [ui]";
    @TempDir
    static Path dir;
    private static String heard;
    private static String muting;
    private static String muted;

    @BeforeAll
    static void play() throws Exception {
        EffectScript script = new EffectScript(dir, 4, 0, 20)
                .effect("note", "note_block", "")
                .effect("fire", "set_on_fire", "'data':{'duration_ticks':60}")
                .effect("voice", "voice_box", "")
                .effect("roar", "dragon_roar", "")
                .effect("fov", "client_fov", "'data':{'fov':30}")
                .effect("sculk", "sculk_silence", "");
        // Split at each `status`: [1] after the first 25 ticks, [2] right after sculk silence is
        // eaten, [3] after the second round and its ticks.
        String[] statuses = EffectScript.parts(script.eat("minecraft:music_disc_cat", "voice").eat("minecraft:note_block", "note")
                .eat("minecraft:dragon_egg", "roar").eat("minecraft:spyglass", "fov").eat("minecraft:magma_block", "fire").then("tick 25", "status")
                .eat("minecraft:sculk_sensor", "sculk").then("status").eat("minecraft:music_disc_cat", "voice").eat("minecraft:note_block", "note")
                .eat("minecraft:dragon_egg", "roar").eat("minecraft:magma_block", "fire").then("tick 25", "status").output(), "status");
        heard = statuses[1];
        muting = statuses[2];
        muted = statuses[3];
    }

    @Test
    void playerSoundsAndHurtSoundsStopUnderSculkSilence() {
        for (String sound : new String[] {BURP, HURT, FIRE_HURT}) {
            assertTrue(heard.contains(sound), sound + "\n" + heard);
            assertFalse(muted.contains(sound), sound + "\n" + muted);
        }
        // The fire effect is still active and listed under the mute; only its sounds are gone.
        assertTrue(muted.contains("remaining") && muted.contains("\"Burning\""), muted);
        // Even the eating sound of the second round is silent.
        assertFalse(muted.contains("heard: play minecraft:entity.generic.eat"), muted);
    }

    @Test
    void levelSoundsAtAMutedPlayerStop() {
        assertTrue(heard.contains(NOTE), heard);
        assertFalse(muted.contains(NOTE), muted);
    }

    @Test
    void voiceBoxPlaysAndStopsWhenItsSpeakerIsMuted() {
        assertTrue(heard.contains(VOICE), heard);
        // Muting the speaker sends an explicit stop for the disc that is already playing, not just
        // silence for new sounds.
        assertTrue(muting.contains("heard: stop minecraft:music_disc.cat"), muting);
        assertFalse(muted.contains(VOICE), muted);
    }

    @Test
    void fovAndOneShotSoundPayloadsReachTheClient() {
        assertTrue(heard.contains("fov: 30"), heard);
        assertTrue(heard.contains(ROAR), heard);
        // The roar goes out on the [ui] channel, yet it is still withheld from a muted player.
        assertFalse(muted.contains(ROAR), muted);
    }
}
