/*
 * Defines a block whose break or tick can set off a "curse" that turns the area around it into
 * colored desert sand. A boolean state property marks blocks placed from a separate player item;
 * such blocks never curse. Breaking or ticking an unmarked block runs curse() and then replaces
 * the block with plain desert sand, but only when the autostart config is on. curse() picks a sand
 * color through desertColor() and, on the server, plays a sound, applies effects, drops loot and
 * spawns experience. It then dries nearby blocks into sand, breaks glazed sand around the block
 * and converts a patch of blocks 40 blocks away.
 */
package net.elnomex.desert.block

import kotlin.random.Random
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_173
import net.minecraft.class_1750
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_181
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2746
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3414
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.minecraft.class_8567
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.desert.DesertBlocksFns
import net.elnomex.desert.entity.TickerMarker
import net.elnomex.desert.libs.libnz.ext.getLootTable
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.ext.identifier
import net.elnomex.desert.libs.libnz.ext.isAirReplaceOrSandSlab
import net.elnomex.desert.libs.libnz.ext.lootManager
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.discardDir
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.UtilsDesert

class SandyDiamondBlock(settings: class_4970.class_2251) : class_2248(settings) {
    companion object {
        /**
         * True on blocks placed from the player item or promoted during a tick. Placement,
         * pick-stack and every curse path read this flag, and curse() returns early when it is
         * set.
         */
        val PLAYER: class_2746 = class_2746.method_11825("player")

        /**
         * Probes the blocks 2, 3 and then 5 below the position for a color. If none of them gives
         * one, it falls back to the player's carried items and then to a random color from the
         * config.
         */
        fun desertColor(world: class_1937, pos: class_2338, player: class_1657?): DesertSand.Color {
            // A colored sand block found in the map is resolved from its surroundings, while a
            // DesertSand block reports its own color. Any other block gives null, so the probe
            // falls through to the next depth.
            val colorAt = { p: class_2338 ->
                val state = world.method_8320(p)
                if (UtilsDesert.Color.colorSandMap.inverse().containsKey(state.method_26204().method_9564()))
                    UtilsDesert.getNearbyColor(world, p)
                else if (DesertSand.isOf(state))
                    DesertSand.getColor(state)
                else null
            }
            // Colored items held in hand choose the sand color
            val playerColor = {
                if (player == null) null
                else when {
                    // The branches run in order, so a player with both a white-matching and an
                    // orange-matching item gets WHITE.
                    player.method_5877().any { it.method_31574(class_1802.field_8446) || it.method_31574(class_1802.field_8324) || it.method_31574(class_1802.field_8858) } -> DesertSand.Color.WHITE
                    player.method_5877().any { it.method_31574(class_1802.field_8492) || it.method_31574(ModBlocks.ORANGE_SAND.item) } -> DesertSand.Color.ORANGE
                    player.method_5877().any { it.method_31574(class_1802.field_8264) || it.method_31574(class_1802.field_8200) } -> DesertSand.Color.RED
                    else -> null
                }
            }
            // The forced color list limits the player-derived choice and supplies the random
            // fallback. An empty list makes random() throw once every earlier option is null.
            val colors = ConfigLoader.forceSandColors().colors

            // For example, if stone sits 2 below, nothing matches 3 below and DesertSand with
            // color RED sits 5 below, the result is RED. The player's items are then never
            // checked.
            return colorAt(pos.method_10087(2))
                ?: colorAt(pos.method_10087(3))
                ?: colorAt(pos.method_10087(5))
                ?: playerColor()?.takeIf { it in colors }
                ?: colors.random()
        }

        /**
         * Player may be null; curse() is called with null when no player is involved. In that case
         * the player effects, the advancement and the loot drop are all skipped.
         */
        fun curse(world: class_1937, pos: class_2338, state: class_2680, player: class_1657?) {
            if (player?.method_7337() == true) return
            // Marked blocks are exempt even if a caller forgets to check the flag.
            if (state.method_11654(PLAYER)) return

            world.method_45447(
                null, pos,
                class_3414.method_47908(identifier("entity.wither.ambient")),
                class_3419.field_15245
            )
            // Advancements, effects, loot and entity spawning are done only on the server side.
            if (world is class_3218) {
                if (player is class_3222)
                    UtilsDesert.grantAdvancement(player, identifier("desert", "curse"))

                // Durations are in ticks, so 740 ticks is 37 seconds at 20 ticks per second, and
                // 40 * 80 = 3200 ticks is 160 seconds.
                player?.method_6092(class_1293(class_1294.field_5919, 740))
                player?.method_6092(class_1293(class_1294.field_5901, 40 * 80))

                // Every player in the box around the position who passes method_36608 gets a
                // shorter effect of 40 * 70 = 2800 ticks. The breaking player is in that box as
                // well.
                val box = UtilsDesert.boxOf(pos, 128.0, 256.0)
                world.method_8390(class_1657::class.java, box) { it.method_36608() }.forEach {
                    it.method_6092(class_1293(class_1294.field_5901, 40 * 70))
                }

                // The loot context carries the block state, the block center, the player and the
                // player's main-hand stack as parameters. Each generated stack is dropped at the
                // position.
                if (player != null) {
                    val server = world.method_8503()
                    val loot = server.lootManager.getLootTable(Desert.id("misc/sandy_diamond_block"))
                    val ctx = class_8567.class_8568(world)
                        .method_51877(class_181.field_1224, state)
                        .method_51874(class_181.field_24424, pos.method_46558())
                        .method_51874(class_181.field_1226, player)
                        .method_51874(class_181.field_1229, player.method_6047())
                        .method_51875(class_173.field_1172)
                    val loots = loot.method_51878(ctx)
                    loots.forEach { class_2248.method_9577(world, pos, it) }
                }

                // The orb is written to NBT, its Value is overwritten with 100, and the NBT is
                // read back before spawning. This keeps every other field the orb wrote. The !!
                // makes curse() throw if the entity cannot be created.
                val xp = class_1299.field_6044.method_5883(world)!!
                xp.method_33574(pos.method_46558())
                val nbt = class_2487()
                xp.method_5647(nbt)
                nbt.method_10569("Value", 100)
                xp.method_5651(nbt)
                world.method_8649(xp)
            }

            // Makes sure only the first successful sand placement on the server spawns a
            // TickerMarker.
            var first = true
            val sand = DesertSand.withColor(ModBlocks.DESERT_SAND.defaultState, desertColor(world, pos, player))
            // The box spans 23 by 30 by 23 blocks, which is 15,870 positions, reaching 9 above and
            // 20 below the block.
            for (it in class_2338.method_10097(pos.method_10069(11, 9, 11), pos.method_10069(-11, -20, -11))) {
                if (world.method_8320(it).method_26164(ModTags.DRYABLE)) {
                    // Each DRYABLE block has about a 4% chance to become sand, and only off the
                    // client. Blocks also tagged DRYABLE_UNSTABLE get the UNSTABLE sand type.
                    if (world.field_9229.method_43057() < 0.04 && !world.method_8608()) {
                        val sstate = sand.method_11657(
                            DesertSand.TYPE,
                            if (world.method_8320(it).method_26164(ModTags.DRYABLE_UNSTABLE))
                                DesertSand.Type.UNSTABLE
                            else
                                DesertSand.Type.NORMAL
                        )
                        // The marker is tried only after a placement that reports success, and at
                        // most once per curse.
                        if (world.method_8652(it, sstate, 3) && first && world is class_3218) {
                            TickerMarker.trySpawnTemporary(world, it)
                            first = false
                        }
                    }
                }
                // About 3.65% of all positions in the box get a cloud particle 0.3 above their
                // corner, whether or not the block there changed.
                if (world.field_9229.method_43057() < 0.0365) {
                    world.method_8466(
                        CloudSandy.ParticleEffectVel(Desert.ModParticles.CLOUD_SANDY, class_243.field_1353),
                        true,
                        it.method_10263().toDouble(), it.method_10264().toDouble() + 0.3, it.method_10260().toDouble(),
                        0.0, 0.0, 0.0
                    )
                }
            }

            // The large glazed-sand sweep below runs only if at least one glazed sand block is
            // directly next to the position.
            val found = Dirs.loopState(Dirs.HEIGHT_SQUARE_UP_DOWN, pos, world)
                .any { (state1) -> state1.method_27852(ModBlocks.GLAZED_SAND.first) }
            if (found) {
                player?.method_6092(
                    class_1293(class_1294.field_5906, 120)
                )
                // The box spans 17 by 19 by 17 blocks. Glazed sand and its panes are removed
                // without drops.
                for (it in class_2338.method_10097(pos.method_10069(8, 8, 8), pos.method_10069(-8, -10, -8))) {
                    if (world.method_8320(it).method_27852(ModBlocks.GLAZED_SAND.first)
                        || world.method_8320(it).method_27852(ModBlocks.GLAZED_SAND_PANE.first)
                    ) {
                        world.method_22352(it, false)
                    } else {
                        val blockState = world.method_8320(it)
                        // Other blocks count only if GlazedSandBlock.canBreak accepts them, and
                        // they then face the neighbor check below.
                        if (GlazedSandBlock.canBreak(blockState)) {
                            // Only blocks surrounded by air, sand slabs or glazed sand get broken
                            val noneLeft = Dirs.loopState(Dirs.HEIGHT, it, world)
                                .discardDir()
                                .all { (_, s) ->
                                    s.isAirReplaceOrSandSlab() ||
                                            s.method_27852(ModBlocks.GLAZED_SAND.block) ||
                                            s.method_27852(ModBlocks.GLAZED_SAND_PANE.block)
                                }
                            // These blocks are broken with drops, unlike the glazed sand.
                            if (noneLeft) {
                                world.method_22352(it, true)
                            }
                        }
                    }
                }
            }

            if (!world.method_8608()) {
                // Turn stone into granite at a random spot 40 blocks away
                val granitePos = class_2338.method_49638(
                    pos.method_46558().method_1019(
                        class_243(40.0, 0.0, 0.0).method_1024((Random.nextFloat() * Math.PI).toFloat())
                    )
                )
                // The surface is found with a heightmap under the rotated point, adjusted by
                // ignoreDimensionRoofsGetTop, and then lowered 9 blocks. The patch therefore sits
                // below the surface.
                val top = UtilsDesert.ignoreDimensionRoofsGetTop(
                    world,
                    world.method_8598(class_2902.class_2903.field_13203, granitePos).method_10074()
                ).method_10087(9)
                // The first box is 11 by 21 by 11 blocks, centered on the lowered top.
                val iterable = class_2338.method_10097(top.method_10069(5, 10, 5), top.method_10069(-5, -10, -5))
                // The second box extends from -1 to 9 on x and from -1 to 4 on z. Blocks where the
                // two boxes overlap are checked twice, which changes nothing because converted
                // blocks no longer match the tag.
                val iterable1 = class_2338.method_10097(top.method_10069(9, 10, 4), top.method_10069(-1, -10, -1))
                for (fpos in iterable + iterable1) {
                    if (world.method_8320(fpos).method_26164(class_3481.field_25806)) {
                        world.method_8501(fpos, class_2246.field_10474.method_9564())
                    }
                }
            }
        }

        /**
         * Only server-side players for whom method_7337 is false receive the advancement.
         */
        private fun grantAdvancementOnPlaced(placer: class_1309) {
            if (placer is class_3222 && !placer.method_7337()) {
                UtilsDesert.grantAdvancement(placer, Desert.id("desert_check"))
            }
        }
    }

    /**
     * PLAYER is already registered by method_9515 during the superclass constructor, so the
     * default state can set it to false here.
     */
    init {
        method_9590(method_9564().method_11657(PLAYER, false))
    }

    /**
     * Placing from the separate player item yields a marked block. Any other item uses the default
     * placement, which leaves PLAYER false. The !! throws if that item was never registered.
     */
    override fun method_9605(ctx: class_1750): class_2680? {
        val player = ctx.method_8036()
        if (player?.method_5998(ctx.method_20287())?.method_31574(ModItems.SANDY_DIAMOND_BLOCK_PLAYER!!) == true) {
            return method_9564().method_11657(PLAYER, true)
        }
        return super.method_9605(ctx)
    }

    /**
     * Returns the item that matches the flag, so picking a marked block gives back the player item
     * and not the ordinary block item.
     */
    override fun method_9574(world: class_4538, pos: class_2338, state: class_2680): class_1799? {
        return if (state.method_11654(PLAYER)) ModItems.SANDY_DIAMOND_BLOCK_PLAYER!!.method_7854()
        else ModBlocks.SANDY_DIAMOND_BLOCK.item.method_7854()
    }

    override fun method_9612(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        sourceBlock: class_2248,
        sourcePos: class_2338,
        notify: Boolean
    ) {
        // Visits every position within 2 blocks on each axis, a 5 by 5 by 5 cube that includes the
        // block itself. Blocks tagged DESERT_REMOVE but not DESERT_RESIST are broken without
        // drops.
        for (it in class_2338.method_25996(pos, 2, 2, 2)) {
            val state1 = world.method_8320(it)
            if (!state1.method_26164(ModTags.DESERT_RESIST) && state1.method_26164(ModTags.DESERT_REMOVE)) {
                world.method_22352(it, false)
            }
        }
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
    }

    /**
     * PLAYER must be registered here, or setting it in init and in any state change would fail.
     */
    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(PLAYER)
    }

    /**
     * Runs only on the server. The neighbor-removal sweep runs once right after placement, as if a
     * neighbor had changed.
     */
    override fun method_9567(world: class_1937, pos: class_2338, state: class_2680, placer: class_1309?, itemStack: class_1799?) {
        if (!world.field_9236) {
            this.method_9612(state, world, pos, state.method_26204(), pos, false)
            val status = DesertBlocksFns.getBiomeDryStatus(world.method_23753(pos), world.method_8615())
            if (placer is class_1657) {
                // Unmarked blocks always get the warning. Marked ones get it only when the placer
                // is sneaking (method_5715).
                if ((state.getOrNull(PLAYER) == false) || (placer.method_5715())) {
                    // Only the DISABLED and NO_LEAVES dry statuses trigger the overlay message and
                    // the advancement. Any other status leaves the placer uninformed.
                    if (status == DesertBlocksFns.BiomeDryStatus.DISABLED) {
                        placer.method_7353(
                            class_2561.method_43471("block.desert.desert_sand.cannot_spread"),
                            true
                        )
                        grantAdvancementOnPlaced(placer)
                    } else if (status == DesertBlocksFns.BiomeDryStatus.NO_LEAVES) {
                        placer.method_7353(
                            class_2561.method_43471("block.desert.desert_sand.cannot_spread_leaves"),
                            true
                        )
                        grantAdvancementOnPlaced(placer)
                    }
                }
            }
        }
    }

    /**
     * The superclass logic runs first. The curse then applies only on the server, for unmarked
     * blocks, with autostart on, and when the player is absent or method_7337 is false for them.
     */
    override fun method_9606(state: class_2680, world: class_1937, pos: class_2338, player: class_1657?) {
        super.method_9606(state, world, pos, player)

        if (!state.method_11654(PLAYER) && world is class_3218
            && player?.method_7337() != true && ConfigLoader.autostart()
        ) {
            curse(world, pos, state, player)
            // Replacing the block with desert sand removes the source, so the same block cannot
            // curse twice.
            world.method_8501(pos, ModBlocks.DESERT_SAND.defaultState)
        }
    }

    /**
     * Marked blocks skip all of this logic.
     */
    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        if (!state.method_11654(PLAYER)) {
            if (ConfigLoader.autostart()) {
                // With a null player, curse() drops no loot, applies no player-specific effects
                // and grants no advancement.
                curse(world, pos, state, null)
                world.method_8501(pos, ModBlocks.DESERT_SAND.defaultState)
            } else {
                // With autostart off, the block becomes marked when desert sand is 2 below it. It
                // is also marked when desert sand is not 2 below but is 12 below. Once marked, it
                // never curses.
                if (!DesertSand.isOf(world.method_8320(pos.method_10087(2)))) {
                    if (DesertSand.isOf(world.method_8320(pos.method_10087(12))))
                        world.method_8501(pos, state.method_11657(PLAYER, true))
                } else
                    world.method_8501(pos, state.method_11657(PLAYER, true))
            }
        }
        // The superclass tick runs after the state change, whichever branch was taken.
        super.method_9514(state, world, pos, random)
    }
}
