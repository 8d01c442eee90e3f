/*
 * Lets EventsSubscriber act first when class_5168 tries to shear at a position. The block state
 * there is read and passed to onBlockSheared; if that returns true, method_27162 is cancelled and
 * reports success, otherwise the original logic runs unchanged.
 */
package net.elnomex.desert.mixin;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_5168;
import net.elnomex.desert.registry.EventsSubscriber;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_5168.class)
public class ShearsDispenserBehaviorMixin {
    @Inject(at = @At("HEAD"), cancellable = true, method = "method_27162(Lnet/minecraft/class_3218;Lnet/minecraft/class_2338;)Z")
    private static void tryShearBlock(class_3218 serverWorld, class_2338 blockPos, CallbackInfoReturnable<Boolean> cir) {
        class_2680 blockstate = serverWorld.method_8320(blockPos);
        if (EventsSubscriber.INSTANCE.onBlockSheared(serverWorld, blockPos, blockstate)) {
            // On a cancellable callback, setReturnValue also skips the rest of the original
            // method.
            cir.setReturnValue(true);
        }
    }
}
