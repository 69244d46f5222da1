package com.obnoto.effect;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Cursed by Amethyst: stores no attribute modifiers. Each
 * {@link #SLOWNESS_REFRESH_INTERVAL} ticks it reapplies a short Slowness
 * effect. When this effect is removed (expiry or a cleanse like milk),
 * the last Slowness instance simply runs out on its own.
 */
public class CurseOfAmethystEffect extends MobEffect {
    /**
     * Colour passed to the MobEffect constructor, in packed 0xRRGGBB form.
     */
    private static final int COLOR = 0x8E63B0;
    /**
     * Amplifier is zero-based, so 1 is Slowness II.
     */
    private static final int SLOWNESS_AMP = 1;
    /**
     * Must stay longer than SLOWNESS_REFRESH_INTERVAL. At 40 against 20, each refresh overlaps the
     * previous Slowness by 20 ticks, so the entity is never left unslowed between refreshes.
     */
    private static final int SLOWNESS_TICKS = 40;
    private static final int SLOWNESS_REFRESH_INTERVAL = 20;

    public CurseOfAmethystEffect() {
        super(MobEffectCategory.HARMFUL, COLOR);
    }

    /**
     * Apply tick logic: every N ticks apply a short-duration Slowness
     * effect so the entity is slowed for the entire duration of the amethyst effect.
     */
    @Override
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
        // The flags are ambient false, particles hidden and icon shown. The victim sees the
        // Slowness icon but no extra swirl.
        entity.addEffect(new MobEffectInstance(
                MobEffects.SLOWNESS,
                SLOWNESS_TICKS,
                SLOWNESS_AMP,
                false,
                false,
                true));
        // Returning true keeps the curse active; false would end it early.
        return true;
    }

    /**
     * Control tick cadence. Applying every N ticks is enough because the
     * Slowness instance we reapply lasts longer than the interval.
     */
    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Fires when the remaining duration is a multiple of 20. A 100-tick curse refreshes at
        // 100, 80, 60, 40 and 20, each giving 40 ticks of Slowness.
        return duration % SLOWNESS_REFRESH_INTERVAL == 0;
    }

    /**
     * Called when the amethyst effect is first applied: apply slowness, play onset
     * effects and send the effect to tracking players.
     */
    @Override
    public void onEffectStarted(MobEffectInstance effect, LivingEntity entity) {
        // All of this runs only on the server. On the client the curse neither slows nor plays
        // onset effects.
        if (!(entity.level() instanceof ServerLevel level)) return;

        // Applied now rather than waiting for the first tick where duration % 20 is 0, which could
        // be up to 19 ticks away.
        entity.addEffect(new MobEffectInstance(
                MobEffects.SLOWNESS,
                SLOWNESS_TICKS,
                SLOWNESS_AMP,
                false,
                false,
                true));
        playOnsetEffects(level, entity);
        // Sends the instance to every player tracking the entity, so their clients see the curse,
        // for example for rendering.
        broadcastEffectAdd(entity, effect);
    }

    /**
     * Called when the amethyst effect is removed: play fade effects but
     * do NOT touch slowness - it expires naturally.
     */
    @Override
    public void onEffectRemoved(MobEffectInstance effect, LivingEntity entity) {
        // After removal nothing re-adds Slowness. The last instance stays for up to SLOWNESS_TICKS
        // (40) more ticks.
        if (!(entity.level() instanceof ServerLevel level)) return;

        playFadeEffects(level, entity);
        broadcastEffectRemove(entity, effect);
    }

    public static void broadcastEffectAdd(LivingEntity entity, MobEffectInstance instance) {
        if (!(entity.level() instanceof ServerLevel)) {
            return;
        }
        // Built once and reused for every viewer.
        ClientboundUpdateMobEffectPacket packet =
                new ClientboundUpdateMobEffectPacket(entity.getId(), instance, false);
        for (ServerPlayer viewer : PlayerLookup.tracking(entity)) {
            viewer.connection.send(packet);
        }
    }

    private static void broadcastEffectRemove(LivingEntity entity, MobEffectInstance instance) {
        if (!(entity.level() instanceof ServerLevel)) {
            return;
        }
        ClientboundRemoveMobEffectPacket packet =
                new ClientboundRemoveMobEffectPacket(entity.getId(), instance.getEffect());
        for (ServerPlayer viewer : PlayerLookup.tracking(entity)) {
            viewer.connection.send(packet);
        }
    }

    // Particles
    /**
     * Onset burst: witch-purple swirl + enchant sparkles + a deep amethyst
     * resonance chord.
     */
    private static void playOnsetEffects(ServerLevel level, LivingEntity victim) {
        double cx = victim.getX();
        // Effects are centred at half the bounding-box height, not at the feet.
        double cy = victim.getY() + victim.getBbHeight() * 0.5;
        double cz = victim.getZ();

        level.sendParticles(ParticleTypes.WITCH,
                cx, cy, cz, 60, 0.6, 0.8, 0.6, 0.15);

        level.sendParticles(ParticleTypes.SCULK_SOUL,
                cx, cy, cz, 20, 0.5, 0.7, 0.5, 0.1);

        level.sendParticles(ParticleTypes.PORTAL,
                cx, cy, cz, 40, 0.6, 0.8, 0.6, 0.6);

        level.sendParticles(ParticleTypes.END_ROD,
                cx, cy, cz, 15, 0.4, 0.5, 0.4, 0.04);

        level.sendParticles(ParticleTypes.ENCHANT,
                cx, cy, cz, 25, 0.5, 0.7, 0.5, 0.5);

        // A null player sends the sound to every nearby client, including the victim.
        level.playSound(null, victim.blockPosition(),
                SoundEvents.EVOKER_PREPARE_SUMMON, SoundSource.HOSTILE, 1.3f, 0.6f);
        level.playSound(null, victim.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 1.4f, 0.5f);
        level.playSound(null, victim.blockPosition(),
                SoundEvents.WITCH_AMBIENT, SoundSource.HOSTILE, 0.7f, 0.7f);

        level.playSound(null, victim.blockPosition(),
                SoundEvents.SCULK_SHRIEKER_SHRIEK, SoundSource.HOSTILE, 0.4f, 0.9f);
        level.playSound(null, victim.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.HOSTILE, 1.0f, 0.6f);
    }

    /**
     * Fade-out puff: short enchant burst + soft amethyst chime when the effect ends.
     */
    private static void playFadeEffects(ServerLevel level, LivingEntity victim) {
        double cx = victim.getX();
        double cy = victim.getY() + victim.getBbHeight() * 0.5;
        double cz = victim.getZ();

        level.sendParticles(ParticleTypes.END_ROD,
                cx, cy, cz, 18, 0.5, 0.6, 0.5, 0.04);
        level.sendParticles(ParticleTypes.ENCHANT,
                cx, cy, cz, 25, 0.5, 0.6, 0.5, 0.4);
        level.sendParticles(ParticleTypes.POOF,
                cx, cy, cz, 12, 0.5, 0.6, 0.5, 0.02);

        level.playSound(null, victim.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.NEUTRAL, 1.0f, 1.4f);
        level.playSound(null, victim.blockPosition(),
                SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.NEUTRAL, 0.6f, 1.6f);
    }
}
