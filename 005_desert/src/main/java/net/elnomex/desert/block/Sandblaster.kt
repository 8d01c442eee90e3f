/*
 * Runs a directional block that, while world.method_49803 holds for its position on the non-client
 * side, schedules itself one tick ahead and fires a sandblast on every tick. Placement and
 * neighbor updates arm this tick chain, and each tick re-arms it for as long as the condition
 * holds. The companion's sandblast walks a point out from the block's face in fixed steps. Along
 * the way it gathers living entities, converts dropped block items through processState and
 * recipes, and erodes or transforms the blocks it meets. It then damages every gathered entity
 * once and emits sand clouds. An ENCHANTED_SAND_ROSE directly above boosts range, damage and
 * erosion.
 */
package net.elnomex.desert.block

import java.util.concurrent.ThreadLocalRandom
import kotlin.math.roundToInt
import kotlin.random.Random
import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1747
import net.minecraft.class_1750
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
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
import net.minecraft.class_3222
import net.minecraft.class_3414
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.minecraft.class_7923
import net.minecraft.class_7924
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.getEntry
import net.elnomex.desert.libs.libnz.ModUtils
import net.elnomex.desert.libs.libnz.ext.contains
import net.elnomex.desert.libs.libnz.ext.getBlockCollisionShape
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.IdentifierModifier
import net.elnomex.desert.libs.libnz.utils.discardDirStateVec
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.unwrap
import org.joml.Vector3f

/**
 * erratic selects the jittered beam in method_9588: a random direction each tick, a longer range
 * and a 0.4 damage multiplier instead of a straight beam at 1.0.
 */
class Sandblaster(
    setting: class_4970.class_2251,
    val erratic: Boolean = false
) : class_2318(setting) {

    /**
     * Arms the tick chain when the block is placed. Only the non-client side does this, and only
     * when method_49803 holds. Later ticks reschedule themselves in method_9588.
     */
    override fun method_9567(world: class_1937, pos: class_2338, state: class_2680?, placer: class_1309?, itemStack: class_1799?) {
        if (!world.field_9236 && world.method_49803(pos))
            world.method_39279(pos, this, 1)
    }

    /**
     * Facing is the opposite of the direction the placement context reports via method_7715.
     */
    override fun method_9605(ctx: class_1750): class_2680 {
        return this.method_9564().method_11657(class_2318.field_10927, ctx.method_7715().method_10153())
    }

    /**
     * The facing property must be registered here, because method_9605 and method_9588 both read
     * field_10927 from the state.
     */
    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(class_2318.field_10927)
    }

    override fun method_9612(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        sourceBlock: class_2248,
        sourcePos: class_2338,
        notify: Boolean
    ) {
        // Lets the parent handle the update first, then re-arms the chain in the same way as
        // method_9567. A chain that stopped can therefore restart when a neighbor changes.
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
        if (!world.field_9236 && world.method_49803(pos))
            world.method_39279(pos, this, 1)
    }

    override fun method_9588(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        super.method_9588(state, world, pos, random)
        // Boost comes only from an ENCHANTED_SAND_ROSE in the block directly above (method_10084).
        val boosted = world.method_8320(pos.method_10084()).method_27852(ModBlocks.ENCHANTED_SAND_ROSE)

        if (!erratic) {
            // Straight beam: step is the unit facing vector, so the point advances one block per
            // iteration. Unboosted this gives damage 1.0 over distance 8; boosted gives 1.33 over
            // distance 10.
            val dBoost = if (boosted) 0.330f else 0f
            val rBoost = if (boosted) 2  else 0
            val direction = state.method_11654(class_2318.field_10927)
            val vector3f = direction.method_23955()
            sandblast(world, pos, direction, vector3f, true, 1f + dBoost, null, 8 + rBoost, boosted)
        } else {
            val rBoost = if (boosted) 6 else 0
            val direction = state.method_11654(class_2318.field_10927)
            // The jitter rotates the unit vector about the two axes perpendicular to the facing
            // axis, by radian angles. Random.nextFloat() / 1.0f - 0.5f spans -0.5 to 0.5, and
            // nextFloat() * 1.5f - 0.75f spans -0.75 to 0.75. Each tick therefore aims somewhere
            // new.
            val step = if (direction.method_10166() == class_2350.class_2351.field_11048)
                direction.method_23955().rotateZ(Random.nextFloat() / 1.0f - 0.5f).rotateY(Random.nextFloat() * 1.5f - 0.75f)
            else if (direction.method_10166() == class_2350.class_2351.field_11052)
                direction.method_23955().rotateX(Random.nextFloat() / 1.0f - 0.5f).rotateZ(Random.nextFloat() * 1.0f - 0.5f)
            else
                direction.method_23955().rotateX(Random.nextFloat() / 1.0f - 0.5f).rotateY(Random.nextFloat() * 1.5f - 0.75f)
            // Erratic beam: damage 0.4, distance 10, or 16 when boosted. Since 0.4 is not above
            // 0.6, victims get the weaker effect amplifier, and the 1.01 threshold for the
            // advancement is never reached.
            sandblast(world, pos, direction, step, true, 0.4f, null, 10 + rBoost, boosted)
        }

        // Reschedules every tick while the condition holds. Once it fails, the chain stops until
        // method_9567 or method_9612 re-arms it.
        if (world.method_49803(pos))
            world.method_39279(pos, this, 1)
    }

    companion object {
        /**
         * Item overrides for dropped block items. sandblast matches keys by the block behind a
         * block item and prefers the override to the processState result, so a key that is not a
         * block item never matches.
         */
        val recipes = mutableMapOf<class_1792, class_1792>(
            class_1802.field_37538 to class_1802.field_38746,
        )

        /**
         * Removes every weathering prefix and keeps the namespace. It offers the bare name and a
         * "_block" variant: "weathered_cut_copper" yields "cut_copper" and "cut_copper_block".
         */
        val Derust = IdentifierModifier { state, id ->
            var va = id.method_12832().replace("weathered_", "").replace("rusty_", "")
                .replace("exposed_", "").replace("oxidized_", "")
            listOf(class_2960.method_43902(id.method_12836(), va), class_2960.method_43902(id.method_12836(), "${va}_block"))
        }

        /**
         * Each candidate removes one prefix. The last three force the "minecraft" namespace. An id
         * without the prefix comes back unchanged, which processState treats as no match.
         */
        val UnInfest = IdentifierModifier { state, id ->
            listOf(
                class_2960.method_43902(id.method_12836(), id.method_12832().replace("infested_", "")),
                class_2960.method_43902(id.method_12836(), id.method_12832().replace("spore_infested_", "")),
                class_2960.method_43902(id.method_12836(), id.method_12832().replace("sculk_infested_", "")),
                class_2960.method_43902("minecraft", id.method_12832().replace("infested_", "")),
                class_2960.method_43902("minecraft", id.method_12832().replace("primitive_infected_", "")),
                class_2960.method_43902("minecraft", id.method_12832().replace("rooted_", "")),
            )
        }

        /**
         * Offers the id without "mossy_", both in its own namespace and in "minecraft".
         */
        val UnMoss = IdentifierModifier { state, id ->
            listOf(
                class_2960.method_43902(id.method_12836(), id.method_12832().replace("mossy_", "")),
                class_2960.method_43902("minecraft", id.method_12832().replace("mossy_", "")),
            )
        }

        /**
         * Adds the "stripped_" prefix. The log branch of sandblast uses it on its own.
         */
        val Stripped = IdentifierModifier { state, id ->
            listOf(class_2960.method_43902(id.method_12836(), "stripped_${id.method_12832()}"))
        }

        /**
         * Tries "smooth_" first, then "polished_", both in the original namespace.
         */
        val Smooth = IdentifierModifier { state, id ->
            listOf(
                class_2960.method_43902(id.method_12836(), "smooth_${id.method_12832()}"),
                class_2960.method_43902(id.method_12836(), "polished_${id.method_12832()}")
            )
        }

        /**
         * world is ignored; the same shared mutable map is always returned.
         */
        fun getRecipes(world: class_1937): Map<class_1792, class_1792> {
            return recipes
        }


        /**
         * Tries the modifiers in a fixed order: Derust, Smooth, UnInfest, UnMoss, then Stripped. A
         * result counts only if it is neither air nor the input state. A field_37571 state that
         * Derust cannot change becomes air. A state in SANDBLASTER_TO_DIRT that nothing changes
         * becomes field_10566. Null means "leave as is".
         */
        fun processState(state: class_2680): class_2680? {
            var proc = Derust.apply(state)
            if ((proc.method_26215() || proc == state) && state.method_27852(class_2246.field_37571)) return class_2246.field_10124.method_9564()
            if (proc.method_26215() || proc == state)
                proc = Smooth.apply(state)
            if (proc.method_26215() || proc == state)
                proc = UnInfest.apply(state)
            if (proc.method_26215() || proc == state)
                proc = UnMoss.apply(state)
            if (proc.method_26215() || proc == state)
                proc = Stripped.apply(state)
            if ((proc.method_26215() || proc == state) && state.method_26164(ModTags.SANDBLASTER_TO_DIRT)) return class_2246.field_10566.method_9564()
            if (proc.method_26215() || proc == state) return null
            return proc
        }

        private var half = false

        /**
         * Walks distance + 1 iterations (0..distance), moving the point by step each time, so
         * distance 8 probes 9 positions unless a solid block breaks the loop early. from drives
         * the ally check and blocks the advancement when non-null. damageModifier scales hit
         * damage, the second damage call and the effect amplifier.
         */
        fun sandblast(
            world: class_3218,
            pos: class_2338,
            facing: class_2350,
            step: Vector3f,
            blocks: Boolean,
            damageModifier: Float,
            from: class_1297? = null,
            distance: Int = 8,
            boosted: Boolean = false
        ) {
            var curr = Vector3f(
                pos.method_10263().toFloat(),
                pos.method_10264().toFloat(),
                pos.method_10260().toFloat()
            )
            // Centres the point on the two axes across the facing axis and leaves the facing axis
            // on the corner. Facing east at (10,64,5) with step (1,0,0) gives curr =
            // (11,64.5,5.5).
            val offset: Vector3f =
                when (facing.method_10166()) {
                    class_2350.class_2351.field_11048 -> Vector3f(0.0f, 0.5f, 0.5f)
                    class_2350.class_2351.field_11052 -> Vector3f(0.5f, 0.0f, 0.5f)
                    class_2350.class_2351.field_11051 -> Vector3f(0.5f, 0.5f, 0.0f)
                }
            curr.add(offset)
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
                ThreadLocalRandom.current().nextLong()
            )

            // Counts the iterations actually run, including the one that breaks. The trailing
            // cloud uses it to spread along the travelled path.
            var steps = 0

            // The ray origin stays fixed. Each iteration casts from it to the current point, so
            // the swept segment grows.
            var start = class_243(curr)
            // Subtracting the offset and rounding maps the point back to a block: (11,64.5,5.5)
            // becomes (11,64,5).
            var block = class_2338((curr.x - offset.x).roundToInt(), (curr.y - offset.y).roundToInt(), (curr.z - offset.z).roundToInt())
            // A full cube right in front suppresses both cloud effects at the end.
            val fullFront = world.isFullCube(block)
            // One damage source, built from the "sandblaster" registry entry and positioned at the
            // first point, serves every hit of this blast.
            val damageSource = class_1282(
                world.method_30349().method_30530(class_7924.field_42534).getEntry(Desert.id("sandblaster")).unwrap(),
                class_243(curr)
            )
            // A set, so an entity caught at several steps or by both the box and the ray is
            // damaged only once.
            val entities = mutableSetOf<class_1309>()
            for (f in 0..distance) {
                steps++
                block = class_2338((curr.x - offset.x).roundToInt(), (curr.y - offset.y).roundToInt(), (curr.z - offset.z).roundToInt())

                // Collects living entities in a 1.4 by 0.6 by 1.4 box around the current point,
                // skipping entity types tagged SANDBLASTER_IMMUNE.
                for (thing in world.method_8390(class_1309::class.java,
                    class_238.method_30048(
                        class_243(curr.x().toDouble(), curr.y.toDouble(), curr.z.toDouble()), 1.4, 0.6, 1.4
                    )) { !it.method_5864().method_20210(ModTags.Entities.SANDBLASTER_IMMUNE) } ) {
                    entities.add(thing)
                }
                for (thing in world.method_18023(class_1299.field_6052,
                    class_238.method_30048(
                        class_243(curr.x().toDouble(), curr.y.toDouble(), curr.z.toDouble()), 1.4, 0.6, 1.4
                    ))  { !it.method_5864().method_20210(ModTags.Entities.SANDBLASTER_IMMUNE) }) {
                    // Only block items are converted. The "desert:checked" tag makes each item
                    // entity convertible at most once, even across later blasts, and it stays set
                    // even when the conversion is skipped below.
                    if(thing.method_6983().method_7909() !is class_1747 || thing.method_5752().contains("desert:checked")) continue
                    thing.method_5752().add("desert:checked")
                    val blockItem = thing.method_6983().method_7909() as class_1747
                    val defaultState = blockItem.method_7711().method_9564()
                    val proc = processState(defaultState)
                    // Matches override keys by their block, so an override found here wins over
                    // proc.
                    val recipe = recipes.entries.firstOrNull { it.key is class_1747 && (it.key as class_1747).method_7711() == blockItem.method_7711() }
                    val itemOverride = recipe?.value
                    if (proc != null || itemOverride != null) {
                        val id = proc?.let { class_7923.field_41175.method_10221(it.method_26204()) }
                        // When itemOverride is null, proc is non-null here, so id was set.
                        val item = itemOverride ?: class_7923.field_41178.method_10223(id!!)
                        // An item whose default stack is empty leaves the entity unchanged.
                        if (item.method_7854().method_7960()) continue
                        // Keeps the original stack count.
                        val newStack = class_1799(item, thing.method_6983().method_7947())
                        thing.method_6979(newStack)
                        world.method_14199(
                            class_2388(class_2398.field_11217, proc ?: blockItem.method_7711().method_9564()),
                            curr.x.toDouble(),
                            curr.y.toDouble(),
                            curr.z.toDouble(),
                            16,
                            0.32,
                            0.5,
                            0.32,
                            0.5
                        )
                        world.method_47967(
                            null,
                            curr.x.toDouble(),
                            curr.y.toDouble(),
                            curr.z.toDouble(),
                            class_3414.method_47908(class_2960.method_43902("minecraft", "block.stone.hit")),
                            class_3419.field_15245,
                            1.0f, 1.0f,
                            ThreadLocalRandom.current().nextLong()
                        )
                    }
                }

                // Advances before testing, so the block tested is the one at the point before the
                // move.
                curr = curr.add(step)
                if (!world.method_22347(block)) {
                    // Any non-air block that is replaceable or has an empty collision shape, and
                    // is not tagged field_17753, has an 11% chance per step to be destroyed with
                    // drops. The beam passes on without stopping.
                    if (ThreadLocalRandom.current().nextFloat() < 0.11f && (world.isAirOrReplace(block) || world.method_8320(block)
                            .method_26220(world, block).method_1110()) && !world.method_8320(block).method_26164(
                            class_3481.field_17753
                        )
                    ) {
                        // SANDBLASTER_IMMUNE_BLOCKS and sand remains are left in place even when
                        // the roll succeeds.
                        if (!world.method_8320(block).method_26164(ModTags.SANDBLASTER_IMMUNE_BLOCKS)
                            && !world.method_8320(block).method_27852(ModBlocks.SAND_REMAINS.first)
                        ) {
                            world.method_22352(block, true)
                            // Boosted beams also scan the 3x3x3 cube around the broken block. A
                            // neighbor must be in SANDBLASTER_REMOVE and not immune;
                            // SANDBLASTER_FAST neighbors always break, and the others break with a
                            // 20% chance.
                            if (boosted) {
                                discardDirStateVec(
                                    Dirs.loopState(Dirs.CUBE_3_BY_3, block, world)
                                ).forEach body@ { (pos3, state3) ->
                                    if (ModTags.SANDBLASTER_IMMUNE_BLOCKS.contains(state3)) return@body
                                    if (!ModTags.SANDBLASTER_REMOVE.contains(state3)
                                        || (!(Random.nextFloat() < 0.2f) && !ModTags.SANDBLASTER_FAST.contains(state3))
                                    ) return@body
                                    world.method_22352(pos3, true)
                                }
                            }
                        }
                    } else if (class_2248.method_9501(
                            world.getBlockCollisionShape(block),
                            facing.method_10153()
                        ) || class_2248.method_9501(world.getBlockCollisionShape(block), facing)
                        || world.method_8320(block).method_27852(class_2246.field_37571)
                    ) {
                        val state = world.method_8320(block)
                        val ppos = block.method_46558()
                        world.method_14199(
                            class_2388(class_2398.field_11217, state),
                            ppos.field_1352,
                            ppos.field_1351,
                            ppos.field_1350,
                            4,
                            0.32,
                            0.5,
                            0.32,
                            0.5
                        )
                        // Changes the block with a 2% chance, or about 21.6% for SANDBLASTER_FAST
                        // blocks, since 0.02 + 0.98 × 0.20 = 0.216.
                        if (ThreadLocalRandom.current().nextFloat() < 0.02F || (state.method_26164(ModTags.SANDBLASTER_FAST) && ThreadLocalRandom.current().nextFloat() < 0.20F)) {
                            if (state.method_26164(ModTags.SANDBLASTER_REMOVE)) {
                                // field_37571 is removed without drops and drops a field_38746
                                // stack in its place instead.
                                if (state.method_27852(class_2246.field_37571)) {
                                    world.method_22352(block, false)
                                    class_2248.method_9577(
                                        world,
                                        block,
                                        class_1802.field_38746.method_7854()
                                    )
                                    break
                                }
                                world.method_22352(block, true)
                                break
                            } else if (state.method_26164(class_3481.field_15475)) {
                                val stripped = Stripped
                                val proc = stripped.apply(state)
                                if (!proc.method_26215()) {
                                    world.method_22352(block, false)
                                    world.method_8501(block, proc)
                                }
                                break
                            } else if (state.method_26164(class_3481.field_33715) || state.method_26164(class_3481.field_33716)) {
                                val proc = processState(state)
                                if (proc != null) {
                                    world.method_22352(block, false)
                                    world.method_8501(block, proc)
                                }
                            }
                        }
                        break
                    }
                } else if (Random.nextFloat() < 0.03f && block.hashCode() % 2L == 0L) {
                    SandRemains.place(world, block, DesertSand.Color.WHITE)
                }

                // ray cast collision
                val res = ModUtils.raycastEntity(
                    world, start, class_243(curr), UtilsDesert.boxOf(pos, 8.0), null,
                    { it is class_1309 && !it.method_5655() && (it !is class_1657 || !it.method_7337()) && !entities.contains(it) },
                    0.4f
                )
                if (res != null) {
                    // The filter admits only class_1309, so the cast holds.
                    val target = res.method_17782() as class_1309
                    entities.add(target)
                }

            }
            // deliver damage
            for (thing in entities) {
                // A player source never harms its allies.
                if (from is class_1657 && UtilsDesert.isAlly(from, thing)) continue
                // Applies effect field_5909 for 250 ticks to non-players, and to players that pass
                // method_36608 but not method_7337. The amplifier is 1 when damageModifier is
                // above 0.6, which covers every non-erratic beam; otherwise it is 0.
                if (thing !is class_1657 || thing.method_36608() && !thing.method_7337()) {
                    if (damageModifier > 0.6f) thing.method_6092(class_1293(class_1294.field_5909, 250, 1))
                    else thing.method_6092(class_1293(class_1294.field_5909, 250, 0))
                }
                // Base damage is 4 plus 1.5% of method_6032. At 20 that is 4.3; halved when
                // method_5999 holds; times 1.25 for qualifying players with at most one entry from
                // method_5661.
                var hit = 4f + thing.method_6032() * 0.015f
                if (thing.method_5999()) hit /= 2f
                if (thing is class_1657 && thing.method_36608() && !thing.method_7337()) {
                    val armorItems = thing.method_5661()
                    if (armorItems.count() <= 1) hit *= 1.25f
                    if (thing is class_3222) {
                        // Granted only for the boosted straight beam (1.33) from the block itself,
                        // not for one fired with a source entity.
                        if (damageModifier > 1.01f && from == null) UtilsDesert.grantAdvancement(thing, Desert.id("sandblaster_boosted"))
                    }
                }
                if (thing !is class_1657 && thing.method_6059(class_1294.field_5907)) hit *= 1.2f
                // Continuing the example: 4.3 × 1.33 gives about 5.72 for a boosted beam, while
                // 4.3 × 0.4 gives 1.72 for an erratic one.
                hit *= damageModifier
                thing.method_5643(damageSource, hit)
                // The second call fires with a chance of 0.15 × modifier: 15% normally, about 20%
                // boosted and 6% erratic. Its amount is 1.2 × modifier.
                if (Random.nextFloat() < 0.15f * damageModifier) thing.method_6105(damageSource, 1.2f * damageModifier)
                // Flying entities get a -3 vertical velocity change, and field_6007 is set
                // alongside it.
                if (UtilsDesert.isEntityFlying(thing)) {
                    thing.method_5762(0.0, -3.0, 0.0)
                    thing.field_6007 = true
                }
            }
            // A puff one step out from the block centre, drifting along step at up to 0.6 of its
            // length.
            val particlesWidth = 0.24
            if (!fullFront)
                world.method_14199(
                    CloudSandy.ParticleEffectVel(
                        Desert.ModParticles.CLOUD_SANDY,
                        class_243(step.x().toDouble(), step.y().toDouble(), step.z().toDouble()).method_1021(0.6 * Random.nextFloat()),
                        1
                    ),
                    pos.method_10263() + step.x() + 0.5, pos.method_10264() + step.y() + 0.5, pos.method_10260() + step.z() + 0.5,
                    4, particlesWidth, 0.25, particlesWidth, 0.5
                )
            // steps > 2 keeps the bound steps - 1.5 above the origin 0. Vector3f(step) copies
            // step, so mul leaves the caller's vector intact. The second puff lands at a random
            // point along the path that was actually travelled.
            if (steps > 2 && !fullFront) {
                val ppos =
                    pos.method_46558().method_46409().add(
                        Vector3f(step).mul(ThreadLocalRandom.current().nextFloat(0.0f, steps - 1.5f))
                    )
                world.method_14199(
                    CloudSandy.ParticleEffectVel(
                        Desert.ModParticles.CLOUD_SANDY,
                        class_243(step.x().toDouble(), step.y().toDouble(), step.z().toDouble()).method_1021(0.6 * Random.nextFloat()),
                        1
                    ),
                    ppos.x.toDouble(), ppos.y.toDouble(), ppos.z.toDouble(),
                    3, particlesWidth, 0.25, particlesWidth, 0.5
                )
            }
        }
    }
}
