/*
 * Decides whether a spreading desert-sand block may dry a target block, and in dryBlock carries
 * out that change by writing new block states. canDry is the side-effect-free test. dryBlock
 * re-checks tags, config, time of day, oasis columns and biome status, then walks an ordered chain
 * of conversions in which the first match wins; many successful conversions end in
 * applyDesertSpeed, which may re-enter DesertSand.randomTickDepth on the freshly written sand.
 * Both paths map the biome to a BiomeDryStatus through getBiomeDryStatus, and helpers sample
 * surface biomes at fixed distances to widen or narrow that status near other biomes. The shared
 * state is ConvertTable, filled once in init and scanned by getConverted, and lastPlayed, which
 * throttles playWindSoundClient.
 */
package net.elnomex.desert.desert

import io.netty.util.internal.ThreadLocalRandom

import java.time.Instant
import java.util.concurrent.atomic.AtomicLong
import java.util.function.BiPredicate
import java.util.function.Predicate

import kotlin.math.pow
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
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.GameRules
import net.minecraft.world.level.Level
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.LightLayer
import net.minecraft.world.level.biome.Biome
import net.minecraft.world.level.biome.Biomes
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.SlabBlock
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.minecraft.world.level.block.state.properties.SlabType
import net.minecraft.world.level.levelgen.Heightmap
import net.minecraft.world.level.material.Fluids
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
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.BiomeCache
import net.elnomex.desert.utils.CachedChunk
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.countIsAtLeast
import net.elnomex.desert.utils.countIsAtMost
import net.elnomex.desert.isFullCube
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isInExclude
import net.elnomex.desert.canSeeSkyOrWater

import org.jetbrains.annotations.CheckReturnValue

object DesertBlocksFns {
    /**
     * Maps each block tag with id "to/<name>" to the block its members turn into. mutableMapOf
     * keeps insertion order, and getConverted returns on the first tag that matches, so a state
     * carrying two such tags converts by whichever was registered first.
     */
    val ConvertTable: MutableMap<TagKey<Block>, Block> = mutableMapOf()

    /**
     * Runs once, when the object is first used. The order of these calls is also the match
     * priority in getConverted, so "to/clay" is tried before "to/dry_dirt".
     */
    init {
        addConversion(Blocks.f_50129_,"clay")
        addConversion(Blocks.f_50352_,"terracotta")
        addConversion(Blocks.f_50062_,"sandstone")
        addConversion(Blocks.f_50652_,"cobblestone")
        addConversion(ModBlocks.DRY_DIRT.first,"dry_dirt")
    }

    /**
     * Epoch second at which a wind sound was last counted. It starts at 0, so the first call that
     * wins the chance roll always passes the 8-second gap; every caller of playWindSoundClient
     * shares it.
     */
    private var lastPlayed = AtomicLong(0)

    /**
     * True only when no position that Dirs.loop yields for Dirs.CUBE around pos satisfies
     * world.m_46801_. none stops at the first match, and the result depends only on world and pos.
     */
    fun canUnmoss(world: LevelReader, pos: BlockPos, newState: BlockState): Boolean {
        return Dirs.loop(Dirs.CUBE, pos).none { world.m_46801_(it.pos())  }
    }

    /**
     * A state of Blocks.f_220855_ yields the default state of Compatibility.SCULK_CRUMPLED_MASS,
     * and a state in the GRADIENT_PHAYRIOSIS_PHAYROSSEN tag yields that of PHAYRIOSIS_PHAYROSSEN.
     * When the matching Compatibility block is null, or neither test holds, the result is null and
     * dryBlock's gradient loop leaves that neighbour alone.
     */
    fun getGradientBlock(blockState: BlockState) : BlockState? {
        if(blockState.m_60713_(Blocks.f_220855_) && Compatibility.SCULK_CRUMPLED_MASS != null)
            return Compatibility.SCULK_CRUMPLED_MASS!!.m_49966_()
        if(blockState.m_204336_(Compatibility.GRADIENT_PHAYRIOSIS_PHAYROSSEN) && Compatibility.PHAYRIOSIS_PHAYROSSEN != null)
            return Compatibility.PHAYRIOSIS_PHAYROSSEN!!.m_49966_()
        return null
    }


    /**
     * Builds the key from Registries.f_256747_ and Desert.id("to/$tTagId"), so addConversion(x,
     * "clay") files x under "to/clay". Calling it again with the same id replaces the target block
     * but keeps the entry's original place in the scan order.
     */
    fun addConversion(block: Block, tTagId: String): TagKey<Block> {
        val tag = TagKey.m_203882_(Registries.f_256747_, Desert.id("to/$tTagId"))
        ConvertTable[tag] = block
        return tag
    }

    /**
     * Scans ConvertTable in insertion order. Because forEach is inline, the return inside the
     * lambda leaves getConverted itself with the first matching tag's block, built by m_152465_
     * from the current state; when no tag matches, the result is null.
     */
    @CheckReturnValue
    fun getConverted(world: LevelAccessor, pos: BlockPos, state: BlockState): BlockState? {
        ConvertTable.forEach { (tag: TagKey<Block>, block: Block) ->
            if(state.m_204336_(tag))
                return block.m_152465_(state)
        }
        return null
    }

    /**
     * True only if every position that Dirs.loop yields for Dirs.CUBE around pos is a full cube;
     * all stops at the first position that is not.
     */
    @CheckReturnValue
    fun isBlockFullyCovered(world: LevelReader, pos: BlockPos): Boolean {
        return Dirs.loop(Dirs.CUBE, pos).all{ (pos,_):Dirs.VecPos ->
            world.isFullCube(pos)
        }
    }


    /**
     * Rolls a chance first, then plays only if more than 8 seconds have passed since lastPlayed.
     * The timestamp is updated only when m_5776_ holds and the distance check passes, so a call
     * that fails either test leaves the throttle open and the next call can play again.
     */
    fun playWindSoundClient(world: Level, pos: BlockPos) {
        // The chance is 3 divided by the game-rule value clamped to at least 1. A value of 30
        // gives 0.1, and any value of 3 or less gives 1.0 or more, so every call then passes the
        // roll; 3F makes the quotient a Float.
        val chance = 3F/ world.m_46469_().m_46170_(GameRules.f_46143_).m_46288_().coerceAtLeast(1)
        if(Random.nextFloat() < chance) {
            val time = Instant.now().epochSecond
            val ltime = lastPlayed.get()

            // The test is strictly greater: with lastPlayed at 100, a call at second 108 is
            // skipped and a call at 109 plays.
            if (time - ltime > 8) {
                // Pitch falls in the range [1.2, 1.35).
                val pitch = 1.2F + Random.nextFloat() * 0.15F
                world.m_245747_(pos.m_6630_(1), Desert.Sounds.WIND_BLOWING_SAND, SoundSource.AMBIENT, 0.48F, pitch, true)
                if (world.m_5776_()) {
                    // When the player reference is null, the distance falls back to 0.0, which
                    // passes the check below, so the timestamp is still recorded.
                    val dist =
                        Minecraft.m_91087_().f_91074_?.m_20238_(pos.m_252807_()) ?: 0.0
                    // 42 squared is 1764; the m_20238_ result must be below it for this play to
                    // restart the 8-second gap.
                    if (dist < 42.0.pow(2)) {
                        lastPlayed.set(time)
                    }
                }
            }
        }
    }

    /**
     * Graded result of getBiomeDryStatus. canDry returns false for DISABLED, allows only
     * DRYABLE_EXTENDED non-sand blocks for FILL_ONLY, and lets tree cover block drying for
     * NO_LEAVES; dryBlock also keeps water for FILL_ONLY and DISABLED. No branch in this object
     * tells ENABLED_SALT from ENABLED_NORMAL.
     */
    enum class BiomeDryStatus {
        DISABLED,
        FILL_ONLY,
        NO_LEAVES,
        ENABLED_SALT,
        ENABLED_NORMAL
    }

    /**
     * The config bypass mode is checked before any biome tag. BYPASS_EVERYTHING always returns an
     * enabled subtype, BYPASS_OCEAN_PROTECTION does so only for DESERT_FILL_ONLY biomes,
     * BYPASS_EVERYTHING_BUT_OCEANS only for the rest, and other modes fall through. So under
     * BYPASS_OCEAN_PROTECTION a biome in both DESERT_FILL_ONLY and DESERT_BLACKLIST comes back
     * enabled, not DISABLED.
     */
    @CheckReturnValue
    fun getBiomeDryStatus(biome: Holder<Biome>, seaLevel: Int): BiomeDryStatus {
        val bypass = ConfigLoader.bypassMode()
        when(bypass) {
            MiscJUtils.BypassMode.BYPASS_EVERYTHING -> {
                return getBiomeDryStatusEnabledSubtype(biome)
            }
            MiscJUtils.BypassMode.BYPASS_OCEAN_PROTECTION -> {
                if (biome.m_203656_(ModTags.Biomes.DESERT_FILL_ONLY))
                    return getBiomeDryStatusEnabledSubtype(biome)
            }
            MiscJUtils.BypassMode.BYPASS_EVERYTHING_BUT_OCEANS -> {
                if(!biome.m_203656_(ModTags.Biomes.DESERT_FILL_ONLY))
                    return getBiomeDryStatusEnabledSubtype(biome)
            }
            else -> {}
        }
        // The probe position is fixed at x 0 and z 0 with y at seaLevel, so this result depends
        // only on the biome and seaLevel, never on where the drying block is.
        if(biome.m_203334_().m_198904_(BlockPos(0,seaLevel,0))) {
            return BiomeDryStatus.DISABLED
        }
        if(biome.m_203656_(ModTags.Biomes.DESERT_BLACKLIST)) {
            return BiomeDryStatus.DISABLED
        }
        // A fill-only biome is DISABLED outright when it also carries BiomeTags.f_207603_;
        // otherwise it may only be filled.
        if(biome.m_203656_(ModTags.Biomes.DESERT_FILL_ONLY)) {
            if(biome.m_203656_(BiomeTags.f_207603_))
                return BiomeDryStatus.DISABLED
            else
                return BiomeDryStatus.FILL_ONLY
        }

        // BYPASS_TREES_PROTECTION affects only this step; it does not lift the blacklist or
        // fill-only checks above.
        if(biome.m_203656_(ModTags.Biomes.DESERT_BLACKLIST_LEAVES) && bypass != MiscJUtils.BypassMode.BYPASS_TREES_PROTECTION) {
            return BiomeDryStatus.NO_LEAVES
        }

        return getBiomeDryStatusEnabledSubtype(biome)
    }

    /**
     * Picks the enabled flavour from the SALT_DESERT tag alone.
     */
    private fun getBiomeDryStatusEnabledSubtype(biome: Holder<Biome>): BiomeDryStatus {
        if(biome.m_203656_(ModTags.Biomes.SALT_DESERT)) {
            return BiomeDryStatus.ENABLED_SALT
        }
        return BiomeDryStatus.ENABLED_NORMAL
    }

    /**
     * Looks up the cached surface biome at four points, each DIST (17) blocks from pos through a
     * different offset method. It returns true at the first point tagged
     * DESERT_BLACKLIST_GRADIENT, so later lookups are skipped, and returns false only after all
     * four miss.
     */
    @CheckReturnValue
    fun disabledOrNoFillBiomeNearby(world: LevelAccessor, pos: BlockPos): Boolean {
        val DIST = 17
        val pos1 = pos.m_122025_(DIST)
        if( BiomeCache.getSurfaceChunkBiome(world, pos1).m_203656_(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT))
            return true

        val pos2 = pos.m_122030_(DIST)
        if( BiomeCache.getSurfaceChunkBiome(world, pos2).m_203656_(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT))
            return true

        val pos3 = pos.m_122013_(DIST)
        if( BiomeCache.getSurfaceChunkBiome(world, pos3).m_203656_(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT))
            return true

        val pos4 = pos.m_122020_(DIST)
        if( BiomeCache.getSurfaceChunkBiome(world, pos4).m_203656_(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT))
            return true

        return false
    }

    /**
     * @return if should apply gradient
     */
    fun dryGradient(block: BlockState, pos: BlockPos, world: LevelAccessor, seed: Long, biome: Lazy<Holder<Biome>>? = null): Boolean? {
        // The result is null when no gradient applies: neither the biome at pos nor any ring
        // sample at DIST 32 is gradient-blacklisted, or the block's fluid is in
        // FluidTags.f_13131_. Otherwise it comes from a Random seeded with pos.m_121878_() plus
        // seed, so the same position and seed always give the same answer. The threshold is 0.4
        // inside a blacklisted biome and 0.26 when one is only nearby.
        val DIST = 32

        // A caller that already has the biome can pass it lazily; otherwise it is looked up here.
        val biome = biome?.value ?: UtilsDesert.getBiomeDesert(world, pos)
        // The || short-circuits, so the ring of chunk lookups runs only when the biome at pos is
        // not blacklisted itself.
        val anyFalse = biome.m_203656_(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT) || checkNearbyChunksForSurfaceBiome(world, pos, DIST) { it.m_203656_(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT) }

        if(anyFalse && !block.m_60819_().m_205070_(FluidTags.f_13131_)) {
            val prob = if (biome.m_203656_(ModTags.Biomes.DESERT_BLACKLIST_GRADIENT))
                0.4F
            else
                0.26F
            return Random(pos.m_121878_()+seed).nextFloat() < prob
        }
        return null
    }

    /**
     * Adds each Dirs.HEIGHT_SQUARE vector, scaled by dist + mod, to center, reads the cached
     * surface biome there, and returns true at the first match. Kotlin's % keeps the dividend's
     * sign, so mod is -1, 0 or 1; for dist 32 the ring radius is 31, 32 or 33, depending on the
     * position's hash.
     */
    @CheckReturnValue
    fun checkNearbyChunksForSurfaceBiome(worldView: LevelReader, center: BlockPos, dist: Int, pred: Predicate<Holder<Biome>>): Boolean {
        val mod = center.hashCode() % 2
        return Dirs.HEIGHT_SQUARE.any { pred.test(BiomeCache.getSurfaceChunkBiome(worldView, center.m_121955_(it.m_142393_(dist + mod)))) }
    }

    /**
     * True when a sample 32 blocks out lies in a DESERT_FILL_ONLY_EXTEND biome, unless the bypass
     * mode is BYPASS_OCEAN_PROTECTION or BYPASS_EVERYTHING. dryBlock reads it to leave water alone
     * near such biomes.
     */
    @CheckReturnValue
    fun skipWaterDrying(worldView: LevelReader, pos: BlockPos):Boolean {
        return checkNearbyChunksForSurfaceBiome(worldView, pos,32, { it.m_203656_(ModTags.Biomes.DESERT_FILL_ONLY_EXTEND) }) && (ConfigLoader.bypassMode() !in arrayOf(
            MiscJUtils.BypassMode.BYPASS_OCEAN_PROTECTION, MiscJUtils.BypassMode.BYPASS_EVERYTHING))
    }

    /**
     * True when no sample at distance 50 is DESERT_FILL_ONLY. canDry demotes a
     * DESERT_FILL_ONLY_CONDITIONAL biome to FILL_ONLY only when this is false, that is, when a
     * fill-only biome sits on the sampled ring.
     */
    @CheckReturnValue
    fun ignoreWeakFillOnly(worldView: LevelReader, pos: BlockPos):Boolean {
        return !checkNearbyChunksForSurfaceBiome(worldView, pos,50, { it.m_203656_(ModTags.Biomes.DESERT_FILL_ONLY) })
    }

    /**
     * True only for a DESERT_FILL_ONLY biome that is not also DESERT_FILL_ONLY_EXTEND and has no
     * DESERT_BLACKLIST biome on the 32-block ring. The ring scan is skipped when either tag test
     * already fails.
     */
    @CheckReturnValue
    fun shouldIgnoreFillOnly(worldView: LevelReader, pos: BlockPos, biomeAtPos: Holder<Biome>):Boolean {
        return biomeAtPos.m_203656_(ModTags.Biomes.DESERT_FILL_ONLY) && !biomeAtPos.m_203656_(
            ModTags.Biomes.DESERT_FILL_ONLY_EXTEND) && !checkNearbyChunksForSurfaceBiome(worldView, pos,32, { it.m_203656_(ModTags.Biomes.DESERT_BLACKLIST) })
    }

    fun trySurf(player: Player): Boolean {
        return false
    }

    /**
     * Returns false when the config mode is DISABLED or when the MOTION_BLOCKING and
     * MOTION_BLOCKING_NO_LEAVES heightmaps give the same height. The barrier holds only if the top
     * block passes UtilsDesert.isTreeLeaves and the block one m_7494_ step from ground is a desert
     * flower (or any BlockTags.f_13041_ block in ANY_FLOWERS mode). Even then, a qualifying
     * BlockMarkerEntity inside the 150-block box around pos cancels it.
     */
    @CheckReturnValue
    fun isFlowerBarrier(world: LevelAccessor, pos: BlockPos): Boolean {
        val config = ConfigLoader.flowersBarrier()
        if(config == MiscJUtils.FlowersBarrierMode.DISABLED)
            return false
        // Both positions are taken one m_7495_ step from their heightmap result.
        var ground = world.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos).m_7495_()
        val groundLeaves = world.m_5452_(Heightmap.Types.MOTION_BLOCKING, pos).m_7495_()


        if(groundLeaves.m_123342_() == ground.m_123342_()) return false

        // When ground is itself a BlockTags.f_13106_ block, it is replaced by getLocalSurface,
        // whose predicate accepts states in that tag, before the flower check reads the block next
        // to it.
        if(world.m_8055_(ground).m_204336_(BlockTags.f_13106_)) {
            ground = UtilsDesert.getLocalSurface(world, ground, true, 0,
                BiPredicate<BlockState, BlockPos> { state, _ -> state.m_204336_(BlockTags.f_13106_) })
        }
        if(UtilsDesert.isTreeLeaves(groundLeaves, world)) {
            val upState = world.m_8055_(ground.m_7494_())
            if(upState.m_60713_(ModBlocks.DESERT_FLOWER.block) || (config == MiscJUtils.FlowersBarrierMode.ANY_FLOWERS && upState.m_204336_(BlockTags.f_13041_))) {
                return !UtilsDesert.isEntityNearby(
                    world,
                    UtilsDesert.boxOf(pos, 150.0),
                    BlockMarkerEntity::class.java
                ) {
                    // A marker cancels the barrier only when its state is an OVERCHARGED_SAND_ROSE
                    // with NATURAL true, every Dirs.HEIGHT position around it is a full cube or
                    // GLAZED_SAND, and the block one m_7494_ step from it is GLAZED_SAND. The
                    // safe-call chain turns a null state into false.
                    it.state?.m_60713_(ModBlocks.OVERCHARGED_SAND_ROSE.block) == true && (it.state?.m_61143_(
                        OverchargedSandRoseBlock.NATURAL) == true)
                            && Dirs.loop(Dirs.HEIGHT, it.m_20183_())
                        .all<Dirs.VecPos> { (pos, _) ->
                            world.isFullCube(pos) || world.m_8055_(pos).m_60713_(ModBlocks.GLAZED_SAND.block)
                        } && world.m_8055_(it.m_20183_().m_7494_()).m_60713_(ModBlocks.GLAZED_SAND.block)
                }
            }
        }
        return false
    }

    /**
     * Acts only for NO_LEAVES or when treesBlockDesertRegardlessOfBiome is set. Then the column
     * blocks drying when the block one m_7495_ step from its MOTION_BLOCKING height passes
     * UtilsDesert.isTreeLeaves.
     */
    @CheckReturnValue
    fun isBlockingTrees(world: LevelReader, pos: BlockPos, dryStatus: BiomeDryStatus): Boolean {
        if(dryStatus == BiomeDryStatus.NO_LEAVES || ConfigLoader.treesBlockDesertRegardlessOfBiome()) {
            val pos = world.m_5452_(Heightmap.Types.MOTION_BLOCKING, pos).m_7495_()
            if(UtilsDesert.isTreeLeaves(pos, world)) {
                return true
            }
        }
        return false
    }

    /**
     * Blocks that are DesertSand, SALT_BLOCK, Blocks.f_50062_, ORANGE_SANDSTONE or Blocks.f_50394_
     * return false at the end. For other blocks, targets whose water or waterlogging UtilsDesert
     * reports as dryable return true without any biome check; the rest pass through the slab,
     * biome, tree, fill-only, colour and tag rules. fastIgnoreBiome skips the biome lookup and
     * forces ENABLED_NORMAL.
     */
    @CheckReturnValue
    fun canDry(world: LevelReader, pos: BlockPos, sandState: BlockState, block: BlockState, biome: Lazy<Holder<Biome>>? = null, fastIgnoreBiome: Boolean = false ): Boolean {
        if(!DesertSand.isOf(block) && !block.m_60713_(ModBlocks.SALT_BLOCK.first) && !block.m_60713_(Blocks.f_50062_) && !block.m_60713_(ModBlocks.ORANGE_SANDSTONE.block) && !block.m_60713_(Blocks.f_50394_)) {
            // DESERT_RESIST blocks refuse unless m_60795_ holds for them.
            if(!block.m_60795_() && block.m_204336_(ModTags.DESERT_RESIST)) return false
            val fluid = world.m_6425_(pos)
            // A Fluids.f_76192_ fluid with m_76186_ below 8 refuses outright.
            if(fluid.m_192917_(Fluids.f_76192_) && fluid.m_76186_() < 8 ) return false
            // Wraps the world around pos so that the repeated neighbour reads below go through
            // CachedChunk.
            val worldC = CachedChunk(world, pos)
            // Filling applies when desertSandCanFill accepts the spreading sand, the target passes
            // m_60795_, and the cell one m_7495_ step away is a full cube. In that case a single
            // Dirs.HEIGHT neighbour for which isInExclude(BlockTags.f_13029_, NoAirOrReplace)
            // holds is enough.
            if(DesertSand.desertSandCanFill.check(sandState) && block.m_60795_()) {
                if(worldC.isFullCube(pos.m_7495_())) {
                    val countAny = Dirs.loopState(Dirs.HEIGHT, pos, world).any { (state, _) ->
                        state.isInExclude(BlockTags.f_13029_, NoBlockTagMode.NoAirOrReplace)
                    }
                    if(countAny) {
                        return true //Filling air
                    }
                }
            }
            if(!UtilsDesert.isWaterDryable(pos, worldC, block) && !UtilsDesert.isWaterloggedBlockDryable(block, pos, world)) {
                // Built at most once, and only if the slab check or the REPLACE_SPARSE colour rule
                // reads it; it lists the states at the Dirs.HEIGHT positions around pos.
                val nearStates by lazy { Dirs.loopState(Dirs.HEIGHT, pos, worldC).map {(state, _) -> state}.toList() }
                // A waterlogged sand slab dries when no neighbour other than another sand slab
                // holds Fluids.f_76193_, or when any neighbour holds Fluids.f_76192_. Otherwise it
                // continues into the biome rules.
                if(block.m_60713_(ModBlocks.SAND_SLAB.block) && SandSlab.isWaterlogged().check(block)) {
                    //if no water near, return true
                    if (nearStates.none { state -> state.m_60819_().m_192917_(Fluids.f_76193_) && !state.m_60713_(ModBlocks.SAND_SLAB.block) }) return true
                    if (nearStates.any { state -> state.m_60819_().m_192917_(Fluids.f_76192_) }) return true
                }
                // An explicit biome wins. With fastIgnoreBiome, the lookup at pos is replaced by
                // the registry entry for Biomes.f_48202_, and the status below is forced to
                // ENABLED_NORMAL.
                val biome = biome?.value ?: if(!fastIgnoreBiome) {
                    UtilsDesert.getBiomeDesert(world, pos)
                } else {
                    world.m_9598_().m_175515_(Registries.f_256952_).m_203636_(Biomes.f_48202_).get()
                }
                var dryStatus = if(!fastIgnoreBiome)
                    getBiomeDryStatus(biome, world.m_5736_())
                else BiomeDryStatus.ENABLED_NORMAL
                // A DESERT_FILL_ONLY_CONDITIONAL biome is demoted to FILL_ONLY when a fill-only
                // biome lies on the 50-block ring. DISABLED is never changed, and fastIgnoreBiome
                // skips this step.
                if(dryStatus != BiomeDryStatus.DISABLED
                    && !fastIgnoreBiome
                    && biome.m_203656_(ModTags.Biomes.DESERT_FILL_ONLY_CONDITIONAL)
                    && !ignoreWeakFillOnly(world, pos)) {
                    dryStatus = BiomeDryStatus.FILL_ONLY
                }
                if (dryStatus == BiomeDryStatus.DISABLED) {
                    return false
                }
                // Tree cover only matters for NO_LEAVES or the config override; see
                // isBlockingTrees.
                if(isBlockingTrees(world,pos,dryStatus)) return false
                //FILL_ONLY Zone
                if(dryStatus == BiomeDryStatus.FILL_ONLY) {
                    // Only blocks that are not desert sand and carry DRYABLE_EXTENDED may be
                    // filled; none of the rules below run for FILL_ONLY.
                    return (!DesertSand.isOf(block)
                            && (block.m_204336_(ModTags.DRYABLE_EXTENDED)))
                }

                //normal biome
                val state = block

                // Any sand slab that reaches here dries only outside DESERT_FILL_ONLY biomes and
                // only when its SlabBlock.f_56354_ property is true; the tag rules below never see
                // slabs.
                if(state.m_60713_(ModBlocks.SAND_SLAB.block)) {
                    return !biome.m_203656_(ModTags.Biomes.DESERT_FILL_ONLY)
                            && state.m_61143_(SlabBlock.f_56354_)
                }

                // MATCHING_ONLY_STRICT dries only a target whose colour key equals the spreading
                // sand's. MATCHING_ONLY_REPLACE_SPARSE refuses a differently coloured target that
                // has at least two neighbours of its own colour: with colour A spreading into B,
                // two B neighbours give false and one gives true. Neighbours outside colorSandMap
                // map to null and never count. Other modes fall through to the tag rules.
                if(UtilsDesert.Color.colorSandMap.values.contains(state)) {
                    when(ConfigLoader.infectMatchingSandOnly()) {
                        MiscJUtils.InfectSandColors.MATCHING_ONLY_STRICT -> {
                            return (DesertSand.getColor(sandState) == UtilsDesert.Color.colorSandMap.inverse().get(state))
                        }
                        MiscJUtils.InfectSandColors.MATCHING_ONLY_REPLACE_SPARSE -> {
                            if(DesertSand.getColor(sandState) != UtilsDesert.Color.colorSandMap.inverse().get(state)
                                && nearStates.count { UtilsDesert.Color.colorSandMap.inverse().get(state) == UtilsDesert.Color.colorSandMap.inverse().get(it) } >= 2) {
                                return false
                            }
                            return true
                        }
                        else ->{}
                    }
                }

                // DRYABLE_STONES_EXTENDED stones dry early when isAnyNearby(world, pos, 100, 175)
                // finds an OverchargedSandRoseBlock. The world must also be a LevelAccessor, since
                // the parameter is only a LevelReader; otherwise they still need one of the tags
                // below.
                if (state.m_204336_(ModTags.DRYABLE_STONES_EXTENDED)) {
                    if(world is LevelAccessor && OverchargedSandRoseBlock.isAnyNearby(world, pos, 100, 175)) {
                        return true
                    }
                }

                // Final rule for normal biomes: the block must carry one of these tags or be
                // Blocks.f_50129_.
                return state.m_204336_(ModTags.DRYABLE)
                        || state.m_204336_(ModTags.TO_DEAD_LOG)
                        || state.m_204336_(ModTags.TO_SANDSTONE)
                        || state.m_204336_(ModTags.DESERT_REMOVE)
                        || state.m_204336_(BlockTags.f_13106_)
                        || state.m_60713_(Blocks.f_50129_)

            }
            // Reached when UtilsDesert reports the water or waterlogged block at pos as dryable;
            // such targets skip every biome, tree and fill-only check.
            return true
        }
        return false
    }

    /**
     * Removes a NO_DROPS plant at plantPos and returns true; otherwise it changes nothing and
     * returns false. When the block one m_7494_ step away also carries NO_DROPS, plantPos is first
     * overwritten with the default state of Blocks.f_50016_ using flag 34, and then the upper cell
     * goes through m_46961_. Otherwise only plantPos goes through m_46961_.
     */
    fun tryRemoveNoDropsPlants(world: LevelAccessor, plantPos: BlockPos): Boolean {
        if(world.m_8055_(plantPos).m_204336_(ModTags.NO_DROPS)) {

            if(world.m_8055_(plantPos.m_7494_()).m_204336_(ModTags.NO_DROPS)) {
                world.m_7731_(plantPos, Blocks.f_50016_.m_49966_(), 34)
                world.m_46961_(plantPos.m_7494_(), false)
            }
            else {
                world.m_46961_(plantPos, false)
            }
            return true
        }
        return false
    }

    /**
     * Tests the column at pos when its fluid is in FluidTags.f_13131_, and otherwise the column
     * one m_7494_ step away. Then it checks each Dirs.HEIGHT neighbour: a water-tagged neighbour
     * is tested directly, a Blocks.f_50129_ neighbour through the cell next to it. The loop stops
     * at the first true result.
     */
    fun isOasis(world: BlockGetter, pos: BlockPos, topWater: Boolean = false): Boolean {
        val posstate = world.m_8055_(pos)
        var o = if(posstate.m_60819_().m_205070_(FluidTags.f_13131_)) {
            isOasisColumn(world, pos)
        } else isOasisColumn(world, pos.m_7494_())
        for (dir in Dirs.loop(Dirs.HEIGHT, pos)) {
            val state = world.m_8055_(dir.pos())
            if(state.m_60819_().m_205070_(FluidTags.f_13131_)) {
                o = o || isOasisColumn(world, dir.pos())
            } else if(state.m_60713_(Blocks.f_50129_)) {
                o = o || isOasisColumn(world, dir.pos().m_7494_())
            }
            if (o) break
        }
        return o
    }

    /**
     * Acts only on a ServerLevel, at depth 0, when the block now at pos is desert sand passing
     * m_60823_ and speed exceeds 1, so callers must write the new sand before calling. The first
     * extra tick has chance (speed - 1) / 6. A second one follows only after the first, with
     * chance (speed - 2) / 4.5: speed 4 gives 0.5 and then 0.444, about 0.22 for both. The nested
     * ticks carry depth + 1, which stops further chaining.
     */
    fun applyDesertSpeed(origin: BlockPos, sandblockstate: BlockState, world: LevelAccessor, pos: BlockPos, depth: Int) {
        val defaultSandState = world.m_8055_(pos)
        if (world is ServerLevel
            && depth < 1
            && (DesertSand.isOf(defaultSandState)
                    && defaultSandState.m_60823_()
                    ) && ConfigLoader.speed() > 1) {
            // The cast to DesertSand throws if sandblockstate's block has another class. The tick
            // is given the state read at pos, not sandblockstate.
            if (Random.nextFloat() < (ConfigLoader.speed()-1) / 6F
            ) {
                (sandblockstate.m_60734_() as DesertSand).randomTickDepth(
                    defaultSandState,
                    world,
                    pos,
                    world.f_46441_,
                    depth + 1
                )

                // Reached only after the first extra tick ran; from speed 6.5 upward this second
                // chance reaches 1.
                if(ConfigLoader.speed() > 2
                    && Random.nextFloat() < (ConfigLoader.speed()-2) / 4.5F
                ) {
                    (sandblockstate.m_60734_() as DesertSand).randomTickDepth(
                        defaultSandState,
                        world,
                        pos,
                        world.f_46441_,
                        depth + 1
                    )
                }
            }
        }

    }

    /**
     * Refuses resistant blocks, existing desert sand, disabled infection, Fluids.f_76192_ fluids,
     * water in FILL_ONLY or DISABLED biomes, daylight-only blocks at night, oasis columns and
     * flower barriers. It then tries the water-killing rules and after them the ordered conversion
     * chain. Several branches write and still return false, so a false result does not mean the
     * world is unchanged.
     */
    fun dryBlock(origin: BlockPos, sandblockstate: BlockState, world: LevelAccessor, pos: BlockPos, depth: Int = 0, biome: Holder<Biome>? = null): Boolean {
        val state = world.m_8055_(pos)
        val biomeAtPos = lazy { UtilsDesert.getBiomeDesert(world, pos) }
        if(state.m_204336_(ModTags.DESERT_RESIST)) return false
        if(DesertSand.isOf(state)) return false
        val worldC = CachedChunk(world, pos)
        // Accessors that are not a Level count as daytime.
        val day = if(world is Level) world.m_46461_() else true

        // With disableInfection set, only BlockTags.f_13029_ states continue.
        if(!state.m_204336_(BlockTags.f_13029_) && ConfigLoader.disableInfection()) return false
        if(state.m_60819_().m_192917_(Fluids.f_76192_)) return false
        // Uses the same neighbour rule as canDry's slab check, but writes unstable sand built from
        // sandblockstate itself, keeping its other properties, instead of defaultSandState.
        // nearStates is built once and shared by both tests.
        if(state.m_60713_(ModBlocks.SAND_SLAB.block) && SandSlab.isWaterlogged().check(state)) {
            val nearStates by lazy { Dirs.loopState(Dirs.HEIGHT, pos, worldC).map { dryBlockNearState(it) }.toList() }
            //if no water near, replace slab
            if (nearStates.none { state -> state.m_60819_().m_192917_(Fluids.f_76193_) && !state.m_60713_(ModBlocks.SAND_SLAB.block) }) {
                world.m_7731_(pos, sandblockstate.m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3)
                return true
            }
            if (nearStates.any { state -> state.m_60819_().m_192917_(Fluids.f_76192_) }) {
                world.m_7731_(pos, sandblockstate.m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3)
                return true
            }
        }

        // Uses the passed biome or world.m_204166_, not UtilsDesert.getBiomeDesert as canDry does.
        val biome = biome ?: world.m_204166_(pos)
        val bState = getBiomeDryStatus(biome, world.m_5736_())

        // The spreading block's default state with only its colour copied, so TYPE and other
        // properties are reset; most writes below then set TYPE explicitly.
        val defaultSandState = DesertSand.withColor(sandblockstate.m_60734_().m_49966_(),
            DesertSand.getColor(sandblockstate))
        // Water with a Fluids.f_76193_ fluid is kept in FILL_ONLY and DISABLED biomes, while
        // non-water blocks there still reach the rules below.
        if(state.m_60819_().m_192917_(Fluids.f_76193_)
            && (bState == BiomeDryStatus.FILL_ONLY || bState == BiomeDryStatus.DISABLED)) return false
        // Daylight-only blocks refuse at night. They also refuse when a Dirs.HEIGHT neighbour of
        // the cell one m_7495_ step away is water and the state's own fluid passes m_76178_.
        if(state.m_204336_(ModTags.DRYABLE_DAYLIGHT_ONLY)) {
            if(!day) return false
            if(Dirs.loop(Dirs.HEIGHT, pos.m_7495_()).any { (pos) -> worldC.isWater(pos) } && state.m_60819_().m_76178_()) {
                return false
            }
        }
        if(isOasis(worldC,pos)) return false
        // dontDryWater protects only Blocks.f_49990_ itself; waterlogged blocks are still handled
        // below.
        if(ConfigLoader.dontDryWater() && state.m_60713_(Blocks.f_49990_)) {
            return false
        }

        // By day, Blocks.f_50057_ becomes Blocks.f_50056_, and on a server SaltBlock.poof runs at
        // pos; at night the block falls through to the rules below.
        if (state.m_60713_(Blocks.f_50057_) && day) {
            world.m_7731_(pos, Blocks.f_50056_.m_49966_(), 3)
            if(world is ServerLevel) {
                SaltBlock.poof(world, pos)
            }
            return true
        }

        // Dryable waterlogged blocks keep their block and only have BlockStateProperties.f_61362_
        // set to false.
        if (UtilsDesert.isWaterloggedBlockDryable(state, pos, world)) {
            world.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61362_, false), 3)
            return true
        }

        // Everything from here to the end of the conversion chain runs only when this gate passes;
        // otherwise dryBlock returns false at the end.
        if (!(UtilsDesert.isWaterDryable(pos, world) || UtilsDesert.isWaterloggedBlockDryable(state, pos, world))
            || !isBlockingTrees(world, pos, bState)) {
            // The biome change runs before the flower-barrier check, so a barred target can still
            // have DesertBiome.tryAddBiome applied.
            if (world is ServerLevel && ConfigLoader.changeBiome())
                DesertBiome.tryAddBiome(world, pos)
            if(isFlowerBarrier(world, pos)) return false

            if(origin.m_123342_() - pos.m_123342_() == 1 //block above fail extreme decay kill (water near and below)
                && worldC.isWater(pos)) {
                // Requires the cell at m_6630_(2) to be neither a full cube nor m_46801_, while
                // the cells at m_7494_ and m_6625_(2) are full cubes; the water then becomes
                // unstable sand.
                if(!world.isFullCube(pos.m_6630_(2)) && !world.m_46801_(pos.m_6630_(2))
                &&     world.isFullCube(pos.m_7494_())
                    && world.isFullCube(pos.m_6625_(2))) {
                    world.m_7731_(pos, defaultSandState.m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3)
                    return true
                }
            }


            // Computed at most once, on first read; the 32-block ring scan is avoided when an
            // earlier rule returns.
            val skipWaterDry by lazy { skipWaterDrying(world, pos) }

            // kill (water more than 1)
            if (world.m_6425_(pos).m_192917_(Fluids.f_76193_)) {
                // For Fluids.f_76193_ water, skipWaterDry ends here with false. Otherwise two kill
                // rules follow, and both need a full cube one m_7495_ step away. The first needs
                // no water at any Dirs.CUBE_ONLY_UP position. The second needs two spreading-sand
                // blocks around both the cell at m_7494_ and the cell at m_6630_(6), which must
                // itself be water.
                if(skipWaterDry) return false

                if (world.isFullCube(pos.m_7495_())) {
                    if (Dirs.loop(Dirs.CUBE_ONLY_UP, pos).none { worldC.isWater(it.first()) }) {
                        world.m_7731_(pos, defaultSandState.m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3)
                        return true
                    }
                }
                // This rule writes sandblockstate with TYPE UNSTABLE, keeping the spreading
                // block's other properties, unlike the defaultSandState writes around it.
                if (world.isFullCube(pos.m_7495_())
                    && Dirs.loopState(Dirs.HEIGHT, pos.m_7494_(), worldC).countIsAtLeast(2) { (state, _) ->
                        state.m_60713_(sandblockstate.m_60734_())
                    }
                    && worldC.isWater(pos.m_6630_(6))
                    && Dirs.loopState(Dirs.HEIGHT, pos.m_6630_(6), world).countIsAtLeast(2) { (state, _) ->
                        state.m_60713_(sandblockstate.m_60734_())
                    }
                ) {
                    //water check near and up
                    world.m_7731_(pos, sandblockstate.m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3)
                    return true
                }
            }

            // Only an unstable spreading block spreads this way. For each Dirs.DIRS direction it
            // pairs n, one step from origin, with n_, built from the direction's m_122424_, and
            // skips the pair when neither has a full cube one m_7495_ step away. The first pair
            // that meets the fluid, space and sky-or-light conditions gets unstable sand at n, not
            // at pos, plus a salt attempt and speed ticks.
            if(!skipWaterDry && sandblockstate.m_61143_(DesertSand.TYPE).unstable) {
                Dirs.DIRS.forEach {
                    val n = origin.m_121945_(it)
                    val n_ = origin.m_121945_(it.m_122424_())
                    if (!world.isFullCube(n_.m_7495_()) && !world.isFullCube(n.m_7495_())) return@forEach
                    if (world.m_46801_(n) && !world.m_8055_(n_).m_60838_(world, n_)
                        && world.m_46801_(n.m_6630_(2)) && world.m_46859_(n_.m_6630_(2))) {
                        // Either canSeeSkyOrWater at n_.m_6630_(2) or a sky light of at least 13
                        // at pos.m_6630_(2) is enough.
                        if (world.canSeeSkyOrWater(n_.m_6630_(2))
                            || world.m_45517_(LightLayer.SKY, pos.m_6630_(2)) >= 13
                        ) {
                            world.m_7731_(n, defaultSandState.m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3)
                            if(world is ServerLevel) {
                                DesertSand.tryPlaceSaltIfValid(sandblockstate, world, n.m_7495_(), world.f_46441_)
                            }
                            applyDesertSpeed(origin, sandblockstate, world, pos, depth)
                            return true
                        }
                    }
                }
            }

            // Writes unstable sand at pos when the cell one m_7495_ step away is water, the cell
            // one m_7494_ step away is the spreading block, and at least two Dirs.HEIGHT positions
            // around pos hold that block.
            if (worldC.isWater(pos.m_7495_())
                && worldC.m_8055_(pos.m_7494_()).m_60713_(sandblockstate.m_60734_())
                && Dirs.loopState(Dirs.HEIGHT, pos, worldC).countIsAtLeast(2) { (state, _) ->
                    state.m_60713_(sandblockstate.m_60734_())
                }
            ) {
                world.m_7731_(pos, defaultSandState.m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3)

                applyDesertSpeed(origin, sandblockstate, world, pos, depth)
                return true
            }

            // water near
            // until 2 blocks
            if (Dirs.loop(Dirs.HEIGHT, pos).countIsAtMost(2) { world.isFullCube(it.first()) }
                && state.m_60713_(Blocks.f_49990_)
                && worldC.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_49990_) && !worldC.m_6425_(pos.m_7495_()).m_192917_(Fluids.f_76192_)) {
                // Refuses when at most two Dirs.HEIGHT neighbours are full cubes, the target and
                // the cell one m_7495_ step away are both Blocks.f_49990_, and that cell's fluid
                // is not Fluids.f_76192_.
                return false
            }
            // Water that fails canSeeSkyOrWater at pos.m_6630_(2) is left alone unless the block
            // one m_7494_ step from origin is desert sand.
            if (worldC.m_6425_(pos).m_192917_(Fluids.f_76193_)) {
                if (!world.canSeeSkyOrWater(pos.m_6630_(2)) && !DesertSand.isOf(worldC.m_8055_(origin.m_7494_()))) {
                    //do not infect by side/below water
                    return false
                }
            }




            // The branches below are tried top to bottom and the first match wins, so a block
            // carrying a "to/" conversion tag never reaches the dead-log, dirt or DRYABLE rules.
            val konverted = getConverted(world,pos,state)

            when {
                konverted != null -> {
                    // The converted state is written first; a Blocks.f_50062_ result is then
                    // overwritten below, possibly more than once.
                    world.m_7731_(pos, konverted, 3)
                    if(konverted.m_60713_(Blocks.f_50062_)) {
                        // colorSandstoneMap must hold an entry for the spreading sand's colour, or
                        // the !! throws.
                        val sandstone = UtilsDesert.Color.colorSandstoneMap[DesertSand.getColor(sandblockstate)]!!
                        world.m_7731_(pos, sandstone, 3)
                        // Order of the overwrites: first a DRYABLE_STONES_EXTENDED source near an
                        // OverchargedSandRoseBlock, then ALLOW_SANDSTONE_SPREAD, both giving sand
                        // of TYPE SANDSTONE. Next, with air-or-replace one m_7494_ step away,
                        // there is a 25% chance of the colour's cracked sandstone. If none
                        // applies, the coloured sandstone stays and the cells below may follow.
                        if(state.m_204336_(ModTags.DRYABLE_STONES_EXTENDED) && OverchargedSandRoseBlock.isAnyNearby(world,pos,100,175)) {
                            world.m_7731_(pos, defaultSandState.m_61124_(DesertSand.TYPE, DesertSand.Type.SANDSTONE), 3)
                        } else if (state.m_204336_(ModTags.ALLOW_SANDSTONE_SPREAD)) {
                            world.m_7731_(pos, defaultSandState.m_61124_(DesertSand.TYPE, DesertSand.Type.SANDSTONE), 3)
                        } else if (worldC.isAirOrReplace(pos.m_7494_()) && Random.nextFloat() < 0.25F){
                            world.m_7731_(pos,UtilsDesert.Color.colorCrackedSandstoneMap[DesertSand.getColor(sandblockstate)]!!, 3)
                        } else {
                            val state = worldC.m_8055_(pos.m_7495_())
                            // The cell one m_7495_ step away becomes sandstone with chance 0.65,
                            // and only then the cell two steps away with 0.75, so both change with
                            // chance of about 0.49.
                            if(UtilsDesert.isInfectableNoAirOrDSand(state, ModTags.TO_SANDSTONE) && ThreadLocalRandom.current().nextFloat() < 0.65f) {
                                world.m_7731_(pos.m_7495_(), sandstone, 3)
                                val state = worldC.m_8055_(pos.m_6625_(2))
                                if(UtilsDesert.isInfectableNoAirOrDSand(state, ModTags.TO_SANDSTONE) && ThreadLocalRandom.current().nextFloat() < 0.75f) {
                                    world.m_7731_(pos.m_6625_(2), sandstone, 3)
                                }
                            }
                        }
                        // Still inside the sandstone case, the block one m_7494_ step away may
                        // become sand. It must be infectable and not TO_DEAD_LOG, and its own
                        // conversion must be absent or DRY_DIRT. The cell at m_6630_(2) and some
                        // Dirs.HEIGHT position around it must be air-or-replace. Any of the three
                        // sandstone-related tags makes the new sand TYPE SANDSTONE.
                        val upState = worldC.m_8055_(pos.m_7494_())
                        // Lazy, so getConverted runs only if the cheaper checks before it pass.
                        val upConv by lazy { getConverted(world, pos.m_7494_(), upState) }
                        if(world.isAirOrReplace(pos.m_6630_(2))
                            && UtilsDesert.isInfectable(upState)
                            && !upState.m_204336_(ModTags.TO_DEAD_LOG)
                            && (upConv == null || upConv?.m_60734_() == ModBlocks.DRY_DIRT.first)
                            && Dirs.loop(Dirs.HEIGHT, pos.m_7494_()).any { (pos_) ->
                                world.isAirOrReplace(pos_)
                            }) {
                            var nState = defaultSandState
                            if(upState.m_204336_(ModTags.ALLOW_SANDSTONE_SPREAD)
                                || upState.m_204336_(ModTags.DRYABLE_STONES_EXTENDED)
                                || upState.m_204336_(ModTags.TO_SANDSTONE)) {
                                nState = nState.m_61124_(DesertSand.TYPE, DesertSand.Type.SANDSTONE)
                            }
                            world.m_7731_(pos.m_7494_(),nState, 3)
                        }
                    }
                    // Speed ticks follow every table conversion, after all the overwrites.
                    applyDesertSpeed(origin, sandblockstate, world, pos, depth)
                    return true
                }
                // Converts only when origin's m_123342_ is exactly one less than pos's.
                state.m_204336_(ModTags.TO_DEAD_LOG) && origin.m_123342_() - pos.m_123342_() == -1 -> {
                    // Starts a walk along m_7494_ that collects every consecutive BRANCHES cell.
                    // At each newly reached cell, each BRANCHES neighbour from Dirs.HEIGHT is
                    // added with chance 0.4, so the cells beside pos itself are never sampled.
                    // Both collections are sets, and nothing is written until the walk ends, so
                    // the walk always reads the unchanged column; the logs go in before
                    // DeadBranch.place runs.
                    if(state.m_204336_(ModTags.BRANCHES)) {
                        val poses = mutableSetOf<BlockPos>()
                        val branches = mutableSetOf<BlockPos>()
                        var lpos = pos
                        while(worldC.m_8055_(lpos).m_204336_(ModTags.BRANCHES)) {
                            poses.add(lpos)
                            lpos = lpos.m_7494_()
                            Dirs.loop(Dirs.HEIGHT, lpos)
                                .forEach { br ->
                                    if (worldC.m_8055_(br.first())
                                            .m_204336_(ModTags.BRANCHES) && Random.nextFloat() < 0.4
                                    ) {
                                        branches.add(br.first())
                                    }
                                }
                        }
                        poses.forEach {
                            world.m_7731_(it, ModBlocks.DEAD_LOG.defaultState, 3)
                        }
                        branches.forEach {
                            DeadBranch.place(world, it)
                        }
                    } else if(!state.m_204336_(BlockTags.f_13106_) || DeadLog.isTree(pos, world) ) {
                        world.m_7731_(pos, ModBlocks.DEAD_LOG.defaultState, 3)
                    }
                    return true
                }
                // A DRY_DIRT block with DIST 0 becomes sand and gets a plant. Any other
                // BlockTags.f_144274_ block, including DRY_DIRT with another DIST, is rewritten to
                // DRY_DIRT's default state and, on a server, receives m_222972_ with the world
                // random; that path returns false at the end.
                state.m_204336_(BlockTags.f_144274_) -> {
                    if(worldC.m_8055_(pos).m_60713_(ModBlocks.DRY_DIRT.first)) {
                        val integer = worldC.m_8055_(pos).m_61143_(DryDirt.DIST)
                        if(integer == 0) {
                            tryRemoveNoDropsPlants(world, pos.m_7494_())
                            world.m_7731_(pos, defaultSandState, 3)
                            DesertPlantsFns.placePlant(origin, defaultSandState, pos.m_7494_(), world)
                            applyDesertSpeed(origin, sandblockstate, world, pos, depth)
                            return true
                        }
                    }
                    world.m_7731_(pos, ModBlocks.DRY_DIRT.defaultState, 3)
                    if (world is ServerLevel) {
                        ModBlocks.DRY_DIRT.defaultState
                            .m_222972_(world, pos, world.f_46441_)
                    }
                    tryRemoveNoDropsPlants(world, pos.m_7494_())
                }
                // Direct block swaps; each returns true.
                state.m_60713_(Blocks.f_220864_) -> {
                    world.m_7731_(pos, Blocks.f_220843_.m_49966_(), 3)
                    return true
                }
                state.m_60713_(Blocks.f_50129_) -> {
                    world.m_7731_(pos, Blocks.f_50352_.m_49966_(), 3)
                    return true
                }

                // DESERT_REMOVE blocks become the default state of Blocks.f_49990_ where m_46801_
                // holds, and otherwise go through m_46961_ with false; both paths return false.
                state.m_204336_(ModTags.DESERT_REMOVE) -> {
                    if(world.m_46801_(pos)) {
                        world.m_7731_(pos, Blocks.f_49990_.m_49966_(), 3)
                    } else {
                        world.m_46961_(pos,false)
                    }
                    return false
                }
                state.m_204336_(ModTags.TO_DRY_DIRT_SLAB) -> {
                    world.m_7731_(pos, ModBlocks.DRY_DIRT_SLAB.block.m_152465_(state), 3)
                    return true
                }
                // The dry-dirt slab is cleared first, so a failed SandSlab.tryPlace leaves the
                // default state of Blocks.f_50016_ and returns false.
                state.m_60713_(ModBlocks.DRY_DIRT_SLAB.block) -> {
                    world.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3)
                    return SandSlab.tryPlace(world.m_213780_(), world, pos, DesertSand.getColor(defaultSandState))
                }
                // A sand slab whose SlabBlock.f_56354_ property is true becomes unstable sand, but
                // this branch returns false.
                state.m_60713_(ModBlocks.SAND_SLAB.first) && state.m_61143_(SlabBlock.f_56354_) -> {
                    world.m_7731_(pos, defaultSandState.m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3)
                    return false
                }
                // Chooses the TYPE from the source. Failing m_60838_ gives UNSTABLE before any tag
                // is checked. BlockTags.f_144283_ keeps the default TYPE. BlockTags.f_144282_
                // gives SANDSTONE-type sand with ALLOW_SANDSTONE_SPREAD, else the colour's
                // sandstone block. BlockTags.f_144280_ gives UNSTABLE, and anything else keeps the
                // default.
                state.m_204336_(ModTags.DRYABLE_AUTO) -> {

                    var sstate = defaultSandState
                    when {
                        !state.m_60838_(world, pos) -> {
                            sstate = sstate.m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE)
                        }
                        state.m_204336_(BlockTags.f_144283_) -> {
                        }
                        state.m_204336_(BlockTags.f_144282_) ->
                            if(state.m_204336_(ModTags.ALLOW_SANDSTONE_SPREAD)) {
                                sstate = sstate.m_61124_(DesertSand.TYPE, DesertSand.Type.SANDSTONE)
                            } else {
                                sstate = UtilsDesert.Color.colorSandstoneMap[sandblockstate.m_61143_(DesertSand.COLOR)]!!
                            }
                        state.m_204336_(BlockTags.f_144280_) -> {
                            sstate = sstate.m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE)
                        }
                    }
                    // A NO_DROPS block one m_7494_ step away is removed before the write.
                    if(worldC.m_8055_(pos.m_7494_()).m_204336_(ModTags.NO_DROPS)) world.m_46961_(pos.m_7494_(), false)
                    world.m_7731_(pos,sstate, 3)
                    applyDesertSpeed(origin, sandblockstate, world, pos, depth)
                    return true
                }
                // DRYABLE_UNSTABLE sources become unstable sand. With DEAD_LOG_DESERT_BRIDGE,
                // every Dirs.HEIGHT_SQUARE position around the cells one m_7495_ and one m_7494_
                // step away that carries both tags follows. A salt attempt at pos.m_7495_() then
                // runs on a server.
                state.m_204336_(ModTags.DRYABLE) -> {
                    if (state.m_204336_(ModTags.DRYABLE_UNSTABLE)) {
                        if(worldC.m_8055_(pos.m_7494_()).m_204336_(ModTags.NO_DROPS)) world.m_46961_(pos.m_7494_(), false)
                        world.m_7731_(pos, defaultSandState.m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE), 3)
                        if (state.m_204336_(ModTags.DEAD_LOG_DESERT_BRIDGE)) {
                            (Dirs.loop(Dirs.HEIGHT_SQUARE, pos.m_7495_()) + Dirs.loop(Dirs.HEIGHT_SQUARE, pos.m_7494_()))
                                .forEach { vecPos ->
                                    val pos_ = vecPos.pos()
                                    val state = worldC.m_8055_(pos_)
                                    if (state.m_204336_(ModTags.DRYABLE_UNSTABLE)
                                        && state.m_204336_(ModTags.DEAD_LOG_DESERT_BRIDGE)
                                    ) {
                                        world.m_7731_(
                                            pos_,
                                            defaultSandState.m_61124_(
                                                DesertSand.TYPE,
                                                DesertSand.Type.UNSTABLE
                                            ),
                                            3
                                        )
                                    }
                                }

                        }
                        if(world is ServerLevel) {
                            DesertSand.tryPlaceSaltIfValid(sandblockstate, world, pos.m_7495_(), world.f_46441_)
                        }
                        applyDesertSpeed(origin, sandblockstate, world, pos, depth)
                        return true
                    } else {
                        // For a GRADIENT_ANY source, each Dirs.HEIGHT neighbour with a gradient
                        // replacement is replaced when canDry accepts it. The replacement st, not
                        // the neighbour's current state, is the state canDry tests.
                        if(state.m_204336_(ModTags.GRADIENT_ANY)) {
                            Dirs.loop(Dirs.HEIGHT, pos).forEach {
                                val st = getGradientBlock(worldC.m_8055_(it.pos()))
                                if(st != null && canDry(world, it.pos(),sandblockstate, st)) {
                                    world.m_7731_(it.pos(),st,3)
                                }
                            }
                        }
                        // For a coloured sand source, a colour mismatch under MATCHING_ONLY_STRICT
                        // refuses. Under any other mode a mismatch writes and returns the write's
                        // result: sandblockstate under CONVERT_SAME_COLOR or
                        // MATCHING_ONLY_REPLACE_SPARSE, and a recoloured state otherwise. A
                        // matching colour falls through to the plain conversion.
                        if(state.m_204336_(BlockTags.f_13029_)
                            && UtilsDesert.Color.colorSandMap.values.contains(state.m_60734_().m_49966_())) {
                            val col = UtilsDesert.Color.colorSandMap.inverse()[state.m_60734_().m_49966_()]
                            if(col != DesertSand.getColor(defaultSandState)
                                && ConfigLoader.infectMatchingSandOnly() == MiscJUtils.InfectSandColors.MATCHING_ONLY_STRICT) {
                                return false
                            }
                            if(col != DesertSand.getColor(defaultSandState)) {
                                return world.m_7731_(pos, when(ConfigLoader.infectMatchingSandOnly()) {
                                        MiscJUtils.InfectSandColors.CONVERT_SAME_COLOR, MiscJUtils.InfectSandColors.MATCHING_ONLY_REPLACE_SPARSE -> sandblockstate
                                        else -> if(DesertSand.isOf(state))
                                            DesertSand.withColor(state, DesertSand.getColor(defaultSandState))
                                        else
                                            defaultSandState
                                }
                                , 3)
                            }
                        }
                        // Plain conversion: any NO_DROPS plant one m_7494_ step away goes first,
                        // then the sand write, the speed ticks on the new sand, and placePlant;
                        // this path ends with false at the end of the method.
                        tryRemoveNoDropsPlants(world, pos.m_7494_())
                        world.m_7731_(pos, defaultSandState, 3)
                        applyDesertSpeed(origin, sandblockstate, world, pos, depth)
                        DesertPlantsFns.placePlant(origin, defaultSandState, pos.m_7494_(), world)
                    }
                }
            }

        }
        // Reached by refusals, by a failed gate, and by branches that write without returning
        // true.
        return false
    }

    private fun trySurfHeight(pos: BlockPos, state: BlockState): Double {
        return if (state.m_61138_(BlockStateProperties.f_61397_) && state.m_61143_(
                BlockStateProperties.f_61397_) === SlabType.BOTTOM) pos.m_123342_() + 0.5 else pos.m_123342_() + 1.0
    }

        /**
         * Destructures a StateVecPos and keeps only its state.
         */
        private fun dryBlockNearState(pos: Dirs.StateVecPos): BlockState {
            val (state, _) = pos
            return state
        }

        /**
         * Water test for the oasis scan: the fluid at pos must be in FluidTags.f_13131_.
         */
        private fun isOasisColumnIsWater(world: BlockGetter, pos: BlockPos): Boolean {
            return world.m_6425_(pos).m_205070_(FluidTags.f_13131_)
        }

        /**
         * Moves posWater up to three m_7495_ steps while the next cell is water: with water in the
         * next two cells but not the third, posWater ends two steps away. The column counts when
         * posWater is water, the block one step further is Blocks.f_50129_, and the block two
         * steps further is Blocks.f_50129_ or in BlockTags.f_198156_. A Dirs.HEIGHT neighbour of
         * the start must also hold water, and the cells at m_6630_(2) and m_6630_(3) from posWater
         * must not both hold Fluids.f_76193_.
         */
        private fun isOasisColumn(world: BlockGetter, posWaterOri: BlockPos): Boolean {
            var posWater = posWaterOri
            if (isOasisColumnIsWater(world, posWater.m_7495_())) {
                posWater = posWater.m_7495_()
                if (isOasisColumnIsWater(world, posWater.m_7495_())) {
                    posWater = posWater.m_7495_()
                    if (isOasisColumnIsWater(world, posWater.m_7495_())) {
                        posWater = posWater.m_7495_()
                    }
                }
            }
            if (isOasisColumnIsWater(world, posWater) && world.m_8055_(posWater.m_7495_())
                    .m_60713_(Blocks.f_50129_)
            ) {
                val cstate = world.m_8055_(posWater.m_6625_(2))
                return if(cstate.m_60713_(Blocks.f_50129_) || cstate.m_204336_(BlockTags.f_198156_)) {
                    Dirs.loop(Dirs.HEIGHT, posWaterOri).any {
                        isOasisColumnIsWater(world, it.pos())
                    } && (!world.m_6425_(posWater.m_6630_(2)).m_192917_(Fluids.f_76193_) || !world.m_6425_(posWater.m_6630_(3)).m_192917_(Fluids.f_76193_))
                } else false
            }
            return false
        }

}
