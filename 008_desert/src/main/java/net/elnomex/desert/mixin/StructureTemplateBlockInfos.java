/*
 * Gives class_3499 the GetBlockInfos interface. Its method returns the list object held in the
 * shadowed private final field_15586 rather than a copy, so callers see the template's own list.
 */
package net.elnomex.desert.mixin;

import java.util.List;

import net.minecraft.class_3499;
import net.elnomex.desert.utils.GetBlockInfos;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/*
Used to get StructureTemplate's inner BlockInfo list.
 */

@Mixin(class_3499.class)
public class StructureTemplateBlockInfos implements GetBlockInfos {
    @Shadow @Final private List<class_3499.class_5162> field_15586;

    @NotNull
    @Override
    public List<class_3499.class_5162> desert_GetBlockInfos() {
        // Returns the field directly, so this list is the same instance the template holds.
        return field_15586;
    }
}
