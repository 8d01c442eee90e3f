/*
 * AI goal that picks the nearest living entity accepted by the predicate within a distance band.
 * The band excludes distances of minDistance or less and includes maxDistance. method_6264
 * searches a box around the mob and stores the nearest match in target, and method_6266 checks the
 * same conditions again each time. method_6268 keeps looking at the target and asks for a new path
 * every 10 ticks. method_6270 clears the target and stops navigation.
 */
package net.elnomex.desert.libs.libnz.ai.goal

import java.util.EnumSet
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1352

/**
 * Follows the nearest living entity accepted by [predicate] within [maxDistance] blocks,
 * moving towards it at [speed] while it is farther than [minDistance] blocks.
 */
class FollowEntityGoal2(
    private val mob: class_1308,
    private val predicate: (class_1309) -> Boolean,
    private val speed: Double,
    private val minDistance: Float,
    private val maxDistance: Float,
) : class_1352() {
    private var target: class_1309? = null
    private var updateCountdownTicks = 0

    /**
     * Distances are compared squared to avoid square roots; for example, minDistance 2 becomes
     * 4.0.
     */
    private val minDistanceSq = (minDistance * minDistance).toDouble()
    private val maxDistanceSq = (maxDistance * maxDistance).toDouble()

    init {
        // Claims both movement and looking, so goals that need either of these cannot run
        // alongside this one.
        method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406))
    }

    private fun isValidTarget(e: class_1309): Boolean =
        e != mob && e.method_5805() && !e.method_31481() && predicate(e)

    private fun isInRange(e: class_1309): Boolean {
        val distSq = mob.method_5858(e)
        // A target at exactly minDistance is out of range, while one at exactly maxDistance is in
        // range.
        return distSq > minDistanceSq && distSq <= maxDistanceSq
    }

    override fun method_6264(): Boolean {
        // The search box is a cube, so entities in its corners beyond maxDistance are removed by
        // the isInRange filter.
        target = mob.method_37908()
            .method_8390(class_1309::class.java, mob.method_5829().method_1014(maxDistance.toDouble())) { isValidTarget(it) }
            .filter { isInRange(it) }
            .minByOrNull { mob.method_5858(it) }
        return target != null
    }

    override fun method_6266(): Boolean {
        val target = target ?: return false
        return isValidTarget(target) && isInRange(target)
    }

    override fun method_6269() {
        // Starting at 0 means the first tick already requests a path.
        updateCountdownTicks = 0
    }

    override fun method_6270() {
        target = null
        mob.method_5942().method_6340()
    }

    override fun method_6268() {
        val target = target ?: return
        mob.method_5988().method_19615(target.method_33571())
        // Decrements before comparing, so a path is requested on the first tick and then on every
        // tenth tick after it.
        if (--updateCountdownTicks <= 0) {
            updateCountdownTicks = 10
            if (mob.method_5858(target) > minDistanceSq) {
                mob.method_5942().method_6337(target.method_23317(), target.method_23318(), target.method_23321(), speed)
            } else {
                mob.method_5942().method_6340()
            }
        }
    }
}
