package com.obnoto.tweak.behavior;

import com.obnoto.util.Advancements;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Hitting a block converts it into a geode block. The block becomes a random
 * geode block (AMETHYST_BLOCK, BUDDING_AMETHYST, CALCITE or SMOOTH_BASALT) and
 * 20% of the time a cluster spawns on the hit face.
 *
 * <p>Air, block-entity blocks and unbreakable blocks are left untouched.</p>
 */
public class GeodeTouchBehavior implements TweakBehavior {

    /**
     * Per-instance Random, not the level's, drives block choice, pitches and the cluster chance.
     */
    private final Random rng = new Random();

    @Override
    public void onBlockHit(ServerPlayer player, ItemStack stack, ServerLevel level,
                           BlockPos pos, Direction face) {
        // Skip air, block entities and unbreakable blocks
        BlockState existing = level.getBlockState(pos);
        if (existing.isAir()) return;
        // Replacing a block-entity block would discard its block entity along with whatever it
        // stores, so those are skipped.
        if (existing.getBlock() instanceof EntityBlock) return;
        // Negative destroy speed marks unbreakable blocks such as bedrock; they are left as is.
        if (existing.getDestroySpeed(level, pos) < 0.0f) return;

        // The conversion itself
        level.setBlockAndUpdate(pos, pickGeodeBlock());

        // Advancement + VFX
        Advancements.awardTweak(player, "geode_touch");

        double cx = pos.getX() + 0.5;
        double cy = pos.getY() + 0.5;
        double cz = pos.getZ() + 0.5;
        level.sendParticles(ParticleTypes.WITCH, cx, cy, cz,
            12, 0.4, 0.4, 0.4, 0.04);
        level.sendParticles(ParticleTypes.ENCHANT, cx, cy + 0.5, cz,
            10, 0.3, 0.4, 0.3, 0.35);
        level.sendParticles(ParticleTypes.END_ROD, cx, cy, cz,
            4, 0.3, 0.3, 0.3, 0.03);
        // Pitch ranges from 0.9 to 1.3 so repeated hits vary.
        level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS,
            0.9f, 0.9f + rng.nextFloat() * 0.4f);
        level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_HIT, SoundSource.BLOCKS,
            0.7f, 0.8f + rng.nextFloat() * 0.5f);

        // 20% chance to spawn a bonus cluster on the face we hit
        if (rng.nextFloat() < 0.2f) {
            BlockPos clusterPos = pos.relative(face);
            if (level.getBlockState(clusterPos).isAir()) {
                // FACING is the hit face itself, so the cluster grows outward from the converted
                // block. It is only placed into air, so nothing is overwritten.
                BlockState cluster = Blocks.AMETHYST_CLUSTER.defaultBlockState()
                    .setValue(BlockStateProperties.FACING, face)
                    .setValue(BlockStateProperties.WATERLOGGED, false);
                level.setBlockAndUpdate(clusterPos, cluster);
            }
        }
    }

    private BlockState pickGeodeBlock() {
        // roll is in [0,1): below 0.45 amethyst (45%), below 0.70 budding (25%), below 0.90
        // calcite (20%), rest smooth basalt (10%).
        float roll = rng.nextFloat();
        if (roll < 0.45f) return Blocks.AMETHYST_BLOCK.defaultBlockState();
        if (roll < 0.70f) return Blocks.BUDDING_AMETHYST.defaultBlockState();
        if (roll < 0.90f) return Blocks.CALCITE.defaultBlockState();
        return Blocks.SMOOTH_BASALT.defaultBlockState();
    }
}
