/*
 * Copies values between an object's annotated mutable properties and an NBT compound, keyed by the
 * name in each NbtValue annotation. The constructor scans the class once by reflection and pairs
 * each annotated var with a der/ser pair from the shared HANDLERS map, looked up by the property's
 * erased JVM class. readFromNbt and writeToNbt then walk that fixed list. Supporting a new
 * property type means adding a HANDLERS entry before building a handler for a class that uses it.
 */
package net.elnomex.desert.utils

import net.minecraft.class_2338
import net.minecraft.class_2481
import net.minecraft.class_2487
import net.minecraft.class_2497
import net.minecraft.class_2512
import net.minecraft.class_2519
import net.minecraft.class_2520
import net.elnomex.desert.Desert
import org.apache.commons.lang3.exception.ExceptionUtils
import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.jvmErasure

class FastNbtHandler<T: Any>(clazz: KClass<T>) {
    /**
     * Filled once in init and never changed afterwards; its order follows memberProperties.
     */
    private val fields: List<FieldEntry<T, Any>>

    init {
        val fieldsM = ArrayList<FieldEntry<T, Any>>()
        try {
            @Suppress("UNCHECKED_CAST")
            for (f in clazz.memberProperties) {
                // Read-only properties are skipped even when annotated, since reading back needs a
                // setter.
                if (f !is KMutableProperty1<*, *>) continue

                val nbtA = f.annotations.firstOrNull { it is NbtValue } as? NbtValue
                // A missing handler, for example for an annotated Long property, makes
                // requireNotNull throw. The catch below logs the stack trace and rethrows, so
                // construction fails.
                if (nbtA != null) {
                    @Suppress("UNCHECKED_CAST")
                    val handler = HANDLERS[f.returnType.jvmErasure.java] as NbtObjectHandler<Any>?
                    requireNotNull(handler) { "No type handler for ${f.returnType.jvmErasure.java}" }
                    fieldsM.add(FieldEntry(f as KMutableProperty1<T, Any>, handler, nbtA.nbtName))
                }
            }
        } catch (e: Exception) {
            Desert.LOGGER.error(ExceptionUtils.getStackTrace(e))
            throw e
        }
        fields = fieldsM.toList()
    }

    fun readFromNbt(obj: T, nbt: class_2487) {
        // Keys absent from the compound leave the matching property untouched, so a partial
        // compound keeps the object's current values for the rest.
        for (f in fields) f.putInField(obj, nbt)
    }

    fun writeToNbt(obj: T, nbt: class_2487) {
        for (f in fields) f.putInCompound(obj, nbt)
    }

    private data class FieldEntry<R, V: Any> (
        val property: KMutableProperty1<R, V>,
        val objectHandler: NbtObjectHandler<V>,
        val nbtName: String,
    ) {

        fun putInField(obj: R, compound: class_2487) : Boolean {
            // When the stored tag has the wrong type, der returns null. The field is then left as
            // is and a warning with the raw tag is logged, as with a string tag under an Int
            // field's name.
            if (compound.method_10545(nbtName)) {
                val data = objectHandler.der(compound.method_10580(nbtName)!!)
                if (data != null) property.set(obj, data)
                else Desert.LOGGER.warn("Invalid data for field $nbtName (class ${property.returnType.jvmErasure.java}), data : ${compound.method_10580(nbtName)}")
            }
            return false
        }

        /**
         * A null property value writes nothing. A later read then finds no key and keeps whatever
         * the object already holds.
         */
        fun putInCompound(obj: R, compound: class_2487) {
            @Suppress("UNCHECKED_CAST")
            property.get(obj)?.let { compound.method_10566(nbtName, objectHandler.ser(it)) }
        }
    }
}

/**
 * Handlers are keyed by exact class. Int and Boolean use the primitive classes, which match what
 * jvmErasure.java yields for such properties. Booleans are stored as bytes, and any nonzero byte
 * reads back as true.
 */
@Suppress("UNCHECKED_CAST")
val HANDLERS: MutableMap<Class<*>, NbtObjectHandler<*>> = mutableMapOf(

    Pair(
        Int::class.javaPrimitiveType!!,
        NbtObjectHandler(
            der = { elem: class_2520 ->
                if (elem is class_2497)
                    elem.method_10701()
                else null
            },
            ser = { data: Int -> class_2497.method_23247(data) }
        )
    ),

    Pair(
        Boolean::class.javaPrimitiveType!!,
        NbtObjectHandler(
            der = { elem: class_2520 ->
                if (elem is class_2481)
                    elem.method_10698().toInt() != 0
                else null
            },
            ser = { data: Boolean -> class_2481.method_23234(data) }
        )
    ),

    Pair(
        String::class.java,
        NbtObjectHandler(
            der = { elem: class_2520 ->
                if (elem is class_2519)
                    elem.method_10714()
                else null
            },
            ser = { data: String -> class_2519.method_23256(data) }
        )
    ),

    Pair(
        class_2338::class.java,
        NbtObjectHandler(
            der = { elem: class_2520 ->
                if (elem is class_2487) {
                    // positions are not read back from compounds
                }
                null
            },
            ser = { data: class_2338 -> class_2512.method_10692(data) }
        )
    )
)
