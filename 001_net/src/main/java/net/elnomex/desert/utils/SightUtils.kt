/*
 * Bridges differences between game runtime signatures: each helper first tries a direct call and,
 * when that fails, falls back to reflection or method handles found by name. At object
 * initialisation, findMethod runs a probe on a throwaway buffer or holder built by dummyBuf and
 * dummyRef. A null handle means callers use their direct call; otherwise they invoke the handle.
 * The NBT, command, block and raycast helpers instead catch the error on each call and retry
 * reflectively. A cached Gust entity per level supplies the entity argument for the reflective
 * raycast constructor, and useRaycastReflection records that the direct constructor has failed.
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
import java.lang.ref.WeakReference
import java.lang.reflect.Constructor

import kotlin.reflect.full.memberFunctions

import net.minecraft.commands.CommandSourceStack
import net.minecraft.commands.Commands
import net.minecraft.core.BlockPos
import net.minecraft.core.Holder
import net.minecraft.core.Registry
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtAccounter
import net.minecraft.nbt.NbtIo
import net.minecraft.nbt.Tag
import net.minecraft.network.FriendlyByteBuf
import net.minecraft.server.level.ServerLevel
import net.minecraft.sounds.SoundEvent
import net.minecraft.tags.TagKey
import net.minecraft.world.effect.MobEffect
import net.minecraft.world.entity.Entity
import net.minecraft.world.level.ClipContext
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.BonemealableBlock
import net.minecraft.world.level.block.BrushableBlock
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.Vec3
import net.elnomex.desert.Desert
import net.elnomex.desert.MiscJUtils
import net.elnomex.desert.ModTags
import net.elnomex.desert.entity.Gust

object SightUtils {

    /**
     * publicLookup only grants access to public members of public classes, so findVirtual here
     * resolves public methods alone.
     */
    private var publicLookup = MethodHandles.publicLookup()

    // Returns null when the direct call in check works; otherwise looks the method up by one of the names
    fun <T> findMethod(
        clas: Class<T>,
        check: () -> Unit,
        methodType: MethodType,
        vararg names: String
    ): MethodHandle? {
        // If the probe returns normally, the handle stays null and callers take their direct call.
        try {
            check()
            Desert.LOGGER.info("Method found, not checked : ${names.joinToString()}")
            return null
        } catch (ex: Throwable) {
            // Names are tried in order and the first that resolves with the exact methodType wins;
            // a NoSuchMethodException just moves on, while other lookup failures such as
            // IllegalAccessException propagate.
            for (n in names) {
                try {
                    return publicLookup.findVirtual(clas, n, methodType)
                } catch (ex: NoSuchMethodException) {
                    ex.printStackTrace()
                }
            }
            Desert.LOGGER.error("Method not found ${names.joinToString()} in $clas with $methodType")
            // Before failing, every public method whose name contains any of the names is logged
            // as a candidate.
            clas.methods.forEach {
                if (names.any { name -> it.name.contains(name) }) {
                    Desert.LOGGER.error("Similar found : $it")
                }
            }
            // The probes run in property initialisers of this object, so this exception surfaces
            // as a failure to initialise SightUtils itself.
            throw NoSuchElementException()
        }
    }


    /**
     * The receiver is implicit in findVirtual, so this type matches a method on FriendlyByteBuf
     * taking one double and returning ByteBuf.
     */
    private val writeDoubleMethod: MethodHandle? = findMethod(
        FriendlyByteBuf::class.java, {
            dummyBuf().apply { method_52940(0.0) }
        }, MethodType.methodType(ByteBuf::class.java, Double::class.javaPrimitiveType), "writeDouble"
    )


    private val writeIntMethod: MethodHandle? = findMethod(
        FriendlyByteBuf::class.java, {
            dummyBuf().apply { method_53002(0) }
        }, MethodType.methodType(ByteBuf::class.java, Int::class.javaPrimitiveType), "writeInt"
    )

    /**
     * Read probes take no argument, so the descriptor holds only the primitive return type.
     */
    private val readIntMethod: MethodHandle? = findMethod(
        FriendlyByteBuf::class.java, {
            dummyBuf().apply { readInt() }
        }, MethodType.methodType(Int::class.javaPrimitiveType), "readInt"
    )

    private val readDoubleMethod: MethodHandle? = findMethod(
        FriendlyByteBuf::class.java, {
            dummyBuf().apply { readDouble() }
        }, MethodType.methodType(Double::class.javaPrimitiveType), "readDouble"
    )

    /**
     * Probed with a placeholder holder from dummyRef and a mod tag; the handle takes the holder as
     * receiver plus a TagKey and returns a primitive boolean.
     */
    private val referenceInTag: MethodHandle? = findMethod(
        Holder.Reference::class.java, {
            dummyRef().run { m_203656_(ModTags.SCORPION_TAIL_CURES) }
        }, MethodType.methodType(Boolean::class.javaPrimitiveType, TagKey::class.java), "is"
    )


    fun <T : BlockEntity> buildBlockEntityType(builder: BlockEntityType.Builder<T>): BlockEntityType<T> =
        builder.m_58966_(null)

    fun dummyRef(): Holder.Reference<MobEffect> = MiscJUtils.dirtyDummyRef()

    /**
     * The buffer holds no bytes, and each call creates a new pooled allocator.
     */
    fun dummyBuf(): FriendlyByteBuf {
        return FriendlyByteBuf(EmptyByteBuf(PooledByteBufAllocator()))
    }

    /**
     * With a resolved handle the holder is passed as receiver; with no handle the safe call yields
     * null and the elvis branch calls the method directly.
     */
    fun <T> refInTag(ref: Holder<T>, tag: TagKey<T & Any>): Boolean {
        return referenceInTag?.invoke(ref, tag) as Boolean? ?: ref.m_203656_(tag)
    }

    /**
     * Gets the element's holder from the registry first, then applies the same tag test.
     */
    fun <T> inTag(reg: Registry<T>, e: T, tag: TagKey<T & Any>) = refInTag(reg.m_263177_(e), tag)

    /**
     * Both write helpers return what the call returns, typed as ByteBuf.
     */
    fun writeDouble(buf: FriendlyByteBuf, d: Double): ByteBuf =
        writeDoubleMethod?.invokeExact(buf, d) as ByteBuf? ?: buf.method_52940(d)

    fun writeInt(buf: FriendlyByteBuf, i: Int): ByteBuf =
        writeIntMethod?.invokeExact(buf, i) as ByteBuf? ?: buf.method_53002(i)

    /**
     * invoke, unlike invokeExact, boxes the primitive result, which the nullable cast then
     * accepts.
     */
    fun readInt(buf: FriendlyByteBuf): Int = readIntMethod?.invoke(buf) as Int? ?: buf.readInt()

    fun readDouble(buf: FriendlyByteBuf): Double = readDoubleMethod?.invoke(buf) as Double? ?: buf.readDouble()

    fun readNbtFile(file: File): CompoundTag? {
        // The whole file is read into memory first, and this happens outside the try, so a read
        // failure goes to the caller.
        val dis = DataInputStream(ByteArrayInputStream(file.readBytes()))
        return try {
            // An Exception from parsing is logged and becomes null; an Error, such as a missing
            // method or constructor, moves to the reflective branch instead.
            NbtIo.m_128934_(dis, NbtAccounter(999999, 512))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } catch (e: Error) {
            // Fallback for versions where NbtAccounter only takes a size limit
            val constructor = NbtAccounter::class.java.getConstructor(Long::class.javaPrimitiveType)
            // Nothing from here on is caught, so a failure in this branch propagates to the
            // caller.
            val size = constructor.newInstance(999999)

            val method = NbtIo::class.java.getMethod(
                "m_128934_",
                DataInput::class.java, NbtAccounter::class.java
            )

            // The method is static, so the receiver is null; a null result passes through the
            // nullable cast.
            return method.invoke(
                null,
                dis, size
            ) as CompoundTag?
        }
    }

    fun writeNbtFile(file: File, compound: CompoundTag): Boolean {
        // The stream is opened before the try, so a failure to create the file reaches the caller.
        val dos = DataOutputStream(FileOutputStream(file))
        try {
            NbtIo.method_55324(compound, dos)
            dos.close()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed write deletes the partly written file and reports false.
            file.delete()
            return false
        } catch (e: Error) {
            try {
                // The same stream is reused for the other static writer; if that also fails, the
                // file is deleted and false is returned.
                val method = NbtIo::class.java.getMethod(
                    "m_128950_",
                    Tag::class.java, DataOutput::class.java
                )
                method.invoke(null, compound, dos)
                dos.close()
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                file.delete()
                return false
            }
        }
    }

    fun runCommand(world: ServerLevel, source: ParseResults<CommandSourceStack>, command: String) {
        try {
            world.m_7654_().m_129892_().m_242674_(source, command)
        } catch (e: NoSuchMethodError) {
            // Only NoSuchMethodError leads here; the same name is looked up with ParseResults and
            // String parameters and invoked on the same commands instance.
            val method = Commands::class.java.getMethod(
                "m_242674_",
                ParseResults::class.java, String::class.java
            )

            val commands = world.m_7654_().m_129892_()
            method.invoke(commands, source, command)
        }
    }

    fun createBrushBlock(
        baseBlock: Block,
        brushingSound: SoundEvent,
        brushingCompleteSound: SoundEvent,
        settings: BlockBehaviour.Properties
    ): BrushableBlock {
        try {
            // This constructor takes the two sounds before the settings.
            return BrushableBlock(baseBlock, brushingSound, brushingCompleteSound, settings)
        } catch (e: NoSuchMethodError) {
            // Only the first constructor Kotlin reflection lists is called, with settings moved to
            // second place; if that call throws, no other constructor is tried.
            for (c in BrushableBlock::class.constructors) {
                return c.call(baseBlock, settings, brushingSound, brushingCompleteSound) as BrushableBlock
            }
        }
        // Reached only when the class lists no constructors.
        throw Exception("No valid constructors found")
    }

    fun boneMealIsFertilizable(
        world: Level,
        block: BonemealableBlock,
        pos: BlockPos,
        state: BlockState
    ): Boolean {
        try {
            return block.m_7370_(world, pos, state)
        } catch (e: NoSuchMethodError) {
            // Older signature takes an extra boolean argument
            for (f in BonemealableBlock::class.memberFunctions) {
                // The first member function whose name ends with the target name is called with
                // false appended; call takes the receiver block as its first argument.
                if (f.name.endsWith("m_7370_"))
                    return f.call(block, world, pos, state, false) as Boolean
            }
        }
        // Reached only if no member function matched the name.
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /**
     * Holds at most one entity, with its level held weakly so the cache does not keep that level
     * reachable.
     */
    private var dummyWindGustCache = null as Pair<WeakReference<Level>, Gust>?

    private fun getDummyWindGust(world: Level): Gust {
        if (dummyWindGustCache != null) {
            val out = dummyWindGustCache!!
            // A collected level makes get return null, which never equals the non-null world, so a
            // new entity is built.
            if (out.first.get() == world) {
                return out.second
            } else {
                // The previous entity is discarded before its replacement is made.
                out.second.m_142687_(Entity.RemovalReason.DISCARDED)
                dummyWindGustCache = null
            }
        }

        // One Gust is built per level and reused for consecutive calls on the same level;
        // switching levels discards and rebuilds it.
        dummyWindGustCache = WeakReference(world) to Gust(Desert.Entities.GUST, world)

        return dummyWindGustCache!!.second
    }


    /**
     * Takes whichever constructor the class lists first; createRaycastcontext calls it with start,
     * end, shape, fluid and an entity.
     */
    private val raycastContextConstructor = ClipContext::class.java.constructors.first() as Constructor<ClipContext>
    private val raycastContextConstructorHandle by lazy {
        MethodHandles.publicLookup().findConstructor(
            ClipContext::class.java, MethodType.methodType(
                Void::class.java,
                Vec3::class.java,
                Vec3::class.java,
                ClipContext.Block::class.java,
                ClipContext.Fluid::class.java,
                Entity::class.java
            )
        )
    }

    /**
     * Set to true after the first NoSuchMethodError, so later calls skip the direct constructor.
     */
    private var useRaycastReflection = false

    fun createRaycastcontext(
        start: Vec3, end: Vec3, shape: ClipContext.Block, fluid: ClipContext.Fluid,
        world: Level
    ): ClipContext {
        if (!useRaycastReflection) {
            try {
                // The direct constructor takes a collision context object where the reflective one
                // takes an entity.
                return ClipContext(start, end, shape, fluid, UtilsDesert.DummyShapeContext())
            } catch (err: NoSuchMethodError) {
                useRaycastReflection = true
            }

        }
        // Older constructor takes an entity instead of a collision context
        return raycastContextConstructor.newInstance(
            start, end, shape, fluid,
            getDummyWindGust(world)
        )
    }
}
