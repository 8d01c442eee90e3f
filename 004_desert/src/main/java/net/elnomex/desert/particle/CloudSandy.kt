/*
 * Client-side drifting cloud particle whose starting push comes from a velocity carried in its own
 * particle effect, not from the spawn call's velocity arguments. ParticleEffectVel holds that
 * vector plus flag bits and moves them over the network and through command text, and Factory
 * turns a received effect into a CloudSandy. The constructor randomises colour, size, lifetime,
 * spin and a per-particle gravity factor. Each tick moves the particle by its own velocity plus
 * the carried one and applies gravity with a capped fall speed. On its first brightness query the
 * particle removes itself when the block above or a neighbour is lit.
 */
package net.elnomex.desert.particle

import com.mojang.brigadier.StringReader

import java.util.concurrent.ThreadLocalRandom

import kotlin.math.roundToInt

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2338
import net.minecraft.class_2394
import net.minecraft.class_2396
import net.minecraft.class_243
import net.minecraft.class_2540
import net.minecraft.class_3532
import net.minecraft.class_3999
import net.minecraft.class_4002
import net.minecraft.class_4003
import net.minecraft.class_638
import net.minecraft.class_703
import net.minecraft.class_707
import net.minecraft.class_761
import net.minecraft.class_7923
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.SightUtils

@Environment(EnvType.CLIENT)
internal class CloudSandy(
    world: class_638,
    x: Double,
    y: Double,
    z: Double,
    var baseVe: class_243,
    val flags: Int,
    private val spriteProvider: class_4002
) :
    class_4003(world, x, y, z) {
    private var rotationSpeed: Float
    private val gravity: Float

    class ParticleEffectVel(
        private val type: class_2396<ParticleEffectVel>,
        val vel: class_243,
        val flags: Int = 0
    ) :
        class_2394 {
        override fun method_10295(): class_2396<ParticleEffectVel> {
            return type
        }

        /**
         * Writes x, y, z and then flags, the order the factory reads them back in; changing one
         * side without the other corrupts the stream.
         */
        override fun method_10294(buf: class_2540) {
            SightUtils.writeDouble(buf, vel.field_1352)
            SightUtils.writeDouble(buf, vel.field_1351)
            SightUtils.writeDouble(buf, vel.field_1350)
            SightUtils.writeInt(buf, flags)
        }

        /**
         * The string is the registry id followed directly by the vector, with no separator and
         * without the flags.
         */
        override fun method_10293(): String {
            return "" + class_7923.field_41180.method_10221(type) + vel
        }

        companion object {
            const val SHORT_LIVED: Int = 1

            val PARAMETERS_FACTORY: class_2395<ParticleEffectVel> =
                object : class_2395<ParticleEffectVel> {
                    override fun method_10297(type: class_2396<ParticleEffectVel>, buf: class_2540): ParticleEffectVel {
                        return ParticleEffectVel(
                            type, class_243(
                                SightUtils.readDouble(buf), SightUtils.readDouble(buf), SightUtils.readDouble(
                                    buf
                                )
                            ), SightUtils.readInt(buf)
                        )
                    }

                    // Command text gives three space-prefixed doubles; flags are not parsed, so
                    // the default 0 applies and a particle from this path is never SHORT_LIVED.
                    override fun method_10296(
                        type: class_2396<ParticleEffectVel>,
                        reader: StringReader
                    ): ParticleEffectVel {
                        reader.expect(' ')
                        val x = reader.readDouble()
                        reader.expect(' ')
                        val y = reader.readDouble()
                        reader.expect(' ')
                        val z = reader.readDouble()
                        return ParticleEffectVel(type, class_243(x, y, z))
                    }
                }
        }
    }

    init {
        // All three colour channels get the same value in 0.66–0.82, giving a random grey.
        field_3842 = 0.82f - (Math.random().toFloat() * 0.16f)
        field_3859 = field_3842
        field_3861 = field_3859
        // Vertical motion starts at the carried velocity's y component.
        field_3869 = baseVe.field_1351
        val f = 0.9f
        field_17867 *= (4.6f + Math.random().toFloat());
        // 32 divided by a value in [0.2, 1.0) gives 32 to 160, then ×1.9 with a floor of 2; for
        // example, a random 0.5 gives 32/0.6 = 53, and 53 × 1.9 = 100.7 truncates to a 100-tick
        // lifetime.
        val millis = (32.0 / (Math.random() * 0.8 + 0.2)).toInt()
        field_3847 =
            Math.max((millis.toFloat() * 1.9f).toDouble(), 2.0).toInt()

        // SHORT_LIVED cuts the lifetime to a third (100 becomes 33); otherwise about a quarter of
        // particles live twice as long (200).
        if ((flags and ParticleEffectVel.SHORT_LIVED) != 0) field_3847 /=
            3 else if (ThreadLocalRandom.current()
                .nextFloat() < 0.25f
        ) field_3847 *= 2

        method_18142(spriteProvider)
        rotationSpeed = (
                (Math.random().toFloat() - 0.5f) * 0.1f)

        field_3839 = Math.random().toFloat() * 3.1415927f * 2.0f

        // 1 − r⁴ lies in (0, 1] and mostly near 1; r = 0.5 gives 0.9375, so only a few particles
        // fall noticeably slower.
        gravity = 1.0f - Math.pow(Math.random().toFloat().toDouble(), 4.0).toFloat()

        method_18142(spriteProvider)
    }

    override fun method_18122(): class_3999 {
        return class_3999.field_17829
    }

    override fun method_18132(tickDelta: Float): Float {
        // Grows from 0 to full scale over the first 1/32 of its life; with a 100-tick lifetime it
        // reaches full size after about 3.1 ticks and stays there.
        return field_17867 * class_3532.method_15363(
            (field_3866 + tickDelta) / field_3847 * 32.0f,
            0f,
            1f
        );
    }

    override fun method_3068(tint: Float): Int {
        val ret = super.method_3068(tint);
        // The check below runs only on the very first tick, and only when the base brightness is
        // 0.
        if (ret != 0) return ret;
        if (field_3866 != 0) return ret;

        // On the first tick, drop particles that sit in or next to a lit block
        val blockpos = class_2338(
            field_3874.roundToInt(),
            field_3854.roundToInt(),
            field_3871.roundToInt()
        )
        // A light-map value above 1 at the block above, or at any Dirs.CUBE neighbour whose chunk
        // the world reports as loaded, marks the particle dead.
        if (class_761.method_23794(field_3851, blockpos.method_10084()) > 1
                || Dirs.loop(Dirs.CUBE, blockpos).firstOrNull {
                    field_3851.method_22340(it.first())
                        && class_761.method_23794(field_3851, it.first()) > 1
                } != null) {
            this.method_3085();
        }
        return ret;
    }

    override fun method_3070() {
        // The previous position is saved before moving, so rendering can interpolate between
        // ticks.
        field_3858 = field_3874
        field_3838 = field_3854
        field_3856 = field_3871

        field_3866++
        if (field_3866 > field_3847) {
            method_3085()
        } else {
            field_3857 = field_3839
            // Spins only while airborne; on the ground the carried velocity is cleared and both
            // spin speed and alpha decay.
            if (!field_3845) {
                field_3839 += 3.1415927f * rotationSpeed * 2.0f
            } else {
                baseVe = class_243.field_1353;
                rotationSpeed *= 0.99f
                field_3841 *= 0.98f
            }
            method_3069(
                field_3852 + baseVe.field_1352,
                field_3869 + baseVe.field_1351,
                field_3850 + baseVe.field_1350
            )
            baseVe.method_1021(0.5)

            field_3841 *= 0.999f
            // Gravity scales both the per-tick pull of 0.0022 and the fall cap, so at gravity 1
            // the downward speed stops growing at −0.04.
            field_3869 -= 0.0022 * gravity
            field_3869 = Math.max(field_3869, -0.04 * gravity)
        }
    }

    @Environment(EnvType.CLIENT)
    internal class Factory(private val spriteProvider: class_4002) : class_707<ParticleEffectVel> {
        /**
         * The velocity arguments of this call are ignored; only the effect's vel and flags reach
         * the particle.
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
