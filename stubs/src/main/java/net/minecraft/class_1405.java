// Stand-in for Minecraft 1.21 TrackTargetGoal (class_1405): only what the desert mod calls.
package net.minecraft;

public abstract class class_1405 extends class_1352 {
    public class_1308 field_6660;
    private final boolean checkVisibility;
    private final boolean checkNavigable;
    class_1309 target;
    public class_1405(class_1308 mob, boolean checkVisibility) { this(mob, checkVisibility, false); }
    public class_1405(class_1308 mob, boolean checkVisibility, boolean checkNavigable) { this.field_6660 = mob; this.checkVisibility = checkVisibility; this.checkNavigable = checkNavigable; }
    /**
     * Unlike Minecraft, no follow-range, team or line-of-sight check ends tracking here.
     */
    @Override public boolean method_6266() { class_1309 current = field_6660.method_5968(); if (current == null) current = target; if (current == null || !field_6660.method_18395(current)) return false; field_6660.method_5980(current); return true; }
    @Override public void method_6269() { }
    @Override public void method_6270() { field_6660.method_5980(null); target = null; }
}
