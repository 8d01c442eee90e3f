/*
 * Wraps a world-access object so that block-state reads come from the cache kept by
 * WorldViewCached, while writes go to the wrapped worldAccess and then update that cache. The main
 * write path is setBlockState. After a successful write, its Strategy decides whether to evict
 * only pos, the positions from Dirs.loopCubeFast(pos), or the whole cache, and whether to store
 * the new state for pos. The two removal overrides evict pos after delegating. Every other
 * override passes straight to worldAccess and never sees or touches the cache; worldAccess is also
 * the worldView the superclass reads from.
 */
package net.elnomex.desert.utils

import java.util.function.Predicate

import net.minecraft.class_1266
import net.minecraft.class_1297
import net.minecraft.class_1657
import net.minecraft.class_1936
import net.minecraft.class_1959
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2394
import net.minecraft.class_243
import net.minecraft.class_2586
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2784
import net.minecraft.class_2791
import net.minecraft.class_2802
import net.minecraft.class_2806
import net.minecraft.class_2874
import net.minecraft.class_2902
import net.minecraft.class_3414
import net.minecraft.class_3419
import net.minecraft.class_3568
import net.minecraft.class_3610
import net.minecraft.class_3611
import net.minecraft.class_4543
import net.minecraft.class_5217
import net.minecraft.class_5455
import net.minecraft.class_5575
import net.minecraft.class_5712
import net.minecraft.class_5819
import net.minecraft.class_6756
import net.minecraft.class_6880
import net.minecraft.class_7699
import net.minecraft.server.MinecraftServer
import net.elnomex.desert.libs.libnz.utils.Dirs

/**
 * This class wraps a [class_1936] and uses a cache for block state lookups
 *
 * @see WorldViewCached
 */
sealed class WorldAccessCached(
    val worldAccess: class_1936,
    val defaultStrategy: Strategy = Strategy.BlockNeighbors
) : WorldViewCached(worldAccess), class_1936 {

    /**
     * Interface writes go through setBlockState with a null strategy, so defaultStrategy governs
     * the cache update for them too.
     */
    override fun method_30092(pos: class_2338, state: class_2680, flags: Int, maxUpdateDepth: Int): Boolean =
        setBlockState(pos, state, flags, maxUpdateDepth, null)

    /**
     * Keeps reads on the cached lookup inherited from WorldViewCached instead of reading
     * worldAccess directly.
     */
    override fun method_8320(pos: class_2338): class_2680 = super.method_8320(pos)

    /**
     * Writes state at pos through worldAccess and, only if that write returns true, updates the
     * cache according to strategy, or defaultStrategy when strategy is null. A false result
     * returns false and leaves the cache as it was. Example with BlockNeighborsPutCache: pos is
     * not removed first, every position from Dirs.loopCubeFast(pos) is removed, then pos is set to
     * state, so the next read of pos returns state without asking the world.
     */
    fun setBlockState(
        pos: class_2338,
        state: class_2680,
        flags: Int = 3,
        maxUpdateDepth: Int = 512,
        strategy: Strategy? = null
    ): Boolean {
        val blockState = state
        val usedStrategy = strategy ?: this.defaultStrategy
        return if (worldAccess.method_30092(pos, blockState, flags, maxUpdateDepth)) {
            if (usedStrategy.isOnlyBlock()) {
                // The PutCache variants skip this removal because the entry for pos is overwritten
                // further down anyway.
                if (!usedStrategy.isPutCache()) {
                    cache.remove(pos)
                }
            } else if (usedStrategy.isBlockNeighbors()) {
                if (!usedStrategy.isPutCache()) {
                    cache.remove(pos)
                }
                // Evicts each position Dirs.loopCubeFast yields for pos, so later reads of those
                // positions go back to worldAccess.
                for (mp in Dirs.loopCubeFast(pos)) {
                    cache.remove(mp)
                }
            } else if (usedStrategy.isAll()) {
                // All drops every entry; isPutCache is false for All, so nothing is stored
                // afterwards either.
                cache.clear()
            }
            if (usedStrategy.isPutCache()) {
                // Stores the state that was passed in, not a value read back from worldAccess
                // after the write.
                cache.set(pos, blockState)
            }
            true
        } else {
            false
        }
    }

    /**
     * Chooses how setBlockState keeps the cache in step after a write. Each constant answers true
     * to exactly one of isOnlyBlock, isBlockNeighbors and isAll. The two PutCache variants also
     * answer true to isPutCache, which swaps the eviction of pos for storing the new state there.
     */
    enum class Strategy {
        OnlyBlock, BlockNeighbors, OnlyBlockPutCache, BlockNeighborsPutCache, All;

        fun isOnlyBlock(): Boolean = this == OnlyBlock || this == OnlyBlockPutCache
        fun isBlockNeighbors(): Boolean = this == BlockNeighbors || this == BlockNeighborsPutCache
        fun isPutCache(): Boolean = this == BlockNeighborsPutCache || this == OnlyBlockPutCache
        fun isAll(): Boolean = this == All
    }

    companion object {
        @Suppress("unused")
        private fun tests(obj: WorldAccessCached) {
            val pos = class_2338(class_2338.field_11176)
            val state = class_2246.field_10102.method_9564()
            obj.setBlockState(pos, state)
            obj.method_8652(class_2338(class_2338.field_11176), class_2246.field_10102.method_9564(), 3)
        }
    }

    /**
     * Predicate checks go straight to worldAccess and neither consult nor fill the cache, so they
     * see the world even where a cached entry differs.
     */
    override fun method_16358(pos: class_2338, state: Predicate<class_2680>): Boolean =
        worldAccess.method_16358(pos, state)

    override fun method_35237(pos: class_2338, state: Predicate<class_3610>): Boolean =
        worldAccess.method_35237(pos, state)

    override fun method_8597(): class_2874 = worldAccess.method_8597()

    override fun method_8405(): class_6756<class_3611> = worldAccess.method_8405()

    override fun method_8397(): class_6756<class_2248> = worldAccess.method_8397()

    override fun method_8503(): MinecraftServer? = worldAccess.method_8503()

    override fun method_45162(): class_7699 = worldAccess.method_45162()

    override fun method_30349(): class_5455 = worldAccess.method_30349()

    override fun method_8398(): class_2802 = worldAccess.method_8398()

    /**
     * These chunk, collision, heightmap and biome calls repeat the superclass forwarding but name
     * worldAccess. The constructor passes worldAccess up as worldView, so both versions reach the
     * same object.
     */
    override fun method_8402(chunkX: Int, chunkZ: Int, leastStatus: class_2806?, create: Boolean): class_2791? =
        worldAccess.method_8402(chunkX, chunkZ, leastStatus, create)

    override fun method_8393(chunkX: Int, chunkZ: Int): Boolean =
        worldAccess.method_8393(chunkX, chunkZ)

    override fun method_20743(entity: class_1297?, box: class_238): MutableList<class_265> =
        worldAccess.method_20743(entity, box)

    override fun method_8624(heightmap: class_2902.class_2903, x: Int, z: Int): Int =
        worldAccess.method_8624(heightmap, x, z)

    override fun method_8594(): Int = worldAccess.method_8594()

    override fun method_22385(): class_4543 = worldAccess.method_22385()

    override fun method_22387(biomeX: Int, biomeY: Int, biomeZ: Int): class_6880<class_1959> =
        worldAccess.method_22387(biomeX, biomeY, biomeZ)

    override fun method_8608(): Boolean = worldAccess.method_8608()

    @Deprecated("Deprecated in Java")
    override fun method_8615(): Int = worldAccess.method_8615()

    override fun method_24852(direction: class_2350, shaded: Boolean): Float =
        worldAccess.method_24852(direction, shaded)

    override fun method_22336(): class_3568 = worldAccess.method_22336()

    /**
     * Lookups by pos other than method_8320 are forwarded uncached, so invalidating the cache
     * never affects them.
     */
    override fun method_8321(pos: class_2338): class_2586? = worldAccess.method_8321(pos)

    override fun method_8316(pos: class_2338): class_3610 = worldAccess.method_8316(pos)

    override fun method_8621(): class_2784 = worldAccess.method_8621()

    override fun method_39224(): Long = worldAccess.method_39224()

    override fun method_8333(
        except: class_1297?,
        box: class_238,
        predicate: Predicate<in class_1297>
    ): MutableList<class_1297> = worldAccess.method_8333(except, box, predicate)

    override fun <T : class_1297> method_18023(
        filter: class_5575<class_1297?, T?>,
        box: class_238,
        predicate: Predicate<in T?>
    ): MutableList<out T?> = worldAccess.method_18023(filter, box, predicate)

    override fun method_18456(): MutableList<out class_1657?> = worldAccess.method_18456()

    /**
     * The eviction in also runs whatever the returned value is, and it covers only pos, never the
     * extra positions a Strategy would clear.
     */
    override fun method_8650(pos: class_2338, move: Boolean): Boolean =
        worldAccess.method_8650(pos, move).also { cache.remove(pos) }

    /**
     * As with the removal above, only pos is evicted after delegating, regardless of
     * defaultStrategy or the result.
     */
    override fun method_30093(pos: class_2338, drop: Boolean, breakingEntity: class_1297?, maxUpdateDepth: Int): Boolean =
        worldAccess.method_30093(pos, drop, breakingEntity, maxUpdateDepth).also { cache.remove(pos) }

    override fun method_8444(player: class_1657?, eventId: Int, pos: class_2338, data: Int) =
        worldAccess.method_8444(player, eventId, pos, data)

    override fun method_32888(event: class_6880<class_5712?>?, emitterPos: class_243, emitter: class_5712.class_7397?) =
        worldAccess.method_32888(event, emitterPos, emitter)

    override fun method_8396(source: class_1657?, pos: class_2338, sound: class_3414?, category: class_3419?, volume: Float, pitch: Float) =
        worldAccess.method_8396(source, pos, sound, category, volume, pitch)

    override fun method_8406(
        parameters: class_2394?,
        x: Double,
        y: Double,
        z: Double,
        velocityX: Double,
        velocityY: Double,
        velocityZ: Double
    ) = worldAccess.method_8406(parameters, x, y, z, velocityX, velocityY, velocityZ)

    override fun method_8409(): class_5819 = worldAccess.method_8409()

    override fun method_8401(): class_5217 = worldAccess.method_8401()

    override fun method_8404(pos: class_2338): class_1266 = worldAccess.method_8404(pos)
}
