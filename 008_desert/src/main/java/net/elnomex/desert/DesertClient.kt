/*
 * Sets up the client side of the mod: it first copies a bundled resource pack into the game's
 * resourcepacks folder, then registers block and item tints, entity renderers and model layers,
 * particle factories and block render layers. tryCopyResourcePack runs first and catches its own
 * exceptions, so a failed copy never stops the registrations after it. All sand tints come from
 * one colorMap lambda or from the two fixed values 0xF5D1AE and 0xD87F33. The salt pond's render
 * layer depends on a config flag, on Sodium being loaded and on the game version string, all read
 * once here at startup.
 */
package net.elnomex.desert

import java.nio.file.LinkOption
import java.security.DigestInputStream
import java.security.MessageDigest
import kotlin.io.path.inputStream
import kotlin.io.path.isDirectory
import kotlin.io.path.isRegularFile
import kotlin.io.path.outputStream

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_1747
import net.minecraft.class_1921
import net.minecraft.class_322
import net.minecraft.class_326
import net.minecraft.class_3797
import net.minecraft.class_6344
import net.minecraft.class_687
import net.minecraft.class_8138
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
 * Fabric calls onInitializeClient once on the client. The only state it keeps is the pack name.
 */
class DesertClient : ClientModInitializer {
    /**
     * Used twice: as the file name under the bundled "resourcepacks/" classpath folder, and as the
     * target file name in the game's resourcepacks directory.
     */
    private val PACK_NAME: String = "Desertification - No Sand Rotation.zip"

    /**
     * Installs the bundled pack only when the target folder already exists, and rewrites it only
     * when its SHA3-256 hash differs from the installed file's. Every outcome is logged or silent;
     * nothing is returned or thrown to the caller.
     */
    private fun tryCopyResourcePack() {
        val classloader = Thread.currentThread().contextClassLoader
        // The context class loader must see the mod's jar. If the resource is absent, a warning is
        // logged and nothing is written.
        val inputS = classloader.getResourceAsStream("resourcepacks/$PACK_NAME") ?: run {
            Desert.LOGGER.warn("Cannot find resourcepack with name: '$PACK_NAME' to copy")
            return
        }

        try {
            // The whole pack is held in memory once and reused both for hashing and for the write
            // below.
            val packBytes = inputS.readBytes()
            inputS.close()

            val resourcePackDir = FabricLoader.getInstance().gameDir.resolve("resourcepacks")
            // With NOFOLLOW_LINKS, a resourcepacks entry that is a symlink counts as not a
            // directory, so the method returns without copying. It also returns when the folder
            // does not exist, because it never creates the folder.
            if (!resourcePackDir.isDirectory(LinkOption.NOFOLLOW_LINKS))
                return

            val packFile = resourcePackDir.resolve(PACK_NAME)
            // Skip the copy when the installed pack already matches the bundled one
            if (packFile.isRegularFile(LinkOption.NOFOLLOW_LINKS)) {
                // Two separate digests are needed: one is fed by streaming the installed file, the
                // other by the bundled bytes.
                val currentDigest = MessageDigest.getInstance("SHA3-256")
                val newDigest = MessageDigest.getInstance("SHA3-256")

                val currentFileS = packFile.inputStream()
                val digestStream = DigestInputStream(currentFileS, currentDigest)
                // The bytes read here are thrown away. Reading them only pushes every byte through
                // DigestInputStream, which updates currentDigest.
                digestStream.readAllBytes()
                digestStream.close()
                currentFileS.close()

                newDigest.update(packBytes)
                // contentEquals compares the two 32-byte hashes by value. Equal hashes mean the
                // installed copy is current, so no write happens.
                if (newDigest.digest().contentEquals(currentDigest.digest()))
                    return
            }

            // Path.outputStream with no options creates the file or truncates an existing one. A
            // differing or non-regular file is therefore replaced by the bundled bytes.
            val outFileS = packFile.outputStream()
            outFileS.write(packBytes);
            outFileS.close()
            Desert.LOGGER.info("Successfully copied the resourcepack")
        } catch (e: Exception) {
            // Any failure while reading, hashing or writing lands here. It is logged and
            // swallowed, so client setup continues without the pack.
            Desert.LOGGER.error("Failed to copy the resourcepack, stack trace bellow :")
            e.printStackTrace()
        }
    }

    /**
     * The order of steps matters only for the copy, which runs before anything else. Each
     * registration after it is independent.
     */
    override fun onInitializeClient() {
        tryCopyResourcePack()

        // SAND
        val colorMap = { color: DesertSand.Color, exclude: Boolean ->
            when (color) {
                // colorMap maps a sand color to a tint. WHITE always gives -1, ORANGE always gives
                // 0xF5D1AE, and only RED reads exclude: it gives -1 when exclude is true and
                // 0xD87F33 otherwise.
                DesertSand.Color.WHITE -> -1
                DesertSand.Color.ORANGE -> 0xF5D1AE
                DesertSand.Color.RED -> if (exclude) -1 else 0xD87F33
            }
        }
        // Here exclude is blockPos != null. A RED block drawn at a world position gets -1, while
        // the same state with no position gets 0xD87F33.
        val providerDesertSand =
            class_322 { blockState, blockAndTintGetter, blockPos, index ->
                colorMap(DesertSand.getColor(blockState), blockPos != null)
            }
        // Reads the state's DesertSand.COLOR value, with exclude true only for SAND_SLAB. A RED
        // sand slab gets -1, but RED SAND_REMAINS gets 0xD87F33.
        val providerState = class_322 { blockState, blockAndTintGetter, blockPos, index ->
            colorMap(
                blockState.method_11654(DesertSand.COLOR),
                blockState.method_27852(ModBlocks.SAND_SLAB.block)
            )
        }
        // The cast holds only for items whose class is class_1747. It is registered only for
        // desertSandBlocks, and the tint uses the block's default state with exclude true, so a
        // RED default gives -1.
        val providerItem = class_326 { stack, index ->
            val blockItem = stack.method_7909() as class_1747
            val defaultState = blockItem.method_7711().method_9564()
            colorMap(DesertSand.getColor(defaultState), true)
        }

        // The same spread array registers both the block tint and the item tint for every desert
        // sand block.
        val desertSandValue = DesertSand.desertSandBlocks.value
        ColorProviderRegistry.BLOCK.register(providerDesertSand, *desertSandValue)
        ColorProviderRegistry.BLOCK.register(
            providerState,
            ModBlocks.SAND_SLAB.block,
            ModBlocks.SAND_REMAINS.block
        )
        ColorProviderRegistry.ITEM.register(providerItem, *desertSandValue)

        // These tints ignore state and position; both blocks and their items always get 0xF5D1AE.
        val orangeBlockColor = class_322 { blockState, blockAndTintGetter, blockPos, index -> 0xF5D1AE }
        ColorProviderRegistry.BLOCK.register(
            orangeBlockColor,
            ModBlocks.ORANGE_SAND.block,
            ModBlocks.ORANGE_SANDSTONE.block,
        )
        val orangeItemColor = class_326 { stack, index -> 0xF5D1AE }
        ColorProviderRegistry.ITEM.register(
            orangeItemColor,
            ModBlocks.ORANGE_SAND.item,
            ModBlocks.ORANGE_SANDSTONE.item,
        )

        // Each entry supplies both .block and .item, which are mapped into two separate arrays for
        // the two registrations below.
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

            ModBlocks.ORANGE_SANDSTONE_WALL,
        )
        val orangeBlockProvider = class_322 { blockState, blockAndTintGetter, blockPos, index -> 0xF5D1AE }
        // The vararg register needs an array, so each mapped List is converted with toTypedArray
        // before spreading.
        ColorProviderRegistry.BLOCK.register(orangeBlockProvider, *orangeSands.map { it.block }.toTypedArray())
        val orangeItemProvider = class_326 { stack, index -> 0xF5D1AE }
        ColorProviderRegistry.ITEM.register(orangeItemProvider, *orangeSands.map { it.item }.toTypedArray())

        // Red suspicious sand always gets 0xD87F33 as a block and as an item, unlike the
        // state-dependent RED case in colorMap.
        val redBlockColor = class_322 { blockState, blockAndTintGetter, blockPos, index -> 0xD87F33 }
        ColorProviderRegistry.BLOCK.register(redBlockColor, ModBlocks.RED_SUSPICIOUS_SAND.block)
        val redItemColor = class_326 { stack, index -> 0xD87F33 }
        ColorProviderRegistry.ITEM.register(redItemColor, ModBlocks.RED_SUSPICIOUS_SAND.item)

        // Only ORANGE is tinted. WHITE and RED both fall to -1, and this lambda has no item
        // counterpart.
        val transientColor =
            class_322 { blockState, blockAndTintGetter, blockPos, index ->
                if (blockState.method_11654(DesertSand.COLOR) == DesertSand.Color.ORANGE)
                    0xF5D1AE
                else
                    -1
            }
        ColorProviderRegistry.BLOCK.register(transientColor, ModBlocks.TRANSIENT_SAND.block)

        // ENTITIES
        EntityRendererRegistry.register(Desert.Entities.GLASS_SKELETON) { GlassSkeletonRender(it) }

        // Each husk type gets its own renderer class, built from the context the registry passes
        // in.
        EntityRendererRegistry.register(Desert.Entities.VENGEFUL_COW_HUSK) { VengefulCowHuskRender(it) }
        EntityRendererRegistry.register(Desert.Entities.VENGEFUL_PIG_HUSK) { VengefulPigHuskRender(it) }
        EntityRendererRegistry.register(Desert.Entities.VENGEFUL_CHICKEN_HUSK) { VengefulChickenHuskRender(it) }

        // class_8139 is nested in class_8138 and is built from the renderer context like the
        // others.
        EntityRendererRegistry.register(Desert.Entities.FLOATING_BLOCK) { class_8138.class_8139(it) }

        // Five entity types share the class_6344 constructor reference, so each gets its own
        // instance of the same renderer class.
        EntityRendererRegistry.register(Desert.Entities.GUST, ::class_6344)
        EntityRendererRegistry.register(Desert.Entities.SANDSTORM, ::class_6344)

        EntityRendererRegistry.register(Desert.Entities.MARKER, ::class_6344)
        EntityRendererRegistry.register(Desert.Entities.TICKER, ::class_6344)
        EntityRendererRegistry.register(Desert.Entities.BLOCK_MARKER, ::class_6344)

        EntityRendererRegistry.register(Desert.Entities.SCORPION, ::ScorpionRenderer)
        // Each model layer is given a lambda rather than built data, so getTexturedModelData is
        // not called at this line.
        EntityModelLayerRegistry.registerModelLayer(ModModelsLayers.SCORPION) { ScorpionModel.getTexturedModelData() }

        EntityRendererRegistry.register(Desert.Entities.NAMELESS_CONSTRUCT, ::NamelessConstructRenderer)
        EntityModelLayerRegistry.registerModelLayer(ModModelsLayers.NAMELESS_CONSTRUCT) { NamelessConstructModel.getTexturedModelData() }

        EntityRendererRegistry.register(Desert.Entities.SENTIENT_RIFT, ::SentientRiftRenderer)
        EntityModelLayerRegistry.registerModelLayer(ModModelsLayers.SENTIENT_RIFT) { SentientRiftModel.getTexturedModelData() }

        EntityRendererRegistry.register(Desert.Entities.ROLLING_CACTUS, ::RollingCactusRenderer)
        EntityModelLayerRegistry.registerModelLayer(ModModelsLayers.ROLLING_CACTUS) { RollingCactusModel.getTexturedModelData() }

        // PARTICLES
        ParticleFactoryRegistry.getInstance()
            .register(Desert.ModParticles.CLOUD_SANDY) { spriteSet -> CloudSandy.Factory(spriteSet) }
        // Every particle factory is built from the sprite set the registry supplies. FLAME_FAR
        // reuses class_688 from class_687 instead of a mod class.
        ParticleFactoryRegistry.getInstance()
            .register(Desert.ModParticles.ELECTRIC_SPARK) { spriteSet -> ElectricSpark.Factory(spriteSet) }
        ParticleFactoryRegistry.getInstance()
            .register(Desert.ModParticles.FLAME_FAR) { spriteSet -> class_687.class_688(spriteSet) }

        // SALT POND: cutout instead of translucent with Sodium on 1.20.4 when enabled in the config
        val version = class_3797.field_25319.method_48019()
        // All three checks must pass: the config flag, a loaded mod with id "sodium", and a
        // version string exactly equal to "1.20.4". Any other version string, such as "1.20.1",
        // sends the pond to the method_23583 layer.
        if (ConfigLoader.saltPondOpaqueSodium1_20_4() && FabricLoader.getInstance()
                .isModLoaded("sodium") && version == "1.20.4"
        ) {
            // This is the same layer as the crystal, grass and plant blocks below.
            BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.SALT_POND.first)
        } else {
            // This is the same layer as FLOOD, GLASS_SHARDS and the glazed sand blocks.
            BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23583(), ModBlocks.SALT_POND.first)
        }

        // RENDER LAYERS
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.ENRICHED_QUARTZ_CRYSTAL.first)
        // Each block is put in one of two layers, method_23579 or method_23583. Most entries pass
        // the .first of a ModBlocks value, while ENCHANTED_SAND_ROSE is passed as it is.
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.SMALL_QUARTZ_CRYSTAL.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.QUARTZ_CATALYST.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.DRY_GRASS.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23583(), ModBlocks.FLOOD.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23583(), ModBlocks.GLASS_SHARDS.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.SALT_CRYSTALS.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.WELWITSCHIA_LEAF.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.WELWITSCHIA.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.ENCHANTED_SAND_ROSE)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23583(), ModBlocks.GLAZED_SAND.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23583(), ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23583(), ModBlocks.GLAZED_SAND_PANE.first)

        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.DESERT_LILY.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.SAND_ROSE.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.OVERCHARGED_SAND_ROSE.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.DEAD_BRANCH.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23583(), ModBlocks.FLOOD.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.LARGE_DESERT_GRASS.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.FISHHOOK_CACTUS.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.DESERT_GRASS.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.CREOSOTE.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.DESERT_GRASS_DENSE.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.SMALL_CACTI.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.JUJUBIER_LEAVES.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.JUJUBIER_SAPLING.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.GUERTOUFA.first)
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.DESERT_FLOWER.first)

        // SAND_REMAINS also has the colorMap-based providerState tint above, so its look depends
        // on both registrations.
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23583(), ModBlocks.SAND_REMAINS.first)

        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23583(), ModBlocks.ETHEREAL_BRIDGE_BLOCK.first)
        // This is the last registration. OVERCHARGED_CRYSTAL uses method_23579, while
        // OVERCHARGED_CRYSTALS_BLOCK above uses method_23583.
        BlockRenderLayerMap.INSTANCE.putBlocks(class_1921.method_23579(), ModBlocks.OVERCHARGED_CRYSTAL.first)
    }
}
