// Stand-in for Minecraft 1.21 PlayerEntity (class_1657): only what the desert mod calls.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    public final class_1723 field_7498 = new class_1723();
    public class_1703 field_7512 = field_7498;
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) { }
    public class_1661 method_31548() { return inventory; }
    public class_1656 method_31549() { return abilities; }
    public void method_7284() { }
    /**
     * Minecraft throws the item along the player's facing; this stub keeps the small random hop
     * from the item constructor.
     */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) { if (stack.method_7960()) return null; class_1542 item = new class_1542(method_37908(), method_23317(), method_23320() - 0.3, method_23321(), stack); item.pickupDelay = 40; if (retainOwnership) item.thrower = method_5667(); method_37908().method_8649(item); return item; }
    public boolean method_7337() { return abilities.field_7477; }
    public void method_7353(class_2561 message, boolean overlay) { }
    public class_1796 method_7357() { return itemCooldownManager; }
    private final com.mojang.authlib.GameProfile gameProfile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();
    private final class_1796 itemCooldownManager = new class_1796();
    protected class_1657() { this(null, class_2338.field_10980, 0.0F, null); }
    public class_1657(class_1937 world, class_2338 pos, float yaw, com.mojang.authlib.GameProfile gameProfile) { super(null, world); this.gameProfile = gameProfile; if (gameProfile != null && gameProfile.getId() != null) field_6021 = gameProfile.getId(); method_5814(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5); method_5710(yaw, 0.0F); }
    public class_2561 method_5477() { return class_2561.method_43470(gameProfile == null ? "" : gameProfile.getName()); }
    @Override public boolean method_36608() { return super.method_36608() && !method_7337(); }
    @Override public class_3419 method_5634() { return class_3419.field_15248; }
    @Override public void method_5773() { super.method_5773(); itemCooldownManager.update(); }
    @Override public class_1799 method_6118(class_1304 slot) { return inventory.getSlot(slot); }
    @Override public void method_5673(class_1304 slot, class_1799 stack) { inventory.setSlot(slot, stack); }
    /**
     * Minecraft writes this flag as instabuild inside an abilities compound and also saves the
     * inventory; this stub writes a flat creative boolean and no inventory.
     */
    @Override public void method_5652(class_2487 nbt) { super.method_5652(nbt); nbt.method_10569("SelectedItemSlot", inventory.field_7545); nbt.method_10556("creative", abilities.field_7477); }
    @Override public void method_5749(class_2487 nbt) { super.method_5749(nbt); inventory.field_7545 = nbt.method_10550("SelectedItemSlot"); abilities.field_7477 = nbt.method_10577("creative"); }
    @Override public class_1299<?> method_5864() { return class_1299.PLAYER; }
}
