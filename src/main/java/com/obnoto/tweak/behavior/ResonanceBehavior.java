package com.obnoto.tweak.behavior;

import com.obnoto.util.Advancements;
import com.obnoto.util.CascadeFlags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Resonance tweak — the hit doesn't stop at the target. Instead, sound
 * particles focus and travel: a bright sculk-charge trail leaps from
 * the impact to a nearby living entity, deals damage, and then spawns
 * fresh tendrils from <i>that</i> target, cascading outward until they
 * peter out.
 *
 * <p>Mechanics
 * <ul>
 *   <li>Each source spawns no tendrils with a fixed chance (5% for the
 *       initial hit, 20% for every chain bounce).</li>
 *   <li>Otherwise the tendril count per source is 1..4, uniformly,
 *       limited by the number of nearby targets.</li>
 *   <li>Damage decays by 15% per bounce. Bounces stop once damage
 *       drops below 0.5 (so the chain is guaranteed to terminate).</li>
 *   <li>Visual: sculk-charge pop pellets and sculk-soul motes
 *       interpolated along the path; sonic-boom flashes on each
 *       target as the wave arrives.</li>
 * </ul>
 */
public class ResonanceBehavior implements TweakBehavior {

    private static final Identifier SELF_ID = Identifier.fromNamespaceAndPath("oneitem", "resonance");

    /** Search radius (blocks) for the next bounce target. */
    private static final double CHAIN_RADIUS = 12.0;
    /** Damage of the first bounce. */
    private static final float INITIAL_DAMAGE = 4.0f;
    /** Damage retention per bounce. */
    private static final float DAMAGE_DECAY = 0.85f;
    /** Below this damage the chain stops. */
    private static final float DAMAGE_THRESHOLD = 0.5f;
    /** Maximum tendrils rolled per source. */
    private static final int MAX_TENDRILS_PER_HIT = 4;
    /** Chance that the initial hit spawns no tendrils. */
    private static final float INITIAL_ZERO_CHANCE = 0.05f;
    /** Chance that a chain bounce spawns no tendrils. */
    private static final float CHAIN_ZERO_CHANCE = 0.20f;
    /** Base delay in ticks before each bounce hit. */
    private static final int TICKS_PER_BOUNCE = 4;
    /** Particles rendered along the tendril path. */
    private static final int PARTICLES_PER_HOP = 14;

    /**
     * One generator is shared by all rolls, shuffles and trail arcs of this instance.
     */
    private final Random rng = new Random();

    @Override
    public void onAttack(ServerPlayer player, ItemStack stack, Entity target) {
        if (!(player.level() instanceof ServerLevel level)) return;
        if (!(target instanceof LivingEntity origin)) return;

        // Track who's already been visited so the chain never loops.
        Set<UUID> visited = new HashSet<>();
        // The player and the struck entity are excluded from every later search in this chain.
        visited.add(player.getUUID());
        visited.add(origin.getUUID());

        Advancements.awardTweak(player, "resonance");
        // Initial impact announced with a sonic boom flash.
        level.playSound(null, origin.blockPosition(), SoundEvents.WARDEN_SONIC_BOOM,
                SoundSource.PLAYERS, 0.8f, 0.8f);
        level.sendParticles(ParticleTypes.SONIC_BOOM,
                origin.getX(), origin.getY() + origin.getBbHeight() * 0.5, origin.getZ(),
                1, 0, 0, 0, 0);

        spawnFreshTendrils(level, player, stack, origin.position(),
                INITIAL_DAMAGE, visited, /*initial*/ true);
    }

    /** Roll the tendril count, find targets, schedule each bounce. */
    private void spawnFreshTendrils(ServerLevel level, ServerPlayer player,
                                     ItemStack stack, Vec3 from,
                                     float damage, Set<UUID> visited, boolean initial) {
        // Bounce n deals 4.0×0.85^(n-1), so the 13th bounce still deals about 0.57 and the 14th
        // (0.48) never happens. Each entity is also hit at most once per chain.
        if (damage < DAMAGE_THRESHOLD) return;
        int rolled = rollTendrilCount(initial);
        if (rolled == 0) return;
        // The visited set is shared by every scheduled bounce of this chain and keeps growing as
        // they land.
        List<LivingEntity> candidates = findNearby(level, from, visited);
        if (candidates.isEmpty()) return;
        // Pick random targets, clamping the rolled count to the available ones.
        Collections.shuffle(candidates, rng);
        // If the roll is 3 but only 2 candidates exist, 2 tendrils spawn.
        int spawned = Math.min(rolled, candidates.size());
        for (int i = 0; i < spawned; i++) {
            LivingEntity next = candidates.get(i);
            // Claiming the target when scheduling keeps sibling tendrils and later generations
            // from picking it before this bounce lands.
            if (!visited.add(next.getUUID())) continue;
            // Tendrils from one source are staggered by a tick each: 4, 5, 6 and 7 ticks.
            int delay = TICKS_PER_BOUNCE + i;
            TweakBehaviors.scheduleForPlayer(player, delay,
                    () -> performBounce(level, player, stack, from, next, damage, visited));
        }
    }

    private List<LivingEntity> findNearby(ServerLevel level, Vec3 from, Set<UUID> visited) {
        // The box is 24 blocks per side, trimmed to a 12-block sphere by the squared-distance test
        // (144).
        AABB area = AABB.ofSize(from, CHAIN_RADIUS * 2, CHAIN_RADIUS * 2, CHAIN_RADIUS * 2);
        List<LivingEntity> candidates = level.getEntitiesOfClass(
                LivingEntity.class,
                area,
                e -> e.isAlive()
                        && !visited.contains(e.getUUID())
                        && e.distanceToSqr(from) <= CHAIN_RADIUS * CHAIN_RADIUS);
        // Copied so the shuffle reorders a list owned here.
        return new ArrayList<>(candidates);
    }

    private void performBounce(ServerLevel level, ServerPlayer player,
                                ItemStack stack, Vec3 from, LivingEntity target,
                                float damage, Set<UUID> visited) {
        // A removed target ends this branch with no trail. A dead target not yet removed still
        // shows the trail and boom and still spreads.
        if (target.isRemoved()) return;
        // Trails end at mid-height, but the next generation starts from the target's feet
        // position.
        Vec3 to = target.position().add(0, target.getBbHeight() * 0.5, 0);
        spawnSculkTrail(level, from, to);
        if (target.isAlive()) {
            DamageSource source = level.damageSources().sonicBoom(player);
            // Reset hurt-time and invulnerability before applying the bounce damage.
            target.hurtTime = 0;
            target.invulnerableTime = 0;
            // Mark the hit as a splash while it is applied.
            CascadeFlags.enterSplash();
            // The finally block makes exitSplash run even if the damage or another tweak throws,
            // so the splash mark covers exactly this hit.
            try {
                target.hurtServer(level, source, damage);
                // Let the player's other tweaks react to the bounce hit.
                TweakBehaviors.fireOnAttackToOthers(player, stack, target, SELF_ID);
            } finally {
                CascadeFlags.exitSplash();
            }
        }
        // Sonic boom on each target so the player sees where the wave landed.
        level.playSound(null, target.blockPosition(), SoundEvents.WARDEN_SONIC_BOOM,
                SoundSource.PLAYERS, 0.4f, 1.6f);
        level.sendParticles(ParticleTypes.SONIC_BOOM,
                target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                1, 0, 0, 0, 0);
        // Spawn the next generation of tendrils from this target.
        spawnFreshTendrils(level, player, stack, target.position(),
                damage * DAMAGE_DECAY, visited, /*initial*/ false);
    }

    /** Zero tendrils with the given zero chance, otherwise 1..MAX_TENDRILS_PER_HIT uniformly. */
    private int rollTendrilCount(boolean initial) {
        float zeroChance = initial ? INITIAL_ZERO_CHANCE : CHAIN_ZERO_CHANCE;
        if (rng.nextFloat() < zeroChance) return 0;
        // nextInt(4) gives 0 to 3, so the result is 1 to 4.
        return 1 + rng.nextInt(MAX_TENDRILS_PER_HIT);
    }

    /**
     * Draws a sculk-charge particle trail with a slight crookedness
     * (so the hits don't look like clean lasers) — a sine-like lateral
     * offset perpendicular to the line.
     */
    private void spawnSculkTrail(ServerLevel level, Vec3 from, Vec3 to) {
        Vec3 delta = to.subtract(from);
        // Perpendicular for jitter: cross with up-vector, normalised.
        Vec3 perp = new Vec3(-delta.z, 0, delta.x);
        // The vector (-dz, 0, dx) is horizontal. For a near-vertical hop it stays near zero, so
        // the trail is straight.
        double perpLen = perp.length();
        if (perpLen > 1e-4) perp = perp.scale(1.0 / perpLen);
        // The sideways offset at the midpoint lies between -0.4 and 0.4 blocks.
        double arc = (rng.nextDouble() - 0.5) * 0.8;

        // The bound is inclusive, giving 15 pellets from endpoint to endpoint, with soul motes on
        // the 8 even steps.
        for (int i = 0; i <= PARTICLES_PER_HOP; i++) {
            double t = i / (double) PARTICLES_PER_HOP;
            // Sine arc reaches maximum at t=0.5.
            double sineArc = Math.sin(t * Math.PI) * arc;
            double x = from.x + delta.x * t + perp.x * sineArc;
            double y = from.y + delta.y * t + perp.y * sineArc;
            double z = from.z + delta.z * t + perp.z * sineArc;
            level.sendParticles(ParticleTypes.SCULK_CHARGE_POP,
                    x, y, z,
                    1,
                    0.05, 0.05, 0.05,
                    0);
            // Sprinkle soft soul particles for the lingering glow.
            if ((i & 1) == 0) {
                level.sendParticles(ParticleTypes.SCULK_SOUL,
                        x, y, z,
                        1, 0.02, 0.02, 0.02, 0);
            }
        }
    }
}
