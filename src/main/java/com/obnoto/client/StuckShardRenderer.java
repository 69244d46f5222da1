package com.obnoto.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.obnoto.client.access.ModelPartChildrenAccessor;
import com.obnoto.client.model.AmethystShardModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Paints amethyst shards stuck into the surface of a model. Each shard picks a
 * random cube-bearing part of the parent model, a random cube of that part and a
 * random point on one of the cube's faces; the choices come from a seeded random
 * source, so the same seed always gives the same layout.
 *
 * <p>For every shard the transforms of the part's ancestors and of the part itself
 * are re-applied with {@link ModelPart#translateAndRotate}, so the shards follow
 * the model's animation.
 */
@Environment(EnvType.CLIENT)
public final class StuckShardRenderer {

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
        "oneitem",
        "textures/entity/amethyst_shard_projectile.png"
    );

    /** Vertical offset (blocks, at scale 1) that moves the shard model's base onto the anchor point. */
    private static final float MODEL_Y_ANCHOR_BLOCKS = 1.28125f;
    /** Weight of the point-to-pivot direction when tilting a shard away from the face normal. */
    private static final float PIVOT_BIAS = 0.25f;

    private StuckShardRenderer() {}

    public static void render(
        PoseStack poseStack,
        SubmitNodeCollector collector,
        int packedLight,
        EntityModel<?> parentModel,
        AmethystShardModel shardModel,
        long seed,
        int count,
        float scale
    ) {
        // Nothing is drawn, and the model tree is not walked.
        if (count <= 0) {
            return;
        }
        // Seeded on every call, so the same seed replays the same draws each frame. The number and
        // order of rng calls below decide the layout, so changing them moves every existing shard.
        RandomSource rng = RandomSource.create(seed);
        List<PartWithChain> candidates = new ArrayList<>();
        collectCubeParts(parentModel.root(), new ArrayList<>(), candidates);
        // A model without cubes gives nothing to attach to. This check also keeps nextInt from
        // getting a bound of 0.
        if (candidates.isEmpty()) {
            return;
        }

        for (int i = 0; i < count; i++) {
            // Parts are picked uniformly, not weighted by their size or cube count.
            PartWithChain pwc = candidates.get(rng.nextInt(candidates.size()));
            ModelPart part = pwc.part();
            // Every candidate passed hasCubes, so this finds a cube.
            ModelPart.Cube cube = part.getRandomCube(rng);
            float px, py, pz;
            float nx, ny, nz;
            // 0 top (+Y), 1 bottom, 2 +X, 3 -X, 4 +Z, otherwise -Z. The point lies on that face
            // and the normal points outward.
            int face = rng.nextInt(6);
            switch (face) {
                case 0 -> { px = Mth.lerp(rng.nextFloat(), cube.minX, cube.maxX); py = cube.maxY;             pz = Mth.lerp(rng.nextFloat(), cube.minZ, cube.maxZ); nx = 0f; ny = 1f; nz = 0f; }
                case 1 -> { px = Mth.lerp(rng.nextFloat(), cube.minX, cube.maxX); py = cube.minY;             pz = Mth.lerp(rng.nextFloat(), cube.minZ, cube.maxZ); nx = 0f; ny = -1f; nz = 0f; }
                case 2 -> { px = cube.maxX; py = Mth.lerp(rng.nextFloat(), cube.minY, cube.maxY); pz = Mth.lerp(rng.nextFloat(), cube.minZ, cube.maxZ); nx = 1f; ny = 0f; nz = 0f; }
                case 3 -> { px = cube.minX; py = Mth.lerp(rng.nextFloat(), cube.minY, cube.maxY); pz = Mth.lerp(rng.nextFloat(), cube.minZ, cube.maxZ); nx = -1f; ny = 0f; nz = 0f; }
                case 4 -> { px = Mth.lerp(rng.nextFloat(), cube.minX, cube.maxX); py = Mth.lerp(rng.nextFloat(), cube.minY, cube.maxY); pz = cube.maxZ;       nx = 0f; ny = 0f; nz = 1f; }
                default -> { px = Mth.lerp(rng.nextFloat(), cube.minX, cube.maxX); py = Mth.lerp(rng.nextFloat(), cube.minY, cube.maxY); pz = cube.minZ;    nx = 0f; ny = 0f; nz = -1f; }
            }

            // Direction from the surface point toward the part's pivot (local origin).
            float dpx = -px, dpy = -py, dpz = -pz;
            float dplen = (float) Math.sqrt(dpx * dpx + dpy * dpy + dpz * dpz);
            // At the pivot itself the vector stays zero, so only the normal counts.
            if (dplen > 0.001f) { dpx /= dplen; dpy /= dplen; dpz /= dplen; }
            // Blend outward normal with the pivot direction: 75% normal, 25% pivot.
            // Gives every shard a different tilt instead of aligning with surface.
            float bx = nx * 0.75f + dpx * PIVOT_BIAS;
            float by = ny * 0.75f + dpy * PIVOT_BIAS;
            float bz = nz * 0.75f + dpz * PIVOT_BIAS;
            float blen = (float) Math.sqrt(bx * bx + by * by + bz * bz);
            // With a unit normal and a unit or zero pivot direction the length is at least 0.75 -
            // 0.25 = 0.5. The fallback only covers degenerate input.
            if (blen > 0.001f) { bx /= blen; by /= blen; bz /= blen; } else { bx = nx; by = ny; bz = nz; }
            // Yaw/pitch from the blended direction.
            float outYaw = (float) Math.toDegrees(Math.atan2(-bx, bz));
            // asin needs by within [-1, 1], which normalising guarantees.
            float outPitch = (float) -Math.toDegrees(Math.asin(by));

            poseStack.pushPose();
            // Ancestors are applied root first, then the part, reproducing the current animated
            // pose.
            for (ModelPart ancestor : pwc.chain()) {
                ancestor.translateAndRotate(poseStack);
            }
            part.translateAndRotate(poseStack);

            // Cube coordinates are in model pixels, 16 per block.
            poseStack.translate(px / 16f, py / 16f, pz / 16f);
            poseStack.mulPose(Axis.YP.rotationDegrees(outYaw));
            poseStack.mulPose(Axis.XP.rotationDegrees(outPitch));

            // Add organic variation: small random tilt per shard.
            poseStack.mulPose(Axis.XP.rotationDegrees((rng.nextFloat() - 0.5f) * 20f));
            poseStack.mulPose(Axis.YP.rotationDegrees((rng.nextFloat() - 0.5f) * 20f));
            poseStack.mulPose(Axis.ZP.rotationDegrees((rng.nextFloat() - 0.5f) * 30f));
            // The offset is scaled by hand because it comes before scale(). At scale 0.5 it moves
            // the shard down 0.640625 blocks.
            poseStack.translate(0f, -MODEL_Y_ANCHOR_BLOCKS * scale, 0f);
            poseStack.scale(scale, scale, scale);

            collector.submitModelPart(
                shardModel.root(),
                poseStack,
                RenderTypes.entityCutout(TEXTURE, false),
                packedLight,
                OverlayTexture.NO_OVERLAY,
                null
            );
            // One pop per push, so transforms never carry over to the next shard.
            poseStack.popPose();
        }

    }

    private record PartWithChain(ModelPart part, List<ModelPart> chain) {}

    /**
     * Walk the model tree and add every cube-bearing {@link ModelPart} to {@code out},
     * together with the chain of its ancestors from the root.
     */
    private static void collectCubeParts(ModelPart part, List<ModelPart> chain, List<PartWithChain> out) {
        if (hasCubes(part)) {
            // Copied because chain keeps changing during the walk.
            out.add(new PartWithChain(part, List.copyOf(chain)));
        }
        // chain holds the path from the root to the current part. The finally block removes this
        // entry even if a child throws.
        chain.add(part);
        try {
            // Relies on ModelPart implementing ModelPartChildrenAccessor at runtime; otherwise
            // this cast throws ClassCastException.
            Map<String, ModelPart> children =
                ((ModelPartChildrenAccessor) (Object) part).oneitem$getChildren();
            for (ModelPart child : children.values()) {
                collectCubeParts(child, chain, out);
            }
        } finally {
            chain.remove(chain.size() - 1);
        }
    }

    private static boolean hasCubes(ModelPart p) {
        try {
            // With no cubes getRandomCube throws IllegalArgumentException. A fresh source keeps
            // this probe from using draws of the shared one.
            p.getRandomCube(RandomSource.create(0L));
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
