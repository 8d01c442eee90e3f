/*
 * Defines a hostile desert mob that spawns near weathered sandstone in the dark. It builds a speed
 * charge while moving in a steady direction and spends that charge on a heavier melee hit. Its
 * state, speed modifier, countdown and player-neutral flag are kept in synced tracked data
 * registered in method_5693, so the tick, damage and attack overrides all read and write the same
 * values. Each server tick updates the charge from velocity, checks for enchanted sand rose
 * markers that make it neutral to players, and now and then draws on an active quartz catalyst.
 * Damage handling adds immunities, a resistance tag and retaliation, while kills and deaths feed
 * healing and revenge targeting among nearby constructs.
 */
package net.elnomex.desert.entity

import java.util.function.BiPredicate
import kotlin.math.abs
import kotlin.math.min
import kotlin.random.Random
import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1347
import net.minecraft.class_1366
import net.minecraft.class_1376
import net.minecraft.class_1379
import net.minecraft.class_1399
import net.minecraft.class_1400
import net.minecraft.class_1569
import net.minecraft.class_1576
import net.minecraft.class_1588
import net.minecraft.class_1657
import net.minecraft.class_1665
import net.minecraft.class_173
import net.minecraft.class_181
import net.minecraft.class_1937
import net.minecraft.class_1944
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2943
import net.minecraft.class_2945
import net.minecraft.class_3218
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_3730
import net.minecraft.class_4050
import net.minecraft.class_5132
import net.minecraft.class_5134
import net.minecraft.class_6025
import net.minecraft.class_7094
import net.minecraft.class_7923
import net.minecraft.class_8109
import net.minecraft.class_8111
import net.minecraft.class_8567
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.block.QuartzCatalyst
import net.elnomex.desert.block.WeatheredSandstone
import net.elnomex.desert.block_entity.QuartzCatalystBlockEntity
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.libs.libnz.ext.getBlockEntitiesByClass
import net.elnomex.desert.libs.libnz.ext.getLootTable
import net.elnomex.desert.libs.libnz.ext.isIndirect
import net.elnomex.desert.libs.libnz.ext.lootManager
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.libs.libnz.ext.squared
import net.elnomex.desert.libs.libnz.ext.startTracking
import net.elnomex.desert.libs.libnz.ext.tryGetBool
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.SightUtils
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.unwrapEntry

/**
 * Implementing LastOffender gives the priority-2 target selector in method_5959 the lastOffender
 * field to match against.
 */
class NamelessConstructEntity(entityType: class_1299<out class_1588>, world: class_1937) :
  class_1588(entityType, world), LastOffender {
  
  companion object {
    /**
     * Each key is created once per class and must get a default in method_5693 before any property
     * below reads it.
     */
    val PLAYER_NEUTRAL =
      class_2945.method_12791(NamelessConstructEntity::class.java, class_2943.field_13323)
    val STATE =
      class_2945.method_12791(NamelessConstructEntity::class.java, class_2943.field_13327)
    
    val SPEED_MODIFIER =
      class_2945.method_12791(NamelessConstructEntity::class.java, class_2943.field_13320)
    val KEEP_TICK =
      class_2945.method_12791(NamelessConstructEntity::class.java, class_2943.field_13327)
    
    /**
     * Max health is 38 times the config multiplier (a multiplier of 1.5 gives 57), and base attack
     * damage is passed through the shared damage multiplication.
     */
    fun createAttributes(): class_5132.class_5133 {
      val attributes = class_1588
        .method_26828()
        .method_26868(class_5134.field_23716, 38.0 * ConfigLoader.globalMaxHealthMultiplier())
        .method_26868(class_5134.field_23719, 0.20)
        .method_26868(class_5134.field_23721, UtilsDesert.applyDamageMultiplication(4.25))
        .method_26868(class_5134.field_23724, 6.0)
        .method_26868(class_5134.field_23725, 5.0)
        .method_26868(class_5134.field_23722, 1.8)
        .method_26868(class_5134.field_23717, 24.0)
      return attributes
    }
    
    /**
     * A spawn needs all of three conditions: no light of the given type above sandPos, no other
     * construct within the 42-block box, and nearby weathered sandstone. Even after a successful
     * spawn, the result is false.
     */
    fun trySpawn(world: class_3218, sandPos: class_2338): Boolean {
      if (world.method_22336().method_15562(class_1944.field_9282).method_15543(sandPos.method_10084()) <= 0) {
        val box = UtilsDesert.boxOf(sandPos, 42.0)
        if (world.method_8390(
            NamelessConstructEntity::class.java,
            box,
          ) { true }
            .isEmpty()
        ) {
          var wSandstone = false
          // Radii are tried from smallest to largest, and the loop stops at the first one that
          // finds weathered sandstone with a non-zero HEIGHT, searched up to three blocks above
          // sandPos.
          for (i in arrayOf(2, 4, 8, 16)) {
            if (UtilsDesert.hasBlockAroundSurface(world, sandPos, i, BiPredicate { state, pos ->
                if (state.method_27852(ModBlocks.WEATHERED_SANDSTONE.first))
                  state.method_11654(WeatheredSandstone.HEIGHT) != 0
                else
                  false
              }, sandPos.method_10264() + 3)) {
              wSandstone = true
              break
            }
          }
          if (wSandstone) {
            // The spawn point is picked inside a 16 by 32 box around the sand. A null result skips
            // the spawn quietly.
            val spawnPos = UtilsDesert.randSpawnLocationForMob(
              world,
              sandPos,
              NamelessConstructEntity::class.java,
              UtilsDesert.boxOf(sandPos, 16.0, 32.0),
              true
            )
            if (spawnPos != null) {
              // Boosts are applied only when the entity was actually created, and the particles
              // are centred 1.5 blocks above the middle of the sand block.
              Desert.Entities.NAMELESS_CONSTRUCT
                .method_47821(
                  world,
                  spawnPos,
                  class_3730.field_16459
                )?.let { e ->
                  e.trySetupBoosts()
                  world.method_14199(
                    class_2398.field_11204,
                    sandPos.method_10263().toFloat() + 0.5,
                    sandPos.method_10264().toFloat() + 0.5 + 1.5,
                    sandPos.method_10260().toFloat() + 0.5,
                    8,
                    0.33,
                    0.5,
                    0.33,
                    0.05
                  )
                }
            }
          }
        }
      }
      return false
    }
  }
  
  
  /**
   * Set by code that records who last offended; the priority-2 target goal only picks this entity,
   * and skips players while playerNeutral is true.
   */
  override var lastOffender: class_1309? = null
  /**
   * Assigned in method_5959, so reading it before goal setup throws.
   */
  lateinit var revengeGoal: class_1399
  
  /**
   * The normalized velocities of the last two moving ticks. The tick compares the current
   * direction against both to judge whether movement is steady.
   */
  var prevVel: class_243 = class_243.field_1353
  var prevVel2: class_243 = class_243.field_1353
  
  /**
   * An unknown stored id reads back as IDLE rather than failing.
   */
  internal var state: State
    get() = State.from(field_6011.method_12789(STATE)) ?: State.IDLE
    set(value) {
      field_6011.method_12778(STATE, value.id)
    }
  
  /**
   * Countdown started after a sharp turn. When it reaches zero, the tick halves the speed charge.
   */
  internal var keepTicks: Int
    get() = field_6011.method_12789(KEEP_TICK)
    set(value) {
      field_6011.method_12778(KEEP_TICK, value)
    }
  
  internal var speedModifier: Float
    get() = field_6011.method_12789(SPEED_MODIFIER)
    set(value) {
      field_6011.method_12778(SPEED_MODIFIER, value)
    }
  
  internal var playerNeutral: Boolean
    get() = field_6011.method_12789(PLAYER_NEUTRAL)
    set(value) {
      field_6011.method_12778(PLAYER_NEUTRAL, value)
    }
  
  /**
   * IDLE is the only state. from returns null for any other id, and the state getter maps that
   * null to IDLE.
   */
  enum class State(val id: Int) {
    IDLE(0);
    
    companion object {
      fun from(id: Int): State? {
        for (e in entries) {
          if (e.id == id) return e
        }
        return null
      }
    }
  }
  
  
  /**
   * Goal priorities run low to high: float, melee, wander, look around. The targets are revenge,
   * then the last offender, then tagged prey or close players.
   */
  override fun method_5959() {
    super.method_5959()
    revengeGoal = class_1399(this)
    field_6201.method_6277(0, class_1347(this))
    field_6201.method_6277(1, class_1366(this, 1.0, false))
    field_6201.method_6277(3, class_1379(this, 0.7))
    field_6201.method_6277(4, class_1376(this))
    field_6185.method_6277(1, revengeGoal)
    field_6185.method_6277(
      2,
      class_1400(
        this,
        class_1309::class.java,
        false
      ) { e: class_1309 -> e == lastOffender && (e !is class_1657 || !playerNeutral) }
    )
    // Players count only when not neutral and closer than 9 blocks (81 squared), or 15 blocks
    // (225) under the checked effect. Entities in the attack tag are targeted at any distance the
    // goal allows.
    field_6185.method_6277(
      3,
      class_1400(
        this,
        class_1309::class.java,
        true
      ) { e: class_1309 ->
        val dist =
          if (this.method_6059(class_1294.field_50118)) 15.squared() else 9.squared()
        e.method_5864().method_20210(ModTags.Entities.NAMELESS_CONSTRUCT_ATTACKS) ||
          e is class_1657 && !playerNeutral && method_5858(e) < dist
      }
    )
  }
  
  /**
   * Speed grows with the charge: 1.0 gives about 0.35, 2.2 gives about 0.77, and low health adds
   * 0.40, so a fully charged wounded construct moves at about 1.17.
   */
  override fun method_6029(): Float {
    return speedModifier / (2.85f) + if (lowHealth()) 0.40f else 0f
  }
  
  /**
   * Two specific effects and any effect in the scorpion tail cure tag are refused outright.
   * Everything else is left to the superclass.
   */
  override fun method_6049(effect: class_1293): Boolean {
    if (effect.method_5579() != class_1294.field_5899 && effect.method_5579() != class_1294.field_5903) {
      if (!SightUtils.inTag(
          class_7923.field_41174,
          unwrapEntry(effect.method_5579()),
          ModTags.SCORPION_TAIL_CURES
        )
      ) {
        return super.method_6049(effect)
      }
    }
    return false
  }
  
  /**
   * Besides the superclass rule, despawning needs a squared distance above 36864 (192 blocks) and
   * is never allowed while neutral to players.
   */
  override fun method_5974(distanceSquared: Double): Boolean {
    return super.method_5974(distanceSquared) && distanceSquared > 36864.0 &&
      !playerNeutral
  }
  
  /**
   * Returns the superclass value of method_5748 instead of its own method_5669.
   */
  override fun method_5669(): Int {
    return super.method_5748()
  }
  
  val idleAnimationState: class_7094 = class_7094()
  override fun method_5773() {
    // Any failure in the superclass tick is printed and then rethrown, so it still propagates.
    try {
      super.method_5773()
    } catch (t: Throwable) {
      t.printStackTrace()
      throw t
    }
    // The idle animation is only started on the client, and only once, from the current age.
    if (method_37908().method_8608()) {
      if (!idleAnimationState.method_41327()) {
        idleAnimationState.method_41322(field_6012)
      }
    }
    val world = method_37908()
    if (world is class_3218) {
      // When the countdown hits zero, the charge is halved but kept at least 1.0: 2.2 becomes 1.1,
      // and 1.5 becomes 1.0.
      if (keepTicks > 0) {
        keepTicks -= 1
        if (keepTicks == 0) speedModifier = (speedModifier / 2).coerceAtLeast(1.0f)
      }
      MobAIUtils.targetWeaklingsNearDeathTick(
        this,
        { e: class_1309 -> e.method_5864().method_20210(ModTags.Entities.NAMELESS_CONSTRUCT_ATTACKS) },
        false
      )
      // Every 40 ticks an enchanted sand rose marker within 100 blocks makes the construct neutral
      // to players for good, since the flag is saved in NBT.
      if ((!playerNeutral || method_5968() is class_1657) && field_6012 % 40 == 0) {
        val enchantedSandRose: Boolean = world.method_8390(
          BlockMarkerEntity::class.java,
          NamelessAltarRitual.boxOf(method_24515(), 100.0)
        ) { m: BlockMarkerEntity -> m.state?.method_27852(ModBlocks.ENCHANTED_SAND_ROSE) ?: false }
          .isNotEmpty()
        if (enchantedSandRose) {
          playerNeutral = true
          // Drop the target unless the prime adversary is a player or a tameable mob
          if (method_49107() !is class_1657 && method_49107() !is class_6025) method_5980(null)
        }
      }
      // Every 300 ticks, an idle construct missing more than one health point has a 25% chance to
      // draw an 8-second effect from an active catalyst within 132 blocks, shown by a particle
      // line.
      if (field_6012 % 300 == 0 && method_5968() == null && method_6032() < method_6063() - 1) {
        var catalyst: QuartzCatalystBlockEntity? = null
        if (Random.nextFloat() < 0.25f) {
          catalyst = getQuartzCatalystInRange(132)
          if (catalyst != null) {
            OverchargedSandRoseBlock.particleLine(
              world,
              catalyst.method_11016().method_46558(),
              method_33571(),
              Pair(class_2398.field_17741, 1)
            )
            method_6092(class_1293(class_1294.field_5924, 8.secondsToTicks()))
          }
        }
      }
      // Every 10 ticks, while the prime adversary is alive, method_5848 is called and field_5951
      // is set to 30 seconds.
      if (field_6012 % 10 == 0) {
        if (method_49107()?.method_5805() == true) {
          method_5848()
          field_5951 = 30.secondsToTicks()
        }
      }
      // No horizontal movement resets the charge to 1 and clears the older direction, so the
      // charge must build again from scratch.
      if (method_18798().field_1352 == 0.0 && method_18798().field_1350 == 0.0) {
        prevVel = method_18798().method_1029()
        prevVel2 = class_243.field_1353
        speedModifier = 1f
      } else {
        // derive is the smaller direction change against the last two moves. Heading straight on
        // (1,0,0) after (0,0,1) gives 1 + 1 = 2, while keeping the same direction gives 0.
        val velN = method_18798().method_1029()
        // Smallest direction change against the last two ticks; steady movement builds up speed
        val derive = (abs(velN.field_1352 - prevVel.field_1352) + abs(velN.field_1350 - prevVel.field_1350))
          .coerceAtMost(abs(velN.field_1352 - prevVel2.field_1352) + abs(velN.field_1350 - prevVel2.field_1350))
        
        // Each steady tick adds 0.012. From 1.0, the charge passes 1.9 after about 75 steady
        // ticks, which starts the particles, and caps at 2.2 after 100.
        if (derive < 0.56f) {
          speedModifier = (speedModifier + 0.012f).coerceAtMost(2.2f)
          if (speedModifier > 1.9f) {
            world.method_14199(
              class_2398.field_29644,
              method_23317(),
              method_23318() + 1.5,
              method_23321(),
              2,
              0.33,
              0.5,
              0.33,
              0.05
            )
            world.method_8406(
              class_2398.field_29644,
              method_23317(),
              method_23318() + 2,
              method_23321(),
              0.0,
              0.0,
              0.0
            )
          }
        } else {
          // A sharp turn restarts the 25-tick countdown instead of cutting the charge right away.
          keepTicks = 25
        }
        // Shifting the history here means prevVel2 always holds the direction from two moving
        // ticks ago.
        prevVel2 = prevVel
        prevVel = velN
      }
    }
  }
  
  fun setupAnimations() {
  }
  
  /**
   * On death a gust spawns, colored after the block below. If an active catalyst is near and a
   * qualifying living attacker survives, nearby idle constructs are set on that attacker.
   */
  override fun method_6078(damageSource: class_1282) {
    super.method_6078(damageSource)
    val world = method_37908()
    if (world is class_3218) {
      val g = Desert.Entities.GUST.method_5883(world)
      if (g != null) {
        g.method_33574(method_19538())
        g.color = UtilsDesert.getNearbyColor(world, method_24515().method_10074())
        world.method_8649(g)
        // Lazy, so the block entity scan runs only when the attacker check before it in the
        // condition passes.
        val catalyst by lazy { getQuartzCatalystInRange(132) }
        val attacker = (damageSource.method_5529() ?: method_6065()) as? class_1309
        // Attackers that are dead, tagged as desert creatures, of class_1576, or players passing
        // the method_7337 check are excluded.
        if (attacker != null && catalyst != null && attacker.method_5805() && attacker.method_36608()
          && !attacker.method_5864().method_20210(ModTags.Entities.DESERT_CREATURES)
          && attacker !is class_1576 && (attacker !is class_1657 || !attacker.method_7337())
        ) {
          UtilsDesert.spawnParticles(
            world,
            class_2398.field_38908,
            method_19538().method_1031(0.0, 1.0, 0.0),
            1,
            0.0,
            0.0
          )
          for (e in world.method_8390(
            NamelessConstructEntity::class.java,
            UtilsDesert.boxOf(method_24515(), 56.0)
          ) { e: NamelessConstructEntity -> e.method_5968() == null && !e.playerNeutral && e.method_36608() }) {
            // With health above 100, an ally joins with chance 0.33 + 0.67 × 0.5 ≈ 0.67. At 100
            // health or less, every ally joins.
            if (Random.nextFloat() < 0.33f || attacker.method_6032() <= 100f || Random.nextFloat() < 0.5f) {
              e.method_5980(attacker)
            }
          }
        }
      }
    }
  }
  
  /**
   * Immune sources skip this step entirely. Direct hits also reset the speed charge to 1.0.
   */
  override fun method_6074(
    source: class_1282,
    amount: Float
  ) {
    if (!isImmuneTo(source)) {
      super.method_6074(source, amount)
      if (!source.isIndirect()) speedModifier = 1.0f
    }
  }
  
  /**
   * Applies only next to a quartz catalyst on the server: it gives two effects with duration -1
   * and equips one random item from the bonus loot table.
   */
  fun trySetupBoosts() {
    val world = method_37908()
    if (QuartzCatalyst.isAny(world, method_24515()) && world is class_3218) {
      method_6092(class_1293(class_1294.field_5898, -1))
      method_6092(class_1293(class_1294.field_5918, -1))
      val server = world.method_8503()
      val lootManager = server.lootManager
      val loot =
        lootManager.getLootTable(Desert.id("misc/nameless_construct_bonus_loot"))
      val ctx = class_8567.class_8568(world)
        .method_51877(
          class_181.field_1226,
          this
        )
        .method_51874(
          class_181.field_24424,
          this.method_19538()
        )
      // The roll uses this entity and its position as context. An empty roll leaves the slot
      // unchanged, and any item picked has a 0.5 drop chance.
      val loots = loot.method_51878(ctx.method_51875(class_173.field_1179))
      if (loots.isNotEmpty()) {
        this.method_5673(class_1304.field_6172, loots.random())
        this.method_5946(class_1304.field_6172, 0.5f)
      }
    }
  }
  
  /**
   * A successful hit with the charge above 1.9 spends it: players get method_7284, other living
   * targets take an extra 9 multiplied damage, and both get two short effects.
   */
  override fun method_6121(target: class_1297?): Boolean {
    if (super.method_6121(target)) {
      if (speedModifier > 1.9f && target is class_1309) {
        if (target is class_1657) {
          target.method_7284()
        } else {
          target.method_5643(
            class_8109(method_37908().method_30349()).method_48812(this),
            UtilsDesert.applyDamageMultiplication(9f)
          )
        }
        target.method_6092(class_1293(class_1294.field_5909, 80))
        target.method_6092(class_1293(class_1294.field_5911, 40))
        // Setting the charge to 0.90, below the resting 1.0, means it has to build back up before
        // it can charge again.
        speedModifier = 0.90f
      }
      return true
    }
    return false
  }
  
  /**
   * After the superclass step, infected living targets get a 30-tick effect, and other class_1569
   * targets get a 10-tick one.
   */
  override fun method_6114(target: class_1297) {
    super.method_6114(target)
    if (target is class_1309) {
      if (UtilsDesert.isInfected(target)) target.method_6092(
        class_1293(class_1294.field_5911, 30)
      )
      else if (target is class_1569) target.method_6092(
        class_1293(class_1294.field_5911, 10)
      )
    }
  }
  
  /**
   * Returns whichever active catalyst the box search lists first, or null if none is in range.
   */
  private fun getQuartzCatalystInRange(range: Int): QuartzCatalystBlockEntity? {
    return method_37908().getBlockEntitiesByClass(
      QuartzCatalystBlockEntity::class.java, UtilsDesert.boxOf(
        method_24515(),
        range.toDouble()
      )
    ) { e: QuartzCatalystBlockEntity -> QuartzCatalyst.isActive(e.method_11010()) }.firstOrNull()
  }
  
  /**
   * These defaults apply before NBT loading. Only playerNeutral is saved, so state, charge and
   * countdown return to these values on reload.
   */
  override fun method_5693(builder: class_2945.class_9222) {
    super.method_5693(builder)
    builder.startTracking(STATE, State.IDLE.id)
    builder.startTracking(SPEED_MODIFIER, 1f)
    builder.startTracking(KEEP_TICK, 0)
    builder.startTracking(PLAYER_NEUTRAL, false)
  }
  
  /**
   * A missing key reads as not neutral.
   */
  override fun method_5651(nbt: class_2487) {
    super.method_5651(nbt)
    this.playerNeutral = nbt.tryGetBool("player_neutral") ?: false
  }
  
  override fun method_5647(nbt: class_2487): class_2487 {
    val out = super.method_5647(nbt)
    out.method_10556("player_neutral", playerNeutral)
    return out
  }
  
  /**
   * True below 45% health: at 38 max health, 17 gives 0.447 and counts as low, while 18 gives 0.47
   * and does not.
   */
  fun lowHealth(): Boolean =
    method_6032()
      .div(method_6063())
      .toDouble() < 0.45
  
  
  /**
   * Integer halving when wounded, so 5 becomes 2.
   */
  override fun method_6096(): Int {
    return if (lowHealth())
      super.method_6096() / 2
    else super.method_6096()
  }
  
  /**
   * Projectiles are ignored only above low health. Two damage types are ignored at any health.
   */
  fun isImmuneTo(source: class_1282): Boolean {
    return source.method_5526() is class_1665 && !lowHealth()
      || source.method_49708(class_8111.field_42344)
      || source.method_49708(class_8111.field_42339)
  }
  
  override fun method_5643(
    source: class_1282,
    amount: Float
  ): Boolean {
    var amount = amount
    // Only on the server, for direct sources outside the excluded damage type, and always
    // resetting the charge.
    if (!method_37908().method_8608() && !source.method_49708(class_8111.field_42330) && !source.isIndirect()) {
      // Retaliation happens whenever health is low, or with a 40% chance otherwise. It spares the
      // current target and needs the construct to be alive. class_1569 attackers take 2 less
      // damage than others.
      if ((lowHealth() || Random.nextFloat() < 0.4f) && source.method_5529() != method_5968() && !method_29504()) {
        val attacker: class_1309? =
          SightUtils.getAttackerHandleBuggyDamageSource(this, source)
        if (attacker != null) attacker.method_5643(
          class_8109(method_37908().method_30349()).method_48812(this),
          (UtilsDesert.applyDamageMultiplication(2F)) + if (attacker is class_1569) 0f else 2f
        )
      }
      speedModifier = 1.0f
    }
    // Resisted damage is cut to 40%, so 10 becomes 4, and a pitched-up sound plays.
    if (source.method_48789(ModTags.Damages.NC_RESIST)) {
      amount *= 0.4f
      method_5783(class_3417.field_14785, 0.35f, 1.50f)
    }
    
    val ret = super.method_5643(source, amount)
    if (ret && method_37908() is class_3218) {
      SightUtils.correctAttackerIfDamageSourceBuggy(this, source)
      MobAIUtils.targetWeaklingsNearDeathTick(
        this,
        { e: class_1309 -> e.method_5864().method_20210(ModTags.Entities.NAMELESS_CONSTRUCT_ATTACKS) },
        true
      )
      UtilsDesert.debugEntityDamage(
        this,
        source,
        amount
      )
    }
    // For immune sources the superclass damage still runs, but the method reports false.
    return ret && !isImmuneTo(source)
  }
  
  /**
   * Always returns the fixed value 9.
   */
  override fun method_6110(): Int {
    return 9
  }
  
  override fun method_5874(
    world: class_3218,
    other: class_1309
  ): Boolean {
    // Victims with more than 7 max health heal 4, plus 2.5 if infected, plus 2 near a catalyst
    // within 140 blocks, so 8.5 in total at most. Smaller victims heal 2.
    if (other.method_6063() > 7.0) {
      if (other is class_1569) {
        this.method_6092(
          class_1293(
            class_1294.field_5907,
            220,
            0
          )
        )
      }
      if (UtilsDesert.isInfected(other)) {
        method_6025(2.5f)
      }
      method_6025(4f)
      if (QuartzCatalyst.isAny(world, method_24515(), 140)) {
        method_6025(2f)
      }
      world.method_14199(
        class_2398.field_17741,
        method_23317(),
        method_23318() + 1,
        method_23321(),
        8,
        0.4,
        0.5,
        0.4,
        0.05
      )
    } else {
      method_6025(2f)
    }
    return super.method_5874(world, other)
  }
  
  override fun method_48922(damageSource: class_1282) {
    if (!isImmuneTo(damageSource)) {
      super.method_48922(damageSource)
    }
  }
  
  override fun method_48565(posDelta: Float) {
    // The limb speed is posDelta × 6 capped at 1 (0.1 gives 0.6, 0.2 gives 1.0) in pose
    // field_18076, and zero in any other pose.
    val f = if (method_18376() == class_4050.field_18076) min((posDelta * 6.0f).toDouble(), 1.0).toFloat() else 0.0f
    field_42108.method_48568(f, 0.2f)
  }
  
  override fun method_6002(): class_3414 {
    return class_3417.field_28968
  }
  
  override fun method_6107(): Float {
    return 2f
  }
  
  override fun method_6013(source: class_1282?) {
    method_5783(class_3417.field_26948, 1.0f, 1.5f)
  }
  
  override fun method_5966() {
    method_5783(class_3417.field_28974, 0.5f, 2.0f)
  }
}
