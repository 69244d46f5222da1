// Stand-in for Minecraft class net.minecraft.client.Camera: follows the player's eye each frame and moves along its own axes.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
	private Vec3 position = new Vec3(0, 0, 0);
	private final Vector3f forwards = new Vector3f(0, 0, 1);
	private final Vector3f up = new Vector3f(0, 1, 0);
	private final Vector3f left = new Vector3f(1, 0, 0);

	/**
	 * Always places the camera at the local player's interpolated eye; vanilla Camera's setup also
	 * takes the entity and a detached flag, and pulls back for third person.
	 */
	public void update(DeltaTracker deltaTracker) {
		Entity entity = Minecraft.getInstance().player;
		if (entity == null) return;
		float partialTick = deltaTracker.partialTick();
		double eyeHeight = entity.getEyePosition().y - entity.getY();
		position = new Vec3(entity.xo + (entity.getX() - entity.xo) * partialTick,
				entity.yo + (entity.getY() - entity.yo) * partialTick + eyeHeight,
				entity.zo + (entity.getZ() - entity.zo) * partialTick);
		setRotation(entity.getYRot(), entity.getXRot());
	}

	private void setRotation(float yRot, float xRot) {
		Quaternionf rotation = new Quaternionf().rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0.0F);
		forwards.set(0, 0, 1).rotate(rotation);
		up.set(0, 1, 0).rotate(rotation);
		left.set(1, 0, 0).rotate(rotation);
	}

	protected void move(float forwardAmount, float upAmount, float leftAmount) {
		position = position.add(
				forwards.x * forwardAmount + up.x * upAmount + left.x * leftAmount,
				forwards.y * forwardAmount + up.y * upAmount + left.y * leftAmount,
				forwards.z * forwardAmount + up.z * upAmount + left.z * leftAmount);
	}

	public Vec3 getPosition() {
		return position;
	}
}
