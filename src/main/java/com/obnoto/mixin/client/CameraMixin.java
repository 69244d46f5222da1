package com.obnoto.mixin.client;

import com.obnoto.client.CameraShake;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the active {@link CameraShake} offsets by moving the camera in its
 * local frame after the standard camera update has run. Nothing is applied
 * while {@link CameraShake#currentOffsets()} returns null.
 */
@Environment(EnvType.CLIENT)
@Mixin(Camera.class)
public abstract class CameraMixin {

	@Shadow
	protected abstract void move(float forwardAmount, float upAmount, float leftAmount);

	/**
	 * At TAIL, so vanilla's positioning in update has already run and the shake is added on top of
	 * it.
	 */
	@Inject(method = "update", at = @At("TAIL"))
	private void oneitem$applyShake(DeltaTracker deltaTracker, CallbackInfo ci) {
		float[] offsets = CameraShake.currentOffsets();
		if (offsets == null) return;
		// Offsets are read as forward, up, left, matching move's parameter order, so the array
		// needs at least three entries.
		this.move(offsets[0], offsets[1], offsets[2]);
	}
}
