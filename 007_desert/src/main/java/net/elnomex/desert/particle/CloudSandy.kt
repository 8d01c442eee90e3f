/*
 * A client-side particle, plus a Factory that builds it from a block-state effect. The factory
 * rejects some block states and unpacks a packed block color into three channels. The constructor
 * then gives field_3861, field_3842 and field_3859 one shared random value and randomizes the
 * scale, lifetime, spin and gravity. Each method_3070 tick ages the particle, spins it, moves it
 * and speeds field_3869 downward until its age passes field_3847.
 */
package net.elnomex.desert.particle

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1922
import net.minecraft.class_2338
import net.minecraft.class_2346
import net.minecraft.class_2388
import net.minecraft.class_2464
import net.minecraft.class_310
import net.minecraft.class_3532
import net.minecraft.class_3999
import net.minecraft.class_4002
import net.minecraft.class_4003
import net.minecraft.class_638
import net.minecraft.class_703
import net.minecraft.class_707

import kotlin.math.pow

@Environment(EnvType.CLIENT)
class CloudSandy(
    world: class_638?,
    x: Double,
    y: Double,
    z: Double,
    red: Float,
    green: Float,
    blue: Float,
    private val spriteProvider: class_4002
) : class_4003(world, x, y, z) {
    private var rotationSpeed: Float
    private val gravity: Float
    init {
        // col lies in (0.66, 0.82], and all three fields get the same value.
        val col = 0.82f - Math.random().toFloat() * 0.16f
        field_3861 = col
        field_3842 = col
        field_3859 = col
        val f = 0.9f
        field_17867 *= 4.6f + Math.random().toFloat()
        // 32/(r*0.8+0.2) spans (32, 160], and truncating then multiplying by 1.9 gives 60 as r
        // nears 1 and 304 at r = 0.
        field_3847 = Math.max(
            ((32 / (Math.random() * 0.8 + 0.2)).toInt() * 1.9f).toDouble(),
            2.0
        ).toInt()
        method_18142(spriteProvider)
        rotationSpeed = (Math.random().toFloat() - 0.5f) * 0.1f
        field_3839 = Math.random().toFloat() * 6.2831855f
        // r^5 is small for most r, so gravity is usually near 1 (r = 0.5 gives about 0.97) and
        // always in (0, 1].
        gravity = 1.0f - Math.random().toFloat().pow(5)
    }

    override fun method_18122(): class_3999 {
        return class_3999.field_17829
    }


    override fun method_18132(tickDelta: Float): Float {
        // The factor reaches 1 once age plus tickDelta hits field_3847/32 (2 ticks when field_3847
        // is 64) and stays clamped after that.
        return field_17867 * class_3532.method_15363((field_3866.toFloat() + tickDelta) / field_3847 * 32.0f, 0.0f, 1.0f)
    }

    override fun method_3070() {
        field_3858 = field_3874
        field_3838 = field_3854
        field_3856 = field_3871
        // The post-increment tests the old age, so the particle is removed on the tick where the
        // pre-increment value equals field_3847.
        if (field_3866++ >= field_3847) {
            method_3085()
        } else {
            method_18142(spriteProvider)
            field_3857 = field_3839
            if (!field_3845) {
                // rotationSpeed is in [-0.05, 0.05), so this turns the angle by up to about 0.31
                // radians per tick.
                field_3839 += Math.PI.toFloat() * rotationSpeed * 2.0f
            } else {
                rotationSpeed *= 0.99f
                field_3841 *= 0.98f
            }

            method_3069(field_3852, field_3869, field_3850)
            field_3841 *= 0.999f
            // Each tick subtracts 0.0022·gravity, down to a floor of -0.04·gravity, which is
            // reached after about 18 ticks from zero.
            field_3869 -= 0.0022 * gravity.toDouble()
            field_3869 = Math.max(field_3869, -0.04 * gravity.toDouble())
        }
    }

    @Environment(EnvType.CLIENT)
    class Factory(private val spriteProvider: class_4002) : class_707<class_2388> {

        override fun method_3090(
            blockStateParticleEffect: class_2388,
            clientWorld: class_638,
            x: Double,
            y: Double,
            z: Double,
            velocityX: Double,
            velocityY: Double,
            velocityZ: Double,
        ): class_703? {
            val blockState = blockStateParticleEffect.method_10278()
            // Returns no particle when method_26215 is false and the render type is
            // class_2464.field_11455.
            if (!blockState.method_26215() && blockState.method_26217() == class_2464.field_11455) {
                return null
            }
            val blockPos = class_2338.method_49637(x, y, z)
            var j = class_310.method_1551().method_1505().method_1691(blockState, clientWorld, blockPos)
            // For class_2346 blocks, method_10130 supplies the color in place of the client
            // lookup.
            if (blockState.method_26204() is class_2346) {
                j = (blockState.method_26204() as class_2346).method_10130(
                    blockState, clientWorld as class_1922, blockPos
                )
            }
            // Unpacks 0xRRGGBB into channels from 0 to 1; for example, 0xFF8000 gives 1.0, about
            // 0.502 and 0.0.
            val k = (j shr 16 and 255).toFloat() / 255.0f
            val l = (j shr 8 and 255).toFloat() / 255.0f
            val m = (j and 255).toFloat() / 255.0f
            return CloudSandy(clientWorld, x, y, z,  k, l, m, spriteProvider)
        }
    }
}
