/*
 * Generates crafting and stonecutting recipes for every stair, slab and wall datagen entry. For
 * each entry, the base block is found by removing the type suffix from the entry's id path and
 * looking up that item. One helper per block type then writes a shaped recipe and a stonecutter
 * recipe to the exporter. Each stonecutter recipe is saved under the item id plus _stonecutting,
 * which keeps it apart from the shaped recipe.
 */
package net.elnomex.desert.datagen

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput
import net.fabricmc.fabric.api.datagen.v1.provider.FabricRecipeProvider
import net.minecraft.advancements.critereon.InventoryChangeTrigger
import net.minecraft.class_8790
import net.minecraft.data.recipes.RecipeCategory
import net.minecraft.data.recipes.ShapedRecipeBuilder
import net.minecraft.data.recipes.SingleItemRecipeBuilder
import net.minecraft.world.item.crafting.Ingredient
import net.minecraft.world.level.ItemLike
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.withModifiedPath

internal class DesertRecipeProvider(output: FabricDataOutput) : FabricRecipeProvider(output) {
    private fun createStairsRecipe(stairsItem: ItemLike, blockItem: ItemLike, exporter: class_8790) {
        // Six base blocks in the staircase pattern yield four stairs.
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, stairsItem, 4)
            .m_126130_("b  ").m_126130_("bb ").m_126130_("bbb")
            .m_126127_('b', blockItem)
            .m_126132_(m_176602_(blockItem), m_125977_(blockItem))
            .m_176498_(exporter)

        // Stonecutting turns one base block into one stairs item, and the criterion name is built
        // from the stairs id plus _stonecutting.
        SingleItemRecipeBuilder.m_245264_(Ingredient.m_43929_(blockItem), RecipeCategory.BUILDING_BLOCKS, stairsItem)
            .m_126132_(DatagenEntries.getId(stairsItem).m_135827_() + "_stonecutting", InventoryChangeTrigger.TriggerInstance.m_43199_(blockItem))
            .m_126140_(exporter, DatagenEntries.getId(stairsItem).m_266382_("_stonecutting"))
    }
    private fun createSlabRecipe(slabItem: ItemLike, blockItem: ItemLike, exporter: class_8790) {
        // Three blocks in the bottom row give six slabs, and the stonecutter recipe below gives
        // two slabs per block.
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, slabItem, 6)
            .m_126130_("   ").m_126130_("   ").m_126130_("bbb")
            .m_126127_('b', blockItem)
            .m_126132_(m_176602_(blockItem), m_125977_(blockItem))
            .m_176498_(exporter)

        SingleItemRecipeBuilder.m_246944_(Ingredient.m_43929_(blockItem), RecipeCategory.BUILDING_BLOCKS, slabItem, 2)
            .m_126132_(DatagenEntries.getId(slabItem.m_5456_()).m_135827_() + "_stonecutting", InventoryChangeTrigger.TriggerInstance.m_43199_(blockItem))
            .m_126140_(exporter, DatagenEntries.getId(slabItem).m_266382_("_stonecutting"))
    }
    private fun createWallRecipe(wallItem: ItemLike, blockItem: ItemLike, exporter: class_8790) {
        // Six blocks in the lower two rows give six walls, and the stonecutter recipe gives one
        // wall per block.
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, wallItem, 6)
            .m_126130_("   ").m_126130_("bbb").m_126130_("bbb")
            .m_126127_('b', blockItem)
            .m_126132_(m_176602_(blockItem), m_125977_(blockItem))
            .m_176498_(exporter)

        SingleItemRecipeBuilder.m_245264_(Ingredient.m_43929_(blockItem), RecipeCategory.BUILDING_BLOCKS, wallItem)
            .m_126132_(DatagenEntries.getId(wallItem.m_5456_()).m_135827_() + "_stonecutting", InventoryChangeTrigger.TriggerInstance.m_43199_(blockItem))
            .m_126140_(exporter, DatagenEntries.getId(wallItem).m_266382_("_stonecutting"))
    }
    override fun m_245200_(exporter: class_8790) {
        // An id path ending in _stairs loses that suffix, and the rest of the path names the base
        // item. removeSuffix leaves a path without the suffix unchanged.
        for (e in DatagenEntries.STAIRS + DatagenEntries.COLORED_STAIRS) {
            createStairsRecipe(
                e.block.item,
                DatagenEntries.getItem(
                    DatagenEntries.getId(e.block.block)
                        .withModifiedPath { it.removeSuffix("_stairs") }
                ),
                exporter
            )
        }
        for (e in DatagenEntries.SLABS + DatagenEntries.COLORED_SLABS) {
            createSlabRecipe(
                e.block.item,
                DatagenEntries.getItem(
                    DatagenEntries.getId(e.block.block)
                        .withModifiedPath { it.removeSuffix("_slab") }
                ),
                exporter
            )
        }
        // For example, the path orange_sandstone_wall becomes orange_sandstone, which is the base
        // item looked up.
        for (e in DatagenEntries.WALLS + listOf(ModBlocks.ORANGE_SANDSTONE_WALL.asBlockVariant())) {
            // The entry equal to ModBlocks.JUJUBIER_LOG gets no wall recipe.
            if (e.block == ModBlocks.JUJUBIER_LOG) continue
            createWallRecipe(
                e.block.item,
                DatagenEntries.getItem(
                    DatagenEntries.getId(e.block.block)
                        .withModifiedPath { it.removeSuffix("_wall") }
                ),
                exporter
            )
        }
    }
}
