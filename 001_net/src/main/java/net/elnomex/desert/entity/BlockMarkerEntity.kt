/*
 * Marker entity that remembers a block state and, on the server, periodically checks that the
 * block beneath it still matches, then calls m_222972_ on that block with a chance that depends on
 * which mod block it is. trySpawn and trySpawnProb create at most one marker per block position
 * and store the state, which m_20240_ and m_20258_ keep under the "state" key. Every tick
 * increments counter, and once it passes 600 the check and actions run and the counter restarts.
 * Hypercharged overcharged sand roses also emit particles on about 5% of ticks.
 */
package net.elnomex.desert.entity

import kotlin.random.Random
import net.minecraft.core.BlockPos
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.core.registries.Registries
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtUtils
import net.minecraft.server.level.ServerLevel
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
     * Ticks since the last periodic check; it is not written by m_20240_, so a new instance starts
     * again from 0.
     */
    var counter = 0

    /**
     * Block state this marker tracks; null until trySpawn sets it or m_20258_ reads it, and a null
     * state makes the next periodic check remove the marker.
     */
    var state: BlockState? = null

    override fun m_20240_(nbt: CompoundTag): CompoundTag {
        val out = super.m_20240_(nbt)
        state?.let { out.m_128365_("state", NbtUtils.m_129202_(it)) }
        return out
    }

    override fun m_20258_(nbt: CompoundTag) {
        super.m_20258_(nbt)
        // A missing tag leaves state unchanged, and any exception while reading is printed rather
        // than stopping the rest of the load.
        try {
            if (nbt.m_128441_("state"))
                state =
                    NbtUtils.m_247651_(
                        this.m_9236_().m_9598_().m_175515_(Registries.f_256747_).m_255303_(),
                        nbt.m_128469_("state")
                    )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Decides which of the two block comparisons m_8119_ uses for the stored state.
     */
    fun isLenientMatch() = state?.m_60734_() in
            arrayOf(
                ModBlocks.NAMELESS_ALTAR_CORE.block,
                ModBlocks.FLOOD_TOTEM.block,
                ModBlocks.WELWITSCHIA.block,
                ModBlocks.OVERCHARGED_CRYSTAL.block,
                ModBlocks.OVERCHARGED_SAND_ROSE.block,
                ModBlocks.SANDY_DIAMOND_BLOCK.block,
            )

    fun getStateAtPos(): BlockState = m_9236_().m_8055_(this.m_20183_())

    override fun m_8119_() {
        // Everything below runs only when m_5776_ is false, so counter never advances on that
        // side.
        if (!this.m_9236_().m_5776_()) {
            if (Random.nextFloat() < 0.05f && state?.m_60713_(ModBlocks.OVERCHARGED_SAND_ROSE.first) == true) {
                if (OverchargedSandRoseBlock.isHypercharged(m_9236_(), m_20183_())) {
                    // Spread is picked at random between 2.5 and 1.0, and the 45 particles are
                    // placed 50 blocks above the marker.
                    val hSize = if (f_19796_.m_188499_()) 2.5 else 1.0
                    UtilsDesert.spawnParticles(
                        (this.m_9236_() as ServerLevel),
                        ParticleTypes.f_175829_,
                        this.m_20182_().m_82520_(0.0, 50.0, 0.0),
                        45,
                        hSize,
                        1.0,
                        0.0,
                        100.0,
                        0.0,
                        true
                    )
                }
            }
            // Starting from 0, the first check happens when counter reaches 601; after that it is
            // reset to 0 and incremented to 1 in the same tick, so later checks come every 601
            // ticks.
            if (this.counter > 600) {
                val world = this.m_9236_() as ServerLevel
                // True when no player is within 126 blocks
                val noPlayer = lazy { world.m_45930_(this, 126.0) == null }
                // Remove the marker when the block at its position no longer matches state; the
                // early return also skips the counter reset and every action below.
                if (isLenientMatch()) {
                    if (state?.m_60713_(world.m_8055_(m_20183_()).m_60734_()) != true) {
                        this.m_6074_()
                        return
                    }
                } else {
                    if (world.m_8055_(m_20183_()).m_60734_() != state?.m_60734_()) {
                        this.m_6074_()
                        return
                    }
                }
                if (state?.m_60713_(ModBlocks.OVERCHARGED_SAND_ROSE.first) == true || state?.m_60713_(ModBlocks.NAMELESS_ALTAR_CORE.first) == true) {
                    // Because && short-circuits, the lazy player lookup only runs after the 25%
                    // draw succeeds.
                    if (f_19796_.m_188501_() < 0.25f && noPlayer.value)
                        world.m_8055_(m_20183_()).m_222972_(world, m_20183_(), world.f_46441_)
                }

                // Only the first matching branch runs, with chances of 50%, 50%, 75%, every time,
                // and 30% for the last two, which also need no player nearby.
                if (state?.m_60713_(ModBlocks.VITALIZER.first) == true) {
                    if (f_19796_.m_188501_() < 0.5f)
                        world.m_8055_(m_20183_()).m_222972_(world, m_20183_(), world.f_46441_)
                } else if (state?.m_60713_(ModBlocks.WELWITSCHIA.first) == true) {
                    if (f_19796_.m_188501_() < 0.5f)
                        world.m_8055_(m_20183_()).m_222972_(world, m_20183_(), world.f_46441_)
                } else if (state?.m_60713_(ModBlocks.OVERCHARGED_CRYSTAL.first) == true) {
                    if (f_19796_.m_188501_() < 0.75f)
                        world.m_8055_(m_20183_()).m_222972_(world, m_20183_(), world.f_46441_)
                } else if (state?.m_60713_(ModBlocks.SANDY_DIAMOND_BLOCK.first) == true) {
                    world.m_8055_(m_20183_()).m_222972_(world, m_20183_(), world.f_46441_)
                } else if (state?.m_60713_(ModBlocks.ENCHANTED_SAND_ROSE) == true) {
                    if (f_19796_.m_188501_() < 0.3f && noPlayer.value)
                        world.m_8055_(m_20183_()).m_222972_(world, m_20183_(), world.f_46441_)
                } else if (state?.m_60713_(ModBlocks.FLOOD_TOTEM.block) == true) {
                    if (f_19796_.m_188501_() < 0.3f && noPlayer.value) {
                        world.m_8055_(m_20183_()).m_222972_(world, m_20183_(), world.f_46441_)
                        // Each position from Dirs.loop that holds FLOOD is also passed to
                        // m_222972_.
                        for (fp in Dirs.loop(Dirs.HEIGHT_SQUARE, m_20183_())) {
                            val st = world.m_8055_(fp.pos())
                            if (st.m_60713_(ModBlocks.FLOOD.block))
                                st.m_222972_(world, fp.first(), world.f_46441_)
                        }
                    }
                }
                this.counter = 0
            }
            counter++
        }
    }

    companion object {
        // Above a random tick speed of 10, spawning is skipped with a probability growing with the tick speed
        fun trySpawnProb(world: ServerLevel, pos: BlockPos, state: BlockState): Boolean {
            val rtick = world.m_46469_().m_46170_(GameRules.f_46143_).m_46288_()
            // Skip happens when the draw exceeds 1 - 1/(rtick - 10): at 11 nearly every call is
            // skipped, at 14 about one in four, at 20 about one in ten; at 10 or below nothing is
            // skipped.
            if (rtick > 10 && Random.nextFloat() > 1f - (1f / (rtick - 10)))
                return false
            return trySpawn(world, pos, state)
        }

        fun trySpawn(world: ServerLevel, pos: BlockPos, state: BlockState): Boolean {
            val blockMarker = Desert.Entities.BLOCK_MARKER
            val aabb = AABB.m_165882_(pos.m_252807_(), 1.5, 1.5, 1.5)
            // A new marker is only added when no BLOCK_MARKER in this box sits on exactly this
            // block position, which keeps one marker per block.
            if (world.m_142425_(blockMarker, aabb) { it.m_20183_() == pos }.isEmpty()) {
                val entity = Desert.Entities.BLOCK_MARKER.m_20615_(world) as BlockMarkerEntity
                entity.m_146884_(pos.m_252807_())
                entity.state = state
                world.m_7967_(entity)

                // True means a new marker was added; false means one was already present.
                return true
            }
            return false
        }
    }
}
