// Stand-in for Minecraft 1.21 GenerationSettings (class_5485): only what the desert mod calls.
package net.minecraft;

public class class_5485 {
    public java.util.List<class_6885<class_6796>> method_30983() { return features.stream().map(step -> (class_6885<class_6796>) step::iterator).toList(); }
    // the placed features of each generation step, in the steps' order
    private final java.util.List<java.util.List<class_6880<class_6796>>> features = java.util.Arrays.stream(class_2893.class_2895.values()).map(step -> (java.util.List<class_6880<class_6796>>) new java.util.ArrayList<class_6880<class_6796>>()).toList();
    // host-internal: Fabric's biome modifications add a placed feature to a step (once, each time the server loads its data)
    public void add(class_2893.class_2895 step, class_5321<class_6796> key, class_6796 feature) { java.util.List<class_6880<class_6796>> list = features.get(step.ordinal()); if (list.stream().noneMatch(e -> e.method_40230().equals(java.util.Optional.of(key)))) list.add(new class_6880.class_6883<>(null, key, feature)); }
}
