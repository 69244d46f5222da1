// Stand-in for Minecraft class net.minecraft.client.multiplayer.ClientLevel: the client's copy of the level, holding the entities it renders and recording client particles.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
	/** Host: every particle added on the client, in order. */
	public final List<AddedParticle> particles = new ArrayList<>();

	public ClientLevel() {
		super(true);
	}

	public void addParticle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
		particles.add(new AddedParticle(type, x, y, z, dx, dy, dz));
	}

	public record AddedParticle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {}
}
