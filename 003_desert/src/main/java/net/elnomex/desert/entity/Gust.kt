/*
 * A desert wind gust projectile whose update routine pushes nearby living entities, spreads sand
 * and random-ticks blocks along its path. It keeps three values in the entity's data tracker:
 * overcharged, sandstorm and rotation. It also keeps plain fields: a lifetime counter and the last
 * two positions. Each update ages the gust, fixes its heading on the first pass, moves it and
 * affects entities around it. It then takes one of two branches: a stalled gust reshapes the
 * blocks in front of it and is discarded, while a moving gust drops remains and random-ticks
 * blocks under and around its path. After that the update emits sand particles and, on the server,
 * drags sand forward and checks chunk loading.
 */
package net.elnomex.desert.entity

import com.mojang.datafixers.util.Either

import io.netty.util.internal.ThreadLocalRandom

import java.util.UUID

import kotlin.math.PI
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
import net.minecraft.class_1923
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
import net.minecraft.class_5354
import net.minecraft.class_5575
import net.minecraft.class_8109
import net.elnomex.desert.Desert
import net.elnomex.desert.getOrNull
import net.elnomex.desert.isAnyOf
import net.elnomex.desert.isFullCube
import net.elnomex.desert.tryGetBool
import net.elnomex.desert.tryGetInt
import net.elnomex.desert.block.DesertPlant
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.SandRemains
import net.elnomex.desert.block.SandRoseBlock
import net.elnomex.desert.block.SandSlab
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert

/**
 * The constructor only forwards to the superclass, and all behaviour lives in the overridden
 * methods and the companion object.
 */
class Gust(entityType: class_1299<out class_1676>, world: class_1937) : class_1676(entityType, world) {
    /**
     * Stored in the data tracker under OVERCHARGED rather than in a field, so the value is read
     * and written through method_5841 and registered with a default in method_5693.
     */
    var overcharged
        get() = method_5841().method_12789(OVERCHARGED)
        set(value) { method_5841().method_12778(OVERCHARGED, value) }
    var sandstorm
        get() = method_5841().method_12789(SANDSTORM)
        set(value) { method_5841().method_12778(SANDSTORM, value) }
    /**
     * Lifetime counter, decremented once per call of method_5773; a gust that never stalls or
     * leaves loaded chunks is killed after 2000 calls.
     */
    var time = 2000

    /**
     * Reads each key only when present, so a missing "time", "overcharged" or "sandstorm" keeps
     * the current value instead of resetting it to zero or false.
     */
    override fun method_5651(nbt: class_2487) {
        time = nbt.tryGetInt("time") ?: time
        overcharged = nbt.tryGetBool("overcharged") ?: overcharged
        sandstorm = nbt.tryGetBool("sandstorm") ?: sandstorm
        super.method_5651(nbt)
    }

    /**
     * Writes the same three keys that method_5651 reads, then lets the superclass add its own data
     * to the same compound.
     */
    override fun method_5647(nbt: class_2487): class_2487 {
        nbt.method_10569("time", time)
        nbt.method_10556("overcharged", overcharged)
        nbt.method_10556("sandstorm", sandstorm)
        return super.method_5647(nbt)
    }

    /**
     * Null when there is no owner, and every summoner check below relies on that null to tell wild
     * gusts from summoned ones.
     */
    val summonerUUID: UUID? get() = method_24921()?.method_5667()

    /**
     * Reports true only when an owner with a UUID exists.
     */
    override fun method_31746(): Boolean = this.summonerUUID != null

    /**
     * Registers the defaults: not overcharged, no sandstorm and a rotation of 0.
     */
    override fun method_5693() {
        method_5841().method_12784(OVERCHARGED, false)
        method_5841().method_12784(SANDSTORM, false)
        method_5841().method_12784(ROTATION, 0f)
    }

    var rotation
        get() = method_5841().method_12789(ROTATION)
        set(value) { method_5841().method_12778(ROTATION, value) }
    /**
     * The position from two updates ago; together with prev it detects a stalled gust.
     */
    var prev2: class_243 = class_243.field_1353
    /**
     * Stays at the zero vector until the end of the first full update, so the zero check below
     * marks the first pass.
     */
    var prev: class_243 = class_243.field_1353
    /**
     * The block position at the end of the last update, which lets the moving branch act only when
     * the gust enters a new block.
     */
    var prevBlock: class_2382 = class_2338.field_11176
    /**
     * Set once suspicious sand has been placed, so each gust places it at most once.
     */
    var hasPlacedSuspiciousSand = false
    /**
     * Runs once per update and gives up on the rest of the update at several points: when the
     * lifetime ends, when a summoned gust has no valid ground, when a protective entity is nearby,
     * when the gust stalls, and when the chunk ahead is unloaded. Because the stalled branch
     * returns before prev, prev2 and prevBlock are updated, those fields only advance on updates
     * that reach the particle loop.
     */
    override fun method_5773() {
        super.method_5773()
        // While the block position equals the origin constant, the update stops before the
        // countdown, so such a gust does not age.
        if (method_24515() == class_2338.field_11176) return
        time--
        if (time <= 0) {
            method_5768()
            return
        }
        // First pass only: a summoned gust takes its owner's yaw, and a wild gust outside a
        // sandstorm takes a random heading; a sandstorm gust keeps whatever rotation was already
        // set.
        if (this.prev == class_243.field_1353) {
            // A summoned gust needs desert sand or a replaceable block below it
            if (summonerUUID != null &&
                        !method_37908().method_8320(method_24515().method_10087(2)).method_27852(Desert.ModBlocks.DESERT_SAND.first) &&
                        !method_37908().method_8320(method_24515().method_10074()).method_27852(Desert.ModBlocks.DESERT_SAND.first) &&
                        !method_37908().method_8320(method_24515().method_10074()).method_26164(class_3481.field_15466)) {
                // Kills a summoned gust whose block one or two below is not desert sand and whose
                // block below is also outside the tag.
                method_5768(); return
            }
            if (!method_37908().method_8608()) {
                val summoner = this.summonerUUID?.let { method_37908().method_18470(it) }
                if (summoner != null) {
                    method_5710(summoner.method_36454(), 0f)
                } else if (!sandstorm) {
                    // randomWinds returns a value in [0, 1), so this heading lies in [0, 360); for
                    // example 0.25 gives 90.
                    rotation = randomWinds(method_37908() as class_3218).toFloat() * 360f
                }
            }
        }
        // The tracked rotation wins over the current yaw on every update, so the heading set on
        // the first pass holds for the whole flight.
        if (this.rotation != method_36454()) {
            method_5710(rotation, 0f)
        }
        // The facing vector is scaled by 0.6 horizontally; the vertical part is replaced on the
        // next line.
        var v = method_5720().method_18805(0.6, -0.2, 0.6)
        // Kotlin's % keeps the sign of the hash, so the remainder runs from -5 to 5 and only an
        // exact 0 gives the steep -1.5 sink; all other gusts sink at -0.2.
        v = if (this.field_6021.hashCode() % 6 == 0) v.method_38499(class_2350.class_2351.field_11052, -1.5)
            else v.method_38499(class_2350.class_2351.field_11052, -0.2)

        method_18799(v)
        method_49477(1.5f)
        method_5784(class_1313.field_6308, method_18798())

        // The check runs only when time is a multiple of 16, which is one update in sixteen. With
        // a modifier of 1 the base roll succeeds 1.2% of the time, and sandstorm gusts get a
        // second 2% roll. The block under the gust must also be desert sand.
        if (!hasPlacedSuspiciousSand &&
            !method_37908().method_8608() &&
                time % 16 == 0 &&
                        ((ThreadLocalRandom.current().nextFloat() < 0.012f * ConfigLoader.suspiciousSandSpawnModifier())
                        || (sandstorm && ThreadLocalRandom.current().nextFloat() < 0.02f * ConfigLoader.suspiciousSandSpawnModifier())) &&
                method_25936().method_27852(Desert.ModBlocks.DESERT_SAND.first)) {

            // Inside a successful roll, a sandstorm gust has a further 6% chance to bury a sand
            // rose item with the value 21000; otherwise the loot identifier is used, with 20000 in
            // a sandstorm and null outside it.
            if (sandstorm && ThreadLocalRandom.current().nextFloat() < 0.06f) {
                if (BlockBreaker.placeSuspiciousSand(
                        method_37908() as class_3218,
                        method_24515().method_10074(),
                        Either.right(Desert.ModBlocks.SAND_ROSE.second.method_7854()),
                        21000
                    )) hasPlacedSuspiciousSand = true
            } else {
                if (BlockBreaker.placeSuspiciousSand(
                        method_37908() as class_3218,
                        method_24515().method_10074(),
                        Either.left(class_2960("desert", "misc/suspicious_sand")),
                        if (sandstorm) 20000 else null
                    )) hasPlacedSuspiciousSand = true
            }
        }
        // Collects living entities in a box of 3.3 by 1.4 by 3.3 around the gust, leaving out
        // entity types tagged WIND_GUST_NO_MOVE.
        for (e in method_37908().method_18023(
            class_5575.method_31795(class_1309::class.java),
            class_238.method_30048(method_19538(), 3.3, 1.4, 3.3)
        ) {
            !it.method_5864().method_20210(Desert.Tags.WIND_GUST_NO_MOVE)
        }) {
            // Skips players that match the first group of checks, and skips players who are allies
            // of a loaded summoner; skipped entities are neither moved nor damaged.
            if ((e is class_1657 && (e.method_7337() || !e.method_36608()) && e.method_5715()) ||
                (e is class_1657 && this.summonerUUID != null && UtilsDesert.isAlly(method_37908().method_18470(this.summonerUUID), e))) continue
            // Pushes the entity by 60% of the gust's current velocity through the entity's own
            // move, so its collisions still apply.
            e.method_5784(class_1313.field_6308, method_18798().method_1021(0.6))
            val inf = UtilsDesert.isInfected(e)
            // Overcharged gusts zap every player and every infected entity they reach, using the
            // world's registry to build the damage source, even when later checks exclude that
            // entity.
            if (this.overcharged && (e is class_1657 || UtilsDesert.isInfected(e))) {
                e.method_5643(class_1282(SandRoseBlock.Overcharged.getZapDamage(method_37908().method_30349())), 1f)
            }
            // Effects apply when the target is not the summoner, or when it is infected, and one
            // of three conditions holds. The first is a server world whose flag checked here is
            // set, with a target that is not a creative player. The second is a summoned gust. The
            // third is an infected target.
            if (
                (
                    (method_37908() is class_3218 && e.method_37908().method_8546() && (e !is class_1657 || !e.method_7337())) ||
                    (this.summonerUUID != null) || inf
                ) && (
                    e.method_5667() != this.summonerUUID || inf
                )
            ) {
                // Only types in the KILL tag take the extra damage here; every matching entity
                // then receives the 300-tick effect.
                if (e.method_5864().method_20210(Desert.Tags.KILL)) e.method_5643(class_8109(method_37908().method_30349()).method_48820(), 2f)
                e.method_6092(class_1293(class_1294.field_5919, 300))
                if (this.summonerUUID != null || inf) {
                    // Infected targets get 15 extra ticks, for 615 in total. When method_6049
                    // rejects that instance, a 600-tick instance with amplifier 1 is applied
                    // instead.
                    val fin = class_1293(class_1294.field_5909, 600 + (if (inf) 15 else 0))
                    if (e.method_6049(fin)) {
                        e.method_6092(fin)
                    } else {
                        e.method_6092(class_1293(class_1294.field_5909, 600, 1))
                    }
                    if (this.summonerUUID != null) {
                        val summoner = method_37908().method_18470(this.summonerUUID)
                        // Because of operator precedence, this reads as (loaded summoner, not an
                        // ally, and either a hostile type that is not class_5354 or a target the
                        // summoner is aiming at) or an unloaded summoner. So a summoner who is
                        // offline still causes the damage, credited to this gust with a null
                        // attacker.
                        if (summoner != null && !UtilsDesert.isAlly(summoner, e) &&
                            (e is class_1569 && e !is class_5354 || UtilsDesert.isTargeted(summoner, e)) ||
                            summoner == null) {
                            e.method_5643(class_8109(e.method_37908().method_30349()).method_48815(this, summoner), 3f)
                        }
                    }
                }
            }
        }

        // Positions already random-ticked during this tick
        val ticked = mutableSetOf<class_2338>()
        // Deduplicates through the ticked set, so a position is tried at most once per update.
        // Returns true only when that state allows random ticks by both checks and was ticked, and
        // callers use that result to chain further ticks.
        fun tryRTick(pos: class_2338): Boolean {
            if (ticked.add(pos)) {
                val s = method_37908().method_8320(pos)
                if (UtilsDesert.shouldRandomTick(s) && s.method_26229()) {
                    s.method_26199(method_37908() as class_3218, pos, field_5974)
                    return true
                }
            }
            return false
        }
        // Barely moved over the last two ticks: the gust is blocked
        if (method_19538().method_1025(this.prev) < 0.02f && this.prev2.method_1025(this.prev) < 0.02f) {
            // Server only: the cell in front of the gust must hold no fluid, and either that cell
            // or the gust's own cell must have a collision shape.
            if (!method_37908().method_8608() && method_37908().method_8316(
                    method_24515().method_10081(method_5755().method_10163())
                ).method_15769() && (
                        !method_37908().method_8320(method_24515().method_10081(method_5755().method_10163()))
                            .method_26220(method_37908(), method_24515().method_10081(method_5755().method_10163())).method_1110()
                        ||
                            !method_37908().method_8320(method_24515()).method_26220(method_37908(), method_24515()).method_1110()
                    )) {
                // Lazy, so the 45-block search for enchanted sand rose markers runs only when a
                // branch below reads it; any such marker blocks slab breaking and rose placing.
                val blockingEntity by lazy { method_37908().method_18023(Desert.Entities.BLOCK_MARKER, class_238.method_30048(method_19538(), 45.0, 45.0, 45.0)) {
                    (it.state?.method_27852(Desert.ModBlocks.ENCHANTED_SAND_ROSE) ?: false)
                }.isNotEmpty() }

                val nextPos = method_24515().method_10081(method_5755().method_10163())
                val nextPos2 = method_24515().method_10081(method_5755().method_10163().method_35862(2))
                val state = method_37908().method_8320(nextPos)
                val stateNext2 = method_37908().method_8320(nextPos2)
                // Sand accumulation is skipped in front of NO_SAND_ACC blocks, unstable desert
                // sand, the excluded block types, or unstable sand or a field_10460 block under
                // the gust. The else branch then handles weathered sandstone.
                if (!state.method_26164(Desert.Tags.NO_SAND_ACC) &&
                            !(state.getOrNull(DesertSand.TYPE)?.unstable ?: false) &&
                            !(method_37908().method_8320(method_24515().method_10074()).getOrNull(DesertSand.TYPE)?.unstable ?: false) &&
                            !method_37908().method_8320(method_24515().method_10074()).method_27852(class_2246.field_10460) &&
                            !state.method_27852(class_2246.field_10369) && !state.method_27852(class_2246.field_31037)
                ) {
                    // Breaks the tagged block ahead without drops in two cases. In the first, the
                    // block two ahead is NO_SAND_ACC while the two blocks under the one ahead are
                    // not. In the second, the block two ahead is air and the block four above is
                    // also tagged.
                    if (state.method_26164(class_3481.field_15466) &&
                                stateNext2.method_26164(Desert.Tags.NO_SAND_ACC) &&
                                !method_37908().method_8320(nextPos.method_10074()).method_26164(Desert.Tags.NO_SAND_ACC) &&
                                !method_37908().method_8320(nextPos.method_10087(2)).method_26164(Desert.Tags.NO_SAND_ACC)) {
                        method_37908().method_22352(nextPos, false)
                    } else if (state.method_26164(class_3481.field_15466) && stateNext2.method_26215() &&
                            method_37908().method_8320(nextPos.method_10086(4)).method_26164(class_3481.field_15466)) {
                        method_37908().method_22352(nextPos, false)
                    }

                    // A sand slab already at the gust's position becomes a full block: desert sand
                    // for wild gusts when the config allows it, otherwise the vanilla block.
                    if (method_37908().method_8320(method_24515()).method_27852(Desert.ModBlocks.SAND_SLAB.first) && !ConfigLoader.windGustNoSandPiling() &&
                        !UtilsDesert.isCavernRoofAround(method_37908(), method_24515())) {
                        method_37908().method_8501(
                            method_24515(),
                            (if (ConfigLoader.windGustPlaceDesertSand() && summonerUUID == null) Desert.ModBlocks.DESERT_SAND.first
                            else class_2246.field_10102).method_9564()
                        )
                    } else {
                        // Otherwise a non-natural slab is offered to SandSlab.place, which may
                        // return null; the state it returns is what gets set below.
                        if ((Desert.ModBlocks.SAND_SLAB.first as SandSlab).method_9558(
                                Desert.ModBlocks.SAND_SLAB.defaultState.method_11657(SandSlab.NATURAL, false),
                                method_37908(), method_24515()
                            )) {
                            val slab = SandSlab.place(
                                field_5974, method_37908(), method_24515(),
                                Desert.ModBlocks.SAND_SLAB.defaultState.method_11657(SandSlab.NATURAL, false)
                            )
                            if (slab != null &&
                                !method_37908().method_8320(method_24515()).method_26164(class_3481.field_17753) &&
                                !method_37908().method_8320(method_24515()).method_26164(Desert.Tags.DESERT_RESIST) && !method_37908().method_8320(
                                    method_24515()
                                ).method_26164(
                                    Desert.Tags.NO_SAND_ACC
                                )) {
                                // Placement replaces only non-full-cube cells without a block
                                // entity and with no blocking marker, and only if breaking is
                                // enabled in the config or the block is replaceable.
                                if (!method_37908().isFullCube(method_24515()) &&
                                    method_37908().method_8321(method_24515()) == null && !blockingEntity && (ConfigLoader.windGustBreaks() ||
                                            method_37908().method_8320(method_24515()).method_45474()
                                            )) {

                                    // A block that would really be broken (not replaceable) near a
                                    // protective entity kills the gust instead.
                                    if (!method_37908().method_8320(method_24515()).method_45474()) {
                                        if (UtilsDesert.protectiveGustBreakingEntityNearby(
                                                method_37908(),
                                                method_24515()
                                            )
                                        ) {
                                            method_5768(); return
                                        }
                                    }

                                    // The existing block is broken with drops first, unless it is
                                    // air or already a sand slab, so the slab does not silently
                                    // erase it.
                                    if (!method_37908().method_22347(method_24515()) && !method_37908().method_8320(method_24515()).method_27852(Desert.ModBlocks.SAND_SLAB.first))
                                        method_37908().method_22352(method_24515(), true)
                                    method_37908().method_8501(method_24515(), slab)
                                    this.method_5783(class_3414.method_47908(class_2960("block.sand.place")), 1f, .9f)
                                }
                            }
                        }
                    }
                } else {
                    // Overcharged sand roses form on weathered sandstone
                    if (ConfigLoader.overchargedSandRoseSpawns() && method_37908() is class_3218 && state.method_27852(
                            Desert.ModBlocks.WEATHERED_SANDSTONE.first
                        )
                    ) {
                        val pstate = method_37908().method_8320(method_24515())
                        // 5% chance per stall, for gusts that are not yet overcharged, standing on
                        // a sand slab with no blocking marker nearby; an existing overcharged rose
                        // is random-ticked instead.
                        if (!overcharged && field_5974.method_43057() < 0.05f
                            && pstate.method_27852(Desert.ModBlocks.SAND_SLAB.first) &&
                            !blockingEntity
                        ) {
                            SandRoseBlock.Overcharged.tryPlace(method_37908() as class_3218, method_24515())
                        } else if (pstate.method_27852(Desert.ModBlocks.OVERCHARGED_SAND_ROSE.first)) {
                            pstate.method_26199(method_37908() as class_3218, method_24515(), method_37908().field_9229)
                        }
                    }

                }
                // Both sub-branches end by trying a random tick on the cell in front.
                val around = method_24515().method_10081(method_5755().method_10163())
                tryRTick(around)
            }
            // A stalled gust is removed here, so the particle loop and the prev updates below
            // never run for it.
            method_5650(class_1297.class_5529.field_26999)
            return
        } else {
            // 2% chance per moving update to leave remains, on top of a PLACE_SAND_REMAINS block
            // that is not weathered sandstone, into air or a field_10479 block.
            if (field_5974.method_43057() < 0.02f && method_37908().method_8320(method_24515().method_10074())
                    .method_26164(Desert.Tags.PLACE_SAND_REMAINS) &&
                !method_37908().method_8320(method_24515().method_10074()).method_27852(Desert.ModBlocks.WEATHERED_SANDSTONE.first) &&
                (method_37908().method_22347(method_24515()) || method_37908().method_8320(method_24515()).method_27852(class_2246.field_10479)) &&
                !method_37908().method_8608()
            ) {
                SandRemains.place(method_37908(), method_24515())
            }


            // Random ticks are only attempted when the gust has entered a new block, and all of
            // them go through tryRTick.
            if (!method_37908().method_8608() && method_24515() != prevBlock) {
                // Tries the block below first and the block two below only if that fails; a
                // success also ticks two below the block the gust came from.
                var ticked = tryRTick(method_24515().method_10074())
                if (!ticked) {
                    ticked = tryRTick(method_24515().method_10087(2))
                }
                if (ticked) {
                    // Rounding, then the sign, gives a unit step per axis. A velocity of (0.6,
                    // -0.2, -0.3) rounds to (1, 0, 0), so the trailing cell is one block back
                    // along x.
                    val next = method_18798().method_46409().round()
                    val prevOffset = method_24515().method_10081(
                        class_2338(-next.x.sign.toInt(), -next.y.sign.toInt(), -next.z.sign.toInt())
                    )
                    tryRTick(prevOffset.method_10087(2))
                }
                // The 4% and 8% rolls add occasional ticks three below and ahead below.
                if (ThreadLocalRandom.current().nextFloat() < .04) {
                    tryRTick(method_24515().method_10087(3))
                }
                if (ThreadLocalRandom.current().nextFloat() < .08) {
                    val next = method_18798().method_46409()
                    val nextMove = method_24515().method_10081(
                        class_2338(next.x.sign.toInt(), 0, next.z.sign.toInt())
                    )
                    tryRTick(nextMove.method_10074())
                }
                // An overcharged gust sweeps a wider column: the Dirs.HEIGHT layouts at its own
                // level and two below, a 56% roll for each position of the square layout below,
                // the cell two steps ahead, and the cells three and four below.
                if (overcharged) {
                    val next = method_18798().method_46409()
                    val nextMove = method_24515().method_10081(
                        class_2338(next.x.sign.toInt() * 2, 0, next.z.sign.toInt() * 2)
                    )
                    for (vec in Dirs.loop(Dirs.HEIGHT, method_24515())) {
                        tryRTick(vec.pos())
                    }
                    for (vec in Dirs.loop(Dirs.HEIGHT_SQUARE, method_24515().method_10074())) {
                        if (ThreadLocalRandom.current().nextFloat() < .56) {
                            tryRTick(vec.pos())
                        }
                    }
                    tryRTick(nextMove.method_10074())
                    for (vec in Dirs.loop(Dirs.HEIGHT, method_24515().method_10087(2))) {
                        tryRTick(vec.pos())
                    }
                    tryRTick(method_24515().method_10087(3))
                    tryRTick(method_24515().method_10087(4))
                }
                // Only for a small positive value of field_6017 (between 0.000001 and 0.41); the
                // cells one and two below the previous block are ticked.
                if (this.field_6017 > 0.000001f && this.field_6017 < 0.41f && method_24515() != prevBlock) {
                    val next = method_18798().method_46409().round()
                    val prevOffset = method_24515().method_10081(
                        class_2338(-next.x.sign.toInt(), -next.y.sign.toInt(), -next.z.sign.toInt())
                    )
                    tryRTick(prevOffset.method_10074())
                    tryRTick(prevOffset.method_10087(2))
                }
            }
        }

        // These are updated only on updates that reach this point, so stall detection compares
        // consecutive completed updates.
        this.prev2 = this.prev
        this.prev = method_19538()
        this.prevBlock = method_24515()

        // Number of particle rounds. The loop bound is inclusive, so a grounded gust runs 8 rounds
        // and an airborne one 3; a sandstorm removes 2, giving 6 or 1.
        var nb = if (method_24828()) 7 else 2
        if (sandstorm) nb -= 2

        for (k in 0..nb) {
            // Each round rotates the velocity a quarter turn about the vertical axis and scales it
            // by up to 7, placing the particle beside the gust; the coin flip below picks the
            // side.
            var an = method_18798().method_1024(PI.toFloat() / 2f)
            an = an.method_1021(field_5974.method_43058() * 7.0f)
            val rd: Double = ThreadLocalRandom.current().nextGaussian() / 3

            // The server only handles the first two rounds
            if (!method_37908().field_9236 && k >= 2) {
                break
            }

            if (field_5974.method_43056()) an = an.method_1021(-1.0)
            var pos = method_19538().method_1019(an)
            pos = pos.method_1031(.0, ThreadLocalRandom.current().nextGaussian() / 1.6, .0)

            if (ThreadLocalRandom.current().nextFloat() < .06) {
                method_37908().method_8466(
                    class_2388(
                        class_2398.field_11206, Desert.ModBlocks.DESERT_SAND.defaultState
                    ),
                    true,
                    pos.field_1352,
                    pos.field_1351 + .7,
                    pos.field_1350,
                    method_18798().field_1352 * rd,
                    0.0,
                    method_18798().field_1350 * rd
                )
            }
            if (overcharged && ThreadLocalRandom.current().nextFloat() < .4) {
                method_37908().method_8466(
                    class_2398.field_29644,
                    true,
                    pos.field_1352,
                    pos.field_1351 + .7,
                    pos.field_1350,
                    method_18798().field_1352 * rd,
                    0.0,
                    method_18798().field_1350 * rd
                )
            }

            // The sandy cloud is skipped when its block is a full cube.
            if (!method_37908().isFullCube(class_2338(pos.field_1352.toInt(), pos.field_1351.toInt(), pos.field_1350.toInt()))) {
                // Bit 0b10 marks a sandstorm, and bit 1 is set at random only on the server.
                val effect = CloudSandy.ParticleEffectVel(
                    Desert.ModParticle.CLOUD_SANDY,
                    method_18798().method_1021(0.2 * ThreadLocalRandom.current().nextDouble())
                        .method_1031(.0, .01, .0),
                    (if (sandstorm) 0b10 else 0) or (if (!method_37908().field_9236 && ThreadLocalRandom.current().nextBoolean()) 1 else 0)
                )
                // The client adds the particle itself. The server sends one to every player only
                // while the gust is on the ground, with a different speed factor (7 instead of
                // 11).
                if (method_37908().field_9236) {
                    method_37908().method_8466(
                        effect,
                        true,
                        pos.field_1352, pos.field_1351 + .3, pos.field_1350,
                        method_18798().field_1352 * 11f + rd,
                        0.04,
                        method_18798().field_1350 * 11f + rd
                    )
                } else if (method_24828()) {
                    val w = method_37908() as class_3218
                    for (p in w.method_18456()) {
                        w.method_14166(
                            p,
                            effect,
                            true,
                            pos.field_1352, pos.field_1351, pos.field_1350,
                            1,
                            method_18798().field_1352 * 7f + rd,
                            .02,
                            method_18798().field_1350 * 7f + rd,
                            1.0
                        )
                    }
                }
            }
        }

        // A unit step per axis in the direction of travel, used for the sand-dragging positions
        // below.
        val next = method_18798().method_46409().round()
        val nextMove = class_2382(next.x.sign.toInt(), next.y.sign.toInt(), next.z.sign.toInt())

        if (!method_37908().method_8608()) {
            // The velocity scaled by 160 looks far ahead; a velocity of (0.6, -0.2, 0) checks the
            // chunk about 96 blocks forward and 32 down. If that chunk is not loaded, the gust is
            // killed.
            val chunk = class_1923(method_24515().method_10081(class_2338.method_49638(method_18798().method_1021(160.0))))
            if (!method_37908().method_8393(chunk.field_9181, chunk.field_9180)) {
                method_5768(); return
            }
            // Drags a stable desert sand block two steps ahead to three or more steps ahead.
            if (ConfigLoader.windGustDragSandAround()) {
                val mSandPos = method_24515().method_10081(nextMove.method_35862(2))
                val mNewSandPos = method_24515().method_10081(nextMove.method_35862(3))
                val statemul = method_37908().method_8320(mSandPos)
                if (statemul.method_27852(Desert.ModBlocks.DESERT_SAND.first) && !statemul.method_11654(DesertSand.TYPE).unstable) {
                    // Air or a sand slab always counts; when replaceable is true, a replaceable
                    // block counts as well.
                    fun airOrSandSlab(pos: class_2338, replaceable: Boolean): Boolean {
                        val state = method_37908().method_8320(pos)
                        return state.method_26215() || state.method_27852(Desert.ModBlocks.SAND_SLAB.first) ||
                                (replaceable && state.method_45474())
                    }
                    if (airOrSandSlab(mNewSandPos, true)) {
                        // At least 3 of the Dirs.HEIGHT positions around the sand must be slabs or
                        // tagged blocks not standing on a field_10460 block before the sand is
                        // taken.
                        if (Dirs.loop(Dirs.HEIGHT, mSandPos).filter { pos ->
                                method_37908().method_8320(pos.first()).isAnyOf(
                                    Either.left(Desert.ModBlocks.SAND_SLAB.first),
                                    Either.right(class_3481.field_44471)
                                ) && !method_37908().method_8320(pos.first().method_10074()).method_27852(class_2246.field_10460)
                            }.count() >= 3) {
                            // Flags 0b11 both notify neighbours and update clients.
                            method_37908().method_8652(mSandPos, class_2246.field_10124.method_9564(), 0b11)

                            val mNewSandState = method_37908().method_8320(mNewSandPos)
                            // A desert plant at the destination is random-ticked after the source
                            // sand is removed.
                            if (mNewSandState.method_26204() is DesertPlant) {
                                mNewSandState.method_26199(method_37908() as class_3218, mNewSandPos, method_37908().field_9229)
                            }

                            // Move the sand forward, letting it fall down to 4 blocks
                            (method_24515().method_10081(nextMove.method_35862(4))).let { mNewNext ->
                                if (!UtilsDesert.isNoSandAcc(method_37908().method_8320(mNewNext))) {
                                    if (!UtilsDesert.isNoSandAcc(method_37908().method_8320(mNewNext.method_10084()))) {
                                        // When the cell below the destination is open, the sand
                                        // falls by scanning down while the next cell is open and
                                        // above the world bottom. It is placed only if it falls at
                                        // most 4 cells and lands on a block that is not
                                        // NO_SAND_ACC; otherwise it is dropped.
                                        val down = mNewSandPos.method_10074()
                                        if (airOrSandSlab(down, true)) {
                                            var to = mNewSandPos.method_10074()
                                            var count = 0
                                            while (airOrSandSlab(to.method_10074(), true) && method_37908().method_31607() < to.method_10264() - 1) {
                                                to = to.method_10074()
                                                count++
                                            }
                                            if (!UtilsDesert.isNoSandAcc(method_37908().method_8320(to.method_10074())) && count <= 4) {
                                                method_37908().method_8652(to, Desert.ModBlocks.DESERT_SAND.defaultState, 0b11)
                                            }
                                        } else {
                                            method_37908().method_8652(mNewSandPos, Desert.ModBlocks.DESERT_SAND.defaultState,
                                                0b11
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }

            // Remove a natural sand slab that can no longer persist here
            val statePos = method_36601()
            // Server only: a natural sand slab under the gust that canPersistNatural rejects is
            // broken without drops.
            if (statePos.method_27852(Desert.ModBlocks.SAND_SLAB.first) && statePos.method_11654(SandSlab.NATURAL)) {
                if (!SandSlab.canPersistNatural(method_37908(), method_24515())) {
                    method_37908().method_22352(method_24515(), false)
                }
            }
        }
    }

    /**
     * The tracker keys are registered once against Gust, and randomWinds is shared by every gust
     * in a world.
     */
    companion object {
        val OVERCHARGED: class_2940<Boolean> =
            class_2945.method_12791(Gust::class.java, class_2943.field_13323)
        val SANDSTORM: class_2940<Boolean> =
            class_2945.method_12791(Gust::class.java, class_2943.field_13323)

        val ROTATION: class_2940<Float> =
            class_2945.method_12791(Gust::class.java, class_2943.field_13320)

        fun randomWinds(world: class_3218): Double {
            // The seed changes every 3400 ticks, so synchronized gusts share one direction per period
            val seed = world.method_8412() + (world.method_8510() / 3400)
            // Without synchronisation the unseeded default Random is used, so each gust picks its
            // own direction.
            val seeded = if (ConfigLoader.windGustsSynchronizedDirections()) Random(seed) else Random
            return seeded.nextDouble(0.0, 1.0)
        }
    }

}
