/*
 * Client-side setup that runs when the client initializes: it registers color tints for the mod's
 * sand blocks and items, renderers for each custom entity, a particle factory, model layers and
 * block render layers. Three color providers share the `colorMap` lambda; they differ only in
 * where they get the sand color and whether red sand is left untinted. The other tint
 * registrations use fixed colors. Most steps are plain registrations. The salt pond's render layer
 * is the one choice made at runtime, from a config flag, installed mods and the game version
 * string, and it is made once per launch.
 */
package net.elnomex.desert

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.DetectedVersion
import net.minecraft.client.color.block.BlockColor
import net.minecraft.client.color.item.ItemColor
import net.minecraft.client.model.geom.ModelLayerLocation
import net.minecraft.client.renderer.RenderType
import net.minecraft.client.renderer.entity.DisplayRenderer
import net.minecraft.client.renderer.entity.EntityRendererProvider
import net.minecraft.world.item.BlockItem
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.entity.client.GlassSkeletonRender
import net.elnomex.desert.entity.client.ModModelsLayers
import net.elnomex.desert.entity.client.NamelessConstructModel
import net.elnomex.desert.entity.client.NamelessConstructRenderer
import net.elnomex.desert.entity.client.RollingCactusModel
import net.elnomex.desert.entity.client.RollingCactusRenderer
import net.elnomex.desert.entity.client.ScorpionModel
import net.elnomex.desert.entity.client.ScorpionRenderer
import net.elnomex.desert.entity.client.SentientRiftModel
import net.elnomex.desert.entity.client.SentientRiftRenderer
import net.elnomex.desert.entity.client.VRender
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.RegBlocks

/**
 * Holds no state beyond the five model layer locations; all its work happens in the single
 * `onInitializeClient` call.
 */
class DesertClient : ClientModInitializer {
    /**
     * These five locations each use the layer name "main" under a different id, and all five are
     * given the same `VRender.Model` data further down.
     */
    val MODEL_CUBE_LAYER: ModelLayerLocation = ModelLayerLocation(Desert.id("gust"), "main")
    val MODEL_CUBE_LAYER2: ModelLayerLocation = ModelLayerLocation(Desert.id("biome_marker"), "main")
    val MODEL_CUBE_LAYER3: ModelLayerLocation = ModelLayerLocation(Desert.id("ticker"), "main")
    val MODEL_CUBE_LAYER4: ModelLayerLocation = ModelLayerLocation(Desert.id("block_marker"), "main")
    val MODEL_CUBE_LAYER5: ModelLayerLocation = ModelLayerLocation(Desert.id("sandstorm"), "main")

    override fun onInitializeClient() {
        // Tint per sand color; with `exclude` set, red sand is left untinted
        val colorMap = { color: DesertSand.Color, exclude: Boolean ->
            when (color) {
                DesertSand.Color.WHITE -> -1
                DesertSand.Color.ORANGE -> 0xF5D1AE
                DesertSand.Color.RED -> if (exclude) -1 else 0xD87F33
            }
        }
        // `exclude` is `blockPos != null`, so in-world calls leave red sand at -1. Only calls with
        // no position get the red tint 0xD87F33. The getter and tint index are ignored.
        val providerDesertSand = BlockColor { blockState, blockAndTintGetter, blockPos, index ->
            colorMap(
                DesertSand.getColor(blockState),
                blockPos != null
            )
        }
        // Reads the `DesertSand.COLOR` property from the state directly. `exclude` comes from
        // `m_60713_` against `SAND_SLAB.block`, so a red `SAND_SLAB` state stays at -1 while a red
        // `SAND_REMAINS` state gets 0xD87F33. The state must carry `COLOR`, which holds for both
        // blocks registered with this provider.
        val providerState = BlockColor { blockState, _, _, _ ->
            colorMap(
                blockState.m_61143_(DesertSand.COLOR),
                blockState.m_60713_(ModBlocks.SAND_SLAB.block)
            )
        }
        // The cast to `BlockItem` throws for any other item, so this provider may only be
        // registered for items that are block items. Here it is used only for the items of
        // `desertSandBlocks`.
        val providerItem = ItemColor { itemStack, _ ->
            val blockState = (itemStack.m_41720_() as BlockItem).m_40614_().m_49966_()
            // Passes `true`, so red sand items stay untinted, matching in-world blocks rather than
            // position-less calls.
            colorMap(DesertSand.getColor(blockState), true)
        }
        // The same `desertSandBlocks` array is spread into the vararg here for blocks and again
        // below for their items. Adding a block to that array therefore tints both forms.
        ColorProviderRegistry.BLOCK.register(providerDesertSand, *DesertSand.desertSandBlocks.value)
        ColorProviderRegistry.BLOCK.register(
            providerState,
            ModBlocks.SAND_SLAB.block, ModBlocks.SAND_REMAINS.block
        )
        ColorProviderRegistry.ITEM.register(providerItem, *DesertSand.desertSandBlocks.value)

        // A constant tint that ignores state, getter, position and index.
        ColorProviderRegistry.BLOCK.register(
            { _, _, _, _ -> 0xF5D1AE },
            ModBlocks.ORANGE_SAND.block,
            ModBlocks.ORANGE_SANDSTONE.block
        )
        ColorProviderRegistry.ITEM.register(
            { _, _ -> 0xF5D1AE },
            ModBlocks.ORANGE_SAND.item,
            ModBlocks.ORANGE_SANDSTONE.item
        )
        // Each entry is a `RegBlocks.EntryPair`. The block half and the item half are mapped out
        // separately, so both get the same fixed orange tint.
        val orangeSands = arrayOf(
            ModBlocks.ORANGE_SUSPICIOUS_SAND,
            ModBlocks.ORANGE_SANDSTONE,
            ModBlocks.ORANGE_CUT_SANDSTONE,
            ModBlocks.ORANGE_CHISELED_SANDSTONE,
            ModBlocks.ORANGE_SMOOTH_SANDSTONE,
            ModBlocks.ORANGE_CRACKED_SANDSTONE,
            ModBlocks.ORANGE_SANDSTONE_SLAB,
            ModBlocks.ORANGE_CUT_SANDSTONE_SLAB,
            ModBlocks.ORANGE_SMOOTH_SANDSTONE_SLAB,
            ModBlocks.ORANGE_CRACKED_SANDSTONE_SLAB,
            ModBlocks.ORANGE_SANDSTONE_STAIRS,
            ModBlocks.ORANGE_SMOOTH_SANDSTONE_STAIRS,
            ModBlocks.ORANGE_CRACKED_SANDSTONE_STAIRS,
            ModBlocks.ORANGE_SANDSTONE_WALL
        )
        ColorProviderRegistry.BLOCK.register(
            { _, _, _, _ -> 0xF5D1AE }, *orangeSands.map { obj: RegBlocks.EntryPair -> obj.block }.toTypedArray()
        )
        ColorProviderRegistry.ITEM.register(
            { _, _ -> 0xF5D1AE }, *orangeSands.map { obj: RegBlocks.EntryPair -> obj.item }.toTypedArray()
        )
        // Unlike the `colorMap` red case, this tint does not depend on position: red suspicious
        // sand is always 0xD87F33 in the world and in item form.
        ColorProviderRegistry.BLOCK.register(
            { _, _, _, _ -> 0xD87F33 },
            ModBlocks.RED_SUSPICIOUS_SAND.block
        )
        ColorProviderRegistry.ITEM.register(
            { _, _ -> 0xD87F33 },
            ModBlocks.RED_SUSPICIOUS_SAND.item
        )

        // Several entity types share `VRender`: `GUST`, `SANDSTORM`, `MARKER`, `TICKER` and
        // `BLOCK_MARKER`. Each factory call builds a new renderer from the supplied context.
        EntityRendererRegistry.register(Desert.Entities.GUST) { context: EntityRendererProvider.Context ->
            VRender(
                context
            )
        }
        EntityRendererRegistry.register(Desert.Entities.GLASS_SKELETON) { context: EntityRendererProvider.Context ->
            GlassSkeletonRender(
                context
            )
        }
        // This entity type is drawn by the stock `DisplayRenderer.BlockDisplayRenderer`, not by a
        // mod renderer.
        EntityRendererRegistry.register(Desert.Entities.FLOATING_BLOCK) { context: EntityRendererProvider.Context ->
            DisplayRenderer.BlockDisplayRenderer(
                context
            )
        }
        EntityRendererRegistry.register(Desert.Entities.SANDSTORM) { context: EntityRendererProvider.Context ->
            VRender(
                context
            )
        }
        EntityRendererRegistry.register(Desert.Entities.MARKER) { context: EntityRendererProvider.Context ->
            VRender(
                context
            )
        }
        EntityRendererRegistry.register(Desert.Entities.TICKER) { context: EntityRendererProvider.Context ->
            VRender(
                context
            )
        }
        EntityRendererRegistry.register(Desert.Entities.BLOCK_MARKER) { context: EntityRendererProvider.Context ->
            VRender(
                context
            )
        }
        // The factory receives the provider that Fabric supplies for this particle type and wraps
        // it in `CloudSandy.Factory`.
        ParticleFactoryRegistry.getInstance().register(Desert.ModParticle.CLOUD_SANDY) { provider ->
            CloudSandy.Factory(
                provider
            )
        }
        // All five layer locations are given identical model data from
        // `VRender.Model.getTexturedModelData()`.
        EntityModelLayerRegistry.registerModelLayer(MODEL_CUBE_LAYER) { VRender.Model.getTexturedModelData() }
        EntityModelLayerRegistry.registerModelLayer(MODEL_CUBE_LAYER2) { VRender.Model.getTexturedModelData() }
        EntityModelLayerRegistry.registerModelLayer(MODEL_CUBE_LAYER3) { VRender.Model.getTexturedModelData() }
        EntityModelLayerRegistry.registerModelLayer(MODEL_CUBE_LAYER4) { VRender.Model.getTexturedModelData() }
        EntityModelLayerRegistry.registerModelLayer(MODEL_CUBE_LAYER5) { VRender.Model.getTexturedModelData() }
        // The version string is compared by exact equality below, so any other version string
        // takes the else branch.
        val version = DetectedVersion.f_132476_.m_132493_()
        // All three conditions must hold for the salt pond to use the `m_110457_()` layer: the
        // config flag, the "sodium" mod being loaded and the version "1.20.4". Otherwise it gets
        // `m_110466_()`.
        if (ConfigLoader.saltPondOpaqueSodium1_20_4() && FabricLoader.getInstance().isModLoaded("sodium") && version == "1.20.4") {
            BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.SALT_POND.first)
        } else {
            BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110466_(), ModBlocks.SALT_POND.first)
        }
        // From here on, each block's render layer is fixed and does not depend on config or
        // installed mods.
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.DRY_GRASS.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110466_(), ModBlocks.FLOOD.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.SALT_CRYSTALS.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.WELWITSCHIA_LEAF.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.WELWITSCHIA.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.ENCHANTED_SAND_ROSE)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110466_(), ModBlocks.GLAZED_SAND.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110466_(), ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110466_(), ModBlocks.GLAZED_SAND_PANE.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.DESERT_LILY.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.SAND_ROSE.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.OVERCHARGED_SAND_ROSE.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.DEAD_BRANCH.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110466_(), ModBlocks.FLOOD.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.LARGE_DESERT_GRASS.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.FISHHOOK_CACTUS.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.DESERT_GRASS.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.CREOSOTE.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.DESERT_GRASS_DENSE.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.SMALL_CACTI.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.JUJUBIER_LEAVES.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.JUJUBIER_SAPLING.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.GUERTOUFA.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.DESERT_FLOWER.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110466_(), ModBlocks.SAND_REMAINS.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110466_(), ModBlocks.ETHEREAL_BRIDGE_BLOCK.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.OVERCHARGED_CRYSTAL.first)

        // These four entity types use constructor references as renderer factories. Each one is
        // followed by the registration of its own model layer, taken from `ModModelsLayers`.
        EntityRendererRegistry.register(Desert.Entities.SCORPION, ::ScorpionRenderer)
        EntityModelLayerRegistry.registerModelLayer(ModModelsLayers.SCORPION) { ScorpionModel.getTexturedModelData() }
        EntityRendererRegistry.register(Desert.Entities.NAMELESS_CONSTRUCT, ::NamelessConstructRenderer)
        EntityModelLayerRegistry.registerModelLayer(ModModelsLayers.NAMELESS_CONSTRUCT) { NamelessConstructModel.getTexturedModelData() }
        EntityRendererRegistry.register(Desert.Entities.SENTIENT_RIFT, ::SentientRiftRenderer)
        EntityModelLayerRegistry.registerModelLayer(ModModelsLayers.SENTIENT_RIFT) { SentientRiftModel.getTexturedModelData() }
        EntityRendererRegistry.register(Desert.Entities.ROLLING_CACTUS, ::RollingCactusRenderer)
        EntityModelLayerRegistry.registerModelLayer(ModModelsLayers.ROLLING_CACTUS) { RollingCactusModel.getTexturedModelData() }


    }
}
