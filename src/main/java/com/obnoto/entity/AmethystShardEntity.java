package com.obnoto.entity;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Floating amethyst shard riding the host entity (stationary mode) or
 * flying as a ranged projectile.
 *
 * NBT keys:
 *   HostUUID – UUID of the host (stationary binding)
 *   LocalX/Y/Z – position relative to host body, at yaw = 0 (rotated to world at runtime)
 *   LocalYaw/Pitch – orientation offset relative to host yaw/pitch
 *   TTL – remaining lifetime in ticks
 *   Projectile – if true, uses Shooter + ProjectileDamage
 *   Shooter – UUID of the shooter (projectile mode)
 *   ProjectileDamage – base damage on hit
 */
public class AmethystShardEntity extends Entity {

    private static final String TAG_HOST = "HostUUID";
    private static final String TAG_LOCAL_X = "LocalX";
    private static final String TAG_LOCAL_Y = "LocalY";
    private static final String TAG_LOCAL_Z = "LocalZ";
    private static final String TAG_LOCAL_YAW = "LocalYaw";
    private static final String TAG_LOCAL_PITCH = "LocalPitch";
    private static final String TAG_TTL = "TTL";
    private static final String TAG_PROJECTILE = "Projectile";
    private static final String TAG_SHOOTER = "Shooter";
    private static final String TAG_PROJECTILE_DAMAGE = "ProjectileDamage";

    private static final int MAX_TTL = 6000; // ~5 minutes stationary
    /**
     * When the host cannot be found, the remaining lifetime is cut to this many ticks. It is
     * restored to MAX_TTL if the host turns up again.
     */
    private static final int LOST_HOST_GRACE_TICKS = 20;
    private static final int PROJECTILE_TTL = 100; // 5 seconds

    private static final double PROJECTILE_DRAG = 0.99;
    private static final double PROJECTILE_GRAVITY = 0.04;
    private static final double PROJECTILE_HIT_RADIUS = 0.5;

    // Stationary fields
    private UUID hostUuid;
    private float localX;
    private float localY;
    private float localZ;
    private float localYaw;
    private float localPitch;

    // Projectile fields
    private boolean projectile = false;
    private UUID shooterUuid;
    private float projectileDamage = 0;

    private int ttl = MAX_TTL;


    public AmethystShardEntity(EntityType<? extends AmethystShardEntity> type, Level level) {
        super(type, level);
        // Movement is integrated by hand in tick(). Vanilla gravity is off, so only
        // PROJECTILE_GRAVITY pulls the shard down.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /** Bind to a host in stationary mode (follow host each tick). */
    public void attachToHost(LivingEntity host, float bodyX, float bodyY, float bodyZ, float bodyYaw, float bodyPitch) {
        this.hostUuid = host.getUUID();
        this.localX = bodyX;
        this.localY = bodyY;
        this.localZ = bodyZ;
        this.localYaw = bodyYaw;
        this.localPitch = bodyPitch;
        this.projectile = false;
    }

    /**
     * Launch as a ranged projectile.
     *
     * @param direction     direction vector (normalized here)
     * @param speed         blocks per tick
     * @param shooter       the entity that fired this (null for environmental)
     * @param damage        base damage on hit
     */
    public void launchAsProjectile(Vec3 direction, float speed,
                                    Entity shooter, float damage) {
        this.projectile = true;
        this.hostUuid = null;
        this.shooterUuid = shooter != null ? shooter.getUUID() : null;
        this.projectileDamage = damage;
        this.ttl = PROJECTILE_TTL;

        // Set velocity directly
        Vec3 vel = direction.normalize().scale(speed);
        this.setDeltaMovement(vel);

        // Orient shard along initial velocity
        updateRotationFromVelocity(vel);
    }


    @Override
    public void tick() {
        super.tick();

        // Apply current velocity
        Vec3 vel = this.getDeltaMovement();
        // Runs on both client and server, so the client moves the shard between server updates. A
        // stationary shard has zero velocity and skips this step.
        if (vel.lengthSqr() > 1.0e-6) {
            Vec3 nextPos = this.position().add(vel);
            this.setPos(nextPos.x, nextPos.y, nextPos.z);
            // Apply drag and gravity for next frame
            Vec3 nextVel = vel.scale(PROJECTILE_DRAG).add(0, -PROJECTILE_GRAVITY, 0);
            this.setDeltaMovement(nextVel);
            updateRotationFromVelocity(nextVel);
        }

        if (level().isClientSide()) return;
        if (!(level() instanceof ServerLevel sl)) return;

        // Lifetime counts down only on the server; the client never discards the shard by itself.
        ttl--;
        if (ttl <= 0) {
            this.discard();
            return;
        }

        if (projectile) {
            tickProjectileServer(sl);
        } else {
            tickHostFollow(sl);
        }
    }


    private void tickProjectileServer(ServerLevel sl) {
        // Path travelled this tick
        Vec3 prevPos = new Vec3(xo, yo, zo);
        Vec3 currentPos = this.position();

        // Particle trail
        sl.sendParticles(ParticleTypes.ENCHANT, currentPos.x, currentPos.y, currentPos.z,
                1, 0.05, 0.05, 0.05, 0.0);

        // Check for entity hits along the path
        var pathBB = new AABB(prevPos, currentPos).inflate(PROJECTILE_HIT_RADIUS);
        // The path box is widened by 0.5 on every side. Only living entities other than this shard
        // and its shooter are candidates.
        var nearby = sl.getEntitiesOfClass(
                LivingEntity.class, pathBB,
                e -> e.isAlive() && e.getId() != getId() && !e.getUUID().equals(shooterUuid));

        LivingEntity hitEntity = null;
        double bestDistSq = Double.MAX_VALUE;
        for (LivingEntity candidate : nearby) {
            // Of several candidates, the one whose centre is closest to the start of the path is
            // hit.
            double d = candidate.getBoundingBox().getCenter().distanceToSqr(prevPos);
            if (d < bestDistSq) {
                bestDistSq = d;
                hitEntity = candidate;
            }
        }

        if (hitEntity != null) {
            onHitEntity(sl, hitEntity);
            // The shard has been discarded, so the block check is skipped.
            return;
        }

        // Check for block hits — discard on block impact, no terrain damage
        var blockHit = sl.clip(new net.minecraft.world.level.ClipContext(
                prevPos, currentPos,
                net.minecraft.world.level.ClipContext.Block.COLLIDER,
                net.minecraft.world.level.ClipContext.Fluid.NONE, this));
        // Any result other than MISS means the path crossed a block collider; fluids are ignored.
        if (blockHit.getType() != net.minecraft.world.phys.HitResult.Type.MISS) {
            onHitBlock(sl, blockHit);
        }
    }


    private void tickHostFollow(ServerLevel sl) {
        // A stationary shard without a host stays where it is until its ttl runs out.
        if (hostUuid == null) return;

        Entity host = sl.getEntity(hostUuid);
        if (host == null) {
            if (ttl > LOST_HOST_GRACE_TICKS) ttl = LOST_HOST_GRACE_TICKS;
            return;
        }
        // A dead or non-living host ends the shard at once, with no grace period.
        if (!host.isAlive() || !(host instanceof LivingEntity living)) {
            this.discard();
            return;
        }

        // Refilled on every tick the host is found, so MAX_TTL only counts down while the host is
        // missing.
        ttl = MAX_TTL;

        float bodyYaw = living.yBodyRot;
        // Example: at bodyYaw 0 the world offset is (-localX, localZ). At bodyYaw 90, cos is 0 and
        // sin is 1, which gives (-localZ, -localX).
        double yawRad = Math.toRadians(bodyYaw);
        double cosY = Math.cos(yawRad);
        double sinY = Math.sin(yawRad);

        // Rotate local offset from "facing +Z" convention to world axes.
        double worldOffX = -localX * cosY - localZ * sinY;
        double worldOffZ = -localX * sinY + localZ * cosY;

        double targetX = living.getX() + worldOffX;
        // localY is measured from the host's mid-height.
        double targetY = living.getY() + living.getBbHeight() * 0.5 + localY;
        double targetZ = living.getZ() + worldOffZ;

        this.setPos(targetX, targetY, targetZ);
        this.setYRot(localYaw + bodyYaw);
        // Only yaw follows the host; pitch is set to localPitch unchanged.
        this.setXRot(localPitch);
    }


    private void onHitEntity(ServerLevel sl, LivingEntity target) {
        // With zero or negative damage nothing is hurt, but the hit effects still play and the
        // shard is removed.
        if (projectileDamage > 0f) {
            // If shooter is a player, use their identity so kill credit
            // and looting are attributed to them.
            ServerPlayer shooter = null;
            if (shooterUuid != null
                    && sl.getEntity(shooterUuid) instanceof ServerPlayer p) {
                shooter = p;
            }
            // A shooter that is missing or not a player falls back to generic damage with no
            // attacker.
            DamageSource source = shooter != null
                    ? sl.damageSources().playerAttack(shooter)
                    : sl.damageSources().generic();
            // Bypass post-hit invincibility: zero both counters immediately
            // before the call so the projectile damage always lands.
            target.invulnerableTime = 0;
            target.hurtTime = 0;
            target.hurtServer(sl, source, projectileDamage);
        }
        Vec3 p = this.position();
        sl.sendParticles(ParticleTypes.WITCH,
                p.x, p.y, p.z, 10, 0.2, 0.2, 0.2, 0.05);
        sl.sendParticles(ParticleTypes.ENCHANT,
                p.x, p.y, p.z, 6, 0.15, 0.15, 0.15, 0.25);
        sl.playSound(null, this.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.PLAYERS, 0.5f, 1.3f);
        this.discard();
    }

    private void onHitBlock(ServerLevel sl,
                             net.minecraft.world.phys.BlockHitResult hit) {
        Vec3 p = hit.getLocation();
        sl.sendParticles(ParticleTypes.WITCH,
                p.x, p.y, p.z, 5, 0.1, 0.1, 0.1, 0.02);
        sl.sendParticles(ParticleTypes.ENCHANT,
                p.x, p.y, p.z, 3, 0.05, 0.05, 0.05, 0.15);
        sl.playSound(null,
                net.minecraft.core.BlockPos.containing(p),
                SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.PLAYERS, 0.3f, 1.2f);
        this.discard();
    }


    private void updateRotationFromVelocity(
            Vec3 vel) {
        double lenSq = vel.lengthSqr();
        // Below a speed of 0.01 the last rotation is kept. This also keeps asin away from dividing
        // by a near-zero length.
        if (lenSq < 1.0e-4) return;
        double len = Math.sqrt(lenSq);

        // Moving along +Z gives yaw 0 and moving along +X gives yaw -90. Pitch is negative while
        // climbing.
        float yaw = (float) Math.toDegrees(Math.atan2(-vel.x, vel.z));
        float pitch = (float) -Math.toDegrees(Math.asin(vel.y / len));

        this.setYRot(yaw);
        this.setXRot(pitch);
    }


    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // No synced data.
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        hostUuid = input.read(TAG_HOST, net.minecraft.core.UUIDUtil.CODEC).orElse(null);
        localX = input.getFloatOr(TAG_LOCAL_X, 0.0f);
        localY = input.getFloatOr(TAG_LOCAL_Y, 0.0f);
        localZ = input.getFloatOr(TAG_LOCAL_Z, 0.0f);
        localYaw = input.getFloatOr(TAG_LOCAL_YAW, 0.0f);
        localPitch = input.getFloatOr(TAG_LOCAL_PITCH, 0.0f);
        // A missing TTL restores a full stationary lifetime, even for a projectile.
        ttl = input.getIntOr(TAG_TTL, MAX_TTL);
        projectile = input.getBooleanOr(TAG_PROJECTILE, false);
        shooterUuid = input.read(TAG_SHOOTER, net.minecraft.core.UUIDUtil.CODEC).orElse(null);
        projectileDamage = input.getFloatOr(TAG_PROJECTILE_DAMAGE, 0.0f);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Null UUIDs are left out of the save; reading a missing key gives null back.
        if (hostUuid != null) {
            output.store(TAG_HOST, net.minecraft.core.UUIDUtil.CODEC, hostUuid);
        }
        output.putFloat(TAG_LOCAL_X, localX);
        output.putFloat(TAG_LOCAL_Y, localY);
        output.putFloat(TAG_LOCAL_Z, localZ);
        output.putFloat(TAG_LOCAL_YAW, localYaw);
        output.putFloat(TAG_LOCAL_PITCH, localPitch);
        output.putInt(TAG_TTL, ttl);
        output.putBoolean(TAG_PROJECTILE, projectile);
        if (shooterUuid != null) {
            output.store(TAG_SHOOTER, net.minecraft.core.UUIDUtil.CODEC, shooterUuid);
        }
        output.putFloat(TAG_PROJECTILE_DAMAGE, projectileDamage);
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // The shard cannot be damaged and never reacts to hits.
        return false;
    }

}
