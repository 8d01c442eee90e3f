package net.elnomex.desert.utils

import net.minecraft.world.phys.Vec3

/**
 * Steps along a line from [from], [count] times, using [step] as offset.
 */
internal class DirsLineStepClosure(
    private val from: Vec3,
    private val count: Int,
    private val step: Vec3,
) : suspend SequenceScope<Vec3>.() -> Unit {

    // Suspending calls on a SequenceScope are only allowed where it is the receiver
    private val body: suspend SequenceScope<Vec3>.() -> Unit = {
        var prev = from
        for(i in 0..count) {
            if(i != 0) prev = prev.m_82549_(step)
            yield(prev)
        }
    }

    override suspend fun invoke(scope: SequenceScope<Vec3>) = body.invoke(scope)
}
