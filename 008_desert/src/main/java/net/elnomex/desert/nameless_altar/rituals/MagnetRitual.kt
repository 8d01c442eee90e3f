/*
 * Defines a block ritual that, in a class_3218 world, moves every class_1542 and class_1303 found
 * in a box around the ritual position onto one shared point above it. perform runs the base step
 * first and then moves the entities, using the base's boost, offset and box helpers. If three or
 * fewer entities were moved, class_2248.method_9577 is called with a class_1802.field_8773 stack
 * at the block above the ritual position.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.minecraft.class_1303
import net.minecraft.class_1542
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_3218
import net.elnomex.desert.Desert
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.nameless_altar.NamelessAltarRitual

object MagnetRitual : NamelessAltarRitual.BlockRitual(
    Desert.id("rituals/magnet"),
    class_1799(class_1802.field_27063, 2)) {

    override val id: String get() = "magnet"

    /**
     * 'B' sits in the middle of the third row with '/' on all four sides of it, and both
     * characters have keys in getCharsBlockMap.
     */
    override fun getCharsTable(): List<String>? = listOf(
        "   ",
        " / ",
        "/B/",
        " / "
    )

    override fun getCharsBlockMap(): Map<Char, Pair<class_1792, String>>? = mapOf(
        Pair('/', Pair(class_1802.field_8076, "\u00a77")),
        Pair('B', Pair(class_1802.field_8773, ""))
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
            val ritualPos = centerPos.method_10081(getRitualOffset(world, centerPos).first)
            // The reach grows with boost: boost 0 gives 256.0, and boost 2 gives 256 + 64 = 320.0.
            val dist = 256.0 + boost * 32.0
            val pos = ritualPos.method_10084().method_46558()
            // tot counts both entity kinds together, and only the check at the end reads it.
            var tot = 0
            // The { true } predicate keeps every entity of the queried class inside the box.
            for (i in world.method_8390(class_1542::class.java, boxOf(ritualPos, dist)) { true }.toList()) {
                i.method_5859(pos.field_1352, pos.field_1351, pos.field_1350)
                i.method_29495(pos)
                tot++
            }
            // This is the same pull as above, applied to class_1303.
            for (i in world.method_8390(class_1303::class.java, boxOf(ritualPos, dist)) { true }.toList()) {
                i.method_5859(pos.field_1352, pos.field_1351, pos.field_1350)
                i.method_29495(pos)
                tot++
            }

            // An empty box, or one with up to three entities in total, reaches this branch.
            if (tot <= 3) {
                class_2248.method_9577(world, ritualPos.method_10084(), class_1802.field_8773.method_7854())
            }
        }
        // Returns true even when the world is not a class_3218 and nothing was done.
        return true
    }
}
