/*
 * Defines a log block that turns nearby tagged logs into itself and may later remove itself. Its
 * boolean FIXED property decides whether it gets random ticks, and placement sets it true when
 * method_8036() is non-null. Each random tick converts logs first, then passes a chain of early
 * returns before the final replacement.
 */
package net.elnomex.desert.block

import com.mojang.datafixers.util.Either

import net.minecraft.class_1750
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2746
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.Desert
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.utils.Dirs

class DeadLog(settings: class_4970.class_2251) : class_2248(settings) {
    init {
        method_9590(method_9564().method_11657(FIXED, false))
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(FIXED)
    }

    /**
     * Only states with FIXED false take random ticks, so fixed logs never convert neighbours or
     * vanish.
     */
    override fun method_9542(state: class_2680) = !state.method_11654(FIXED)

    override fun method_9605(ctx: class_1750): class_2680? {
        if(ctx.method_8036() == null) return super.method_9605(ctx)
        return method_9564().method_11657(FIXED, true)
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819?) {
        //turn nearby affected logs into this dead log
        class_2338.method_10097(pos.method_10069(-2, 0, -2), pos.method_10069(2, 2, 2)).forEach { blockPos ->
            if (world.method_8320(blockPos).method_26164(Desert.Tags.TO_DEAD_LOG) &&
                !world.method_8320(blockPos).method_26164(Desert.Tags.DESERT_RESIST)) {
                // The box spans 5 by 3 by 5, so 75 positions. The ticking state always has FIXED
                // false, so converted logs also tick.
                world.method_8501(blockPos,state)
            }
        }

        // Go on only when the block above is air or class_3481.field_15503-tagged, and not
        // class_3481.field_15475-tagged.
        if(world.method_8320(pos.method_10084()).method_26164(class_3481.field_15475) ||
            (
                    !world.method_8320(pos.method_10084()).method_26164(class_3481.field_15503) &&
                    !world.method_22347(pos.method_10084())
            )
        ){
            return
        }

        //the surrounding checks are skipped on rare occasions
        if(!(world.field_9229.method_43057() < 0.001)) {
            // Both layers must have exactly 8 matching Dirs.HEIGHT_SQUARE positions, and the block
            // below must pass isAirOrReplace.
            if (!(world.isAirOrReplace(pos.method_10074()) &&
                        Dirs.count(
                            Dirs.HEIGHT_SQUARE,
                            pos.method_10074(),
                            world,
                            Either.left(class_3481.field_44470)
                        ) == 8 &&
                        Dirs.count(
                            Dirs.HEIGHT_SQUARE,
                            pos,
                            world,
                            Either.left(class_3481.field_44470)
                        ) == 8)
            ){
                return
            }
        }

        if(Dirs.loop(Dirs.HEIGHT, pos).noneMatch { world.method_8320(it.first).method_27852(class_2246.field_20422) }) {
            // Flag 3 is passed with the replacement state.
            world.method_8652(pos, class_2246.field_10124.method_9564(), 3)
        }

    }

    companion object {
        val FIXED: class_2746 = class_2746.method_11825("fixed")
    }
}
