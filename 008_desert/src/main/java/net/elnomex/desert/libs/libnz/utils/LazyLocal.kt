package net.elnomex.desert.libs.libnz.utils

// A lazy value for one thread only: no locking
fun <T> lazyLocal(init: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, init)
