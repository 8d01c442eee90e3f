/*
 * Creates the mod's items and registers them through Reg's register under the "desert" namespace,
 * as the object's properties initialize from top to bottom. Most items go through item, which also
 * appends an (item, creative tab key) pair to groups for other code to read. The items registered
 * with register alone get no pair. Item settings are chained on class_1792.class_1793 and food
 * values on class_4174.class_4175. Ritual plans are registered later, on the first read of _plans,
 * while DESERT_FLOWER is fetched from ModBlocks on each read.
 */
package net.elnomex.desert.registry

import net.minecraft.class_124
import net.minecraft.class_1294
import net.minecraft.class_1761
import net.minecraft.class_1792
import net.minecraft.class_1814
import net.minecraft.class_2561
import net.minecraft.class_4174
import net.minecraft.class_5321
import net.minecraft.class_7706
import net.elnomex.desert.Desert
import net.elnomex.desert.item.BarrelCactusFruit
import net.elnomex.desert.item.BarrelCactusFruitJam
import net.elnomex.desert.item.BottomlessWaterBucket
import net.elnomex.desert.item.CleansingDrink
import net.elnomex.desert.item.DryWandItem
import net.elnomex.desert.item.EnchantedWelwitschiaCone
import net.elnomex.desert.item.HyperchargedGem
import net.elnomex.desert.item.ItemMaterials
import net.elnomex.desert.item.LivingGlassScythe
import net.elnomex.desert.item.RiftKnife
import net.elnomex.desert.item.RitualPlan
import net.elnomex.desert.item.RollingEssenceItem
import net.elnomex.desert.item.Sandshaper
import net.elnomex.desert.item.ScorpionTail
import net.elnomex.desert.item.SpearItem
import net.elnomex.desert.item.TooltipItem
import net.elnomex.desert.item.WandOGrass
import net.elnomex.desert.libs.libnz.ext.hunger
import net.elnomex.desert.libs.libnz.reg.Reg
import net.elnomex.desert.nameless_altar.Rituals

/**
 * Reg is given the namespace "desert", and every item built here with item or register passes
 * through its register.
 */
object ModItems : Reg<class_1792>("desert") {
    // First: ModBlocks adds to it while ModItems may still be initializing
    val groups = mutableListOf<Pair<class_1792, class_5321<class_1761>>>()

    /**
     * The four tab keys are declared above the first item because Kotlin runs an object's
     * initializers in order. If they came later, item would receive a null group while they were
     * still unset.
     */
    private val INGREDIENTS = class_7706.field_41062
    private val TOOLS = class_7706.field_41060
    private val COMBAT = class_7706.field_40202
    private val FOOD = class_7706.field_41061

    /**
     * Plain items built on default settings, each filed under the ingredients key.
     */
    val RIFT = item(class_1792(class_1792.class_1793()), "rift", INGREDIENTS)
    val CONSTRUCT_PART = item(class_1792(class_1792.class_1793()), "construct_part", INGREDIENTS)
    /**
     * The two tooltip lines are built once, as translated texts styled with class_124.field_1080,
     * and then handed to TooltipItem.
     */
    val INFUSED_CONSTRUCT_PART = item(TooltipItem(class_1792.class_1793(), listOf(
        class_2561.method_43471("item.desert.infused_construct_part.tooltip").method_27692(class_124.field_1080),
        class_2561.method_43471("item.desert.infused_construct_part.tooltip2").method_27692(class_124.field_1080),
    )), "infused_construct_part", INGREDIENTS)
    val LIVING_GLASS_SHARD = item(class_1792(class_1792.class_1793()), "living_glass_shard", INGREDIENTS)
    val DEAD_LOG_BARK = item(class_1792(class_1792.class_1793()), "dead_log_bark", INGREDIENTS)
    val DRY_WOOD_HANDLE = item(class_1792(class_1792.class_1793()), "dry_wood_handle", INGREDIENTS)
    val PACKED_WELWITSCHIA_LEAVES = item(class_1792(class_1792.class_1793()), "packed_welwitschia_leaves", INGREDIENTS)
    val WELWITSCHIA_CONE = item(class_1792(class_1792.class_1793()), "welwitschia_cone", INGREDIENTS)
    val ROLLING_ESSENCE_BIT = item(class_1792(class_1792.class_1793()), "rolling_essence_bit", INGREDIENTS)
    val CRYSTALLIZED_TEAR = item(class_1792(class_1792.class_1793()), "crystallized_tear", INGREDIENTS)
    val ALTERED_QUARTZ = item(class_1792(class_1792.class_1793()), "altered_quartz", INGREDIENTS)
    val HELL_EMBERS = item(class_1792(class_1792.class_1793()), "hell_embers", INGREDIENTS)

    /**
     * Desert._ESAND_ROSE_BLOCK is read at this point of ModItems' initialization, so whatever it
     * holds at that moment is passed in. Unlike INFUSED_CONSTRUCT_PART, the tooltips here are
     * passed as bare translation keys. The settings also carry class_1814.field_8907 through
     * method_7894.
     */
    val ENCHANTED_SAND_ROSE = item(ModItemsENCHANTEDSANDROSEClosure(Desert._ESAND_ROSE_BLOCK,
        class_1792.class_1793().method_7894(class_1814.field_8907), listOf(
            "item.desert.enchanted_sand_rose.tooltip",
            "item.desert.enchanted_sand_rose.tooltip2",
            "item.desert.enchanted_sand_rose.tooltip3",
        )), "enchanted_sand_rose", INGREDIENTS)

    // The block item of ModBlocks.DESERT_FLOWER, read when used: ModBlocks may not be initialized yet
    val DESERT_FLOWER: class_1792
        get() = ModBlocks.DESERT_FLOWER.item

    /**
     * Each food chains the hunger extension and method_19237 on a class_4175 and finishes with
     * method_19242. For example, JUJUBE uses hunger(2) and 0.3f, and JUJUBE_CAKE uses hunger(6)
     * and 0.6f.
     */
    val JUJUBE = item(class_1792(class_1792.class_1793().method_19265(
        class_4174.class_4175().hunger(2).method_19237(0.3f).method_19242())), "jujube", FOOD)
    val JUJUBE_CAKE = item(class_1792(class_1792.class_1793().method_19265(
        class_4174.class_4175().hunger(6).method_19237(0.6f).method_19242())), "jujube_cake", FOOD)
    val BARREL_CACTUS_FRUIT = item(BarrelCactusFruit(class_1792.class_1793().method_19265(
        class_4174.class_4175().hunger(3).method_19237(0.3f).method_19242())), "barrel_cactus_fruit", FOOD)
    val BARREL_CACTUS_FRUIT_JAM = item(BarrelCactusFruitJam(class_1792.class_1793().method_7889(16).method_19265(
        class_4174.class_4175().hunger(6).method_19237(0.3f).method_19242())), "barrel_cactus_fruit_jam", FOOD)
    /**
     * Besides GUERTOUFA_INFUSION, this is the only food here that also calls method_19240 before
     * method_19242.
     */
    val ENCHANTED_WELWITSCHIA_CONE = item(EnchantedWelwitschiaCone(class_1792.class_1793().method_19265(
        class_4174.class_4175().hunger(4).method_19237(0.6f).method_19240().method_19242())), "enchanted_welwitschia_cone", FOOD)
    /**
     * The drink's food is built without calling hunger, and CleansingDrink also receives one
     * tooltip key and the comp_349() values of two class_1294 entries.
     */
    val GUERTOUFA_INFUSION = item(CleansingDrink(class_1792.class_1793().method_7889(16).method_19265(
        class_4174.class_4175().method_19240().method_19242()),
        "item.desert.guertoufa_infusion.tooltip",
        class_1294.field_5903.comp_349(), class_1294.field_5916.comp_349()), "guertoufa_infusion", FOOD)

    /**
     * method_7889(1) is set here, as on both wands and the DRY_WAND, while the jam and the
     * infusion use 16.
     */
    val BOTTOMLESS_WATER_BUCKET = item(BottomlessWaterBucket(class_1792.class_1793().method_7889(1)), "bottomless_water_bucket", TOOLS)
    /**
     * The two tails share one class and differ only in the number (0 against 2), the flag (true
     * against false) and the tooltip key.
     */
    val SCORPION_TAIL = item(ScorpionTail(class_1792.class_1793(), 0, true,
        listOf("item.desert.scorpion_tail.tooltip")), "scorpion_tail", TOOLS)
    val ENCHANTED_SCORPION_TAIL = item(ScorpionTail(class_1792.class_1793(), 2, false,
        listOf("item.desert.enchanted_scorpion_tail.tooltip")), "enchanted_scorpion_tail", TOOLS)
    /**
     * The wand built with true is filed under tools, while its false twin just below is registered
     * without a group.
     */
    val WAND_O_GRASS = item(WandOGrass.WItem(class_1792.class_1793().method_7889(1), true), "wand_o_grass", TOOLS)
    // The same wand, toggled by sneak-using it
    val WAND_O_GRASS_NO_DUNES = register(WandOGrass.WItem(class_1792.class_1793().method_7889(1), false), "wand_o_grass_no_dunes")
    /**
     * The value from ItemMaterials.Sandshaper.DURABILITY is passed to method_7895 on the settings.
     */
    val SANDSHAPER = item(Sandshaper(class_1792.class_1793().method_7895(ItemMaterials.Sandshaper.DURABILITY)), "sandshaper", TOOLS)
    val HYPERCHARGED_GEM = item(HyperchargedGem(class_1792.class_1793()), "hypercharged_gem", TOOLS)
    val ROLLING_ESSENCE = item(RollingEssenceItem(class_1792.class_1793()), "rolling_essence", TOOLS)

    val SPEAR_OF_SANDS = item(SpearItem(class_1792.class_1793()), "spear_of_sands", COMBAT)
    val RIFT_KNIFE = item(RiftKnife(class_1792.class_1793()), "rift_knife", COMBAT)
    val LIVING_GLASS_SCYTHE = item(LivingGlassScythe(class_1792.class_1793()), "living_glass_scythe", COMBAT)

    // Creative-only tool, like the marker blocks it is in no group
    val DRY_WAND = register(DryWandItem(class_1792.class_1793().method_7889(1)), "dry_wand")

    // Set by Desert.onInitialize
    var SANDY_DIAMOND_BLOCK_PLAYER: class_1792? = null

    // How to get the items that no recipe makes (JEI)
    val itemsDescriptions: Map<class_1792, Array<out class_2561>> = mapOf(
        RIFT to jeiInfo("rift"),
        CONSTRUCT_PART to jeiInfo("construct_part"),
        INFUSED_CONSTRUCT_PART to jeiInfo("infused_construct_part"),
        LIVING_GLASS_SHARD to jeiInfo("living_glass_shard"),
        ROLLING_ESSENCE_BIT to jeiInfo("rolling_essence_bit"),
        SCORPION_TAIL to jeiInfo("scorpion_tail"),
        CRYSTALLIZED_TEAR to jeiInfo("crystallized_tear"),
        HELL_EMBERS to jeiInfo("hell_embers"),
        ENCHANTED_SAND_ROSE to jeiInfo("enchanted_sand_rose"),
    )

    // One plan per ritual. Created by Desert.onInitialize, once ModBlocks and SANDY_DIAMOND_BLOCK_PLAYER exist
    val _plans: List<RitualPlan.PlanItem> by lazy {
        // Each ritual in Rituals.RITUALS is mapped in order to one PlanItem registered as
        // "ritual_plan_" plus its id, so a ritual with id "x" becomes "ritual_plan_x". A ritual
        // with no lore gets an empty list. Because the list is lazy, these registrations run on
        // the first read of _plans rather than with the other items.
        Rituals.RITUALS.map { ritual ->
            register(RitualPlan.PlanItem(ritual, class_1792.class_1793(), RitualPlan.getLoreForRitual(ritual) ?: emptyList()),
                "ritual_plan_${ritual.id}")
        }
    }

    /**
     * The function registers the item, records its tab pair, and returns the same object typed as
     * I. That lets each property keep its own class, such as ScorpionTail, rather than class_1792.
     */
    private fun <I : class_1792> item(obj: I, id: String, group: class_5321<class_1761>): I {
        register(obj, id)
        groups.add(Pair(obj, group))
        return obj
    }

    /**
     * Builds a one-element array holding the translated text "item.desert.<id>.jei_info", so
     * jeiInfo("rift") uses the key "item.desert.rift.jei_info".
     */
    private fun jeiInfo(id: String): Array<class_2561> = arrayOf(class_2561.method_43471("item.desert.$id.jei_info"))
}
