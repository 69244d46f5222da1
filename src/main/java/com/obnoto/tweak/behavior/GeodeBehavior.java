/*
 * When a player kills an entity, a geode forms around the block where it died. onKill rolls a
 * size, awards the advancement, fires an immediate burst and schedules a five-note tune, then
 * hands the fixed center to one build sequence. Each build queues lambdas on ServerTickQueue at
 * increasing tick offsets. Shells go down outermost first, then a core or cavity, and the cluster
 * sprouting runs last, because it only looks for air next to blocks that the earlier waves have
 * already placed. HUGE instead tries the vanilla worldgen feature after 8 ticks.
 */
package com.obnoto.tweak.behavior;

import com.obnoto.OneItemMod;
import com.obnoto.util.Advancements;
import com.obnoto.util.ServerTickQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/**
 * Four scales of geode, rolled on a 100-side die when the target dies.
 *
 * <ol>
 *   <li><b>SMALL</b> (40%): basalt and calcite shells, amethyst core wrapped in budding
 *       amethyst, up to 8 exterior clusters.</li>
 *   <li><b>MEDIUM</b> (30%): basalt, calcite and budding amethyst shells around an
 *       amethyst core, up to 14 exterior clusters.</li>
 *   <li><b>LARGE</b> (20%): basalt, calcite and budding amethyst shells with a hollowed
 *       cavity, up to 8 interior and 18 exterior clusters.</li>
 *   <li><b>HUGE</b> (10%): places the vanilla {@code amethyst_geode} worldgen feature,
 *       falling back to the LARGE build if that fails.</li>
 * </ol>
 *
 * <p>Each shell is placed in timed waves with a pulse effect between them, while an
 * ascending chime tune plays.</p>
 */
public class GeodeBehavior implements TweakBehavior {

    /**
     * Resolved against the level's registry only at placement time, so a missing entry surfaces as
     * an exception inside placeVanillaGeode.
     */
    private static final ResourceKey<ConfiguredFeature<?, ?>> VANILLA_GEODE =
        ResourceKey.create(Registries.CONFIGURED_FEATURE,
            Identifier.parse("minecraft:amethyst_geode"));

    /**
     * sizeScale maps these to 0–3, which scales particle counts and sound volumes.
     */
    private enum GeodeSize { SMALL, MEDIUM, LARGE, HUGE }

    /** Pitches for the ascending "geode forming" tune. */
    private static final float[] TUNE_PITCHES = {
        0.84f, 1.0f, 1.122f, 1.335f, 1.682f
    };

    /**
     * Attacks do nothing; only a kill starts a geode.
     */
    @Override public void onAttack(ServerPlayer player, ItemStack stack, Entity target) {}

    @Override
    public void onKill(ServerPlayer player, ItemStack stack, LivingEntity killed) {
        // If the player's level is not a ServerLevel, nothing happens at all, including the
        // advancement.
        if (!(player.level() instanceof ServerLevel level)) return;
        // Captured once so that every delayed wave builds at the death spot, even after the corpse
        // is gone.
        BlockPos center = killed.blockPosition();

        GeodeSize size = rollSize(level.getRandom());
        Advancements.awardTweak(player, "geode");

        spawnInitialBurst(level, center, size);
        playTune(level, center, size);

        // HUGE calls finale in the same tick as the placement attempt; if that falls back to
        // LARGE, the LARGE waves and their own finale follow over the next 16 ticks.
        if (size == GeodeSize.HUGE) {
            ServerTickQueue.schedule(8, () -> {
                placeVanillaGeode(level, center);
                finale(level, center, size);
            });
            return;
        }

        switch (size) {
            case SMALL:  buildSmall(level, center);  break;
            case MEDIUM: buildMedium(level, center); break;
            case LARGE:  buildLarge(level, center);  break;
            // HUGE has already returned above, so only the three named sizes reach this switch.
            default:     buildSmall(level, center);  break;
        }
    }

    // ---- roll logic ----

    private GeodeSize rollSize(RandomSource rs) {
        // nextInt(100) yields 0–99: 0–39 SMALL (40), 40–69 MEDIUM (30), 70–89 LARGE (20), 90–99
        // HUGE (10); a roll of 72 gives LARGE.
        int roll = rs.nextInt(100);
        if (roll < 40) return GeodeSize.SMALL;
        if (roll < 70) return GeodeSize.MEDIUM;
        if (roll < 90) return GeodeSize.LARGE;
        return GeodeSize.HUGE;
    }

    // ---- build sequences ----

    private void buildSmall(ServerLevel level, BlockPos center) {
        // The waves run at ticks 2, 6, 10 and 14, and the last one lines up with the final tune
        // note at tick 14.
        ServerTickQueue.schedule(2, () -> {
            placeShell(level, center, 2, 1, Blocks.SMOOTH_BASALT.defaultBlockState());
            pulse(level, center, 0.7f);
        });
        ServerTickQueue.schedule(6, () -> {
            // With radius 1 this shell is only the six face neighbours (dist² = 1), the same cells
            // placeSolidCore checks at tick 10.
            placeShell(level, center, 1, 0, Blocks.CALCITE.defaultBlockState());
            pulse(level, center, 0.95f);
        });
        ServerTickQueue.schedule(10, () -> {
            placeSolidCore(level, center);
            pulse(level, center, 1.3f);
        });
        ServerTickQueue.schedule(14, () -> {
            // A search radius of 3 (dist² ≤ 9) reaches the air just outside the basalt shell,
            // which ends at dist² 4.
            sproutExterior(level, center, 3, 8);
            finale(level, center, GeodeSize.SMALL);
        });
    }

    /**
     * The shells cover dist² 5–9 (basalt), 2–4 (calcite) and 1 (budding); the center itself is set
     * below.
     */
    private void buildMedium(ServerLevel level, BlockPos center) {
        ServerTickQueue.schedule(2, () -> {
            placeShell(level, center, 3, 2, Blocks.SMOOTH_BASALT.defaultBlockState());
            pulse(level, center, 0.7f);
        });
        ServerTickQueue.schedule(6, () -> {
            placeShell(level, center, 2, 1, Blocks.CALCITE.defaultBlockState());
            pulse(level, center, 0.95f);
        });
        ServerTickQueue.schedule(10, () -> {
            placeShell(level, center, 1, 0, Blocks.BUDDING_AMETHYST.defaultBlockState());
            // No shell includes dist² 0 because innerR 0 excludes it, so the center is set
            // directly, replacing whatever is there.
            level.setBlockAndUpdate(center, Blocks.AMETHYST_BLOCK.defaultBlockState());
            pulse(level, center, 1.3f);
        });
        ServerTickQueue.schedule(14, () -> {
            sproutExterior(level, center, 4, 14);
            finale(level, center, GeodeSize.MEDIUM);
        });
    }

    /**
     * The shells cover dist² 17–25, 10–16 and 5–9, leaving dist² ≤ 4 for the cavity that is
     * cleared at tick 13.
     */
    private void buildLarge(ServerLevel level, BlockPos center) {
        ServerTickQueue.schedule(2, () -> {
            placeShell(level, center, 5, 4, Blocks.SMOOTH_BASALT.defaultBlockState());
            pulse(level, center, 0.7f);
        });
        ServerTickQueue.schedule(6, () -> {
            placeShell(level, center, 4, 3, Blocks.CALCITE.defaultBlockState());
            pulse(level, center, 0.95f);
        });
        ServerTickQueue.schedule(10, () -> {
            placeShell(level, center, 3, 2, Blocks.BUDDING_AMETHYST.defaultBlockState());
            pulse(level, center, 1.3f);
        });
        // Hollowed cavity + interior sprouts
        ServerTickQueue.schedule(13, () -> hollowOut(level, center, 2));
        ServerTickQueue.schedule(16, () -> {
            // A cavity cell such as (2,0,0) at dist² 4 qualifies through its budding neighbour
            // (3,0,0) at dist² 9, while the center (0,0,0) has only air around it.
            sproutInterior(level, center, 2, 8);
            // The dist² ≤ 36 search also covers the cavity, so cavity cells still air after the
            // interior pass can be picked here as well.
            sproutExterior(level, center, 6, 18);
            finale(level, center, GeodeSize.LARGE);
        });
    }

    // ---- vanilla geode feature ----

    private void placeVanillaGeode(ServerLevel level, BlockPos center) {
        try {
            var lookup = level.registryAccess().lookupOrThrow(Registries.CONFIGURED_FEATURE);
            var holder = lookup.getOrThrow(VANILLA_GEODE);
            // Both OrThrow lookups throw if the feature is absent, and place returns false when
            // the feature declines the spot; either case leads to buildLarge.
            boolean placed = holder.value().place(level, level.getChunkSource().getGenerator(),
                level.getRandom(), center);
            if (!placed) {
                OneItemMod.LOGGER.info("Vanilla amethyst geode refused to place; falling back to LARGE build");
                // The fallback schedules its waves relative to this moment, so they land 8 ticks
                // later than a direct LARGE build would.
                buildLarge(level, center);
            }
        } catch (Exception e) {
            OneItemMod.LOGGER.error("Failed to place vanilla amethyst geode", e);
            buildLarge(level, center);
        }
    }

    // ---- block placement helpers ----

    private void placeShell(ServerLevel level, BlockPos center, int outerR, int innerR, BlockState state) {
        // Squared distances avoid a square root; a cell belongs to the shell when innerR² < dist²
        // ≤ outerR². With radii 2 and 1, (1,1,0) at dist² 2 is in, (1,0,0) at 1 is out, and
        // (2,1,0) at 5 is out.
        int outerR2 = outerR * outerR;
        int innerR2 = innerR * innerR;
        for (int dx = -outerR; dx <= outerR; dx++) {
            for (int dy = -outerR; dy <= outerR; dy++) {
                for (int dz = -outerR; dz <= outerR; dz++) {
                    int dist2 = dx * dx + dy * dy + dz * dz;
                    if (dist2 > outerR2 || dist2 <= innerR2) continue;
                    BlockPos p = center.offset(dx, dy, dz);
                    BlockState existing = level.getBlockState(p);
                    // Only air or replaceable cells change, so solid terrain stays and buried
                    // geodes come out partial.
                    if (existing.canBeReplaced() || existing.isAir()) {
                        level.setBlockAndUpdate(p, state);
                    }
                }
            }
        }
    }

    private void placeSolidCore(ServerLevel level, BlockPos center) {
        level.setBlockAndUpdate(center, Blocks.AMETHYST_BLOCK.defaultBlockState());
        for (Direction dir : Direction.values()) {
            BlockPos p = center.relative(dir);
            BlockState existing = level.getBlockState(p);
            // Unlike placeShell, calcite also counts here, so a calcite shell placed at tick 6 is
            // turned into budding amethyst.
            if (existing.is(Blocks.CALCITE) || existing.isAir() || existing.canBeReplaced()) {
                level.setBlockAndUpdate(p, Blocks.BUDDING_AMETHYST.defaultBlockState());
            }
        }
    }

    /**
     * Every cell within the radius is set to air whatever it was, terrain included; radius 2
     * clears 33 cells.
     */
    private void hollowOut(ServerLevel level, BlockPos center, int cavityR) {
        int r2 = cavityR * cavityR;
        BlockState air = Blocks.AIR.defaultBlockState();
        for (int dx = -cavityR; dx <= cavityR; dx++) {
            for (int dy = -cavityR; dy <= cavityR; dy++) {
                for (int dz = -cavityR; dz <= cavityR; dz++) {
                    int dist2 = dx * dx + dy * dy + dz * dz;
                    if (dist2 <= r2) {
                        level.setBlockAndUpdate(center.offset(dx, dy, dz), air);
                    }
                }
            }
        }
    }

    /**
     * A candidate is an air cell face-adjacent to a geode block. After the shuffle, the first
     * targetCount candidates form a random subset with no repeats, and when there are fewer
     * candidates than that, all of them get clusters.
     */
    private void sproutExterior(ServerLevel level, BlockPos center, int searchRadius, int targetCount) {
        List<BlockPos> candidates = new ArrayList<>();
        int radius2 = searchRadius * searchRadius;
        for (int dx = -searchRadius; dx <= searchRadius; dx++) {
            for (int dy = -searchRadius; dy <= searchRadius; dy++) {
                for (int dz = -searchRadius; dz <= searchRadius; dz++) {
                    int dist2 = dx * dx + dy * dy + dz * dz;
                    if (dist2 > radius2) continue;
                    BlockPos p = center.offset(dx, dy, dz);
                    if (level.getBlockState(p).isAir() && hasGeodeNeighbor(level, p)) {
                        candidates.add(p);
                    }
                }
            }
        }
        shuffleInPlace(candidates, level.getRandom());
        // This caps the count at the candidate total so that get(i) stays in range.
        int spawn = Math.min(targetCount, candidates.size());
        for (int i = 0; i < spawn; i++) {
            placeClusterAt(level, candidates.get(i));
        }
    }

    /**
     * Same selection as sproutExterior, bounded by the cavity radius instead of a wider search
     * sphere.
     */
    private void sproutInterior(ServerLevel level, BlockPos center, int cavityR, int targetCount) {
        List<BlockPos> candidates = new ArrayList<>();
        int r2 = cavityR * cavityR;
        for (int dx = -cavityR; dx <= cavityR; dx++) {
            for (int dy = -cavityR; dy <= cavityR; dy++) {
                for (int dz = -cavityR; dz <= cavityR; dz++) {
                    int dist2 = dx * dx + dy * dy + dz * dz;
                    if (dist2 > r2) continue;
                    BlockPos p = center.offset(dx, dy, dz);
                    if (level.getBlockState(p).isAir() && hasGeodeNeighbor(level, p)) {
                        candidates.add(p);
                    }
                }
            }
        }
        shuffleInPlace(candidates, level.getRandom());
        int spawn = Math.min(targetCount, candidates.size());
        for (int i = 0; i < spawn; i++) {
            placeClusterAt(level, candidates.get(i));
        }
    }

    /**
     * Only the six face directions are checked; contact along an edge or corner alone does not
     * count.
     */
    private boolean hasGeodeNeighbor(ServerLevel level, BlockPos p) {
        for (Direction d : Direction.values()) {
            BlockState n = level.getBlockState(p.relative(d));
            if (n.is(Blocks.BUDDING_AMETHYST) || n.is(Blocks.AMETHYST_BLOCK)
                || n.is(Blocks.CALCITE) || n.is(Blocks.SMOOTH_BASALT)) {
                return true;
            }
        }
        return false;
    }

    private void placeClusterAt(ServerLevel level, BlockPos p) {
        Direction attach = findAttachDirection(level, p);
        if (attach == null) return;
        // The cluster faces away from its support; a support below (attach DOWN) gives FACING UP.
        BlockState cluster = Blocks.AMETHYST_CLUSTER.defaultBlockState()
            .setValue(BlockStateProperties.FACING, attach.getOpposite())
            .setValue(BlockStateProperties.WATERLOGGED, false);
        level.setBlockAndUpdate(p, cluster);
    }

    /**
     * The first match in Direction.values() order wins when several sides qualify; null means none
     * qualify, and placeClusterAt then skips the cell.
     */
    private Direction findAttachDirection(ServerLevel level, BlockPos clusterPos) {
        for (Direction dir : Direction.values()) {
            BlockState neighbor = level.getBlockState(clusterPos.relative(dir));
            if (neighbor.is(Blocks.AMETHYST_BLOCK) || neighbor.is(Blocks.BUDDING_AMETHYST)
                || neighbor.is(Blocks.CALCITE) || neighbor.is(Blocks.SMOOTH_BASALT)) {
                return dir;
            }
        }
        return null;
    }

    /**
     * Fisher–Yates shuffle: j is drawn from [0, i], so every order is equally likely. Empty and
     * single-element lists skip the loop.
     */
    private <T> void shuffleInPlace(List<T> list, RandomSource random) {
        for (int i = list.size() - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            Collections.swap(list, i, j);
        }
    }

    // ---- wave VFX ----

    private void spawnInitialBurst(ServerLevel level, BlockPos center, GeodeSize size) {
        // Adding 0.5 moves the effect from the block corner to the block center.
        double cx = center.getX() + 0.5;
        double cy = center.getY() + 0.5;
        double cz = center.getZ() + 0.5;
        // scale runs from 0 to 3; HUGE gives 60 witch, 49 enchant and 24 end rod particles at
        // volume 1.1.
        int scale = sizeScale(size);
        level.sendParticles(ParticleTypes.WITCH, cx, cy, cz,
            30 + scale * 10, 0.5, 0.5, 0.5, 0.1);
        level.sendParticles(ParticleTypes.ENCHANT, cx, cy, cz,
            25 + scale * 8, 0.3, 0.4, 0.3, 0.4);
        level.sendParticles(ParticleTypes.END_ROD, cx, cy, cz,
            12 + scale * 4, 0.3, 0.3, 0.3, 0.05);
        level.playSound(null, center, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS,
            0.8f + scale * 0.1f, 1.0f);
        if (size == GeodeSize.HUGE) {
            level.playSound(null, center, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.0f, 0.6f);
        }
    }

    /**
     * Counts are fixed regardless of size; only the pitch changes per wave (0.7, 0.95, 1.3).
     */
    private void pulse(ServerLevel level, BlockPos center, float pitch) {
        double cx = center.getX() + 0.5;
        double cy = center.getY() + 0.5;
        double cz = center.getZ() + 0.5;
        level.sendParticles(ParticleTypes.WITCH, cx, cy, cz,
            25, 1.2, 1.2, 1.2, 0.05);
        level.sendParticles(ParticleTypes.ENCHANT, cx, cy + 1.0, cz,
            20, 1.2, 0.6, 1.2, 0.30);
        level.playSound(null, center, SoundEvents.AMETHYST_BLOCK_HIT, SoundSource.BLOCKS, 0.8f, pitch);
    }

    private void finale(ServerLevel level, BlockPos center, GeodeSize size) {
        int scale = sizeScale(size);
        double cx = center.getX() + 0.5;
        // This sits one block higher than the other effects, so the finale bursts above the geode.
        double cy = center.getY() + 1.5;
        double cz = center.getZ() + 0.5;
        // LARGE (scale 2) gives 80 firework, 100 witch and 45 end rod particles.
        level.sendParticles(ParticleTypes.FIREWORK, cx, cy, cz,
            40 + scale * 20, 1.5, 1.0, 1.5, 0.3);
        level.sendParticles(ParticleTypes.WITCH, cx, cy, cz,
            50 + scale * 25, 1.5, 1.0, 1.5, 0.15);
        level.sendParticles(ParticleTypes.END_ROD, cx, cy, cz,
            25 + scale * 10, 1.2, 1.0, 1.2, 0.1);
        level.playSound(null, center, SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.BLOCKS,
            1.0f + scale * 0.1f, 0.8f);
        level.playSound(null, center, SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.BLOCKS, 1.0f, 0.7f);
        if (size == GeodeSize.HUGE) {
            level.playSound(null, center, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 0.6f, 1.4f);
        }
    }

    /**
     * Ascending chime tune across the build duration. Each note plays
     * three ticks after the previous one.
     */
    private void playTune(ServerLevel level, BlockPos center, GeodeSize size) {
        int scale = sizeScale(size);
        for (int i = 0; i < TUNE_PITCHES.length; i++) {
            final float pitch = TUNE_PITCHES[i];
            // Notes fall on ticks 2, 5, 8, 11 and 14; the locals are final so that each lambda
            // captures its own pitch and delay.
            final int delay = 2 + i * 3;
            ServerTickQueue.schedule(delay, () -> {
                level.playSound(null, center, SoundEvents.NOTE_BLOCK_CHIME.value(),
                    SoundSource.BLOCKS, 0.8f + scale * 0.08f, pitch);
                level.playSound(null, center, SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.BLOCKS, 0.6f + scale * 0.08f, pitch);
            });
        }
    }

    /**
     * The switch expression is exhaustive over the enum, so adding a size without a case here
     * fails to compile.
     */
    private int sizeScale(GeodeSize size) {
        return switch (size) {
            case SMALL -> 0;
            case MEDIUM -> 1;
            case LARGE -> 2;
            case HUGE -> 3;
        };
    }
}
