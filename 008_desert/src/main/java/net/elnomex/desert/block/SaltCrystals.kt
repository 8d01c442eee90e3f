/*
 * Defines a crystal block built on SandRoseBlock and DownBlock that counts as down when resting on
 * SALT_POND and reacts to the block beneath it. Scheduled ticks, neighbor updates and placement
 * all run update, which works only on a server world. There it converts a matching block below,
 * breaks the crystal, and runs Sandblaster.Unmoss over a surrounding region.
 */
package net.elnomex.desert.block

import kotlin.random.Random
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1750
import net.minecraft.class_1799
import net.minecraft.class_1922
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_243
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2746
import net.minecraft.class_3218
import net.minecraft.class_3726
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.ModTags
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.registry.ModBlocks

class SaltCrystals(settings: class_4970.class_2251): SandRoseBlock(settings), DownBlock {

    init {
        // Only IS_DOWN is given a value here; NATURAL is not set in this init block.
        this.method_9590(this.method_9564().method_11657(DownBlock.IS_DOWN, false))
    }

    override fun method_9530(
        state: class_2680,
        world: class_1922?,
        pos: class_2338,
        context: class_3726?
    ) = downBlockMoveVoxelShape(super.method_9530(state, world, pos, context), state, world, pos, context)

    /**
     * Placement is allowed wherever the parent allows it, and also on top of SALT_POND even if the
     * parent refuses.
     */
    override fun method_9558(state: class_2680, world: class_4538, pos: class_2338) : Boolean
        = super.method_9558(state, world, pos) || world.method_8320(pos.method_10074()).method_27852(ModBlocks.SALT_POND.first)

    /**
     * This offset ignores state, so every state of this block reports 0.32.
     */
    override fun downBlockShapeDownOffset(state: class_2680): Double = 0.32

    /**
     * This is the same SALT_POND-below test that method_9558 adds, so placements that rely on that
     * extra rule report true here.
     */
    override fun downBlockIsDown(state: class_2680, world: class_4538, pos: class_2338): Boolean
        = world.method_8320(pos.method_10074()).method_27852(ModBlocks.SALT_POND.first)

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338?
    ): class_2680 {
        var nstate = super.method_9559(state, direction, neighborState, world, pos, neighborPos)
        // If the parent turned the state into air, it is returned unchanged, with no tick
        // scheduled and no IS_DOWN recompute.
        if (!nstate.method_26215()) {
            // Only a server world can schedule the tick, which later reaches update through
            // method_9588.
            if (world is class_3218 && world.method_8320(pos.method_10074()).method_27852(class_2246.field_10562)) {
                // schedule a tick in 2 ticks while resting on this block
                world.method_39279(pos, state.method_26204(), 2)
            }

            // IS_DOWN is recomputed on each neighbor change, so it follows replacements of the
            // block below.
            nstate = downBlockUpdateState(nstate, world, pos)
        }
        return nstate
    }

    /**
     * A client world skips all of this, so effects happen only on the server.
     */
    private fun update(world: class_1937, pos: class_2338, state: class_2680) {
        if (world is class_3218) {
            if (world.method_8320(pos.method_10074()).method_27852(class_2246.field_10562)) {
                // poof runs on the block below before that block is overwritten, and then this
                // position is broken with a drop flag that is true about 60% of the time.
                SaltBlock.poof(world, pos.method_10074())
                world.method_8501(pos.method_10074(), class_2246.field_10258.method_9564())
                world.method_22352(pos, Random.nextFloat() < 0.6)
            }

            // The loop still runs after the crystal is broken; any neighbor state that Unmoss maps
            // to a non-null result is replaced, and null results leave the block alone.
            for (block in Dirs.loopState(Dirs.CUBE + Dirs.UHEIGHT + Dirs.BHEIGHT, pos, world)) {
                Sandblaster.Unmoss.applyToBlock(block.state)?.let { world.method_8501(block.pos(), it) }
            }
        }
    }

    override fun method_9588(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        super.method_9588(state, world, pos, random)
        update(world, pos, state)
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
        update(world, pos, state)
    }

    override fun method_9567(
        world: class_1937,
        pos: class_2338,
        state: class_2680,
        placer: class_1309?,
        itemStack: class_1799
    ) {
        super.method_9567(world, pos, state, placer, itemStack)
        update(world, pos, state)
    }

    override fun method_9548(state: class_2680, world: class_1937, pos: class_2338, entity: class_1297) {
        super.method_9548(state, world, pos, entity)

        // The first factor is 1.0 when method_8520 holds for the position above and 2.0 otherwise.
        SaltBlock.onEntityStep(
            world,
            pos,
            state,
            entity,
            if (world.method_8520(pos.method_10084())) 1.0f else 2.0f,
            0.4f,
            ModTags.Entities.WITHER,
        )

        // Entities tagged WITHER or SALT_KILL are also passed to method_5844 with 0.75 on every
        // axis.
        if (entity.method_5864().method_20210(ModTags.Entities.WITHER) || entity.method_5864().method_20210(ModTags.Entities.SALT_KILL)) {
            entity.method_5844(state, class_243(0.75, 0.75, 0.75))
        }
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(DownBlock.IS_DOWN)
        builder.method_11667(NATURAL)
    }

    override fun method_9605(ctx: class_1750): class_2680? =
        super.method_9605(ctx)?.method_11657(NATURAL, false)?.let { downBlockUpdateState(it, ctx.method_8045(), ctx.method_8037()) }

    companion object {
        /**
         * A boolean property that this class adds in its own method_9515.
         */
        val NATURAL: class_2746 = class_2746.method_11825("natural")
    }
}
