// Stand-in for Minecraft 1.21 BrushableBlockEntity (class_8174): only what the desert mod calls.
package net.minecraft;

/**
 * Unlike the game's class, this stub stores no brushed item or hit direction, only the loot table
 * and seed.
 */
public class class_8174 extends class_2586 {
    public void method_49216(class_5321<class_52> lootTable, long lootTableSeed) { this.lootTable = lootTable; this.lootTableSeed = lootTableSeed; }
    private class_5321<class_52> lootTable;
    private long lootTableSeed;
    public class_8174() { }
    @Override public void method_11007(class_2487 nbt, class_7225.class_7874 registryLookup) { super.method_11007(nbt, registryLookup); if (lootTable != null) { nbt.method_10582("LootTable", lootTable.method_29177().toString()); if (lootTableSeed != 0L) nbt.method_10544("LootTableSeed", lootTableSeed); } }
    @Override public void method_11014(class_2487 nbt, class_7225.class_7874 registryLookup) { super.method_11014(nbt, registryLookup); if (nbt.method_10573("LootTable", 8)) { lootTable = class_5321.method_29179(class_7924.field_50079, class_2960.method_12829(nbt.method_10558("LootTable"))); lootTableSeed = nbt.method_10537("LootTableSeed"); } }
}
