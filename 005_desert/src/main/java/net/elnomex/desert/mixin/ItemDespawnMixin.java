/*
 * During the method_5773 tick of a class_1542, fires ItemDespawnEvent right before that tick calls
 * method_31472, handing the entity itself to the event's invoker.
 */
package net.elnomex.desert.mixin;

import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.elnomex.desert.events.ItemDespawnEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1542.class)
public abstract class ItemDespawnMixin {
    @Shadow
    public abstract class_1799 method_6983();

    @Inject(method = "method_5773()V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1542;method_31472()V"))
    void beforeDiscard(CallbackInfo ci) {
        var stack = method_6983();
        // Entities whose stack reports method_7960 are skipped, so listeners only see entities
        // still holding an item.
        if (!stack.method_7960()) {
            ItemDespawnEvent.EVENT.invoker().onDespawn((class_1542) (Object) this);
        }
    }
}
