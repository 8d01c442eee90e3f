/*
 * Data-generation entry point: it creates one pack and registers the model, block tag, loot table
 * and recipe providers on it, each passed as a constructor reference for the generator to build.
 */
package net.elnomex.desert.datagen

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator

object DesertDatagen : DataGeneratorEntrypoint {
    override fun onInitializeDataGenerator(fabricDataGenerator: FabricDataGenerator) {
        val pack = fabricDataGenerator.createPack()
        pack.addProvider(::DesertModelProvider)
        pack.addProvider(::DesertBlockTagsProvider)
        pack.addProvider(::DesertLootTableProvider)
        pack.addProvider(::DesertRecipeProvider)
    }
}
