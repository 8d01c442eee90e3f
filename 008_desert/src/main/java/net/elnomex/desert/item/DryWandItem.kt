/*
 * Implements a wand that pushes blocks toward desert on right-click, and it acts only in a server
 * world. Creative players get direct edits: sneaking dries one block found in a 17-block cube,
 * while a plain click dries, converts or breaks the clicked block. Every other case costs salt
 * crystals. This includes creative clicks on plain desert sand, which speed up a sand or dry dirt
 * block by forcing random ticks on it and on the block below. Each successful path swings the hand
 * and returns success, and unhandled cases fall back to the parent item's result.
 */
package net.elnomex.desert.item

import net.minecraft.class_124
import net.minecraft.class_1269
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1838
import net.minecraft.class_2338
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.DryDirt
import net.elnomex.desert.contains
import net.elnomex.desert.desert.DesertBlocksFns
import net.elnomex.desert.entity.BlockBreaker
import net.elnomex.desert.entity.TickerMarker
import net.elnomex.desert.libs.libnz.ext.isAirReplaceOrSandSlab
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.Dirs.loop
import net.elnomex.desert.libs.libnz.utils.Dirs.loopState
import net.elnomex.desert.libs.libnz.utils.states
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

/**
 * The tooltip holds three translated lines, all with the same gray formatting.
 */
class DryWandItem(settings: class_1792.class_1793): TooltipItem(settings, listOf(
    class_2561.method_43471("item.desert.dry_wand.tooltip").method_27692(class_124.field_1080),
    class_2561.method_43471("item.desert.dry_wand.tooltip2").method_27692(class_124.field_1080),
    class_2561.method_43471("item.desert.dry_wand.tooltip3").method_27692(class_124.field_1080)
)) {
    override fun method_7884(context: class_1838): class_1269 {
        // Without a player, or in a client world, the parent result is returned, so all edits
        // happen server-side.
        val player = context.method_8036() ?: return super.method_7884(context)
        val world = context.method_8045() as? class_3218 ?: return super.method_7884(context)

        var state =  world.method_8320(context.method_8037())



        if(player.method_7337()) {
            // Creative clicks on desert sand without sneaking skip this branch and reach the salt
            // path below.
            if((!DesertSand.isOf(state) || player.method_5715())) {

                if(player.method_5715()) {
                    var first = true
                    // Iterates the inclusive cube from -8 to +8 on each axis, 17 blocks per side.
                    // The method returns on the first block that dryBlock accepts, so one use
                    // changes at most one block.
                    for(p in class_2338.method_10097(context.method_8037().method_10069(8,8,8), context.method_8037().method_10069(-8,-8,-8))) {
                        if(world.method_8320(p).method_26164(ModTags.DRYABLE)) {
                            if(DesertBlocksFns.dryBlock(p, ModBlocks.DESERT_SAND.defaultState, world,p)) {
                                // A block that ends up as dry dirt is reset to DIST 0.
                                if(world.method_8320(p).method_27852(ModBlocks.DRY_DIRT.block)) {
                                    world.method_8501(
                                        p,
                                        ModBlocks.DRY_DIRT.defaultState.method_11657(DryDirt.DIST, 0)
                                    )
                                } else {
                                    // Otherwise, if the block became desert sand, a temporary
                                    // ticker marker is spawned at it.
                                    val v = world.method_8320(p)
                                    if(DesertSand.isOf(v)) {
                                        TickerMarker.trySpawnTemporary(world, p)
                                        first = false
                                    }
                                }
                                BlockBreaker.justRefresh(world, p, world.method_8320(p))
                                player.method_23667(context.method_20287(), true)
                                return class_1269.field_5812
                            }
                        }
                    }
                    // Reached when no dryable block in range was accepted.
                    return super.method_7884(context)
                }

                if(world.method_8320(context.method_8037()).method_26164(ModTags.DRYABLE)) {
                    // Dry dirt is replaced directly by desert sand, without going through
                    // dryBlock.
                    if(world.method_8320(context.method_8037()).method_27852(ModBlocks.DRY_DIRT.block)) {
                        world.method_8501(
                            context.method_8037(),
                            ModBlocks.DESERT_SAND.defaultState
                        )
                        player.method_23667(context.method_20287(), true)
                        return class_1269.field_5812
                    }

                    if(!DesertBlocksFns.dryBlock(context.method_8037(), ModBlocks.DESERT_SAND.defaultState, world, context.method_8037())) {
                        return super.method_7884(context)
                    }
                    player.method_23667(context.method_20287(), true)
                    return class_1269.field_5812
                }

                // Blocks with this tag are broken with drops disabled.
                if(world.method_8320(context.method_8037()).method_26164(ModTags.DESERT_REMOVE)) {
                    world.method_22352(
                        context.method_8037(), false
                    )
                    player.method_23667(context.method_20287(), true)
                    return class_1269.field_5812
                }

                return super.method_7884(context)
            }
        }

        // Only desert sand or dry dirt that takes random ticks can be sped up; anything else
        // reaches the parent result.
        if ((DesertSand.isOf(state) || state.method_27852(ModBlocks.DRY_DIRT.block)) && state.method_26229()) {
            val inv = player.method_31548()

            if(inv.contains(ModBlocks.SALT_CRYSTALS.item) || player.method_7337()) {

                // Dry dirt that does not rest on desert sand is refused when no neighbor is
                // further along. Each CUBE neighbor must be dry dirt with a DIST at most one above
                // the target's, desert sand, or air, replaceable or a sand slab. For example, with
                // a target of DIST 2, a neighbor of DIST 3 passes, but a DIST 4 neighbor makes the
                // check fail and the wand proceeds.
                if(state.method_27852(ModBlocks.DRY_DIRT.block)) {
                    if(!DesertSand.isOf(world.method_8320(context.method_8037().method_10074()))) {
                        val states = loopState(Dirs.CUBE, context.method_8037(), world).states()
                            .all {
                                (it.method_27852(ModBlocks.DRY_DIRT.block) && state.method_11654(DryDirt.DIST) + 1 >= it.method_11654(
                                    DryDirt.DIST
                                )) || DesertSand.isOf(it) || it.isAirReplaceOrSandSlab()
                            }

                        // Every neighbor passed, so the use fails before any salt is consumed.
                        if (states) {
                            return class_1269.field_5814
                        }
                    }
                }


                // About 15% of uses try to remove one salt crystal, and this check runs for
                // creative players too.
                if (world.field_9229.method_43057() < 0.15f) {
                    UtilsDesert.tryRemoveItems(class_1799(ModBlocks.SALT_CRYSTALS.item), player)
                }


                // force a few random ticks on the target block
                state.method_26199(world, context.method_8037(), world.field_9229)

                // The state is read again before each tick because a tick can replace the block,
                // giving three ticks in total.
                state = world.method_8320(context.method_8037())
                state.method_26199(world, context.method_8037(), world.field_9229)

                state = world.method_8320(context.method_8037())
                state.method_26199(world, context.method_8037(), world.field_9229)

                // The block below gets one tick, but only if it takes random ticks itself.
                if(world.method_8320(context.method_8037().method_10074()).method_26229()){
                    world.method_8320(context.method_8037().method_10074()).method_26199(world, context.method_8037().method_10074(), world.field_9229)
                }

                // After the ticks, every CUBE position around the target is refreshed through
                // BlockBreaker.
                loop(Dirs.CUBE, context.method_8037()).forEach { (p, _) ->
                    BlockBreaker.justRefreshBugWorkaround(world, p, world.method_8320(p))
                }

                // Sends 12 block particles centered on the target, with spread 1.0 and speed 0.
                // They show the state that was read before the third tick.
                world.method_14166(player as class_3222, class_2388(class_2398.field_11217, state),true, context.method_8037().method_10263() + 0.5, context.method_8037().method_10264().toDouble() + 0.5, context.method_8037().method_10260() + 0.5, 12,  1.0, 1.0, 1.0, 0.0 )

                player.method_23667(context.method_20287(), true)

                return class_1269.field_5812
            }

            // A survival player without salt sees an overlay message, and the use falls through to
            // the parent result.
            player.method_7353(class_2561.method_43471("item.desert.dry_wand.no_slat"), true)
        }

        return super.method_7884(context)
    }
}
