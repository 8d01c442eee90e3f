/*
 * Injects at the head of LivingEntity's float method m_6041_ and may replace its result with
 * Entity's own result plus a modifier from SwiftSandsEnchant. That happens only when the entity is
 * on ground, wears non-empty boots carrying the mod's swift sands enchantment, and the block at
 * its position is neither water, a bubble column nor fluid-holding. Every failed check returns
 * without setting a value, so the original method runs as usual.
 */
package net.elnomex.desert.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.elnomex.desert.Desert;
import net.elnomex.desert.enchant.SwiftSandsEnchant;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class SwiftSandsMixin extends Entity {
    protected SwiftSandsMixin(EntityType<? extends LivingEntity> entityType, Level world) {
        super(entityType, world);
    }

    @Inject(at = @At("HEAD"), method = "m_6041_()F", cancellable = true)
    public void getVelocityMultiplier(CallbackInfoReturnable<Float> cir) {
        LivingEntity lentity = ((LivingEntity) (Object) this);
        ItemStack feetStack = lentity.m_6844_(EquipmentSlot.FEET);
        if (!this.m_20096_() || feetStack.m_41619_()) {
            //boots need to be worn and on ground
            return;
        }
        // A level of zero means the boots lack the enchantment, so only positive levels go on.
        final int level = EnchantmentHelper.m_44843_(Desert.ModEnchants.INSTANCE.getSWIFT_SANDS(), feetStack);
        if (level <= 0) return; //enchant needs to be active
        // This state at the entity's own position, not the one below, is what the fluid check and
        // the modifier receive.
        final BlockState blockState = this.m_9236_().m_8055_(this.m_20183_());
        float f = blockState.m_60734_().m_49961_();
        if (blockState.m_60713_(Blocks.f_49990_) || blockState.m_60713_(Blocks.f_50628_) || !blockState.m_60819_().m_76178_()) {
            //block must not be water, a bubble column or hold any fluid
            return;
        }
        //with the default speed factor, use the block below instead
        f = f == 1.0 ? this.m_9236_().m_8055_(this.m_20099_()).m_60734_().m_49961_() : f;
        // Allows for float error: own factor 1.0 with 1.0 below passes, while own 1.0 with 0.4
        // below, or own 0.4, stops here.
        if (Math.abs(f - 1.0f) < 1.0E-5f) {
            // A null modifier keeps the original result; otherwise Entity's version of the method
            // is called and the modifier added to it.
            final Float mod = SwiftSandsEnchant.Companion.getVelocityModifier(lentity, level, blockState);
            if (mod != null)
                cir.setReturnValue(super.m_6041_() + mod);
        }
    }
}
