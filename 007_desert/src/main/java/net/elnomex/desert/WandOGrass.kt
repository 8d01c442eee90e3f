/*
 * Turns desert ground around a position into grass and dirt. use checks the target block,
 * canConsume and the wand cooldown, then calls purify. Only when purify succeeds does consume take
 * one item tagged class_3489.field_15528 and possibly start a cooldown. WItem adds a separate
 * entity interaction that spends a DESERT_FLOWER instead.
 */
package net.elnomex.desert

import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1936
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_3414
import net.minecraft.class_3419
import net.minecraft.class_3489
import net.elnomex.desert.libs.libnz.ext.identifier
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems

object WandOGrass {
    /**
     * Only checks the inventory and removes nothing.
     */
    infix fun canConsume(player: class_1657) = player.method_31548().method_7382(class_3489.field_15528)
    fun consume(hand: class_1268, player: class_1657) {
        player.method_6104(hand)
        // Asks method_29280 to remove one matching item, so callers should check canConsume first.
        player.method_31548().method_29280({ it.method_31573(class_3489.field_15528) }, 1, player.method_31548())
        // When method_7337 is true, no cooldown of 260 is set.
        if(!player.method_7337())
            player.method_7357().method_7906(ModItems.WAND_O_GRASS, 260)
    }

    /**
     * Returns true only if the block at pos is DESERT_SAND, canConsume passes, method_7904 reports
     * no active cooldown and purify returns true. A missing item sends the
     * "desert.wand_o_grass.saplings" message, while a cooldown returns false silently.
     */
    fun use(world: class_1936, pos: class_2338, hand: class_1268, player: class_1657): Boolean =
        if(world.method_8320(pos).method_27852(ModBlocks.DESERT_SAND.first)) {
            if(!canConsume(player)) {
                player.method_7353(class_2561.method_43471("desert.wand_o_grass.saplings"), true)
                false
            }
            else if(!player.method_7357().method_7904(ModItems.WAND_O_GRASS) && purify(world, pos)) {
                consume(hand, player)
                true
            } else false
        } else false

    /**
     * Rechecks DESERT_SAND so that it can be called directly, and false means nothing changed.
     */
    fun purify(world: class_1936, pos: class_2338): Boolean =
        if(world.method_8320(pos).method_27852(ModBlocks.DESERT_SAND.first)) {
            var i = 0
            // The center becomes field_10219 before the scan. Since it is no longer DESERT_SAND,
            // the scan leaves it alone.
            world.method_8652(pos, class_2246.field_10219.method_9564(), 3)
            // Offsets run from -11 to 11 on each axis, giving 23 × 23 × 23 = 12167 positions.
            for (p in class_2338.method_20437(pos.method_10069(-11, -11, -11), pos.method_10069(11, 11, 11))) {
                if(world.method_8320(p).method_27852(ModBlocks.DRY_DIRT.first)|| world.method_8320(p).method_27852(ModBlocks.DESERT_SAND.first))
                    // DRY_DIRT and DESERT_SAND become field_10566, and DEAD_LOG, SAND_SLAB and
                    // SAND_REMAINS become field_10124. Every write uses flag 3.
                    world.method_8652(p, class_2246.field_10566.method_9564(), 3)
                else if (
                    world.method_8320(p).method_27852(ModBlocks.DEAD_LOG.first) ||
                    world.method_8320(p).method_27852(ModBlocks.SAND_SLAB.first) ||
                    world.method_8320(p).method_27852(ModBlocks.SAND_REMAINS.first)
                )
                    world.method_8652(p, class_2246.field_10124.method_9564(), 3)
            }
                world.method_45447(null, pos, class_3414.method_47908(identifier("item.bone_meal.use")), class_3419.field_15245)
                // Spawns 28 particles. Each axis offset comes from method_39332(-4, 6), so the
                // spread is not centered on pos, and each particle is raised 0.3 with zero
                // velocity.
                while (i < 28) {
                    val pos2 = pos.method_10069(
                        world.method_8409().method_39332(-4, 6),
                        world.method_8409().method_39332(-4, 6),
                        world.method_8409().method_39332(-4, 6),
                    )
                    i++
                    world.method_8406(
                        class_2398.field_17741,
                        pos2.method_10263().toDouble(),
                        pos2.method_10264() + 0.3,
                        pos2.method_10260().toDouble(),
                        0.0, 0.0, 0.0)
                }
            true
        } else false


    class WItem(settings: class_1792.class_1793) : class_1792(settings) {
        override fun method_7847(stack: class_1799, user: class_1657, entity: class_1309, hand: class_1268): class_1269 {
            // This path checks only method_5999 and the DESERT_FLOWER stack, not the wand
            // cooldown. On success it applies field_5920 for 300, removes one flower, sets a
            // cooldown of 29 and returns field_5812. Otherwise it returns the result of super.
            return if(entity.method_5999() && user.method_31548().method_7379(class_1799(ModItems.DESERT_FLOWER))) {
                entity.method_6092(class_1293(class_1294.field_5920, 300))
                user.method_31548().method_29280({it.method_31574(ModItems.DESERT_FLOWER)}, 1, user.method_31548())
                user.method_7357().method_7906(ModItems.WAND_O_GRASS, 29)
                class_1269.field_5812
            } else super.method_7847(stack, user, entity, hand)
        }
    }
}
