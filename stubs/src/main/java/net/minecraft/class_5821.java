// Stand-in for Minecraft 1.21 FeatureContext (class_5821): only what the desert mod calls.
package net.minecraft;

public class class_5821<FC> {
    public class_5821() {}
    public class_5281 method_33652() { return null; }
    public class_2794 method_33653() { return null; }
    public class_5819 method_33654() { return null; }
    public class_2338 method_33655() { return null; }
}
