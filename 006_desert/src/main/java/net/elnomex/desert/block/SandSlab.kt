/*
 * A sand slab with two extra boolean properties: NATURAL decides how strict the support rules are,
 * and LARGE decides how tall the collision is. States from method_9605 get NATURAL false and only
 * need the base checks in method_9558. The default state and states from the companion place keep
 * NATURAL true and must also sit on one of the listed blocks or tags. method_9559 removes or
 * converts slabs on neighbour updates, with canPersistNatural judging the nearby cells, while the
 * contact hooks pass players and tagged entities to DesertSand and ColdSweatUtils.
 */
package net.elnomex.desert.block

import com.mojang.datafixers.util.Either
import net.minecraft.class_1297
import net.minecraft.class_1304
import net.minecraft.class_1657
import net.minecraft.class_1750
import net.minecraft.class_1922
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_243
import net.minecraft.class_2482
import net.minecraft.class_259
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2741
import net.minecraft.class_2746
import net.minecraft.class_2771
import net.minecraft.class_3481
import net.minecraft.class_3486
import net.minecraft.class_3612
import net.minecraft.class_3726
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.Desert
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isAnyOf
import net.elnomex.desert.compatibility.coldsweat.ColdSweatUtils
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.utils.Dirs

class SandSlab(settings: class_4970.class_2251?) : class_2482(settings) {

    init {
        // The default state is thin and natural; setting these properties works only because
        // method_9515 registers them.
        method_9590(
            method_9564()
                .method_11657(LARGE, false)
                .method_11657(NATURAL, true)
        )
    }

    override fun method_9605(ctx: class_1750): class_2680? {
        // States from this path become non-natural, so method_9558 skips the below-block list for
        // them.
        return super.method_9605(ctx)?.method_11657(NATURAL, false)
    }

    override fun method_9526(state: class_2680): Boolean {
        // LARGE states report false whatever super returns.
        return super.method_9526(state) && !state.method_11654(LARGE)
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        builder.method_11667(LARGE)
        builder.method_11667(NATURAL)
        super.method_9515(builder)
    }

    override fun method_9591(world: class_1937, pos: class_2338, state: class_2680, entity: class_1297) {
        // Tagged entities go to DesertSand.damageKill whether or not the player branch below runs.
        if (entity.method_5864().method_20210(Desert.Tags.KILL))
            DesertSand.damageKill(world, entity)

        if (entity is class_1657
            && world.method_8320(pos.method_10074()).method_27852(Desert.ModBlocks.DESERT_SAND.first)
            && DesertSand.isHeatColdApplicable(entity, world, pos)
            && entity.field_6012 % 2L == 0L
        ) {
            // Needs DESERT_SAND under the slab, DesertSand.isHeatColdApplicable and an even
            // field_6012, so it runs only on every other value of that counter.
            ColdSweatUtils.applyToPlayer.tryCall(entity)
        }
    }

    override fun method_9522(state: class_2680, stateFrom: class_2680, direction: class_2350): Boolean {
        try {
            if (direction.method_10166().method_10179()) {
                if (stateFrom.method_26234(null, class_2338.field_10980)) {
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return super.method_9522(state, stateFrom, direction)
    }

    // Players without boots sink into slabs lying on desert sand
    override fun method_9548(state: class_2680, world: class_1937, pos: class_2338, entity: class_1297) {
        // Every condition must hold, including the ConfigLoader toggle and an empty
        // method_6118(field_6166) result, before method_5844 is called.
        if (world.method_8320(pos.method_10074()).method_27852(Desert.ModBlocks.DESERT_SAND.first)
            && entity is class_1657 && entity.method_24828()
            && !entity.method_7337() && ConfigLoader.desertHeatAndSink()
            && entity.method_6118(class_1304.field_6166).method_7960()
        ) {
            entity.method_5844(state, class_243(0.89, 0.9, 0.89))
        }
    }

    override fun method_9549(state: class_2680?, world: class_1922?, pos: class_2338?, context: class_3726?): class_265 {
        val sup = super.method_9549(state, world, pos, context)

        return sup
    }

    override fun method_9530(state: class_2680, world: class_1922?, pos: class_2338, context: class_3726): class_265 {
        // LARGE slabs collide up to 0.5625 of the cell (nine sixteenths) instead of using the
        // super shape.
        return if (state.method_11654(LARGE)) {
            class_259.method_1081(0.0, 0.0, 0.0, 1.0, 0.5625, 1.0)
        } else super.method_9530(state, world, pos, context)
    }

    override fun method_9558(state: class_2680, world: class_4538, pos: class_2338): Boolean {
        // The base rule: no field_15908 fluid at pos, super accepts, the block below has a
        // field_11036 face per method_9501, and that block is not tagged field_15503.
        val post = (!world.method_8316(pos).method_39360(class_3612.field_15908)
            && super.method_9558(state, world, pos)
            && method_9501(world.method_8320(pos.method_10074()).method_26220(world, pos.method_10074()), class_2350.field_11036)
            && !world.method_8320(pos.method_10074()).method_26164(class_3481.field_15503))

        when (state.method_11654(NATURAL)) {
            true -> {
                // Natural slabs also need one listed block (Either.left) or tag (Either.right)
                // directly below.
                return post && world.method_8320(pos.method_10074()).isAnyOf(
                    Either.left(class_2246.field_9979),
                    Either.left(Desert.ModBlocks.WEATHERED_SANDSTONE.first),
                    Either.right(class_3481.field_36265),
                    Either.left(class_2246.field_10255),
                    Either.left(Desert.ModBlocks.DRY_DIRT.first),
                    Either.left(Desert.ModBlocks.WEATHERED_SANDSTONE.first),
                    Either.right(class_3481.field_15466)
                )
            }
            false -> return post
            else -> return post
        }
    }

    override fun method_9559(state: class_2680, direction: class_2350, neighborState: class_2680, world: class_1936, pos: class_2338, neighborPos: class_2338): class_2680 {
        // Unsupported slabs are removed before any conversion, so the later branches only ever see
        // supported slabs.
        if (!method_9558(state, world, pos)) {
            return class_2246.field_10124.method_9564()
        }

        // A natural field_12679 slab becomes field_12681, while any field_12682 slab becomes the
        // field_10102 default state regardless of NATURAL.
        if (state.method_11654(class_2482.field_11501) == class_2771.field_12679 && state.method_11654(NATURAL)) {
            return state.method_11657(class_2482.field_11501, class_2771.field_12681)
        } else if (state.method_11654(class_2482.field_11501) == class_2771.field_12682) {
            return class_2246.field_10102.method_9564()
        }

        // Natural layers need enough support around them
        if ((direction == class_2350.field_11033)
            && state.method_11654(NATURAL)
            && !canPersistNatural(world, pos)
        ) {
            return class_2246.field_10124.method_9564()
        }

        // all returns true on an empty loop as well, so a natural slab is also dropped when
        // Dirs.HEIGHT yields no positions.
        if (state.method_11654(NATURAL)) {
            // Drop natural layers surrounded only by air or replaceable blocks
            if (Dirs.loop(Dirs.HEIGHT, pos)
                    .all { isAirOrReplace(world, it.pos()) }
            ) {
                return class_2246.field_10124.method_9564()
            }
        }

        return super.method_9559(state, direction, neighborState, world, pos, neighborPos)
    }

    companion object {
        val NATURAL: class_2746 = class_2746.method_11825("natural")
        val LARGE: class_2746 = class_2746.method_11825("large")

        fun isDownSlab(state: class_2680): Boolean {
            // Matches only SAND_SLAB states whose class_2741.field_12485 value is field_12681.
            return state.method_27852(Desert.ModBlocks.SAND_SLAB.first) && state.method_11654(class_2741.field_12485) == class_2771.field_12681
        }

        fun canPersistNatural(world: class_1936, pos: class_2338): Boolean {
            // Returns true at the first cell that is DESERT_SAND or passes method_26234; otherwise
            // it counts cells that pass method_26215 or method_45474 and ignores the rest.
            var air = 0
            for (vecPos in Dirs.loop(Dirs.HEIGHT, pos)) {
                val state = world.method_8320(vecPos.pos())

                // Desert sand or a full cube nearby keeps the layer; air and replaceable blocks count against it
                if (state.method_26204() != Desert.ModBlocks.DESERT_SAND.first
                    && !state.method_26234(world, vecPos.pos())
                ) {
                    if (!state.method_26215() && !state.method_45474()) {
                        continue
                    }
                    air++
                    continue
                }

                return true
            }
            // Without a supporting cell, up to two air-like cells still keep the layer: a count of
            // two returns true, three returns false.
            return air < 3
        }

        fun place(
            random: class_5819,
            world: class_4538,
            pos: class_2338,
            state: class_2680? = null
        ): class_2680? {
            // Only computes a state and never writes it to the world. It returns null when the
            // fluid at pos has field_15518 or when method_9558 rejects the given or default state.
            if (!world.method_8316(pos).method_15767(class_3486.field_15518)) {
                val slab = Desert.ModBlocks.SAND_SLAB.first as SandSlab

                if (slab.method_9558(state ?: slab.method_9564(), world, pos)) {
                    // Half of the results are LARGE; both keep NATURAL true from the default, so
                    // the stricter below-block list applies.
                    return if (random.method_43057() < 0.5f)
                        (Desert.ModBlocks.SAND_SLAB.first as SandSlab).method_9564()
                    else
                        (Desert.ModBlocks.SAND_SLAB.first as SandSlab).method_9564()
                            .method_11657(LARGE, true)
                }
            }

            return null
        }
    }
}
