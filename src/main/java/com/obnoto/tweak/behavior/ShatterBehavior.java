/*
 * Turns an attack into a one-off burst. onAttack fires SHARD_COUNT amethyst shard projectiles
 * outward from the target's centre, writes a stage string into the wand's CUSTOM_MODEL_DATA and
 * schedules three later callbacks that move it 3 → 2 → 1 → removed. isInShatterCycle reads that
 * same component, so the stored stage is the only state the attack and the repair callbacks share,
 * and it blocks new shatters until the last callback clears it.
 */
package com.obnoto.tweak.behavior;

import com.obnoto.entity.AmethystShardEntity;
import com.obnoto.init.OneItemModEntities;
import com.obnoto.util.Advancements;
import com.obnoto.util.TweakSpawnTag;

import java.util.List;
import java.util.Random;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.phys.Vec3;

/**
 * Implements the <b>"shatter"</b> tweak for The Tweaker.
 *
 * <p>Attacking any entity with the wand shatters it into a shower of amethyst
 * shards that fly outward in every direction from the target. While shattered,
 * the wand's custom model data carries a shatter stage ("3", "2", "1") and further
 * attacks do nothing. After a delay the wand repairs itself stage by stage and
 * the custom model data is removed again.</p>
 */
public class ShatterBehavior implements TweakBehavior {

    /**
     * Shards per attack; a null create result skips one, so fewer may spawn.
     */
    private static final int   SHARD_COUNT          = 28;
    /**
     * Each shard's launch speed is drawn uniformly between this and SHARD_SPEED_MAX.
     */
    private static final float SHARD_SPEED_MIN      = 0.5f;
    private static final float SHARD_SPEED_MAX      = 1.3f;
    /**
     * Passed to every shard's launchAsProjectile.
     */
    private static final float SHARD_DAMAGE          = 3.0f;

    /** Delay before the first repair stage. */
    private static final int   REPAIR_START_DELAY   = 80;   // 4 seconds — full destruction phase
    /** Interval between each repair stage. */
    private static final int   REPAIR_STEP_DELAY    = 12;   // 0.6 s between stages

    /**
     * Supplies shard directions and speeds.
     */
    private final Random rng = new Random();

    // ---- Attack: shatter wand into shards ----

    @Override
    public boolean skipsCascades() { return true; }

    @Override
    public void onAttack(ServerPlayer player, ItemStack stack, Entity target) {
        // Outside a server level the attack does nothing and the wand keeps its state.
        if (!(player.level() instanceof ServerLevel level)) return;

        // A wand that is still shattered cannot shatter again.
        if (isInShatterCycle(stack)) return;

        spawnShatterShards(level, player, target);
        Advancements.awardTweak(player, "shatter");

        // From here until the final callback, isInShatterCycle returns true and further attacks
        // return early.
        setShatterStage(stack, 3);
        playShatterEffects(level, target);

        // With the current constants, stage 2 lands at 80 ticks, stage 1 at 92 and the clear at
        // 104. Each lambda captures this same ItemStack object and edits it in place.
        TweakBehaviors.scheduleForPlayer(player, REPAIR_START_DELAY, () -> {
            setShatterStage(stack, 2);
            // Chime pitch rises from 0.9 to 1.2 as the repair advances.
            playRepairStepEffects(level, player, 0.9f);
        });

        TweakBehaviors.scheduleForPlayer(player, REPAIR_START_DELAY + REPAIR_STEP_DELAY, () -> {
            setShatterStage(stack, 1);
            playRepairStepEffects(level, player, 1.2f);
        });

        TweakBehaviors.scheduleForPlayer(player, REPAIR_START_DELAY + REPAIR_STEP_DELAY * 2, () -> {
            clearShatterStage(stack);
            playRepairCompleteEffects(level, player);
        });
    }

    // ---- Shatter state helpers ----
    private void setShatterStage(ItemStack stack, int stage) {
        // Replaces the whole component with one holding only the stage string, discarding any
        // floats, flags or colours it had.
        stack.set(DataComponents.CUSTOM_MODEL_DATA,
            new CustomModelData(
                List.of(),
                List.of(),
                List.of(String.valueOf(stage)),
                List.of()));
    }

    private void clearShatterStage(ItemStack stack) {
        // Removes the entire component, not just the stage string.
        stack.remove(DataComponents.CUSTOM_MODEL_DATA);
    }

    private static boolean isInShatterCycle(ItemStack stack) {
        CustomModelData cmd = stack.get(DataComponents.CUSTOM_MODEL_DATA);
        if (cmd == null) return false;
        // Only a component with exactly one string, equal to "1", "2" or "3", counts as shattered;
        // other model data never blocks attacks.
        if (cmd.strings().size() != 1) return false;
        String stage = cmd.strings().get(0);
        return "1".equals(stage) || "2".equals(stage) || "3".equals(stage);
    }

    // ---- Shard spawning ----

    private void spawnShatterShards(ServerLevel level, ServerPlayer player, Entity target) {
        double cx = target.getX();
        double cy = target.getY() + target.getBbHeight() * 0.5;
        double cz = target.getZ();

        for (int i = 0; i < SHARD_COUNT; i++) {
            AmethystShardEntity shard = OneItemModEntities.AMETHYST_SHARD.create(level, EntitySpawnReason.MOB_SUMMONED);
            if (shard == null) continue;

            shard.snapTo(cx, cy, cz, 0, 0);

            // Random outward direction, biased upward.
            double theta = rng.nextDouble() * Math.PI * 2.0;     // horizontal angle
            // Horizontal length 0 to 1 combined with dy from 0.3 to 1.2 keeps every shard above
            // horizontal. The flattest case, horiz 1 and dy 0.3, normalises to about 17° upward.
            double horiz = rng.nextDouble();                     // random horizontal spread
            double dx    = Math.cos(theta) * horiz;
            double dz    = Math.sin(theta) * horiz;
            double dy    = 0.30 + rng.nextDouble() * 0.9;        // upward bias

            // Normalised so that speed alone sets how fast each shard flies.
            Vec3 dir = new Vec3(dx, dy, dz).normalize();
            float speed = SHARD_SPEED_MIN + rng.nextFloat() * (SHARD_SPEED_MAX - SHARD_SPEED_MIN);

            shard.launchAsProjectile(dir, speed, player, SHARD_DAMAGE);
            // Tagged before addFreshEntity, so the mark is in place when the shard enters the
            // world.
            TweakSpawnTag.mark(shard);

            level.addFreshEntity(shard);
        }
    }

    // ---- Shatter effects ----

    private void playShatterEffects(ServerLevel level, Entity target) {
        // Burst centred at the target's mid-height, where the shards start.
        double cx = target.getX();
        double cy = target.getY() + target.getBbHeight() * 0.5;
        double cz = target.getZ();

        // Violent crystal shatter burst — dense, loud, unmistakable.
        level.sendParticles(ParticleTypes.WITCH,     cx, cy, cz, 60, 0.8, 0.6, 0.8, 0.2);
        level.sendParticles(ParticleTypes.END_ROD,  cx, cy, cz, 20, 0.4, 0.4, 0.4, 0.2);
        level.sendParticles(ParticleTypes.CRIT,cx, cy, cz, 25, 0.5, 0.5, 0.5, 0.3);

        // Loud, layered break/shatter sounds.
        level.playSound(null, target.blockPosition(), SoundEvents.GLASS_BREAK,              SoundSource.PLAYERS, 1.6f, 0.7f);
        level.playSound(null, target.blockPosition(), SoundEvents.AMETHYST_CLUSTER_BREAK,   SoundSource.PLAYERS, 1.4f, 0.9f);
        level.playSound(null, target.blockPosition(), SoundEvents.AMETHYST_BLOCK_BREAK,     SoundSource.PLAYERS, 1.2f, 0.6f);
        level.playSound(null, target.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE,  SoundSource.PLAYERS, 1.0f, 0.8f);
    }

    /**
     * Called by the two mid-repair callbacks; pitch sets the chime and the hit sound plays at 90%
     * of it.
     */
    private void playRepairStepEffects(ServerLevel level, ServerPlayer player, float pitch) {
        double px = player.getX();
        double py = player.getY() + player.getBbHeight() * 0.6;
        double pz = player.getZ();

        // Soft repair chime — sound + small particle pulse.
        level.sendParticles(ParticleTypes.ENCHANT, px, py, pz, 12, 0.4, 0.3, 0.4, 0.6);
        level.sendParticles(ParticleTypes.END_ROD, px, py, pz,  4,  0.3, 0.2, 0.3, 0.04);
        level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.7f, pitch);
        level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_HIT,   SoundSource.PLAYERS, 0.5f, pitch * 0.9f);
    }

    /**
     * Runs with the final callback, once the stage component has been removed.
     */
    private void playRepairCompleteEffects(ServerLevel level, ServerPlayer player) {
        double px = player.getX();
        double py = player.getY() + player.getBbHeight() * 0.6;
        double pz = player.getZ();

        level.sendParticles(ParticleTypes.END_ROD, px, py, pz, 10, 0.4, 0.3, 0.4, 0.04);
        level.sendParticles(ParticleTypes.FIREWORK,px, py, pz,  8,  0.3, 0.3, 0.3, 0.1);
        level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 1.0f, 1.4f);
        level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,    SoundSource.PLAYERS, 0.8f, 1.6f);
    }
}
