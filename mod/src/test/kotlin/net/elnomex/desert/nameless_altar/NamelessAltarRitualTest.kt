/*
 * Checks casting at the nameless altar, using AltarFixture's hand-built altar and Glow pattern. A
 * successful cast clears the pattern from the doorway, takes 8 of the required item, sets the core
 * charging and gives the glow effect to nearby mobs. Too few items stop a survival player but not
 * a creative one. An unknown pattern or a core that is already charging casts nothing. Boost roses
 * widen the reach, and offset rows shift its target.
 */
package net.elnomex.desert.nameless_altar

import net.elnomex.desert.block.NamelessAltarCore.State
import net.elnomex.desert.nameless_altar.rituals.GlowRitual
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_1269
import net.minecraft.class_1294
import net.minecraft.class_1299
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2246
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class NamelessAltarRitualTest {
    /**
     * An active altar with the Glow pattern already built in its doorway.
     */
    private fun glowAltar(): AltarFixture = AltarFixture().apply {
        buildAltar(State.ACTIVE)
        buildRitual(GlowRitual)
    }

    @Test
    fun castingTakesThePatternAndItemRunsTheEffectAndRecharges() {
        val f = glowAltar()
        // Ten items, so taking 8 leaves the 2 checked below.
        val player = f.player(class_1799(class_1802.field_28659, 10))
        // At 50 blocks east the zombie is reached; at 100 it is not, without a boost.
        val near = f.spawn(class_1299.field_6051, 50.5, 0.5)
        val far = f.spawn(class_1299.field_6051, 100.5, 0.5)
        assertEquals(class_1269.field_5812, f.useSandshaper(player))
        assertTrue(f.doorwayIsEmpty())
        assertEquals(2, f.count(player, class_1802.field_28659))
        assertEquals(State.CHARGING, f.coreState())
        assertTrue(near.method_6059(class_1294.field_5912))
        assertFalse(far.method_6059(class_1294.field_5912))
    }

    @Test
    fun withoutTheExtraItemTheRitualFailsUnlessCreative() {
        val f = glowAltar()
        // Seven is one short of the 8 needed, so nothing is taken and the pattern stays.
        val player = f.player(class_1799(class_1802.field_28659, 7))
        f.useSandshaper(player)
        assertFalse(f.doorwayIsEmpty())
        assertEquals(7, f.count(player, class_1802.field_28659))
        assertEquals(State.ACTIVE, f.coreState())

        // Carries none of the item, yet still casts.
        val creative = f.player()
        creative.method_31549().field_7477 = true
        f.useSandshaper(creative)
        assertTrue(f.doorwayIsEmpty())
        assertEquals(State.CHARGING, f.coreState())
    }

    @Test
    fun unknownPatternOrChargingCoreCastsNothing() {
        val f = AltarFixture()
        f.buildAltar(State.ACTIVE)
        // A lone block at the centre matches no ritual, and it is left in place.
        f.set(f.center, class_2246.field_10340.method_9564())
        f.useSandshaper(f.player(class_1799(class_1802.field_28659, 8)))
        assertEquals(State.ACTIVE, f.coreState())
        assertTrue(f.world.method_8320(f.center).method_27852(class_2246.field_10340))

        val g = AltarFixture()
        // A core in CHARGING2 refuses even a complete pattern with enough items.
        g.buildAltar(State.CHARGING2)
        g.buildRitual(GlowRitual)
        val player = g.player(class_1799(class_1802.field_28659, 8))
        g.useSandshaper(player)
        assertFalse(g.doorwayIsEmpty())
        assertEquals(8, g.count(player, class_1802.field_28659))
    }

    @Test
    fun boostRosesWidenAndOffsetRowsMoveTheReach() {
        val f = glowAltar()
        // A pillar topped by an enchanted sand rose 5 blocks out on x and z is enough to bring the
        // zombie at 100 blocks into reach.
        f.set(f.center.method_10069(5, 1, 5), ModBlocks.WEATHERED_SANDSTONE_PILLAR.first.method_9564())
        f.set(f.center.method_10069(5, 2, 5), ModBlocks.ENCHANTED_SAND_ROSE.method_9564())
        val boosted = f.spawn(class_1299.field_6051, 100.5, 0.5)
        f.useSandshaper(f.player(class_1799(class_1802.field_28659, 8)))
        assertTrue(boosted.method_6059(class_1294.field_5912))

        val g = glowAltar()
        // one amethyst row east of the altar: the target moves 32 blocks east
        g.set(g.center.method_10069(5, -2, 0), class_2246.field_27159.method_9564())
        val east = g.spawn(class_1299.field_6051, 110.5, 0.5)
        // From a target 32 blocks east, the east zombie is about 78 blocks away and the west one
        // about 103.
        val west = g.spawn(class_1299.field_6051, -70.5, 0.5)
        g.useSandshaper(g.player(class_1799(class_1802.field_28659, 8)))
        assertTrue(east.method_6059(class_1294.field_5912))
        assertFalse(west.method_6059(class_1294.field_5912))
    }
}
