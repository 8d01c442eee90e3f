/*
 * Shared helpers for the desert mechanics: checks for dryable water, waterlogged blocks, leaves
 * and desert surroundings, random rolls for ticks and drying, item and NBT builders, a biome
 * filler over loaded chunks, and ally and target checks. The only state is rTickCache, which keeps
 * one rule object per world between calls to getSpeedMultiplierRandomTick. Most predicates only
 * read the passed world, while fillBiome changes chunk data and dealAdditionalDamage passes damage
 * to an entity.
 */
package net.elnomex.desert.utils

import com.google.common.cache.Cache
import com.google.common.cache.CacheBuilder
import com.mojang.datafixers.util.Either
import java.util.concurrent.ThreadLocalRandom
import java.util.function.Predicate
import kotlin.math.abs
import net.minecraft.class_1282
import net.minecraft.class_1297
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1542
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1928
import net.minecraft.class_1936
import net.minecraft.class_1959
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2397
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2519
import net.minecraft.class_2680
import net.minecraft.class_2741
import net.minecraft.class_2791
import net.minecraft.class_2806
import net.minecraft.class_2902
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3341
import net.minecraft.class_3481
import net.minecraft.class_3612
import net.minecraft.class_4076
import net.minecraft.class_4538
import net.minecraft.class_5742
import net.minecraft.class_6025
import net.minecraft.class_6544
import net.minecraft.class_6780
import net.minecraft.class_6880
import net.minecraft.class_8046
import net.elnomex.desert.Compatibility
import net.elnomex.desert.Desert
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.getOrNull
import net.elnomex.desert.isAnyOf
import org.apache.commons.lang3.mutable.MutableInt
import org.jetbrains.annotations.Contract

/**
 * As a singleton, rTickCache is shared by all callers. Keys and values are held weakly and at most
 * 8 worlds are kept, so an entry can disappear at any time and is then rebuilt by the loader
 * passed to get.
 */
object UtilsDesert {
    // random tick speed rule, cached per world
    val rTickCache: Cache<class_3218, class_1928.class_4312> = CacheBuilder.newBuilder().weakKeys().weakValues().maximumSize(8).build()

    /**
     * Dries only if property field_12508 exists and is true, the state is not DESERT_RESIST or the
     * sand slab, and every position in Dirs.CUBE passes. A single neighbour with tag field_29822,
     * block field_10460, or DRYABLE without DRYABLE_UNSTABLE makes it false.
     */
    fun isWaterloggedBlockDryable(state: class_2680, pos: class_2338, world: class_4538): Boolean =
        state.method_28498(class_2741.field_12508) && state.method_11654(class_2741.field_12508) && !state.method_26164(Desert.Tags.DESERT_RESIST) && !state.method_27852(Desert.ModBlocks.SAND_SLAB.first) &&
            Dirs.loop(Dirs.CUBE, pos).all { !world.method_8320(it.pos()).let { s -> s.method_26164(class_3481.field_29822) || s.method_27852(class_2246.field_10460) || (s.method_26164(Desert.Tags.DRYABLE) && !s.method_26164(Desert.Tags.DRYABLE_UNSTABLE)) } }

    fun getSpeedMultiplierRandomTick(world: class_3218, invert: Boolean): Float {
        // The rule object is cached per world, and its integer is read on every call. A value of 3
        // gives 1, and 6 gives 2, or 0.5 with invert.
        val v = rTickCache.get(world) { world.method_8450().method_20746(class_1928.field_19399) }.method_20763()
        // This return keeps the inverted branch from dividing by zero, so 0 yields 0 in both
        // modes.
        if (v == 0) return 0f
        return if (invert) 1f / (v / 3f) else v / 3f
    }

    fun isWaterDryable(pos: class_2338, world: class_4538): Boolean {
        val fluid = world.method_8316(pos)
        val block = world.method_8320(pos)
        // True only when the fluid matches field_15910 and the block passes method_26215 or
        // method_45474, is field_10382, or is tagged DRYABLE_UNSTABLE.
        return fluid.method_39360(class_3612.field_15910) && (block.method_26215() || block.method_45474() || block.method_27852(class_2246.field_10382) || block.method_26164(Desert.Tags.DRYABLE_UNSTABLE))
    }

    /**
     * Deals the last recorded damage plus add as one hit, so a last hit of 4 with add 2 deals 6.
     * The entity must implement GetLastDamage, or the cast throws ClassCastException.
     */
    fun dealAdditionalDamage(source: class_1282, add: Float, entity: class_1309) {
        (entity as GetLastDamage).desert_getLastDamageTaken().plus(add).let { entity.method_5643(source, it) }
    }

    fun enchantedBookItem(enchant: class_2960, level: Short): class_1799 {
        val nbt = class_2487()
        val enchants = class_2499()

        // StoredEnchantments gets exactly one entry, with the level under lvl and the identifier
        // string under id.
        enchants.add(class_2487().also { t ->
            t.method_10575("lvl", level)
            t.method_10582("id", enchant.toString())
        })

        nbt.method_10566("StoredEnchantments", enchants)

        val desc = Desert.ModEnchants.enchantsDescription[enchant]

        // Lore is added only when a description exists and the compatibility flag is false. desc
        // goes as-is into a JSON text component as its translate key.
        if (desc != null && !Compatibility.isEnchantDescriptionsLoaded.value) {
            val display = class_2487()
            val lore = class_2499()

            lore.add(class_2519.method_23256("{\"translate\":\"" + desc + "\",\"color\":\"dark_gray\",\"italic\":false}"))

            display.method_10566("Lore", lore)

            nbt.method_10566("display", display)
        }

        // The count is set to 1 and the finished compound then replaces the stack's NBT, so every
        // tag must be built before this point.
        return class_1799(class_1802.field_8598.method_40131())
            .also { it.method_7939(1) }
            .also { it.method_7980(nbt) }
    }

    fun goodOldDatapackCrafting(world: class_1936, pos: class_2338, vararg items: class_1792): List<class_1542>? {
        // Takes every class_1542 within 1.5 on each axis of the block centre, with no filtering.
        val itemsE = world.method_8390(class_1542::class.java, class_238.method_30048(pos.method_46558(), 1.5, 1.5, 1.5)) { true }
        val out = ArrayList<class_1542>()

        // Returns null as soon as one item has no match, and an empty list when items is empty.
        // Each search scans the whole list, so a repeated item can pick the same entity twice.
        for (i in items) {
            // each requested item needs a single-count item entity nearby
            val item = itemsE.firstOrNull { e -> e.method_6983().method_7909() == i && e.method_6983().method_7947() == 1 } ?: return null
            out.add(item)
        }

        return out
    }

    /**
     * The roll is deterministic for the same inputs: hashCode 10, salt 2 and rarity 4 give abs(12)
     * % 4 == 0, which is true. The overload below also adds the world's method_8412 narrowed to
     * Int, so results differ per world.
     */
    fun <T> hashCodeChance(hashable: T, rarity: Int, salt: Int) = (abs(hashable.hashCode() + salt) % rarity) == 0

    fun <T> hashCodeChance(hashable: T, rarity: Int, salt: Int, world: class_3218) = (abs(hashable.hashCode() + world.method_8412().toInt() + salt) % rarity) == 0

    /**
     * Because && binds tighter than ||, this is true for anything tagged NO_SAND_ACC, or for
     * desert sand whose TYPE is unstable.
     */
    fun isNoSandAcc(state: class_2680) = state.method_26164(Desert.Tags.NO_SAND_ACC) || state.method_27852(Desert.ModBlocks.DESERT_SAND.first) && state.method_11654(DesertSand.TYPE).unstable

    fun shouldRandomTick(state: class_2680) = state.method_26204() in arrayOf(
        Desert.ModBlocks.DESERT_SAND.first,
        Desert.ModBlocks.GLAZED_SAND.first,
        Desert.ModBlocks.OVERCHARGED_SAND_ROSE.first, Desert.ModBlocks.ENCHANTED_SAND_ROSE,
        Desert.ModBlocks.DRY_DIRT.first,
        Desert.ModBlocks.VITALIZER.first,
        Desert.ModBlocks.WEATHERED_SANDSTONE.first
    )

    fun isInfected(entity: class_1309) = entity.method_5864().method_20210(Desert.Tags.INFECTED)


    /**
     * Every direction in Dirs.DIRS must pass. The point dist blocks away goes through method_8598
     * with field_13203 and then method_10074, and the state there must be one of the five listed
     * blocks.
     */
    fun isDesertAround(world: class_1936, pos: class_2338, dist: Int): Boolean = Dirs.DIRS.all {
        world.method_8320(
            world.method_8598(class_2902.class_2903.field_13203, pos.method_10079(it, dist)).method_10074()
        ).isAnyOf(
            Either.left(Desert.ModBlocks.DESERT_SAND.first),
            Either.left(Desert.ModBlocks.SALT_BLOCK.first),
            Either.left(Desert.ModBlocks.SAND_SLAB.first),
            Either.left(Desert.ModBlocks.GLAZED_SAND.first),
            Either.left(Desert.ModBlocks.WEATHERED_SANDSTONE.first)
        )
    }

    fun polluted(world: class_1936, pos: class_2338): Boolean {
        // Pollution counts only when the config switch is on and all three compatibility states
        // exist.
        if (!ConfigLoader.pollutionCompat() || Compatibility.POLLUTION_SULFUR == null || Compatibility.POLLUTION_CARBON == null || Compatibility.POLLUTION_WATER == null) return false

        // The check at height method_8615() - 1 against the water block comes first. Only if it
        // fails is y 191 checked for sulfur or carbon, and either match returns true.
        if (!world.method_8320(pos.method_33096(world.method_8615() - 1)).method_27852(Compatibility.POLLUTION_WATER!!.method_26204())) {
            if (!world.method_8320(pos.method_33096(191)).isAnyOf(Either.left(Compatibility.POLLUTION_SULFUR!!.method_26204()), Either.left(Compatibility.POLLUTION_CARBON!!.method_26204()))) return false
        }

        return true
    }

    fun drySpeed(world: class_1936, pos: class_2338, state: class_2680): Boolean {
        // The tags are checked in order, so a state with both gets the 0.4 chance. Untagged states
        // always pass.
        if (state.method_26164(Desert.Tags.LOWER_DESERT_SPEED)) {
            return ThreadLocalRandom.current().nextFloat() < 0.4f
        } else if (state.method_26164(Desert.Tags.GREATLY_LOWER_DESERT_SPEED)) {
            return ThreadLocalRandom.current().nextFloat() < 0.15f
        }

        return true
    }

    /**
     * A null from getOrNull fails == true, so a tagged state without field_11200 still counts.
     */
    fun isTreeLeaves(pos: class_2338, world: class_4538) = world.method_8320(pos).let { it.method_26164(class_3481.field_15503) && !it.getOrNull(class_2397.field_11200).let { b -> b == true } }

    @Suppress("DEPRECATION")
    private fun convertCoordinate(coordinate: Int) = class_5742.method_33101(class_5742.method_33100(coordinate))

    @Suppress("DEPRECATION")
    private fun convertPos(pos: class_2338) = class_2338(
        convertCoordinate(pos.method_10263()),
        convertCoordinate(pos.method_10264()),
        convertCoordinate(pos.method_10260())
    )

    /**
     * Cells inside box that pass filter, or all cells when filter is null, get biome and increment
     * counter. The rest keep the entry from method_16359. Coordinates go through method_33101, the
     * same final step as convertCoordinate, so they match the scale of the box.
     */
    private fun createBiomeSupplier(counter: MutableInt, chunk: class_2791, box: class_3341, biome: class_6880<class_1959>, filter: Predicate<class_6880<class_1959>>?) = class_6780 { x: Int, y: Int, z: Int, _: class_6544.class_6552 ->
        val i = class_5742.method_33101(x)
        val j = class_5742.method_33101(y)
        val k = class_5742.method_33101(z)
        val registryEntry2 = chunk.method_16359(x, y, z)
        if (box.method_47593(i, j, k) && (filter == null || filter.test(registryEntry2))) {
            counter.increment()
            biome
        } else {
            registryEntry2
        }
    }

    /**
     * Returns how many cells were replaced across all processed chunks. The shown code never
     * returns null.
     */
    @Suppress("DEPRECATION")
    fun fillBiome(world: class_3218, from: class_2338, to: class_2338, biome: class_6880<class_1959>, filter: Predicate<class_6880<class_1959>>?): Int? {
        val blockPos = convertPos(from)
        val blockPos2 = convertPos(to)
        val blockBox = class_3341.method_34390(blockPos, blockPos2)

        val list = ArrayList<class_2791>()

        var chunk: class_2791? = null

        for (k in class_4076.method_18675(blockBox.method_35417())..class_4076.method_18675(blockBox.method_35420())) {
            for (l in class_4076.method_18675(blockBox.method_35415())..class_4076.method_18675(blockBox.method_35418())) {
                // A chunk not returned by this call is skipped, so its cells are neither changed
                // nor counted.
                chunk = world.method_8402(l, k, class_2806.field_12803, false)
                if (chunk != null) {
                    list.add(chunk)
                }
            }
        }

        val mutableInt = MutableInt(0)

        // All suppliers share one counter, so the result totals every chunk. Each chunk gets
        // method_12008(true) after it is filled.
        list.forEach {
            it.method_38257(
                createBiomeSupplier(mutableInt, it, blockBox, biome, filter),
                world.method_14178().method_41248().method_42371()
            )
            it.method_12008(true)
        }

        // The whole list is handed over once, after every chunk is filled.
        world.method_14178().field_17254.method_49421(list)

        return mutableInt.value
    }

    /**
     * Logs each public method from Class.methods, including inherited ones, at warn level.
     */
    fun dumpClass(clas: Class<*>) {
        for (i in clas.methods) {
            Desert.LOGGER.warn("dump : $i")
        }
    }

    fun getBiomeDesert(world: class_1936, pos: class_2338): class_6880<class_1959> {
        return world.method_23753(pos).let {
            // desert biomes resolve to the biome found higher up
            if (it.method_40220(Desert.Tags.DESERT_BIOMES)) {
                // The offset is 40 plus the smaller of 32 and method_31607 + method_31605. A sum
                // of 320 gives 72, and a sum of 10 gives 50.
                world.method_23753(pos.method_10086(40 + 32.coerceAtMost(world.method_31607() + world.method_31605())))
            } else it
        }
    }

    @Contract("null, _ -> false")
    fun isTargeted(player: class_1657?, other: class_1297): Boolean {
        if (player == null) {
            return false
        }
        if (other is class_1308) {
            if (other.method_5968() == null) {
                return false
            }
            if (other.method_5968() != player && !isAlly(player, other.method_5968()!!)) {
                return false
            }
            return true
        }
        return false
    }

    @Contract("null, _ -> false")
    fun isAlly(player: class_1657?, other: class_1297): Boolean {
        if (player == null) return false
        if (player == other) {
            return true
        }
        if (other is class_6025) {
            if (player == other.method_35057()) {
                return true
            }
        } else if (other is class_8046 && player == other.method_24921()) {
            return true
        }
        if (player is class_3222 && other is class_3222) {
            if (player.method_5781() == other.method_5781() && player.method_5781() != null && !player.method_5781()!!.method_1205()) {
                return true
            }
        }
        return false
    }
}
