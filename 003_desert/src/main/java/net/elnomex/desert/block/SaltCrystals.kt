/*
 * A SandRoseBlock that also implements DownBlock: its shape, neighbour updates and placement state
 * go through DownBlock helpers, which use the SALT_POND test below the block. method_9558 accepts
 * the parent's answer or a SALT_POND base. Entity contact reuses SaltBlock.onEntityStep with a
 * larger modifier, a 0.4 low-health threshold and the WITHER tag, then calls method_5844 on WITHER
 * or SALT_KILL entities. IS_DOWN and NATURAL are added to the block state, and crystals placed
 * through method_9605 get NATURAL false.
 */
package net.elnomex.desert.block

import net.minecraft.class_1297
import net.minecraft.class_1750
import net.minecraft.class_1922
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_243
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2746
import net.minecraft.class_3726
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.elnomex.desert.Desert

class SaltCrystals(settings: class_4970.class_2251) : SandRoseBlock(settings), DownBlock {
    init {
        // The default state starts with IS_DOWN false; this depends on method_9515 having added
        // IS_DOWN.
        method_9590(method_9564().method_11657(DownBlock.IS_DOWN, false))
    }

    override fun method_9530(
        state: class_2680,
        world: class_1922?,
        pos: class_2338,
        context: class_3726?,
    ): class_265 = downBlockMoveVoxelShape(super.method_9530(state, world, pos, context), state, world, pos, context)

    override fun method_9558(state: class_2680, world: class_4538, pos: class_2338): Boolean =
        super.method_9558(state, world, pos) ||
                (world.method_8320(pos.method_10074()).method_27852(Desert.ModBlocks.SALT_POND.first))

    /**
     * The fixed offset this block supplies to the DownBlock shape helper.
     */
    override fun downBlockShapeDownOffset(state: class_2680): Double = 0.32

    /**
     * The same SALT_POND test as in method_9558, so a crystal standing on a pond reports itself as
     * down.
     */
    override fun downBlockIsDown(state: class_2680, world: class_4538, pos: class_2338): Boolean =
        world.method_8320(pos.method_10074()).method_27852(Desert.ModBlocks.SALT_POND.first)

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338?,
    ): class_2680 =
        super.method_9559(state, direction, neighborState, world, pos, neighborPos).let {
            // A parent result for which method_26215 holds is returned unchanged; only a surviving
            // state is refreshed through downBlockUpdateState.
            if (!it.method_26215())
                downBlockUpdateState(it, world, pos)
            else
                it
        }

    override fun method_9548(state: class_2680, world: class_1937, pos: class_2338, entity: class_1297) {
        super.method_9548(state, world, pos, entity)
        SaltBlock.onEntityStep(
            world,
            pos,
            state,
            entity,
            if (world.method_8520(pos.method_10084())) {
                1f
            } else {
                2f
            },
            0.4f,
            Desert.Tags.WITHER,
        )
        // method_5844 is called with this state and 0.75 on every axis, but only for WITHER or
        // SALT_KILL types, the same set that onEntityStep damages here.
        if (entity.method_5864().method_20210(Desert.Tags.WITHER) || entity.method_5864().method_20210(Desert.Tags.SALT_KILL))
            entity.method_5844(state, class_243(0.75, 0.75, 0.75))
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(DownBlock.IS_DOWN)
        builder.method_11667(NATURAL)
    }

    override fun method_9605(ctx: class_1750): class_2680? =
        super.method_9605(ctx)?.method_11657(NATURAL, false)?.let {
            val world = ctx.method_8045()
            val pos = ctx.method_8037()

            downBlockUpdateState(it, world, pos)
        }

    companion object {
        /**
         * A boolean state property named natural, shared by every SaltCrystals state.
         */
        val NATURAL = class_2746.method_11825("natural")
    }
}
