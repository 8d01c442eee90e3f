/*
 * A class_1887 subtype with fixed level bounds and linear costs, plus a static helper that turns
 * an entity's horizontal motion direction into a multiplier.
 */
package net.elnomex.desert.enchant

import kotlin.math.abs
import kotlin.math.pow
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1886
import net.minecraft.class_1887

class ExoticSpaceEnchant :
    class_1887(class_1887.class_1888.field_9088, class_1886.field_9079, arrayOf(class_1304.field_6166)) {
    companion object {
        /**
         * The velocity is normalized first, so modif always lies between 0.5 and 1.5. Motion
         * straight along x gives 1.5, which at level 2 returns 1.5^1.2 ≈ 1.63; an even diagonal
         * gives 0.5 and returns 0.5^1.2 ≈ 0.44.
         */
        fun getVelocityModifier(entity: class_1309, level: Int): Float {
            val norm = entity.method_18798().method_1029()
            val modif = (abs(abs(norm.field_1352) - abs(norm.field_1350)) + 0.5).toFloat()
            val ret = 0.9F * modif * (level + 1)
            return (modif.pow(1.0F + level / 10.0F))
        }
    }

    override fun method_8187(): Int {
        return 1;
    }

    override fun method_8183(): Int {
        return 3;
    }

    override fun method_8182(level: Int): Int {
        // Rises by 15 per level, so level 3 gives 46, and the next method adds 15 more for 61.
        return 1 + level *  15;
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
}
