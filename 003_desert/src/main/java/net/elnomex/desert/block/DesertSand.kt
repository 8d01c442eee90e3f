/*
 * Implements a sand block with ACTIVE and TYPE state properties that reacts to placement, entity
 * contact, use, precipitation and neighbour changes, and spreads, fills, falls or removes itself.
 * method_9514 and the idle branch of randomTickDepth carry most of the work: neighbours are
 * scanned with Dirs.loop and handed to DesertBlocksFns.dryBlock, getFill turns well-enclosed spots
 * into FILL sand or slabs, and when nothing was dried the block goes inactive, converts to
 * weathered sandstone, runs generalTick or is removed. method_9612 and method_9588 both route
 * through updateSelf, which reactivates the block or lets it drop through tryFall and fall. The
 * companion holds state shared by every instance: the one-shot dbg flag and treeCache, whose
 * entries expire 70 seconds after being written.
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
import kotlin.text.Charsets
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
import net.minecraft.class_1814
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
import net.minecraft.class_2561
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
import net.elnomex.desert.compatibility.CompatibilityUtils
import net.elnomex.desert.compatibility.coldsweat.ColdSweatUtils
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.desert.DesertBlocksFns
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.entity.Gust
import net.elnomex.desert.entity.NamelessConstructEntity
import net.elnomex.desert.entity.SandstormEntity
import net.elnomex.desert.entity.ScorpionEntity
import net.elnomex.desert.entity.TickerMarker
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.asRule
import net.elnomex.desert.utils.UtilsDesert

/**
 * Each state of this block carries ACTIVE and TYPE, which method_9515 registers. method_9542
 * returns ACTIVE, so turning it off in randomTickDepth takes the block out of that path until
 * updateSelf sets it again.
 */
@Suppress("LeakingThis", "CAST_NEVER_SUCCEEDS")
class DesertSand(settings: class_4970.class_2251) : class_2248(settings) {
    init {
        // New blocks start active and NORMAL, so method_9542 reports true from the moment of
        // placement.
        method_9590(method_9564().method_11657(ACTIVE, true).method_11657(TYPE, Type.NORMAL))
    }

    /**
     * The dry status comes from DesertBlocksFns.getBiomeDryStatus for the biome at pos and
     * world.method_8615(). Only a class_1657 placer gets a message: DISABLED and NO_LEAVES each
     * map to their own translation key, and every other status, or any other placer, gets nothing.
     */
    override fun method_9567(
        world: class_1937,
        pos: class_2338,
        state: class_2680,
        placer: class_1309?,
        itemStack: class_1799?
    ) {
        val fns = DesertBlocksFns
        val biome = world.method_23753(pos)
        val status = fns.getBiomeDryStatus(biome, world.method_8615())
        if (placer is class_1657 && status == DesertBlocksFns.BiomeDryStatus.DISABLED) {
            val text =
                class_2561.method_43471("block.desert.desert_sand.cannot_spread")
            placer.method_7353(text, true)
        } else if (placer is class_1657 && status == DesertBlocksFns.BiomeDryStatus.NO_LEAVES) {
            val text =
                class_2561.method_43471("block.desert.desert_sand.cannot_spread_leaves")
            placer.method_7353(text, true)
        }
        // super runs after any message in every case, so the message never stops the placement
        // itself.
        super.method_9567(world, pos, state, placer, itemStack)
    }

    /**
     * Only FILL blocks can lose their drops. With fillingSandNeverDrops() false, a roll below 0.55
     * returns an empty list, so FILL sand yields super's drops about 45% of the time; NORMAL and
     * UNSTABLE always defer to super.
     */
    override fun method_9560(
        state: class_2680,
        builder: class_8567.class_8568
    ): List<class_1799> {
        if (state.method_11654(TYPE) == Type.FILL && (
                    ConfigLoader.fillingSandNeverDrops()
                            || ThreadLocalRandom.current().nextFloat() < 0.55f)
        ) return mutableListOf()
        return super.method_9560(state, builder)
    }

    /**
     * The first block is an else-if chain that runs only on a class_3218 world. A class_1657 gets
     * heat effects when the config allows, tagged entities go to damageKill, one class_1642 type
     * is converted to another, and the converted type earns a one-time bonus on inactive sand. The
     * second block is independent and gives any class_1309 with the LOOT tag one loot attempt. A
     * class_1657 whose heat config is off falls through to the tag checks like any other entity.
     */
    override fun method_9591(
        world: class_1937,
        pos: class_2338,
        state: class_2680,
        entity: class_1297
    ) {
        if (world is class_3218) {
            if (entity is class_1657 && ConfigLoader.desertHeatAndSink()) {

                // Every heat effect needs isHeatColdApplicable; the damage part additionally needs
                // method_8530, open sky above the block, a 1.1% roll and method_5655 false.
                if (isHeatColdApplicable(entity, world, pos)) {
                    if (world.method_8530() && world.method_8311(pos.method_10084()) &&
                        world.field_9229.method_43057() < 0.011f &&
                        !entity.method_5655()
                    ) {
                        // With the field_6166 slot empty, the entity takes 1 damage from the
                        // method_48820 source, and smoke shows only when method_5643 reports the
                        // damage landed. With the slot filled, a class_3222 instead has that stack
                        // passed to method_7956 with 1, on a 30% roll.
                        if (entity.method_6118(class_1304.field_6166).method_7960()) {
                            if (entity.method_5643(
                                    class_8109(world.method_30349()).method_48820(),
                                    1f
                                )
                            ) {
                                smokeFeet(world, entity)
                            }
                        } else if ((entity is class_3222) && world.field_9229.method_43057() < 0.3) {
                            entity.method_6118(class_1304.field_6166)
                                .method_7956(1, entity) { }
                        }
                    }
                    // The ColdSweatUtils call sits outside the 1.1% gate, so it runs on every even
                    // field_6012 value while the entity stands on qualifying sand, roughly every
                    // second call.
                    if ((entity.field_6012 % 2L).toInt() == 0) {
                        (ColdSweatUtils.applyToPlayer as CompatibilityUtils.CallTry).tryCall(
                            entity
                        )
                    }
                }
            } else if (entity.method_5864().method_20210(Desert.Tags.KILL) || entity.method_5864().method_20210(Desert.Tags.KILL_EXTENDED)) {
                damageKill(world, entity)
            } else if (entity is class_1642 && entity.method_5864() == class_1299.field_6051) {
                // Converts the entity in place with method_29243; the true flag is passed as
                // given.
                entity.method_29243(class_1299.field_6071, true)
            } else if (entity is class_1642
                && entity.method_5864() == class_1299.field_6071 && !entity.method_5752().contains("desert:bonus")
                && !state.method_11654(ACTIVE)
            ) {
                // The tag is added before any roll, so an entity gets at most one bonus attempt
                // whether or not anything spawns or is equipped. The bonus also needs the sand
                // beneath it to be inactive.
                entity.method_5752().add("desert:bonus")
                // A Gust spawns on a 10% roll only when the config allows it, the block has open
                // sky, method_18460 finds nothing within 128 of the entity, and no Gust sits in a
                // 24-sized box centred on the block.
                if (ConfigLoader.huskSometimesSummonWindGusts()
                    && ThreadLocalRandom.current().nextFloat() < 0.1f
                    && world.method_8311(pos.method_10084())
                ) {
                    if (world.method_18460(entity, 128.0) == null && world.method_18023(
                            class_5575.method_31795(Gust::class.java),
                            class_238.method_30048(class_243.method_24953(pos), 24.0, 24.0, 24.0)
                        ) { true }.isEmpty()
                    ) {
                        Desert.Entities.GUST.method_47821(
                            world,
                            pos.method_10084(),
                            class_3730.field_16459
                        )
                    }
                }
                if (UtilsDesert.isDesertAround(world, pos, 32)) {
                    if (ThreadLocalRandom.current()
                            .nextFloat() < ConfigLoader.addEquipmentProb()
                    ) {
                        val tags = entity.method_5752()
                        // Skipping entities that already carry "desert:loot" keeps this bonus
                        // equipment from piling onto an entity that the loot block below has
                        // already handled.
                        if (tags != null && !tags.contains("desert:loot")) {
                            val loot = world.method_8503().method_3857()
                                .getLootTable(class_2960("desert", "misc/bonus"))
                            val builder = class_8567.class_8568(world)
                                .method_51877(class_181.field_1226, entity)
                                .method_51874(class_181.field_24424, entity.method_19538())
                                .method_51875(class_173.field_1179)
                            // Rolls the desert:misc/bonus table once; with a further 20% roll and
                            // desert within 85 of pos it rolls a second time and appends the
                            // results to the same list.
                            var loots = loot.method_51878(builder)
                            if (ThreadLocalRandom.current()
                                    .nextFloat() < .2f && UtilsDesert.isDesertAround(world, pos, 85)
                            ) {
                                loots.addAll(loot.method_51878(builder))
                            }
                            if (!loots.isEmpty()) {
                                for (l in loots) {
                                    // Each item walks the class_1304 entries in reverse and goes
                                    // into the first empty slot matching method_32326 of that
                                    // item; the break keeps one item per slot. An item whose slot
                                    // is already taken is dropped from the list, so two results
                                    // for the same slot leave only the first one equipped.
                                    for (e in class_1304.entries.reversed()) {
                                        if (entity.method_6118(e)
                                                .method_7960() && class_1309.method_32326(l) == e
                                        ) {
                                            entity.method_5673(e, l)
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

        // Runs after the chain above in the same call, so on first contact a tagged entity can
        // receive bonus gear and then this loot roll. The tag is added before the roll, making
        // this a single attempt per entity.
        if (world is class_3218
            && entity is class_1309
            && entity.method_5864().method_20210(Desert.Tags.LOOT)
            && !entity.method_5752().contains("desert:loot")
        ) {
            entity.method_5752().add("desert:loot")
            if (entity.method_6051().method_43057() < ConfigLoader.addLootProbability()) {
                // Only the field_6171 slot is considered, and only when it is empty.
                for (piece in listOf(class_1304.field_6171)) {
                    if (entity.method_6118(piece).method_7960()) {
                        var equip: class_1799? = null

                        val loot = world.method_8503().method_3857()
                            .getLootTable(class_2960("desert", "misc/loot"))
                        val lootLarge = world.method_8503().method_3857()
                            .getLootTable(class_2960("desert", "misc/loot_large_desert"))
                        val builder = class_8567.class_8568(world)
                            .method_51877(class_181.field_1226, entity)
                            .method_51874(class_181.field_24424, entity.method_19538())
                            .method_51875(class_173.field_1179)
                        // Within 27 of desert the large table is tried first; if it yields
                        // nothing, or the area is not desert, the ordinary desert:misc/loot table
                        // is used. random() picks one stack from whichever list wins.
                        if (UtilsDesert.isDesertAround(world, pos, 27)) {
                            val lootsLarge = lootLarge.method_51878(builder)
                            if (!lootsLarge.isEmpty()) {
                                equip = lootsLarge.random()
                            }
                        }
                        if (equip == null) {
                            val loots = loot.method_51878(builder)
                            if (!loots.isEmpty()) {
                                equip = loots.random()
                            }
                        }
                        if (equip != null) {
                            // Drop chance is 0.7 unless the item's method_7932 differs from
                            // class_1814.field_8906 or it carries RITUAL_PLANS, in which case it
                            // becomes 1.
                            var dropChances = 0.7f
                            entity.method_5673(piece, equip)
                            if (equip.method_7932() != class_1814.field_8906 || equip.method_31573(
                                    Desert.Tags.RITUAL_PLANS
                                )
                            ) {
                                dropChances = 1f
                            }
                            // The chance is set by writing the entity into NBT, replacing element
                            // 1 of HandDropChances, and reading the NBT back with method_5651. If
                            // the key is missing, the unchanged NBT is read back and the chance
                            // stays as it was.
                            val nbt = class_2487()
                            entity.method_5647(nbt)
                            if (nbt.method_10545("HandDropChances")) {
                                // 5 is the float element type
                                val list = nbt.method_10554(
                                    "HandDropChances",
                                    5
                                )
                                if (list != null) {
                                    list.method_10606(1, class_2494.method_23244(dropChances))
                                    nbt.method_10566("HandDropChances", list)
                                }
                            }
                            entity.method_5651(nbt)
                        }
                    }
                }
            }
        }
    }

    /**
     * The plant goes one block up and this block becomes Compatibility.ROOTED_SAND, both with flag
     * 3; the !! throws if ROOTED_SAND is null.
     */
    fun placeSeed(
        state: class_2680,
        world: class_1936,
        pos: class_2338,
        plant: class_2680,
    ) {
        world.method_8652(pos.method_10084(), plant, 3)
        world.method_8652(pos, Compatibility.ROOTED_SAND!!, 3)
    }

    /**
     * Planting needs the block above to pass method_45474 and the held item to be a key of
     * Compatibility.SEEDS. The stack shrinks by one and the sound plays at the block's integer
     * corner coordinates. super's result is returned whether or not a seed was planted.
     */
    @Suppress("DEPRECATION")
    override fun method_9534(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        player: class_1657,
        hand: class_1268,
        hit: class_3965
    ): class_1269 {
        if (world.method_8320(pos.method_10084()).method_45474() && Compatibility.SEEDS.keys.contains(
                player.method_5998(
                    hand
                ).method_7909()
            )
        ) {
            // The contains check above guarantees a mapping for the item, so this !! only throws
            // if SEEDS maps the item to null.
            val o = Compatibility.SEEDS[player.method_5998(hand).method_7909()]!!
            placeSeed(state, world, pos, o)
            player.method_6104(hand)
            player.method_5998(hand).method_7934(1)
            world.method_8486(
                pos.method_10263().toDouble(),
                pos.method_10264().toDouble(),
                pos.method_10260().toDouble(),
                class_3414.method_47908(
                    class_2960.method_43902("minecraft", "block.wool.place")
                ),
                class_3419.field_15245,
                1.0f,
                0.9f,
                true
            )
        }
        return super.method_9534(state, world, pos, player, hand, hit)
    }

    /**
     * Reports ACTIVE directly: inactive sand answers false here until updateSelf or the default
     * state makes it active again.
     */
    override fun method_9542(state: class_2680): Boolean {
        return state.method_11654(ACTIVE)
    }

    /**
     * Sand under a TO_DEAD_LOG block never falls. Otherwise fall picks the landing spot, and the
     * state is written there before the old spot is set to field_10124, so the block is never
     * missing from both places. Particles show at both spots only on a class_3218.
     */
    fun tryFall(
        state: class_2680,
        world: class_1937,
        pos: class_2338
    ) {
        if (world.method_8320(pos.method_10084()).method_26164(Desert.Tags.TO_DEAD_LOG)) return

        val out = fall(world, pos)
        if (out != null) {
            world.method_45447(
                null,
                out,
                class_3414.method_47908(class_2960("block.sand.place")),
                class_3419.field_15245
            )
            if (world is class_3218) {
                world.method_14199(
                    class_2388(class_2398.field_11206, state),
                    out.method_10263().toFloat() + 0.5, out.method_10264().toFloat() + 0.5, out.method_10260().toFloat() + 0.5, 4, 0.5, 0.5, 0.5, .5
                )
                world.method_14199(
                    class_2388(class_2398.field_11206, state),
                    pos.method_10263().toFloat() + 0.5, pos.method_10264().toFloat() + 0.5, pos.method_10260().toFloat() + 0.5, 4, 0.5, 0.5, 0.5, .5
                )
            }
            world.method_8501(out, state)
            world.method_8501(pos, class_2246.field_10124.method_9564())
            class_5945.method_49099(
                world,
                pos,
                world.field_9229,
                class_2388(class_2398.field_11217, Desert.ModBlocks.DESERT_SAND.defaultState)
            )
        }
    }

    /**
     * The roll subtracts 0.08 and clamps at 0, so any roll under 0.08 passes whenever
     * saltBlockProb() is above 0; the pass rate is about saltBlockProb() + 0.08. For example, with
     * a probability of 0.3 a roll of 0.35 gives 0.27 and passes, while 0.4 gives 0.32 and fails.
     */
    fun tryPlaceSaltIfValid(
        state: class_2680,
        world: class_3218,
        spos: class_2338,
        random: class_5819,
    ) {
        val biome = UtilsDesert.getBiomeDesert(world, spos)
        if (biome.method_40220(Desert.Tags.SALT_DESERT) && (ThreadLocalRandom.current()
                .nextFloat() - 0.08f).coerceAtLeast(0f) < ConfigLoader.saltBlockProb()
        ) {
            SaltBlock.tryPlace(
                world,
                spos.method_10074()
            )
            // The check reads the block below after tryPlace, so a salt block that was already
            // there also starts a pond attempt.
            if (world.method_8320(spos.method_10074()).method_27852(
                    Desert.ModBlocks.SALT_BLOCK.first
                )
            ) SaltWaterPond.tryGenerate(spos.method_10074(), world)
        }
    }

    /**
     * The opening roll returns early with probability 1 - speed(): at 0.4 sixty percent of calls
     * do nothing, and at 1 or more none return. depth is only passed on to
     * DesertBlocksFns.dryBlock.
     */
    fun randomTickDepth(
        state: class_2680,
        world: class_3218,
        spos: class_2338,
        random: class_5819,
        depth: Int = 0
    ) {
        if (Random.nextFloat() > ConfigLoader.speed()) return

        // tree holds when the block above is a different block and the two method_8598 heightmap
        // lookups at spos disagree; it halves the drying chance and makes the non-water branch
        // need a further 60% roll.
        val tree =
            !world.method_8320(spos.method_10084()).method_27852(state.method_26204()) &&
                    world.method_8598(class_2902.class_2903.field_13197, spos) !=
                    world.method_8598(class_2902.class_2903.field_13203, spos)
        // Counts neighbours that can dry and whose dryGradient is not true (false or null both
        // count); a total of 0 sends the block into the idle branch further down.
        var blocks = 0

        Dirs.loop(Dirs.CUBE, spos).forEach {
            var posState = world.method_8320(it.first())
            // Only the upward neighbour is checked, and only the exact default state matches, so a
            // block already set to PLAYER true is not rewritten.
            if (it.dir() == class_2382(0, 1, 0) && posState == Desert.ModBlocks.SANDY_DIAMOND_BLOCK.defaultState) {
                world.method_8501(
                    it.first(),
                    Desert.ModBlocks.SANDY_DIAMOND_BLOCK.defaultState.method_11657(
                        SandyDiamondBlock.PLAYER,
                        true
                    )
                )
            }

            if (DesertBlocksFns.canDry(world, it.first(), state, posState) && DesertBlocksFns.dryGradient(
                    state,
                    it.first(),
                    world,
                    world.method_8412()
                ) != true
            ) {
                blocks++

                var prb = 0.66f * ConfigLoader.speed()
                // The chance starts at 0.66 × speed, is halved under a tree, multiplied by 0.7
                // when the block above the neighbour is neither desert sand nor a sand slab and
                // not air-or-replace, set to 0.91 outright when polluted, and multiplied by 0.3
                // when drySpeed fails above or, for a field_29822 block above, two above.
                if (tree) {
                    prb *= 0.5f
                }

                val stateUp = world.method_8320(it.first().method_10084())
                if (!stateUp.isAnyOf(
                        Either.left(Desert.ModBlocks.DESERT_SAND.first),
                        Either.left(Desert.ModBlocks.SAND_SLAB.first)
                    ) && !world.isAirOrReplace(it.first().method_10084())
                ) {
                    prb *= 0.7f
                }

                if (UtilsDesert.polluted(world, it.first())) {
                    prb = 0.91f
                }

                if (UtilsDesert.drySpeed(
                        world,
                        it.first().method_10084(),
                        stateUp
                    )
                ) {
                    if (stateUp.method_26164(class_3481.field_29822)) {
                        if (!UtilsDesert.drySpeed(
                                world,
                                it.first().method_10086(2),
                                world.method_8320(it.first().method_10086(2))
                            )
                        ) {
                            prb *= 0.3f
                        }
                    }
                } else {
                    prb *= 0.3f
                }

                if (prb > -1.5f) {
                    // Sets a floor of 0.19. For example, speed 1 under a tree with a solid block
                    // above gives 0.66 × 0.5 × 0.7 = 0.231, which is kept; a further × 0.3 gives
                    // 0.069, which is raised to 0.19.
                    prb = prb.coerceAtLeast(.19f)
                }
                // posp is two steps from spos in the same direction, so drying needs drySpeed to
                // pass one block beyond the neighbour.
                val posp = it.first().method_10081(it.dir())

                // The first alternative is a fixed 20%: speed capped at 0.85 gives at most 0.2 ×
                // 0.85 = 0.17, which coerceIn lifts to 0.2. The other alternative needs no
                // field_15910 fluid at the neighbour and, under a tree, a 60% roll.
                if (random.method_43057() < prb && (
                            random.method_43057() < (0.2f * ConfigLoader.speed().coerceAtMost(.85f)).coerceIn(0.2f, 0.7f)
                                    || (!world.method_8316(it.first()).method_39360(class_3612.field_15910)
                                    && (!tree || random.method_43057() < 0.6f)))
                ) {

                    if (UtilsDesert.drySpeed(world, posp, world.method_8320(posp))) {
                        DesertBlocksFns.dryBlock(spos, state, world, it.first(), depth)
                    }

                }
            }

            val fullBlock = { block: class_2680, p: class_2338, w: class_1936 ->
                block.method_26234(w, p) && (!block.method_27852(
                    state.method_26204()
                ) || !block.method_11654(TYPE).unstable)
            }

            if (it.dir() != class_2382(0, 1, 0)) {
                // Any neighbour except the one above may turn the block beneath it into
                // field_37556 on a 12% roll, but only when it passes method_22351 and the two
                // blocks under it are tagged field_29822.
                if (world.method_22351(it.first())
                    && world.method_8320(
                        it.first().method_10074()
                    ).method_26164(class_3481.field_29822) &&
                    world.method_8320(
                        it.first().method_10087(2)
                    ).method_26164(class_3481.field_29822)
                    && Random.nextFloat() < .12f
                ) {
                    world.method_8501(it.first().method_10074(), class_2246.field_37556.method_9564())
                }

                // A non-null fill first gets a 50% chance to run method_26199 on a DesertPlant
                // standing there. A SandSlab result then goes through SandSlab.tryPlace, and any
                // other state is written directly.
                val fill = getFill(
                    spos,
                    state,
                    it.first(),
                    world
                )
                if (fill != null) {
                    if (ThreadLocalRandom.current().nextBoolean()) {
                        val st = world.method_8320(it.first())
                        if (st.method_26204() is DesertPlant) st.method_26199(
                            world,
                            it.first(),
                            world.method_8409()
                        )
                    }
                    if (fill.method_26204() is SandSlab) SandSlab.tryPlace(
                        world.field_9229,
                        world,
                        it.first()
                    )
                    else world.method_8501(it.first(), fill)
                }
            }
        }

        // On a 2% roll the scan covers every position in a 9×9×9 cube, offsets -4 to 4 on each
        // axis, which is 729 checks.
        if (world.field_9229.method_43057() < .02f) {
            class_2338.method_10097(
                spos.method_10069(4, 4, 4),
                spos.method_10069(-4, -4, -4),
            ).forEach {
                val v = world.method_8320(it)
                if (v.method_26164(Desert.Tags.PLACE_SAND_REMAINS) && world.method_22347(it.method_10084()) &&
                    world.field_9229.method_43057() < .12f
                    && Desert.ModBlocks.SAND_REMAINS.defaultState.method_26184(world, it.method_10084())
                ) {
                    SandRemains.place(world, it.method_10084())
                }
                // hashCode() % 2 == 0 also holds for even negative hashes, so about half of all
                // positions are eligible and that choice is fixed for each position.
                if (world.field_9229.method_43057() < .12f && it.hashCode() % 2 == 0) {
                    // Sanding is tried on the state as it is, then on its unmossed form. Only a
                    // non-air result that differs from the original counts, and only then are
                    // field_33715 blocks in the surrounding 3×3×3 unmossed.
                    if (v.method_26164(Compatibility.SANDABLE)) {
                        var sand = (Compatibility.sandy.apply(v))
                        var done = false
                        if (!sand.method_26215() && sand != v) { // normal sandable
                            world.method_8501(it, sand)
                            done = true
                        } else {
                            sand = Compatibility.sandy.apply(
                                Sandblaster.unmoss.apply(v)
                            )
                            if (!sand.method_26215() && sand != v) { // unmossed sandable
                                world.method_8501(it, sand)
                                done = true
                            }
                        }
                        if (done) for (unmossPos in class_2338.method_10097(
                            it.method_10069(-1, -1, -1),
                            it.method_10069(1, 1, 1),
                        )) {
                            // This local state shadows the method parameter, so inside this loop
                            // state means the neighbour at unmossPos, not this block.
                            var state = world.method_8320(unmossPos)
                            if (state.method_26164(class_3481.field_33715)) {
                                state = Sandblaster.unmoss.apply(state)
                                if (!state.method_26215() && state != world.method_8320(unmossPos)) world.method_8501(
                                    unmossPos,
                                    state
                                )
                            }
                        }
                    }
                }
            }
        }

        // An unstable block under DRYABLE_UNSTABLE fluid swaps upward when the block below is
        // air-or-replace and no HEIGHT neighbour passes method_22351. The block above is
        // overwritten with active sand before spos is cleared, and the return skips the idle
        // branch and tryFall.
        if (state.method_11654(TYPE).unstable && world.method_8316(spos.method_10084()).method_39360(class_3612.field_15910) && world.method_8320(
                spos.method_10084()
            ).method_26164(Desert.Tags.DRYABLE_UNSTABLE)
        ) {
            if (world.isAirOrReplace(spos.method_10074()) && Dirs.loop(
                    Dirs.HEIGHT,
                    spos
                ).filter { v -> world.method_22351(v.first()) }.count() < 1
            ) {
                if (world.method_8320(spos.method_10086(2)).method_26164(Desert.Tags.NO_DROPS))
                    world.method_22352(spos.method_10086(2), false)
                world.method_8652(spos.method_10084(), state.method_11657(ACTIVE, true), 3)
                world.method_8501(spos, class_2246.field_10124.method_9564())
                if (ThreadLocalRandom.current().nextBoolean())
                    state.method_11657(ACTIVE, true).method_26199(world, spos.method_10084(), random)
                return
            }
        }

        // Reached only when no neighbour dried on this call.
        if (blocks == 0) {
            // Unstable sand that found nothing to dry tries salt and then removes itself; if it
            // rested on stable sand of this block, placePlant runs with 1.5f. The return skips
            // tryFall.
            if (state.method_11654(TYPE).unstable) {
                tryPlaceSaltIfValid(state, world, spos, random)
                world.method_8501(spos, class_2246.field_10124.method_9564())
                if (world.method_8320(spos.method_10074()).method_27852(state.method_26204())
                    && !world.method_8320(spos.method_10074()).method_11654(TYPE).unstable
                ) {
                    DesertBlocksFns.placePlant(spos, state, spos, world, 1.5f)
                }
                return
            }

            // Outside general columns, sand over WEATHERED_SANDSTONE_ON blocks, in a biome not
            // tagged field_36511 and with the config on, converts on a 15% roll and otherwise
            // stays active. All other sand is set inactive and unmosses, or failing that
            // uninfests, its field_33715 neighbours, except field_9979 and field_10340.
            if (!isGeneralTick(world, spos, state)) {
                if (ConfigLoader.weatheredSandstone()
                    && !world.method_23753(spos).method_40220(class_6908.field_36511)
                    && world.method_8320(spos.method_10074())
                        .method_26164(Desert.Tags.WEATHERED_SANDSTONE_ON)
                ) {
                    if (random.method_43057() < 0.15f)
                        world.method_8652(
                            spos,
                            Desert.ModBlocks.WEATHERED_SANDSTONE.defaultState,
                            3
                        )
                } else {
                    world.method_8652(spos, state.method_11657(ACTIVE, false), 3)
                    class_2338.method_10097(
                        spos.method_10069(-1, -1, -1),
                        spos.method_10069(1, 1, 1),
                    ).forEach { pos ->
                        if (world.method_8320(pos).method_26164(class_3481.field_33715)) {
                            if (!world.method_8320(pos).method_27852(class_2246.field_9979) &&
                                !world.method_8320(pos).method_27852(class_2246.field_10340)
                            ) {
                                val unmoss = Sandblaster.unmoss.apply(
                                    world.method_8320(pos)
                                )
                                if (!unmoss.method_26215() && unmoss != world.method_8320(pos)) {
                                    world.method_8501(pos, unmoss)
                                } else {
                                    val ut = Sandblaster.uninfest.apply(
                                        world.method_8320(pos)
                                    )
                                    if (!ut.method_26215() && ut != world.method_8320(pos)) {
                                        world.method_8501(pos, ut)
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // General columns pick a surface sample offset by method_43048(9) on x and z and
                // run generalTick unscheduled, which allows the spawn attempts; method_9588
                // samples with method_43048(16) - 8 instead.
                var sp = spos
                sp = sp.method_10069(random.method_43048(9), 0, random.method_43048(9))
                sp = world.method_8598(class_2902.class_2903.field_13203, sp)
                generalTick(world, state, spos, sp)
            }
            // Both idle paths end with a fall attempt; only the unstable path returned before it.
            tryFall(
                state,
                world,
                spos
            )
        }
    }

    /**
     * dbg is set before the files are written, and because it lives in the companion the dump
     * happens at most once across all instances. Each registry key's method_29177 goes on its own
     * line in a file under the working directory.
     */
    @Suppress("DEPRECATION")
    override fun method_9514(
        state: class_2680,
        world: class_3218,
        spos: class_2338,
        random: class_5819,
    ) {
        // Dumps the block and entity registry ids once when enabled in the config
        if (!dbg && ConfigLoader.debugIds()) {
            dbg = true
            val blocks = File("./ids_blocks.txt")
            val entities = File("./ids_entities.txt")
            val buf1 = blocks.bufferedWriter(Charsets.UTF_8)
            val buf2 = entities.bufferedWriter(Charsets.UTF_8)
            class_7923.field_41175.method_29722().forEach {
                buf1.write(it.key.method_29177().toString() + "\n")
            }
            class_7923.field_41177.method_29722().forEach {
                buf2.write(it.key.method_29177().toString() + "\n")
            }
            buf1.close()
            buf2.close()
        }

        // Every call ends in randomTickDepth at depth 0, whether or not the dump ran.
        randomTickDepth(state, world, spos, random, 0)
    }

    /**
     * Only the field_9382 precipitation does anything. Flowers grow on non-unstable sand at
     * 0.00012 per call, with air above and no pollution. Floods need method_8546 and a rate of
     * 0.0004 × flashFloodProbModifier(), which is 0.0008 at a modifier of 2. The flood check
     * re-reads the space above, so it sees a flower placed earlier in the same call.
     */
    override fun method_9504(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        precipitation: class_1959.class_1963,
    ) {
        if (precipitation == class_1959.class_1963.field_9382) {
            if (!state.method_11654(TYPE).unstable && world.field_9229.method_43057() < 0.00012f && world.method_22347(
                    pos.method_10084()
                ) && !UtilsDesert.polluted(world, pos)
            ) {
                world.method_8501(pos.method_10084(), Desert.ModBlocks.DESERT_FLOWER.defaultState)
            }
            if (!state.method_11654(TYPE).unstable && world.method_8546() && world.field_9229.method_43057() < 0.0004f * ConfigLoader.flashFloodProbModifier() && world.method_22347(
                    pos.method_10084()
                ) && FloodPos.checkLargeFloodArea(
                    world,
                    pos.method_10084()
                )
            ) {
                world.method_8501(pos.method_10084(), Desert.ModBlocks.FLOOD.defaultState)
            }
        }
    }

    /**
     * General columns run generalTick in scheduled mode, which skips all spawning; other positions
     * fall back to updateSelf with no source block.
     */
    override fun method_9588(
        state: class_2680,
        world: class_3218,
        pos: class_2338,
        random: class_5819
    ) {
        if (isGeneralTick(world, pos, state)) {
            var sp = pos
            sp = sp.method_10069(random.method_43048(16) - 8, 0, random.method_43048(16) - 8)
            sp = world.method_8598(class_2902.class_2903.field_13203, sp)
            generalTick(
                world,
                state,
                pos,
                sp,
                true
            )
        } else {
            updateSelf(state, world, pos, null)
        }
    }

    /**
     * Stable inactive sand with no dryable neighbour in the cube falls on a 98% roll (the >= 0.02
     * check), unless the update came from a SAND_SLAB; otherwise it is reactivated. A null source,
     * as from method_9588, passes the slab check. Stable active sand falls only on a class_3218,
     * over air-or-replace or a slab, with no DRYABLE neighbour.
     */
    fun updateSelf(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        sourceBlock: class_2248?
    ) {
        if (!state.method_11654(TYPE).unstable) {
            if (!state.method_11654(ACTIVE)) {
                val i1 =
                    Dirs.loop(Dirs.CUBE, pos).any {
                        val state2 = world.method_8320(it.first())
                        DesertBlocksFns.canDry(
                            world,
                            it.first(),
                            state,
                            state2
                        )
                    }

                if (!i1 && sourceBlock != Desert.ModBlocks.SAND_SLAB.first && world.field_9229.method_43057() >= 0.02f) {
                    tryFall(state, world, pos)
                    return
                }
                world.method_8501(pos, state.method_11657(ACTIVE, true))
            } else {
                if (((world.isAirOrReplace(pos.method_10074()))
                            || world.method_8320(pos.method_10074()).method_27852(Desert.ModBlocks.SAND_SLAB.first))
                    && world is class_3218 && Dirs.count(
                        Dirs.CUBE,
                        pos,
                        world,
                        asRule(Desert.Tags.DRYABLE)
                    ) == 0
                ) {
                    tryFall(state, world, pos)
                }
            }
        } else {
            // Unstable sand survives only while at least one cube neighbour passes method_22351 or
            // is DRYABLE; otherwise it tries salt on a class_3218 and is removed.
            if (Dirs.loop(Dirs.CUBE, pos).filter { v ->
                    world.method_22351(v.first())
                            || world.method_8320(v.first()).method_26164(Desert.Tags.DRYABLE)
                }.count() == 0) {
                if (world is class_3218) tryPlaceSaltIfValid(
                    state,
                    world,
                    pos,
                    world.field_9229
                )
                world.method_8501(pos, class_2246.field_10124.method_9564())
            }
        }
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun method_9612(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        sourceBlock: class_2248,
        sourcePos: class_2338,
        notify: Boolean
    ) {
        // super runs first, then updateSelf gets the source block so the SAND_SLAB exemption in
        // updateSelf can apply.
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
        updateSelf(state, world, pos, sourceBlock)
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        // These are the only properties added here, and init and every method_11657 call depend on
        // them.
        builder.method_11667(ACTIVE)
        builder.method_11667(TYPE)
    }

    /**
     * method_15434 returns each constant's id; unstable is true only for UNSTABLE and selects the
     * remove-or-swap paths in randomTickDepth and updateSelf.
     */
    enum class Type(val id: String) : class_3542 {
        NORMAL("normal"),
        FILL("fill"),

        @Suppress("unused")
        UNSTABLE("unstable");

        override fun method_15434(): String {
            return this.id
        }

        val unstable get() = (this == UNSTABLE)
    }

    enum class Color(val id: String) : class_3542 {
        WHITE("white"),
        RED("red");

        /**
         * Like Type, the id doubles as the method_15434 name.
         */
        override fun method_15434(): String {
            return this.id
        }
    }

    companion object {
        /**
         * Spawns 10 field_11251 particles 0.05 above the entity's feet, spread 0.33, 0.19 and 0.33
         * on the three axes with 0.02 as the last argument.
         */
        private fun smokeFeet(world: class_3218, entity: class_1297) {
            world.method_14199(
                class_2398.field_11251,
                entity.method_23317(),
                entity.method_23318() + 0.05,
                entity.method_23321(),
                10,
                0.33,
                0.19,
                0.33,
                0.02
            )
        }

        val ACTIVE: class_2746 = class_2746.method_11825("active")
        val TYPE: class_2754<Type> = class_2754.method_11850("type", Type::class.java)
        val COLOR: class_2754<Color> = class_2754.method_11850("color", Color::class.java)

        /**
         * Shared by all instances for the lifetime of the class, so the id dump in method_9514
         * happens once.
         */
        var dbg = false

        fun isHeatColdApplicable(
            entity: class_1657,
            world: class_1937,
            pos: class_2338
        ): Boolean {
            // With time = method_8532 mod 24000, the check fails for 12000 to 14000 and for 23000
            // to 23999: 13000 and 23500 are rejected, 15000 passes. Low field_9284 light without
            // sky, field_15517 fluid at the entity, method_8520, method_8419, two biome tags or a
            // DesertPlant above also reject; entity is used only for the fluid position.
            val time = world.method_8532() % 24000L
            if ((time >= 12000L && (14001L > time || time >= 23000L)) ||
                (world.method_22336().method_15562(class_1944.field_9284).method_15543(pos.method_10084()) <= 12 &&
                        !world.method_8311(pos.method_10084()))
                || world.method_8316(entity.method_24515()).method_15767(class_3486.field_15517)
                || world.method_8520(pos.method_10084())
                || world.method_8419()
                || world.method_23753(pos).method_40220(class_6908.field_41752)
                || world.method_23753(pos).method_40220(Desert.Tags.DESERT_FILL_ONLY)
                || world.method_8320(pos.method_10084()).method_26204() is DesertPlant
            ) return false
            return true
        }

        /**
         * Acts on 30% of calls with 1 damage. KILL_EXTENDED entities also need to survive a 10%
         * bail-out (27% overall), then a BlockMarkerEntity holding OVERCHARGED_SAND_ROSE within
         * boxOf(pos, 90), and then take 4. An entity whose NBT has "age" equal to 1 is unlinked,
         * passed to method_32317(50) and given 1 via method_48836 instead.
         */
        fun damageKill(world: class_1937, entity: class_1297) {
            if (world is class_3218 && world.field_9229.method_43057() < 0.30f) {

                var amount = 1.0f

                if (entity.method_5864().method_20210(Desert.Tags.KILL_EXTENDED)) {
                    if (world.field_9229.method_43057() > 0.9f) return

                    if (world.method_8390(
                            BlockMarkerEntity::class.java,
                            NamelessAltarRitual.boxOf(
                                entity.method_24515(),
                                90.0
                            )
                        ) { e -> e.state?.method_27852(Desert.ModBlocks.OVERCHARGED_SAND_ROSE.first) == true }.isEmpty()
                    ) return

                    amount = 4f
                }

                val nbt = class_2487()
                entity.method_5647(nbt)
                if (nbt.method_10545("age") && nbt.method_10550("age") == 1) {
                    nbt.method_10556("linked", false)
                    entity.method_5651(nbt)
                    entity.method_32317(50)
                    if (entity.method_5643(
                            class_8109(world.method_30349()).method_48836(),
                            1.0f
                        )
                    ) {
                        smokeFeet(world, entity)
                    }
                } else if (entity.method_5643(
                        class_8109(world.method_30349()).method_48820(),
                        amount
                    ) || entity.method_5643(
                        class_8109(world.method_30349()).method_48830(),
                        amount
                    )
                ) smokeFeet(world, entity)
            }
        }

        fun isGeneralTick(
            world: class_1936,
            pos: class_2338,
            state: class_2680,
            scheduled: Boolean = false
        ): Boolean {
            // Kotlin % keeps the sign, so -16 and 32 qualify while -8 and 33 do not; one column
            // per 16×16 grid can qualify, and only when it has open sky.
            return pos.method_10263() % 16 == 0 && pos.method_10260() % 16 == 0 && world.method_8311(pos.method_10084())
        }

        fun generalTick(
            world: class_3218,
            state: class_2680,
            orig: class_2338,
            pos: class_2338,
            sched: Boolean = false
        ) {
            // Spawning runs only on unscheduled calls. The ticker and construct use orig, while
            // sandstorm, scorpion and gust spawns use the sampled surface pos.
            if (!sched) {
                if (ConfigLoader.sandstormModifier() > 0.00001f &&
                    world.method_8409().method_43057() < 0.00008f * ConfigLoader.sandstormModifier() && UtilsDesert.isDesertAround(
                        world,
                        pos,
                        60
                    )
                ) {
                    SandstormEntity.trySpawn(world, pos.method_10084())
                }

                if (ConfigLoader.tickerEnabled() && ThreadLocalRandom.current()
                        .nextFloat() < 0.2f
                ) {
                    TickerMarker.trySpawn(world, orig)
                }

                if (0.04f * ConfigLoader.namelessConstructSpawnModifier() > ThreadLocalRandom
                        .current().nextFloat()
                ) {
                    NamelessConstructEntity.trySpawn(
                        world,
                        orig
                    )
                }

                // A scorpion spawns on a 0.2% roll only when method_18459 finds nothing within 24
                // and at most one ScorpionEntity is in a 92-sized box; it is placed at the centre
                // of the block above pos.
                if (ConfigLoader.scorpionSpawning() && ThreadLocalRandom.current()
                        .nextFloat() < 0.002f &&
                    world.method_18459(
                        pos.method_10263().toDouble(),
                        pos.method_10264().toDouble(),
                        pos.method_10260().toDouble(),
                        24.0,
                        false,
                    ) == null
                ) {
                    val box = class_238.method_30048(class_243.method_24953(pos), 92.0, 92.0, 92.0)
                    val list = world.method_18023(
                        class_5575.method_31795<class_1297, ScorpionEntity>(
                            ScorpionEntity::class.java
                        ), box
                    ) { true }
                        if (list.size <= 1) {
                            val s = Desert.Entities.SCORPION.method_5883(
                                world
                            )
                            if (s != null) {
                                s.method_33574(pos.method_10084().method_46558())
                                world.method_8649(s)
                            }
                        }
                }

                // More than one Gust in a 24-sized box ends the call here, skipping both the gust
                // and the guster spawn.
                if (world.method_18023(
                        class_5575.method_31795(Gust::class.java), class_238.method_30048(
                            class_243.method_24953(pos),
                            24.0,
                            24.0,
                            24.0
                        )
                        ) { true }.size > 1
                ) return

                // A Gust spawns at 30% when method_8546 holds and 15% otherwise; only when that
                // roll fails can a guster spawn, needing the config, method_8546, a non-null
                // GUSTER, a 1.6% roll and no class_1588 in a 26-sized box.
                if (world.field_9229.method_43057() < if (world.method_8546()) 0.30 else 0.15) {
                    Desert.Entities.GUST.method_47821(
                        world,
                        pos.method_10084(),
                        class_3730.field_16459
                    )
                } else if (ConfigLoader.gusterSpawnOnStorms() && world.method_8546() && Compatibility.GUSTER != null
                    && world.field_9229.method_43057() < .016f
                ) {
                    if (!world.method_18023(
                            class_5575.method_31795(class_1588::class.java),
                            class_238.method_30048(class_243.method_24953(pos), 26.0, 26.0, 26.0)
                            ) { true }.isEmpty()
                    ) return

                    Compatibility.GUSTER!!.method_47821(
                        world,
                        pos.method_10084(),
                        class_3730.field_16459
                    )
                }
            }

            // Scheduled calls run method_26199 for the blocks at and below the sample, but only
            // when the sample is not itself a general column; a zero offset lands on the origin
            // column and does nothing.
            if (sched && !isGeneralTick(world, pos, state, false)) {
                if (world.method_8320(pos.method_10074())
                        .method_26229()
                ) world.method_8320(pos.method_10074()).method_26199(
                    world,
                    pos.method_10074(),
                    world.field_9229
                )
                if (world.method_8320(pos).method_26229())
                    world.method_8320(pos).method_26199(world, pos, world.field_9229)
            }
        }

        /**
         * Results are cached per class_1923 built from pos. Six sampled surface blocks are
         * checked: any field_15503 block that lacks field_11200 or has it false gives true, and a
         * false result is cached too, for 70 seconds.
         */
        fun isThereATreeInThisChunkWithUsRightNow(
            world: class_1936,
            pos: class_2338,
        ): Boolean {
            val ps = class_1923(pos)
            val o = treeCache.get(ps) {
                for (i in listOf(
                    ps.method_8323(),
                    ps.method_33943(0),
                    ps.method_8323().method_10069(16, 0, 16),
                    ps.method_8323().method_10069(16, 0, -16),
                    ps.method_8323().method_10069(-16, 0, 16),
                    ps.method_8323().method_10069(-16, 0, -16)
                )
                ) {
                    val state = world.method_8320(
                        world.method_8598(
                            class_2902.class_2903.field_13202, i
                        )
                    )
                    if (state.method_26164(class_3481.field_15503)
                        && (!state.method_28498(class_2397.field_11200)
                                || !state.method_11654(class_2397.field_11200))
                    ) {
                        return@get true
                    }
                }

                return@get false
            }
            return o
        }

        fun canDesertSandFallOn(
            world: class_1936,
            pos: class_2338,
            state: class_2680
        ): Boolean {
            // Decides from state alone: only field_10194 and SALT_POND qualify as landing surfaces
            // besides full cubes.
            return state.method_27852(class_2246.field_10194) || state.method_27852(Desert.ModBlocks.SALT_POND.first)
        }

        /**
         * Falling starts only over air-or-replace or a SAND_SLAB. The loop walks down and gives up
         * below method_31607; the landing spot is the last open cell. For example, from y 70 with
         * air at 69 and 68 and sand at 67, it returns 68 if 67 is a full cube.
         */
        fun fall(world: class_1936, pos: class_2338): class_2338? {
            if (!(world.isAirOrReplace(pos.method_10074()))
                && !world.method_8320(pos.method_10074()).method_27852(Desert.ModBlocks.SAND_SLAB.first)
            ) return null
            var s = pos.method_10074()
            while (world.isAirOrReplace(s)) {
                if (world.method_31607() > s.method_10264()) return null
                s = s.method_10074()
            }
            s = s.method_10084()
            // When the column ends on a sand slab, the target drops into the slab's own cell, so
            // tryFall overwrites the slab; the support test then checks the block under the slab.
            if (world.method_8320(s.method_10074()).method_27852(Desert.ModBlocks.SAND_SLAB.first)) s = s.method_10074()
            if (!(world.isFullCube(s.method_10074())) && !canDesertSandFallOn(
                    world, s.method_10074(),
                    world.method_8320(s.method_10074())
                )
            ) return null
            return s
        }

        /**
         * Shared by every call; each entry expires 70 seconds after it was written.
         */
        private val treeCache: Cache<class_1923, Boolean> =
            CacheBuilder.newBuilder().expireAfterWrite(Duration.of(70, ChronoUnit.SECONDS)).build()

        fun getFill(
            origin: class_2338,
            state: class_2680,
            pos: class_2338,
            world: class_1936
        ): class_2680? {
            // Scores a block 1 when solid, not unstable sand of this block and not NO_SAND_ACC. It
            // drops to 0.5 if weathered sandstone lies 3 away in any HEIGHT_SQUARE direction,
            // gives 0.22 for a sand slab that fails the first test, and 0 otherwise.
            val fullBlock = { block: class_2680, p: class_2338, w: class_1936 ->
                if (block.method_26234(w, p)
                    && (!block.method_27852(state.method_26204()) || !block.method_11654(TYPE).unstable)
                    && !block.method_26164(Desert.Tags.NO_SAND_ACC)
                ) {
                    if (Dirs.HEIGHT_SQUARE.map { dir -> p.method_10081(dir.method_35862(3)) }.any { pos2 ->
                            w.method_8320(pos2).method_27852(
                                Desert.ModBlocks.WEATHERED_SANDSTONE.first
                            )
                        }) .5f else 1f
                } else if (block.method_27852(Desert.ModBlocks.SAND_SLAB.first)) 0.22f else 0f
            }

            if (world.method_8320(pos).method_27852(
                    Desert.ModBlocks.FLOOD.block
                )
            ) return null
            // Needs stable sand, a replaceable or REPLACE_BLOCKS target, a support scoring at
            // least 0.96 (a full 1, not 0.5 or 0.22) and no cavern roof nearby.
            if ((!state.method_11654(TYPE).unstable) && (
                        (world.method_8320(pos).method_45474()
                                ) || world.method_8320(pos).method_26164(
                            Desert.Tags.REPLACE_BLOCKS
                        )) && fullBlock(
                    world.method_8320(pos.method_10074()),
                    pos.method_10074(),
                    world
                ) >= .96f && !UtilsDesert.isCavernRoofAround(world, pos)
            ) {
                // f adds the ring scores at pos to half the ring scores one level up, rounded: a
                // ring sum of 4 plus 3 above gives 4 + round(1.5) = 6.
                var f =
                    Dirs.loop(Dirs.HEIGHT_SQUARE, pos)
                        .map { blk -> fullBlock(world.method_8320(blk.first()), blk.first(), world) }
                        .sum()
                f += (Dirs.loop(Dirs.HEIGHT_SQUARE, pos.method_10084())
                    .map { blk -> fullBlock(world.method_8320(blk.first()), blk.first(), world) }
                    .sum() / 2.0f).roundToLong()

                if (world.method_8320(origin.method_10084()).method_27852(
                        Desert.ModBlocks.SAND_SLAB.first
                    )
                ) f += 1.6f
                // Seeding Random with origin.method_10063() makes the -0.95 repeat for the same
                // origin on every call. Continuing the example, 6 - 0.95 - 1 for no sky two above
                // gives 4.05, which is under 5 and so not FILL.
                if (Random(origin.method_10063()).nextFloat() < .3f) f -= .95f
                if (!world.method_8311(pos.method_10086(2))) f -= 1.0f
                if (origin.method_10063().rem(256).toInt() == 0) f += 1.1f

                if (world.method_22351(pos)) f -= 0.9f

                // Oasis positions never fill, although the score is computed first.
                if (DesertBlocksFns.isOasis(world, pos)) return null
                if (f >= 5.0f) return state.method_11657(TYPE, Type.FILL)
                // Below the FILL threshold a slab is returned only for a replaceable target on a
                // solid block, without both field_15910 fluid and a field_10460 base, and with
                // field_15466 in a HEIGHT neighbour; otherwise null.
                if (world.method_8320(pos).method_45474()
                    && world.method_8320(pos.method_10074())
                        .method_26234(world, pos.method_10074())
                    && (
                            (!world.method_8316(pos)
                                .method_39360(class_3612.field_15910)) ||
                                    (!world.method_8320(pos.method_10074())
                                        .method_27852(class_2246.field_10460)))
                ) {
                    val hasWater = Dirs.loop(Dirs.HEIGHT, pos)
                        .any { p -> world.method_8320(p.first()).method_26164(class_3481.field_15466) }
                    if (hasWater)
                        return SandSlab.place(
                            world.method_8409(),
                            world,
                            pos
                        )
                    return null
                }
            }
            return null
        }
    }
}
