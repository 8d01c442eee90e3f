package net.elnomex.desert.mixin

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.minecraft.class_7923
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo

class EntityCullingConfigMixinTest {
    // Entity Culling's Config constructor ends with the mixin's callback
    @Test
    fun sandstormIsNeverCulled() {
        TestGame.start()
        val config = EntityCullingConfigMixin()
        config.entityWhitelist = mutableSetOf()
        config.tickCullingWhitelist = mutableSetOf()
        config.constructor(CallbackInfo("<init>", false))
        val sandstorm = class_7923.field_41177.method_10221(Desert.Entities.SANDSTORM).toString()
        assertTrue(sandstorm in config.entityWhitelist)
        assertTrue(sandstorm in config.tickCullingWhitelist)
    }
}
