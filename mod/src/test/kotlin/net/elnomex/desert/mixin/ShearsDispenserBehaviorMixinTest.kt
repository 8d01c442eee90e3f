package net.elnomex.desert.mixin

import net.elnomex.desert.TestGame
import net.elnomex.desert.block.JujubierLeaves
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.minecraft.class_1542
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_3218
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable

class ShearsDispenserBehaviorMixinTest {
    // The dispensed shears' tryShearBlock starts with the mixin's handler; a set return value skips vanilla's
    private fun tryShearBlock(world: class_3218, pos: class_2338): CallbackInfoReturnable<Boolean> =
        CallbackInfoReturnable<Boolean>("tryShearBlock", true).also {
            ShearsDispenserBehaviorMixin::class.java
                .getDeclaredMethod("tryShearBlock", class_3218::class.java, class_2338::class.java, CallbackInfoReturnable::class.java)
                .apply { isAccessible = true }
                .invoke(null, world, pos, it)
        }

    @Test
    fun dispensedShearsHarvestFruitingJujubierLeavesOnly() {
        TestGame.start()
        val world = TestGame.world()
        val leaves = class_2338(0, 70, 0)
        val stone = class_2338(4, 70, 0)
        world.method_8501(leaves, ModBlocks.JUJUBIER_LEAVES.defaultState.method_11657(JujubierLeaves.AGE, 3))
        world.method_8501(stone, class_2246.field_10340.method_9564())

        val harvested = tryShearBlock(world, leaves)
        assertTrue(harvested.isCancelled)
        assertEquals(true, harvested.returnValue)
        assertEquals(4, world.method_8320(leaves).method_11654(JujubierLeaves.AGE))
        val box = class_238(-2.0, 68.0, -2.0, 3.0, 73.0, 3.0)
        assertTrue(world.method_8390(class_1542::class.java, box) { it.method_6983().method_31574(ModItems.JUJUBE) }.isNotEmpty())

        assertFalse(tryShearBlock(world, stone).isCancelled)
        assertFalse(tryShearBlock(world, leaves).isCancelled)
    }
}
