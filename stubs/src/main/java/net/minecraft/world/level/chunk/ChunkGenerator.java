// Stand-in for Minecraft class net.minecraft.world.level.chunk.ChunkGenerator: the level's generator, handed to feature placement.
package net.minecraft.world.level.chunk;

public class ChunkGenerator {
}
