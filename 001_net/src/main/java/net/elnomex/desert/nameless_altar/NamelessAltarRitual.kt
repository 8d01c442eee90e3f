/*
 * Provides the base type for rituals run at a nameless altar, plus the shared geometry, checks and
 * effects they use. tryRitual is the entry point: on a server level with rituals enabled in
 * config, it walks Rituals.RITUALS in order, picks the first whose structure matches, and calls
 * its tryPerform, which runs isStructureValid, isOtherValid and perform in that order. On success
 * it switches the altar core to CHARGING and plays thunder and particles; otherwise it shows the
 * player a message. BlockRitual covers structure-based rituals that clear the doorway and take an
 * optional item. The companion also finds the altar center from a clicked block, counts boost
 * roses, builds player filters from name tags and measures offsets from marker blocks.
 */
package net.elnomex.desert.nameless_altar

import java.util.concurrent.ThreadLocalRandom
import java.util.function.Predicate

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.Vec3i
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource
import net.minecraft.tags.BlockTags
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.RedstoneLampBlock
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.AABB
import net.elnomex.desert.Desert
import net.elnomex.desert.block.NamelessAltarCore
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.containsAtLeast
import net.elnomex.desert.entity.BlockBreaker
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.Dirs.loop
import net.elnomex.desert.utils.UtilsDesert

/**
 * centerPos throughout is the block directly above the altar core, as produced by
 * shouldCheckAltar.
 */
abstract class NamelessAltarRitual {
    abstract val id: String

    abstract fun isStructureValid(world: Level, centerPos: BlockPos): Boolean
    abstract fun isOtherValid(world: Level, centerPos: BlockPos, entity: Player): Boolean
    abstract fun perform(world: Level, centerPos: BlockPos, entity: Player): Boolean

    /**
     * The default does nothing and returns true; subclasses override it to act on a marker entity.
     */
    open fun ritualMarkerTick(world: Level, marker: RitualEffectMarker): Boolean {
        return true
    }

    /**
     * The && short-circuits, so isOtherValid is only asked once the structure matches, and perform
     * only once both pass. The result of perform is passed straight back, so a ritual reports
     * success only through perform.
     */
    open fun tryPerform(world: Level, centerPos: BlockPos, entity: Player): Boolean {
        if (isStructureValid(world, centerPos) && isOtherValid(world, centerPos, entity)) {
            return perform(world, centerPos, entity)
        }
        return false
    }

    /**
     * 20 * 45 = 900 ticks, which is 45 seconds at the game's 20 ticks per second.
     */
    open val cooldownTicks = 20 * 45

    /**
     * Both tables are null unless a subclass supplies them.
     */
    open val charsTable: List<String>?
        get() = null

    open val charsBlockMap: Map<Char, Pair<Item, String>>?
        get() = null

    /**
     * A ritual identified by a structure template; extraItem, when not null, is an item stack the
     * player must hold in the quantity given by its count.
     */
    abstract class BlockRitual(val structureId: ResourceLocation, val extraItem: ItemStack?) : NamelessAltarRitual() {
        /**
         * The template is matched with the offset (-1, 0, 0) from centerPos, and any rotation
         * found counts as a match. On a client level this always returns false.
         */
        override fun isStructureValid(world: Level, centerPos: BlockPos): Boolean {
            if (world is ServerLevel) {
                return StructureChecker.checkStructureRotation(
                    world, centerPos, BlockPos(-1, 0, 0), structureId
                ) != null
            }
            return false
        }

        override fun isOtherValid(world: Level, centerPos: BlockPos, entity: Player): Boolean {
            if (extraItem != null) {
                val inventory: Inventory = entity.inventory
                // Creative players pass even without the item.
                return inventory.containsAtLeast(extraItem, extraItem.count) || entity.isCreative
            }
            return true
        }

        /**
         * Re-runs the structure match and does nothing if no rotation fits, so it only clears
         * blocks while the structure is still in place.
         */
        open fun cleanBlocks(world: ServerLevel, centerPos: BlockPos) {
            val rot = StructureChecker.checkStructureRotation(
                world, centerPos, BlockPos(-1, 0, 0), structureId
            )
            if (rot != null) {
                val (from, to) = getDoorwayVolume(world, centerPos)

                val targets = mutableListOf<BlockPos>()

                for (b in BlockPos.betweenClosed(from, to)) {
                    // immutable() is needed because betweenClosed hands out one reused mutable
                    // position; without the copy every entry would end up as the same block.
                    targets.add(b.immutable())
                }
                // Top-down, so upper blocks are removed before the ones supporting them
                targets.reverse()
                for (b in targets) {
                    // Air and flowers are left in place. destroyBlock drops nothing, and the state
                    // read back afterwards is passed to BlockBreaker.justRefresh.
                    if (!world.isEmptyBlock(b) && !world.getBlockState(b).`is`(BlockTags.FLOWERS)) {
                        world.destroyBlock(b, false, null, 8)
                        val state = world.getBlockState(b)
                        BlockBreaker.justRefresh(world, b, state)
                    }
                }
            }
        }

        /**
         * On the server it clears the doorway, then removes the extra item if one is set. The
         * result is false in every case, and tryRitual treats false as a failed ritual.
         */
        override fun perform(world: Level, centerPos: BlockPos, entity: Player): Boolean {
            if (world is ServerLevel) {
                cleanBlocks(world, centerPos)
                if (extraItem != null) {
                    UtilsDesert.tryRemoveItems(extraItem, entity)
                }
            }
            return false
        }
    }

    companion object {
        /**
         * Four diagonal corner spots, 5 blocks out on x and z and 2 blocks up from centerPos,
         * where boost roses are looked for.
         */
        val BOOST_POS = arrayOf(
            BlockPos(5, 2, 5), BlockPos(5, 2, -5), BlockPos(-5, 2, 5), BlockPos(-5, 2, -5)
        )

        /**
         * Turns a clicked block into the altar center, or null. Clicking the core moves to the
         * block above it. Clicking a sand rose scans positions from Dirs.HEIGHT.loop, starting
         * just below the rose, for a core resting on weathered sandstone bricks. Any other block
         * is used as given. The final check needs a core below pos, bricks two below, and bricks
         * north of the core. Example: clicking a core at (0,64,0) gives (0,65,0) if (0,63,0) and
         * (0,64,-1) are bricks.
         */
        fun shouldCheckAltar(world: Level, blockPos: BlockPos): BlockPos? {
            var pos = blockPos
            val blockId = world.getBlockState(blockPos)
            if (blockId.`is`(ModBlocks.NAMELESS_ALTAR_CORE.first)) {
                pos = blockPos.above()
            }
            if (world.getBlockState(blockPos).`is`(ModBlocks.SAND_ROSE.first)) {
                for (f in Dirs.HEIGHT.loop(blockPos.below())) {
                    if (world.getBlockState(f.pos()).`is`(ModBlocks.NAMELESS_ALTAR_CORE.first)
                        && world.getBlockState(f.pos().below()).`is`(ModBlocks.WEATHERED_SANDSTONE_BRICKS.first)
                    ) {
                        pos = f.pos().above()
                        break
                    }
                }
            }
            if (world.getBlockState(pos.below()).`is`(ModBlocks.NAMELESS_ALTAR_CORE.first)
                && world.getBlockState(pos.below(2)).`is`(ModBlocks.WEATHERED_SANDSTONE_BRICKS.first)
                && world.getBlockState(pos.below().north())
                    .`is`(ModBlocks.WEATHERED_SANDSTONE_BRICKS.first)
            ) {
                return pos
            }
            return null
        }

        fun boxOf(center: BlockPos, size: Double): AABB {
            return UtilsDesert.boxOf(center, size)
        }

        fun boxOf(center: BlockPos, size: Double, ySize: Double): AABB {
            return UtilsDesert.boxOf(center, size, ySize)
        }

        /**
         * When pillars flank the altar east and west (axis Z), the volume spans x-1..x+1;
         * otherwise, including when the axis is null, it spans z-1..z+1. Heights run from 0 to 3
         * above centerPos. Example: center (10,65,10) on axis Z gives (9,68,10) to (11,65,10), 12
         * blocks.
         */
        fun getDoorwayVolume(world: ServerLevel, centerPos: BlockPos): Pair<BlockPos, BlockPos> {
            val from: BlockPos
            val to: BlockPos
            val axis = getAltarAxis(world, centerPos)
            if (axis == Direction.Axis.Z) {
                from = centerPos.offset(-1, 3, 0)
                to = centerPos.offset(+1, 0, 0)
            } else {
                from = centerPos.offset(0, 3, -1)
                to = centerPos.offset(0, 0, +1)
            }
            return Pair(from, to)
        }

        /**
         * Requires the nameless_altar_min template matched at offset (-3, -2, -3). East and west
         * pillars are checked first and give Z; north and south pillars give X. Returns null if
         * the altar is invalid or neither pair is complete.
         */
        fun getAltarAxis(world: ServerLevel, centerPos: BlockPos): Direction.Axis? {
            if (isAltarValid(world, centerPos)) {
                val pos = centerPos.east(2)
                if (hasPillar(world, pos)) {
                    val pos = centerPos.west(2)
                    if (hasPillar(world, pos)) {
                        return Direction.Axis.Z
                    }
                }

                val pos2 = centerPos.north(2)
                if (hasPillar(world, pos2)) {
                    val pos = centerPos.south(2)
                    if (hasPillar(world, pos)) {
                        return Direction.Axis.X
                    }
                }
            }
            return null
        }

        fun isAltarValid(world: ServerLevel, centerPos: BlockPos): Boolean {
            return StructureChecker.checkStructureRotation(
                world,
                centerPos,
                BlockPos(-3, -2, -3),
                Desert.id("nameless_altar_min")
            ) != null
        }

        /**
         * Only the base and the blocks 2 and 3 above it are checked; the block 1 above is not.
         */
        private fun hasPillar(world: ServerLevel, base: BlockPos): Boolean {
            return world.getBlockState(base).`is`(ModBlocks.WEATHERED_SANDSTONE_PILLAR.first) &&
                world.getBlockState(base.above(2)).`is`(ModBlocks.WEATHERED_SANDSTONE_PILLAR.first) && world.getBlockState(
                base.above(3)
            ).`is`(ModBlocks.WEATHERED_SANDSTONE_PILLAR.first)
        }

        /**
         * Keeps the corner spots holding an enchanted sand rose on top of a weathered sandstone
         * pillar, so the list has 0 to 4 entries.
         */
        fun findBoosts(world: Level, centerPos: BlockPos): List<BlockPos> {
            return BOOST_POS.asSequence().map { centerPos.offset(it) }.filter {
                world.getBlockState(it).`is`(ModBlocks.ENCHANTED_SAND_ROSE) && world.getBlockState(it.below())
                    .`is`(ModBlocks.WEATHERED_SANDSTONE_PILLAR.first)
            }.toList()
        }

        // Comma-separated player names, matched case- and space-insensitively; a leading "!" excludes them instead
        fun getPlayersFilterFromItemName(world: ServerLevel, name: String): Predicate<Player> {
            // Names are lowercased and stripped of spaces on both sides before comparing. Example:
            // "!Alex, Steve" gives "alex" and "steve". The target list is taken from the players
            // in the level at call time, so in the "!" form anyone not present then passes.
            if (name.startsWith("!")) {
                val names = name.substring(1).split(",")
                val targets = mutableListOf<Player>()
                for (p in world.players()) {
                    for (n in names) {
                        if (p.name.string.lowercase().replace(" ", "") == n.lowercase().replace(" ", "")) {
                            targets.add(p)
                            break
                        }
                    }
                }
                return Predicate<Player> { targets.contains(it).not() }
            } else {
                val names = name.split(",")
                val targets = mutableListOf<Player>()
                for (p in world.players()) {
                    for (n in names) {
                        if (p.name.string.lowercase().replace(" ", "") == n.lowercase().replace(" ", "")) {
                            targets.add(p)
                            break
                        }
                    }
                }
                return Predicate<Player> { targets.contains(it) }
            }
        }

        // Uses a renamed name tag from the off hand, or else from the slot after the selected one
        fun getPlayersFilter(playerEntity: ServerPlayer): Predicate<Player>? {
            // Reads the off hand first and falls back to the inventory slot after the selected
            // one. With the last hotbar slot (8) selected, this reads slot 9.
            var stack = playerEntity.getItemInHand(InteractionHand.OFF_HAND)
            if (!stack.`is`(Items.NAME_TAG)) {
                stack = playerEntity.inventory.getItem((playerEntity.inventory.selected + 1));
            }
            // Only a name tag with a custom name makes a filter; otherwise the result is null and
            // no advancement is granted.
            if (stack.`is`(Items.NAME_TAG) && stack.hasCustomHoverName()) {
                val iName = stack.hoverName.string.lowercase()
                UtilsDesert.grantAdvancement(playerEntity, Desert.id("ritual_player_target"))
                // Grants the target_him advancement whenever the lowercased name contains
                // "herobrine".
                if ((iName == "herobrine") ||
                    (iName.startsWith("herobrine,")) ||
                    (iName.endsWith(",herobrine")) ||
                    (iName.contains("herobrine"))
                ) {
                    UtilsDesert.grantAdvancement(playerEntity, Desert.id("target_him"))
                }
                // Each call to test rebuilds the filter from the stack's current name and the
                // level's current players, so the cost grows with the player count.
                return Predicate<Player> {
                    getPlayersFilterFromItemName(
                        playerEntity.serverLevel(),
                        stack.hoverName.string
                    ).test(it)
                }
            }
            return null
        }

        /**
         * The number of boost roses found, from 0 to 4.
         */
        fun boostValue(world: Level, centerPos: BlockPos): Int {
            return findBoosts(world, centerPos).size
        }

        fun tryRitual(world: Level, centerPos: BlockPos, entity: Player): Boolean {
            if (world is ServerLevel) {
                if (ConfigLoader.namelessAtlarEnabled()) {

                    // Only the first ritual whose structure matches is tried. If its tryPerform
                    // fails, the loop returns without trying later rituals.
                    for (r in Rituals.RITUALS) {
                        if (r.isStructureValid(world, centerPos)) {
                            if (r.tryPerform(world, centerPos, entity)) {
                                // The core sits one block below centerPos. It is set to CHARGING
                                // with a full block update and then refreshed through
                                // BlockBreaker.
                                val state = ModBlocks.NAMELESS_ALTAR_CORE.defaultState.setValue(
                                    NamelessAltarCore.STATE,
                                    NamelessAltarCore.State.CHARGING
                                )
                                world.setBlock(centerPos.below(), state, Block.UPDATE_ALL)
                                val pos = centerPos.below()
                                BlockBreaker.justRefresh(world, pos, state)

                                // Thunder plays 3 blocks above the center at volume 2 and pitch 0,
                                // with a fresh random seed.
                                world.playSeededSound(
                                    null,
                                    centerPos.x.toDouble(),
                                    centerPos.y.toDouble() + 3,
                                    centerPos.z.toDouble(),
                                    SoundEvents.LIGHTNING_BOLT_THUNDER,
                                    SoundSource.BLOCKS,
                                    2f,
                                    0.0f,
                                    ThreadLocalRandom.current().nextLong()
                                )
                                // Particles go to each player within 512 blocks (squared distance
                                // under 262144). The true flag asks the client to show them at
                                // long range.
                                for (viewer in world.players()) {
                                    if (viewer.distanceToSqr(centerPos.center) < 512 * 512) {
                                        // 550 glow particles centered 165 blocks up with a
                                        // vertical spread of 80 make a tall column, and the next
                                        // call adds 50 more near 25 blocks up.
                                        world.sendParticles(
                                            viewer, ParticleTypes.GLOW, true,
                                            centerPos.x + .5,
                                            centerPos.y.toDouble() + 8 * 20 + 5,
                                            centerPos.z + .5,
                                            11 * 50, 0.0, 80.0, 0.0,
                                            0.001
                                        )
                                        world.sendParticles(
                                            viewer, ParticleTypes.GLOW, true,
                                            centerPos.x + .5,
                                            centerPos.y.toDouble() + 20 + 5,
                                            centerPos.z + .5,
                                            1 * 50, 0.0, 10.0, 0.0,
                                            0.0
                                        )
                                        // 550 witch particles spread 10 blocks in every direction
                                        // around a point 5 above the center.
                                        world.sendParticles(
                                            viewer,
                                            ParticleTypes.WITCH,
                                            true,
                                            centerPos.x + 0.5,
                                            centerPos.y + 5.0,
                                            centerPos.z + 0.5,
                                            11 * 50,
                                            10.0,
                                            10.0,
                                            10.0,
                                            0.0
                                        )

                                        // Scans an 11x9x11 box (y from -5 to +3) and puts white
                                        // ash on each solid block with air or replaceable space
                                        // above. It runs inside the per-viewer loop, so it repeats
                                        // for each nearby player.
                                        for (p in BlockPos.betweenClosed(
                                            centerPos.offset(-5, -5, -5),
                                            centerPos.offset(5, 3, 5)
                                        )) {
                                            if (!world.isAirOrReplace(p) && world.isAirOrReplace(p.above())) {
                                                UtilsDesert.spawnParticles(
                                                    world,
                                                    ParticleTypes.WHITE_ASH,
                                                    p.center.add(0.0, -0.3, 0.0),
                                                    15,
                                                    1.0,
                                                    0.01,
                                                    speed = 0.2
                                                )
                                            }
                                        }
                                    }
                                }
                                return true
                            } else {
                                entity.displayClientMessage(
                                    Component.translatable("block.desert.nameless_altar_core.msg_ritual_failed"),
                                    true
                                )
                                return false
                            }
                        }
                    }
                    // Reached only when no ritual's structure matches the altar.
                    entity.displayClientMessage(
                        Component.translatable("block.desert.nameless_altar_core.msg_invalid_ritual"),
                        true
                    )
                    return false
                } else {
                    entity.displayClientMessage(
                        Component.literal("Nameless altar's rituals disabled by config"),
                        true
                    )
                    return false
                }
            }
            return false

        }

        // Counts marker blocks running outwards from each side of the altar; each one shifts the result by offset
        fun getRitualOffset(world: Level, centerPos: BlockPos, offset: Int = 32): Pair<Vec3i, List<BlockPos>> {
            // For each direction in Dirs.DIRS, the scan starts 5 blocks out and 2 blocks down from
            // the center and walks outward up to RITUAL_MAX_OFFSET steps, stopping at the first
            // gap. A marker counts at the position or at the block just below it. Example: two
            // markers to one side with offset 32 shift the result 64 blocks that way, and markers
            // on opposite sides cancel out. states records the scanned position, even when the
            // marker was found one block lower.
            var out = Vec3i.ZERO
            val states = arrayListOf<BlockPos>()
            for (dir in Dirs.DIRS) {
                var checkPos = centerPos.relative(dir, 5).below(2)
                for (i in 0 until RITUAL_MAX_OFFSET) {
                    if (isRitualState(world.getBlockState(checkPos)) || isRitualState(
                            world.getBlockState(
                                checkPos
                                    .below()
                            )
                        )
                    ) {
                        out = out.relative(dir, offset)
                        states.add(checkPos)
                        checkPos = checkPos.relative(dir)
                    } else {
                        break
                    }
                }
            }
            return Pair(out, states)
        }

        /**
         * Caps the markers counted per direction at 6, so one side can shift the result by at most
         * 6 * offset.
         */
        const val RITUAL_MAX_OFFSET = 6
        const val RITUAL_OFFSET_BLOCKS = 32

        /**
         * A marker is an amethyst block or a redstone lamp whose whole state equals the lit
         * default, so an unlit lamp does not count.
         */
        private fun isRitualState(state: BlockState): Boolean {
            return state.`is`(Blocks.AMETHYST_BLOCK) ||
                state == Blocks.REDSTONE_LAMP.defaultBlockState().setValue(RedstoneLampBlock.LIT, true)
        }

    }
}
