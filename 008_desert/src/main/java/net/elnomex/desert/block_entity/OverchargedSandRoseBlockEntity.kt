/*
 * Drives a block entity that, once its block state is hypercharged, keeps its chunk force-loaded
 * and slowly digs a crystal shaft down toward the world bottom. When that shaft meets very tough
 * blocks near the bottom, it places a linked Hell Anchor in the underworld and becomes hellbound.
 * From then on it floods the bottom layers with lava, burns living entities and scatters fire. The
 * block calls the companion tick every tick, which advances age and routes to tickServer or to
 * client-only particles. Nearly every periodic action in tickServer is gated on age modulo a fixed
 * period. The hellbound flag is mirrored between the anchor fields saved in NBT on the server and
 * the HELLCHARGE property read on the client.
 */
package net.elnomex.desert.block_entity

import java.util.EnumSet
import kotlin.jvm.optionals.getOrNull
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlin.random.Random
import kotlin.random.nextInt
import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1309
import net.minecraft.class_1588
import net.minecraft.class_1628
import net.minecraft.class_1657
import net.minecraft.class_1923
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2680
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3230
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_3542
import net.minecraft.class_3612
import net.minecraft.class_5354
import net.minecraft.class_6025
import net.minecraft.class_6880
import net.minecraft.class_7225
import net.minecraft.class_7924
import net.minecraft.class_8046
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block.GlazedSandBlock
import net.elnomex.desert.block.OverchargedSandRoseBlock
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.entity.BlockBreaker
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.entity.GlassSkeleton
import net.elnomex.desert.libs.libnz.ModUtils
import net.elnomex.desert.libs.libnz.ext.anyEntityByClass
import net.elnomex.desert.libs.libnz.ext.boxOf
import net.elnomex.desert.libs.libnz.ext.contains
import net.elnomex.desert.libs.libnz.ext.entryCompat
import net.elnomex.desert.libs.libnz.ext.getBlockCollisionShape
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isAirReplaceOrSandSlab
import net.elnomex.desert.libs.libnz.ext.isChunkTicking
import net.elnomex.desert.libs.libnz.ext.isVeryTough
import net.elnomex.desert.libs.libnz.ext.put
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.libs.libnz.ext.setBlockStateNoUnbreakable
import net.elnomex.desert.libs.libnz.ext.tryGetCompound
import net.elnomex.desert.libs.libnz.ext.tryGetIdentifier
import net.elnomex.desert.libs.libnz.ext.tryGetInt
import net.elnomex.desert.libs.libnz.ext.tryGetListString
import net.elnomex.desert.libs.libnz.ext.tryGetPos
import net.elnomex.desert.libs.libnz.utils.CachedChunk
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.discardDir
import net.elnomex.desert.particle.CloudSandy
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModBlocksEntities
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.BlockEntityCompat
import net.elnomex.desert.utils.compat.unwrapEntry
import org.jetbrains.annotations.CheckReturnValue

/**
 * Block entity for the Overcharged Sand Rose block.
 *
 * The entity functions differently based on whether it is `hypercharged` or not.
 *
 * - Hypercharged: keeps its chunk loaded and can dig down through the world
 * - Hellbound: turns the area below it into lava, burns nearby entities and sets the surroundings on fire.
 */
class OverchargedSandRoseBlockEntity(
    pos: class_2338,
    state: class_2680,
) : BlockEntityCompat(ModBlocksEntities.OVERCHARGED_SAND_ROSE, pos, state), ModUtils.ChunkLoaderHolder {

    /**
     * How old this `Sand Rose` is.
     * Age increases by one in every tick.
     */
    var age: Int = 0

    /**
     * Cooldown for spawning crystals.
     * Ticks down every tick.
     */
    var spawnCrystalCooldown: Int = 0

    /**
     * Keeps the chunk of this sand rose loaded while it is hypercharged.
     */
    var chunkLoader: ModUtils.ChunkLoader<OverchargedSandRoseBlockEntity> =
        ModUtils.ChunkLoader.withHolder(Desert.TicketTypes.OVERCHARGED_SAND_ROSE, this, 2)

    /**
     * Picks the factor handed to the load-extension check: 2.0 while hellbound, 1.5 otherwise. It
     * is read both when tickServer decides whether to add a ticket and in shouldRefreshTicket.
     */
    var loadExtender: ModUtils.LoadExtenderHelper<OverchargedSandRoseBlockEntity> =
        ModUtils.LoadExtenderHelper<OverchargedSandRoseBlockEntity>({ rose -> if (rose.isHellbound) 2.0 else 1.5 })

    /**
     * Receives a lambda rather than a value, so each tick(world) call sees the current age.
     */
    val blockTicker = ModUtils.BlockRandomTickerManager(this, { age })

    /**
     * Backing field for hellAnchorPos. It lets the setter call method_5431 only when the value
     * really changes, so re-saving the same position each tick does not touch the entity's save
     * state.
     */
    private var _hellAnchorPos: class_2338? = null
    /**
     * Position of the Hell Anchor (if any) linked to this sand rose.
     */
    var hellAnchorPos: class_2338?
        get() = _hellAnchorPos
        set(value) {
            // The setter is a no-op for an equal position. Setting null is a real change only if
            // an anchor was linked before.
            if (value != _hellAnchorPos) {
                _hellAnchorPos = value
                this.method_5431()
            }
        }
    /**
     * World that the Hell Anchor at [hellAnchorPos] is in.
     */
    var hellAnchorDim: class_6880.class_6883<class_1937>? = null

    /**
     * Extra quirks that this sand rose may have.
     */
    private var _quirks: EnumSet<Quirks> = EnumSet.noneOf(Quirks::class.java)
    var quirks: EnumSet<Quirks>
        get() = _quirks
        set(value) {
            // EnumSet equality compares members, so assigning a set with the same quirks does not
            // call method_5431.
            if (_quirks != value) {
                _quirks = value
                this.method_5431()
            }
        }

    /**
     * Saved under current_dig_pos and restored on load; a missing key resets it to null.
     */
    var currentDigPos: class_2338? = null
    var currentDidState: Int = 0
    /**
     * How many overcharged crystals surround this sand rose.
     */
    var nearbyProtectiveCrystals: Int = 0

    /**
     * Starts at -40. The credit check in canDig therefore fails for a non-hellbound rose until
     * this value is raised above zero. Each successful blast in tryDig lowers it by one.
     */
    private var _digCredits: Int = -40
    /**
     * Credits spent by each dig; the rose can only dig while it has some left.
     */
    var digCredits: Int
        get() = _digCredits
        set(value) {
            // Same change-only pattern as hellAnchorPos and quirks. The decrement in tryDig always
            // differs from the old value, so it always calls method_5431.
            if (value != _digCredits) {
                _digCredits = value
                this.method_5431()
            }
        }

    /**
     * Given this entity at construction. Its state is nested under the learning_system compound in
     * NBT.
     */
    var learningSystem = OverchargedSandRoseLearningSystem(this)

    /**
     * Whether this particular sand rose is hellbound.
     * On the client this is read from the block state.
     */
    val isHellbound: Boolean
        get() = (if (field_11863.let { it != null && !it.method_8608() }) {
            // On the server the linked anchor position is the source of truth. A rose whose
            // position was cleared by setHellbound(false) stops counting as hellbound at once,
            // even before the block state is rewritten.
            hellAnchorPos != null
        } else {
            // Used on the client and whenever field_11863 is still null, for example right after
            // construction. A missing HELLCHARGE property gives null, which is not 0, so that case
            // counts as set here.
            this.method_11010().getOrNull(OverchargedSandRoseBlock.HELLCHARGE) != 0
        }) && this.isHypercharged

    /**
     * Whether this sand rose is hypercharged.
     */
    val isHypercharged: Boolean
        get() = (this.method_11010()?.getOrNull(OverchargedSandRoseBlock.HYPERCHARGE) ?: 0) > 0

    /**
     * Sets or clears the hellbound state of this sand rose.
     */
    fun setHellbound(world: class_1937, value: Boolean) {
        // Setting true only writes HELLCHARGE=1. The anchor fields must already be filled, as
        // tryPlaceAnchor does before calling this; otherwise isHellbound on the server stays
        // false.
        if (value) {
            world.method_8501(this.field_11867, world.method_8320(this.field_11867).method_11657(OverchargedSandRoseBlock.HELLCHARGE, 1))
        } else {
            // Clears the link before writing the state, so isHellbound on the server turns false
            // even if the world write has no effect.
            this.hellAnchorPos = null
            this.hellAnchorDim = null
            world.method_8501(this.field_11867, world.method_8320(this.field_11867).method_11657(OverchargedSandRoseBlock.HELLCHARGE, 0))
        }
    }

    /**
     * Every key is optional. A missing int keeps the current field value, while a missing position
     * resets the field to null through tryGetPos.
     */
    override fun readNbtCompat(nbt: class_2487, registryLookup: class_7225.class_7874?) {
        super.readNbtCompat(nbt, registryLookup)
        // Goes through the setter, so a changed position calls method_5431 during load.
        this.hellAnchorPos = nbt.tryGetPos("hell_anchor_pos")
        this.currentDigPos = nbt.tryGetPos("current_dig_pos")
        this.currentDidState = nbt.tryGetInt("current_dig_state") ?: this.currentDidState
        this.nearbyProtectiveCrystals = nbt.tryGetInt("nearby_protective_crystals") ?: this.nearbyProtectiveCrystals
        this.digCredits = nbt.tryGetInt("dig_credits") ?: this.digCredits

        // The saved identifier string is resolved back to a registry entry of the field_41223
        // registry. An unknown identifier presumably yields null, and then hasValidHellAnchor
        // fails and later downgrades the rose.
        this.hellAnchorDim = nbt.tryGetIdentifier("hell_anchor_dim")?.let {
            ModUtils.getRegistryEntry(class_7924.field_41223,
                getRegistryLookup(class_7924.field_41223, registryLookup), it)
        }

        // Quirk names are matched against each enum's method_15434 id, and unknown names are
        // dropped silently. For example, ["provocative", "gone"] loads as {PROVOCATIVE}.
        val qList = nbt.tryGetListString("quirks")
            ?.mapNotNull { Quirks.entries.firstOrNull { en -> en.method_15434() == it } }
        // A list that is empty after filtering is treated like no list. Only then does the
        // reroll_quirks flag roll fresh quirks into the current set.
        if (!qList.isNullOrEmpty()) {
            this.quirks = EnumSet.copyOf(qList)
        } else if (nbt.method_10545("reroll_quirks")) {
            initQuirks()
        }

        nbt.tryGetCompound("learning_system")?.let {
            learningSystem.readNbt(it, registryLookup)
        }
    }

    /**
     * Mirrors readNbtCompat key for key, except that null positions and a null dimension are left
     * out instead of written as empty values.
     */
    override fun writeNbtCompat(nbt: class_2487, registryLookup: class_7225.class_7874?) {
        super.writeNbtCompat(nbt, registryLookup)
        this.hellAnchorPos?.let { nbt.put("hell_anchor_pos", it) }
        // Stores the dimension as the identifier string of its registry key, the form
        // readNbtCompat resolves again.
        this.hellAnchorDim?.let { nbt.method_10582("hell_anchor_dim", it.method_40237().method_29177().toString()) }
        this.currentDigPos?.let { nbt.put("current_dig_pos", it) }
        // Quirks are written as their id strings, so renaming an enum constant is safe but
        // changing an id breaks saved data.
        nbt.put("quirks", this.quirks.map { it.method_15434() })
        nbt.method_10569("current_dig_state", 0)
        nbt.method_10569("nearby_protective_crystals", this.nearbyProtectiveCrystals)
        nbt.method_10569("dig_credits", this.digCredits)

        val compound = class_2487()
        this.learningSystem.writeNbt(compound, registryLookup)
        nbt.method_10566("learning_system", compound)
    }

    /**
     * Adds to the existing set rather than replacing it. Two draws of the same quirk collapse in
     * the EnumSet, so a fresh rose gets one or two distinct quirks.
     */
    fun initQuirks() {
        this.quirks.add(Quirks.entries.random())
        if (Random.nextBoolean())
            this.quirks.add(Quirks.entries.random())
    }

    /**
     * Derived from field_11867 on each access, so it always matches the block's current position.
     */
    override val currentChunkPos: class_1923 get() = class_1923(this.field_11867)

    override
    /**
     * Uses the same factor as tickServer, so an existing ticket keeps being refreshed under the
     * same rule that created it.
     */
    fun shouldRefreshTicket(world: class_3218) = this.loadExtender.shouldForceLoad(this, this.field_11867.method_46558(), world)

    /**
     * Runs only on the server, after the companion tick has already incremented age. Every age % N
     * check below therefore first fires at age N, or at age 1 for the 300-tick check.
     */
    fun tickServer(world: class_3218, pos: class_2338, state: class_2680) {
        this.blockTicker.tick(world)

        // Adds a ticket only when none is held, so repeated ticks do not stack tickets.
        if (this.isHypercharged
        &&  !this.chunkLoader.hasTicket
        &&  this.loadExtender.shouldForceLoad(this, pos.method_46558(), world)
        ) {
            this.chunkLoader.addTicket(world)
        }
        // A rose that is no longer hellbound must not keep the hellcharged block state
        if (!this.isHellbound
        &&  this.method_11010().method_11654(OverchargedSandRoseBlock.HELLCHARGE) > 0
        ) {
            // Rewrites the state at pos with HELLCHARGE set back to 0, so the client's block-state
            // view matches the server's missing anchor link.
            world.method_8501(pos, world.method_8320(pos).method_47968(OverchargedSandRoseBlock.HELLCHARGE, 0))
            Desert.LOGGER.warn("Invalid hellbound sand rose state fixed at $pos")
        }

        // With age starting at 0 and incremented before this runs, spikes are tried at ages 1,
        // 301, 601 and so on.
        if (this.isHypercharged
        &&  age % 300 == 1
        &&  quirks.contains(Quirks.GLASS_SPIKES)
        ) {
            // nextInt(-48, 48) excludes its upper bound, so the column offset is -48..47 on both
            // axes. The result is the block under the heightmap top, corrected for dimension
            // roofs.
            val sPos = world
                .method_8598(
                    class_2902.class_2903.field_13203,
                    pos.method_10069(Random.nextInt(-48, 48), 0, Random.nextInt(-48, 48))
                )
                .method_10074()
                .let { UtilsDesert.ignoreDimensionRoofsGetTop(world, it) }

            // Needs a matching block at the surface, no BlockBreaker within a 10-block box, and
            // free space above. The BlockBreaker check keeps repeated ticks from stacking spikes
            // in the same spot.
            if (world.method_8320(sPos) in class_3481.field_15466
            &&  !world.anyEntityByClass(BlockBreaker::class.java, boxOf(sPos, 10.0))
            &&  world.isAirOrReplace(sPos.method_10084())
            ) {
                // Places a natural glazed sand pane one block above the surface. It is handed to
                // BlockBreaker with field_10124's default state as the other state and a time of
                // 12000.
                BlockBreaker.setBlockAndPlace(
                    world, sPos.method_10086(1),
                    ModBlocks.GLAZED_SAND_PANE.defaultState.method_11657(GlazedSandBlock.NATURAL, true),
                    class_2246.field_10124.method_9564(),
                    time = 12000,
                )
                // A second pane on top is added with a 50% chance and only if that space is also
                // free, giving spikes one or two panes tall.
                if (Random.nextBoolean()
                &&  world.isAirOrReplace(sPos.method_10086(2))
                ) {
                    BlockBreaker.setBlockAndPlace(
                        world, sPos.method_10086(2),
                        ModBlocks.GLAZED_SAND_PANE.defaultState.method_11657(GlazedSandBlock.NATURAL, true),
                        class_2246.field_10124.method_9564(),
                        time = 12000,
                    )
                }
            }
        }

        // All effects below run only while isHellbound holds, which on the server means an anchor
        // position is linked and the block is hypercharged.
        if (this.isHellbound) {
            // The lava surface sits 10 blocks above the world bottom. If the bottom is -64, lava
            // goes at Y -54.
            val lavaY = world.method_31607() + 10

            // Every 4 ticks, the HEIGHT_SQUARE pattern around the rose's column at lavaY becomes
            // lava, except very tough blocks.
            if (age % 4 == 0) {
                Dirs.loopState(Dirs.HEIGHT_SQUARE, this.field_11867.method_33096(lavaY), world).discardDir()
                    .forEach { (lavaPos, blockState) ->
                        if (!blockState.isVeryTough()) {
                            world.method_8501(lavaPos, class_2246.field_10164.method_9564())
                        }
                    }
                // One particle burst per 4 ticks at a random column offset of -50..49 on each
                // axis.
                UtilsDesert.spawnParticles(
                    world, Desert.ModParticles.FLAME_FAR,
                    pos.method_10069(Random.nextInt(-50, 50), 0, Random.nextInt(-50, 50)).method_46558(),
                    amount = 30,
                    multi = 30.0,
                    offsetX = 0.0,
                )
            }

            // age % 80 == 0 means every 80 ticks, well below the 4-tick lava layer rate.
            if (age % 80 == 0) { // Slower ticks for lava stuff and mobs.
                // Fill the empty space between the world bottom and the lava level with lava
                val cache = CachedChunk(world, pos)
                // Every 640 ticks (80 * 8) the pool reaches 22 blocks out, a 45 by 45 area;
                // otherwise 9 blocks out, a 19 by 19 area. Both reach from the world bottom up to
                // lavaY inclusive.
                val poolSz = if (age % (80 * 8) == 0) LAVA_POOL_VERY_SLOW_SZ else LAVA_POOL_SZ
                // Only positions whose fluid state matches field_15907 and whose block is not very
                // tough become lava, so existing fluids are left alone.
                class_2338.method_10097(
                    this.field_11867.method_10069(-poolSz, 0, -poolSz).method_33096(world.method_31607()),
                    this.field_11867.method_10069(poolSz, 0, poolSz).method_33096(lavaY)
                )
                    .forEach { if (cache.method_8316(it).method_39360(class_3612.field_15907)
                    &&  !cache.method_8320(it).isVeryTough()) {
                        world.method_8501(it, class_2246.field_10164.method_9564())
                    }}

                // set entities on fire
                val livingEntities = UtilsDesert.boxOf(pos, 210.0)
                    .method_35575(world.method_31607().toDouble())
                    .let {
                    // The search box spans 210 blocks around pos and is extended down to the world
                    // bottom through method_35575. Only entities passing both method_36608 and
                    // method_5805 are kept.
                    world.method_8390(class_1309::class.java, it) { e ->
                        e.method_36608() && e.method_5805()
                    }
                }

                // Each entity gets a 120-second effect. If method_6092 refuses it, a 60-second
                // effect at amplifier 1 is tried instead.
                livingEntities.forEach { e ->
                    // a stronger but shorter effect when the long one can't be applied
                    if (!e.method_6092(class_1293(Desert.ModEffects.PERSITENT_FIRE.entryCompat, 120.secondsToTicks()))) {
                        e.method_6092(class_1293(Desert.ModEffects.PERSITENT_FIRE.entryCompat, 60.secondsToTicks(), 1))
                    }

                    // hashCode of a UUID can be negative, so % 3 yields -2..2. Only 0 passes,
                    // which picks about a third of glass skeletons, and always the same third for
                    // a given skeleton.
                    if (e is GlassSkeleton
                    &&  !e.method_5721()
                    &&  e.method_5667().hashCode() % 3 == 0) {
                        // Uses 20 seconds converted to ticks through secondsToTicks.
                        e.method_20803(20.secondsToTicks())
                    }
                }
            }

            // Every 600 ticks the link is re-checked. A lost or foreign anchor clears the link and
            // HELLCHARGE, which drops the rose back to plain hypercharged.
            if (age % 600 == 0
            &&  !this.hasValidHellAnchor(world)) {
                this.setHellbound(world, false)
            }
        } // Hellbound

        // Uses the block's static isHypercharged check on pos rather than this entity's property.
        // It runs every 1650 ticks.
        if (this.age % 1650 == 0
        &&  OverchargedSandRoseBlock.isHypercharged(world, pos)) {
            // Digging, crystal counting and fire are all limited to roses whose NATURAL property
            // is true; a missing property counts as not natural.
            if (this.method_11010().getOrNull(OverchargedSandRoseBlock.NATURAL) == true) {
                if (this.canDig(world)) {
                    val speed = ConfigLoader.hellboundSandRoseDigSpeedModifier()
                    // The integer part of the speed gives guaranteed digs, and the fraction is the
                    // chance of one more. Speed 2.3 gives 2 digs, plus a third with 30% chance;
                    // speed 0.5 gives 0 or 1.
                    val digCount =
                        floor(speed).toInt() + // integer part
                        (if (speed % 1.0 > Random.nextFloat()) 1 else 0) // fraction part is a chance to spawn an extra dig
                    if (digCount > 0) {
                        for (i in 0 until digCount) {
                            // tryDig may call tryPlaceAnchor, which turns the rose hellbound.
                            // Further iterations then take tryDig's crystal-only branch instead of
                            // blasting.
                            this.tryDig(world)
                            // Stops in case it became hellbound during a dig
                            if (this.isHellbound) {
                                break
                            }
                        }
                    }
                }

                // Refreshed only on this 1650-tick cycle and only for natural roses, so it can lag
                // behind the real crystal count in between.
                this.nearbyProtectiveCrystals =
                    OverchargedSandRoseBlock.getOverchargedCrystals(world, pos, 120).count()

                // Reads isHellbound again, so a rose that became hellbound in the dig loop above
                // already spreads fire on the same tick.
                if (this.isHellbound) {
                    // Fire handling code
                    repeat((ConfigLoader.hellboundSandRoseSpawnFireModifier() * 5).roundToInt()) {
                        // Try finding a random position in a ticking chunk
                        val topXZ = ModUtils.retry(3, { p: class_2338 -> world.isChunkTicking(p) }) {
                            pos.method_10069(
                                Random.nextInt(-126, 126),
                                0,
                                Random.nextInt(-126, 126)
                            )
                        }
                        if (topXZ != null) {
                            // Uses the field_13197 heightmap here, unlike the glass spikes, then
                            // applies the same roof correction.
                            val top = UtilsDesert.ignoreDimensionRoofsGetTop(
                                world,
                                world.method_8598(class_2902.class_2903.field_13197, topXZ).method_10074()
                            )
                            // Skips spots where fire or an enchanted sand rose is already being placed
                            if (!world.anyEntityByClass(BlockBreaker::class.java, boxOf(top, 32.0))
                                    { entity -> entity.targetState.method_27852(class_2246.field_10036) }
                            &&  !world.anyEntityByClass(BlockMarkerEntity::class.java, boxOf(top, 32.0))
                                    { entity -> entity.state?.method_27852(ModBlocks.ENCHANTED_SAND_ROSE) ?: false }
                            ) {
                                // Each HEIGHT offset around top, plus top itself, gets fire placed
                                // above it when its collision shape passes method_9501 for
                                // field_11036 and the space above is free.
                                Dirs.loop(Dirs.HEIGHT + listOf(class_2338.field_10980), top).discardDir().forEach { fPos ->
                                    if (class_2248.method_9501(world.getBlockCollisionShape(fPos), class_2350.field_11036)) {
                                        if (world.isAirOrReplace(fPos.method_10084())) {
                                            // Fire goes in through BlockBreaker, with
                                            // field_10124's default state as the other state, so
                                            // it can be found by the targetState check above on
                                            // later attempts.
                                            BlockBreaker.setBlockAndPlace(
                                                world,
                                                fPos.method_10084(),
                                                class_2246.field_10036.method_9564(),
                                                class_2246.field_10124.method_9564(),
                                                time = 10000 // 500 seconds
                                            )
                                            UtilsDesert.spawnParticles(
                                                world,
                                                class_2398.field_11239,
                                                fPos.method_46558(),
                                                10,
                                                1.0, 0.5,
                                            )
                                            UtilsDesert.playSound(world, fPos.method_46558(), class_3417.field_14576, class_3419.field_15245)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Every 20 ticks, for roses with the PROVOCATIVE quirk only.
        if ((this.age % 20 == 0)
        &&  quirks.contains(Quirks.PROVOCATIVE)) {
            val box = boxOf(pos, 64.0)
            // Kept mobs must pass method_5805 and method_36608 and must not be owned or led by a
            // player through either of the two checked interfaces.
            world.method_8390(class_1588::class.java, box) {
                // Skip mobs that are controlled by a player
                it.method_5805()
                &&  it.method_36608()
                &&  !(it is class_8046 && it.method_24921() is class_1657)
                &&  !(it is class_6025 && it.method_35057() is class_1657)
            }
            .forEach { entity ->
                if (entity.method_5968() == null) {
                    if (entity is class_5354
                    ||  entity is class_1628) {
                        // Only mobs with no current target and of one of the two checked types are
                        // provoked. The smoke burst marks each such mob even when no player is
                        // nearby.
                        UtilsDesert.spawnParticles(world, class_2398.field_11231, entity.method_19538(), 4, 1.0, 0.01)
                        // Candidate players are within a 24-block box of the mob and pass
                        // method_36608 and method_5805, but not method_7337.
                        val nearby = world.method_8390(class_1657::class.java, boxOf(entity.method_19538(), 24.0)) { it.method_36608() && it.method_5805() && !it.method_7337() }
                        nearby.randomOrNull()?.let { player ->
                            OverchargedSandRoseBlock.particleLine(world, entity.method_19538(), player.method_19538(),
                                Pair(class_2398.field_11231, 1)
                            )
                            // The chosen player becomes the mob's target, and a particle line is
                            // drawn from mob to player first.
                            entity.method_5980(player)
                        }
                    }
                }
            }
        }

        // Every 120 ticks, natural roses pick one random spot from x and z -10..10 and y -5..3,
        // both ranges inclusive.
        if (this.age % 120 == 0
        &&  this.method_11010().getOrNull(OverchargedSandRoseBlock.NATURAL) == true) {
            // Random tick a nearby desert sand block
            val tickPos = this.field_11867.method_10069(
                Random.nextInt(-10..10),
                Random.nextInt(-5..3),
                Random.nextInt(-10..10)
            )
            // Only desert sand whose state reports random ticking gets method_26199 called, with
            // the world's own random source.
            val tickState = world.method_8320(tickPos)
            // Any other block at the chosen spot is skipped, so many of these cycles do nothing.
            if (DesertSand.isOf(tickState) && tickState.method_26229()) {
                tickState.method_26199(world, tickPos, world.field_9229)
            }
        }
    }

    fun onMobDeath(livingEntity: class_1309, source: class_1282?): Boolean {
        val world = this.field_11863
        if (world is class_3218) {
        }
        return false
    }

    @CheckReturnValue
    fun hasValidHellAnchor(world: class_3218): Boolean {
        val hellAnchorPos = this.hellAnchorPos
        val hellAnchorDim = this.hellAnchorDim
        // With no saved position or dimension, it returns false without logging.
        if (hellAnchorPos != null && hellAnchorDim != null) {
            // method_3847 can return null for the saved dimension key; the null then falls into
            // the logging branch.
            val targetWorld = world.method_8503().method_3847(hellAnchorDim.method_40237())
            targetWorld
                ?.method_35230(hellAnchorPos, ModBlocksEntities.HELL_ANCHOR)?.getOrNull()
                ?.let {
                    // Returns directly from the function inside let, so the logging run block
                    // below is only reached when no matching block entity exists.
                    return it.creatorPos == this.field_11867
                }
                ?: run {
                    Desert.LOGGER.info("Sand rose no longer seems to have an Hell Anchor at $hellAnchorPos in $hellAnchorDim. Got state ${targetWorld?.method_8320(hellAnchorPos)}. Downgrading it to Hypercharged")
                }
        }
        return false
    }

    /**
     * Determines if a rose can currently dig down.
     *
     * A hellbound rose always can; otherwise at least 5 overcharged crystals must be nearby,
     * dig credits must be left and digging must be enabled in the config.
     */
    @CheckReturnValue
    fun canDig(world: class_1937): Boolean = isHellbound
        || OverchargedSandRoseBlock.getOverchargedCrystals(world, this.field_11867, 120).count() >= 5
        &&  digCredits > 0
        && ConfigLoader.hellboundSandRoseDigSpeedModifier() > 0.0001f

    /**
     * Tries to find a suitable spot for a Hell Anchor.
     */
    fun tryPlaceAnchor(world: class_3218): Boolean {
        // A rose that is already hellbound keeps its existing anchor and never gets a second one.
        if (this.isHellbound) return false

        // Returns false without any world change if the underworld is not available from the
        // server.
        val underworld = world.method_8503().method_3847(class_1937.field_25180)
            ?: return false

        // Horizontal coordinates are divided by 8 with integer division, which truncates toward
        // zero. X 100 gives 12, and X -100 gives -12 rather than -13.
        val size = 8*1

        // ensure the target chunk is loaded
        val anchorXZ = class_2338(
            this.field_11867.method_10263() / size,
            this.field_11867.method_10264(),
            this.field_11867.method_10260() / size,
        )
        val cp = class_1923(anchorXZ)
        // Adds a field_14032 ticket at radius 1 for the target chunk so that the reads and writes
        // below reach a loaded chunk.
        underworld.method_14178().method_17297(
            class_3230.field_14032, cp, 1, cp,
        )

        // search for the bedrock in a vertical axis
        val chunk = underworld.method_8500(anchorXZ)
        // Starts at the chunk's method_31600 height and steps down one block at a time. It fails
        // as soon as it reaches the underworld's bottom without a match.
        var bedrockY = chunk.method_31600()
        while (!chunk.method_8320(anchorXZ.method_33096(bedrockY)).method_27852(class_2246.field_9987)) {
            if (bedrockY <= underworld.method_31607()) {
                return false
            }
            bedrockY -= 1
        }

        // Finds the first depth from 4 to 84 below that block that is free or already holds an
        // anchor, falling back to 8. If the match is at Y 100 with offset 4, the anchor goes at Y
        // 95.
        val offset = (4..84)
            .find {
                chunk.isAirOrReplace(anchorXZ.method_33096(bedrockY - it)) ||
                        chunk.method_8320(anchorXZ.method_33096(bedrockY - it)).method_27852(ModBlocks.HELL_ANCHOR.block)
            } ?: 8
        val anchorPos = anchorXZ.method_33096(bedrockY - offset - 1)

        // Gives up, returning false, if the chosen spot already holds field_10243.
        if (chunk.method_8320(anchorPos).method_27852(class_2246.field_10243)) {
            return false
        }
        // Writes into the chunk directly instead of through the world.
        chunk.method_12010(anchorPos, ModBlocks.HELL_ANCHOR.defaultState, false)
        // A null block entity means the placement did not produce an anchor, and the method
        // returns false without linking.
        val anchor = chunk.method_35230(anchorPos, ModBlocksEntities.HELL_ANCHOR).getOrNull()
        if (anchor != null) {
            // The cavity blast happens only when the block four below passes method_26234.
            if (chunk.method_8320(anchorPos.method_10087(4)).method_26234(chunk, anchorPos.method_10087(4))) {
                // temporarily shield the anchor while blasting a cavity below it
                val shieldPositions = Dirs.loop(Dirs.HEIGHT_SQUARE_AND_2_DIST, anchorPos).discardDir().toList()
                shieldPositions.forEach {
                    underworld.setBlockStateNoUnbreakable(it, class_2246.field_10540.method_9564())
                }
                // The block five below is cleared first, unless very tough, so the blast centred
                // there at power 13 starts in an empty spot.
                val below = underworld.method_8320(anchorPos.method_10087(5))
                if (!below.isVeryTough()) {
                    chunk.method_12010(anchorPos.method_10087(5), class_2246.field_10124.method_9564(), false)
                }
                underworld.method_8537(
                    null,
                    anchorPos.method_10263().toDouble(),
                    anchorPos.method_10264() - 5.0,
                    anchorPos.method_10260().toDouble(),
                    13f,
                    true,
                    class_1937.class_7867.field_40889,
                )
                shieldPositions.forEach {
                    underworld.setBlockStateNoUnbreakable(it, class_2246.field_10124.method_9564())
                }
            }

            // Lines the downward neighbours of the anchor with glazed sand. field_10243 and very
            // tough blocks are left as they are.
            Dirs.loop(Dirs.CUBE_ONLY_DOWN, anchorPos).discardDir().forEach {
                val state = chunk.method_8320(it)
                if (state.method_27852(class_2246.field_10243)) {
                    return@forEach
                }
                // unbreakables wont be overwritten
                if (!state.isVeryTough()) {
                    chunk.method_12010(it, ModBlocks.GLAZED_SAND.defaultState, false)
                }
            }

            // link the anchor
            anchor.creatorPos = this.field_11867
            // Both dimension entries are looked up as registry entries, and getOrNull may leave
            // either null. A null here makes hasValidHellAnchor fail on its next check.
            anchor.creatorDim = world.method_30349().method_46758().method_46751(class_7924.field_41223)
                .method_46746(world.method_27983()).getOrNull()
            // The position and dimension are filled before setHellbound(true), because isHellbound
            // on the server reads hellAnchorPos.
            this.hellAnchorPos = anchorPos
            this.hellAnchorDim = world.method_30349().method_46758().method_46751(class_7924.field_41223)
                .method_46746(underworld.method_27983()).getOrNull()
            this.setHellbound(world, true)

            return true
        }
        return false
    }

    /**
     * Digs a shaft of overcharged crystals below the rose.
     *
     * A rose that is not hellbound blasts the first diggable block it meets and returns, or places a Hell Anchor
     * once it hits very tough blocks near the bottom of the world. A hellbound rose only fills the shaft with crystals.
     */
    fun tryDig(world: class_3218) {
        // The non-hellbound branch does at most one blast per call. It ends with a return after
        // either a blast or an anchor attempt.
        if (!this.isHellbound) {
            val crystalDepth = 12

            // The 12 blocks below the rose become crystals first, except very tough ones. The walk
            // below starts at 8 below, so its first five steps see crystals and change nothing.
            for (i in 1..crystalDepth) {
                if (!world.method_8320(this.field_11867.method_10087(i)).isVeryTough()) {
                    world.method_8501(this.field_11867.method_10087(i), ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState)
                }
            }
            // Walks down one block at a time from 8 below the rose to the world bottom, inclusive.
            generateSequence(this.field_11867.method_10087(8)) { it.method_10074() }
                .takeWhile { it.method_10264() >= world.method_31607() }
                .forEach { curr ->
                    val state = world.method_8320(curr)
                    // The Y % 4 test selects every fourth layer. Negative Y values that are
                    // multiples of 4 also give 0, so the spacing holds below zero.
                    if (curr.method_10264() % 4 == 0) {
                        // particle generation to break up the flatness of the "pillar"
                        UtilsDesert.spawnParticles(world, Desert.ModParticles.ELECTRIC_SPARK, curr.method_46558(), amount = 4, multi = 1.1, offsetX = 0.1, offsetZ = 2.5)
                    }
                    // && binds tighter than ||. Free blocks and DESERT_REMOVE blocks always
                    // qualify. SANDBLASTER_REMOVE or DRYABLE_UNSTABLE blocks qualify only when the
                    // block two below is already crystal.
                    if (state.isAirReplaceOrSandSlab()
                    ||  UtilsDesert.isInfectable(state, ModTags.DESERT_REMOVE)
                    ||  (state in ModTags.SANDBLASTER_REMOVE || UtilsDesert.isInfectable(state, ModTags.DRYABLE_UNSTABLE))
                    &&  world.method_8320(curr.method_10087(2)).method_27852(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block)
                    ) {
                        // Matching blocks turn into crystals without ending the walk, so the shaft
                        // can extend over many free blocks in one call.
                        world.method_8501(curr, ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState)

                        UtilsDesert.spawnParticles(world, Desert.ModParticles.ELECTRIC_SPARK, curr.method_46558(), amount = 7, multi = 1.1, offsetX = 0.1)
                        if (curr.method_10264() % 8 == 0) {
                            UtilsDesert.playSound(world, curr.method_46558(), class_3417.field_15081, class_3419.field_15245, 1.2f, 1.5f)
                        }

                        // surround the shaft with crystals
                        (Dirs.loop(Dirs.HEIGHT, curr.method_10084()).discardDir() + Dirs.loop(Dirs.HEIGHT, curr.method_10086(2)).discardDir())
                            .forEach { upPos ->
                                if (!world.method_8320(upPos).isVeryTough())
                                    // Two rings, one and two blocks above curr, are set to
                                    // crystals unless very tough.
                                    world.method_8501(upPos, ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState)
                            }
                    } else if (!state.method_27852(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block)
                    &&  !state.isVeryTough()) {
                        // Any other non-crystal, non-tough block is blasted. The block above is
                        // set to field_10540 and handed to BlockBreaker with the crystal block as
                        // its other state.
                        if (!world.method_8320(curr.method_10084()).isVeryTough()) {
                            world.method_8501(curr.method_10084(), class_2246.field_10540.method_9564())
                            BlockBreaker.place(
                                world,
                                curr.method_10084(),
                                class_2246.field_10540.method_9564(),
                                ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState,
                                true,
                                false,
                                3
                            )
                        }

                        // curr and, unless very tough, the block below are cleared before the
                        // explosion, so the blast starts inside an opening.
                        world.method_8501(curr, class_2246.field_10124.method_9564())
                        if (!world.method_8320(curr.method_10074()).isVeryTough()) {
                            world.method_8501(curr.method_10074(), class_2246.field_10124.method_9564())
                        }

                        // drain fluids around the dig spot
                        Dirs.loopState(world, curr.method_10069(2, 1, 2), curr.method_10069(-2, -3, -2))
                            .forEach { (fluidPos, fluidState) ->
                                if (!fluidState.method_26227().method_15769() && !fluidState.isVeryTough())
                                    // Within a 5 by 5 box from 1 above to 3 below curr, every
                                    // block holding a non-empty fluid is removed, unless very
                                    // tough.
                                    world.method_8501(fluidPos, class_2246.field_10124.method_9564())
                            }

                        // Power is a random value from 4.0 to 5.7, plus 12 within 16 blocks of the
                        // world bottom. With bottom -64, a dig at Y -50 blasts at about 16 to
                        // 17.7.
                        world.method_8537(
                            null,
                            curr.method_10263().toDouble(),
                            curr.method_10264().toDouble(),
                            curr.method_10260().toDouble(),
                            4.0f + (Random.nextFloat() * 1.7f) + if (abs(curr.method_10264() - world.method_31607()) <= 16) 12f else 0f,
                            true,
                            class_1937.class_7867.field_40889,
                        )
                        // Every player in the 164-block box hears the sound on their own, on top
                        // of the positional sound played at the rose.
                        world.method_8390(class_3222::class.java, boxOf(this.field_11867, 164.0)) { true }
                            .forEach { player ->
                                player.method_17356(unwrapEntry(class_3417.field_15152), class_3419.field_15245, 0.3f, 0.25f)
                            }

                        UtilsDesert.playSound(world, this.field_11867.method_46558(), class_3417.field_15152, class_3419.field_15245, 2f, 0.5f)

                        UtilsDesert.spawnParticles(
                            world, CloudSandy.ParticleEffectVel(
                                Desert.ModParticles.CLOUD_SANDY,
                                class_243(0.0, 0.15, 0.0),
                                0,
                                UtilsDesert.getNearbyColor(world, this.field_11867).getCloudColor()
                            ),
                            this.field_11867.method_46558(),
                            amount = 450,
                            multi = 24.0, offsetX = 1.0, offsetZ = 16.0,
                            force = true
                        )
                        UtilsDesert.spawnParticles(
                            world, Desert.ModParticles.ELECTRIC_SPARK,
                            this.field_11867.method_46558(),
                            amount = 170,
                            multi = 24.0, offsetX = 1.0, offsetZ = 16.0,
                            force = true
                        )

                        // Lowered only on this blasting path; crystal placement and anchor
                        // placement do not use credits.
                        this.digCredits -= 1

                        // Covers a 7 by 7 square at curr's level. Infectable blocks with a
                        // non-empty collision shape become desert sand tinted like the rose's
                        // surroundings, unless they carry one of the four excluded tags.
                        for (infPos in class_2338.method_10097(curr.method_10069(3, 0, 3), curr.method_10069(-3, 0, -3))) {
                            val infState = world.method_8320(infPos)
                            if (UtilsDesert.isInfectable(infState)
                            &&  !infState.method_26220(world, infPos).method_1110()
                            ) {
                                if (infState !in ModTags.DRYABLE_UNSTABLE
                                &&  infState !in ModTags.DESERT_REMOVE
                                &&  infState !in ModTags.TO_SANDSTONE
                                &&  infState !in ModTags.TO_CLAY) {
                                    world.method_8501(infPos,
                                        DesertSand.withColor(
                                            ModBlocks.DESERT_SAND.defaultState,
                                            UtilsDesert.getNearbyColor(world, this.field_11867)
                                        )
                                    )
                                }
                            }
                        }

                        // One blast per call. The caller's digCount loop calls again for
                        // additional digs.
                        return
                    } else if (state.isVeryTough() && abs(curr.method_10264() - world.method_31607()) <= 16) {
                        // very tough blocks near the world bottom: the shaft ends here
                        Desert.LOGGER.info("Hell anchor $curr")
                        // The returned result is not checked. If placement fails, the rose stays
                        // non-hellbound and the next dig reaches the same block again.
                        this.tryPlaceAnchor(world)
                        return
                    }
                }
        } else if (Random.nextFloat() < .33f) {
            generateSequence(this.field_11867.method_10087(8)) { it.method_10074() }
                .takeWhile { it.method_10264() >= world.method_31607() }
                .forEach { curr ->
                    val state = world.method_8320(curr)
                    if (curr.method_10264() % 4 == 0) {
                        // particle generation to break up the flatness of the "pillar"
                        UtilsDesert.spawnParticles(world, Desert.ModParticles.ELECTRIC_SPARK, curr.method_46558(), amount = 4, multi = 1.1, offsetX = 0.1, offsetZ = 2.5)
                    }
                    // Every block from 8 below down to the world bottom that is neither very tough
                    // nor crystal becomes crystal, including fluids.
                    if (!state.isVeryTough()
                    &&  !state.method_27852(ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.block)) {
                        world.method_8501(curr, ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState)

                        UtilsDesert.spawnParticles(world, Desert.ModParticles.ELECTRIC_SPARK, curr.method_46558(), amount = 7, multi = 1.1, offsetX = 0.1)
                        if (curr.method_10264() % 8 == 0) {
                            UtilsDesert.playSound(world, curr.method_46558(), class_3417.field_15081, class_3419.field_15245, 1.2f, 1.5f)
                        }

                        (Dirs.loop(Dirs.HEIGHT, curr.method_10084()).discardDir() + Dirs.loop(Dirs.HEIGHT, curr.method_10086(2)).discardDir())
                            .forEach {
                                // Unlike the non-hellbound rings, this one fills only free blocks
                                // or sand slabs, so it never overwrites the surrounding terrain.
                                if (world.method_8320(it).isAirReplaceOrSandSlab())
                                    world.method_8501(it, ModBlocks.OVERCHARGED_CRYSTALS_BLOCK.defaultState)
                            }
                    }
                }
        }
    }

    companion object {
        /**
         * Half-width of the lava pool filled every 80 ticks: 9 blocks out gives a 19 by 19 area.
         */
        const val LAVA_POOL_SZ = 9
        /**
         * Half-width used on every eighth pool fill (every 640 ticks): 22 blocks out gives a 45 by
         * 45 area.
         */
        const val LAVA_POOL_VERY_SLOW_SZ = 22
        fun tick(
            world: class_1937,
            pos: class_2338,
            state: class_2680,
            blockEntity: OverchargedSandRoseBlockEntity,
        ) {
            // Runs on both sides and before age is advanced, so the chunk loader sees every tick
            // even when tickServer does nothing.
            blockEntity.chunkLoader.tick(world)

            // Age is incremented before tickServer, so server checks see 1 on the first tick. No
            // upper bound is applied.
            blockEntity.age += 1
            // Never drops below zero. It counts down here but is neither read nor saved in this
            // class.
            if (blockEntity.spawnCrystalCooldown > 0) {
                blockEntity.spawnCrystalCooldown -= 1
            }
            if (world is class_3218) {
                blockEntity.tickServer(world, pos, state)
            } else if (blockEntity.age % 4 == 0) {
                if (blockEntity.isHellbound) {
                    val center = pos.method_46558()
                    repeat(3) {
                        // Offsets stay within ±4 horizontally and 0..16 upward. Dividing them by
                        // 18 gives flame velocities pointing away from the block centre, at most
                        // about 0.89 blocks per tick upward.
                        val offs = class_243(
                            (Random.nextDouble() - 0.5) * 8,
                            Random.nextDouble() * 16,
                            (Random.nextDouble() - 0.5) * 8
                        )

                        world.method_8406(
                            Desert.ModParticles.FLAME_FAR,
                            center.field_1352 + offs.field_1352,
                            center.field_1351 + offs.field_1351,
                            center.field_1350 + offs.field_1350,
                            offs.field_1352 / 18.0,
                            offs.field_1351 / 18.0,
                            offs.field_1350 / 18.0,
                        )
                        // The second particle of each pair shares the flame's spawn point but has
                        // zero velocity.
                        world.method_8406(
                            class_2398.field_11239,
                            center.field_1352 + offs.field_1352,
                            center.field_1351 + offs.field_1351,
                            center.field_1350 + offs.field_1350,
                            0.0, 0.0, 0.0,
                        )
                    }
                }
            }
        }
    }

    /**
     * The id of each constant is returned by method_15434. NBT stores and matches quirks by that
     * id, so ids must stay unique and stable.
     */
    enum class Quirks(val id: String) : class_3542 {
        INNER_WALL("inner_wall"),
        TALLER_WALLS("taller_walls"),
        PROVOCATIVE("provocative"),
        GLASS_SPIKES("glass_spikes"),
        EXTRA_CRYSTAL("extra_crystal"),
        PLANT_DESTROYER("plant_destroyer");

        override fun method_15434(): String = id
    }
}
