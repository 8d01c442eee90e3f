/*
 * A marker entity that, only while its world is a class_3218, counts ticks and then drives extra
 * random ticks on blocks around itself; the TRACKER type hands that work to a PlayerTracker
 * instead. The counter paces each run, and tickCount adapts the pace: it rises by TICK_COUNT_ADD
 * when tick returns TICK_RES_OK and falls by one on TICK_RES_NONE, so productive tickers run more
 * often. tick picks a surface column within 36 blocks, walks it with randomTickAt, and keeps
 * lastSucess so its neighbours are tried next time. The companion spawns tickers on a 32-block
 * grid and limits temporary ones by nearby counts, while tickCount, the type and tracker data
 * persist through nbt.
 */
package net.elnomex.desert.entity

import java.util.concurrent.ThreadLocalRandom
import kotlin.jvm.optionals.getOrNull
import kotlin.math.absoluteValue
import kotlin.random.Random
import net.minecraft.class_1299
import net.minecraft.class_1923
import net.minecraft.class_1928
import net.minecraft.class_1937
import net.minecraft.class_1959
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2680
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_3542
import net.minecraft.class_6335
import net.minecraft.class_7134
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.desert.PlayerTracker
import net.elnomex.desert.libs.libnz.ext.getBlockStateCached
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.ext.tryGetBool
import net.elnomex.desert.libs.libnz.ext.tryGetInt
import net.elnomex.desert.libs.libnz.ext.tryGetString
import net.elnomex.desert.libs.libnz.utils.CachedChunk
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert
import org.apache.commons.lang3.EnumUtils
import org.jetbrains.annotations.CheckReturnValue

class TickerMarker(entityType: class_1299<out class_6335>, world: class_1937) :
  class_6335(entityType, world) {

  /**
   * Starts in -299..0 so tickers created together do not all fire at once; Kotlin's % keeps the
   * dividend's sign, e.g. a hash of 1234 gives -34, so 35 increments pass before the counter turns
   * positive.
   */
  private var counter = -(this.field_6021.hashCode().absoluteValue) % 300
  var playerTracker: PlayerTracker? = null

  /**
   * The run path keeps this in 0..255, but the speed formula only reads it up to 128; method_5651
   * falls back to 0, not 32, when the key is absent.
   */
  var tickCount = 32
  var dirtState: class_2680? = null

  var tickerType = TickerType.NORMAl

  val isTracker get() = tickerType == TickerType.TRACKER


  /**
   * The block that last ticked successfully; the next run rolls one of its neighbours first, and
   * the field is cleared when that roll fails.
   */
  var lastSucess: class_2338? = null

  /**
   * Stores the first qualifying state only: never for trackers, and never once dirtState is set.
   * The state needs the class_3481.field_29822 tag, must lack PURIFY_DIRT, and pos must be a full
   * cube. Returns true only when the state was stored.
   */
  fun tryUpdateDirtState(pos: class_2338, state: class_2680): Boolean {
    return if (!isTracker && this.dirtState == null && state.method_26164(class_3481.field_29822) && !state.method_26164(
        ModTags.PURIFY_DIRT
      ) && this.method_37908().isFullCube(pos)
    ) {
      this.dirtState = state
      true
    } else {
      false
    }
  }

  override fun method_5651(nbt: class_2487) {
    super.method_5651(nbt)
    tickCount = nbt.tryGetInt("tick_count") ?: 0
    // Matches the stored id against constant names ignoring case, so "normal" resolves to NORMAl.
    // A missing or unknown id falls back to the is_tracker flag.
    tickerType = EnumUtils.getEnumIgnoreCase(
      TickerType::class.java,
      nbt.tryGetString("ticker_type") ?: "",
      if (nbt.tryGetBool("is_tracker") == true) {
        TickerType.TRACKER
      } else {
        TickerType.NORMAl
      }
    )
    // Only trackers get a PlayerTracker, so the other types keep it null.
    if (isTracker) {
      this.playerTracker = PlayerTracker.createFromNbt(nbt, this)
    }
  }

  override fun method_5647(nbt: class_2487): class_2487 {
    val out = super.method_5647(nbt)
    out.method_10569("tick_count", tickCount)
    // is_tracker is still written next to ticker_type so that the fallback in method_5651 has a
    // value.
    out.method_10556("is_tracker", this.isTracker)
    out.method_10582("ticker_type", this.tickerType.method_15434())
    if (tickerType == TickerType.TRACKER) {
      this.playerTracker?.writeNbt(nbt)
    }
    return out;
  }

  /**
   * Negative means not computed yet, which forces a calculation on the first counted run.
   */
  private var tickSpeedCache: Float = -1f

  override fun method_5773() {
    super.method_5773()


    if (this.method_37908() !is class_3218) {
      return
    }

    counter++;

    // Trackers act once the counter passes 120. The random tick runs only when method_18460 finds
    // nothing within 100.0. Afterwards the ticker is repositioned, and method_5768 is called when
    // player tracking is off in the config.
    if (this.isTracker) {
      if (counter > 120 && this.method_37908() is class_3218) {
        if (this.method_37908().method_18460(this, 100.0) == null) {
          this.playerTracker?.randomTick(this.method_37908() as class_3218)
        }
        counter = 0
        this.adjustPosOrKill()
        if (!ConfigLoader.playerTracker()) {
          this.method_5768()
        }
      }
    } else {
      // The multiplier is refreshed on every 16th count rather than on each run.
      if (counter % 16 == 0 || tickSpeedCache < 0) {
        tickSpeedCache =
          UtilsDesert
            .getSpeedMultiplierRandomTick(method_37908() as class_3218, true) + (ConfigLoader.speed() - 1)
      }
      val totalSpeed = tickSpeedCache
      // Example: tickCount 64 gives 1 - 0.5 = 0.5, and with a modifier of 1 and totalSpeed 1 the
      // threshold is 30 * 1 * 0.5 = 15 counts; tickCount 0 gives 30, and 96 or more is clamped to
      // 0.25, i.e. 7.5. The modifier floor of 0.1 caps that factor at 10.
      val ticker = ((1.0f - this.tickCount.coerceIn(0, 128) / 128f).coerceIn(0.25f, 1f)) *
          (1.0f / (ConfigLoader.tickerSpeedModifier().coerceAtLeast(0.1f)))
      // The 0.9 floor means at least one count must pass. With a total speed at or below 0.000001,
      // nothing runs and the counter keeps growing.
      if (totalSpeed > 0.000001f && counter > (30 * totalSpeed * ticker).coerceAtLeast(0.9f)) {
        val res = tick(this.method_37908() as class_3218)
        if (res == TICK_RES_OK) {
          // TICK_RES_IGNORE leaves tickCount unchanged.
          tickCount += TICK_COUNT_ADD
          tickCount = tickCount.coerceAtMost(255)
        } else if (res == TICK_RES_NONE && tickCount > 0) {
          tickCount--
          tickCount = tickCount.coerceAtLeast(0)
        }
        // About 1% of runs check the dimension type key against class_7134.field_37670 before
        // asking PlayerTracker to retarget.
        if (ConfigLoader.playerTracker() && Random.nextFloat() < 0.01f) {
          if (this.method_37908().method_40134()?.method_40230()?.getOrNull()?.method_29177() == class_7134.field_37670) {
            if (PlayerTracker.shouldInit((this.method_37908() as class_3218))) {
              PlayerTracker.retarget(this.method_37908() as class_3218)
            }
          }
        }
        counter = 0
      }
    }
  }

  /**
   * Returns false when the current position is already valid. Otherwise it tries 1 to 4 blocks via
   * method_10087, then 1 to 4 via method_10086, moving to the first valid one; if none is valid it
   * calls method_5768. Either way it returns true, so callers treat true as "no longer at a usable
   * spot".
   */
  fun adjustPosOrKill(): Boolean {
    // move onto a valid surface within four blocks, otherwise kill the ticker

    val cache = CachedChunk(this.method_37908(), this.method_24515())
    if (!validPos(this.method_24515(), cache)) {
      for (i in 1..4) {
        val pos = this.method_24515().method_10087(i);
        if (validPos(pos, cache)) {
          this.method_5814(pos.method_10263().toDouble(), pos.method_10264().toDouble(), pos.method_10260().toDouble())
          return true;
        }
      }
      for (i in 1..4) {
        val pos = this.method_24515().method_10086(i);
        if (validPos(pos, cache)) {
          this.method_5814(pos.method_10263().toDouble(), pos.method_10264().toDouble(), pos.method_10260().toDouble())
          return true;
        }
      }

      // Mark dead
      this.method_5768()
      return true;
    }
    return false;
  }

  /**
   * method_15434 returns the lowercase id written as ticker_type; each id equals its constant name
   * ignoring case, which is what lets method_5651 read it back.
   */
  enum class TickerType(val id: String) : class_3542 {
    NORMAl("normal"),
    TRACKER("tracker"),
    TEMPORARY("temporary"),
    PERSISTENT("persistent");

    override fun method_15434(): String = id
  }

  companion object {
    const val TICK_COUNT_ADD = 6
    const val TICK_RES_OK = 1
    const val TICK_RES_NONE = 2
    const val TICK_RES_IGNORE = 3


    /**
     * Only columns whose x and z are multiples of 32 qualify (negatives too, since -32 % 32 is 0).
     * It spawns only when no TickerMarker lies in the box built around the block centre with 16,
     * 48 and 16. Returns true once the entity is passed to method_8649, without checking that
     * call's result.
     */
    fun trySpawn(world: class_1937, pos: class_2338): Boolean {
      if (pos.method_10263() % 32 != 0 || pos.method_10260() % 32 != 0) {
        return false
      }
      if (world.method_8390(TickerMarker::class.java, class_238.method_30048(pos.method_46558(), 16.0, 48.0, 16.0))
        { true }
        .isEmpty()
      ) {
        val ticker = Desert.Entities.TICKER.method_5883(world) as TickerMarker
        ticker.method_33574(pos.method_46558())
        world.method_8649(ticker)
      } else {
        return false
      }
      return true
    }

    /**
     * True means crowded. Three or more tickers in the 256 box is always crowded. With fewer, it
     * is crowded only when more than one is within 16: e.g. two tickers 10 blocks apart give true,
     * while a lone ticker gives false even counting itself.
     */
    fun temporaryTickerRemove(world: class_3218, pos: class_2338): Boolean {
      val entitytickers =
        world.method_8390(TickerMarker::class.java, UtilsDesert.boxOf(pos, 256.0)) { true }.size
      if (entitytickers < 3) {
        val localtickers =
          world.method_8390(TickerMarker::class.java, UtilsDesert.boxOf(pos, 16.0)) { true }.size
        if (localtickers <= 1) {
          return false
        }
      }

      return true;
    }

    /**
     * Refuses when temporaryTickerRemove reports crowding; otherwise the result of method_8649 is
     * returned.
     */
    fun trySpawnTemporary(world: class_3218, blockPos: class_2338): Boolean {
      if (temporaryTickerRemove(world, blockPos)) {
        return false;
      }

      val ticker = Desert.Entities.TICKER.method_5883(world) as TickerMarker

      ticker.tickerType = TickerType.TEMPORARY

      ticker.method_33574(blockPos.method_46558())
      return world.method_8649(ticker)
    }

  }


  /**
   * Valid means desert sand without desert sand above it, or a salt block with neither salt nor
   * desert sand above it.
   */
  @CheckReturnValue
  fun validPos(pos: class_2338, cache: CachedChunk? = null): Boolean {
    val state = CachedChunk.getBlockStateNullC(cache, pos, this.method_37908())
    val pstate = CachedChunk.getBlockStateNullC(cache, pos.method_10084(), this.method_37908())
    return (DesertSand.isOf(state) && !DesertSand.isOf(pstate)) ||
        (state.method_27852(ModBlocks.SALT_BLOCK.first) && !pstate.method_27852(ModBlocks.SALT_BLOCK.first) && !DesertSand.isOf(
          pstate
        ))
  }

  /**
   * Tracker chunks are released before the entity goes through super's handling.
   */
  override fun method_5768() {
    playerTracker?.disposeChunks()
    super.method_5768()
  }

  /**
   * Returns TICK_RES_OK when any block was ticked, TICK_RES_NONE when nothing was, and
   * TICK_RES_IGNORE when the run was skipped, which leaves tickCount as it is.
   */
  fun tick(world: class_3218): Int {
    if (!ConfigLoader.tickerEnabled()) {
      this.method_5768()
      return TICK_RES_IGNORE;
    }
    if (this.tickerType == TickerType.NORMAl) {
      if (adjustPosOrKill()) {
        return TICK_RES_IGNORE
      }
    } else if (this.tickerType == TickerType.TEMPORARY) {
      if (!temporaryTickerRemove(world, this.method_24515())) {
        if (!DesertSand.isOf(world.method_8320(this.method_24515()))) {
          this.method_5768()
        }
      } else {
        this.method_5768()
      }
    }
    var ret = TICK_RES_NONE
    // When game rule class_1928.field_19399 is 0, the run is skipped.
    if (world.method_8450().method_20746(class_1928.field_19399).method_20763() == 0) {
      return TICK_RES_IGNORE;
    }

    // The offset is between -36 and 36 on x and z. In the 1% case, integer division snaps to a
    // multiple of 16 toward zero, e.g. -17 becomes -16.
    var rpos = this.method_24515().method_10069(this.field_5974.method_39332(-36, 36), 0, this.field_5974.method_39332(-36, 36));
    if (this.field_5974.method_43057() < 0.01f) {
      rpos = class_2338(rpos.method_10263() / 16 * 16, rpos.method_10264(), rpos.method_10260() / 16 * 16);
    }
    var checkPos = world.method_8598(class_2902.class_2903.field_13203, rpos).method_10074()

    checkPos = UtilsDesert.ignoreDimensionRoofsGetTop(world, checkPos)

    // Compares squared horizontal distance: a player at dx 100, dz 50 gives 12500, which is not
    // below 109² = 11881, so the run goes on.
    if (world.method_18456().filter { it.method_36608() }.any {
        class_243(
          this.method_23317(),
          0.0,
          this.method_23321()
        ).method_1025(class_243(it.method_23317(), 0.0, it.method_23321())) < 109 * 109
      }) {
      return TICK_RES_IGNORE
    }


    val checkState = world.method_8320(checkPos)
    if (checkState.method_27852(ModBlocks.SAND_SLAB.first)) {
      checkPos = checkPos.method_10074()
    }
    // can't tick a block that is not in a loaded chunk
    if (world.method_37116(class_1923(checkPos).method_8324())) {
      // A neighbour in a random direction is tried, with one reroll when the first is not
      // tickable. Success moves lastSucess to that neighbour.
      lastSucess?.let {
        // roll around the last success
        var opt = it.method_10093(Dirs.DIRS.random(Random))
        var state = world.method_8320(opt)
        if (!UtilsDesert.shouldRandomTick(state) || !state.method_26229()) {
          opt = it.method_10093(Dirs.DIRS.random(Random))
          state = world.method_8320(opt)
        }
        if (randomTickAt(world, opt, state)) {
          ret = TICK_RES_OK
          if (state.method_26229()) {
            state.method_26199(world, opt, world.field_9229)
            lastSucess = opt
          }
        } else {
          lastSucess = null
        }
      }

      // spread roll


      val ondState = world.method_8320(checkPos)
      // Unstable sand lengthens the walk to positions 0..10 instead of 0..6.
      val unstable = ondState.getOrNull(DesertSand.TYPE)?.unstable ?: false;
      for (i in 0..(if (unstable) 10 else 6)) {
        val opt = checkPos.method_10087(i)
        val ondState = world.method_8320(opt)
        if (randomTickAt(world, checkPos.method_10087(i), ondState)) {
          ret = TICK_RES_OK
          val ticked = world.method_8320(checkPos.method_10087(i))
          if (ticked.method_26229()) {
            ticked.method_26199(
              world, checkPos.method_10087(i), world.field_9229
            )
            lastSucess = checkPos.method_10087(i)
          }
        }

        // The chance to stop after each step: 0.1 at the top for DRYABLE blocks, 0.15 on most
        // steps in unstable sand before step 5, otherwise 0.33. With 0.33 throughout, reaching
        // step 6 happens about 0.67⁶ ≈ 9% of the time.
        val fchance = if (i == 0 && ondState.method_26164(ModTags.DRYABLE)) {
          0.1f
        } else if (unstable && i < 5) {
          if (ondState.getOrNull(DesertSand.TYPE)?.unstable == true && Random.nextFloat() < 0.80f) {
            0.15f
          } else {
            0.33f
          }
        } else {
          0.33f
        };
        if (Random.nextFloat() < fchance || i == 10) {
          break
        }
      }

      // direct state roll at the ticker position
      if (Random.nextFloat() < 0.06f) {
        // About 6% of runs also tick the state at the ticker's own position.
        val direct = world.method_8320(this.method_24515());
        if (direct.method_26229()) {
          direct.method_26199(world, this.method_24515(), world.field_9229)
          ret = TICK_RES_OK
        }
      }

      // Only after a success are all positions from Dirs.loop over Dirs.HEIGHT ticked as well.
      if (ret == TICK_RES_OK) {
        Dirs.loop(Dirs.HEIGHT, checkPos).forEach {
          randomTickAt(world, it.pos, null)
        }
      }

      // Each position from this wider loop above checkPos is tried with a 50% chance.
      Dirs.loop(Dirs.HEIGHT + Dirs.BHEIGHT, checkPos.method_10084()).forEach {
        if (!ThreadLocalRandom.current().nextBoolean() && randomTickAt(world, it.pos, null)) {
          ret = TICK_RES_OK
        }
      }
    }
    return ret;
  }

  /**
   * With 40% chance, desert sand whose block above passes method_8520 is passed to DESERT_SAND's
   * method_9504. For desert sand, the block above is tried first with topTick false, so recursion
   * stops one level up. That returns true only when the upper tick succeeds and the sand itself is
   * not tickable. Otherwise the state is ticked directly when method_26229 and shouldRandomTick
   * both agree.
   */
  private fun randomTickAt(world: class_3218, pos: class_2338, state: class_2680?, topTick: Boolean = true): Boolean {
    val cache = CachedChunk(world, pos)
    val state = cache.getBlockStateCached(pos, state)
    if (DesertSand.isOf(state) && this.field_5974.method_43057() < 0.4f && world.method_8520(pos.method_10084())) {
      ModBlocks.DESERT_SAND.block.method_9504(state, world, pos, class_1959.class_1963.field_9382)
    }
    if (topTick && DesertSand.isOf(state)) {
      val topState = cache.method_8320(pos.method_10084())
      if (!topState.method_26215() && (randomTickAt(world, pos.method_10084(), topState, false) && !state.method_26229())) {
        return true
      }
    }
    if (state.method_26229() && UtilsDesert.shouldRandomTick(state)) {
      state.method_26199(world, pos, this.field_5974)
      return true
    }
    return false
  }
}
