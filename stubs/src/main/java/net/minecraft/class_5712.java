// Stand-in for Minecraft 1.21 GameEvent (class_5712): only what the desert mod calls.
package net.minecraft;

/**
 * Its event field is never assigned here and stays null, unlike Minecraft, where it holds a
 * registered event.
 */
public class class_5712 {
    public class_5712() {}
    public static class_6880.class_6883<class_5712> field_28733;

    public static class class_7397 {
        public static class_5712.class_7397 method_43286(class_1297 sourceEntity, class_2680 affectedState) { return new class_5712.class_7397(sourceEntity, affectedState); }
        private final class_1297 sourceEntity;
        private final class_2680 affectedState;
        class_7397(class_1297 sourceEntity, class_2680 affectedState) { this.sourceEntity = sourceEntity; this.affectedState = affectedState; }
    }
}
