/*
 * Generates block state and item model data for the mod's slab, stair, wall and fence variants and
 * for several item groups. Each block loop derives a texture id from the block's own id by
 * stripping the shape suffix and builds the shape's models from that one texture map through the
 * generator's field_22831. It then passes the returned model ids to a class_4910 factory whose
 * result goes to field_22830. The item pass points each item at a parent model by id, including
 * the wall and fence "_inventory" models made in the block pass, so those names must stay in step.
 */
package net.elnomex.desert.datagen

import java.util.Optional

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput
import net.fabricmc.fabric.api.datagen.v1.provider.FabricModelProvider
import net.minecraft.class_4910
import net.minecraft.class_4915
import net.minecraft.class_4942
import net.minecraft.class_4943
import net.minecraft.class_4944
import net.elnomex.desert.Desert
import net.elnomex.desert.datagen.DatagenEntries.FENCES
import net.elnomex.desert.datagen.DatagenEntries.SLABS
import net.elnomex.desert.datagen.DatagenEntries.STAIRS
import net.elnomex.desert.datagen.DatagenEntries.WALLS
import net.elnomex.desert.datagen.DatagenEntries.getId
import net.elnomex.desert.datagen.DatagenEntries.simpleBlockItems
import net.elnomex.desert.withModifiedPath

class DesertModelProvider(output: FabricDataOutput) : FabricModelProvider(output) {
    override fun generateBlockStateModels(blockStateModelGenerator: class_4910) {
        // For an id path such as "x_slab" the texture becomes "block/x". removeSuffix leaves a
        // path without the suffix unchanged, so a misnamed entry would point at its own name.
        for(variant in SLABS) {
            val entry = variant.block
            // Texture is taken from the base block the slab is named after
            val texture = class_4944.method_25875(withModifiedPath(getId(entry.block)) {
                "block/${it.removeSuffix("_slab")}"
            })

            // Both halves share one texture map, and the returned ids are what the block state
            // below refers to.
            val bottomId = class_4943.field_22909.method_25846(entry.block, texture, blockStateModelGenerator.field_22831)
            val topId = class_4943.field_22910.method_25846(entry.block, texture, blockStateModelGenerator.field_22831)

            // The fourth argument repeats the stripped base path, so this part of the state points
            // at the base block's id instead of a newly generated model.
            blockStateModelGenerator.field_22830.accept(
                class_4910.method_25668(
                    entry.block,
                    bottomId,
                    topId,
                    withModifiedPath(getId(entry.block)) { "block/${it.removeSuffix("_slab")}" }
                )
            )
        }

        for(variant in STAIRS) {
            val entry = variant.block
            val texture = class_4944.method_25875(withModifiedPath(getId(entry.block)) {
                "block/${it.removeSuffix("_stairs")}"
            })

            // The straight, inner and outer models are all built from the one texture map.
            val stairsId = class_4943.field_22912.method_25846(entry.block, texture, blockStateModelGenerator.field_22831)
            val stairsInner = class_4943.field_22913.method_25846(entry.block, texture, blockStateModelGenerator.field_22831)
            val stairsOuter = class_4943.field_22914.method_25846(entry.block, texture, blockStateModelGenerator.field_22831)

            // The arguments go inner, straight, outer, which differs from the creation order
            // above, so keep this order when editing.
            blockStateModelGenerator.field_22830.accept(
                class_4910.method_25646(
                    entry.block,
                    stairsInner,
                    stairsId,
                    stairsOuter
                )
            )
        }

        for(variant in WALLS) {
            val entry = variant.block
            val texture = class_4944.method_25875(withModifiedPath(getId(entry.block)) {
                "block/${it.removeSuffix("_wall")}"
            })

            // The "_wall" suffix is stripped, so "x_wall" takes its texture from "block/x".
            val wallPostId = class_4943.field_22991.method_25846(entry.block, texture, blockStateModelGenerator.field_22831)
            val wallLowId = class_4943.field_22992.method_25846(entry.block, texture, blockStateModelGenerator.field_22831)
            val wallTallId = class_4943.field_22993.method_25846(entry.block, texture, blockStateModelGenerator.field_22831)
            // Inventory model, used by the item model below
            class_4943.field_22994.method_25846(entry.block, texture, blockStateModelGenerator.field_22831)

            // Only the post, low and tall ids go into the block state, and the inventory model is
            // reached only by its item path.
            blockStateModelGenerator.field_22830.accept(
                class_4910.method_25636(
                    entry.block,
                    wallPostId,
                    wallLowId,
                    wallTallId
                )
            )
        }

        for(variant in FENCES) {
            val entry = variant.block
            val texture = class_4944.method_25875(withModifiedPath(getId(entry.block)) {
                "block/${it.removeSuffix("_fence")}"
            })

            // Fences follow the same pattern: "x_fence" uses "block/x", and only the post and side
            // models feed the block state.
            val postId = class_4943.field_22988.method_25846(entry.block, texture, blockStateModelGenerator.field_22831)
            val sideId = class_4943.field_22989.method_25846(entry.block, texture, blockStateModelGenerator.field_22831)
            // Inventory model, used by the item model below
            class_4943.field_22990.method_25846(entry.block, texture, blockStateModelGenerator.field_22831)

            blockStateModelGenerator.field_22830.accept(
                class_4910.method_25661(
                    entry.block,
                    postId,
                    sideId
                )
            )
        }
    }

    override fun generateItemModels(itemModelGenerator: class_4915) {
        // Each pair maps a block (first) to the item (second) that gets a model. The parent is
        // built from the block id and "block/" through method_45138, and no texture map is given.
        for(pair in simpleBlockItems) {
            itemModelGenerator.method_25733(
                pair.second,
                class_4942(
                    Optional.of(getId(pair.first).method_45138("block/")),
                    Optional.empty()
                )
            )
        }
        // The parent path "block/<path>_inventory" must match the inventory model created in the
        // wall loop of generateBlockStateModels, so renaming only one side breaks the link.
        for(variant in WALLS) {
            val entry = variant.block
            itemModelGenerator.method_25733(
                entry.item,
                class_4942(
                    Optional.of(withModifiedPath(getId(entry.first)) { "block/${it}_inventory" }),
                    Optional.empty()
                )
            )
        }
        // Fence items use the same "_inventory" link as walls.
        for(variant in FENCES) {
            val entry = variant.block
            itemModelGenerator.method_25733(
                entry.item,
                class_4942(
                    Optional.of(withModifiedPath(getId(entry.first)) { "block/${it}_inventory" }),
                    Optional.empty()
                )
            )
        }

        // Every item in _plans gets the same parent, item/ritual_plan in the mod's namespace, so
        // they all share one appearance.
        for(plan in Desert.ModItems._plans) {
            itemModelGenerator.method_25733(
                plan,
                class_4942(
                    Optional.of(Desert.id("item/ritual_plan")),
                    Optional.empty()
                )
            )
        }
    }
}
