/*
 * Implements a sand block that spreads drying to nearby blocks, fills gaps with sand and reshapes
 * desert terrain over time. Random ticks run randomTickDepth. That method scans neighbours through
 * sideBlocksLoop, which dries blocks and uses getFill to turn side spaces into fill sand or slabs.
 * When nothing is left to dry, it hands the block to updateSelf. Neighbour changes and the
 * scheduled tick also route into updateSelf, which uses the ACTIVE and TYPE properties to decide
 * whether a block wakes, falls, hardens into sandstone or goes inactive through onDisable. Sand at
 * x and z multiples of 16 with open space above is a general-tick anchor: generalTick spawns
 * gusts, storms and mobs from there. The companion object holds the shared properties, the state
 * checkers, a per-chunk tree cache and the landing and fill calculations.
 */
package net.elnomex.desert.block

import com.google.common.cache.Cache
import com.google.common.cache.CacheBuilder
import io.netty.util.internal.ThreadLocalRandom
import java.io.File
import java.time.Duration
import java.time.temporal.ChronoUnit
import kotlin.math.roundToLong
import kotlin.random.Random
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.Holder
import net.minecraft.core.SectionPos
import net.minecraft.core.Vec3i
import net.minecraft.core.particles.BlockParticleOption
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.sounds.SoundEvent
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource
import net.minecraft.tags.BiomeTags
import net.minecraft.tags.BlockTags
import net.minecraft.tags.FluidTags
import net.minecraft.tags.ItemTags
import net.minecraft.util.ParticleUtils
import net.minecraft.util.RandomSource
import net.minecraft.util.StringRepresentable
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.damagesource.DamageSources
import net.minecraft.world.entity.AgeableMob
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.Mob
import net.minecraft.world.entity.MobSpawnType
import net.minecraft.world.entity.item.FallingBlockEntity
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.entity.monster.Monster
import net.minecraft.world.entity.monster.Zombie
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Rarity
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.GameRules
import net.minecraft.world.level.Level
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.LightLayer
import net.minecraft.world.level.biome.Biome
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.LeavesBlock
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.BooleanProperty
import net.minecraft.world.level.block.state.properties.EnumProperty
import net.minecraft.world.level.entity.EntityTypeTest
import net.minecraft.world.level.levelgen.Heightmap
import net.minecraft.world.level.material.Fluids
import net.minecraft.world.level.storage.loot.LootParams
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets
import net.minecraft.world.level.storage.loot.parameters.LootContextParams
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.Vec3
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.NoBlockTagMode
import net.elnomex.desert.contains
import net.elnomex.desert.damage
import net.elnomex.desert.getOrNull
import net.elnomex.desert.getPreferredEquipmentSlot
import net.elnomex.desert.identifier
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isAirReplaceOrSandSlab
import net.elnomex.desert.isAnyOf
import net.elnomex.desert.isFullCube
import net.elnomex.desert.isInExclude
import net.elnomex.desert.compatibility.CompatSpawning
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.compatibility.coldsweat.ColdSweatUtils
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.desert.DesertBlocksFns
import net.elnomex.desert.desert.DesertPlantsFns
import net.elnomex.desert.entity.GlassSkeleton
import net.elnomex.desert.entity.Gust
import net.elnomex.desert.entity.NamelessConstructEntity
import net.elnomex.desert.entity.RollingCactusEntity
import net.elnomex.desert.entity.SandstormEntity
import net.elnomex.desert.entity.ScorpionEntity
import net.elnomex.desert.entity.SentientRiftEntity
import net.elnomex.desert.entity.TickerMarker
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.CachedChunk
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.FastBlockstateStateChecker
import net.elnomex.desert.utils.SightUtils
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.asRule
import net.elnomex.desert.utils.compat.BlockCompat

/**
 * desertSandBlocks and getColor know three instances of this class (white, orange, red). Colour
 * therefore comes from which block a state belongs to, not from a state property. TYPE picks which
 * rules apply to a state, and ACTIVE records whether it still has work to do; updateSelf is where
 * ACTIVE is switched.
 */
class DesertSand(color: Int, settings: BlockBehaviour.Properties) : CompatFallingBlock(color, settings), BlockCompat {
    init {
        // New states start ACTIVE with TYPE NORMAL. Freshly placed sand therefore begins in the
        // spreading mode and only becomes inactive later through updateSelf.
        m_49959_(
            m_49966_()
                .m_61124_(ACTIVE, true)
                .m_61124_(TYPE, Type.NORMAL)
        )
    }

    /**
     * Placement hook. A placing player is told when the biome's dry status is DISABLED or
     * NO_LEAVES. On the server a temporary TickerMarker is tried, and for a player for whom
     * m_7500_ is false, state.m_222972_ runs once with the level random so work starts at once.
     * The parent call comes last.
     */
    override fun m_6402_(
        world: Level,
        pos: BlockPos,
        state: BlockState,
        placer: LivingEntity?,
        itemStack: ItemStack?
    ) {
        // The status is computed for every placement, but only a Player placer gets a message.
        // Other placers and other statuses pass silently.
        val status = DesertBlocksFns.getBiomeDryStatus(world.m_204166_(pos), world.m_5736_())
        if (placer is Player && status == DesertBlocksFns.BiomeDryStatus.DISABLED) {
            placer.m_5661_(
                Component.m_237115_("block.desert.desert_sand.cannot_spread"),
                true
            )
        } else if (placer is Player && status == DesertBlocksFns.BiomeDryStatus.NO_LEAVES) {
            placer.m_5661_(
                Component.m_237115_("block.desert.desert_sand.cannot_spread_leaves"),
                true
            )
        }
        if (world is ServerLevel) {
            TickerMarker.trySpawnTemporary(world, pos)
            if (placer is Player && !placer.m_7500_()) {
                state.m_222972_(world, pos, world.f_46441_)
            }
        }
        super.m_6402_(world, pos, state, placer, itemStack)
    }

    override fun m_5573_(ctx: BlockPlaceContext): BlockState? {
        return super.m_5573_(ctx)
    }

    /**
     * Fill sand yields nothing when fillingSandNeverDrops is set. Otherwise it keeps its drops
     * only when the roll is at least 0.55, i.e. 45% of the time. Other types use the parent's drop
     * list unchanged.
     */
    override fun m_49635_(state: BlockState, builder: LootParams.Builder): MutableList<ItemStack> {
        if (state.m_61143_(TYPE) == Type.FILL) {
            if (ConfigLoader.fillingSandNeverDrops() || ThreadLocalRandom.current().nextFloat() < 0.55f) {
                return mutableListOf()
            }
        }
        val list = super.m_49635_(state, builder)
        return list
    }

    /**
     * Reacts to an entity at this block, on the server. Players (with desertHeatAndSink on) may
     * take heat damage or boot wear. Item entities are grouped. Entities outside both KILL tags
     * may be converted or equipped, and entities in a KILL tag go to damageKill. Independently of
     * those branches, mobs in the LOOT tag later get a one-time chance at an offhand item.
     */
    override fun m_141947_(world: Level, pos: BlockPos, state: BlockState, entity: Entity) {
        if (world is ServerLevel) {
            if (entity is Player && ConfigLoader.desertHeatAndSink()) {
                if (isHeatColdApplicable(entity, world, pos)) {
                    // Heat needs m_46461_, open sky above pos, a 1.1% roll and m_20147_ being
                    // false.
                    if (world.m_46461_() && world.m_45527_(pos.m_7494_()) && world.f_46441_.m_188501_() < 0.011f
                        && !entity.m_20147_()
                    ) {
                        // With an empty FEET slot the player takes 1.0 from the m_269047_ source,
                        // and smoke shows only if that damage was accepted. With something in
                        // FEET, a further 30% roll costs the boots one durability, about 0.33% of
                        // qualifying calls.
                        if (entity.m_6844_(EquipmentSlot.FEET).m_41619_()) {
                            if (entity.m_6469_(DamageSources(world.m_9598_()).m_269047_(), 1.0f)) {
                                smokeFeet(world, entity)
                            }
                        } else if (entity is ServerPlayer && world.f_46441_.m_188501_() < 0.3) {
                            val stack = entity.m_6844_(EquipmentSlot.FEET)
                            stack.damage(1, entity, EquipmentSlot.FEET)
                        }
                    }
                    // The cold-sweat hook runs only on even values of f_19797_, halving how often
                    // it is called.
                    if (entity.f_19797_ % 2L == 0L) {
                        ColdSweatUtils.applyToPlayer.tryCall(entity)
                    }
                }
            } else if (entity is ItemEntity) {
                // Item entities skip all conversion and damage logic and are only offered to
                // tryGroupItems.
                tryGroupItems(entity)
            } else if (!entity.m_6095_().m_204039_(ModTags.Entities.KILL) && !entity.m_6095_()
                    .m_204039_(ModTags.Entities.KILL_EXTENDED)
            ) {
                // A zombie of type f_20501_ is converted to f_20458_ through m_21406_, on active
                // and inactive sand alike.
                if (entity is Zombie && entity.m_6095_() == EntityType.f_20501_) {
                    // convert
                    entity.m_21406_(EntityType.f_20458_, true)
                } else if (entity is Zombie && entity.m_6095_() == EntityType.f_20458_ && !entity.m_19880_()
                        .contains("desert:bonus") && !state.m_61143_(ACTIVE)
                ) {
                    // The desert:bonus tag is added before the roll. Each such zombie therefore
                    // gets at most one chance at bonus equipment, and only while on inactive sand.
                    entity.m_19880_().add("desert:bonus")
                    if (UtilsDesert.isDesertAround(world, pos, 32)
                        && ThreadLocalRandom.current().nextFloat() < ConfigLoader.addEquipmentProb()
                    ) {
                        // Mobs already tagged desert:loot are skipped. The loot block further down
                        // adds that tag, so bonus equipment is only possible up to and including
                        // the call in which the mob is first tagged.
                        if (entity.m_19880_()?.contains("desert:loot") == false) {
                            val loot = world.m_7654_().m_278653_().m_278676_(Desert.id("misc/bonus"))
                            val ctx = LootParams.Builder(world)
                                .m_287289_(LootContextParams.f_81455_, entity)
                                .m_287286_(LootContextParams.f_81460_, entity.m_20182_())
                                .m_287235_(LootContextParamSets.f_81411_)
                            val loots = loot.m_287195_(ctx)
                            // The misc/bonus table is rolled once. With a further 20% chance, when
                            // desert lies within 85 blocks, it is rolled a second time, adding
                            // more candidate items.
                            if (Random.nextFloat() < 0.2f && UtilsDesert.isDesertAround(world, pos, 85)) {
                                loots.addAll(loot.m_287195_(ctx))
                            }
                            if (!loots.isEmpty()) {
                                for (l in loots) {
                                    // Each rolled stack goes into the first empty slot, scanning
                                    // EquipmentSlot entries in reverse, that equals its preferred
                                    // slot. In effect a stack is equipped only if its preferred
                                    // slot is still empty, and later stacks for a filled slot are
                                    // not used.
                                    for (e in EquipmentSlot.entries.reversed()) {
                                        if (entity.m_6844_(e).m_41619_()) {
                                            if (entity.getPreferredEquipmentSlot(l) == e) {
                                                entity.m_8061_(e, l)
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                damageKill(world, entity)
            }
            if (entity is Player && entity.m_6144_()) {
                DesertBlocksFns.trySurf(entity)
            }
        }
        // Runs for any server-side Mob in the LOOT tag, including those handled above. desert:loot
        // limits each mob to one pass, and the tag is added before the probability roll, so a
        // failed roll is final.
        if (world is ServerLevel && entity is Mob && entity.m_6095_().m_204039_(ModTags.Entities.LOOT)
            && !entity.m_19880_().contains("desert:loot")
        ) {
            entity.m_19880_().add("desert:loot")
            if (entity.m_217043_().m_188501_() < ConfigLoader.addLootProbability()) {
                val list: List<EquipmentSlot> = listOf(
                    EquipmentSlot.OFFHAND
                )
                // Only the offhand slot is considered, and only when it is empty.
                for (piece in list) {
                    if (entity.m_6844_(piece).m_41619_()) {
                        var equip: ItemStack? = null
                        val loot = world.m_7654_().m_278653_().m_278676_(Desert.id("misc/loot"))
                        val lootLarge = world.m_7654_().m_278653_().m_278676_(Desert.id("misc/loot_large_desert"))
                        // roll it
                        val ctx = LootParams.Builder(world)
                            .m_287289_(LootContextParams.f_81455_, entity)
                            .m_287286_(LootContextParams.f_81460_, entity.m_20182_())
                            .m_287235_(LootContextParamSets.f_81411_)
                        // Within 27 blocks of desert, loot_large_desert is tried first. If the mob
                        // is not near desert, or that table yields nothing, misc/loot is the
                        // fallback. One random stack of the result is used.
                        if (UtilsDesert.isDesertAround(world, pos, 27)) {
                            val lootsLarge = SightUtils.handleMaybeBuggyLootModifiers(lootLarge, ctx)
                            if (!lootsLarge.isNullOrEmpty()) {
                                equip = lootsLarge.random()
                            }
                        }
                        if (equip == null) {
                            val loots = SightUtils.handleMaybeBuggyLootModifiers(loot, ctx)
                            if (!loots.isNullOrEmpty()) {
                                equip = loots.random()
                            }
                        }
                        if (equip != null) {
                            // Drop chance is 0.7 for a common item and 1.0 for a non-COMMON rarity
                            // or a RITUAL_PLANS item.
                            var dropChances = 0.7f
                            entity.m_8061_(piece, equip)
                            if (equip.m_41791_() != Rarity.COMMON || equip.m_204117_(ModTags.RITUAL_PLANS)) {
                                dropChances = 1.0f
                            }
                            entity.m_21409_(EquipmentSlot.OFFHAND, dropChances)
                        }
                    }
                }
            }
        }
    }


    /**
     * Writes the plant state above pos and replaces this sand with a rooted block of matching
     * colour: red sand gets the red rooted block, white and orange get the plain one. Both writes
     * use flag 3. The rooted blocks are force-unwrapped, so Compatibility must have set them
     * before this runs.
     */
    fun placeSeed(state: BlockState, world: LevelAccessor, pos: BlockPos, plant: BlockState) {
        world.m_7731_(pos.m_7494_(), plant, 3)
        world.m_7731_(
            pos,
            if (getColor(state) == Color.RED) Compatibility.ROOTED_RED_SAND!! else Compatibility.ROOTED_SAND!!,
            3
        )
    }

    /**
     * When the block above passes m_247087_ and the held item is a key of Compatibility.SEEDS,
     * this plants the mapped seed, swings, removes one item and plays the wool place sound. The
     * parent's result is returned in either case, so planting does not change what this hook
     * reports.
     */
    override fun m_6227_(
        state: BlockState, world: Level, pos: BlockPos, player: Player, hand: InteractionHand,
        hit: BlockHitResult
    ): InteractionResult {
        if (world.m_8055_(pos.m_7494_()).m_247087_() && Compatibility.SEEDS.keys.contains(
                player.m_21120_(hand).m_41720_()
            )
        ) {
            placeSeed(
                state,
                world,
                pos,
                Compatibility.SEEDS[player.m_21120_(hand).m_41720_()]!!
            )
            player.m_6674_(hand)
            player.m_21120_(hand).m_41774_(1)
            world.m_7785_(
                pos.m_123341_().toDouble(), pos.m_123342_().toDouble(), pos.m_123343_().toDouble(),
                SoundEvent.m_262824_(ResourceLocation.m_214293_("minecraft", "block.wool.place")),
                SoundSource.BLOCKS, 1f, 0.9f, true
            )
        }

        return super.m_6227_(state, world, pos, player, hand, hit)
    }

    /**
     * Repeats the planting of the hook above but reports true when it acted. It also makes paths:
     * an item in tag f_271138_ turns sand into the sand path of its colour, plays a sound, swings
     * and costs the item one durability from the hand it was held in.
     */
    override fun onUseCompat(
        state: BlockState, world: Level, pos: BlockPos, player: Player,
        hand: InteractionHand, hit: BlockHitResult
    ): Boolean {
        if (world.m_8055_(pos.m_7494_()).m_247087_() && Compatibility.SEEDS.keys.contains(
                player.m_21120_(hand).m_41720_()
            )
        ) {
            placeSeed(
                state,
                world,
                pos,
                Compatibility.SEEDS[player.m_21120_(hand).m_41720_()]!!
            )
            player.m_6674_(hand)
            player.m_21120_(hand).m_41774_(1)
            world.m_7785_(
                pos.m_123341_().toDouble(), pos.m_123342_().toDouble(), pos.m_123343_().toDouble(),
                SoundEvent.m_262824_(ResourceLocation.m_214293_("minecraft", "block.wool.place")),
                SoundSource.BLOCKS, 1f, 0.9f, true
            )
            return true
        }
        val state1 = world.m_8055_(pos.m_7494_())
        val sandPath = Compatibility.SAND_PATH
        val redSandPath = Compatibility.RED_SAND_PATH
        // Path making needs empty space or a slab above, a non-unstable TYPE and a non-orange
        // colour. Both SAND_PATH and RED_SAND_PATH must be present, even though only one of them
        // is used.
        if (isAirReplaceOrSandSlab(state1) && !state.m_61143_(TYPE).unstable && player.m_21120_(hand)
                .m_204117_(ItemTags.f_271138_) && sandPath != null && redSandPath != null && getColor(state) != Color.ORANGE
        ) {
            world.m_46597_(
                pos,
                if (getColor(state) == Color.RED) redSandPath else sandPath
            )
            player.m_5496_(SoundEvents.f_12335_, 1f, 1f)
            player.m_6674_(hand)
            val stack = player.m_21120_(hand)
            stack.damage(1, player, if (hand == InteractionHand.MAIN_HAND) EquipmentSlot.MAINHAND else EquipmentSlot.OFFHAND)
            return true
        }
        return super<BlockCompat>.onUseCompat(state, world, pos, player, hand, hit)
    }

    /**
     * Answers from ACTIVE, so this query follows the flag that updateSelf sets and clears.
     */
    override fun m_6724_(state: BlockState): Boolean {
        return state.m_61143_(ACTIVE)
    }

    /**
     * Does nothing when the block above is in TO_DEAD_LOG or DESERT_REMOVE, or when TYPE cannot
     * fall (UNSTABLE, SANDSTONE). With fastSandFall on, the state is moved to its landing spot at
     * once. Otherwise a tick is only scheduled after fallDelay, and that scheduled tick lets the
     * parent class perform the fall.
     */
    fun tryFall(state: BlockState, world: Level, pos: BlockPos) {
        val stateUp = world.m_8055_(pos.m_7494_())
        if (stateUp.m_204336_(ModTags.TO_DEAD_LOG) || stateUp.m_204336_(
                ModTags.DESERT_REMOVE
            )
        ) return
        if (!state.m_61143_(TYPE).canFall) return
        if (ConfigLoader.fastSandFall()) {
            // fall returns the landing position or null. Null means no move, no sound and no
            // particles.
            val out = fall(world, pos)
            if (out != null) {
                world.m_247517_(
                    null, out, SoundEvent.m_262824_(identifier("block.sand.place")),
                    SoundSource.BLOCKS
                )
                if (world is ServerLevel) {
                    world.m_8767_(
                        BlockParticleOption(
                            ParticleTypes.f_123814_,
                            UtilsDesert.Color.colorSandMap[getColor(state)]!!
                        ),
                        out.m_123341_().toFloat() + 0.5, out.m_123342_().toFloat() + 0.5, out.m_123343_().toFloat() + 0.5, 4,
                        0.5, 0.5, 0.5, 0.5
                    )
                    world.m_8767_(
                        BlockParticleOption(
                            ParticleTypes.f_123814_,
                            UtilsDesert.Color.colorSandMap[getColor(state)]!!
                        ),
                        pos.m_123341_().toFloat() + 0.5, pos.m_123342_().toFloat() + 0.5, pos.m_123343_().toFloat() + 0.5, 4,
                        0.5, 0.5, 0.5, 0.5
                    )
                }
                // The state is copied unchanged to out, keeping its TYPE and ACTIVE values, and
                // only then is pos set to air.
                world.m_46597_(out, state)
                world.m_46597_(pos, Blocks.f_50016_.m_49966_())
                ParticleUtils.m_272037_(
                    world, pos, world.f_46441_,
                    BlockParticleOption(
                        ParticleTypes.f_123794_,
                        UtilsDesert.Color.colorSandMap[getColor(state)]!!
                    )
                )
            }
        } else {
            world.m_186460_(pos, this, fallDelay)
        }
    }

    /**
     * Every falling entity the parent configures additionally gets f_31943_ set to false and
     * m_272001_ called.
     */
    override fun configureFallingBlockEntity(entity: FallingBlockEntity) {
        super.configureFallingBlockEntity(entity)
        entity.f_31943_ = false
        entity.m_272001_()
    }

    /**
     * A target is acceptable if the parent accepts it, if it is a sand slab, or if it is
     * infectable under DESERT_SAND_BREAKS_ON_LANDING or REPLACE_BLOCKS. Even then the result
     * depends on selfState's TYPE, so UNSTABLE and SANDSTONE states pass through nothing.
     */
    override fun properCanFallThrough(
        world: Level,
        pos: BlockPos,
        selfState: BlockState,
        state: BlockState
    ): Boolean {
        if (!super.properCanFallThrough(world, pos, selfState, state) && !state.m_60713_(ModBlocks.SAND_SLAB.block) && !UtilsDesert.isInfectableNoAirOrDSand(
                state,
                ModTags.Blocks.DESERT_SAND_BREAKS_ON_LANDING
            ) && !UtilsDesert.isInfectableNoAirOrDSand(state, ModTags.REPLACE_BLOCKS)
        ) return false
        return selfState.m_61143_(TYPE).canFall
    }

    /**
     * Landing handler given the falling entity. On the server it uses the entity's m_20097_
     * position when the state from m_20075_ can be fallen through, otherwise pos. If that spot
     * accepts the sand, the falling state is placed there. If not, and game rule f_46136_ is on,
     * the sand becomes loot at pos.
     */
    override fun m_142525_(
        world: Level,
        pos: BlockPos,
        fallingBlockEntity: FallingBlockEntity
    ) {
        super.m_142525_(world, pos, fallingBlockEntity)
        if (world is ServerLevel) {
            val state = fallingBlockEntity.m_31980_()
            val onPos = if (properCanFallThrough(
                    world,
                    fallingBlockEntity.m_20097_(),
                    state,
                    fallingBlockEntity.m_20075_()
                )
            ) fallingBlockEntity.m_20097_() else pos

            val posState = world.m_8055_(onPos)

            if (properCanFallThrough(world, onPos, state, posState)) {
                if (!isAirReplaceOrSandSlab(state)) world.m_46961_(onPos, true)
                world.m_46597_(onPos, state)
            } else if (world.m_46469_().m_46170_(GameRules.f_46136_).m_46223_()) {
                // Non-fill sand always drops here. Fill sand drops only when m_7702_ below pos is
                // non-null and a 75% roll passes.
                val isFill = state.getOrNull(TYPE) == Type.FILL
                if (!isFill || world.m_7702_(pos.m_7495_()) != null && Random.nextFloat() < 0.75f) {
                    val stacks = state.m_287290_(
                        LootParams.Builder(world)
                            .m_287286_(LootContextParams.f_81460_, pos.m_252807_())
                            .m_287286_(LootContextParams.f_81461_, state)
                            .m_287286_(LootContextParams.f_81463_, ItemStack.f_41583_)
                    )
                    for (s in stacks) {
                        Block.m_49840_(world, pos, s)
                    }
                    // After dropping, every item entity within one block of pos is offered to
                    // tryGroupItems, which includes the stacks just spawned.
                    val list = world.m_6443_(
                        ItemEntity::class.java, UtilsDesert.boxOf(pos, 1.0)
                    ) { true }
                    for (itemEntity in list) {
                        tryGroupItems(itemEntity)
                    }
                }
            }
        }
    }

    /**
     * Called when active sand is deactivated. Scans a box around spos and reverts f_144282_ blocks
     * to their unmossed or uninfested forms. Sand, raw sandstone, f_50069_ and dryable stones are
     * skipped. Reads go through a CachedChunk and writes go to the level.
     */
    fun onDisable(state: BlockState, world: ServerLevel, spos: BlockPos) {
        val worldC = CachedChunk(world, spos)
        val pos = spos.m_7494_()

        // isTop holds when the space above is empty and desert sand lies below. The box then
        // reaches 5 up instead of 2: 3x7x3 = 63 positions rather than 3x4x3 = 36.
        val isTop: Boolean = isAirReplaceOrSandSlab(worldC.m_8055_(pos)) && isOf(
            worldC.m_8055_(spos.m_7495_())
        )


        for (v in BlockPos.m_121940_(
            spos.m_7918_(-1, -1, -1),
            spos.m_7918_(1, if (isTop) 5 else 2, 1)
        )) {
            val posState = worldC.m_8055_(v)
            if (!isAirReplaceOrSandSlab(posState) && !isOf(posState) && !UtilsDesert.isRawSandstone(posState) &&
                posState.m_204336_(BlockTags.f_144282_) && !UtilsDesert.isRawSandstone(posState)
                && !posState.m_60713_(Blocks.f_50069_) && !posState.m_204336_(ModTags.DRYABLE_STONES_EXTENDED)
                && !posState.m_204336_(ModTags.DRYABLE)
            ) {
                // Unmossing is tried first, and when canUnmoss allows it the position is finished.
                // Uninfesting is only the fallback, so each position changes at most once per
                // call.
                val unmoss = Sandblaster.unmoss.apply(posState)
                if (!unmoss.m_60795_() && unmoss != posState && DesertBlocksFns.canUnmoss(
                        world,
                        v,
                        unmoss
                    )
                ) {
                    world.m_46597_(v, unmoss)
                    continue
                }
                val uninfest = Sandblaster.uninfest.apply(posState)
                if (!uninfest.m_60795_() && uninfest != posState) {
                    world.m_46597_(v, uninfest)
                }
            }
        }
    }

    /**
     * Neighbour pass of a random tick. For each offset it reports dryable neighbours through
     * blocksAdd, which is how randomTickDepth learns whether anything is left to dry. It rolls
     * whether that neighbour is dried via dryBlock. For sideways offsets of fill-capable sand, it
     * asks getFill whether the neighbour should become fill sand or a slab.
     */
    private fun sideBlocksLoop(
        state: BlockState,
        world: ServerLevel,
        spos: BlockPos,
        random: RandomSource,
        depth: Int,
        tree: Boolean,
        biome: Lazy<Holder<Biome>>,
        checkPoses: List<Vec3i>,
        blocksAdd: () -> Unit,
        worldC: CachedChunk
    ) {
        for ((v, dir) in Dirs.loop(checkPoses, spos)) {
            val posState = worldC.m_8055_(v)
            // A sandy diamond block directly above is marked PLAYER true. The comparison is
            // against the default state, so an already marked block is left alone.
            if (dir == Vec3i(0, 1, 0) && posState == ModBlocks.SANDY_DIAMOND_BLOCK.defaultState) {
                world.m_46597_(
                    v,
                    ModBlocks.SANDY_DIAMOND_BLOCK.defaultState.m_61124_(SandyDiamondBlock.PLAYER, true)
                )
            }
            // A neighbour counts only if canDry accepts it and dryGradient does not return true; a
            // null from dryGradient still counts.
            if (DesertBlocksFns.canDry(world, v, state, posState, biome)
                && DesertBlocksFns.dryGradient(posState, v, world, world.m_7328_(), biome) != true
            ) {
                blocksAdd()
                // With speed 1 the base chance is 0.66. A tree column halves it to 0.33, a
                // non-sand solid above multiplies by 0.7 (0.231), and a failed drySpeedChance
                // multiplies by 0.3 (about 0.069), after which the floor below lifts it to 0.19.
                // Pollution replaces the earlier factors with 0.91 before the dry-speed factor is
                // applied.
                var prb = 0.66f * ConfigLoader.speed()
                if (tree) {
                    prb *= 0.5f
                }
                val pos = v.m_7494_()
                val stateUp = worldC.m_8055_(pos)
                if (!stateUp.isAnyOf(
                        asRule(ModBlocks.DESERT_SAND.first),
                        asRule(ModBlocks.SAND_SLAB.first)
                    )
                ) {
                    if (!worldC.isAirOrReplace(v.m_7494_())) {
                        prb *= 0.7f
                    }
                }
                if (UtilsDesert.polluted(world, v)) {
                    prb = 0.91f
                }
                if (UtilsDesert.drySpeedChance(world, v.m_7494_(), stateUp)) {
                    if (stateUp.m_204336_(BlockTags.f_144274_)) {
                        if (!UtilsDesert.drySpeedChance(
                                world,
                                v.m_6630_(2),
                                worldC.m_8055_(v.m_6630_(2))
                            )
                        ) {
                            prb *= 0.3f
                        }
                    }
                } else {
                    prb *= 0.3f
                }
                // Whatever the factors produced, the chance is floored at 0.19.
                if (prb > -1.5f) {
                    prb = prb.coerceAtLeast(0.19f)
                }

                val posp = v.m_121955_(dir)
                // Lazy, so the water lookup at posp only happens when drySpeedChance fails. It
                // lets unstable sand dry toward water regardless of that check.
                val bypassDryChance = lazy {
                    desertSandIsUnstable.check(state) && worldC.isWater(posp)
                }
                if (random.m_188501_() < prb) {
                    // First bound: 0.2 times speed capped at 0.85, then clamped into 0.2..0.7;
                    // speed 1 gives 0.17, lifted to 0.2. The other way through is a neighbour
                    // without f_76193_ fluid, plus a further 60% roll in tree columns.
                    if (random.m_188501_() < (0.2f * ConfigLoader.speed().coerceAtMost(0.85f)).coerceIn(
                            0.2f,
                            0.7f
                        ) ||
                        (!worldC.m_6425_(v).m_192917_(Fluids.f_76193_) && (!tree || random.m_188501_() < 0.6f))
                    ) {
                        // This dry-speed check looks one block further out along dir (posp = v +
                        // dir), not at v.
                        if (UtilsDesert.drySpeedChance(
                                world,
                                posp,
                                worldC.m_8055_(posp)
                            ) || bypassDryChance.value
                        ) {
                            DesertBlocksFns.dryBlock(spos, state, world, v, depth)
                        }
                    }
                }
            }
            val fullBlock = { block: BlockState, pos: BlockPos, world1: LevelAccessor ->
                (block.m_60838_(world1, pos)
                        && (!block.m_60713_(state.m_60734_()) || !block.m_61143_(TYPE).unstable))
            }
            // Filling is done for every offset except straight up.
            if (dir != Vec3i(0, 1, 0)) {
                if (state.m_61143_(TYPE).canFill) {
                    // When v holds water over two f_144274_ blocks, a 12% roll replaces the block
                    // directly under v with f_220843_.
                    if (worldC.isWater(v) && worldC.m_8055_(v.m_7495_()).m_204336_(BlockTags.f_144274_) && worldC.m_8055_(
                            v.m_6625_(2)
                        ).m_204336_(
                            BlockTags.f_144274_
                        ) && Random.nextFloat() < 0.12f
                    ) {
                        world.m_46597_(v.m_7495_(), Blocks.f_220843_.m_49966_())
                    }
                    // Null from getFill leaves v alone. A slab result goes through
                    // SandSlab.tryPlace, and any other result is written directly.
                    val state1 = getFill(spos, state, v, world)
                    if (state1 != null) {
                        val it = state1
                        val st = worldC.m_8055_(v)
                        // A DesertPlant at v gets state.m_222972_ run on a coin flip before it is
                        // covered or moved.
                        if (ThreadLocalRandom.current()
                                .nextBoolean() && st.m_60734_() is DesertPlant
                        ) st.m_222972_(world, v, world.m_213780_())
                        if (it.m_60734_() is SandSlab) {
                            SandSlab.tryPlace(world.f_46441_, world, v, getColor(state))
                            // move the plant out of the way
                            if (UtilsDesert.isRelocatablePlant(st)) {
                                // For each side, the target shifts down one if that lower spot is
                                // air, or up one if the side itself is occupied. It is used only
                                // if it sits on an f_13029_ block and m_46859_ holds. The first
                                // such spot receives a copy of the plant.
                                for (dir1 in Dirs.DIRS) {
                                    var npos = v.m_121945_(dir1)
                                    if (worldC.isAir(npos.m_7495_())) {
                                        npos = npos.m_7495_()
                                    } else if (!worldC.isAir(npos)) {
                                        npos = npos.m_7494_()
                                    }
                                    if (worldC.m_8055_(npos.m_7495_())
                                            .m_204336_(BlockTags.f_13029_) && world.m_46859_(npos)
                                    ) {
                                        world.m_46597_(npos, st)
                                        break
                                    }
                                }
                            }
                        } else {
                            // After fill sand is written with open space above, inactive desert
                            // sand at the Dirs.HEIGHT positions around the block above v is passed
                            // to updateSelf, so it can wake beside the new fill.
                            world.m_46597_(v, it)
                            if (it.m_60734_() is DesertSand) {
                                if (isAirReplaceOrSandSlab(worldC.m_8055_(v.m_7494_()))) {
                                    for ((pos1) in Dirs.loop(Dirs.HEIGHT, v.m_7494_())) {
                                        val state3 = worldC.m_8055_(pos1)
                                        if (isOf(state3) && !state3.m_61143_(ACTIVE)) {
                                            updateSelf(
                                                state3,
                                                world,
                                                world,
                                                pos1,
                                                null,
                                                true,
                                                biome = biome
                                            )
                                        }
                                    }
                                }
                            }
                            // A relocatable plant that stood at v is set back on top of the fill
                            // when that spot is air.
                            if (UtilsDesert.isRelocatablePlant(st)) {
                                if (worldC.isAir(v.m_7494_())) {
                                    world.m_46597_(v.m_7494_(), st)
                                }
                            }
                        }
                        // Ageable mobs in the box around the block under v that pass m_142065_ and
                        // m_6084_ are lifted 2.1 blocks when their block position is no longer air
                        // or replaceable.
                        for (e in world.m_6443_(
                            AgeableMob::class.java,
                            UtilsDesert.boxOf(v.m_7495_(), 1.5, 2.0)
                        ) { entity: AgeableMob -> entity.m_142065_() && entity.m_6084_() }) {
                            if (!worldC.isAirOrReplace(e.m_20183_())) {
                                e.m_6021_(e.m_20185_(), e.m_20186_() + 2.1, e.m_20189_())
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Random-tick body. A roll against speed exits early; speed 0.4 skips 60% of calls. It then
     * runs the neighbour pass, sometimes decorates a 9x9x9 area and moves or spreads unstable
     * sand. When the pass found no dryable neighbour (blocks == 0), it chooses between unstable
     * cleanup, sandstone weathering, updateSelf and the general tick, and stable sand ends with
     * tryFall. depth only reaches dryBlock.
     */
    fun randomTickDepth(state: BlockState, world: ServerLevel, spos: BlockPos, random: RandomSource, depth: Int = 0) {
        if (Random.nextFloat() > ConfigLoader.speed()) return
        val worldC = CachedChunk(world, spos)
        var blocks = 0
        // tree holds when the top block of this column, found via MOTION_BLOCKING and
        // ignoreDimensionRoofsGetTop, is in f_13035_ without f_54419_ set true. In sideBlocksLoop
        // it halves the drying chance and adds a 60% gate.
        val tree = run {
            val it = worldC.m_8055_(
                UtilsDesert.ignoreDimensionRoofsGetTop(
                    world,
                    world.m_5452_(Heightmap.Types.MOTION_BLOCKING, spos).m_7495_()
                )
            )
            (isInExclude(it, BlockTags.f_13035_, NoBlockTagMode.NoAirDesertSandOrSandstone)
                    && it.getOrNull(LeavesBlock.f_54419_) != true)
        }
        // One lazy biome is shared with sideBlocksLoop and updateSelf, so the lookup happens at
        // most once per tick.
        val biome = lazy { UtilsDesert.getBiomeDesert(world, spos) }
        var checkPoses = Dirs.CUBE
        // toMutableList copies the list, so adding the BHEIGHT and UHEIGHT offsets leaves the
        // shared Dirs.CUBE unchanged.
        if (ConfigLoader.diagonalInfection()) {
            checkPoses = checkPoses.toMutableList()
            checkPoses.addAll(Dirs.BHEIGHT)
            checkPoses.addAll(Dirs.UHEIGHT)
        }
        sideBlocksLoop(
            state, world, spos, random, depth, tree, biome, checkPoses,
            { blocks++ }, worldC
        )
        // The decoration pass runs on 2% of calls. Sand remains go on PLACE_SAND_REMAINS blocks
        // with air above, at 12% each and only where the remains can survive. Sandy variants
        // replace SANDABLE blocks at 12%, and only at positions whose hashCode is even.
        if (world.f_46441_.m_188501_() < 0.02f) {
            for (f in BlockPos.m_121940_(spos.m_7918_(4, 4, 4), spos.m_7918_(-4, -4, -4))) {
                val v = worldC.m_8055_(f)
                if (isInExclude(v, ModTags.PLACE_SAND_REMAINS, NoBlockTagMode.NoAirOrDesertSand)) {
                    if (worldC.isAir(f.m_7494_())) {
                        val st = ModBlocks.SAND_REMAINS.defaultState
                        if (world.f_46441_.m_188501_() < 0.12f && st.m_60710_(world, f.m_7494_())) {
                            SandRemains.place(world, f.m_7494_(), getColor(state))
                        }
                    }
                }
                if (world.f_46441_.m_188501_() < 0.12f && f.hashCode() % 2 == 0) {
                    if (isInExclude(v, Compatibility.SANDABLE, NoBlockTagMode.NoAirDesertSandOrSandstone)) {
                        // The direct sandy variant is tried first. Only if it gives air or no
                        // change is the unmossed form converted, and that path also needs
                        // canUnmoss.
                        var sd = Compatibility.toSandyVariant(v)
                        var sanded = false
                        if (!sd.m_60795_() && sd != v) {
                            world.m_46597_(f, sd)
                            sanded = true
                        } else {
                            sd = Compatibility.toSandyVariant(Sandblaster.unmoss.apply(v))
                            if (!sd.m_60795_() && sd != v && DesertBlocksFns.canUnmoss(
                                    world,
                                    f,
                                    sd
                                )
                            ) {
                                world.m_46597_(f, sd)
                                sanded = true
                            }
                        }
                        // After a block is sanded, f_144282_ blocks in a 5x6x5 box around f (from
                        // -2 to +3 vertically) are unmossed where canUnmoss permits.
                        if (sanded) {
                            // unmoss nearby
                            for (v1 in BlockPos.m_121940_(f.m_7918_(-2, -2, -2), f.m_7918_(2, 3, 2))) {
                                val state = worldC.m_8055_(v1)
                                if (isInExclude(state, BlockTags.f_144282_, NoBlockTagMode.NoAirOrDesertSand)) {
                                    val nState = Sandblaster.unmoss.apply(state)
                                    if (!nState.m_60795_() && nState != state && DesertBlocksFns.canUnmoss(
                                            world,
                                            v1,
                                            nState
                                        )
                                    ) {
                                        world.m_46597_(v1, nState)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Unstable sand rises through water. It needs water at the block above, that block in
        // DRYABLE_UNSTABLE, air or replaceable space below, and no HEIGHT neighbour passing
        // m_46801_. Then a NO_DROPS block two above is broken without drops, the sand moves up one
        // as ACTIVE, air is left behind, and on a 75% roll the moved state is ticked at once. The
        // tick then ends.
        if (state.m_61143_(
                TYPE
            ).unstable
        ) {
            val downState = lazy { worldC.m_8055_(spos.m_7495_()) }
            if (worldC.m_6425_(spos.m_7494_()).m_192917_(
                    Fluids.f_76193_
                )
            ) {
                if (isInExclude(worldC.m_8055_(spos.m_7494_()), ModTags.DRYABLE_UNSTABLE, NoBlockTagMode.NoAir)) {
                    if (worldC.isAirOrReplace(spos.m_7495_())) {
                        if (Dirs.loop(Dirs.HEIGHT, spos).none { world.m_46801_(it.first) }) {
                            if (worldC.m_8055_(spos.m_6630_(2))
                                    .m_204336_(ModTags.NO_DROPS)
                            ) {
                                world.m_46961_(spos.m_6630_(2), false)
                            }
                            world.m_7731_(
                                spos.m_7494_(),
                                state.m_61124_(
                                    ACTIVE,
                                    true
                                ), 3
                            )
                            world.m_46597_(spos, Blocks.f_50016_.m_49966_())
                            if (Random.nextFloat() < 0.75f) {
                                state.m_61124_(ACTIVE, true)
                                    .m_222972_(
                                        world,
                                        spos.m_7494_(),
                                        random
                                    )
                            }
                            return
                        }
                    }
                }
            }
            // Otherwise unstable sand copies itself onto the block below when that block is
            // infectable under DRYABLE_UNSTABLE and its fluid passes neither m_76170_ nor
            // m_76178_.
            if (UtilsDesert.isInfectable(
                    downState.value, ModTags.DRYABLE_UNSTABLE
                ) && !downState.value.m_60819_().m_76170_()
                && !downState.value.m_60819_().m_76178_()
            ) {
                world.m_46597_(spos.m_7495_(), state)
            }
        }
        // No dryable neighbour was found this tick, so the block decides how to settle.
        if (blocks == 0) {
            // Unstable sand first tries salt below. It removes itself once needsActivity sees no
            // water. If the block below is then the same block with a stable TYPE, a plant is
            // placed with weight 1.5f. Unstable sand never reaches tryFall from this branch.
            if (state.m_61143_(TYPE).unstable) {
                tryPlaceSaltIfValid(
                    state, world, spos.m_7495_(),
                    random
                )
                if (!needsActivity(world, state, spos, null, true)) {
                    world.m_46597_(spos, Blocks.f_50016_.m_49966_())
                    if (worldC.m_8055_(spos.m_7495_())
                            .m_60713_(state.m_60734_())
                    ) if (!worldC.m_8055_(spos.m_7495_())
                            .m_61143_(TYPE).unstable
                    ) DesertPlantsFns.placePlant(spos, state, spos, world, 1.5f)
                }
                return
            }
            // With weatheredSandstone on and a biome outside f_207605_, sand becomes weathered
            // sandstone on a 15% roll. It needs a WEATHERED_SANDSTONE_ON block below, or a
            // WEATHERED_SANDSTONE_ON_EXTENDED block plus a QuartzCatalyst. When the roll fails
            // nothing else happens this tick. Sand on any other base, or with the option off, goes
            // through updateSelf.
            if (!isGeneralTick(world, spos, state)) {
                if (ConfigLoader.weatheredSandstone() && !biome.value
                        .m_203656_(BiomeTags.f_207605_)
                ) {
                    val below = worldC.m_8055_(spos.m_7495_())
                    val onWeatheringBase =
                        (isInExclude(
                            below,
                            ModTags.WEATHERED_SANDSTONE_ON,
                            NoBlockTagMode.NoAirDesertSandOrSandstone
                        )
                                || (isInExclude(
                            below,
                            ModTags.WEATHERED_SANDSTONE_ON_EXTENDED,
                            NoBlockTagMode.NoAirDesertSandOrSandstone
                        )
                                && QuartzCatalyst.isAny(world, spos)))
                    if (onWeatheringBase) {
                        if (random.m_188501_() < 0.15f) {
                            world.m_7731_(
                                spos,
                                ModBlocks.WEATHERED_SANDSTONE.defaultState, 3
                            )
                        }
                    } else {
                        updateSelf(state, world, world, spos, null, true, biome = biome)
                    }
                } else {
                    updateSelf(state, world, world, spos, null, true, biome = biome)
                }
            } else {
                // Anchors run the general tick at the surface of a column offset by m_188503_(15)
                // in x and z from spos, one block above the top found by
                // ignoreDimensionRoofsGetTop.
                val sp = spos.m_7918_(random.m_188503_(15), 0, random.m_188503_(15))
                generalTick(
                    world,
                    state,
                    spos,
                    UtilsDesert.ignoreDimensionRoofsGetTop(
                        world,
                        world.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sp).m_7495_()
                    ).m_7494_()
                )
            }
            // tryFall receives the state from the start of the tick, not any state written above.
            tryFall(state, world, spos)
        }
    }

    // client only
    override fun m_214162_(state: BlockState, world: Level, pos: BlockPos, random: RandomSource) {
        // On top of the parent's effects, plays a rare wind sound. The chance is 0.000012 times
        // desertWindSoundProbModifier, so modifier 1 gives 0.0012% per call, and the sky must be
        // visible two blocks up.
        super.m_214162_(state, world, pos, random)
        if (ThreadLocalRandom.current()
                .nextFloat() < .000012f * ConfigLoader.desertWindSoundProbModifier() && world.m_45527_(
                pos.m_6630_(2)
            )
        ) {
            DesertBlocksFns.playWindSoundClient(world, pos)
        }
    }

    /**
     * When debugIds is on, the first call in the process writes every key of registry f_256975_ to
     * ids_blocks.txt and of f_256780_ to ids_entities.txt, one per line, in the working directory.
     * dbg lives in the companion, so one dump covers all sand instances. Every call then runs
     * randomTickDepth with depth 0.
     */
    override fun m_213898_(
        state: BlockState,
        world: ServerLevel,
        spos: BlockPos,
        random: RandomSource
    ) {
        if (!dbg && ConfigLoader.debugIds()) {
            dbg = true
            val blocks = File("./ids_blocks.txt")
            val entities = File("./ids_entities.txt")
            val buf1 = blocks.bufferedWriter()
            val buf2 = entities.bufferedWriter()
            for (e in BuiltInRegistries.f_256975_.m_6579_()) {
                buf1.write(e.key.m_135782_().toString() + "\n")
            }
            for (e in BuiltInRegistries.f_256780_.m_6579_()) {
                buf2.write(e.key.m_135782_().toString() + "\n")
            }
            buf1.close()
            buf2.close()
        }
        randomTickDepth(state, world, spos, random, 0)
    }

    /**
     * Only RAIN does anything here. Stable sand under air or a REPLACE_BLOCKS_PLANTS block grows a
     * desert flower at 0.017% per call outside polluted areas. When m_46470_ holds and the space
     * above is air, a 0.06% roll scaled by flashFloodProbModifier places FLOOD if
     * FloodPos.checkLargeFloodArea agrees.
     */
    override fun m_141997_(
        state: BlockState, world: Level, pos: BlockPos,
        precipitation: Biome.Precipitation
    ) {
        if (precipitation == Biome.Precipitation.RAIN) {
            if (!state.m_61143_(TYPE).unstable && world.f_46441_.m_188501_() < 0.00017f && (world.m_46859_(
                    pos.m_7494_()
                ) || world.m_8055_(pos.m_7494_())
                    .m_204336_(ModTags.REPLACE_BLOCKS_PLANTS)) && !UtilsDesert.polluted(world, pos)
            ) {
                world.m_46597_(pos.m_7494_(), ModBlocks.DESERT_FLOWER.defaultState)
            }
            if (!state.m_61143_(TYPE).unstable && world.m_46470_() && world.f_46441_.m_188501_() < 0.0006f * ConfigLoader.flashFloodProbModifier() && world.m_46859_(
                    pos.m_7494_()
                )
            ) {
                if (FloodPos.checkLargeFloodArea(world, pos.m_7494_())) world.m_46597_(
                    pos.m_7494_(),
                    ModBlocks.FLOOD.defaultState
                )
            }
        }
    }

    /**
     * Scheduled tick, the one tryFall schedules. When canFall holds and fastSandFall is off, the
     * parent performs the fall. If the block at pos is then still not air, replaceable or a slab,
     * the method either runs generalTick with sched = true or reruns updateSelf with scheduled =
     * true. That flag stops updateSelf's inactive branch from calling tryFall again.
     */
    override fun m_213897_(
        state: BlockState,
        world: ServerLevel,
        pos: BlockPos,
        random: RandomSource
    ) {
        if (canFall(world, state, pos)) if (!ConfigLoader.fastSandFall()) super.m_213897_(
            state,
            world,
            pos,
            random
        )
        if (!isAirReplaceOrSandSlab(world.m_8055_(pos))) {
            val activeCondition = isGeneralTick(world, pos, state)
            if (activeCondition) {
                // The column is offset by m_188503_(16) - 8 in x and z, so it is spread around pos
                // instead of lying only on one side.
                val sp = pos.m_7918_(random.m_188503_(16) - 8, 0, random.m_188503_(16) - 8)
                generalTick(
                    world,
                    state,
                    pos,
                    UtilsDesert.ignoreDimensionRoofsGetTop(
                        world,
                        world.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sp).m_7495_()
                    ).m_7494_(),
                    true
                )
            } else updateSelf(state, world, world, pos, null, scheduled = true)
        }
    }

    /**
     * Central state machine used by randomTickDepth, sideBlocksLoop, neighbour updates, the
     * scheduled tick and generalTick. Unstable sand is removed, after a salt attempt, once no
     * non-air, non-slab neighbour in Dirs.CUBE can be dried. Inactive stable sand wakes when
     * needsActivity says so and otherwise may fall. Active sand over empty space may fall. Active
     * sand with nothing left to do settles: SANDSTONE type hardens, and other types run onDisable
     * and clear ACTIVE.
     */
    fun updateSelf(
        state: BlockState,
        worldView: LevelReader,
        world: Level,
        pos: BlockPos,
        sourceBlock: Block?,
        alreadyCheckedDryableBlocks: Boolean = false,
        scheduled: Boolean = false,
        biome: Lazy<Holder<Biome>>? = null
    ) {
        val type = state.m_61143_(TYPE)
        // Callers may pass a lazy biome to avoid a second lookup; otherwise one is made here and
        // resolved only if needsActivity needs it.
        val biome1 = biome ?: lazy { UtilsDesert.getBiomeDesert(world, pos) }
        if (type.unstable) {
            // canDry is called with the extra true flag and no biome.
            if (Dirs.loop(Dirs.CUBE, pos).none { v ->
                    val vstate = world.m_8055_(v.pos)
                    !vstate.m_60795_()
                            && DesertBlocksFns.canDry(world, pos, state, vstate, null, true)
                            && !vstate.m_60713_(ModBlocks.SAND_SLAB.block)
                }) {
                if (world is ServerLevel) {
                    tryPlaceSaltIfValid(
                        state, world, pos.m_7495_(),
                        world.f_46441_
                    )
                }
                world.m_46597_(pos, Blocks.f_50016_.m_49966_())
            }
            // Unstable sand stops here whether or not it was removed; this method does not change
            // its ACTIVE value.
            return
        }
        val downState = lazy { world.m_8055_(pos.m_7495_()) }
        if (!state.m_61143_(ACTIVE)) {
            if (needsActivity(world, state, pos, sourceBlock, alreadyCheckedDryableBlocks, biome1)) {
                world.m_46597_(pos, state.m_61124_(ACTIVE, true))
            } else if (!scheduled) {
                tryFall(state, world, pos)
            }
        } else {
            // Active sand over air, replaceable space or a slab falls only on a ServerLevel and
            // only if no DRYABLE_KEEPS_ACTIVE block is in the cube. Otherwise it stays active
            // without falling.
            if (isAirReplaceOrSandSlab(downState.value) && type.canFall && world is ServerLevel) {
                if (Dirs.count(Dirs.CUBE, pos, world, asRule(ModTags.DRYABLE_KEEPS_ACTIVE)) == 0) {
                    tryFall(state, world, pos)
                }
            } else if (!needsActivity(world, state, pos, sourceBlock, alreadyCheckedDryableBlocks, biome1)) {
                // SANDSTONE type hardens unless its position is a multiple of 8 on all three axes,
                // e.g. (8, 64, -16), since Kotlin's % gives 0 for -16. Such positions take the
                // normal disable path instead.
                if (type == Type.SANDSTONE && (pos.m_123341_() % 8 != 0 || pos.m_123342_() % 8 != 0 || pos.m_123343_() % 8 != 0)) {
                    // With empty space above, 30% of hardening sandstone becomes the colour's
                    // cracked sandstone.
                    if (world.isAirOrReplace(pos.m_7494_()) && Random.nextFloat() < 0.3f) {
                        world.m_7731_(
                            pos,
                            UtilsDesert.Color.colorCrackedSandstoneMap[getColor(state)], 3
                        )
                    } else {
                        // A 30% roll with a solid non-desert-sand block below turns the block back
                        // into NORMAL sand. If the space above is empty and m_46803_ is above 0 or
                        // the sky is visible, a plant goes on top. If the roll or the check fails,
                        // the block becomes the colour's plain sandstone.
                        if (Random.nextFloat() < 0.3f) {
                            val state1 = world.m_8055_(pos.m_7495_())
                            if (!isOf(state1) && !world.isAirOrReplace(pos.m_7495_())) {
                                world.m_7731_(pos, state.m_61124_(TYPE, Type.NORMAL), 3)
                                if (world.isAirOrReplace(pos.m_7494_()) &&
                                    (world.m_46803_(pos.m_7494_()) > 0 || world.m_45527_(pos.m_7494_()))
                                ) DesertPlantsFns.placePlant(
                                    pos,
                                    state,
                                    pos.m_7494_(),
                                    world,
                                    0f,
                                    true
                                )
                                return
                            }
                        }
                        world.m_7731_(
                            pos,
                            UtilsDesert.Color.colorSandstoneMap[getColor(state)]!!, 3
                        )
                    }
                } else {
                    // onDisable tidies nearby blocks, then ACTIVE is cleared with flag 2.
                    if (world is ServerLevel) {
                        onDisable(state, world, pos)
                    }
                    world.m_7731_(pos, state.m_61124_(ACTIVE, false), 2)
                }
            }
        }
    }

    /**
     * After the parent runs, re-evaluates this block through updateSelf with the source block, so
     * needsActivity can react to a SAND_SLAB source. It then recolours sand piles: when the source
     * block's default state passes m_60795_ and sourcePos now holds a SAND_PILE or SCOR_SAND_PILE
     * block, red sand replaces it with the red pile, copying its properties with m_152465_.
     */
    override fun m_6861_(
        state: BlockState,
        world: Level,
        pos: BlockPos,
        sourceBlock: Block,
        sourcePos: BlockPos,
        notify: Boolean
    ) {
        super.m_6861_(state, world, pos, sourceBlock, sourcePos, notify)
        updateSelf(
            state, world, world, pos, sourceBlock
        )
        if ((Compatibility.SAND_PILE != null || Compatibility.SCOR_SAND_PILE != null) && sourceBlock.m_49966_()
                .m_60795_()
        ) {
            val newS = world.m_8055_(sourcePos)
            if (newS.m_60734_() == Compatibility.SAND_PILE?.m_60734_() || newS.m_60734_() == Compatibility.SCOR_SAND_PILE?.m_60734_()) {
                // convert sand pile
                if (getColor(state) == Color.RED) {
                    // SCOR_RED_SAND_PILE is preferred and RED_SAND_PILE is the fallback; the
                    // force-unwrap needs at least one of them to be set.
                    val scorRedSandPile = Compatibility.SCOR_RED_SAND_PILE ?: Compatibility.RED_SAND_PILE
                    world.m_46597_(
                        sourcePos,
                        scorRedSandPile!!.m_60734_().m_152465_(newS)
                    )
                }
            }
        }
    }

    /**
     * Returns the state unchanged for every direction and neighbour; reactions to neighbours
     * happen in the neighbour-change hook above.
     */
    override fun m_7417_(
        state: BlockState,
        direction: Direction,
        neighborState: BlockState,
        world: LevelAccessor,
        pos: BlockPos,
        neighborPos: BlockPos
    ) = state

    /**
     * Adds ACTIVE and TYPE on top of the parent's properties; colour is carried by the block
     * instance instead.
     */
    override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
        super.m_7926_(builder)
        builder.m_61104_(ACTIVE)
        builder.m_61104_(TYPE)
    }

    /**
     * Colour of a sand instance, as getColor returns it. id is the serialised name given by
     * m_7912_.
     */
    enum class Color(val id: String) : StringRepresentable {
        WHITE("white"),
        ORANGE("orange"),
        RED("red");

        /**
         * WHITE maps to Int.MAX_VALUE; ORANGE and RED use the companion constants of the same
         * names.
         */
        val cloudColor: Int
            get() = when (this) {
                WHITE -> Int.MAX_VALUE
                ORANGE -> DesertSand.ORANGE
                RED -> DesertSand.RED
            }

        override fun m_7912_(): String {
            return id
        }

        companion object {
            /**
             * Matches against the serialised id; an unknown or null string yields null.
             */
            fun fromString(string: String?): Color? {
                return entries.find { it.m_7912_() == string }
            }
        }
    }

    /**
     * NORMAL and FILL are the only types that can fall or fill, and the two flags agree for every
     * value. UNSTABLE is the water-driven kind, handled separately in randomTickDepth, updateSelf
     * and needsActivity. SANDSTONE hardens when settling.
     */
    enum class Type(val id: String) : StringRepresentable {
        NORMAL("normal"), FILL("fill"), UNSTABLE("unstable"), SANDSTONE("sandstone");

        val unstable: Boolean
            get() = this == UNSTABLE
        val canFall: Boolean
            get() = this == NORMAL || this == FILL
        val canFill: Boolean
            get() = this == NORMAL || this == FILL

        override fun m_7912_(): String {
            return id
        }
    }

    companion object {

        /**
         * Set by the first random tick that performs the debug ID dump, and shared by all
         * instances for the life of the process.
         */
        var dbg = false

        /**
         * ACTIVE marks sand that still has work to do; TYPE selects which rules from Type apply.
         */
        val ACTIVE: BooleanProperty = BooleanProperty.m_61465_("active")
        val TYPE: EnumProperty<Type> = EnumProperty.m_61587_("type", Type::class.java)
        val COLOR: EnumProperty<Color> = EnumProperty.m_61587_("color", Color::class.java)
        /**
         * Used as the cloud colours of ORANGE and RED in Color.cloudColor.
         */
        const val ORANGE: Int = 16109998
        const val RED: Int = 14188339

        /**
         * The three sand blocks in white, orange, red order, resolved on first use. Both state
         * checkers below are built over this array.
         */
        val desertSandBlocks: Lazy<Array<DesertSand>> = lazy {
            arrayOf(
                ModBlocks.DESERT_SAND.block,
                ModBlocks.DESERT_SAND_ORANGE.block,
                ModBlocks.DESERT_SAND_RED.block
            )
        }

        /**
         * Holds the answers of isThereATreeInThisChunkWithUsRightNow per chunk and drops each 70
         * seconds after it is written.
         */
        private val treeCache: Cache<ChunkPos, Boolean> = CacheBuilder.newBuilder()
            .expireAfterWrite(Duration.of(70, ChronoUnit.SECONDS))
            .build<ChunkPos, Boolean>()

        /**
         * Matches states of the three sand blocks whose TYPE can fill (NORMAL or FILL). getFill
         * uses it both for the spreading state and for sand counted as ground.
         */
        val desertSandCanFill: FastBlockstateStateChecker =
            FastBlockstateStateChecker.ofArray(lazy { desertSandBlocks.value as Array<Block> }) { s ->
                s.m_61143_(
                    TYPE
                ).canFill
            }
        /**
         * Matches UNSTABLE states of the three sand blocks. sideBlocksLoop uses it for the water
         * bypass, and getFill uses it to keep such sand out of sandCount.
         */
        val desertSandIsUnstable: FastBlockstateStateChecker =
            FastBlockstateStateChecker.ofArray(lazy { desertSandBlocks.value as Array<Block> }) { s ->
                s.m_61143_(
                    TYPE
                ) == Type.UNSTABLE
            }


        /**
         * Any block other than the three desert sand blocks throws, so callers must pass desert
         * sand states.
         */
        fun getColor(state: BlockState): Color {
            val block = state.m_60734_()
            return when (block) {
                ModBlocks.DESERT_SAND.block -> Color.WHITE
                ModBlocks.DESERT_SAND_ORANGE.block -> Color.ORANGE
                ModBlocks.DESERT_SAND_RED.block -> Color.RED
                else -> throw Exception()
            }
        }

        /**
         * Returns the chosen colour's block with the shared properties copied from state via
         * m_152465_. For example, active FILL white sand becomes active FILL red sand.
         */
        fun withColor(state: BlockState, color: Color): BlockState {
            return when (color) {
                Color.WHITE -> (ModBlocks.DESERT_SAND.block as DesertSand).m_152465_(state)
                Color.ORANGE -> (ModBlocks.DESERT_SAND_ORANGE.block as DesertSand).m_152465_(state)
                Color.RED -> (ModBlocks.DESERT_SAND_RED.block as DesertSand).m_152465_(state)
            }
        }

        /**
         * True for any state of the three desert sand blocks, whatever its TYPE or ACTIVE value.
         */
        fun isOf(state: BlockState): Boolean {
            return state.m_60713_(
                ModBlocks.DESERT_SAND.block
            ) || state.m_60713_(
                ModBlocks.DESERT_SAND_ORANGE.block
            ) || state.m_60713_(
                ModBlocks.DESERT_SAND_RED.block
            )
        }

        /**
         * Sand may fall only when its TYPE can fall and no block in the HEIGHT ring, directly
         * below or directly above is infectable under DRYABLE. If the block above is in
         * TO_DEAD_LOG the predicate is false for every block, so the sand may fall even beside
         * dryable blocks. UNSTABLE and SANDSTONE give false.
         */
        fun canFall(world: LevelReader, state: BlockState, pos: BlockPos): Boolean {
            val upSate = lazy { world.m_8055_(pos.m_7494_()) }
            val downState = lazy { world.m_8055_(pos.m_7495_()) }
            if (state.m_61143_(TYPE).canFall) {
                return sequenceOf(
                    Dirs.loopState(Dirs.HEIGHT, pos, world).map { (s) -> s },
                    arrayOf(downState.value, upSate.value).asSequence()
                ).flatten().none({ state1 ->
                    UtilsDesert.isInfectableNoAirOrDSand(
                        state1,
                        ModTags.DRYABLE
                    ) && !ModTags.TO_DEAD_LOG.contains(upSate.value)
                })
            }
            return false
        }

        /**
         * Decides whether sand should be or stay ACTIVE; checks run in order and the first hit
         * decides. Unstable sand is active exactly when a neighbour holds water, or a slab or
         * dryable waterlogged neighbour has water above pos. Stable falling sand over empty space
         * is not active. Then come an anchor position, a weathered-sandstone base, a dryable or
         * DRYABLE_KEEPS_ACTIVE neighbour, a SAND_SLAB source, a 2% roll, and finally a possible
         * fill above.
         */
        fun needsActivity(
            world: LevelReader,
            state: BlockState,
            pos: BlockPos,
            sourceBlock: Block?,
            alreadyCheckedDryableBlocks: Boolean = false,
            biome: Lazy<Holder<Biome>>? = null
        ): Boolean {
            val worldC = CachedChunk(world, pos)
            val type = state.m_61143_(TYPE)
            if (type == Type.UNSTABLE) {
                return Dirs.loopState(Dirs.CUBE, pos, worldC).any { (state1) ->
                    val waterlogged = lazy {
                        // This only looks for water above pos, not above the neighbour, and only
                        // for slabs or blocks that isWaterloggedBlockDryable accepts.
                        if (state1.m_60713_(ModBlocks.SAND_SLAB.block) || UtilsDesert.isWaterloggedBlockDryable(
                                state1,
                                pos,
                                world
                            )
                        ) {
                            if (worldC.isWater(pos.m_7494_())) {
                                return@lazy true
                            }
                        }
                        false
                    }
                    (state1.m_60819_().m_192917_(Fluids.f_76193_)) || waterlogged.value
                }
            }

            val downState = worldC.m_8055_(pos.m_7495_())
            // Falling sand with empty space below is not kept active here; updateSelf handles that
            // case by falling.
            if (type.canFall && isAirReplaceOrSandSlab(downState)) {
                return false
            }

            if (isGeneralTick(world, pos, state)) return true

            if (downState.m_204336_(ModTags.WEATHERED_SANDSTONE_ON) || downState
                    .m_204336_(ModTags.WEATHERED_SANDSTONE_ON_EXTENDED)
            ) return true
            val biome1 = biome ?: lazy { UtilsDesert.getBiomeDesert(world, pos) }

            // alreadyCheckedDryableBlocks lets callers that have just scanned the neighbours, such
            // as randomTickDepth through updateSelf, skip this second CUBE scan.
            if (!alreadyCheckedDryableBlocks) {
                if (Dirs.loop(Dirs.CUBE, pos).any { b ->
                        val bState = worldC.m_8055_(b.first)
                        (DesertBlocksFns.canDry(world, b.first, state, bState, biome1)
                                || bState.m_204336_(ModTags.DRYABLE_KEEPS_ACTIVE))
                    }) return true
            }

            // Because of the 2% roll, two calls with unchanged surroundings can give different
            // answers.
            if (sourceBlock == ModBlocks.SAND_SLAB.first || ThreadLocalRandom.current().nextFloat() < 0.02f) {
                return true
            } else if (type.canFill) {
                // getFill runs for each CUBE_ONLY_UP position with pos as origin; any non-null
                // result keeps the sand active.
                return Dirs.loop(Dirs.CUBE_ONLY_UP, pos)
                    .any { (pos1) -> (getFill(pos, state, pos1, world, worldC) != null) }
            }

            return false

        }

        /**
         * Tells whether desert heat applies at pos. Day time 12000 to 14000 and from 23000 on
         * gives false: 6000 and 15000 pass, 13000 and 23500 do not. It also needs sky light above
         * 12 or open sky over pos, and the player out of f_13131_ fluid (skipped for a null
         * player). It further needs no m_46758_ above, no m_46471_, a biome outside f_263839_ and
         * DESERT_FILL_ONLY, and no DesertPlant above.
         */
        fun isHeatColdApplicable(entity: Player?, world: Level, pos: BlockPos): Boolean {
            // time of the current day
            val time = world.m_46468_() % 24000L
            if (time >= 12000 && !(14001 <= time && time < 23000)
            ) {
                return false
            }
            if ((world.m_5518_().m_75814_(LightLayer.SKY).m_7768_(pos.m_7494_()) > 12 || world.m_45527_(pos.m_7494_()))
                && (entity == null || !world.m_6425_(entity.m_20183_()).m_205070_(FluidTags.f_13131_))
                && !world.m_46758_(pos.m_7494_())
                && !world.m_46471_()
                && !world.m_204166_(pos).m_203656_(BiomeTags.f_263839_)
                && !world.m_204166_(pos).m_203656_(ModTags.Biomes.DESERT_FILL_ONLY)
                && world.m_8055_(pos.m_7494_()).m_60734_() !is DesertPlant
            ) {
                return true
            }
            return false
        }

        /**
         * Ten f_123762_ particles just above the entity's feet, with a small spread; shown only
         * after a hit lands.
         */
        private fun smokeFeet(world: ServerLevel, entity: Entity) {
            world.m_8767_(
                ParticleTypes.f_123762_, entity.m_20185_(), entity.m_20186_() + 0.05, entity.m_20189_(),
                10, 0.33, 0.19, 0.33, 0.02
            )
        }

        /**
         * Damage for entities in the KILL tags, gated by a 30% roll. Entities only in
         * KILL_EXTENDED are also skipped on a further 10% and need
         * OverchargedSandRoseBlock.isAnyNearby(110, 180, true). They then take 4 instead of 1.1,
         * at most 27% of calls.
         */
        fun damageKill(world: Level, entity: Entity) {
            if (world is ServerLevel) {
                if (world.f_46441_.m_188501_() < 0.3f) {
                    var amount = 1.1f
                    if (entity.m_6095_().m_204039_(ModTags.Entities.KILL_EXTENDED) && !entity.m_6095_()
                            .m_204039_(ModTags.Entities.KILL)
                    ) {
                        if (world.f_46441_.m_188501_() > 0.9f) return
                        if (!OverchargedSandRoseBlock.isAnyNearby(
                                world,
                                entity.m_20183_(),
                                110,
                                180,
                                true
                            )
                        ) return
                        amount = 4f
                    }
                    // The entity is saved to NBT to read its age. An integer age of exactly 1 gets
                    // linked set false and loaded back, m_146917_(50), and a 1-point hit from
                    // m_269109_ instead of the normal damage.
                    val nbt = CompoundTag()
                    entity.m_20240_(nbt)
                    if (nbt.m_128441_("age") && nbt.m_128451_("age") == 1) {
                        nbt.m_128379_("linked", false)
                        entity.m_20258_(nbt)
                        entity.m_146917_(50)
                        if (entity.m_6469_(DamageSources(world.m_9598_()).m_269109_(), 1f)) {
                            smokeFeet(world, entity)
                        }
                    } else {
                        // The second source is tried only when the first was rejected, so at most
                        // one hit lands per call.
                        if (entity.m_6469_(
                                DamageSources(world.m_9598_()).m_269047_(), amount
                            ) ||
                            entity.m_6469_(
                                DamageSources(world.m_9598_()).m_269264_(), amount
                            )
                        ) {
                            smokeFeet(world, entity)
                        }
                    }
                }
            }
        }

        fun isGeneralTick(world: LevelReader, pos: BlockPos, state: BlockState, scheduled: Boolean = false): Boolean {
            // Anchors need x and z both multiples of 16; negatives qualify too, since -32 % 16 is
            // 0. The two blocks above must pass emptyPred, and no desert sand may lie higher in
            // the column up to maxChunkY.
            if (pos.m_123341_() % 16 == 0 && pos.m_123343_() % 16 == 0) {
                val upState = world.m_8055_(pos.m_7494_())

                // Top block Y of the chunk section indexed by m_280525_, computed only once both
                // empty checks pass. For index -1 it is m_141937_, which leaves the scan range
                // empty for any pos above that height.
                val maxChunkY = lazy {
                    val c = world.m_46865_(pos)
                    val idx = c.m_280525_()
                    if (idx == -1) c.m_141937_() else SectionPos.m_123223_(c.m_151568_(idx))
                }

                // Counts a block as empty when it is air, replaceable or a slab, when its m_60812_
                // shape at pos+1 passes m_83281_, or when it is infectable under DESERT_REMOVE.
                fun emptyPred(it: BlockState): Boolean {
                    if (!isAirReplaceOrSandSlab(it) && !it.m_60812_(world, pos.m_7494_()).m_83281_()) {
                        if (!UtilsDesert.isInfectable(it, ModTags.DESERT_REMOVE)) {
                            return false
                        }
                    }
                    return true
                }

                if (emptyPred(upState)) {
                    if (emptyPred(world.m_8055_(pos.m_6630_(2)))) {
                        if ((pos.m_123342_() + 1..maxChunkY.value).none { y1 ->
                                isOf(world.m_8055_(pos.m_175288_(y1)))
                            }
                        ) {
                            return true
                        }
                    }
                }
                return false
            }
            return false
        }

        /**
         * Work for anchor blocks: orig is the sand block and pos is the surface spot chosen by the
         * caller. Unscheduled calls roll sandstorms, tickers and, with game rule f_46134_ on, a
         * row of spawns, then maybe a gust or guster. Scheduled calls only tick the blocks at and
         * below pos once pos has stopped being an anchor.
         */
        fun generalTick(
            world: ServerLevel,
            state: BlockState,
            orig: BlockPos,
            pos: BlockPos,
            sched: Boolean = false
        ) {
            if (!sched) {
                // Sandstorms need a modifier above 7e-06 and then a roll under 8e-05 times it,
                // 0.008% at modifier 1, with desert within 60 blocks.
                if (ConfigLoader.sandstormModifier() > 7e-06f
                    && world.m_213780_().m_188501_() < 8e-05f * ConfigLoader.sandstormModifier()
                    && UtilsDesert.isDesertAround(
                        world,
                        pos,
                        60
                    )
                ) {
                    SandstormEntity.trySpawn(world, pos.m_7494_())
                }
                // When tickers are enabled, 20% of unscheduled calls try a ticker at orig.
                if (ConfigLoader.tickerEnabled() && Random.nextFloat() < 0.2f) {
                    TickerMarker.trySpawn(world, orig)
                }
                // Each spawn uses its own roll. With modifiers of 1: nameless construct 4%, glass
                // skeleton 3.5%, rolling cactus 1.5% (at m_46462_ or on a further 25%), sentient
                // rift 0.6%. Compat monsters get 1%, compat animals 0.1% outside polluted areas,
                // and scorpions 0.5% when enabled.
                if (world.m_46469_().m_46170_(GameRules.f_46134_).m_46223_()) {
                    if (0.04f * ConfigLoader.namelessConstructSpawnModifier() > Random.nextFloat()) {
                        NamelessConstructEntity.trySpawn(world, orig)
                    }

                    if (0.035f * ConfigLoader.glassSkeletonSpawnModifier() > Random.nextFloat()) {
                        GlassSkeleton.trySpawn(world, orig)
                    }

                    if (0.015f * ConfigLoader.rollingCactusSpawnModifier() > Random.nextFloat() &&
                        (world.m_46462_() || Random.nextFloat() < 0.25f)
                    ) RollingCactusEntity.trySpawn(world, orig)

                    if (0.006f * ConfigLoader.sentientRiftModifier() > Random.nextFloat()) {
                        SentientRiftEntity.trySpawn(world, orig)
                    }

                    if (0.01f > Random.nextFloat()) {
                        CompatSpawning.init()
                        val entry = CompatSpawning.MONSTERS.randomOrNull(Random)
                        if (entry != null) {
                            CompatSpawning.runEntry(world, pos, true, entry)
                        }
                    }

                    if (0.001f > Random.nextFloat() && !UtilsDesert.polluted(world, orig)) {
                        CompatSpawning.init()
                        val entry = CompatSpawning.ANIMALS.randomOrNull(Random)
                        if (entry != null) {
                            CompatSpawning.runEntry(world, pos, false, entry)
                        }
                    }
                    // Scorpions need a location from randSpawnLocationForMob near pos, searched
                    // with boxOf(orig, 112.0).
                    if (ConfigLoader.scorpionSpawning() && Random.nextFloat() < 0.005f) {
                        val spawnPos = UtilsDesert.randSpawnLocationForMob(
                            world,
                            pos,
                            ScorpionEntity::class.java,
                            UtilsDesert.boxOf(orig, 7.0 * 16.0)
                        )
                        if (spawnPos != null) {
                            Desert.Entities.SCORPION.m_262496_(world, spawnPos, MobSpawnType.NATURAL)
                        }
                    }
                }
                // With a sand slab above pos, 70% of calls stop before the gust logic.
                if (Random.nextFloat() > 0.3f && world.m_8055_(pos.m_7494_()).m_60713_(ModBlocks.SAND_SLAB.block)) {
                    return
                }
                val list = world.m_142425_(
                    EntityTypeTest.m_156916_(Gust::class.java),
                    UtilsDesert.boxOf(pos, 40.0)
                ) { true }
                // No gust when more than one gust already exists in the 40-block box, or when the
                // sky is not visible two blocks above pos.
                if (list.size > 1 || !world.m_45527_(pos.m_6630_(2))) return
                // The gust chance is 18% when m_46470_ holds and 9% otherwise. A spawned gust
                // takes this sand's colour.
                if (world.f_46441_.m_188501_() < (if (world.m_46470_()) 0.18 else 0.09)) {
                    val gust =
                        Desert.Entities.GUST.m_262496_(world, pos.m_7494_(), MobSpawnType.NATURAL)
                    gust?.setColor(getColor(state))
                    // On a third of gust spawns, pos is refreshed. Inactive sand there gets
                    // updateSelf, and a slab over desert sand breaks a
                    // DESERT_SAND_BREAKS_ON_LANDING block above it without drops.
                    if (Random.nextFloat() < 0.33f) {
                        val state1 = world.m_8055_(pos)
                        if (isOf(state1) && !state1.m_61143_(ACTIVE)) {
                            (state1.m_60734_() as DesertSand).updateSelf(
                                state1, world, world, pos, null
                            )
                        } else if (state1.m_60713_(ModBlocks.SAND_SLAB.block)) {
                            if (isOf(world.m_8055_(pos.m_7495_()))
                                && UtilsDesert.isInfectable(
                                    world.m_8055_(pos.m_7494_()),
                                    ModTags.Blocks.DESERT_SAND_BREAKS_ON_LANDING
                                )
                            ) {
                                world.m_46961_(pos.m_7494_(), false)
                            }
                        }
                    }
                } else if (ConfigLoader.gusterSpawnOnStorms() && world.m_46471_() &&
                    !world.m_46758_(pos.m_7494_()) &&
                    Compatibility.GUSTER != null &&
                    world.f_46441_.m_188501_() < 0.014f
                ) {
                    // Reached only when no gust spawned. During m_46471_ weather with no m_46758_
                    // above pos, a 1.4% roll spawns one guster unless the 55-sized box around pos
                    // already holds one.
                    val list1 = world.m_142425_(
                        EntityTypeTest.m_156916_(Monster::class.java),
                        AABB.m_165882_(Vec3.m_82512_(pos), 55.0, 55.0, 55.0)
                    ) { e -> e.m_6095_() == Compatibility.GUSTER }
                    if (!list1.isEmpty()) return
                    Compatibility.GUSTER!!.m_262496_(world, pos.m_7494_(), MobSpawnType.NATURAL)
                }
            }
            // Scheduled calls recheck the anchor condition at pos. Once it fails, m_222972_ runs
            // on the states below and at pos that pass m_60823_.
            if (sched) {
                if (!isGeneralTick(world, pos, state)) {
                    val state1 = world.m_8055_(pos.m_7495_())
                    if (state1.m_60823_()) {
                        state1.m_222972_(world, pos.m_7495_(), world.f_46441_)
                    }
                    val state2 = world.m_8055_(pos)
                    if (state2.m_60823_()) {
                        state2.m_222972_(world, pos, world.f_46441_)
                    }
                }
            }
        }

        /**
         * Probes six columns at the WORLD_SURFACE heightmap: the chunk origin, m_151394_(0) and
         * four points offset 16 blocks diagonally. Any probe in f_13035_ without f_54419_ set true
         * answers yes. The answer is cached per chunk for 70 seconds, so it can lag behind
         * changes.
         */
        fun isThereATreeInThisChunkWithUsRightNow(world: LevelAccessor, pos: BlockPos): Boolean {
            val ps = ChunkPos(pos)
            return treeCache.get(ps) {
                val poss = arrayOf(
                    ps.m_45615_(),
                    ps.m_151394_(0),
                    ps.m_45615_().m_7918_(16, 0, 16),
                    ps.m_45615_().m_7918_(16, 0, -16),
                    ps.m_45615_().m_7918_(-16, 0, 16),
                    ps.m_45615_().m_7918_(-16, 0, -16)
                )
                for (checkPos in poss) {
                    val state = world.m_8055_(world.m_5452_(Heightmap.Types.WORLD_SURFACE, checkPos))
                    if (state.m_204336_(BlockTags.f_13035_)
                        && (!state.m_61138_(LeavesBlock.f_54419_) || !state.m_61143_(LeavesBlock.f_54419_))
                    ) return@get true
                }
                return@get false
            }
        }

        /**
         * In SALT_DESERT biomes, a salt block is tried at pos when the roll minus 0.08, clamped at
         * 0, is below saltBlockProb. saltBlockProb 0.1 passes for rolls below 0.18 (18%), and 0
         * never passes. A placed salt block may grow a pond. An f_13029_ block at pos that is not
         * desert sand and whose colour in colorSandMap differs is replaced by the sand of this
         * sand's colour.
         */
        fun tryPlaceSaltIfValid(sandState: BlockState, world: ServerLevel, pos: BlockPos, random: RandomSource) {
            // Lazy, so the read happens after the salt step and sees any salt just placed.
            val downState = lazy { world.m_8055_(pos) }
            if (UtilsDesert.getBiomeDesert(world, pos).m_203656_(ModTags.Biomes.SALT_DESERT)
                && (Random.nextFloat() - 0.08f).coerceAtLeast(0f) < ConfigLoader.saltBlockProb()
            ) {
                SaltBlock.tryPlace(world, pos, getColor(sandState))
                if (world.m_8055_(pos).m_60713_(ModBlocks.SALT_BLOCK.first)) {
                    SaltWaterPond.tryGenerate(pos, world)
                }
            }
            if (BlockTags.f_13029_.contains(downState.value)) {
                if (!isOf(downState.value)
                    && UtilsDesert.Color.colorSandMap.inverse()
                        .get(downState.value) != getColor(sandState)
                ) {
                    world.m_46597_(pos, UtilsDesert.Color.colorSandMap[getColor(sandState)]!!)
                }
            }
        }

        /**
         * Names the non-full blocks desert sand may land on: f_152481_ and the salt pond. world
         * and pos are not consulted.
         */
        fun canDesertSandFallOn(world: LevelAccessor, pos: BlockPos, state: BlockState): Boolean {
            return state.m_60713_(Blocks.f_152481_) || state.m_60713_(ModBlocks.SALT_POND.first)
        }

        /**
         * Returns where sand at pos would land, or null. The block below must be air, replaceable
         * or a sand slab. The loop walks down through air or replaceable blocks, and going below
         * m_141937_ gives null. Example: sand at y 70, air down to 66 and stone at 65 lands at 66;
         * a slab at 65 on which the loop stopped would be replaced, landing at 65. A non-full
         * block under the landing spot must pass canDesertSandFallOn.
         */
        fun fall(world: LevelAccessor, pos: BlockPos): BlockPos? {
            if (!world.isAirOrReplace(pos.m_7495_()) && !world.m_8055_(pos.m_7495_())
                    .m_60713_(ModBlocks.SAND_SLAB.first)
            ) return null
            var pos1 = pos.m_7495_()
            while (world.isAirOrReplace(pos1)) {
                if (world.m_141937_() > pos1.m_123342_()) {
                    return null
                }
                pos1 = pos1.m_7495_()
            }
            pos1 = pos1.m_7494_()
            if (world.m_8055_(pos1.m_7495_()).m_60713_(ModBlocks.SAND_SLAB.first)) {
                pos1 = pos1.m_7495_()
            }
            if (!world.isFullCube(pos1.m_7495_())) {
                if (!canDesertSandFallOn(
                        world, pos1.m_7495_(),
                        world.m_8055_(pos1.m_7495_())
                    )
                ) return null
            }
            return pos1
        }

        /**
         * Decides whether the neighbour pos of sand at origin becomes FILL sand, a sand slab or
         * nothing (null). It needs a fill-capable state and solid ground below, or a trunk top. It
         * then sums a score f from nearby solid blocks and modifiers. f of 5 or more with at least
         * 3 sand blocks counted gives FILL; otherwise a slab is considered when some HEIGHT
         * neighbour is sand.
         */
        fun getFill(
            origin: BlockPos,
            state: BlockState,
            pos: BlockPos,
            world: LevelReader,
            cachedChunk: CachedChunk? = null
        ): BlockState? {
            val worldCache = cachedChunk ?: CachedChunk(world, pos)
            // Solidity score of one block. A full, non-empty block scores 1.0, unless it is
            // non-fillable sand of the same block or in SAND_ACC_COUNT_AS_EMPTY. It scores 0.5
            // instead when checkWSandstone finds weathered sandstone three steps out in a
            // HEIGHT_SQUARE direction. A sand slab scores 0.22, anything else 0.
            val fullBlock = fun(
                block: BlockState,
                blockPos: BlockPos,
                lvl: LevelReader,
                checkWSandstone: Boolean
            ): Float {
                if (!isAirReplaceOrSandSlab(block) && block.m_60838_(worldCache, blockPos)
                    && (!block.m_60713_(state.m_60734_()) || desertSandCanFill.check(
                        block
                    ))
                    && !block.m_204336_(ModTags.SAND_ACC_COUNT_AS_EMPTY)
                ) {
                    if (checkWSandstone && Dirs.HEIGHT_SQUARE.asSequence()
                            .map { dir -> blockPos.m_121955_(dir.m_142393_(3)) }
                            .any { pos1 ->
                                worldCache.m_8055_(pos1)
                                    .m_60713_(ModBlocks.WEATHERED_SANDSTONE.first)
                            }) return 0.5f
                    return 1.0f
                }
                return (if (block.m_60713_(ModBlocks.SAND_SLAB.first)) 0.22f else 0.0f)
            }
            val posState = worldCache.m_8055_(pos)
            val stateDown = lazy { worldCache.m_8055_(pos.m_7495_()) }
            val upState = lazy { worldCache.m_8055_(pos.m_7494_()) }
            // FLOOD blocks and replaceable DESERT_RESIST blocks are never filled.
            if (!posState.m_60713_(ModBlocks.FLOOD.block) && (!posState.m_247087_() || !posState.m_204336_(ModTags.DESERT_RESIST))) {
                // Holds when an f_13106_ block is below, no f_13106_ block is above, and every
                // HEIGHT neighbour is in f_13029_. It stands in for solid ground, so fill can cap
                // such a spot.
                val isTopTrunk = lazy {
                    isInExclude(stateDown.value, BlockTags.f_13106_, NoBlockTagMode.NoAirDesertSandOrSandstone) &&
                            (!isInExclude(
                                upState.value,
                                BlockTags.f_13106_, NoBlockTagMode.NoAirDesertSandOrSandstone
                            )) &&
                            Dirs.loopState(Dirs.HEIGHT, pos, world).all({ (s) ->
                                isInExclude(
                                    s,
                                    BlockTags.f_13029_, NoBlockTagMode.NoAirOrReplace
                                )
                            })
                }
                if (posState.m_247087_() || posState.m_204336_(ModTags.REPLACE_BLOCKS)) {
                    // The 0.96 threshold admits only a 1.0 score; ground scored 0.5 for nearby
                    // weathered sandstone does not count.
                    if (desertSandCanFill.check(
                            state
                        )
                        && ((fullBlock(
                            stateDown.value,
                            pos.m_7495_(), world, true
                        ) >= 0.96f) || isTopTrunk.value)
                    ) {
                        val stateDown1 = stateDown.value
                        // Non-fillable desert sand below (UNSTABLE or SANDSTONE) blocks filling.
                        if (isOf(stateDown1) && !desertSandCanFill.check(
                                stateDown1
                            )
                        ) {
                            return null
                        }

                        // or the sand is covered by cavern roof
                        if (UtilsDesert.isCavernRoofAround(
                                worldCache, pos
                            )
                        ) {
                            return null
                        }
                        // or its oasis
                        if (DesertBlocksFns.isOasis(worldCache, pos)) {
                            return null
                        }

                        // Modifiers: +1.6 for a slab above origin; -0.95 when a Random seeded with
                        // origin.m_121878_() rolls under 0.3, fixed per origin; +1.1 when that
                        // value is divisible by 256. Under f_13131_ fluid it is -0.9, or -0.45 if
                        // pos is a slab, and -0.45 when pos holds an f_13035_ block.
                        var f = 0f
                        val pos1 =
                            origin.m_7494_()
                        if (worldCache.m_8055_(pos1).m_60713_(ModBlocks.SAND_SLAB.first)) f += 1.6f
                        if (Random(origin.m_121878_()).nextFloat() < 0.3f) f -= 0.95f

                        if (origin.m_121878_() % 256 == 0L) f += 1.1f

                        // under water
                        if (posState.m_60819_().m_205070_(FluidTags.f_13131_)) {
                            f -= if (posState.m_60713_(ModBlocks.SAND_SLAB.block)) 0.45f else 0.9f
                        }

                        if (isInExclude(
                                posState,
                                BlockTags.f_13035_, NoBlockTagMode.NoAirDesertSandOrSandstone
                            )
                        ) {
                            f -= 0.45f
                        }

                        // sandCount counts stable f_13029_ blocks across both layers. anyBlock
                        // flags a SAND_ACC_NOT_NEXT_TO neighbour, which vetoes the fill unless
                        // this layer alone counted at least 6 sand blocks.
                        var sandCount = 0
                        var anyBlock = false
                        f += (Dirs.loopState(Dirs.HEIGHT_SQUARE, pos, world).onEach({ vState ->
                            val vs = vState.state
                            if (isInExclude(
                                    vs,
                                    BlockTags.f_13029_, NoBlockTagMode.NoAirOrReplace
                                )
                                && !desertSandIsUnstable.check(vState.state)
                            ) {
                                sandCount++
                            }
                            if (vState.state.m_204336_(ModTags.SAND_ACC_NOT_NEXT_TO)) {
                                anyBlock = true
                            }
                        }).map({ s -> fullBlock(s.state, s.pos, world, false) }).sum())
                        if (anyBlock && sandCount < 6) {
                            return null
                        }

                        val value = upState.value
                        if (isInExclude(
                                value,
                                ModTags.TO_DEAD_LOG,
                                NoBlockTagMode.NoAirDesertSandOrSandstone
                            )
                        ) {
                            f += 1.1f
                        }

                        // The layer above adds half its sum, rounded: 3.22 adds round(1.61) = 2.
                        // Worked case: same-layer sum 4.0, no other modifiers, plus 2 gives f = 6.
                        // Without sky two above pos it drops to 5, which still meets the
                        // threshold, so FILL follows when sandCount is at least 3.
                        f += ((Dirs.loopState(Dirs.HEIGHT_SQUARE, pos.m_7494_(), world).onEach({ vState ->
                            val vs = vState.state
                            if (isInExclude(
                                    vs,
                                    BlockTags.f_13029_, NoBlockTagMode.NoAirOrReplace
                                )
                                && !desertSandIsUnstable.check(vState.state)
                            ) {
                                sandCount++
                            }
                        })
                            .map({ s -> fullBlock(s.state, s.pos, world, false) })
                            .sum()) / 2.0f)
                            .roundToLong()
                            .toFloat()

                        val FULL_SAND_TRESH = 5
                        // Without open sky two blocks above pos, scores of 5 or more lose 1, so
                        // exactly 5 no longer fills.
                        if (f >= FULL_SAND_TRESH && !world.m_45527_(pos.m_6630_(2))) {
                            f -= 1f
                        }
                        // Failing FILL, a slab is considered when pos passes m_247087_ and the
                        // block below is full, except for f_76193_ fluid at pos over f_50129_.
                        if (f >= FULL_SAND_TRESH && (sandCount >= 3)) {
                            return state.m_61124_(TYPE, Type.FILL)
                        } else if (posState.m_247087_() && stateDown1.m_60838_(
                                worldCache,
                                pos.m_7495_()
                            )
                            && (!posState.m_60819_().m_192917_(Fluids.f_76193_) || !stateDown1.m_60713_(
                                Blocks.f_50129_
                            ))
                        ) {
                            // A slab is only produced next to sand: some HEIGHT neighbour must be
                            // in f_13029_, otherwise null.
                            val nearBlock =
                                Dirs.loopState(Dirs.HEIGHT, pos, worldCache).any({ (s) ->
                                    s.m_204336_(BlockTags.f_13029_)
                                })
                            return if (nearBlock) SandSlab.place(
                                RandomSource.m_216343_(), world, pos,
                                getColor(state)
                            ) else null
                        }
                    }
                }
            }
            return null
        }

        /**
         * An item leads a group only if it lacks desert_item_group, m_19749_ is null and its stack
         * is in ITEM_GROUP. It does nothing when m_45930_ finds something within 16. Every other
         * entity of the same item in the 13-block box is moved onto the leader and tagged, so it
         * cannot lead a group later. The leader stays untagged.
         */
        fun tryGroupItems(item: ItemEntity): Boolean {
            if (!item.m_19880_().contains("desert_item_group") && item.m_19749_() == null && item.m_32055_()
                    .m_204117_(ModTags.ITEM_GROUP)
            ) {
                if (item.m_9236_().m_45930_(item, 16.0) != null) return false
                val dist = 13.0
                // An item whose m_20075_ state is a dead log is first moved one block down before
                // gathering.
                if (item.m_20075_().m_60713_(ModBlocks.DEAD_LOG.block)) {
                    item.m_6021_(
                        item.m_20185_(),
                        item.m_20186_() - 1.0,
                        item.m_20189_()
                    )
                }
                val group = item.m_9236_().m_6443_(
                    ItemEntity::class.java,
                    UtilsDesert.boxOf(item.m_20183_(), dist)
                ) { ii -> ii.m_32055_().m_41720_() == item.m_32055_().m_41720_() && ii != item }
                for (i2 in group) {
                    i2.m_6021_(item.m_20185_(), item.m_20186_(), item.m_20189_())
                    i2.m_19880_().add("desert_item_group")
                }
                return true
            }
            return false
        }
    }
}
