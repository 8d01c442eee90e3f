/*
 * Builds and registers the desert blocks, most with a matching item, as vals of a singleton object
 * that Kotlin initialises top to bottom on first access. Nearly every entry goes through
 * blockItem, which registers the block through the inherited Reg register and then registers a
 * BlockItem or TooltipBlockItem through ModItems. When a creative tab is given, blockItem also
 * adds the item and its tab to ModItems.groups. Later entries read the returned
 * RegBlocks.EntryPair (first, block, defaultState) to build stairs, sand variants and suspicious
 * or infested blocks from blocks made earlier, so those entries must stay below the ones they use.
 * Each block's behaviour comes from a builder chain started by the imported block alias and passed
 * to that block class's constructor.
 */
package net.elnomex.desert.registry

import net.minecraft.resources.ResourceKey
import net.minecraft.sounds.SoundEvents
import net.minecraft.world.item.BlockItem
import net.minecraft.world.item.CreativeModeTab
import net.minecraft.world.item.CreativeModeTabs
import net.minecraft.world.item.DyeColor
import net.minecraft.world.item.Item
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.FenceBlock
import net.minecraft.world.level.block.RotatedPillarBlock
import net.minecraft.world.level.block.SlabBlock
import net.minecraft.world.level.block.SoundType
import net.minecraft.world.level.block.StairBlock
import net.minecraft.world.level.block.WallBlock
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_60926_ as block
import net.minecraft.world.level.material.MapColor
import net.minecraft.world.level.material.PushReaction
import net.elnomex.desert.Desert
import net.elnomex.desert.block.BarrelCactus
import net.elnomex.desert.block.CompatFallingBlock
import net.elnomex.desert.block.DeadBranch
import net.elnomex.desert.block.DeadLog
import net.elnomex.desert.block.DesertPlant
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.DryDirt
import net.elnomex.desert.block.DryGrass
import net.elnomex.desert.block.EtherealBridgeBlock
import net.elnomex.desert.block.EtherealBridgeCore
import net.elnomex.desert.block.FloodPos
import net.elnomex.desert.block.FloodTotem
import net.elnomex.desert.block.GlazedSandBlock
import net.elnomex.desert.block.GlazedSandPane
import net.elnomex.desert.block.JujubierLeaves
import net.elnomex.desert.block.JujubierLog
import net.elnomex.desert.block.JujubierSapling
import net.elnomex.desert.block.NamelessAltarCore
import net.elnomex.desert.block.NamelessCityPart
import net.elnomex.desert.block.OverchargedCrystal
import net.elnomex.desert.block.OverchargedSandRoseBlock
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
import net.elnomex.desert.utils.Reg
import net.elnomex.desert.utils.RegBlocks
import net.elnomex.desert.utils.SightUtils

/**
 * Singleton registry whose base Reg<Block> is given "desert" and supplies register. The vals below
 * are initialised in declaration order, so an initializer that reads an entry declared further
 * down sees null and fails when the object loads.
 */
object ModBlocks : Reg<Block>("desert") {
    // Registers the block and its item (with tooltips if given), optionally listing the item in a creative tab
    fun <T : Block>  blockItem(block: T, id: String, group: ResourceKey<CreativeModeTab>? = null, tooltip_ids: List<String>? = null): RegBlocks.EntryPair<T> {
        // The block is registered first under id, and ModItems.register then gets the same id, so
        // each call yields one block and one item under one name.
        register(block, id)
        // A non-null tooltip list, even an empty one, selects TooltipBlockItem, and only null
        // gives a plain BlockItem. SANDY_DIAMOND_BLOCK passes one key and gets a TooltipBlockItem,
        // while CRACKED_SANDSTONE passes nothing and gets a BlockItem. Each branch builds its own
        // Item.Properties().
        val x = if (tooltip_ids == null)
            ModItems.register(BlockItem(block, Item.Properties()), id)
        else
            ModItems.register(TooltipBlockItem(block, Item.Properties(), tooltip_ids), id)
        // With a null group the item is still registered but never added to ModItems.groups, so
        // the entries here that pass no tab are left out of creative tabs: the markers, transient
        // sand, ethereal bridge block, nameless city bricks and infested blocks.
        if (group!=null)
        ModItems.groups.add(x to group)
        // The pair keeps the concrete type T, so callers get FloodPos, StairBlock and so on back
        // without a cast.
        return RegBlocks.EntryPair(block to x)
    }

    // SPECIAL BLOCKS
    val FLOOD = blockItem(FloodPos(block(Blocks.f_50037_).m_155954_(0.2f).m_60910_().m_60955_().m_280170_().m_60977_()), "flood", CreativeModeTabs.f_256750_)

    // SANDSTONES
    private val WEATHERED_SANSTONE_MAP = MapColor.f_283895_
    /**
     * WEATHERED_SANSTONE_MAP is declared just above, so the initialiser reads a non-null colour
     * here.
     */
    val WEATHERED_SANDSTONE = blockItem(WeatheredSandstone(block(Blocks.f_152550_).m_284180_(WEATHERED_SANSTONE_MAP)), "weathered_sandstone", CreativeModeTabs.f_256776_)
    /**
     * The first StairBlock argument is a state read from the Blocks field f_152556_, not from
     * WEATHERED_SANDSTONE, so this entry does not depend on the block above it. Compare
     * JUJUBIER_WOOD_STAIRS and the cracked stairs, which do read mod entries.
     */
    val WEATHERED_SANDSTONE_STAIRS = blockItem(StairBlock(Blocks.f_152556_.m_49966_(), block(Blocks.f_152556_).m_284180_(WEATHERED_SANSTONE_MAP)), "weathered_sandstone_stairs", CreativeModeTabs.f_256788_)
    /**
     * Slab and wall start from Blocks builders and share WEATHERED_SANSTONE_MAP. Changing that val
     * reaches these four entries, both sandblasters, SAND_ROSE and ETHEREAL_BRIDGE_CORE, but not
     * the bricks family.
     */
    val WEATHERED_SANDSTONE_SLAB = blockItem(SlabBlock(block(Blocks.f_152557_).m_284180_(WEATHERED_SANSTONE_MAP)), "weathered_sandstone_slab", CreativeModeTabs.f_256788_)
    val WEATHERED_SANDSTONE_WALL = blockItem(WallBlock(block(Blocks.f_152592_).m_284180_(WEATHERED_SANSTONE_MAP)), "weathered_sandstone_wall", CreativeModeTabs.f_256788_)

    /**
     * Holds the same MapColor field as WEATHERED_SANSTONE_MAP but is a separate val. Changing it
     * recolours only the bricks, pillar and polished families, FLOOD_TOTEM, NAMELESS_ALTAR_CORE
     * and NC_WEATHERED_SANDSTONE_BRICKS.
     */
    private val WEATHERED_SANDSTONE_BRICKS_MAP = MapColor.f_283895_
    /**
     * Plain Block on the same f_152550_ builder that WEATHERED_SANDSTONE uses. Only the class and
     * the colour val set it apart.
     */
    val WEATHERED_SANDSTONE_BRICKS = blockItem(Block(block(Blocks.f_152550_).m_284180_(WEATHERED_SANDSTONE_BRICKS_MAP)), "weathered_sandstone_bricks", CreativeModeTabs.f_256788_)
    val WEATHERED_SANDSTONE_BRICKS_STAIRS = blockItem(StairBlock(Blocks.f_152556_.m_49966_(), block(Blocks.f_152556_).m_284180_(WEATHERED_SANDSTONE_BRICKS_MAP)), "weathered_sandstone_bricks_stairs", CreativeModeTabs.f_256788_)
    val WEATHERED_SANDSTONE_BRICKS_SLAB = blockItem(SlabBlock(block(Blocks.f_152557_).m_284180_(WEATHERED_SANDSTONE_BRICKS_MAP)), "weathered_sandstone_bricks_slab", CreativeModeTabs.f_256788_)
    val WEATHERED_SANDSTONE_BRICKS_WALL = blockItem(WallBlock(block(Blocks.f_152592_).m_284180_(WEATHERED_SANDSTONE_BRICKS_MAP)), "weathered_sandstone_bricks_wall", CreativeModeTabs.f_256788_)
    /**
     * The pillar is a RotatedPillarBlock over the same builder and colour as the bricks.
     */
    val WEATHERED_SANDSTONE_PILLAR = blockItem(RotatedPillarBlock(block(Blocks.f_152550_).m_284180_(WEATHERED_SANDSTONE_BRICKS_MAP)), "weathered_sandstone_pillar", CreativeModeTabs.f_256788_)
    /**
     * The polished block's builder and colour match the bricks exactly, so the two are told apart
     * only by id.
     */
    val POLISHED_WEATHERED_SANDSTONE = blockItem(Block(block(Blocks.f_152550_).m_284180_(WEATHERED_SANDSTONE_BRICKS_MAP)), "polished_weathered_sandstone",CreativeModeTabs.f_256788_)
    /**
     * As with the other weathered stairs, the stair state comes from a Blocks field, so moving
     * this entry does not break initialisation.
     */
    val POLISHED_WEATHERED_SANDSTONE_STAIRS = blockItem(StairBlock(Blocks.f_152556_.m_49966_(), block(Blocks.f_152556_).m_284180_(WEATHERED_SANDSTONE_BRICKS_MAP)), "polished_weathered_sandstone_stairs",CreativeModeTabs.f_256788_)
    val POLISHED_WEATHERED_SANDSTONE_SLAB = blockItem(SlabBlock(block(Blocks.f_152557_).m_284180_(WEATHERED_SANDSTONE_BRICKS_MAP)), "polished_weathered_sandstone_slab",CreativeModeTabs.f_256788_)
    val POLISHED_WEATHERED_SANDSTONE_WALL = blockItem(WallBlock(block(Blocks.f_152592_).m_284180_(WEATHERED_SANDSTONE_BRICKS_MAP)), "polished_weathered_sandstone_wall",CreativeModeTabs.f_256788_)

    // FLOOD TOTEM
    val FLOOD_TOTEM =
        blockItem(
            FloodTotem(block(Blocks.f_152550_).m_284180_(WEATHERED_SANDSTONE_BRICKS_MAP).m_60977_()),
            "flood_totem", CreativeModeTabs.f_256791_
        )

    // Nameless altar


    val NAMELESS_ALTAR_CORE = blockItem(
        NamelessAltarCore(block(Blocks.f_152550_).m_284180_(WEATHERED_SANDSTONE_BRICKS_MAP).m_60953_ { if (it.m_61143_(NamelessAltarCore.STATE) == NamelessAltarCore.State.ACTIVE) 7 else if (it.m_61143_(
                NamelessAltarCore.STATE)==NamelessAltarCore.State.CHARGING || it.m_61143_(NamelessAltarCore.STATE)==NamelessAltarCore.State.CHARGING2) 3 else 0 }), "nameless_altar_core", CreativeModeTabs.f_256791_,
        listOf(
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
            "block.desert.nameless_altar_core.plan4"))

    // JUJUBIER
    val JUJUBIER_SAPLING = blockItem(JujubierSapling(block(Blocks.f_50034_).m_155954_(0.2f).m_60910_().m_60955_().m_280170_().m_222979_(BlockBehaviour.OffsetType.XZ).m_60977_()), "jujubier_sapling", CreativeModeTabs.f_256776_)
    /**
     * JujubierLeaves gets only the copied builder plus m_60977_. Unlike the log and wood entries,
     * it has no sound or colour override.
     */
    val JUJUBIER_LEAVES = blockItem(JujubierLeaves(block(Blocks.f_50050_).m_60977_()), "jujubier_leaves", CreativeModeTabs.f_256776_)
    private val JUJUBIER_LOG_MAP = MapColor.f_283779_
    /**
     * The sound f_56736_ and JUJUBIER_LOG_MAP set here are repeated on the wood, stairs, fence and
     * slab below, so every jujubier wood piece shares both.
     */
    val JUJUBIER_LOG = blockItem(JujubierLog(block(Blocks.f_50705_).m_60918_(SoundType.f_56736_).m_60977_().m_284180_(JUJUBIER_LOG_MAP)), "jujubier_log", CreativeModeTabs.f_256776_)
    /**
     * The wood is a plain RotatedPillarBlock, not a JujubierLog, so overrides in JujubierLog do
     * not apply to it.
     */
    val JUJUBIER_WOOD = blockItem(RotatedPillarBlock(block(Blocks.f_49999_).m_60918_(SoundType.f_56736_).m_284180_(JUJUBIER_LOG_MAP)), "jujubier_wood", CreativeModeTabs.f_256788_)
    /**
     * Reads JUJUBIER_WOOD.first, the block registered one line up, to take its m_49966_ state.
     * Declaring this above JUJUBIER_WOOD would read an uninitialised val.
     */
    val JUJUBIER_WOOD_STAIRS = blockItem(StairBlock(JUJUBIER_WOOD.first.m_49966_(), block(Blocks.f_50086_).m_60918_(SoundType.f_56736_).m_284180_(JUJUBIER_LOG_MAP)), "jujubier_wood_stairs", CreativeModeTabs.f_256788_)
    /**
     * Fence and slab start from Blocks builders, not from JUJUBIER_WOOD, and only share its sound
     * and colour.
     */
    val JUJUBIER_WOOD_FENCE = blockItem(FenceBlock(block(Blocks.f_50132_).m_60918_(SoundType.f_56736_).m_284180_(JUJUBIER_LOG_MAP)), "jujubier_wood_fence", CreativeModeTabs.f_256788_)
    val JUJUBIER_WOOD_SLAB = blockItem(SlabBlock(block(Blocks.f_50398_).m_60918_(SoundType.f_56736_).m_284180_(JUJUBIER_LOG_MAP)), "jujubier_wood_slab", CreativeModeTabs.f_256788_)

    // SANDY DIAMOND
    val SANDY_DIAMOND_BLOCK = blockItem(SandyDiamondBlock(block(Blocks.f_50090_).m_155956_(1200f).m_60977_()), "sandy_diamond_block", CreativeModeTabs.f_256750_, listOf("item.desert.sandy_diamond_block_player.natural_tooltip"))

    // LOW TECH
    val CRACKED_SANDSTONE = blockItem(Block(block(Blocks.f_50062_)), "cracked_sandstone", CreativeModeTabs.f_256788_)
    /**
     * CRACKED_SANDSTONE.defaultState comes from the entry above, while the builder comes from the
     * Blocks field f_50263_.
     */
    val CRACKED_SANDSTONE_STAIRS = blockItem(StairBlock(CRACKED_SANDSTONE.defaultState, block(Blocks.f_50263_)), "cracked_sandstone_stairs", CreativeModeTabs.f_256788_)
    /**
     * Like CRACKED_SANDSTONE, the slab takes its Blocks builder with no colour override.
     */
    val CRACKED_SANDSTONE_SLAB = blockItem(SlabBlock(block(Blocks.f_50406_)), "cracked_sandstone_slab", CreativeModeTabs.f_256788_)

    /**
     * DEAD_LOG and DEAD_BRANCH share the f_50705_ base, m_278183_ and MapColor.f_283779_, which is
     * also JUJUBIER_LOG_MAP's field.
     */
    val DEAD_LOG = blockItem(DeadLog(block(Blocks.f_50705_).m_60918_(SoundType.f_271497_).m_278183_().m_155954_(0.7f).m_284180_(MapColor.f_283779_).m_60977_()), "dead_log", CreativeModeTabs.f_256776_)
    /**
     * Differs from DEAD_LOG in sound, in passing 0.2f to both m_155954_ and m_155956_, in adding
     * m_60910_ and an XYZ offset, and in leaving out m_60977_.
     */
    val DEAD_BRANCH = blockItem(DeadBranch(block(Blocks.f_50705_).m_60918_(SoundType.f_222468_).m_278183_().m_155954_(0.2f).m_155956_(0.2f).m_284180_(MapColor.f_283779_).m_60910_().m_222979_(BlockBehaviour.OffsetType.XYZ)), "dead_branch", CreativeModeTabs.f_256776_)
    /**
     * Dry dirt uses its own MapColor field, f_283877_, on the f_220843_ builder.
     */
    val DRY_DIRT = blockItem(DryDirt(block(Blocks.f_220843_).m_284180_(MapColor.f_283877_).m_60977_()), "dry_dirt", CreativeModeTabs.f_256776_)
    /**
     * Uses an XYZ offset, unlike the jujubier sapling and most flowers, which use XZ.
     */
    val DRY_GRASS = blockItem(DryGrass(block(Blocks.f_50036_).m_222979_(BlockBehaviour.OffsetType.XYZ).m_60977_()), "dry_grass", CreativeModeTabs.f_256776_)


    // SALT BLOCKS
    val SALT_BLOCK = blockItem(SaltBlock(block(Blocks.f_49994_).m_284180_(MapColor.f_283930_)),"salt_block", CreativeModeTabs.f_256776_,
    listOf("block.desert.salt_block.tooltip",
        "block.desert.salt_block.tooltip2"))

    /**
     * PushReaction.DESTROY makes a piston push break the pond instead of moving it. The five
     * tooltip keys are passed to TooltipBlockItem in list order.
     */
    val SALT_POND = blockItem(SaltWaterPond(block(Blocks.f_49994_).m_60955_().m_284180_(MapColor.f_283804_).m_278166_(PushReaction.DESTROY).m_60978_(3f).m_155956_(4f).m_60977_()), "salt_pond",
        CreativeModeTabs.f_256776_,
        listOf(
            "block.desert.salt_pond.tooltip",
            "block.desert.salt_pond.tooltip2",
            "block.desert.salt_pond.tooltip3",
            "block.desert.salt_pond.tooltip4",
            "block.desert.salt_pond.tooltip5"))

    /**
     * Shares m_60988_ and the XYZ offset with SAND_ROSE, and adds m_60955_, m_60966_ and
     * m_60978_(0.4f).
     */
    val SALT_CRYSTALS = blockItem(SaltCrystals(block(Blocks.f_50058_).m_60955_().m_60978_(0.4f).m_60966_().m_284180_(MapColor.f_283765_).m_222979_(BlockBehaviour.OffsetType.XYZ).m_60988_().m_60977_()), "salt_crystals",
        CreativeModeTabs.f_256776_,
        listOf(
            "block.desert.salt_crystals.tooltip",
            "block.desert.salt_crystals.tooltip2"))

    // TRANSIENT SAND
    val  TRANSIENT_SAND = blockItem(TransientSand(block(Blocks.f_49992_).m_222994_().m_60977_()), "transient_sand")

    // SANDBLASTER
    val SANDBLASTER = blockItem(Sandblaster(block(Blocks.f_152550_).m_60978_(9f).m_284180_(WEATHERED_SANSTONE_MAP).m_60999_()), "sandblaster",
        CreativeModeTabs.f_257028_,
        listOf(
            "block.desert.sandblaster.tooltip",
            "block.desert.sandblaster.tooltip2",
            "block.desert.sandblaster.tooltip3",))
    /**
     * Same builder calls as SANDBLASTER, with m_60999_ and m_284180_ in a different order. The
     * extra true argument to Sandblaster sets this block apart, and it carries one tooltip key
     * instead of three.
     */
    val SANDBLASTER_ERRATIC = blockItem(Sandblaster(block(Blocks.f_152550_).m_60978_(9f).m_60999_().m_284180_(WEATHERED_SANSTONE_MAP),true), "sandblaster_erratic",
        CreativeModeTabs.f_257028_,
        listOf(
            "block.desert.sandblaster_erratic.tooltip",))

    // ORANGE BLOCKS
    private val _ORANGE_SAND_MAP = MapColor.f_283895_
    /**
     * ORANGE_SAND.block is read by the orange suspicious sand, DESERT_SAND_ORANGE and both orange
     * infested sands, so this entry must stay above them. DESERT_SAND_ORANGE also repeats the
     * literal 0xF5D1AE, so the two values have to be edited separately.
     */
    val ORANGE_SAND = blockItem(CompatFallingBlock(0xF5D1AE, block(Blocks.f_49992_).m_284180_(_ORANGE_SAND_MAP)), "orange_sand", CreativeModeTabs.f_256776_)
    /**
     * ORANGE_SANDSTONE feeds ORANGE_SANDSTONE_STAIRS through defaultState and the two orange
     * infested sandstones through .block.
     */
    val ORANGE_SANDSTONE = blockItem(Block(block(Blocks.f_50062_).m_284180_(_ORANGE_SAND_MAP)), "orange_sandstone", CreativeModeTabs.f_256776_)
    /**
     * The cut, chiseled and smooth variants are plain Block instances that differ only in the
     * Blocks field copied and their id.
     */
    val ORANGE_CUT_SANDSTONE = blockItem(Block(block(Blocks.f_50064_).m_284180_(_ORANGE_SAND_MAP)), "cut_orange_sandstone", CreativeModeTabs.f_256788_)
    val ORANGE_CHISELED_SANDSTONE = blockItem(Block(block(Blocks.f_50063_).m_284180_(_ORANGE_SAND_MAP)), "chiseled_orange_sandstone", CreativeModeTabs.f_256788_)
    /**
     * ORANGE_SMOOTH_SANDSTONE.defaultState is read by ORANGE_SMOOTH_SANDSTONE_STAIRS further down.
     */
    val ORANGE_SMOOTH_SANDSTONE = blockItem(Block(block(Blocks.f_50471_).m_284180_(_ORANGE_SAND_MAP)), "smooth_orange_sandstone", CreativeModeTabs.f_256788_)
    /**
     * Uses MapColor.f_283895_ directly instead of _ORANGE_SAND_MAP. The value is the same, but
     * editing _ORANGE_SAND_MAP would not recolour this block.
     */
    val ORANGE_CRACKED_SANDSTONE = blockItem(Block(block(Blocks.f_50062_).m_284180_(MapColor.f_283895_)), "cracked_orange_sandstone", CreativeModeTabs.f_256776_)
    /**
     * MapColor.f_283750_ is shared by the red cracked block, its stairs and slab, and
     * RED_SUSPICIOUS_SAND.
     */
    val RED_CRACKED_SANDSTONE = blockItem(Block(block(Blocks.f_50062_).m_284180_(MapColor.f_283750_)), "cracked_red_sandstone", CreativeModeTabs.f_256776_)
    /**
     * The stair state comes from RED_CRACKED_SANDSTONE on the previous line, so the two must stay
     * in this order.
     */
    val RED_CRACKED_SANDSTONE_STAIRS = blockItem(StairBlock(RED_CRACKED_SANDSTONE.defaultState,  block(Blocks.f_50263_).m_284180_(MapColor.f_283750_)), "cracked_red_sandstone_stairs", CreativeModeTabs.f_256776_)
    val RED_CRACKED_SANDSTONE_SLAB = blockItem(SlabBlock( block(Blocks.f_50406_).m_284180_(MapColor.f_283750_)), "cracked_red_sandstone_slab", CreativeModeTabs.f_256776_)
    /**
     * All four orange slabs copy the same f_50406_ builder and _ORANGE_SAND_MAP, so only their ids
     * tell them apart. The cracked slab therefore uses the val while its full block uses the raw
     * field.
     */
    val ORANGE_SANDSTONE_SLAB = blockItem(SlabBlock( block(Blocks.f_50406_).m_284180_(_ORANGE_SAND_MAP)), "orange_sandstone_slab", CreativeModeTabs.f_256788_)
    val ORANGE_CUT_SANDSTONE_SLAB = blockItem(SlabBlock( block(Blocks.f_50406_).m_284180_(_ORANGE_SAND_MAP)), "cut_orange_sandstone_slab", CreativeModeTabs.f_256788_)
    val ORANGE_SMOOTH_SANDSTONE_SLAB = blockItem(SlabBlock( block(Blocks.f_50406_).m_284180_(_ORANGE_SAND_MAP)), "smooth_orange_sandstone_slab", CreativeModeTabs.f_256788_)
    val ORANGE_CRACKED_SANDSTONE_SLAB = blockItem(SlabBlock( block(Blocks.f_50406_).m_284180_(_ORANGE_SAND_MAP)), "cracked_orange_sandstone_slab", CreativeModeTabs.f_256788_)
    /**
     * Each orange stairs reads the defaultState of its full block, so ORANGE_SANDSTONE,
     * ORANGE_SMOOTH_SANDSTONE and ORANGE_CRACKED_SANDSTONE must be declared first.
     */
    val ORANGE_SANDSTONE_STAIRS = blockItem(StairBlock(ORANGE_SANDSTONE.defaultState,  block(Blocks.f_50263_).m_284180_(_ORANGE_SAND_MAP)), "orange_sandstone_stairs", CreativeModeTabs.f_256788_)
    val ORANGE_SMOOTH_SANDSTONE_STAIRS = blockItem(StairBlock(ORANGE_SMOOTH_SANDSTONE.defaultState,  block(Blocks.f_50263_).m_284180_(_ORANGE_SAND_MAP)), "smooth_orange_sandstone_stairs", CreativeModeTabs.f_256788_)
    val ORANGE_CRACKED_SANDSTONE_STAIRS = blockItem(StairBlock(ORANGE_CRACKED_SANDSTONE.defaultState,  block(Blocks.f_50263_).m_284180_(_ORANGE_SAND_MAP)), "cracked_orange_sandstone_stairs", CreativeModeTabs.f_256788_)
    /**
     * The only orange wall, on the f_50613_ builder with _ORANGE_SAND_MAP.
     */
    val ORANGE_SANDSTONE_WALL = blockItem(WallBlock( block(Blocks.f_50613_).m_284180_(_ORANGE_SAND_MAP)), "orange_sandstone_wall", CreativeModeTabs.f_256788_)

    // SUSPICIOUS SAND
    val ORANGE_SUSPICIOUS_SAND = blockItem(SightUtils.createBrushBlock(ORANGE_SAND.block, SoundEvents.f_271174_, SoundEvents.f_271452_, block(Blocks.f_271439_).m_284180_(MapColor.f_283895_)), "suspicious_orange_sand",CreativeModeTabs.f_256791_)
    /**
     * The orange suspicious sand wraps the mod's ORANGE_SAND.block, while this one passes a Blocks
     * field to SightUtils.createBrushBlock. Both use the same two sound events and the f_271439_
     * builder.
     */
    val RED_SUSPICIOUS_SAND = blockItem(SightUtils.createBrushBlock(Blocks.f_49993_, SoundEvents.f_271174_, SoundEvents.f_271452_, block(Blocks.f_271439_).m_284180_(MapColor.f_283750_)), "suspicious_red_sand",CreativeModeTabs.f_256791_)

    // DESERT SAND
    val DESERT_SAND = blockItem(DesertSand(0xDBD3A0, block(Blocks.f_49992_).m_60916_(Blocks.f_49992_).m_60977_()), "desert_sand", CreativeModeTabs.f_256776_)
    /**
     * Passes ORANGE_SAND.block both to the builder and again to m_60916_, matching the
     * Blocks-based desert sands on either side. It needs ORANGE_SAND initialised first.
     */
    val DESERT_SAND_ORANGE = blockItem(DesertSand(0xF5D1AE, block(ORANGE_SAND.block).m_60916_(ORANGE_SAND.block).m_60977_()), "desert_sand_orange", CreativeModeTabs.f_256776_)
    /**
     * Same pattern with the Blocks field f_49993_, which RED_SUSPICIOUS_SAND also uses.
     */
    val DESERT_SAND_RED = blockItem(DesertSand(0xA95821, block(Blocks.f_49993_).m_60916_(Blocks.f_49993_).m_60977_()), "desert_sand_red", CreativeModeTabs.f_256776_)
    /**
     * SandSlab gets the bare f_49992_ builder, without the m_60916_ or m_60977_ calls the desert
     * sands make.
     */
    val SAND_SLAB=blockItem(SandSlab(block(Blocks.f_49992_)), "sand_slab", CreativeModeTabs.f_256776_)

    // SAND REMAINS
    val SAND_REMAINS = blockItem(SandRemains(block(Blocks.f_49992_).m_155954_(0.2f).m_284180_(MapColor.f_283808_).m_60955_().m_280170_().m_60977_()), "sand_remains", CreativeModeTabs.f_256776_)

    // TRANSPARENT BLOCKS
    val MARKER_LIME = blockItem(TransparentBlockCompat(block(Blocks.f_50205_).m_284180_(MapColor.f_283808_).m_280170_().m_60977_()), "marker_lime")
    /**
     * Each marker copies a different Blocks field but uses the same colour and call chain. None is
     * given a tab, so their items appear in no creative tab here.
     */
    val MARKER_GREEN = blockItem(TransparentBlockCompat(block(Blocks.f_50213_).m_284180_(MapColor.f_283808_).m_280170_().m_60977_()), "marker_green")
    val MARKER_PURPLE = blockItem(TransparentBlockCompat(block(Blocks.f_50210_).m_284180_(MapColor.f_283808_).m_280170_().m_60977_()), "marker_purple")
    val MARKER_BLUE = blockItem(TransparentBlockCompat(block(Blocks.f_50211_).m_284180_(MapColor.f_283808_).m_280170_().m_60977_()), "marker_blue")
    val MARKER_GRAY = blockItem(TransparentBlockCompat(block(Blocks.f_50207_).m_284180_(MapColor.f_283808_).m_280170_().m_60977_()), "marker_gray")
    val MARKER_ORANGE = blockItem(TransparentBlockCompat(block(Blocks.f_50148_).m_284180_(MapColor.f_283808_).m_280170_().m_60977_()), "marker_orange")

    // FLOWERS
    val DESERT_FLOWER = blockItem(DesertPlant.DesertFlower(block(Blocks.f_50121_).m_155954_(0.2f).m_284180_(MapColor.f_283931_).m_60910_().m_60955_().m_222979_(BlockBehaviour.OffsetType.XZ).m_60977_()), "desert_flower",CreativeModeTabs.f_256776_)
    /**
     * ambientOcclusion() is called before blockItem, so its return value is what gets registered
     * and typed as T. The 4 is positional, while width and chance are named.
     */
    val CREOSOTE = blockItem(DesertPlant.PlantFlowery(block(Blocks.f_50034_).m_155954_(0.27f).m_60910_().m_60955_().m_280170_().m_222979_(BlockBehaviour.OffsetType.XZ).m_60977_(), 4, width = 0.88, chance = 0.3f).ambientOcclusion(), "creosote",CreativeModeTabs.f_256776_)
    /**
     * 0.9f is a Float in the third positional slot. CREOSOTE fills width with the Double 0.88, so
     * this slot is a different parameter from width, and width keeps its default here.
     */
    val LARGE_DESERT_GRASS = blockItem(DesertPlant.PlantFlowery(block(Blocks.f_50034_).m_284180_(MapColor.f_283824_).m_155954_(0.2f).m_60910_().m_60955_().m_280170_().m_222979_(BlockBehaviour.OffsetType.XZ).m_60977_(), 5, 0.9f, chance = 0.4f).ambientOcclusion(), "large_desert_grass",CreativeModeTabs.f_256776_)
    /**
     * DESERT_LILY and GUERTOUFA leave the remaining parameters at their defaults and skip
     * ambientOcclusion().
     */
    val DESERT_LILY = blockItem(DesertPlant.PlantFlowery(block(Blocks.f_50034_).m_284180_(MapColor.f_283744_).m_60910_().m_155954_(0.2f).m_60977_(), 4, 0.64f), "desert_lily",CreativeModeTabs.f_256776_)
    val GUERTOUFA = blockItem(DesertPlant.PlantFlowery(block(Blocks.f_50034_).m_284180_(MapColor.f_283869_).m_60910_().m_155954_(0.2f).m_60977_(), 4), "guertoufa",CreativeModeTabs.f_256776_)
    /**
     * BarrelCactus gets the same argument shape (Int, Float, Double, Float) as SMALL_CACTI's call
     * below, differing only in the Double: 0.8 here against 1.0 there.
     */
    val FISHHOOK_CACTUS = blockItem(BarrelCactus(block(Blocks.f_50128_).m_155954_(0.2f).m_60977_().m_60988_(), 4, 0.64f, 0.8, 0.12f),"fishhook_barrel_cactus",CreativeModeTabs.f_256776_)
    val SMALL_CACTI = blockItem(DesertPlant.PlantFlowery(block(Blocks.f_50034_).m_60910_().m_155954_(0.2f).m_60977_(), 4, 0.64f, 1.0, 0.12f),"small_cacti",CreativeModeTabs.f_256776_)
    /**
     * Plain DesertPlant rather than PlantFlowery, given one Int and one Float. Dense and regular
     * grass differ by 0.6f against 0.91f and by MapColor field.
     */
    val DESERT_GRASS_DENSE = blockItem(DesertPlant(block(Blocks.f_50034_).m_284180_(MapColor.f_283832_).m_60910_().m_155954_(0.2f).m_60977_(), 5, 0.6f),"desert_grass_dense",CreativeModeTabs.f_256776_)
    val DESERT_GRASS = blockItem(DesertPlant(block(Blocks.f_50034_).m_284180_(MapColor.f_283824_).m_60910_().m_155954_(0.2f).m_60977_(), 5, 0.91f),"desert_grass",CreativeModeTabs.f_256776_)

    // WELWITSCHIA
    val WELWITSCHIA_LEAF = blockItem(WelwitschiaLeafBlock(block(Blocks.f_152544_).m_284180_(MapColor.f_283824_).m_60910_().m_155954_(3f).m_155956_(6f).m_60977_()), "welwitschia_leaf",CreativeModeTabs.f_256776_)
    /**
     * The plant shares the leaf's base and colour but drops m_60910_ and passes 20f instead of 6f
     * to m_155956_.
     */
    val WELWITSCHIA = blockItem(WelwitschiaPlant(block(Blocks.f_152544_).m_284180_(MapColor.f_283824_).m_155954_(3f).m_155956_(20f).m_60977_()), "welwitschia",CreativeModeTabs.f_256776_)

    // VITALIZER
    val VITALIZER = blockItem(VitalizerBlock(block(Blocks.f_152550_).m_284180_(MapColor.f_283784_).m_60978_(9f).m_60977_().m_60999_()), "vitalizer", CreativeModeTabs.f_256750_,
        listOf(
            "block.desert.vitalizer.tooltip",
            "block.desert.vitalizer.tooltip2"))

    // GLAZED SAND
    val GLAZED_SAND = blockItem(GlazedSandBlock(block(Blocks.f_50203_)
        .m_155956_(5f).m_155954_(13f).m_60977_().m_60991_ { a, b, c -> a.m_61143_(GlazedSandBlock.POWERED) || a.m_61143_(GlazedSandBlock.ANIM_STATE)!=0 }
        .m_60953_ { if (it.m_61143_(GlazedSandBlock.ANIM_STATE)==1) 4 else if (it.m_61143_(GlazedSandBlock.POWERED)) 2 else 0 }),
        "glazed_sand", CreativeModeTabs.f_256750_)
    /**
     * None of GLAZED_SAND's lambdas are set here. There, m_60953_ returns 4 when ANIM_STATE is 1,
     * otherwise 2 when POWERED, otherwise 0. Its m_60991_ is true when POWERED or when ANIM_STATE
     * is not 0.
     */
    val GLAZED_SAND_PANE = blockItem(GlazedSandPane(block(Blocks.f_50203_)
        .m_155956_(3f).m_155954_(10f)),
        "glazed_sand_pane", CreativeModeTabs.f_256750_)

    // SAND ROSE
    val SAND_ROSE = blockItem(SandRoseBlock(block(Blocks.f_50058_).m_60988_().m_284180_(WEATHERED_SANSTONE_MAP).m_222979_(BlockBehaviour.OffsetType.XYZ)), "sand_rose",CreativeModeTabs.f_256968_,
        listOf(
            "block.desert.sand_rose.tooltip",
            "block.desert.sand_rose.tooltip2"))

    // OVERCHARGED SAND ROSE
    val OVERCHARGED_SAND_ROSE = blockItem(OverchargedSandRoseBlock(block(Blocks.f_50058_).m_284268_(DyeColor.RED).m_155954_(10f).m_155956_(19f).m_60988_().m_278166_(PushReaction.BLOCK).m_60991_{b,c,d -> true}.m_60953_ { if ((it.m_61143_(OverchargedSandRoseBlock.HYPERCHARGE)).toInt()>0 ) 8 else 4 }.m_60977_().m_222979_(BlockBehaviour.OffsetType.XYZ)), "overcharged_sand_rose",CreativeModeTabs.f_256750_,
        listOf(
            "item.desert.overcharged_sand_rose.tooltip",
            "item.desert.overcharged_sand_rose.tooltip2",
            "item.desert.overcharged_sand_rose.tooltip3"))

    // OVERCHARGED CRYSTALS (& glazed block)
    val OVERCHARGED_CRYSTAL = blockItem(OverchargedCrystal(block(Blocks.f_50058_).m_284268_(DyeColor.RED).m_155954_(8f).m_155956_(12f).m_60988_().m_60991_{b,c,d -> true }.m_60953_ { 4 }.m_60977_()), "overcharged_crystal",CreativeModeTabs.f_256750_,
        listOf(
            "block.desert.overcharged_crystal.tooltip",
            "block.desert.overcharged_crystal.tooltip2",
            "block.desert.overcharged_crystal.tooltip3",
            "block.desert.overcharged_crystal.tooltip4",
            "block.desert.overcharged_crystal.tooltip5",
            "block.desert.overcharged_crystal.tooltip6"))
    /**
     * Reuses the GlazedSandBlock class, but m_60953_ is fixed at 6 and m_60991_ is always true, so
     * neither follows POWERED or ANIM_STATE as on GLAZED_SAND. It also starts from f_50214_
     * instead of f_50203_.
     */
    val OVERCHARGED_CRYSTALS_BLOCK = blockItem(GlazedSandBlock(block(Blocks.f_50214_).m_155956_(5f).m_155954_(13f).m_60953_ { 6 }.m_60991_ { a, b, c -> true }),
        "overcharged_crystals_block", CreativeModeTabs.f_256750_,      listOf("block.desert.overcharged_crystals_block.tooltip",
        "block.desert.overcharged_crystals_block.tooltip2"))

    // ETHEREAL BRIDGE
    val ETHEREAL_BRIDGE_BLOCK = blockItem(EtherealBridgeBlock( block(Blocks.f_50058_).m_284268_(DyeColor.LIGHT_BLUE).m_155954_(10f).m_155956_(19f).m_60991_ { b, c, d -> true }.m_60953_ { 5 }), "ethereal_bridge_block")
    /**
     * The core gets a creative tab and three tooltip keys, while ETHEREAL_BRIDGE_BLOCK above gets
     * neither. The core's m_60953_ lambda always returns 4.
     */
    val ETHEREAL_BRIDGE_CORE = blockItem(EtherealBridgeCore( block(Blocks.f_152550_).m_284180_(WEATHERED_SANSTONE_MAP).m_60953_ { 4 }.m_60977_()), "ethereal_bridge_core", CreativeModeTabs.f_257028_,
        listOf(
            "block.desert.ethereal_bridge_core.tooltip",
            "block.desert.ethereal_bridge_core.tooltip2",
            "block.desert.ethereal_bridge_core.tooltip3",
        )
    )

    // UNOBTAINABLE BLOCKS

    val NC_WEATHERED_SANDSTONE_BRICKS = blockItem(NamelessCityPart( block(Blocks.f_152550_).m_284180_(WEATHERED_SANDSTONE_BRICKS_MAP).m_278166_(PushReaction.BLOCK).m_60913_(8f,32f).m_60977_() ), "nc_weathered_sandstone_bricks")

    // RELIC BLOCKS
    val ENCHANTED_SAND_ROSE = ModBlocks.register(Desert._ESAND_ROSE_BLOCK,"enchanted_sand_rose")

    // CONTAMINATION
    val SPORE_ORANGE_INFESTED_SAND = blockItem(Block( block(ORANGE_SAND.block)), "spore_orange_infested_sand")
    /**
     * The infested blocks build from ORANGE_SAND.block or ORANGE_SANDSTONE.block, so they need
     * those entries initialised. They are plain Block instances with no tab.
     */
    val SPORE_ORANGE_INFESTED_SANDSTONE = blockItem(Block( block(ORANGE_SANDSTONE.block)), "spore_orange_infested_sandstone")
    /**
     * Same base as SPORE_ORANGE_INFESTED_SAND. Only the id differs.
     */
    val SCULK_ORANGE_INFESTED_SAND = blockItem(Block( block(ORANGE_SAND.block)), "sculk_orange_infested_sand")
    /**
     * Same base as SPORE_ORANGE_INFESTED_SANDSTONE. Only the id differs.
     */
    val SCULK_ORANGE_INFESTED_SANDSTONE = blockItem(Block( block(ORANGE_SANDSTONE.block)), "sculk_orange_infested_sandstone")
}
