/*
 * Grows enriched quartz crystals around this block: each call of method_9514 passes its
 * neighbourhood and random points in range to tryAt, which looks for a field_10213 block beside
 * air-or-replaceable space. There it places a crystal facing that way and turns the source block
 * into smooth netherrack. Two boolean properties, NATURAL and POWERED, decide through isActive
 * whether the block counts as active, and that check also gates the particles and the companion's
 * area lookup. NATURAL starts true in the default state and is cleared by method_9605, while
 * method_9559 refreshes POWERED.
 */
package net.elnomex.desert.block

import com.mojang.serialization.MapCodec
import java.util.function.Predicate
import kotlin.random.Random
import org.jetbrains.annotations.CheckReturnValue
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1750
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2237
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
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
import net.elnomex.desert.entity.LastOffender
import net.elnomex.desert.entity.NamelessConstructEntity
import net.elnomex.desert.libs.libnz.ModUtils
import net.elnomex.desert.libs.libnz.ext.getBlockCollisionShape
import net.elnomex.desert.libs.libnz.ext.getBlockEntitiesByClass
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.discardDir
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.BlockWithEntityCompat

class QuartzCatalyst(settings: class_4970.class_2251) : BlockWithEntityCompat(settings) {

    /**
     * The default state has NATURAL true and POWERED false, so a state built from it counts as
     * active until NATURAL is cleared.
     */
    init {
        method_9590(
            method_9564()
                .method_11657(NATURAL, true)
                .method_11657(POWERED, false)
        )
    }

    /**
     * Takes the state from super and sets NATURAL to false, so states from this path are active
     * only while POWERED is true; a null from super stays null.
     */
    override fun method_9605(ctx: class_1750): class_2680? =
        super.method_9605(ctx)
            ?.method_47968(NATURAL, false)

    /**
     * Both properties must be registered here, or the method_11657 calls in init and method_9559
     * would have no property to set.
     */
    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(
            NATURAL,
            POWERED,
        )
    }

    override fun method_53969(): MapCodec<out class_2237> = method_54094(::QuartzCatalyst)

    override fun method_10123(
        pos: class_2338,
        state: class_2680,
    ): class_2586 = QuartzCatalystBlockEntity(pos, state)

    override fun method_9604(state: class_2680): class_2464 = class_2464.field_11458

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338,
    ): class_2680? {
        val posTop = pos.method_10074()
        if (!class_2248.method_9501(world.getBlockCollisionShape(posTop), class_2350.field_11036)) {

        }

        // POWERED is recomputed from world.method_49803(pos) on every call, so isActive follows
        // that value; a null state from super stays null.
        return super.method_9559(
            state,
            direction,
            neighborState,
            world,
            pos,
            neighborPos,
        )?.method_11657(POWERED, world.method_49803(pos))
    }

    override fun method_9514(
        state: class_2680,
        world: class_3218,
        pos: class_2338,
        random: class_5819,
    ) {
        // The early return only happens when the block below is weathered sandstone and NATURAL is
        // true; a non-natural catalyst on the same base still runs.
        super.method_9514(state, world, pos, random)
        if (
            world.method_8320(pos.method_10074())
                .method_27852(ModBlocks.WEATHERED_SANDSTONE.block)
            && state.method_11654(NATURAL)
        ) return
        // TRY AROUND THE CATALYST

        Dirs.loop(
            Dirs.CUBE_HEIGHT_SQUARE + Dirs.UHEIGHT + Dirs.BHEIGHT, pos
        ).discardDir().forEach {
            // Depth 10 leaves at most 18 downward steps before tryAt's limit of 28.
            tryAt(world, it, 10)
        }

        // TRY AT RANDOM POSITIONS IN RANGE
        val boostedRange = world.method_8320(pos.method_10084())
            .method_27852(ModBlocks.ENCHANTED_SAND_ROSE)
        // Offsets come from nextInt(-range, range), whose upper bound is exclusive: with range 48
        // the X and Z offsets run from -48 to 47.
        val range = if (boostedRange) 64 else 48
        val rangeY = 64
        // The range is inclusive, so this makes 65 attempts when boosted and 43 otherwise.
        for (i in 0..(if (boostedRange) 64 else 42)) {

            var pos2 = pos.method_10069(
                Random.nextInt(-range, range),
                Random.nextInt(-rangeY, rangeY),
                Random.nextInt(-range, range),
            )

            // Moves down until it reaches a position that is not air-or-replaceable, or until Y is
            // no longer above world.method_31607(). That way the attempt starts on the first solid
            // block under the random point.
            do {
                if (!world.isAirOrReplace(pos2)) break
                pos2 = pos2.method_10074()
            } while (pos2.method_10264() > world.method_31607())

            tryAt(world, pos2)
        }
    }

    override fun method_9542(state: class_2680): Boolean = isActive(state)

    /**
     * Recursive walk down one block per call, starting at pos. It stops after the first successful
     * conversion, or when depth reaches 28. Random points start at depth 0 and so check up to 28
     * blocks.
     */
    private fun tryAt(
        world: class_3218,
        pos: class_2338,
        depth: Int = 0,
    ) {
        // MAX Y THAT OFFSET CAN GET FROM THE INITIAL
        if (depth >= 28) return

        if (
            world.method_8320(pos).method_27852(class_2246.field_10213)
        ) {
            // GET AIR DIRECTION

            val dir = class_2350.entries.firstOrNull {
                world.isAirOrReplace(pos.method_10093(it))
            }

            if (dir != null) {
                // ONLY IF THERE ARE NO CRYSTALS ALREADY NEAR
                if (!EnrichedQuartzCrystal.anyNear(world, pos.method_10093(dir))) {
                    // CREATE QUARTZ CRYSTAL
                    world.method_8501(
                        pos.method_10093(dir),
                        ModBlocks.ENRICHED_QUARTZ_CRYSTAL
                            .defaultState
                            .method_11657(class_2741.field_12525, dir)
                    )

                    // CONVERT THE ACTUAL BLOCK TO SMOOTH NETHERRACK
                    world.method_8501(pos, ModBlocks.SMOOTH_NETHERRACK.defaultState)
                    return
                }
            }
        }

        // TRY AT BLOCK BELOW
        tryAt(world, pos.method_10074(), depth + 1)
    }

    /**
     * Only a non-null player and a NATURAL state trigger LastOffender.offend, and only
     * NamelessConstructEntity instances within a 96-block box around pos are passed to it.
     */
    override fun method_9576(
        world: class_1937,
        pos: class_2338,
        state: class_2680,
        player: class_1657?,
    ): class_2680? {
        if (player != null && state.method_11654(NATURAL)) {
            LastOffender.offend(
                player,
                UtilsDesert.boxOf(pos, 96.0),
                Predicate<class_1309> { e -> e is NamelessConstructEntity },
            )
        }
        return super.method_9576(world, pos, state, player)
    }

    override fun method_9496(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        random: class_5819,
    ) {
        super.method_9496(state, world, pos, random)
        // Particles appear on roughly one call in three, and only while the block is active.
        if (isActive(state) && Random.nextFloat() < 0.33f)
            ModUtils.spawnParticlesClient(
                class_2398.field_11207,
                world,
                UtilsDesert.boxOf(pos, 1.2).method_1009(0.0, 0.5, 0.0),
                2,
                class_243(0.0, 0.1, 0.0),
            )
    }

    companion object {
        val NATURAL = class_2746.method_11825("natural")
        val POWERED = class_2741.field_12484
        const val RANGE = 116

        /**
         * The default radius is RANGE, 116 blocks, around pos.
         */
        @CheckReturnValue
        fun isAny(
            world: class_1936,
            pos: class_2338,
            range: Int = RANGE,
        ): Boolean = isAny(world, UtilsDesert.boxOf(pos, range.toDouble()))

        /**
         * True if any QuartzCatalystBlockEntity in the box has a state that passes isActive.
         */
        @CheckReturnValue
        fun isAny(
            world: class_1936,
            box: class_238,
        ): Boolean = world.getBlockEntitiesByClass(
            QuartzCatalystBlockEntity::class.java,
            box,
        ) { e ->
            isActive(e.method_11010())
        }.any()

        /**
         * A null state, or a state lacking either property, gives false for that property. The
         * result is true if either value is true.
         */
        @CheckReturnValue
        fun isActive(state: class_2680?): Boolean =
            state?.getOrNull(NATURAL) == true || state?.getOrNull(POWERED) == true
    }
}
