/*
 * Builds a client-side spark that starts on one of the first two sprites, with a random
 * quarter-turn rotation and small random drift. Each update re-picks the sprite from field_3866,
 * cycling the whole list twice and then only the sprites from LOOP_START on.
 */
package net.elnomex.desert.particle

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.random.Random
import kotlin.random.nextInt

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.particle.v1.FabricSpriteProvider
import net.minecraft.class_2400
import net.minecraft.class_3999
import net.minecraft.class_4003
import net.minecraft.class_638
import net.minecraft.class_703
import net.minecraft.class_707
import net.elnomex.desert.libs.libnz.ext.secondsToTicks

class ElectricSpark(world: class_638,x: Double, y: Double, z: Double,
                    private val spriteProvider: FabricSpriteProvider): class_4003(world,x,y,z) {

    companion object {
        const val LOOP_START = 7
    }

    init {
        method_18141(spriteProvider.sprites[(if (Random.nextBoolean()) 0 else 1)])
        // Adds one second's worth of ticks plus a random share of three more, so the increase
        // falls between one and four seconds.
        field_3847 += (3.secondsToTicks() * Random.nextFloat()).roundToInt() + 1.secondsToTicks()
        // random quarter turn
        field_3839 = (PI / 2).toFloat() * Random.nextInt(0..3)
        field_3857 = field_3839
        // Each of the three components is centred on zero by subtracting .5, then scaled down by
        // 6.
        field_3852 = (field_3840.method_43058() - .5) / 6.0
        field_3869 = (field_3840.method_43058() - .5) / 6.0
        field_3850 = (field_3840.method_43058() - .5) / 6.0
        field_17867 = .5f
    }

    override fun method_18122() = class_3999.field_17830

    override fun method_3068(f: Float) = 255

    override fun method_3070() {
        super.method_3070()
        // play through the sprites twice, then keep looping from LOOP_START
        val index = if (field_3866 <= spriteProvider.sprites.size * 2) abs(field_3866) % spriteProvider.sprites.size else
                                                                            abs(field_3866) % (spriteProvider.sprites.size - LOOP_START) + LOOP_START
        method_18141(spriteProvider.sprites[index])
    }

    @Environment(EnvType.CLIENT)
    class Factory(private val spriteProvider: FabricSpriteProvider) : class_707<class_2400> {
        /**
         * The parameters and velocities passed in are ignored; drift comes from the random values
         * set in init.
         */
        override fun method_3090(parameters: class_2400, world: class_638, x: Double, y: Double, z: Double, velocityX: Double, velocityY: Double, velocityZ: Double): class_703 =
            ElectricSpark(world,x,y,z, spriteProvider)
    }

}
