/*
 * Implements a crystal block whose block state holds a CHARGE level from 0 to MAX_CHARGE and two
 * flags, NATURAL and HOSTILE, and whose block entity remembers the position of the sand rose that
 * created it. Nearly all behaviour runs from the random tick. Each tick may gain charge from a
 * nearby sand rose, grow a crystal column, destroy plants, pass charge to another crystal or spend
 * it on a floating block, and grant advancements. onCharged pushes energy into a chargeable block
 * two blocks above, or blows it up when it lacks room. Right-clicking a non-natural crystal with a
 * sand rose item swaps it for a rose. The companion object holds the state properties, distance
 * constants and the break, shockwave and discharge helpers shared with other blocks.
 */
package net.elnomex.desert.block

import kotlin.jvm.optionals.getOrNull
import kotlin.random.Random
import net.minecraft.class_1268
import net.minecraft.class_1269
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
import net.elnomex.desert.libs.libnz.utils.lazyLocal
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModBlocksEntities
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.BlockCompat
import net.elnomex.desert.utils.compat.BlockWithEntityCompat

class OverchargedCrystal(settings: class_4970.class_2251) : BlockWithEntityCompat(settings), BlockCompat {

    override fun onUseCompat(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        player: class_1657,
        hand: class_1268,
        hit: class_3965
    ): Boolean {
        // Only non-natural crystals can be swapped. The new rose's NATURAL flag is true only when
        // a creative player is sneaking, and it always starts with HYPERCHARGE 1.
        if (!state.method_11654(NATURAL) && player.method_5998(hand).method_31574(ModBlocks.OVERCHARGED_SAND_ROSE.item)) {

            val stack = ModBlocks.OVERCHARGED_SAND_ROSE.item.method_7854()
            UtilsDesert.tryRemoveItems(stack, player)


            world.method_8501(
                pos, ModBlocks.OVERCHARGED_SAND_ROSE.defaultState
                    .method_11657(OverchargedSandRoseBlock.NATURAL, player.method_7337() && player.method_5715())
                    .method_11657(OverchargedSandRoseBlock.HYPERCHARGE, 1)
            )

            // If the block below is in the field_15466 block tag, it is turned into the crystals
            // block so the new rose sits on crystal.
            if (world.method_8320(pos.method_10074()).method_26164(class_3481.field_15466)) {
                world.method_8501(pos.method_10074(), ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState)
            }
            player.method_6104(hand)


            // The sound is only played on the server world; the swap itself runs on both sides.
            if (world is class_3218) {
                val glassPlace = class_3417.field_14843
                UtilsDesert.playSound(world, pos.method_46558(), glassPlace, class_3419.field_15245)
            }
            // True tells method_9534 to report class_1269.field_5812 instead of falling back to
            // the default use handling.
            return true
        }
        return false
    }

    /**
     * Pushes energy into the block entity two blocks above, but only when this crystal is NATURAL
     * and that block's state is in CHARGEABLE_BLOCKS. Targets without energy data, or holding less
     * than 100000 at most, are left alone.
     */
    fun onCharged(world: class_3218, pos: class_2338, state: class_2680, creator: OverchargedSandRoseBlockEntity?) {
        val be = world.method_8321(pos.method_10086(2)) ?: return
        if (!state.method_11654(NATURAL)) return
        if (ModTags.Blocks.CHARGEABLE_BLOCKS.contains(be.method_11010())) {
            val energyData = EnergyCompatNeo.getEnergyData(be)
            if (energyData == null || energyData == EnergyCompatNeo.EnergyData.NULL) return
            val max = energyData.max


            if (max < 100000) {
                return
            }

            // Needs at least 11000 free so the 10000 normal insert fits. With max 100000 and
            // current 90000 the free space is 10000, so the else branch destroys the block
            // instead.
            if (energyData.max - energyData.current >= 11000) {
                // insert 10.000 energy (300.000 if hellbound)
                var remainingEnergy = if (creator?.isHellbound == true) {
                    300_000
                } else 10_000
                // Up to 31 insert attempts. Each one subtracts what was accepted: with 4000
                // accepted per call, 10000 becomes 6000, then 2000, then the full 2000 is accepted
                // and the loop stops. A -1 result also stops it.
                for (i in 0..30) {
                    if (remainingEnergy <= 0) break

                    val forgeInserted = EnergyCompatNeo.insertEnergy(be, remainingEnergy)
                    if (forgeInserted == -1 || forgeInserted == remainingEnergy) break
                    remainingEnergy -= forgeInserted
                }
                return
            } else {
                // Removes the block two above without drops, then creates a power-4 explosion with
                // fire and 65 flame particles at its centre.
                world.method_22352(pos.method_10086(2), false)
                val ePos = pos.method_10086(2).method_46558()
                world.method_8537(
                    null,
                    ePos.field_1352,
                    ePos.field_1351,
                    ePos.field_1350,
                    4f,
                    true,
                    class_1937.class_7867.field_40889
                )
                val flame = Desert.ModParticles.FLAME_FAR
                UtilsDesert.spawnParticles(
                    world,
                    flame,
                    pos.method_10086(2).method_46558(),
                    65,
                    4.0,
                    .4,
                    0.0,
                    0.0,
                    0.0,
                    true
                )

            }
        }
    }

    override fun method_9534(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        player: class_1657,
        hand: class_1268,
        hit: class_3965
    ): class_1269 {
        // Delegates to onUseCompat so the use logic is kept in one method.
        if (onUseCompat(state, world, pos, player, hand, hit)) {
            return class_1269.field_5812
        }
        return super.method_9534(state, world, pos, player, hand, hit)
    }

    /**
     * Random tick. The steps run in a fixed order, and several of them return early so the later
     * steps are skipped for that tick.
     */
    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        super.method_9514(state, world, pos, random)
        BlockMarkerEntity.trySpawn(world, pos, state)
        // Picks one random marker within the boxOf(95.0) area. Because && binds tighter than ||, a
        // marker qualifies if it is natural or redstone charged, or if it is a sand rose whose
        // NATURAL matches this crystal's HOSTILE.
        val roseBox = pos.boxOf(95.0)
        val rose = world.method_8390(BlockMarkerEntity::class.java, roseBox) {
            OverchargedSandRoseBlock.isNaturalOrRedstoneCharged(it)
                    || (it.state?.method_27852(ModBlocks.OVERCHARGED_SAND_ROSE.block) ?: false)
                    && state.method_11654(HOSTILE) == it.state?.method_11654(OverchargedSandRoseBlock.NATURAL)
        }.randomOrNull()

        val charge = state.method_11654(CHARGE)
        // The creator block entity is looked up from the crystal entity's stored creatorPos; both
        // values are delegated to lazyLocal.
        val creatorPos by lazyLocal {
            world.method_35230(pos, ModBlocksEntities.OVERCHARGED_CRYSTAL).getOrNull()?.creatorPos
        }
        val creator by lazyLocal {
            if (creatorPos != null) {
                world.method_35230(creatorPos, ModBlocksEntities.OVERCHARGED_SAND_ROSE).getOrNull()
            } else null
        }
        val natural = state.method_11654(NATURAL)
        if (rose != null && charge < MAX_CHARGE) {


            // A rose other than the creator can raise charge up to MAX_CHARGE (4). It also
            // triggers onCharged and gives the creator rose 5 dig credits, capped at 38, so 35
            // becomes 38.
            if (charge < MAX_CHARGE && rose.method_24515() != creatorPos) {
                OverchargedSandRoseBlock.redLine(world, rose.method_19538(), pos.method_46558())
                world.method_8501(pos, state.method_11657(CHARGE, charge + 1))
                if (creatorPos != null) {
                    val rose = world.method_35230(creatorPos, ModBlocksEntities.OVERCHARGED_SAND_ROSE).getOrNull()
                    if (rose != null) {
                        onCharged(world, pos, state, rose)
                        rose.digCredits = (rose.digCredits + 5).coerceAtMost(38)
                    }

                }
            } else if (charge < MAX_CHARGE - 1) {
                OverchargedSandRoseBlock.redLine(world, rose.method_19538(), pos.method_46558())
                world.method_8501(pos, state.method_11657(CHARGE, charge + 1))
                if (creatorPos != null && creator != null) {
                    onCharged(world, pos, state, creator!!)
                }
            }


        } else if (charge == 0 && random.method_43057() < .2f && world.method_8320(pos.method_10074())
                .method_27852(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block)
        ) {
            world.method_8501(pos, state.method_11657(CHARGE, 1))
            return
        }
        // Grow a crystal column and move the crystal to its top
        if (natural && world.method_8320(pos.method_10087(4)).method_26164(class_3481.field_15466)) {
            if (random.method_43057() < .25) {
                // creatorPos is read before the loop because the crystal's own position (i = 0) is
                // overwritten with the crystals block.
                val be = world.method_8321(pos)
                val be2 = if (be is OverchargedCrystalBlockEntity) {
                    be
                } else null
                val creatorPos = be2?.creatorPos
                for (i in 0..7) {
                    // Positions in the field_17754 tag are skipped and keep their block.
                    if (world.method_8320(pos.method_10086(i)).method_26164(class_3481.field_17754)) continue
                    if (i < 7) {
                        world.method_8501(
                            pos.method_10086(i),
                            ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState,
                        )

                        // Each column block has a 44% chance to sprout one crystals block in a
                        // random direction from Dirs.DIRS. This only happens where the target is
                        // air, replaceable or a sand slab.
                        if (random.method_43057() < .44) {
                            val dir = pos.method_10086(i).method_10093(Dirs.DIRS.random())
                            val bState = world.method_8320(dir)
                            if (bState.isAirReplaceOrSandSlab()) {
                                world.method_8501(
                                    dir, ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState,
                                )
                            }
                        }
                    } else {
                        // At i = 7 the crystal's current state is placed, so its charge and flags
                        // carry over. The new block entity is given the saved creatorPos.
                        world.method_8501(
                            pos.method_10086(i),
                            state
                        )
                        val be = (world.method_8321(pos.method_10086(i)))
                        if (be is OverchargedCrystalBlockEntity) be.creatorPos = creatorPos
                    }
                }
            }
            return
        }



        // A 20% chance turns glazed sand directly above into a non-natural crystals block.
        if (random.method_43057() < .2f && world.method_8320(pos.method_10084()).method_27852(ModBlocks.GLAZED_SAND.block)) {
            world.method_8501(
                pos.method_10084(), ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState.method_11657(
                    NATURAL, false
                )
            )
        }
        if (state.method_11654(HOSTILE)) {

            val creatorHellbound = creator?.isHellbound ?: false
            // Plant search radius is 70 when the creator rose is hellbound, otherwise 54.
            val hurtDist = if (creatorPos != null && creatorHellbound) {
                PLANTS_HURT_DIST_HELLBOUND
            } else PLANTS_HURT_DIST

            // Evaluates to 30 for a hellbound creator. Otherwise it is 25 plus 25 when the creator
            // has the PLANT_DESTROYER quirk, giving 25 or 50. The loop runs tries + 1 times.
            val tries = (if (creatorHellbound) {
                30
            } else 25 + if (creator?.quirks?.contains(OverchargedSandRoseBlockEntity.Quirks.PLANT_DESTROYER) == true) {
                25
            } else {
                0
            })
            for (i in 0..tries) {
                // Random offset within the radius on each axis. The vertical offset is shifted 8
                // down, and from the 16th try (i >= 15) another 16 down, so later tries search
                // lower.
                var blockPos = pos.method_10069(
                    random.method_39332(-hurtDist, hurtDist),
                    random.method_39332(-hurtDist, hurtDist)
                            - 8
                            - if (i >= 15) 16 else 0,
                    random.method_39332(-hurtDist, hurtDist),
                )
                blockPos = UtilsDesert.getLocalSurface(world, blockPos, false)
                var bState = world.method_8320(blockPos)
                // If the surface block is not breakable, the block above it is tried. Failing
                // that, a second surface search is limited to hurtDist and its result is also
                // raised by one.
                if (!bState.isInExclude(
                        ModTags.OVERCHARGED_CRYSTAL_BREAKS,
                        NoBlockTagMode.NoAirDesertSandOrSandstone
                    )
                ) {
                    blockPos = blockPos.method_10084()
                    bState = world.method_8320(blockPos)
                }
                if (!bState.isInExclude(
                        ModTags.OVERCHARGED_CRYSTAL_BREAKS,
                        NoBlockTagMode.NoAirDesertSandOrSandstone
                    )
                ) {
                    blockPos =
                        UtilsDesert.getLocalSurface(world, blockPos, false, hurtDist).method_10084()
                    bState = world.method_8320(blockPos)
                }
                if (bState.isInExclude(
                        ModTags.OVERCHARGED_CRYSTAL_BREAKS,
                        NoBlockTagMode.NoAirDesertSandOrSandstone
                    ) && !bState.method_27852(ModBlocks.JUJUBIER_LEAVES.block)
                ) {
                    // Leaves whose persistent property is true are skipped and the search
                    // continues. States without that property count as not persistent.
                    val persistent = bState.getOrNull(class_2397.field_11200) == true
                    if (persistent) continue
                    OverchargedSandRoseBlock.redLine(world, pos.method_46558(), blockPos.method_46558())
                    // The target plant drops its items. The neighbours cleared below are broken
                    // without drops.
                    world.method_22352(blockPos, true)
                    UtilsDesert.spawnParticles(
                        world,
                        class_2398.field_11251,
                        blockPos.method_46558(),
                        12,
                        1.0,
                        1.0
                    )

                    Dirs.loop(Dirs.HEIGHT_SQUARE_AND_2_DIST, blockPos).forEach {
                        val pos3 = it.component1()
                        val bState = world.method_8320(pos3)
                        if (ModTags.OVERCHARGED_CRYSTAL_BREAKS.contains(bState)
                            && !bState.method_27852(ModBlocks.JUJUBIER_LEAVES.block)
                        ) {
                            world.method_22352(pos3, false)
                        }
                    }

                    // Within the 5x5x5 cube around the target, only breakable blocks with an empty
                    // collision shape are removed.
                    class_2338.method_10097(blockPos.method_10069(2, 2, 2), blockPos.method_10069(-2, -2, -2)).forEach {
                        val bState = world.method_8320(it)
                        if (ModTags.OVERCHARGED_CRYSTAL_BREAKS.contains(bState)
                            && !bState.method_27852(ModBlocks.JUJUBIER_LEAVES.block)
                            && bState.method_26220(world, it).method_1110()
                        ) {
                            world.method_22352(it, false)
                        }
                    }

                    // Leave a dead bush or dead coral where the plant was
                    if (ModTags.OVERCHARGED_CRYSTAL_BREAKS_LEAVE_BUSH.contains(bState)
                        && Random.nextFloat() < .23f
                        && class_3481.field_15466.contains(world.method_8320(blockPos.method_10074()))
                    ) {
                        if (class_2338.method_10097(blockPos.method_10069(3, 3, 3), blockPos.method_10069(-3, -3, -3))
                                .none {
                                    world.method_8320(it)
                                        .isAnyOf(
                                            class_2246.field_10428.asRule(),
                                            class_2246.field_10572.asRule()
                                        )
                                }
                        ) {
                            world.method_8501(
                                blockPos, if (Random.nextFloat() < .25f) class_2246.field_10572.method_9564()
                                    .method_11657(class_2741.field_12508, false)
                                else class_2246.field_10428.method_9564(),

                                )
                        }
                    }
                    // At most one plant is destroyed per tick.
                    break
                }
                if (i == tries) break
            }
        }
        // Parses as (roll >= 0.68 && natural) || charge <= 1. Natural crystals thus move charge
        // about 32% of the time. The floating-block branch needs charge >= 2 and either a roll
        // below 0.68 or a non-natural crystal.
        if (!(random.method_43057() < .68) && natural || charge <= 1) {
            //Move charge
            val other = world.getBlockEntitiesByClass(
                OverchargedCrystalBlockEntity::class.java,
                pos.boxOf(64.0)
            ) {
                // Excludes this crystal. The charge test keeps only crystals at least two levels
                // lower, so a crystal at 4 can give to one at 2 but not to one at 3.
                if (it.method_11016() == pos) return@getBlockEntitiesByClass false
                val bState = world.method_8320(it.method_11016())
                bState.method_27852(bState.method_26204()) && bState.method_11654(CHARGE) + 1 < charge
            }.toList().randomOrNull()
            if (other != null && charge > 1) {
                val charge2 = world.method_8320(other.method_11016()).method_11654(CHARGE)
                // Moves one level: with charge 4 and charge2 2, this crystal is set to 3 and the
                // other to 3. The decrement is based on the state read at the start of the tick.
                if (charge2 < MAX_CHARGE && charge2 < charge) {
                    world.method_8501(pos, state.method_11657(CHARGE, charge - 1))
                    world.method_8501(
                        other.method_11016(),
                        world.method_8320(other.method_11016()).method_11657(CHARGE, charge2 + 1)
                    )
                    OverchargedSandRoseBlock.redLine(world, pos.method_46558(), other.method_11016().method_46558())
                }
            }
        } else {
            // Spawn floating blocks
            val bCenterPos = pos
            // Up to 8 floating blocks within boxOf(58.0) at full charge (4), otherwise 6.
            val maxBlocks = if (charge != 4) {
                6
            } else 8
            val list1 = world.method_8390(
                FloatingBlock::class.java,
                bCenterPos.boxOf(58.0)
            ) { true }
            if (list1.size < maxBlocks) {
                // Each axis offset is nextInt(42) - 21, so it falls in -21..20.
                val bPos = bCenterPos.method_10069(
                    random.method_43048(FLOATING_BLOCK_OFFSET) - FLOATING_BLOCK_OFFSET / 2,
                    random.method_43048(FLOATING_BLOCK_OFFSET) - FLOATING_BLOCK_OFFSET / 2,
                    random.method_43048(FLOATING_BLOCK_OFFSET) - FLOATING_BLOCK_OFFSET / 2
                )
                // The spot and the spot 15 below it must both pass method_8311, and no floating
                // block may already be inside boxOf(10.0, 64.0).
                if (world.method_8311(bPos)) {
                    if (world.method_8311(bPos.method_10087(15))) {
                        val list2 = world.method_8390(
                            FloatingBlock::class.java,
                            bCenterPos.boxOf(10.0, 64.0)
                        ) { true }
                        if (list2.none()) {
                            val block = Desert.Entities.FLOATING_BLOCK.method_47821(
                                world, bPos, class_3730.field_16459
                            )
                            block?.method_36456(0f)

                            // The floating block's natural flag copies this crystal's HOSTILE
                            // flag, not NATURAL.
                            block?.natural = state.method_11654(HOSTILE)
                            // When the block above is class_2246.field_27115 and the block two
                            // above is not air, the floating block takes that upper block's state.
                            if (world.method_8320(pos.method_10084()).method_27852(class_2246.field_27115)
                                && !world.method_22347(pos.method_10086(2))
                            ) {
                                block?.setBlockState2(world.method_8320(pos.method_10086(2)))
                            }
                            SaltBlock.poof(world, bPos)

                            block?.let {
                                val compound = class_2487()
                                // When the floating block's state is air, its saved data is
                                // written out, the "block_state" entry is removed, and the data is
                                // read back in.
                                if (it.method_48884().method_26215()) {
                                    it.method_5652(compound)
                                    compound.method_10551("block_state")
                                    it.method_5749(compound)
                                }
                            }
                            // Each spawned floating block costs one charge through tryDischarge.
                            tryDischarge(state, pos, world)
                        }
                    }
                }
            } else if (ModTags.Blocks.CHARGEABLE_BLOCKS.contains(world.method_8320(pos.method_10086(2)))
                && state.method_11654(NATURAL)
            ) {
                if (charge >= 3) {
                    tryDischarge(state, pos, world)
                }
            }
        }
        // Advancements go to players found in boxOf(64.0) whose method_36608 is true. A chargeable
        // block two above with a known creator grants "chargeable_blocks". Otherwise, field_27115
        // above with no creator grants "overcharged_crystal_block_edit".
        if (ModTags.Blocks.CHARGEABLE_BLOCKS.contains(world.method_8320(pos.method_10086(2))) && creatorPos != null) {
            world.method_8390(class_3222::class.java, pos.boxOf(64.0)) { it.method_36608() }.forEach {
                UtilsDesert.grantAdvancement(it, Desert.id("chargeable_blocks"))
            }
        } else if (world.method_8320(pos.method_10084()).method_27852(class_2246.field_27115) && creatorPos == null) {
            world.method_8390(class_3222::class.java, pos.boxOf(64.0)) { it.method_36608() }.forEach {
                UtilsDesert.grantAdvancement(it, Desert.id("overcharged_crystal_block_edit"))
            }
        }
    }

    /**
     * The crystal can stand on any block whose top face (field_11036) passes
     * class_2237.method_9501, or on the crystals block.
     */
    override fun method_9558(state: class_2680, world: class_4538, pos: class_2338): Boolean {
        val bState = world.method_8320(pos.method_10074())

        return class_2237.method_9501(bState.method_26220(world, pos.method_10074()), class_2350.field_11036) ||
                world.method_8320(pos.method_10074())
                    .method_27852(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block)
    }

    override fun method_9605(ctx: class_1750): class_2680? {
        // NATURAL and HOSTILE are both set only when a creative player places the block while
        // sneaking; every other placement leaves both false.
        val natural = ctx.method_8036()?.method_7337() == true && ctx.method_8036()?.method_5715() == true

        return super.method_9605(ctx)?.method_11657(NATURAL, natural)?.method_11657(HOSTILE, natural)
    }

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338?
    ): class_2680? {
        // Without support, a non-natural crystal becomes air. A natural one survives only while
        // the space below is air or replaceable, which method_9612 then fills with the crystals
        // block.
        if (!method_9558(state, world, pos)) {
            if (!state.method_11654(NATURAL)) {
                return class_2246.field_10124.method_9564()
            }
            if (!world.isAirOrReplace(pos.method_10074())) {
                return class_2246.field_10124.method_9564()
            }
        }
        return super.method_9559(state, direction, neighborState, world, pos, neighborPos)
    }


    override fun method_9612(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        sourceBlock: class_2248?,
        sourcePos: class_2338?,
        notify: Boolean
    ) {
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
        // Fills an air or replaceable space directly below with the crystals block whenever a
        // neighbour changes.
        if (world.isAirOrReplace(pos.method_10074())) {
            world.method_8501(
                pos.method_10074(), ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState,
            )
        }
    }

    override fun method_9567(world: class_1937, pos: class_2338, state: class_2680, placer: class_1309?, itemStack: class_1799?) {
        super.method_9567(world, pos, state, placer, itemStack)
        // A creative player placing the block while sneaking on the server triggers a shockwave
        // right away.
        if (placer is class_1657 && world is class_3218 && placer.method_7337() && placer.method_5715()) {
            tryTriggerShockwave(state, pos, world, placer, true)
        }
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        // All three properties must be registered here; method_11654 on a state lacking one of
        // them throws.
        builder.method_11667(CHARGE, NATURAL, HOSTILE)
    }

    override fun method_10123(pos: class_2338, state: class_2680): class_2586? {
        // The block entity carries the creatorPos used by the random tick and breakCallback.
        return OverchargedCrystalBlockEntity(pos, state)
    }


    override fun method_9604(state: class_2680): class_2464? {
        return class_2464.field_11458
    }


    override fun method_9530(
        state: class_2680?,
        world: class_1922?,
        pos: class_2338?,
        context: class_3726?
    ): class_265? {
        // A centred outline from 0.2 to 0.8 on X and Z and 0 to 0.6 in height.
        return class_259.method_1081(.2, .0, .2, .8, .6, .8)
    }

    companion object {
        const val SPAWN_DIST = 40
        const val CHECK_DIST = 60
        const val MAX_CHARGE = 4
        const val FLOATING_BLOCK_OFFSET = 42
        const val PLANTS_HURT_DIST = 54
        const val PLANTS_HURT_DIST_HELLBOUND = 70
        /**
         * Charge ranges from 0 to MAX_CHARGE (4), so charge + 1 is only written after checking it
         * stays within that range.
         */
        val CHARGE: class_2758 = class_2758.method_11867("charge", 0, MAX_CHARGE)
        val NATURAL: class_2746 = class_2746.method_11825("natural")
        val HOSTILE: class_2746 = class_2746.method_11825("hostile")

        /**
         * Runs when a crystal is broken. For natural crystals it removes natural crystal blocks in
         * a 3-wide, 14-tall column from 12 below to 1 above, without drops.
         */
        fun breakCallback(
            state: class_2680,
            world: class_1937,
            pos: class_2338,
            bEntity: OverchargedCrystalBlockEntity?,
            player: class_1657?
        ) {
            if (state.method_11654(NATURAL)) {
                class_2338.method_10097(pos.method_10069(-1, -12, -1), pos.method_10069(1, 1, 1)).forEach {
                    val state = world.method_8320(it)
                    if (state.method_27852(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block) &&
                        state.method_11654(GlazedSandBlock.NATURAL)
                    ) {
                        world.method_22352(it, false)
                    }

                }
                // Lowers the creator rose's count of protective crystals and restarts its
                // crystal-spawn cooldown at 60 seconds. On a hellbound rose left with fewer than
                // 5, it also shows the breaking player a warning.
                val creatorPos = bEntity?.creatorPos
                if (creatorPos != null) {
                    world.method_35230(creatorPos, ModBlocksEntities.OVERCHARGED_SAND_ROSE).getOrNull()?.let {
                        it.nearbyProtectiveCrystals--
                        it.spawnCrystalCooldown = secondsToTicks(60)
                        if (it.isHellbound
                            && it.nearbyProtectiveCrystals < 5
                            && player != null
                        ) {
                            player.method_7353(
                                class_2561.method_43471(
                                    "block.desert.overcharge_crystal.hellbound_warn"
                                ), true
                            )
                        }
                    }
                }

                if (player != null) {
                    // A non-creative breaker also loses the block under their feet when
                    // GlazedSandBlock.canBreak allows it, and it drops as items.
                    if (!player.method_7337()) {
                        val blockState = world.method_8320(player.method_24515().method_10074())
                        if (GlazedSandBlock.canBreak(blockState)) {
                            world.method_22352(player.method_24515().method_10074(), true)

                        }
                    }
                }
            }
            // For every crystal, natural or not, a random player in boxOf(64.0) passing
            // method_36608 leads to a shockwave attempt on the server.
            val targ = world.method_8390(
                class_1657::class.java, pos.boxOf(64.0)
            ) { it.method_36608() }.randomOrNull()

            if (targ != null && world is class_3218) {
                tryTriggerShockwave(state, pos, world, targ, false)
            }


        }

        /**
         * Finds the first BlockMarkerEntity in boxOf(128.0) accepted by the rose closure and calls
         * tryShockwave at its position with its stored state.
         */
        fun tryTriggerShockwave(
            state: class_2680,
            pos: class_2338,
            world: class_3218,
            target: class_1309,
            debug: Boolean,
        ) {
            val rose = OverchargedCrystalCompanionTryTriggerShockwaveRoseClosure(OverchargedSandRoseBlock.Companion)
            world.method_8390(
                BlockMarkerEntity::class.java, pos.boxOf(128.0)
            ) { rose.invoke(it) }
                .firstOrNull()?.let {
                    OverchargedSandRoseBlock.tryShockwave(it.stateAtPos, world, it.method_24515(), true)
                }
        }

        /**
         * Lowers charge by one from the given state, so callers must pass a current state. It
         * returns the result of setting the block, or false when charge is already 0.
         */
        fun tryDischarge(state: class_2680, pos: class_2338, world: class_1937) =
            if (state.method_11654(CHARGE) > 0) {
                world.method_8501(pos, state.method_11657(CHARGE, state.method_11654(CHARGE) - 1))
            } else false
    }
}
