package net.elnomex.desert.nameless_altar

import net.elnomex.desert.TestGame
import net.elnomex.desert.block.NamelessAltarCore
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1542
import net.minecraft.class_1747
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_238
import net.minecraft.class_1838
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3965

// An altar world for the tests: the world's structure template manager reads the altar's and the rituals' templates
// from the mod's data pack (desert:nameless_altar_min, desert:rituals/<id>).
class AltarFixture(val world: class_3218 = TestGame.world()) {

    val core: class_2338 = class_2338(0, 64, 0)
    /**
     * The doorway starts one block above the core.
     */
    val center: class_2338 = core.method_10084()

    fun set(pos: class_2338, state: class_2680) = world.method_8501(pos, state)

    // built block by block as a player would: pyramid, pillars at x±2, frame and enchanted sand rose on top, then the
    // core; the doorway runs along x
    fun buildAltar(state: NamelessAltarCore.State = NamelessAltarCore.State.ACTIVE) {
        val bricks = ModBlocks.WEATHERED_SANDSTONE_BRICKS.first.method_9564()
        val pillar = ModBlocks.WEATHERED_SANDSTONE_PILLAR.first.method_9564()
        // A 5×5 brick layer just below the core's level.
        for (p in class_2338.method_10097(core.method_10069(-2, -1, -2), core.method_10069(2, -1, 2))) set(p, bricks)
        // A 3×3 ring around the core, with the core's own spot left for last.
        for (p in class_2338.method_10097(core.method_10069(-1, 0, -1), core.method_10069(1, 0, 1))) if (p != core) set(p, bricks)
        // Pillars six high at x −2 and 2; bricks at y +5 from x −1 to 1 bridge them, and the rose
        // sits on the middle brick.
        for (x in listOf(-2, 2)) for (y in 0..5) set(core.method_10069(x, y, 0), pillar)
        for (x in -1..1) set(core.method_10069(x, 5, 0), bricks)
        set(core.method_10086(6), ModBlocks.ENCHANTED_SAND_ROSE.method_9564())
        set(core, ModBlocks.NAMELESS_ALTAR_CORE.defaultState.method_11657(NamelessAltarCore.STATE, state))
    }

    fun patternBlocks(ritual: NamelessAltarRitual): Map<class_2338, class_2680> {
        val map = ritual.getCharsBlockMap()!!
        val out = mutableMapOf<class_2338, class_2680>()
        ritual.getCharsTable()!!.forEachIndexed { row, line ->
            line.forEachIndexed { x, c ->
                val item = map[c]?.first
                // Row 0 is the top of the pattern, so row r lands at y 3 − r. Only characters
                // mapped to block items place a block; the rest stay air.
                if (item is class_1747) out[class_2338(x, 3 - row, 0)] = item.method_7711().method_9564()
            }
        }
        return out
    }

    // the ritual's pattern built bottom-up in the altar's doorway (x from -1 to 1, y from 0 to 3 above the core)
    fun buildRitual(ritual: NamelessAltarRitual.BlockRitual) {
        // Sorted by y so lower blocks go in before those above them; pattern x 0 lands at the
        // doorway's x −1.
        for ((p, s) in patternBlocks(ritual).entries.sortedBy { it.key.method_10264() }) set(center.method_10069(-1, 0, 0).method_10081(p), s)
    }

    /**
     * The same 3 × 4 area, x −1 to 1 and y 0 to 3, that buildRitual fills.
     */
    fun doorwayIsEmpty(): Boolean =
        class_2338.method_10097(center.method_10069(-1, 0, 0), center.method_10069(1, 3, 0)).all { world.method_8320(it).method_26215() }

    // a player beside the altar, Sandshaper in hand, carrying the given items
    fun player(vararg items: class_1799, player: class_3222 = class_3222()): class_3222 = player.also {
        // Four blocks south of the core and one above its level.
        it.method_48105(world, 0.5, 65.0, 4.5, setOf(), 0f, 0f)
        it.method_6122(class_1268.field_5808, ModItems.SANDSHAPER.method_7854())
        for (stack in items) it.method_31548().method_7394(stack)
    }

    /**
     * Sums every slot, so stacks split across slots count together.
     */
    fun count(player: class_3222, item: class_1792): Int =
        (0 until player.method_31548().method_5439()).map { player.method_31548().method_5438(it) }
            .filter { it.method_31574(item) }.sumOf { it.method_7947() }

    /**
     * The position is set before the entity joins the world; y defaults to 65, one above the core.
     */
    fun <T : class_1297> spawn(type: class_1299<T>, x: Double, z: Double, y: Double = 65.0): T =
        type.method_5883(world)!!.also { it.method_5814(x, y, z); world.method_8649(it) }

    /**
     * A cube 2·radius wide around the block centre; only dropped stacks of that item are summed.
     */
    fun items(near: class_2338, item: class_1792, radius: Double = 2.0): Int =
        world.method_8390(class_1542::class.java, class_238.method_30048(near.method_46558(), radius, radius, radius)) { it.method_6983().method_31574(item) }
            .sumOf { it.method_6983().method_7947() }

    fun coreState(): NamelessAltarCore.State = world.method_8320(core).method_11654(NamelessAltarCore.STATE)

    fun coreEntity(): NamelessAltarCoreBlockEntity = world.method_8321(core) as NamelessAltarCoreBlockEntity

    // right-click the core with a Sandshaper in the main hand
    fun useSandshaper(player: class_3222, at: class_2338 = core): class_1269 = ModItems.SANDSHAPER.method_7884(class_1838(player, class_1268.field_5808, class_3965(at.method_46558(), class_2350.field_11036, at, false)))
}
