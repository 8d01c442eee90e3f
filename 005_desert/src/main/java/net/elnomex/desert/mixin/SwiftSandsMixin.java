/*
 * Adds a SWIFT_SANDS bonus to method_23326 of class_1309. The bonus is only considered when the
 * entity is on the ground with a non-empty field_6166 stack whose enchantment level is above zero.
 * The standing block's speed factor must also be effectively 1, and the block must not be one of
 * the two excluded blocks or hold fluid. SwiftSandsEnchant then supplies the modifier; a null
 * result leaves the original method to run.
 */
package net.elnomex.desert.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.elnomex.desert.Desert;
import net.elnomex.desert.enchant.SwiftSandsEnchant;
import net.elnomex.desert.libs.libnz.ext.CompatKtKt;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class SwiftSandsMixin extends class_1297 {
    protected SwiftSandsMixin(class_1299<? extends class_1309> entityType, class_1937 world) {
        super((class_1299<?>) entityType, world);
    }

    @Inject(at = @At("HEAD"), method = {"method_23326()F"}, cancellable = true)
    public void getVelocityMultiplier(CallbackInfoReturnable<Float> cir) {
        class_1309 lentity = (class_1309) (Object) this;
        class_1799 feetStack = lentity.method_6118(class_1304.field_6166);

        if (this.method_24828() && !feetStack.method_7960()) {
            // The enchantment goes through CompatKtKt.entryCompat with the world's method_30349
            // before method_8225 reads its level from feetStack.
            int level = class_1890.method_8225(CompatKtKt.entryCompat(Desert.ModEnchants.INSTANCE.getSWIFT_SANDS(), this.method_37908().method_30349()), feetStack);
            if (level > 0) {
                class_2680 blockState = this.method_37908().method_8320(this.method_24515());

                float f = blockState.method_26204().method_23349();

                if (!blockState.method_27852(class_2246.field_10382) && !blockState.method_27852(class_2246.field_10422) && blockState.method_26227().method_15769()) {
                    // A factor of exactly 1 at method_24515 falls back to the factor of the block
                    // at method_23314, so a speed-changing block there can still block the bonus.
                    f = (f == 1.0D) ? this.method_37908().method_8320(this.method_23314()).method_26204().method_23349() : f;

                    // Float tolerance check: a factor of 0.4 gives |0.4 - 1| = 0.6, which fails,
                    // so blocks that already change speed get no bonus.
                    if (Math.abs(f - 1.0F) < 1.0E-5F) {
                        Float mod = SwiftSandsEnchant.Companion.getVelocityModifier(lentity, level, blockState);
                        if (mod != null) {
                            // super.method_23326() yields the class_1297 result, and the modifier
                            // is added on top, e.g. 1.0 + 0.2 returns 1.2.
                            cir.setReturnValue(super.method_23326() + mod);
                        }
                    }
                }
            }
        }
    }
}
