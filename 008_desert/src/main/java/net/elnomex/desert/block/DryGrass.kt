package net.elnomex.desert.block

import net.minecraft.class_1959
import net.minecraft.class_2338
import net.minecraft.class_2526
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.libs.libnz.ext.isSkyVisibleOrSkylight
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.registry.ModBlocks

/**
 * A grass block that can wither when it stands on desert sand under the open sky,
 * more often where no precipitation falls, unless large desert grass grows nearby.
 */
class DryGrass(settings: class_4970.class_2251) : class_2526(settings) {
    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        super.method_9514(state, world, pos, random)

        val checkProb = 0.3 + (if (world.method_23753(pos).comp_349().method_48162(pos) == class_1959.class_1963.field_9384) .1 else .0)
        if (random.method_43057() >= checkProb) return

        val blockBelow = world.method_8320(pos.method_10074())
        if (DesertSand.isOf(blockBelow) && world.isSkyVisibleOrSkylight(pos.method_10084())) {

            // wither only if no large desert grass is nearby
            val noLargeGrassAround = Dirs.loopState(Dirs.HEIGHT_SQUARE, pos, world).none { (nearState) ->
                nearState.method_27852(ModBlocks.LARGE_DESERT_GRASS.block)
            }
            if (noLargeGrassAround) world.method_22352(pos, false)
        }
    }

    override fun method_9558(state: class_2680, world: class_4538, pos: class_2338): Boolean {
        return super.method_9558(state, world, pos) || world.method_8320(pos.method_10074()).method_26164(class_3481.field_15466)
    }
}
