/*
 * Reports whether Quark's large stone cluster feature is on by reading
 * BigStoneClusterConfig.isEnabled by reflection through a CallTry and turning the result into a
 * Boolean.
 */
package net.elnomex.desert.compatibility.quark

import kotlin.jvm.optionals.getOrNull
import net.elnomex.desert.compatibility.CompatibilityUtils

@Deprecated("maybe ?")
object QuarkCompat {
    private val yes = Any()
    private val no = Any()

    // Quark is accessed reflectively so that it stays an optional dependency
    @Suppress("kotlin:S1121")
    private val _isLargeRockClustersEnabled = object: CompatibilityUtils.CallTry<Any, Any>() {
        override val checkClass = "org.violetmoon.quark.content.world.config.BigStoneClusterConfig"
        override fun call(param: Any): Any {
            val claz = Class.forName(checkClass)
            val isEnabled: Boolean = claz.getMethod("isEnabled").invoke(null) as Boolean
            return if (isEnabled) yes else no
        }
    }
    /**
     * The result is true only when tryCall's Optional holds the yes sentinel itself; no or an
     * empty Optional gives false.
     */
    fun isLargeRockClustersEnabled(): Boolean = _isLargeRockClustersEnabled.tryCall(yes).getOrNull() == yes
}
