// Stand-in for Minecraft class net.minecraft.world.level.block.state.BlockBehaviour: block settings and the overridable interaction hook.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
	protected final Properties properties;

	protected BlockBehaviour(Properties properties) {
		this.properties = properties;
	}

	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
		return InteractionResult.PASS;
	}

	public static class Properties {
		float destroyTime;
		boolean hasCollision = true;
		boolean replaceable;
		boolean isAir;

		public static Properties of() {
			return new Properties();
		}

		public Properties strength(float strength) {
			this.destroyTime = strength;
			return this;
		}

		public Properties noOcclusion() {
			// Ignored in this stub, so occlusion is never recorded; Minecraft's noOcclusion clears
			// the block's occlusion flag.
			return this;
		}

		public Properties noCollision() {
			this.hasCollision = false;
			return this;
		}

		public Properties replaceable() {
			this.replaceable = true;
			return this;
		}

		public Properties air() {
			this.isAir = true;
			return this;
		}
	}
}
