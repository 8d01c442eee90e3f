/*
 * Tests what four consumables do when finished through method_7861 on a player from ItemScene.
 * ENCHANTED_WELWITSCHIA_CONE removes one of three effects, removes a different one when the first
 * is in ModTags.SHOULD_NOT_CURE, and puts the item on cooldown. BARREL_CACTUS_FRUIT removes
 * field_5903 on some uses but not all. BARREL_CACTUS_FRUIT_JAM and GUERTOUFA_INFUSION remove their
 * effects and shrink the stack by one. They leave a field_8469 item in the inventory while the
 * stack lasts, and return one in its place once the stack is used up.
 */
package net.elnomex.desert.item

import net.elnomex.desert.ModTags
import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModItems
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_7923
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

// Foods and drinks: their effect happens when the player finishes using them
class ConsumablesTest {
    private fun bottles(player: net.minecraft.class_3222) =
        player.method_31548().method_29280({ it.method_31574(class_1802.field_8469) }, 0, null)

    @Test
    fun enchantedWelwitschiaConeRemovesTheStrongestHarmfulEffect() {
        val world = ItemScene.world()
        val player = ItemScene.player(world)
        // The three effects differ in duration and amplifier: field_5899 900 and 0, field_5911 100
        // and 1, field_5898 900 and 3. Only field_5911 is expected gone after the cone.
        player.method_6092(class_1293(class_1294.field_5899, 900))
        player.method_6092(class_1293(class_1294.field_5911, 100, 1))
        player.method_6092(class_1293(class_1294.field_5898, 900, 3))

        ModItems.ENCHANTED_WELWITSCHIA_CONE.method_7861(class_1799(ModItems.ENCHANTED_WELWITSCHIA_CONE), world, player)

        assertFalse(player.method_6059(class_1294.field_5911))
        assertTrue(player.method_6059(class_1294.field_5899))
        assertTrue(player.method_6059(class_1294.field_5898))
        assertTrue(player.method_7357().method_7904(ModItems.ENCHANTED_WELWITSCHIA_CONE))
    }

    @Test
    fun enchantedWelwitschiaConeSparesEffectsThatShouldNotBeCured() {
        val world = ItemScene.world()
        val player = ItemScene.player(world)
        player.method_6092(class_1293(class_1294.field_5899, 900))
        player.method_6092(class_1293(class_1294.field_5911, 100, 1))

        // the mod ships no #c:should_not_cure: a modpack's tag
        TestGame.withTag(class_7923.field_41174, ModTags.SHOULD_NOT_CURE, class_1294.field_5911.comp_349()) {
            // The cone is used inside the withTag block, where the test adds field_5911 to the
            // tag.
            ModItems.ENCHANTED_WELWITSCHIA_CONE.method_7861(class_1799(ModItems.ENCHANTED_WELWITSCHIA_CONE), world, player)
        }

        assertTrue(player.method_6059(class_1294.field_5911))
        assertFalse(player.method_6059(class_1294.field_5899))
    }

    @Test
    fun barrelCactusFruitSometimesCuresHunger() {
        val world = ItemScene.world()
        val player = ItemScene.player(world)
        var cured = 0
        // field_5903 is reapplied before each of 200 uses, so every use starts from the same
        // state.
        repeat(200) {
            player.method_6092(class_1293(class_1294.field_5903, 600))
            ModItems.BARREL_CACTUS_FRUIT.method_7861(class_1799(ModItems.BARREL_CACTUS_FRUIT), world, player)
            if (!player.method_6059(class_1294.field_5903)) cured++
        }
        // Any count except 0 and 200 passes, so the test fails only if the fruit never cures or
        // always cures.
        assertTrue(cured in 1..199, "cured $cured times out of 200")
    }

    @Test
    fun barrelCactusFruitJamCuresHungerAndGivesTheBottleBack() {
        val world = ItemScene.world()
        val player = ItemScene.player(world)
        val jam = class_1799(ModItems.BARREL_CACTUS_FRUIT_JAM, 2)
        player.method_6092(class_1293(class_1294.field_5903, 600))

        // Jam stack of 2: after one use, 1 remains and one field_8469 goes to the inventory rather
        // than being returned.
        val left = ModItems.BARREL_CACTUS_FRUIT_JAM.method_7861(jam, world, player)!!
        assertFalse(player.method_6059(class_1294.field_5903))
        assertEquals(1, left.method_7947())
        assertEquals(1, bottles(player))

        // Using the last jam returns a field_8469 stack in its place.
        val last = ModItems.BARREL_CACTUS_FRUIT_JAM.method_7861(left, world, player)!!
        assertTrue(last.method_31574(class_1802.field_8469))
    }

    @Test
    fun guertoufaInfusionRemovesItsEffectsOnly() {
        val world = ItemScene.world()
        val player = ItemScene.player(world)
        player.method_6092(class_1293(class_1294.field_5903, 600))
        player.method_6092(class_1293(class_1294.field_5916, 600))
        // field_5899 is set up so the test can check that the infusion leaves effects other than
        // its own.
        player.method_6092(class_1293(class_1294.field_5899, 600))

        val left = ModItems.GUERTOUFA_INFUSION.method_7861(class_1799(ModItems.GUERTOUFA_INFUSION, 2), world, player)!!

        assertFalse(player.method_6059(class_1294.field_5903))
        assertFalse(player.method_6059(class_1294.field_5916))
        assertTrue(player.method_6059(class_1294.field_5899))
        assertEquals(1, left.method_7947())
        assertEquals(1, bottles(player))
    }
}
