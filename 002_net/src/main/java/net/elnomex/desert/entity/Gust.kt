/*
 * Drives a sand-carrying wind projectile: each m_8119_ call steers it along the synced rotation,
 * moves it, and then has it push, slow and damage nearby living entities. Along the way it drops
 * suspicious sand, random-ticks blocks along its path, drags sand blocks forward and emits
 * particles. When it stalls, it piles sand slabs or sand where it stopped and is discarded. The
 * synced flags (overcharged, sandstorm, heavy, color, rotation) set how strong each behaviour is.
 * afterTick must run last in every completed m_8119_ call, because it records the block and the
 * two previous positions that the next call uses to detect passing through blocks and getting
 * stuck.
 */
package net.elnomex.desert.entity

import com.mojang.datafixers.util.Either
import io.netty.util.internal.ThreadLocalRandom
import kotlin.math.PI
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
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.BushBlock
import net.minecraft.world.level.entity.EntityTypeTest
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.Vec3
import net.elnomex.desert.Desert
import net.elnomex.desert.*
import net.elnomex.desert.MiscJUtils.WindGustPushRestrictions
import net.elnomex.desert.MiscJUtils.WindGustSandMode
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
import net.elnomex.desert.utils.CachedChunk
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.SimpleCache
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.asRule
import net.elnomex.desert.utils.compat.EntityCompat
import net.elnomex.desert.utils.countIsAtLeast
import java.util.UUID

class Gust(entityType: EntityType<out Projectile>, world: Level) : Projectile(entityType, world), EntityCompat {
    /**
     * Remaining lifetime, reduced by one per m_8119_ call; reaching 0 calls m_6074_, so a fresh
     * gust lasts at most 2000 calls unless something removes it earlier.
     */
    var time = 2000
    var lastTickedTime = -1
    /**
     * Positions from the last two afterTick calls. Both start as Vec3.f_82478_, so m_8119_ can
     * tell that afterTick has not run yet and do its first-call setup.
     */
    var prev2 = Vec3.f_82478_
    var prev = Vec3.f_82478_
    /**
     * Block position from the previous call. It starts at BlockPos.f_123288_, the same value that
     * makes m_8119_ return early.
     */
    var prevBlock = BlockPos.f_123288_ as Vec3i
    /**
     * State of the block the gust was last found in. afterTick refreshes it only when the block
     * position changes, and it decides whether the gust is currently passing through a
     * GUST_PASS_THROUGH block.
     */
    var inState = Blocks.f_50626_.m_49966_()
    /**
     * Identity of the owner reported by m_19749_(); null for gusts without one. Many branches
     * treat owned gusts differently.
     */
    val summonerUUID: UUID?
        get() = m_19749_()?.m_20148_()
    var summonerItem: ItemStack? = null
    /**
     * Once true, no further suspicious sand is placed by this gust.
     */
    var hasPlacedSuspiciousSand = false;
    /**
     * Positions known not to need random ticks, so tryRandomTick can skip them on later calls
     * without reading their state again.
     */
    private val noBlocksTickCache = SimpleCache<BlockPos, Unit>(45, 5)

    var overcharged
        get() = m_20088_().m_135370_(OVERCHARGED)
        set(value) = m_20088_().m_135381_(OVERCHARGED, value)

    var sandstorm
        get() = m_20088_().m_135370_(SANDSTORM)
        set(value) = m_20088_().m_135381_(SANDSTORM, value)

    var rotation
        get() = m_20088_().m_135370_(ROTATION)
        set(value) = m_20088_().m_135381_(ROTATION, value)

    var heavy
        get() = m_20088_().m_135370_(HEAVY)
        set(value) = m_20088_().m_135381_(HEAVY, value)

    /**
     * Stored as the enum ordinal; an ordinal outside DesertSand.Color.entries reads back as WHITE
     * instead of failing.
     */
    var color: DesertSand.Color
        get() = DesertSand.Color.entries.getOrNull(m_20088_().m_135370_(COLOR)) ?: DesertSand.Color.WHITE
        set(value) = m_20088_().m_135381_(COLOR, value.ordinal)

    /**
     * Each key absent from the tag leaves the current value unchanged. Only time, overcharged,
     * sandstorm and color are read here, so heavy and rotation fall back to what m_8097_ and the
     * first-call setup give them.
     */
    override fun m_20258_(nbt: CompoundTag) {
        time = nbt.tryGetInt("time") ?: time
        overcharged = nbt.tryGetBool("overcharged") ?: overcharged
        sandstorm = nbt.tryGetBool("sandstorm") ?: sandstorm
        color = DesertSand.Color.fromString(nbt.tryGetString("color")) ?: color
        super.m_20258_(nbt)
    }

    /**
     * Writes the same four keys that m_20258_ reads, with color saved by its serialized name
     * rather than its ordinal.
     */
    override fun m_20240_(nbt: CompoundTag): CompoundTag {
        nbt.m_128405_("time", time)
        nbt.m_128379_("overcharged", overcharged)
        nbt.m_128379_("sandstorm", sandstorm)

        nbt.m_128359_("color", color.m_7912_())
        val tag = super.m_20240_(nbt)
        return tag
    }

    override fun m_142391_(): Boolean = summonerUUID != null

    /**
     * Also accepts any value below 5476 (74 × 74), on top of whatever the parent class allows.
     */
    override fun m_6783_(distance: Double): Boolean = super.m_6783_(distance) || (distance < 74.0 * 74.0)

    /**
     * Registers the defaults for the five synced keys; every accessor used by the properties above
     * must be defined here, or reading it fails.
     */
    override fun m_8097_() {
        val builder = f_19804_
        builder.m_135372_(OVERCHARGED, false)
        builder.m_135372_(COLOR, DesertSand.Color.WHITE.ordinal)
        builder.m_135372_(SANDSTORM, false)
        builder.m_135372_(ROTATION, 0.0f)
        builder.m_135372_(HEAVY, false)
    }

    /**
     * Adds to the parent rule: blocks tagged GUST_PASS_THROUGH never count here, which lets the
     * gust fly through them.
     */
    override fun m_20039_(pos: BlockPos, state: BlockState) = super.m_20039_(pos, state) && !(state.m_204336_(ModTags.GUST_PASS_THROUGH))

    override fun m_274421_(): Float = 1.5f

    /**
     * Detects the gust leaving a pass-through block and landing inside a solid one. If the
     * previous block state was GUST_PASS_THROUGH and the new one has a non-empty shape reaching at
     * least 1.0 on Y that is not itself pass-through, the gust is removed via m_6074_. It then
     * records the block and shifts prev into prev2. That shift is what the stuck check in m_8119_
     * compares against.
     */
    fun afterTick() {
        if (prevBlock != m_20183_()) {
            val wasClipping = inState.m_204336_(ModTags.GUST_PASS_THROUGH)
            inState = m_9236_().m_8055_(m_20183_())
            if (wasClipping && inState.m_60812_(m_9236_(), m_20183_()).run { !m_83281_() && m_83297_(Direction.Axis.Y) >= 1.0 && !inState.m_204336_(ModTags.GUST_PASS_THROUGH) }) {
                m_6074_()
            }
        }
        // Stored every call, even when the block did not change, so the next call compares against
        // the latest value.
        prevBlock = m_20183_().m_7949_()

        prev2 = prev
        prev = m_20182_()
    }

    /**
     * Main per-call update. The order matters: lifetime, first-call setup, steering and movement,
     * charged check, sand deposit, entity pushing, stuck handling (which returns early), random
     * block ticks, particles, chunk-load check, sand dragging, and finally afterTick.
     */
    public override fun m_8119_() {
        super.m_8119_()

        // Nothing runs while the gust sits at this position, including the lifetime countdown.
        if (m_20183_() == BlockPos.f_123288_) return

        time--
        if (time <= 0) {
            m_6074_(); return
        }

        // First call only, since afterTick has not yet replaced the zero vector. Owned gusts must
        // start above desert sand two blocks down or one block down, or above a block with the
        // f_13029_ tag; otherwise they are removed at once.
        if (this.prev == Vec3.f_82478_) {
            if (summonerUUID != null) {
                val blockBelow = m_9236_().m_8055_(m_20183_().m_6625_(2))
                if (!DesertSand.isOf(blockBelow)) {
                    val blockBelow = m_9236_().m_8055_(m_20183_().m_7495_())
                    if (!DesertSand.isOf(blockBelow) && !m_9236_().m_8055_(m_20183_().m_7495_()).m_204336_(BlockTags.f_13029_)) {
                        m_6074_(); return
                    }
                }
            }


            if (!m_9236_().m_5776_()) {
                // About one gust in six is heavy, namely when the hash is a multiple of 6. A null
                // value hashes to 0 in Kotlin and so counts as heavy.
                heavy = f_19820_.hashCode() % 6 == 0

                // An owner found in the level sets the facing from its m_146908_. Otherwise, gusts
                // outside a sandstorm that still have the default rotation 0 get a random one in
                // the range 0 to 360 from randomWinds.
                val summoner: Player? = f_19820_?.run { m_9236_().m_46003_(this) }
                if (summoner != null) {
                    m_19915_(summoner.m_146908_(), 0.0f)
                } else if (!sandstorm && rotation == 0.0f) rotation = randomWinds(m_9236_() as ServerLevel).toFloat() * 360.0f
            }
        }

        val worldC = CachedChunk(m_9236_(), m_20183_())

        // Re-applies the synced rotation whenever the facing drifts from it, so clients and server
        // follow the same heading.
        if (rotation != m_146908_()) {
            m_19915_(rotation, 0.0f)
        }

        // Physics code.
        var v = m_20154_().m_82542_(0.6, -0.2, 0.6)
        // Heavy gusts get −1.5 on the Y axis instead of −0.2, so they sink much faster and hug the
        // ground.
        if (heavy) {
            v = v.m_193103_(Direction.Axis.Y, -1.5)
        } else {
            v = v.m_193103_(Direction.Axis.Y, -0.2)
        }
        m_20256_(v)

        // Inside a pass-through block, vertical motion is zeroed and f_19794_ is set only for the
        // single move below, then cleared again, so collisions resume on the next call.
        if (inState.m_204336_(ModTags.GUST_PASS_THROUGH)) {
            m_20256_(m_20184_().m_193103_(Direction.Axis.Y, 0.0))
            f_19794_ = true
        }

        m_6478_(MoverType.SELF, this.m_20184_())
        this.f_19794_ = false


        //CHARGED
        if (overcharged && time % 10 == 0 && UtilsDesert.isEntityNearby(m_9236_(), UtilsDesert.boxOf(m_20183_(), 60.0), BlockMarkerEntity::class.java) { marker -> VitalizerBlock.isBlock(marker) }) m_6074_()

        //DEPOSIT SUSPICIOUS SAND
        if (!hasPlacedSuspiciousSand && !m_9236_().m_5776_() && time % 16 == 0
            && (
                    ThreadLocalRandom.current().nextFloat() < 0.024f * ConfigLoader.suspiciousSandSpawnModifier() ||
                            sandstorm && ThreadLocalRandom.current().nextFloat() < 0.04f * ConfigLoader.suspiciousSandSpawnModifier())
            && (kotlin.random.Random.nextBoolean() || worldC.m_8055_(m_20183_()).m_60734_() is BushBlock)
            && DesertSand.isOf(m_20075_())
        ) {
            // In a sandstorm, 6% of deposits use a sand rose item with 21000. All other deposits
            // use the suspicious_sand loot id, with 20000 in a sandstorm and null otherwise.
            if (sandstorm && kotlin.random.Random.nextFloat() < 0.06f) {
                if (BlockBreaker.placeSuspiciousSand(m_9236_() as ServerLevel, m_20183_().m_7495_(), Either.right(ModBlocks.SAND_ROSE.second.m_7968_()),
                        21000)
                ) hasPlacedSuspiciousSand = true;
            } else {
                if (BlockBreaker.placeSuspiciousSand(m_9236_() as ServerLevel, m_20183_().m_7495_(), Either.left(Desert.id("misc/suspicious_sand")),
                        if (sandstorm) 20000 else null)
                ) hasPlacedSuspiciousSand = true;
            }
        }

        // Pushing and all hit effects are skipped entirely when the config disables pushing.
        val pushRestrictions = ConfigLoader.windGustPushRestrictions()
        if (pushRestrictions != WindGustPushRestrictions.DISABLE_PUSHING) {
            // Visits living entities in a 3.3 × 1.4 × 3.3 box around the gust that pass both
            // m_6084_ and m_142065_.
            for (e in m_9236_().m_142425_(EntityTypeTest.m_156916_(LivingEntity::class.java), AABB.m_165882_(m_20182_(), 3.3, 1.4, 3.3)) { e1 -> e1.m_6084_() && e1.m_142065_() }) {
                if (e is Player) {
                    if (e.m_7500_() && e.m_6144_()) continue  // Bypass on creative+sneak
                    if (!e.m_142065_()) continue
                    // Allies of an owning player are never pushed or hurt.
                    if (m_19749_() != null && UtilsDesert.isAlly(m_19749_() as? Player, e)) continue
                    if (e.m_7500_() && (pushRestrictions == WindGustPushRestrictions.NO_CREATIVE_PLAYERS
                                || pushRestrictions == WindGustPushRestrictions.NO_ANIMALS_OR_CREATIVE_PLAYERS)
                    ) continue
                }
                // Animals are also spared while m_20069_ is true, whatever the restriction
                // setting.
                if (e is Animal
                    && (pushRestrictions == WindGustPushRestrictions.NO_ANIMALS
                            || pushRestrictions == WindGustPushRestrictions.NO_ANIMALS_OR_CREATIVE_PLAYERS
                            || e.m_20069_())) continue

                // Non-sneaking players take 0.43 of the gust's motion; sneaking players and every
                // other entity take 0.3.
                val mul = if (e is Player && !e.m_6144_()) .43 else .3
                // Entities tagged WIND_GUST_NO_MOVE keep their motion; the two flags set
                // afterwards mark the changed motion on pushed entities.
                if (!e.m_6095_().m_204039_(ModTags.Entities.WIND_GUST_NO_MOVE)) {
                    e.m_246865_(m_20184_().m_82490_(mul))
                    e.f_19864_ = true
                    e.f_19812_ = true
                }

                val inf = UtilsDesert.isInfected(e)
                if (m_9236_() is ServerLevel) {
                    // Overcharged gusts give rolling cacti a 250-second effect and zap players or
                    // infected entities: infected ones take 3, others 1.5.
                    if (overcharged && e is RollingCactusEntity) e.m_7292_(MobEffectInstance(MobEffects.f_19594_, secondsToTicks(250)));
                    if (overcharged && (e is Player || UtilsDesert.isInfected(e))) e.m_6469_(DamageSource(OverchargedSandRoseBlock.getZapDamage(m_9236_().m_9598_())), if (UtilsDesert.isInfected(e)) 3f else 1.5f)
                }
                // The debuffs and damage below run server-side only, when the entity is not the
                // owner (infected entities count even then), and when at least one of these holds:
                // the entity's level passes m_46470_ and it is not a player with m_7500_, the gust
                // has an owner, or the entity is infected.
                if (m_9236_() is ServerLevel
                    && ((e.m_9236_().m_46470_() && !(e is Player && e.m_7500_()))
                            || summonerUUID != null || inf) && (e.m_20148_() != summonerUUID || inf)
                ) {
                    // KILL-tagged entities take 2 damage; otherwise KILL_EXTENDED ones take 8, but
                    // only from overcharged gusts.
                    if (e.m_6095_().m_204039_(ModTags.Entities.KILL)) e.m_6469_(DamageSources(m_9236_().m_9598_()).m_269047_(), 2f)
                    else if (overcharged && e.m_6095_().m_204039_(ModTags.Entities.KILL_EXTENDED)) e.m_6469_(DamageSources(m_9236_().m_9598_()).m_269047_(), 8f)
                    if (!e.m_6095_().m_204039_(ModTags.Entities.WIND_GUST_NO_MOVE)) e.m_7292_(MobEffectInstance(MobEffects.f_19610_, secondsToTicks(15)));
                    if (summonerUUID != null || inf) {
                        // Duration is 30 seconds, or 45 for infected entities. If m_7301_ refuses
                        // that instance, a 30-second level-1 instance is applied instead.
                        val fin =
                                MobEffectInstance(MobEffects.f_19597_, secondsToTicks(30) + if (inf) secondsToTicks(15) else 0);
                        if (e.m_7301_(fin)) e.m_7292_(fin);
                        else e.m_7292_(MobEffectInstance(MobEffects.f_19597_, secondsToTicks(30), 1));
                        if (summonerUUID != null) {
                            val summoner: Player? = m_9236_().m_46003_(summonerUUID)
                            // Damage is dealt only to non-allied hostiles that are not neutral
                            // mobs, or to entities the owner targets. When the owner is not in the
                            // level, every entity reaching this point is hit.
                            if ((summoner != null && !UtilsDesert.isAlly(summoner, e) && ((e is Enemy && e !is NeutralMob) || UtilsDesert.isTargeted(summoner, e)) || summoner == null)) {
                                // Enchantment bonus from the remembered item, halved. For example,
                                // a value of 2.5 adds 1.25, giving 4.25 damage instead of 3.
                                val add = if (summonerItem != null) EnchantmentHelper.m_44833_(
                                    summonerItem, e.m_6336_()
                                ) * 0.5f else 0f;
                                if (e.m_6469_(DamageSources(e.m_9236_().m_9598_()).m_269104_(this, summoner), 3f + add)) {
                                    // Follow-up enchantment effects apply only if the owner is
                                    // still holding the same item type that summoned the gust.
                                    if (summonerItem != null && summonerItem?.m_41720_() == summoner?.m_21205_()?.m_41720_()) {
                                        EnchantmentHelper.m_44896_(
                                            summoner,
                                            e
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (lastTickedTime == -1) lastTickedTime = time

        // Shared by every tryRandomTick call in this m_8119_ call, so no position is ticked twice
        // in one call.
        val ticked = mutableSetOf<BlockPos>()
        // Gust is stuck: deposit sand where it stopped and disappear.
        if (m_20182_().m_82557_(prev) < 0.02f && prev2.m_82557_(prev) < 0.02f) {
            if (!m_9236_().m_5776_()) {
                // Only without fluid in the block ahead. If both the block ahead and the current
                // block have empty collision shapes, nothing is stopping the gust, so it is
                // discarded without depositing anything.
                if (worldC.m_6425_(m_20183_().m_121955_(m_6374_().m_122436_())).m_76178_()) {
                    if (worldC.m_8055_(m_20183_().m_121955_(m_6374_().m_122436_())).m_60812_(worldC, m_20183_().m_121955_(m_6374_().m_122436_())).m_83281_() &&
                        worldC.m_8055_(m_20183_()).m_60812_(worldC, m_20183_()).m_83281_()
                    ) {
                        m_142687_(Entity.RemovalReason.DISCARDED)
                        return
                    }

                    // Lazy, so the 45-sized entity search for enchanted sand rose markers runs
                    // only if a later condition actually reads it.
                    val blockingEntity: Boolean by lazy { m_9236_().m_142425_(Desert.Entities.BLOCK_MARKER, AABB.m_165882_(m_20182_(), 45.0, 45.0, 45.0)) { p0 -> isEnchantedRoseMarker(p0) }.isNotEmpty() }
                    val nextPos = m_20183_().m_121955_(m_6374_().m_122436_())
                    val nextPos2 = m_20183_().m_121955_(m_6374_().m_122436_().m_142393_(2))
                    val state = worldC.m_8055_(nextPos)
                    val stateNext2 = worldC.m_8055_(nextPos2)

                    //SLAB PILING / FLOOR PILING
                    if (!state.m_204336_(ModTags.SAND_ACC_NO_GUST_DEPOSIT) && state.getOrNull(DesertSand.TYPE)?.unstable != true
                        && worldC.m_8055_(m_20183_().m_7495_()).getOrNull(DesertSand.TYPE)?.unstable != true && !worldC.m_8055_(m_20183_().m_7495_()).m_60713_(Blocks.f_50129_) &&
                        !state.m_60713_(Blocks.f_50454_) && !state.m_60713_(Blocks.f_152480_)
                    ) {
                        // An f_13029_ block ahead is destroyed without drops in two cases. First,
                        // when the block two ahead is NO_SAND_ACC and the two blocks under the one
                        // ahead pass isNoSandAcc. Second, when the block two ahead is empty and
                        // another f_13029_ block sits four above.
                        if (state.m_204336_(BlockTags.f_13029_) && stateNext2.m_204336_(ModTags.NO_SAND_ACC)
                            && !UtilsDesert.isNoSandAcc(worldC.m_8055_(nextPos.m_7495_()), ModTags.NO_SAND_ACC)
                            && !UtilsDesert.isNoSandAcc(worldC.m_8055_(nextPos.m_6625_(2)), ModTags.NO_SAND_ACC)
                        )
                            m_9236_().m_46961_(nextPos, false)
                        else if (state.m_204336_(BlockTags.f_13029_) && stateNext2.m_60795_()) {
                            if (worldC.m_8055_(nextPos.m_6630_(4)).m_204336_(BlockTags.f_13029_))
                                m_9236_().m_46961_(nextPos, false)
                        }

                        // A sand slab already here grows into a full block, unless piling is
                        // turned off or a cavern roof is near.
                        if (m_9236_().m_8055_(m_20183_()).m_60713_(ModBlocks.SAND_SLAB.first) && !ConfigLoader.windGustNoSandPiling() && !UtilsDesert.isCavernRoofAround(worldC, m_20183_())) {
                            // Coloured desert sand is used only for ownerless gusts, and in the
                            // second mode only when the gust is also overcharged; every other case
                            // uses the colour map block.
                            val sandState = if (ConfigLoader.windGustSandPlacement() == WindGustSandMode.PLACE_DESERT_SAND && summonerUUID == null) {
                                DesertSand.withColor(ModBlocks.DESERT_SAND.defaultState, color)
                            } else if (ConfigLoader.windGustSandPlacement() == WindGustSandMode.PLACE_DESERT_SAND_IF_OVERCHARGED && overcharged && summonerUUID == null) {
                                DesertSand.withColor(ModBlocks.DESERT_SAND.defaultState, color)
                            } else {
                                UtilsDesert.Color.colorSandMap[color]!!
                            }
                            m_9236_().m_46597_(m_20183_(), sandState)
                        } else if ((ModBlocks.SAND_SLAB.first as SandSlab).m_7898_(ModBlocks.SAND_SLAB.defaultState
                                .m_61124_(SandSlab.NATURAL, false), m_9236_(), m_20183_())
                        ) {
                            // Otherwise a new non-natural slab in the gust's colour is built, if a
                            // slab could survive here.
                            val slab = SandSlab.place(
                                f_19796_, m_9236_(), m_20183_(), color,
                                ModBlocks.SAND_SLAB.defaultState.m_61124_(SandSlab.NATURAL, false)
                                    .m_61124_(DesertSand.COLOR, color)
                            )
                            // The slab is placed only when the current block carries none of the
                            // three protective tags, is not a full cube, has no block entity, and
                            // no enchanted rose marker is near.
                            if (slab != null &&
                                !worldC.m_8055_(m_20183_())
                                    .m_204336_(BlockTags.f_13069_) && !(worldC.m_8055_(m_20183_())
                                    .m_204336_(ModTags.DESERT_RESIST)) &&
                                !worldC.m_8055_(m_20183_()).m_204336_(ModTags.SAND_ACC_NO_GUST_BREAKING) &&
                                !m_9236_().isFullCube(m_20183_()) &&
                                m_9236_().m_7702_(m_20183_()) == null && !blockingEntity
                            ) {
                                // Non-replaceable blocks are broken only when the config allows
                                // it. Blocks with tall collision are hit only on a 40% roll.
                                val canPlace = (ConfigLoader.windGustBreaks() || worldC.m_8055_(m_20183_()).m_247087_()) &&
                                        (f_19796_.m_188501_() < .4f ||
                                                !UtilsDesert.isBlockCollisionsTall(worldC, m_20183_(), worldC.m_8055_(m_20183_())))

                                if (canPlace) {
                                    // A protective entity nearby stops the gust outright, instead
                                    // of letting it break a non-replaceable block.
                                    if (!m_9236_().m_8055_(m_20183_()).m_247087_() &&
                                        UtilsDesert.protectiveGustBreakingEntityNearby(m_9236_(), m_20183_())
                                    ) {
                                        m_6074_()
                                        return
                                    }
                                    // A non-air block other than a slab is destroyed with drops
                                    // before the slab takes its place.
                                    if (!m_9236_().m_46859_(m_20183_()) && !worldC.m_8055_(
                                            m_20183_()
                                        ).m_60713_(ModBlocks.SAND_SLAB.first)
                                    ) {
                                        m_9236_().m_46961_(m_20183_(), true)
                                    }

                                    m_9236_().m_46597_(m_20183_(), slab)
                                    m_5496_(
                                        SoundEvent.m_262824_(identifier("block.sand.place")),
                                        1f, 0.9f
                                    )
                                }
                            }
                        }
                    } else if (ConfigLoader.overchargedSandRoseSpawns() && m_9236_() is ServerLevel &&
                        state.m_60713_(ModBlocks.WEATHERED_SANDSTONE.first)
                    ) {
                        // With weathered sandstone ahead, a non-overcharged gust over a slab has a
                        // 6% chance to try placing an overcharged sand rose, unless a marker
                        // blocks it. An existing overcharged rose here is ticked instead.
                        val pstate = worldC.m_8055_(m_20183_())
                        if (!overcharged && f_19796_.m_188501_() < 0.06f &&
                            pstate.m_60713_(ModBlocks.SAND_SLAB.first) && !blockingEntity) {
                            OverchargedSandRoseBlock.tryPlace(m_9236_() as ServerLevel, m_20183_())
                        } else if (pstate.m_60713_(ModBlocks.OVERCHARGED_SAND_ROSE.first)) {
                            pstate.m_222972_(m_9236_() as ServerLevel, m_20183_(), m_9236_().f_46441_)
                        }
                    }

                    tryRandomTick(ticked, this, worldC, m_20183_().m_121955_(m_6374_().m_122436_()))
                }
            }
            // A stuck gust is always discarded here, on client and server alike, whether or not it
            // deposited anything.
            m_142687_(Entity.RemovalReason.DISCARDED)
            return
        }

        // About 2% of calls leave sand remains when the block below is tagged PLACE_SAND_REMAINS,
        // is not weathered sandstone, and the current block is air or f_50034_.
        if (this.f_19796_.m_188501_() < .02f) {
            if (worldC.m_8055_(m_20183_().m_7495_()).m_204336_(ModTags.PLACE_SAND_REMAINS) &&
                !worldC.m_8055_(m_20183_().m_7495_()).m_60713_(ModBlocks.WEATHERED_SANDSTONE.first) &&
                (m_9236_().m_46859_(m_20183_()) || worldC.m_8055_(m_20183_()).m_60713_(Blocks.f_50034_))
            ) {
                if (!m_9236_().m_5776_()) {
                    SandRemains.place(m_9236_(), m_20183_(), color)
                }
            }
        }

        // Random ticks run only on the server and only when the gust enters a new block: the block
        // below is tried first, then two below if that failed.
        if (!m_9236_().m_5776_() && m_20183_() != prevBlock) {
            var ticked1 = tryRandomTick(ticked, this, worldC, m_20183_().m_7495_())
            if (!ticked1) {
                ticked1 = tryRandomTick(ticked, this, worldC, m_20183_().m_6625_(2))
            }
            if (ticked1) {
                // Steps back against the movement. For example, a rounded velocity of (0, 0, −1)
                // gives the offset (0, 0, 1), and the block two below that position is ticked.
                val next = m_20184_().m_252839_().round()
                val prev = m_20183_().m_121955_(BlockPos(-sign(next.x).toInt(), -sign(next.y).toInt(), -sign(next.z).toInt()))
                tryRandomTick(ticked, this, worldC, prev.m_6625_(2))
            }
            // Occasional extra ticks: 4% for three below, and 8% for the block under the next
            // horizontal step.
            if (kotlin.random.Random.nextFloat() < .04) tryRandomTick(ticked, this, worldC, m_20183_().m_6625_(3))
            if (kotlin.random.Random.nextFloat() < .08) {
                val next = m_20184_().m_252839_()
                val nextMove = m_20183_().m_121955_(BlockPos(sign(next.x).toInt(), 0, sign(next.z).toInt())).m_7495_()
                tryRandomTick(ticked, this, worldC, nextMove)
            }
            if (overcharged) overchargedTick(this, ticked, worldC)
            // Heavy gusts with f_19789_ strictly between 0.000001 and 0.41 also tick one and two
            // blocks below the block behind them.
            if (heavy && f_19789_ > 0.000001f && f_19789_ < 0.41f
                && m_20183_() != prevBlock
            ) {
                val next = m_20184_().m_252839_().round()
                val prev = m_20183_().m_121955_(BlockPos(-sign(next.x).toInt(), -sign(next.y).toInt(), -sign(next.z).toInt()))
                tryRandomTick(ticked, this, worldC, (prev.m_7495_()))
                tryRandomTick(ticked, this, worldC, (prev.m_6625_(2)))
            }
        }


        if (m_9236_().m_5776_() && ThreadLocalRandom.current()
                .nextFloat() < 0.001f * ConfigLoader.desertWindSoundProbModifier()
        ) {
            DesertBlocksFns.playWindSoundClient(m_9236_(), m_20183_())
        }

        // Particle rounds: 6 when m_20096_ is true, else 1. Sandstorm gusts lose 3, and so do
        // ownerless gusts when the game rule value exceeds 16. The result is floored at 0, and the
        // loop runs one more time than this count; for example, grounded in a sandstorm gives 3,
        // so 4 rounds.
        val nb = (if (m_20096_()) 6 else 1).let {
            if (sandstorm) it - 3
            else if (m_19749_() == null && m_9236_().m_46469_().m_46170_(GameRules.f_46143_).m_46288_() > 16) it - 3 else it
        }.let { if (it < 0) 0 else it }

        for (j in 0..nb) {
            var an = m_20184_().m_82524_(.5f * PI.toFloat())
                .m_82490_(this.f_19796_.m_188500_() * 7.0)
            val rd = ThreadLocalRandom.current().nextGaussian() / 3

            // Off the client side only round 0 runs, because what happens there is sending
            // particles to players.
            if (!m_9236_().f_46443_ && j >= 1) break

            // The sideways offset is at a right angle to the motion, up to 7 blocks long, and goes
            // to either side at random.
            if (this.f_19796_.m_188499_()) {
                an = an.m_82490_(-1.0)
            }

            var pos = m_20182_().m_82549_(an)
            pos = pos.m_82520_(0.0, ThreadLocalRandom.current().nextGaussian() / 1.6, 0.0)
            if (kotlin.random.Random.nextFloat() < 0.06) {
                m_9236_().m_6493_(
                    BlockParticleOption(
                        ParticleTypes.f_123814_,
                        UtilsDesert.Color.colorSandMap[color]!!
                    ), true,
                    pos.f_82479_, pos.f_82480_ + 0.7, pos.f_82481_,
                    m_20184_().f_82479_ * rd, 0.0, m_20184_().f_82481_ * rd
                )
            }

            if (overcharged && kotlin.random.Random.nextFloat() < .4) {
                m_9236_().m_6493_(
                    ParticleTypes.f_175830_, true,
                    pos.f_82479_, pos.f_82480_ + .7, pos.f_82481_,
                    m_20184_().f_82479_ * rd, 0.0, m_20184_().f_82481_ * rd
                )
                if (kotlin.random.Random.nextFloat() < .1) {
                    m_9236_().m_6493_(
                        Desert.ModParticles.ELECTRIC_SPARK, true,
                        pos.f_82479_, pos.f_82480_ + .7, pos.f_82481_,
                        m_20184_().f_82479_ * rd, 0.0, m_20184_().f_82481_ * rd
                    )
                }
            }

            val cloudColor: Int = color.cloudColor

            // Skipped when the particle position falls inside a full cube.
            if (!m_9236_().isFullCube(BlockPos(pos.f_82479_.toInt(), pos.f_82480_.toInt(), pos.f_82481_.toInt()))) {
                val effect = CloudSandy.ParticleEffectVel(
                    Desert.ModParticles.CLOUD_SANDY,
                    m_20184_().m_82490_(0.2 * ThreadLocalRandom.current().nextDouble())
                        .m_82520_(0.0, 0.01, 0.0), (if (sandstorm) 2 else 0) or ((if (!m_9236_().f_46443_ && ThreadLocalRandom.current()
                            .nextBoolean()
                    ) 1 else 0)),
                    cloudColor
                )

                if (m_9236_().f_46443_) {
                    m_9236_().m_6493_(
                        effect, true,
                        pos.f_82479_, pos.f_82480_ + .3, pos.f_82481_,
                        m_20184_().f_82479_ * 11.0 + rd, 0.04, m_20184_().f_82481_ * 11.0 + rd
                    )
                } else if (m_20096_()) {
                    val w = m_9236_() as ServerLevel
                    for (p in w.m_6907_()) {
                        val sdist = m_20280_(p)
                        // Ownerless gusts send clouds only to players at squared distances between
                        // 1764 (42²) and 65536 (256²), while owned gusts send to every player.
                        if ((sdist > 42.0 * 42.0 && sdist < 256.0 * 256.0) || m_19749_() != null) {
                            w.m_8624_(
                                p,
                                effect, true,
                                pos.f_82479_, pos.f_82480_, pos.f_82481_,
                                2,
                                m_20184_().f_82479_ * 7.0 + rd, 0.02, m_20184_().f_82481_ * 7.0 + rd,
                                1.0
                            )
                        }
                    }
                }
            }
        }

        // Per-axis sign of the rounded velocity, giving a one-block step in the direction of
        // travel.
        val normal = m_20184_().m_252839_().round()
        val nextMove = Vec3i(sign(normal.x).toInt(), sign(normal.y).toInt(), sign(normal.z).toInt())

        if (!m_9236_().m_5776_()) {
            // Looks ahead to the chunk containing position plus velocity × 160. If that chunk is
            // not loaded, the gust is removed before it can reach it.
            val chunk = ChunkPos(m_20183_().m_121955_(BlockPos.m_274446_(m_20184_().m_82490_(160.0))))
            if (!m_9236_().m_7232_(chunk.f_45578_, chunk.f_45579_)) {
                m_6074_()
                return
            }

            if (ConfigLoader.windGustDragSandAround()) {
                // Moving sand blocks code.
                val mSandPos = m_20183_().m_121955_(nextMove.m_142393_(2))
                val mNewSandPos = m_20183_().m_121955_(nextMove.m_142393_(3))
                val statemul = worldC.m_8055_(mSandPos)
                if (DesertSand.isOf(statemul) && statemul.m_61143_(DesertSand.TYPE).unstable.not() &&
                    isAirOrSandSlab(worldC, mNewSandPos, true) &&
                    !worldC.m_8055_(mNewSandPos).m_204336_(ModTags.SAND_ACC_NO_GUST_BREAKING) &&
                    Dirs.loopState(Dirs.HEIGHT, mSandPos, worldC)
                        .countIsAtLeast(3) { vState -> isSandSpreadTarget(worldC, vState) }
                ) {
                    // The source is cleared first, so the sand is gone even if the deposit below
                    // is rejected.
                    m_9236_().m_7731_(mSandPos, Blocks.f_50016_.m_49966_(), 3)

                    val mNewSandState = worldC.m_8055_(mNewSandPos)
                    // A desert plant in the target spot gets one random tick before the sand
                    // lands.
                    if (mNewSandState.m_60734_() is DesertPlant) {
                        mNewSandState.m_222972_(
                            m_9236_() as ServerLevel, mNewSandPos, m_9236_().f_46441_
                        )
                    }
                    val mNewNext = m_20183_().m_121955_(nextMove.m_142393_(4))

                    val state = worldC.m_8055_(mNewNext)
                    // Deposit happens only if the block four steps ahead, and the block above it,
                    // accept gust deposits.
                    if (!UtilsDesert.isNoSandAcc(state, ModTags.SAND_ACC_NO_GUST_DEPOSIT) &&
                        !UtilsDesert.isNoSandAcc(worldC.m_8055_(mNewNext.m_7494_()), ModTags.SAND_ACC_NO_GUST_DEPOSIT)
                    ) {
                        // If the target has open space below, the sand falls through it. After
                        // counting the open blocks, it lands only if at most 4 were crossed and
                        // the block underneath accepts deposits; for example, a drop of 6 open
                        // blocks places nothing.
                        if (isAirOrSandSlab(worldC, mNewSandPos.m_7495_(), true)) {
                            var to = mNewSandPos.m_7495_()
                            var count = 0
                            while (isAirOrSandSlab(worldC, to.m_7495_(), true) &&
                                m_9236_().m_141937_() < to.m_123342_() - 1
                            ) {
                                to = to.m_7495_()
                                count++
                            }
                            if (!UtilsDesert.isNoSandAcc(worldC.m_8055_(to.m_7495_()), ModTags.SAND_ACC_NO_GUST_DEPOSIT) &&
                                count <= 4
                            )
                                m_9236_().m_7731_(to, statemul, 3)
                        } else {
                            m_9236_().m_7731_(mNewSandPos, statemul, 3)
                        }
                    }
                }
            }

            val statePos = m_146900_()
            // A natural sand slab the gust is in is destroyed, without drops, once it can no
            // longer persist there.
            if (statePos.m_60713_(ModBlocks.SAND_SLAB.first) && statePos.m_61143_(SandSlab.NATURAL)) {
                if (!SandSlab.canPersistNatural(m_9236_(), m_20183_())) {
                    m_9236_().m_46961_(m_20183_(), false)
                }
            }
        }

        afterTick()
    }

    private fun isEnchantedRoseMarker(e: BlockMarkerEntity): Boolean = e.state?.m_60713_(ModBlocks.ENCHANTED_SAND_ROSE) ?: false


    /**
     * Random-ticks the block at pos through the shared cache, returning true only when a block was
     * actually ticked. Positions already in ticked, or in noBlocksTickCache, are skipped. A block
     * that would qualify but fails m_60823_ is cached as never ticking. A block that does not
     * qualify is also cached, unless it is tagged DRYABLE, so dryable blocks keep being checked.
     */
    private fun tryRandomTick(
        ticked: MutableSet<BlockPos>,
        gust: Gust,
        worldC: CachedChunk,
        pos: BlockPos
    ): Boolean {
        if (ticked.add(pos) && !noBlocksTickCache.contains(pos)) {
            val s = worldC.m_8055_(pos)
            if (UtilsDesert.shouldRandomTick(s)) {
                if (s.m_60823_()) {
                    s.m_222972_(gust.m_9236_() as ServerLevel, pos, gust.f_19796_)
                    return true
                } else
                    noBlocksTickCache.set(pos, Unit)
            } else if (s.m_204336_(ModTags.DRYABLE).not())
                noBlocksTickCache.set(pos, Unit)

        }
        return false
    }

    /**
     * Wider tick pattern for overcharged gusts. It covers every HEIGHT neighbour of the gust and
     * of the block two below, a 56% roll for each HEIGHT_SQUARE position around the block below,
     * the block under the point two steps ahead horizontally, and the blocks three and four below.
     */
    private fun overchargedTick(gust: Gust, ticked: MutableSet<BlockPos>, worldC: CachedChunk) {
        val next = gust.m_20184_().m_252839_()
        val next2 = BlockPos(sign(next.x).toInt() * 2, 0, sign(next.z).toInt() * 2)
        val nextMove2 = gust.m_20183_().m_121955_((next2))

        for (i in Dirs.loop(Dirs.HEIGHT, gust.m_20183_())) tryRandomTick(ticked, gust, worldC, i.pos())
        for (i in Dirs.loop(Dirs.HEIGHT_SQUARE, gust.m_20183_().m_7495_())) if (kotlin.random.Random.nextFloat() < .56) tryRandomTick(
            ticked,
            gust,
            worldC,
            i.pos()
        )
        tryRandomTick(ticked, gust, worldC, nextMove2.m_7495_())

        for (i in Dirs.loop(Dirs.HEIGHT, gust.m_20183_().m_6625_(2))) tryRandomTick(ticked, gust, worldC, i.pos())
        tryRandomTick(ticked, gust, worldC, (gust.m_20183_().m_6625_(3)))
        tryRandomTick(ticked, gust, worldC, (gust.m_20183_().m_6625_(4)))
    }

    /**
     * True for empty blocks and sand slabs, and for replaceable blocks only when replaceable is
     * set.
     */
    private fun isAirOrSandSlab(
        worldC: CachedChunk,
        pos: BlockPos,
        replaceable: Boolean
    ): Boolean = worldC.m_8055_(pos).run {
        m_60795_() || m_60713_(ModBlocks.SAND_SLAB.first) || (replaceable && m_247087_())
    }

    /**
     * Synced keys behind the overcharged, sandstorm, rotation, heavy and color properties; m_8097_
     * registers their defaults.
     */
    companion object {
        val COLOR: EntityDataAccessor<Int> = SynchedEntityData.m_135353_(
            Gust::class.java, EntityDataSerializers.f_135028_
        )
        val OVERCHARGED: EntityDataAccessor<Boolean> = SynchedEntityData.m_135353_(
            Gust::class.java, EntityDataSerializers.f_135035_
        )
        val SANDSTORM: EntityDataAccessor<Boolean> = SynchedEntityData.m_135353_(
            Gust::class.java, EntityDataSerializers.f_135035_
        )
        val ROTATION: EntityDataAccessor<Float> = SynchedEntityData.m_135353_(
            Gust::class.java, EntityDataSerializers.f_135029_
        )
        val HEAVY: EntityDataAccessor<Boolean> = SynchedEntityData.m_135353_(
            Gust::class.java, EntityDataSerializers.f_135035_
        )

        /**
         * Returns a value in [0, 1) that the caller scales by 360 into a heading. With
         * synchronized directions, the seed is m_7328_() plus m_46467_() / 3400 using integer
         * division, so every gust shares a heading that changes once per 3400 units; for example,
         * values 0 to 3399 give the same seed. Otherwise the shared default Random is used.
         */
        fun randomWinds(world: ServerLevel): Double {
            val seed = world.m_7328_() + world.m_46467_() / 3400
            val rand = if (ConfigLoader.windGustsSynchronizedDirections()) Random(seed) else Random
            return rand.nextDouble(0.0, 1.0)
        }
    }
}

/**
 * Counts toward sand dragging when the block is a sand slab or carries the f_278394_ tag, and the
 * block beneath it is not f_50129_.
 */
private fun isSandSpreadTarget(worldC: CachedChunk, vState: Dirs.StateVecPos): Boolean {
    val state = vState.state()
    if (state.isAnyOf(ModBlocks.SAND_SLAB.first.asRule(), BlockTags.f_278394_.asRule())) {
        val pos = vState.pos().m_7495_()
        return !worldC.m_8055_(pos).m_60713_(Blocks.f_50129_)
    }
    return false
}
