/*
 * Registers the mod's client-side visuals in one pass at start-up: color providers for sand-family
 * blocks and items, entity renderers and model layers, particle factories, and a render layer for
 * each listed block. A shared colorMap lambda turns a DesertSand.Color and an exclusion flag into
 * a tint, and several providers feed it different flags, while others return a fixed tint. The
 * layer chosen for the salt pond depends on a config switch, on whether sodium is loaded, and on
 * the detected game version.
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
import net.minecraft.client.renderer.RenderType
import net.minecraft.client.renderer.entity.DisplayRenderer
import net.minecraft.client.renderer.entity.NoopRenderer
import net.minecraft.world.item.BlockItem
import net.elnomex.desert.Desert.Entities
import net.elnomex.desert.Desert.ModParticles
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
import net.elnomex.desert.entity.client.husks.VengefulChickenHuskRender
import net.elnomex.desert.entity.client.husks.VengefulCowHuskRender
import net.elnomex.desert.entity.client.husks.VengefulPigHuskRender
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.particle.ElectricSpark
import net.elnomex.desert.registry.ModBlocks

/**
 * Client entry point; onInitializeClient runs its registrations in order, each call adding entries
 * to a Fabric registry.
 */
class DesertClient : ClientModInitializer {
    override fun onInitializeClient() {
        // Red sand stays untinted when excluded
        val colorMap = { color: DesertSand.Color, excludSuspicius: Boolean ->
            when (color) {
                DesertSand.Color.WHITE -> -1
                DesertSand.Color.ORANGE -> 0xF5D1AE
                DesertSand.Color.RED -> if (excludSuspicius) -1 else 0xD87F33
            }
        }

        // Covers every DesertSand block. The flag is true whenever a position is given, such as
        // when a block is drawn in the world. A RED block at a real position therefore gets -1,
        // and only position-less calls give it 0xD87F33.
        ColorProviderRegistry.BLOCK.register({ state, _, pos, _ ->
            colorMap(
                DesertSand.getColor(state),
                pos != null
            )
        }, *DesertSand.desertSandBlocks.value)
        // Slab and remains read their color straight from the COLOR property. The flag comes from
        // checking the state against SAND_SLAB's block, so the result for RED can differ between
        // these two blocks.
        ColorProviderRegistry.BLOCK.register({ state, _, pos, _ ->
            colorMap(
                state.m_61143_(DesertSand.COLOR),
                state.m_60713_(ModBlocks.SAND_SLAB.block)
            )
        }, ModBlocks.SAND_SLAB.block, ModBlocks.SAND_REMAINS.block)
        // Casts the stack's item to BlockItem and tints from its block's color. A registered item
        // that is not a BlockItem would throw here. The flag is always true, so RED items come out
        // untinted (-1).
        ColorProviderRegistry.ITEM.register({ stack, _ ->
            with((stack.m_41720_() as BlockItem).m_40614_()) {
                colorMap(DesertSand.getColor(m_49966_()), true)
            }
        }, *DesertSand.desertSandBlocks.value)
        // Plain orange sand and sandstone blocks always get the orange tint, with no state or
        // position check.
        ColorProviderRegistry.BLOCK.register(
            { _, _, _, _ -> 0xF5D1AE },
            ModBlocks.ORANGE_SAND.block,
            ModBlocks.ORANGE_SANDSTONE.block
        )
        // The matching items get the same fixed tint, so items and placed blocks look alike.
        ColorProviderRegistry.ITEM.register(
            { _, _ -> 0xF5D1AE },
            ModBlocks.ORANGE_SAND.item,
            ModBlocks.ORANGE_SANDSTONE.item
        )
        // Each listed entry exposes both a block and an item. Mapping the list into typed arrays
        // lets one spread call register all of them for blocks and again for items.
        listOf(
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
        ).let { orangeSands ->
            ColorProviderRegistry.BLOCK.register({ _, _, _, _ -> 0xF5D1AE },
                *orangeSands.map { it.block }.toTypedArray())
            // Repeats the fixed tint for the items of the same entries.
            ColorProviderRegistry.ITEM.register({ _, _ -> 0xF5D1AE },
                *orangeSands.map { it.item }.toTypedArray())
        }
        // Red suspicious sand is always tinted 0xD87F33, unlike colorMap, which leaves RED at -1
        // when its flag is true.
        ColorProviderRegistry.BLOCK.register(
            { _, _, _, _ -> 0xD87F33 },
            ModBlocks.RED_SUSPICIOUS_SAND.block
        )
        // The item form gets the same fixed red tint.
        ColorProviderRegistry.ITEM.register(
            { _, _ -> 0xD87F33 },
            ModBlocks.RED_SUSPICIOUS_SAND.item
        )
        // Transient sand is tinted only when its COLOR is ORANGE. WHITE and RED both fall through
        // to -1.
        ColorProviderRegistry.BLOCK.register(
            { state, _, _, _ -> if (state.m_61143_(DesertSand.COLOR) == DesertSand.Color.ORANGE) 0xF5D1AE else -1 },
            ModBlocks.TRANSIENT_SAND.block
        )

        // Each renderer is built from the constructor reference with the context the registry
        // supplies.
        EntityRendererRegistry.register(Entities.GLASS_SKELETON, ::GlassSkeletonRender)
        EntityRendererRegistry.register(Entities.VENGEFUL_COW_HUSK, ::VengefulCowHuskRender)
        EntityRendererRegistry.register(Entities.VENGEFUL_PIG_HUSK, ::VengefulPigHuskRender)
        EntityRendererRegistry.register(Entities.VENGEFUL_CHICKEN_HUSK, ::VengefulChickenHuskRender)
        // The floating block is drawn with the vanilla block-display renderer, built from the
        // supplied context.
        EntityRendererRegistry.register(Entities.FLOATING_BLOCK) { DisplayRenderer.BlockDisplayRenderer(it) }
        // These five entities are registered with NoopRenderer, which draws nothing, so they exist
        // on the client with no visible model.
        EntityRendererRegistry.register(Entities.GUST, ::NoopRenderer)
        EntityRendererRegistry.register(Entities.SANDSTORM, ::NoopRenderer)
        EntityRendererRegistry.register(Entities.MARKER, ::NoopRenderer)
        EntityRendererRegistry.register(Entities.TICKER, ::NoopRenderer)
        EntityRendererRegistry.register(Entities.BLOCK_MARKER, ::NoopRenderer)

        // The scorpion renderer is paired with a model layer, whose data comes from the supplier
        // lambda when the registry calls it.
        EntityRendererRegistry.register(Entities.SCORPION, ::ScorpionRenderer)
        EntityModelLayerRegistry.registerModelLayer(ModModelsLayers.SCORPION) { ScorpionModel.getTexturedModelData() }

        // Custom Renderers & Models ---------------
        EntityRendererRegistry.register(Entities.NAMELESS_CONSTRUCT, ::NamelessConstructRenderer)
        // Same renderer and model-layer pairing as the scorpion, here for the nameless construct.
        EntityModelLayerRegistry.registerModelLayer(ModModelsLayers.NAMELESS_CONSTRUCT) { NamelessConstructModel.getTexturedModelData() }

        // Sentient rift renderer and its model layer.
        EntityRendererRegistry.register(Entities.SENTIENT_RIFT, ::SentientRiftRenderer)
        EntityModelLayerRegistry.registerModelLayer(ModModelsLayers.SENTIENT_RIFT) { SentientRiftModel.getTexturedModelData() }

        // Rolling cactus renderer and its model layer.
        EntityRendererRegistry.register(Entities.ROLLING_CACTUS, ::RollingCactusRenderer)
        EntityModelLayerRegistry.registerModelLayer(ModModelsLayers.ROLLING_CACTUS) { RollingCactusModel.getTexturedModelData() }

        // Each factory is built from the sprite provider that Fabric passes to the lambda.
        ParticleFactoryRegistry.getInstance().register(ModParticles.CLOUD_SANDY) { CloudSandy.Factory(it) }
        // The electric spark factory is built the same way.
        ParticleFactoryRegistry.getInstance().register(ModParticles.ELECTRIC_SPARK) { ElectricSpark.Factory(it) }

        // Reads a version string from DetectedVersion for the exact-match test below.
        val mcVersion = DetectedVersion.f_132476_.m_132493_()

        // All three checks must pass for the salt pond to take the first render type. If the
        // config switch is off, sodium is absent, or the version string differs from "1.20.4" in
        // any way, the else branch applies.
        if (ConfigLoader.saltPondOpaqueSodium1_20_4() && FabricLoader.getInstance().isModLoaded("sodium") && mcVersion == "1.20.4") {
            BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.SALT_POND.first)
        } else {
            // The default render type for the salt pond.
            BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110466_(), ModBlocks.SALT_POND.first)
        }

        // The rest of the blocks get a fixed render type each. Most entries pass `.first`, but
        // ENCHANTED_SAND_ROSE is passed as it stands.
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.QUARTZ_CATALYST.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.DRY_GRASS.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110466_(), ModBlocks.FLOOD.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110466_(), ModBlocks.GLASS_SHARDS.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.SALT_CRYSTALS.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.WELWITSCHIA_LEAF.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.WELWITSCHIA.first)
        // ENCHANTED_SAND_ROSE is passed directly rather than through `.first`.
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.ENCHANTED_SAND_ROSE)
        // Glazed sand shares its render type with the glazed sand pane further down.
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
        // Sand remains get this render type as well as the color provider registered above.
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110466_(), ModBlocks.SAND_REMAINS.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110466_(), ModBlocks.ETHEREAL_BRIDGE_BLOCK.first)
        // Overcharged crystal takes the same type as the other plants and crystals, unlike
        // OVERCHARGED_CRYSTALS_BLOCK above.
        BlockRenderLayerMap.INSTANCE.putBlocks(RenderType.m_110457_(), ModBlocks.OVERCHARGED_CRYSTAL.first)
    }
}
