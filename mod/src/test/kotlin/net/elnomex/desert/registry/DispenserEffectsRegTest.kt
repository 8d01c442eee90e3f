/*
 * Runs each item's registered dispenser behaviour from class_2315.field_10919 against one
 * dispenser in the shared test world and checks the stack it returns and what appears in front.
 * The init block starts the game, lays field_10340 under x -1..3 at y 63 and places the dispenser;
 * every test then calls dispense, which wraps the dispenser in a class_2342 pointer and hands the
 * behaviour a fresh stack. The returned stack is what the dispenser keeps, so its count shows
 * whether the item was used up.
 */
package net.elnomex.desert.registry

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.elnomex.desert.entity.RollingCactusEntity
import net.elnomex.desert.libs.libnz.ext.entryCompat
import net.minecraft.class_1294
import net.minecraft.class_1309
import net.minecraft.class_1799
import net.minecraft.class_1935
import net.minecraft.class_2246
import net.minecraft.class_2315
import net.minecraft.class_2338
import net.minecraft.class_2342
import net.minecraft.class_2350
import net.minecraft.class_238
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

// A dispenser at (0, 64, 0) facing east fires: the behaviour registered for the item in DispenserBlock's map runs
class DispenserEffectsRegTest {
    private val world = TestGame.world()
    private val dispenser = class_2338(0, 64, 0)
    /**
     * The cell the dispenser faces, one step along x.
     */
    private val front = class_2338(1, 64, 0)

    init {
        TestGame.start()
        for (x in -1..3) world.method_8501(class_2338(x, 63, 0), class_2246.field_10340.method_9564())
        world.method_8501(dispenser, class_2246.field_10200.method_9564().method_11657(class_2315.field_10918, class_2350.field_11034))
    }

    private fun dispense(item: class_1935, count: Int = 1): class_1799 {
        val stack = class_1799(item, count)
        val pointer = class_2342(world, dispenser, world.method_8320(dispenser), null)
        // The !! throws when no behaviour is registered for the item, so a missing registration
        // fails the test here.
        return class_2315.field_10919[stack.method_7909()]!!.dispense(pointer, stack)
    }

    /**
     * Spawns a VENGEFUL_PIG_HUSK at the given x on y 64, z 0.5, the row the dispenser fires along.
     */
    private fun mobAt(x: Double): class_1309 =
        Desert.Entities.VENGEFUL_PIG_HUSK.method_5883(world)!!.also { it.method_5814(x, 64.0, 0.5); world.method_8649(it) }

    @Test
    fun glassShardsAndSaltCrystalsArePlacedInFront() {
        // Two shards in, one back: a single shard is placed in front.
        assertEquals(1, dispense(ModBlocks.GLASS_SHARDS.item, 2).method_7947())
        assertSame(ModBlocks.GLASS_SHARDS.block, world.method_8320(front).method_26204())

        // front is cleared first because the shards now fill it.
        world.method_8501(front, class_2246.field_10124.method_9564())
        assertEquals(0, dispense(ModBlocks.SALT_CRYSTALS.item).method_7947())
        assertSame(ModBlocks.SALT_CRYSTALS.block, world.method_8320(front).method_26204())
    }

    @Test
    fun rollingEssenceLaunchesARollingCactusUnlessAnEnchantedRoseSitsAbove() {
        // One essence is spent for a cactus flagged as projectile and moving towards positive x,
        // away from the dispenser.
        assertEquals(1, dispense(ModItems.ROLLING_ESSENCE, 2).method_7947())
        val cacti = world.method_8390(RollingCactusEntity::class.java, class_238(front).method_1014(1.0)) { true }
        assertEquals(1, cacti.size)
        assertTrue(cacti[0].isProjectile)
        assertTrue(cacti[0].method_18798().field_1352 > 0.0)

        // With ENCHANTED_SAND_ROSE above the dispenser both essences come back, and the box around
        // front then holds two cacti.
        world.method_8501(dispenser.method_10084(), ModBlocks.ENCHANTED_SAND_ROSE.method_9564())
        assertEquals(2, dispense(ModItems.ROLLING_ESSENCE, 2).method_7947())
        assertEquals(2, world.method_8390(RollingCactusEntity::class.java, class_238(front).method_1014(1.0)) { true }.size)
    }

    @Test
    fun bottomlessWaterBucketFillsTheBlockInFrontAndStaysFull() {
        // The returned stack is still the bottomless bucket at count 1, while front now holds
        // field_10382.
        val stack = dispense(ModItems.BOTTOMLESS_WATER_BUCKET)
        assertSame(class_2246.field_10382, world.method_8320(front).method_26204())
        assertSame(ModItems.BOTTOMLESS_WATER_BUCKET, stack.method_7909())
        assertEquals(1, stack.method_7947())
    }

    @Test
    fun scorpionTailEnvenomsTheFirstMobUpToTwoBlocksAheadAndIsUsedUp() {
        // The target stands at x 3.3, a little over two blocks past front at x 1.
        val target = mobAt(3.3)
        assertEquals(1, dispense(ModItems.SCORPION_TAIL, 2).method_7947())
        assertTrue(target.method_6059(class_1294.field_5920))

        // a scorpion is immune: the tail is kept
        target.method_31472()
        // The scorpion at x 1.5 is now the only mob ahead, since the first target was removed.
        Desert.Entities.SCORPION.method_5883(world)!!.also { it.method_5814(1.5, 64.0, 0.5); world.method_8649(it) }
        // Both tails come back.
        assertEquals(2, dispense(ModItems.SCORPION_TAIL, 2).method_7947())
    }

    @Test
    fun livingGlassShardGivesGlassShardsToTheMobAheadAndIsUsedUp() {
        // With no mob ahead the shard is kept.
        assertEquals(1, dispense(ModItems.LIVING_GLASS_SHARD).method_7947())

        // With a mob right in front the shard is spent and the mob gets the GLASS_SHARDS effect.
        val target = mobAt(1.5)
        assertEquals(0, dispense(ModItems.LIVING_GLASS_SHARD).method_7947())
        assertTrue(target.method_6059(Desert.ModEffects.GLASS_SHARDS.entryCompat))
    }

    @Test
    fun desertSandIsPlacedOnlyIntoAirOrReplaceable() {
        // Into air the orange sand goes in as its default state and the stack is emptied.
        assertEquals(0, dispense(ModBlocks.DESERT_SAND_ORANGE.item).method_7947())
        assertEquals(ModBlocks.DESERT_SAND_ORANGE.block.method_9564(), world.method_8320(front))

        // With field_10340 in front the red sand is kept and the stone stays.
        world.method_8501(front, class_2246.field_10340.method_9564())
        assertEquals(1, dispense(ModBlocks.DESERT_SAND_RED.item).method_7947())
        assertSame(class_2246.field_10340, world.method_8320(front).method_26204())
    }
}
