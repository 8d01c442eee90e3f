/*
 * Renders this husk with class_882, changing only the texture lookup so that every class_1428 it
 * draws uses one fixed image.
 */
package net.elnomex.desert.entity.client.husks

import net.minecraft.class_1428
import net.minecraft.class_2960
import net.minecraft.class_5617
import net.minecraft.class_882
import net.elnomex.desert.Desert

class VengefulChickenHuskRender(ctx: class_5617.class_5618) :
    class_882(ctx) {
    /**
     * Ignores its argument and returns the shared TEXTURE.
     */
    override fun method_3892(abstractSkeletonEntity: class_1428): class_2960 {
        return TEXTURE
    }

    companion object {
        val TEXTURE: class_2960 = Desert.id("textures/entity/husks/vengeful_chicken_husk.png")
    }
}
