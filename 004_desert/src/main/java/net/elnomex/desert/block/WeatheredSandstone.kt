/*
 * A block with a HEIGHT of 0 to 3 and an ACTIVE flag that grows upward on random ticks. Only
 * states with ACTIVE true tick. Each tick that passes the chance check may write a state above it:
 * a copy one HEIGHT higher, an unchanged copy, or one of two other blocks, chosen by Dirs.count
 * results. It then walks the Dirs.loop positions, and finally turns its own ACTIVE off. Copies
 * placed above still carry ACTIVE true, so growth moves up the column while the lower block stops
 * ticking.
 */
package net.elnomex.desert.block

import com.mojang.datafixers.util.Either

import net.minecraft.class_1750
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2746
import net.minecraft.class_2758
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.Desert.ModBlocks
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.utils.Dirs

class WeatheredSandstone(settings: class_4970.class_2251) : class_2248(settings) {

    companion object {
        /**
         * Placement forces this to false unless the block below is in the field_15466 tag.
         */
        val ACTIVE: class_2746 = class_2746.method_11825("active")
        /**
         * Allowed values are 0..3, so the HEIGHT.method_11898().max() check below compares against
         * 3.
         */
        val HEIGHT: class_2758 = class_2758.method_11867("height", 0, 3)
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(HEIGHT, ACTIVE)
    }

    override fun method_9542(state: class_2680): Boolean {
        // The presence check comes first, so a state lacking ACTIVE reports false instead of the
        // read failing.
        return state.method_28498(ACTIVE) && state.method_11654(ACTIVE)
    }

    override fun method_9514(ostate: class_2680, world: class_3218, opos: class_2338, random: class_5819) {
        super.method_9514(ostate, world, opos, random)

        // Returns when the float is below 0.59, so about 41% of ticks go on to grow.
        if(random.method_43057() < 0.59F)
            return

        if(
            isAirOrReplace(world, opos.method_10084()) ||
                    world.method_8320(opos.method_10084()).method_27852(ModBlocks.SAND_SLAB.first) ||
                    world.method_8320(opos.method_10084()).method_26164(class_3481.field_38832)
        ) {
            // If the count is zero, the height logic runs; otherwise an unchanged copy of this
            // state is placed above.
            if (Dirs.count(Dirs.HEIGHT, opos, world, Either.right(ModBlocks.DESERT_SAND.first)) == 0) {
                // For example, HEIGHT 2 places a HEIGHT 3 copy above, while HEIGHT 3 falls through
                // to the max-height branch.
                if (ostate.method_11654(HEIGHT) < HEIGHT.method_11898().max()) {
                    world.method_8501(opos.method_10084(), ostate.method_11657(HEIGHT, ostate.method_11654(HEIGHT) + 1))
                } else { // The weathered Sandstone has the maximum height
                    if (Dirs.count(Dirs.HEIGHT, opos.method_10084(), world, Either.right(ostate.method_26204())) > 2) {
                        world.method_8501(opos.method_10084(), ostate.method_11657(HEIGHT, ostate.method_11654(HEIGHT)))
                    } else if (random.method_43057() < 0.07F && world.method_22347(opos.method_10084())) {
                        world.method_8501(
                            opos.method_10084(),
                            if (random.method_43057() < 0.55F) class_2246.field_10428.method_9564() else
                                ModBlocks.SAND_SLAB.first.method_9564()
                        )
                    }
                }
            } else {
                world.method_8501(opos.method_10084(), ostate)
            }

            Dirs.loop(Dirs.HEIGHT, opos).forEach { pos ->
                if(
                    world.method_8320(opos).method_26164(class_3481.field_15466) &&
                    Dirs.count(Dirs.HEIGHT, opos, world, Either.right(ostate.method_26204())) == 4
                ) {
                    world.method_8501(pos.first(), ostate)
                }else if(world.method_22347(pos.first()) && world.method_8320(pos.first().method_10074()).method_26164(class_3481.field_15466)) {
                    val growth = SandSlab.place(random, world, pos.first())

                    if (growth != null) {
                        world.method_8501(pos.first(), growth)
                    }
                }
            }
        }

        // Reset growth component
        world.method_8501(opos, ostate.method_11657(ACTIVE, false))
    }

    override fun method_9605(ctx: class_1750): class_2680? {
        if(
            !ctx.method_8045()
                .method_8320(ctx.method_8037().method_10074())
                .method_26164(class_3481.field_15466)
        ) {
            return method_9564().method_11657(ACTIVE, false)
        }

        return super.method_9605(ctx)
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

        if(Dirs.count(Dirs.CUBE, pos, world, Either.left(class_3481.field_15466), Either.right(ModBlocks.SAND_SLAB.first)) == 0) {
        }

    }
}
