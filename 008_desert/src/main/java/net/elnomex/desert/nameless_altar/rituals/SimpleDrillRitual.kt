/*
 * Defines a block ritual that works on a column below a point taken from the world at the ritual
 * offset. perform lowers that point by boost * 32, capped at 64, and spawns a RitualEffectMarker
 * there with this ritual and the core. isOtherValid refuses the target when a BlockMarkerEntity
 * holding the altar core or ENCHANTED_SAND_ROSE state is found near it. ritualMarkerTick calls
 * method_22352 on each position in a tall column around the marker that passes its block checks.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2561
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.elnomex.desert.Desert
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

object SimpleDrillRitual : NamelessAltarRitual.BlockRitual(
    Desert.id("rituals/simple_drill"),
    class_1799(class_1802.field_8626, 6)) {

    override val id: String get() = "simple_drill"

    override fun getCharsTable(): List<String>? = listOf(
        "bRb",
        "bIb",
        " b ",
        " b "
    )

    override fun getCharsBlockMap(): Map<Char, Pair<class_1792, String>>? = mapOf(
        Pair('b', Pair(class_1802.field_8076, "\u00a77")),
        Pair('R', Pair(class_1802.field_8793, "\u00a74")),
        Pair('I', Pair(class_1802.field_8773, ""))
    )

    override fun perform(
        world: class_1937,
        centerPos: class_2338,
        entity: class_1657,
        core: NamelessAltarCoreBlockEntity
    ): Boolean {
        super.perform(world, centerPos, entity, core)
        if (world is class_3218) {
            val boost = boostValue(world, centerPos)
            // ritualPos comes from method_8598 with class_2902.class_2903.field_13203 rather than
            // from centerPos plus the offset alone. isOtherValid derives rPos the same way, so the
            // check and the effect use one position.
            val ritualPos = world.method_8598(class_2902.class_2903.field_13203, centerPos.method_10081(getRitualOffset(world, centerPos).first))
            // dist is an Int: boost 1 gives 32, boost 2 gives 64, and boost 3 gives 96, which the
            // cap below cuts to 64. Boost 0 leaves the marker at ritualPos itself.
            val dist = boost * 32

            RitualEffectMarker.spawnAt(world, ritualPos.method_10087(dist.coerceAtMost(64)), this, core)

        }
        return true
    }

    override fun isOtherValid(world: class_1937, centerPos: class_2338, entity: class_1657): Boolean {
        val rPos = world.method_8598(class_2902.class_2903.field_13203, centerPos.method_10081(getRitualOffset(world, centerPos).first))
        // refuse when an altar core or sand rose marker is already within range of the target
        val box = UtilsDesert.boxOf(rPos, 32.0, 64.0)
        // The box passed to boxOf is sized 32.0 and 64.0, and the predicate checks state for null
        // before each !! access.
        val list = world.method_8390(BlockMarkerEntity::class.java, box) {
            it.state != null && (it.state!!.method_27852(ModBlocks.NAMELESS_ALTAR_CORE.block) || it.state!!.method_27852(ModBlocks.ENCHANTED_SAND_ROSE))
        }
        // One match is enough to refuse, and the base isOtherValid is then never reached.
        if (list.isNotEmpty()) {
            entity.method_43496(
                class_2561.method_43471("item.desert.ritual_plan_simple_drill.invalid_target")
            )
            return false
        }
        // The base validation decides only when no marker matched.
        return super.isOtherValid(world, centerPos, entity)
    }

    override fun ritualMarkerTick(
        world: class_1937,
        marker: RitualEffectMarker
    ): Boolean {
        // The column is anchored at the marker's own method_24515() position, not recomputed from
        // the altar.
        val centerPos = marker.method_24515()
        // The corners span 64 above to 128 below the marker and reach one block toward negative x
        // and z.
        for (b in class_2338.method_10097(centerPos.method_10069(0, 64, 0), centerPos.method_10069(-1, -128, -1))) {
            if (world.method_24794(b)) {
                val state = world.method_8320(b)
                // A block is removed only if its method_26214 value is under 99.0f, it is not in
                // tag class_3481.field_17754, and method_8321 returns null for it.
                if (state.method_26214(world, b) < 99.0f && !state.method_26164(class_3481.field_17754) && world.method_8321(b) == null) {
                    world.method_22352(b, false)
                }
            }
        }
        // Returns true after every pass, whatever was removed.
        return true
    }
}
