/*
 * Implements a wand that turns a desert-like area back toward ordinary terrain, along with the
 * item class that carries it. A right-click on a block goes from WItem.m_6225_ to use. use then
 * does one of three things: it swaps the wand for its other variant, it runs purify over a large
 * box when the clicked block or the one below carries PURIFY_DIRT, or it spreads grass onto one
 * block that sits next to existing grass. purify rewrites blocks through an ordered chain of cases
 * and returns a count, which consume turns into fuel cost and cooldown. Every cooldown set here is
 * applied to both wand items, so the two variants share it.
 */
package net.elnomex.desert.item

import kotlin.random.Random
import net.minecraft.ChatFormatting
import net.minecraft.core.BlockPos
import net.minecraft.core.Vec3i
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.sounds.SoundEvent
import net.minecraft.sounds.SoundSource
import net.minecraft.tags.BlockTags
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.context.UseOnContext
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.Vec3
import net.elnomex.desert.Compatibility
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertPlant
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.countIsAtMost
import net.elnomex.desert.contains
import net.elnomex.desert.getOrNull
import net.elnomex.desert.hasNoCollisions
import net.elnomex.desert.identifier
import net.elnomex.desert.isAirReplaceOrSandSlab
import net.elnomex.desert.isVeryTough
import net.elnomex.desert.secondsToTicks

object WandOGrass {
    /**
     * True when the player's inventory holds anything tagged WAND_FUEL; use checks this before
     * purify, so consume may assume fuel exists.
     */
    fun canConsume(player: Player): Boolean {
        return player.m_150109_().m_204075_(ModTags.WAND_FUEL)
    }

    /**
     * Charges for one purify by removing fuel items and starting a cooldown. The cost scales with
     * the count purify returned: 150 gives 1 item and 130 ticks, 201 gives 2 items and 250 ticks.
     */
    fun consume(hand: InteractionHand, player: Player, count: Int) {
        player.m_6674_(hand)
        val nb = if (count > 200) 2 else 1
        val cooldown = if (count > 200) 250 else 130
        // Players passing m_7500_ pay neither fuel nor cooldown, though the m_6674_ call above
        // still runs for them.
        if (!player.m_7500_()) {
            player.m_150109_().m_36022_({
                it.m_204117_(
                    ModTags.WAND_FUEL
                )
            }, nb, player.m_150109_())
            // Both wand variants get the same cooldown, so toggling between them cannot skip it.
            player.m_36335_().m_41524_(ModItems.WAND_O_GRASS, cooldown)
            player.m_36335_().m_41524_(ModItems.WAND_O_GRASS_NO_DUNES, cooldown)
        }
    }

    private fun isRawSandstone(state: BlockState): Boolean {
        return listOf(
            Blocks.f_50062_, Blocks.f_50394_,
            ModBlocks.ORANGE_SANDSTONE.block, ModBlocks.CRACKED_SANDSTONE.block, ModBlocks.RED_CRACKED_SANDSTONE.block
        ).contains(state.m_60734_())
    }

    /**
     * Sandstone counts as natural in two cases: something from either block tag, or f_50069_, lies
     * within 6 blocks above it; or it is exposed with a solid sandstone-like column 4 deep beneath
     * it.
     */
    private fun isSandstoneNatural(world: LevelAccessor, pos: BlockPos): Boolean {
        val isCovered = (1..6).any {
            val above = world.m_8055_(pos.m_6630_(it))
            BlockTags.f_13029_.contains(above) || BlockTags.f_144274_.contains(above) ||
            above.m_60713_(Blocks.f_50069_)
        }
        // lazy, so the exposure test (one block above plus four below) only runs when the covering
        // test found nothing.
        val isExposed = lazy {
            val state = world.m_8055_(pos.m_7494_())
            state.isAirReplaceOrSandSlab && world.m_45527_(pos.m_7494_())
            && (1..4).all { world.m_8055_(pos.m_6625_(it)).run {isRawSandstone(this) || m_60713_(Blocks.f_50069_)} }
        }
        return isCovered || isExposed.value
    }

    fun use(
        world: LevelAccessor, pos: BlockPos,
        hand: InteractionHand, player: Player
    ): Boolean {
        // The stack in the given hand must be a WItem; the cast throws for any other item, so
        // callers must only pass the hand holding the wand.
        val item = player.m_21120_(hand).m_41720_() as WItem
        val keepDunes = item.keepDunes

        // This branch swaps the wand for the opposite variant and shows that variant's tooltip key
        // as a status message. It never purifies and does not count as a purify for fuel or
        // cooldown.
        if (player.m_6144_()) {
            val newItem = if (keepDunes) ModItems.WAND_O_GRASS_NO_DUNES.m_7968_()
                    else ModItems.WAND_O_GRASS.m_7968_()
            player.m_21008_(hand, newItem)
            player.m_5661_(
                Component.m_237115_(
                    if (keepDunes) "item.desert.wand_o_grass.tooltip_no_dunes" else "item.desert.wand_o_grass.tooltip_keep_dunes"
                ), true
            )
            return true
        }

        // Purifying starts when either the clicked block or the block under it carries
        // PURIFY_DIRT. The grass-spreading branch below is only tried otherwise.
        if (world.m_8055_(pos).m_204336_(ModTags.PURIFY_DIRT) ||
            world.m_8055_(pos.m_7495_()).m_204336_(ModTags.PURIFY_DIRT)
        ) {
            if (canConsume(player)) {
                if (!player.m_36335_().m_41519_(player.m_21120_(hand).m_41720_())) {
                    // Radius of the purified box: 16 with ENCHANTED_SAND_ROSE in the off hand,
                    // otherwise 11.
                    val dist = if (player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.ENCHANTED_SAND_ROSE)) 16 else 11
                    // Searches a box dist*2 wide on each axis around the player for a marker
                    // entity standing in a block whose NATURAL property is true. If one exists,
                    // nothing is purified: a red line is drawn to it on the server and a 340-tick
                    // cooldown is applied.
                    world.m_6443_(
                        BlockMarkerEntity::class.java,
                        AABB.m_165882_(player.m_20182_(), dist * 2.0, dist * 2.0, dist * 2.0)
                    ) { world.m_8055_(it.m_20183_()).getOrNull(OverchargedSandRoseBlock.NATURAL) == true }
                        .firstOrNull()?.let {
                            if (world is ServerLevel)
                                OverchargedSandRoseBlock.redLine(world, it.m_20182_(), player.m_20182_())
                            if (!player.m_7500_()) {
                                player.m_36335_().m_41524_(ModItems.WAND_O_GRASS.m_5456_(), 340)
                                player.m_36335_().m_41524_(ModItems.WAND_O_GRASS_NO_DUNES.m_5456_(), 340)
                            }
                            return false
                        }
                    // A return of 0 from purify, including when it stops at a natural overcharged
                    // rose, charges nothing and falls through to return false.
                    val count = purify(world, pos, dist, player.m_20182_(), keepDunes)
                    if (count > 0) {
                        consume(hand, player, count)

                        // When both the block 3 below the player's position and the block just
                        // below it have no collisions, the player gets a 10-second effect, unless
                        // the m_7500_ check exempts them.
                        if (world.hasNoCollisions(player.m_20183_().m_6625_(3)) &&
                                world.hasNoCollisions(player.m_20183_().m_7495_())
                        ) {
                            if (!player.m_7500_())
                                player.m_7292_(
                                    MobEffectInstance(
                                        MobEffects.f_19591_,
                                        10.secondsToTicks()
                                    )
                                )
                        }
                        return true
                    }
                }
            } else {
                // Reached only when the player has no WAND_FUEL item; the cooldown-active case
                // returns false without any message.
                player.m_5661_(Component.m_237115_("desert.wand_o_grass.saplings"), true)
            }
        }
        else if (world.m_8055_(pos).m_204336_(BlockTags.f_144274_)) {
            val inventory = player.m_150109_()
            if (inventory.contains(Items.f_42499_) || player.m_7500_()) {
                // Grass only spreads when at least one of the 27 blocks in the 3x3x3 cube around
                // pos, pos included, is already a grass block.
                if (BlockPos.m_121940_(pos.m_7918_(-1, -1, -1), pos.m_7918_(1, 1, 1)).any {
                    UtilsDesert.isStateGrassBlock(world.m_8055_(it))
                }) {
                    val state = world.m_8055_(pos)
                    if (!UtilsDesert.isStateGrassBlock(state)) {
                        world.m_7731_(
                            pos,
                            Compatibility.addGrass.applyToBlock(world.m_8055_(pos)) ?: world.m_8055_(pos),
                            3
                        )
                        if (world is ServerLevel) {
                            world.m_8767_(
                                ParticleTypes.f_123749_,
                                pos.m_123341_().toDouble(),
                                pos.m_123342_() + 0.5, pos.m_123343_().toDouble(),
                                7,
                                0.4, 0.4, 0.4,
                                0.0
                            )
                            world.m_247517_(null, pos, SoundEvent.m_262824_(identifier("item.bone_meal.use")), SoundSource.BLOCKS)
                        }
                        if (world.m_213780_().m_188501_() < 0.25f
                            && !player.m_7500_()) {
                            inventory.m_36022_({ it.m_150930_(Items.f_42499_) }, 1, player.m_150109_())
                        }
                        player.m_6674_(InteractionHand.MAIN_HAND)
                    }
                }
            }
        }

        return false
    }

    /**
     * Rewrites blocks in a box around pos and returns how many changes are charged for. Each block
     * meets the branches top to bottom and only the first match applies. The DesertPlant and
     * rooted branches change blocks without counting them.
     */
    fun purify(
            world: LevelAccessor,
            pos: BlockPos,
            range: Int = 11,
            userPos: Vec3? = null,
            keepDunes: Boolean = false
        )
    : Int {
        var count = 0
        val dirtState = Blocks.f_50493_.m_49966_()

        // The box spans range on each side horizontally and runs from range+16 above pos to
        // 32+range below. With range 11 that is 23 x 71 x 23, or 37,559 positions.
        for (block in BlockPos.m_121990_(pos.m_7918_(-range, range + 16, -range), pos.m_7918_(range, -32 - range, range)).iterator()) {
            val state = world.m_8055_(block)

            if (DesertSand.isOf(state) && state.m_61143_(DesertSand.TYPE).unstable) {
                world.m_7731_(block, Blocks.f_50016_.m_49966_(), 3)
                count++

            } else if (DesertSand.isOf(state) && state.m_61143_(DesertSand.TYPE) == DesertSand.Type.SANDSTONE) {
                world.m_7731_(block, Blocks.f_50069_.m_49966_(), 3)
                count++

            } else if (!keepDunes && DesertSand.isOf(state) && state.m_61143_(DesertSand.TYPE) == DesertSand.Type.FILL) {
                world.m_7731_(block, Blocks.f_50016_.m_49966_(), 3)
                count++

            } else if (state.m_60713_(ModBlocks.DRY_GRASS.block)) {
                world.m_7731_(block, Blocks.f_50034_.m_49966_(), 3)
                count++

            } else if (state.m_204336_(ModTags.PURIFY_DIRT)) {
                // lazy, so the block below is only read when keepDunes is false.
                val fillBellow = lazy {
                    world.m_8055_(block.m_7495_()).let {
                        (DesertSand.isOf(it) && it.m_61143_(DesertSand.TYPE) == DesertSand.Type.FILL) ||
                                it.isAirReplaceOrSandSlab
                    }
                }
                val newState =
                    if (keepDunes) dirtState
                    else if (fillBellow.value) {
                        Blocks.f_50016_.m_49966_()
                    } else {
                        // The block stays as dirtState when more than one neighbour in Dirs.HEIGHT
                        // matches the test. A neighbour matches if it is from tag f_13029_ but not
                        // DesertSand, or is DesertSand that is not FILL, or is a non-DesertSand
                        // block passing m_60838_ that is not tagged PURIFY_AIR. With one match or
                        // none, the block becomes the f_50016_ default state.
                        if (!Dirs.loopState(Dirs.HEIGHT, block, world).countIsAtMost(1) { (state, it) ->
                                if (BlockTags.f_13029_.contains(state) && !DesertSand.isOf(state) ||
                                    DesertSand.isOf(state) && state.m_61143_(DesertSand.TYPE) != DesertSand.Type.FILL) true
                                else !DesertSand.isOf(state) && state.m_60838_(world, it.pos) && !ModTags.PURIFY_AIR.contains(state)
                            }) {
                            dirtState
                        } else
                            Blocks.f_50016_.m_49966_()
                    }
                world.m_7731_(block, newState, 3)
                // The block has already been replaced, so skipping only affects charging. Once
                // count is above zero, a DRY_DIRT block is counted only about 20% of the time,
                // which keeps dirt-heavy areas cheaper.
                if (state.m_60713_(ModBlocks.DRY_DIRT.block) &&
                        !(count == 0 || Random.nextFloat() < 0.2f))
                    continue

                count++

            } else if (state.m_60713_(Blocks.f_271439_) &&
                world.m_8055_(block.m_7495_()).m_204336_(BlockTags.f_144274_)) {
                world.m_7731_(block, dirtState, 3)
                count++

            } else if (state.m_204336_(ModTags.PURIFY_AIR)) {
                world.m_7731_(block, Blocks.f_50016_.m_49966_(), 3)
                count++

            } else if (isRawSandstone(state) && isSandstoneNatural(world, block)) {
                world.m_7731_(block, Blocks.f_50069_.m_49966_(), 3)
                count++

            } else if (BlockTags.f_13029_.contains(state) &&
                Dirs.loopState(Dirs.CUBE, block, world).none { (state) ->
                    BlockTags.f_13029_.contains(state) && !DesertSand.isOf(state)
                }) {
                world.m_7731_(block, Blocks.f_50016_.m_49966_(), 3)
                count++

            } else if (state.m_60734_() is DesertPlant &&
                DesertSand.isOf(world.m_8055_(block.m_7495_()))) {
                world.m_7731_(block, Blocks.f_50016_.m_49966_(), 3)

            } else if (
                arrayOf(Compatibility.ROOTED_SAND?.m_60734_(), Compatibility.ROOTED_RED_SAND?.m_60734_()).contains(state.m_60734_()) &&
                world.m_8055_(block.m_7495_()).run { DesertSand.isOf(this) || BlockTags.f_144274_.contains(this) }
            ) {
                world.m_7731_(block, dirtState, 3)
                // After the rooted block becomes dirtState, the block above is broken with drops
                // unless it is isVeryTough.
                world.m_8055_(block.m_7494_()).takeIf { !it.isVeryTough }?.let {
                      world.m_46961_(block.m_7494_(), true)
                }

            } else if (state.m_60713_(ModBlocks.OVERCHARGED_SAND_ROSE.first) && state.m_61143_(OverchargedSandRoseBlock.NATURAL)) {
                // A natural overcharged rose inside the box cancels the charge. Blocks already
                // rewritten earlier in the scan stay changed, and the cleanup, regrowth, sound and
                // particles below still run.
                count = 0
                break
            }
        }

        // Clear ownerless item drops left around the purified area
        world.m_6443_(ItemEntity::class.java, UtilsDesert.boxOf(pos, (range * 2 + 15).toDouble(), range * 2 + 16)) { entity ->
            entity.m_19749_() == null && (entity.m_32055_().m_150930_(Items.f_42398_) || entity.m_32055_().m_150930_(ModItems.DEAD_LOG_BARK))
        }.forEach {
            it.m_6074_()
        }

        // Force an update from dirt to grass
        for (i in 0..32) {
            if (!world.m_8055_(pos.m_6625_(i)).m_204336_(BlockTags.f_144274_))
                continue

            Dirs.loop(Dirs.CUBE_ONLY_UP + listOf(Vec3i.f_123288_), pos.m_6625_(i)).forEach { (pos) ->
                val state = world.m_8055_(pos)

                if (state.m_204336_(BlockTags.f_144274_)) {
                    world.m_7731_(pos,
                        Compatibility.addGrass.applyToBlock(state) ?: dirtState, 3
                        )
                }
            }

            break
        }

        // The sound plays on any level, while particles need a ServerLevel. Both happen even when
        // count ends at 0.
        world.m_247517_(null, pos, SoundEvent.m_262824_(identifier("item.bone_meal.use")), SoundSource.BLOCKS)
        if (world is ServerLevel) {
            world.m_8767_(
                ParticleTypes.f_123749_,
                pos.m_123341_().toDouble(), pos.m_123342_() + 0.3, pos.m_123343_().toDouble(),
                30,
                6.0, 7.0, 6.0,
                0.0
            )
            world.m_8767_(
                ParticleTypes.f_123749_,
                pos.m_123341_().toDouble(), pos.m_123342_().toDouble(), pos.m_123343_().toDouble(),
                10,
                1.0, 1.0, 1.0,
                0.0
            )
        }

        return count
    }

    /**
     * Wand item class; keepDunes decides whether purify also clears FILL sand. Sneak-use swaps
     * between the two registered variants.
     */
    class WItem(settings: Item.Properties, val keepDunes: Boolean) : TooltipItem(
            settings,
            listOf(
                    Component.m_237115_("item.desert.wand_o_grass.tooltip").m_130940_(ChatFormatting.GRAY),
                    Component.m_237115_("item.desert.wand_o_grass.tooltip2").m_130940_(ChatFormatting.GRAY),
                    Component.m_237115_("item.desert.wand_o_grass.tooltip3").m_130940_(ChatFormatting.GRAY),
                    Component.m_237115_("item.desert.wand_o_grass.tooltip4").m_130940_(ChatFormatting.GRAY),
                    Component.m_237115_("item.desert.wand_o_grass.tooltip5").m_130940_(ChatFormatting.GRAY),
                    Component.m_237115_("item.desert.wand_o_grass.tooltip6").m_130940_(ChatFormatting.GRAY)
            )
    ) {

        /**
         * Replaces the six tooltip lines given to the constructor with a single line for the
         * current mode.
         */
        override fun getTooltip(stack: ItemStack): List<Component> {
            return if (keepDunes)
                listOf(Component.m_237115_("item.desert.wand_o_grass.tooltip_keep_dunes"))
            else listOf(Component.m_237115_("item.desert.wand_o_grass.tooltip_no_dunes"))
        }

        /**
         * Runs use only when the context has a player; any false result, including grass
         * spreading, falls back to the parent behaviour.
         */
        override fun m_6225_(context: UseOnContext): InteractionResult {
            context.m_43723_()?.let {
                if (WandOGrass.use(
                    context.m_43725_(), context.m_8083_(),
                    context.m_43724_(), it
                    )
                )
                    return InteractionResult.SUCCESS
            }

            return super.m_6225_(context)
        }

        /**
         * Runs when the wand is used on an entity. It needs the wand off cooldown, an entity
         * passing m_21222_ or tagged WITHER, a DESERT_FLOWER in the inventory, and a level whose
         * m_5776_ is false.
         */
        override fun m_6880_(
                stack: ItemStack, user: Player, entity: LivingEntity,
                hand: InteractionHand
        ): InteractionResult {
            if (!user.m_36335_().m_41519_(stack.m_41720_()) &&
                    (entity.m_21222_() || entity.m_6095_().m_204039_(ModTags.Entities.WITHER))) {
                if (user.m_150109_().contains(ModItems.DESERT_FLOWER) && !user.m_9236_().m_5776_()) {
                    if (user is ServerPlayer)
                        UtilsDesert.grantAdvancement(user, Desert.id("wand_o_grass_use_wither"))

                    // Entities tagged NEEDS_POISON also get f_19614_ at amplifier 1 for 1400
                    // ticks.
                    if (entity.m_6095_().m_204039_(ModTags.Entities.NEEDS_POISON))
                        entity.m_7292_(MobEffectInstance(MobEffects.f_19614_, 1400, 1))

                    // The level-0 effect is added first. If the entity already had it, or adding
                    // it was refused, the level-1 version is applied instead.
                    if (entity.m_21023_(MobEffects.f_19615_) || !entity.m_7292_(MobEffectInstance(MobEffects.f_19615_, 1400)))
                        entity.m_7292_(MobEffectInstance(MobEffects.f_19615_, 1400, 1))

                    // The flower is used up with a 25% chance, rolled from the entity's random
                    // source; players passing m_7500_ never lose it.
                    if (entity.m_217043_().m_188501_() < 0.25f &&
                        !user.m_7500_()) {
                        user.m_150109_().m_36022_({
                            it.m_150930_(ModItems.DESERT_FLOWER)
                        }, 1, user.m_150109_())
                    }

                    // A short 22-tick cooldown on both variants limits how quickly this entity
                    // effect can be repeated.
                    user.m_36335_().m_41524_(ModItems.WAND_O_GRASS, 22)
                    user.m_36335_().m_41524_(ModItems.WAND_O_GRASS_NO_DUNES, 22)
                    user.m_21011_(hand, true)
                    return InteractionResult.SUCCESS
                }
            }

            return super.m_6880_(stack, user, entity, hand)
        }
    }
}
