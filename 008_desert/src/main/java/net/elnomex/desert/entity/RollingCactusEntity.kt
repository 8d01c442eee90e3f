/*
 * Defines a hostile rolling cactus mob whose stats and hitbox follow a synced size value, and
 * which can also exist as a short-lived rolling projectile. Changing size through the property
 * rewrites health, attack and speed, and the client reruns the same refresh when the tracked size
 * arrives. Each server tick handles contact damage plus either a 31-tick cycle of calm, anger and
 * healing checks for the mob, or the rolling, block-breaking and self-removal of a projectile. A
 * mob that dies spawns a projectile copy of the same size through spawnProjectile, and bare-handed
 * melee hits hurt the attacker back.
 */
package net.elnomex.desert.entity

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.random.Random
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn
import net.minecraft.class_1266
import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1296
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1313
import net.minecraft.class_1314
import net.minecraft.class_1315
import net.minecraft.class_1347
import net.minecraft.class_1366
import net.minecraft.class_1376
import net.minecraft.class_1379
import net.minecraft.class_1393
import net.minecraft.class_1399
import net.minecraft.class_1400
import net.minecraft.class_1569
import net.minecraft.class_1588
import net.minecraft.class_1657
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2382
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2680
import net.minecraft.class_2940
import net.minecraft.class_2943
import net.minecraft.class_2945
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3486
import net.minecraft.class_3730
import net.minecraft.class_4048
import net.minecraft.class_4050
import net.minecraft.class_4051
import net.minecraft.class_5132
import net.minecraft.class_5134
import net.minecraft.class_5425
import net.minecraft.class_6025
import net.minecraft.class_7923
import net.minecraft.class_8111
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.isCommandOrVoid
import net.elnomex.desert.libs.libnz.ModUtils
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isIndirect
import net.elnomex.desert.libs.libnz.ext.isSkyVisibleOrSkylight
import net.elnomex.desert.libs.libnz.ext.isUndead
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.libs.libnz.ext.startTracking
import net.elnomex.desert.libs.libnz.ext.tryGetBool
import net.elnomex.desert.libs.libnz.ext.tryGetEntity
import net.elnomex.desert.libs.libnz.ext.tryGetFloat
import net.elnomex.desert.libs.libnz.ext.tryGetInt
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.SightUtils
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.unwrapEntry

/**
 * One class serves both roles: isProjectile switches the tick logic, collision filters, armor and
 * accepted effects, and is set after creation, when the goals have already been built.
 */
class RollingCactusEntity(entityType: class_1299<out class_1314>, world: class_1937) :
    class_1314(entityType, world), class_1569 {

    /**
     * Setting an equal value does nothing; any change writes the tracked entry and recomputes
     * attributes and dimensions, and the client repeats the refresh in method_48850.
     */
    var size: Float
        get() = method_5841().method_12789(SIZE)
        set(value) {
            if (value != size) {
                method_5841().method_12778(SIZE, value)
                refreshSizeAttrs()
            }
        }

    /**
     * Turning this on clears every goal and target goal, so a projectile has no AI; turning it off
     * does not restore them.
     */
    var isProjectile: Boolean
        get() = method_5841().method_12789(IS_PROJECTILE)
        set(value) {
            if (value != isProjectile) {
                method_5841().method_12778(IS_PROJECTILE, value)

                if (value) {
                    field_6201.method_35113 { true }
                    field_6185.method_35113 { true }
                }
            }
        }

    /**
     * Int.MAX_VALUE means the projectile's reference height is not set yet; mov fills it on first
     * use, and NBT stores it only once set.
     */
    private var projStartY = Int.MAX_VALUE
    /**
     * Starts at a random 0..29, so cacti created together run their periodic checks on different
     * ticks.
     */
    private var counter = Random.nextInt(30)

    private var posH = ModUtils.PositionHistory()
    private var onGroundTracker = ModUtils.ChangeTracker(false)

    /**
     * Once true, nothing here clears it; it is saved to NBT and makes isEnraged false.
     */
    var isCalm = false

    /**
     * Optional keys are written only when they hold data, and the owner UUID only on the server
     * side.
     */
    override fun method_5647(nbt: class_2487): class_2487 {
        val ret = super.method_5647(nbt)
        nbt.method_10548("size", size)
        nbt.method_10556("is_projectile", isProjectile)
        if (projStartY != Int.MAX_VALUE) {
            nbt.method_10569("proj_start_y", projStartY)
        }
        if (isCalm) {
            nbt.method_10556("is_calm", isCalm)
        }
        owner?.let { if (method_37908() is class_3218) nbt.method_25927("owner", it.method_5667()) }
        return ret
    }

    /**
     * Each key is applied only if present, so missing keys keep current values; size goes through
     * its setter, which refreshes attributes.
     */
    override fun method_5651(nbt: class_2487) {
        super.method_5651(nbt)
        nbt.tryGetFloat("size")?.also { size = it }
        nbt.tryGetBool("is_projectile")?.also { isProjectile = it }
        nbt.tryGetInt("proj_start_y")?.also { projStartY = it }
        nbt.tryGetBool("is_calm")?.also { isCalm = it }

        // only relevant server side anyway
        if (method_37908() is class_3218)
            // If the owner cannot be resolved, the current owner is kept rather than cleared.
            owner = nbt.tryGetEntity("owner", class_1309::class.java, method_37908() as class_3218) ?: owner
    }

    /**
     * Armor gains 3 while method_5809 is false and 2 as a projectile; with base armor 2 from
     * createAttributes, such a projectile reaches 7.
     */
    override fun method_6096() =
        super.method_6096() + (if (!method_5809()) 3 else 0) + (if (isProjectile) 2 else 0)
    override fun method_49476() = if (!this.isProjectile) super.method_49476() else 1.1f
    override fun method_27071() = super.method_27071() && !this.isProjectile

    /**
     * Needs both the field_50118 effect and no calm, so a calmed cactus never counts as enraged.
     */
    fun isEnraged() = method_6059(class_1294.field_50118) && !isCalm

    /**
     * Scales the base constants by size; e.g. size 1.5 gives max health 39 times the config
     * multiplier, attack 3.5*(3.5/3)≈4.08 before damage multiplication, and speed 0.4*1.125=0.45,
     * while size 0.5 keeps speed at 0.4 because that factor is floored at 1.
     */
    private fun refreshSizeAttrs() {
        method_23311()
        method_18382()

        // Captured before max health changes, so a cactus at full health stays full after a resize
        // and a damaged one keeps its absolute health.
        val isMaxHealth = method_6032() >= method_6063()
        method_5996(class_5134.field_23716)!!.method_6192(
            BASE_HEALTH * ConfigLoader.globalMaxHealthMultiplier() * size
        )
        if (isMaxHealth) {
            method_6033(method_6063())
        }

        method_5996(class_5134.field_23721)!!.method_6192(
            UtilsDesert.applyDamageMultiplication(BASE_ATTACK * ((size + 2.0) / 3.0))
        )
        method_5996(class_5134.field_23719)!!.method_6192(
            BASE_SPEED * (((size + 3.0) / 4.0).coerceAtLeast(1.0))
        )
    }

    /**
     * Hitbox scales uniformly with size; method_18382 in refreshSizeAttrs picks up the new value.
     */
    override fun method_55694(pose: class_4050): class_4048 = super.method_55694(pose).method_18383(size)

    /**
     * Runs where tracked data is received; reacting to SIZE keeps client dimensions and attributes
     * in line with the server.
     */
    override fun method_48850(entries: List<class_2945.class_7834<*>>) {
        super.method_48850(entries)

        if (entries.any { it.comp_1115() == SIZE.comp_2327() })
            refreshSizeAttrs()
    }

    override fun method_5693(builder: class_2945.class_9222) {
        super.method_5693(builder)

        builder.startTracking(SIZE, 1.0f)
        builder.startTracking(IS_PROJECTILE, false)
    }

    var owner: class_1309? = null
    lateinit var revengeGoal: class_1399

    /**
     * revengeGoal is assigned before the projectile check, so the lateinit field is initialized
     * even for projectiles, which register no goals.
     */
    override fun method_5959() {
        revengeGoal = class_1399(this)

        if (!isProjectile) {
            super.method_5959()

            field_6201.method_6277(0, class_1347(this))

            field_6201.method_6277(1, class_1366(this, 1.0, true))
            field_6201.method_6277(2, HealGoal(this))
            field_6201.method_6277(3, class_1379(this, 0.5))
            field_6201.method_6277(4, class_1376(this))

            field_6185.method_6277(1, revengeGoal)
            field_6185.method_6277(
                2,
                class_1400(this, class_1309::class.java, true) {
                    UtilsDesert.isInfected(it, true) ||
                            it.method_5864().method_20210(ModTags.Entities.ROLLING_CACTUS_TARGETS) ||
                            (it is class_1657 && it.method_36608() && !it.method_7337() && isEnraged())
                }
            )
        }
    }

    /**
     * Size is drawn from 0.5 to 1.6, snaps to 1.0 within 0.1 of it, and a coin flip caps it at
     * 1.0; e.g. a draw of 1.4 stays 1.4 on one flip and becomes 1.0 on the other, so sizes above
     * 1.0 occur at most half the time.
     */
    override fun method_5943(
        world: class_5425,
        difficulty: class_1266,
        spawnReason: class_3730,
        entityData: class_1315?
    ): class_1315? {
        var sz = Random.nextDouble(0.5, 1.6).toFloat()
        if (abs(sz - 1.0) < 0.1) sz = 1.0f
        if (Random.nextBoolean()) sz = sz.coerceAtMost(1.0f)
        size = sz
        return super.method_5943(world, difficulty, spawnReason, entityData)
    }

    override fun method_5773() {
        super.method_5773()

        if (method_37908().method_8608()) {
            setupAnimationStates()
            // On the client a mob emits stepping particles only while its squared speed exceeds
            // 0.01, and then on about a third of ticks; a projectile emits them every tick.
            if (!isProjectile && (method_18798().method_1027() <= 0.01 || (!isProjectile && field_5974.method_43057() >= 0.33f)))
                return

            val steppingBlockState = method_25936()
            // No particles when the block stepped on has an empty collision shape.
            if (!steppingBlockState.method_26220(method_37908(), method_23312()).method_1110())
                method_37908().method_8406(
                    class_2388(class_2398.field_11217, steppingBlockState),
                    method_23317(),
                    method_23318(),
                    method_23321(),
                    0.0,
                    0.3,
                    0.0
                )

        } else {
            val world = method_37908() as class_3218

            // This single counter drives both the contact-damage interval and the 31-tick
            // maintenance cycle.
            counter += 1

            MobAIUtils.targetWeaklingsNearDeathTick(this, {
                UtilsDesert.isInfected(it, true) || it.method_5864().method_20210(ModTags.Entities.ROLLING_CACTUS_TARGETS)
            }, false)

            // Projectiles hit for 3 and mobs for 1 before the global damage multiplier; class_1588
            // victims take 1 extra.
            val contactDmg = UtilsDesert.applyDamageMultiplication(if (isProjectile) 3.0f else 1.0f)

            // Every 10 ticks, a cactus larger than 1.1 calls method_5848 if method_49107 gives a
            // living entity, and sets field_5951 to 30 seconds of ticks.
            if (field_6012 % 10 == 0 && size > 1.1f) {
                val entity = method_49107()
                if (entity != null && entity.method_5805()) {
                    method_5848()
                    field_5951 = 30.secondsToTicks()
                }
            }

            // Rolling motion of a projectile, slowing down once it climbs above its starting height
            val mov by lazy {
                // Because mov is lazy, the reference height is fixed on the first tick that needs
                // the motion; an owned projectile's reference starts 10 blocks above its spawn Y.
                if (projStartY == Int.MAX_VALUE)
                    projStartY = method_24515().method_10264() + if (owner != null) { 10 } else { 0 }

                var speed = 0.25

                // The factor is clamped to 0..1: full speed at or below projStartY, half at 5
                // blocks above it, none at 10 above; e.g. an owned projectile spawned at Y 64 has
                // projStartY 74 and stalls near Y 84, apart from the owner bonus below.
                speed *= ((projStartY - method_24515().method_10264()) / 10.0 + 1.0).coerceIn(0.0..1.0)

                if (owner != null)
                    speed += 0.10f

                // Motion follows the facing vector with Y forced to -0.10, so the projectile
                // always moves downward unless blocked.
                method_5720().method_1021(speed).method_38499(class_2350.class_2351.field_11052, -0.10)
            }

            // Counter is raised before this check and reset after passing 30, so a mob checks
            // contact at 8, 16 and 24, three times per 31-tick cycle; projectiles check every
            // tick.
            if (isProjectile || counter % 8 == 0) {
                for (collides in world.method_8390(
                    class_1309::class.java,
                    this.method_5829().method_1014(0.35),
                ) {
                    // A projectile hits anything but other cacti and its owner; a mob spares its
                    // own type, the three listed mod entities, class_1296 entities, and
                    // explosive-tagged and undead entities.
                    if (isProjectile)
                        it.method_5864() != method_5864() && it != owner
                    else
                        it.method_5864() != method_5864() &&
                                it.method_5864() != Desert.Entities.NAMELESS_CONSTRUCT &&
                                it.method_5864() != Desert.Entities.SENTIENT_RIFT &&
                                it.method_5864() != Desert.Entities.SCORPION &&
                                it !is class_1296 &&
                                !it.method_5864().method_20210(ModTags.Entities.ENTITY_EXPLOSIVE) &&
                                !it.isUndead()
                }
                ) {
                    // Projectile damage is credited to the owner when there is one, otherwise it
                    // uses the source from method_48826; mob contact counts as a mob attack by
                    // this cactus.
                    collides.method_5643(
                        if (isProjectile)
                            (if (owner != null) ModUtils.directAttackSource(owner!!) else method_48923().method_48826())
                        else
                            method_48923().method_48812(this),
                        contactDmg + if (collides is class_1588) 1 else 0
                    )

                    if (isProjectile) {
                        // Pushes the victim along with the projectile, 10% farther than the
                        // projectile's own step.
                        collides.method_5784(class_1313.field_6308, mov.method_1021(1.1))
                    }
                }
            }

            if (!isProjectile) {
                if (counter > 30) {
                    counter = 0

                    // Any marker entity within 64 blocks holding an enchanted sand rose calms the
                    // cactus permanently.
                    if (!isCalm) {
                        world.method_8390(
                            BlockMarkerEntity::class.java, UtilsDesert.boxOf(this.method_24515(), 64.0)
                        ) {
                            it.state?.method_27852(ModBlocks.ENCHANTED_SAND_ROSE) ?: false
                        }.also {
                            if (it.any()) isCalm = true
                        }
                    }

                    // Searches only when not already targeting a player; the first player without
                    // field_5909 who holds a stack in the angers tag becomes the target, and the
                    // loop stops there.
                    if (this.method_5968() !is class_1657)
                        world.method_18464(
                            class_4051.method_36625(),
                            this,
                            UtilsDesert.boxOf(this.method_24515(), 32.0)
                        ).also {
                            for (player in it) {
                                if (!player.method_6059(class_1294.field_5909)) {
                                    if (player.method_5877().any { stack -> stack.method_31573(ModTags.Items.ROLLING_CACTUS_ANGERS) }) {
                                        this.method_5980(player)
                                        UtilsDesert.spawnParticles(
                                            world,
                                            class_2398.field_11231,
                                            this.method_19538().method_1031(0.0, 0.5, 0.0),
                                            8,
                                            this.size * 0.8,
                                            1.0
                                        )
                                        break
                                    }
                                }
                            }
                        }

                    // Healing is skipped while field_5899 or field_5920 is active; in water
                    // (method_5799) with sky visible two blocks above on a clear day it gets 11
                    // seconds of field_5924, otherwise method_5721 gives a 20% chance of 3 seconds
                    // per cycle.
                    if (!(method_6059(class_1294.field_5899) ||
                                method_6059(class_1294.field_5920))
                    ) {
                        var applied = false

                        if (this.method_5799()) {
                            val pos = this.method_24515().method_10086(2)
                            if (world.isSkyVisibleOrSkylight(pos) && world.method_8530() && !world.method_8419()) {
                                this.method_6092(
                                    class_1293(
                                        class_1294.field_5924,
                                        11.secondsToTicks(),
                                        0
                                    )
                                )
                                // Stops the second, weaker check from also running in the same
                                // cycle.
                                applied = true
                            }
                        }

                        if (!applied && this.method_5721()) {
                            val pos = this.method_24515().method_10086(2)
                            if (world.isSkyVisibleOrSkylight(pos) && world.method_8530() && Random.nextFloat() < 0.20f) {
                                this.method_6092(
                                    class_1293(
                                        class_1294.field_5924,
                                        3.secondsToTicks(),
                                        0
                                    )
                                )
                            }
                        }
                    }

                    // Enraged cacti show one particle per cycle.
                    if (isEnraged()) {
                        UtilsDesert.spawnParticles(
                            world,
                            class_2398.field_11231,
                            method_19538(),
                            1,
                            this.size * 0.8,
                            0.50
                        )
                    }
                }
            } else {
                // A projectile moves itself every tick with the same vector used to push its
                // victims.
                this.method_5784(class_1313.field_6308, mov)

                // The projectile ends when posH reports less than 0.15 of movement, after 30
                // seconds of age, or on method_29504, with a sound and two particle bursts before
                // removal.
                if (!posH.hasMovedAtLeast(0.15, method_19538()) || field_6012 > 30.secondsToTicks() || method_29504()) {
                    method_5783(class_3417.field_14983, 1.0f, 1.0f)

                    UtilsDesert.spawnParticles(
                        world,
                        class_2388(class_2398.field_11217, class_2246.field_10029.method_9564()),
                        method_19538(),
                        24,
                        0.6, 1.0
                    )

                    UtilsDesert.spawnParticles(
                        world,
                        class_2398.field_11203,
                        method_19538(),
                        6,
                        0.6, 0.025
                    )

                    method_31472()
                }

                // The sound plays only on the tick the projectile goes from airborne to grounded.
                onGroundTracker.onUpdate(method_24828()) { _, onGround ->
                    if (onGround) {
                        UtilsDesert.playSound(world, method_19538(), class_3417.field_14628, class_3419.field_15254)
                    }
                }

                val state = world.method_8320(method_24515())
                // Blocks at the projectile's position that match SANDBLASTER_REMOVE are broken
                // with drops as it rolls through.
                if (UtilsDesert.isInfectable(state, ModTags.SANDBLASTER_REMOVE)) {
                    world.method_22352(method_24515(), true)
                }

                // Recorded after the stall check, so this tick's position only affects later
                // checks.
                posH.update(this.method_19538())
            }
        }
    }

    /**
     * Projectiles refuse field_5899, field_5909, field_5911 and any effect in the scorpion tail
     * cures tag; mobs accept effects as usual.
     */
    override fun method_6049(effect: class_1293): Boolean {
        if (isProjectile) {
            if (effect.method_5579() == class_1294.field_5899 ||
                effect.method_5579() == class_1294.field_5909 ||
                effect.method_5579() == class_1294.field_5911 ||
                SightUtils.inTag(
                    class_7923.field_41174,
                    unwrapEntry(effect.method_5579()),
                    ModTags.SCORPION_TAIL_CURES
                )
            ) {
                return false
            }
        }

        return super.method_6049(effect)
    }

    /**
     * Damage of either type is ignored entirely, both in method_5643 and in method_48922.
     */
    fun immuneTo(damageSource: class_1282) =
        damageSource.method_49708(class_8111.field_42330) || damageSource.method_49708(class_8111.field_42344)

    override fun method_5643(source: class_1282, amount: Float): Boolean {
        if (immuneTo(source)) return false

        // The attacker is resolved through SightUtils, and the same helper corrects the source
        // after a successful hit.
        val attacker = SightUtils.getAttackerHandleBuggyDamageSource(this, source)
        // Counts as bare-handed melee when there is a direct attacker, the source is not
        // field_42330, and none of the attacker's method_5877 stacks pass method_7963.
        val meleeNoTool = attacker != null &&
            !source.isIndirect() &&
            !source.method_49708(class_8111.field_42330) &&
            attacker.method_5877().none { it.method_7963() }
        // Bare-handed melee from non-players on a cactus with method_5809 false, or field_42345
        // damage, is cut to 75%; e.g. 8 becomes 6.
        val amountM =
            if (
                (meleeNoTool && !method_5809() && attacker !is class_1657) ||
                source.method_49708(class_8111.field_42345)
            ) {
                amount * 0.75f
            } else {
                amount
            }

        val ret = super.method_5643(source, amountM)

        if (ret && method_37908() is class_3218) {
            SightUtils.correctAttackerIfDamageSourceBuggy(this, source, attacker)

            // Landed bare-handed melee hurts the attacker, computed from the unreduced amount:
            // class_6025 attackers take 1.5, others 3 plus (amount-2)/1.6 clamped to 0..5; e.g.
            // amount 6 gives 5.5, and 13.75 if the hit left the cactus at zero health.
            if (meleeNoTool) {
                attacker.method_5643(
                    this.method_48923().method_48812(this),
                    ((
                        if (attacker is class_6025) {
                            1.50f
                        } else {
                            3.00f + ((amount - 2.0f) / 1.6f).coerceIn(0.0f, 5.0f)
                        }
                    ) * if (method_6032() <= 0.000001f) 2.5f else 1.0f)
                )
            }

            MobAIUtils.targetWeaklingsNearDeathTick(this, {
                UtilsDesert.isInfected(it, true) || it.method_5864().method_20210(ModTags.Entities.ROLLING_CACTUS_TARGETS)
            }, true)

            UtilsDesert.debugEntityDamage(this, source, amount)
        }

        return ret
    }

    override fun method_48922(damageSource: class_1282) {
        if (immuneTo(damageSource)) return

        super.method_48922(damageSource)
    }

    /**
     * A dying mob leaves a projectile copy unless death came from a command or the void, the
     * source is field_44869, or neither a damage position nor an attacker position is known.
     */
    override fun method_6078(damageSource: class_1282) {
        super.method_6078(damageSource)
        val world = method_37908()
        if (world is class_3218 && !damageSource.isCommandOrVoid()) {
            val damagePosition = damageSource.method_5510() ?: run {
                val attackerHandleBuggyDamageSource = SightUtils.getAttackerHandleBuggyDamageSource(this, damageSource)
                attackerHandleBuggyDamageSource?.method_19538()
            }

            if (!isProjectile && damagePosition != null && !damageSource.method_49708(class_8111.field_44869)) {
                // Yaw comes from horizontal velocity as atan2(z, x) in degrees minus 90, so motion
                // along +Z (x 0, z 1) gives 90-90 = 0.
                spawnProjectile(
                    world,
                    this.method_24515(),
                    (atan2(method_18798().field_1350, method_18798().field_1352) * 180.0 / PI).toFloat() - 90.0f,
                    base = this
                )

                // The dead body is hidden with method_5648(true), its field_6213 is set to 10, and
                // it gets a short field_5907 effect.
                this.method_5648(true)
                this.field_6213 = 10
                this.method_6092(
                    class_1293(
                        class_1294.field_5907,
                        2.secondsToTicks(),
                        3,
                        false,
                        false
                    )
                )
            }
        }
    }

    fun setupAnimationStates() {}

    /**
     * Replaces the default hurt sound with two layered sounds, after calling method_5975.
     */
    override fun method_6013(damageSource: class_1282) {
        method_5975()
        method_5783(class_3417.field_14940, 0.35f, 1.0f)
        method_5783(class_3417.field_14983, 1.35f, 0.8f)
    }

    companion object {
        /**
         * Synced values; method_5693 sets SIZE to 1.0 and IS_PROJECTILE to false by default.
         */
        val SIZE: class_2940<Float> =
            class_2945.method_12791(RollingCactusEntity::class.java, class_2943.field_13320)
        val IS_PROJECTILE: class_2940<Boolean> =
            class_2945.method_12791(RollingCactusEntity::class.java, class_2943.field_13323)

        const val BASE_ATTACK = 3.5
        const val BASE_HEALTH = 26.0
        const val BASE_SPEED = 0.4
        /**
         * Base cap on cacti around a spawn point, adjusted in trySpawn.
         */
        private const val MAX_BASE = 4

        /**
         * These values match size 1.0; refreshSizeAttrs rescales the same constants when size
         * changes.
         */
        fun createAttributes(): class_5132.class_5133 = class_1314.method_26828()
            .method_26868(class_5134.field_23716, BASE_HEALTH * ConfigLoader.globalMaxHealthMultiplier())
            .method_26868(class_5134.field_23719, BASE_SPEED)
            .method_26868(class_5134.field_23721, UtilsDesert.applyDamageMultiplication(BASE_ATTACK))
            .method_26868(class_5134.field_23724, 2.0)

        /**
         * Only players passing method_36608 and not method_7337 count; each living cactus within
         * 64 blocks whose method_6065 is not a player gets this player through method_6015.
         */
        fun onPlayerBreaksCactus(playerEntity: class_1657, state: class_2680) {
            val world = playerEntity.method_37908()
            if (world is class_3218 && playerEntity.method_36608() && !playerEntity.method_7337()) {
                for (e in world.method_8390(
                    RollingCactusEntity::class.java,
                    UtilsDesert.boxOf(playerEntity.method_24515(), 64.0)
                ) { it.method_36608() && !it.method_29504() }) {
                    if (e.method_6065() !is class_1657) {
                        e.method_6015(playerEntity)
                        UtilsDesert.spawnParticles(
                            world,
                            class_2398.field_11231,
                            e.method_19538(),
                            8,
                            e.size * 0.8,
                            1.0
                        )
                    }
                }
            }
        }

        /**
         * The cap starts at 4, halves to 2 in lush desert biomes, and gains 2 at most once when
         * sand remains sit on a MORE_ROLLING_CACTI block; e.g. plain desert near remains allows 6.
         */
        fun trySpawn(world: class_3218, orig: class_2338): RollingCactusEntity? {
            var max = MAX_BASE
            if (world.method_23753(orig).method_40220(ModTags.Biomes.DESERT_LUSH)) {
                max /= 2
            }

            // More cacti may spawn near sand remains lying on suitable ground
            for (i in arrayOf(2, 4, 6, 8, 12, 14)) {
                // Radii are tried smallest first and the loop breaks on the first hit, so the
                // bonus never stacks.
                if (UtilsDesert.hasBlockAroundSurface(world, orig, i, { state, pos ->
                        if (state.method_27852(ModBlocks.SAND_REMAINS.block)) {
                            world.method_8320(pos.method_10074()).method_26164(ModTags.Blocks.MORE_ROLLING_CACTI)
                        } else {
                            false
                        }
                    })
                ) {
                    max += 2
                    break
                }
            }

            val ePos = UtilsDesert.randSpawnLocationForMob(
                world,
                orig,
                RollingCactusEntity::class.java,
                UtilsDesert.boxOf(orig, 100.0),
                maxCount = max
            )
            // Null when randSpawnLocationForMob gives no position or creation fails.
            if (ePos != null) {
                return Desert.Entities.ROLLING_CACTUS.method_47821(world, ePos, class_3730.field_16459)
            }
            return null
        }

        /**
         * The order matters: isProjectile first clears the goals built at creation, an owner
         * raises size to at least 1.0, and a base cactus overrides size entirely, so a death copy
         * keeps the dead cactus's size.
         */
        fun spawnProjectile(
            world: class_3218,
            pos: class_2338,
            yaw: Float,
            owner: class_1657? = null,
            base: RollingCactusEntity? = null
        ): RollingCactusEntity? {
            val proj = Desert.Entities.ROLLING_CACTUS.method_47821(world, pos, class_3730.field_16461)
            if (proj != null) {
                proj.isProjectile = true
                proj.method_5710(yaw, 0.0f)
                proj.owner = owner
                if (owner != null) {
                    proj.size = proj.size.coerceAtLeast(1.0f)
                }
                if (base != null) {
                    proj.size = base.size
                }
                // Each new projectile gets 3 seconds of field_5907 at amplifier 1.
                proj.method_6092(class_1293(class_1294.field_5907, 3.secondsToTicks(), 1))
            }
            return proj
        }
    }

    /**
     * Below half health in daytime, the mob walks to the first suitable fluid surface found among
     * fixed offsets and reissues the move every tick.
     */
    class HealGoal(val mob: class_1314) : class_1393(mob) {
        companion object {
            /**
             * Offsets are scaled by 1, 2, 4, 8, 16 and 26 and listed in that order, so the search
             * tries closer spots first; distinct removes repeated offsets.
             */
            val HEAL_CHECK_DIRS: List<class_2382> = (
                Dirs.HEIGHT_SQUARE +
                    Dirs.HEIGHT_SQUARE.map { it.method_35862(2) } +
                    Dirs.HEIGHT_SQUARE_AND_2_DIST.map { it.method_35862(4) } +
                    Dirs.HEIGHT_SQUARE.map { it.method_35862(8) } +
                    Dirs.HEIGHT.map { it.method_35862(16) } +
                    Dirs.HEIGHT.map { it.method_35862(26) }
                ).distinct()
        }

        var counter = ModUtils.Counter(40)

        var target: class_243? = null

        override fun method_6269() {
            // Surface lookup ignores states with a non-empty fluid, so pos lands at the top of a
            // fluid column.
            for ((pos) in Dirs.loop(HEAL_CHECK_DIRS, mob.method_24515())) {
                val pos = UtilsDesert.getLocalSurface(
                    mob.method_37908(),
                    pos,
                    true,
                    ignorePred = { state, _ -> !state.method_26227().method_15769() }
                )
                val state = mob.method_37908().method_8320(pos)

                // Only positions whose fluid is in the field_15517 tag, with air or replaceable
                // space above, qualify; the first match becomes the target.
                if (!state.method_26227().method_15767(class_3486.field_15517)) continue
                if (!mob.method_37908().isAirOrReplace(pos.method_10084())) continue

                target = pos.method_46558().also {
                    mob.method_5962().method_6239(it.field_1352, it.field_1351, it.field_1350, 1.0)
                }
                break
            }

            counter.reset()
        }

        override fun method_6268() {
            super.method_6268()
            // A null target means nothing qualified; otherwise the move order is reissued every
            // tick toward the stored position.
            if (target != null) {
                mob.method_5962().method_6239(target!!.field_1352, target!!.field_1351, target!!.field_1350, 1.0)
            }
            counter.tickUp()
        }

        override fun method_6266() = super.method_6266()

        /**
         * Starts only below 50% health, while method_8530 holds, and when method_22351 is false at
         * the mob's position.
         */
        override fun method_6264() =
            mob.method_6032() / mob.method_6063() < 0.5 &&
                mob.method_37908().method_8530() &&
                !mob.method_37908().method_22351(mob.method_24515())

        override fun method_6267(): Boolean {
            return (mob.method_6032() / mob.method_6063() > 0.8 || mob.method_5968() != null) && super.method_6267()
        }

        override fun method_6270() {
            super.method_6270()
            // Cleared so the next start searches again.
            target = null
        }
    }
}
