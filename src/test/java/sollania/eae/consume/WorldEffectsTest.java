package sollania.eae.consume;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.EffectScript;
import sollania.eae.GameRun;

/** Bedrock, sponges, heavy core, wind charge, chorus, dragon egg, barrier phase and the spawn egg roulette. */
class WorldEffectsTest {
    private static final String E = "effect: eat-absolutely-everything:";

    @TempDir
    Path dir;

    @Test
    void blocksAndFlightsChangeTheWorldAroundTheEater() throws Exception {
        String[] s = new EffectScript(dir)
                .effect("bedrock", "bedrock_durability", "")
                .effect("wet", "wet_sponge", "")
                .effect("dry", "dry_sponge", "")
                .effect("zombies", "summon_entity", "'data':{'entity':'minecraft:zombie','count':2,'horizontal_range':0}")
                .effect("wind", "wind_charge_launch", "")
                .effect("heavy", "heavy_core", "'data':{'duration_ticks':40},'status_display':{'effect':'eat-absolutely-everything:heavy_core'}")
                .effect("phase", "barrier_phase", "'data':{'duration_ticks':40}")
                // The shipped bedrock: 32 ticks a bite, 10 of cooldown.
                .then("give minecraft:bedrock", "alt-use", "tick 80", "release", "tick 1", "status", "alt-use", "tick 50", "release", "tick 1", "status")
                .eat("minecraft:wet_sponge", "wet").eat("minecraft:sponge", "dry")
                .eat("minecraft:sugar", "zombies").eat("minecraft:wind_charge", "wind").then("tick 40", "status")
                .eat("minecraft:heavy_core", "heavy").then("tick 40", "status")
                .eat("minecraft:obsidian", "phase").then("tick 20", "status")
                .play();
        // Three bites: two wear the bedrock down, the last sets bedrock under the feet.
        assertTrue(s[1].contains("mainhand: 1 minecraft:bedrock \"Bedrock\" {\"minecraft:max_damage\":3,\"minecraft:damage\":2}"), s[1]);
        assertTrue(s[2].contains("block: 0 63 0 minecraft:bedrock") && s[2].contains("mainhand: empty"), s[2]);
        assertTrue(s[2].lines().anyMatch(line -> line.startsWith("said: [chat] ") && !line.contains("advancement")), s[2]);
        assertTrue(s[3].contains("block: 0 64 0 minecraft:water[level=0]") && s[3].contains("sound minecraft:item.bucket.empty"), s[3]);
        assertTrue(!s[4].contains("minecraft:water") && s[4].contains("sound minecraft:block.sponge.absorb"), s[4]);
        // Up, then down again: the landing hurts the mobs around and the fall is cut to a quarter.
        assertTrue(s[6].contains("onGround=false") && !s[6].contains("position: 0.50 64.00") && s[6].contains("eat-absolutely-everything:utility/launch_fall_damage -0.75"), s[6]);
        assertTrue(s[7].contains("onGround=true") && s[7].lines().filter(line -> line.startsWith("entity: minecraft:zombie")
                && !line.endsWith("health 20.0")).count() == 2, s[7]);
        // The heavy core sinks the eater through the ground it breaks, slowed, until its status ends.
        assertTrue(s[8].contains(E + "heavy_core") && s[8].contains("unique/heavy_core_speed -0.95") && s[8].contains("unique/heavy_core_no_jump -1.0"), s[8]);
        assertTrue(s[8].contains("block: 0 62 0 minecraft:air") && s[8].contains("block: 1 63 0 minecraft:air"), s[8]);
        assertTrue(s[8].contains("position: 0.50 62.00 0.50"), s[8]);
        assertFalse(s[9].contains(E + "heavy_core") || s[9].contains("unique/heavy_core_"), s[9]);
        // Phasing: no physics and invisible while it lasts, then the flags come back.
        assertTrue(s[10].contains("noPhysics=true invisible=true") && s[10].contains(E + "phasing"), s[10]);
        assertTrue(s[11].contains("noPhysics=false invisible=false"), s[11]);
    }

    @Test
    void aBiteSplitOffAStackLeavesTheMealsEatingComponentBehind() throws Exception {
        String out = GameRun.in(dir).play("give minecraft:bedrock 2", "alt-use", "tick 36", "release", "tick 1", "status");
        assertTrue(out.contains("inventory 1: 1 minecraft:bedrock \"Bedrock\" {\"minecraft:max_damage\":3,\"minecraft:damage\":1}\n"), out);
    }

    @Test
    void chorusShiftsDimensionAndTheDragonEggJumpsAndKeepsItsOwnCooldown() throws Exception {
        String[] s = new EffectScript(dir)
                .effect("chorus", "chorus_dimension_shift", "'data':{'end_radius':4,'overworld_radius':4}")
                .effect("egg", "dragon_egg_teleport", "'data':{'radius':4,'cooldown_ticks':300}")
                .jvm("-Dstandin.seed=2")
                .eat("minecraft:chorus_fruit", "chorus").eat("minecraft:chorus_fruit", "chorus")
                // The egg looks for a safe spot 16 times; a flat world may refuse, so it gets four tries.
                .eat("minecraft:dragon_egg", "egg").eat("minecraft:dragon_egg", "egg").eat("minecraft:dragon_egg", "egg")
                .eat("minecraft:dragon_egg", "egg")
                .play();
        assertTrue(s[1].contains("dimension: minecraft:the_end") && s[1].contains("onGround=true"), s[1]);
        assertTrue(s[2].contains("dimension: minecraft:overworld") && s[2].contains(" 64.00 "), s[2]);
        String[] eggs = Arrays.copyOfRange(s, 3, 7);
        assertEquals(1, Arrays.stream(eggs).filter(status -> status.contains("particle minecraft:portal x96")).count(), String.join("", eggs));
        // The egg is kept, and its data's 300-tick cooldown outlasts the meal's own 20.
        assertTrue(eggs[3].contains("mainhand: 1 minecraft:dragon_egg"), eggs[3]);
        assertTrue(eggs[3].lines().anyMatch(line -> line.startsWith("cooldown: minecraft:dragon_egg ")
                && Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1)) > 100), eggs[3]);
    }

    @Test
    void theDragonEggNeverLandsInLava() throws Exception {
        // Lava on the floor all around the eater; with this seed the first jump once landed in it.
        String[] s = new EffectScript(dir)
                .effect("egg", "dragon_egg_teleport", "'data':{'radius':4,'cooldown_ticks':1}")
                .jvm("-Dstandin.seed=2")
                .then("fill -4 64 -4 4 64 4 minecraft:lava", "fill 0 64 0 0 64 0 minecraft:air")
                .eat("minecraft:dragon_egg", "egg").eat("minecraft:dragon_egg", "egg")
                .play();
        assertTrue(s[1].contains("health: 20.0/20.0") && s[1].contains("onFire=false"), s[1]);
        assertTrue(s[2].contains("health: 20.0/20.0") && s[2].contains("onFire=false"), s[2]);
    }

    @Test
    void theRouletteSpinsWhileEatingAndHatchesTheLastMobShown() throws Exception {
        String[] s = new EffectScript(dir)
                .then("give minecraft:zombie_spawn_egg", "alt-use", "tick 10", "status", "tick 40", "release", "tick 1", "status")
                .play();
        assertTrue(s[1].contains("sound minecraft:entity.experience_orb.pickup") && s[1].contains("said: [overlay] "), s[1]);
        // One mob hatches, from the zombie egg's group of hostile mobs, and the overlay names it.
        assertTrue(s[2].lines().filter(line -> line.matches("entity: minecraft:(zombie|skeleton|creeper|spider) .*")).count() == 1, s[2]);
        assertTrue(s[2].lines().anyMatch(line -> line.startsWith("said: [overlay] ") && line.length() > 20 && !line.contains("message.")), s[2]);
    }
}
