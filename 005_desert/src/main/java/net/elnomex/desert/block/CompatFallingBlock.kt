/*
 * Implements a block that turns into a falling block entity when the space beneath it can be
 * fallen through. Placement and every neighbour update schedule a tick fallDelay ticks ahead, 2 by
 * default. That tick tests the state below with canFallThrough, checks that the position is at or
 * above world.method_31607(), and only then spawns the falling entity and passes it to
 * configureFallingBlockEntity for subclasses to adjust. The client display uses the same test to
 * occasionally emit particles under the block, and both getColor methods return the constructor's
 * colour.
 */
package net.elnomex.desert.block

import net.minecraft.class_1540
import net.minecraft.class_1922
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_4970
import net.minecraft.class_5688
import net.minecraft.class_5819
import net.minecraft.class_5945
import net.minecraft.class_2248

open class CompatFallingBlock(private val color: Int, settings: class_4970.class_2251) : class_2248(settings), class_5688 {
    protected fun getColor(): Int = color
    protected open fun configureFallingBlockEntity(entity: class_1540) {}

    /**
     * Subclasses can override this to change the delay used for scheduling in both method_9615 and
     * method_9559.
     */
    protected open val fallDelay: Int
        get() = 2

    /**
     * The default accepts a state if any one of the four checks passes. Subclasses can override it
     * to widen or narrow what counts as passable.
     */
    open fun canFallThrough(state: class_2680): Boolean {
        return state.method_26215()
                || state.method_26164(class_3481.field_21952)
                || state.method_51176()
                || state.method_45474()
    }

    override fun method_9615(state: class_2680, world: class_1937, pos: class_2338, oldState: class_2680, notify: Boolean) {
        world.method_39279(pos, this, fallDelay)
    }

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338
    ): class_2680? {
        // The tick is rescheduled on every neighbour change before delegating, so changes around
        // the block lead to a fall check fallDelay ticks later.
        world.method_39279(pos, this, fallDelay)
        return super.method_9559(state, direction, neighborState, world, pos, neighborPos)
    }

    override fun method_9588(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        val blockPos = pos.method_10074()
        val blockState = world.method_8320(blockPos)
        // Both conditions must hold. Otherwise nothing happens, and the block stays put until
        // another placement or neighbour update schedules a new check.
        if (canFallThrough(blockState) && pos.method_10264() >= world.method_31607()) {
            val fallingBlockEntity = class_1540.method_40005(world, pos, state)
            // configureFallingBlockEntity does nothing by default; subclasses receive the newly
            // created entity here.
            configureFallingBlockEntity(fallingBlockEntity!!)
        }
    }


    override fun method_9496(state: class_2680, world: class_1937, pos: class_2338, random: class_5819) {
        // method_43048(16) yields 0 through 15, so this passes on average once in 16 calls.
        if (random.method_43048(16) == 0) {
            val blockPos = pos.method_10074()
            val blockState = world.method_8320(blockPos)
            if (canFallThrough(blockState)) {
                // The particle is built from this block's own state.
                class_5945.method_49099(world, pos, random, class_2388(class_2398.field_11206, state))
            }
        }
    }

    fun getColor(state: class_2680, world: class_1922, pos: class_2338): Int {
        return color
    }

    /**
     * canFallThrough is checked last, and its default repeats the four earlier checks, so the
     * extra cases come only from subclass overrides of canFallThrough.
     */
    open fun properCanFallThrough(world: class_1937, pos: class_2338, selfState: class_2680, state: class_2680): Boolean {
        return state.method_26215()
                || state.method_26164(class_3481.field_21952)
                || state.method_51176()
                || state.method_45474()
                || canFallThrough(state)
    }
}
