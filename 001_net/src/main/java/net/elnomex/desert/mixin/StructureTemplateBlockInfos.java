/*
 * Mixes into StructureTemplate so any template can be cast to GetBlockInfos, which hands out its
 * shadowed final palette list.
 */
package net.elnomex.desert.mixin;

import java.util.List;

import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.elnomex.desert.utils.GetBlockInfos;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(StructureTemplate.class)
public class StructureTemplateBlockInfos implements GetBlockInfos {

    @Shadow
    @Final
    private List<StructureTemplate.Palette> f_74482_; //get blocks

    @NotNull
    @Override
    public List<StructureTemplate.Palette> desert_GetBlockInfos() {
        // Returns the field itself, not a copy, so changes made through it alter the template's
        // palettes.
        return f_74482_;
    }
}
