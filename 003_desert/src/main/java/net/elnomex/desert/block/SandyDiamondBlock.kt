/*
 * Defines a block with a boolean PLAYER state property that decides whether it spreads desert. An
 * unflagged block runs curse, which plays a sound, gives effects and an advancement to a player
 * when one is passed, and drops an experience orb. It also turns some DRYABLE blocks around it
 * into desert sand, emits particles, and clears glazed sand when any lies next to it. curse is
 * reached only from method_9606 and method_9514, and each replaces the block with desert sand
 * afterwards, provided ConfigLoader.autostart() is true. Placement sets PLAYER from the held item,
 * removes tagged neighbours and messages the placer about the biome's dry status.
 */
package net.elnomex.desert.block

import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1750
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2746
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3414
import net.minecraft.class_3419
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.minecraft.class_243
import net.elnomex.desert.Desert
import net.elnomex.desert.getOrNull
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.desert.DesertBlocksFns
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert

class SandyDiamondBlock(settings: class_4970.class_2251) : class_2248(settings) {

    companion object {
        val PLAYER: class_2746 = class_2746.method_11825("player")

        /**
         * Returns at once when the player's method_7337() is true or PLAYER is already set, so
         * flagged blocks never run any of this. A null player only skips the grant and effect
         * steps; the orb, conversions and particles still happen. Both callers in this class pass
         * null.
         */
        fun curse(world: class_1937, pos: class_2338, state: class_2680, player: class_1657?) {
            if (player?.method_7337() == true || state.method_11654(PLAYER)) return

            world.method_45447(
                null,
                pos,
                class_3414.method_47908(class_2960("entity.wither.ambient")),
                class_3419.field_15245
            )

            // Block changes, the advancement, the effects and the orb happen only where
            // method_8608() is false, while the sound above and the particle rolls below run on
            // both sides.
            if (!world.method_8608()) {
                if (player is class_3222) {
                    UtilsDesert.grantAdvancement(player, class_2960("desert", "curse"))
                }

                player?.method_6092(class_1293(class_1294.field_5919, 740))
                player?.method_6092(class_1293(class_1294.field_5901, 2400))

                // The `!!` throws if method_5883 returns null for this world.
                val experienceOrbEntity = class_1299.field_6044.method_5883(world)!!
                experienceOrbEntity.method_33574(pos.method_46558())
                // Round-trip through NBT to override the orb's experience value
                val nbt = class_2487()
                // Writing the orb out first fills nbt with its current fields, so reading it back
                // after setting Value changes only that one key.
                experienceOrbEntity.method_5647(nbt)
                nbt.method_10569("Value", 70)
                experienceOrbEntity.method_5651(nbt)
                world.method_8649(experienceOrbEntity)
            }

            // The box spans 8 up, 16 down and 8 each way horizontally: 17 × 25 × 17 = 7225
            // positions. Each DRYABLE one gets its own roll below 0.0365, so with 1000 DRYABLE
            // blocks about 36 become desert sand.
            for (xspot in class_2338.method_10097(pos.method_10069(8, 8, 8), pos.method_10069(-8, -16, -8))) {
                val s = world.method_8320(xspot)
                if (s.method_26164(Desert.Tags.DRYABLE) && world.field_9229.method_43057() < 0.0365) {
                    if (!world.method_8608()) world.method_8652(
                        xspot,
                        Desert.ModBlocks.DESERT_SAND.defaultState,
                        3
                    )
                }
                // This is a separate roll that ignores the tag, so any position in the box, air
                // included, may get a particle with zero velocity.
                if (world.field_9229.method_43057() < 0.0365)
                    world.method_8466(
                        CloudSandy.ParticleEffectVel(Desert.ModParticle.CLOUD_SANDY, class_243.field_1353),
                        true,
                        xspot.method_10263().toDouble(),
                        xspot.method_10264() + .3,
                        xspot.method_10260().toDouble(),
                        0.0,
                        0.0,
                        0.0
                    )
            }

            // any stops at the first position from Dirs.CUBE holding GLAZED_SAND's block.
            val containsNearGlazedSand =
                Dirs.loop(Dirs.CUBE, pos).any { (blockPos, _) ->
                    world.method_8320(blockPos).method_27852(Desert.ModBlocks.GLAZED_SAND.first)
                }

            if (containsNearGlazedSand) {
                player?.method_6092(class_1293(class_1294.field_5906, 120))
                // This box reaches only 10 down rather than 16, so glazed sand 11 to 16 below
                // stays. Unlike the conversions above, this removal runs on both sides.
                for (xspot in class_2338.method_10097(pos.method_10069(8, 8, 8), pos.method_10069(-8, -10, -8))) {
                    val s = world.method_8320(xspot)
                    if (!s.method_27852(Desert.ModBlocks.GLAZED_SAND.first)) continue
                    world.method_22352(xspot, false)
                }
            }
        }

    }

    init {
        // New blocks start with PLAYER false, so any block not given the PLAYER variant by
        // method_9605 will curse when ticked or broken.
        method_9590(method_9564().method_11657(PLAYER, false))
    }

    /**
     * Returns the PLAYER variant only when the stack in the context's hand matches
     * SANDY_DIAMOND_BLOCK_PLAYER; the `!!` throws if that item is null. With no player or another
     * item it defers to the parent.
     */
    override fun method_9605(ctx: class_1750): class_2680? {
        ctx.method_8036()?.let { player ->
            if (player.method_5998(ctx.method_20287())
                    ?.method_31574(Desert.ModItems.SANDY_DIAMOND_BLOCK_PLAYER!!) == true) {
                return method_9564().method_11657(PLAYER, true)
                }
        }

        return super.method_9605(ctx)
    }

    override fun method_9612(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        sourceBlock: class_2248,
        sourcePos: class_2338,
        notify: Boolean
    ) {
        // Break removable, non-resistant blocks around this one
        class_2338.method_25996(pos, 2, 2, 2).forEach {
            // A block is removed only when it has DESERT_REMOVE and lacks DESERT_RESIST, so
            // DESERT_RESIST wins when a block has both. This runs whichever neighbour changed.
            val s = world.method_8320(it)
            if (!s.method_26164(Desert.Tags.DESERT_RESIST) && s.method_26164(Desert.Tags.DESERT_REMOVE))
                world.method_22352(it, false)
        }

        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
    }

    /**
     * Adding PLAYER here makes it part of this block's states, which the init default and
     * method_9605 rely on.
     */
    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(PLAYER)
    }

    override fun method_9567(
        world: class_1937,
        pos: class_2338,
        state: class_2680,
        placer: class_1309?,
        itemStack: class_1799?
    ) {
        // Runs only when field_9236 is false. It calls this block's own method_9612 with pos as
        // the source, so tagged blocks around a new placement are removed at once.
        if (!world.field_9236) {
            method_9612(state, world, pos, state.method_26204(), pos, false)
            val biome = world.method_23753(pos)
            val biomeDryStatus = DesertBlocksFns.getBiomeDryStatus(biome, world.method_8615())
            if (placer is class_1657) {
                // The message is sent when PLAYER is false or placer.method_5715() is true; a null
                // from getOrNull with method_5715() false sends nothing. DISABLED and NO_LEAVES
                // each get their own key, and other statuses send nothing.
                if (state.getOrNull(PLAYER) == false || placer.method_5715())  {
                    if (biomeDryStatus == DesertBlocksFns.BiomeDryStatus.DISABLED) {
                        placer.method_7353(
                            class_2561.method_43471("block.desert.desert_sand.cannot_spread"),
                            true
                        )
                    } else if (biomeDryStatus == DesertBlocksFns.BiomeDryStatus.NO_LEAVES) {
                        placer.method_7353(
                            class_2561.method_43471("block.desert.desert_sand.cannot_spread_leaves"),
                            true
                        )
                    }
                }
            }
        }
    }

    override fun method_9606(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        player: class_1657?
    ) {
        super.method_9606(state, world, pos, player)

        // Cursing on break needs all four conditions: PLAYER false, a class_3218 world,
        // method_7337() not true (a null player passes), and autostart on. curse gets null, so the
        // breaking player gets no effects.
        if (!state.method_11654(PLAYER) && world is class_3218 && player?.method_7337() != true && ConfigLoader.autostart()) {
            curse(world, pos, state, null)
            world.method_8501(pos, Desert.ModBlocks.DESERT_SAND.defaultState)
        }
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        // With autostart on, an unflagged block curses and becomes desert sand on its tick. With
        // it off, finding DESERT_SAND's block 2 or 12 below sets PLAYER, after which this branch
        // no longer runs for that block.
        if (!state.method_11654(PLAYER)) {
            if (ConfigLoader.autostart()) {
                curse(world, pos, state, null)
                world.method_8501(pos, Desert.ModBlocks.DESERT_SAND.defaultState)
            } else if (
                world.method_8320(pos.method_10087(2)).method_27852(Desert.ModBlocks.DESERT_SAND.block)
                || world.method_8320(pos.method_10087(12)).method_27852(Desert.ModBlocks.DESERT_SAND.block)
            )
                // Desert sand below marks this block as player-placed so it stops cursing
                world.method_8501(pos, state.method_11657(PLAYER, true))
        }

        super.method_9514(state, world, pos, random)
    }
}
