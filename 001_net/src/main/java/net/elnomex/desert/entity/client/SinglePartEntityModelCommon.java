/*
 * Gives hierarchical models a shared m_7695_ that draws through one root part chosen by the
 * subclass.
 */
package net.elnomex.desert.entity.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.world.entity.Entity;

public abstract class SinglePartEntityModelCommon<T extends Entity> extends HierarchicalModel<T> {
    /**
     * Passes every argument unchanged to m_104306_ on the part from m_142109_.
     */
    public void m_7695_(PoseStack matrices, VertexConsumer vertexConsumer, int light, int overlay, float red, float green, float blue, float alpha) {
        this.m_142109_().m_104306_(matrices, vertexConsumer, light, overlay, red, green, blue, alpha);
    }
}
