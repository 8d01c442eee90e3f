/*
 * A marker entity counts down and, at zero, sets the block at its own position to toState if that
 * block still matches targetState. The timer, both states and two flags round-trip through NBT,
 * and every 32 ticks the breaker discards itself early if its target no longer matches in a loaded
 * chunk. place spawns a configured breaker, and placeSuspiciousSand uses it to put a timed
 * field_42728 block that later reverts to field_10102.
 */
package net.elnomex.desert.entity

import com.mojang.datafixers.util.Either

import java.util.concurrent.ThreadLocalRandom

import net.minecraft.class_1299
import net.minecraft.class_1799
import net.minecraft.class_1923
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2512
import net.minecraft.class_2680
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_6335
import net.minecraft.class_8174
import net.elnomex.desert.Desert
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.tryGetBlockstate
import net.elnomex.desert.tryGetBool
import net.elnomex.desert.tryGetInt

class BlockBreaker(entityType: class_1299<*>, world: class_1937) : class_6335(entityType, world) {

    /**
     * Ticks left before acting. It defaults to 15000 unless NBT or place sets it.
     */
    var time: Int = 15000
    var targetState: class_2680 = class_2246.field_10124.method_9564()
    var toState: class_2680 = class_2246.field_10124.method_9564()
    var breakBlock = true
    /**
     * When true, only the block type has to match, not the full state with its properties.
     */
    var lenientState = false

    override fun method_5651(nbt: class_2487) {
        super.method_5651(nbt)

        // A missing int or bool key keeps the current value.
        this.time = nbt.tryGetInt("time") ?: time
        this.breakBlock = nbt.tryGetBool("break_block") ?: breakBlock
        this.targetState = nbt.tryGetBlockstate("target_state", this.method_37908().method_30349())
        this.toState = nbt.tryGetBlockstate("to_state", this.method_37908().method_30349())
        this.lenientState = nbt.tryGetBool("lenient_state") ?: lenientState
    }

    override fun method_5647(nbt: class_2487): class_2487? {
        val out = super.method_5647(nbt)

        out.method_10569("time", time)
        out.method_10556("break_block", breakBlock)
        out.method_10556("lenient_state", lenientState)
        out.method_10566("target_state", class_2512.method_10686(targetState))
        out.method_10566("to_state", class_2512.method_10686(toState))

        return out
    }

    /**
     * Always false when method_26215 holds for targetState, which is what an unconfigured breaker
     * has.
     */
    private fun isValidPos(): Boolean {
        return !targetState.method_26215() &&
                (if (lenientState) this.method_37908()
                    .method_8320(method_24515()).method_27852(targetState.method_26204()) else this.method_37908()
                    .method_8320(method_24515()) == targetState)
    }

    override fun method_5773() {
        super.method_5773()
        // The decrement comes first, so from 15000 the first periodic check falls at 14976 and the
        // last at 0.
        time--

        // Periodically discard the breaker once its loaded target block no longer matches
        if (time % 32 == 0) {
            val cpos = class_1923(this.method_24515())
            // A mismatch discards the breaker only when this chunk is loaded. Otherwise it
            // survives and is checked again 32 ticks later.
            if (!isValidPos() && method_37908().method_8393(cpos.field_9181, cpos.field_9180)) {
                method_5768()
                return
            }
        }

        // A target that has changed is left alone, but the breaker is discarded in either case.
        if (time <= 0) {
            if (isValidPos()) {
                if (breakBlock) {
                    method_37908().method_22352(method_24515(), false)
                }

                method_37908().method_8501(method_24515(), toState)


                // If the new state is field_10102 and the block below is the mod's desert sand,
                // the mod's sand is set here instead.
                if (toState.method_27852(class_2246.field_10102) && this.method_37908()
                        .method_8320(this.method_24515().method_10074())
                        .method_27852(Desert.ModBlocks.DESERT_SAND.first as class_2248)
                ) {
                    method_37908().method_8501(
                        this.method_24515(),
                        (Desert.ModBlocks.DESERT_SAND.first as DesertSand).method_9564()
                    )
                }
            }
            method_5768()
        }
    }

    companion object {

        fun place(
            world: class_3218, pos: class_2338,
            targetState: class_2680, toState: class_2680
            , lenientState: Boolean = false, breakBlock: Boolean = true,
            time: Int? = null
        ): Boolean {
            // Returns false when no entity is created. Otherwise it centres the entity on pos and
            // returns the world's spawn result; a null time keeps 15000.
            val entity = Desert.Entities.BLOCK_BREAKER.method_5883(world) as BlockBreaker?
            if (entity != null) {
                entity.method_33574(pos.method_46558())
                entity.targetState = targetState
                entity.toState = toState

                entity.breakBlock = breakBlock;
                entity.lenientState = lenientState
                entity.time = time ?: entity.time

                return world.method_8649(entity)
            }

            return false;
        }

        fun placeSuspiciousSand(
            world: class_3218, pos: class_2338,
            content: Either<class_2960, class_1799>,
            time: Int? = null
        ): Boolean {
            // Acts only when pos is in the field_15466 tag and no field_42728 block is in the
            // 5×5×5 cube around it.
            if (world.method_8320(pos).method_26164(class_3481.field_15466)) {
                val iterable = class_2338.method_10097(pos.method_10069(-2, -2, -2), pos.method_10069(2, 2, 2))

                if (iterable.none {
                        world.method_8320(it).method_27852(class_2246.field_42728)
                    }) {

                    val targetState = class_2246.field_42728.method_9564()
                    val toState = class_2246.field_10102.method_9564()

                    // The breaker is lenient and does not break the block, so at expiry any
                    // field_42728 state here becomes field_10102. The block itself is placed only
                    // after the breaker spawns.
                    if (place(
                            world,
                            pos,
                            targetState, toState, true, false, time
                        )
                    ) {
                        world.method_8501(pos, class_2246.field_42728.method_9564())

                        val e = world.method_8321(pos)

                        // Left content is an id given with a random seed, and Right content is an
                        // item written to NBT under "item". If the block entity is not a
                        // class_8174, the method returns false even though the breaker and block
                        // are already placed.
                        if (e is class_8174) {
                            content.ifLeft {
                                e.method_49216(it, ThreadLocalRandom.current().nextLong())
                            }.ifRight {
                                val nbt = class_2487()
                                it.method_7953(nbt)

                                val blockNbt = class_2487()
                                blockNbt.method_10566("item", nbt)

                                e.method_11014(blockNbt)
                            }

                            return true
                        }
                    }
                }
            }

            return false
        }
    }

}
