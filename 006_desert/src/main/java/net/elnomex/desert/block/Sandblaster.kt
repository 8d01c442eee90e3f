/*
 * Defines a directional block that fires a sand beam from its face on each queued update, along
 * with companion helpers that trace the beam. method_9567 and method_9612 queue a one-tick update
 * through method_39279 while method_49803 holds at the position. method_9588 fires one beam
 * through sandblast and then queues itself again, so the beam repeats every tick until that
 * condition fails. sandblast steps a point along a vector and collects living entities near each
 * point. It also converts dropped block items and breaks or reshapes the blocks it meets, then
 * damages every collected entity once at the end.
 */
package net.elnomex.desert.block

import com.mojang.serialization.MapCodec
import java.util.concurrent.ThreadLocalRandom
import kotlin.math.pow
import kotlin.math.roundToInt
import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1675
import net.minecraft.class_1747
import net.minecraft.class_1750
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2318
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3414
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.minecraft.class_7923
import net.minecraft.class_7924
import net.elnomex.desert.Compatibility
import net.elnomex.desert.Desert
import net.elnomex.desert.getEntry
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isFullCube
import net.elnomex.desert.toVec3d
import net.elnomex.desert.entity.Gust
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.utils.UtilsDesert
import org.joml.Vector3f

/**
 * With erratic false, the beam runs straight along the facing at damage modifier 1. With erratic
 * true, each shot gets a random direction, a longer reach and a modifier of 0.4.
 */
class Sandblaster(setting: class_4970.class_2251, val erratic: Boolean = false) : class_2318(setting) {

    /**
     * Does nothing unless field_9236 is false. When method_49803 holds at pos, it queues this
     * block at pos with a delay of 1, which starts the self-repeating cycle in method_9588.
     */
    override fun method_9567(
        world: class_1937,
        pos: class_2338,
        state: class_2680?,
        placer: class_1309?,
        itemStack: class_1799?,
    ) {
        if (!world.field_9236 && world.method_49803(pos)) {
            world.method_39279(
                pos,
                this,
                1,
            )
        }
    }

    /**
     * Adds field_10927 to the state. Every other method reads this property as the beam's facing.
     */
    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(field_10927)
    }

    override fun method_53969(): MapCodec<out class_2318>? {
        return null
    }

    override fun method_9612(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        sourceBlock: class_2248,
        sourcePos: class_2338,
        notify: Boolean,
    ) {
        // Calls super first, then repeats the same check and queueing as method_9567, so a change
        // nearby can restart a cycle that has stopped.
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
        if (!world.field_9236 && world.method_49803(pos)) {
            world.method_39279(
                pos,
                this,
                1,
            )
        }
    }

    /**
     * Runs on a class_3218 world, so the final requeue needs no field_9236 check.
     */
    override fun method_9588(
        state: class_2680,
        world: class_3218,
        pos: class_2338,
        random: class_5819,
    ) {
        super.method_9588(state, world, pos, random)
        // The beam is boosted when the block at pos.method_10084() is ENCHANTED_SAND_ROSE. The
        // boost raises the straight beam from modifier 1 and distance 8 to 1.33 and 10, and the
        // erratic beam's distance from 10 to 16.
        val boosted = world.method_8320(pos.method_10084()).method_27852(Desert.ModBlocks.ENCHANTED_SAND_ROSE)
        if (!erratic) {
            // The step is the facing converted by method_23955, with no randomness. Because 1 and
            // 1.33 both exceed 0.6, this beam always applies effect amplifier 1.
            sandblast(
                world,
                pos,
                state.method_11654(field_10927),
                state.method_11654(field_10927).method_23955(),
                true,
                1f + if (boosted) 0.33f else 0f,
                distance = 8 + if (boosted) 2 else 0,
            )
        } else {
            // Erratic blasters scatter the beam randomly around the facing axis
            val step =
                if (state.method_11654(field_10927).method_10166() == class_2350.class_2351.field_11048) {
                    // On the field_11048 axis, the step turns about Z by a random angle in [-0.5,
                    // 0.5) and about Y by one in [-0.75, 0.75). The angles are radians, since JOML
                    // rotations take radians.
                    state
                        .method_11654(field_10927)
                        .method_23955()
                        .rotateZ(ThreadLocalRandom.current().nextFloat() / 1f - 0.5f)
                        .rotateY(ThreadLocalRandom.current().nextFloat() * 1.5f - 0.75f)
                } else if (state.method_11654(field_10927).method_10166() == class_2350.class_2351.field_11052) {
                    // On the field_11052 axis, both turns (about X and about Z) lie in [-0.5,
                    // 0.5).
                    state
                        .method_11654(field_10927)
                        .method_23955()
                        .rotateX(ThreadLocalRandom.current().nextFloat() / 1f - 0.5f)
                        .rotateZ(ThreadLocalRandom.current().nextFloat() * 1f - 0.5f)
                } else {
                    // On the remaining axis, the step turns about X by [-0.5, 0.5) and about Y by
                    // [-0.75, 0.75).
                    state
                        .method_11654(field_10927)
                        .method_23955()
                        .rotateX(ThreadLocalRandom.current().nextFloat() / 1f - 0.5f)
                        .rotateY(ThreadLocalRandom.current().nextFloat() * 1.5f - 0.75f)
                }
            // A modifier of 0.4 gives effect amplifier 0 and a side-effect chance of 0.15 × 0.4 =
            // 0.06 per entity.
            sandblast(
                world,
                pos,
                state.method_11654(field_10927),
                step,
                true,
                damageModifier = 0.4f,
                distance = 10 + if (boosted) 6 else 0,
            )
        }
        // Requeues only while method_49803 still holds. Once it fails, the cycle stops until
        // method_9567 or method_9612 starts it again.
        if (world.method_49803(pos)) {
            world.method_39279(
                pos,
                this,
                1,
            )
        }
    }

    /**
     * Stores the opposite (method_10153) of ctx.method_7715() as field_10927.
     */
    override fun method_9605(ctx: class_1750): class_2680 =
        method_9564().method_11657(field_10927, ctx.method_7715().method_10153())

    companion object {
        private var half = false

        // Removes each of the four prefixes wherever it appears in the path, because replace is
        // not anchored to the start. It then offers two candidates under the input's own
        // method_12836() part: the bare name and the bare name plus "_block". Example:
        // "weathered_cut_copper" gives "cut_copper", then "cut_copper_block".
        val Derust =
            Compatibility.identifierModifier {
                val va =
                    it.second.method_12832()
                        .replace("weathered_", "")
                        .replace("rusty_", "")
                        .replace("exposed_", "")
                        .replace("oxidized_", "")
                arrayOf(
                    class_2960.method_43902(
                        it.second.method_12836(),
                        va,
                    ),
                    class_2960.method_43902(
                        it.second.method_12836(),
                        va + "_block",
                    ),
                ).toList()
            }

        // Offers four candidates. The first removes "infested_" under the input's own
        // method_12836() part. The other three are under "minecraft": one without "infested_", one
        // without "primitive_infected_" and one without "rooted_". When a prefix is absent, its
        // candidate keeps the original name, and processState rejects a result equal to the input.
        val Uninfest =
            Compatibility.identifierModifier {
                arrayOf(
                    class_2960.method_43902(it.second.method_12836(), it.second.method_12832().replace("infested_", "")),
                    class_2960.method_43902("minecraft", it.second.method_12832().replace("infested_", "")),
                    class_2960.method_43902(
                        "minecraft",
                        it.second.method_12832().replace("primitive_infected_", ""),
                    ),
                    class_2960.method_43902(
                        "minecraft",
                        it.second.method_12832().replace("rooted_", ""),
                    ),
                ).toList()
            }

        // Example: "mossy_cobblestone" gives "cobblestone", first under the input's own
        // method_12836() part and then under "minecraft".
        val Unmoss =
            Compatibility.identifierModifier {
                arrayOf(
                    class_2960.method_43902(
                        it.second.method_12836(),
                        it.second.method_12832().replace("mossy_", ""),
                    ),
                    class_2960.method_43902(
                        "minecraft",
                        it.second.method_12832().replace("mossy_", ""),
                    ),
                ).toList()
            }

        // Gives a single candidate by prepending "stripped_". Example: "oak_log" gives
        // "stripped_oak_log".
        val Stripped =
            Compatibility.identifierModifier {
                listOf(
                    class_2960.method_43902(
                        it.second.method_12836(),
                        "stripped_${it.second.method_12832()}",
                    ),
                )
            }

        // Offers the "smooth_" form first and the "polished_" form second. Example: "andesite"
        // gives "smooth_andesite", then "polished_andesite".
        val Smooth =
            Compatibility.identifierModifier {
                arrayOf(
                    class_2960.method_43902(
                        it.second.method_12836(),
                        "smooth_${it.second.method_12832()}",
                    ),
                    class_2960.method_43902(
                        it.second.method_12836(),
                        "polished_${it.second.method_12832()}",
                    ),
                ).toList()
            }

        // Tries each transformation in turn until one yields a different block
        fun processState(state: class_2680): class_2680? {
            // Tries the modifiers in the order Derust, Smooth, Uninfest, Unmoss, Stripped. A
            // result for which method_26215 is true, or one equal to the input, counts as no
            // change, and the next modifier is tried.
            var proc = Derust.apply(state)
            if (proc.method_26215() || proc == state) proc = Smooth.apply(state)
            if (proc.method_26215() || proc == state) proc = Uninfest.apply(state)
            if (proc.method_26215() || proc == state) proc = Unmoss.apply(state)
            if (proc.method_26215() || proc == state) proc = Stripped.apply(state)
            // Only when all five modifiers fail does a state in SANDBLASTER_TO_DIRT fall back to
            // the default state of class_2246.field_10566.
            if ((proc.method_26215() || proc == state) &&
                state.method_26164(
                    Desert.Tags.SANDBLASTER_TO_DIRT,
                )
            ) {
                proc = class_2246.field_10566.method_9564()
            } else if (proc.method_26215() || proc == state) {
                // Returning null means no change. Both callers check for null before replacing
                // anything.
                return null
            }
            return proc
        }

        // The blocks parameter is not read in the body. The from parameter only affects the ally
        // check during damage. The step vector is added unscaled, so its length sets the spacing
        // between sample points.
        fun sandblast(
            world: class_3218,
            pos: class_2338,
            facing: class_2350,
            step: Vector3f,
            blocks: Boolean,
            damageModifier: Float,
            from: class_1297? = null,
            distance: Int = 8,
        ) {
            // The beam starts at the integer corner of pos.
            var curr = Vector3f(pos.method_10263().toFloat(), pos.method_10264().toFloat(), pos.method_10260().toFloat())
            // The offset moves the start to the face centre on the two axes perpendicular to the
            // facing's axis. Along that axis the offset is 0. Example: pos (10,64,-3) with a
            // field_11052 facing starts at (10.5,64,-2.5).
            val comp =
                when (facing.method_10166()) {
                    class_2350.class_2351.field_11048 -> Vector3f(0f, 0.5f, 0.5f)
                    class_2350.class_2351.field_11052 -> Vector3f(0.5f, 0.0f, 0.5f)
                    class_2350.class_2351.field_11051 -> Vector3f(0.5f, 0.5f, 0.0f)
                }

            curr = curr.add(comp)
            // Adding step once makes the first sample point lie one step outside the blaster.
            curr = curr.add(step)
            world.method_47967(
                null,
                curr.x.toDouble(),
                curr.y.toDouble(),
                curr.z.toDouble(),
                class_3414.method_47908(class_2960.method_43902("minecraft", "block.sand.hit")),
                class_3419.field_15245,
                0.34f,
                0.3f,
                ThreadLocalRandom.current().nextLong(),
            )

            // Records the first sample point as the fixed origin of the entity ray cast on every
            // later iteration.
            val start = class_243(curr)

            // Subtracting comp and rounding gives the cell containing the sample. Example: curr
            // (10.5,65,-2.5) minus (0.5,0,0.5) rounds to cell (10,65,-3).
            var block =
                class_2338(
                    (curr.x - comp.x).roundToInt(),
                    (curr.y - comp.y).roundToInt(),
                    (curr.z - comp.z).roundToInt(),
                )
            // The puff only appears when isFullCube is false for the first cell. Its velocity is
            // the step scaled by a random factor in [0, 0.6).
            if (
                !world.isFullCube(
                    block,
                )
            ) {
                world.method_14199(
                    CloudSandy.ParticleEffectVel(
                        Desert.ModParticle.CLOUD_SANDY,
                        class_243(
                            step.x().toDouble(),
                            step.y().toDouble(),
                            step.z().toDouble(),
                        ).method_1021(0.6 * ThreadLocalRandom.current().nextFloat()),
                        1,
                    ),
                    pos.method_10263().toDouble() + step.x() + 0.5,
                    pos.method_10264().toDouble() + step.y() + 0.5,
                    pos.method_10260().toDouble() + step.z() + 0.5,
                    6,
                    0.33,
                    0.3,
                    0.33,
                    0.5,
                )
            }

            val registry = world.method_30349().method_30530(class_7924.field_42534)

            // class_243(curr) is evaluated once here, so every hit reports the first sample point
            // as its position, not the point where the entity was found.
            val source = class_1282(registry.getEntry(class_2960.method_43902("desert", "sandblaster")), class_243(curr))
            var c: Class<class_1309>
            // Using a set means an entity caught at several sample points is still damaged only
            // once.
            val entities = mutableSetOf<class_1309>()
            for (f in 0..distance) {
                // This cell is taken from curr before it advances, so the block tests below use
                // the current cell while their particles use the next point.
                block =
                    class_2338(
                        (curr.x - comp.x).roundToInt(),
                        (curr.y - comp.y).roundToInt(),
                        (curr.z - comp.z).roundToInt(),
                    )
                c = class_1309::class.java
                // Collects every class_1309 in a box built by method_30048 at curr with 1.4, 0.6
                // and 1.4, skipping entity types tagged SANDBLASTER_IMMUNE.
                for (thing in world.method_8390(
                    c,
                    class_238.method_30048(
                        class_243(
                            curr.x().toDouble(),
                            curr.y.toDouble(),
                            curr.z.toDouble(),
                        ),
                        1.4,
                        0.6,
                        1.4,
                    ),
                ) {
                    !it.method_5864().method_20210(
                        Desert.Tags.SANDBLASTER_IMMUNE,
                    )
                }
                ) {
                    entities.add(thing)
                }
                // The same box and tag filter are applied to class_1299.field_6052 entities. Their
                // stacks are read through method_6983.
                for (thing in world.method_18023(
                    class_1299.field_6052,
                    class_238.method_30048(
                        class_243(
                            curr.x().toDouble(),
                            curr.y.toDouble(),
                            curr.z.toDouble(),
                        ),
                        1.4,
                        0.6,
                        1.4,
                    ),
                ) {
                    !it.method_5864().method_20210(
                        Desert.Tags.SANDBLASTER_IMMUNE,
                    )
                }
                ) {
                    // Dropped block items are converted once each, marked by a tag
                    if (thing.method_6983().method_7909() is class_1747 && !thing.method_5752().contains("desert:checked")) {
                        // The tag is added before conversion is attempted, so an item whose block
                        // has no processed form is also marked and is never tried again.
                        thing.method_5752().add("desert:checked")
                        val blockItem = thing.method_6983().method_7909() as class_1747
                        val proc = processState(blockItem.method_7711().method_9564())
                        if (proc != null) {
                            // Maps the processed block back to an item that shares its identifier.
                            // If that item's method_7854 stack is empty, the drop is left
                            // unchanged.
                            val id = class_7923.field_41175.method_10221(proc.method_26204())
                            val item = class_7923.field_41178.method_10223(id)
                            if (!item.method_7854().method_7960()) {
                                // The replacement stack keeps the original count. Particles and
                                // the stone sound play only when a swap happens.
                                thing.method_6979(
                                    class_1799(
                                        item,
                                        thing.method_6983().method_7947(),
                                    ),
                                )
                                world.method_14199(
                                    class_2388(
                                        class_2398.field_11217,
                                        proc,
                                    ),
                                    curr.x.toDouble(),
                                    curr.y.toDouble(),
                                    curr.z.toDouble(),
                                    16,
                                    0.32,
                                    0.5,
                                    0.32,
                                    0.5,
                                )
                                world.method_47967(
                                    null,
                                    curr.x.toDouble(),
                                    curr.y.toDouble(),
                                    curr.z.toDouble(),
                                    class_3414.method_47908(
                                        class_2960.method_43902(
                                            "minecraft",
                                            "block.stone.hit",
                                        ),
                                    ),
                                    class_3419.field_15245,
                                    1f,
                                    1f,
                                    ThreadLocalRandom.current().nextLong(),
                                )
                            }
                        }
                    }
                }
                // Advances curr for the next iteration before the block checks run.
                curr = curr.add(step)
                if (!world.method_22347(block)) {
                    // For a cell where method_22347 is false, there is an 11% chance to break it
                    // if isAirOrReplace holds or its method_26220 shape gives method_1110, and it
                    // is not in field_17753. Taking this branch never stops the beam.
                    if (ThreadLocalRandom.current().nextFloat() < 0.11f &&
                        (
                            world.isAirOrReplace(block) ||
                                world
                                    .method_8320(
                                        block,
                                    ).method_26220(world, block)
                                    .method_1110()
                        ) &&
                        !world.method_8320(block).method_26164(class_3481.field_17753)
                    ) {
                        // Cells tagged SANDBLASTER_IMMUNE_BLOCKS, and SAND_REMAINS.first, survive
                        // even when the 11% roll passes. The call passes true to method_22352.
                        if (!world.method_8320(block).method_26164(Desert.Tags.SANDBLASTER_IMMUNE_BLOCKS) &&
                            !world
                                .method_8320(
                                    block,
                                ).method_27852(
                                    Desert.ModBlocks.SAND_REMAINS.first,
                                )
                        ) {
                            world.method_22352(block, true)
                        }
                    } else if (class_2248.method_9501(
                            world.method_8320(block).method_26220(world, block),
                            facing.method_10153(),
                        ) ||
                        class_2248.method_9501(
                            world.method_8320(block).method_26220(world, block),
                            facing,
                        )
                    ) {
                        // A solid face stops the beam; occasionally it wears the block down
                        val state = world.method_8320(block)
                        world.method_14199(
                            class_2388(
                                class_2398.field_11217,
                                state,
                            ),
                            curr.x().toDouble(),
                            curr.y.toDouble(),
                            curr.z().toDouble(),
                            4,
                            0.32,
                            0.5,
                            0.32,
                            0.5,
                        )
                        // The wear roll succeeds 2% of the time. A block in SANDBLASTER_FAST gets
                        // an extra 20% roll, giving 0.02 + 0.98 × 0.2 = 0.216 in total.
                        if (ThreadLocalRandom.current().nextFloat() < 0.02f ||
                            (
                                state.method_26164(
                                    Desert.Tags.SANDBLASTER_FAST,
                                ) && ThreadLocalRandom.current().nextFloat() < 0.2f
                            )
                        ) {
                            // Tags are checked in order: SANDBLASTER_REMOVE is broken, field_15475
                            // tries only Stripped, and field_33715 or field_33716 tries the full
                            // processState. Each replacement calls method_22352 with false before
                            // method_8501 sets the new state.
                            if (state.method_26164(Desert.Tags.SANDBLASTER_REMOVE)) {
                                world.method_22352(block, true)
                            } else if (state.method_26164(class_3481.field_15475)) {
                                val proc = Stripped.apply(state)
                                if (!proc.method_26215()) {
                                    world.method_22352(block, false)
                                    world.method_8501(block, proc)
                                }
                            } else if (state.method_26164(class_3481.field_33715) || state.method_26164(class_3481.field_33716)) {
                                val proc = processState(state)
                                if (proc != null) {
                                    world.method_22352(block, false)
                                    world.method_8501(block, proc)
                                }
                            }
                        }
                        // Every solid-face hit ends the sampling loop, whether or not the block
                        // changed.
                        break
                    }
                } else if (ThreadLocalRandom.current().nextFloat() < 0.03f) {
                    // The parity test depends only on the cell's hashCode, so a given cell either
                    // always qualifies or never does when the 3% roll passes. A negative odd hash
                    // leaves a remainder of -1 and also fails.
                    if (block.hashCode() % 2L == 0L) {
                        SandRemains.place(world, block)
                    }
                }

                // A throwaway Gust is created on each iteration only as the owner for
                // method_37226, and it is removed by method_5650 after the cast.
                val dummy =
                    Gust(
                        Desert.Entities.GUST,
                        world,
                    )
                // Casts from start to the advanced curr inside a box spanning pos-4 to block+4,
                // with a margin of 0.4. Each iteration adds at most one entity.
                val hitRes =
                    class_1675.method_37226(
                        world,
                        dummy,
                        start,
                        class_243(curr),
                        class_238(pos.method_10069(-4, -4, -4).toVec3d(), block.method_10069(4, 4, 4).toVec3d()),
                        {
                            // Excludes entities for which method_5655 holds, players for which
                            // method_7337 holds, and entities already collected.
                            it is class_1309 && !it.method_5655() && !(it is class_1657 && it.method_7337()) && it !in entities
                        },
                        0.4f,
                    )
                if (hitRes != null) {
                    // The cast is valid because the predicate accepts only class_1309.
                    entities.add(hitRes.method_17782() as class_1309)
                }
                dummy.method_5650(class_1297.class_5529.field_26999)

                // Together with the 0..distance range, this caps sampling at distance + 1 points,
                // for example 9 points for distance 8.
                if (f == distance) {
                    break
                }
            }
            for (thing in entities) {
                // Allies are only skipped when from is a class_1657. method_9588 never passes
                // from, so no one is skipped for its beams.
                if (from is class_1657 && UtilsDesert.isAlly(from, thing)) continue
                // The effect lasts 250 with amplifier 1 when the modifier is above 0.6, and
                // amplifier 0 otherwise.
                if (damageModifier > 0.6f) {
                    thing.method_6092(class_1293(class_1294.field_5909, 250, 1))
                } else {
                    thing.method_6092(class_1293(class_1294.field_5909, 250, 0))
                }
                // Damage is 4 plus 1.5% of method_6032 plus method_6096, capped at 29, raised to
                // 0.8 and divided by 2.1. Example: 20 and 10 give 4 + 0.3 + 6.31/2.1 ≈ 7.30, or
                // about 9.71 at modifier 1.33.
                var hit =
                    (4f + thing.method_6032() * 0.015f + thing.method_6096().coerceAtMost(29).toDouble().pow(0.8) / 2.1f)
                if (thing.method_5999()) {
                    hit /= 2.0
                }
                // Players whose method_5661 yields at most one element take 25% more.
                if (thing is class_1657 &&
                    thing.method_5661().count() <= 1
                ) {
                    hit *= 1.25
                }
                // Non-players with the field_5907 effect take 20% more. Both bonuses apply before
                // the modifier.
                if (thing !is class_1657 && thing.method_6059(class_1294.field_5907)) {
                    hit *= 1.2
                }
                hit *= damageModifier
                thing.method_5643(source, hit.toFloat())
                // Rolls with a chance of 0.15 × modifier, which is 15% at 1, about 20% at 1.33 and
                // 6% at 0.4. On success it calls method_6105 with 1.2 × modifier.
                if (ThreadLocalRandom.current().nextFloat() < 0.15f * damageModifier) {
                    thing.method_6105(source, 1.2f * damageModifier)
                }
            }
        }
    }
}
