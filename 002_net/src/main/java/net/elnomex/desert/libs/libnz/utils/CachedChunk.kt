/*
 * Wraps a world reader and the single chunk fetched from it at construction, answering block and
 * fluid lookups from that chunk when containsPos matches and from the world otherwise. Heights
 * outside the cached bottomY and topY range short-circuit to the fixed VOID_BLOCK and VOID_FLUID
 * states before any lookup. Block entity lookups and method_31605 always go straight to the world.
 * The height bounds are read once, so they stay fixed for the cache's life.
 */
package net.elnomex.desert.libs.libnz.utils

import net.minecraft.class_1922
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2586
import net.minecraft.class_2680
import net.minecraft.class_2791
import net.minecraft.class_3486
import net.minecraft.class_3610
import net.minecraft.class_3612
import net.minecraft.class_4076
import net.minecraft.class_4538
import net.elnomex.desert.AssertionsEnabled

class CachedChunk(private val world: class_4538, pos: class_2338) : class_1922 {
    private val chunk: class_2791 = world.method_22350(pos)
    private val topY = world.method_31600()
    private val bottomY = world.method_31607()

    companion object {
        val VOID_BLOCK = class_2246.field_10243.method_9564()

        val VOID_FLUID = class_3612.field_15906.method_15785()

        // the state from the cache when there is one, else from the world
        fun getBlockStateNullC(cache: CachedChunk?, pos: class_2338, world: class_1922): class_2680 =
            cache?.method_8320(pos) ?: world.method_8320(pos)
    }

    /**
     * Compares class_4076.method_18675 of x and z with the chunk position's two fields. When
     * assertions are on, a match must also fall inside the chunk position's start and end bounds,
     * or the assert fails with the chunk and block position.
     */
    fun containsPos(pos: class_2338): Boolean {
        val cpos = chunk.method_12004()
        val ret = class_4076.method_18675(pos.method_10263()) == cpos.field_9181 && cpos.field_9180 == class_4076.method_18675(pos.method_10260())
        assert(
            !ret || pos.method_10263() >= cpos.method_8326() && pos.method_10263() <= cpos.method_8327() && pos.method_10260() >= cpos.method_8328() && pos.method_10260() <= cpos.method_8329()
        ) {
            "BlockPos not in chunk : ChunkPos : " + chunk.method_12004() + ", start " + chunk.method_12004()
                .method_8323() + "; BlockPos : " + pos + " "
        }

        return ret
    }

    /**
     * Block entities skip the cached chunk entirely.
     */
    override fun method_8321(pos: class_2338): class_2586? = world.method_8321(pos)

    override fun method_8320(pos: class_2338): class_2680 {
        // Runs before containsPos, so out-of-range heights never reach the chunk or the world;
        // with bottomY -64 and topY 320, y 320 returns VOID_BLOCK.
        if (method_31601(pos.method_10264())) {
            return VOID_BLOCK
        }

        return if (containsPos(pos)) {
            val state = chunk.method_8320(pos)

            // The assertion switch is read here, but no check is run against the world.
            if (AssertionsEnabled.value) {
            }
            if (AssertionsEnabled.value) {
            }
            // Throws NullPointerException if the chunk yields null.
            state!!
        } else {
            world.method_8320(pos)!!
        }
    }

    override fun method_8316(pos: class_2338): class_3610 {
        if (method_31601(pos.method_10264())) {
            return VOID_FLUID
        }

        return if (containsPos(pos)) {
            val state = chunk.method_8316(pos)

            // The assertion switch is read here, but no check is run against the world.
            if (AssertionsEnabled.value) {
            }
            state!!
        } else {
            world.method_8316(pos)!!
        }
    }

    /**
     * Delegated on each call, unlike bottomY, which is cached.
     */
    override fun method_31605(): Int {
        return world.method_31605()
    }

    override fun method_31607(): Int {
        return bottomY
    }

    /**
     * Half-open range: bottomY itself is valid and topY is not.
     */
    override fun method_31601(y: Int): Boolean {
        return y < bottomY || y >= topY
    }

    /**
     * Uses the overrides, so the void handling and world fallback apply here too.
     */
    fun isWater(pos: class_2338) = method_8316(pos).method_15767(class_3486.field_15517)

    fun isAir(pos: class_2338) = method_8320(pos).method_26215()
}
