/*
 * SandSlab is a slab block with two extra boolean properties, LARGE and NATURAL, that change its
 * placement test, outline shape and neighbor-update result. The companion's place picks a state
 * for a position, or returns null. States made through method_9605 get NATURAL false, so only
 * default-derived states face the block-below whitelist in method_9558. method_9559 runs
 * method_9558 before anything else, so a slab that stops passing it turns into the field_10124
 * default state. Two entity hooks add chance-based damage and a movement factor.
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
import net.minecraft.class_2746
import net.minecraft.class_2771
import net.minecraft.class_3481
import net.minecraft.class_3486
import net.minecraft.class_3726
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.minecraft.class_8109
import net.elnomex.desert.Desert
import net.elnomex.desert.isAnyOf
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.Dirs.loop

class SandSlab(settings: class_4970.class_2251?) : class_2482(settings) {
    companion object {
        /**
         * NATURAL defaults to true (see init), and only true states get the extra whitelist check
         * in method_9558.
         */
        val NATURAL = class_2746.method_11825("natural")
        val LARGE = class_2746.method_11825("large")
        /**
         * Returns null if the fluid at pos matches field_15518 or the default state fails
         * method_9558; otherwise a random float below 0.5f keeps LARGE false, else LARGE becomes
         * true. Because it starts from the default state, NATURAL stays true and the whitelist
         * applies.
         */
        fun place(random: class_5819, world: class_4538, pos: class_2338): class_2680? {
            return if (world.method_8316(pos).method_15767(class_3486.field_15518) ||
                !Desert.ModBlocks.SAND_SLAB.first.method_9558(Desert.ModBlocks.SAND_SLAB.first.method_9564(), world, pos)
            ) {
                null
            }
            else if (random.method_43057() < 0.5f)
                Desert.ModBlocks.SAND_SLAB.first.method_9564()
            else
                Desert.ModBlocks.SAND_SLAB.first.method_9564().method_11657(LARGE, true)
        }
    }
    init {
        // Setting LARGE and NATURAL here relies on method_9515 having added both to the builder.
        method_9590(method_9564().method_11657(LARGE, false).method_11657(NATURAL, true))
    }

    override fun method_9605(ctx: class_1750): class_2680? {
        // A null from super stays null; otherwise NATURAL is cleared so the whitelist in
        // method_9558 is skipped.
        val state = super.method_9605(ctx)
        return state?.method_11657(NATURAL, false)
    }

    /**
     * Any LARGE state returns false whatever super says.
     */
    override fun method_9526(state: class_2680) = super.method_9526(state) && !state.method_11654(LARGE)

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        builder.method_11667(LARGE)
        builder.method_11667(NATURAL)
        super.method_9515(builder)
    }

    override fun method_9591(
        world: class_1937,
        pos: class_2338,
        state: class_2680,
        entity: class_1297
    ) {
        // Damage needs both an entity type in Desert.Tags.KILL and the world's random float below
        // 0.3f; the amount is 1.0F.
        if (entity.method_5864().method_20210(Desert.Tags.KILL) && world.field_9229.method_43057() < 0.3f)
            entity.method_5643(class_8109(world.method_30349()).method_48820(), 1.0F)
    }

    override fun method_9522(state: class_2680, stateFrom: class_2680, direction: class_2350): Boolean {
        try {
            if (direction.method_10166().method_10179() && stateFrom.method_26234(null, class_2338.field_10980)) {
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        
        return super.method_9522(state, stateFrom, direction)
    }

    override fun method_9548(state: class_2680, world: class_1937, pos: class_2338, entity: class_1297) {
        // All five tests must hold: DESERT_SAND below, a class_1657 entity, method_24828 true,
        // method_7337 false and an empty field_6166 slot.
        if (world.method_8320(pos.method_10074()).method_27852(Desert.ModBlocks.DESERT_SAND.first) && entity is class_1657 && entity.method_24828() && !entity.method_7337() && entity.method_6118(
                class_1304.field_6166).method_7960()
        ) {
            entity.method_5844(state, class_243(0.85, 0.9, 0.85))
        }
    }

    override fun method_9558(state: class_2680, world: class_4538, pos: class_2338): Boolean {
        // The base test also needs the block below to pass method_26234 at its own position and
        // not carry tag field_15503.
        val normal =  super.method_9558(state, world, pos) && world.method_8320(pos.method_10074()).method_26234(world, pos.method_10074()) &&
                    !world.method_8320(pos.method_10074()).method_26164(class_3481.field_15503)
        // A NATURAL state that passes the base test must also sit on one of the listed blocks
        // (Either.left) or tags (Either.right). Any other state just returns the base result.
        return if (state.method_11654(NATURAL) && normal) {
            val down = world.method_8320(pos.method_10074())
            down.isAnyOf(
                Either.left(class_2246.field_9979),
                Either.left(Desert.ModBlocks.WEATHERED_SANDSTONE.first),
                Either.right(class_3481.field_36265),
                Either.left(class_2246.field_10255),
                Either.left(Desert.ModBlocks.DRY_DIRT.first),
                Either.right(class_3481.field_15466),
            )
        } else {
            normal
        }
    }

    override fun method_9549(
        state: class_2680?,
        world: class_1922?,
        pos: class_2338?,
        context: class_3726?
    ): class_265 {
        return super.method_9549(state, world, pos, context)
    }

    override fun method_9530(
        state: class_2680,
        world: class_1922,
        pos: class_2338,
        context: class_3726
    ): class_265 {
        if (state.method_11654(LARGE)) {
            // A LARGE slab's outline fills the whole cell to a height of 0.5625 and ignores the
            // slab type.
            return class_259.method_1081(0.0, 0.0, 0.0, 1.0, 0.5625, 1.0)
        }
        return super.method_9530(state, world, pos, context)
    }

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338
    ): class_2680 {
        // This check comes first, so an unsupported slab is removed whatever its type.
        if (!method_9558(state, world, pos)) {
            return class_2246.field_10124.method_9564()
        }

        // Type field_12679 becomes field_12681 in place, and field_12682 becomes the field_10102
        // default state. Otherwise, when the update comes from field_11033 or from DESERT_SAND,
        // the slab turns into field_10124 only if every position from Dirs.HEIGHT.loop(pos) passes
        // method_22347.
        if (state.method_11654(class_2482.field_11501) === class_2771.field_12679) {
            return state.method_11657(class_2482.field_11501, class_2771.field_12681)
        } else if (state.method_11654(class_2482.field_11501) === class_2771.field_12682) {
            return class_2246.field_10102.method_9564()
        } else if (direction === class_2350.field_11033 || neighborState.method_27852(Desert.ModBlocks.DESERT_SAND.first)) {
            if (Dirs.HEIGHT.loop(pos).allMatch { (cPos, _) -> world.method_22347(cPos) }) {
                return class_2246.field_10124.method_9564()
            }
        }

        // Any case not handled above falls back to super.
        return super.method_9559(state, direction, neighborState, world, pos, neighborPos)
    }
}
