// Stand-in for Minecraft class net.minecraft.core.particles.ParticleOptions: what a level is asked to spawn as particles.
package net.minecraft.core.particles;

public interface ParticleOptions {
	ParticleType<?> getType();
}
