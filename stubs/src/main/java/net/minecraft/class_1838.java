// Stand-in for Minecraft 1.21 ItemUsageContext (class_1838): only what the desert mod calls.
package net.minecraft;

public class class_1838 {
    public class_1838() {}
    public class_1268 method_20287() { return null; }
    public class_1657 method_8036() { return null; }
    public class_2338 method_8037() { return null; }
    public class_1937 method_8045() { return null; }
    public class_2350 method_8042() { return null; }
}
