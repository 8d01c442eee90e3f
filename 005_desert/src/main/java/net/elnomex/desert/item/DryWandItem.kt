/*
 * Handles the wand being used on a block: it dries dryable blocks into desert sand or dry dirt,
 * removes blocks tagged DESERT_REMOVE, and calls method_26199 repeatedly on sand or dry dirt.
 * Control first splits on p.method_7337(). When that is true and the target is not sand, or
 * p.method_5715() is true, the first group of branches handles the use and returns. Every other
 * case reaches the second group, which needs salt crystals in the inventory unless method_7337 is
 * true. Handled paths call p.method_23667 and return class_1269.field_5812, and unhandled ones
 * return the superclass result.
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
import net.elnomex.desert.contains
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.DryDirt
import net.elnomex.desert.desert.DesertBlocksFns
import net.elnomex.desert.entity.BlockBreaker
import net.elnomex.desert.entity.TickerMarker
import net.elnomex.desert.libs.libnz.ext.addXYZ
import net.elnomex.desert.libs.libnz.ext.contains
import net.elnomex.desert.libs.libnz.ext.isAirReplaceOrSandSlab
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.states
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

/**
 * The five tooltip lines are translation keys, all formatted with class_124.field_1080.
 */
class DryWandItem(settings: class_1792.class_1793) : TooltipItem(
    settings, listOf(
        class_2561.method_43471("item.desert.dry_wand.tooltip").method_27692(class_124.field_1080),
        class_2561.method_43471("item.desert.dry_wand.tooltip2").method_27692(class_124.field_1080),
        class_2561.method_43471("item.desert.dry_wand.tooltip3").method_27692(class_124.field_1080),
        class_2561.method_43471("item.desert.dry_wand.tooltip4").method_27692(class_124.field_1080),
        class_2561.method_43471("item.desert.dry_wand.tooltip5").method_27692(class_124.field_1080),
    )
) {

    /**
     * Returns the superclass result when p is null or the world is not a class_3218, so every
     * later step can use the world as a class_3218.
     */
    override fun method_7884(context: class_1838): class_1269 {
        val p = context.method_8036()
        val w = context.method_8045()
        if (p == null || w !is class_3218) {
            return super.method_7884(context)
        }
        // s is a var because the second group re-reads it after each method_26199 call changes the
        // block.
        var s = w.method_8320(context.method_8037())
        if (p.method_7337()) {
            // Clicking sand while method_5715 is false skips this group and falls through to the
            // second group below.
            if (!DesertSand.isOf(s) || p.method_5715()) {
                if (p.method_5715()) {
                    // This flag limits TickerMarker to the first block in the sweep that ends up
                    // as desert sand.
                    var first = true;
                    // Sweeps the box between the clicked position offset by addXYZ(8) and by
                    // addXYZ(-8), considering only blocks tagged DRYABLE.
                    class_2338.method_10097(context.method_8037().addXYZ(8), context.method_8037().addXYZ(-8)).forEach {
                        if (w.method_8320(it).method_26164(ModTags.DRYABLE)) {
                            if (DesertBlocksFns.dryBlock(it, ModBlocks.DESERT_SAND.defaultState, w, it)) {
                                // A block that dried into dry dirt has its DIST reset to 0.
                                if (w.method_8320(it).method_27852(ModBlocks.DRY_DIRT.block)) {
                                    w.method_8501(it, ModBlocks.DRY_DIRT.defaultState.method_11657(DryDirt.DIST, 0))
                                } else if (DesertSand.isOf(w.method_8320(it)) && first) {
                                    TickerMarker.Companion.trySpawnTemporary(w, it)
                                    first = false;
                                }
                                // Each block that dried successfully is refreshed and gets its own
                                // method_23667 call, so one use can trigger many calls.
                                BlockBreaker.justRefresh(w, it, w.method_8320(it))
                                p.method_23667(context.method_20287(), true)
                            }
                        }
                    }
                    // The sweep reports success even if no block in the box dried.
                    return class_1269.field_5812
                } else if (w.method_8320(context.method_8037())
                        .method_26164(ModTags.DRYABLE)
                ) {
                    // On a single block, dry dirt is set straight to desert sand without going
                    // through dryBlock.
                    if (w.method_8320(context.method_8037()).method_27852(ModBlocks.DRY_DIRT.block)) {
                        w.method_8501(context.method_8037(), ModBlocks.DESERT_SAND.defaultState)
                        p.method_23667(context.method_20287(), true)
                        return class_1269.field_5812
                    } else {
                        // For other DRYABLE blocks, the result of dryBlock decides between success
                        // and the superclass result.
                        return if (DesertBlocksFns.dryBlock(
                                context.method_8037(),
                                ModBlocks.DESERT_SAND.defaultState,
                                w, context.method_8037()
                            )
                        ) {
                            p.method_23667(context.method_20287(), true)
                            class_1269.field_5812
                        } else super.method_7884(context)
                    }
                } else if (UtilsDesert.isInfectable(w.method_8320(context.method_8037()), ModTags.DESERT_REMOVE)) {
                    w.method_22352(context.method_8037(), false)
                    p.method_23667(context.method_20287(), true)
                    if (p.method_5715()) {
                        Dirs.loopState(w, context.method_8037().addXYZ(4), context.method_8037().addXYZ(-4)).forEach { (bp, s) ->
                            if (UtilsDesert.isInfectable(s, ModTags.DESERT_REMOVE)) {
                                w.method_22352(bp, false)
                            }
                        }
                    }
                    return class_1269.field_5812
                } else {
                    return super.method_7884(context)
                }
            }
        }

        // This group is reached when method_7337 is false, or when it is true and sand was clicked
        // without method_5715.
        if (DesertSand.isOf(s) || s.method_27852(ModBlocks.DRY_DIRT.block) ||
            ModTags.DESERT_REMOVE.contains(s)
        ) {
            // When method_26229 is false, only the DESERT_REMOVE removal further down can apply.
            if (s.method_26229()) {
                val ivt = p.method_31548()
                if (ivt.contains(ModBlocks.SALT_CRYSTALS.item) || p.method_7337()) {
                    // Nothing around this dry dirt is left to dry
                    if (s.method_27852(ModBlocks.DRY_DIRT.block) &&
                        (DesertSand.isOf(w.method_8320(context.method_8037().method_10074())).not()) &&
                        Dirs.loopState(Dirs.CUBE, context.method_8037(), w).states().all {
                            // && binds tighter than ||, so each neighbour must be dry dirt with
                            // DIST at most one above the target's, or sand, or pass
                            // isAirReplaceOrSandSlab. For example, a target with DIST 2 accepts
                            // dry dirt neighbours up to DIST 3. If every neighbour passes and the
                            // block below is not sand, the use ends with field_5814 before any
                            // salt is taken.
                            it.method_27852(ModBlocks.DRY_DIRT.block) &&
                                    s.method_11654(DryDirt.DIST) + 1 >= it.method_11654(DryDirt.DIST) ||
                                    DesertSand.isOf(it) ||
                                    it.isAirReplaceOrSandSlab()
                        }
                    ) {
                        return class_1269.field_5814
                    }

                    // Salt cost: there is a 15% chance of losing one crystal. method_5715 adds
                    // another two, so one use can cost up to three.
                    if (w.field_9229.method_43057() < 0.15f) {
                        UtilsDesert.tryRemoveItems(class_1799(ModBlocks.SALT_CRYSTALS.item), p)
                    }
                    if (p.method_5715()) {
                        UtilsDesert.tryRemoveItems(class_1799(ModBlocks.SALT_CRYSTALS.item, 2), p)
                    }
                    // s is re-read after each method_26199 call so the next call works on the
                    // updated block.
                    s.method_26199(w, context.method_8037(), w.field_9229)
                    s = w.method_8320(context.method_8037())
                    // The block below gets a single method_26199 call, but only when its own
                    // method_26229 is true.
                    if (w.method_8320(context.method_8037().method_10074()).method_26229()) {
                        w.method_8320(context.method_8037().method_10074())
                            .method_26199(w, context.method_8037().method_10074(), w.field_9229)
                    }
                    // Both arms give 3, so three more calls follow, making four on the clicked
                    // block in total.
                    for (i in 0 until if (p.method_5715()) {
                        3 + 0
                    } else {
                        3 + 0
                    }) {
                        s.method_26199(w, context.method_8037(), w.field_9229)
                        s = w.method_8320(context.method_8037())
                        if (p.method_5715()) {
                            // With method_5715, each of the three passes sweeps a box of ±4. Sand
                            // and dry dirt in it get method_26199, and infectable DESERT_REMOVE
                            // blocks are removed.
                            Dirs.loopState(w, context.method_8037().addXYZ(4), context.method_8037().addXYZ(-4)).forEach { (bp, state2) ->
                                if (DesertSand.isOf(state2) || state2.method_27852(ModBlocks.DRY_DIRT.block)) {
                                    state2.method_26199(w, bp, w.field_9229)
                                } else if (UtilsDesert.isInfectable(state2, ModTags.DESERT_REMOVE)) {
                                    w.method_22352(bp, false)
                                }
                            }
                        }
                    }
                    Dirs.loop(Dirs.CUBE, context.method_8037()).forEach { (vec) ->
                    }
                    // The particles use the final state s. The +0.5 offsets centre them on the
                    // clicked block, and the count argument is 12.
                    w.method_14166(
                        p as class_3222, class_2388(class_2398.field_11217, s),
                        true, context.method_8037().method_10263() + 0.5, context.method_8037().method_10264() + 0.5, context.method_8037().method_10260() + 0.5,
                        12, 1.0, 1.0, 1.0, 0.0
                    )
                    p.method_23667(context.method_20287(), true)
                    return class_1269.field_5812
                } else {
                    // Without salt crystals this message is sent, and the use returns the
                    // superclass result.
                    p.method_7353(class_2561.method_43471("item.desert.dry_wand.no_slat"), true)
                }
                return super.method_7884(context)
            }
            // Only reached when method_26229 is false. A DESERT_REMOVE target is removed, and
            // method_5715 extends the removal to infectable blocks in a box of ±4.
            if (ModTags.DESERT_REMOVE.contains(s)) {
                w.method_22352(context.method_8037(), false)
                p.method_23667(context.method_20287(), true)
                if (p.method_5715()) {
                    Dirs.loopState(w, context.method_8037().addXYZ(4), context.method_8037().addXYZ(-4)).forEach { (bp, s) ->
                        if (UtilsDesert.isInfectable(s, ModTags.DESERT_REMOVE)) {
                            w.method_22352(bp, false)
                        }
                    }
                }
                return class_1269.field_5812
            }
        }

        // Any block matching none of the cases above gets the superclass behaviour.
        return super.method_7884(context)
    }
}
