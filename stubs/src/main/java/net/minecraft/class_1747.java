// Stand-in for Minecraft 1.21 BlockItem (class_1747): only what the desert mod calls.
package net.minecraft;

public class class_1747 extends class_1792 {
    public class_2248 method_7711() { return block; }
    private final class_2248 block;
    public class_1747(class_2248 block, class_1792.class_1793 settings) { super(settings); this.block = block; }
    @Override public String method_7876() { String key = block.method_9539(); if (key != null) return key; class_2960 id = class_7923.field_41175.method_10221(block); return "block." + id.method_12836() + "." + id.method_12832().replace('/', '.'); }
}
