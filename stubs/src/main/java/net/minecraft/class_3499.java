// Stand-in for Minecraft 1.21 StructureTemplate (class_3499): only what the desert mod calls.
package net.minecraft;

public class class_3499 {
    public class_3499() {}
    public java.util.List<class_3499.class_5162> field_15586 = new java.util.ArrayList<>();
    // as a structure block saves it: a palette (or palettes) of {Name, Properties} and blocks of {pos: [x, y, z], state: palette index, nbt?}
    public void method_15183(class_7871<class_2248> blockLookup, class_2487 nbt) { field_15586.clear(); java.util.List<class_2499> palettes = new java.util.ArrayList<>(); if (nbt.method_10573("palettes", 9)) for (class_2520 palette : nbt.method_10554("palettes", 9)) palettes.add((class_2499) palette); else palettes.add(nbt.method_10554("palette", 10)); for (class_2499 palette : palettes) { java.util.List<class_2680> states = new java.util.ArrayList<>(); for (class_2520 state : palette) states.add(class_2512.method_10681(blockLookup, (class_2487) state)); java.util.List<class_3499.class_3501> infos = new java.util.ArrayList<>(); for (class_2520 element : nbt.method_10554("blocks", 10)) { class_2487 block = (class_2487) element; class_2499 pos = block.method_10554("pos", 3); infos.add(new class_3499.class_3501(new class_2338(((class_2514) pos.get(0)).method_10701(), ((class_2514) pos.get(1)).method_10701(), ((class_2514) pos.get(2)).method_10701()), states.get(block.method_10550("state")), block.method_10545("nbt") ? block.method_10562("nbt") : null)); } field_15586.add(new class_3499.class_5162(infos)); } }
    /**
     * Only sets each processed state with the given flags, unlike Minecraft, which also loads
     * block entity nbt, updates fluids and spawns entities; the nbt, pivot and random are unused
     * here.
     */
    public boolean method_15172(class_5425 world, class_2338 pos, class_2338 pivot, class_3492 placementData, class_5819 random, int flags) { java.util.List<class_3499.class_3501> infos = placementData.method_15121(field_15586, pos).method_27125(); if (infos.isEmpty()) return false; for (class_3499.class_3501 info : method_16446(world, pos, pivot, placementData, infos)) world.method_8652(info.comp_1341(), info.comp_1342(), flags); return true; }
    /**
     * Turns each offset about the placement position with no mirroring, unlike Minecraft, which
     * also applies the mirror.
     */
    public static java.util.List<class_3499.class_3501> method_16446(class_5425 world, class_2338 pos, class_2338 pivot, class_3492 placementData, java.util.List<class_3499.class_3501> infos) { java.util.List<class_3499.class_3501> out = new java.util.ArrayList<>(); for (class_3499.class_3501 info : infos) { class_2338 at = info.comp_1341().method_10059(placementData.position).method_10070(placementData.rotation).method_10081(placementData.position).method_10081(pos); class_3499.class_3501 current = new class_3499.class_3501(at, info.comp_1342(), info.comp_1343()); for (class_3491 processor : placementData.processors) { if (current == null) break; current = processor.method_15110(world, at, pivot, info, current, placementData); } if (current != null) out.add(current); } return out; }

    public static class class_3501 {
        public class_2338 comp_1341() { return pos; }
        public class_2680 comp_1342() { return state; }
        private final class_2338 pos;
        private final class_2680 state;
        private final class_2487 nbt;
        public class_3501(class_2338 pos, class_2680 state, class_2487 nbt) { this.pos = pos; this.state = state; this.nbt = nbt; }
        public class_2487 comp_1343() { return nbt; }
    }

    public static class class_5162 {
        public java.util.List<class_3499.class_3501> method_27125() { return infos; }
        private final java.util.List<class_3499.class_3501> infos;
        public class_5162(java.util.List<class_3499.class_3501> infos) { this.infos = infos; }
    }
}
