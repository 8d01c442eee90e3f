/*
 * Block entity that, while its POWERED state is true on the server, keeps a chunk ticket through
 * its chunk loader and every 60 ticks tries one random tick near itself. The companion tick runs
 * every tick: it ticks the chunk loader, advances age, then calls tickServer on the server.
 * loadExtender decides both when the ticket is first added and when it is refreshed. Only the
 * owner UUID is saved to NBT.
 */
package net.elnomex.desert.block_entity

import java.util.UUID
import kotlin.random.Random
import net.minecraft.class_1657
import net.minecraft.class_1923
import net.minecraft.class_1928
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2512
import net.minecraft.class_2680
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.minecraft.class_7225
import net.elnomex.desert.Desert
import net.elnomex.desert.block.ChunkLoadingExtenderBlock
import net.elnomex.desert.libs.libnz.ModUtils.ChunkLoader
import net.elnomex.desert.libs.libnz.ModUtils.ChunkLoaderHolder
import net.elnomex.desert.libs.libnz.ModUtils.LoadExtenderHelper
import net.elnomex.desert.registry.ModBlocksEntities
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.BlockEntityCompat

class ChunkLoadingExtenderBlockEntity(
    pos: class_2338,
    state: class_2680
) : BlockEntityCompat(ModBlocksEntities.CHUNK_LOADING_EXTENDER, pos, state), ChunkLoaderHolder {

    /**
     * The loader uses the OVERCHARGED_SAND_ROSE ticket type with this entity as holder.
     */
    var chunkLoader: ChunkLoader<ChunkLoadingExtenderBlockEntity> =
        ChunkLoader.withHolder(Desert.TicketTypes.OVERCHARGED_SAND_ROSE, this, 2)

    /**
     * The lambda supplies the constant 2.0 to the helper.
     */
    var loadExtender: LoadExtenderHelper<ChunkLoadingExtenderBlockEntity> = LoadExtenderHelper({ 2.0 })

    var ownerUUID: UUID? = null
    /**
     * age is not saved, so it restarts at 0 after a reload.
     */
    var age = 0

    override fun readNbtCompat(nbt: class_2487, registryLookup: class_7225.class_7874?) {
        super.readNbtCompat(nbt, registryLookup)
        // runCatching discards any exception while reading, so a bad tag leaves ownerUUID
        // unchanged.
        runCatching {
            if (nbt.method_10545("owner_uuid")) {
                ownerUUID = class_2512.method_25930(nbt.method_10580("owner_uuid"))
            }
        }
    }

    override fun writeNbtCompat(nbt: class_2487, registryLookup: class_7225.class_7874?) {
        super.writeNbtCompat(nbt, registryLookup)
        // Nothing is written while ownerUUID is null, so a later read also leaves it null.
        ownerUUID?.let {
            nbt.method_10566("owner_uuid", class_2512.method_25929(it))
        }
    }

    override val currentChunkPos: class_1923 get() = class_1923(this.field_11867)

    override fun shouldRefreshTicket(world: class_3218): Boolean {
        // This is the same check tickServer makes, so adding and refreshing the ticket follow one
        // rule.
        return loadExtender.shouldForceLoad(this, this.field_11867.method_46558(), world)
    }

    fun tickServer(world: class_3218, pos: class_2338, state: class_2680) {
        if (state.method_11654(ChunkLoadingExtenderBlock.POWERED)) {
            // The hasTicket guard stops a ticket being added again on every tick.
            if (!chunkLoader.hasTicket && loadExtender.shouldForceLoad(this, pos.method_46558(), world)) {
                chunkLoader.addTicket(world)
            }

            // age is raised before this call, so the first attempt comes at age 60. Unpowered
            // ticks still advance age.
            if (age % 60 == 0) {
                val value = world.method_8450().method_20746(class_1928.field_19399).method_20763()
                if (value > 0) {
                    tryRandomTick(world, pos)
                }
            }
        }
    }

    fun tryRandomTick(world: class_3218, pos: class_2338) {
        val lPos = pos
            .method_10069(Random.nextInt(-32, 32), Random.nextInt(-28, 48), Random.nextInt(-32, 32))

        val box = UtilsDesert.boxOf(lPos, 218.0, 399.0)
        val list = world.method_8390(class_1657::class.java, box) { e ->
            e.method_36608()
        }
        // Any matching entity in the box around the sampled spot cancels the whole attempt.
        if (list.any()) return

        val surf = UtilsDesert.getLocalSurface(world, lPos, false, 3)
        val down = world.method_8598(class_2902.class_2903.field_13203, lPos).method_10074()
        val surf2 = UtilsDesert.ignoreDimensionRoofsGetTop(world, down)


        fun tryRTick(pos: class_2338, state: class_2680): Boolean {
            if (state.method_26229()) {
                state.method_26199(world, pos, world.field_9229)

                return true
            }

            return false
        }

        // distinct drops repeated positions. The first candidate whose state accepts a random tick
        // is ticked, then the method returns, so at most one block is ticked per attempt.
        listOf(lPos, surf.method_10084(), surf, surf2.method_10084(), surf2).distinct().forEach {
            val state = world.method_8320(it)
            if (tryRTick(it, state)) return
        }
    }

    companion object {
        fun tick(world: class_1937, pos: class_2338, state: class_2680, blockEntity: ChunkLoadingExtenderBlockEntity) {
            // The loader ticks on both sides, before age is raised.
            blockEntity.chunkLoader.tick(world)

            blockEntity.age++
            if (world is class_3218) {
                blockEntity.tickServer(world, pos, state)
            } else {
                if (blockEntity.age % 4 == 0) {

                }
            }
        }
    }

}
