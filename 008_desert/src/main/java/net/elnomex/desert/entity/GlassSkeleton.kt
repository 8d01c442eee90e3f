/*
 * Defines a mob built on class_1613 that also implements LastOffender, plus companion helpers that
 * decide spawning near sand and build its shard cloud. trySpawn picks a location, sets a
 * population cap of 1, 3 or 7 from nearby charged markers, sand remains and hypercharged roses,
 * then calls trySetupBoosts on the new mob. Once spawned, damage goes through method_5643:
 * immuneTo filters the source first, a one-time attack bonus is added, and a cloud and particles
 * are emitted. On death, onDeathRevenge punishes the attacker or places glass shards. lastOffender
 * and revengeDone are state shared by targeting, damage and death handling.
 */
package net.elnomex.desert.entity

import com.google.common.collect.ArrayListMultimap
import java.util.UUID
import java.util.concurrent.ThreadLocalRandom
import kotlin.random.Random

import net.minecraft.class_1266
import net.minecraft.class_1268
import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1295
import net.minecraft.class_1299
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1320
import net.minecraft.class_1322
import net.minecraft.class_1400
import net.minecraft.class_1588
import net.minecraft.class_1613
import net.minecraft.class_1657
import net.minecraft.class_1676
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2392
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3730
import net.minecraft.class_5132
import net.minecraft.class_5134
import net.minecraft.class_5819
import net.minecraft.class_6880
import net.minecraft.class_8109
import net.minecraft.class_8111
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.GlassShardsBlock
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.block_entity.OverchargedSandRoseBlockEntity
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.isCommandOrVoid
import net.elnomex.desert.libs.libnz.ext.contains
import net.elnomex.desert.libs.libnz.ext.entryCompat
import net.elnomex.desert.libs.libnz.ext.getBlockEntitiesByClass
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.ext.isIndirect
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.DifficultyValues
import net.elnomex.desert.utils.SightUtils
import net.elnomex.desert.utils.UtilsDesert

class GlassSkeleton(entityType: class_1299<out class_1613>, world: class_1937) : class_1613(entityType, world), LastOffender {

    /**
     * Read by the priority-2 target goal in method_5959, so whatever is stored here becomes a
     * preferred target.
     */
    override var lastOffender: class_1309? = null
    /**
     * Set by onDeathRevenge or placeShardsAt and checked first in onDeathRevenge, so later calls
     * do nothing once it is true.
     */
    var revengeDone = false

    companion object {
        /**
         * Serves both as the modifier id and as the lookup key in method_5643, so the attack bonus
         * is added at most once per mob.
         */
        val ATTACK_BOOST_ID = Desert.id("glass_skeleton_attack_bonus")
        val ATTACK_BOOST_UUID: UUID = UUID.fromString("bd7c07b4-8b63-464c-8c4a-eb183672350d")

        /**
         * Returns true only when a mob was actually created. Example: with no charged marker in
         * the 74 box and no tagged sand remains, max is 1 and only a 20% roll lets it continue. A
         * count of 1 still passes the "<= max" test, so a second mob can spawn.
         */
        fun trySpawn(world: class_3218, sandPos: class_2338): Boolean {
            val ePos = UtilsDesert.randSpawnLocationForMob(
                world, sandPos, GlassSkeleton::class.java,
                UtilsDesert.boxOf(sandPos, 42.0), true, 3)
            if (ePos != null) {
                val box = UtilsDesert.boxOf(sandPos, 74.0, 74.0)
                var more = UtilsDesert.isEntityNearby(world, box, BlockMarkerEntity::class.java) { e ->
                    OverchargedSandRoseBlock.isNaturalOrRedstoneCharged(e)
                }
                if (!more) {
                    // Radii are tried in this order, and the loop stops at the first radius that
                    // finds a match.
                    for (i in listOf(2, 4, 6, 8, 12, 14)) {
                        if (UtilsDesert.hasBlockAroundSurface(world, sandPos, i, { state, pos ->
                                if (state.method_27852(ModBlocks.SAND_REMAINS.block)) {
                                    world.method_8320(pos.method_10074()).method_26164(ModTags.Blocks.MORE_GLASS_SKELETONS)
                                } else false
                            })) {
                            more = true
                            break
                        }
                    }
                }
                // Cap is 7 when a hypercharged rose lies within the 164 box, 3 when only the
                // "more" condition holds, and 1 otherwise.
                val max = if (more) {
                    if (world.getBlockEntitiesByClass(
                            OverchargedSandRoseBlockEntity::class.java,
                            UtilsDesert.boxOf(sandPos, 164.0)
                        ) { be -> (be.method_11010()?.getOrNull(OverchargedSandRoseBlock.HYPERCHARGE) ?: 0) > 0 }.any()
                    ) {
                        7
                    } else {
                        3
                    }
                } else {
                    1
                }
                // When "more" is true the 20% roll is skipped, and spawning depends only on the
                // cap.
                if (world.field_9229.method_43057() < 0.2f || more) {
                    if (world.method_8390(GlassSkeleton::class.java, box) { true }.size <= max) {
                        val skel = Desert.Entities.GLASS_SKELETON.method_47821(
                            world, ePos, class_3730.field_16459)
                        // Boosts are applied only if the spawn call returned a mob; a null result
                        // makes trySpawn return false.
                        skel?.trySetupBoosts()
                        return skel != null
                    }
                }
            }
            return false
        }

        /**
         * Health is 16 times the global config multiplier, and attack goes through
         * applyDamageMultiplication; every other attribute is fixed.
         */
        fun createAttributes(): class_5132.class_5133 {
            return class_1588.method_26828()
                .method_26868(class_5134.field_23716, 16.0 * ConfigLoader.globalMaxHealthMultiplier())
                .method_26868(class_5134.field_23719, 0.26)
                .method_26868(class_5134.field_23721, UtilsDesert.applyDamageMultiplication(2.0))
                .method_26868(class_5134.field_23724, 1.0)
                .method_26868(class_5134.field_23725, 1.0)
                .method_26868(class_5134.field_23717, 24.0)
        }

        /**
         * Builds a cloud that shows living-glass-shard item particles and applies GLASS_SHARDS at
         * amplifier 0 for effectDuration ticks. It is not added to the world here, and "!!" throws
         * if the entity cannot be created.
         */
        fun getBaseCloud(world: class_1937, pos: class_243, effectDuration: Int = 80): class_1295 {
            val cloud = class_1299.field_6083.method_5883(world)!!
            cloud.method_5608(class_2392(class_2398.field_11218, ModItems.LIVING_GLASS_SHARD.method_7854()))
            cloud.method_5604(35)
            cloud.method_5603(1.2f)
            cloud.method_33574(pos)

            cloud.method_5610(
                class_1293(
                    Desert.ModEffects.GLASS_SHARDS.entryCompat, effectDuration, 0,
                    false, false, true
                )
            )
            return cloud
        }
    }

    /**
     * Applies nothing unless an overcharged rose is found within 138. The effect gets duration -1,
     * with amplifier 1 if any hellbound rose lies in the 128 box, otherwise 0.
     */
    fun trySetupBoosts() {
        // permanent buff near overcharged sand roses, stronger when one of them is hellbound
        val world = method_37908()
        if (OverchargedSandRoseBlock.isAnyNearby(world, method_24515(), 0, 138, true)) {
            val doubleBuff = world.getBlockEntitiesByClass(
                OverchargedSandRoseBlockEntity::class.java,
                UtilsDesert.boxOf(method_24515(), 128.0)
            ) { be -> be.isHellbound }.any()
            method_6092(class_1293(class_1294.field_5898, -1, if (doubleBuff) 1 else 0))
        }
    }

    /**
     * Adds two target goals after the parent's: priority 2 accepts only lastOffender, and priority
     * 3 accepts infected entities; the two differ in their boolean flag.
     */
    override fun method_5959() {
        super.method_5959()
        field_6185.method_6277(2, class_1400(
            this, class_1309::class.java, false) { e -> e == lastOffender });
        field_6185.method_6277(3, class_1400(
            this, class_1309::class.java, true) { e -> UtilsDesert.isInfected(e) });
    }

    /**
     * Adds 3 to the parent value whenever health is below maximum; for example, a parent value of
     * 2 becomes 5 after any damage.
     */
    override fun method_6096(): Int {
        return super.method_6096() + if (method_6032() < method_6063()) 3 else 0
    }

    override fun method_5773() {
        super.method_5773()
        // a bow is dropped once heavily cracked or when burning in daylight
        if (field_6012 % 5 == 0 && isHeavilyCracked) {
            val stack = method_5998(class_1268.field_5808)
            if (stack.method_31574(class_1802.field_8102)) {
                method_6122(class_1268.field_5808, class_1802.field_8162.method_7854())
            }
        }
        // Same swap, checked every 30 ticks, while burning during daytime.
        if (field_6012 % 30 == 0 && method_5809() && method_37908().method_8530()) {
            val stack = method_5998(class_1268.field_5808)
            if (stack.method_31574(class_1802.field_8102)) {
                method_6122(class_1268.field_5808, class_1802.field_8162.method_7854())
            }
        }
        // Runs every tick with false; method_5643 calls the same helper with true after taking
        // damage.
        MobAIUtils.targetWeaklingsNearDeathTick(this, { e -> UtilsDesert.isInfected(e) }, false)
        // Client side only: while burning, particles appear within ±0.5 horizontally and from -0.1
        // to 2.0 vertically around the mob.
        if (method_37908().field_9236 && method_5809()) {
            for (i in 0..0) {
                method_37908().method_8466(
                    class_2398.field_11240, false,
                    method_23317() + ThreadLocalRandom.current().nextFloat(-0.5f, 0.5f),
                    method_23318() + ThreadLocalRandom.current().nextFloat(-0.1f, 2.0f),
                    method_23321() + ThreadLocalRandom.current().nextFloat(-0.5f, 0.5f),
                    0.0, 0.0, 0.0
                )
            }
        }
    }

    override fun method_6029(): Float {
        // Scales the parent value by 0.65 when heavily cracked and by 0.75 otherwise.
        return super.method_6029() * if (isHeavilyCracked) 0.65f else 0.75f
    }

    override fun method_5964(random: class_5819, localDifficulty: class_1266) {
        super.method_5964(random, localDifficulty)
        // With a 75% chance a random main-hand item is picked. field_8162 and field_8776 are each
        // listed twice, so each has a 2/6 chance against 1/6 for each other item. If the
        // difficulty check passes, a 50% roll adds a seventh entry, and each item's chance is then
        // counted out of 7.
        if (random.method_43057().toDouble() < 0.75) {
            val equipments = mutableListOf(
                class_1802.field_8162, class_1802.field_8162, class_1802.field_8776, class_1802.field_8776,
                class_1802.field_8528, class_1802.field_8699)
            if (localDifficulty.method_5455(1.7f)) {
                if (random.method_43056()) {
                    equipments.add(class_1802.field_8371)
                }
            }
            method_5673(class_1304.field_6173, equipments.random().method_7854())
        }
    }

    /**
     * Allowed only when the parent allows it and the mob is burning, it is daytime, or the
     * distance exceeds 164 blocks (squared value 26896).
     */
    override fun method_5974(distanceSquared: Double): Boolean {
        return super.method_5974(distanceSquared)
            && (method_5809() || method_37908().method_8530() || distanceSquared > 164.0 * 164.0)
    }

    /**
     * Sets the target on fire for 7 seconds only if this mob burns and the target does not. The
     * roll uses the DifficultyValues chance for the world (0.1, 0.23 or 0.3), and it is bypassed
     * when this mob has PERSITENT_FIRE.
     */
    override fun method_5997(target: class_1309) {
        super.method_5997(target)
        val chances = lazy { DifficultyValues(0.1f, 0.23f, 0.3f) }
        if (method_5809() && !target.method_5809()) {
            if (Random.nextFloat() < chances.value.get(method_37908())
                || method_6059(Desert.ModEffects.PERSITENT_FIRE.entryCompat)) {
                target.method_20803(7.secondsToTicks())
            }
        }
    }

    /**
     * Health over max health below 0.4; with max 16, a health of 6 gives 0.375 (cracked) and 7
     * gives 0.4375 (not cracked).
     */
    val isHeavilyCracked get() = method_6032() / method_6063() < 0.4f

    /**
     * Three damage types are rejected at any health; a source whose method_5526 is a class_1676 is
     * rejected only while heavily cracked.
     */
    fun immuneTo(damageSource: class_1282): Boolean {
        return damageSource.method_49708(class_8111.field_42335)
                || damageSource.method_49708(class_8111.field_42337)
                || damageSource.method_49708(class_8111.field_42344)
                || damageSource.method_5526() is class_1676 && isHeavilyCracked
    }

    override fun method_5643(source: class_1282, amount: Float): Boolean {
        // Immune sources return before the parent runs, so they cause no health change, cloud or
        // revenge.
        if (immuneTo(source)) return false
        val ret = super.method_5643(source, amount)
        // A hit the parent refused produces none of the effects below.
        if (!ret) return false
        val world = method_37908()

        // one-time attack damage bonus after the first successful hit taken
        if (!method_6127().method_45330(class_5134.field_23721, ATTACK_BOOST_ID)) {
            val map = ArrayListMultimap.create<class_6880<class_1320>, class_1322>()
            map.put(
                class_5134.field_23721,
                class_1322(ATTACK_BOOST_ID, 1.5, class_1322.class_1323.field_6328)
            )
            method_6127().method_59932(map)
        }

        // Clouds, particles and revenge happen only in a class_3218 world and never for command or
        // void damage.
        if (world is class_3218 && !source.isCommandOrVoid()) {
            SightUtils.correctAttackerIfDamageSourceBuggy(this, source)

            val pos = method_19538()
            // A living mob gets 80. On death the value is 250 if any entity within 4 blocks passes
            // the cloud filter, otherwise 140.
            val cloudDuration = if (method_6032() > 0.0001f) {
                80
            } else {
                val cloudEntityFilter = GlassSkeletonDamageCloudEntityClosure(UtilsDesert)
                val collisions = world.method_8390(
                    class_1309::class.java,
                    UtilsDesert.boxOf(method_24515(), 4.0)) { cloudEntityFilter.invoke(it) }
                if (collisions.any()) {
                    250
                } else {
                    140
                }
            }
            val cloud = getBaseCloud(world, pos, cloudDuration)
            // The cloud is moved 0.1 above the mob, replacing the position set in getBaseCloud.
            cloud.method_33574(method_19538().method_1031(0.0, 0.1, 0.0))

            // The value set to 35 in getBaseCloud becomes 70 when health is at zero, or 45 when
            // the mob is heavily cracked.
            if (method_6032() < 0.0001f) {
                cloud.method_5604(cloud.method_5605() * 2)
            } else if (isHeavilyCracked) {
                cloud.method_5604(cloud.method_5605() + 10)
            }

            world.method_8649(cloud)
            world.method_14199(
                class_2392(class_2398.field_11218, ModItems.LIVING_GLASS_SHARD.method_7854()),
                method_23317(), method_23318() + 0.1, method_23321(), 34, 0.3, 0.8, 0.3, 0.1
            )
            MobAIUtils.targetWeaklingsNearDeathTick(this, { e -> UtilsDesert.isInfected(e) }, true)
            UtilsDesert.debugEntityDamage(this, source, amount)
            // Dead mobs trigger revenge here as well as in method_6078; revengeDone limits repeats
            // only after a success.
            if (method_29504()) {
                onDeathRevenge(source)
            }
        }
        return ret
    }

    /**
     * On the server, while burning: creates a 0.7-power explosion one block up, damages itself by
     * 99 with a generic source, and spawns 44 shard particles, all before the parent runs.
     */
    override fun method_5646() {
        val world = method_37908()
        if (method_5809() && !world.field_9236 && world is class_3218) {
            world.method_8437(
                this, method_23317(), method_23318() + 1, method_23321(), 0.7f, class_1937.class_7867.field_40890)
            val genericSource = class_8109(world.method_30349()).method_48830()
            this.method_5643(genericSource, 99f)

            val particle = class_2392(class_2398.field_11218, ModItems.LIVING_GLASS_SHARD.method_7854())
            val pos = method_19538().method_1031(0.0, 0.4, 0.0)
            UtilsDesert.spawnParticles(world, particle, pos, 44, 0.8, 0.3, speed = 0.5)
        }
        super.method_5646()
    }

    override fun method_5862(): Boolean {
        return false;
    }

    override fun method_36455(): Float {
        return 1.2f;
    }

    /**
     * Adds a second sound at pitch 1.25 on half of the calls.
     */
    override fun method_5966() {
        super.method_5966()
        if (field_5974.method_43057() < 0.5f)
            this.method_5783(class_3417.field_14769, 0.7f, 1.25f)
    }

    override fun method_6013(source: class_1282) {
        super.method_6013(source)
        this.method_5783(class_3417.field_15081, 1f, 1.25f)
    }

    /**
     * After the parent's death handling, plays a sound and runs revenge with the same source.
     */
    override fun method_6078(damageSource: class_1282) {
        super.method_6078(damageSource)
        this.method_5783(class_3417.field_15081, 1.1f, 1.0f)
        onDeathRevenge(damageSource)
    }

    /**
     * Two independent parts. First, a class_1588 or infected direct attacker gets 50 seconds of
     * GLASS_SHARDS, but only when the method_7963 check on its main-hand stack is false. Second, a
     * config-scaled roll tries to place shards.
     */
    fun onDeathRevenge(damageSource: class_1282) {
        if (revengeDone) return
        val attacker = SightUtils.getAttackerHandleBuggyDamageSource(this, damageSource)
        if ((attacker is class_1588 || UtilsDesert.isInfected(attacker)) && !damageSource.isIndirect()) {
            if (!attacker!!.method_5998(class_1268.field_5808).method_7963()) {
                attacker.method_6092(
                    class_1293(
                        Desert.ModEffects.GLASS_SHARDS.entryCompat,
                        50.secondsToTicks()
                    )
                )
                revengeDone = true
            }
        }
        if (field_5974.method_43057().toDouble() < ConfigLoader.glassSkeletonGlassShardsSpawnModifier() && method_37908() is class_3218) {
            val stateAt = method_37908().method_8320(method_23312())
            // Uses the block below when it is air or replaceable, else the mob's own position.
            val basePos = if (method_37908().isAirOrReplace(method_24515().method_10074())) {
                method_24515().method_10074()
            } else {
                method_24515()
            }

            // Fallback positions from Dirs.loop are tried only when the first placement fails and
            // the mob stands on a sand slab; the loop stops at the first success.
            if (!placeShardsAt(damageSource, basePos)
                    && stateAt.method_27852(ModBlocks.SAND_SLAB.block)) {
                for ((posRel, _) in Dirs.loop(Dirs.HEIGHT, method_23312())) {
                    if (placeShardsAt(damageSource, posRel)) break
                }
            }
        }
    }

    /**
     * The parent handling runs only for sources that immuneTo does not reject.
     */
    override fun method_48922(damageSource: class_1282) {
        if (!immuneTo(damageSource)) {
            super.method_48922(damageSource)
        }
    }

    /**
     * Needs a replaceable plant block, a method_22351 check that is false, and a full cube below.
     * revengeDone is set before placing, whatever the placement returns. A class_1657 source gives
     * the NATURAL_PERSISTENT type, anything else gives NATURAL.
     */
    private fun placeShardsAt(damageSource: class_1282, pos: class_2338): Boolean {
        if (ModTags.REPLACE_BLOCKS_PLANTS.contains(method_37908().method_8320(pos))
                && !method_37908().method_22351(pos)
                && method_37908().isFullCube(pos.method_10074())
        ) {
            revengeDone = true
            return method_37908().method_8501(pos,
                ModBlocks.GLASS_SHARDS.defaultState.method_11657(
                    GlassShardsBlock.TYPE,
                    if (damageSource.method_5526() is class_1657) {
                        GlassShardsBlock.GlassShardsType.NATURAL_PERSISTENT
                    } else {
                        GlassShardsBlock.GlassShardsType.NATURAL
                    }
                )
            )
        }
        return false
    }
}
