// Stand-in for Tough As Nails (1.21) ModCompatibility: its compatibility set-up, which the desert mod's ToughAsNailsInitMixin extends.
package toughasnails.init;

public class ModCompatibility {
    // Tough As Nails' own compatibility with other mods is not part of the stand-in
    public static void init() {
    }
}
