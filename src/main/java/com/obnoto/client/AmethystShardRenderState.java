/*
 * Client-only snapshot that carries a shard projectile's interpolated yaw and pitch, in degrees,
 * from extraction to drawing.
 */
package com.obnoto.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

@Environment(EnvType.CLIENT)
public class AmethystShardRenderState extends EntityRenderState {
	public float yRot;
	public float xRot;
}
