/*
 * A block display entity that hovers and bobs above a base height, later drops, and on landing
 * plays a glass-break sound, may leave an area effect cloud, and removes itself. Two values are
 * synced to clients: `time`, which drives both the bobbing and the fall speed, and `falling`. The
 * fields `baseY`, `natural` and `prev` are kept only in the entity itself, and the first three
 * values are written to save data with `time` and `falling`. On the server, `tick` advances `time`
 * and calls `startFall` when the timer runs out or `hasTargets` finds someone nearby; the movement
 * code runs on both client and server.
 */
package net.elnomex.desert.entity

import com.mojang.math.Transformation
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtUtils
import net.minecraft.network.syncher.EntityDataSerializers
import net.minecraft.network.syncher.SynchedEntityData
import net.minecraft.server.level.ServerLevel
import net.minecraft.sounds.SoundEvents
import net.minecraft.util.Brightness
import net.minecraft.util.Mth
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.entity.Display
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.MoverType
import net.minecraft.world.entity.monster.Enemy
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.Vec3
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.getEntryCompat
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.secondsToTicks
import net.elnomex.desert.tryGetBool
import net.elnomex.desert.tryGetInt
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.UtilsDesert.boxOf
import org.joml.Quaternionf
import org.joml.Vector3f
import kotlin.math.abs

class FloatingBlock(entityType: EntityType<*>, world: Level) : Display.BlockDisplay(entityType, world) {

    /**
     * Int.MAX_VALUE means not yet set. The first tick snaps y toward zero to a multiple of 4, for
     * example y 70.7 becomes 70 and then 68, and y -5.3 becomes -4.
     */
    var baseY = Int.MAX_VALUE
    /**
     * Position after the previous tick. A falling block that has not moved since then counts as
     * landed.
     */
    var prev: Vec3 = Vec3.ZERO
    /**
     * Chooses the target filter in hasTargets, and whether landing always spawns a cloud.
     */
    var natural = true

    internal var time: Int
        get() = entityData[TIME]
        set(value) = entityData.set(TIME, value)
    internal var falling: Boolean
        get() = entityData[FALLING]
        set(value) = entityData.set(FALLING, value)

    init {
        noPhysics = false
        if(blockState.isAir) setBlockState2(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState)
        else setBlockState2(blockState)
    }

    /**
     * An emissive state gets full block light (15). Otherwise a light emission above 10 is used as
     * the block light, and any other state keeps its current brightness. If emissiveRendering
     * throws, the exception is printed and the state counts as not glowing.
     */
    fun setBlockState2(state: BlockState) {
        setBlockState(state)
        val glow = try {
            blockState.emissiveRendering(this.level(), blockPosition())
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

        if(blockState.lightEmission > 10 || glow) {
            setBrightnessOverride(Brightness(if(glow) 15 else blockState.lightEmission , 0))
        }
    }

    override fun readAdditionalSaveData(nbt: CompoundTag) {
        // Fill in display defaults before the base class reads them
        nbt.putFloat("view_range",5f)
        nbt.putInt("teleport_duration",2)
        // With no saved block state, the entity gets the crystals block at full sky and block
        // brightness.
        if(!nbt.contains("block_state")) {
            nbt.put("brightness",CompoundTag().also {
                it.putInt("sky",15)
                it.putInt("block",15)
            })
            val b = ModBlocks.OVERCHARGED_CRYSTALS_BLOCK
            val s = b.defaultState
            nbt.put("block_state", NbtUtils.writeBlockState(s))
        }
        super.readAdditionalSaveData(nbt)
        // A missing key keeps the current value.
        natural = nbt.tryGetBool("natural") ?: natural
        falling = nbt.tryGetBool("falling") ?: falling
        baseY = nbt.tryGetInt("base_y") ?: baseY
        time = nbt.tryGetInt("time") ?: time
    }

    override fun addAdditionalSaveData(nbt: CompoundTag) {
        super.addAdditionalSaveData(nbt)
        nbt.putBoolean("natural",natural)
        nbt.putBoolean("falling",falling)
        nbt.putInt("base_y",baseY)
        nbt.putInt("time",time)
    }

    override fun isPickable(): Boolean {
        return true
    }

    override fun playerTouch(entity: Player) {
        super.playerTouch(entity)
        // The effect is only applied when the player's level is a server level.
        if(entity.level() is ServerLevel) entity.addEffect(MobEffectInstance(Desert.ModEffects.GLASS_SHARDS.getEntryCompat(),12.secondsToTicks()))
    }

    /**
     * Resetting time to 0 makes the next tick move the block back to baseY and give it a random
     * head start of 0 to 99 ticks, which also sets its starting fall speed.
     */
    fun startFall() {
        time = 0
        falling = true
    }

    fun hasTargets(): Boolean {
        // Past 11000 ticks the search radius shrinks from 10 to 6. Natural blocks then also target
        // infected entities, and non-natural blocks also target inverted heal/harm enemies with
        // more than 3 health.
        val old = time > 11000
        val pDist= if(old) 6.0 else 10.0
        // For natural blocks, any visible player qualifies. Other living entities qualify only
        // when old, infected and not immune to glass shards.
        if(natural) {
            val nearbyTargets = level().getEntitiesOfClass(LivingEntity::class.java,
                UtilsDesert.getLocalSurface(level(), blockPosition(), false, 0).boxOf(pDist,2.0)) { entity ->
                if(entity.canBeSeenByAnyone()) {
                    if(entity is Player) true
                    else {
                        if(old) {
                            if(UtilsDesert.isInfected(entity)) {
                                !entity.type.`is`(ModTags.Entities.GLASS_SHARDS_IMMUNE)
                            } else {
                                false
                            }
                        } else {
                            false
                        }
                    }
                } else {
                    false
                }
            }
            if(nearbyTargets.isNotEmpty()) return true
        } else {
            // For other blocks, only visible enemies that are not immune to glass shards qualify.
            val nearbyTargets = level().getEntitiesOfClass(LivingEntity::class.java,
                UtilsDesert.getLocalSurface(level(), blockPosition(), false, 0).boxOf(pDist,2.0)) { entity ->
                (entity.canBeSeenByAnyone() && entity is Enemy && (!entity.isInvertedHealAndHarm() || (old && entity.health > 3f))
                        && !entity.type.`is`(ModTags.Entities.GLASS_SHARDS_IMMUNE))
            }
            if(nearbyTargets.isNotEmpty()) return true
        }
        return false
    }

    override fun tick() {
        super.tick()
        if(baseY == Int.MAX_VALUE) {
            baseY = this.y.toInt() / 4 * 4
            // The -0.5 offset on x and z centres the block model on the entity position.
            transformation = Transformation(Vector3f(-0.5f,0f,-0.5f),Quaternionf(), Vector3f(1f,1f,1f), Quaternionf())
        }
        if(time == 0) {
            teleportTo(this.x,baseY.toDouble(),this.z)
            if(level() is ServerLevel) time = random.nextInt(100)
        }
        if(level() is ServerLevel) {
            // A time of -1 becomes -10000, so target checks start only after 10000 ticks and the
            // forced fall comes after 30000 ticks.
            if(time == -1) time = -10000
            level().getChunk(blockPosition())
            time++
            if(!falling) {
                if(time > 20000) {
                    startFall()
                }
                // The entity search runs on about 10% of ticks, and only while time is positive.
                if(time > 0 && random.nextFloat() < 0.1 && hasTargets()) {
                    startFall()
                }
            }
        }
        if(!falling) {
            // abs(cos) stays between 0 and 1, so the block bobs between baseY and baseY + 2. At
            // time 0 it is at the top. The move is applied as a difference, so collisions still
            // apply.
            val toY = baseY + abs(Mth.cos(time / 42f)) * 2.0
            move(MoverType.SELF,Vec3(0.0,toY - this.y,0.0))
        } else {
            // Fall speed is time/18 blocks per tick, capped at 4. For example, time 36 gives 2
            // blocks per tick, and the cap is reached at time 72.
            move(MoverType.SELF,Vec3(0.0,-(time.toDouble() / 18).coerceAtMost(4.0),0.0))
            // Stopped moving since last tick: it has landed
            if(time > 4 && prev == this.position()) {
                playSound(SoundEvents.GLASS_BREAK,1f,0.8f)
                // Natural blocks always leave a cloud. Other blocks leave one only if a target is
                // still nearby.
                if(natural || hasTargets()) {
                    val aec = GlassSkeleton.getBaseCloud(level(),this.position(),16.secondsToTicks())
                    aec.setPos(aec.position().add(0.0,0.6,0.0))
                    aec.radius += 0.6f
                    aec.radiusOnUse = 0.01f
                    aec.setDuration(14.secondsToTicks())
                    level().addFreshEntity(aec)
                }
                kill()
            }
        }
        prev = this.position()
    }

    override fun defineSynchedData() {
        super.defineSynchedData()
        entityData.apply {
            define(TIME,0)
            define(FALLING,false)
        }
    }

    /**
     * Both keys are registered for this class, and their defaults are set in defineSynchedData.
     */
    companion object {
        val TIME = SynchedEntityData.defineId(FloatingBlock::class.java, EntityDataSerializers.INT)
        val FALLING = SynchedEntityData.defineId(FloatingBlock::class.java, EntityDataSerializers.BOOLEAN)
    }
}
