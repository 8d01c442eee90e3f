/*
 * Tests OverchargedCrystal together with its block entity and the rose block entity. The tests
 * cover random ticks that charge a crystal from a nearby rose and change digCredits on the rose at
 * creatorPos, an overcharged sand rose item used on a placed crystal to make a rose with
 * HYPERCHARGE 1, and the after-break event for a natural crystal. That event clears the spire
 * under the crystal, lowers its rose's counters and spawns a single OverchargedShockwave aimed at
 * the breaker. Crystals come from crystal(), and roses that crystals must find go through
 * placeRose.
 */
package net.elnomex.desert.block

import net.elnomex.desert.TestGame
import net.elnomex.desert.block_entity.OverchargedCrystalBlockEntity
import net.elnomex.desert.block_entity.OverchargedSandRoseBlockEntity
import net.elnomex.desert.entity.OverchargedShockwave
import net.elnomex.desert.registry.ModBlocks
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents
import net.minecraft.class_1268
import net.minecraft.class_1799
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3965
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class OverchargedCrystalTest {
    private val pos = class_2338(0, 64, 0)

    /**
     * HOSTILE is always off here, so only NATURAL differs between the crystals in these tests.
     */
    private fun crystal(natural: Boolean): class_2680 = ModBlocks.OVERCHARGED_CRYSTAL.defaultState
        .method_11657(OverchargedCrystal.NATURAL, natural).method_11657(OverchargedCrystal.HOSTILE, false)

    // a rose placed in the world gets its block marker, which is how crystals find roses
    private fun placeRose(world: class_3218, at: class_2338, natural: Boolean): OverchargedSandRoseBlockEntity {
        val state = ModBlocks.OVERCHARGED_SAND_ROSE.defaultState.method_11657(OverchargedSandRoseBlock.NATURAL, natural)
        world.method_8501(at, state)
        // method_9567 is called by hand with a null placer and class_1799.field_8037, because
        // method_8501 alone does not run it.
        state.method_26204().method_9567(world, at, state, null, class_1799.field_8037)
        // The cast fails the test at once if the rose has no block entity of this type.
        return world.method_8321(at) as OverchargedSandRoseBlockEntity
    }

    @Test
    fun aRoseNearbyChargesTheCrystalAndPaysItsCreatorDigCredits() {
        TestGame.start()
        val world = TestGame.world()
        placeRose(world, class_2338(30, 64, 0), natural = true)
        // the creator is far from the charging rose and has no marker of its own
        val creatorPos = class_2338(-200, 64, 0)
        world.method_8501(creatorPos, ModBlocks.OVERCHARGED_SAND_ROSE.defaultState)
        val creator = world.method_8321(creatorPos) as OverchargedSandRoseBlockEntity
        // The crystal is placed with NATURAL false. The next line points its creatorPos at the far
        // rose, and that rose is where digCredits are changed.
        world.method_8501(pos, crystal(natural = false))
        (world.method_8321(pos) as OverchargedCrystalBlockEntity).creatorPos = creatorPos
        // The same random is shared by both ticks below, so the second tick continues the sequence
        // that the first one started.
        val random = SeededRandom(3)

        world.method_8320(pos).method_26199(world, pos, random)
        assertEquals(1, world.method_8320(pos).method_11654(OverchargedCrystal.CHARGE))
        // After the first charge the creator's balance is -35, starting from whatever value a new
        // block entity holds.
        assertEquals(-35, creator.digCredits)

        // Starting at 36, the second charge leaves 38. The assertion message says this is a cap on
        // the credits.
        creator.digCredits = 36
        world.method_8320(pos).method_26199(world, pos, random)
        assertEquals(2, world.method_8320(pos).method_11654(OverchargedCrystal.CHARGE))
        assertEquals(38, creator.digCredits, "credits are capped")
    }

    @Test
    fun anOverchargedSandRoseUsedOnAPlacedCrystalMakesAHyperchargedRose() {
        TestGame.start()
        val world = TestGame.world()
        val player = class_3222().also { it.method_48105(world, 2.5, 64.0, 0.5, setOf(), 0f, 0f) }
        // The stack holds 2, so a consumed rose shows as the count dropping to 1.
        player.method_6122(class_1268.field_5808, class_1799(ModBlocks.OVERCHARGED_SAND_ROSE.item, 2))
        val hit = class_3965(pos.method_46558(), class_2350.field_11036, pos, false)
        val use = { ModBlocks.OVERCHARGED_CRYSTAL.block.method_55765(player.method_6047(), world.method_8320(pos), world, pos, player, class_1268.field_5808, hit) }

        world.method_8501(pos, crystal(natural = true))
        // On a NATURAL crystal the item does nothing: the block stays a crystal and no rose is
        // taken.
        use()
        assertSame(ModBlocks.OVERCHARGED_CRYSTAL.block, world.method_8320(pos).method_26204())
        assertEquals(2, player.method_6047().method_7947())

        world.method_8501(pos, crystal(natural = false))
        // On a placed crystal the same use replaces the block with a rose that has HYPERCHARGE 1
        // and NATURAL false, and uses up one item.
        use()
        val rose = world.method_8320(pos)
        assertSame(ModBlocks.OVERCHARGED_SAND_ROSE.block, rose.method_26204())
        assertEquals(1, rose.method_11654(OverchargedSandRoseBlock.HYPERCHARGE))
        assertFalse(rose.method_11654(OverchargedSandRoseBlock.NATURAL))
        assertEquals(1, player.method_6047().method_7947())
    }

    @Test
    fun breakingANaturalCrystalClearsItsSpireCoolsItsRoseAndSendsAShockwave() {
        TestGame.start()
        val world = TestGame.world()
        val roseBe = placeRose(world, class_2338(0, 64, 0), natural = true)
        // The rose starts with 5 protective crystals, so the decrease to 4 below shows that only
        // this one crystal was counted off.
        roseBe.nearbyProtectiveCrystals = 5
        val top = class_2338(20, 68, 0)
        // A spire of four OVERCHARGED_CRYSTALS_BLOCK at x 20, y 64 to 67, sits right under the
        // crystal at y 68.
        for (y in 64..67) world.method_8501(class_2338(20, y, 0), ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState)
        val state = crystal(natural = true)
        world.method_8501(top, state)
        val be = world.method_8321(top) as OverchargedCrystalBlockEntity
        be.creatorPos = class_2338(0, 64, 0)
        // A field_10340 block is put at (24, 63, 0), just below where the player is placed on the
        // next line.
        world.method_8501(class_2338(24, 63, 0), class_2246.field_10340.method_9564())
        val player = class_3222().also { it.method_48105(world, 24.5, 64.0, 0.5, setOf(), 0f, 0f) }

        // The position is cleared first and the AFTER event is fired by hand with the crystal's
        // former state and block entity, so the handler works only from what the event passes in.
        world.method_8501(top, class_2246.field_10124.method_9564())
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, top, state, be)

        // All four spire blocks below the broken crystal must be empty.
        assertTrue((64..67).all { world.method_8320(class_2338(20, it, 0)).method_26215() })
        assertEquals(4, roseBe.nearbyProtectiveCrystals)
        // The rose's spawnCrystalCooldown is set to 1200 when its crystal is broken.
        assertEquals(1200, roseBe.spawnCrystalCooldown)
        // The box is wide enough to hold the whole scene, so exactly one shockwave in the world is
        // expected, and it targets the player who broke the crystal.
        val shock = world.method_8390(OverchargedShockwave::class.java, class_238(-200.0, -100.0, -200.0, 200.0, 300.0, 200.0)) { true }
        assertEquals(1, shock.size)
        assertSame(player, shock[0].target)
    }
}
