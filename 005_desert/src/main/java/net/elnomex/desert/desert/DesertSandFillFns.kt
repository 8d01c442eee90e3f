/*
 * Decides whether desert sand should spread into a nearby position and then carries that decision
 * out. getFill scores the target from the blocks around it: blockFullness values are summed over
 * two rings of eight positions by iterBlockFullness, then fixed adjustments and seeded random
 * bonuses are added. It returns a FILL-typed sand state, the result of SandSlab.place, the
 * keep-active marker, or null. tryFill takes that result as fillState, writes it, relocates a
 * relocatable plant, wakes inactive DesertSand nearby and moves some entities out of the filled
 * block. For null or the marker it writes nothing and returns false.
 */
package net.elnomex.desert.desert

import io.netty.util.internal.ThreadLocalRandom
import kotlin.math.roundToLong
import kotlin.random.Random
import net.minecraft.class_1296
import net.minecraft.class_1657
import net.minecraft.class_1959
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_3486
import net.minecraft.class_4538
import net.minecraft.class_5819
import net.minecraft.class_6880
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertPlant
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.SandSlab
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.libs.libnz.ext.boxOf
import net.elnomex.desert.libs.libnz.ext.contains
import net.elnomex.desert.libs.libnz.ext.divide
import net.elnomex.desert.libs.libnz.ext.isAirFast
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isAirReplaceOrSandSlab
import net.elnomex.desert.libs.libnz.ext.isInExclude
import net.elnomex.desert.libs.libnz.ext.isWaterSource
import net.elnomex.desert.libs.libnz.ext.anyEntityByClass
import net.elnomex.desert.libs.libnz.ext.NoBlockTagMode
import net.elnomex.desert.libs.libnz.utils.CachedChunk
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.pos
import net.elnomex.desert.libs.libnz.utils.lazyLocal
import net.elnomex.desert.libs.libnz.utils.WorldViewCached
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert
import org.jetbrains.annotations.CheckReturnValue

object DesertSandFillFns {

    /**
     * Added to origin.method_10063() to seed kotlin Random, so a given origin always gets the same
     * dune rolls in getFill.
     */
    const val SALT = 1456792L
    /**
     * Score that getFill's f must reach, together with at least 3 counted sand blocks, before it
     * returns a FILL state.
     */
    private const val FULL_SAND_TRESH = 5
    /**
     * Offset passed to method_10086 and to method_10069 in getFill's isDuneTall check.
     */
    const val TALL_DUNE_HEIGHT = 7
    /**
     * Multiplier applied to each Dirs.HEIGHT_SQUARE offset when blockFullness searches for
     * weathered sandstone.
     */
    const val WSANDSTONE_PROTECTION_AREA = 3

    // Returned by getFill when nothing is placed but the sand has to stay active
    @JvmStatic
    val GET_FILL_KEEP_ACTIVE_MARKER: class_2680 = class_2246.field_10243.method_9564()

    /**
     * True only for the WEATHERED_SANDSTONE block; getFill uses it to set keepActive and to allow
     * a fill on top of it.
     */
    @JvmStatic
    @CheckReturnValue
    private fun isSandBlockingLow(state: class_2680) = state.method_27852(ModBlocks.WEATHERED_SANDSTONE.block)

    @JvmStatic
    @CheckReturnValue
    private fun isSandBlockingHigh(state: class_2680): Boolean {
        return false;
    }

    /**
     * Scores how much one block supports the sand: 1 for a counted block, 0.5 when weathered
     * sandstone is near and the dune is not tall, 0.22 for a SAND_SLAB, and 0 otherwise, so a ring
     * of eight sums to at most 8.
     */
    @JvmStatic
    @CheckReturnValue
    private fun blockFullness(
        sandState: class_2680,
        block: class_2680,
        pos: class_2338,
        world: class_4538,
        worldCache: WorldViewCached,
        checkWSandstone: Boolean,
        isDuneTall: Lazy<Boolean>,
        onWSandstoneFound: () -> Unit
    ): Float {
        // A block counts only if it is not air, replaceable or a sand slab, passes method_26234,
        // and is either another block than the sand itself or sand that desertSandCanFill accepts.
        if (
            !block.isAirReplaceOrSandSlab() &&
            block.method_26234(worldCache, pos) &&
            (!block.method_27852(sandState.method_26204()) || DesertSand.desertSandCanFill.check(block))
        ) {
            // Tagged blocks score 0, unless they also carry SAND_ACC_IGNORE_IF_TALL_DUNE and the
            // dune is tall, in which case they fall through and count.
            if (ModTags.SAND_ACC_COUNT_AS_EMPTY.contains(block) && (!ModTags.SAND_ACC_IGNORE_IF_TALL_DUNE.contains(block) || !isDuneTall.value))
                return 0f
            // Only the lower block in getFill's entry test runs this search; the ring calls pass
            // false and skip it.
            return if (checkWSandstone) {
                Dirs.HEIGHT_SQUARE.asSequence()
                    .map { dir -> pos.method_10081(dir.method_35862(WSANDSTONE_PROTECTION_AREA)) }
                    .any { pos -> worldCache.method_8320(pos).let { isSandBlockingLow(it) && !isDuneTall.value } }
                    .let {
                        if (it) {
                            // In the ring calls this callback sets getFill's keepActive; in the
                            // entry test it is an empty lambda.
                            onWSandstoneFound()
                            0.5f
                        } else 1f
                    }
            } else 1f
        } else if (block.method_27852(ModBlocks.SAND_SLAB.first)) {
            return 0.22f
        } else {
            return 0f
        }
    }

    // Visits the 8 horizontal neighbours of pos and sums the mapped values
    private inline fun iterBlockFullness(pos: class_2338, world: class_4538, onEach: (Dirs.StatePos) -> Unit, map: Dirs.StatePos.() -> Float): Float {
        // onEach always runs before map for the same neighbour, so counters set in onEach are
        // already updated when the score is added.
        var out = 0f
        var spos: Dirs.StatePos = pos.method_10095().let { Dirs.StatePos(it, world.method_8320(it)) }
            .also { onEach(it) }
        out += spos.map()
        spos = pos.method_10095().method_10078().let { Dirs.StatePos(it, world.method_8320(it)) }
            .also { onEach(it) }
        out += spos.map()
        spos = pos.method_10078().let { Dirs.StatePos(it, world.method_8320(it)) }
            .also { onEach(it) }
        out += spos.map()
        spos = pos.method_10072().method_10078().let { Dirs.StatePos(it, world.method_8320(it)) }
            .also { onEach(it) }
        out += spos.map()
        spos = pos.method_10072().let { Dirs.StatePos(it, world.method_8320(it)) }
            .also { onEach(it) }
        out += spos.map()
        spos = pos.method_10072().method_10067().let { Dirs.StatePos(it, world.method_8320(it)) }
            .also { onEach(it) }
        out += spos.map()
        spos = pos.method_10067().let { Dirs.StatePos(it, world.method_8320(it)) }
            .also { onEach(it) }
        out += spos.map()
        spos = pos.method_10095().method_10067().let { Dirs.StatePos(it, world.method_8320(it)) }
            .also { onEach(it) }
        out += spos.map()
        return out
    }

    @JvmStatic
    fun getFill(origin: class_2338, state: class_2680, pos: class_2338, world: class_4538, cachedChunk: CachedChunk? = null): class_2680? {
        // All block reads in getFill go through this cache, including those made inside
        // blockFullness.
        val worldCache = WorldViewCached(world)
        val stateDown = lazyLocal { worldCache.method_8320(pos.method_10074()) }
        val upState = lazyLocal { worldCache.method_8320(pos.method_10084()) }
        // Checked only when needed: if upState has tag field_15466, one block at origin offset by
        // TALL_DUNE_HEIGHT decides; otherwise any Dirs.HEIGHT column at that offset being in the
        // tag makes the dune tall.
        val isDuneTall = lazyLocal { if (class_3481.field_15466.contains(upState.value)) class_3481.field_15466.contains(worldCache.method_8320(origin.method_10086(TALL_DUNE_HEIGHT))) else Dirs.HEIGHT.any { class_3481.field_15466.contains(worldCache.method_8320(origin.method_10069(it.method_10263(), TALL_DUNE_HEIGHT, it.method_10260()))) } }
        var keepActive = false
        val onWSandstoneFound: () -> Unit = { keepActive = true }

        val posState = worldCache.method_8320(pos)
        if (posState.method_27852(ModBlocks.FLOOD.block)) return null
        // Positions that pass method_45474 but are in DESERT_RESIST, under the NoAirOrWater mode,
        // are never filled.
        if (posState.method_45474() && posState.isInExclude(ModTags.DESERT_RESIST, NoBlockTagMode.NoAirOrWater)) return null

        val isTopTrunk = lazyLocal {
            val downState = stateDown.value
            downState.isInExclude(class_3481.field_15475, NoBlockTagMode.NoAirDesertSandOrSandstone) && !upState.value.isInExclude(class_3481.field_15475, NoBlockTagMode.NoAirDesertSandOrSandstone) && Dirs.loopState(Dirs.HEIGHT, pos, worldCache).all { (s) -> s.isInExclude(class_3481.field_15466, NoBlockTagMode.NoAirOrReplace) }
        }

        // Entry test: the target must pass method_45474 or be in REPLACE_BLOCKS, the sand must be
        // able to fill, and stateDown must score at least 0.96 (so only a full 1), be a top trunk,
        // or be weathered sandstone.
        if ((posState.method_45474() || posState.method_26164(ModTags.REPLACE_BLOCKS)) && DesertSand.desertSandCanFill.check(state) && (blockFullness(state, stateDown.value, pos.method_10074(), world, worldCache, true, isDuneTall) { } >= 0.96f || isTopTrunk.value || isSandBlockingLow(stateDown.value))) {
            // Sand resting on DesertSand that cannot fill itself does not spread.
            if (stateDown.value.let { DesertSand.isOf(it) && !DesertSand.desertSandCanFill.check(it) })
                return null
            if (UtilsDesert.isCavernRoofAround(worldCache, pos))
                return null
            if (DesertBlocksFns.isOasis(worldCache, pos))
                return null

            // Worked score: a slab at origin.method_10084 gives 1.6, five full lower neighbours
            // add 5, and an upper ring summing to 2.4 rounds to 2, so f is 8.6.
            var f: Float = 0f
            if (worldCache.method_8320(origin.method_10084()).method_27852(ModBlocks.SAND_SLAB.first)) f += 1.6f
            if (posState.method_26227().method_15767(class_3486.field_15517))
                f += if (posState.method_27852(ModBlocks.SAND_SLAB.block)) -0.45f else -0.9f
            if (posState.isInExclude(class_3481.field_15503, NoBlockTagMode.NoAirDesertSandOrSandstone))
                f += if (!isDuneTall.value) -0.45f else -0.3f
            var sandCount = 0
            var anyBlockBlocking = false

            f += iterBlockFullness(pos, worldCache, { sp ->
                if (!sp.state.isAirFast) {
                    // sandCount counts stable sand from both rings, at most 16; blocks in
                    // SAND_ACC_NOT_NEXT_TO set anyBlockBlocking, except weathered sandstone when
                    // the dune is tall.
                    if ((DesertSand.isOf(sp.state) || sp.state.isInExclude(class_3481.field_15466, NoBlockTagMode.NoAirOrReplace)) && !DesertSand.desertSandIsUnstable.check(sp.state))
                        sandCount++
                    if (sp.state.isInExclude(ModTags.SAND_ACC_NOT_NEXT_TO, NoBlockTagMode.NoAirOrDesertSand) && (!isSandBlockingLow(sp.state) || !isDuneTall.value))
                        anyBlockBlocking = true
                    if (isSandBlockingLow(sp.state))
                        keepActive = true
                }
            }) {
                // Passing onWSandstoneFound here lets a neighbour's weathered-sandstone search set
                // keepActive.
                blockFullness(state, this.state, this.pos, world, worldCache, false, isDuneTall, onWSandstoneFound)
            }

            val randomnessModifier = ConfigLoader.duneShapeRandomnessModifier()
            // Both rolls below reuse this seed and so draw the same first float; with modifier 1,
            // a draw of 0.02 applies both -0.95 and +2.9 for a net +1.95, while 0.1 applies only
            // -0.95.
            if (Random(origin.method_10063() + SALT).nextFloat() < 0.16f * randomnessModifier) {
                f -= 0.95f
            }

            if (Random(origin.method_10063() + SALT).nextFloat() < 0.028f * randomnessModifier) {
                f += 2.9f
            } else if (Random(origin.divide(2).method_10063() + SALT).nextFloat() < 0.0016f * randomnessModifier) {
                f += 2.9f
            }
            // At this point sandCount holds only the lower ring, so a blocking neighbour vetoes
            // the fill unless at least 6 of those 8 are sand.
            if (anyBlockBlocking && sandCount < 6)
                return null

            if (upState.value.isInExclude(ModTags.TO_DEAD_LOG, NoBlockTagMode.NoAirDesertSandOrSandstone))
                f += 1.1f
            val upPos = pos.method_10084()

            // The upper ring sum is rounded before it is added, so 2.4 adds 2 and 2.5 adds 3; this
            // ring does not check SAND_ACC_NOT_NEXT_TO.
            f += iterBlockFullness(upPos, worldCache, { sp ->
                if (!sp.state.isAirFast) {
                    if ((DesertSand.isOf(sp.state) || sp.state.isInExclude(class_3481.field_15466, NoBlockTagMode.NoAirOrReplace)) && !DesertSand.desertSandIsUnstable.check(sp.state))
                        sandCount++

                    if (isSandBlockingLow(sp.state))
                        keepActive = true
                }
            }) {
                blockFullness(state, this.state, this.pos, world, worldCache, false, isDuneTall, onWSandstoneFound)
            }.roundToLong()

            // When method_8311 is false for the position two steps along method_10086, the score
            // drops by one; for example, 5.3 becomes 4.3 and no longer fills.
            if (f >= FULL_SAND_TRESH && !world.method_8311(pos.method_10086(2))) {
                f--
            }
            if (f >= FULL_SAND_TRESH && sandCount >= 3) {
                return state.method_11657(DesertSand.TYPE, DesertSand.Type.FILL)
            }
            // When a full fill fails, a slab is tried on a method_45474 target over a method_26234
            // block, unless the target holds a water source over class_2246.field_10460.
            if (posState.method_45474() && stateDown.value.method_26234(worldCache, pos.method_10074())) {
                val fluid = posState.method_26227()
                if ((!fluid.isWaterSource || !stateDown.value.method_27852(class_2246.field_10460)) &&
                    Dirs.loopState(Dirs.HEIGHT, pos, worldCache).any { (s) -> s.method_26164(class_3481.field_15466) }
                ) {
                    val random = class_5819.method_43053()
                    return SandSlab.place(random, world, pos, DesertSand.getColor(state))
                }
            }
            // keepActive is set only by weathered sandstone seen in the rings or found by a
            // neighbour's search.
            if (keepActive) {
                return GET_FILL_KEEP_ACTIVE_MARKER
            }
            return null
        } else {
            return null
        }
    }

    fun tryFill(world: class_3218, worldC: CachedChunk, sandPos: class_2338, sandState: class_2680, fillPos: class_2338, fillState: class_2680?, biome: Lazy<class_6880<class_1959>>): Boolean {
        // The entity search runs only on the 60% of calls where nextFloat is at least 0.4, and a
        // match then cancels the fill.
        if (fillState == null || fillState == GET_FILL_KEEP_ACTIVE_MARKER || Random.nextFloat() >= 0.4f && world.anyEntityByClass(class_1657::class.java, fillPos.boxOf(24.0)) { it.method_36608() }) {
            return false
        }
        // st is read before anything is written at fillPos, so the plant relocation below uses the
        // state that was there before the fill.
        val st = worldC.method_8320(fillPos)
        if (ThreadLocalRandom.current().nextBoolean() && st.method_26204() is DesertPlant) {
            st.method_26199(world, fillPos, world.method_8409())
        }

        if (fillState.method_26204() is SandSlab) {
            SandSlab.tryPlace(world.field_9229, world, fillPos, DesertSand.getColor(sandState))
            if (UtilsDesert.isRelocatablePlant(st))
                // The first direction whose adjusted spot sits on a block in tag field_15466 and
                // passes method_22347 receives the plant; the loop stops there.
                for (dir in Dirs.DIRS) {
                    val npos = fillPos.method_10093(dir).let {
                        when {
                            (worldC.isAir(it.method_10074())) -> it.method_10074()
                            (!worldC.isAir(it)) -> it.method_10084()
                            else -> it
                        }
                    }
                    if (worldC.method_8320(npos.method_10074()).method_26164(class_3481.field_15466) && world.method_22347(npos)) {
                        world.method_8501(npos, st)
                        break
                    }
                }
        } else {
            world.method_8501(fillPos, fillState)
            // Inactive DesertSand in the Dirs.HEIGHT ring around upPos and the Dirs.HEIGHT_SQUARE
            // ring around fillPos is woken through updateSelf.
            if (worldC.method_8320(fillPos.method_10084()).isAirReplaceOrSandSlab()) {
                val upPos = fillPos.method_10084()
                (Dirs.loop(Dirs.HEIGHT, upPos).pos() + Dirs.loop(Dirs.HEIGHT_SQUARE, fillPos).pos()).forEach { pos ->
                    worldC.method_8320(pos).takeIf { f -> DesertSand.isOf(f) && !f.method_11654(DesertSand.ACTIVE) }?.let {
                        (sandState.method_26204() as DesertSand).updateSelf(it, world, world, pos, null, true, biome = biome)
                    }
                }
            }
            if (UtilsDesert.isRelocatablePlant(st)) {
                val upPos = fillPos.method_10084()
                if (worldC.isAir(upPos))
                    world.method_8501(fillPos.method_10084(), st)
            }
        }
        world.method_8390(
            class_1296::class.java,
            fillPos.method_10074().boxOf(1.5, 2.0)
        ) { e -> e.method_36608() && e.method_5805() }
            .forEach { e ->
                if (!worldC.isAirOrReplace(e.method_24515())) {
                    // Matching entities whose block position is not air or replaceable are moved
                    // by adding 2.1 to the middle coordinate.
                    e.method_5859(e.method_23317(), e.method_23318() + 2.1, e.method_23321())
                }
            }

        return true;
    }
}
