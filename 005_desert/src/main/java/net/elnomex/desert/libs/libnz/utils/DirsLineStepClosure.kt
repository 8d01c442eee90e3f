package net.elnomex.desert.libs.libnz.utils

import net.minecraft.class_243

// Yields count + 1 points, starting at `from` and advancing by `step` after each one.
internal fun DirsLineStepClosure(from: class_243, count: Int, step: class_243): suspend SequenceScope<class_243>.() -> Unit = {
    var prev = from
    for (i in 0..count) {
        yield(prev)
        prev = prev.method_1019(step)
    }
}
