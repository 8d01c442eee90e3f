/*
 * Mod entry point for the desert content: the nested Reg objects collect their entries as their
 * fields are first read, and onInitialize later writes each collection into the matching game
 * registry in a fixed order. Configuration is loaded first, two extra block items are queued, then
 * blocks go in before items, and the ritual plans created afterwards are registered one by one.
 * Block entities, entities, particles, effects, sounds and features follow. After that come
 * data-driven hooks: biome feature injection, enchantment effect codecs and the structure
 * processor type. Last come default mob attributes, creative tab entries, a once-per-second player
 * callback, dispenser behaviours, commands and an optional Sculk compatibility call.
 */
package net.elnomex.desert

import com.momosoftworks.coldsweat.api.event.core.registry.TempModifierRegisterEvent
import com.mojang.serialization.MapCodec
import java.util.Comparator
import net.fabricmc.fabric.api.biome.v1.BiomeModifications
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents
import net.fabricmc.fabric.api.`object`.builder.v1.entity.FabricDefaultAttributeRegistry
import net.minecraft.class_1291
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1311
import net.minecraft.class_1761
import net.minecraft.class_1792
import net.minecraft.class_1887
import net.minecraft.class_1923
import net.minecraft.class_2246
import net.minecraft.class_2378
import net.minecraft.class_2396
import net.minecraft.class_2400
import net.minecraft.class_2893
import net.minecraft.class_2960
import net.minecraft.class_3031
import net.minecraft.class_3111
import net.minecraft.class_3222
import net.minecraft.class_3230
import net.minecraft.class_3414
import net.minecraft.class_3620
import net.minecraft.class_3828
import net.minecraft.class_4970
import net.minecraft.class_5321
import net.minecraft.class_7706
import net.minecraft.class_7923
import net.minecraft.class_7924
import net.elnomex.desert.block.SandRoseBlock
import net.elnomex.desert.compatibility.coldsweat.ColdSweatUtils
import net.elnomex.desert.compatibility.sculk.SculkUtils
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.desert.nameless_city.NamelessCityProcessor
import net.elnomex.desert.enchant_effect.ElectrostaticEnchantEffect
import net.elnomex.desert.enchant_effect.SaltWoundEnchantEffect
import net.elnomex.desert.entity.BiomeMarker
import net.elnomex.desert.entity.BlockBreaker
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.entity.FloatingBlock
import net.elnomex.desert.entity.GlassSkeleton
import net.elnomex.desert.entity.Gust
import net.elnomex.desert.entity.NamelessConstructEntity
import net.elnomex.desert.entity.OverchargedShockwave
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.entity.RollingCactusEntity
import net.elnomex.desert.entity.SandstormEntity
import net.elnomex.desert.entity.ScorpionEntity
import net.elnomex.desert.entity.SentientRiftEntity
import net.elnomex.desert.entity.TickerMarker
import net.elnomex.desert.entity.vengeful_husks.VengefulChickenHusk
import net.elnomex.desert.entity.vengeful_husks.VengefulCowHusk
import net.elnomex.desert.entity.vengeful_husks.VengefulPigHusk
import net.elnomex.desert.features.DesertGeneration
import net.elnomex.desert.features.DesertPlants
import net.elnomex.desert.features.GraniteGeneration
import net.elnomex.desert.features.JujubierFeature
import net.elnomex.desert.features.ReplaceWithSand
import net.elnomex.desert.libs.libnz.reg.Reg
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.registry.DispenserEffectsReg
import net.elnomex.desert.registry.EventsSubscriber
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModBlocksEntities
import net.elnomex.desert.registry.ModCommands
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.status_effect.FortitudeStatusEffect
import net.elnomex.desert.status_effect.GlassShardsStatusEffect
import net.elnomex.desert.status_effect.PersistentFireEffect
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object Desert {
    val LOGGER: Logger = LoggerFactory.getLogger("desert")

    /**
     * Every id made by the mod lives in the "desert" namespace, so id("gust") names desert:gust.
     */
    fun id(path: String): class_2960 = class_2960.method_60655("desert", path)

    // Created here and not in ModBlocks: the ModItems.ENCHANTED_SAND_ROSE item needs the block too
    val _ESAND_ROSE_BLOCK = SandRoseBlock.Enchanted(class_4970.class_2251.method_9630(class_2246.field_10033)
        .method_9624().method_31710(class_3620.field_15981).method_49229(class_4970.class_2250.field_10655))

    /**
     * MapCodec.unit means the processor has no serialized fields: each decode builds a new
     * NamelessCityProcessor through the constructor reference. The type is put into its registry
     * at the end of onInitialize.
     */
    val NAMELESS_CITY_PROCESSOR: class_3828<NamelessCityProcessor> = class_3828<NamelessCityProcessor> { MapCodec.unit(::NamelessCityProcessor) }

    /**
     * Each field below hands a builder to entity(), which only queues the type in this Reg;
     * nothing reaches the game registry until Entities.registerAll runs in onInitialize.
     */
    object Entities : Reg<class_1299<*>>("desert") {
        /**
         * Gust and sandstorm have a half-block hitbox and use the same spawn group as the marker
         * entities below.
         */
        val GUST = entity("gust", class_1299.class_1300.method_5903(::Gust, class_1311.field_17715).method_17687(0.5f, 0.5f))
        val SANDSTORM = entity("sandstorm", class_1299.class_1300.method_5903(::SandstormEntity, class_1311.field_17715).method_17687(0.5f, 0.5f))

        // Markers are never sent to clients
        val MARKER = entity("marker", class_1299.class_1300.method_5903(::BiomeMarker, class_1311.field_17715).method_17687(0f, 0f).method_27299(0))
        /**
         * Like MARKER: zero size and a tracking range of 0.
         */
        val TICKER = entity("ticker", class_1299.class_1300.method_5903(::TickerMarker, class_1311.field_17715).method_17687(0f, 0f).method_27299(0))
        val BLOCK_MARKER = entity("block_marker", class_1299.class_1300.method_5903(::BlockMarkerEntity, class_1311.field_17715).method_17687(0f, 0f).method_27299(0))
        val BLOCK_BREAKER = entity("block_breaker", class_1299.class_1300.method_5903(::BlockBreaker, class_1311.field_17715).method_17687(0f, 0f).method_27299(0))
        val RITUAL_MARKER = entity("ritual_marker", class_1299.class_1300.method_5903(::RitualEffectMarker, class_1311.field_17715).method_17687(0f, 0f).method_27299(0))
        val OVERCHARGED_SHOCKWAVE = entity("overcharged_shockwave", class_1299.class_1300.method_5903(::OverchargedShockwave, class_1311.field_17715).method_17687(0f, 0f).method_27299(0))

        /**
         * Zero size, but unlike the markers it keeps the builder's default tracking range.
         */
        val FLOATING_BLOCK = entity("floating_block", class_1299.class_1300.method_5903(::FloatingBlock, class_1311.field_17715).method_17687(0f, 0f))

        /**
         * The eight mobs from here to VENGEFUL_PIG_HUSK each get default attributes in
         * onInitialize. A new living entity added here needs its own line there too. The numbers
         * are hitbox width and height in blocks.
         */
        val GLASS_SKELETON = entity("glass_skeleton", class_1299.class_1300.method_5903(::GlassSkeleton, class_1311.field_6302).method_17687(0.6f, 1.99f))
        val NAMELESS_CONSTRUCT = entity("nameless_construct", class_1299.class_1300.method_5903(::NamelessConstructEntity, class_1311.field_6302).method_17687(0.8f, 2.0f))
        val ROLLING_CACTUS = entity("rolling_cactus", class_1299.class_1300.method_5903(::RollingCactusEntity, class_1311.field_6302).method_17687(0.75f, 0.75f))
        val SCORPION = entity("scorpion", class_1299.class_1300.method_5903(::ScorpionEntity, class_1311.field_6302).method_17687(0.5f, 0.3f))
        val SENTIENT_RIFT = entity("sentient_rift", class_1299.class_1300.method_5903(::SentientRiftEntity, class_1311.field_6302).method_17687(0.7f, 0.7f))
        val VENGEFUL_CHICKEN_HUSK = entity("vengeful_chicken_husk", class_1299.class_1300.method_5903(::VengefulChickenHusk, class_1311.field_6302).method_17687(0.4f, 0.7f))
        val VENGEFUL_COW_HUSK = entity("vengeful_cow_husk", class_1299.class_1300.method_5903(::VengefulCowHusk, class_1311.field_6302).method_17687(0.9f, 1.4f))
        val VENGEFUL_PIG_HUSK = entity("vengeful_pig_husk", class_1299.class_1300.method_5903(::VengefulPigHusk, class_1311.field_6302).method_17687(0.9f, 0.9f))

        /**
         * The same string is both the builder id and the registry path, so the type ends up as
         * desert:<id>.
         */
        private fun <T : class_1297> entity(id: String, builder: class_1299.class_1300<T>): class_1299<T> =
            register(builder.method_5905(id), id)
    }

    /**
     * Particle types queued here are written to the registry by ModParticles.registerAll in
     * onInitialize.
     */
    object ModParticles : Reg<class_2396<*>>("desert") {
        // Its codecs need the type itself
        val CLOUD_SANDY: class_2396<CloudSandy.ParticleEffectVel> = register(object : class_2396<CloudSandy.ParticleEffectVel>(true) {
            override fun method_29138(): MapCodec<CloudSandy.ParticleEffectVel> =
                CloudSandy.ParticleEffectVel.createCodec(this)

            override fun method_56179() = CloudSandy.ParticleEffectVel.createPacketCodec(this)
        }, "cloud_sandy")

        /**
         * The constructor flag is true for flame_far and cloud_sandy and false for electric_spark.
         */
        val ELECTRIC_SPARK: class_2400 = register(object : class_2400(false) {}, "electric_spark")
        val FLAME_FAR: class_2400 = register(object : class_2400(true) {}, "flame_far")
    }

    /**
     * Registration paths are kept exactly as written, since any data or lang file that refers to
     * these effects uses the same strings.
     */
    object ModEffects : Reg<class_1291>("desert") {
        val GLASS_SHARDS = register(GlassShardsStatusEffect(), "glass_shards")
        val PERSITENT_FIRE = register(PersistentFireEffect(), "persitent_fire")
        val FORTITUDE = register(FortitudeStatusEffect(), "fortitude")
    }

    /**
     * Not a Reg: SWIFT_SANDS is only a key into the enchantment registry, and nothing here
     * registers an enchantment under it. The other two ids in the description map have only effect
     * codecs, which onInitialize registers.
     */
    object ModEnchants {
        val SWIFT_SANDS: class_5321<class_1887> = class_5321.method_29179(class_7924.field_41265, id("swift_sands"))
        // Enchantment id -> translation key of its description (Enchantment Descriptions format)
        val enchantsDescription: Map<class_2960, String> = listOf("swift_sands", "electrostatic", "salt_wound")
            .associate { id(it) to "enchantment.desert.$it.desc" }
    }

    object Sounds : Reg<class_3414>("desert") {
        /**
         * The sound event id and the registry path are both desert:wind_blowing_sand.
         */
        val WIND_BLOWING_SAND = register(class_3414.method_47908(id("wind_blowing_sand")), "wind_blowing_sand")
    }

    object TicketTypes {
        /**
         * Chunk tickets of this type are ordered by the packed long of their chunk position and
         * carry a lifetime of 300 ticks, which is 15 seconds at 20 ticks per second.
         */
        val OVERCHARGED_SAND_ROSE: class_3230<class_1923> =
            class_3230.method_20628("desert_overcharged_sand_rose", Comparator.comparingLong<class_1923> { it.method_8324() }, 300)
    }

    /**
     * All five features take the same no-config codec, so any placement data has to use an empty
     * configuration.
     */
    object ModFeatures : Reg<class_3031<*>>("desert") {
        val DESERT_GENERATION = register(DesertGeneration(class_3111.field_24893), "desert_generation")
        val DESERT_PLANTS = register(DesertPlants(class_3111.field_24893), "desert_plants")
        val GRANITE_GENERATION = register(GraniteGeneration(class_3111.field_24893), "granite_generation")
        val JUJUBIER = register(JujubierFeature(class_3111.field_24893), "jujubier")
        val REPLACE_WITH_SAND = register(ReplaceWithSand(class_3111.field_24893), "replace_with_sand")
    }

    /**
     * Hands Cold Sweat's registration event straight to the compatibility helper's tryCall.
     */
    fun tempRegCallback(event: TempModifierRegisterEvent) {
        ColdSweatUtils.BadRegister.tryCall(event)
    }

    /**
     * Order matters from here on: config before anything that may read it, blocks before items,
     * and items before the plans and creative-tab code that use them.
     */
    fun onInitialize() {
        ConfigLoader.initCfg()

        // Built and queued before ModItems.registerAll, so it is written with the other items. It
        // is also paired with a creative tab for the tab-filling step further down.
        ModItems.SANDY_DIAMOND_BLOCK_PLAYER = ModItems.register(DesertOnInitializeClosure(ModBlocks.SANDY_DIAMOND_BLOCK.block, class_1792.class_1793(), listOf(
            "item.desert.sandy_diamond_block_player.tooltip",
            "item.desert.sandy_diamond_block_player.tooltip2",
        )), "sandy_diamond_block_player").also { ModItems.groups.add(Pair(it, class_7706.field_40200)) }
        // Queued like the item above, but not added to ModItems.groups, so this method puts it in
        // no creative tab.
        ModItems.register(DesertOnInitializeClosure2(ModBlocks.HELL_ANCHOR.block, class_1792.class_1793(), listOf(
            "item.desert.broken_hell_anchor.tooltip",
        )), "broken_hell_anchor")

        // Blocks go in first because block items made from them are registered on the next line.
        ModBlocks.registerAll(class_7923.field_41175)
        ModItems.registerAll(class_7923.field_41178)
        // Creates the ritual plans, whose lore names the blocks and items registered above (SANDY_DIAMOND_BLOCK_PLAYER
        // for WealthRitual), then registers them with the other items
        val itemsBeforePlans = ModItems.values.size
        // This size read is the only use of _plans in this method, and it has to stay between the
        // snapshot above and the drop below.
        LOGGER.debug("{} ritual plans", ModItems._plans.size)
        // Registers only what was appended after the snapshot, because registerAll has already
        // run. For example, with 40 items before and 5 plans, drop(40) writes entries 41 to 45. If
        // the plans had been created earlier, this writes nothing.
        ModItems.values.drop(itemsBeforePlans).forEach { class_2378.method_10230(class_7923.field_41178, it.first, it.second) }
        ModBlocksEntities.registerAll(class_7923.field_41181)
        Entities.registerAll(class_7923.field_41177)
        ModParticles.registerAll(class_7923.field_41180)
        ModEffects.registerAll(class_7923.field_41174)
        Sounds.registerAll(class_7923.field_41172)
        ModFeatures.registerAll(class_7923.field_41144)
        // Adds the placed features desert_generation and desert_plants to every Overworld biome,
        // at two different generation steps. The keys only point at data entries with those ids;
        // the Feature objects registered above are what those entries use.
        BiomeModifications.addFeature(BiomeSelectors.foundInOverworld(), class_2893.class_2895.field_13176, class_5321.method_29179(class_7924.field_41245, id("desert_generation")))
        BiomeModifications.addFeature(BiomeSelectors.foundInOverworld(), class_2893.class_2895.field_13178, class_5321.method_29179(class_7924.field_41245, id("desert_plants")))
        // Enchantment effect codecs, under the same ids listed in ModEnchants.enchantsDescription.
        class_2378.method_10230(class_7923.field_51834, id("electrostatic"), ElectrostaticEnchantEffect.CODEC)
        class_2378.method_10230(class_7923.field_51834, id("salt_wound"), SaltWoundEnchantEffect.CODEC)
        class_2378.method_10230(class_7923.field_41161, id("nameless_city_processor"), NAMELESS_CITY_PROCESSOR)

        // Without a default attribute entry, these living entities cannot be created, so every mob
        // from Entities needs its line here.
        FabricDefaultAttributeRegistry.register(Entities.GLASS_SKELETON, GlassSkeleton.createAttributes())
        FabricDefaultAttributeRegistry.register(Entities.NAMELESS_CONSTRUCT, NamelessConstructEntity.createAttributes())
        FabricDefaultAttributeRegistry.register(Entities.ROLLING_CACTUS, RollingCactusEntity.createAttributes())
        FabricDefaultAttributeRegistry.register(Entities.SCORPION, ScorpionEntity.createAttributes())
        FabricDefaultAttributeRegistry.register(Entities.SENTIENT_RIFT, SentientRiftEntity.createAttributes())
        FabricDefaultAttributeRegistry.register(Entities.VENGEFUL_CHICKEN_HUSK, VengefulChickenHusk.createAttributes())
        FabricDefaultAttributeRegistry.register(Entities.VENGEFUL_COW_HUSK, VengefulCowHusk.createAttributes())
        FabricDefaultAttributeRegistry.register(Entities.VENGEFUL_PIG_HUSK, VengefulPigHusk.createAttributes())

        // Sorting before groupBy fixes the order inside each tab, because groupBy keeps each
        // group's items in list order. Each tab gets one listener that appends its items in that
        // order.
        ModItems.groups.sortedWith(DesertOnInitializeInlinedSortedByClosure<Pair<class_1792, class_5321<class_1761>>>())
            .groupBy({ it.second }, { it.first })
            .forEach { (group, items) ->
                ItemGroupEvents.modifyEntriesEvent(group).register { entries -> items.forEach { entries.method_45421(it) } }
            }

        // Set up before the tick hook below, which calls into EventsSubscriber.
        EventsSubscriber.init()
        ServerTickEvents.START_WORLD_TICK.register { world ->
            if (world.method_8510() % 20 == 0L) {
                // Only server player instances are passed on; any other entry in the world's
                // player list is skipped.
                world.method_18456().filterIsInstance<class_3222>().forEach { EventsSubscriber.onServerPlayerTickSecond(it) }
            }
        }
        DispenserEffectsReg.register()
        ModCommands.register()
        // The compatibility call comes last, after every registry above has been filled.
        SculkUtils.AddSand.tryCall(Any())
    }
}
