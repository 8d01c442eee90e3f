/*
 * Runs /desertification subcommands through TestGame.commands() with a command source at (0.5, 64,
 * 0.5) and reads the replies the Chat receiver collects. Each test builds blocks or entities in
 * the shared world, calls run with the text after the command name, then checks the integer the
 * command returns and the last chat line. Most subcommands return 1 on success and 0 on failure;
 * reactivate-sand returns the number of blocks changed and get-size the size found. run always
 * uses permission level 2, so the permission test builds its own level-0 source.
 */
package net.elnomex.desert.registry

import com.mojang.brigadier.exceptions.CommandSyntaxException
import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.entity.Gust
import net.minecraft.class_1542
import net.minecraft.class_1799
import net.minecraft.class_2165
import net.minecraft.class_2168
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2482
import net.minecraft.class_2771
import net.minecraft.class_3218
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

// /desertification typed by an operator standing at (0, 64, 0)
class ModCommandsTest {
    /**
     * Records each message's plain string in order, so chat.lines.last() is the latest reply.
     */
    private class Chat : class_2165 {
        val lines = mutableListOf<String>()
        override fun method_43496(p0: class_2561) { lines += p0.getString() }
    }

    private val world = TestGame.world()
    private val chat = Chat()

    /**
     * A source named tester at the operator's position with the given permission level and the
     * shared chat as receiver.
     */
    private fun source(level: Int = 2) =
        class_2168(chat, class_243(0.5, 64.0, 0.5), null, world, level, "tester", class_2561.method_43470("tester"), null, null)

    private fun run(command: String) = TestGame.commands().execute("desertification $command", source())

    private val sand = ModBlocks.DESERT_SAND.defaultState

    /**
     * Water resting on field_10340, the arrangement the dry subcommands accept.
     */
    private fun waterOnStone(pos: class_2338) {
        world.method_8501(pos.method_10074(), class_2246.field_10340.method_9564())
        world.method_8501(pos, class_2246.field_10382.method_9564())
    }

    @Test
    fun refusedBelowPermissionLevelTwo() {
        world.method_8501(class_2338(0, 63, 0), sand.method_11657(DesertSand.ACTIVE, false))
        // At level 0 the command is refused with CommandSyntaxException, so the sand stays
        // inactive.
        assertThrows(CommandSyntaxException::class.java) {
            TestGame.commands().execute("desertification dbg reactivate-sand 2", source(level = 0))
        }
        assertFalse(world.method_8320(class_2338(0, 63, 0)).method_11654(DesertSand.ACTIVE))
        // The same command at level 2 returns 1, the number of blocks reactivated.
        assertEquals(1, run("dbg reactivate-sand 2"))
    }

    @Test
    fun canDryTellsWhetherTheBlockIsDryable() {
        waterOnStone(class_2338(3, 64, 0))
        world.method_8501(class_2338(6, 64, 0), sand)
        // Water over stone returns 1 and a reply matched by its opening words.
        assertEquals(1, run("dry can-dry 3 64 0"))
        assertTrue(chat.lines.last().startsWith("This block is considered dryable"))
        // Desert sand given a desert_sand_red state returns 0.
        assertEquals(0, run("dry can-dry 6 64 0 desert:desert_sand_red"))
        assertTrue(chat.lines.last().startsWith("This block NOT is considered dryable"))
    }

    @Test
    fun dryTurnsTheBlockIntoTheGivenDesertSand() {
        waterOnStone(class_2338(3, 64, 0))
        // Arguments are x y z, tries and the sand state; one try is enough for water on stone.
        assertEquals(1, run("dry dry 3 64 0 1 desert:desert_sand_red"))
        assertEquals("Block dried", chat.lines.last())
        assertSame(ModBlocks.DESERT_SAND_RED.block, world.method_8320(class_2338(3, 64, 0)).method_26204())

        // a sand_state that is no desert sand falls back to the plain desert sand
        waterOnStone(class_2338(-3, 64, 0))
        // minecraft:stone as the state gives plain DESERT_SAND.
        assertEquals(1, run("dry dry -3 64 0 1 minecraft:stone"))
        assertSame(ModBlocks.DESERT_SAND.block, world.method_8320(class_2338(-3, 64, 0)).method_26204())
    }

    @Test
    fun dryReportsFailureAndZeroTriesMeans99() {
        world.method_8501(class_2338(3, 64, 0), class_2246.field_10102.method_9564())
        // 0 tries becomes 99; field_10102 passes the dryable check but fails all 99 attempts, so
        // the reply counts them.
        assertEquals(0, run("dry dry 3 64 0 0"))
        assertEquals("Unable to dry block after 99 attempt(s)", chat.lines.last())
        world.method_8501(class_2338(6, 64, 0), class_2246.field_10340.method_9564())
        // Stone is turned away as not dryable before any attempt and stays as it was.
        assertEquals(0, run("dry dry 6 64 0 5"))
        assertTrue(chat.lines.last().startsWith("The block is not considered dryable"))
        assertSame(class_2246.field_10340, world.method_8320(class_2338(6, 64, 0)).method_26204())
    }

    @Test
    fun getFillShowsTheDuneFillBlock() {
        // A 7 × 7 × 3 block of sand from (8, 62, 8) to (14, 64, 14), with one gap at (11, 64, 11).
        for (x in 8..14) for (z in 8..14) for (y in 62..64) world.method_8501(class_2338(x, y, z), sand)
        world.method_8501(class_2338(11, 64, 11), class_2246.field_10124.method_9564())
        assertEquals(1, run("dbg get-fill 11 64 11"))
        assertTrue(chat.lines.last().contains("desert:desert_sand") && chat.lines.last().contains("type=fill"), chat.lines.last())

        // With only stone under (0, 64, 0) there is nothing to fill and the command returns 0.
        world.method_8501(class_2338(0, 63, 0), class_2246.field_10340.method_9564())
        assertEquals(0, run("dbg get-fill 0 64 0"))
        assertEquals("Cannot fill", chat.lines.last())
    }

    @Test
    fun blameGroundItemsCountsItemEntitiesByType() {
        // Three entities holding 4, 2 and 1 items: count 3, combined size 7, largest stack 4.
        for (stack in listOf(class_1799(ModItems.CRYSTALLIZED_TEAR, 4), class_1799(ModItems.CRYSTALLIZED_TEAR, 2), class_1799(ModBlocks.DESERT_SAND.item, 1)))
            world.method_8649(class_1542(world, 0.5, 64.0, 0.5, stack))
        assertEquals(1, run("dbg blame-ground-items"))
        // The reply separates its lines with a space and a newline.
        val lines = chat.lines.last().split(" \n")
        assertTrue("Total item entity count : 3" in lines, lines.toString())
        assertTrue("Total combined stack sizes : 7" in lines, lines.toString())
        assertTrue(lines.any { it.startsWith("Medium stack size") && it.endsWith("(max stack size : 4)") }, lines.toString())
        // The Top 10 list ranks item types by entity count: the tear with two entities, then sand
        // with one.
        val top = lines.dropWhile { !it.startsWith("Top 10") }.drop(1).filter { it.startsWith("  - ") }
        assertEquals(listOf("  - ${ModItems.CRYSTALLIZED_TEAR} : 2", "  - ${ModBlocks.DESERT_SAND.item} : 1"), top)
    }

    @Test
    fun blameGroundItemsCountsTheDropsOfBrokenBlocks() {
        // the log of a jujubier the desert grew, a slab and a double slab, broken with drops: their generated loot tables
        val blocks = listOf(ModBlocks.JUJUBIER_LOG.block.method_9564(), ModBlocks.ORANGE_SANDSTONE_SLAB.block.method_9564(),
            ModBlocks.ORANGE_SANDSTONE_SLAB.block.method_9564().method_11657(class_2482.field_11501, class_2771.field_12682))
        // Each block is broken with drops: log 1, single slab 1, double slab 2, so the combined
        // size is 4 and the slab item lies in two entities.
        for ((i, state) in blocks.withIndex()) {
            world.method_8501(class_2338(2 * i, 64, 3), state)
            world.method_22352(class_2338(2 * i, 64, 3), true)
        }
        assertEquals(1, run("dbg blame-ground-items"))
        val lines = chat.lines.last().split(" \n")
        assertTrue("Total combined stack sizes : 4" in lines, lines.toString())
        assertTrue("  - ${ModBlocks.JUJUBIER_LOG.item} : 1" in lines && "  - ${ModBlocks.ORANGE_SANDSTONE_SLAB.item} : 2" in lines, lines.toString())
    }

    @Test
    fun reactivateSandOnlyWithinTheRadius() {
        // (2, 63, -2) is 3 blocks from (0, 64, 0) in straight-line distance yet counts, while (3,
        // 63, 0) does not, so radius 2 reaches 2 along each axis rather than forming a sphere.
        val inside = listOf(class_2338(2, 63, -2), class_2338(0, 66, 1))
        val outside = class_2338(3, 63, 0)
        (inside + outside).forEach { world.method_8501(it, sand.method_11657(DesertSand.ACTIVE, false)) }
        // Sand already active is not counted, so the result is 2, not 3.
        world.method_8501(class_2338(1, 63, 0), sand.method_11657(DesertSand.ACTIVE, true))

        assertEquals(2, run("dbg reactivate-sand 2"))
        assertEquals("Reactivated 2 block.s", chat.lines.last())
        inside.forEach { assertTrue(world.method_8320(it).method_11654(DesertSand.ACTIVE)) }
        assertFalse(world.method_8320(outside).method_11654(DesertSand.ACTIVE))
    }

    @Test
    fun setColorRecoloursDesertSandInTheRadiusAndRejectsUnknownColours() {
        val inside = class_2338(1, 63, 1)
        // outside is 4 blocks off on z, beyond radius 2.
        val outside = class_2338(0, 63, 4)
        world.method_8501(inside, sand.method_11657(DesertSand.ACTIVE, false))
        world.method_8501(outside, sand)

        // An unknown colour returns 0 and changes nothing.
        assertEquals(0, run("dbg set-color 2 blue"))
        assertTrue(chat.lines.last().startsWith("Invalid color : blue"))
        assertSame(ModBlocks.DESERT_SAND.block, world.method_8320(inside).method_26204())

        // RED in upper case is accepted; the block becomes DESERT_SAND_RED and keeps ACTIVE false.
        assertEquals(1, run("dbg set-color 2 RED"))
        val recoloured = world.method_8320(inside)
        assertSame(ModBlocks.DESERT_SAND_RED.block, recoloured.method_26204())
        assertFalse(recoloured.method_11654(DesertSand.ACTIVE))
        assertSame(ModBlocks.DESERT_SAND.block, world.method_8320(outside).method_26204())
    }

    @Test
    fun statusCountsTheLoadedGusts() {
        // Three gusts at (0.5, 70, 0.5): one overcharged and one removed with method_31472,
        // leaving 2 counted with 1 overcharged.
        val gusts = List(3) { Desert.Entities.GUST.method_5883(world)!! }
        gusts.forEach { it.method_5814(0.5, 70.0, 0.5); world.method_8649(it) }
        gusts[1].overcharged = true
        gusts[2].method_31472()

        assertEquals(1, run("status"))
        val lines = chat.lines.last().split(" \n")
        assertTrue("Player tracker : None" in lines, lines.toString())
        // The line keeps its § formatting codes.
        assertTrue("§7Wind gust count : 2 (1 overcharged)§r" in lines, lines.toString())
    }

    @Test
    fun getSizeGivesTheLargestOddRadiusWithDesertAround() {
        // With no desert sand around, the command returns 0.
        assertEquals(0, run("get-size"))
        assertEquals("No desert found", chat.lines.last())

        // Sand reaches 12 blocks each way from the source at y 63, yet the size is 11, the largest
        // odd value within that reach; the reply also gives the cap of 39.
        for (x in -12..12) for (z in -12..12) world.method_8501(class_2338(x, 63, z), sand)
        assertEquals(11, run("get-size"))
        assertEquals("Desert size (max dist, max 39) : 11", chat.lines.last())
    }
}
