/*
 * Passes the SentientRiftEntity and its world unchanged to the class_1407 constructor, adding
 * nothing.
 */
package net.elnomex.desert.entity

import net.minecraft.class_1407
import net.minecraft.class_1937

class SentientRiftEntityCreateNavigationBirdupClosure(receiver: SentientRiftEntity, world: class_1937) : class_1407(receiver, world)
