/*
 * Decides whether a vengeful husk appears when a tagged mob dies, and holds the per-husk state and
 * behaviour once one exists. The companion path runs onAnimalDeath, then canSpawnAt, then
 * trySpawnAt for a random roll, then spawnAt to create the husk and fill in killer, killerType and
 * extraHealth. Each husk carries a VengefulHuskBase through the VengefulHuskEntity interface. Its
 * instance methods act on the wrapped entity, using killer and killerType for target goals, damage
 * reduction, despawning and XP. extraHealth is shared across husks: deaths and spawn rolls nearby
 * raise it on other husks.
 */
package net.elnomex.desert.entity.vengeful_husks

import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.random.Random

import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1299
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1313
import net.minecraft.class_1314
import net.minecraft.class_1322
import net.minecraft.class_1347
import net.minecraft.class_1355
import net.minecraft.class_1366
import net.minecraft.class_1376
import net.minecraft.class_1379
import net.minecraft.class_1399
import net.minecraft.class_1400
import net.minecraft.class_1429
import net.minecraft.class_1657
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2512
import net.minecraft.class_2902
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3481
import net.minecraft.class_3730
import net.minecraft.class_5134
import net.minecraft.class_6025
import net.minecraft.class_7923
import net.minecraft.class_8111
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.entity.MobAIUtils
import net.elnomex.desert.isCommandOrVoid
import net.elnomex.desert.libs.libnz.ext.attributeModifierId
import net.elnomex.desert.libs.libnz.ext.contains
import net.elnomex.desert.libs.libnz.ext.EntityAttributeModifierCompat
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.libs.libnz.ext.tryGetEntity
import net.elnomex.desert.libs.libnz.ext.tryGetInt
import net.elnomex.desert.libs.libnz.ext.tryGetString
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.SightUtils
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.unwrapEntry

/**
 * entity is the husk being driven; baseEntityType is compared with victims in spawnAt and with
 * nearby mobs in tick and target goal 3.
 */
class VengefulHuskBase(
    val entity: class_1314,
    val baseEntityType: class_1299<out class_1314>
) {

    /**
     * spawnAt requires every created husk to implement this, and onDeath and trySpawnAt find other
     * husks nearby by testing for it.
     */
    interface VengefulHuskEntity {
        val vengefulHuskBase: VengefulHuskBase
    }

    /**
     * Nullable; onKilledOther clears it while killerType stays set, so type-based targeting and
     * damage reduction outlive the individual killer.
     */
    var killer: class_1309? = null
    var killerType: class_1299<*>? = null
    /**
     * Each set builds a modifier under the same extra_health id holding the full new value, not
     * the difference. Only an increase passes the difference to method_6025: going from 4 to 6
     * applies a modifier of 6 and calls method_6025(2f). The field is assigned last so that diff
     * is measured against the old value. The !! throws if the entity lacks the
     * class_5134.field_23716 attribute.
     */
    var extraHealth = 0
        set(value) {
            val diff = value - field
            val modif = class_1322(
                attributeModifierId(Desert.id("extra_health")),
                value.toDouble(),
                EntityAttributeModifierCompat.Operation.ADD
            )

            entity.method_5996(class_5134.field_23716)!!.method_61163(modif)
            if (diff > 0) {
                entity.method_6025(diff.toFloat())
            }
            field = value
        }

    fun setKillerAndType(killer: class_1309) {
        this.killer = killer
        this.killerType = killer.method_5864()
    }

    /**
     * Does nothing outside a class_3218 world, so extra_health is not restored there either. A
     * missing key resets extraHealth to 0 through the setter, and an unparsable killer_type leaves
     * killerType unchanged.
     */
    fun readNbt(nbt: class_2487) {
        val world = entity.method_37908()
        if (world !is class_3218) return
        killer = nbt.tryGetEntity("killer", class_1309::class.java, world)
        nbt.tryGetString("killer_type")?.let { class_2960.method_12829(it) }
            ?.let { killerType = class_7923.field_41177.method_10223(it) }
        extraHealth = nbt.tryGetInt("extra_health") ?: 0
    }

    /**
     * extra_health is written only when positive, matching the ?: 0 default in readNbt.
     */
    fun writeNbt(nbt: class_2487) {
        killer?.let { nbt.method_10566("killer", class_2512.method_25929(it.method_5667())) }
        killerType?.let { nbt.method_10582("killer_type", class_7923.field_41177.method_10221(it).toString()) }
        if (extraHealth > 0) {
            nbt.method_10569("extra_health", extraHealth)
        }
    }

    /**
     * Lower numbers are higher priority in both selectors. Goal 2 matches only the stored killer.
     * Goal 3 matches the killer's type, or any class_1314 whose method_5968 is of baseEntityType.
     * Goals 4 and 5 compare squared distance with 32*32 = 1024, which means within 32 blocks.
     */
    fun addGoals(
        goalSelector: class_1355,
        targetSelector: class_1355
    ) {
        goalSelector.method_6277(0, class_1347(entity))
        goalSelector.method_6277(1, class_1366(entity, 1.0, true))
        goalSelector.method_6277(3, class_1379(entity, 0.5))
        goalSelector.method_6277(4, class_1376(entity))

        targetSelector.method_6277(1, class_1399(entity))
        targetSelector.method_6277(2, class_1400(entity, class_1309::class.java, true) { e ->
            e == killer
        })
        targetSelector.method_6277(3, class_1400(entity, class_1309::class.java, true) { e ->
            e.method_5864() == killerType || (e is class_1314 && e.method_5968()?.method_5864() == baseEntityType)
        })
        targetSelector.method_6277(4, class_1400(entity, class_1309::class.java, true) { e ->
            UtilsDesert.isInfected(e) && e.method_19538().method_1025(entity.method_19538()) < 32.0 * 32.0
        })
        targetSelector.method_6277(5, class_1400(entity, class_1657::class.java, true) { e ->
            e is class_1657 && !e.method_7337() && e.method_36608() && e.method_19538().method_1025(entity.method_19538()) < 32.0 * 32.0
        })
    }

    /**
     * Returns a reduced amount only when an attacker is resolved. The reduction is 2.5 or 3 for
     * the killer or an infected mob, and 1.5 or 2 for others of killerType. The smaller cut
     * applies when killer, not the attacker, is class_1657 or class_1429. The max with
     * amount.coerceAtMost(1f) keeps at least 1, or the whole hit if it was under 1. Example: 5
     * with a class_1657 killer gives max(1, 2.5) = 2.5, and 3 with another killer gives max(1, 0)
     * = 1.
     */
    fun getDamage(damageSource: class_1282, amount: Float): Float? {
        val attacker = SightUtils.getAttackerHandleBuggyDamageSource(entity, damageSource)
        if (attacker != null) {
            SightUtils.correctAttackerIfDamageSourceBuggy(entity, damageSource, attacker)
            // Runs on every resolved hit, before the amount is scaled, whether or not a reduction
            // follows.
            MobAIUtils.targetWeaklingsNearDeathTick(entity, { e -> e.method_5864() == killerType || UtilsDesert.isInfected(e) }, true)

            if (attacker == killer || UtilsDesert.isInfected(attacker)) {
                return max(amount.coerceAtMost(1f), amount - (if (killer is class_1657 || killer is class_1429) 2.5f else 3f))
            } else if (attacker.method_5864() == killerType) {
                return max(amount.coerceAtMost(1f), amount - (if (killer is class_1657 || killer is class_1429) 1.5f else 2f))
            }
        }

        return amount
    }

    /**
     * The callback plays first; then, with 70% chance, an extra class_3417.field_28593 sound at
     * pitch 0.5 follows.
     */
    fun playHurtSound(callback: () -> Unit) {
        callback()
        if (Random.nextFloat() < 0.7) {
            entity.method_5783(class_3417.field_28593, 1.0f, 0.5f)
        }
    }

    fun playAmbientSound(callback: () -> Unit) {
        callback()
    }

    fun playDeathSound() {
        entity.method_5783(class_3417.field_28591, 1f, 0.2f)
    }

    /**
     * Every 5 ticks, except for VengefulChickenHusk, calls method_5848 when either method_49107 or
     * killer passes method_5805.
     */
    fun tick() {
        if (entity.field_6012 % 5 == 0 && entity !is VengefulChickenHusk) {
            if (entity.method_49107()?.method_5805() == true) {
                entity.method_5848()
            } else if (killer?.method_5805() == true) {
                entity.method_5848()
            }
        }

        // Every 32 ticks, takes the first mob of baseEntityType in the boxOf(..., 64.0) area whose
        // method_49107 passes method_36608 and is not a method_7337 class_1657. It makes that mob
        // the husk's target. Because the lambda also requires the husk's own method_5968 to be
        // null, nothing matches while a target is set.
        if (entity.field_6012 % 32 == 0) {
            val world = entity.method_37908()
            val entity2 = world.method_8390(class_1309::class.java, UtilsDesert.boxOf(entity.method_24515(), 64.0)) { e -> e.method_5864() == baseEntityType }.firstOrNull {
                val lastAttacker = it.method_49107()
                entity.method_5968() == null && lastAttacker != null && lastAttacker.method_36608() && !(lastAttacker is class_1657 && lastAttacker.method_7337())
            }
            if (entity2 != null) {
                entity.method_5980(entity2.method_49107())
            }
        }

        // move forward when a fence is ahead
        if (entity.method_6059(class_1294.field_5913)) {
            val fences = class_3481.field_16584

            // Samples the block one look-vector length ahead; method_49638 floors the position to
            // a block.
            val state = entity.method_37908().method_8320(class_2338.method_49638(entity.method_19538().method_1019(entity.method_5720())))
            if (fences.contains(state)) {
                // This block-ahead push, like the step height, only works while
                // class_1294.field_5913 lasts, which spawnAt applies for 30 seconds.
                entity.method_5784(class_1313.field_6308, entity.method_5720().method_1021(0.2))
            }
        }

        // nudge forward when stuck close to the target
        if (entity.field_6012 - entity.method_6117() > 2.secondsToTicks() && entity.method_5942().method_6357() && entity.method_5968() != null && entity.method_5858(entity.method_5968()!!) < 9.0) {
            // Fires only when more than 2 seconds have passed since method_6117, method_6357 holds
            // and the target is within 3 blocks (squared distance under 9). It then pushes 0.2
            // along the look vector.
            entity.method_5784(class_1313.field_6308, entity.method_5720().method_1021(0.2))
        }
    }

    /**
     * Gives 1.0 extra step height only during the class_1294.field_5913 effect, otherwise 0.
     */
    fun getStepHeightModifier(): Float {
        return if (entity.method_6059(class_1294.field_5913)) 1.0f else 0.0f
    }

    /**
     * Needs squared distance beyond 128*128 = 16384. A null killer counts as not class_1657, so
     * such husks may despawn.
     */
    fun canImmediatelyDespawn(distanceSquared: Double): Boolean {
        return distanceSquared > 128.0 * 128.0 && killer !is class_1657
    }

    /**
     * Only husks whose killerType is in the INFECTED tag refuse effects listed in
     * SCORPION_TAIL_CURES; all others accept every effect.
     */
    fun canHaveStatusEffect(effect: class_1293): Boolean {
        if (killerType?.method_20210(ModTags.Entities.INFECTED) == true) {
            return !SightUtils.inTag(class_7923.field_41174, unwrapEntry(effect.method_5579()), ModTags.SCORPION_TAIL_CURES)
        }
        return true
    }

    /**
     * Skipped for command or void deaths and outside a class_3218 world. Each living husk in the
     * 32 box with extraHealth under 8 gains one point, so 8 is the most this path reaches. It also
     * gets method_6025(1f) on top of the setter's own method_6025(1f).
     */
    fun onDeath(damageSource: class_1282) {
        playDeathSound()

        if (!damageSource.isCommandOrVoid() && entity.method_37908() is class_3218) {
            for (e in entity.method_37908().method_8390(class_1309::class.java, UtilsDesert.boxOf(entity.method_24515(), 32.0)) { it.method_5805() && it.method_36608() }) {
                if (e is VengefulHuskEntity && e.vengefulHuskBase.extraHealth < 8) {
                    e.vengefulHuskBase.extraHealth++
                    e.method_6025(1f)
                    OverchargedSandRoseBlock.particleLine(
                        entity.method_37908() as class_3218,
                        entity.method_19538(),
                        e.method_19538(),
                        class_2398.field_22447 to 1
                    )
                }
            }
        }
    }

    /**
     * Clearing killer disables target goal 2 and the killer-specific damage branch, while
     * killerType keeps goal 3 active.
     */
    fun onKilledOther(world: class_3218, other: class_1309) {
        if (other == killer) {
            killer = null
        }
    }

    /**
     * Returns true when killer is null.
     */
    fun shouldDropXp(): Boolean {
        return killer !is class_1657
    }

    companion object {
        /**
         * Tags are tried in order cow, pig, chicken, and only the first match is used; command or
         * void deaths and non-class_3218 worlds never spawn.
         */
        fun onAnimalDeath(entity: class_1314, source: class_1282, damageAmount: Float) {
            val world = entity.method_37908()
            if (world is class_3218) {
                if (source.isCommandOrVoid()) {
                    return
                }

                if (entity.method_5864().method_20210(ModTags.Entities.SUMMONS_COW_HUSK)) {
                    if (canSpawnAt(world, entity.method_24515())) {
                        trySpawnAt(Desert.Entities.VENGEFUL_COW_HUSK, source, damageAmount, entity, world, entity.method_24515())
                    }
                } else if (entity.method_5864().method_20210(ModTags.Entities.SUMMONS_PIG_HUSK)) {
                    if (canSpawnAt(world, entity.method_24515())) {
                        trySpawnAt(Desert.Entities.VENGEFUL_PIG_HUSK, source, damageAmount, entity, world, entity.method_24515())
                    }
                } else if (entity.method_5864().method_20210(ModTags.Entities.SUMMONS_CHICKEN_HUSK)) {
                    if (canSpawnAt(world, entity.method_24515())) {
                        trySpawnAt(Desert.Entities.VENGEFUL_CHICKEN_HUSK, source, damageAmount, entity, world, entity.method_24515())
                    }
                }
            }
        }

        /**
         * Builds a chance in a fixed order, because each multiplier scales everything added before
         * it. Example: a class_1657 kills an adult victim with 6 damage, nothing else applying,
         * which gives 0.05 + 0.15 + 0.10 + 0.05 = 0.35. With method_23886 true that becomes 0.35 *
         * 1.25 + 0.2 = 0.6375, before the config factor. A negative total never spawns, since
         * nextFloat is never below 0, and a total of 1 or more always spawns.
         */
        fun trySpawnAt(
            type: class_1299<out class_1314>,
            damageSource: class_1282,
            damageAmount: Float,
            victim: class_1314,
            world: class_3218,
            pos: class_2338
        ): class_1314? {
            // Damage of these two kinds never spawns and also skips the extraHealth boost below.
            if (damageSource.method_49708(class_8111.field_44869) || damageSource.method_49708(
                    class_8111.field_42347
                )
            ) {
                return null
            }

            var probability = 0.05f
            val attacker = damageSource.method_5529()

            val cruelEffect = victim.method_6026().any { SightUtils.inTag(class_7923.field_41174, unwrapEntry(it.method_5579()), ModTags.CRUEL_EFFECTS) }
            // Uses a 96 area, while the later sand-rose check uses 64, so a close rose can apply
            // both reductions.
            val enchantedSandRose = world.method_8390(BlockMarkerEntity::class.java, UtilsDesert.boxOf(pos, 96.0)) { e ->
                e.stateAtPos.method_27852(ModBlocks.ENCHANTED_SAND_ROSE)
            }.any()

            if (attacker is class_1309) {
                probability += 0.15f
                if (attacker is class_1657 || UtilsDesert.isInfected(attacker)) {
                    probability += 0.10f

                    if (attacker is class_1657) {
                        probability += 0.05f
                    }
                }
            }

            if (victim.method_5809()) {
                probability += 0.10f
            }

            if (world.method_23886()) {
                probability *= 1.25f
                probability += 0.20f
            }

            if (damageAmount > 9f) {
                probability *= 1.35f
            }

            if (cruelEffect) {
                probability += 0.08f
                probability *= 1.25f
            }

            // lower chance when killed by an animal without an owner
            if (attacker is class_1429 && (attacker !is class_6025 || attacker.method_35057() == null)) {
                // Example: 0.2 becomes 0.2 / 2 - 0.05 = 0.05.
                probability /= 2f
                probability -= 0.05f
            }

            // The sand-rose cut applies only when the victim is not a method_6109 class_1429, is
            // not method_5809 and had no cruel effect.
            if (victim is class_1429 && victim.method_6109()) probability *= 2f
            else if (enchantedSandRose && !victim.method_5809() && !cruelEffect) {
                probability -= 0.10f
                probability /= 2f
            }

            if (damageSource.method_49708(class_8111.field_42336)) {
                probability += 0.10f
                probability *= 4f
            }

            if (attacker is class_1309 && UtilsDesert.isInfected(attacker)) {
                probability += 0.25f
            }

            // Happens before the roll, so it runs even when no husk spawns. Husks other than the
            // victim's method_49107 gain a point up to 14, with method_6025(2f).
            for (e in world.method_8390(class_1308::class.java, UtilsDesert.boxOf(pos, 32.0)) { it.method_5805() && it.method_36608() }) {
                if (e is VengefulHuskEntity && victim.method_49107() != e && e.vengefulHuskBase.extraHealth < 14) {
                    e.vengefulHuskBase.extraHealth += 1
                    e.method_6025(2f)
                    OverchargedSandRoseBlock.particleLine(
                        world,
                        victim.method_19538(),
                        e.method_19538(),
                        class_2398.field_22447 to 1
                    )
                }
            }

            if (!cruelEffect && !victim.method_5809() && !(victim is class_1429 && victim.method_6109())) {
                val blockMarkersWithEnchantedSandRose = world.method_8390(BlockMarkerEntity::class.java, UtilsDesert.boxOf(pos, 64.0)) { e ->
                    e.stateAtPos.method_27852(ModBlocks.ENCHANTED_SAND_ROSE)
                }

                if (blockMarkersWithEnchantedSandRose.any()) {
                    // Stacks with the earlier halving: 0.3 becomes (0.3 - 0.1) / 2 / 3 ≈ 0.033.
                    probability /= 3f
                }
            }

            // Applied last, so it scales the whole computed chance.
            probability *= ConfigLoader.vengelessHusksSpawnProbModifier()

            if (Random.nextFloat() < probability) {
                return spawnAt(type, damageSource, damageAmount, world, pos, victim)
            }
            return null
        }

        fun spawnAt(
            type: class_1299<out class_1314>,
            damageSource: class_1282?,
            damageAmount: Float,
            world: class_3218,
            pos: class_2338,
            victim: class_1314? = null,
            forceAtPos: Boolean = false
        ): class_1314? {
            // A null from method_47821 returns null, while require throws IllegalArgumentException
            // for a type whose entity lacks VengefulHuskEntity.
            val entity = type.method_47821(world, pos, class_3730.field_16461) ?: return null
            require(entity is VengefulHuskEntity)
            entity.method_5859(entity.method_23317(), entity.method_23318() - 0.25, entity.method_23321())
            entity.method_18799(class_243(0.0, 0.5, 0.0))
            entity.field_6007 = true

            // killer and killerType become null when the source entity is not a class_1309.
            if (damageSource != null) {
                entity.vengefulHuskBase.killer = damageSource.method_5529() as? class_1309
                entity.vengefulHuskBase.killerType = (damageSource.method_5529() as? class_1309)?.method_5864()
                entity.method_5980(damageSource.method_5529() as? class_1309)
            }

            var spos = pos.method_46558()
            // Relocation happens when the victim's type differs from the husk's, or when the
            // victim is a method_6109 class_1429, unless forceAtPos is set. The offsets run from
            // -5 to 4, since nextInt's upper bound is exclusive. Particles and the block check
            // below then use the relocated spos.
            if (victim != null && !forceAtPos && (entity.vengefulHuskBase.baseEntityType != victim.method_5864() || (victim is class_1429 && victim.method_6109()))) {
                val pos2 = pos.method_10069(Random.nextInt(-5, 5), 1, Random.nextInt(-5, 5))
                spos = UtilsDesert.getLocalSurface(world, pos2, true).method_10084().method_46558()
                entity.method_5859(spos.field_1352, spos.field_1351, spos.field_1350)
            }

            // Thresholds: 24 or more gives extraHealth 8, above 16 gives 6, 12 to 16 gives 4, and
            // 8 up to 12 gives 2. Below 8 leaves extraHealth at 0, and exactly 16 falls into the
            // 12 tier.
            val bonusHealth = when {
                damageAmount >= 24f -> 3
                damageAmount > 16f -> 2
                damageAmount >= 12f -> 1
                damageAmount >= 8f -> 0
                else -> null
            }
            if (bonusHealth != null) {
                entity.vengefulHuskBase.extraHealth = (bonusHealth + 1) * 2
            }

            val sourceAttacker = damageSource?.method_5529()
            if (sourceAttacker is class_1309) {
                // Adds method_6096()/2.5 rounded, capped at 6: 7 gives 3, 20 gives 6. The setter
                // reapplies the modifier with the summed value.
                entity.vengefulHuskBase.extraHealth += (sourceAttacker.method_6096() / 2.5).roundToInt().coerceAtMost(6)
            }

            entity.method_6092(class_1293(class_1294.field_5913, 30.secondsToTicks(), 0))
            if (victim is class_1429 && victim.method_6109()) {
                entity.method_6092(class_1293(class_1294.field_5910, 30.secondsToTicks(), 0))
            }
            if (victim?.method_5809() == true) {
                entity.method_6092(class_1293(class_1294.field_5918, 40.secondsToTicks(), 0))
            }

            val downState = world.method_8320(class_2338.method_49638(spos).method_10074())
            // Block particles are made only when the block under spos fails method_26215, and they
            // reuse that block's state.
            if (!downState.method_26215()) {
                val particle = class_2388(class_2398.field_11217, downState)
                UtilsDesert.spawnParticles(world, particle, spos.method_1031(0.0, 0.0, 0.0), 35, 1.5, 1.0, speed = 0.5)
            }
            UtilsDesert.spawnParticles(world, class_2398.field_22447, spos.method_1031(0.0, 0.5, 0.0), 10, 1.0, 1.0)
            entity.method_5783(class_3417.field_28593, 2f, 0.5f)
            return entity
        }

        private fun canSpawnAt(
            world: class_1937,
            pos: class_2338
        ): Boolean {
            // trigger blocks up to four blocks below
            val sandDown = (1..4).any { i ->
                ModTags.Blocks.CAN_TRIGGER_VENGEFUL_HUSK_SPAWN.contains(world.method_8320(pos.method_10087(i)))
            }

            // Unless the config allows any place, failing the four-block check requires DesertSand
            // two blocks under the method_8598 height at one of the Dirs.HEIGHT offsets scaled by
            // 15.
            if (!ConfigLoader.vengelessHusksCanSpawnAnywhere() && !sandDown) {
                val sandBelow = Dirs.HEIGHT.map { it.method_35862(15) }.any {
                    DesertSand.isOf(world.method_8320(world.method_8598(class_2902.class_2903.field_13203, pos.method_10081(it)).method_10087(2)))
                }

                if (!sandBelow) {
                    return false
                }
            }

            // Refuses when 16 or more living husks are in the 64 area, which caps how many can
            // cluster.
            if (world.method_8390(class_1314::class.java, UtilsDesert.boxOf(pos, 64.0)) { e -> e.method_5805() && e.method_36608() && e is VengefulHuskEntity }.size >= 16) {
                return false
            }
            return true
        }
    }
}
