/*
 * Server-side weapon behaviour with three entry points. tickWhileHeld draws an orbiting particle
 * aura every third tick. onUseStart fires an orb that advanceProjectile moves one segment per
 * scheduled callback until it detonates on a hit or fizzles when its steps run out. onAttack
 * collects every living entity in a forward cone with findInCone, damages them through
 * applyArcDamage, then draws the crescent, plays sounds and queues a delayed pulse on each victim.
 * The only field state is the Random used for aura smoke; each orb's position, velocity and step
 * count live only in the arguments captured by its scheduled step.
 */
package com.obnoto.tweak.behavior;

import com.obnoto.util.Advancements;
import com.obnoto.util.CascadeFlags;
import com.obnoto.util.ServerTickQueue;

import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Implements the <b>"shadow_arc"</b> tweak for The Tweaker.
 *
 * <h3>Attack (swing / hit)</h3>
 * <ul>
 *   <li>A crescent of void energy sweeps in an arc in front of the player.</li>
 *   <li>All living entities in a forward cone up to {@value #CONE_RANGE} blocks
 *       away receive {@value #ARC_DAMAGE} damage.</li>
 *   <li>A dust, ink and {@link net.minecraft.core.particles.ParticleTypes#PORTAL} arc visual is
 *       rendered in front of the player.</li>
 * </ul>
 *
 * <h3>Use (right-click)</h3>
 * <ul>
 *   <li>Launches a shadow orb projectile forward.</li>
 *   <li>Tick-driven — flies {@value #PROJECTILE_SPEED} blocks/tick in a straight
 *       line, stepping every server tick, up to {@value #PROJECTILE_MAX_TICKS} ticks.</li>
 *   <li>On impact with a block or entity, detonates with {@value #ARC_DAMAGE} AoE
 *       damage within {@value #PROJECTILE_EXPLOSION_RADIUS} blocks.</li>
 * </ul>
 *
 * <h3>Held aura</h3>
 * <ul>
 *   <li>Two orbiting wisp rings + dark accents at the player's core.</li>
 * </ul>
 *
 * <p><b>Cascade safety:</b> All damage is routed through {@link CascadeFlags#enterSplash()}.</p>
 */
public class ShadowArcBehavior implements TweakBehavior {

    /**
     * Identifier of this tweak, passed with every fireOnAttackToOthers call made from this class.
     */
    private static final Identifier SELF_ID = Identifier.fromNamespaceAndPath("oneitem", "shadow_arc");

    // ---- Tuning ----
    private static final float  ARC_DAMAGE              = 50.0f;
    /**
     * Maximum distance in blocks from the chest-height origin to a victim's centre; findInCone
     * also uses twice this value as the side of its search box.
     */
    private static final double CONE_RANGE              = 14.0;
    /**
     * Minimum dot product between the look vector and the unit direction to a victim. Example: a
     * mob 10 blocks ahead and 5 to the side gives 10/√125 ≈ 0.89 and is hit; one directly to the
     * side gives 0 and is missed.
     */
    private static final double CONE_COS_ANGLE          = 0.4;    // ~66° half-angle
    /**
     * Radius of the particle crescent only; who takes damage is decided by CONE_RANGE and
     * CONE_COS_ANGLE.
     */
    private static final double ARC_VISUAL_RADIUS       = 5.0;

    /**
     * With PROJECTILE_MAX_TICKS this caps flight at 1.2 × 36 = 43.2 blocks before the orb fizzles.
     */
    private static final double PROJECTILE_SPEED        = 1.2;
    private static final int    PROJECTILE_MAX_TICKS    = 36;
    /**
     * Each step's swept box is grown by this much on every side, so a mob near the flight line but
     * not on it still stops the orb.
     */
    private static final double PROJECTILE_HIT_RADIUS   = 1.0;
    /**
     * Sphere radius of the detonation; the entity query uses a cube twice this wide, then trims it
     * to the sphere with a distance check.
     */
    private static final double PROJECTILE_EXPLOSION_RADIUS = 4.0;

    private static final DustParticleOptions PURPLE_DUST  = new DustParticleOptions(0x661BBB,   1.4f);
    private static final DustParticleOptions BLACK_DUST   = new DustParticleOptions(0x1A0026,   1.6f);
    private static final DustParticleOptions MAGENTA_DUST = new DustParticleOptions(0xAA1FDD,   1.2f);

    /**
     * Drives only the random floor smoke in spawnAura.
     */
    private final Random rng = new Random();

    @Override
    public boolean usesRightClick() { return true; }

    // ---- Aura ----

    @Override
    public void tickWhileHeld(ServerLevel level, ServerPlayer player, ItemStack stack) {
        // Limits the aura to one call per three game ticks; spawnAura's even-tick check then
        // restricts witch particles to ticks divisible by 6.
        if (level.getGameTime() % 3 != 0) return;
        spawnAura(level, player);
    }

    // ---- Use: shadow orb projectile ----

    @Override
    public void onUseStart(ServerLevel level, ServerPlayer player, ItemStack stack) {
        Advancements.awardTweak(player, "shadow_arc");
        launchProjectile(level, player, stack);
    }

    // ---- Attack: shadow arc ----

    @Override
    public void onAttack(ServerPlayer player, ItemStack stack, Entity target) {
        // Outside a server level the attack does nothing, including the advancement award.
        if (!(player.level() instanceof ServerLevel level)) return;
        Advancements.awardTweak(player, "shadow_arc");

        // Origin at 55% of the player's height; the cone test and the crescent share it, so the
        // visual lines up with the hit area.
        Vec3 origin = player.position().add(0, player.getBbHeight() * 0.55, 0);
        Vec3 look   = player.getLookAngle();

        // Computed once and reused both for damage and for the delayed pulses below.
        List<LivingEntity> victims = findInCone(level, player, origin, look);
        // The attacked target is passed only so applyArcDamage can skip notifying it; damage from
        // this call goes solely to the entities in the cone.
        applyArcDamage(level, player, stack, target, victims);
        spawnArcVisual(level, origin, look);
        playArcSounds(level, player.blockPosition());

        // Particle pulse on each victim, briefly delayed so it reads after the hit.
        for (LivingEntity victim : victims) {
            // Runs after a delay of 4; a victim may have died or despawned by then, so removed
            // entities are skipped.
            ServerTickQueue.schedule(4, () -> {
                if (victim.isRemoved()) return;
                double vx = victim.getX();
                double vy = victim.getY() + victim.getBbHeight() * 0.5;
                double vz = victim.getZ();
                level.sendParticles(BLACK_DUST, vx, vy, vz, 20, 0.4, 0.4, 0.4, 0);
                level.sendParticles(ParticleTypes.SQUID_INK,vx, vy, vz,  6, 0.3, 0.3, 0.3, 0.05);
            });
        }
    }

    // ---- Projectile flight ----

    private void launchProjectile(ServerLevel level, ServerPlayer player, ItemStack stack) {
        // Launch point sits 0.2 below eye height.
        Vec3 origin   = player.getEyePosition().add(0, -0.2, 0);
        // Velocity is the unit look vector times PROJECTILE_SPEED and stays fixed for the whole
        // flight, with no gravity or drag.
        Vec3 velocity = player.getLookAngle().scale(PROJECTILE_SPEED);

        level.playSound(null, player.blockPosition(),
            SoundEvents.WITHER_SHOOT, SoundSource.PLAYERS, 0.9f, 1.4f);
        level.playSound(null, player.blockPosition(),
            SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.5f, 0.7f);

        level.sendParticles(BLACK_DUST,  origin.x, origin.y, origin.z, 25, 0.4, 0.4, 0.4, 0);
        level.sendParticles(PURPLE_DUST, origin.x, origin.y, origin.z, 18, 0.4, 0.4, 0.4, 0);

        // The first step runs at once with tick 0; every later step is scheduled by
        // advanceProjectile itself.
        advanceProjectile(level, player, stack, origin, velocity, 0);
    }

    /**
     * One flight step: tests the segment from pos to pos+vel for entity and block hits, draws the
     * orb at pos, then detonates or schedules the next step with tick+1. Each step is a fresh
     * scheduled callback, so long flights don't deepen the call stack.
     */
    private void advanceProjectile(ServerLevel level, ServerPlayer player, ItemStack stack,
                                    Vec3 pos, Vec3 vel, int tick) {
        // Steps 0 through 35 fly; at tick 36 the orb fizzles at its current position without
        // dealing damage.
        if (tick >= PROJECTILE_MAX_TICKS) { fizzleProjectile(level, pos); return; }

        // End of this step's segment. The block test below is a collider ray from pos to next that
        // ignores fluids, so the orb passes through water.
        Vec3 next = pos.add(vel);

        // Block collision check.
        BlockHitResult blockHit = level.clip(new ClipContext(
            pos, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));

        // Entity collision check.
        AABB segment = new AABB(pos, next).inflate(PROJECTILE_HIT_RADIUS);
        // The caster and dead entities are excluded, so the orb can't burst on its thrower.
        List<LivingEntity> nearby = level.getEntitiesOfClass(LivingEntity.class, segment,
            e -> e != player && e.isAlive());

        // Keeps the entity whose bounding-box centre is closest to the segment's start; only that
        // one sets the impact point.
        LivingEntity hitEntity = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : nearby) {
            double d = e.getBoundingBox().getCenter().distanceToSqr(pos);
            if (d < bestDist) { bestDist = d; hitEntity = e; }
        }

        // Draw the current position as a tight bolt segment.
        spawnProjectileTrail(level, pos);

        // Entity hits are checked before block hits, so when both occur in the same step the orb
        // bursts on the entity.
        if (hitEntity != null) {
            // Burst centred at the entity's mid-height, not where the segment met it.
            Vec3 impact = hitEntity.position().add(0, hitEntity.getBbHeight() * 0.5, 0);
            detonateProjectile(level, player, stack, impact);
            return;
        }
        // Any result other than MISS detonates at the exact ray contact point.
        if (blockHit.getType() != HitResult.Type.MISS) {
            detonateProjectile(level, player, stack, blockHit.getLocation());
            return;
        }

        // Advance.
        TweakBehaviors.scheduleForPlayer(player, 1, () -> advanceProjectile(level, player, stack, next, vel, tick + 1));
    }

    private void spawnProjectileTrail(ServerLevel level, Vec3 pos) {
        double ox = pos.x, oy = pos.y, oz = pos.z;
        // Tight black/purple cluster plus ink, soul-flame and portal accents.
        level.sendParticles(BLACK_DUST,  ox, oy, oz, 10, 0.25, 0.25, 0.25, 0);
        level.sendParticles(PURPLE_DUST, ox, oy, oz,  6, 0.25, 0.25, 0.25, 0);
        level.sendParticles(ParticleTypes.SQUID_INK, ox, oy, oz,  4, 0.2, 0.2, 0.2, 0.05);
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,ox, oy, oz,  3, 0.15, 0.15, 0.15, 0.02);
        level.sendParticles(ParticleTypes.PORTAL,ox, oy, oz,  4, 0.3, 0.3, 0.3, 0.4);
    }

    private void detonateProjectile(ServerLevel level, ServerPlayer player, ItemStack stack, Vec3 impact) {
        // A cube of 8 blocks per side serves as the broad query; the predicate keeps only entities
        // whose feet position lies within 4 blocks (squared distance ≤ 16).
        AABB aoe = AABB.ofSize(impact, PROJECTILE_EXPLOSION_RADIUS * 2,
            PROJECTILE_EXPLOSION_RADIUS * 2, PROJECTILE_EXPLOSION_RADIUS * 2);
        List<LivingEntity> victims = level.getEntitiesOfClass(LivingEntity.class, aoe,
            e -> e != player && e.isAlive()
                && e.position().distanceToSqr(impact) <= PROJECTILE_EXPLOSION_RADIUS * PROJECTILE_EXPLOSION_RADIUS);

        DamageSource src = level.damageSources().playerAttack(player);
        // Paired with exitSplash in finally, so the splash state is exited even if a damage call
        // throws.
        CascadeFlags.enterSplash();
        try {
            for (LivingEntity e : victims) {
                // Clearing hurtTime and invulnerableTime lets each victim take the full 50 even if
                // it was hit moments earlier, for example by the arc just before the orb.
                e.hurtTime = 0;
                e.invulnerableTime = 0;
                e.hurtServer(level, src, ARC_DAMAGE);
                // Unlike the arc, every detonation victim is notified, since there is no primary
                // target here.
                TweakBehaviors.fireOnAttackToOthers(player, stack, e, SELF_ID);
            }
        } finally {
            CascadeFlags.exitSplash();
        }

        // Detonation burst - large, unmistakable.
        level.sendParticles(BLACK_DUST,   impact.x, impact.y, impact.z, 100, 1.8, 1.8, 1.8, 0);
        level.sendParticles(PURPLE_DUST,  impact.x, impact.y, impact.z,  60, 1.5, 1.5, 1.5, 0);
        level.sendParticles(MAGENTA_DUST, impact.x, impact.y, impact.z,  30, 1.2, 1.2, 1.2, 0);
        level.sendParticles(ParticleTypes.WITCH,    impact.x, impact.y, impact.z,  40, 1.0, 1.0, 1.0, 0.2);
        level.sendParticles(ParticleTypes.LARGE_SMOKE,   impact.x, impact.y, impact.z,  25, 1.0, 1.0, 1.0, 0.05);
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, impact.x, impact.y, impact.z,  20, 1.0, 1.0, 1.0, 0.1);
        level.sendParticles(ParticleTypes.PORTAL,   impact.x, impact.y, impact.z,  50, 1.2, 1.2, 1.2, 0.8);

        BlockPos pos = BlockPos.containing(impact);
        level.playSound(null, pos, SoundEvents.WITHER_BREAK_BLOCK, SoundSource.PLAYERS, 0.9f, 0.7f);
        level.playSound(null, pos, SoundEvents.SCULK_SHRIEKER_SHRIEK, SoundSource.PLAYERS, 0.7f, 1.2f);
        level.playSound(null, pos, SoundEvents.WARDEN_SONIC_BOOM, SoundSource.PLAYERS, 0.6f, 1.6f);
    }

    /**
     * Reached only when the step limit runs out; effects only, no damage.
     */
    private void fizzleProjectile(ServerLevel level, Vec3 pos) {
        level.sendParticles(BLACK_DUST,  pos.x, pos.y, pos.z, 30, 0.6, 0.6, 0.6, 0);
        level.sendParticles(PURPLE_DUST, pos.x, pos.y, pos.z, 20, 0.6, 0.6, 0.6, 0);
        level.sendParticles(ParticleTypes.LARGE_SMOKE,   pos.x, pos.y, pos.z,  8, 0.4, 0.4, 0.4, 0.02);
        level.playSound(null, BlockPos.containing(pos),
            SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.4f, 0.6f);
    }

    // ---- Shared helpers ----

    /** Returns all living entities in the forward cone from {@code origin} / {@code look}. */
    private List<LivingEntity> findInCone(ServerLevel level, ServerPlayer player,
                                           Vec3 origin, Vec3 look) {
        // A cube of 28 blocks per side around the origin; the predicate trims it first to a
        // 14-block sphere and then to the cone.
        AABB area = AABB.ofSize(origin, CONE_RANGE * 2, CONE_RANGE * 2, CONE_RANGE * 2);
        return level.getEntitiesOfClass(LivingEntity.class, area, e -> {
            if (e == player || !e.isAlive()) return false;
            // Direction is measured to the entity's mid-height, so tall and short mobs are judged
            // by their centres.
            Vec3 toEntity = e.position().add(0, e.getBbHeight() * 0.5, 0).subtract(origin);
            double distSq = toEntity.lengthSqr();
            if (distSq > CONE_RANGE * CONE_RANGE) return false;
            // A centre within 0.1 blocks of the origin counts as inside, which avoids normalising
            // a near-zero vector whose direction is meaningless.
            if (distSq < 0.01) return true;
            Vec3 normalized = toEntity.scale(1.0 / Math.sqrt(distSq));
            // getLookAngle is a unit vector, so this dot product is the cosine of the angle
            // between the view and the entity.
            return normalized.dot(look) >= CONE_COS_ANGLE;
        });
    }

    /** Deals ARC_DAMAGE to all given victims; only victims other than the primary target are cascaded to. */
    private void applyArcDamage(ServerLevel level, ServerPlayer player, ItemStack stack,
                                  Entity primaryTarget,
                                  List<LivingEntity> victims) {
        // One player-attack damage source is shared by all victims.
        DamageSource src = level.damageSources().playerAttack(player);
        CascadeFlags.enterSplash();
        try {
            for (LivingEntity victim : victims) {
                // Resetting these per victim lets the 50 damage land even inside a fresh
                // invulnerability window.
                victim.hurtTime = 0;
                victim.invulnerableTime = 0;
                victim.hurtServer(level, src, ARC_DAMAGE);
                // Notify other tweaks for every entity in the arc except the primary target.
                if (victim != primaryTarget) {
                    TweakBehaviors.fireOnAttackToOthers(player, stack, victim, SELF_ID);
                }
            }
        } finally {
            CascadeFlags.exitSplash();
        }
    }

    // ---- Held aura — compact, readable from below ----
    // Two counter-rotating wisp rings + dark core accents.

    private void spawnAura(ServerLevel level, ServerPlayer player) {
        // Game time drives every rotation, so the rings continue smoothly between calls; the
        // centre is 1 block above the feet.
        long t  = level.getGameTime();
        double cx = player.getX();
        double cy = player.getY() + 1.0;
        double cz = player.getZ();

        // Outer wisp ring — purple dust and soul flames circling the body.
        for (int i = 0; i < 2; i++) {
            // Two points sit opposite each other (offset π) and advance 0.15 rad per tick, which
            // is 0.45 rad per 3-tick call, about 14 calls per turn.
            double phase = t * 0.15 + i * Math.PI;
            // Radius swings between 0.75 and 1.05 blocks while dy bobs within ±0.4.
            double r = 0.9 + 0.15 * Math.sin(t * 0.07 + i);
            double dx = Math.cos(phase) * r;
            double dz = Math.sin(phase) * r;
            double dy = Math.sin(t * 0.1 + i * 1.7) * 0.4;
            level.sendParticles(PURPLE_DUST, cx + dx, cy + dy, cz + dz, 1, 0, 0, 0, 0);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, cx + dx, cy + dy, cz + dz, 1, 0, 0, 0, 0);
        }

        // Inner dark core — close to body, slow tangle.
        for (int i = 0; i < 2; i++) {
            // The negative phase turns the inner ring the other way at 0.18 rad per tick on a
            // fixed 0.55 radius.
            double phase = -(t * 0.18) + i * Math.PI;
            double r = 0.55;
            double dx = Math.cos(phase) * r;
            double dz = Math.sin(phase) * r;
            // Height ranges from 0 to 0.6 above the centre.
            double dy = 0.3 + Math.sin(t * 0.13 + i) * 0.3;
            level.sendParticles(BLACK_DUST, cx + dx, cy + dy, cz + dz, 1, 0, 0, 0, 0);
            if ((t & 1) == 0) {
                level.sendParticles(ParticleTypes.WITCH, cx + dx, cy + dy + 0.4, cz + dz, 1, 0, 0, 0, 0);
            }
        }

        // Occasional floor-level smoke.
        if (rng.nextFloat() < 0.4f) {
            double dx = (rng.nextDouble() - 0.5) * 1.2;
            double dz = (rng.nextDouble() - 0.5) * 1.2;
            level.sendParticles(ParticleTypes.SMOKE, cx + dx, cy - 0.6, cz + dz, 1, 0.05, 0.05, 0.05, 0.02);
        }
    }

    // ---- Arc visual ----

    private void spawnArcVisual(ServerLevel level, Vec3 origin, Vec3 look) {
        // Horizontal vector at right angles to the look. When the player looks almost straight up
        // or down it is near zero and stays unnormalised, so the crescent collapses to a short
        // line along the look direction.
        Vec3 right = new Vec3(-look.z, 0, look.x);
        double rl = right.length();
        if (rl > 0.0001) right = right.scale(1.0 / rl);

        // 49 points (i = 0 to 48) sweep a half-circle from −90° to +90°: the end points lie 5
        // blocks to each side at the origin's depth, and the middle point (i = 24) lies 5 blocks
        // straight ahead.
        int samples = 48;
        for (int i = 0; i <= samples; i++) {
            double angle      = -Math.PI / 2 + Math.PI * i / samples;
            double sideOffset = Math.sin(angle) * ARC_VISUAL_RADIUS;
            double forwardOffset = Math.cos(angle) * ARC_VISUAL_RADIUS;

            Vec3 p = origin.add(right.scale(sideOffset)).add(look.scale(forwardOffset));

            // Thicker crescent: black body + purple mid + ink bed + portal swirl.
            level.sendParticles(BLACK_DUST,        p.x, p.y, p.z, 2, 0.1, 0.15, 0.1, 0);
            level.sendParticles(PURPLE_DUST,       p.x, p.y, p.z, 2, 0.1, 0.15, 0.1, 0);
            level.sendParticles(ParticleTypes.SQUID_INK,     p.x, p.y, p.z, 1, 0.1, 0.1,  0.1, 0.05);
            // Portal swirls on even samples (25 of 49); magenta and soul accents on every fourth
            // (13 of 49).
            if ((i & 1) == 0) {
                level.sendParticles(ParticleTypes.PORTAL,    p.x, p.y, p.z, 2, 0.1, 0.1,  0.1, 0.4);
            }

            // Every 4th sample: a bright magenta edge highlight + a soul wisp.
            if ((i % 4) == 0) {
                level.sendParticles(MAGENTA_DUST, p.x, p.y + 0.2, p.z, 1, 0.1, 0.1, 0.1, 0);
                level.sendParticles(ParticleTypes.SOUL,      p.x, p.y,        p.z, 1, 0.1, 0.1, 0.1, 0);
            }
        }

        // Origin burst — dense and dark.
        level.sendParticles(BLACK_DUST,   origin.x, origin.y, origin.z, 30, 0.5, 0.5, 0.5, 0);
        level.sendParticles(PURPLE_DUST,  origin.x, origin.y, origin.z, 20, 0.5, 0.5, 0.5, 0);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, origin.x, origin.y, origin.z, 10, 0.4, 0.4, 0.4, 0.02);
    }

    // ---- Sounds ----

    private void playArcSounds(ServerLevel level, BlockPos pos) {
        // All four sounds play at the attacker's block position, on the players' sound channel.
        level.playSound(null, pos, SoundEvents.WITHER_SHOOT,           SoundSource.PLAYERS, 0.8f, 0.7f);
        level.playSound(null, pos, SoundEvents.WARDEN_EMERGE,          SoundSource.PLAYERS, 0.5f, 1.4f);
        level.playSound(null, pos, SoundEvents.SCULK_SHRIEKER_SHRIEK,  SoundSource.PLAYERS, 0.4f, 1.6f);
        level.playSound(null, pos, SoundEvents.ENDERMAN_TELEPORT,      SoundSource.PLAYERS, 0.6f, 0.5f);
    }
}
