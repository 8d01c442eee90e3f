/*
 * Gathers top-level helpers and extension functions used across the desert code: resource-location
 * builders, chunk-border and neighbour-loading checks, block-state tests, typed NBT reads and
 * writes, container counting and block-entity search. Most are single-expression wrappers over
 * game calls that add null-or-default handling instead of throwing. Block-state tests feed one
 * another: isChunkBorder gates neighborsLoaded, hasCollisions negates hasNoCollisions, and isAnyOf
 * draws on the file's shared DUMMY_RANDOM. The NBT readers return null when the key is missing or
 * holds another tag type, and tryGetBlockstate falls back to a default state instead.
 */
package net.elnomex.desert

import java.util.UUID
import java.util.function.Predicate
import kotlin.math.abs
import kotlin.math.floor

import net.minecraft.core.BlockPos
import net.minecraft.core.Holder
import net.minecraft.core.HolderGetter
import net.minecraft.core.Registry
import net.minecraft.core.RegistryAccess
import net.minecraft.core.registries.Registries
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtUtils
import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerLevel
import net.minecraft.tags.BlockTags
import net.minecraft.tags.EntityTypeTags
import net.minecraft.tags.TagKey
import net.minecraft.world.Container
import net.minecraft.world.effect.MobEffect
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.ai.attributes.Attribute
import net.minecraft.world.entity.ai.attributes.AttributeModifier
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.enchantment.Enchantment
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.SlabBlock
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.properties.Property
import net.minecraft.world.level.chunk.ChunkAccess
import net.minecraft.world.level.levelgen.SingleThreadedRandomSource
import net.minecraft.world.level.levelgen.structure.templatesystem.RuleTest
import net.minecraft.world.level.material.Fluids
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.Vec3
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.Dirs

import org.jetbrains.annotations.CheckReturnValue
import org.jetbrains.annotations.Contract

/**
 * Thin constructor wrappers, so call sites can build a ResourceLocation from one combined string
 * or from a separate namespace and path.
 */
@CheckReturnValue
@Contract(pure = true)
fun identifier(id: String): ResourceLocation {
    return ResourceLocation(id)
}

@CheckReturnValue
@Contract(pure = true)
fun identifier(namespace: String, id: String): ResourceLocation {
    return ResourceLocation(namespace, id)
}

@CheckReturnValue
@Contract(pure = true)
fun isChunkBorder(pos: BlockPos): Boolean {
    // `and 15` keeps a coordinate's offset inside its 16-wide chunk, so 0 or 15 marks the first or
    // last column; for example 31 gives 15 (border) and 20 gives 4 (interior). Either of the two
    // tested coordinates can make the result true.
    return (pos.m_123341_() and 15) == 0 || (pos.m_123341_() and 15) == 15 || (pos.m_123343_() and 15) == 0 || (pos.m_123343_() and 15) == 15
}

@CheckReturnValue
@Contract(pure = true)
fun ResourceLocation.withReplacedPath(from: String, to: String): ResourceLocation {
    // Every occurrence of `from` in the path is replaced and the namespace is kept, so the path
    // "block/red_sand" with ("red", "orange") becomes "block/orange_sand".
    return this.m_247449_(this.m_135815_().replace(from, to))
}

@CheckReturnValue
@Contract(pure = true)
fun ResourceLocation.withModifiedPath(modifier: (String) -> String): ResourceLocation {
    return this.m_247449_(modifier(this.m_135815_()))
}

@CheckReturnValue
@Contract(pure = true)
fun ResourceLocation.withNamespace(namespace: String): ResourceLocation {
    // Keeps the path and swaps only the namespace.
    return identifier(namespace, this.m_135815_())
}

@CheckReturnValue
fun neighborsLoaded(worldAccess: LevelAccessor, pos: BlockPos): Boolean {
    // Only positions on a chunk edge can reach into neighbouring chunks
    if (!isChunkBorder(pos)) {
        return true
    }

    // Each position from Dirs.loop is mapped to its chunk, and distinct() means each chunk is
    // queried once; `all` stops at the first chunk the accessor reports as not loaded.
    return Dirs.loop(Dirs.HEIGHT, pos)
        .map {
            ChunkPos(it.first())
        }
        .distinct()
        .all {
            worldAccess.m_7232_(
                it.f_45578_,
                it.f_45579_
            )
        }
}

@get:CheckReturnValue
@get:Contract(pure = true)
val AABB.volume get() = m_82362_() * m_82376_() * m_82385_()

@CheckReturnValue
@Contract(pure = true)
fun BlockState.isInExclude(tag: TagKey<Block>, mode: NoBlockTagMode): Boolean {
    // The mode picks which states are excluded before the tag test; only a state that passes that
    // exclusion and also has the tag returns true.
    val checkPassed = when (mode) {
        NoBlockTagMode.NoAir -> !m_60795_()
        NoBlockTagMode.NoAirOrReplace -> !m_60795_() && !m_247087_()
        NoBlockTagMode.NoAirOrWater -> !m_60795_() && m_60819_().m_76152_() != Fluids.f_76193_ && m_60819_().m_76152_() != Fluids.f_76192_
        NoBlockTagMode.NoAirOrDesertSand -> !m_60795_() && !DesertSand.isOf(this)
        NoBlockTagMode.NoAirDesertSandOrSandstone -> !m_60795_() && !DesertSand.isOf(this) && !this.m_60713_(Blocks.f_50062_) && !this.m_60713_(
            ModBlocks.ORANGE_SANDSTONE.block
        ) && !this.m_60713_(Blocks.f_50394_)
    }

    return checkPassed && this.m_204336_(tag)
}

@CheckReturnValue
@Contract(pure = true)
fun BlockState.isAirReplaceOrSandSlab(): Boolean {
    return m_60795_() || m_247087_() || m_60713_(ModBlocks.SAND_SLAB.block)
}

@CheckReturnValue
@Contract(pure = true)
fun TagKey<Block>.contains(state: BlockState): Boolean {
    return state.m_204336_(this)
}

@CheckReturnValue
@Contract(pure = true)
fun Int.secondsToTicks() = this * 20

@CheckReturnValue
@Contract(pure = true)
fun BlockState.isVeryTough(): Boolean {
    return !m_247087_() && m_204336_(BlockTags.f_13070_)
}

@CheckReturnValue
@Contract(pure = true)
fun CompoundTag.tryGetInt(key: String): Int? {
    // The key must exist and its stored tag type id must match the one this reader accepts; a key
    // of any other type yields null rather than a converted value. The float, bool and string
    // readers below follow the same rule.
    return if (m_128441_(key) && m_128435_(key).toInt() == 3) {
        m_128451_(key)
    } else {
        null
    }
}

@CheckReturnValue
@Contract(pure = true)
fun CompoundTag.tryGetFloat(key: String): Float? {
    return if (m_128441_(key) && m_128435_(key).toInt() == 5) {
        m_128457_(key)
    } else {
        null
    }
}

@CheckReturnValue
@Contract(pure = true)
fun CompoundTag.tryGetBlockstate(key: String, manager: RegistryAccess): BlockState {
    // Unlike tryGetState, a missing key gives a default state from Blocks rather than null, and
    // the block lookup comes from the supplied RegistryAccess.
    return if (m_128441_(key)) {
        NbtUtils.m_247651_(
            manager.m_175515_(Registries.f_256747_).m_255303_(),
            m_128469_(key)
        )
    } else {
        Blocks.f_50016_.m_49966_()
    }
}

@CheckReturnValue
@Contract(pure = true)
fun CompoundTag.tryGetBool(key: String): Boolean? {
    return if (m_128441_(key) && m_128435_(key).toInt() == 1) {
        m_128471_(key)
    } else {
        null
    }
}

@CheckReturnValue
@Contract(pure = true)
fun CompoundTag.tryGetString(key: String): String? {
    return if (m_128441_(key) && m_128435_(key).toInt() == 8) {
        m_128461_(key)
    } else {
        null
    }
}

/**
 * Three overloads write a position, a block state, or an entity's UUID under the key; a matching
 * reader is tryGetPos, tryGetState or tryGetEntity.
 */
fun CompoundTag.put(key: String, pos: BlockPos) {
    this.m_128365_(key, NbtUtils.m_129224_(pos))
}

fun CompoundTag.put(key: String, state: BlockState) {
    this.m_128365_(key, NbtUtils.m_129202_(state))
}

fun CompoundTag.put(key: String, entity: Entity) {
    this.m_128365_(key, NbtUtils.m_129226_(entity.m_20148_()))
}

@CheckReturnValue
@Contract(pure = true)
fun CompoundTag.tryGetPos(key: String): BlockPos? {
    // Any exception while decoding is swallowed, so a malformed compound reads as null just like
    // an absent or wrongly typed key.
    if (this.m_128425_(key, 10)) {
        try {
            return NbtUtils.m_129239_(m_128469_(key))
        } catch (_: Exception) {
        }
    }

    return null
}

@CheckReturnValue
@Contract(pure = true)
fun CompoundTag.tryGetState(key: String, lookup: HolderGetter<Block>): BlockState? {
    if (this.m_128425_(key, 10)) {
        try {
            return NbtUtils.m_247651_(lookup, m_128469_(key))
        } catch (_: Exception) {
        }
    }

    return null
}

@CheckReturnValue
fun <T : Entity> CompoundTag.tryGetEntity(key: String, clazz: Class<T>, world: ServerLevel): T? {
    if (m_128441_(key)) {
        try {
            // The stored value is decoded as a UUID and looked up in this world; null comes back
            // when the entity is absent, is not an instance of clazz, or decoding throws.
            val e = world.m_8791_(NbtUtils.m_129233_(m_128423_(key)))

            if (e != null && clazz.isInstance(e)) {
                @Suppress("UNCHECKED_CAST")
                return e as T
            }
        } catch (_: Exception) {
        }
    }

    return null
}

fun ItemStack.damage(damage: Int, entity: LivingEntity, slot: EquipmentSlot) {
    // The callback receives the entity and passes the given slot to it when the stack breaks.
    m_41622_(damage, entity) { e -> e.m_21166_(slot) }
}

/**
 * These compat accessors return the receiver unchanged; the registry argument of the Enchantment
 * variant is ignored.
 */
@get:CheckReturnValue
val MobEffect.entryCompat get() = this

@get:CheckReturnValue
val Attribute.entryCompat get() = this

@CheckReturnValue
fun Enchantment.entryCompat(@Suppress("UNUSED_PARAMETER") reg: RegistryAccess) = this

@CheckReturnValue
fun entityAttributeModifierCompat(
    identifier: UUID,
    name: String,
    value: Double,
    operation: AttributeModifier.Operation
): AttributeModifier {
    return AttributeModifier(
        identifier,
        name,
        value,
        operation
    )
}

val <T> ResourceKey<T>.registryRef: ResourceKey<Registry<T>>
    get() = ResourceKey.m_135788_(this.m_211136_())

@CheckReturnValue
fun LivingEntity.getPreferredEquipmentSlot(item: ItemStack): EquipmentSlot? = LivingEntity.m_147233_(item)

@CheckReturnValue
fun Container.contains(item: Item): Boolean {
    return this.m_216874_ { i -> i.m_150930_(item) }
}

@CheckReturnValue
fun Container.containsAtLeast(item: ItemStack, min: Int): Boolean {
    var count = 0

    // Counts are summed across every slot that matches either test, and the loop returns as soon
    // as the total reaches min; stacks of 10 and 7 with min 15 give 10, then 17, so true. A
    // container with no slots returns false even when min is 0 or less.
    for (i in 0 until this.m_6643_()) {
        val stack = this.m_8020_(i)

        if (ItemStack.m_150942_(stack, item) || stack.m_41720_() == item.m_41720_()) {
            count += stack.m_41613_()
        }

        if (count >= min) {
            return true
        }
    }

    return false
}

@CheckReturnValue
@Contract(pure = true)
fun <T : Comparable<T>> BlockState.getOrNull(property: Property<T>): T? {
    // Returns null instead of throwing when the state does not have the property.
    return if (this.m_61138_(property)) {
        this.m_61143_(property)
    } else {
        null
    }
}

@CheckReturnValue
fun <E> Registry<E>.getEntry(id: ResourceLocation): Holder<E> {
    return this.m_263177_(
        this.m_7745_(
            id
        )
    )
}

@CheckReturnValue
inline fun <reified T : Comparable<T>> BlockState.withOptionalStr(name: String, value: T): BlockState {
    // The property is found by name; if none matches, or the type of its first possible value is
    // not T, the state comes back unchanged, so a wrongly typed value is skipped rather than
    // failing.
    val prop = m_61147_().firstOrNull { it.m_61708_() == name } ?: return this

    if (prop.m_6908_().first() is T) {
        @Suppress("UNCHECKED_CAST")
        return this.m_61124_((prop as Property<T>), value)
    }

    return this
}

@CheckReturnValue
@Contract(pure = true)
fun BlockPos.divide(i: Int): BlockPos {
    // Integer division truncates toward zero, so (-5, 4, 9) divided by 2 gives (-2, 2, 4), and i =
    // 0 throws ArithmeticException.
    return BlockPos(this.m_123341_() / i, this.m_123342_() / i, this.m_123343_() / i)
}

@Deprecated("Use toCenterPos")
fun BlockPos.toVec3d(): Vec3 {
    return Vec3(this.m_123341_().toDouble(), this.m_123342_().toDouble(), this.m_123343_().toDouble())
}

@CheckReturnValue
fun <T> T.isOfList(vararg elems: T): Boolean {
    // Compares with equals against each vararg element; with no elements the result is false.
    return elems.contains(this)
}

@CheckReturnValue
fun BlockState.isAnyOf(vararg rules: RuleTest): Boolean {
    // Rules are tried in order and the first match returns true; an empty list gives false. Every
    // rule gets the same shared DUMMY_RANDOM.
    for (r in rules) {
        if (r.m_213865_(this, DUMMY_RANDOM)) {
            return true
        }
    }

    return false
}

@CheckReturnValue
fun BlockGetter.isDryableFluid(pos: BlockPos): Boolean {
    val state = m_8055_(pos)
    // Air and states whose fluid state reports empty are rejected before the two fluid checks and
    // the tag check are tried.
    return !state.m_60795_() && !state.m_60819_().m_76178_() && (
                state.m_60819_().m_192917_(Fluids.f_76193_) ||
                        state.m_60819_().m_192917_(Fluids.f_76192_) ||
                        state.m_204336_(ModTags.DRYABLE_UNSTABLE)
            )
}

@CheckReturnValue
fun BlockGetter.isFullCube(pos: BlockPos): Boolean {
    val state = m_8055_(pos)
    // Air, replaceable states and slabs fail early, before the final shape query on this getter
    // and position runs.
    return !state.m_60795_() &&
            !state.m_247087_() &&
            state.m_60734_() !is SlabBlock &&
            state.m_60838_(this, pos)
}

@CheckReturnValue
fun LevelReader.hasNoCollisions(pos: BlockPos): Boolean {
    val state = m_8055_(pos)
    // Air returns true at once without a shape query; any other state depends on whether its
    // collision shape is empty.
    if (state.m_60795_()) return true
    return state.m_60812_(this, pos).m_83281_()
}

@CheckReturnValue
fun LevelReader.hasCollisions(pos: BlockPos): Boolean {
    return !this.hasNoCollisions(pos)
}

@CheckReturnValue
fun LevelReader.getBlockStateCached(pos: BlockPos, cache: BlockState?): BlockState {
    // Verify the cached state against the world when assertions are on
    if (AssertionsEnabled.value && cache != null) {
        val state = this.m_8055_(pos)
        val areEqual = state == cache

        assert(areEqual) { "Mismatch, cached $cache at $pos but got $state" }
    }

    // A non-null cache is returned without reading the world; the check above only runs when
    // assertions are enabled.
    return cache ?: this.m_8055_(pos)
}

@CheckReturnValue
fun LevelAccessor.canSeeSkyOrWater(pos: BlockPos): Boolean {
    var f = pos
    // The position moves one step at a time while the first test holds, and the second test is
    // asked at the first position where it fails.
    while (this.m_46801_(f)) {
        f = f.m_7494_()
    }
    return this.m_45527_(f)
}

@CheckReturnValue
fun LevelReader.isAirOrReplace(pos: BlockPos): Boolean {
    val x = m_8055_(pos)
    // `&&` binds tighter than `||`, so air always passes, while a replaceable state passes only if
    // it is not the named Blocks entry.
    return x.m_60795_() || x.m_247087_() && !x.m_60713_(Blocks.f_50454_)
}

@CheckReturnValue
fun LivingEntity.isUndead(): Boolean {
    return this.m_6095_().m_204039_(EntityTypeTags.field_46232)
}

@CheckReturnValue
fun <T : BlockEntity> LevelReader.getBlockEntitiesByClass(
    clazz: Class<T>,
    box: AABB,
    predicate: Predicate<T>
): Sequence<T> {
    val chunks: MutableSet<ChunkAccess> = LinkedHashSet()
    // `and 15.inv()` clears the low four bits, snapping the floored minimum down to a chunk
    // origin, for example -3.5 gives -4 and then -16. Stepping by 16 up to the box maximum visits
    // every chunk column the box overlaps.
    var x = floor(box.f_82288_).toInt() and 15.inv()
    while (x <= box.f_82291_) {
        var z = floor(box.f_82290_).toInt() and 15.inv()
        while (z <= box.f_82293_) {
            // Each chunk is fetched at the box's minimum height, and the LinkedHashSet drops
            // repeats while keeping visit order.
            val access = m_46865_(BlockPos(x, box.f_82289_.toInt(), z))
            chunks.add(access)
            z += 16
        }
        x += 16
    }
    // Chunks are collected when the function is called, but the filtering below runs lazily each
    // time the sequence is iterated. Only block entities whose centre lies in the box are looked
    // up and kept.
    return chunks.asSequence().flatMap { it.m_5928_() }
        .filter { box.m_82390_(it.m_252807_()) }
        .map { m_7702_(it)!! }
        .filter { clazz.isInstance(it) }
        .map { it as T }
        .filter { predicate.test(it) }
}

/**
 * A fixed-seed random source shared by every isAnyOf call.
 */
private val DUMMY_RANDOM = SingleThreadedRandomSource(0L)
