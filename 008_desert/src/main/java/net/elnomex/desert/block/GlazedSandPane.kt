/*
 * Defines a pane form of glazed sand that adds GlazedSandBlock's NATURAL property, with a default
 * of false. Besides its usual pane connections it also joins glazed sand and overcharged crystal
 * blocks. A natural pane zaps players on contact for 2 damage, using the zap damage from
 * OverchargedSandRoseBlock.
 */
package net.elnomex.desert.block

import net.minecraft.class_1282
import net.minecraft.class_1297
import net.minecraft.class_1657
import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2389
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_4970
import net.elnomex.desert.registry.ModBlocks

class GlazedSandPane(settings: class_4970.class_2251) : class_2389(settings) {
    init {
        method_9590(method_9564().method_11657(GlazedSandBlock.NATURAL, false))
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(GlazedSandBlock.NATURAL)
    }

    override fun method_10281(state: class_2680, sideSolidFullSquare: Boolean): Boolean {
        // The pane connects to whatever super accepts plus the two listed blocks, whether or not
        // the facing side is solid.
        return super.method_10281(state, sideSolidFullSquare) ||
                state.method_27852(ModBlocks.GLAZED_SAND.block) ||
                state.method_27852(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block)
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun method_9548(state: class_2680, world: class_1937, pos: class_2338, entity: class_1297) {
        super.method_9548(state, world, pos, entity)
        if (state.method_11654(GlazedSandBlock.NATURAL) && entity is class_1657) {
            entity.method_5643(
                class_1282(OverchargedSandRoseBlock.getZapDamage(world.method_30349())),
                2f,
            )
        }
    }
}
