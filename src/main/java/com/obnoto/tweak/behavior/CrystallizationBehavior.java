package com.obnoto.tweak.behavior;

import com.mojang.serialization.Codec;
import com.obnoto.network.CrystallizationStatePayload;
import com.obnoto.util.Advancements;
import com.obnoto.util.ServerTickQueue;

import java.util.Random;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Left-clicks on a mob (not players) grow a crystalline shell on it. Every
 * click advances the crystallization stage by one; once crystallized, the
 * stage also advances on its own every {@link #TICKS_BETWEEN_STAGES} ticks,
 * tracked via the {@link #NEXT_PROGRESS_AT} attachment.
 *
 * Every stage advance deals a light damage tick (see {@link #dealShardDamage}).
 *
 * The victim gets:
 *  1. A chiming sound with a stage-scaled pitch + dense particle burst.
 *  2. A rolling Slowness that keeps being reapplied — progressively
 *     heavier by {@link #slownessAmpForStage(int)}.
 *  3. A shatter on death that drops amethyst shards.
 */
public class CrystallizationBehavior implements TweakBehavior {

    /** Crystallization stage attached to each affected living entity. */
    public static final AttachmentType<Integer> STAGE = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("oneitem", "crystallization_stage"),
            b -> b.persistent(Codec.INT)
                    .initializer(() -> 0));

    /**
     * Game-time (server tick) at which the entity next advances a stage on
     * its own. Treated as {@code 0} when absent.
     */
    public static final AttachmentType<Long> NEXT_PROGRESS_AT = AttachmentRegistry.createPersistent(
            Identifier.fromNamespaceAndPath("oneitem", "crystallization_progress_at"),
            Codec.LONG);

    /** Server ticks between automatic stage advances. 30 ticks = 1.5 s @ 20 TPS. */
    private static final int TICKS_BETWEEN_STAGES = 30;
    /**
     * Cadence of the slowness reapply loop. We re-apply a 20-tick Slowness
     * effect every PROGRESSION_TICK_INTERVAL server ticks while the entity
     * is above stage 0.
     */
    private static final int PROGRESSION_TICK_INTERVAL = 5;
    /** Damage dealt on every stage advance. */
    private static final float SHARD_DAMAGE = 3.0f;

    /** Amplifier cap for the slowness applied while crystallized. */
    private static final int MAX_SLOWNESS_AMP = 4;

    private final Random rng = new Random();

    @Override
    public void onAttack(ServerPlayer player, ItemStack stack, Entity target) {
        // Living non-player targets only.
        if (!(target instanceof LivingEntity living)) return;
        // Players are never crystallized.
        if (target instanceof Player) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        Advancements.awardTweak(player, "crystallization");

        // Absent stage reads as 0, meaning not crystallized.
        int stage = living.getAttachedOrElse(STAGE, 0);
        int next = stage + 1;
        advanceStage(level, living, next);

        // First stage seeds the progression loop. Subsequent stages just
        // update STAGE; the loop re-reads it every cycle.
        if (stage == 0) {
            // Only the first hit starts the loop; later hits raise STAGE, which the running loop
            // rereads each cycle.
            scheduleProgressionTick(level, living);
        }
    }

    @Override
    public void onKill(ServerPlayer player, ItemStack stack, LivingEntity killed) {
        // Only crystallized kills shatter and drop shards.
        if (!killed.hasAttached(STAGE)) return;
        if (!(killed.level() instanceof ServerLevel level)) return;
        // Shatter runs before clearing so it still has the entity's position; clearing then
        // broadcasts stage 0.
        shatterAndDrop(level, killed);
        clearAttachments(level, killed);
    }

    /** Re-arm the progression loop for an already crystallized entity. */
    public static void resumeProgression(ServerLevel level, LivingEntity living) {
        // A fresh instance is enough: the loop touches no instance state.
        new CrystallizationBehavior().scheduleProgressionTick(level, living);
    }

    /** Tell every player tracking {@code entity} that it's at {@code stage}. */
    public static void broadcastStage(ServerLevel level, LivingEntity entity, int stage) {
        var payload = new CrystallizationStatePayload(entity.getId(), stage);
        for (ServerPlayer viewer : PlayerLookup.tracking(entity)) {
            ServerPlayNetworking.send(viewer, payload);
        }
    }

    private void scheduleProgressionTick(ServerLevel level, LivingEntity living) {
        // Each cycle runs 5 ticks later and reschedules itself; returning without scheduling ends
        // the loop.
        ServerTickQueue.schedule(PROGRESSION_TICK_INTERVAL, () -> tickProgression(level, living));
    }

    /**
     * Every PROGRESSION_TICK_INTERVAL ticks while the entity is crystallized:
     *  - (Re)apply a stage-scaled Slowness.
     *  - If the NEXT_PROGRESS_AT time has been reached, advance a stage.
     * Dead or removed entities have their crystallization cleared instead.
     */
    private void tickProgression(ServerLevel level, LivingEntity living) {
        // Ends the loop for dead or removed entities and tells trackers the stage is 0.
        if (living.isRemoved() || !living.isAlive()) {
            clearAttachments(level, living);
            return;
        }
        int stage = living.getAttachedOrElse(STAGE, 0);
        // No reschedule here, so the loop stops once the stage is cleared.
        if (stage <= 0) return; // cleared by another path

        // Reapply slowness each cycle. 20 ticks of duration with repetition
        // cadence of 5 means slowness never lapses — yielding a continuous,
        // stage-scaled crawl speed.
        MobEffectInstance slow = new MobEffectInstance(MobEffects.SLOWNESS,
                /* duration */ 20,
                /* amplifier */ slownessAmpForStage(stage),
                /* ambient */ false, /* showParticles */ false, /* showIcon */ true);
        living.addEffect(slow);

        long now = level.getGameTime();
        // Absent means 0, so the first check after it is cleared always advances.
        long nextAt = living.getAttachedOrElse(NEXT_PROGRESS_AT, 0L);
        // Checked only every 5 ticks, so advances land on a 5-tick cycle no sooner than 30 ticks
        // apart.
        if (now >= nextAt) {
            // The stage has no upper bound; amplifier, pitch and particle counts cap on their own.
            advanceStage(level, living, stage + 1);
        }
        // Rescheduled even after damage; if that damage killed the entity, the next cycle clears
        // it.
        scheduleProgressionTick(level, living);
    }

    private void advanceStage(ServerLevel level, LivingEntity living, int newStage) {
        // The stage and next time are stored and broadcast before damage, which may kill the
        // entity.
        living.setAttached(STAGE, newStage);
        // Hit at game time 1000 gives the next automatic advance at 1030.
        living.setAttached(NEXT_PROGRESS_AT, level.getGameTime() + TICKS_BETWEEN_STAGES);
        broadcastStage(level, living, newStage);

        applyStageEffects(level, living, newStage);
        spawnShardPuff(level, living, shardsAddedAtStage(newStage));
        // Every stage advance also deals a small damage tick.
        dealShardDamage(level, living);
    }

    /**
     * Apply {@link #SHARD_DAMAGE} to the victim. Resets {@code invulnerableTime}
     * first so rapid successive advances aren't swallowed by the vanilla
     * i-frame gate.
     */
    private void dealShardDamage(ServerLevel level, LivingEntity living) {
        DamageSource src = level.damageSources().generic();
        // Clear the victim's hurt/invuln timers so stacked hits always land
        // their damage.
        living.invulnerableTime = 0;
        // Also zeroed so stage damage can land on consecutive ticks.
        living.hurtTime = 0;
        // False when the damage is blocked; then no hit particles.
        boolean dealt = living.hurtServer(level, src, SHARD_DAMAGE);
        if (dealt) {
            double cx = living.getX();
            double cy = living.getY() + living.getBbHeight() * 0.5;
            double cz = living.getZ();
            // Crit and witch particles on a successful hit.
            level.sendParticles(ParticleTypes.CRIT, cx, cy, cz, 14, 0.4, 0.4, 0.4, 0.35);
            level.sendParticles(ParticleTypes.WITCH, cx, cy, cz, 8, 0.3, 0.3, 0.3, 0.05);
        }
    }

    /**
     * Per-stage side-effects the victim + bystanders see:
     *  - <b>Stage-scaled Slowness, 3.5s, non-ambient.</b>
     *  - <b>Dense witch + enchant + end-rod burst</b> so the victim
     *    visually reads as "entombed in crystal".
     *  - <b>Crystalline chime + hit sound</b> with pitch stepping up each
     *    stage.
     */
    private void applyStageEffects(ServerLevel level, LivingEntity living, int stage) {
        // 3.5s length, well past the next progression loop cycle.
        MobEffectInstance slow = new MobEffectInstance(MobEffects.SLOWNESS,
                3 * 20 + 10,
                slownessAmpForStage(stage),
                /* ambient */ false, /* showParticles */ false, /* showIcon */ true);
        // 3 × 20 + 10 = 70 ticks (3.5 s) from the moment of the advance.
        living.addEffect(slow);

        double cx = living.getX();
        double cy = living.getY() + living.getBbHeight() * 0.5;
        double cz = living.getZ();

        // Stage 1 gives 0.70 and stage 8 gives 1.75. From stage 9 on, the pitch holds at 1.8.
        float pitch = Math.min(0.55f + stage * 0.15f, 1.8f);
        level.playSound(null, living.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.HOSTILE, 1.0f, pitch);
        level.playSound(null, living.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_HIT, SoundSource.HOSTILE, 0.8f, pitch * 0.8f);

        // Particle counts stop growing after stage 6: up to 40 witch, 26 enchant, 16 end-rod.
        int intensity = Math.min(stage, 6);
        level.sendParticles(ParticleTypes.WITCH,
                cx, cy, cz, 10 + intensity * 5, 0.4, 0.5, 0.4, 0.05);
        level.sendParticles(ParticleTypes.ENCHANT,
                cx, cy, cz, 8 + intensity * 3, 0.3, 0.4, 0.3, 0.3);
        level.sendParticles(ParticleTypes.END_ROD,
                cx, cy, cz, 4 + intensity * 2, 0.3, 0.3, 0.3, 0.03);
    }

    /** Number of shards added at a given stage; scales the shard puff. */
    private static int shardsAddedAtStage(int stage) {
        // Stages 0 and 5 or above fall back to 3 shards.
        return switch (stage) {
            case 1 -> 4;
            case 2 -> 5;
            case 3 -> 7;
            case 4 -> 10;
            default -> 3;
        };
    }

    /**
     * Clamp the slowness amplifier for a given stage. Stage 1 = Slowness I,
     * stage 2 = Slowness II, …, capped at {@link #MAX_SLOWNESS_AMP} (Slowness
     * V).
     */
    private static int slownessAmpForStage(int stage) {
        // Stage 1 gives amplifier 0 and stage 5 gives 4. Stage 0 or below clamps to 0.
        return Math.min(Math.max(stage - 1, 0), MAX_SLOWNESS_AMP);
    }

    private void spawnShardPuff(ServerLevel level, LivingEntity host, int amount) {
        // Particle volume scales with the shard count and the host's size.
        double cx = host.getX();
        double cy = host.getY() + host.getBbHeight() * 0.5;
        double cz = host.getZ();
        // Spread is half the larger of width and height, so bigger hosts get a wider puff.
        double spread = Math.max(host.getBbWidth(), host.getBbHeight()) * 0.5;
        level.sendParticles(ParticleTypes.ENCHANT,
                cx, cy, cz, 4 + amount * 2, spread, spread * 0.8, spread, 0.3);
        level.sendParticles(ParticleTypes.WITCH,
                cx, cy, cz, 6 + amount, spread * 0.8, spread * 0.7, spread * 0.8, 0.05);
    }

    private void shatterAndDrop(ServerLevel level, LivingEntity killed) {
        double cx = killed.getX();
        double cy = killed.getY() + killed.getBbHeight() * 0.5;
        double cz = killed.getZ();

        // Layered shatter: block-break snap, cluster pop, resonating bell.
        level.playSound(null, killed.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.HOSTILE, 1.4f, 0.8f);
        level.playSound(null, killed.blockPosition(),
                SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.HOSTILE, 1.2f, 1.0f);
        level.playSound(null, killed.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 1.0f, 1.4f);

        // Burst of crystalline particles.
        level.sendParticles(ParticleTypes.WITCH, cx, cy, cz, 60, 0.9, 0.9, 0.9, 0.2);
        level.sendParticles(ParticleTypes.ENCHANT, cx, cy, cz, 40, 0.7, 0.7, 0.7, 0.4);
        level.sendParticles(ParticleTypes.END_ROD, cx, cy, cz, 25, 0.7, 0.7, 0.7, 0.15);
        level.sendParticles(ParticleTypes.FIREWORK, cx, cy, cz, 20, 0.6, 0.6, 0.6, 0.25);

        // Drop 2–4 amethyst shards.
        ItemStack drop = new ItemStack(Items.AMETHYST_SHARD, 2 + rng.nextInt(3));
        level.addFreshEntity(new ItemEntity(level, cx, cy, cz, drop));
    }

    private void clearAttachments(ServerLevel level, LivingEntity entity) {
        entity.removeAttached(STAGE);
        entity.removeAttached(NEXT_PROGRESS_AT);
        // Broadcast 0 so tracking clients drop the crystal state.
        broadcastStage(level, entity, 0);
    }
}
