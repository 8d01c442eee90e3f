/*
 * Declares the desert mod's blocks as properties of one registry object, each paired with the item
 * that places it. Every block is built from settings copied from an existing block with
 * method_9630, then adjusted by chained setting calls and, for several blocks, by lambdas that
 * read block-state properties to choose a luminance value or an emissive flag. Nearly every
 * property goes through blockItem, which registers the block, registers an item under the same id
 * in ModItems, optionally records a creative-group pairing in ModItems.groups, and returns both as
 * an EntryPair. Kotlin initializes an object's properties top to bottom on first access, so any
 * entry that reads another entry (its .block, .first or .defaultState) must be declared below it.
 * ModItems must also be usable while this object initializes, because every blockItem call writes
 * into it.
 */
package net.elnomex.desert.registry

import net.minecraft.class_1747
import net.minecraft.class_1761
import net.minecraft.class_1767
import net.minecraft.class_1792
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2354
import net.minecraft.class_2465
import net.minecraft.class_2482
import net.minecraft.class_2498
import net.minecraft.class_2510
import net.minecraft.class_2544
import net.minecraft.class_3417
import net.minecraft.class_3619
import net.minecraft.class_3620
import net.minecraft.class_4970
import net.minecraft.class_5321
import net.minecraft.class_7706
import net.elnomex.desert.Desert
import net.elnomex.desert.block.AmethystClusterCompat
import net.elnomex.desert.block.BarrelCactus
import net.elnomex.desert.block.BlackSunEffigyBlock
import net.elnomex.desert.block.ChunkLoadingExtenderBlock
import net.elnomex.desert.block.CompatFallingBlock
import net.elnomex.desert.block.DeadBranch
import net.elnomex.desert.block.DeadLog
import net.elnomex.desert.block.DesertPlant
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.DryDirt
import net.elnomex.desert.block.DryDirtSlab
import net.elnomex.desert.block.DryGrass
import net.elnomex.desert.block.EnrichedQuartzCrystal
import net.elnomex.desert.block.EtherealBridgeBlock
import net.elnomex.desert.block.EtherealBridgeCore
import net.elnomex.desert.block.FloodPos
import net.elnomex.desert.block.FloodTotem
import net.elnomex.desert.block.GlassShardsBlock
import net.elnomex.desert.block.GlazedSandBlock
import net.elnomex.desert.block.GlazedSandPane
import net.elnomex.desert.block.HellAnchor
import net.elnomex.desert.block.JujubierLeaves
import net.elnomex.desert.block.JujubierLog
import net.elnomex.desert.block.JujubierSapling
import net.elnomex.desert.block.NamelessAltarCore
import net.elnomex.desert.block.NamelessCityPart
import net.elnomex.desert.block.OverchargedCrystal
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.block.QuartzCatalyst
import net.elnomex.desert.block.SaltBlock
import net.elnomex.desert.block.SaltCrystals
import net.elnomex.desert.block.SaltWaterPond
import net.elnomex.desert.block.SandRemains
import net.elnomex.desert.block.SandRoseBlock
import net.elnomex.desert.block.SandSlab
import net.elnomex.desert.block.Sandblaster
import net.elnomex.desert.block.SandyDiamondBlock
import net.elnomex.desert.block.TransientSand
import net.elnomex.desert.block.TransparentBlockCompat
import net.elnomex.desert.block.VitalizerBlock
import net.elnomex.desert.block.WeatheredSandstone
import net.elnomex.desert.block.WelwitschiaLeafBlock
import net.elnomex.desert.block.WelwitschiaPlant
import net.elnomex.desert.item.TooltipBlockItem
import net.elnomex.desert.libs.libnz.reg.Reg
import net.elnomex.desert.libs.libnz.reg.RegBlocks
import net.elnomex.desert.utils.SightUtils

object ModBlocks: Reg<class_2248>("desert") {
    /**
     * Alias for a vanilla block, used as the settings source for the sapling and the grass-like
     * plants. It is declared first because object properties initialize in order; moving it below
     * a user would make that user copy from a property that is still null.
     */
    val SHORT_GRASS: class_2248 = class_2246.field_10479

    /**
     * Flood block built from settings copied from class_2246.field_10376. It goes into group
     * class_7706.field_40200 and takes no tooltip list, so blockItem gives it a plain class_1747
     * item.
     */
    val FLOOD = blockItem(FloodPos(class_4970.class_2251.method_9630(class_2246.field_10376).method_36557(0.2F).method_9634()
        .method_22488().method_51371().method_9640()),"flood",class_7706.field_40200)


    /**
     * This map value is shared by the plain weathered sandstone set, all three Sandblaster
     * entries, SAND_ROSE and ETHEREAL_BRIDGE_CORE. It holds the same value as
     * WEATHERED_SANDSTONE_BRICKS_MAP and _ORANGE_SAND_MAP, but it is a separate val, so changing
     * it affects only the entries that name it.
     */
    private val WEATHERED_SANSTONE_MAP = class_3620.field_15981

    val WEATHERED_SANDSTONE = blockItem(WeatheredSandstone(class_4970.class_2251.method_9630(class_2246.field_28888).method_31710(
        WEATHERED_SANSTONE_MAP)),"weathered_sandstone", class_7706.field_40743)

    /**
     * The stairs' first argument is the default state of the vanilla block class_2246.field_28893,
     * not that of WEATHERED_SANDSTONE. The cracked, orange, quartz-tile and jujubier stairs
     * further down instead pass their own mod block's state.
     */
    val WEATHERED_SANDSTONE_STAIRS = blockItem(class_2510(class_2246.field_28893.method_9564(),
        class_4970.class_2251.method_9630(class_2246.field_28893).method_31710(WEATHERED_SANSTONE_MAP)),
        "weathered_sandstone_stairs", class_7706.field_40195)

    /**
     * The slab and the wall copy their settings from vanilla slab and wall blocks (field_28894,
     * field_28903). They keep the copied values except for the map value, which is swapped for the
     * shared weathered one.
     */
    val WEATHERED_SANDSTONE_SLAB = blockItem(class_2482(class_4970.class_2251.method_9630(class_2246.field_28894)
        .method_31710(WEATHERED_SANSTONE_MAP)),
        "weathered_sandstone_slab", class_7706.field_40195)

    val WEATHERED_SANDSTONE_WALL = blockItem(class_2544(class_4970.class_2251.method_9630(class_2246.field_28903)
        .method_31710(WEATHERED_SANSTONE_MAP)),
        "weathered_sandstone_wall", class_7706.field_40195)

    /**
     * This map value serves the bricks, pillar and polished sets, FLOOD_TOTEM, NAMELESS_ALTAR_CORE
     * and the nameless-city bricks. Changing it leaves the plain weathered sandstone entries above
     * untouched, because those read WEATHERED_SANSTONE_MAP.
     */
    private val WEATHERED_SANDSTONE_BRICKS_MAP = class_3620.field_15981

    val WEATHERED_SANDSTONE_BRICKS = blockItem(class_2248(class_4970.class_2251.method_9630(class_2246.field_28888).method_31710(WEATHERED_SANDSTONE_BRICKS_MAP)),"weathered_sandstone_bricks", class_7706.field_40195)

    /**
     * These stairs, like the other weathered stairs, use the vanilla field_28893 default state as
     * their base rather than WEATHERED_SANDSTONE_BRICKS.
     */
    val WEATHERED_SANDSTONE_BRICKS_STAIRS = blockItem(class_2510(class_2246.field_28893.method_9564(),
        class_4970.class_2251.method_9630(class_2246.field_28893).method_31710(WEATHERED_SANDSTONE_BRICKS_MAP)),
        "weathered_sandstone_bricks_stairs", class_7706.field_40195)
    val WEATHERED_SANDSTONE_BRICKS_SLAB = blockItem(class_2482(class_4970.class_2251.method_9630(class_2246.field_28894)
        .method_31710(WEATHERED_SANDSTONE_BRICKS_MAP)),
        "weathered_sandstone_bricks_slab", class_7706.field_40195)
    val WEATHERED_SANDSTONE_BRICKS_WALL = blockItem(class_2544(class_4970.class_2251.method_9630(class_2246.field_28903)
        .method_31710(WEATHERED_SANDSTONE_BRICKS_MAP)),
        "weathered_sandstone_bricks_wall", class_7706.field_40195)

    /**
     * The pillar uses class_2465 over the same copied settings as the bricks. Only the block class
     * differs, so both share hardness-like values from field_28888.
     */
    val WEATHERED_SANDSTONE_PILLAR = blockItem(class_2465(class_4970.class_2251.method_9630(class_2246.field_28888).method_31710(WEATHERED_SANDSTONE_BRICKS_MAP)),"weathered_sandstone_pillar", class_7706.field_40195)

    /**
     * The polished set repeats the bricks' pattern: the full block copies field_28888, the stairs
     * field_28893, the slab field_28894 and the wall field_28903, and all four use
     * WEATHERED_SANDSTONE_BRICKS_MAP.
     */
    val POLISHED_WEATHERED_SANDSTONE = blockItem(class_2248(class_4970.class_2251.method_9630(class_2246.field_28888).method_31710(
        WEATHERED_SANDSTONE_BRICKS_MAP)),"polished_weathered_sandstone", class_7706.field_40195)

    val POLISHED_WEATHERED_SANDSTONE_STAIRS = blockItem(class_2510(class_2246.field_28893.method_9564(),
        class_4970.class_2251.method_9630(class_2246.field_28893).method_31710(
            WEATHERED_SANDSTONE_BRICKS_MAP)),
        "polished_weathered_sandstone_stairs", class_7706.field_40195)
    val POLISHED_WEATHERED_SANDSTONE_SLAB = blockItem(class_2482(class_4970.class_2251.method_9630(class_2246.field_28894)
        .method_31710(
            WEATHERED_SANDSTONE_BRICKS_MAP)),
        "polished_weathered_sandstone_slab", class_7706.field_40195)
    val POLISHED_WEATHERED_SANDSTONE_WALL = blockItem(class_2544(class_4970.class_2251.method_9630(class_2246.field_28903)
        .method_31710(
            WEATHERED_SANDSTONE_BRICKS_MAP)),
        "polished_weathered_sandstone_wall", class_7706.field_40195)



    /**
     * FloodTotem shares the bricks' copied settings and map value. It is placed in group
     * field_40197 rather than field_40195, which holds the building variants.
     */
    val FLOOD_TOTEM = blockItem(FloodTotem(class_4970.class_2251.method_9630(class_2246.field_28888).method_31710(
        WEATHERED_SANDSTONE_BRICKS_MAP).method_9640()), "flood_totem", class_7706.field_40197)

    /**
     * The luminance lambda reads the altar's STATE property. ACTIVE gives 7, CHARGING2 gives 4,
     * CHARGING gives 3, and any other state falls to 0, so a new State constant stays dark unless
     * a branch is added here. The tooltip list has thirteen keys, five tooltip lines followed by
     * plan lines, with plan2 repeated four times. TooltipBlockItem receives the list in this
     * order.
     */
    val NAMELESS_ALTAR_CORE = blockItem(NamelessAltarCore(class_4970.class_2251.method_9630(class_2246.field_28888)
        .method_31710(WEATHERED_SANDSTONE_BRICKS_MAP).method_9631{state->
            when(state.method_11654(NamelessAltarCore.STATE)){
                NamelessAltarCore.State.ACTIVE-> 7
                NamelessAltarCore.State.CHARGING2-> 4
                NamelessAltarCore.State.CHARGING-> 3
                else->0
            }

        }), "nameless_altar_core", class_7706.field_40197, listOf(
        "block.desert.nameless_altar_core.tooltip",
        "block.desert.nameless_altar_core.tooltip2",
        "block.desert.nameless_altar_core.tooltip3",
        "block.desert.nameless_altar_core.tooltip4",
        "block.desert.nameless_altar_core.tooltip5",
        "block.desert.nameless_altar_core.plan0",
        "block.desert.nameless_altar_core.plan1",
        "block.desert.nameless_altar_core.plan2",
        "block.desert.nameless_altar_core.plan2",
        "block.desert.nameless_altar_core.plan2",
        "block.desert.nameless_altar_core.plan2",
        "block.desert.nameless_altar_core.plan3",
        "block.desert.nameless_altar_core.plan4"
    ))



    /**
     * The sapling copies its settings from SHORT_GRASS rather than from a vanilla sapling, then
     * chains its own setting calls and an offset value from class_4970.class_2250.
     */
    val JUJUBIER_SAPLING = blockItem(JujubierSapling(class_4970.class_2251.method_9630(SHORT_GRASS).method_36557(0.2F).method_9634()
        .method_22488()
        .method_51371().method_49229(class_4970.class_2250.field_10657).method_9640()), "jujubier_sapling", class_7706.field_40743)
    /**
     * JujubierLeaves copies settings from class_2246.field_10503 without changing its map value.
     * The log and wood below use JUJUBIER_LOG_MAP instead.
     */
    val JUJUBIER_LEAVES = blockItem(JujubierLeaves(class_4970.class_2251.method_9630(class_2246.field_10503).method_9640()),"jujubier_leaves", class_7706.field_40743)
    private val JUJUBIER_LOG_MAP = class_3620.field_15993
    /**
     * The log and the wood block share JUJUBIER_LOG_MAP and the class_2498.field_11547 sound
     * group. The log uses the custom JujubierLog class, while the wood uses plain class_2465.
     */
    val JUJUBIER_LOG = blockItem(JujubierLog(class_4970.class_2251.method_9630(class_2246.field_10161).method_9626(class_2498.field_11547).method_9640().method_31710(
        JUJUBIER_LOG_MAP)),"jujubier_log", class_7706.field_40743)
    val JUJUBIER_WOOD = blockItem(class_2465(class_4970.class_2251.method_9630(class_2246.field_10431).method_9626(class_2498.field_11547).method_31710(JUJUBIER_LOG_MAP)),"jujubier_wood", class_7706.field_40195)
    /**
     * The stairs take their base state from JUJUBIER_WOOD.first, which reads the block half of the
     * pair returned above. JUJUBIER_WOOD must therefore stay declared before this line.
     */
    val JUJUBIER_WOOD_STAIRS = blockItem(class_2510(JUJUBIER_WOOD.first.method_9564(), class_4970.class_2251.method_9630(class_2246.field_10563).method_9626(class_2498.field_11547).method_31710(JUJUBIER_LOG_MAP)),"jujubier_wood_stairs", class_7706.field_40195)
    val JUJUBIER_WOOD_FENCE = blockItem(class_2354(class_4970.class_2251.method_9630(class_2246.field_10620).method_9626(class_2498.field_11547).method_31710(JUJUBIER_LOG_MAP)),"jujubier_wood_fence", class_7706.field_40195)

    /**
     * The explicit type shows what blockItem returns: T is inferred from the constructor passed
     * in, so this pair carries a class_2482 rather than a plain class_2248.
     */
    val JUJUBIER_WOOD_SLAB: RegBlocks.EntryPair<class_2482> = blockItem(
        class_2482(class_4970.class_2251.method_9630(class_2246.field_10119)
            .method_9626(class_2498.field_11547)
            .method_31710(JUJUBIER_LOG_MAP)),
        "jujubier_wood_slab", class_7706.field_40195)

    /**
     * Besides the copy from class_2246.field_10201, SandyDiamondBlock sets a resistance-style
     * value of 1200 through method_36558. Its single tooltip key begins with "item." rather than
     * the "block." prefix most other lists use, and it is passed on unchanged.
     */
    val SANDY_DIAMOND_BLOCK = blockItem(SandyDiamondBlock(class_4970.class_2251.method_9630(class_2246.field_10201).method_36558(1200F).method_9640()),"sandy_diamond_block", class_7706.field_40200, listOf(
        "item.desert.sandy_diamond_block_player.natural_tooltip"))

    /**
     * Plain class_2248 blocks need no custom class. Only the copied settings and the id
     * distinguish them from the vanilla source.
     */
    val CRACKED_SANDSTONE = blockItem(class_2248(class_4970.class_2251.method_9630(class_2246.field_9979)),"cracked_sandstone",class_7706.field_40195)

    /**
     * Unlike the weathered stairs, these stairs use the mod's own CRACKED_SANDSTONE.defaultState
     * as their base, which EntryPair exposes directly.
     */
    val CRACKED_SANDSTONE_STAIRS = blockItem(class_2510(CRACKED_SANDSTONE.defaultState,class_4970.class_2251.method_9630(class_2246.field_10142)),"cracked_sandstone_stairs", class_7706.field_40195)
    val CRACKED_SANDSTONE_SLAB = blockItem(class_2482(class_4970.class_2251.method_9630(class_2246.field_10007)),"cracked_sandstone_slab", class_7706.field_40195)


    /**
     * DeadLog and DeadBranch both copy class_2246.field_10161 and use map value
     * class_3620.field_15993, the same value as JUJUBIER_LOG_MAP but written out directly. The
     * branch adds no-collision and an offset type on top.
     */
    val DEAD_LOG = blockItem(DeadLog(class_4970.class_2251.method_9630(class_2246.field_10161).method_9626(class_2498.field_42766).method_50013().method_36557(0.7F).method_31710(class_3620.field_15993).method_9640()),"dead_log", class_7706.field_40743)
    val DEAD_BRANCH = blockItem(DeadBranch(class_4970.class_2251.method_9630(class_2246.field_10161).method_9626(class_2498.field_37639).method_50013().method_36557(0.2F).method_36558(0.2F).method_31710(class_3620.field_15993).method_9634().method_49229(class_4970.class_2250.field_10655)),"dead_branch", class_7706.field_40743)
    /**
     * The dry dirt block and its slab copy the same source and map value. Only the block class
     * separates them, so the slab's shape comes from DryDirtSlab itself.
     */
    val DRY_DIRT = blockItem(DryDirt(class_4970.class_2251.method_9630(class_2246.field_37556).method_31710(class_3620.field_33533).method_9640()),"dry_dirt", class_7706.field_40743)
    val DRY_DIRT_SLAB = blockItem(DryDirtSlab(class_4970.class_2251.method_9630(class_2246.field_37556).method_31710(class_3620.field_33533).method_9640()),"dry_dirt_slab", class_7706.field_40743)
    val DRY_GRASS = blockItem(DryGrass(class_4970.class_2251.method_9630(class_2246.field_10428).method_49229(class_4970.class_2250.field_10655).method_9640()),"dry_grass", class_7706.field_40743)

    /**
     * SaltBlock and SaltWaterPond both copy class_2246.field_10255. The pond then adds its own map
     * value, piston behaviour, strength and a second float setting.
     */
    val SALT_BLOCK = blockItem(SaltBlock(class_4970.class_2251.method_9630(class_2246.field_10255).method_31710(class_3620.field_15979)),"salt_block", class_7706.field_40743, listOf(
        "block.desert.salt_block.tooltip",
        "block.desert.salt_block.tooltip2",
    ))

    val SALT_POND = blockItem(SaltWaterPond(class_4970.class_2251.method_9630(class_2246.field_10255).method_22488().method_31710(class_3620.field_25703).method_50012(class_3619.field_15971).method_9632(3F).method_36558(4F).method_9640()),"salt_pond", class_7706.field_40743, listOf(
        "block.desert.salt_pond.tooltip",
        "block.desert.salt_pond.tooltip2",
        "block.desert.salt_pond.tooltip3",
        "block.desert.salt_pond.tooltip4",
        "block.desert.salt_pond.tooltip5"))

    /**
     * SaltCrystals copies class_2246.field_10033 and chains several setting calls, including
     * method_9618 and method_9624. It carries two tooltip keys.
     */
    val SALT_CRYSTALS = blockItem(SaltCrystals(class_4970.class_2251.method_9630(class_2246.field_10033).method_22488().method_9632(0.4F).method_9618().method_31710(class_3620.field_16030).method_49229(class_4970.class_2250.field_10655).method_9624().method_9640()),"salt_crystals", class_7706.field_40743, listOf(
        "block.desert.salt_crystals.tooltip",
        "block.desert.salt_crystals.tooltip2",
    ))
    /**
     * No group is passed, so TRANSIENT_SAND still gets a registered item but is never added to
     * ModItems.groups.
     */
    val TRANSIENT_SAND= blockItem(TransientSand(class_4970.class_2251.method_9630(class_2246.field_10102).method_42327().method_9640()),"transient_sand")

    /**
     * The plain Sandblaster omits the second constructor argument, which SANDBLASTER_ERRATIC sets
     * to true.
     */
    val SANDBLASTER = blockItem(Sandblaster(class_4970.class_2251.method_9630(class_2246.field_28888).method_9632(9F).method_31710(WEATHERED_SANSTONE_MAP).method_29292()),"sandblaster", class_7706.field_40198, listOf(
        "block.desert.sandblaster.tooltip",
        "block.desert.sandblaster.tooltip2",
        "block.desert.sandblaster.tooltip3",
    ))

    /**
     * This is the same Sandblaster class and settings chain as above, with true as the extra
     * constructor argument and a single tooltip key of its own.
     */
    val SANDBLASTER_ERRATIC  = blockItem(Sandblaster(class_4970.class_2251.method_9630(class_2246.field_28888).method_9632(9F).method_29292().method_31710(WEATHERED_SANSTONE_MAP), true),"sandblaster_erratic", class_7706.field_40198,listOf(
        "block.desert.sandblaster_erratic.tooltip"
    ))

    /**
     * This also uses Sandblaster, with a constant luminance of 6 and a null group. It reuses the
     * plain sandblaster's three tooltip keys instead of having its own.
     */
    val SIGIL_OF_ETERNITY = blockItem(Sandblaster(class_4970.class_2251.method_9630(class_2246.field_28888).method_9632(9F).method_31710(WEATHERED_SANSTONE_MAP).method_29292().method_9631{6}),"sigil_of_eternity", null, listOf(
        "block.desert.sandblaster.tooltip",
        "block.desert.sandblaster.tooltip2",
        "block.desert.sandblaster.tooltip3",
    ))

    
    /**
     * The orange sand family reads this map value. It equals the weathered values, yet
     * ORANGE_CRACKED_SANDSTONE writes class_3620.field_15981 directly, so editing this val would
     * not reach that block.
     */
    private val _ORANGE_SAND_MAP = class_3620.field_15981
    
    /**
     * The integer 16109998 is passed to CompatFallingBlock here and again to the orange DesertSand
     * variant below. The two stay in step only if both literals are kept the same.
     */
    val ORANGE_SAND = blockItem(CompatFallingBlock(16109998,class_4970.class_2251.method_9630(class_2246.field_10102).method_31710(_ORANGE_SAND_MAP)),"orange_sand", class_7706.field_40743)
    val ORANGE_SANDSTONE = blockItem(class_2248(class_4970.class_2251.method_9630(class_2246.field_9979).method_31710(_ORANGE_SAND_MAP)),"orange_sandstone", class_7706.field_40743)
    val ORANGE_CUT_SANDSTONE = blockItem(class_2248(class_4970.class_2251.method_9630(class_2246.field_10361).method_31710(_ORANGE_SAND_MAP)),"cut_orange_sandstone", class_7706.field_40195)
    val ORANGE_CHISELED_SANDSTONE = blockItem(class_2248(class_4970.class_2251.method_9630(class_2246.field_10292).method_31710(_ORANGE_SAND_MAP)),"chiseled_orange_sandstone", class_7706.field_40195)
    val ORANGE_SMOOTH_SANDSTONE = blockItem(class_2248(class_4970.class_2251.method_9630(class_2246.field_10467).method_31710(_ORANGE_SAND_MAP)),"smooth_orange_sandstone", class_7706.field_40195)
    /**
     * Both cracked variants copy field_9979 but name their map values directly: orange uses
     * field_15981 and red uses field_15987. The red stairs and slab repeat field_15987 for
     * themselves.
     */
    val ORANGE_CRACKED_SANDSTONE = blockItem(class_2248(class_4970.class_2251.method_9630(class_2246.field_9979).method_31710(class_3620.field_15981)),"cracked_orange_sandstone", class_7706.field_40743)
    val RED_CRACKED_SANDSTONE = blockItem(class_2248(class_4970.class_2251.method_9630(class_2246.field_9979).method_31710(class_3620.field_15987)),"cracked_red_sandstone", class_7706.field_40743)
    /**
     * The red stairs use RED_CRACKED_SANDSTONE.defaultState as their base, so that entry must be
     * initialized first.
     */
    val RED_CRACKED_SANDSTONE_STAIRS = blockItem(class_2510(RED_CRACKED_SANDSTONE.defaultState,class_4970.class_2251.method_9630(class_2246.field_10142).method_31710(class_3620.field_15987)),"cracked_red_sandstone_stairs", class_7706.field_40743)
    val RED_CRACKED_SANDSTONE_SLAB = blockItem(class_2482(class_4970.class_2251.method_9630(class_2246.field_10007).method_31710(class_3620.field_15987)),"cracked_red_sandstone_slab", class_7706.field_40743)

    /**
     * All four orange slabs copy the same vanilla slab (field_10007) with the same map value. They
     * differ only in id, so any change to one slab's settings has to be repeated for each.
     */
    val ORANGE_SANDSTONE_SLAB = blockItem(class_2482(class_4970.class_2251.method_9630(class_2246.field_10007).method_31710(_ORANGE_SAND_MAP)),"orange_sandstone_slab", class_7706.field_40195)
    val ORANGE_CUT_SANDSTONE_SLAB = blockItem(class_2482(class_4970.class_2251.method_9630(class_2246.field_10007).method_31710(_ORANGE_SAND_MAP)),"cut_orange_sandstone_slab", class_7706.field_40195)
    val ORANGE_SMOOTH_SANDSTONE_SLAB = blockItem(class_2482(class_4970.class_2251.method_9630(class_2246.field_10007).method_31710(_ORANGE_SAND_MAP)),"smooth_orange_sandstone_slab", class_7706.field_40195)
    val ORANGE_CRACKED_SANDSTONE_SLAB = blockItem(class_2482(class_4970.class_2251.method_9630(class_2246.field_10007).method_31710(_ORANGE_SAND_MAP)),"cracked_orange_sandstone_slab", class_7706.field_40195)

    /**
     * Each orange stair uses the matching orange full block's defaultState as its base. All three
     * full blocks are declared above, which initialization order requires.
     */
    val ORANGE_SANDSTONE_STAIRS = blockItem(class_2510(ORANGE_SANDSTONE.defaultState,
        class_4970.class_2251.method_9630(class_2246.field_10142).method_31710(_ORANGE_SAND_MAP)),
        "orange_sandstone_stairs", class_7706.field_40195)
    val ORANGE_SMOOTH_SANDSTONE_STAIRS = blockItem(class_2510(ORANGE_SMOOTH_SANDSTONE.defaultState,
        class_4970.class_2251.method_9630(class_2246.field_10142).method_31710(_ORANGE_SAND_MAP)),
        "smooth_orange_sandstone_stairs", class_7706.field_40195)
    val ORANGE_CRACKED_SANDSTONE_STAIRS = blockItem(class_2510(ORANGE_CRACKED_SANDSTONE.defaultState,
        class_4970.class_2251.method_9630(class_2246.field_10142).method_31710(_ORANGE_SAND_MAP)),
        "cracked_orange_sandstone_stairs", class_7706.field_40195)

    val ORANGE_SANDSTONE_WALL = blockItem(class_2544(class_4970.class_2251.method_9630(class_2246.field_10630).method_31710(_ORANGE_SAND_MAP)),"orange_sandstone_wall", class_7706.field_40195)
    /**
     * SightUtils.createBrushBlock receives ORANGE_SAND.block, two class_3417 sound fields and
     * settings copied from field_42728. Its result goes through blockItem like any other block,
     * and reading ORANGE_SAND.block is why this entry must follow ORANGE_SAND.
     */
    val ORANGE_SUSPICIOUS_SAND = blockItem(SightUtils.createBrushBlock(
        ORANGE_SAND.block, class_3417.field_43156, class_3417.field_43158, class_4970.class_2251.method_9630(
            class_2246.field_42728).method_31710(class_3620.field_15981)), "suspicious_orange_sand", class_7706.field_40197)
    /**
     * The red variant makes the same createBrushBlock call, with vanilla class_2246.field_10534 in
     * place of a mod block and map value field_15987.
     */
    val RED_SUSPICIOUS_SAND = blockItem(SightUtils.createBrushBlock(
        class_2246.field_10534, class_3417.field_43156, class_3417.field_43158, class_4970.class_2251.method_9630(
            class_2246.field_42728).method_31710(class_3620.field_15987)), "suspicious_red_sand", class_7706.field_40197)

    /**
     * Each DesertSand variant receives an integer and settings copied from a source block. That
     * same block is also passed to method_16228, and the three variants differ only in those two
     * inputs.
     */
    val DESERT_SAND = blockItem(DesertSand(
        14406560,class_4970.class_2251.method_9630(class_2246.field_10102)
        .method_16228(class_2246.field_10102).method_9640()),"desert_sand", class_7706.field_40743)

    /**
     * This variant copies its settings from ORANGE_SAND.block rather than a vanilla block, so it
     * inherits ORANGE_SAND's map value without setting one itself.
     */
    val DESERT_SAND_ORANGE = blockItem(DesertSand(16109998,
        class_4970.class_2251.method_9630(ORANGE_SAND.block)
            .method_16228(ORANGE_SAND.block).method_9640()),"desert_sand_orange", class_7706.field_40743)
    val DESERT_SAND_RED = blockItem(DesertSand(
        11098145,class_4970.class_2251.method_9630(class_2246.field_10534)
        .method_16228(class_2246.field_10534).method_9640()),"desert_sand_red", class_7706.field_40743)

    /**
     * These are direct references to the block half of the three DesertSand pairs, for callers
     * that want the block without going through the pair.
     */
    val DESERT_SAND_B = DESERT_SAND.block
    val DESERT_SAND_ORANGE_B = DESERT_SAND_ORANGE.block
    val DESERT_SAND_RED_B = DESERT_SAND_RED.block

    /**
     * SandSlab copies vanilla sand settings with no other changes.
     */
    val SAND_SLAB = blockItem(SandSlab(
        class_4970.class_2251.method_9630(class_2246.field_10102)),"sand_slab", class_7706.field_40743)

    /**
     * SandRemains and GlassShardsBlock both use map value class_3620.field_16008 and a 0.2 value
     * through method_36557. Only SandRemains also calls method_51371.
     */
    val SAND_REMAINS = blockItem(SandRemains(class_4970.class_2251.method_9630(class_2246.field_10102)
        .method_36557(0.2F).method_31710(class_3620.field_16008).method_22488()
        .method_51371().method_9640()),"sand_remains", class_7706.field_40743)

    val GLASS_SHARDS = blockItem(GlassShardsBlock(class_4970.class_2251.method_9630(class_2246.field_10033)
        .method_36557(0.2F).method_31710(class_3620.field_16008).method_22488()
        .method_9640()),"glass_shards", class_7706.field_40743)


    /**
     * Both the luminance lambda and the emissive predicate call QuartzCatalyst.isActive on the
     * same state. An active catalyst therefore gives light 8 and is emissive, while an inactive
     * one gives 0 and is not.
     */
    val QUARTZ_CATALYST = blockItem(QuartzCatalyst(class_4970.class_2251.method_9630(class_2246.field_28888)
        .method_31710(class_3620.field_16008).method_22488()
        .method_9640()
        .method_9631{s->when{
            QuartzCatalyst.isActive(s)-> 8
            else-> 0
        }}
        .method_26249{s,_,_->QuartzCatalyst.isActive(s)}),
        "quartz_catalyst",
        class_7706.field_40743, listOf(
            "block.desert.quartz_catalyst.tooltip",
            "block.desert.quartz_catalyst.tooltip2",
            "block.desert.quartz_catalyst.tooltip3",
            "block.desert.quartz_catalyst.tooltip4",
        )
        )

    /**
     * The tile, its slab and its stairs share map value class_3620.field_16022 with the quartz
     * crystals below. The stairs use the tile's own defaultState as their base.
     */
    val QUARTZ_CATALYST_TILE = blockItem(class_2248(class_4970.class_2251.method_9630(class_2246.field_28888)
        .method_31710(class_3620.field_16022)), "quartz_catalyst_tile", class_7706.field_40195)
    val QUARTZ_CATALYST_TILE_SLAB = blockItem(class_2482(class_4970.class_2251.method_9630(class_2246.field_28898)
        .method_31710(class_3620.field_16022)), "quartz_catalyst_tile_slab", class_7706.field_40195)
    val QUARTZ_CATALYST_TILE_STAIRS = blockItem(class_2510(QUARTZ_CATALYST_TILE.defaultState,class_4970.class_2251.method_9630(class_2246.field_28897)
        .method_31710(class_3620.field_16022)),"quartz_catalyst_tile_stairs", class_7706.field_40195)


    /**
     * Luminance is COUNT capped at 9, plus 2. COUNT 4 gives 6, while COUNT 9 and COUNT 12 both
     * give 11. The emissive predicate switches on only when COUNT exceeds 11, so it depends on
     * values above the cap where luminance no longer changes.
     */
    val ENRICHED_QUARTZ_CRYSTAL = blockItem(EnrichedQuartzCrystal(class_4970.class_2251.method_9630(class_2246.field_27161)
        .method_31710(class_3620.field_16022).method_22488().method_9640()
        .method_9631{(it.method_11654(EnrichedQuartzCrystal.COUNT).coerceAtMost(9)+2)}
        .method_26249{state,_,_-> state.method_11654(EnrichedQuartzCrystal.COUNT)>11}),
        "enriched_quartz_crystal", class_7706.field_40743, listOf(
        "block.desert.enriched_quartz_crystal.tooltip",
        "block.desert.enriched_quartz_crystal.tooltip2",
    ))

    /**
     * AmethystClusterCompat takes two floats ahead of the settings, and luminance is a constant 2.
     * The emissive predicate tests the position hash modulo 8. Kotlin's % keeps the sign, so
     * hashes of 16 or -8 pass while -3 does not, and roughly one position in eight is emissive.
     */
    val SMALL_QUARTZ_CRYSTAL = blockItem(AmethystClusterCompat(4F,3F,class_4970.class_2251.method_9630(class_2246.field_27161)
        .method_31710(class_3620.field_16022).method_22488().method_9640()
        .method_9631{2}
        .method_26249{_,_,pos->pos.hashCode()%8==0}),
        "small_quartz_crystal", class_7706.field_40743)


    /**
     * HellAnchor, BlackSunEffigyBlock and ChunkLoadingExtenderBlock share one settings chain. For
     * each, luminance is 14 when the class's isActive is true and 8 otherwise, and the emissive
     * flag follows the same test. HELL_ANCHOR alone has no group and no tooltip list.
     */
    val HELL_ANCHOR = blockItem(HellAnchor(class_4970.class_2251.method_9630(class_2246.field_28888)
        .method_9626(class_2498.field_27197).method_36557(24f).method_31710(class_3620.field_16008).method_22488()
        .method_9640()
        .method_50012(class_3619.field_15972)
        .method_9631{s-> when{
            HellAnchor.isActive(s)->14; else-> 8 }}
        .method_26249{state,_,_->  HellAnchor.isActive(state)}),
        "hell_anchor"
    )

    val BLACK_SUN_EFFIGY = blockItem(BlackSunEffigyBlock(class_4970.class_2251.method_9630(class_2246.field_28888)
        .method_9626(class_2498.field_27197).method_36557(24f).method_31710(class_3620.field_16008).method_22488()
        .method_9640().method_50012(class_3619.field_15972)
        .method_9631{s-> when{
            BlackSunEffigyBlock.isActive(s)->14; else-> 8 }}
        .method_26249{state,_,_->  BlackSunEffigyBlock.isActive(state)}),
        "black_sun_effigy", class_7706.field_40200, listOf("block.desert.black_sun_effigy.tooltip")
    )

    /**
     * The chunk loading extender uses the same settings as the anchor and effigy, adds six tooltip
     * keys and goes into group field_40197.
     */
    val CHUNK_LOADING_EXTENDER = blockItem(ChunkLoadingExtenderBlock(class_4970.class_2251.method_9630(class_2246.field_28888)
        .method_9626(class_2498.field_27197).method_36557(24f).method_31710(class_3620.field_16008).method_22488()
        .method_9640().method_50012(class_3619.field_15972)
        .method_9631{s-> when{
            ChunkLoadingExtenderBlock.isActive(s)->14; else-> 8 }}
        .method_26249{state,_,_->  ChunkLoadingExtenderBlock.isActive(state)}),
        "chunk_loading_extender", class_7706.field_40197, listOf(
        "block.desert.chunk_loading_extender.tooltip",
        "block.desert.chunk_loading_extender.tooltip2",
        "block.desert.chunk_loading_extender.tooltip3",
        "block.desert.chunk_loading_extender.tooltip4",
        "block.desert.chunk_loading_extender.tooltip5",
        "block.desert.chunk_loading_extender.tooltip6",
        ))


    /**
     * SMOOTH_NETHERRACK copies its settings from class_2246.field_10515 and has no group, so its
     * item is registered but not paired with a group.
     */
    val SMOOTH_NETHERRACK = blockItem(class_2248(class_4970.class_2251.method_9630(class_2246.field_10515)),"smooth_netherrack")


    /**
     * The six markers all use TransparentBlockCompat with map value field_16008. Each copies a
     * different vanilla block, and none passes a group. The trailing comma after "marker_lime" is
     * legal Kotlin and changes nothing.
     */
    val MARKER_LIME = blockItem(TransparentBlockCompat(class_4970.class_2251.method_9630(class_2246.field_10157)
        .method_31710(class_3620.field_16008).method_51371().method_9640()),"marker_lime",)
    val MARKER_GREEN = blockItem(TransparentBlockCompat(class_4970.class_2251.method_9630(class_2246.field_10357)
        .method_31710(class_3620.field_16008).method_51371()
        .method_9640()
    ),"marker_green")
    val MARKER_PURPLE = blockItem(TransparentBlockCompat(class_4970.class_2251.method_9630(class_2246.field_10399)
        .method_31710(class_3620.field_16008).method_51371()
        .method_9640()
    ),"marker_purple")
    val MARKER_BLUE = blockItem(TransparentBlockCompat(class_4970.class_2251.method_9630(class_2246.field_10060)
        .method_31710(class_3620.field_16008).method_51371()
        .method_9640()
    ),"marker_blue")
    val MARKER_GRAY = blockItem(TransparentBlockCompat(class_4970.class_2251.method_9630(class_2246.field_10555)
        .method_31710(class_3620.field_16008).method_51371()
        .method_9640()
    ),"marker_gray")
    val MARKER_ORANGE = blockItem(TransparentBlockCompat(class_4970.class_2251.method_9630(class_2246.field_10227)
        .method_31710(class_3620.field_16008).method_51371()
        .method_9640()
    ),"marker_orange")


    /**
     * DesertFlower is a nested class of DesertPlant. It copies class_2246.field_9995 rather than
     * SHORT_GRASS, unlike the other plants.
     */
    val DESERT_FLOWER = blockItem(DesertPlant.DesertFlower(class_4970.class_2251.method_9630(class_2246.field_9995)
        .method_36557(0.2F).method_31710(class_3620.field_15998).method_9634().method_22488()
        .method_49229(class_4970.class_2250.field_10657).method_9640()
    ),"desert_flower", class_7706.field_40743)

    /**
     * ambientOcclusion() is called on the PlantFlowery instance before it reaches blockItem, so T
     * is inferred from that call's return type. The four trailing numbers are positional
     * constructor arguments of PlantFlowery.
     */
    val CREOSOTE = blockItem(DesertPlant.PlantFlowery(class_4970.class_2251.method_9630(SHORT_GRASS)
        .method_36557(0.27F).method_9634()
        .method_22488()
        .method_51371()
        .method_49229(class_4970.class_2250.field_10657)
        .method_9640(), 4,0F,0.88,0.3F
    ).ambientOcclusion(),"creosote", class_7706.field_40743)


    /**
     * The call is qualified as ModBlocks.blockItem here, but it resolves to the same function as
     * the unqualified calls elsewhere in this object.
     */
    val LARGE_DESERT_GRASS = ModBlocks.blockItem(DesertPlant.PlantFlowery(class_4970.class_2251.method_9630(SHORT_GRASS)
        .method_31710(class_3620.field_15999).method_36557(0.2F).method_9634().method_22488()
        .method_51371().method_49229(class_4970.class_2250.field_10657).method_9640(), 5,0.9f,0.0,0.4f
    ).ambientOcclusion(), "large_desert_grass", class_7706.field_40743)


    /**
     * DESERT_LILY passes two numbers after the settings and GUERTOUFA passes one, fewer than
     * CREOSOTE. The rest are left to whatever PlantFlowery declares for them.
     */
    val DESERT_LILY = blockItem(DesertPlant.PlantFlowery(class_4970.class_2251.method_9630(SHORT_GRASS)
        .method_31710(class_3620.field_15976).method_9634().method_36557(0.2f).method_9640(), 4, 0.64f),"desert_lily", class_7706.field_40743)

    val GUERTOUFA = blockItem(DesertPlant.PlantFlowery(class_4970.class_2251.method_9630(SHORT_GRASS)
        .method_31710(class_3620.field_16024).method_9634().method_36557(0.2F).method_9640(), 4),"guertoufa", class_7706.field_40743, listOf("block.desert.guertoufa.tooltip"))

    /**
     * BarrelCactus copies class_2246.field_10029 and takes four numbers after its settings,
     * matching the argument shape used for SMALL_CACTI.
     */
    val FISHHOOK_CACTUS = blockItem(BarrelCactus(class_4970.class_2251.method_9630(class_2246.field_10029)
        .method_36557(0.2F).method_9640().method_9624()
        ,4,0.64f, 0.8, 0.12f)
        ,"fishhook_barrel_cactus", class_7706.field_40743)


    /**
     * SMALL_CACTI is a PlantFlowery copied from SHORT_GRASS with the same leading numbers as
     * FISHHOOK_CACTUS.
     */
    val SMALL_CACTI = blockItem(DesertPlant.PlantFlowery(class_4970.class_2251.method_9630(SHORT_GRASS)
        .method_9634()
        .method_36557(0.2F).method_9640(), 4,0.64f, 1.0, 0.12f),"small_cacti", class_7706.field_40743)


    /**
     * The two grass entries use DesertPlant itself rather than PlantFlowery. They take two numbers
     * and differ in map value and in the second number (0.6 against 0.91).
     */
    val DESERT_GRASS_DENSE = blockItem(DesertPlant(class_4970.class_2251.method_9630(SHORT_GRASS).method_31710(class_3620.field_16010).method_9634().method_36557(0.2f).method_9640(), 5, 0.6f),"desert_grass_dense", class_7706.field_40743)
    val DESERT_GRASS = blockItem(DesertPlant(class_4970.class_2251.method_9630(SHORT_GRASS)
        .method_31710(class_3620.field_15999).method_9634().method_36557(0.2f).method_9640(), 5, 0.91f),"desert_grass", class_7706.field_40743)


    /**
     * The leaf and the plant copy class_2246.field_28681 with the same map value. Only the leaf
     * gets no-collision, and the two set different values through method_36558 (6 against 20).
     */
    val WELWITSCHIA_LEAF = blockItem(WelwitschiaLeafBlock(class_4970.class_2251.method_9630(class_2246.field_28681).method_31710(class_3620.field_15999).method_9634()
        .method_36557(3f).method_36558(6f).method_9640()),"welwitschia_leaf", class_7706.field_40743)
    val WELWITSCHIA = blockItem(WelwitschiaPlant(class_4970.class_2251.method_9630(class_2246.field_28681).method_31710(class_3620.field_15999)
        .method_36557(3f).method_36558(20f).method_9640()),"welwitschia", class_7706.field_40743)

    /**
     * VitalizerBlock copies field_28888 with map value field_15995, then calls method_9632 with 9
     * and method_29292, as the sandblasters do.
     */
    val VITALIZER =blockItem(VitalizerBlock(class_4970.class_2251.method_9630(class_2246.field_28888)
        .method_31710(class_3620.field_15995).method_9632(9f).method_9640().method_29292())
        ,"vitalizer", class_7706.field_40200, listOf(
            "block.desert.vitalizer.tooltip",
            "block.desert.vitalizer.tooltip2",
    ))



    /**
     * Emissive is true whenever POWERED is set or ANIM_STATE is nonzero. Luminance is 4 for
     * ANIM_STATE 1 or 2, and otherwise 2 if powered or 0 if not. So ANIM_STATE 3 unpowered gives
     * light 0 yet remains emissive, because the two lambdas test different conditions.
     */
    val GLAZED_SAND = blockItem(GlazedSandBlock(class_4970.class_2251.method_9630(class_2246.field_10271).method_36558(5F).method_36557(13F).method_9640()
        .method_26249{
                state,_,_->state.method_11654(GlazedSandBlock.POWERED) || ((state.method_11654(GlazedSandBlock.ANIM_STATE) != 0))
        }
        .method_9631{
            when(it.method_11654(GlazedSandBlock.ANIM_STATE)){
                in 1..2-> 4 else -> if(it.method_11654(GlazedSandBlock.POWERED)) 2 else 0
            }
        }),
        "glazed_sand", class_7706.field_40200)

    /**
     * GlazedSandPane copies the same source as GLAZED_SAND but has no state lambdas, so it gets no
     * luminance or emissive setting here.
     */
    val GLAZED_SAND_PANE = blockItem(
        GlazedSandPane(class_4970.class_2251.method_9630(class_2246.field_10271
        ).method_36558(3F).method_36557(10F)),
        "glazed_sand_pane", class_7706.field_40200)

    /**
     * SAND_ROSE is the only entry in this object placed in group class_7706.field_41062.
     */
    val SAND_ROSE = blockItem(SandRoseBlock(class_4970.class_2251.method_9630(class_2246.field_10033)
        .method_9624().method_31710(WEATHERED_SANSTONE_MAP).method_49229(class_4970.class_2250.field_10655)),
        "sand_rose", class_7706.field_41062, listOf(
            "block.desert.sand_rose.tooltip",
            "block.desert.sand_rose.tooltip2",
        )
    )

    /**
     * Emissive is always true. Luminance is 8 when HYPERCHARGE is above 0 and 4 otherwise, so a
     * zero or negative value gives 4. Its tooltip keys use the "item." prefix.
     */
    val OVERCHARGED_SAND_ROSE = blockItem(OverchargedSandRoseBlock(class_4970.class_2251.method_9630(class_2246.field_10033)
        .method_51517(class_1767.field_7964).method_36557(10f).method_36558(19f).method_9624()
        .method_50012(class_3619.field_15972).method_26249{ _,_,_ -> true}.method_9631{if(it.method_11654(
            OverchargedSandRoseBlock.HYPERCHARGE)>0) 8 else 4}
        .method_9640().method_49229(class_4970.class_2250.field_10655)),
        "overcharged_sand_rose", class_7706.field_40200,
        listOf(
            "item.desert.overcharged_sand_rose.tooltip",
            "item.desert.overcharged_sand_rose.tooltip2",
            "item.desert.overcharged_sand_rose.tooltip3",
        ))
    /**
     * OverchargedCrystal has a constant luminance of 4 and is always emissive, so its state has no
     * effect on lighting.
     */
    val OVERCHARGED_CRYSTAL = blockItem(OverchargedCrystal(class_4970.class_2251.method_9630(class_2246.field_10033)
        .method_51517(class_1767.field_7964).method_36557(8f).method_36558(12f).method_9624()
        .method_26249{ _,_,_ -> true}
        .method_9631{4}.method_9640()),
        "overcharged_crystal", class_7706.field_40200,
        listOf(
            "block.desert.overcharged_crystal.tooltip",
            "block.desert.overcharged_crystal.tooltip2",
            "block.desert.overcharged_crystal.tooltip3",
            "block.desert.overcharged_crystal.tooltip4",
            "block.desert.overcharged_crystal.tooltip5",
            "block.desert.overcharged_crystal.tooltip6",
        ))
    /**
     * This reuses the GlazedSandBlock class but replaces GLAZED_SAND's state-based lambdas with a
     * constant luminance of 6 and an always-true emissive predicate. It also copies its settings
     * from a different source block, field_10272.
     */
    val OVERCHARGED_CRYSTALS_BLOCK = blockItem(GlazedSandBlock(class_4970.class_2251.method_9630(class_2246.field_10272)
        .method_36558(5F).method_36557(13F)
        .method_9631{6}
        .method_26249{_,_,_->true}),
        "overcharged_crystals_block", class_7706.field_40200,
        listOf(
            "block.desert.overcharged_crystals_block.tooltip",
            "block.desert.overcharged_crystals_block.tooltip2",
        )
    )
    /**
     * The bridge block is always emissive with a constant luminance of 5. It takes no group, so
     * its item stays outside ModItems.groups.
     */
    val ETHEREAL_BRIDGE_BLOCK = blockItem(EtherealBridgeBlock(class_4970.class_2251.method_9630(class_2246.field_10033)
        .method_51517(class_1767.field_7951).method_36557(10f).method_36558(19f)
        .method_26249{_,_,_->true}
        .method_9631{5}),
        "ethereal_bridge_block")

    /**
     * EtherealBridgeCore uses the weathered sandstone map value with a fixed luminance of 4. It
     * sits in group field_40198 alongside the sandblasters.
     */
    val ETHEREAL_BRIDGE_CORE = blockItem(EtherealBridgeCore(class_4970.class_2251.method_9630(class_2246.field_28888).method_31710(WEATHERED_SANSTONE_MAP).method_9631{4}.method_9640()),
        "ethereal_bridge_core", class_7706.field_40198,
        listOf(
            "block.desert.ethereal_bridge_core.tooltip",
            "block.desert.ethereal_bridge_core.tooltip2",
            "block.desert.ethereal_bridge_core.tooltip3",
        )
    )



    /**
     * method_9629 receives two floats (8 and 32), and method_50012 sets piston behaviour. There is
     * no group and no tooltip.
     */
    val NC_WEATHERED_SANDSTONE_BRICKS = blockItem(NamelessCityPart(class_4970.class_2251.method_9630(class_2246.field_28888).method_31710(WEATHERED_SANDSTONE_BRICKS_MAP)
        .method_50012(class_3619.field_15972).method_9629(8f, 32f).method_9640()), "nc_weathered_sandstone_bricks")


    /**
     * This entry calls register directly rather than blockItem, so no item is made or grouped
     * here. The block instance comes from Desert._ESAND_ROSE_BLOCK.
     */
    val ENCHANTED_SAND_ROSE = ModBlocks.register(Desert._ESAND_ROSE_BLOCK, "enchanted_sand_rose")

    /**
     * The four infested variants are plain class_2248 blocks that copy their settings from the
     * mod's own ORANGE_SAND and ORANGE_SANDSTONE blocks, not from vanilla ones. Both sources must
     * be initialized above, and none of the four gets a group.
     */
    val SPORE_ORANGE_INFESTED_SAND = ModBlocks.blockItem(class_2248(class_4970.class_2251.method_9630(ORANGE_SAND.block)),"spore_infested_orange_sand")
    val SPORE_ORANGE_INFESTED_SANDSTONE = ModBlocks.blockItem(class_2248(class_4970.class_2251.method_9630(ORANGE_SANDSTONE.block)),"spore_infested_orange_sandstone")
    val SCULK_ORANGE_INFESTED_SAND = ModBlocks.blockItem(class_2248(class_4970.class_2251.method_9630(ORANGE_SAND.block)),"sculk_orange_infested_sand")
    val SCULK_ORANGE_INFESTED_SANDSTONE = ModBlocks.blockItem(class_2248(class_4970.class_2251.method_9630(ORANGE_SANDSTONE.block)),"sculk_orange_infested_sandstone")


    /**
     * Registers the block and its item under one id and returns both as an EntryPair. T keeps the
     * block's concrete class in the result. A null group skips group pairing, and a null tooltip
     * list yields a plain item.
     */
    fun <T:class_2248>blockItem(block: T, id: String, group: class_5321<class_1761>? = null, tooltip_ids: List<String>? = null): RegBlocks.EntryPair<T> {
        // The block is registered before the item is built, and the item is created around this
        // same block instance.
        register(block, id)

        // Only null selects the plain class_1747 item. An empty but non-null list still produces a
        // TooltipBlockItem.
        val x = if (tooltip_ids==null) ModItems.register(class_1747(block,
            class_1792.class_1793()), id)
        else ModItems.register(
            TooltipBlockItem(block,
                class_1792.class_1793(),
                tooltip_ids), id)
        // Only items with a group are appended as (item, group) pairs to the shared
        // ModItems.groups list. Entries without a group never appear there.
        if(group!=null) ModItems.groups.add(Pair(x, group))
        // The Pair holds the block first and the registered item second, which is the order the
        // .first accessor above relies on.
        return RegBlocks.EntryPair(Pair(block, x))
    }

}
