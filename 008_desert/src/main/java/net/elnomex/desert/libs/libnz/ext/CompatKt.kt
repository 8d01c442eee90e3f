/*
 * Thin forwarding wrappers over game calls for entities, the server's loot tables, registry
 * entries, data-tracker builders, damage sources, food and attribute modifiers. Each passes its
 * arguments straight to a single call or short chain and holds no state; attributeModifierId
 * returns its argument unchanged.
 */
package net.elnomex.desert.libs.libnz.ext

import kotlin.math.abs

import net.minecraft.class_1282
import net.minecraft.class_1291
import net.minecraft.class_1309
import net.minecraft.class_1320
import net.minecraft.class_1322
import net.minecraft.class_1799
import net.minecraft.class_1887
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_243
import net.minecraft.class_2940
import net.minecraft.class_2945
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3483
import net.minecraft.class_4174
import net.minecraft.class_52
import net.minecraft.class_5321
import net.minecraft.class_5455
import net.minecraft.class_6880
import net.minecraft.class_7923
import net.minecraft.class_7924
import net.minecraft.class_9383
import net.minecraft.server.MinecraftServer
import net.elnomex.desert.utils.compat.unwrap

import org.jetbrains.annotations.CheckReturnValue
import org.jetbrains.annotations.Contract

// EntityCompat
fun class_1309.teleport(x: Double, y: Double, z: Double) {
    // The coordinates go to method_5859 unchanged, with no rounding or clamping here.
    method_5859(x, y, z)
}

// MinecraftServerCompat
val MinecraftServer.lootManager
    get() = this.method_58576()

// LootManagerCompat
@Contract(pure = true)
@CheckReturnValue
fun class_9383.class_9385.getLootTable(id: class_2960): class_52 =
    this.method_58295(class_5321.method_29179(class_7924.field_50079, id))

// StatusEffectCompat
@get:CheckReturnValue
val class_1291.entry
    get() = class_7923.field_41174.method_47983(this)

// StatusEffectCompat(ap)
@get:CheckReturnValue
val class_1291.entryCompat
    get() = class_7923.field_41174.method_47983(this)

// EntityAttributeCompat
@get:CheckReturnValue
val class_1320.entryCompat
    get() = class_7923.field_41190.method_47983(this)

// EnchantmentCompat
@CheckReturnValue
fun class_5321<class_1887>.entryCompat(reg: class_5455): class_6880<class_1887> =
    unwrap(reg.method_30530(class_7924.field_41265).method_40264(this))

// DataTrackerSerializedEntrySetterCompat/BuilderCompat
fun <T> class_2945.class_9222.startTracking(trackedData: class_2940<T>, value: T) {
    // The shared T makes the compiler reject a value whose type differs from the tracked data's
    // type before it is forwarded to method_56912.
    this.method_56912(trackedData, value)
}

// DamageSourceCompat
@CheckReturnValue
fun class_1282.isIndirect() = !method_60489()

// FoodComponentCompat
fun class_4174.class_4175.hunger(value: Int): class_4174.class_4175 =
    method_19238(value)

// EntityAttributeModifier ctor
fun entityAttributeModifierCompat(identifier: class_2960, name: String, value: Double, operation: class_1322.class_1323) =
    class_1322(identifier, value, operation)

// LivingCompat
@CheckReturnValue
fun class_1309.isUndead() = this.method_5864().method_20210(class_3483.field_46232)

// AttributeModifierIdentifier
@Contract(pure = true)
@CheckReturnValue
fun attributeModifierId(id: class_2960): class_2960 = id

// EntityCompat
@CheckReturnValue
fun class_1309.isMoving(): Boolean =
    if (method_18798().method_38499(class_2350.class_2351.field_11052, 0.0).method_1027() > 0.01) {
        // The first test zeroes the component on axis field_11052 with method_38499 and compares
        // method_1027 of the result against 0.01, so any entity can pass on that alone; only when
        // it fails does a class_3222 get a second check of method_60478 against the same 0.01
        // threshold, and every other entity is reported as not moving.
        true
    } else this is class_3222 && this.method_60478().method_1027() > 0.01

// Keeps otherwise unused imports referenced
@Suppress("unused", "UNUSED_VARIABLE")
private fun makeIDEAShutUp() {
    // These locals and the abs call only keep the imports referenced; the function is private and
    // nothing in this file calls it.
    val box: class_238? = null
    abs(0)
    val vec: class_243? = null
    val stack: class_1799? = null
}
