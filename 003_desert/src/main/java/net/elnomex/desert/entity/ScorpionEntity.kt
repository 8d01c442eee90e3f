/*
 * Defines a class_1429 subclass that also implements class_5354 and class_1569. It sets up its
 * goals, applies an effect when it hits or is hit, stores anger data and runs timers for its
 * client-side animations. On the server, method_6104 raises the tracked ATTACKING flag and
 * method_5773 once a second passes a nearby tagged provoker to method_6015. Hits in method_6121
 * and the responses in method_5643 and method_23733 apply a class_1294.field_5920 effect whose
 * length depends on UtilsDesert.isInfected. On the client, method_5773 only calls
 * setupAnimationStates, which starts and stops the two class_7094 states from that flag and clears
 * the flag after a fixed countdown.
 */
package net.elnomex.desert.entity

import java.util.UUID
import java.util.concurrent.ThreadLocalRandom
import kotlin.math.min
import kotlin.math.pow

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
import net.minecraft.class_1341
import net.minecraft.class_1347
import net.minecraft.class_1366
import net.minecraft.class_1376
import net.minecraft.class_1379
import net.minecraft.class_1399
import net.minecraft.class_1400
import net.minecraft.class_1429
import net.minecraft.class_1569
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1802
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

  val idleAnimationState: class_7094 = class_7094()
  /**
   * Goes down by one on each setupAnimationStates call, and goes below zero only for that one
   * call. At zero or below, the idle state restarts and this counter is reset to method_43048(40)
   * plus 80.
   */
  var idleAnimationCooldown = 0

  val attackAnimationState: class_7094 = class_7094()
  /**
   * Set to 10 when an attack animation starts. When it falls to 1, setupAnimationStates clears
   * attacking, so the flag lasts nine more calls after the start.
   */
  var attackAnimationCooldown = 0

  /**
   * Reads and writes the tracked ATTACKING entry. This only works after method_5693 has registered
   * that entry with a default of false.
   */
  var attacking: Boolean
    get() = method_5841().method_12789(ATTACKING)
    set(value) = method_5841().method_12778(ATTACKING, value)

  override fun method_5959() {
    super.method_5959()

    // This must be assigned before it is added to field_6185. Because method_6121 later calls
    // method_6270 on it, method_5959 must run before any hit lands.
    revengeGoal = class_1399(this)
    field_6201.method_6277(0, class_1347(this))
    field_6201.method_6277(1, class_1366(this, 1.0, true))
    // Only a class_1657 passes this predicate, and only when method_7337 is false, it is neither
    // method_6065() nor method_6478(), and its type lacks the SCORPION_PREY tag.
    field_6201.method_6277(2, class_1338(this, class_1309::class.java, 6.0f, 0.3, 0.6) { entity ->
      entity != method_6065() && entity is class_1657 && !entity.method_7337() && entity != method_6478() && !entity.method_5864().method_20210(Desert.Tags.SCORPION_PREY)
    })
    field_6201.method_6277(2, class_1341(this, 1.0))
    field_6201.method_6277(3, class_1379(this, 0.35))
    field_6201.method_6277(4, class_1376(this))
    field_6185.method_6277(1, revengeGoal)
    // Targets any class_1308 whose type carries SCORPION_PREY, which is the same tag that is
    // excluded from the priority 2 goal above.
    field_6185.method_6277(2, class_1400(this, class_1308::class.java, true) { entity ->
      entity.method_5864().method_20210(Desert.Tags.SCORPION_PREY)
    })
  }

  override fun method_6104(hand: class_1268?) {
    super.method_6104(hand)
    attacking = true
  }

  lateinit var revengeGoal: class_1399


  /**
   * Only stacks that match class_1802.field_8680 count.
   */
  override fun method_6481(stack: class_1799): Boolean = stack.method_31574(class_1802.field_8680)

  override fun method_6475(player: class_1657?, hand: class_1268?, stack: class_1799?) {
    super.method_6475(player, hand, stack)
  }

  override fun method_5643(source: class_1282, amount: Float): Boolean {
    if (super.method_5643(source, amount)) {
      val attacker = source.method_5529()
      // Close-range direct attackers get a status effect in return
      if (!method_37908().method_8608() && attacker != null && !(source.method_48790()) && method_5858(attacker) <= 3.5.pow(2) && attacker is class_1309 && !attacker.method_5998(class_1268.field_5808).method_7963()) {
        attacker.method_37222(
          class_1293(
            class_1294.field_5920,
            20 * if (UtilsDesert.isInfected(attacker)) 50 else 30
          ), this
        )
      }
      return true
    }
    return false
  }

  override fun method_23733(adversary: class_1309?) {
    super.method_23733(adversary)
    // Players are left out here. They are handled only through the reach-limited path in
    // method_5643.
    if (adversary == null || adversary is class_1657) return
    // Gives a 50 percent chance of applying the same 1000 or 600 length effect.
    if (ThreadLocalRandom.current().nextBoolean()) adversary.method_37222(
      class_1293(
        class_1294.field_5920, 20 * if (UtilsDesert.isInfected(adversary)) 50 else 30
      ), this
    )
  }

  override fun method_5773() {
    super.method_5773()

    if (method_37908().method_8608()) {
      setupAnimationStates()
      return
    }

    // Once a second, without a target, treat a nearby provoking entity as the attacker
    if (field_6012 % 20 == 0 && method_5968() == null) {
      // Searches a 1.5 box around method_19538() for class_1309 entries with
      // CAN_PROVOKE_SCORPIONS. Only the first one is used, and an empty result does nothing.
      val nearest =
        method_37908().method_8390(class_1309::class.java, class_238.method_30048(
          method_19538(),
          1.5,
          1.5,
          1.5
        ), { e -> e.method_5864().method_20210(Desert.Tags.CAN_PROVOKE_SCORPIONS) }).firstOrNull()
      nearest?.let { if (it != method_6478()) method_6015(it) }
    }
  }

  fun setupAnimationStates() {
    if (idleAnimationCooldown <= 0) {
      idleAnimationCooldown = field_5974.method_43048(40) + 80
      idleAnimationState.method_41322(field_6012)
    } else {
      idleAnimationCooldown--
    }

    // Starting a new animation needs both the flag and a counter at zero or below, so a second
    // attack during the countdown does not restart it.
    if (attacking && attackAnimationCooldown <= 0) {
      attackAnimationCooldown = 10
      attackAnimationState.method_41322(field_6012)
    } else {
      attackAnimationCooldown--
    }

    if (attackAnimationCooldown == 1) attacking = false
    if (!attacking) attackAnimationState.method_41325()
  }

  override fun method_48565(posDelta: Float) {
    // This applies only when method_18376() is class_4050.field_18076. For example, a posDelta of
    // 0.1 gives 0.6, and 0.5 gives 3, which is capped to 1.
    val f = if (method_18376() == class_4050.field_18076) min((posDelta * 6f).toDouble(), 1.0).toFloat() else 0.0f
    field_42108.method_48568(f, 0.2f)
  }

  override fun method_5693() {
    super.method_5693()
    method_5841().method_12784(ATTACKING, false)
  }

  override fun method_5874(world: class_3218, target: class_1309): Boolean {
    // The method_6025 amount of 5.0 is given before super runs, whatever super returns.
    if (target.method_5864().method_20210(Desert.Tags.SCORPION_PREY)) method_6025(5.0f)
    return super.method_5874(world, target)
  }

  override fun method_6121(target: class_1297): Boolean {
    if (super.method_6121(target)) {
      if (!method_37908().method_8608() && target is class_1309) {
        target.method_37222(
          class_1293(
            class_1294.field_5920, 20 * if (UtilsDesert.isInfected(target)) 60 else 45
          ), this
        )
        // Hitting the entity that attacked us ends the revenge
        if (target.method_5667() == method_6065()?.method_5667()) {
          // If method_6065() is null, the safe call gives null and nothing matches. A match clears
          // angryAt and the target, then stops revengeGoal.
          method_29513(null)
          method_6015(null)
          revengeGoal.method_6270()
        }
      }
      return true
    }
    return false
  }




  class SAttack(val scorpion: ScorpionEntity, speed: Double, pauseWhenMobIdle: Boolean) :
    class_1366(scorpion, speed, pauseWhenMobIdle) {

    var delay = 20
    var untilNext = 20
    var shouldCount = false

    override fun method_6269() {
      super.method_6269()
      // Lowers untilNext by one on each start, but only while shouldCount is set. It stops at
      // zero.
      if (shouldCount) untilNext = (untilNext - 1).coerceAtLeast(0)
    }

    override fun method_6270() {
      super.method_6270()
      // Clears the tracked flag so the client animation stops when this goal ends.
      scorpion.attacking = false
    }


  }

  override fun method_6011(source: class_1282): class_3414? = class_3417.field_14657
  override fun method_6002(): class_3414? = class_3417.field_14657
  override fun method_6017(): Float = 1.5F


  override fun method_5651(nbt: class_2487) {
    super.method_5651(nbt)
    // Calls method_29512 only after super has processed nbt.
    method_29512(method_37908(), nbt)
  }

  override fun method_5647(nbt: class_2487?): class_2487 {
    // Calls method_29517 before super, which produces the returned compound.
    method_29517(nbt)
    return super.method_5647(nbt)
  }

  override fun method_5613(world: class_3218, entity: class_1296): class_1296? {
    // Ignores the passed entity and builds a new SCORPION in world.
    return Desert.Entities.SCORPION.method_5883(world)
  }

  override fun method_29507(): Int = angerTime
  private var angerTime = 0

  override fun method_29514(angerTime: Int) {
    this.angerTime = angerTime
  }

  private var angryAt: UUID? = null

  override fun method_29508(): UUID? = angryAt

  override fun method_29513(angryAt: UUID?) {
    this.angryAt = angryAt
  }

  override fun method_29509() {
    // Each call picks a new value from method_39332(400, 800).
    angerTime = field_5974.method_39332(400, 800)
  }


  companion object {
    /**
     * Registered against ScorpionEntity. method_5693 gives it a default of false.
     */
    val ATTACKING: class_2940<Boolean> =
      class_2945.method_12791(ScorpionEntity::class.java, class_2943.field_13323)

    /**
     * Builds on method_26828() and sets four attributes to 8.0, 0.4, 2.0 and 3.0.
     */
    fun createAttributes(): class_5132.class_5133 =
      class_1429.method_26828().method_26868(class_5134.field_23716, 8.0)
        .method_26868(class_5134.field_23719, 0.4)
        .method_26868(class_5134.field_23721, 2.0)
        .method_26868(class_5134.field_23724, 3.0)
  }
}
