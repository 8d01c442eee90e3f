/*
 * Bridges calls into game classes whose methods can be reached either directly or only by a
 * looked-up name at runtime. While the object initializes, findMethod fills each cached
 * MethodHandle field. It first tries the direct call and only looks for a named method when that
 * attempt throws. The wrapper methods then use the handle when it is present and the direct call
 * otherwise. The NBT, command and raycast helpers catch an Error from the direct call inline and
 * retry through reflection using a fixed name.
 */
package net.elnomex.desert.utils

import com.mojang.brigadier.ParseResults

import io.netty.buffer.ByteBuf
import io.netty.buffer.EmptyByteBuf
import io.netty.buffer.PooledByteBufAllocator

import java.io.ByteArrayInputStream
import java.io.DataInput
import java.io.DataInputStream
import java.io.DataOutput
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.util.NoSuchElementException

import net.minecraft.class_1291
import net.minecraft.class_1297
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2505
import net.minecraft.class_2507
import net.minecraft.class_2520
import net.minecraft.class_2540
import net.minecraft.class_3218
import net.minecraft.class_3959
import net.minecraft.class_6862
import net.minecraft.class_6880
import net.elnomex.desert.Desert
import net.elnomex.desert.MiscJUtils
import net.elnomex.desert.entity.Gust

object SightUtils {

    /**
     * This must stay declared before the handle fields: an object's property initializers run in
     * textual order, and each one calls findMethod, which reads this lookup.
     */
    private var publicLookup: MethodHandles.Lookup = MethodHandles.publicLookup()
    /**
     * Null when the probe call to method_52940 did not throw; otherwise this is the handle found
     * for writeDouble taking a double and returning ByteBuf.
     */
    private val writeDoubleMethod: MethodHandle? =
        findMethod(
            class_2540::class.java,
            { dummyBuf().method_52940(0.0); },
            MethodType.methodType(ByteBuf::class.java, Double::class.javaPrimitiveType!!),
            "writeDouble")
    private val writeIntMethod: MethodHandle? =
        findMethod(
            class_2540::class.java,
            { dummyBuf().method_53002(0); },
            MethodType.methodType(ByteBuf::class.java, Int::class.javaPrimitiveType!!),
            "writeInt")
    private val readIntMethod: MethodHandle? =
        findMethod(
            class_2540::class.java,
            { dummyBuf().readInt(); },
            MethodType.methodType(Int::class.javaPrimitiveType!!),
            "readInt")
    private val readDoubleMethod: MethodHandle? =
        findMethod(
            class_2540::class.java,
            { dummyBuf().readDouble() },
            MethodType.methodType(Double::class.javaPrimitiveType!!),
            "readDouble")
    /**
     * The probe runs against a dummy reference with the SCORPION_TAIL_CURES tag; the lookup is for
     * a method named is taking class_6862 and returning boolean.
     */
    private val referenceInTag: MethodHandle? =
        findMethod(
            class_6880.class_6883::class.java,
            { dummyRef().method_40220(Desert.Tags.SCORPION_TAIL_CURES) },
            MethodType.methodType(Boolean::class.javaPrimitiveType!!, class_6862::class.java),
            "is"
        )
    /**
     * Assigned only in the init block, which runs after all property initializers; Lazy delays the
     * constructor lookup and the Gust creation until the first raycast fallback.
     */
    private lateinit var raycastContextConstructorHandle: Lazy<MethodHandle>
    private lateinit var dummyWindGust: Lazy<Gust>

    /**
     * Returns null when check completes, meaning callers keep the direct call, or a virtual handle
     * matching methodType under the first name that resolves.
     */
    fun <T> findMethod(clas: Class<T>, check: () -> Unit, methodType: MethodType, vararg names: String) : MethodHandle? {
        try {
            check()
            Desert.LOGGER.info("Method found, not checked : ${names.joinToString()}")
            return null
        } catch (_: Throwable) {
            for(name in names) {
                try {
                    // An IllegalAccessException from findVirtual is not caught here and leaves the
                    // method.
                    return publicLookup.findVirtual(clas, name, methodType)
                } catch (e: NoSuchMethodException) {
                    e.printStackTrace()
                    continue
                }
            }
            Desert.LOGGER.error("Method not found ${names.joinToString()} in ${clas} with ${methodType}")
            // Logs each public method whose name contains any requested name, then throws; because
            // this runs from a field initializer, the throw makes SightUtils fail to initialize.
            for (method in clas.methods) {
                if (names.any { method.name.contains(it) }) {
                    Desert.LOGGER.error("Similar found : ${method}")
                }
            }
            throw NoSuchElementException()
        }
    }

    fun dummyRef(): class_6880.class_6883<class_1291> {
        return MiscJUtils.dirtyDummyRef()
    }

    fun dummyBuf(): class_2540 {
        // Builds a fresh empty buffer with its own allocator on every call, for the probes above.
        return class_2540(EmptyByteBuf(PooledByteBufAllocator()))
    }

    fun <T> refInTag(ref: class_6880.class_6883<T>, tag: class_6862<T>): Boolean {
        // A null handle means the probe of the direct call did not throw, so that direct call is
        // used instead.
        if(referenceInTag != null) {
            return referenceInTag.invokeExact(ref, tag) as Boolean
        } else {
            return ref.method_40220(tag)
        }
    }

    fun writeDouble(buf: class_2540, d: Double): ByteBuf {
        if(writeDoubleMethod != null) {
            return writeDoubleMethod.invokeExact(buf, d) as ByteBuf
        } else {
            return buf.method_52940(d)
        }
    }

    fun writeInt(buf: class_2540, i: Int): ByteBuf {
        if(writeIntMethod != null) {
            return writeIntMethod.invokeExact(buf, i) as ByteBuf
        } else {
            return buf.method_53002(i)
        }
    }

    fun readInt(buf: class_2540): Int {
        if(readIntMethod != null) {
            return readIntMethod.invokeExact(buf) as Int
        } else {
            return buf.readInt()
        }
    }

    fun readDouble(buf: class_2540): Double {
        if(readDoubleMethod != null) {
            return readDoubleMethod.invokeExact(buf) as Double
        } else {
            return buf.readDouble()
        }
    }



    fun readNbtFile(file: File): class_2487? {
        // The whole file is read into memory before the try, so an unreadable file throws to the
        // caller rather than returning null.
        val bytes = file.readBytes()
        val dis = DataInputStream(ByteArrayInputStream(bytes))
        try {
            // An Exception while parsing is printed and gives null.
            return class_2507.method_10625(dis, class_2505(999999L, 512))
        } catch(e: Exception) {
            e.printStackTrace()
            return null
        } catch(e: Error) {
            val size = class_2505::class.java.getConstructor(java.lang.Long.TYPE).newInstance(999999)
            return class_2507::class.java.getMethod("m_128934_", DataInput::class.java, class_2505::class.java).invoke(null, dis, size) as class_2487?
        }
    }

    fun writeNbtFile(file: File, compound: class_2487): Boolean {
        // Opening the stream creates or truncates the file before anything is written, and a
        // failure to open propagates.
        val dos = DataOutputStream(FileOutputStream(file))
        try {
            class_2507.method_55324(compound, dos)
            dos.close()
            return true
        } catch(e: Exception) {
            e.printStackTrace()
            // A failed write deletes the file and reports false.
            file.delete()
            return false
        } catch(e: Error) {
            try{
                // Reflective invoke wraps exceptions thrown by the target in
                // InvocationTargetException, which the catch below handles just like the direct
                // path.
                class_2507::class.java
                    .getMethod("m_128950_", class_2520::class.java, DataOutput::class.java).invoke(null, compound, dos)
                dos.close()
                return true
            }catch(e: Exception) {
                e.printStackTrace()
                file.delete()
                return false
            }
        }


    }


    /**
     * Only a NoSuchMethodError triggers the reflective retry through m_242674_ on the same
     * method_3734 object; exceptions from that retry propagate.
     */
    fun runCommand(world: class_3218, source: ParseResults<class_2168>, command: String) {
        try{
            world.method_8503().method_3734().method_9249(source, command);
        }catch(e: NoSuchMethodError) {
            class_2170::class.java
                .getMethod("m_242674_", ParseResults::class.java, String::class.java)
                .invoke(world.method_8503().method_3734(), source, command)
        }
    }

    fun createRaycastcontext(
        start: class_243, end: class_243,
        shape: class_3959.class_3960, fluid: class_3959.class_242
    ): class_3959 {
        try{
            return class_3959(start, end, shape, fluid, UtilsDesert.DummyShapeContext())
        }catch(err: NoSuchMethodError) {
            // Every fallback call runs dumpClass, then invokes the lazily found constructor,
            // passing the dummy Gust as the final class_1297-typed argument.
            UtilsDesert.dumpClass(class_3959::class.java)
            return raycastContextConstructorHandle.value.invoke(start, end, shape, fluid, dummyWindGust.value) as class_3959
        }
    }

    init {
        // Initialize the on the fly field
        raycastContextConstructorHandle = lazy {
            val s = MethodHandles.publicLookup()
            // Looks up the five-argument constructor; the spread array lists the parameters after
            // the first class_243.
            s.findConstructor(class_3959::class.java, MethodType.methodType(Void.TYPE, class_243::class.java,
                *arrayOf(
                    class_243::class.java,
                    class_3959.class_3960::class.java,
                    class_3959.class_242::class.java,
                    class_1297::class.java
                )
            ))
        }
        // The Gust is created on an InvalidWorld only when the fallback first needs it.
        dummyWindGust = lazy{Gust(Desert.Entities.GUST, InvalidWorld())}
    }
}
