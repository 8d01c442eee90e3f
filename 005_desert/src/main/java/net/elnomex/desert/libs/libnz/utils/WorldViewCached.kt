/*
 * Exposes a class_4538 view whose block-state lookups by position are memoised in a SimpleCache,
 * while every other query is forwarded unchanged to worldView. A cached entry stays until
 * clearCache, invalidateCache or getBlockStateReplaceCache changes it, or until WorldAccessCached
 * edits the cache it shares. Writes made to the world by any other route are not reflected until
 * then. getBlockStateNoCache reads straight through and leaves the cache as it is.
 */
package net.elnomex.desert.libs.libnz.utils

import net.minecraft.class_1297
import net.minecraft.class_1959
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2586
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2784
import net.minecraft.class_2791
import net.minecraft.class_2806
import net.minecraft.class_2874
import net.minecraft.class_2902
import net.minecraft.class_3568
import net.minecraft.class_3610
import net.minecraft.class_4538
import net.minecraft.class_4543
import net.minecraft.class_5455
import net.minecraft.class_6880
import net.minecraft.class_7699

import org.jetbrains.annotations.CheckReturnValue

class WorldViewCached(val worldView: class_4538): class_4538, IWorldViewCached {
    companion object {
        @CheckReturnValue
        fun of(worldView: class_4538) = WorldViewCached(worldView)
    }

    /**
     * Internal visibility lets WorldAccessCached remove and set entries directly. The map is keyed
     * by block position.
     */
    internal val cache: SimpleCache<class_2338, class_2680> = SimpleCache(31, 2)

    override fun clearCache() {
        cache.clear()
    }

    @CheckReturnValue
    override fun method_8320(pos: class_2338): class_2680 = cache.getOrPut(pos) {
        worldView.method_8320(pos)
    }

    @CheckReturnValue
    override fun getBlockStateNoCache(pos: class_2338): class_2680 = worldView.method_8320(pos)

    /**
     * The read always goes to the view, and the fresh result overwrites any stored entry for pos.
     */
    override fun getBlockStateReplaceCache(pos: class_2338): class_2680 = worldView.method_8320(pos).also { cache.set(pos, it) }

    /**
     * After this, the next method_8320 call for pos refetches from the view.
     */
    override fun invalidateCache(pos: class_2338) {
        cache.remove(pos)
    }

    /**
     * None of the forwarded queries from here on use or affect the cache.
     */
    override fun method_8402(chunkX: Int, chunkZ: Int, leastStatus: class_2806, create: Boolean): class_2791? = worldView.method_8402(chunkX, chunkZ, leastStatus, create)

    @Deprecated("Deprecated in Java")
    override fun method_8393(chunkX: Int, chunkZ: Int): Boolean = worldView.method_8393(chunkX, chunkZ)

    override fun method_8624(heightmap: class_2902.class_2903, x: Int, z: Int): Int = worldView.method_8624(heightmap, x, z)

    override fun method_8594(): Int = worldView.method_8594()

    override fun method_22385(): class_4543 = worldView.method_22385()

    override fun method_22387(biomeX: Int, biomeY: Int, biomeZ: Int): class_6880<class_1959> = worldView.method_22387(biomeX, biomeY, biomeZ)

    override fun method_8608(): Boolean =  worldView.method_8608()

    @Deprecated("Deprecated in Java")
    override fun method_8615(): Int = worldView.method_8615()

    override fun method_8597(): class_2874 = worldView.method_8597()

    override fun method_24852(direction: class_2350, shaded: Boolean): Float = worldView.method_24852(direction, shaded)

    override fun method_30349(): class_5455 = worldView.method_30349()

    override fun method_45162(): class_7699 = worldView.method_45162()

    override fun method_22336(): class_3568 = worldView.method_22336()

    /**
     * These per-position queries bypass the cache, so after an unseen world change they can
     * disagree with a stale cached method_8320 result.
     */
    override fun method_8321(pos: class_2338): class_2586? = worldView.method_8321(pos)

    override fun method_8316(pos: class_2338): class_3610 = worldView.method_8316(pos)

    override fun method_8621(): class_2784 = worldView.method_8621()

    override fun method_20743(entity: class_1297?, box: class_238): List<class_265> = worldView.method_20743(entity, box)
}
