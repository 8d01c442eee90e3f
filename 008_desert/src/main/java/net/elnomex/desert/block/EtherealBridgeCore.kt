/*
 * Grows a bridge out of a directional core block. On each neighbour update it reads the power at
 * the core, and while that power is above zero it places a bridge block on the facing side with a
 * dist worked out from the power and from isBoosted, then runs that block's update. At zero power
 * the bridge block directly ahead is removed.
 */
package net.elnomex.desert.block

import com.mojang.serialization.MapCodec
import net.minecraft.class_1750
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2318
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2741
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_4970
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

class EtherealBridgeCore(settings: class_4970.class_2251) : class_2318(settings) {
    companion object {

        /**
         * Returns true if an ENCHANTED_SAND_ROSE is found in the HEIGHT_SQUARE_UP_DOWN scan around
         * pos, in the HEIGHT_SQUARE scan around the block below, or exactly two blocks below; it
         * returns false only when all three checks miss.
         */
        fun isBoosted(world: class_1937, pos: class_2338): Boolean {
            if (!Dirs.loopState(Dirs.HEIGHT_SQUARE_UP_DOWN, pos, world).any { (s) ->
                    s.method_27852(ModBlocks.ENCHANTED_SAND_ROSE)
                }) {
                val downPos = pos.method_10074()
                if (!Dirs.loopState(Dirs.HEIGHT_SQUARE, downPos, world).any { (s) ->
                        s.method_27852(ModBlocks.ENCHANTED_SAND_ROSE)
                    } &&
                    (!world.method_8320(pos.method_10087(2)).method_27852(ModBlocks.ENCHANTED_SAND_ROSE))
                ) {
                    return false
                }
            }
            return true
        }
    }

    override fun method_9612(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        sourceBlock: class_2248,
        sourcePos: class_2338,
        notify: Boolean
    ) {
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
        val power = world.method_49804(pos)
        val nextP = pos.method_10093(state.method_11654(class_2741.field_12525))
        val nextS = world.method_8320(nextP)
        if (power > 0) {
            // Stops when the cell ahead is neither replaceable nor a sand slab, unless it is
            // already a bridge block facing the same way.
            if (!SandSlab.isReplaceableOrSandSlab(nextS) &&
                (!nextS.method_27852(ModBlocks.ETHEREAL_BRIDGE_BLOCK.block) ||
                        nextS.method_11654(class_2741.field_12525) != state.method_11654(class_2741.field_12525))
            ) {
                return
            }
            // a boosted core starts at a lower dist, so the bridge reaches further
            val dist = (if (isBoosted(world, pos)) EtherealBridgeBlock.MAX_DIST_NO_BOOST else EtherealBridgeBlock.MAX_DIST) - power
            val bState = ModBlocks.ETHEREAL_BRIDGE_BLOCK.defaultState
                .method_11657(class_2741.field_12525, state.method_11654(class_2741.field_12525))
                .method_11657(EtherealBridgeBlock.DIST, dist)
            // The sound plays only when placing the state succeeds and the world is a server
            // world.
            if (world.method_8501(nextP, bState) && world is class_3218) {
                UtilsDesert.playSound(
                    world, nextP.method_46558(),
                    class_3417.field_14769, class_3419.field_15245, pitch = 1.75f
                )
            }
            // Runs even when placing failed, so an existing bridge block ahead still gets updated.
            ModBlocks.ETHEREAL_BRIDGE_BLOCK.block.update(bState, world, nextP)
        } else if (nextS.method_27852(ModBlocks.ETHEREAL_BRIDGE_BLOCK.block) &&
            nextS.method_11654(class_2741.field_12525) == state.method_11654(
                class_2318.field_10927
            )
        ) {
            // Only a bridge block facing the same way as the core is cleared; one facing another
            // way is left in place.
            world.method_8501(nextP, class_2246.field_10124.method_9564())
        }
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(class_2741.field_12525)
    }

    override fun method_53969(): MapCodec<out class_2318>? = null
    override fun method_9605(ctx: class_1750): class_2680? {
        // The core faces opposite the direction given by the placement context.
        return (method_9564().method_11657(class_2318.field_10927, ctx.method_7715().method_10153()))
    }
}
