/*
 * Makes a set of game calls work whether the expected methods can be called directly or only under
 * other names. When the object loads, each private handle field calls findMethod with a probe
 * lambda. If the probe returns normally, the handle stays null and the matching wrapper calls the
 * method directly. Otherwise a handle found by name through the public lookup is invoked instead.
 * Other helpers catch one specific missing-method error or exception and then retry by reflection
 * or return null, and two pieces of state persist across calls on this singleton: a once-only
 * error flag and a Gust cached per world.
 */
package net.elnomex.desert.utils

import com.mojang.brigadier.ParseResults

import io.netty.buffer.ByteBuf
import io.netty.buffer.EmptyByteBuf
import io.netty.buffer.PooledByteBufAllocator

import java.io.ByteArrayInputStream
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
import java.util.concurrent.atomic.AtomicBoolean

import net.minecraft.class_1282
import net.minecraft.class_1291
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1314
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2248
import net.minecraft.class_2256
import net.minecraft.class_2338
import net.minecraft.class_2378
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2505
import net.minecraft.class_2507
import net.minecraft.class_2520
import net.minecraft.class_2540
import net.minecraft.class_2586
import net.minecraft.class_2591
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_3414
import net.minecraft.class_3959
import net.minecraft.class_4970
import net.minecraft.class_52
import net.minecraft.class_6862
import net.minecraft.class_6880
import net.minecraft.class_8170
import net.minecraft.class_8567
import net.elnomex.desert.Desert
import net.elnomex.desert.MiscJUtils
import net.elnomex.desert.ModTags
import net.elnomex.desert.entity.Gust
import net.elnomex.desert.libs.libnz.ext.identifier
import net.elnomex.desert.libs.libnz.ext.squared
import net.elnomex.desert.utils.UtilsDesert.boxOf
import net.elnomex.desert.utils.UtilsDesert.isInfected

import org.jetbrains.annotations.CheckReturnValue

object SightUtils {

	/**
	 * A public lookup can only resolve public members of public classes, so findVirtual in
	 * findMethod reaches nothing else.
	 */
	private var publicLookup: MethodHandles.Lookup = MethodHandles.publicLookup()

	/**
	 * Set after the first loot failure is logged, so later failures in
	 * handleMaybeBuggyLootModifiers are silent.
	 */
	private var lootModifierError = AtomicBoolean(false)

	/**
	 * Compared with the damage type key of a source in both attacker helpers below.
	 */
	private val phayDamageId = identifier("phayriosisreborn","wasconverted")




	/**
	 * Returns null when check returns normally. If check throws, it tries each name in order with
	 * findVirtual and returns the first match. If no name matches, it logs public methods whose
	 * names contain any given name and throws NoSuchElementException; since the handle fields call
	 * this while the object initializes, that throw fails the object's initialization.
	 */
	fun <T> findMethod(clas: Class<T>, check: () -> (Unit), methodType: MethodType, vararg names: String): MethodHandle? {
		try {
			check()
			Desert.LOGGER.info("Method found, not checked : ${names.joinToString()}")
			return null
		} catch (ex: Throwable) {
			for (n in names) {
				try {
					return publicLookup.findVirtual(clas, n, methodType)
				} catch (ex: NoSuchMethodException) {
					ex.printStackTrace()
				}
			}
			Desert.LOGGER.error("Method not found ${names.joinToString()} in $clas with $methodType")
			clas.methods.forEach {
				val similar = names.any { name -> it.name.contains(name) }
				if (similar) {
					Desert.LOGGER.error("Similar found : $it")
				}
			}
			throw NoSuchElementException()
		}
	}



	fun <T : class_2586> buildBlockEntityType(builder: class_2591.class_2592<T>): class_2591<T> {
		return builder.method_11034(null)
	}

	fun dummyRef(): class_6880.class_6883<class_1291> {
		return MiscJUtils.dirtyDummyRef()
	}

	/**
	 * A zero-capacity buffer that serves only as the receiver for the probe calls in the handle
	 * fields.
	 */
	fun dummyBuf() = class_2540(EmptyByteBuf(PooledByteBufAllocator()))

	/**
	 * Each MethodType must match the real signature exactly because the wrappers use invokeExact.
	 * Kotlin's Double::class.java is the primitive double, so findVirtual yields (class_2540,
	 * double)ByteBuf here.
	 */
	private val writeDoubleMethod = findMethod(class_2540::class.java, { dummyBuf().method_52940(0.0) }, MethodType.methodType(ByteBuf::class.java, Double::class.java), "writeDouble")
	private val writeIntMethod = findMethod(class_2540::class.java, { dummyBuf().method_53002(0) }, MethodType.methodType(ByteBuf::class.java, Int::class.java), "writeInt")
	private val readIntMethod = findMethod(class_2540::class.java,  { dummyBuf().readInt() }, MethodType.methodType(Int::class.java), "readInt")
	private val readDoubleMethod = findMethod(class_2540::class.java,  { dummyBuf().readDouble() }, MethodType.methodType(Double::class.java), "readDouble")
	/**
	 * Resolved on the nested class_6883 but called through invoke in refInTag, which adapts the
	 * generic arguments.
	 */
	private val referenceInTag = findMethod(class_6880.class_6883::class.java, { dummyRef().method_40220(ModTags.SCORPION_TAIL_CURES) }, MethodType.methodType(Boolean::class.java, class_6862::class.java), "is")

	private val raycastContextConstructor = class_3959::class.java.constructors.first() as Constructor<class_3959>

	private var raycastContextConstructorHandle = lazy {
		val lookup = MethodHandles.publicLookup()
		val mtype = MethodType.methodType(Void::class.java, class_243::class.java, class_243::class.java, class_3959.class_3960::class.java, class_3959.class_242::class.java, class_1297::class.java)
		lookup.findConstructor(class_3959::class.java, mtype)
	}

	/**
	 * Like the three wrappers below it, this uses the direct call when findMethod left the handle
	 * null and invokes the resolved handle otherwise.
	 */
	fun writeDouble(buf: class_2540, d: Double): ByteBuf {
		if (writeDoubleMethod == null) return buf.method_52940(d)
		return writeDoubleMethod.invokeExact(buf, d) as ByteBuf
	}

	fun writeInt(buf: class_2540, i: Int): ByteBuf {
		if (writeIntMethod == null) return buf.method_53002(i)
		return writeIntMethod.invokeExact(buf, i) as ByteBuf
	}

	fun readInt(buf: class_2540): Int {
		if (readIntMethod == null) return buf.readInt()
		return readIntMethod.invokeExact(buf) as Int
	}

	fun readDouble(buf: class_2540): Double {
		if (readDoubleMethod == null) return buf.readDouble()
		return readDoubleMethod.invokeExact(buf) as Double
	}

	fun <T> refInTag(ref: class_6880<T>, tag: class_6862<T>): Boolean {
		if (referenceInTag == null) return ref.method_40220(tag)
		return referenceInTag.invoke(ref, tag) as Boolean
	}

	/**
	 * Gets the registry reference for e and checks its tag membership through refInTag.
	 */
	fun <T> inTag(reg: class_2378<T>, e: T, tag: class_6862<T>): Boolean {
		return refInTag(reg.method_47983(e), tag)

	}

	@JvmOverloads
	fun correctAttackerIfDamageSourceBuggy(entity: class_1314, source: class_1282, attacker: class_1297? = getAttackerHandleBuggyDamageSource(entity, source)) {

		if (attacker != null && attacker is class_1309 && source.method_5529() == null && source.method_48793().method_40226(phayDamageId) ) {
			if (entity.method_6065() == null) {
				entity.method_6015(attacker)
			}
		}

	}

	/**
	 * Resolves the attacker of a converted damage source that carries none,
	 * picking the nearby infected mob targeting [entity] that attacked most recently and closest.
	 */
	@CheckReturnValue
	fun getAttackerHandleBuggyDamageSource(entity: class_1314, source: class_1282): class_1309? {
		// Searches only when the source has no method_5529 and its damage type key equals
		// phayDamageId. Otherwise it returns method_5529 cast to class_1309, or null if the cast
		// fails.
		return if (source.method_5529() == null && source.method_48793().method_40226( phayDamageId ) ) {

			// Candidates must be within the 32-sized box around the entity, infected, alive by
			// method_5805, targeting this entity, and have field_6012 minus method_6083 below 21.
			val list = entity.method_37908().method_8390(class_1314::class.java, boxOf(entity.method_19538(), 32.0)) {
				isInfected(it) && it.method_36608() && it.method_5805() && it.method_5968() == entity && it.field_6012 - it.method_6083() < 21
			}
			// Scores each candidate by recency and distance. A difference of 5 at method_5858 of
			// 9.0 scores (5*4)^2 + 9 = 409, while a difference of 0 at 16.0 scores 16, so recent
			// attackers win even when farther away.
			val ret = list.minByOrNull {
				(((it.field_6012 - it.method_6083()) * 4).squared() + it.method_5858(entity))
			}
			if (ret != null && entity.method_6065() == null ) {
				entity.method_6015( ret)
			}
			ret
		} else {
			source.method_5529() as? class_1309
		}
	}

	/**
	 * Generates [loot](loot.method_51878(ctx)), returning null instead of crashing on a NoSuchElementException.
	 * The error is only displayed once.
	 */
	fun handleMaybeBuggyLootModifiers(loot: class_52, ctx: class_8567): MutableList<class_1799>? {
		// Only NoSuchElementException is caught; any other failure from method_51878 propagates to
		// the caller.
		return try {
			loot.method_51878(ctx)

		} catch (e: NoSuchElementException) {
			if (!lootModifierError.get()) {
				Desert.LOGGER.error("Error while generating loot table for mob's equipments/items (this might cause mobs to not have dedicated equipments/items in the desert if it is happening everytime), other similar issues will not be reported again during this execution to prevent log spam. Stack trace bellow")

				e.printStackTrace()
				Desert.LOGGER.error("")
				lootModifierError.set(true)
			}
			null
		}
	}

	/**
	 * If the direct call fails to link, the same object is called through m_242674_ by reflection,
	 * and any exception from that call propagates.
	 */
	fun runCommand(world: class_3218, source: ParseResults<class_2168>, command: String) {
		try {
			world.method_8503().method_3734().method_9249(source, command)
		} catch (e: NoSuchMethodError) {

			val method = class_2170::class.java.getMethod("m_242674_", ParseResults::class.java, String::class.java)
			val server = world.method_8503().method_3734()

			method.invoke(server, source, command)
		}
	}

	fun createBrushBlock(baseBlock: class_2248, brushingSound: class_3414, brushingCompleteSound: class_3414, settings: class_4970.class_2251): class_8170 {
		return class_8170(baseBlock, brushingSound, brushingCompleteSound, settings)
	}

	fun boneMealIsFertilizable(world: class_1937, block: class_2256, pos: class_2338, state: class_2680): Boolean {
		return block.method_9651(world, pos, state)
	}

	/**
	 * The world is held weakly, so this cache does not keep a world alive.
	 */
	private var dummyWindGustCache: Pair<WeakReference<class_1937>, Gust>? = null
	private fun getDummyWindGust(world: class_1937): Gust {

		dummyWindGustCache?.let {
			// A different world, or a cleared reference, removes the old Gust with field_26999 and
			// replaces the cache with a new Gust for this world.
			if (it.first.get() == world) {
				return it.second
			} else {
				it.second.method_5650(class_1297.class_5529.field_26999)
				dummyWindGustCache = null
			}
		}

		dummyWindGustCache = WeakReference(world) to Gust(Desert.Entities.GUST, world)
		return dummyWindGustCache!!.second

	}

	private var useRaycastReflection = false
	/**
	 * Builds the context with UtilsDesert.DummyShapeContext instead of one derived from an entity.
	 */
	fun createRaycastcontext(start: class_243, end: class_243, shape: class_3959.class_3960, fluid: class_3959.class_242, world: class_1937): class_3959 {
		return class_3959(start, end, shape, fluid, UtilsDesert.DummyShapeContext())
	}


	@Suppress("CAST_NEVER_SUCCEEDS")
	fun readNbtFile(file: File): class_2487? {
		// The whole file is read into memory before parsing, and read errors propagate to the
		// caller.
		val dis =  DataInputStream(ByteArrayInputStream(file.readBytes()))
		return class_2507.method_10625(dis, class_2505(999999L, 512))
	}

	@Suppress("CAST_NEVER_SUCCEEDS")
	fun writeNbtFile(file: File, compound: class_2487): Boolean {
		// The stream is opened, truncating the file, before the try, so a failure here throws
		// instead of returning false.
		val dos = DataOutputStream(FileOutputStream(file));
		try {
			class_2507.method_55324(compound, dos)
			dos.close()
			return true
		} catch (e: Exception) {
			e.printStackTrace()
			file.delete()
			return false
		} catch (e: Error) {
			try {

				val method = class_2507::class.java.getMethod("m_128950_", class_2520::class.java, DataOutput::class.java)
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

}
