// Stand-in for Minecraft class net.minecraft.world.entity.animal.cow.CowVariant: a cow look, here just its texture.
package net.minecraft.world.entity.animal.cow;

import net.minecraft.resources.Identifier;

public record CowVariant(Identifier texture) {
}
