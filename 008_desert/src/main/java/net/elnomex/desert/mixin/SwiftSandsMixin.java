/*
 * Targets class_1309 and extends class_1297, but adds nothing beyond a constructor that passes the
 * entity type and world to class_1297.
 */
package net.elnomex.desert.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_1309.class)
public abstract class SwiftSandsMixin extends class_1297 {

    protected SwiftSandsMixin(class_1299<? extends class_1309> entityType, class_1937 world) {
        super(entityType, world);
    }
}
