/*
 * Slab whose NATURAL flag decides its drops: natural slabs drop nothing and the rest drop as the
 * parent does. The default state is natural, while placement sets the flag only for a sneaking
 * creative player.
 */
package net.elnomex.desert.block

import net.minecraft.class_1750
import net.minecraft.class_1799
import net.minecraft.class_2248
import net.minecraft.class_2482
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2746
import net.minecraft.class_4970
import net.minecraft.class_8567

class DryDirtSlab(settings: class_4970.class_2251) : class_2482(settings) {
    init {
        method_9590(method_9564().method_11657(NATURAL, true))
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(NATURAL)
    }

    // Only a sneaking creative player places a natural slab
    override fun method_9605(ctx: class_1750): class_2680? {
        // A null result from the parent is returned as it is, so the parent's refusal to place
        // still holds.
        val state = super.method_9605(ctx) ?: return null
        // Comparing with == true turns a missing player into false, so a placement with no player
        // gives a non-natural slab.
        return state.method_11657(NATURAL, ctx.method_8036()?.method_7337() == true && ctx.method_8036()?.method_5715() == true)
    }

    override fun method_9560(state: class_2680, builder: class_8567.class_8568): List<class_1799> {
        // The empty list means breaking a natural slab yields no items.
        if (state.method_11654(NATURAL)) return ArrayList()
        return super.method_9560(state, builder)
    }

    companion object {
        val NATURAL: class_2746 = class_2746.method_11825("natural")
    }
}
