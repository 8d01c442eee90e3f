/*
 * Logic for a wand item that rewrites blocks around a clicked block and applies a wither effect to
 * entities. On a block in PURIFY_DIRT, use checks fuel and cooldown, refuses if a marker for a
 * natural overcharged sand rose is near the player, then calls purify and, if blocks changed,
 * consume takes fuel and sets a cooldown sized by the change count. On a block in field_29822, it
 * converts only that block to field_10219 when a neighbouring block counts as grass. WItem
 * connects use to the item's block-use hook and adds the entity interaction; every path shares one
 * cooldown keyed on WAND_O_GRASS.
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
import net.minecraft.class_1802
import net.minecraft.class_1836
import net.minecraft.class_1838
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3414
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.elnomex.desert.Desert
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.SandRoseBlock
import net.elnomex.desert.contains
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.getOrNull
import net.elnomex.desert.utils.UtilsDesert

object WandOGrass {
    /**
     * True when the inventory has at least one item tagged WAND_FUEL.
     */
    fun canConsume(player: class_1657): Boolean {
        return player.method_31548().method_7382(Desert.Tags.WAND_FUEL)
    }

    /**
     * The cost scales with the number of changed blocks: 150 blocks costs 2 fuel and 250 ticks,
     * while exactly 100 costs 1 fuel and 130 ticks. Fuel and cooldown are skipped when method_7337
     * is true; the hand swing always happens.
     */
    fun consume(hand: class_1268, player: class_1657, count: Int) {
        player.method_6104(hand)
        val nb = if (count > 100) 2 else 1
        val cooldown = if (count > 100) 250 else 130
        if (!player.method_7337()) {
            player.method_31548().method_29280({ stack -> stack.method_31573(Desert.Tags.WAND_FUEL) }, nb, player.method_31548())
            player.method_7357().method_7906(Desert.ModItems.WAND_O_GRASS, cooldown)
        }
    }

    /**
     * Returns true only after a purification that changed blocks. The single-block grass branch
     * always ends with false, so the caller falls through to the parent behaviour even when it did
     * work.
     */
    fun use(world: class_1936, pos: class_2338, hand: class_1268, player: class_1657): Boolean {
        if (world.method_8320(pos).method_26164(Desert.Tags.PURIFY_DIRT)) {
            if (canConsume(player)) {
                if (!player.method_7357().method_7904(Desert.ModItems.WAND_O_GRASS)) {
                    // An enchanted sand rose in the off hand widens the range
                    val dist = if (player.method_5998(class_1268.field_5810).method_31574(Desert.ModItems.ENCHANTED_SAND_ROSE))
                        16
                    else
                        11
                    // Box centered on the player with sides dist*2, reaching dist blocks each way:
                    // 11 gives a 22-block cube, 16 a 32-block cube.
                    val box = class_238.method_30048(player.method_19538(), dist * 2.0, dist * 2.0, dist * 2.0)
                    // getOrNull gives null for states without the NATURAL property, which the
                    // elvis turns into false, so only markers on natural overcharged roses match.
                    val entities =
                        world.method_8390(BlockMarkerEntity::class.java, box) { e -> world.method_8320(e.method_24515()).getOrNull(SandRoseBlock.Overcharged.NATURAL) ?: false }
                    val e = entities.firstOrNull()
                    // A natural overcharged sand rose nearby blocks the wand
                    if (e != null) {
                        // The penalty cooldown is 340 ticks, longer than either normal cooldown.
                        if (world is class_3218) SandRoseBlock.Overcharged.redLine(world, e.method_19538(), player.method_19538())
                        if (!player.method_7337()) player.method_7357().method_7906(Desert.ModItems.WAND_O_GRASS.method_8389(), 340)
                        return false
                    }
                    // The purify area is centered on the clicked block, not on the player, so it
                    // can differ from the box searched above.
                    val count = purify(world, pos, dist, player.method_19538())
                    if (count > 0) {
                        consume(hand, player, count)
                        return true
                    }
                }
            } else player.method_7353(class_2561.method_43471("desert.wand_o_grass.saplings"), true)
        } else if (world.method_8320(pos).method_26164(class_3481.field_29822)) {
            if (player.method_31548().contains(class_1802.field_8324) || player.method_7337()) {
                // The 3x3x3 cube includes pos, but the next check rejects pos if it is already
                // grass, so in effect a neighbour must be grass.
                val pairs =
                    class_2338.method_10097(pos.method_10069(-1, -1, -1), pos.method_10069(1, 1, 1)).any { UtilsDesert.isStateGrassBlock(world.method_8320(it)) }
                if (pairs) {
                    val state = world.method_8320(pos)
                    if (!UtilsDesert.isStateGrassBlock(state)) {
                        world.method_8652(pos, class_2246.field_10219.method_9564(), 3)
                        if (world is class_3218) {
                            world.method_14199(
                                class_2398.field_17741,
                                pos.method_10263().toDouble(), pos.method_10264() + 0.5, pos.method_10260().toDouble(), 7, 0.4, 0.4, 0.4, 0.0
                            )
                            world.method_45447(null, pos, class_3414.method_47908(class_2960("item.bone_meal.use")), class_3419.field_15245)
                        }
                        // Roughly one use in four takes a field_8324 item, skipped when
                        // method_7337 is true.
                        if (world.method_8409().method_43057() < 0.25f && !player.method_7337()) {
                            player.method_31548().method_29280({ item -> item.method_31574(class_1802.field_8324) }, 1, player.method_31548())
                        }
                        // Always swings the main hand, whichever hand did the use.
                        player.method_6104(class_1268.field_5808)
                    }
                }
            }
        }
        return false
    }


    // Returns the number of changed blocks, or 0 if a natural overcharged sand rose was found
    fun purify(world: class_1936, pos: class_2338, range: Int = 11, userPos: class_243? = null): Int {
        var count = 0
        if (class_2338.method_20437(
            pos.method_10069(-range, -22 - range, -range),
            pos.method_10069(range, range, range)
        ).any { val s = world.method_8320(it); s.method_27852(Desert.ModBlocks.OVERCHARGED_SAND_ROSE.first) && s.method_11654(SandRoseBlock.Overcharged.NATURAL) }) return 0
        // For each position only the first matching branch applies, so a block both unstable
        // desert sand and tagged PURIFY_AIR follows the sand rule.
        for (block in class_2338.method_20437(
            pos.method_10069(-range, -22 - range, -range),
            pos.method_10069(range, range, range)
        )) {
            val state = world.method_8320(block)
            if (state.method_27852(Desert.ModBlocks.DESERT_SAND.first) && state.method_11654(DesertSand.TYPE).unstable) {
                world.method_8652(block, class_2246.field_10124.method_9564(), 3)
                count += 1
            } else if (state.method_26164(Desert.Tags.PURIFY_DIRT)) {
                world.method_8652(block, class_2246.field_10566.method_9564(), 3)
                count += 1
            } else if (state.method_27852(class_2246.field_42728) && world.method_8320(block.method_10074()).method_26164(class_3481.field_29822)) {
                world.method_8652(block, class_2246.field_10566.method_9564(), 3)
                count += 1
            } else if (state.method_26164(Desert.Tags.PURIFY_AIR)) {
                world.method_8652(block, class_2246.field_10124.method_9564(), 3)
                count += 1
            } else if (state.method_27852(Desert.ModBlocks.OVERCHARGED_SAND_ROSE.first) && state.method_11654(SandRoseBlock.Overcharged.NATURAL)) {
                count = 0
                break
            }
        }
        // Checked after the loop, so it sees the clicked block's rewritten state.
        if (world.method_8320(pos).method_26164(class_3481.field_29822)) world.method_8652(
            pos,
            class_2246.field_10219.method_9564(),
            3
        )
        // Sound and particles play whenever the first pass found no natural rose, even if count is
        // 0.
        world.method_45447(null, pos, class_3414.method_47908(class_2960("item.bone_meal.use")), class_3419.field_15245)
        if (world is class_3218) {
            // A wide cloud of 30 particles over the area plus a tight burst of 10 at the clicked
            // block.
            world.method_14199(
                class_2398.field_17741,
                pos.method_10263().toDouble(), pos.method_10264() + 0.3, pos.method_10260().toDouble(), 30, 6.0, 7.0, 6.0, 0.0
            )
            world.method_14199(
                class_2398.field_17741,
                pos.method_10263().toDouble(), pos.method_10264().toDouble(), pos.method_10260().toDouble(), 10, 1.0, 1.0, 1.0, 0.0
            )
        }
        return count
    }

    class WItem(settings: class_1792.class_1793) : class_1792(settings) {
        override fun method_7851(stack: class_1799, world: class_1937?, tooltip: MutableList<class_2561>, context: class_1836) {
            val tooltipText = class_2561.method_43471("item.desert.wand_o_grass.tooltip")
                .method_27692(class_124.field_1080)
            tooltip.add(tooltipText)
            val tooltip2Text = class_2561.method_43471("item.desert.wand_o_grass.tooltip2")
                .method_27692(class_124.field_1080)
            tooltip.add(tooltip2Text)
            val tooltip3Text = class_2561.method_43471("item.desert.wand_o_grass.tooltip3")
                .method_27692(class_124.field_1080)
            tooltip.add(tooltip3Text)
            super.method_7851(stack, world, tooltip, context)
        }

        /**
         * Reports success only when use returns true; in every other case, including no player,
         * the parent result is returned.
         */
        override fun method_7884(context: class_1838): class_1269 {
            if (context.method_8036() != null) {
                val world = context.method_8045() as class_1936
                val pos = context.method_8037()
                val hand = context.method_20287()
                val player = context.method_8036()!!
                if (use(world,pos,hand,player)) {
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
            // Requires the wand off cooldown and an entity passing method_5999 or whose type is
            // tagged WITHER.
            if (!user.method_7357().method_7904(stack.method_7909()) && (entity.method_5999() || entity.method_5864().method_20210(Desert.Tags.WITHER))) {
                // Runs only when method_8608 is false and a DESERT_FLOWER is in the inventory.
                if (user.method_31548().contains(Desert.ModItems.DESERT_FLOWER) && !user.method_37908().method_8608()) {
                    if (user is class_3222) UtilsDesert.grantAdvancement(user, Desert.id("wand_o_grass_use_wither"))
                    // Apply wither, or a stronger one if the entity already has it
                    if (entity.method_6059(class_1294.field_5920) || !entity.method_6092(
                            class_1293(
                                class_1294.field_5920,
                                1400
                            )
                        )
                    )
                        entity.method_6092(class_1293(class_1294.field_5920, 1400, 1))
                    if (entity.method_6051().method_43057() < 0.25f && !user.method_7337()) user.method_31548().method_29280({ item ->
                        item.method_31574(
                            Desert.ModItems.DESERT_FLOWER
                        )
                    }, 1, user.method_31548())
                    // This 22-tick cooldown is set even when method_7337 is true, unlike the block
                    // paths.
                    user.method_7357().method_7906(Desert.ModItems.WAND_O_GRASS, 22)
                    user.method_23667(hand, true)
                    return class_1269.field_5812
                }
            }
            return super.method_7847(stack, user, entity, hand)
        }
    }
}
