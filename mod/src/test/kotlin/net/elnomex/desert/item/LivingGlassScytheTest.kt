/*
 * Checks what the living glass scythe does when used on a mob, in scenes built by ItemScene. A
 * creative player using it on one zombie gives that target glass shards for 25 seconds, gives a
 * second zombie nearby 15 seconds, leaves the cow alone and starts the scythe's cooldown. A
 * survival player holding only the scythe, used on a glass skeleton, changes nothing and starts no
 * cooldown.
 */
package net.elnomex.desert.item

import net.elnomex.desert.Desert
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.libs.libnz.ext.entryCompat
import net.minecraft.class_1268
import net.minecraft.class_1299
import net.minecraft.class_1799
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class LivingGlassScytheTest {
    /**
     * A getter, so the entry is resolved each time an assertion reads it rather than once when the
     * test instance is built.
     */
    private val shards get() = Desert.ModEffects.GLASS_SHARDS.entryCompat

    @Test
    fun usedOnAMobItSpreadsGlassShardsToTheHostilesAround() {
        val world = ItemScene.world()
        val stack = class_1799(ModItems.LIVING_GLASS_SCYTHE)
        // Creative mode lets the use go through without shards. The second test shows that a
        // survival player without them gets nothing.
        val player = ItemScene.player(world, creative = true, held = stack)
        // zombies are hostile, cows not; neither is in #desert:glass_shards_immune
        val target = ItemScene.mob(world, class_1299.field_6051, 0.5, 2.5)
        // The cow sits about 1.41 blocks from the target, closer than this zombie's 2. So distance
        // alone cannot be what keeps it clear of the shards.
        val hostile = ItemScene.mob(world, class_1299.field_6051, 2.5, 2.5)
        val passive = ItemScene.mob(world, class_1299.field_6085, 1.5, 3.5)

        // The target gets 25 × 20 = 500 ticks of shards and its hostile neighbour gets 15 × 20 =
        // 300, so spreading hands out a shorter dose than the direct hit.
        ModItems.LIVING_GLASS_SCYTHE.method_7847(stack, player, target, class_1268.field_5808)

        assertEquals(25 * 20, target.method_6112(shards)!!.method_5584())
        assertEquals(15 * 20, hostile.method_6112(shards)!!.method_5584())
        assertFalse(passive.method_6059(shards))
        assertTrue(player.method_7357().method_7904(ModItems.LIVING_GLASS_SCYTHE))
    }

    @Test
    fun withoutShardsInSurvivalNothingHappens() {
        val world = ItemScene.world()
        val stack = class_1799(ModItems.LIVING_GLASS_SCYTHE)
        val player = ItemScene.player(world, held = stack)
        val target = ItemScene.mob(world, Desert.Entities.GLASS_SKELETON, 0.5, 2.5)

        ModItems.LIVING_GLASS_SCYTHE.method_7847(stack, player, target, class_1268.field_5808)

        // A refused use costs nothing: no effect lands and no cooldown starts.
        assertFalse(target.method_6059(shards))
        assertFalse(player.method_7357().method_7904(ModItems.LIVING_GLASS_SCYTHE))
    }
}
