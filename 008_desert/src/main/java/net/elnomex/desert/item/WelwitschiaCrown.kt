/*
 * Declares WelwitschiaCrown, a class taking only item settings.
 */
package net.elnomex.desert.item

import net.minecraft.class_1792

class WelwitschiaCrown(settings: class_1792.class_1793)
