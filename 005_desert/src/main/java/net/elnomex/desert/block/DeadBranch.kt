/*
 * Defines a branch block that hangs from one side, with the direction property field_11177
 * choosing both its collision shape and the neighbour it rests on. Player placement tries the
 * context's horizontal directions in order and keeps the first reversed one that passes the
 * method_9558 support check. Neighbour updates from that support side swap the block for
 * class_2246.field_10124 once the check fails. The companion place helper puts branches down
 * without a player, picking a facing by scanning Dirs.DIRS.
 */
package net.elnomex.desert.block

import com.google.common.collect.ImmutableMap
import com.google.common.collect.Maps
import com.mojang.serialization.MapCodec

import java.util.EnumMap

import net.minecraft.class_1750
import net.minecraft.class_1922
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2383
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_3481
import net.minecraft.class_3726
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.ModTags
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.registry.ModBlocks

class DeadBranch(settings: class_4970.class_2251) : class_2383(settings) {
    /**
     * The codec rebuilds instances through the same settings constructor.
     */
    override fun method_53969(): MapCodec<out class_2383> = method_54094(::DeadBranch)

    /**
     * The empty body means the superclass behaviour for this call never runs.
     */
    override fun method_9496(state: class_2680?, world: class_1937?, pos: class_2338?, random: class_5819?) {}

    override fun method_9612(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        sourceBlock: class_2248?,
        sourcePos: class_2338?,
        notify: Boolean
    ) {
        // The superclass handling runs first, and the check on the block above is added after it.
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)

        // Only the block directly above is checked, and it is replaced only when it carries the
        // ModTags.REPLACE_BLOCKS tag.
        if (world.method_8320(pos.method_10084()).method_26164(ModTags.REPLACE_BLOCKS)) {
            world.method_8501(pos.method_10084(), class_2246.field_10124.method_9564())
        }
    }

    override fun method_9539(): String {
        return "block.desert.dead_branch"
    }

    override fun method_32913(): Float {
        return 0f
    }

    override fun method_37247(): Float {
        return 0.3f
    }

    /**
     * The shape depends on the facing alone, so world, position and context are ignored.
     */
    override fun method_9530(state: class_2680, world: class_1922, pos: class_2338, context: class_3726): class_265 {
        return getBoundingShape(state)
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        builder.method_11667(field_11177)
    }


    override fun method_9558(state: class_2680, world: class_4538, pos: class_2338): Boolean {
        val direction: class_2350 = state.method_11654(field_11177)
        // The support is the neighbour opposite the facing. With facing d, the block at pos offset
        // by d's opposite must pass method_26206 on side d.
        val blockPos = pos.method_10093(direction.method_10153())
        val blockState = world.method_8320(blockPos)

        return (
                blockState
                    .method_26206(world, blockPos, direction) &&
                state.method_26204() != Compatibility.SCULK_LOG)
    }

    override fun method_9605(ctx: class_1750): class_2680? {
        var blockState = method_9564()
        val worldView = ctx.method_8045()
        val blockPos = ctx.method_8037()
        val directions = ctx.method_7718()
        // If no horizontal direction yields a supported state, the method returns null.
        for (direction in directions) {
            if (direction.method_10166().method_10179()) {
                blockState = blockState.method_11657(field_11177, direction.method_10153())
                if (blockState.method_26184(worldView, blockPos)) {
                    return blockState
                }
            }
        }
        return null
    }

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680?,
        world: class_1936?,
        pos: class_2338?,
        neighborPos: class_2338?
    ): class_2680 {
        // The state reacts only when the update comes from the support side named in method_9558,
        // and is otherwise returned unchanged.
        return if (direction.method_10153() == state.method_11654(field_11177) && !state.method_26184(world, pos)) {
            class_2246.field_10124.method_9564()
        } else {
            state
        }
    }


    companion object {
        /**
         * There are four keyed shapes, each 5 pixels deep and spanning y 3 to 13, pressed against
         * one face of the cell. The field_11043 entry, for example, spans z 11 to 16.
         */
        val BOUNDING_SHAPES: EnumMap<class_2350, class_265> = Maps.newEnumMap(
            ImmutableMap.of<class_2350, class_265>(
                class_2350.field_11043, class_2248.method_9541(5.5, 3.0, 11.0, 10.5, 13.0, 16.0),
                class_2350.field_11035, class_2248.method_9541(5.5, 3.0, 0.0, 10.5, 13.0, 5.0),
                class_2350.field_11039, class_2248.method_9541(11.0, 3.0, 5.5, 16.0, 13.0, 10.5),
                class_2350.field_11034, class_2248.method_9541(0.0, 3.0, 5.5, 5.0, 13.0, 10.5)
            )
        )

        fun place(world: class_1936, pos: class_2338) {
            // The spot is skipped when a DEAD_BRANCH is directly above or below, so branches never
            // stack vertically.
            if (world.method_8320(pos.method_10084()).method_27852(ModBlocks.DEAD_BRANCH.first)
                || world.method_8320(pos.method_10074()).method_27852(ModBlocks.DEAD_BRANCH.first)
            ) {
                return
            }

            // If no neighbour qualifies, this stays null and nothing is placed.
            var facing: class_2350? = null
            for (dir in Dirs.DIRS) {
                // The first full-cube neighbour outside the tag is the fallback facing.
                if (world.isFullCube(pos.method_10093(dir))) {
                    if (!world.method_8320(pos.method_10093(dir)).method_26164(class_3481.field_15503) && facing == null) {
                        facing = dir
                    }
                }

                // A tagged neighbour or a dead log takes precedence, unless this spot is already a branch.
                if ((world.method_8320(pos.method_10093(dir)).method_26164(class_3481.field_15475)
                            || world.method_8320(pos.method_10093(dir)).method_27852(ModBlocks.DEAD_LOG.first))
                ) {
                    // When this spot is already tagged, the scan continues, so only the fallback
                    // can set the facing.
                    if (!world.method_8320(pos).method_26164(ModTags.BRANCHES)) {
                        facing = dir
                        break
                    }
                }
            }

            if (facing != null)
                // The stored facing is the reverse of the chosen direction, so the neighbour found
                // in the scan becomes the support that method_9558 checks. The call passes flag
                // value 3.
                world.method_8652(pos, ModBlocks.DEAD_BRANCH.defaultState.method_11657(class_2383.field_11177, facing.method_10153()), 3)
        }
    }
    fun getBoundingShape(state: class_2680): class_265 {
        // The non-null assertion throws if the facing has no entry in BOUNDING_SHAPES.
        return BOUNDING_SHAPES[state.method_11654(field_11177)]!!
    }
}
