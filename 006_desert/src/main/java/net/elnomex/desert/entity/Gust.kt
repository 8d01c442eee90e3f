/*
 * Gust is a moving entity that follows a stored heading, counts down a lifetime and acts on the
 * world each tick through method_5773. Each tick it moves, may bury one suspicious-sand block,
 * pushes and affects nearby living entities, random-ticks sand-related blocks it passes over,
 * spawns particles and drags desert sand ahead of itself. The position history in prev2, prev and
 * prevBlock links one tick to the next: stall detection reads it, and the end of the tick rewrites
 * it. Within one tick, the ticked set makes sure each block is random-ticked at most once. The
 * summoner UUID, lifetime, overcharged and sandstorm flags are saved and loaded through the NBT
 * methods.
 */
package net.elnomex.desert.entity

import com.mojang.datafixers.util.Either

import io.netty.util.internal.ThreadLocalRandom

import java.util.UUID

import kotlin.math.sign
import kotlin.random.Random

import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1313
import net.minecraft.class_1569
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
import net.minecraft.class_2940
import net.minecraft.class_2943
import net.minecraft.class_2945
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3414
import net.minecraft.class_3481
import net.minecraft.class_4538
import net.minecraft.class_5354
import net.minecraft.class_5575
import net.minecraft.class_8109
import net.elnomex.desert.Desert
import net.elnomex.desert.block.DesertPlant
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.SandRemains
import net.elnomex.desert.block.SandRoseBlock
import net.elnomex.desert.block.SandSlab
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.isAnyOf
import net.elnomex.desert.isFullCube
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.tryGetBool
import net.elnomex.desert.tryGetInt
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert

/**
 * The flags overcharged, sandstorm and rotation are kept under the companion keys through
 * method_5841() and are registered in method_5693, so they must not be read before that runs. The
 * other fields are plain properties.
 */
class Gust(entityType: class_1299<out class_1676>, world: class_1937) : class_1676(entityType, world) {
    /**
     * Remaining lifetime, lowered once for every tick that passes the early return; at 0 or below,
     * method_5768() is called. It also paces suspicious-sand attempts through time % 16, so with
     * the default of 2000 an attempt comes every 16 ticks.
     */
    var time = 2000
    /**
     * Position from two ticks ago. Together with prev it gives three samples for the stall check.
     */
    var prev2 = class_243.field_1353
    /**
     * Position at the end of the last full tick. While it still equals class_243.field_1353, the
     * first-tick branch runs again, because prev is only assigned near the end of method_5773.
     */
    var prev = class_243.field_1353
    /**
     * Block position at the end of the last tick; the block ticking under the gust runs only when
     * the gust has entered a different block.
     */
    var prevBlock: class_2382 = class_2338.field_11176
    /**
     * A null value means an unsummoned gust. A non-null value makes method_31746 true, requires
     * sand under the gust on its first tick, adds slowness and damage to hit entities, and makes
     * slab conversion use class_2246.field_10102 instead of desert sand.
     */
    var summonerUUID: UUID? = null
    /**
     * Adds zap damage to class_1657 targets, extra particles and a wider set of ticked blocks
     * below the gust.
     */
    var overcharged: Boolean
        get() = method_5841().method_12789(OVERCHARGED)
        set(overcharged) = method_5841().method_12778(OVERCHARGED, overcharged)

    /**
     * Raises the suspicious-sand chance, allows the sand rose item as loot, and stops a random
     * heading from being chosen when there is no owner.
     */
    var sandstorm: Boolean
        get() = method_5841().method_12789(SANDSTORM)
        set(sandstorm) = method_5841().method_12778(SANDSTORM, sandstorm)

    /**
     * Heading in degrees, chosen on the first tick and pushed into method_5710 whenever it differs
     * from method_36454().
     */
    var rotation: Float
        get() = method_5841().method_12789(ROTATION)
        set(rotation) = method_5841().method_12778(ROTATION, rotation)

    /**
     * Limits each gust to one successful suspicious-sand placement. This flag is not written to
     * NBT, so a reloaded gust may place again.
     */
    var hasPlacedSuspiciousSand = false
    /**
     * A missing or unreadable key keeps the current value. A bad UUID only prints a stack trace
     * and leaves summonerUUID unchanged. The superclass read runs last.
     */
    override fun method_5651(nbt: class_2487) {
        if (nbt.method_25928("summonerUUID")) {
            try {
                summonerUUID = nbt.method_25926("summonerUUID")
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        time = nbt.tryGetInt("time") ?: time
        overcharged = nbt.tryGetBool("overcharged") ?: overcharged
        sandstorm = nbt.tryGetBool("sandstorm") ?: sandstorm
        super.method_5651(nbt)
    }

    /**
     * Writes summonerUUID only when present, so a gust without a summoner stays unsummoned after
     * loading.
     */
    override fun method_5647(nbt: class_2487): class_2487 {
        if (summonerUUID != null) nbt.method_25927("summonerUUID", summonerUUID)
        nbt.method_10569("time", time)
        nbt.method_10556("overcharged", overcharged)
        nbt.method_10556("sandstorm", sandstorm)
        return super.method_5647(nbt)
    }

    /**
     * A marker with no state counts as not holding the enchanted sand rose.
     */
    private fun hasEnchantedSandRose(e: BlockMarkerEntity): Boolean {
        val state = e.state
        return state?.method_27852(Desert.ModBlocks.ENCHANTED_SAND_ROSE) ?: false
    }

    override fun method_31746(): Boolean {
        return summonerUUID != null
    }

    /**
     * Registers the three keys with defaults false, false and 0f. The property getters and setters
     * depend on this registration.
     */
    protected override fun method_5693() {
        method_5841().method_12784(OVERCHARGED, false)
        method_5841().method_12784(SANDSTORM, false)
        method_5841().method_12784(ROTATION, 0f)
    }

    override fun method_5773() {
        super.method_5773()
        // When the block position equals class_2338.field_11176, the tick stops here, before the
        // lifetime is lowered.
        if (method_24515() == class_2338.field_11176) return

        // Cached here for the stall branch; the other server-only checks repeat method_8608()
        // inline.
        val logicSide = !method_37908().method_8608()
        time--
        if (time <= 0) {
            method_5768()
            return
        }
        // First tick: summoned gusts need sand below, otherwise pick the initial direction
        if (prev == class_243.field_1353) {
            // An unsummoned gust always passes. A summoned one passes only if there is desert sand
            // one or two blocks below, or a class_3481.field_15466 block directly below; otherwise
            // it ends immediately.
            if (summonerUUID == null || method_37908().method_8320(method_24515().method_10087(2)).method_27852(Desert.ModBlocks.DESERT_SAND.first)
                || method_37908().method_8320(method_24515().method_10074()).method_27852(Desert.ModBlocks.DESERT_SAND.first)
                || method_37908().method_8320(method_24515().method_10074()).method_26164(class_3481.field_15466)
            ) {
                // Only the logic side picks the heading. The owner found through field_6021
                // donates its method_36454(). A sandstorm gust without an owner keeps whatever
                // rotation it already had.
                if (!method_37908().method_8608()) {
                    val owner = if (field_6021 != null)
                        method_37908().method_18470(field_6021)
                    else null
                    if (owner != null) rotation = owner.method_36454()
                    else if (!sandstorm) {
                        // randomWinds returns a value in [0, 1) that is scaled to degrees, for
                        // example 0.25 gives 90f.
                        rotation = randomWinds(method_37908() as class_3218).toFloat() * 360f
                    }
                }
            } else {
                method_5768()
                return
            }
        }
        if (rotation != method_36454()) method_5710(rotation, 0f)
        // The horizontal look direction is scaled by 0.6. The scaled y is then overwritten on the
        // next line.
        var vel = method_5720().method_18805(0.6, -0.2, 0.6)
        // Owner hashes that are exact multiples of 6, negative ones included, give a steep
        // vertical component of -1.5; every other hash gives -0.2.
        vel = if ((field_6021.hashCode() % 6) == 0) vel.method_38499(class_2350.class_2351.field_11052, -1.5)
        else vel.method_38499(class_2350.class_2351.field_11052, -0.2)
        method_18799(vel)
        method_49477(1.5f)
        method_5784(class_1313.field_6308, method_18798())
        // Server only, at most one success per gust, tried only when time is a multiple of 16 and
        // method_25936() is desert sand. With a modifier of 1, a sandstorm gust passes if either
        // roll does: 1 - 0.988 × 0.98 ≈ 3.2% per attempt, against 1.2% for a normal gust.
        if (!hasPlacedSuspiciousSand && !method_37908().method_8608() && time % 16 == 0 && (ThreadLocalRandom.current().nextFloat() < 0.012f * ConfigLoader.suspiciousSandSpawnModifier()
                    || sandstorm && ThreadLocalRandom.current().nextFloat() < 0.02f * ConfigLoader.suspiciousSandSpawnModifier()) &&
            method_25936().method_27852(Desert.ModBlocks.DESERT_SAND.first)
        ) {
            // Six percent of sandstorm placements bury the sand rose item with 21000. The rest use
            // the desert loot table id, with 20000 for sandstorms and null otherwise. The flag is
            // set only when placeSuspiciousSand reports success, so a failed attempt can retry at
            // a later 16-tick mark.
            if (sandstorm && ThreadLocalRandom.current().nextFloat() < 0.06f) {
                val down = method_24515().method_10074()
                if (BlockBreaker.placeSuspiciousSand(
                        method_37908() as class_3218,
                        down,
                        Either.right(Desert.ModBlocks.SAND_ROSE.second.method_7854()),
                        21000
                    )
                ) hasPlacedSuspiciousSand = true
            } else {
                val down = method_24515().method_10074()
                if (BlockBreaker.placeSuspiciousSand(
                        method_37908() as class_3218,
                        down,
                        Either.left(class_2960("desert", "misc/suspicious_sand")),
                        if (sandstorm) 20000 else null
                    )
                ) {
                    hasPlacedSuspiciousSand = true
                }
            }
        }
        // Collects living entities in the class_238.method_30048 box (3.3, 1.4, 3.3) around the
        // gust, leaving out WIND_GUST_NO_MOVE types. Each one is moved along 0.6 of the gust's
        // velocity.
        for (e in method_37908().method_18023(
            class_5575.method_31795(class_1309::class.java), class_238.method_30048(method_19538(), 3.3, 1.4, 3.3)
        ) { e -> !e.method_5864().method_20210(Desert.Tags.WIND_GUST_NO_MOVE) }) {
            e.method_5784(class_1313.field_6308, method_18798().method_1021(0.6))
            val inf = UtilsDesert.isInfected(e)
            // This zap does not depend on the checks below, so even the summoner is hit when
            // overcharged.
            if (overcharged && e is class_1657) {
                val registry = method_37908().method_30349()
                e.method_5643(
                    class_1282(SandRoseBlock.Overcharged.getZapDamage(registry)), 2f
                )
            }
            // An entity is affected if it is in a server world with method_8546(), and is not a
            // class_1657 with method_7337(). A summoned gust or an infected entity skips those
            // checks. The summoner itself is spared unless infected.
            if ((method_37908() is class_3218 && e.method_37908().method_8546() && (e !is class_1657 || !e.method_7337())
                        || summonerUUID != null || inf) && (e.method_5667() != summonerUUID || inf)
            ) {
                if (e.method_5864().method_20210(Desert.Tags.KILL)) e.method_5643(
                    class_8109(method_37908().method_30349()).method_48820(), 2f
                )
                // Every affected entity gets field_5919 for 300 ticks; KILL-tagged types also take
                // 2 damage.
                e.method_6092(class_1293(class_1294.field_5919, 300))
                if (summonerUUID != null || inf) {
                    val effect = class_1293(class_1294.field_5909, 600)
                    // When method_6049 accepts the 600-tick effect it is added as is; otherwise
                    // the amplifier-1 version is added instead.
                    if (e.method_6049(effect)) e.method_6092(effect)
                    else e.method_6092(class_1293(class_1294.field_5909, 600, 1))
                    if (summonerUUID != null) {
                        val summoner = method_37908().method_18470(summonerUUID)
                        // Deals 3 damage attributed to the gust and summoner when the target is
                        // not the summoner's ally and is either a class_1569 that is not a
                        // class_5354, or one the summoner targets. It also deals the damage when
                        // the summoner cannot be found in this world.
                        if (summoner != null && !UtilsDesert.isAlly(summoner, e) && (e is class_1569 && e !is class_5354 || UtilsDesert.isTargeted(summoner, e))
                            || summoner == null
                        ) e.method_5643(
                            class_8109(e.method_37908().method_30349()).method_48815(this, summoner), 3f
                        )
                    }
                }
            }
        }
        // Shared by every tryRandomTick call in this tick, across both the stall branch and the
        // movement branch, so no position is ticked twice in one tick.
        val ticked = LinkedHashSet<class_2338>()
        // The gust has stopped moving: pile sand against the obstacle and remove it
        if (method_19538().method_1025(prev) < 0.02f && prev2.method_1025(prev) < 0.02f) {
            // Acts only on the logic side, when method_15769() holds for the fluid one step along
            // method_5755(), and either that block or the gust's own block has a non-empty shape
            // from method_26220.
            if (logicSide && method_37908().method_8316(method_24515().method_10081(method_5755().method_10163())).method_15769() && (!method_37908().method_8320(
                    method_24515().method_10081(method_5755().method_10163())
                )
                    .method_26220(method_37908(), method_24515().method_10081(method_5755().method_10163())).method_1110() || !method_37908().method_8320(method_24515())
                    .method_26220(method_37908(), method_24515()).method_1110())
            ) {
                // The 45-block marker search runs only if a later check reads value, and runs at
                // most once.
                val blockingEntity = lazy {
                    method_37908().method_18023(
                        Desert.Entities.BLOCK_MARKER, class_238.method_30048(method_19538(), 45.0, 45.0, 45.0)
                    ) { p0 -> hasEnchantedSandRose(p0) }.isNotEmpty()
                }
                val nextPos = method_24515().method_10081(method_5755().method_10163())
                val nextPos2 = method_24515().method_10081(method_5755().method_10163().method_35862(2))
                val state = method_37908().method_8320(nextPos)
                val stateNext2 = method_37908().method_8320(nextPos2)
                // If the block ahead accepts sand and is in class_3481.field_15466, it is broken
                // in two cases. The first: the block two ahead refuses sand while the two blocks
                // under it accept sand. The second: two ahead is air and the block four above is
                // also field_15466.
                if (!state.method_26164(Desert.Tags.NO_SAND_ACC)) {
                    if (state.method_26164(class_3481.field_15466) && stateNext2.method_26164(Desert.Tags.NO_SAND_ACC) && !method_37908().method_8320(
                            nextPos.method_10074()
                        ).method_26164(Desert.Tags.NO_SAND_ACC) && !method_37908().method_8320(nextPos.method_10087(2)).method_26164(Desert.Tags.NO_SAND_ACC)
                    ) {
                        method_37908().method_22352(nextPos, false)
                    } else if (state.method_26164(class_3481.field_15466) && stateNext2.method_26215() && method_37908().method_8320(nextPos.method_10086(4))
                            .method_26164(class_3481.field_15466)
                    ) {
                        method_37908().method_22352(nextPos, false)
                    }
                    // A slab already in the gust's block is turned into a full block: desert sand
                    // when that config is on and the gust is unsummoned, class_2246.field_10102
                    // otherwise.
                    if (method_37908().method_8320(method_24515()).method_27852(Desert.ModBlocks.SAND_SLAB.first) && !ConfigLoader.windGustNoSandPiling()) {
                        method_37908().method_8501(
                            method_24515(),
                            (if (ConfigLoader.windGustPlaceDesertSand() && summonerUUID == null) Desert.ModBlocks.DESERT_SAND.first else class_2246.field_10102).method_9564()
                        )
                    } else {
                        val first = Desert.ModBlocks.SAND_SLAB.first
                        val state2 = Desert.ModBlocks.SAND_SLAB.first.method_9564().method_11657(SandSlab.NATURAL, false)
                        val worldView: class_4538 = method_37908()
                        val pos = method_24515()
                        if (first.method_9558(
                                state2,
                                worldView,
                                pos,
                            )
                        ) {
                            // SandSlab.place returns the state to set or null. Before that state
                            // is applied, the current block must pass the tag checks, not be a
                            // full cube, have no method_8321 entry and have no enchanted-rose
                            // marker nearby, and either breaking must be enabled in the config or
                            // method_45474() must be true.
                            val slab = SandSlab.place(
                                field_5974, method_37908(), method_24515(),
                                Desert.ModBlocks.SAND_SLAB.first.method_9564().method_11657(SandSlab.NATURAL, false)
                            )
                            if (slab != null && !method_37908().method_8320(method_24515())
                                    .method_26164(class_3481.field_17753) && !method_37908().method_8320(method_24515())
                                    .method_26164(Desert.Tags.DESERT_RESIST) && !method_37908().method_8320(method_24515()).method_26164(Desert.Tags.NO_SAND_ACC)
                            ) {
                                if (!method_37908().isFullCube(method_24515()) &&
                                    method_37908().method_8321(method_24515()) == null && !blockingEntity.value &&
                                    (ConfigLoader.windGustBreaks() || method_37908().method_8320(method_24515()).method_45474())
                                ) {
                                    // An existing non-air block that is not already a slab is
                                    // broken with true before the slab replaces it.
                                    if (!method_37908().method_22347(method_24515()) && !method_37908().method_8320(method_24515()).method_27852(Desert.ModBlocks.SAND_SLAB.first))
                                        method_37908().method_22352(method_24515(), true)
                                    method_37908().method_8501(method_24515(), slab)
                                    method_5783(
                                        class_3414.method_47908(class_2960("block.sand.place")),
                                        1f, 0.9f
                                    )
                                }
                            }
                        }
                    }
                } else if (ConfigLoader.overchargedSandRoseSpawns() && method_37908() is class_3218 &&
                    state.method_27852(Desert.ModBlocks.WEATHERED_SANDSTONE.first)
                ) {
                    // Ahead is weathered sandstone. With a 5% roll, a gust that is not overcharged
                    // tries to place an overcharged rose on a slab in its own block when no marker
                    // blocks it; otherwise an overcharged rose already there gets a random tick.
                    val pstate = method_37908().method_8320(method_24515())
                    if (!overcharged && field_5974.method_43057() < 0.05f && pstate.method_27852(Desert.ModBlocks.SAND_SLAB.first) &&
                        !blockingEntity.value
                    ) SandRoseBlock.Overcharged.tryPlace(
                        method_37908() as class_3218, method_24515()
                    ) else if (pstate.method_27852(Desert.ModBlocks.OVERCHARGED_SAND_ROSE.first)) pstate.method_26199(
                        method_37908() as class_3218, method_24515(), method_37908().field_9229
                    )
                }
                // The block ahead gets one random tick through the shared set.
                val addedPos = method_24515().method_10081(method_5755().method_10163())
                tryRandomTick(ticked, this, addedPos)
            }
            // A stalled gust is removed and returns even when the piling branch above did not run,
            // so prev is never updated for this tick.
            method_5650(class_1297.class_5529.field_26999)
            return
        }
        // A 2% chance per tick, on either side, to add sand remains when the block below carries
        // PLACE_SAND_REMAINS and the gust's block is air or already holds remains.
        if (field_5974.method_43057() < 0.02f &&
            method_37908().method_8320(method_24515().method_10074()).method_26164(Desert.Tags.PLACE_SAND_REMAINS) &&
            !method_37908().method_8320(method_24515().method_10074()).method_27852(Desert.ModBlocks.WEATHERED_SANDSTONE.first) &&
            (method_37908().method_22347(method_24515()) || method_37908().method_8320(method_24515()).method_27852(Desert.ModBlocks.SAND_REMAINS.first))
        ) {
            SandRemains.place(method_37908(), method_24515())
        }
        // Ticking below the gust runs once for each new block entered, and only on the server.
        if (!method_37908().method_8608() && method_24515() != prevBlock) {
            val down = method_24515().method_10074()
            var ticked1 = tryRandomTick(ticked, this, down)
            // Because of short-circuiting, the block two below is tried only when the block
            // directly below did not tick.
            ticked1 = ticked1 || tryRandomTick(ticked, this, method_24515().method_10087(2))

            // After a tick below, the block two below the cell behind the gust is also ticked. The
            // offset is the negated sign of each rounded velocity component, for example a rounded
            // (1, 0, 0) gives (-1, 0, 0).
            if (ticked1) {
                val next = method_18798().method_46409().round()
                val opposite = method_24515().method_10081(
                    class_2338(
                        -sign(next.x).toInt(),
                        -sign(next.y).toInt(),
                        -sign(next.z).toInt()
                    )
                )
                tryRandomTick(ticked, this, opposite.method_10087(2))
            }
            if (ThreadLocalRandom.current().nextFloat() < 0.04) {
                tryRandomTick(ticked, this, method_24515().method_10087(3))
            }
            // Uses the unrounded velocity, so any nonzero horizontal component counts; the block
            // below the next cell ahead is ticked.
            if (ThreadLocalRandom.current().nextFloat() < 0.08) {
                val next = method_18798().method_46409()
                val nextMove = method_24515().method_10081(
                    class_2338(sign(next.x).toInt(), 0, sign(next.z).toInt())
                )
                tryRandomTick(ticked, this, nextMove.method_10074())
            }
            // Overcharged gusts tick the Dirs.HEIGHT sets around one and two below, then the
            // blocks three and four below.
            if (overcharged) {
                for (i in Dirs.loop(Dirs.HEIGHT, method_24515().method_10074())) {
                    tryRandomTick(ticked, this, i.pos())
                }
                for (i in Dirs.loop(Dirs.HEIGHT, method_24515().method_10087(2))) {
                    tryRandomTick(ticked, this, i.pos())
                }
                tryRandomTick(ticked, this, method_24515().method_10087(3))
                tryRandomTick(ticked, this, method_24515().method_10087(4))
            }
            if (field_6017 > 1.0e-6f && field_6017 < 0.41f && method_24515() != prevBlock) {
                val next = method_18798().method_46409().round()
                val opposite = method_24515().method_10081(
                    class_2338(
                        -sign(next.x).toInt(),
                        -sign(next.y).toInt(),
                        -sign(next.z).toInt()
                    )
                )
                tryRandomTick(ticked, this, opposite.method_10074())
                tryRandomTick(ticked, this, opposite.method_10087(2))
            }
        }
        // These fields are shifted only after the checks that read them. The stall test needs all
        // three samples within a squared distance of 0.02, which is about 0.14 blocks, of each
        // other.
        prev2 = prev
        prev = method_19538()
        prevBlock = method_24515()
        // The range is inclusive, so 8 particle passes run when method_24828() is true and 3
        // otherwise.
        val nb = if (method_24828()) 7 else 2
        for (i in 0..nb) {
            // The offset runs sideways to the motion, is scaled by a random factor up to 7 and
            // flips sign half the time, which spreads particles on both flanks.
            var posOffset = method_18798().method_1024(1.5707964f).method_1021(field_5974.method_43058() * 7.0f)
            val rd = ThreadLocalRandom.current().nextGaussian() / 3
            if (field_5974.method_43056()) posOffset = posOffset.method_1021(-1.0)
            var pos = method_19538().method_1019(posOffset)
            pos = pos.method_1031(0.0, ThreadLocalRandom.current().nextGaussian() / 1.6, 0.0)
            if (ThreadLocalRandom.current().nextFloat() < 0.06) method_37908().method_8466(
                class_2388(class_2398.field_11206, Desert.ModBlocks.DESERT_SAND.first.method_9564()), true,
                pos.field_1352, pos.field_1351 + 0.7, pos.field_1350,
                method_18798().field_1352 * rd, 0.0, method_18798().field_1350 * rd
            )
            if (overcharged && ThreadLocalRandom.current().nextFloat() < 0.2) method_37908().method_8466(
                class_2398.field_29644, true,
                pos.field_1352, pos.field_1351 + 0.7, pos.field_1350,
                method_18798().field_1352 * rd, 0.0, method_18798().field_1350 * rd
            )
            // Cloud particles are skipped when the sampled cell is a full cube. A sandstorm gust
            // passes 2 to the particle effect instead of 0.
            if (!method_37908().isFullCube(
                    class_2338(
                        pos.field_1352.toInt(),
                        pos.field_1351.toInt(),
                        pos.field_1350.toInt()
                    )
                )
            ) {
                method_37908().method_8466(
                    CloudSandy.ParticleEffectVel(
                        Desert.ModParticle.CLOUD_SANDY,
                        method_18798().method_1021(0.2 * ThreadLocalRandom.current().nextDouble())
                            .method_1031(0.0, 0.01, 0.0), if (sandstorm) 2 else 0
                    ), true, pos.field_1352, pos.field_1351 + 0.3, pos.field_1350,
                    method_18798().field_1352 * 11.0f + rd, 0.04, method_18798().field_1350 * 11.0f + rd
                )
            }
        }
        // The direction of travel as a grid step, used for dragging sand two and three cells
        // ahead.
        val next = method_18798().method_46409().round()
        val nextMove =
            class_2382(sign(next.x).toInt(), sign(next.y).toInt(), sign(next.z).toInt())
        if (!method_37908().method_8608()) {
            // Drag a desert sand block ahead of the gust further along its path
            if (ConfigLoader.windGustDragSandAround()) {
                // Desert sand two cells ahead that is not of an unstable type is moved three cells
                // ahead. This needs the destination to be air-like and at least 3 sand-like cells
                // in Dirs.loop(HEIGHT) around the source. The source is cleared before the later
                // destination checks, so when those fail the sand is gone and nothing is placed.
                val mSandPos = method_24515().method_10081(nextMove.method_35862(2))
                val mNewSandPos = method_24515().method_10081(nextMove.method_35862(3))
                val statemul = method_37908().method_8320(mSandPos)
                if (statemul.method_27852(Desert.ModBlocks.DESERT_SAND.first) && !statemul.method_11654(DesertSand.TYPE).unstable) {
                    if (isAirOrSandSlab(this, mNewSandPos, true)) {
                        if (Dirs.loop(Dirs.HEIGHT, mSandPos).filter {
                                isSandLike(
                                    this, it
                                )
                            }.count() >= 3) {
                            method_37908().method_8652(
                                mSandPos,
                                class_2246.field_10124.method_9564(),
                                3
                            )
                            val mNewSandState = method_37908().method_8320(mNewSandPos)
                            // A desert plant at the destination gets a random tick before sand is
                            // placed there.
                            if (mNewSandState.method_26204() is DesertPlant)
                                mNewSandState.method_26199(method_37908() as class_3218, mNewSandPos, method_37908().field_9229)
                            val mNewNext = method_24515().method_10081(nextMove.method_35862(4))
                            val blockState = method_37908().method_8320(mNewNext)
                            if (!UtilsDesert.isNoSandAcc(blockState)) {
                                val upState = method_37908().method_8320(mNewNext.method_10084())
                                if (!UtilsDesert.isNoSandAcc(upState)) {
                                    val below = mNewSandPos.method_10074()
                                    if (isAirOrSandSlab(this, below, true)) {
                                        var target = mNewSandPos.method_10074()
                                        var count = 0
                                        // Falls through air-like cells while staying above
                                        // method_31607(). For example, with the destination at y
                                        // 70, air at 69 and 68 and a solid block at 67, the target
                                        // ends at 68 with count 1. Sand is placed only if count is
                                        // at most 4 and the block under the target accepts sand.
                                        while (isAirOrSandSlab(
                                                this,
                                                target.method_10074(),
                                                true
                                            ) && method_37908().method_31607() < target.method_10264() - 1
                                        ) {
                                            target = target.method_10074()
                                            count++
                                        }
                                        val belowTarget = method_37908().method_8320(target.method_10074())
                                        if (!UtilsDesert.isNoSandAcc(belowTarget) && count <= 4)
                                            method_37908().method_8652(
                                                target,
                                                Desert.ModBlocks.DESERT_SAND.first.method_9564(), 3
                                            )
                                    } else method_37908().method_8652(
                                        mNewSandPos,
                                        Desert.ModBlocks.DESERT_SAND.first.method_9564(), 3
                                    )
                                }
                            }
                        }
                    }
                }
            }
            val statePos = method_36601()
            // A natural slab in the gust's block that SandSlab.canPersistNatural rejects is broken
            // with false.
            if (statePos.method_27852(Desert.ModBlocks.SAND_SLAB.first) && statePos.method_11654(SandSlab.NATURAL)) {
                if (!SandSlab.canPersistNatural(method_37908(), method_24515())) method_37908().method_22352(method_24515(), false)
            }
        }
    }

    // Ticks the block at most once per gust tick; returns whether it was ticked
    private fun tryRandomTick(
        ticked: MutableSet<class_2338>,
        gust: Gust,
        pos: class_2338
    ): Boolean {
        // add returns false for a position already in the set, so repeat calls return false. A
        // position is recorded even when its block does not qualify. Every call site sits under a
        // check that method_8608() is false, which the class_3218 cast depends on.
        if (ticked.add(pos)) {
            val s = gust.method_37908().method_8320(pos)
            if (UtilsDesert.shouldRandomTick(s) && s.method_26229()) {
                s.method_26199(gust.method_37908() as class_3218, pos, gust.field_5974)
                return true
            }
        }
        return false
    }

    companion object {
        /**
         * Keys registered against Gust: two Boolean and one Float, matching the defaults set in
         * method_5693.
         */
        val OVERCHARGED: class_2940<Boolean> = class_2945.method_12791(Gust::class.java, class_2943.field_13323)
        val SANDSTORM: class_2940<Boolean> = class_2945.method_12791(Gust::class.java, class_2943.field_13323)
        val ROTATION: class_2940<Float> = class_2945.method_12791(Gust::class.java, class_2943.field_13320)
        /**
         * With synchronized directions, the seed is method_8412() plus method_8510() / 3400 in
         * integer division, so every gust created within the same window gets the same value. For
         * example, 6799 and 3400 share window 1, while 6800 starts window 2. Otherwise the default
         * Random is used.
         */
        fun randomWinds(world: class_3218): Double {
            val rand: Random =
                if (ConfigLoader.windGustsSynchronizedDirections()) Random(world.method_8412() + world.method_8510() / 3400)
                else Random
            return rand.nextDouble(0.0, 1.0)
        }

        /**
         * Air, a sand slab, or, when replaceable is true, any block whose method_45474() holds.
         * Every caller here passes true.
         */
        private fun isAirOrSandSlab(
            gust: Gust,
            pos: class_2338,
            replaceable: Boolean
        ): Boolean {
            val state = gust.method_37908().method_8320(pos)
            return state.method_26215() || state.method_27852(Desert.ModBlocks.SAND_SLAB.first) || replaceable && state.method_45474()
        }

        /**
         * Sand-like means a sand slab or a class_3481.field_44471 block, provided the block
         * underneath is not class_2246.field_10460.
         */
        private fun isSandLike(gust: Gust, pos: Dirs.VecPos): Boolean {
            val state = gust.method_37908().method_8320(pos.first())
            return state.isAnyOf(Either.left(Desert.ModBlocks.SAND_SLAB.first), Either.right(class_3481.field_44471)) &&
                    !gust.method_37908().method_8320(pos.first().method_10074()).method_27852(class_2246.field_10460)
        }
    }
}
