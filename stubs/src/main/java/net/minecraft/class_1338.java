// Stand-in for Minecraft 1.21 FleeEntityGoal (class_1338): only what the desert mod calls.
package net.minecraft;

public class class_1338<T extends class_1309> extends class_1352 {
    protected class_1338() {}
    public class_1338(class_1314 mob, Class<T> fleeFromType, float distance, double slowSpeed, double fastSpeed) {}
    public class_1338(class_1314 mob, Class<T> fleeFromType, float fleeDistance, double fleeSlowSpeed, double fleeFastSpeed, java.util.function.Predicate<class_1309> inclusionSelector) {}
}
