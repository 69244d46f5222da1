// Stand-in for Minecraft interface net.minecraft.world.level.block.EntityBlock: marks blocks that carry a block entity.
package net.minecraft.world.level.block;

public interface EntityBlock {
}
