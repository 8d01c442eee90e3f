/*
 * Base for altar rituals whose result is either an item stack dropped into the world or a block
 * state placed there. perform first runs the parent's perform. Then, only on a class_3218, it
 * finds the ritual's actual position from getRitualOffset and asks boostValue for a boost, which
 * only the item branch uses.
 */
package net.elnomex.desert.nameless_altar.rituals

import com.mojang.datafixers.util.Either
import kotlin.math.roundToInt
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_2680
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.utils.UtilsDesert

abstract class AbstractCraftRitual(
    structureId: class_2960,
    extraItem: class_1799?,
    val output: Either<class_1799, class_2680>,
    val boostRatio: Double = 0.25,
) : NamelessAltarRitual.BlockRitual(structureId, extraItem) {
    override val id = "desert_sand"

    /**
     * Do what your ritual is supposed to do, including boosting
     */
    override fun perform(
        world: class_1937,
        centerPos: class_2338,
        entity: class_1657,
        core: NamelessAltarCoreBlockEntity
    ): Boolean {
        super.perform(world, centerPos, entity, core)
        if (world is class_3218) {
            val actualPos =
                centerPos.method_10081(getRitualOffset(world, centerPos).first)
            val boost: Int = boostValue(world, actualPos)
            output.map({ item ->
                val count = (item.method_7947() + boost * boostRatio).roundToInt()
                class_2248.method_9577(
                    world,
                    actualPos.method_10084(),
                    item.method_46651(count)
                )
            }) {
                UtilsDesert.spawnParticles(
                    world,
                    class_2398.field_11207,
                    actualPos.method_46558(),
                    25,
                    1.0,
                    0.1,
                )
                // The block branch ignores the boost: it spawns 25 particles at the position and
                // then sets the block there.
                world.method_8501(actualPos, it)
            }
        }

        // Returns true even when world is not a class_3218 and nothing was produced.
        return true
    }
}
