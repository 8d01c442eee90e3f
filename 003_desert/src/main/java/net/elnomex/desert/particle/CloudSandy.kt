/*
 * Client-side sand particle: Factory turns a ParticleEffectVel, which carries a base velocity and
 * flag bits, into a CloudSandy. The constructor randomises grey level, size, lifetime, spin and a
 * gravity factor, then adjusts them for the SHORT_LIVED, BIG and OPAQUE bits. Each method_3070
 * tick advances the counter field_3866 and removes the particle once it passes field_3847. While
 * airborne the particle moves by field_3869 plus baseVe, and small and big particles act
 * differently on the ground. ParticleEffectVel writes velocity and flags to a buffer and reads
 * them back, or parses them from text, in the same x y z flags order.
 */
package net.elnomex.desert.particle

import com.mojang.brigadier.StringReader
import java.util.concurrent.ThreadLocalRandom
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.particle.v1.FabricSpriteProvider
import net.minecraft.class_2338
import net.minecraft.class_2394
import net.minecraft.class_2396
import net.minecraft.class_243
import net.minecraft.class_2540
import net.minecraft.class_3532
import net.minecraft.class_3999
import net.minecraft.class_4003
import net.minecraft.class_638
import net.minecraft.class_703
import net.minecraft.class_707
import net.minecraft.class_761
import net.minecraft.class_7923
import net.elnomex.desert.isFullCube
import net.elnomex.desert.particle.CloudSandy.ParticleEffectVel.Companion.BIG
import net.elnomex.desert.particle.CloudSandy.ParticleEffectVel.Companion.OPAQUE
import net.elnomex.desert.particle.CloudSandy.ParticleEffectVel.Companion.SHORT_LIVED
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.SightUtils

/**
 * baseVe is added to the step on every airborne tick. flags holds the ParticleEffectVel bits.
 */
@Environment(EnvType.CLIENT)
class CloudSandy(world: class_638, x: Double, y: Double, z: Double, var baseVe: class_243, val flags: Int, private val spriteProvider: FabricSpriteProvider) :
    class_4003(world, x, y, z) {

    /**
     * Each spinning tick adds 2π·rotationSpeed to field_3839. The starting range of ±0.05 gives up
     * to about ±0.31 per tick.
     */
    private var rotationSpeed: Float
    /**
     * Set to 1 − r⁴ with r in [0,1), so most values lie close to 1. For example, r = 0.5 gives
     * 0.9375. It scales both the downward pull and the fall-speed cap.
     */
    private val gravity: Float
    /**
     * Random phase in [0,1), so grounded big clouds do not bob in step with each other.
     */
    private val cosShift: Float

    init {


        cosShift = ThreadLocalRandom.current().nextFloat()
        // grey level in 0.66 - 0.82
        var col = 0.82f - Math.random().toFloat() * 0.16f
        field_17867 *= 4.6f + Math.random().toFloat() // scale multiplier in 4.6 - 5.6
        rotationSpeed = (Math.random().toFloat() - 0.5f) * 0.1f
        // The divisor lies in [0.2,1.0), so i falls in (32,160]. For example, r = 0.5 gives 32/0.6
        // = 53.
        val i = (32.0 / (Math.random() * 0.8 + 0.2)).toInt()
        // Lifetime in ticks: 53 × 1.9 = 100.7 truncates to 100.
        field_3847 = Math.max(i * 1.9f, 2f).toInt()
        // SHORT_LIVED divides the lifetime by three (100 becomes 33). Otherwise there is a
        // one-in-four chance it doubles.
        if (flags and SHORT_LIVED != 0) {
            field_3847 /= 3
        } else {
            if (ThreadLocalRandom.current().nextFloat() < 0.25f) {
                field_3847 *= 2
            }
        }
        // Vertical speed starts from the y part of the velocity, which is field_1351 in the order
        // method_10294 writes.
        field_3869 = baseVe.field_1351
        // BIG adds 60 ticks of life, makes the particle eight times larger and darkens it by 0.1.
        if (flags and BIG != 0) {
            field_3847 += 60
            field_17867 *= 8f
            col -= 0.1f
            // Each isFullCube hit at offset 8, and then at offset 4, darkens the cloud by another
            // 0.08. For example, 0.74 becomes 0.64, then 0.56, then 0.48.
            if (isFullCube(world, class_2338.method_49637(x, y, z).method_10087(8))) {
                col -= 0.08f
                if (isFullCube(world, class_2338.method_49637(x, y, z).method_10087(4))) {
                    col -= 0.08f
                }
                // Half the time the vertical speed shrinks to a quarter. Otherwise it flips sign
                // at 0.3 strength, and baseVe is scaled through method_18805(1.0, -0.5, 1.0).
                if (ThreadLocalRandom.current().nextBoolean()) {
                    field_3869 *= 0.25
                } else {
                    field_3869 *= -0.3
                    baseVe = baseVe.method_18805(1.0, -0.5, 1.0)
                }
            } else {
                // If the first isFullCube check fails, spin drops to 40%.
                rotationSpeed *= 0.4f
            }
        }
        // All three fields receive the same grey level.
        field_3861 = col
        field_3842 = col
        field_3859 = col

        col = 0.9f
        // nextInt's upper bound is exclusive, so OPAQUE picks sprite 2 or 3 and other particles
        // pick 0 or 1. The provider must hold at least four sprites.
        if (flags and OPAQUE != 0) {
            method_18141(spriteProvider.sprites[ThreadLocalRandom.current().nextInt(2, 4)])

        } else {
            method_18141(spriteProvider.sprites[ThreadLocalRandom.current().nextInt(0, 2)])
        }
        // Random starting angle in [0, 2π).
        field_3839 = Math.random().toFloat() * 6.2831855f
        gravity = 1f - Math.pow(Math.random().toFloat().toDouble(), 4.0).toFloat()

    }

    /**
     * An unlit particle is discarded on its first tick unless the block above it
     * and all loaded surrounding blocks are dark as well.
     */
    override fun method_3068(tint: Float): Int {
        val ret = super.method_3068(tint)
        // The check runs only when super returns 0 and field_3866 is still 0. Light above 1 counts
        // as lit. Neighbours count only where field_3851.method_22340 holds for them. Whether the
        // particle is kept or method_3085 is called, the method still returns ret.
        if (ret == 0 && field_3866 == 0) {
            val blockpos = class_2338(field_3874.roundToInt(), field_3854.roundToInt(), field_3871.roundToInt())
            if (class_761.method_23794(field_3851, blockpos.method_10084()) <= 1) {
                val anyLit = Dirs.loop(
                    Dirs.CUBE,
                    blockpos
                ).any { field_3851.method_22340(it.first()) && class_761.method_23794(field_3851, it.first()) > 1 }

                if (!anyLit) {
                    return ret
                }
            }
            method_3085()
        }
        return ret
    }


    /**
     * Carries the particle type, the base velocity handed to CloudSandy, and the flag bits, which
     * default to 0.
     */
    class ParticleEffectVel(
        private val type: class_2396<ParticleEffectVel>,
        val vel: class_243,
        val flags: Int = 0
    ) : class_2394 {

        override fun method_10295(): class_2396<ParticleEffectVel> {
            return type
        }

        /**
         * Writes x, y and z as doubles and then flags as an int. method_10297 reads them back in
         * this same order, so the two methods must change together.
         */
        override fun method_10294(buf: class_2540) {
            SightUtils.writeDouble(buf, vel.field_1352)
            SightUtils.writeDouble(buf, vel.field_1351)
            SightUtils.writeDouble(buf, vel.field_1350)
            SightUtils.writeInt(buf, flags)
        }


        /**
         * Joins the registry id of type directly to vel's string form.
         */
        override fun method_10293(): String {
            return "" + class_7923.field_41180.method_10221(type) + vel
        }


        companion object {
            /**
             * Separate bits, combined with or and tested with "and … != 0". SUM_SANDSTORM is 0x8 |
             * 0x2 | 0x4 = 0xE.
             */
            const val SHORT_LIVED = 0x1
            const val OPAQUE = 0x2
            const val BIG = 0x4
            const val TRY_NO_COLLISION = 0x8
            const val SUM_SANDSTORM = TRY_NO_COLLISION or OPAQUE or BIG

            val PARAMETERS_FACTORY: class_2394.class_2395<ParticleEffectVel> =
                object : class_2394.class_2395<ParticleEffectVel> {


                    override fun method_10296(
                        type: class_2396<ParticleEffectVel>,
                        reader: StringReader
                    ): ParticleEffectVel {

                        // Expects " x y z flags", each value after one space. For example, " 0.1 0
                        // -0.2 5" gives flags SHORT_LIVED | BIG. StringReader throws if a space or
                        // a number is missing.
                        reader.expect(' ')
                        val x = reader.readDouble()
                        reader.expect(' ')
                        val y = reader.readDouble()
                        reader.expect(' ')
                        val z = reader.readDouble()
                        reader.expect(' ')
                        val flags = reader.readInt()
                        return ParticleEffectVel(
                            type,
                            class_243(x, y, z), flags
                        )
                    }


                    override fun method_10297(
                        type: class_2396<ParticleEffectVel>,
                        buf: class_2540
                    ): ParticleEffectVel {

                        // Kotlin evaluates arguments left to right, so the reads run x, y, z,
                        // flags, matching method_10294.
                        return ParticleEffectVel(
                            type,
                            class_243(
                                SightUtils.readDouble(buf),
                                SightUtils.readDouble(buf),
                                SightUtils.readDouble(buf)
                            ),
                            SightUtils.readInt(buf)
                        )
                    }
                }

        }
    }


    override fun method_18122(): class_3999 {
        return class_3999.field_17829
    }

    override fun method_18132(tickDelta: Float): Float {
        // Scale grows with age and reaches full size after 1/32 of the lifetime. With field_3847 =
        // 100, that is about 3.1 ticks.
        return field_17867 * class_3532.method_15363((field_3866.toFloat() + tickDelta) / field_3847.toFloat() * 32f, 0f, 1f)
    }

    override fun method_3070() {
        // Saves the position fields, the ones method_3068 rounds to a block, before this tick
        // moves them.
        this.field_3858 = field_3874
        this.field_3838 = field_3854
        this.field_3856 = field_3871

        // The compare uses the value before the increment. With field_3847 = 100, the particle is
        // removed on the 101st call.
        if (field_3866++ >= field_3847) {
            method_3085()
            return
        }

        // OPAQUE raises field_3841 back to at least 0.95 before this tick's fades run.
        if(flags and OPAQUE !=0) {
            this.field_3841 = this.field_3841.coerceAtLeast(0.95f)
        }

        // The old angle is kept before the spin advances it.
        field_3857 = field_3839


        if (   field_3845  &&  flags and BIG ==0){
            // small sand on the ground stops drifting, its spin slows down and it fades
            baseVe = class_243.field_1353
            rotationSpeed *= 0.99f
            field_3841 *= 0.98f

        } else {
            field_3839 += 3.1415927f * rotationSpeed * 2f  // we spin the sand on itself
            // The vertical step is method_15362((field_3866 + cosShift) / 8) / 8.
            if(field_3845 && flags and BIG !=0) {

                // big clouds on the ground bob up and down
                method_3069(0.0, class_3532.method_15362((field_3866.toFloat() + cosShift) / 8).toDouble() / 8, 0.0)


            }
        }


        // Ground contact stops the normal step. Only the bobbing above moves a grounded cloud.
        if (!field_3845) {
            method_3069(field_3852 + baseVe.field_1352, field_3869 + baseVe.field_1351, field_3850 + baseVe.field_1350)
        }

        baseVe.method_1021(0.5)
        field_3841 *= 0.999f // slowly fade out

        // Vertical speed drops by 0.0022·gravity each tick, floored at −0.04·gravity. From rest
        // with gravity 1, it reaches the floor after 19 ticks.
        field_3869 -= 0.0022 * gravity
        field_3869 = Math.max(field_3869, (-0.04 * gravity)) // cap the fall speed

    }


    @Environment(EnvType.CLIENT)
    class Factory(private val spriteProvider: FabricSpriteProvider) : class_707<ParticleEffectVel> {


        /**
         * The velocityX/Y/Z arguments are ignored. The particle takes its velocity and flags from
         * particleEffect.
         */
        override fun method_3090(
            particleEffect: ParticleEffectVel,
            clientWorld: class_638,
            x: Double,
            y: Double,
            z: Double,
            velocityX: Double,
            velocityY: Double,
            velocityZ: Double
        ): class_703 {

            return CloudSandy(
                clientWorld,
                x,
                y,
                z,
                particleEffect.vel,
                particleEffect.flags,
                spriteProvider
            )

        }
    }


}
