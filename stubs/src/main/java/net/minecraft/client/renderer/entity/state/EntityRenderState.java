// Stand-in for Minecraft class net.minecraft.client.renderer.entity.state.EntityRenderState: what a renderer extracted from an entity for one frame.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
	public double x, y, z;
	public int lightCoords;
}
