/*
 * Defines a thin floor block whose TYPE state decides how it behaves, and which gives living
 * entities the GLASS_SHARDS effect. The effect comes from three paths: landing on the block,
 * standing in it, and breaking it with a tool. The first two go through canApplyEffect. Placement
 * sets TYPE from the placing player, and only NATURAL shards can vanish on random ticks. The block
 * stays only while the block below passes the face check.
 */
package net.elnomex.desert.block

import net.minecraft.class_1293
import net.minecraft.class_1297
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1750
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1922
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2586
import net.minecraft.class_259
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2754
import net.minecraft.class_3218
import net.minecraft.class_3542
import net.minecraft.class_3726
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.libs.libnz.ext.getBlockCollisionShape
import net.elnomex.desert.libs.libnz.ext.entryCompat
import net.elnomex.desert.libs.libnz.ext.isUndead
import net.elnomex.desert.libs.libnz.ext.secondsToTicks

class GlassShardsBlock(settings: class_4970.class_2251) : class_2248(settings) {
    /**
     * Each value's serialized name is its id string, returned by method_15434.
     */
    enum class GlassShardsType(val id: String) : class_3542 {
        NATURAL("natural"),
        NATURAL_PERSISTENT("natural_persistent"),
        PERSISTENT("persistent");

        override fun method_15434(): String {
            return id
        }
    }

    /**
     * TYPE is added after the parent's properties so that every state of this block carries it,
     * which the method_11654(TYPE) reads below depend on.
     */
    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(TYPE)
    }

    companion object {
        /**
         * The shape spans the full block width and is one tenth of a block high, and method_9530
         * returns it for every state and context.
         */
        private val SHAPE = class_259.method_1081(0.0, 0.0, 0.0, 1.0, 0.1, 1.0)
        val TYPE = class_2754.method_11850(
            "type",
            GlassShardsType::class.java
        )
    }

    override fun method_9530(
        state: class_2680,
        world: class_1922?,
        pos: class_2338?,
        context: class_3726?
    ): class_265 {
        return SHAPE
    }

    /**
     * Placement yields only NATURAL_PERSISTENT or PERSISTENT. NATURAL_PERSISTENT comes only when a
     * player is present and both method_5715 and method_7337 are true, and PERSISTENT comes
     * otherwise, including with no player. A null parent state stays null.
     */
    override fun method_9605(ctx: class_1750): class_2680? {
        val state = super.method_9605(ctx)
        if (state != null) {
            val player = ctx.method_8036()
            val persistent = player != null && player.method_5715() && player.method_7337()
            return state.method_47968(
                TYPE,
                if (persistent) GlassShardsType.NATURAL_PERSISTENT else GlassShardsType.PERSISTENT
            )
        }
        return null
    }

    /**
     * This check is shared by the landing and collision paths. A class_1657 is excluded only when
     * its method_7337 is true, and every living entity must pass both other checks.
     */
    private fun canApplyEffect(entity: class_1309): Boolean {
        return entity.method_36608() && entity.method_24828() && !(entity is class_1657 && entity.method_7337())
    }

    override fun method_9554(
        world: class_1937,
        state: class_2680,
        pos: class_2338,
        entity: class_1297,
        fallDistance: Float
    ) {
        super.method_9554(world, state, pos, entity, fallDistance)
        // Entities tagged as immune and undead ones are only spared by non-persistent shards
        if (fallDistance > 0.5f && entity is class_1309 && canApplyEffect(entity) &&
            (!entity.method_5864().method_20210(ModTags.Entities.ENTITY_NO_ZAP) && !entity.isUndead() ||
                state.method_11654(TYPE) == GlassShardsType.PERSISTENT)
        ) {
            entity.method_6092(
                class_1293(
                    Desert.ModEffects.GLASS_SHARDS.entryCompat,
                    6.secondsToTicks(), 0
                )
            )
        }
    }

    override fun method_9548(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        entity: class_1297
    ) {
        super.method_9548(state, world, pos, entity)
        if (entity is class_1309 && canApplyEffect(entity)) {
            // The effect is applied only if the boots slot is empty, holds one of the two listed
            // items, or method_6081 is non-null. While the effect is active, a field_6012 of 40
            // reapplies it and 41 does not.
            val boots = entity.method_6118(class_1304.field_6166)
            // Re-apply at most once per second while the effect is already active
            if ((boots.method_7960() || boots.method_31574(class_1802.field_8370) || boots.method_31574(class_1802.field_8313) ||
                    entity.method_6081() != null) &&
                (!entity.method_6059(Desert.ModEffects.GLASS_SHARDS.entryCompat) || entity.field_6012 % 20 == 0)
            ) {
                entity.method_6092(
                    class_1293(
                        Desert.ModEffects.GLASS_SHARDS.entryCompat,
                        6.secondsToTicks(), 0
                    )
                )
            }
        }
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        super.method_9514(state, world, pos, random)
        // Only NATURAL shards are removed here, with a 15 percent chance per random tick, so the
        // other two types never vanish this way.
        if (state.method_11654(TYPE) == GlassShardsType.NATURAL && random.method_43057() < 0.15f) {
            world.method_22352(pos, false)
        }
    }

    override fun method_9558(state: class_2680, world: class_4538, pos: class_2338): Boolean {
        // Support is judged from the collision shape of the block directly below, through its
        // field_11036 face.
        val below = pos.method_10074()
        return class_2248.method_9501(world.getBlockCollisionShape(below), class_2350.field_11036)
    }

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338
    ): class_2680 {
        // Any neighbor change, from any direction, rechecks support and replaces this block with
        // the default state of class_2246.field_10124 when the check fails.
        return if (!method_9558(state, world, pos)) class_2246.field_10124.method_9564() else state
    }

    override fun method_9556(
        world: class_1937,
        player: class_1657?,
        pos: class_2338,
        state: class_2680,
        blockEntity: class_2586?,
        tool: class_1799?
    ) {
        super.method_9556(world, player, pos, state, blockEntity, tool)
        // Breaking gives ten seconds, longer than the six-second paths, and needs a non-null
        // player and tool, a false method_7337 and a false method_7963. canApplyEffect is not
        // consulted here.
        if (player != null && tool != null && !player.method_7337() && !tool.method_7963()) {
            player.method_6092(
                class_1293(
                    Desert.ModEffects.GLASS_SHARDS.entryCompat,
                    10.secondsToTicks(), 0
                )
            )
        }
    }
}
