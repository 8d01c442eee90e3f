// Stand-in for Minecraft 1.21 PlayerInventory (class_1661): only what the desert mod calls.
package net.minecraft;

public class class_1661 implements class_1263 {
    public int field_7545;
    /**
     * Unlike Minecraft, the stack held on the cursor is never counted or removed.
     */
    public int method_29280(java.util.function.Predicate<class_1799> shouldRemove, int maxCount, class_1263 craftingInventory) { int removed = 0; boolean dryRun = maxCount == 0; java.util.List<class_1799> stacks = new java.util.ArrayList<>(slots); if (craftingInventory != null) for (int i = 0; i < craftingInventory.method_5439(); i++) stacks.add(craftingInventory.method_5438(i)); for (class_1799 stack : stacks) { if (stack == null || stack.method_7960() || !shouldRemove.test(stack)) continue; int n = maxCount < 0 || dryRun ? stack.method_7947() : Math.min(maxCount - removed, stack.method_7947()); removed += n; if (!dryRun) stack.method_7934(n); if (maxCount > 0 && removed >= maxCount) break; } return removed; }
    /**
     * Minecraft also requires matching components; only the item is compared here.
     */
    public boolean method_7379(class_1799 stack) { for (class_1799 s : slots) if (!s.method_7960() && s.method_31574(stack.method_7909())) return true; return false; }
    public boolean method_7382(class_6862<class_1792> tag) { for (class_1799 s : slots) if (!s.method_7960() && s.method_31573(tag)) return true; return false; }
    /**
     * Minecraft first merges into matching stacks and can insert part of a stack; this stub only
     * places the whole stack in the first empty slot of the 36.
     */
    public boolean method_7394(class_1799 stack) { if (stack.method_7960()) return false; for (int i = 0; i < 36; i++) if (slots.get(i).method_7960()) { slots.set(i, stack); return true; } return false; }
    private final class_1657 player;
    private final java.util.List<class_1799> slots = new java.util.ArrayList<>(java.util.Collections.nCopies(41, class_1799.field_8037));
    class_1661(class_1657 player) { this.player = player; }
    class_1799 getSlot(class_1304 slot) { int i = slotIndex(slot); return i < 0 ? class_1799.field_8037 : slots.get(i); }
    void setSlot(class_1304 slot, class_1799 stack) { int i = slotIndex(slot); if (i >= 0) slots.set(i, stack); }
    private int slotIndex(class_1304 slot) { return slot == class_1304.field_6173 ? field_7545 : slot == class_1304.field_6171 ? 40 : slot == class_1304.field_6166 ? 36 : slot == class_1304.field_6172 ? 37 : slot == class_1304.field_6174 ? 38 : slot == class_1304.field_6169 ? 39 : -1; }
    public int method_5439() { return slots.size(); }
    public class_1799 method_5438(int slot) { return slot >= 0 && slot < slots.size() ? slots.get(slot) : class_1799.field_8037; }
}
