/*
 * A sword item whose hit handler adds extra damage scaled by a value read from the target. It then
 * strikes nearby entities related to the target, and any Monster tied to the target through
 * m_21188_ or m_5448_, before handing the normal hit to the superclass. One damage source is built
 * per hit, picked by whether the attacker is a Player, and reused for every strike. Main-hand
 * attribute modifiers are built once in init and returned only for that slot.
 */
package net.elnomex.desert.item

import com.google.common.collect.ImmutableMultimap
import com.google.common.collect.Multimap
import kotlin.math.pow

import net.minecraft.world.damagesource.DamageSources
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.Mob
import net.minecraft.world.entity.OwnableEntity
import net.minecraft.world.entity.TraceableEntity
import net.minecraft.world.entity.ai.attributes.Attribute
import net.minecraft.world.entity.ai.attributes.AttributeModifier
import net.minecraft.world.entity.ai.attributes.Attributes
import net.minecraft.world.entity.monster.Monster
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.enchantment.EnchantmentHelper
import net.elnomex.desert.EntityAttributeModifierCompat
import net.elnomex.desert.entityAttributeModifierCompat
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.SwordItemCompat

class RiftKnife(settings: Item.Properties) : SwordItemCompat(ItemMaterials.RiftKnife, settings, 5, -1.7f) {

    /**
     * Built once per item instance and shared by every stack of it.
     */
    val attributes: ImmutableMultimap<Attribute, AttributeModifier>

    init {
        // damage and speed are read here, after the SwordItemCompat constructor has already run.
        val builder = ImmutableMultimap.Builder<Attribute, AttributeModifier>().let { builder ->
            builder.put(Attributes.f_22281_,
                    entityAttributeModifierCompat(SwordItemCompat.ATTACK_DAMAGE_MODIFIER_ID, "Weapon modifier", damage, EntityAttributeModifierCompat.Operation.ADD))
            builder.put(Attributes.f_22283_,
                    entityAttributeModifierCompat(SwordItemCompat.ATTACK_SPEED_MODIFIER_ID, "Weapon modifier", speed, EntityAttributeModifierCompat.Operation.ADD))
            builder
        }
        attributes = builder.build()
    }

    override val tooltipKeys = listOf("item.desert.rift_knife.tooltip", "item.desert.rift_knife.tooltip2", "item.desert.rift_knife.tooltip3")


    override fun m_7579_(stack: ItemStack, target: LivingEntity, attacker: LivingEntity): Boolean {

        // This single source is reused for the bonus damage, every nearby strike and both Monster
        // strikes below.
        val source = if (attacker is Player) DamageSources(target.m_9236_().m_9598_()).m_269075_(attacker)
        else DamageSources(target.m_9236_().m_9598_()).m_269333_(attacker)
        // The bonus is min(m_21230_() - 1, 15): a value of 20 gives 15, a value of 4 gives 3, and
        // 1 or less adds nothing.
        if (target.m_21230_() > 1)
            UtilsDesert.dealAdditionalDamage(source, ((target.m_21230_() - 1).coerceAtMost(15) * 1f).pow(1f), target)

        // The search size is 17, or 21 when m_21055_ reports ModItems.ENCHANTED_SAND_ROSE on the
        // attacker.
        val range = 17.0 + if (attacker.m_21055_(ModItems.ENCHANTED_SAND_ROSE)) 4.0 else 0.0

        // Also strike nearby entities that share the target's type or are linked to it by ownership
        for (e in target.m_9236_().m_6443_(
                LivingEntity::class.java, UtilsDesert.boxOf(target.m_20183_(), range))
        {
            it.m_142065_()
        }) {
            if (e == attacker || e == target) continue
            // When the attacker is not a Player, isAlly receives null.
            if (UtilsDesert.isAlly(attacker as? Player, e)) continue
            // An entity is kept if its m_6095_ matches the target's, or if m_19749_ or m_269323_
            // links it to the target in either direction.
            if (!(
                        e.m_6095_() == target.m_6095_() ||
                        (e is TraceableEntity) && (e.m_19749_()?.equals(target) == true) ||
                        (e is OwnableEntity)  && (e.m_269323_()?.equals(target) == true) ||
                        (target is TraceableEntity) && (e.equals(target.m_19749_())) ||
                        (target is OwnableEntity) && (e.equals(target.m_269323_()))
                        ))
                continue

                // If the helper returns 2, each struck entity takes 3.34 + 0.5 × 2 = 4.34.
                e.m_6469_(source, 3.34f + 0.5f * EnchantmentHelper.m_44833_(stack, e.m_6336_()))
                attacker.m_7327_(e)
                EnchantmentHelper.m_44896_(attacker, e)
                val fire = EnchantmentHelper.m_44914_(attacker)
                if (fire > 0) {
                // A fire level of 2 passes 6.
                e.m_20254_(fire * 3)
            }
        }

        // entity!! depends on m_21188_ returning the same non-null value it returned in the checks
        // just above.
        if (target.m_21188_() != null && target.m_21188_() != attacker && target.m_21188_() is Monster)
        { val entity = target.m_21188_(); entity!!.m_6469_(source, 3.0f) }

        // Only Mob targets are checked here, and the 3 damage reaches only a Monster other than
        // the attacker.
        if (target is Mob && target.m_5448_() != null)
        if (target.m_5448_() != attacker && target.m_5448_() is Monster)
        { val entity = target.m_5448_(); entity!!.m_6469_(source, 3.0f) }

        return super.m_7579_(stack, target, attacker)
    }

    override fun m_5812_(stack: ItemStack): Boolean {
        // Returns false for every stack.
        return false
    }

    override fun m_6832_(stack: ItemStack, ingredient: ItemStack): Boolean {
        // True only when the ingredient matches ModItems.RIFT.
        return ingredient.m_150930_(ModItems.RIFT)
    }

    override fun m_7167_(slot: EquipmentSlot): Multimap<Attribute, AttributeModifier>
    {
        // Every other slot falls back to the superclass modifiers.
        if (slot == EquipmentSlot.MAINHAND) return attributes
        return super.m_7167_(slot)
    }

}
