/*
 * Base for game tests whose subclass declares exactly one method with a test_ prefix taking a
 * single argument. That method is found by reflection, cached, and invoked with the test context.
 */
package net.elnomex.desert.tests

import java.lang.reflect.Method

import net.minecraft.class_4516

abstract class GameTestWrapper {
    private var cachedMethod: Method? = null

    /**
     * Scans only the subclass's own declared methods, not inherited ones. A second test_ match, a
     * wrong parameter count or no match at all throws IllegalArgumentException from require.
     */
    val method: Method get() {
        if (cachedMethod == null) {
            val methods = this::class.java.declaredMethods
            for (f in methods) {
                if (f.name.startsWith("test_")) {
                    require(cachedMethod == null) { "2 or more methods starting with 'test_' found !" }
                    require(f.parameterCount == 1) {"Invalid parameter count for method"}
                    cachedMethod = f
                }
            }
        }

        if (cachedMethod == null) require(false) { "No methods starting with 'test_' found" }

        return cachedMethod!!
    }

    fun test(ctx: class_4516) { this.method.invoke(this, ctx) }

    abstract fun setup(ctx: class_4516, method: Method)
    /**
     * setup always runs first. The given method is then invoked on this instance whatever its
     * name.
     */
    fun run(ctx: class_4516, method: Method) {
        setup(ctx, method)
        method.invoke(this, ctx)
    }
}
