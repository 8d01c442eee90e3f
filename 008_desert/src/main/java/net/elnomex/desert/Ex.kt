/*
 * Helper functions for position, inventory and registry queries. isChunkBorder feeds
 * neighborsLoaded, which does work only for positions on a 16-block edge and then checks that
 * every cell built from Dirs.loop reports loaded. The class_1263 extensions walk slots 0 until
 * method_5439 through method_5438.
 */
package net.elnomex.desert

import net.minecraft.class_1263
import net.minecraft.class_1282
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1923
import net.minecraft.class_1936
import net.minecraft.class_2338
import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_6880
import net.minecraft.class_8111
import net.elnomex.desert.libs.libnz.utils.Dirs

import org.jetbrains.annotations.CheckReturnValue
import org.jetbrains.annotations.Contract

@CheckReturnValue
@Contract(pure = true)
public fun isChunkBorder(pos: class_2338): Boolean {
   // Math.floorMod keeps negative coordinates in 0..15, so -1 gives 15 and -16 gives 0, and both
   // count as edges, where a plain % would give -1.
   return Math.floorMod(pos.method_10263(), 16) == 0 || Math.floorMod(pos.method_10263(), 16) == 15
      || Math.floorMod(pos.method_10260(), 16) == 0 || Math.floorMod(pos.method_10260(), 16) == 15
}

@CheckReturnValue
public fun neighborsLoaded(worldAccess: class_1936, pos: class_2338): Boolean {
   if (!isChunkBorder(pos)) {
      return true
   } else {
      // Several positions from Dirs.loop can map to the same class_1923, so distinct() stops any
      // cell from being queried twice, and the first unloaded one ends the search with false.
      val chunks = Dirs.loop(Dirs.HEIGHT, pos).map { class_1923(it.first()) }.distinct().iterator()

      while (chunks.hasNext()) {
         val chunk = chunks.next()
         if (!worldAccess.method_8393(chunk.field_9181, chunk.field_9180)) {
            return false
         }
      }

      return true
   }
}

@CheckReturnValue
public fun class_1263.contains(item: class_1792): Boolean {
   return this.method_43256 { it.method_31574(item) }
}

// (slot index, stack) for every slot
@CheckReturnValue
public fun class_1263.asSequence(): Sequence<Pair<Int, class_1799>> =
   (0 until this.method_5439()).asSequence().map { Pair(it, this.method_5438(it)) }

@CheckReturnValue
public fun class_1263.containsAtLeast(item: class_1799, min: Int): Boolean {
   var total = 0
   val size = this.method_5439()

   for (i in 0 until size) {
      val stack = this.method_5438(i)
      // A slot counts only when both method_57380 and method_7909 match item, and method_7947
      // amounts are summed, so min 5 with matching slots of 3 and 4 returns true at the second
      // slot.
      if (stack.method_57380() == item.method_57380() && stack.method_7909() == item.method_7909()) {
         total += stack.method_7947()
      }

      // The check runs only after a slot is read, so an empty inventory returns false even when
      // min is 0.
      if (total >= min) {
         return true
      }
   }

   return false
}

@CheckReturnValue
public fun <E> class_2378<E>.getEntry(id: class_2960): class_6880<E> {
   return this.method_47983(this.method_10223(id))
}

@CheckReturnValue
public fun <T> T.isOfList(vararg elems: T) : Boolean =
    elems.contains(this)

public inline fun assertLazy(assertion: () -> Boolean, lazyMessage: () -> String) {
   if (AssertionsEnabled.value) {
   }
}

@CheckReturnValue
public fun class_1282.isCommandOrVoid(): Boolean =
   this.method_49708(class_8111.field_44869) || this.method_49708(class_8111.field_42347)
