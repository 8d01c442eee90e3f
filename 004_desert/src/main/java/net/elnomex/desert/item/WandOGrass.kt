/*
 * Lets a player turn tagged blocks around a clicked block back into dirt or air for one fuel item
 * per use, and lets the same item apply a status effect to undead or tagged mobs at the cost of a
 * desert flower. Block clicks go from the nested item class to use. use checks the clicked block's
 * tag, the fuel and the wand's cooldown, then purify rewrites the area and consume charges the
 * player. Entity clicks are handled inside the item class and use the same cooldown entry. The
 * tooltip adds two translated lines before the base item's own.
 */
package net.elnomex.desert.item

import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1838
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3414
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.elnomex.desert.Desert

object WandOGrass {
    class WItem(settings: class_1792.class_1793) : class_1792(settings) {
        override fun method_7851(
            stack: class_1799,
            world: class_1937?,
            tooltip: MutableList<class_2561?>,
            context: class_1836
        ) {
            // Both tooltip lines come from translation keys and are added before the base class
            // appends its own lines.
            val tip = class_2561.method_43471("item.desert.wand_o_grass.tooltip").method_27692(class_124.field_1080)
            tooltip.add(tip)
            val tip2 = class_2561.method_43471("item.desert.wand_o_grass.tooltip2").method_27692(class_124.field_1080)
            tooltip.add(tip2)
            super.method_7851(stack, world, tooltip, context)
        }

        /**
         * Falls back to the base behaviour when there is no player or when use returns false, so
         * untagged blocks, cooldown or missing fuel leave the default handling in place.
         */
        override fun method_7884(context: class_1838): class_1269 {
            val player = context.method_8036()
            if (player != null) {
                val world = context.method_8045()
                val pos = context.method_8037()
                val hand = context.method_20287()
                if (use(world, pos, hand, player)) {
                    return class_1269.field_5812
                }
            }

            return super.method_7884(context)
        }

        override fun method_7847(
            stack: class_1799,
            user: class_1657,
            entity: class_1309,
            hand: class_1268
        ): class_1269 {
            // Three gates: the wand must not be on cooldown, the target must be undead or carry
            // the WITHER tag, and the inventory must hold a desert flower; the flower is only
            // checked here, not taken.
            if (!user.method_7357().method_7904(stack.method_7909()) && (entity.method_5999() || entity.method_5864()
                    .method_20210(Desert.Tags.WITHER)) && user.method_31548()
                    .method_7379(class_1799(Desert.ModItems.DESERT_FLOWER))
            ) {
                // If adding the 1250-tick effect returns false, the same effect is tried again at
                // amplifier 1.
                if (!entity.method_6092(class_1293(class_1294.field_5920, 1250))) {
                    entity.method_6092(class_1293(class_1294.field_5920, 1250, 1))
                }
                // One flower is removed on about a quarter of hits, since the random float falls
                // below 0.25 with that chance.
                if (entity.method_6051().method_43057() < 0.25F) {
                    user.method_31548()
                        .method_29280({ e: class_1799 -> e.method_31574(Desert.ModItems.DESERT_FLOWER) }, 1, user.method_31548())
                }
                // This short cooldown is set even for creative players, unlike the one in consume.
                user.method_7357().method_7906(Desert.ModItems.WAND_O_GRASS, 22)
                user.method_6104(hand)
                return class_1269.field_5812
            }
            return super.method_7847(stack, user, entity, hand)
        }
    }

    fun canConsume(player: class_1657): Boolean {
        return player.method_31548().method_7382(Desert.Tags.WAND_FUEL)
    }

    /**
     * Charges for a successful purify: swings the hand, removes exactly one item matching
     * WAND_FUEL, and starts a 260-tick cooldown unless the player is in creative mode.
     */
    fun consume(hand: class_1268, player: class_1657) {
        player.method_6104(hand)

        player.method_31548().method_29280({ e: class_1799 -> e.method_31573(Desert.Tags.WAND_FUEL) }, 1, player.method_31548())
        if (!player.method_7337()) {
            player.method_7357().method_7906(Desert.ModItems.WAND_O_GRASS, 260)
        }
    }

    /**
     * Returns true only when the clicked block is tagged PURIFY_DIRT, fuel is present, the wand is
     * off cooldown and purify returns true. Missing fuel sends an overlay message instead, while
     * an active cooldown fails without any message.
     */
    fun use(world: class_1936, pos: class_2338, hand: class_1268, player: class_1657): Boolean {
        if (world.method_8320(pos).method_26164(Desert.Tags.PURIFY_DIRT)) {
            if (canConsume(player)) {
                if (!player.method_7357().method_7904(Desert.ModItems.WAND_O_GRASS)) {
                    if (purify(world, pos)) {
                        consume(hand, player)
                        return true
                    }
                }
            } else {
                player.method_7353(class_2561.method_43471("desert.wand_o_grass.saplings"), true)
            }
        }
        return false
    }

    fun purify(world: class_1936, pos: class_2338): Boolean {
        // Sweeps an inclusive box from -11 to +11 on x and z and from -33 to +11 on y, so 23 × 45
        // × 23 = 23,805 positions, reaching much deeper below the click than above it; flag 3 on
        // each set updates neighbours and clients.
        for (blockPos: class_2338 in class_2338.method_20437(pos.method_10069(-11, -33, -11), pos.method_10069(11, 11, 11))) {
            if (world.method_8320(blockPos).method_26164(Desert.Tags.PURIFY_DIRT)) {
                world.method_8652(blockPos, class_2246.field_10566.method_9564(), 3)
            } else if (world.method_8320(blockPos).method_26164(Desert.Tags.PURIFY_AIR)) {
                world.method_8652(blockPos, class_2246.field_10124.method_9564(), 3)
            }
        }
        // Checked after the sweep, so it sees whatever the loop left there; a clicked PURIFY_DIRT
        // block has just become dirt and turns into grass if it matches this tag.
        if (world.method_8320(pos).method_26164(class_3481.field_29822)) {
            world.method_8652(pos, class_2246.field_10219.method_9564(), 3)
        }
        // No player is passed, so the sound is not tied to any one player.
        world.method_45447(null, pos, class_3414.method_47908(class_2960("item.bone_meal.use")), class_3419.field_15245)
        // Particles are spawned only through the server world: 30 spread widely around the block,
        // then 10 close to it.
        if (world is class_3218) {
            world.method_14199(
                class_2398.field_17741,
                pos.method_10263().toDouble(),
                pos.method_10264().toDouble() + 0.3,
                pos.method_10260().toDouble(),
                30,
                6.0,
                7.0,
                6.0,
                0.0
            )
            world.method_14199(
                class_2398.field_17741,
                pos.method_10263().toDouble(),
                pos.method_10264().toDouble(),
                pos.method_10260().toDouble(),
                10,
                1.0,
                1.0,
                1.0,
                0.0
            )
        }


        return true
    }
}
