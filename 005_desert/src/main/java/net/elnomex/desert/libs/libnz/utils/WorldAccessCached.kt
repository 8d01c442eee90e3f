/*
 * Wraps a world so block-state reads come from a WorldViewCached while other class_1936 calls go
 * to the wrapped world. method_8320 reads through worldViewCached, whose cache this class shares.
 * Writes through setBlockState or method_30092 reach the wrapped world first. Only when it reports
 * success is the shared cache evicted, cleared or refilled according to a Strategy. Removal calls
 * evict the touched position after delegating.
 */
package net.elnomex.desert.libs.libnz.utils

import net.minecraft.class_1297
import net.minecraft.class_1936
import net.minecraft.class_1945
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_265
import net.minecraft.class_2680

import org.jetbrains.annotations.CheckReturnValue

class WorldAccessCached<T: class_1936>(val world: T, internal val worldViewCached: WorldViewCached, val defaultStrategy: Strategy = Strategy.All): class_1936 by world, IWorldViewCached by worldViewCached {
    /**
     * Sets how much cached state a successful write drops: All clears the whole cache, while the
     * others evict the position or its neighbours, or store the new state.
     */
    enum class Strategy {
        @Deprecated("Broken for now")
        OnlyBlock,
        @Deprecated("Broken for now")
        BlockNeighbors,

        @Deprecated("Broken for now")
        OnlyBlockPutCache,
        @Deprecated("Broken for now")
        BlockNeighborsPutCache,

        All;

        /**
         * OnlyBlockPutCache counts as both OnlyBlock and PutCache, so the predicates overlap and
         * setBlockState tests them in order.
         */
        fun isOnlyBlock() = this == OnlyBlock || this == OnlyBlockPutCache
        fun isBlockNeighbors() = this == BlockNeighborsPutCache || this == BlockNeighbors
        fun isPutCache() = this == BlockNeighborsPutCache || this == OnlyBlockPutCache
        fun isAll() = this == All
    }

    companion object {
        @CheckReturnValue
        fun<T : class_1936> of(worldAccess: T): WorldAccessCached<T> =
            WorldAccessCached(worldAccess, WorldViewCached(worldAccess))


        @Suppress("UNUSED")
        private fun tests(obj: WorldAccessCached<class_1936>) {
            run {
                val pos = class_2338(class_2338.field_11176)
                val state = class_2246.field_10102.method_9564()

                obj.setBlockState(pos, state)
                obj.method_8652(class_2338(class_2338.field_11176), class_2246.field_10102.method_9564(), 3)
            }
        }
    }

    /**
     * This is the same map object the view reads from, so edits here change what method_8320
     * returns.
     */
    private val cache = worldViewCached.cache


    @CheckReturnValue
    override fun method_8393(chunkX: Int, chunkZ: Int): Boolean = world.method_8393(chunkX, chunkZ)

    override fun method_20743(entity: class_1297?, box: class_238): List<class_265> = world.method_20743(entity, box)

    @CheckReturnValue
    override fun method_8320(pos: class_2338): class_2680 = worldViewCached.method_8320(pos)

    fun setBlockState(pos: class_2338, state: class_2680, flags: Int = 3, maxUpdateDepth: Int = 512, strategy: Strategy? = null): Boolean {
        // A null argument falls back to defaultStrategy, which of() leaves at All.
        val strategy = strategy ?: defaultStrategy

        // When the wrapped world rejects the write, the cache is left untouched and false is
        // returned.
        if ((world as class_1945).method_30092(pos, state, flags, maxUpdateDepth)) {
            if (strategy.isOnlyBlock()) {
                if (!strategy.isPutCache()) {
                    cache.remove(pos)
                }
            } else if (strategy.isBlockNeighbors()) {
                if (!strategy.isPutCache()) {
                    cache.remove(pos)
                }

                for (mp in Dirs.loopCubeFast(pos)) {
                    cache.remove(mp)
                }
            } else if (strategy.isAll()) {
                cache.clear()
            }

            // With OnlyBlockPutCache, pos was not removed above, so it ends up holding the new
            // state instead of being re-read from the world.
            if (strategy.isPutCache()) {
                cache[pos] = state
            }

            return true
        }
        return false
    }

    /**
     * Same as [setBlockState]
     */
    override fun method_30092(pos: class_2338, state: class_2680, flags: Int, maxUpdateDepth: Int) =
        setBlockState(pos, state, flags, maxUpdateDepth)

    // the shorter forms go through the ones above, as the world's own do, and not straight to the wrapped world
    override fun method_8652(pos: class_2338, state: class_2680, flags: Int) = super.method_8652(pos, state, flags)

    override fun method_22352(pos: class_2338, drop: Boolean) = super.method_22352(pos, drop)

    override fun method_8651(pos: class_2338, drop: Boolean, breakingEntity: class_1297?) = super.method_8651(pos, drop, breakingEntity)

    /**
     * The entry is evicted whatever the wrapped call returns.
     */
    override fun method_8650(pos: class_2338, move: Boolean) = world.method_8650(pos, move).also { cache.remove(pos) }

    override fun method_30093(pos: class_2338, drop: Boolean, breakingEntity: class_1297?, maxUpdateDepth: Int) =
        world.method_30093(pos, drop, breakingEntity, maxUpdateDepth).also { cache.remove(pos) }
}
