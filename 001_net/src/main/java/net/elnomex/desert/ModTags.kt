/*
 * Declares the fixed set of tag keys that the mod's code checks blocks, items, biomes, entities
 * and other registry entries against. The keys only name tags, and their members come from the tag
 * data the game loads. Each key pairs a registry key with a location built by id, identifier or
 * ResourceLocation.m_214293_, and that location's path decides which tag file supplies the
 * members. Flat vals sit directly on ModTags, while the nested Biomes, Blocks, Items and Entities
 * objects also extend TagObjectHolder with their matching registry key. As Kotlin objects, ModTags
 * and each nested object build their keys on first access, independently of one another.
 */
package net.elnomex.desert

import net.minecraft.core.registries.Registries
import net.minecraft.resources.ResourceLocation
import net.minecraft.tags.TagKey
import net.minecraft.world.effect.MobEffect
import net.minecraft.world.entity.EntityType
import net.minecraft.world.item.Item
import net.minecraft.world.level.biome.Biome
import net.minecraft.world.level.block.Block
import net.elnomex.desert.Desert.id
import net.elnomex.desert.utils.TagObjectHolder

object ModTags {
    /**
     * f_256913_ is the same registry key that Items hands to TagObjectHolder<Item>, so these four
     * keys are item tags.
     */
    val WAND_FUEL = TagKey.m_203882_(Registries.f_256913_, id("wand_of_grass_purify_fuel"))
    val RITUAL_PLANS = TagKey.m_203882_(Registries.f_256913_, id("ritual_plans"))
    val ITEM_GROUP = TagKey.m_203882_(Registries.f_256913_, id("group"))
    /**
     * This key is built with identifier and an explicit "c" namespace instead of id, so it names a
     * tag that other mods can also fill.
     */
    val C_BRUSHES = TagKey.m_203882_(Registries.f_256913_, identifier(("c"),("brushes")))
    /**
     * This is a block-registry tag in the dynamictrees namespace, so its members come only from
     * data under that namespace. If nothing supplies it, checks against it match no blocks.
     */
    val BRANCHES = TagKey.m_203882_(Registries.f_256747_, ResourceLocation.m_214293_("dynamictrees", "branches"))

    /**
     * f_256747_ is the key that Blocks passes to TagObjectHolder<Block>, so the block tags start
     * here.
     */
    val REPLACE_BLOCKS = TagKey.m_203882_(Registries.f_256747_, id("replace"))
    val REPLACE_BLOCKS_PLANTS = TagKey.m_203882_(Registries.f_256747_, id("plants_replace"))
    val REPLACE_BLOCKS_FLOOD = TagKey.m_203882_(Registries.f_256747_, id("flood_replace"))
    val ALLOW_SANDSTONE_SPREAD = TagKey.m_203882_(Registries.f_256747_, id("allow_sandstone_spread"))

    /**
     * A slash in the path maps to a subfolder. For example, "purify/purify_to_dirt" is read from a
     * file named purify_to_dirt inside a purify folder of the block tag directory.
     */
    val PURIFY_DIRT = TagKey.m_203882_(Registries.f_256747_, id("purify/purify_to_dirt"))
    val PURIFY_AIR = TagKey.m_203882_(Registries.f_256747_, id("purify/purify_to_air"))

    /**
     * The "to/" keys share one folder, one tag per target block kind.
     */
    val TO_SANDSTONE = TagKey.m_203882_(Registries.f_256747_, id("to/sandstone"))
    val TO_COBBLESTONE = TagKey.m_203882_(Registries.f_256747_, id("to/cobblestone"))
    val TO_DRY_DIRT = TagKey.m_203882_(Registries.f_256747_, id("to/dry_dirt"))
    val TO_DRY_GRASS = TagKey.m_203882_(Registries.f_256747_, id("to/dry_grass"))
    val TO_DEAD_LOG = TagKey.m_203882_(Registries.f_256747_, id("to/dead_log"))
    /**
     * The Kotlin name and the path string differ here, so find the data file by the string
     * "dead_log_desert_bridge".
     */
    val DEAD_LOG_DESERT_BRIDGE = TagKey.m_203882_(Registries.f_256747_, id("dead_log_desert_bridge"))
    val TO_TERRACOTTA = TagKey.m_203882_(Registries.f_256747_, id("to/terracotta"))
    val TO_CLAY = TagKey.m_203882_(Registries.f_256747_, id("to/clay"))

    val WEATHERED_SANDSTONE_ON = TagKey.m_203882_(Registries.f_256747_, id("weathered_sandstone_on"))
    val DESERT_RESIST = TagKey.m_203882_(Registries.f_256747_, id("desert_resist"))
    val SALT_REPLACE = TagKey.m_203882_(Registries.f_256747_, id("salt_replace"))

    val GRASS_BLOCKS = TagKey.m_203882_(Registries.f_256747_, id("grass_blocks"))
    val GUST_PASS_THROUGH = TagKey.m_203882_(Registries.f_256747_, id("gust_pass_through"))
    val RELOCATABLE_PLANTS = TagKey.m_203882_(Registries.f_256747_, id("relocatable_plants"))
    val NAMELESS_CITY_BLOCKS = TagKey.m_203882_(Registries.f_256747_, id("nameless_city_blocks"))


    /**
     * Every key below repeats f_256952_ instead of using the holder's tagKey helper. If the
     * constructor argument changes, these keys would not follow it and would end up in a different
     * registry from the holder.
     */
    object Biomes: TagObjectHolder<Biome>(Registries.f_256952_) {
        val DESERT_GRASSLAND = TagKey.m_203882_(Registries.f_256952_, id("desert_grassland"))
        val SALT_DESERT = TagKey.m_203882_(Registries.f_256952_, id("salt_desert"))
        val DESERT_LUSH = TagKey.m_203882_(Registries.f_256952_, id("desert_lush"))
        val DESERT_FILL_ONLY = TagKey.m_203882_(Registries.f_256952_, id("desert_fill_only"))
        val DESERT_FILL_ONLY_CONDITIONAL = TagKey.m_203882_(Registries.f_256952_, id("desert_fill_only_conditional"))
        val DESERT_FILL_ONLY_EXTEND = TagKey.m_203882_(Registries.f_256952_, id("desert_fill_only_extend"))
        val DESERT_BIOMES = TagKey.m_203882_(Registries.f_256952_, id("desert_biomes"))
        val ALWAYS_GENERATE_DESERT_SAND = TagKey.m_203882_(Registries.f_256952_, id("always_generate_desert_sand"))
        // This key uses ResourceLocation.m_214293_ with the "c" namespace directly, so its members
        // may come from any mod's data.
        val C_DESERT = TagKey.m_203882_(Registries.f_256952_, ResourceLocation.m_214293_("c", "desert"))
        val DESERT_BLACKLIST_GRADIENT = TagKey.m_203882_(Registries.f_256952_, id("desert_gradient"))
        val DESERT_BLACKLIST_LEAVES = TagKey.m_203882_(Registries.f_256952_, id("desert_blacklist_leaves"))
        val DESERT_BLACKLIST = TagKey.m_203882_(Registries.f_256952_, id("desert_blacklist"))
        val BIOME_NO_REPLACE = TagKey.m_203882_(Registries.f_256952_, id("no_replace"))
        val REMOVE = TagKey.m_203882_(Registries.f_256952_, id("remove"))
        val CAVES = TagKey.m_203882_(Registries.f_256952_, id("caves"))
    }

    /**
     * These vals come after the Biomes object but belong to ModTags itself and use the block
     * registry again.
     */
    val NO_SAND_ACC = TagKey.m_203882_(Registries.f_256747_, id("no_sand_acc"))
    val NO_SAND_ON = TagKey.m_203882_(Registries.f_256747_, id("no_sand_on"))
    val SAND_ACC_NOT_AROUND = TagKey.m_203882_(Registries.f_256747_, id("sand_acc/not_around"))
    val SAND_ACC_NOT_NEXT_TO = TagKey.m_203882_(Registries.f_256747_, id("sand_acc/not_next_to"))
    val SAND_ACC_NO_GUST_DEPOSIT = TagKey.m_203882_(Registries.f_256747_, id("sand_acc/no_gust_deposit"))
    val SAND_ACC_NO_GUST_BREAKING = TagKey.m_203882_(Registries.f_256747_, id("sand_acc/no_gust_breaking"))
    val SAND_ACC_COUNT_AS_EMPTY = TagKey.m_203882_(Registries.f_256747_, id("sand_acc/count_as_empty"))

    val OVERCHARGED_CRYSTAL_BREAKS = TagKey.m_203882_(Registries.f_256747_, id("overcharged_crystal_breaks"))
    val DESERT_SAND = TagKey.m_203882_(Registries.f_256747_, id("desert_sand"))
    val MORE_PLANTS = TagKey.m_203882_(Registries.f_256747_, id("more_plants"))
    val PLACE_SAND_REMAINS = TagKey.m_203882_(Registries.f_256747_, id("place_sand_remains"))

    /**
     * These keys go through the inherited tagKey, so they take their registry from the key passed
     * to TagObjectHolder, unlike Biomes and Entities, which pass it by hand.
     */
    object Blocks: TagObjectHolder<Block>(Registries.f_256747_) {
        val MORE_GLASS_SKELETONS = tagKey(id("more_glass_skeletons"))
        val ROLLING_CACTUS_BREAK_ANGERS = tagKey(id("rolling_cactus_break_angers"))
        val MORE_ROLLING_CACTI = tagKey(id("more_rolling_cacti"))
        val WEALTH_LOW_VALUE_BLOCKS = tagKey(id("rituals/wealth/low_value_blocks"))
        val WEALTH_MEDIUM_VALUE_BLOCKS = tagKey(id("rituals/wealth/medium_value_blocks"))
        val WEALTH_HIGH_VALUE_BLOCKS = tagKey(id("rituals/wealth/high_value_blocks"))
        val WEALTH_LOOT_BLOCKS = tagKey(id("rituals/wealth/loot_blocks"))
        val WEALTH_DANGER_BLOCKS = tagKey(id("rituals/wealth/danger_blocks"))
        val FLATTENING_CHEAP_BLOCKS = tagKey(id("rituals/flattening/cheap_blocks"))
        val FLATTENING_IGNORE = tagKey(id("rituals/flattening/ignore"))
        val PROTECTED_BLOCKS = tagKey(id("protected_blocks"))
    }

    object Items: TagObjectHolder<Item>(Registries.f_256913_) {
        /**
         * Inside this object, Items refers to the object itself, so Items.tagKey calls the
         * inherited helper with the item registry key given above.
         */
        val ROLLING_CACTUS_ANGERS = Items.tagKey(id("rolling_cactus_angers"))
    }

    /**
     * EntityType<*> uses a star projection, so one holder covers entity types of any entity class.
     * Each key still repeats f_256939_ by hand.
     */
    object Entities: TagObjectHolder<EntityType<*>>(Registries.f_256939_) {
        val LOOT = TagKey.m_203882_(Registries.f_256939_, id("loot"))
        val SCORPION_PREY = TagKey.m_203882_(Registries.f_256939_, id("scorpion_prey"))
        val CAN_PROVOKE_SCORPIONS = TagKey.m_203882_(Registries.f_256939_, id("can_provoke_scorpions"))
        val ENTITY_EXPLOSIVE = TagKey.m_203882_(Registries.f_256939_, id("explosive"))
        val ENTITY_NO_ZAP = TagKey.m_203882_(Registries.f_256939_, id("no_direct_zap"))
        val ENTITY_NO_CROSS_ZAP = TagKey.m_203882_(Registries.f_256939_, id("no_cross_zap"))
        val SANDBLASTER_IMMUNE = TagKey.m_203882_(Registries.f_256939_, id("sandblaster_immune"))
        val GLASS_SHARDS_IMMUNE = TagKey.m_203882_(Registries.f_256939_, id("glass_shards_immune"))
        val INFECTED = TagKey.m_203882_(Registries.f_256939_, id("infected"))
        val NEEDS_FIRE_TO_KILL = TagKey.m_203882_(Registries.f_256939_, id("needs_fire_to_kill"))
        val NEEDS_POISON = TagKey.m_203882_(Registries.f_256939_, id("needs_poison"))
        val NAMELESS_CONSTRUCT_ATTACKS = TagKey.m_203882_(Registries.f_256939_, id("nameless_construct_attacks"))
        val SENTIENT_RIFT_PREY = TagKey.m_203882_(Registries.f_256939_, id("sentient_rift_prey"))
        /**
         * The Kotlin name WITHER says nothing of the path, and the data file is
         * "wand_o_grass_wither".
         */
        val WITHER = TagKey.m_203882_(Registries.f_256939_, id("wand_o_grass_wither"))
        val KILL = TagKey.m_203882_(Registries.f_256939_, id("kill"))
        val KILL_EXTENDED = TagKey.m_203882_(Registries.f_256939_, id("kill_extended"))
        val SALT_KILL = TagKey.m_203882_(Registries.f_256939_, id("salt_kill"))
        val WEAKEN_DAYTIME = TagKey.m_203882_(Registries.f_256939_, id("weaken_daytime"))
        val WIND_GUST_NO_MOVE = TagKey.m_203882_(Registries.f_256939_, id("wind_gust_no_move"))
        val PREVENTS_GUST_BREAKING_BLOCKS = TagKey.m_203882_(Registries.f_256939_, id("prevents_gust_breaking_blocks"))
        /**
         * The data file for SPIKES_I is "immune_spikes".
         */
        val SPIKES_I = TagKey.m_203882_(Registries.f_256939_, id("immune_spikes"))
    }

    /**
     * f_256929_ is paired with no holder object in this file, so these two keys are typed only by
     * that registry key.
     */
    val SCORPION_TAIL_CURES = TagKey.m_203882_(Registries.f_256929_, id("scorpion_venom_cures"))
    /**
     * Like C_BRUSHES, this key lives in the shared "c" namespace through identifier.
     */
    val SHOULD_NOT_CURE = TagKey.m_203882_(Registries.f_256929_, identifier("c", "should_not_cure"));

    /**
     * The block registry resumes here for the dryable group, whose paths carry no folder.
     */
    val DRYABLE_UNSTABLE = TagKey.m_203882_(Registries.f_256747_, id("dryable_unstable"))
    val DRYABLE_DAYLIGHT_ONLY = TagKey.m_203882_(Registries.f_256747_, id("dryable_daylight_only"))
    val DRYABLE_AUTO = TagKey.m_203882_(Registries.f_256747_, id("dryable_auto"))
    val DRYABLE = TagKey.m_203882_(Registries.f_256747_, id("dryable"))
    val DRYABLE_KEEPS_ACTIVE = TagKey.m_203882_(Registries.f_256747_, id("dryable_keeps_active"))
    val DRYABLE_EXTENDED = TagKey.m_203882_(Registries.f_256747_, id("dryable_extended"))
    val DRYABLE_STONES_EXTENDED = TagKey.m_203882_(Registries.f_256747_, id("dryable_stones_extended"))
    val DESERT_REMOVE = TagKey.m_203882_(Registries.f_256747_, id("desert_remove"))
    val NO_DROPS = TagKey.m_203882_(Registries.f_256747_, id("desert_no_drops"))
    val SALT_BREAKS = TagKey.m_203882_(Registries.f_256747_, id("salt_breaks"))

    /**
     * The "speed/" keys share one folder of block tags.
     */
    val INCREASE_DESERT_SPEED = TagKey.m_203882_(Registries.f_256747_, id("speed/increase"))
    val LOWER_DESERT_SPEED = TagKey.m_203882_(Registries.f_256747_, id("speed/lower"))
    val GREATLY_LOWER_DESERT_SPEED = TagKey.m_203882_(Registries.f_256747_, id("speed/greatly_lower"))
    val GRADIENT_ANY = TagKey.m_203882_(Registries.f_256747_, id("gradient/any"))
    val VITALIZER_ENABLE = TagKey.m_203882_(Registries.f_256747_, id("vitalizer_enable"))

    /**
     * These "sandblaster/" tags are block tags. Entities.SANDBLASTER_IMMUNE is an entity-type tag
     * with a different path, so the two never share members.
     */
    val SANDBLASTER_REMOVE = TagKey.m_203882_(Registries.f_256747_, id("sandblaster/remove"))
    val SANDBLASTER_IMMUNE_BLOCKS = TagKey.m_203882_(Registries.f_256747_, id("sandblaster/immune"))
    val SANDBLASTER_FAST = TagKey.m_203882_(Registries.f_256747_, id("sandblaster/fast"))
    val SANDBLASTER_TO_DIRT = TagKey.m_203882_(Registries.f_256747_, id("sandblaster/to_dirt"))
}
