/*
 * Gathers helper routines for the desert mod. They cover block and entity tests that decide where
 * sand spreads, water dries or a cavern roof is found, and the loading and saving of one NBT data
 * file kept beside the world save. They also rewrite biomes over a box of chunks, grant
 * advancements and check allies and targets. The only shared state is LastServer and rTickCache:
 * getSavedData fills LastServer after a successful read, and setSavedData clears it after a
 * successful write, so the next read reloads from disk. fillBiome depends on convertPos and
 * createBiomeSupplier, and DesertSize.getSize depends on isDesertAround.
 */
package net.elnomex.desert.utils

import com.google.common.cache.Cache
import com.google.common.cache.CacheBuilder
import com.mojang.datafixers.util.Either
import org.apache.commons.lang3.mutable.MutableInt
import org.jetbrains.annotations.Contract
import java.lang.ref.WeakReference
import java.nio.file.Files
import java.nio.file.LinkOption
import java.util.concurrent.ThreadLocalRandom
import java.util.function.Predicate
import kotlin.math.absoluteValue
import kotlin.math.min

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
import net.minecraft.class_1937
import net.minecraft.class_1959
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2397
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2519
import net.minecraft.class_265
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
import net.minecraft.class_3610
import net.minecraft.class_3612
import net.minecraft.class_3726
import net.minecraft.class_4076
import net.minecraft.class_4538
import net.minecraft.class_5218
import net.minecraft.class_5742
import net.minecraft.class_6025
import net.minecraft.class_6780
import net.minecraft.class_6862
import net.minecraft.class_6880
import net.minecraft.class_8046
import net.elnomex.desert.Compatibility
import net.elnomex.desert.Desert
import net.elnomex.desert.getOrNull
import net.elnomex.desert.isAnyOf
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.desert.DesertSavedData
import net.elnomex.desert.nameless_altar.NamelessAltarRitual

@Suppress("unused", "MemberVisibilityCanBePrivate")
object UtilsDesert {
    /**
     * Tests airPos first, then each position Dirs.loop yields for Dirs.HEIGHT, skipping positions
     * that fail method_22347; any() stops at the first roof found.
     */
    fun isCavernRoofAround(world: class_1936, airPos: class_2338): Boolean {
        if (isCavernRoof(world, airPos)) return true
        return Dirs.loop(Dirs.HEIGHT, airPos).any { pos2 ->
            if (world.method_22347(pos2.pos())) {
                isCavernRoof(world, pos2.pos())
            } else false
        }
    }

    fun isCavernRoof(world: class_1936, airPos: class_2338): Boolean {
        // With the config switch off this returns false for every position, so isCavernRoofAround
        // is then always false too.
        if (!ConfigLoader.tryMitigateCavernClogging()) return false
        val upState = world.method_8320(airPos.method_10084())
        // The block at airPos.method_10084() counts as roof only if it matches at least one of
        // three checks: the fixed block, the tag, or Compatibility.IM_SANDY_STONE.
        if (!upState.method_27852(class_2246.field_9979) &&
            !upState.method_26164(class_3481.field_25806) &&
            upState.method_26204() != Compatibility.IM_SANDY_STONE
        ) return false
        return true
    }

    /**
     * Returns true as soon as the box from NamelessAltarRitual.boxOf with radius argument 40.0
     * holds at least one class_1309 whose type carries PREVENTS_GUST_BREAKING_BLOCKS.
     */
    fun protectiveGustBreakingEntityNearby(world: class_1937, pos: class_2338): Boolean {
        val box = NamelessAltarRitual.boxOf(pos, 40.0)
        val list = world.method_8390(class_1309::class.java, box) {
            it.method_5864().method_20210(Desert.Tags.PREVENTS_GUST_BREAKING_BLOCKS)
        }
        return list.isNotEmpty()
    }

    /**
     * Tests pos.method_10087(i) for i from 0 to max inclusive, so pos itself comes first and the
     * default max of 16 gives 17 candidates; returns the first match, or null when none match or
     * max is negative.
     */
    fun findNextDown(pos: class_2338, pred: (class_2338) -> Boolean, max: Int = 16): class_2338? {
        for (i in 0..max) {
            if (pred(pos.method_10087(i))) {
                return pos.method_10087(i)
            }
        }
        return null
    }

    /**
     * Resolved as a sibling of the path from method_27050, so the file sits next to that path
     * rather than inside it.
     */
    private const val DESERT_DATA_FILE = "desertification.nbt"

    /**
     * One-entry cache of the last loaded data; the weak reference lets the world be collected,
     * after which get() returns null and the cache no longer matches.
     */
    private var LastServer: Pair<WeakReference<class_3218>, DesertSavedData>? = null

    /**
     * Guava weak keys compare worlds by identity; weak values let an entry drop once nothing else
     * holds the rule object, and at most 8 worlds are kept.
     */
    val rTickCache: Cache<class_3218, class_1928.class_4312> = CacheBuilder.newBuilder()
        .weakKeys()
        .weakValues()
        .maximumSize(8)
        .build()

    /**
     * Serves the cached data when the world matches; otherwise reads the file. A missing,
     * unreadable or failing file yields a new empty DesertSavedData that is not cached, so each
     * such call returns a separate instance.
     */
    fun getSavedData(world: class_3218): DesertSavedData {
        val last = LastServer
        if (last != null) {
            if (last.first.get() == world) return last.second
        }

        val filep = world.method_8503().method_27050(class_5218.field_24188)
            .resolveSibling(DESERT_DATA_FILE)

        try {
            // NOFOLLOW_LINKS means a symbolic link at this path is not a regular file here, so it
            // is never read and the default data is returned.
            if (Files.isRegularFile(filep, LinkOption.NOFOLLOW_LINKS)) {
                val nbt = SightUtils.readNbtFile(filep.toFile())
                if (nbt != null) {
                    val data = DesertSavedData.load(nbt)
                    // Only successful loads are cached.
                    LastServer = WeakReference(world) to data
                    return data
                }
            }
        } catch (e: Exception) {
            // Exceptions are printed and swallowed; the caller falls through to a fresh object.
            e.printStackTrace()
        }

        return DesertSavedData()
    }

    fun setSavedData(world: class_3218, data: DesertSavedData): Boolean {
        // Nothing is written unless method_79 holds; the false result then means "not written",
        // the same as a failure.
        if (!data.method_79()) return false

        val filep = world.method_8503().method_27050(class_5218.field_24188)
            .resolveSibling(DESERT_DATA_FILE)

        try {
            val nbt = class_2487()
            data.method_75(nbt)
            SightUtils.writeNbtFile(filep.toFile(), nbt)
            data.method_78(false)
            // Clearing the cache makes the next getSavedData read back the file just written and
            // return a new instance, not the one passed in.
            LastServer = null
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure method_78(false) is skipped and LastServer keeps its old value.
            return false
        }
        return true
    }

    /**
     * Positions are produced lazily by UtilsDesertIterateBlocksGridXZClosure, only while the
     * sequence is iterated.
     */
    fun iterateBlocksGridXZ(
        startMin: class_2338,
        step: Int,
        xCount: Int,
        zCount: Int
    ): Sequence<class_2338> = sequence(UtilsDesertIterateBlocksGridXZClosure(xCount, zCount, startMin, step))

    /**
     * Returns true only when the advancement exists, was not yet complete and every criterion from
     * method_731 was awarded; an unknown id, a null server or a complete advancement give false.
     */
    fun grantAdvancement(player: class_3222, advancement: class_2960): Boolean {
        try {
            val server = player.method_37908().method_8503()
            val adv = server?.method_3851()?.method_12896(advancement)
            if (adv != null) {
                val prog = player.method_14236().method_12882(adv)
                if (!prog.method_740()) {
                    for (cr in prog.method_731())
                        player.method_14236().method_12878(adv, cr)
                    return true
                }
            }
        } catch (e: NoSuchMethodError) {
            // Fallback when a called method is missing at runtime: runs "advancement grant @s only
            // <id>" as the player's command source. This path returns false even when the command
            // succeeds.
            try {
                val cmd = "advancement grant @s only $advancement"
                val world = player.method_51469()
                val results = player.method_51469().method_8503().method_3734().method_9235()
                    .parse(cmd, player.method_5671().method_9217())
                SightUtils.runCommand(world, results, cmd)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        return false
    }

    fun tryRemoveItems(items: class_1799, player: class_1657) {
        // When method_7337 holds for the player nothing is removed.
        if (!player.method_7337()) {
            // Removes up to items.method_7947() items whose stacks pass method_31574 against the
            // item of items; the two calls after it refresh the open screen handlers.
            player.method_31548().method_29280(
                { s -> s.method_31574(items.method_7909()) },
                items.method_7947(), player.field_7498.method_29281()
            )
            player.field_7512.method_7623()
            player.field_7498.method_7609(player.method_31548())
        }
    }

    @Contract(pure = true)
    fun isStateGrassBlock(state: class_2680) = state.method_27852(class_2246.field_10219)

    /**
     * True only when the state has the field_12508 property set to true, is not DESERT_RESIST, is
     * not SAND_SLAB, and no Dirs.CUBE neighbour blocks drying.
     */
    fun isWaterloggedBlockDryable(state: class_2680, pos: class_2338, world: class_4538) =
        if (state.method_28498(class_2741.field_12508) && state.method_11654(class_2741.field_12508)
            && !state.method_26164(Desert.Tags.DESERT_RESIST)
        ) {
            if (state.method_27852(Desert.ModBlocks.SAND_SLAB.first)) {
                false
            } else !Dirs.loop(Dirs.CUBE, pos).any { pos2 ->
                world.method_8320(pos2.pos()).let { state1 ->
                    if (state1.method_26164(class_3481.field_29822) || state1.method_27852(class_2246.field_10460)) {
                        true
                    } else if (state1.method_26164(Desert.Tags.DRYABLE)) {
                        !state1.method_26164(Desert.Tags.DRYABLE_UNSTABLE)
                    } else false
                }
            }
        } else false

    @Contract(pure = true)
    fun isInfectable(state: class_2680, tag: class_6862<class_2248> = Desert.Tags.DRYABLE) =
        !state.method_26164(Desert.Tags.DESERT_RESIST) && state.method_26164(tag)

    /**
     * Scales by the cached rule value divided by 3: v=3 gives 1, v=6 gives 2, or 0.5 with invert.
     * v=0 returns 0 in both modes instead of the infinity the inverted branch would produce.
     */
    fun getSpeedMultiplierRandomTick(world: class_3218, invert: Boolean): Float {
        val v: Int =
            rTickCache.get(world) { world.method_8450().method_20746(class_1928.field_19399) }
                .method_20763()
        return when {
            v == 0 -> 0f
            invert -> 1f / (v / 3f)
            else -> v / 3f
        }
    }

    fun isWaterDryable(pos: class_2338, world: class_4538): Boolean {
        val fluid = world.method_8316(pos)
        val block = world.method_8320(pos)
        // Needs the field_15910 fluid at pos, and a block state that passes method_26215 or
        // method_45474, is field_10382, or is tagged DRYABLE_UNSTABLE.
        if (fluid.method_39360(class_3612.field_15910) &&
            (block.method_26215() || block.method_45474() || block.method_27852(class_2246.field_10382) || block.method_26164(
                Desert.Tags.DRYABLE_UNSTABLE
            ))
        ) return true
        return false
    }

    fun dealAdditionalDamage(source: class_1282, add: Float, entity: class_1309) {
        // The cast throws ClassCastException for any entity not implementing GetLastDamage.
        val last = (entity as GetLastDamage).desert_getLastDamageTaken()
        // A single method_5643 call deals add plus the last damage taken, e.g. last 4 and add 2
        // deal 6.
        entity.method_5643(source, add + last)
    }

    /**
     * Builds a StoredEnchantments list holding one {lvl, id} compound and puts it on a count-1
     * stack of field_8598.
     */
    fun enchantedBookItem(enchant: class_2960, level: Short): class_1799 {
        val c = class_2487()
        val lst = class_2499()
        val item = class_2487()
        item.method_10575("lvl", level)
        item.method_10582("id", enchant.toString())
        lst.add(item)
        c.method_10566("StoredEnchantments", lst)
        // A grey, non-italic translated Lore line is added only when the enchant has a description
        // key and Compatibility.isEnchantDescriptionsLoaded is false.
        Desert.ModEnchants.enchantsDescription[enchant]?.let {
            if (!(Compatibility.isEnchantDescriptionsLoaded).value) {
                val display = class_2487()
                val lore = class_2499()
                lore.add(class_2519.method_23256("{\"translate\":\"$it\",\"color\":\"dark_gray\",\"italic\":false}"))

                display.method_10566("Lore", lore)
                c.method_10566("display", display)
            }
        }
        val stack = class_1799(class_1802.field_8598.method_40131())
        stack.method_7939(1)
        stack.method_7980(c)
        return stack
    }

    /**
     * Collects every class_1542 in a box of size 1.5 centred on pos. For each requested item it
     * takes the first entity whose stack is that item with count exactly 1, and returns null as
     * soon as one item has no match.
     */
    fun goodOldDatapackCrafting(world: class_1936, pos: class_2338, vararg items: class_1792): List<class_1542>? {
        val itemsE: List<class_1542> = world.method_8390(
            class_1542::class.java,
            class_238.method_30048(pos.method_46558(), 1.5, 1.5, 1.5)
        ) {
            return@method_8390 true
        }
        val out = mutableListOf<class_1542>()
        items.forEach {
            out += itemsE.firstOrNull { u -> u.method_6983().method_7909() == it && u.method_6983().method_7947() == 1 }
                ?: return null
        }

        return out
    }

    /**
     * Deterministic pseudo-chance: a null value hashes as 0. E.g. hash 10, salt 2, rarity 4 gives
     * 12 % 4 = 0, so true. rarity must be nonzero or the modulo throws ArithmeticException.
     */
    fun <T> hashCodeChance(hashable: T?, rarity: Int, salt: Int): Boolean {
        return (((hashable?.hashCode() ?: 0) + salt).absoluteValue % rarity) == 0
    }

    /**
     * Adds the world's method_8412 value, truncated to Int, so the same value and salt can give
     * different results in different worlds.
     */
    fun <T> hashCodeChance(hashable: T?, rarity: Int, salt: Int, world: class_3218): Boolean {
        return (((hashable?.hashCode() ?: 0) + world.method_8412().toInt() + salt).absoluteValue % rarity) == 0
    }

    @Contract(pure = true)
    fun isNoSandAcc(state: class_2680): Boolean {
        return state.method_26164(Desert.Tags.NO_SAND_ACC) || (
                state.method_27852(Desert.ModBlocks.DESERT_SAND.first) && state.method_11654(
                    DesertSand.TYPE
                ).unstable)
    }

    @Contract(pure = true)
    fun shouldRandomTick(state: class_2680): Boolean {
        // Plain membership test against seven blocks; the array is rebuilt on every call, and
        // ENCHANTED_SAND_ROSE is listed directly rather than through .first.
        return state.method_26204() in arrayOf(
            Desert.ModBlocks.DESERT_SAND.first,
            Desert.ModBlocks.GLAZED_SAND.first,
            Desert.ModBlocks.OVERCHARGED_SAND_ROSE.first,
            Desert.ModBlocks.ENCHANTED_SAND_ROSE,
            Desert.ModBlocks.DRY_DIRT.first,
            Desert.ModBlocks.VITALIZER.first,
            Desert.ModBlocks.WEATHERED_SANDSTONE.first
        )
    }

    fun isInfected(entity: class_1309) = entity.method_5864().method_20210(Desert.Tags.INFECTED)

    /**
     * Samples one block per direction in Dirs.DIRS, dist blocks out, at the field_13203 heightmap
     * position moved by method_10074. Returns true only if every sample is one of the six listed
     * blocks; none is true as soon as one sample misses.
     */
    fun isDesertAround(world: class_1936, pos: class_2338, dist: Int): Boolean {
        val none = Dirs.DIRS.any { d ->
            val pos2 =
                world.method_8598(class_2902.class_2903.field_13203, pos.method_10079(d, dist)).method_10074()
            val state = world.method_8320(pos2)
            !state.isAnyOf(
                Either.left(Desert.ModBlocks.DESERT_SAND.first),
                Either.left(Desert.ModBlocks.SALT_BLOCK.first),
                Either.left(Desert.ModBlocks.SAND_SLAB.first),
                Either.left(Desert.ModBlocks.GLAZED_SAND.first),
                Either.left(Desert.ModBlocks.WEATHERED_SANDSTONE.first),
                Either.left(Desert.ModBlocks.FISHHOOK_CACTUS.first),
            )
        }
        return !none
    }

    fun polluted(world: class_1936, pos: class_2338): Boolean {
        // Only active when pollutionCompat is enabled and all three compatibility states are set;
        // otherwise false.
        if (ConfigLoader.pollutionCompat() &&
            Compatibility.POLLUTION_SULFUR != null && Compatibility.POLLUTION_CARBON != null &&
            Compatibility.POLLUTION_WATER != null
        ) {
            // Method_33096 replaces the Y value, so this reads pos's column at method_8615() - 1;
            // finding the pollution water block there alone makes the result true.
            val belowState = world.method_8320(pos.method_33096(world.method_8615() - 1))
            if (!belowState.method_27852(Compatibility.POLLUTION_WATER!!.method_26204())) {
                // Otherwise the block at Y 191 in the same column must be sulfur or carbon, or the
                // result is false.
                val pollutionState = world.method_8320(pos.method_33096(191))
                if (!pollutionState.isAnyOf(
                        Either.left(Compatibility.POLLUTION_SULFUR!!.method_26204()),
                        Either.left(Compatibility.POLLUTION_CARBON!!.method_26204())
                    )
                )
                    return false
            }
        } else {
            return false
        }

        return true
    }

    fun drySpeed(world: class_1936, pos: class_2338, state: class_2680): Boolean {
        // Random gate: 40% pass for LOWER_DESERT_SPEED and 15% for GREATLY_LOWER_DESERT_SPEED; a
        // state with both tags takes the 40% branch because it is checked first.
        if (state.method_26164(Desert.Tags.LOWER_DESERT_SPEED)) {
            return ThreadLocalRandom.current().nextFloat() < 0.4f
        }
        if (state.method_26164(Desert.Tags.GREATLY_LOWER_DESERT_SPEED))
            return ThreadLocalRandom.current().nextFloat() < 0.15f
        return true
    }

    fun isTreeLeaves(pos: class_2338, world: class_4538): Boolean {
        val state = world.method_8320(pos)
        if (state.method_26164(class_3481.field_15503)) {
            // Counts as tree leaves when the field_11200 property is false or absent, since
            // getOrNull then returns null.
            if (state.getOrNull(class_2397.field_11200) != true) {
                return true
            }
        }
        return false
    }

    /**
     * Passes a coordinate through method_33100 and then method_33101; fillBiome applies this to
     * both corners before building its box.
     */
    private fun convertCoordinate(coordinate: Int): Int {
        return class_5742.method_33101(class_5742.method_33100(coordinate))
    }

    private fun convertPos(pos: class_2338): class_2338 {
        return class_2338(
            convertCoordinate(pos.method_10263()),
            convertCoordinate(pos.method_10264()),
            convertCoordinate(pos.method_10260())
        )
    }

    private fun createBiomeSupplier(
        counter: MutableInt,
        chunk: class_2791,
        box: class_3341,
        biome: class_6880<class_1959>,
        filter: Predicate<class_6880<class_1959>>?
    ): class_6780 {
        // The noise argument is ignored. Coordinates go through method_33101 so they can be
        // compared against the box built from convertPos corners.
        return class_6780 { x: Int, y: Int, z: Int, noise ->
            val i = class_5742.method_33101(x)
            val j = class_5742.method_33101(y)
            val k = class_5742.method_33101(z)
            val registryEntry2: class_6880<class_1959> = chunk.method_16359(x, y, z)
            // Replaces only inside the box and only when the filter is null or accepts the current
            // biome; every replacement bumps the counter shared across all chunks.
            if (box.method_47593(i, j, k) &&
                (filter == null || filter.test(registryEntry2))
            ) {
                counter.increment()
                biome
            } else {
                registryEntry2
            }
        }
    }

    fun fillBiome(
        world: class_3218,
        from: class_2338,
        to: class_2338,
        biome: class_6880<class_1959>,
        filter: Predicate<class_6880<class_1959>>?
    ): Int? {
        // Both corners are converted before method_34390 builds the box used by every chunk's
        // supplier.
        val blockPos: class_2338 = this.convertPos(from)
        val blockPos2: class_2338 = this.convertPos(to)
        val blockBox = class_3341.method_34390(blockPos, blockPos2)
        val list: MutableList<class_2791> = ArrayList()
        // Chunk indices span the method_18675 of the box's bounds on the two horizontal axes; the
        // inner loop passes p first and m second to method_8402.
        val k = class_4076.method_18675(blockBox.method_35417())
        val l = class_4076.method_18675(blockBox.method_35420())
        for (m in k..l) {
            val n = class_4076.method_18675(blockBox.method_35415())
            val o = class_4076.method_18675(blockBox.method_35418())
            for (p in n..o) {
                // With create false, null chunks are skipped, so their blocks are neither changed
                // nor counted.
                world.method_8402(p, m, class_2806.field_12803, false)?.let {
                    list.add(it)
                }
            }
        }

        val mutableInt = MutableInt(0)

        for (chunk in list) {
            chunk.method_38257(
                createBiomeSupplier(
                    mutableInt,
                    chunk,
                    blockBox,
                    biome,
                    filter
                ), world.method_14178().method_41248().method_42371()
            )
            // Each chunk is flagged via method_12008(true) after its biomes are replaced, and the
            // whole list is then handed to field_17254.method_49421.
            chunk.method_12008(true)
        }
        world.method_14178().field_17254.method_49421(list)
        // The total number of biome cells replaced across all chunks; this path never returns
        // null.
        return mutableInt.value
    }

    fun dumpClass(clas: Class<*>) {
        // Class.constructors and Class.methods list only public members, the latter including
        // inherited ones; everything is logged at warn level.
        for (i in clas.constructors) Desert.LOGGER.warn("dump (constructor) : $i")
        for (i in clas.methods) Desert.LOGGER.warn("dump : $i")
    }

    fun getDirectionToBellow(world: class_4538, topPos: class_2338): class_2350? {
        var secondary: class_2350? = null
        // A direction qualifies only when the shape at pos.method_10084() passes method_1110. The
        // first qualifying direction whose lower block also passes method_1110 is returned at
        // once. Otherwise the last one whose lower block fails method_26234 is kept as the
        // fallback, or null if none exists.
        for (dir in Dirs.DIRS) {
            val pos = topPos.method_10093(dir).method_10074()
            if (world.method_8320(pos.method_10084()).method_26220(world, pos.method_10084()).method_1110()) {
                val state = world.method_8320(pos)
                if (state.method_26220(world, pos).method_1110()) return dir
                if (!state.method_26234(world, pos)) secondary = dir
            }
        }
        return secondary
    }

    fun iterateToBellow(world: class_4538, topPos: class_2338): class_2338 {
        var pos = topPos
        var dir: class_2350?
        var count = 0
        // Each step moves one block in the chosen direction, plus one method_10074 step when the
        // block there passes method_1110. count caps the walk at 64 iterations, bounding paths
        // that turn back and forth. If the first lookup is null, topPos is returned unchanged.
        do {
            dir = getDirectionToBellow(world, pos)
            count++
            if (dir != null) {
                pos = pos.method_10093(dir)
                if (world.method_8320(pos.method_10074()).method_26220(world, pos.method_10074()).method_1110()) {
                    pos = pos.method_10074()
                }
            }
        } while (dir != null && count < 64)
        return pos
    }

    fun getBiomeDesert(world: class_1936, pos: class_2338): class_6880<class_1959> {
        val biome = world.method_23753(pos)
        // For desert biomes, samples higher up instead: the offset is 40 plus min(32,
        // method_31607() + method_31605()), e.g. a sum of 320 gives 40 + 32 = 72 blocks.
        return if (biome.method_40220(Desert.Tags.DESERT_BIOMES)) {
            world.method_23753(pos.method_10086(40 + min(32, world.method_31607() + world.method_31605())))
        } else biome
    }


    /**
     * Size tiers and their probability modifiers; SMALL zeroes both modifiers, and only LARGE
     * (0.1) and VERY_LARGE (0.25) override the default bonus of 0.
     */
    enum class DesertSize {
        SMALL {
            override val equipmentProbModifier: Float get() = 0f
            override val sandstormProbModifier: Float get() = 0f
        },
        MEDIUM {
            override val equipmentProbModifier: Float get() = 1f
            override val sandstormProbModifier: Float get() = 1f
        },
        LARGE {
            override val equipmentProbModifier: Float get() = 1f
            override val sandstormProbModifier: Float get() = 1.1f
            override val bonusEquipmentProb: Float get() = 0.1f
        },
        VERY_LARGE {
            override val equipmentProbModifier: Float get() = 1f
            override val sandstormProbModifier: Float get() = 1.1f
            override val bonusEquipmentProb: Float get() = 0.25f
        };

        abstract val equipmentProbModifier: Float
        abstract val sandstormProbModifier: Float
        open val bonusEquipmentProb: Float get() = 0f

        companion object {
            /**
             * Tests the widest radius first, 88 then 60 then 32, so up to three isDesertAround
             * calls run. A pass at 88 gives VERY_LARGE without testing smaller radii.
             */
            fun getSize(world: class_1936, from: class_2338): DesertSize {
                return when {
                    isDesertAround(world, from, 88) -> VERY_LARGE
                    isDesertAround(world, from, 60) -> LARGE
                    isDesertAround(world, from, 32) -> MEDIUM
                    else -> SMALL
                }
            }

        }

    }

    @Contract("null, _ -> false")
    fun isTargeted(player: class_1657?, other: class_1297): Boolean {
        if (player == null) return false

        // True only for a class_1308 whose non-null method_5968 is the player or an ally of the
        // player per isAlly; any other entity gives false.
        if (other is class_1308) {
            if (other.method_5968() == null) return false
            if (other.method_5968() != player) {
                if (!isAlly(player, other.method_5968()!!)) {
                    return false
                }
            }
        } else return false

        return true
    }

    @Contract("null, _ -> false")
    fun isAlly(player: class_1657?, other: class_1297): Boolean {
        if (player == null) return false

        // Ally rules in order: the same entity; a class_6025 whose method_35057 is the player; a
        // class_8046 whose method_24921 is the player; or two class_3222 sharing the same non-null
        // method_5781 for which method_1205 is false.
        if (player == other) return true

        when (other) {
            is class_6025 -> {
                if (player == other.method_35057()) return true
            }
            is class_8046 -> {
                if (player == other.method_24921()) return true
            }
        }


        if (player is class_3222 && other is class_3222) {
            return (player.method_5781() == other.method_5781()) && player.method_5781() != null && !player.method_5781()!!
                .method_1205()
        }

        return false;
    }

    // Shape context that only reports the descending flag and otherwise behaves neutrally
    class DummyShapeContext(val descending: Boolean = false) : class_3726 {
        override fun method_16193(): Boolean = descending

        /**
         * Returns the supplied default unchanged; method_17785 and method_27866 below answer false
         * for every input.
         */
        override fun method_16192(shape: class_265, pos: class_2338, defaultValue: Boolean): Boolean = defaultValue

        override fun method_17785(item: class_1792?): Boolean = false

        override fun method_27866(stateAbove: class_3610?, state: class_3610?): Boolean = false
    }
}
