/*
 * A wind-gust projectile that counts down a lifetime, moves along its yaw with a fixed downward
 * pull each tick, and reshapes the sand around it. On its first tick, while prev is still zero, it
 * checks its footing and picks a heading, either from a player found by UUID or from a world-wide
 * wind value. Each tick it then pushes and affects living entities nearby. Once prev and prev2
 * show it has stalled, it deposits or breaks sand and discards itself. Otherwise it may leave sand
 * remains, random-tick the ground, spawn particles and shove desert sand ahead. Only summoner and
 * time are saved and loaded.
 */
package net.elnomex.desert.entity

import com.mojang.datafixers.util.Either

import io.netty.util.internal.ThreadLocalRandom

import java.util.UUID

import kotlin.random.Random

import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1313
import net.minecraft.class_1588
import net.minecraft.class_1657
import net.minecraft.class_1676
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2382
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3414
import net.minecraft.class_3481
import net.minecraft.class_5575
import net.minecraft.class_8109
import net.elnomex.desert.Desert
import net.elnomex.desert.Desert.ModBlocks
import net.elnomex.desert.Desert.Tags
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.SandRemains
import net.elnomex.desert.block.SandSlab
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isAnyOf
import net.elnomex.desert.isFullCube
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert

class Gust(entityType: class_1299<out class_1676>, world: class_1937) : class_1676(entityType, world) {

    /**
     * Remaining ticks of life. It drops by one per processed tick and the gust is killed at 0 or
     * below, so a loaded value of 1 dies on its next tick.
     */
    var time = 2000
    /**
     * prev and prev2 hold the positions from the last two processed ticks. prev stays zero until
     * the first position is recorded, which marks the first-tick setup, and together they detect a
     * stalled gust.
     */
    var prev2 = class_243.field_1353
    var prev = class_243.field_1353
    /**
     * Null for an unsummoned gust. When set, it enables slowness-level effects and damage and
     * exempts the summoner.
     */
    var summonerUUID: UUID? = null;

    /**
     * Each key is read only if present, so missing data keeps the defaults (time 2000, summoner
     * null). The superclass reads last.
     */
    override fun method_5651(nbt: class_2487) {
        if (nbt.method_25928("summonerUUID")) {
            this.summonerUUID = nbt.method_25926("summonerUUID")
        }
        if (nbt.method_10545("time")) {
            this.time = nbt.method_10550("time")
        }
        super.method_5651(nbt)
    }

    /**
     * time is always written, but the summoner only when set, which mirrors the presence checks in
     * the read method.
     */
    override fun method_5647(nbt: class_2487): class_2487 {
        if (this.summonerUUID != null) {
            nbt.method_25927("summonerUUID", this.summonerUUID)
        }
        nbt.method_10569("time", this.time)
        return super.method_5647(nbt)
    }

    /**
     * Returns true exactly when a summoner UUID is recorded.
     */
    override fun method_31746(): Boolean {
        return this.summonerUUID != null
    }

    override fun method_5773() {
        super.method_5773()
        // Nothing runs while the block position equals the origin block, so time is not
        // decremented there either.
        if (method_24515() == class_2338.field_11176) return
        time--
        if (time <= 0) {
            method_5768()
            return
        }
        // prev is zero only before the first recorded position, so this setup runs on the first
        // processed tick.
        if (prev == class_243.field_1353) {
            // A summoned gust dies immediately unless desert sand lies one or two blocks below or
            // the block below carries tag field_15466.
            if (summonerUUID != null && !method_37908().method_8320(method_24515().method_10087(2))
                    .method_27852(ModBlocks.DESERT_SAND.first) && !method_37908().method_8320(method_24515().method_10074())
                    .method_27852(ModBlocks.DESERT_SAND.first) && !method_37908().method_8320(method_24515().method_10074())
                    .method_26164(class_3481.field_15466)
            ) {
                method_5768()
                return
            }
            if (!method_37908().method_8608()) {
                // Only a player with the stored field_6021 UUID is looked up. If none is found,
                // the yaw comes from the wind value, e.g. 0.25 gives 90 degrees.
                val summoner = this.field_6021?.let { method_37908().method_18470(it) }
                if (summoner != null) {
                    method_5710(summoner.method_36454(), 0f)
                } else {
                    method_5710(randomWinds(method_37908() as class_3218).toFloat() * 360f, 0f)
                }
            }
        }
        // The horizontal part of the facing vector is scaled by 0.6 and Y is forced to -0.2, so a
        // gust facing +X moves (0.6, -0.2, 0) per tick.
        var v = method_5720().method_18805(0.6, -0.2, 0.6)
        v = v.method_38499(class_2350.class_2351.field_11052, -0.2)
        method_18799(v)
        method_49477(1.5f)
        method_5784(class_1313.field_6308, method_18798())
        // Every living entity in a 3.3 by 1.4 by 3.3 box centred on the gust is moved by 0.6 times
        // the gust velocity before any effect checks.
        for (e in method_37908().method_18023(
            class_5575.method_31795(class_1309::class.java), class_238.method_30048(
                method_19538(), 3.3, 1.4, 3.3
            )
        ) { true }) {
            e.method_5784(class_1313.field_6310, method_18798().method_1021(0.6))
            // inf lets entities whose type is in Tags.WITHER, and for which method_5999 is false,
            // be affected by any gust, including when they are the summoner.
            val inf = !e.method_5999() && e.method_5864().method_20210(Tags.WITHER)
            // An entity is affected when the gust is summoned, when inf holds, or when a
            // server-side gust meets the world's method_8546 check and the entity is not a
            // creative player. The summoner itself is excluded unless inf holds.
            if ((method_37908() is class_3218 && e.method_37908().method_8546() && (e !is class_1657 || !e.method_7337())
                        || summonerUUID != null || inf) && (e.method_5667() != this.summonerUUID || inf)
            ) {
                // The first effect, lasting 300 ticks, applies to every affected entity, summoned
                // or not.
                e.method_6092(
                    class_1293(
                        class_1294.field_5919, 300
                    )
                )
                if (summonerUUID != null || inf) {
                    val fin = class_1293(class_1294.field_5909, 600)
                    // If method_6049 accepts the base 600-tick effect, that is applied. Otherwise
                    // the same effect at amplifier 1 is added instead.
                    if (e.method_6049(fin)) {
                        e.method_6092(fin)
                    } else {
                        e.method_6092(class_1293(class_1294.field_5909, 600, 1))
                    }
                    if (e is class_1588 && summonerUUID != null) {
                        // Hostile entities take 2 damage unless the summoner is loaded and
                        // UtilsDesert.isAlly says they are allied. A missing summoner means no one
                        // is spared.
                        val summoner = method_37908().method_18470(this.summonerUUID)
                        // Don't damage allies
                        if (summoner == null || !UtilsDesert.isAlly(summoner, e)) {
                            e.method_5643(class_8109(e.method_37908().method_30349()).method_48831(), 2f)
                        }
                    }
                }
            }
        }
        // Both recent steps under 0.02 squared distance means movement below about 0.14 blocks per
        // tick, which counts as stalled.
        if (method_19538().method_1025(prev) < 0.02f && prev2.method_1025(prev) < 0.02f) {
            // Deposits happen only server-side and with no fluid one block ahead along the
            // horizontal facing. Either that block or the gust's own block must have a non-empty
            // collision shape.
            if (!method_37908().method_8608() && method_37908().method_8316(method_24515().method_10081(method_5755().method_10163())).method_15769() && (!method_37908().method_8320(
                    method_24515().method_10081(
                        method_5755().method_10163()
                    )
                ).method_26220(method_37908(), method_24515().method_10081(method_5755().method_10163())).method_1110() || !method_37908().method_8320(
                    method_24515()
                )
                    .method_26220(method_37908(), method_24515()).method_1110())
            ) {
                // state is one block ahead along the facing and stateNext two blocks ahead. A
                // NO_SAND_ACC block ahead blocks all deposits.
                val state = method_37908().method_8320(method_24515().method_10081(method_5755().method_10163()))
                val stateNext = method_37908().method_8320(method_24515().method_10081(method_5755().method_10163().method_35862(2)))
                if (!state.method_26164(Tags.NO_SAND_ACC)) {
                    // A tagged block ahead is broken without drops when the block beyond it is
                    // NO_SAND_ACC and the two blocks under it are not.
                    if (state.method_26164(class_3481.field_15466) && stateNext.method_26164(Tags.NO_SAND_ACC)
                        && !method_37908().method_8320(method_24515().method_10081(method_5755().method_10163()).method_10074()).method_26164(Tags.NO_SAND_ACC)
                        && !method_37908().method_8320(method_24515().method_10081(method_5755().method_10163()).method_10087(2))
                            .method_26164(Tags.NO_SAND_ACC)
                    ) {
                        method_37908().method_22352(method_24515().method_10081(method_5755().method_10163()), false)
                    } else if (state.method_26164(class_3481.field_15466) && stateNext.method_26215() && method_37908().method_8320(
                            method_24515().method_10081(
                                method_5755().method_10163()
                            ).method_10086(4)
                        ).method_26164(class_3481.field_15466)
                    ) {
                        method_37908().method_22352(method_24515().method_10081(method_5755().method_10163()), false)
                    }
                    // A slab already at the gust's position is completed into a full block, either
                    // desert sand or vanilla sand depending on config.
                    if (method_37908().method_8320(method_24515()).method_27852(ModBlocks.SAND_SLAB.first)) {
                        method_37908().method_8501(
                            method_24515(),
                            (if (ConfigLoader.windGustPlaceDesertSand()) ModBlocks.DESERT_SAND.first else class_2246.field_10102).method_9564()
                        )
                    } else if (ModBlocks.SAND_SLAB.first.method_9558(
                            ModBlocks.SAND_SLAB.first.method_9564().method_11657(SandSlab.NATURAL, false),
                            method_37908(), method_24515()
                        )
                    ) {
                        val slab = SandSlab.place(
                            this.field_5974, method_37908(), method_24515(),
                            ModBlocks.SAND_SLAB.first.method_9564().method_11657(SandSlab.NATURAL, false)
                        )
                        if (slab != null) {
                            // The slab replaces the current block only if that block is outside
                            // tags field_17753, DESERT_RESIST and NO_SAND_ACC and has no block
                            // entity. Config must also allow breaking, or the block must be
                            // replaceable.
                            if (!method_37908().method_8320(method_24515()).method_26164(class_3481.field_17753) && !method_37908().method_8320(method_24515())
                                    .method_26164(Tags.DESERT_RESIST) && !method_37908().method_8320(method_24515())
                                    .method_26164(Tags.NO_SAND_ACC) && method_37908().method_8321(method_24515()) == null && (ConfigLoader.windGustBreaks() || method_37908().method_8320(
                                    method_24515()
                                ).method_45474())
                            ) {
                                // An existing solid block is broken with drops first, so the slab
                                // does not overwrite it silently.
                                if (!method_37908().method_22347(method_24515()) && !method_37908().method_8320(method_24515())
                                        .method_27852(ModBlocks.SAND_SLAB.first)
                                ) method_37908().method_22352(method_24515(), true)
                                method_37908().method_8501(method_24515(), slab)
                                this.method_5783(
                                    class_3414.method_47908(class_2960("block.sand.place")), 1f, 0.9f
                                )
                            }
                        }
                    }
                }
            }
            // A stalled gust is discarded whether or not anything was placed, and prev is never
            // updated on this path.
            this.method_5650(class_1297.class_5529.field_26999)
            return
        }

        // There is a 2% chance per tick to leave remains in air above PLACE_SAND_REMAINS ground,
        // excluding weathered sandstone.
        if (this.field_5974.method_43057() < 0.02f && method_37908().method_8320(method_24515().method_10074()).method_26164(Tags.PLACE_SAND_REMAINS) && !method_37908().method_8320(
                method_24515().method_10074()
            ).method_27852(ModBlocks.WEATHERED_SANDSTONE.first) && method_37908().method_22347(method_24515())
        ) {
            SandRemains.place(method_37908(), method_24515())
        }
        if (!method_37908().method_8608()) {
            // Random-tick the ground the gust passes over
            val state = method_37908().method_8320(method_24515().method_10074())
            // Only desert sand or dry dirt below is random-ticked, and only when its state has
            // random ticks.
            if (state.isAnyOf(Either.left(ModBlocks.DESERT_SAND.first), Either.left(ModBlocks.DRY_DIRT.first))) {
                val s = method_37908().method_8320(method_24515().method_10074())
                if (s.method_26229()) {
                    s.method_26199(method_37908() as class_3218, method_24515().method_10074(), this.field_5974)
                }
            }
        }
        // The history shifts only on ticks that reach here, so the stall check compares
        // consecutive processed positions.
        prev2 = prev
        prev = method_19538()
        // The range is inclusive, so a grounded gust emits 8 particle attempts and an airborne one
        // 3.
        val nb = if (method_24828()) 7 else 2
        for (i in 0..nb) {
            // The velocity is rotated 90 degrees about Y and scaled by a random 0 to 7. With
            // horizontal speed 0.6 that gives a sideways offset of up to 4.2 blocks, flipped to
            // the other side half the time.
            var an = method_18798().method_1024(1.5707964f)
                .method_1021(this.field_5974.method_43058() * 7.0f)
            // rd is a Gaussian divided by 3 and adds jitter to the particle velocities below.
            val rd = ThreadLocalRandom.current().nextGaussian() / 3
            if (this.field_5974.method_43056()) an = an.method_1021(-1.0)
            var pos = method_19538().method_1019(an)

            pos = pos.method_1031(0.0, ThreadLocalRandom.current().nextGaussian() / 1.6, 0.0)
            // About 6% of positions get a desert-sand block particle 0.7 above.
            if (ThreadLocalRandom.current().nextFloat() < 0.06) {
                method_37908().method_8466(
                    class_2388(class_2398.field_11206, ModBlocks.DESERT_SAND.first.method_9564()),
                    true, pos.field_1352, pos.field_1351 + 0.7, pos.field_1350, method_18798().field_1352 * rd, 0.0, method_18798().field_1350 * rd
                )
            }
            // Clouds spawn only where the block at the truncated position is not a full cube, so
            // they do not appear inside solid terrain.
            if (!isFullCube(method_37908(), class_2338(pos.field_1352.toInt(), pos.field_1351.toInt(), pos.field_1350.toInt()))) {
                method_37908().method_8466(
                    CloudSandy.ParticleEffectVel(
                        Desert.ModParticle.CLOUD_SANDY,
                        method_18798().method_1021(0.2 * ThreadLocalRandom.current().nextDouble()).method_1031(0.0, 0.01, 0.0)
                    ),
                    true, pos.field_1352, pos.field_1351 + 0.3, pos.field_1350, method_18798().field_1352 * 11 + rd, 0.04,
                    method_18798().field_1350 * 11 + rd
                )
            }
        }
        // Each velocity component is rounded and its sign taken. For example, (0.6, -0.2, 0)
        // rounds to (1, 0, 0), which becomes a unit step along X.
        val next = method_18798().method_46409().round()
        val nextMove = class_2382(Math.signum(next.x).toInt(), Math.signum(next.y).toInt(), Math.signum(next.z).toInt())
        if (!method_37908().method_8608()) {
            val statemul = method_37908().method_8320(method_24515().method_10081(nextMove.method_35862(2)))
            // The block two steps ahead must be desert sand whose TYPE is not unstable.
            if (statemul.method_27852(ModBlocks.DESERT_SAND.first) && !statemul.method_11654(DesertSand.TYPE).unstable) {
                // Three steps ahead must be air or replaceable, or already a sand slab, so the
                // sand has somewhere to land.
                val target = method_24515().method_10081(nextMove.method_35862(3))
                if (isAirOrReplace(method_37908(), target) || method_37908().method_8320(method_24515().method_10081(nextMove.method_35862(3)))
                        .method_27852(ModBlocks.SAND_SLAB.first)
                ) {
                    // Push the sand forward when enough blocks around it are slabs
                    if (Dirs.loop(Dirs.HEIGHT, method_24515().method_10081(nextMove.method_35862(2))).filter { p ->
                            method_37908().method_8320(
                                p.first()
                            ).isAnyOf(Either.left(ModBlocks.SAND_SLAB.first), Either.right(class_3481.field_44471)) &&
                                    !method_37908().method_8320(p.first().method_10074()).method_27852(class_2246.field_10460)
                        }.count() >= 3) {
                        // The source sand is cleared first. It then lands three steps ahead, or
                        // one block lower when that lower block is a slab or tagged, filling it.
                        method_37908().method_8652(method_24515().method_10081(nextMove.method_35862(2)), class_2246.field_10124.method_9564(), 3)
                        if (method_37908().method_8320(method_24515().method_10081(nextMove.method_35862(3)).method_10074()).isAnyOf(
                                Either.left(
                                    ModBlocks.SAND_SLAB.first
                                ), Either.right(class_3481.field_44471)
                            )
                        ) {
                            method_37908().method_8652(
                                method_24515().method_10081(nextMove.method_35862(3)).method_10074(), ModBlocks.DESERT_SAND.first.method_9564(), 3
                            )
                        } else {
                            method_37908().method_8652(
                                method_24515().method_10081(nextMove.method_35862(3)), ModBlocks.DESERT_SAND.first.method_9564(), 3
                            )
                        }
                    }
                }
            }
            // A sand slab at the gust's own position is broken without drops when all Dirs.HEIGHT
            // neighbours are air or replaceable. The tick ends here either way.
            if (method_36601().method_27852(ModBlocks.SAND_SLAB.first)) {
                if (Dirs.loop(Dirs.HEIGHT, method_24515()).all { p -> isAirOrReplace(method_37908(), p.first()) }) {
                    method_37908().method_22352(method_24515(), false)
                }
                return
            }
        }
    }


    companion object {
        fun randomWinds(world: class_3218): Double {
            // Integer division keeps the seed fixed for 3400 ticks, so every gust in a world
            // shares one wind direction per window. For example, time 6800 gives world seed plus
            // 2.
            val seed = world.method_8412() + world.method_8510() / 3400
            val rand = Random(seed)
            return rand.nextDouble(0.0, 1.0)
        }
    }

    /**
     * Registers no tracked data of its own.
     */
    override fun method_5693() {}
}
