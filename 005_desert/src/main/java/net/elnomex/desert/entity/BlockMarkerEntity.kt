/*
 * Keeps a marker entity on a block position so that the block recorded there gets extra random
 * ticks while it stays in place. trySpawnProb and trySpawn in the companion create at most one
 * marker per position and store the block state, which is then saved to and read from entity NBT.
 * Each server tick a counter advances. Every 601 ticks the marker checks that the block still
 * matches, removes itself if not, and otherwise random-ticks the block with a chance that depends
 * on the block. Separately, a hypercharged overcharged sand rose gets a 7% chance per tick of
 * particle effects.
 */
package net.elnomex.desert.entity

import kotlin.random.Random
import net.minecraft.class_1299
import net.minecraft.class_1928
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2398
import net.minecraft.class_2487
import net.minecraft.class_2512
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_6335
import net.minecraft.class_7924
import net.elnomex.desert.Desert
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.libs.libnz.ModUtils
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.Dirs.loop
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

class BlockMarkerEntity (entityType: class_1299<*>, world: class_1937) : class_6335(entityType, world) {
    /**
     * Block state recorded at spawn. It stays null until trySpawn sets it or NBT supplies it, and
     * a null state makes the marker remove itself at the next periodic check.
     */
    var state:class_2680? = null
    /**
     * True when the recorded block is one of the six listed blocks; a null state gives false
     * because null is not in the array. It only chooses which of the two match tests below runs.
     */
    val isLenientMatch : Boolean
        get() {
            val classes = arrayOf(
                ModBlocks.NAMELESS_ALTAR_CORE.block,
                ModBlocks.FLOOD_TOTEM.block,
                ModBlocks.WELWITSCHIA.block,
                ModBlocks.OVERCHARGED_CRYSTAL.block,
                ModBlocks.OVERCHARGED_SAND_ROSE.block,
                ModBlocks.SANDY_DIAMOND_BLOCK.block,
            )
            return state?.method_26204() in classes
        }
    val stateAtPos:class_2680
        get() = method_37908().method_8320(method_24515())

    /**
     * Server ticks since the last periodic check. It is not written to NBT, so it restarts at 0
     * after a reload.
     */
    var counter = 0
    /**
     * Writes the serialized state under the "state" key, and writes nothing for it when state is
     * null.
     */
    override fun method_5647(nbt: class_2487): class_2487 {
        val out = super.method_5647(nbt)
        if(state != null){
            out.method_10566("state", class_2512.method_10686(state!!))
        }
        return out
    }

    override fun method_5651(nbt: class_2487) {
        super.method_5651(nbt)
        if(nbt.method_10545("state")){
            try{
                // Rebuilds the state against the world's block registry. If decoding throws, the
                // trace is printed and state keeps its previous value, normally null for a fresh
                // entity.
                state = class_2512.method_10681(method_37908().method_30349().method_30530(class_7924.field_41254).method_46771(), nbt.method_10562("state"))
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }
    override fun method_5773() {
        // All work runs server side, which is also what makes the cast to the server world below
        // hold.
        if (!method_37908().method_8608()){
            val world = method_37908() as class_3218
            // A 7% chance per tick gates the sand rose effects, independent of the periodic
            // counter.
            if(Random.nextFloat() < 0.07f){
                if(state?.method_27852(ModBlocks.OVERCHARGED_SAND_ROSE.first) == true) {
                    if (OverchargedSandRoseBlock.isHypercharged(world, method_24515())) {
                        // Spread is 1.5 or 0.5, picked at random each time, and both bursts are
                        // centred 50 blocks above the marker.
                        val hSize = if (field_5974.method_43056()) 1.5 else 0.5
                        UtilsDesert.spawnParticles(
                            world,
                            Desert.ModParticles.ELECTRIC_SPARK,
                            method_19538().method_1031(0.0, 50.0, 0.0),
                            10, hSize,
                            0.0,
                            density = 100.0,
                            throughWalls = true
                        )
                        UtilsDesert.spawnParticles(
                            world,
                            class_2398.field_29643,
                            method_19538().method_1031(0.0, 50.0, 0.0),
                            15, hSize,
                            0.0,
                            density = 100.0,
                            throughWalls = true
                        )

                        // Each server player inside the 120 box around the marker is sent 42
                        // particles at its own position, with a spread of 7 on each axis and force
                        // set to false.
                        if (OverchargedSandRoseBlock.isNaturalOrRedstoneCharged(this)) {
                            UtilsDesert.boxOf(method_24515(), 120.0).let {
                                world.method_8390(class_3222::class.java, it) { true }.forEach {
                                    world.method_14166(
                                        it,
                                        class_2398.field_22247,
                                        false,
                                        it.method_23317(),
                                        it.method_23318(),
                                        it.method_23321(),
                                        42,
                                        7.0,
                                        7.0,
                                        7.0,
                                        1.0
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // The counter is checked before it is incremented and is reset to 0 here, so after the
            // first check this branch runs once every 601 ticks.
            if(counter > 600){
                // Lazy so that the random-tick range lookup only happens after a 0.3 roll has
                // passed, since it is the last operand of each && that uses it.
                val noPlayer by lazy { ModUtils.isOutOfRandomTickRange(world, method_24515()) }
                if(isLenientMatch){
                    // Removes the marker and skips the rest of the tick when the block now at the
                    // position is not the recorded one.
                    if(state?.method_27852(world.method_8320(method_24515()).method_26204()) != true){
                        method_5768()
                        return
                    }
                }else{
                    // This also covers a null state: the live block is never null, so the
                    // inequality holds and the marker is removed.
                    if(world.method_8320(method_24515()).method_26204() != state?.method_26204()){
                        method_5768()
                        return
                    }
                }
                // Reaching here means state is non-null, because both match tests remove the
                // marker otherwise. The altar core roll is a separate if and not part of the chain
                // below.
                if(state!!.method_27852(ModBlocks.NAMELESS_ALTAR_CORE.first) && field_5974.method_43057() < 0.3f && noPlayer){
                    world.method_8320(method_24515()).method_26199(world, method_24515(), world.field_9229)
                }

                // Only the first matching branch runs. The chances per check are 60%, 50%, 75% and
                // always for the first four blocks, while the last two also need noPlayer and a
                // 30% roll.
                if(state!!.method_27852(ModBlocks.VITALIZER.first)) { if(field_5974.method_43057() < 0.6f) world.method_8320(method_24515()).method_26199(world, method_24515(), world.field_9229) }
                else if(state!!.method_27852(ModBlocks.WELWITSCHIA.first)) { if(field_5974.method_43057() < 0.5f) world.method_8320(method_24515()).method_26199(world, method_24515(), world.field_9229) }
                else if(state!!.method_27852(ModBlocks.OVERCHARGED_CRYSTAL.first)){ if(field_5974.method_43057() < 0.75f) world.method_8320(method_24515()).method_26199(world, method_24515(), world.field_9229) }
                else if(state!!.method_27852(ModBlocks.SANDY_DIAMOND_BLOCK.first)){ world.method_8320(method_24515()).method_26199(world, method_24515(), world.field_9229) }
                else if(state!!.method_27852(ModBlocks.ENCHANTED_SAND_ROSE) || state!!.method_27852(ModBlocks.QUARTZ_CATALYST.block)){
                    if(field_5974.method_43057() < 0.3f && noPlayer){ world.method_8320(method_24515()).method_26199(world, method_24515(), world.field_9229) }
                }else if(state!!.method_27852(ModBlocks.FLOOD_TOTEM.block)){
                    if(field_5974.method_43057() < 0.3f && noPlayer){
                        world.method_8320(method_24515()).method_26199(world, method_24515(), world.field_9229)
                        // After the totem itself is ticked, each flood block among the positions
                        // that HEIGHT_SQUARE yields around the marker is random-ticked as well.
                        Dirs.HEIGHT_SQUARE.loop(method_24515()).forEach {
                            val st = world.method_8320(it.pos)
                            if(st.method_27852(ModBlocks.FLOOD.block)){
                                st.method_26199(world, it.first, world.field_9229)
                            }
                        }
                    }
                }
                counter = 0
            }
            counter++
        }

    }
    companion object{
        /**
         * At a tick speed of 11 the threshold is 0, so nearly every call returns false. At 12 it
         * is 1 - 1/2 = 0.5, so about half the calls do; at 20 it is 0.9, so about one in ten does.
         * At 10 or below, no roll is made.
         */
        fun trySpawnProb(world: class_3218, pos: class_2338, state: class_2680) : Boolean {
            val rtick = world.method_8450().method_20746(class_1928.field_19399).method_20763()
            // Above a random tick speed of 10, spawning gets less likely the faster ticks run
            if(rtick > 10 && Random.nextFloat() > 1f - (1f / (rtick - 10))) return false
            return trySpawn(world, pos, state)
        }
        /**
         * Returns false without spawning when a marker already sits on the same block position
         * inside a 1.5-sized box around its centre. Otherwise it places a new one at the block
         * centre, sets its state before adding it to the world, and returns true.
         */
        fun trySpawn(world: class_3218, pos: class_2338, state: class_2680) : Boolean {
            val box = class_238.method_30048(pos.method_46558(), 1.5,1.5,1.5)
            if(world.method_18023(Desert.Entities.BLOCK_MARKER, box){it.method_24515() == pos}.isEmpty()){
                // The created entity is unwrapped with !!, so a null result throws instead of
                // returning false.
                val entity = Desert.Entities.BLOCK_MARKER.method_5883(world)!!
                entity.method_33574(pos.method_46558())
                entity.state = state
                world.method_8649(entity)
                return true
            }
            return false
        }
    }
}
