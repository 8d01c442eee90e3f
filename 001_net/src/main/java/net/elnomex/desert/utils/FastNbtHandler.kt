/*
 * Copies NbtValue-annotated mutable properties of a class between an object and a CompoundTag,
 * using a per-type NbtObjectHandler looked up in HANDLERS. Reflection builds the property list
 * once, when a handler is constructed. readFromNbt and writeToNbt then walk that same list in
 * order. Each FieldEntry pairs a property with its handler and its tag key.
 */
package net.elnomex.desert.utils

import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.Tag
import net.elnomex.desert.Desert
import org.apache.commons.lang3.exception.ExceptionUtils
import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.jvmErasure

/**
 * Handler facilitating (de-)serialization of [NbtValue]-annotated properties in a given class.
 * We use kotlinReflect to allow the handler to automatically deserialize objects registred in [HANDLERS].
 */
class FastNbtHandler<T : Any>(clazz : KClass<T>) {

    @Suppress("UNCHECKED_CAST")
    private val fields = buildList {
        try {
            for (m in clazz.memberProperties) {
                if (m !is KMutableProperty1<*, *>) continue
                val nbtA = m.annotations.filterIsInstance<NbtValue>().firstOrNull()
                val name = nbtA?.nbtName ?: continue
                val objectHandler =
                    HANDLERS[m.returnType.jvmErasure.java] as NbtObjectHandler<Any>?
                        ?: throw IllegalArgumentException("No type handler for ${m.returnType.jvmErasure.java}")
                this += FieldEntry(m as KMutableProperty1<T, Any>, objectHandler, name)
            }
        } catch (e: Exception) {
            Desert.LOGGER.error(ExceptionUtils.getStackTrace(e))
            throw e
        }
    }

    fun readFromNbt(obj : T, nbt : CompoundTag) {
        for(f in fields) {
            f.putInField(obj, nbt)
        }
    }

    fun writeToNbt(obj: T, nbt: CompoundTag) {
        for(f in fields) {
            f.putInCompound(obj, nbt)
        }
    }

    /**
     * Entry storing a field alongside the dynamically dispatched [NbtObjectHandler] for the given type
     */
    private data class FieldEntry<R, V>(
        val property: KMutableProperty1<R, V>,
        val objectHandler: NbtObjectHandler<V>,
        val nbtName: String,
    ) {
        fun putInField(obj: R, compound: CompoundTag): Boolean {
            // A missing key leaves the property unchanged. If the key is present but the handler's
            // der returns null, a warning is logged and the current value also stays in place.
            if (compound.m_128441_(nbtName)) {
                val tag = compound.m_128423_(nbtName)!!
                val data = objectHandler.der(tag)
                if (data != null) {
                    property.set(obj, data)
                } else {
                    Desert.LOGGER.warn("Invalid data for field $nbtName (class ${property.returnType.jvmErasure.java}), " +
                            "data : ${compound.m_128423_(nbtName)}")
                }
            }
            return false
        }
        fun putInCompound(obj: R, compound: CompoundTag) {
            val value = property.get(obj)
            // A null property value writes nothing, so its key is absent from the compound. A
            // later read then keeps whatever value the target object already has.
            if (value != null) {
                compound.m_128365_(nbtName,objectHandler.ser(value as Any) as Tag)
            }
        }

    }

}
