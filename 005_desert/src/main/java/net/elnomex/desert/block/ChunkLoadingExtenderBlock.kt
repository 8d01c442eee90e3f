/*
 * Defines a block that carries a POWERED flag, creates a ChunkLoadingExtenderBlockEntity for each
 * placed block, and hands ticking to that entity's static tick. Each neighbour update recomputes
 * the flag: it is true only when world.method_49803(pos) holds and the block directly above is the
 * overcharged sand rose. isActive reads the flag. It gates the client particle effect and the
 * companion isAny checks, which look for any active extender entity inside a box, by default one
 * sized by RANGE around a position.
 */
package net.elnomex.desert.block

import com.mojang.serialization.MapCodec

import kotlin.random.Random

import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2237
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2398
import net.minecraft.class_2464
import net.minecraft.class_243
import net.minecraft.class_2586
import net.minecraft.class_2591
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2741
import net.minecraft.class_2746
import net.minecraft.class_3218
import net.minecraft.class_4970
import net.minecraft.class_5558
import net.minecraft.class_5819
import net.elnomex.desert.block_entity.ChunkLoadingExtenderBlockEntity
import net.elnomex.desert.libs.libnz.ModUtils
import net.elnomex.desert.libs.libnz.ext.getBlockEntitiesByClass
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModBlocksEntities
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.BlockWithEntityCompat

class ChunkLoadingExtenderBlock(settings: class_4970.class_2251) : BlockWithEntityCompat(settings) {
    init {
        // POWERED is added to the state definition in method_9515, so the default state can carry
        // it, and every new block starts unpowered.
        method_9590(method_9564().method_11657(POWERED, false))
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)

        builder.method_11667(POWERED)
    }

    /* BlockEntity methods */
    override fun method_10123(pos: class_2338, state: class_2680): class_2586 {
        return ChunkLoadingExtenderBlockEntity(pos, state)
    }

    override fun method_9604(state: class_2680): class_2464 = class_2464.field_11458

    override fun method_53969(): MapCodec<out class_2237> = method_54094(::ChunkLoadingExtenderBlock)

    override fun <T : class_2586> method_31645(
        world: class_1937,
        state: class_2680,
        type: class_2591<T>?
    ): class_5558<T>? {
        // A null type yields no ticker. Otherwise the type is passed to validateTicker together
        // with ModBlocksEntities.CHUNK_LOADING_EXTENDER, and the lambda forwards to the entity's
        // static tick.
        return if (type == null) null else validateTicker(type, ModBlocksEntities.CHUNK_LOADING_EXTENDER) { world1, pos, state1, blockEntity ->
            ChunkLoadingExtenderBlockEntity.tick(world1, pos, state1, blockEntity)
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
        // The parent's resulting state is kept and only POWERED is rewritten, so a null from super
        // stays null. For example, if the first condition holds but the block above is not the
        // sand rose, POWERED becomes false.
        return super.method_9559(state, direction, neighborState, world, pos, neighborPos)
            ?.method_11657(
                POWERED,
                world.method_49803(pos) && world.method_8320(pos.method_10084()).method_27852(ModBlocks.OVERCHARGED_SAND_ROSE.block)
            )
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        super.method_9514(state, world, pos, random)
    }

    override fun method_9496(state: class_2680, world: class_1937, pos: class_2338, random: class_5819) {
        super.method_9496(state, world, pos, random)

        // Random.nextFloat() falls below 0.99 about 99 times in 100, so an active block almost
        // always emits. An inactive block emits nothing.
        if (isActive(state) && Random.nextFloat() < 0.99f) {
            val center = pos.method_46558()

            repeat(1) {
                // Each axis offset lies in [-3, 3), because nextDouble() minus 0.5 spans [-0.5,
                // 0.5) and is then multiplied by 6.
                val offs = class_243((Random.nextDouble() - 0.5) * 6, (Random.nextDouble()-0.5) * 6, (Random.nextDouble()-0.5) * 6) // pos
                // The velocity is the offset negated and divided by 18, which points back toward
                // the block centre. A particle at +3 on x moves at -1/6 on x.
                world.method_8406(
                    class_2398.field_11249,
                    center.field_1352 + offs.field_1352, center.field_1351 + offs.field_1351, center.field_1350 + offs.field_1350,
                    -offs.field_1352 / 18, -offs.field_1351 / 18, -offs.field_1350 / 18
                )
            }

            // A second effect spawns 2 particles in boxOf(pos, 2.2) shifted up by 0.5, with an
            // upward vector of 0.1.
            ModUtils.spawnParticlesClient(class_2398.field_11239, world, UtilsDesert.boxOf(pos, 2.2).method_1009(0.0, 0.5, 0.0), 2, class_243(0.0, 0.1, 0.0))
        }
    }

    companion object {
        val POWERED: class_2746 = class_2741.field_12484
        /**
         * The position overload of isAny uses this as the size of the box passed to boxOf.
         */
        const val RANGE = 116

        fun isAny(world: class_1936, pos: class_2338): Boolean = isAny(world, UtilsDesert.boxOf(pos, RANGE.toDouble()))
        fun isAny(world: class_1936, box: class_238): Boolean {
            // Only entities whose own block state reports POWERED are counted. If the box holds no
            // such entity, any() returns false.
            return world.getBlockEntitiesByClass(ChunkLoadingExtenderBlockEntity::class.java, box) { e -> isActive(e.method_11010()) }
                .any()
        }

        /**
         * Comparing with == true makes a null, whether from a null state or from getOrNull, read
         * as false.
         */
        fun isActive(state: class_2680?): Boolean = state?.getOrNull(POWERED) == true
    }
}
