/*
 * Renders this husk through class_927. The constructor passes on the context, a class_560 built
 * from the part that ctx.method_32167 returns for class_5602.field_27698, and 0.7f. The texture
 * lookup then returns one fixed image for every entity.
 */
package net.elnomex.desert.entity.client.husks

import net.minecraft.class_1430
import net.minecraft.class_2960
import net.minecraft.class_560
import net.minecraft.class_5602
import net.minecraft.class_5617
import net.minecraft.class_927
import net.elnomex.desert.Desert

class VengefulCowHuskRender(ctx: class_5617.class_5618) :
    class_927<class_1430, class_560<class_1430>>(
        ctx,
        class_560(
            ctx.method_32167(class_5602.field_27698)
        ), 0.7f
    ) {
    /**
     * The entity is never read, so every class_1430 gets the same texture.
     */
    override fun method_3931(abstractSkeletonEntity: class_1430): class_2960 {
        return TEXTURE
    }

    companion object {
        fun removeVBackportModel(instance: class_927<*, *>) {
            val renderField = runCatching {
                instance.javaClass.superclass!!.getDeclaredField("render")
            }
            throw Exception("called")
        }

        /**
         * Built once in the companion object, so all instances share this identifier from
         * Desert.id.
         */
        val TEXTURE: class_2960 = Desert.id("textures/entity/husks/vengeful_cow_husk.png")
    }
}
