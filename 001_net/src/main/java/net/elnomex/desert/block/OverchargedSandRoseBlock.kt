/*
 * Implements a sand rose block whose state carries a NATURAL flag and a HYPERCHARGE level from 0
 * to 4, and whose behavior branches on both. Each m_213898_ call turns nearby open blocks into
 * glazed sand, grows glass walls around the rose, zaps and chains damage between nearby entities,
 * launches Gust projectiles and, once hypercharged, spawns crystals, raises the charge and can
 * fire shockwaves. Natural roses can evolve: repeated evolveStep calls build crystal blocks above
 * the rose until it collapses them and sets HYPERCHARGE to 1. The charge lives only in the block
 * state; isHypercharged rereads it from the world, tryShockwave spends it through tryDischarge,
 * and tryDischarge never takes it below 1. Roses find each other through BlockMarkerEntity
 * instances, which placement spawns and the companion helpers query by box.
 */
package net.elnomex.desert.block

import java.util.concurrent.ThreadLocalRandom
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.Holder
import net.minecraft.core.RegistryAccess
import net.minecraft.core.particles.DustParticleOptions
import net.minecraft.core.particles.ParticleOptions
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.core.registries.Registries
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource
import net.minecraft.tags.BlockTags
import net.minecraft.util.RandomSource
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.damagesource.DamageSources
import net.minecraft.world.damagesource.DamageType
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.MobSpawnType
import net.minecraft.world.entity.ai.targeting.TargetingConditions
import net.minecraft.world.entity.monster.Enemy
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.GameRules
import net.minecraft.world.level.Level
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.IntegerProperty
import net.minecraft.world.level.levelgen.Heightmap
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.Vec3
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block_entity.OverchargedCrystalBlockEntity
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.divide
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.entity.FloatingBlock
import net.elnomex.desert.entity.GlassSkeleton
import net.elnomex.desert.entity.Gust
import net.elnomex.desert.entity.OverchargedShockwave
import net.elnomex.desert.getBlockEntitiesByClass
import net.elnomex.desert.getBlockStateCached
import net.elnomex.desert.getEntry
import net.elnomex.desert.getOrNull
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isFullCube
import net.elnomex.desert.isVeryTough
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.secondsToTicks
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.ModUtils
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.unwrap
import org.joml.Vector3f
import kotlin.random.Random
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.atan2
import kotlin.math.pow

/**
 * NATURAL decides most branches: natural roses hit every living entity nearby, while the others
 * only pick Enemy instances and are boosted by an ENCHANTED_SAND_ROSE two blocks up.
 */
class OverchargedSandRoseBlock(settings: BlockBehaviour.Properties) : SandRoseBlock(settings) {
    init {
        // NATURAL defaults to true, so any state not produced by m_5573_ counts as natural.
        m_49959_(m_49966_().m_61124_(GlazedSandBlock.NATURAL, true))
    }

    override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
        // The super call must come first so the parent's properties stay registered alongside
        // NATURAL and HYPERCHARGE.
        super.m_7926_(builder)
        builder.m_61104_(GlazedSandBlock.NATURAL, HYPERCHARGE)
    }

    override fun m_5573_(ctx: BlockPlaceContext): BlockState? {
        // Both checks must return true on a non-null placer; with no placer, nat is false and the
        // placed rose is non-natural.
        val nat = ctx.m_43723_()?.m_7500_() == true && ctx.m_43723_()?.m_6144_() == true
        var state = super.m_5573_(ctx)?.m_61124_(GlazedSandBlock.NATURAL, nat)
        if (nat) {
            ctx.m_43723_()?.m_5661_(Component.m_237115_("block.desert.overcharged_sand_rose.placed_natural"), true)
            // A natural rose placed directly on an OVERCHARGED_CRYSTALS_BLOCK starts at
            // HYPERCHARGE 1, so isHypercharged is true right away and no evolution is needed.
            if (ctx.m_43725_().m_8055_(ctx.m_8083_().m_7495_()).m_60713_(
                    ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block)) {
                state = state?.m_61124_(HYPERCHARGE, 1)
            }
        }
        // Stays null when the parent returns null; the ?. calls above pass that through.
        return state
    }

    override fun m_6402_(world: Level, pos: BlockPos, state: BlockState, placer: LivingEntity?, itemStack: ItemStack?) {
        super.m_6402_(world, pos, state, placer, itemStack)
        // Markers are spawned only on the server; on a client level the method returns after the
        // parent call.
        if (world !is ServerLevel) {
            return
        }
        // The companion helpers locate roses by querying BlockMarkerEntity in a box, so a rose
        // without a marker is invisible to canEvolve and isAnyNearby.
        BlockMarkerEntity.trySpawn(world, pos, state)
    }

    override fun m_7892_(state: BlockState, world: Level, pos: BlockPos, entity: Entity) {
        // Uses the same zap damage type as zap, with a flat 3 whatever the state.
        entity.m_6469_(DamageSource(getZapDamage(world.m_9598_())), 3f)
    }

    override fun m_214162_(state: BlockState, world: Level, pos: BlockPos, random: RandomSource) {
        // Adding -0.5 plus a random value in [0, 1) to each center coordinate spreads particles
        // over the block's own cube.
        val cpos = pos.m_252807_()
        if (random.m_188501_() < 0.8f) {
            world.m_7106_(DustParticleOptions(COLOR, 1f), cpos.f_82479_ - 0.5 + random.m_188501_(),
                cpos.f_82480_ - 0.5 + random.m_188501_(), cpos.f_82481_ - 0.5 + random.m_188501_(), 0.0, 0.0, 0.0)
            // Nested in the 0.8 branch, so this second particle appears in about 0.8 * 0.5 = 40%
            // of calls.
            if (random.m_188501_() < 0.5) {
                world.m_7106_(ParticleTypes.f_175830_, cpos.f_82479_ - 0.5 + random.m_188501_(),
                    cpos.f_82480_ + random.m_188501_(), cpos.f_82481_ - 0.5 + random.m_188501_(), 0.0, 0.0, 0.0)
            }
        }
        // Reads HYPERCHARGE from the world at pos, not from the state argument.
        if (isHypercharged(world, pos)) {
            for (i in 0..<10) {
                // Offsets are only added, never subtracted, so these ten particles fall in an 8 by
                // 32 by 8 region on the positive side of the center.
                world.m_7107_(ParticleTypes.f_175829_,
                    cpos.f_82479_ + random.m_188501_().toDouble() * 8, (cpos.f_82480_ + random.m_188501_().toDouble() * 32),
                    (cpos.f_82481_ + random.m_188501_().toDouble() * 8), 0.0, 0.0, 0.0)
            }
            // Six extra particles within ±1 of the center mark a natural rose that has a natural
            // crystal within 100.
            if (state.m_61143_(NATURAL) && protectedByCrystals(world, pos)) {
                for (i in 0..<6) {
                    world.m_7107_(ParticleTypes.f_123808_,
                        cpos.f_82479_ - 1 + random.m_188501_().toDouble() * 2,
                        (cpos.f_82480_ - 1 + random.m_188501_().toDouble() * 2), cpos.f_82481_ - 1 + random.m_188501_().toDouble() * 2,
                        0.0, 0.0, 0.0)
                }
            }
        }
    }

    /**
     * Picks a few targets in range, damages and pushes each one, then chains a smaller hit from
     * each target to the living entity nearest it.
     */
    fun zap(state: BlockState, world: ServerLevel, pos: BlockPos) {
        // Only non-natural roses can be boosted; a natural rose ignores the enchanted rose above
        // it.
        val boosted = !state.m_61143_(NATURAL) && world.m_8055_(
            pos.m_6630_(2)
        ).m_60713_(ModBlocks.ENCHANTED_SAND_ROSE)
        // Lazy so the world is read only when a NEEDS_FIRE_TO_KILL entity is hit, and then only
        // once for all targets.
        val hypercharged = lazy { isHypercharged(world, pos) }
        // adt widens only the non-natural search box: 34 plus 9 when boosted plus 30 when
        // hypercharged, so a boosted hypercharged rose searches with 73.
        var adt = 0
        if (boosted) {
            adt += 9
        }
        if (isHypercharged(world, pos)) {
            adt += 15 * 2
        }
        // Natural roses use a fixed 24 and any living entity not tagged ENTITY_NO_ZAP that isn't
        // an invulnerable player; non-natural roses take only Enemy instances not tagged SPIKES_I.
        val entities = when (state.m_61143_(NATURAL)) {
            true -> world.m_6443_(
                LivingEntity::class.java, UtilsDesert.boxOf(pos, 24.0)
            ) { !it.m_6095_().m_204039_(ModTags.Entities.ENTITY_NO_ZAP) && !UtilsDesert.isInvulnerablePlayer(it) }
            false -> world.m_6443_(
                LivingEntity::class.java, UtilsDesert.boxOf(pos, 34.0 + adt)
            ) { it is Enemy && !it.m_6095_().m_204039_(ModTags.Entities.SPIKES_I) }
        }.toList()
        if (entities.isNotEmpty()) {
            // A set drops duplicate picks, so two random draws on a one-entity list still give one
            // target; non-natural roses get up to two, or three when boosted and the coin flip
            // passes.
            val targets = mutableSetOf<LivingEntity>()
            targets.add(entities.random())
            if (!state.m_61143_(NATURAL)) {
                targets.add(entities.random())
                if (boosted) {
                    val add = ThreadLocalRandom.current().nextBoolean()
                    if (add) {
                        targets.add(entities.random())
                    }
                }
            }

            // Every Player in the candidate list is hit on top of the random picks.
            targets.addAll(entities.filterIsInstance<Player>())
            targets.forEach { e ->
                var dmg = if (boosted) 7f else 5f
                // Non-players at 5 or below on m_21223_ are skipped entirely, with no damage, push
                // or chain; players are never skipped here.
                if (e.m_21223_() <= 5f && e !is Player) return@forEach
                // Players near a natural rose take extra: 5 + 1 = 6, and 8.5 within 6 blocks,
                // since the squared distance is compared with 36.
                if (e is Player) {
                    if (state.m_61143_(NATURAL)) {
                        dmg += 1f
                        if (e.m_20238_(pos.m_252807_()) < 6.0 * 6.0) {
                            dmg += 2.5f
                        }
                        // Both effects need m_142065_ true and m_7500_ false; durations are 20 *
                        // 30 and 20 * 18 ticks.
                        if (e.m_142065_() and !e.m_7500_()) {
                            e.m_7292_(MobEffectInstance(MobEffects.f_19599_, 20 * 30))
                            e.m_7292_(MobEffectInstance(MobEffects.f_19613_, 20 * 18))
                        }
                    }
                } else {
                    if (UtilsDesert.isInfected(e)) {
                        e.m_7292_(MobEffectInstance(MobEffects.f_19613_, 20 * 45))
                    }
                }
                // coerceAtLeast only raises the fire timer to 10 seconds' worth of ticks and never
                // shortens a longer one.
                if (e.m_6095_().m_204039_(ModTags.Entities.NEEDS_FIRE_TO_KILL) && hypercharged.value) {
                    e.m_7311_(e.m_20094_().coerceAtLeast(
                        10.secondsToTicks()))
                }
                e.m_6469_(DamageSource(getZapDamage(world.m_9598_())), dmg)

                // The start point is shifted by -0.5 on each axis because redLine adds 0.5 back to
                // every point it draws.
                redLine(world, pos.m_252807_().m_82520_(-0.5, -0.5, -0.5), e.m_20182_())
                // The velocity added is a normalized vector built from the entity and rose
                // positions, scaled to length 0.33.
                e.m_246865_(e.m_20182_().m_82549_(pos.m_252807_().m_82548_()).m_82541_().m_82490_(0.33))
                // Entities for which m_20096_ is false also get (0, -3, 0) applied.
                if (!e.m_20096_()) {
                    e.m_5997_(0.0, -3.0, 0.0)
                }
                // The chain looks for the nearest LivingEntity to e within a 12 box around e, and
                // skips the hit if either entity is tagged ENTITY_EXPLOSIVE.
                world.m_45963_(
                    LivingEntity::class.java, TargetingConditions.m_148352_(), e,
                    e.m_20185_(), e.m_20186_(), e.m_20189_(), AABB.m_165882_(e.m_20182_(), 12.0, 12.0, 12.0)
                )?.let { nearest ->
                    if (!nearest.m_6095_().m_204039_(ModTags.Entities.ENTITY_EXPLOSIVE)
                        && !e.m_6095_().m_204039_(ModTags.Entities.ENTITY_EXPLOSIVE)) {
                        // Repeats the fire rule for e; thanks to coerceAtLeast, running it twice
                        // leaves the same timer.
                        if (e.m_6095_().m_204039_(ModTags.Entities.NEEDS_FIRE_TO_KILL) && hypercharged.value) {
                            e.m_7311_(e.m_20094_().coerceAtLeast(
                                10.secondsToTicks()))
                        }
                        // The chained hit is sourced from e and deals 2.5, or 3.5 when boosted,
                        // far less than the direct zap.
                        nearest.m_6469_(DamageSources(
                            world.m_9598_()
                        ).m_269333_(e), if (boosted) 3.5f else 2.5f)
                        if (UtilsDesert.isInfected(nearest)) {
                            nearest.m_7292_(MobEffectInstance(MobEffects.f_19613_, 20 * 45))
                        }
                        redLine(world, e.m_20182_(), nearest.m_20182_())
                    }
                }
            }
        }
    }

    /**
     * True when at least one crystal block entity within 100 has a block state whose NATURAL is
     * true.
     */
    fun protectedByCrystals(world: Level, pos: BlockPos) = getOverchargedCrystals(world, pos, 100).any()

    override fun m_6861_(state: BlockState, world: Level, pos: BlockPos,
                         sourceBlock: Block, sourcePos: BlockPos, notify: Boolean) {
        super.m_6861_(state, world, pos, sourceBlock, sourcePos, notify)
        // Only a change coming from a GLAZED_SAND block triggers a zap, compared through that
        // block's default state.
        if (world is ServerLevel && sourceBlock.m_49966_().m_60713_(ModBlocks.GLAZED_SAND.first)) {
            zap(state, world, pos)
            // A hypercharged natural rose with a natural crystal nearby restores glazed sand at a
            // changed neighbor that is not the block directly below, unless that block is very
            // tough, and then messages players within 20.
            if (state.m_61143_(NATURAL) && (sourcePos.m_123342_() - pos.m_123342_() != -1)) {
                if (isHypercharged(world, pos) && protectedByCrystals(world, pos)) {
                    if (!sourceBlock.m_49966_().isVeryTough()) {
                        world.m_46597_(sourcePos, ModBlocks.GLAZED_SAND.defaultState)
                        world.m_6443_(Player::class.java, UtilsDesert.boxOf(pos, 20.0)) {
                            it.m_142065_()
                        }.forEach { p ->
                            p.m_5661_(Component.m_237115_("block.desert.overcharged_sand_rose.cannot_break"), true)
                        }
                    }
                }
            }
        }
        // When a natural rose fails m_60710_, it first tries to rebuild support below and runs
        // breakCallback only when the block below is already a full cube.
        if (state.m_61143_(NATURAL) && !state.m_60710_(world, pos)) {
            if (!world.isFullCube(pos.m_7495_())) {
                // Support matches the source: crystal blocks if the change came from
                // OVERCHARGED_CRYSTALS_BLOCK, otherwise glazed sand.
                if (sourceBlock == ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block) {
                    world.m_46597_(pos.m_7495_(), ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState)
                } else {
                    world.m_46597_(pos.m_7495_(), ModBlocks.GLAZED_SAND.defaultState)
                }
            } else {
                breakCallback(world, pos, state)
            }
        }
    }


    /**
     * Builds a crystal tower on surf: three OVERCHARGED_CRYSTALS_BLOCK layers, then an
     * OVERCHARGED_CRYSTAL whose HOSTILE copies the rose's NATURAL. It refuses when surf is not
     * tagged f_13029_ or a natural crystal already exists in the 45 by 64 box.
     */
    fun trySpawnOverchargedCrystalAt(roseState: BlockState, rosePos: BlockPos, world: ServerLevel, surf: BlockPos): Boolean {
        if (world.m_8055_(surf).m_204336_(BlockTags.f_13029_)) {
            if (world.getBlockEntitiesByClass(
                    OverchargedCrystalBlockEntity::class.java, UtilsDesert.boxOf(surf, 45.0, 64.0), hasOverchargedCrystal
                ).none()) {
                // 1..<4 yields 1, 2 and 3, the layers below the crystal at 4.
                for (i in 1..<4) {
                    world.m_46597_(surf.m_6630_(i),
                        ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState)
                }
                world.m_46597_(surf.m_6630_(
                    4), ModBlocks.OVERCHARGED_CRYSTAL.defaultState
                    .m_61124_(OverchargedCrystal.HOSTILE, roseState.m_61143_(NATURAL)))
                (world.m_7702_(surf.m_6630_(4)) as? OverchargedCrystalBlockEntity)?.creatorPos = rosePos

                redLine(world, rosePos.m_252807_(), surf.m_6630_(4).m_252807_())

                return true
            }
        }
        return false
    }

    /**
     * Tries up to five random offsets and stops at the first tower built; it gives up at once when
     * five or more natural crystals already lie within 250.
     */
    fun trySpawnOverchargedCrystal(
        state: BlockState, world: ServerLevel, pos: BlockPos, random: RandomSource
    ): Boolean {
        if (getOverchargedCrystals(world, pos, 250).count() >= 5) {
            return false
        }
        val pList = (0..4).map {
            BlockPos(random.m_216332_(-40, 40), 0, random.m_216332_(-40, 40))
        }
        for (posA in pList) {
            // Skipping when either axis is under 8 excludes a cross-shaped band, not just a
            // square: (30, 5) is rejected even though it is 30 away on x.
            if (abs(posA.m_123341_()) < 8 || abs(posA.m_123343_()) < 8) {
                continue
            }
            // The heightmap top at that column, one block down, gives the ground block the tower
            // sits on.
            val surf = world.m_5452_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.m_121955_(posA)).m_7495_()
            val b = trySpawnOverchargedCrystalAt(state, pos, world, surf)
            if (b) {
                return true
            }
        }
        return false
    }


    override fun m_213898_(state: BlockState, world: ServerLevel, pos: BlockPos, random: RandomSource) {
        BlockMarkerEntity.trySpawnProb(world, pos, state)
        var solid = 0
        // Counts neighbors from Dirs.HEIGHT with y offset 0 or more that are solid by these tests;
        // each one that isn't has a 20% chance per call to become glazed sand.
        for (ps in Dirs.loop(Dirs.HEIGHT, pos)) {
            if (ps.dir.m_123342_() < 0) continue
            val state1 = world.m_8055_(ps.pos)
            if (!state1.m_247087_() && !state1.m_60713_(ModBlocks.SAND_SLAB.first) && !state1.m_204336_(
                    BlockTags.f_13029_) && !UtilsDesert.isInfectable(state1, ModTags.DESERT_REMOVE)) {
                solid++
                continue
            }
            if (random.m_188501_() < 0.2f) {
                world.m_46597_(ps.pos, ModBlocks.GLAZED_SAND.defaultState)
            }
        }
        // Exactly four solid neighbors are needed for the growth, evolution and wall logic below.
        if (solid == 4) {
            val stateUp = world.m_8055_(pos.m_7494_())
            if (stateUp.m_247087_()) {
                world.m_46597_(pos.m_7494_(), ModBlocks.GLAZED_SAND.defaultState)
            }
            if (isHypercharged(world, pos)) {
                // 4% per call; the crystals aimed toward another rose are tried first, then a
                // random tower via trySpawnOverchargedCrystal also runs.
                if (random.m_188501_() < 0.04) {
                    val nearRPredicate: (BlockMarkerEntity) -> Boolean =
                        OverchargedSandRoseBlockRandomTickNearRClosure(Companion)
                    // minByOrNull on hashCode picks one fixed marker out of those found within
                    // 250, not the nearest one.
                    val nearRs = world.m_6443_(BlockMarkerEntity::class.java, UtilsDesert.boxOf(pos, 250.0), nearRPredicate)
                        .filter { it.m_20183_() != pos }
                        .minByOrNull { it.hashCode() }
                    if (nearRs != null) {
                        val nearR = nearRs.m_20183_()
                        val randi = { Random.nextInt(-5, 5) }
                        // Spots a third and two thirds of the way towards the other rose
                        val crystalP1 = pos.m_121955_(pos).m_121955_(nearR).divide(3).m_7918_(randi(), 0, randi())
                        val crystalP2 = pos.m_121955_(nearR).m_121955_(nearR).divide(3).m_7918_(randi(), 0, randi())
                        for (cPos1 in listOf(crystalP1, crystalP2)) {
                            val cPos = world.m_5452_(
                                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cPos1).m_7495_()
                            val crystSpot = trySpawnOverchargedCrystalAt(state, pos, world, cPos)
                            // Stops after the first tower; a failed first spot falls through to
                            // the second.
                            if (crystSpot) break
                        }
                    }
                    this.trySpawnOverchargedCrystal(state, world, pos, random)
                }
                if (random.m_188501_() < 0.07) {
                    // tryShockwave does nothing unless HYPERCHARGE is above 1, so a rose at level
                    // 1 cannot fire.
                    tryShockwave(state, world, pos)
                }
                // 8% per call raises the charge by one, capped at HYPERCHARGE_MAX; the new value
                // is built from the state passed in.
                if (random.m_188501_() < 0.08 && state.m_61143_(HYPERCHARGE) < 4) {
                    world.m_46597_(pos, state.m_61124_(
                        HYPERCHARGE, state.m_61143_(HYPERCHARGE) + 1))
                }
            } else if (state.m_61143_(NATURAL) && random.m_188501_() < 0.02f * ConfigLoader.hyperchargedSandRoseChanceModifier()) {
                if (canEvolve(state, world, pos)) {
                    evolveStep(state, world, pos)
                }
            }
        }
        // Each pair is a wall height and a distance from the rose. A plain charged rose gets one
        // (4, 4.0); a hypercharged one gets (13, 4.0) plus three (9, 12.0), each at its own random
        // angle.
        val walls: MutableList<Pair<Int, Double>> = mutableListOf()
        if (isNaturalOrRedstoneCharged(world, pos, state) && solid == 4) {
            val hypercharged = isHypercharged(world, pos)
            walls.add(4 + (if (hypercharged) 9 else 0) to 4.0)
            if (hypercharged) {
                walls.add(9 to 12.0)
                walls.add(9 to 12.0)
                walls.add(9 to 12.0)
            }
        }
        for ((wallHeight, wallDist) in walls) {
            // A vector of length wallDist on x, turned by (r - 0.5) * 180 with r from m_188501_,
            // chooses the column to work on.
            val rot = Vec3(wallDist, 0.0, 0.0).m_82524_((random.m_188501_() - 0.5f) * 180f)
            var check = UtilsDesert.getLocalSurface(world, pos.m_7918_(0, 0, 0).m_121955_(BlockPos.m_274446_(rot)),
                true).m_7494_()
            // checkBak keeps the surface spot so the descent below can be undone when it ends on a
            // non-replaceable block.
            val checkBak = check

            // First steps down past glazed sand and panes so an existing wall is measured from its
            // base.
            while (world.m_8055_(check.m_7495_()).m_60713_(ModBlocks.GLAZED_SAND.first)
                || world.m_8055_(check.m_7495_()).m_60713_(ModBlocks.GLAZED_SAND_PANE.first)
            ) {
                check = check.m_7495_()
            }
            // Walk down to the first solid, non-infectable ground
            do {
                // Stops at the world's minimum height so a hollow column cannot loop forever.
                if (check.m_123342_() <= world.m_141937_()) break
                if (world.isAirOrReplace(check.m_7495_())
                    || UtilsDesert.isInfectable(world.m_8055_(check.m_7495_()), ModTags.DESERT_REMOVE)
                    || world.m_8055_(check.m_7495_()).m_60713_(ModBlocks.DEAD_LOG.first)) {
                    check = check.m_7495_()
                } else break
            } while (true)
            if (!world.isAirOrReplace(check) && !world.m_8055_(check).m_60713_(ModBlocks.DEAD_LOG.first)) {
                check = checkBak
            }
            // A sand slab under the spot is taken as part of the column and stepped into.
            if (world.m_8055_(check.m_7495_()).m_60713_(ModBlocks.SAND_SLAB.first)) {
                check = check.m_7495_()
            }
            // The block wallHeight plus 0 or 1 (by hashCode parity) away via m_6625_ is tested;
            // until it is glazed sand, each call adds glazed sand at check, and after that a
            // natural pane caps the column unless one is already two away.
            if (!world.m_8055_(check.m_6625_(wallHeight + (check.hashCode().absoluteValue % 2)))
                    .m_60713_(ModBlocks.GLAZED_SAND.first)) {
                world.m_46597_(check, ModBlocks.GLAZED_SAND.defaultState)
            } else
                if (world.isAirOrReplace(check.m_7494_())
                    && !world.m_8055_(check.m_6625_(2)).m_60713_(ModBlocks.GLAZED_SAND_PANE.block)
                ) {
                    UtilsDesert.setBlockAndUpdateState(world, check, ModBlocks.GLAZED_SAND_PANE.defaultState.m_61124_(
                        NATURAL, true))
                }
        }
        // Non-natural roses zap on every call; natural roses on about 90% of them.
        if (random.m_188501_() < 0.9f || !state.m_61143_(NATURAL)) {
            zap(state, world, pos)
        }
        if (isNaturalOrRedstoneCharged(world, pos, state)) {
            // Gusts land within 32 blocks on each axis when hypercharged, 16 otherwise, on the
            // heightmap top of that column.
            val dist = if (isHypercharged(world, pos)) 32 else 16
            val spawnPos = world.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                pos.m_7918_(random.m_216332_(-dist, dist), 0, random.m_216332_(-dist, dist)))
            // The color near spawnPos is passed as the second argument to the lookup around the
            // rose.
            val color = UtilsDesert.getNearbyColor(world, pos, UtilsDesert.getNearbyColor(world, spawnPos))

            // One setup lambda keeps both gusts at the same spot and color with the same added
            // time.
            val setupProj = { proj: Gust ->
                proj.m_146884_(spawnPos.m_252807_())
                proj.color = color
                proj.overcharged = true
                proj.time += 120.secondsToTicks()
            }
            val proj = Gust(Desert.Entities.GUST, world).also(setupProj)
            world.m_7967_(proj)
            // A second gust is launched by hypercharged roses with 40% chance, or always when four
            // or more natural crystals lie within 100.
            if ((isHypercharged(world, pos) && (random.m_188501_() < 0.4f || getOverchargedCrystals(world, pos, 100)
                    .count() >= 4))
            ) {
                val proj1 = Gust(Desert.Entities.GUST, world).also(setupProj)
                // Natural roses aim at the player with the lowest squared distance, with 99999
                // added for m_7500_ so such players are chosen only when no other qualifies.
                // Non-natural roses aim at INFECTED entities within 256 that are within 2 of the
                // heightmap top.
                val nearP: LivingEntity? = if (state.m_61143_(NATURAL)) {
                    world.m_6907_().filter { it.m_142065_() }
                        .minByOrNull { it.m_20238_(pos.m_252807_()) + if (it.m_7500_()) 99999.0 else 0.0 }
                } else {
                    world.m_6443_(
                        LivingEntity::class.java, UtilsDesert.boxOf(pos, 256.0)
                    ) { it.m_6095_().m_204039_(ModTags.Entities.INFECTED) && it.m_20183_().m_123342_() + 2 >= world.m_6924_(
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, it.m_146903_(), it.m_146907_()) }
                        .filter { it.m_142065_() }
                        .minByOrNull { it.m_20238_(pos.m_252807_()) }
                }
                nearP?.let {
                    val diff = it.m_20182_().m_193103_(Direction.Axis.Y, 0.0)
                        .m_82546_(spawnPos.m_175288_(0).m_252807_()).m_82541_()
                    // The heading is the degrees of atan2(z, x) minus PI / 2: a direction of (0,
                    // 0, 1) gives 0 and (1, 0, 0) gives -90.
                    proj1.rotation = Math.toDegrees(atan2(diff.f_82481_, diff.f_82479_) - PI / 2).toFloat()
                }
                world.m_7967_(proj1)
            }
            // Uses kotlin.random rather than the random argument, so this 40% is not tied to the
            // world's source.
            if (Random.nextFloat() < 0.4f) {
                var pos2 = pos.m_6625_(2)
                // Walks down from two blocks off the rose through f_13029_ blocks, replaceable
                // spots and f_50062_ blocks that sit over a DRYABLE_STONES_EXTENDED block three
                // further along, then converts the first other block if it is a dryable stone.
                while (true) {
                    if (world.m_8055_(pos2).m_204336_(BlockTags.f_13029_)
                        || world.isAirOrReplace(pos2)
                        || (world.m_8055_(pos2).m_60713_(Blocks.f_50062_) && world.m_8055_(pos2.m_6625_(3))
                            .m_204336_(ModTags.DRYABLE_STONES_EXTENDED))) {
                        pos2 = pos2.m_7495_()
                        // Leaving the loop here places pos2 under the minimum height, so the check
                        // below it normally fails.
                        if (pos2.m_123342_() < world.m_141937_()) break
                        continue
                    }
                    break
                }
                if (world.m_8055_(pos2).m_204336_(ModTags.DRYABLE_STONES_EXTENDED)) {
                    world.m_46597_(pos2, Blocks.f_49992_.m_49966_())
                }
            }
        }
    }


    companion object {
        /**
         * RGB components for every dust particle drawn by this block.
         */
        val COLOR = Vector3f(0.7f, 0.3f, 0.4f)
        val NATURAL = GlazedSandBlock.NATURAL
        const val HYPERCHARGE_MAX = 4
        /**
         * 0 means not hypercharged; 1 to 4 are charge levels that shockwaves spend down to 1.
         */
        val HYPERCHARGE = IntegerProperty.m_61631_("hypercharge", 0, HYPERCHARGE_MAX)

        /**
         * Shockwave targets within SHOCK_BASE_RANGE always qualify; SHOCK_SUB_RANGE is the crystal
         * search radius that lets any target qualify. The search box adds 54 to the base range,
         * giving 128.
         */
        private const val SHOCK_BASE_RANGE = 74.0
        private const val SHOCK_SUB_RANGE = 25.0

        /**
         * A crystal entity counts only when its level's block state at its own position has
         * NATURAL true; a null level or a missing property counts as false.
         */
        private val hasOverchargedCrystal: (OverchargedCrystalBlockEntity) -> Boolean = { e ->
            e.m_58904_()?.m_8055_(e.m_58899_())?.getOrNull(OverchargedCrystal.NATURAL) == true
        }

        /**
         * Removes natural glazed sand and panes around a broken rose, and a hypercharged one also
         * causes a small explosion and releases nearby floating blocks.
         */
        fun breakCallback(world: Level, pos: BlockPos, state: BlockState) {
            // getOrNull lets this run with a state lacking HYPERCHARGE, which counts as 0.
            val hypercharged = (state.getOrNull(HYPERCHARGE) ?: 0) > 0
            val dist = if (hypercharged) {
                22
            } else {
                8
            }
            // The box reaches 5 further on y: radius 22 scans 45 * 55 * 45 = 111375 positions,
            // radius 8 scans 17 * 27 * 17 = 7803.
            for (ps in BlockPos.m_121940_(
                pos.m_7918_(-dist, -dist - 5, -dist), pos.m_7918_(dist, dist + 5, dist)
            )) {
                val blockState = world.m_8055_(ps)
                if (
                    (blockState.m_60713_(ModBlocks.GLAZED_SAND.first)
                        || blockState.m_60713_(ModBlocks.GLAZED_SAND_PANE.first))
                    && blockState.m_61143_(GlazedSandBlock.NATURAL)
                ) {
                    world.m_46961_(ps, false)
                    // Each removed block has a 15% chance to drop one glazed sand item, only when
                    // the game rule f_46136_ is true.
                    if (world.f_46441_.m_188501_() < 0.15f) {
                        if (world.m_46469_().m_46170_(GameRules.f_46136_).m_46223_()) {
                            Block.m_49840_(
                                world, ps, ItemStack(
                                    ModBlocks.GLAZED_SAND.second
                                )
                            )
                        }
                    }
                }
            }
            if (hypercharged && world is ServerLevel) {
                // Power 1 and ExplosionInteraction.BLOCK, centered three above the rose.
                world.m_254849_(null, pos.m_123341_().toDouble(), pos.m_123342_() + 3.0, pos.m_123343_().toDouble(), 1f,
                    Level.ExplosionInteraction.BLOCK)

                UtilsDesert.spawnParticles(world, ParticleTypes.f_123810_, pos.m_6630_(3).m_252807_(), 65, 1.0, 1.0)
                // Natural floating blocks within 150 that aren't yet falling get a time between 10
                // and 35 seconds' worth of ticks.
                world.m_6443_(FloatingBlock::class.java, UtilsDesert.boxOf(pos, 150.0)) { e -> e.natural && !e.falling }
                    .forEach { e ->
                        e.time = Random.nextInt(10.secondsToTicks(), 35.secondsToTicks())
                    }
            }
        }

        /**
         * The !! throws if the damage type registry is absent, and every zap and contact hit
         * depends on this lookup.
         */
        fun getZapDamage(reg: RegistryAccess): Holder<DamageType> = reg.m_175515_(Registries.f_268580_)!!
            .getEntry(Desert.id("zap")).unwrap()

        fun tryPlace(world: ServerLevel, pos: BlockPos): Boolean {
            // The chunk hash gate comes first, so most chunks are rejected before any world reads.
            val chance = UtilsDesert.hashCodeChance(ChunkPos(pos), 6, 573, world)
            if (!chance) return false
            if (world.m_8055_(pos.m_7495_()).m_204336_(BlockTags.f_13029_)) {
                val isAnyNearby = UtilsDesert.isDesertAround(world, pos, 32)
                if (isAnyNearby) {
                    // The ±64 by ±42 by ±64 scan covers 129 * 85 * 129 = 1414485 positions, and
                    // placement goes ahead only when none holds a rose, an enchanted rose or
                    // natural glazed sand.
                    val isAnyNearbyBools = BlockPos.m_121940_(pos.m_7918_(64, 42, 64), pos.m_7918_(-64, -42, -64))
                        .none {
                            world.m_8055_(it)
                                .run {
                                    m_60713_(ModBlocks.OVERCHARGED_SAND_ROSE.first) || m_60713_(
                                        ModBlocks.ENCHANTED_SAND_ROSE) || (m_60713_(
                                        ModBlocks.GLAZED_SAND.first) && m_61143_(GlazedSandBlock.NATURAL))
                                }
                        }
                    if (isAnyNearbyBools) {
                        // Returns the placement call's own boolean result.
                        return world.m_46597_(pos, ModBlocks.OVERCHARGED_SAND_ROSE.defaultState)
                    }
                }
            }
            return false
        }

        /**
         * Every point along the line, spaced by 2, emits each pair's particle with the pair's
         * count, with 0.5 added on each axis.
         */
        fun particleLine(world: ServerLevel, from: Vec3, to: Vec3, vararg particles: Pair<out ParticleOptions, Int>) {
            Dirs.line(from, to, 2).forEach { pos ->
                for (p in particles) {
                    world.m_8767_(p.first, pos.f_82479_ + 0.5, pos.f_82480_ + 0.5, pos.f_82481_ + 0.5,
                        p.second, 0.1, 0.1, 0.1, 0.0)
                }
            }
        }

        /**
         * Same line pattern as particleLine with fixed dust and f_175830_ counts of 5 and 3, plus
         * one sound at the target with pitch 2.
         */
        fun redLine(world: ServerLevel, f: Vec3, t: Vec3) {
            Dirs.line(f, t, 2).forEach { pos ->
                world.m_8767_(DustParticleOptions(COLOR, 1f), pos.f_82479_ + 0.5, pos.f_82480_ + 0.5, pos.f_82481_ + 0.5,
                    5, 0.1, 0.1, 0.1, 0.0)
                world.m_8767_(ParticleTypes.f_175830_, pos.f_82479_ + 0.5, pos.f_82480_ + 0.5, pos.f_82481_ + 0.5,
                    3, 0.1, 0.1, 0.1, 0.0)
            }
            world.m_214150_(
                null, t.f_82479_, t.f_82480_, t.f_82481_, SoundEvents.f_12319_, SoundSource.BLOCKS, 1f, 2f,
                ThreadLocalRandom.current().nextLong()
            )
        }

        fun isNaturalOrRedstoneCharged(world: LevelReader, pos: BlockPos, state: BlockState? = null): Boolean {
            // getBlockStateCached reuses the given state when one is passed, so callers that hold
            // the state skip a world read.
            val state = world.getBlockStateCached(pos, state)
            return if (state.m_60713_(ModBlocks.OVERCHARGED_SAND_ROSE.block)) {
                // Non-natural roses still count when f_50330_ is one or two blocks below; any
                // other block gives false.
                state.m_61143_(NATURAL) || world.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50330_) || world.m_8055_(
                    pos.m_6625_(2)).m_60713_(Blocks.f_50330_)
            } else false
        }

        fun isNaturalOrRedstoneCharged(markerEntity: BlockMarkerEntity) =
            isNaturalOrRedstoneCharged(markerEntity.m_9236_(), markerEntity.m_20183_(), markerEntity.state)

        fun isOverchargedSandRose(markerEntity: BlockMarkerEntity) = markerEntity.state?.m_60713_(
            ModBlocks.OVERCHARGED_SAND_ROSE.block) ?: false

        /**
         * Any block without HYPERCHARGE, including air after a rose is gone, gives false.
         */
        fun isHypercharged(worldView: LevelReader, pos: BlockPos) =
            worldView.m_8055_(pos).getOrNull(HYPERCHARGE)?.let { it > 0 } ?: false

        /**
         * Lowers the charge by one only from 2 or more, so 4 becomes 3 and 1 stays 1 with false
         * returned; it works from the state passed in, not a fresh read.
         */
        fun tryDischarge(state: BlockState, world: Level, pos: BlockPos): Boolean {
            if (state.m_61143_(HYPERCHARGE) > 1) {
                world.m_46597_(pos, state.m_61124_(HYPERCHARGE, state.m_61143_(HYPERCHARGE) - 1))
                return true
            }
            return false
        }

        /**
         * Evolution needs no hypercharged rose marker within 640, at least two matching markers
         * within 320, and desert within 48. When a hypercharged rose exists or too few roses are
         * found, a crystal block four above is broken to undo partial growth.
         */
        fun canEvolve(state: BlockState, world: ServerLevel, pos: BlockPos): Boolean {
            if (isHypercharged(world, pos)) return false
            val hasHyperPredicate: (BlockMarkerEntity) -> Boolean =
                OverchargedSandRoseBlockCompanionCanEvolveHasHyperClosure(this)
            val hasHyper = world.m_6443_(
                BlockMarkerEntity::class.java, UtilsDesert.boxOf(pos, 640.0), hasHyperPredicate
            ).any { r -> isHypercharged(world, r.m_20183_()) }
            val roseCountPredicate: (BlockMarkerEntity) -> Boolean =
                OverchargedSandRoseBlockCompanionCanEvolveRoseCountClosure(this)
            val roseCount = world.m_6443_(
                BlockMarkerEntity::class.java, UtilsDesert.boxOf(pos, 320.0), roseCountPredicate
            ).size
            // With enough roses but no desert around, this returns false without breaking
            // anything.
            if (!hasHyper && roseCount >= 2) {
                if (UtilsDesert.isDesertAround(world, pos, 48)) {
                    return true
                }
            } else {
                val pos1 = pos.m_6630_(4)
                if (world.m_8055_(pos1).m_60713_(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block)) {
                    world.m_46961_(pos1, false)
                }
            }
            return false
        }

        /**
         * Evolution spans several calls: first a crystal block three above, then one four above;
         * once both are natural crystal blocks, a 50% roll removes them, sets HYPERCHARGE 1 and
         * lays crystal blocks below the rose and around that spot through Dirs.HEIGHT.
         */
        fun evolveStep(state: BlockState, world: ServerLevel, pos: BlockPos) {
            val up3S = world.m_8055_(pos.m_6630_(3))
            // Lazy so the block four above is read only when the one three above already
            // qualifies.
            val up4S = lazy { world.m_8055_(pos.m_6630_(4)) }

            if (up3S.m_60713_(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block)
                && up3S.getOrNull(GlazedSandBlock.NATURAL) == true
            ) {
                if (!up4S.value.m_60713_(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block)
                    || (up4S.value.getOrNull(GlazedSandBlock.NATURAL)
                        != true
                        )
                ) {
                    // Very tough blocks are left alone, so the climb stalls there until that block
                    // changes.
                    if (!up4S.value.isVeryTough()) {
                        world.m_46597_(pos.m_6630_(4), ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState)
                    }
                } else {
                    if ((world.f_46441_.m_188501_() < 0.5f)) {
                        world.m_46961_(pos.m_6630_(3), false)
                        world.m_46961_(pos.m_6630_(4), false)
                        world.m_46597_(pos, state.m_61124_(HYPERCHARGE, 1))
                        world.m_46597_(
                            pos.m_7495_(),
                            ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState
                        )
                        Dirs.loop(Dirs.HEIGHT, pos.m_7495_()).forEach { (p, _) ->
                            world.m_46597_(
                                p, ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState
                            )
                        }
                    }
                }
            } else {
                if (!up3S.isVeryTough()) {
                    world.m_46597_(pos.m_6630_(3), ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState)
                }
            }
        }

        /**
         * Spends one charge on a shockwave aimed at the densest group of targets; ignoreCharge
         * lets callers skip the HYPERCHARGE above 1 requirement.
         */
        fun tryShockwave(state: BlockState, world: ServerLevel, pos: BlockPos, ignoreCharge: Boolean = false) {
            if (state.m_61143_(HYPERCHARGE) > 1 || ignoreCharge) {
                // The count is read once and cached, so both checks below see the number from
                // before any skeleton is spawned.
                val skelCount = lazy {
                    world.m_6443_(
                        GlassSkeleton::class.java, UtilsDesert.boxOf(pos, 24.0 + 18.0)) { true }.size
                }
                // Fewer than 3 skeletons within 42 spawns one two above the rose, and with none
                // present a second one offset by 6 through m_122013_.
                if (state.m_61143_(NATURAL))
                    if (skelCount.value < 3) {
                        Desert.Entities.GLASS_SKELETON.m_262496_(
                            world, pos.m_6630_(2), MobSpawnType.SPAWNER)?.also { skel ->
                            skel.trySetupBoosts()
                        }
                        if (skelCount.value < 1) {
                            Desert.Entities.GLASS_SKELETON.m_262496_(
                                world, pos.m_6630_(2).m_122013_(6), MobSpawnType.SPAWNER)?.also { skel ->
                                skel.trySetupBoosts()
                            }
                        }
                    }
                // Creative-like players (m_7500_) are spared unless m_21055_ matches the crystal
                // item. The crystal clause doesn't depend on the entity, so one natural crystal
                // within 25 lets every entity in the box qualify whatever its distance.
                val canTarget = { e: LivingEntity ->
                    !e.m_6095_().m_204039_(ModTags.Entities.ENTITY_NO_ZAP) && (e !is Player || !e.m_7500_()
                        || e.m_21055_(ModBlocks.OVERCHARGED_CRYSTAL.item)) && (e.m_20238_(pos.m_252807_()) < SHOCK_BASE_RANGE.pow(
                        2) || getOverchargedCrystals(world, pos, SHOCK_SUB_RANGE.toInt()).any())
                }
                val box = UtilsDesert.boxOf(pos, SHOCK_BASE_RANGE + 54)
                // A shockwave with no owner already in the box blocks a new one.
                if (world.m_6443_(OverchargedShockwave::class.java, box) { it.owner == null }.any()) {
                    return
                }
                val targs = world.m_6443_(
                    Player::class.java, box) { e -> e.m_142065_() && canTarget(e) }
                // Shuffling first means ties in findDensestGroup don't always favor the same
                // entity.
                targs.shuffle()
                val targ = ModUtils.findDensestGroup(targs, 5.0) { true }
                if (targ != null) {
                    if (OverchargedShockwave.summon(world, pos, targ) != null) {
                        tryDischarge(state, world, pos)
                    }
                } else if (state.m_61143_(HYPERCHARGE) == 4) {
                    val targs1 = world.m_6443_(
                        LivingEntity::class.java,
                        box) { e -> e.m_142065_() && canTarget(e) }
                    targs1.shuffle()
                    val targ1 = ModUtils.findDensestGroup(targs1, 5.0) { UtilsDesert.isInfected(it) }
                        ?: ModUtils.findDensestGroup(targs1, 5.0) { true }
                    if (targ1 != null && OverchargedShockwave.summon(world, pos, targ1) != null) {
                        // The charge is spent only when summon returns non-null.
                        tryDischarge(state, world, pos)
                    }
                }
            }
        }

        fun isHyperchargedNatural(e: BlockMarkerEntity): Boolean {
            // Reads the world state at the marker's position rather than the marker's stored
            // state.
            val state = e.m_9236_().m_8055_(e.m_20183_())
            return if (state.m_60713_(ModBlocks.OVERCHARGED_SAND_ROSE.block) && state.m_61143_(NATURAL)) {
                isHypercharged(e.m_9236_(), e.m_20183_())
            } else false
        }

        /**
         * Uses the same NATURAL filter as hasOverchargedCrystal, so non-natural crystals never
         * count toward caps or protection.
         */
        fun getOverchargedCrystals(world: Level, center: BlockPos, radius: Int): Sequence<OverchargedCrystalBlockEntity> =
            world.getBlockEntitiesByClass(
                OverchargedCrystalBlockEntity::class.java, UtilsDesert.boxOf(center, radius), hasOverchargedCrystal
            )

        /**
         * Checks if an overcharged sand rose is nearby
         */
        fun isAnyNearby(
            world: LevelAccessor,
            pos: BlockPos,
            radius: Int,
            radiusHypercharged: Int? = 0,
            requiresNatural: Boolean = false,

        ): Boolean {
            // With requiresNatural, non-natural roses still count when redstone-charged through
            // isNaturalOrRedstoneCharged.
            val anyRosePred = { e: BlockMarkerEntity ->
                when (requiresNatural) {
                    true -> isNaturalOrRedstoneCharged(world, e.m_20183_(), e.state)
                    false -> e.state?.m_60713_(ModBlocks.OVERCHARGED_SAND_ROSE.block) ?: false
                }
            }
            val anyRoses = world.m_6443_(
                BlockMarkerEntity::class.java, UtilsDesert.boxOf(pos, radius), anyRosePred
            ).any()
            // Lazy so the second query runs only when no rose was found in the first.
            val anyHyper = lazy {
                world.m_6443_(
                    BlockMarkerEntity::class.java, UtilsDesert.boxOf(pos, radiusHypercharged ?: radius)
                ) { anyRosePred(it) && isHypercharged(world, it.m_20183_()) }.any()
            }
            // Passing null for radiusHypercharged disables the hypercharged search; the default 0
            // keeps it.
            return anyRoses || (radiusHypercharged != null && anyHyper.value)
        }
    }
}
