/*
 * Gives a gem item two ways to spend overcharged crystal blocks as ammo. A melee hit can start a
 * ground-shake OverchargedShockwave under the target, and using the item raycasts for a living
 * entity and summons a shockwave at it. Both paths run only on a ServerLevel, go through
 * tryConsumeAmmo, and apply a 40-second cooldown when m_7500_ is false. The five tooltip keys are
 * rendered gray and passed to TooltipItem.
 */
package net.elnomex.desert.item

import net.minecraft.ChatFormatting
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.tags.BlockTags
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResultHolder
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.MobSpawnType
import net.minecraft.world.entity.ambient.Bat
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level
import net.elnomex.desert.Desert
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.contains
import net.elnomex.desert.entity.OverchargedShockwave
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.secondsToTicks
import net.elnomex.desert.utils.ModUtils
import net.elnomex.desert.utils.UtilsDesert

class HyperchargedGem(settings: Item.Properties) : TooltipItem(settings, listOf(
    "item.desert.hypercharged_gem.tooltip", "item.desert.hypercharged_gem.tooltip2",
    "item.desert.hypercharged_gem.tooltip3", "item.desert.hypercharged_gem.tooltip4", "item.desert.hypercharged_gem.tooltip5").map { s: String -> Component.m_237115_(s).m_130940_(ChatFormatting.GRAY) }) {

    // Returns false only when m_7500_ is false and the inventory lacks the crystals block item.
    // Otherwise it passes a fresh m_7968_ stack of that item to UtilsDesert.tryRemoveItems and
    // returns true, so callers treat true as ammo paid.
    private fun tryConsumeAmmo(user: Player): Boolean {
        if (!user.m_7500_()) {
            val inventory = user.m_150109_()
            if (!inventory.contains(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.item)) return false
        }
        val stack = ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.item.m_7968_()
        UtilsDesert.tryRemoveItems(stack, user)
        return true
    }

    override fun m_7579_(stack: ItemStack, target: LivingEntity, attacker: LivingEntity): Boolean {
        if (attacker is Player) {
            // The 0.0001 threshold counts a near-zero m_41521_ cooldown value as finished. The
            // boxOf(target position, 16.0) search keeps a second shockwave from starting while one
            // is already nearby.
            val world = target.m_9236_()
            // Ground shake only when off cooldown, no shockwave is already nearby and someone stands on stone
            if (world is ServerLevel && attacker.m_36335_().m_41521_(stack.m_41720_(), 0f) <= 0.0001f &&
                world.m_6443_(OverchargedShockwave::class.java, UtilsDesert.boxOf(target.m_20183_(), 16.0), { true }).none() &&
                (world.m_8055_(target.m_20183_().m_7495_()).m_204336_(BlockTags.f_144283_) || attacker.m_9236_().m_8055_(attacker.m_20183_().m_7495_()).m_204336_(BlockTags.f_144283_))) {
                if (tryConsumeAmmo(attacker)) {
                    // The shockwave goes on the block below the target and switches to
                    // ground-shake mode with TIME_LEFT_GROUND_SHAKE. The owner links it back to
                    // the attacker.
                    val shockwave = Desert.Entities.OVERCHARGED_SHOCKWAVE.m_262496_(world, target.m_20183_().m_7495_(), MobSpawnType.DISPENSER)
                    if (shockwave != null) {
                        shockwave.groundShake = true
                        shockwave.timeLeft = OverchargedShockwave.TIME_LEFT_GROUND_SHAKE
                        shockwave.owner = attacker
                        if (!attacker.m_7500_()) attacker.m_36335_().m_41524_(stack.m_41720_(), 40.secondsToTicks())
                    }
                }
            }
        }
        // The parent result is returned whether or not a shockwave spawned.
        return super.m_7579_(stack, target, attacker)
    }

    override fun m_7203_(world: Level, user: Player, hand: InteractionHand): InteractionResultHolder<ItemStack> {
        if (world is ServerLevel) {
            // The ray runs from m_20182_ along m_20154_ scaled by 48.0, over candidates from a
            // boxOf(..., 96.0) area. A candidate must be a non-allied LivingEntity that passes
            // m_142065_ and is not a Bat.
            val ray =
                ModUtils.raycastEntity(
                    world, user.m_20182_(), user.m_20182_().m_82549_(
                        user.m_20154_().m_82490_(48.0)
                    ), UtilsDesert.boxOf(user.m_20183_(), 96.0), null, { e: Entity ->
                        !(UtilsDesert.isAlly(user, e)) && e is LivingEntity &&
                                e.m_142065_() && e !is Bat
                    }, 0.8F
                )
            if (ray != null && ray.m_82443_() is LivingEntity) {
                // Ammo is taken before summoning. Running out returns m_19100_ with the held stack
                // instead of falling through to super.
                if (!tryConsumeAmmo(user)) return InteractionResultHolder.m_19100_(user.m_21120_(hand))
                val shockwave = OverchargedShockwave.summon(world, user.m_20183_(), ray.m_82443_() as LivingEntity, user)
                if (shockwave != null) {
                    if (!user.m_7500_()) {
                        user.m_36335_().m_41524_(user.m_21120_(hand).m_41720_(), 40.secondsToTicks())
                    }
                    user.m_6674_(hand)
                    // The particle trail runs from the user's position to the ray's hit location
                    // m_82450_.
                    OverchargedSandRoseBlock.particleLine(
                        world,
                        user.m_20182_(),
                        ray.m_82450_(),
                        ParticleTypes.f_175830_ to 5
                    )
                    return InteractionResultHolder.m_19090_(user.m_21120_(hand))
                }
            }
        }
        // Reached on the client, on a miss, or when summon returns null.
        return super.m_7203_(world, user, hand)
    }
}
