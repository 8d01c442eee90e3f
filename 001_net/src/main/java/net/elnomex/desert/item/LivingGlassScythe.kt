/*
 * Defines a sword-based scythe item whose base stats come from ItemMaterials.LivingGlass and which
 * keeps its own main-hand attribute multimap, built once in init. The overrides taking a target, a
 * miner and an interacting player all funnel wear through useDurability, which randomly spends a
 * living glass shard from a player's inventory when one is carried and otherwise damages the
 * stack. Hitting a weak target adds extra damage. Interacting with an entity on the server applies
 * the mod's glass shards effect to chosen living entities around it, then starts an item cooldown
 * and may consume a shard.
 */
package net.elnomex.desert.item

import com.google.common.collect.ImmutableMultimap
import com.google.common.collect.Multimap
import net.fabricmc.fabric.api.item.v1.EnchantingContext
import net.minecraft.core.BlockPos
import net.minecraft.core.particles.ItemParticleOption
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.server.level.ServerLevel
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource
import net.minecraft.tags.BlockTags
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.damagesource.DamageSources
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.ai.attributes.Attribute
import net.minecraft.world.entity.ai.attributes.AttributeModifier
import net.minecraft.world.entity.ai.attributes.Attributes
import net.minecraft.world.entity.monster.Monster
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.enchantment.Enchantment
import net.minecraft.world.item.enchantment.EnchantmentHelper
import net.minecraft.world.item.enchantment.Enchantments
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.state.BlockState
import net.elnomex.desert.Desert
import net.elnomex.desert.EntityAttributeModifierCompat
import net.elnomex.desert.ModTags
import net.elnomex.desert.contains
import net.elnomex.desert.damage
import net.elnomex.desert.entityAttributeModifierCompat
import net.elnomex.desert.getEntryCompat
import net.elnomex.desert.isOfList
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.secondsToTicks
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.SwordItemCompat
import net.elnomex.desert.utils.compat.enchantCompat
import net.elnomex.desert.utils.compat.unwrapEntry

/**
 * Passes the fixed values 7 and -2.2f to SwordItemCompat, but m_7167_ returns the separate
 * multimap built in init for the main hand.
 */
class LivingGlassScythe(settings: Item.Properties) : SwordItemCompat(
    ItemMaterials.LivingGlass, settings, 7, -2.2f
) {
    /**
     * Built once and immutable, so every stack of this item shares the same modifier instances.
     */
    val attributes: ImmutableMultimap<Attribute, AttributeModifier>
    /**
     * Translation keys, listed in the order they appear in the tooltip.
     */
    override val tooltipKeys = listOf(
        "item.desert.living_glass_scythe.tooltip",
        "item.desert.living_glass_scythe.tooltip2",
        "item.desert.living_glass_scythe.tooltip3",
        "item.desert.living_glass_scythe.tooltip4",
        "item.desert.living_glass_scythe.tooltip5"
    )

    init {
        // The multimap has to be fully built here because attributes is a val that can only be
        // assigned once.
        val builder = ImmutableMultimap.Builder<Attribute, AttributeModifier>()
        // Adds an ADD modifier of 7.0 under ATTACK_DAMAGE_MODIFIER_ID.
        builder.put(
            Attributes.f_22281_,
            entityAttributeModifierCompat(
                ATTACK_DAMAGE_MODIFIER_ID,
                "Weapon modifier",
                7.0,
                EntityAttributeModifierCompat.Operation.ADD
            )
        )
        // Adds an ADD modifier of -2.3 under ATTACK_SPEED_MODIFIER_ID.
        builder.put(
            Attributes.f_22283_,
            entityAttributeModifierCompat(
                ATTACK_SPEED_MODIFIER_ID,
                "Weapon modifier",
                -2.3,
                EntityAttributeModifierCompat.Operation.ADD
            )
        )
        attributes = builder.build()
    }

    /**
     * Returns the constant 8 for every stack.
     */
    override fun m_6473_(): Int = 8

    /**
     * Returns true for any stack, including null.
     */
    override fun m_8120_(stack: ItemStack?): Boolean = true

    /**
     * Only a living glass shard counts as a matching ingredient; the first stack is ignored.
     */
    override fun m_6832_(stack: ItemStack, ingredient: ItemStack): Boolean {
        return ingredient.m_150930_(ModItems.LIVING_GLASS_SHARD)
    }

    /**
     * The context is ignored. An enchantment is accepted if its own m_6081_ check passes for this
     * stack, and otherwise only when it is one of the nine listed entries.
     */
    override fun canBeEnchantedWith(stack: ItemStack, enchantment: Enchantment, context: EnchantingContext): Boolean {
        if (!enchantment.unwrapEntry().m_6081_(stack)) {
            if(!enchantment.isOfList(
                Enchantments.f_44962_,
                Enchantments.f_44981_,
                Enchantments.f_44977_,
                Enchantments.f_44986_,
                Enchantments.f_44987_,
                Enchantments.f_44980_,
                Enchantments.f_44983_,
                Enchantments.f_44979_,
                Enchantments.f_44978_
            )){
                return false
            }
        }
        return true
    }

    override fun m_7167_(slot: EquipmentSlot): Multimap<Attribute, AttributeModifier> {
        if (slot == EquipmentSlot.MAINHAND) {
            return attributes
        }
        return super.m_7167_(slot)
    }

    // Occasionally consumes a living glass shard when the player carries one, otherwise damages the scythe
    private fun useDurability(stack: ItemStack, user: LivingEntity) {
        // Non-player users never lose shards or durability here.
        if (user is Player) {
            val inventory = user.m_150109_()
            if (inventory.contains(ModItems.LIVING_GLASS_SHARD)) {
                // Shards are only spent on a 17% roll, so most uses while carrying a shard cost
                // nothing.
                if (user.m_217043_().m_188501_() < 0.17F) {
                    // With no level of this enchantment on the stack, every successful 17% roll
                    // removes a shard. With a level, a second 70% roll is needed too, so removal
                    // happens on about 0.17 × 0.7 ≈ 11.9% of uses.
                    if (EnchantmentHelper.m_44843_(
                            Enchantments.f_44986_.enchantCompat(user.m_9236_().m_9598_()), stack) == 0
                        || user.m_217043_().m_188501_() < 0.7f) {
                        UtilsDesert.tryRemoveItems(ModItems.LIVING_GLASS_SHARD.m_7968_(), user)
                    }
                }
            } else if (!user.m_7500_()) {
                // Reached only when the player carries no shard and m_7500_ is false; the stack
                // then loses one point of durability.
                stack.damage(1, user, EquipmentSlot.MAINHAND)
                // The server broadcasts the sound at the player's position, while the m_6330_ call
                // below plays it again at a slightly higher pitch.
                if (user.m_9236_() is ServerLevel) {
                    UtilsDesert.playSound(
                        user.m_9236_() as ServerLevel, user.m_20182_(),
                        SoundEvents.f_11983_, user.m_5720_() ?: SoundSource.NEUTRAL,
                        1.5f, 1.2f
                    )
                }
                user.m_6330_(SoundEvents.f_11983_, SoundSource.PLAYERS, 1.5f, 1.25f)
            }
        }
    }

    override fun m_7579_(
        stack: ItemStack,
        target: LivingEntity,
        attacker: LivingEntity
    ): Boolean {
        // Wear is applied on every hit, before and regardless of the bonus damage check.
        useDurability(stack, attacker)

        // The bonus applies only when the target's m_21223_ value is at most 3.0.
        if (target.m_21223_() <= 3.0f) {
            // A fresh DamageSources is built from the level's m_9598_ registries on each
            // qualifying hit.
            val sources = DamageSources(attacker.m_9236_().m_9598_())
            if (attacker is Player) {
                // Player attackers add 3.1 damage; any other attacker adds 2.0 through a different
                // source.
                UtilsDesert.dealAdditionalDamage(sources.m_269075_(attacker), 3.1f, target)
            } else {
                UtilsDesert.dealAdditionalDamage(sources.m_269333_(attacker), 2.0f, target)
            }
        }

        // Returns true on every hit.
        return true
    }

    override fun m_6813_(
        stack: ItemStack,
        world: Level,
        state: BlockState,
        pos: BlockPos,
        miner: LivingEntity
    ): Boolean {
        // The random value is drawn first, so it is used up on every call. Wear then needs a 25%
        // roll, a block in the BlockTags.f_144281_ tag, and an m_60800_ value above 0.
        if (miner.m_217043_().m_188501_() < 0.25f && state.m_204336_(BlockTags.f_144281_)
            && state.m_60800_(world, pos) > 0.0f
        ) {
            useDurability(stack, miner)
        }

        // Returns false in every case, whether or not wear was applied.
        return false
    }

    override fun m_8102_(stack: ItemStack, state: BlockState): Float {
        // Blocks in the same tag used for mining wear get a fixed 8.0; all others fall back to the
        // parent value.
        if (state.m_204336_(net.minecraft.tags.BlockTags.f_144281_)) {
            return 8.0f
        }
        return super.m_8102_(stack, state)
    }

    override fun m_6880_(
        stack: ItemStack,
        user: Player,
        entity: LivingEntity,
        hand: InteractionHand
    ): InteractionResult? {
        val inventory = user.m_150109_()
        // The ability needs a carried shard, unless m_7500_ is true for the player.
        if (inventory.contains(ModItems.LIVING_GLASS_SHARD) || user.m_7500_()) {
            val world = entity.m_9236_()
            // Runs only on the server; on the client it falls straight through to the parent
            // result.
            if (world is ServerLevel) {
                // Nothing happens while the item's cooldown, which is started after a successful
                // application, is still active.
                if (!user.m_36335_().m_41519_(stack.m_41720_())) {
                    var success = false
                    // Scans a box of size 6.0 around the clicked entity. Monsters are always kept.
                    // Other entities are kept only if they are infected, are targeted by the user,
                    // or are the clicked entity itself.
                    val list: List<LivingEntity> = world.m_6443_(
                        LivingEntity::class.java,
                        UtilsDesert.boxOf(entity.m_20183_(), 6.0)
                    ) { target ->
                        target.let {
                            if (it is Monster) {
                                return@m_6443_ true
                            }
                            if (!UtilsDesert.isInfected(it) && !UtilsDesert.isTargeted(user, it)
                                && it != entity
                            ) {
                                return@m_6443_ false
                            }
                        }
                        true
                    }
                    for (e in list) {
                        // Entities carrying the GLASS_SHARDS_IMMUNE type tag are skipped entirely.
                        if (!e.m_6095_().m_204039_(ModTags.Entities.GLASS_SHARDS_IMMUNE)) {
                            // Durations work like this: nearby entities get 15 s, the clicked
                            // entity gets 25 s, and infected entities get 5 s more. For example,
                            // an infected clicked entity gets 30 s.
                            var tick: Int = 15.secondsToTicks()
                            e.let {
                                // An entity that already has the effect gets amplifier 1 instead
                                // of 0.
                                val amplifier = if (
                                    it.m_21023_(Desert.ModEffects.GLASS_SHARDS.getEntryCompat())
                                ) {
                                    1
                                } else {
                                    0
                                }
                                if (it == entity) {
                                    tick = 25.secondsToTicks()
                                }
                                if (UtilsDesert.isInfected(it)) {
                                    tick += 5.secondsToTicks()
                                }
                                // If adding the effect is refused, it is retried once with
                                // amplifier 1; either acceptance sets success.
                                if (!it.m_7292_(MobEffectInstance(
                                        Desert.ModEffects.GLASS_SHARDS.getEntryCompat(), tick, amplifier))
                                ) {
                                    if (it.m_7292_(MobEffectInstance(
                                            Desert.ModEffects.GLASS_SHARDS.getEntryCompat(), tick, 1))
                                    ) {
                                        success = true
                                    }
                                } else {
                                    success = true
                                }
                            }
                        }
                        if (success) {
                            // Spawns 34 shard item particles just above the clicked entity, not
                            // the entity being processed.
                            UtilsDesert.spawnParticles(
                                world as ServerLevel,
                                ItemParticleOption(
                                    ParticleTypes.f_123752_,
                                    ModItems.LIVING_GLASS_SHARD.m_7968_()
                                ),
                                entity.m_20182_().m_82520_(0.0, 0.4, 0.0),
                                34,
                                0.8, 0.3
                            )
                            user.m_21011_(hand, true)
                            // Starts the cooldown that is checked before the scan, with the value
                            // 60.
                            user.m_36335_().m_41524_(stack.m_41720_(), 60)
                            UtilsDesert.playSound(
                                world,
                                user.m_20182_(),
                                SoundEvents.f_11983_,
                                user.m_5720_() ?: SoundSource.NEUTRAL,
                                1.0f,
                                1.33f
                            )
                        }
                    }

                    // This 33% shard removal runs after every scan outside the cooldown, even when
                    // no entity accepted the effect.
                    if (user.m_217043_().m_188501_() < 0.33F) {
                        UtilsDesert.tryRemoveItems(ModItems.LIVING_GLASS_SHARD.m_7968_(), user)
                    }
                }
            }
        }
        // Always returns the parent's result, whatever happened above.
        return super.m_6880_(stack, user, entity, hand)
    }
}
