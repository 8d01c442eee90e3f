/*
 * Implements a wand that dries blocks toward desert sand when used on them, choosing one of two
 * paths from the player and the clicked block. In creative mode, unless the player plain-clicks
 * desert sand, it edits terrain directly. Sneaking dries every dryable block in a 17-block cube;
 * otherwise it converts or breaks only the clicked block. In the other path, desert sand or dry
 * dirt that takes random ticks costs salt crystals by chance and gets forced random ticks. Both
 * paths refresh the changed blocks through BlockBreaker, and the tooltip adds three gray lines.
 */
package net.elnomex.desert.item

import net.minecraft.class_124
import net.minecraft.class_1269
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1838
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.elnomex.desert.Desert
import net.elnomex.desert.contains
import net.elnomex.desert.block.DryDirt
import net.elnomex.desert.desert.DesertBlocksFns
import net.elnomex.desert.entity.BlockBreaker
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.Dirs.loop
import net.elnomex.desert.utils.UtilsDesert

class DryWandItem(settings: class_1792.class_1793) : class_1792(settings) {
    /**
     * Acts only on the server with a player present. Every branch except the dry-dirt-to-sand
     * conversion ends by returning the base item's result, even after it has changed blocks.
     */
    override fun method_7884(context: class_1838): class_1269 {
        val player = context.method_8036()
        val world = context.method_8045()
        if (player != null && world is class_3218) {
            var state = world.method_8320(context.method_8037())
            // Creative players edit directly unless they plain-click desert sand, which drops to
            // the ticking path below. Creative plus sneaking always takes this branch, even on
            // desert sand.
            if (player.method_7337() && (!state.method_27852(Desert.ModBlocks.DESERT_SAND.block) || player.method_5715())) {
                if (player.method_5715()) {
                    // Offsets of +8 and -8 make corners spanning 17 blocks per axis, so up to 4913
                    // positions around the clicked block are checked.
                    for (pos in class_2338.method_10097(context.method_8037().method_10069(8, 8, 8), context.method_8037().method_10069(-8, -8, -8))) {
                        if (world.method_8320(pos).method_26164(Desert.Tags.DRYABLE)) {
                            if (
                                DesertBlocksFns.dryBlock(
                                    pos,
                                    Desert.ModBlocks.DESERT_SAND.defaultState,
                                    world,
                                    pos
                                )
                            ) {
                                // After a successful dry, a block that ended as dry dirt has its
                                // DIST property reset to 0.
                                if (world.method_8320(pos).method_27852(Desert.ModBlocks.DRY_DIRT.block)) {
                                    world.method_8501(
                                        pos,
                                        Desert.ModBlocks.DRY_DIRT.defaultState
                                            .method_11657(DryDirt.DIST, 0)
                                    )
                                }
                                // Refreshes the position with its new state, and the hand swings
                                // once for each dried block.
                                BlockBreaker.justRefresh(
                                    world,
                                    pos,
                                    world.method_8320(pos)
                                )
                                player.method_23667(context.method_20287(), true)
                            }
                        }
                    }
                } else {
                    // Dryable dry dirt becomes desert sand straight away and returns success at
                    // once, so dryBlock never runs on it.
                    if (world.method_8320(context.method_8037()).method_26164(Desert.Tags.DRYABLE)) {
                        if (world.method_8320(context.method_8037()).method_27852(Desert.ModBlocks.DRY_DIRT.block)) {
                            world.method_8501(
                                context.method_8037(),
                                Desert.ModBlocks.DESERT_SAND.defaultState
                            )
                            player.method_23667(context.method_20287(), true)
                            return class_1269.field_5812
                        }
                        if (
                            DesertBlocksFns.dryBlock(
                                context.method_8037(),
                                Desert.ModBlocks.DESERT_SAND.defaultState,
                                world,
                                context.method_8037()
                            )
                        ) {
                            player.method_23667(context.method_20287(), true)
                        }
                    } else {
                        // Blocks outside the dryable tag but inside DESERT_REMOVE are broken
                        // without drops.
                        if (world.method_8320(context.method_8037()).method_26164(Desert.Tags.DESERT_REMOVE)) {
                            world.method_22352(context.method_8037(), false)
                            player.method_23667(context.method_20287(), true)
                        }
                    }
                }
            } else if (
                (
                    state.method_27852(Desert.ModBlocks.DESERT_SAND.block) ||
                        state.method_27852(Desert.ModBlocks.DRY_DIRT.block)
                ) &&
                state.method_26229()
            ) {
                // Reached by survival players, or by creative players plain-clicking desert sand.
                // Only desert sand or dry dirt whose state takes random ticks gets here.
                val inventory = player.method_31548()

                // Survival players need salt crystals in their inventory; creative players skip
                // this check and never see the message.
                if (
                    !inventory.contains(
                        Desert.ModBlocks.SALT_CRYSTALS.item
                    ) &&
                    !player.method_7337()
                ) {
                    player.method_7353(
                        class_2561.method_43471("item.desert.dry_wand.no_slat"),
                        true
                    )
                } else {
                    // Salt is spent on only about 15% of uses, e.g. roughly 3 crystals for every
                    // 20 clicks.
                    if (world.field_9229.method_43057() < 0.15f) {
                        UtilsDesert.tryRemoveItems(class_1799(Desert.ModBlocks.SALT_CRYSTALS.item), player)
                    }
                    // Force three random ticks on the block to speed up its drying
                    state.method_26199(world, context.method_8037(), world.field_9229)
                    // The state is read again after each tick because a tick may change the block,
                    // and the next tick must run on the current state.
                    state = world.method_8320(context.method_8037())

                    state.method_26199(world, context.method_8037(), world.field_9229)
                    state = world.method_8320(context.method_8037())

                    state.method_26199(world, context.method_8037(), world.field_9229)
                    // After the ticks, every position in Dirs.CUBE around the clicked block is
                    // refreshed with its current state.
                    for (
                        (pos, _, _) in Dirs.CUBE.loop(
                            context.method_8037()
                        )
                    ) {
                        BlockBreaker.justRefreshBugWorkaround(
                            world,
                            pos,
                            world.method_8320(pos)
                        )
                    }
                    // The cast holds because the world is a server world. Twelve block particles
                    // of the held state are spread by 1.0 on each axis around the block's centre,
                    // with zero speed.
                    world.method_14166(
                        player as class_3222,
                        class_2388(class_2398.field_11217, state),
                        true,
                        context.method_8037().method_10263() + .5, context.method_8037().method_10264() + .5, context.method_8037().method_10260() + .5,
                        12,
                        1.0, 1.0, 1.0, 0.0
                    )
                    player.method_23667(context.method_20287(), true)
                }
            }
        }
        return super.method_7884(context)
    }

    /**
     * Adds three gray translated lines ahead of the base item's tooltip entries.
     */
    override fun method_7851(
        stack: class_1799,
        world: class_1937?,
        tooltip: MutableList<class_2561>,
        context: class_1836
    ) {
        tooltip.add(
            class_2561
                .method_43471("item.desert.dry_wand.tooltip")
                .method_27692(class_124.field_1080)
        )
        tooltip.add(
            class_2561
                .method_43471("item.desert.dry_wand.tooltip2")
                .method_27692(class_124.field_1080)
        )
        tooltip.add(
            class_2561
                .method_43471("item.desert.dry_wand.tooltip3")
                .method_27692(class_124.field_1080)
        )
        super.method_7851(stack, world, tooltip, context)
    }
}
