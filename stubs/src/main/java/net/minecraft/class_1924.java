// Stand-in for Minecraft 1.21 EntityView (class_1924): only what the desert mod calls.
package net.minecraft;

public interface class_1924 {
    default public <T extends class_1297> java.util.List<T> method_18023(class_5575<class_1297, T> filter, class_238 box, java.util.function.Predicate<? super T> predicate) { return new java.util.ArrayList<>(); }
    default public java.util.List<? extends class_1657> method_18456() { return new java.util.ArrayList<>(); }
    /**
     * Gives null, whereas the public class searches the players for the nearest one.
     */
    default class_1657 method_18459(double p0, double p1, double p2, double p3, boolean p4) { return null; }
    default class_1657 method_18460(class_1297 p0, double p1) { return null; }
    default public java.util.List<class_1657> method_18464(class_4051 targetPredicate, class_1309 entity, class_238 box) { return new java.util.ArrayList<>(); }
    default public class_1657 method_18470(java.util.UUID uuid) { return null; }
    default public java.util.List<class_265> method_20743(class_1297 entity, class_238 box) { return new java.util.ArrayList<>(); }
    default public <T extends class_1309> T method_21726(Class<? extends T> entityClass, class_4051 targetPredicate, class_1309 entity, double x, double y, double z, class_238 box) { return null; }
    default public java.util.List<class_1297> method_8333(class_1297 except, class_238 box, java.util.function.Predicate<? super class_1297> predicate) { return new java.util.ArrayList<>(); }
    /**
     * Keeps spectators, unlike the public class, which filters them out here.
     */
    default public java.util.List<class_1297> method_8335(class_1297 except, class_238 box) { return method_8333(except, box, e -> true); }
    default public <T extends class_1297> java.util.List<T> method_8390(Class<T> entityClass, class_238 box, java.util.function.Predicate<? super T> predicate) { return new java.util.ArrayList<>(); }
}
