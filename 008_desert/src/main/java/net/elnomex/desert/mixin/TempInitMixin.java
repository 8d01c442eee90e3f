/*
 * Hooks the end of TempModifierInit.registerTempModifiers and passes the same
 * TempModifierRegisterEvent to Desert.INSTANCE.tempRegCallback. @Pseudo lets this mixin be
 * declared even when that class is absent.
 */
package net.elnomex.desert.mixin;

import com.momosoftworks.coldsweat.api.event.core.registry.TempModifierRegisterEvent;

import net.elnomex.desert.Desert;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com/momosoftworks/coldsweat/core/init/TempModifierInit")
public class TempInitMixin {

    /**
     * TAIL means tempRegCallback runs after the target method's own registrations have finished on
     * this event.
     */
    @Inject(method = "registerTempModifiers(Lcom/momosoftworks/coldsweat/api/event/core/registry/TempModifierRegisterEvent;)V", at=@At("TAIL"))
    private static void regCallback(TempModifierRegisterEvent event, CallbackInfo ci) {
        Desert.INSTANCE.tempRegCallback(event);
    }
}
