/*
 * Defines a plant block that accepts only floors carrying one tag and reacts when a particular
 * held item is used on it. If that item is used in a world of the checked types, the block at pos
 * is replaced, the registry entry Desert.id("jujubier") is fetched and run with the world's chunk
 * generator and random, and a true result ends the interaction. Every other case goes to the
 * parent handler.
 */
package net.elnomex.desert.block

import com.mojang.serialization.MapCodec
import net.minecraft.class_1268
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1922
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2261
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_3215
import net.minecraft.class_3481
import net.minecraft.class_3965
import net.minecraft.class_4970
import net.minecraft.class_5281
import net.minecraft.class_7924
import net.minecraft.class_9062
import net.elnomex.desert.Desert

class JujubierSapling(settings: class_4970.class_2251) : class_2261(settings) {
    override fun method_9695(
        floor: class_2680,
        world: class_1922,
        pos: class_2338
    ): Boolean {
        return floor.method_26164(class_3481.field_15466)
    }

    override fun method_53969(): MapCodec<out class_2261>? {
        return null
    }

    override fun method_55765(
        stack: class_1799,
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        player: class_1657,
        hand: class_1268,
        hit: class_3965
    ): class_9062 {
        if (player.method_5998(hand).method_31574(class_1802.field_8324) && (world is class_5281) && (world.method_8398() is class_3215)) {
            // This runs before the lookup, so a missing entry or a false result still leaves the
            // block replaced before the call falls through to super.
            world.method_8501(pos, class_2246.field_10124.method_9564())
            val x = (world.method_8398() as class_3215).method_12129()

            // The safe call plus == true sends both a null entry and a false result to the parent
            // handler.
            if (world.method_30349().method_30530(class_7924.field_41239).method_10223(Desert.id("jujubier"))?.method_12862(
                    world,
                    x,
                    world.field_9229,
                    pos
                ) == true
            ) return class_9062.method_55644(true)
        }

        return super.method_55765(stack, state, world, pos, player, hand, hit)
    }


}
