package net.elnomex.desert.libs.libnz.utils

import java.util.concurrent.atomic.AtomicReference
import java.util.function.BiPredicate
import net.minecraft.class_2338
import net.minecraft.class_2382
import net.minecraft.class_2680
import net.minecraft.class_4538

// Breadth-first flood fill from startPos: yields every position, startPos included, that the predicate accepts
// and that is joined to startPos through accepted positions by the offsets, at most maxDepth steps away.
internal fun DirsFillIterationClosure(
    predicate: BiPredicate<class_2338, Lazy<class_2680>>,
    startPos: class_2338,
    depth: AtomicReference<Int?>,
    maxDepth: Int,
    front: MutableSet<class_2338>,
    offsets: List<class_2382>,
    visited: MutableSet<class_2338>,
    worldView: class_4538
): suspend SequenceScope<class_2338>.() -> Unit = {
    if (predicate.test(startPos, lazyLocal { worldView.method_8320(startPos) })) {
        yield(startPos)
        while (front.isNotEmpty() && (depth.get() ?: maxDepth) < maxDepth) {
            val next = mutableSetOf<class_2338>()
            for (pos in front) {
                for (offset in offsets) {
                    val p = pos.method_10081(offset)
                    if (visited.add(p) && predicate.test(p, lazyLocal { worldView.method_8320(p) })) {
                        yield(p)
                        next.add(p)
                    }
                }
            }
            front.clear()
            front.addAll(next)
            depth.set(depth.get()!! + 1)
        }
    }
}
