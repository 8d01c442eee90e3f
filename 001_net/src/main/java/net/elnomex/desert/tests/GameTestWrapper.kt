/*
 * Finds by reflection the one method declared on the runtime subclass whose name starts with
 * "test_", requires it to take one parameter, caches it and invokes it with the game test helper;
 * test calls it directly, while run first passes the given method to setup.
 */
package net.elnomex.desert.tests

import java.lang.reflect.Method

import net.minecraft.gametest.framework.GameTestHelper

abstract class GameTestWrapper {
    private var cachedMethod: Method? = null

    fun getMethod(): Method {
        // When no match exists the cache stays null, so each call rescans and throws again.
        if (cachedMethod == null) {
            for (f in this.javaClass.declaredMethods) {
                if (f.name.startsWith("test_")) {
                    if (cachedMethod != null) throw IllegalArgumentException("2 or more methods starting with 'test_' found !")
                    if (f.parameterCount != 1) throw IllegalArgumentException("Invalid parameter count for method")
                    cachedMethod = f
                }
            }
        }
        return cachedMethod ?: throw IllegalArgumentException("No methods starting with 'test_' found")
    }

    fun test(ctx: GameTestHelper) {
        getMethod().invoke(this, ctx)
    }

    fun run(ctx: GameTestHelper, method: Method) {
        setup(ctx, method)
        method.invoke(this, ctx)
    }

    abstract fun setup(ctx: GameTestHelper, method: Method)
}
