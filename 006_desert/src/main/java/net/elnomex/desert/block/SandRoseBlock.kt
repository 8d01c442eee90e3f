/*
 * Defines a small rose block and two variants that react to the blocks and entities around them.
 * The base block uses a fixed 0.6-high box and a support rule on the block below; when that rule
 * fails during a neighbor update, it reports class_2246.field_10124's default state in place of
 * itself. Overcharged roses zap entities with chained damage and particle beams, spread glazed
 * sand and spawn gusts. They do this on random ticks, and they also zap when glazed sand triggers
 * a neighbor update; tryPlace scatters them over deserts. Enchanted roses turn touching item
 * entities into the stacks from enchantedBookItem when hasEnchantTable holds, and pass random
 * ticks to a VITALIZER below.
 */
package net.elnomex.desert.block

import com.mojang.datafixers.util.Either
import java.util.concurrent.ThreadLocalRandom
import kotlin.math.abs
import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1542
import net.minecraft.class_1569
import net.minecraft.class_1657
import net.minecraft.class_1750
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1922
import net.minecraft.class_1923
import net.minecraft.class_1928
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2390
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_259
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2746
import net.minecraft.class_2902
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_3726
import net.minecraft.class_4051
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5455
import net.minecraft.class_5819
import net.minecraft.class_6880
import net.minecraft.class_7924
import net.minecraft.class_8109
import net.minecraft.class_8110
import net.minecraft.class_238
import net.elnomex.desert.Desert.Entities
import net.elnomex.desert.Desert.ModBlocks
import net.elnomex.desert.Desert.Tags.ENTITY_EXPLOSIVE
import net.elnomex.desert.Desert.Tags.ENTITY_NO_ZAP
import net.elnomex.desert.Desert.Tags.SPIKES_I
import net.elnomex.desert.getEntry
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isAnyOf
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.entity.Gust
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert.enchantedBookItem
import net.elnomex.desert.utils.UtilsDesert.goodOldDatapackCrafting
import net.elnomex.desert.utils.UtilsDesert.hashCodeChance
import net.elnomex.desert.utils.UtilsDesert.isDesertAround
import net.elnomex.desert.utils.UtilsDesert.isInfected
import org.joml.Vector3f

/**
 * Base rose; Overcharged and Enchanted reuse its box, support rule and neighbor-update
 * replacement.
 */
open class SandRoseBlock(settings: class_4970.class_2251): class_2248(settings) {
    /**
     * Returns the same box for every state and context: 0.2 to 0.8 on both horizontal axes and 0
     * to 0.6 upward, in block units.
     */
    override fun method_9530(
        state: class_2680,
        world: class_1922?,
        pos: class_2338,
        context: class_3726?
    ): class_265 = class_259.method_1081(0.2, 0.0, 0.2, 0.8, 0.6, 0.8)

    /**
     * Support rule: passes the shape of the block directly below, taken at the position below, to
     * class_2248.method_9501 together with class_2350.field_11036. Enchanted widens this rule.
     */
    override fun method_9558(state: class_2680, world: class_4538, pos: class_2338): Boolean {
        return class_2248.method_9501(world.method_8320(pos.method_10074()).method_26220(world, pos.method_10074()), class_2350.field_11036)
    }

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338?
    ): class_2680 =
        if (!method_9558(state, world, pos)) {
            // After any neighbor change that breaks the support rule, the block reports
            // field_10124's default state in place of itself; otherwise the superclass decides.
            class_2246.field_10124.method_9564()
        } else super.method_9559(state, direction, neighborState, world, pos, neighborPos)

    /**
     * Constant values for these overridden hooks, independent of state or position.
     */
    override fun method_32913(): Float = 0.4f

    override fun method_37247(): Float = 0.05f

    /**
     * Rose carrying a natural flag; natural and placed roses differ in zap range, targets, status
     * effects and ticking behaviour.
     */
    class Overcharged(settings: class_4970.class_2251): SandRoseBlock(settings) {
        init {
            // The default state is marked natural, so tryPlace, which sets the default state,
            // produces natural roses, while method_9605 clears the flag.
            method_9590(method_9564().method_11657(GlazedSandBlock.NATURAL, true))
        }

        companion object {
            /**
             * Colour vector passed to every class_2390 particle these roses spawn.
             */
            val COLOR = Vector3f(0.7f, 0.3f, 0.4f)
            /**
             * Boolean property read by zap, method_9612 and method_9514 to tell natural roses
             * apart.
             */
            val NATURAL = class_2746.method_11825("natural")

            /**
             * Looks up the "desert:zap" entry in the registry at class_7924.field_42534; the !!
             * assertions throw if a lookup returns null.
             */
            fun getZapDamage(reg: class_5455): class_6880<class_8110> {
                return reg.method_30530(class_7924.field_42534)!!.getEntry(class_2960.method_43902("desert", "zap")!!)
            }

            // Places a rose only if no other rose or natural glazed sand is in range
            fun tryPlace(world: class_3218, pos: class_2338): Boolean {
                // The cheap gates run before the wide scan: hashCodeChance on the chunk position
                // with 8 and 573, a block below in tag class_3481.field_15466, then isDesertAround
                // within 32.
                if (hashCodeChance(class_1923(pos), 8, 573, world) && world.method_8320(pos.method_10074()).method_26164(class_3481.field_15466)
                    && isDesertAround(world, pos, 32)) {
                    // The box reaches 54 each way horizontally and 32 vertically, 109 by 65 by
                    // 109, about 772,000 states. Because && binds tighter than ||, glazed sand
                    // blocks placement only when its NATURAL flag is set, while either rose kind
                    // always blocks it.
                    if (class_2338.method_10097(pos.method_10069(54, 32, 54), pos.method_10069(-54, -32, -54)).none {
                            val state = world.method_8320(it)
                            state.method_27852(ModBlocks.OVERCHARGED_SAND_ROSE.first) || state.method_27852(ModBlocks.ENCHANTED_SAND_ROSE) ||
                                    state.method_27852(ModBlocks.GLAZED_SAND.first) && state.method_11654(GlazedSandBlock.NATURAL)
                        }) {
                        // Returns method_8501's result, so callers learn whether the block was
                        // actually set.
                        return world.method_8501(pos, ModBlocks.OVERCHARGED_SAND_ROSE.first.method_9564())
                    }
                }
                return false
            }

            /**
             * Draws a beam: each point Dirs.line yields for f to t with step argument 2 is shifted
             * by half a block. It gets 5 COLOR dust and 3 field_29644 particles, and then one
             * sound plays at t.
             */
            fun redLine(world: class_3218, f: class_243, t: class_243) {
                Dirs.line(f, t, 2).forEach {
                    world.method_14199(class_2390(COLOR, 1f), it.field_1352 + 0.5, it.field_1351 + 0.5, it.field_1350 + 0.5,
                        5, 0.1, 0.1, 0.1, 0.0)
                    world.method_14199(class_2398.field_29644, it.field_1352 + 0.5, it.field_1351 + 0.5, it.field_1350 + 0.5,
                        3, 0.1, 0.1, 0.1, 0.0)
                }
                world.method_47967(null, t.field_1352, t.field_1351, t.field_1350, class_3417.field_14794,
                    class_3419.field_15245, 1F, 2F, ThreadLocalRandom.current().nextLong())
            }

            /**
             * Clears natural glazed sand in a 17 by 25 by 17 box (8 horizontally, 12 vertically)
             * without method_22352 drops.
             */
            fun breakCallback(world: class_1937, pos: class_2338) {
                class_2338.method_10097(pos.method_10069(-8, -12, -8), pos.method_10069(8, 12, 8)).forEach {
                    val state = world.method_8320(it)
                    if (state.method_27852(ModBlocks.GLAZED_SAND.first) && state.method_11654(GlazedSandBlock.NATURAL)) {
                        world.method_22352(it, false)
                        // Each cleared block gives back one glazed sand item with 15% chance, and
                        // only while the boolean game rule class_1928.field_19392 is true.
                        if (world.field_9229.method_43057() < 0.15f && world.method_8450().method_20746(class_1928.field_19392).method_20753()) {
                            class_2248.method_9577(world, it, class_1799(ModBlocks.GLAZED_SAND.second))
                        }
                    }
                }
            }
        }

        /**
         * Registers GlazedSandBlock.NATURAL after the superclass properties; init and method_9605
         * both set it, so it must exist in the state definition.
         */
        override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
            super.method_9515(builder)
            builder.method_11667(GlazedSandBlock.NATURAL)
        }

        override fun method_9605(ctx: class_1750): class_2680? {
            // States built from a placement context get the flag cleared; a null from the
            // superclass passes through unchanged.
            return super.method_9605(ctx)?.method_11657(GlazedSandBlock.NATURAL, false)
        }

        override fun method_9548(state: class_2680, world: class_1937, pos: class_2338, entity: class_1297) {
            // Every entity passed to this hook takes 3 zap damage; there is no filter or cooldown
            // here.
            entity.method_5643(class_1282(getZapDamage(world.method_30349())), 3f)
        }

        override fun method_9496(state: class_2680, world: class_1937, pos: class_2338, random: class_5819) {
            // 80% of calls spawn one dust mote at a random point inside the block cell, and half
            // of those add a field_29644 particle, so about 40% overall.
            if (random.method_43057() < 0.8f) {
                world.method_8406(class_2390(COLOR, 1f), pos.method_10263().toDouble() + random.method_43057(),
                    pos.method_10264().toDouble() + random.method_43057(), pos.method_10260().toDouble() + random.method_43057(), 0.0, 0.0, 0.0)
                if (random.method_43057() < 0.5) {
                    world.method_8406(class_2398.field_29644, pos.method_10263().toDouble() + random.method_43057(),
                        pos.method_10264().toDouble() + random.method_43057(), pos.method_10260().toDouble() + random.method_43057(), 0.0, 0.0, 0.0)
                }
            }
        }

        fun zap(state: class_2680, world: class_3218, pos: class_2338) {
            // Only non-natural roses with an ENCHANTED_SAND_ROSE two blocks above are boosted.
            // Boosting adds 7 to the search box, deals 7 instead of 5 damage and 3.5 instead of
            // 2.5 chain damage, and allows a possible third random pick.
            val boosted = !state.method_11654(NATURAL) && world.method_8320(pos.method_10086(2)).method_27852(ModBlocks.ENCHANTED_SAND_ROSE)
            val adt: Int = (if (boosted) 7 else 0)

            // Natural roses take any class_1309 not tagged ENTITY_NO_ZAP within a box of extent
            // 20. Non-natural roses take only class_1569 entities not tagged SPIKES_I, within a
            // box of 30, or 37 when boosted.
            val entities: List<class_1309> = if (state.method_11654(NATURAL)) {
                world.method_8390(class_1309::class.java, class_238.method_30048(pos.method_46558(), 20.0, 20.0, 20.0)) {
                    !it.method_5864().method_20210(ENTITY_NO_ZAP)
                }.toList()
            } else {
                world.method_8390(class_1309::class.java, class_238.method_30048(pos.method_46558(), 30.0+adt, 30.0+adt, 30.0+adt)) {
                    it is class_1569 && !it.method_5864().method_20210(SPIKES_I)
                }.toList()
            }

            if (entities.isNotEmpty()) {
                // Targets is a set, so repeated picks of one entity collapse: a natural rose hits
                // one random entity and a non-natural one up to two, or three when boosted. Every
                // class_1657 in the list is added on top.
                val targets = mutableSetOf(entities.random())
                if (!state.method_11654(NATURAL)) {
                    targets.add(entities.random())
                    if (boosted && ThreadLocalRandom.current().nextBoolean())
                        targets.add(entities.random())
                }
                targets.addAll(entities.filterIsInstance(class_1657::class.java))

                targets.forEach { target ->
                    val dmg = if (boosted) 7f else 5f
                    // Non-class_1657 targets whose method_6032 is 5 or lower are skipped entirely.
                    // For example, a mob at 4 takes no damage, no push and starts no chain.
                    if (target.method_6032() > 5f || target is class_1657) {

                        if (target is class_1657) {
                            // class_1657 targets get class_1294.field_5901 for 440 ticks only from
                            // natural roses; other targets get field_5911 for 900 ticks only when
                            // isInfected holds.
                            if (state.method_11654(NATURAL))
                                target.method_6092(class_1293(class_1294.field_5901, 440))
                        } else {
                            if (target.isInfected())
                                target.method_6092(class_1293(class_1294.field_5911, 900))
                        }

                        target.method_5643(class_1282(getZapDamage(world.method_30349())), dmg)
                        // The start is shifted by -0.5 because redLine adds 0.5 to every point.
                        redLine(world, pos.method_46558().method_1031(-0.5, -0.5, -0.5), target.method_19538())
                        // Adds a velocity of length 0.2 along target minus rose centre, pushing
                        // the target away from the rose.
                        target.method_45319(target.method_19538().method_1019(pos.method_46558().method_22882()).method_1029().method_1021(0.2))

                        // Chain the zap to the closest living entity near the target
                        val newTarget: class_1309? = world.method_21726(class_1309::class.java,
                            class_4051.method_36625(), target, target.method_19538().field_1352, target.method_19538().field_1351, target.method_19538().field_1350,
                            class_238.method_30048(target.method_19538(), 10.0, 10.0, 10.0))

                        // Searches with the target's own coordinates and a box of extent 10. The
                        // chain is skipped when either entity is tagged ENTITY_EXPLOSIVE, and its
                        // damage comes from class_8109.method_48812 with the target as source.
                        if (newTarget != null && !newTarget.method_5864().method_20210(ENTITY_EXPLOSIVE) && !target.method_5864().method_20210(ENTITY_EXPLOSIVE)) {
                            newTarget.method_5643(class_8109(world.method_30349()).method_48812(target),
                                if (boosted) 3.5f else 2.5f)
                            if (newTarget.isInfected())
                                newTarget.method_6092(class_1293(class_1294.field_5911, 900))
                            redLine(world, target.method_19538(), newTarget.method_19538())
                        }
                    }
                }
            }
        }

        override fun method_9612(state: class_2680, world: class_1937, pos: class_2338, sourceBlock: class_2248,
                                    sourcePos: class_2338, notify: Boolean) {
            super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
            // On the server, any neighbor update from a block whose default state is glazed sand
            // zaps at once. Separately, a natural rose failing method_26184 clears nearby natural
            // glazed sand; the rose itself is left for method_9559.
            if (world is class_3218 && sourceBlock.method_9564().method_27852(ModBlocks.GLAZED_SAND.first)) {
                zap(state, world, pos)
            }
            if (state.method_11654(NATURAL) && !state.method_26184(world, pos)) {
                breakCallback(world, pos)
            }
        }

        /**
         * The order matters: the counting loop sets solid, which the sealing and spreading steps
         * read, and the zap and gust run last.
         */
        override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
            BlockMarkerEntity.trySpawn(world, pos, state)
            var solid = 0
            // Counts each position Dirs.loop yields for Dirs.HEIGHT as solid unless method_45474
            // holds or it is a SAND_SLAB. Each non-solid spot becomes glazed sand with 20% chance
            // but still counts as non-solid this tick.
            Dirs.loop(Dirs.HEIGHT, pos).forEach {
                val state = world.method_8320(it.pos())
                if (!state.method_45474() && !state.method_27852(ModBlocks.SAND_SLAB.first)) solid++
                else if (random.method_43057() < 0.2f)
                    world.method_8501(it.pos(), ModBlocks.GLAZED_SAND.first.method_9564())
            }

            // Only when the count is 4 is an open block directly above (method_45474 true) filled
            // with glazed sand.
            if (solid == 4) {
                val state = world.method_8320(pos.method_10084())
                if (state.method_45474()) {
                    world.method_8501(pos.method_10084(), ModBlocks.GLAZED_SAND.first.method_9564())
                }
            }

            // Spread glazed sand to a random surface spot nearby
            if ((state.method_11654(NATURAL) || world.method_8320(pos.method_10074()).method_27852(class_2246.field_10002)) && solid == 4) {
                // Offset of length 4 in the horizontal plane: (4,0,0) is rotated by method_1024
                // with (r-0.5)*180, a value between -90 and 90; for example, r = 0.75 gives 45.
                val rot = class_243(4.0, 0.0, 0.0).method_1024((random.method_43057() - 0.5f) * 180f)
                // Starts at the field_13203 heightmap top of that column; method_10069(0,0,0)
                // leaves pos unchanged.
                var check = world.method_8598(class_2902.class_2903.field_13203, pos.method_10069(0, 0, 0).method_10081(class_2338.method_49638(rot)))
                val checkBak = check
                // Walks down past stacked glazed sand, then through air or replaceable blocks. If
                // the end spot is not itself air or replaceable, it falls back to the heightmap
                // spot, and a SAND_SLAB below gets replaced instead.
                while (world.method_8320(check.method_10074()).method_27852(ModBlocks.GLAZED_SAND.first))
                    check = check.method_10074()
                while (isAirOrReplace(world, check.method_10074()))
                    check = check.method_10074()
                if (!isAirOrReplace(world, check))
                    check = checkBak
                if (world.method_8320(check.method_10074()).method_27852(ModBlocks.SAND_SLAB.first))
                    check = check.method_10074()
                // Skips placing when glazed sand already lies 4 or 5 blocks below, chosen by the
                // parity of check's hash code; for example, an odd hash checks 5 below.
                if (!world.method_8320(check.method_10087(4 + abs(check.hashCode()) % 2)).method_27852(ModBlocks.GLAZED_SAND.first))
                    world.method_8501(check, ModBlocks.GLAZED_SAND.first.method_9564())
            }

            // Natural roses zap on 90% of random ticks; non-natural ones zap on every tick.
            if (random.method_43057() < 0.9f || !state.method_11654(NATURAL)) {
                zap(state, world, pos)
            }

            // Natural roses, or roses standing on class_2246.field_10002, spawn one overcharged
            // Gust with 600 added to its time. It appears at the heightmap top of a point up to 16
            // blocks away on each horizontal axis.
            if (state.method_11654(NATURAL) || world.method_8320(pos.method_10074()).method_27852(class_2246.field_10002)) {
                val spawnPos = world.method_8598(class_2902.class_2903.field_13203,
                    pos.method_10069(random.method_39332(-16, 16), 0, random.method_39332(-16, 16)))
                world.method_8649(Gust(Entities.GUST, world).apply {
                    method_33574(spawnPos.method_46558())
                    overcharged = true
                    time += 600
                })
            }
        }
    }

    /**
     * Variant that also stands on glazed sand and serves as a crafting spot.
     */
    class Enchanted(settings: class_4970.class_2251): SandRoseBlock(settings) {
        override fun method_9558(state: class_2680, world: class_4538, pos: class_2338): Boolean {
            // Accepting glazed sand below keeps method_9559 from replacing this rose there.
            return super.method_9558(state, world, pos) || world.method_8320(pos.method_10074()).method_27852(ModBlocks.GLAZED_SAND.first)
        }

        /**
         * Removes each input entity through method_5768 and drops out at pos. It then spawns 20
         * field_11207 particles and plays one sound at the block centre.
         */
        fun craftEnchant(world: class_3218, pos: class_2338, inputs: List<class_1542>, out: class_1799, cost: Int) {
            inputs.forEach {
                it.method_5768()
            }
            class_2248.method_9577(world, pos, out)

            val pos = pos.method_46558()
            world.method_14199(class_2398.field_11207, pos.field_1352, pos.field_1351, pos.field_1350, 20, 1.0, 1.0, 1.0, 0.1)
            world.method_47967(null, pos.field_1352, pos.field_1351, pos.field_1350, class_3417.field_15119, class_3419.field_15245, 1f, 1f, ThreadLocalRandom.current().nextLong())

        }

        /**
         * True when any position Dirs.loop yields for Dirs.HEIGHT, read through first(), holds
         * class_2246.field_10485.
         */
        fun hasEnchantTable(world: class_1937, pos: class_2338): Boolean {
            return Dirs.loop(Dirs.HEIGHT, pos).any {
                world.method_8320(it.first()).method_27852(class_2246.field_10485)
            }
        }

        override fun method_9548(state: class_2680, world: class_1937, pos: class_2338, entity: class_1297) {
            super.method_9548(state, world, pos, entity)
            if (world !is class_3218) return
            // Only server-side class_1542 contacts with hasEnchantTable true try the recipes, in
            // order. All share field_8055 and field_8529 and differ in the third item, and the
            // first match returns, so one contact crafts at most once.
            if (entity is class_1542 && hasEnchantTable(world, pos)) {

                goodOldDatapackCrafting(world, pos, arrayOf(class_1802.field_8055, class_1802.field_8529, ModBlocks.SAND_ROSE.second))
                    ?.let { items ->
                        craftEnchant(world, pos, items, enchantedBookItem(class_2960.method_43902("desert", "swift_sands")!!, 1), 2)
                        return
                    }

                goodOldDatapackCrafting(world, pos, arrayOf(class_1802.field_8055, class_1802.field_8529, ModBlocks.OVERCHARGED_SAND_ROSE.second))
                    ?.let { items ->
                        craftEnchant(world, pos, items, enchantedBookItem(class_2960.method_43902("desert", "electrostatic")!!, 1), 3)
                        return
                    }

                goodOldDatapackCrafting(world, pos, arrayOf(class_1802.field_8055, class_1802.field_8529, ModBlocks.SALT_CRYSTALS.second))
                    ?.let { items ->
                        craftEnchant(world, pos, items, enchantedBookItem(class_2960.method_43902("desert", "salt_wound")!!, 1), 3)
                        return
                    }
            }
        }

        override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
            BlockMarkerEntity.trySpawn(world, pos, state)
            // If a VITALIZER sits below, its state's method_26199 runs with the rose's own
            // position, not the vitalizer's.
            if (world.method_8320(pos.method_10074()).method_27852(ModBlocks.VITALIZER.first)) {
                world.method_8320(pos.method_10074()).method_26199(world, pos, random)
            }
        }

        override fun method_9496(state: class_2680, world: class_1937, pos: class_2338, random: class_5819) {
            // 5% of calls spawn a field_11207 particle. Half of calls spawn a field_11215 particle
            // when a sandblaster variant or VITALIZER is below, an overcharged rose is two below,
            // or hasEnchantTable holds.
            if (random.method_43057() < 0.05f) {
                world.method_8406(class_2398.field_11207, pos.method_10263().toDouble() + random.method_43057(), pos.method_10264().toDouble() + random.method_43057(), pos.method_10260().toDouble() + random.method_43057(), 0.0, 0.0, 0.0)
            }
            if (random.method_43057() < 0.5f) {
                if (world.method_8320(pos.method_10074()).isAnyOf(
                        Either.left(ModBlocks.SANDBLASTER.first), Either.left(ModBlocks.SANDBLASTER_ERRATIC.first), Either.left(
                            ModBlocks.VITALIZER.first)) ||
                    world.method_8320(pos.method_10087(2)).method_27852(ModBlocks.OVERCHARGED_SAND_ROSE.first) ||
                    hasEnchantTable(world, pos)) {
                    world.method_8406(class_2398.field_11215, pos.method_10263().toDouble() + random.method_43057(), pos.method_10264().toDouble() + random.method_43057(), pos.method_10260().toDouble() + random.method_43057(), 0.0, 0.0, 0.0)
                }
            }
        }
    }
}
