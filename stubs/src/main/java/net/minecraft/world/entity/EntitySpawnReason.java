// Stand-in for Minecraft class net.minecraft.world.entity.EntitySpawnReason: why an entity is being created.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
	MOB_SUMMONED
}
