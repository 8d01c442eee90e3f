// Stand-in for Minecraft 1.21 AdvancementEntry (class_8779): only what the desert mod calls.
package net.minecraft;

public class class_8779 {
    final class_2960 id;
    /**
     * Minecraft wraps a whole Advancement; this stub keeps only criterion names.
     */
    final java.util.List<String> criteria;
    // each requirement is met by any one of its criteria; by default every criterion is a requirement
    final java.util.List<java.util.List<String>> requirements = new java.util.ArrayList<>();
    // host-internal: from the plain data of data/<namespace>/advancement/<path>.json
    @SuppressWarnings("unchecked") public class_8779(class_2960 id, java.util.Map<String, Object> data) { this.id = id; criteria = java.util.List.copyOf(((java.util.Map<String, Object>) data.get("criteria")).keySet()); if (data.containsKey("requirements")) requirements.addAll((java.util.List<java.util.List<String>>) data.get("requirements")); else for (String criterion : criteria) requirements.add(java.util.List.of(criterion)); }
    @Override public String toString() { return "Advancement[" + id + "]"; }
}
