/*
 * Declares one constant key per named group, each made from a class_7924 registry field and an
 * identifier, so other code can refer to a group by field instead of rebuilding the key from
 * strings. The top-level fields mix several registries. The nested Biomes, Blocks, Items, Entities
 * and Damages objects each pass a single registry field to TagObjectHolder and hold keys for that
 * registry only. Only the keys live here, not the members of each group, so the path string given
 * to id, identifier or method_60655 is what the data files must match. No field reads another, so
 * their order carries no dependency.
 */
package net.elnomex.desert

import net.minecraft.class_1291
import net.minecraft.class_1299
import net.minecraft.class_1792
import net.minecraft.class_1959
import net.minecraft.class_2248
import net.minecraft.class_2960
import net.minecraft.class_6862
import net.minecraft.class_7924
import net.minecraft.class_8110
import net.elnomex.desert.Desert.id
import net.elnomex.desert.libs.libnz.ext.identifier
import net.elnomex.desert.libs.libnz.utils.TagObjectHolder

/**
 * As a Kotlin object, ModTags is a single instance whose own properties are built in declaration
 * order the first time it is accessed. The nested objects are separate singletons and are built
 * only when they are first touched.
 */
object ModTags {
    /**
     * The path "wand_of_grass_purify_fuel" does not match the field name WAND_FUEL. Renaming the
     * field leaves the key unchanged, while editing the string points it at a different group.
     */
    val WAND_FUEL: class_6862<class_1792> = class_6862.method_40092(class_7924.field_41197, id("wand_of_grass_purify_fuel"))
    val RITUAL_PLANS: class_6862<class_1792> = class_6862.method_40092(class_7924.field_41197, id("ritual_plans"))
    val ITEM_GROUP: class_6862<class_1792> = class_6862.method_40092(class_7924.field_41197, id("group"))
    /**
     * Unlike the id calls around it, this identifier is built by the libnz identifier helper with
     * the explicit "c" namespace.
     */
    val C_BRUSHES: class_6862<class_1792> = class_6862.method_40092(class_7924.field_41197, identifier("c", "brushes"))

    /**
     * The namespace "dynamictrees" is given directly to class_2960.method_60655. Building the key
     * only pairs the registry field with that identifier, so this line does not depend on anything
     * in that namespace being present.
     */
    val BRANCHES: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, class_2960.method_60655("dynamictrees", "branches"))

    /**
     * The path here is just "replace". Biomes.BIOME_NO_REPLACE uses "no_replace" under another
     * registry field, and keys with different registry fields stay distinct even when their paths
     * look alike.
     */
    val REPLACE_BLOCKS: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("replace"))
    val REPLACE_BLOCKS_PLANTS: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("plants_replace"))
    val REPLACE_BLOCKS_FLOOD: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("flood_replace"))
    val ALLOW_SANDSTONE_SPREAD: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("allow_sandstone_spread"))
    /**
     * A slash in the path, as in "purify/purify_to_dirt", places the group one folder deeper.
     * PURIFY_DIRT and PURIFY_AIR therefore share the purify folder.
     */
    val PURIFY_DIRT: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("purify/purify_to_dirt"))
    val PURIFY_AIR: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("purify/purify_to_air"))
    /**
     * The TO_ fields below all sit under the "to/" folder, except DEAD_LOG_DESERT_BRIDGE, whose
     * path has no such prefix.
     */
    val TO_SANDSTONE: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("to/sandstone"))
    val TO_COBBLESTONE: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("to/cobblestone"))
    val TO_DRY_DIRT: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("to/dry_dirt"))
    val TO_DRY_DIRT_SLAB: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("to/dry_dirt_slab"))
    val TO_DRY_GRASS: class_6862<class_2248> =  class_6862.method_40092(class_7924.field_41254, id("to/dry_grass"))
    val TO_DEAD_LOG: class_6862<class_2248> =  class_6862.method_40092(class_7924.field_41254, id("to/dead_log"))
    /**
     * This key sits among the to/ keys, but its path "dead_log_desert_bridge" is at the top level,
     * not inside "to/".
     */
    val DEAD_LOG_DESERT_BRIDGE: class_6862<class_2248> =  class_6862.method_40092(class_7924.field_41254, id("dead_log_desert_bridge"))
    val TO_TERRACOTTA: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("to/terracotta"))
    val TO_CLAY: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("to/clay"))
    val WEATHERED_SANDSTONE_ON: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("weathered_sandstone_on"))
    val WEATHERED_SANDSTONE_ON_EXTENDED: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("weathered_sandstone_on_extended"))
    val DESERT_RESIST: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("desert_resist"))
    val SALT_REPLACE: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("salt_replace"))
    val GRASS_BLOCKS: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("grass_blocks"))
    val GUST_PASS_THROUGH: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("gust_pass_through"))
    val RELOCATABLE_PLANTS: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("relocatable_plants"))
    val NAMELESS_CITY_BLOCKS: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("nameless_city_blocks"))

    /**
     * Biomes hands class_7924.field_41236 to TagObjectHolder but still builds every key directly
     * with method_40092 and that same field. When editing, keep the constructor argument and the
     * per-key registry field in step.
     */
    object Biomes: TagObjectHolder<class_1959>(class_7924.field_41236) {
        val DESERT_GRASSLAND: class_6862<class_1959> = class_6862.method_40092(class_7924.field_41236, id("desert_grassland"))
        val SALT_DESERT: class_6862<class_1959> = class_6862.method_40092(class_7924.field_41236, id("salt_desert"))
        val DESERT_LUSH: class_6862<class_1959> = class_6862.method_40092(class_7924.field_41236, id("desert_lush"))
        val DESERT_FILL_ONLY: class_6862<class_1959> = class_6862.method_40092(class_7924.field_41236, id("desert_fill_only"))
        val DESERT_FILL_ONLY_CONDITIONAL: class_6862<class_1959> = class_6862.method_40092(class_7924.field_41236, id("desert_fill_only_conditional"))
        val DESERT_FILL_ONLY_EXTEND: class_6862<class_1959> = class_6862.method_40092(class_7924.field_41236, id("desert_fill_only_extend"))
        val DESERT_BIOMES: class_6862<class_1959> = class_6862.method_40092(class_7924.field_41236, id("desert_biomes"))
        val ALWAYS_GENERATE_DESERT_SAND: class_6862<class_1959> = class_6862.method_40092(class_7924.field_41236, id("always_generate_desert_sand"))
        // Unlike C_BRUSHES, this "c" identifier is built with class_2960.method_60655, and its
        // path "is_desert" differs from the field name.
        val C_DESERT: class_6862<class_1959> = class_6862.method_40092(class_7924.field_41236, class_2960.method_60655("c", "is_desert"))
        // The path is "desert_gradient", with no "blacklist" in it, even though the field name
        // suggests one.
        val DESERT_BLACKLIST_GRADIENT: class_6862<class_1959> = class_6862.method_40092(class_7924.field_41236, id("desert_gradient"))
        val DESERT_BLACKLIST_LEAVES: class_6862<class_1959> = class_6862.method_40092(class_7924.field_41236, id("desert_blacklist_leaves"))
        val DESERT_BLACKLIST: class_6862<class_1959> = class_6862.method_40092(class_7924.field_41236, id("desert_blacklist"))
        // The path "no_replace" has no "biome" prefix. The registry field alone keeps it apart
        // from the block keys.
        val BIOME_NO_REPLACE: class_6862<class_1959> = class_6862.method_40092(class_7924.field_41236, id("no_replace"))
        val REMOVE: class_6862<class_1959> = class_6862.method_40092(class_7924.field_41236, id("remove"))
        val CAVES: class_6862<class_1959> = class_6862.method_40092(class_7924.field_41236, id("caves"))

        // This key sits under "z_internal/". Nothing in this object joins REMOVE, C_DESERT and
        // CAVES into it, so its members come only from whatever defines that path.
        val INTERNAL_REMOVE_OR_C_DESERT_OR_CAVES: class_6862<class_1959> = class_6862.method_40092(class_7924.field_41236, id("z_internal/remove_or_c_desert_or_caves"))
    }

    /**
     * Although these lines follow the Biomes object, they belong to ModTags itself, in the same
     * registry field as the earlier block keys.
     */
    val NO_SAND_ACC: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("no_sand_acc"))
    val NO_SAND_ON: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("no_sand_on"))
    /**
     * The SAND_ACC_ keys share the "sand_acc/" folder, but NO_SAND_ACC and NO_SAND_ON above sit
     * outside it.
     */
    val SAND_ACC_NOT_AROUND: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("sand_acc/not_around"))
    val SAND_ACC_NOT_NEXT_TO: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("sand_acc/not_next_to"))
    val SAND_ACC_NO_GUST_DEPOSIT: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("sand_acc/no_gust_deposit"))
    val SAND_ACC_NO_GUST_BREAKING: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("sand_acc/no_gust_breaking"))
    val SAND_ACC_COUNT_AS_EMPTY: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("sand_acc/count_as_empty"))
    val SAND_ACC_IGNORE_IF_TALL_DUNE: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("sand_acc/ignore_if_tall_dune"))
    val OVERCHARGED_CRYSTAL_BREAKS: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("overcharged_crystal_breaks"))
    val OVERCHARGED_CRYSTAL_BREAKS_LEAVE_BUSH: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("overcharged_crystal_breaks_leave_bush"))
    val DESERT_SAND: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("desert_sand"))
    val MORE_PLANTS: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("more_plants"))
    val PLACE_SAND_REMAINS: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("place_sand_remains"))
    /**
     * The "sandblaster/" block keys are separate from Entities.SANDBLASTER_IMMUNE, which uses path
     * "sandblaster_immune" under the entity-type registry field.
     */
    val SANDBLASTER_REMOVE: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("sandblaster/remove"))
    val SANDBLASTER_IMMUNE_BLOCKS: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("sandblaster/immune"))
    val SANDBLASTER_FAST: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("sandblaster/fast"))
    val SANDBLASTER_TO_DIRT: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("sandblaster/to_dirt"))
    val VITALIZER_ENABLE: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("vitalizer_enable"))
    /**
     * The three speed keys share the "speed/" folder and differ only in the last path segment.
     */
    val INCREASE_DESERT_SPEED: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("speed/increase"))
    val LOWER_DESERT_SPEED: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("speed/lower"))
    val GREATLY_LOWER_DESERT_SPEED: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("speed/greatly_lower"))
    /**
     * GRADIENT_ANY is a block key under "gradient/", while Biomes.DESERT_BLACKLIST_GRADIENT is a
     * biome key with path "desert_gradient".
     */
    val GRADIENT_ANY: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("gradient/any"))

    /**
     * Keys in Blocks go through the inherited tagKey helper, which receives only the identifier.
     * The registry field is the one given to the TagObjectHolder constructor, here the same
     * field_41254 the top-level block keys use.
     */
    object Blocks: TagObjectHolder<class_2248>(class_7924.field_41254) {
        val MORE_GLASS_SKELETONS: class_6862<class_2248> = tagKey(id("more_glass_skeletons"))
        val ROLLING_CACTUS_BREAK_ANGERS: class_6862<class_2248> = tagKey(id("rolling_cactus_break_angers"))
        val MORE_ROLLING_CACTI: class_6862<class_2248> = tagKey(id("more_rolling_cacti"))
        val SAND_SLABS: class_6862<class_2248> = tagKey(id("sand_slabs"))
        val DESERT_SAND_BREAKS_ON_LANDING: class_6862<class_2248> = tagKey(id("desert_sand_breaks_on_landing"))

        // Rituals
        val BLOCK_SCAN_LOW_VALUE_BLOCKS: class_6862<class_2248> = tagKey(id("rituals/block_scan/low_value_blocks"))
        // The five block_scan keys share "rituals/block_scan/" and differ only in the final
        // segment.
        val BLOCK_SCAN_MEDIUM_VALUE_BLOCKS: class_6862<class_2248> = tagKey(id("rituals/block_scan/medium_value_blocks"))
        val BLOCK_SCAN_HIGH_VALUE_BLOCKS: class_6862<class_2248> = tagKey(id("rituals/block_scan/high_value_blocks"))
        val BLOCK_SCAN_LOOT_BLOCKS: class_6862<class_2248> = tagKey(id("rituals/block_scan/loot_blocks"))
        val BLOCK_SCAN_DANGER_BLOCKS: class_6862<class_2248> = tagKey(id("rituals/block_scan/danger_blocks"))

        // WEALTH_ATTRACT's path ends in "attracts" and WEALTH_CAN_SWAP's in "can_swap_with",
        // neither matching its field name exactly.
        val WEALTH_ATTRACT: class_6862<class_2248> = tagKey(id("rituals/wealth/attracts"))
        val WEALTH_CAN_SWAP: class_6862<class_2248> = tagKey(id("rituals/wealth/can_swap_with"))

        val FLATTENING_CHEAP_BLOCKS: class_6862<class_2248> = tagKey(id("rituals/flattening/cheap_blocks"))
        val FLATTENING_IGNORE: class_6862<class_2248> = tagKey(id("rituals/flattening/ignore"))

        // PROTECTED_BLOCKS has a top-level path, outside any rituals folder.
        val PROTECTED_BLOCKS: class_6862<class_2248> = tagKey(id("protected_blocks"))

        val DIMENSION_ROOF: class_6862<class_2248> = tagKey(id("dimension_roof"))
        val CAN_TRIGGER_VENGEFUL_HUSK_SPAWN: class_6862<class_2248> = tagKey(id("can_trigger_vengeful_husk_spawn"))

        // These three fields declare no type, so each takes whatever tagKey returns. An explicit
        // type, as on the fields above, would turn a change in that return type into a compile
        // error here.
        val ANCHOR_HAZARDS_REPLACEABLE = tagKey(id("hellbound/anchor_hazards_replaceable"))
        val CHARGEABLE_BLOCKS = tagKey(id("hellbound/chargeable_blocks"))
        // Like the biome key under "z_internal/", this path is separate from the "hellbound/" pair
        // just above.
        val INTERNAL_COUNT_FOR_CAN_DRY_END = tagKey(id("z_internal/count_for_can_dry_end"))

        // Colors
        val COLOR_COLORLESS = tagKey(id("colors/colorless"))
        val COLOR_ORANGE = tagKey(id("colors/orange"))
        val COLOR_RED = tagKey(id("colors/red"))
        // COLOR_ANY's path is "z_internal/has_color", not under "colors/". Nothing here merges the
        // three color keys into it.
        val COLOR_ANY = tagKey(id("z_internal/has_color"))
    }

    /**
     * Items registers under field_41197, the same field as top-level WAND_FUEL and RITUAL_PLANS.
     * Its key "rolling_cactus_angers" is distinct from Blocks.ROLLING_CACTUS_BREAK_ANGERS.
     */
    object Items: TagObjectHolder<class_1792>(class_7924.field_41197) {
        val ROLLING_CACTUS_ANGERS: class_6862<class_1792> = tagKey(id("rolling_cactus_angers"))
    }

    /**
     * class_1299 is generic, so the star projection lets one key type cover every variant. Like
     * Biomes, each key here repeats the registry field given to the constructor instead of calling
     * tagKey.
     */
    object Entities: TagObjectHolder<class_1299<*>>(class_7924.field_41266) {
        val LOOT: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("loot"))
        val SCORPION_PREY: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("scorpion_prey"))


        val CAN_PROVOKE_SCORPIONS: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("can_provoke_scorpions"))
        /**
         * The paths drop the ENTITY_ prefix ("explosive", "no_direct_zap", "no_cross_zap"), so
         * look up these groups by path, not by field name.
         */
        val ENTITY_EXPLOSIVE: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("explosive"))
        val ENTITY_NO_ZAP: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("no_direct_zap"))
        val ENTITY_NO_CROSS_ZAP: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("no_cross_zap"))
        val SANDBLASTER_IMMUNE: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("sandblaster_immune"))
        val GLASS_SHARDS_IMMUNE: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("glass_shards_immune"))
        val INFECTED: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("infected"))
        val NEEDS_FIRE_TO_KILL: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("needs_fire_to_kill"))
        val NEEDS_POISON: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("needs_poison"))
        val NAMELESS_CONSTRUCT_ATTACKS: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("nameless_construct_attacks"))
        val SENTIENT_RIFT_PREY: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("sentient_rift_prey"))
        /**
         * The path is "wand_o_grass_wither", spelled differently from the top-level
         * "wand_of_grass_purify_fuel". These are two separate identifiers.
         */
        val WITHER: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("wand_o_grass_wither"))
        val KILL: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("kill"))
        val KILL_EXTENDED: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("kill_extended"))
        val SALT_KILL: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("salt_kill"))
        val WEAKEN_DAYTIME: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("weaken_daytime"))
        val WIND_GUST_NO_MOVE: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("wind_gust_no_move"))
        val PREVENTS_GUST_BREAKING_BLOCKS: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("prevents_gust_breaking_blocks"))
        /**
         * The path "immune_spikes" reverses the word order of the field name SPIKES_I.
         */
        val SPIKES_I: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("immune_spikes"))
        /**
         * The three summon keys share the "vengeful_husks/" folder. Each maps one group to a
         * single kind of husk named in its path.
         */
        val SUMMONS_COW_HUSK: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("vengeful_husks/summons_cow_husk"))
        val SUMMONS_PIG_HUSK: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("vengeful_husks/summons_pig_husk"))
        val SUMMONS_CHICKEN_HUSK: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("vengeful_husks/summons_chicken_husk"))
        val ROLLING_CACTUS_TARGETS: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("rolling_cactus_targets"))

        val DESERT_CREATURES: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("desert_creatures"))
        val BLACK_SUN_EFFIGY_IGNORE: class_6862<class_1299<*>> = class_6862.method_40092(class_7924.field_41266, id("black_sun_effigy_ignore"))
    }

    /**
     * Damages uses registry field_42534 with class_8110 and builds its one key through tagKey,
     * under "resistance/".
     */
    object Damages: TagObjectHolder<class_8110>(class_7924.field_42534) {
        val NC_RESIST: class_6862<class_8110> = tagKey(id("resistance/nameless_construct"))
    }

    /**
     * These fields are top-level again and use registry field_41208 with class_1291. The path
     * "scorpion_venom_cures" differs from the field name.
     */
    val SCORPION_TAIL_CURES: class_6862<class_1291> = class_6862.method_40092(class_7924.field_41208, id("scorpion_venom_cures"))
    /**
     * Like C_BRUSHES, this key takes the "c" namespace through the libnz identifier helper.
     */
    val SHOULD_NOT_CURE: class_6862<class_1291> = class_6862.method_40092(class_7924.field_41208, identifier("c", "should_not_cure"))
    val CRUEL_EFFECTS: class_6862<class_1291> = class_6862.method_40092(class_7924.field_41208, id("cruel"))

    // Dryables
    val DRYABLE_UNSTABLE: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("dryable_unstable"))
    /**
     * The dryable keys are all block keys. DESERT_REMOVE, NO_DROPS and SALT_BREAKS follow them
     * under the same comment but have unrelated paths.
     */
    val DRYABLE_DAYLIGHT_ONLY: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("dryable_daylight_only"))
    val DRYABLE_AUTO: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("dryable_auto"))
    val DRYABLE: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("dryable"))
    val DRYABLE_KEEPS_ACTIVE: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("dryable_keeps_active"))
    val DRYABLE_EXTENDED: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("dryable_extended"))
    val DRYABLE_STONES_EXTENDED: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("dryable_stones_extended"))
    /**
     * DESERT_REMOVE ("desert_remove") and Biomes.REMOVE ("remove") are different keys in different
     * registries.
     */
    val DESERT_REMOVE: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("desert_remove"))
    /**
     * The path "desert_no_drops" carries a "desert_" prefix that the field name NO_DROPS leaves
     * out.
     */
    val NO_DROPS: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("desert_no_drops"))
    val SALT_BREAKS: class_6862<class_2248> = class_6862.method_40092(class_7924.field_41254, id("salt_breaks"))
}
