// Stand-in for Minecraft 1.21 class_7184 (class_7184): only what the desert mod calls.
package net.minecraft;

public final class class_7184 {
    private final float lengthInSeconds;
    private final boolean looping;
    private final java.util.Map<String, java.util.List<class_7179>> boneAnimations;
    public class_7184(float lengthInSeconds, boolean looping, java.util.Map<String, java.util.List<class_7179>> boneAnimations) { this.lengthInSeconds = lengthInSeconds; this.looping = looping; this.boneAnimations = boneAnimations; }

    public static class class_7185 {
        private final float lengthInSeconds;
        private boolean looping;
        private final java.util.Map<String, java.util.List<class_7179>> transformations = new java.util.HashMap<>();
        private class_7185(float lengthInSeconds) { this.lengthInSeconds = lengthInSeconds; }
        public static class_7184.class_7185 method_41818(float lengthInSeconds) { return new class_7184.class_7185(lengthInSeconds); }
        public class_7184.class_7185 method_41817() { this.looping = true; return this; }
        public class_7184.class_7185 method_41820(String modelPartName, class_7179 transformation) { transformations.computeIfAbsent(modelPartName, k -> new java.util.ArrayList<>()).add(transformation); return this; }
        public class_7184 method_41821() { return new class_7184(lengthInSeconds, looping, transformations); }
    }
}
