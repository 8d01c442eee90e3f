/*
 * Checks the ritual plan items. It covers the lore built for GlowRitual and VitalizeRitual, checks
 * that no registered plan names an air block or item, and checks that a creative player's Glow
 * plan used on an active altar core lays down the exact pattern AltarFixture builds by hand, which
 * the ritual then accepts as valid.
 */
package net.elnomex.desert.item

import net.elnomex.desert.TestGame
import net.elnomex.desert.block.NamelessAltarCore.State
import net.elnomex.desert.nameless_altar.AltarFixture
import net.elnomex.desert.nameless_altar.rituals.GlowRitual
import net.elnomex.desert.nameless_altar.rituals.VitalizeRitual
import net.elnomex.desert.registry.ModItems
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1838
import net.minecraft.class_2350
import net.minecraft.class_3965
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RitualPlanTest {
    @Test
    fun loreDrawsThePatternTheLegendAndTheRequirement() {
        // Only the constructor's default call to TestGame.world() matters here; the fixture itself
        // is not kept.
        AltarFixture()
        // The `!!` makes the test fail at once if Glow gets no lore.
        val lore = RitualPlan.getLoreForRitual(GlowRitual)!!.map { it.string }
        // frame, 4 pattern rows, 4 legend lines, requirement
        assertEquals(10, lore.size)
        assertEquals("§8 ||§7§f§ab§f§eG§f§ab§r§8||", lore[1])
        // Text comes back as a translation key, so the requirement is matched on the key followed
        // by the count 8.
        assertTrue(lore[9].startsWith("block.desert.nameless_altar_core.requires 8 "))
        val vitalize = RitualPlan.getLoreForRitual(VitalizeRitual)!!.map { it.string }
        assertEquals(" (not consumed)", vitalize.last())
    }

    @Test
    fun everyPlanNamesItsBlocksAndItems() {
        TestGame.start()
        // The ritual id is the failure message, so a failing run names the plan at fault.
        for (plan in ModItems._plans) assertTrue(plan.tootipsKeys.none { ".minecraft.air" in it.string }, plan.ritual.id)
    }

    @Test
    fun creativePlanOnAnActiveCoreBuildsItsRitual() {
        val f = AltarFixture()
        f.buildAltar(State.ACTIVE)
        val plan = ModItems._plans.first { it.ritual === GlowRitual }
        val player = f.player()
        // Marks the player creative, set the same way the altar tests set up their creative
        // player.
        player.method_31549().field_7477 = true
        player.method_6122(class_1268.field_5808, plan.method_7854())
        // The click lands on the core's top face at its centre.
        val hit = class_3965(f.core.method_46558(), class_2350.field_11036, f.core, false)
        assertEquals(class_1269.field_5812, plan.method_7884(class_1838(player, class_1268.field_5808, hit)))
        // Each pattern offset is rebased on the block one step in −x from the centre, the same
        // origin buildRitual uses. So the plan must place every block exactly where the hand-built
        // pattern would go.
        for ((p, s) in f.patternBlocks(GlowRitual)) assertEquals(s, f.world.method_8320(f.center.method_10069(-1, 0, 0).method_10081(p)))
        assertTrue(GlowRitual.isStructureValid(f.world, f.center))
    }
}
