/*
 * On every server tick of a class_3222, stores the field_6012 value at which the X or Z position
 * last differed from a saved snapshot, and exposes it through IGetLastPPos. The gap between that
 * stored age and the current field_6012 therefore counts ticks since the last horizontal change; Y
 * is never compared.
 */
package net.elnomex.desert.mixin;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.elnomex.desert.IGetLastPPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public abstract class ServerPlayerIsMovingMixin extends class_1657 implements IGetLastPPos {

    @Unique
    private double desert_prevX;

    @Unique
    private double desert_prevZ;

    @Unique
    private int desert_prevUpdateAge;

    /**
     * Needed only so the mixin compiles against the class_1657 constructor; Mixin does not merge
     * mixin constructors into the target.
     */
    public ServerPlayerIsMovingMixin(class_1937 world, class_2338 pos, float yaw, GameProfile gameProfile) {
        super(world, pos, yaw, gameProfile);
    }

    @Override
    public int desert_getLastPosUpdateAge() {
        return desert_prevUpdateAge;
    }

    @Inject(at = @At("TAIL"), method = {"method_5773()V"})
    void tick(CallbackInfo ci) {
        // Besides the current coordinates, field_6014 and field_5969 are also checked against the
        // snapshot, so the age keeps refreshing while either differs even after method_23317 and
        // method_23321 already match it.
        if (method_23317() != desert_prevX || method_23321() != desert_prevZ || field_6014 != desert_prevX || field_5969 != desert_prevZ) {
            desert_prevUpdateAge = field_6012;
            desert_prevX = method_23317();
            desert_prevZ = method_23321();
        }
    }
}
