/*
 * Registers dispenser behaviours for several of the mod's items and blocks. Each behaviour is a
 * lambda that takes the dispenser context p and the dispensed stack s, and always returns s. Each
 * one reads the dispenser's facing through the state extension and acts on the block one step in
 * that direction. findInFront supplies the target for the two behaviours that act on an entity.
 * Most behaviours shrink the stack by one only when their action succeeds.
 */
package net.elnomex.desert.registry

import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1293
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1747
import net.minecraft.class_2315
import net.minecraft.class_2338
import net.minecraft.class_2342
import net.minecraft.class_2350
import net.minecraft.class_2357
import net.minecraft.class_243
import net.minecraft.class_2970
import net.minecraft.class_3218
import net.minecraft.class_3730
import net.elnomex.desert.Desert
import net.elnomex.desert.entity.RollingCactusEntity
import net.elnomex.desert.libs.libnz.ext.getEntryCompat
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.utils.UtilsDesert

object DispenserEffectsReg {

    /**
     * An extension property so that each behaviour can write p.state instead of calling
     * method_10120 directly.
     */
    val class_2342.state get() = method_10120()

    // Looks for a living, non-creative target one block in front, then two blocks in front.
    fun findInFront(
        world: class_3218,
        origin: class_2338,
        dir: class_2350
    ): class_1309? {
        // Keeps only entities for which method_36608 is true, and drops players for whom
        // method_7337 is true.
        val pred: (class_1309) -> Boolean = { e ->
            e.method_36608() &&
                    (e !is class_1657 || !e.method_7337())
        }

        val front = origin.method_10093(dir)
        // This searches a box built by UtilsDesert.boxOf around the front block and takes the
        // first match the query returns.
        var target = world.method_8390(
            class_1309::class.java,
            UtilsDesert.boxOf(front, 1.0)
        ) { pred(it) }.firstOrNull()

        // The farther box is searched only when the near one is empty, so an entity one block away
        // always wins over one two blocks away.
        if (target == null) {
            // Despite its name, behind is two steps along dir, further in front of the dispenser.
            val behind = origin.method_10079(dir, 2)
            target = world.method_8390(
                class_1309::class.java,
                UtilsDesert.boxOf(behind, 1.0)
            ) { pred(it) }.firstOrNull()
        }
        return target
    }

    fun register() {

        // Glass shards and salt crystals each get their own new class_2970 instance.
        class_2315.method_10009(ModBlocks.GLASS_SHARDS.item, class_2970())
        class_2315.method_10009(ModBlocks.SALT_CRYSTALS.item, class_2970())

        class_2315.method_10009(ModItems.ROLLING_ESSENCE.method_8389()) { p, s ->
            val dir = p.state.method_11654(class_2315.field_10918)
            // If method_47821 returns null, nothing is launched and the stack is left untouched.
            val cactus: RollingCactusEntity? = Desert.Entities.ROLLING_CACTUS.method_47821(
                p.method_10207(),
                p.method_10122().method_10093(dir),
                class_3730.field_16470
            )

            if (cactus != null) {
                val v = class_243(dir.method_23955())
                cactus.projectile = true
                // Turns the facing vector into a yaw of atan2(z, x) in degrees minus 90. For
                // example, a facing of (1,0,0) gives 0 − 90 = −90, and (0,0,1) gives 90 − 90 = 0.
                cactus.method_36456(
                    (Math.atan2(v.field_1350, v.field_1352) * 180.0 / Math.PI).toFloat() - 90f
                )
                cactus.method_18799(v)
                cactus.field_6007 = true

                // An enchanted sand rose above the dispenser keeps the essence from being used up
                if (!p.method_10207().method_8320(p.method_10122().method_10084())
                        .method_27852(ModBlocks.ENCHANTED_SAND_ROSE)
                ) {
                    s.method_7934(1)
                }
            }
            s
        }

        // The bottomless bucket never shrinks the stack, so one bucket can be dispensed forever.
        class_2315.method_10009(ModItems.BOTTOMLESS_WATER_BUCKET.method_8389()) { p, s ->
            val dir = p.state.method_11654(class_2315.field_10918)
            val wpos = p.method_10122().method_10093(dir)
            ModItems.BOTTOMLESS_WATER_BUCKET.addWaterAt(p.method_10207(), wpos)
            s
        }

        class_2315.method_10009(ModItems.SCORPION_TAIL.method_8389()) { p, s ->
            val dir = p.state.method_11654(class_2315.field_10918)
            val world = p.method_10207()
            val pos = p.method_10122()

            val target = findInFront(world, pos, dir)

            if (target != null) {
                // Calls the item's own entity-use method with a null user. The stack loses one
                // item whenever that call returns anything other than class_1269.field_5812.
                if (ModItems.SCORPION_TAIL.method_7847(s, null, target, class_1268.field_5808) != class_1269.field_5812) {
                    s.method_7934(1)
                }
            }

            s
        }

        class_2315.method_10009(ModItems.LIVING_GLASS_SHARD.method_8389()) { p, s ->
            val dir = p.state.method_11654(class_2315.field_10918)
            val world = p.method_10207()
            val pos = p.method_10122()

            val target = findInFront(world, pos, dir)

            // With no target, no effect is applied and the stack is kept.
            if (target != null) {
                // The shard is used up only when method_6092 returns true.
                if (target.method_6092(
                        class_1293(getEntryCompat(Desert.ModEffects.GLASS_SHARDS), secondsToTicks(40))
                    )
                ) {
                    s.method_7934(1)
                }
            }
            s
        }

        // One shared behaviour for the three sand variants. The cast to class_1747 holds because
        // it is registered only for those block items.
        val desertSandB = class_2357 { p, s ->
            val pos = p.method_10122()
                .method_10093(p.state.method_11654(class_2315.field_10918))
            val world = p.method_10207()

            // If the space in front is occupied, nothing is placed and the stack keeps its count.
            if (world.isAirOrReplace(pos)) {
                world.method_8501(
                    pos, (s.method_7909() as class_1747)
                        .method_7711().method_9564()
                )
                s.method_7934(1)
            }
            s
        }
        class_2315.method_10009(ModBlocks.DESERT_SAND.item, desertSandB)
        class_2315.method_10009(ModBlocks.DESERT_SAND_ORANGE.item, desertSandB)
        class_2315.method_10009(ModBlocks.DESERT_SAND_RED.item, desertSandB)
    }
}
