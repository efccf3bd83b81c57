package sollania.eae.consume;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.EffectScript;

/** Set on fire, strike lightning and conductivity: the burning status, a bolt with nothing in reach, strikes while it thunders. */
class FireAndLightningTest {
    private static final String THUNDER = "sound minecraft:entity.lightning_bolt.thunder";

    @TempDir
    Path dir;

    @Test
    void fireBurnsOutAndLightningFindsTheEater() throws Exception {
        String[] s = new EffectScript(dir)
                .effect("fire", "set_on_fire", "'data':{'duration_ticks':40}")
                .effect("bolt", "strike_lightning", "")
                .effect("rod", "conductivity", "'data':{'chance':100,'duration_ticks':400}")
                .eat("minecraft:coal", "fire").then("tick 40", "status")
                .eat("minecraft:lightning_rod", "bolt")
                .eat("minecraft:copper_ingot", "rod").then("tick 40", "status", "weather thunder", "tick 20", "status")
                .play();
        assertTrue(s[1].contains("onFire=true") && s[1].contains("effect: eat-absolutely-everything:burning"), s[1]);
        assertTrue(s[1].contains("sound minecraft:entity.player.hurt_on_fire"), s[1]);
        // The status goes with the flames.
        assertTrue(s[2].contains("onFire=false") && !s[2].contains("eat-absolutely-everything:burning"), s[2]);
        // Looking level at open air: the ray hits no block in range, so the bolt lands on the eater.
        assertTrue(s[3].contains(THUNDER) && s[3].contains("onFire=true") && s[3].contains("sound minecraft:entity.player.hurt ("), s[3]);
        // Conductivity waits for a thunderstorm, then its bolt ends it.
        assertTrue(s[4].contains("effect: eat-absolutely-everything:conductivity") && !s[4].contains(THUNDER), s[4]);
        assertTrue(s[5].contains("effect: eat-absolutely-everything:conductivity") && !s[5].contains(THUNDER), s[5]);
        assertTrue(s[6].contains(THUNDER) && !s[6].contains("eat-absolutely-everything:conductivity"), s[6]);
    }
}
