/*
 * Defines a leaf block that grows through five AGE stages (0 to 4) and hurts living entities.
 * Random ticks move a leaf forward along the age chain, and interacting with a leaf at AGE 3
 * harvests it. Harvesting drops JUJUBE items and sets the leaf to AGE 4. From AGE 4 it can later
 * fall back to 0 and start the cycle again.
 */
package net.elnomex.desert.block

import net.minecraft.class_10
import net.minecraft.class_1269
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1922
import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2397
import net.minecraft.class_259
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2758
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_3726
import net.minecraft.class_3965
import net.minecraft.class_4970
import net.minecraft.class_5712
import net.minecraft.class_5819
import net.minecraft.class_8109
import net.elnomex.desert.Desert
import net.elnomex.desert.isOfList
import net.elnomex.desert.utils.Dirs

class JujubierLeaves(settings: class_4970.class_2251) : class_2397(settings) {
    companion object {
        val AGE: class_2758 = class_2758.method_11867("age", 0, 4)
    }

    override fun method_55766(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        player: class_1657,
        hit: class_3965
    ): class_1269 {
        // Only AGE 3 is harvestable; every other age passes the interaction to the superclass.
        if (state.method_11654(AGE) == 3) {
            class_2248.method_9577(
                world,
                pos,
                class_1799(Desert.ModItems.JUJUBE, world.field_9229.method_39332(1, 2))
            )
            // Setting AGE to 4 after the drop stops the same leaf from being harvested twice in a
            // row.
            world.method_8501(pos, state.method_11657(AGE, 4))
            world.method_8396(
                null,
                pos,
                class_3417.field_17617,
                class_3419.field_15245,
                1.0f,
                0.8f + world.field_9229.method_43057() * 0.4f
            )
            world.method_43276(
                class_5712.field_28733, pos,
                class_5712.class_7397.method_43286(player, state)
            )
            return class_1269.field_5812
        }
        return super.method_55766(state, world, pos, player, hit)
    }


    override fun method_9542(state: class_2680): Boolean {
        // Returns true only when the state's field_11200 flag is false.
        return !state.method_11654(net.minecraft.class_2397.field_11200)
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        // Returning here also skips the superclass tick, so a leaf whose block above carries this
        // tag neither ages nor gets the inherited tick behaviour.
        if (world.method_8320(pos.method_10084()).method_26164(class_3481.field_15503)) return
        // Young leaves ripen when a neighbouring leaf of the same block is already growing
        if (state.method_11654(AGE) == 0 &&
            Dirs.loop(Dirs.HEIGHT_SQUARE, pos).anyMatch {
                world.method_8320(it.first).method_27852(state.method_26204()) &&
                    !world.method_8320(it.first).method_11654(AGE).isOfList(arrayOf(0, 4))
            }) world.method_8501(
            pos,
            state.method_11657(AGE, 1)
        )
        else if (state.method_11654(AGE) == 0 && random.method_43048(7) == 0) {
            world.method_8501(pos, state.method_11657(AGE, 1))
        }
        if (state.method_11654(AGE) == 1 && world.field_9229.method_43048(5) == 0) world.method_8501(pos, state.method_11657(AGE, 2))
        // AGE 2 advances only with a 60% roll and only while method_8530() is true.
        if (state.method_11654(AGE) == 2 && world.field_9229.method_43057() < 0.6f && world.method_8530()) world.method_8501(
            pos,
            state.method_11657(AGE, 3)
        )
        if (state.method_11654(AGE) == 3 && world.field_9229.method_43048(6) == 0) world.method_8501(pos, state.method_11657(AGE, 4))
        // The 10% roll resets a spent leaf to AGE 0, so the cycle repeats indefinitely.
        if (state.method_11654(AGE) == 4 && world.field_9229.method_43057() < 0.1) world.method_8501(pos, state.method_11657(AGE, 0))

        return super.method_9514(state, world, pos, random)
    }


    override fun method_9515(builder: class_2689.class_2690<class_2248?, class_2680?>) {
        super.method_9515(builder)
        // AGE must be added here; otherwise the block's states would lack the property and every
        // read of AGE above would fail.
        builder.method_11667(AGE)
    }

    override fun method_9591(world: class_1937, pos: class_2338, state: class_2680, entity: class_1297) {

        // Living entities whose type is not tagged SPIKES_I take 1.0 damage; method_9548 applies
        // the same rule.
        if (entity is class_1309 && !entity.method_5864().method_20210(Desert.Tags.SPIKES_I)) {
            entity.method_5643(class_8109(world.method_30349()).method_48826(), 1.0F)
        }
    }

    override fun method_9575(state: class_2680, world: class_1922?, pos: class_2338?): Float {
        return 0.2f
    }

    override fun method_9549(
        state: class_2680?,
        world: class_1922?,
        pos: class_2338?,
        context: class_3726?
    ): class_265 = class_259.method_1081(0.1, 0.1, 0.1, 0.9, 0.9, 0.9)

    override fun method_9516(
        state: class_2680?,
        world: class_1922?,
        pos: class_2338?,
        type: class_10?
    ): Boolean {
        // Always returns false, whatever type is passed.
        return false
    }

    override fun method_9548(state: class_2680, world: class_1937, pos: class_2338, entity: class_1297?) {
        if (entity is class_1309 && !entity.method_5864().method_20210(Desert.Tags.SPIKES_I)) {
            entity.method_5643(class_8109(world.method_30349()).method_48826(), 1.0F)
        }

        super.method_9548(state, world, pos, entity)
    }
}
