/*
 * Defines a hostile entity whose four synced values (state, keepTicks, speedModifier,
 * playerNeutral) live in tracked data registered in the companion and given defaults in
 * method_5693. On the server, method_5773 raises speedModifier while the horizontal heading stays
 * steady, lowers it after turns or stops, and checks every 40 ticks for a nearby enchanted sand
 * rose marker that sets playerNeutral. speedModifier feeds the movement value from method_6029 and
 * the charged hit in method_6114, which drops it back to 0.9. Damage handling ignores some
 * sources, and below 45% health the behaviour changes; trySpawn places one near weathered
 * sandstone.
 */
package net.elnomex.desert.entity

import io.netty.util.internal.ThreadLocalRandom

import net.minecraft.class_1282
import net.minecraft.class_1291
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1347
import net.minecraft.class_1366
import net.minecraft.class_1376
import net.minecraft.class_1379
import net.minecraft.class_1399
import net.minecraft.class_1400
import net.minecraft.class_1569
import net.minecraft.class_1588
import net.minecraft.class_1657
import net.minecraft.class_1665
import net.minecraft.class_1937
import net.minecraft.class_1944
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2902
import net.minecraft.class_2940
import net.minecraft.class_2943
import net.minecraft.class_2945
import net.minecraft.class_3218
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_4050
import net.minecraft.class_5132
import net.minecraft.class_5134
import net.minecraft.class_6025
import net.minecraft.class_6880
import net.minecraft.class_7094
import net.minecraft.class_7923
import net.minecraft.class_8109
import net.minecraft.class_8111
import net.elnomex.desert.Desert
import net.elnomex.desert.block.WeatheredSandstone
import net.elnomex.desert.getOrNull
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.tryGetBool
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.SightUtils
import kotlin.math.absoluteValue
import kotlin.math.min

class NamelessConstructEntity(entityType: class_1299<out class_1588>, world: class_1937) : class_1588(entityType, world) {
    /**
     * Reads the stored id through State.from, so an id with no matching entry falls back to IDLE.
     */
    internal var state: State
        get() = State.from(field_6011.method_12789(STATE)) ?: State.IDLE
        set(value) = field_6011.method_12778(STATE, value.id)
    /**
     * Countdown decremented each server tick; when it reaches zero, speedModifier is halved but
     * not below 1.
     */
    internal var keepTicks: Int
        get() = field_6011.method_12789(KEEP_TICK)
        set(value) = field_6011.method_12778(KEEP_TICK, value)
    /**
     * Starts at 1.0, grows to at most 2.2 while moving straight, and above 1.9 enables the charged
     * hit; method_6114 can set it to 0.9.
     */
    internal var speedModifier: Float
        get() = field_6011.method_12789(SPEED_MODIFIER)
        set(value) = field_6011.method_12778(SPEED_MODIFIER, value)
    /**
     * Saved to NBT; in this class only the rose check sets it to true, and nothing here sets it
     * back to false.
     */
    internal var playerNeutral: Boolean
        get() = field_6011.method_12789(PLAYER_NEUTRAL)
        set(value) = field_6011.method_12778(PLAYER_NEUTRAL, value)

    enum class State(val id: Int) {
        IDLE(0);

        companion object {
            /**
             * Returns null for an unknown id; the state getter turns that into IDLE.
             */
            fun from(id: Int): State? = entries.firstOrNull { it.id == id }
        }
    }

    val idleAnimationState = class_7094()
    /**
     * Hold the method_1029 result of the previous tick and the one before, used to judge whether
     * the heading changed.
     */
    var prevVel: class_243 = class_243.field_1353
    var prevVel2: class_243 = class_243.field_1353

    /**
     * revengeGoal must be assigned here before it is added at priority 1, since the field is
     * lateinit.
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
            class_1400(this, class_1309::class.java, true) {
                // Tagged entity types are always valid targets; players only while playerNeutral
                // is false and the squared distance is under 81, that is within 9 blocks.
                it.method_5864().method_20210(Desert.Tags.NAMELESS_CONSTRUCT_ATTACKS) || (it is class_1657 && !playerNeutral && method_5858(it) < 81.0)
            })
    }

    /**
     * Accessing this before method_5959 runs throws, as it is lateinit.
     */
    lateinit var revengeGoal: class_1399

    /**
     * Example: speedModifier 1.0 gives about 0.351; at the cap of 2.2 with low health it gives
     * about 0.772 + 0.4 = 1.172.
     */
    override fun method_6029() = speedModifier / 2.85f + if (lowHealth()) 0.4f else 0f

    /**
     * Rejects the two listed effect types and any effect in the SCORPION_TAIL_CURES tag; every
     * other effect goes to super.
     */
    override fun method_6049(effect: class_1293): Boolean {
        if (effect.method_5579() != class_1294.field_5899 && effect.method_5579() != class_1294.field_5903) {
            if (!SightUtils.refInTag(
                    class_7923.field_41174.method_47983(effect.method_5579()) as class_6880.class_6883<class_1291>,
                    Desert.Tags.SCORPION_TAIL_CURES
                )
            ) return super.method_6049(effect)
        }
        return false
    }

    override fun method_5974(distanceSquared: Double): Boolean {
        // Requires both super's answer and a squared distance above 36864, that is farther than
        // 192 blocks.
        return super.method_5974(distanceSquared) && distanceSquared > 192 * 192
    }

    override fun method_5748(): Int = 99999999

    override fun method_5773() {
        super.method_5773()
        // Client side only: starts the idle animation once, at the current age.
        if (method_37908().method_8608() && !idleAnimationState.method_41327()) idleAnimationState.method_41322(field_6012)
        (method_37908() as? class_3218)?.run {
            // The pre-decrement makes a keepTicks of 25 fire 25 ticks later; a value of 0 never
            // fires. Example: 1.6 halves to 0.8 and is raised to 1.0.
            if (keepTicks > 0 && --keepTicks == 0) this@NamelessConstructEntity.speedModifier =
                (this@NamelessConstructEntity.speedModifier / 2).coerceAtLeast(1f)
            // An enchanted sand rose nearby makes the construct neutral towards players
            if ((!playerNeutral || method_5968() is class_1657) && field_6012 % 40 == 0) {
                if (method_8390(
                        BlockMarkerEntity::class.java,
                        NamelessAltarRitual.boxOf(method_24515(), 100.0)
                    ) { it.state?.method_27852(Desert.ModBlocks.ENCHANTED_SAND_ROSE) == true }.isNotEmpty()
                ) {
                    playerNeutral = true
                    // Clears the target only when the value from method_49107 is neither a player
                    // nor a class_6025.
                    if (method_49107() !is class_1657 && method_49107() !is class_6025) method_5980(null)
                }
            }
            // Keeps gaining speed while moving in a roughly straight line
            if (method_18798().field_1352 != 0.0 || method_18798().field_1350 != 0.0) {
                val vel = method_18798().method_1029()
                val racks = (vel.field_1352 - prevVel.field_1352).absoluteValue + (vel.field_1350 - prevVel.field_1350).absoluteValue
                // Takes the smaller x+z difference against the last two ticks, so one wobble does
                // not count as a turn; a full reversal from (1,0,0) to (-1,0,0) gives 2 and fails
                // the 0.56 limit.
                if (racks.coerceAtMost((vel.field_1352 - prevVel2.field_1352).absoluteValue + (vel.field_1350 - prevVel2.field_1350).absoluteValue) < 0.56f) {
                    // At +0.012 per straight tick, going from 1.0 to the 2.2 cap takes 100 ticks,
                    // and passing 1.9 takes about 76.
                    this@NamelessConstructEntity.speedModifier = (this@NamelessConstructEntity.speedModifier + 0.012f).coerceAtMost(
                        2.2f
                    )
                    // Particles show the charged state that method_6114 checks with the same 1.9
                    // limit.
                    if (this@NamelessConstructEntity.speedModifier > 1.9f) {
                        method_14199(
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
                        method_8406(
                            class_2398.field_29644, method_23317(), method_23318() + 2, method_23321(), 0.0, 0.0, 0.0
                        )
                    }
                } else keepTicks = 25
                // Shifts the history so the next tick compares against this tick and the one
                // before.
                prevVel2 = prevVel
                prevVel = vel
            } else {
                // With no horizontal motion, the history and speed reset at once, so any stop
                // loses all built-up speed.
                prevVel = method_18798().method_1029()
                prevVel2 = class_243.field_1353
                this@NamelessConstructEntity.speedModifier = 1f
            }
        }
    }

    fun setupAnimations() {

    }

    override fun method_6078(damageSource: class_1282) {
        super.method_6078(damageSource)
        (method_37908() as? class_3218)?.let {
            Desert.Entities.GUST.method_5883(it)?.let {
                it.method_33574(method_19538())
                method_37908().method_8649(it)
            }
        }
    }

    override fun method_6110(): Int = 8

    override fun method_6114(target: class_1297) {
        super.method_6114(target)
        // Charged hit: players get method_7284(true), others take 9 extra damage credited to this
        // entity; both get the two effects for 80 and 40 ticks.
        if (speedModifier > 1.9f && target is class_1309) {
            if (target is class_1657) target.method_7284(true) else target.method_5643(
                class_8109(method_37908().method_30349()).method_48812(this), 9f
            )
            target.method_6092(class_1293(class_1294.field_5909, 80))
            target.method_6092(class_1293(class_1294.field_5911, 40))
            // Dropping to 0.9 ends the charge; straight movement must rebuild it past 1.9 (at
            // least 84 ticks).
            speedModifier = 0.9f
        }
        // This runs after the charged branch as well, so a charged hit can also apply the shorter
        // effect to INFECTED types or class_1569 targets.
        if (target is class_1309) {
            if (target.method_5864().method_20210(Desert.Tags.INFECTED)) target.method_6092(class_1293(class_1294.field_5911, 30))
            else if (target is class_1569) target.method_6092(class_1293(class_1294.field_5911, 10))
        }
    }

    override fun method_5874(world: class_3218, other: class_1309): Boolean {
        // Heals 4 when the other entity's method_6063 value is over 6, otherwise 2; a class_1569
        // also grants a 200-tick effect.
        if (other.method_6063() > 6.0f) {
            if (other is class_1569) method_6092(class_1293(class_1294.field_5907, 200, 0))
            method_6025(4.0f)
            world.method_14199(
                class_2398.field_17741,
                method_23317(),
                method_23318() + 1.0,
                method_23321(),
                8,
                0.4,
                0.5,
                0.4,
                0.05
            )
        } else method_6025(2.0f)
        return super.method_5874(world, other)
    }

    override fun method_5693() {
        // All four keys must be registered here, before the property getters read them.
        super.method_5693()
        field_6011.method_12784(STATE, State.IDLE.id)
        field_6011.method_12784(SPEED_MODIFIER, 1.0f)
        field_6011.method_12784(KEEP_TICK, 0)
        field_6011.method_12784(PLAYER_NEUTRAL, false)
    }

    override fun method_5651(nbt: class_2487) {
        super.method_5651(nbt)
        // A missing key reads as false; state, speed and keepTicks are not saved and restart from
        // their defaults.
        playerNeutral = nbt.tryGetBool("player_neutral") ?: false
    }

    override fun method_5647(nbt: class_2487): class_2487 {
        val out = super.method_5647(nbt)
        out.method_10556("player_neutral", playerNeutral)
        return out
    }

    /**
     * With the base health attribute of 38 and method_6063 matching it, this holds below 17.1
     * health.
     */
    fun lowHealth() = method_6032() / method_6063() < 0.45

    /**
     * Divides super's value by 2 only while lowHealth holds.
     */
    override fun method_6096() = super.method_6096() / if (lowHealth()) 2 else 1

    override fun method_5643(source: class_1282, amount: Float): Boolean {
        // super runs first, so these checks change only the returned flag; method_6074 repeats
        // them to skip the damage itself.
        return super.method_5643(source, amount) && (source.method_5526() !is class_1665 || lowHealth()) && source.method_48793() != class_8111.field_42344 && source.method_48793() != class_8111.field_42339
    }

    override fun method_6074(source: class_1282, amount: Float) {
        // class_1665-caused damage is ignored until health is low, and the two listed damage type
        // keys are always ignored.
        if ((source.method_5526() is class_1665 && !lowHealth()) || source.method_48793() == class_8111.field_42344 || source.method_48793() == class_8111.field_42339) {
            return
        }
        super.method_6074(source, amount)
        if (!source.method_48790()) {
            // Strikes back at method_6065 with low health or a 40% roll, unless the attacker is
            // the current target: 2 damage, or 3.5 when that entity is neither a player nor a
            // class_6025.
            if ((lowHealth() || ThreadLocalRandom.current().nextFloat() < 0.4f) && source.method_5529() != method_5968()) {
                method_6065()?.method_5643(
                    class_8109(method_37908().method_30349()).method_48812(this), 2f + if (method_6065() !is class_1657 && method_6065() !is class_6025) 1.5f else 0f
                )
            }
            // Any damage source for which method_48790 is false cancels the built-up speed.
            speedModifier = 1.0f
        }
    }

    override fun method_48565(posDelta: Float) {
        // Scales the delta by 6 and caps it at 1 in the field_18076 pose, otherwise passes 0;
        // example: 0.1 becomes 0.6.
        field_42108.method_48568(
            if (method_18376() == class_4050.field_18076) min((posDelta * 6f).toDouble(), 1.0).toFloat() else 0f,
            0.2f
        )
    }

    override fun method_6002(): class_3414 = class_3417.field_28968
    override fun method_6107() = 2f
    override fun method_6013(source: class_1282?) {
        method_5783(class_3417.field_26948, 1f, 1.5f)
    }

    override fun method_5966() {
        method_5783(class_3417.field_28974, 0.5f, 2f)
    }

    companion object {
        val PLAYER_NEUTRAL: class_2940<Boolean> = class_2945.method_12791(
            NamelessConstructEntity::class.java, class_2943.field_13323
        )
        val STATE: class_2940<Int> = class_2945.method_12791(
            NamelessConstructEntity::class.java, class_2943.field_13327
        )
        val SPEED_MODIFIER: class_2940<Float> = class_2945.method_12791(
            NamelessConstructEntity::class.java, class_2943.field_13320
        )
        val KEEP_TICK: class_2940<Int> = class_2945.method_12791(
            NamelessConstructEntity::class.java, class_2943.field_13327
        )

        /**
         * Sets seven attribute base values, among them 38 for field_23716.
         */
        fun createAttributes(): class_5132.class_5133 {
            return class_1588.method_26828().method_26868(class_5134.field_23716, 38.0)
                .method_26868(class_5134.field_23719, 0.2).method_26868(class_5134.field_23721, 4.25)
                .method_26868(class_5134.field_23724, 6.0).method_26868(class_5134.field_23725, 5.0)
                .method_26868(class_5134.field_23722, 1.8).method_26868(class_5134.field_23717, 24.0)
        }

        fun trySpawn(world: class_3218, sandPos: class_2338): Boolean {
            // Needs a light value of 0 or less above the sand, one of two world checks to be true,
            // and no construct inside the 42-sized box around the position.
            if (world.method_22336().method_15562(class_1944.field_9282).method_15543(
                    sandPos.method_10084()
                ) <= 0 && (world.method_23886() || world.method_8546()) && world.method_8390(
                    NamelessConstructEntity::class.java, NamelessAltarRitual.boxOf(sandPos, 42.0)
                ) { true }.isEmpty()
            ) {
                var wSandstone = false
                // Checks distances 2, 4, 8 and 16 in turn, stopping at the first match.
                for (i in arrayOf(2, 4, 8, 16)) {
                    // For each HEIGHT_SQUARE offset scaled by i, takes the heightmap top at that
                    // column and goes two blocks down.
                    if (Dirs.HEIGHT_SQUARE.map {
                            world.method_8598(
                                class_2902.class_2903.field_13203,
                                sandPos.method_10081(it.method_35862(i))
                            ).method_10087(2)
                        }.any {
                        // Matches weathered sandstone whose HEIGHT is not 0; a missing property
                        // also passes, since null is not 0.
                        world.method_8320(it)
                            .method_27852(Desert.ModBlocks.WEATHERED_SANDSTONE.first) && world.method_8320(
                            it
                        ).getOrNull(WeatheredSandstone.HEIGHT) != 0
                    }) {
                        wSandstone = true
                        break
                    }
                }
                if (wSandstone) {
                    Desert.Entities.NAMELESS_CONSTRUCT.method_5883(world)?.let {
                        // Particles are centred on the block, 1.5 above its middle; the construct
                        // itself is placed at the centre of the block above the sand.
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
                        it.method_33574(sandPos.method_10084().method_46558())
                        world.method_8649(it)
                    } ?: return false
                }
            }
            return false
        }
    }
}
