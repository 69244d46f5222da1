package com.obnoto.tweak.behavior;

import com.obnoto.OneItemMod;
import com.obnoto.util.Advancements;
import com.obnoto.util.ServerTickQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.phys.Vec3;

/**
 * Hanami tweak — on attacking a mob, the mob is killed outright and a
 * cherry tree grows at its position.
 *
 * <p>Timeline
 * <ol>
 *   <li>Tick 0 — the target is killed; rings of enchant and cherry-leaf
 *       particles build around it, with an anticipatory chime (amethyst
 *       resonate + beacon select).</li>
 *   <li>Tick 10 — the transformation: cherry-leaf burst (plus happy-villager,
 *       enchant, end rod and heart particles) at the entity position.</li>
 *   <li>Where the mob stood — the {@link TreeFeatures#CHERRY} feature is
 *       placed on the first non-air block below the kill spot (the kill
 *       may be airborne).</li>
 *   <li>At the same time — an ascending musical motif of bells and
 *       chimes celebrates the bloom.</li>
 *   <li>Tick 18 and 28 — falling pink leaves drift down across the tree
 *       footprint.</li>
 * </ol>
 *
 * <p>If the cherry tree feature fails to place, a hand-built fallback
 * (5-block cherry log trunk with a cherry-leaves canopy) is spawned
 * instead.
 */
public class HanamiBehavior implements TweakBehavior {

    private static final ResourceKey<ConfiguredFeature<?, ?>> CHERRY_FEATURE = TreeFeatures.CHERRY;

    /** Delay between the anticipation effect and the transformation. */
    private static final int ANTICIPATION_TICKS = 10;
    /** Pitches used for the celebratory bell motif (so the motif ascends then resolves). */
    private static final float[] TUNE_PITCHES = { 1.00F, 1.26F, 1.498F, 1.682F, 2.00F };
    /** Tick offsets between successive bell strikes. */
    private static final int[] TUNE_DELAYS_TICKS = { 0, 2, 4, 6, 10 };

    @Override
    public void onAttack(ServerPlayer player, ItemStack stack, Entity target) {
        // Only living targets can be killed, and a player hitting itself is ignored.
        if (!(target instanceof LivingEntity living)) return;
        if (target == player) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        // Base, effect centre and height are read before the fatal hit. The scheduled callbacks
        // use only these copies, never the target.
        BlockPos base = findGround(level, target.blockPosition());
        Vec3 effectCenter = target.position().add(0, target.getBbHeight() * 0.5, 0);
        float bbHeight = target.getBbHeight();

        // Kill the target outright.
        living.hurtServer(level, level.damageSources().playerAttack(player), Float.MAX_VALUE);

        Advancements.awardTweak(player, "hanami");
        spawnAnticipation(level, effectCenter, bbHeight);

        // T+ANTICIPATION — transformation: burst + tree + tune.
        ServerTickQueue.schedule(ANTICIPATION_TICKS, () -> {
            spawnTransformationBurst(level, effectCenter, bbHeight);
            // The tree grows on the same tick as the burst and the tune; base is the cell above
            // the ground found at T+0.
            placeCherryTree(level, base);
            playTune(level, base);
        });
        // Falling leaves during the sound, plus a second wave as the tune fades.
        ServerTickQueue.schedule(ANTICIPATION_TICKS + 8, () -> spawnFallingLeaves(level, base));
        // Leaf waves fall at T+18 and T+28. The tune's notes land at T+10, 12, 14, 16 and 20.
        ServerTickQueue.schedule(ANTICIPATION_TICKS + 18, () -> spawnFallingLeaves(level, base));
    }

    /**
     * Widening rings of enchantment particles with cherry leaves around the
     * entity, followed by an anticipatory chime.
     */
    private void spawnAnticipation(ServerLevel level, Vec3 center, float bbHeight) {
        // Reach out at the entity's silhouette.
        double height = Math.max(1.0, bbHeight);
        // Three rings with radii 0.6, 0.9 and 1.2, each 0.35 higher and turned 0.4 rad further.
        // Each ring has 14 points, with cherry leaves on the 7 even ones.
        for (int ring = 0; ring < 3; ring++) {
            double radius = 0.6 + ring * 0.3;
            for (int i = 0; i < 14; i++) {
                double theta = (i / 14.0) * Math.PI * 2 + ring * 0.4;
                double x = Math.cos(theta) * radius;
                double z = Math.sin(theta) * radius;
                double y = ring * 0.35;
                // Enchant motes sit 0.3×height below the leaf ring. Because height is at least 1, a
                // one-block mob lowers them 0.3 and a two-block mob 0.6.
                level.sendParticles(ParticleTypes.ENCHANT,
                        center.x + x, center.y + y - height * 0.3, center.z + z,
                        1, 0, 0, 0, 0);
                if ((i & 1) == 0) {
                    level.sendParticles(ParticleTypes.CHERRY_LEAVES,
                            center.x + x, center.y + y, center.z + z,
                            1, 0.05, 0.05, 0.05, 0);
                }
            }
        }
        // Anticipatory sound — chime rising.
        level.playSound(null, BlockPos.containing(center),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 0.6f, 1.6f);
        level.playSound(null, BlockPos.containing(center),
                SoundEvents.BEACON_POWER_SELECT, SoundSource.BLOCKS, 0.5f, 1.8f);
    }

    /**
     * The transformation: a dense burst of cherry leaves erupting from the
     * entity, accompanied by happy-villager sparkles, an enchantment pop,
     * end rod sparks and a few hearts above the entity's middle.
     */
    private void spawnTransformationBurst(ServerLevel level, Vec3 center, float bbHeight) {
        level.sendParticles(ParticleTypes.CHERRY_LEAVES,
                center.x, center.y, center.z,
                120, 0.7, 0.8, 0.7, 0.08);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                center.x, center.y, center.z,
                30, 0.5, 0.6, 0.5, 0.1);
        level.sendParticles(ParticleTypes.ENCHANT,
                center.x, center.y + 0.5, center.z,
                40, 0.4, 0.6, 0.4, 0.5);
        level.sendParticles(ParticleTypes.END_ROD,
                center.x, center.y + 0.3, center.z,
                20, 0.3, 0.5, 0.3, 0.05);
        // The centre is already at mid-height, so the hearts start about three quarters of the
        // mob's height above its feet.
        level.sendParticles(ParticleTypes.HEART,
                center.x, center.y + bbHeight * 0.5, center.z,
                4, 0.2, 0.3, 0.2, 0);
        level.playSound(null, BlockPos.containing(center),
                SoundEvents.AZALEA_LEAVES_PLACE, SoundSource.BLOCKS, 1.0f, 1.2f);
        level.playSound(null, BlockPos.containing(center),
                SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.5f, 1.6f);
    }

    /**
     * Five ascending bell and chime strikes, ending with a bell an octave
     * lower and a firework sparkle above the tree.
     */
    private void playTune(ServerLevel level, BlockPos pos) {
        // The pitches are 2^(n/12) for n = 0, 4, 7, 9 and 12 semitones above the root. The
        // TUNE_DELAYS_TICKS array must stay the same length as this one.
        for (int i = 0; i < TUNE_PITCHES.length; i++) {
            float pitch = TUNE_PITCHES[i];
            // The last pitch is 2.0, so the extra bell plays at 1.0, an octave below.
            boolean isLast = (i == TUNE_PITCHES.length - 1);
            ServerTickQueue.schedule(TUNE_DELAYS_TICKS[i], () -> {
                level.playSound(null, pos, SoundEvents.NOTE_BLOCK_BELL.value(),
                        SoundSource.BLOCKS, 0.9f, pitch);
                level.playSound(null, pos, SoundEvents.NOTE_BLOCK_CHIME.value(),
                        SoundSource.BLOCKS, 0.5f, pitch);
                if (isLast) {
                    // One last octave-lower bell with sparkle on the top note.
                    level.playSound(null, pos, SoundEvents.NOTE_BLOCK_BELL.value(),
                            SoundSource.BLOCKS, 1.0f, pitch * 0.5f);
                    // The sparkle appears four blocks above the base, near the canopy height of
                    // the fallback tree.
                    level.sendParticles(ParticleTypes.FIREWORK,
                            pos.getX() + 0.5, pos.getY() + 4, pos.getZ() + 0.5,
                            30, 0.6, 0.4, 0.6, 0.1);
                }
            });
        }
    }

    /** Spawns drifting cherry-leaf particles that fall and settle in the tree area. */
    private void spawnFallingLeaves(ServerLevel level, BlockPos base) {
        for (int i = 0; i < 40; i++) {
            // Leaves spread over a 6×6 area centred on the base and start 3 to 7 blocks up.
            double dx = (level.getRandom().nextDouble() - 0.5) * 6.0;
            double dz = (level.getRandom().nextDouble() - 0.5) * 6.0;
            double dy = 3.0 + level.getRandom().nextDouble() * 4.0;
            level.sendParticles(ParticleTypes.CHERRY_LEAVES,
                    base.getX() + 0.5 + dx, base.getY() + dy, base.getZ() + 0.5 + dz,
                    1, 0, 0, 0, 0);
        }
    }

    /**
     * The kill may have happened airborne — scan up to six blocks downward
     * for a non-air block below so the cherry tree has something to root on.
     */
    private BlockPos findGround(ServerLevel level, BlockPos start) {
        BlockPos.MutableBlockPos cursor = start.mutable();
        for (int i = 0; i < 6; i++) {
            // Any non-air block counts as ground here, unlike the door's collision test, so plants
            // and liquids stop the scan.
            if (!level.getBlockState(cursor.below()).isAir()) {
                // Returns the cell above that block, where the tree roots.
                return cursor.immutable();
            }
            cursor.move(0, -1, 0);
        }
        // If nothing is found within six blocks, the tree is attempted at the kill block.
        return start;
    }

    private void placeCherryTree(ServerLevel level, BlockPos base) {
        Holder.Reference<ConfiguredFeature<?, ?>> ref;
        // A failed lookup is logged and answered with the manual tree instead of propagating out
        // of the attack handler.
        try {
            ref = level.registryAccess()
                    .lookupOrThrow(Registries.CONFIGURED_FEATURE)
                    .getOrThrow(CHERRY_FEATURE);
        } catch (Exception e) {
            OneItemMod.LOGGER.error("Hanami: failed to look up cherry tree feature, falling back to manual placement", e);
            fallbackTree(level, base);
            return;
        }
        ConfiguredFeature<?, ?> feature = ref.value();
        // Uses the level's own chunk generator and random. A false return sends the build to the
        // manual tree.
        boolean placed = feature.place(level, level.getChunkSource().getGenerator(),
                level.getRandom(), base);
        if (!placed) {
            fallbackTree(level, base);
        }
    }

    /**
     * Manual fallback in case the configured feature can't place (e.g. terrain
     * conflict). Builds a basic 5-block-tall cherry trunk with a 5×5×3 leaf
     * canopy around the top.
     */
    private void fallbackTree(ServerLevel level, BlockPos base) {
        // The trunk always overwrites whatever fills those five cells; only the leaves check for
        // air.
        for (int dy = 0; dy < 5; dy++) {
            level.setBlockAndUpdate(base.above(dy), Blocks.CHERRY_LOG.defaultBlockState());
        }
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = 3; dy <= 5; dy++) {
                    // Skips the trunk column at heights 3 and 4, so only its top cell (dy 5) gets
                    // leaves.
                    if (dx == 0 && dz == 0 && dy < 5) continue;
                    BlockPos p = base.offset(dx, dy, dz);
                    // The |dx|+|dz| ≤ 3 test drops the four (±2, ±2) corners, leaving 21 of 25
                    // columns per layer.
                    if (level.getBlockState(p).isAir() && Math.abs(dx) + Math.abs(dz) <= 3) {
                        level.setBlockAndUpdate(p, Blocks.CHERRY_LEAVES.defaultBlockState());
                    }
                }
            }
        }
    }
}
