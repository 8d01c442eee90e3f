/*
 * A sword-type item that works with sand. A hit can fire a sand blast. Using the item raises
 * pillars of coloured transient sand that push and afflict nearby creatures. Using it on blocks
 * drives the state of a ritual altar and gives hints about it. Both use modes go through the
 * companion's sandPillar, whose boolean result decides whether useSucess sets a cooldown and costs
 * durability. Block use first asks NamelessAltarRitual for an altar position, then checks whether
 * it is valid, how many cores are nearby and what state the core is in before it tries a ritual.
 * If the clicked block is a disabled core, the player is told the first structural part found
 * missing.
 */
package net.elnomex.desert.item

import com.google.common.collect.ImmutableMultimap
import com.google.common.collect.Multimap
import kotlin.jvm.optionals.getOrNull
import kotlin.random.Random
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1271
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1320
import net.minecraft.class_1322
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1838
import net.minecraft.class_1893
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2382
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2465
import net.minecraft.class_2561
import net.minecraft.class_2680
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3414
import net.minecraft.class_3419
import net.minecraft.class_5134
import net.elnomex.desert.Desert
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.NamelessAltarCore
import net.elnomex.desert.block.Sandblaster
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.libs.libnz.ext.EntityAttributeModifierCompat
import net.elnomex.desert.libs.libnz.ext.damage
import net.elnomex.desert.libs.libnz.ext.entityAttributeModifierCompat
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.ext.identifier
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isAnyOf
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.ext.getBlockEntitiesByClass
import net.elnomex.desert.libs.libnz.utils.asRule
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModBlocksEntities
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.SwordItemCompat

/**
 * The superclass gets ATTACK_DAMAGE and ATTACK_SPEED converted with toInt and toFloat. toInt
 * truncates, so 2.0 is passed as 2. The exact values are kept separately in the attributes map
 * built in init.
 */
class Sandshaper(settings: class_1792.class_1793) : SwordItemCompat(ItemMaterials.Sandshaper, settings, ATTACK_DAMAGE.toInt(), ATTACK_SPEED.toFloat()) {

    companion object {
        /**
         * These two translated, coloured lines are added by holdShiftForTooltip after the default
         * tooltip.
         */
        private val TOOLTIPS = listOf(
            class_2561.method_43471("item.desert.sandshaper.tooltip").method_27692(class_124.field_1080),
            class_2561.method_43471("item.desert.sandshaper.tooltip2").method_27692(class_124.field_1080)
        )


        /**
         * Besides the constructor, this value goes through applyWeaponDamageMultiplication in init
         * before it becomes the damage modifier.
         */
        const val ATTACK_DAMAGE = 2.0
        const val ATTACK_SPEED = -1.9

        /**
         * Raises a column of TRANSIENT_SAND at pos, tinted from the block below pos. It also
         * spawns dust and pushes nearby entities. It returns true if at least one block was
         * placed, and callers use that to decide whether the use succeeded. The world is changed
         * directly, so the caller must already have checked cooldowns.
         */
        fun sandPillar(
            world: class_1937,
            pos: class_2338,
            height: Int,
            dir: class_243,
            entity: class_1657?
        ): Boolean {
            // The colour is read before any blocks are placed, so the new sand cannot change the
            // colour it takes.
            val color = UtilsDesert.getNearbyColor(world, pos.method_10074())
            var ret = false

            world.method_45447(
                null,
                pos,
                class_3414.method_47908(identifier("block.sand.place")),
                class_3419.field_15245
            )

            world.method_8396(
                null,
                pos,
                class_3414.method_47908(identifier("block.sand.place")),
                class_3419.field_15245,
                1f,
                0.5f
            )

            // The entity search box has sizes 2.5, 3.0 and 2.5 around the point one block above
            // pos's integer coordinates. It does not depend on height, so taller pillars still
            // affect only this fixed region.
            val boxe = class_238.method_30048(
                class_243(
                    pos.method_10263().toDouble(),
                    pos.method_10264().toDouble() + 1,
                    pos.method_10260().toDouble()
                ), 2.5, 3.0, 2.5
            )

            // The loop walks the cube from pos+(-1,-1,-1) to pos+(1,height,1). For height 3 that
            // is 3×5×3 = 45 positions, and each has about a 36.5% chance of a cloud particle.
            // Particles are only spawned when the world is a class_3218.
            for (i in class_2338.method_10097(pos.method_10069(1, height, 1), pos.method_10069(-1, -1, -1))) {

                if (world is class_3218) {
                    if (world.field_9229.method_43057() < 0.365) {
                        world.method_14199(
                            CloudSandy.ParticleEffectVel(
                                Desert.ModParticles.CLOUD_SANDY,
                                class_243(
                                    0.0,
                                    0.2 * (kotlin.random.Random.nextDouble() - 0.5),
                                    0.0
                                ),
                                color = color.cloudColor
                            ),
                            i.method_10263().toFloat() + 0.5,
                            i.method_10264().toFloat() + 0.5,
                            i.method_10260().toFloat() + 0.5,
                            1, 0.5, 0.5, 0.5, 0.5
                        )
                    }
                }
            }



            // `entity` is passed as the excluded entity, so the user is never pushed or given the
            // effect by their own pillar.
            for (e in world.method_8335(entity, boxe)) {
                // Only living non-players are pushed. Each push is dir scaled by 0.4 plus 0.1
                // upward, so a dir of length 1.5 gives a horizontal push of 0.6.
                if (e is class_1309 && e !is class_1657) {


                    e.method_45319(dir.method_1021(0.4).method_1031(0.0, 0.1, 0.0))
                }

                // Players are not pushed, but any living entity that isAlly rejects, players
                // included, gets the effect for 200 at amplifier 0.
                if (e is class_1309)
                {
                    if (!UtilsDesert.isAlly(entity, e)) {

                        e.method_6092(
                            class_1293(
                                class_1294.field_5909,
                                200,
                                0
                            )
                        )
                    }
                }
            }

            // With place = pos.up(i - 1) and i from 0 to height+1, the column runs from one block
            // below pos to pos+height. For height 3 that is five blocks, y-1 through y+3. Blocks
            // that are occupied are skipped without stopping the loop, so a pillar can have gaps.
            for (i in 0..height + 1) {
                val place = pos.method_10086(i - 1)
                // Existing SAND_SLAB and TRANSIENT_SAND also count as replaceable. Calling the
                // method again on the same spot re-places and re-tints the sand and still returns
                // true.
                if (world.isAirOrReplace(place) ||
                    world.method_8320(place).method_27852(ModBlocks.SAND_SLAB.first) ||
                    world.method_8320(place).method_27852(ModBlocks.TRANSIENT_SAND.first)
                ) {
                    ret = true

                    world.method_8501(
                        place,
                        ModBlocks.TRANSIENT_SAND.defaultState.method_11657(DesertSand.COLOR, color)
                    )
                    world.method_8466(
                        class_2388(class_2398.field_11217, UtilsDesert.Color.colorSandMap[color]),
                        true,
                        place.method_10263() + Random.nextDouble(), place.method_10264() + 0.3,
                        place.method_10260() + Random.nextDouble(),
                        0.0, 0.0, 0.0
                    )
                }
            }

            return ret
        }
    }


    /**
     * The default tooltip is built first and the shift-gated lines are added after it.
     */
    override fun method_7851(
        stack: class_1799,
        world: class_1937?,
        tooltip: MutableList<class_2561>,
        context: class_1836
    ) {
        super.method_7851(stack, world, tooltip, context)
        UtilsDesert.holdShiftForTooltip(tooltip, context, TOOLTIPS)
    }

    /**
     * Sand, transient sand, dry dirt and sand remains all return a fixed 4. Every other state
     * falls back to the superclass value.
     */
    override fun method_7865(stack: class_1799, state: class_2680): Float {
        if (UtilsDesert.isSand(state) || state.method_27852(ModBlocks.TRANSIENT_SAND.block) ||
            state.method_27852(ModBlocks.DRY_DIRT.first) || state.method_27852(ModBlocks.SAND_REMAINS.first)
        )
            return 4f

        return super.method_7865(stack, state)
    }

    /**
     * Every hit costs one durability. The sand blast only runs in a class_3218 world, when the
     * attacker is a player and the item is not on that player's cooldown tracker. After a blast
     * the cooldown is set to 50, so only the first hit in that window fires one.
     */
    override fun method_7873(
        stack: class_1799,
        target: class_1309,
        attacker: class_1309
    ): Boolean {

        stack.damage(1, attacker, class_1304.field_6173)

        if (target.method_37908() is class_3218 && attacker is class_1657 && !attacker.method_7357()
                .method_7904(stack.method_7909())
        ) {
            val world = target.method_37908() as class_3218

            target.method_6083()
            // The blast starts one block above the attacker's block position and is aimed by the
            // target's method_5735 value, not the attacker's.
            val pos = attacker.method_24515().method_10084()
            val dir = target.method_5735()

            Sandblaster.sandblast(
                world,
                pos,
                dir,
                attacker.method_5720().method_46409(),
                false,
                0.9f,
                attacker,
                4
            )

            attacker.method_7357().method_7906(stack.method_7909(), 50)
        }

        return super.method_7873(stack, target, attacker)
    }

    /**
     * There are two modes, chosen by method_5715. One lifts the player and raises a single pillar
     * under them. The other fans out pillars in front of the player. Each mode only succeeds and
     * starts a cooldown if some sand was actually placed. While the item is on cooldown, the call
     * goes straight to the superclass.
     */
    override fun method_7836(
        world: class_1937,
        player: class_1657,
        hand: class_1268
    ): class_1271<class_1799> {
        val stack = player.method_5998(hand)

        if (player.method_7357().method_7904(stack.method_7909()))
            return super.method_7836(world, player, hand)



        // When method_8608 is true the cooldown is 5 longer. For example, the single-pillar mode
        // gives 95 there instead of 90.
        val add = if (world.method_8608()) 5 else 0


        if (player.method_5715()) {
            // The player is moved 4 blocks up before the pillar is raised. Because of this order,
            // method_24515().method_10087(4) below points back at the block the player stood in.
            val l = player.let {
                it.method_20620(it.method_23317(), it.method_23318() + 4.0, it.method_23321())

                it
            }


            // The pillar has height 3 and is rooted at the original feet position, so sand fills
            // from one below the feet to three above. The push direction is the look vector times
            // 1.5.
            if (sandPillar(
                    world,
                    player.method_24515().method_10087(4),
                    3,
                    l.method_5720().method_1021(1.5),
                    player))
            {
                useSucess(player, stack, 90 + add)
                // After a successful lift the player gets effect class_1294.field_5913 for 36 at
                // amplifier 2, on top of the 90 (+add) cooldown.
                player.method_6092(
                    class_1293(
                        class_1294.field_5913,
                        36, 2
                    )
                )
                return class_1271.method_22427(stack)


            }
            else {
                return class_1271.method_22430(stack)
            }
        } else {
            // rot starts as the look vector with the class_2351.field_11052 component set to zero.
            // It is first turned by -0.7. Each of the 13 steps turns it by another 0.7/6 ≈ 0.117
            // before it is used, which gives a fan of sample directions.
            var rot = player.method_5720()

            rot = rot.method_38499(class_2350.class_2351.field_11052, 0.0)
            val m = 0.7f
            rot = rot.method_1024(-m)


            var any = false

            for (i in 0 until 13) {
                rot = rot.method_1024(m / 6)
                // Each sample point is 4 units from the player's position along rot. Its block
                // position is then lowered by one, so the pillar is rooted at ground level.
                val pos = player.method_19538().method_1019(rot.method_1021(4.0))
                var block = class_2338.method_49638(pos).method_10074()

                // A direction is skipped unless that block or the one below it is a full cube.
                // This keeps pillars from appearing over open drops.
                if (!world.isFullCube(block) && !world.isFullCube(block.method_10074())) continue

                // Kotlin's `or` on Boolean does not short-circuit, so every valid direction raises
                // its pillar even after one has already succeeded.
                any = any or (Companion.sandPillar(world, block, 4, rot.method_1021(1.5), player))
            }

            // The swing and the 60 (+add) cooldown only happen when at least one of the up to 13
            // pillars placed a block.
            if (any) {
                player.method_6104(hand)
                useSucess(player, stack, 60 + add)
                return class_1271.method_22427(stack)
            }


            return class_1271.method_22430(stack)
        }
    }


    /**
     * The method first handles an altar found through shouldCheckAltar. The core block entity is
     * expected one block below that position; without it, the method returns field_5814 straight
     * away. Next, if the clicked block is a DISABLED or DISABLED_CHARGED core, a hint message
     * names the first missing structure part. Finally, the method returns field_5814 whenever an
     * altar was found or the clicked block is a core, and otherwise defers to the superclass.
     */
    override fun method_7884(context: class_1838): class_1269 {
        val apos = NamelessAltarRitual.shouldCheckAltar(context.method_8045(), context.method_8037())
        if (apos != null) {
            val core = context.method_8045().method_35230(apos.method_10074(), ModBlocksEntities.NAMELESS_ALTAR_CORE)
                .getOrNull() ?: return class_1269.field_5814

            if (context.method_8045() is class_3218) {
                if (NamelessAltarRitual.isAltarValid(context.method_8045() as class_3218, apos)) {
                    // This counts NamelessAltarCoreBlockEntity instances in a 96×128×96 box around
                    // the clicked position. The filter accepts all of them. A count of 0 or 1
                    // leads to updateState on the core; any larger count takes the other branch.
                    val playerInRange = context.method_8045().getBlockEntitiesByClass(
                        NamelessAltarCoreBlockEntity::class.java,
                        class_238.method_30048(context.method_8037().method_46558(), 96.0, 128.0, 96.0)
                    ) {
                            true
                        }.count() <= 1

                    if (playerInRange) {
                        val state = context.method_8045().method_8320(apos.method_10074())

                        NamelessAltarCore.updateState(state, context.method_8045() as class_3218, apos.method_10074())
                    } else {
                        val state = context.method_8045().method_8320(context.method_8037())

                        // If another core is counted and the clicked block is DISABLED, the player
                        // gets the nearby-altar message and nothing else runs.
                        if (state.getOrNull(NamelessAltarCore.STATE) == NamelessAltarCore.State.DISABLED) {


                            context.method_8036()
                                ?.method_7353(class_2561.method_43471("block.desert.nameless_altar_core.msg_altar_nearby"), true)
                            return class_1269.field_5814
                        }

                    }
                }
            }

            if (context.method_8045() is class_3218) {
                val state = context.method_8045().method_8320(apos.method_10074())

                // A charging core always grants the nameless_altar advancement to a class_3222
                // player. If method_5715 and method_7337 are both true, the core is forced
                // straight to ACTIVE. Otherwise the player gets one of two charging messages,
                // chosen by whether the state is exactly CHARGING.
                if (state.getOrNull(NamelessAltarCore.STATE)?.isCharging() == true) {

                    val p = context.method_8036()
                    if (p is class_3222) {
                        UtilsDesert.grantAdvancement(p, Desert.id("nameless_altar"))
                    }


                        if (context.method_8036()?.method_5715() == true && context.method_8036()?.method_7337() == true) {

                            context.method_8045().method_8501(
                                apos.method_10074(),
                                ModBlocks.NAMELESS_ALTAR_CORE.defaultState.method_11657(NamelessAltarCore.STATE, NamelessAltarCore.State.ACTIVE)
                            )
                        } else {

                            val st = context.method_8045().method_8320(apos.method_10074())
                            // Any other state that isCharging accepts gets the msg_charging2 text.
                            if (st.getOrNull(NamelessAltarCore.STATE) == NamelessAltarCore.State.CHARGING)
                                context.method_8036()?.method_7353(
                                    class_2561.method_43471("block.desert.nameless_altar_core.msg_charging"),
                                    true
                                )
                            else
                                context.method_8036()?.method_7353(
                                    class_2561.method_43471("block.desert.nameless_altar_core.msg_charging2"),
                                    true
                                )
                        }

                        hintParticle(context.method_8045(), apos, context.method_8036())

                } else {
                    val state = context.method_8045().method_8320(apos.method_10074())

                    // Only an ACTIVE core attempts a ritual. The `!!` on the player means this
                    // path expects a player in the context. The ritual_offset advancement is
                    // granted when getRitualOffset with argument 1 is anything but (0,0,0).
                    if (state.getOrNull(NamelessAltarCore.STATE) == NamelessAltarCore.State.ACTIVE) {

                        val p = context.method_8036()
                        if (p is class_3222) {
                            UtilsDesert.grantAdvancement(p, Desert.id("nameless_altar"))
                        }

                        var ret = false
                        ret = ret or NamelessAltarRitual.tryRitual(context.method_8045(), apos, context.method_8036()!!, core)

                        hintParticle(context.method_8045(), apos, context.method_8036())

                        val off = NamelessAltarRitual.getRitualOffset(context.method_8045(), apos, 1)
                        if (p is class_3222 && off.first != class_2382(0, 0, 0)) {
                            UtilsDesert.grantAdvancement(p, Desert.id("ritual_offset"))
                        }

                        // A successful ritual returns field_5812 early, which skips the swing and
                        // cooldown below.
                        if (ret) {
                            return class_1269.field_5812
                        }
                    }
                }
            }


            // Every altar interaction that does not end in a successful ritual swings the hand and
            // sets a cooldown: 20 when method_8608 is true, 18 otherwise.
            context.method_8036()?.apply {
                this.method_6104(context.method_20287())

                if (context.method_8045().method_8608())
                    this.method_7357()
                        .method_7906(this.method_5998(context.method_20287()).method_7909(), 20)
                else
                    this.method_7357().method_7906(this.method_5998(context.method_20287()).method_7909(), 18)
            }

        }


        val states = arrayOf(
            NamelessAltarCore.State.DISABLED,
            NamelessAltarCore.State.DISABLED_CHARGED,
        )


        // The structure hint is only shown when the clicked block's STATE is DISABLED or
        // DISABLED_CHARGED. States without that property give null here, which is not in the
        // array.
        if (context.method_8045().method_8320(context.method_8037()).getOrNull(NamelessAltarCore.STATE) in states) {

            val sand_bricks: class_2248 = ModBlocks.WEATHERED_SANDSTONE_BRICKS.first
            val sand_pillar: class_2465 = ModBlocks.WEATHERED_SANDSTONE_PILLAR.first

            with(context) {
                method_8045().let {
                    method_8037().let { pos ->
                        val ptk = "block.desert.nameless_altar_core.msg_invalid_altar_hint_pyramid"

                        // Hint at the first part of the altar structure that is missing
                        var k = if (it.method_8320(pos.method_10074()).method_27852(sand_bricks)) {

                            // This checks the layer below the core: every block in the 5×5 square
                            // must be weathered bricks or a pillar, and the four side neighbours
                            // of the core must be bricks. If not, the pyramid hint is used.
                            if (!class_2338.method_10097(pos.method_10069(2, -1, 2), pos.method_10069(-2, -1, -2)).any { blockPos ->
                                    val state = it.method_8320(blockPos)
                                    !state.isAnyOf(
                                        sand_bricks.asRule(),
                                        sand_pillar.asRule()
                                    )
                                }
                                && it.method_8320(pos.method_10067()).method_27852(sand_bricks)
                                && it.method_8320(pos.method_10095()).method_27852(sand_bricks)
                                && it.method_8320(pos.method_10078()).method_27852(sand_bricks)
                                && it.method_8320(pos.method_10072()).method_27852(sand_bricks)
                            ) {
                                // Pillars must stand as one pair of opposite blocks two away from
                                // the core on a single axis. Mixing the axes gives the
                                // misplaced-pillars hint.
                                if ((it.method_8320(pos.method_10077(2)).method_27852(sand_pillar)
                                            && it.method_8320(pos.method_10076(2)).method_27852(sand_pillar)) ||
                                    (it.method_8320(pos.method_10088(2)).method_27852(sand_pillar)
                                            && it.method_8320(pos.method_10089(2)).method_27852(sand_pillar))
                                ) {
                                    // The same axis pair must also be pillars 5 blocks higher, or
                                    // the frame hint is used. Only when all checks pass does the
                                    // sand rose 6 above the core decide between the generic
                                    // invalid message and the no_sand_rose hint.
                                    if ((it.method_8320(pos.method_10077(2).method_10086(5)).method_27852(sand_pillar)
                                                && it.method_8320(pos.method_10076(2).method_10086(5)).method_27852(sand_pillar)) ||
                                        (it.method_8320(pos.method_10088(2).method_10086(5)).method_27852(sand_pillar)
                                                && it.method_8320(pos.method_10089(2).method_10086(5)).method_27852(sand_pillar))
                                    ) {
                                        if (it.method_8320(pos.method_10086(6))
                                                .method_27852(ModBlocks.ENCHANTED_SAND_ROSE)
                                        ) {
                                            "block.desert.nameless_altar_core.msg_invalid_altar"
                                        } else {
                                            "block.desert.nameless_altar_core.msg_invalid_altar_hint_no_sand_rose"
                                        }
                                    } else {
                                        "block.desert.nameless_altar_core.msg_invalid_altar_hint_frame"
                                    }
                                } else {
                                    "block.desert.nameless_altar_core.msg_invalid_altar_hint_misplaced_pillars"
                                }
                            } else {
                                ptk
                            }
                        } else {
                            ptk
                        }
                        context.method_8036()?.method_7353(class_2561.method_43471(k), true)
                    }
                }
            }
        }


        if (apos != null || context.method_8045().method_8320(context.method_8037())
                .method_27852(ModBlocks.NAMELESS_ALTAR_CORE.first)
        ) {
            // Once an altar or core is involved, the superclass's block use is never reached.
            return class_1269.field_5814
        }

        return super.method_7884(context)
    }

    /**
     * Only a stack that method_31574 matches against DRY_WOOD_HANDLE is accepted, whatever the
     * item being checked.
     */
    override fun method_7878(stack: class_1799, ingredient: class_1799) =
        ingredient.method_31574(ModItems.DRY_WOOD_HANDLE)

    override fun method_7837(): Int = 8

    /**
     * This returns true for every stack, including null.
     */
    override fun method_7870(stack: class_1799?) = true

    /**
     * The map is built once in init and shared by every call to method_7844.
     */
    val attributes: ImmutableMultimap<class_1320, class_1322>
    private val enchants = listOf(
        class_1893.field_9101,
        class_1893.field_9124,
        class_1893.field_9118,
        class_1893.field_9119,
        class_1893.field_9130,
        class_1893.field_9121,
        class_1893.field_9112,
        class_1893.field_9123
    )

    /**
     * The damage modifier uses the multiplied ATTACK_DAMAGE, while the speed modifier uses the raw
     * -1.9. Both are ADD operations.
     */
    init {
        val builder = ImmutableMultimap.builder<class_1320, class_1322>()
        builder.put(
            class_5134.field_23721,
            entityAttributeModifierCompat(
                ATTACK_DAMAGE_MODIFIER_ID,
                "Weapon modifier",
                UtilsDesert.applyWeaponDamageMultiplication(ATTACK_DAMAGE),
                EntityAttributeModifierCompat.Operation.ADD
            )
        )
        builder.put(
            class_5134.field_23723,
            entityAttributeModifierCompat(
                ATTACK_SPEED_MODIFIER_ID,
                "Weapon modifier",
                ATTACK_SPEED,
                EntityAttributeModifierCompat.Operation.ADD
            )
        )
        attributes = builder.build()
    }

    /**
     * Only slot class_1304.field_6173 returns these modifiers; every other slot gets the
     * superclass result.
     */
    override fun method_7844(slot: class_1304): Multimap<class_1320, class_1322> =
        if (slot == class_1304.field_6173) attributes else super.method_7844(slot)


    /**
     * This does nothing outside a class_3218 world. It marks the ritual spot found with
     * getRitualOffset argument 1 using a particle everyone can see. When the default-argument
     * offset is non-zero, it also sends a player-only marker stack above that second spot.
     */
    private fun hintParticle(world: class_1937, centerPos: class_2338, player: class_1657?) {
        if (world is class_3218) {

            val offset = NamelessAltarRitual.getRitualOffset(world, centerPos, 1)
            val offset2 = NamelessAltarRitual.getRitualOffset(world, centerPos)

            val ppos = centerPos.method_10081(offset.first).method_46558()

            // The second point starts at the heightmap top above centre+offset2 and is lowered one
            // block. ignoreDimensionRoofsGetTop then adjusts it, and the result is raised 2 blocks
            // and centred.
            val ppos2 = world.method_8598(
                class_2902.class_2903.field_13197,
                class_2338.method_49638(centerPos.method_10081(offset2.first).method_46558())
            ).method_10074().let {
                UtilsDesert.ignoreDimensionRoofsGetTop(world, it).method_10086(2)
            }.method_46558()

            world.method_14199(
                class_2398.field_11207,
                ppos.field_1352, ppos.field_1351, ppos.field_1350, 1, 0.0, 0.0, 0.0, 0.0
            )


            if (player is class_3222) {

                // Offsets are integer vectors, so any non-zero offset gives at least 1 here and
                // passes the 0.1 threshold.
                if (offset2.first.method_10262(class_2382.field_11176) > 0.1) {
                    world.method_14166(
                        player,
                        class_2388(
                            class_2398.field_35434, class_2246.field_10499.method_9564()
                        ),
                        true, ppos2.field_1352, ppos2.field_1351, ppos2.field_1350, 1, 0.0, 0.0, 0.0, 0.0
                    )

                    world.method_14166(
                        player,
                        class_2398.field_11207,
                        true, ppos2.field_1352, ppos2.field_1351, ppos2.field_1350, 1, 0.0, 0.0, 0.0, 0.0
                    )

                    world.method_14166(
                        player,
                        class_2398.field_17431,
                        true, ppos2.field_1352, ppos2.field_1351, ppos2.field_1350, 1, 0.0, 0.0, 0.0, 0.0
                    )

                    // The last particle repeats the previous one 16 blocks higher, so the marker
                    // can also be seen from above.
                    world.method_14166(
                        player, class_2398.field_17431, true, ppos2.field_1352,
                        ppos2.field_1351 + 16, ppos2.field_1350, 1, 0.0, 0.0, 0.0, 0.0
                    )
                }
            }

        }
    }

    /**
     * Success always sets the cooldown. Durability is only lost when method_7337 is false.
     */
    private fun useSucess(player: class_1657, stack: class_1799, cooldown: Int) {
        player.method_7357().method_7906(stack.method_7909(), cooldown)
        if (!player.method_7337()) {
            stack.damage(1, player, class_1304.field_6173)
        }
    }
}
