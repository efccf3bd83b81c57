/*
 * Tests utility effects that act on the world and the player, then keep ticking after the meal.
 * Two short sessions cover edge cases: powder snow freezing without any effect, and a light block
 * left behind when the eater changes dimension. The main session chains fourteen steps. Each eat
 * or "status" command fills the next slot of the result array from 1, and some checks read the
 * state after timed waits. Several assertions depend on those waits matching effect durations. For
 * example, the 30-tick light ends exactly at its 30-tick wait.
 */
package sollania.eae.consume;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.EffectScript;
import sollania.eae.GameRun;

/** UtilityEffects: time, facing, launches, explosions and the statuses that tick after the meal. */
class UtilityEffectsTest {
    /**
     * Prefix of every status-effect line from this mod, joined with an effect id in the
     * assertions.
     */
    private static final String E = "effect: eat-absolutely-everything:";

    @TempDir
    Path dir;

    @Test
    void powderSnowStillFreezesAPlayerWithoutTheFrozenStatus() throws Exception {
        // Fills the player's two block spaces with powder snow and waits 150 ticks, longer than
        // the 140 frozen ticks it checks for.
        String out = GameRun.in(dir).play("fill 0 64 0 0 65 0 minecraft:powder_snow", "tick 150", "status");
        // Plain powder snow must still reach 140 frozen ticks, the same hold the freeze effect is
        // checked against below.
        assertTrue(out.contains("frozenTicks=140"), out);
    }

    @Test
    void aLightLeftInAnotherDimensionIsPutBack() throws Exception {
        // Seed 2 fixes where each chorus jump lands. The light outlasts both jumps, since its
        // duration is 600 ticks.
        String[] s = new EffectScript(dir)
                .effect("light", "light_emission", "'data':{'duration_ticks':600}")
                .effect("chorus", "chorus_dimension_shift", "'data':{'end_radius':4,'overworld_radius':4}")
                .jvm("-Dstandin.seed=2")
                .eat("minecraft:torch", "light").eat("minecraft:chorus_fruit", "chorus").eat("minecraft:chorus_fruit", "chorus")
                .play();
        // The light block sits at 0 65 0, one block above the feet at y 64.
        assertTrue(s[1].contains("block: 0 65 0 minecraft:light["), s[1]);
        // Back from the end elsewhere: the first light went when the eater left, only the one at the head stays.
        assertTrue(s[3].contains("dimension: minecraft:overworld") && !s[3].contains("position: 0.50 64.00 0.50"), s[3]);
        // After the round trip exactly one light block is listed. The first one was removed when
        // the eater left.
        assertEquals(1, s[3].lines().filter(line -> line.contains("minecraft:light[")).count(), s[3]);
    }

    @Test
    void utilityKindsActOnTheWorldAndKeepTicking() throws Exception {
        // Slots: 1 time, 2 north, 3 rocket, 4 freeze, 5 the 40-tick wait, 6 voice, 7 dust, 8
        // light, 9 the 30-tick wait, 10 sticky, 11 bouncy, 12 sculk, 13 stick, 14 fart.
        String[] s = new EffectScript(dir)
                .effect("time", "alter_time", "'data':{'minimum_ticks':500,'maximum_ticks':500}")
                .effect("north", "face_north", "")
                .effect("rocket", "rocket_launch", "")
                .effect("freeze", "freeze", "'data':{'duration_ticks':80}")
                .effect("voice", "voice_box", "")
                .effect("dust", "redstone_dusty", "'data':{'duration_ticks':60}")
                .effect("light", "light_emission", "'data':{'light_level':12,'duration_ticks':30}")
                .effect("sticky", "sticky", "")
                .effect("bouncy", "bouncy", "")
                .effect("sculk", "sculk_silence", "'data':{'duration_ticks':100}")
                .effect("fart", "noxious_fart", "'data':{'radius':2}")
                .eat("minecraft:paper", "time").eat("minecraft:feather", "north").eat("minecraft:firework_rocket", "rocket")
                .eat("minecraft:snowball", "freeze").then("tick 40", "status").eat("minecraft:music_disc_cat", "voice")
                .eat("minecraft:redstone", "dust").eat("minecraft:torch", "light").then("tick 30", "status")
                .eat("minecraft:honey_block", "sticky").eat("minecraft:slime_block", "bouncy")
                .eat("minecraft:sculk_sensor", "sculk").eat("minecraft:stick", "north").eat("minecraft:gunpowder", "fart")
                .play();
        // Takes the first line from "game time: " on and splits it on spaces. In a line like "game
        // time: 100 day time: 600", index 2 holds 100 and index 5 holds 600.
        String[] clock = s[1].substring(s[1].indexOf("game time: ")).lines().findFirst().orElseThrow().split(" ");
        // Day time minus game time must be exactly 500, since the data's minimum and maximum are
        // both 500.
        assertEquals(500, Long.parseLong(clock[5]) - Long.parseLong(clock[2]), s[1]);
        // Facing north reads as yaw 180.0.
        assertTrue(s[2].contains("rotation: yaw 180.0"), s[2]);
        // The rocket launch shows firework particles and applies the same -0.75 fall-damage cut as
        // the other launches.
        assertTrue(s[3].contains("particle minecraft:firework") && s[3].contains("eat-absolutely-everything:utility/launch_fall_damage -0.75"), s[3]);
        // Frozen is held at 140 ticks, which hurts like powder snow every 40 ticks.
        assertTrue(s[5].contains(E + "frozen") && s[5].contains("frozenTicks=140") && s[5].contains("sound minecraft:entity.player.hurt"), s[5]);
        // Once it has passed, the hold lets go at once.
        assertTrue(s[6].contains(E + "voice_box") && s[6].contains("heard: play minecraft:music_disc.cat") && s[6].contains("frozenTicks=0"), s[6]);
        // The redstone dust particle must be red at size 1.1.
        assertTrue(s[7].contains(E + "redstone_dusty") && s[7].contains("particle minecraft:dust[#FF0000, 1.1]"), s[7]);
        // A light block at the head while the emission lasts, and the air put back after.
        assertTrue(s[8].contains(E + "light_emission") && s[8].contains("block: 0 65 0 minecraft:light[level=12,waterlogged=false]"), s[8]);
        // The wait equals the light's 30-tick duration, so by then both the block and the status
        // must be gone.
        assertFalse(s[9].contains("minecraft:light[") || s[9].contains(E + "light_emission"), s[9]);
        assertTrue(s[10].contains(E + "sticky"), s[10]);
        // Bouncy raises bounciness from its 0.0 base to 1.0.
        assertTrue(s[11].contains(E + "bouncy") && s[11].contains("attribute: minecraft:bounciness base 0.0 value 1.0"), s[11]);
        assertTrue(s[12].contains(E + "sculk_silence"), s[12]);
        // Silenced: the next meal makes no burp.
        assertTrue(s[13].contains("stat: used:minecraft:stick 1") && !s[13].contains("sound minecraft:entity.player.burp"), s[13]);
        // The fart is a real explosion that breaks the ground; the eater is not hurt.
        assertTrue(s[14].contains("happened: minecraft:overworld explosion radius 2.0 at (0.5, 64.0, 0.5)"), s[14]);
        // The block under the feet becomes air, while the eater stays at full health.
        assertTrue(s[14].contains("block: 0 63 0 minecraft:air") && s[14].contains("health: 20.0/20.0"), s[14]);
    }
}
