/*
 * A directional block that fires a repeating line of blasted sand along its facing. The companion
 * object holds the blast logic, which can also be called with a shooter and custom parameters.
 * Placement and neighbour updates schedule a tick one game tick ahead while the position is
 * powered. Each scheduled tick fires sandblast and then schedules another one while power remains,
 * so the blast repeats every tick. sandblast moves a point step by step, collecting living
 * entities and converting dropped block items through processState. It wears away the first
 * face-covering block it meets, then damages everything it collected.
 */
package net.elnomex.desert.block

import com.mojang.serialization.MapCodec
import kotlin.math.roundToInt
import kotlin.random.Random
import java.util.concurrent.ThreadLocalRandom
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
import net.elnomex.desert.libs.libnz.ModUtils
import net.elnomex.desert.libs.libnz.ext.getBlockCollisionShape
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.ext.isUndead
import net.elnomex.desert.libs.libnz.utils.IdentifierModifier
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.unwrap
import org.joml.Vector3f

/**
 * erratic switches the scheduled tick from a straight, strong blast to a randomly spread, weak one
 * with longer reach.
 */
class Sandblaster(setting: class_4970.class_2251, val erratic: Boolean = false) :
    class_2318(setting) {

    override fun method_9567(
        world: class_1937,
        pos: class_2338,
        state: class_2680?,
        placer: class_1309?,
        itemStack: class_1799?
    ) {
        // Only runs where field_9236 is false; the one-tick delay makes the first blast come from
        // method_9588 rather than from placement itself.
        if (!world.field_9236 && world.method_49803(pos))
            world.method_39279(pos, this, 1)
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        // Registers the facing property so that the method_11654 and method_11657 calls on
        // field_10927 elsewhere in this class have a property to read and write.
        builder.method_11667(field_10927)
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
        // Same scheduling rule as placement, so powering the block through a neighbour change
        // starts the repeating blast.
        if (!world.field_9236 && world.method_49803(pos))
            world.method_39279(pos, this, 1)
    }

    override fun method_9588(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        super.method_9588(state, world, pos, random)
        // The booster is the block directly above (method_10084); it raises range and, for the
        // straight variant, damage.
        val boosted = world.method_8320(pos.method_10084()).method_27852(ModBlocks.ENCHANTED_SAND_ROSE)
        if (!erratic) {
            // Straight variant: damage modifier 1.0 and 9 steps (distance 8), or 1.33 and 11 steps
            // (distance 10) when boosted, moving one block per step along the facing unit vector.
            val dBoost = if (boosted) .33f else 0f
            val rBoost = if (boosted) 2 else 0
            val facing = state.method_11654(field_10927)
            sandblast(world, pos, facing, facing.method_23955(), true, 1f + dBoost, null, 8 + rBoost)
        } else {
            val rBoost = if (boosted) 6 else 0
            val direction = state.method_11654(field_10927)
            // spread the blast randomly around the facing direction
            val step = if (direction.method_10166() == class_2350.class_2351.field_11048) {
                // The rotations are JOML radians. The first term is in [-0.5, 0.5) and the second
                // in [-0.75, 0.75) for the horizontal axes, so for a block facing along X the beam
                // tilts up to about 29° vertically and 43° sideways.
                direction.method_23955()
                    .rotateZ((Random.nextFloat()) / 1.0f - .5f)
                    .rotateY((Random.nextFloat()) * 1.5f - .75f)
            } else if (direction.method_10166() == class_2350.class_2351.field_11052){
                direction.method_23955()
                    .rotateX((Random.nextFloat()) / 1.0f - .5f)
                    .rotateZ(Random.nextFloat() * 1f - .5f)
            } else {
                direction.method_23955()
                    .rotateX((Random.nextFloat()) / 1.0f - .5f)
                    .rotateY(Random.nextFloat() * 1.5f - .75f)
            }

            // Erratic variant: fixed 0.4 damage modifier, distance 10 or 16 when boosted, with the
            // jittered step chosen fresh on every tick.
            sandblast(world, pos, direction, step,
                true, .4f, null, 10 + rBoost)
        }
        // Rescheduling here is what keeps the blast running every tick; it stops on the first tick
        // that finds the position unpowered.
        if (world.method_49803(pos))
            world.method_39279(pos, this, 1)
    }

    override fun method_9605(ctx: class_1750): class_2680 {
        // Faces the opposite of the direction reported by ctx.method_7715().
        return method_9564().method_11657(field_10927, ctx.method_7715().method_10153())
    }

    override fun method_53969(): MapCodec<out class_2318>? {
        return null
    }

    @Suppress("SameParameterValue")
    companion object {

        /**
         * Item-to-item overrides for dropped stacks; sandblast prefers an entry here over the
         * processState result. Only keys that are block items can ever match.
         */
        val recipes = mutableMapOf<class_1792, class_1792>(
           class_1802.field_37538 to class_1802.field_38746,
        )

        private var half = false

        /**
         * Strips weathering prefixes and tries the bare name, then the name plus "_block". For
         * example, "weathered_copper" yields "copper", then "copper_block", in the same namespace.
         */
        val Derust = IdentifierModifier { state, id ->
            val baseName = id.method_12832()
                .replace("weathered_", "")
                .replace("rusty_", "")
                .replace("exposed_", "")
                .replace("oxidized_", "")
            listOf<class_2960>(
                class_2960.method_60655(id.method_12836(), baseName),
                class_2960.method_60655(id.method_12836(), baseName + "_block"),
            )
        }

        /**
         * Candidates are tried as listed. Each replace leaves the path unchanged when its prefix
         * is absent, so "sculk_infested_bricks" gives "sculk_bricks" first and "bricks" only
         * third.
         */
        val Uninfest = IdentifierModifier { state, id ->
            listOf<class_2960>(
                class_2960.method_60655(id.method_12836(), id.method_12832().replace("infested_", "")),
                class_2960.method_60655(id.method_12836(), id.method_12832().replace("spore_infested_", "")),
                class_2960.method_60655(id.method_12836(), id.method_12832().replace("sculk_infested_", "")),
                class_2960.method_60655("minecraft", id.method_12832().replace("infested_", "")),
                class_2960.method_60655("minecraft", id.method_12832().replace("primitive_infected_", "")),
                class_2960.method_60655("minecraft", id.method_12832().replace("rooted_", "")),
            )
        }

        /**
         * Removes "mossy_", first in the block's own namespace, then in the minecraft namespace.
         */
        val Unmoss = IdentifierModifier { state, id ->
            listOf<class_2960>(
                class_2960.method_60655(id.method_12836(), id.method_12832().replace("mossy_", "")),
                class_2960.method_60655("minecraft", id.method_12832().replace("mossy_", "")),
            )
        }

        /**
         * Adds "stripped_" in the same namespace, e.g. "oak_log" becomes "stripped_oak_log".
         */
        val Stripped = IdentifierModifier {state, id ->
            listOf<class_2960>(
                class_2960.method_60655(id.method_12836(), "stripped_" + id.method_12832()),
            )
        }

        /**
         * Tries "smooth_" before "polished_", e.g. "stone" gives "smooth_stone" and then
         * "polished_stone".
         */
        val Smooth = IdentifierModifier {state, id ->
            listOf<class_2960>(
                class_2960.method_60655(id.method_12836(), "smooth_" + id.method_12832()),
                class_2960.method_60655(id.method_12836(), "polished_" + id.method_12832()),
            )
        }

        /**
         * A result that is air or equal to the input counts as "no change", and each later
         * modifier runs only after every earlier one gave no change. The order Derust, Smooth,
         * Uninfest, Unmoss, Stripped is therefore a priority order.
         */
        fun processState(state: class_2680): class_2680? {
            var proc = Derust.apply(state)
            // field_37571 turns straight into air when derusting gives nothing; this check must
            // come before the other modifiers to take effect.
            if ((proc.method_26215() || proc == state) && state.method_27852(class_2246.field_37571))
                return class_2246.field_10124.method_9564()
            if (proc.method_26215() || proc == state)
                proc = Smooth.apply(state)
            if (proc.method_26215() || proc == state)
                proc = Uninfest.apply(state)
            if (proc.method_26215() || proc == state)
                proc = Unmoss.apply(state)
            if (proc.method_26215() || proc == state)
                proc = Stripped.apply(state)
            // Dirt is only the fallback for SANDBLASTER_TO_DIRT blocks that no modifier changed.
            // null tells callers to leave the block or stack alone.
            return if ((proc.method_26215() || proc == state) && state.method_26164(ModTags.SANDBLASTER_TO_DIRT))
                class_2246.field_10566.method_9564()
            else if (!(proc.method_26215() || proc == state)) {
                proc
            } else null
        }

        /**
         * from is the shooter, used for the ally check and to withhold the advancement. The loop
         * covers 0..distance inclusive, so the default distance of 8 gives 9 steps.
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
        ) {
            // comp centres the point on the two axes across the facing and leaves the facing axis
            // on the integer corner. For pos (10,64,5) facing +X, the point becomes (11,64.5,5.5)
            // after the first step, which rounds back to block (11,64,5).
            var curr = Vector3f(pos.method_10263().toFloat(), pos.method_10264().toFloat(), pos.method_10260().toFloat())
            val axis = facing.method_10166()
            val comp = when (axis) {
                class_2350.class_2351.field_11048 -> {
                    Vector3f(.0f, .5f, .5f)
                }
                class_2350.class_2351.field_11052 -> {
                    Vector3f(.5f, .0f, .5f)
                }
                class_2350.class_2351.field_11051 -> {
                    Vector3f(.5f, .5f, .0f)
                }
            }
            // JOML add changes curr in place, so curr already holds the offset before the step is
            // added.
            curr.add(comp)
            curr = curr.add(step)
            world.method_47967(null, curr.x.toDouble(), curr.y.toDouble(), curr.z.toDouble(),
            class_3414.method_47908(class_2960.method_60655("minecraft", "block.sand.hit")), class_3419.field_15245, .34f, .3f, ThreadLocalRandom.current().nextLong())
            // start stays fixed at the muzzle while curr keeps moving; it is the origin of every
            // raycast below.
            val start = class_243(curr)
            var block = class_2338(
                (curr.x - comp.x).roundToInt(),
                (curr.y - comp.y).roundToInt(),
                (curr.z - comp.z).roundToInt(),
            )
            // Checked once before the loop; a full cube directly in front suppresses the exit sand
            // clouds at the end.
            val fullFront = world.isFullCube(block)
            val registry = world.method_30349().method_30530(class_7924.field_42534)
            // One damage source per blast, placed at the muzzle, is reused for every entity hit.
            val damageSource = class_1282(unwrap(registry.method_55841(Desert.id("sandblaster"))), class_243(curr))
            // A set, so an entity caught in several steps is damaged only once per blast.
            val entities = mutableSetOf<class_1309>()
            // Counts loop iterations, including one that ends in a break; the trailing cloud uses
            // it for its reach.
            var steps = 0
            for (f in 0..distance) {
                steps++
                block = class_2338(
                    (curr.x - comp.x).roundToInt(),
                    (curr.y - comp.y).roundToInt(),
                    (curr.z - comp.z).roundToInt(),
                )
                // Box centred on the current point, 1.4 wide and 0.6 tall, excluding entity types
                // tagged SANDBLASTER_IMMUNE.
                world
                    .method_8390(
                        class_1309::class.java,
                        class_238.method_30048(
                            class_243(curr.x.toDouble(), curr.y.toDouble(), curr.z.toDouble()),
                        1.4, .6, 1.4),
                    ) {!it.method_5864().method_20210(ModTags.Entities.SANDBLASTER_IMMUNE)}
                    .forEach { entities.add(it) }
                world
                    .method_18023(
                        class_1299.field_6052,
                        class_238.method_30048(
                            class_243(curr.x.toDouble(), curr.y.toDouble(), curr.z.toDouble()),
                            1.4, .6, 1.4),
                    ) {
                        !it.method_5864().method_20210(ModTags.Entities.SANDBLASTER_IMMUNE)
                    }
                    .forEach {
                        // each dropped stack is converted only once
                        if (it.method_6983().method_7909() is class_1747 && !it.method_5752().contains("desert:checked")) {
                            it.method_5752().add("desert:checked")
                            val blockItem = it.method_6983().method_7909() as class_1747
                            val defaultState = blockItem.method_7711().method_9564()
                            val proc = processState(defaultState)
                            // The override item wins over the processState result when both exist.
                            val overrideItem = recipes.entries.find {
                                it.key is class_1747 && (it.key as class_1747).method_7711() == blockItem.method_7711()
                            }?.value
                            if (proc != null || overrideItem != null) {
                                val procId = if (proc != null)
                                    class_7923.field_41175.method_10221(proc.method_26204())
                                else null
                                // procId is non-null here because overrideItem being null means
                                // proc was non-null.
                                val item = overrideItem ?: class_7923.field_41178.method_10223(procId!!)
                                // When the resolved item has an empty default stack the dropped
                                // stack stays as it was, with no particles or sound.
                                if (!item.method_7854().method_7960()) {
                                    // Keeps the original stack count; only the item changes.
                                    val newStack = class_1799(item, it.method_6983().method_7947())
                                    it.method_6979(newStack)
                                    val stateForParticle = proc ?: blockItem.method_7711().method_9564()
                                    world.method_14199(
                                        class_2388(class_2398.field_11217, stateForParticle),
                                        curr.x.toDouble(), curr.y.toDouble(), curr.z.toDouble(),
                                        16, .32, .5, .32, .5
                                    )
                                    world.method_47967(null, curr.x.toDouble(), curr.y.toDouble(), curr.z.toDouble(),
                                        class_3414.method_47908(class_2960.method_60655("minecraft", "block.stone.hit")), class_3419.field_15245, 1f, 1f, ThreadLocalRandom.current().nextLong())
                                }
                            }
                        }
                    }
                // Advances before the block test, so the block tested is the one computed from the
                // previous position.
                curr = curr.add(step)
                if (!world.method_22347(block)) {
                    // An 11% roll breaks, with drops, replaceable blocks or blocks with an empty
                    // collision shape, unless they carry one of the two excluded tags or are the
                    // sand remains block. The blast then continues.
                    if (ThreadLocalRandom.current().nextFloat() < .11f
                        && (world.isAirOrReplace(block) || world.method_8320(block).method_26220(world, block).method_1110())
                        && !world.method_8320(block).method_26164(class_3481.field_17753)
                    ) {
                        if (!world.method_8320(block).method_26164(ModTags.SANDBLASTER_IMMUNE_BLOCKS)
                            && !world.method_8320(block).method_27852(ModBlocks.SAND_REMAINS.first)
                        ) world.method_22352(block, true)
                    } else if (class_2248.method_9501(world.getBlockCollisionShape(block), facing.method_10153())
                        || class_2248.method_9501(world.getBlockCollisionShape(block), facing)
                        || world.method_8320(block).method_27852(class_2246.field_37571)
                    ) {
                        val state = world.method_8320(block)
                        val ppos = block.method_46558()
                        world.method_14199(
                            class_2388(class_2398.field_11217, state),
                            ppos.field_1352, ppos.field_1351, ppos.field_1350,
                            4, .32, .5, .32, .5
                        )
                        // 2% base chance to erode, or 1 − 0.98 × 0.8 = 21.6% for SANDBLASTER_FAST
                        // blocks.
                        if (
                            (ThreadLocalRandom.current().nextFloat() < .02f)
                            || (state.method_26164(ModTags.SANDBLASTER_FAST) && ThreadLocalRandom.current().nextFloat() < .2f)
                        ) {
                            if (state.method_26164(ModTags.SANDBLASTER_REMOVE)) {
                                // field_37571 is removed without its own drops and leaves a
                                // field_38746 stack instead.
                                if (state.method_27852(class_2246.field_37571)) {
                                    world.method_22352(block, false)
                                    class_2248.method_9577(world, block, class_1802.field_38746.method_7854())
                                } else world.method_22352(block, true)
                                break
                            } else if (state.method_26164(class_3481.field_15475)) {
                                val proc = Stripped.apply(state)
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
                                break
                            }
                        }
                        // Any face-covering block ends the blast, even when the roll did not erode
                        // it.
                        break
                    }
                } else if (Random.nextFloat() < .03f && block.hashCode() % 2 == 0) {
                    SandRemains.place(world, block, DesertSand.Color.WHITE)
                }
                // Sweeps from the muzzle to the current point inside an 8-block box around pos.
                // This catches entities the box query missed, skipping players for which
                // method_7337 holds and anything already collected.
                var res = ModUtils.raycastEntity(
                    world,
                    start,
                    class_243(curr),
                    UtilsDesert.boxOf(pos, 8.0),
                    null,
                    { it is class_1309 && !it.method_5655() && (it !is class_1657 || !it.method_7337()) && !entities.contains(it) },
                    .4f
                )
                // The raycast adds at most one entity per step.
                if (res != null) {
                    val entity = res.method_17782()
                    entities.add(entity as class_1309)
                }
            }
            // Applies effect field_5909 for 250 ticks, at amplifier 1 when damageModifier is above
            // 0.6 and otherwise at 0. Players receive it only when method_36608 holds and
            // method_7337 does not; a player shooter's allies are skipped entirely.
            entities.forEach {
                if (from is class_1657 && UtilsDesert.isAlly(from, it)) return@forEach
                if (it !is class_1657 || (it.method_36608() && !it.method_7337())) {
                    if (damageModifier > .6f) {
                        it.method_6092(
                            class_1293(
                                class_1294.field_5909,
                                250, 1
                            )
                        )
                    } else it.method_6092(
                        class_1293(
                            class_1294.field_5909,
                            250, 0
                        )
                    )
                }
                // Base damage is 4 plus 1.5% of method_6032. At 20 this gives 4.3, which drops to
                // 2.15 for undead and becomes about 2.86 with the 1.33 boost.
                var hit = 4f + it.method_6032() * .015f
                if (it.isUndead()) hit /= 2f
                if (it is class_1657 && it.method_36608() && !it.method_7337()) {
                    val armorItems = it.method_5661()
                    // A player with at most one non-empty armour slot takes 25% more.
                    if (armorItems.count { !it.method_7960() } <= 1) {
                        hit *= 1.25f
                    }
                    // The advancement goes only to server players hit by a boosted block blast:
                    // modifier above 1.01 and no shooter.
                    if (it is class_3222 && damageModifier > 1.01f)
                        if (from == null) UtilsDesert.grantAdvancement(it, Desert.id("sandblaster_boosted"))
                }
                if (it !is class_1657 && it.method_6059(class_1294.field_5907)) {
                    hit *= 1.2f
                }
                hit *= damageModifier
                it.method_5643(damageSource, hit)
                // The chance scales with the modifier: 15% normally, about 20% boosted, and 6% for
                // erratic blasts.
                if (Random.nextFloat() < .15f * damageModifier)
                    it.method_6105(damageSource, (1.2f) * damageModifier)
            }
            val particlesWidth = .24
            // The exit cloud sits one step out from the block centre, drifting along the step at a
            // random speed scale in [0, 0.6).
            if (!fullFront) {
                world.method_14199(
                    CloudSandy.ParticleEffectVel(
                        Desert.ModParticles.CLOUD_SANDY,
                        class_243(step.x().toDouble(), step.y().toDouble(), step.z().toDouble())
                            .method_1021(.6*Random.nextFloat()),
                        1
                    ),
                    pos.method_10263() + step.x() + .5, pos.method_10264() + step.y() + .5, pos.method_10260() + step.z() + .5, 4, particlesWidth, .25, particlesWidth, .5
                )
                // Needs more than two steps. The extra cloud lands up to steps − 1.5 step lengths
                // from the centre, so 9 steps can place it 7.5 blocks out.
                if (steps > 2) {
                    // extra cloud at a random point along the travelled path
                    val ppos = pos.method_46558().method_46409().add(Vector3f(step).mul(ThreadLocalRandom.current().nextFloat(
                        0f, steps - 1.5f)))
                    world.method_14199(
                        CloudSandy.ParticleEffectVel(
                            Desert.ModParticles.CLOUD_SANDY,
                            class_243(step.x().toDouble(), step.y().toDouble(), step.z().toDouble())
                                .method_1021(.6*Random.nextFloat()),
                            1
                        ),
                        ppos.x.toDouble(), ppos.y.toDouble(), ppos.z.toDouble(), 3, particlesWidth, .25, particlesWidth, .5
                    )
                }
            }
        }
    }
}
