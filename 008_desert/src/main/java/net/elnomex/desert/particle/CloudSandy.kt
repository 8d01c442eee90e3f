/*
 * Client-side drifting cloud particle whose look and motion come from a bit set of flags and an
 * RGB color carried in ParticleEffectVel. ParticleEffectVel can be read from a map codec or a
 * packet codec. Factory turns each effect into a CloudSandy, passing the effect's velocity as
 * baseVe. The init block randomizes size, lifetime, tint, sprite and spin. method_3070 then moves
 * the particle each tick and updates camDist every 32 ticks, and method_3068 serves a cached
 * brightness whose refresh rate depends on the flags and on camDist.
 */
package net.elnomex.desert.particle

import com.mojang.serialization.Codec
import com.mojang.serialization.MapCodec
import com.mojang.serialization.codecs.RecordCodecBuilder
import java.util.concurrent.ThreadLocalRandom
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.random.Random
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.particle.v1.FabricSpriteProvider
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_239
import net.minecraft.class_2394
import net.minecraft.class_2396
import net.minecraft.class_243
import net.minecraft.class_2540
import net.minecraft.class_310
import net.minecraft.class_3532
import net.minecraft.class_3959
import net.minecraft.class_3999
import net.minecraft.class_4003
import net.minecraft.class_638
import net.minecraft.class_703
import net.minecraft.class_707
import net.minecraft.class_761
import net.minecraft.class_9135
import net.minecraft.class_9139
import net.elnomex.desert.Desert
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.particle.CloudSandy.ParticleEffectVel.Companion.BIG
import net.elnomex.desert.particle.CloudSandy.ParticleEffectVel.Companion.OPAQUE
import net.elnomex.desert.particle.CloudSandy.ParticleEffectVel.Companion.SHORT_LIVED
import net.elnomex.desert.particle.CloudSandy.ParticleEffectVel.Companion.TRY_NO_COLLISION
import net.elnomex.desert.particle.CloudSandy.ParticleEffectVel.Companion.colorToTriple
import net.elnomex.desert.utils.SightUtils
import org.joml.Vector3f

/**
 * baseVe is added to the particle's own velocity each tick while field_3845 is false. Once
 * field_3845 is true on a particle without BIG, baseVe is replaced by class_243.field_1353.
 */
@Environment(EnvType.CLIENT)
class CloudSandy(world: class_638, x: Double, y: Double, z: Double, var baseVe: class_243, val flags: Int, val color: Int, private val spriteProvider: FabricSpriteProvider) : class_4003(world, x, y, z) {
	private var rotationSpeed: Float
	private val gravity: Float
	/**
	 * Per-particle phase offset in [0, 1) for the periodic push that BIG particles get in
	 * method_3070.
	 */
	private val cosShift: Float = Random.nextFloat()

	/**
	 * A value of 0 also means "not computed yet" for particles without OPAQUE, which then
	 * recompute on the next call.
	 */
	private var brightnessCache = 0
	/**
	 * Stays 0 until method_3070 first sets it at field_3866 32, so until then needLightmapRefresh
	 * uses its every-2nd-tick rate.
	 */
	private var camDist = 0
	
	init {
		var col = 0.82f - Math.random().toFloat() * 0.16f
		
		field_17867 *= 4.6f + Math.random().toFloat()
		rotationSpeed = (Math.random().toFloat() - 0.5f) * 0.1f
		// The divisor lies in [0.2, 1.0), so i is in (32, 160]. For example, a random 0.5 gives 32
		// / 0.6 = 53, and field_3847 becomes 100.
		val i: Int = (32.0 / (Math.random() * 0.8 + 0.2)).toInt()
		field_3847 = Math.max((i * 1.9f).toDouble(), 2.0).toInt()

		// SHORT_LIVED divides field_3847 by 3 (100 becomes 33); otherwise one particle in four
		// gets twice the value.
		if (flags.and(SHORT_LIVED) != 0) {
			field_3847 /= 3
		} else if (Random.nextFloat() < 0.25f) {
			field_3847 *= 2
		}
		
		field_3869 = baseVe.field_1351
		
		if (flags.and(BIG) != 0) {
			field_3847 += 60
			field_17867 *= 8f
			col -= 0.1f
			
			// If the block reached by method_10087(8) is a full cube, the particle darkens by
			// 0.08, and by another 0.08 if the one via method_10087(4) is full too. It then either
			// keeps a quarter of its vertical speed or has it reversed at 0.3, with baseVe's
			// vertical part flipped and halved.
			if (world.isFullCube(class_2338.method_49637(x, y, z).method_10087(8))) {
				col -= 0.08f
				
				if (world.isFullCube(class_2338.method_49637(x, y, z).method_10087(4))) {
					col -= 0.08f
				}
				
				if (ThreadLocalRandom.current().nextBoolean()) {
					field_3869 *= 0.25f.toDouble()
				} else {
					field_3869 *= -0.3f.toDouble()
					baseVe = baseVe.method_18805(1.0, -0.5, 1.0)
				}
			} else {
				rotationSpeed *= 0.4f
			}
		}
		
		// java.awt.Color(int) uses only the low 24 bits, so the default Int.MAX_VALUE gives 255,
		// 255, 255 and the tint is just col.
		val color = colorToTriple(color)
		
		// col starts in (0.66, 0.82], and BIG can lower it by 0.1 plus up to 0.16 more; coerceIn
		// keeps each channel in [0, 1].
		field_3861 = ((color.first.toInt() and 0xff) / 255f * col).coerceIn(0f, 1f)
		field_3842 = ((color.second.toInt() and 0xff) / 255f * col).coerceIn(0f, 1f)
		field_3859 = ((color.third.toInt() and 0xff) / 255f * col).coerceIn(0f, 1f)
		
		
		val f = 0.9f
		
		// OPAQUE picks sprite 2 or 3 and other particles pick 0 or 1, so the provider must hold at
		// least four sprites.
		if (flags.and(OPAQUE) != 0) {
			method_18141(spriteProvider.getSprites()[ThreadLocalRandom.current().nextInt(2, 4)])
		} else {
			method_18141(spriteProvider.getSprites()[ThreadLocalRandom.current().nextInt(0, 2)])
		}

		field_3839 = Math.random().toFloat() * (Math.PI.toFloat() * 2f)
		// 1 - r^4 keeps most values near 1: r = 0.5 gives 0.9375.
		gravity = 1.0f - (Math.random().toFloat().toDouble()).pow(4.0).toFloat()
	}

		
	/**
	 * Farther particles refresh less often: every 6th tick above 4096, every 4th above 1024, every
	 * 3rd above 256, and every 2nd otherwise.
	 */
	private fun needLightmapRefresh(): Boolean {
		return when {
			camDist > 4096 -> field_3866 % 6 == 0
			camDist > 1024 -> field_3866 % 4 == 0
			camDist > 256 -> field_3866 % 3 == 0
			else -> field_3866 % 2 == 0
		}
	}
	
	/**
	 * OPAQUE plus BIG refreshes every 16 ticks and other OPAQUE particles every 10. The rest
	 * refresh per needLightmapRefresh, or whenever the cache is still 0.
	 */
	override fun method_3068(tint: Float): Int {
		var ret = 0
		
        if (flags.and(OPAQUE) != 0 && flags.and(BIG) != 0) {
	        if (field_3866 % 16 == 0) {
				brightnessCache = getBrightnessNoBlockGlow()
	        }
	        ret = brightnessCache
        } else if (flags.and(OPAQUE) != 0) {
			if (field_3866 % 10 == 0) {
				brightnessCache = getBrightnessNoBlockGlow()
			}
			ret = brightnessCache
        } else if (needLightmapRefresh() || brightnessCache == 0) {
			brightnessCache = getBrightnessNoBlockGlow()
			ret = brightnessCache
        } else {
	        ret = brightnessCache
        }
        
		// Because && binds tighter than ||, every particle runs this check at field_3866 1 and 32,
		// but only TRY_NO_COLLISION particles run it every 64th tick. A zero brightness ends the
		// particle via method_3085 if the block above is lit over 1, any loaded Dirs.CUBE neighbor
		// is, or the rounded position is a full cube.
		if (ret == 0 && (field_3866 == 1 || field_3866 == 32 || field_3866 % 64 == 0 && flags.and(TRY_NO_COLLISION) != 0)) {
			val blockpos = class_2338(field_3874.roundToInt(), field_3854.roundToInt(), field_3871.roundToInt())
			
			if (class_761.method_23794(field_3851, blockpos.method_10084()) > 1 || Dirs.loop(Dirs.CUBE, blockpos).any { field_3851.method_22340(it.first()) && class_761.method_23794(field_3851, it.first()) > 1 } || field_3851.isFullCube(blockpos)) {
				method_3085()
			}
		}
		
        return ret
	}
	
	override fun method_18122(): class_3999 {
		return class_3999.field_17829
	}
	
	override fun method_18132(tickDelta: Float): Float {
		// Size ramps linearly to field_17867 over the first field_3847 / 32 ticks. With field_3847
		// 100, tick 1.5 gives 1.5 / 100 * 32 = 48 percent.
		return field_17867 * class_3532.method_15363((field_3866 + tickDelta) / field_3847 * 32.0f, 0.0f, 1.0f)
	}
	
	/**
	 * Copies the current coordinates into field_3858, field_3838 and field_3856 before anything
	 * moves them. It then counts field_3866 up and ends the particle once it reaches field_3847.
	 */
	override fun method_3070() {
		field_3858 = field_3874
		field_3838 = field_3854
		field_3856 = field_3871
		
		
		if (field_3866++ >= field_3847) {
			method_3085()
		} else {
			if (flags.and(OPAQUE) != 0) {
				// Lifts OPAQUE particles back to at least 0.95, undoing the previous tick's 0.999
				// decay.
				field_3841 = field_3841.coerceAtLeast(0.95f)
			}
			
			if (field_3866 % 32 == 0) {
				class_310.method_1551().field_1719?.let { camDist = it.method_5649(field_3874, field_3854, field_3871).toInt() }
			}
			
			field_3857 = field_3839
			if (field_3845 && flags.and(BIG) == 0) {
				baseVe = class_243.field_1353
				rotationSpeed *= 0.99f
				field_3841 *= 0.98f
			} else {
				// rotationSpeed is in [-0.05, 0.05), so field_3839 turns at most 0.1 pi radians
				// per tick.
				field_3839 += Math.PI.toFloat() * rotationSpeed * 2.0f
				if (field_3845 && flags.and(BIG) != 0) {
					method_3069(0.0, class_3532.method_15362((field_3866 + cosShift) / 8).toDouble() / 8, 0.0)
				}
			}

			if (!field_3845) {
				// TRY_NO_COLLISION particles cast on ticks 1, 97, 193 and so on, from 0.2 below
				// their position along 80 times the combined velocity.
				if (field_3866 % 96 == 1 && flags.and(TRY_NO_COLLISION) != 0) {
					val pos = class_243(field_3874, field_3854 - 0.2, field_3871)
					val vel = class_243(field_3852 + baseVe.field_1352, field_3869 + baseVe.field_1351, field_3850 + baseVe.field_1350)
					
					for (vec in Dirs.HEIGHT_SQUARE_UP) {
						val hit = SightUtils.createRaycastcontext(
							pos,
							pos.method_1019(vel.method_1021(80.0)),
							class_3959.class_3960.field_17558,
							class_3959.class_242.field_1348,
							field_3851
						).let { ctx ->
								field_3851.method_17742(ctx)?.method_17783() == class_239.class_240.field_1332
						}
						if (hit) {
							field_3862 = true
							break
						}
						field_3862 = false
					}
				} else if (field_3866 % 20 == 0 && !field_3845 && flags.and(0x18) == 0) {
					val pos = class_243(field_3874, field_3854 - 0.2, field_3871)
					val vel = class_243(field_3852 + baseVe.field_1352, field_3869 + baseVe.field_1351, field_3850 + baseVe.field_1350)
					
					field_3862 = SightUtils.createRaycastcontext(
						pos,
						pos.method_1019(vel.method_1021(20.0)),
						class_3959.class_3960.field_17558,
						class_3959.class_242.field_1348,
						field_3851
					).let { ctx ->
						field_3851.method_17742(ctx).method_17783() == class_239.class_240.field_1332
					}
				}
				
				method_3069(
					field_3852 + baseVe.field_1352,
					field_3869 + baseVe.field_1351,
					field_3850 + baseVe.field_1350
				)
			}
			
			baseVe.method_1021(0.5f.toDouble())
			field_3841 *= 0.999f
			// With gravity 0.9375, vertical speed falls by 0.0020625 per tick and stops at
			// -0.0375.
			field_3869 -= 0.0022 * gravity
			field_3869 = max(field_3869, -0.04 * gravity)
		}
	}
	
	/**
	 * The block state passed is always field_10124.method_9564(), not the block at the particle's
	 * position.
	 */
	private fun getBrightnessNoBlockGlow(): Int = class_761.method_23793(field_3851, class_2246.field_10124.method_9564(), class_2338.method_49637(field_3874, field_3854, field_3871))
	
	class ParticleEffectVel(private val type: class_2396<ParticleEffectVel>, val vel: class_243, val flags: Int = 0, val color: Int = Int.MAX_VALUE) : class_2394 {
		companion object {
			fun colorToTriple(color: Int): Triple<UByte, UByte, UByte> {
				java.awt.Color(color).let {
					return Triple(it.red.toUByte(), it.green.toUByte(), it.blue.toUByte())
				}
			}
			
			const val SHORT_LIVED = 0x01
			const val OPAQUE = 0x02
			const val BIG = 0x04
			const val TRY_NO_COLLISION = 0x08
			const val ALWAYS_COLLIDES = 0x10
			const val SUM_SANDSTORM = OPAQUE or BIG or TRY_NO_COLLISION or 0
			const val CAM_DIST_MUL: Short = 16

			/**
			 * The particle type comes from the caller and is not stored under any key.
			 */
			fun createCodec(type: class_2396<ParticleEffectVel>): MapCodec<ParticleEffectVel> {
				return RecordCodecBuilder.mapCodec { instance ->
					instance.group(
						class_243.field_38277.fieldOf("vel").forGetter(ParticleEffectVel::vel),
						Codec.INT.fieldOf("flags").forGetter(ParticleEffectVel::flags),
						Codec.INT.fieldOf("color").forGetter(ParticleEffectVel::color)
					).apply(instance) { vel, flags, color -> ParticleEffectVel(type, vel, flags, color) }
				}
			}
			
			/**
			 * vel travels as a Vector3f from velVec3f, so its components keep only float
			 * precision.
			 */
			fun createPacketCodec(type: class_2396<ParticleEffectVel>): class_9139<class_2540, ParticleEffectVel> = class_9139.method_56436(
				class_9135.field_48558, ParticleEffectVel::velVec3f,
				class_9135.field_49675, ParticleEffectVel::flags,
				class_9135.field_49675, ParticleEffectVel::color,
				{ vel, flags, color -> ParticleEffectVel(Desert.ModParticles.CLOUD_SANDY, class_243(vel), flags, color) }
			)
		}
		
		override fun method_10295(): class_2396<ParticleEffectVel> = type
		
		val velVec3f: Vector3f
			get() = vel.method_46409()
		
	}
	
	@Environment(EnvType.CLIENT)
	class Factory(private val spriteProvider: FabricSpriteProvider) : class_707<ParticleEffectVel> {
		
		/**
		 * The velocity arguments are ignored; motion comes from the effect's vel.
		 */
		override fun method_3090(
			particleEffect: ParticleEffectVel,
			clientWorld: class_638,
			x: Double, y: Double, z: Double,
			velocityX: Double, velocityY: Double, velocityZ: Double
			
		): class_703 {
			return CloudSandy(clientWorld, x, y, z, particleEffect.vel, particleEffect.flags, particleEffect.color, spriteProvider)
		}
	}
}
