/*
 * Drives NamelessAltarCore through AltarFixture, which builds an altar around f.core in a chosen
 * State, changes single blocks with set and reports coreState. Each test acts on the core by using
 * a sandshaper, using an item, or running random ticks, and then reads the state back. The tests
 * cover waking and charging, a single boost from an infused construct part, broken altars, hint
 * messages for invalid layouts, a second core nearby, the aura turning mobs, and a block entity
 * that reads its saved ritual marker before it has a world.
 */
package net.elnomex.desert.block

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.elnomex.desert.block.NamelessAltarCore.State
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.nameless_altar.AltarFixture
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.minecraft.class_1268
import net.minecraft.class_1299
import net.minecraft.class_1799
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2487
import net.minecraft.class_2512
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3965
import net.minecraft.class_6575
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class NamelessAltarCoreTest {
    /**
     * Each call builds its own class_6575 from the seed, so a test sees the same sequence every
     * run. The core's state is read again on every tick, so a state change partway through is
     * picked up by the next tick.
     */
    private fun AltarFixture.randomTicks(n: Int, seed: Long = 7L) {
        val random = class_6575(seed)
        repeat(n) { world.method_8320(core).method_26199(world, core, random) }
    }

    // a player that keeps the action-bar messages the game shows it
    private class Viewer : class_3222() {
        val messages = mutableListOf<String>()
        /**
         * The tests compare these strings with translation keys such as
         * block.desert.nameless_altar_core.msg_invalid_altar, and always read the last one
         * recorded.
         */
        override fun method_7353(message: class_2561, overlay: Boolean) {
            messages += message.string
        }
    }

    /**
     * The cast only works if player hands back the same Viewer it was given.
     */
    private fun AltarFixture.viewer() = player(player = Viewer()) as Viewer

    @Test
    fun sandshaperWakesACompleteAltarAndRandomTicksChargeItToActive() {
        val f = AltarFixture()
        // built block by block, the altar is recognised through the shipped desert:nameless_altar_min
        f.buildAltar(State.DISABLED)
        f.useSandshaper(f.player())
        assertEquals(State.CHARGING, f.coreState())
        // With seed 7, 200 ticks are enough to go from CHARGING to ACTIVE. A lower count or
        // another seed could leave the core still charging.
        f.randomTicks(200)
        assertEquals(State.ACTIVE, f.coreState())
    }

    @Test
    fun infusedConstructPartOnAChargingCoreBoostsItOnceAndIsConsumed() {
        val f = AltarFixture()
        f.buildAltar(State.CHARGING)
        val player = f.player()
        // The stack holds 2, so the checks can tell one item used from none used: 2 becomes 1
        // after the first use and must stay at 1 after the second.
        player.method_6122(class_1268.field_5808, class_1799(ModItems.INFUSED_CONSTRUCT_PART, 2))
        val hit = class_3965(f.core.method_46558(), class_2350.field_11036, f.core, false)
        // The lambda reads the core state again each time, so the second call sees CHARGING2 and
        // must neither boost the core again nor take another item.
        val use = { ModBlocks.NAMELESS_ALTAR_CORE.first.method_55765(player.method_6047(), f.world.method_8320(f.core), f.world, f.core, player, class_1268.field_5808, hit) }
        use()
        assertEquals(State.CHARGING2, f.coreState())
        assertEquals(1, player.method_6047().method_7947())
        use()
        assertEquals(State.CHARGING2, f.coreState())
        assertEquals(1, player.method_6047().method_7947())
    }

    @Test
    fun brokenAltarDisablesTheCoreAndKeepsItsCharge() {
        val f = AltarFixture()
        f.buildAltar(State.ACTIVE)
        f.set(f.core.method_10086(6), class_2246.field_10124.method_9564())
        f.randomTicks(1)
        assertEquals(State.DISABLED_CHARGED, f.coreState())
        f.set(f.core.method_10086(6), ModBlocks.ENCHANTED_SAND_ROSE.method_9564())
        // Once the rose is back, the sandshaper returns the core straight to ACTIVE and skips
        // CHARGING, because the charge was kept in DISABLED_CHARGED.
        f.useSandshaper(f.player())
        assertEquals(State.ACTIVE, f.coreState())

        val g = AltarFixture()
        // In contrast, a core broken while still in CHARGING2 falls to plain DISABLED, so the
        // charge it gained while charging is lost.
        g.buildAltar(State.CHARGING2)
        g.set(g.core.method_10089(2), class_2246.field_10124.method_9564())
        g.randomTicks(1)
        assertEquals(State.DISABLED, g.coreState())
    }

    @Test
    fun sandshaperOnAnInvalidAltarHintsWhatIsMissing() {
        val f = AltarFixture()
        f.buildAltar(State.DISABLED)
        // Each hint uses a fresh Viewer, so last() is always the message from this use of the
        // sandshaper.
        fun hint(): String {
            val v = f.viewer()
            f.useSandshaper(v)
            return v.messages.last()
        }
        // the hints pass, but desert:nameless_altar_min also holds the corners of the core's layer
        f.set(f.core.method_10069(1, 0, 1), class_2246.field_10124.method_9564())
        // Each later set adds a fault while keeping the earlier ones. The expected message moves
        // from the generic one to no_sand_rose, then frame, misplaced_pillars and pyramid, so each
        // newly added fault is reported ahead of those already present.
        assertEquals("block.desert.nameless_altar_core.msg_invalid_altar", hint())
        f.set(f.core.method_10086(6), class_2246.field_10124.method_9564())
        assertEquals("block.desert.nameless_altar_core.msg_invalid_altar_hint_no_sand_rose", hint())
        f.set(f.core.method_10069(2, 5, 0), class_2246.field_10124.method_9564())
        assertEquals("block.desert.nameless_altar_core.msg_invalid_altar_hint_frame", hint())
        f.set(f.core.method_10088(2), class_2246.field_10124.method_9564())
        assertEquals("block.desert.nameless_altar_core.msg_invalid_altar_hint_misplaced_pillars", hint())
        f.set(f.core.method_10069(2, -1, 2), class_2246.field_10340.method_9564())
        assertEquals("block.desert.nameless_altar_core.msg_invalid_altar_hint_pyramid", hint())
        // No invalid layout wakes the core, even though the sandshaper was used five times.
        assertEquals(State.DISABLED, f.coreState())
    }

    @Test
    fun secondAltarNearbyKeepsTheNewOneDisabled() {
        val f = AltarFixture()
        f.buildAltar(State.ACTIVE)
        // A second core in DISABLED is placed 40 blocks away on x, and the core at f.core is then
        // reset to the default state. The reset core is the new altar, and the one at 40 counts as
        // nearby.
        f.set(class_2338(40, 64, 0), ModBlocks.NAMELESS_ALTAR_CORE.defaultState.method_11657(NamelessAltarCore.STATE, State.DISABLED))
        f.set(f.core, ModBlocks.NAMELESS_ALTAR_CORE.defaultState)
        val v = f.viewer()
        f.useSandshaper(v)
        assertEquals(State.DISABLED, f.coreState())
        assertEquals("block.desert.nameless_altar_core.msg_altar_nearby", v.messages.last())
    }

    @Test
    fun auraTurnsNearbyMobsToFaceTheAltar() {
        val f = AltarFixture()
        f.buildAltar(State.ACTIVE)
        val zombie = f.spawn(class_1299.field_6051, 20.5, 0.5)
        // One zombie is 20 blocks from the core on x and the other is 120 blocks away, so the test
        // bounds the aura's reach from both sides.
        val far = f.spawn(class_1299.field_6051, 120.5, 0.5)
        f.randomTicks(40)
        // the altar lies to the west (-x): yaw 90
        assertEquals(90f, zombie.method_36454(), 0.01f)
        // The far zombie keeps yaw 0, the value it was spawned with, so 120 blocks lies outside
        // the aura.
        assertEquals(0f, far.method_36454())
    }

    @Test
    fun aCoreLoadedBeforeItHasAWorldKeepsAndFindsItsRitualMarker() {
        TestGame.start()
        val world = TestGame.world()
        // The marker is created and added to the world first, so that tickServer can later find it
        // there by its id.
        val marker = Desert.Entities.RITUAL_MARKER.method_5883(world)!!.also { world.method_8649(it) }
        // The saved compound holds only the marker's method_5667 value, written by
        // class_2512.method_25929 under the key ritual_marker.
        val saved = class_2487().also { it.method_10566("ritual_marker", class_2512.method_25929(marker.method_5667())) }
        // a chunk load reads the block entity before it is given its world
        val core = NamelessAltarCoreBlockEntity(class_2338(0, 64, 0), ModBlocks.NAMELESS_ALTAR_CORE.defaultState)
        core.readNbtCompat(saved, null)
        // With no world yet the marker can't be resolved, but writing must still put out the key,
        // so that a save made before the first tick keeps the link.
        assertTrue(class_2487().also { core.writeNbtCompat(it, null) }.method_10545("ritual_marker"))
        core.tickServer(world)
        // assertSame checks that the stored id was resolved to the same entity instance that was
        // added to the world, not to an equal copy.
        assertSame(marker, core.ritualEffectMarker)
    }
}
