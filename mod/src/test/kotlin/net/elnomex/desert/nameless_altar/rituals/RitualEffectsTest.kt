/*
 * Casts single-shot rituals on an AltarFixture altar and checks their immediate effects on mobs,
 * the caster, blocks and items. Each test builds an ACTIVE altar and its ritual through altarWith,
 * spawns mobs with f.spawn at x, z coordinates, casts with useSandshaper and asserts at once; only
 * the light test ticks a marker. Mobs on the positive and the negative x side let one cast show
 * who is hit and who is spared.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.elnomex.desert.block.NamelessAltarCore.State
import net.elnomex.desert.block.QuartzCatalyst
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.nameless_altar.AltarFixture
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1299
import net.minecraft.class_1303
import net.minecraft.class_1538
import net.minecraft.class_1542
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2246
import net.minecraft.class_238
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RitualEffectsTest {
    /**
     * AltarFixture() is built with no argument here, unlike the helper in MoreRitualsTest that
     * passes a world.
     */
    private fun altarWith(ritual: NamelessAltarRitual.BlockRitual): AltarFixture = AltarFixture().apply {
        buildAltar(State.ACTIVE)
        buildRitual(ritual)
    }

    @Test
    fun lightningStrikesAndBurnsUndeadOnly() {
        val f = altarWith(LightningRitual)
        val zombie = f.spawn(class_1299.field_6051, 30.5, 0.5)
        val cow = f.spawn(class_1299.field_6085, -30.5, 0.5)
        f.useSandshaper(f.player(class_1799(ModItems.DESERT_FLOWER, 7)))
        // Bolts are searched only in a box of size 1 around the zombie's position, so the single
        // bolt found struck it.
        val bolts = f.world.method_8390(class_1538::class.java, class_238.method_30048(zombie.method_19538(), 1.0, 1.0, 1.0)) { true }
        assertEquals(1, bolts.size)
        // 32 * 20 = 640 ticks, that is at least 32 seconds of fire at 20 ticks a second.
        assertTrue(zombie.method_20802() >= 32 * 20)
        assertTrue(zombie.method_6059(class_1294.field_5909))
        assertFalse(cow.method_6059(class_1294.field_5909))
        // Over a box of 400 around the centre there is still only that one bolt, so the cow at x
        // -30.5 was not struck.
        assertEquals(1, f.world.method_8390(class_1538::class.java, class_238.method_30048(f.center.method_46558(), 400.0, 400.0, 400.0)) { true }.size)
    }

    @Test
    fun cureHealsTheCasterAndStripsWeakHarmfulEffects() {
        val f = altarWith(CureRitual)
        val player = f.player(class_1799(ModItems.DESERT_FLOWER, 4))
        // field_5899 for 600 ticks is the harmful effect the cure must strip.
        player.method_6092(class_1293(class_1294.field_5899, 600))
        val zombie = f.spawn(class_1299.field_6051, 20.5, 0.5)
        f.useSandshaper(player)
        assertTrue(player.method_6059(class_1294.field_5924))
        // The caster's field_5898 must be at amplifier 1.
        assertEquals(1, player.method_6112(class_1294.field_5898)!!.method_5578())
        assertFalse(player.method_6059(class_1294.field_5899))
        // The zombie 20 blocks away gains no field_5924: only the caster is healed.
        assertFalse(zombie.method_6059(class_1294.field_5924))
    }

    @Test
    fun poisonHurtsHostilesButSparesTheCasterAndAnimals() {
        val f = altarWith(PoisonRitual)
        val player = f.player(class_1799(class_1802.field_8635, 4))
        val zombie = f.spawn(class_1299.field_6051, 20.5, 0.5)
        val cow = f.spawn(class_1299.field_6085, -20.5, 0.5)
        f.useSandshaper(player)
        // Damage shows as health below the method_6063 value.
        assertTrue(zombie.method_6032() < zombie.method_6063())
        assertTrue(zombie.method_6059(class_1294.field_5899) && zombie.method_6059(class_1294.field_5911) && zombie.method_6059(class_1294.field_5919))
        assertFalse(cow.method_6059(class_1294.field_5899))
        // Neither the cow on the other side nor the caster gets field_5899.
        assertFalse(player.method_6059(class_1294.field_5899))
    }

    @Test
    fun freezeSlowsMobsHeavilyButNotTheCaster() {
        val f = altarWith(FreezeRitual)
        val player = f.player(class_1799(class_1802.field_8786, 5))
        val zombie = f.spawn(class_1299.field_6051, 20.5, 0.5)
        f.useSandshaper(player)
        // Amplifier 6 of field_5909 on the zombie, while the caster has none at all.
        assertEquals(6, zombie.method_6112(class_1294.field_5909)!!.method_5578())
        assertTrue(zombie.method_6059(class_1294.field_5913))
        assertFalse(player.method_6059(class_1294.field_5909))
    }

    @Test
    fun spongeFillsTheDoorwayWithWetSponges() {
        val f = altarWith(SpongeRitual)
        f.useSandshaper(f.player(class_1799(class_1802.field_8434, 24)))
        // The volume comes from getDoorwayVolume with the same world and centre the ritual uses.
        val (from, to) = NamelessAltarRitual.getDoorwayVolume(f.world, f.center)
        val states = net.minecraft.class_2338.method_10097(from, to).map { f.world.method_8320(it) }
        // Nine field_10562 and three air positions; any further positions in the volume hold other
        // blocks.
        assertEquals(9, states.count { it.method_27852(class_2246.field_10562) })
        assertEquals(12, states.count { it.method_27852(class_2246.field_10562) || it.method_26215() })
        // After placing the sponges the core goes on to CHARGING.
        assertEquals(State.CHARGING, f.coreState())
    }

    @Test
    fun magnetPullsFarItemsAndOrbsToTheAltar() {
        val f = altarWith(MagnetRitual)
        // Three item entities of five field_8407 each, some 135 blocks from the origin, and one
        // orb at (-110.5, 70, 3.5) on the other side.
        repeat(3) { f.world.method_8649(class_1542(f.world, 100.5, 65.0, 90.5, class_1799(class_1802.field_8407, 5))) }
        val orb = class_1303(class_1299.field_6044, f.world).also { it.method_5814(-110.5, 70.0, 3.5); f.world.method_8649(it) }
        f.useSandshaper(f.player(class_1799(class_1802.field_27063, 2)))
        // 3 × 5 = 15 items now lie at the position above the centre.
        assertEquals(15, f.items(f.center.method_10084(), class_1802.field_8407))
        // The orb is moved to within 0.01 of the centre of that same position.
        assertTrue(orb.method_19538().method_1022(f.center.method_10084().method_46558()) < 0.01)
        // four things came: no iron block back
        assertEquals(0, f.items(f.center.method_10084(), class_1802.field_8773))
    }

    @Test
    fun craftRitualsMakeTheirOutputAtTheTarget() {
        val f = altarWith(DesertSandRitual)
        // All 24 SALT_CRYSTALS are consumed for one DESERT_SAND item above the centre.
        val player = f.player(class_1799(ModBlocks.SALT_CRYSTALS.item, 24))
        f.useSandshaper(player)
        assertEquals(1, f.items(f.center.method_10084(), ModBlocks.DESERT_SAND.item))
        assertEquals(0, f.count(player, ModBlocks.SALT_CRYSTALS.item))

        // A second fixture g: 14 INFUSED_CONSTRUCT_PART turn the block at the centre itself into a
        // QUARTZ_CATALYST with NATURAL false.
        val g = altarWith(QuartzCatalystRitual)
        g.useSandshaper(g.player(class_1799(ModItems.INFUSED_CONSTRUCT_PART, 14)))
        val state = g.world.method_8320(g.center)
        assertTrue(state.method_27852(ModBlocks.QUARTZ_CATALYST.first))
        assertFalse(state.method_11654(QuartzCatalyst.NATURAL))
    }

    @Test
    fun skyDoomWithoutAStrongTargetRefundsTheCast() {
        val f = altarWith(SkydoomRitual)
        // The only mob is a single zombie, too weak a target for this ritual.
        f.spawn(class_1299.field_6051, 20.5, 0.5)
        f.useSandshaper(f.player(class_1799(ModItems.DESERT_FLOWER, 24)))
        // All 24 flowers come back at the centre together with three field_8494, and no marker is
        // left on the core entity.
        assertEquals(24, f.items(f.center, ModItems.DESERT_FLOWER))
        assertEquals(3, f.items(f.center, class_1802.field_8494))
        assertNull(f.coreEntity().ritualEffectMarker)
    }

    @Test
    fun lightMarkersPlaceTorchesOnDarkGround() {
        val f = altarWith(LightRitual)
        f.useSandshaper(f.player(class_1799(class_1802.field_28410, 18)))
        val markers = f.world.method_8390(RitualEffectMarker::class.java, class_238.method_30048(f.center.method_46558(), 400.0, 400.0, 400.0)) { true }
        // 18 field_28410 give 16 markers.
        assertEquals(16, markers.size)
        val marker = markers.first()
        // The ground is offset (-20, 5, -20) from the first marker and placed after the cast.
        val ground = marker.method_24515().method_10069(-20, 5, -20)
        f.set(ground, class_2246.field_10340.method_9564())
        // 121 ticks must be enough for that marker to place the torch and be removed.
        repeat(121) { if (!marker.method_31481()) marker.method_5773() }
        assertTrue(marker.method_31481())
        assertTrue(f.world.method_8320(ground.method_10084()).method_27852(class_2246.field_10336))
    }
}
