/*
 * Defines the three-colour desert sand block, whose ACTIVE and TYPE properties drive a slowly
 * spreading desert and the salt, granite, plant, mob and wind effects around it. Random ticks only
 * reach active sand and go through randomTickDepth, which dries neighbouring blocks via
 * sideBlocksLoop and then decides whether the block settles, falls, turns to sandstone or runs the
 * once-per-chunk-column generalTick. Neighbour updates, scheduled ticks and gusts funnel into
 * updateSelf. updateSelf flips ACTIVE using needsActivity, and onDisable runs cleanup when sand
 * goes inactive. Entities stepping on the sand get heat damage, loot, conversions or item
 * grouping. The companion holds shared properties, cached checkers and helpers reused by other
 * blocks.
 */
package net.elnomex.desert.block

import com.google.common.cache.Cache
import com.google.common.cache.CacheBuilder

import io.netty.util.internal.ThreadLocalRandom

import java.io.File
import java.time.Duration
import java.time.temporal.ChronoUnit

import kotlin.math.pow
import kotlin.random.Random

import net.minecraft.class_1268
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1304
import net.minecraft.class_1308
import net.minecraft.class_1309
import net.minecraft.class_1540
import net.minecraft.class_1542
import net.minecraft.class_1588
import net.minecraft.class_1642
import net.minecraft.class_1657
import net.minecraft.class_173
import net.minecraft.class_1750
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_181
import net.minecraft.class_1814
import net.minecraft.class_1922
import net.minecraft.class_1923
import net.minecraft.class_1928
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_1944
import net.minecraft.class_1959
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2382
import net.minecraft.class_2388
import net.minecraft.class_2397
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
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
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_3486
import net.minecraft.class_3489
import net.minecraft.class_3542
import net.minecraft.class_3730
import net.minecraft.class_3965
import net.minecraft.class_4076
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5575
import net.minecraft.class_5819
import net.minecraft.class_5945
import net.minecraft.class_6880
import net.minecraft.class_6908
import net.minecraft.class_7923
import net.minecraft.class_8109
import net.minecraft.class_8567
import net.minecraft.class_8812
import net.minecraft.class_9062
import net.elnomex.desert.Desert
import net.elnomex.desert.MiscJUtils
import net.elnomex.desert.ModTags
import net.elnomex.desert.compatibility.CompatSpawning
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.compatibility.coldsweat.ColdSweatUtils
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.desert.DesertBlocksFns
import net.elnomex.desert.desert.DesertPlantsFns
import net.elnomex.desert.desert.DesertSandFillFns
import net.elnomex.desert.entity.GlassSkeleton
import net.elnomex.desert.entity.Gust
import net.elnomex.desert.entity.NamelessConstructEntity
import net.elnomex.desert.entity.RollingCactusEntity
import net.elnomex.desert.entity.SandstormEntity
import net.elnomex.desert.entity.ScorpionEntity
import net.elnomex.desert.entity.SentientRiftEntity
import net.elnomex.desert.entity.TickerMarker
import net.elnomex.desert.libs.libnz.ext.NoBlockTagMode
import net.elnomex.desert.libs.libnz.ext.boxOf
import net.elnomex.desert.libs.libnz.ext.canSeeSkyOrWater
import net.elnomex.desert.libs.libnz.ext.contains
import net.elnomex.desert.libs.libnz.ext.getLootTable
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.ext.identifier
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isAirReplaceOrSandSlab
import net.elnomex.desert.libs.libnz.ext.isAnyOf
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.ext.isInExclude
import net.elnomex.desert.libs.libnz.ext.isSkyVisibleOrSkylight
import net.elnomex.desert.libs.libnz.ext.isVeryTough
import net.elnomex.desert.libs.libnz.ext.isWaterSource
import net.elnomex.desert.libs.libnz.ext.lootManager
import net.elnomex.desert.libs.libnz.ext.setBlockStateNoUnbreakable
import net.elnomex.desert.libs.libnz.utils.CachedChunk
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.FastBlockstateStateChecker
import net.elnomex.desert.libs.libnz.utils.asRule
import net.elnomex.desert.libs.libnz.utils.discardDir
import net.elnomex.desert.libs.libnz.utils.pos
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.SightUtils
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.BlockCompat

import org.jetbrains.annotations.CheckReturnValue

@Suppress("LeakingThis", "OVERRIDE_DEPRECATION")
class DesertSand(
    color: Int,
    settings: class_4970.class_2251
) : CompatFallingBlock(color, settings),
    BlockCompat {

    /**
     * Colour of a sand block; method_15434 gives the serialized id, and fromString matches on that
     * id, returning null for unknown or null input.
     */
    enum class Color(val id: String) : class_3542 {
        WHITE("white"),
        ORANGE("orange"),
        RED("red");

        override fun method_15434(): String = id

        /**
         * WHITE has its own literal; ORANGE and RED reuse the companion's ORANGE and RED
         * constants.
         */
        fun getCloudColor(): Int {
            return when (this) {
                WHITE -> 0x7FFF_FFFF
                ORANGE -> DesertSand.ORANGE
                RED -> DesertSand.RED
            }
        }

        companion object {
            fun fromString(string: String?): Color? {
                return entries.find { it.method_15434() == string }
            }
        }
    }

    /**
     * Behaviour variant stored in the TYPE property; the boolean views below are what the rest of
     * the class branches on.
     */
    enum class Type(val id: String) : class_3542 {
        NORMAL("normal"),
        FILL("fill"),
        UNSTABLE("unstable"),
        SANDSTONE("sandstone");

        override fun method_15434(): String = id

        /**
         * Unstable sand never falls or fills, and is removed once it no longer borders water or
         * dryable blocks.
         */
        val unstable: Boolean get() = this == UNSTABLE

        /**
         * SANDSTONE and UNSTABLE are excluded, so only NORMAL and FILL ever fall.
         */
        val canFall: Boolean get() = this == NORMAL || this == FILL

        /**
         * Same set as canFall; it gates DesertSandFillFns work in sideBlocksLoop and
         * needsActivity.
         */
        val canFill: Boolean get() = this == NORMAL || this == FILL
    }

    init {
        // Default state is ACTIVE=true, TYPE=NORMAL, so freshly placed sand starts with random
        // ticks enabled.
        method_9590(
            method_9564()
                .method_11657(ACTIVE, true)
                .method_11657(TYPE, Type.NORMAL)
        )
    }

    /**
     * Cleans up salt under a just-removed unstable sand block. It runs only if the block below is
     * a salt block or class_2246.field_10255. A neighbour counts when it is a full cube or a salt
     * pond, is not unstable desert sand, and is not excluded by DRYABLE_UNSTABLE. Example: salt
     * below with 1 counted neighbour becomes air; with 4 counted neighbours instead, the now-empty
     * pos is refilled with a salt block if at least 3 of its own neighbours count.
     */
    fun afterUnstableSandRemoved(oldSState: class_2680, pos: class_2338, world: class_1936) {
        val below = world.method_8320(pos.method_10074())
        if (below.isAnyOf(
                ModBlocks.SALT_BLOCK.block.asRule(),
                class_2246.field_10255.asRule(),
            )
        ) {
            val fullCubePred: (Dirs.StateVecPos) -> Boolean = { v ->
                (v.state.method_26234(world, v.pos()) || v.state.method_27852(ModBlocks.SALT_POND.block)) &&
                        !desertSandIsUnstable.check(v.state) &&
                        !v.state.isInExclude(ModTags.DRYABLE_UNSTABLE, NoBlockTagMode.NoAirDesertSandOrSandstone)
            }
            // Counts around the block below, not around pos; this count decides whether the lower
            // block is left unsupported.
            val dCount = Dirs.loopState(Dirs.HEIGHT, pos.method_10074(), world).count(fullCubePred)
            if (dCount <= 1) {
                world.method_8652(pos.method_10074(), class_2246.field_10124.method_9564(), 3)
            } else {
                val count = Dirs.loopState(Dirs.HEIGHT, pos, world).count(fullCubePred)
                if (count >= 3) {
                    world.method_8652(pos, ModBlocks.SALT_BLOCK.defaultState, 3)
                }
            }
        }
    }

    /**
     * Placement warns a player when the biome's dry status is DISABLED or NO_LEAVES. On the server
     * it also tries to spawn a temporary TickerMarker, and a non-creative player's placement gets
     * one immediate random tick on the new state.
     */
    override fun method_9567(world: class_1937, pos: class_2338, state: class_2680, placer: class_1309?, itemStack: class_1799?) {
        val biome = world.method_23753(pos)
        val status = DesertBlocksFns.getBiomeDryStatus(biome, world.method_8615())
        if (placer is class_1657 && status == DesertBlocksFns.BiomeDryStatus.DISABLED) {
            placer.method_7353(class_2561.method_43471("block.desert.desert_sand.cannot_spread"), true)
        } else if (placer is class_1657 && status == DesertBlocksFns.BiomeDryStatus.NO_LEAVES) {
            placer.method_7353(class_2561.method_43471("block.desert.desert_sand.cannot_spread_leaves"), true)
        }
        if (world is class_3218) {
            TickerMarker.trySpawnTemporary(world, pos)
            if (placer is class_1657 && !placer.method_7337()) {
                state.method_26199(world, pos, world.field_9229)
            }
        }
        super.method_9567(world, pos, state, placer, itemStack)
    }

    override fun method_9605(ctx: class_1750): class_2680? {
        return super.method_9605(ctx)
    }

    /**
     * FILL sand drops nothing when the config says so. Otherwise it still drops nothing 55% of the
     * time, so FILL sand returns its item on only 45% of breaks.
     */
    override fun method_9560(state: class_2680, builder: class_8567.class_8568): MutableList<class_1799> {
        if (
            state.method_11654(TYPE) == Type.FILL &&
            (ConfigLoader.fillingSandNeverDrops() || ThreadLocalRandom.current().nextFloat() < 0.55f)
        ) {
            return mutableListOf()
        }
        return super.method_9560(state, builder)
    }

    /**
     * Stepping handler, server side only. Players in the heat window may get feet damage or boot
     * wear and the ColdSweat hook. Item entities are grouped. Entities outside the KILL,
     * KILL_EXTENDED and WEAKEN_DAYTIME tags may be converted or equipped. Tagged entities go to
     * damageKill. A second, independent block adds held loot to tagged mobs.
     */
    override fun method_9591(world: class_1937, pos: class_2338, state: class_2680, entity: class_1297) {
        if (world is class_3218) {
            if (entity is class_1657 && ConfigLoader.desertHeatAndSink()) {
                if (isHeatColdApplicable(entity, world, pos)) {
                    if (world.method_8530()) {
                        val skyPos = pos.method_10084()
                        // Roughly a 1.1% chance per step call, and only when the position above
                        // the sand sees the sky.
                        if (
                            world.isSkyVisibleOrSkylight(skyPos) &&
                            world.field_9229.method_43057() < 0.011f &&
                            !entity.method_5655()
                        ) {
                            // Empty feet slot means damage plus smoke; with something worn, a
                            // server player instead has a 30% chance to lose 1 durability on that
                            // slot.
                            if (entity.method_6118(class_1304.field_6166).method_7960()) {
                                if (entity.method_5643(class_8109(world.method_30349()).method_48820(), 1f)) {
                                    smokeFeet(world, entity)
                                }
                            } else if (entity is class_3222 && world.field_9229.method_43057() < 0.3) {
                                entity.method_6118(class_1304.field_6166)
                                    .method_7970(1, entity, class_1304.field_6166)
                            }
                        }
                    }
                    // The age check halves how often the ColdSweat hook runs, to every other tick
                    // the player stands here.
                    if (entity.field_6012 % 2L == 0L) {
                        ColdSweatUtils.ApplyToPlayer.tryCall(entity)
                    }
                }
            } else if (entity is class_1542) {
                tryGroupItems(entity)
            } else if (
                !entity.method_5864().method_20210(ModTags.Entities.KILL) &&
                !entity.method_5864().method_20210(ModTags.Entities.KILL_EXTENDED) &&
                !entity.method_5864().method_20210(ModTags.Entities.WEAKEN_DAYTIME)
            ) {
                // A class_1642 of type field_6051 is converted to field_6071; on a later step the
                // converted entity can qualify for the bonus branch below.
                if (entity is class_1642 && entity.method_5864() == class_1299.field_6051) {
                    entity.method_29243(class_1299.field_6071, true)
                } else if (
                    entity is class_1642 &&
                    entity.method_5864() == class_1299.field_6071 &&
                    !entity.method_5752().contains("desert:bonus") &&
                    !state.method_11654(ACTIVE)
                ) {
                    entity.method_5752().add("desert:bonus")
                    if (
                        UtilsDesert.isDesertAround(world, pos, 32) &&
                        ThreadLocalRandom.current().nextFloat() < ConfigLoader.addEquipmentProb()
                    ) {
                        // Entities already holding desert:loot from the held-loot block below are
                        // skipped; `== false` also skips when the tag set is null.
                        if (entity.method_5752()?.contains("desert:loot") == false) {
                            val loot = world.method_8503().lootManager
                                .getLootTable(Desert.id("misc/bonus"))
                            val ctx = class_8567.class_8568(world)
                                .method_51877(class_181.field_1226, entity)
                                .method_51874(class_181.field_24424, entity.method_19538())
                                .method_51875(class_173.field_1179)
                            val loots = loot.method_51878(ctx)
                            // 20% chance to roll the bonus table a second time, only when desert
                            // is detected within 85 blocks.
                            if (Random.nextFloat() < 0.2f && UtilsDesert.isDesertAround(world, pos, 85)) {
                                loots.addAll(loot.method_51878(ctx))
                            }
                            if (loots.isNotEmpty()) {
                                for (itemStack in loots) {
                                    // Each rolled stack goes into the slot its own preferred-slot
                                    // check returns, and only if that slot is empty. The break
                                    // stops after the first match, and stacks whose slot is taken
                                    // are dropped silently.
                                    for (slot in class_1304.entries.reversed()) {
                                        if (
                                            entity.method_6118(slot).method_7960() &&
                                            entity.method_32326(itemStack) == slot
                                        ) {
                                            entity.method_5673(slot, itemStack)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                damageKill(world, entity)
            }

            if (entity is class_1657 && entity.method_5715()) {
                DesertBlocksFns.trySurf(entity)
            }
        }

        if (world is class_3218) {
            if (
                entity is class_1308 &&
                entity.method_5864().method_20210(ModTags.Entities.LOOT) &&
                !entity.method_5752().contains("desert:loot")
            ) {
                // The desert:loot tag is set before the probability roll, so each mob is
                // considered only once whatever the outcome.
                entity.method_5752().add("desert:loot")
                if (entity.method_59922().method_43057() < ConfigLoader.addLootProbability()) {
                    val hands = listOf(
                        class_1304.field_6171
                    )
                    for (hand in hands) {
                        if (entity.method_6118(hand).method_7960()) {
                            var equip: class_1799? = null
                            val loot = world.method_8503().lootManager
                                .getLootTable(Desert.id("misc/loot"))
                            val lootLarge = world.method_8503().lootManager
                                .getLootTable(Desert.id("misc/loot_large_desert"))
                            val ctx = class_8567.class_8568(world)
                                .method_51877(class_181.field_1226, entity)
                                .method_51874(class_181.field_24424, entity.method_19538())
                                .method_51875(class_173.field_1179)
                            // The larger table is tried first, when desert is within 27 blocks;
                            // the normal table is only a fallback if that yields nothing.
                            if (UtilsDesert.isDesertAround(world, pos, 27)) {
                                val lootsLarge = SightUtils.handleMaybeBuggyLootModifiers(lootLarge, ctx)
                                if (!lootsLarge.isNullOrEmpty()) {
                                    equip = lootsLarge.random()
                                }
                            }
                            if (equip == null) {
                                val loots = SightUtils.handleMaybeBuggyLootModifiers(loot, ctx)
                                if (!loots.isNullOrEmpty()) {
                                    equip = loots.random()
                                }
                            }
                            if (equip != null) {
                                // Default drop chance is 0.7; non-common rarity or RITUAL_PLANS
                                // items are guaranteed (1.0) to drop.
                                var dropChances = 0.7f
                                entity.method_5673(hand, equip)
                                if (
                                    equip.method_7932() != class_1814.field_8906 ||
                                    equip.method_31573(ModTags.RITUAL_PLANS)
                                ) {
                                    dropChances = 1f
                                }
                                entity.method_5946(class_1304.field_6171, dropChances)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Puts the plant above and replaces this block with the rooted variant matching its colour.
     * The `!!` makes it throw if the Compatibility rooted state is null, so callers need that
     * compat to be loaded.
     */
    fun placeSeed(state: class_2680, world: class_1936, pos: class_2338, plant: class_2680) {
        world.method_8652(pos.method_10084(), plant, 3)
        val rooted = if (getColor(state) == Color.RED) {
            Compatibility.ROOTED_RED_SAND!!
        } else {
            Compatibility.ROOTED_SAND!!
        }
        world.method_8652(pos, rooted, 3)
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
        // A handled compat interaction returns success directly and skips the superclass item-use
        // logic.
        if (onUseCompat(state, world, pos, player, hand, hit)) {
            return class_9062.method_55644(true)
        }
        return super.method_55765(stack, state, world, pos, player, hand, hit)
    }

    @Suppress("DEPRECATION")
    override fun onUseCompat(state: class_2680, world: class_1937, pos: class_2338, player: class_1657, hand: class_1268, hit: class_3965): Boolean {
        // Seeds need a replaceable block above and an item present as a key in
        // Compatibility.SEEDS; the looked-up plant is asserted non-null.
        if (
            world.method_8320(pos.method_10084()).method_45474() &&
            Compatibility.SEEDS.keys.contains(player.method_5998(hand).method_7909())
        ) {
            placeSeed(state, world, pos, Compatibility.SEEDS[player.method_5998(hand).method_7909()]!!)
            player.method_6104(hand)
            player.method_5998(hand).method_7934(1)
            world.method_8486(
                pos.method_10263().toDouble(), pos.method_10264().toDouble(), pos.method_10260().toDouble(),
                class_3414.method_47908(class_2960.method_60655("minecraft", "block.wool.place")),
                class_3419.field_15245, 1f,
                0.9f,
                true
            )
            return true
        }

        val above = world.method_8320(pos.method_10084())
        // Path conversion needs an empty, replaceable or slab block above, non-unstable sand, both
        // path states loaded, and a colour other than ORANGE; RED maps to RED_SAND_PATH and WHITE
        // to SAND_PATH.
        if (
            above.isAirReplaceOrSandSlab() &&
            !state.method_11654(TYPE).unstable &&
            player.method_5998(hand).method_31573(class_3489.field_42615) &&
            Compatibility.SAND_PATH != null &&
            Compatibility.RED_SAND_PATH != null &&
            getColor(state) != Color.ORANGE
        ) {
            world.method_8501(
                pos,
                if (getColor(state) == Color.RED) Compatibility.RED_SAND_PATH else Compatibility.SAND_PATH
            )
            player.method_5783(class_3417.field_14677, 1f, 1f)
            player.method_6104(hand)
            // Durability goes to the equipment slot matching the hand used: main hand or off hand.
            player.method_5998(hand).method_7970(
                1,
                player,
                if (hand == class_1268.field_5808) class_1304.field_6173 else class_1304.field_6171
            )
            return true
        }

        return super<BlockCompat>.onUseCompat(state, world, pos, player, hand, hit)
    }

    /**
     * Random ticks are enabled only while ACTIVE is true, so settled sand costs nothing until
     * updateSelf reactivates it.
     */
    override fun method_9542(state: class_2680): Boolean {
        return state.method_11654(ACTIVE)
    }

    /**
     * Tries to make the sand fall. Nothing happens under a TO_DEAD_LOG or DESERT_REMOVE block, or
     * for non-falling types. With fastSandFall the block teleports straight to the landing spot
     * from fall(), with a sound and particles at both ends. Otherwise a tick is scheduled after
     * fallDelay, and the scheduled tick runs the normal falling-entity path.
     */
    fun tryFall(state: class_2680, world: class_1937, pos: class_2338) {
        val stateUp = world.method_8320(pos.method_10084())
        if (
            !stateUp.method_26164(ModTags.TO_DEAD_LOG) &&
            !stateUp.method_26164(ModTags.DESERT_REMOVE)
        ) {
            if (!state.method_11654(TYPE).canFall) {
                return
            }
            if (ConfigLoader.fastSandFall()) {
                val out = fall(world, pos)
                if (out != null) {
                    world.method_45447(
                        null,
                        out, class_3414.method_47908(identifier("block.sand.place")), class_3419.field_15245
                    )
                    if (world is class_3218) {
                        world.method_14199(
                            class_2388(class_2398.field_11206, UtilsDesert.Color.colorSandMap[getColor(state)]!!),
                            out.method_10263().toFloat() + 0.5,
                            out.method_10264().toFloat() + 0.5,
                            out.method_10260().toFloat() + 0.5,
                            4, 0.5, 0.5, 0.5, 0.5
                        )
                        world.method_14199(
                            class_2388(class_2398.field_11206, UtilsDesert.Color.colorSandMap[getColor(state)]!!),
                            pos.method_10263().toFloat() + 0.5,
                            pos.method_10264().toFloat() + 0.5,
                            pos.method_10260().toFloat() + 0.5,
                            4, 0.5, 0.5, 0.5, 0.5
                        )
                    }
                    // Order matters: the state is written at the landing spot before the origin is
                    // cleared, and the landing spot is always below pos, so the original state is
                    // never lost.
                    world.method_8501(out, state)
                    world.method_8501(pos, class_2246.field_10124.method_9564())
                    class_5945.method_49099(
                        world,
                        pos,
                        world.field_9229,
                        class_2388(class_2398.field_11217, UtilsDesert.Color.colorSandMap[getColor(state)]!!)
                    )
                }
            } else {
                world.method_39279(pos, this, fallDelay)
            }
        }
    }

    override fun configureFallingBlockEntity(entity: class_1540) {
        super.configureFallingBlockEntity(entity)
        // Disables the falling entity's item drop flag, so drops on failed landings come only from
        // method_10129 below.
        entity.field_7193 = false
        entity.method_49181()
    }

    /**
     * Sand may fall into anything the superclass allows, plus sand slabs and blocks infectable
     * under DESERT_SAND_BREAKS_ON_LANDING or REPLACE_BLOCKS. In every case the falling state's own
     * TYPE must still allow falling.
     */
    override fun properCanFallThrough(world: class_1937, pos: class_2338, selfState: class_2680, state: class_2680): Boolean {
        if (
            !super.properCanFallThrough(world, pos, selfState, state) &&
            !state.method_27852(ModBlocks.SAND_SLAB.block) &&
            !UtilsDesert.isInfectableNoAirOrDSand(state, ModTags.Blocks.DESERT_SAND_BREAKS_ON_LANDING) &&
            !UtilsDesert.isInfectableNoAirOrDSand(state, ModTags.REPLACE_BLOCKS)
        ) {
            return false
        }
        return selfState.method_11654(TYPE).canFall
    }

    /**
     * Runs when a falling entity could not settle normally. It first retries placement at the
     * entity's own position, or at pos when that is blocked, breaking a non-empty occupant. Only
     * if that also fails does it fall back to loot drops, and only when the world's boolean rule
     * field_19392 is on.
     */
    override fun method_10129(world: class_1937, pos: class_2338, fallingBlockEntity: class_1540) {
        super.method_10129(world, pos, fallingBlockEntity)
        if (world is class_3218) {
            val state = fallingBlockEntity.method_6962()
            val onPos = if (
                properCanFallThrough(
                    world,
                    fallingBlockEntity.method_23312(),
                    state,
                    fallingBlockEntity.method_25936()
                )
            ) {
                fallingBlockEntity.method_23312()
            } else {
                pos
            }
            val posState = world.method_8320(onPos)
            if (properCanFallThrough(world, onPos, state, posState)) {
                if (!state.isAirReplaceOrSandSlab()) {
                    world.method_22352(onPos, true)
                }
                world.method_8501(onPos, state)
            } else {
                if (world.method_8450().method_20746(class_1928.field_19392).method_20753()) {
                    val isFill = state.getOrNull(TYPE) == Type.FILL
                    // Non-FILL sand always drops loot. FILL sand drops only when a block entity
                    // sits below pos, and then with 75% chance.
                    if (
                        !isFill ||
                        (
                                world.method_8321(pos.method_10074()) != null &&
                                        Random.nextFloat() < 0.75f
                                )
                    ) {
                        state.method_26189(
                            class_8567.class_8568(world)
                                .method_51874(class_181.field_24424, pos.method_46558())
                                .method_51874(class_181.field_1224, state)
                                .method_51874(class_181.field_1229, class_1799.field_8037)
                        ).forEach {
                            class_8812.method_9577(world, pos, it)
                        }
                        // After dropping, every item entity within the 1-block box is offered to
                        // tryGroupItems so the new drops clump with nearby matches.
                        for (item in world.method_8390(
                            class_1542::class.java,
                            boxOf(pos, 1.0)
                        ) {
                            true
                        }) {
                            tryGroupItems(item)
                        }
                    }
                }
            }
        }
    }

    /**
     * Cleanup run when sand becomes inactive, in three passes. First, moss and infestation
     * variants are stripped in a 3-wide box around spos. Next, salt may spread across neighbouring
     * sand. Last, a rare per-chunk granite vein may be seeded underneath.
     */
    fun onDisable(state: class_2680, world: class_3218, spos: class_2338) {
        val worldC = CachedChunk(world, spos)
        val upState = worldC.method_8320(spos.method_10084())
        // Surface sand (open above, sand below) scans up to 5 blocks upward, other sand only 2;
        // both scans go from 1 below to that height.
        val isTop = if (upState.isAirReplaceOrSandSlab()) isOf(worldC.method_8320(spos.method_10074())) else false
        for (pos in class_2338.method_10097(spos.method_10069(-1, -1, -1), spos.method_10069(1, if (isTop) 5 else 2, 1))) {
            val posState = worldC.method_8320(pos)
            if (
                !posState.isAirReplaceOrSandSlab() &&
                !isOf(posState) &&
                !UtilsDesert.isRawSandstone(posState) &&
                posState.method_26164(class_3481.field_33715) &&
                !UtilsDesert.isRawSandstone(posState) &&
                !posState.method_27852(class_2246.field_10340) &&
                !posState.method_26164(ModTags.DRYABLE_STONES_EXTENDED) &&
                !posState.method_26164(ModTags.DRYABLE)
            ) {
                // The unmoss result is tried first. The uninfest transform is used only when
                // unmossing yields air, no change, or a state canUnmoss rejects.
                val unmoss = Sandblaster.Unmoss.apply(posState)
                if (!unmoss.method_26215() && unmoss != posState && DesertBlocksFns.canUnmoss(world, pos, unmoss)) {
                    world.method_8501(pos, unmoss)
                } else {
                    val uninfest = Sandblaster.Uninfest.apply(posState)
                    if (!uninfest.method_26215() && uninfest != posState) {
                        world.method_8501(pos, uninfest)
                    }
                }
            }
        }

        // Salt spreading applies only to NORMAL and FILL sand resting on a salt block or one of
        // three vanilla blocks. It needs at least 3 salt blocks among the neighbours plus at least
        // one desert sand neighbour. Then spos becomes salt, and each NORMAL or FILL sand
        // neighbour that still has a sand neighbour of its own becomes salt too.
        if (state.method_11654(TYPE).let { !it.unstable && it != Type.SANDSTONE }) {
            val below = worldC.method_8320(spos.method_10074())
            if (
                below.isAnyOf(
                    ModBlocks.SALT_BLOCK.block.asRule(),
                    class_2246.field_10255.asRule(),
                    class_2246.field_10415.asRule(),
                    class_2246.field_37556.asRule(),
                )
            ) {
                // The neighbour list is built from worldC before spos changes, so the count and
                // the any check see the pre-conversion layout.
                val nearStates = Dirs.loopState(Dirs.HEIGHT, spos, worldC)
                    .map { it.state }
                    .toList()
                val count = nearStates.count { it.method_27852(ModBlocks.SALT_BLOCK.block) }
                if (count >= 3) {
                    if (nearStates.any { isOf(it) }) {
                        world.method_8501(spos, ModBlocks.SALT_BLOCK.defaultState)
                        for ((nearP, nearS) in Dirs.loopState(Dirs.HEIGHT, spos, worldC)
                            .discardDir()
                        ) {
                            if (!isOf(nearS)) {
                                continue
                            }
                            val it = nearS.method_11654(TYPE)
                            if (it.unstable || it == Type.SANDSTONE) {
                                continue
                            }
                            val anyNear = Dirs.loopState(Dirs.HEIGHT_SQUARE, nearP, world)
                                .map { it.state }
                                .any { isOf(it) }
                            if (anyNear) {
                                world.method_8501(nearP, ModBlocks.SALT_BLOCK.defaultState)
                            }
                        }
                    }
                }
            }
        }

        val granitePlaceChance = ConfigLoader.placeGraniteDuringInfectionChance()
        // Two gates: a fresh 0.5% roll, then a Random seeded from chunk position, world seed and
        // 462. The seeded value is the same for every block in a chunk, so each chunk either
        // always or never passes against granitePlaceChance; the first roll only spaces attempts
        // out.
        if (
            granitePlaceChance > 0.000001f &&
            Random.nextFloat() < 0.005f &&
            Random(class_1923(spos).method_8324() + world.method_8412() + 462)
                .nextFloat() < granitePlaceChance
        ) {
            val downState = world.method_8320(spos.method_10074())
            // The granite needs a full, non-infectable, non-sand block below spos, and a non-air,
            // non-replaceable block above.
            if (
                !isOf(downState) &&
                !UtilsDesert.isInfectable(downState) &&
                downState.method_26234(world, spos.method_10074())
            ) {
                if (!world.isAirOrReplace(spos.method_10084())) {
                    // Kotlin's nextInt(10, 15) excludes the upper bound, so maxDepth is 10 to 14
                    // steps.
                    val maxDepth = Random.nextInt(10, 15)

                    // Replaces solid blocks with granite, randomly spreading to neighbours up to maxDepth steps
                    fun graniteStep(pos: class_2338, depth: Int) {
                        if (depth > maxDepth) {
                            return
                        }
                        val state2 = world.method_8320(pos)
                        // Desert sand is only overwritten when the block under it passes
                        // isVeryTough; otherwise the walk stops at that sand.
                        if (isOf(state2)) {
                            if (!world.method_8320(pos.method_10074()).isVeryTough()) {
                                return
                            }
                        }
                        // Only full cubes without a block entity become granite. Each converted
                        // block recurses into each neighbour with 44% chance, so the vein branches
                        // randomly and ends at maxDepth.
                        if (state2.method_26234(world, pos) && !state2.method_31709()) {
                            world.setBlockStateNoUnbreakable(pos, class_2246.field_10474.method_9564())
                            for (pos2 in Dirs.loop(Dirs.HEIGHT, pos).pos()) {
                                if (Random.nextFloat() < 0.44) {
                                    graniteStep(pos2, depth + 1)
                                }
                            }
                        }
                    }

                    // Scans a 37×33×37 box, from 6 below to 26 above spos, and seeds nothing if
                    // any block there is in WEATHERED_SANDSTONE_ON.
                    val none = class_2338.method_10097(spos.method_10069(18, 26, 18), spos.method_10069(-18, -6, -18))
                        .none { ModTags.WEATHERED_SANDSTONE_ON.contains(world.method_8320(it)) }
                    if (none) {
                        // Three seeds, at spos, 1 below and 2 below, give the vein a vertical
                        // start.
                        graniteStep(spos, 0)
                        graniteStep(spos.method_10074(), 0)
                        graniteStep(spos.method_10087(2), 0)
                    }
                }
            }
        }
    }

    /**
     * Runs one infection pass over checkPoses offsets around spos. Each offset can be dried,
     * filled with sand, or have dynamic water evaporated, each with its own checks. blocksAdd is
     * called once per block that passes the dryness checks, even if the later random roll fails;
     * randomTickDepth uses that count to decide whether this sand still has work.
     */
    private fun sideBlocksLoop(
        state: class_2680,
        world: class_3218,
        spos: class_2338,
        random: class_5819,
        depth: Int,
        tree: Boolean,
        biome: Lazy<class_6880<class_1959>>,
        checkPoses: List<class_2382>,
        blocksAdd: () -> Unit,
        worldC: CachedChunk
    ) {
        // Both bypass modes skip the dryGradient check, so dryness is decided by canDry alone.
        val ignoreGradient = ConfigLoader.bypassMode().let {
            it == MiscJUtils.BypassMode.BYPASS_EVERYTHING ||
                    it == MiscJUtils.BypassMode.BYPASS_EVERYTHING_BUT_OCEANS
        }
        for (posVec in Dirs.loop(checkPoses, spos)) {
            val pos = posVec.pos
            val dir = posVec.dir
            val posState = worldC.method_8320(pos)
            // A sandy diamond block directly above the sand gets its PLAYER property set on every
            // pass.
            if (
                dir == class_2382(0, 1, 0) &&
                posState == ModBlocks.SANDY_DIAMOND_BLOCK.defaultState
            ) {
                world.method_8501(pos, ModBlocks.SANDY_DIAMOND_BLOCK.defaultState.method_11657(SandyDiamondBlock.PLAYER, true))
            }
            if (DesertBlocksFns.canDry(world, pos, state, posState, biome)) {
                var snowy = false
                val onSnowy = { snowy = true }
                // dryGradient may flag the spot as snowy through onSnowy. Snowy spots are then
                // skipped unless the packed position long is divisible by 6, which thins drying in
                // snow to a fixed subset of positions.
                if (ignoreGradient || DesertBlocksFns.dryGradient(posState, pos, world, world.method_8412(), biome, onSnowy) != true) {
                    if (snowy && pos.method_10063() % 6 != 0L) {
                        continue
                    }

                    blocksAdd.invoke()
                    // Base chance 0.66×speed. A tree in the column halves it, and a non-sand,
                    // non-empty block above multiplies it by 0.7. Pollution replaces it with 0.91.
                    // Failed drySpeedChance checks apply ×0.3. Example: speed 1, tree, covered:
                    // 0.66×0.5×0.7 = 0.231; a further ×0.3 gives 0.069, which the floor lifts to
                    // 0.19.
                    var prb = 0.66f * ConfigLoader.speed()
                    if (tree) {
                        prb *= 0.5f
                    }

                    val stateUp = worldC.method_8320(pos.method_10084())
                    if (
                        !stateUp.isAnyOf(
                            ModBlocks.DESERT_SAND.first.asRule(),
                            ModBlocks.SAND_SLAB.first.asRule(),
                        ) &&
                        !worldC.isAirOrReplace(pos.method_10084())
                    ) {
                        prb *= 0.7f
                    }

                    if (UtilsDesert.polluted(world, pos)) {
                        prb = 0.91f
                    }

                    if (UtilsDesert.drySpeedChance(world, pos.method_10084(), stateUp)) {
                        if (stateUp.method_26164(class_3481.field_29822)) {
                            if (!UtilsDesert.drySpeedChance(world, pos.method_10086(2), worldC.method_8320(pos.method_10086(2)))) {
                                prb *= 0.3f
                            }
                        }
                    } else {
                        prb *= 0.3f
                    }

                    if (prb > -1.5f) {
                        prb = prb.coerceAtLeast(0.19f)
                    }
                    val posp = pos.method_10081(dir)
                    // Lazy, so the water lookup at posp happens only if drySpeedChance fails;
                    // unstable sand facing water dries regardless of that check.
                    val bypassDryChance by lazy {
                        desertSandIsUnstable.check(state) && worldC.isWater(posp)
                    }
                    // Two rolls. The inner threshold is capped: 0.2×min(speed, 0.85) is at most
                    // 0.17, so coerceIn always yields 0.2. The alternative passes on any
                    // non-water-source spot, with a further 60% roll under trees.
                    if (random.method_43057() < prb && (
                                random.method_43057() < (
                                        0.2f * ConfigLoader.speed().coerceAtMost(0.85f)
                                        ).coerceIn(0.2f, 0.7f) ||
                                        (!worldC.method_8316(pos).isWaterSource() && (!tree || random.method_43057() < 0.6f))
                                )
                    ) {
                        if (UtilsDesert.drySpeedChance(world, posp, worldC.method_8320(posp)) || bypassDryChance) {
                            DesertBlocksFns.dryBlock(spos, state, world, pos, depth)
                            // Dried blocks in INCREASE_DESERT_SPEED chain one extra tick on the
                            // new sand with 50% chance. The depth == 0 check stops the chain after
                            // a single nested call.
                            if (ModTags.INCREASE_DESERT_SPEED.contains(posState)) {
                                if (Random.nextFloat() < 0.5f && depth == 0) {
                                    val newPosState = world.method_8320(pos)
                                    if (isOf(newPosState) && newPosState.method_26229()) {
                                        randomTickDepth(newPosState, world, pos, world.field_9229, depth + 1)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Treats a state as solid if it is a full cube, except unstable sand of this block.
            val fullBlock = { b: class_2680, p: class_2338, w: class_1936 ->
                b.method_26234(w, p) &&
                        (!b.method_27852(state.method_26204()) || !b.method_11654(TYPE).unstable)
            }
            // Filling and the water-to-block conversion skip the upward offset and only apply to
            // NORMAL or FILL sand.
            if (dir != class_2382(0, 1, 0) && state.method_11654(TYPE).canFill) {
                if (worldC.isWater(pos)) {
                    // Water above two blocks in tag class_3481.field_29822 has a 5% chance to turn
                    // the block under it into class_2246.field_37556. Matching tagged or salt
                    // neighbours of that block are each converted with 50% chance.
                    if (worldC.method_8320(pos.method_10074()).method_26164(class_3481.field_29822)) {
                        if (worldC.method_8320(pos.method_10087(2)).method_26164(class_3481.field_29822)) {
                            if (Random.nextFloat() < 0.05f) {
                                for (pos2 in Dirs.loop(Dirs.HEIGHT_SQUARE, pos.method_10074())
                                    .discardDir()
                                ) {
                                    val it = world.method_8320(pos2)
                                    if (
                                        (class_3481.field_29822.contains(it) || it.method_27852(ModBlocks.SALT_BLOCK.block)) &&
                                        Random.nextFloat() < 0.5f
                                    ) {
                                        world.method_8501(pos2, class_2246.field_37556.method_9564())
                                    }
                                }
                                world.method_8501(pos.method_10074(), class_2246.field_37556.method_9564())
                            }
                        }
                    }
                }
                val fillState = DesertSandFillFns.getFill(spos, state, pos, world)
                DesertSandFillFns.tryFill(world, worldC, spos, state, pos, fillState, biome)
            }

            // With dynamic fluids on, water at a non-downward offset that sees sky within 14
            // blocks and has no water above is evaporated.
            if (Compatibility.areFluidsDynamic && dir.method_10264() != -1) {
                if (
                    world.canSeeSkyOrWater(pos.method_10084(), 14) &&
                    world.method_22351(pos) &&
                    world.method_8320(pos).method_45474() &&
                    !world.method_22351(pos.method_10084())
                ) {
                    DesertBlocksFns.evaporateDynamicWater(world, pos)
                }
            }
        }
    }

    /**
     * Core random-tick logic, also called recursively by sideBlocksLoop with depth 1. The tick is
     * skipped outright with probability 1−speed, and never when speed ≥ 1. It then dries
     * neighbours, scatters sand remains, handles unstable sand, and, if no neighbour qualified for
     * drying, settles, converts or falls the block.
     */
    fun randomTickDepth(state: class_2680, world: class_3218, spos: class_2338, random: class_5819, depth: Int = 0) {
        if (Random.nextFloat() > ConfigLoader.speed()) {
            return
        }
        val worldC = CachedChunk(world, spos)
        val roofTop = UtilsDesert.ignoreDimensionRoofsGetTop(
            world,
            world.method_8598(class_2902.class_2903.field_13197, spos).method_10074()
        )
        // A top block in tag class_3481.field_15503 whose class_2397.field_11200 property is
        // missing or false marks the column as a tree, halving drying chances.
        val tree = worldC.method_8320(roofTop).let {
            it.isInExclude(
                class_3481.field_15503,
                NoBlockTagMode.NoAirDesertSandOrSandstone
            ) && it.getOrNull(class_2397.field_11200) != true
        }
        var blocks = 0
        val biome = lazy { UtilsDesert.getBiomeDesert(world, spos) }
        // CUBE offsets are always checked; the config adds the BHEIGHT and UHEIGHT sets on a copy,
        // so Dirs.CUBE itself is not modified.
        var checkPoses: List<class_2382> = Dirs.CUBE
        if (ConfigLoader.diagonalInfection()) {
            checkPoses = checkPoses.toMutableList().also {
                it.addAll(Dirs.BHEIGHT)
                it.addAll(Dirs.UHEIGHT)
            }
        }
        sideBlocksLoop(state, world, spos, random, depth, tree, biome, checkPoses,
            blocksAdd = {
                blocks++
            },
            worldC
        )

        /**
         * Sand remains placement.
         */
        if (world.field_9229.method_43057() < 0.02f) {
            // 2% of ticks scan a 9×9×9 box (729 positions). Each position has its own 12% rolls
            // for sand remains and for sanding; sanding further requires an even position hash.
            for (f in class_2338.method_10097(spos.method_10069(4, 4, 4), spos.method_10069(-4, -4, -4))) {
                val v = worldC.method_8320(f)
                if (v.isInExclude(
                        ModTags.PLACE_SAND_REMAINS,
                        NoBlockTagMode.NoAirOrDesertSand
                    )
                ) {
                    if (worldC.isAir(f.method_10084())) {
                        val st = ModBlocks.SAND_REMAINS.defaultState
                        if (world.field_9229.method_43057() < 0.12f &&
                            st.method_26184(world, f.method_10084())
                        ) {
                            SandRemains.place(world, f.method_10084(), getColor(state))
                        }
                    }
                }
                if (world.field_9229.method_43057() < 0.12f && f.hashCode() % 2 == 0) {
                    if (v.isInExclude(
                            Compatibility.SANDABLE,
                            NoBlockTagMode.NoAirDesertSandOrSandstone
                        )
                    ) {
                        // The direct sandy variant is tried first. If that yields nothing new, the
                        // unmossed state's sandy variant is used, subject to canUnmoss.
                        var sd = Compatibility.toSandyVariant(v)
                        var sanded = false
                        if (!sd.method_26215() && sd != v) {
                            world.method_8501(f, sd)
                            sanded = true
                        } else {
                            sd = Compatibility.toSandyVariant(Sandblaster.Unmoss.apply(v))
                            if (!sd.method_26215() && sd != v) {
                                if (DesertBlocksFns.canUnmoss(world, f, sd)) {
                                    world.method_8501(f, sd)
                                    sanded = true
                                }
                            }
                        }
                        if (sanded) {
                            // A successful sanding strips moss in a 5×6×5 box around that spot as
                            // well.
                            for (unmossPos in class_2338.method_10097(
                                f.method_10069(-2, -2, -2),
                                f.method_10069(2, 3, 2)
                            )) {
                                val state1 = worldC.method_8320(unmossPos)
                                if (state1.isInExclude(
                                        class_3481.field_33715,
                                        NoBlockTagMode.NoAirOrDesertSand
                                    )
                                ) {
                                    val nState = Sandblaster.Unmoss.apply(state1)
                                    if (!nState.method_26215() && nState != state1) {
                                        if (DesertBlocksFns.canUnmoss(world, unmossPos, nState)) {
                                            world.method_8501(unmossPos, nState)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Unstable sand under a water source, with a DRYABLE_UNSTABLE block above, empty space
        // below and no water in the HEIGHT neighbours, replaces that water with active sand. It
        // may tick the new sand, then ends this tick. afterUnstableSandRemoved runs only if spos
        // has become air by then.
        if (state.method_11654(TYPE).unstable) {
            val downState by lazy { worldC.method_8320(spos.method_10074()) }
            if (worldC.method_8316(spos.method_10084()).isWaterSource()) {
                val above = worldC.method_8320(spos.method_10084())
                if (above.isInExclude(ModTags.DRYABLE_UNSTABLE, NoBlockTagMode.NoAir)) {
                    if (worldC.isAirOrReplace(spos.method_10074())) {
                        val noneFluid = Dirs.loopState(Dirs.HEIGHT, spos, world)
                            .none { ps ->
                                ps.state.method_26227().method_15767(class_3486.field_15517)
                            }
                        if (noneFluid) {
                            if (worldC.method_8320(spos.method_10086(2)).method_26164(ModTags.NO_DROPS)) {
                                world.method_22352(spos.method_10086(2), false)
                            }
                            val active = state.method_11657(ACTIVE, true)
                            DesertBlocksFns.replaceWaterBlock(world, spos.method_10084(), active)
                            if (Random.nextFloat() < 0.75f) {
                                active.method_26199(world, spos.method_10084(), random)
                            }
                            if (world.method_22347(spos)) {
                                afterUnstableSandRemoved(state, spos, world)
                            }
                            return
                        }
                    }
                }
            }
            // Otherwise, a dryable block below that holds no fluid (neither of the two fluid
            // checks matches) is replaced by this state.
            if (UtilsDesert.isInfectable(downState, ModTags.DRYABLE_UNSTABLE)) {
                if (!downState.method_26227().method_15771() && !downState.method_26227().method_15769()) {
                    DesertBlocksFns.replaceWaterBlock(world, spos.method_10074(), state)
                }
            }
        }

        // blocks == 0 means no neighbour qualified for drying this tick, so the sand decides its
        // own fate here.
        if (blocks == 0) {
            if (state.method_11654(TYPE).unstable) {
                tryPlaceSaltIfValid(state, world, spos.method_10074(), random)
                // Unstable sand with no adjacent water is removed; a plant is placed only if
                // stable desert sand lies underneath.
                if (!needsActivity(world, state, spos, null, true)) {
                    world.method_8501(spos, class_2246.field_10124.method_9564())
                    if (worldC.method_8320(spos.method_10074()).method_27852(state.method_26204())) {
                        if (!worldC.method_8320(spos.method_10074()).method_11654(TYPE).unstable) {
                            DesertPlantsFns.placePlant(spos, state, spos, world, 1.5f)
                        }
                    }
                    afterUnstableSandRemoved(state, spos, world)
                }
                return
            }
            // Ordinary columns update or harden. On WEATHERED_SANDSTONE_ON ground, or near a
            // quartz catalyst, there is a 15% chance to become weathered sandstone, when that
            // config is on and the biome lacks tag class_6908.field_36511. Chunk-corner columns
            // run generalTick at a random surface spot 0–14 blocks away on x and z.
            if (!isGeneralTick(world, spos, state)) {
                val downState = worldC.method_8320(spos.method_10074())
                if (ConfigLoader.weatheredSandstone() && !biome.value.method_40220(class_6908.field_36511)) {
                    if (
                        !downState.isInExclude(
                            ModTags.WEATHERED_SANDSTONE_ON,
                            NoBlockTagMode.NoAirDesertSandOrSandstone
                        ) &&
                        !downState.isInExclude(
                            ModTags.WEATHERED_SANDSTONE_ON_EXTENDED,
                            NoBlockTagMode.NoAirDesertSandOrSandstone
                        )
                    ) {
                        updateSelf(state, world, world, spos, null, true, biome = biome)
                    } else {
                        if (random.method_43057() < 0.15f && (
                                    downState.isInExclude(
                                        ModTags.WEATHERED_SANDSTONE_ON,
                                        NoBlockTagMode.NoAirDesertSandOrSandstone
                                    ) ||
                                            QuartzCatalyst.isAny(world, spos)
                                    )
                        ) {
                            world.method_8652(spos, ModBlocks.WEATHERED_SANDSTONE.defaultState, 3)
                        }
                    }
                } else {
                    updateSelf(state, world, world, spos, null, true, biome = biome)
                }
            } else {
                var sp = spos
                sp = sp.method_10069(random.method_43048(15), 0, random.method_43048(15))
                sp = UtilsDesert.ignoreDimensionRoofsGetTop(
                    world,
                    world.method_8598(class_2902.class_2903.field_13203, sp).method_10074()
                ).method_10084()
                generalTick(world, state, spos, sp)
            }
            // A fall attempt closes every no-work tick, whichever branch ran.
            tryFall(state, world, spos)
        }
    }

    override fun method_9496(state: class_2680, world: class_1937, pos: class_2338, random: class_5819) {
        super.method_9496(state, world, pos, random)
        // About 0.0011% of display ticks per block, scaled by the config modifier; the sky check
        // is 2 blocks up.
        if (ThreadLocalRandom.current().nextFloat() < (0.000011f * ConfigLoader.desertWindSoundProbModifier())) {
            val skyPos = pos.method_10086(2)
            if (world.isSkyVisibleOrSkylight(skyPos)) {
                DesertBlocksFns.playWindSoundClient(world, pos)
            }
        }
    }

    override fun method_9514(state: class_2680, world: class_3218, spos: class_2338, random: class_5819) {
        // Runs once per process (dbg is static), when debugIds is on. It writes every registered
        // block id and entity id, one per line, into two files in the working directory.
        if (!dbg && ConfigLoader.debugIds()) {
            dbg = true
            val blocks = File("./ids_blocks.txt")
            val entities = File("./ids_entities.txt")
            val buf1 = blocks.writer(Charsets.UTF_8).buffered()
            val buf2 = entities.writer(Charsets.UTF_8).buffered()
            for (e in class_7923.field_41175.method_29722()) {
                buf1.write(e.key.method_29177().toString() + "\n")
            }
            for (e in class_7923.field_41177.method_29722()) {
                buf2.write(e.key.method_29177().toString() + "\n")
            }
            buf1.close()
            buf2.close()
        }

        randomTickDepth(state, world, spos, random, 0)
    }

    override fun method_9504(state: class_2680, world: class_1937, pos: class_2338, precipitation: class_1959.class_1963) {
        if (precipitation == class_1959.class_1963.field_9382) {
            if (
                !state.method_11654(TYPE).unstable &&
                world.field_9229.method_43057() < 0.00017f &&
                (world.method_22347(pos.method_10084()) || world.method_8320(pos.method_10084()).method_26164(ModTags.REPLACE_BLOCKS_PLANTS)) &&
                !UtilsDesert.polluted(world, pos)
            ) {
                world.method_8501(pos.method_10084(), ModBlocks.DESERT_FLOWER.defaultState)
            }

            if (
                !state.method_11654(TYPE).unstable &&
                world.method_8546() &&
                world.field_9229.method_43057() < 0.0006f * ConfigLoader.flashFloodProbModifier() &&
                world.method_22347(pos.method_10084())
            ) {
                if (FloodPos.checkLargeFloodArea(world, pos.method_10084())) {
                    world.method_8501(pos.method_10084(), ModBlocks.FLOOD.defaultState)
                }
            }
        }
    }

    override fun method_9588(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        val pos1 = pos.method_10062()
        // Falling via super only happens in slow-fall mode; with fastSandFall, tryFall has already
        // moved the block.
        if (canFall(world, state, pos1) && !ConfigLoader.fastSandFall()) {
            super.method_9588(state, world, pos1, random)
        }
        // Reads the state now at pos1, not the block below; the general or update logic runs only
        // while something non-empty still occupies the position.
        val below = world.method_8320(pos1)
        if (!below.isAirReplaceOrSandSlab()) {
            if (isGeneralTick(world, pos1, state)) {
                var sp = pos1
                // Offsets of −8 to 7 on x and z, then snapped to the surface from the heightmap
                // top.
                sp = sp.method_10069(random.method_43048(16) - 8, 0, random.method_43048(16) - 8)
                sp = UtilsDesert.ignoreDimensionRoofsGetTop(
                    world,
                    world.method_8598(class_2902.class_2903.field_13203, sp).method_10074()
                ).method_10084()
                generalTick(world, state, pos1, sp, true)
            } else {
                updateSelf(state, world, world, pos1, null, scheduled = true)
            }
        }
    }

    /**
     * Re-evaluates ACTIVE. Unstable sand with no dryable neighbour or water source is removed.
     * Inactive sand is reactivated or tries to fall. Active sand over empty space falls if no
     * DRYABLE_KEEPS_ACTIVE block is near; otherwise it deactivates once needsActivity fails, with
     * SANDSTONE sand hardening instead.
     */
    fun updateSelf(
        state: class_2680,
        worldView: class_4538,
        world: class_1937,
        pos: class_2338,
        sourceBlock: class_2248?,
        alreadyCheckedDryableBlocks: Boolean = false,
        scheduled: Boolean = false,
        biome: Lazy<class_6880<class_1959>>? = null
    ) {
        val type = state.method_11654(TYPE)
        // The lazy default lets callers share one biome lookup; it is only resolved if a later
        // check needs the biome.
        val biome = biome ?: lazy { UtilsDesert.getBiomeDesert(world, pos) }

        if (type.unstable) {
            val none = Dirs.loopState(Dirs.CUBE, pos, world).none { v ->
                val vstate = v.state
                !vstate.method_26215() &&
                        (
                                DesertBlocksFns.canDry(
                                    world,
                                    pos,
                                    state,
                                    vstate,
                                    fastIgnoreBiome = true
                                )
                                        || vstate.method_26227().isWaterSource()
                                )
            }
            if (none) {
                if (world is class_3218) {
                    tryPlaceSaltIfValid(state, world, pos.method_10074(), world.field_9229)
                }
                world.method_8501(pos, class_2246.field_10124.method_9564())
                afterUnstableSandRemoved(state, pos, world)
            }
            return
        }

        val downState by lazy { world.method_8320(pos.method_10074()) }
        if (!state.method_11654(ACTIVE)) {
            if (needsActivity(world, state, pos, sourceBlock, alreadyCheckedDryableBlocks, biome)) {
                world.method_8501(pos, state.method_11657(ACTIVE, true))
            } else {
                // Scheduled calls skip tryFall, since the scheduled tick already handled falling.
                if (!scheduled) {
                    tryFall(state, world, pos)
                }
            }
        } else {
            if (downState.isAirReplaceOrSandSlab() && type.canFall && world is class_3218) {
                if (Dirs.count(
                        Dirs.CUBE, pos, world,
                        ModTags.DRYABLE_KEEPS_ACTIVE.asRule()
                    ) == 0
                ) {
                    tryFall(state, world, pos)
                }
            } else {
                if (!needsActivity(world, state, pos, sourceBlock, alreadyCheckedDryableBlocks, biome)) {
                    // SANDSTONE sand whose coordinates are not all multiples of 8 hardens or
                    // reverts. Example: (8, 64, −16) keeps the plain branch, while (9, 64, 16)
                    // hardens. Kotlin's % keeps the sign, so negative multiples of 8 also give 0.
                    if (
                        type == Type.SANDSTONE &&
                        (
                                pos.method_10263() % 8 != 0 ||
                                        pos.method_10264() % 8 != 0 ||
                                        pos.method_10260() % 8 != 0
                                )
                    ) {
                        // 30% of the time, with open space above, it becomes cracked sandstone.
                        // Otherwise 30% of the time over solid non-sand ground it becomes NORMAL
                        // and may grow a plant. All remaining cases become sandstone.
                        if (world.isAirOrReplace(pos.method_10084()) && Random.nextFloat() < 0.3f) {
                            world.method_8652(pos, UtilsDesert.Color.colorCrackedSandstoneMap[getColor(state)], 3)
                        } else {
                            if (
                                Random.nextFloat() < 0.3f &&
                                !isOf(world.method_8320(pos.method_10074())) &&
                                !world.isAirOrReplace(pos.method_10074())
                            ) {
                                world.method_8652(pos, state.method_11657(TYPE, Type.NORMAL), 3)
                                if (
                                    world.isAirOrReplace(pos.method_10084()) &&
                                    (
                                            world.method_22339(pos.method_10084()) > 0 ||
                                                    world.method_8311(pos.method_10084())
                                            )
                                ) {
                                    DesertPlantsFns.placePlant(
                                        pos,
                                        state,
                                        pos.method_10084(),
                                        world,
                                        ignoreSky = true
                                    )
                                }
                                return
                            }
                            world.method_8652(pos, UtilsDesert.Color.colorSandstoneMap[getColor(state)]!!, 3)
                        }
                    } else {
                        // Flag 2 sends the change to clients without notifying neighbours, so
                        // deactivation does not set off a chain of neighbour updates.
                        world.method_8652(pos, state.method_11657(ACTIVE, false), 2)
                        if (world is class_3218) {
                            onDisable(state, world, pos)
                        }
                    }
                }
            }
        }
    }

    override fun method_9612(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        sourceBlock: class_2248,
        sourcePos: class_2338,
        notify: Boolean
    ) {
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
        updateSelf(state, world, world, pos, sourceBlock)

        // When the triggering block's default state is air and a sand pile now sits at sourcePos,
        // red sand swaps it for the red (or scorched red) pile variant, keeping matching
        // properties.
        if (
            (Compatibility.SAND_PILE != null || Compatibility.SCOR_SAND_PILE != null) &&
            sourceBlock.method_9564().method_26215()
        ) {
            val newS = world.method_8320(sourcePos)
            if (
                newS.method_26204() == Compatibility.SAND_PILE?.method_26204() ||
                newS.method_26204() == Compatibility.SCOR_SAND_PILE?.method_26204()
            ) {
                if (getColor(state) == Color.RED) {
                    world.method_8501(
                        sourcePos,
                        (Compatibility.SCOR_RED_SAND_PILE ?: Compatibility.RED_SAND_PILE)!!
                            .method_26204().method_34725(newS)
                    )
                }
            }
        }
    }

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338
    ): class_2680 {
        // Shape-update notifications never change the state; reactions to neighbours go through
        // method_9612 and updateSelf instead.
        return state
    }

    override fun method_9579(state: class_2680, world: class_1922?, pos: class_2338?): Boolean {
        return super.method_9579(state, world, pos) || state.method_11654(TYPE).unstable
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(ACTIVE) // active sand / settled sand
        builder.method_11667(TYPE)
    }

    companion object {
        /**
         * Static guard so the id dump in method_9514 happens only once per process.
         */
        var dbg: Boolean = false
        val ACTIVE: class_2746 = class_2746.method_11825("active")
        val TYPE: class_2754<Type> = class_2754.method_11850("type", Type::class.java)
        val COLOR: class_2754<Color> = class_2754.method_11850("color", Color::class.java)

        const val ORANGE = 0xF5D1AE
        const val RED = 0xD87F33

        /**
         * Lazy because the ModBlocks entries must exist before the array is built.
         */
        val desertSandBlocks: Lazy<Array<DesertSand>> = lazy {
            arrayOf(
                ModBlocks.DESERT_SAND.block,
                ModBlocks.DESERT_SAND_ORANGE.block,
                ModBlocks.DESERT_SAND_RED.block
            )
        }

        /**
         * Caches the per-chunk tree answer for 70 seconds after it is written, so repeated checks
         * in one chunk reuse a single scan.
         */
        private val treeCache: Cache<class_1923, Boolean> =
            CacheBuilder.newBuilder().expireAfterWrite(Duration.of(70L, ChronoUnit.SECONDS)).build<class_1923, Boolean>()

        /**
         * Precomputed per-state checks over the three sand blocks, for fast repeated queries on
         * TYPE.
         */
        @Suppress("UNCHECKED_CAST")
        val desertSandCanFill: FastBlockstateStateChecker =
            FastBlockstateStateChecker.ofArray(
                lazy { desertSandBlocks.value as Array<class_2248> }
            ) { s -> s.method_11654(TYPE).canFill }

        @Suppress("UNCHECKED_CAST")
        val desertSandIsUnstable: FastBlockstateStateChecker =
            FastBlockstateStateChecker.ofArray(
                lazy { desertSandBlocks.value as Array<class_2248> }
            ) { s -> s.method_11654(TYPE) == Type.UNSTABLE }

        @CheckReturnValue
        fun getColor(state: class_2680): Color {
            return when (state.method_26204()) {
                ModBlocks.DESERT_SAND.block -> Color.WHITE
                ModBlocks.DESERT_SAND_ORANGE.block -> Color.ORANGE
                ModBlocks.DESERT_SAND_RED.block -> Color.RED
                else -> throw Exception()
            }
        }

        @CheckReturnValue
        fun withColor(state: class_2680, color: Color): class_2680 {
            return when (color) {
                Color.WHITE -> ModBlocks.DESERT_SAND.block.method_34725(state)
                Color.ORANGE -> ModBlocks.DESERT_SAND_ORANGE.block.method_34725(state)
                Color.RED -> ModBlocks.DESERT_SAND_RED.block.method_34725(state)
            }
        }

        @CheckReturnValue
        fun isOf(state: class_2680): Boolean {
            return state.method_27852(ModBlocks.DESERT_SAND_B) ||
                    state.method_27852(ModBlocks.DESERT_SAND_ORANGE_B) ||
                    state.method_27852(ModBlocks.DESERT_SAND_RED_B)
        }

        @CheckReturnValue
        fun canFall(world: class_4538, state: class_2680, pos: class_2338): Boolean {
            val upState by lazy { world.method_8320(pos.method_10084()) }
            val downState by lazy { world.method_8320(pos.method_10074()) }
            if (state.method_11654(TYPE).canFall) {
                if (!ModTags.TO_DEAD_LOG.contains(upState)) {
                    val none = Dirs.loopState(Dirs.HEIGHT, pos, world)
                        .map { (state1) -> state1 }
                        .plus(sequenceOf(downState, upState))
                        .none { UtilsDesert.isInfectableNoAirOrDSand(it, ModTags.DRYABLE) }
                    if (none) {
                        return true
                    }
                }
            }
            return false
        }

        @CheckReturnValue
        fun needsActivity(
            world: class_4538,
            state: class_2680,
            pos: class_2338,
            sourceBlock: class_2248?,
            alreadyCheckedDryableBlocks: Boolean = false,
            biome: Lazy<class_6880<class_1959>>? = null
        ): Boolean {
            val worldC = CachedChunk(world, pos)
            val type = state.method_11654(TYPE)
            if (type == Type.UNSTABLE) {
                for ((state1) in Dirs.loopState(Dirs.CUBE, pos, worldC)) {
                    val waterlogged by lazy {
                        state1.method_27852(ModBlocks.SAND_SLAB.block) &&
                                worldC.isWater(pos.method_10084())
                    }
                    val fluid = state1.method_26227()
                    if (fluid.isWaterSource() || waterlogged) {
                        return true
                    }
                }
                return false
            }

            val downState = worldC.method_8320(pos.method_10074())
            if (type.canFall && // is falling
                downState.isAirReplaceOrSandSlab()
            ) {
                return false
            }

            if (isGeneralTick(world, pos, state)) {
                return true
            }

            if (
                downState.method_26164(ModTags.WEATHERED_SANDSTONE_ON) ||
                downState.method_26164(ModTags.WEATHERED_SANDSTONE_ON_EXTENDED)
            ) {
                return true
            }

            val biome = biome ?: lazy { UtilsDesert.getBiomeDesert(world, pos) }

            // Callers that already scanned for dryable neighbours pass true to skip this second
            // CUBE scan.
            if (!alreadyCheckedDryableBlocks) {
                val anyDryableAround = Dirs.loop(Dirs.CUBE, pos)
                    .any { b ->
                        val bState = worldC.method_8320(b.first())
                        DesertBlocksFns.canDry(world, b.first(), state, bState, biome) ||
                                bState.method_26164(ModTags.DRYABLE_KEEPS_ACTIVE)
                    }

                if (anyDryableAround) {
                    return true
                }
            }
            if (sourceBlock == ModBlocks.SAND_SLAB.first || ThreadLocalRandom.current().nextFloat() < 0.02f) {
                return true
            }

            return if (type.canFill) {
                Dirs.loop(Dirs.CUBE_ONLY_UP, pos)
                    .any { (pos2) ->
                        DesertSandFillFns.getFill(pos, state, pos2, world, worldC) != null
                    }
            } else {
                false
            }
        }

        @CheckReturnValue
        fun isHeatColdApplicable(entity: class_1657?, world: class_1937, pos: class_2338): Boolean {
            // Day length is 24000 ticks. Times from 12000 on count only between 14001 and 22999.
            // Example: 13000 returns false, 15000 continues, and 6000 skips this check.
            if (world.method_8532() % 24000L >= 12_000L) {
                val time = world.method_8532() % 24000L
                if (!(14_001L <= time && time < 23_000L)) {
                    return false
                }
            }
            // Also needs skylight above 12 or visible sky above, the player not in water, no rain
            // at or above the block, and a biome outside tag field_41752 and DESERT_FILL_ONLY. A
            // DesertPlant above blocks the effect.
            if (
                (
                        world.method_22336().method_15562(class_1944.field_9284).method_15543(pos.method_10084()) > 12 ||
                                world.method_8311(pos.method_10084())
                        ) &&
                (entity == null || !world.method_8316(entity.method_24515()).method_15767(class_3486.field_15517)) &&
                !world.method_8520(pos.method_10084()) &&
                !world.method_8419() &&
                !world.method_23753(pos).method_40220(class_6908.field_41752) &&
                !world.method_23753(pos).method_40220(ModTags.Biomes.DESERT_FILL_ONLY) &&
                world.method_8320(pos.method_10084()).method_26204() !is DesertPlant
            ) {
                return true
            }
            return false
        }

        private fun smokeFeet(world: class_3218, entity: class_1297) {
            world.method_14199(
                class_2398.field_11251,
                entity.method_23317(), entity.method_23318() + 0.05, entity.method_23321(),
                10, 0.33, 0.19, 0.33, 0.02
            )
        }

        /**
         * Sand damage for tagged entities, gated by a 30% roll each call. KILL_EXTENDED-only types
         * take 4.0 and need an overcharged sand rose nearby, with a further 10% skip.
         * WEAKEN_DAYTIME living entities are skipped with probability 0.9×modifier and under any
         * of the listed conditions. Everything else takes 1.1.
         */
        fun damageKill(world: class_1937, entity: class_1297) {
            if (
                world is class_3218 &&
                world.field_9229.method_43057() < 0.3f
            ) {
                var amount = 1.1f
                if (
                    entity.method_5864().method_20210(ModTags.Entities.KILL_EXTENDED) &&
                    !entity.method_5864().method_20210(ModTags.Entities.KILL)
                ) {
                    if (world.field_9229.method_43057() > 0.9f) {
                        return
                    }
                    if (!OverchargedSandRoseBlock.isAnyNearby(
                            world,
                            entity.method_24515(),
                            110,
                            180,
                            true
                        )
                    ) {
                        return
                    }
                    amount = 4.0f
                } else if (
                    entity.method_5864().method_20210(ModTags.Entities.WEAKEN_DAYTIME) &&
                    !entity.method_5864().method_20210(ModTags.Entities.KILL) &&
                    entity is class_1309
                ) {
                    if (Random.nextFloat() < 0.9f * ConfigLoader.weakenInfectedUnderDaylightProbabilityModifier()) {
                        return
                    }
                    // Weakening needs daytime, health at most 105, health above 80% of max, none
                    // of the class_1294.field_5924 effect, an empty feet slot, no world rain, no
                    // rain above the entity and skylight of at least 12; the method_5721 check
                    // must also be false.
                    if (
                        !world.method_8530() ||
                        entity.method_6032() > 105.0f ||
                        entity.method_6032() / entity.method_6063() <= 0.8f ||
                        entity.method_6059(class_1294.field_5924) ||
                        entity.method_5721() ||
                        !entity.method_6118(class_1304.field_6166).method_7960() ||
                        world.method_8419() ||
                        world.method_8520(entity.method_24515().method_10084()) ||
                        world.method_8314(class_1944.field_9284, entity.method_24515()) < 12
                    ) {
                        return
                    }
                }
                val nbt = class_2487()
                entity.method_5647(nbt)
                // Entities whose saved data has age equal to 1 are rewritten with linked=false,
                // given 50 via method_32317 and hit with a different damage source. All others
                // take amount from one of two sources, the second tried only if the first deals no
                // damage.
                if (nbt.method_10545("age") && nbt.method_10550("age") == 1) {
                    nbt.method_10556("linked", false)
                    entity.method_5651(nbt)
                    entity.method_32317(50)
                    if (entity.method_5643(class_8109(world.method_30349()).method_48836(), 1.0f)) {
                        smokeFeet(world, entity)
                    }
                } else {
                    if (
                        entity.method_5643(class_8109(world.method_30349()).method_48820(), amount) ||
                        entity.method_5643(class_8109(world.method_30349()).method_48830(), amount)
                    ) {
                        smokeFeet(world, entity)
                    }
                }
            }
        }

        @CheckReturnValue
        fun isGeneralTick(world: class_4538, pos: class_2338, state: class_2680, scheduled: Boolean = false): Boolean {
            if (pos.method_10263() % 16 == 0 && pos.method_10260() % 16 == 0) {
                val upState = world.method_8320(pos.method_10084())
                val maxChunkY = lazy {
                    val c = world.method_22350(pos)
                    val idx = c.method_12040()
                    if (idx == -1) c.method_31607() else class_4076.method_18688(c.method_31604(idx))
                }
                fun emptyPred(it: class_2680) = it.isAirReplaceOrSandSlab() ||
                        it.method_26220(world, pos.method_10084()).method_1110() ||
                        UtilsDesert.isInfectable(it, ModTags.DESERT_REMOVE)
                return emptyPred(upState) &&
                        emptyPred(world.method_8320(pos.method_10086(2))) &&
                        (pos.method_10264() + 1..maxChunkY.value).none { y -> isOf(world.method_8320(pos.method_33096(y))) }
            }
            return false
        }

        /**
         * Area tick for one surface spot. Unscheduled calls roll sandstorm, ticker and mob spawns
         * (mobs only under the boolean rule field_19390), then may spawn a gust or, in storms, one
         * Guster. Scheduled calls that no longer match isGeneralTick instead random-tick the block
         * at pos and the block below.
         */
        fun generalTick(world: class_3218, state: class_2680, orig: class_2338, pos: class_2338, sched: Boolean = false) {
            if (!sched) {
                if (
                    ConfigLoader.sandstormModifier() > 0.000007f &&
                    world.method_8409().method_43057() < (0.00008f * ConfigLoader.sandstormModifier())
                ) {
                    if (UtilsDesert.isDesertAround(world, pos, 60)) {
                        SandstormEntity.trySpawn(world, pos.method_10084())
                    }
                }
                if (ConfigLoader.tickerEnabled() && Random.nextFloat() < 0.2f) {
                    TickerMarker.trySpawn(world, orig)
                }

                if (world.method_8450().method_20746(class_1928.field_19390).method_20753()) {
                    if (0.04f * ConfigLoader.namelessConstructSpawnModifier() > Random.nextFloat()) {
                        NamelessConstructEntity.trySpawn(world, orig)
                    }
                    if (0.035f * ConfigLoader.glassSkeletonSpawnModifier() > Random.nextFloat()) {
                        GlassSkeleton.trySpawn(world, orig)
                    }
                    if (0.015f * ConfigLoader.rollingCactusSpawnModifier() > Random.nextFloat()) {
                        if (world.method_23886() || Random.nextFloat() < 0.25f) {
                            RollingCactusEntity.trySpawn(world, orig)
                        }
                    }
                    if (0.006f * ConfigLoader.sentientRiftModifier() > Random.nextFloat()) {
                        SentientRiftEntity.trySpawn(world, orig)
                    }
                    if (0.010f > Random.nextFloat()) {
                        CompatSpawning.init()
                        CompatSpawning.MONSTERS.randomOrNull()?.let {
                            CompatSpawning.runEntry(world, pos, true, it)
                        }
                    }
                    if (0.001f > Random.nextFloat() && !UtilsDesert.polluted(world, orig)) {
                        CompatSpawning.init()
                        CompatSpawning.ANIMALS.randomOrNull()?.let {
                            CompatSpawning.runEntry(world, pos, false, it)
                        }
                    }
                    if (ConfigLoader.scorpionSpawning()) {
                        if (Random.nextFloat() < 0.005f) {
                            UtilsDesert.randSpawnLocationForMob(world, pos, ScorpionEntity::class.java, boxOf(orig, 112.0))?.let {
                                Desert.Entities.SCORPION.method_47821(
                                    world,
                                    it,
                                    class_3730.field_16459
                                )
                            }
                        }
                    }
                }

                // With a sand slab above, 70% of calls stop here and skip gusts.
                if (
                    Random.nextFloat() > 0.3f &&
                    world.method_8320(pos.method_10084()).method_27852(ModBlocks.SAND_SLAB.block)
                ) {
                    return
                }

                val gusts = world.method_18023(
                    class_5575.method_31795(Gust::class.java),
                    boxOf(pos, 40.0)
                ) { true }
                // More than one existing Gust within 40 blocks suppresses new ones.
                if (gusts.size > 1) {
                    return
                }

                if (!world.isSkyVisibleOrSkylight(pos.method_10086(2))) {
                    return
                }
                val closestSq = world.method_18456().minOfOrNull { p -> p.method_5707(orig.method_46558()) }
                // Base 0.18 while thundering, else 0.09. Any player farther than 130 blocks (16900
                // squared) subtracts 0.3, making the chance negative, so no gust. With no players
                // at all, closestSq is null, treated as 0, and there is no reduction.
                var gProb = (if (world.method_8546()) 0.18 else 0.09) -
                        (if ((closestSq ?: 0.0) > 130.0.pow(2)) 0.3 else 0.0)
                gProb *= ConfigLoader.normalWindGustSpawnModifier()
                if (world.field_9229.method_43057() < gProb) {
                    val gust = Desert.Entities.GUST.method_47821(world, pos.method_10084(), class_3730.field_16459)
                    gust?.color = getColor(state)
                    // A new gust also has a 33% chance to re-run updateSelf on inactive sand at
                    // pos. On a sand slab over desert sand, it breaks a
                    // DESERT_SAND_BREAKS_ON_LANDING block above without drops.
                    if (Random.nextFloat() < 0.33f) {
                        val state1 = world.method_8320(pos)
                        if (isOf(state1) && !state1.method_11654(ACTIVE)) {
                            val block = state1.method_26204() as DesertSand
                            block.updateSelf(state1, world, world, pos, null)
                        } else if (state1.method_27852(ModBlocks.SAND_SLAB.block)) {
                            if (isOf(world.method_8320(pos.method_10074()))) {
                                if (UtilsDesert.isInfectable(world.method_8320(pos.method_10084()), ModTags.Blocks.DESERT_SAND_BREAKS_ON_LANDING)) {
                                    world.method_22352(pos.method_10084(), false)
                                }
                            }
                        }
                    }
                } else {
                    if (
                        ConfigLoader.gusterSpawnOnStorms() &&
                        world.method_8419() &&
                        !world.method_8520(pos.method_10084()) &&
                        Compatibility.GUSTER != null &&
                        world.field_9229.method_43057() < 0.014f
                    ) {
                        // At most one Guster within 55 blocks: if any exists, no new one spawns.
                        val gusters = world.method_18023(
                            class_5575.method_31795(class_1588::class.java),
                            class_238.method_30048(class_243.method_24953(pos), 55.0, 55.0, 55.0)
                        ) { es ->
                            es.method_5864() == Compatibility.GUSTER
                        }
                        if (gusters.isNotEmpty()) {
                            return
                        }

                        Compatibility.GUSTER!!.method_47821(world, pos.method_10084(), class_3730.field_16459)
                    }
                }
            }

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
         * Samples six points: the chunk start, a second chunk-local position, and four points 16
         * blocks away diagonally. A heightmap-top state in tag class_3481.field_15503 whose
         * class_2397.field_11200 property is absent or false counts as a tree. Results are cached
         * per chunk position in treeCache.
         */
        fun isThereATreeInThisChunkWithUsRightNow(world: class_1936, pos: class_2338): Boolean {
            val ps = class_1923(pos)
            return treeCache.get(ps) {
                val corners = listOf(
                    ps.method_8323(),
                    ps.method_33943(0),
                    ps.method_8323().method_10069(16, 0, 16),
                    ps.method_8323().method_10069(16, 0, -16),
                    ps.method_8323().method_10069(-16, 0, 16),
                    ps.method_8323().method_10069(-16, 0, -16)
                )
                for (i in corners) {
                    val state = world.method_8320(
                        world.method_8598(
                            class_2902.class_2903.field_13202,
                            i
                        )
                    )
                    if (state.method_26164(class_3481.field_15503)) {
                        if (!state.method_28498(class_2397.field_11200) || !state.method_11654(class_2397.field_11200)) {
                            return@get true
                        }
                    }
                }
                return@get false
            }
        }

        fun tryPlaceSaltIfValid(sandState: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
            val downState by lazy { world.method_8320(pos) }
            // Subtracting 0.04 before clamping adds 4% to the pass chance. Example: saltBlockProb
            // 0.1 passes when the roll is below 0.14, in SALT_DESERT biomes only.
            if (
                UtilsDesert.getBiomeDesert(world, pos).method_40220(ModTags.Biomes.SALT_DESERT) &&
                (Random.nextFloat() - 0.04f).coerceAtLeast(0f) < ConfigLoader.saltBlockProb()
            ) {
                SaltBlock.tryPlace(world, pos, getColor(sandState))
                if (world.method_8320(pos).method_27852(ModBlocks.SALT_BLOCK.first)) {
                    SaltWaterPond.tryGenerate(pos, world)
                }
            }
            // A block in tag class_3481.field_15466 that is not desert sand is recoloured to the
            // sand state matching this sand's colour; downState is read lazily, after any salt
            // placement above.
            if (class_3481.field_15466.contains(downState)) {
                if (!isOf(downState)) {
                    if (UtilsDesert.Color.colorSandMap.inverse()[downState] != getColor(sandState)) {
                        world.method_8501(pos, UtilsDesert.Color.colorSandMap[getColor(sandState)]!!)
                    }
                }
            }
        }

        /**
         * Extra supports besides full cubes: class_2246.field_10194 and the salt pond block.
         */
        fun canDesertSandFallOn(world: class_1936, pos: class_2338, state: class_2680): Boolean {
            return state.method_27852(class_2246.field_10194) ||
                    state.method_27852(ModBlocks.SALT_POND.first)
        }

        /**
         * Computes where fast-falling sand lands, or null. It descends while blocks are air or
         * replaceable, returns null below the world bottom, then steps back up. A slab underneath
         * lowers the landing by one. Null is also returned if the support is neither full nor
         * allowed. Example: sand at y=70, air at 69 and 68, stone at 67 gives landing y=68.
         */
        fun fall(world: class_1936, pos: class_2338): class_2338? {
            if (
                !world.isAirOrReplace(pos.method_10074()) &&
                !world.method_8320(pos.method_10074()).method_27852(ModBlocks.SAND_SLAB.first)
            ) {
                return null
            }
            var landingPos: class_2338 = pos.method_10074()
            while (true) {
                if (!world.isAirOrReplace(landingPos)) {
                    break
                }
                if (world.method_31607() > landingPos.method_10264()) {
                    return null
                }
                landingPos = landingPos.method_10074()
            }
            landingPos = landingPos.method_10084()
            if (world.method_8320(landingPos.method_10074()).method_27852(ModBlocks.SAND_SLAB.first)) {
                landingPos = landingPos.method_10074()
            }
            if (
                !world.isFullCube(landingPos.method_10074()) &&
                !canDesertSandFallOn(world, landingPos.method_10074(), world.method_8320(landingPos.method_10074()))
            ) {
                return null
            }
            return landingPos
        }

        /**
         * Gathers matching dropped items into one spot. Only untagged items in ITEM_GROUP with
         * null method_24921 qualify, and only when no player is within 17 blocks. Same-item
         * entities within 14 blocks, or 26 for the listed kinds, are teleported to this item and
         * tagged so they never gather others. The gathering item stays untagged, so it may gather
         * again.
         */
        fun tryGroupItems(item: class_1542): Boolean {
            if (
                !item.method_5752().contains("desert_item_group") &&
                item.method_24921() == null &&
                item.method_6983().method_31573(ModTags.ITEM_GROUP)
            ) {
                if (item.method_37908().method_18460(item, 17.0) != null) {
                    return false
                }
                val itemPred: (class_1542) -> Boolean = { i2 ->
                    (i2.method_6983().method_7909() == item.method_6983().method_7909()) && (i2 != item)
                }
                var dist = 14.0
                if (
                    item.method_6983().method_31573(class_3489.field_15528) ||
                    item.method_6983().method_31574(class_1802.field_8600) ||
                    item.method_6983().method_31574(class_1802.field_42696)
                ) {
                    dist = 26.0
                }
                @Suppress("DEPRECATION")
                if (item.method_25936().method_27852(ModBlocks.DEAD_LOG.block)) {
                    // An item resting on a dead log is first moved 1 block down; the others are
                    // then gathered to that new position.
                    item.method_5859(item.method_23317(), item.method_23318() - 1.0, item.method_23321())
                }
                for (i2 in item.method_37908().method_8390(
                    class_1542::class.java,
                    boxOf(item.method_24515(), dist),
                    itemPred
                )) {
                    i2.method_5859(item.method_23317(), item.method_23318(), item.method_23321())
                    i2.method_5752().add("desert_item_group")
                }
                return true
            }
            return false
        }
    }

}
