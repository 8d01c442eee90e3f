/*
 * Runs a treasure-finding altar ritual: when performed on the server it spreads effect markers on
 * a grid around the altar and may hand bonus loot to nearby monsters. Each marker's tick scans the
 * 32 by 32 columns around it and places a temporary coloured block above the most important find
 * in each column. The shift-key state and any off-hand block item are saved in each marker's NBT
 * at spawn time, so `ritualMarkerTick` reads them back from there. `scanColumn` ranks finds with
 * `DetectionType` priorities, and `BlockBreaker.place` later reverts each placed marker block to
 * air.
 */
package net.elnomex.desert.nameless_altar.rituals

import kotlin.math.roundToInt
import kotlin.random.Random
import net.minecraft.core.BlockPos
import net.minecraft.nbt.NbtUtils
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.monster.Monster
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.BlockItem
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity
import net.minecraft.world.level.levelgen.Heightmap
import net.minecraft.world.level.storage.loot.LootParams
import net.minecraft.world.level.storage.loot.LootTable
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets
import net.minecraft.world.level.storage.loot.parameters.LootContextParams
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.contains
import net.elnomex.desert.getPreferredEquipmentSlot
import net.elnomex.desert.isAirReplaceOrSandSlab
import net.elnomex.desert.secondsToTicks
import net.elnomex.desert.tryGetBlockstate
import net.elnomex.desert.tryGetBool
import net.elnomex.desert.entity.BlockBreaker
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.UtilsDesert

object WealthRitual : NamelessAltarRitual.BlockRitual(
    Desert.id("rituals/wealth"),
    ItemStack(ModItems.SANDY_DIAMOND_BLOCK_PLAYER, 1),
) {
    override val id: String = "wealth"

    /**
     * Half the width of one marker's scan square; a marker covers x and z offsets from -16 to +15,
     * which is 32 columns.
     */
    const val SIZE_BASE: Int = 16
    /**
     * Grid spacing between markers equals the full scan width, so neighbouring markers' squares
     * sit edge to edge.
     */
    const val CHUNK_STEP: Int = 2 * SIZE_BASE

    override fun perform(
        world: Level,
        centerPos: BlockPos,
        entity: Player
    ): Boolean {
        super.perform(world, centerPos, entity)

        if (world is ServerLevel) {
            // Scan reach grows by 16 per boost level; with boost 0 this is 128.0.
            val dist: Double = 128.0 + NamelessAltarRitual.boostValue(world, centerPos) * 16.0

            // Shadows the parameter so that every later step, including the monster box, uses the
            // offset ritual centre.
            val centerPos: BlockPos = centerPos.offset(NamelessAltarRitual.getRitualOffset(world, centerPos).first)

            // With dist 128 the grid origin is shifted by -32 on x and z, and round(128 / 32) = 4
            // is passed as the count for both axes.
            for (block in UtilsDesert.iterateBlocksGridXZ(centerPos.offset((-dist / 4).toInt(), 0, (-dist / 4).toInt()), CHUNK_STEP,  (dist / CHUNK_STEP).roundToInt(), (dist / CHUNK_STEP).roundToInt())) {
                val mark: RitualEffectMarker? = RitualEffectMarker.spawnAt(world, block, this)
                if (mark != null) {
                    // Sneaking while performing is stored here and later turns on detection of
                    // low-value ores.
                    mark.customNbt.putBoolean("low", entity.isShiftKeyDown)
                    val item = entity.getItemInHand(InteractionHand.OFF_HAND)
                    // Only block items can be saved; any other off-hand item leaves no custom
                    // block, and the marker tick then has nothing custom to look for.
                    if (item.item is BlockItem) {
                        mark.customNbt.put(
                            "custom_block",
                            NbtUtils.writeBlockState((item.item as BlockItem).block.defaultBlockState())
                        )
                    }
                }
            }

            val aabb = NamelessAltarRitual.boxOf(centerPos, dist)
            for (e in world.getEntitiesOfClass(
                Monster::class.java,
                aabb,
                { e -> isEligibleMonster(e) }
            )) {
                // Each eligible monster independently has a 65% chance to roll the bonus loot
                // table once.
                if (Random.nextFloat() < .65) {
                    val loot: LootTable = world.getServer()!!.getLootData()
                        .getLootTable(Desert.id("misc/bonus_gold"))
                    val ctx = LootParams.Builder(world)
                        .withParameter(LootContextParams.THIS_ENTITY, entity)
                        .withParameter(LootContextParams.ORIGIN, entity.position())
                        .create(LootContextParamSets.CHEST)
                    val items = loot.getRandomItems(ctx)
                    for (item in items) {
                        val slot = getPreferredEquipmentSlot(e, item)
                        // An item is equipped only when the monster has a preferred slot for it
                        // and that slot is empty, so existing gear is never replaced; the other
                        // items are dropped.
                        if (slot != null && e.getItemBySlot(slot).isEmpty())
                            e.equipItemIfPossible(item)
                    }
                }
            }
        }

        // Returns true whether or not anything was spawned, including on the client.
        return true
    }


    /**
     * Four rows of three symbols; each symbol is resolved through `charsBlockMap`.
     */
    override val charsTable: List<String>? get() {
        return listOf(
            "qCq",
            "CGC",
            "GEG",
            "CqC",
        )
    }


    override val charsBlockMap: Map<Char, Pair<Item, String>>? get() {
        return mapOf(
            'q' to Pair(Items.HEART_OF_THE_SEA, ""),
            'C' to Pair(Items.CHISELED_COPPER, "§e"),
            'G' to Pair(Items.GOLD_BLOCK, "§6"),
            'E' to Pair(Items.EMERALD_BLOCK, "§2")
        )
    }

    override fun ritualMarkerTick(world: Level, marker: RitualEffectMarker): Boolean {
        if (world is ServerLevel) {

            // A stored air state counts the same as having no custom block.
            val customBlock = marker
                .customNbt
                .tryGetBlockstate("custom_block", world.registryAccess())
                .let { if (it.isAir) null else it }
                ?.block

            val lowBlocks = marker.customNbt.tryGetBool("low") ?: false

            // The highest world-surface point in the whole 32 by 32 area is used as the common
            // start height, so every column is scanned from the same top y, including columns
            // under a lower surface.
            val top = BlockPos.betweenClosed(marker.blockPosition().offset(-SIZE_BASE, 0, -SIZE_BASE), marker.blockPosition().offset(SIZE_BASE - 1, 0, SIZE_BASE - 1))
                .map { world.getHeightmapPos(Heightmap.Types.WORLD_SURFACE, it) }
                .maxBy { it.y }
            BlockPos.betweenClosed(marker.blockPosition().offset(-SIZE_BASE, 0, -SIZE_BASE), marker.blockPosition().offset(SIZE_BASE - 1, 0, SIZE_BASE - 1))
                .forEach { pos ->
                    val t = pos.atY(top.y)
                    scanColumn(world, customBlock, lowBlocks, t)
                        ?.run {
                            // The marker block goes five above that shared top plus the type's
                            // offset: +3 for ores at y <= 0, -2 for loot, 0 otherwise.
                            val pos = t.above(5).offset(0, second, 0)
                            // Lifetime in minutes; for example HIGH_ORE gives 8 + 6 = 14 minutes,
                            // which is 840 seconds, converted to ticks plus a random 0 to 199
                            // ticks.
                            val minutes = 8 + when (first) {
                                DetectionType.LOW_ORE -> 0
                                DetectionType.MEDIUM_ORE -> 4
                                DetectionType.HIGH_ORE -> 6
                                DetectionType.LOOT -> 7
                                DetectionType.CUSTOM -> 4
                                DetectionType.DANGER -> 4
                            }

                            // The marker is set right away; `BlockBreaker.place` is then given air
                            // as the second state and the delay computed above.
                            world.setBlockAndUpdate(pos, first.block.defaultBlockState())
                            BlockBreaker.place(
                                world,
                                pos,
                                first.block.defaultBlockState(),
                                Blocks.AIR.defaultBlockState(),
                                false,
                                false,
                                (minutes * 60).secondsToTicks() + Random.nextInt(200),
                            )
                        }
                }

        }

        return true
    }

    private fun isEligibleMonster(e: Monster): Boolean {
        return e.m_142065_()
                && !UtilsDesert.isInfected(e)
                && !e.hasCustomName()
    }

    /**
     * Walks one column from `top` down to the world's minimum build height and returns the
     * highest-priority find with its y offset, or null if nothing matched.
     */
    private fun scanColumn(
        world: Level,
        customBlock: Block?,
        lowBlocks: Boolean,
        top: BlockPos,
    ): Pair<DetectionType, Int>? {
        var max: Pair<DetectionType, Int>? = null

        for (y in top.y downTo world.minBuildHeight) {
            val pos = BlockPos(top.x, y, top.z)
            // Finds at y <= 0 get their marker raised three extra blocks.
            val baseOff = if (y <= 0) 3 else 0
            val state = world.getBlockState(pos)
            if (!state.isAirReplaceOrSandSlab()) {
                val v = if (customBlock != null && state.`is`(customBlock))
                        // A custom-block match ends the scan at once, because CUSTOM outranks
                        // every other type.
                        return Pair(DetectionType.CUSTOM, 0)

                    else if (ModTags.Blocks.WEALTH_DANGER_BLOCKS.contains(state))
                        Pair(DetectionType.DANGER, baseOff)


                    else if (state.hasBlockEntity() && world.getBlockEntity(pos) is RandomizableContainerBlockEntity || ModTags.Blocks.WEALTH_LOOT_BLOCKS.contains(state)) {
                        val cont = world.getBlockEntity(pos)
                        if (cont is RandomizableContainerBlockEntity && cont.method_54869() != null)
                            Pair(DetectionType.LOOT, -2)
                        // Past this point, we only care about blocks of treasure
                        else if (ModTags.Blocks.WEALTH_LOOT_BLOCKS.contains(state))
                            Pair(DetectionType.LOOT, -2)
                        else null
                    }

                    else if (ModTags.Blocks.WEALTH_HIGH_VALUE_BLOCKS.contains(state))
                        Pair(DetectionType.HIGH_ORE, baseOff)

                    else if (ModTags.Blocks.WEALTH_MEDIUM_VALUE_BLOCKS.contains(state))
                        Pair(DetectionType.MEDIUM_ORE, baseOff)

                    else if (lowBlocks && ModTags.Blocks.WEALTH_LOW_VALUE_BLOCKS.contains(state))
                        Pair(DetectionType.LOW_ORE, baseOff)

                    else null

                // The comparison is strict, so among equal priorities the first (highest) find is
                // kept; LOOT and DANGER share priority 3, so whichever of them lies higher wins.
                if (v != null && (max == null || max.first.priority < v.first.priority)) {
                    max = v
                }
            }
        }
        return max
    }

    /**
     * Priority decides which find a column reports, and block is the marker placed above it.
     */
    private enum class DetectionType(val priority: Int, val block: Block) {
        LOW_ORE(0, Blocks.GRAY_STAINED_GLASS),
        MEDIUM_ORE(1, ModBlocks.MARKER_GREEN.block),
        HIGH_ORE(2, ModBlocks.MARKER_LIME.block),
        LOOT(3, ModBlocks.MARKER_PURPLE.block),
        DANGER(3, Blocks.ORANGE_STAINED_GLASS),
        CUSTOM(99, ModBlocks.MARKER_BLUE.block),
    }
}
