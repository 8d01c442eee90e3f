/*
 * Opens class_5542 for subclassing, forwarding height, xzOffset and settings to its constructor
 * unchanged and in order.
 */
package net.elnomex.desert.block

import net.minecraft.class_4970
import net.minecraft.class_5542

public open class AmethystClusterCompat(height: Float, xzOffset: Float, settings: class_4970.class_2251) : class_5542(
   height,
   xzOffset,
   settings
)
