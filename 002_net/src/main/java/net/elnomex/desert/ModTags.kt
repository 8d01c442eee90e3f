/*
 * Declares named tag keys that the rest of the mod uses to check whether a mob effect, item,
 * block, biome or entity type belongs to a data-driven group. Each key pairs a registry key with a
 * resource id. The members of each group come from tag files in data packs, not from this code.
 * Top-level keys are built directly with TagKey.m_203882_, while the nested Items, Blocks, Biomes
 * and Entities objects extend TagObjectHolder with their own registry key.
 */
package net.elnomex.desert

import net.minecraft.core.registries.Registries
import net.minecraft.resources.ResourceLocation
import net.minecraft.tags.TagKey
import net.minecraft.world.entity.EntityType
import net.minecraft.world.item.Item
import net.minecraft.world.level.biome.Biome
import net.minecraft.world.level.block.Block
import net.elnomex.desert.utils.TagObjectHolder

/**
 * As a Kotlin object, ModTags builds its top-level keys once, on first access. The nested objects
 * are separate singletons and initialize on their own first access.
 */
object ModTags {
    // MOB EFFECT
    val SCORPION_TAIL_CURES = TagKey.m_203882_(Registries.f_256929_, Desert.id("scorpion_venom_cures"))

    /**
     * This key and C_BRUSHES use the shared "c" namespace instead of Desert.id, so tag files from
     * other data packs in that namespace add to the same group.
     */
    val SHOULD_NOT_CURE = TagKey.m_203882_(Registries.f_256929_,identifier("c", "should_not_cure"))

    /**
     * Val names and id strings often differ here, for example "cruel" here and
     * "scorpion_venom_cures" above. Data packs find the tag file by the id string, so renaming a
     * val keeps the match, but editing an id string separates the key from its existing tag file.
     */
    val CRUEL_EFFECTS = TagKey.m_203882_(Registries.f_256929_, Desert.id("cruel"))

    // ITEM (EXTERN)
    val WAND_FUEL = TagKey.m_203882_(Registries.f_256913_, Desert.id("wand_of_grass_purify_fuel"))
    /**
     * These keys use the same registry key that Items passes to TagObjectHolder, but they are
     * declared outside it, so callers reach them as ModTags.RITUAL_PLANS rather than through
     * ModTags.Items.
     */
    val RITUAL_PLANS = TagKey.m_203882_(Registries.f_256913_, Desert.id("ritual_plans"))

    // ITEM
    val ITEM_GROUP = TagKey.m_203882_(Registries.f_256913_, Desert.id("group"))
    val C_BRUSHES = TagKey.m_203882_(Registries.f_256913_, identifier("c", "brushes"))

    /**
     * The registry key is given once, at the holder declaration, and it also types these tags as
     * Item. Members pass only an id to tagKey.
     */
    object Items : TagObjectHolder<Item>(Registries.f_256913_) {
        val ROLLING_CACTUS_ANGERS = tagKey(Desert.id("rolling_cactus_angers"))
    }

    // BLOCK (EXTERN)
    val BRANCHES: TagKey<Block> = TagKey.m_203882_(Registries.f_256747_,
        ResourceLocation.m_214293_("dynamictrees", "branches")
    )
    /**
     * BRANCHES above takes its id from the "dynamictrees" namespace, so it has members only when
     * some data pack defines a tag there. From here on the keys use Desert.id again.
     */
    val REPLACE_BLOCKS = TagKey.m_203882_(Registries.f_256747_, Desert.id("replace"))
    /**
     * The ids reverse the val names' word order ("plants_replace", "flood_replace"), and tag files
     * must use the id form.
     */
    val REPLACE_BLOCKS_PLANTS = TagKey.m_203882_(Registries.f_256747_, Desert.id("plants_replace"))

    val REPLACE_BLOCKS_FLOOD = TagKey.m_203882_(Registries.f_256747_, Desert.id("flood_replace"))
    val ALLOW_SANDSTONE_SPREAD = TagKey.m_203882_(Registries.f_256747_, Desert.id("allow_sandstone_spread"))
    /**
     * An id with a slash, such as "purify/purify_to_dirt", names a tag file in a subfolder of the
     * block tags folder.
     */
    val PURIFY_DIRT: TagKey<Block> = TagKey.m_203882_(Registries.f_256747_, Desert.id("purify/purify_to_dirt")) // to Dirt
    val PURIFY_AIR: TagKey<Block> = TagKey.m_203882_(Registries.f_256747_, Desert.id("purify/purify_to_air")) // to Air

    // BLOCK
    val TO_SANDSTONE = TagKey.m_203882_(Registries.f_256747_, Desert.id("to/sandstone"))
    /**
     * The "to/..." ids share one subfolder. Each needs its own tag file there; an id with no file
     * gives an empty group.
     */
    val TO_COBBLESTONE = TagKey.m_203882_(Registries.f_256747_, Desert.id("to/cobblestone"))
    val TO_DRY_DIRT = TagKey.m_203882_(Registries.f_256747_, Desert.id("to/dry_dirt"))
    val TO_DRY_DIRT_SLAB = TagKey.m_203882_(Registries.f_256747_, Desert.id("to/dry_dirt_slab"))
    val TO_DRY_GRASS = TagKey.m_203882_(Registries.f_256747_, Desert.id("to/dry_grass"))
    val TO_DEAD_LOG = TagKey.m_203882_(Registries.f_256747_, Desert.id("to/dead_log"))
    /**
     * This key sits among the "to/" keys, but its id has no "to/" prefix, so its tag file is at
     * the top of the block tags folder.
     */
    val DEAD_LOG_DESERT_BRIDGE = TagKey.m_203882_(Registries.f_256747_, Desert.id("dead_log_desert_bridge"))
    val TO_TERRACOTTA = TagKey.m_203882_(Registries.f_256747_, Desert.id("to/terracotta"))
    val TO_CLAY = TagKey.m_203882_(Registries.f_256747_, Desert.id("to/clay"))
    val WEATHERED_SANDSTONE_ON = TagKey.m_203882_(Registries.f_256747_, Desert.id("weathered_sandstone_on"))
    /**
     * This is a separate tag from WEATHERED_SANDSTONE_ON, and it includes those blocks only if its
     * tag file refers to that tag with a #-entry.
     */
    val WEATHERED_SANDSTONE_ON_EXTENDED = TagKey.m_203882_(Registries.f_256747_, Desert.id("weathered_sandstone_on_extended"))
    val DESERT_RESIST = TagKey.m_203882_(Registries.f_256747_, Desert.id("desert_resist"))
    val SALT_REPLACE = TagKey.m_203882_(Registries.f_256747_, Desert.id("salt_replace"))
    val GRASS_BLOCKS = TagKey.m_203882_(Registries.f_256747_, Desert.id("grass_blocks"))
    val GUST_PASS_THROUGH = TagKey.m_203882_(Registries.f_256747_, Desert.id("gust_pass_through"))

    /**
     * These two keys are top-level, while the block keys right after them live in Blocks, so
     * callers name the two groups with different prefixes.
     */
    val RELOCATABLE_PLANTS = TagKey.m_203882_(Registries.f_256747_, Desert.id("relocatable_plants"))
    val NAMELESS_CITY_BLOCKS = TagKey.m_203882_(Registries.f_256747_, Desert.id("nameless_city_blocks"))
    /**
     * Follows the same pattern as Items: tagKey gets only the id, and the holder supplies the
     * block registry key.
     */
    object Blocks : TagObjectHolder<Block>(Registries.f_256747_) {
        val MORE_GLASS_SKELETONS = tagKey(Desert.id("more_glass_skeletons"))
        val ROLLING_CACTUS_BREAK_ANGERS = tagKey(Desert.id("rolling_cactus_break_angers"))
        val MORE_ROLLING_CACTI = tagKey(Desert.id("more_rolling_cacti"))
        val SAND_SLABS = tagKey(Desert.id("sand_slabs"))
        val DESERT_SAND_BREAKS_ON_LANDING = tagKey(Desert.id("desert_sand_breaks_on_landing"))
        // The five "rituals/block_scan" ids are separate tags. A block listed in more than one is
        // a member of each, since nothing here makes them exclusive.
        val BLOCK_SCAN_LOW_VALUE_BLOCKS = tagKey(Desert.id("rituals/block_scan/low_value_blocks"))
        val BLOCK_SCAN_MEDIUM_VALUE_BLOCKS = tagKey(Desert.id("rituals/block_scan/medium_value_blocks"))
        val BLOCK_SCAN_HIGH_VALUE_BLOCKS = tagKey(Desert.id("rituals/block_scan/high_value_blocks"))
        val BLOCK_SCAN_LOOT_BLOCKS = tagKey(Desert.id("rituals/block_scan/loot_blocks"))
        val BLOCK_SCAN_DANGER_BLOCKS = tagKey(Desert.id("rituals/block_scan/danger_blocks"))
        // The "rituals/wealth" ids and, below, the "rituals/flattening" ids use the same subfolder
        // layout as block_scan.
        val WEALTH_ATTRACT = tagKey(Desert.id("rituals/wealth/attracts"))
        val WEALTH_CAN_SWAP = tagKey(Desert.id("rituals/wealth/can_swap_with"))
        val FLATTENING_CHEAP_BLOCKS = tagKey(Desert.id("rituals/flattening/cheap_blocks"))
        val FLATTENING_IGNORE = tagKey(Desert.id("rituals/flattening/ignore"))
        val PROTECTED_BLOCKS = tagKey(Desert.id("protected_blocks"))
        val DIMENSION_ROOF = tagKey(Desert.id("dimension_roof"))
        val CAN_TRIGGER_VENGEFUL_HUSK_SPAWN = tagKey(Desert.id("can_trigger_vengeful_husk_spawn"))
    }

    // BIOME
    object Biomes : TagObjectHolder<Biome>(Registries.f_256952_) {
        /**
         * Biomes extends TagObjectHolder but builds each key with TagKey.m_203882_ and repeats the
         * registry key. That argument must stay equal to the one passed to the holder so that both
         * name the same registry.
         */
        val DESERT_GRASSLAND: TagKey<Biome> = TagKey.m_203882_(Registries.f_256952_, Desert.id("desert_grassland"))
        val SALT_DESERT: TagKey<Biome> = TagKey.m_203882_(Registries.f_256952_, Desert.id("salt_desert"))
        val DESERT_LUSH: TagKey<Biome> = TagKey.m_203882_(Registries.f_256952_, Desert.id("desert_lush"))
        val DESERT_FILL_ONLY: TagKey<Biome> = TagKey.m_203882_(Registries.f_256952_, Desert.id("desert_fill_only"))
        val DESERT_FILL_ONLY_CONDITIONAL: TagKey<Biome> = TagKey.m_203882_(Registries.f_256952_, Desert.id("desert_fill_only_conditional"))
        val DESERT_FILL_ONLY_EXTEND: TagKey<Biome> = TagKey.m_203882_(Registries.f_256952_, Desert.id("desert_fill_only_extend"))
        val DESERT_BIOMES: TagKey<Biome> = TagKey.m_203882_(Registries.f_256952_, Desert.id("desert_biomes"))
        val ALWAYS_GENERATE_DESERT_SAND: TagKey<Biome> = TagKey.m_203882_(Registries.f_256952_, Desert.id("always_generate_desert_sand"))
        /**
         * C_DESERT gets the shared "c" namespace through ResourceLocation.m_214293_ rather than
         * Desert.id, so biome tags under that namespace from other data packs fill it.
         */
        val C_DESERT: TagKey<Biome> = TagKey.m_203882_(Registries.f_256952_, ResourceLocation.m_214293_("c", "desert"))
        /**
         * The id "desert_gradient" does not contain the "blacklist" part of the val name, and the
         * tag file must match the id.
         */
        val DESERT_BLACKLIST_GRADIENT: TagKey<Biome> = TagKey.m_203882_(Registries.f_256952_, Desert.id("desert_gradient"))
        val DESERT_BLACKLIST_LEAVES: TagKey<Biome> = TagKey.m_203882_(Registries.f_256952_, Desert.id("desert_blacklist_leaves"))
        val DESERT_BLACKLIST: TagKey<Biome> = TagKey.m_203882_(Registries.f_256952_, Desert.id("desert_blacklist"))
        /**
         * The id is "no_replace", without the val's BIOME prefix.
         */
        val BIOME_NO_REPLACE: TagKey<Biome> = TagKey.m_203882_(Registries.f_256952_, Desert.id("no_replace"))
        val REMOVE: TagKey<Biome> = TagKey.m_203882_(Registries.f_256952_, Desert.id("remove"))
        val CAVES: TagKey<Biome> = TagKey.m_203882_(Registries.f_256952_, Desert.id("caves"))
    }

    // BLOCK (DESERT SAND MECHANIC)
    val NO_SAND_ACC: TagKey<Block> = TagKey.m_203882_(Registries.f_256747_, Desert.id("no_sand_acc"))
    val NO_SAND_ON: TagKey<Block> = TagKey.m_203882_(Registries.f_256747_, Desert.id("no_sand_on"))
    /**
     * From here the ids use a "sand_acc/" subfolder, while NO_SAND_ACC and NO_SAND_ON above stay
     * at the top level of the block tags folder.
     */
    val SAND_ACC_NOT_AROUND: TagKey<Block> = TagKey.m_203882_(Registries.f_256747_, Desert.id("sand_acc/not_around"))
    val SAND_ACC_NOT_NEXT_TO: TagKey<Block> = TagKey.m_203882_(Registries.f_256747_, Desert.id("sand_acc/not_next_to"))
    val SAND_ACC_NO_GUST_DEPOSIT: TagKey<Block> = TagKey.m_203882_(Registries.f_256747_, Desert.id("sand_acc/no_gust_deposit"))
    val SAND_ACC_NO_GUST_BREAKING: TagKey<Block> = TagKey.m_203882_(Registries.f_256747_, Desert.id("sand_acc/no_gust_breaking"))
    val SAND_ACC_COUNT_AS_EMPTY: TagKey<Block> = TagKey.m_203882_(Registries.f_256747_, Desert.id("sand_acc/count_as_empty")) // Don't consider as blocks for sand acc

    //BLOCK (EFFECT)
    val OVERCHARGED_CRYSTAL_BREAKS = TagKey.m_203882_(Registries.f_256747_, Desert.id("overcharged_crystal_breaks"))
    val OVERCHARGED_CRYSTAL_BREAKS_LEAVE_BUSH = TagKey.m_203882_(Registries.f_256747_, Desert.id("overcharged_crystal_breaks_leave_bush"))
    val DESERT_SAND = TagKey.m_203882_(Registries.f_256747_, Desert.id("desert_sand"))
    val MORE_PLANTS = TagKey.m_203882_(Registries.f_256747_, Desert.id("more_plants"))
    val PLACE_SAND_REMAINS = TagKey.m_203882_(Registries.f_256747_, Desert.id("place_sand_remains"))
    /**
     * The "sandblaster/" block ids share a subfolder, and SANDBLASTER_TO_DIRT below joins them.
     * SANDBLASTER_IMMUNE in Entities is a separate entity tag with the flat id
     * "sandblaster_immune".
     */
    val SANDBLASTER_REMOVE = TagKey.m_203882_(Registries.f_256747_, Desert.id("sandblaster/remove"))
    val SANDBLASTER_IMMUNE_BLOCKS = TagKey.m_203882_(Registries.f_256747_, Desert.id("sandblaster/immune"))

    val SANDBLASTER_FAST = TagKey.m_203882_(Registries.f_256747_, Desert.id("sandblaster/fast"))
    val SANDBLASTER_TO_DIRT = TagKey.m_203882_(Registries.f_256747_, Desert.id("sandblaster/to_dirt"))
    val VITALIZER_ENABLE = TagKey.m_203882_(Registries.f_256747_, Desert.id("vitalizer_enable"))

    /**
     * These are three separate tags under "speed/", and a block in more than one of them is a
     * member of each.
     */
    val INCREASE_DESERT_SPEED = TagKey.m_203882_(Registries.f_256747_, Desert.id("speed/increase"))
    val LOWER_DESERT_SPEED = TagKey.m_203882_(Registries.f_256747_, Desert.id("speed/lower"))
    val GREATLY_LOWER_DESERT_SPEED = TagKey.m_203882_(Registries.f_256747_, Desert.id("speed/greatly_lower"))

    /**
     * "gradient/any" is a block tag, separate from the biome tag DESERT_BLACKLIST_GRADIENT, whose
     * id is "desert_gradient".
     */
    val GRADIENT_ANY = TagKey.m_203882_(Registries.f_256747_, Desert.id("gradient/any"))
    /**
     * Keys are typed with EntityType<*>, so one tag can hold any entity type. Like Biomes, this
     * object repeats the registry key in each TagKey.m_203882_ call instead of using tagKey.
     */
    object Entities : TagObjectHolder<EntityType<*>>(Registries.f_256939_) {
        val LOOT = TagKey.m_203882_(Registries.f_256939_, Desert.id("loot"))
        val SCORPION_PREY = TagKey.m_203882_(Registries.f_256939_, Desert.id("scorpion_prey"))
        // Only this key in Entities declares its type; the others infer it from the registry key
        // argument.
        val CAN_PROVOKE_SCORPIONS: TagKey<EntityType<*>> = TagKey.m_203882_(Registries.f_256939_, Desert.id("can_provoke_scorpions"))
        val ENTITY_EXPLOSIVE = TagKey.m_203882_(Registries.f_256939_, Desert.id("explosive"))
        // "no_direct_zap" and "no_cross_zap" are two separate ids, so an entity type exempt from
        // both must appear in both tag files.
        val ENTITY_NO_ZAP = TagKey.m_203882_(Registries.f_256939_, Desert.id("no_direct_zap"))
        val ENTITY_NO_CROSS_ZAP = TagKey.m_203882_(Registries.f_256939_, Desert.id("no_cross_zap"))
        val SANDBLASTER_IMMUNE = TagKey.m_203882_(Registries.f_256939_, Desert.id("sandblaster_immune"))
        val GLASS_SHARDS_IMMUNE = TagKey.m_203882_(Registries.f_256939_, Desert.id("glass_shards_immune"))
        val INFECTED = TagKey.m_203882_(Registries.f_256939_, Desert.id("infected"))
        val NEEDS_FIRE_TO_KILL = TagKey.m_203882_(Registries.f_256939_, Desert.id("needs_fire_to_kill"))
        val NEEDS_POISON = TagKey.m_203882_(Registries.f_256939_, Desert.id("needs_poison"))
        val NAMELESS_CONSTRUCT_ATTACKS = TagKey.m_203882_(Registries.f_256939_, Desert.id("nameless_construct_attacks"))
        val SENTIENT_RIFT_PREY = TagKey.m_203882_(Registries.f_256939_,Desert.id("sentient_rift_prey"))

        // The id "wand_o_grass_wither" is spelled differently from the item id
        // "wand_of_grass_purify_fuel", and each must match its own tag file exactly.
        val WITHER = TagKey.m_203882_(Registries.f_256939_, Desert.id("wand_o_grass_wither"))
        val KILL = TagKey.m_203882_(Registries.f_256939_, Desert.id("kill"))
        val KILL_EXTENDED = TagKey.m_203882_(Registries.f_256939_, Desert.id("kill_extended"))
        val SALT_KILL = TagKey.m_203882_(Registries.f_256939_, Desert.id("salt_kill"))
        val WEAKEN_DAYTIME = TagKey.m_203882_(Registries.f_256939_, Desert.id("weaken_daytime"))
        val WIND_GUST_NO_MOVE = TagKey.m_203882_(Registries.f_256939_, Desert.id("wind_gust_no_move"))
        val PREVENTS_GUST_BREAKING_BLOCKS = TagKey.m_203882_(Registries.f_256939_, Desert.id("prevents_gust_breaking_blocks"))
        // SPIKES_I reads the tag "immune_spikes".
        val SPIKES_I = TagKey.m_203882_(Registries.f_256939_, Desert.id("immune_spikes"))

        // The three "vengeful_husks/" ids share a subfolder of the entity type tags folder.
        val SUMMONS_COW_HUSK = TagKey.m_203882_(Registries.f_256939_, Desert.id("vengeful_husks/summons_cow_husk"))
        val SUMMONS_PIG_HUSK = TagKey.m_203882_(Registries.f_256939_, Desert.id("vengeful_husks/summons_pig_husk"))
        val SUMMONS_CHICKEN_HUSK = TagKey.m_203882_(Registries.f_256939_, Desert.id("vengeful_husks/summons_chicken_husk"))
    }

    /**
     * These dryable keys are top-level block keys declared after Entities. Despite the shared
     * prefix, each id is its own tag, so DRYABLE_EXTENDED includes DRYABLE only if its tag file
     * refers to it with a #-entry.
     */
    val DRYABLE_UNSTABLE = TagKey.m_203882_(Registries.f_256747_, Desert.id("dryable_unstable"))
    val DRYABLE_DAYLIGHT_ONLY= TagKey.m_203882_(Registries.f_256747_, Desert.id("dryable_daylight_only"))
    val DRYABLE_AUTO = TagKey.m_203882_(Registries.f_256747_, Desert.id("dryable_auto"))
    val DRYABLE = TagKey.m_203882_(Registries.f_256747_, Desert.id("dryable"))
    val DRYABLE_KEEPS_ACTIVE = TagKey.m_203882_(Registries.f_256747_, Desert.id("dryable_keeps_active"))
    val DRYABLE_EXTENDED = TagKey.m_203882_(Registries.f_256747_, Desert.id("dryable_extended"))
    val DRYABLE_STONES_EXTENDED= TagKey.m_203882_(Registries.f_256747_, Desert.id("dryable_stones_extended"))
    val DESERT_REMOVE = TagKey.m_203882_(Registries.f_256747_, Desert.id("desert_remove"))
    /**
     * NO_DROPS reads the id "desert_no_drops".
     */
    val NO_DROPS = TagKey.m_203882_(Registries.f_256747_, Desert.id("desert_no_drops"))
    val SALT_BREAKS = TagKey.m_203882_(Registries.f_256747_, Desert.id("salt_breaks"))

}
