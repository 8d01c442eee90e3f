package net.elnomex.desert.libs.libnz.utils

import java.util.concurrent.ConcurrentHashMap

// A function that computes each input once and then answers from its cache
open class CachedFn<I : Any, O : Any>(private val fn: (I) -> O) {
    private val cache = ConcurrentHashMap<I, O>()

    fun apply(input: I): O = cache.getOrPut(input) { fn(input) }
}
