/*
 * Builds and registers every block of the mod during the singleton's initialisation, pairing each
 * block with an item through blockItem. Each block is created from a BlockBehaviour.Properties
 * chain seeded with an existing block, then passed to blockItem. blockItem registers the block,
 * registers a plain BlockItem or a TooltipBlockItem through ModItems, and records the item with
 * its creative tab key in ModItems.groups when a key is given. Several later blocks read earlier
 * fields: stairs take another block's default state, and some properties are seeded from the mod's
 * own orange sand and sandstone. The init body must therefore keep its current order.
 */
package net.elnomex.desert.registry

import kotlin.Pair

import net.minecraft.resources.ResourceKey
import net.minecraft.sounds.SoundEvents
import net.minecraft.world.item.BlockItem
import net.minecraft.world.item.CreativeModeTab
import net.minecraft.world.item.CreativeModeTabs
import net.minecraft.world.item.DyeColor
import net.minecraft.world.item.Item
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.BrushableBlock
import net.minecraft.world.level.block.FenceBlock
import net.minecraft.world.level.block.RotatedPillarBlock
import net.minecraft.world.level.block.SlabBlock
import net.minecraft.world.level.block.SoundType
import net.minecraft.world.level.block.StairBlock
import net.minecraft.world.level.block.WallBlock
import net.minecraft.world.level.block.state.BlockBehaviour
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
import net.elnomex.desert.block.DryDirtSlab
import net.elnomex.desert.block.DryGrass
import net.elnomex.desert.block.EtherealBridgeBlock
import net.elnomex.desert.block.EtherealBridgeCore
import net.elnomex.desert.block.FloodPos
import net.elnomex.desert.block.FloodTotem
import net.elnomex.desert.block.GlassShardsBlock
import net.elnomex.desert.block.GlazedSandBlock
import net.elnomex.desert.block.GlazedSandPane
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
import net.elnomex.desert.utils.Reg
import net.elnomex.desert.utils.RegBlocks
import net.elnomex.desert.utils.SightUtils

/**
 * Singleton registry built on Reg<Block> with the string "desert"; register, used by blockItem and
 * for ENCHANTED_SAND_ROSE, comes from Reg. All public fields below are read-only vals with no
 * initializer, so each must be assigned exactly once inside init. Kotlin rejects the object if a
 * path leaves one unassigned or assigns it twice.
 */
object ModBlocks: Reg<Block>("desert") {
    /**
     * Each EntryPair holds a registered block together with the item blockItem made for it. Its
     * type argument keeps the concrete block class, such as FloodPos, so callers reach
     * class-specific members without a cast.
     */
    val FLOOD : RegBlocks.EntryPair<FloodPos>
    val WEATHERED_SANDSTONE : RegBlocks.EntryPair<WeatheredSandstone>
    val WEATHERED_SANDSTONE_STAIRS : RegBlocks.EntryPair<StairBlock>
    val WEATHERED_SANDSTONE_SLAB : RegBlocks.EntryPair<SlabBlock>
    val WEATHERED_SANDSTONE_WALL : RegBlocks.EntryPair<WallBlock>
    val WEATHERED_SANDSTONE_BRICKS : RegBlocks.EntryPair<Block>
    val WEATHERED_SANDSTONE_BRICKS_STAIRS : RegBlocks.EntryPair<StairBlock>
    val WEATHERED_SANDSTONE_BRICKS_SLAB : RegBlocks.EntryPair<SlabBlock>
    val WEATHERED_SANDSTONE_BRICKS_WALL : RegBlocks.EntryPair<WallBlock>
    val WEATHERED_SANDSTONE_PILLAR : RegBlocks.EntryPair<RotatedPillarBlock>
    val POLISHED_WEATHERED_SANDSTONE : RegBlocks.EntryPair<Block>
    val POLISHED_WEATHERED_SANDSTONE_STAIRS : RegBlocks.EntryPair<StairBlock>
    val POLISHED_WEATHERED_SANDSTONE_SLAB : RegBlocks.EntryPair<SlabBlock>
    val POLISHED_WEATHERED_SANDSTONE_WALL : RegBlocks.EntryPair<WallBlock>
    val FLOOD_TOTEM : RegBlocks.EntryPair<FloodTotem>
    val NAMELESS_ALTAR_CORE : RegBlocks.EntryPair<NamelessAltarCore>
    val JUJUBIER_SAPLING : RegBlocks.EntryPair<JujubierSapling>
    val JUJUBIER_LEAVES : RegBlocks.EntryPair<JujubierLeaves>
    val JUJUBIER_LOG : RegBlocks.EntryPair<JujubierLog>
    val JUJUBIER_WOOD : RegBlocks.EntryPair<RotatedPillarBlock>
    val JUJUBIER_WOOD_STAIRS : RegBlocks.EntryPair<StairBlock>
    val JUJUBIER_WOOD_FENCE : RegBlocks.EntryPair<FenceBlock>
    val JUJUBIER_WOOD_SLAB : RegBlocks.EntryPair<SlabBlock>
    val SANDY_DIAMOND_BLOCK : RegBlocks.EntryPair<SandyDiamondBlock>
    val CRACKED_SANDSTONE : RegBlocks.EntryPair<Block>
    val CRACKED_SANDSTONE_STAIRS : RegBlocks.EntryPair<StairBlock>
    val CRACKED_SANDSTONE_SLAB : RegBlocks.EntryPair<SlabBlock>
    val DEAD_LOG : RegBlocks.EntryPair<DeadLog>
    val DEAD_BRANCH : RegBlocks.EntryPair<DeadBranch>
    val DRY_DIRT : RegBlocks.EntryPair<DryDirt>
    val DRY_DIRT_SLAB : RegBlocks.EntryPair<DryDirtSlab>
    val DRY_GRASS : RegBlocks.EntryPair<DryGrass>
    val SALT_BLOCK : RegBlocks.EntryPair<SaltBlock>
    val SALT_POND : RegBlocks.EntryPair<SaltWaterPond>
    val SALT_CRYSTALS : RegBlocks.EntryPair<SaltCrystals>
    val TRANSIENT_SAND : RegBlocks.EntryPair<TransientSand>
    val SANDBLASTER : RegBlocks.EntryPair<Sandblaster>
    /**
     * SANDBLASTER_ERRATIC and SIGIL_OF_ETERNITY reuse the Sandblaster class. They differ from
     * SANDBLASTER only through the constructor flag and the Properties chain set in init.
     */
    val SANDBLASTER_ERRATIC : RegBlocks.EntryPair<Sandblaster>
    val SIGIL_OF_ETERNITY : RegBlocks.EntryPair<Sandblaster>
    val ORANGE_SAND : RegBlocks.EntryPair<CompatFallingBlock>
    val ORANGE_SANDSTONE : RegBlocks.EntryPair<Block>
    val ORANGE_CUT_SANDSTONE : RegBlocks.EntryPair<Block>
    val ORANGE_CHISELED_SANDSTONE : RegBlocks.EntryPair<Block>
    val ORANGE_SMOOTH_SANDSTONE : RegBlocks.EntryPair<Block>
    val ORANGE_CRACKED_SANDSTONE : RegBlocks.EntryPair<Block>
    val RED_CRACKED_SANDSTONE : RegBlocks.EntryPair<Block>
    val RED_CRACKED_SANDSTONE_STAIRS : RegBlocks.EntryPair<StairBlock>
    val RED_CRACKED_SANDSTONE_SLAB : RegBlocks.EntryPair<SlabBlock>
    val ORANGE_SANDSTONE_SLAB : RegBlocks.EntryPair<SlabBlock>
    val ORANGE_CUT_SANDSTONE_SLAB : RegBlocks.EntryPair<SlabBlock>
    val ORANGE_SMOOTH_SANDSTONE_SLAB : RegBlocks.EntryPair<SlabBlock>
    val ORANGE_CRACKED_SANDSTONE_SLAB : RegBlocks.EntryPair<SlabBlock>
    val ORANGE_SANDSTONE_STAIRS : RegBlocks.EntryPair<StairBlock>
    val ORANGE_SMOOTH_SANDSTONE_STAIRS : RegBlocks.EntryPair<StairBlock>
    val ORANGE_CRACKED_SANDSTONE_STAIRS : RegBlocks.EntryPair<StairBlock>
    val ORANGE_SANDSTONE_WALL : RegBlocks.EntryPair<WallBlock>
    val ORANGE_SUSPICIOUS_SAND : RegBlocks.EntryPair<BrushableBlock>
    val RED_SUSPICIOUS_SAND : RegBlocks.EntryPair<BrushableBlock>
    val DESERT_SAND : RegBlocks.EntryPair<DesertSand>
    val DESERT_SAND_ORANGE : RegBlocks.EntryPair<DesertSand>
    val DESERT_SAND_RED : RegBlocks.EntryPair<DesertSand>
    val SAND_SLAB : RegBlocks.EntryPair<SandSlab>
    val SAND_REMAINS : RegBlocks.EntryPair<SandRemains>
    val GLASS_SHARDS : RegBlocks.EntryPair<GlassShardsBlock>
    val QUARTZ_CATALYST : RegBlocks.EntryPair<QuartzCatalyst>
    /**
     * The six MARKER_* fields are all TransparentBlockCompat. They differ only in the block their
     * Properties are seeded from, and none of them gets a creative tab key.
     */
    val MARKER_LIME : RegBlocks.EntryPair<TransparentBlockCompat>
    val MARKER_GREEN : RegBlocks.EntryPair<TransparentBlockCompat>
    val MARKER_PURPLE : RegBlocks.EntryPair<TransparentBlockCompat>
    val MARKER_BLUE : RegBlocks.EntryPair<TransparentBlockCompat>
    val MARKER_GRAY : RegBlocks.EntryPair<TransparentBlockCompat>
    val MARKER_ORANGE : RegBlocks.EntryPair<TransparentBlockCompat>
    /**
     * DESERT_FLOWER and the PlantFlowery fields are nested classes of DesertPlant. CREOSOTE and
     * LARGE_DESERT_GRASS are typed as plain DesertPlant because their value comes back from
     * ambientOcclusion() rather than straight from the constructor.
     */
    val DESERT_FLOWER : RegBlocks.EntryPair<DesertPlant.DesertFlower>
    val CREOSOTE : RegBlocks.EntryPair<DesertPlant>
    val LARGE_DESERT_GRASS : RegBlocks.EntryPair<DesertPlant>
    val DESERT_LILY : RegBlocks.EntryPair<DesertPlant.PlantFlowery>
    val GUERTOUFA : RegBlocks.EntryPair<DesertPlant.PlantFlowery>
    val FISHHOOK_CACTUS : RegBlocks.EntryPair<BarrelCactus>
    val SMALL_CACTI : RegBlocks.EntryPair<DesertPlant.PlantFlowery>
    val DESERT_GRASS_DENSE : RegBlocks.EntryPair<DesertPlant>
    val DESERT_GRASS : RegBlocks.EntryPair<DesertPlant>
    val WELWITSCHIA_LEAF : RegBlocks.EntryPair<WelwitschiaLeafBlock>
    val WELWITSCHIA : RegBlocks.EntryPair<WelwitschiaPlant>
    val VITALIZER : RegBlocks.EntryPair<VitalizerBlock>
    val GLAZED_SAND : RegBlocks.EntryPair<GlazedSandBlock>
    val GLAZED_SAND_PANE : RegBlocks.EntryPair<GlazedSandPane>
    val SAND_ROSE : RegBlocks.EntryPair<SandRoseBlock>
    val OVERCHARGED_SAND_ROSE : RegBlocks.EntryPair<OverchargedSandRoseBlock>
    val OVERCHARGED_CRYSTAL : RegBlocks.EntryPair<OverchargedCrystal>
    /**
     * Typed GlazedSandBlock because init builds it from that class. Its Properties use constant
     * lambdas instead of the state-reading ones given to GLAZED_SAND.
     */
    val OVERCHARGED_CRYSTALS_BLOCK : RegBlocks.EntryPair<GlazedSandBlock>
    val ETHEREAL_BRIDGE_BLOCK : RegBlocks.EntryPair<EtherealBridgeBlock>
    val ETHEREAL_BRIDGE_CORE : RegBlocks.EntryPair<EtherealBridgeCore>

    val NC_WEATHERED_SANDSTONE_BRICKS: RegBlocks.EntryPair<NamelessCityPart>

    /**
     * Not an EntryPair: init assigns it the result of register on Desert._ESAND_ROSE_BLOCK. No
     * item is created or grouped for it in this object.
     */
    val ENCHANTED_SAND_ROSE: SandRoseBlock.Enchanted

    /**
     * The four infested blocks are plain Block instances with no creative tab key. Their
     * Properties are seeded from ORANGE_SAND or ORANGE_SANDSTONE, so they must be built after
     * those two.
     */
    val SPORE_ORANGE_INFESTED_SAND: RegBlocks.EntryPair<Block>
    val SPORE_ORANGE_INFESTED_SANDSTONE: RegBlocks.EntryPair<Block>
    val SCULK_ORANGE_INFESTED_SAND: RegBlocks.EntryPair<Block>
    val SCULK_ORANGE_INFESTED_SANDSTONE: RegBlocks.EntryPair<Block>

    /**
     * Private MapColor aliases read inside init. Kotlin runs property initializers and init blocks
     * in the order they appear, so these lines must stay above init. Three of them currently hold
     * the same MapColor.f_283895_, so changing one alias only affects the blocks that name it.
     */
    private val WEATHERED_SANSTONE_MAP = MapColor.f_283895_
    private val JUJUBIER_LOG_MAP = MapColor.f_283779_
    /**
     * Used by the orange sand family. Some orange and other blocks name MapColor.f_283895_
     * directly instead, such as ORANGE_CRACKED_SANDSTONE and ORANGE_SUSPICIOUS_SAND, and changing
     * this alias leaves those untouched.
     */
    private val _ORANGE_SAND_MAP = MapColor.f_283895_
    private val WEATHERED_SANDSTONE_BRICKS_MAP = MapColor.f_283895_

    /**
     * Every block is built and registered here, one run block per entry. run is an inline stdlib
     * function whose lambda is called exactly once, which is what lets the compiler accept the val
     * assignments inside it. Wrapping a block in a non-inline lambda would stop it compiling.
     * Local names such as block stay scoped to their own run, so they can repeat freely.
     */
    init {
        // FLOOD is built alone before the large run that holds all other entries. Its Properties
        // are seeded from Blocks.f_50037_ with a 0.2f argument and several flag calls.
        run {
            val block = FloodPos(BlockBehaviour.Properties.m_60926_(Blocks.f_50037_).m_155954_(0.2f).m_60910_()
                .m_60955_().m_280170_().m_60977_()
            )

            // Registered under id "flood" and recorded with CreativeModeTabs.f_256750_, the same
            // key later used for the sandy diamond block, vitalizer, glazed sand and overcharged
            // entries.
            FLOOD = blockItem(block, "flood", CreativeModeTabs.f_256750_)
        }

        // Outer run enclosing every remaining entry in declaration order. Nesting here only groups
        // related entries; it does not change when each one is built.
        run {
            run {
                // Seeded from Blocks.f_152550_, which also seeds the bricks, pillar, polished
                // block, totem, altar, sandblasters, vitalizer, quartz catalyst, bridge core and
                // nameless city bricks. Only the map colour alias is overridden here.
                val block = WeatheredSandstone(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_152550_)
                    .m_284180_(WEATHERED_SANSTONE_MAP)
                )

                // The base weathered block goes into CreativeModeTabs.f_256776_, while its stairs,
                // slab, wall and brick variants below go into f_256788_.
                WEATHERED_SANDSTONE = blockItem(block, "weathered_sandstone", CreativeModeTabs.f_256776_)
            }

            run {
                // The stair's base state comes from the vanilla Blocks.f_152556_, not from
                // WEATHERED_SANDSTONE. Because of that, this entry does not depend on the field
                // assigned just above.
                val block = StairBlock(
                    Blocks.f_152556_.m_49966_(),
                    BlockBehaviour.Properties.m_60926_(Blocks.f_152556_).m_284180_(WEATHERED_SANSTONE_MAP)
                )

                WEATHERED_SANDSTONE_STAIRS = blockItem(block, "weathered_sandstone_stairs", CreativeModeTabs.f_256788_)
            }

            // The slab is built inline inside the blockItem call. It is seeded from
            // Blocks.f_152557_, which every slab in the weathered family uses.
            run {
                WEATHERED_SANDSTONE_SLAB = blockItem(
                    SlabBlock(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_152557_)
                        .m_284180_(WEATHERED_SANSTONE_MAP)
                    ),
                    "weathered_sandstone_slab", CreativeModeTabs.f_256788_
                )
            }

            // All weathered walls are seeded from Blocks.f_152592_. Only the map colour alias
            // separates this plain wall from the brick and polished walls.
            run {
                WEATHERED_SANDSTONE_WALL = blockItem(
                    WallBlock(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_152592_)
                        .m_284180_(WEATHERED_SANSTONE_MAP)
                    ),
                    "weathered_sandstone_wall", CreativeModeTabs.f_256788_
                )
            }

            // From here on, the brick, pillar and polished entries use
            // WEATHERED_SANDSTONE_BRICKS_MAP. That alias currently holds the same colour as
            // WEATHERED_SANSTONE_MAP, but it can be changed separately.
            run {
                WEATHERED_SANDSTONE_BRICKS = blockItem(
                    Block(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_152550_)
                        .m_284180_(WEATHERED_SANDSTONE_BRICKS_MAP)
                    ),
                    "weathered_sandstone_bricks", CreativeModeTabs.f_256788_
                )
            }

            // As with the plain weathered stairs, the base state is read from vanilla
            // Blocks.f_152556_ rather than from the WEATHERED_SANDSTONE_BRICKS entry just
            // registered.
            run {
                WEATHERED_SANDSTONE_BRICKS_STAIRS = blockItem(
                    StairBlock(
                        Blocks.f_152556_.m_49966_(),
                        BlockBehaviour.Properties.m_60926_(Blocks.f_152556_)
                        .m_284180_(WEATHERED_SANDSTONE_BRICKS_MAP)
                    ),
                    "weathered_sandstone_bricks_stairs", CreativeModeTabs.f_256788_
                )
            }

            run {
                WEATHERED_SANDSTONE_BRICKS_SLAB = blockItem(
                    SlabBlock(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_152557_)
                        .m_284180_(WEATHERED_SANDSTONE_BRICKS_MAP)
                    ),
                    "weathered_sandstone_bricks_slab", CreativeModeTabs.f_256788_
                )
            }

            run {
                WEATHERED_SANDSTONE_BRICKS_WALL = blockItem(
                    WallBlock(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_152592_)
                        .m_284180_(WEATHERED_SANDSTONE_BRICKS_MAP)
                    ),
                    "weathered_sandstone_bricks_wall", CreativeModeTabs.f_256788_
                )
            }

            // RotatedPillarBlock gives the pillar an axis, but it shares Blocks.f_152550_ seeding
            // and the brick colour alias with the bricks.
            run {
                WEATHERED_SANDSTONE_PILLAR = blockItem(
                    RotatedPillarBlock(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_152550_)
                        .m_284180_(WEATHERED_SANDSTONE_BRICKS_MAP)
                    ),
                    "weathered_sandstone_pillar", CreativeModeTabs.f_256788_
                )
            }

            // Polished sandstone and its three shapes below repeat the brick pattern with a
            // different id prefix. Field names and ids match one-to-one for this group.
            run {
                POLISHED_WEATHERED_SANDSTONE = blockItem(
                    Block(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_152550_)
                        .m_284180_(WEATHERED_SANDSTONE_BRICKS_MAP)
                    ),
                    "polished_weathered_sandstone", CreativeModeTabs.f_256788_
                )
            }

            // The base state again comes from vanilla Blocks.f_152556_, so this entry does not
            // depend on POLISHED_WEATHERED_SANDSTONE.
            run {
                POLISHED_WEATHERED_SANDSTONE_STAIRS = blockItem(
                    StairBlock(
                        Blocks.f_152556_.m_49966_(),
                        BlockBehaviour.Properties.m_60926_(Blocks.f_152556_)
                        .m_284180_(WEATHERED_SANDSTONE_BRICKS_MAP)
                    ),
                    "polished_weathered_sandstone_stairs", CreativeModeTabs.f_256788_
                )
            }

            run {
                POLISHED_WEATHERED_SANDSTONE_SLAB = blockItem(
                    SlabBlock(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_152557_)
                        .m_284180_(WEATHERED_SANDSTONE_BRICKS_MAP)
                    ),
                    "polished_weathered_sandstone_slab", CreativeModeTabs.f_256788_
                )
            }

            // Last shape of the polished family. Like every weathered wall, it is seeded from
            // Blocks.f_152592_.
            run {
                POLISHED_WEATHERED_SANDSTONE_WALL = blockItem(
                    WallBlock(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_152592_)
                        .m_284180_(WEATHERED_SANDSTONE_BRICKS_MAP)
                    ),
                    "polished_weathered_sandstone_wall", CreativeModeTabs.f_256788_
                )
            }

            // FloodTotem shares the brick colour alias, adds m_60977_, and goes to
            // CreativeModeTabs.f_256791_ rather than the building-block key used by its
            // neighbours.
            run {
                val block = FloodTotem(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_152550_)
                    .m_284180_(WEATHERED_SANDSTONE_BRICKS_MAP).m_60977_()
                )

                FLOOD_TOTEM = blockItem(block, "flood_totem", CreativeModeTabs.f_256791_)
            }

            run {
                // The lambda given to m_60953_ maps the altar's NamelessAltarCore.STATE property
                // to an int for each block state. The cases are spelled out in the when below.
                val block = NamelessAltarCore(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_152550_)
                    .m_284180_(WEATHERED_SANDSTONE_BRICKS_MAP).m_60953_(
                        { blockState ->
                            val state1 = blockState.m_61143_(NamelessAltarCore.STATE)
                            // ACTIVE gives 7, both CHARGING and CHARGING2 give 3, and every other
                            // state value falls to else and gives 0. A new enum constant therefore
                            // yields 0 unless it is added here.
                            when(state1) {
                                NamelessAltarCore.State.ACTIVE -> 7
                                NamelessAltarCore.State.CHARGING, NamelessAltarCore.State.CHARGING2 -> 3

                                else -> 0
                            }
                        }
                    )
                )

                // Passing a tooltip list makes blockItem create a TooltipBlockItem. The keys are
                // handed over exactly as listed, with five tooltip keys followed by the plan keys,
                // and the list includes repeats.
                NAMELESS_ALTAR_CORE = blockItem(block, "nameless_altar_core", CreativeModeTabs.f_256791_, listOf("block.desert.nameless_altar_core.tooltip",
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

            }

            run {
                // The sapling's Properties are seeded from Blocks.f_50034_ with a 0.2f argument.
                // m_222979_ receives OffsetType.XZ, the same offset kind the flower-like plants
                // below use.
                val block = JujubierSapling(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50034_).m_155954_(0.2f).m_60910_().m_60955_().m_280170_()
                    .m_222979_(BlockBehaviour.OffsetType.XZ).m_60977_()
                )

                JUJUBIER_SAPLING = blockItem(block, "jujubier_sapling", CreativeModeTabs.f_256776_)
            }

            run {
                // The leaves only add m_60977_ to the Properties of Blocks.f_50050_. They go to
                // f_256776_ with the other natural jujubier pieces.
                val block = JujubierLeaves(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50050_).m_60977_()
                )

                JUJUBIER_LEAVES = blockItem(block, "jujubier_leaves", CreativeModeTabs.f_256776_)
            }

            run {
                run {
                    // The log overrides the sound with SoundType.f_56736_ and the colour with
                    // JUJUBIER_LOG_MAP. The wood, stairs, fence and slab that follow repeat both
                    // overrides.
                    val block = JujubierLog(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_50705_)
                        .m_60918_(SoundType.f_56736_).m_60977_().m_284180_(JUJUBIER_LOG_MAP)
                    )

                    JUJUBIER_LOG = blockItem(block, "jujubier_log", CreativeModeTabs.f_256776_)
                }

                run {
                    // JUJUBIER_WOOD must be assigned before the stairs entry below, which reads
                    // JUJUBIER_WOOD.first for its base state.
                    JUJUBIER_WOOD = blockItem(
                        RotatedPillarBlock(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_49999_)
                            .m_60918_(SoundType.f_56736_).m_284180_(
                                JUJUBIER_LOG_MAP
                            )
                        ),
                        "jujubier_wood", CreativeModeTabs.f_256788_
                    )
                }

                run {
                    // This is the only stair in the object whose base state comes from a mod block
                    // through m_49966_ on EntryPair.first. Moving this run above JUJUBIER_WOOD's
                    // would read an unassigned val and fail to compile.
                    JUJUBIER_WOOD_STAIRS = blockItem(
                        StairBlock(
                            JUJUBIER_WOOD.first.m_49966_(),
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50086_)
                            .m_60918_(SoundType.f_56736_).m_284180_(JUJUBIER_LOG_MAP)
                        ),
                        "jujubier_wood_stairs", CreativeModeTabs.f_256788_
                    )
                }

                run {
                    // The fence is seeded from Blocks.f_50132_ and keeps the jujubier sound and
                    // colour overrides. It goes to the building tab f_256788_ with the wood,
                    // stairs and slab.
                    JUJUBIER_WOOD_FENCE = blockItem(
                        FenceBlock(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50132_).m_60918_(SoundType.f_56736_)
                            .m_284180_(JUJUBIER_LOG_MAP)
                        ),
                        "jujubier_wood_fence", CreativeModeTabs.f_256788_
                    )
                }

                run {
                    // The slab is seeded from Blocks.f_50398_. It is the last of the jujubier set
                    // nested under the shared run.
                    JUJUBIER_WOOD_SLAB = blockItem(
                        SlabBlock(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50398_).m_60918_(SoundType.f_56736_)
                            .m_284180_(JUJUBIER_LOG_MAP)
                        ),
                        "jujubier_wood_slab", CreativeModeTabs.f_256788_
                    )
                }
            }
            run {
                // m_155956_ is given 1200f here, far above the 0.2f–20f values used by other
                // entries that call it. Its single tooltip key sits under an "item." prefix,
                // unlike most tooltip keys in this object.
                val block = SandyDiamondBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50090_).m_155956_(1200f).m_60977_()
                )

                SANDY_DIAMOND_BLOCK = blockItem(block, "sandy_diamond_block", CreativeModeTabs.f_256750_, listOf(
                    "item.desert.sandy_diamond_block_player.natural_tooltip"
                ))
            }

            run {
                // Cracked sandstone must come before its stairs, which take
                // CRACKED_SANDSTONE.defaultState as their base state.
                CRACKED_SANDSTONE = blockItem(
                    Block(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_50062_)
                    ),
                    "cracked_sandstone", CreativeModeTabs.f_256788_
                )
            }
            run {
                // Reads defaultState from the EntryPair of CRACKED_SANDSTONE. It is seeded from
                // Blocks.f_50263_, like every orange and red stair in this object.
                CRACKED_SANDSTONE_STAIRS = blockItem(
                    StairBlock(
                        CRACKED_SANDSTONE.defaultState,
                        BlockBehaviour.Properties.m_60926_(Blocks.f_50263_)
                    ),
                    "cracked_sandstone_stairs", CreativeModeTabs.f_256788_
                )
            }
            run {
                // Seeded from Blocks.f_50406_, the same block every orange and red slab below
                // uses. Unlike those, it has no colour override.
                CRACKED_SANDSTONE_SLAB = blockItem(
                    SlabBlock(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_50406_)
                    ),
                    "cracked_sandstone_slab", CreativeModeTabs.f_256788_
                )
            }

            run {
                run {
                    // The dead log takes Blocks.f_50705_ Properties like the jujubier log but uses
                    // SoundType.f_271497_, a 0.7F argument to m_155954_ and MapColor.f_283779_
                    // directly. It does not go through JUJUBIER_LOG_MAP.
                    val block = DeadLog(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_271497_).m_278183_()
                        .m_155954_(0.7F).m_284180_(MapColor.f_283779_).m_60977_()
                    )

                    DEAD_LOG = blockItem(block, "dead_log", CreativeModeTabs.f_256776_)
                }

                run {
                    // The branch uses OffsetType.XYZ and no m_60977_. It passes 0.2F to both
                    // m_155954_ and m_155956_.
                    val block = DeadBranch(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60918_(SoundType.f_222468_).m_278183_()
                        .m_155954_(0.2F).m_155956_(0.2F).m_284180_(MapColor.f_283779_).m_60910_()
                        .m_222979_(BlockBehaviour.OffsetType.XYZ)
                    )

                    DEAD_BRANCH = blockItem(block, "dead_branch", CreativeModeTabs.f_256776_)
                }
            }

            run {
                // DRY_DIRT and DRY_DIRT_SLAB are built from identical Properties chains. Only
                // their classes and ids differ.
                val block = DryDirt(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_220843_).m_284180_(MapColor.f_283877_).m_60977_()
                )

                DRY_DIRT = blockItem(block, "dry_dirt", CreativeModeTabs.f_256776_)
            }

            run {
                val block = DryDirtSlab(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_220843_).m_284180_(MapColor.f_283877_).m_60977_()
                )

                DRY_DIRT_SLAB = blockItem(block, "dry_dirt_slab", CreativeModeTabs.f_256776_)
            }

            run {
                // Seeded from Blocks.f_50036_ with an XYZ offset. The local is named block1, a
                // style shared by the plant entries further down.
                val block1 = DryGrass(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50036_).m_222979_(BlockBehaviour.OffsetType.XYZ).m_60977_()
                )

                DRY_GRASS = blockItem(block1, "dry_grass", CreativeModeTabs.f_256776_)
            }

            run {
                // The salt block keeps Blocks.f_49994_ Properties with MapColor.f_283930_ and gets
                // two tooltip keys, so its item is a TooltipBlockItem.
                val block = SaltBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_49994_).m_284180_(MapColor.f_283930_)
                )

                val tip = listOf(
                    "block.desert.salt_block.tooltip",
                    "block.desert.salt_block.tooltip2"
                )

                SALT_BLOCK = blockItem(block, "salt_block", CreativeModeTabs.f_256776_, tip)
            }

            run {
                // PushReaction.DESTROY makes a piston push break the pond instead of moving it.
                // The chain also sets m_60978_ to 3f and m_155956_ to 4f on the same
                // Blocks.f_49994_ seed as the salt block.
                val block = SaltWaterPond(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_49994_).m_60955_().m_284180_(MapColor.f_283804_).m_278166_(
                        PushReaction.DESTROY).m_60978_(3f).m_155956_(4f).m_60977_()
                )

                val tip = listOf(
                    "block.desert.salt_pond.tooltip",
                    "block.desert.salt_pond.tooltip2",
                    "block.desert.salt_pond.tooltip3",
                    "block.desert.salt_pond.tooltip4",
                    "block.desert.salt_pond.tooltip5"
                )

                SALT_POND = blockItem(block, "salt_pond", CreativeModeTabs.f_256776_, tip)
            }

            run {
                // The salt crystals combine an XYZ offset with m_60988_, m_60966_ and m_60955_ on
                // a Blocks.f_50058_ seed. Sand rose and glass shards share that seed.
                val block = SaltCrystals(BlockBehaviour.Properties.m_60926_(Blocks.f_50058_).m_60955_().m_60978_(0.4f).m_60966_().m_284180_(MapColor.f_283765_).
                m_222979_(BlockBehaviour.OffsetType.XYZ).m_60988_().m_60977_())

                val tip = listOf(
                    "block.desert.salt_crystals.tooltip",
                    "block.desert.salt_crystals.tooltip2"
                )

                SALT_CRYSTALS = blockItem(block, "salt_crystals", CreativeModeTabs.f_256776_, tip)
            }

            run {
                // The id is given without a group or tooltip, so blockItem registers a plain
                // BlockItem and adds nothing to ModItems.groups.
                val block = TransientSand(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_49992_).m_222994_().m_60977_()
                )

                TRANSIENT_SAND = blockItem(block, "transient_sand")
            }

            run {
                run {
                    // All three sandblaster variants use m_60978_(9f) and m_60999_ on
                    // Blocks.f_152550_ Properties with the weathered colour. SANDBLASTER and
                    // SIGIL_OF_ETERNITY also share the same three tooltip keys.
                    val block = Sandblaster(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_152550_).m_60978_(9f).m_284180_(WEATHERED_SANSTONE_MAP).m_60999_()
                    )

                    val tip = listOf(
                        "block.desert.sandblaster.tooltip",
                        "block.desert.sandblaster.tooltip2",
                        "block.desert.sandblaster.tooltip3"
                    )

                    SANDBLASTER = blockItem(block, "sandblaster", CreativeModeTabs.f_257028_, tip)
                }
                run {
                    // The extra constructor argument true is what separates this variant from
                    // SANDBLASTER. The Properties calls are the same, only chained in a different
                    // order.
                    val block = Sandblaster(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_152550_).m_60978_(9f).m_60999_().m_284180_(WEATHERED_SANSTONE_MAP), true
                    )

                    SANDBLASTER_ERRATIC = blockItem(
                        block, "sandblaster_erratic", CreativeModeTabs.f_257028_,
                        listOf("block.desert.sandblaster_erratic.tooltip")
                    )
                }
                run {
                    // Adds m_60953_ with a constant 6 for every state. The group is passed as an
                    // explicit null so that the tooltip list, the fourth positional parameter, can
                    // still be supplied.
                    val block = Sandblaster(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_152550_).m_60978_(9f).m_284180_(WEATHERED_SANSTONE_MAP).m_60999_().m_60953_ { 6 }
                    )

                    val tip = listOf(
                        "block.desert.sandblaster.tooltip",
                        "block.desert.sandblaster.tooltip2",
                        "block.desert.sandblaster.tooltip3"
                    )

                    // With a null group, blockItem records nothing in ModItems.groups for this
                    // item. The TooltipBlockItem is still registered.
                    SIGIL_OF_ETERNITY = blockItem(block, "sigil_of_eternity", null, tip)
                }
            }


            run {
                run {
                    // The integer 16109998 is the first CompatFallingBlock argument.
                    // DESERT_SAND_ORANGE below passes the same number to DesertSand, so the two
                    // stay in step only if both are edited together.
                    val block = CompatFallingBlock(16109998, BlockBehaviour.Properties.m_60926_(Blocks.f_49992_).m_284180_(
                        _ORANGE_SAND_MAP))

                    // ORANGE_SAND must be assigned before ORANGE_SUSPICIOUS_SAND,
                    // DESERT_SAND_ORANGE and both orange-sand infested blocks, because all three
                    // read ORANGE_SAND.block.
                    ORANGE_SAND = blockItem(block, "orange_sand", CreativeModeTabs.f_256776_)
                }

                run {
                    // Later entries read ORANGE_SANDSTONE.defaultState for stairs and
                    // ORANGE_SANDSTONE.block for infested sandstone, so it is assigned early in
                    // the orange group.
                    ORANGE_SANDSTONE = blockItem(
                        Block(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50062_).m_284180_(_ORANGE_SAND_MAP)
                        ),
                        "orange_sandstone", CreativeModeTabs.f_256776_
                    )
                }

                run {
                    // The id puts the variant word first ("cut_orange_sandstone") while the field
                    // name puts ORANGE first. The chiseled, smooth, cracked and suspicious entries
                    // follow the same pattern.
                    ORANGE_CUT_SANDSTONE = blockItem(
                        Block(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50064_).m_284180_(_ORANGE_SAND_MAP)
                        ),
                        "cut_orange_sandstone", CreativeModeTabs.f_256788_
                    )
                }

                run {
                    ORANGE_CHISELED_SANDSTONE = blockItem(
                        Block(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50063_).m_284180_(_ORANGE_SAND_MAP)
                        ),
                        "chiseled_orange_sandstone", CreativeModeTabs.f_256788_
                    )
                }

                run {
                    ORANGE_SMOOTH_SANDSTONE = blockItem(
                        Block(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50471_).m_284180_(_ORANGE_SAND_MAP)
                        ),
                        "smooth_orange_sandstone", CreativeModeTabs.f_256788_
                    )
                }

                run {
                    // Unlike its orange siblings, it names MapColor.f_283895_ directly instead of
                    // _ORANGE_SAND_MAP. It also goes to f_256776_ rather than f_256788_.
                    ORANGE_CRACKED_SANDSTONE = blockItem(
                        Block(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50062_).m_284180_(MapColor.f_283895_)
                        ),
                        "cracked_orange_sandstone", CreativeModeTabs.f_256776_
                    )
                }

                run {
                    // MapColor.f_283750_ marks the red family; the stairs, slab and red suspicious
                    // sand below repeat it.
                    RED_CRACKED_SANDSTONE = blockItem(
                        Block(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50062_).m_284180_(MapColor.f_283750_)
                        ),
                        "cracked_red_sandstone", CreativeModeTabs.f_256776_
                    )
                }

                run {
                    // The base state is RED_CRACKED_SANDSTONE.defaultState, so this run must
                    // follow the one that assigns RED_CRACKED_SANDSTONE.
                    RED_CRACKED_SANDSTONE_STAIRS = blockItem(
                        StairBlock(
                            RED_CRACKED_SANDSTONE.defaultState,
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50263_).m_284180_(MapColor.f_283750_)
                        ),
                        "cracked_red_sandstone_stairs", CreativeModeTabs.f_256776_
                    )
                }

                run {
                    RED_CRACKED_SANDSTONE_SLAB = blockItem(
                        SlabBlock(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50406_).m_284180_(MapColor.f_283750_)
                        ),
                        "cracked_red_sandstone_slab", CreativeModeTabs.f_256776_
                    )
                }

                run {
                    // The four orange slabs that start here are built from identical Properties.
                    // Only their ids tell them apart.
                    ORANGE_SANDSTONE_SLAB = blockItem(
                        SlabBlock(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50406_).m_284180_(_ORANGE_SAND_MAP)
                        ),
                        "orange_sandstone_slab", CreativeModeTabs.f_256788_
                    )
                }

                run {
                    ORANGE_CUT_SANDSTONE_SLAB = blockItem(
                        SlabBlock(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50406_).m_284180_(_ORANGE_SAND_MAP)
                        ),
                        "cut_orange_sandstone_slab", CreativeModeTabs.f_256788_
                    )
                }

                run {
                    ORANGE_SMOOTH_SANDSTONE_SLAB = blockItem(
                        SlabBlock(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50406_).m_284180_(_ORANGE_SAND_MAP)
                        ),
                        "smooth_orange_sandstone_slab", CreativeModeTabs.f_256788_
                    )
                }

                run {
                    ORANGE_CRACKED_SANDSTONE_SLAB = blockItem(
                        SlabBlock(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50406_).m_284180_(_ORANGE_SAND_MAP)
                        ),
                        "cracked_orange_sandstone_slab", CreativeModeTabs.f_256788_
                    )
                }

                run {
                    // Uses the mod's own ORANGE_SANDSTONE default state as its base. No stair is
                    // built for cut or chiseled orange sandstone.
                    ORANGE_SANDSTONE_STAIRS = blockItem(
                        StairBlock(
                            ORANGE_SANDSTONE.defaultState,
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50263_).m_284180_(_ORANGE_SAND_MAP)
                        ),
                        "orange_sandstone_stairs", CreativeModeTabs.f_256788_
                    )
                }

                run {
                    ORANGE_SMOOTH_SANDSTONE_STAIRS = blockItem(
                        StairBlock(
                            ORANGE_SMOOTH_SANDSTONE.defaultState,
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50263_).m_284180_(_ORANGE_SAND_MAP)
                        ),
                        "smooth_orange_sandstone_stairs", CreativeModeTabs.f_256788_
                    )
                }

                run {
                    // Takes its base state from ORANGE_CRACKED_SANDSTONE but colours itself with
                    // _ORANGE_SAND_MAP. The base block uses the literal MapColor.f_283895_
                    // instead.
                    ORANGE_CRACKED_SANDSTONE_STAIRS = blockItem(
                        StairBlock(
                            ORANGE_CRACKED_SANDSTONE.defaultState,
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50263_).m_284180_(_ORANGE_SAND_MAP)
                        ),
                        "cracked_orange_sandstone_stairs", CreativeModeTabs.f_256788_
                    )
                }

                run {
                    // The only orange wall is seeded from Blocks.f_50613_, not from the
                    // Blocks.f_152592_ used by the weathered walls.
                    ORANGE_SANDSTONE_WALL = blockItem(
                        WallBlock(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50613_).m_284180_(_ORANGE_SAND_MAP)
                        ),
                        "orange_sandstone_wall", CreativeModeTabs.f_256788_
                    )
                }

                run {
                    // SightUtils.createBrushBlock receives the mod's orange sand block, two
                    // SoundEvents and Properties seeded from Blocks.f_271439_. Its result must be
                    // a BrushableBlock to match the field type.
                    ORANGE_SUSPICIOUS_SAND = blockItem(
                        SightUtils.createBrushBlock(
                            ORANGE_SAND.block, SoundEvents.f_271174_, SoundEvents.f_271452_, BlockBehaviour.Properties.m_60926_(Blocks.f_271439_)
                                .m_284180_(MapColor.f_283895_)
                        ),
                        "suspicious_orange_sand", CreativeModeTabs.f_256791_
                    )
                }

                run {
                    // Same call as the orange variant, but it passes the vanilla Blocks.f_49993_
                    // as the first argument and uses the red map colour.
                    RED_SUSPICIOUS_SAND = blockItem(
                        SightUtils.createBrushBlock(
                            Blocks.f_49993_, SoundEvents.f_271174_, SoundEvents.f_271452_, BlockBehaviour.Properties.m_60926_(Blocks.f_271439_)
                                .m_284180_(MapColor.f_283750_)
                        ),
                        "suspicious_red_sand", CreativeModeTabs.f_256791_
                    )
                }

                run {
                    // Properties are seeded from Blocks.f_49992_, and m_60916_ is then called with
                    // that same block. The integer 14406560 goes to DesertSand ahead of the
                    // Properties.
                    val properties = BlockBehaviour.Properties.m_60926_(Blocks.f_49992_).m_60916_(Blocks.f_49992_)

                    val block = DesertSand(14406560, properties.m_60977_())

                    DESERT_SAND = blockItem(block, "desert_sand", CreativeModeTabs.f_256776_)
                }

                run {
                    // Seeds both Properties calls from ORANGE_SAND.block, which ties this entry to
                    // ORANGE_SAND's position earlier in init. It passes the same 16109998 that
                    // ORANGE_SAND's constructor got.
                    val properties = BlockBehaviour.Properties.m_60926_(ORANGE_SAND.block).m_60916_(ORANGE_SAND.block)

                    val block = DesertSand(16109998, properties.m_60977_())

                    DESERT_SAND_ORANGE = blockItem(
                        block,
                        "desert_sand_orange",
                        CreativeModeTabs.f_256776_
                    )
                }

                run {
                    // The red variant seeds from the vanilla Blocks.f_49993_, like
                    // RED_SUSPICIOUS_SAND, and passes 11098145 to DesertSand.
                    val properties = BlockBehaviour.Properties.m_60926_(Blocks.f_49993_).m_60916_(Blocks.f_49993_)

                    val block = DesertSand(11098145, properties.m_60977_())

                    DESERT_SAND_RED = blockItem(
                        block,
                        "desert_sand_red",
                        CreativeModeTabs.f_256776_
                    )
                }
            }

            run {
                // SandSlab keeps the Blocks.f_49992_ Properties unchanged. It sits outside the
                // orange group but is registered right after it.
                SAND_SLAB = blockItem(
                    SandSlab(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_49992_)
                    ),
                    "sand_slab", CreativeModeTabs.f_256776_
                )
            }

            run {
                // The sand remains, glass shards and quartz catalyst entries all use a 0.2f
                // argument, MapColor.f_283808_, m_60955_ and m_60977_. They differ in seed block,
                // class, and the extra m_280170_ here.
                val block = SandRemains(BlockBehaviour.Properties.m_60926_(Blocks.f_49992_).m_155954_(0.2f)
                    .m_284180_(MapColor.f_283808_).m_60955_().m_280170_().m_60977_())

                SAND_REMAINS = blockItem(block, "sand_remains", CreativeModeTabs.f_256776_)
            }

            run {
                val block = GlassShardsBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50058_).m_155954_(0.2f)
                    .m_284180_(MapColor.f_283808_).m_60955_().m_60977_())

                GLASS_SHARDS = blockItem(block, "glass_shards", CreativeModeTabs.f_256776_)
            }

            run {
                val block = QuartzCatalyst(BlockBehaviour.Properties.m_60926_(Blocks.f_152550_).m_155954_(0.2f)
                    .m_284180_(MapColor.f_283808_).m_60955_().m_60977_())

                QUARTZ_CATALYST = blockItem(block, "quartz_catalyst", CreativeModeTabs.f_256776_)
            }

            run {
                run {
                    // Each marker pairs its MARKER_ field with a different seed block and the same
                    // MapColor.f_283808_ chain. Each id is marker_ plus the colour word in the
                    // field name.
                    val block = TransparentBlockCompat(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_50205_).m_284180_(MapColor.f_283808_).m_280170_().m_60977_()
                    )

                    // No group or tooltip is passed, so each marker gets a plain BlockItem and
                    // stays out of ModItems.groups.
                    MARKER_LIME = blockItem(block, "marker_lime")
                }

                run {
                    val block = TransparentBlockCompat(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_50213_).m_284180_(MapColor.f_283808_).m_280170_().m_60977_()
                    )

                    MARKER_GREEN = blockItem(block, "marker_green")
                }

                run {
                    val block = TransparentBlockCompat(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_50210_).m_284180_(MapColor.f_283808_).m_280170_().m_60977_()
                    )

                    MARKER_PURPLE = blockItem(block, "marker_purple")
                }

                run {
                    val block = TransparentBlockCompat(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_50211_).m_284180_(MapColor.f_283808_).m_280170_().m_60977_()
                    )

                    MARKER_BLUE = blockItem(block, "marker_blue")
                }

                run {
                    val block = TransparentBlockCompat(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_50207_).m_284180_(MapColor.f_283808_).m_280170_().m_60977_()
                    )

                    MARKER_GRAY = blockItem(block, "marker_gray")
                }

                run {
                    val block = TransparentBlockCompat(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_50148_).m_284180_(MapColor.f_283808_).m_280170_().m_60977_()
                    )

                    MARKER_ORANGE = blockItem(block, "marker_orange")
                }
            }

            run {
                // DesertFlower takes only Properties: a Blocks.f_50121_ seed, MapColor.f_283931_
                // and an XZ offset.
                val block1 = DesertPlant.DesertFlower(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50121_).m_155954_(0.2f)
                    .m_284180_(MapColor.f_283931_).m_60910_().m_60955_().m_222979_(BlockBehaviour.OffsetType.XZ)
                    .m_60977_()
                )

                DESERT_FLOWER = blockItem(block1, "desert_flower", CreativeModeTabs.f_256776_)
            }

            run {
                // PlantFlowery is called here with four trailing values (4, 0f, 0.88, 0.3f); other
                // entries pass one or two, so the later parameters have defaults.
                // ambientOcclusion() is chained on the new instance, and its return value is what
                // gets registered.
                val block1 = DesertPlant.PlantFlowery(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50034_).m_155954_(0.27f).m_60910_().m_60955_().m_280170_().m_222979_(
                        BlockBehaviour.OffsetType.XZ).m_60977_(),
                    4, 0f, 0.88, 0.3f
                ).ambientOcclusion()

                CREOSOTE = blockItem(block1, "creosote", CreativeModeTabs.f_256776_)
            }

            run {
                // Same constructor shape as creosote, with values 5, 0.9f, 0.0 and 0.4f, and also
                // passed through ambientOcclusion().
                val block1 = DesertPlant.PlantFlowery(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50034_).m_284180_(MapColor.f_283824_).m_155954_(0.2f)
                    .m_60910_().m_60955_().m_280170_().m_222979_(BlockBehaviour.OffsetType.XZ).m_60977_(),
                    5, 0.9f, 0.0, 0.4f
                ).ambientOcclusion()

                LARGE_DESERT_GRASS = blockItem(block1, "large_desert_grass", CreativeModeTabs.f_256776_)
            }

            run {
                // Only two extra arguments (4, 0.64f) are given, so PlantFlowery fills the rest
                // with its defaults. No ambientOcclusion() call is made.
                val block1 = DesertPlant.PlantFlowery(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50034_).m_284180_(MapColor.f_283744_).m_60910_()
                    .m_155954_(0.2F).m_60977_(),
                    4, 0.64f
                )

                DESERT_LILY = blockItem(block1, "desert_lily", CreativeModeTabs.f_256776_)
            }

            run {
                // Passes a single extra value 4. The one-key tooltip list makes the item a
                // TooltipBlockItem.
                val block1 = DesertPlant.PlantFlowery(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50034_).m_284180_(MapColor.f_283869_).m_60910_()
                    .m_155954_(0.2F).m_60977_(),
                    4
                )

                GUERTOUFA = blockItem(
                    block1, "guertoufa", CreativeModeTabs.f_256776_,
                    listOf("block.desert.guertoufa.tooltip")
                )
            }

            run {
                // BarrelCactus takes the same argument shape as PlantFlowery (4, 0.64f, 0.8,
                // 0.12f) on a Blocks.f_50128_ seed. It is registered as "fishhook_barrel_cactus",
                // which differs from the field name.
                val block1 = BarrelCactus(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50128_).m_155954_(0.2f).m_60977_().m_60988_(),
                    4, 0.64f, 0.8, 0.12f
                )

                FISHHOOK_CACTUS = blockItem(block1, "fishhook_barrel_cactus", CreativeModeTabs.f_256776_)
            }

            run {
                // Matches the cactus values except for the third one (1.0 against 0.8), and is
                // seeded from Blocks.f_50034_ instead.
                val block1 = DesertPlant.PlantFlowery(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50034_).m_60910_().m_155954_(0.2F).m_60977_(),
                    4, 0.64f, 1.0, 0.12f
                )

                SMALL_CACTI = blockItem(block1, "small_cacti", CreativeModeTabs.f_256776_)
            }

            run {
                run {
                    // The base DesertPlant class takes Properties plus two values. The dense grass
                    // uses 5, 0.6f; the plain grass below uses 5, 0.91f and a different map
                    // colour.
                    val block1 = DesertPlant(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_50034_).m_284180_(MapColor.f_283832_).m_60910_().m_155954_(0.2f).m_60977_(),
                        5, 0.6f
                    )

                    DESERT_GRASS_DENSE = blockItem(block1, "desert_grass_dense", CreativeModeTabs.f_256776_)
                }

                run {
                    val block1 = DesertPlant(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_50034_).m_284180_(MapColor.f_283824_).m_60910_().m_155954_(0.2f).m_60977_(),
                        5, 0.91f
                    )

                    DESERT_GRASS = blockItem(block1, "desert_grass", CreativeModeTabs.f_256776_)
                }
            }

            run {
                run {
                    // Leaf and plant share the Blocks.f_152544_ seed, MapColor.f_283824_ and
                    // m_155954_(3f). The leaf adds m_60910_ and uses 6f for m_155956_, where the
                    // plant uses 20f.
                    val block1 = WelwitschiaLeafBlock(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_152544_).m_284180_(MapColor.f_283824_).m_60910_().m_155954_(
                            3f).m_155956_(6f).m_60977_()
                    )

                    WELWITSCHIA_LEAF = blockItem(block1, "welwitschia_leaf", CreativeModeTabs.f_256776_)
                }

                run {
                    val block1 = WelwitschiaPlant(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_152544_).m_284180_(MapColor.f_283824_).m_155954_(3f).m_155956_(20f).m_60977_()
                    )

                    WELWITSCHIA = blockItem(block1, "welwitschia", CreativeModeTabs.f_256776_)
                }
            }

            run {
                // The vitalizer uses m_60978_(9f) and m_60999_ like the sandblasters, but with
                // MapColor.f_283784_.
                val block = VitalizerBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_152550_).m_284180_(MapColor.f_283784_).m_60978_(9f).m_60977_().m_60999_()
                )

                val tip = listOf(
                    "block.desert.vitalizer.tooltip",
                    "block.desert.vitalizer.tooltip2"
                )

                VITALIZER = blockItem(block, "vitalizer", CreativeModeTabs.f_256750_, tip)
            }

            run {
                // Two lambdas read GlazedSandBlock.POWERED as Boolean and ANIM_STATE as Int; the
                // hard casts throw if either property holds another type. The m_60991_ predicate
                // is true when POWERED is true or ANIM_STATE is not 0. The m_60953_ function gives
                // 4 when ANIM_STATE is 1, otherwise 2 if powered, otherwise 0. For example,
                // ANIM_STATE 2 and unpowered gives true from the predicate but 0 from the
                // function.
                val block = GlazedSandBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50203_).m_155956_(5f).m_155954_(13f).m_60977_().m_60991_(
                        { state1, _, _ ->
                            ((state1.m_61143_(GlazedSandBlock.POWERED) as Boolean) || !(state1.m_61143_(GlazedSandBlock.ANIM_STATE) as Int == 0))
                        }
                    ).m_60953_({ state ->
                        if (state.m_61143_(GlazedSandBlock.ANIM_STATE) as Int == 1) 4
                        else (if (state.m_61143_(GlazedSandBlock.POWERED) as Boolean) 2 else 0)
                    })
                )

                GLAZED_SAND = blockItem(block, "glazed_sand", CreativeModeTabs.f_256750_)
            }

            run {
                // The pane reuses the glazed sand seed with smaller values (3f and 10f) and no
                // per-state lambdas.
                val block = GlazedSandPane(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50203_).m_155956_(3f).m_155954_(10f)
                )

                GLAZED_SAND_PANE = blockItem(block, "glazed_sand_pane", CreativeModeTabs.f_256750_)
            }

            run {
                // The sand rose is the only entry recorded under CreativeModeTabs.f_256968_. Its
                // Properties come from Blocks.f_50058_ with an XYZ offset.
                val block = SandRoseBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50058_).m_60988_().m_284180_(MapColor.f_283895_).m_222979_(BlockBehaviour.OffsetType.XYZ)
                )
                SAND_ROSE = blockItem(block, "sand_rose", CreativeModeTabs.f_256968_, listOf(
                    "block.desert.sand_rose.tooltip",
                    "block.desert.sand_rose.tooltip2"
                ))
            }

            run {
                run {
                    // The m_60953_ lambda reads HYPERCHARGE through Number.toInt(): any value
                    // above 0 gives 8, so 0 gives 4 and 2 gives 8. The m_60991_ predicate is
                    // constant true. PushReaction.BLOCK makes pistons unable to move it.
                    val block = OverchargedSandRoseBlock(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_50058_).m_284268_(DyeColor.RED).m_155954_(10f).m_155956_(19f).m_60988_().m_278166_(
                            PushReaction.BLOCK).m_60991_({ _, _, _ -> true }).m_60953_({ state -> if ((state.m_61143_(OverchargedSandRoseBlock.HYPERCHARGE) as Number) .toInt() > 0) 8 else 4 })
                        .m_60977_().m_222979_(BlockBehaviour.OffsetType.XYZ)
                    )

                    OVERCHARGED_SAND_ROSE = blockItem(block, "overcharged_sand_rose", CreativeModeTabs.f_256750_, listOf(
                        "item.desert.overcharged_sand_rose.tooltip",
                        "item.desert.overcharged_sand_rose.tooltip2",
                        "item.desert.overcharged_sand_rose.tooltip3"
                    ))
                }

                run {
                    // The crystal uses constants only: the m_60991_ predicate always returns true
                    // and m_60953_ always returns 4. No block state is read.
                    val block = OverchargedCrystal(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_50058_).m_284268_(DyeColor.RED).m_155954_(8f).m_155956_(12f).m_60988_().m_60991_(
                            { _, _, _ -> true }).m_60953_({ 4 }).m_60977_()
                    )

                    OVERCHARGED_CRYSTAL = blockItem(block, "overcharged_crystal", CreativeModeTabs.f_256750_, listOf(
                        "block.desert.overcharged_crystal.tooltip",
                        "block.desert.overcharged_crystal.tooltip2",
                        "block.desert.overcharged_crystal.tooltip3",
                        "block.desert.overcharged_crystal.tooltip4",
                        "block.desert.overcharged_crystal.tooltip5",
                        "block.desert.overcharged_crystal.tooltip6"
                    ))
                }

                run {
                    // The GlazedSandBlock class is reused with Blocks.f_50214_ Properties. The
                    // constant 6 and the always-true predicate replace GLAZED_SAND's state-based
                    // lambdas, so POWERED and ANIM_STATE do not affect those two values here.
                    val block = GlazedSandBlock(
                        BlockBehaviour.Properties.m_60926_(Blocks.f_50214_).m_155956_(5f).m_155954_(13f).m_60953_({ 6 }).m_60991_({ _, _, _ -> true })
                    )

                    OVERCHARGED_CRYSTALS_BLOCK = blockItem(block, "overcharged_crystals_block", CreativeModeTabs.f_256750_, listOf(
                        "block.desert.overcharged_crystals_block.tooltip",
                        "block.desert.overcharged_crystals_block.tooltip2"
                    ))
                }
            }

            run {
                // Seeded from Blocks.f_50058_ with DyeColor.LIGHT_BLUE and constant lambdas
                // (predicate true, value 5). No group or tooltip is passed, so only a plain
                // BlockItem is registered.
                val block = EtherealBridgeBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50058_).m_284268_(DyeColor.LIGHT_BLUE).m_155954_(10f).m_155956_(19f).m_60991_(
                        { _, _, _ -> true }).m_60953_({ 5 })
                )

                ETHEREAL_BRIDGE_BLOCK = blockItem(block, "ethereal_bridge_block")
            }

            run {
                // The bridge core shares CreativeModeTabs.f_257028_ with the sandblasters and
                // carries three tooltip keys.
                val block = EtherealBridgeCore(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_152550_).m_284180_(MapColor.f_283895_).m_60953_({ 4 }).m_60977_()
                )

                ETHEREAL_BRIDGE_CORE = blockItem(block, "ethereal_bridge_core", CreativeModeTabs.f_257028_, listOf(
                    "block.desert.ethereal_bridge_core.tooltip",
                    "block.desert.ethereal_bridge_core.tooltip2",
                    "block.desert.ethereal_bridge_core.tooltip3"
                ))
            }


            run {
                // PushReaction.BLOCK and m_60913_(8f, 32f) are set on top of the shared
                // Blocks.f_152550_ seed. The item is registered without a tab or tooltip.
                val b = NamelessCityPart(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_152550_)
                        .m_284180_(MapColor.f_283895_)
                        .m_278166_(PushReaction.BLOCK)
                        .m_60913_(8f, 32f)
                        .m_60977_()
                )

                NC_WEATHERED_SANDSTONE_BRICKS = blockItem(b, "nc_weathered_sandstone_bricks")
            }

            run {
                // Calls Reg's register directly with a block held by Desert. The field takes the
                // returned value, and no item is made, unlike every blockItem entry.
                ENCHANTED_SAND_ROSE = register(Desert._ESAND_ROSE_BLOCK, "enchanted_sand_rose")
            }


            run {
                run {
                    // All four infested entries copy Properties from a mod block instead of a
                    // vanilla one. This run has to stay after the orange sand and sandstone runs,
                    // or ORANGE_SAND.block would be read before it is assigned.
                    SPORE_ORANGE_INFESTED_SAND = blockItem(
                        Block(
                            BlockBehaviour.Properties.m_60926_(ORANGE_SAND.block)
                        ),
                        "spore_orange_infested_sand"
                    )
                }

                run {
                    // Seeded from ORANGE_SANDSTONE.block. With no group passed, blockItem only
                    // registers the block and a plain BlockItem.
                    SPORE_ORANGE_INFESTED_SANDSTONE = blockItem(
                        Block(
                            BlockBehaviour.Properties.m_60926_(ORANGE_SANDSTONE.block)
                        ),
                        "spore_orange_infested_sandstone"
                    )
                }

                run {
                    // The sculk pair uses the same seeds as the spore pair, so the four blocks
                    // differ only by id.
                    SCULK_ORANGE_INFESTED_SAND = blockItem(
                        Block(
                            BlockBehaviour.Properties.m_60926_(ORANGE_SAND.block)
                        ),
                        "sculk_orange_infested_sand"
                    )
                }

                run {
                    SCULK_ORANGE_INFESTED_SANDSTONE = blockItem(
                        Block(
                            BlockBehaviour.Properties.m_60926_(ORANGE_SANDSTONE.block)
                        ),
                        "sculk_orange_infested_sandstone"
                    )
                }
            }
        }
    }

    /**
     * Registers a block and a matching item under one id and returns both as an EntryPair typed
     * with the block's own class. A null group skips the ModItems.groups entry. A null tooltip_ids
     * gives a plain BlockItem, while any non-null list, even an empty one, gives a
     * TooltipBlockItem. Callers that need a tooltip without a tab must pass group as null
     * explicitly, or name the argument.
     */
    fun <T : Block> blockItem(
        block: T,
        id: String,
        group: ResourceKey<CreativeModeTab>? = null,
        tooltip_ids: List<String>? = null
    ): RegBlocks.EntryPair<T> {
        // The block is registered before its item, and the item wraps the same block instance. The
        // return value of register is not used here.
        register(block, id)

        // Both branches register under the same id string given for the block, so the block and
        // its item always share a name. Only the item class and the tooltip keys differ.
        val x = if (tooltip_ids == null) ModItems.register(
                BlockItem(block, Item.Properties()),
                id
            ) else
            ModItems.register(TooltipBlockItem(block, Item.Properties(), tooltip_ids), id)

        // Groups are collected as (item, tab key) pairs in ModItems.groups. Nothing here
        // deduplicates them, and how they are consumed is up to ModItems.
        if (group != null) {
            ModItems.groups += Pair(x, group)
        }

        // block to x builds a kotlin Pair of the block and its registered item. EntryPair wraps
        // it, so callers read .block, .first or .defaultState from the result.
        return RegBlocks.EntryPair(block to x)
    }
}
