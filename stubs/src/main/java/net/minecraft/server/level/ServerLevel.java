// Stand-in for Minecraft class net.minecraft.server.level.ServerLevel: the server's level; fires entity load and tracking, records particles, explodes.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
	/** Host: every sendParticles call, in order. */
	public final List<SentParticles> particles = new ArrayList<>();
	private final MinecraftServer server;
	private final ServerChunkCache chunkSource = new ServerChunkCache();

	public ServerLevel(MinecraftServer server) {
		super(false);
		this.server = server;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public ServerChunkCache getChunkSource() {
		return chunkSource;
	}

	public List<ServerPlayer> players() {
		List<ServerPlayer> out = new ArrayList<>();
		for (Entity e : getEntities()) {
			if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
		}
		return out;
	}

	/** Adds the entity, fires ENTITY_LOAD, then starts tracking between it and the players. */
	@Override
	public boolean addFreshEntity(Entity entity) {
		if (!super.addFreshEntity(entity)) return false;
		ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
		if (entity.isRemoved()) return true;
		if (entity instanceof ServerPlayer player) {
			for (Entity other : List.copyOf(getEntities())) {
				if (other != player && !other.isRemoved()) startTracking(player, other);
			}
		} else {
			for (ServerPlayer player : players()) startTracking(player, entity);
		}
		return true;
	}

	/** Host: the player starts seeing the entity; fires START_TRACKING. */
	public void startTracking(ServerPlayer player, Entity entity) {
		EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(entity, player);
	}

	public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		// Particles are only recorded here, and every live player in the level counts as a
		// receiver; Minecraft sends them only to players within range and returns that count.
		particles.add(new SentParticles(type, x, y, z, count, dx, dy, dz, speed));
		return players().size();
	}

	/**
	 * Hurts living entities (not the source) within the radius, more near the centre; with MOB interaction also
	 * clears every breakable block within the radius.
	 */
	public void explode(Entity source, double x, double y, double z, float radius, Level.ExplosionInteraction interaction) {
		// Unlike Minecraft, this stub ignores blocks shielding a victim and clears blocks over a
		// plain sphere, not along rays weakened by each block's blast resistance.
		AABB box = new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
		for (LivingEntity victim : getEntitiesOfClass(LivingEntity.class, box, e -> e != source)) {
			double dist = Math.sqrt(victim.distanceToSqr(x, y, z));
			if (dist > radius) continue;
			double impact = 1 - dist / radius;
			DamageSource damage = source instanceof Player p ? damageSources().playerAttack(p) : damageSources().generic();
			victim.hurtServer(this, damage, (float) ((impact * impact + impact) / 2 * 7 * radius + 1));
		}
		if (interaction != Level.ExplosionInteraction.MOB) return;
		BlockPos center = BlockPos.containing(x, y, z);
		int r = (int) Math.ceil(radius);
		for (int dx = -r; dx <= r; dx++) {
			for (int dy = -r; dy <= r; dy++) {
				for (int dz = -r; dz <= r; dz++) {
					if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
					BlockPos p = center.offset(dx, dy, dz);
					var state = getBlockState(p);
					if (!state.isAir() && state.getDestroySpeed(this, p) >= 0) setBlockAndUpdate(p, Blocks.AIR.defaultBlockState());
				}
			}
		}
	}

	public record SentParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
	}
}
