/*
 * Checks BOTTOMLESS_WATER_BUCKET used twice on the floor below the player. The first use puts
 * field_10382 in the cell above the floor, and the second takes it away. Both times method_5467
 * gives field_5812 and the bucket is still in the main hand.
 */
package net.elnomex.desert.item

import net.elnomex.desert.registry.ModItems
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1799
import net.minecraft.class_2246
import net.minecraft.class_2338
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BottomlessWaterBucketTest {
    @Test
    fun placesWaterThenTakesItBackWithoutEmptying() {
        val world = ItemScene.world()
        // looking straight down at the floor
        val player = ItemScene.player(world, pitch = 90f, held = class_1799(ModItems.BOTTOMLESS_WATER_BUCKET))
        // The cell above the floor that ItemScene lays at y 0, which is the one the player stands
        // in.
        val above = class_2338(0, 1, 0)

        val placed = ModItems.BOTTOMLESS_WATER_BUCKET.method_7836(world, player, class_1268.field_5808)
        assertEquals(class_1269.field_5812, placed.method_5467())
        assertTrue(world.method_8320(above).method_27852(class_2246.field_10382))
        assertTrue(player.method_6047().method_31574(ModItems.BOTTOMLESS_WATER_BUCKET))

        // The second use comes from the same spot and pitch, so it aims at the water just placed.
        val taken = ModItems.BOTTOMLESS_WATER_BUCKET.method_7836(world, player, class_1268.field_5808)
        assertEquals(class_1269.field_5812, taken.method_5467())
        assertTrue(world.method_8320(above).method_26215())
        assertTrue(player.method_6047().method_31574(ModItems.BOTTOMLESS_WATER_BUCKET))
    }
}
