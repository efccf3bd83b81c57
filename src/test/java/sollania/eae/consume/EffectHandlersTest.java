/*
 * Defines one test effect per handler kind through EffectScript, eats a stack carrying each, and
 * asserts on the status slices that play() returns. The indices show that each eat and each
 * explicit status adds one slice in script order. For example, the hearts eat is s[5], the status
 * after 40 ticks is s[6], and the final placeholder eat is s[14].
 */
package sollania.eae.consume;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.EffectScript;

/** The kinds EffectHandlers applies itself: health, saturation, hearts, potions, items, summons, advancements, attributes, placeholder. */
class EffectHandlersTest {
    @TempDir
    Path dir;

    @Test
    void eachHandlerKindChangesWhatThePlayerSees() throws Exception {
        // Food runs first and gives an example of the unit scaling. food -8 lowers the food level
        // by 16, from 20 to 4. amount -2 lowers saturation by 4, from 5.0 to 1.0.
        String[] s = new EffectScript(dir)
                .effect("hurt", "instant_health", "'data':{'amount':-4}")
                .effect("heal", "instant_health", "'data':{'amount':2}")
                .effect("damage", "instant_damage", "'data':{'amount':3}")
                .effect("food", "saturation_increase", "'data':{'amount':-2,'food':-8}")
                .effect("hearts", "absorption", "'data':{'amount':4,'duration_ticks':40},'status_display':{'effect':'minecraft:absorption'}")
                .effect("extra", "additional_hearts", "'data':{'amount':6,'permanent':true}")
                .effect("speed", "potion_effect", "'data':{'effect':'minecraft:speed','duration_ticks':100,'amplifier':1}")
                .effect("zombies", "summon_entity", "'data':{'entity':'minecraft:zombie','count':2,'horizontal_range':0}")
                .effect("diamonds", "give_item", "'data':{'item':'minecraft:diamond','count':2}")
                .effect("award", "give_advancement", "'data':{'advancement':'t:award'}")
                .effect("fast", "attribute_modifier", "'data':{'attribute':'minecraft:generic.movement_speed','amount':0.1,'duration_ticks':30}")
                .effect("todo", "placeholder", "'data':{'todo':'later'}")
                .file("data/t/advancement/award.json", "{'criteria':{'eae':{'trigger':'minecraft:impossible'}}}")
                .eat("minecraft:stick", "food").eat("minecraft:stick", "hurt").eat("minecraft:stick", "heal")
                .eat("minecraft:stick", "damage").eat("minecraft:stick", "hearts").then("tick 40", "status")
                .eat("minecraft:stick", "extra").eat("minecraft:stick", "speed").eat("minecraft:stick", "zombies")
                .eat("minecraft:bone", "diamonds").eat("minecraft:stick", "award").eat("minecraft:stick", "fast")
                .then("tick 30", "status").eat("minecraft:stick", "todo")
                .play();
        // Low food first, so natural healing stays off while health is read.
        assertTrue(s[1].contains("food: 4") && s[1].contains("saturation: 1.0"), s[1]);
        // Health trace: 20 minus 4 is 16, plus 2 is 18, and minus 3 is 15. The absorption-type
        // hearts then add 4 to both current and maximum health, giving 19/24.
        assertTrue(s[2].contains("health: 16.0/20.0"), s[2]);
        assertTrue(s[3].contains("health: 18.0/20.0"), s[3]);
        assertTrue(s[4].contains("health: 15.0/20.0"), s[4]);
        // Hearts are a temporary max-health modifier shown with its status; both end together.
        assertTrue(s[5].contains("health: 19.0/24.0") && s[5].contains("effect: minecraft:absorption"), s[5]);
        // The temporary modifier id nests the effect id under temporary/ and ends with /1.
        assertTrue(s[5].contains("modifier: eat-absolutely-everything:temporary/eat-absolutely-everything/consume_effect/t/hearts/1 4.0 ADD_VALUE"), s[5]);
        // After 40 ticks the maximum falls back to 20 and the status is gone, while current health
        // stays at 19.
        assertTrue(s[6].contains("health: 19.0/20.0") && !s[6].contains("minecraft:absorption"), s[6]);
        // The permanent 6 hearts raise the maximum from 20 to 26 and health from 19 to 25.
        assertTrue(s[7].contains("health: 25.0/26.0") && s[7].contains("modifier: eat-absolutely-everything:consume_effect/t/extra 6.0"), s[7]);
        assertTrue(s[8].contains("effect: minecraft:speed \"Speed\" amplifier 1"), s[8]);
        // horizontal_range 0 places both zombies at the same point, and the count of matching
        // lines must be exactly 2.
        assertTrue(s[9].lines().filter(line -> line.startsWith("entity: minecraft:zombie at 0.50 64.00 0.50")).count() == 2, s[9]);
        assertTrue(s[10].contains("2 minecraft:diamond"), s[10]);
        assertTrue(s[11].contains("advancement: t:award"), s[11]);
        // The legacy generic.* id reaches movement_speed, for 30 ticks.
        assertTrue(s[12].contains("modifier: eat-absolutely-everything:consume_effect/t/fast 0.1 ADD_VALUE"), s[12]);
        // After 30 more ticks the 30-tick speed modifier has expired.
        assertFalse(s[13].contains("consume_effect/t/fast"), s[13]);
        // The placeholder still completes a normal eat: the stick is used up and the burp plays.
        assertTrue(s[14].contains("mainhand: empty") && s[14].contains("sound minecraft:entity.player.burp"), s[14]);
    }
}
