/*
 * Binds dispense behaviors to the mod's items with class_2315.method_10009. Each behavior is a
 * lambda that takes the pointer and the stack and returns the stack. Every behavior reads the
 * facing from the pointer's comp_1969 state and acts one block ahead of comp_1968 in that
 * direction. The scorpion tail and living glass shard behaviors use findInFront to pick their
 * target, and the three desert sand items share one class_2357 instance. A stack that shrinks
 * loses one item, and only after its behavior took effect.
 */
package net.elnomex.desert.registry

import kotlin.math.atan2

import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1293
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1747
import net.minecraft.class_1799
import net.minecraft.class_2315
import net.minecraft.class_2338
import net.minecraft.class_2342
import net.minecraft.class_2350
import net.minecraft.class_2357
import net.minecraft.class_243
import net.minecraft.class_2970
import net.minecraft.class_3218
import net.minecraft.class_3730
import net.elnomex.desert.Desert
import net.elnomex.desert.libs.libnz.ext.entryCompat
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.utils.UtilsDesert

object DispenserEffectsReg {

    /**
     * Searches the box one block ahead first and two blocks ahead only if that finds nothing, each
     * box built by UtilsDesert.boxOf with 1.0. Returns the first accepted entity, or null when
     * both searches come up empty.
     */
    fun findInFront(world: class_3218, origin: class_2338, dir: class_2350): class_1309? {
        // An entity is accepted when method_36608 is true, unless it is a class_1657 whose
        // method_7337 is true.
        val pred: (class_1309) -> Boolean = { e -> e.method_36608() && (e !is class_1657 || !e.method_7337()) }
        return world.method_8390(class_1309::class.java, UtilsDesert.boxOf(origin.method_10093(dir), 1.0)) { pred(it) }.firstOrNull()
            ?: world.method_8390(class_1309::class.java, UtilsDesert.boxOf(origin.method_10079(dir, 2), 1.0)) { pred(it) }
                .firstOrNull()
    }

    fun register() {
        class_2315.method_10009(ModBlocks.GLASS_SHARDS.item, class_2970())
        class_2315.method_10009(ModBlocks.SALT_CRYSTALS.item, class_2970())

        class_2315.method_10009(ModItems.ROLLING_ESSENCE.method_8389()) { pointer: class_2342, itemStack: class_1799 ->
            val direction = pointer.comp_1969().method_11654(class_2315.field_10918)
            val cactus = Desert.Entities.ROLLING_CACTUS.method_47821(
                pointer.comp_1967(),
                pointer.comp_1968().method_10093(direction),
                class_3730.field_16470
            )
            if (cactus != null) {
                var velocity = class_243(direction.method_23955())
                cactus.isProjectile = true
                // atan2(field_1350, field_1352) in degrees minus 90 gives the value for
                // method_36456; for field_1350 = 0 and field_1352 = 1, atan2 is 0, so the result
                // is -90.
                cactus.method_36456((atan2(velocity.field_1350, velocity.field_1352) * 180.0 / Math.PI).toFloat() - 90f)
                cactus.method_18799(velocity)
                cactus.field_6007 = true
                // The stack keeps its item when the block at comp_1968().method_10084() is
                // ENCHANTED_SAND_ROSE; otherwise one item is used per spawned cactus.
                if (!pointer.comp_1967().method_8320(pointer.comp_1968().method_10084())
                        .method_27852(ModBlocks.ENCHANTED_SAND_ROSE)) itemStack.method_7934(1)
            }
            itemStack
        }
        class_2315.method_10009(ModItems.BOTTOMLESS_WATER_BUCKET.method_8389()) { pointer, itemStack ->
            val direction = pointer.comp_1969().method_11654(class_2315.field_10918)
            val wpos = pointer.comp_1968().method_10093(direction)
            ModItems.BOTTOMLESS_WATER_BUCKET.addWaterAt(pointer.comp_1967(), wpos)
            // The stack is returned unchanged, so this item is never used up by dispensing.
            itemStack
        }

        class_2315.method_10009(ModItems.SCORPION_TAIL.method_8389()) { pointer, itemStack ->
            val direction = pointer.comp_1969().method_11654(class_2315.field_10918)

            val target = findInFront(pointer.comp_1967(), pointer.comp_1968(), direction)
            if (target != null) {
                // null stands where a user would be passed, and the stack shrinks only when the
                // result equals class_1269.field_5812.
                if (ModItems.SCORPION_TAIL.method_7847(
                        itemStack,
                        null,
                        target,
                        class_1268.field_5808
                    ) == class_1269.field_5812
                ) itemStack.method_7934(1)
            }
            itemStack
        }

        class_2315.method_10009(ModItems.LIVING_GLASS_SHARD.method_8389()) { pointer, itemStack ->
            val direction = pointer.comp_1969().method_11654(class_2315.field_10918)

            val target = findInFront(pointer.comp_1967(), pointer.comp_1968(), direction)
            // Applies the effect for 40 seconds converted to ticks, and uses up an item only if
            // method_6092 returns true.
            if (target != null) if (target.method_6092(class_1293(Desert.ModEffects.GLASS_SHARDS.entryCompat, 40.secondsToTicks()))) itemStack.method_7934(1)
            itemStack
        }

        val desertSandB = class_2357 { pointer, itemStack ->
            val pos = pointer.comp_1968()
                .method_10093(pointer.comp_1969().method_11654(class_2315.field_10918))
            if (pointer.comp_1967().isAirOrReplace(pos)) {
                // The cast throws ClassCastException for any item that is not a class_1747.
                val item = (itemStack.method_7909() as class_1747)
                // Places the default state of the item's block.
                pointer.comp_1967().method_8501(pos, item.method_7711().method_9564())
                itemStack.method_7934(1)
            }
            itemStack
        }

        // The same behavior instance serves all three sand items.
        class_2315.method_10009(ModBlocks.DESERT_SAND.item, desertSandB)
        class_2315.method_10009(ModBlocks.DESERT_SAND_ORANGE.item, desertSandB)
        class_2315.method_10009(ModBlocks.DESERT_SAND_RED.item, desertSandB)
    }
}
