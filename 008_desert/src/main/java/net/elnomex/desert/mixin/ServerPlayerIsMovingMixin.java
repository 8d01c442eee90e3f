/*
 * Makes class_3222 implement IGetLastPPos without declaring any fields or methods of its own. The
 * constructor only forwards its arguments to class_1657, as Java requires for this subclass.
 */
package net.elnomex.desert.mixin;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.elnomex.desert.IGetLastPPos;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_3222.class)
public abstract class ServerPlayerIsMovingMixin extends class_1657 implements IGetLastPPos {

    public ServerPlayerIsMovingMixin(class_1937 world, class_2338 pos, float yaw, GameProfile gameProfile) {
        super(world, pos, yaw, gameProfile);
    }
}
