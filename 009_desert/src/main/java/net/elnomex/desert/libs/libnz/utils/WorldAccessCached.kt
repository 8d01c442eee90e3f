/*
 * Wraps a world access so block-state reads are answered by a WorldViewCached, while most other
 * calls pass straight to the wrapped world. of() builds both objects over the same world, and the
 * class forwards to them through Kotlin interface delegation plus explicit overrides. Writes go to
 * the world first. Only when the world reports success does setBlockState adjust the shared cache
 * according to a Strategy, which by default clears it entirely. Block removals are forwarded and
 * then drop that one position from the cache.
 */
package net.elnomex.desert.libs.libnz.utils

import java.util.function.Predicate

import net.minecraft.class_1266
import net.minecraft.class_1297
import net.minecraft.class_1657
import net.minecraft.class_1936
import net.minecraft.class_1945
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
import net.minecraft.class_4538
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

import org.jetbrains.annotations.CheckReturnValue

/**
 * T keeps the concrete world type reachable through world. defaultStrategy applies whenever
 * setBlockState is given no strategy of its own.
 */
@Suppress("UNCHECKED_CAST")
class WorldAccessCached<T : class_1936>(val world: T, internal val worldViewCached: WorldViewCached, val defaultStrategy: Strategy = Strategy.All) :
    class_1936 by world,
    IWorldViewCached by worldViewCached {

    companion object {
        @CheckReturnValue
        fun <T : class_1936> of(worldAccess: T): WorldAccessCached<T> {
            // The same object is cast to class_4538 for the view, so the cache and the writes
            // refer to one world. The cast throws at runtime if the access is not also a
            // class_4538.
            return WorldAccessCached(worldAccess, WorldViewCached(worldAccess as class_4538))
        }

        private fun tests(obj: WorldAccessCached<class_1936>) {
            val pos = class_2338(class_2338.field_11176)
            val state = class_2246.field_10102.method_9564()
            obj.setBlockState(pos, state)
            obj.method_8652(class_2338(class_2338.field_11176), class_2246.field_10102.method_9564(), 3)

        }
    }

    /**
     * Chooses how much of the cache a successful write invalidates. setBlockState branches on the
     * predicates below, and only All carries no deprecation.
     */
    enum class Strategy {
        @Deprecated("Broken for now") OnlyBlock,
        @Deprecated("Broken for now") BlockNeighbors,
        @Deprecated("Broken for now") OnlyBlockPutCache,
        @Deprecated("Broken for now") BlockNeighborsPutCache,
        All;

        fun isOnlyBlock(): Boolean = this == OnlyBlock || this == OnlyBlockPutCache

        fun isBlockNeighbors(): Boolean = this == OnlyBlockPutCache || this == BlockNeighborsPutCache

        fun isPutCache(): Boolean = this == BlockNeighborsPutCache || this == OnlyBlockPutCache

        fun isAll(): Boolean = this == All
    }

    /**
     * Taken from worldViewCached at construction, so setBlockState and the removal overrides edit
     * the cache that the view reads from.
     */
    private val cache = worldViewCached.cache

    @CheckReturnValue
    override fun method_8393(chunkX: Int, chunkZ: Int): Boolean {
        return world.method_8393(chunkX, chunkZ)
    }


    /**
     * Collision shapes come straight from the world, not from the block-state cache.
     */
    override fun method_20743(entity: class_1297?, box: class_238): MutableList<class_265> {
        val list = world.method_20743(entity, box)
        return list
    }


    @CheckReturnValue
    override fun method_8320(pos: class_2338): class_2680 {
        // Block-state reads go to the cached view instead of the wrapped world. Writes made on
        // world directly, rather than through this wrapper, do not touch the cache.
        return worldViewCached.method_8320(pos)
    }

    /**
     * Writes through the world's four-argument form, then changes the cache only if the world
     * accepted the write; on false the cache is left as it was. A null strategy falls back to
     * defaultStrategy. Example with All: a successful write at any position empties the whole
     * cache and returns true, so the next read at every position goes back to the world.
     */
    fun setBlockState(
        pos: class_2338,
        state: class_2680,
        flags: Int = 3,
        maxUpdateDepth: Int = 512,
        strategy: Strategy? = null
    ): Boolean {
        val strategy2 = strategy ?: defaultStrategy
        // The cast to class_1945 reaches the overload that takes maxUpdateDepth; it throws if
        // world does not implement that type.
        return if ((world as class_1945).method_30092(pos, state, flags, maxUpdateDepth)) {
            if (strategy2.isOnlyBlock()) {
                if (!strategy2.isPutCache())
                    cache.remove(pos)
            } else if (strategy2.isBlockNeighbors()) {
                if (!strategy2.isPutCache())
                    cache.remove(pos)
                // drop the cached states of the surrounding cube
                for (mp in Dirs.loopCubeFast(pos)) {
                    cache.remove(mp)
                }
            } else if (strategy2.isAll()) {
                cache.clear()
            }
            // Storing the new state comes after all removals, so with BlockNeighborsPutCache the
            // written position keeps its new state even if the neighbour loop had removed it.
            if (strategy2.isPutCache())
                cache.set(pos, state)
            true
        }
        else
            false
    }

    override fun method_30092(pos: class_2338, state: class_2680, flags: Int, maxUpdateDepth: Int): Boolean {
        // Calls to the interface's four-argument write land here and always use defaultStrategy,
        // since no strategy is passed.
        return setBlockState(pos, state, flags, maxUpdateDepth, null)
    }

    override fun method_39224(): Long {
        return world.method_39224()
    }

    override fun method_8397(): class_6756<class_2248> {
        return world.method_8397()
    }

    override fun method_8405(): class_6756<class_3611> {
        return world.method_8405()
    }

    override fun method_8401(): class_5217 {
        return world.method_8401()
    }

    override fun method_8404(pos: class_2338): class_1266 {
        return world.method_8404(pos)
    }

    override fun method_8503(): MinecraftServer? {
        return world.method_8503()
    }

    override fun method_8398(): class_2802 {
        return world.method_8398()
    }

    override fun method_8409(): class_5819 {
        return world.method_8409()
    }

    override fun method_8396(
        except: class_1657?,
        pos: class_2338,
        sound: class_3414,
        category: class_3419,
        volume: Float,
        pitch: Float
    ) {
        world.method_8396(except, pos, sound, category, volume, pitch)
    }

    override fun method_8406(
        parameters: class_2394,
        x: Double,
        y: Double,
        z: Double,
        velocityX: Double,
        velocityY: Double,
        velocityZ: Double
    ) {
        world.method_8406(parameters, x, y, z, velocityX, velocityY, velocityZ)
    }

    override fun method_8444(player: class_1657?, eventId: Int, pos: class_2338, data: Int) {
        world.method_8444(player, eventId, pos, data)
    }

    override fun method_32888(event: class_5712, emitterPos: class_243, emitter: class_5712.class_7397) {
        world.method_32888(event, emitterPos, emitter)
    }

    override fun method_8321(pos: class_2338): class_2586? {
        return world.method_8321(pos)
    }

    override fun method_8333(except: class_1297?, box: class_238, predicate: Predicate<in class_1297>): MutableList<class_1297> {
        return world.method_8333(except, box, predicate)
    }

    override fun <T : class_1297> method_18023(
        filter: class_5575<class_1297, T>,
        box: class_238,
        predicate: Predicate<in T>
    ): MutableList<T> {
        return world.method_18023(filter, box, predicate)
    }

    override fun method_18456(): MutableList<out class_1657> {
        return world.method_18456()
    }

    override fun method_8402(chunkX: Int, chunkZ: Int, leastStatus: class_2806, create: Boolean): class_2791? {
        return world.method_8402(chunkX, chunkZ, leastStatus, create)
    }

    override fun method_8624(heightmap: class_2902.class_2903, x: Int, z: Int): Int {
        return world.method_8624(heightmap, x, z)
    }

    override fun method_8594(): Int {
        return world.method_8594()
    }

    override fun method_22385(): class_4543 {
        return world.method_22385()
    }

    override fun method_22387(biomeX: Int, biomeY: Int, biomeZ: Int): class_6880<class_1959> {
        return world.method_22387(biomeX, biomeY, biomeZ)
    }

    override fun method_8608(): Boolean {
        return world.method_8608()
    }

    @Deprecated(message = "Deprecated in Java")
    override fun method_8615(): Int {
        return world.method_8615()
    }

    override fun method_8597(): class_2874 {
        return world.method_8597()
    }

    override fun method_24852(direction: class_2350?, shaded: Boolean): Float {
        return world.method_24852(direction, shaded)
    }

    override fun method_30349(): class_5455 {
        return world.method_30349()
    }

    override fun method_45162(): class_7699 {
        return world.method_45162()
    }

    override fun method_22336(): class_3568 {
        return world.method_22336()
    }

    /**
     * Fluid states are read from the world directly, not from the cache.
     */
    override fun method_8316(pos: class_2338): class_3610 {
        return world.method_8316(pos)
    }

    override fun method_8621(): class_2784 {
        return world.method_8621()
    }

    override fun method_16358(pos: class_2338?, state: Predicate<class_2680>): Boolean {
        return world.method_16358(pos, state)
    }

    override fun method_35237(pos: class_2338, state: Predicate<class_3610>): Boolean {
        return world.method_35237(pos, state)
    }

    override fun method_8650(pos: class_2338, move: Boolean): Boolean {
        // also runs after the world call and removes the position whether or not the removal
        // succeeded, so the next read of it fetches from the world.
        return world.method_8650(pos, move).also { cache.remove(pos) }
    }

    override fun method_30093(pos: class_2338, drop: Boolean, breakingEntity: class_1297?, maxUpdateDepth: Int): Boolean {
        // Same handling for the form that takes a breaking entity and update depth; neighbouring
        // positions stay cached.
        return world.method_30093(pos, drop, breakingEntity, maxUpdateDepth).also { cache.remove(pos) }
    }

    // the shorter forms go through the ones above, as the world's own do, and not straight to the wrapped world
    override fun method_8652(pos: class_2338, state: class_2680, flags: Int): Boolean {
        return super.method_8652(pos, state, flags)
    }

    override fun method_22352(pos: class_2338, drop: Boolean): Boolean {
        return super.method_22352(pos, drop)
    }

    override fun method_8651(pos: class_2338, drop: Boolean, breakingEntity: class_1297?): Boolean {
        return super.method_8651(pos, drop, breakingEntity)
    }

    /**
     * These four forward to worldViewCached, so clearing or invalidating here acts on the cache
     * that setBlockState edits.
     */
    override fun clearCache() {
        worldViewCached.clearCache()
    }

    @CheckReturnValue
    override fun getBlockStateNoCache(pos: class_2338): class_2680 {
        return worldViewCached.getBlockStateNoCache(pos)
    }

    override fun getBlockStateReplaceCache(pos: class_2338): class_2680 {
        return worldViewCached.getBlockStateReplaceCache(pos)
    }

    override fun invalidateCache(pos: class_2338) {
        worldViewCached.invalidateCache(pos)
    }
}
