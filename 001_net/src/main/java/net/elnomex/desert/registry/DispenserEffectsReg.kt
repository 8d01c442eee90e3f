/*
 * Gives DispenserBlock.m_52672_ a behaviour for each of several mod items: the rolling essence
 * launches a rolling cactus, the bottomless bucket places water, the scorpion tail and the living
 * glass shard act on a living entity up to two blocks ahead (found by findInFront), and three
 * desert sand items place their block. Each lambda reads the facing from the dispenser's state and
 * returns the same stack it received, shrunk by at most one.
 */
package net.elnomex.desert.registry

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.dispenser.DispenseItemBehavior
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.MobSpawnType
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.BlockItem
import net.minecraft.world.level.block.DispenserBlock
import net.minecraft.world.phys.Vec3
import net.elnomex.desert.Desert
import net.elnomex.desert.getEntryCompat
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.secondsToTicks
import net.elnomex.desert.utils.UtilsDesert
import kotlin.math.PI
import kotlin.math.atan2

object DispenserEffectsReg {
    fun register() {
        DispenserBlock.m_52672_(ModItems.ROLLING_ESSENCE.m_5456_()) { pointer, stack ->
            val dir = pointer.comp_1969().m_61143_(DispenserBlock.f_52659_)
            // Spawned on the block directly in front of the dispenser; when this yields null
            // nothing else happens and the stack comes back unchanged.
            val cactus = Desert.Entities.ROLLING_CACTUS.m_262496_(
                pointer.comp_1967(), pointer.comp_1968().m_121945_(dir), MobSpawnType.DISPENSER
            )

            if (cactus != null) {
                val v = Vec3(dir.m_253071_())
                cactus.setProjectile(true)
                // Yaw is atan2 of v.f_82481_ over v.f_82479_ in degrees, minus 90: with f_82481_ =
                // 1 and f_82479_ = 0 this gives 90 − 90 = 0, and with f_82481_ = 0 and f_82479_ =
                // 1 it gives 0 − 90 = −90.
                cactus.m_146922_((atan2(v.f_82481_, v.f_82479_) * 180 / PI).toFloat() - 90.0f)
                cactus.m_20256_(v)

                cactus.f_19812_ = true
                // An enchanted sand rose above the dispenser keeps the essence from being used up
                if (!pointer.comp_1967().m_8055_(pointer.comp_1968().m_7494_()).m_60713_(ModBlocks.ENCHANTED_SAND_ROSE))
                    stack.m_41774_(1)
            }
            stack
        }

        DispenserBlock.m_52672_(ModItems.BOTTOMLESS_WATER_BUCKET.m_5456_()) { pointer, stack ->
            val dir = pointer.comp_1969().m_61143_(DispenserBlock.f_52659_)
            val wpos = pointer.comp_1968().m_121945_(dir)

            // The bucket is never shrunk, so it can put water on the block in front any number of
            // times.
            ModItems.BOTTOMLESS_WATER_BUCKET.addWaterAt(pointer.comp_1967(), wpos)
            stack
        }

        DispenserBlock.m_52672_(ModItems.SCORPION_TAIL.m_5456_()) { pointer, stack ->
            val dir = pointer.comp_1969().m_61143_(DispenserBlock.f_52659_)
            val target = findInFront(pointer.comp_1967(), pointer.comp_1968(), dir)
            target?.also { et ->
                if (ModItems.SCORPION_TAIL.m_6880_(stack, null, et, InteractionHand.MAIN_HAND) != InteractionResult.SUCCESS) {
                    stack.m_41774_(1)
                }
            }
            stack
        }

        DispenserBlock.m_52672_(ModItems.LIVING_GLASS_SHARD.m_5456_()) { pointer, stack ->
            val dir = pointer.comp_1969().m_61143_(DispenserBlock.f_52659_)
            val target = findInFront(pointer.comp_1967(), pointer.comp_1968(), dir)
            target?.also { et ->
                if (et.m_7292_(MobEffectInstance(getEntryCompat(Desert.ModEffects.GLASS_SHARDS),
                        secondsToTicks(40)))) {
                    stack.m_41774_(1)
                }
            }
            stack
        }

        // Shared by the three sand items registered below; the cast needs a BlockItem, and the
        // block's default state is placed only on air or replaceable ground, costing one item.
        val desertSandB = DispenseItemBehavior { pointer, stack ->
            val pos = pointer.comp_1968().m_121945_(pointer.comp_1969().m_61143_(DispenserBlock.f_52659_))
            if (isAirOrReplace(pointer.comp_1967(), pos)) {
                pointer.comp_1967().m_46597_(pos, (stack.m_41720_() as BlockItem).m_40614_().m_49966_())
                stack.m_41774_(1)
            }
            stack
        }

        DispenserBlock.m_52672_(ModBlocks.DESERT_SAND.item, desertSandB)
        DispenserBlock.m_52672_(ModBlocks.DESERT_SAND_ORANGE.item, desertSandB)
        DispenserBlock.m_52672_(ModBlocks.DESERT_SAND_RED.item, desertSandB)
    }

    /**
     * Searches the box from boxOf(…, 1.0) around the block just in front first, and checks the box
     * two blocks ahead only when the first search finds nobody; candidates must pass m_142065_,
     * and players are skipped when m_7500_ is true.
     */
    fun findInFront(world: ServerLevel, origin: BlockPos, dir: Direction): LivingEntity? =
        (world.m_6443_(LivingEntity::class.java, UtilsDesert.boxOf(origin.m_121945_(dir), 1.0))
            { it.m_142065_() && (it !is Player || !it.m_7500_()) }.firstOrNull()
            ?: world.m_6443_(LivingEntity::class.java, UtilsDesert.boxOf(origin.m_5484_(dir, 2), 1.0))
            { it.m_142065_() && (it !is Player || !it.m_7500_()) }.firstOrNull())
}
