/*
 * Runs a wind-blown sand projectile whose behaviour all happens in its per-tick update. On its
 * first tick it checks for sand beneath it and, on the server, takes its yaw from the wind value
 * shared through randomWinds. Each tick after that it moves along that heading, pushes nearby
 * living entities and may give them an effect, scatters sand remains, random-ticks the ground and
 * spawns particles. The fields prev and prev2 hold its positions from the last two ticks, so it
 * can tell when it has stalled; it then deposits sand and discards itself. On the server it also
 * shifts sand blocks one step further along its travel direction.
 */
package net.elnomex.desert.entity

import com.mojang.datafixers.util.Either

import io.netty.util.internal.ThreadLocalRandom

import kotlin.math.sign
import kotlin.random.Random

import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1313
import net.minecraft.class_1657
import net.minecraft.class_1676
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2382
import net.minecraft.class_2388
import net.minecraft.class_2396
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3414
import net.minecraft.class_3481
import net.minecraft.class_5575
import net.elnomex.desert.Desert
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isAnyOf
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.SandRemains
import net.elnomex.desert.block.SandSlab
import net.elnomex.desert.utils.Dirs

class Gust(entityType: class_1299<out class_1676>, world: class_1937) :
    class_1676(entityType, world) {
    /**
     * Position at the end of the tick before last; starts as the zero vector and is compared with
     * prev to detect stalling.
     */
    var prev2 = class_243.field_1353
    /**
     * Position at the end of the previous tick; while it is still the zero vector, the gust runs
     * its first-tick setup.
     */
    var prev = class_243.field_1353
    /**
     * Runs on both sides each tick; order matters because the stall check reads prev and prev2
     * before they are shifted near the end.
     */
    override fun method_5773() {
        super.method_5773()
        // A gust whose block position is the origin does nothing this tick.
        if (method_24515() == class_2338.field_11176) {
            return
        }
        // First-tick setup: a gust that is neither on nor one block above desert sand, and not
        // directly on a sand-tagged block, is killed at once.
        if (prev == class_243.field_1353) {
            if (!(method_37908().method_8320(method_24515().method_10087(2)).method_27852(Desert.ModBlocks.DESERT_SAND.first as class_2248)) &&
                !(method_37908().method_8320(method_24515().method_10074()).method_27852(Desert.ModBlocks.DESERT_SAND.first as class_2248)) &&
                !method_37908().method_8320(method_24515().method_10074()).method_26164(class_3481.field_15466)
            ) {
                this.method_5768()
                return
            }
            // Only the server picks the heading; the wind value in [0, 1) becomes a yaw, e.g. 0.25
            // gives 90 degrees, with pitch zero.
            if (!method_37908().method_8608()) {
                val serverWorld = method_37908() as class_3218
                val wind = randomWinds(serverWorld)
                this.method_5710(wind.toFloat() * 360.0f, 0.0f)
            }
        }
        // Velocity is the facing vector scaled by 0.6 horizontally, with Y then forced to -0.2, so
        // with pitch zero the gust moves 0.6 blocks per tick sideways while always sinking.
        method_18799(
            method_5720().method_18805(0.6, -0.2, 0.6).method_38499(class_2350.class_2351.field_11052, -0.2)
        )
        method_49477(1.0f)
        method_5784(class_1313.field_6308, method_18798())
        // Living entities in a 2.7 by 1.4 by 2.7 box centred on the gust are pushed by 0.6 times
        // its velocity.
        for (target in method_37908().method_18023(
            class_5575.method_31795(class_1309::class.java),
            class_238.method_30048(method_19538(), 2.7, 1.4, 2.7)
        ) { true }) {
            target.method_5784(class_1313.field_6310, method_18798().method_1021(0.6))
            // Targets excluded by these three checks are still pushed but get no effect.
            if (!target.method_37908().method_8546() || target.method_5655() || target is class_1657 && target.method_7337()) {
                continue
            }
            // The effect lasts 600 ticks.
            target.method_6092(class_1293(class_1294.field_5919, 600))
        }
        // Barely moved over the last two ticks: settle as sand and vanish
        if (method_19538().method_1025(prev) < 0.02f && prev2.method_1025(prev) < 0.02f) {
            // The deposit happens only on the server, and only if the block one step ahead along
            // the horizontal facing holds no fluid and passes the state's check at that position.
            if (!method_37908().method_8608() &&
                method_37908().method_8316(method_24515().method_10081(method_5755().method_10163())).method_15769() &&
                method_37908().method_8320(method_24515().method_10081(method_5755().method_10163()))
                    .method_26234(method_37908(), method_24515().method_10081(method_5755().method_10163()))
            ) {
                val state = method_37908().method_8320(method_24515().method_10081(method_5755().method_10163()))
                val stateNext =
                    method_37908().method_8320(method_24515().method_10081(method_5755().method_10163().method_35862(2)))
                // A NO_SAND_ACC block ahead cancels the whole deposit, including the sound.
                if (!state.method_26164(Desert.Tags.NO_SAND_ACC)) {
                    // First case: a sand-tagged block ahead is broken without drops when the block
                    // two steps ahead is NO_SAND_ACC but the two blocks under the one ahead are
                    // not.
                    if (state.method_26164(class_3481.field_15466) &&
                        stateNext.method_26164(Desert.Tags.NO_SAND_ACC) &&
                        !method_37908().method_8320(method_24515().method_10081(method_5755().method_10163()).method_10074())
                            .method_26164(Desert.Tags.NO_SAND_ACC) &&
                        !method_37908().method_8320(method_24515().method_10081(method_5755().method_10163()).method_10087(2))
                            .method_26164(Desert.Tags.NO_SAND_ACC)
                    ) {
                        method_37908().method_22352(method_24515().method_10081(method_5755().method_10163()), false)
                    } else if (state.method_26164(class_3481.field_15466) &&
                        stateNext.method_26215() &&
                        method_37908().method_8320(method_24515().method_10081(method_5755().method_10163()).method_10086(4))
                            .method_26164(class_3481.field_15466)
                    ) {
                        // Second case: it is broken when the block two steps ahead is air and the
                        // block four above the one ahead is sand-tagged.
                        method_37908().method_22352(method_24515().method_10081(method_5755().method_10163()), false)
                    }
                    // A sand slab already at the gust's position becomes a full vanilla sand
                    // block; otherwise a slab is placed if it can stand there, and a null from
                    // SandSlab.place places nothing.
                    if (method_37908().method_8320(method_24515()).method_27852(Desert.ModBlocks.SAND_SLAB.first as class_2248)) {
                        method_37908().method_8501(method_24515(), class_2246.field_10102.method_9564())
                    } else if ((Desert.ModBlocks.SAND_SLAB.first as class_2248).method_9558(
                            (Desert.ModBlocks.SAND_SLAB.first as class_2248).method_9564(),
                            method_37908(),
                            method_24515()
                        )
                    ) {
                        val place = SandSlab.place(
                            this.field_5974,
                            method_37908(),
                            method_24515()
                        )
                        if (place != null) {
                            method_37908().method_8501(method_24515(), place)
                        }
                    }
                    // The sound plays whenever the NO_SAND_ACC check passed, even if no block
                    // changed.
                    method_5783(
                        class_3414.method_47908(class_2960("block.sand.place")),
                        1.0f,
                        0.9f
                    )
                }
            }
            // The discard runs on both sides whenever the gust stalls, whether or not anything was
            // deposited.
            this.method_5650(class_1297.class_5529.field_26999)
            return
        }
        // About one tick in fifty, sand remains go into the gust's own air block if the ground
        // below is tagged PLACE_SAND_REMAINS and is not weathered sandstone.
        if (field_5974.method_43057() < 0.02f) {
            if (method_37908().method_8320(method_24515().method_10074())
                    .method_26164(Desert.Tags.PLACE_SAND_REMAINS) &&
                !method_37908().method_8320(method_24515().method_10074()).method_27852(Desert.ModBlocks.WEATHERED_SANDSTONE.first as class_2248) &&
                method_37908().method_22347(method_24515())
            ) {
                SandRemains.place(method_37908(), method_24515())
            }
        }
        // Server only: desert sand or dry dirt under the gust gets an extra random tick, driven by
        // the entity's own random source.
        if (!method_37908().method_8608()) {
            val below = method_37908().method_8320(method_24515().method_10074())
            val isand = (Desert.ModBlocks.DESERT_SAND.first as class_2248)
            val idirt = (Desert.ModBlocks.DRY_DIRT.first as class_2248)
            if (below.isAnyOf(Either.left(isand), Either.left(idirt))) {
                val s = method_37908().method_8320(method_24515().method_10074())
                if (s.method_26229()) {
                    s.method_26199(method_37908() as class_3218, method_24515().method_10074(), field_5974)
                }
            }
        }
        // Shifted after the stall check so that the next tick compares against this tick's end
        // position.
        prev2 = prev
        prev = method_19538()
        // Eight particle points per tick, offset sideways by the velocity rotated a quarter turn
        // about Y and scaled by a random factor below 11, plus Gaussian vertical jitter.
        for (i in 0..7) {
            val an = method_18798().method_1024(Math.PI.toFloat() / 2).method_1021(field_5974.method_43058() * 11f)
            val rd = ThreadLocalRandom.current().nextGaussian() / 3
            var pos = method_19538().method_1019(an)
            pos = pos.method_1031(0.0, ThreadLocalRandom.current().nextGaussian() / 2, 0.0)
            // Each point has a 6% chance of an extra block particle moving with a Gaussian
            // fraction of the horizontal velocity.
            if (ThreadLocalRandom.current().nextFloat() < 0.06) {
                method_37908().method_8466(
                    class_2388(
                        class_2398.field_11206,
                        (Desert.ModBlocks.DESERT_SAND.first as class_2248).method_9564()
                    ), true, pos.field_1352, pos.field_1351 + 0.7, pos.field_1350,
                    method_18798().field_1352 * rd, 0.0, method_18798().field_1350 * rd
                )
            }
            method_37908().method_8466(
                class_2388(
                    Desert.ModParticle.CLOUD_SANDY as class_2396<class_2388>,
                    (Desert.ModBlocks.DESERT_SAND.first as class_2248).method_9564()
                ),
                true, pos.field_1352, pos.field_1351 + 0.3, pos.field_1350,
                method_18798().field_1352 * 11F + rd, 0.04, method_18798().field_1350 * 11F + rd
            )
        }
        // One-block step from the signs of the rounded velocity; e.g. (0.6, -0.2, 0) rounds to (1,
        // 0, 0), while a diagonal heading with both horizontal parts below 0.5 rounds to a zero
        // step.
        val next = method_18798().method_46409().round()
        val nextMove = class_2382(sign(next.x).toInt(), sign(next.y).toInt(), sign(next.z).toInt())
        if (!method_37908().method_8608()) {
            // Move a stable sand block ahead of the gust one step further
            if (method_37908().method_8320(method_24515().method_10081(nextMove.method_35862(2))).method_27852(Desert.ModBlocks.DESERT_SAND.first as class_2248) &&
                !method_37908().method_8320(method_24515().method_10081(nextMove.method_35862(2))).method_11654(DesertSand.TYPE).unstable
            ) {
                // The destination three steps ahead must pass isAirOrReplace or already be a sand
                // slab.
                if (method_37908().isAirOrReplace(method_24515().method_10081(nextMove.method_35862(3))) ||
                    method_37908().method_8320(method_24515().method_10081(nextMove.method_35862(3)))
                        .method_27852(Desert.ModBlocks.SAND_SLAB.first as class_2248)
                ) {
                    // At least three of the positions Dirs.HEIGHT.loop yields around the source
                    // must pass isSlabMoveTarget before the sand is moved.
                    if (with(Dirs) { HEIGHT.loop(method_24515().method_10081(nextMove.method_35862(2))) }
                            .filter { isSlabMoveTarget(it) }
                            .count() >= 3
                    ) {
                        // Clears the source with flag 3, then places desert sand at the
                        // destination, or one block lower when the block under the destination is
                        // a sand slab or in the tag checked there.
                        method_37908().method_8652(
                            method_24515().method_10081(nextMove.method_35862(2)),
                            class_2246.field_10124.method_9564(),
                            3
                        )
                        
                        if (method_37908().method_8320(method_24515().method_10081(nextMove.method_35862(3)).method_10074())
                                .isAnyOf(
                                    Either.left(Desert.ModBlocks.SAND_SLAB.first as class_2248),
                                    Either.right(class_3481.field_44471)
                                )
                        ) {
                            method_37908().method_8652(
                                method_24515().method_10081(nextMove.method_35862(3)).method_10074(),
                                (Desert.ModBlocks.DESERT_SAND.first as class_2248).method_9564(),
                                3
                            )
                        } else {
                            method_37908().method_8652(
                                method_24515().method_10081(nextMove.method_35862(3)),
                                (Desert.ModBlocks.DESERT_SAND.first as class_2248).method_9564(),
                                3
                            )
                        }
                        
                    }
                }
            }
            // A sand slab at the gust's own position is broken without drops when every position
            // Dirs.HEIGHT.loop yields around it passes isAirOrReplace.
            if (method_36601().method_27852((Desert.ModBlocks.SAND_SLAB.first as class_2248)) &&
                with(Dirs) { HEIGHT.loop(method_24515()) }.allMatch { isAirOrReplaceAt(it) }
            ) {
                method_37908().method_22352(method_24515(), false)
            }
        }
    }

    /**
     * Registers no tracked data.
     */
    override fun method_5693() {}

    /**
     * Takes a Pair whose first element is a position, as Dirs.HEIGHT.loop yields; true for a sand
     * slab or tagged block that does not rest on the one block type excluded below.
     */
    private fun isSlabMoveTarget(pos: Pair<class_2338, *>): Boolean {
        return method_37908().method_8320(pos.first)
            .isAnyOf(
                Either.left(Desert.ModBlocks.SAND_SLAB.first as class_2248),
                Either.right(class_3481.field_44471)
            ) &&
                !method_37908().method_8320(pos.first.method_10074()).method_27852(class_2246.field_10460)
    }
    
    /**
     * Adapts the Pair elements from Dirs.HEIGHT.loop to the world's isAirOrReplace extension.
     */
    private fun isAirOrReplaceAt(pos: Pair<class_2338, *>): Boolean {
        return method_37908().isAirOrReplace(pos.first)
    }
    
    companion object {
        // Wind direction shared by all gusts, changing every 3400 ticks
        fun randomWinds(world: class_3218): Double {
            // Seed is the world seed plus game time divided by 3400 with integer division, so
            // every gust in one world and 3400-tick window gets the same value, e.g. times 6800 to
            // 10199 all use seed + 2.
            val seed = world.method_8412() + world.method_8510() / 3400
            val rand = Random(seed)
            // Returns a double in [0, 1), which the caller scales to a yaw.
            return rand.nextDouble(0.0, 1.0)
        }
    }
}
