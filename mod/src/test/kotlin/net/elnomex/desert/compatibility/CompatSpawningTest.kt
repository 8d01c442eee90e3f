/*
 * Fills a flat square of one ground block from 55 to 145 on x and z at y 63. It then calls
 * CompatSpawning.runEntry once with the rabbit entry from CompatSpawning.ANIMALS and counts the
 * rabbits that result. Config.RabbitSpawnDensityModifier steers the entry; each test sets it, and
 * reset() puts it back to 1 afterwards. On sand at density 4, two rabbits appear on one block.
 * Salt, dirt or density 0 give null and no rabbits.
 */
package net.elnomex.desert.compatibility

import net.elnomex.desert.TestGame
import net.elnomex.desert.config.Config
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_1299
import net.minecraft.class_1463
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2680
import net.minecraft.class_3218
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

// M8: other mods' (and vanilla) desert mobs, spawned around desert sand as its general tick does
class CompatSpawningTest {
    /**
     * pos at 100,63,100 is the centre of the ground square, 45 blocks from each edge.
     */
    private val pos = class_2338(100, 63, 100)

    // a flat ground wider than the spawn box (rabbit radius 150 at the densest setting 4: +-37 blocks)
    private fun world(ground: class_2680): class_3218 {
        TestGame.start()
        val world = TestGame.world()
        // The ground spans 55 to 145 on x and z, 45 blocks on each side of pos, which is wider
        // than the +-37 spread noted above.
        class_2338.method_10097(class_2338(55, 63, 55), class_2338(145, 63, 145)).forEach { world.method_8501(it, ground) }
        return world
    }

    /**
     * Searches a 200-block cube from the origin, which holds the whole ground square.
     */
    private fun rabbits(world: class_3218) = world.method_8390(class_1463::class.java, class_238(0.0, 0.0, 0.0, 200.0, 200.0, 200.0)) { true }

    private fun rabbitEntry(): CompatSpawning.EntitySpawnEntry<class_1299<*>> {
        // init() runs before ANIMALS is read, and single() fails unless exactly one entry has
        // entityType field_6140.
        CompatSpawning.init()
        return CompatSpawning.ANIMALS.single { it.entityType == class_1299.field_6140 }
    }

    @AfterEach
    fun reset() {
        // Config is shared between tests, so the density goes back to 1 after each one.
        Config.RabbitSpawnDensityModifier = 1f
    }

    @Test
    fun rabbitsSpawnInPairsAndNoMonsterWithoutItsMod() {
        Config.RabbitSpawnDensityModifier = 4f
        val world = world(class_2246.field_10102.method_9564())

        val mob = CompatSpawning.runEntry(world, pos, false, rabbitEntry())

        // runEntry returns the spawned mob. Both rabbits must share its block position, so the
        // pair spawns on one spot.
        assertSame(class_1299.field_6140, mob!!.method_5864())
        assertEquals(2, rabbits(world).size)
        assertTrue(rabbits(world).all { it.method_24515() == mob.method_24515() })
        // MONSTERS stays empty because no other mod is loaded.
        assertTrue(CompatSpawning.MONSTERS.isEmpty())
    }

    @Test
    fun noAnimalOnSaltOrDirtNorAtZeroDensity() {
        // The entry is fetched once and reused for both grounds and for the zero-density case.
        val entry = rabbitEntry()
        Config.RabbitSpawnDensityModifier = 4f
        for (ground in listOf(ModBlocks.SALT_BLOCK.defaultState, class_2246.field_10566.method_9564())) {
            val world = world(ground)
            assertNull(CompatSpawning.runEntry(world, pos, false, entry))
            assertTrue(rabbits(world).isEmpty())
        }
        // Back on sand but at density 0, the result is null with no rabbits, so density alone
        // blocks the spawn.
        Config.RabbitSpawnDensityModifier = 0f
        val sand = world(class_2246.field_10102.method_9564())
        assertNull(CompatSpawning.runEntry(sand, pos, false, entry))
        assertTrue(rabbits(sand).isEmpty())
    }
}
