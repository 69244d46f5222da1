// Stand-in for Minecraft class net.minecraft.world.entity.projectile.ProjectileUtil: finds the nearest entity a segment passes through.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
	private ProjectileUtil() {}

	/** The entity in the box (other than the shooter) whose bounding box the segment enters first, within maxDistSq of from. */
	public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistSq) {
		double best = maxDistSq;
		EntityHitResult result = null;
		for (Entity entity : shooter.level().getEntities(shooter, box, filter)) {
			Optional<Vec3> at = entity.getBoundingBox().clip(from, to);
			if (at.isEmpty()) continue;
			double d = from.distanceToSqr(at.get());
			if (d < best) {
				best = d;
				result = new EntityHitResult(entity, at.get());
			}
		}
		return result;
	}
}
