// Stand-in for Minecraft 1.21 AttributeModifiersComponent (class_9285): only what the desert mod calls.
package net.minecraft;

public class class_9285 {
    public java.util.List<class_9285.class_9287> comp_2393() { return modifiers; }
    private final java.util.List<class_9285.class_9287> modifiers;
    private final boolean showInTooltip;
    public class_9285(java.util.List<class_9285.class_9287> modifiers, boolean showInTooltip) { this.modifiers = modifiers; this.showInTooltip = showInTooltip; }

    /**
     * Unlike the game's record, this entry has no accessors for its attribute, modifier or slot.
     */
    public static class class_9287 {
        private final class_6880<class_1320> attribute;
        private final class_1322 modifier;
        private final class_9274 slot;
        public class_9287(class_6880<class_1320> attribute, class_1322 modifier, class_9274 slot) { this.attribute = attribute; this.modifier = modifier; this.slot = slot; }
    }
}
