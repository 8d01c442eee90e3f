/*
 * Exposes class_1309's protected field_6253 through GetLastDamage, which AnimalDamageMixin reads
 * after casting the entity.
 */
package net.elnomex.desert.mixin;

import net.minecraft.class_1309;
import net.elnomex.desert.utils.GetLastDamage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(class_1309.class)
public class LastAttackMixin implements GetLastDamage {

    @Shadow protected float field_6253;

    @Override
    public float desert_getLastDamageTaken() {
        return field_6253;
    }
}
