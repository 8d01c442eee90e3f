/*
 * Checks that GameTestWrapper picks a subclass's single test method, exposes it as method and,
 * through run, calls it with the given context, and that reading method on a subclass with two
 * test methods throws IllegalArgumentException.
 */
package net.elnomex.desert.tests

import java.lang.reflect.Method
import net.minecraft.class_4516
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test

class GameTestWrapperTest {
    class OneTest : GameTestWrapper() {
        var ran: class_4516? = null
        override fun setup(ctx: class_4516, method: Method) {}
        fun test_sand(ctx: class_4516) { ran = ctx }
    }

    class TwoTests : GameTestWrapper() {
        override fun setup(ctx: class_4516, method: Method) {}
        fun test_a(ctx: class_4516) {}
        fun test_b(ctx: class_4516) {}
    }

    @Test
    fun runsTheSingleTestMethod() {
        val wrapper = OneTest()
        val ctx = class_4516()
        wrapper.run(ctx, wrapper.method)
        assertEquals("test_sand", wrapper.method.name)
        assertEquals(ctx, wrapper.ran)
    }

    @Test
    fun refusesTwoTestMethods() {
        assertThrows(IllegalArgumentException::class.java) { TwoTests().method }
    }
}
