/*
 * Base for these models: rendering forwards its arguments to method_32008's part.
 */
package net.elnomex.desert.entity.client;

import net.minecraft.class_1297;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5597;

public abstract class SinglePartEntityModelCommon<T extends class_1297> extends class_5597<T> {
	public SinglePartEntityModelCommon() {
	}

	public void method_2828(class_4587 matrices, class_4588 vertexConsumer, int light, int overlay,
							int color) {
		// That part's tree alone is drawn.
		this.method_32008().method_22699(matrices, vertexConsumer, light, overlay, color);
	}
}
