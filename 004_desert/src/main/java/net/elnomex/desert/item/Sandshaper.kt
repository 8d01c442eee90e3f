/*
 * Defines a melee item whose hits and uses reshape terrain, with most of the work done by the
 * shared sandPillar routine in the companion object. A main-hand hit on the server calls
 * Sandblaster.sandblast and starts a cooldown. A use while that cooldown is not running either
 * lifts a sneaking player onto a single pillar or raises a fan of pillars ahead, and both paths
 * then set the cooldown again. sandPillar plays sounds, scatters particles, pushes nearby
 * non-player living entities that are not allies, and fills a column with transient sand.
 */
package net.elnomex.desert.item

import com.google.common.collect.ImmutableMultimap
import com.google.common.collect.Multimap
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
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3414
import net.minecraft.class_3419
import net.minecraft.class_5134
import net.elnomex.desert.Desert
import net.elnomex.desert.block.Sandblaster
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isFullCube
import net.elnomex.desert.isOfList
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.utils.UtilsDesert

class Sandshaper(settings: class_1792.class_1793) : class_1792(settings) {

    /**
     * Built once per instance and returned unchanged by every matching method_7844 call; the two
     * modifiers add 2.5 and -0.9 to the attributes they are keyed under.
     */
    val attributes: ImmutableMultimap<class_1320, class_1322> = ImmutableMultimap.builder<class_1320, class_1322>()
        .put(
            class_5134.field_23721,
            class_1322(class_1792.field_8006, "Weapon modifier", 2.5, class_1322.class_1323.field_6328)
        )
        .put(
            class_5134.field_23723,
            class_1322(class_1792.field_8001, "Weapon modifier", -0.9, class_1322.class_1323.field_6328)
        )
        .build()

    override fun method_7844(slot: class_1304): Multimap<class_1320, class_1322> {
        // Only slot field_6173 receives these modifiers; every other slot falls through to the
        // superclass.
        if (slot == class_1304.field_6173) {
            return attributes
        }
        return super.method_7844(slot)
    }

    override fun method_7873(stack: class_1799, target: class_1309, attacker: class_1309): Boolean {
        // Durability drops by one on every hit, before the cooldown check, so hits that trigger no
        // blast still wear the item.
        stack.method_7956(1, attacker) { e -> e.method_20235(class_1304.field_6173) }
        var world = target.method_37908()
        // The blast needs all three conditions: a server world, a player attacker, and no cooldown
        // running on this item. Otherwise only the superclass result applies.
        if (world is class_3218 && attacker is class_1657 && !attacker.method_7357().method_7904(stack.method_7909())) {
            target.method_6083()
            // The blast origin is one block above the attacker, and it is aimed by the target's
            // facing and the attacker's look vector.
            val blastPos = attacker.method_24515().method_10084()
            val direction = target.method_5735()
            val look = attacker.method_5720().method_46409()
            Sandblaster.sandblast(world, blastPos, direction, look, false, 0.9F, attacker)
            // This 30-tick cooldown is keyed on the same item as the use actions in method_7836,
            // so a blast also blocks those actions until it expires.
            attacker.method_7357().method_7906(
                stack.method_7909(),
                30
            )
        }
        return super.method_7873(stack, target, attacker)
    }

    override fun method_7836(world: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> {
        val stack = player.method_5998(hand)

        if (!player.method_7357().method_7904(stack.method_7909())) {
            // Adds 5 ticks to both use cooldowns only when the world reports client side, for
            // example 95 instead of 90 for the lift.
            val configIndex = if (world.method_8608()) 5 else 0
            if (player.method_5715()) {
                // lift the player and raise a pillar underneath
                player.method_20620(player.method_23317(), player.method_23318() + 4.0, player.method_23321())
                val pillarBase = player.method_24515().method_10087(4)
                // This is the push for nearby entities: the look vector times 1.5, halved again
                // inside sandPillar to give a length of 0.75.
                val direction = player.method_5720().method_1021(1.5);

                sandPillar(world, pillarBase, 3, direction, player)

                player.method_7357().method_7906(
                    stack.method_7909(),
                    90 + configIndex
                )
                player.method_6092(class_1293(class_1294.field_5913, 32, 2))
            } else {
                // fan of pillars in front of the player
                var direction = player.method_5720()
                // Zeroes the vertical component without renormalizing, so a steep look shortens
                // the 4-block reach of the fan.
                direction = direction.method_38499(class_2350.class_2351.field_11052, 0.0)
                var radians = 0.7f
                // The direction starts 0.7 rad to one side and turns 0.7/6 ≈ 0.117 rad before each
                // of the 13 samples. The samples therefore run from about -0.583 to +0.817 rad.
                direction = direction.method_1024(-radians)
                for (i in 0..12) {
                    direction = direction.method_1024(radians / 6)
                    var position = player.method_19538().method_1019(direction.method_1021(4.0))
                    // Floors the point 4 lengths out and takes the block one below it, the ground
                    // under that point.
                    var blockPos = class_2338(Math.floor(position.field_1352).toInt(), Math.floor(position.field_1351).toInt() - 1, Math.floor(position.field_1350).toInt())
                    // A pillar is raised only if that block or the one beneath it is a full cube,
                    // so points over drops get none.
                    if (world.isFullCube(blockPos) || world.isFullCube(blockPos.method_10074())) {
                        val pillarDirection = direction.method_1021(1.5)
                        sandPillar(world, blockPos, 4, pillarDirection, player)
                    }
                }

                player.method_6104(hand)
                player.method_7357().method_7906(
                    stack.method_7909(),
                    60 + configIndex
                )
                // Only the fan branch returns success directly; the sneaking branch and a use
                // during cooldown fall through to the superclass.
                return class_1271.method_22430(stack)
            }
        }
        return super.method_7836(world, player, hand)
    }

    override fun method_7851(
        stack: class_1799,
        world: class_1937?,
        tooltip: MutableList<class_2561>,
        context: class_1836
    ) {
        val text = class_2561.method_43471("item.desert.sandshaper.tooltip")
            .method_27692(class_124.field_1080)
        tooltip.add(text)
        super.method_7851(stack, world, tooltip, context)
    }

    override fun method_7878(stack: class_1799, ingredient: class_1799): Boolean {
        // Repair accepts only ingredients matching field_8477.
        return ingredient.method_31574(class_1802.field_8477)
    }

    override fun canBeEnchantedWith(stack: class_1799, enchantment: class_1887, context: EnchantingContext): Boolean {
        // Allows whatever the enchantment's own stack check accepts, plus the nine enchantments
        // listed.
        return enchantment.method_8192(stack) ||
                enchantment.isOfList(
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
    }

    override fun method_7837(): Int {
        return 1 * 8
    }

    override fun method_7870(stack: class_1799?): Boolean {
        // Returns true for any stack, including null.
        return true
    }

    companion object {
        fun sandPillar(world: class_1937, pos: class_2338, height: Int, dir: class_243, entity: class_1657?) {
            // Two sand-place sounds play at pos: one through method_45447 and one through
            // method_8396 at volume 1.0 and pitch 0.5.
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
                1.0f,
                0.5f
            )

            // The fill loop runs offsetY from 0 to height+1 and places at offsetY-1. For example,
            // height 4 fills six blocks from one below pos up to pos plus 4.
            val heightIncludingSlab = height + 1

            // Covers the 3 by (height+2) by 3 box around the column. Each block has about a 36.5%
            // chance of one particle, only on a server world, with vertical velocity in [-0.1,
            // 0.1).
            class_2338.method_10097(
                pos.method_10069(1, height, 1),
                pos.method_10069(-1, -1, -1)
            ).forEach {
                if (world is class_3218 && world.field_9229.method_43057() < 0.365) {
                    world.method_14199(
                        CloudSandy.ParticleEffectVel(
                            Desert.ModParticle.CLOUD_SANDY,
                            class_243(0.0, 0.2 * (Random.nextDouble() - 0.5), 0.0)
                        ),
                        it.method_10263().toFloat() + 0.5, it.method_10264().toFloat() + 0.5, it.method_10260().toFloat() + 0.5,
                        1,
                        0.5, 0.5, 0.5,
                        0.5
                    )
                }
            }

            // Uses the corner coordinates of pos rather than its centre, so the entity box below
            // sits offset half a block.
            val center = class_243(
                pos.method_10263().toDouble(),
                pos.method_10264().toDouble(),
                pos.method_10260().toDouble()
            )

            // The query box is 2.5 by 1.5 by 2.5 in total size, centred on that corner.
            val entities =
                world.method_8335(
                    null,
                    class_238.method_30048(
                        center,
                        2.5, 1.5, 2.5
                    )
                )

            entities
                .forEach {
                    // Players, including the caller, are never pushed. Other living entities get
                    // dir times 0.5 unless UtilsDesert.isAlly pairs them with entity, which may be
                    // null.
                    if (it is class_1309 && it !is class_1657)
                        if (!UtilsDesert.isAlly(entity, it)) {
                            it.method_45319(dir.method_1021(0.5))
                        }
                }

            for (offsetY in 0..heightIncludingSlab) {
                val blockPos = pos.method_10086(offsetY - 1)
                // Only air or replaceable blocks, sand slabs and existing transient sand are
                // overwritten. Solid blocks are left in place, so the column can have gaps.
                if (world.isAirOrReplace(blockPos) ||
                    world.method_8320(blockPos).method_27852(Desert.ModBlocks.SAND_SLAB.first) ||
                    world.method_8320(blockPos).method_27852(Desert.ModBlocks.TRANSIENT_SAND.first)
                ) {
                    world.method_8501(
                        blockPos,
                        Desert.ModBlocks.TRANSIENT_SAND.first.method_9564()
                    )
                    // Spawns one sand block particle per placed block, at a random x and z inside
                    // it and 0.3 above its base.
                    world.method_8466(
                        class_2388(class_2398.field_11217, class_2246.field_10102.method_9564()),
                        true,
                        blockPos.method_10263() + Random.nextDouble(),
                        blockPos.method_10264() + 0.3,
                        blockPos.method_10260() + Random.nextDouble(),
                        0.0,
                        0.0,
                        0.0
                    )
                }
            }
        }
    }
}
