package net.elnomex.desert.libs.libnz.utils

import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_3798
import net.minecraft.class_3819
import net.minecraft.class_3820
import net.minecraft.class_3825
import net.minecraft.class_3827
import net.minecraft.class_5819
import net.minecraft.class_6862
import org.jetbrains.annotations.CheckReturnValue

@CheckReturnValue
fun class_2248.asRule() = class_3819(this)
@CheckReturnValue
fun class_2680.asRule() = class_3820(this)
@CheckReturnValue
fun class_6862<class_2248>.asRule() = class_3798(this)
@CheckReturnValue
fun Array<class_2248>.asRule() = object: class_3825() {
    val list = this@asRule
    override fun method_16768(state: class_2680, random: class_5819): Boolean {
        return this.list.contains(state.method_26204())
    }

    override fun method_16766(): class_3827<*> {
        throw NotImplementedError()
    }
}

@CheckReturnValue
fun <T> Sequence<T>.countIsAtLeast(minI: Int, predicate: (T) -> Boolean): Boolean {
    var count = 0
    var loops = 0
    val len = Dirs.SizedSequence.sizeOf(this)
    for (e in this) {
        if (predicate(e)) count++
        loops++
        if (count >= minI) return true
        // the remaining elements can no longer reach minI
        if (len != null && minI - count > len - loops) return false
    }
    return false
}

@CheckReturnValue
fun <T> Sequence<T>.countIsAtMost(maxI: Int, predicate: (T) -> Boolean): Boolean {
    var count = 0
    var loops = 0
    val len = Dirs.SizedSequence.sizeOf(this)
    for (e in this) {
        if (predicate(e)) count++
        loops++
        if (count >= maxI) return false
        // the remaining elements can no longer reach maxI
        if (len != null && maxI - count > len - loops) return true
    }
    return true
}

@CheckReturnValue
fun Dirs.SizedSequence<Dirs.VecPos>.discardDir(): Dirs.SizedSequence<class_2338> = this.map { it.pos }
@CheckReturnValue
@JvmName("discardDirStateVec")
fun Dirs.SizedSequence<Dirs.StateVecPos>.discardDir(): Dirs.SizedSequence<Dirs.StatePos> = this.map { Dirs.StatePos(it.pos, it.state) }

@CheckReturnValue
fun Sequence<Dirs.VecPos>.pos() = this.map { it.pos }
@CheckReturnValue
@JvmName("posStateVecPos")
fun Sequence<Dirs.StateVecPos>.pos() = this.map { it.pos }
@CheckReturnValue
fun Sequence<Dirs.StateVecPos>.states() = this.map { it.state }

@CheckReturnValue
fun Dirs.SizedSequence<Dirs.VecPos>.pos() = this.map { it.pos }
@CheckReturnValue
@JvmName("posStateVecPos")
fun Dirs.SizedSequence<Dirs.StateVecPos>.pos() = this.map { it.pos }
@CheckReturnValue
fun Dirs.SizedSequence<Dirs.StateVecPos>.states() = this.map { it.state }
