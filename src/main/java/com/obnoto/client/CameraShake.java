package com.obnoto.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side screen-shake controller.
 *
 * <p>The shake is a 3-axis sine + decay envelope:
 * <ul>
 *   <li>{@code trigger(intensity, durationMs)} arms it at amplitude {@code intensity}.</li>
 *   <li>The amplitude decays quadratically to zero by the end of the duration.</li>
 *   <li>Each axis runs a different frequency / phase so the motion reads as a rumble, not a
 *       perfect circle.</li>
 * </ul>
 *
 * <p>Re-triggering while a shake is still active <b>replaces</b> it if the new
 * {@code intensity} is stronger than the current decayed amplitude; weaker triggers are
 * ignored.
 */
@Environment(EnvType.CLIENT)
public final class CameraShake {
	/**
	 * The class only holds static state.
	 */
	private CameraShake() {}

	private static long startTimeMs;
	private static int durationMs;
	private static float intensity;
	private static boolean active;

	/**
	 * The parameters shadow the static fields, so the stored values are read through CameraShake
	 * explicitly. Example: intensity 1.0 over 1000 ms, 500 ms in, gives (1 - 0.5)^2 = 0.25. A new
	 * trigger of 0.2 is then ignored, while 0.3 replaces it.
	 */
	public static void trigger(float intensity, int durationMs) {
		if (active) {
			long elapsed = System.currentTimeMillis() - startTimeMs;
			float remainingDecay = elapsed >= CameraShake.durationMs
					? 0f
					: (float) Math.pow(1.0 - (double) elapsed / CameraShake.durationMs, 2);
			float currentAmp = CameraShake.intensity * remainingDecay;
			if (intensity <= currentAmp) return;
		}
		CameraShake.intensity = intensity;
		// The duration is floored at 50 ms, so zero or negative inputs still give a short shake
		// rather than a division by zero.
		CameraShake.durationMs = Math.max(50, durationMs);
		startTimeMs = System.currentTimeMillis();
		active = true;
	}

	/**
	 * Returns the current per-axis camera offset or {@code null} when no shake is active.
	 * Side-effect: clears {@link #active} when the shake has fully decayed.
	 */
	public static float[] currentOffsets() {
		if (!active) return null;
		long elapsed = System.currentTimeMillis() - startTimeMs;
		if (elapsed >= durationMs) {
			active = false;
			return null;
		}
		double tSec = elapsed / 1000.0;
		double progress = (double) elapsed / durationMs;
		// The decay uses the same quadratic curve as trigger's comparison, so both agree on the
		// current amplitude.
		double decay = (1.0 - progress) * (1.0 - progress);
		double amp = intensity * decay;
		// The Y axis is damped to 0.55 and the Z axis to 0.85 of the amplitude. Only X swings at
		// full strength.
		return new float[] {
				(float) (Math.sin(tSec * 31.0) * amp),
				(float) (Math.sin(tSec * 24.5 + 1.7) * amp * 0.55),
				(float) (Math.sin(tSec * 37.0 + 3.1) * amp * 0.85)
		};
	}
}
