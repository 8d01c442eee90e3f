/*
 * Decides whether a player's use of the nameless altar starts a ritual, and supplies the geometry
 * helpers that rituals share. tryRitual is the entry point: it walks Rituals.RITUALS in order, and
 * the first ritual whose isStructureValid matches gets tryPerform. tryPerform checks the structure
 * again, then isOtherValid, before calling perform. BlockRitual is a base for rituals bound to one
 * structure id and an optional required stack; its perform clears the doorway between the altar
 * pillars and takes that stack. The companion object finds the altar center from a clicked block,
 * its axis and doorway, the target offset from marker rows, corner boosts and player filters built
 * from an item's name.
 */
package net.elnomex.desert.nameless_altar

import java.util.concurrent.ThreadLocalRandom
import java.util.function.Predicate

import net.minecraft.class_1268
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2382
import net.minecraft.class_2398
import net.minecraft.class_2453
import net.minecraft.class_2561
import net.minecraft.class_2680
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_9334
import net.elnomex.desert.Desert
import net.elnomex.desert.containsAtLeast
import net.elnomex.desert.block.NamelessAltarCore
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

/**
 * Base for every altar ritual. A ritual is identified by id and is chosen only when its structure
 * check passes at the altar center, the position just above the core block.
 */
abstract class NamelessAltarRitual {
    abstract val id: String

    abstract fun isStructureValid(world: class_1937, centerPos: class_2338): Boolean

    abstract fun isOtherValid(world: class_1937, centerPos: class_2338, entity: class_1657): Boolean

    abstract fun perform(
        world: class_1937, centerPos: class_2338,
        entity: class_1657,
        core: NamelessAltarCoreBlockEntity
    ): Boolean

    /**
     * Default hook for ritual markers; returning true lets every marker tick pass unless a ritual
     * overrides it.
     */
    open fun ritualMarkerTick(world: class_1937, marker: RitualEffectMarker): Boolean = true

    /**
     * Runs perform only when both the structure check and the extra check pass, so perform may
     * assume both hold. tryRitual has already called isStructureValid once, so the structure is
     * checked twice per attempt.
     */
    open fun tryPerform(
        world: class_1937, centerPos: class_2338,
        entity: class_1657,
        core: NamelessAltarCoreBlockEntity
    ): Boolean {
        if (isStructureValid(world, centerPos) && isOtherValid(world, centerPos, entity)) {
            return perform(world, centerPos, entity, core)
        }
        return false
    }

    /**
     * Both defaults are null, meaning the ritual declares no character table or character-to-item
     * map.
     */
    open fun getCharsTable(): List<String>? = null
    open fun getCharsBlockMap(): Map<Char, Pair<class_1792, String>>? = null

    /**
     * Default cooldown is 900 ticks, and subclasses may override it.
     */
    open val cooldownTicks = 900

    /**
     * Ritual keyed to a structure id and an optional item stack. When the stack is present, both
     * its type and its count are required.
     */
    abstract class BlockRitual(val structureId: class_2960, val extraItem: class_1799?) : NamelessAltarRitual() {
        override fun isStructureValid(world: class_1937, centerPos: class_2338): Boolean {
            // Only a class_3218 world can be checked, so every other world type reports the
            // structure as invalid.
            return if (world !is class_3218) {
                false
            } else {
                // The structure counts as present when checkStructureRotation finds any rotation
                // for structureId with anchor offset (-1, 0, 0) from the center.
                StructureChecker.checkStructureRotation(
                    world, centerPos, class_2338(-1, 0, 0),
                    structureId
                ) != null
            }
        }

        override fun isOtherValid(world: class_1937, centerPos: class_2338, entity: class_1657): Boolean {
            if (extraItem != null) {
                // The player needs at least the stack's count of a matching item, for example 3
                // when extraItem has count 3. method_7337 being true waives the requirement.
                return entity.method_31548().containsAtLeast(extraItem, extraItem.method_7947()) || entity.method_7337()
            }
            return true
        }

        /**
         * Breaks blocks inside the doorway volume, but only when the structure still matches in
         * some rotation, so a broken altar is left untouched.
         */
        open fun cleanBlocks(world: class_3218, centerPos: class_2338) {
            val rotation = StructureChecker.checkStructureRotation(
                world, centerPos, class_2338(-1, 0, 0),
                structureId
            )
            if (rotation != null) {
                // getDoorwayVolume has its own axis detection, so a null axis here still yields
                // the volume from its else branch.
                val volume = getDoorwayVolume(world, centerPos)
                // Each position from method_10097 is passed through method_10062 before it is
                // stored. The list is then reversed so blocks are broken in the opposite order to
                // iteration.
                val coords = mutableListOf<class_2338>().apply {
                    for (pos in class_2338.method_10097(volume.first, volume.second)) {
                        add(pos.method_10062())
                    }
                }.apply { reverse() }
                for (pos in coords) {
                    // Skips positions where method_22347 holds and blocks carrying tag
                    // field_17754, so those blocks survive the cleanup.
                    if (!world.method_22347(pos) && !world.method_8320(pos).method_26164(class_3481.field_17754)) {
                        // Passes false as the second argument and 8 as the last for each broken
                        // block.
                        world.method_30093(pos, false, null, 8)
                    }
                }
            }
        }

        /**
         * Clears the doorway and removes the required stack only in a class_3218 world, then
         * returns false either way. In tryRitual a false result sends msg_ritual_failed and leaves
         * the core without the CHARGING state.
         */
        override fun perform(
            world: class_1937, centerPos: class_2338,
            entity: class_1657,
            core: NamelessAltarCoreBlockEntity
        ): Boolean {
            if (world is class_3218) {
                cleanBlocks(world, centerPos)
                if (extraItem != null) {
                    UtilsDesert.tryRemoveItems(extraItem, entity)
                }
            }
            return false
        }
    }

    companion object {
        /**
         * Maps a clicked block to the altar center, or to null. A clicked core moves the candidate
         * up by one block. A clicked SAND_ROSE searches from the block beneath it for a core
         * resting on WEATHERED_SANDSTONE_BRICKS and uses the position above that core. Any other
         * click is tested as the center itself.
         */
        fun shouldCheckAltar(world: class_1937, blockPos: class_2338): class_2338? {
            var pos = blockPos
            if (world.method_8320(blockPos).method_27852(ModBlocks.NAMELESS_ALTAR_CORE.first)) {
                pos = blockPos.method_10084()
            }
            // This test reads blockPos rather than pos, so it runs whether or not the core branch
            // above matched.
            if (world.method_8320(blockPos).method_27852(ModBlocks.SAND_ROSE.first)) {
                val find = Dirs.loop(Dirs.HEIGHT, blockPos.method_10074())
                    .find {
                        world.method_8320(it.pos).method_27852(ModBlocks.NAMELESS_ALTAR_CORE.first)
                                && world.method_8320(it.pos.method_10074()).method_27852(ModBlocks.WEATHERED_SANDSTONE_BRICKS.first)
                    }
                if (find != null) {
                    pos = find.pos.method_10084()
                }
            }
            // Final gate for every path: a core one block below the candidate, bricks two blocks
            // below, and bricks one step from the core along method_10095.
            if (world.method_8320(pos.method_10074()).method_27852(ModBlocks.NAMELESS_ALTAR_CORE.first)
                && world.method_8320(pos.method_10087(2)).method_27852(ModBlocks.WEATHERED_SANDSTONE_BRICKS.first)
                && world.method_8320(pos.method_10074().method_10095()).method_27852(ModBlocks.WEATHERED_SANDSTONE_BRICKS.first)
            ) {
                return pos
            }
            return null
        }

        /**
         * Returns the two corners of a doorway 3 wide and 4 high. For centerPos (10, 64, 10) and
         * axis field_11051 the corners are (9, 67, 10) and (11, 64, 10), which covers 12
         * positions. A field_11048 or null axis spreads the box along z instead.
         */
        fun getDoorwayVolume(world: class_3218, centerPos: class_2338): Pair<class_2338, class_2338> {
            val axis = getAltarAxis(world, centerPos)

            val (from, to) = if (axis == class_2350.class_2351.field_11051) {
                centerPos.method_10069(-1, 3, 0) to centerPos.method_10069(1, 0, 0)
            } else {
                centerPos.method_10069(0, 3, -1) to centerPos.method_10069(0, 0, 1)
            }
            return from to to
        }

        /**
         * Requires the minimal altar first. The first pair of facing pillars two blocks from the
         * center then decides the axis: the method_10089/method_10088 pair gives field_11051, the
         * method_10076/method_10077 pair gives field_11048. With no full pair the result is null.
         */
        fun getAltarAxis(world: class_3218, centerPos: class_2338): class_2350.class_2351? {
            if (isAltarValid(world, centerPos)) {
                val eastPos = centerPos.method_10089(2)
                if (hasPillar(world, eastPos)) {
                    val westPos = centerPos.method_10088(2)
                    if (hasPillar(world, westPos)) {
                        return class_2350.class_2351.field_11051
                    }
                }
                val northPos = centerPos.method_10076(2)
                if (hasPillar(world, northPos)) {
                    val southPos = centerPos.method_10077(2)
                    if (hasPillar(world, southPos)) {
                        return class_2350.class_2351.field_11048
                    }
                }
            }
            return null
        }

        fun isAltarValid(world: class_3218, centerPos: class_2338): Boolean {
            // The anchor offset (-3, -2, -3) places the "nameless_altar_min" template relative to
            // the center, so the check reaches below the core level.
            return StructureChecker.checkStructureRotation(
                world, centerPos, class_2338(-3, -2, -3),
                Desert.id("nameless_altar_min")
            ) != null
        }

        /**
         * A pillar is detected from blocks at base, base+2 and base+3 along method_10086; the
         * block at base+1 is not examined.
         */
        private fun hasPillar(world: class_3218, base: class_2338): Boolean {
            return world.method_8320(base).method_27852(ModBlocks.WEATHERED_SANDSTONE_PILLAR.first) &&
                    world.method_8320(base.method_10086(2)).method_27852(ModBlocks.WEATHERED_SANDSTONE_PILLAR.first) &&
                    world.method_8320(base.method_10086(3)).method_27852(ModBlocks.WEATHERED_SANDSTONE_PILLAR.first)
        }

        fun boxOf(center: class_2338, size: Double): class_238 =
            UtilsDesert.boxOf(center, size)

        fun boxOf(center: class_2338, size: Double, ySize: Double): class_238 =
            UtilsDesert.boxOf(center, size, ySize)

        /**
         * Accepts any state of field_27159 but only the exact default state of field_10524 with
         * field_11413 set to true. A different value of any other property fails the equality.
         */
        private fun isRitualOffsetState(state: class_2680): Boolean {
            return state.method_27852(class_2246.field_27159) ||
                    state == class_2246.field_10524.method_9564().method_11657(class_2453.field_11413, true)
        }

        const val RITUAL_OFFSET_BLOCKS = 32
        const val RITUAL_MAX_OFFSET = 6

        // Each marker row extending outward from the altar shifts the ritual target by `offset` blocks in that direction
        fun getRitualOffset(
            world: class_1937,
            centerPos: class_2338,
            offset: Int = RITUAL_OFFSET_BLOCKS
        ): Pair<class_2382, List<class_2338>> {
            // Sum of all shifts. Rows on opposite sides cancel, so two rows east and one row west
            // with the default offset leave a net 32 blocks east.
            var out: class_2382 = class_2382.field_11176
            val states = mutableListOf<class_2338>()
            for (dir in Dirs.DIRS) {
                // Each row starts five blocks out from the center and two blocks down, and a
                // marker may sit at that position or one block below it.
                var checkPos = centerPos.method_10079(dir, 5).method_10087(2)

                // At most RITUAL_MAX_OFFSET (6) consecutive markers count per direction, and the
                // first gap ends that direction. With the default offset the largest
                // single-direction shift is 6 × 32 = 192 blocks.
                for (i in 0..<RITUAL_MAX_OFFSET) {
                    if (isRitualOffsetState(world.method_8320(checkPos)) ||
                        isRitualOffsetState(world.method_8320(checkPos.method_10074()))
                    ) {
                        out = out.method_23226(dir, offset)
                        // Records the upper check position even when the marker was found one
                        // block below it.
                        states += checkPos
                        checkPos = checkPos.method_10093(dir)
                    } else {
                        break
                    }
                }
            }
            return out to states
        }

        /**
         * The four diagonal corner positions, 5 out on x and z and 2 up from the center, where
         * boosts may stand.
         */
        val BOOST_POS = arrayOf(
            class_2338(5, 2, 5),
            class_2338(5, 2, -5),
            class_2338(-5, 2, 5),
            class_2338(-5, 2, -5)
        )

        /**
         * A corner counts when ENCHANTED_SAND_ROSE stands directly above a
         * WEATHERED_SANDSTONE_PILLAR. Unlike the other block checks, this one compares against
         * ModBlocks.ENCHANTED_SAND_ROSE itself rather than its first element.
         */
        fun findBoosts(world: class_1937, centerPos: class_2338): List<class_2338> {
            return BOOST_POS
                .asSequence()
                .map { blockPos -> centerPos.method_10081(blockPos) }
                .filter { blockPos ->
                    world.method_8320(blockPos).method_27852(ModBlocks.ENCHANTED_SAND_ROSE) &&
                            world.method_8320(blockPos.method_10074()).method_27852(ModBlocks.WEATHERED_SANDSTONE_PILLAR.first)
                }
                .toList()
        }

        // A leading "!" turns the comma-separated name list into an exclusion list
        fun getPlayersFilterFromItemName(world: class_3218, name: String): Predicate<class_1657> {
            // Names are matched against the players listed by method_18456 when the predicate is
            // built. Case and spaces are ignored, so "!Steve, Alex" produces a predicate that
            // rejects players named steve or alex and accepts everyone else.
            return if (name.startsWith("!")) {
                val targets =
                    name.substring(1)
                        .split(",")
                        .let { names ->
                            world.method_18456().filter { p ->
                                names.any {
                                    p.method_5477().string.lowercase().replace(" ", "") ==
                                            (it.lowercase().replace(" ", ""))
                                }
                            }
                        }

                targets.let { p -> Predicate { it !in p } }
            } else {
                val targets =
                    name.split(",")
                        .let { names ->
                            world.method_18456().filter { p ->
                                names.any {
                                    p.method_5477().string.lowercase().replace(" ", "") ==
                                            (it.lowercase().replace(" ", ""))
                                }
                            }
                        }
                Predicate { it in targets }
            }
        }

        /**
         * Reads the item in the field_5810 hand and, when that is not field_8407, the inventory
         * slot at field_7545 + 1. Only a field_8407 item carrying component field_49631 yields a
         * filter; otherwise the result is null.
         */
        fun getPlayersFilter(playerEntity: class_3222): Predicate<class_1657>? {
            val entity = playerEntity
            var stack = playerEntity.method_5998(class_1268.field_5810)
            if (!stack.method_31574(class_1802.field_8407)) {
                stack = entity.method_31548().method_5438(entity.method_31548().field_7545 + 1)
            }
            if (stack.method_31574(class_1802.field_8407) && stack.method_57380().method_57845(class_9334.field_49631) != null) {
                val iName = stack.method_7964().string.lowercase()
                // The advancement is granted on every call that finds a valid named item, not only
                // on the first.
                UtilsDesert.grantAdvancement(playerEntity, Desert.id("ritual_player_target"))
                // The contains check accepts any name holding the substring, for example
                // "steve,herobrine2".
                if (iName.let { i -> i == "herobrine" || i.startsWith("herobrine,") || i.endsWith(",herobrine") || i.contains("herobrine") }) {
                    UtilsDesert.grantAdvancement(playerEntity, Desert.id("target_him"))
                }
                // The returned predicate reads the stack's name and rebuilds the player filter on
                // each test, so a later rename of that same stack, or players joining or leaving,
                // changes the outcome.
                return Predicate { p ->
                    getPlayersFilterFromItemName(entity.method_51469(), stack.method_7964().string).test(p)
                }
            }
            return null
        }

        /**
         * Ranges from 0 to 4, one for each qualifying corner in BOOST_POS.
         */
        fun boostValue(world: class_1937, centerPos: class_2338): Int {
            return findBoosts(world, centerPos).size
        }

        fun tryRitual(world: class_1937, centerPos: class_2338, entity: class_1657, core: NamelessAltarCoreBlockEntity): Boolean {
            if (world is class_3218) {
                // Checked before any ritual is considered, so a disabled config sends its message
                // even when no altar structure is present.
                if (!ConfigLoader.namelessAtlarEnabled()) {
                    entity.method_7353(
                        class_2561.method_43470("Nameless altar's rituals disabled by config"),
                        true
                    )
                    return false
                }
                // List order matters. The first ritual whose structure matches gets the only
                // attempt, and its failure returns false without trying any later ritual.
                for (r in Rituals.RITUALS) {
                    if (r.isStructureValid(world, centerPos)) {
                        if (r.tryPerform(world, centerPos, entity, core)) {
                            // On success the core block, one below the center, is switched to
                            // CHARGING with update flags 3.
                            val state = ModBlocks.NAMELESS_ALTAR_CORE.defaultState
                                .method_11657(NamelessAltarCore.STATE, NamelessAltarCore.State.CHARGING)
                            world.method_8652(centerPos.method_10074(), state, 3)
                            world.method_8465(
                                null,
                                centerPos.method_10263().toDouble(),
                                centerPos.method_10264().toDouble() + 3,
                                centerPos.method_10260().toDouble(),
                                class_3417.field_15152,
                                class_3419.field_15245,
                                2f,
                                0f,
                                ThreadLocalRandom.current().nextLong()
                            )

                            for (viewer in world.method_18456()) {
                                // Effects go only to players whose method_5707 value against the
                                // block center is below 256 × 1024 = 262144.
                                if (viewer.method_5707(centerPos.method_46558()) < 256 * 1024) {
                                    // Particle columns are centered 165, 25 and 5 blocks above the
                                    // center, from 32 × 5 + 5 and 4 × 5 + 5.
                                    world.method_14166(
                                        viewer,
                                        class_2398.field_11207,
                                        true,
                                        centerPos.method_10263() + 0.5,
                                        centerPos.method_10264().toDouble() + 32 * 5 + 5,
                                        centerPos.method_10260() + 0.5,
                                        550,
                                        0.0,
                                        80.0,
                                        0.0,
                                        0.001
                                    )

                                    world.method_14166(
                                        viewer,
                                        class_2398.field_11207,
                                        true,
                                        centerPos.method_10263() + 0.5,
                                        centerPos.method_10264().toDouble() + 4 * 5 + 5,
                                        centerPos.method_10260() + 0.5,
                                        50,
                                        0.0,
                                        10.0,
                                        0.0,
                                        0.0
                                    )

                                    world.method_14166(
                                        viewer,
                                        class_2398.field_22247,
                                        true,
                                        centerPos.method_10263() + 0.5,
                                        centerPos.method_10264().toDouble() + 5,
                                        centerPos.method_10260() + 0.5,
                                        550,
                                        10.0,
                                        10.0,
                                        10.0,
                                        0.0
                                    )

                                    // Scans the box from (-5, -5, -5) to (5, 3, 5) around the
                                    // center and adds particles on every non-air surface with air
                                    // or replaceable space above it, repeating the scan for each
                                    // viewer in range.
                                    for (p in class_2338.method_10097(centerPos.method_10069(-5, -5, -5), centerPos.method_10069(5, 3, 5))) {
                                        if (!world.isAirOrReplace(p) && world.isAirOrReplace(p.method_10084())) {
                                            UtilsDesert.spawnParticles(
                                                world,
                                                class_2398.field_23956,
                                                p.method_46558().method_1031(0.0, -0.3, 0.0),
                                                15,
                                                1.0,
                                                0.01,
                                                speed = 0.2
                                            )
                                        }
                                    }
                                }
                            }

                            return true
                        } else {
                            entity.method_7353(
                                class_2561.method_43471("block.desert.nameless_altar_core.msg_ritual_failed"),
                                true
                            )
                            return false
                        }
                    }
                }

                // Reached only when no ritual's structure matched, and only in a class_3218 world;
                // other worlds return false silently.
                entity.method_7353(
                    class_2561.method_43471("block.desert.nameless_altar_core.msg_invalid_ritual"),
                    true
                )
            }
            return false
        }
    }
}
