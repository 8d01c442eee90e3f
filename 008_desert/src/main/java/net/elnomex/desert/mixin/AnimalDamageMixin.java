/*
 * Injects at the start of method_60699 on class_1309. When the instance is a class_1429 removed
 * for reason field_26998, and method_6081 returns a damage source,
 * VengefulHuskBase.Companion.onAnimalDeath receives the animal, that source and the float read
 * through GetLastDamage.
 */
package net.elnomex.desert.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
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
    @Shadow @Nullable public abstract class_1282 method_6081();

    @Inject(at=@At("HEAD"), method="method_60699")
    void onRemoval(class_1297.class_5529 reason, CallbackInfo ci) {
        if ((Object)this instanceof class_1429 animal) {
            // Any other removal reason is ignored, so only this single reason reaches the husk
            // hook.
            if (reason.equals(class_1297.class_5529.field_26998)) {
                class_1282 dmg = method_6081();
                // A null source skips the hook, so onAnimalDeath is only ever called with a
                // non-null source.
                if (dmg != null) {
                    // This cast works because LastAttackMixin adds GetLastDamage to the same
                    // class_1309 target.
                    VengefulHuskBase.Companion.onAnimalDeath(animal, dmg,
                    ((GetLastDamage)this).desert_getLastDamageTaken());
                }
            }
        }
    }
}
