// Stand-in for Minecraft 1.21 VariantSettings (class_4936): only what the desert mod calls.
package net.minecraft;

import com.google.gson.JsonPrimitive;

public class class_4936 {
    public class_4936() {}
    static final class_4938<class_4937> X = new class_4938<>("x", rotation -> new JsonPrimitive(rotation.degrees));
    public static final class_4938<class_4937> field_22886 = new class_4938<>("y", rotation -> new JsonPrimitive(rotation.degrees));
    public static final class_4938<class_2960> field_22887 = new class_4938<>("model", id -> new JsonPrimitive(id.toString()));
    static final class_4938<Boolean> UVLOCK = new class_4938<>("uvlock", JsonPrimitive::new);

    public enum class_4937 {
        /**
         * Vanilla's rotation enum also has a 0-degree constant, absent here.
         */
        field_22891(90), field_22892(180), field_22893(270);
        final int degrees;
        class_4937(int degrees) { this.degrees = degrees; }
    }
}
