// Stand-in for Minecraft 1.21 AnimalMateGoal (class_1341): only what the desert mod calls.
package net.minecraft;

public class class_1341 extends class_1352 {
    private final class_1429 animal;
    private final double speed;
    private class_1429 mate;
    private int timer;
    public class_1341(class_1429 animal, double speed) { this.animal = animal; this.speed = speed; method_6265(java.util.EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406)); }
    @Override public boolean method_6264() { if (animal.loveTicks <= 0) return false; class_1429 best = null; double bestDistance = Double.MAX_VALUE; for (class_1429 other : animal.method_37908().method_8390(animal.getClass(), class_238.method_30048(animal.method_19538(), 16.0, 16.0, 16.0), other -> animal.method_6474(other))) { double d = animal.method_5858(other); if (d < bestDistance) { bestDistance = d; best = other; } } mate = best; return mate != null; }
    @Override public boolean method_6266() { return mate != null && mate.method_5805() && mate.loveTicks > 0 && timer < 60; }
    @Override public void method_6270() { mate = null; timer = 0; }
    /**
     * Minecraft breeds through the animal's breed method, which also marks the child a baby, sets
     * both parents' breeding cooldown and drops experience; this stub only spawns the child and
     * clears love.
     */
    @Override public void method_6268() { animal.method_5988().method_19615(mate.method_33571()); animal.method_5942().method_6337(mate.method_23317(), mate.method_23318(), mate.method_23321(), speed); timer++; if (timer >= 60 && animal.method_5858(mate) < 9.0 && animal.method_37908() instanceof class_3218 world) { class_1296 child = animal.method_5613(world, mate); animal.loveTicks = 0; mate.loveTicks = 0; if (child != null) { child.method_5710(0.0F, 0.0F); child.method_33574(animal.method_19538()); world.method_8649(child); } } }
}
