/*
 * Creates one data pack and registers the model, block tag, loot table and recipe providers on it.
 * The model provider uses a plain Factory, while the other three use RegistryDependentFactory
 * because their constructors also take the registry lookup future.
 */
package net.elnomex.desert.datagen

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator

object DesertDatagen : DataGeneratorEntrypoint {
	override fun onInitializeDataGenerator(fabricDataGenerator: FabricDataGenerator) {
		val pack = fabricDataGenerator.createPack()
		pack.addProvider(FabricDataGenerator.Pack.Factory(::DesertModelProvider))
		pack.addProvider(FabricDataGenerator.Pack.RegistryDependentFactory(::DesertBlockTagsProvider))
		pack.addProvider(FabricDataGenerator.Pack.RegistryDependentFactory(::DesertLootTableProvider))
		pack.addProvider(FabricDataGenerator.Pack.RegistryDependentFactory(::DesertRecipeProvider))
	}
}
