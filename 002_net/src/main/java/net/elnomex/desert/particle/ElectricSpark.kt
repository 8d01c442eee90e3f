/*
 * Animates a spark particle that starts at a random right-angle rotation, drifts at a fixed random
 * velocity and always returns a light value of 255. Each tick after the superclass update, the
 * sprite index follows f_107224_. It cycles through every sprite while f_107224_ is at most twice
 * the sprite count, and after that it loops over the sprites from LOOP_START upward. Factory
 * ignores the passed velocity.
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
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.particle.Particle
import net.minecraft.client.particle.ParticleProvider
import net.minecraft.client.particle.ParticleRenderType
import net.minecraft.client.particle.TextureSheetParticle
import net.minecraft.core.particles.SimpleParticleType
import net.elnomex.desert.secondsToTicks

class ElectricSpark(
    world: ClientLevel,
    x: Double, y: Double, z: Double,
    private val spriteProvider: FabricSpriteProvider
) : TextureSheetParticle(world, x, y, z) {

    init {
        this.m_108337_(spriteProvider.sprites[if (Random.nextBoolean()) 0 else 1])
        // Adds secondsToTicks(1) plus a random share, from 0 up to just under 1, of
        // secondsToTicks(3) to the existing f_107225_.
        this.f_107225_ += (secondsToTicks(3) * Random.nextFloat()).roundToInt()  + secondsToTicks(1)// Random lifetime
        // randomize rotation
        this.f_107231_ = (Random.nextInt(0..3) * PI.toFloat() / 2f)
        this.f_107204_ = this.f_107231_// previous rotation

        // Each velocity part is centred by subtracting 0.5 and divided by 6; it is set once here
        // and not changed again in this class.
        f_107215_ = (this.f_107223_.m_188500_() - 0.5) / 6.0 // static randomize velocity
        f_107216_ = (this.f_107223_.m_188500_() - 0.5) / 6.0 // static randomize velocity
        f_107217_ = (this.f_107223_.m_188500_() - 0.5) / 6.0 // static randomize velocity

        f_107663_ = 0.5f
    }

    override fun m_7556_(): ParticleRenderType = ParticleRenderType.f_107432_

    override fun m_6355_(tint: Float) = 255

    override fun m_5989_() {
        super.m_5989_()
        this.m_108337_(
            spriteProvider.sprites[if (f_107224_ <= spriteProvider.sprites.size * 2) {
                abs(f_107224_) % spriteProvider.sprites.size
            } else {
                // For example, with 10 sprites the loop spans 10 - 7 = 3 indices, so an f_107224_
                // of 25 picks 25 % 3 + 7 = 8.
                val min = LOOP_START
                val max = spriteProvider.sprites.size - min
                abs(f_107224_) % max + min
            }]
        )
    }

    @Environment(EnvType.CLIENT)
    class Factory(private val spriteProvider: FabricSpriteProvider) : ParticleProvider<SimpleParticleType> {
        override fun m_6966_(
            parameters: SimpleParticleType,
            world: ClientLevel,
            x: Double, y: Double, z: Double,
            velocityX: Double, velocityY: Double, velocityZ: Double
        ): Particle {
            val p = ElectricSpark(world, x, y, z, spriteProvider)
            return p
        }
    }

    companion object {
        const val LOOP_START = 7 // the start of the loop cycle
    }
}
