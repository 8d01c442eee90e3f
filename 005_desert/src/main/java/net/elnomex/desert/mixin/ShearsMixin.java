/*
 * Makes class_1820 treat any DesertPlant block and the WELWITSCHIA block as suitable and gives
 * them a fixed break speed; both hooks test the same condition at HEAD and otherwise leave the
 * original result alone.
 */
package net.elnomex.desert.mixin;

import net.minecraft.class_1799;
import net.minecraft.class_1820;
import net.minecraft.class_2680;
import net.elnomex.desert.block.DesertPlant;
import net.elnomex.desert.registry.ModBlocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1820.class)
public class ShearsMixin {
    @Inject(method = "method_7856(Lnet/minecraft/class_2680;)Z", at = @At("HEAD"), cancellable = true)
    private void suitableFor(class_2680 state, CallbackInfoReturnable<Boolean> cir) {
        // DesertPlant is matched by block class, while WELWITSCHIA is matched separately as an
        // exact block through method_27852.
        if ((Object) state.method_26204() instanceof DesertPlant || state.method_27852(ModBlocks.INSTANCE.getWELWITSCHIA().getBlock())) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "method_7865(Lnet/minecraft/class_1799;Lnet/minecraft/class_2680;)F", at = @At("HEAD"), cancellable = true)
    private void breakSpeedModifier(class_1799 stack, class_2680 state, CallbackInfoReturnable<Float> cir) {
        if ((Object) state.method_26204() instanceof DesertPlant || state.method_27852(ModBlocks.INSTANCE.getWELWITSCHIA().getBlock())) {
            // The value is 3.5 whatever the stack is, because the stack argument is never read
            // here.
            cir.setReturnValue(3.5f);
        }
    }
}
