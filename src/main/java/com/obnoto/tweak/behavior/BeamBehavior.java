/*
 * Fires a held-use beam from just below the player's eye to the first entity or block in a
 * 50-block line of sight, or to the end of that line. On each use tick, onUseTick recomputes the
 * end point through computeBeamEnd and places particles near the muzzle. On even tick counts it
 * also explodes at that point, and a task queued one tick later passes each snapshotted living
 * entity that has since died or been removed to TweakBehaviors.fireOnAttackToOthers. The start and
 * stop hooks only award the advancement and play beacon sounds.
 */
package com.obnoto.tweak.behavior;

import com.obnoto.util.Advancements;
import com.obnoto.util.CascadeFlags;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Continuous laser beam. Hold [use] and the beam fires out of your eye +
 * barrel position. Hits whatever block or entity is in its line of sight
 * (50 block range) and detonates at the terminator.
 *
 * <p>Detonation is half-gated: a tiny vanilla explosion fires every 2 ticks
 * during use, while beam particles spawn every tick. Block damage for the
 * detonation inherits vanilla's gamerule.
 */
public class BeamBehavior implements TweakBehavior {

    /**
     * Identifier passed as the source id when kills are fanned out to the other behaviors.
     */
    private static final Identifier SELF_ID =
            Identifier.fromNamespaceAndPath("oneitem", "beam");

    /**
     * Beam reach in blocks; it also gives the 2500 squared-distance cap used when the block ray
     * misses.
     */
    public static final double MAX_DISTANCE = 50.0;
    /** Particle/world origin shift relative to the player's eye. */
    public static final double ORIGIN_Y_OFFSET = -0.4;

    /**
     * Explosion power, reused as the radius of the pre-blast entity snapshot, so that snapshot
     * covers a 2-block sphere.
     */
    private static final float EXPLOSION_RADIUS = 2.0f;
    /**
     * Both cadences are tested with modulo against ticksUsed: explosions fall on 0, 2, 4 and so
     * on, and the ambient sound on 0, 8, 16 and so on.
     */
    private static final int EXPLODE_EVERY_TICKS = 2;
    private static final int BEAM_SOUND_EVERY_TICKS = 8;

    /**
     * Dead, spectator and non-pickable entities fail this filter, so the beam passes through them.
     */
    private static final Predicate<Entity> RAYCAST_FILTER = e ->
            e.isAlive() && !e.isSpectator() && e.isPickable();

    @Override
    public boolean usesRightClick() {
        return true;
    }

    @Override
    public void onUseStart(ServerLevel level, ServerPlayer player, ItemStack stack) {
        Advancements.awardTweak(player, "beam");
        level.playSound(null, player.blockPosition(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.6f, 1.4f);
    }

    @Override
    public void onUseTick(ServerLevel level, ServerPlayer player, ItemStack stack, int remainingUseTicks) {
        // Counts ticks since use began, taking 72000 as the full use duration; the modulo checks
        // below use this count.
        int ticksUsed = 72000 - remainingUseTicks;

        Vec3 origin = player.getEyePosition().add(0, ORIGIN_Y_OFFSET, 0);
        Vec3 impact = computeBeamEnd(player, origin);

        spawnBeamParticles(level, origin, impact);

        if (ticksUsed % EXPLODE_EVERY_TICKS == 0) {
            // The snapshot is taken before the blast so entities the explosion kills can still be
            // found afterwards; the player is left out.
            List<LivingEntity> snapshot = snapshotInRadius(level, player, impact);
            // The explosion runs between enterSplash and exitSplash, and the finally block runs
            // exitSplash even if explode throws, so the flag cannot stay set.
            CascadeFlags.enterSplash();
            try {
                level.explode(player, impact.x, impact.y, impact.z,
                        EXPLOSION_RADIUS, Level.ExplosionInteraction.MOB);
            } finally {
                CascadeFlags.exitSplash();
            }
            spawnImpactBurst(level, impact);
            if (!snapshot.isEmpty()) {
                // Kills are checked one tick later rather than now, and no task is queued when
                // nobody was in range.
                TweakBehaviors.scheduleForPlayer(player, 1,
                        () -> fanOutOnKills(player, stack, snapshot));
            }
        }

        if (ticksUsed % BEAM_SOUND_EVERY_TICKS == 0) {
            level.playSound(null, player.blockPosition(),
                    SoundEvents.BEACON_AMBIENT, SoundSource.PLAYERS, 0.4f, 1.8f);
        }
    }

    @Override
    public void onUseStop(ServerLevel level, ServerPlayer player, ItemStack stack) {
        level.playSound(null, player.blockPosition(),
                SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 0.5f, 1.4f);
    }

    /**
     * Beam termination = nearest hit between block raycast and entity raycast,
     * measured from the beam origin. The entity search only reaches as far as
     * the block hit, so an entity in front of a block wins over the block.
     */
    public static Vec3 computeBeamEnd(Player player, Vec3 origin) {
        Vec3 lookVec = player.getLookAngle();
        Vec3 endpoint = origin.add(lookVec.scale(MAX_DISTANCE));

        BlockHitResult blockHit = player.level().clip(new ClipContext(
                origin, endpoint,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));

        // With no block hit, the entity search may reach the full range, 50 squared = 2500.
        double blockDistSq = blockHit.getType() == HitResult.Type.MISS
                ? MAX_DISTANCE * MAX_DISTANCE
                : blockHit.getLocation().distanceToSqr(origin);

        // The entity search ends at the block hit when there is one; its box is the player's
        // bounding box swept 50 blocks along the look vector and grown by 1 on every side.
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(
                player,
                origin,
                blockHit.getType() == HitResult.Type.MISS ? endpoint : blockHit.getLocation(),
                player.getBoundingBox().expandTowards(lookVec.scale(MAX_DISTANCE)).inflate(1.0),
                RAYCAST_FILTER,
                blockDistSq);

        // An entity hit is already limited to the block distance, so checking it first makes a
        // nearer entity win.
        if (entityHit != null) {
            return entityHit.getLocation();
        }
        if (blockHit.getType() != HitResult.Type.MISS) {
            return blockHit.getLocation();
        }
        return endpoint;
    }

    private List<LivingEntity> snapshotInRadius(ServerLevel level, ServerPlayer player, Vec3 impact) {
        // A 4-block cube centred on the impact, which the distance test trims to a 2-block sphere:
        // an entity 1.5 blocks away is kept, while one at a cube corner, about 3.46 away, is
        // dropped.
        AABB box = AABB.ofSize(impact, 2 * EXPLOSION_RADIUS, 2 * EXPLOSION_RADIUS, 2 * EXPLOSION_RADIUS);
        double limit = (double) EXPLOSION_RADIUS * EXPLOSION_RADIUS;
        return level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive() && e.position().distanceToSqr(impact) <= limit);
    }

    /**
     * Only snapshot entries that are now dead or removed count as kills, and each triggers the
     * other behaviors' attack hooks once.
     */
    private void fanOutOnKills(ServerPlayer player, ItemStack stack, List<LivingEntity> snapshot) {
        for (LivingEntity e : snapshot) {
            if (!e.isAlive() || e.isRemoved()) {
                TweakBehaviors.fireOnAttackToOthers(player, stack, e, SELF_ID);
            }
        }
    }

    private void spawnBeamParticles(ServerLevel level, Vec3 from, Vec3 to) {
        Vec3 delta = to.subtract(from);
        double len = delta.length();
        // Guards the division below when the beam ends at its own origin.
        if (len < 0.0001) return;
        double step = 0.6;
        // Particles go at a single point 0.6 blocks along the beam; for a 10-block beam, delta is
        // scaled by 0.06.
        Vec3 muzzle = from.add(delta.scale(step / len));
        level.sendParticles(ParticleTypes.FLAME,
                muzzle.x, muzzle.y, muzzle.z, 3, 0.1, 0.1, 0.1, 0.02);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                muzzle.x, muzzle.y, muzzle.z, 2, 0.15, 0.15, 0.15, 0.05);
    }

    private void spawnImpactBurst(ServerLevel level, Vec3 at) {
        level.sendParticles(ParticleTypes.LARGE_SMOKE, at.x, at.y, at.z, 6, 0.3, 0.3, 0.3, 0.02);
        level.sendParticles(ParticleTypes.FLAME,       at.x, at.y, at.z, 8, 0.3, 0.3, 0.3, 0.05);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, at.x, at.y, at.z, 10, 0.4, 0.4, 0.4, 0.2);
    }
}
