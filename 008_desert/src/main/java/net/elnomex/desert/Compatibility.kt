/*
 * Connects desert generation to blocks, items, entities and tags of other mods, so that it can use
 * them when they are present. The tag keys and identifier modifiers are built when the object is
 * first initialised. The nullable fields and the SEEDS map are filled only by setup, which looks
 * up each id in a registry and leaves the field null when nothing is registered under it. Callers
 * must therefore run setup before reading those fields, and must null-check them. placeCactus
 * reads SEEDS to choose between a modded sapling and a plain cactus.
 */
package net.elnomex.desert

import kotlin.jvm.optionals.getOrNull
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_1299
import net.minecraft.class_1792
import net.minecraft.class_1936
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_2769
import net.minecraft.class_2960
import net.minecraft.class_6862
import net.minecraft.class_7923
import net.minecraft.class_7924
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.utils.IdentifierModifier

object Compatibility {
    const val DYNAMIC_TREES = "dynamictrees"
    const val DYNAMIC_TREES_PLUS = "dynamictreesplus"
    const val PHAYRIOSIS = "phayriosis"
    const val IMMERSIVE_WEATHERING = "immersive_weathering"
    const val FARMERS_DELIGHT = "farmersdelight"
    /**
     * These tag keys are built eagerly when the object initialises, independent of setup, so they
     * can be read before setup runs.
     */
    val IM_CHARRED = class_6862.method_40092(class_7924.field_41254, identifier(IMMERSIVE_WEATHERING, "charred_blocks"))
    val IM_LEAF_PILES = class_6862.method_40092(class_7924.field_41254, identifier(IMMERSIVE_WEATHERING, "leaf_piles"))
    val SANDABLE = class_6862.method_40092(class_7924.field_41254, identifier(IMMERSIVE_WEATHERING, "sandable"))
    val MOSSY = class_6862.method_40092(class_7924.field_41254, identifier(IMMERSIVE_WEATHERING, "mossy"))
    /**
     * Removes every "mossy_" from the path and offers the result under id's own namespace and
     * under minecraft; for example, "mossy_cobblestone" gives "cobblestone" both times.
     */
    val Unmoss = IdentifierModifier { state, id ->
        val namespace = id.method_12836()
        listOf(
            identifier(namespace, id.method_12832().replace("mossy_", "")),
            identifier("minecraft", id.method_12832().replace("mossy_", ""))
        )
    }
    /**
     * Always moves the id into the immersive_weathering namespace, whatever its own namespace is;
     * for example, "stone" becomes "sandy_stone".
     */
    val Sandy = IdentifierModifier { state, id ->
        listOf(identifier(IMMERSIVE_WEATHERING, "sandy_${id.method_12832()}"))
    }
    /**
     * Builds three candidate paths; for example, "coarse_dirt" gives "grassy_coarse_dirt",
     * "coarse_grass_block" and "coarse_dirt_grass_block".
     */
    val AddGrass = IdentifierModifier { state, id ->
        val path = id.method_12832()
        listOf(
            id.method_45136("grassy_${id.method_12832()}"),
            id.method_45136(path.replace("dirt", "grass_block")),
            id.method_45136("${id.method_12832()}_grass_block")
        )
    }
    var GUSTER: class_1299<*>? = null
    const val POLLUTION_HEIGHT = 191
    /**
     * One below POLLUTION_HEIGHT, which is 190.
     */
    const val POLLUTION_HEIGHT_BIS = POLLUTION_HEIGHT - 1
    var POLLUTION_CARBON: class_2680? = null
    var POLLUTION_SULFUR: class_2680? = null
    var POLLUTION_WATER: class_2680? = null
    var SCULK_SAND: class_2248? = null
    var SCULK_CRUMPLED_MASS: class_2248? = null
    var SCULK_LOG: class_2248? = null
    var PHAYRIOSIS_PHAYROSSEN: class_2248? = null
    val GRADIENT_PHAYRIOSIS_PHAYROSSEN = class_6862.method_40092(class_7924.field_41254, Desert.id("gradient/phayrossen"))
    var SALT_BLOCK: class_2680? = null
    var ROOTED_SAND: class_2680? = null
    var SANDY_DIRT: class_2680? = null
    var SAND_PILE: class_2680? = null
    var FD_STRAW: class_1792? = null
    val FD_KNIVES = class_6862.method_40092(class_7924.field_41197, identifier(FARMERS_DELIGHT, "tools/knives"))
    /**
     * Maps each seed item to the default state of its sapling. setup adds only the pairs whose ids
     * both resolve, so the map may stay empty.
     */
    val SEEDS: MutableMap<class_1792, class_2680> = mutableMapOf()
    var IM_SANDY_STONE: class_2248? = null
    /**
     * Because this flag is set before any lookup, a second call to setup returns at once.
     */
    var settedUp = false
    /**
     * Lazy, so the loader is asked only on the first read, and the answer is then reused.
     */
    val isEnchantDescriptionsLoaded = lazy { FabricLoader.getInstance().isModLoaded("enchdesc") }

    fun setup() {
        if (settedUp) return
        settedUp = true

        listOf(
            class_2960.method_60655(DYNAMIC_TREES_PLUS, "pillar_cactus_seed") to class_2960.method_60655(DYNAMIC_TREES_PLUS, "pillar_cactus_sapling"),
            class_2960.method_60655(DYNAMIC_TREES_PLUS, "pipe_cactus_seed") to class_2960.method_60655(DYNAMIC_TREES_PLUS, "pipe_cactus_sapling"),
            class_2960.method_60655(DYNAMIC_TREES_PLUS, "saguaro_cactus_seed") to class_2960.method_60655(DYNAMIC_TREES_PLUS, "saguaro_cactus_sapling")
        ).forEach { (seed, sapling) ->
            val item = class_7923.field_41178.method_17966(seed).getOrNull()
            val block = class_7923.field_41175.method_17966(sapling).getOrNull()
            // Skipping the pair unless both ids resolve keeps SEEDS free of half pairs.
            if (item == null || block == null) return@forEach
            SEEDS[item] = block.method_9564()
        }

        // Each registry lookup yields an Optional, and getOrNull turns an unregistered id into
        // null.
        SCULK_SAND = class_7923.field_41175.method_17966(class_2960.method_60655("sculkhorde", "infested_sand")).getOrNull()
        SCULK_CRUMPLED_MASS = class_7923.field_41175.method_17966(class_2960.method_60655("sculkhorde", "infested_crumpled_mass")).getOrNull()
        SCULK_LOG = class_7923.field_41175.method_17966(class_2960.method_60655("sculkhorde", "infested_log")).getOrNull()
        PHAYRIOSIS_PHAYROSSEN = class_7923.field_41175.method_17966(class_2960.method_60655(PHAYRIOSIS, "dormant_primitive_phayrossen")).getOrNull()

        GUSTER = class_7923.field_41177.method_17966(class_2960.method_60655("alexsmobs", "guster")).getOrNull()

        POLLUTION_CARBON = class_7923.field_41175.method_17966(class_2960.method_60655("adpother", "carbon")).getOrNull()?.method_9564()
        POLLUTION_SULFUR = class_7923.field_41175.method_17966(class_2960.method_60655("adpother", "sulfur")).getOrNull()?.method_9564()
        POLLUTION_WATER = class_7923.field_41175.method_17966(class_2960.method_60655("adpother", "polluted_water")).getOrNull()?.method_9564()

        IM_SANDY_STONE = class_7923.field_41175.method_17966(class_2960.method_60655(IMMERSIVE_WEATHERING, "sandy_stone")).getOrNull()
        SAND_PILE = class_7923.field_41175.method_17966(class_2960.method_60655(IMMERSIVE_WEATHERING, "sand_layer_block")).getOrNull()?.method_9564()

        SALT_BLOCK = class_7923.field_41175.method_17966(class_2960.method_60655("spelunkery", "salt_block")).getOrNull()?.method_9564()
        // The unchecked cast is reached only after the first value of the property proves to be an
        // Int. With no fertility property, or with a non-integer one, the plain default state is
        // stored.
        class_7923.field_41175.method_17966(class_2960.method_60655("dynamictrees", "rooty_sand")).getOrNull()?.let { block ->
            ROOTED_SAND = block.method_9564().let {
                // set "fertility" to 15 when the block has an integer property of that name
                it.method_28501().find { property -> property.method_11899() == "fertility" }?.let { value ->
                    @Suppress("UNCHECKED_CAST")
                    if (value.method_11898().first() is Int) it.method_11657(value as class_2769<Int>, 15)
                    else it
                } ?: it
            }
        }
        SANDY_DIRT = class_7923.field_41175.method_17966(class_2960.method_60655(IMMERSIVE_WEATHERING, "sandy_dirt")).getOrNull()?.method_9564()

        FD_STRAW = class_7923.field_41178.method_17966(class_2960.method_60655(FARMERS_DELIGHT, "straw")).getOrNull()
    }

    fun placeCactus(sand: DesertSand, state: class_2680, pos: class_2338, world: class_1936) {
        // The emptiness check guards random(), which throws on an empty collection. With no seeds,
        // for example before setup runs, a vanilla cactus state is placed one block above pos
        // instead.
        if (!Compatibility.SEEDS.isEmpty()) sand.placeSeed(state, world, pos, SEEDS.values.random())
        else world.method_8652(pos.method_10084(), class_2246.field_10029.method_9564(), 3)
    }
}
