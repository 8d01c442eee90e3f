// Stand-in for Minecraft 1.21 FoodComponent (class_4174): only what the desert mod calls.
package net.minecraft;

/**
 * Keeps only nutrition, saturation and always-edible; the game's food component also carries
 * eating time, a leftover item and status effects.
 */
public class class_4174 {
    private final int nutrition;
    private final float saturation;
    private final boolean canAlwaysEat;
    class_4174(int nutrition, float saturation, boolean canAlwaysEat) { this.nutrition = nutrition; this.saturation = saturation; this.canAlwaysEat = canAlwaysEat; }

    public static class class_4175 {
        public class_4175() {}
        public class_4174.class_4175 method_19238(int nutrition) { this.nutrition = nutrition; return this; }
        public class_4174.class_4175 method_19237(float saturationModifier) { this.saturationModifier = saturationModifier; return this; }
        public class_4174.class_4175 method_19240() { this.alwaysEdible = true; return this; }
        public class_4174 method_19242() { return new class_4174(nutrition, nutrition * saturationModifier * 2.0f, alwaysEdible); }
        private int nutrition;
        private float saturationModifier;
        private boolean alwaysEdible;
    }
}
