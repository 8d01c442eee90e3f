/*
 * Hooks the start of method_6078 on class_1309 so that, when the dying instance is also a
 * class_1429, VengefulHuskBase.Companion.onAnimalDeath receives that animal, the damage source
 * passed in, and the last damage amount read through GetLastDamage.
 */
package net.elnomex.desert.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1429;
import net.elnomex.desert.entity.vengeful_husks.VengefulHuskBase;
import net.elnomex.desert.utils.GetLastDamage;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1309.class)
public abstract class AnimalDamageMixin {
    @Shadow
    @Nullable
    public abstract class_1282 method_6081();

    @Inject(at = @At("HEAD"), method = {"method_6078(Lnet/minecraft/class_1282;)V"})
    void onDeath(class_1282 damageSource, CallbackInfo ci) {
        // Other class_1309 instances fall through untouched, so the hook does nothing for them.
        if ((Object) this instanceof class_1429 animal) {
            // The cast to GetLastDamage throws ClassCastException unless the runtime object
            // implements that interface.
            VengefulHuskBase.Companion.onAnimalDeath(animal, damageSource, ((GetLastDamage) this).desert_getLastDamageTaken());
        }
    }
}
