// Stand-in for Minecraft class net.minecraft.client.renderer.rendertype.RenderType: a named render type carrying its texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {}
