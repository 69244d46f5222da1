// Stand-in for Minecraft class net.minecraft.core.particles.DustParticleOptions: coloured dust (0xRRGGBB) of a given scale.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
	@Override
	public ParticleType<DustParticleOptions> getType() {
		return ParticleTypes.DUST;
	}
}
