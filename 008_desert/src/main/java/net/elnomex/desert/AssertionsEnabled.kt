package net.elnomex.desert

public object AssertionsEnabled {
   public val value: Boolean = areEnabled()

   // assert(false) only throws when JVM assertions are switched on
   @Suppress("KotlinConstantConditions")
   private fun areEnabled(): Boolean {
      try {
         assert(false)
      } catch (t: AssertionError) {
         return true
      }

      return false
   }
}
