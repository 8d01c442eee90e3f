/*
 * Computes a level-scaled float from the block state under a living entity, or null when that
 * block does not qualify. Standing on a block in tag field_15466 counts only while not sneaking.
 * The mod's SAND_SLAB block counts at any time. method_8183 returns 3, the highest level this
 * scale covers.
 */
package net.elnomex.desert.enchant

import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1886
import net.minecraft.class_1887
import net.minecraft.class_2248
import net.minecraft.class_2680
import net.minecraft.class_3481
import net.elnomex.desert.Desert

class SwiftSandsEnchant : class_1887(class_1887.class_1888.field_9088, class_1886.field_9079, arrayOf(class_1304.field_6166)) {
    override fun method_8187(): Int {
        return 1
    }

    override fun method_8183(): Int {
        return 3
    }

    override fun method_8182(level: Int): Int {
        return 1 + level * 15
    }

    override fun method_20742(level: Int): Int {
        return this.method_8182(level) + 15
    }

    override fun method_25949(): Boolean {
        return false
    }

    override fun method_25950(): Boolean {
        return false
    }

    companion object {
        /**
         * Returns 0.2 at level 1, 0.35 at level 2 and 0.5 at level 3. Only class_1657 entities
         * have their sneaking flag read; all others count as not sneaking.
         */
        fun getVelocityModifier(entity: class_1309, level: Int): Float? {
            var sneaking = false
            if (entity is class_1657) {
                sneaking = entity.method_5715()
            }
            val state: class_2680 = entity.method_37908().method_8320(entity.method_24515().method_10074())

            if ((!sneaking && state.method_26164(class_3481.field_15466)) ||
                state.method_27852(Desert.ModBlocks.SAND_SLAB.first as class_2248)
            ) {
                return 0.2f + 0.15f * (level - 1)
            }

            return null
        }
    }
}
