/*
 * Casts desert rituals on an altar built by AltarFixture and checks what their RitualEffectMarker
 * entities then do to the world. A test builds the altar and ritual through altarWith, may shape
 * the terrain, calls useSandshaper with a player holding the offering, then finds the spawned
 * markers by column and ticks them with runOut until they are removed. In the abundance, vitalize
 * and block-scan tests the terrain goes down after the cast and still shapes the result, since the
 * marker reads it while ticking. The flattening test asserts straight after useSandshaper with no
 * ticking at all. All helpers work in the fixture's world, so positions are absolute world
 * coordinates.
 */
package net.elnomex.desert.nameless_altar.rituals

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.elnomex.desert.block.NamelessAltarCore.State
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.nameless_altar.AltarFixture
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.minecraft.class_1542
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2320
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_7923
import net.minecraft.server.MinecraftServer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class MoreRitualsTest {
    /**
     * Builds an ACTIVE altar and the given ritual's structure in a new AltarFixture; world
     * defaults to TestGame.world() and is replaced only by the gold test, which needs a world with
     * its own server.
     */
    private fun altarWith(ritual: NamelessAltarRitual.BlockRitual, world: class_3218 = TestGame.world()): AltarFixture = AltarFixture(world).apply {
        buildAltar(State.ACTIVE)
        buildRitual(ritual)
    }

    // one amethyst row east of the altar: the target moves 32 blocks east
    private fun AltarFixture.offsetEast() = set(center.method_10069(5, -2, 0), class_2246.field_27159.method_9564())

    /**
     * Sets the default state of block over the box spanned by the two corners, one position at a
     * time through set.
     */
    private fun AltarFixture.fill(from: class_2338, to: class_2338, block: class_2248) {
        for (p in class_2338.method_10097(from, to)) set(p, block.method_9564())
    }

    /**
     * The predicate accepts everything, so every RitualEffectMarker in the box method_30048 builds
     * around the centre with 600 on each axis counts, whichever ritual spawned it.
     */
    private fun AltarFixture.markers(): List<RitualEffectMarker> =
        world.method_8390(RitualEffectMarker::class.java, class_238.method_30048(center.method_46558(), 600.0, 600.0, 600.0)) { true }

    /**
     * Matches on x and z only, ignoring y; single throws when that column holds no marker or more
     * than one, so a test fails at once if the ritual put its markers elsewhere.
     */
    private fun AltarFixture.markerAt(x: Int, z: Int): RitualEffectMarker =
        markers().single { it.method_24515().method_10263() == x && it.method_24515().method_10260() == z }

    // tick the marker until its ritual is done with it
    private fun runOut(marker: RitualEffectMarker) {
        // At most 300 ticks, and no tick once method_31481 is true, so a marker that outlives 300
        // ticks fails the assertion below instead of looping on.
        repeat(300) { if (!marker.method_31481()) marker.method_5773() }
        assertTrue(marker.method_31481())
    }

    @Test
    fun abundanceMarkersBoneMealThePlantsAround() {
        val f = altarWith(AbundanceRitual)
        f.useSandshaper(f.player(class_1799(class_1802.field_8071, 12)))
        // Twelve field_8071 produce nine markers; the one checked sits in the column x = 48, z =
        // 48.
        assertEquals(9, f.markers().size)
        // m is that marker's position; the meadow is laid 5 and 4 below it across an 81 by 81
        // square, 40 blocks each way.
        val m = f.markerAt(48, 48).method_24515()
        // a meadow over all the marker reaches: grass blocks with short grass on them
        f.fill(m.method_10069(-40, -5, -40), m.method_10069(40, -5, 40), class_2246.field_10219)
        f.fill(m.method_10069(-40, -4, -40), m.method_10069(40, -4, 40), ModBlocks.SHORT_GRASS)
        // The meadow is placed after the cast, so only the ticking marker can act on it.
        runOut(f.markerAt(48, 48))
        // grown counts the positions of the short-grass layer whose block is a class_2320 instance
        // once the marker is gone.
        val grown = class_2338.method_10097(m.method_10069(-40, -4, -40), m.method_10069(40, -4, 40)).count { f.world.method_8320(it).method_26204() is class_2320 }
        // sixteen areas, each bone-mealed up to eight times
        assertTrue(grown >= 16, "grown: $grown")
    }

    @Test
    fun vitalizeNeedsAWandThenMarkersPurifyTheGround() {
        val f = altarWith(VitalizeRitual)
        f.useSandshaper(f.player(class_1799(class_1802.field_8463, 6)))
        // Without a WAND_O_GRASS the cast is refused and the offering stays in the doorway.
        assertFalse(f.doorwayIsEmpty())

        // The second player carries the same six field_8463 plus the wand; afterwards the wand is
        // still there (count 1) and the six are consumed (count 0).
        val player = f.player(class_1799(class_1802.field_8463, 6), class_1799(ModItems.WAND_O_GRASS))
        f.useSandshaper(player)
        assertEquals(State.CHARGING, f.coreState())
        assertEquals(1, f.count(player, ModItems.WAND_O_GRASS))
        assertEquals(0, f.count(player, class_1802.field_8463))
        val marker = f.markerAt(40, 40)
        val m = marker.method_24515().method_10087(5)
        val ring = listOf(m.method_10089(12), m.method_10088(12), m.method_10077(12), m.method_10076(12))
        // Each ring position and m itself get field_10566 and must end as field_10219; the
        // position three along from m also gets field_10566, with DRY_GRASS on top that must end
        // as SHORT_GRASS.
        for (p in ring + m + m.method_10089(3)) f.set(p, class_2246.field_10566.method_9564())
        f.set(m.method_10089(3).method_10084(), ModBlocks.DRY_GRASS.block.method_9564())
        runOut(marker)
        assertTrue(f.world.method_8320(m.method_10089(3).method_10084()).method_27852(ModBlocks.SHORT_GRASS))
        assertTrue((ring + m).all { f.world.method_8320(it).method_27852(class_2246.field_10219) })
    }

    @Test
    fun blockScanMarksColumnsAboveValuableBlocksOnly() {
        val f = altarWith(BlockScanRitual)
        // One field_8449 is enough to cast; the marker checked sits at x = 32, z = 32.
        f.useSandshaper(f.player(class_1799(class_1802.field_8449, 1)))
        val marker = f.markerAt(32, 32)
        // the shipped tags: suspicious sand is a loot block, nether quartz ore a low-value one
        val loot = class_2338(35, 40, 35)
        val quartz = class_2338(29, 40, 29)
        f.set(loot, class_2246.field_42728.method_9564())
        f.set(quartz, class_2246.field_10213.method_9564())
        // The blocks are placed after the cast, so the scan runs while the marker ticks.
        runOut(marker)
        // five above the highest ground of the area, two lower for loot; low-value blocks only when the caster sneaks
        assertTrue(f.world.method_8320(loot.method_10086(4)).method_27852(ModBlocks.MARKER_PURPLE.block))
        // The player from f.player is not made to sneak, so the eight positions above quartz must
        // stay empty.
        assertTrue(class_2338.method_10097(quartz.method_10084(), quartz.method_10086(8)).all { f.world.method_8320(it).method_26215() })
    }

    @Test
    fun simpleDrillBoresATwoByTwoShaftAtTheTarget() {
        val f = altarWith(SimpleDrillRitual)
        f.offsetEast()
        // A solid box from (30, 50, -2) to (34, 60, 2) around the shifted target column at x = 32,
        // z = 0.
        f.fill(class_2338(30, 50, -2), class_2338(34, 60, 2), class_2246.field_10340)
        f.useSandshaper(f.player(class_1799(class_1802.field_8626, 6)))
        // This ritual's marker stands in the column x = 32, z = 0, where offsetEast moved the
        // target.
        runOut(f.markerAt(32, 0))
        // The shaft covers x 31..32 and z -1..0 over y 50..60, all air, while (33, 55, 0) and (30,
        // 55, -1) just beside it stay field_10340, so the bore is exactly two by two.
        assertTrue(class_2338.method_10097(class_2338(31, 50, -1), class_2338(32, 60, 0)).all { f.world.method_8320(it).method_26215() })
        assertTrue(f.world.method_8320(class_2338(33, 55, 0)).method_27852(class_2246.field_10340))
        assertTrue(f.world.method_8320(class_2338(30, 55, -1)).method_27852(class_2246.field_10340))
    }

    @Test
    fun wealthPullsOresThroughStoneTowardTheTarget() {
        val f = altarWith(WealthRitual)
        // the shipped tags: minecraft:coal_ores holds coal ore, minecraft:base_stone_overworld stone
        val coal = class_7923.field_41175.method_10223(class_2960.method_60656("coal_ore"))!!
        // A stone box from (6, 30, -4) to (24, 44, 4) holds one ore at (20, 40, 0), 20 blocks out
        // on x from the column x = 0, z = 0.
        f.fill(class_2338(6, 30, -4), class_2338(24, 44, 4), class_2246.field_10340)
        f.set(class_2338(20, 40, 0), coal.method_9564())
        f.useSandshaper(f.player(class_1799(class_1802.field_8449, 6)))
        // Only one marker spawns, and it sits on the ore rather than at the target.
        val marker = f.markers().single()
        assertEquals(class_2338(20, 40, 0), marker.method_24515())
        runOut(marker)
        val ores = class_2338.method_10097(class_2338(6, 30, -4), class_2338(24, 44, 4)).filter { f.world.method_8320(it).method_27852(coal) }.map { it.method_10062() }
        assertEquals(1, ores.size)
        // closer to the point under the target, but never within 8 blocks of its column
        val (x, z) = ores[0].method_10263() to ores[0].method_10260()
        // The ore started at x = 20, z = 0, which gives 400, outside the range, so it must have
        // moved in; the lower bound 64 keeps it at least 8 blocks from the column.
        assertTrue(x * x + z * z in 64 until 400, "ore at ${ores[0]}")
        // The spot the ore left is stone again.
        assertTrue(f.world.method_8320(class_2338(20, 40, 0)).method_27852(class_2246.field_10340))
    }

    @Test
    fun wealthGivesGoldFromItsLootTableToHostileMobsAround() {
        // the loot tables are the server's
        val f = altarWith(WealthRitual, class_3218(object : MinecraftServer() {}, class_1937.field_25179, 0L))
        // Twelve GLASS_SKELETON mobs in a row at x -6..5, y 60, z 8.5, all spawned before the
        // cast.
        val mobs = List(12) { i -> Desert.Entities.GLASS_SKELETON.method_5883(f.world)!!.also { it.method_5814(i - 6.0, 60.0, 8.5); f.world.method_8649(it) } }
        f.useSandshaper(f.player(class_1799(class_1802.field_8449, 6)))
        // each mob has a 65% chance: desert:misc/bonus_gold rolls one piece of golden gear
        val gold = mobs.map { class_7923.field_41178.method_10221(it.method_6047().method_7909()).method_12832() }.filter { it.startsWith("golden_") }
        // At 65 % per mob, all twelve missing has probability 0.35^12, about 3.4 in a million, the
        // rate at which this assertion fails by chance.
        assertTrue(gold.isNotEmpty())
    }

    @Test
    fun flatteningLevelsTheTargetToTheMedianAndGathersItems() {
        val f = altarWith(FlatteningRitual)
        f.offsetEast()
        // A 33 by 33 stone plate from y 55 to 60 centred on the shifted target at x = 32, z = 0,
        // so most columns top out at 60.
        f.fill(class_2338(16, 55, -16), class_2338(48, 60, 16), class_2246.field_10340)
        // Outliers for the median: (24, 59..60, -5) is replaced by field_10124, and a three-high
        // column of field_10445 rises at (40, 61..63, 5).
        f.fill(class_2338(24, 59, -5), class_2338(24, 60, -5), class_2246.field_10124)
        f.fill(class_2338(40, 61, 5), class_2338(40, 63, 5), class_2246.field_10445)
        // The item lies on the plate at (45.5, 61, 10.5), inside the area.
        val item = class_1542(f.world, 45.5, 61.0, 10.5, class_1799(class_1802.field_8407))
        f.world.method_8649(item)
        f.useSandshaper(f.player(class_1799(class_1802.field_8634, 3)))
        // Everything below is checked right after useSandshaper, with no marker ticking.
        assertEquals(State.CHARGING, f.coreState())
        assertTrue(f.world.method_8320(class_2338(24, 60, -5)).method_27852(class_2246.field_10340))
        assertTrue(f.world.method_8320(class_2338(24, 59, -5)).method_27852(class_2246.field_10340))
        assertTrue(class_2338.method_10097(class_2338(40, 61, 5), class_2338(40, 63, 5)).all { f.world.method_8320(it).method_26215() })
        assertTrue(f.world.method_8320(class_2338(20, 60, 10)).method_27852(class_2246.field_10340))
        // The gathered item lands exactly on x 32.0 and z 0.0, not on a block centre such as 32.5.
        assertEquals(32.0, item.method_23317())
        assertEquals(0.0, item.method_23321())
    }
}
