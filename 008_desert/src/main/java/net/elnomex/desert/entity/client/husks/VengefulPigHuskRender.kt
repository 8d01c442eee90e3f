/*
 * Renders this husk through class_927 with a class_587 built from the part that ctx.method_32167
 * returns for class_5602.field_27621, plus 0.5f. Every entity gets the same texture.
 */
package net.elnomex.desert.entity.client.husks

import net.minecraft.class_1452
import net.minecraft.class_2960
import net.minecraft.class_587
import net.minecraft.class_5602
import net.minecraft.class_5617
import net.minecraft.class_927
import net.elnomex.desert.Desert

class VengefulPigHuskRender(ctx: class_5617.class_5618) :
    class_927<class_1452, class_587<class_1452>>(
        ctx,
        class_587(
            ctx.method_32167(class_5602.field_27621)
        ), 0.5f
    ) {
    /**
     * Returns TEXTURE whatever class_1452 is passed.
     */
    override fun method_3931(abstractSkeletonEntity: class_1452): class_2960 {
        return TEXTURE
    }

    companion object {
        /**
         * Resolved once through Desert.id and shared by every instance.
         */
        val TEXTURE: class_2960 = Desert.id("textures/entity/husks/vengeful_pig_husk.png")
    }
}
