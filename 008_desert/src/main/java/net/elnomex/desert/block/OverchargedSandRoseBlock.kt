/*
 * Drives a block that keeps the desert around it glazed: on each method_9514 call it turns loose
 * neighbours to glazed sand and raises glazed sand walls and panes in rings around itself. It also
 * zaps and chains damage to nearby living entities, spawns gusts, and, once hypercharged, seeds
 * crystal towers and launches shockwaves. The NATURAL, HYPERCHARGE (0..HYPERCHARGE_MAX) and
 * HELLCHARGE state values pick which of these run and how strongly. The per-rose block entity
 * supplies quirks, a crystal cooldown and force-loading info. The companion's helpers are shared
 * with other blocks and entities through BlockMarkerEntity lookups. A natural rose ramps up in
 * order: canEvolve and evolveStep stack crystal blocks above it until it becomes hypercharged at
 * 1. Random ticks then raise the charge, and each successful shockwave lowers it again.
 */
package net.elnomex.desert.block

import java.util.Collections
import java.util.concurrent.ThreadLocalRandom
import kotlin.jvm.optionals.getOrNull
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.random.Random

import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1569
import net.minecraft.class_1628
import net.minecraft.class_1657
import net.minecraft.class_1750
import net.minecraft.class_1799
import net.minecraft.class_1923
import net.minecraft.class_1928
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2237
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2343
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2390
import net.minecraft.class_2394
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2586
import net.minecraft.class_2591
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2758
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_3730
import net.minecraft.class_4051
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5455
import net.minecraft.class_5558
import net.minecraft.class_5819
import net.minecraft.class_6880
import net.minecraft.class_7924
import net.minecraft.class_8109
import net.minecraft.class_8110
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block_entity.OverchargedCrystalBlockEntity
import net.elnomex.desert.block_entity.OverchargedSandRoseBlockEntity
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.entity.FloatingBlock
import net.elnomex.desert.entity.GlassSkeleton
import net.elnomex.desert.entity.Gust
import net.elnomex.desert.entity.LastOffender
import net.elnomex.desert.entity.NamelessConstructEntity
import net.elnomex.desert.entity.OverchargedShockwave
import net.elnomex.desert.entity.RollingCactusEntity
import net.elnomex.desert.libs.libnz.ModUtils
import net.elnomex.desert.libs.libnz.ext.boxOf
import net.elnomex.desert.libs.libnz.ext.divide
import net.elnomex.desert.libs.libnz.ext.getBlockEntitiesByClass
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isAirReplaceOrSandSlab
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.ext.isSkyVisibleOrSkylight
import net.elnomex.desert.libs.libnz.ext.isUndead
import net.elnomex.desert.libs.libnz.ext.isVeryTough
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.libs.libnz.ext.setBlockStateNoUnbreakable
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModBlocksEntities
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.unwrap

import org.joml.Vector3f

/**
 * NATURAL, HYPERCHARGE and HELLCHARGE must be registered in method_9515 before the init block can
 * set NATURAL on the default state, so every fresh default state counts as natural until
 * method_9605 overrides it.
 */
class OverchargedSandRoseBlock(settings: class_4970.class_2251) : SandRoseBlock(settings), class_2343 {
    init {
        method_9590(method_9564().method_11657(NATURAL, true))
    }

    /**
     * Appends the three extra properties after the parent's, so every state of this block carries
     * NATURAL, HYPERCHARGE and HELLCHARGE and the companion can read them with method_11654
     * without a null check.
     */
    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(NATURAL, HYPERCHARGE, HELLCHARGE)
    }

    override fun method_10123(pos: class_2338, state: class_2680): class_2586? = OverchargedSandRoseBlockEntity(pos, state)

    /**
     * Returns the block entity ticker only when asked for the OVERCHARGED_SAND_ROSE type; the cast
     * in the lambda relies on that type check, and any other or null type gets no ticker.
     */
    override fun <T : class_2586?> method_31645(world: class_1937, state: class_2680, type: class_2591<T>?): class_5558<T>? {
        return if (type != null) {
            if (type == ModBlocksEntities.OVERCHARGED_SAND_ROSE) class_5558 { w, p, s, be -> OverchargedSandRoseBlockEntity.tick(w, p, s, be as OverchargedSandRoseBlockEntity) } else null
        } else null
    }

    /**
     * NATURAL becomes true only when the placer's method_7337 and method_5715 are both true, so an
     * ordinary placement gives a non-natural rose even though the default state is natural.
     */
    override fun method_9605(ctx: class_1750): class_2680? {
        val nat = ctx.method_8036()?.method_7337() == true && ctx.method_8036()?.method_5715() == true
        val state = super.method_9605(ctx)?.method_11657(NATURAL, nat)
        // A natural placement on top of an overcharged crystals block starts at hypercharge 1,
        // skipping the canEvolve/evolveStep ramp that natural roses otherwise need.
        if (nat) {
            ctx.method_8036()?.method_7353(class_2561.method_43471("block.desert.overcharged_sand_rose.placed_natural"), true)
            if (ctx.method_8045().method_8320(ctx.method_8037().method_10074()).method_27852(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block))
                return state?.method_11657(HYPERCHARGE, 1)
        }
        return state
    }

    override fun method_9567(
        world: class_1937,
        pos: class_2338,
        state: class_2680,
        placer: class_1309?,
        itemStack: class_1799?,
    ) {
        super.method_9567(world, pos, state, placer, itemStack)
        // Marker and quirk setup only run on the server world; method_9567 on any other world only
        // does the parent's work.
        if (world is class_3218) {
            BlockMarkerEntity.trySpawn(world, pos, state)
            // Quirks are rolled only for a rose that is already natural and at hypercharge 1,
            // which only method_9605's crystal-block case produces; the isEmpty check stops a
            // second roll replacing existing quirks.
            if (state.method_11654(NATURAL) && state.method_11654(HYPERCHARGE) == 1) {
                val quirked = world.method_35230(pos, ModBlocksEntities.OVERCHARGED_SAND_ROSE).getOrNull()
                if (quirked?.quirks?.isEmpty() == true) {
                    quirked.initQuirks()
                }
            }
        }
    }

    /**
     * Deals a flat 3 base damage (scaled by applyDamageMultiplication) with the mod's "zap" damage
     * type to any entity passed in, without checking its type or invulnerability.
     */
    override fun method_9548(state: class_2680, world: class_1937, pos: class_2338, entity: class_1297) {
        entity.method_5643(class_1282(getZapDamage(world.method_30349())), UtilsDesert.applyDamageMultiplication(3.0).toFloat())
    }

    /**
     * Purely visual: with an 80% roll, dust in COLOR at a random point in the block's cube, and on
     * half of those rolls a second particle; the second one's y offset only goes upward from the
     * centre.
     */
    override fun method_9496(state: class_2680, world: class_1937, pos: class_2338, random: class_5819) {
        val cpos = pos.method_46558()
        if (random.method_43057() < 0.8f) {
            world.method_8406(
                class_2390(COLOR, 1.0f),
                cpos.field_1352 - 0.5 + random.method_43057(),
                cpos.field_1351 - 0.5 + random.method_43057(),
                cpos.field_1350 - 0.5 + random.method_43057(),
                0.0, 0.0, 0.0
            )
            if (random.method_43057() < 0.5)
                world.method_8406(
                    class_2398.field_29644, cpos.field_1352 - 0.5 + random.method_43057(),
                    cpos.field_1351 + random.method_43057(), cpos.field_1350 - 0.5 + random.method_43057(),
                    0.0, 0.0, 0.0
                )
        }
        // Hypercharged roses add 10 particles scattered 0..8 blocks on x/z and 0..32 blocks above
        // the centre; offsets are never negative, so the column leans to one side of the block.
        if (isHypercharged(world, pos)) {
            repeat(10) {
                world.method_8494(
                    class_2398.field_29643,
                    cpos.field_1352 + random.method_43057().toDouble() * 8,
                    cpos.field_1351 + random.method_43057().toDouble() * 32,
                    cpos.field_1350 + random.method_43057().toDouble() * 8,
                    0.0, 0.0, 0.0
                )
            }
            // The extra 6-particle cloud in a 3-block cube marks a natural hypercharged rose that
            // protectedByCrystals reports as shielded, which is the same test that makes
            // method_9612 restore broken glazed sand.
            if (state.method_11654(NATURAL) && protectedByCrystals(world, pos))
                repeat(6) {
                    world.method_8494(
                        class_2398.field_11208,
                        cpos.field_1352 - 1.5 + random.method_43057().toDouble() * 3,
                        cpos.field_1351 - 1.5 + random.method_43057().toDouble() * 3,
                        cpos.field_1350 - 1.5 + random.method_43057().toDouble() * 3,
                        0.0, 0.0, 0.0
                    )
                }
        }
    }

    /**
     * Zaps living entities near the rose and chains one extra hit from each target to its nearest
     * neighbour, drawing redLine effects for every hit. A non-natural rose is boosted when an
     * enchanted sand rose sits two blocks above it.
     */
    fun zap(state: class_2680, world: class_3218, pos: class_2338) {
        val boosted = !state.method_11654(NATURAL) && world.method_8320(pos.method_10086(2))
            .run { method_27852(ModBlocks.ENCHANTED_SAND_ROSE) }
        // Evaluated lazily, so it is only read when a target has the NEEDS_FIRE_TO_KILL tag.
        val hypercharged by lazy { isHypercharged(world, pos) }
        // Extra search radius for non-natural roses: 9 when boosted plus 30 when hypercharged,
        // e.g. a boosted hypercharged rose searches boxOf(pos, 34 + 39) = 73.
        val adt = 0 + (9 * (if (boosted) 1 else 0)) + (30 * (if (isHypercharged(world, pos)) 1 else 0))
        // Natural roses hit any living entity within 24 except ENTITY_NO_ZAP types and
        // invulnerable players; non-natural ones only pick class_1569 entities that are not tagged
        // SPIKES_I, so they never select players here.
        val entities = if (state.method_11654(NATURAL))
            world.method_8390(class_1309::class.java,
                boxOf(pos, 24.0)) { !it.method_5864().method_20210(ModTags.Entities.ENTITY_NO_ZAP) && !UtilsDesert.isInvulnerablePlayer(it) }.toList()
        else
            world.method_8390(class_1309::class.java, boxOf(pos, 34.0 + adt)
            ) { it is class_1569 && !it.method_5864().method_20210(ModTags.Entities.SPIKES_I) }.toList()
        // Nothing to zap; this also guards entities.random(), which throws on an empty list.
        if (entities.isEmpty()) return
        // A set, so repeated random picks of the same entity collapse: a non-natural rose hits one
        // to three distinct random targets, a natural rose one.
        val targets = mutableSetOf(entities.random())
        if (!state.method_11654(NATURAL)) {
            targets += entities.random()
            if (boosted && ThreadLocalRandom.current().nextBoolean()) targets += entities.random()
        }
        // Every player in the search list is always a target in addition to the random picks, so
        // on a natural rose all nearby players get hit each zap.
        for (e in entities) if (e is class_1657) targets.add(e)
        for (t in targets) {
            // Base damage is 5, or 7 when boosted, before applyDamageMultiplication; natural roses
            // then add 1 for players, and another 2.5 when method_5707 to the rose centre is below
            // 36.
            var dmg = if (boosted) 7f else 5f
            dmg = UtilsDesert.applyDamageMultiplication(dmg)
            // Non-player targets whose method_6032 value is 5 or lower are skipped entirely: no
            // damage, no knockback and no chain from them.
            if (t.method_6032() <= 5f && t !is class_1657) continue
            if (t is class_1657) {
                if (state.method_11654(NATURAL)) {
                    dmg += 1f
                    if (t.method_5707(pos.method_46558()) < 36)
                        dmg += 2.5f
                    // The slowing effects only land on players for which method_36608 is true and
                    // method_7337 is false, so such players escape them while still taking damage.
                    if (t.method_36608() && !t.method_7337()) {
                        t.method_6092(class_1293(class_1294.field_5901, 600))
                        t.method_6092(class_1293(class_1294.field_5911, 360))
                    }
                }
            } else if (UtilsDesert.isInfected(t)) {
                t.method_6092(class_1293(class_1294.field_5911, 900))
            }
            // Fire lasts at least 10 seconds but is never shortened, because coerceAtLeast keeps a
            // longer existing fire time.
            if (t.method_5864().method_20210(ModTags.Entities.NEEDS_FIRE_TO_KILL) && hypercharged)
                t.method_20803(t.method_20802().coerceAtLeast(10.secondsToTicks()))
            t.method_5643(class_1282(getZapDamage(world.method_30349())), dmg)
            val from = pos.method_46558().method_1031(-0.5, -0.5, -0.5)
            val to = t.method_19538()
            redLine(world, from, to)

            // Pushes the target with a unit vector built from its position and the rose centre,
            // scaled to 0.33; the normalisation makes the push strength independent of distance.
            t.method_60491(t.method_19538().method_1019(pos.method_46558().method_22882()).method_1029().method_1021(0.33))
            // Targets for which method_24828 is false also get moved 3 blocks down with
            // method_5762.
            if (!t.method_24828()) {
                t.method_5762(0.0, -3.0, 0.0)
            }

            // chain the zap to the closest attackable entity
            world.method_21726(
                class_1309::class.java,
                class_4051.method_36625(),
                t, t.method_23317(), t.method_23318(), t.method_23321(),
                class_238.method_30048(t.method_19538(), 12.0, 12.0, 12.0)
            )?.takeIf {
                // The chain is cancelled when either the hit entity or its neighbour carries
                // ENTITY_EXPLOSIVE, so explosive mobs neither pass on nor receive chained damage.
                !it.method_5864().method_20210(ModTags.Entities.ENTITY_EXPLOSIVE) &&
                        !t.method_5864().method_20210(ModTags.Entities.ENTITY_EXPLOSIVE)
            }?.let { e ->
                if (t.method_5864().method_20210(ModTags.Entities.NEEDS_FIRE_TO_KILL) && hypercharged)
                    t.method_20803(t.method_20802().coerceAtLeast(10.secondsToTicks()))
                // Chained damage uses a damage source built from the first target t, not the rose,
                // at 2.5 (3.5 when boosted) before multiplication.
                e.method_5643(class_8109(world.method_30349()).method_48812(t),
                    if (boosted) UtilsDesert.applyDamageMultiplication(3.5f)
                    else UtilsDesert.applyDamageMultiplication(2.5f))

                if (UtilsDesert.isInfected(e))
                    e.method_6092(class_1293(class_1294.field_5911, 900))
                redLine(world, t.method_19538(), e.method_19538())
            }
        }
    }

    /**
     * True when any natural overcharged crystal lies within 120 blocks or the rose has HELLCHARGE
     * above 0; a missing property counts as 0, so other blocks at pos only pass through the
     * crystal check.
     */
    fun protectedByCrystals(world: class_1937, pos: class_2338) = getOverchargedCrystals(world, pos, 120).any()
            || world.method_8320(pos).run { (getOrNull(HELLCHARGE) ?: 0) > 0 }

    /**
     * Chooses the hellbound wording whenever the state at pos has HELLCHARGE above 0, matching the
     * second clause of protectedByCrystals.
     */
    fun getProtectionMessage(world: class_1937, pos: class_2338): class_2561 =
        world.method_8320(pos).run {
            if ((getOrNull(HELLCHARGE) ?: 0) > 0) class_2561.method_43471("block.desert.overcharged_sand_rose.cannot_break_hellbound")
            else class_2561.method_43471("block.desert.overcharged_sand_rose.cannot_break")
        }

    /**
     * Neighbour updates drive two behaviours: reactions to glazed sand changing next to the rose,
     * and collapse of a natural rose that can no longer survive.
     */
    override fun method_9612(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        sourceBlock: class_2248,
        sourcePos: class_2338,
        notify: Boolean
    ) {
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
        // Only updates whose source block is glazed sand count, and only on the server; any such
        // update also ends in a zap, so breaking or placing glazed sand next to any rose triggers
        // one.
        if (world is class_3218 && sourceBlock.method_9564().method_27852(ModBlocks.GLAZED_SAND.first)) {
            // For a natural rose, a source position that no longer holds glazed sand means the
            // block was removed; the nearest player within 32 for whom method_36608 holds is taken
            // as the breaker.
            if (state.method_11654(NATURAL) && !world.method_8320(sourcePos).method_27852(ModBlocks.GLAZED_SAND.block)) {
                val breaker = world.method_8390(class_1657::class.java, boxOf(pos, 32.0)) { it.method_36608() }
                    .minByOrNull { it.method_5707(pos.method_46558()) }
                // A breaker whose method_7337 is false is registered with LastOffender against
                // glass skeletons in a 96 box around a hypercharged rose, or 32 otherwise.
                breaker?.takeUnless { it.method_7337() }?.let { LastOffender.offend(it, boxOf(pos, if (state.method_11654(HYPERCHARGE) > 0)
                    96.0 else 32.0), { e -> e is GlassSkeleton }) }
                // Glazed sand directly below the rose is never restored, since that offset is -1.
                if (sourcePos.method_10264() - pos.method_10264() != -1) {
                    // Restoring needs both a hypercharged rose and protection; the broken sand is
                    // put back unless the breaker's method_7337 is true, and players within 20 are
                    // told why.
                    if (isHypercharged(world, pos) && protectedByCrystals(world, pos)) {
                        if (!sourceBlock.method_9564().isVeryTough()) {
                            if (breaker == null || !breaker.method_7337())
                                world.method_8501(sourcePos, ModBlocks.GLAZED_SAND.defaultState)
                            world.method_8390(class_1657::class.java, boxOf(pos, 20.0)) {
                                it.method_36608()
                            }.forEach {
                                it.method_7353(
                                    ModBlocks.OVERCHARGED_SAND_ROSE.block
                                        .getProtectionMessage(world, pos),
                                    true
                                )
                            }
                        }
                    }
                }
            }
            zap(state, world, pos)
        }
        // A natural rose whose state fails method_26184 first tries to rebuild its support: if the
        // block below is not a full cube it becomes a crystals block (when the crystals block
        // caused the update) or glazed sand.
        if (state.method_11654(NATURAL) && !state.method_26184(world, pos)) {
            if (!world.isFullCube(pos.method_10074())) {
                if (sourceBlock == ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block)
                    world.method_8501(pos.method_10074(), ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState)
                else
                    world.method_8501(pos.method_10074(), ModBlocks.GLAZED_SAND.defaultState)
            } else {
                breakCallback(world, pos, state)
            }
        }
    }

    /**
     * Builds a four-block crystal tower on surf and links it to the rose: three crystals blocks at
     * +1..+3 and a crystal at +4 whose HOSTILE follows the rose's NATURAL. Returns true only when
     * the tower was placed.
     */
    fun trySpawnOverchargedCrystalAt(
        roseState: class_2680,
        rosePos: class_2338,
        world: class_3218,
        surf: class_2338,
    ): Boolean {
        // generate thunderbolt crystal
        if (world.method_8320(surf).method_26164(class_3481.field_15466)) {
            // A positive spawnCrystalCooldown on the rose's block entity blocks every spawn; a
            // missing block entity does not block it.
            if (world.method_35230(
                    rosePos,
                    ModBlocksEntities.OVERCHARGED_SAND_ROSE
                ).getOrNull()?.spawnCrystalCooldown?.run { this > 0 } == true
            ) {
                return@trySpawnOverchargedCrystalAt false
            }

            // Towers are kept apart: none is built while any natural crystal exists in boxOf(surf,
            // 50.0, 64.0).
            if (world.getBlockEntitiesByClass(
                    OverchargedCrystalBlockEntity::class.java,
                    boxOf(surf, 50.0, 64.0)
                ) { hasOverchargedCrystal(it) }.none()
            ) {
                for (i in 1..<4) {
                    world.method_8501(surf.method_10086(i), ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState)
                }
                world.method_8501(
                    surf.method_10086(4), ModBlocks.OVERCHARGED_CRYSTAL.defaultState
                        .method_11657(OverchargedCrystal.HOSTILE, roseState.method_11654(NATURAL))
                )
                (world.method_8321(surf.method_10086(4)) as? OverchargedCrystalBlockEntity)?.apply {
                    creatorPos = rosePos
                }
                BlockMarkerEntity.trySpawn(world, surf.method_10086(4), ModBlocks.OVERCHARGED_CRYSTAL.defaultState)
                redLine(world, rosePos.method_46558(), surf.method_10086(4).method_46558())
                return@trySpawnOverchargedCrystalAt true
            }
        }
        return false
    }

    /**
     * Tries up to five random spots around the rose for a crystal tower, stopping at the first
     * success, and only while fewer than MAX_CRYSTALS natural crystals (six with the EXTRA_CRYSTAL
     * quirk) lie within 120 blocks.
     */
    fun trySpawnOverchargedCrystal(state: class_2680, world: class_3218, pos: class_2338, random: class_5819): Boolean {
        val quirked = world.method_35230(pos, ModBlocksEntities.OVERCHARGED_SAND_ROSE).getOrNull()
        val extra = quirked?.quirks?.contains(OverchargedSandRoseBlockEntity.Quirks.EXTRA_CRYSTAL) ?: false
        val maxCrystals = MAX_CRYSTALS + (if (extra) 1 else 0)
        if (getOverchargedCrystals(world, pos, 120).count() < maxCrystals) {
            // Offsets are drawn with method_39332(-40, 40) on x and z, with y 0; the surface
            // search below supplies the height.
            val posList = (0..4).map { class_2338(random.method_39332(-40, 40), 0, random.method_39332(-40, 40)) }
            for (posA in posList) {
                // Skips an offset when either axis is within 7 blocks, e.g. (30, 0, 5) is rejected
                // although it is 30 blocks away, keeping towers off the rose's own axes.
                if (abs(posA.method_10263()) < 8 || abs(posA.method_10260()) < 8) continue
                // generate thunderbolt crystal
                val surf = UtilsDesert.ignoreDimensionRoofsGetTop(
                    world,
                    UtilsDesert.getLocalSurface(world, pos.method_10081(posA), true, 64)
                )
                if (trySpawnOverchargedCrystalAt(state, pos, world, surf)) {
                    return@trySpawnOverchargedCrystal true
                }
            }
        }
        return false
    }

    /**
     * Random-tick driver for the rose. It glazes neighbours, raises hypercharge and seeds
     * crystals, builds walls, zaps, and summons gusts. Each part reads the state captured at the
     * start, so changes made earlier in the same call are not seen by later steps.
     */
    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        BlockMarkerEntity.trySpawnProb(world, pos, state)
        // Lazy so the block entity is only fetched when the wall quirks or gust range need it.
        val blockEntity by lazy {
            world.method_35230(pos, ModBlocksEntities.OVERCHARGED_SAND_ROSE).getOrNull()
        }

        // Transform everything into sand layer around
        var solid = 0
        // Neighbours with a downward direction component are skipped; each remaining soft
        // neighbour (tag, sand slab, method_45474 or infectable) has a 20% chance to become glazed
        // sand, and each other one counts as solid.
        for (vecPos in Dirs.loop(Dirs.HEIGHT, pos)) {
            if (vecPos.dir.method_10264() < 0) continue
            val pos = vecPos.pos
            val state = world.method_8320(pos)
            if (state.method_45474() || state.method_27852(ModBlocks.SAND_SLAB.first) || state.method_26164(class_3481.field_15466)
                || UtilsDesert.isInfectable(state, ModTags.DESERT_REMOVE)
            ) {
                if (random.method_43057() < 0.2f)
                    world.method_8501(pos, ModBlocks.GLAZED_SAND.defaultState)
            } else solid++
        }
        // Every later growth step in this block needs exactly four solid neighbours; fewer means
        // the rose is not yet enclosed, and it also gates wall building below.
        if (solid == 4) {
            val stateUp = world.method_8320(pos.method_10084())
            if (stateUp.method_45474())
                world.method_8501(pos.method_10084(), ModBlocks.GLAZED_SAND.defaultState)

            // Generate thunderbolt crystal
            if (isHypercharged(world, pos)) {
                // Crystal seeding runs on 3.2% of ticks for a natural rose and 2.5% otherwise, and
                // only while hypercharged.
                if (random.method_43057() < if (state.method_11654(NATURAL)) 0.032 else 0.025) {
                    // Picks another natural or redstone-charged rose within 350 by lowest
                    // hashCode, not by distance, and never the rose itself.
                    val nearR = world.method_8390(
                        BlockMarkerEntity::class.java, boxOf(pos, 350.0), Companion::isNaturalOrRedstoneCharged
                    ).filter { it.method_24515() != pos }
                        .minByOrNull { it.hashCode() }
                    if (nearR != null) {
                        val nearRPos = nearR.method_24515()
                        // Random.nextInt(-5, 5) gives -5..4, jittering each target point on x and
                        // z.
                        val randi = { Random.nextInt(-5, 5) }
                        val isFar = !nearRPos.method_19771(pos, 100.0)
                        val crystals = mutableListOf<class_2338>()
                        // place crystals at fractions of the way towards the other rose
                        if (isFar)
                            crystals.addAll(listOf(
                                pos.method_10081(pos).method_10081(pos).method_10081(nearRPos).let { it.divide(4).method_10069(randi(), 0, randi()) },
                                pos.method_10081(pos).method_10081(nearRPos).method_10081(nearRPos).let { it.divide(4).method_10069(randi(), 0, randi()) },
                                pos.method_10081(nearRPos).method_10081(nearRPos).method_10081(nearRPos).let { it.divide(4).method_10069(randi(), 0, randi()) }
                            ))
                        else
                            crystals.addAll(listOf(
                                pos.method_10081(pos).method_10081(nearRPos).let { it.divide(3).method_10069(randi(), 0, randi()) },
                                pos.method_10081(nearRPos).method_10081(nearRPos).let { it.divide(3).method_10069(randi(), 0, randi()) }
                            ))
                        for (cPos in crystals) {
                            val surf = UtilsDesert.ignoreDimensionRoofsGetTop(
                                world,
                                UtilsDesert.getLocalSurface(world, cPos, true, 64)
                            )
                            // generate thunderbolt crystal
                            if (trySpawnOverchargedCrystalAt(state, pos, world, surf)) {
                                break
                            }
                        }
                    }
                    // Runs even after a tower was placed between roses, so one tick can build two
                    // towers if the random spots also pass the checks.
                    trySpawnOverchargedCrystal(state, world, pos, random)
                }
                // shockwave occassionally
                if (random.method_43057() < 0.07) {
                    tryShockwave(state, world, pos)
                } else if (state.method_11654(HYPERCHARGE) == HYPERCHARGE_MAX && random.method_43057() < 0.04) {
                    tryShockwave(state, world, pos)
                }
                // Increase hypercharge
                if (random.method_43057() < 0.08 && state.method_11654(HYPERCHARGE) < HYPERCHARGE_MAX) {
                    world.method_8501(pos, state.method_11657(HYPERCHARGE, state.method_11654(HYPERCHARGE) + 1))
                }
            }
            // Evolve into a hypercharged sand rose
            else if (state.method_11654(NATURAL) && random.method_43057() < 0.017f * ConfigLoader.hyperchargedSandRoseChanceModifier()) {
                if (canEvolve(state, world, pos))
                    evolveStep(state, world, pos)
            }
        }

        // Place glazed sand walls and panes around
        val walls = mutableListOf<Pair<Int, Double>>() // height, distance
        if (isNaturalOrRedstoneCharged(world, pos, state) && solid == 4) {
            val hypercharged = isHypercharged(world, pos)
            val tallerWalls = blockEntity?.quirks?.contains(
                    OverchargedSandRoseBlockEntity.Quirks.TALLER_WALLS) ?: false
            // TALLER_WALLS adds 6 to every wall height except the INNER_WALL ring.
            val qHigh = if (tallerWalls) 6 else 0
            val qWall = blockEntity?.quirks?.contains(
                    OverchargedSandRoseBlockEntity.Quirks.INNER_WALL) ?: false
            // The inner ring at distance 4 is 4 high, or 13 when hypercharged; with TALLER_WALLS a
            // hypercharged rose gets 4 + 9 + 6 = 19.
            walls += (4 + (if (hypercharged) 9 else 0) + qHigh) to 4.0
            if (hypercharged) {
                if (qWall) walls += 4 to 8.0
                // The outer ring at 12 is listed three times so a hypercharged rose gets three
                // random attempts on it per tick.
                walls += (9 + qHigh) to 12.0
                walls += (9 + qHigh) to 12.0
                walls += (9 + qHigh) to 12.0
            }
        }
        for ((wallHeight, wallDist) in walls) {
            // Rotates a (wallDist, 0, 0) vector with method_1024 by an angle value drawn from -90
            // to 90, then snaps it to a block offset, so only one half of each ring is ever
            // picked.
            val rot = class_243(wallDist, 0.0, 0.0).method_1024((random.method_43057() - 0.5f) * 180f)
            var check = UtilsDesert.getLocalSurface(world, pos.method_10069(0, 0, 0).method_10081(class_2338.method_49638(rot)), true).method_10084()
            val checkBak = check
            // Steps down through existing glazed sand and panes so the column is measured from its
            // base.
            while (world.method_8320(check.method_10074()).method_27852(ModBlocks.GLAZED_SAND.first) ||
                world.method_8320(check.method_10074()).method_27852(ModBlocks.GLAZED_SAND_PANE.first)
            ) {
                check = check.method_10074()
            }
            while (true) {
                // Then sinks through air, replaceable, infectable and dead-log blocks until it
                // rests on something solid or reaches the world's bottom.
                if (check.method_10264() > world.method_31607() && (world.isAirOrReplace(check.method_10074())
                            || UtilsDesert.isInfectable(world.method_8320(check.method_10074()), ModTags.DESERT_REMOVE)
                            || world.method_8320(check.method_10074())
                        .method_27852(ModBlocks.DEAD_LOG.first))
                ) {
                    check = check.method_10074()
                    continue
                }
                // If the spot it reached is not itself air/replaceable or dead log, the descent is
                // abandoned and the surface position is used instead.
                if (!(world.isAirOrReplace(check)
                            || world.method_8320(check)
                        .method_27852(ModBlocks.DEAD_LOG.first))
                ) check = checkBak
                if (world.method_8320(check.method_10074()).method_27852(ModBlocks.SAND_SLAB.first))
                    check = check.method_10074()
                // A column grows one block per attempt until glazed sand already sits wallHeight
                // or wallHeight+1 blocks above (parity of the position's hashCode), e.g. height 4
                // checks 4 or 5 up, so wall tops vary by one block.
                if (!world.method_8320(check.method_10087(wallHeight + abs(check.hashCode()) % 2))
                        .method_27852(ModBlocks.GLAZED_SAND.first)
                ) {
                    world.method_8501(check, ModBlocks.GLAZED_SAND.defaultState)
                    // A supporting solid block 4 (hypercharged) or 2 below that is not glazed sand
                    // also makes the block above glazed sand, letting a new column start two high.
                    val offset = if (state.method_11654(HYPERCHARGE) > 0) 4 else 2
                    val underState = world.method_8320(check.method_10087(offset))
                    if (underState.method_26234(world, check.method_10087(offset)) &&
                        !underState.method_27852(ModBlocks.GLAZED_SAND.block)
                    ) {
                        if (world.method_8320(check.method_10084()).run { isAirReplaceOrSandSlab() }) {
                            world.method_8501(check.method_10084(), ModBlocks.GLAZED_SAND.defaultState)
                        }
                    }
                    // Panes directly under the new block, and a second one beneath, are upgraded
                    // to full glazed sand so the column stays solid.
                    if (world.method_8320(check.method_10074()).method_27852(ModBlocks.GLAZED_SAND_PANE.block)) {
                        world.method_8501(check.method_10074(), ModBlocks.GLAZED_SAND.defaultState)
                        if (world.method_8320(check.method_10087(2)).method_27852(ModBlocks.GLAZED_SAND_PANE.block)) {
                            world.method_8501(check.method_10087(2), ModBlocks.GLAZED_SAND.defaultState)
                        }
                    }
                    // Weathered sandstone overhanging air is capped: it turns to glazed sand and
                    // two more blocks go on top without replacing unbreakable blocks.
                    if (world.method_8320(check.method_10074()).method_27852(ModBlocks.WEATHERED_SANDSTONE.block)) {
                        if (world.isAirOrReplace(check.method_10087(2))) {
                            world.method_8501(check.method_10074(), ModBlocks.GLAZED_SAND.defaultState)
                            world.setBlockStateNoUnbreakable(check.method_10084(), ModBlocks.GLAZED_SAND.defaultState)
                            world.setBlockStateNoUnbreakable(check.method_10086(2), ModBlocks.GLAZED_SAND.defaultState)
                        }
                    }
                    break
                } else {
                    if (world.isAirOrReplace(check.method_10084()) &&
                        !world.method_8320(check.method_10087(2)).method_27852(ModBlocks.GLAZED_SAND_PANE.block)) {
                        val pane = ModBlocks.GLAZED_SAND_PANE.defaultState.method_11657(NATURAL, true)
                        UtilsDesert.setBlockAndUpdateState(world, check, pane)
                    }
                    break
                }
            }
        }

        // Zap nearby entities
        if (random.method_43057() < 0.9f || !state.method_11654(NATURAL)) zap(state, world, pos)

        // Summon a gust
        if (isNaturalOrRedstoneCharged(world, pos, state)) {
            val dist = (if (isHypercharged(world, pos))
                (if (blockEntity?.let { it.loadExtender.isProbablyForceLoading(it, pos.method_46558(), world) } == true) 64 else 32)
            else 16)
            // Candidate spawn columns come from the lambda and are checked against method_37116
            // for their chunk via ModUtils.retryOrLast with a count of 3.
            val spawnXZ = ModUtils.retryOrLast(3, { p: class_2338 -> world.method_37116(class_1923(p).method_8324()) }) {
                pos.method_10069(random.method_39332(-dist, dist), 0, random.method_39332(-dist, dist))
            }
            val spawnPos = UtilsDesert.ignoreDimensionRoofsGetTop(world,
                world.method_8598(class_2902.class_2903.field_13203, spawnXZ).method_10074())
                .method_10084()
            val color = UtilsDesert.getNearbyColor(world, pos, UtilsDesert.getNearbyColor(world, spawnPos))
            // Shared setup so both gusts carry the same position, colour and hellbound flag and
            // add 120 seconds to their time.
            val setupProj: (Gust) -> Unit = {
                it.method_33574(spawnPos.method_46558())
                it.color = color
                it.overcharged = true
                it.hellbound = state.method_11654(HELLCHARGE) > 0
                it.time += 120.secondsToTicks()
            }
            val proj = Gust(Desert.Entities.GUST, world).apply(setupProj)
            world.method_8649(proj)
            // A hypercharged rose adds an aimed gust on 40% of ticks, or always when at least four
            // natural crystals lie within 100.
            if (isHypercharged(world, pos) && (random.method_43057() < 0.4f ||
                getOverchargedCrystals(world, pos, 100).count() >= 4))
                Gust(Desert.Entities.GUST, world).apply {
                    setupProj(this)
                    val nearP = if (state.method_11654(NATURAL)) {
                        // Natural roses aim at the closest player for whom method_36608 holds; a
                        // 99999 penalty makes players whose method_7337 is true only chosen when
                        // no others remain.
                        world.method_18456().filter { it.method_36608() }
                            .minByOrNull { it.method_5707(pos.method_46558()) + (if (it.method_7337()) 99999.0 else 0.0) }
                    } else world.method_8390(
                        class_1309::class.java,
                        boxOf(pos, 256.0)
                    ) {
                        // Non-natural roses aim at the closest infected entity within 256 standing
                        // within two blocks of the heightmap top.
                        UtilsDesert.isInfected(it)
                                && it.method_24515().method_10264() + 2 >= world
                            .method_8624(class_2902.class_2903.field_13203, it.method_31477(), it.method_31479())
                    }.filter { it.method_36608() }
                        .minByOrNull { it.method_5707(pos.method_46558()) }
                    if (nearP != null) {
                        val diff = (nearP.method_19538().method_38499(class_2350.class_2351.field_11052, 0.0)
                            .method_1020(spawnPos.method_33096(0).method_46558()))
                            .method_1029()
                        // Yaw from the flat direction: atan2(z, x) minus 90 degrees, e.g. a target
                        // due +z gives 0 and due +x gives -90.
                        rotation = Math.toDegrees(atan2(diff.field_1350, diff.field_1352) - PI / 2).toFloat()
                    }
                    world.method_8649(this)
                }

            if (Random.nextFloat() < 0.4f) {
                // go down through sand, air and raw sandstone to the first dryable stone
                var pos2 = pos.method_10087(2)
                // Sinks from two below the rose through tagged blocks and air; a non-tagged solid
                // stops the search unless it is raw sandstone with a dryable stone three below it.
                do {
                    if (!world.method_8320(pos2).method_26164(class_3481.field_15466) && !world.isAirOrReplace(pos2)) {
                        if (!UtilsDesert.isRawSandstone(world.method_8320(pos2))
                            || !world.method_8320(pos2.method_10087(3)).method_26164(ModTags.DRYABLE_STONES_EXTENDED)
                        ) break
                    }
                    pos2 = pos2.method_10074()
                } while (pos2.method_10264() >= world.method_31607())
                // Only a dryable stone is recoloured; colorSandMap must contain the gust colour or
                // the !! throws.
                if (world.method_8320(pos2).method_26164(ModTags.DRYABLE_STONES_EXTENDED)) {
                    val colorState = UtilsDesert.Color.colorSandMap[color]!!
                    world.method_8501(pos2, colorState)
                }
            }
        }
    }

    /**
     * Companion helpers are static so other blocks, entities and markers can query any rose by
     * world and position; most read properties with getOrNull and fall back to 0 or false when
     * another block is found.
     */
    companion object {
        val COLOR = Vector3f(0.7f, 0.3f, 0.4f)
        val NATURAL = GlazedSandBlock.NATURAL
        val HYPERCHARGE = class_2758.method_11867("hypercharge", 0, HYPERCHARGE_MAX)
        val HELLCHARGE = class_2758.method_11867("hellcharge", 0, 1)

        /**
         * Removes every natural glazed sand or pane in a box of ±dist horizontally and ±(dist+5)
         * vertically, e.g. 45×55×45 blocks for a hypercharged rose, 17×27×17 otherwise, dropping
         * the 15%-chance item only when the class_1928.field_19392 rule is true.
         */
        fun breakCallback(world: class_1937, pos: class_2338, state: class_2680) {
            val hyper = (state.getOrNull(HYPERCHARGE) ?: 0) > 0
            val dist = if (hyper) 22 else 8
            for (ps in class_2338.method_10097(pos.method_10069(-dist, -dist - 5, -dist), pos.method_10069(dist, dist + 5, dist))) {
                val s = world.method_8320(ps)
                if ((s.method_27852(ModBlocks.GLAZED_SAND.first) || s.method_27852(ModBlocks.GLAZED_SAND_PANE.first)) &&
                    s.method_11654(GlazedSandBlock.NATURAL)
                ) {
                    world.method_22352(ps, false)
                    if (world.field_9229.method_43057() < 0.15f && world.method_8450().method_20746(class_1928.field_19392).method_20753()) {
                        class_2237.method_9577(world, ps, class_1799(ModBlocks.GLAZED_SAND.second))
                    }
                }
            }
            // Hypercharged roses on a server also trigger a power-1 explosion three blocks up;
            // natural ones add particles and sound and shorten natural, non-falling FloatingBlock
            // timers to 20000 minus 8..45 seconds of ticks.
            if (hyper && world is class_3218) {
                world.method_8437(null, pos.method_10263().toDouble(), pos.method_10264() + 3.0, pos.method_10260().toDouble(),
                    1f, class_1937.class_7867.field_40889)
                if (state.method_11654(NATURAL)) {
                    UtilsDesert.spawnParticles(world, class_2398.field_11207, pos.method_10086(3).method_46558(), 65, 1.0, 1.0)
                    UtilsDesert.playSound(world, pos.method_46558(),
                        class_3417.field_19344, class_3419.field_15245, 2.0f, 0.25f)

                    val box = boxOf(pos, 200.0)
                    for (e in world.method_8390(FloatingBlock::class.java, box) {
                        it.natural && !it.falling
                    }) {
                        e.time = 20000 - Random.nextInt(8.secondsToTicks(), 45.secondsToTicks())
                    }
                }
            }
        }

        /**
         * Looks up the mod's "zap" entry in the method_30530 registry for class_7924.field_42534;
         * the !! throws if that registry is absent.
         */
        fun getZapDamage(reg: class_5455): class_6880<class_8110> =
            unwrap(reg.method_30530(class_7924.field_42534)!!.method_55841(Desert.id("zap")))

        /**
         * Worldgen-style placement: the hashCodeChance on the chunk position, a tagged block below
         * and a desert within 32 must hold before the costly scan.
         */
        fun tryPlace(world: class_3218, pos: class_2338): Boolean {
            if (UtilsDesert.hashCodeChance(class_1923(pos), 6, 573, world) &&
                world.method_8320(pos.method_10074()).method_26164(class_3481.field_15466) &&
                UtilsDesert.isDesertAround(world, pos, 32) &&
                class_2338.method_10097(pos.method_10069(64, 42, 64), pos.method_10069(-64, -42, -64))
                    .none { world.method_8320(it).run {
                        method_27852(ModBlocks.OVERCHARGED_SAND_ROSE.first) ||
                                method_27852(ModBlocks.ENCHANTED_SAND_ROSE) ||
                                (method_27852(ModBlocks.GLAZED_SAND.first) && method_11654(GlazedSandBlock.NATURAL))
                    } }
            ) return world.method_8501(pos, ModBlocks.OVERCHARGED_SAND_ROSE.defaultState)
            return false
        }

        /**
         * Emits each given particle with its count at every point Dirs.line yields for step 2,
         * shifted +0.5 on each axis.
         */
        fun particleLine(world: class_3218, from: class_243, to: class_243, vararg particles: Pair<class_2394, Int>) {
            for (v in Dirs.line(from, to, 2)) {
                for (p in particles) {
                    world.method_14199(p.first, v.field_1352 + 0.5, v.field_1351 + 0.5, v.field_1350 + 0.5, p.second,
                        0.1, 0.1, 0.1, 0.0)
                }
            }
        }

        /**
         * Same line walk as particleLine with fixed dust and spark particles, the extra particle
         * on 25% of points, and a sound played once at the end point t.
         */
        fun redLine(world: class_3218, f: class_243, t: class_243) {
            for (v in Dirs.line(f, t, 2)) {
                world.method_14199(class_2390(COLOR, 1.0f), v.field_1352 + 0.5, v.field_1351 + 0.5, v.field_1350 + 0.5, 5,
                    0.1, 0.1, 0.1, 0.0)
                world.method_14199(class_2398.field_29644, v.field_1352 + 0.5, v.field_1351 + 0.5, v.field_1350 + 0.5, 3,
                    0.1, 0.1, 0.1, 0.0)
                if (Random.nextFloat() < 0.25f)
                    world.method_14199(Desert.ModParticles.ELECTRIC_SPARK, v.field_1352 + 0.5, v.field_1351 + 0.5, v.field_1350 + 0.5, 1,
                        0.1, 0.1, 0.1, 0.0)
            }
            world.method_47967(null, t.field_1352, t.field_1351, t.field_1350, class_3417.field_14794,
                class_3419.field_15245, 1.0f, 2.0f, ThreadLocalRandom.current().nextLong())
        }

        /**
         * True for a rose that is natural, or that has a class_2246.field_10002 block one or two
         * below it; any other block gives false. Passing state avoids re-reading the world.
         */
        fun isNaturalOrRedstoneCharged(world: class_4538, pos: class_2338, state: class_2680? = null): Boolean {
            val current = state ?: world.method_8320(pos)
            if (current.method_27852(ModBlocks.OVERCHARGED_SAND_ROSE.block)) {
                return current.method_11654(NATURAL) ||
                        world.method_8320(pos.method_10074()).method_27852(class_2246.field_10002) ||
                        world.method_8320(pos.method_10087(2)).method_27852(class_2246.field_10002)
            }
            return false
        }

        /**
         * Overload for marker filters; reads the state from the world at the marker's position.
         */
        fun isNaturalOrRedstoneCharged(markerEntity: BlockMarkerEntity) =
            isNaturalOrRedstoneCharged(markerEntity.method_37908(), markerEntity.method_24515())

        fun isOverchargedSandRose(markerEntity: BlockMarkerEntity) =
            markerEntity.state?.method_27852(ModBlocks.OVERCHARGED_SAND_ROSE.block) ?: false

        /**
         * Hellbound is read from the block entity, not from HELLCHARGE, so it is false wherever no
         * rose block entity exists.
         */
        fun isNaturalHellbound(world: class_1936, pos: class_2338): Boolean {
            val rose = world.method_35230(pos, ModBlocksEntities.OVERCHARGED_SAND_ROSE).getOrNull()
            return rose?.isHellbound ?: false
        }

        /**
         * Hypercharged means HYPERCHARGE above 0; blocks without the property read as 0 and return
         * false.
         */
        fun isHypercharged(worldView: class_4538, pos: class_2338) =
            (worldView.method_8320(pos).getOrNull(HYPERCHARGE) ?: 0) > 0

        /**
         * Only levels above 1 are spent, so discharging never takes a rose out of hypercharge: 4
         * becomes 3, and 1 stays 1 with false returned.
         */
        fun tryDischarge(state: class_2680, world: class_1937, pos: class_2338): Boolean {
            if (state.method_11654(HYPERCHARGE) > 1) {
                world.method_8501(pos, state.method_11657(HYPERCHARGE, state.method_11654(HYPERCHARGE) - 1))
                return true
            }
            return false
        }

        /**
         * Allows evolution only while the rose is not hypercharged, no hypercharged rose lies
         * within 700, and at least two natural or charged markers (its own marker included) lie
         * within 330 inside a desert of radius 48.
         */
        fun canEvolve(state: class_2680, world: class_3218, pos: class_2338): Boolean {
            if (!isHypercharged(world, pos)) {
                val hyperNearby = world.method_8390(
                    BlockMarkerEntity::class.java, boxOf(pos, 700.0), this::isNaturalOrRedstoneCharged
                ).any { isHypercharged(world, it.method_24515()) }
                val sandRoseCount = world.method_8390(
                    BlockMarkerEntity::class.java, boxOf(pos, 330.0), this::isNaturalOrRedstoneCharged
                ).count()
                if (!hyperNearby && sandRoseCount >= 2) {
                    if (UtilsDesert.isDesertAround(world, pos, 48)) return true
                } else if (world.method_8320(pos.method_10086(4))
                        .run { method_27852(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block) }) {
                    world.method_22352(pos.method_10086(4), false)
                }
            }
            return false
        }

        /**
         * Advances one stage: a crystals block at +3, then one at +4 once +3 is a natural crystals
         * block, then with 40% chance both are removed and the rose becomes hypercharged at 1.
         */
        fun evolveStep(state: class_2680, world: class_3218, pos: class_2338) {
            val up3State = world.method_8320(pos.method_10086(3))
            val up4State by lazy { world.method_8320(pos.method_10086(4)) }
            if (up3State.method_27852(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block) &&
                up3State.getOrNull(GlazedSandBlock.NATURAL) == true) {
                if (up4State.method_27852(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block) &&
                    up4State.getOrNull(GlazedSandBlock.NATURAL) == true) {
                    // transform into a hypercharged natural
                    if (world.field_9229.method_43057() < 0.4f) {
                        world.method_22352(pos.method_10086(3), false)
                        world.method_22352(pos.method_10086(4), false)
                        world.method_8501(pos, state.method_11657(HYPERCHARGE, 1))
                        world.method_8501(
                            pos.method_10074(),
                            ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState
                        )
                        world.method_35230(pos, ModBlocksEntities.OVERCHARGED_SAND_ROSE)
                            .getOrNull()?.initQuirks()
                        // The hypercharge step also rebuilds the ground: crystals blocks replace
                        // the block below and each Dirs.HEIGHT position around it.
                        for ((posC) in Dirs.loop(Dirs.HEIGHT, pos.method_10074())) {
                            world.method_8501(
                                posC,
                                ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState
                            )
                        }
                    }
                } else {
                    // generate overcharged crystal instead
                    if (!up4State.isVeryTough()) {
                        world.method_8501(
                            pos.method_10086(4),
                            ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState
                        )
                    }
                }
            } else {
                // transform into a crystal block
                if (!up3State.isVeryTough()) {
                    world.method_8501(
                        pos.method_10086(3), ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState
                    )
                }
            }
        }

        /**
         * Fires a shockwave from a rose with hypercharge above 1, or with ignoreCharge, at the
         * densest group of targets, and spends one charge on success. Natural roses also raise
         * glass skeletons first.
         */
        fun tryShockwave(
            state: class_2680,
            world: class_3218,
            pos: class_2338,
            ignoreCharge: Boolean = false,
        ) {
            if (state.method_11654(HYPERCHARGE) > 1 || ignoreCharge) {
                val natural = state.method_11654(NATURAL)
                val skelCount by lazy {
                    world.method_8390(GlassSkeleton::class.java, boxOf(pos, 42.0)) { true }.size
                }
                if (natural) {
                    // Natural roses summon one skeleton at +2 while fewer than three exist within
                    // 42, and a second six blocks off via method_10076 when at most one exists.
                    if (state.method_11654(NATURAL) && skelCount < 3) {
                        Desert.Entities.GLASS_SKELETON
                            .method_47821(world, pos.method_10086(2), class_3730.field_16469)
                            ?.trySetupBoosts()
                        if (skelCount <= 1) {
                            Desert.Entities.GLASS_SKELETON
                                .method_47821(world, pos.method_10086(2).method_10076(6), class_3730.field_16469)
                                ?.trySetupBoosts()
                        }
                    }
                }
                // Flame shockwaves come from hellbound roses or roses on a powered hell anchor.
                val flame = isNaturalHellbound(world, pos) ||
                        world.method_8320(pos.method_10074())
                    .run { method_27852(ModBlocks.HELL_ANCHOR.block) && method_11654(HellAnchor.Companion.POWERED) }
                // Target filter: no ENTITY_NO_ZAP types, players only for natural roses and only
                // when method_7337 is false or they hold an overcharged crystal item, and no
                // player-neutral constructs or calm cacti.
                val canTarget: (class_1309) -> Boolean = { e ->
                    !e.method_5864().method_20210(ModTags.Entities.ENTITY_NO_ZAP) &&
                            (e !is class_1657 || (!e.method_7337() || e.method_24518(ModBlocks.OVERCHARGED_CRYSTAL.item)))
                    // don't go after creative players
                            && (e !is class_1657 || natural)
                            && (e !is NamelessConstructEntity || !e.playerNeutral)
                            && (e !is RollingCactusEntity || !e.isCalm)
                            && (natural || UtilsDesert.isInfected(e) || e is class_1569)
                            && (e.method_5707(pos.method_46558()) < SHOCK_BASE_RANGE.pow(2)
                            || getOverchargedCrystals(world, pos, SHOCK_SUB_RANGE.toInt()).any())
                }
                val box = boxOf(pos, 128.0)
                // Any unowned shockwave within 128 blocks cancels this attempt, so one rose area
                // never has two at once.
                if (world.method_8390(OverchargedShockwave::class.java, box) {
                        it.owner == null
                    }.any()) return
                val targs = world.method_8390(
                    class_1657::class.java, box
                ) { it.method_36608() && canTarget(it) }
                Collections.shuffle(targs)
                // Players with sky access are preferred; if none form a group the fallback
                // predicate accepts any candidate, each via findDensestGroup with radius 5.
                val targ = ModUtils.retryValues(
                    listOf<(class_1309) -> Boolean>(
                        { e -> world.isSkyVisibleOrSkylight(e.method_24515(), 9) },
                        { true })
                ) { pred -> ModUtils.findDensestGroup(targs, 5.0) { pred(it) } }
                if (targ != null) {
                    if (OverchargedShockwave.summon(world, pos, targ, flame = flame,
                            rose = world.method_35230(pos, ModBlocksEntities.OVERCHARGED_SAND_ROSE).getOrNull()
                            ) != null)
                        tryDischarge(state, world, pos)
                } else if (state.method_11654(HYPERCHARGE) == HYPERCHARGE_MAX || !natural) {
                    // find mobs if there are no players
                    val targs = world.method_8390(
                        class_1309::class.java, box
                    ) { it.method_36608() && canTarget(it) && world.isSkyVisibleOrSkylight(it.method_24515(), 6) }
                    Collections.shuffle(targs)
                    val targ = ModUtils.retryValues(
                        listOf<(class_1309) -> Boolean>(
                            { entity -> UtilsDesert.isInfected(entity) },
                            {
                                entity ->
                                !entity.isUndead() && entity !is class_1628 || !natural && entity is class_1569
                            },
                            {
                                entity ->
                                natural || entity is class_1569
                            })
                    ) { pred -> ModUtils.findDensestGroup(targs, 5.0) { pred(it) } }
                    // Non-natural roses below hypercharge 3 only fire at infected targets.
                    if (!natural && state.method_11654(HYPERCHARGE) < 3 && !UtilsDesert.isInfected(targ)) return
                    if (targ != null) {
                        if (OverchargedShockwave.summon(world, pos, targ, flame = flame,
                                rose = world.method_35230(pos, ModBlocksEntities.OVERCHARGED_SAND_ROSE).getOrNull()
                                ) != null)
                            tryDischarge(state, world, pos)
                    }
                }
            }
        }

        /**
         * Natural overcharged crystal block entities inside boxOf(center, radius); callers use
         * any() or count() on the result.
         */
        fun getOverchargedCrystals(
            world: class_1937,
            center: class_2338,
            radius: Int
        ): Sequence<OverchargedCrystalBlockEntity> = world.getBlockEntitiesByClass(
            OverchargedCrystalBlockEntity::class.java,
            boxOf(center, radius.toDouble())
        ) { hasOverchargedCrystal(it) }

        /**
         * True if a rose marker lies within radius, or a hypercharged one within
         * radiusHypercharged (defaulting to radius when null is not given). Passing null skips the
         * second query, and the lazy block only runs it when the first finds nothing.
         */
        fun isAnyNearby(world: class_1936, pos: class_2338, radius: Int, radiusHypercharged: Int? = 0,
                        requiresNatural: Boolean = false): Boolean {
            val anyRosePred: (BlockMarkerEntity) -> Boolean = if (requiresNatural) { { e -> isNaturalOrRedstoneCharged(world, e.method_24515()) } }
            else { { isOverchargedSandRose(it) } }
            val anyRoses = world.method_8390(
                BlockMarkerEntity::class.java, boxOf(pos, radius.toDouble())) { anyRosePred(it) }.any()
            val anyHyper by lazy { world.method_8390(BlockMarkerEntity::class.java,
                boxOf(pos, (radiusHypercharged ?: radius).toDouble())) { anyRosePred(it) && isHypercharged(world, it.method_24515()) }.any() }
            return anyRoses || (radiusHypercharged != null && anyHyper)
        }

        /**
         * True only for a natural rose at the marker whose HYPERCHARGE is above 0.
         */
        fun isHyperchargedNatural(e: BlockMarkerEntity) =
            e.method_37908().method_8320(e.method_24515())
                .run { method_27852(ModBlocks.OVERCHARGED_SAND_ROSE.block) && method_11654(NATURAL) }
                    && isHypercharged(e.method_37908(), e.method_24515())
        /**
         * A crystal counts only while its own state has OverchargedCrystal.NATURAL true; a null
         * world gives false.
         */
        private val hasOverchargedCrystal: (OverchargedCrystalBlockEntity) -> Boolean = {
            it.method_10997()?.method_8320(it.method_11016())?.getOrNull(OverchargedCrystal.NATURAL) == true
        }
        /**
         * Squared in tryShockwave to 5476; SHOCK_SUB_RANGE is the crystal radius that lifts this
         * limit.
         */
        private const val SHOCK_BASE_RANGE = 74.0
        private const val SHOCK_SUB_RANGE = 25.0
        /**
         * Natural crystals allowed within 120 blocks before trySpawnOverchargedCrystal stops; the
         * EXTRA_CRYSTAL quirk adds one.
         */
        const val MAX_CRYSTALS = 5
        const val HYPERCHARGE_MAX = 4
    }
}
