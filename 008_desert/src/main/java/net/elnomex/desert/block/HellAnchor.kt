/*
 * A block with a block entity whose state has two flags, NATURAL and POWERED. The default state is
 * natural, while player placement clears NATURAL and sets POWERED from the surroundings. Every
 * neighbour update recomputes POWERED, and a ticker hands each tick to HellAnchorBlockEntity.tick.
 * isActive lets other code ask whether an anchor state should be working: it is true when either
 * flag is set.
 */
package net.elnomex.desert.block

import com.mojang.serialization.MapCodec
import net.minecraft.class_1750
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2237
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2464
import net.minecraft.class_2586
import net.minecraft.class_2591
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2741
import net.minecraft.class_2746
import net.minecraft.class_4970
import net.minecraft.class_5558
import net.elnomex.desert.block_entity.HellAnchorBlockEntity
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModBlocksEntities
import net.elnomex.desert.utils.compat.BlockWithEntityCompat

/**
 * Nether-side anchor of a hellbound overcharged sand rose.
 * Natural anchors (placed by the sand rose, default state) run the whole hellbound behaviour;
 * player-placed ("broken") ones only burn entities around while [POWERED].
 */
class HellAnchor(settings: class_4970.class_2251) : BlockWithEntityCompat(settings) {
    /**
     * Natural by default, so any code that places the default state (rather than the placement
     * state) gets a natural anchor.
     */
    init {
        method_9590(
            method_9564()
                .method_11657(NATURAL, true)
                .method_11657(POWERED, false)
        )
    }

    /**
     * Both flags must be added to the state builder, otherwise the method_11657 calls in the
     * constructor and the placement method would fail on an unknown property.
     */
    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)

        builder.method_11667(NATURAL, POWERED)
    }

    /**
     * Player placement always produces a non-natural anchor. It is powered only with redstone
     * power and an overcharged sand rose directly above.
     */
    override fun method_9605(ctx: class_1750): class_2680? =
        super.method_9605(ctx)
            ?.method_11657(NATURAL, false)
            ?.method_11657(POWERED, isPowered(ctx.method_8045(), ctx.method_8037()))

    override fun method_53969(): MapCodec<out class_2237> = method_54094(::HellAnchor)

    /* BlockEntity methods */
    override fun method_10123(pos: class_2338, state: class_2680): class_2586 {
        return HellAnchorBlockEntity(pos, state)
    }

    /**
     * Block-with-entity classes do not render a model by default, so the model render type is
     * chosen here to make the block visible.
     */
    override fun method_9604(state: class_2680): class_2464 = class_2464.field_11458

    override fun <T : class_2586> method_31645(
        world: class_1937,
        state: class_2680,
        type: class_2591<T>?
    ): class_5558<T>? {
        // A null type gives no ticker. Otherwise validateTicker returns the tick lambda only when
        // the type is HELL_ANCHOR's block entity type.
        return if (type == null) null else validateTicker(type, ModBlocksEntities.HELL_ANCHOR) { world1, pos, state1, blockEntity ->
            HellAnchorBlockEntity.tick(world1, pos, state1, blockEntity)
        }
    }
    /* end */

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338
    ): class_2680? {
        // Recomputes POWERED on every neighbour change, so removing the rose or the redstone turns
        // it off. Natural anchors are updated too, but isActive is still true for them through
        // NATURAL.
        return super.method_9559(state, direction, neighborState, world, pos, neighborPos)
            ?.method_11657(POWERED, isPowered(world, pos))
    }

    companion object {
        val POWERED: class_2746 = class_2741.field_12484
        val NATURAL: class_2746 = class_2746.method_11825("natural")

        // Powered by redstone with an overcharged sand rose standing on it
        private fun isPowered(world: class_1936, pos: class_2338): Boolean =
            world.method_49803(pos) && world.method_8320(pos.method_10084()).method_27852(ModBlocks.OVERCHARGED_SAND_ROSE.block)

        /**
         * A null state, or a state missing either property, counts as inactive. For example,
         * NATURAL false with POWERED true gives true.
         */
        fun isActive(state: class_2680?): Boolean =
            state?.getOrNull(NATURAL) == true || state?.getOrNull(POWERED) == true
    }
}
