/*
 * Gathers helpers for a Minecraft mod: entity raycasts that can borrow a throwaway Arrow, block
 * placement that also writes the second half of double plants, and small mutable state holders (a
 * tick Counter, a two-step PositionHistory, a ChangeTracker). The other functions keep no state:
 * choosing a damage source by attacker type, picking the entity with the most neighbours, seeded
 * random subsetting of a collection, and a seed-derived value shared across a zone of chunks. The
 * state holders use plain fields with no synchronization, and each call changes what the next call
 * sees.
 */
package net.elnomex.desert.utils

import java.util.concurrent.ThreadLocalRandom
import java.util.function.Predicate
import kotlin.math.pow
import kotlin.random.Random
import net.minecraft.core.BlockPos
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.entity.projectile.Arrow
import net.minecraft.world.entity.projectile.ProjectileUtil
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.Level
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.WorldGenLevel
import net.minecraft.world.level.block.DoublePlantBlock
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.EntityHitResult
import net.minecraft.world.phys.Vec3
import net.elnomex.desert.isAirOrReplace
import org.jetbrains.annotations.CheckReturnValue

object ModUtils {
    @CheckReturnValue
    fun raycastEntity(
        world: Level,
        start: Vec3,
        end: Vec3,
        box: AABB,
        entity: Entity?,
        predicate: Predicate<Entity>,
        margin: Float
    ): EntityHitResult? {
        // ProjectileUtil.m_150175_ needs an entity, so when the caller passes none a temporary
        // Arrow is built here and configured before use.
        val entity2 = entity ?: Arrow(EntityType.f_20548_, world).also {
            it.m_20242_(true)
            it.m_20225_(true)
            it.m_146884_(start)
        }
        val ret = ProjectileUtil.m_150175_(world, entity2, start, end, box, predicate, margin)
        // Only the Arrow made here is discarded, which keeps it from lingering in the world; a
        // caller-supplied entity is left untouched.
        if (entity == null) {
            entity2.m_142687_(Entity.RemovalReason.DISCARDED)
        }
        return ret
    }

    fun placeBlock(world: LevelAccessor, pos: BlockPos, state: BlockState): Boolean {
        val ret = world.m_7731_(pos, state, 3)
        // The extra halves are written only if the first write succeeded and the state carries the
        // f_52858_ property.
        if (ret && state.m_60734_() is DoublePlantBlock && state.m_61138_(DoublePlantBlock.f_52858_)) {
            val pos1 = pos.m_7494_()
            // The position from pos.m_7494_() must pass isAirOrReplace; otherwise only the
            // original state stays at pos. The returned value reflects the first write alone.
            if (world.isAirOrReplace(pos1)) {
                world.m_7731_(pos, state.m_61124_(DoublePlantBlock.f_52858_, DoubleBlockHalf.LOWER), 3)
                world.m_7731_(
                    pos.m_7494_(),
                    state.m_61124_(DoublePlantBlock.f_52858_, DoubleBlockHalf.UPPER),
                    3,
                )
            }
        }
        return ret
    }

    class Counter(val max: Int) {
        var value: Int = 0

        companion object {
            @CheckReturnValue
            fun randomStart(max: Int): Counter {
                // Starts at a random value in [0, max), which staggers counters created together;
                // max must be positive or nextInt throws.
                return Counter(max).apply { value = ThreadLocalRandom.current().nextInt(max) }
            }
        }

        @CheckReturnValue
        fun isMax(): Boolean = value >= max

        /**
         * Past max the value keeps rising and isMax stays true until reset is called.
         */
        fun tickUp(): Boolean {
            value++
            return isMax()
        }

        /**
         * With max 3 and value 0, three calls return false, false, true, and the third also sets
         * value back to 0.
         */
        @CheckReturnValue
        fun tickUpLoop(): Boolean {
            val ret = tickUp()
            if (ret) {
                reset()
            }
            return ret
        }

        fun reset() {
            value = 0
        }

        /**
         * Throws ArithmeticException when mod is 0.
         */
        fun rem(mod: Int) = value % mod
    }

    @CheckReturnValue
    fun canSkipNeightborUpdate(
        world: LevelAccessor,
        pos: BlockPos,
        newState: BlockState,
        oldState: BlockState? = null
    ): Boolean {
        val oldState = oldState ?: world.m_8055_(pos)

        throw NotImplementedError()
    }

    class PositionHistory {
        private var prev: Vec3? = null
        private var prev2: Vec3? = null

        fun prev(): Vec3? {
            return prev
        }

        fun prev2(): Vec3? {
            return prev2
        }

        /**
         * Shifts the history by one, so prev2 always holds the position given one update before
         * prev.
         */
        fun update(pos: Vec3) {
            prev2 = prev
            prev = pos
        }

        @CheckReturnValue
        fun maxMovedDistanceSquared(curr: Vec3?): Double? {
            var dist: Double? = null
            if (curr != null && prev != null) {
                dist = 0.0.coerceAtLeast(curr.m_82557_(prev!!))
            }
            if (prev != null && prev2 != null) {
                dist = (dist ?: 0.0).coerceAtLeast(prev!!.m_82557_(prev2!!))
            }
            if (curr != null && prev2 != null) {
                dist = (dist ?: 0.0).coerceAtLeast(curr.m_82557_(prev2!!))
            }
            return dist
        }

        @CheckReturnValue
        fun hasMovedAtLeast(distance: Double, curr: Vec3?): Boolean {
            val d = maxMovedDistanceSquared(curr)
            // The limit is squared to match the squared measure. A null result, such as before the
            // second update with curr null, counts as moved.
            return d?.let { it >= distance * distance } ?: true
        }
    }

    class ChangeTracker<T>(var lastValue: T) {
        fun update(value: T): Boolean {
            // Compares with equals, so a new but equal value is not a change.
            if (value != lastValue) {
                lastValue = value
                return true
            }
            return false
        }

        fun onUpdate(value: T, onChange: ((T, T) -> Unit)): Boolean {
            val oldValue = lastValue
            // The old value is read before update overwrites lastValue, and onChange gets (old,
            // new) only when a change happened.
            return update(value).also { if (it) onChange.invoke(oldValue, value) }
        }
    }

    @CheckReturnValue
    fun directAttackSource(attacker: Entity): DamageSource = when (attacker) {
        is Player -> attacker.m_269291_().m_269075_(attacker)
        is LivingEntity -> attacker.m_269291_().m_269333_(attacker)
        else -> attacker.m_269291_().m_269264_()
    }

    @CheckReturnValue
    fun <T : Entity> findDensestGroup(entities: List<T>, distance: Double, centerPredicate: Predicate<T>): T? {
        val distanceSq = distance.pow(2)
        // Entities that fail centerPredicate keep weight 0, so they only count as neighbours of
        // others.
        val weights = MutableList(entities.size) { 0 }
        entities.withIndex().forEach {
            if (centerPredicate.test(it.value)) {
                weights[it.index] =
                    entities.count { e -> e.m_20280_(it.value) <= distanceSq }
            }
        }
        // maxByOrNull keeps the first of equal weights. If no entity passes centerPredicate, every
        // weight is 0 and the first entity is chosen, so the takeIf below turns that case into
        // null. An empty list also gives null.
        val ret = entities.withIndex().maxByOrNull { weights[it.index] }
        return ret?.value?.takeIf(centerPredicate::test)
    }

    @CheckReturnValue
    fun <T> randomListFilter(
        list: Collection<T>,
        seed: Int,
        chance: Float? = null,
        countRange: IntRange = 1..Int.MAX_VALUE
    ): List<T> {
        val random = Random(seed)
        // The chance is drawn before the shuffle, so the same seed always yields the same chance
        // and order.
        val chance = chance ?: random.nextFloat()
        var count = 0
        val shuffled = list.shuffled(random)
        // With countRange 2..3 and chance 0.5, the first two shuffled items are always kept and
        // each later one with probability 0.5 until three are kept. A list shorter than
        // countRange.first is returned whole.
        return shuffled.filter {
            if (count < countRange.first) {
                count++
                true
            } else {
                val take = count < countRange.last && random.nextFloat() <= chance
                if (take) count++
                take
            }
        }
    }

    // Same value for every chunk inside one modulo-sized zone of chunks
    @CheckReturnValue
    fun getChunkZoneRandomValue(
        world: WorldGenLevel,
        pos: BlockPos,
        modulo: Int = 3,
        salt: Int = 0,
        offsetX: Int? = null,
        offsetZ: Int? = 0
    ): Int {
        var cpos = ChunkPos(pos)
        val rand = Random(world.m_7328_().toInt() + 49 + salt)
        // Only offsetX defaults to a seeded random offset; offsetZ defaults to 0 and is randomized
        // only when null is passed explicitly.
        val offsetX = offsetX ?: rand.nextInt(modulo)
        val offsetZ = offsetZ ?: rand.nextInt(modulo)
        // With modulo 3, chunk x 7 maps to 7 / 3 * 3 = 6 plus the offset, so chunks 6, 7 and 8
        // share one base.
        cpos = ChunkPos(
            cpos.f_45578_ / modulo * modulo + offsetX,
            cpos.f_45579_ / modulo * modulo + offsetZ
        )
        var hash = cpos.hashCode()
        // Integer addition wraps on overflow, so the result can be any Int, including negatives.
        hash += world.m_7328_().toInt() + 459185 + salt
        return hash
    }
}
