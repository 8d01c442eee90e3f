/*
 * Scorpion mob that puts a timed effect on targets it hits, on close-range attackers that hurt it,
 * and on adversaries and killers when it or they die, with the infected cases getting longer
 * effects and a second effect. Hits, damage taken and the death path all pick the length the same
 * way: WITHER_INFECTED_S, or the world-dependent WITHER_NON_INFECTED_S, times 20 ticks. The synced
 * ATTACKING flag is set on the server in method_6104 and read on the client by
 * setupAnimationStates. Anger target and anger time live in angryAtF and angerTimeF and are saved
 * and loaded through NBT.
 */
package net.elnomex.desert.entity

import java.util.UUID
import java.util.concurrent.ThreadLocalRandom
import kotlin.math.pow

import net.minecraft.class_1268
import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1296
import net.minecraft.class_1297
import net.minecraft.class_1299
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
import net.elnomex.desert.ModTags
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.libs.libnz.ext.isIndirect
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.libs.libnz.ext.startTracking
import net.elnomex.desert.utils.DifficultyValues
import net.elnomex.desert.utils.SightUtils
import net.elnomex.desert.utils.UtilsDesert

class ScorpionEntity(entityType: class_1299<out class_1429>, world: class_1937) : class_1429(entityType, world), class_5354, class_1569 {
	private var angryAtF: UUID? = null
	private var angerTimeF: Int = 0

	companion object {
		/**
		 * Synced key behind the attacking property; method_5693 registers it with false, so it
		 * must exist before get or set.
		 */
		val ATTACKING = class_2945.method_12791(ScorpionEntity::class.java, class_2943.field_13323)
		
		/**
		 * Non-infected length in seconds, chosen per world by DifficultyValues.get. Hits use it
		 * unchanged, counterattacks subtract 10 and deathPoison subtracts 5; if get returned 44,
		 * that gives 880, 680 and 780 ticks.
		 */
		val WITHER_NON_INFECTED_S = DifficultyValues(44, 54)
		/**
		 * Infected length in seconds, never reduced: 66 * 20 = 1320 ticks in every path.
		 */
		const val WITHER_INFECTED_S = 66

		/**
		 * Two base values scale with config: 8.0 times the global max-health multiplier, and 2.0
		 * passed through UtilsDesert.applyDamageMultiplication; the other two stay fixed at 0.4
		 * and 4.0.
		 */
		fun createAttributes(): class_5132.class_5133 {
			return class_1429.method_26828()
				.method_26868(class_5134.field_23716, 8.0 * ConfigLoader.globalMaxHealthMultiplier())
				.method_26868(class_5134.field_23719, 0.4)
				.method_26868(class_5134.field_23721, UtilsDesert.applyDamageMultiplication(2.0))
				.method_26868(class_5134.field_23724, 4.0)
		}
	}

	/**
	 * The animation states and cooldowns are advanced in ticks only by setupAnimationStates, which
	 * runs on the client side.
	 */
	val idleAnimationState: class_7094 = class_7094()
	var idleAnimationCooldown: Int = 0
	val attackAnimationState: class_7094 = class_7094()
	var attackAnimationCooldown: Int = 0
	/**
	 * Nullable because it mirrors the tracker value; callers compare with == true.
	 */
	var attacking: Boolean?
		get() = method_5841().method_12789(ATTACKING)
		set(value) {
			method_5841().method_12778(ATTACKING, value)
		}

	/**
	 * Assigned in method_5959 and stopped by method_6121 after a hit on the provoker, so the goals
	 * must be set up before any hit.
	 */
	lateinit var revengeGoal: class_1399

	override fun method_5959() {
		super.method_5959()
		revengeGoal = class_1399(this)
		this.field_6201.method_6277(0, class_1347(this))
		this.field_6201.method_6277(1, class_1366(this, 1.0, true))
		// The predicate excludes non-players, players for whom method_7337 is true, the
		// method_6065 and method_6478 entities, and SCORPION_PREY-tagged entities.
		this.field_6201.method_6277(2, class_1338(this, class_1309::class.java, 6.0F, 0.3, 0.6) { check -> check != method_6065() && check is class_1657 && !check.method_7337() && check != method_6478() && !check.method_5864().method_20210(ModTags.Entities.SCORPION_PREY)})
		this.field_6201.method_6277(2, class_1341(this, 1.0))
		this.field_6201.method_6277(3, class_1379(this, 0.35))
		this.field_6201.method_6277(4, class_1376(this))
			// Lower numbers win: retaliation at 1 comes before hunting SCORPION_PREY-tagged
			// entities at 2.
			this.field_6185.method_6277(1, this.revengeGoal)
		this.field_6185.method_6277(2, class_1400(this, class_1309::class.java, true)
		{ check -> check.method_5864().method_20210(ModTags.Entities.SCORPION_PREY) })
	}

	/**
	 * Melee goal with counters: untilNext drops by one per method_6269 call while shouldCount is
	 * set, never below 0, and method_6270 clears the scorpion's attacking flag.
	 */
	class SAttack(val scorpion: ScorpionEntity, speed: Double, pauseWhenMobIdle: Boolean) : class_1366(scorpion, speed, pauseWhenMobIdle) {
		var delay: Int = 20
		var untilNext: Int = 20
		var shouldCount: Boolean = false

		override fun method_6269() {
			super.method_6269()
			if (shouldCount)
				untilNext = (untilNext - 1).coerceAtLeast(0)
		}

		override fun method_6270() {
			super.method_6270()
			scorpion.attacking = false
		}
	}

	override fun method_6104(hand: class_1268?) {
		super.method_6104(hand)
		// Set after super so the client sees the flag and starts the attack animation.
		attacking = true
	}

	override fun method_6481(stack: class_1799): Boolean {
		// Only stacks of class_1802.field_8680 are accepted.
		return stack.method_31574(class_1802.field_8680)
	}

	override fun method_6475(player: class_1657?, hand: class_1268?, stack: class_1799?) {
		super.method_6475(player, hand, stack)
	}

	override fun method_5643(source: class_1282, amount: Float): Boolean {
		if (super.method_5643(source, amount)) {
			val attacker = SightUtils.getAttackerHandleBuggyDamageSource(this, source)
			// Counterattack needs the server side, a resolved attacker, a direct source, squared
			// distance at most 3.5² = 12.25, and a main-hand stack for which method_7963 is false.
			if (!method_37908().method_8608() && attacker != null && !source.isIndirect() && method_5858(attacker) <= 3.5.pow(2.0) && !attacker.method_5998(class_1268.field_5808).method_7963()) {
				attacker.method_37222(class_1293(class_1294.field_5920, 20 * (if (UtilsDesert.isInfected(attacker)) WITHER_INFECTED_S else WITHER_NON_INFECTED_S.get(method_37908()) - 10)), this)
				if (UtilsDesert.isInfected(attacker))
					attacker.method_37222(class_1293(class_1294.field_5909, 40.secondsToTicks(), 1), this)
			}
			// Runs whenever super accepted the damage, whether or not the counterattack applied.
			SightUtils.correctAttackerIfDamageSourceBuggy(this, source, attacker)
			UtilsDesert.debugEntityDamage(this, source, amount)
			return true
		}
		return false
	}

	fun deathPoison(adversary: class_1309) {
		// Players are never affected, and others only half the time.
		if (adversary !is class_1657 && ThreadLocalRandom.current().nextBoolean()) {
			adversary.method_37222(class_1293(class_1294.field_5920, 20 * (if (UtilsDesert.isInfected(adversary)) WITHER_INFECTED_S else WITHER_NON_INFECTED_S.get(method_37908()) - 5)), this)
			if (UtilsDesert.isInfected(adversary))
				adversary.method_37222(class_1293(class_1294.field_5909, 40.secondsToTicks(), 1), this)
		}
	}

	override fun method_23733(adversary: class_1309?) {
		super.method_23733(adversary)
		// Null adversaries are skipped because deathPoison needs a living target.
		if (adversary != null)
			deathPoison(adversary)
	}

	override fun method_6078(damageSource: class_1282) {
		super.method_6078(damageSource)
		// Only the killer is considered, and only when it is infected; deathPoison still skips
		// players.
		if (method_37908() is class_3218) {
			val source = damageSource.method_5529() as? class_1309
			if (source != null && UtilsDesert.isInfected(source))
				deathPoison(source)
		}
	}

	override fun method_5773() {
		super.method_5773()

		if (method_37908().method_8608())
			setupAnimationStates()
		else {
			// Once a second, target a nearby entity that provokes scorpions
			if (field_6012 % 20 == 0 && method_5968() == null) {
				val near = method_37908().method_8390(class_1309::class.java, class_238.method_30048(method_19538(), 1.5, 1.5, 1.5)) { check -> check.method_5864().method_20210(ModTags.Entities.CAN_PROVOKE_SCORPIONS)}
				.firstOrNull()
				// Only the first match is taken, and it is skipped if it equals method_6478.
				if (near != null && near != method_6478())
					method_6015(near)
			}
		}
	}

	fun setupAnimationStates() {
		if (idleAnimationCooldown <= 0) {
			// nextInt(40) + 80 restarts the idle animation every 80 to 119 ticks.
			idleAnimationCooldown = field_5974.method_43048(40) + 80
			idleAnimationState.method_41322(field_6012)
		} else
			--idleAnimationCooldown

		if (attacking == true && attackAnimationCooldown <= 0) {
			// After a restart the countdown reaches 1 nine ticks later and clears the flag; when
			// the flag is not true, it keeps decrementing below zero.
			attackAnimationCooldown = 10
			attackAnimationState.method_41322(field_6012)
		} else
			--attackAnimationCooldown
		if (attackAnimationCooldown == 1)
			attacking = false

		if (attacking != true)
			attackAnimationState.method_41325()
	}

	protected override fun method_48565(posDelta: Float) {
		// Limb speed is posDelta * 6 capped at 1 in pose class_4050.field_18076, otherwise 0;
		// posDelta 0.1 gives 0.6.
		val f = if (this.method_18376() === class_4050.field_18076) Math.min((posDelta * 6.0F).toDouble(), 1.0).toFloat() else 0.0F
		field_42108.method_48568(f, 0.2F)
	}

	protected override fun method_5693(builder: class_2945.class_9222) {
		super.method_5693(builder)
		builder.startTracking(ATTACKING, false)
	}

	override fun method_5874(world: class_3218, target: class_1309): Boolean {
		if (target.method_5864().method_20210(ModTags.Entities.SCORPION_PREY))
			// SCORPION_PREY kills trigger method_6025(5.0F) before the super result is returned.
			method_6025(5.0F)
		return super.method_5874(world, target)
	}

	override fun method_6121(target: class_1297): Boolean {
		if (super.method_6121(target)) {
			if (!method_37908().method_8608() && target is class_1309) {
				target.method_37222(class_1293(class_1294.field_5920, 20 * (if (UtilsDesert.isInfected(target)) WITHER_INFECTED_S else WITHER_NON_INFECTED_S.get(method_37908()))), this)
				if (UtilsDesert.isInfected(target))
					target.method_37222(class_1293(class_1294.field_5909, 40.secondsToTicks(), 1), this)
				// A hit on the method_6065 entity clears the anger UUID and target and stops
				// revengeGoal, so one poisoned hit ends the retaliation.
				if (target.method_5667() == method_6065()?.method_5667()) {
					method_29513(null)
					method_6015(null)
					revengeGoal.method_6270()
				}
			}
			return true
		}
		return false
	}

	protected override fun method_6011(source: class_1282): class_3414? {
		return class_3417.field_14657
	}

	protected override fun method_6002(): class_3414? {
		return class_3417.field_14657
	}

	public override fun method_6017(): Float {
		return 1.5f
	}

	override fun method_5651(nbt: class_2487) {
		super.method_5651(nbt)
		// Anger data is read after the base fields and written before them.
		this.method_29512(this.method_37908(), nbt)
	}

	override fun method_5647(nbt: class_2487?): class_2487 {
		this.method_29517(nbt)
		return super.method_5647(nbt)
	}

	override fun method_5613(world: class_3218, entity: class_1296): class_1296? {
		// The offspring is a new SCORPION from the world; the partner argument is unused.
		return Desert.Entities.SCORPION.method_5883(world)
	}

	override fun method_29507(): Int {
		return this.angerTimeF
	}

	override fun method_29514(angerTime: Int) {
		this.angerTimeF = angerTime
	}

	override fun method_29508(): UUID? {
		return this.angryAtF
	}

	override fun method_29513(angryAt: UUID?) {
		this.angryAtF = angryAt
	}

	override fun method_29509() {
		// Each call picks a new anger time between 400 and 800 ticks.
		this.angerTimeF = field_5974.method_39332(400, 800)
	}
}
