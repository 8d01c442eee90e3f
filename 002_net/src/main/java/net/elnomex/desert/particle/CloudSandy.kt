/*
 * Drives a client-side sand cloud particle whose look and motion come from a bit-flag mask and a
 * packed RGB colour carried in ParticleEffectVel. Factory copies those options into each new
 * CloudSandy, whose constructor rolls size, lifetime, tint, sprite, spin and a per-particle
 * gravity factor. Each tick, m_5989_ moves the particle by its own velocity plus baseVe and, on
 * schedules keyed to f_107224_, raycasts ahead to set f_107219_. Meanwhile m_6355_ serves a cached
 * light value and may end particles that stay dark. ParticleEffectVel's writer and both
 * deserializers must handle the same five values in the same order.
 */
package net.elnomex.desert.particle

import com.mojang.brigadier.StringReader
import java.awt.Color
import java.util.concurrent.ThreadLocalRandom
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.random.Random
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.particle.v1.FabricSpriteProvider
import net.minecraft.client.Minecraft
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.particle.Particle
import net.minecraft.client.particle.ParticleProvider
import net.minecraft.client.particle.ParticleRenderType
import net.minecraft.client.particle.TextureSheetParticle
import net.minecraft.client.renderer.LevelRenderer
import net.minecraft.core.BlockPos
import net.minecraft.core.particles.ParticleOptions
import net.minecraft.core.particles.ParticleType
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.network.FriendlyByteBuf
import net.minecraft.util.Mth
import net.minecraft.world.level.ClipContext
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.phys.HitResult
import net.minecraft.world.phys.Vec3
import net.elnomex.desert.isFullCube
import net.elnomex.desert.particle.CloudSandy.ParticleEffectVel.Companion.ALWAYS_COLLIDES
import net.elnomex.desert.particle.CloudSandy.ParticleEffectVel.Companion.BIG
import net.elnomex.desert.particle.CloudSandy.ParticleEffectVel.Companion.OPAQUE
import net.elnomex.desert.particle.CloudSandy.ParticleEffectVel.Companion.TRY_NO_COLLISION
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.SightUtils
import org.joml.Vector3f

@Environment(EnvType.CLIENT)
class CloudSandy(
    world: ClientLevel,
    x: Double, y: Double, z: Double,
    var baseVe: Vec3,
    val flags: Int,
    val color: Int,
    private val spriteProvider: FabricSpriteProvider
) : TextureSheetParticle(world, x, y, z) {
    /**
     * Spin added to f_107231_ each tick, in [-0.05, 0.05) times 2π radians; it decays once a
     * non-big particle rests on the ground.
     */
    private var rotationSpeed = 0f
    /**
     * Scales both the downward acceleration and the fall-speed limit at the end of m_5989_, so
     * heavier rolls fall faster.
     */
    private val gravity: Float
    /**
     * A per-particle value in [0, 1) added to f_107224_ in the ground bobbing, so that particles
     * spawned together do not bob in step.
     */
    private val cosShift = Random.nextFloat()

    /**
     * Last light value from m_6355_; it starts at 0, which for non-opaque particles forces a
     * lookup on the first call.
     */
    private var brightnessCache: Int = 0
    /**
     * Squared camera distance, refreshed every 32 ticks in m_5989_ and read by
     * needLightmapRefresh; it stays 0 until the first refresh.
     */
    private var camDist: Int = 0

    init {
        // Brightness multiplier for the tint, in (0.66, 0.82]; the big-particle branch lowers it
        // further.
        var col = 0.82f - (Math.random()).toFloat() * 0.16f
        this.f_107663_ *= 4.6f + (Math.random()).toFloat()
        this.rotationSpeed = (((Math.random())).toFloat() - 0.5f) * 0.1f
        // The denominator lies in [0.2, 1.0), so this gives 32 to 160; for example, a roll of 0.5
        // gives 32 / 0.6 = 53.
        f_107225_ = ((32.0 / (Math.random() * 0.8 + 0.2)).toInt())
        // Scales the roll by 1.9 with a floor of 2, so the range becomes 60 to 304; the example 53
        // becomes 100.
        this.f_107225_ = max((this.f_107225_ * 1.9f).toDouble(), 2.0).toInt()

        if (flags and 0x1 != 0) { // short lived
            f_107225_ /= 3
        } else if (Random.nextFloat() < 0.25f){ // some live longer
            f_107225_ *= 2
        }

        f_107216_ = baseVe.f_82480_ // vertical vel
        // BIG: 60 more ticks, 8 times the size, and a darker tint, which drops by another 0.08 for
        // each of the two lower positions that is a full cube.
        if (flags and 0x4 != 0) { // big particles
            f_107225_ += 60
            f_107663_ *= 8f

            col -= 0.1f
            // darker when there is ground below
            if (isFullCube(world, BlockPos.m_274561_(x, y, z).m_6625_(8))) {
                col -= 0.08f
                if (isFullCube(world, BlockPos.m_274561_(x, y, z).m_6625_(4)))
                    col -= 0.08f
                if (ThreadLocalRandom.current().nextBoolean()) {
                    // A coin flip either damps the vertical speed to a quarter, or flips its sign
                    // and scales it by 0.3 while also reworking baseVe's y part.
                    f_107216_ *= 0.25f
                } else { // make them fly up
                    f_107216_ *= -0.3f
                    baseVe = baseVe.m_82542_(1.0, -0.5, 1.0)
                }
            } else {
                rotationSpeed *= 0.4f
            }
        }

        // Each channel is divided by 255 and scaled by col; for example, 255 with col 0.74 gives
        // 0.74, and the result is clamped to [0, 1].
        val color = ParticleEffectVel.colorToTriple(this.color)
        f_107227_ = (color.first.toInt().and(0xff).toFloat() / 255.0f * col)
            .coerceIn(0f, 1f)
        f_107228_ = (color.second.toInt().and(0xff).toFloat() / 255.0f * col)
            .coerceIn(0f, 1f)
        f_107229_ = (color.third.toInt().and(0xff).toFloat() / 255.0f * col)
            .coerceIn(0f, 1f)
        val alpha = 0.9f

        if (flags and 0x2 != 0) { // use opaque textures
            // nextInt's upper bound is exclusive, so opaque particles pick sprite 2 or 3 and the
            // rest pick 0 or 1; the provider needs at least four sprites.
            m_108337_(spriteProvider.sprites[ThreadLocalRandom.current().nextInt(2, 4)])
        } else {
            m_108337_(spriteProvider.sprites[ThreadLocalRandom.current().nextInt(0, 2)])
        }

        f_107231_ = Math.random().toFloat() * (Math.PI.toFloat() * 2f)
        // 1 - r^4 keeps most values near 1; for example, r = 0.5 gives 0.9375, and only rolls
        // close to 1 give light particles.
        gravity = 1f - (Math.random().toFloat()).toDouble().pow(4.0).toFloat()
    }

    // refresh the lightmap less often the farther the camera is (camDist is squared)
    private fun needLightmapRefresh() =
        if (this.camDist > 4096) {// 64b^2
            // For example, a camDist of 2000 falls in the 1024 to 4096 band, so the light is
            // refreshed on every fourth tick.
            this.f_107224_.rem(6) == 0
        } else if (this.camDist > 1024) { // 32b^2
            this.f_107224_.rem(4) == 0
        } else if (this.camDist > 256) { // 16b^2
            this.f_107224_.rem(3) == 0
        } else {
            this.f_107224_.rem(2) == 0
        }

    override fun m_6355_(tint: Float): Int {
        fun getBrightnessNoBlockGlow() = LevelRenderer.m_109537_(
            f_107208_,
            Blocks.f_50016_.m_49966_(), // simulates air
            BlockPos.m_274561_(f_107212_, f_107213_, f_107214_)
        )

        // The light lookup is cached on a fixed period for opaque particles, every 16 ticks if
        // they are also big and every 10 if not, and by camera distance for the rest.
        val ret = if (flags and OPAQUE != 0 && flags and BIG != 0) {
            if (this.f_107224_.rem(16) == 0) {
                brightnessCache = getBrightnessNoBlockGlow() // no full bright
            }
            brightnessCache
        } else if (flags and OPAQUE != 0) {
            if (this.f_107224_.rem(10) == 0) {
                brightnessCache = getBrightnessNoBlockGlow() // no full bright
            }
            brightnessCache
        } else {
            if (needLightmapRefresh() || brightnessCache == 0) {
                brightnessCache = getBrightnessNoBlockGlow()
            }
            brightnessCache
        }
        // A zero light value is checked only at f_107224_ 1 and 32, and also every 64 ticks for
        // TRY_NO_COLLISION particles, which keeps the block scan rare.
        if (ret == 0 &&
            (this.f_107224_ == 1 || this.f_107224_ == 32 ||
                    (this.f_107224_.rem(64) == 0 && (flags and TRY_NO_COLLISION) != 0))
        ) {
            val blockpos = BlockPos(f_107212_.roundToInt(), f_107213_.roundToInt(), f_107214_.roundToInt())
            var freeBlockAbove = false
            if (LevelRenderer.m_109541_(f_107208_, blockpos.m_7494_()) <= 1) {
                freeBlockAbove = Dirs.loop(Dirs.CUBE, blockpos).any {
                    f_107208_.m_46805_(it.first()) &&
                        LevelRenderer.m_109541_(f_107208_, it.first()) > 1
                }
                // An early return happens only when the block above scores at most 1, no loaded
                // Dirs.CUBE neighbour scores above 1, and the position is not a full cube; every
                // other case that gets this far falls through to m_107274_.
                if (!freeBlockAbove && !isFullCube(f_107208_, blockpos)) {
                    return ret // keep the particle
                }
            }
            // dark and enclosed or buried: remove the particle
            m_107274_()
        }
        return ret
    }


    override fun m_7556_(): ParticleRenderType {
        return ParticleRenderType.f_107431_
    }

    /**
     * Size ramps up over the first 1/32 of the lifetime; with an f_107225_ of 100, it reaches full
     * size after about 3.1 ticks.
     */
    override fun m_5902_(tickDelta: Float): Float {
        // grow in during the first part of the lifetime
        return f_107663_ * Mth.m_14036_((this.f_107224_ + tickDelta) / this.f_107225_ * 32f, 0f, 1f)
    }

    override fun m_5989_() {
        this.f_107209_ = f_107212_
        this.f_107210_ = f_107213_
        this.f_107211_ = f_107214_
        // The post-increment compares the old f_107224_, so the checks below already see the new
        // value; for example, the 96-tick raycast first runs at 1.
        if (this.f_107224_++ >= f_107225_) {
            m_107274_()
            return
        }

        // fade texture blend
        if (flags and OPAQUE != 0) {
            // Puts a floor of 0.95 under f_107230_ at the start of every tick, so the later 0.999
            // decay never drags opaque particles below about 0.949.
            this.f_107230_ = this.f_107230_.coerceAtLeast(0.95f)
        }

        // refresh camera distance.
        if (this.f_107224_.rem(32) == 0) {
            val cam = Minecraft.m_91087_().f_91075_
            if (cam != null)
                camDist = cam.m_20275_(f_107212_, f_107213_, f_107214_).toInt()
        }

        // rotation; particles resting on the ground stop turning, except big ones
        this.f_107204_ = this.f_107231_
        if (!this.f_107218_ || flags and BIG != 0) {
            this.f_107231_ += Math.PI.toFloat() * this.rotationSpeed * 2.0f
            // big particles on the ground bob up and down
            if (this.f_107218_ && flags and BIG != 0) {
                // The vertical offset is m_14089_ of (f_107224_ + cosShift) / 8, divided by 8.
                m_6257_(0.0, (Mth.m_14089_((f_107224_ + cosShift) / 8).toDouble() / 8.0), 0.0)
            }
        } else {
            // A non-big particle on the ground loses its base drift at once, its spin by 1% per
            // tick and f_107230_ by 2% per tick.
            baseVe = Vec3.f_82478_
            rotationSpeed *= 0.99f
            f_107230_ *= 0.98f
        }

        if (!this.f_107218_) {
            // Runs at ticks 1, 97, 193 and so on. The velocity is scaled by 80, so a combined
            // velocity of (0.05, 0, 0) probes 4 blocks ahead, and f_107219_ is true only if a
            // block is hit.
            if (f_107224_.rem(96) == 1 && flags and TRY_NO_COLLISION != 0) {
                // raycast far along the velocity to see if the particle will run into a block
                val from = Vec3(f_107212_, f_107213_ - 0.2, f_107214_)
                val vel = Vec3(
                    f_107215_ + baseVe.f_82479_,
                    f_107216_ + baseVe.f_82480_,
                    f_107217_ + baseVe.f_82481_
                )
                for (it in Dirs.HEIGHT_SQUARE_UP) {
                    val to = from.m_82549_(vel.m_82490_(80.0))
                    val context = SightUtils.createRaycastcontext(
                        from,
                        to,
                        ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE,
                        f_107208_
                    )
                    val hitResult = f_107208_.m_45547_(context)
                    if (hitResult?.m_6662_() == HitResult.Type.BLOCK) {
                        f_107219_ = true
                        break
                    }
                    f_107219_ = false
                }
            } else if (f_107224_.rem(20) == 0 &&
                !f_107218_ && (flags and (TRY_NO_COLLISION or ALWAYS_COLLIDES)) == 0
            ) {
                // shorter raycast to decide whether collision checks are needed
                val from = Vec3(f_107212_, f_107213_ - 0.2, f_107214_)
                val vel = Vec3(
                    f_107215_ + baseVe.f_82479_,
                    f_107216_ + baseVe.f_82480_,
                    f_107217_ + baseVe.f_82481_
                )
                val to = from.m_82549_(vel.m_82490_(20.0))
                val context = SightUtils.createRaycastcontext(
                    from,
                    to,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    f_107208_
                )
                val hitResult = f_107208_.m_45547_(context)
                f_107219_ = hitResult.m_6662_() == HitResult.Type.BLOCK
            }

            // Each move uses the particle's own velocity plus baseVe, the same sum the raycasts
            // probe along.
            m_6257_(f_107215_ + baseVe.f_82479_, f_107216_ + baseVe.f_82480_, f_107217_ + baseVe.f_82481_)
        }

        baseVe.m_82490_(0.5)
        // With a gravity of 1, the vertical speed falls by 0.0022 per tick until it hits the -0.04
        // floor, which is about 19 ticks from rest.
        f_107230_ *= 0.999f
        // falling
        f_107216_ -= 0.0022 * gravity
        // clamp fall speed
        f_107216_ = max(f_107216_, -0.04 * gravity)
    }

    @Environment(EnvType.CLIENT)
    class Factory(private val spriteProvider: FabricSpriteProvider) : ParticleProvider<ParticleEffectVel> {
        /**
         * The velocity arguments are ignored; motion comes only from particleEffect.vel, which
         * becomes baseVe.
         */
        override fun m_6966_(
            particleEffect: ParticleEffectVel,
            clientWorld: ClientLevel,
            x: Double, y: Double, z: Double,
            velocityX: Double, velocityY: Double, velocityZ: Double
        ): Particle {
            return CloudSandy(
                clientWorld,
                x, y, z,
                particleEffect.vel,
                particleEffect.flags,
                particleEffect.color,
                spriteProvider
            )
        }
    }

    class ParticleEffectVel(
        private val type: ParticleType<ParticleEffectVel>,
        val vel: Vec3,
        val flags: Int = 0,
        val color: Int = Int.MAX_VALUE
    ) : ParticleOptions {
        val velVec3f: Vector3f get() = vel.m_252839_()

        override fun m_6012_(): ParticleType<ParticleEffectVel> {
            return this.type
        }

        /**
         * The write order is x, y, z, flags, color, and m_6507_ must read the values back in
         * exactly that order.
         */
        override fun m_7711_(buf: FriendlyByteBuf) {
            SightUtils.writeDouble(buf, this.vel.f_82479_)
            SightUtils.writeDouble(buf, this.vel.f_82480_)
            SightUtils.writeDouble(buf, this.vel.f_82481_)
            SightUtils.writeInt(buf, this.flags)
            SightUtils.writeInt(buf, this.color)
        }

        /**
         * Only the type key and vel appear in the result; flags and color are not included.
         */
        override fun m_5942_(): String {
            return "${BuiltInRegistries.f_257034_.m_7981_(this.type)}${this.vel}"
        }

        companion object {
            const val SHORT_LIVED = 0x1
            const val OPAQUE = 0x2
            const val BIG = 0x4
            const val TRY_NO_COLLISION = 0x8
            const val ALWAYS_COLLIDES = 0x10
            /** Flags for a typical sandstorm group */
            const val SUM_SANDSTORM = OPAQUE or BIG or TRY_NO_COLLISION
            const val CAM_DIST_MUL = 16.toShort()

            @Suppress("UNUSED_EXPRESSION", "UNCHECKED_CAST")
            fun colorToTriple(color: Int/* RGB */): Triple</*red*/UByte, /*green*/UByte, /*blue*/UByte> {
                // With hasalpha false, only the low 24 bits are used, so any top byte in color has
                // no effect on the channels.
                val col = Color(color, false) // alpha is ignored
                val red = col.red
                val green = col.green
                val blue = col.blue
                return Triple(red.toUByte(), green.toUByte(), blue.toUByte())
            }

            val PARAMETERS_FACTORY: ParticleOptions.Deserializer<ParticleEffectVel> =
                object : ParticleOptions.Deserializer<ParticleEffectVel> {
                    override fun m_5739_(
                        type: ParticleType<ParticleEffectVel>,
                        reader: StringReader
                    ): ParticleEffectVel{
                        // Expects five space-prefixed values, as in " 0.1 0 0.1 14 16777215": x, y
                        // and z as doubles, then flags and color as ints.
                        reader.expect(' ')
                        val x = reader.readDouble()
                        reader.expect(' ')
                        val y = reader.readDouble()
                        reader.expect(' ')
                        val z = reader.readDouble()
                        reader.expect(' ')
                        val flags = reader.readInt()
                        reader.expect(' ')
                        val color = reader.readInt()
                        return ParticleEffectVel(type, Vec3(x, y, z), flags, color)
                    }

                    override fun m_6507_(
                        type: ParticleType<ParticleEffectVel>,
                        buf: FriendlyByteBuf
                    ): ParticleEffectVel {
                        // Kotlin evaluates arguments from left to right, so the reads happen in
                        // the x, y, z, flags, color order that m_7711_ writes.
                        return ParticleEffectVel(type, Vec3(
                            SightUtils.readDouble(buf),
                            SightUtils.readDouble(buf),
                            SightUtils.readDouble(buf)
                        ), SightUtils.readInt(buf), SightUtils.readInt(buf))
                    }
                }
        }
    }
}
