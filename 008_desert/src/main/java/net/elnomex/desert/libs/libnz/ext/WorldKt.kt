package net.elnomex.desert.libs.libnz.ext

import java.util.function.Predicate
import kotlin.math.floor
import net.minecraft.class_1297
import net.minecraft.class_1922
import net.minecraft.class_1923
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_1944
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2482
import net.minecraft.class_2586
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2791
import net.minecraft.class_2902
import net.minecraft.class_3194
import net.minecraft.class_3218
import net.minecraft.class_3612
import net.minecraft.class_4538
import net.minecraft.class_5575
import net.elnomex.desert.AssertionsEnabled
import net.elnomex.desert.ModTags
import org.jetbrains.annotations.CheckReturnValue

/**
 * Checks whether a position refers to a fluid state that is dryable
 * <p>
 * This function determines whether the fluid at the given position can be considered
 * dryable based on:
 * - Whether the position is not air and has a non-empty fluid state
 * - Whether the fluid is a water source block
 * - Whether the fluid is water
 * - Whether the block state has the dryable unstable tag
 *
 * @return `true` if the position has a dryable fluid state, `false` otherwise
 */
@CheckReturnValue
public fun class_1922.isDryableFluid(pos: class_2338): Boolean {
    val state = method_8320(pos)
    if (state.method_26215() || state.method_26227().method_15769())
        return false
    return state.method_26227().isWaterSource() || state.method_26227().method_39360(class_3612.field_15909) || state.method_26164(ModTags.DRYABLE_UNSTABLE)
}

/**
 * Checks whether a position refers to a state that is a full cube
 * <p>
 * This function determines whether the block state at the given position represents
 * a full cube block. It checks for:
 * - Non-air state
 * - Non-replaceable state
 * - Not a slab block
 * - Full cube shape at the position
 *
 * @return `true` if the position has a full cube state, `false` otherwise
 */
@CheckReturnValue
public fun class_1922.isFullCube(pos: class_2338): Boolean {
    val state = method_8320(pos)
    return !state.method_26215() && !state.method_45474() && state.method_26204() !is class_2482 && state.method_26234(
        this,
        pos
    )
}

@CheckReturnValue
public fun class_4538.isSkyVisibleOrSkylight(pos: class_2338, minSkyLight: Int = 15): Boolean {
    var ret = method_8311(pos) || method_8314(class_1944.field_9284, pos) >= minSkyLight
    if (!ret && this is class_1937 && this.method_27983() != class_1937.field_25179 && !this.method_8597().comp_642()) {

        ret = this.method_8624(class_2902.class_2903.field_13197, pos.method_10263(), pos.method_10260()) <= pos.method_10264()
    }
    return ret
}

@CheckReturnValue
public fun class_4538.hasNoCollisions(pos: class_2338): Boolean {
    val state = method_8320(pos)
    if (state.method_26215())
        return true
    return state.method_26220(this, pos).method_1110()
}

@CheckReturnValue
public fun class_4538.hasCollisions(pos: class_2338): Boolean = !hasNoCollisions(pos)

/**
 * Gets any block state in this world using the fastest algorithm
 * <p>
 * This function retrieves a block state at the given position, potentially
 * using a cached value if provided. It includes runtime checks to ensure
 * the cached value is valid when assertions are enabled.
 *
 * @param pos The position to retrieve the block state for
 * @param cache Optional cached block state to use instead of querying
 * @return The block state at the given position
 */
@CheckReturnValue
public fun class_1922.getBlockStateCached(pos: class_2338, cache: class_2680?): class_2680 {
    if (AssertionsEnabled.value && cache != null) {
        val state = method_8320(pos)
        assert(state == cache) { "Mismatch, cached $cache at $pos but got $state" }
    }
    return cache ?: method_8320(pos)

}

@CheckReturnValue
public fun class_1936.canSeeSkyOrWater(pos: class_2338, minSkyLight: Int = 15): Boolean {
    var f = pos
    while (method_22351(f)) {
        f = f.method_10084()
    }
    return isSkyVisibleOrSkylight(f, minSkyLight)
}

@CheckReturnValue
public fun <T : class_1297> class_1936.getFirstEntityByClass(
    clazz: Class<T>,
    box: class_238,
    predicate: ((T)->Boolean)? = null
): T? {
    return if (this is class_1937)
        mutableListOf<T>()
            .also { out ->
                this.method_47575(class_5575.method_31795(clazz), box, { predicate?.invoke(it) != false}, out, 1)
            }
            .firstOrNull()
    else
        this.method_8390(clazz, box) {
            predicate?.invoke(it) != false
        }
            .firstOrNull()
}

@CheckReturnValue
public fun <T : class_1297> class_1936.anyEntityByClass(
    clazz: Class<T>,
    box: class_238,
    predicate: ((T)->Boolean)? = null
): Boolean = getFirstEntityByClass(clazz, box, predicate) != null

@CheckReturnValue
public fun class_1922.isAirOrReplace(pos: class_2338): Boolean {
    val state = method_8320(pos)
    return state.method_26215() || state.method_45474() && !state.method_27852(class_2246.field_10369)
}

@CheckReturnValue
public fun class_4538.getBlockCollisionShape(pos: class_2338): class_265 {

    return this.method_8320(pos).method_26220(this, pos)
}


/**
 * Checks if the chunk at pos is "ticking", meaning that the PendingTickListEntries in [such chunk][Chunk]
 * gets ticked (thus any [BlockTickScheduler#schedule] is certain to be executed).
 * @param pos The block position inside the chunk
 * @return True if the chunk is ticking
 */
@Deprecated("Not working yet (?)")
@CheckReturnValue
public fun class_3218.isChunkTicking(pos: class_2338): Boolean {
    val cpos = class_1923(pos)
    return method_8393(cpos.field_9181, cpos.field_9180) && method_8497(cpos.field_9181, cpos.field_9180)
        .method_12225().method_14014(class_3194.field_44855)
}


/**
 * Attempts to set a BlockState to pos, excluding very tough blocks from this "destructiveness" (i.e., obsidian).
 *
 * @param pos The position to set the block state in
 * @param state The designated new block state
 * @return `true` if the block state has been set, `false` otherwise
 * @param flags The flags for BlockState affection
 * @see WorldAccess.breakBlock
 */
public fun class_1936.setBlockStateNoUnbreakable(pos: class_2338, state: class_2680, flags: Int = 3): Boolean {
    val stateAt = method_8320(pos)
    if (!stateAt.isVeryTough()) {
        return method_8652(pos, state, flags)
    }
    return false
}

@CheckReturnValue
public fun <T : class_2586> class_4538.getBlockEntitiesByClass(
    clazz: Class<T>,
    box: class_238,
    predicate: Predicate<T>
): Sequence<T> {
    val world = this
    // Get all the chunks that intersects with the box, starting at chunk borders so partially covered chunks are included
    val chunksSeq = sequence {
        val chunks = mutableSetOf<class_2791>()
        var x = (floor(box.field_1323).toInt() shr 4) shl 4
        while (x <= box.field_1320) {
            var z = (floor(box.field_1321).toInt() shr 4) shl 4
            while (z <= box.field_1324) {
                val c = world.method_22350(class_2338(x, box.field_1322.toInt(), z)) // TODO: Use box.minY? Or chunk height?
                if (chunks.add(c))
                    yield(c)
                z += 16
            }
            x += 16
        }
    }

    @Suppress("UNCHECKED_CAST")
    return chunksSeq
        .flatMap { chunk -> chunk.method_12021() }
        .filter { pos -> box.method_1006(pos.method_46558()) }
        .map { pos -> method_8321(pos)!! }
        .filter { be -> clazz.isInstance(be) }
        .map { be -> be as T }
        .filter { be -> predicate.test(be) }
}
