/*
 * Drives a drifting storm entity that counts down a lifetime and a warning period, then harms,
 * pushes and spawns things near it. Each tick, method_5773 steers it from its synced rotation and
 * moves it. On the side where method_8608() holds it only draws particles and plays sounds through
 * display(). On the other side it shortens its life over unsuitable ground, removes rival storms,
 * spawns gusts and rare strikes. Both sides then apply effects and pushes to entities inside the
 * storm once the warning has run out. trySpawn in the companion is the guarded way to create one.
 */
package net.elnomex.desert.entity

import java.util.concurrent.ThreadLocalRandom
import kotlin.math.pow
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1313
import net.minecraft.class_1538
import net.minecraft.class_1548
import net.minecraft.class_1657
import net.minecraft.class_1676
import net.minecraft.class_1937
import net.minecraft.class_1944
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2902
import net.minecraft.class_2940
import net.minecraft.class_2943
import net.minecraft.class_2945
import net.minecraft.class_310
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_3612
import net.minecraft.class_638
import net.minecraft.class_7477
import net.minecraft.class_8109
import net.elnomex.desert.Desert
import net.elnomex.desert.isFullCube
import net.elnomex.desert.tryGetInt
import net.elnomex.desert.particle.CloudSandy

class SandstormEntity(entityType: class_1299<out class_1676>, world: class_1937): class_1676(entityType, world) {
    /**
     * Remaining lifetime in ticks, drawn between 10400 and 12799 inclusive; when it reaches zero
     * on the non-display side the entity is removed.
     */
    var time = 9600 + ThreadLocalRandom.current().nextInt(2400) + 800
    /**
     * Stored in method_5841() under ROTATION so both sides read the same heading; the getter is
     * only valid after method_5693 has registered the key.
     */
    var rotation: Float?
        get() { return method_5841().method_12789(ROTATION) }
        set(value) { method_5841().method_12778(ROTATION, value) }
    /**
     * Ticks of warning left, synced under WARN_TIME; while above zero the storm shows sparse
     * particles and does no ground checks, spawns or harm.
     */
    var warnTime: Int?
        get() { return method_5841().method_12789(WARN_TIME) }
        set(value) { method_5841().method_12778(WARN_TIME, value) }

    /**
     * Missing keys keep the current values, so an old save without "warn_time" keeps the 800 set
     * in method_5693.
     */
    override fun method_5651(nbt: class_2487) {
        super.method_5651(nbt)
        time = nbt.tryGetInt("time") ?: time
        warnTime = nbt.tryGetInt("warn_time") ?: warnTime
    }

    /**
     * warnTime is forced non-null here, relying on method_5693 having registered WARN_TIME.
     */
    override fun method_5647(nbt: class_2487): class_2487 {
        val ret = super.method_5647(nbt)!!
        nbt.method_10569("time", time)
        nbt.method_10569("warn_time", warnTime!!)
        return ret
    }

    override fun method_5693() {
        method_5841().method_12784(ROTATION, 0.0F)
        method_5841().method_12784(WARN_TIME, 800)
    }

    /**
     * Returns at once unless the world is a class_638, so particles and sounds are only produced
     * there.
     */
    private fun display() {
        if (method_37908() is class_638) {
            val cloudParticle = CloudSandy.ParticleEffectVel(Desert.ModParticle.CLOUD_SANDY, class_243(method_18798().field_1352 * 4, 0.08, method_18798().field_1350 * 4), 14)
            // The loop below is inclusive, so this gives 46 particles per tick after the warning
            // and 11 during it.
            val pCount = if (warnTime!! <= 0) 45 else 10

            for (i in 0..pCount) {
                val div = if (ThreadLocalRandom.current().nextFloat() > 0.2) 1.01 else 1.0
                val y = ThreadLocalRandom.current().nextDouble()
                // Horizontal spread is ±CLOUD_SZ times a factor of 1.5 minus max(y, 0.5), floored
                // at 0.5: y = 0.3 gives 1.0, y = 0.8 gives 0.7. Height runs from about -6.07 (y =
                // 0) to 18.2 (y near 1) since CLOUD_SZ / 7 is about 12.14.
                var ppos = method_19538().method_1031(ThreadLocalRandom.current().nextDouble(-CLOUD_SZ, CLOUD_SZ) * (1.5 - y.coerceAtLeast(0.5)).coerceAtLeast(0.5) / div, (y * 2 - 0.5) * CLOUD_SZ / 7, ThreadLocalRandom.current().nextDouble(-CLOUD_SZ, CLOUD_SZ) * (1.5 - y.coerceAtLeast(0.5)).coerceAtLeast(0.5) / div)
                // Rebases the height onto the column's method_8598 height relative to the storm's
                // block, so the cloud follows the terrain instead of a flat plane.
                ppos = ppos.method_1031(
                    0.0, method_37908().method_8598(
                        class_2902.class_2903.field_13202,
                        class_2338.method_49638(ppos)
                    ).method_10264().toDouble() - this.method_24515().method_10264(), 0.0)

                // Steps up two blocks at a time until the point is no longer inside a full cube.
                while (method_37908().isFullCube(class_2338.method_49638(ppos))) {
                    ppos = ppos.method_1031(0.0, 2.0, 0.0)
                }

                // About 70% of particles are only sent when the local player is within 68 blocks
                // (squared distance under 4624); a missing player compares as Double.MAX_VALUE and
                // fails.
                if (ThreadLocalRandom.current().nextFloat() > 0.3f) {
                    if (class_310.method_1551().field_1724?.method_5707(ppos) ?: (Double.MAX_VALUE) < 68.0.pow(2.0)) {
                        method_37908().method_8466(cloudParticle, true, ppos.field_1352, ppos.field_1351, ppos.field_1350, 0.0, 0.0, 0.0)
                    }
                } else {
                    // The other 30% use method_17452 with no distance check, and half of those add
                    // a second particle whose last argument is 2 instead of 14.
                    method_37908().method_17452(cloudParticle, true, ppos.field_1352, ppos.field_1351, ppos.field_1350, 0.0, 0.0, 0.0)
                    if (ThreadLocalRandom.current().nextBoolean()) {
                        method_37908().method_17452(CloudSandy.ParticleEffectVel(Desert.ModParticle.CLOUD_SANDY, class_243(method_18798().field_1352 * 4, 0.08, method_18798().field_1350 * 4), 2), true, ppos.field_1352, ppos.field_1351, ppos.field_1350, 0.0, 0.0, 0.0)
                    }
                }
            }

            // Elvis binds tighter than <, so a null player yields Double.MAX_VALUE and the test
            // fails. Within about 62.96 blocks (68 / 1.08) after the warning, particles are
            // scattered around the player.
            if (warnTime!! <= 0 && class_310.method_1551().field_1724?.method_5858(this) ?: (Double.MAX_VALUE) < (68.0/1.08).pow(2.0)) {
                val player = class_310.method_1551().field_1724!!
                val pvel = class_243(method_18798().field_1352 * 10, 0.04, method_18798().field_1350 * 10)

                // 24 points in a ±9 block cube around the player; only the first also gets the
                // 14-argument cloud, then 12% get a cloud using pvel and the rest a block particle
                // moving with pvel.
                for (i in 0..23) {
                    val ppos = player.method_19538().method_1031(ThreadLocalRandom.current().nextDouble(-9.0, 9.0), ThreadLocalRandom.current().nextDouble(-9.0, 9.0), ThreadLocalRandom.current().nextDouble(-9.0, 9.0))
                    if (i == 0) {
                        method_37908().method_8466(cloudParticle, false, ppos.field_1352, ppos.field_1351, ppos.field_1350, 0.0, 0.0, 0.0)
                    }
                    if (ThreadLocalRandom.current().nextFloat() < 0.12F) {
                        method_37908().method_8406(CloudSandy.ParticleEffectVel(Desert.ModParticle.CLOUD_SANDY, pvel, 2), ppos.field_1352, ppos.field_1351, ppos.field_1350, 0.0, 0.0, 0.0)
                    } else {
                        method_37908().method_8466(class_2388(class_2398.field_11206, class_2246.field_10519.method_9564()), true, ppos.field_1352, ppos.field_1351, ppos.field_1350, pvel.field_1352, 0.0, pvel.field_1350)
                    }
                }

                // Uses the lifetime countdown as a clock: sound every 24 ticks at volume 0.5,
                // pitch between 0.42 and about 0.563.
                if (time % 24 == 0) {
                    method_37908().method_8396(player, player.method_24515(), class_3417.field_14572, class_3419.field_15254, 0.5f, 0.42f + ThreadLocalRandom.current().nextFloat() / 7)
                }
            } else if (class_310.method_1551().field_1724?.method_5858(this) ?: (Double.MAX_VALUE) < 144.5.pow(2.0)) {
                val player = class_310.method_1551().field_1724!!

                // Farther out (up to 144.5 blocks) or during the warning, a quieter sound every 32
                // ticks.
                if (time % 32 == 0) {
                    method_37908().method_8396(player, player.method_24515(), class_3417.field_14572, class_3419.field_15254, 0.12f, 0.38f + ThreadLocalRandom.current().nextFloat() / 7)
                }
            }
        }
    }

    /**
     * The threshold scales with method_5824(), so a larger value of it widens the distance range
     * that returns true.
     */
    override fun method_5640(distance: Double): Boolean {
        return distance < 16000.0f * method_5824()
    }

    /**
     * True when the entity is within CLOUD_SZ / 1.3 (about 65.4 blocks) and either the method_8624
     * height of its column is at most one above its block y, or the method_15543 value at the
     * block above it is 14 or more.
     */
    fun isInSandstorm(entity: class_1309): Boolean {
        return method_5858(entity) < (CLOUD_SZ / 1.3).pow(2.0) && (method_37908().method_8624(class_2902.class_2903.field_13203, entity.method_31477(), entity.method_31479()) <= entity.method_31478() + 1 || method_37908().method_22336().method_15562(class_1944.field_9284).method_15543(entity.method_24515().method_10084()) >= 14)
    }

    override fun method_5773() {
        super.method_5773()

        // On the first ticks the server side picks a heading from Gust.randomWinds scaled to
        // degrees; the other side reuses the synced rotation, so rotation must already be set
        // there.
        if (field_6012 <= 1) {
            if (method_37908() is class_3218) {
                rotation = (Gust.randomWinds(method_37908() as class_3218).toFloat()) * 360f;
            }
            method_5710(rotation!!, 0f)
            method_5847(rotation!!)
        }

        time -= 1

        if (warnTime!! > 0) {
            warnTime = warnTime!! - 1
        }

        method_49477(35f)
        // Horizontal speed is the facing vector times 0.03, and the vertical component is then
        // overwritten with -0.15 before moving.
        method_18799(method_5720().method_18805(0.03, 0.0, 0.03))
        method_18799(method_18798().method_38499(class_2350.class_2351.field_11052, -0.15))
        method_5784(class_1313.field_6308, method_18798())

        if (method_37908().method_8608()) {
            display()
        } else {
            val world = method_37908() as class_3218

            // Removal on expiry happens only on this side, and the early return skips the harm
            // loop for that tick.
            if (time <= 0) {
                method_5768()
                return
            } else if (warnTime!! > 0) {
                return
            }

            // Checks the block two below every 16 ticks; water or a ground outside the listed
            // blocks and tags takes another 16 ticks off, doubling the decay rate.
            if (time % 16 == 0) {
                val grd = world.method_8320(method_24515().method_10087(2))
                // Over water or unsuitable ground the storm runs out faster
                if (
                    grd.method_26227().method_39360(class_3612.field_15910) ||
                    !grd.method_26215() &&
                    !grd.method_26164(class_3481.field_15466) &&
                    !grd.method_45474() &&
                    !grd.method_27852(Desert.ModBlocks.WEATHERED_SANDSTONE.first) &&
                    !grd.method_27852(Desert.ModBlocks.SAND_SLAB.first) &&
                    !grd.method_27852(Desert.ModBlocks.DRY_DIRT.first) &&
                    !grd.method_26164(class_3481.field_36265)
                ) {
                    time -= 16
                }
            }

            // This block runs on 31 of every 32 ticks, skipping ticks where time is a multiple of
            // 32.
            if (time % 32 != 0) {
                // Remove other sandstorms nearby
                for (e in world.method_8390(SandstormEntity::class.java, class_238.method_30048(this.method_19538(), 100.0, 100.0, 100.0)) { it != this }) {
                    e.method_5768()
                }

                // 10% per tick spawns a 200-tick sandstorm Gust on the surface within 32 blocks,
                // with a random rotation.
                if (field_5974.method_43057() < 0.1f) {
                    val spos = world.method_8598(class_2902.class_2903.field_13203, method_24515().method_10069(field_5974.method_39332(-32, 32), 0, field_5974.method_39332(-32, 32)))
                    val proj = Gust(Desert.Entities.GUST, world)
                    proj.setSandstorm(true)
                    proj.setTime(200)
                    proj.method_33574(spos.method_46558())
                    proj.setRotation(field_5974.method_43057() * 360f)
                    world.method_8649(proj)
                } else if (field_5974.method_43057() < 0.001f) {
                    val spos = world.method_8598(class_2902.class_2903.field_13203, method_24515().method_10069(field_5974.method_39332(-32, 32), 0, field_5974.method_39332(-32, 32)))

                    // Candidates lie in a 15 by 30 by 15 box around the surface point, must lack
                    // both exclusion tags, and must pass method_8311 two blocks above their
                    // position.
                    val e = world.method_8390(class_1309::class.java, class_238.method_30048(spos.method_46558(), 15.0, 30.0, 15.0)) {
                        !it.method_5864().method_20210(Desert.Tags.ENTITY_NO_ZAP) &&
                        !it.method_5864().method_20210(Desert.Tags.SPIKES_I) &&
                        it.method_37908().method_8311(it.method_24515().method_10086(2))
                    }
                    val hasInfected = e.any { it.method_5864().method_20210(Desert.Tags.INFECTED) }

                    // Tagged INFECTED entities are preferred; with no candidates the strike lands
                    // on the chosen surface point.
                    val target = if (hasInfected) e.filter { it.method_5864().method_20210(Desert.Tags.INFECTED) }.randomOrNull() else e.randomOrNull()
                    var strikeAt = spos.method_46558();
                    if (target != null) {
                        strikeAt = target.method_19538()
                        if (target is class_1548) {
                            target.method_6092(class_1293(class_1294.field_5915, 1, 1))
                        }
                    }

                    // Searches 128 blocks from the strike point for a point of type field_39297
                    // and, if one exists, moves the strike to its center.
                    val rod = world.method_19494().method_19126({ i -> i == class_7477.field_39297 }, { _, _ -> true }, class_2338.method_49638(strikeAt), 128)
                    if (rod.isPresent) strikeAt = rod.get().method_46558()

                    val l = class_1538(class_1299.field_6112, world)
                    l.method_33574(strikeAt)
                    world.method_8649(l)
                }
            }
        }

        // Runs on both sides, so entity effects and pushes start only once the warning has
        // finished.
        if (warnTime!! > 0) return

        // Query box is 127.5 by 85 by 127.5 around the storm, then narrowed by isInSandstorm.
        for (e in method_37908().method_8390(class_1309::class.java, class_238.method_30048(this.method_19538(), CLOUD_SZ * 1.5, CLOUD_SZ, CLOUD_SZ * 1.5)) { isInSandstorm(it) }) {
            // Players where method_7337() holds and method_24828() does not are skipped entirely,
            // including the push.
            if (e is class_1657 && (e.method_7337() && !e.method_24828())) {
                continue
            } else if (e is class_1657) {
                // Players get a 15-tick effect every tick; other entities get two 20-tick effects
                // every 16 ticks, and INFECTED ones a 15% chance of 2 damage.
                e.method_6092(class_1293(class_1294.field_5919, 15, 0, true, false, true))
            } else if (time % 16 == 0) {
                e.method_6092(class_1293(class_1294.field_5919, 20, 0, true, false, true))
                e.method_6092(class_1293(class_1294.field_5909, 20, 0, true, false, true))
                if (ThreadLocalRandom.current().nextFloat() < 0.15f && e.method_5864().method_20210(Desert.Tags.INFECTED)) {
                    e.method_5643(class_8109(method_37908().method_30349()).method_48830(), 2F)
                }
            }

            // Pushes every affected entity by 0.8 times the storm's velocity with y fixed at -0.2.
            e.method_5784(class_1313.field_6305, this.method_18798()
                .method_1021(0.8)
                .method_38499(class_2350.class_2351.field_11052, -0.2)
            )
        }
    }

    companion object {
        /**
         * Both keys are registered against SandstormEntity, and method_5693 gives them their
         * starting values.
         */
        val WARN_TIME: class_2940<Int> = class_2945.method_12791(SandstormEntity::class.java, class_2943.field_13327)
        val ROTATION: class_2940<Float> = class_2945.method_12791(SandstormEntity::class.java,
            class_2943.field_13320)
        /**
         * Base size used for particle spread, the in-storm radius and the effect query box.
         */
        const val CLOUD_SZ = 85.0
        const val TIME_MAX = 999
        /**
         * Refuses to spawn if any storm is in a 280 by 180 by 280 box, if method_8520 holds ten
         * blocks above pos, or if a BlockMarkerEntity holding ENCHANTED_SAND_ROSE is in a 220 by
         * 180 by 220 box.
         */
        fun trySpawn(world: class_3218, pos: class_2338): Boolean {
            val box = class_238.method_30048(pos.method_46558(), 280.0, 180.0, 280.0)
            val sbox = class_238.method_30048(pos.method_46558(), 220.0, 180.0, 220.0)
            if (
                world.method_8390(SandstormEntity::class.java, box) { true }.isEmpty() &&
                !world.method_8520(pos.method_10086(10)) &&
                world.method_8390(BlockMarkerEntity::class.java, sbox) { it.state?.method_27852(Desert.ModBlocks.ENCHANTED_SAND_ROSE) ?: false }.isEmpty()
            ) {
                val storm = SandstormEntity(Desert.Entities.SANDSTORM, world)
                storm.method_33574(pos.method_46558())
                // Returns whatever method_8649 reports, so a rejected add also yields false.
                return world.method_8649(storm)
            }
            return false
        }
    }
}
