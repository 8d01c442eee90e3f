/*
 * Picks movement targets for SentientRiftEntity at speed 1.0 by offsetting its block position
 * randomly, snapping that to a surface through UtilsDesert, then filtering by distance and height.
 */
package net.elnomex.desert.entity

import java.util.concurrent.ThreadLocalRandom

import net.minecraft.class_1379
import net.minecraft.class_243
import net.elnomex.desert.utils.UtilsDesert

class SentientRiftEntityInitGoalsClosure4(receiver: SentientRiftEntity) : class_1379(receiver, 1.0) {

	// Picks a random nearby surface position, at most 30 blocks away and above the world bottom
	override fun method_6302(): class_243? {
		// nextInt excludes its upper bound, so horizontal offsets span -15 to 14 and vertical ones
		// -14 to 19.
		var to = field_6566.method_24515().method_10069(ThreadLocalRandom.current().nextInt(-15, 15), ThreadLocalRandom.current().nextInt(-14, 20), ThreadLocalRandom.current().nextInt(-15, 15))
		to = UtilsDesert.getLocalSurface(field_6566.method_37908(), to, false)
		// Failing either check returns null, so no target is picked this time.
		if (to.method_10262(field_6566.method_24515()) < 900.0 && to.method_10264() > field_6566.method_37908().method_31607())
			return to.method_10084().method_46558()
		return null
	}
}
