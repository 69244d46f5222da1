/*
 * Reacts to an attack by surrounding the struck entity with 37 cows of random variants, plus one
 * named partial cow entity. Every spawn is tagged through TweakSpawnTag, and onAttack returns
 * early for a tagged target, so hitting a spawned cow does not start another round. All randomness
 * comes from one Random instance shared by onAttack, spawnPartialCow and pickVariant.
 * skipsCascades returns true.
 */
package com.obnoto.tweak.behavior;

import com.obnoto.entity.PartialCowEntity;
import com.obnoto.init.OneItemModEntities;
import com.obnoto.util.Advancements;
import com.obnoto.util.TweakSpawnTag;

import java.util.Random;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.cow.CowVariant;
import net.minecraft.world.entity.animal.cow.CowVariants;
import net.minecraft.world.item.ItemStack;

/**
 * Spawns 37 mixed-variant cows scattered up to 5 blocks around the struck
 * entity, plus a single {@link PartialCowEntity}.
 */
public class CowsBehavior implements TweakBehavior {

    /**
     * Number of ordinary cows per attack; the partial cow is added on top of these.
     */
    private static final int FULL_COW_COUNT = 37;
    /** Horizontal spawn spread in blocks. */
    private static final double SPAWN_SPREAD = 5.0;

    /**
     * Pick pool for pickVariant, where each of the three keys is equally likely.
     */
    private static final ResourceKey<CowVariant>[] VARIANTS = new ResourceKey[]{
            CowVariants.TEMPERATE, CowVariants.WARM, CowVariants.COLD
    };

    private final Random rng = new Random();

    @Override
    public boolean skipsCascades() {
        return true;
    }

    @Override
    public void onAttack(ServerPlayer player, ItemStack stack, Entity target) {
        // Spawning needs a server level; on any other level the attack does nothing.
        if (!(player.level() instanceof ServerLevel level)) return;

        // Don't re-fan when hitting one of our own spawned entities.
        if (TweakSpawnTag.isMarked(target)) return;

        double cx = target.getX(),
               cy = target.getY(),
               cz = target.getZ();

        Advancements.awardTweak(player, "cows_37_185");

        level.playSound(null, target.blockPosition(),
                SoundEvents.NOTE_BLOCK_COW_BELL.value(),
                SoundSource.NEUTRAL, 1.2f, 0.9f);

        for (int i = 0; i < FULL_COW_COUNT; i++) {
            // Offsets lie in [-5, 5) on x and z: nextDouble 0.9 gives 0.4 * 2 * 5 = 4 blocks.
            // Height is raised by less than 0.3.
            double dx = (rng.nextDouble() - 0.5) * 2.0 * SPAWN_SPREAD;
            double y = cy + rng.nextDouble() * 0.3;
            double dz = (rng.nextDouble() - 0.5) * 2.0 * SPAWN_SPREAD;
            double x = cx + dx;
            double z = cz + dz;

            Cow cow = EntityType.COW.create(level, EntitySpawnReason.MOB_SUMMONED);
            // A failed create skips only this cow, so fewer than 37 may appear.
            if (cow != null) {
                Holder<CowVariant> variant = pickVariant(level);
                cow.setComponent(DataComponents.COW_VARIANT, variant);
                cow.snapTo(x, y, z, rng.nextFloat() * 360f, 0f);
                // The tag makes later hits on this cow return early in onAttack.
                TweakSpawnTag.mark(cow);
                level.addFreshEntity(cow);
                level.sendParticles(ParticleTypes.POOF, x, y + 0.3, z, 3, 0.2, 0.2, 0.2, 0.02);
            }
        }

        spawnPartialCow(level, cx, cy, cz);
    }

    /**
     * Spawns a single partial cow near the impact point, named
     * "0.185 of a Cow", with one of three texture variants picked at random.
     */
    private void spawnPartialCow(ServerLevel level, double cx, double cy, double cz) {
        // A tighter spread than the ordinary cows, at most 1 block either way on x and z.
        double x = cx + (rng.nextDouble() - 0.5) * 2.0;
        double y = cy + rng.nextDouble() * 0.3;
        double z = cz + (rng.nextDouble() - 0.5) * 2.0;

        PartialCowEntity remnant = OneItemModEntities.PARTIAL_COW.create(level, EntitySpawnReason.MOB_SUMMONED);
        if (remnant == null) return;

        // Texture index is 0, 1 or 2.
        remnant.setTextureVariant(rng.nextInt(3));
        remnant.snapTo(x, y, z, rng.nextFloat() * 360f, 0f);
        remnant.setCustomName(Component.literal("0.185 of a Cow"));
        remnant.setCustomNameVisible(true);
        // Marked persistence-required, which the ordinary cows are not.
        remnant.setPersistenceRequired();
        TweakSpawnTag.mark(remnant);
        level.addFreshEntity(remnant);

        level.sendParticles(ParticleTypes.ENCHANT, x, y + 1.0, z, 24, 0.4, 0.6, 0.4, 0.4);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, x, y + 0.8, z, 8, 0.3, 0.4, 0.3, 0.1);
    }

    private Holder<CowVariant> pickVariant(ServerLevel level) {
        ResourceKey<CowVariant> key = VARIANTS[rng.nextInt(VARIANTS.length)];
        // lookupOrThrow and getOrThrow throw when the registry or key is absent, which ends the
        // spawn loop in onAttack.
        return level.registryAccess().lookupOrThrow(Registries.COW_VARIANT).getOrThrow(key);
    }
}
