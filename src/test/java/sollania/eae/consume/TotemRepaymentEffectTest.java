/*
 * Tests the totem debt effect in two sessions built from the same six effect definitions. In each,
 * a totem whose stack carries the debt is eaten from the offhand, and a 3-point damage meal is
 * then stored as debt. In the first session the owner keeps the totem and pays the debt back when
 * it expires. In the second, a dropper throws the totem among zombies and the repayment lands on
 * one of them. Each eat or "status" command fills the next slot of the result array from 1.
 */
package sollania.eae.consume;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sollania.eae.EffectScript;

/** The totem debt: damage taken is stored, then repaid at expiry by the owner holding a totem, or by whoever is nearest a dropped one. */
class TotemRepaymentEffectTest {
    /**
     * An offhand totem whose stack_effects list names only t:debt, marked exclusive.
     */
    private static final String TOTEM = "offhand minecraft:totem_of_undying 1 {\"eat-absolutely-everything:stack_effects\":{\"effects\":[\"t:debt\"],\"exclusive\":true}}";

    @TempDir
    Path dir;

    /**
     * Defines every effect either test may eat. Each test then chains its own meals onto this
     * script.
     */
    private EffectScript script() throws IOException {
        return new EffectScript(dir)
                .effect("debt", "totem_repayment", "'data':{'duration_ticks':200}")
                .effect("starve", "saturation_increase", "'data':{'amount':-2,'food':-8}")
                .effect("grow", "attribute_modifier", "'data':{'attribute':'minecraft:scale','amount':1,'duration_ticks':400}")
                .effect("hurt", "instant_damage", "'data':{'amount':3}")
                .effect("zombies", "summon_entity", "'data':{'entity':'minecraft:zombie','count':16,'horizontal_range':1.5}")
                .effect("north", "face_north", "");
    }

    @Test
    void theOwnerHoldingATotemRepaysTheStoredDamage() throws Exception {
        // Slot 1 is the starve meal, 2 the totem, 3 the damage meal, and 4 the status after 180
        // ticks.
        String[] s = script().eat("minecraft:stick", "starve")
                .then(TOTEM, "alt-use", "tick 40", "release", "tick 1", "status")
                .eat("minecraft:string", "hurt").then("tick 180", "status")
                .play();
        // Right after the totem is eaten, the player carries the repayment status and the debt
        // data.
        assertTrue(s[2].contains("effect: eat-absolutely-everything:totem_repayment") && s[2].contains("totem_debt"), s[2]);
        // Some overlay line must be resolved text rather than a raw "message." key.
        assertTrue(s[2].lines().anyMatch(line -> line.startsWith("said: [overlay] ") && !line.contains("message.")), s[2]);
        // The debt's own cooldown spans it, not the meal's 20 ticks.
        assertTrue(s[2].lines().anyMatch(line -> line.startsWith("cooldown: minecraft:totem_of_undying ")
                && Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1)) > 50), s[2]);
        // The 3-point hit lowers health from 20 to 17 and is stored as stored_damage 3.0.
        assertTrue(s[3].contains("health: 17.0/20.0") && s[3].contains("\"stored_damage\":3.0"), s[3]);
        // At expiry the same 3 points are taken again, giving 14. The debt data and the status
        // must both be gone.
        assertTrue(s[4].contains("health: 14.0/20.0") && !s[4].contains("totem_debt") && !s[4].contains(":totem_repayment "), s[4]);
    }

    /**
     * Slots: 1 starve, 2 zombies, 3 face north, 4 totem, 5 hurt, 6 dropper, 7 grow, 8 the status
     * after 60 ticks.
     */
    @Test
    void aDroppedTotemPassesTheDebtToTheNearestMob() throws Exception {
        // Sixteen zombies within 1.5 blocks: some stand nearer to where the totem falls than the player.
        String[] s = script().eat("minecraft:stick", "starve").eat("minecraft:sugar", "zombies").eat("minecraft:feather", "north")
                .then(TOTEM, "alt-use", "tick 40", "release", "tick 1", "status")
                .eat("minecraft:string", "hurt").then("give minecraft:dropper", "alt-use", "tick 40", "release", "tick 1", "status")
                // The totem lands about 3.5 blocks off; a grown player reaches it within 3 blocks.
                .eat("minecraft:cookie", "grow").then("tick 60", "status")
                .play();
        // The dropper has thrown the totem, leaving the offhand empty.
        assertTrue(s[6].contains("holding 1 minecraft:totem_of_undying") && s[6].contains("offhand: empty"), s[6]);
        // Exactly one zombie shows 17.0 health, meaning 20 minus the 3 repaid points. A count of
        // zero or two would mean no payer, or the debt charged twice.
        assertEquals(1, s[8].lines().filter(line -> line.startsWith("entity: minecraft:zombie") && line.endsWith("health 17.0")).count(), s[8]);
        // The player stays at 17 and loses the status, so the debt was not also charged to the
        // owner.
        assertTrue(s[8].contains("health: 17.0/20.0") && !s[8].contains(":totem_repayment "), s[8]);
    }
}
