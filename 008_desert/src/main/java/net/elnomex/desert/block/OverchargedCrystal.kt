/*
 * Implements a crystal block that stores a CHARGE level from 0 to MAX_CHARGE plus NATURAL and
 * HOSTILE flags, and does most of its work in method_9514. Each method_9514 call may raise the
 * charge from a nearby marker entity, grow shards, clear plants when HOSTILE, and then either pass
 * charge to a weaker crystal or spawn FloatingBlock entities; every transfer or spawn costs one
 * charge through tryDischarge. Each crystal has an OverchargedCrystalBlockEntity whose creatorPos
 * links it to an OverchargedSandRoseBlockEntity. breakCallback and method_9514 follow that link to
 * update the rose's counters and to scale effects for hellbound roses. The player checks
 * method_7337 and method_5715 at placement decide NATURAL and HOSTILE, and onUseCompat turns a
 * non-natural crystal into a sand rose.
 */
package net.elnomex.desert.block

import com.mojang.serialization.MapCodec
import kotlin.jvm.optionals.getOrNull
import kotlin.random.Random

import net.minecraft.class_1268
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1750
import net.minecraft.class_1799
import net.minecraft.class_1922
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2237
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2397
import net.minecraft.class_2398
import net.minecraft.class_2464
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2586
import net.minecraft.class_259
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2741
import net.minecraft.class_2746
import net.minecraft.class_2758
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_3726
import net.minecraft.class_3730
import net.minecraft.class_3965
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.minecraft.class_9062
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block_entity.OverchargedCrystalBlockEntity
import net.elnomex.desert.block_entity.OverchargedSandRoseBlockEntity
import net.elnomex.desert.compatibility.energy.EnergyCompatNeo
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.entity.FloatingBlock
import net.elnomex.desert.libs.libnz.ext.NoBlockTagMode
import net.elnomex.desert.libs.libnz.ext.boxOf
import net.elnomex.desert.libs.libnz.ext.contains
import net.elnomex.desert.libs.libnz.ext.getBlockEntitiesByClass
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isAirReplaceOrSandSlab
import net.elnomex.desert.libs.libnz.ext.isAnyOf
import net.elnomex.desert.libs.libnz.ext.isInExclude
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.asRule
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModBlocksEntities
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.BlockCompat
import net.elnomex.desert.utils.compat.BlockWithEntityCompat

/**
 * onUseCompat is reached both through BlockCompat and through the method_55765 override, so both
 * use paths share one implementation.
 */
class OverchargedCrystal(settings: class_4970.class_2251) : BlockWithEntityCompat(settings), BlockCompat {
    companion object {
        const val SPAWN_DIST = 40
        const val CHECK_DIST = 60
        /**
         * Besides capping CHARGE, MAX_CHARGE sets the energy insertion loop in onCharged to
         * MAX_CHARGE * 8 - 1 = 31 attempts.
         */
        const val MAX_CHARGE = 4
        /**
         * Each axis of a floating block spawn offset is method_43048(42) minus 21, which centres
         * the sampled cube on the crystal.
         */
        const val FLOATING_BLOCK_OFFSET = 42
        /**
         * Half-width of the random cube searched for plants when the creator rose is absent or not
         * hellbound.
         */
        const val PLANTS_HURT_DIST = 54
        /**
         * Used only when creatorPos is set and the resolved creator reports isHellbound.
         */
        const val PLANTS_HURT_DIST_HELLBOUND = 70

        /**
         * Both bounds are inclusive, so a crystal holds 0 to 4 charge; method_9514 and
         * tryDischarge keep the value within that range.
         */
        val CHARGE: class_2758 = class_2758.method_11867("charge", 0, MAX_CHARGE)
        val NATURAL: class_2746 = class_2746.method_11825("natural")
        val HOSTILE: class_2746 = class_2746.method_11825("hostile")

        /**
         * Only a NATURAL crystal clears the natural crystal blocks in its column, updates its
         * creator rose and calls method_22352 below a player who fails method_7337. The shockwave
         * attempt at the end runs for every crystal, natural or not.
         */
        fun breakCallback(
            state: class_2680,
            world: class_1937,
            pos: class_2338,
            bEntity: OverchargedCrystalBlockEntity?,
            player: class_1657?,
        ) {
            if (state.method_11654(NATURAL)) {
                // The box spans x and z -1..1 and y -12..+1, so 3 x 14 x 3 positions, reaching far
                // down the stem that growth builds.
                for (i in class_2338.method_10097(pos.method_10069(-1, -12, -1), pos.method_10069(1, 1, 1))) {
                    val state = world.method_8320(i)
                    // Only positions holding OVERCHARGED_CRYSTALS_BLOCK whose
                    // GlazedSandBlock.NATURAL value is true are passed to method_22352; other
                    // blocks in the box are left untouched.
                    if (state.method_27852(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block) && state.method_11654(GlazedSandBlock.NATURAL)) {
                        world.method_22352(i, false)
                    }
                }

                // If bEntity or its creatorPos is null, the rose update is skipped. The same
                // happens when the lookup at creatorPos returns no sand rose block entity.
                if (bEntity?.creatorPos != null) {
                    val sandRose = world
                        .method_35230(bEntity.creatorPos, ModBlocksEntities.OVERCHARGED_SAND_ROSE)
                        .getOrNull()
                    if (sandRose != null) {
                        // Losing a protective crystal also restarts the rose's crystal spawn
                        // cooldown at 60 seconds, counted in ticks.
                        sandRose.nearbyProtectiveCrystals--
                        sandRose.spawnCrystalCooldown = 60.secondsToTicks()

                        // The warning goes out only after the decrement, for a hellbound rose left
                        // with fewer than 5 crystals; dropping from 5 to 4 sends it.
                        if (sandRose.isHellbound && sandRose.nearbyProtectiveCrystals < 5 && player != null) {
                            player.method_7353(class_2561.method_43471("block.desert.overcharge_crystal.hellbound_warn"), true)
                        }
                    }
                }

                // The block below the player is passed to method_22352 only when
                // GlazedSandBlock.canBreak accepts its state.
                if (player != null && !player.method_7337()) {
                    val s = world.method_8320(player.method_24515().method_10074())
                    if (GlazedSandBlock.canBreak(s)) {
                        world.method_22352(player.method_24515().method_10074(), true)
                    }
                }
            }

            // One random player among those within 64 blocks that pass method_36608 is picked; an
            // empty list gives null and no shockwave. The class_3218 check is needed because
            // tryTriggerShockwave takes that type.
            val nearbyPlayer = world.method_8390(class_1657::class.java, boxOf(pos, 64.0)) { e -> e.method_36608() }.randomOrNull()
            if (nearbyPlayer != null && world is class_3218) {
                tryTriggerShockwave(state, pos, world, nearbyPlayer, false)
            }
        }

        /**
         * Takes the first marker entity within 128 blocks that passes isOverchargedSandRose and
         * hands its stored state and position to OverchargedSandRoseBlock.tryShockwave. If no
         * marker is found, nothing happens.
         */
        fun tryTriggerShockwave(state: class_2680, pos: class_2338, world: class_3218, target: class_1309, debug: Boolean) {
            val rose = world.method_8390(
                BlockMarkerEntity::class.java,
                boxOf(pos, 128.0),
                OverchargedSandRoseBlock.Companion::isOverchargedSandRose
            ).firstOrNull()
            if (rose != null) {
                OverchargedSandRoseBlock.tryShockwave(rose.stateAtPos, world, rose.method_24515(), true)
            }
        }

        /**
         * Lowers CHARGE by one and returns the result of method_8501. At zero it writes nothing
         * and returns false, so a crystal at 2 goes to 1 and one at 0 stays at 0.
         */
        fun tryDischarge(state: class_2680, pos: class_2338, world: class_1937): Boolean {
            if (state.method_11654(CHARGE) > 0) {
                return world.method_8501(pos, state.method_11657(CHARGE, state.method_11654(CHARGE) - 1))
            }
            return false
        }
    }

    /**
     * Works only on non-natural crystals and only when the held stack matches the sand rose item.
     * It removes the rose item from the player and puts a sand rose in the crystal's place with
     * HYPERCHARGE 1. Returning true tells method_55765 the use was handled.
     */
    override fun onUseCompat(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        player: class_1657,
        hand: class_1268,
        hit: class_3965,
    ): Boolean {
        if (!state.method_11654(NATURAL) && player.method_5998(hand).method_31574(ModBlocks.OVERCHARGED_SAND_ROSE.item)) {
            val stack = ModBlocks.OVERCHARGED_SAND_ROSE.item.method_7854()
            UtilsDesert.tryRemoveItems(stack, player)

            // The new rose's NATURAL flag comes from the same method_7337 and method_5715 pair of
            // checks that method_9605 uses for crystals.
            world.method_8501(
                pos,
                ModBlocks.OVERCHARGED_SAND_ROSE.defaultState
                    .method_11657(OverchargedSandRoseBlock.NATURAL, player.method_7337() && player.method_5715())
                    .method_11657(OverchargedSandRoseBlock.HYPERCHARGE, 1)
            )

            // A block below that matches the class_3481.field_15466 tag becomes a crystal block,
            // so the rose sits on the same base that crystals grow from.
            if (world.method_8320(pos.method_10074()).method_26164(class_3481.field_15466)) {
                world.method_8501(pos.method_10074(), ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState)
            }

            player.method_6104(hand)
            if (world is class_3218)
                UtilsDesert.playSound(world, pos.method_46558(), class_3417.field_14843, class_3419.field_15245)
            return true
        }
        return false
    }

    /**
     * Acts only for a NATURAL crystal that has a block entity two blocks above, in
     * CHARGEABLE_BLOCKS, whose energy data reports a max of at least 100,000. With at least 11,000
     * room left it inserts energy; otherwise the block is removed and an explosion follows.
     */
    fun onCharged(
        world: class_3218,
        pos: class_2338,
        state: class_2680,
        creator: OverchargedSandRoseBlockEntity?,
    ) {
        val be = world.method_8321(pos.method_10086(2))
        if (be != null && state.method_11654(NATURAL)) {
            if (ModTags.Blocks.CHARGEABLE_BLOCKS.contains(be.method_11010())) {
                val eData = EnergyCompatNeo.getEnergyData(be)
                if (eData != null && eData != EnergyCompatNeo.EnergyData.NULL && eData.max >= 100_000L) {
                    if (eData.max - eData.current >= 11000L) { // enough room left, insert energy
                        // A hellbound creator pushes 300,000 per charge event; otherwise 10,000 is
                        // used, as it is when creator is null.
                        var energy = if (creator != null && creator.isHellbound) 300_000 else 10_000
                        // used in case there's an external limit
                        var i = 0
                        // Each pass subtracts the value insertEnergy returns. The loop stops on
                        // -1, on a result equal to the remaining amount, or after 31 passes.
                        // Example: starting at 10,000, a result of 4,000 leaves 6,000, and a
                        // following result of 6,000 stops it.
                        while (i < MAX_CHARGE * 8 - 1 && energy > 0) {
                            val res = EnergyCompatNeo.insertEnergy(be, energy)
                            if (res == -1 || res == energy) break // fail
                            energy -= res
                            i++
                        }
                    } else { // explode
                        // The chargeable block is removed before the explosion of power 4 at the
                        // centre of its position, with the true flag and field_40889 passed
                        // through.
                        world.method_22352(pos.method_10086(2), false)
                        val ePos = pos.method_10086(2).method_46558()
                        world.method_8537(null, ePos.field_1352, ePos.field_1351, ePos.field_1350, 4f, true, class_1937.class_7867.field_40889)
                        UtilsDesert.spawnParticles(
                            world,
                            Desert.ModParticles.FLAME_FAR,
                            pos.method_10086(2).method_46558(),
                            65,
                            4.0,
                            0.4,
                            force = true
                        )
                    }
                }
            }
        }
    }

    /**
     * Delegates to onUseCompat first and returns method_55644(true) on success; otherwise the
     * superclass decides.
     */
    override fun method_55765(
        stack: class_1799,
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        player: class_1657,
        hand: class_1268,
        hit: class_3965,
    ): class_9062 {
        if (onUseCompat(state, world, pos, player, hand, hit)) return class_9062.method_55644(true)
        return super.method_55765(stack, state, world, pos, player, hand, hit)
    }

    /**
     * Runs in a fixed order: marker spawn, charging, natural growth (which may return early),
     * glazed sand conversion, hostile plant clearing, then either charge sharing or floating block
     * spawning, and finally advancements.
     */
    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        super.method_9514(state, world, pos, random)
        BlockMarkerEntity.trySpawn(world, pos, state)

        // hostile match
        val rose = world.method_8390(BlockMarkerEntity::class.java, boxOf(pos, 95.0)) { e ->
            OverchargedSandRoseBlock.isNaturalOrRedstoneCharged(e)
                    || (e.state?.method_27852(ModBlocks.OVERCHARGED_SAND_ROSE.block) == true
                    && state.method_11654(HOSTILE) == e.state?.method_11654(OverchargedSandRoseBlock.NATURAL))
        }.randomOrNull()
        // The chosen rose is a random marker within 95 blocks that passes
        // isNaturalOrRedstoneCharged, or one sitting on a sand rose whose NATURAL equals this
        // crystal's HOSTILE. Apart from the first test, hostile crystals draw from natural roses
        // and other crystals from non-natural ones.
        val charge = state.method_11654(CHARGE)
        // Lazy, so the block entity lookups run only when a later step reads the value. It is null
        // when the crystal has no block entity of that type or no link.
        val creatorPos by lazy {
            world
                .method_35230(pos, ModBlocksEntities.OVERCHARGED_CRYSTAL)
                .getOrNull()
                ?.creatorPos
        }
        // Resolves the rose block entity at creatorPos. It stays null when there is no link or no
        // such block entity exists there.
        val creator: OverchargedSandRoseBlockEntity? by lazy {
            if (creatorPos != null) {
                world
                    .method_35230(creatorPos, ModBlocksEntities.OVERCHARGED_SAND_ROSE)
                    .getOrNull()
            } else null
        }
        val natural = state.method_11654(NATURAL)
        // Charging happens only below MAX_CHARGE. A full crystal with a rose nearby skips both
        // charging and the random branch below.
        if (rose != null && charge < MAX_CHARGE) {
            // A rose other than the creator may fill the crystal to 4. Each such charge also calls
            // onCharged and adds 5 dig credits to the creator, capped at 38 (for example 35
            // becomes 38).
            if (charge < MAX_CHARGE && rose.method_24515() != creatorPos) {
                OverchargedSandRoseBlock.redLine(
                    world,
                    rose.method_19538(),
                    pos.method_46558()
                ) // display link
                world.method_8501(pos, state.method_11657(CHARGE, charge + 1))
                if (creatorPos != null) {
                    val rose1 = world
                        .method_35230(creatorPos, ModBlocksEntities.OVERCHARGED_SAND_ROSE)
                        .getOrNull()
                    if (rose1 != null) {
                        // The state passed here is the one from before the raise; onCharged reads
                        // only NATURAL from it, so the stale CHARGE has no effect.
                        onCharged(world, pos, state, rose1)
                        rose1.digCredits = (rose1.digCredits + 5).coerceAtMost(38)
                    }
                }
                // charging
            } else if (charge < MAX_CHARGE - 1) {
                // When the chosen rose is the creator itself, charging stops at MAX_CHARGE - 1 (2
                // goes to 3, but 3 stays 3) and no dig credits are added.
                OverchargedSandRoseBlock.redLine(world, rose.method_19538(), pos.method_46558())
                world.method_8501(pos, state.method_11657(CHARGE, charge + 1))
                if (creatorPos != null) {
                    creator?.let { onCharged(world, pos, state, it) }
                }
            }
            // random chance
        } else if (charge == 0 && random.method_43057() < 0.2f && world.method_8320(pos.method_10074())
                .method_27852(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block)
        ) {
            // Reached only when no rose was found or the crystal is full. An empty crystal
            // standing on a crystal block then has a 20% chance to take one charge, and the return
            // skips every later step.
            world.method_8501(pos, state.method_11657(CHARGE, 1))
            return
        }

        // auto-generation
        if (natural && world.method_8320(pos.method_10087(4)).method_26164(class_3481.field_15466)) {
            // grow shards in a vertical line
            if (random.method_43057() < 0.25) {
                // Read once before the loop, so the copy placed at the top gets the same creator
                // link as this crystal.
                val creator = (world.method_8321(pos) as? OverchargedCrystalBlockEntity)?.creatorPos
                // Offsets 0 to 6 get plain crystal blocks and offset 7 gets a copy of this
                // crystal; offset 0 is this crystal's own position. Positions already matching the
                // field_17754 tag are left as they are.
                for (i in 0..7) {
                    if (!world.method_8320(pos.method_10086(i)).method_26164(class_3481.field_17754)) {
                        if (i < 7) {
                            world.method_8501(
                                pos.method_10086(i),
                                ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState
                            )

                            // Each placed segment has a 44% chance of one sideways branch in a
                            // random direction from Dirs.DIRS, but only into a spot that passes
                            // isAirReplaceOrSandSlab.
                            if (random.method_43057() < 0.44) {
                                val branchP = pos.method_10086(i).method_10093(Dirs.DIRS.random())
                                if (world.method_8320(branchP).isAirReplaceOrSandSlab())
                                    world.method_8501(branchP, ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState)
                            }

                        } else {
                            world.method_8501(pos.method_10086(i), state)
                            val be = world.method_8321(pos.method_10086(i))
                            (be as? OverchargedCrystalBlockEntity)?.creatorPos = creator
                        }
                    }
                }
            }
            // The return is hit whether or not the 25% roll succeeded, so natural crystals with a
            // field_15466 block four below never reach the hostile, sharing or floating block
            // steps.
            return
        }

        // A 20% chance turns glazed sand directly above into a non-natural crystal block.
        if (random.method_43057() < 0.2f && world.method_8320(pos.method_10084()).method_27852(ModBlocks.GLAZED_SAND.block)) {
            world.method_8501(pos.method_10084(), ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState.method_11657(NATURAL, false))
        }

        // Hostile abilities

        if (state.method_11654(HOSTILE)) {
            // Without a resolved creator, hellbound defaults to false, which also selects the
            // smaller hurt distance.
            val creatorHellbound = creator?.isHellbound ?: false
            val hurtDist = if (creatorPos != null && creatorHellbound) {
                PLANTS_HURT_DIST_HELLBOUND
            } else PLANTS_HURT_DIST

            // The loop runs from 0 to tries inclusive, giving 31 attempts for hellbound creators
            // and otherwise 26, or 51 with the PLANT_DESTROYER quirk.
            val tries = if (creatorHellbound) {
                30
            } else 25 + if (creator?.quirks?.contains(OverchargedSandRoseBlockEntity.Quirks.PLANT_DESTROYER) == true) {
                25
            } else 0

            // Attempts from index 15 onward sample 16 blocks lower, in addition to the fixed
            // 8-block downward shift.
            val threshold = 15
            // try to find a plant
            for (i in 0..tries) {
                // Example with hurtDist 54 at attempt 20: the y offset is a value drawn from
                // -54..54, minus 8, minus 16.
                var pos2 = pos
                    .method_10069(
                        random.method_39332(-hurtDist, hurtDist),
                        random.method_39332(-hurtDist, hurtDist)
                                - 8
                                - if (i >= threshold) { // a little bit below surface or in
                            16
                        } else 0,
                        random.method_39332(-hurtDist, hurtDist),
                    )
                // Snaps the sampled point to the local surface, so the random y mainly chooses
                // where the surface search begins.
                pos2 = UtilsDesert.getLocalSurface(world, pos2, false)
                var state2 = world.method_8320(pos2)

                // got plants below, try one block up
                if (!state2.isInExclude(ModTags.OVERCHARGED_CRYSTAL_BREAKS, NoBlockTagMode.NoAirDesertSandOrSandstone)) {
                    // When the surface block itself fails the isInExclude test, the block one
                    // above is tried next.
                    pos2 = pos2.method_10084()
                    state2 = world.method_8320(pos2)
                }

                // still cant find a block to replace, search the surface again
                if (!state2.isInExclude(ModTags.OVERCHARGED_CRYSTAL_BREAKS, NoBlockTagMode.NoAirDesertSandOrSandstone)) {
                    // A final surface search, given hurtDist as its extra argument, is followed by
                    // one more step up.
                    pos2 = UtilsDesert.getLocalSurface(world, pos2, false, hurtDist).method_10084()
                    state2 = world.method_8320(pos2)
                }

                // A target must pass isInExclude with the NoAirDesertSandOrSandstone mode and must
                // not be jujubier leaves.
                if (state2.isInExclude(ModTags.OVERCHARGED_CRYSTAL_BREAKS, NoBlockTagMode.NoAirDesertSandOrSandstone)
                    // keep jujubier leaves
                    && !state2.method_27852(ModBlocks.JUJUBIER_LEAVES.block)
                ) {
                    // States whose class_2397.field_11200 value is true are skipped with continue,
                    // so the search goes on to the next attempt.
                    if (state2.getOrNull(class_2397.field_11200) == true) continue
                    OverchargedSandRoseBlock.redLine(
                        world,
                        pos.method_46558(),
                        pos2.method_46558()
                    )
                    // A red line is drawn from the crystal to the target before method_22352 is
                    // called on it with true and particles are spawned.
                    world.method_22352(pos2, true)
                    UtilsDesert.spawnParticles(world, class_2398.field_11251, pos2.method_46558(), 12, 1.0, 1.0)

                    // Neighbours from Dirs.loop around the target are also passed to method_22352
                    // if they carry the OVERCHARGED_CRYSTAL_BREAKS tag and are not jujubier
                    // leaves.
                    for ((pos3, _) in Dirs.loop(Dirs.HEIGHT_SQUARE_AND_2_DIST, pos2)) {
                        val state3 = world.method_8320(pos3)
                        if (ModTags.OVERCHARGED_CRYSTAL_BREAKS.contains(state3) && !state3.method_27852(ModBlocks.JUJUBIER_LEAVES.block))
                            world.method_22352(pos3, false)
                    }

                    // A 5 x 5 x 5 cube around the target is then swept for tagged blocks, limited
                    // to those whose method_26220 shape passes method_1110.
                    for (pos3 in class_2338.method_10097(pos2.method_10069(2, 2, 2), pos2.method_10069(-2, -2, -2))) {
                        val state3 = world.method_8320(pos3)
                        if (
                            ModTags.OVERCHARGED_CRYSTAL_BREAKS.contains(state3)
                            && !state3.method_27852(ModBlocks.JUJUBIER_LEAVES.block)
                            && state3.method_26220(world, pos3).method_1110()
                        ) {
                            world.method_22352(pos3, false)
                        }
                    }

                    // Uses kotlin.random, not the callback's random. It applies only to LEAVE_BUSH
                    // targets whose block below matches field_15466, with a 23% chance.
                    if (ModTags.OVERCHARGED_CRYSTAL_BREAKS_LEAVE_BUSH.contains(state2)
                        && Random.nextFloat() < 0.23f && class_3481.field_15466.contains(world.method_8320(pos2.method_10074()))
                    ) {
                        // True only when no field_10428 or field_10572 block lies in the 7 x 7 x 7
                        // cube around the target.
                        val nearWaterSandStone = class_2338
                            .method_10097(pos2.method_10069(3, 3, 3), pos2.method_10069(-3, -3, -3))
                            .none { world.method_8320(it).isAnyOf(class_2246.field_10428.asRule(), class_2246.field_10572.asRule()) }
                        if (nearWaterSandStone) {
                            world.method_8501(
                                pos2,
                                when {
                                    // 25% of replacements use field_10572 with field_12508 set to
                                    // false; the rest use field_10428.
                                    Random.nextFloat() < 0.25 -> class_2246.field_10572.method_9564().method_11657(class_2741.field_12508, false)
                                    else -> class_2246.field_10428.method_9564()
                                }
                            )
                        }
                    }

                    // Stops after the first accepted target, so each call clears at most one plant
                    // site.
                    break
                }
            }
        }

        // share charge with nearby crystals
        if (
            !(random.method_43057() < 0.68) && natural || charge <= 1
        ) {
            // The && binds tighter than ||, so this branch runs when (roll >= 0.68 and natural) or
            // charge <= 1. Non-natural crystals with charge 2 or more always take the floating
            // block branch. At charge 1 this branch runs but shares nothing, because a transfer
            // needs charge above 1.
            val other = world.getBlockEntitiesByClass(
                OverchargedCrystalBlockEntity::class.java,
                boxOf(pos, 64.0)
            ) { e ->
                e.method_11016() != pos && world.method_8320(e.method_11016()).let {
                    // Accepts other crystals whose CHARGE plus one is below this crystal's charge,
                    // meaning at least 2 lower; a crystal at 3 accepts others at 0 or 1.
                    it.method_27852(it.method_26204()) && it.method_11654(CHARGE) + 1 < charge
                }
            }.toList().randomOrNull()

            if (other != null && charge > 1) {
                val charging = world.method_8320(other.method_11016())

                val charge2 = charging.method_11654(CHARGE)
                // One unit moves per call, for example 3 and 0 become 2 and 1. tryDischarge
                // rereads the current state at pos rather than using the callback's state.
                if (charge2 < MAX_CHARGE && charge2 < charge) {
                    tryDischarge(world.method_8320(pos), pos, world)
                    world.method_8501(other.method_11016(), world.method_8320(other.method_11016()).method_11657(CHARGE, charge2 + 1))
                    OverchargedSandRoseBlock.redLine(world, pos.method_46558(), other.method_11016().method_46558())
                }
            }
            // generate floating blocks around
        } else {
            val bCenterPos = pos

            // A full crystal allows up to 8 floating blocks within 58 blocks; otherwise the limit
            // is 6.
            val maxBlocks = if (charge == MAX_CHARGE) 8 else 6

            val list1 = world.method_8390(
                FloatingBlock::class.java,
                boxOf(bCenterPos, 58.0)
            ) { true }
            if (list1.size < maxBlocks) {
                val bPos = bCenterPos.method_10069(
                    random.method_43048(FLOATING_BLOCK_OFFSET) - FLOATING_BLOCK_OFFSET / 2,
                    random.method_43048(FLOATING_BLOCK_OFFSET) - FLOATING_BLOCK_OFFSET / 2,
                    random.method_43048(FLOATING_BLOCK_OFFSET) - FLOATING_BLOCK_OFFSET / 2
                )
                // Both the spawn point and the position 15 below it must pass method_8311.
                if (world.method_8311(bPos) && world.method_8311(bPos.method_10087(15))) {
                    // A second, tighter box around the crystal built with 10.0 and 64.0 blocks the
                    // spawn if any FloatingBlock is already inside it.
                    val list2 = world.method_8390(
                        FloatingBlock::class.java,
                        boxOf(bCenterPos, 10.0, 64.0)
                    ) { true }
                    // do not spawn if world already has a block nearby
                    if (list2.none()) {
                        // method_47821 may return null, which is why every later use of block is
                        // null-checked; a null result still discharges the crystal.
                        val block: FloatingBlock? = Desert.Entities.FLOATING_BLOCK.method_47821(
                            world,
                            bPos,
                            class_3730.field_16459
                        )
                        block?.method_36456(0f)
                        // The entity's natural flag copies HOSTILE, not NATURAL.
                        block?.natural = state.method_11654(HOSTILE)
                        // If the block above matches field_27115 and the position two above fails
                        // method_22347, the entity takes that block's state.
                        if (world.method_8320(pos.method_10084())
                                .method_27852(class_2246.field_27115) && !world.method_22347(pos.method_10086(2))
                            && block != null
                        ) {
                            block.setBlockState2(world.method_8320(pos.method_10086(2)))
                        }
                        SaltBlock.poof(world, bPos)

                        if (block != null) {
                            // drop the stored block state when the block has none
                            with(class_2487()) {
                                if (block.method_48884().method_26215()) {
                                    block.method_5652(this)
                                    method_10551("block_state")
                                    block.method_5749(this)
                                }
                            }
                        }

                        // Each spawn attempt that reaches this point costs one charge, read from
                        // the current state at pos.
                        tryDischarge(world.method_8320(pos), pos, world)
                    }
                }
                // discharge crystal if a chargeable block is on top and it is charged enough
            } else if (ModTags.Blocks.CHARGEABLE_BLOCKS.contains(world.method_8320(pos.method_10086(2)))
                && state.method_11654(NATURAL) && charge >= 3
            ) {
                // When the floating block limit is already reached, a natural crystal with charge
                // 3 or more and a chargeable block two above still loses one charge.
                tryDischarge(world.method_8320(pos), pos, world)
            }
        }

        // Runs on every call while the chargeable block and the creator link exist, for each
        // player within 64 blocks that passes method_36608.
        if (ModTags.Blocks.CHARGEABLE_BLOCKS.contains(world.method_8320(pos.method_10086(2))) && creatorPos != null) {
            for (p in world.method_8390(class_3222::class.java, boxOf(pos, 64.0)) { e -> e.method_36608() }) {
                UtilsDesert.grantAdvancement(p, Desert.id("chargeable_blocks"))
            }
        }
    }

    /**
     * Supported when the shape of the block below passes method_9501 on field_11036, or when the
     * block below is a crystal block.
     */
    override fun method_9558(state: class_2680, world: class_4538, pos: class_2338): Boolean {
        return method_9501(
            world.method_8320(pos.method_10074()).method_26220(world, pos.method_10074()),
            class_2350.field_11036
        ) || world.method_8320(pos.method_10074()).method_27852(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block)
    }

    /**
     * NATURAL and HOSTILE are always set together from one player check; a null player or one
     * failing either check gives false for both.
     */
    override fun method_9605(ctx: class_1750): class_2680? {
        val player = ctx.method_8036()
        val natural = player != null && player.method_7337() && player.method_5715()
        return super.method_9605(ctx)?.method_11657(NATURAL, natural)?.method_11657(HOSTILE, natural)
    }

    /**
     * An unsupported non-natural crystal becomes field_10124's default state. A natural one does
     * so only if the block below passes isAirOrReplace; on any other unsupporting block it stays.
     */
    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338?,
    ): class_2680? {
        if (!this.method_9558(state, world, pos)) {
            if (!state.method_11654(NATURAL)) return class_2246.field_10124.method_9564()
            if (!world.isAirOrReplace(pos.method_10074())) return class_2246.field_10124.method_9564()
        }
        return super.method_9559(state, direction, neighborState, world, pos, neighborPos)
    }

    /**
     * Fills a gap below with a crystal block, which method_9558 accepts as support.
     */
    override fun method_9612(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        sourceBlock: class_2248?,
        sourcePos: class_2338?,
        notify: Boolean,
    ) {
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
        if (world.isAirOrReplace(pos.method_10074())) {
            world.method_8501(pos.method_10074(), ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState)
        }
    }

    /**
     * Placement by a class_1657 that passes both method_7337 and method_5715 on the server world
     * also attempts a shockwave, with debug true.
     */
    override fun method_9567(
        world: class_1937,
        pos: class_2338,
        state: class_2680,
        placer: class_1309?,
        itemStack: class_1799?,
    ) {
        super.method_9567(world, pos, state, placer, itemStack)
        if (placer is class_1657 && world is class_3218 && placer.method_7337() && placer.method_5715())
            tryTriggerShockwave(state, pos, world, placer, true)
    }

    override fun method_9604(state: class_2680): class_2464? = class_2464.field_11458

    /**
     * All three properties read throughout this block must be registered here, after whatever the
     * superclass adds.
     */
    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(CHARGE, NATURAL, HOSTILE)
    }

    override fun method_53969(): MapCodec<out class_2237> = method_54094(::OverchargedCrystal)

    /**
     * Every crystal gets its own block entity, which holds the creatorPos that links it to its
     * rose.
     */
    override fun method_10123(pos: class_2338, state: class_2680): class_2586? = OverchargedCrystalBlockEntity(pos, state)

    /**
     * A centred box 0.6 wide on x and z and 0.6 tall from the bottom of the block, in block units.
     */
    override fun method_9530(
        state: class_2680?,
        world: class_1922?,
        pos: class_2338?,
        context: class_3726?,
    ): class_265 = class_259.method_1081(0.2, 0.0, 0.2, 0.8, 0.6, 0.8)

}
