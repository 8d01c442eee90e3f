/*
 * A class_1887 subclass whose method_8178 hook acts only on the server world and only against a
 * living attacker closer than 5 to the user. In that case it may draw a
 * SandRoseBlock.Overcharged.redLine between the two positions, then applies status effect
 * field_5911, with a fallback effect at level 2.
 */
package net.elnomex.desert.enchant

import java.util.concurrent.ThreadLocalRandom

import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1886
import net.minecraft.class_1887
import net.minecraft.class_1937
import net.minecraft.class_3218
import net.elnomex.desert.block.SandRoseBlock

class ElectrostaticEnchant : class_1887(class_1887.class_1888.field_9088, class_1886.field_9071, arrayOf(class_1304.field_6174)) {

    override fun method_8187(): Int {
        return 1
    }

    override fun method_8183(): Int {
        return 2
    }

    /**
     * Rises by 15 per level, so level 1 gives 16 and level 2 gives 31; method_20742 adds 15 to
     * these, giving 31 and 46.
     */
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

    override fun method_8178(user: class_1309, attacker: class_1297, level: Int) {
        super.method_8178(user, attacker, level)

        val world: class_1937 = user.method_37908()
        if (world is class_3218 && attacker is class_1309) {
            if (user.method_5739(attacker) < 5.0f) {
                // The line is always drawn when the attacker lacks field_5911, but only about one
                // time in four when it already has it.
                if (!attacker.method_6059(class_1294.field_5911) || ThreadLocalRandom.current().nextFloat() < 0.25f) {
                    val userPos = user.method_19538()
                    val attackerPos = attacker.method_19538()
                    SandRoseBlock.Overcharged.redLine(world, userPos, attackerPos)
                }

                // Duration is 20 * (25 + 20 * (level - 1)): 500 at level 1 and 900 at level 2. If
                // this call returns false at level 2, a second effect is tried with duration 300
                // and third argument 1.
                if (!attacker.method_6092(class_1293(class_1294.field_5911, 20 * (25 + 20 * (level - 1)))) && level > 1) {
                    attacker.method_6092(class_1293(class_1294.field_5911, 300, 1))
                }
            }
        }

    }
}
