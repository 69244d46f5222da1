// Stand-in for Minecraft class net.minecraft.world.entity.Display: a motionless entity that shows something with a transformation.
package net.minecraft.world.entity;

import com.mojang.math.Transformation;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Brightness;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Display extends Entity {
	private Transformation transformation;
	private int interpolationDelay, interpolationDuration;
	private Brightness brightnessOverride;

	protected Display(EntityType<?> type, Level level) {
		super(type, level);
		noPhysics = true;
	}

	/**
	 * Empty here, and save data is ignored as well; in Minecraft, Display syncs its
	 * transformation, interpolation and brightness through entity data and saves them, while here
	 * they are plain fields.
	 */
	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
	}

	public Transformation getTransformation() {
		return transformation;
	}

	public void setTransformation(Transformation transformation) {
		this.transformation = transformation;
	}

	public int getTransformationInterpolationDelay() {
		return interpolationDelay;
	}

	public void setTransformationInterpolationDelay(int delay) {
		this.interpolationDelay = delay;
	}

	public int getTransformationInterpolationDuration() {
		return interpolationDuration;
	}

	public void setTransformationInterpolationDuration(int duration) {
		this.interpolationDuration = duration;
	}

	public Brightness getBrightnessOverride() {
		return brightnessOverride;
	}

	public void setBrightnessOverride(Brightness brightness) {
		this.brightnessOverride = brightness;
	}

	public static class BlockDisplay extends Display {
		private BlockState blockState = Blocks.AIR.defaultBlockState();

		public BlockDisplay(EntityType<?> type, Level level) {
			super(type, level);
		}

		public BlockState getBlockState() {
			return blockState;
		}

		public void setBlockState(BlockState blockState) {
			this.blockState = blockState;
		}
	}
}
