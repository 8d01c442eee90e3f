/*
 * Generates block-state and model data for the mod's blocks and items from lists kept in
 * DatagenEntries, ModBlocks and ModItems. Fabric's data generator calls generateBlockStateModels
 * and generateItemModels on this provider, and each loop follows the same route: derive an
 * identifier from the block's id, build a texture map, and upload one or more class_4942 models
 * into blockStateModelGenerator.field_22831. Each upload returns an identifier, and those
 * identifiers are fed to a class_4910 or class_4925 factory. The supplier that factory returns is
 * passed to field_22830. Colored slabs and stairs point their textures at ids under the
 * "minecraft" namespace and use the mod's own parent models.
 */
package net.elnomex.desert.datagen

import java.util.Optional

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput
import net.fabricmc.fabric.api.datagen.v1.provider.FabricModelProvider
import net.minecraft.class_1792
import net.minecraft.class_2248
import net.minecraft.class_2741
import net.minecraft.class_2960
import net.minecraft.class_4910
import net.minecraft.class_4915
import net.minecraft.class_4918
import net.minecraft.class_4922
import net.minecraft.class_4925
import net.minecraft.class_4935
import net.minecraft.class_4936
import net.minecraft.class_4941
import net.minecraft.class_4942
import net.minecraft.class_4943
import net.minecraft.class_4944
import net.minecraft.class_4945
import net.elnomex.desert.Desert
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.libs.libnz.ext.identifier
import net.elnomex.desert.libs.libnz.ext.withModifiedPath
import net.elnomex.desert.libs.libnz.ext.withNamespace
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems

/**
 * Holds no state of its own; every method works only through the generator objects that are passed
 * in.
 */
class DesertModelProvider(output: FabricDataOutput) : FabricModelProvider(output) {

    /**
     * Uploads five block models for glassPane and one item model, then registers a multipart state
     * for glassPane. Textures come from both blocks, so a pane built for one glass block can't be
     * reused for another without calling this again.
     */
    fun registerGlassPane(
        glass: class_2248,
        glassPane: class_2248,
        blockStateModelGenerator: class_4910
    ) {
        val modelCollector = blockStateModelGenerator.field_22831
        // One texture map is shared by all five class_4943 templates below, so they all see the
        // same glass and glassPane textures.
        val textureMap = class_4944.method_25873(glass, glassPane)
        val identifier: class_2960 = class_4943.field_22953.method_25846(glassPane, textureMap, modelCollector)
        val identifier2: class_2960 = class_4943.field_22954.method_25846(glassPane, textureMap, modelCollector)
        val identifier3: class_2960 = class_4943.field_22955.method_25846(glassPane, textureMap, modelCollector)
        val identifier4: class_2960 = class_4943.field_22951.method_25846(glassPane, textureMap, modelCollector)
        val identifier5: class_2960 = class_4943.field_22952.method_25846(glassPane, textureMap, modelCollector)
        val item: class_1792 = glassPane.method_8389()
        // The item model takes its texture from glass alone (class_4944.method_25911), not from
        // the textureMap above.
        class_4943.field_22938.method_25852(class_4941.method_25840(item), class_4944.method_25911(glass), modelCollector)
        // A part with no condition always uses identifier. The eight conditional parts pair four
        // class_2741 properties with true or false. When true, field_12489 and field_12487 use
        // identifier2 and field_12540 and field_12527 use identifier3. When false, field_12489
        // uses identifier4, field_12487 and field_12540 use identifier5, and field_12527 uses
        // identifier4. The second of each pair adds a rotation: field_22891, or field_22893 for
        // field_12527 false.
        blockStateModelGenerator.field_22830.accept(
            class_4922.method_25758(glassPane)
                .method_25763(class_4935.method_25824().method_25828(class_4936.field_22887, identifier))
                .method_25760(class_4918.method_25744().method_25751(class_2741.field_12489, true),
                    class_4935.method_25824().method_25828(class_4936.field_22887, identifier2))
                .method_25760(class_4918.method_25744().method_25751(class_2741.field_12487, true),
                    class_4935.method_25824().method_25828(class_4936.field_22887, identifier2)
                        .method_25828(class_4936.field_22886, class_4936.class_4937.field_22891))
                .method_25760(class_4918.method_25744().method_25751(class_2741.field_12540, true),
                    class_4935.method_25824().method_25828(class_4936.field_22887, identifier3))
                .method_25760(class_4918.method_25744().method_25751(class_2741.field_12527, true),
                    class_4935.method_25824().method_25828(class_4936.field_22887, identifier3)
                        .method_25828(class_4936.field_22886, class_4936.class_4937.field_22891))
                .method_25760(class_4918.method_25744().method_25751(class_2741.field_12489, false),
                    class_4935.method_25824().method_25828(class_4936.field_22887, identifier4))
                .method_25760(class_4918.method_25744().method_25751(class_2741.field_12487, false),
                    class_4935.method_25824().method_25828(class_4936.field_22887, identifier5))
                .method_25760(class_4918.method_25744().method_25751(class_2741.field_12540, false),
                    class_4935.method_25824().method_25828(class_4936.field_22887, identifier5)
                        .method_25828(class_4936.field_22886, class_4936.class_4937.field_22891))
                .method_25760(class_4918.method_25744().method_25751(class_2741.field_12527, false),
                    class_4935.method_25824().method_25828(class_4936.field_22887, identifier4)
                        .method_25828(class_4936.field_22886, class_4936.class_4937.field_22893))
        )
    }

    /**
     * The loops run in order: slabs, stairs, walls, fences, sand, glass pane, colored slabs,
     * colored stairs. Each plain variant loop builds a texture map from a single identifier and
     * hands the uploaded model ids to a class_4910 factory.
     */
    override fun generateBlockStateModels(blockStateModelGenerator: class_4910) {
        for (variants in DatagenEntries.SLABS) {
            val block = variants.block.block
            // The texture id comes from the block id's path with the suffix dropped and "block/"
            // added, so a path of "sandstone_brick_slab" gives "block/sandstone_brick". The result
            // is then passed through getTextureIdOverride with the block.
            val textureId =
                DatagenEntries.getTextureIdOverride(block, DatagenEntries.getId(block).withModifiedPath { "block/" + it.removeSuffix("_slab") })
            val texture = class_4944.method_25875(textureId)
            val bottomId = class_4943.field_22909.method_25846(block, texture, blockStateModelGenerator.field_22831)
            val topId = class_4943.field_22910.method_25846(block, texture, blockStateModelGenerator.field_22831)
            // The last argument is rebuilt from the block id without getTextureIdOverride, so an
            // override changes the textures of the two uploaded models but not this identifier.
            blockStateModelGenerator.field_22830.accept(
                class_4910.method_25668(
                    block,
                    bottomId,
                    topId,
                    DatagenEntries.getId(block).withModifiedPath { "block/" + it.removeSuffix("_slab") })
            )
        }
        for (variants in DatagenEntries.STAIRS) {
            val block = variants.block.block
            val textureId =
                DatagenEntries.getTextureIdOverride(block, DatagenEntries.getId(block).withModifiedPath { "block/" + it.removeSuffix("_stairs") })
            val texture = class_4944.method_25875(textureId)
            val stairsId =
                class_4943.field_22912.method_25846(block, texture, blockStateModelGenerator.field_22831)
            val stairsInner =
                class_4943.field_22913.method_25846(block, texture, blockStateModelGenerator.field_22831)
            val stairsOuter =
                class_4943.field_22914.method_25846(block, texture, blockStateModelGenerator.field_22831)
            // The factory receives the ids in the order inner, straight, outer, which is not the
            // order they were computed in.
            blockStateModelGenerator.field_22830.accept(
                class_4910.method_25646(
                    block,
                    stairsInner,
                    stairsId,
                    stairsOuter
                )
            )
        }
        for (variants in DatagenEntries.WALLS) {
            val block = variants.block.block
            val textureId =
                DatagenEntries.getTextureIdOverride(block, DatagenEntries.getId(block).withModifiedPath { "block/" + it.removeSuffix("_wall") })
            val texture = class_4944.method_25875(textureId)
            val wallPostId =
                class_4943.field_22991.method_25846(block, texture, blockStateModelGenerator.field_22831)
            val wallLowId =
                class_4943.field_22992.method_25846(block, texture, blockStateModelGenerator.field_22831)
            val wallTallId =
                class_4943.field_22993.method_25846(block, texture, blockStateModelGenerator.field_22831)
            // The returned identifier is dropped; the call is made for the model it writes into
            // field_22831.
            class_4943.field_22994.method_25846(block, texture, blockStateModelGenerator.field_22831)
            blockStateModelGenerator.field_22830.accept(
                class_4910.method_25636(
                    block,
                    wallPostId,
                    wallLowId,
                    wallTallId
                )
            )
        }
        for (variants in DatagenEntries.FENCES) {
            val block = variants.block.block
            val textureId =
                DatagenEntries.getTextureIdOverride(block, DatagenEntries.getId(block).withModifiedPath { "block/" + it.removeSuffix("_fence") })
            val texture = class_4944.method_25875(textureId)
            val postId =
                class_4943.field_22988.method_25846(block, texture, blockStateModelGenerator.field_22831)
            val sideId =
                class_4943.field_22989.method_25846(block, texture, blockStateModelGenerator.field_22831)
            // As with walls, this upload's identifier isn't passed to the factory below.
            class_4943.field_22990.method_25846(block, texture, blockStateModelGenerator.field_22831)
            blockStateModelGenerator.field_22830.accept(class_4910.method_25661(block, postId, sideId))
        }
        // No model is uploaded for sand; each block's state only points at an existing model id.
        for (sand in DesertSand.desertSandBlocks.value) {
            val id: class_2960 = DatagenEntries.getId(sand)
            // The model id is Desert.id applied to "block/" plus the block id's path, for example
            // "block/foo_sand" for a path "foo_sand".
            val model: class_2960 = Desert.id("block/" + id.method_12832())
            // The four variants share one model and differ only in rotation: none, field_22891,
            // field_22892 and field_22893.
            blockStateModelGenerator.field_22830.accept(
                class_4925.method_25771(
                    sand,
                    class_4935.method_25824().method_25828(class_4936.field_22887, model),
                    class_4935.method_25824().method_25828(class_4936.field_22887, model)
                        .method_25828(class_4936.field_22886, class_4936.class_4937.field_22891),
                    class_4935.method_25824().method_25828(class_4936.field_22887, model)
                        .method_25828(class_4936.field_22886, class_4936.class_4937.field_22892),
                    class_4935.method_25824().method_25828(class_4936.field_22887, model)
                        .method_25828(class_4936.field_22886, class_4936.class_4937.field_22893)
                )
            )
        }

        registerGlassPane(ModBlocks.GLAZED_SAND.block, ModBlocks.GLAZED_SAND_PANE.block, blockStateModelGenerator)
        // Colored variants take their textures from the vanilla sandstone set
        for (variants in DatagenEntries.COLORED_SLABS) {
            val block = variants.block.block
            // The path for slabs has every "orange_" removed and "_slab" stripped, under the
            // "minecraft" namespace. For example, "orange_cut_sandstone_slab" becomes
            // minecraft:block/cut_sandstone.
            var sandstoneId = DatagenEntries.getId(block).withNamespace("minecraft")
                .withModifiedPath { "block/" + it.replace("orange_", "").removeSuffix("_slab") }
            // If the path contains both markers, the cracked_ check runs second and its value
            // wins.
            if (DatagenEntries.getId(block).method_12832().contains("smooth_")) {
                sandstoneId = sandstoneId.method_45136("block/sandstone_top")
            }
            if (DatagenEntries.getId(block).method_12832().contains("cracked_")) {
                sandstoneId = sandstoneId.method_45136("block/sandstone_bottom")
            }
            // The override only affects the base texture map. The entries added in the branch
            // below are built from sandstoneId directly.
            var texture = class_4944.method_25875(DatagenEntries.getTextureIdOverride(block, sandstoneId))
            // This branch runs only for paths with neither smooth_ nor cracked_. For
            // "block/cut_sandstone", field_23015 becomes "block/sandstone_top" and field_23018
            // stays "block/cut_sandstone". Because the path has cut_, field_23014 becomes
            // "block/sandstone_top". For a plain "block/sandstone", field_23014 is
            // "block/sandstone_bottom" instead.
            if (!DatagenEntries.getId(block).method_12832().contains("smooth_") && !DatagenEntries.getId(block).method_12832().contains("cracked_")) {
                texture = texture.method_25868(
                    class_4945.field_23015,
                    sandstoneId.withModifiedPath { it.replace("cut_", "").replace("smooth_", "") }
                        .method_48331("_top")
                )
                texture = texture.method_25868(class_4945.field_23018, sandstoneId)
                if (DatagenEntries.getId(block).method_12832().contains("cut_")) {
                    texture = texture.method_25868(class_4945.field_23014, sandstoneId.method_45136("block/sandstone_top"))
                } else {
                    texture = texture.method_25868(class_4945.field_23014, sandstoneId.method_48331("_bottom"))
                }
            }
            // Both slab models are custom class_4942 instances parented on the mod's colored_slab
            // ids and declare the same three texture keys. Only the top one has the "_top" suffix,
            // which keeps the two uploads under different ids.
            val bottomId =
                class_4942(
                    Optional.of<class_2960>(Desert.id("block/colored_slab")),
                    Optional.empty<String>(), class_4945.field_23014, class_4945.field_23015, class_4945.field_23018
                )
                    .method_25846(block, texture, blockStateModelGenerator.field_22831)

            val topId =
                class_4942(
                    Optional.of<class_2960>(Desert.id("block/colored_slab_top")),
                    Optional.of<String>("_top"), class_4945.field_23014, class_4945.field_23015, class_4945.field_23018
                )
                    .method_25846(block, texture, blockStateModelGenerator.field_22831)
            // As with plain slabs, the third id is built from the block's own id without the
            // namespace switch or the override.
            blockStateModelGenerator.field_22830.accept(
                class_4910.method_25668(
                    block,
                    bottomId,
                    topId,
                    DatagenEntries.getId(block).withModifiedPath { "block/" + it.removeSuffix("_slab") })
            )
        }

        for (variants in DatagenEntries.COLORED_STAIRS) {
            val block = variants.block.block
            // Unlike the slab loop, only a leading "orange_" is removed here (removePrefix), so
            // "orange_" elsewhere in the path is kept. For example, "orange_sandstone_stairs"
            // becomes minecraft:block/sandstone.
            var sandstoneId = DatagenEntries.getId(block).withNamespace("minecraft")
                .withModifiedPath { "block/" + it.removePrefix("orange_").removeSuffix("_stairs") }
            if (DatagenEntries.getId(block).method_12832().contains("smooth_")) {
                sandstoneId = sandstoneId.method_45136("block/sandstone_top")
            }
            if (DatagenEntries.getId(block).method_12832().contains("cracked_")) {
                sandstoneId = sandstoneId.method_45136("block/sandstone_bottom")
            }
            var texture = class_4944.method_25875(DatagenEntries.getTextureIdOverride(block, sandstoneId))
            // This follows the same texture rules as the colored slab loop: smooth_ and cracked_
            // keep a single texture, and cut_ chooses sandstone_top for field_23014.
            if (!DatagenEntries.getId(block).method_12832().contains("smooth_") && !DatagenEntries.getId(block).method_12832().contains("cracked_")) {
                texture = texture.method_25868(
                    class_4945.field_23015,
                    sandstoneId.withModifiedPath { it.replace("cut_", "").replace("smooth_", "") }
                        .method_48331("_top")
                )
                texture = texture.method_25868(class_4945.field_23018, sandstoneId)
                if (DatagenEntries.getId(block).method_12832().contains("cut_")) {
                    texture = texture.method_25868(class_4945.field_23014, sandstoneId.method_45136("block/sandstone_top"))
                } else {
                    texture = texture.method_25868(class_4945.field_23014, sandstoneId.method_48331("_bottom"))
                }
            }
            // The three stair models use the same texture map and keys. Only the "_inner" and
            // "_outer" suffixes keep their uploaded ids apart from the plain one.
            val id =
                class_4942(
                    Optional.of<class_2960>(Desert.id("block/colored_stairs")),
                    Optional.empty<String>(), class_4945.field_23014, class_4945.field_23015, class_4945.field_23018
                ).method_25846(block, texture, blockStateModelGenerator.field_22831)

            val innerId = class_4942(
                Optional.of<class_2960>(Desert.id("block/colored_inner_stairs")),
                Optional.of<String>("_inner"), class_4945.field_23014, class_4945.field_23015, class_4945.field_23018
            ).method_25846(block, texture, blockStateModelGenerator.field_22831)
            val outerId = class_4942(
                Optional.of<class_2960>(Desert.id("block/colored_outer_stairs")),
                Optional.of<String>("_outer"), class_4945.field_23014, class_4945.field_23015, class_4945.field_23018
            ).method_25846(block, texture, blockStateModelGenerator.field_22831)
            // The argument order matches the plain stairs loop: inner, straight, outer.
            blockStateModelGenerator.field_22830.accept(
                class_4910.method_25646(
                    block,
                    innerId,
                    id,
                    outerId
                )
            )
        }
    }

    /**
     * Item models here are registered by handing method_25733 a class_4942 that names an existing
     * model id and declares no texture keys. The only exception is the flat-item loop at the end.
     */
    override fun generateItemModels(itemModelGenerator: class_4915) {
        for ((block, item) in DatagenEntries.simpleBlockItems) {
            itemModelGenerator.method_25733(
                item,
                class_4942(Optional.of(DatagenEntries.getId(block).method_45138("block/")), Optional.empty<String>())
            )
        }
        // Wall and fence items point at "block/<path>_inventory", for example
        // "block/sandstone_wall_inventory" for a path "sandstone_wall". Nothing in this provider
        // uploads a model under that exact id.
        for (variants in DatagenEntries.WALLS) {
            val entry = variants.block
            itemModelGenerator.method_25733(
                entry.item,
                class_4942(
                    Optional.of(DatagenEntries.getId(entry.first).withModifiedPath { "block/" + it + "_inventory" }),
                    Optional.empty<String>()
                )
            )
        }
        for (variants in DatagenEntries.FENCES) {
            val entry = variants.block
            itemModelGenerator.method_25733(
                entry.item,
                class_4942(
                    Optional.of(DatagenEntries.getId(entry.first).withModifiedPath { "block/" + it + "_inventory" }),
                    Optional.empty<String>()
                )
            )
        }
        // Every item in ModItems._plans refers to the single id Desert.id("item/ritual_plan"), so
        // changing that one model affects all of them.
        for (plan in ModItems._plans) {
            itemModelGenerator.method_25733(
                plan,
                class_4942(Optional.of<class_2960>(Desert.id("item/ritual_plan")), Optional.empty<String>())
            )
        }
        // Unlike the loops above, these use identifier("item/generated") and declare the texture
        // key field_23006.
        for (item in DatagenEntries.SIMPLE_FLAT_ITEMS) {
            itemModelGenerator.method_25733(
                item,
                class_4942(
                    Optional.of<class_2960>(identifier("item/generated")), Optional.empty<String>(), class_4945.field_23006
                )
            )
        }
    }
}
