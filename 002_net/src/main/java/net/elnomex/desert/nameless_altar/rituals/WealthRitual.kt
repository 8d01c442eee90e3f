/*
 * Runs the wealth block ritual. When it is performed on a server, it scans a square of columns
 * around an offset altar position and places effect markers on movable blocks that have no marker
 * close by. It also gives nearby hostile mobs a chance at extra equipment drawn from a loot table.
 * Each marker stores a destination in its NBT, plus the default state of the player's offhand
 * block when that hand holds a block item. On its ticks, each marker gathers the connected movable
 * blocks into a set kept in customData and swaps each of them one step toward the destination.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.minecraft.core.BlockPos
import net.minecraft.nbt.NbtUtils
import net.minecraft.server.level.ServerLevel
import net.minecraft.tags.BlockTags
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.monster.Monster
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.BlockItem
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.Level
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.levelgen.Heightmap
import net.minecraft.world.level.storage.loot.LootParams
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets
import net.minecraft.world.level.storage.loot.parameters.LootContextParams
import net.elnomex.desert.Desert
import net.elnomex.desert.contains
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.getPreferredEquipmentSlot
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.tryGetBlockstate
import net.elnomex.desert.tryGetPos
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert
import kotlin.math.roundToInt
import kotlin.random.Random

object WealthRitual: NamelessAltarRitual.BlockRitual(
    Desert.id("rituals/wealth"),
    ItemStack(ModItems.SANDY_DIAMOND_BLOCK_PLAYER, 1)
) {

    override val id: String = "wealth"

    const val SIZE_BASE = 16
    const val CHUNK_STEP = 32

    override fun perform(world: Level, centerPos: BlockPos, entity: Player): Boolean {
        super.perform(world, centerPos, entity)

        if (world is ServerLevel) {
            // The half-width of the scan grows with the altar boost: a boost of 0 gives 64 and a
            // boost of 1.5 gives 64 + 24 = 88, so the square covers (2·size + 1)² columns.
            val size = (64.0 + NamelessAltarRitual.boostValue(world, centerPos) * 16.0).roundToInt()
            val ogPos = centerPos.m_121955_(NamelessAltarRitual.getRitualOffset(world, centerPos).first)
            // Every marker spawned by this call gets the same destination, which is derived from
            // ogPos and CHUNK_STEP.
            val toPos = ogPos.m_6625_(CHUNK_STEP)

            val from = ogPos.m_7918_(-(size), 0, -(size))
            val to = ogPos.m_7918_((size), 0, (size))

            val iter = BlockPos.m_121940_(from, to)

            for (grid in iter) {
                // scan only columns where x or z is even
                if (grid.m_123341_() % 2 != 0 && grid.m_123343_() % 2 != 0) continue

                var checkAt = world.m_151558_() + CHUNK_STEP
                val topY = world.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, grid.m_123341_(), grid.m_123343_())

                // The scan walks each column from the heightmap top downward, but only y values at
                // or below checkAt are examined.
                for (y in topY downTo world.m_141937_()) {
                    if (y <= checkAt) {
                        val pos = grid.m_175288_(y)
                        val state = world.m_8055_(pos)

                        if (canMove(state)) {
                            // A marker is placed only if no RitualEffectMarker is in the box built
                            // around pos with 8.0, so a single marker claims each cluster of
                            // movable blocks.
                            val nearby = world.m_6443_(RitualEffectMarker::class.java, UtilsDesert.boxOf(pos, 8.0)) { true }

                            if (nearby.none()) {
                                val markerAt = RitualEffectMarker.spawnAt(world, pos, this@WealthRitual)

                                if (markerAt != null) {
                                    markerAt.customNbt.m_128365_("to_pos", NbtUtils.m_129224_(toPos))

                                    val offhand = entity.m_21120_(InteractionHand.OFF_HAND)

                                    // The offhand block is read from the performing player at
                                    // spawn time and is saved per marker.
                                    if (offhand.m_41720_() is BlockItem) {
                                        markerAt.customNbt.m_128365_("custom_block", NbtUtils.m_129202_((offhand.m_41720_() as BlockItem).m_40614_().m_49966_()))
                                    }
                                }

                                // Counts how many of the 16 positions at y-1 through y-16 in this
                                // column hold movable blocks.
                                val movableCount = (1..16).count { dy ->
                                    val state = world.m_8055_(grid.m_175288_(y - dy))

                                    return@count canMove(state)
                                }

                                checkAt = movableCount.inv() - 3
                            }
                        }
                    }
                }
            }

            val b1 = NamelessAltarRitual.boxOf(ogPos, size, 256.0)

            world.m_6443_(Monster::class.java, b1) { it.m_142065_() && !UtilsDesert.isInfected(it) && !it.m_8077_() }.forEach { mob ->
                if (Random.nextFloat() < 0.65) {
                    val loot = world.m_7654_().m_278653_().m_278676_(Desert.id("misc/bonus_gold"))

                    // The loot is rolled with the player as the this-entity parameter and with the
                    // player's position as the origin.
                    val ctx = LootParams.Builder(world)
                        .m_287289_(LootContextParams.f_81455_, entity)
                        .m_287286_(LootContextParams.f_81460_, entity.m_20182_())
                        .m_287235_(LootContextParamSets.f_81411_)

                    val items = loot.m_287195_(ctx)

                    items.forEach { item ->
                        val eqSlot = mob.getPreferredEquipmentSlot(item)

                        eqSlot?.let {
                            // A rolled item is equipped only when the mob's preferred slot for it
                            // is empty, so existing gear is never replaced, and items without a
                            // slot are dropped silently.
                            if (mob.m_6844_(it).m_41619_()) {
                                mob.m_255207_(item)
                            }
                        }
                    }
                }
            }
        }

        // The call reports success even on a client level, where nothing is done.
        return true
    }

    override fun getCharsTable(): List<String>? = listOf(
        "qCq",
        "CGC",
        "GEG",
        "CqC",
    )

    override fun getCharsBlockMap(): Map<Char, Pair<Item, String>>? = mapOf(
        'q' to (Items.f_42157_ to ""),
        'C' to (Items.f_150977_ to "§e"),
        'G' to (Items.f_41912_ to "§6"),
        'E' to (Items.f_42110_ to "§2"),
    )

    /**
     * A state carrying the f_13061_ tag is rejected before the other seven tags are checked, so it
     * never moves even if it also matches one of them.
     */
    fun canMove(state: BlockState): Boolean {
        if (BlockTags.f_13061_.contains(state)) return false

        return BlockTags.f_144262_.contains(state)
         || BlockTags.f_144264_.contains(state)
         || BlockTags.f_144258_.contains(state)
         || BlockTags.f_13043_.contains(state)
         || BlockTags.f_144261_.contains(state)
         || BlockTags.f_144260_.contains(state)
         || BlockTags.f_144259_.contains(state)
    }

    override fun ritualMarkerTick(world: Level, marker: RitualEffectMarker): Boolean {
        if (world is ServerLevel) {

            val customBlock = tryGetBlockstate(
                marker.customNbt,
                "custom_block",
                world.m_9598_()
            ).let { if (it.m_60795_()) null else it }?.m_60734_()

            val toPos = marker.customNbt.tryGetPos("to_pos")!!
            // The set of tracked positions lives in the marker's customData. It is created on the
            // first tick and reused on later ticks.
            val ores = marker.customData as? MutableSet<BlockPos> ?: mutableSetOf<BlockPos>().also {
                marker.customData = it
            }

            // Seeding happens once, on the first tick. It starts at the marker's position and runs
            // five expansion rounds over the CUBE_3_BY_3 neighbours, so the cluster reaches at
            // most five steps away from the marker.
            if (ores.isEmpty()) {
                val pos = marker.m_20183_()
                ores.add(pos)

                repeat(5) {
                    // Iterating a copy lets new positions be added to ores inside the loop.
                    ores.toList().forEach { nextPos ->
                        Dirs.loopState(Dirs.CUBE_3_BY_3, nextPos, world).forEach { (state, pos) ->
                          if (canMove(state) && !ores.contains(pos.pos())) {
                            ores.add(pos.pos())
                          }
                        }
                    }
                }
            }

            var moved = false

            ores.toList().forEach { pos ->
                val oldState = world.m_8055_(pos)

                // A tracked position whose block is no longer movable is dropped rather than
                // retried.
                if (canMove(oldState)) {
                    val nextPos = nextPos(world, toPos, pos, toPos)

                    if (nextPos != null) {

                        swapBlocks(world, pos, nextPos)

                        // The tracked position follows its block to the new spot, so the same
                        // block keeps stepping on later ticks.
                        ores.remove(pos)
                        ores.add(nextPos)

                        moved = true
                    }
                } else {
                    ores.remove(pos)
                }
            }

            // An empty set ends the marker's work with true.
            if (ores.isEmpty()) return true
            // Each tick with no movement lowers the timer by 20, so from 0 eight idle ticks reach
            // -160 and pass the -150 cutoff.
            if (!moved) marker.time -= 20
        }

        return marker.time < -150
    }

    /**
     * Both states are read before either write, so each position receives the other's original
     * block. The flag is 2 instead of 3 only when the destination holds a state with the f_13061_
     * tag. The method always returns true.
     */
    fun swapBlocks(world: LevelAccessor, pos1: BlockPos, pos2: BlockPos): Boolean {
        val state1 = world.m_8055_(pos1)
        val state2 = world.m_8055_(pos2)

        val flag = if (BlockTags.f_13061_.contains(state2)) 2 else 3

        world.m_7731_(pos1, state2, flag)
        world.m_7731_(pos2, state1, flag)

        return true
    }

    /**
     * A block can enter a position holding a state with the f_13061_ tag or either of the two
     * listed blocks.
     */
    private fun canMoveTo(state: BlockState): Boolean {
        return BlockTags.f_13061_.contains(state)
         || state.m_60713_(Blocks.f_152537_)
         || state.m_60713_(Blocks.f_49994_)
    }

    /**
     * The search tries the single step along the axis chosen by highestAxisDiff first, and then
     * the CUBE_3_BY_3 positions around that step. It returns null when highestAxisDiff gives none.
     */
    private fun nextPos(world: Level, toPos: BlockPos, pos: BlockPos, dest: BlockPos): BlockPos? {
        val towards = Dirs.highestAxisDiff(pos, dest)
        val towardDir = towards?.let { Dirs.getSign(it) }?.m_121955_(pos) ?: return null

        return (sequenceOf(towardDir) + Dirs.loop(Dirs.CUBE_3_BY_3, towardDir).map { it.pos() }).firstOrNull {
            val state = world.m_8055_(it)

            // A candidate is rejected if it is within 8 of toPos once both are set to y 0. It is
            // also rejected if m_123331_ to dest, less 0.5, exceeds the same value for pos, so a
            // block stops outside that ring and cannot move away from dest.
            return@firstOrNull canMoveTo(state) && !(it.m_175288_(0).m_123314_(toPos.m_175288_(0), 8.0)) && ((it.m_123331_(dest) - 0.5 <= pos.m_123331_(dest)))
        }
    }
}
