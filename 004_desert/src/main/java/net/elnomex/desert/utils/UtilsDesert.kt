/*
 * Groups helpers for a desert feature: a random gate keyed on block tags, leaf and ally checks, a
 * biome lookup that looks upward from desert biomes, and a routine that rewrites biome entries
 * over a box. fillBiome converts both corners, collects the chunks the box covers and installs a
 * supplier from createBiomeSupplier on each. One MutableInt, shared by those suppliers, counts the
 * replaced entries.
 */
package net.elnomex.desert.utils

import java.util.concurrent.ThreadLocalRandom
import java.util.function.Predicate

import net.minecraft.class_1297
import net.minecraft.class_1657
import net.minecraft.class_1936
import net.minecraft.class_1959
import net.minecraft.class_2338
import net.minecraft.class_2397
import net.minecraft.class_2680
import net.minecraft.class_2791
import net.minecraft.class_2806
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3341
import net.minecraft.class_3481
import net.minecraft.class_4076
import net.minecraft.class_4538
import net.minecraft.class_5742
import net.minecraft.class_6025
import net.minecraft.class_6780
import net.minecraft.class_6880
import net.elnomex.desert.Desert
import net.elnomex.desert.getOrNull

import org.apache.commons.lang3.mutable.MutableInt

object UtilsDesert {
    /**
     * Tags are checked in order, so a state in both tags gets the 0.4 chance; for example a roll
     * of 0.3 passes the first tag but would fail the second. Untagged states always return true.
     */
    fun drySpeed(world: class_1936, pos: class_2338, state: class_2680): Boolean {
        return if (state.`method_26164`(Desert.Tags.LOWER_DESERT_SPEED)) {
            ThreadLocalRandom.current().nextFloat() < 0.4f
        } else if (state.`method_26164`(Desert.Tags.GREATLY_LOWER_DESERT_SPEED)) {
            ThreadLocalRandom.current().nextFloat() < 0.15f
        } else {
            true
        }
    }

    /**
     * Returns true for leaves that are not marked as persistent, i.e. leaves that belong to a tree.
     */
    fun isTreeLeaves(pos: class_2338, world: class_4538): Boolean {
        val state = world.`method_8320`(pos)
        // getOrNull gives null when the state lacks the property, and != true treats that as not
        // persistent, so such leaves still count.
        return state.`method_26164`(class_3481.`field_15503`)
                && state.getOrNull(class_2397.`field_11200`) != true
    }

    // Utils for fillBiome

    private fun convertCoordinate(coordinate: Int): Int {
        return class_5742.`method_33101`(class_5742.`method_33100`(coordinate))
    }

    private fun convertPos(pos: class_2338): class_2338 {
        return class_2338(
            convertCoordinate(pos.`method_10263`()),
            convertCoordinate(pos.`method_10264`()),
            convertCoordinate(pos.`method_10260`())
        )
    }

    private fun createBiomeSupplier(counter: MutableInt, chunk: class_2791, box: class_3341, biome: class_6880<class_1959>, filter: Predicate<class_6880<class_1959>>?): class_6780 {
        // The box test uses coordinates passed through method_33101 while the chunk lookup uses
        // the raw ones. A null filter accepts every entry inside the box. Each replaced entry
        // bumps the shared counter, and any other entry is returned unchanged.
        return class_6780 { x: Int, y: Int, z: Int, _ ->
            val x2 = class_5742.`method_33101`(x)
            val y2 = class_5742.`method_33101`(y)
            val z2 = class_5742.`method_33101`(z)
            val registryEntry2 = chunk.`method_16359`(x, y, z)
            if (box.`method_47593`(x2, y2, z2) && (filter == null || filter.test(registryEntry2))) {
                counter.increment()
                return@class_6780 biome
            }
            registryEntry2
        }
    }

    fun fillBiome(world: class_3218, from: class_2338, to: class_2338, biome: class_6880<class_1959>, filter: Predicate<class_6880<class_1959>>?): Int? {
        val posStart = convertPos(from)
        val posEnd = convertPos(to)
        val areaBox = class_3341.`method_34390`(posStart, posEnd)

        val chunks: MutableList<class_2791> = ArrayList()
        val minZ = class_4076.`method_18675`(areaBox.`method_35417`())
        val maxZ = class_4076.`method_18675`(areaBox.`method_35420`())
        val minX = class_4076.`method_18675`(areaBox.`method_35415`())
        val maxX = class_4076.`method_18675`(areaBox.`method_35418`())
        for (z in minZ..maxZ) {
            for (x in minX..maxX) {
                // With false passed, chunks that come back null are skipped, so their area is
                // neither changed nor counted.
                val chunk = world.`method_8402`(x, z, class_2806.`field_12803`, false)
                if (chunk != null) {
                    chunks.add(chunk)
                }
            }
        }

        val counter = MutableInt(0)
        for (chunk in chunks) {
            chunk.`method_38257`(createBiomeSupplier(counter, chunk, areaBox, biome, filter), world.`method_14178`().`method_41248`().`method_42371`())
            chunk.`method_12008`(true)
        }

        world.`method_14178`().field_17254.`method_49421`(chunks)
        // Total of replaced entries across all chunks; it is never null even though the return
        // type allows it.
        return counter.value
    }

    // Logs every public method of the given class.
    fun dumpClass(clas: Class<*>) {
        // Class.methods also includes inherited public methods; each one is logged at warn level.
        for (method in clas.methods) {
            Desert.LOGGER.warn("dump : $method")
        }
    }


    /**
     * For positions in a desert biome, returns the biome found higher up instead.
     */
    fun getBiomeDesert(world: class_1936, pos: class_2338): class_6880<class_1959> {
        val biome = world.`method_23753`(pos)
        // The offset is 40 plus the smaller of 16 and method_31607() + method_31605(). A sum of
        // 384 gives 56 blocks, and a sum of 10 gives 50.
        return if (biome.`method_40220`(Desert.Tags.DESERT_BIOMES)) world.`method_23753`(pos.`method_10086`(40 + 16.coerceAtMost(world.`method_31607`() + world.`method_31605`()))) else biome
    }

    /**
     * @param player
     * @param other
     * @return if player is the same as other or if they are on the same team or if player owns other
     */
    fun isAlly(player: class_1657?, other: class_1297): Boolean {
        // Checks run in order: null player, identity, ownership, then team. Two class_3222
        // instances are allies only when other has a team, both share it, and method_1205 on it
        // returns false.
        return if (player == null) {
            false
        } else if (player == other) {
            true
        } else if (other is class_6025 && player == other.`method_35057`()) {
            true // Same owner
        } else if (player is class_3222 && other is class_3222) {
            other.`method_5781`() != null && player.`method_5781`() == other.`method_5781`() && !player.`method_5781`()!!.`method_1205`()
        } else {
            false
        }
    }
}
