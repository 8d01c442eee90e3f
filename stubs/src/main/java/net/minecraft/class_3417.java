// Stand-in for Minecraft 1.21 SoundEvents (class_3417): only what the desert mod calls.
package net.minecraft;

public class class_3417 {
    public class_3417() {}
    public static final class_3414 field_14572 = register("field_14572");
    public static final class_3414 field_14576 = register("field_14576");
    public static final class_3414 field_14585 = register("field_14585");
    public static final class_3414 field_14597 = register("field_14597");
    public static final class_3414 field_14601 = register("field_14601");
    public static final class_3414 field_14615 = register("field_14615");
    public static final class_3414 field_14628 = register("field_14628");
    public static final class_3414 field_14657 = register("field_14657");
    public static final class_3414 field_14669 = register("field_14669");
    public static final class_3414 field_14677 = register("field_14677");
    public static final class_3414 field_14689 = register("field_14689");
    public static final class_3414 field_14750 = register("field_14750");
    public static final class_3414 field_14769 = register("field_14769");
    public static final class_3414 field_14780 = register("field_14780");
    public static final class_3414 field_14785 = register("field_14785");
    public static final class_3414 field_14794 = register("field_14794");
    public static final class_3414 field_14834 = register("field_14834");
    public static final class_3414 field_14843 = register("field_14843");
    public static final class_3414 field_14857 = register("field_14857");
    public static final class_3414 field_14871 = register("field_14871");
    public static final class_3414 field_14940 = register("field_14940");
    public static final class_3414 field_14956 = register("field_14956");
    public static final class_3414 field_14983 = register("field_14983");
    public static final class_3414 field_15074 = register("field_15074");
    public static final class_3414 field_15081 = register("field_15081");
    public static final class_3414 field_15102 = register("field_15102");
    public static final class_3414 field_15119 = register("field_15119");
    public static final class_3414 field_15126 = register("field_15126");
    public static final class_3414 field_15140 = register("field_15140");
    public static final class_6880.class_6883<class_3414> field_15152 = registerReference("field_15152");
    public static final class_3414 field_15237 = register("field_15237");
    public static final class_3414 field_17617 = register("field_17617");
    public static final class_3414 field_19344 = register("field_19344");
    public static final class_3414 field_20613 = register("field_20613");
    public static final class_3414 field_23116 = register("field_23116");
    public static final class_6880.class_6883<class_3414> field_23790 = registerReference("field_23790");
    public static final class_3414 field_26948 = register("field_26948");
    public static final class_3414 field_28591 = register("field_28591");
    public static final class_3414 field_28593 = register("field_28593");
    public static final class_3414 field_28968 = register("field_28968");
    public static final class_3414 field_28974 = register("field_28974");
    public static final class_3414 field_33433 = register("field_33433");
    public static final class_3414 field_43156 = register("field_43156");
    public static final class_3414 field_43158 = register("field_43158");
    public static final class_3414 field_20614 = register("entity.generic.eat");
    /**
     * Registers each sound with the field's own name as its id, such as minecraft:field_14572,
     * unlike Minecraft, where every sound event has its proper dotted id; only field_20614 here
     * gets one of those.
     */
    private static class_3414 register(String id) { class_2960 i = class_2960.method_60656(id); return class_2378.method_10230(class_7923.field_41172, i, class_3414.method_47908(i)); }
    private static class_6880.class_6883<class_3414> registerReference(String id) { class_2960 i = class_2960.method_60656(id); class_2378.method_10230(class_7923.field_41172, i, class_3414.method_47908(i)); return class_7923.field_41172.method_55841(i).get(); }
}
