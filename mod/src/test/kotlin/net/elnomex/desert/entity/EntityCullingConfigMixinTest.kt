/*
 * Builds Entity Culling's Config and checks that the sandstorm's registry id, as a string, is in
 * both its entity whitelist and its tick-culling whitelist.
 */
package net.elnomex.desert.entity

import dev.tr7zw.entityculling.versionless.Config
import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.minecraft.class_7923
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class EntityCullingConfigMixinTest {
    // on the client, Entity Culling's Config constructor ends with the mixin's callback
    @Test
    fun sandstormIsNeverCulled() {
        TestGame.start()
        val config = Config()
        val sandstorm = class_7923.field_41177.method_10221(Desert.Entities.SANDSTORM).toString()
        assertTrue(sandstorm in config.entityWhitelist)
        assertTrue(sandstorm in config.tickCullingWhitelist)
    }
}
