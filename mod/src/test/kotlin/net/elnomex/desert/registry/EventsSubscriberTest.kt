/*
 * Fires the Fabric event invokers directly against the shared test world and checks what the mod's
 * handlers do: gust cleanup and player effects on START_WORLD_TICK, protection and side effects on
 * PlayerBlockBreakEvents, and husks raised when items despawn. Players come from player(), which
 * places a new class_3222 at (0.5, 64, 0.5) and sets its creative flag. tickTo advances the world
 * clock while firing the tick event, whereas the player tests fire the event alone and leave the
 * clock where it is. husks collects the VengefulHuskEntity mobs in a large box around the origin.
 */
package net.elnomex.desert.registry

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.elnomex.desert.contains
import net.elnomex.desert.block.GlazedSandBlock
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.entity.RollingCactusEntity
import net.elnomex.desert.entity.vengeful_husks.VengefulHuskBase
import net.elnomex.desert.libs.libnz.ext.entryCompat
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents
import net.minecraft.class_1309
import net.minecraft.class_1542
import net.minecraft.class_1799
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_3218
import net.minecraft.class_3222
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

// The handlers EventsSubscriber.init() (and Desert's per-second player tick) registered on the Fabric events
class EventsSubscriberTest {
    private val world = TestGame.world()

    /**
     * field_7477 on method_31549 is the flag the tests toggle for creative; the break and tick
     * handlers treat those players differently.
     */
    private fun player(creative: Boolean = false) = class_3222().also {
        it.method_48105(world, 0.5, 64.0, 0.5, setOf(), 0f, 0f)
        it.method_31549().field_7477 = creative
    }

    // the server fires START_WORLD_TICK at the head of every world tick
    private fun tickTo(time: Long) {
        // Loops until method_8510 reaches time, running method_18765 once per pass, so the loop
        // ends only because that call moves the clock on.
        while (world.method_8510() < time) {
            world.method_18765 { true }
            ServerTickEvents.START_WORLD_TICK.invoker().onStartTick(world)
        }
    }

    /**
     * The box spans -100..100 on x and z and -100..200 on y, well beyond where the tests spawn.
     */
    private fun husks(w: class_3218) = w.method_8390(class_1309::class.java, class_238(-100.0, -100.0, -100.0, 100.0, 200.0, 100.0)) {
        it is VengefulHuskBase.VengefulHuskEntity
    }

    @Test
    fun obsoleteGustsAreKilledOnTheNext1800thTick() {
        val old = Desert.Entities.GUST.method_5883(world)!!.also { world.method_8649(it) }
        // 5400 is a multiple of 1800, so a check runs here, yet the gust is not old enough to go.
        tickTo(5400)
        assertTrue(old.method_5805(), "5400 ticks old: not obsolete yet")
        tickTo(7000)
        val young = Desert.Entities.GUST.method_5883(world)!!.also { world.method_8649(it) }
        // No check runs between 7000 and 7199, so old survives although it is now well past 5400
        // ticks.
        tickTo(7199)
        assertTrue(old.method_5805(), "only every 1800 ticks")
        // At 7200 = 4 × 1800 the check removes old, while young, spawned at 7000, stays.
        tickTo(7200)
        assertFalse(old.method_5805())
        assertTrue(young.method_5805())
    }

    @Test
    fun protectedNaturalRoseCannotBeBrokenInSurvival() {
        val pos = class_2338(0, 64, 0)
        // A natural rose with HYPERCHARGE 2 and HELLCHARGE 1.
        val rose = ModBlocks.OVERCHARGED_SAND_ROSE.defaultState
            .method_11657(OverchargedSandRoseBlock.NATURAL, true)
            .method_11657(OverchargedSandRoseBlock.HYPERCHARGE, 2)
            .method_11657(OverchargedSandRoseBlock.HELLCHARGE, 1)
        world.method_8501(pos, rose)
        val before = PlayerBlockBreakEvents.BEFORE.invoker()

        // BEFORE returns false, cancelling the break, for a survival player and true for a
        // creative one.
        assertFalse(before.beforeBlockBreak(world, player(), pos, rose, null))
        assertTrue(before.beforeBlockBreak(world, player(creative = true), pos, rose, null))
        // a placed (not natural) rose is never protected
        val placed = rose.method_11657(OverchargedSandRoseBlock.NATURAL, false)
        world.method_8501(pos, placed)
        assertTrue(before.beforeBlockBreak(world, player(), pos, placed, null))
    }

    @Test
    fun breakingANaturalRoseShattersItsNaturalGlazedSand() {
        val pos = class_2338(0, 64, 0)
        val glazed = ModBlocks.GLAZED_SAND.defaultState
        // shell is natural glazed sand near the rose, placed is not natural, and far is natural
        // but 12 blocks off on x.
        val shell = class_2338(3, 62, -2)
        val placed = class_2338(-3, 64, 1)
        val far = class_2338(12, 64, 0)
        world.method_8501(shell, glazed.method_11657(GlazedSandBlock.NATURAL, true))
        world.method_8501(placed, glazed.method_11657(GlazedSandBlock.NATURAL, false))
        world.method_8501(far, glazed.method_11657(GlazedSandBlock.NATURAL, true))
        val rose = ModBlocks.OVERCHARGED_SAND_ROSE.defaultState.method_11657(OverchargedSandRoseBlock.NATURAL, true)

        // AFTER is fired as if a survival player had broken the rose at pos.
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player(), pos, rose, null)

        // Only shell turns to air; the non-natural and the far blocks keep their glazed sand.
        assertTrue(world.method_8320(shell).method_26215())
        assertSame(ModBlocks.GLAZED_SAND.block, world.method_8320(placed).method_26204())
        assertSame(ModBlocks.GLAZED_SAND.block, world.method_8320(far).method_26204())
    }

    @Test
    fun breakingATaggedBlockAngersNearbyRollingCacti() {
        val cactus = Desert.Entities.ROLLING_CACTUS.method_5883(world)!!.also { it.method_5814(10.5, 64.0, 0.5); world.method_8649(it) }
        val breaker = player()
        val after = PlayerBlockBreakEvents.AFTER.invoker()

        // Breaking field_10340 leaves the cactus with no method_6065 target.
        after.afterBlockBreak(world, breaker, class_2338(1, 64, 0), class_2246.field_10340.method_9564(), null)
        assertNull(cactus.method_6065())
        // A creative breaker does not anger the cactus, even with field_10029.
        after.afterBlockBreak(world, player(creative = true), class_2338(1, 64, 0), class_2246.field_10029.method_9564(), null)
        assertNull(cactus.method_6065())
        after.afterBlockBreak(world, breaker, class_2338(1, 64, 0), class_2246.field_10029.method_9564(), null)
        // Only a survival break of field_10029 makes the breaker the method_6065 of the cactus,
        // about 9.5 blocks from the broken block.
        assertSame(breaker, cactus.method_6065())
    }

    // an item lying for five minutes despawns: the ItemDespawnMixin fires ItemDespawnEvent just before
    private fun despawn(stack: class_1799) = class_1542(world, 0.5, 64.0, 0.5, stack).also { world.method_8649(it); repeat(6000) { _ -> it.method_5773() } }

    @Test
    fun despawningCrystallizedTearRaisesUpToThreeVengefulHusks() {
        // despawn ticks each item 6000 times, that is 5 minutes × 60 seconds × 20 ticks; forty
        // plain field_10102 despawns are all removed and raise no husk.
        repeat(40) { assertTrue(despawn(class_1799(class_2246.field_10102)).method_31481()) }
        assertTrue(husks(world).isEmpty())

        // 85 % a despawn: 40 despawns raise at least one husk but never more than three around
        repeat(40) { despawn(class_1799(ModItems.CRYSTALLIZED_TEAR)) }
        // Forty tear despawns leave exactly three husks, the cap, not one for each despawn.
        val raised = husks(world)
        assertEquals(3, raised.size)
        raised.forEach { assertTrue(it.method_5864() == Desert.Entities.VENGEFUL_PIG_HUSK || it.method_5864() == Desert.Entities.VENGEFUL_CHICKEN_HUSK) }
    }

    @Test
    fun hellEmbersInTheInventoryKeepPersistentFireOnSurvivalPlayers() {
        // Three players: survival with HELL_EMBERS, creative with HELL_EMBERS, and survival with
        // an empty inventory.
        val survivor = player().also { it.method_31548().method_7394(class_1799(ModItems.HELL_EMBERS)) }
        val creative = player(creative = true).also { it.method_31548().method_7394(class_1799(ModItems.HELL_EMBERS)) }
        val empty = player()
        // One event call with the world clock left as it is must be enough to apply the effect.
        ServerTickEvents.START_WORLD_TICK.invoker().onStartTick(world)
        assertTrue(survivor.method_6059(Desert.ModEffects.PERSITENT_FIRE.entryCompat))
        assertFalse(creative.method_6059(Desert.ModEffects.PERSITENT_FIRE.entryCompat))
        assertFalse(empty.method_6059(Desert.ModEffects.PERSITENT_FIRE.entryCompat))
    }

    @Test
    fun carriedCrystallizedTearEventuallyShattersAndHurts() {
        val carrier = player().also { it.method_31548().method_7394(class_1799(ModItems.CRYSTALLIZED_TEAR)) }
        val health = carrier.method_6032()
        // 2.5 % a second on every third second; the world clock stays on a second boundary
        var tries = 0
        // tries++ < 2000 caps the loop at 2000 calls; at 2.5 % per call, missing all of them has
        // probability 0.975^2000, about 1e-22.
        while (carrier.method_31548().contains(ModItems.CRYSTALLIZED_TEAR) && tries++ < 2000)
            ServerTickEvents.START_WORLD_TICK.invoker().onStartTick(world)
        assertFalse(carrier.method_31548().contains(ModItems.CRYSTALLIZED_TEAR))
        // The shattering tear takes exactly 3 health.
        assertEquals(health - 3f, carrier.method_6032())
    }
}
