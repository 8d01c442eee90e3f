/*
 * Turns a naturally placed block into desert sand and dries the land around it, while
 * player-placed copies are left alone. The PLAYER property records which kind a block is: it is
 * set to true only when the placing stack matches SANDY_DIAMOND_BLOCK_PLAYER. A natural block is
 * cursed when a player who is absent or not in creative mode breaks it, or on a random tick, but
 * only when autostart is enabled. Curse then sets the block to DESERT_SAND. On placement and on
 * every neighbour update, the block also clears nearby blocks tagged DESERT_REMOVE.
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
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2746
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3414
import net.minecraft.class_3419
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.Desert.ModBlocks
import net.elnomex.desert.Desert.ModItems
import net.elnomex.desert.Desert.ModParticle
import net.elnomex.desert.Desert.Tags
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.particle.CloudSandy

class SandyDiamondBlock(settings: class_4970.class_2251) : class_2248(settings) {
    init {
        // Every state starts with PLAYER false, so any block placed without the matching item
        // counts as natural and can later be cursed.
        method_9590(method_9564().method_11657(PLAYER, false))
    }

    /**
     * Reads the stack in the context's hand and marks the state as player-placed only when that
     * stack matches SANDY_DIAMOND_BLOCK_PLAYER; in every other case the parent's placement result
     * is used.
     */
    override fun method_9605(ctx: class_1750): class_2680? {
        val player = ctx.method_8036()
        val stack = player?.method_5998(ctx.method_20287())

        if (stack != null && player != null
            && stack.method_31574(ModItems.SANDY_DIAMOND_BLOCK_PLAYER!!)
        ) {
            return method_9564().method_11657(PLAYER, true)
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
        // Sweeps the 5x5x5 cube around pos (offsets -2 to 2 on each axis, 125 positions), breaking
        // without drops each block tagged DESERT_REMOVE unless it is also tagged DESERT_RESIST,
        // which takes priority.
        for (f in class_2338.method_25996(pos, 2, 2, 2)) {
            val state1 = world.method_8320(f)

            if (
                !state1.method_26164(Tags.DESERT_RESIST)
                &&
                state1.method_26164(Tags.DESERT_REMOVE)
            ) {
                world.method_22352(f, false)
            }
        }

        super.method_9612(
            state,
            world,
            pos,
            sourceBlock,
            sourcePos,
            notify,
        )
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        // PLAYER must be registered here, or setting it in init and during placement would fail as
        // an unknown property.
        builder.method_11667(PLAYER)
    }

    override fun method_9567(
        world: class_1937,
        pos: class_2338,
        state: class_2680,
        placer: class_1309?,
        itemStack: class_1799?
    ) {
        // Only the server runs the sweep on placement, so clients never break blocks themselves.
        if (!world.field_9236) {
            val block = state.method_26204()
            neighborUpdateOnPlace(state, world, pos, block)
        }
    }

    // Runs the neighbour check once right after the block is placed
    private fun neighborUpdateOnPlace(state: class_2680, world: class_1937, pos: class_2338, block: class_2248) {
        // Passes the block's own position as the source, so the first sweep happens at once
        // instead of waiting for a real neighbour change.
        method_9612(state, world, pos, block, pos, false)
    }

    override fun method_9606(state: class_2680, world: class_1937, pos: class_2338, player: class_1657?) {
        super.method_9606(state, world, pos, player)
        // Player-placed states are skipped, so only natural blocks are cursed and swapped for the
        // default DESERT_SAND state.
        if (state.method_11654(PLAYER) == false) {
            if (world is class_3218) {
                if (
                    (player == null || !player.method_7337())
                    &&
                    ConfigLoader.autostart()
                ) {
                    curse(world, pos, state, player)
                    world.method_8501(pos, ModBlocks.DESERT_SAND.first.method_9564())
                }
            }
        }
    }

    /**
     * Random ticks give natural blocks the same fate as being broken, but with no player, so curse
     * applies no effects.
     */
    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        if (
            state.method_11654(PLAYER) == false
            &&
            ConfigLoader.autostart()
        ) {
            curse(world, pos, state, null)
            world.method_8501(pos, ModBlocks.DESERT_SAND.first.method_9564())
        }
        super.method_9514(state, world, pos, random)
    }

    companion object {
        val PLAYER: class_2746 = class_2746.method_11825("player")

        /**
         * Does nothing for creative players or player-placed states. Otherwise it plays the sound
         * and, on the server, gives the player two effects lasting 740 and 2400 ticks. It then
         * spawns an entity at the block centre and dries the surrounding area.
         */
        fun curse(world: class_1937, pos: class_2338, state: class_2680, player: class_1657?) {
            if (player == null || !player.method_7337()) {
                if (state.method_11654(PLAYER) == false) {
                    world.method_45447(
                        null,
                        pos,
                        class_3414.method_47908(class_2960("entity.wither.ambient")),
                        class_3419.field_15245,
                    )

                    if (!world.method_8608()) {
                        if (player != null) player.method_6092(
                            class_1293(
                                class_1294.field_5919,
                                740,
                            )
                        )
                        if (player != null) player.method_6092(
                            class_1293(
                                class_1294.field_5901,
                                2400,
                            )
                        )


                        val xp = class_1299.field_6044.method_5883(world)
                        xp!!.method_33574(pos.method_46558())
                        // Writing the entity to NBT first keeps its other fields, so only Value
                        // becomes 70 when the tag is read back before spawning.
                        val nbt = class_2487()
                        xp.method_5647(nbt)
                        nbt.method_10569("Value", 70)
                        xp.method_5651(nbt)
                        world.method_8649(xp)
                    }

                    // The 13x13x13 box (offsets -6 to 6) holds 2197 positions, and each roll below
                    // 0.0365 succeeds about 3.65 percent of the time: roughly 4 of every 100
                    // DRYABLE blocks in range dry out, and about 80 positions get a particle.
                    for (i in class_2338.method_10097(
                        pos
                            .method_10069(6, 6, 6), pos
                            .method_10069(-6, -6, -6)
                    )) {
                        if (
                            world.method_8320(i).method_26164(Tags.DRYABLE)
                            &&
                            (world.field_9229.method_43057() < 0.0365)
                            &&
                            !world.method_8608()
                        ) {
                            // Flags 3 update neighbours and send the change to clients.
                            world.method_8652(
                                i,
                                ModBlocks.DESERT_SAND.first.method_9564(),
                                3,
                            )
                        }

                        // This roll is separate from the drying roll and also runs on clients,
                        // placing a motionless particle 0.3 above the position's corner.
                        if (world.field_9229.method_43057() < 0.0365) {
                            world.method_8466(
                                CloudSandy.ParticleEffectVel(
                                    ModParticle.CLOUD_SANDY, class_243.field_1353
                                ), true, i.method_10263().toDouble(), i.method_10264().toDouble() + 0.3, i.method_10260().toDouble(), 0.0, 0.0, 0.0
                            )
                        }
                    }
                }
            }
        }
    }
}
