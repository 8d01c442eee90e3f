/*
 * Runs an altar ritual that pulls movable blocks in the surrounding terrain toward a point under
 * the altar, and rolls bonus loot onto nearby mobs. On a server world, perform scans a square of
 * columns around the ritual center and places a RitualEffectMarker beside each qualifying block.
 * Each marker stores a shared target position in its NBT as to_pos, and can also store a held
 * block state. ritualMarkerTick then keeps a per-marker set of block positions in customData. On
 * each tick it steps every position one cell toward the target through nextPos and swapBlocks, and
 * it removes positions that can no longer move.
 */
package net.elnomex.desert.nameless_altar.rituals

import kotlin.random.Random
import kotlin.sequences.sequenceOf

import net.minecraft.class_1268
import net.minecraft.class_1588
import net.minecraft.class_1657
import net.minecraft.class_173
import net.minecraft.class_1747
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_181
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2512
import net.minecraft.class_2680
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_8567
import net.elnomex.desert.Desert
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.libs.libnz.ext.contains
import net.elnomex.desert.libs.libnz.ext.getLootTable
import net.elnomex.desert.libs.libnz.ext.lootManager
import net.elnomex.desert.libs.libnz.ext.tryGetBlockstate
import net.elnomex.desert.libs.libnz.ext.tryGetPos
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.UtilsDesert

object WealthRitual: NamelessAltarRitual.BlockRitual(
    Desert.id("rituals/wealth"),
    class_1799(class_1802.field_8449, 6),
) {
    override val id: String = "wealth"

    /**
     * The scan half-width is SIZE_BASE * 4 + boost * SIZE_BASE. For example, a boost of 2 gives 64
     * + 32 = 96, so the grid covers 193 by 193 columns.
     */
    const val SIZE_BASE = 16
    /**
     * Used twice: as the offset from center to the attractor, and as headroom above the world top
     * for a column's first scan limit.
     */
    const val CHUNK_STEP = 32

    /**
     * Four rows of three characters. Each character is resolved through getCharsBlockMap to an
     * item and a section-sign formatting code string.
     */
    override fun getCharsTable(): List<String>? =
        listOf(
            "GDG",
            "DGD",
            "GEG",
            "CGC",
        )

    override fun getCharsBlockMap(): Map<Char, Pair<class_1792, String>>? =
        mapOf(
            'D' to (ModItems.SANDY_DIAMOND_BLOCK_PLAYER!! to "§b"),
            'C' to (class_1802.field_27039 to "§e"),
            'G' to (class_1802.field_8494 to "§6"),
            'E' to (class_1802.field_8733 to "§2"),
        )

    override fun perform(
        world: class_1937,
        centerPos: class_2338,
        entity: class_1657,
        core: NamelessAltarCoreBlockEntity
    ): Boolean {
        super.perform(world, centerPos, entity, core)

        if (world is class_3218) {
            val sizePx = SIZE_BASE * 4 + NamelessAltarRitual.boostValue(world, centerPos) * SIZE_BASE
            val center = centerPos.let { it.method_10081(NamelessAltarRitual.getRitualOffset(world, it).first) }

            // Every marker spawned by this call gets this one position as to_pos, so all of them
            // pull toward the same point.
            val attractor = center.method_10087(CHUNK_STEP)
            for (gridPos in class_2338.method_10097(center.method_10069(-sizePx, 0, -sizePx), center.method_10069(sizePx, 0, sizePx))) {
                // Skips columns where both x and z are odd, so three of every four columns are
                // scanned. Kotlin's % returns -1 for odd negative coordinates, so the test also
                // holds on the negative side.
                if (gridPos.method_10263() % 2 == 0 || gridPos.method_10260() % 2 == 0) {
                    var checkMaxY = world.method_31600() + CHUNK_STEP
                    val motionBlockingHeight = world.method_8624(class_2902.class_2903.field_13203, gridPos.method_10263(), gridPos.method_10260())
                    val checkMinY = world.method_31607()

                    // The scan goes from the top downward, so markers in a column are placed from
                    // high to low. Each lowered checkMaxY forces the next marker in that column
                    // below the previous one.
                    for (y in motionBlockingHeight downTo checkMinY) {
                        if (y > checkMaxY)
                            continue
                        val pos = gridPos.method_33096(y)
                        val blockState = world.method_8320(pos)
                        if (!canMove(blockState))
                            continue

                        // Any existing marker within 8 blocks blocks a new one, including markers
                        // spawned earlier in this same loop. This spaces the markers apart.
                        if (world.method_8390(RitualEffectMarker::class.java,
                                UtilsDesert.boxOf(pos, 8.0)) { true }.isNotEmpty())
                            continue
                        // spawnAt may return null, in which case nothing is stored, but checkMaxY
                        // is still lowered. For example, a block at y=40 with 5 movable blocks
                        // among the 16 below it gives 40 - 5 - 3 = 32, so y 39 to 33 are skipped.
                        RitualEffectMarker.spawnAt(world, pos, this, core)?.let {
                            it.customNbt.method_10566("to_pos", class_2512.method_10692(attractor))
                            val item = entity.method_5998(class_1268.field_5810)
                            if (item.method_7909() is class_1747){
                                val blockItem = item.method_7909() as class_1747
                                val blockState = blockItem.method_7711().method_9564()

                                it.customNbt.method_10566("custom_block", class_2512.method_10686(blockState))
                            }
                        }

                        // Lower the scan limit depending on how many movable blocks lie right below the marker
                        checkMaxY = y - (1..16).count { d -> canMove(world.method_8320(gridPos.method_33096(y - d))) } - 3
                    }

                }
            }

            // Matches entities of class_1588 in a box sizePx wide horizontally and 256 vertically,
            // filtered by the three checks in the predicate.
            world.method_8390(
                class_1588::class.java,
                NamelessAltarRitual.boxOf(center, sizePx.toDouble(), 256.0)
            ) { e ->
                e.method_36608()
                        && !UtilsDesert.isInfected(e)
                        && !e.method_16914()
            }
                .forEach { e ->
                    if (Random.nextFloat() < 0.65){
                        // The loot table is fetched again for each entity that passes the 0.65
                        // roll, and the loot context uses the player as this entity and as the
                        // origin.
                        val lootTable = world.method_8503().lootManager.getLootTable(Desert.id("misc/bonus_gold"))
                        val lootParams: class_8567 = class_8567.class_8568(world)
                            .method_51877(class_181.field_1226, entity)
                            .method_51874(class_181.field_24424, entity.method_19538())
                            .method_51875(class_173.field_1179)
                        // A generated stack is skipped when method_32326 gives no slot. It is
                        // applied only when the stack already in that slot passes method_7960.
                        for (item in lootTable.method_51878(lootParams)) {
                            val slot = e.method_32326(item) ?: continue
                            if (e.method_6118(slot).method_7960())
                                e.method_24523(item)
                        }
                    }

                }
        }
        // Returns true in every case, even on a non-server world.
        return true
    }

    /**
     * Returns true when to_pos is missing, when the position set empties, or once marker.time
     * drops below -20.
     */
    override fun ritualMarkerTick(world: class_1937, marker: RitualEffectMarker): Boolean {
        if (world is class_3218) {

            val customBlock = marker.customNbt.tryGetBlockstate(
                "custom_block", world.method_30349()
            ).takeUnless { it.method_26215() }?.method_26204()

            val to = marker.customNbt.tryGetPos("to_pos") ?: return true

            // customData is replaced with an empty set whenever it holds anything other than a
            // mutable set.
            if (marker.customData !is MutableSet<*>)
                marker.customData = mutableSetOf<class_2338>()

            val from = marker.customData as MutableSet<class_2338>

            // Seeds the set on the first tick with the marker's position, then grows it three
            // times through CUBE_3_BY_3 neighbours that pass canMove. The set ends up holding
            // movable blocks within three steps of the marker.
            if (from.isEmpty()) {
                from.add(marker.method_24515())

                repeat(3) {
                    for (orePos in from.toList()) {
                        Dirs.loopState(Dirs.CUBE_3_BY_3, orePos, world).forEach { (state, pos) ->
                            if (canMove(state) && pos.pos !in from)
                                from.add(pos.pos)
                        }
                    }
                }
            }

            var hasMoved = false

            // Iterates over a copy because the loop removes and adds entries.
            for (fromPos in from.toList()){

                val blockState = world.method_8320(fromPos)

                if (!canMove(blockState))
                    from.remove(fromPos)

                else {
                    // The target is passed twice, as toPos for the exclusion radius and as dest
                    // for the distance test.
                    val pos = nextPos(world, to, fromPos, to)
                    if (pos != null) {
                        swapBlocks(
                            world, fromPos, pos
                        )
                        from.remove(fromPos)
                        from.add(pos)
                        hasMoved = true
                    }
                }
            }
            if (from.isEmpty())
                return true

            // When no block moved, time drops by 20, which pushes the marker toward the time < -20
            // exit.
            if (!hasMoved)
                marker.time -= 20

        }


        return marker.time < -20
    }

    /**
     * A state can move only if it is outside the field_25806 tag and inside at least one of the
     * seven listed tags. canMoveTo accepts that same excluded tag as a destination.
     */
    fun canMove(state: class_2680) =
        state !in class_3481.field_25806
                && (state in class_3481.field_29193
                || state in class_3481.field_29195
                || state in class_3481.field_28988
                || state in class_3481.field_23062
                || state in class_3481.field_28991
                || state in class_3481.field_28990
                || state in class_3481.field_28989)

    /**
     * Both states are read before either write, so each position receives the other's original
     * state. The flag choice depends on what was at pos2 before the swap. Always returns true.
     */
    fun swapBlocks(world: class_1936, pos1: class_2338, pos2: class_2338): Boolean {
        val blockState1 = world.method_8320(pos1)
        val blockState2 = world.method_8320(pos2)

        // 2: notify listeners only, 3: also update neighbours
        val flags = if (blockState2 in class_3481.field_25806) 2 else 3

        world.method_8652(pos1, blockState2, flags)
        world.method_8652(pos2, blockState1, flags)

        return true
    }

    /**
     * Destination cells are states in the field_25806 tag or either of the two listed blocks.
     */
    private fun canMoveTo(state: class_2680) = state in class_3481.field_25806 || state.method_27852(
        class_2246.field_28049) || state.method_27852(
        class_2246.field_10255)


    /**
     * Steps one unit along the axis returned by highestAxisDiff, then tries that cell first and
     * its CUBE_3_BY_3 neighbourhood after. It returns the first cell that is a valid target, whose
     * column lies outside the 8-block method_19771 range of toPos with y set to 0, and whose
     * method_10262 to dest minus 0.5 does not exceed the current cell's. It returns null when no
     * axis is found or no cell qualifies.
     */
    private fun nextPos(world: class_1937, toPos: class_2338, pos: class_2338, dest: class_2338): class_2338?{

        val dir = Dirs.highestAxisDiff(pos, dest)?.let { with(Dirs) { it.sign } }
        val dirPos = (dir?.method_10081(pos))

        if (dirPos != null)
            for (p in sequenceOf(dirPos) + Dirs.loop(Dirs.CUBE_3_BY_3, dirPos).map { it.pos }){
                val state = world.method_8320(p)
                if (canMoveTo(state) && !p.method_33096(0).method_19771(toPos.method_33096(0), 8.0) && (p.method_10262(dest) - .5) <= pos.method_10262(dest))
                    return p
            }
        return null
    }

}
