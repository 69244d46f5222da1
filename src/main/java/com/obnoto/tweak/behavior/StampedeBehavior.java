/*
 * On player damage or a kill, this scatters up to 147 baby brown mooshrooms around the target,
 * with explosion and poof effects. Both handlers apply the same guards: a server level, no active
 * splash cascade, and a victim not already tweak-spawned. They then award the advancement and call
 * triggerStampede, which asks pickOpenSpot for each cow's position. One shared Random drives both
 * the spot offsets and the cow headings.
 */
package com.obnoto.tweak.behavior;

import com.obnoto.util.Advancements;
import com.obnoto.util.CascadeFlags;
import com.obnoto.util.TweakSpawnTag;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.cow.MushroomCow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * On hit or kill, spawns 147 baby brown mooshrooms in a random radius
 * around the target.
 */
public class StampedeBehavior implements TweakBehavior {
    /**
     * Number of spawn attempts; attempts with no open spot are skipped, so fewer cows can appear.
     */
    private static final int COUNT = 147;
    /**
     * Offsets on x and z are each uniform in [-9, 9), so the area is an 18-block-wide square, not
     * a circle.
     */
    private static final double SPAWN_SPREAD = 9.0;
    /**
     * Together with Y_SCAN_ABOVE, the scan covers nine levels, from base y minus 2 to base y plus
     * 6.
     */
    private static final int Y_SCAN_BELOW = 2;
    private static final int Y_SCAN_ABOVE = 6;
    /**
     * Columns tried per cow before giving up; the worst case is 8 columns × 9 levels × 2 block
     * reads.
     */
    private static final int SPAWN_RETRIES = 8;

    private final Random rng = new Random();

    @Override
    public void onDamageDealt(ServerPlayer player, ItemStack stack, LivingEntity victim, DamageSource source, float damage) {
        if (!(player.level() instanceof ServerLevel level)) return;
        // Nested-cascade guard: don't fire from inside a splash.
        if (CascadeFlags.inSplash()) return;
        // Skip entities spawned by a tweak, so hitting the spawned babies
        // doesn't set off another stampede.
        if (TweakSpawnTag.isMarked(victim)) return;
        // Awarded before spawning, so the advancement is granted even if no spot is found.
        Advancements.awardTweak(player, "stampede");
        triggerStampede(level, victim);
    }

    @Override
    public void onKill(ServerPlayer player, ItemStack stack, LivingEntity killed) {
        if (!(player.level() instanceof ServerLevel level)) return;
        if (CascadeFlags.inSplash()) return;
        if (TweakSpawnTag.isMarked(killed)) return;
        Advancements.awardTweak(player, "stampede");
        triggerStampede(level, killed);
    }

    private void triggerStampede(ServerLevel level, LivingEntity victim) {
        double cx = victim.getX();
        double cy = victim.getY();
        double cz = victim.getZ();

        level.sendParticles(ParticleTypes.EXPLOSION, cx, cy + 0.5, cz, 4, 1.5, 0.4, 1.5, 0.0);
        level.playSound(null, victim.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.PLAYERS, 0.8f, 1.4f);

        int spawned = 0;
        for (int i = 0; i < COUNT; i++) {
            Vec3 spawn = pickOpenSpot(level, cx, cy, cz);
            if (spawn == null) continue;

            MushroomCow cow = EntityType.MOOSHROOM.create(level, EntitySpawnReason.MOB_SUMMONED);
            // A null entity stops the whole stampede, not just this cow.
            if (cow == null) return;
            cow.setComponent(DataComponents.MOOSHROOM_VARIANT, MushroomCow.Variant.BROWN);
            cow.setBaby(true);
            // The heading is random in [0, 360) degrees; pitch stays level.
            cow.snapTo(spawn.x, spawn.y, spawn.z, rng.nextFloat() * 360f, 0f);
            // Marked as tweak-spawned so hitting the babies doesn't start
            // another stampede.
            TweakSpawnTag.mark(cow);
            level.addFreshEntity(cow);

            spawned++;
            level.sendParticles(ParticleTypes.POOF,
                    spawn.x, spawn.y + 0.3, spawn.z,
                    4, 0.2, 0.2, 0.2, 0.03);
            // True on every fourth successful spawn (4, 8, 12…), which thins the heart particles.
            if ((spawned & 3) == 0) {
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                        spawn.x, spawn.y + 0.6, spawn.z,
                        1, 0.1, 0.1, 0.1, 0.0);
            }
        }
    }

    private Vec3 pickOpenSpot(ServerLevel level, double cx, double cy, double cz) {
        // floor keeps negative coordinates correct: -0.5 becomes -1, where a plain cast would give
        // 0.
        int baseY = (int) Math.floor(cy);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int attempt = 0; attempt < SPAWN_RETRIES; attempt++) {
            // For example, nextDouble 0.25 gives (0.25 - 0.5) × 18 = -4.5 blocks from the centre.
            double x = cx + (rng.nextDouble() - 0.5) * 2.0 * SPAWN_SPREAD;
            double z = cz + (rng.nextDouble() - 0.5) * 2.0 * SPAWN_SPREAD;
            int blockX = (int) Math.floor(x);
            int blockZ = (int) Math.floor(z);
            for (int dy = -Y_SCAN_BELOW; dy <= Y_SCAN_ABOVE; dy++) {
                cursor.set(blockX, baseY + dy, blockZ);
                // Two stacked air blocks are required, and the lowest qualifying level wins.
                if (level.getBlockState(cursor).isAir() && level.getBlockState(cursor.above()).isAir()) {
                    // The +0.05 lifts the cow just above the bottom of the chosen block.
                    return new Vec3(x, baseY + dy + 0.05, z);
                }
            }
        }
        // Returned only after all eight columns fail; the caller then skips this cow.
        return null;
    }
}
