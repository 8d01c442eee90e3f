/*
 * Defines a directional block that fires a sand beam from its face whenever m_213897_ runs, plus a
 * sandblast routine that other callers can invoke with their own origin, step and source entity.
 * Placement and neighbour updates call m_186460_ with delay 1 when m_276867_ holds at the
 * position, and m_213897_ repeats that request at its end, so firing keeps going while that check
 * passes. Each firing walks a float cursor outward, collects living entities, converts dropped
 * block items and struck blocks through processState and the IdentifierModifier set, and then
 * damages everything it collected in one pass.
 */
package net.elnomex.desert.block

import com.mojang.serialization.MapCodec
import java.util.concurrent.ThreadLocalRandom
import kotlin.math.roundToInt
import kotlin.random.Random
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.particles.BlockParticleOption
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.core.registries.Registries
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.sounds.SoundEvent
import net.minecraft.sounds.SoundSource
import net.minecraft.tags.BlockTags
import net.minecraft.util.RandomSource
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.BlockItem
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.DirectionalBlock
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.Vec3
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.getEntry
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isFullCube
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.IdentifierModifier
import net.elnomex.desert.utils.ModUtils
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.unwrap
import org.joml.Vector3f

/**
 * erratic switches firing from a straight beam along the facing to a weaker beam that is randomly
 * tilted on each shot; both paths end in sandblast.
 */
class Sandblaster(setting: BlockBehaviour.Properties, val erratic: Boolean = false) : DirectionalBlock(setting) {
    override fun m_6402_(world: Level, pos: BlockPos, state: BlockState?, placer: LivingEntity?, itemStack: ItemStack?) {
        // Runs only where f_46443_ is false, the same guard m_6861_ uses, so the request is made
        // on one side only.
        if (!world.f_46443_ && world.m_276867_(pos)) {
            world.m_186460_(pos, this, 1);
        }
    }

    override fun m_6861_(
        state: BlockState,
        world: Level,
        pos: BlockPos,
        sourceBlock: Block,
        sourcePos: BlockPos,
        notify: Boolean
    ) {
        // The super call comes first, so DirectionalBlock's own handling is kept before the beam
        // request is added.
        super.m_6861_(state, world, pos, sourceBlock, sourcePos, notify);
        if (!world.f_46443_ && world.m_276867_(pos)) {
            world.m_186460_(pos, this, 1);
        }

    }

    override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
        super.m_7926_(builder);
        // Registers f_52588_, the property that m_5573_ sets and m_213897_ reads to choose the
        // beam direction.
        builder.m_61104_(f_52588_);
    }

    override fun m_5573_(ctx: BlockPlaceContext): BlockState {
        // The stored facing is m_122424_ of the context's m_7820_ direction.
        return m_49966_().m_61124_(f_52588_, ctx.m_7820_().m_122424_());
    }

    override fun m_213897_(state: BlockState, world: ServerLevel, pos: BlockPos, random: RandomSource) {
        super.m_213897_(state, world, pos, random);

        // boosted checks for ENCHANTED_SAND_ROSE at pos.m_7494_(); it raises strength and reach on
        // both paths.
        val boosted = world.m_8055_(pos.m_7494_()).m_60713_(ModBlocks.ENCHANTED_SAND_ROSE);
        if (!erratic) {
            val dBoost = if (boosted) 0.33f else 0.0f;
            val rBoost = if (boosted) 2 else 0;
            val direction = state.m_61143_(f_52588_);
            val vector3f = direction.m_253071_();
            // Straight beam: step is the facing's unit vector. Unboosted it gives damageModifier
            // 1.0 and distance 8; boosted it gives 1.33 and 10.
            sandblast(world, pos, direction, vector3f, true, 1.0f + dBoost, null, 8 + rBoost);
        } else {
            val rBoost = if (boosted) 6 else 0;
            val direction = state.m_61143_(f_52588_);
            // Scatter the beam randomly around the facing direction
            var step: Vector3f;
            if (direction.m_122434_() == Direction.Axis.X) {
                // nextFloat()/1.0f - 0.5f spans -0.5 to 0.5 and nextFloat()*1.5f - 0.75f spans
                // -0.75 to 0.75. These are rotation angles about the two axes across the facing,
                // so each firing aims differently.
                direction.m_253071_().rotateZ(Random.nextFloat() / 1.0f - 0.5f).rotateY(Random.nextFloat() * 1.5f - 0.75f)
                    .also { step = it };
            } else if (direction.m_122434_() == Direction.Axis.Y) {
                // For a vertical facing, both rotations use the narrower ±0.5 range.
                direction.m_253071_().rotateX(Random.nextFloat() / 1.0f - 0.5f).rotateZ(Random.nextFloat() * 1.0f - 0.5f)
                    .also { step = it };
            } else {
                direction.m_253071_().rotateX(Random.nextFloat() / 1.0f - 0.5f).rotateY(Random.nextFloat() * 1.5f - 0.75f)
                    .also { step = it };
            }

            // The erratic beam is weak (0.4) but long: distance 10, or 16 when boosted. At 0.4 the
            // effect in sandblast drops to amplifier 0, and the boosted advancement cannot
            // trigger.
            sandblast(world, pos, direction, step, true, 0.4f, null, 10 + rBoost);
        }

        // Re-requests the next call while m_276867_ still holds. Once it fails, the chain stops
        // until a placement or neighbour update starts it again.
        if (world.m_276867_(pos)) {
            world.m_186460_(pos, this, 1);
        }
    }

    protected fun method_53969(): MapCodec<out DirectionalBlock>? {
        return null
    }

    companion object {
        private var half = false;

        /**
         * Maps a dropped item to a replacement item. sandblast only matches keys that are
         * BlockItems whose block equals the dropped item's block, and a match wins over
         * processState.
         */
        val recipes = mutableMapOf(
            Items.f_220195_ to Items.f_220224_
        );

        /**
         * Removes the weathered_, rusty_, exposed_ and oxidized_ prefixes and offers path and
         * path_block in the same namespace; weathered_copper yields copper and copper_block.
         */
        val Derust: IdentifierModifier = IdentifierModifier({ state, id ->
            val va = id.m_135815_().replace("weathered_", "").replace("rusty_", "").replace("exposed_", "")
                .replace("oxidized_", "");
            listOf(
                ResourceLocation.m_214293_(id.m_135827_(), va),
                ResourceLocation.m_214293_(id.m_135827_(), va + "_block")
            )
        })
        /**
         * Offers the path without infested_ in its own namespace, then minecraft paths with
         * infested_, primitive_infected_ or rooted_ removed. Each candidate strips just one of
         * these prefixes from the full path.
         */
        val Uninfest: IdentifierModifier = IdentifierModifier({ state, id ->
            listOf(
                ResourceLocation.m_214293_(id.m_135827_(), id.m_135815_().replace("infested_", "")),
                ResourceLocation.m_214293_(
                    "minecraft",
                    id.m_135815_().replace("infested_", "")
                ),
                ResourceLocation.m_214293_(
                    "minecraft",
                    id.m_135815_().replace("primitive_infected_", "")
                ),
                ResourceLocation.m_214293_(
                    "minecraft",
                    id.m_135815_().replace("rooted_", "")
                )
            )
        })
        /**
         * Offers the path without mossy_, first in its own namespace and then in minecraft.
         */
        val Unmoss: IdentifierModifier = IdentifierModifier({ state, id ->
            listOf(
                ResourceLocation.m_214293_(id.m_135827_(), id.m_135815_().replace("mossy_", "")),
                ResourceLocation.m_214293_(
                    "minecraft",
                    id.m_135815_().replace("mossy_", "")
                )
            )
        })
        /**
         * Prepends stripped_ in the same namespace; sandblast also applies it directly to
         * f_13106_-tagged blocks.
         */
        val Stripped: IdentifierModifier = IdentifierModifier({ state, id ->
            listOf(ResourceLocation.m_214293_(id.m_135827_(), "stripped_" + id.m_135815_()))
        })
        /**
         * Offers smooth_ and then polished_ plus the path, so stone gives smooth_stone and
         * polished_stone.
         */
        val Smooth: IdentifierModifier = IdentifierModifier({ state, id ->
            listOf(
                ResourceLocation.m_214293_(id.m_135827_(), "smooth_" + id.m_135815_()),
                ResourceLocation.m_214293_(id.m_135827_(), "polished_" + id.m_135815_())
            )
        });

        // Tries each modifier in turn; the first one that yields a different, non-air state wins
        fun processState(state: BlockState): BlockState? {
            // Derust runs first and is judged on its own. A result that is m_60795_, or equal to
            // the input, counts as no change.
            var proc = Derust.apply(state);
            // If Derust changed nothing and the state is f_220858_, the chain is skipped and
            // f_50016_'s default state is returned; every other state continues.
            if ((!proc.m_60795_() && proc != state) || (!state.m_60713_(Blocks.f_220858_))) {
                if (proc.m_60795_() || proc == state) {
                    proc = Smooth.apply(state);
                }
                if (proc.m_60795_() || proc == state) {
                    proc = Uninfest.apply(state);
                }
                if (proc.m_60795_() || proc == state) {
                    proc = Unmoss.apply(state);
                }
                if (proc.m_60795_() || proc == state) {
                    proc = Stripped.apply(state);
                }
                // When no modifier changed the state, blocks tagged SANDBLASTER_TO_DIRT fall back
                // to f_50493_'s default. Otherwise null means nothing to convert, and callers then
                // leave the block alone.
                if ((proc.m_60795_() || proc == state) && (state.m_204336_(ModTags.SANDBLASTER_TO_DIRT))) {
                    return Blocks.f_50493_.m_49966_();
                } else if (!proc.m_60795_() && proc != state) {
                    return proc;
                } else {
                    return null;
                }
            } else {
                return Blocks.f_50016_.m_49966_();
            }
        }

        /**
         * step is added to the cursor once before the loop and once per iteration. distance is
         * inclusive: 0..distance gives distance + 1 iterations, so 9 for the default 8.
         */
        fun sandblast(
            world: ServerLevel,
            pos: BlockPos,
            facing: Direction,
            step: Vector3f,
            blocks: Boolean,
            damageModifier: Float,
            from: Entity? = null,
            distance: Int = 8
        ) {
            val curr: Vector3f;
            var block: BlockPos;
            Vector3f(
                pos.m_123341_()
                    .toFloat(), pos.m_123342_().toFloat(), pos.m_123343_().toFloat()
            ).also { curr = it };
            val axis: Direction.Axis = facing.m_122434_();
            val comp: Vector3f;
            when (axis) {
                // comp centers the cursor on the two axes across the beam and leaves the beam axis
                // on the integer coordinate. Facing X from (10,64,5) with step (1,0,0) puts curr
                // at (11,64.5,5.5).
                Direction.Axis.X -> Vector3f(0.0f, 0.5f, 0.5f)
                Direction.Axis.Y -> Vector3f(0.5f, 0.0f, 0.5f)
                Direction.Axis.Z -> Vector3f(0.5f, 0.5f, 0.0f)
            }.also { comp = it };

            curr.add(comp);
            curr.add(step);

            // A sand hit sound plays at the first cursor point on every firing.
            world.m_214150_(
                null as Player?, curr.x.toDouble(), curr.y.toDouble(), curr.z.toDouble(),
                SoundEvent.m_262824_(ResourceLocation.m_214293_("minecraft", "block.sand.hit")),
                SoundSource.BLOCKS, 0.34f, 0.3f, ThreadLocalRandom.current().nextLong());

            val start = Vec3(curr);

            // Subtracting comp and rounding maps the cursor back to a cell, so (11,64.5,5.5)
            // becomes (11,64,5); each iteration uses the same formula.
            BlockPos((curr.x - comp.x()).roundToInt(), (curr.y - comp.y()).roundToInt(), (curr.z - comp.z()).roundToInt()).also { block = it };

            // Checked only for the first cell in front. When it is full, no cloud particles are
            // spawned at the end.
            val fullFront = world.isFullCube(block);

            val registry = world.m_9598_().m_175515_(Registries.f_268580_);
            // One DamageSource, positioned at the first cursor point, is reused for every hit of
            // this blast.
            val s: DamageSource = DamageSource(
                registry.getEntry(Desert.id("sandblaster")).unwrap(),
                Vec3(curr)
            );
            // Keeps each entity once, however many steps reach it, and damages them in order of
            // first contact.
            val entities = LinkedHashSet<LivingEntity>();

            // Counts the iterations actually started, which is fewer than distance + 1 when the
            // beam stops at a block; the particle code uses it as the beam length.
            var steps = 0;

            for (index in 0..distance) {
                steps++;

                BlockPos((curr.x - comp.x()).roundToInt(), (curr.y - comp.y()).roundToInt(), (curr.z - comp.z()).roundToInt()).also { block = it };

                // Entities overlapping a box of sizes 1.4, 0.6 and 1.4 around the cursor are
                // collected unless their type is tagged SANDBLASTER_IMMUNE.
                for (thing in world.m_6443_(
                    LivingEntity::class.java,
                    AABB.m_165882_(
                        Vec3(curr.x().toDouble(), curr.y.toDouble(), curr.z.toDouble()),
                        1.4,
                        0.6,
                        1.4)
                ) { e -> !e.m_6095_().m_204039_(ModTags.Entities.SANDBLASTER_IMMUNE) }) {
                    entities.add(thing);
                }

                for (thing in world.m_142425_(EntityType.f_20461_, AABB.m_165882_(Vec3(
                    curr.x().toDouble(),
                    curr.y.toDouble(),
                    curr.z.toDouble()
                ), 1.4, 0.6, 1.4)) { e -> !e.m_6095_().m_204039_(ModTags.Entities.SANDBLASTER_IMMUNE) }) {
                    // Only BlockItem stacks are converted. The desert:checked tag added below
                    // makes later steps and later blasts skip that item entity.
                    if (thing.m_32055_().m_41720_() !is BlockItem || thing.m_19880_()
                            .contains("desert:checked")
                    ) {
                        continue;
                    }

                    thing.m_19880_().add("desert:checked");

                    val item = thing.m_32055_().m_41720_();
                    val blockItem = item as BlockItem;
                    val state = blockItem.m_40614_().m_49966_();
                    val proc = processState(state);
                    val entry = recipes.entries.firstOrNull { candidate ->
                        candidate.key is BlockItem && (candidate.key as BlockItem).m_40614_() == blockItem.m_40614_()
                    };
                    val itemOverride = if (entry != null) entry.value else null;
                    if (proc != null || itemOverride != null) {
                        // An override from recipes wins. Only without one is the item looked up by
                        // the id of proc's block, so id is non-null whenever it is used.
                        val id = if (proc != null) BuiltInRegistries.f_256975_.m_7981_(proc.m_60734_()) else null;

                        val item2 = itemOverride ?: BuiltInRegistries.f_257033_.m_7745_(id!!);

                        val item3 = item2;
                        // If that item's default stack is m_41619_, the entity is left unchanged
                        // but stays tagged as checked.
                        if (item3.m_7968_().m_41619_()) {
                            continue;
                        }

                        // The new stack keeps the old count, so 12 blocks become 12 converted
                        // items.
                        val newStack = ItemStack(item3, thing.m_32055_().m_41613_());
                        thing.m_32045_(newStack);
                        world.m_8767_(
                            BlockParticleOption(
                                ParticleTypes.f_123794_,
                                if (proc != null) proc else blockItem.m_40614_().m_49966_()
                            ),
                            curr.x.toDouble(),
                            curr.y.toDouble(),
                            curr.z.toDouble(),
                            16,
                            0.32,
                            0.5,
                            0.32,
                            0.5
                        );

                        world.m_214150_(
                            null as Player?, curr.x.toDouble(), curr.y.toDouble(), curr.z.toDouble(),
                            SoundEvent.m_262824_(
                                ResourceLocation.m_214293_(
                                    "minecraft",
                                    "block.stone.hit"
                                )
                            ), SoundSource.BLOCKS, 1.0f, 1.0f, ThreadLocalRandom.current().nextLong()
                        );
                    }
                }

                // The cursor advances before the block checks, so block still names the cell the
                // cursor occupied at the start of this iteration.
                curr.add(step);

                if (!world.m_46859_(block)) {
                    // When m_46859_ is false and the cell is replaceable or has an empty collision
                    // shape, an 11% roll breaks it with drops. The roll does nothing for f_13069_,
                    // SANDBLASTER_IMMUNE_BLOCKS or SAND_REMAINS, and the beam moves on either way.
                    if (ThreadLocalRandom.current().nextFloat() < 0.11f && (world.isAirOrReplace(block) || world.m_8055_(
                            block
                        ).m_60812_(world, block).m_83281_()) && !world.m_8055_(block).m_204336_(BlockTags.f_13069_)
                    ) {
                        if (!(world.m_8055_(block).m_204336_(ModTags.SANDBLASTER_IMMUNE_BLOCKS)) && !world.m_8055_(block)
                                .m_60713_(ModBlocks.SAND_REMAINS.first)
                        ) {
                            world.m_46961_(block, true);
                        }
                    } else if (Block.m_49918_(
                            world.m_8055_(block).m_60812_(world, block),
                            facing.m_122424_()
                        ) || Block.m_49918_(world.m_8055_(block).m_60812_(world, block), facing) || world.m_8055_(block)
                            .m_60713_(Blocks.f_220858_)
                    ) {
                        // Reached when the cell has a full face toward or against the beam, or is
                        // f_220858_. Every path below ends in break, so the beam stops at this
                        // block.
                        val state = world.m_8055_(block);

                        val ppos = block.m_252807_();
                        world.m_8767_(
                            BlockParticleOption(ParticleTypes.f_123794_, state),
                            ppos.f_82479_,
                            ppos.f_82480_,
                            ppos.f_82481_,
                            4,
                            0.32,
                            0.5,
                            0.32,
                            0.5
                        );

                        // The block changes only if a roll passes: 2% for most blocks, and 1 -
                        // 0.98 × 0.8 = 21.6% for SANDBLASTER_FAST ones. Otherwise the beam just
                        // stops.
                        if (!(ThreadLocalRandom.current()
                                .nextFloat() < 0.02f) && !(state.m_204336_(ModTags.SANDBLASTER_FAST)
                                    && ThreadLocalRandom.current().nextFloat() < 0.2f)
                        ) {
                            break;
                        }

                        // SANDBLASTER_REMOVE blocks are destroyed with drops, except f_220858_,
                        // which drops nothing itself and instead drops one Items.f_220224_ stack.
                        if (state.m_204336_(ModTags.SANDBLASTER_REMOVE)) {
                            if (state.m_60713_(Blocks.f_220858_)) {
                                world.m_46961_(block, false);
                                Block.m_49840_(world, block, Items.f_220224_.m_7968_());
                                break;
                            }

                            world.m_46961_(block, true);
                            break;
                        }

                        // f_13106_ blocks use Stripped alone and are replaced only when the result
                        // is not air; they never reach processState.
                        if (state.m_204336_(BlockTags.f_13106_)) {
                            val stripped = Stripped;
                            val proc = stripped.apply(state);

                            if (!proc.m_60795_()) {
                                world.m_46961_(block, false);
                                world.m_46597_(block, proc);
                            }

                            break;
                        }

                        // Any other block must carry f_144282_ or f_144283_ to go through
                        // processState; a null result leaves it in place.
                        if (!(state.m_204336_(BlockTags.f_144282_)) && !(state.m_204336_(BlockTags.f_144283_))) {
                            break;
                        }

                        val proc = processState(state);

                        if (proc != null) {
                            // m_46961_ with false removes the old block without drops before
                            // m_46597_ sets the converted state.
                            world.m_46961_(block, false);
                            world.m_46597_(block, proc);
                        }

                        break;
                    }
                } else if (Random.nextFloat() < 0.03f && block.hashCode() % 2L == 0L) {
                    // When m_46859_ is true, the cell gets SandRemains with a 3% chance, and only
                    // for cells whose hashCode is even.
                    SandRemains.place(world, block, DesertSand.Color.WHITE);
                }

                // Per step, a ray from the first cursor point to the current one, bounded by
                // UtilsDesert.boxOf(pos, 8.0), can add one more living entity. That entity must
                // not be collected yet and must pass the m_20147_ and m_7500_ checks, which
                // catches entities the box samples missed.
                val res = ModUtils.raycastEntity(
                    world,
                    start,
                    Vec3(curr),
                    UtilsDesert.boxOf(pos, 8.0),
                    null,
                    { e -> e is LivingEntity && !e.m_20147_() && (e !is Player || !e.m_7500_()) && !entities.contains(e) },
                    0.4f
                );

                if (res != null) {
                    val entity = res.m_82443_();
                    entities.add(entity as LivingEntity);
                }
            }
            // Damage comes only after the walk, so block and item changes in this blast do not
            // depend on who was hit.
            for (thing in entities) {
                // When a player fired the beam, entities that UtilsDesert.isAlly reports take
                // nothing.
                if (from is Player && UtilsDesert.isAlly(from, thing)) {
                    continue;
                }

                // Amplifier 1 above 0.6, so the 1.0 and 1.33 beams give 1 and the 0.4 beam gives
                // 0. Players get the effect only when m_142065_ holds and m_7500_ does not.
                if (thing !is Player || (thing.m_142065_() && !thing.m_7500_())) {
                    if (damageModifier > 0.6f) {
                        thing.m_7292_(MobEffectInstance(MobEffects.f_19597_, 250, 1));
                    } else {
                        thing.m_7292_(MobEffectInstance(MobEffects.f_19597_, 250, 0));
                    }
                }

                // The base hit grows with m_21223_: 4 + 20 × 0.015 = 4.3 for a value of 20.
                var hit = 4.0f + thing.m_21223_() * 0.015f;

                if (thing.m_21222_()) {
                    hit /= 2f;
                }

                // For those same players, the hit rises by a quarter when at most one m_6168_
                // stack is non-empty, so 4.3 becomes 5.375.
                if (thing is Player && thing.m_142065_() && !thing.m_7500_()) {
                    val iterable = thing.m_6168_();
                    if (iterable.count { !it.m_41619_() } <= 1) {
                        hit *= 1.25f;
                    }

                    // Needs damageModifier above 1.01 and no from; of the block's own firings,
                    // only the boosted straight beam (1.33) meets that.
                    if (thing is ServerPlayer && damageModifier > 1.01f && from == null) {
                        UtilsDesert.grantAdvancement(thing, Desert.id("sandblaster_boosted"));
                    }
                }

                if (!(thing is Player) && thing.m_21023_(MobEffects.f_19606_)) {
                    hit *= 1.2f;
                }

                // Worked example for a non-player with value 20, not m_21222_, but with f_19606_:
                // 4.3 × 1.2 = 5.16, then × 1.33 ≈ 6.86 for a boosted beam.
                hit *= damageModifier;

                thing.m_6469_(s, hit);

                // The chance scales with strength: 15% at 1.0, about 20% at 1.33 and 6% at 0.4.
                // The amount is 1.2 × damageModifier.
                if (Random.nextFloat() < 0.15f * damageModifier) {
                    thing.m_6472_(s, 1.2f * damageModifier);
                }
            }

            val particlesWidth = 0.24;
            // The first burst sits at pos plus one step, offset by 0.5 on each axis.
            if (!fullFront) {
                world.m_8767_(
                    CloudSandy.ParticleEffectVel(
                        Desert.ModParticle.CLOUD_SANDY,
                        Vec3(
                            step.x().toDouble(),
                            step.y().toDouble(),
                            step.z().toDouble()
                        ).m_82490_(0.6 * Random.nextFloat()),
                        1,
                        0,
                        8
                    ),
                    (pos.m_123341_() + step.x()) + 0.5,
                    (pos.m_123342_() + step.y()) + 0.5,
                    (pos.m_123343_() + step.z()) + 0.5,
                    4,
                    particlesWidth,
                    0.25,
                    particlesWidth,
                    0.5
                );

                // With two or fewer steps there is no second burst. This also keeps the bound
                // steps - 1.5 above the origin 0, which nextFloat(origin, bound) requires.
                if (steps <= 2) {
                    return;
                }

                // Places the second burst along the beam at pos.m_252807_() plus step times a
                // value in [0, steps - 1.5), which reaches up to 7.5 steps on a 9-step beam.
                val ppos = pos.m_252807_().m_252839_().add(
                    Vector3f(step).mul(
                        ThreadLocalRandom.current().nextFloat(0.0f, steps - 1.5f)
                    )
                );

                world.m_8767_(
                    CloudSandy.ParticleEffectVel(
                        Desert.ModParticle.CLOUD_SANDY,
                        Vec3(
                            step.x().toDouble(),
                            step.y().toDouble(),
                            step.z().toDouble()
                        ).m_82490_(0.6 * Random.nextFloat()),
                        1,
                        0,
                        8
                    ),
                    ppos.x.toDouble(),
                    ppos.y.toDouble(),
                    ppos.z.toDouble(),
                    3,
                    particlesWidth,
                    0.25,
                    particlesWidth,
                    0.5
                );
            }
        }
    }
}
