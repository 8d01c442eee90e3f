/*
 * Produces block-state and model data for the mod's blocks and items through Fabric's model
 * provider. generateBlockStateModels walks the DatagenEntries groups. For each block it derives a
 * texture id from the block's registry id and applies model templates that write into the
 * generator's f_124478_ collector. The resulting model ids go into a block-state generator, which
 * is handed to f_124477_. Colored slabs and stairs instead point at minecraft-namespace sandstone
 * textures, fill extra texture slots and use the mod's own parent models, while generateItemModels
 * gives items parents that name those block models or shared item parents.
 */
package net.elnomex.desert.datagen

import java.util.Optional

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput
import net.fabricmc.fabric.api.datagen.v1.provider.FabricModelProvider
import net.minecraft.data.models.BlockModelGenerators
import net.minecraft.data.models.ItemModelGenerators
import net.minecraft.data.models.blockstates.Condition
import net.minecraft.data.models.blockstates.MultiPartGenerator
import net.minecraft.data.models.blockstates.MultiVariantGenerator
import net.minecraft.data.models.blockstates.Variant
import net.minecraft.data.models.blockstates.VariantProperties
import net.minecraft.data.models.model.ModelLocationUtils
import net.minecraft.data.models.model.ModelTemplate
import net.minecraft.data.models.model.ModelTemplates
import net.minecraft.data.models.model.TextureMapping
import net.minecraft.data.models.model.TextureSlot
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.elnomex.desert.Desert
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.datagen.DatagenEntries.getId
import net.elnomex.desert.datagen.DatagenEntries.getTextureIdOverride
import net.elnomex.desert.identifier
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.withModifiedPath
import net.elnomex.desert.withNamespace

/**
 * Fabric calls the two overrides during data generation; the class keeps no state, so every value
 * comes from the registries and DatagenEntries.
 */
class DesertModelProvider(output: FabricDataOutput) : FabricModelProvider(output){

    /**
     * Builds a multipart pane block state from five part models and writes a separate item model;
     * the glass block supplies textures while the pane supplies the model names.
     */
    fun registerGlassPane(glass: Block, glassPane: Block,blockStateModelGenerator: BlockModelGenerators) {
        val modelCollector = blockStateModelGenerator.f_124478_
        // One mapping built from both blocks is shared by all five part models, so they agree on
        // textures.
        val textureMap = TextureMapping.m_125770_(glass, glassPane)

        // Each template applied to the pane yields the id of the model it wrote; these five ids
        // are the only link between the written models and the multipart below, so they must exist
        // before it is built.
        val modelId1 = ModelTemplates.f_125673_.m_125592_(glassPane, textureMap, modelCollector)
        val modelId2 = ModelTemplates.f_125674_.m_125592_(glassPane, textureMap, modelCollector)
        val modelId3 = ModelTemplates.f_125675_.m_125592_(glassPane, textureMap, modelCollector)
        val modelId4 = ModelTemplates.f_125671_.m_125592_(glassPane, textureMap, modelCollector)
        val modelId5 = ModelTemplates.f_125672_.m_125592_(glassPane, textureMap, modelCollector)
        // The item model uses a mapping built from the glass block alone and a location derived
        // from the pane's item, so it does not depend on the five part models.
        val panelItem = glassPane.m_5456_()
        ModelTemplates.f_125658_.m_125612_(
            ModelLocationUtils.m_125571_(panelItem),
            TextureMapping.m_125738_(glass), modelCollector
        )
        // One part with modelId1 applies unconditionally, then one part per state of four
        // properties: when true, modelId2 or modelId3, the second of each pair turned R90; when
        // false, modelId4 or modelId5, two of them turned R90 and R270. Several conditions can
        // hold at once, so their parts stack, and changing an id or rotation changes how that side
        // renders.
        blockStateModelGenerator.f_124477_.accept(
            MultiPartGenerator.m_125204_(glassPane).m_125218_(Variant.m_125501_().m_125511_(VariantProperties.f_125520_, modelId1))
                .m_125209_(Condition.m_125135_().m_125176_(BlockStateProperties.f_61368_, true),
                    Variant.m_125501_().m_125511_(VariantProperties.f_125520_, modelId2))
                .m_125209_(Condition.m_125135_().m_125176_(BlockStateProperties.f_61369_, true), Variant.m_125501_()
                    .m_125511_(VariantProperties.f_125520_, modelId2)
                    .m_125511_(VariantProperties.f_125519_, VariantProperties.Rotation.R90))
                .m_125209_(Condition.m_125135_().m_125176_(BlockStateProperties.f_61370_, true),
                    Variant.m_125501_().m_125511_(VariantProperties.f_125520_, modelId3))
                .m_125209_(Condition.m_125135_().m_125176_(BlockStateProperties.f_61371_, true), Variant.m_125501_()
                    .m_125511_(VariantProperties.f_125520_, modelId3)
                    .m_125511_(VariantProperties.f_125519_, VariantProperties.Rotation.R90))
                .m_125209_(Condition.m_125135_().m_125176_(BlockStateProperties.f_61368_, false),
                    Variant.m_125501_().m_125511_(VariantProperties.f_125520_, modelId4))
                .m_125209_(Condition.m_125135_().m_125176_(BlockStateProperties.f_61369_, false), Variant.m_125501_()
                    .m_125511_(VariantProperties.f_125520_, modelId5))
                .m_125209_(Condition.m_125135_().m_125176_(BlockStateProperties.f_61370_, false), Variant.m_125501_()
                    .m_125511_(VariantProperties.f_125520_, modelId5)
                    .m_125511_(VariantProperties.f_125519_, VariantProperties.Rotation.R90))
                .m_125209_(Condition.m_125135_().m_125176_(BlockStateProperties.f_61371_, false), Variant.m_125501_()
                    .m_125511_(VariantProperties.f_125520_, modelId4)
                    .m_125511_(VariantProperties.f_125519_, VariantProperties.Rotation.R270))
        )


    }
    override fun generateBlockStateModels(blockStateModelGenerator: BlockModelGenerators) {
        // Inside withModifiedPath the lambda's it is the path string, shadowing the entry. For a
        // path like sandstone_brick_slab the lambda gives block/sandstone_brick, and a path
        // without the suffix keeps its full name.
        DatagenEntries.SLABS.forEach{
            // getTextureIdOverride receives the block and the derived id, and its result becomes
            // the single texture in the mapping shared by both slab models.
            val texture = TextureMapping.m_125776_(
                getTextureIdOverride(
                    it.block.block, getId(it.block.block).withModifiedPath { "block/" + it.removeSuffix("_slab") }
                )
            )
            val mainModel = ModelTemplates.f_125627_
            // Both slab templates reuse the same mapping and collector; their ids, followed by the
            // derived full-block id, are passed to m_124928_ in that order.
            val mainId = mainModel.m_125592_(it.block.block, texture, blockStateModelGenerator.f_124478_)
            val topModel = ModelTemplates.f_125628_
            val topId = topModel.m_125592_(it.block.block, texture, blockStateModelGenerator.f_124478_)
            // The fourth argument recomputes the same derived id that fed the texture, naming a
            // model this loop does not create.
            blockStateModelGenerator.f_124477_.accept(BlockModelGenerators.m_124928_(it.block.block,mainId,topId,getId(it.block.block).withModifiedPath { "block/" + it.removeSuffix("_slab") }))
        }
        // Same shape as the slabs with _stairs stripped: for stone_stairs the lambda gives
        // block/stone.
        DatagenEntries.STAIRS.forEach{
            val texture = TextureMapping.m_125776_(
                getTextureIdOverride(
                    it.block.block, getId(it.block.block).withModifiedPath { "block/" + it.removeSuffix("_stairs") }
                )
            )
            val model = ModelTemplates.f_125630_
            val modelId = model.m_125592_(it.block.block, texture, blockStateModelGenerator.f_124478_)
            val model2 = ModelTemplates.f_125631_
            val modelId2 = model2.m_125592_(it.block.block, texture, blockStateModelGenerator.f_124478_)
            val model3 = ModelTemplates.f_125632_
            val modelId3 = model3.m_125592_(it.block.block, texture, blockStateModelGenerator.f_124478_)
            // The ids go in the order second, first, third template rather than creation order, so
            // keep that order if the templates change.
            blockStateModelGenerator.f_124477_.accept(BlockModelGenerators.m_124866_(it.block.block,modelId2,modelId,modelId3))
        }
        // Walls strip _wall from the path; for red_sand_wall the lambda gives block/red_sand.
        DatagenEntries.WALLS.forEach{
            val texture = TextureMapping.m_125776_(
                getTextureIdOverride(
                    it.block.block, getId(it.block.block).withModifiedPath { "block/" + it.removeSuffix("_wall") }
                )
            )
            val wallPostModel = ModelTemplates.f_125711_
            val wallPostModelId = wallPostModel.m_125592_(it.block.block, texture, blockStateModelGenerator.f_124478_)
            val wallLowSideModel = ModelTemplates.f_125712_
            val wallLowSideModelId = wallLowSideModel.m_125592_(it.block.block, texture, blockStateModelGenerator.f_124478_)
            val wallTallSideModel = ModelTemplates.f_125713_
            val wallTallSideModelId = wallTallSideModel.m_125592_(it.block.block, texture, blockStateModelGenerator.f_124478_)
            val wallInventoryModel = ModelTemplates.f_125714_
            // The inventory model is written to the collector but its id is not kept;
            // generateItemModels reaches wall item parents by the block/<path>_inventory name
            // instead, so the two names must agree.
            wallInventoryModel.m_125592_(it.block.block, texture, blockStateModelGenerator.f_124478_)
            // Only the post, low-side and tall-side ids take part in the wall's block state.
            blockStateModelGenerator.f_124477_.accept(BlockModelGenerators.m_124838_(it.block.block,wallPostModelId, wallLowSideModelId, wallTallSideModelId))

        }
        // Fences follow the wall pattern with _fence stripped and one side model instead of two.
        DatagenEntries.FENCES.forEach{
            val texture = TextureMapping.m_125776_(
                getTextureIdOverride(
                    it.block.block, getId(it.block.block).withModifiedPath { "block/" + it.removeSuffix("_fence") }
                )
            )
            val fencePostModel = ModelTemplates.f_125708_
            val fencePostModelId = fencePostModel.m_125592_(it.block.block, texture, blockStateModelGenerator.f_124478_)
            val fenceSideModel = ModelTemplates.f_125709_
            val fenceSideModelId = fenceSideModel.m_125592_(it.block.block, texture, blockStateModelGenerator.f_124478_)
            val fenceInventoryModel = ModelTemplates.f_125710_
            // As with walls, this id is dropped; fence items reach their parent through the
            // block/<path>_inventory path in generateItemModels.
            fenceInventoryModel.m_125592_(it.block.block, texture, blockStateModelGenerator.f_124478_)
            blockStateModelGenerator.f_124477_.accept(BlockModelGenerators.m_124904_(it.block.block,fencePostModelId,fenceSideModelId))
        }
        // Each desert sand block gets only a block state; the model it names, block/<path> built
        // through Desert.id, is not generated here.
        for (block in DesertSand.desertSandBlocks.value) {
            val id = getId(block)
            val model = Desert.id(("block/" + id.m_135815_()))
            // The state lists four alternatives of one model at 0, 90, 180 and 270 degrees, so
            // identical sand blocks can appear turned differently.
            blockStateModelGenerator.f_124477_.accept(
                MultiVariantGenerator.m_125259_(
                    block, *arrayOf<Variant>(
                        Variant.m_125501_().m_125511_(VariantProperties.f_125520_, model),
                        Variant.m_125501_().m_125511_(VariantProperties.f_125520_, model)
                            .m_125511_(VariantProperties.f_125519_, VariantProperties.Rotation.R90),
                        Variant.m_125501_().m_125511_(VariantProperties.f_125520_, model)
                            .m_125511_(VariantProperties.f_125519_, VariantProperties.Rotation.R180),
                        Variant.m_125501_().m_125511_(VariantProperties.f_125520_, model)
                            .m_125511_(VariantProperties.f_125519_, VariantProperties.Rotation.R270)
                    )
                )
            )
        }
        //Glazed Sand and Panels
        registerGlassPane(ModBlocks.GLAZED_SAND.block, ModBlocks.GLAZED_SAND_PANE.block, blockStateModelGenerator)

        //Colored
        DatagenEntries.COLORED_SLABS.forEach {
            // Colored slabs borrow minecraft-namespace sandstone textures: orange_ is removed
            // anywhere in the path and _slab from its end, so orange_cut_sandstone_slab gives
            // block/cut_sandstone.
            var sandstoneId = getId(it.block.block).withNamespace("minecraft").withModifiedPath { dir ->
                "block/" + dir.replace("orange_","").removeSuffix("_slab")
            }
            // Smooth and cracked variants replace the path with a fixed literal; the cracked check
            // runs second, so a path containing both ends as block/sandstone_bottom.
            if (getId(it.block.block).m_135815_().contains("smooth_")) {
                sandstoneId = sandstoneId.m_247449_("block/sandstone_top")
            }
            if (getId(it.block.block).m_135815_().contains("cracked_")) {
                sandstoneId = sandstoneId.m_247449_("block/sandstone_bottom")
            }
            // Only paths with neither smooth_ nor cracked_ get the extra slots; smooth and cracked
            // ones keep the single-texture mapping from m_125776_.
            val texture2 = TextureMapping.m_125776_(
                getTextureIdOverride(it.block.block, sandstoneId)
            ).let { mapping ->
                if (!getId(it.block.block).m_135815_().contains("smooth_") && !getId(it.block.block).m_135815_().contains("cracked_") ){
                    // Slot f_125872_ gets the derived id with cut_ and smooth_ stripped and passed
                    // through m_266382_ with _top, so cut_sandstone and sandstone feed the same
                    // value here.
                    mapping.m_125758_(
                        TextureSlot.f_125872_,
                        sandstoneId.withModifiedPath { it.replace("cut_", "").replace("smooth_", "") }
                            .m_266382_("_top")
                    )
                        .m_125758_(TextureSlot.f_125875_, sandstoneId)
                        .let { map ->
                            if (getId(it.block.block).m_135815_().contains("cut_")) {
                                // Cut variants take f_125871_ from the fixed block/sandstone_top
                                // literal rather than from their own id.
                                map.m_125758_(
                                    TextureSlot.f_125871_,
                                    sandstoneId.m_247449_("block/sandstone_top")
                                )
                            } else {
                                // Other variants pass their own derived id through m_266382_ with
                                // _bottom.
                                map.m_125758_(
                                    TextureSlot.f_125871_,
                                    sandstoneId.m_266382_("_bottom")
                                )
                            }
                        }
                }else{
                    // Smooth and cracked paths keep the mapping unchanged.
                    mapping
                }
            }
            // The parent is the mod's block/colored_slab and the template declares the three slots
            // set above; with no suffix, the model takes the block's own name.
            val mainModel = ModelTemplate(
            Optional.of(Desert.id("block/colored_slab")),Optional.empty<String>(),
                *arrayOf<TextureSlot>(TextureSlot.f_125871_, TextureSlot.f_125872_,TextureSlot.f_125875_)
            )
            val mainId = mainModel.m_125592_(it.block.block, texture2, blockStateModelGenerator.f_124478_)
            // The _top suffix keeps this model's id distinct from the main slab model's.
            val topModel = ModelTemplate(
                Optional.of(Desert.id("block/colored_slab_top")),Optional.of("_top"),
                *arrayOf<TextureSlot>(TextureSlot.f_125871_, TextureSlot.f_125872_,TextureSlot.f_125875_)
            )
            val topId = topModel.m_125592_(it.block.block, texture2, blockStateModelGenerator.f_124478_)
            // The last argument comes from the block's own id, without the minecraft namespace
            // swap and without removing orange_, stripping only _slab.
            blockStateModelGenerator.f_124477_.accept(BlockModelGenerators.m_124928_(it.block.block,mainId,topId,
                getId(it.block.block).withModifiedPath { dir -> "block/" + dir.removeSuffix("_slab") }))
        }
        DatagenEntries.COLORED_STAIRS.forEach{
            // Stairs use removePrefix, so orange_ is dropped only at the start:
            // orange_smooth_sandstone_stairs gives block/smooth_sandstone before the smooth_ check
            // replaces it.
            var sandstoneId = getId(it.block.block).withNamespace("minecraft").withModifiedPath { dir ->
                "block/" + dir.removePrefix("orange_").removeSuffix("_stairs")
            }
            if (getId(it.block.block).m_135815_().contains("smooth_")) {
                sandstoneId = sandstoneId.m_247449_("block/sandstone_top")
            }
            if (getId(it.block.block).m_135815_().contains("cracked_")) {
                sandstoneId = sandstoneId.m_247449_("block/sandstone_bottom")
            }
            // The slot logic matches the colored slabs, keyed on the stairs block's path.
            val texture = TextureMapping.m_125776_(
                getTextureIdOverride(it.block.block, sandstoneId)
            ).let { mapping ->
                if (!getId(it.block.block).m_135815_().contains("smooth_") && !getId(it.block.block).m_135815_().contains("cracked_") ){
                    mapping.m_125758_(
                        TextureSlot.f_125872_,
                        sandstoneId.withModifiedPath { dir ->
                            dir.replace("cut_", "").replace("smooth_", "")
                        }.m_266382_("_top")
                    )
                        .m_125758_(TextureSlot.f_125875_, sandstoneId)
                        .let { map ->
                            if (getId(it.block.block).m_135815_().contains("cut_")) {
                                map.m_125758_(
                                    TextureSlot.f_125871_,
                                    sandstoneId.m_247449_("block/sandstone_top")
                                )
                            } else {
                                map.m_125758_(
                                    TextureSlot.f_125871_,
                                    sandstoneId.m_266382_("_bottom")
                                )
                            }
                        }
                }else{
                    mapping
                }
            }
            // Three parents come from the mod namespace; the _inner and _outer suffixes keep the
            // three model ids distinct.
            val model = ModelTemplate(
                Optional.of(Desert.id("block/colored_stairs")),Optional.empty<String>(),
                *arrayOf<TextureSlot>(TextureSlot.f_125871_, TextureSlot.f_125872_,TextureSlot.f_125875_)
            )
            val modelId = model.m_125592_(it.block.block, texture, blockStateModelGenerator.f_124478_)
            val model2 = ModelTemplate(
                Optional.of(Desert.id("block/colored_inner_stairs")),Optional.of("_inner"),
                *arrayOf<TextureSlot>(TextureSlot.f_125871_, TextureSlot.f_125872_,TextureSlot.f_125875_)
            )
            val modelId2 = model2.m_125592_(it.block.block, texture, blockStateModelGenerator.f_124478_)
            val model3 = ModelTemplate(
                Optional.of(Desert.id("block/colored_outer_stairs")),Optional.of("_outer"),
                *arrayOf<TextureSlot>(TextureSlot.f_125871_, TextureSlot.f_125872_,TextureSlot.f_125875_)
            )
            val modelId3 = model3.m_125592_(it.block.block, texture, blockStateModelGenerator.f_124478_)
            // As with plain stairs, the ids go as inner, straight, outer: modelId2, modelId,
            // modelId3.
            blockStateModelGenerator.f_124477_.accept(BlockModelGenerators.m_124866_(it.block.block,modelId2,modelId,modelId3))
        }
    }

    /**
     * Each item gets a template naming a parent model, registered for it through m_125088_; only
     * the flat items declare a texture slot.
     */
    override fun generateItemModels(itemModelGenerator: ItemModelGenerators) {
        // The first element of each pair supplies the id that is passed through m_246208_ with
        // block/ to form the parent, and the second is the item that receives the model.
        DatagenEntries.simpleBlockItems.forEach {
            itemModelGenerator.m_125088_(
                it.second,ModelTemplate(
                    Optional.of(getId(it.first).m_246208_("block/")), Optional.empty<String>(),
                    *arrayOf<TextureSlot>()
                )
            )
        }
        DatagenEntries.WALLS.forEach {
            // Here it is the path, so sandstone_wall becomes block/sandstone_wall_inventory, which
            // must match the name of the wall's inventory model for this parent to resolve.
            itemModelGenerator.m_125088_(it.block.item, ModelTemplate(
                Optional.of(getId(it.block.first).withModifiedPath { "block/" + it + "_inventory"}), Optional.empty<String>(),
                *arrayOf<TextureSlot>()
                ))
        }
        DatagenEntries.FENCES.forEach {
            // Same naming as walls: sandstone_fence becomes block/sandstone_fence_inventory.
            itemModelGenerator.m_125088_(it.block.item, ModelTemplate(
                Optional.of(getId(it.block.first).withModifiedPath { "block/" + it + "_inventory"}), Optional.empty<String>(),
                *arrayOf<TextureSlot>()
            ))
        }
        // Every item in ModItems._plans shares the parent item/ritual_plan in the mod namespace,
        // so all plans share one look.
        ModItems._plans.forEach {
            itemModelGenerator.m_125088_(it, ModelTemplate(
                Optional.of(Desert.id("item/ritual_plan")),Optional.empty<String>(),
                *arrayOf<TextureSlot>()
            ))
        }
        DatagenEntries.SIMPLE_FLAT_ITEMS.forEach {
            // Unlike the other item templates, this one uses identifier("item/generated") as
            // parent and declares one texture slot, f_125863_.
            itemModelGenerator.m_125088_(it,ModelTemplate(
                Optional.of(identifier("item/generated")), Optional.empty<String>(),TextureSlot.f_125863_
            ))
        }
    }
}
