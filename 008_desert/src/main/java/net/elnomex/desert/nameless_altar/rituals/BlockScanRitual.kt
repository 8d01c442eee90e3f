/*
 * Runs a scanning ritual in two stages. perform spawns a grid of effect markers around the altar,
 * and stores in each one's NBT the player's method_5715 flag and, when the player's stack in the
 * class_1268.field_5810 hand is a block item, that block's state. It then may equip nearby
 * hostile-class mobs with bonus-gold loot. ritualMarkerTick reads the NBT keys back, scans a 32 by
 * 32 column area under each marker through scanColumn, and places a coloured marker block for
 * every column with a hit. The marker's colour and lifetime come from DetectionType.
 */
package net.elnomex.desert.nameless_altar.rituals

import kotlin.math.roundToInt
import kotlin.random.Random

import net.minecraft.class_1268
import net.minecraft.class_1588
import net.minecraft.class_1657
import net.minecraft.class_173
import net.minecraft.class_1747
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_181
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2512
import net.minecraft.class_2621
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.minecraft.class_8567
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.entity.BlockBreaker
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.libs.libnz.ext.contains
import net.elnomex.desert.libs.libnz.ext.getLootTable
import net.elnomex.desert.libs.libnz.ext.isAirReplaceOrSandSlab
import net.elnomex.desert.libs.libnz.ext.lootManager
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.libs.libnz.ext.tryGetBlockstate
import net.elnomex.desert.libs.libnz.ext.tryGetBool
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

/**
 * The ritual id path and the displayed stack go to the BlockRitual base. SIZE_BASE scales the
 * reach and CHUNK_STEP is the spacing between grid markers.
 */
object BlockScanRitual : NamelessAltarRitual.BlockRitual(Desert.id("rituals/block_scan"), class_1799(class_1802.field_8449, 1)) {
    const val SIZE_BASE = 16
    const val CHUNK_STEP = 32

    override val id: String = "block_scan"

    override fun perform(world: class_1937, centerPos: class_2338, entity: class_1657, core: NamelessAltarCoreBlockEntity): Boolean {
        super.perform(world, centerPos, entity, core)
        if(world !is class_3218) return true
        // With boost 0, dist is 16 * 8 = 128. Each boost step adds 16, so boost 2 gives 160.
        val dist = SIZE_BASE * 8.0 + boostValue(world, centerPos) * SIZE_BASE.toDouble()

        val center = centerPos.method_10081(getRitualOffset(world, centerPos).first)

        // Markers per grid axis: 128 / 32 = 4 at boost 0, and 160 / 32 = 5 at boost 2.
        val halfSize = (dist / CHUNK_STEP).roundToInt()

        // The grid starts a quarter of dist back on X and Z, so 32 blocks back for dist 128, at
        // the center's Y.
        val start = center.method_10069((-dist / 4).toInt(), 0, (-dist / 4).toInt())

        for(block in UtilsDesert.iterateBlocksGridXZ(start, CHUNK_STEP, halfSize, halfSize)) {
            val mark = RitualEffectMarker.spawnAt(world, block, this, core)
            // spawnAt may return null. Only markers that did spawn get the NBT keys that
            // ritualMarkerTick reads later.
            if(mark != null) {
                // ritualMarkerTick reads "low" back to decide whether blocks tagged as low-value
                // count as detections.
                mark.customNbt.method_10556("low", entity.method_5715())
                val item = entity.method_5998(class_1268.field_5810)

                // Only a block item sets a custom target. Its default state is serialized so that
                // each column can later be tested for that exact block.
                if(item.method_7909() is class_1747) {
                    val state = (item.method_7909() as class_1747).method_7711().method_9564()
                    mark.customNbt.method_10566("custom_block", class_2512.method_10686(state))
                }

            }
        }

        val box = boxOf(center, dist)
        // Keeps mobs that pass method_36608, are not infected and fail method_16914.
        for(e in world.method_8390(class_1588::class.java, box) { e -> e.method_36608() && !UtilsDesert.isInfected(e) && !e.method_16914() }) {
            // Each qualifying mob rolls independently, with a 65% chance of getting loot.
            if(Random.nextFloat() < 0.65) {
                val loot = world.method_8503().lootManager.getLootTable(Desert.id("misc/bonus_gold"))

                // The loot context uses the player as this-entity and the player's position as the
                // origin.
                val ctx = class_8567.class_8568(world)
                    .method_51877(class_181.field_1226, entity)
                    .method_51874(class_181.field_24424, entity.method_19538())
                    .method_51875(class_173.field_1179)

                for (loot in loot.method_51878(ctx)) {
                    val slot = e.method_32326(loot)
                    // A generated stack is equipped only when the mob has a slot for it and that
                    // slot is empty, so existing equipment is never replaced.
                    if(slot != null && e.method_6118(slot).method_7960()) {
                        e.method_24523(loot)
                    }
                }
            }
        }

        return true
    }

    /**
     * Each character of the pattern rows is resolved through getCharsBlockMap.
     */
    override fun getCharsTable(): List<String>? =
        listOf(
            "aaa",
            "CCC",
            "CEC",
            "CCC"
        )

    /**
     * Maps each pattern character to its required item and a § colour-code prefix.
     */
    override fun getCharsBlockMap(): Map<Char, Pair<class_1792, String>>? {
        return mapOf(
            'a' to Pair(class_1802.field_27069, "§d"),
            'C' to Pair(class_1802.field_27039, "§e"),
            'E' to Pair(class_1802.field_8733, "§2")
        )
    }

    /**
     * Runs the scan for one marker, using the target and flag stored by perform.
     */
    override fun ritualMarkerTick(world: class_1937, marker: RitualEffectMarker): Boolean {
        if(world !is class_3218) return true
        val customState =
            marker.customNbt.tryGetBlockstate("custom_block", world.method_30349())

        // An air state means there is no custom target, so only the tag-based detections apply.
        val customBlock: class_2248? = if(customState.method_26215()) null else customState.method_26204()

        val lowBlocks = marker.customNbt.tryGetBool("low") ?: false

        val pos = marker.method_24515()

        // The area covers offsets -16 to +15 on X and Z, which is 1024 columns. The tallest
        // heightmap position among them gives one shared starting Y for every column.
        val heights = class_2338.method_10097(pos.method_10069(-16, 0, -16), pos.method_10069(15, 0, 15)).map { world.method_8598(class_2902.class_2903.field_13202, it) }
        val highestBlock = heights.maxBy { it.method_10264() }

        for (top in class_2338.method_10097(pos.method_10069(-16, 0, -16), pos.method_10069(15, 0, 15))) {
            val top = top.method_33096(highestBlock.method_10264())

            val res = scanColumn(world, customBlock, lowBlocks, top)

            if(res != null) {
                // The marker goes 5 above the shared top plus the detection's offset. That is 3
                // more for hits found at or below Y 0, and 2 less for loot.
                val markPos = top.method_10086(5).method_10069(0, res.second, 0)

                var duration = 8

                // Lifetime grows with importance. HIGH_ORE gives 8 + 6 = 14, and times 60 that is
                // 840 seconds before conversion to ticks.
                duration += when(res.first) {
                    DetectionType.LOW_ORE -> 0
                    DetectionType.MEDIUM_ORE -> 4
                    DetectionType.HIGH_ORE -> 6
                    DetectionType.LOOT -> 7
                    DetectionType.DANGER -> 4
                    DetectionType.CUSTOM -> 4
                }

                // The marker state is set immediately. BlockBreaker is then given both the marker
                // state and air, plus a lifetime that adds 0 to 199 random ticks.
                world.method_8501(markPos, res.first.block.method_9564())

                val blockstate = res.first.block.method_9564()
                val airstate = class_2246.field_10124.method_9564()
                BlockBreaker.place(world, markPos, blockstate, airstate, false, false,
                    (duration * 60).secondsToTicks() + Random.nextInt(200)
                )
            }
        }

        return true
    }

    /**
     * Returns the strongest detection in one column, or null when nothing tagged is found.
     */
    private fun scanColumn(
        world: class_1937,
        customBlock: class_2248?,
        lowBlocks: Boolean,
        top: class_2338
    ): Pair<DetectionType, Int>? {

        var maxDetection: Pair<DetectionType, Int>? = null

        fun setMaxDetection(detectionType: Pair<DetectionType, Int>) {
            // A detection replaces the current one only at strictly higher priority. LOOT and
            // DANGER share priority 3, so whichever is found higher in the column wins.
            if(maxDetection != null && maxDetection!!.first.priority >= detectionType.first.priority) return
            maxDetection = detectionType
        }

        // Walks downward from the shared top to the world's bottom Y, inclusive.
        for (y in top.method_10264() downTo world.method_31607()) {
            val y = top.method_33096(y)
            val block = world.method_8320(y)
            // Hits at or below Y 0 are lifted 3 extra blocks when marked.
            val stateOffset = if(y.method_10264() > 0) 0 else 3
            // Air, replaceable blocks and sand slabs are skipped.
            if(block.isAirReplaceOrSandSlab() == false) {
                if(customBlock != null && block.method_27852(customBlock)) {
                    // The custom target outranks everything, so the scan stops at its first match.
                    return Pair(DetectionType.CUSTOM, 0)
                }

                if(block in ModTags.Blocks.BLOCK_SCAN_DANGER_BLOCKS) {
                    setMaxDetection(Pair(DetectionType.DANGER, stateOffset))
                } else if(block.method_31709() && world.method_8321(y) is class_2621 || block in ModTags.Blocks.BLOCK_SCAN_LOOT_BLOCKS) {
                    val container = world.method_8321(y)

                    if(container is class_2621) {
                        // A container with a loot-table key set counts as loot without needing the
                        // loot tag.
                        if(container.method_54869() != null) {
                            setMaxDetection(Pair(DetectionType.LOOT, -2))
                            continue
                        }
                    }

                    if(block in ModTags.Blocks.BLOCK_SCAN_LOOT_BLOCKS) {
                        setMaxDetection(Pair(DetectionType.LOOT, -2))
                    }
                } else if(block in ModTags.Blocks.BLOCK_SCAN_HIGH_VALUE_BLOCKS) {
                    setMaxDetection(Pair(DetectionType.HIGH_ORE, stateOffset))
                } else if(block in ModTags.Blocks.BLOCK_SCAN_MEDIUM_VALUE_BLOCKS) {
                    setMaxDetection(Pair(DetectionType.MEDIUM_ORE, stateOffset))
                } else if(lowBlocks && block in ModTags.Blocks.BLOCK_SCAN_LOW_VALUE_BLOCKS) {
                    setMaxDetection(Pair(DetectionType.LOW_ORE, stateOffset))
                }
            }
        }

        return maxDetection
    }

    /**
     * priority orders the detections within scanColumn. block is the marker block that gets placed
     * for that detection.
     */
    private enum class DetectionType(val priority: Int, val block: class_2248) {
        LOW_ORE(0, ModBlocks.MARKER_GRAY.block),
        MEDIUM_ORE(1, ModBlocks.MARKER_GREEN.block),
        HIGH_ORE(2, ModBlocks.MARKER_LIME.block),
        LOOT(3, ModBlocks.MARKER_PURPLE.block),
        DANGER(3, ModBlocks.MARKER_ORANGE.block),
        CUSTOM(99, ModBlocks.MARKER_BLUE.block)
    }

}
