/*
 * A marker entity that carries a ritual id, an optional target UUID, extra compound data and a
 * countdown. m_20240_ writes these fields into a tag and m_20258_ reads them back. Each m_8119_
 * call lowers the countdown, and from zero on, the ritual found by id handles the marker. spawnAt
 * places a marker at a block and returns it only once the world adds it.
 */
package net.elnomex.desert.entity

import java.util.UUID
import java.util.concurrent.ThreadLocalRandom

import net.minecraft.core.BlockPos
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtUtils
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.Marker
import net.minecraft.world.level.Level
import net.elnomex.desert.Desert
import net.elnomex.desert.identifier
import net.elnomex.desert.tryGetInt
import net.elnomex.desert.tryGetString
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.nameless_altar.Rituals

class RitualEffectMarker(entityType: EntityType<*>, world: Level) : Marker(entityType, world) {
  /**
   * Random start from 0 to 119. A marker starting at 0 reaches the check on its first m_8119_ call
   * with -1.
   */
  var time: Int = ThreadLocalRandom.current().nextInt(120)
  var ritualId: String = ""
  var targetUUID: UUID? = null
  var customNbt = CompoundTag()

  override fun m_20240_(nbt: CompoundTag): CompoundTag {
    val nbt1 = super.m_20240_(nbt)

    nbt1.m_128359_("ritual_id", ritualId)
    nbt1.m_128405_("time", time)
    nbt1.m_128365_("custom_nbt", customNbt)
    targetUUID?.let { nbt1.m_128365_("target_uuid", NbtUtils.m_129226_(it)) }

    return nbt1
  }

  override fun m_20258_(nbt: CompoundTag) {
    super.m_20258_(nbt)

    // Missing keys keep the current values, so a tag without "time" keeps the random start.
    this.time = nbt.tryGetInt("time") ?: this.time
    this.ritualId = nbt.tryGetString("ritual_id") ?: this.ritualId
    // 11 = int array tag, 10 = compound tag
    if (nbt.m_128425_("target_uuid", 11))
      this.targetUUID = NbtUtils.m_129233_(nbt.m_128423_("target_uuid"))
    if (nbt.m_128425_("custom_nbt", 10))
      this.customNbt = nbt.m_128469_("custom_nbt")
  }

  override fun m_8119_() {
    super.m_8119_()
    this.time--

    if (time <= 0) {
      val ritual = Rituals.getRitualById(identifier(this.ritualId))
      if (ritual != null) {
        if (ritual.ritualMarkerTick(m_9236_(), this)) {
          this.m_6074_()
        }
      } else {
        this.m_6074_()
      }
    }
  }

  companion object {
    fun spawnAt(world: ServerLevel, blockPos: BlockPos, ritual: NamelessAltarRitual, target: Entity? = null): RitualEffectMarker? {
      // Returns null if creation gives null.
      val marker = Desert.Entities.RITUAL_MARKER.m_20615_(world) as RitualEffectMarker? ?: return null
      marker.m_146884_(blockPos.m_252807_())
      marker.ritualId = ritual.id
      if (target != null) {
        marker.targetUUID = target.m_20148_()
      }
      // Also null if the world refuses the marker.
      if (world.m_7967_(marker)) {
        return marker
      }
      return null
    }
  }
}
