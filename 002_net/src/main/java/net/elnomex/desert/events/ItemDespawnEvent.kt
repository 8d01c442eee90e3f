/*
 * Declares a Fabric event carrying an ItemEntity, whose invoker passes that item to each
 * registered listener in turn.
 */
package net.elnomex.desert.events

import net.fabricmc.fabric.api.event.Event
import net.fabricmc.fabric.api.event.EventFactory
import net.minecraft.world.entity.item.ItemEntity

fun interface ItemDespawnEvent {
    fun onDespawn(item: ItemEntity)

    companion object {
        // JvmField exposes EVENT as a plain static field, so Java callers reach it without a
        // companion getter.
        @JvmField
        val EVENT: Event<ItemDespawnEvent> = EventFactory.createArrayBacked(ItemDespawnEvent::class.java) { listeners ->
            ItemDespawnEvent { item ->
                for (listener in listeners) {
                    listener.onDespawn(item)
                }
            }
        }
    }
}
