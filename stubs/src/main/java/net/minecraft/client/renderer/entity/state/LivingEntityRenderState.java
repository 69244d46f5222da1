// Stand-in for Minecraft class net.minecraft.client.renderer.entity.state.LivingEntityRenderState: a living entity's body and head rotation for one frame.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
	public float bodyRot;
	public float yRot;
	public float xRot;
}
