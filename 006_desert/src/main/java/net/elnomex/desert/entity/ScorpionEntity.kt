/*
 * A mob built on class_1429 that also implements class_5354 and class_1569. It registers goals,
 * applies class_1294.field_5920 to close attackers and to its own hit targets, and picks up nearby
 * targets on the server. On the client it times its animations. Attack state travels through the
 * tracked ATTACKING value: method_6104 sets it, setupAnimationStates reads it and clears it when
 * the attack cooldown runs down, and SAttack clears it when stopped. Anger target and time live in
 * two private fields reached only through the class_5354 overrides.
 */
package net.elnomex.desert.entity

import java.util.UUID
import kotlin.math.min

import net.minecraft.class_1268
import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1296
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1338
import net.minecraft.class_1347
import net.minecraft.class_1366
import net.minecraft.class_1376
import net.minecraft.class_1379
import net.minecraft.class_1399
import net.minecraft.class_1400
import net.minecraft.class_1429
import net.minecraft.class_1569
import net.minecraft.class_1657
import net.minecraft.class_1937
import net.minecraft.class_238
import net.minecraft.class_2487
import net.minecraft.class_2940
import net.minecraft.class_2943
import net.minecraft.class_2945
import net.minecraft.class_3218
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_4050
import net.minecraft.class_5132
import net.minecraft.class_5134
import net.minecraft.class_5354
import net.minecraft.class_7094
import net.elnomex.desert.Desert
import net.elnomex.desert.utils.UtilsDesert

class ScorpionEntity(entityType: class_1299<out class_1429>, world: class_1937) : class_1429(entityType, world),
    class_5354, class_1569 {
    /**
     * Backs method_29508 and method_29513, and null means no target. method_6121 resets it to null
     * through method_29513 after stinging the entity from method_6065.
     */
    private var angryAtF: UUID? = null
    private var angerTimeF = 0
    val idleAnimationState = class_7094()
    var idleAnimationCooldown = 0
    val attackAnimationState = class_7094()
    var attackAnimationCooldown = 0
    /**
     * This is not a field: reads and writes go to the ATTACKING entry of method_5841, so they need
     * the default that method_5693 registers.
     */
    var attacking: Boolean
        get() = this.method_5841().method_12789(ATTACKING)
        set(value) {
            this.method_5841().method_12778(ATTACKING, value)
        }
    lateinit var revengeGoal: class_1399

    /**
     * revengeGoal is assigned first because it is added to field_6185 below and method_6121 later
     * calls method_6270 on it. Reading the lateinit before this method runs throws.
     */
    override fun method_5959() {
        super.method_5959()
        revengeGoal = class_1399(this)
        this.field_6201.method_6277(0, class_1347(this))
        this.field_6201.method_6277(1, class_1366(this, 0.8, true))
        // The predicate accepts only class_1657 instances that are not the entity from
        // method_6065, that fail method_7337, and whose type lacks the SCORPION_PREY tag.
        this.field_6201.method_6277(2, class_1338(
            this,
            class_1309::class.java,
            6.0f, 0.3, 0.6
        ) { livingEntity: class_1309 -> livingEntity != method_6065() && livingEntity is class_1657 && !livingEntity.method_7337() && !livingEntity.method_5864().method_20210(
            Desert.Tags.SCORPION_PREY
        ) })
        this.field_6201.method_6277(3, class_1379(this, 0.3))
        this.field_6201.method_6277(4, class_1376(this))
        field_6185.method_6277(1, revengeGoal)
        field_6185.method_6277(
            2, class_1400(
                this, class_1308::class.java,
                true
            ) { livingEntity ->
                livingEntity.method_5864().method_20210(Desert.Tags.SCORPION_PREY)
            })
    }

    override fun method_6104(hand: class_1268?) {
        super.method_6104(hand)
        this.attacking = true
    }

    /**
     * Returns exactly what super.method_5643 returns, and the poison branch runs only when that
     * call succeeded.
     */
    override fun method_5643(source: class_1282, amount: Float): Boolean {
        if (super.method_5643(source, amount)) {
            val entity: class_1297? = source.method_5529()
            // Poison close-range attackers that hit with something in their main hand
            if (!method_37908().method_8608() && entity != null && !source.method_48790() && this.method_5739(entity) <= 3F && entity is class_1309 && !entity.method_5998(
                    class_1268.field_5808
                ).method_7963()
            ) {
                // The duration is 20 * 50 = 1000 when UtilsDesert.isInfected(entity) is true, and
                // 20 * 30 = 600 otherwise.
                entity.method_37222(
                    class_1293(class_1294.field_5920,
                        20 * if (UtilsDesert.isInfected(entity)) 50 else 30), this)
            }
            return true
        } else {
            return false
        }
    }

    /**
     * The client side only drives animations. On the server, when field_6012 is a multiple of 20
     * and method_5968 is null, it gathers class_1309 instances within 1.5 of method_19538 that are
     * class_1657 or tagged INFECTED, and passes only the first to method_6015.
     */
    override fun method_5773() {
        super.method_5773()
        if (method_37908().method_8608()) {
            this.setupAnimationStates()
        } else {
            if (this.field_6012 % 20 == 0 && this.method_5968() == null) {
                val list = method_37908().method_8390(
                    class_1309::class.java,
                    class_238.method_30048(this.method_19538(), 1.5, 1.5, 1.5)
                ) { livingEntity -> livingEntity is class_1657 || livingEntity.method_5864().method_20210(Desert.Tags.INFECTED) }
                if (!list.isEmpty()) {
                    this.method_6015(list[0])
                }
            }
        }
    }

    fun setupAnimationStates() {
        if (this.idleAnimationCooldown <= 0) {
            // Resets to method_43048(40) + 80; for example, a result of 15 gives 95 calls until
            // method_41322 restarts the idle animation.
            this.idleAnimationCooldown = field_5974.method_43048(40) + 80
            this.idleAnimationState.method_41322(this.field_6012)
        } else {
            --this.idleAnimationCooldown
        }
        // Starting an attack sets the cooldown to 10, and each later call decrements it. It
        // reaches 1 nine calls later, and in that same call the check below clears attacking, so
        // method_41325 runs. The else branch also decrements while attacking is false, so the
        // cooldown drops below 0 and is ready for the next attack.
        if (this.attacking && this.attackAnimationCooldown <= 0) {
            this.attackAnimationCooldown = 10
            this.attackAnimationState.method_41322(this.field_6012)
        } else {
            --this.attackAnimationCooldown
        }
        if (this.attackAnimationCooldown == 1) {
            this.attacking = false
        }
        if (!this.attacking) {
            this.attackAnimationState.method_41325()
        }
    }

    /**
     * f is min(posDelta * 6, 1) only when method_18376 equals class_4050.field_18076, and 0
     * otherwise. For example, posDelta 0.1 gives 0.6, and 0.25 gives 1.5, which is capped to 1.0.
     */
    override fun method_48565(posDelta: Float) {
        val f = if (this.method_18376() == class_4050.field_18076) min(
            (posDelta * 6f).toDouble(),
            1.0
        ).toFloat() else 0.0f
        this.field_42108.method_48568(f, 0.2f)
    }

    override fun method_5693() {
        super.method_5693()
        this.method_5841().method_12784(ATTACKING, false)
    }

    override fun method_5874(world: class_3218, target: class_1309): Boolean {
        // method_6025(5f) runs before super.method_5874 and regardless of its result, but only for
        // SCORPION_PREY-tagged targets.
        if (target.method_5864().method_20210(Desert.Tags.SCORPION_PREY)) {
            this.method_6025(5f)
        }
        return super.method_5874(world, target)
    }

    /**
     * Returns true whenever super.method_6121 does, on either side. The poison and the anger reset
     * run only on the server and only for class_1309 targets.
     */
    override fun method_6121(entity: class_1297): Boolean {
        var result = false

        if (super.method_6121(entity)) {
            if (!method_37908().method_8608() && entity is class_1309) {
                // The duration is 20 * 60 = 1200 for infected entities and 20 * 45 = 900
                // otherwise.
                entity.method_37222(
                    class_1293(class_1294.field_5920,
                        20 * if (UtilsDesert.isInfected(entity)) 60 else 45), this)
                val uuid: UUID = entity.method_5667()
                val attacker = this.method_6065()

                // Stop retaliating once the attacker has been stung back
                if (uuid == (if (attacker != null) attacker.method_5667() else null)) {
                    this.method_29513(null)
                    this.method_6015(null)
                    this.revengeGoal.method_6270()
                }
            }

            result = true
        }

        return result
    }
    
    /**
     * A class_1366 subclass whose method_6270 also clears the owner's attacking flag. untilNext
     * counts down in method_6269, floored at 0, but only while shouldCount is true, and
     * shouldCount starts false.
     */
    class SAttack(val scorpion: ScorpionEntity, speed: Double, pauseWhenMobIdle: Boolean) :
        class_1366(scorpion, speed, pauseWhenMobIdle) {
    
        var delay = 20
        var untilNext = 20
        var shouldCount = false
    
        override fun method_6269() {
            super.method_6269()
    
            if (shouldCount) {
                untilNext = (untilNext - 1).coerceAtLeast(0)
            }
        }

        override fun method_6270() {
            super.method_6270()
            scorpion.attacking = false
        }
    
    }

    override fun method_6002(): class_3414? {
        return class_3417.field_14657
    }

    override fun method_6011(source: class_1282): class_3414? {
        return class_3417.field_14657
    }
    override fun method_6017(): Float {
        return 1.5f
    }

    override fun method_5647(nbt: class_2487?): class_2487 {
        this.method_29517(nbt)
        return super.method_5647(nbt)
    }

    override fun method_5651(nbt: class_2487) {
        super.method_5651(nbt)
        this.method_29512(method_37908(), nbt)
    }

    override fun method_5613(world: class_3218, entity: class_1296?): class_1296? {
        return null
    }

    override fun method_29507(): Int {
        return angerTimeF
    }

    override fun method_29514(angerTime: Int) {
        angerTimeF = angerTime
    }

    override fun method_29508(): UUID? {
        return angryAtF
    }

    override fun method_29513(angryAt: UUID?) {
        angryAtF = angryAt
    }

    override fun method_29509() {
        this.angerTimeF = field_5974.method_39332(400, 800)
    }

    companion object {
        /**
         * One key is shared by every ScorpionEntity, registered with class_2943.field_13323 to
         * hold the Boolean behind attacking.
         */
        val ATTACKING: class_2940<Boolean> = class_2945.method_12791(
            ScorpionEntity::class.java,
            class_2943.field_13323
        )

        /**
         * Starts from method_26828 and overrides four entries with 7.0, 0.4, 2.0 and 3.0.
         */
        fun createAttributes(): class_5132.class_5133 {
            return method_26828()
                .method_26868(class_5134.field_23716, 7.0)
                .method_26868(class_5134.field_23719, 0.4)
                .method_26868(class_5134.field_23721, 2.0)
                .method_26868(class_5134.field_23724, 3.0)
        }
    }
}
