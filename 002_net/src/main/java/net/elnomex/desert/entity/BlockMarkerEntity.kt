/*
 * A marker entity that remembers a BlockState for its block position and works through repeated
 * m_8119_ calls on the server. trySpawn in the companion adds one marker per position only when
 * none is found there, and trySpawnProb first applies a chance based on a game rule. On some calls
 * the marker may spawn particles above overcharged sand roses. About every 600 calls it checks
 * that the world block still matches the stored state, calling m_6074_ if not, and otherwise may
 * call m_222972_ on the live block. The stored state is saved and read under the "state" key.
 */
package net.elnomex.desert.entity

import kotlin.random.Random
import net.minecraft.core.BlockPos
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.core.registries.Registries
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtUtils
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.Marker
import net.minecraft.world.level.GameRules
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.AABB
import net.elnomex.desert.Desert
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert

class BlockMarkerEntity(entityType: EntityType<*>, world: Level) : Marker(entityType, world) {


    /**
     * Counts m_8119_ calls since the last block check; it is reset to 0 inside that check and then
     * incremented again.
     */
    var counter = 0
    /**
     * Set by trySpawn or read back in m_20258_; while it is null, the block check calls m_6074_
     * because no world block equals null.
     */
    var state : BlockState? = null

    /**
     * The "state" key is written only when a state is held, so a marker with a null state saves
     * without it.
     */
    override fun m_20240_(nbt: CompoundTag): CompoundTag {
        val out = super.m_20240_(nbt)
        state?.let {
            out.m_128365_("state", NbtUtils.m_129202_(it))
        }
        return out
    }

    override fun m_20258_(nbt: CompoundTag) {
        super.m_20258_(nbt)
        if (nbt.m_128441_("state")) {
            try {
                // The tag is decoded against a lookup taken from the level's registry access, so
                // the level must be available when this runs.
                state = NbtUtils.m_247651_(
                    m_9236_().m_9598_().m_175515_(Registries.f_256747_).m_255303_(),
                    nbt.m_128469_("state")
                )
            }
            catch (e: Exception) {
                // A failed decode is printed and leaves state as it was, so the next block check
                // can call m_6074_ on this marker.
                e.printStackTrace()
            }
        }
    }


    /**
     * A null state gives null, which is not in the array, so the result is false.
     */
    fun isLenientMatch(): Boolean {
        val blocks = arrayOf(
            ModBlocks.NAMELESS_ALTAR_CORE.block,
            ModBlocks.FLOOD_TOTEM.block,
            ModBlocks.WELWITSCHIA.block,
            ModBlocks.OVERCHARGED_CRYSTAL.block,
            ModBlocks.OVERCHARGED_SAND_ROSE.block,
            ModBlocks.SANDY_DIAMOND_BLOCK.block,
        )
        return state?.m_60734_() in blocks
    }

    /**
     * Reads the world on every access; the tick code calls m_8055_ directly instead of using this.
     */
    val stateAtPos: BlockState get() = m_9236_().m_8055_(m_20183_())

    override fun m_8119_() {
        // Returning early here is what makes the ServerLevel cast below hold.
        if (m_9236_().m_5776_()) {
            return
        }

        val world = m_9236_() as ServerLevel

        // A 7% roll uses Kotlin's Random, while the block-check rolls use the entity's f_19796_.
        if (Random.nextFloat() < 0.07f) {
            state?.let { blockState ->
                if (blockState.m_60713_(ModBlocks.OVERCHARGED_SAND_ROSE.first)) {
                    val blockPos = m_20183_()
                    if (OverchargedSandRoseBlock.isHypercharged(world, blockPos)) {
                        val centerOffset = 50.0
                        // The spread is 1.5 or 0.5 depending on a coin flip from f_19796_, and
                        // both particle bursts are centred 50 blocks above the marker.
                        val horizontalSpread = if (f_19796_.m_188499_()) 1.5 else 0.5
                        val verticalSpread = 0.0
                        val motionFactor = 100.0

                        UtilsDesert.spawnParticles(
                            world, Desert.ModParticles.ELECTRIC_SPARK, this.m_20182_().m_82520_(0.0, centerOffset, 0.0),
                            10, horizontalSpread, verticalSpread, distance = motionFactor, force = true
                        )

                        UtilsDesert.spawnParticles(
                            world, ParticleTypes.f_175829_, this.m_20182_().m_82520_(0.0, centerOffset, 0.0),
                            15, horizontalSpread, verticalSpread, distance = motionFactor, force = true
                        )

                        // For each ServerPlayer inside boxOf(pos, 120.0), 42 particles are sent at
                        // that player's own coordinates with spread 7.
                        if (OverchargedSandRoseBlock.isNaturalOrRedstoneCharged(this)) {
                            world.m_6443_(
                                ServerPlayer::class.java,
                                UtilsDesert.boxOf(m_20183_(), 120.0)
                            ) { _ -> true }
                                .forEach { player ->
                                    world.m_8624_(
                                        player,
                                        ParticleTypes.f_123783_, false,
                                        player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                        42, 7.0, 7.0, 7.0, 1.0
                                    )
                                }
                        }
                    }
                }
            }
        }

        // Counter starts at 0, so the first check runs on the 602nd call; after that, counter
        // restarts at 1, so each later check comes 601 calls apart.
        if (counter > 600) {
            // Lazy, and always written after a probability test with &&, so m_45930_ is queried
            // only when that test passes.
            val noPlayer by lazy { world.m_45930_(this, 126.0) == null }

            when {
                // For the six lenient blocks the stored state is tested with m_60713_ against the
                // live block; for other blocks the two blocks are compared directly. On a
                // mismatch, m_6074_ is called and the tick stops.
                isLenientMatch() -> if (state?.m_60713_(world.m_8055_(m_20183_()).m_60734_()) != true) {
                    m_6074_()
                    return
                }
                else -> {
                    val block = world.m_8055_(m_20183_()).m_60734_()
                    if (block != state?.m_60734_()) {
                        m_6074_()
                        return
                    }
                }
            }

            when {
                // Only the first matching branch runs. In each branch the local state read from
                // the world shadows the field, so m_222972_ acts on the live block state.
                state?.m_60713_(ModBlocks.OVERCHARGED_SAND_ROSE.first) == true -> {
                    if (f_19796_.m_188501_() < 0.25f && noPlayer) {
                        val state = world.m_8055_(m_20183_())
                        state.m_222972_(world, m_20183_(), world.f_46441_)
                    }
                }
                state?.m_60713_(ModBlocks.VITALIZER.first) == true -> {
                    if (f_19796_.m_188501_() < 0.5f) {
                        val state = world.m_8055_(m_20183_())
                        state.m_222972_(world, m_20183_(), world.f_46441_)
                    }
                }

                state?.m_60713_(ModBlocks.WELWITSCHIA.first) == true -> {
                    if (f_19796_.m_188501_() < 0.5f) {
                        val state = world.m_8055_(m_20183_())
                        state.m_222972_(world, m_20183_(), world.f_46441_)
                    }
                }

                state?.m_60713_(ModBlocks.OVERCHARGED_CRYSTAL.first) == true -> {
                    if (f_19796_.m_188501_() < 0.75f) {
                        val state = world.m_8055_(m_20183_())
                        state.m_222972_(world, m_20183_(), world.f_46441_)
                    }
                }


                state?.m_60713_(ModBlocks.NAMELESS_ALTAR_CORE.first) == true -> {
                    if (f_19796_.m_188501_() < 0.25f && noPlayer) {
                        val state = world.m_8055_(m_20183_())
                        state.m_222972_(world, m_20183_(), world.f_46441_)
                    }
                }

                // This branch has no probability roll, so m_222972_ runs on every check.
                state?.m_60713_(ModBlocks.SANDY_DIAMOND_BLOCK.first) == true -> {
                    val state = world.m_8055_(m_20183_())
                    state.m_222972_(world, m_20183_(), world.f_46441_)
                }

                state?.m_60713_(ModBlocks.ENCHANTED_SAND_ROSE) == true -> {
                    if (f_19796_.m_188501_() < 0.3f && noPlayer) {
                        val state = world.m_8055_(m_20183_())
                        state.m_222972_(world, m_20183_(), world.f_46441_)
                    }
                }

                state?.m_60713_(ModBlocks.FLOOD_TOTEM.block) == true -> {
                    if (f_19796_.m_188501_() < 0.3f && noPlayer) {
                        val state = world.m_8055_(m_20183_())
                        state.m_222972_(world, m_20183_(), world.f_46441_)

                        // Each position from Dirs.loop whose block state is ModBlocks.FLOOD also
                        // gets m_222972_.
                        for (fp in Dirs.loop(Dirs.HEIGHT_SQUARE, this.m_20183_())) {
                            val blockState = world.m_8055_(fp.pos())
                            if (blockState.m_60713_(ModBlocks.FLOOD.block)) {
                                blockState.m_222972_(world, fp.first(), world.f_46441_)
                            }
                        }
                    }
                }
            }

            counter = 0
        }
        counter++
    }



    companion object {
        fun trySpawnProb(world: ServerLevel, pos: BlockPos, state: BlockState): Boolean {
            val rtick = world.m_46469_().m_46170_(GameRules.f_46143_).m_46288_()
            // A higher random tick speed makes spawning proportionally less likely
            if (rtick > 10) {
                // Worked numbers: rtick 11 gives a threshold of 0, so nearly every call returns
                // false; rtick 20 gives 0.9, so about one call in ten returns false. At 10 or
                // below there is no roll.
                if (Random.nextFloat() > 1f - (1f / (rtick - 10))) {
                    return false
                }
            }
            return trySpawn(world, pos, state)
        }

        fun trySpawn(world: ServerLevel, pos: BlockPos, state: BlockState): Boolean {
            val aabb = AABB.m_165882_(pos.m_252807_(), 1.5, 1.5, 1.5)
            // The 1.5 box only narrows the search; the predicate requires the exact same BlockPos,
            // so this prevents a second marker at one position.
            if (world
                    .m_142425_(Desert.Entities.BLOCK_MARKER, aabb) { e -> e.m_20183_() == pos }
                    .isEmpty()
            ) {
                // This uses !!, so it throws if m_20615_ returns null.
                val entity = Desert.Entities.BLOCK_MARKER.m_20615_(world)!! as BlockMarkerEntity
                entity.m_146884_(pos.m_252807_())
                entity.state = state
                world.m_7967_(entity)
                return true
            }
            return false
        }
    }
}
