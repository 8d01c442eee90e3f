// Stand-in for Minecraft 1.21 EntityView (class_1924): only what the desert mod calls.
package net.minecraft;

public interface class_1924 {
    default java.util.List method_18023(class_5575 p0, class_238 p1, java.util.function.Predicate p2) { return null; }
    default java.util.List method_18456() { return null; }
    default class_1657 method_18459(double p0, double p1, double p2, double p3, boolean p4) { return null; }
    default class_1657 method_18460(class_1297 p0, double p1) { return null; }
    default java.util.List method_18464(class_4051 p0, class_1309 p1, class_238 p2) { return null; }
    default class_1657 method_18470(java.util.UUID p0) { return null; }
    default java.util.List method_20743(class_1297 p0, class_238 p1) { return null; }
    default class_1309 method_21726(Class p0, class_4051 p1, class_1309 p2, double p3, double p4, double p5, class_238 p6) { return null; }
    default java.util.List method_8333(class_1297 p0, class_238 p1, java.util.function.Predicate p2) { return null; }
    default java.util.List method_8335(class_1297 p0, class_238 p1) { return null; }
    default java.util.List method_8390(Class p0, class_238 p1, java.util.function.Predicate p2) { return null; }
}
