// Stand-in for Minecraft 1.21 Entity (class_1297): only what the desert mod calls.
package net.minecraft;

public abstract class class_1297 implements class_1275, class_5568, class_2165, class_9221 {
    public int field_5951;
    public boolean field_5960;
    public final class_5819 field_5974 = class_5819.method_43053();
    public float field_5982;
    public float field_6004;
    public boolean field_6007;
    public class_2945 field_6011;
    public int field_6012;
    public float field_6017;
    public java.util.UUID field_6021 = java.util.UUID.randomUUID();
    public boolean field_6037;
    public class_4050 method_18376() { return pose; }
    /**
     * Only living entities get new dimensions here; Minecraft recomputes them from the pose for
     * every entity and also refreshes eye height and bounding box.
     */
    public void method_18382() { if (this instanceof class_1309 living) dimensions = living.method_55694(pose); }
    public class_243 method_18798() { return velocity; }
    public void method_18799(class_243 velocity) { this.velocity = velocity; }
    public final class_243 method_19538() { return pos; }
    public int method_20802() { return fireTicks; }
    public void method_20803(int fireTicks) { this.fireTicks = fireTicks; }
    public void method_23311() { method_5814(pos.field_1352, pos.field_1351, pos.field_1350); }
    public class_2338 method_23312() { return class_2338.method_49637(pos.field_1352, pos.field_1351 - 1.0E-5, pos.field_1350); }
    protected class_2338 method_23314() { return class_2338.method_49637(pos.field_1352, pos.field_1351 - 0.500001, pos.field_1350); }
    public final double method_23317() { return pos.field_1352; }
    public final double method_23318() { return pos.field_1351; }
    public final double method_23320() { return pos.field_1351 + (dimensions == null ? 0 : dimensions.eyeHeight); }
    public final double method_23321() { return pos.field_1350; }
    protected float method_23326() { class_2680 state = world.method_8320(method_24515()); float f = state.method_26204().method_23349(); return state.method_27852(class_2246.field_10382) || state.method_27852(class_2246.field_10422) || f != 1.0F ? f : world.method_8320(method_23314()).method_26204().method_23349(); }
    public boolean method_24828() { return onGround; }
    public class_2680 method_25936() { return world.method_8320(method_23312()); }
    public void method_29495(class_243 pos) { method_33574(pos); }
    public boolean method_30632(class_2338 pos, class_2680 state) { class_265 shape = state.method_26220(world, pos); return shape != null && !shape.method_1110() && class_259.method_1074(shape.method_1096(pos.method_10263(), pos.method_10264(), pos.method_10260()), class_259.method_1078(method_5829()), class_247.field_16896); }
    public boolean method_30948() { return false; }
    public final void method_31472() { method_5650(class_1297.class_5529.field_26999); }
    public final int method_31477() { return blockPos.method_10263(); }
    public final int method_31478() { return blockPos.method_10264(); }
    public final int method_31479() { return blockPos.method_10260(); }
    public final boolean method_31481() { return removalReason != null; }
    public class_1297 method_31483() { return null; }
    public void method_32317(int frozenTicks) { this.frozenTicks = frozenTicks; }
    public final class_243 method_33571() { return new class_243(pos.field_1352, method_23320(), pos.field_1350); }
    public final void method_33574(class_243 pos) { method_5814(pos.field_1352, pos.field_1351, pos.field_1350); }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public void method_36456(float yaw) { if (Float.isFinite(yaw)) this.yaw = yaw; }
    public class_1937 method_37908() { return world; }
    public boolean method_41328(class_4050 pose) { return this.pose == pose; }
    public void method_45319(class_243 velocity) { this.velocity = this.velocity.method_1019(velocity); }
    /**
     * The flags are ignored and a change of world moves this same entity; Minecraft instead
     * creates a copy in the new world and removes this one as changed dimension.
     */
    public boolean method_48105(class_3218 world, double destX, double destY, double destZ, java.util.Set<class_2709> flags, float yaw, float pitch) { if (world != this.world) { this.world = world; world.method_8649(this); } method_5814(destX, destY, destZ); method_5710(yaw, pitch); return true; }
    public void method_48922(class_1282 source) { }
    public class_8109 method_48923() { return new class_8109(world.method_30349()); }
    public float method_49476() { return 0.0F; }
    public class_2680 method_55667() { return world.method_8320(blockPos); }
    protected void method_5623(double heightDifference, boolean onGround, class_2680 state, class_2338 landedPosition) { if (onGround) { if (field_6017 > 0.0F) state.method_26204().method_9554(world, state, landedPosition, this, field_6017); field_6017 = 0.0F; } else if (heightDifference < 0.0) field_6017 -= (float) heightDifference; }
    public boolean method_5624() { return false; }
    public class_3419 method_5634() { return class_3419.field_15254; }
    public final void method_5639(float seconds) { int ticks = (int) Math.floor(seconds * 20.0F); if (fireTicks < ticks) fireTicks = ticks; }
    /**
     * A zero size counts as 1 here, as NaN does; Minecraft replaces only NaN, so there an entity
     * with a zero-size box is never rendered.
     */
    public boolean method_5640(double distance) { double d = dimensions == null ? 0.0 : (dimensions.width * 2 + dimensions.height) / 3.0; if (Double.isNaN(d) || d == 0.0) d = 1.0; d *= 64.0 * renderDistanceMultiplier; return distance < d * d; }
    public boolean method_5643(class_1282 source, float amount) { return false; }
    public void method_5646() { fireTicks = 0; }
    /**
     * Position and motion are stored as long arrays of double bits, with separate Yaw and Pitch
     * floats; Minecraft writes Pos and Motion as lists of doubles and a Rotation list of two
     * floats, so these tags do not match the game's.
     */
    public class_2487 method_5647(class_2487 nbt) { nbt.method_10538("Pos", java.util.List.of(Double.doubleToLongBits(pos.field_1352), Double.doubleToLongBits(pos.field_1351), Double.doubleToLongBits(pos.field_1350))); nbt.method_10538("Motion", java.util.List.of(Double.doubleToLongBits(velocity.field_1352), Double.doubleToLongBits(velocity.field_1351), Double.doubleToLongBits(velocity.field_1350))); nbt.method_10548("Yaw", yaw); nbt.method_10548("Pitch", pitch); nbt.method_10548("FallDistance", field_6017); nbt.method_10575("Fire", (short) fireTicks); nbt.method_10575("Air", (short) air); nbt.method_10556("OnGround", onGround); nbt.method_10556("Invulnerable", invulnerable); nbt.method_25927("UUID", field_6021); if (silent) nbt.method_10556("Silent", true); if (noGravity) nbt.method_10556("NoGravity", true); if (invisible) nbt.method_10556("Invisible", true); if (frozenTicks > 0) nbt.method_10569("TicksFrozen", frozenTicks); if (!commandTags.isEmpty()) { class_2499 tags = new class_2499(); for (String tag : commandTags) tags.add(class_2519.method_23256(tag)); nbt.method_10566("Tags", tags); } method_5652(nbt); return nbt; }
    public void method_5648(boolean invisible) { this.invisible = invisible; }
    public double method_5649(double x, double y, double z) { double dx = pos.field_1352 - x, dy = pos.field_1351 - y, dz = pos.field_1350 - z; return dx * dx + dy * dy + dz * dz; }
    public void method_5650(class_1297.class_5529 reason) { if (removalReason == null) removalReason = reason; }
    /**
     * Reads only the layout written by method_5647 and checks no values; Minecraft zeroes any
     * motion part larger than 10 and rejects a position that is not finite.
     */
    public void method_5651(class_2487 nbt) { long[] p = nbt.method_10565("Pos"); if (p.length == 3) method_5814(Double.longBitsToDouble(p[0]), Double.longBitsToDouble(p[1]), Double.longBitsToDouble(p[2])); long[] m = nbt.method_10565("Motion"); if (m.length == 3) velocity = new class_243(Double.longBitsToDouble(m[0]), Double.longBitsToDouble(m[1]), Double.longBitsToDouble(m[2])); method_5710(nbt.method_10583("Yaw"), nbt.method_10583("Pitch")); field_6017 = nbt.method_10583("FallDistance"); fireTicks = nbt.method_10550("Fire"); if (nbt.method_10545("Air")) air = nbt.method_10550("Air"); onGround = nbt.method_10577("OnGround"); invulnerable = nbt.method_10577("Invulnerable"); if (nbt.method_10573("UUID", 11)) field_6021 = class_2512.method_25930(nbt.method_10580("UUID")); silent = nbt.method_10577("Silent"); noGravity = nbt.method_10577("NoGravity"); invisible = nbt.method_10577("Invisible"); frozenTicks = nbt.method_10550("TicksFrozen"); if (nbt.method_10573("Tags", 9)) { commandTags.clear(); for (class_2520 tag : nbt.method_10554("Tags", 8)) commandTags.add(tag.method_10714()); } method_5749(nbt); }
    public void method_5652(class_2487 nbt) { }
    public boolean method_5655() { return invulnerable; }
    public int method_5669() { return air; }
    public class_2168 method_5671() { return new class_2168(this, pos, null, world instanceof class_3218 serverWorld ? serverWorld : null, 0, String.valueOf(field_6021), null, world == null ? null : world.method_8503(), this); }
    protected void method_5693(class_2945.class_9222 builder) { }
    public void method_5694(class_1657 player) { }
    public double method_5707(class_243 vector) { return pos.method_1025(vector); }
    public void method_5710(float yaw, float pitch) { method_36456(yaw % 360.0F); if (Float.isFinite(pitch)) this.pitch = Math.max(-90.0F, Math.min(90.0F, pitch % 360.0F)); }
    public boolean method_5715() { return false; }
    public final class_243 method_5720() { float f = pitch * (float) (Math.PI / 180.0), g = -yaw * (float) (Math.PI / 180.0); float h = (float) Math.cos(g), i = (float) Math.sin(g), j = (float) Math.cos(f), k = (float) Math.sin(f); return new class_243(i * j, -k, h * j); }
    public boolean method_5721() { return method_5799() || (world != null && (world.method_8520(blockPos) || world.method_8520(blockPos.method_10084()))); }
    public class_2350 method_5735() { int i = (int) Math.floor(yaw / 90.0 + 0.5) & 3; return new class_2350[] {class_2350.field_11035, class_2350.field_11039, class_2350.field_11043, class_2350.field_11034}[i]; }
    public float method_5739(class_1297 entity) { return (float) Math.sqrt(method_5858(entity)); }
    public boolean method_5740() { return noGravity; }
    public int method_5748() { return 300; }
    public void method_5749(class_2487 nbt) { }
    public java.util.Set<String> method_5752() { return commandTags; }
    /**
     * Always false here; Minecraft answers true for entity types marked fire-immune.
     */
    public boolean method_5753() { return false; }
    public class_2350 method_5755() { return method_5735(); }
    public void method_5762(double x, double y, double z) { velocity = velocity.method_1031(x, y, z); field_6007 = true; }
    public void method_5768() { method_5650(class_1297.class_5529.field_26998); }
    /**
     * Burning entities lose fire ticks but take no fire damage here; Minecraft deals one point of
     * fire damage every 20 ticks outside lava.
     */
    public void method_5773() { field_5982 = yaw; field_6004 = pitch; if (fireTicks > 0) fireTicks = method_5753() ? Math.max(0, fireTicks - 4) : fireTicks - 1; if (field_5951 > 0) field_5951--; if (field_6008 > 0) field_6008--; if (world != null && pos.field_1351 < world.method_31607() - 64) method_31472(); }
    public class_268 method_5781() { return null; }
    public void method_5783(class_3414 sound, float volume, float pitch) { if (!silent && world != null) world.method_47967(null, pos.field_1352, pos.field_1351, pos.field_1350, sound, method_5634(), volume, pitch, 0L); }
    /**
     * Only downward motion collides, by scanning one block column under the target x and z;
     * sideways and upward moves pass through blocks and the movement type is ignored, unlike
     * Minecraft, which clips the whole box on every axis.
     */
    public void method_5784(class_1313 type, class_243 movement) { double dy = movement.field_1351; boolean landed = false; class_2338 landing = null; if (!field_5960 && world != null && dy < 0.0) { int x = (int) Math.floor(pos.field_1352 + movement.field_1352), z = (int) Math.floor(pos.field_1350 + movement.field_1350); for (int by = (int) Math.floor(pos.field_1351); by >= (int) Math.floor(pos.field_1351 + dy); by--) { class_2338 at = new class_2338(x, by, z); class_265 shape = world.method_8320(at).method_26220(world, at); if (shape == null || shape.method_1110()) continue; double top = by + shape.method_1105(class_2350.class_2351.field_11052); if (top <= pos.field_1351 + 1.0E-7 && top > pos.field_1351 + dy) { dy = top - pos.field_1351; landed = true; landing = at; break; } } } method_5814(pos.field_1352 + movement.field_1352, pos.field_1351 + dy, pos.field_1350 + movement.field_1350); if (landed) velocity = new class_243(velocity.field_1352, 0.0, velocity.field_1350); onGround = landed; if (!field_5960 && world != null) { class_2338 at = landing != null ? landing : method_23312(); class_2680 state = world.method_8320(at); method_5623(dy, onGround, state, at); if (method_31481()) return; if (onGround) state.method_26204().method_9591(world, at, state, this); collideWithBlocks(); float f = method_23326(); velocity = velocity.method_18805(f, 1.0, f); } }
    public boolean method_5799() { return world != null && isWater(blockPos); }
    public void method_5803(boolean silent) { this.silent = silent; }
    public boolean method_5805() { return !method_31481(); }
    public boolean method_5809() { return !method_5753() && fireTicks > 0; }
    public void method_5814(double x, double y, double z) { pos = new class_243(x, y, z); blockPos = class_2338.method_49637(x, y, z); }
    public boolean method_5817() { return false; }
    public static double method_5824() { return renderDistanceMultiplier; }
    public class_2945 method_5841() { return field_6011; }
    /**
     * method_5784 here never applies the stored multiplier; Minecraft scales the next movement by
     * it and then resets it.
     */
    public void method_5844(class_2680 state, class_243 multiplier) { field_6017 = 0.0F; movementMultiplier = multiplier; }
    public void method_5847(float headYaw) { }
    public void method_5848() { }
    public int method_5850() { return 3; }
    public class_1297 method_5854() { return null; }
    public double method_5858(class_1297 entity) { return pos.method_1025(entity.method_19538()); }
    public void method_5859(double x, double y, double z) { method_5814(x, y, z); }
    public boolean method_5862() { return method_5809() && !method_7325(); }
    public class_1299<?> method_5864() { return type; }
    public boolean method_5869() { return world != null && isWater(class_2338.method_49637(pos.field_1352, method_23320(), pos.field_1350)); }
    public boolean method_5874(class_3218 world, class_1309 other) { return true; }
    public void method_5875(boolean noGravity) { this.noGravity = noGravity; }
    public class_5819 method_59922() { return field_5974; }
    public class_243 method_60478() { return velocity; }
    public void method_60491(class_243 velocity) { method_5762(velocity.field_1352, velocity.field_1351, velocity.field_1350); }
    public boolean method_7325() { return false; }
    private class_1299<?> type;
    private class_1937 world;
    private class_243 pos = class_243.field_1353;
    private class_2338 blockPos = class_2338.field_10980;
    private class_243 velocity = class_243.field_1353;
    private class_243 movementMultiplier = class_243.field_1353;
    private float yaw;
    private float pitch;
    private boolean onGround;
    private class_1297.class_5529 removalReason;
    private final java.util.Set<String> commandTags = new java.util.HashSet<>();
    private int fireTicks = -1;
    private int frozenTicks;
    private int air = 300;
    private boolean invisible;
    private boolean silent;
    private boolean noGravity;
    private boolean invulnerable;
    private class_4050 pose = class_4050.field_18076;
    class_4048 dimensions;
    public int field_6008;
    private static double renderDistanceMultiplier = 1.0;
    protected class_1297() { this(null, null); }
    public class_1297(class_1299<?> type, class_1937 world) { this.type = type; this.world = world; class_4048 typeDimensions = type == null ? null : type.method_18386(); this.dimensions = typeDimensions != null ? typeDimensions : new class_4048(0.0F, 0.0F, 0.0F, null, false); class_2945.class_9222 builder = new class_2945.class_9222(this); method_5693(builder); this.field_6011 = builder.build(); method_5814(0.0, 0.0, 0.0); }
    // every block the box overlaps learns that the entity is inside it
    private void collideWithBlocks() { class_238 box = method_5829(); for (class_2338 p : class_2338.method_10097(class_2338.method_49637(box.field_1323 + 1.0E-5, box.field_1322 + 1.0E-5, box.field_1321 + 1.0E-5), class_2338.method_49637(box.field_1320 - 1.0E-5, box.field_1325 - 1.0E-5, box.field_1324 - 1.0E-5))) { if (method_31481()) return; class_2338 at = p.method_10062(); class_2680 state = world.method_8320(at); state.method_26204().method_9548(state, world, at, this); } }
    private boolean isWater(class_2338 at) { class_3610 fluid = world.method_8316(at); return fluid != null && fluid.method_15767(class_3486.field_15517); }
    void setWorld(class_1937 world) { this.world = world; }
    public final class_2338 method_24515() { return blockPos; }
    public java.util.UUID method_5667() { return field_6021; }
    public final class_238 method_5829() { double w = dimensions == null ? 0 : dimensions.width / 2.0, h = dimensions == null ? 0 : dimensions.height; return new class_238(pos.field_1352 - w, pos.field_1351, pos.field_1350 - w, pos.field_1352 + w, pos.field_1351 + h, pos.field_1350 + w); }
    public boolean method_31746() { return removalReason == null; }
    public boolean method_31747() { return this instanceof class_1657; }
    public boolean method_16914() { return false; }
    public class_2561 method_5797() { return null; }
    public void method_43496(class_2561 message) { }

    public enum class_5529 {
        field_26998, field_26999;
    }
}
