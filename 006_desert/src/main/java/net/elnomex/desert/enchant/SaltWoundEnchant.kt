/*
 * Deals extra damage after the user hits a living target on the server world. The bonus is scaled
 * by the target's most recent damage taken and grows as its health nears one fifth of its maximum.
 * It is applied through UtilsDesert.dealAdditionalDamage, using a source built from the world's
 * registry and the user.
 */
package net.elnomex.desert.enchant

import net.minecraft.class_1282
import net.minecraft.class_1297
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1310
import net.minecraft.class_1886
import net.minecraft.class_1887
import net.minecraft.class_1937
import net.minecraft.class_3218
import net.minecraft.class_8109
import net.elnomex.desert.utils.GetLastDamage
import net.elnomex.desert.utils.UtilsDesert

class SaltWoundEnchant : class_1887(class_1887.class_1888.field_9088, class_1886.field_9074, arrayOf(class_1304.field_6173)) {
    override fun method_8187(): Int {
        return 1
    }

    override fun method_8183(): Int {
        return 2
    }

    /**
     * Level 1 gives 16 and level 2 gives 31; method_20742 adds 15 to each.
     */
    override fun method_8182(level: Int): Int {
        return 1 + level * 15
    }

    override fun method_20742(level: Int): Int {
        return this.method_8182(level) + 15
    }

    override fun method_8196(level: Int, group: class_1310): Float {
        return super.method_8196(level, group)
    }

    override fun method_8189(user: class_1309, target: class_1297, level: Int) {
        super.method_8189(user, target, level)

        val world: class_1937 = target.method_37908()
        if (world is class_3218 && target is class_1309) {

            var add = 0.0f

            val health = target.method_6032()
            // Despite its name, max holds the 20% threshold, not the full value from method_6063.
            val max = target.method_6063() * 0.20f

            // This is the health above the threshold, floored at zero, so mul never exceeds 1.
            // Example: maximum 20 and health 14 give threshold 4, diff 10 and mul 0.5.
            val diff = (health - max).coerceAtLeast(0.0f)

            // Bonus grows as the target's health drops toward 20% of its maximum
            val mul = 1.0f - (diff / target.method_6063())

            // The cast requires every living target that reaches this point to implement
            // GetLastDamage.
            val lastDmg = (target as GetLastDamage).desert_getLastDamageTaken()

            // The level factor is 0.25 at level 1 and 0.35 at level 2. With mul 0.5, level 1 and
            // last damage 8, add comes to 1.0.
            add += mul * (0.15f + 0.1f * level) * lastDmg

            val source: class_1282 =
                class_8109(world.method_30349()).method_48812(user)
            UtilsDesert.dealAdditionalDamage(
                source,
                add, target
            )
        }
    }

    override fun method_25949(): Boolean {
        return false
    }

    override fun method_25950(): Boolean {
        return false
    }
}
