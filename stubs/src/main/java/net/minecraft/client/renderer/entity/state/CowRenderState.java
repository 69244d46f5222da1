// Stand-in for Minecraft class net.minecraft.client.renderer.entity.state.CowRenderState: a cow's render state with its variant's texture.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.resources.Identifier;

public class CowRenderState extends LivingEntityRenderState {
	public Identifier variantTexture;
}
