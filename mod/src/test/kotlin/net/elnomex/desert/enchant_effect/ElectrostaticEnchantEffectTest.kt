/*
 * Applies the electrostatic enchantment effect directly, with a wearer at the origin and attackers
 * placed along z. It checks how long the weakness it inflicts lasts and whom it skips. The effect
 * type is fetched from the registry and must be the same object as
 * ElectrostaticEnchantEffect.CODEC. The effect is then applied with a context built for an item in
 * the feet slot and a break callback that does nothing.
 */
package net.elnomex.desert.enchant_effect

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.minecraft.class_1294
import net.minecraft.class_1299
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2709
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_7923
import net.minecraft.class_9699
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

// The enchantment JSON (absent) runs this effect on the wearer's "post attack" with the attacker as the affected entity
class ElectrostaticEnchantEffectTest {
    /**
     * The wearer is a player teleported to x 0.5, y 1, z 0.5. Attackers stand at the same x and
     * height, so each one's distance is its z minus 0.5.
     */
    private fun wearer(world: class_3218) = class_3222().also {
        it.method_48105(world, 0.5, 1.0, 0.5, emptySet<class_2709>(), 0f, 0f)
    }

    private fun <T : class_1309> attacker(world: class_3218, type: class_1299<T>, z: Double) = type.method_5883(world)!!.also {
        it.method_5814(0.5, 1.0, z)
        world.method_8649(it)
    }

    // 95% of the hits are felt: a bounded number of hits makes it certain
    private fun hit(world: class_3218, level: Int, wearer: class_1309, attacker: class_1309) {
        val effect = class_7923.field_51834.method_10223(Desert.id("electrostatic"))!!
        assertSame(ElectrostaticEnchantEffect.CODEC, effect)
        // Hitting stops once weakness is present, so it is applied only once and later tries
        // cannot lengthen it. At 95% per hit, 40 misses in a row have a chance of 0.05^40.
        repeat(40) {
            if (!attacker.method_6059(class_1294.field_5911))
                ElectrostaticEnchantEffect().method_60220(world, level, class_9699(class_1799(class_1802.field_8370), class_1304.field_6166, wearer) {}, attacker, attacker.method_19538())
        }
    }

    @Test
    fun aCloseAttackerIsWeakenedLongerPerLevel() {
        TestGame.start()
        val world = TestGame.world()
        val wearer = wearer(world)
        // This attacker is 3 blocks from the wearer, and the next one is 4.
        val one = attacker(world, Desert.Entities.SCORPION, 3.5)
        val three = attacker(world, Desert.Entities.SCORPION, 4.5)

        hit(world, 1, wearer, one)
        hit(world, 3, wearer, three)

        // Durations are in ticks at 20 per second. Level 1 gives 25 s (500 ticks) and level 3
        // gives 65 s (1300 ticks), 40 s more over two levels.
        assertEquals(20 * 25, one.method_6112(class_1294.field_5911)!!.method_5584())
        assertEquals(20 * 65, three.method_6112(class_1294.field_5911)!!.method_5584())
    }

    @Test
    fun farOrCreativeAttackersAreSpared() {
        TestGame.start()
        val world = TestGame.world()
        val wearer = wearer(world)
        // At 6 blocks this attacker is spared, while the scorpions at 3 and 4 blocks were hit.
        val far = attacker(world, Desert.Entities.SCORPION, 6.5)
        // This second player is 2 blocks away, within the distance that hit the scorpions, and is
        // in creative mode.
        val creative = wearer(world).also { it.method_5814(0.5, 1.0, 2.5); it.method_31549().field_7477 = true }

        hit(world, 1, wearer, far)
        hit(world, 1, wearer, creative)

        assertFalse(far.method_6059(class_1294.field_5911))
        assertFalse(creative.method_6059(class_1294.field_5911))
    }
}
