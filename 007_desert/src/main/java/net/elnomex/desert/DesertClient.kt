/*
 * Registers the client-side rendering hooks once, when the client starts. It registers a renderer
 * factory for the GUST entity, a particle factory for CLOUD_SANDY and a model layer whose data
 * comes from VRender.Model. It then assigns render layers to twelve mod blocks. All of this
 * happens in onInitializeClient through Fabric registries, and nothing here runs per frame.
 * MODEL_CUBE_LAYER is built when the initializer is constructed, so it already exists before
 * onInitializeClient registers it.
 */
package net.elnomex.desert

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap
import net.fabricmc.fabric.api.client.particle.v1.FabricSpriteProvider
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry
import net.minecraft.class_1921
import net.minecraft.class_2388
import net.minecraft.class_2396
import net.minecraft.class_2960
import net.minecraft.class_5601
import net.minecraft.class_5617
import net.minecraft.class_707
import net.elnomex.desert.entity.VRender
import net.elnomex.desert.particle.CloudSandy

class DesertClient : ClientModInitializer {
    /**
     * Key for the model layer, made from the "desert"/"gust" identifier and the layer name "main".
     * The same instance is passed to registerModelLayer below.
     */
    val MODEL_CUBE_LAYER: class_5601 =
        class_5601(class_2960("desert", "gust"), "main")


    override fun onInitializeClient() {

        // The registry calls this lambda with a context whenever it needs a GUST renderer, and
        // each call builds a new VRender.
        EntityRendererRegistry.register(Desert.Entities.GUST, { context: class_5617.class_5618 ->
            VRender(context)
        })

        // The unchecked casts make CLOUD_SANDY and CloudSandy.Factory fit the registry's generic
        // types, so those declarations must really have matching types. The provider is passed on
        // with !!, so a null provider throws when the factory is built.
        ParticleFactoryRegistry.getInstance().register(Desert.ModParticle.CLOUD_SANDY as class_2396<class_2388>,
            { x: FabricSpriteProvider? ->
                CloudSandy.Factory(
                    x!!
                ) as class_707<class_2388>
            })


        // The provider lambda supplies the model data when the registry asks for it, not at this
        // line.
        EntityModelLayerRegistry.registerModelLayer(MODEL_CUBE_LAYER, EntityModelLayerRegistry.TexturedModelDataProvider { VRender.Model.getTexturedModelData() })

        // FLOOD is the only block put in the method_23583 layer, and the eleven blocks below all
        // go in method_23579. Each ModBlocks entry is a pair whose first element is the block
        // registered here.
        BlockRenderLayerMap.INSTANCE
            .putBlocks(class_1921.method_23583(), Desert.ModBlocks.FLOOD.first)
        BlockRenderLayerMap.INSTANCE
            .putBlocks(class_1921.method_23579(), Desert.ModBlocks.LARGE_DESERT_GRASS.first)
        BlockRenderLayerMap.INSTANCE
            .putBlocks(class_1921.method_23579(), Desert.ModBlocks.FISHHOOK_CACTUS.first)
        BlockRenderLayerMap.INSTANCE
            .putBlocks(class_1921.method_23579(), Desert.ModBlocks.DESERT_GRASS.first)
        BlockRenderLayerMap.INSTANCE
            .putBlocks(class_1921.method_23579(), Desert.ModBlocks.CREOSOTE.first)
        BlockRenderLayerMap.INSTANCE
            .putBlocks(class_1921.method_23579(), Desert.ModBlocks.DESERT_GRASS_DENSE.first)
        BlockRenderLayerMap.INSTANCE
            .putBlocks(class_1921.method_23579(), Desert.ModBlocks.SMALL_CACTI.first)
        BlockRenderLayerMap.INSTANCE
            .putBlocks(class_1921.method_23579(), Desert.ModBlocks.JUJUBIER_LEAVES.first)
        BlockRenderLayerMap.INSTANCE
            .putBlocks(class_1921.method_23579(), Desert.ModBlocks.JUJUBIER_SAPLING.first)
        BlockRenderLayerMap.INSTANCE
            .putBlocks(class_1921.method_23579(), Desert.ModBlocks.GUERTOUFA.first)
        BlockRenderLayerMap.INSTANCE
            .putBlocks(class_1921.method_23579(), Desert.ModBlocks.DESERT_FLOWER.first)
        BlockRenderLayerMap.INSTANCE
            .putBlocks(class_1921.method_23579(), Desert.ModBlocks.SAND_REMAINS.first)
    }
}
