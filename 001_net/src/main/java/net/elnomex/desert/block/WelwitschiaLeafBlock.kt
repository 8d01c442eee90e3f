/*
 * Defines a horizontal-facing leaf block that survives on a solid floor or when attached behind to
 * another leaf or the welwitschia plant. Its TYPE property marks each leaf's place in a chain.
 * Placement, neighbor updates and the shared getStateAt helper all recompute TYPE from the blocks
 * behind and in front, so a row of leaves stays labelled consistently as neighbors change.
 */
package net.elnomex.desert.block

import com.mojang.serialization.MapCodec
import net.minecraft.class_1750
import net.minecraft.class_1922
import net.minecraft.class_1936
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2383
import net.minecraft.class_259
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2754
import net.minecraft.class_3542
import net.minecraft.class_3726
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.elnomex.desert.registry.ModBlocks

class WelwitschiaLeafBlock(settings: class_4970.class_2251) : class_2383(settings), SimpleCanPlaceBlock {

	override fun method_53969(): MapCodec<out class_2383>? = null

	@Suppress("OVERRIDE_DEPRECATION")
	override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
		// Both properties must be registered here, because the state cannot hold a property it was
		// not built with.
		builder.method_11667(class_2383.field_11177, TYPE)
	}

	override fun method_9558(state: class_2680, world: class_4538, pos: class_2338): Boolean {
		// Behind means one step opposite to the facing, which is where a leaf attaches.
		val behindState = world.method_8320(pos.method_10093(state.method_11654(class_2383.field_11177).method_10153()))
		// Super's check must pass and the block behind must not be that one excluded block. The
		// leaf also needs a full top face below it, or the same block or the plant behind it.
		return super.method_9558(state, world, pos) &&
				!behindState.method_27852(class_2246.field_10008) &&
				(class_2248.method_9501(world.method_8320(pos.method_10074()).method_26220(world, pos.method_10074()), class_2350.field_11036) ||
						behindState.method_27852(state.method_26204()) ||
						behindState.method_27852(ModBlocks.WELWITSCHIA.block)
				)
	}

	/**
	 * The facing is set opposite to the player's horizontal facing, and then TYPE is derived at
	 * the clicked position.
	 */
	override fun method_9605(ctx: class_1750): class_2680? =
		getStateAt(
			method_9564().method_11657(class_2383.field_11177, ctx.method_8042().method_10153()),
			ctx.method_8037(),
			ctx.method_8045()
		)

	@Suppress("OVERRIDE_DEPRECATION")
	override fun method_9530(
		state: class_2680?,
		world: class_1922?,
		pos: class_2338?,
		context: class_3726?,
	): class_265 {
		// The shape covers the whole footprint and is 0.3 of a block tall.
		return class_259.method_1081(0.0, 0.0, 0.0, 1.0, 0.3, 1.0)
	}

	@Suppress("OVERRIDE_DEPRECATION")
	override fun method_9559(
		state: class_2680,
		direction: class_2350,
		neighborState: class_2680,
		world: class_1936,
		pos: class_2338,
		neighborPos: class_2338,
	): class_2680 = handleNeighborUpdate(state, pos, world)
		?: getStateAt(state, pos, world)

	companion object {
		enum class Type(val id: String) : class_3542 {
			TIP("tip"),
			MIDDLE("middle"),
			START("start");

			override fun method_15434(): String = id
		}

		val TYPE: class_2754<Type> = class_2754.method_11850("type", Type::class.java)

		fun getStateAt(state: class_2680, pos: class_2338, world: class_1922): class_2680 {
			val facing = state.method_11654(class_2383.field_11177)
			// Block in front of this leaf.
			val frontState = world.method_8320(pos.method_10093(facing))
			// Example: plant at x=0 and leaves facing +x at x=1, 2 and 3 become START, MIDDLE and
			// TIP. The START check comes first.
			val type =
				if (world.method_8320(pos.method_10093(facing.method_10153())).method_27852(ModBlocks.WELWITSCHIA.block))
					Type.START
				else if (frontState.method_27852(state.method_26204()) &&
					frontState.method_11654(class_2383.field_11177) == facing
				)
					Type.MIDDLE
				else
					Type.TIP
			return state.method_11657(TYPE, type)
		}
	}
}
