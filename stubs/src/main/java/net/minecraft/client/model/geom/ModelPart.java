// Stand-in for Minecraft class net.minecraft.client.model.geom.ModelPart: a posed part with cubes and named children.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import net.minecraft.util.RandomSource;
import org.joml.Quaternionf;

public final class ModelPart {
	public float x, y, z;
	public float xRot, yRot, zRot;
	private final List<Cube> cubes;
	private final Map<String, ModelPart> children;

	public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
		this.cubes = cubes;
		this.children = children;
	}

	public ModelPart getChild(String name) {
		ModelPart child = children.get(name);
		if (child == null) throw new NoSuchElementException("Can't find part " + name);
		return child;
	}

	public Cube getRandomCube(RandomSource random) {
		if (cubes.isEmpty()) throw new IllegalArgumentException("Part has no cubes");
		return cubes.get(random.nextInt(cubes.size()));
	}

	/**
	 * Applies only the offset and rotation; vanilla also scales by the part's scale fields, which
	 * this part lacks.
	 */
	public void translateAndRotate(PoseStack poseStack) {
		poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
		if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
	}

	public static class Cube {
		public final float minX, minY, minZ;
		public final float maxX, maxY, maxZ;

		public Cube(float minX, float minY, float minZ, float sizeX, float sizeY, float sizeZ) {
			this.minX = minX;
			this.minY = minY;
			this.minZ = minZ;
			this.maxX = minX + sizeX;
			this.maxY = minY + sizeY;
			this.maxZ = minZ + sizeZ;
		}
	}
}
