/*
 * Defines a block whose three overrides ignore their arguments and return fixed values:
 * Shapes.m_83040_() from m_5909_, 1.0f from m_7749_ and true from m_7420_.
 */
package net.elnomex.desert.block

import net.minecraft.core.BlockPos
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.Shapes
import net.minecraft.world.phys.shapes.VoxelShape

class TransparentBlockCompat(
	settings: BlockBehaviour.Properties,
): Block(settings) {
	/**
	 * Parameters are nullable and never read, so calls with null arguments get the same shape as
	 * any other call.
	 */
	override fun m_5909_(
		state: BlockState?,
		world: BlockGetter?,
		pos: BlockPos?,
		context: CollisionContext?
	): VoxelShape? {
		return Shapes.m_83040_()
	}

	override fun m_7749_(state: BlockState?,
						 world: BlockGetter?,
						 pos: BlockPos?): Float {
		return 1.0f
	}

	override fun m_7420_(state: BlockState?,
						 world: BlockGetter?,
						 pos: BlockPos?): Boolean {
		return true
	}
}
