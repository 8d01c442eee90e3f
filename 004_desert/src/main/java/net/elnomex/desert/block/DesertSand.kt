/*
 * Implements a desert sand block whose random ticks dry or convert nearby blocks, fill pockets
 * with FILL sand or slabs, remove or lift unstable sand and let settled sand fall, while entity
 * contact applies heat damage to players, converts or equips certain entity types and hands out
 * loot. Random ticks enter through method_9514 and run randomTickDepth, which counts dryable
 * neighbours; when none qualify it chooses between self-removal, salt placement, deactivation or a
 * general tick, then calls tryfall. Neighbour updates in method_9612 either reactivate the block
 * or call tryfall, which asks fall for a landing cell and moves the state there. The companion
 * holds the properties, a process-wide debug flag and a per-chunk tree cache kept for 70 seconds.
 */
package net.elnomex.desert.block

import com.google.common.cache.Cache
import com.google.common.cache.CacheBuilder
import com.mojang.datafixers.util.Either

import io.netty.util.internal.ThreadLocalRandom

import java.io.File
import java.time.Duration
import java.time.temporal.ChronoUnit

import kotlin.math.roundToLong
import kotlin.random.Random

import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1588
import net.minecraft.class_1642
import net.minecraft.class_1657
import net.minecraft.class_173
import net.minecraft.class_1799
import net.minecraft.class_181
import net.minecraft.class_1923
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_1944
import net.minecraft.class_1959
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2382
import net.minecraft.class_2388
import net.minecraft.class_2397
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2494
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2746
import net.minecraft.class_2754
import net.minecraft.class_2902
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3414
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_3486
import net.minecraft.class_3542
import net.minecraft.class_3612
import net.minecraft.class_3730
import net.minecraft.class_3965
import net.minecraft.class_4970
import net.minecraft.class_5425
import net.minecraft.class_5575
import net.minecraft.class_5819
import net.minecraft.class_5945
import net.minecraft.class_6908
import net.minecraft.class_7923
import net.minecraft.class_8109
import net.minecraft.class_8567

import net.elnomex.desert.Compatibility
import net.elnomex.desert.Desert
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isAnyOf
import net.elnomex.desert.isFullCube
import net.elnomex.desert.compatibility.coldsweat.ColdSweatUtils
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.desert.DesertBlocksFns
import net.elnomex.desert.entity.Gust
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert

class DesertSand(settings: class_4970.class_2251) : class_2248(settings) {
    /**
     * Mode of a sand block: NORMAL dries and fills around itself, FILL is the state getFill
     * returns for pockets, and UNSTABLE removes itself once no neighbour qualifies for drying, or
     * moves up into water.
     */
    enum class Type(val id: String) : class_3542 {
        NORMAL("normal"),
        FILL("fill"),
        UNSTABLE("unstable");

        /**
         * Shared test for every branch on TYPE, so the rain, neighbour-update and fill logic treat
         * only UNSTABLE as unstable.
         */
        val unstable: Boolean
            get() = (this == UNSTABLE)
        /**
         * The id is this constant's string name for its state property, so renaming an id changes
         * the names used for stored states.
         */
        override fun method_15434(): String {
            return id
        }
    }

    /**
     * For FILL sand, nextFloat is uniform in [0,1), so about 55 of every 100 calls return an empty
     * list; the remaining calls, and every call for NORMAL and UNSTABLE, return super's list
     * unchanged.
     */
    override fun method_9560(state: class_2680, builder: class_8567.class_8568): List<class_1799> {
        if (state.method_11654(TYPE) == Type.FILL) {
            // FILL sand drops only sometimes
            if (ThreadLocalRandom.current().nextFloat() < 0.55f) {
                return ArrayList()
            }
        }
        return super.method_9560(state, builder)
    }

    enum class Color(val id: String) : class_3542 {
        WHITE("white"),
        RED("red");

        override fun method_15434(): String {
            return id
        }
    }

    /**
     * The default state is active NORMAL sand, so a new block reports true from method_9542 until
     * randomTickDepth clears ACTIVE.
     */
    init {
        method_9590(method_9564().method_11657(
            ACTIVE, true
        ).method_11657(TYPE, Type.NORMAL))
    }

    /**
     * Runs only on a server world. When desertHeatAndSink is enabled, players get the heat branch;
     * every other entity, and every player when it is disabled, goes to the kill, conversion or
     * bonus branches. After that, any living entity in the LOOT tag gets one loot attempt,
     * whichever branch ran before.
     */
    override fun method_9591(world: class_1937, pos: class_2338, state: class_2680, entity: class_1297) {
        if (world is class_3218) {
            if (entity is class_1657 && ConfigLoader.desertHeatAndSink()) {
                if (isHeatColdApplicable(entity, world, pos)) {
                    // Heat damage needs world.method_8530(), sky visibility above the block, a
                    // 1.6% roll and entity.method_5655() false. With an empty field_6166 slot the
                    // player takes 1 damage; otherwise a further 30% roll damages that item by 1,
                    // which gives 0.016 × 0.3 = 0.48% per call.
                    if (world.method_8530() && world.method_8311(pos.method_10084()) && world.field_9229.method_43057() < 0.016f && !entity.method_5655()) {
                        if (entity.method_6118(class_1304.field_6166).method_7960()) {
                            entity.method_5643(class_8109(world.method_30349()).method_48820(), 1.0f)
                        } else if (world is class_5425 && entity is class_3222) {
                            if (world.field_9229.method_43057() < 0.3) {
                                entity.method_6118(class_1304.field_6166).method_7956(1, entity) {}
                            }
                        }
                    }
                    // Only even values of entity.field_6012 reach the ColdSweat hook, which halves
                    // how often it is called.
                    if (entity.field_6012 % 2L == 0L) {
                        ColdSweatUtils.applyToPlayer.tryCall(entity)
                    }
                }
            } else {
                // KILL-tagged types go to damageKill, which acts on only 30% of calls.
                if (entity.method_5864().method_20210(Desert.Tags.KILL)) {
                    damageKill(world, entity)
                } else {
                    // Entities of type field_6051 are converted into field_6071, so a later
                    // contact with the converted entity can reach the bonus branch.
                    if (entity is class_1642 && entity.method_5864() == class_1299.field_6051) {
                        entity.method_29243(class_1299.field_6071, true)
                    } else if (entity is class_1642 && entity.method_5864() == class_1299.field_6071
                        && !entity.method_5752().contains("desert:bonus") && !state.method_11654(ACTIVE)
                    ) {
                        // The "desert:bonus" tag is added before any roll, so the gust and
                        // equipment steps run at most once per entity even when both fail. This
                        // branch is reached only while this sand is inactive.
                        run {
                            entity.method_5752().add("desert:bonus")
                            // A gust needs the config flag, a 10% roll, sky visibility above, and
                            // no result from world.method_18460(entity, 128.0).
                            if (ConfigLoader.huskSometimesSummonWindGusts() && ThreadLocalRandom.current()
                                    .nextFloat() < 0.1f
                            ) {
                                if (world.method_8311(pos.method_10084())) {
                                    if (world.method_18460(
                                            entity, 128.0
                                        ) == null
                                    ) {
                                        // method_30048 builds a box 16 wide around the block
                                        // centre, so a gust within 8 blocks on each axis blocks
                                        // the spawn.
                                        if (world.method_18023( // only if no gust is nearby
                                                class_5575.method_31795(Gust::class.java),
                                                class_238.method_30048(class_243.method_24953(pos), 16.0, 16.0, 16.0)
                                            ) { true }.isEmpty()
                                        ) {
                                            Desert.Entities.GUST.method_47821(world, pos.method_10084(), class_3730.field_16459)
                                        }
                                    }
                                }
                            }

                            // For each offset in Dirs.DIRS, reads the topmost block under the
                            // field_13197 heightmap 32 blocks away. Because && binds tighter than
                            // ||, any sand slab counts whatever its state, while desert sand
                            // counts only when inactive.
                            var count = 0
                            for (e in Dirs.DIRS) {
                                val s = world.method_8320(
                                    world.method_8598(
                                        class_2902.class_2903.field_13197, pos.method_10079(e, 32)
                                    ).method_10074()
                                )
                                if (s.method_27852(Desert.ModBlocks.DESERT_SAND.first) && !s.method_11654(ACTIVE) || s.method_27852(
                                        Desert.ModBlocks.SAND_SLAB.first
                                    )
                                ) {
                                    count++
                                }
                            }

                            // Equip bonus loot when inactive sand lies in every direction
                            if (count == 4 && world is class_3218
                                && ThreadLocalRandom.current().nextFloat() < ConfigLoader.addEquipmentProb()
                            ) {
                                // Skipped when "desert:loot" is present, so an entity already
                                // given a loot roll never gets bonus equipment. Every stack from
                                // "desert:misc/bonus" goes into the first empty slot, scanning
                                // class_1304 entries in reverse, that equals its method_32326
                                // slot; stacks without such a slot are discarded.
                                val tags = entity.method_5752()
                                if (tags != null && !tags.contains("desert:loot")) {
                                    val loot = (world.method_8503().method_3857()
                                        .getLootTable(class_2960("desert", "misc/bonus")))
                                    val ctx = class_8567.class_8568(world)
                                        .method_51877(class_181.field_1226, entity)
                                        .method_51874(class_181.field_24424, entity.method_19538())
                                        .method_51875(class_173.field_1179)

                                    val loots = loot.method_51878(ctx)
                                    if (loots.isNotEmpty()) {
                                        for (l in loots) {
                                            for (e in class_1304.entries.reversed()) {
                                                if (entity.method_6118(e).method_7960() && class_1309.method_32326(l) == e) {
                                                    entity.method_5673(e, l)
                                                    // The break keeps one stack from filling several
                                                    // matching slots.
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The tag is written before the roll, so a failed roll is never retried on this
            // entity.
            if (entity is class_1309 && entity.method_5864().method_20210(Desert.Tags.LOOT)
                && !entity.method_5752().contains("desert:loot")
            ) {
                entity.method_5752().add("desert:loot")

                // Uses the entity's own random against addLootProbability; only slot field_6171 is
                // tried, and only while it is empty.
                if (entity.method_6051().method_43057() < ConfigLoader.addLootProbability()) {
                    val slots = listOf(class_1304.field_6171)
                    for (e in slots) {
                        if (entity.method_6118(e).method_7960()) {
                            val loot = (world.method_8503().method_3857()
                                .getLootTable(class_2960("desert", "misc/loot")))
                            val ctx = class_8567.class_8568(world)
                                .method_51877(class_181.field_1226, entity)
                                .method_51874(class_181.field_24424, entity.method_19538())
                                .method_51875(class_173.field_1179)

                            val loots = loot.method_51878(ctx)

                            if (loots.isNotEmpty()) {
                                // One random stack from the table's output is equipped; when the
                                // table yields nothing, the slot stays empty.
                                entity.method_5673(
                                    e, loots.random()
                                )
                                // Set the drop chance of the equipped item to 70%
                                val nbt = class_2487()
                                // The drop chance is edited by a round trip: the entity is written
                                // into a fresh compound, one element of the "HandDropChances" list
                                // (read as type 5) is set to 0.7, and the compound is read back.
                                // If the key is absent, the unchanged compound is still read back.
                                entity.method_5647(nbt)

                                if (nbt.method_10545("HandDropChances")) {
                                    val lst = nbt.method_10554("HandDropChances", 5)

                                    if (lst != null) {
                                        lst.method_10606(1, class_2494.method_23244(0.7f))
                                        nbt.method_10566("HandDropChances", lst)
                                    }
                                }
                                entity.method_5651(nbt)

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the plant above pos first and then replaces pos with Compatibility.ROOTED_SAND, both
     * with flag 3. ROOTED_SAND must be non-null, or the `!!` throws after the plant is already
     * placed.
     */
    fun placeSeed(state: class_2680, world: class_1936, pos: class_2338, plant: class_2680) {
        world.method_8652(pos.method_10084(), plant, 3)

        world.method_8652(pos, Compatibility.ROOTED_SAND!!, 3)
    }

    /**
     * Plants only when the block above reports method_45474 and the held item is a key of
     * Compatibility.SEEDS. The hand then swings, one item is consumed and a wool placing sound
     * plays at pitch 0.9. super's result is returned whether or not anything was planted.
     */
    public override fun method_9534(
        state: class_2680, world: class_1937, pos: class_2338, player: class_1657, hand: class_1268, hit: class_3965
    ): class_1269 {
        if (world.method_8320(pos.method_10084()).method_45474() && (Compatibility.SEEDS.keys.contains(
                player.method_5998(hand).method_7909()
            ))
        ) {
            placeSeed(state, world, pos, Compatibility.SEEDS[player.method_5998(hand).method_7909()]!!)
            player.method_6104(hand)
            player.method_5998(hand).method_7934(1)

            // The sound uses the block's integer coordinates with no +0.5, so for pos (10, 64, -3)
            // it plays at (10.0, 64.0, -3.0), a corner of the block rather than its centre.
            world.method_8486(
                pos.method_10263().toDouble(),
                pos.method_10264().toDouble(),
                pos.method_10260().toDouble(),  // The position of where the sound will come from
                class_3414.method_47908(class_2960.method_43902("minecraft", "block.wool.place")),
                class_3419.field_15245,
                1f,  // Volume multiplier
                0.9f, // Pitch multiplier
                true
            )
        }

        return super.method_9534(state, world, pos, player, hand, hit)
    }

    /**
     * Reports the ACTIVE property, so this override follows what randomTickDepth clears and what
     * method_9612 and the fall-start step set.
     */
    override fun method_9542(state: class_2680): Boolean {
        return state.method_11654(ACTIVE)
    }

    /**
     * Does nothing when fall returns null. Otherwise it plays the place sound at the target and,
     * on a server world, bursts 4 particles at the centres of both cells. The state as passed in
     * is then written to the target before the origin is cleared to field_10124, so the block is
     * never missing from both cells.
     */
    fun tryfall(state: class_2680, world: class_1937, pos: class_2338) {
        val out = fall(world, pos)
        if (out != null) {
            world.method_45447(null, out, class_3414.method_47908(class_2960("block.sand.place")), class_3419.field_15245)

            if (world is class_3218) {
                world.method_14199(
                    class_2388(class_2398.field_11206, state),
                    out.method_10263().toFloat() + 0.5,
                    out.method_10264().toFloat() + 0.5,
                    out.method_10260().toFloat() + 0.5,
                    4,
                    0.5,
                    0.5,
                    0.5,
                    0.5
                )

                world.method_14199(
                    class_2388(class_2398.field_11206, state),
                    pos.method_10263().toFloat() + 0.5,
                    pos.method_10264().toFloat() + 0.5,
                    pos.method_10260().toFloat() + 0.5,
                    4,
                    0.5,
                    0.5,
                    0.5,
                    0.5
                )
            }
            world.method_8501(out, state)
            world.method_8501(pos, class_2246.field_10124.method_9564())
            class_5945.method_49099(
                world, pos, world.field_9229, class_2388(
                    class_2398.field_11217, Desert.ModBlocks.DESERT_SAND.first.method_9564()
                )
            )
        }
    }

    /**
     * Runs only where isGeneralTick holds. random.method_43048(16) − 8 gives x and z offsets in
     * [-8, 7]; for example, draws 0 and 15 give (-8, +7). The column is lifted to the field_13203
     * heightmap, and generalTick runs with sched true, which skips gust spawning.
     */
    override fun method_9588(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        if (isGeneralTick(world, pos, state)) {
            var sp = pos
            sp = sp.method_10069(random.method_43048(16) - 8, 0, random.method_43048(16) - 8)
            sp = world.method_8598(class_2902.class_2903.field_13203, sp)
            generalTick(world, state, pos, sp, true)
        }
    }

    /**
     * Exits early unless Random.nextFloat() is at most speed(); with speed 0.4, about 60% of ticks
     * do nothing. depth is only forwarded to dryBlock.
     */
    fun randomTickDepth(state: class_2680, world: class_3218, spos: class_2338, random: class_5819, depth: Int = 0) {
        if (kotlin.random.Random.Default.nextFloat() > ConfigLoader.speed()) {
            return
        }

        // tree is set when the block above differs from this block and the field_13197 and
        // field_13203 heightmaps disagree at spos. It halves the drying chance and adds a 60% gate
        // to the fluid path.
        var tree = false
        if (!world.method_8320(spos.method_10084()).method_27852(state.method_26204())) {
            if (world.method_8598(class_2902.class_2903.field_13197, spos) != world.method_8598(
                    class_2902.class_2903.field_13203, spos
                )
            ) {
                tree = true
            }
        }

        // DIGGING AND FALLING
        var blocks = 0
        // Each pair from Dirs.loop holds a neighbour position (first) and its offset (second); the
        // offset (0,1,0) marks the block directly above.
        for (pos in Dirs.loop(Dirs.CUBE, spos)) {
            val posState = world.method_8320(pos.first)
            if (pos.second == class_2382(0, 1, 0)) {
                // plug the diamond block
                if (posState == Desert.ModBlocks.SANDY_DIAMOND_BLOCK.first.method_9564()) {
                    world.method_8501(
                        pos.first, Desert.ModBlocks.SANDY_DIAMOND_BLOCK.first.method_9564().method_11657(
                            SandyDiamondBlock.PLAYER, true
                        )
                    )
                }
            }

            // dryGradient returning null counts as false. blocks is incremented before any roll,
            // so blocks == 0 later means no neighbour qualified at all, not that every roll
            // failed.
            if (DesertBlocksFns.canDry(world, pos.first, state, posState) && !(DesertBlocksFns.dryGradient(
                    state, pos.first, world, world.method_8412()
                ) ?: false)
            ) {
                blocks++
                var prb = 0.76f * ConfigLoader.speed()

                // Worked base: speed 1 gives 0.76, and under a tree it becomes 0.38.
                if (tree) {
                    prb *= 0.5f
                }

                // water dries worse
                val upState = world.method_8320(pos.first.method_10084())
                // When the neighbour is covered by anything other than desert sand, air or sand
                // remains, 0.2 is subtracted, plus 1 when dontDryWater is set. For example, speed
                // 1 with no tree and both penalties gives −0.44.
                if (!upState.isAnyOf(
                        Either.left(Desert.ModBlocks.DESERT_SAND.first),
                        Either.left(class_2246.field_10124),
                        Either.left(Desert.ModBlocks.SAND_REMAINS.first)
                    )
                ) {
                    if (ConfigLoader.dontDryWater()) {
                        prb -= 1f
                    }

                    prb -= 0.2f
                }

                // When both pollution blocks exist and the block at pos.first.method_33096(191) is
                // one of them, the chance becomes exactly 0.91, replacing the tree and cover
                // adjustments.
                if (ConfigLoader.pollutionCompat() && Compatibility.POLLUTION_SULFUR != null && Compatibility.POLLUTION_CARBON != null) {
                    val sideState = world.method_8320(pos.first.method_33096(191))
                    if (sideState.isAnyOf(
                            Either.left(Compatibility.POLLUTION_SULFUR!!.method_26204()),
                            Either.left(Compatibility.POLLUTION_CARBON!!.method_26204())
                        )
                    ) {
                        prb = 0.91f
                    }
                }

                // −0.44 is above −1.5, so it is raised to 0.19; only values at or below −1.5 keep
                // their value.
                if (prb > -1.5f) {
                    prb = prb.coerceAtLeast(0.19f) // minimum chance
                }

                // posp steps once more along the same offset: offset (1,0,0) gives neighbour
                // spos+(1,0,0) and posp spos+(2,0,0). drySpeed is checked at posp, while dryBlock
                // works on the neighbour.
                val posp = pos.first.method_10081(pos.second)
                // The first alternative evaluates to 0.2 for any speed, because 0.2 × min(speed,
                // 0.85) is at most 0.17 and is then clamped up to 0.2. The other alternative needs
                // the neighbour's fluid not to be field_15910, and, under a tree, a 60% roll.
                if (random.method_43057() < prb && (random.method_43057() < (0.2f * ConfigLoader.speed().coerceAtMost(0.85f)).coerceIn(
                        0.2f, 0.7f
                    ) || !world.method_8316(pos.first).method_39360(class_3612.field_15910) && (!tree || random.method_43057() < 0.6f))
                ) {
                    val posState2 = world.method_8320(posp)
                    if (UtilsDesert.drySpeed(world, posp, posState2)) {
                        DesertBlocksFns.dryBlock(spos, state, world, pos.first, depth)
                    }
                }
            } else if (posState.method_26164(class_3481.field_33715) && !(posState.method_27852(class_2246.field_9979) || posState.method_27852(class_2246.field_10340))) {
                // Neighbours that did not qualify for drying but are in tag field_33715, except
                // field_9979 and field_10340, take Sandblaster.unmoss's result, unless it is air
                // or identical.
                val unmoss = Sandblaster.unmoss.apply(posState)
                if (!unmoss.method_26215() && unmoss != posState) {
                    world.method_8501(pos.first, unmoss)
                }
            }

            // Checks if it's fully filled.
            val fullBlock = { block: class_2680, blockPos: class_2338, world: class_1936 ->
                (block.method_26234(world, blockPos) && (!block.method_27852(state.method_26204()) || !block.method_11654(TYPE).unstable))
            }
            // FILL GENERATION
            if (pos.second != class_2382(0, 1, 0)) {
                // This runs for every neighbour except the one above: water at the neighbour with
                // two field_29822-tagged blocks stacked beneath it gives a 12% chance to replace
                // the first of them with field_37556.
                if (world.method_22351(pos.first) && world.method_8320(pos.first.method_10074()).method_26164(class_3481.field_29822)
                    && world.method_8320(pos.first.method_10087(2)).method_26164(class_3481.field_29822)
                ) {
                    // occasional conversion of the block below water
                    if (kotlin.random.Random.Default.nextFloat() < 0.12f) {
                        world.method_8501(pos.first.method_10074(), class_2246.field_37556.method_9564())
                    }
                }

                // normal pockets
                val fill = getFill(spos, state, pos.first, world)
                // getFill returns FILL sand, a slab, or null to leave the neighbour alone.
                if (fill != null) {
                    world.method_8501(pos.first, fill)
                }
            }
        }

        // SAND REMAINS and sandy variants of nearby blocks
        if (world.field_9229.method_43057() < 0.02f) for (f in class_2338.method_10097(
            spos.method_10069(4, 4, 4), spos.method_10069(
                -4, -4, -4
            )
        )) {
            // On 2% of ticks this scans all 729 positions from −4 to +4 on each axis around spos.
            // PLACE_SAND_REMAINS blocks with air above get remains on a 12% roll, if method_26184
            // accepts the remains state there.
            val v = world.method_8320(f)
            if (v.method_26164(Desert.Tags.PLACE_SAND_REMAINS)) {
                if (world.method_22347(f.method_10084())) {
                    val st = Desert.ModBlocks.SAND_REMAINS.first.method_9564()
                    if (world.field_9229.method_43057() < 0.12f && st.method_26184(world, f.method_10084())) {
                        SandRemains.place(world, f.method_10084())
                    }
                }
            }

            // Besides a 12% roll, the position's hashCode must be even; the hash depends only on
            // coordinates, so the same positions are always excluded. SANDABLE blocks take
            // Compatibility.sandy's result unless it is air.
            if (world.field_9229.method_43057() < 0.12f && f.hashCode() % 2 == 0) {
                if (v.method_26164(Compatibility.SANDABLE)) {
                    val sd = Compatibility.sandy.apply(v)
                    if (!sd.method_26215()) {
                        world.method_8501(f, sd)
                    }
                }
            }
        }

        // STARTING TO FALL
        if (state.method_11654(TYPE).unstable && world.method_22351(spos.method_10084())) {
            // Unstable sand with water above moves up when the block below is air or replaceable
            // and no Dirs.HEIGHT position holds water: an active copy replaces the water cell, the
            // old cell becomes air, and the tick ends there.
            if (isAirOrReplace(world, spos.method_10074()) && Dirs.loop(
                    Dirs.HEIGHT, spos
                ).filter { world.method_22351(it.first) }.count() < 1
            ) {
                world.method_8652(spos.method_10084(), state.method_11657(ACTIVE, true), 3)
                world.method_8501(spos, class_2246.field_10124.method_9564())
                return
            }
        }

        // NO BLOCKS HAVE DRIED AT ALL
        if (blocks == 0) {
            // Unstable sand removes itself.
            if (state.method_11654(TYPE).unstable) {
                // When the block below is non-unstable sand of this block, placePlant is called on
                // the cell just emptied; the return skips tryfall.
                world.method_8501(spos, class_2246.field_10124.method_9564())
                if (world.method_8320(spos.method_10074()).method_27852(state.method_26204()) && !world.method_8320(spos.method_10074()).method_11654(TYPE).unstable
                ) {
                    DesertBlocksFns.placePlant(spos, state, spos, world, 1.5f)
                }
                return
            }

            // SALT PLAINS
            if (world.method_23753(spos).method_40220(Desert.Tags.SALT_DESERT) && ThreadLocalRandom.current()
                    .nextFloat() < ConfigLoader.saltBlockProb()
            ) {
                SaltBlock.tryPlace(world, spos)
                return
            }

            // Away from general-tick columns, sand over a WEATHERED_SANDSTONE_ON block outside
            // field_36511 biomes (config permitting) turns into weathered sandstone on a 15% roll;
            // on a failed roll it stays active. Otherwise ACTIVE is cleared.
            if (!isGeneralTick(world, spos, state)) {
                if (ConfigLoader.weatheredSandstone() && !world.method_23753(spos)
                        .method_40220(class_6908.field_36511) && world.method_8320(spos.method_10074()).method_26164(Desert.Tags.WEATHERED_SANDSTONE_ON)
                ) {
                    if (random.method_43057() < 0.15f) {
                        world.method_8652(spos, Desert.ModBlocks.WEATHERED_SANDSTONE.first.method_9564(), 3)
                    }
                } else {
                    world.method_8652(spos, state.method_11657(ACTIVE, false), 3)
                }
            } else {
                var sp = spos
                // Offsets here are 0 to 8 on x and z, and sched stays false, so gust spawning can
                // happen.
                sp = sp.method_10069(random.method_43048(9), 0, random.method_43048(9))
                sp = world.method_8598(class_2902.class_2903.field_13203, sp)
                generalTick(world, state, spos, sp)
            }
            // Also reached after deactivation, so settled sand with air below falls in the same
            // tick.
            tryfall(state, world, spos)
        }
    }

    /**
     * The first call in a process with debugIds enabled sets dbg, then writes each key of registry
     * field_41175 to ./ids_blocks.txt and each key of field_41177 to ./ids_entities.txt, one per
     * line, relative to the working directory. With debugIds off, dbg stays false and the check
     * repeats each tick.
     */
    override fun method_9514(state: class_2680, world: class_3218, spos: class_2338, random: class_5819) {
        if (!dbg) {
            if (ConfigLoader.debugIds()) {
                DesertSand.dbg = true
                val blocks = File("./ids_blocks.txt")
                val entities = File("./ids_entities.txt")
                val buf1 = blocks.bufferedWriter()
                val buf2 = entities.bufferedWriter()
                for (e in class_7923.field_41175.method_29722()) {
                    buf1.write("${e.key.method_29177()}\n")
                }
                for (e in class_7923.field_41177.method_29722()) {
                    buf2.write("${e.key.method_29177()}\n")
                }
                buf1.close()
                buf2.close()
            }
        }

        randomTickDepth(state, world, spos, random, 0)
    }

    /**
     * Only precipitation field_9382 on non-unstable sand can act: a 0.012% roll (about 1 in 8,300)
     * places DESERT_FLOWER when the space above is air.
     */
    override fun method_9504(state: class_2680, world: class_1937, pos: class_2338, precipitation: class_1959.class_1963) {
        if (precipitation == class_1959.class_1963.field_9382 && !state.method_11654(TYPE).unstable) {
            if (world.field_9229.method_43057() < 0.00012f && world.method_22347(pos.method_10084())) {
                world.method_8501(pos.method_10084(), Desert.ModBlocks.DESERT_FLOWER.first.method_9564())
            }
        }
    }

    /**
     * super runs first. Inactive stable sand with no dryable CUBE neighbour falls on 93% of
     * updates not caused by a sand slab; otherwise it becomes active again, so 7% of such updates
     * reactivate it even with nothing to dry.
     */
    @Suppress("DEPRECATION")
    override fun method_9612(
        state: class_2680, world: class_1937, pos: class_2338, sourceBlock: class_2248, sourcePos: class_2338, notify: Boolean
    ) {
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)

        if (!state.method_11654(TYPE).unstable) {
            if (!state.method_11654(ACTIVE)) {
                if (!Dirs.loop(Dirs.CUBE, pos).any { b ->
                        DesertBlocksFns.canDry(
                            world, b.first, state, world.method_8320(b.first)
                        )
                    } && sourceBlock != Desert.ModBlocks.SAND_SLAB.first && world.field_9229.method_43057() >= 0.07f) {
                    tryfall(state, world, pos)
                } else {
                    world.method_8501(pos, state.method_11657(ACTIVE, true))
                }
            } else {
                // falls only if the block below is air or a sand slab and nothing nearby can dry
                if ((isAirOrReplace(
                        world, pos.method_10074()
                    ) || world.method_8320(pos.method_10074()).method_27852(Desert.ModBlocks.SAND_SLAB.first)) && world is class_3218
                ) {
                    // The active case tests the DRYABLE tag through Dirs.count, not canDry, and
                    // requires a server world.
                    if (Dirs.count(
                            Dirs.CUBE, pos, world, Either.left(Desert.Tags.DRYABLE)
                        ) == 0
                    ) {
                        tryfall(state, world, pos)
                    }
                }
            }
        } else {
            // Unstable sand becomes air when no CUBE position holds water or a DRYABLE block.
            if (Dirs.loop(
                    Dirs.CUBE, pos
                ).filter { v -> world.method_22351(v.first) || world.method_8320(v.first).method_26164(Desert.Tags.DRYABLE) }.count()
                == 0) {
                // nothing to fill
                world.method_8501(pos, class_2246.field_10124.method_9564())
            }
        }
    }

    /**
     * Every property passed to method_11657 elsewhere in this class must be registered here,
     * including the pair set in init.
     */
    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(ACTIVE)
        builder.method_11667(TYPE)
    }

    companion object {
        /**
         * Process-wide, shared by every instance; once set to true, the id dump never runs again.
         */
        var dbg: Boolean = false
        /**
         * false marks settled sand: randomTickDepth clears it, and method_9612 and the upward move
         * set it again.
         */
        val ACTIVE: class_2746 = class_2746.method_11825("active")
        val TYPE: class_2754<Type> = class_2754.method_11850("type", Type::class.java)
        val COLOR: class_2754<Color> = class_2754.method_11850("color", Color::class.java)

        // chunk pos
        private val treeCache: Cache<class_1923, Boolean> = CacheBuilder.newBuilder()
            .expireAfterWrite(Duration.of(70L, ChronoUnit.SECONDS)).build()

        /**
         * The time test passes when world.method_8532() mod 24000 is in [0, 12000) or [14001,
         * 23000): 40000 gives 16000 and passes, 36500 gives 12500 and fails. After that it needs
         * light field_9284 above 12 or sky visibility above, the player's cell free of field_15517
         * fluid, method_8520 and method_8419 both false, a biome outside field_41752 and
         * DESERT_FILL_ONLY, and no DesertPlant above.
         */
        fun isHeatColdApplicable(entity: class_1657, world: class_1937, pos: class_2338): Boolean {
            if (world.method_8532() % 24000L < 12000L
                || world.method_8532() % 24000L in 14001L until 23000L
            ) { // time condition
                if (world.method_22336().method_15562(class_1944.field_9284).method_15543(pos.method_10084()) > 12
                    || world.method_8311(pos.method_10084())
                ) {
                    if (!world.method_8316(entity.method_24515()).method_15767(class_3486.field_15517)) {
                        if (!world.method_8520(pos.method_10084()) && !world.method_8419()) {
                            if (!world.method_23753(pos).method_40220(class_6908.field_41752)
                                && !world.method_23753(
                                    pos
                                ).method_40220(Desert.Tags.DESERT_FILL_ONLY)
                            ) {
                                if (world.method_8320(pos.method_10084()).method_26204() !is DesertPlant) {
                                    return true
                                }
                            }
                        }
                    }
                }
            }
            return false
        }

        /**
         * 70% of calls do nothing. Otherwise the entity is serialised; if its "age" int equals 1,
         * "linked" is set false, the compound is read back, method_32317(50) is applied, and the
         * entity takes 1 damage from method_48836. In every other case it takes 1 damage from
         * method_48820.
         */
        fun damageKill(world: class_1937, entity: class_1297) {
            if (world.field_9229.method_43057() < 0.3f) {
                val nbt = class_2487()
                entity.method_5647(nbt)
                if (nbt.method_10545("age") && nbt.method_10550("age") == 1) {
                    nbt.method_10556("linked", false)
                    entity.method_5651(nbt)
                    entity.method_32317(50)
                    entity.method_5643(class_8109(world.method_30349()).method_48836(), 1.0f)
                } else {
                    entity.method_5643(class_8109(world.method_30349()).method_48820(), 1.0f)
                }
            } // else nothing happens
        }

        /**
         * True only when x and z are both multiples of 16 (−32 included, since the remainder is 0)
         * and the sky is visible above, which is one column in 256.
         */
        fun isGeneralTick(
            world: class_1936,
            pos: class_2338,
            state: class_2680,
            scheduled: Boolean = false
        ): Boolean {
            return pos.method_10263() % 16 == 0 && pos.method_10260() % 16 == 0 && world.method_8311(pos.method_10084())
        }

        /**
         * When sched is false, more than 3 Gust entities in a 13-wide box at pos stop the call;
         * exactly 3 still proceeds. Then world.method_8546() picks a 0.5 or 0.3 gust chance. When
         * that roll fails, GUSTER may spawn on a 1.6% roll if configured, registered, method_8546
         * is true and no class_1588 is within the 16-wide box.
         */
        fun generalTick(
            world: class_3218, state: class_2680, orig: class_2338, pos: class_2338, sched: Boolean = false
        ) {
            if (!sched) {
                val list = world.method_18023(
                    class_5575.method_31795(Gust::class.java),
                    class_238.method_30048(class_243.method_24953(pos), 13.0, 13.0, 13.0)
                ) { true }
                if (list.size > 3) {
                    return
                }
                if (world.field_9229.method_43057() < if (world.method_8546()) 0.5 else 0.3) {
                    Desert.Entities.GUST.method_47821(world, pos.method_10084(), class_3730.field_16459)
                } else {
                    if (ConfigLoader.gusterSpawnOnStorms()) {
                        if (world.method_8546() && Compatibility.GUSTER != null && world.field_9229.method_43057() < 0.016f) {
                            if (world.method_18023(
                                    class_5575.method_31795(class_1588::class.java),
                                    class_238.method_30048(class_243.method_24953(pos), 16.0, 16.0, 16.0)
                                ) { true }.isEmpty()
                            ) {
                                Compatibility.GUSTER!!.method_47821(
                                    world, pos.method_10084(), class_3730.field_16459
                                )
                            }
                        }
                    }
                }
            }

            // Scheduled calls on a column that is not a general-tick position run method_26199 on
            // the block below pos and on pos, each only if method_26229 reports true.
            if (sched && !isGeneralTick(world, pos, state)) {
                val state1 = world.method_8320(pos.method_10074())
                if (state1.method_26229()) {
                    state1.method_26199(world, pos.method_10074(), world.field_9229)
                }

                val state2 = world.method_8320(pos)
                if (state2.method_26229()) {
                    state2.method_26199(world, pos, world.field_9229)
                }
            }
        }

        /**
         * Answers are cached by chunk position alone for 70 seconds after writing. Six points are
         * sampled: ps.method_8323(), ps.method_33943(0), and four corners offset ±16 from the
         * first. Each is lifted to the field_13202 heightmap and matches a field_15503-tagged
         * state that lacks class_2397.field_11200 or has it false.
         */
        fun isThereATreeInThisChunkWithUsRightNow(world: class_1936, pos: class_2338): Boolean {
            val ps = class_1923(pos)

            return treeCache.get(ps) {
                val points = listOf(
                    ps.method_8323(), ps.method_33943(0),
                    ps.method_8323().method_10069(16, 0, 16),  // around
                    ps.method_8323().method_10069(16, 0, -16), ps.method_8323().method_10069(-16, 0, 16), ps.method_8323().method_10069(-16, 0, -16)
                )

                for (point in points) {
                    val state = world.method_8320(
                        world.method_8598(class_2902.class_2903.field_13202, point)
                    )
                    if (state.method_26164(class_3481.field_15503) && (!state.method_28498(class_2397.field_11200) || !state.method_11654(class_2397.field_11200))
                    ) {
                        return@get true
                    }
                }

                return@get false
            }
        }

        /**
         * Example: sand at y=70, air from 69 to 66 and stone at 65; the loop stops at 65, steps up
         * to 66, and returns 66 because stone is a full cube. With a sand slab at 65, 65 is
         * returned only if 64 is a full cube, and tryfall then overwrites the slab. Falling below
         * method_31607 returns null.
         */
        fun fall(world: class_1936, pos: class_2338): class_2338? {
            // Checks for air or a sand slab underneath, then finds where to land.
            if (isAirOrReplace(world, pos.method_10074()) || world.method_8320(pos.method_10074())
                    .method_27852(Desert.ModBlocks.SAND_SLAB.first)
            ) {
                var s = pos.method_10074()
                while (isAirOrReplace(world, s)) {
                    if (world.method_31607() > s.method_10264()) {
                        return null
                    }
                    s = s.method_10074()
                }

                s = s.method_10084()
                if (world.method_8320(s.method_10074())
                        .method_27852(Desert.ModBlocks.SAND_SLAB.first)
                ) {
                    // fall on top of it if it can
                    s = s.method_10074()
                }

                if (isFullCube(world, s.method_10074())) {
                    return s
                }
            }

            return null
        }

        // Fill state for pos, or null if nothing should be placed.
        fun getFill(origin: class_2338, state: class_2680, pos: class_2338, world: class_1936): class_2680? {
            // Scores a cell: 1 for a method_26234 block that is not unstable sand of this block
            // and not NO_SAND_ACC, reduced to 0.5 if any HEIGHT_SQUARE offset scaled by 3 hits
            // weathered sandstone; 0.22 for a sand slab; 0 otherwise.
            val fullBlock = { block: class_2680, blockPos: class_2338, world: class_1936 ->
                if (block.method_26234(world, blockPos) && (!block.method_27852(state.method_26204()) || !block.method_11654(TYPE).unstable) && !block
                        .method_26164(Desert.Tags.NO_SAND_ACC)
                ) {

                    // makes fill a little more optional
                    val heights = Dirs.HEIGHT_SQUARE.map {
                        blockPos.method_10081(
                            it.method_35862(3)
                        )
                    }
                    if (heights.any {
                            world.method_8320(it).method_27852(
                                Desert.ModBlocks.WEATHERED_SANDSTONE.first
                            )
                        }) 0.5f else 1f
                } else {
                    if (block.method_27852(Desert.ModBlocks.SAND_SLAB.first)) 0.22f else 0f
                }
            }

            if (!state.method_11654(TYPE).unstable) {
                if (isAirOrReplace(world, pos) || (world.method_8320(pos).method_26164(Desert.Tags.REPLACE_BLOCKS))
                ) {
                    // Only a score of 1 passes, so a supporting block scored 0.5 or 0.22 prevents
                    // filling.
                    if (fullBlock(world.method_8320(pos.method_10074()), pos.method_10074(), world) >= 0.96f) {
                        // 0.96: allows you to place a slab and then a sand without the problem
                        var f =
                            Dirs.loop(Dirs.HEIGHT_SQUARE, pos).map { block -> fullBlock(world.method_8320(block.first), block.first, world) }
                                .toList().sum()

                        // up
                        f += (Dirs.loop(Dirs.HEIGHT_SQUARE, pos.method_10084())
                            .map { block -> fullBlock(world.method_8320(block.first), block.first, world) }.toList()
                            .sum() / 2f).roundToLong().toFloat()

                        if (world.method_8320(origin.method_10084())
                                .method_27852(Desert.ModBlocks.SAND_SLAB.first)
                        ) {
                            f += 1.6f
                        }

                        // Seeded with origin.method_10063(), so a given origin always makes the
                        // same choice and either always or never takes the penalty.
                        if (kotlin.random.Random(origin.method_10063()).nextFloat() < 0.3f) {
                            // chance to reduce the chance
                            f -= 0.95f
                        }

                        if (!world.method_8311(pos.method_10086(2))) {
                            // underground
                            f -= 1f
                        }

                        if (world.method_22351(pos)) {
                            // in water
                            f -= 0.9f
                        }

                        if (f >= 5) return state.method_11657(TYPE, Type.FILL);

                        // Below 5, an air or replaceable cell on solid ground gets SandSlab.place
                        // only when some Dirs.HEIGHT position is in tag field_15466. Water over a
                        // field_10460 block is excluded.
                        if (isAirOrReplace(world, pos) && world.method_8320(pos.method_10074()).method_26234(world, pos.method_10074())
                            && (!world.method_8316(pos).method_39360(class_3612.field_15910)
                                    || !world.method_8320(pos.method_10074()).method_27852(class_2246.field_10460))
                        ) {
                            if (Dirs.loop(Dirs.HEIGHT, pos)
                                    .any {
                                        world.method_8320(it.first).method_26164(class_3481.field_15466)
                                    }) {
                                return SandSlab.place(
                                    world.method_8409(), world, pos
                                )
                            }
                            return null
                        }
                    }
                }
            }
            return null
        }
    }
}
