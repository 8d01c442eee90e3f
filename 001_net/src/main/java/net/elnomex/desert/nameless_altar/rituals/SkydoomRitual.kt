/*
 * Defines an altar block ritual that finds the strongest nearby hostile or infected creature,
 * slows it for 2400 ticks and attaches a ritual marker to it. When there is no target, the caster
 * gets a message and a larger refund of materials; a target with max health of 140 or less earns a
 * partial refund. ritualMarkerTick then moves the marker onto its target and strips regeneration,
 * resistance and fire resistance from the healthiest mob or player near it. On the same ticks it
 * calls down lightning every 10 ticks, plus a random strike every 20.
 */
package net.elnomex.desert.nameless_altar.rituals

import java.util.concurrent.ThreadLocalRandom

import net.minecraft.core.BlockPos
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.LightningBolt
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.Mob
import net.minecraft.world.entity.monster.Monster
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.levelgen.Heightmap
import net.elnomex.desert.Desert
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.UtilsDesert

object SkydoomRitual : NamelessAltarRitual.BlockRitual(Desert.id("rituals/sky_doom"), ItemStack(ModItems.DESERT_FLOWER,24)) {
    override val id: String = "sky_doom"

    override fun perform(world: Level, centerPos: BlockPos, pentity: Player): Boolean {
        super.perform(world, centerPos, pentity)
        if (world is ServerLevel) {
            // The search radius grows by 16 blocks per boost point, so a boost of 2 gives 128+32 =
            // 160.
            val dist = 128.0+16.0*boostValue(world, centerPos)
            // This shadows the parameter, so the search box, the distance scoring and the dropped
            // items all use the offset ritual center.
            val centerPos = centerPos.offset(getRitualOffset(world, centerPos).first)
            val aabb = boxOf(centerPos, dist)
            val list = world.getEntities(LivingEntity::class.java, aabb) { e ->
                e.maxHealth > 40f && (e is Monster || UtilsDesert.isInfected(e))
            }
            // The score favours max health, adds 30 for infected creatures and takes off one point
            // per 20 blocks of distance; a 100-health infected mob 60 blocks away scores 100+30-3
            // = 127.
            val entity = list.maxByOrNull { -it.position().distanceTo(centerPos.center)/20.0+it.maxHealth + (if (UtilsDesert.isInfected(it)) 30 else 0) }

            if (entity != null) {
                entity.addEffect(MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 2400, 2))
                RitualEffectMarker.spawnAt(
                    world,
                    entity.blockPosition(),
                    this@SkydoomRitual,
                    entity
                )
                // Weaker targets, with max health up to 140, refund part of the materials;
                // stronger targets refund nothing.
                if (entity.maxHealth <= 140f) {
                    Block.popResource(world, centerPos, ModItems.ENCHANTED_SAND_ROSE.defaultInstance.copyWithCount(2))
                    Block.popResource(world, centerPos, Items.NETHERITE_SCRAP.defaultInstance.copyWithCount(2))
                }
            } else {
                pentity.sendSystemMessage(Component.translatable("item.desert.ritual_plan_sky_doom.no_target"))
                Block.popResource(world, centerPos, ModItems.ENCHANTED_SAND_ROSE.defaultInstance)
                Block.popResource(world, centerPos, ItemStack(Items.NETHERITE_SCRAP,3))
                Block.popResource(world, centerPos, ItemStack(Items.AMETHYST_SHARD,4))
                // extraItem is asserted non-null here and is dropped along with the other refunded
                // items.
                val item = extraItem!!
                Block.popResource(world, centerPos, item)
            }
        }
        // It returns true whether or not a target was found, and also when called on the client
        // side.
        return true
    }

    /**
     * The characters in these rows are the keys of charsBlockMap.
     */
    override val charsTable: List<String>?
        get() = listOf("vRv","CGC","CGC","SGS")
    override val charsBlockMap: Map<Char, Pair<Item, String>>?
        get() = mapOf(
            'v' to (ModBlocks.SALT_CRYSTALS.second to "§d"),
            'R' to (ModItems.ENCHANTED_SAND_ROSE to "§9"),
            'G' to (Items.NETHERITE_SCRAP to "§6"),
            'C' to (Items.AMETHYST_SHARD to "§e"),
            'S' to (ModBlocks.GLAZED_SAND.item to "§3"),
        )

    override fun ritualMarkerTick(world: Level, marker: RitualEffectMarker): Boolean {
        var cont = true
        if (world is ServerLevel) {
            UtilsDesert.spawnParticles(world, ParticleTypes.ELECTRIC_SPARK, marker.position(), 2, 2.0, 1.0)
            // Buff removal and all lightning happen only on ticks where time is a multiple of 10.
            if (marker.time % 10 == 0) {
                // This is the end condition used when there is no target. If the target entity is
                // still found in the level, the limit below replaces it, so the marker may
                // continue until time falls below -750 instead of -495.
                cont = marker.time >= -495
                marker.targetUUID?.let { uuid ->
                    world.getEntity(uuid)?.let {
                        marker.setPos(it.x, it.y, it.z)
                        cont = marker.time >= -750
                    }
                }
                val pos = marker.blockPosition()
                val box = boxOf(pos, 20.0)
                // This picks the mob or player with the highest max health within 20 blocks of the
                // marker, so players near it are affected too.
                val entity = world.getEntities(
                    LivingEntity::class.java,
                    box
                ) { e -> e is Mob || e is Player }
                    .maxByOrNull { it.maxHealth }
                entity?.run {
                    removeEffect(MobEffects.REGENERATION)
                    removeEffect(MobEffects.DAMAGE_RESISTANCE)
                    removeEffect(MobEffects.FIRE_RESISTANCE)
                }
                // With no such entity nearby, the bolt lands on the marker itself.
                val position = entity?.position() ?: marker.position()
                val lightning: LightningBolt = EntityType.LIGHTNING_BOLT.create(world)!!
                lightning.setPos(position)
                world.addFreshEntity(lightning)
                if (marker.time % 20 == 0) {
                    // Every 20 ticks an extra bolt hits a random surface point from -40 to 39
                    // blocks away in x and z. It snaps to the first living entity within 12 blocks
                    // of that point, if there is one.
                    val pos = world.getHeightmapPos(
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        marker.blockPosition().offset(
                            ThreadLocalRandom.current().nextInt(-40, 40),
                            0,
                            ThreadLocalRandom.current().nextInt(-40, 40),
                        )
                    )
                    val box = boxOf(pos, 12.0)
                    val entity = world.getEntities(LivingEntity::class.java, box) { true }.firstOrNull()
                    val position = entity?.blockPosition() ?: pos
                    val lightning: LightningBolt = EntityType.LIGHTNING_BOLT.create(world)!!
                    lightning.setPos(position.center)
                    world.addFreshEntity(lightning)
                }
            }
        }
        // This returns the inverse of cont, so true means a time limit was passed; calls on the
        // client side always return false.
        return !cont
    }
}
