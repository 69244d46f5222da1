// Stand-in for Minecraft class net.minecraft.client.renderer.state.level.CameraRenderState: the camera position of a frame.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

public class CameraRenderState {
	public Vec3 pos = new Vec3(0, 0, 0);
}
