package sollania.eae.consume;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.EffectScript;
import sollania.eae.GameRun;

/** Tooth break and restore, the toothache block, the lost-hearts floor, and the dispenser and dropper actions. */
class ToothEffectTest {
    private static final String LOST = "modifier: eat-absolutely-everything:unique/toothache_lost_hearts ";

    @TempDir
    Path dir;

    @Test
    void aBrokenToothCostsHeartsBlocksEatingAndEatingTheToothPaysThemBack() throws Exception {
        String[] s = new EffectScript(dir)
                // tooth_loss counts teeth, as the tooltip shows it: 1.5 teeth are 3 health.
                .effect("break", "tooth_break", "'data':{'chance':1,'tooth_loss':1.5,'duration_ticks':40},"
                        + "'status_display':{'effect':'eat-absolutely-everything:toothache'}")
                .file("data/eat-absolutely-everything/eae_effects/internal/dropper_action.json", "{'type':'dropper_action',"
                        + "'tooltip':{'name':'Dropper','line':'Drops'},'consume_time_ticks':2,'cooldown_ticks':0,'data':{'fallback_tooth_loss':1.5}}")
                .eat("minecraft:stick", "break")
                .then("alt-use", "tick 5", "release", "tick 40", "status", "alt-use", "tick 40", "release", "tick 1", "status")
                .then("give minecraft:dropper", "alt-use", "tick 5", "release", "tick 1", "status")
                .then("give minecraft:dropper", "alt-use", "tick 5", "release", "tick 1", "status")
                .then("give minecraft:dispenser", "alt-use", "tick 30", "release", "tick 1", "status")
                .play();
        assertTrue(s[1].contains("health: 14.0/17.0") && s[1].contains(LOST + "-3.0 ADD_VALUE"), s[1]);
        assertTrue(s[1].contains("effect: eat-absolutely-everything:toothache") && s[1].contains("sound minecraft:entity.player.hurt"), s[1]);
        assertTrue(s[1].lines().anyMatch(line -> line.matches("mainhand: 1 eat-absolutely-everything:(golden_|capped_)?tooth .*")), s[1]);
        // With toothache nothing can be eaten, not even the tooth.
        assertTrue(s[2].contains("mainhand: 1 eat-absolutely-everything:") && s[2].contains("said: [overlay] "), s[2]);
        // Once it passes, eating the tooth (the shipped restore) repays its hearts.
        assertTrue(s[3].contains("health: ") && s[3].contains("/19.0") && s[3].contains(LOST + "-1.0"), s[3]);
        // A dropper with nothing else to drop takes its data's fallback_tooth_loss instead: 1.5 teeth.
        assertTrue(s[4].contains("/16.0") && s[4].contains(LOST + "-4.0") && s[4].contains("tooth"), s[4]);
        // With something to drop (that tooth), the dropper throws it instead.
        assertTrue(s[5].contains("/16.0") && s[5].contains(" holding 1 eat-absolutely-everything:") && !s[5].contains("inventory 1:"), s[5]);
        assertTrue(s[6].contains("entity: minecraft:arrow") && s[6].contains("sound minecraft:entity.arrow.shoot"), s[6]);
    }

    @Test
    void theDropperCountsTheOffhandOnce() throws Exception {
        // A bitten bedrock in slot 1 and a stick in the offhand: with this seed the draw of two falls
        // on the stick, where the offhand listed twice (also as inventory slot 40) made a draw of three
        // fall on the bedrock.
        String out = GameRun.in(dir).jvm("-Dstandin.seed=1").play("give minecraft:bedrock 2", "alt-use", "tick 36", "release", "tick 1",
                "give minecraft:dropper", "offhand minecraft:stick", "alt-use", "tick 40", "release", "tick 1", "status");
        assertTrue(out.contains("offhand: empty") && out.contains("inventory 1: 1 minecraft:bedrock"), out);
    }

    @Test
    void lostHeartsStopAtOneHeartOfMaxHealth() throws Exception {
        // Each bite breaks a tooth of 7; only the first hurts, as the rest land within its hurt time.
        String[] s = new EffectScript(dir)
                .file("data/eat-absolutely-everything/eae_effects/unique/test_floor.json", "{'type':'tooth_break','tooltip':{'name':'T',"
                        + "'line':'T'},'consume_time_ticks':1,'cooldown_ticks':0,'data':{'chance':1,'damage':7}}")
                .then("give minecraft:glass_bottle 4 {'eat-absolutely-everything:stack_effects':{'effects':['eat-absolutely-everything:unique/test_floor'],'exclusive':true}}"
                        .replace('\'', '"'), "alt-use", "tick 6", "release", "tick 1", "status")
                .play();
        assertTrue(s[1].contains("health: 2.0/2.0") && s[1].contains(LOST + "-18.0"), s[1]);
    }
}
