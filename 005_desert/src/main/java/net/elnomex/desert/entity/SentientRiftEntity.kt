/*
 * A hostile desert mob that spawns through trySpawn and hunts only the entities collected in its
 * targets set, apart from whatever revengeGoal picks. The set grows when scanEntity runs on kills,
 * melee swings and current targets, and when a periodic prey search fires. It shrinks when
 * class_1657 or class_6025 victims die or when an entry reports method_31481. The server branch of
 * method_5773 runs hovering, a contact aura, that prey search and speed tuning on fixed tick
 * intervals. Quirks and attackDelay come from Random instances seeded with field_6021.hashCode(),
 * and only kills is written to and read from NBT.
 */
package net.elnomex.desert.entity

import java.util.concurrent.ThreadLocalRandom
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.random.Random
import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1313
import net.minecraft.class_1331
import net.minecraft.class_1338
import net.minecraft.class_1366
import net.minecraft.class_1376
import net.minecraft.class_1399
import net.minecraft.class_1400
import net.minecraft.class_1408
import net.minecraft.class_1429
import net.minecraft.class_1439
import net.minecraft.class_1588
import net.minecraft.class_1657
import net.minecraft.class_1665
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2390
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_3730
import net.minecraft.class_4048
import net.minecraft.class_4050
import net.minecraft.class_4051
import net.minecraft.class_5132
import net.minecraft.class_5134
import net.minecraft.class_5423
import net.minecraft.class_6025
import net.minecraft.class_6335
import net.minecraft.class_7094
import net.minecraft.class_8046
import net.minecraft.class_8109
import net.minecraft.class_8111
import net.minecraft.class_8152
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.libs.libnz.ai.goal.FollowEntityGoal2
import net.elnomex.desert.libs.libnz.ext.isVeryTough
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.libs.libnz.ext.tryGetInt
import net.elnomex.desert.libs.libnz.ext.isSkyVisibleOrSkylight
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.anyEntityByClass
import net.elnomex.desert.libs.libnz.utils.lazyLocal
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.DifficultyValues
import net.elnomex.desert.utils.SightUtils
import net.elnomex.desert.utils.UtilsDesert
import org.joml.Vector3f

@Suppress("PrivatePropertyName")
class SentientRiftEntity(
    entityType: class_1299<out SentientRiftEntity>,
    world: class_1937,
) : class_1588(entityType, world) {

    companion object {
        /**
         * Upper bound for kills: method_5874 clamps to it, so the armor bonus in method_6096 stops
         * growing at 10 kills.
         */
        const val KILLS_MAX = 10

        /**
         * Resolved with get(world) in the contact aura, where it gives the field_5911 duration for
         * entities that UtilsDesert.isInfected rejects; infected ones get a fixed 4 seconds
         * instead.
         */
        val WEAKNESS_NON_INFECTED_T = DifficultyValues(1, 20, 60)

        /**
         * Radius for target collection: tryAddTarget compares squared distance against 100^2 =
         * 10000, and the deep scan in scanEntity sweeps a box of 100 * 0.6 = 60.
         */
        const val MAX_POSSIBLE_TARGET_DIST = 100.0
        const val DEBUG_GROUND = false

        /**
         * Returns true only when a spawn was actually issued; every failed gate falls through to
         * false.
         */
        fun trySpawn(world: class_3218, sandPos: class_2338): Boolean {
            // The first gate passes when method_30273 is 0 or 4, or when a BlockMarkerEntity
            // within 100 is accepted by the closure; the desert check with 185 must hold in all
            // three cases.
            if (
                (world.method_30273() == 0 ||
                 world.method_30273() == 4 ||
                 world.anyEntityByClass(
                     BlockMarkerEntity::class.java, UtilsDesert.boxOf(sandPos, 100.0),
                     SentientRiftEntityCompanionTrySpawnClosure(OverchargedSandRoseBlock.Companion)
                 )
                ) && UtilsDesert.isDesertAround(world, sandPos, 185)
            ) {
                // Searches a box of 120 by 50 around the sand position; null means no usable spot,
                // and nothing spawns.
                val ePos = UtilsDesert.randSpawnLocationForMob(
                    world, sandPos, SentientRiftEntity::class.java,
                    UtilsDesert.boxOf(sandPos, 120.0, 50.0), true, 1
                )
                if (ePos != null) {
                    // The spawn is vetoed by any class_1439 within 100 of the chosen spot (its
                    // predicate accepts all), or by a marker within 132 whose state is
                    // ENCHANTED_SAND_ROSE; a null state never vetoes because of the == true
                    // comparison.
                    val anyBlockingEntity =
                        (UtilsDesert.isEntityNearby(world, UtilsDesert.boxOf(ePos, 100.0), class_1439::class.java) {
                            true
                        }) ||
                        (UtilsDesert.isEntityNearby(world, UtilsDesert.boxOf(ePos, 132.0), BlockMarkerEntity::class.java) {
                            it.state?.method_27852(ModBlocks.ENCHANTED_SAND_ROSE) == true
                        })

                    if (!anyBlockingEntity) {
                        // Markers within 64 of the sand that pass isNaturalOrRedstoneCharged turn
                        // the 25% roll below into a certain spawn.
                        val box = UtilsDesert.boxOf(sandPos, 64.0)
                        val more = UtilsDesert.isEntityNearby(
                            world, box, BlockMarkerEntity::class.java,
                            OverchargedSandRoseBlock.Companion::isNaturalOrRedstoneCharged
                        )
                        // Without such a marker, only about one attempt in four that reaches this
                        // point spawns; with one, every attempt does.
                        if (Random.nextFloat() < 0.25f || more) {
                            Desert.Entities.SENTIENT_RIFT.method_47821(world, ePos, class_3730.field_16459)
                            return true
                        }
                    }
                }
            }
            return false
        }

        /**
         * The first attribute value is 86 scaled by ConfigLoader.globalMaxHealthMultiplier() and
         * the third goes through applyDamageMultiplication; the BASE_MOVEMENT_SPEED entry is only
         * a starting value, because method_5773 rewrites that attribute every other tick.
         */
        fun createAttributes(): class_5132.class_5133 {
            val attributes = class_1588.method_26828()
                .method_26868(class_5134.field_23716, 86.0 * ConfigLoader.globalMaxHealthMultiplier())
                .method_26868(class_5134.field_23719, BASE_MOVEMENT_SPEED)
                .method_26868(class_5134.field_23721, UtilsDesert.applyDamageMultiplication(6.5))
                .method_26868(class_5134.field_23724, 6.0)
                .method_26868(class_5134.field_23725, 5.0)
                .method_26868(class_5134.field_23722, 2.0)
                .method_26868(class_5134.field_23718, 5.0)
                .method_26868(class_5134.field_23717, 62.0)
                .method_26868(class_5134.field_23720, 2.25)
            return attributes
        }

        /**
         * Shared base for the speed attribute; the tick logic multiplies it by a factor between
         * 1.0 and about 1.58.
         */
        const val BASE_MOVEMENT_SPEED = 0.6
    }

    /**
     * Adds round(kills / 10 * 2) to 6: 0 kills gives 6, 3 kills gives 6 + round(0.6) = 7, and 10
     * kills gives 8.
     */
    override fun method_6096(): Int = 6 + (
            KILLS_MAX.toDouble().let { kills.toDouble() / it } * 2.0
            ).roundToInt()

    /**
     * Filter for the periodic prey search in method_5773: any class_1657, or any entity whose type
     * carries SENTIENT_RIFT_PREY.
     */
    fun basePreyPredicate(entity: class_1309): Boolean =
        entity is class_1657 || entity.method_5864().method_20210(ModTags.Entities.SENTIENT_RIFT_PREY)

    override fun method_5740(): Boolean = true
    /**
     * Returns the value of super.method_5748, not super.method_5669.
     */
    override fun method_5669(): Int {
        return super.method_5748()
    }

    override fun method_5850(): Int = 99999999

    /**
     * The empty body means none of the superclass handling for these arguments runs.
     */
    override fun method_5623(
        heightDifference: Double, onGround: Boolean, state: class_2680?, landedPosition: class_2338?
    ) {
    }

    /**
     * Fixed 0.4 for every pose and size.
     */
    override fun method_18394(pose: class_4050?, dimensions: class_4048): Float {
        return 0.4f
    }

    /**
     * Assigned in method_5959; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var revengeGoal: class_1399

    enum class RiftQuirks {
        BullsCharge,
        Dodge,
        Shy,
    }

    /**
     * Null until quirks is first read, then holds the cached set.
     */
    private var _quirks: Set<RiftQuirks>? = null

    /**
     * Shuffles the three entries with a seeded Random and keeps the first nextInt(0..2) of them,
     * so a rift has 0, 1 or 2 quirks and never all three. For example, a draw of 2 after the
     * shuffle [Dodge, Shy, BullsCharge] yields {Dodge, Shy}. The set is built once, so later reads
     * return it even if field_6021 changes.
     */
    val quirks: Set<RiftQuirks>
        get() {
            if (_quirks == null) {
                val quirkRandom = Random(field_6021.hashCode())
                _quirks = RiftQuirks.entries.toList().shuffled(quirkRandom)
                    .take(quirkRandom.nextInt(RiftQuirks.entries.indices)).toSet()
            }
            return _quirks!!
        }

    /**
     * Entities the target goals may select. It is filled by tryAddTarget and the prey search,
     * pruned in method_5874 and every 20 ticks, and not saved to NBT.
     */
    var targets = mutableSetOf<class_1297>()
    /**
     * Clamped to KILLS_MAX on each kill and persisted under the "kills" key.
     */
    var kills = 0
    /**
     * Incremented once per method_5773 call, on both client and server.
     */
    var clientAge = 0

    /**
     * Computed on first use as a tick count between 10 and 60 seconds, upper bound exclusive, from
     * the same seed as quirks. It serves as the modulus for the prey search in method_5773.
     */
    val attackDelay: Lazy<Int> = lazy {
        Random(field_6021.hashCode()).nextInt(10.secondsToTicks(), 60.secondsToTicks())
    }
    /**
     * Started once on the client in method_5773 and then left running.
     */
    val idleAnimationState = class_7094()

    /**
     * A missing "kills" key makes tryGetInt return null, so the count starts at 0.
     */
    override fun method_5749(nbt: class_2487) {
        super.method_5749(nbt)
        kills = nbt.tryGetInt("kills") ?: 0
    }

    override fun method_5652(nbt: class_2487) {
        super.method_5652(nbt)
        nbt.method_10569("kills", kills)
    }

    init {
        field_6207 = class_1331(this, 32, true)
    }

    /**
     * The class_1366 at priority 0 outranks the avoidance goal for class_1308 of the
     * DESERT_CREATURES tag. That goal excludes this rift's own type, so rifts do not flee from
     * each other.
     */
    override fun method_5959() {
        super.method_5959()
        field_6201.method_6277(0, class_1366(this, 1.0, false))
        field_6201.method_6277(1, class_1338(this, class_1308::class.java, 4.0f, 4.0, 0.6) {
            it.method_5864().method_20210(ModTags.Entities.DESERT_CREATURES) &&
                    it.method_5864() != this.method_5864()
        })
        // The Shy quirk adds a second priority-1 class_1338 that keeps away from class_1657 not
        // yet in targets. A follow goal at priority 2 trails the same entities between 24 and 48.
        if (quirks.contains(RiftQuirks.Shy)) {
            field_6201.method_6277(1, class_1338(this, class_1657::class.java, 24.0f, 0.6, 0.6) {
                it !in targets
            })
            field_6201.method_6277(2,
                FollowEntityGoal2(this, { it is class_1657 && it !in targets }, 0.6, 24.0f, 48.0f))
        }
        field_6201.method_6277(3, SentientRiftEntityInitGoalsClosure4(this))
        field_6201.method_6277(4, class_1376(this))

        // Stored in a field as well as registered at priority 0, so other code can reach the same
        // instance.
        revengeGoal = class_1399(this)

        field_6185.method_6277(0,
            revengeGoal)

        // Prefers class_1657 that are already in targets and pass method_36608 and !method_7337
        // over the generic rule at priority 2.
        field_6185.method_6277(1, class_1400(this, class_1309::class.java, true) {
            it is class_1657 && it.method_36608() && !it.method_7337() && it in targets
        })

        // Fallback: any class_1309 in targets. Outside targets, only revengeGoal can pick a
        // target.
        field_6185.method_6277(2, class_1400(this, class_1309::class.java, true) {
            it in targets
        })
    }

    /**
     * Accepts only field_5912 and field_5911; every other effect returns false.
     */
    override fun method_6049(effect: class_1293): Boolean {
        return effect.method_5579() == class_1294.field_5912 || effect.method_5579() == class_1294.field_5911
    }

    /**
     * On a kill, heals min(victim max / 2, cap). The cap is 10 for class_1657 or class_6025 and 15
     * for anything else: a victim with max 40 heals 10 or 15. The forced deep scan pulls the
     * victim's allies into targets first.
     */
    override fun method_5874(world: class_3218, other: class_1309): Boolean {
        scanEntity(other, true)
        var healAmount =
            (other.method_6063() / 2f).coerceAtMost(10f + if (other !is class_1657 && other !is class_6025) 5f else 0f)
        // Under method_8530 with the sky visible above, the heal is halved, for example 15 to 7.5.
        if (world.method_8530() && world.isSkyVisibleOrSkylight(this.method_24515().method_10084())) {
            healAmount /= 2f
        }
        method_6025(healAmount)
        kills = (kills + 1).coerceAtMost(KILLS_MAX)
        // Only class_1657 and class_6025 victims leave targets here; other dead entries wait for
        // the method_31481 sweep in method_5773.
        if (other is class_1657 || other is class_6025) {
            targets.remove(other)
            // A class_3222 victim whose method_26280 lies within 20 of this rift gives it
            // field_5911 for 20 seconds at amplifier 1; a null result skips this.
            if (
                other is class_3222 &&
                (other.method_26280()?.method_19769(this.method_19538(), 20.0) == true)
            ) {
                method_6092(class_1293(class_1294.field_5911, 20.secondsToTicks(), 1))
            }
        }
        return super.method_5874(world, other)
    }

    /**
     * Sources from a class_1665, or tagged with either damage-type key, count as immune; both
     * method_5643 and method_6074 consult this.
     */
    fun isImmuneTo(source: class_1282): Boolean {
        return source.method_5526() is class_1665 ||
                source.method_49708(class_8111.field_42344) ||
                source.method_49708(class_8111.field_42339)
    }

    /**
     * super runs first, so its side effects happen even for immune sources, but the returned value
     * is forced to false for them.
     */
    override fun method_5643(source: class_1282, amount: Float): Boolean {
        val ret = super.method_5643(source, amount)
        // Runs before method_6065 is read below, so the retaliation uses any attacker it corrects.
        SightUtils.correctAttackerIfDamageSourceBuggy(this, source)
        if (!source.method_48790() && !method_29504() && ret) {
            val attacker = method_6065()
            // In 40% of hits from anyone other than the current target, deals
            // applyDamageMultiplication(2.0) back, plus 1.5 when the attacker is neither
            // class_1657 nor class_6025. The else branch also covers hits from the current target.
            if (Random.nextFloat() < 0.4f && source.method_5529() != this.method_5968()) {
                attacker?.method_5643(
                    class_8109(method_37908().method_30349()).method_48812(this),
                    UtilsDesert.applyDamageMultiplication(2.0f) + if (attacker !is class_1657 && attacker !is class_6025) 1.5f else 0.0f
                )
            } else {
                // Below half health there is a 50% chance to give an attacker without field_5902
                // that effect. It lasts 5 seconds for class_1657 and 8 for others, with amplifier
                // 1 if the attacker is infected and 0 if not.
                if (method_6032() / method_6063() < 0.5f && Random.nextFloat() < 0.5f && attacker != null &&
                    !attacker.method_6059(class_1294.field_5902)
                ) {
                    attacker.method_6092(
                        class_1293(
                            class_1294.field_5902, (if (attacker is class_1657) 5 else 8).secondsToTicks(),
                            (UtilsDesert.isInfected(attacker)).let { if (it) 1 else 0 }
                        )
                    )
                }
            }
        }

        // Debug output only on the server side.
        if (ret && method_37908() is class_3218) {
            UtilsDesert.debugEntityDamage(this, source, amount)
        }

        return ret && !this.isImmuneTo(source)
    }

    /**
     * Immune sources return before the damage, so dodging, block breaking and retargeting are
     * skipped too.
     */
    override fun method_6074(source: class_1282, amount: Float) {
        if (isImmuneTo(source)) return
        val src = source.method_5526()
        var amount = amount
        val world = method_37908()
        if (src is class_1309 && world is class_3218) {
            // Hits without any enchanted held item are weakened
            if ((src.method_5877().none { !it.method_7921().isEmpty() } &&
                        !source.method_48793().method_40220(ModTags.Damages.SENTIENT_RIFT_ALWAYS_EFFECTIVE))) {
                // Dividing by 2.1 turns a 10-point hit into about 4.76.
                amount /= 2.1f
                world.method_14199(
                    class_2398.field_29643, method_19538().field_1352, method_19538().field_1351 + 0.31,
                    method_19538().field_1350, 3, 0.5, 0.5, 0.5, 0.3
                )
                // Plays the sound on a 50% roll, and only when method_5529 is a class_1657.
                if (field_5974.method_43056() && source.method_5529() is class_1657) {
                    method_5783(class_3417.field_14785, 0.35f, 1.5f)
                }
            }
            // Points from the source toward this rift. Y is zeroed after normalizing, so the
            // vector is shorter than 1 when heights differ, and zero when the source is straight
            // below or above.
            val vecToSelf = this.method_19538().method_1019(src.method_19538().method_22882()).method_1029()
                .method_38499(class_2350.class_2351.field_11052, 0.0)
            // Moves sideways by 1.5 plus up to 1.5 times the random value along one of the two
            // rotated vectors, picked at random.
            if (quirks.contains(RiftQuirks.Dodge) && field_5974.method_43057() < 0.6f) {
                // Sideways directions, +/- 90 degrees around the Y axis
                val strafes = listOf(vecToSelf.method_1024(1.5707964f), vecToSelf.method_1024(-1.5707964f))
                method_5784(
                    class_1313.field_6308,
                    strafes.random().method_1021(1.5 + field_5974.method_43058() * 1.5)
                )
            } else if (quirks.contains(RiftQuirks.BullsCharge) && field_5974.method_43057() < 0.1f) {
                method_5784(class_1313.field_6308, vecToSelf.method_22882())
            }
        }
        // The superclass applies the possibly reduced amount.
        super.method_6074(source, amount)
        // Afterwards the block at this rift's own position is broken if it is infectable under
        // DESERT_REMOVE, has no method_31709, and is not very tough.
        val stateAtPos = world.method_8320(method_24515())
        if (UtilsDesert.isInfectable(stateAtPos, ModTags.DESERT_REMOVE) && !stateAtPos.method_31709() &&
            !stateAtPos.isVeryTough()
        ) {
            world.method_8651(method_24515(), true, this)
        }

        val sEntity = source.method_5526()
        // With an existing target and a class_1309 source, MobAIUtils.shouldRetarget decides
        // whether the source replaces it.
        if (method_5968() != null && sEntity is class_1309) {
            if (
                MobAIUtils.shouldRetarget(
                    this, method_5968()!!, sEntity, source, amount
                )
            ) {
                method_5980(sEntity)
            }
        }

        // For sources with this key, the rift is moved by method_5859 to an offset of (0.1, 1.0,
        // 0.1) from its position.
        if (source.method_49708(class_8111.field_42340)) {
            val to = method_19538().method_1031(0.1, 1.0, 0.1)
            method_5859(to.field_1352, to.field_1351, to.field_1350)
        }
    }

    /**
     * After super, spawns one field_17909 particle and then 81 field_22247 particles (0..80
     * inclusive) spread up to 2 on x and z. Last, method_18799 gets class_243.field_1353.
     */
    override fun method_6078(damageSource: class_1282) {
        super.method_6078(damageSource)
        method_37908().method_8466(
            class_2398.field_17909, true, method_23317(), method_23318() + 0.31, method_23321(), 0.0, 0.25, 0.0
        )
        (0..80).forEach { _ ->
            method_37908().method_8466(
                class_2398.field_22247, true, method_23317() + ThreadLocalRandom.current().nextDouble(-2.0, 2.0),
                method_23318() + 0.31,
                method_23321() + ThreadLocalRandom.current().nextDouble(-2.0, 2.0), 0.0, 0.25, 0.0
            )
        }
        method_18799(class_243.field_1353)
    }

    /**
     * Requires super's answer as well as either method_8530 or a squared distance beyond 192^2 =
     * 36864.
     */
    override fun method_5974(distanceSquared: Double): Boolean {
        return super.method_5974(distanceSquared) &&
                (distanceSquared > 192.0 * 192.0 || this.method_37908().method_8530())
    }

    /**
     * Compares the argument with 128^2 = 16384, so it is treated as a squared value.
     */
    override fun method_5640(distance: Double): Boolean {
        return distance < 128.0 * 128.0
    }

    /**
     * The navigation is configured with true, true and 0.4 before it is returned.
     */
    override fun method_5965(world: class_1937): class_1408 {
        return SentientRiftEntityCreateNavigationBirdupClosure(this, world).apply {
            method_6331(true)
            method_6354(true)
            method_6344(0.4)
        }
    }

    /**
     * Rejects null and other rifts, then adds only within squared distance 10000. It returns
     * Set.add's result, so a duplicate gives false, which scanEntity uses to skip repeat sweeps.
     */
    fun tryAddTarget(entity: class_1297?): Boolean {
        if (entity == null || entity is SentientRiftEntity) return false
        return if (entity.method_5858(this) < MAX_POSSIBLE_TARGET_DIST.pow(2.0)) {
            targets.add(entity)
        } else false
    }

    /**
     * A deep sweep runs only for a newly added entity or when forced. It collects living
     * class_1309 within 60 that aim at, follow, or are owned by the entity. Those are added but
     * not scanned further.
     */
    fun scanEntity(entity: class_1297, forceDeepScan: Boolean = false) {
        if (entity is SentientRiftEntity || entity is class_6335) return
        if (tryAddTarget(entity) || forceDeepScan) {
            method_37908().method_8390(
                class_1309::class.java, UtilsDesert.boxOf(entity.method_24515(), MAX_POSSIBLE_TARGET_DIST * 0.6)
            ) { it.method_36608() && it.method_5805() }.forEach { e ->
                if (e !is SentientRiftEntity) {
                    if (e is class_1308) {
                        if (e.method_5968() == entity || e.method_6124() == entity) {
                            tryAddTarget(e)
                        }
                    }
                    if (e is class_6025 && e.method_35057() == entity) {
                        tryAddTarget(e)
                    }
                    if (e is class_8046 && e.method_24921() == entity) {
                        tryAddTarget(e)
                    }
                }
            }
        }
        // These direct references may be null; tryAddTarget drops nulls and applies the distance
        // limit.
        if (entity is class_1309) {
            tryAddTarget(entity.method_49107())
            tryAddTarget(entity.method_6052())
            tryAddTarget(entity.method_6065())
            tryAddTarget(entity.method_6124())
            tryAddTarget(entity.method_31483())
            tryAddTarget(entity.method_5854())
        }
        if (entity is class_8152) {
            tryAddTarget(entity.method_5968())
        }
        if (entity is class_1429) {
            tryAddTarget(entity.method_6478())
        }
        if (entity is class_6025) {
            tryAddTarget(entity.method_35057())
        }
        if (entity is class_8046) {
            tryAddTarget(entity.method_24921())
        }
    }

    /**
     * The scan runs before the swing, so the target's allies join targets even when the attack
     * fails.
     */
    override fun method_6121(target: class_1297): Boolean {
        scanEntity(target)
        return if (super.method_6121(target)) {
            if (target is class_1309) {
                // Extra damage when the target wears no enchanted armor
                if (target.method_5661().none { !it.method_7921().isEmpty() }) {
                    UtilsDesert.dealAdditionalDamage(
                        class_8109(method_37908().method_30349()).method_48812(this),
                        target.method_6096().coerceAtMost(4),
                        target
                    )
                }
                // The contact aura applies field_5916, so an aura victim that is then struck in
                // melee also gets field_5909 for 7 seconds.
                if (target.method_6059(class_1294.field_5916)) {
                    target.method_6092(class_1293(
                        class_1294.field_5909, 7.secondsToTicks()))
                }
            }
            true
        } else false
    }

    override fun method_5773() {
        super.method_5773()
        clientAge++


        if (method_37908().field_9236) {
            if (!idleAnimationState.method_41327()) {
                idleAnimationState.method_41322(this.field_6012)
            }
            // A 2% chance per tick for the extra particle; both particles drift with the current
            // velocity and are offset up to 1 on each axis.
            if (field_5974.method_43057() < 0.02f) {
                method_37908().method_17452(
                    class_2398.field_29644, true,
                    method_23317() + ThreadLocalRandom.current().nextFloat(-1.0f, 1.0f),
                    method_23318() + 0.31 + ThreadLocalRandom.current().nextFloat(-1.0f, 1.0f),
                    method_23321() + ThreadLocalRandom.current().nextFloat(-1.0f, 1.0f),
                    method_18798().field_1352, method_18798().field_1351, method_18798().field_1350
                )
            }
            method_37908().method_17452(
                class_2398.field_22247, true,
                method_23317() + ThreadLocalRandom.current().nextFloat(-1.0f, 1.0f),
                method_23318() + 0.31 + ThreadLocalRandom.current().nextFloat(-1.0f, 1.0f),
                method_23321() + ThreadLocalRandom.current().nextFloat(-1.0f, 1.0f),
                method_18798().field_1352, method_18798().field_1351, method_18798().field_1350
            )
            method_37908().method_17452(
                class_2390(Vector3f(0.0f), 1.0f), true, method_23317(), method_23318() + 0.3, method_23321(),
                0.0, 0.0, 0.0
            )
        }

        when (val world = method_37908()) {
            is class_3218 -> {
                // Runs every server tick before the interval checks below.
                field_6189.method_6355()
                // Every 5th tick: runs method_5848 and resets field_5951 to 30 seconds. Every 20th
                // tick, also a multiple of 5, the current target is rescanned and removed entries
                // are pruned.
                if (field_6012 % 5 == 0) {
                    method_5848()
                    field_5951 = 30.secondsToTicks()
                    if (field_6012 % 20 == 0) {
                        method_5968()?.let { scanEntity(it) }
                        targets.removeIf { it.method_31481() }

                        // With no target, the elvis operator falls back to false, so the
                        // field_5911 pulse of 40 ticks still applies under open sky when
                        // method_8530 holds and method_8419 does not.
                        if (world.method_8530() && !world.method_8419() &&
                            world.isSkyVisibleOrSkylight(this.method_24515().method_10084()) && !(method_5968()
                                ?.let { UtilsDesert.isInfected(it) }
                                ?: false)
                        ) {
                            method_6092(class_1293(class_1294.field_5911, 40, 0))
                        }
                    }
                    // Without a target it hovers: at y 70 over a surface at 62 the gap of 8
                    // exceeds 6 and it sinks 0.25. Otherwise it rises 0.25 whenever the block
                    // below is neither air nor replaceable.
                    if (method_5968() == null) {
                        val surface = UtilsDesert.getLocalSurface(method_37908() as class_5423, method_24515(), false)
                        if (method_23318() - surface.method_10264() > 6.0 && surface.method_10264() > world.method_31607()) {
                            method_5784(class_1313.field_6308, class_243(0.0, -0.25, 0.0))
                        } else {
                            val below = method_24515().method_10074()
                            if (!world.isAirOrReplace(below)) {
                                method_5784(class_1313.field_6308, class_243(0.0, 0.25, 0.0))
                            }
                        }
                    }
                    // Lazy, so the damage source is built only when the aura box holds at least
                    // one entity.
                    val src by lazyLocal { method_48923().method_48812(this) }
                    // Every 5 ticks, hits nearby living entities except rifts, ENTITY_EXPLOSIVE
                    // types and class_1657 with method_7337, and applies field_5916 for 7 seconds
                    // plus field_5911.
                    world.method_8390(
                        class_1309::class.java,
                        class_238.method_30048(method_19538(), 2.0, 1.5, 2.0)
                    ) {
                        it !is SentientRiftEntity && !it.method_5864().method_20210(ModTags.Entities.ENTITY_EXPLOSIVE) &&
                                (it !is class_1657 || !it.method_7337())
                    }
                        .forEach { nearE ->
                            nearE.method_5643(src, UtilsDesert.applyDamageMultiplication(3.25f))
                            nearE.method_6092(
                                class_1293(
                                    class_1294.field_5916, 7.secondsToTicks(), 0
                                )
                            )
                            nearE.method_6092(
                                class_1293(
                                    class_1294.field_5911,
                                    if (UtilsDesert.isInfected(nearE)) 4.secondsToTicks() else WEAKNESS_NON_INFECTED_T.get(world),
                                    0
                                )
                            )
                        }
                }

                // Every attackDelay ticks, the nearest prey within the 64 box is added straight to
                // targets, without tryAddTarget's distance or rift checks.
                if (this.field_6012 % attackDelay.value == 0) {
                    val pred = class_4051.method_36625()
                    pred.method_18420 { basePreyPredicate(it!!) }
                    val entity = world.method_21726(
                        class_1309::class.java, pred, this, method_23317(), method_23318(), method_23321(),
                        NamelessAltarRitual.boxOf(method_24515(), 64.0)
                    )
                    if (entity != null) {
                        targets.add(entity)
                    }
                }

                // Within a horizontal squared distance of 81 (9 units) of the target, it nudges
                // 0.1 up or down every tick toward the level of method_23318 plus method_23320.
                if (this.method_5968() != null) {
                    val pos = this.method_19538().method_38499(class_2350.class_2351.field_11052, 0.0)
                    val targetPos = this.method_5968()!!.method_19538().method_38499(class_2350.class_2351.field_11052, 0.0)
                    if (pos.method_1025(targetPos) < 81.0) {
                        if (this.method_5968()!!.method_23318() + this.method_5968()!!.method_23320() > this.method_23318()) {
                            method_5784(class_1313.field_6308, class_243(0.0, 0.1, 0.0))
                        } else {
                            method_5784(class_1313.field_6308, class_243(0.0, -0.1, 0.0))
                        }
                    }
                }
                // Speed = BASE * (1 + 3 * |x*y*z| of the unit velocity). A diagonal with each part
                // about 0.577 gives about 0.192, so the factor is about 1.58 and the speed about
                // 0.95. Motion along one axis keeps 0.6; the 0.2 clamp is above any reachable
                // product.
                if (this.field_6012 % 2 == 0) {
                    val v = method_18798().method_1029()
                    val align = abs(v.field_1352) * abs(v.field_1351) * abs(v.field_1350)
                    val modif = (align.coerceIn(0.0..0.2) * 3.0) + 1.0
                    method_6127().method_26842(class_5134.field_23719)!!.method_6192(
                        BASE_MOVEMENT_SPEED * modif)
                }
            }
        }
    }

    override fun method_5966() {
        // Plays the sound on about a third of calls, at pitch 0.7.
        if (field_5974.method_43057() < 0.33) {
            method_5783(class_3417.field_23790.comp_349(), 1.0f, 0.7f)
        }
    }

    override fun method_6110(): Int = 25
    override fun method_6002(): class_3414? = class_3417.field_14669

    /**
     * Calls method_5975, then plays field_14956 with 0.15f and 2.0f.
     */
    override fun method_6013(source: class_1282) {
        method_5975()

        method_5783(class_3417.field_14956, 0.15f, 2.0f)
    }

    override fun method_48565(posDelta: Float) {
        val f = if (method_18376() == class_4050.field_18076) min((posDelta * 0.5f).toDouble(), 1.0).toFloat() else 0.0f
        field_42108.method_48568(0.05f, 0.02f)
    }
}
