/*
 * Decides whether a spreading desert sand block may change a nearby block, and what that block
 * becomes. canDry is a cheap precheck on a candidate position; dryBlock then re-reads the world
 * and walks a long, ordered chain of special cases before the tag-driven conversions near its end.
 * Both paths ask getBiomeDryStatus to turn the config bypass mode and the biome tags into one of
 * five statuses. The checkNearbyChunksForSurfaceBiome helpers sample surface biomes some distance
 * away, so that rules can reach past biome borders. Shared state is limited to ConvertTable, which
 * the init block fills, and the lastPlayed timestamp used by the wind sound.
 */
package net.elnomex.desert.desert

import io.netty.util.internal.ThreadLocalRandom
import java.time.Instant
import java.util.concurrent.atomic.AtomicLong
import java.util.function.BiPredicate
import java.util.function.Predicate
import kotlin.random.Random
import net.minecraft.client.Minecraft
import net.minecraft.core.BlockPos
import net.minecraft.core.Holder
import net.minecraft.core.registries.Registries
import net.minecraft.server.level.ServerLevel
import net.minecraft.sounds.SoundSource
import net.minecraft.tags.BiomeTags
import net.minecraft.tags.BlockTags
import net.minecraft.tags.FluidTags
import net.minecraft.tags.TagKey
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.GameRules
import net.minecraft.world.level.Level
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.LightLayer
import net.minecraft.world.level.biome.Biome
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.SlabBlock
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.minecraft.world.level.block.state.properties.SlabType
import net.minecraft.world.level.levelgen.Heightmap
import net.minecraft.world.level.material.Fluids
import net.elnomex.desert.Compatibility
import net.elnomex.desert.Desert
import net.elnomex.desert.MiscJUtils
import net.elnomex.desert.ModTags
import net.elnomex.desert.NoBlockTagMode
import net.elnomex.desert.block.DeadBranch
import net.elnomex.desert.block.DeadLog
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.DryDirt
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.block.SaltBlock
import net.elnomex.desert.block.SandSlab
import net.elnomex.desert.canSeeSkyOrWater
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isFullCube
import net.elnomex.desert.isInExclude
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.BiomeCache
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.countIsAtLeast
import net.elnomex.desert.utils.countIsAtMost
import net.elnomex.desert.utils.UtilsDesert
import org.jetbrains.annotations.CheckReturnValue

/**
 * Members are reached through this singleton; ConvertTable and lastPlayed are its only stored
 * data.
 */
object DesertBlocksFns {
    /**
     * A read-only view of the same backing map, so entries added later through addConversion show
     * up here as well.
     */
    val convertTable: Map<TagKey<Block>, Block>
        get() = ConvertTable
    /**
     * Insertion order matters: getConverted returns on the first tag that matches, so earlier
     * entries take priority.
     */
    private val ConvertTable: MutableMap<TagKey<Block>, Block> = LinkedHashMap()

    /**
     * The order of these calls sets the priority. A state tagged both to/clay and to/sandstone
     * converts through the clay entry, because that one was added first.
     */
    init {
        addConversion(Blocks.f_50129_, "clay")
        addConversion(Blocks.f_50352_, "terracotta")
        addConversion(Blocks.f_50062_, "sandstone")
        addConversion(Blocks.f_50652_, "cobblestone")
        addConversion(ModBlocks.DRY_DIRT.first, "dry_dirt")
    }


    /**
     * Returns true only when no position from Dirs.CUBE around pos passes m_46801_. One passing
     * position is enough to return false.
     */
    fun canUnmoss(world: LevelReader, pos: BlockPos, newState: BlockState): Boolean {

        return !Dirs.loop(Dirs.CUBE, pos).any {
            world.m_46801_(it.pos())
        }
    }

    /**
     * Returns the default state of a compatibility block, or null when the state does not match or
     * when the matching Compatibility block is null.
     */
    fun getGradientBlock(blockState: BlockState): BlockState? {
        return if (blockState.m_60713_(Blocks.f_220855_) && Compatibility.SCULK_CRUMPLED_MASS != null) Compatibility.SCULK_CRUMPLED_MASS!!.m_49966_()
        else if (blockState.m_204336_(Compatibility.GRADIENT_PHAYRIOSIS_PHAYROSSEN) && Compatibility.PHAYRIOSIS_PHAYROSSEN != null) Compatibility.PHAYRIOSIS_PHAYROSSEN!!.m_49966_() else null
    }

    /**
     * Builds the block tag key "to/<tTagId>" in the Desert.id namespace and maps it to block.
     * Calling it again with the same id replaces the block but keeps the entry's original place in
     * the LinkedHashMap.
     */
    fun addConversion(block: Block, tTagId: String): TagKey<Block> {
        val tag = TagKey.m_203882_(
            Registries.f_256747_,
            Desert.id("to/$tTagId")
        )
        ConvertTable[tag] = block
        return tag
    }

    @CheckReturnValue
    fun getConverted(
        world: LevelAccessor, pos: BlockPos,
        state: BlockState
    ): BlockState? {
        // Scans the tags in insertion order and builds the result from the mapped block with
        // m_152465_(state). A state with none of the tags gets null.
        for ((key, value) in ConvertTable.entries) {
            if (state.m_204336_(key)) return value.m_152465_(state)
        }
        return null
    }

    @CheckReturnValue
    fun isBlockFullyCovered(world: LevelReader, pos: BlockPos): Boolean {
        // Requires every Dirs.CUBE position to pass isFullCube; the first one that fails stops the
        // check.
        return Dirs.loop(Dirs.CUBE, pos)
            .all { (p) -> isFullCube(world, p) }
    }

    /**
     * Epoch seconds of the last wind sound that armed the cooldown. Being atomic, it can be read
     * and set from any thread without a lock.
     */
    private var lastPlayed = AtomicLong(0)
    fun playWindSoundClient(world: Level, pos: BlockPos) {
        // The chance is 3 divided by the game rule's integer, with the divisor floored at 1. For
        // example, a value of 30 gives 0.1. A value of 3 or less, including zero or a negative
        // value, gives at least 1, so the roll always passes.
        if (Random.nextFloat() < (3f / world.m_46469_().m_46170_(GameRules.f_46143_).m_46288_().coerceAtLeast(1))) {
            val time = Instant.now().epochSecond
            val ltime = lastPlayed.get()
            // The cooldown is in whole seconds and must be strictly more than 8. With a last time
            // of 100, a call at 108 is skipped and one at 109 plays.
            if (time - ltime > 8) {
                // Pitch falls in the range 1.2 up to, but not including, 1.35.
                val pitch: Float = 1.2f + (Random.nextFloat()) * 0.15f
                // The sound plays one block above pos.
                world.m_245747_(
                    pos.m_6630_(1),
                    Desert.Sounds.WIND_BLOWING_SAND,
                    SoundSource.AMBIENT,
                    0.48f,
                    pitch,
                    true
                )
                // Only plays that happen when m_5776_ is true and close enough to the local player
                // arm the cooldown. Far-away plays leave lastPlayed unchanged.
                if (world.m_5776_()) {
                    // Elvis binds tighter than <, so a missing player yields 0.0 and passes. The
                    // limit is the squared distance 42 × 42 = 1764.
                    if (Minecraft.m_91087_().f_91074_?.m_20238_(
                            pos.m_252807_()
                        ) ?: 0.0 < Math.pow(42.0, 2.0)
                    ) lastPlayed.set(time)
                }
            }
        }
    }


    /**
     * Statuses in the order the code tests them. DISABLED stops drying, FILL_ONLY limits it to
     * DRYABLE_EXTENDED, NO_LEAVES lets tree leaves block it, and the two ENABLED values come from
     * getEnabledSubtype.
     */
    enum class BiomeDryStatus {
        DISABLED, FILL_ONLY, NO_LEAVES, ENABLED_SALT, ENABLED_NORMAL
    }

    @CheckReturnValue
    fun getBiomeDryStatus(biome: Holder<Biome>, seaLevel: Int): BiomeDryStatus {
        // The bypass mode is read once per call and decides whether the biome protections below
        // are checked at all.
        val bypass =
            ConfigLoader.bypassMode()

        // The protections run unless one of three cases applies. The first is BYPASS_EVERYTHING.
        // The second is BYPASS_OCEAN_PROTECTION in a DESERT_FILL_ONLY biome. The third is
        // BYPASS_EVERYTHING_BUT_OCEANS in a biome outside DESERT_FILL_ONLY. So the last mode still
        // protects fill-only biomes, while ocean protection bypasses only them.
        if (bypass != MiscJUtils.BypassMode.BYPASS_EVERYTHING
            && (bypass != MiscJUtils.BypassMode.BYPASS_OCEAN_PROTECTION || !biome.m_203656_(ModTags.Biomes.DESERT_FILL_ONLY)) && (bypass != MiscJUtils.BypassMode.BYPASS_EVERYTHING_BUT_OCEANS || biome.m_203656_(
                ModTags.Biomes.DESERT_FILL_ONLY
            ))
        ) {
            // A biome that passes m_198904_ at (0, seaLevel, 0) is disabled before any tag is
            // checked.
            if (biome.m_203334_().m_198904_(BlockPos(0, seaLevel, 0))) {
                return BiomeDryStatus.DISABLED
            }
            if (biome.m_203656_(ModTags.Biomes.DESERT_BLACKLIST)) {
                return BiomeDryStatus.DISABLED
            }
            if (biome.m_203656_(ModTags.Biomes.DESERT_FILL_ONLY)) {
                // A fill-only biome that also carries BiomeTags.f_207603_ is disabled instead of
                // fill-only.
                return if (biome.m_203656_(BiomeTags.f_207603_)) BiomeDryStatus.DISABLED else BiomeDryStatus.FILL_ONLY
            }
            // Leaf protection applies to tagged biomes unless the mode is BYPASS_TREES_PROTECTION;
            // in that case the biome falls through to an ENABLED status.
            if (biome.m_203656_(ModTags.Biomes.DESERT_BLACKLIST_LEAVES) && bypass != MiscJUtils.BypassMode.BYPASS_TREES_PROTECTION) {
                return BiomeDryStatus.NO_LEAVES
            }
            return getEnabledSubtype(biome)
        }
        // Bypassed biomes skip the sea-level, blacklist, fill-only and leaves checks and go
        // straight to an ENABLED status.
        return getEnabledSubtype(biome)
    }

    private fun getEnabledSubtype(biome: Holder<Biome>): BiomeDryStatus {
        // Salt deserts get the salt variant; every other enabled biome gets ENABLED_NORMAL.
        if (biome.m_203656_(ModTags.Biomes.SALT_DESERT)) {
            return BiomeDryStatus.ENABLED_SALT
        }
        return BiomeDryStatus.ENABLED_NORMAL
    }

    @CheckReturnValue
    fun disabledOrNoFillBiomeNearby(world: LevelAccessor, pos: BlockPos): Boolean {
        // Four probes, each 17 blocks from pos, taken with m_122025_, m_122030_, m_122013_ and
        // m_122020_. The check stops at the first probe whose surface chunk biome is in
        // DESERT_BLACKLIST_GRADIENT.
        val DIST = 17
        return (BiomeCache.getSurfaceChunkBiome(world, pos.m_122025_(DIST)).m_203656_(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT)
                || BiomeCache.getSurfaceChunkBiome(world, pos.m_122030_(DIST))
            .m_203656_(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT)
                || BiomeCache.getSurfaceChunkBiome(
            world,
            pos.m_122013_(DIST)
        ).m_203656_(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT)
                || BiomeCache.getSurfaceChunkBiome(
            world,
            pos.m_122020_(DIST)
        ).m_203656_(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT))
    }

    /**
     * @return returns null if not a gradient-block
     */
    fun dryGradient(
        block: BlockState,
        pos: BlockPos,
        world: LevelAccessor,
        seed: Long,
        biome: Lazy<Holder<Biome>>? = null
    ): Boolean? {
        // Radius handed to checkNearbyChunksForSurfaceBiome; a sampled distance of 31, 32 or 33
        // results.
        val DIST = 32
        // A caller-supplied lazy biome is read only here. Without one, UtilsDesert.getBiomeDesert
        // looks the biome up.
        val biome1 = biome?.value ?: UtilsDesert.getBiomeDesert(world, pos)
        // A gradient applies when the biome here or a sampled nearby one is in
        // DESERT_BLACKLIST_GRADIENT and the block's fluid is not in FluidTags.f_13131_. In every
        // other case the result is null.
        if ((biome1.m_203656_(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT) || checkNearbyChunksForSurfaceBiome(
                world,
                pos,
                DIST
            ) { b -> b.m_203656_(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT) }) && !block.m_60819_().m_205070_(
                FluidTags.f_13131_
            )
        ) {
            // A blacklisted biome at pos itself gives 0.4, while one only seen nearby gives 0.26.
            val prob = if (biome1.m_203656_(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT)) 0.4f else 0.26f
            // The generator is seeded with seed plus pos.m_121878_(), so the same seed and
            // position always give the same answer on every call. That keeps the gradient edge
            // stable from tick to tick.
            if (Random(seed + pos.m_121878_()).nextFloat() < prob) {
                return true
            } else return false
        }

        return null
    }

    @CheckReturnValue
    fun checkNearbyChunksForSurfaceBiome(
        worldView: LevelReader, center: BlockPos, dist: Int, pred: Predicate<Holder<Biome>>
    ): Boolean {
        // Kotlin's % keeps the sign of the hash, so mod is -1, 0 or 1. With dist 32, a hash of 7
        // samples at 33, -4 samples at 32, and -5 samples at 31.
        val mod = (center.hashCode()) % 2
        // Each Dirs.HEIGHT_SQUARE direction is scaled with m_142393_ and added to center, and that
        // chunk's surface biome is tested. The check stops at the first match.
        return Dirs.HEIGHT_SQUARE.any { dir ->
            pred.test(BiomeCache.getSurfaceChunkBiome(worldView, center.m_121955_(dir.m_142393_(dist + mod))))
        }
    }

    @CheckReturnValue
    fun skipWaterDrying(worldView: LevelReader, pos: BlockPos): Boolean {
        // Returns true when a DESERT_FILL_ONLY_EXTEND biome is sampled about 32 blocks away,
        // unless the bypass mode is BYPASS_OCEAN_PROTECTION or BYPASS_EVERYTHING.
        if (checkNearbyChunksForSurfaceBiome(
                worldView,
                pos,
                32
            ) { b -> b.m_203656_(ModTags.Biomes.DESERT_FILL_ONLY_EXTEND) }
        ) {
            val modes = arrayOf(
                MiscJUtils.BypassMode.BYPASS_OCEAN_PROTECTION,
                MiscJUtils.BypassMode.BYPASS_EVERYTHING
            )
            if (!modes.contains(ConfigLoader.bypassMode())) return true
        }
        return false
    }

    @CheckReturnValue
    fun ignoreWeakFillOnly(worldView: LevelReader, pos: BlockPos): Boolean {
        // True when no DESERT_FILL_ONLY biome is found at a sampled distance of about 50. canDry
        // uses it to decide whether a conditional fill-only biome is treated as fill-only.
        return !checkNearbyChunksForSurfaceBiome(
            worldView,
            pos,
            50
        ) { b -> b.m_203656_(ModTags.Biomes.DESERT_FILL_ONLY) }
    }

    @CheckReturnValue
    fun shouldIgnoreFillOnly(
        worldView: LevelReader,
        pos: BlockPos,
        biomeAtPos: Holder<Biome>
    ): Boolean {
        // Applies only to plain fill-only biomes outside the EXTEND tag. Those count as ignorable
        // when no DESERT_BLACKLIST biome is sampled about 32 blocks away; all other biomes give
        // false.
        if (biomeAtPos.m_203656_(ModTags.Biomes.DESERT_FILL_ONLY) && !biomeAtPos.m_203656_(
                ModTags.Biomes.DESERT_FILL_ONLY_EXTEND
            )
        ) {
            return !checkNearbyChunksForSurfaceBiome(
                worldView,
                pos,
                32
            ) { b -> b.m_203656_(ModTags.Biomes.DESERT_BLACKLIST) }
        }
        return false
    }

    fun trySurf(player: Player): Boolean {
        // Top surface height of a block; bottom slabs are half a block high
        val surfaceY = { pos: BlockPos, state: BlockState ->
            if (state.m_61138_(BlockStateProperties.f_61397_) && state.m_61143_(BlockStateProperties.f_61397_) == SlabType.BOTTOM
            ) pos.m_123342_() + 0.5 else pos.m_123342_() + 1.0
        }
        return false
    }

    @CheckReturnValue
    fun isFlowerBarrier(world: LevelAccessor, pos: BlockPos): Boolean {
        // With the barrier mode DISABLED, flowers never stop drying.
        val config = ConfigLoader.flowersBarrier()
        if (config == MiscJUtils.FlowersBarrierMode.DISABLED) return false

        // The block just below the top MOTION_BLOCKING_NO_LEAVES height, taken as the ground.
        var ground =
            world.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos).m_7495_()

        // The same column read with MOTION_BLOCKING. When both heights agree, nothing of the kind
        // the two heightmaps tell apart sits over the ground, so there is no barrier.
        val groundLeaves = world.m_5452_(Heightmap.Types.MOTION_BLOCKING, pos).m_7495_()
        if (groundLeaves.m_123342_() == ground.m_123342_()) return false
        // Ground in BlockTags.f_13106_ is replaced by getLocalSurface, whose predicate matches
        // that same tag. It gets a 0 argument and true as the flag.
        if (world.m_8055_(ground).m_204336_(BlockTags.f_13106_)) {
            ground =
                UtilsDesert.getLocalSurface(
                    world,
                    ground,
                    true,
                    (0),
                    BiPredicate<BlockState, BlockPos> { state, _ ->
                        state.m_204336_(
                            BlockTags.f_13106_
                        )
                    }
                )
        }
        // A barrier needs tree leaves at the top of the column and, on the ground, a
        // DESERT_FLOWER. In ANY_FLOWERS mode, any block in BlockTags.f_13041_ also counts.
        if (UtilsDesert.isTreeLeaves(groundLeaves, world)) {
            val upState = world.m_8055_(ground.m_7494_())
            if (upState.m_60713_(ModBlocks.DESERT_FLOWER.block) || (config == MiscJUtils.FlowersBarrierMode.ANY_FLOWERS && upState.m_204336_(
                    BlockTags.f_13041_
                ))
            ) {
                // A qualifying BlockMarkerEntity within the box of 150 around pos cancels the
                // barrier. To qualify, it must hold a natural OVERCHARGED_SAND_ROSE that is
                // enclosed.
                return !UtilsDesert.isEntityNearby(
                    world,
                    UtilsDesert.boxOf(pos, 150.0),
                    BlockMarkerEntity::class.java
                ) { e: BlockMarkerEntity ->
                    if ((e.getState()?.m_60713_(ModBlocks.OVERCHARGED_SAND_ROSE.block) == true) && e.getState()
                            ?.m_61143_(OverchargedSandRoseBlock.NATURAL) == true
                    ) {
                        // Enclosed means every Dirs.HEIGHT neighbour is a full cube or
                        // GLAZED_SAND, and the block above the marker is GLAZED_SAND.
                        val pos = e.m_20183_()
                        return@isEntityNearby Dirs.loop(Dirs.HEIGHT, pos).none { (p) ->
                            (!isFullCube(world, p) && !world.m_8055_(p)
                                .m_60713_(ModBlocks.GLAZED_SAND.block))
                        } && world.m_8055_(e.m_20183_().m_7494_())
                            .m_60713_(ModBlocks.GLAZED_SAND.block)
                    }
                    false
                }
            }
        }
        return false
    }

    @CheckReturnValue
    fun isBlockingTrees(world: LevelReader, pos: BlockPos, dryStatus: BiomeDryStatus): Boolean {
        // Leaves block drying only in NO_LEAVES biomes, unless the config makes trees block drying
        // in every biome.
        if (dryStatus == BiomeDryStatus.NO_LEAVES || ConfigLoader.treesBlockDesertRegardlessOfBiome()) {
            // The block under the MOTION_BLOCKING height is the highest one that counts for that
            // heightmap, which is where leaves are looked for.
            val pos1 = world.m_5452_(Heightmap.Types.MOTION_BLOCKING, pos).m_7495_()
            if (UtilsDesert.isTreeLeaves(pos1, world)) return true
        }
        return false
    }

    /**
     * A fast check before calling the main function
     *
     * @param block state of the block to infect
     * @return whether this block should be dried
     */
    @CheckReturnValue
    fun canDry(
        world: LevelReader, pos: BlockPos, sandState: BlockState,
        block: BlockState, biome: Lazy<Holder<Biome>>? = null
    ): Boolean {
        // Desert sand and salt blocks are already desert material, so the spread never targets
        // them.
        if (DesertSand.isOf(block) || block.m_60713_(ModBlocks.SALT_BLOCK.first)) return false
        // Blocks.f_50062_, ORANGE_SANDSTONE, Blocks.f_50394_ and any state that fails m_60795_ and
        // is tagged DESERT_RESIST are refused outright.
        if (block.m_60713_(Blocks.f_50062_) || block.m_60713_(ModBlocks.ORANGE_SANDSTONE.block) || block.m_60713_(Blocks.f_50394_) || (!block.m_60795_() && block.m_204336_(
                ModTags.DESERT_RESIST
            ))
        ) return false
        val fluid = world.m_6425_(pos)
        // Fluid f_76192_ with m_76186_ below 8 refuses drying; at 8 or more the checks go on.
        if (fluid.m_192917_(Fluids.f_76192_) && fluid.m_76186_() < 8) return false
        // Fill path: the spreader must pass desertSandCanFill, the target must pass m_60795_ and
        // have a full cube beneath it. At least one Dirs.HEIGHT neighbour must also pass
        // isInExclude against BlockTags.f_13029_. Meeting all of these accepts before any biome
        // rule is consulted.
        if (DesertSand.desertSandCanFill.check(sandState)) {
            if (block.m_60795_()) {
                val pos1 = pos.m_7495_()
                if (isFullCube(world, pos1)) {
                    if (Dirs
                            .loopState(Dirs.HEIGHT, pos, world)
                            .any { (st) ->
                                isInExclude(
                                    st,
                                    BlockTags.f_13029_,
                                    NoBlockTagMode.NoAirOrReplace
                                )
                            }
                    ) return true
                }
            }
        }
        // Water and waterlogged blocks that UtilsDesert rates dryable are accepted here, again
        // ahead of the biome checks.
        if ((UtilsDesert.isWaterDryable(pos, world, block) || UtilsDesert.isWaterloggedBlockDryable(
                block,
                pos,
                world
            ))
        ) return true
        // A waterlogged sand slab qualifies when any Dirs.HEIGHT neighbour holds fluid f_76192_.
        if (block.m_60713_(ModBlocks.SAND_SLAB.block) && SandSlab.isWaterlogged().check(block)) {
            if (Dirs.loop(Dirs.HEIGHT, pos)
                    .any { (p) -> world.m_6425_(p).m_192917_(Fluids.f_76192_) }
            ) return true
        }
        // The biome is resolved only when the earlier shortcuts did not decide, so the lookup is
        // skipped in those cases.
        val biome = biome?.value ?: UtilsDesert.getBiomeDesert(world, pos)
        var bState = getBiomeDryStatus(
            biome,
            world.m_5736_()
        )
        // A conditional fill-only biome is downgraded to FILL_ONLY while a real DESERT_FILL_ONLY
        // biome is sampled within about 50 blocks.
        if (bState != BiomeDryStatus.DISABLED && biome.m_203656_(ModTags.Biomes.DESERT_FILL_ONLY_CONDITIONAL) && !ignoreWeakFillOnly(
                world,
                pos
            )
        ) {
            bState = BiomeDryStatus.FILL_ONLY
        }
        // Once disabled, nothing passes, and leaf protection is checked only after that.
        if (bState == BiomeDryStatus.DISABLED) return false
        if (isBlockingTrees(world, pos, bState)) return false
        // Fill-only biomes accept only DRYABLE_EXTENDED blocks.
        if (bState == BiomeDryStatus.FILL_ONLY) {
            return !DesertSand.isOf(block) && block.m_204336_(ModTags.DRYABLE_EXTENDED)
        }
        val state = block
        // A sand slab passes when its SlabBlock.f_56354_ property is true and the biome is not
        // fill-only.
        if (state.m_60713_(ModBlocks.SAND_SLAB.block)) {
            return !biome.m_203656_(ModTags.Biomes.DESERT_FILL_ONLY)
                    && state.m_61143_(SlabBlock.f_56354_)
        }
        // The type check is needed because isAnyNearby takes a LevelAccessor. Stones tagged
        // DRYABLE_STONES_EXTENDED qualify when an overcharged sand rose passes isAnyNearby with
        // 100 and 175.
        if (state.m_204336_(ModTags.DRYABLE_STONES_EXTENDED) && world is LevelAccessor && OverchargedSandRoseBlock.isAnyNearby(
                world,
                pos,
                100,
                175
            )
        ) return true
        // Last test: membership in any drying tag, BlockTags.f_13106_, or the block
        // Blocks.f_50129_.
        return (state.m_204336_(ModTags.DRYABLE)
                || state.m_204336_(ModTags.TO_DEAD_LOG) || state.m_204336_(
            ModTags.TO_SANDSTONE
        ) || state.m_204336_(ModTags.DESERT_REMOVE) || state.m_204336_(
            BlockTags.f_13106_
        ) || state.m_60713_(Blocks.f_50129_))
    }

    fun tryRemoveNoDropsPlants(world: LevelAccessor, plantPos: BlockPos): Boolean {
        // Returns true whenever the block at plantPos is tagged NO_DROPS, and false otherwise
        // without touching the world.
        if (world.m_8055_(plantPos).m_204336_(ModTags.NO_DROPS)) {
            // When the block above is also NO_DROPS, the lower one is set straight to
            // Blocks.f_50016_ with flags 34 first. Then the upper one goes through m_46961_
            // without drops.
            if (world.m_8055_(plantPos.m_7494_()).m_204336_(ModTags.NO_DROPS)) {
                world.m_7731_(plantPos, Blocks.f_50016_.m_49966_(), 34)
                world.m_46961_(plantPos.m_7494_(), false)
            } else world.m_46961_(plantPos, false)
            return true
        }
        return false
    }

    fun isOasis(world: LevelReader, pos: BlockPos, topWater: Boolean = false): Boolean {
        val posstate = world.m_8055_(pos)
        // The first column is pos itself when it holds fluid in FluidTags.f_13131_, and otherwise
        // the block above it.
        val o = if (posstate.m_60819_().m_205070_(FluidTags.f_13131_)) {
            isOasisColumn(world, pos)
        } else isOasisColumn(world, pos.m_7494_())
        var o1 = o

        // Each Dirs.HEIGHT neighbour can supply another column, from its own position when it is
        // fluid or from above it when it is Blocks.f_50129_. The loop stops at the first column
        // that qualifies.
        for (dir in Dirs.loop(
            Dirs.HEIGHT,
            pos
        )) {
            val state = world.m_8055_(dir.pos())
            if (state.m_60819_().m_205070_(FluidTags.f_13131_)) o1 = o1 || isOasisColumn(world, dir.pos())
            else if (state.m_60713_(Blocks.f_50129_)) {
                o1 = o1 || isOasisColumn(world, dir.pos().m_7494_())
            }
            if (o1) break
        }
        return o1
    }

    private fun isOasisColumn(world: LevelReader, posWaterOri: BlockPos): Boolean {
        // posWater moves down at most three steps, one for each block below it that passes
        // m_46801_.
        var posWater = posWaterOri
        if (world.m_46801_(posWater.m_7495_())) {
            posWater = posWater.m_7495_()
            if (world.m_46801_(posWater.m_7495_())) {
                posWater = posWater.m_7495_()
                if (world.m_46801_(posWater.m_7495_())) {
                    posWater = posWater.m_7495_()
                }
            }
        }

        // The column qualifies only when posWater passes m_46801_, with Blocks.f_50129_ directly
        // beneath it and Blocks.f_50129_ or BlockTags.f_198156_ two below.
        if (world.m_46801_(posWater) && world.m_8055_(
                posWater.m_7495_()
            ).m_60713_(Blocks.f_50129_)
        ) {
            val cstate = world.m_8055_(posWater.m_6625_(2))
            return if (cstate.m_60713_(Blocks.f_50129_) || cstate.m_204336_(BlockTags.f_198156_)) {
                // It also needs a Dirs.HEIGHT neighbour of the starting position to pass m_46801_.
                // Fluid f_76193_ must be missing at posWater + 2 or at posWater + 3.
                Dirs
                    .loop(Dirs.HEIGHT, posWaterOri)
                    .any { ps -> world.m_46801_(ps.pos()) } &&
                        (!world.m_6425_(posWater.m_6630_(2)).m_192917_(Fluids.f_76193_) ||
                                !world.m_6425_(posWater.m_6630_(3)).m_192917_(Fluids.f_76193_))
            } else false
        }
        return false
    }

    fun dryBlock(
        origin: BlockPos,
        sandblockstate: BlockState,
        world: LevelAccessor,
        pos: BlockPos,
        depth: Int = 0,
        biome: Holder<Biome>? = null
    ): Boolean {
        // The state is read from the world, not supplied by the caller, so a change since canDry
        // still counts.
        val state = world.m_8055_(pos)
        // Lazy so that the biome lookup happens only when a salt placement branch is reached.
        val biomeUp = lazy { UtilsDesert.getBiomeDesert(world, pos) }
        if (state.m_204336_(ModTags.DESERT_RESIST)) return false
        if (DesertSand.isOf(state)) return false
        val day = if (world is Level) world.m_46461_() else true
        // With infection disabled in config, only BlockTags.f_13029_ blocks may still change.
        if (!state.m_204336_(BlockTags.f_13029_) && ConfigLoader.disableInfection()) return false
        if (state.m_60819_().m_192917_(Fluids.f_76192_)) return false
        // A waterlogged sand slab next to fluid f_76192_ becomes an UNSTABLE copy of
        // sandblockstate. That copy keeps the spreader's colour and properties rather than
        // defaultSandState.
        if (state.m_60713_(ModBlocks.SAND_SLAB.block) && state.m_61143_(BlockStateProperties.f_61362_)) {
            if (Dirs.loop(Dirs.HEIGHT, pos)
                    .any { (p) -> world.m_6425_(p).m_192917_(Fluids.f_76192_) }
            ) {
                world.m_7731_(
                    pos,
                    sandblockstate.m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE),
                    3
                )
                return true
            }
        }
        // A biome passed by the caller wins; otherwise m_204166_ at pos supplies it.
        val biome = biome ?: world.m_204166_(pos)
        val bState = getBiomeDryStatus(
            biome,
            world.m_5736_()
        )
        // defaultSandState is the sand block's default state with the spreader's colour. Its TYPE
        // is the default, so the writes below set TYPE explicitly where they need it.
        val state1 = sandblockstate.m_60734_().m_49966_()
        val defaultSandState = DesertSand.withColor(state1, DesertSand.getColor(sandblockstate))
        // Fluid f_76193_ is never dried in fill-only or disabled biomes.
        if (state.m_60819_().m_192917_(Fluids.f_76193_)) {
            if (bState == BiomeDryStatus.FILL_ONLY || bState == BiomeDryStatus.DISABLED) return false
        }
        // DRYABLE_DAYLIGHT_ONLY blocks dry only while day is true. They also stay when a neighbour
        // of the block below passes m_46801_ and the state's fluid passes m_76178_. When world is
        // not a Level, day counts as true.
        if (state.m_204336_(ModTags.DRYABLE_DAYLIGHT_ONLY)) {
            if (!day) return false
            if (Dirs.loop(Dirs.HEIGHT, pos.m_7495_())
                    .any { (p) -> world.m_46801_(p) }
                && state.m_60819_().m_76178_()
            ) return false
        }
        if (isOasis(world, pos)) return false
        if (ConfigLoader.dontDryWater() && state.m_60713_(Blocks.f_49990_)) return false
        // Blocks.f_50057_ becomes Blocks.f_50056_ during the day, and server levels also play
        // SaltBlock.poof.
        if (state.m_60713_(Blocks.f_50057_) && day) {
            world.m_7731_(pos, Blocks.f_50056_.m_49966_(), 3)
            if (world is ServerLevel) SaltBlock.poof(world, pos)
            return true
        }
        // Waterlogged blocks are dried in place by clearing only f_61362_, keeping every other
        // property.
        if (UtilsDesert.isWaterloggedBlockDryable(state, pos, world)) {
            world.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61362_, false), 3)
            return true
        }
        if ((
                    UtilsDesert.isWaterDryable(pos, world)) || UtilsDesert.isWaterloggedBlockDryable(
                state,
                pos,
                world
            )
        ) {
            // Water blocks stop here when isBlockingTrees reports leaves; all other blocks skip
            // this check.
            val canDoTrees = isBlockingTrees(
                world,
                pos,
                bState
            )
            if (canDoTrees) return false
        }
        // Biome change happens before the barrier and oasis-style exits below, so it runs even
        // when the block is then left alone.
        if (world is ServerLevel && ConfigLoader.changeBiome()) {
            DesertBiome.tryAddBiome(world, pos)
        }
        if (isFlowerBarrier(world, pos)) return false
        // Applies when pos is exactly one below origin and passes m_46801_. If pos + 2 is neither
        // a full cube nor passing m_46801_, and pos + 1 and pos − 2 are full cubes, pos becomes
        // unstable sand.
        if (origin.m_123342_() - pos.m_123342_() == 1 && world.m_46801_(pos)) {
            if (!isFullCube(world, pos.m_6630_(2)) && !world.m_46801_(
                    pos.m_6630_(
                        2
                    )
                )
            ) {
                if (isFullCube(world, pos.m_7494_())) {
                    if (isFullCube(
                            world,
                            pos.m_6625_(2)
                        )
                    ) {
                        world.m_7731_(
                            pos,
                            defaultSandState.m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE),
                            3
                        )
                        return true
                    }
                }
            }
        }
        // Computed at most once and only on demand; both the fluid branch and the sideways spread
        // below read it.
        val skipWaterDry = lazy { skipWaterDrying(world, pos) }
        if (world.m_6425_(pos).m_192917_(Fluids.f_76193_)) {
            if (skipWaterDry.value) return false
            // On a full cube, fluid f_76193_ turns to unstable sand when no Dirs.CUBE_ONLY_UP
            // position passes m_46801_.
            if (isFullCube(world, pos.m_7495_())) {
                val canDoTrees = Dirs.loop(Dirs.CUBE_ONLY_UP, pos).none { l ->
                    world.m_46801_(
                        l.first()
                    )
                }
                if (canDoTrees) {
                    world.m_7731_(
                        pos,
                        defaultSandState.m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE),
                        3
                    )
                    return true
                }
            }

            if (isFullCube(world, pos.m_7495_())) {
                // A second route for that fluid needs at least two Dirs.HEIGHT neighbours of pos +
                // 1 to be the spreader's block and pos + 6 to pass m_46801_. At least two
                // neighbours of pos + 6 must also be that block.
                if (countIsAtLeast(
                        Dirs.loopState(Dirs.HEIGHT, pos.m_7494_(), world),
                        2
                    ) { (st) ->
                        st.m_60713_(sandblockstate.m_60734_())
                    }
                    && world.m_46801_(pos.m_6630_(6))) {
                    if (countIsAtLeast(Dirs.loopState(Dirs.HEIGHT, pos.m_6630_(6), world), 2) { (st) ->
                            st.m_60713_(sandblockstate.m_60734_())
                        }) {
                        world.m_7731_(
                            pos,
                            sandblockstate.m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE),
                            3
                        )
                        return true
                    }
                }
            }
        }
        // Only an unstable spreader may push sand sideways. For each direction, n and n_ are the
        // neighbours of origin on opposite sides, and one of them must stand on a full cube.
        if (!skipWaterDry.value && (sandblockstate.m_61143_(DesertSand.TYPE) as DesertSand.Type).unstable) {
            for (dir in Dirs.DIRS) {
                val n = origin.m_121945_(dir)
                val n_ = origin.m_121945_(dir.m_122424_())
                if (isFullCube(world, n_.m_7495_()) || isFullCube(
                        world,
                        n.m_7495_()
                    )
                ) {
                    // n must pass m_46801_, n_ must fail m_60838_, n + 2 must pass m_46801_ and n_
                    // + 2 must pass m_46859_.
                    if (world.m_46801_(n) && !world.m_8055_(n_).m_60838_(
                            world,
                            n_
                        ) && world.m_46801_(
                            n.m_6630_(2)
                        ) && world.m_46859_(
                            n_.m_6630_(2)
                        )
                    ) {
                        // Open sky or water at n_ + 2 is enough; failing that, sky light of at
                        // least 13 at pos + 2, not at n, is required.
                        if (canSeeSkyOrWater(
                                world,
                                n_.m_6630_(2)
                            ) || world.m_45517_(LightLayer.SKY, pos.m_6630_(2)) >= 13
                        ) {
                            // The write goes to n, beside origin, and the method returns at the
                            // first direction that succeeds.
                            world.m_7731_(
                                n,
                                defaultSandState.m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE),
                                3
                            )
                            // The salt chance is saltBlockProb minus 0.08, floored at 0. A config
                            // value of 0.3 gives 0.22, and 0.05 gives 0. The block below n must
                            // also be SALT_REPLACE.
                            if (biomeUp.value.m_203656_(ModTags.Biomes.SALT_DESERT) && ThreadLocalRandom.current()
                                    .nextFloat() < (ConfigLoader.saltBlockProb() - 0.08f).coerceAtLeast(0.0f) && world.m_8055_(
                                    n.m_7495_()
                                ).m_204336_(ModTags.SALT_REPLACE)
                            ) {
                                SaltBlock.tryPlace(world, n.m_7495_(), DesertSand.getColor(sandblockstate))
                            }
                            return true
                        }
                    }
                }
            }
        }
        // pos becomes unstable sand when the block below passes m_46801_ and the block above is
        // the spreader's block. At least two Dirs.HEIGHT neighbours of pos must also be that
        // block.
        if (world.m_46801_(pos.m_7495_()) && world.m_8055_(pos.m_7494_()).m_60713_(sandblockstate.m_60734_())
            && countIsAtLeast(Dirs.loopState(Dirs.HEIGHT, pos, world), 2) { (st) ->
                st.m_60713_(sandblockstate.m_60734_())
            }
        ) {
            world.m_7731_(pos, defaultSandState.m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3)
            return true
        }
        // Blocks.f_49990_ over Blocks.f_49990_, with at most two full-cube Dirs.HEIGHT neighbours
        // and no f_76192_ below, is left alone.
        if (countIsAtMost(Dirs.loop(Dirs.HEIGHT, pos), 2
            ) { f -> isFullCube(world, f.first()) } &&
            state.m_60713_(Blocks.f_49990_) && world.m_8055_(pos.m_7495_())
                .m_60713_(Blocks.f_49990_) && !world.m_6425_(pos.m_7495_()).m_192917_(Fluids.f_76192_)
        ) {
            return false
        }

        // Fluid f_76193_ without sky or water at pos + 2 dries only when desert sand sits right
        // above origin.
        if (world.m_6425_(pos).m_192917_(Fluids.f_76193_)) {
            if (!canSeeSkyOrWater(world, pos.m_6630_(2))) {
                val state2 = world.m_8055_(origin.m_7494_())
                if (!DesertSand.isOf(state2)) {
                    return false
                }
            }
        }

        // Table conversions come before every tag branch below, so a block with a matching to/ tag
        // never reaches them.
        val conv = getConverted(world, pos, state)
        if (conv != null) {
            world.m_7731_(pos, conv, 3)
            // A sandstone result is first swapped for the sandstone of the spreader's colour. The
            // `!!` requires every colour to have an entry in colorSandstoneMap.
            if (conv.m_60713_(Blocks.f_50062_)) {

                val sandstone =
                    UtilsDesert.Color.colorSandstoneMap[DesertSand.getColor(sandblockstate)]
                world.m_7731_(pos, sandstone!!, 3)
                // Stones near an overcharged rose, or blocks tagged ALLOW_SANDSTONE_SPREAD, turn
                // into SANDSTONE-type sand instead.
                if (state.m_204336_(ModTags.DRYABLE_STONES_EXTENDED) && OverchargedSandRoseBlock.isAnyNearby(
                        world,
                        pos,
                        100,
                        175
                    )
                ) {
                    world.m_7731_(
                        pos,
                        defaultSandState.m_61124_(DesertSand.TYPE, DesertSand.Type.SANDSTONE),
                        3
                    )
                } else if (state.m_204336_(ModTags.ALLOW_SANDSTONE_SPREAD)) world.m_7731_(
                    pos,
                    defaultSandState.m_61124_(DesertSand.TYPE, DesertSand.Type.SANDSTONE),
                    3
                )
                else {
                    // Otherwise, with air or replaceable space above, there is a 25% chance of
                    // cracked sandstone in the spreader's colour.
                    if (isAirOrReplace(
                            world, pos.m_7494_()
                        ) && Random.nextFloat() < 0.25f
                    ) {
                        val o = UtilsDesert.Color.colorCrackedSandstoneMap[DesertSand.getColor(sandblockstate)]
                        world.m_7731_(pos, o!!, 3)
                    } else if (UtilsDesert.isInfectableNoAir(
                            world.m_8055_(pos.m_7495_()), ModTags.TO_SANDSTONE
                        ) && ThreadLocalRandom.current().nextFloat() < 0.65f
                    ) {
                        // Failing that, sandstone can grow down: 65% for the block below, then 75%
                        // for the one under it. With both rolls that is about 49% for two blocks.
                        world.m_7731_(pos.m_7495_(), sandstone, 3)
                        if (UtilsDesert.isInfectableNoAir(
                                world.m_8055_(pos.m_6625_(2)), ModTags.TO_SANDSTONE
                            ) && ThreadLocalRandom.current().nextFloat() < 0.75f
                        ) {
                            world.m_7731_(pos.m_6625_(2), sandstone, 3)
                        }
                    }
                }
                val upState = world.m_8055_(pos.m_7494_())
                // Converted lazily, so the table scan for the block above runs only when reached.
                val upConv = lazy { getConverted(world, pos.m_7494_(), upState) }

                // Nothing above pos is changed unless pos + 2 is air or replaceable; every path
                // from here returns true.
                if (isAirOrReplace(
                        world,
                        pos.m_6630_(2)
                    )
                ) {
                    if (UtilsDesert.isInfectable(upState) && !upState.m_204336_(
                            ModTags.TO_DEAD_LOG
                        )
                    ) {
                        // Returns without writing above when getConverted finds an entry for that
                        // block and the DRY_DIRT comparison differs.
                        if (upConv.value != null && upConv.value?.m_60734_() != ModBlocks.DRY_DIRT) return true
                        // The block above becomes sand only if one of its Dirs.HEIGHT neighbours
                        // is air or replaceable. The sand is SANDSTONE type when that block
                        // carries any of the three stone tags.
                        if (Dirs.loop(Dirs.HEIGHT, pos.m_7494_())
                                .any { (p0) ->
                                    isAirOrReplace(
                                        world,
                                        p0
                                    )
                                }
                        ) {
                            var nState: BlockState = defaultSandState
                            if (upState.m_204336_(ModTags.ALLOW_SANDSTONE_SPREAD)
                                || upState.m_204336_(ModTags.DRYABLE_STONES_EXTENDED)
                                || upState.m_204336_(ModTags.TO_SANDSTONE)
                            ) nState = nState.m_61124_(DesertSand.TYPE, DesertSand.Type.SANDSTONE)
                            world.m_7731_(pos.m_7494_(), nState, 3)
                        }
                        return true
                    }
                    return true
                }
                return true
            }
            return true
        }
        // Dead logs form only when pos is exactly one above origin.
        if (state.m_204336_(ModTags.TO_DEAD_LOG) && origin.m_123342_() - pos.m_123342_() == -1) {
            if (state.m_204336_(ModTags.BRANCHES)) {
                // Linked sets keep placement order and ignore repeats when several trunk steps
                // reach the same branch.
                val poses: MutableSet<BlockPos> = LinkedHashSet()
                val branches: MutableSet<BlockPos> = LinkedHashSet()
                var lpos = pos
                // Climbs while the block is BRANCHES. At each new height, each BRANCHES neighbour
                // is picked with a 40% chance.
                while (world.m_8055_(lpos).m_204336_(ModTags.BRANCHES)) {
                    poses.add(lpos)

                    lpos = lpos.m_7494_()
                    for (br in Dirs.loop(Dirs.HEIGHT, lpos)) {
                        if (world.m_8055_(br.first())
                                .m_204336_(ModTags.BRANCHES) && Random.nextFloat() < 0.4
                        ) {
                            branches.add(br.first())
                        }
                    }
                }

                // The trunk becomes DEAD_LOG first, then the picked neighbours are placed through
                // DeadBranch.place.
                for (lpos1 in poses) {
                    world.m_7731_(lpos1, ModBlocks.DEAD_LOG.defaultState, 3)
                }
                for (lpos1 in branches) {
                    DeadBranch.place(world, lpos1)
                }
            } else if (!state.m_204336_(BlockTags.f_13106_) || DeadLog.isTree(pos, world)) {
                // A non-branch TO_DEAD_LOG block in BlockTags.f_13106_ turns only when
                // DeadLog.isTree accepts it; other blocks turn unconditionally.
                world.m_7731_(pos, ModBlocks.DEAD_LOG.defaultState, 3)
            }
            return true
        } else if (state.m_204336_(BlockTags.f_144274_)) {
            // For BlockTags.f_144274_ blocks, dry dirt whose DIST is 0 becomes sand and gets a
            // plant on top. Any other DIST value is rewritten below to the dry dirt default state.
            if (world.m_8055_(pos).m_60713_(ModBlocks.DRY_DIRT.first)) {
                val integer = world.m_8055_(pos).m_61143_(DryDirt.DIST) as Int?
                if (integer == 0) {
                    tryRemoveNoDropsPlants(world, pos.m_7494_())
                    world.m_7731_(pos, defaultSandState, 3)
                    DesertPlantsFns.placePlant(origin, state, pos.m_7494_(), world)
                    return true
                }
            }
            // Anything else in the tag becomes dry dirt. This branch returns false even though it
            // wrote to the world.
            world.m_7731_(pos, ModBlocks.DRY_DIRT.defaultState, 3)
            if (world is ServerLevel) {
                // m_222972_ runs on the new state only on server levels, using that level's
                // f_46441_.
                ModBlocks.DRY_DIRT.defaultState.m_222972_(world, pos, world.f_46441_)
            }
            tryRemoveNoDropsPlants(world, pos.m_7494_())
            return false
        } else if (state.m_60713_(Blocks.f_220864_)) {
            // Blocks.f_220864_ maps directly to Blocks.f_220843_.
            world.m_7731_(pos, Blocks.f_220843_.m_49966_(), 3)
            return true
        }
        else if (state.m_60713_(Blocks.f_50129_)) {
            // Blocks.f_50129_ that no table tag caught becomes Blocks.f_50352_.
            world.m_7731_(pos, Blocks.f_50352_.m_49966_(), 3)
            return true
        }
        else if (state.m_204336_(ModTags.DESERT_REMOVE)) {
            // DESERT_REMOVE blocks become Blocks.f_49990_ when pos passes m_46801_, and are
            // otherwise broken without drops; either way the result is false.
            if (world.m_46801_(pos)) {
                world.m_7731_(pos, Blocks.f_49990_.m_49966_(), 3)
            } else world.m_46961_(pos, false)
            return false
        } else if (state.m_60713_(ModBlocks.SAND_SLAB.first)
            && state.m_61143_(SlabBlock.f_56354_)
        ) {
            // A sand slab with f_56354_ true becomes unstable sand, and the method still reports
            // false.
            world.m_7731_(pos, defaultSandState.m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3)
            return false
        } else if (state.m_204336_(ModTags.DRYABLE_AUTO)) {
            var sstate: BlockState = defaultSandState
            // The type is chosen in order. UNSTABLE applies when m_60838_ fails;
            // BlockTags.f_144283_ keeps the default. For f_144282_, ALLOW_SANDSTONE_SPREAD gives
            // SANDSTONE-type sand and anything else gives coloured sandstone. f_144280_ gives
            // UNSTABLE.
            if (!state.m_60838_(world, pos)) {
                sstate = sstate.m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE)
            } else if (!state.m_204336_(BlockTags.f_144283_)) {
                if (state.m_204336_(BlockTags.f_144282_)) {
                    if (state.m_204336_(ModTags.ALLOW_SANDSTONE_SPREAD)) sstate =
                        sstate.m_61124_(DesertSand.TYPE, DesertSand.Type.SANDSTONE)
                    else sstate = UtilsDesert.Color.colorSandstoneMap[sandblockstate.m_61143_(DesertSand.COLOR)]!!
                } else if (state.m_204336_(BlockTags.f_144280_)) {
                    sstate = sstate.m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE)
                }
            }

            // A NO_DROPS block above is broken first so it is not left without support.
            if (world.m_8055_(pos.m_7494_()).m_204336_(ModTags.NO_DROPS)) world.m_46961_(pos.m_7494_(), false)
            world.m_7731_(pos, sstate, 3)
            return true
        } else if (state.m_204336_(ModTags.DRYABLE)) {
            // Unstable dryables also convert DEAD_LOG_DESERT_BRIDGE neighbours in the
            // Dirs.HEIGHT_SQUARE layers just below and just above pos.
            if (state.m_204336_(ModTags.DRYABLE_UNSTABLE)) {
                if (world.m_8055_(pos.m_7494_()).m_204336_(ModTags.NO_DROPS)) world.m_46961_(pos.m_7494_(), false)
                world.m_7731_(
                    pos,
                    defaultSandState.m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE),
                    3
                )
                if (state.m_204336_(ModTags.DEAD_LOG_DESERT_BRIDGE)) {
                    val sequence = Dirs
                        .loop(Dirs.HEIGHT_SQUARE, pos.m_7495_())
                        .plus(Dirs.loop(Dirs.HEIGHT_SQUARE, pos.m_7494_()))
                    for (p2 in sequence) {
                        val state2 = world.m_8055_(p2.pos())
                        if (state2.m_204336_(ModTags.DRYABLE_UNSTABLE) && state2.m_204336_(ModTags.DEAD_LOG_DESERT_BRIDGE))
                            world.m_7731_(
                                p2.pos(),
                                defaultSandState.m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE),
                                3
                            )
                    }
                }
                // Same salt roll as the sideways spread (saltBlockProb − 0.08, floored at 0),
                // applied to the block under pos.
                if (biomeUp.value.m_203656_(ModTags.Biomes.SALT_DESERT) && ThreadLocalRandom.current()
                        .nextFloat() < (ConfigLoader.saltBlockProb() - 0.08f).coerceAtLeast(0.0f) && world.m_8055_(
                        pos.m_7495_()
                    ).m_204336_(ModTags.SALT_REPLACE)
                ) {
                    SaltBlock.tryPlace(world, pos.m_7495_(), DesertSand.getColor(sandblockstate))
                }
                return true
            }

            // Gradient neighbours are written only when canDry accepts the gradient state itself
            // at that position.
            if (state.m_204336_(ModTags.GRADIENT_ANY)) {
                val list = Dirs.loop(Dirs.HEIGHT, pos)
                for (d in list) {
                    val state2 = world.m_8055_(d.pos())
                    val st = getGradientBlock(state2)
                    if (st != null &&
                        canDry(world, d.pos(), sandblockstate, st)
                    ) {
                        world.m_7731_(d.pos(), st, 3)
                    }
                }
            }

            // Plain sand of another colour is recoloured, or refused in MATCHING_ONLY mode.
            if (state.m_204336_(BlockTags.f_13029_) && UtilsDesert.Color.colorSandMap.values.contains(state.m_60734_().m_49966_())) {
                val col =
                    UtilsDesert.Color.colorSandMap.inverse()[state.m_60734_().m_49966_()]
                if (col != DesertSand.getColor(defaultSandState) && ConfigLoader.infectMatchingSandOnly() == MiscJUtils.InfectSandColors.MATCHING_ONLY) return false
                else if (col != DesertSand.getColor(defaultSandState)) {
                    // CONVERT_SAME_COLOR copies the spreader state with its TYPE. Other modes keep
                    // a desert sand state's own properties and change only its colour.
                    val newSandState =
                        if (ConfigLoader.infectMatchingSandOnly() == MiscJUtils.InfectSandColors.CONVERT_SAME_COLOR) sandblockstate
                        else {
                            if (DesertSand.isOf(state)) DesertSand.withColor(
                                state,
                                DesertSand.getColor(defaultSandState)
                            )
                            else defaultSandState
                        }
                    // Returns the result of the world write, so a rejected write reports false.
                    return world.m_7731_(pos, newSandState, 3)
                }
            }

            // Any other dryable clears NO_DROPS plants above and becomes default sand.
            tryRemoveNoDropsPlants(world, pos.m_7494_())
            world.m_7731_(pos, defaultSandState, 3)

            // Extra spread for speeds above 1: 1.5 gives a 50% chance and 2 or more always
            // triggers. depth stops the nesting after six levels.
            if (world is ServerLevel && (depth < 6 && ConfigLoader.speed() > 1.0f && Random.nextFloat() < ConfigLoader.speed() - 1.0f)) {
                (sandblockstate.m_60734_() as DesertSand).randomTickDepth(
                    defaultSandState,
                    world,
                    pos,
                    world.f_46441_,
                    depth + 1
                )
            }
            DesertPlantsFns.placePlant(origin, state, pos.m_7494_(), world)
        }
        // Reached by the plain dryable path, even after writing sand, and by any state that
        // matched no branch.
        return false
    }

}
