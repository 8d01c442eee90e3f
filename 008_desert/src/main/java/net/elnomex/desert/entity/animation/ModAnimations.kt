package net.elnomex.desert.entity.animation

import net.minecraft.class_7179
import net.minecraft.class_7184
import net.minecraft.class_7186
import net.minecraft.class_7187

// Rotation channel of one bone
private fun rotation(vararg keyframes: class_7186): class_7179 =
    class_7179(class_7179.class_7183.field_37887, *keyframes)

// Keyframe at [time] seconds, angles in degrees, linear interpolation
private fun degrees(time: Float, x: Float, y: Float, z: Float): class_7186 =
    class_7186(time, class_7187.method_41829(x, y, z), class_7179.class_7181.field_37884)

/**
 * Keyframe animations of the mod's entity models; bone names are the model part names.
 * Fields are static for the Java models (`ModAnimations.Scorpion.walk`).
 */
object ModAnimations {
    object Scorpion {
        // Alternating tripod gait: leg1, leg3, leg5 swing against leg2, leg4, leg6
        @JvmField
        val walk: class_7184 = class_7184.class_7185.method_41818(1.0f).method_41817()
            .method_41820("leg1", rotation(degrees(0f, 0f, 15f, 0f), degrees(0.5f, 0f, -15f, 0f), degrees(1f, 0f, 15f, 0f)))
            .method_41820("leg3", rotation(degrees(0f, 0f, 15f, 0f), degrees(0.5f, 0f, -15f, 0f), degrees(1f, 0f, 15f, 0f)))
            .method_41820("leg5", rotation(degrees(0f, 0f, -15f, 0f), degrees(0.5f, 0f, 15f, 0f), degrees(1f, 0f, -15f, 0f)))
            .method_41820("leg2", rotation(degrees(0f, 0f, -15f, 0f), degrees(0.5f, 0f, 15f, 0f), degrees(1f, 0f, -15f, 0f)))
            .method_41820("leg4", rotation(degrees(0f, 0f, 15f, 0f), degrees(0.5f, 0f, -15f, 0f), degrees(1f, 0f, 15f, 0f)))
            .method_41820("leg6", rotation(degrees(0f, 0f, 15f, 0f), degrees(0.5f, 0f, -15f, 0f), degrees(1f, 0f, 15f, 0f)))
            .method_41820("tail", rotation(degrees(0f, 0f, 5f, 0f), degrees(0.5f, 0f, -5f, 0f), degrees(1f, 0f, 5f, 0f)))
            .method_41821()

        // Tail sway and claws opening, played now and then while standing
        @JvmField
        val idle: class_7184 = class_7184.class_7185.method_41818(2.0f)
            .method_41820("tail", rotation(degrees(0f, 0f, 0f, 0f), degrees(0.5f, -8f, 6f, 0f), degrees(1.5f, -8f, -6f, 0f), degrees(2f, 0f, 0f, 0f)))
            .method_41820("claw1", rotation(degrees(0f, 0f, 0f, 0f), degrees(0.75f, 0f, 12f, 0f), degrees(1.25f, 0f, 12f, 0f), degrees(2f, 0f, 0f, 0f)))
            .method_41820("claw2", rotation(degrees(0f, 0f, 0f, 0f), degrees(0.75f, 0f, -12f, 0f), degrees(1.25f, 0f, -12f, 0f), degrees(2f, 0f, 0f, 0f)))
            .method_41821()

        // Sting: the tail draws back, strikes over the body and comes back; the claws pinch
        @JvmField
        val attack: class_7184 = class_7184.class_7185.method_41818(0.5f)
            .method_41820("tail", rotation(degrees(0f, 0f, 0f, 0f), degrees(0.15f, -15f, 0f, 0f), degrees(0.3f, 40f, 0f, 0f), degrees(0.5f, 0f, 0f, 0f)))
            .method_41820("tail2", rotation(degrees(0f, 0f, 0f, 0f), degrees(0.15f, -10f, 0f, 0f), degrees(0.3f, 30f, 0f, 0f), degrees(0.5f, 0f, 0f, 0f)))
            .method_41820("claw1", rotation(degrees(0f, 0f, 0f, 0f), degrees(0.2f, 0f, 20f, 0f), degrees(0.5f, 0f, 0f, 0f)))
            .method_41820("claw2", rotation(degrees(0f, 0f, 0f, 0f), degrees(0.2f, 0f, -20f, 0f), degrees(0.5f, 0f, 0f, 0f)))
            .method_41821()
    }

    object SentientRift {
        // Inner cubes spin one way, outer shells slowly the other way
        @JvmField
        val idle: class_7184 = class_7184.class_7185.method_41818(4.0f).method_41817()
            .method_41820("r1", rotation(degrees(0f, 0f, 0f, 0f), degrees(4f, 0f, 360f, 0f)))
            .method_41820("r2", rotation(degrees(0f, 0f, 0f, 0f), degrees(4f, 360f, 0f, 0f)))
            .method_41820("o1", rotation(degrees(0f, 0f, 0f, 0f), degrees(4f, 0f, -90f, 0f)))
            .method_41820("o2", rotation(degrees(0f, 0f, 0f, 0f), degrees(4f, 0f, 90f, 0f)))
            .method_41821()
    }

    object RollingCactus {
        // The body rolls forward one full turn per cycle
        @JvmField
        val roll: class_7184 = class_7184.class_7185.method_41818(1.0f).method_41817()
            .method_41820("body", rotation(degrees(0f, 0f, 0f, 0f), degrees(1f, 360f, 0f, 0f)))
            .method_41821()
    }

    object NamelessConstruct {
        // Legs swing against the arms
        @JvmField
        val walk: class_7184 = class_7184.class_7185.method_41818(1.0f).method_41817()
            .method_41820("right_leg", rotation(degrees(0f, 30f, 0f, 0f), degrees(0.5f, -30f, 0f, 0f), degrees(1f, 30f, 0f, 0f)))
            .method_41820("left_leg", rotation(degrees(0f, -30f, 0f, 0f), degrees(0.5f, 30f, 0f, 0f), degrees(1f, -30f, 0f, 0f)))
            .method_41820("right_arm", rotation(degrees(0f, -20f, 0f, 0f), degrees(0.5f, 20f, 0f, 0f), degrees(1f, -20f, 0f, 0f)))
            .method_41820("left_arm", rotation(degrees(0f, 20f, 0f, 0f), degrees(0.5f, -20f, 0f, 0f), degrees(1f, 20f, 0f, 0f)))
            .method_41821()

        // Slow head turn and arm sway
        @JvmField
        val idle: class_7184 = class_7184.class_7185.method_41818(4.0f).method_41817()
            .method_41820("head", rotation(degrees(0f, 0f, 0f, 0f), degrees(1f, 0f, 10f, 0f), degrees(3f, 0f, -10f, 0f), degrees(4f, 0f, 0f, 0f)))
            .method_41820("right_arm", rotation(degrees(0f, 0f, 0f, 0f), degrees(2f, 0f, 0f, 4f), degrees(4f, 0f, 0f, 0f)))
            .method_41820("left_arm", rotation(degrees(0f, 0f, 0f, 0f), degrees(2f, 0f, 0f, -4f), degrees(4f, 0f, 0f, 0f)))
            .method_41821()
    }
}
