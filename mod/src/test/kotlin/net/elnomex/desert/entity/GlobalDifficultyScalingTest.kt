/*
 * Checks that the global max-health and damage multipliers from Config scale the glass skeleton's
 * attributes. With multipliers of 2 and 1.5 the values are 32 and 3, so the unscaled values are 16
 * and 2. The finally block resets both multipliers to 1.
 */
package net.elnomex.desert.entity

import net.elnomex.desert.TestGame
import net.elnomex.desert.config.Config
import net.minecraft.class_5131
import net.minecraft.class_5134
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class GlobalDifficultyScalingTest {
    @Test
    fun globalMultipliersScaleMobHealthAndDamage() {
        TestGame.start()
        try {
            Config.GlobalMaxHealthMultiplier = 2f
            Config.GlobalDamageMultiplier = 1.5f
            // The attribute set is built only after both multipliers are set.
            val attributes = class_5131(GlassSkeleton.createAttributes().method_26866())
            assertEquals(32.0, attributes.method_26852(class_5134.field_23716), 1e-6)
            assertEquals(3.0, attributes.method_26852(class_5134.field_23721), 1e-6)
        } finally {
            Config.GlobalMaxHealthMultiplier = 1f
            Config.GlobalDamageMultiplier = 1f
        }
    }
}
