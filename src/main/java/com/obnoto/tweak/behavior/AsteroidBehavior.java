package com.obnoto.tweak.behavior;

import com.mojang.math.Transformation;
import com.mojang.serialization.Codec;
import com.obnoto.network.CameraShakePayload;
import com.obnoto.util.Advancements;
import com.obnoto.util.CascadeFlags;

import java.util.List;
import java.util.Random;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Brightness;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Asteroid — each swing summons a meteor: an amethyst-block display entity
 * descends from 80 blocks above the impact point over 50 ticks, carving a
 * tunnel and trailing particles, then impacts with a 14-radius explosion.
 * If the impact point lies more than {@link #UNDERGROUND_DEPTH_THRESHOLD}
 * blocks below the surface, an underground bowl is excavated (see
 * {@link #buildUndergroundCrater}); otherwise a surface crater with a rim is
 * dug (see {@link #buildCrater}). Both use amethyst-themed floor layers plus
 * sparse amethyst clusters. Awards the impact advancement to players within
 * {@link #WITNESS_RADIUS} blocks, shakes the camera of nearby players, and
 * forwards victims that did not survive the blast to the other tweaks.
 */
public class AsteroidBehavior implements TweakBehavior {

    private static final Identifier SELF_ID = Identifier.fromNamespaceAndPath("oneitem", "asteroid");
    private static final Identifier IMPACT_ADVANCEMENT =
            Identifier.fromNamespaceAndPath("oneitem", "tweaks/asteroid");
    private static final double WITNESS_RADIUS = 500.0;

    /**
     * Persistent marker attached to the asteroid display entity.
     */
    public static final AttachmentType<Boolean> ASTEROID_DISPLAY_MARKER =
            AttachmentRegistry.createPersistent(
                    Identifier.fromNamespaceAndPath("oneitem", "asteroid_display"),
                    Codec.BOOL
            );

    private static final double FALL_HEIGHT = 80.0;
    private static final int FALL_TICKS = 50;
    private static final float ASTEROID_SCALE = 5.0f;

    /** Explosion radius (in blocks). */
    private static final float EXPLOSION_RADIUS = 14f;
    /** Crater bowl radius (in blocks). */
    private static final int CRATER_RADIUS = 16;

    private static final int FALL_TUNNEL_RADIUS = 6;
    private static final int UNDERGROUND_DEPTH_THRESHOLD = 3;

    /** Camera shake reach (in blocks), strength and length. */
    private static final double SHAKE_RADIUS = 120.0;
    private static final float SHAKE_BASE_INTENSITY = 0.9f;
    private static final int SHAKE_DURATION_MS = 2000;

    /**
     * A single Random is shared by every crater this behavior builds.
     */
    private final Random rng = new Random();

    @Override
    public void onAttack(ServerPlayer player, ItemStack stack, Entity target) {
        // The whole effect runs only on the server.
        if (!(player.level() instanceof ServerLevel level)) return;

        BlockPos impactPos = target.blockPosition();
        double impactX = impactPos.getX() + 0.5;
        double impactZ = impactPos.getZ() + 0.5;
        // The surface height is read here, before any tunnel is carved, because the carving lowers
        // the heightmap over the impact column; impact() relies on this original value to decide
        // whether the strike was underground.
        int originalSurfaceY = level.getHeight(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                impactPos.getX(), impactPos.getZ());
        // The descent starts 80 blocks above whichever is higher, the terrain or the target, so a
        // target in a cave still gets a meteor falling from the sky; for example, surface 64 and
        // target at 30 give topY 144.
        double topY = Math.max(originalSurfaceY, impactPos.getY()) + FALL_HEIGHT;

        Display.BlockDisplay display = createAsteroidDisplay(level, impactX, topY, impactZ);

        // Warning sounds at the impact point as the descent begins: a deep
        // dragon growl and a wither spawn.
        level.playSound(null, impactPos, SoundEvents.ENDER_DRAGON_GROWL, SoundSource.WEATHER, 4.0f, 0.4f);
        level.playSound(null, impactPos, SoundEvents.WITHER_SPAWN, SoundSource.WEATHER, 1.6f, 0.5f);

        animateFall(level, player, stack, display, impactPos, impactX, impactZ, topY, originalSurfaceY, 0);
    }

    private Display.BlockDisplay createAsteroidDisplay(ServerLevel level, double x, double y, double z) {
        Display.BlockDisplay display = new Display.BlockDisplay(EntityType.BLOCK_DISPLAY, level);
        display.snapTo(x, y, z);
        display.setBlockState(Blocks.AMETHYST_BLOCK.defaultBlockState());
        display.setBrightnessOverride(Brightness.FULL_BRIGHT);
        // Animate rotation smoothly between server sends.
        display.setTransformationInterpolationDuration(2);
        applyDisplayTransform(display, 0.0f);
        level.addFreshEntity(display);
        // Tag the display as an asteroid.
        display.setAttached(ASTEROID_DISPLAY_MARKER, Boolean.TRUE);
        return display;
    }

    private void applyDisplayTransform(Display.BlockDisplay display, float spinPhase) {
        // Tumble in place while falling: multiple unrelated rotation rates so
        // the asteroid never repeats the same orientation in view.
        Quaternionf rot = new Quaternionf()
                .rotateY(spinPhase * 1.7f)
                .rotateX(spinPhase * 1.1f)
                .rotateZ(spinPhase * 0.4f);
        Matrix4f matrix = new Matrix4f();
        matrix.rotate(rot);
        matrix.scale(ASTEROID_SCALE);
        // The transform is applied translate first, then scale, then rotate, so the unit block is
        // centred on the entity before being scaled by 5 and spun about its own middle.
        matrix.translate(-0.5f, -0.5f, -0.5f);
        // A delay of 0 starts each new transform's 2-tick interpolation immediately, which keeps
        // the spin smooth at one update per tick.
        display.setTransformationInterpolationDelay(0);
        display.setTransformation(new Transformation(matrix));
    }

    private void animateFall(ServerLevel level, ServerPlayer player, ItemStack stack,
                             Display.BlockDisplay display, BlockPos impactPos,
                             double impactX, double impactZ, double topY,
                             int originalSurfaceY, int tick) {
        // If the display is removed before landing, the chain stops here and no impact ever
        // happens.
        if (display.isRemoved()) return;
        // The display is discarded before impact so the block model is gone when the crater forms.
        if (tick >= FALL_TICKS) {
            display.discard();
            impact(level, player, stack, impactPos, originalSurfaceY);
            return;
        }

        double bottomY = impactPos.getY() + 0.5;
        float t = (float) tick / FALL_TICKS;
        // Quadratic easing: at tick 25, t = 0.5, so only a quarter of the drop has been covered.
        float eased = t * t; // accelerating fall
        double currentY = topY + (bottomY - topY) * eased;

        display.snapTo(impactX, currentY, impactZ);
        // The spin advances 0.18 radians of phase per tick.
        applyDisplayTransform(display, tick * 0.18f);

        // Carve the tunnel along the path covered since the previous tick, in
        // steps no longer than the tunnel radius so no gaps are left.
        double prevY = tick == 0
                ? topY
                : topY + (bottomY - topY) * (float) (tick - 1) / FALL_TICKS
                                          * (float) (tick - 1) / FALL_TICKS;
        // prevY repeats the quadratic easing for tick - 1, so the tunnel covers exactly the span
        // travelled since the last tick. On tick 0 the span is zero, but steps is still at least
        // 1, so one sphere is carved at the top.
        double pathLen = prevY - currentY;
        // The path is cut into pieces no longer than the 6-block tunnel radius. The longest
        // per-tick drop, from tick 48 to 49 over about 80 blocks, is roughly 3 blocks, so it gives
        // one step. The last carve happens on tick 49, about 3 blocks above the impact, and its
        // radius still reaches the impact block.
        int steps = Math.max(1, (int) Math.ceil(pathLen / FALL_TUNNEL_RADIUS));
        for (int s = 1; s <= steps; s++) {
            double frac = (double) s / steps;
            double y = prevY + (currentY - prevY) * frac;
            carveFallTunnel(level, impactX, y, impactZ);
        }

        // Flaming trail tail — denser as the fall progresses.
        spawnFallTrail(level, impactX, currentY, impactZ, t);

        // Fall whoosh every 4 ticks, louder and higher-pitched as the asteroid
        // gets closer (volume climbs from 1.0 → 4.0, pitch from 0.4 → 1.0).
        if (tick % 4 == 0) {
            float volume = 1.0f + t * 3.0f;
            float pitch = 0.4f + t * 0.6f; // pitch rises as it approaches
            level.playSound(null, BlockPos.containing(impactX, currentY, impactZ),
                    SoundEvents.ENDER_DRAGON_FLAP, SoundSource.WEATHER, volume, pitch);
        }

        // Each tick schedules the next one, carrying all state in the arguments, until tick
        // reaches FALL_TICKS.
        TweakBehaviors.scheduleForPlayer(player, 1,
                () -> animateFall(level, player, stack, display, impactPos, impactX, impactZ, topY, originalSurfaceY, tick + 1));
    }

    private void spawnFallTrail(ServerLevel level, double x, double y, double z, float t) {
        // Density steps from 1 to 4 as t crosses 0.25, 0.5 and 0.75, so flames grow from 18 to 72
        // per tick.
        int densityScale = 1 + (int) (t * 4);
        double spread = 2.5;
        level.sendParticles(ParticleTypes.FLAME, x, y, z, 18 * densityScale, spread, spread, spread, 0.05);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, x, y + 1.0, z, 12 * densityScale, spread, spread * 0.6, spread, 0.04);
        level.sendParticles(ParticleTypes.LAVA, x, y, z, 4 * densityScale, spread * 0.6, spread * 0.6, spread * 0.6, 0.0);
        level.sendParticles(ParticleTypes.CRIT, x, y, z, 6 * densityScale, spread, spread, spread, 0.3);
        // End rod sparkle just above the trail.
        level.sendParticles(ParticleTypes.END_ROD, x, y + 1.5, z, 3 * densityScale, spread * 0.4, spread * 0.4, spread * 0.4, 0.05);
    }

    private void impact(ServerLevel level, ServerPlayer player, ItemStack stack,
                        BlockPos impactPos, int originalSurfaceY) {
        double cx = impactPos.getX() + 0.5;
        double cy = impactPos.getY() + 0.5;
        double cz = impactPos.getZ() + 0.5;

        // Victims are collected before the explosion so their deaths can be checked afterwards.
        // The box is narrowed to a sphere of radius 14, and the attacker is always left out.
        List<LivingEntity> blastVictims = level.getEntitiesOfClass(
                LivingEntity.class,
                new AABB(cx - EXPLOSION_RADIUS, cy - EXPLOSION_RADIUS, cz - EXPLOSION_RADIUS,
                        cx + EXPLOSION_RADIUS, cy + EXPLOSION_RADIUS, cz + EXPLOSION_RADIUS),
                e -> e != player && e.isAlive()
                        && e.position().distanceToSqr(cx, cy, cz) <= EXPLOSION_RADIUS * EXPLOSION_RADIUS
        );

        // Snapshot the surface heights before the explosion (needed for the
        // surface-crater path). Underground craters measure from the impact
        // height instead.
        int[][] preSurface = captureSurfaceHeights(level, impactPos);

        CascadeFlags.enterSplash();
        // The finally block makes sure exitSplash always runs after enterSplash, even if explode
        // throws.
        try {
            // With ExplosionInteraction.NONE the blast damages entities but breaks no blocks; the
            // crater is dug separately afterwards.
            level.explode(player, cx, cy, cz, EXPLOSION_RADIUS, Level.ExplosionInteraction.NONE);
        } finally {
            CascadeFlags.exitSplash();
        }

        // Branch on impact depth: deep into ground → excavate bowl, surface → dig crater.
        if (impactPos.getY() < originalSurfaceY - UNDERGROUND_DEPTH_THRESHOLD) {
            buildUndergroundCrater(level, impactPos);
        } else {
            buildCrater(level, impactPos, preSurface);
        }

        spawnImpactBurst(level, cx, cy, cz);
        playImpactSounds(level, impactPos);

        broadcastCameraShake(level, cx, cy, cz);

        Advancements.awardNearby(level, cx, cy, cz, WITNESS_RADIUS, IMPACT_ADVANCEMENT);

        if (!blastVictims.isEmpty()) {
            // The check waits one tick so that deaths from the blast have taken effect.
            TweakBehaviors.scheduleForPlayer(player, 1, () -> {
                for (LivingEntity victim : blastVictims) {
                    // Only victims that died or were removed are passed on, with SELF_ID given as
                    // the source.
                    if (victim.isAlive() && !victim.isRemoved()) continue;
                    TweakBehaviors.fireOnAttackToOthers(player, stack, victim, SELF_ID);
                }
            });
        }
    }

    /**
     * Snapshot the {@code MOTION_BLOCKING_NO_LEAVES} heightmap for a
     * {@code (2*CRATER_RADIUS+1)²} column area centered on {@code center}, in
     * dx,dz-indexed storage.
     */
    private int[][] captureSurfaceHeights(ServerLevel level, BlockPos center) {
        int r = CRATER_RADIUS;
        // A radius of 16 gives a 33 by 33 grid; adding r shifts dx and dz from -16..16 to array
        // indices 0..32.
        int size = 2 * r + 1;
        int[][] out = new int[size][size];
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                int wx = center.getX() + dx;
                int wz = center.getZ() + dz;
                out[dx + r][dz + r] = level.getHeight(
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        wx, wz);
            }
        }
        return out;
    }

    /**
     * Carve a parabolic bowl of radius {@code CRATER_RADIUS} below the
     * pre-explosion surface, line its floor with amethyst, calcite and basalt
     * layers, scatter upright amethyst clusters on it, and raise a low rim
     * ring out to three blocks beyond the bowl.
     */
    private void buildCrater(ServerLevel level, BlockPos center, int[][] preSurface) {
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockState amethyst = Blocks.AMETHYST_BLOCK.defaultBlockState();
        BlockState budding = Blocks.BUDDING_AMETHYST.defaultBlockState();
        BlockState calcite = Blocks.CALCITE.defaultBlockState();
        BlockState basalt = Blocks.SMOOTH_BASALT.defaultBlockState();
        BlockState clusterUp = Blocks.AMETHYST_CLUSTER.defaultBlockState()
                .setValue(BlockStateProperties.FACING, Direction.UP)
                .setValue(BlockStateProperties.WATERLOGGED, false);
        int r = CRATER_RADIUS;
        // PASS 1 — bowl carve. Pure parabolic depth at every (dx, dz) inside the
        // bowl. Floor surfaces with amethyst blocks + sparse calcite and basalt.
        int worldMinY = level.getMinY();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                int horizDist2 = dx * dx + dz * dz;
                if (horizDist2 > r * r) continue;

                double horizDist = Math.sqrt(horizDist2);
                double t = horizDist / r;
                // The bowl depth falls off with the square of the distance: 16 at the centre, 12
                // at 8 blocks out, and 0 at the edge.
                double bowlDepth = r * (1.0 - t * t);

                int surfaceY = preSurface[dx + r][dz + r];
                // The floor never goes below worldMinY + 4, the same bottom margin the fall tunnel
                // keeps.
                int bowlFloorY = Math.max(worldMinY + 4, surfaceY - (int) Math.round(bowlDepth));
                int worldX = center.getX() + dx;
                int worldZ = center.getZ() + dz;

                for (int y = bowlFloorY + 1; y <= surfaceY; y++) {
                    BlockPos p = new BlockPos(worldX, y, worldZ);
                    // Unbreakable blocks are left in place while the bowl is hollowed out.
                    if (level.getBlockState(p).getDestroySpeed(level, p) < 0.0f) continue;
                    level.setBlockAndUpdate(p, air);
                }

                // Floor stack — top-to-bottom partially-random ordering. Amethyst
                // dominates the upper layers, calcite/budding add variation.
                BlockState[] layers = {
                        rng.nextFloat() < 0.15f ? budding : amethyst,
                        rng.nextFloat() < 0.05f ? budding : (rng.nextFloat() < 0.75f ? amethyst : calcite),
                        rng.nextFloat() < 0.55f ? calcite : amethyst,
                        rng.nextFloat() < 0.70f ? basalt : calcite
                };
                for (int i = 0; i < layers.length; i++) {
                    int y = bowlFloorY - i;
                    if (y < worldMinY) break;
                    BlockPos p = new BlockPos(worldX, y, worldZ);
                    // Nor are unbreakable blocks replaced by the floor layers.
                    if (level.getBlockState(p).getDestroySpeed(level, p) < 0.0f) continue;
                    level.setBlockAndUpdate(p, layers[i]);
                }

                // Sparse upright amethyst cluster on the bowl floor.
                if (t < 0.85 && rng.nextFloat() < 0.08f) {
                    BlockPos clusterPos = new BlockPos(worldX, bowlFloorY + 1, worldZ);
                    if (level.getBlockState(clusterPos).isAir()) {
                        level.setBlockAndUpdate(clusterPos, clusterUp);
                    }
                }
            }
        }

        // PASS 2 — RIM RING: 3 blocks max height, tapering outward. Keeps the
        // rim walkable while still giving a defined ring.
        int rimMax = r + 3;
        for (int dx = -rimMax; dx <= rimMax; dx++) {
            for (int dz = -rimMax; dz <= rimMax; dz++) {
                int horizDist2 = dx * dx + dz * dz;
                // Only columns in the ring from 16 to 19 blocks out get a rim; the bowl interior
                // is skipped.
                if (horizDist2 < r * r) continue;
                if (horizDist2 > rimMax * rimMax) continue;

                double horizDist = Math.sqrt(horizDist2);
                double rimT = (horizDist - r) / (rimMax - r);
                double rimHeightD = (1.0 - rimT) * 2.5; // start ~2.5 at crater edge
                // The base height falls from 2.5 at the crater edge to 0 at 19 blocks, plus a
                // random 0 to 0.7. At the edge this gives 2 or 3 blocks, never more than 3, and at
                // 19 blocks it always rounds down to 0.
                int rimHeight = (int) Math.floor(rimHeightD + rng.nextFloat() * 0.7);
                if (rimHeight <= 0) continue;
                // A quarter of the rim columns are skipped at random, which breaks the ring into a
                // ragged edge.
                if (rng.nextFloat() < 0.25f) continue;

                int worldX = center.getX() + dx;
                int worldZ = center.getZ() + dz;
                int surfaceHere;
                // The snapshot covers only the ±16 square. Ring columns past it, for example dx =
                // 17 with dz = 0, read the live heightmap instead.
                if (Math.abs(dx) <= r && Math.abs(dz) <= r) {
                    surfaceHere = preSurface[dx + r][dz + r];
                } else {
                    surfaceHere = level.getHeight(
                            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            worldX, worldZ);
                }
                for (int h = 1; h <= rimHeight; h++) {
                    int y = surfaceHere + h - 1;
                    BlockPos p = new BlockPos(worldX, y, worldZ);
                    // Rim blocks are only placed into air and never replace existing blocks.
                    if (!level.getBlockState(p).isAir()) continue;
                    float roll = rng.nextFloat();
                    BlockState state;
                    if (roll < 0.03f) state = budding;
                    else if (roll < 0.10f) state = amethyst;
                    else if (roll < 0.30f) state = calcite;
                    else state = basalt;
                    level.setBlockAndUpdate(p, state);
                }
            }
        }
    }

    /**
     * Carve a radius-{@link #FALL_TUNNEL_RADIUS} sphere of air at the given
     * world position, skipping unbreakable blocks and the bottom four layers
     * of the world.
     */
    private void carveFallTunnel(ServerLevel level, double x, double y, double z) {
        BlockState air = Blocks.AIR.defaultBlockState();
        int cx = (int) Math.floor(x);
        int cy = (int) Math.floor(y);
        int cz = (int) Math.floor(z);
        int worldMinY = level.getMinY();
        int r = FALL_TUNNEL_RADIUS;
        int r2 = r * r;
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dy * dy + dz * dz > r2) continue;
                    int wy = cy + dy;
                    // The bottom four layers of the world are never carved.
                    if (wy < worldMinY + 4) continue;
                    BlockPos p = new BlockPos(cx + dx, wy, cz + dz);
                    BlockState existing = level.getBlockState(p);
                    if (existing.isAir()) continue;
                    float hardness = existing.getDestroySpeed(level, p);
                    // A negative destroy speed marks an unbreakable block such as bedrock, which
                    // is left in place.
                    if (hardness < 0.0f) continue;
                    level.setBlockAndUpdate(p, air);
                }
            }
        }
    }

    /**
     * Excavate the crater bowl when the impact lies underground. Same
     * parabolic shape, floor layers and clusters as {@link #buildCrater}, but
     * measured down from the impact height ({@code ceilingY}) and skipping
     * unbreakable blocks.
     *
     * <p>Skips rim — no surface to build a raised ring from.
     */
    private void buildUndergroundCrater(ServerLevel level, BlockPos center) {
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockState amethyst = Blocks.AMETHYST_BLOCK.defaultBlockState();
        BlockState budding = Blocks.BUDDING_AMETHYST.defaultBlockState();
        BlockState calcite = Blocks.CALCITE.defaultBlockState();
        BlockState basalt = Blocks.SMOOTH_BASALT.defaultBlockState();
        BlockState clusterUp = Blocks.AMETHYST_CLUSTER.defaultBlockState()
                .setValue(BlockStateProperties.FACING, Direction.UP)
                .setValue(BlockStateProperties.WATERLOGGED, false);
        int r = CRATER_RADIUS;
        int worldMinY = level.getMinY();
        // Underground, the bowl opens downward from the impact height instead of from the surface.
        int ceilingY = center.getY();

        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                int horizDist2 = dx * dx + dz * dz;
                if (horizDist2 > r * r) continue;

                double horizDist = Math.sqrt(horizDist2);
                double tShape = horizDist / r;
                double bowlDepth = r * (1.0 - tShape * tShape);

                int bowlFloorY = Math.max(worldMinY + 4, ceilingY - (int) Math.round(bowlDepth));
                int worldX = center.getX() + dx;
                int worldZ = center.getZ() + dz;

                for (int y = bowlFloorY + 1; y <= ceilingY; y++) {
                    BlockPos p = new BlockPos(worldX, y, worldZ);
                    float hardness = level.getBlockState(p).getDestroySpeed(level, p);
                    // Unbreakable blocks are left in place while the bowl is hollowed out.
                    if (hardness < 0.0f) continue;
                    level.setBlockAndUpdate(p, air);
                }

                BlockState[] layers = {
                        rng.nextFloat() < 0.15f ? budding : amethyst,
                        rng.nextFloat() < 0.05f ? budding : (rng.nextFloat() < 0.75f ? amethyst : calcite),
                        rng.nextFloat() < 0.55f ? calcite : amethyst,
                        rng.nextFloat() < 0.70f ? basalt : calcite
                };
                for (int i = 0; i < layers.length; i++) {
                    int y = bowlFloorY - i;
                    if (y < worldMinY) break;
                    BlockPos p = new BlockPos(worldX, y, worldZ);
                    // Nor are unbreakable blocks replaced by the floor layers.
                    if (level.getBlockState(p).getDestroySpeed(level, p) < 0.0f) continue;
                    level.setBlockAndUpdate(p, layers[i]);
                }

                if (tShape < 0.85 && rng.nextFloat() < 0.08f) {
                    BlockPos clusterPos = new BlockPos(worldX, bowlFloorY + 1, worldZ);
                    if (level.getBlockState(clusterPos).isAir()) {
                        level.setBlockAndUpdate(clusterPos, clusterUp);
                    }
                }
            }
        }
    }

    private void spawnImpactBurst(ServerLevel level, double cx, double cy, double cz) {
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, cx, cy, cz, 4, 2.0, 1.0, 2.0, 0.0);
        level.sendParticles(ParticleTypes.FLAME, cx, cy + 1.0, cz, 200, 3.0, 2.0, 3.0, 0.2);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, cx, cy + 1.0, cz, 120, 3.0, 2.0, 3.0, 0.05);
        level.sendParticles(ParticleTypes.LAVA, cx, cy, cz, 40, 1.5, 1.5, 1.5, 0.0);
        // Purple witch and end rod accents for the crystal meteor theme.
        level.sendParticles(ParticleTypes.WITCH, cx, cy + 1.0, cz, 80, 3.0, 2.0, 3.0, 0.2);
        level.sendParticles(ParticleTypes.END_ROD, cx, cy + 1.0, cz, 60, 2.5, 2.0, 2.5, 0.15);
        // Shockwave ring of cloud and poof particles.
        for (int i = 0; i < 48; i++) {
            double angle = (i / 48.0) * Math.PI * 2.0;
            // The shockwave is 48 points spaced 7.5 degrees apart on a 15-block ring, about the
            // size of the explosion radius.
            double rx = Math.cos(angle) * 15.0;
            double rz = Math.sin(angle) * 15.0;
            level.sendParticles(ParticleTypes.CLOUD, cx + rx, cy + 0.5, cz + rz, 3, 0.2, 0.2, 0.2, 0.0);
            level.sendParticles(ParticleTypes.POOF, cx + rx, cy + 0.2, cz + rz, 2, 0.2, 0.2, 0.2, 0.05);
        }
    }

    private void playImpactSounds(ServerLevel level, BlockPos pos) {
        level.playSound(null, pos, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 6.0f, 0.4f);
        level.playSound(null, pos, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 4.0f, 0.6f);
        // Crystal-shatter layer for the amethyst meteor.
        level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 3.0f, 0.5f);
        level.playSound(null, pos, SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.BLOCKS, 2.5f, 0.6f);
        level.playSound(null, pos, SoundEvents.WARDEN_SONIC_BOOM, SoundSource.PLAYERS, 1.5f, 0.7f);
    }

    private void broadcastCameraShake(ServerLevel level, double cx, double cy, double cz) {
        double maxDistSq = SHAKE_RADIUS * SHAKE_RADIUS;
        // Shake fades linearly with distance from the impact.
        for (ServerPlayer player : level.players()) {
            double distSq = player.distanceToSqr(cx, cy, cz);
            if (distSq > maxDistSq) continue;
            // Strength falls off linearly with distance; a player 60 blocks away gets 0.9 × 0.5 =
            // 0.45.
            float distFactor = 1.0f - (float) Math.sqrt(distSq) / (float) SHAKE_RADIUS;
            float intensity = SHAKE_BASE_INTENSITY * distFactor;
            // Below 0.05 no packet is sent, so in practice the shake stops at about 113 blocks
            // rather than 120.
            if (intensity < 0.05f) continue;
            ServerPlayNetworking.send(player, new CameraShakePayload(intensity, SHAKE_DURATION_MS));
        }
    }

}
