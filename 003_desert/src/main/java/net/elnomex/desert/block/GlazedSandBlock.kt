/*
 * Defines a sand block with two boolean states, NATURAL and POWERED, that hurts entities touching
 * it or a player breaking it. Blocks take NATURAL from the default state unless a player places
 * them. Only natural blocks receive random ticks, refill the space below and break certain blocks
 * that update them. The neighbor-update method recomputes POWERED from redstone on every update,
 * and the entity-collision method reads both flags to decide which entities are damaged, as
 * breakCallback does for a breaking player.
 */
package net.elnomex.desert.block

import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1296
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1750
import net.minecraft.class_1922
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_259
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2746
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_3726
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.Desert
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.asRule

class GlazedSandBlock(settings: class_4970.class_2251) : class_2248(settings) {

    companion object {
        val NATURAL: class_2746 = class_2746.method_11825("natural")
        val POWERED: class_2746 = class_2746.method_11825("powered")

        /**
         * Gives the breaking player two status effects, of length 300 and 140, when the broken
         * state was natural or powered; a null entity is skipped by the safe calls.
         */
        fun breakCallback(world: class_1937, pos: class_2338, state: class_2680, entity: class_1657?) {
            if (state.method_11654(NATURAL) || state.method_11654(POWERED)) {
                entity?.method_6092(class_1293(class_1294.field_5901, 300))
                entity?.method_6092(class_1293(class_1294.field_5911, 140))
            }
        }
    }

    init {
        // The default state is natural and unpowered, so any block set from the default state
        // counts as natural; only the placement path below clears the flag.
        method_9590(method_9564().method_11657(NATURAL, true).method_11657(POWERED, false))
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(NATURAL, POWERED)
    }

    override fun method_9605(ctx: class_1750): class_2680? {
        var state = super.method_9605(ctx)
        // Player-placed blocks are never natural, so they get no random ticks, no refilling, no
        // source breaking and no player damage.
        state = state?.method_11657(NATURAL, false)


        return state
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        super.method_9514(state, world, pos, random)
        // Only acts with air directly above; each overcharged sand rose found at the positions
        // Dirs.loop gives for HEIGHT is handed a random tick of its own.
        if (world.method_22347(pos.method_10084())) {
            Dirs.loop(Dirs.HEIGHT, pos).forEach { p ->
                val b = world.method_8320(p.first())
                if (b.method_27852(Desert.ModBlocks.OVERCHARGED_SAND_ROSE.first)) {
                    b.method_26199(world, p.pos(), random)
                }
            }
        }
    }

    // Only natural glazed sand receives random ticks
    @Deprecated("Deprecated in Java")
    override fun method_9542(state: class_2680): Boolean {
        return state.method_11654(NATURAL)
    }

    override fun method_9522(state: class_2680, stateFrom: class_2680, direction: class_2350): Boolean {
        // Faces against another block of this type are hidden, so adjacent glazed sand renders
        // without the faces between them.
        if (stateFrom.method_27852(this))return true
        return super.method_9522(state, stateFrom, direction)
    }

    @Deprecated("Deprecated in Java")
    override fun method_26159(state: class_2680?, world: class_1922?, pos: class_2338?, context: class_3726?): class_265 {
        return class_259.method_1073()
    }

    @Deprecated("Deprecated in Java")
    override fun method_9575(state: class_2680?, world: class_1922?, pos: class_2338?): Float {
        return 1.0F
    }

    @Deprecated("Deprecated in Java")
    override fun method_9579(state: class_2680?, world: class_1922?, pos: class_2338?): Boolean {
        return true
    }

    override fun method_9612(state: class_2680, world: class_1937, pos: class_2338, sourceBlock: class_2248, sourcePos: class_2338, notify: Boolean) {
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
        if (state.method_11654(NATURAL)) {
            // A zero or positive difference means the source is level with or above this block; a
            // source one below gives -1 and is ignored.
            if (sourcePos.method_10264() - pos.method_10264() >= 0) {
                val sstate = world.method_8320(sourcePos)

                if (
                    (sstate.method_26164(class_3481.field_15466) || sstate.method_26164(class_3481.field_29822) ||
                            sstate.method_26164(class_3481.field_25806) || sstate.method_26164(class_3481.field_15471)) ||
                    (
                            sstate.method_27852(class_2246.field_10445) || sstate.method_27852(class_2246.field_10515) ||
                                    sstate.method_27852(class_2246.field_29031) || sstate.method_27852(class_2246.field_9979)
                            )
                ) {
                    // The source is only broken when Dirs.count finds at least one block of this
                    // type around this one; it drops items unless it is desert sand.
                    if (Dirs.count(Dirs.HEIGHT, pos, world, asRule(state.method_26204())) > 0) {
                        world.method_22352(sourcePos, !(sstate.method_27852(Desert.ModBlocks.DESERT_SAND.first)))
                    }
                }
            }
        }



        if (state.method_11654(NATURAL)) {
            if (sourceBlock.method_9564().method_26164(class_3481.field_15466) ||
                sourceBlock.method_9564().method_27852(Desert.ModBlocks.WEATHERED_SANDSTONE.first)
            ) {
                // Natural glazed sand copies its own state into the spot below when the updating
                // block sat directly below, was in the sand tag or weathered sandstone, and that
                // spot is now air or replaceable.
                if (pos.method_10074() == sourcePos) {
                    if (world.isAirOrReplace(pos.method_10074())) {
                        world.method_8501(pos.method_10074(), state)
                    }
                }
            }
        }

        // Powered directly, or through the same block one or two below
        val isPowered =
            world.method_49803(pos) ||
                    (world.method_49803(pos.method_10074()) &&
                            world.method_8320(pos.method_10074()).method_27852(state.method_26204())) ||
                    (world.method_49803(pos.method_10087(2)) &&
                            world.method_8320(pos.method_10087(2)).method_27852(state.method_26204()))
        // Writes only when the flag actually changes, so an update that leaves power as it was
        // sets no new state.
        if (state.method_11654(POWERED) != isPowered) {
            world.method_8501(pos, state.method_11657(POWERED, isPowered))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun method_9549(state: class_2680?, world: class_1922?, pos: class_2338?, context: class_3726?): class_265 {
        // The 0.01 inset lets an entity standing on or pressed against the block overlap its cell,
        // so the collision method below can reach it.
        return class_259.method_1081(0.01, 0.01, 0.01, 0.99, 0.99, 0.99)
    }

    @Deprecated("Deprecated in Java")
    override fun method_9548(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        entity: class_1297
    ) {
        super.method_9548(state, world, pos, entity)
        // Natural blocks hurt only players, powered ones any living entity that is not passive; a
        // player on a natural, powered block passes both checks, each dealing 2 damage.
        if (state.method_11654(NATURAL)) {
            if (entity is class_1657) {
                entity.method_5643(class_1282(SandRoseBlock.Overcharged.getZapDamage(world.method_30349())), 2f)
            }
        }
        if (state.method_11654(POWERED)) {
            if (entity is class_1309 && entity !is class_1296) {
                entity.method_5643(class_1282(SandRoseBlock.Overcharged.getZapDamage(world.method_30349())), 2f)
            }
        }
    }
}
