/*
 * Drives a sand-carrying wind projectile that drifts along its rotation, pushes and afflicts
 * nearby living entities, random-ticks the blocks it passes, and drops or drags sand along its
 * path. The colour, overcharged, sandstorm, rotation and heavy flags live in synced entity data
 * through the five companion accessors, while time, prev, prev2, prevBlock and inState are plain
 * fields. Each tick, m_8119_ counts time down, moves the gust and applies entity effects. A
 * stalled gust then deposits sand and is discarded; otherwise it random-ticks nearby blocks, emits
 * particles and drags sand. afterTick runs last so that prev, prev2 and prevBlock describe this
 * tick when the next one starts.
 */
package net.elnomex.desert.entity

import com.mojang.datafixers.util.Either

import io.netty.util.internal.ThreadLocalRandom

import java.util.UUID

import kotlin.math.sign
import kotlin.random.Random

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.Vec3i
import net.minecraft.core.particles.BlockParticleOption
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.syncher.EntityDataAccessor
import net.minecraft.network.syncher.EntityDataSerializers
import net.minecraft.network.syncher.SynchedEntityData
import net.minecraft.server.level.ServerLevel
import net.minecraft.sounds.SoundEvent
import net.minecraft.tags.BlockTags
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.damagesource.DamageSources
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.MoverType
import net.minecraft.world.entity.NeutralMob
import net.minecraft.world.entity.animal.Animal
import net.minecraft.world.entity.monster.Enemy
import net.minecraft.world.entity.player.Player
import net.minecraft.world.entity.projectile.Projectile
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.enchantment.EnchantmentHelper
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.GameRules
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.BushBlock
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.entity.EntityTypeTest
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.Vec3
import net.elnomex.desert.Desert
import net.elnomex.desert.MiscJUtils
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertPlant
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.block.SandRemains
import net.elnomex.desert.block.SandSlab
import net.elnomex.desert.block.VitalizerBlock
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.desert.DesertBlocksFns
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.secondsToTicks
import net.elnomex.desert.tryGetBool
import net.elnomex.desert.tryGetInt
import net.elnomex.desert.getOrNull
import net.elnomex.desert.isFullCube
import net.elnomex.desert.isAnyOf
import net.elnomex.desert.identifier
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.SimpleCache
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.EntityCompat
import net.elnomex.desert.utils.countIsAtLeast
import net.elnomex.desert.utils.asRule

class Gust(entityType: EntityType<out Projectile>, world: Level) : Projectile(entityType, world), EntityCompat {
    /**
     * Remaining lifetime in ticks. m_8119_ lowers it by one each tick and removes the gust at 0,
     * so a fresh gust lasts at most 2000 ticks. It also paces the every-10 and every-16 tick
     * checks.
     */
    var time: Int = 2000
    /**
     * Stored as the enum ordinal. An ordinal outside the entries, such as 7, reads back as WHITE
     * instead of throwing.
     */
    var color: DesertSand.Color
        get() = DesertSand.Color.entries.getOrNull(this.m_20088_().m_135370_(COLOR)) ?: DesertSand.Color.WHITE
        set(value) {
            this.m_20088_().m_135381_(COLOR, value.ordinal)
        }
    var lastTickedTime: Int = -1
    var overcharged: Boolean
        get() = this.m_20088_().m_135370_(OVERCHARGED)
        set(value) {
            this.m_20088_().m_135381_(OVERCHARGED, value)
        }
    var sandstorm: Boolean
        get() = this.m_20088_().m_135370_(SANDSTORM)
        set(value) {
            this.m_20088_().m_135381_(SANDSTORM, value)
        }
    var rotation: Float
        get() = this.m_20088_().m_135370_(ROTATION)
        set(value) {
            this.m_20088_().m_135381_(ROTATION, value)
        }
    var heavy: Boolean
        get() = this.m_20088_().m_135370_(HEAVY)
        set(value) {
            this.m_20088_().m_135381_(HEAVY, value)
        }
    /**
     * prev2 and prev hold the positions from the last two afterTick calls. While prev still equals
     * Vec3.f_82478_, m_8119_ treats the tick as the gust's first; the stall check compares the
     * current position against both.
     */
    var prev2: Vec3 = Vec3.f_82478_
    var prev: Vec3 = Vec3.f_82478_
    /**
     * Block state at the gust's block, refreshed by afterTick only when the block position
     * changes. Its GUST_PASS_THROUGH tag decides whether movement ignores collisions.
     */
    var inState: BlockState = Blocks.f_50626_.m_49966_()
    var summonerItem: ItemStack? = null
    /**
     * Caps suspicious-sand placement at one success per gust. Failed placements leave it false so
     * later checks can retry.
     */
    var hasPlacedSuspiciousSand = false

    /**
     * Null when m_19749_ returns null. Many branches in m_8119_ treat a non-null value as a
     * summoned gust.
     */
    val summonerUUID: UUID?
        get() = this.m_19749_()?.m_20148_()

    /**
     * Each key that is missing or unreadable keeps the current value. A bad colour ordinal also
     * keeps the current colour, so partial tags load without resetting fields.
     */
    override fun m_20258_(nbt: CompoundTag) {
        time = nbt.tryGetInt("time") ?: time
        overcharged = nbt.tryGetBool("overcharged") ?: overcharged
        sandstorm = nbt.tryGetBool("sandstorm") ?: sandstorm
        color = nbt.tryGetInt("color")?.let { DesertSand.Color.entries.getOrNull(it) } ?: color
        if (nbt.m_128441_("rotation")) rotation = nbt.m_128457_("rotation")
        super.m_20258_(nbt)
    }

    /**
     * Writes the same five keys that m_20258_ reads. heavy is not written, so after a reload it
     * stays at its default until the first-tick branch sets it again, if that branch runs.
     */
    override fun m_20240_(nbt: CompoundTag): CompoundTag {
        nbt.m_128405_("time", time)
        nbt.m_128379_("overcharged", overcharged)
        nbt.m_128379_("sandstorm", sandstorm)
        nbt.m_128405_("color", color.ordinal)
        nbt.m_128350_("rotation", rotation)
        val out = super.m_20240_(nbt)
        return out
    }

    override fun m_142391_(): Boolean = summonerUUID != null

    /**
     * Also accepts any value below 74.0 * 74.0 = 5476, whatever the superclass decides.
     */
    override fun m_6783_(distance: Double): Boolean = super.m_6783_(distance) || distance < 74.0 * 74.0

    /**
     * Gives each of the five synced accessors its starting value. The getters above read these
     * accessors, so every accessor used there must get a value here.
     */
    override fun m_8097_() {
        val builder = this.f_19804_
        builder.m_135372_(OVERCHARGED, false)
        builder.m_135372_(COLOR, DesertSand.Color.WHITE.ordinal)
        builder.m_135372_(SANDSTORM, false)
        builder.m_135372_(ROTATION, 0f)
        builder.m_135372_(HEAVY, false)
    }

    /**
     * Starts at the same BlockPos.f_123288_ constant that m_8119_ tests first, and is later set by
     * afterTick.
     */
    var prevBlock: Vec3i = BlockPos.f_123288_

    /**
     * States tagged GUST_PASS_THROUGH are excluded on top of the superclass check.
     */
    override fun m_20039_(pos: BlockPos, state: BlockState): Boolean = super.m_20039_(pos, state) && !state.m_204336_(ModTags.GUST_PASS_THROUGH)
    override fun m_274421_(): Float = 1.5f

    /**
     * Must be the last step of a tick. m_8119_ compares the current block with prevBlock and the
     * position with prev and prev2, so running this earlier would hide the movement just made.
     */
    fun afterTick() {
        if (prevBlock != m_20183_()) {
            val wasClipping = inState.m_204336_(ModTags.GUST_PASS_THROUGH)
            inState = m_9236_().m_8055_(m_20183_())
            // Leaving a pass-through block into a block whose collision shape reaches the top of
            // its cell (max Y of 1.0 or more) removes the gust, unless that block is pass-through
            // too. An empty shape skips this check.
            if (wasClipping) {
                val shape = inState.m_60812_(m_9236_(), m_20183_())
                if (!shape.m_83281_() && shape.m_83297_(Direction.Axis.Y) >= 1.0) {
                    if (!inState.m_204336_(ModTags.GUST_PASS_THROUGH))
                        this.m_6074_()
                }
            }
        }
        prevBlock = m_20183_().m_7949_()
        prev2 = prev
        prev = m_20182_()
    }

    override fun m_8119_() {
        super.m_8119_()
        // A gust whose block position equals the BlockPos.f_123288_ constant does nothing this
        // tick: it neither counts down nor moves.
        if (this.m_20183_() == BlockPos.f_123288_) {
            return
        }
        time--
        if (time <= 0) {
            this.m_6074_()
            return
        }
        // First-tick setup. A summoned gust is removed at once unless desert sand sits one or two
        // blocks below it, or the block below has the BlockTags.f_13029_ tag.
        if (prev == Vec3.f_82478_) {
            if (summonerUUID != null && !(DesertSand.isOf(m_9236_().m_8055_(this.m_20183_().m_6625_(2))) || DesertSand.isOf(m_9236_().m_8055_(this.m_20183_().m_7495_())) || m_9236_().m_8055_(this.m_20183_().m_7495_()).m_204336_(BlockTags.f_13029_))) {
                this.m_6074_()
                return
            }
            if (!m_9236_().m_5776_()) {
                // Kotlin's hashCode() on a null value gives 0, so a null f_19820_ always makes the
                // gust heavy. Otherwise the gust is heavy when the hash is divisible by six; a
                // negative remainder counts as not heavy.
                heavy = (this.f_19820_.hashCode() % 6) == 0
                val summoner = this.f_19820_?.let { m_9236_().m_46003_(it) }
                if (summoner != null) {
                    this.m_19915_(summoner.m_146908_(), 0.0f)
                } else if (!sandstorm && rotation == 0.0f) {
                    // An unsummoned, non-sandstorm gust without a preset rotation gets one from
                    // randomWinds, scaled from 0..1 to 0..360. For example, 0.25 becomes 90.
                    this.rotation = randomWinds(m_9236_() as ServerLevel).toFloat() * 360.0f
                }
            }
        }
        // The synced rotation is re-applied every tick whenever m_146908_ differs from it. This
        // keeps the value set on the server in effect on every side.
        if (rotation != m_146908_()) {
            this.m_19915_(rotation, 0.0f)
        }
        // Horizontal speed is 0.6 times the look vector. The vertical component is then replaced
        // by -1.5 for heavy gusts and -0.2 for others, so heavy gusts sink faster.
        var v = this.m_20154_().m_82542_(0.6, -0.2, 0.6)
        v = if (heavy) v.m_193103_(Direction.Axis.Y, -1.5) else v.m_193103_(Direction.Axis.Y, -0.2)
        this.m_20256_(v)
        // Inside a pass-through block, vertical motion is zeroed and f_19794_ is raised for this
        // one m_6478_ call only. It is reset straight after the call.
        if (inState.m_204336_(ModTags.GUST_PASS_THROUGH)) {
            this.m_20256_(m_20184_().m_193103_(Direction.Axis.Y, 0.0))
            f_19794_ = true
        }
        this.m_6478_(MoverType.SELF, m_20184_())
        f_19794_ = false
        if (overcharged) {
            // Every 10 ticks, an overcharged gust is removed if a BlockMarkerEntity marking a
            // vitalizer block lies in the 60-sized box around it.
            if (time % 10 == 0) {
                if (UtilsDesert.isEntityNearby(m_9236_(), UtilsDesert.boxOf(this.m_20183_(), 60.0), BlockMarkerEntity::class.java, { VitalizerBlock.isBlock(it) })) this.m_6074_()
            }
        }
        // Checked on the server every 16 ticks. With a modifier of 1, a normal gust passes the
        // roll 2.4% of the time, and a sandstorm gust gets a second 4% roll. A coin flip must then
        // succeed unless a bush sits at the gust. The block under m_20075_ must be desert sand.
        if (!hasPlacedSuspiciousSand && !m_9236_().m_5776_() && (time % 16) == 0 && (ThreadLocalRandom.current().nextFloat() < 0.024f * ConfigLoader.suspiciousSandSpawnModifier() || (sandstorm && ThreadLocalRandom.current().nextFloat() < 0.04f * ConfigLoader.suspiciousSandSpawnModifier())) && (Random.nextBoolean() || m_9236_().m_8055_(m_20183_()).m_60734_() is BushBlock) && DesertSand.isOf(this.m_20075_())) {
            // Within a sandstorm, 6% of placements use a sand rose item with 21_000; the rest use
            // the misc/suspicious_sand id, with 20_000 in a sandstorm and null otherwise.
            if (sandstorm && Random.nextFloat() < 0.06f) {
                if (BlockBreaker.placeSuspiciousSand(m_9236_() as ServerLevel, m_20183_().m_7495_(), Either.right(ModBlocks.SAND_ROSE.second.m_7968_()), 21_000))
                    hasPlacedSuspiciousSand = true
            } else {
                if (BlockBreaker.placeSuspiciousSand(m_9236_() as ServerLevel, m_20183_().m_7495_(), Either.left(Desert.id("misc/suspicious_sand")), if (sandstorm) 20_000 else null))
                    hasPlacedSuspiciousSand = true
            }
        }
        // DISABLE_PUSHING skips the whole entity loop, which also skips every effect and damage
        // inside it, not just the push.
        when (val pushRestrictions = ConfigLoader.windGustPushRestrictions()) {
            MiscJUtils.WindGustPushRestrictions.DISABLE_PUSHING -> {}
            else -> for (e in m_9236_().m_142425_(EntityTypeTest.m_156916_(LivingEntity::class.java), AABB.m_165882_(m_20182_(), 3.3, 1.4, 3.3), { true })) {
                if (e is Player) {
                    // Players are skipped when they are both m_7500_ and m_6144_, fail m_142065_,
                    // or are allies of a player owner. Creative-style players are also skipped
                    // under either of the two restrictions that name them.
                    if (e.m_7500_() && e.m_6144_()) continue
                    if (!e.m_142065_()) continue
                    if (this.m_19749_() != null && UtilsDesert.isAlly(this.m_19749_() as? Player, e)) continue
                    if (e.m_7500_() && (pushRestrictions == MiscJUtils.WindGustPushRestrictions.NO_CREATIVE_PLAYERS || pushRestrictions == MiscJUtils.WindGustPushRestrictions.NO_ANIMALS_OR_CREATIVE_PLAYERS)) continue
                }
                if (e is Animal && (pushRestrictions == MiscJUtils.WindGustPushRestrictions.NO_ANIMALS || pushRestrictions == MiscJUtils.WindGustPushRestrictions.NO_ANIMALS_OR_CREATIVE_PLAYERS)) continue
                // Push strength is a fraction of the gust's own velocity. For example, a
                // horizontal speed of 0.6 pushes a player who is not m_6144_ by 0.258 and anything
                // else by 0.18. Types tagged WIND_GUST_NO_MOVE get no push.
                val mul = if (e is Player && !e.m_6144_()) 0.43 else 0.3
                if (!e.m_6095_().m_204039_(ModTags.Entities.WIND_GUST_NO_MOVE)) {
                    e.m_246865_(m_20184_().m_82490_(mul))
                    // Both flags are set next to the velocity change so the push takes hold on the
                    // pushed entity.
                    e.f_19864_ = true
                    e.f_19812_ = true
                }
                val inf = UtilsDesert.isInfected(e)
                val world = m_9236_()
                if (world is ServerLevel) {
                    // Overcharged gusts give every entity that reaches this point a 250-second
                    // effect. Players and infected entities also take zap damage: 3.0 if infected,
                    // else 1.5.
                    if (overcharged) e.m_7292_(MobEffectInstance(MobEffects.f_19594_, 250.secondsToTicks()))
                    if (overcharged && (e is Player || UtilsDesert.isInfected(e))) e.m_6469_(DamageSource(OverchargedSandRoseBlock.getZapDamage(world.m_9598_())), if (UtilsDesert.isInfected(e)) 3.0f else 1.5f)
                }
                // Hostile effects apply on the server in any of these cases: the entity's level
                // passes m_46470_ and the target is not an m_7500_ player; the gust has a
                // summoner; or the target is infected. The summoner itself is spared unless
                // infected.
                if (world is ServerLevel && ((e.m_9236_().m_46470_() && (e !is Player || !e.m_7500_())) || summonerUUID != null || inf) && (e.m_20148_() != summonerUUID || inf)) {
                    // KILL-tagged types take 2.0 damage. KILL_EXTENDED types take 8.0, but only
                    // from overcharged gusts.
                    if (e.m_6095_().m_204039_(ModTags.Entities.KILL)) {
                        e.m_6469_(DamageSources(world.m_9598_()).m_269047_(), 2.0f)
                    } else if (overcharged && e.m_6095_().m_204039_(ModTags.Entities.KILL_EXTENDED)) {
                        e.m_6469_(DamageSources(world.m_9598_()).m_269047_(), 8.0f)
                    }
                    if (!e.m_6095_().m_204039_(ModTags.Entities.WIND_GUST_NO_MOVE)) {
                        e.m_7292_(MobEffectInstance(MobEffects.f_19610_, 15.secondsToTicks()))
                    }
                    if (summonerUUID != null || inf) {
                        // Lasts 30 seconds, plus 15 more for infected targets. If m_7301_ rejects
                        // that instance, a 30-second instance at amplifier 1 is applied instead.
                        val fin = MobEffectInstance(MobEffects.f_19597_, 30.secondsToTicks() + if (inf) 15.secondsToTicks() else 0)
                        if (e.m_7301_(fin)) {
                            e.m_7292_(fin)
                        } else {
                            e.m_7292_(MobEffectInstance(MobEffects.f_19597_, 30.secondsToTicks(), 1))
                        }
                        if (summonerUUID != null) {
                            val summoner = world.m_46003_(summonerUUID)
                            // Because && binds tighter than ||, damage also applies whenever the
                            // summoner is not loaded (summoner == null). In that case the damage
                            // source gets a null second argument.
                            if (summoner != null && !UtilsDesert.isAlly(summoner, e) && (e is Enemy && e !is NeutralMob || UtilsDesert.isTargeted(summoner, e)) || summoner == null) {
                                // Bonus is half of EnchantmentHelper.m_44833_ for the summoner
                                // item against the target's m_6336_. For example, a result of 2.5
                                // raises the 3.0 base to 4.25.
                                val add = if (this.summonerItem != null) EnchantmentHelper.m_44833_(this.summonerItem, e.m_6336_()) * 0.5f else 0.0f
                                if (e.m_6469_(DamageSources(e.m_9236_().m_9598_()).m_269104_(this, summoner), 3.0f + add) && this.summonerItem != null) {
                                    // The post-hit enchantment step runs only after damage
                                    // succeeded and only while the summoner still holds the same
                                    // item type that summoned the gust.
                                    if (summonerItem!!.m_41720_() == summoner?.m_21205_()?.m_41720_()) {
                                        EnchantmentHelper.m_44896_(summoner, e)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (lastTickedTime == -1) lastTickedTime = time
        val ticked = mutableSetOf<BlockPos>()
        // barely moved during the last two ticks: deposit sand ahead and vanish
        if (m_20182_().m_82557_(prev) < 0.02f && prev2.m_82557_(prev) < 0.02f) {
            // Deposit only on the server, when the fluid state one block ahead in the m_6374_
            // direction passes m_76178_, and either that block or the gust's own block has a
            // non-empty collision shape.
            if (!m_9236_().m_5776_() && m_9236_().m_6425_(m_20183_().m_121955_(m_6374_().m_122436_())).m_76178_() && (!m_9236_().m_8055_(m_20183_().m_121955_(m_6374_().m_122436_())).m_60812_(m_9236_(), m_20183_().m_121955_(m_6374_().m_122436_())).m_83281_() || !m_9236_().m_8055_(m_20183_()).m_60812_(m_9236_(), m_20183_()).m_83281_())) {
                // Lazy, so the 45-sized entity search runs only if a branch below needs it, and at
                // most once.
                val blockingEntity by lazy {
                    m_9236_().m_142425_(Desert.Entities.BLOCK_MARKER, AABB.m_165882_(m_20182_(), 45.0, 45.0, 45.0)) { it.state?.m_60713_(ModBlocks.ENCHANTED_SAND_ROSE as Block) ?: false }.isNotEmpty()
                }
                val nextPos = m_20183_().m_121955_(m_6374_().m_122436_())
                val nextPos2 = m_20183_().m_121955_(m_6374_().m_122436_().m_142393_(2))
                val state = m_9236_().m_8055_(nextPos)
                val stateNext2 = m_9236_().m_8055_(nextPos2)
                // return@run leaves only this block, so tryRandomTick and the discard below still
                // run. The return inside instead ends the whole tick after m_6074_.
                run {
                    // Depositing is refused when the block ahead is tagged
                    // SAND_ACC_NO_GUST_DEPOSIT, either it or the block below the gust is unstable
                    // desert sand, the block below is Blocks.f_50129_, or the block ahead is
                    // Blocks.f_50454_ or Blocks.f_152480_.
                    if (!state.m_204336_(ModTags.SAND_ACC_NO_GUST_DEPOSIT) && state.getOrNull(DesertSand.TYPE)?.unstable != true && m_9236_().m_8055_(m_20183_().m_7495_()).getOrNull(DesertSand.TYPE)?.unstable != true && !m_9236_().m_8055_(m_20183_().m_7495_()).m_60713_(Blocks.f_50129_) && !state.m_60713_(Blocks.f_50454_) && !state.m_60713_(Blocks.f_152480_)) {
                        // A BlockTags.f_13029_ block ahead is broken without drops in two cases.
                        // First, when the block two ahead is NO_SAND_ACC but neither block under
                        // the one ahead is. Second, when the block two ahead is air-like and the
                        // block four above the one ahead carries the same tag.
                        if (state.m_204336_(BlockTags.f_13029_) && stateNext2.m_204336_(ModTags.NO_SAND_ACC) && !UtilsDesert.isNoSandAcc(m_9236_().m_8055_(nextPos.m_7495_()), ModTags.NO_SAND_ACC) && !UtilsDesert.isNoSandAcc(m_9236_().m_8055_(nextPos.m_6625_(2)), ModTags.NO_SAND_ACC)) {
                            m_9236_().m_46961_(nextPos, false)
                        } else if (state.m_204336_(BlockTags.f_13029_) && stateNext2.m_60795_() && m_9236_().m_8055_(nextPos.m_6630_(4)).m_204336_(BlockTags.f_13029_)) {
                            m_9236_().m_46961_(nextPos, false)
                        }
                        // Standing in a sand slab turns it into a full sand block. That block is
                        // coloured desert sand when config allows and the gust is unsummoned;
                        // otherwise it is the mapped sand for the colour.
                        if (m_9236_().m_8055_(m_20183_()).m_60713_(ModBlocks.SAND_SLAB.first) && !ConfigLoader.windGustNoSandPiling() && !UtilsDesert.isCavernRoofAround(m_9236_(), m_20183_())) {
                            m_9236_().m_46597_(m_20183_(), if (ConfigLoader.windGustPlaceDesertSand() && summonerUUID == null) DesertSand.withColor(ModBlocks.DESERT_SAND.defaultState, color) else UtilsDesert.Color.colorSandMap[color]!!)
                            return@run
                        }
                        // Otherwise, a non-natural slab of the gust's colour is built. It replaces
                        // the current block only if SandSlab.place gives a state and the current
                        // block has none of the three protective tags.
                        if ((ModBlocks.SAND_SLAB.first as SandSlab).m_7898_(ModBlocks.SAND_SLAB.defaultState.m_61124_(SandSlab.NATURAL, false), m_9236_(), m_20183_())) {
                            val slab = SandSlab.place(this.f_19796_, m_9236_(), m_20183_(), color, ModBlocks.SAND_SLAB.defaultState.m_61124_(SandSlab.NATURAL, false).m_61124_(DesertSand.COLOR, color))
                            if (slab != null && !m_9236_().m_8055_(m_20183_()).m_204336_(BlockTags.f_13069_) && !m_9236_().m_8055_(m_20183_()).m_204336_(ModTags.DESERT_RESIST) && !m_9236_().m_8055_(m_20183_()).m_204336_(ModTags.SAND_ACC_NO_GUST_BREAKING)) {
                                // The current block must not be a full cube or a block entity, and
                                // no enchanted-rose marker may be near. Either windGustBreaks is
                                // on or the block passes m_247087_.
                                if (!m_9236_().isFullCube(m_20183_()) && m_9236_().m_7702_(m_20183_()) == null && !blockingEntity && (ConfigLoader.windGustBreaks() || m_9236_().m_8055_(m_20183_()).m_247087_())) {
                                    // Tall-collision blocks survive 60% of the time; the 40% roll
                                    // lets the gust replace them anyway.
                                    if (!(this.f_19796_.m_188501_() < 0.4f) && UtilsDesert.isBlockCollisionsTall(m_9236_(), m_20183_(), m_9236_().m_8055_(m_20183_()))) return@run
                                    if (!m_9236_().m_8055_(m_20183_()).m_247087_() && UtilsDesert.protectiveGustBreakingEntityNearby(m_9236_(), m_20183_())) {
                                        this.m_6074_()
                                        return
                                    }
                                    // Anything other than air or a slab is broken with drops
                                    // before the slab is set, so non-replaceable blocks are not
                                    // silently erased.
                                    if (!m_9236_().m_46859_(m_20183_()) && !m_9236_().m_8055_(m_20183_()).m_60713_(ModBlocks.SAND_SLAB.first)) m_9236_().m_46961_(m_20183_(), true)
                                    m_9236_().m_46597_(m_20183_(), slab)
                                    this.m_5496_(SoundEvent.m_262824_(identifier("block.sand.place")), 1.0f, 0.9f)
                                }
                            }
                        }
                        return@run
                    }
                    // Facing weathered sandstone outside the deposit branch, a non-overcharged
                    // gust standing in a slab has a 6% chance to try placing an overcharged rose,
                    // unless a marker blocks it. Standing in an existing overcharged rose
                    // random-ticks that rose instead.
                    if (ConfigLoader.overchargedSandRoseSpawns() && m_9236_() is ServerLevel && state.m_60713_(ModBlocks.WEATHERED_SANDSTONE.first)) {
                        val pstate = m_9236_().m_8055_(m_20183_())
                        if (!overcharged && this.f_19796_.m_188501_() < 0.06f && pstate.m_60713_(ModBlocks.SAND_SLAB.first) && !blockingEntity) {
                            OverchargedSandRoseBlock.tryPlace(m_9236_() as ServerLevel, m_20183_())
                        } else if (pstate.m_60713_(ModBlocks.OVERCHARGED_SAND_ROSE.first)) {
                            pstate.m_222972_(m_9236_() as ServerLevel, m_20183_(), m_9236_().f_46441_)
                        }
                    }
                }
                tryRandomTick(ticked, m_20183_().m_121955_(m_6374_().m_122436_()))
            }
            // Every stalled gust ends here, whether or not anything was deposited. The only
            // exception is the protective-entity case above.
            this.m_142687_(Entity.RemovalReason.DISCARDED)
            return
        }
        // A 2% per-tick roll for SandRemains, over PLACE_SAND_REMAINS blocks other than weathered
        // sandstone. The gust's own block must be air or Blocks.f_50034_. The roll happens on
        // every side, but placement is server-only.
        if (this.f_19796_.m_188501_() < 0.02f && m_9236_().m_8055_(m_20183_().m_7495_()).m_204336_(ModTags.PLACE_SAND_REMAINS) && !m_9236_().m_8055_(m_20183_().m_7495_()).m_60713_(ModBlocks.WEATHERED_SANDSTONE.first) && (m_9236_().m_46859_(m_20183_()) || m_9236_().m_8055_(m_20183_()).m_60713_(Blocks.f_50034_))) {
            if (!m_9236_().m_5776_()) SandRemains.place(m_9236_(), m_20183_(), color)
        }
        // These block ticks run only on the server and only on ticks where the block position
        // changed since the last afterTick.
        if (!m_9236_().m_5776_() && m_20183_() != prevBlock) {
            // If nothing ticked directly below, two below is tried. When either of them ticks, the
            // block two below the cell behind the gust is tried too. Behind is found by negating
            // the signs of the rounded velocity. For example, (0.6, -0.2, -0.3) rounds to (1, 0,
            // 0), so the offset is (-1, 0, 0).
            if (!tryRandomTick(ticked, m_20183_().m_7495_())) {
                if (tryRandomTick(ticked, m_20183_().m_6625_(2))) {
                    val next = this.m_20184_().m_252839_().round()
                    val prevPos = this.m_20183_().m_121955_(BlockPos(-next.x.sign.toInt(), -next.y.sign.toInt(), -next.z.sign.toInt()))
                    val pos = prevPos.m_6625_(2)
                    tryRandomTick(ticked, pos)
                }
            } else {
                val next = this.m_20184_().m_252839_().round()
                val prevPos = this.m_20183_().m_121955_(BlockPos(-next.x.sign.toInt(), -next.y.sign.toInt(), -next.z.sign.toInt()))
                val pos = prevPos.m_6625_(2)
                tryRandomTick(ticked, pos)
            }
            // Extra random ticks: 4% for three below, and 8% for the block below the next
            // horizontal cell.
            if (Random.nextFloat() < 0.04) {
                val pos = m_20183_().m_6625_(3)
                tryRandomTick(ticked, pos)
            }
            if (Random.nextFloat() < 0.08) {
                val next = this.m_20184_().m_252839_()
                val nextMove = m_20183_().m_121955_(BlockPos(next.x.sign.toInt(), 0, next.z.sign.toInt()))
                val pos = nextMove.m_7495_()
                tryRandomTick(ticked, pos)
            }
            if (overcharged) {
                overchargedTick(ticked)
            }
            // Heavy gusts with f_19789_ above 0.000001 and below 0.41 also tick one and two below
            // the cell behind.
            if (heavy && f_19789_ > 0.000001f) {
                if (f_19789_ < 0.41f) {
                    if (m_20183_() != prevBlock) {
                        val next = this.m_20184_().m_252839_().round()
                        val prevPos = this.m_20183_().m_121955_(BlockPos(-next.x.sign.toInt(), -next.y.sign.toInt(), -next.z.sign.toInt()))
                        val pos = prevPos.m_7495_()
                        tryRandomTick(ticked, pos)
                        val pos2 = prevPos.m_6625_(2)
                        tryRandomTick(ticked, pos2)
                    }
                }
            }
        }
        if (m_9236_().m_5776_() && ThreadLocalRandom.current().nextFloat() < 0.001f * ConfigLoader.desertWindSoundProbModifier()) {
            DesertBlocksFns.playWindSoundClient(m_9236_(), m_20183_())
        }
        // Particle passes: 6 when m_20096_ holds, else 2. Sandstorm gusts, and ownerless gusts
        // while that game-rule integer exceeds 16, lose 3. The result is clamped at 0. Because
        // 0..nb is inclusive, the loop runs 7, 3, 4 or 1 times.
        var nb = if (this.m_20096_()) 6 else 2
        nb = if (sandstorm) nb - 3 else {
            if (m_19749_() == null && (m_9236_().m_46469_().m_46170_(GameRules.f_46143_).m_46288_() > 16)) nb - 3 else nb
        }
        nb = if (nb < 0) 0 else nb
        for (i in 0..nb) {
            // Offset is the velocity rotated by the fixed angle and scaled by a random factor up
            // to 7. A coin flip mirrors it to the other side.
            var an = this.m_20184_().m_82524_(1.5707964f).m_82490_(f_19796_.m_188500_() * 7.0f)
            val rd = ThreadLocalRandom.current().nextGaussian() / 3
            // the server only spawns particles once per tick
            if (!m_9236_().f_46443_ && i >= 1) break
            if (f_19796_.m_188499_()) {
                an = an.m_82490_(-1.0)
            }
            var pos = (this.m_20182_().m_82549_(an))
            pos = pos.m_82520_(0.0, ThreadLocalRandom.current().nextGaussian() / 1.6, 0.0)
            if (Random.nextFloat() < 0.06) m_9236_().m_6493_(BlockParticleOption(ParticleTypes.f_123814_, UtilsDesert.Color.colorSandMap.get(color)!!), true, pos.f_82479_, pos.f_82480_ + 0.7, pos.f_82481_, this.m_20184_().f_82479_ * rd, 0.0, this.m_20184_().f_82481_ * rd)
            if (overcharged && Random.nextFloat() < 0.4) {
                m_9236_().m_6493_(ParticleTypes.f_175830_, true, pos.f_82479_, pos.f_82480_ + 0.7, pos.f_82481_, this.m_20184_().f_82479_ * rd, 0.0, this.m_20184_().f_82481_ * rd)
                m_9236_().m_6493_(ParticleTypes.f_175829_, true, pos.f_82479_, pos.f_82480_ + 0.7, pos.f_82481_, this.m_20184_().f_82479_ * rd, 0.0, this.m_20184_().f_82481_ * rd)
            }
            // This when is an expression over every colour. Adding a DesertSand.Color entry will
            // not compile until it has a value here.
            val cloudColor = when(color) {
                DesertSand.Color.WHITE -> Integer.MAX_VALUE
                DesertSand.Color.ORANGE -> 0xF5D1AE
                DesertSand.Color.RED -> 0xD87F33
            }
            // Coordinates are truncated with toInt, which rounds toward zero; for example -0.5
            // maps to block 0. Particles that would start inside a full cube are skipped.
            if (m_9236_().isFullCube(BlockPos(pos.f_82479_.toInt(), pos.f_82480_.toInt(), pos.f_82481_.toInt()))) continue
            // Flag bits: 0b10 marks a sandstorm, and 0b01 is set at random only when built on the
            // server. For example, a server sandstorm cloud with a true coin gives 0b11.
            val cloudEffect = CloudSandy.ParticleEffectVel(Desert.ModParticle.CLOUD_SANDY, this.m_20184_().m_82490_(0.2 * ThreadLocalRandom.current().nextDouble()).m_82520_(0.0, 0.01, 0.0), ((if (sandstorm) 0b10 else 0)) or ((if (!m_9236_().f_46443_ && ThreadLocalRandom.current().nextBoolean()) 0b01 else 0)), cloudColor)
            if (m_9236_().f_46443_) m_9236_().m_6493_(cloudEffect, true, pos.f_82479_, pos.f_82480_ + 0.3, pos.f_82481_, this.m_20184_().f_82479_ * 11.0f + rd, 0.04, this.m_20184_().f_82481_ * 11.0f + rd)
            else if (this.m_20096_()) {
                val w = m_9236_() as ServerLevel
                for (p in w.m_6907_()) {
                    val sdist = m_20280_(p)
                    // Because && binds before ||, owned gusts send to every player in the level.
                    // Otherwise only players with sdist above 1764 (42*42) and below 65536
                    // (256*256) receive it, two particles per send.
                    if (sdist > 42 * 42 && sdist < 256 * 256 || m_19749_() != null) w.m_8624_(p, cloudEffect, true, pos.f_82479_, pos.f_82480_, pos.f_82481_, 2, this.m_20184_().f_82479_ * 7.0f + rd, 0.02, this.m_20184_().f_82481_ * 7.0f + rd, 1.0)
                }
            }
        }
        val next = this.m_20184_().m_252839_().round()

        val nextMove = Vec3i(next.x.sign.toInt(), next.y.sign.toInt(), next.z.sign.toInt())
        if (!m_9236_().m_5776_()) {
            // Looks 160 ticks of velocity ahead. A speed of 0.6 along x checks the chunk 96 blocks
            // away. If m_7232_ is false for it, the gust is removed before it can reach that
            // chunk.
            val chunk = ChunkPos(this.m_20183_().m_121955_(BlockPos.m_274446_(this.m_20184_().m_82490_(160.0))))
            if (!m_9236_().m_7232_(chunk.f_45578_, chunk.f_45579_)) {
                this.m_6074_()
                return
            }
            // drag loose sand ahead of the gust further along its path
            if (ConfigLoader.windGustDragSandAround()) {
                // The sand two cells ahead moves to three ahead. It must be stable desert sand,
                // the target must be air, a slab or replaceable without SAND_ACC_NO_GUST_BREAKING,
                // and at least three Dirs.HEIGHT neighbours must be drag targets.
                val mSandPos = this.m_20183_().m_121955_(nextMove.m_142393_(2))
                val mNewSandPos = this.m_20183_().m_121955_(nextMove.m_142393_(3))
                val statemul = m_9236_().m_8055_(mSandPos)
                if (DesertSand.isOf(statemul) && (statemul.m_61143_(DesertSand.TYPE) as DesertSand.Type).unstable == false && (isAirOrSandSlab(mNewSandPos, true) && !m_9236_().m_8055_(mNewSandPos).m_204336_(ModTags.SAND_ACC_NO_GUST_BREAKING))) {
                    if (Dirs.loopState(Dirs.HEIGHT, mSandPos, m_9236_()).countIsAtLeast(3) { isSandDragTarget(it) }) {
                        m_9236_().m_7731_(mSandPos, Blocks.f_50016_.m_49966_(), 3)
                        m_9236_().m_8055_(mNewSandPos).apply { if (this.m_60734_() is DesertPlant) this.m_222972_(m_9236_() as ServerLevel, mNewSandPos, m_9236_().f_46441_) }
                        val mNewNext = this.m_20183_().m_121955_(nextMove.m_142393_(4))
                        if (!UtilsDesert.isNoSandAcc(m_9236_().m_8055_(mNewNext), ModTags.SAND_ACC_NO_GUST_DEPOSIT) && !UtilsDesert.isNoSandAcc(m_9236_().m_8055_(mNewNext.m_7494_()), ModTags.SAND_ACC_NO_GUST_DEPOSIT)) {
                            if (isAirOrSandSlab(mNewSandPos.m_7495_(), true)) {
                                var to = mNewSandPos.m_7495_()
                                var count = 0
                                // Sand falls through air-like blocks, stopping above the world
                                // minimum. For example, with air at y 69, 68 and 67 and a solid
                                // block at 66, it lands at 67 with count 2. A count over 4 or a
                                // no-deposit floor places nothing.
                                while (isAirOrSandSlab(to.m_7495_(), true) && m_9236_().m_141937_() < to.m_123342_() - 1) {
                                    to = to.m_7495_()
                                    count = count + 1
                                }
                                if (!UtilsDesert.isNoSandAcc(m_9236_().m_8055_(to.m_7495_()), ModTags.SAND_ACC_NO_GUST_DEPOSIT) && count <= 4) m_9236_().m_7731_(to, statemul, 3)
                            } else {
                                m_9236_().m_7731_(mNewSandPos, statemul, 3)
                            }
                        }
                    }
                }
            }
            val statePos = this.m_146900_()
            // A natural sand slab at the gust's block is removed without drops once
            // SandSlab.canPersistNatural fails.
            if (statePos.m_60713_(ModBlocks.SAND_SLAB.first))
                if (statePos.m_61143_(SandSlab.NATURAL)) if (!SandSlab.canPersistNatural(m_9236_(), m_20183_())) m_9236_().m_46961_(m_20183_(), false)

        }
        afterTick()
    }

    /**
     * Remembers positions that had nothing to tick so they are skipped on later calls. The ticked
     * set passed in lasts only one tick and stops repeats within it.
     */
    private val noBlocksTickCache = SimpleCache<BlockPos, Unit>(45, 5)
    /**
     * Returns true only when a random tick actually ran. Callers reach it only after m_5776_()
     * returned false, which the ServerLevel cast depends on. A tickable state that fails m_60823_
     * is cached; so is a non-tickable state that is not DRYABLE, since it could later dry.
     */
    private fun tryRandomTick(ticked: MutableSet<BlockPos>, pos: BlockPos): Boolean {
        if (ticked.add(pos) && !noBlocksTickCache.contains(pos)) {
            val s = m_9236_().m_8055_(pos)
            if (UtilsDesert.shouldRandomTick(s)) {
                if (!s.m_60823_()) noBlocksTickCache.set(pos, Unit)
                else {
                    s.m_222972_(m_9236_() as ServerLevel, pos, f_19796_)
                    return true
                }
            } else if (!s.m_204336_(ModTags.DRYABLE)) noBlocksTickCache.set(pos, Unit)
        }
        return false
    }

    /**
     * Shares the tick's ticked set, so overlapping patterns tick each block once. It covers the
     * Dirs.HEIGHT ring at and two below the gust, each HEIGHT_SQUARE cell below with 56% chance,
     * the cell below two steps ahead, and three and four below.
     */
    private fun overchargedTick(ticked: MutableSet<BlockPos>) {
        val next = this.m_20184_().m_252839_()
        val nextMove = m_20183_().m_121955_(BlockPos(next.x.sign.toInt() * 2, 0, next.z.sign.toInt() * 2))
        for (i in Dirs.loop(Dirs.HEIGHT, m_20183_())) {
            tryRandomTick(ticked, i.pos)
        }
        for (i in Dirs.loop(Dirs.HEIGHT_SQUARE, m_20183_().m_7495_())) {
            if (Random.nextFloat() < 0.56) tryRandomTick(ticked, i.pos)
        }
        tryRandomTick(ticked, nextMove.m_7495_())
        for (i in Dirs.loop(Dirs.HEIGHT, m_20183_().m_6625_(2))) {
            tryRandomTick(ticked, i.pos)
        }
        tryRandomTick(ticked, m_20183_().m_6625_(3))
        tryRandomTick(ticked, m_20183_().m_6625_(4))
    }

    /**
     * Air and sand slabs always count. Replaceable blocks count only when replaceable is true.
     */
    private fun isAirOrSandSlab(pos: BlockPos, replaceable: Boolean): Boolean {
        val state = m_9236_().m_8055_(pos)
        return state.m_60795_() || state.m_60713_(ModBlocks.SAND_SLAB.first) || replaceable && state.m_247087_()
    }
    /**
     * Sand slabs and BlockTags.f_278394_ blocks count, unless they rest on Blocks.f_50129_.
     */
    private fun isSandDragTarget(vState: Dirs.StateVecPos) = vState.state.isAnyOf(ModBlocks.SAND_SLAB.first.asRule(), BlockTags.f_278394_.asRule()) && !m_9236_().m_8055_(vState.pos.m_7495_()).m_60713_(Blocks.f_50129_)

    companion object {
        val COLOR: EntityDataAccessor<Int> = SynchedEntityData.m_135353_(Gust::class.java, EntityDataSerializers.f_135028_)
        val OVERCHARGED: EntityDataAccessor<Boolean> = SynchedEntityData.m_135353_(Gust::class.java, EntityDataSerializers.f_135035_)
        val SANDSTORM: EntityDataAccessor<Boolean> = SynchedEntityData.m_135353_(Gust::class.java,
            EntityDataSerializers.f_135035_)
        val ROTATION: EntityDataAccessor<Float> = SynchedEntityData.m_135353_(Gust::class.java,
            EntityDataSerializers.f_135029_)
        val HEAVY: EntityDataAccessor<Boolean> = SynchedEntityData.m_135353_(Gust::class.java,
            EntityDataSerializers.f_135035_)

        // The seed is the world seed plus game time / 3400, using integer division. With
        // synchronized directions, every gust rolled within the same 3400-tick window gets the
        // same value; at time 6800 the seed grows by 2. Otherwise the shared default Random is
        // used.
        fun randomWinds(world: ServerLevel): Double {
            val seed = world.m_7328_() + (world.m_46467_() / 3400)
            val rand = if (ConfigLoader.windGustsSynchronizedDirections()) Random(seed) else Random

            return rand.nextDouble(0.0, 1.0)
        }
    }
}
