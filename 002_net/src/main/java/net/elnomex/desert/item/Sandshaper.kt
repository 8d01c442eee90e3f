/*
 * Defines a tool item that shows two grey tooltip lines, has fixed main-hand attribute modifiers,
 * and works faster on sand-type blocks. Hitting an entity fires Sandblaster.sandblast. Using the
 * item in the air raises sand pillars through the companion sandPillar, either one pillar under a
 * lifted player or an arc of up to thirteen. Using it on a block routes through
 * NamelessAltarRitual for altar checks, messages, advancements and hint particles. One per-item
 * tracker, reached through m_36335_(), gates every path: m_41519_ reads it, and m_41524_ sets it,
 * either directly or through useSucess.
 */
package net.elnomex.desert.item

import com.google.common.collect.ImmutableMultimap
import com.google.common.collect.Multimap
import kotlin.random.Random
import net.fabricmc.fabric.api.item.v1.EnchantingContext
import net.minecraft.ChatFormatting
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.Vec3i
import net.minecraft.core.particles.BlockParticleOption
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.sounds.SoundEvent
import net.minecraft.sounds.SoundSource
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.InteractionResultHolder
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.ai.attributes.Attribute
import net.minecraft.world.entity.ai.attributes.AttributeModifier
import net.minecraft.world.entity.ai.attributes.Attributes
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.context.UseOnContext
import net.minecraft.world.item.enchantment.Enchantment
import net.minecraft.world.item.enchantment.Enchantments
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.RotatedPillarBlock
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.Vec3
import net.elnomex.desert.Desert
import net.elnomex.desert.EntityAttributeModifierCompat
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.NamelessAltarCore
import net.elnomex.desert.block.Sandblaster
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.asRule
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.unwrapEntry
import net.elnomex.desert.damage
import net.elnomex.desert.entityAttributeModifierCompat
import net.elnomex.desert.getBlockEntitiesByClass
import net.elnomex.desert.getOrNull
import net.elnomex.desert.hasCollisions
import net.elnomex.desert.identifier
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isAnyOf
import net.elnomex.desert.isFullCube
import net.elnomex.desert.isOfList

/**
 * Item para criar pilares de areia
 */
class Sandshaper(settings: Item.Properties) : TooltipItem(
    settings,
    listOf(
        Component.m_237115_("item.desert.sandshaper.tooltip").m_130940_(ChatFormatting.GRAY),
        Component.m_237115_("item.desert.sandshaper.tooltip2").m_130940_(ChatFormatting.GRAY)
    )
) {
    /**
     * Built once per item instance. It holds +2.0 on f_22281_ keyed by Item.f_41374_ and -1.9 on
     * f_22283_ keyed by Item.f_41375_, both with the ADD operation. m_7167_ returns it only for
     * the MAINHAND slot.
     */
    val attributes: ImmutableMultimap<Attribute, AttributeModifier> = ImmutableMultimap.Builder<Attribute, AttributeModifier>()
        .also {
            it.put(
                Attributes.f_22281_,
                entityAttributeModifierCompat(Item.f_41374_, "Weapon modifier", 2.0, EntityAttributeModifierCompat.Operation.ADD)
            )
            it.put(
                Attributes.f_22283_,
                entityAttributeModifierCompat(Item.f_41375_, "Weapon modifier", -1.9, EntityAttributeModifierCompat.Operation.ADD)
            )
        }.build()

    /**
     * Returns 4.0 when UtilsDesert.isSand accepts the state or the state is one of the three
     * listed mod blocks; any other block gets the superclass value.
     */
    override fun m_8102_(stack: ItemStack, state: BlockState): Float {
        return if (UtilsDesert.isSand(state) || state.m_60713_(ModBlocks.TRANSIENT_SAND.block) || state.m_60713_(ModBlocks.DRY_DIRT.first) || state.m_60713_(
                ModBlocks.SAND_REMAINS.first)
        ) {
            4.0f
        } else super.m_8102_(stack, state)
    }

    override fun m_7579_(stack: ItemStack, target: LivingEntity, attacker: LivingEntity): Boolean {
        // Damage is applied on every call, before the side and tracker checks, so the stack wears
        // even when no blast happens.
        stack.damage(1, attacker, EquipmentSlot.MAINHAND)
        if (target.m_9236_() is ServerLevel && attacker is Player) {
            // While the tracker reports the item, the blast is skipped. After a blast, the tracker
            // is set to 50 below, which limits blasts to one per 50 units of that tracker.
            if (!attacker.m_36335_().m_41519_(stack.m_41720_())) {
                val world = target.m_9236_() as ServerLevel
                target.m_21215_()
                // The blast starts one block above the attacker (m_7494_ of its block position),
                // with the attacker passed as the source.
                Sandblaster.sandblast(
                    world,
                    attacker.m_20183_().m_7494_(),
                    target.m_6350_(),
                    attacker.m_20154_().m_252839_(),
                    false,
                    0.9f,
                    attacker,
                    4
                )

                attacker.m_36335_().m_41524_(stack.m_41720_(), 50)
            }
        }
        return super.m_7579_(stack, target, attacker)
    }

    override fun m_7203_(world: Level, player: Player, hand: InteractionHand): InteractionResultHolder<ItemStack> {
        val stack = player.m_21120_(hand)
        // While the tracker is active, the item does nothing and the superclass result is
        // returned.
        if (player.m_36335_().m_41519_(stack.m_41720_())) return super.m_7203_(
            world,
            player,
            hand
        )
        // Adds 5 to each tracker value when world.m_5776_() is true. For example, a lift costs 95
        // instead of 90, and an arc costs 65 instead of 60.
        val add = if (world.m_5776_()) 5 else 0
        if (player.m_6144_()) {
            // The player is moved 4 up before the pillar position is read, so the position is
            // derived from the moved player. A failed pillar still leaves the player moved.
            player.m_20324_(player.m_20185_(), player.m_20186_() + 4.0, player.m_20189_())
            // With height 3, sandPillar tries the offsets -1 through 3 from the position, which is
            // five blocks.
            if (sandPillar(world, player.m_20183_().m_6625_(4), 3, player.m_20154_().m_82490_(1.5), player)) {
                useSucess(player, stack, 90 + add)
                // Only a successful lift grants f_19603_ for 36 with amplifier 2.
                player.m_7292_(MobEffectInstance(MobEffects.f_19603_, 36, 2))
                return InteractionResultHolder.m_19090_(stack)
            }
            return InteractionResultHolder.m_19098_(stack)
        } else {
            // The look vector gets its Y component set to 0 and is turned by -0.7, and each of the
            // 13 steps turns it a further 0.7/6 ≈ 0.117 before use. The angles therefore run from
            // about -0.583 to about +0.817, so the arc is not symmetric.
            val ROT_RAD = 0.7f
            var rot = player.m_20154_()
            rot = rot.m_193103_(Direction.Axis.Y, 0.0)
            rot = rot.m_82524_(-ROT_RAD)
            var any = false
            // Arco de 13 pilares à frente do jogador
            for (k in 0..12) {
                rot = rot.m_82524_(ROT_RAD / 6f)
                // Each sample point lies 4 units along the current vector from the player's
                // position. That vector is not renormalised after its Y is zeroed, so a steep look
                // angle shortens the distance.
                val pos = player.m_20182_().m_82549_(rot.m_82490_(4.0))
                // toInt truncates toward zero, so x = 3.4 gives 3 but x = -3.4 gives -3.
                val pos2 = BlockPos(pos.f_82479_.toInt(), pos.f_82480_.toInt() - 1, pos.f_82481_.toInt())
                // A pillar is attempted only where the sampled block or the one below it passes
                // isFullCube.
                if (world.isFullCube(pos2) || world.isFullCube(pos2.m_7495_())) {
                    // The non-short-circuit `or` still calls sandPillar at every qualifying point
                    // after one succeeds.
                    any = any or sandPillar(
                        world,
                        pos2,
                        4,
                        rot.m_82490_(1.5),
                        player
                    )
                }
            }
            // If no pillar was placed, there is no swing, tracker change or damage.
            if (any == false) return InteractionResultHolder.m_19098_(stack)
            player.m_6674_(hand)
            useSucess(player, stack, 60 + add)
            return InteractionResultHolder.m_19090_(stack)
        }
    }

    /**
     * Works only on a ServerLevel. It computes two ritual offsets from the altar position (one
     * with the extra argument 1) and marks the centres of the offset blocks.
     */
    private fun hintParticle(world: Level, centerPos: BlockPos, player: Player?) {
        if (world is ServerLevel) {
            val offset = NamelessAltarRitual.getRitualOffset(world, centerPos, 1)
            val offset2 = NamelessAltarRitual.getRitualOffset(world, centerPos)
            val ppos = centerPos.m_121955_(offset.first).m_252807_()
            var ppos2 = centerPos.m_121955_(offset2.first).m_252807_()
            // Climbs one block at a time until hasCollisions is false, so the private markers
            // never sit inside a solid block.
            while (world.hasCollisions(BlockPos.m_274446_(ppos2))) ppos2 = ppos2.m_82520_(0.0, 1.0, 0.0)
            // This marker is broadcast to everyone in range. The three below go only to the given
            // ServerPlayer, and only when m_123331_ of offset2 against Vec3i.f_123288_ exceeds
            // 0.1.
            world.m_8767_(ParticleTypes.f_123810_,
                ppos.f_82479_,
                ppos.f_82480_,
                ppos.f_82481_,
                1,
                0.0, 0.0, 0.0, 0.0
            )
            if (player is ServerPlayer && offset2.first.m_123331_(Vec3i.f_123288_) > 0.1) {
                world.m_8624_(
                    player, BlockParticleOption(ParticleTypes.f_194652_, Blocks.f_50375_.m_49966_()),
                    true, ppos2.f_82479_, ppos2.f_82480_, ppos2.f_82481_,
                    1, 0.0, 0.0, 0.0, 0.0
                )
                world.m_8624_(
                    player, ParticleTypes.f_123810_,
                    true, ppos2.f_82479_, ppos2.f_82480_, ppos2.f_82481_,
                    1, 0.0, 0.0, 0.0, 0.0
                )
                world.m_8624_(
                    player, ParticleTypes.f_123778_,
                    true, ppos2.f_82479_, ppos2.f_82480_, ppos2.f_82481_,
                    1, 0.0, 0.0, 0.0, 0.0
                )
            }
        }
    }

    override fun m_6225_(context: UseOnContext): InteractionResult {
        // A null apos means the click is not altar-related. Otherwise the core block is read one
        // below apos (apos.m_7495_()).
        val apos: BlockPos? = NamelessAltarRitual.shouldCheckAltar(context.m_43725_(), context.m_8083_())
        if (apos != null) {
            if (context.m_43725_() is ServerLevel && NamelessAltarRitual.isAltarValid(context.m_43725_() as ServerLevel, apos)) {
                // The box centred on the clicked block spans 96 × 128 × 96. With at most one altar
                // core entity inside it, the core state is refreshed. With more, clicking a
                // DISABLED block fails with the "altar nearby" message.
                if (context.m_43725_().getBlockEntitiesByClass(
                        NamelessAltarCoreBlockEntity::class.java,
                        AABB.m_165882_(context.m_8083_().m_252807_(), 96.0, 128.0, 96.0)
                    ){ _ -> true }.count() <= 1) {
                    NamelessAltarCore.updateState(context.m_43725_().m_8055_(apos.m_7495_()), context.m_43725_() as ServerLevel, apos.m_7495_())
                } else if (context.m_43725_().m_8055_(context.m_8083_()).getOrNull(NamelessAltarCore.STATE) ==
                    NamelessAltarCore.State.DISABLED
                ) {
                    context.m_43723_()?.m_5661_(Component.m_237115_("block.desert.nameless_altar_core.msg_altar_nearby"), true)
                    return InteractionResult.FAIL
                }
            }
            if (
                context.m_43725_() is ServerLevel &&
                context.m_43725_().m_8055_(apos.m_7495_()).getOrNull(NamelessAltarCore.STATE)?.isCharging == true
            ) {
                if (context.m_43723_() is ServerPlayer)
                    UtilsDesert.grantAdvancement(context.m_43723_() as ServerPlayer, Desert.id("nameless_altar"))
                // Only when both m_6144_() and m_7500_() are true does the player force the
                // charging core straight to ACTIVE. Any other player gets a message that tells the
                // exact CHARGING state apart from the other charging states.
                if (context.m_43723_()?.m_6144_() == true && context.m_43723_()?.m_7500_() == true) {
                    context.m_43725_().m_46597_(
                        apos.m_7495_(),
                        ModBlocks.NAMELESS_ALTAR_CORE.defaultState
                            .m_61124_(NamelessAltarCore.STATE, NamelessAltarCore.State.ACTIVE)
                    )
                } else context.m_43723_()?.m_5661_(
                    Component.m_237115_(
                        if (context.m_43725_().m_8055_(apos.m_7495_())
                                .getOrNull(NamelessAltarCore.STATE) == NamelessAltarCore.State.CHARGING
                        )
                            "block.desert.nameless_altar_core.msg_charging"
                        else
                            "block.desert.nameless_altar_core.msg_charging2"
                    ), true
                )
                hintParticle(context.m_43725_(), apos, context.m_43723_())
            } else if (context.m_43725_() is ServerLevel &&
                context.m_43725_().m_8055_(apos.m_7495_()).getOrNull(NamelessAltarCore.STATE) ==
                NamelessAltarCore.State.ACTIVE
            ) {
                if (context.m_43723_() is ServerPlayer)
                    UtilsDesert.grantAdvancement(context.m_43723_() as ServerPlayer, Desert.id("nameless_altar"))
                var ret = false
                // Only a ritual that tryRitual accepts leads to SUCCESS. Hint particles and the
                // ritual_offset advancement are still handled before returning.
                if (NamelessAltarRitual.tryRitual(context.m_43725_(), apos, context.m_43723_()!!))
                    ret = true

                hintParticle(context.m_43725_(), apos, context.m_43723_())

                val offset = NamelessAltarRitual.getRitualOffset(context.m_43725_(), apos, 1)
                // The ritual_offset advancement is granted only when the offset computed with
                // argument 1 is nonzero.
                if (context.m_43723_() is ServerPlayer && offset.first != Vec3i(0,0,0))
                    UtilsDesert.grantAdvancement(context.m_43723_() as ServerPlayer, Desert.id("ritual_offset"))
                if (ret) return InteractionResult.SUCCESS
            }

            // Every altar-related click that has not returned yet swings the hand and sets the
            // tracker to 20 when m_5776_() is true, or to 18 otherwise.
            if (context.m_43723_() != null) {
                context.m_43723_()!!.m_6674_(context.m_43724_())
                if (context.m_43725_().m_5776_()) context.m_43723_()!!.m_36335_().m_41524_(context.m_43723_()!!.m_21120_(context.m_43724_()).m_41720_(),20)
                else context.m_43723_()!!.m_36335_().m_41524_(context.m_43723_()!!.m_21120_(context.m_43724_()).m_41720_(),18)
            }
        }
        // For a disabled core, the structure is checked layer by layer, and the first failing
        // check chooses the hint key. If every check passes, the generic invalid-altar key is
        // sent.
        if (context.m_43725_().m_8055_(context.m_8083_()).getOrNull(NamelessAltarCore.STATE) in arrayOf(
            NamelessAltarCore.State.DISABLED,
            NamelessAltarCore.State.DISABLED_CHARGED
            )
        ) {
            val wssBricks = ModBlocks.WEATHERED_SANDSTONE_BRICKS.first
            val wssPillar = ModBlocks.WEATHERED_SANDSTONE_PILLAR.first as RotatedPillarBlock
            val w = context.m_43725_()
            val pos = context.m_8083_()
            // First check: a brick block directly below, a 5×5 layer at y-1 made only of bricks or
            // pillars, and bricks at the four single-step neighbours m_122012_, m_122019_,
            // m_122029_ and m_122024_.
            val msg = if (
                w.m_8055_(pos.m_7495_()).m_60713_(wssBricks) &&
                !BlockPos.m_121940_(pos.m_7918_(2, -1, 2), pos.m_7918_(-2, -1, -2)).any { state ->
                    !w.m_8055_(state).isAnyOf(
                        wssBricks.asRule(),
                        wssPillar.asRule()
                    )
                } &&
                w.m_8055_(pos.m_122012_()).m_60713_(wssBricks) &&
                w.m_8055_(pos.m_122019_()).m_60713_(wssBricks) &&
                w.m_8055_(pos.m_122029_()).m_60713_(wssBricks) &&
                w.m_8055_(pos.m_122024_()).m_60713_(wssBricks)
            ) {
                // Needs pillars two blocks out on at least one opposite pair.
                if ((w.m_8055_(pos.m_122013_(2)).m_60713_(wssPillar) &&
                            w.m_8055_(pos.m_122020_(2)).m_60713_(wssPillar)) ||
                    (w.m_8055_(pos.m_122030_(2)).m_60713_(wssPillar) &&
                            w.m_8055_(pos.m_122025_(2)).m_60713_(wssPillar))
                ) {
                    // Repeats the pair test 5 blocks higher. This test is independent of the lower
                    // one, so the upper pair may lie on the other axis.
                    if ((w.m_8055_(pos.m_122013_(2).m_6630_(5)).m_60713_(wssPillar) &&
                                w.m_8055_(pos.m_122020_(2).m_6630_(5)).m_60713_(wssPillar)) ||
                        (w.m_8055_(pos.m_122030_(2).m_6630_(5)).m_60713_(wssPillar) &&
                                w.m_8055_(pos.m_122025_(2).m_6630_(5)).m_60713_(wssPillar))
                    ) {
                        // The last check looks for ENCHANTED_SAND_ROSE six blocks above the
                        // clicked block.
                        if (!w.m_8055_(pos.m_6630_(6)).m_60713_(ModBlocks.ENCHANTED_SAND_ROSE))
                            "block.desert.nameless_altar_core.msg_invalid_altar_hint_no_sand_rose"
                        else "block.desert.nameless_altar_core.msg_invalid_altar"
                    } else "block.desert.nameless_altar_core.msg_invalid_altar_hint_frame"
                } else "block.desert.nameless_altar_core.msg_invalid_altar_hint_misplaced_pillars"
            } else "block.desert.nameless_altar_core.msg_invalid_altar_hint_pyramid"
            context.m_43723_()?.m_5661_(Component.m_237115_(msg), true)
        }
        // Only clicks that are neither altar-related nor on an altar core reach the superclass.
        // Every other path that did not return SUCCESS ends in FAIL.
        if (apos == null && !context.m_43725_().m_8055_(context.m_8083_()).m_60713_(ModBlocks.NAMELESS_ALTAR_CORE.first)) {
            return super.m_6225_(context)
        }
        return InteractionResult.FAIL
    }

    override fun m_6832_(stack: ItemStack, ingredient: ItemStack): Boolean {
        // Returns true only when the ingredient is DRY_WOOD_HANDLE.
        return ingredient.m_150930_(ModItems.DRY_WOOD_HANDLE)
    }

    /**
     * An enchantment is allowed if its own m_6081_ accepts the stack. Otherwise it is allowed only
     * if it is one of the eight listed.
     */
    override fun canBeEnchantedWith(stack: ItemStack, enchantment: Enchantment, context: EnchantingContext): Boolean {
        if (!enchantment.unwrapEntry().m_6081_(stack))
            if (!enchantment.isOfList(
                    Enchantments.f_44962_,
                    Enchantments.f_44981_,
                    Enchantments.f_44977_,
                    Enchantments.f_44986_,
                    Enchantments.f_44987_,
                    Enchantments.f_44980_,
                    Enchantments.f_44979_,
                    Enchantments.f_44978_
                )
            ) return false
        return true
    }

    override fun m_6473_(): Int {
        return 8
    }

    override fun m_8120_(stack: ItemStack?): Boolean {
        return true
    }

    override fun m_7167_(slot: EquipmentSlot): Multimap<Attribute, AttributeModifier> {
        return if (slot == EquipmentSlot.MAINHAND) this.attributes else super.m_7167_(slot)
    }

    /**
     * Sets the tracker to cd, and takes 1 damage unless m_7500_() is true.
     */
    private fun useSucess(user: Player, stack: ItemStack, cd: Int) {
        user.m_36335_().m_41524_(stack.m_41720_(), cd)
        if (!user.m_7500_()) stack.damage(1, user, EquipmentSlot.MAINHAND)
    }

    companion object {

        /**
         * Places a column of TRANSIENT_SAND tinted with the colour found below pos, and applies
         * effects to the entities around it. Returns true if at least one block was placed; both
         * use paths rely on this result.
         */
        fun sandPillar(
            world: Level,
            pos: BlockPos,
            height: Int,
            dir: Vec3,
            entity: Player?,
        ): Boolean {
            val color = UtilsDesert.getNearbyColor(world, pos.m_7495_())
            var ret = false
            world.m_247517_(null, pos, SoundEvent.m_262824_(identifier("block.sand.place")), SoundSource.BLOCKS)
            world.m_5594_(
                null,
                pos,
                SoundEvent.m_262824_(identifier("block.sand.place")),
                SoundSource.BLOCKS,
                1.0f,
                0.5f
            )
            // Scans a 3×3 column from one below pos up to height above it. Each block has about a
            // 36.5% chance of spawning a sandy cloud whose vertical velocity lies in [-0.1, 0.1).
            for (i in BlockPos.m_121940_(pos.m_7918_(1, height, 1), pos.m_7918_(-1, -1, -1))) {
                if (world is ServerLevel && world.f_46441_.m_188501_() < 0.365)
                    world.m_8767_(
                        CloudSandy.ParticleEffectVel(
                            Desert.ModParticles.CLOUD_SANDY,
                            Vec3(0.0, 0.2 * (Random.nextDouble() - 0.5), 0.0),
                            color = color.cloudColor
                        ),
                        i.m_123341_().toFloat() + 0.5, i.m_123342_().toFloat() + 0.5, i.m_123343_().toFloat() + 0.5, 1, 0.5, 0.5, 0.5,
                        0.5
                    )
            }
            // The box is centred one block above pos and spans 2.5 × 3 × 2.5; the acting player is
            // excluded. Non-player living entities are pushed along dir scaled by 0.4 and lifted
            // 0.1. Every living entity that is not an ally, players included, gets f_19597_ for
            // 200 at amplifier 0.
            for (e in world.m_45933_(
                entity,
                AABB.m_165882_(Vec3(pos.m_123341_().toDouble(), pos.m_123342_().toDouble() + 1, pos.m_123343_().toDouble()), 2.5, 3.0, 2.5)
            )) {
                if (e is LivingEntity && e !is Player) e.m_246865_(dir.m_82490_(0.4).m_82520_(0.0, 0.1, 0.0))
                if (e is LivingEntity && !UtilsDesert.isAlly(entity, e))
                    e.m_7292_(MobEffectInstance(MobEffects.f_19597_, 200, 0))
            }
            // Offsets run from -1 to height. For example, height 4 covers six blocks, -1 through
            // 4.
            for (i in 0..height + 1) {
                val place = pos.m_6630_(i - 1)
                // Only air or replaceable blocks, sand slabs and existing transient sand are
                // overwritten. Any other block leaves a gap without ending the loop.
                if (world.isAirOrReplace(place) ||
                    world.m_8055_(place).m_60713_(ModBlocks.SAND_SLAB.first) ||
                    world.m_8055_(place).m_60713_(ModBlocks.TRANSIENT_SAND.first)
                ) {
                    ret = true
                    world.m_46597_(place, ModBlocks.TRANSIENT_SAND.defaultState.m_61124_(DesertSand.COLOR, color))
                    world.m_6493_(
                        BlockParticleOption(ParticleTypes.f_123794_, UtilsDesert.Color.colorSandMap[color]),
                        true,
                        place.m_123341_() + Random.nextDouble(),
                        place.m_123342_() + 0.3,
                        place.m_123343_() + Random.nextDouble(),
                        0.0, 0.0, 0.0
                    )
                }
            }
            return ret
        }
    }
}
