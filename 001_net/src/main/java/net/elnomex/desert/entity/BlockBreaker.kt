/*
 * Marker entity that makes a delayed, conditional block replacement at its own block position. The
 * companion functions create it, set its target and replacement states and add it to the world.
 * placeSuspiciousSand also sets the block at once and fills its block entity, leaving the breaker
 * to turn it back into sand later. Each tick lowers time; periodic checks discard the breaker once
 * the block stops matching targetState, and at zero it replaces the block and removes itself. All
 * settings are saved to NBT and read back, so a pending replacement survives a reload.
 */
package net.elnomex.desert.entity

import com.mojang.datafixers.util.Either
import java.util.concurrent.ThreadLocalRandom
import net.minecraft.core.BlockPos
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtUtils
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerLevel
import net.minecraft.tags.BlockTags
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.Marker
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.Level
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.entity.BrushableBlockEntity
import net.minecraft.world.level.block.state.BlockState
import net.elnomex.desert.Desert
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.tryGetBlockstate
import net.elnomex.desert.tryGetBool
import net.elnomex.desert.tryGetInt
import net.elnomex.desert.utils.UtilsDesert

class BlockBreaker(entityType: EntityType<*>, world: Level) : Marker(entityType, world) {
    companion object {

        /**
         * Only forwards to justRefresh with the same arguments.
         */
        fun justRefreshBugWorkaround(
            world: ServerLevel,
            pos: BlockPos,
            state: BlockState = Blocks.f_50016_.m_49966_()
        ): Boolean {
            return justRefresh(world, pos, state)
        }

        /**
         * Spawns a breaker at the block's center that refreshes the block on its first tick.
         * Returns whether the world accepted the entity, or false if it could not be created.
         */
        fun justRefresh(
            world: ServerLevel,
            pos: BlockPos,
            state: BlockState = Blocks.f_50016_.m_49966_()
        ): Boolean {
            (Desert.Entities.BLOCK_BREAKER.m_20615_(world))?.let {
                it.m_146884_(pos.m_252807_())
                it.targetState = state
                it.justRefresh = true
                return world.m_7967_(it)
            }
            return false
        }

        /**
         * The breaker fires after time ticks (15000 unless given) and replaces the block with
         * toState only if the block still matches targetState; with breakBlock it first destroys
         * the block without drops.
         */
        fun place(
            world: ServerLevel,
            pos: BlockPos,
            targetState: BlockState,
            toState: BlockState,
            lenientState: Boolean = false,
            breakBlock: Boolean = true,
            time: Int? = null
        ): Boolean {
            (Desert.Entities.BLOCK_BREAKER.m_20615_(world))?.let {
                it.m_146884_(pos.m_252807_())
                it.targetState = targetState
                it.toState = toState
                it.breakBlock = breakBlock
                it.lenientState = lenientState
                time?.let { s -> it.time = s }
                return world.m_7967_(it)
            }
            return false
        }

        fun placeSuspiciousSand(
            world: ServerLevel,
            pos: BlockPos,
            content: Either<ResourceLocation, ItemStack>,
            time: Int? = null
        ): Boolean {
            // Needs the block at pos to carry the block tag, and no block of the fallback state's
            // type within two blocks on any axis (a 5×5×5 cube).
            val posState = world.m_8055_(pos)
            if (posState.m_204336_(BlockTags.f_13029_)) {
                if (BlockPos.m_121940_(
                        pos.m_7918_(-2,-2,-2),
                        pos.m_7918_(2,2,2)
                    ).none { world.m_8055_(it).m_60713_(Blocks.f_271439_)}) {

                    // Picks the variant that matches the nearby color, or falls back to the plain
                    // default state.
                    val susState =
                        UtilsDesert.Color.colorSuspiciousSandMap[UtilsDesert.getNearbyColor(
                            world,
                            pos
                        )] ?: Blocks.f_271439_.m_49966_()
                    val state = Blocks.f_49992_.m_49966_()

                    // The breaker is scheduled before the block is set, with a lenient match, so
                    // it later turns the block back into sand on its default timer.
                    if (place(world, pos, susState, state, lenientState = true, breakBlock = false)) {
                        world.m_46597_(pos, susState)
                        val e = world.m_7702_(pos)
                        // Fills the block entity with either a loot table and a random seed, or an
                        // item saved under the "item" key. False is returned when the block entity
                        // is not brushable, even though the breaker is already spawned.
                        if (e is BrushableBlockEntity) {
                            content
                                .ifLeft { loot -> e.m_277049_(loot, ThreadLocalRandom.current().nextLong()) }
                                .ifRight { item ->
                                    val nbt = CompoundTag()
                                    item.m_41739_(nbt)
                                    val blockNbt = CompoundTag()
                                    blockNbt.m_128365_("item", nbt)
                                    e.m_142466_(blockNbt)
                                }
                            return true
                        }
                    }
                }
            }
            return false
        }
    }

    /**
     * Countdown in ticks, lowered before any check in the tick.
     */
    var time = 15000

    var targetState = Blocks.f_50016_.m_49966_()

    var toState = Blocks.f_50016_.m_49966_()

    var breakBlock = true

    var lenientState = false

    var justRefresh = false

    /**
     * Missing number or boolean keys keep the field's current value; block states are read with
     * the level's registries.
     */
    override fun m_20258_(nbt: CompoundTag) {
        super.m_20258_(nbt)
        this.time = tryGetInt(nbt, "time") ?: this.time
        this.breakBlock = tryGetBool(nbt, "break_block") ?: this.breakBlock
        this.justRefresh = tryGetBool(nbt, "just_refresh") ?: this.justRefresh
        this.targetState = tryGetBlockstate(nbt, "target_state", this.m_9236_().m_9598_())
        this.toState = tryGetBlockstate(nbt, "to_state", this.m_9236_().m_9598_())
        this.lenientState = tryGetBool(nbt, "lenient_state") ?: this.lenientState
    }

    override fun m_20240_(nbt: CompoundTag): CompoundTag? {
        val out: CompoundTag = super.m_20240_(nbt)
        out.m_128405_("time", this.time)
        out.m_128379_("break_block", this.breakBlock)
        out.m_128379_("just_refresh", this.justRefresh)
        out.m_128379_("lenient_state", this.lenientState)
        out.m_128365_("target_state", NbtUtils.m_129202_(this.targetState))
        out.m_128365_("to_state", NbtUtils.m_129202_(this.toState))
        return out
    }

    private fun isValidPos() : Boolean {
        // An air target never counts as valid, so a breaker aimed at air removes itself without
        // changing anything. Lenient mode compares only the block type and ignores properties;
        // otherwise the whole state must be equal.
        return if (!this.targetState.m_60795_()) {
            if (this.lenientState) {
                this.m_9236_().m_8055_(this.m_20183_()).m_60713_(this.targetState.m_60734_())
            } else {
                this.m_9236_().m_8055_(this.m_20183_()) == this.targetState
            }
        } else false
    }

    override fun m_8119_() {
        super.m_8119_()
        this.time--

        if (this.justRefresh) {
            // Swap the block out and back in to force a refresh
            this.m_9236_().m_7731_(this.m_20183_(), Blocks.f_50627_.m_49966_(), 2)
            this.m_9236_().m_46597_(this.m_20183_(), this.targetState)
            this.m_6074_()
            return
        }

        // Runs on every 32nd value of the countdown (14976, 14944 … 0 with the default). It drops
        // the breaker when the block no longer matches, but only while the chunk is loaded, so a
        // missing chunk does not cancel it.
        if (this.time % 32 == 0) {
            val cpos = ChunkPos(this.m_20183_())
            if (!isValidPos() && this.m_9236_().m_7232_(cpos.f_45578_, cpos.f_45579_)) {
                this.m_6074_()
                return
            }
        }

        // A start time of 0 becomes -1 on the first tick. That skips the 32-tick check, since -1 %
        // 32 is -1 in Kotlin, and the replacement happens on that same tick.
        if (this.time <= 0) {
            if (this.isValidPos()) {
                if (this.breakBlock) {
                    this.m_9236_().m_46961_(this.m_20183_(), false)
                }

                this.m_9236_().m_46597_(this.m_20183_(), this.toState)
                // Plain sand placed on top of desert sand is swapped again for desert sand tinted
                // to the nearby color.
                if (this.toState.m_60713_(Blocks.f_49992_)) {
                    if (DesertSand.isOf(this.m_9236_().m_8055_(this.m_20183_().m_7495_()))) {
                        this.m_9236_().m_46597_(
                            this.m_20183_(), DesertSand.withColor(
                                ModBlocks.DESERT_SAND.defaultState,
                                UtilsDesert.getNearbyColor(this.m_9236_() as LevelReader, this.m_20183_())
                            )
                        )
                    }
                }
            }

            // The breaker is removed whether or not the replacement happened.
            this.m_6074_()
        }
    }
}
