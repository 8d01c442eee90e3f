/*
 * Client setup that binds renderers to the mod's entities, a factory to the sandy cloud particle,
 * model data to model layers, and render layers to blocks. Every registration happens inside
 * onInitializeClient, and the layer fields are built when the initializer object is created, so
 * they exist before that method uses them. One block's render layer is chosen from a config flag,
 * the loaded mods and the game version string.
 */
package net.elnomex.desert

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap
import net.fabricmc.fabric.api.client.particle.v1.FabricSpriteProvider
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_3797
import net.minecraft.class_5601
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.entity.client.ModModelsLayers
import net.elnomex.desert.entity.client.NamelessConstructModel
import net.elnomex.desert.entity.client.NamelessConstructRenderer
import net.elnomex.desert.entity.client.ScorpionModel
import net.elnomex.desert.entity.client.ScorpionRenderer
import net.elnomex.desert.entity.client.VRender
import net.elnomex.desert.particle.CloudSandy

class DesertClient : ClientModInitializer {
    /**
     * Five layer ids in the desert namespace, each with layer name "main". They are registered
     * below with the same VRender model data, so they differ only by id.
     */
    val MODEL_CUBE_LAYER = class_5601(class_2960("desert", "gust"), "main")
    val MODEL_CUBE_LAYER2 = class_5601(class_2960("desert", "biome_marker"), "main")
    val MODEL_CUBE_LAYER3 = class_5601(class_2960("desert", "ticker"), "main")
    val MODEL_CUBE_LAYER4 = class_5601(class_2960("desert", "block_marker"), "main")
    val MODEL_CUBE_LAYER5 = class_5601(class_2960("desert", "sandstorm"), "main")

    override fun onInitializeClient() {
        // Five entity types share VRender. Each lambda is a factory that receives the renderer
        // context, so a renderer instance is made when the registry calls it, not here.
        EntityRendererRegistry.register(Desert.Entities.GUST) { VRender(it) }
        EntityRendererRegistry.register(Desert.Entities.SANDSTORM) { VRender(it) }
        EntityRendererRegistry.register(Desert.Entities.MARKER) { VRender(it) }
        EntityRendererRegistry.register(Desert.Entities.TICKER) { VRender(it) }
        EntityRendererRegistry.register(Desert.Entities.BLOCK_MARKER) { VRender(it) }
        // The sprite provider that Fabric passes in is handed to CloudSandy.Factory, which builds
        // CLOUD_SANDY particles.
        ParticleFactoryRegistry.getInstance().register(Desert.ModParticle.CLOUD_SANDY) { spriteProvider: FabricSpriteProvider ->
            CloudSandy.Factory(spriteProvider)
        }
        // Each of the five layers gets the same texturedModelData, so a change to VRender.Model
        // changes all of them at once.
        EntityModelLayerRegistry.registerModelLayer(MODEL_CUBE_LAYER) {
            VRender.Model.texturedModelData
        }
        EntityModelLayerRegistry.registerModelLayer(MODEL_CUBE_LAYER2) {
            VRender.Model.texturedModelData
        }
        EntityModelLayerRegistry.registerModelLayer(MODEL_CUBE_LAYER3) {
            VRender.Model.texturedModelData
        }
        EntityModelLayerRegistry.registerModelLayer(MODEL_CUBE_LAYER4) {
            VRender.Model.texturedModelData
        }
        EntityModelLayerRegistry.registerModelLayer(MODEL_CUBE_LAYER5) {
            VRender.Model.texturedModelData
        }

        // Config option: with Sodium on 1.20.4 the salt pond may use a different render layer
        val version = class_3797.field_25319.method_48019()
        // All three must hold: the config flag, Sodium loaded, and a version string exactly equal
        // to "1.20.4". && stops at the first false, so with the flag off the loader is never asked
        // about Sodium. Any other version string, later ones included, takes the else branch.
        if(ConfigLoader.saltPondOpaqueSodium1_20_4() && FabricLoader.getInstance().isModLoaded("sodium") && version == "1.20.4") {
          // Same method_23579 layer that the plant and foliage blocks below use.
          BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), Desert.ModBlocks.SALT_POND.first)
        } else {
          // Default path: the method_23583 layer, shared with FLOOD, GLAZED_SAND and SAND_REMAINS.
          BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23583(), Desert.ModBlocks.SALT_POND.first)
        }
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23583(), Desert.ModBlocks.FLOOD.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), Desert.ModBlocks.SALT_CRYSTALS.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), Desert.ModBlocks.WELWITSCHIA_LEAF.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), Desert.ModBlocks.ENCHANTED_SAND_ROSE)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23583(), Desert.ModBlocks.GLAZED_SAND.first)

        // Plants and foliage in this group go to method_23579. Only FLOOD and SAND_REMAINS here
        // use method_23583.
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), Desert.ModBlocks.DESERT_LILY.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), Desert.ModBlocks.SAND_ROSE.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), Desert.ModBlocks.OVERCHARGED_SAND_ROSE.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), Desert.ModBlocks.DEAD_BRANCH.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23583(), Desert.ModBlocks.FLOOD.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), Desert.ModBlocks.LARGE_DESERT_GRASS.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), Desert.ModBlocks.FISHHOOK_CACTUS.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), Desert.ModBlocks.DESERT_GRASS.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), Desert.ModBlocks.CREOSOTE.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), Desert.ModBlocks.DESERT_GRASS_DENSE.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), Desert.ModBlocks.SMALL_CACTI.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), Desert.ModBlocks.JUJUBIER_LEAVES.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), Desert.ModBlocks.JUJUBIER_SAPLING.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), Desert.ModBlocks.GUERTOUFA.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), Desert.ModBlocks.DESERT_FLOWER.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23583(), Desert.ModBlocks.SAND_REMAINS.first)

        // The scorpion and the construct each pair their own renderer with their own model layer
        // from ModModelsLayers, unlike the VRender entities above, which share one model.
        EntityRendererRegistry.register(Desert.Entities.SCORPION) { ScorpionRenderer(it) }
        EntityModelLayerRegistry.registerModelLayer(ModModelsLayers.SCORPION) { ScorpionModel.getTexturedModelData() }
        EntityRendererRegistry.register(Desert.Entities.NAMELESS_CONSTRUCT) { NamelessConstructRenderer(it) }
        EntityModelLayerRegistry.registerModelLayer(ModModelsLayers.NAMELESS_CONSTRUCT) { NamelessConstructModel.getTexturedModelData() }
    }
}
