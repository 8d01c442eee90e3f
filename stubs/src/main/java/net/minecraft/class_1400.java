// Stand-in for Minecraft 1.21 ActiveTargetGoal (class_1400): only what the desert mod calls.
package net.minecraft;

public class class_1400<T extends class_1309> extends class_1405 {
    protected class_1400() {}
    public class_1400(class_1308 mob, Class<T> targetClass, boolean checkVisibility) {}
    public class_1400(class_1308 mob, Class<T> targetClass, boolean checkVisibility, java.util.function.Predicate<class_1309> targetPredicate) {}
}
