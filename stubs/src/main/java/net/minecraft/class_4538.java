// Stand-in for Minecraft 1.21 WorldView (class_4538): only what the desert mod calls.
package net.minecraft;

public interface class_4538 extends class_1920, class_1941, class_8235, class_4543.class_4544 {
    default int method_22339(class_2338 p0) { return 0; }
    default boolean method_22340(class_2338 p0) { return false; }
    default boolean method_22347(class_2338 p0) { return false; }
    default class_2791 method_22350(class_2338 p0) { return null; }
    default boolean method_22351(class_2338 p0) { return false; }
    default class_4543 method_22385() { return null; }
    default public class_6880<class_1959> method_22387(int biomeX, int biomeY, int biomeZ) { return null; }
    default public class_6880<class_1959> method_23753(class_2338 pos) { return null; }
    default class_5455 method_30349() { return null; }
    default class_7699 method_45162() { return null; }
    default boolean method_8393(int p0, int p1) { return false; }
    default class_2791 method_8402(int p0, int p1, class_2806 p2, boolean p3) { return null; }
    default int method_8594() { return 0; }
    default class_2874 method_8597() { return null; }
    default class_2338 method_8598(class_2902.class_2903 p0, class_2338 p1) { return null; }
    default boolean method_8608() { return false; }
    default int method_8615() { return 0; }
    default int method_8624(class_2902.class_2903 p0, int p1, int p2) { return 0; }
}
