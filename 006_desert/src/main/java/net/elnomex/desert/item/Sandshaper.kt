/*
 * Gives an item custom mining, hit and use behaviour built around raising columns of transient
 * sand. Hitting and using both check the tracker from method_7357 with method_7904, and both set
 * it with method_7906, so each path blocks the other while that value is set. On hit, the target
 * is handed to Sandblaster.sandblast. On use, method_5715 chooses between a fan of pillars in
 * front of the player and lifting the player onto a single pillar. Both use branches place sand
 * through the shared companion sandPillar.
 */
package net.elnomex.desert.item

import com.google.common.collect.ImmutableMultimap
import com.google.common.collect.Multimap
import kotlin.math.floor
import kotlin.random.Random
import net.fabricmc.fabric.api.item.v1.EnchantingContext
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1320
import net.minecraft.class_1322
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1836
import net.minecraft.class_1887
import net.minecraft.class_1893
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2680
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3414
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_5134
import net.elnomex.desert.Desert
import net.elnomex.desert.block.Sandblaster
import net.elnomex.desert.block.TransientSand
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isFullCube
import net.elnomex.desert.isOfList
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.utils.UtilsDesert

class Sandshaper(settings: class_1792.class_1793) : class_1792(settings) {

    /**
     * Returns 4f for any state in tag field_15466 or any of the three mod blocks listed. Every
     * other state falls back to the superclass value.
     */
    override fun method_7865(stack: class_1799, state: class_2680): Float {
        return if (state.method_26164(class_3481.field_15466)
            || state.method_27852(Desert.ModBlocks.SAND_SLAB.first)
            || state.method_27852(Desert.ModBlocks.DRY_DIRT.first)
            || state.method_27852(Desert.ModBlocks.SAND_REMAINS.first)
        ) 4f else super.method_7865(stack, state)
    }
    override fun method_7873(stack: class_1799, target: class_1309, attacker: class_1309): Boolean {
        // This charge of 1 runs on every hit, before the gate below, so it applies even when no
        // blast follows.
        stack.method_7956(1, attacker) { e -> e.method_20235(class_1304.field_6173) }
        // The blast needs a class_3218 world, a player attacker and method_7904 returning false
        // for this item. Otherwise only the superclass hit logic runs.
        if (target.method_37908() is class_3218 && attacker is class_1657 && !attacker.method_7357().method_7904(stack.method_7909())) {
            val world = target.method_37908() as class_3218
            target.method_6083()

            // The blast starts one block above the attacker's block position and takes its
            // direction from the attacker's method_5720 vector.
            Sandblaster.sandblast(
                world,
                attacker.method_24515().method_10084(),
                target.method_5735(),
                attacker.method_5720().method_46409(),
                false,
                0.9f,
                attacker,
                4
            )
            // Sets a value of 50 on the same tracker entry that the use branches set to 60 or 90.
            attacker.method_7357().method_7906(stack.method_7909(), 50)
        }
        return super.method_7873(stack, target, attacker)
    }

    override fun method_7836(world: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> {
        val itemStack = player.method_5998(hand)
        if (!player.method_7357().method_7904(itemStack.method_7909())) {
            if (!player.method_7337())
                itemStack.method_7956(1, player) { e -> e.method_20235(class_1304.field_6173) }
            // Adds 5 to the cooldown when method_8608 is true, so one side gets a longer value.
            // For example, the fan branch sets 65 there and 60 on the other side.
            var extra = if (world.method_8608()) 5 else 0
            if (!player.method_5715()) {
                var rot = player.method_5720()
                // Zeroing the Y component keeps the fan horizontal whatever the player's pitch.
                rot = rot.method_38499(class_2350.class_2351.field_11052, 0.0)
                val ROT_RAD = 0.7f
                // Sweep a fan of pillars from -ROT_RAD to +ROT_RAD in front of the player
                rot = rot.method_1024(-ROT_RAD)
                (0 until 13).forEach { i ->
                    rot = rot.method_1024(ROT_RAD / 6f)
                    // Each target point lies 4 blocks out along the current rotated direction from
                    // the player's position.
                    val pos1 = player.method_19538().method_1019(rot.method_1021(4.0))
                    // Each coordinate is floored before conversion, so negative positions round
                    // down. The Y is lowered by one to test the block under that point.
                    val pos1b = class_2338(floor(pos1.field_1352).toInt(), floor(pos1.field_1351).toInt() - 1, floor(pos1.field_1350).toInt())
                    // A pillar rises only where this block or the one beneath it passes
                    // isFullCube. Points over gaps are skipped.
                    if (world.isFullCube(pos1b) || world.isFullCube(pos1b.method_10074())) {
                        // Each pillar is 4 tall and pushes entities along its own fan direction
                        // scaled by 1.5.
                        Companion.sandPillar(world, pos1b, 4, rot.method_1021(1.5), player)
                    }
                }
                player.method_6104(hand)
                player.method_7357().method_7906(itemStack.method_7909(), 60 + extra)
                // This branch returns its own result. The other branch falls through to the
                // superclass call at the end.
                return class_1271.method_22430(itemStack)
            } else {
                // The player moves up 4 before the position is read, so the pillar lands under the
                // new feet.
                player.method_20620(player.method_23317(), player.method_23318() + 4.0, player.method_23321())

                // Takes the block 4 below the moved player. If the feet were at y=10 before the
                // move, they are now at 14, pos is 10, and height 3 places blocks from y=9 to
                // y=13.
                val pos = player.method_24515().method_10087(4)
                Companion.sandPillar(world, pos, 3, player.method_5720().method_1021(1.5), player)
                player.method_7357().method_7906(itemStack.method_7909(), 90 + extra)
                // Applies effect field_5913 with duration 32 and amplifier 2 after the lift.
                player.method_6092(class_1293(class_1294.field_5913, 32, 2))
            }
        }
        // Also reached when method_7904 blocks both branches.
        return super.method_7836(world, player, hand)
    }

    override fun method_7851(stack: class_1799, world: class_1937?, tooltip: MutableList<class_2561>, context: class_1836) {
        // The line uses the translation key with formatting field_1080.
        val text = class_2561.method_43471("item.desert.sandshaper.tooltip").method_27692(class_124.field_1080)
        tooltip.add(text)
        super.method_7851(stack, world, tooltip, context)
    }

    override fun method_7878(stack: class_1799, ingredient: class_1799): Boolean {
        // Only stacks matching field_8477 count as a repair ingredient.
        return ingredient.method_31574(class_1802.field_8477)
    }

    override fun canBeEnchantedWith(stack: class_1799, enchantment: class_1887, context: EnchantingContext): Boolean {
        // Allows any enchantment whose own method_8192 accepts the stack, plus the nine listed
        // ones. All others return false.
        if (!enchantment.method_8192(stack) &&
            !enchantment.isOfList(
                class_1893.field_9101,
                class_1893.field_9124,
                class_1893.field_9118,
                class_1893.field_9119,
                class_1893.field_9130,
                class_1893.field_9121,
                class_1893.field_9115,
                class_1893.field_9112,
                class_1893.field_9123
            )
        ) {
            return false
        }
        return true
    }

    override fun method_7837(): Int {
        // Returns a fixed 8.
        return 8
    }

    override fun method_7870(stack: class_1799?): Boolean {
        // Returns true for every stack, including null.
        return true
    }

    override fun method_7844(slot: class_1304): Multimap<class_1320, class_1322> {
        // Only slot field_6173 gets the custom map. Every other slot uses the superclass map.
        return if (slot === class_1304.field_6173) {
            attributes
        } else {
            super.method_7844(slot)
        }
    }

    /**
     * Built once per item instance and shared by every method_7844 call for the main slot. It
     * holds +2.0 on field_23721 and -1.9 on field_23723, both with operation field_6328.
     */
    val attributes: ImmutableMultimap<class_1320, class_1322> = run {
        val builder: ImmutableMultimap.Builder<class_1320, class_1322> = ImmutableMultimap.builder()
        builder.put(
            class_5134.field_23721,
            class_1322(
                class_1792.field_8006,
                "Weapon modifier",
                2.0,
                class_1322.class_1323.field_6328
            )
        )
        builder.put(
            class_5134.field_23723,
            class_1322(
                class_1792.field_8001,
                "Weapon modifier",
                -1.9,
                class_1322.class_1323.field_6328
            )
        )
        builder.build()
    }

    companion object {
        /**
         * Plays sounds, spawns particles, pushes and applies an effect to nearby entities, then
         * fills a column at pos. The dir value is used only for the push. The entity value is
         * excluded from the box search and passed to the ally check.
         */
        fun sandPillar(world: class_1937, pos: class_2338, height: Int, dir: class_243, entity: class_1657?) {
            // Two sound calls fire for the same event. The second uses volume 1 and pitch 0.5.
            world.method_45447(
                null,
                pos,
                class_3414.method_47908(class_2960("block.sand.place")),
                class_3419.field_15245
            )
            world.method_8396(
                null,
                pos,
                class_3414.method_47908(class_2960("block.sand.place")),
                class_3419.field_15245,
                1f,
                .5f
            )
            // Spans a 3-by-3 footprint from one below pos to height above it. With height 4 that
            // is 54 positions, each with a 0.365 chance of one particle on class_3218 worlds.
            class_2338.method_10097(pos.method_10069(1, height, 1), pos.method_10069(-1, -1, -1)).forEach { i ->
                if (world is class_3218)
                    if (world.field_9229.method_43057() < .365) {
                        world.method_14199(
                            CloudSandy.ParticleEffectVel(
                                Desert.ModParticle.CLOUD_SANDY,
                                class_243(0.0, .2 * (Random.nextDouble() - .5), 0.0)
                            ),
                            i.method_10263().toFloat() + 0.5,
                            i.method_10264().toFloat() + 0.5,
                            i.method_10260().toFloat() + 0.5,
                            1,
                            .5,
                            .5,
                            .5,
                            .5
                        )
                    }
            }
            // Built around the point one above pos, with extents 2.5, 3.0 and 2.5.
            var box = class_238.method_30048(
                class_243(pos.method_10263().toDouble(), pos.method_10264().toDouble() + 1, pos.method_10260().toDouble()),
                2.5,
                3.0,
                2.5
            )

            // The caller entity is excluded from the search results.
            world.method_8335(entity, box).forEach {
                // Only non-player living entities are pushed. For the use path, dir is look times
                // 1.5, so the push is look times 0.6 plus 0.1 upward.
                if (it is class_1309 && it !is class_1657)
                    it.method_45319(dir.method_1021(.4).method_1031(0.0, .1, 0.0))
                // Any living entity not counted as an ally by UtilsDesert.isAlly, players
                // included, gets field_5909 for 200 at amplifier 0.
                if (it is class_1309 && !UtilsDesert.isAlly(entity, it)) it.method_6092(
                    class_1293(
                        class_1294.field_5909,
                        200,
                        0
                    )
                )
            }
            (0..height + 1).forEach { i ->
                val place = pos.method_10086(i - 1)
                // Runs height+2 placements from pos-1 up to pos+height. A block is replaced only
                // if it is air or replaceable, a sand slab, or transient sand already, so solid
                // blocks are left in place.
                if (world.isAirOrReplace(place) || world.method_8320(place).method_27852(Desert.ModBlocks.SAND_SLAB.first) ||
                    world.method_8320(place).method_27852(Desert.ModBlocks.TRANSIENT_SAND.first)
                ) {
                    // Places the default state, so each new block starts fresh even where
                    // transient sand already stood. The cast throws if TRANSIENT_SAND is not a
                    // TransientSand.
                    world.method_8501(place, (Desert.ModBlocks.TRANSIENT_SAND.first as TransientSand).method_9564())
                    // Spawns one particle showing field_10102's default state at a random X and Z
                    // inside the block, 0.3 above its base, with zero velocity.
                    world.method_8466(
                        class_2388(class_2398.field_11217, class_2246.field_10102.method_9564()),
                        true,
                        place.method_10263() + Random.nextDouble(),
                        place.method_10264() + .3,
                        place.method_10260() + Random.nextDouble(),
                        0.0,
                        0.0,
                        0.0
                    )
                }
            }
        }
    }
}
