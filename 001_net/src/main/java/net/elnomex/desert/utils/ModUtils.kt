/*
 * Gathers shared helpers for the mod: entity ray casts, block placement that completes double
 * plants, damage sources chosen by attacker type, picking the most crowded entity, seeded random
 * subsets and chunk-zone values for world generation. Three small stateful classes support
 * repeated per-tick logic: Counter counts calls up to a limit, PositionHistory keeps the last two
 * positions passed to update, and ChangeTracker reports when a value differs from the last one
 * seen. The top-level functions share no state. Each stateful class has to be fed through its
 * update or tick methods before its queries return useful results.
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
import net.minecraft.world.level.LevelReader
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
        // without a source entity, a temporary silent arrow is used and discarded afterwards
        val entity2 = run {
            // When a source entity is given, it is used as is and is never removed here.
            if(entity != null) entity
            else {
                val arrow = Arrow(EntityType.f_20548_, world)
                arrow.m_20242_(true)
                arrow.m_20225_(true)
                arrow.m_146884_(start)
                arrow
            }
        }

        // The result passes through also, so the temporary arrow is discarded only after the cast
        // has run; a caller-supplied entity is left alone.
        return ProjectileUtil.m_150175_(world, entity2, start, end, box, predicate, margin).also {
            if(entity == null) {
                entity2.m_142687_(Entity.RemovalReason.DISCARDED)
            }
        }
    }

    // also places the upper half of a double plant when there is room above
    fun placeBlock(world: LevelAccessor, pos: BlockPos, state: BlockState): Boolean {
        // The returned flag covers the lower block only; whether the upper half was placed does
        // not change it.
        val ret = world.m_7731_(pos, state, 0b11)

        // A second block is placed only for a state that carries the double-plant half property,
        // and only after the first placement succeeded.
        if(
            ret &&
            state.m_60734_() is DoublePlantBlock &&
            state.m_61138_(DoublePlantBlock.f_52858_)
        ) {
            if((world as LevelReader).isAirOrReplace(pos.m_7494_())) {
                world.m_7731_(
                    pos.m_7494_(),
                    state.m_61124_(DoublePlantBlock.f_52858_, DoubleBlockHalf.UPPER),
                    0b11
                )
            }
        }

        return ret
    }

    @CheckReturnValue
    fun directAttackSource(attacker: Entity): DamageSource {
        // Player is tested before LivingEntity because every Player is also a LivingEntity and
        // would otherwise fall into the second branch.
        return when(attacker){
            is Player -> attacker.m_269291_().m_269075_(attacker)
            is LivingEntity -> attacker.m_269291_().m_269333_(attacker)
            else -> attacker.m_269291_().m_269264_()
        }
    }

    @CheckReturnValue
    fun<T: Entity> findDensestGroup(entities: List<T>, distance: Double, centerPredicate: Predicate<T>): T?{
        val distanceSq = distance.pow(2.0)

        // Non-center entities keep weight 0, so one of them is picked only when no center scores
        // higher.
        val weights = ArrayList<Int>(entities.size).apply { repeat(entities.size){ add(0) } }

        entities.forEachIndexed { index, elem ->
            if (centerPredicate.test(elem)){
                // The count scans the whole list, so each center costs one pass over all entities.
                weights[index] = entities.count { e -> e.m_20280_(elem) <= distanceSq }
            }
        }

        // maxByOrNull keeps the first of equal maxima, so ties go to the earlier list position; an
        // empty list yields null.
        val ret = entities.withIndex().maxByOrNull {
            weights[it.index]
        }

        // If no entity passes the predicate, all weights are 0 and the first entity wins, so the
        // predicate is checked again to return null in that case.
        if(ret == null || !centerPredicate.test(ret.value)) {
            return null
        }

        return ret.value
    }

    @CheckReturnValue
    fun<T> randomListFilter(list: Collection<T>, seed: Int, chance: Float? = null, countRange: IntRange = 1..Int.MAX_VALUE): List<T>{
        val random = Random(seed)

        // A null chance is drawn from the same seeded generator, so the whole result depends only
        // on the seed and the input.
        val chance = chance ?: random.nextFloat()

        var count = 0

        return list
            .shuffled(random)
            .filter { t ->
                if(count < countRange.first){
                    count ++
                    true
                } else if(count < countRange.last && random.nextFloat() <= chance) {
                    count ++
                    true
                } else {
                    false
                }
            }
    }

    /**
     * Counts calls toward max; isMax is true once value reaches or passes max.
     */
    class Counter(val max: Int){
        var value = 0

        @get:CheckReturnValue
        val isMax: Boolean
            get() = value >= max

        fun tickUp(): Boolean {
            value++
            return isMax
        }

        @CheckReturnValue
        fun tickUpLoop(): Boolean {
            val ret = tickUp()
            if(ret) reset()
            return ret
        }

        fun reset(){
            value = 0
        }

        fun rem(mod: Int): Int{
            return value.rem(mod)
        }

        companion object {
            @CheckReturnValue
            fun randomStart(max: Int): Counter{
                return Counter(max).also {
                    // The start lies between 0 and max minus 1, which spreads the first firing
                    // over max calls; max must be positive, or nextInt throws.
                    it.value = ThreadLocalRandom.current().nextInt(max)
                }
            }
        }
    }

    class PositionHistory {
        private var prev: Vec3? = null
        private var prev2: Vec3? = null

        fun prev(): Vec3? = prev

        fun prev2(): Vec3? = prev2

        /**
         * Shifts the previous position into prev2; prev2 can only be set once prev is, since pos
         * is never null.
         */
        fun update(pos: Vec3){
            prev2 = prev
            prev = pos
        }

        @CheckReturnValue
        fun maxMovedDistanceSquared(curr: Vec3?): Double?{
            // The result is the largest squared distance between any two known points among curr,
            // prev and prev2, or null when fewer than two are known.
            var dist: Double? = null

            val p1 = prev
            val p2 = prev2

            if(curr != null && p1 != null){
                dist = (0.0).coerceAtLeast(curr.m_82557_(p1))
            }

            if(p1 != null && p2 != null){
                dist = (dist ?: 0.0).coerceAtLeast(p1.m_82557_(p2))
            }

            if(curr != null && p2 != null){
                dist = (dist ?: 0.0).coerceAtLeast(curr.m_82557_(p2))
            }

            return dist
        }

        @CheckReturnValue
        fun hasMovedAtLeast(distance: Double, curr: Vec3?): Boolean{
            // With no distance available this returns true; otherwise the threshold is squared, so
            // distance 2 needs a squared value of at least 4.
            return (maxMovedDistanceSquared(curr) ?: return true) >= distance*distance
        }
    }

    class ChangeTracker<T>(var lastValue: T){
        fun update(value: T): Boolean{
            // The comparison uses equals, so an equal but distinct instance does not count as a
            // change.
            if(value!=lastValue){
                lastValue = value
                return true
            }

            return false
        }

        fun onUpdate(value: T, onChange: (T, T) -> Unit): Boolean{
            // The old value is read before update overwrites it, so onChange receives the old
            // value first and then the new one.
            val oldValue = lastValue

            return if (update(value)){
                onChange(oldValue, value)
                true
            } else {
                false
            }
        }
    }

    // every chunk in the same modulo x modulo zone gets the same value;
    // null offsets are picked from the world seed and salt
    @CheckReturnValue
    fun getChunkZoneRandomValue(world: WorldGenLevel, pos: BlockPos, modulo: Int = 3, salt: Int = 0, offsetX: Int? = null, offsetZ: Int? = 0): Int{
        val cpos = ChunkPos(pos)

        // Offsets come from a generator seeded only by the world seed and salt, so they are the
        // same for every chunk in that world; with the default offsetZ of 0, only the X offset is
        // drawn.
        val rand = Random(world.m_7328_().toInt() + 49 + salt)

        val offsetX = offsetX ?: rand.nextInt(modulo)
        val offsetZ = offsetZ ?: rand.nextInt(modulo)

        // Integer division snaps to the zone's corner chunk: chunk x 7 with modulo 3 gives 6 plus
        // offsetX, shared by chunks 6 to 8.
        val cpos2 = ChunkPos((cpos.f_45578_ / modulo) * modulo + offsetX, (cpos.f_45579_ / modulo) * modulo + offsetZ)

        var hash = cpos2.hashCode()

        // The sum can overflow and wrap, so the value may be any Int, including a negative one.
        hash += world.m_7328_().toInt() + 459185 + salt

        return hash
    }
}
