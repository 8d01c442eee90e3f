// Stand-in for Minecraft 1.21 Item (class_1792): only what the desert mod calls.
package net.minecraft;

public class class_1792 implements class_1935, net.fabricmc.fabric.api.item.v1.FabricItem {
    public static final class_2960 field_8001 = class_2960.method_60656("base_attack_speed");
    public static final class_2960 field_8006 = class_2960.method_60656("base_attack_damage");
    public class_3414 method_21830() { return class_3417.field_20614; }
    public class_3414 method_21831() { return class_3417.field_20613; }
    public class_6880.class_6883<class_1792> method_40131() { return (class_6880.class_6883<class_1792>) class_7923.field_41178.method_47983(this); }
    /**
     * Always 1 here; Minecraft reads the stack's tool component.
     */
    public float method_58404(class_1799 stack, class_2680 state) { return 1.0f; }
    /**
     * Minecraft also checks hunger and starts using the item before eating; this stub only reports
     * success or pass.
     */
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) { class_1799 stack = user.method_5998(hand); return food != null ? class_1271.method_22427(stack) : class_1271.method_22430(stack); }
    public int method_7837() { return 0; }
    public class_9285 method_7844() { return new class_9285(java.util.List.of(), true); }
    public class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) { return class_1269.field_5811; }
    public class_2561 method_7848() { return class_2561.method_43471(method_7876()); }
    public void method_7851(class_1799 stack, class_1792.class_9635 context, java.util.List<class_2561> tooltip, class_1836 type) { }
    /**
     * Minecraft gives the eat action for food and none otherwise; this stub always returns null.
     */
    public class_1839 method_7853(class_1799 p0) { return null; }
    public class_1799 method_7854() { return new class_1799(this); }
    /**
     * Minecraft feeds the user through eatFood, restoring hunger and saturation; this stub only
     * takes one item.
     */
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) { if (food != null && !(user instanceof class_1657 player && player.method_7337())) stack.method_7934(1); return stack; }
    public boolean method_7870(class_1799 stack) { return maxCount == 1 && stack.method_7936() > 0; }
    /**
     * Minecraft uses the player's block interaction range; the reach is fixed at 4.5 here.
     */
    public class_3965 method_7872(class_1937 world, class_1657 player, class_3959.class_242 fluidHandling) { class_243 start = player.method_33571(); class_243 end = start.method_1019(player.method_5720().method_1021(4.5)); return world.method_17742(new class_3959(start, end, class_3959.class_3960.field_17558, fluidHandling, player)); }
    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) { return false; }
    public String method_7876() { class_2960 id = class_7923.field_41178.method_10221(this); return "item." + id.method_12836() + "." + id.method_12832().replace('/', '.'); }
    public boolean method_7878(class_1799 stack, class_1799 ingredient) { return false; }
    public boolean method_7879(class_1799 stack, class_1937 world, class_2680 state, class_2338 pos, class_1309 miner) { return false; }
    public class_1269 method_7884(class_1838 context) { return class_1269.field_5811; }
    public boolean method_7886(class_1799 stack) { return !stack.method_58657().method_57543(); }
    public class_1792 method_8389() { return this; }
    public static final java.util.Map<class_2248, class_1792> field_8003 = new java.util.HashMap<>();
    public static class_1792 method_7867(class_2248 block) { return field_8003.getOrDefault(block, class_1802.field_8162); }
    final int maxCount;
    final int maxDamage;
    final class_1814 rarity;
    final class_4174 food;
    public class_1792(class_1792.class_1793 settings) { this.maxCount = settings.maxCount; this.maxDamage = settings.maxDamage; this.rarity = settings.rarity; this.food = settings.food; }
    @Override public String toString() { return String.valueOf(class_7923.field_41178.method_10221(this)); }

    public static class class_1793 {
        public class_1793() {}
        public class_1792.class_1793 method_7889(int maxCount) { this.maxCount = maxCount; return this; }
        public class_1792.class_1793 method_7895(int maxDamage) { this.maxDamage = maxDamage; this.maxCount = 1; return this; }
        /**
         * The rarity argument is ignored, unlike Minecraft, so every item keeps the default
         * rarity.
         */
        public class_1792.class_1793 method_7894(class_1814 rarity) { return this; }
        public class_1792.class_1793 method_19265(class_4174 foodComponent) { this.food = foodComponent; return this; }
        int maxCount = 64;
        int maxDamage;
        class_1814 rarity = class_1814.field_8906;
        class_4174 food;
        class_1792.class_1793 durabilityIfAbsent(int durability) { if (maxDamage == 0 && durability > 0) method_7895(durability); return this; }
    }

    public interface class_9635 {
    }
}
