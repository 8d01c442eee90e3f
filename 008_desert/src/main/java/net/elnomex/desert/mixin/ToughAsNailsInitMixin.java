/*
 * Calls TempLoader.INSTANCE.registerTemperature at the start of init() in the toughasnails
 * ModCompatibility class.
 */
package net.elnomex.desert.mixin;

import net.elnomex.desert.compatibility.toughasnails.TempLoader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "toughasnails/init/ModCompatibility")
public class ToughAsNailsInitMixin {

    /**
     * HEAD placement runs the registration before any of init's own code.
     */
    @Inject(method="init()V", at=@At("HEAD"))
    private static void initCallback(CallbackInfo ci) {
        TempLoader.INSTANCE.registerTemperature();
    }
}
