/*
 * Tests SALT_BLOCK's effects on blocks around it and on entities. Blocks set beside it change at
 * once, with no ticks run: field_10566 becomes field_10253 and field_10295 becomes field_10382. A
 * mob in desert:salt_kill is hurt when it moves onto the block, and method_9591 removes slime-ball
 * item entities but leaves others. The last test calls DesertSand.tryPlaceSaltIfValid directly and
 * checks that the block at pos takes the sand's colour in place.
 */
package net.elnomex.desert.block

import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_1313
import net.minecraft.class_1542
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_7923
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SaltBlockTest {
    @Test
    fun saltsDirtAndMeltsIceBesideIt() {
        TestGame.start()
        val world = TestGame.world()
        val pos = class_2338(0, 64, 0)
        world.method_8501(pos, ModBlocks.SALT_BLOCK.defaultState)
        world.method_8501(pos.method_10078(), class_2246.field_10566.method_9564())
        // roofed, so the melted ice is not dried away by day
        world.method_8501(pos.method_10067().method_10086(2), class_2246.field_10340.method_9564())
        // The roof is placed before the ice because the change happens as soon as the ice is set,
        // so the roof must already be there.
        world.method_8501(pos.method_10067(), class_2246.field_10295.method_9564())
        assertSame(class_2246.field_10253, world.method_8320(pos.method_10078()).method_26204())
        assertSame(class_2246.field_10382, world.method_8320(pos.method_10067()).method_26204())
    }

    @Test
    fun hurtsASaltKillMobThatWalksOntoIt() {
        TestGame.start()
        val world = TestGame.world()
        world.method_8501(class_2338(0, 64, 0), ModBlocks.SALT_BLOCK.defaultState)
        // The scorpion starts one block away on x, beside the salt, and the move below carries it
        // onto the block.
        val mob = Desert.Entities.SCORPION.method_5883(world)!!.also { it.method_5814(-0.5, 65.0, 0.5); world.method_8649(it) }
        // desert:salt_kill ships with slimes only: a modpack's content
        TestGame.withTag(class_7923.field_41177, ModTags.Entities.SALT_KILL, Desert.Entities.SCORPION) {
            // The move runs inside withTag, so SCORPION belongs to desert:salt_kill only while the
            // move happens.
            mob.method_5784(class_1313.field_6308, class_243(1.0, -0.1, 0.0))
        }
        // Falling below full health is the only damage check, so any amount of damage passes.
        assertTrue(mob.method_6032() < mob.method_6063())
    }

    @Test
    fun dissolvesSlimeBallsDroppedOnIt() {
        TestGame.start()
        val world = TestGame.world()
        val pos = class_2338(0, 64, 0)
        world.method_8501(pos, ModBlocks.SALT_BLOCK.defaultState)
        // Both item entities start at the same spot, so the two results differ only by the item
        // they hold.
        val slime = class_1542(world, 0.5, 65.0, 0.5, class_1799(class_1802.field_8777))
        val stone = class_1542(world, 0.5, 65.0, 0.5, class_1799(class_1802.field_37538))
        world.method_8649(slime)
        world.method_8649(stone)
        // method_9591 is called directly, once per entity, and no world tick runs.
        ModBlocks.SALT_BLOCK.block.method_9591(world, pos, world.method_8320(pos), slime)
        ModBlocks.SALT_BLOCK.block.method_9591(world, pos, world.method_8320(pos), stone)
        assertTrue(slime.method_31481())
        assertFalse(stone.method_31481())
    }

    @Test
    fun sandUnderDesertSandTakesItsColourInPlace() {
        TestGame.start()
        val world = TestGame.world()
        val pos = class_2338(0, 64, 0)
        // field_10340 under pos is checked again at the end, to show that only the block at pos
        // changes.
        world.method_8501(pos.method_10074(), class_2246.field_10340.method_9564())
        world.method_8501(pos, class_2246.field_10534.method_9564())
        val sand = DesertSand.withColor(ModBlocks.DESERT_SAND.defaultState, DesertSand.Color.WHITE)
        DesertSand.tryPlaceSaltIfValid(sand, world, pos, world.field_9229)
        // With DesertSand.Color.WHITE the field_10534 at pos becomes field_10102 at the same
        // place, and the block below it stays as it was.
        assertSame(class_2246.field_10102, world.method_8320(pos).method_26204())
        assertSame(class_2246.field_10340, world.method_8320(pos.method_10074()).method_26204())
    }
}
