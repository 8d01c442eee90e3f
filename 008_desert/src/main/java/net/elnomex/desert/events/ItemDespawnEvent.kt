/*
 * An array-backed Fabric event whose EVENT invoker calls onDespawn on every registered listener in
 * turn, passing each the same class_1542.
 */
package net.elnomex.desert.events

import kotlin.jvm.JvmField
import net.fabricmc.fabric.api.event.Event
import net.fabricmc.fabric.api.event.EventFactory
import net.minecraft.class_1542

fun interface ItemDespawnEvent {
    fun onDespawn(item: class_1542)

    companion object {
        // Exposes EVENT as a plain static field for Java callers.
        @JvmField
        val EVENT: Event<ItemDespawnEvent> = EventFactory.createArrayBacked(ItemDespawnEvent::class.java) { listeners ->
            object : ItemDespawnEvent {
                override fun onDespawn(item: class_1542) {
                    // Listeners run in array order, and an exception stops the remaining ones.
                    listeners.forEach { it.onDespawn(item) }
                }
            }
        }
    }
}
