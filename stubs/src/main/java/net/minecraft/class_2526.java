// Stand-in for Minecraft 1.21 ShortPlantBlock (class_2526): only what the desert mod calls.
package net.minecraft;

public class class_2526 extends class_2261 implements class_2256 {
    public class_2526(class_4970.class_2251 settings) { super(settings); }
    public boolean method_9651(class_4538 world, class_2338 pos, class_2680 state) { return world.method_8320(pos.method_10084()).method_26215(); }
    public boolean method_9650(class_1937 world, class_5819 random, class_2338 pos, class_2680 state) { return true; }
    /**
     * Always grows into field_10214; vanilla grows a fern into a large fern instead.
     */
    public void method_9652(class_3218 world, class_5819 random, class_2338 pos, class_2680 state) { if (world.method_22347(pos.method_10084())) { class_2680 tall = class_2246.field_10214.method_9564(); world.method_8652(pos, tall.method_11657(class_2320.field_10929, class_2756.field_12607), 2); world.method_8652(pos.method_10084(), tall.method_11657(class_2320.field_10929, class_2756.field_12609), 2); } }
}
