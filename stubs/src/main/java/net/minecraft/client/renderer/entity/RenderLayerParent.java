// Stand-in for Minecraft interface net.minecraft.client.renderer.entity.RenderLayerParent: a renderer that owns layers and their model.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;

public interface RenderLayerParent<S, M extends EntityModel<? super S>> {
	M getModel();
}
