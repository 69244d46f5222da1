// Stand-in for Minecraft class com.mojang.math.Axis: rotations about the positive x, y and z axes.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
	Axis XP = rad -> new Quaternionf().rotationX(rad);
	Axis YP = rad -> new Quaternionf().rotationY(rad);
	Axis ZP = rad -> new Quaternionf().rotationZ(rad);

	Quaternionf rotation(float radians);

	default Quaternionf rotationDegrees(float degrees) {
		return rotation((float) Math.toRadians(degrees));
	}
}
