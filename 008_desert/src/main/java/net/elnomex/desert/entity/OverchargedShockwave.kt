/*
 * Moves a shockwave entity block by block toward a target position and then detonates, or, when
 * groundShake is set, holds still and works on entities around it. summon fills in target,
 * targetPos, owner, flame and rose. Each tick, method_5773 counts timeLeft down, picks color the
 * first time, and then either steps toward targetPos or runs the ground-shake pull. visuals and
 * detonate force-unwrap color, so they depend on method_5773 having set it first. method_5652 and
 * method_5749 save and restore most of this state, but rose is never written, so it is null after
 * a reload.
 */
package net.elnomex.desert.entity

import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1296
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1569
import net.minecraft.class_1588
import net.minecraft.class_1657
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2680
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_3730
import net.minecraft.class_6335
import net.minecraft.class_8046
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.GlazedSandBlock
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.block_entity.OverchargedSandRoseBlockEntity
import net.elnomex.desert.libs.libnz.ModUtils
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.ext.isAirReplaceOrSandSlab
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.ext.tryGetBool
import net.elnomex.desert.libs.libnz.ext.tryGetEntity
import net.elnomex.desert.libs.libnz.ext.tryGetInt
import net.elnomex.desert.libs.libnz.ext.tryGetPos
import net.elnomex.desert.libs.libnz.ext.tryGetString
import net.elnomex.desert.libs.libnz.ext.put
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.countIsAtMost
import net.elnomex.desert.libs.libnz.utils.discardDir
import net.elnomex.desert.libs.libnz.utils.states
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.utils.UtilsDesert

class OverchargedShockwave(entityType: class_1299<*>, world: class_1937) : class_6335(entityType, world), class_8046 {
    companion object {
        /**
         * Lifetime of a normal shockwave: timeLeft starts here and falls by one each tick.
         */
        val TIME_LEFT_MAX = 8.secondsToTicks()
        val TIME_LEFT_GROUND_SHAKE = 15.secondsToTicks()
        /**
         * Ground-shake phase boundary, five seconds' worth of ticks below TIME_LEFT_GROUND_SHAKE
         * (15 − 5 = 10 seconds). While timeLeft is above it, entities are pulled down and visuals
         * run.
         */
        val TIME_LEFT_GROUND_SHAKE_ACTIVE = TIME_LEFT_GROUND_SHAKE - 5.secondsToTicks()

        /**
         * Creates the entity with method_47821 and copies the arguments into it, or returns null
         * when creation yields null. targetPos is a snapshot of the target's block position at
         * this moment, not a live link.
         */
        fun summon(
            world: class_3218, pos: class_2338, target: class_1309, owner: class_1309? = null,
            flame: Boolean = false,
            rose: OverchargedSandRoseBlockEntity? = null
        ): OverchargedShockwave? {
            val shock = Desert.Entities.OVERCHARGED_SHOCKWAVE.method_47821(world, pos, class_3730.field_16459)
            if (shock != null) {
                shock.target = target
                shock.targetPos = target.method_24515()
                shock.owner = owner
                shock.flame = flame
                shock.rose = rose
                return shock
            }
            return null
        }
    }

    /**
     * Live entity that targetPos occasionally moves toward. It is resolved again from NBT only on
     * a class_3218 world.
     */
    var target: class_1309? = null
    /**
     * Point the shockwave actually walks to. While groundShake is false, movement and
     * detonation-by-proximity run only when this is non-null.
     */
    var targetPos: class_2338? = null
    var timeLeft = TIME_LEFT_MAX
    var groundShake = false
    var flame: Boolean = false
    var owner: class_1309? = null
    var rose: OverchargedSandRoseBlockEntity? = null

    /**
     * Null until the first tick fills it from nearby blocks, and it must be set before visuals or
     * detonate force-unwrap it.
     */
    var color: DesertSand.Color? = null

    /**
     * Keys missing from the NBT keep the current field values through the elvis defaults.
     * targetPos is assigned directly, so a missing key leaves it null and disables movement.
     */
    override fun method_5749(nbt: class_2487) {
        super.method_5749(nbt)
        targetPos = nbt.tryGetPos("target_pos")
        timeLeft = nbt.tryGetInt("time_left") ?: timeLeft
        groundShake = nbt.tryGetBool("ground_shake") ?: groundShake
        flame = nbt.tryGetBool("flame") ?: flame
        // Entity references are resolved only when method_37908 returns a class_3218; otherwise
        // target and owner stay as they were.
        method_37908().let { if (it is class_3218) {
            target = nbt.tryGetEntity("target", class_1309::class.java, it)
            owner = nbt.tryGetEntity("owner", class_1309::class.java, it)
        }}

        // A missing or unrecognised colour string leaves color unchanged, so method_5773 can still
        // pick one.
        color = DesertSand.Color.fromString(nbt.tryGetString("color")) ?: color
    }

    /**
     * Writes the same keys method_5749 reads and skips null fields. rose is not saved.
     */
    override fun method_5652(nbt: class_2487) {
        super.method_5652(nbt)
        targetPos?.let { nbt.put("target_pos", it) }
        target?.let { nbt.put("target", it) }
        owner?.let { nbt.put("owner", it) }
        nbt.method_10569("time_left", timeLeft)
        nbt.method_10556("ground_shake", groundShake)
        nbt.method_10556("flame", flame)
        color?.let { nbt.method_10582("color", it.method_15434()) }
    }

    /**
     * Runs only on a class_3218 world. Sound, sand and the low cloud play on every call; sparks,
     * the rising cloud and flame particles play only while groundShake is false. The low cloud
     * count is 17, or 27 in ground-shake mode.
     */
    private fun visuals() {
        val world = method_37908()

        if (world is class_3218) {
            val sandColor = color!!
            val cloudColor = sandColor.getCloudColor()
            val center = method_24515().method_46558()

            UtilsDesert.playSound(
                world, center, class_3417.field_15074, class_3419.field_15251,
                1.5f, 0.1f
            )

            if (!groundShake) {
                UtilsDesert.spawnParticles(
                    world, Desert.ModParticles.ELECTRIC_SPARK,
                    method_24515().method_10084().method_46558(), 2, 1.5, 0.5, smooth = true
                )

                UtilsDesert.spawnParticles(
                    world, CloudSandy.ParticleEffectVel(
                        Desert.ModParticles.CLOUD_SANDY,
                        class_243(0.0, 0.1, 0.0), 3, cloudColor
                    ), method_24515().method_46558(), 9, 3.0, 1.0, speed = 1.0, smooth = true
                )

                if (flame) UtilsDesert.spawnParticles(
                    world, class_2398.field_11239,
                    method_24515().method_46558(), 6, 3.0, 1.0, speed = 1.0, smooth = true
                )
            }

            // sand
            UtilsDesert.spawnParticles(
                world, class_2388(
                    class_2398.field_11217,
                    UtilsDesert.Color.colorSandMap[sandColor]!!
                ),
                method_24515().method_10084().method_46558(), 6, 2.0, 0.5, speed = 1.5, smooth = true
            )

            // cloud
            val morep = if (groundShake) 10 else 0
            UtilsDesert.spawnParticles(
                world, CloudSandy.ParticleEffectVel(
                    Desert.ModParticles.CLOUD_SANDY,
                    class_243(0.0, 0.01, 0.0), color = cloudColor
                ), method_24515().method_46558(), 17 + morep, 3.0, 1.0, speed = 1.0, smooth = true
            )
        }
    }

    /**
     * All effects run only on a class_3218 world, but method_5768 at the end runs either way. With
     * an owner, the damage source comes from ModUtils and the box half-size is 10 (height 12.5).
     * Without one, method_48923 supplies the source and the size is 6 (height 7.5).
     */
    private fun detonate() {
        val world = method_37908()

        if (world is class_3218) {
            val dSource = if (owner != null) ModUtils.directAttackSource(owner!!) else method_48923().method_48830()
            val boxSz = if (owner != null) 10.0 else 6.0

            // Records whether any class_1657 was inside the damage box. A true value later blocks
            // the flame block placement.
            var hasPlayers = false
            // entity damage
            world.method_8390(class_1309::class.java,
                UtilsDesert.boxOf(method_24515(), boxSz, boxSz * 1.25),
                {e -> e.method_36608()}
            ).forEach { e ->
                hasPlayers = hasPlayers || e is class_1657
                if (e.method_5864().method_20210(ModTags.Entities.NEEDS_FIRE_TO_KILL) || flame) {
                    // coerceAtLeast only raises the value to 30 seconds, so a longer existing
                    // value is kept.
                    e.method_20803(e.method_20802().coerceAtLeast(30.secondsToTicks()))
                }

                // With an owner, allies of the owner get 0 and everyone else gets 9. An owner that
                // is not a class_1657 casts to null for the ally test. Without an owner, 9 applies
                // only if rose exists, its NATURAL property is false and e is a class_1569. A null
                // rose or a missing property gives 4.5.
                val dmg = if (owner != null) {
                    if (UtilsDesert.isAlly(owner as? class_1657, e)) {
                        0f
                    } else {
                        9f
                    }
                } else {
                    if (rose?.method_11010()?.getOrNull(OverchargedSandRoseBlock.NATURAL) == false && e is class_1569) 9f else 4.5f
                }

                e.method_5643(dSource, UtilsDesert.applyDamageMultiplication(dmg))
                // Status effects are skipped only for a class_1657 whose method_7337 is true.
                // Every entity in the box, including allies at 0 damage, still gets the
                // method_5643 call and the push.
                if (e !is class_1657 || !e.method_7337()) {
                    e.method_6092(class_1293(class_1294.field_5919, 2.secondsToTicks()))
                    // Duration is 35 seconds for a class_1588 and 20 seconds for everything else.
                    e.method_6092(class_1293(class_1294.field_5911, (if (e is class_1588) 35 else 20).secondsToTicks()))
                    e.method_6092(class_1293(class_1294.field_5901, 30.secondsToTicks()))
                }
                // Vertical velocity of 2.0, scaled to 1.5 for class_1657. field_6037 is set right
                // after the push.
                e.method_5762(0.0, 2.0 * (if (e is class_1657) 0.75 else 1.0), 0.0)
                e.field_6037 = true
            }

            // ground hit
            world.method_8390(class_1309::class.java,
                UtilsDesert.boxOf(method_24515(), boxSz, boxSz * 3.2),
                {e -> e.method_36608()}
            ).forEach { e ->
                if (e is class_1657 && e.method_7337()) return@forEach
                // This taller box (3.2× the half-size) also holds every entity from the damage
                // box, so those entities receive these shorter effects after the longer ones
                // above.
                e.method_6092(class_1293(class_1294.field_5919, 2.secondsToTicks()))
                e.method_6092(class_1293(class_1294.field_5911, 3.secondsToTicks()))
            }

            // Block breaking happens only when the rose's NATURAL property is true. It scans an
            // 11×3×11 volume (363 positions) around the entity.
            if (rose?.method_11010()?.getOrNull(OverchargedSandRoseBlock.NATURAL) == true) {
                class_2338.method_10097(
                    method_24515().method_10069(5, 1, 5),
                    method_24515().method_10069(-5, -1, -5)
                ).forEach { pos ->
                    var state = world.method_8320(pos)
                    // From each breakable start, a copy of the position climbs upward, breaking
                    // blocks while canBreakAt still holds. left starts at 11 and is decremented
                    // after each break, so the 11th break leaves it at 0 and stops the climb. The
                    // column is therefore at most 11 blocks tall.
                    if (canBreakAt(world, pos, state)) {
                        var pos = pos.method_10062()
                        var left = 11
                        while (true) {
                            if (canBreakAt(world, pos, state)) {
                                world.method_22352(pos, true)
                                pos = pos.method_10084()
                                state = world.method_8320(pos)
                                if (--left > 0) continue
                            }
                            break
                        }

                        // Around the position where the climb stopped, each neighbour that
                        // GlazedSandBlock.canBreak accepts is broken too.
                        Dirs.loopState(Dirs.HEIGHT_SQUARE, pos, world).discardDir().forEach { (pos, state) ->
                            if (GlazedSandBlock.canBreak(state)) {
                                world.method_22352(pos, true)
                            }
                        }
                    }
                }
            }

            // Runs only with flame set and no class_1657 hit, across the 3×3×3 block around the
            // entity. It places at positions that pass method_22347 and sit on a full cube. Each
            // placement sets the block directly and also calls BlockBreaker.place.
            if (!hasPlayers && flame) {
                class_2338.method_10097(
                    method_24515().method_10069(1, 1, 1),
                    method_24515().method_10069(-1, -1, -1)
                ).forEach { pos ->
                    if (world.method_22347(pos) && world.isFullCube(pos.method_10074())) {
                        world.method_8501(pos, class_2246.field_10036.method_9564())
                        BlockBreaker.place(world, pos, class_2246.field_10036.method_9564(), class_2246.field_10124.method_9564(), true, false)
                    }
                }
            }

            UtilsDesert.spawnParticles(world, CloudSandy.ParticleEffectVel(Desert.ModParticles.CLOUD_SANDY,
                class_243(0.0, 0.1, 0.0), color = color!!.getCloudColor()
            ), method_24515().method_10084().method_46558(), 80, 3.0, 0.5, smooth = true)
            UtilsDesert.spawnParticles(world, CloudSandy.ParticleEffectVel(Desert.ModParticles.CLOUD_SANDY,
                class_243(0.0, 0.35, 0.0), 3, color!!.getCloudColor()
            ), method_24515().method_10084().method_46558(), 80, 3.0, 1.0, smooth = true)

            UtilsDesert.spawnParticles(world, Desert.ModParticles.ELECTRIC_SPARK,
                method_24515().method_10084().method_46558(), 40, 3.0, 0.5, smooth = true)

            UtilsDesert.spawnParticles(world, class_2398.field_11221,
                method_24515().method_46558(), 4, 3.0, 0.5, smooth = true)

            val sound =
               class_3417.field_15152
            UtilsDesert.playSound(
                world, method_24515().method_46558(), sound, class_3419.field_15251,
                1.5f, 0.5f
            )
        }
        // Called whether or not the world is a class_3218, so detonate always ends the entity.
        method_5768()
    }

    /**
     * The order matters: timeLeft drops first, color is filled before any visuals or detonate
     * call, and expiry is checked before movement. The third argument to the outer getNearbyColor
     * is the colour found at the position returned by method_8598 for heightmap field_13203.
     */
    override fun method_5773() {
        super.method_5773()
        timeLeft--
        if (color == null) {
            color = UtilsDesert.getNearbyColor(
                method_37908(), method_24515(),
                method_37908().method_8598(class_2902.class_2903.field_13203, method_24515())
                    .let {
                        UtilsDesert.getNearbyColor(method_37908(), it)
                    }
            )
        }

        // timeLeft passes below 0 on tick TIME_LEFT_MAX + 1. A ground-shaking entity then just
        // ends without detonating.
        if (timeLeft < 0) {
            if (!groundShake) detonate() else method_5768()
            return
        }


        if (!groundShake) {
            if (targetPos != null) {
                // Each tick there is a 21.5% chance against a class_1657 target, or 33% otherwise,
                // to shift targetPos one block toward the target's current position. An aim point
                // can therefore trail a moving target.
                val chance = if (target is class_1657) 0.215f else 0.33f
                val t = target
                if (field_5974.method_43057() < chance && t != null) {
                    val dir = UtilsDesert.findNextDir(targetPos!!, t.method_24515(), true)?.first
                    if (dir != null) {
                        targetPos = targetPos?.method_10093(dir)
                    }
                }

                // The force-unwrap holds because the branch requires a non-null targetPos, and the
                // only reassignment above, a safe call on a non-null value, returns non-null.
                val targetPos = targetPos!!
                // at most one step towards the target per tick
                repeat(1) {
                    val dir = UtilsDesert.findNextDir(method_24515(), targetPos, true)?.first
                    if (dir != null) {
                        visuals()
                        // Visuals play whenever a direction exists, but the step itself happens on
                        // only 55% of ticks.
                        if (field_5974.method_43057() < 0.55) {
                            method_33574(method_24515().method_10093(dir).method_46558())

                            // When the shockwave is no higher than one block above the target and
                            // a full cube sits above it, it climbs one block and skips the sinking
                            // loop.
                            if (method_24515().method_10264() <= targetPos.method_10264() + 1 && method_37908().isFullCube(method_24515().method_10084())) {
                                method_33574(method_24515().method_10084().method_46558())
                                return@repeat
                            }
                            if (!method_37908().isFullCube(method_24515())) {
                                // Sinks until its own block position is a full cube or it reaches
                                // method_31607, keeping it embedded in the ground.
                                while (!method_37908().isFullCube(method_24515()) && method_23318() > method_37908().method_31607()) {
                                    method_33574(method_24515().method_10074().method_46558())
                                }
                            }
                        }
                    }
                }

                // Heights are zeroed, so only horizontal distance counts against 2.0. timeLeft
                // equals TIME_LEFT_MAX − n after tick n, so the age check first passes on tick 21.
                if (method_24515().method_33096(0).method_19771(targetPos.method_33096(0), 2.0) && timeLeft < TIME_LEFT_MAX - 20) {
                    detonate()
                    return
                }
            }
        } else {
            // Visuals run only while timeLeft is above the active threshold. Below it, the pull
            // loop continues without particles or sound.
            if (timeLeft > TIME_LEFT_GROUND_SHAKE_ACTIVE) {
                visuals()
            }
            // pull nearby entities into the sand
            val world = method_37908()
            // The 14 by 18 box excludes class_1296 entities and allies of the owner.
            if (world is class_3218) {
                world.method_8390(class_1309::class.java,
                    UtilsDesert.boxOf(method_24515(), 14.0, 18.0),
                    {e->
                        e.method_36608() && e !is class_1296 &&
                                !UtilsDesert.isAlly(owner as? class_1657, e)
                    }
                ).forEach { e ->
                    if (world.method_8320(e.method_24515().method_10074()).method_26164(class_3481.field_33716)) {
                        // Moves an entity only when the block under it has tag field_33716 and the
                        // block above it passes isAirReplaceOrSandSlab.
                        val state = world.method_8320(e.method_24515().method_10084())
                        if (state.isAirReplaceOrSandSlab()) {
                            // The y offset is −0.5 while timeLeft is above the active threshold, 0
                            // from there down to 2, and +1.1 on the last two ticks (timeLeft 1 or
                            // 0).
                            val mov = if (timeLeft > TIME_LEFT_GROUND_SHAKE_ACTIVE) -0.5 else if (timeLeft > 1) 0.0 else 1.1
                            e.method_5859(e.method_23317(), e.method_23318() + mov, e.method_23321())
                        }
                    }

                    // Applied to every filtered entity each tick, whether or not it was moved.
                    e.method_6092(class_1293(class_1294.field_5909, 60.secondsToTicks()))
                }
            }
        }
    }

    override fun method_24921(): class_1297? {
        return owner
    }

    /**
     * Needs the state itself to pass GlazedSandBlock.canBreak, and at most one state from
     * Dirs.loopState over HEIGHT_SQUARE to be breakable glazed sand or DesertSand. With two such
     * blocks present, for example, it returns false. detonate checks this both at the start of a
     * column and at each step upward.
     */
    private fun canBreakAt(world: class_3218, pos: class_2338, state: class_2680): Boolean {
        return GlazedSandBlock.canBreak(state) &&
                Dirs.loopState(Dirs.HEIGHT_SQUARE, pos, world)
                    .states()
                    .countIsAtMost(1) { e -> GlazedSandBlock.canBreak(e) || DesertSand.isOf(e) }
    }
}
