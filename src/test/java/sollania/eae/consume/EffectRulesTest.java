package sollania.eae.consume;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.EffectScript;

/** The rules effects rest on: temporary modifiers end and restore, a linked status ends them early, bad data is refused. */
class EffectRulesTest {
    @TempDir
    Path dir;

    @Test
    void temporaryModifiersRestoreWhatTheyReplacedAndEndWithTheirStatus() throws Exception {
        String[] s = new EffectScript(dir)
                .effect("grow", "attribute_modifier", "'data':{'attribute':'minecraft:scale','amount':0.5,'permanent':true,'modifier_id':'t:size'}")
                .effect("shrink", "attribute_modifier", "'data':{'attribute':'minecraft:scale','amount':-0.5,'duration_ticks':30,'modifier_id':'t:size'}")
                .effect("fire", "set_on_fire", "'data':{'duration_ticks':100}")
                .effect("hearts", "additional_hearts", "'data':{'amount':4,'duration_ticks':1200},'status_display':{'effect':'eat-absolutely-everything:burning'}")
                .eat("minecraft:cookie", "grow").eat("minecraft:stick", "shrink").then("tick 20", "status")
                .eat("minecraft:coal", "fire").eat("minecraft:netherite_ingot", "hearts").then("tick 60", "status")
                .play();
        assertTrue(s[1].contains("modifier: t:size 0.5 ADD_VALUE"), s[1]);
        assertTrue(s[2].contains("modifier: t:size -0.5 ADD_VALUE") && s[2].contains("base 1.0 value 0.5"), s[2]);
        // At expiry the permanent modifier it replaced comes back.
        assertTrue(s[3].contains("modifier: t:size 0.5 ADD_VALUE") && s[3].contains("base 1.0 value 1.5"), s[3]);
        // Hearts shown as the burning status last while the fire does, not their 1200 ticks.
        assertTrue(s[5].contains("/24.0") && s[5].contains("effect: eat-absolutely-everything:burning"), s[5]);
        assertTrue(s[6].contains("/20.0") && s[6].contains("onFire=false") && !s[6].contains("consume_effect/t/hearts"), s[6]);
    }

    @Test
    void badDataRefusesTheItemAndABadDefinitionIsNotLoaded() throws Exception {
        String[] s = new EffectScript(dir)
                .effect("zoom", "client_fov", "'data':{'fov':5}")
                .effect("shine", "glowy", "'status_display':{'effect':'minecraft:no_such_effect'}")
                .eat("minecraft:spyglass", "zoom").eat("minecraft:sugar", "shine")
                .play();
        // Out-of-range data: the meal never starts.
        assertTrue(s[1].contains("mainhand: 1 minecraft:spyglass") && !s[1].contains("consumption_start"), s[1]);
        assertTrue(s[1].contains("fov: 70"), s[1]);
        // An unknown status display drops the definition at load: the sugar is only food.
        assertTrue(s[2].contains("sound minecraft:entity.player.burp"), s[2]);
        assertFalse(s[2].contains("glowy"), s[2]);
    }
}
