/*
 * Defines how a block gets its blockstate and item models during model generation; CubeAll
 * supplies defaults that hand the block to method_25641 and write no item model.
 */
package net.elnomex.desert.datagen

import net.minecraft.class_2248
import net.minecraft.class_2960
import net.minecraft.class_4910
import net.minecraft.class_4915

interface SimpleBlockModel {
	fun genBlockModel(id: class_2960, block: class_2248, blockStateModelGenerator: class_4910)
	fun genItemModel(id: class_2960, block: class_2248, itemModelGenerator: class_4915)

	interface CubeAll : SimpleBlockModel {
		override fun genBlockModel(
			id: class_2960,
			block: class_2248,
			blockStateModelGenerator: class_4910
		) {
			// Only block is used; this default ignores id.
			blockStateModelGenerator.method_25641(block)
		}

		// Left empty, so CubeAll implementers produce no item model unless they override this.
		override fun genItemModel(id: class_2960, block: class_2248, itemModelGenerator: class_4915) {
		}
	}
}
