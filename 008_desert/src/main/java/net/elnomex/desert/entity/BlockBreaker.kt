package net.elnomex.desert.entity

import com.mojang.datafixers.util.Either
import java.util.concurrent.ThreadLocalRandom
import net.minecraft.class_1299
import net.minecraft.class_1799
import net.minecraft.class_1923
import net.minecraft.class_1937
import net.minecraft.class_1944
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2382
import net.minecraft.class_2487
import net.minecraft.class_2512
import net.minecraft.class_2680
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_5321
import net.minecraft.class_6335
import net.minecraft.class_7924
import net.minecraft.class_8174
import net.elnomex.desert.Desert
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.ext.isVeryTough
import net.elnomex.desert.libs.libnz.ext.tryGetBlockstate
import net.elnomex.desert.libs.libnz.ext.tryGetBool
import net.elnomex.desert.libs.libnz.ext.tryGetInt
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.discardDir
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

/**
 * Marker entity that, after a certain amount of time, replaces the block it is on.
 */
class BlockBreaker(entityType: class_1299<*>, world: class_1937) : class_6335(entityType, world) {
    /**
     * Countdown in ticks, decremented once per tick in method_5773. place overrides it only when a
     * time is given.
     */
    var time = 15000
    var targetState: class_2680 = class_2246.field_10124.method_9564()
    var toState: class_2680 = class_2246.field_10124.method_9564()
    var breakBlock = true
    var lenientState = false
    var justRefresh = false

    @Suppress("INACCESSIBLE_TYPE")
    override fun method_5651(nbt: class_2487) {
        super.method_5651(nbt)

        // A missing key keeps the value already in the field, which is the constructor default on
        // a fresh entity.
        this.time = nbt.tryGetInt("time") ?: this.time
        this.breakBlock = nbt.tryGetBool("break_block") ?: this.breakBlock
        this.justRefresh = nbt.tryGetBool("just_refresh") ?: this.justRefresh
        this.targetState = nbt.tryGetBlockstate("target_state", this.method_37908().method_30349())
        this.toState = nbt.tryGetBlockstate("to_state", this.method_37908().method_30349())
        this.lenientState = nbt.tryGetBool("lenient_state") ?: this.lenientState
    }

    @Suppress("INACCESSIBLE_TYPE")
    override fun method_5647(nbt: class_2487): class_2487? {
        val out = super.method_5647(nbt)

        out.method_10569("time", this.time)
        out.method_10556("break_block", this.breakBlock)
        out.method_10556("just_refresh", this.justRefresh)
        out.method_10556("lenient_state", this.lenientState)
        out.method_10566("target_state", class_2512.method_10686(this.targetState))
        out.method_10566("to_state", class_2512.method_10686(this.toState))

        return out
    }

    private fun isValidPos(): Boolean {
        // the target state being air is an unoptimized transition to any state, and we don't actually want that.
        return !this.targetState.method_26215() && (if (this.lenientState) this.method_37908().method_8320(this.method_24515()).method_27852(this.targetState.method_26204()) else this.method_37908().method_8320(this.method_24515()) == this.targetState)
    }

    override fun method_5768() {
        // When the target state's method_26213 value is above 1, neighbouring air cells whose
        // light level is still above 1 get a block set and then cleared. This makes their light
        // recalculate after this entity goes away.
        if (this.targetState.method_26213() > 1) {
            with(Dirs) {
                loopState(Dirs.CUBE_HEIGHT_SQUARE + listOf(class_2382.field_11176), this@BlockBreaker.method_24515(), this@BlockBreaker.method_37908()).discardDir().forEach { (pos, state) ->
                    if (state.method_26215() && this@BlockBreaker.method_37908().method_8314(class_1944.field_9282, pos) > 1) {
                        this@BlockBreaker.method_37908().method_8501(pos, class_2246.field_9989.method_9564())
                        this@BlockBreaker.method_37908().method_8501(pos, class_2246.field_10124.method_9564()) // do this again so the block counts light correctly
                    }
                }
            }
        }

        super.method_5768()
    }

    override fun method_5773() {
        super.method_5773()
        // The decrement comes before the checks, so the periodic check runs when the remaining
        // time is a multiple of 32. With the default of 15000, the first check is at 14976, 24
        // ticks after spawning.
        this.time --

        if (this.justRefresh) {
            this.method_37908().method_8652(this.method_24515(), class_2246.field_10543.method_9564(), 2)
            this.method_37908().method_8501(this.method_24515(), this.targetState)
            this.method_5768()
            return
        }

        // Validity is polled only every 32 ticks. The entity stops early only when the block no
        // longer matches and the chunk is loaded. An unmatched block in an unloaded chunk keeps it
        // waiting.
        if (this.time % 32 == 0) {
            val cpos = class_1923(this.method_24515())
            if (!this.isValidPos() && this.method_37908().method_8393(cpos.field_9181, cpos.field_9180)) {
                this.method_5768()
                return
            }
        }

        // Uses <= so a zero or negative time read from NBT still fires on the next tick. The
        // entity is removed whether or not the replacement happened.
        if (this.time <= 0) {
            if (this.isValidPos()) {
                // break the block without dropping items
                if (this.breakBlock) {
                    this.method_37908().method_22352(this.method_24515(), false)
                }

                this.method_37908().method_8501(this.method_24515(), this.toState)

                // When toState is field_10102 resting on desert sand, it becomes coloured desert
                // sand instead. The colour comes from the inverse map keyed by the default state
                // of toState's block, otherwise from the nearby colour.
                if (this.toState.method_27852(class_2246.field_10102)) {
                    val below = this.method_37908().method_8320(this.method_24515().method_10074())
                    if (DesertSand.isOf(below)) {
                        this.method_37908().method_8501(this.method_24515(), DesertSand.withColor(ModBlocks.DESERT_SAND.defaultState,
                            UtilsDesert.Color.colorSandMap.inverse().get(this.toState.method_26204().method_9564()) ?: UtilsDesert.getNearbyColor(this.method_37908(), this.method_24515()))
                        )
                    }
                }
            }
            this.method_5768()
        }
    }

    companion object {
        /**
         * Delegates to [justRefresh].
         */
        fun justRefreshBugWorkaround(world: class_3218, pos: class_2338, state: class_2680 = class_2246.field_10124.method_9564()): Boolean {
            return justRefresh(world, pos, state)
        }

        /**
         * Refreshes the target block on the entity's next tick.
         *
         * @param world The world.
         * @param pos The position to replace.
         * @param state Target state after refresh.
         * @return true if the entity was spawned, false if the entity was not spawned.
         */
        fun justRefresh(world: class_3218, pos: class_2338, state: class_2680 = class_2246.field_10124.method_9564()): Boolean {
            val entity = Desert.Entities.BLOCK_BREAKER.method_5883(world)
            if (entity != null) {
                // Centring the entity in the block makes method_24515 resolve back to pos.
                entity.method_33574(pos.method_46558())
                entity.targetState = state
                entity.justRefresh = true
                return world.method_8649(entity)
            }

            return false
        }

        /**
         * Sets the target block after [time] ticks. [state] will be placed immediately, then after
         * [time] ticks, [toState] is placed.
         *
         * @param world The world.
         * @param pos The position to replace.
         * @param state Target state after [time] ticks.
         * @param toState To block to be placed in [state]'s block position [time] ticks later.
         * @param lenientState Whether the [state] should be "lenient", and just check if both [state] and the block are the same block.
         * @param breakBlock Whether to break the block before placing [toState].
         * @param time The time to wait before replacing. null to use default.
         */
        fun setBlockAndPlace(world: class_3218, pos: class_2338, state: class_2680, toState: class_2680, lenientState: Boolean = true, breakBlock: Boolean = false, time: Int? = null) {
            // The entity is spawned only if the block was actually set.
            if (world.method_8501(pos, state)) {
                place(world, pos, state, toState, lenientState, breakBlock, time)
            }
        }

        /**
         * Set [state] then put the current block back [time] ticks later.
         * Does nothing if the current block is very tough or has a block entity.
         *
         * @param world The world.
         * @param pos The position to replace.
         * @param state Target state after [time] ticks.
         * @param lenientState Whether the [state] should be "lenient", and just check if both [state] and the block are the same block.
         * @param breakBlock Whether to break the block before placing the previous state again.
         * @param time The time to wait before replacing. null to use default.
         */
        fun setBlockAndReplace(world: class_3218, pos: class_2338, state: class_2680, lenientState: Boolean = true, breakBlock: Boolean = false, time: Int? = null) {
            // The current state is captured before it is overwritten, so it is the one restored
            // later.
            val toState = world.method_8320(pos)
            if (!toState.isVeryTough() && !toState.method_31709() && world.method_8501(pos, state)) {
                place(world, pos, state, toState, lenientState, breakBlock, time)
            }
        }

        /**
         * Switches the target block to [toState] after [time] ticks.
         *
         * @param world The world.
         * @param pos The position to replace.
         * @param targetState Target state after [time] ticks.
         * @param toState To block to be placed in [targetState]'s block position [time] ticks later.
         * @param lenientState Whether the [targetState] should be "lenient", and just check if both [targetState] and the block are the same block.
         * @param breakBlock Whether to break the block before placing [toState]. No items are dropped.
         * If not breaking, the block will simply be replaced.
         * @param time The time to wait before replacing. null to use default.
         * @return true if the entity was spawned, false if the entity was not spawned.
         */
        fun place(world: class_3218, pos: class_2338, targetState: class_2680, toState: class_2680, lenientState: Boolean = false, breakBlock: Boolean = true, time: Int? = null): Boolean {
            val entity = Desert.Entities.BLOCK_BREAKER.method_5883(world)
            if (entity != null) {
                entity.method_33574(pos.method_46558())
                entity.targetState = targetState
                entity.toState = toState
                entity.breakBlock = breakBlock
                entity.lenientState = lenientState
                // A null time keeps the entity's default of 15000.
                entity.time = time ?: entity.time
                return world.method_8649(entity)
            }

            return false
        }

        /**
         * Places suspicious sand with [content] if the block is stable desert sand and no suspicious sand is
         * within 2 blocks. The sand is placed back later.
         */
        fun placeSuspiciousSand(world: class_3218, pos: class_2338, content: Either<class_2960, class_1799>, time: Int? = null): Boolean {
            val posState = world.method_8320(pos)
            if (posState.method_26164(class_3481.field_15466)) {
                val type = posState.getOrNull(DesertSand.TYPE)
                if (type != null && !type.unstable) {
                    if (
                        class_2338.method_10097(pos.method_10069(-2, -2, -2), pos.method_10069(2, 2, 2)).none { pos ->
                            UtilsDesert.Color.colorSuspiciousSandMap.values.contains(world.method_8320(pos))
                        }
                    ) {
                        val col = UtilsDesert.getNearbyColor(world, pos)
                        // A colour with no suspicious variant falls back to field_42728. The next
                        // line throws if the colour has no sand entry.
                        val susState = UtilsDesert.Color.colorSuspiciousSandMap[col] ?: class_2246.field_42728.method_9564()
                        val sandState = UtilsDesert.Color.colorSandMap[col]!!
                        // The entity is spawned before the block is set. Lenient matching compares
                        // only the block, so property changes on the suspicious sand keep it
                        // valid. breakBlock is false, so nothing is broken when the sand is
                        // restored.
                        if (place(world, pos, susState, sandState, lenientState = true, breakBlock = false, time = time)) {
                            // Place suspicious sand state now then add loot table.
                            world.method_8501(pos, susState)
                            // If no class_8174 block entity is present, this returns false even
                            // though the entity was spawned and the block set.
                            val e = world.method_8321(pos)
                            if (e is class_8174) {
                                // A loot table id is given a random seed. An item is stored under
                                // the "item" key instead.
                                content.ifLeft { loot ->
                                    e.method_49216(class_5321.method_29179(class_7924.field_50079, loot), ThreadLocalRandom.current().nextLong())
                                }
                                content.ifRight { item ->
                                    val nbt = item.method_57358(world.method_30349()) as class_2487
                                    e.method_58690(class_2487().apply {
                                        method_10566("item", nbt)
                                    }, world.method_30349())
                                }
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }
    }
}
