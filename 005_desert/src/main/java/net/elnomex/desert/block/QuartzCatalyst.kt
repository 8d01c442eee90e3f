/*
 * A block with two boolean state properties, NATURAL (true by default, cleared on placement) and
 * POWERED (recomputed from world.method_49803 on each neighbour update); isActive counts the block
 * as active when either is true. Each method_9514 call spawns a marker entity and, unless a
 * natural catalyst sits on weathered sandstone, feeds a fixed neighbourhood plus random surface
 * spots to tryAt. tryAt walks straight down looking for a class_2246.field_10213 block with an air
 * or replaceable side, grows an enriched quartz crystal there and turns the source into smooth
 * netherrack. The companion's isAny finds active catalysts in a box through their
 * BlockMarkerEntity.
 */
package net.elnomex.desert.block

import kotlin.random.Random

import net.minecraft.class_1657
import net.minecraft.class_1750
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2394
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2464
import net.minecraft.class_2586
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2741
import net.minecraft.class_2746
import net.minecraft.class_3218
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.block_entity.QuartzCatalystBlockEntity
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.entity.LastOffender
import net.elnomex.desert.entity.NamelessConstructEntity
import net.elnomex.desert.libs.libnz.ModUtils
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.discardDir
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.BlockWithEntityCompat

import org.jetbrains.annotations.CheckReturnValue

class QuartzCatalyst(settings: class_4970.class_2251): BlockWithEntityCompat(settings) {

    init {
        // Generated blocks start active through NATURAL; placed ones rely on POWERED instead.
        method_9590(method_9564().method_11657(NATURAL, true).method_11657(POWERED, false))
    }

    override fun method_9605(ctx: class_1750): class_2680? {
        // A null result from super stays null, so placement can still be refused.
        return super.method_9605(ctx)?.method_47968(NATURAL, false)
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(NATURAL, POWERED)
    }

    override fun method_10123(pos: class_2338, state: class_2680): class_2586 = QuartzCatalystBlockEntity(pos, state)

    override fun method_9604(state: class_2680) = class_2464.field_11458

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936, pos: class_2338,
        neighborPos: class_2338
    ): class_2680? {
        val updated = super.method_9559(state, direction, neighborState, world, pos, neighborPos)
        // POWERED follows the live power check on every neighbour change, which switches isActive
        // for placed blocks.
        return updated?.method_11657(POWERED, world.method_49803(pos))
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        super.method_9514(state, world, pos, random)
        BlockMarkerEntity.trySpawn(world, pos, state)
        // A natural catalyst on weathered sandstone stops after spawning its marker and converts
        // nothing.
        if (world.method_8320(pos.method_10074()).method_27852(ModBlocks.WEATHERED_SANDSTONE.block) && state.method_11654(NATURAL)) return
        // Starting at depth 10 leaves 18 levels of downward search per position, against 28 for
        // the random spots below.
        for (l in discardDir(Dirs.loop(Dirs.CUBE_HEIGHT_SQUARE + Dirs.UHEIGHT + Dirs.BHEIGHT, pos))) tryAt(world, l, 10)
        val boosted = world.method_8320(pos.method_10084()).method_27852(ModBlocks.ENCHANTED_SAND_ROSE)
        // An enchanted sand rose directly above raises the spread from 48 to 64.
        val dist = if (boosted) 64 else 48
        val count = if (boosted) 64 else 42
        // The range is inclusive, so 43 attempts normally and 65 when boosted; nextInt excludes
        // its upper bound, giving offsets of -48..47 (or -64..63) horizontally and -64..63
        // vertically.
        for (i in 0..count) {
            var l = pos.method_10069(
                Random.nextInt(-dist, dist),
                Random.nextInt(-64, 64),
                Random.nextInt(-dist, dist)
            )
            // sink through air down to the first solid block, stopping at the world bottom
            while (isAirOrReplace(world, l)) { l = l.method_10074(); if (l.method_10264() <= world.method_31607()) break }
            tryAt(world, l)
        }
    }

    /**
     * Uses the same active test as isAny.
     */
    override fun method_9542(state: class_2680) = isActive(state)

    override fun method_9576(
        world: class_1937,
        pos: class_2338,
        state: class_2680,
        player: class_1657?
    ) {
        if (player != null && state.method_11654(NATURAL))
            // Only a player breaking a natural catalyst is recorded, against
            // NamelessConstructEntity instances within a 96 box.
            LastOffender.offend(player, UtilsDesert.boxOf(pos, 96.0)) { it is NamelessConstructEntity }
        super.method_9576(world, pos, state, player)
    }

    override fun method_9496(
        state: class_2680, world: class_1937, pos: class_2338, random: class_5819
    ) {
        super.method_9496(state, world, pos, random)
        // Inactive blocks never emit particles; active ones do on roughly one call in three.
        if (!isActive(state) || Random.nextFloat() >= 0.33F) return
        val particle: class_2394 = class_2398.field_11207
        // The box grows by 0.5 along y only.
        val box = UtilsDesert.boxOf(pos, 1.2).method_1009(0.0, 0.5, 0.0)
        ModUtils.spawnParticlesClient(particle, world, box, 2, class_243(0.0, 0.1, 0.0))
    }

    private fun tryAt(world: class_3218, pos: class_2338, depth: Int = 0) {
        // Each recursion step adds one, so a call starting at depth d checks at most 28 - d blocks
        // in a straight column.
        if (depth >= 28) return
        if (world.method_8320(pos).method_27852(class_2246.field_10213)) {
            // The first side in class_2350.entries order that is air or replaceable wins; the
            // others are not tried.
            val dir = class_2350.entries.find { dir -> isAirOrReplace(world, pos.method_10093(dir)) }
            // When no side is open or a crystal is already near, the search continues one block
            // lower instead of stopping.
            if (dir != null && !EnrichedQuartzCrystal.anyNear(world, pos.method_10093(dir))) {
                world.method_8501(pos.method_10093(dir), ModBlocks.ENRICHED_QUARTZ_CRYSTAL.defaultState
                    .method_11657(class_2741.field_12525, dir))
                // Replacing the source keeps the same block from seeding a second crystal.
                world.method_8501(pos, ModBlocks.SMOOTH_NETHERRACK.defaultState)
                return
            }
        }
        tryAt(world, pos.method_10074(), depth + 1)
    }

    companion object {
        val NATURAL: class_2746 = class_2746.method_11825("natural")
        val POWERED: class_2746 = class_2741.field_12484
        const val RANGE: Int = 116

        @CheckReturnValue
        fun isAny(world: class_1936, pos: class_2338, range: Int = RANGE): Boolean =
            isAny(world, UtilsDesert.boxOf(pos, range))

        @CheckReturnValue
        fun isAny(world: class_1936, box: class_238): Boolean {
            // A marker counts only if its recorded state is the catalyst and the live block at its
            // position is active, so a stale or unpowered marker is ignored.
            return world.method_8390(BlockMarkerEntity::class.java, box) {
                it.state?.method_27852(ModBlocks.QUARTZ_CATALYST.block) == true &&
                    isActive(world.method_8320(it.method_24515()))
            }.any()
        }

        @CheckReturnValue
        fun isActive(state: class_2680?): Boolean {
            // A null state is inactive; either property being true makes the block active.
            return state != null && (state.getOrNull(NATURAL) == true || state.getOrNull(POWERED) == true)
        }
    }
}
