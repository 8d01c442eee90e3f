// Stand-in for Minecraft 1.21 StructureTemplate (class_3499): only what the desert mod calls.
package net.minecraft;

public class class_3499 {
    public class_3499() {}
    public java.util.List<class_3499.class_5162> field_15586 = new java.util.ArrayList<>();
    public boolean method_15172(class_5425 p0, class_2338 p1, class_2338 p2, class_3492 p3, class_5819 p4, int p5) { return false; }
    public static java.util.List<class_3499.class_3501> method_16446(class_5425 world, class_2338 pos, class_2338 pivot, class_3492 placementData, java.util.List<class_3499.class_3501> infos) { return infos; }

    public static class class_3501 {
        public class_3501() {}
        public class_2338 comp_1341() { return null; }
        public class_2680 comp_1342() { return null; }
    }

    public static class class_5162 {
        public class_5162() {}
        public java.util.List<class_3499.class_3501> method_27125() { return new java.util.ArrayList<>(); }
    }
}
