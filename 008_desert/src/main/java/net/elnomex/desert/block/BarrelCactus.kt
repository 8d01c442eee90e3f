/*
 * A spiny fruiting plant block on DesertPlant.PlantFlowery that adds a boolean ALT to the
 * inherited FLOWERS property and moves between their combinations in method_9514 by random draws.
 * FLOWERS 1 with ALT true is the state tryHarvest accepts: it is reached from method_55766 or from
 * other code through the companion, drops fruit and resets to FLOWERS 2. onTouched holds the
 * contact effect shared by method_9591 and by method_9548 after a shape test.
 */
package net.elnomex.desert.block

import net.minecraft.class_10
import net.minecraft.class_1269
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1542
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2261
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_247
import net.minecraft.class_259
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3726
import net.minecraft.class_3965
import net.minecraft.class_4970
import net.minecraft.class_5712
import net.minecraft.class_5819
import net.minecraft.class_8109
import net.elnomex.desert.ModTags
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.registry.ModItems

@Suppress("OVERRIDE_DEPRECATION")
public class BarrelCactus(
   settings: class_4970.class_2251,
   maxSp: Int = 5,
   horizontalness: Float = 0.63F,
   speedModifier: Double = 1.0,
   vertOff: Float = 0.27F
): DesertPlant.PlantFlowery(settings, maxSp, horizontalness, speedModifier, vertOff) {
    override fun isDownCompatible(): Boolean = false

    init {
        // New placements start with ALT false.
        this.method_9590(this.method_9564().method_11657(ALT, false))
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        builder.method_11667(ALT)
        super.method_9515(builder)
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        // Every state except FLOWERS 0 with ALT true goes through this chain, and at most one
        // branch runs; a later random draw happens only when every earlier condition fails.
        if (!(state.method_11654(FLOWERS).equals(0) && state.method_11654(ALT))) {
            // FLOWERS 1 without ALT drops back to FLOWERS 0 10% of the time, and otherwise the
            // later FLOWERS 1 without ALT branch always sets ALT, so the other 90% move on.
            if (state.method_11654(FLOWERS).equals(1) && !state.method_11654(ALT) && random.method_43057() < 0.1f) {
                world.method_8501(pos, world.method_8320(pos).method_11657(FLOWERS, 0))
            } else if (state.method_11654(FLOWERS).equals(1) && state.method_11654(ALT) && random.method_43057() < 0.15f) {
                super.method_9514(state, world, pos, random)
                if (world.method_8320(pos).getOrNull(FLOWERS)?.equals(2) == true) {
                    world.method_8501(pos, world.method_8320(pos).method_11657(ALT, false))
                }
            } else if (state.method_11654(FLOWERS).equals(2) && random.method_43057() < 0.4f) {
                super.method_9514(state, world, pos, random)
            } else if (state.method_11654(FLOWERS).equals(0) && random.method_43057() < 0.3f) {
                world.method_8501(pos, state.method_11657(ALT, true))
            } else if (state.method_11654(FLOWERS).equals(1) && !state.method_11654(ALT)) {
                world.method_8501(pos, state.method_11657(ALT, true))
            } else if (state.method_11654(FLOWERS).equals(1) && state.method_11654(ALT) && random.method_43057() < 0.4f) {
                world.method_8501(pos, state.method_11657(FLOWERS, 2).method_11657(ALT, false))
            }
        } else {
            // The parent runs first and may replace the block, so the method_27852 check keeps the
            // 10% switch to FLOWERS 1 from landing on a different block.
            super.method_9514(state, world, pos, random)
            if (world.method_8320(pos).method_27852(state.method_26204()) && random.method_43057() < 0.1f) {
                world.method_8501(pos, world.method_8320(pos).method_11657(FLOWERS, 1).method_11657(ALT, false))
            } else {
                val block = world.method_8320(pos)
                if (block.getOrNull(FLOWERS)?.equals(1) == true) {
                    world.method_8501(pos, world.method_8320(pos).method_11657(ALT, false))
                }
            }
        }
    }

    override fun method_9576(world: class_1937, pos: class_2338, state: class_2680, player: class_1657?): class_2680? {
        // Only a non-null player whose method_6047() stack reports method_7946() takes 3.0 damage
        // before the parent handles the rest.
        if (player !== null && player.method_6047().method_7946()) {
            player.method_5643(class_8109(world.method_30349()).method_48826(), 3.0f)
        }
        return super.method_9576(world, pos, state, player)
    }

    public fun onTouched(world: class_1937, pos: class_2338, state: class_2680, entity: class_1297) {
        // Only class_1309 entities outside SPIKES_I are affected: the method_5844 vector is
        // 0.07/0.6/0.07 when method_24828 is true and 0.2/1.0/0.2 otherwise, followed by 1.0
        // damage.
        if (entity is class_1309 && !entity.method_5864().method_20210(ModTags.Entities.SPIKES_I)) {
            if (entity.method_24828()) {
                entity.method_5844(state, class_243(0.07, 0.6, 0.07))
            } else {
                entity.method_5844(state, class_243(0.2, 1.0, 0.2))
            }
            entity.method_5643(class_8109(world.method_30349()).method_48826(), 1.0F)
        }
    }

    override fun method_9591(world: class_1937, pos: class_2338, state: class_2680, entity: class_1297) {
        this.onTouched(world, pos, state, entity)

        // This second hit reaches any entity outside SPIKES_I except class_1542, including
        // entities that are not class_1309, which onTouched skips.
        if (!entity.method_5864().method_20210(ModTags.Entities.SPIKES_I) && entity !is class_1542) {
            entity.method_5643(class_8109(world.method_30349()).method_48826(), 1.0F)
        }
    }

    override fun method_9548(state: class_2680, world: class_1937, pos: class_2338, entity: class_1297) {
        if (entity is class_1309 && !entity.method_5864().method_20210(ModTags.Entities.SPIKES_I)) {
            // The shape is shifted by pos's coordinates so that it can be compared with the
            // entity's box in the same space.
            val block = state.method_26194(world, pos, class_3726.method_16195(entity)).method_1096(pos.method_10263().toDouble(), pos.method_10264().toDouble(), pos.method_10260().toDouble())
            val entityShape = class_259.method_1078(entity.method_5829().method_1014(0.025))
            if (class_259.method_1074(entityShape, block, class_247.field_16896)) {
                onTouched(world, pos, state, entity)
            }
        }
    }

    override fun method_9498(state: class_2680): Boolean {
        // Matches the exact condition that tryHarvest requires.
        return state.method_11654(FLOWERS).equals(1) && state.method_11654(ALT)
    }

    override fun method_9516(state: class_2680?, type: class_10?): Boolean {
        return false
    }

    override fun method_9572(state: class_2680, world: class_1937, pos: class_2338): Int {
        return 15
    }

    override fun method_55766(state: class_2680, world: class_1937, pos: class_2338, player: class_1657, hit: class_3965): class_1269 {
        // A successful harvest returns field_5812 without reaching the parent handler.
        if (tryHarvest(world, pos, state, player)) {
            return class_1269.field_5812
        }

        return super.method_55766(state, world, pos, player, hit)
    }

    public companion object {
        public fun tryHarvest(world: class_1937, pos: class_2338, state: class_2680, player: class_1657?): Boolean {
            if (state.method_11654(FLOWERS).equals(1) && state.method_11654(ALT)) {
                // A count from method_39332(1, 3) sets the fruit stack size, and the state then
                // moves to FLOWERS 2 with ALT false, so no further harvest is possible until
                // FLOWERS 1 with ALT comes back.
                class_2261.method_9577(world, pos, class_1799(ModItems.BARREL_CACTUS_FRUIT, world.field_9229.method_39332(1, 3)))
                world.method_8501(pos, state.method_11657(FLOWERS, 2).method_11657(ALT, false))
                // The pitch is 0.8 plus 0.4 times a method_43057 draw, so it varies between
                // harvests.
                world.method_8396(null, pos, class_3417.field_17617, class_3419.field_15245, 1.0f, 0.8f + world.field_9229.method_43057() * 0.4f)
                world.method_43276(class_5712.field_28733, pos, class_5712.class_7397.method_43286(player, state))
                return true
            }

            return false
        }
    }
}
