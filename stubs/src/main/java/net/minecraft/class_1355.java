// Stand-in for Minecraft 1.21 GoalSelector (class_1355): only what the desert mod calls.
package net.minecraft;

public class class_1355 {
    public class_1355() {}
    public void method_35113(java.util.function.Predicate<class_1352> predicate) { }
    public void method_6277(int p0, class_1352 p1) {  }
}
