/*
 * A block class whose three overrides hand off to companion helpers. Entity contact goes to
 * onEntityStep, with the modifier halved when world.method_8520 holds for the block above. The two
 * other block events run update, which rewrites or breaks blocks in a cube around the block and in
 * one layer above it. SaltCrystals also calls onEntityStep, passing its own modifier, low-health
 * threshold and extra kill tag. damageType and damageSource build the damage that onEntityStep
 * deals, poof plays a sound and spawns particles for update, and tryPlace is a separate routine
 * that turns a replaceable spot into salt, sometimes with unstable desert sand above it.
 */
package net.elnomex.desert.block

import java.util.concurrent.ThreadLocalRandom

import net.minecraft.class_1282
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1542
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2261
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_4970
import net.minecraft.class_5455
import net.minecraft.class_6862
import net.minecraft.class_6880
import net.minecraft.class_7924
import net.minecraft.class_8110
import net.elnomex.desert.Desert
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.getEntry
import net.elnomex.desert.getOrNull
import net.elnomex.desert.isAirOrReplace

class SaltBlock(settings: class_4970.class_2251?) : class_2248(settings) {
    override fun method_9591(world: class_1937, pos: class_2338, state: class_2680, entity: class_1297) {
        super.method_9591(world, pos, state, entity)
        // The modifier scales every hit inside onEntityStep: when world.method_8520 is true for
        // the position above, a hit of 1 becomes 0.5, otherwise it stays 1.
        onEntityStep(
            world,
            pos,
            state,
            entity,
            if (world.method_8520(pos.method_10084())) {
                0.5f
            } else {
                1f
            },
        )
    }

    override fun method_9612(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        sourceBlock: class_2248?,
        sourcePos: class_2338?,
        notify: Boolean,
    ) {
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
        // The parent handling runs first, then the surrounding cube is swept again, so each
        // neighbour change re-applies the block's effect.
        update(state, world, pos)
    }

    override fun method_9567(
        world: class_1937,
        pos: class_2338,
        state: class_2680,
        placer: class_1309?,
        itemStack: class_1799?,
    ) {
        super.method_9567(world, pos, state, placer, itemStack)
        // The same sweep runs once at placement, before any neighbour change has happened.
        update(state, world, pos)
    }

    companion object {
        const val PROB_MINUS = 0.08f

        fun update(state: class_2680, world: class_1937, pos: class_2338) {
            // poof needs a class_3218, so update does nothing on any other world.
            if (world !is class_3218) return
            // The Dirs.CUBE pattern around pos is concatenated with the Dirs.CUBE_ONLY_UP pattern
            // around the block above; a position in both lists is handled twice, and each pass
            // reads fresh state through first().
            val poses =
                Dirs.loop(Dirs.CUBE, pos) +
                        Dirs.loop(Dirs.CUBE_ONLY_UP, pos.method_10084())
            for (pos2 in poses) {
                val state2 = world.method_8320(pos2.first())
                // Branch order matters because only the first match acts; blocks tagged
                // class_3481.field_29822, except DRY_DIRT, and class_2246.field_10362 become the
                // default state of class_2246.field_10253.
                if (state2.method_26164(class_3481.field_29822) && !state2.method_27852(Desert.ModBlocks.DRY_DIRT.first) ||
                    state2.method_27852(class_2246.field_10362)
                ) {
                    world.method_8501(pos2.first(), class_2246.field_10253.method_9564())
                } else if (state2.method_26164(Desert.Tags.DESERT_REMOVE) ||
                    state2.method_26164(Desert.Tags.SALT_BREAKS) ||
                    (state2.method_26204() is class_2261)
                ) {
                    // Blocks tagged DESERT_REMOVE or SALT_BREAKS, and any class_2261 block, are
                    // broken through method_22352 with false as its flag.
                    world.method_22352(pos2.first(), false)
                } else if (state2.method_27852(class_2246.field_10295)) {
                    // state2 was read before this write, so the new class_2246.field_10382 block
                    // is only checked by the next branch on a later update.
                    world.method_8501(pos2.first(), class_2246.field_10382.method_9564())
                } else if (world.method_8530() &&
                    world.method_8311(pos2.first().method_10086(2)) &&
                    state2.method_27852(class_2246.field_10382)
                ) {
                    // Clearing requires method_8530, method_8311 two blocks above the target, and
                    // no position in the Dirs.CUBE pattern around it passing method_22351; a
                    // single such neighbour keeps it.
                    if (Dirs.loop(Dirs.CUBE, pos2.first()).none {
                            world.method_22351(it.first())
                        }) {
                        world.method_8501(pos2.first(), class_2246.field_10124.method_9564())
                        // poof receives pos, not pos2, so the effect appears at the salt block
                        // whichever neighbour was cleared.
                        poof(world, pos)
                    }
                }
            }
        }

        /**
         * Looks up the sandblaster entry in the registry for class_7924.field_42534; the !! throws
         * a NullPointerException if method_30530 returns null.
         */
        fun damageType(registryManager: class_5455): class_6880<class_8110> =
            registryManager.method_30530(class_7924.field_42534)!!
                .getEntry(Desert.id("sandblaster"))

        /**
         * Every call builds a new class_1282 from that entry, located at pos.method_46558().
         */
        fun damageSource(registryManager: class_5455, pos: class_2338): class_1282 =
            class_1282(damageType(registryManager), pos.method_46558())

        fun poof(world: class_3218, pos: class_2338) {
            // The sound is placed at the block's integer coordinates, with 0.34 and 1 as its float
            // arguments and a fresh random seed on each call.
            world.method_47967(
                null,
                pos.method_10263().toDouble(),
                pos.method_10264().toDouble(),
                pos.method_10260().toDouble(),
                class_3417.field_15102,
                class_3419.field_15245,
                0.34f,
                1f,
                ThreadLocalRandom.current().nextLong(),
            )
            // The particles are centred at x+0.5, y+1.5, z+0.5, so a block at (10, 64, -3) gives
            // (10.5, 65.5, -2.5).
            world.method_14199(
                class_2398.field_11204,
                pos.method_10263().toFloat() + 0.5,
                pos.method_10264().toFloat() + 1.5,
                pos.method_10260().toFloat() + 0.5,
                6,
                0.33,
                0.3,
                0.33,
                0.05,
            )
        }

        /**
         * The defaults are modifier 1, low-health threshold 0.22 and no extra kill tag;
         * SaltCrystals overrides all three.
         */
        fun onEntityStep(
            world: class_1937, pos: class_2338, state: class_2680,
            entity: class_1297, modifier: Float = 1f, lowHpDamageFraction: Float = 0.22f,
            killTag: class_6862<class_1299<*>>? = null,
        ) {
            if (world !is class_3218) return

            if (entity is class_1309) {
                // Entities whose type is in SALT_KILL, or in killTag when one is given, take 1 ×
                // modifier on every call.
                if (entity.method_5864().method_20210(Desert.Tags.SALT_KILL) ||
                    ((killTag != null) && entity.method_5864().method_20210(killTag))
                ) {
                    val registryManager = world.method_30349()
                    entity.method_5643(
                        damageSource(registryManager, pos),
                        1f * modifier,
                    )
                }
                // Separately, any class_1309 has a 2.5% chance per call of the same hit when
                // method_6032 / method_6063 is under lowHpDamageFraction. At 4 of 20 the ratio is
                // 0.2, under the 0.22 default, while 5 of 20 gives 0.25 and is spared. A tagged
                // entity can take both hits in one call.
                if ((ThreadLocalRandom.current().nextFloat() < 0.025f) &&
                    ((entity.method_6032() / entity.method_6063()) < lowHpDamageFraction)
                ) {
                    val registryManager = world.method_30349()
                    entity.method_5643(
                        damageSource(registryManager, pos),
                        1f * modifier,
                    )
                }
            } else if ((entity is class_1542) && entity.method_6983().method_31574(class_1802.field_8777)) {
                // A class_1542 whose stack matches class_1802.field_8777 is removed, and a sound
                // plays at pos; all other entities are left alone.
                entity.method_5768()
                world.method_45447(null, pos, class_3417.field_14585, class_3419.field_15245)
            }
        }

        fun tryPlace(world: class_1936, pos: class_2338) {
            // The spot qualifies if the block two above is DESERT_SAND with an unstable TYPE and
            // saltBlockProb() exceeds 1e-10, or if method_22351 holds two above; the probability
            // is only compared against near zero here.
            if (
                (
                        (ConfigLoader.saltBlockProb() > 1e-10f) &&
                                world.method_8320(pos.method_10086(2)).method_27852(Desert.ModBlocks.DESERT_SAND.first) &&
                                world.method_8320(pos.method_10086(2)).method_11654(DesertSand.TYPE).unstable
                        ) ||
                world.method_22351(pos.method_10086(2))
            ) {
                val state = world.method_8320(pos)
                if (state.method_26164(Desert.Tags.SALT_REPLACE)) {
                    // A target that already has an unstable TYPE is left unchanged.
                    if ((state.getOrNull(DesertSand.TYPE)?.unstable) == true) return;
                    // Counts the HEIGHT_SQUARE positions around pos that are air-or-replace or
                    // hold a stable TYPE.
                    val emptyCount =
                        Dirs.loop(Dirs.HEIGHT_SQUARE, pos)
                            .count {
                                world.isAirOrReplace(it.pos()) ||
                                        ((world.method_8320(it.pos())).getOrNull(DesertSand.TYPE)?.unstable == false)
                            }
                    // With 5 or more such positions and a SALT_REPLACE or class_3481.field_25806
                    // block below, pos becomes unstable DESERT_SAND over salt; otherwise pos
                    // itself becomes salt.
                    if ((emptyCount >= 5) &&
                        ((world.method_8320(pos.method_10074()))
                            .method_26164(Desert.Tags.SALT_REPLACE) ||
                                (world.method_8320(pos.method_10074())).method_26164(class_3481.field_25806))
                    ) {
                        world.method_8652(
                            pos,
                            Desert.ModBlocks.DESERT_SAND
                                .defaultState
                                .method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE),
                            3,
                        )
                        world.method_8652(
                            pos.method_10074(),
                            Desert.ModBlocks.SALT_BLOCK.defaultState,
                            3,
                        )
                    } else {
                        world.method_8652(
                            pos,
                            Desert.ModBlocks.SALT_BLOCK.defaultState,
                            3,
                        )
                    }
                    // Both branches leave the block below pos as salt, so the else branch ends
                    // with salt at pos and directly beneath it.
                    world.method_8652(
                        pos.method_10074(),
                        Desert.ModBlocks.SALT_BLOCK.defaultState,
                        3,
                    )
                }
            }
        }
    }
}
