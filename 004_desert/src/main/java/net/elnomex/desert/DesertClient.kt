/*
 * Client-side startup hook that links the mod's content to rendering. Entity types GUST and MARKER
 * both get a VRender renderer, and the CLOUD_SANDY particle type gets a CloudSandy.Factory. Two
 * model layers are registered, and both build their shape from VRender.Model.getTexturedModelData.
 * Selected blocks are then mapped to non-default render layers. The registries keep these
 * callbacks and call them later; the class itself stores only the two layer keys.
 */
package net.elnomex.desert

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_5601
import net.elnomex.desert.entity.VRender
import net.elnomex.desert.particle.CloudSandy

class DesertClient : ClientModInitializer {
    /**
     * Both layer keys share the "main" name and differ only in their identifier path. The lambdas
     * below give each of them identical model data, so the two layers differ only by key.
     */
    val MODEL_CUBE_LAYER = class_5601(class_2960("desert", "gust"), "main")
    val MODEL_CUBE_LAYER2 = class_5601(class_2960("desert", "biome_marker"), "main")

    override fun onInitializeClient() {
        EntityRendererRegistry.register(Desert.Entities.GUST) { VRender(it) }
        EntityRendererRegistry.register(Desert.Entities.MARKER) { VRender(it) }

        // The registry calls this lambda with a sprite provider, which is passed on unchanged to
        // CloudSandy.Factory.
        ParticleFactoryRegistry.getInstance().register(
            Desert.ModParticle.CLOUD_SANDY
        ) { spritePro -> CloudSandy.Factory(spritePro) }

        EntityModelLayerRegistry.registerModelLayer(MODEL_CUBE_LAYER) {
            VRender.Model.getTexturedModelData()
        }
        EntityModelLayerRegistry.registerModelLayer(MODEL_CUBE_LAYER2) {
            VRender.Model.getTexturedModelData()
        }

        // Each call pairs a registered block, taken from the first element of its ModBlocks pair,
        // with a render layer. Most plants use method_23579, while FLOOD and SAND_REMAINS use
        // method_23583.
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), Desert.ModBlocks.DESERT_LILY.first)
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
    }
}
