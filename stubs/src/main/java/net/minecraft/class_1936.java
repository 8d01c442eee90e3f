// Stand-in for Minecraft 1.21 WorldAccess (class_1936): only what the desert mod calls.
package net.minecraft;

public interface class_1936 extends class_5423, class_5424 {
    default public void method_32888(class_6880<class_5712> event, class_243 emitterPos, class_5712.class_7397 emitter) { }
    default long method_39224() { return 0; }
    /**
     * Uses the delay itself as the trigger time, where the public class adds it to the current
     * world time. class_1937 overrides this with time plus delay.
     */
    default public void method_39279(class_2338 pos, class_2248 block, int delay) { method_8397().method_39363(new class_6760<>(block, pos.method_10062(), delay, class_1953.field_9314, method_39224())); }
    default public void method_43276(class_6880<class_5712> event, class_2338 pos, class_5712.class_7397 emitter) { }
    default void method_45447(class_1657 p0, class_2338 p1, class_3414 p2, class_3419 p3) {  }
    default void method_8396(class_1657 p0, class_2338 p1, class_3414 p2, class_3419 p3, float p4, float p5) {  }
    default class_6756<class_2248> method_8397() { return null; }
    default class_2802 method_8398() { return null; }
    default class_5217 method_8401() { return null; }
    default public class_1266 method_8404(class_2338 pos) { return new class_1266(method_8407(), 0L, 0L, 0.0F); }
    default class_6756<class_3611> method_8405() { return null; }
    default void method_8406(class_2394 p0, double p1, double p2, double p3, double p4, double p5, double p6) {  }
    default public class_1267 method_8407() { return class_1267.field_5802; }
    default class_5819 method_8409() { return null; }
    default void method_8444(class_1657 p0, int p1, class_2338 p2, int p3) {  }
    default net.minecraft.server.MinecraftServer method_8503() { return null; }
}
