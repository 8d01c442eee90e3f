package net.elnomex.desert.status_effect

import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.TestGame
import net.elnomex.desert.entity.ScorpionEntity
import net.elnomex.desert.libs.libnz.ext.entryCompat
import net.minecraft.class_1293
import net.minecraft.class_1299
import net.minecraft.class_2378
import net.minecraft.class_243
import net.minecraft.class_3218
import net.minecraft.class_7923
import net.minecraft.class_7924
import net.minecraft.class_8110
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GlassShardsStatusEffectTest {
    private val effect get() = Desert.ModEffects.GLASS_SHARDS

    // The damage type desert:glass_shards is data (a datapack JSON in the real game)
    private fun world(): class_3218 {
        TestGame.start()
        val world = TestGame.world()
        val types = world.method_30349().method_30530(class_7924.field_42534)
        if (types.method_55841(Desert.id("glass_shards")).isEmpty)
            class_2378.method_10230(types, Desert.id("glass_shards"), class_8110("desert.glass_shards", 0.1f))
        return world
    }

    private fun bleeding(world: class_3218): ScorpionEntity = Desert.Entities.SCORPION.method_5883(world)!!.also {
        world.method_8649(it)
        it.method_6092(class_1293(effect.entryCompat, 600))
    }

    @Test
    fun bleedsOnePointStandingAndTwoMoving() {
        val world = world()
        class_7923.field_41177.method_40257(emptyMap())
        val still = bleeding(world)
        val moving = bleeding(world).also { it.method_18799(class_243(0.2, 0.0, 0.0)) }

        effect.method_5572(still, 0)
        effect.method_5572(moving, 0)

        assertEquals(still.method_6063() - 1f, still.method_6032())
        assertEquals(moving.method_6063() - 2f, moving.method_6032())
    }

    @Test
    fun immuneMobsLoseTheEffectUnharmed() {
        val world = world()
        class_7923.field_41177.method_40257(mapOf(ModTags.Entities.GLASS_SHARDS_IMMUNE to listOf(class_7923.field_41177.method_47983(Desert.Entities.SCORPION as class_1299<*>))))
        val mob = bleeding(world)

        effect.method_5572(mob, 0)

        assertFalse(mob.method_6059(effect.entryCompat))
        assertEquals(mob.method_6063(), mob.method_6032())
        class_7923.field_41177.method_40257(emptyMap())
    }

    @Test
    fun ticksEverySecondFasterWhenStronger() {
        TestGame.start()
        assertTrue(effect.method_5552(40, 0))
        assertFalse(effect.method_5552(30, 0))
        assertTrue(effect.method_5552(30, 1))
    }
}
