// Stand-in for Minecraft class net.minecraft.util.Mth: interpolation helpers.
package net.minecraft.util;

public final class Mth {
	private Mth() {
	}

	public static float lerp(float delta, float start, float end) {
		return start + delta * (end - start);
	}

	/** Interpolates angles in degrees along the shorter way round. */
	public static float rotLerp(float delta, float start, float end) {
		float diff = (end - start) % 360.0F;
		if (diff >= 180.0F) diff -= 360.0F;
		if (diff < -180.0F) diff += 360.0F;
		return start + delta * diff;
	}
}
