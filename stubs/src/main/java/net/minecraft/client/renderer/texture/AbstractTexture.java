// Stand-in for Minecraft class net.minecraft.client.renderer.texture.AbstractTexture: base of textures kept by the TextureManager.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
