/*
 * Decides whether desert sand at origin should spread into pos, and applies that result to the
 * world. getFill reads blocks through a CachedChunk and rejects flooded, resistant, cavern-roof
 * and oasis spots. It then scores the support below pos, the ring of blocks on the same level and
 * half of the ring above, plus seeded random and fixed adjustments. The result is a FILL-typed
 * copy of the sand state, a sand slab, the keep-active marker or null. tryFill writes that result,
 * moves displaced plants and lifts entities caught inside the new block.
 */
package net.elnomex.desert.desert

import io.netty.util.internal.ThreadLocalRandom

import kotlin.jvm.JvmStatic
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
import net.elnomex.desert.libs.libnz.ext.NoBlockTagMode
import net.elnomex.desert.libs.libnz.ext.anyEntityByClass
import net.elnomex.desert.libs.libnz.ext.boxOf
import net.elnomex.desert.libs.libnz.ext.contains
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isAirReplaceOrSandSlab
import net.elnomex.desert.libs.libnz.ext.isInExclude
import net.elnomex.desert.libs.libnz.ext.isWaterSource
import net.elnomex.desert.libs.libnz.utils.CachedChunk
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

import org.jetbrains.annotations.CheckReturnValue

/***
 * Based on the presence of air / non swappable blocks it may or not return DesertSand.Type.FILL
 */
object DesertSandFillFns {
    /**
     * Height above origin that getFill probes when it decides whether the dune counts as tall.
     */
    const val TALL_DUNE_HEIGHT = 7
    /**
     * Multiplier applied to each HEIGHT_SQUARE offset when fullBlock looks for weathered sandstone
     * around the block below a fill spot.
     */
    const val WSANDSTONE_PROTECTION_AREA = 3

    /**
     * Score that getFill's sum must reach for a FILL result: 5.0 passes and 4.9 does not.
     */
    private const val FULL_SAND_TRESH = 5

    /**
     * Weathered sandstone is the only blocking state: it weakens support in fullBlock and sets
     * keepGoing in getFill.
     */
    @CheckReturnValue @JvmStatic
    private fun isSandBlockingLow(state: class_2680) = state.method_27852(ModBlocks.WEATHERED_SANDSTONE.block)

    @CheckReturnValue @JvmStatic
    private fun isSandBlockingHigh(state: class_2680) = false

    /**
     * Weights how much a block supports a fill. A block passing method_26234 that is not air,
     * replaceable or a slab, and is not a copy of the sand that cannot fill, weighs 1.0. It drops
     * to 0.5 when checkWSandstone finds weathered sandstone and the dune is not tall. A sand slab
     * weighs 0.22 and anything else 0.0. Blocks tagged SAND_ACC_COUNT_AS_EMPTY skip the full
     * branch, unless they are also tagged SAND_ACC_IGNORE_IF_TALL_DUNE on a tall dune.
     */
    @CheckReturnValue
    @JvmStatic
    private fun fullBlock(
        sand: class_2680, state: class_2680, pos: class_2338,
        world: class_4538,
        worldC: CachedChunk,
        checkWSandstone: Boolean,
        meanIsDuneTall: Lazy<Boolean>,
        onWSandstoneFound: () -> Unit,
    ): Float {
        val nonFull = !state.isAirReplaceOrSandSlab() && state.method_26234(worldC, pos) &&
            (!state.method_27852(sand.method_26204()) || DesertSand.desertSandCanFill.check(state))
        val breakOut = ModTags.SAND_ACC_COUNT_AS_EMPTY.contains(state) &&
            (!ModTags.SAND_ACC_IGNORE_IF_TALL_DUNE.contains(state) || !meanIsDuneTall.value)
        if (!breakOut && nonFull) {
            if (!checkWSandstone) return 1.0f

            // weathered sandstone nearby halves the weight unless the dune is tall
            return if (Dirs.HEIGHT_SQUARE.asSequence().map {
                    pos.method_10081(it.method_35862(WSANDSTONE_PROTECTION_AREA))
                }.any {
                    isSandBlockingLow(worldC.method_8320(it)) && !meanIsDuneTall.value
                }) {
                onWSandstoneFound()
                0.5f
            } else 1.0f
        }

        // Slabs give partial weight, so three slab neighbours add 0.66 to getFill's sum.
        if (state.method_27852(ModBlocks.SAND_SLAB.first)) return 0.22f

        return 0.0f
    }

    /**
     * origin is the spreading sand and state is its block state; pos is the candidate spot.
     * Passing cachedChunk lets repeated calls share reads; otherwise a new one is built around
     * pos.
     */
    @JvmStatic
    fun getFill(
        origin: class_2338, state: class_2680,
        pos: class_2338,
        world: class_4538,
        cachedChunk: CachedChunk? = null,
    ): class_2680? {
        val worldC = cachedChunk ?: CachedChunk(world, pos)
        // These reads are lazy, so early returns skip the lookups above and below pos.
        val stateD = lazy { worldC.method_8320(pos.method_10074()) }
        val stateU = lazy { worldC.method_8320(pos.method_10084()) }
        // The dune is tall when a field_15466 block sits TALL_DUNE_HEIGHT above origin. That spot
        // is straight up when the block over pos is in the tag, otherwise any horizontal
        // Dirs.HEIGHT offset at that height.
        val meanIsDuneTall = lazy {
            if (class_3481.field_15466.contains(stateU.value)) {
                class_3481.field_15466.contains(worldC.method_8320(origin.method_10086(TALL_DUNE_HEIGHT)))
            } else Dirs.HEIGHT.any { dir ->
                class_3481.field_15466.contains(
                    worldC.method_8320(
                        origin.method_10069(
                            dir.method_10263(),
                            TALL_DUNE_HEIGHT,
                            dir.method_10260()
                        )
                    )
                )
            }
        }
        // Set when weathered sandstone is seen around pos; it turns an otherwise failed fill into
        // GET_FILL_KEEP_ACTIVE_MARKER instead of null.
        var keepGoing = false
        val onWSandstoneFound = { keepGoing = true }
        val posState = worldC.method_8320(pos)
        // Flood blocks are never filled, and replaceable blocks tagged DESERT_RESIST are left
        // alone.
        if (posState.method_27852(ModBlocks.FLOOD.block)) return null
        if (posState.method_45474()) {
            if (posState.isInExclude(ModTags.DESERT_RESIST, NoBlockTagMode.NoAirOrWater)) return null
        }

        /** Log below, no log above, and every neighbour on the same level is sand */
        val isTopTrunk by lazy {
            if (stateD.value.isInExclude(class_3481.field_15475, NoBlockTagMode.NoAirDesertSandOrSandstone)) {
                if (!stateU.value.isInExclude(class_3481.field_15475, NoBlockTagMode.NoAirDesertSandOrSandstone)) {
                    Dirs.loopState(Dirs.HEIGHT, pos, worldC).all { (s) ->
                        s.isInExclude(class_3481.field_15466, NoBlockTagMode.NoAirOrReplace)
                    }
                } else false
            } else false
        }

        // The spot must be replaceable or tagged REPLACE_BLOCKS, and the sand itself must be
        // allowed to fill; everything else returns null.
        if ((posState.method_45474() || posState.method_26164(ModTags.REPLACE_BLOCKS)) &&
            DesertSand.desertSandCanFill.check(state)) {
            // Only weight 1.0 clears 0.96, so a 0.5, 0.22 or 0.0 block below fails unless pos tops
            // a trunk or sits on weathered sandstone. The empty callback keeps sandstone found
            // here from setting keepGoing.
            if (fullBlock(state, stateD.value, pos.method_10074(), world, worldC, true, meanIsDuneTall) { } >= 0.96f ||
                isTopTrunk || isSandBlockingLow(stateD.value)) {
                val downState = stateD.value
                // Sand below that cannot fill itself blocks anything stacking on it.
                if (DesertSand.isOf(downState) && !DesertSand.desertSandCanFill.check(downState)) return null
                if (UtilsDesert.isCavernRoofAround(worldC, pos)) {
                    return null
                }
                if (DesertBlocksFns.isOasis(worldC, pos)) return null

                var sum = 0f
                // Seeded from origin's packed position, so the same origin always gets the same
                // -0.95 roll.
                val rng = Random(origin.method_10063())

                val upP = origin.method_10084()
                if (worldC.method_8320(upP).method_27852(ModBlocks.SAND_SLAB.first))
                    sum += 1.6f

                if (rng.nextFloat() < 0.3f) sum -= 0.95f
                // Only positions whose packed long is an exact multiple of 256 get this bonus.
                if (origin.method_10063() % 256L == 0L) sum += 1.1f

                // Water at pos lowers the score, by less when pos is a slab.
                if (posState.method_26227().method_15767(class_3486.field_15517)) {
                    if (posState.method_27852(ModBlocks.SAND_SLAB.block)) sum -= 0.45f
                    else sum -= 0.9f
                }

                // A field_15503 block at pos costs 0.45, or 0.3 on a tall dune.
                if (posState.isInExclude(class_3481.field_15503, NoBlockTagMode.NoAirDesertSandOrSandstone)) {
                    sum -= if (meanIsDuneTall.value) 0.3f else 0.45f
                }

                var count = 0
                var nextToSand = false

                // For the same-level ring, count tallies stable field_15466 neighbours, and each
                // neighbour adds its fullBlock weight without the sandstone check.
                sum += Dirs.loopState(Dirs.HEIGHT_SQUARE, pos, worldC).onEach {
                    val state = it.state
                    if (state.isInExclude(class_3481.field_15466, NoBlockTagMode.NoAirOrReplace) &&
                        !DesertSand.desertSandIsUnstable.check(state)
                    ) {
                        count++
                    }
                    // A SAND_ACC_NOT_NEXT_TO neighbour sets nextToSand, except weathered sandstone
                    // on a tall dune.
                    if (state.isInExclude(ModTags.SAND_ACC_NOT_NEXT_TO, NoBlockTagMode.NoAirOrDesertSand) &&
                        (!isSandBlockingLow(it.state) || !meanIsDuneTall.value)) {
                        nextToSand = true
                    }
                    if (isSandBlockingLow(it.state)) {
                        keepGoing = true
                    }
                }.map {
                    fullBlock(state, it.state, it.pos(), world, worldC, false, meanIsDuneTall, onWSandstoneFound)
                }.sum()
                // Such a neighbour vetoes the fill unless at least six stable sand neighbours
                // surround pos.
                if (nextToSand && count < 6) {
                    return null
                }

                if (stateU.value.isInExclude(ModTags.TO_DEAD_LOG, NoBlockTagMode.NoAirDesertSandOrSandstone)) {
                    sum += 1.1f
                }

                // the layer above counts half, rounded
                sum += (Dirs.loopState(Dirs.HEIGHT_SQUARE, pos.method_10084(), worldC).onEach {
                    // Stable sand in the upper ring also adds to count, so the count >= 3 check
                    // spans both layers.
                    if (it.state.isInExclude(class_3481.field_15466, NoBlockTagMode.NoAirOrReplace) &&
                        !DesertSand.desertSandIsUnstable.check(it.state)) {
                        count++
                    }
                    if (isSandBlockingLow(it.state)) {
                        keepGoing = true
                    }
                }.map {
                    // Ties round upward: a 3.0 total above halves to 1.5 and adds 2, while 1.22
                    // halves to 0.61 and adds 1.
                    fullBlock(state, it.state, it.pos(), world, worldC, false, meanIsDuneTall, onWSandstoneFound)
                }.sum() / 2f).roundToLong().toFloat()

                // Without open sky two blocks above pos, a passing score drops by one, so 5.0
                // becomes 4.0 and fails the next check.
                if (sum >= FULL_SAND_TRESH && !world.method_8311(pos.method_10086(2))) sum -= 1f

                // For example, four full neighbours (4.0) plus two full blocks above (1.0) give
                // 5.0. With sky visible and count at least 3, the spot becomes FILL sand.
                if (sum >= FULL_SAND_TRESH && count >= 3) {
                    return state.method_11657(DesertSand.TYPE, DesertSand.Type.FILL)
                }
                // Failing that, a replaceable spot above a method_26234 block next to a
                // field_15466 block gets a slab. This is skipped when pos holds a water source
                // over class_2246.field_10460.
                if (posState.method_45474() && downState.method_26234(worldC, pos.method_10074())) {
                    val fluid = posState.method_26227()
                    if (!fluid.isWaterSource() || !downState.method_27852(class_2246.field_10460)) {
                        val blocks = Dirs.loopState(Dirs.HEIGHT, pos, worldC).any { (s) ->
                            s.method_26164(class_3481.field_15466)
                        }
                        if (blocks) {
                            return SandSlab.place(class_5819.method_43053(), world, pos, DesertSand.getColor(state))
                        }
                    }
                }
                // Weathered sandstone was seen, so the marker is returned rather than null.
                if (keepGoing) return GET_FILL_KEEP_ACTIVE_MARKER
            }
        }
        return null
    }

    /**
     * Sentinel returned by getFill; tryFill places nothing for it and returns false, just as for
     * null.
     */
    @JvmStatic
    val GET_FILL_KEEP_ACTIVE_MARKER: class_2680 = class_2246.field_10243.method_9564()

    /**
     * Applies a getFill result at fillPos and returns true only when it wrote something.
     */
    fun tryFill(
        world: class_3218, worldC: CachedChunk,
        sandPos: class_2338, sandState: class_2680,
        fillPos: class_2338, fillState: class_2680?,
        biome: Lazy<class_6880<class_1959>>,
    ): Boolean {
        if (fillState != null && fillState != GET_FILL_KEEP_ACTIVE_MARKER) {
            // When a player matching method_36608 is inside boxOf(fillPos, 24.0), only 40% of
            // calls proceed; otherwise every call does.
            if (Random.Default.nextFloat() < 0.4f || !world.anyEntityByClass(
                    class_1657::class.java, boxOf(fillPos, 24.0)) {
                    it.method_36608()
                }) {
                // The block is read before writing so that the plant it held can be moved after
                // the fill covers it.
                val st = worldC.method_8320(fillPos)
                // Half the time, a desert plant at the spot gets method_26199 called before being
                // covered.
                if (ThreadLocalRandom.current().nextBoolean() && st.method_26204() is DesertPlant) {
                    st.method_26199(world, fillPos, world.method_8409())
                }
                if (fillState.method_26204() is SandSlab) {
                    SandSlab.tryPlace(world.field_9229, world, fillPos, DesertSand.getColor(sandState))
                    if (UtilsDesert.isRelocatablePlant(st)) {
                        // move the plant to the first neighbouring spot resting on sand
                        for (d in Dirs.DIRS) {
                            var p = fillPos.method_10093(d)
                            // Each neighbour is shifted to ground level: one lower when the cell
                            // below it is air, one higher when the cell itself is filled. The
                            // first air spot over field_15466 gets the plant; if none qualifies,
                            // it is not placed elsewhere.
                            p = if (worldC.isAir(p.method_10074())) {
                                p.method_10074()
                            } else if (!worldC.isAir(p)) {
                                p.method_10084()
                            } else p
                            val st2 = worldC.method_8320(p.method_10074())
                            if (st2.method_26164(class_3481.field_15466) && world.method_22347(p)) {
                                world.method_8501(p, st)
                                break
                            }
                        }
                    }
                } else {
                    // A full sand block replaces whatever was at fillPos.
                    world.method_8501(fillPos, fillState)
                    if (fillState.method_26204() is DesertSand) {
                        if (worldC.method_8320(fillPos.method_10084()).isAirReplaceOrSandSlab()) {
                            // Inactive desert sand beside the cell above gets updateSelf through
                            // sandState's block, with the shared biome.
                            for ((pos) in Dirs.loop(Dirs.HEIGHT, fillPos.method_10084())) {
                                val state = worldC.method_8320(pos)
                                if (DesertSand.isOf(state) && !state.method_11654(DesertSand.ACTIVE)) {
                                    (sandState.method_26204() as DesertSand).updateSelf(state, world, world, pos, null, true, biome = biome)
                                }
                            }
                        }
                    }
                    // A covered relocatable plant goes on top of the new block when that cell is
                    // air.
                    if (UtilsDesert.isRelocatablePlant(st)) {
                        val p = fillPos.method_10084()
                        if (worldC.isAir(p)) {
                            world.method_8501(fillPos.method_10084(), st)
                        }
                    }
                }

                // lift entities that ended up inside a block
                val box = boxOf(fillPos.method_10074(), 1.5, 2.0)

                // Living class_1296 entities that match method_36608 near the filled block are
                // checked. Any whose block position is no longer air or replaceable is moved up
                // 2.1 blocks.
                for (e in world.method_8390(
                    class_1296::class.java, box
                ) { it.method_36608() && it.method_5805() })
                    if (!worldC.isAirOrReplace(e.method_24515())) {
                        e.method_5859(e.method_23317(), e.method_23318() + 2.1, e.method_23321())
                    }

                return true
            }
        }
        return false
    }
}
