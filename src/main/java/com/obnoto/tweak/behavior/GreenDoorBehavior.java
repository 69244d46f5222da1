package com.obnoto.tweak.behavior;

import com.obnoto.init.OneItemModBlocks;
import com.obnoto.util.Advancements;
import com.obnoto.util.ServerTickQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Green door tweak — on kill, a portal door materialises at the kill site
 * and visibly opens.
 *
 * <p>Timeline
 * <ol>
 *   <li>Tick 0 — a swirl of happy-villager + dust particles builds
 *       around a point half a block toward the player from the door base.
 *       A portal ambient and a sculk charge sound play.</li>
 *   <li>Tick 10 — door blocks are placed FACING the player, an arrival burst
 *       (dust + villager + sparkles) plays, and a "knock knock" of hat
 *       notes sounds. The door is closed.</li>
 *   <li>Tick 16 — door animates open: top + bottom halves both flip their
 *       OPEN blockstate to {@code true} so the visual swings outward.</li>
 *   <li>Tick 30 — door animates closed again, plays door-close sound.</li>
 *   <li>Tick 20 + 40 — lingering green sparkles around the door.</li>
 * </ol>
 */
public class GreenDoorBehavior implements TweakBehavior {

    /** Custom dust particle — green, slightly larger than vanilla sparkle. */
    private static final DustParticleOptions GREEN_DUST =
            new DustParticleOptions(0x55DD66, 1.4f);

    @Override
    public void onKill(ServerPlayer player, ItemStack stack, LivingEntity killed) {
        // Non-server levels do nothing; every effect below needs the ServerLevel for particles,
        // sounds and the tick queue.
        if (!(player.level() instanceof ServerLevel level)) return;

        BlockPos killPos = killed.blockPosition();
        // Ground is found once, at the kill. The door is placed there ten ticks later, and
        // placeDoor re-checks at that point that both cells are still replaceable.
        BlockPos doorBase = findGround(level, killPos);
        // The door faces back toward the player: a player looking north gets a door facing south.
        Direction facing = player.getDirection().getOpposite();

        Advancements.awardTweak(player, "green_door");

        // --- Phase 1: portal ritual (T+0) ---
        spawnPortalSwirl(level, doorBase, facing);

        // --- Phase 2: door materialisation (T+10) ---
        ServerTickQueue.schedule(10, () -> {
            // The door must exist before animateDoor's callbacks run, because they only act when a
            // green door block is found at doorBase.
            placeDoor(level, doorBase, facing);
            spawnArrivalBurst(level, doorBase, facing);
            // The knock and the open/close steps are scheduled from inside this callback, so their
            // delays count from T+10: notes at T+10 and T+14, open at T+16, close at T+30.
            knockKnock(level, doorBase);
            // Animate door open, then closed.
            animateDoor(level, doorBase);
        });

        // --- Phase 3: lingering green sparkles (T+20, T+40) ---
        ServerTickQueue.schedule(20, () -> spawnLingeringSparkles(level, doorBase));
        ServerTickQueue.schedule(40, () -> spawnLingeringSparkles(level, doorBase));
    }

    private void spawnPortalSwirl(ServerLevel level, BlockPos base, Direction facing) {
        double cx = base.getX() + 0.5;
        double cy = base.getY();
        double cz = base.getZ() + 0.5;
        // Centre the swirl half a block toward the player.
        double offsetX = facing.getStepX() * 0.5;
        // Facing steps are -1, 0 or 1, so the centre shifts by at most half a block. Only a
        // horizontal facing is passed in, so Y is never offset.
        double offsetZ = facing.getStepZ() * 0.5;

        // Four stacked rings with radii 0.8, 0.95, 1.1 and 1.25 at heights 0, 0.5, 1.0 and 1.5.
        // Each ring has 18 points and is turned 0.3 rad further than the ring below, giving 72
        // dust motes plus 36 villager sparkles on the even points.
        for (int ring = 0; ring < 4; ring++) {
            double ringRadius = 0.8 + ring * 0.15;
            for (int i = 0; i < 18; i++) {
                double angle = (i / 18.0) * Math.PI * 2.0 + ring * 0.3;
                double rx = Math.cos(angle) * ringRadius;
                double rz = Math.sin(angle) * ringRadius;
                double ry = ring * 0.5;
                level.sendParticles(GREEN_DUST,
                        cx + offsetX + rx, cy + ry, cz + offsetZ + rz,
                        1, 0, 0, 0, 0);
                if ((i & 1) == 0) {
                    level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                            cx + offsetX + rx, cy + ry, cz + offsetZ + rz,
                            1, 0.05, 0.05, 0.05, 0);
                }
            }
        }
        level.playSound(null, base, SoundEvents.PORTAL_AMBIENT, SoundSource.BLOCKS, 0.6f, 1.5f);
        level.playSound(null, base, SoundEvents.SCULK_BLOCK_CHARGE, SoundSource.BLOCKS, 0.8f, 1.4f);
    }

    private void spawnArrivalBurst(ServerLevel level, BlockPos base, Direction facing) {
        double cx = base.getX() + 0.5;
        // Centred one block up, the middle of the two-block door; the firework line adds another
        // block to reach the top half.
        double cy = base.getY() + 1.0;
        double cz = base.getZ() + 0.5;
        level.sendParticles(GREEN_DUST, cx, cy, cz, 80, 0.6, 1.0, 0.6, 0);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, cx, cy, cz, 40, 0.5, 1.0, 0.5, 0.2);
        level.sendParticles(ParticleTypes.COMPOSTER, cx, cy, cz, 25, 0.4, 0.8, 0.4, 0.1);
        level.sendParticles(ParticleTypes.END_ROD, cx, cy, cz, 20, 0.4, 0.8, 0.4, 0.05);
        level.sendParticles(ParticleTypes.FIREWORK, cx, cy + 1.0, cz, 30, 0.4, 0.4, 0.4, 0.2);
        level.playSound(null, base, SoundEvents.WOODEN_DOOR_OPEN, SoundSource.BLOCKS, 1.2f, 1.0f);
        level.playSound(null, base, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 1.0f, 0.8f);
    }

    private void knockKnock(ServerLevel level, BlockPos base) {
        // Two short notes at 4-tick spacing.
        for (int i = 0; i < 2; i++) {
            // The notes play 0 and 4 ticks after the call.
            int delay = i * 4;
            ServerTickQueue.schedule(delay, () ->
                    level.playSound(null, base, SoundEvents.NOTE_BLOCK_HAT.value(),
                            SoundSource.BLOCKS, 1.0f, 0.6f));
        }
    }

    /** Toggle OPEN to true after a beat (door swings out), then back closed. */
    private void animateDoor(ServerLevel level, BlockPos doorBase) {
        // After the arrival burst, the clock starts; flip OPEN at T+6.
        ServerTickQueue.schedule(6, () -> setDoorOpen(level, doorBase, true));
        // Close at T+20.
        ServerTickQueue.schedule(20, () -> setDoorOpen(level, doorBase, false));
    }

    private void setDoorOpen(ServerLevel level, BlockPos doorBase, boolean open) {
        BlockState bottom = level.getBlockState(doorBase);
        // Does nothing, sound included, if the door was never placed or has since been broken or
        // replaced.
        if (!bottom.is(OneItemModBlocks.GREEN_DOOR)) return;
        level.setBlockAndUpdate(doorBase, bottom.setValue(BlockStateProperties.OPEN, open));
        BlockState top = level.getBlockState(doorBase.above());
        // The top half is checked on its own, so a lone bottom half still toggles.
        if (top.is(OneItemModBlocks.GREEN_DOOR)) {
            level.setBlockAndUpdate(doorBase.above(), top.setValue(BlockStateProperties.OPEN, open));
        }
        level.playSound(null, doorBase,
                open ? SoundEvents.WOODEN_DOOR_OPEN : SoundEvents.WOODEN_DOOR_CLOSE,
                SoundSource.BLOCKS, 1.2f, open ? 1.1f : 0.9f);
    }

    /** Scattered green sparkles around the door to advertise the block. */
    private void spawnLingeringSparkles(ServerLevel level, BlockPos base) {
        double cx = base.getX() + 0.5;
        double cz = base.getZ() + 0.5;
        for (int i = 0; i < 20; i++) {
            // Heights 0 to 2.5 cover both door halves; X and Z spread ±0.6 around the block
            // centre.
            double dy = level.getRandom().nextDouble() * 2.5;
            double dx = (level.getRandom().nextDouble() - 0.5) * 1.2;
            double dz = (level.getRandom().nextDouble() - 0.5) * 1.2;
            level.sendParticles(GREEN_DUST, cx + dx, base.getY() + dy, cz + dz, 1, 0, 0, 0, 0);
        }
    }

    // -------- helpers --------

    private BlockPos findGround(ServerLevel level, BlockPos start) {
        BlockPos.MutableBlockPos cursor = start.mutable();
        for (int i = 0; i < 6; i++) {
            BlockState below = level.getBlockState(cursor.below());
            // Only solid support counts: non-air blocks with an empty collision shape, such as
            // plants, are passed through.
            if (!below.isAir() && !below.getCollisionShape(level, cursor.below()).isEmpty()) {
                // Returns the cell above the support, where the lower half goes.
                return cursor.immutable();
            }
            cursor.move(0, -1, 0);
        }
        // With no support within six blocks, the door is attempted at the kill position itself.
        return start;
    }

    private void placeDoor(ServerLevel level, BlockPos base, Direction facing) {
        // Both cells must be replaceable or neither half is placed, so this never leaves a lone
        // half.
        if (!level.getBlockState(base).canBeReplaced() || !level.getBlockState(base.above()).canBeReplaced()) {
            return;
        }
        BlockState lower = OneItemModBlocks.GREEN_DOOR.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing)
                .setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER)
                .setValue(BlockStateProperties.DOOR_HINGE, DoorHingeSide.LEFT)
                .setValue(BlockStateProperties.OPEN, false)
                .setValue(BlockStateProperties.POWERED, false);
        // The upper state copies every other property of the lower one, so the halves always agree
        // on facing, hinge and OPEN.
        BlockState upper = lower.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER);
        // Lower half first, then upper.
        level.setBlockAndUpdate(base, lower);
        level.setBlockAndUpdate(base.above(), upper);
    }
}
