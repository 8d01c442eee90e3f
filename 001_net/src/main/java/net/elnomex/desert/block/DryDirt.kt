/*
 * DryDirt is a block whose state carries DIST, a value from 0 to 29 that is kept low near
 * DesertSand and grows as the block spreads away from it. m_7417_ recomputes DIST from nearby
 * states whenever a neighbour changes. randomTickDepth, entered at depth 0 from m_213898_,
 * converts infectable neighbours into copies with DIST + 1, capped at MAX_DIST, and may recurse
 * from each converted block. onUseCompat lets a player holding Items.f_42499_ rewrite the dry dirt
 * columns around the block with a nearby dirt-tagged state.
 */
package net.elnomex.desert.block

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.Vec3i
import net.minecraft.server.level.ServerLevel
import net.minecraft.tags.BlockTags
import net.minecraft.util.RandomSource
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.Level
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.IntegerProperty
import net.minecraft.world.phys.BlockHitResult
import net.elnomex.desert.Compatibility
import net.elnomex.desert.ModTags
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.desert.DesertBlocksFns
import net.elnomex.desert.getOrNull
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.BlockCompat

public class DryDirt(settings: BlockBehaviour.Properties?) : Block(settings), BlockCompat {

    /**
     * Registering DIST here is what makes every later m_61124_(DIST, …) and m_61143_(DIST) call on
     * this block's states valid.
     */
    override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
        super.m_7926_(builder)
        builder.m_61104_(DIST)
    }

    /**
     * When a player is present and m_7500_ is false, the block is placed with DIST 29
     * (DIST_PLAYER_PLACED), which is above MAX_DIST. Otherwise it keeps the default state from
     * super.
     */
    public override fun m_5573_(ctx: BlockPlaceContext): BlockState? {
        var v = super.m_5573_(ctx)
        val player = ctx.m_43723_()

        if (player != null && !player.m_7500_())
            v = v?.m_61124_(DIST, 29)
        return v
    }

    /**
     * Returns the first DesertSand position found with m_60823_ true, searching 1..8 steps
     * opposite a qualifying direction. Returns null when no direction in Dirs.DIRS qualifies or no
     * such sand exists.
     */
    fun shouldGetDesertSand(world: ServerLevel, pos: BlockPos): BlockPos? {
        fun checkState(state: BlockState): Boolean {
            // getConverted is passed the dry dirt's own pos, not the neighbour's position,
            // together with the neighbour's state.
            return state.m_204336_(ModTags.DRYABLE) && !state.m_204336_(ModTags.TO_DRY_DIRT) &&
                    !state.m_204336_(ModTags.DRYABLE_UNSTABLE) &&
                    !state.m_204336_(BlockTags.f_144274_) &&
                    DesertBlocksFns.getConverted(world, pos, state) == null
        }

        Dirs.DIRS.forEach { dir ->
            var state = world.m_8055_(pos.m_121945_(dir))
            var check = checkState(state)

            // The probes stop at the first match. If the block 1 step out fails and the one 2
            // steps out passes, the block 4 steps out is never read; if all three fail, the
            // direction is skipped.
            if (!check) {
                state = world.m_8055_(pos.m_5484_(dir, 2))
                check = checkState(state)
                if (!check) {
                    state = world.m_8055_(pos.m_5484_(dir, 4))
                    check = checkState(state)
                    if (!check) return@forEach
                }
            }

            (1 until 9).forEach { i ->
                val state2 = world.m_8055_(pos.m_5484_(dir.m_122424_(), i))
                if (DesertSand.isOf(state2) && state2.m_60823_()) {
                    // This return leaves shouldGetDesertSand itself, because forEach is inlined,
                    // so later directions are not examined.
                    return pos.m_5484_(dir.m_122424_(), i)
                }
            }
        }
        return null
    }

    public override fun m_7417_(
        state: BlockState,
        direction: Direction,
        neighborState: BlockState,
        world: LevelAccessor,
        pos: BlockPos,
        neighborPos: BlockPos
    ): BlockState {
        // Sand beside the block, or anywhere in Dirs.HEIGHT, pins DIST to 0 before any other rule
        // is applied.
        if (neighborState.m_60734_() is DesertSand) {
            return state.m_61124_(DIST, 0)
        } else {
            val b = Dirs.loopState(Dirs.HEIGHT, pos, world).any { DesertSand.isOf(it.component1()) }
            if (b)
                return state.m_61124_(DIST, 0)
        }

        // An update coming from exactly one block above is passed straight to super without
        // recomputing DIST.
        if (neighborPos.m_123342_() - pos.m_123342_() == 1) {
            return super.m_7417_(state, direction, neighborState, world, pos, neighborPos)
        }

        val dist = state.m_61143_(DIST)

        var newDist: Int? = null
        val sameUp by lazy { world.m_8055_(pos.m_7494_())
            .m_60713_(state.m_60734_())
        }
        Dirs.loop(Dirs.HEIGHT, pos)
            .forEach { pos1 ->
                val other = world.m_8055_(pos1.first)
                val otherDist = other.getOrNull(DIST)
                // Only the first matching branch applies per position, but newDist is overwritten,
                // so the last matching position wins. Example: dist 10 with a neighbour at 5 gives
                // 6. Dist 6 with a neighbour at 5 matches nothing and leaves DIST unchanged.
                when {
                    DesertSand.isOf(other) -> return state.m_61124_(DIST, 0)
                    dist > 1 && otherDist == 0 -> newDist = 1
                    dist > 2 && otherDist == 1 -> newDist = 2
                    dist > 3 && otherDist == 2 -> newDist = 3
                    dist > 4 && otherDist == 3 -> newDist = 4
                    dist > 8 && otherDist != null && otherDist <= 7 -> newDist = otherDist + 1
                    dist > 12 && otherDist != null && otherDist <= 11 -> newDist = otherDist + 1
                    dist > 22 && otherDist != null && otherDist <= 21 -> newDist = otherDist + 1
                }
            }

        newDist?.let {
            return state.m_61124_(DIST, it)
        }
        return super.m_7417_(state, direction, neighborState, world, pos, neighborPos)
    }

    fun randomTickDepth(state: BlockState, world: ServerLevel, pos: BlockPos, random: RandomSource, depth: Int) {
        // Depth 0 through 6 run, so a chain of recursive calls is at most seven levels deep.
        if (depth > 6) return

        val high = world.m_8055_(pos.m_6630_(2))

        // A block with collision two above stops all spreading from this position.
        val highHasCollision = high.m_60838_(world, pos.m_6630_(2))
        val dist = state.m_61143_(DIST)
        val gradientBlock by lazy { ConfigLoader.dryDirtGradient().block }

        val dryStatus by lazy { DesertBlocksFns.getBiomeDryStatus(world.m_204166_(pos), world.m_5736_()) }

        if (
            (dist == null || dist != MAX_DIST) &&
            !world.m_204166_(pos).m_203656_(ModTags.Biomes.DESERT_BLACKLIST) && !highHasCollision) {
            // Kotlin's % yields 0 for negative multiples too, so -16 counts. Only these grid lines
            // try to find sand and pass it to m_222972_.
            if (pos.m_123341_() % 8 == 0 || pos.m_123343_() % 8 == 0) {
                shouldGetDesertSand(world, pos)
                    ?.let { world.m_8055_(it).m_222972_(world, it, random) }
            }

            Dirs.loop(Dirs.CUBE, pos)
                .forEach { v ->
                    val f = world.m_8055_(v.first)

                    // A same-type neighbour with a larger DIST is pulled down to dist + 1. For
                    // example, dist 3 lowers a neighbour at 10 to 4.
                    if (f.m_60713_(state.m_60734_()) && f.m_61143_(DIST) > dist) {
                        run {
                            val state1 = world.m_8055_(v.first)
                            val orNull = state1.getOrNull(DIST)
                            assert(orNull == null || orNull != 0)
                        }

                        world.m_46597_(v.first, state.m_61124_(DIST, (dist + 1).coerceAtMost(MAX_DIST)))
                    } else if (!f.m_60713_(state.m_60734_()) &&
                        (UtilsDesert.isInfectableNoAir(f, BlockTags.f_144274_) ||
                                (UtilsDesert.isInfectableNoAir(f, ModTags.TO_DRY_DIRT) && dist <= 6)) &&
                        Dirs.loop(Dirs.CUBE, v.first).none { world.m_46801_(it.first) } &&
                        UtilsDesert.drySpeedChance(world, v.first, world.m_8055_(v.first)) &&
                        dryStatus != DesertBlocksFns.BiomeDryStatus.DISABLED
                    ) {
                        // The value is capped at MAX_DIST, so a source at 27 or 29 produces 27.
                        val dried = state.m_61124_(DIST, (dist + 1).coerceAtMost(MAX_DIST))
                        val poll = UtilsDesert.polluted(world, v.first)

                        // Polluted ground sometimes keeps the current distance
                        val newState =
                            if (poll && v.first.hashCode() % 3 == 0) state
                            else dried

                        world.m_46597_(v.first, newState)
                        val upState = world.m_8055_(v.first.m_7494_())
                        // After conversion, a NO_DROPS block above is removed with 40% chance, or
                        // else a TO_DRY_GRASS block above becomes DRY_GRASS with 60% chance if
                        // m_45527_ holds.
                        if (upState.m_204336_(ModTags.NO_DROPS) && random.m_188501_() < 0.4f)
                            world.m_46961_(v.first.m_7494_(), false)
                        else if (upState.m_204336_(ModTags.TO_DRY_GRASS) &&
                            random.m_188501_() < 0.6f &&
                            world.m_45527_(v.first.m_7494_())
                        ) {
                            world.m_46597_(v.first.m_7494_(), ModBlocks.DRY_GRASS.defaultState)
                        }

                        // Recursion uses world.f_46441_ rather than the passed random. Unpolluted
                        // spots continue with 20% chance; polluted spots get a second independent
                        // 20% roll, about 36% in total.
                        if (world.f_46441_.m_188501_() < 0.2f ||
                            (world.f_46441_.m_188501_() < 0.2f && poll)) {
                            try {
                                randomTickDepth(newState, world, v.first, random, depth + 1)
                            } catch (err: StackOverflowError) {
                                err.printStackTrace()
                            }
                        }

                        // This return only skips the gradient step for the current position; the
                        // remaining cube positions are still processed.
                        if (dist >= MAX_DIST || gradientBlock == null) return@forEach

                        Dirs.loop(Dirs.CUBE_ONLY_UP, v.first)
                            .forEach { f ->
                                val curr = world.m_8055_(f.first)
                                if (canInfect(curr) &&
                                    !curr.m_60713_(gradientBlock!!.m_60734_()) &&
                                    !curr.m_60713_(ModBlocks.DRY_DIRT.first) &&
                                    !curr.m_204336_(ModTags.DESERT_RESIST))
                                {
                                    // The gradient block is placed only where no m_46801_ position
                                    // is in the surrounding cube and the block below is not
                                    // m_247087_.
                                    if (Dirs.loop(Dirs.CUBE, f.first).none { world.m_46801_(it.first) }
                                        && !world.m_8055_(f.first.m_7495_()).m_247087_()) {
                                        world.m_46597_(f.first, gradientBlock!!)
                                    }
                                }
                            }
                    }
                }
        }
    }

    override fun m_6227_(
        state: BlockState,
        world: Level,
        pos: BlockPos,
        player: Player,
        hand: InteractionHand,
        hit: BlockHitResult
    ): InteractionResult
    {
        // SUCCESS is returned only when onUseCompat handled the use; otherwise the default
        // behaviour applies.
        if (onUseCompat(state, world, pos, player, hand, hit)) return InteractionResult.SUCCESS
        return super.m_6227_(state, world, pos, player, hand, hit)
    }

    override fun onUseCompat(
        state: BlockState,
        world: Level,
        pos: BlockPos,
        player: Player,
        hand: InteractionHand,
        hit: BlockHitResult
    ): Boolean {
        if (world !is ServerLevel) return false
        // Any hand item other than Items.f_42499_ makes the use fall through without changes.
        if (!player.m_21120_(hand).m_150930_(Items.f_42499_)) return false

        // Accepts dirt-tagged states that are not dry dirt, f_50546_ or SANDY_DIRT, so the copied
        // state never stops the column walk below.
        fun isImportant(state: BlockState): Boolean {
            return state.m_204336_(BlockTags.f_144274_) && !state.m_60713_(ModBlocks.DRY_DIRT.block) &&
                    !state.m_60713_(Blocks.f_50546_) &&
                    state.m_60734_() != Compatibility.SANDY_DIRT?.m_60734_()
        }

        val dirt = Dirs.loopState(Dirs.HEIGHT_SQUARE_AND_2_DIST
                    + Dirs.BHEIGHT, pos, world)
            .firstOrNull { isImportant(it.component1()) }

        // Without such a state nearby, nothing is changed and the item is not consumed.
        if (dirt == null) return false

        Dirs.loop(Dirs.HEIGHT_SQUARE_AND_2_DIST + listOf(Vec3i.f_123288_), pos).forEach { (pos, _) ->
            var cpos = pos
            //If the block above is dry dirt, start one block higher.
            if (world.m_8055_(pos.m_7494_()).m_60713_(ModBlocks.DRY_DIRT.block))
                cpos = pos.m_7494_()
            //Go down until a block that is neither dry dirt, coarse dirt nor sandy dirt is found
            while (world.m_8055_(cpos).m_60713_(ModBlocks.DRY_DIRT.block) ||
                   world.m_8055_(cpos).m_60713_(Blocks.f_50546_) ||
                   world.m_8055_(cpos).m_60734_() == Compatibility.SANDY_DIRT?.m_60734_()
            ) {
                // Every block in the run takes the state found at dirt.pos.
                world.m_46597_(cpos, world.m_8055_(dirt.pos))
                cpos = cpos.m_7495_()
            }
        }

        // One item is removed only after at least one search found a source state, even if no
        // column block was replaced.
        player.m_21011_(hand, true)
        UtilsDesert.tryRemoveItems(ItemStack(Items.f_42499_, 1), player)
        return true
    }

    /**
     * Each call starts the spreading chain at depth 0.
     */
    override fun m_213898_(state: BlockState, world: ServerLevel, pos: BlockPos, random: RandomSource) {
        randomTickDepth(state, world, pos, random, 0)
    }

    companion object {
        /**
         * DIST values 28 and 29 sit above this cap and are never produced by spreading.
         */
        const val MAX_DIST = 27
        const val MAX_DIST_VALUE = 29
        const val DIST_GRASSY = 28
        const val DIST_PLAYER_PLACED = 29
        /**
         * The range 0..29 covers both the spreading values and the player-placed value 29.
         */
        val DIST: IntegerProperty = IntegerProperty.m_61631_("distance", 0, 29)

        /**
         * True when the state is infectable under either the dirt block tag or TO_DRY_DIRT.
         */
        fun canInfect(state: BlockState): Boolean =
            UtilsDesert.isInfectable(state, BlockTags.f_144274_) ||
            UtilsDesert.isInfectable(state, ModTags.TO_DRY_DIRT)
    }
}
