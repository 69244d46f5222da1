/*
 * Checks client rendering by spawning entities into the client level, optionally sending a
 * crystallization stage or the curse effect from the server, rendering one frame and sorting the
 * submitted draws. A submission with a model and order 0 is an entity body, one with a model and
 * order 10 is a curse overlay, and one without a model is a shard part. The masking tests call
 * MaskedAmethystTextures directly on dynamic textures registered with the texture manager. They
 * compare the output pixel by pixel with the amethyst block texture loaded from resources. JUnit
 * builds a new instance per test method by default, so each test starts its own session through
 * the field initializers.
 */
package com.obnoto;

import static com.obnoto.StartTest.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;
import com.obnoto.client.MaskedAmethystTextures;
import com.obnoto.entity.AmethystShardEntity;
import com.obnoto.entity.PartialCowEntity;
import com.obnoto.init.OneItemModEffects;
import com.obnoto.init.OneItemModEntities;
import com.obnoto.network.CrystallizationStatePayload;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.SubmitNodeCollector.Submitted;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class RenderTest {
	/**
	 * Expected textures in the mod namespace: the lone shard part and the three partial cow
	 * variants.
	 */
	private static final Identifier SHARD = id("textures/entity/amethyst_shard_projectile.png");
	private static final Identifier COLD = id("textures/entity/cold_cow_018.png");
	private static final Identifier TEMPERATE = id("textures/entity/temperate_cow_018.png");
	private static final Identifier WARM = id("textures/entity/warm_cow_018.png");
	/**
	 * What an ordinary cow body draws; it also shows up unmasked in the curse overlay list.
	 */
	private static final Identifier VANILLA_COW = Identifier.fromNamespaceAndPath("minecraft", "textures/entity/cow/temperate_cow.png");

	/**
	 * Started once per test instance; the client field below depends on this one being initialised
	 * first.
	 */
	private final Main.Session session = Main.start();
	private final Minecraft client = session.client();

	/**
	 * Places the entity at y 0 with zero yaw and pitch before adding it to the client level, so
	 * every body stands on the same plane and faces the same way.
	 */
	private <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
		T entity = type.create(client.level, EntitySpawnReason.MOB_SUMMONED);
		entity.snapTo(x, 0, z, 0, 0);
		client.level.addFreshEntity(entity);
		return entity;
	}

	/**
	 * Partial cows always stand at x 2, z 0; the variant is set after spawning and picks the
	 * texture the body draws.
	 */
	private PartialCowEntity partialCow(int variant) {
		PartialCowEntity cow = spawn(OneItemModEntities.PARTIAL_COW, 2, 0);
		cow.setTextureVariant(variant);
		return cow;
	}

	/** The server tells the client an entity's crystallization stage, as CrystallizationBehavior does. */
	private void stage(Entity entity, int stage) {
		// The payload carries the entity's numeric id and the raw stage number; tests send large
		// values such as 100 as well as 0.
		ServerPlayNetworking.send(session.player(), new CrystallizationStatePayload(entity.getId(), stage));
	}

	/** The server sends the curse effect to the client, as CurseOfAmethystEffect does for tracking players. */
	private void curse(LivingEntity entity) {
		// 2400 ticks at amplifier 0, not ambient, with particles and icon visible, sent on the
		// player's connection as a vanilla effect update.
		session.player().connection.send(new ClientboundUpdateMobEffectPacket(entity.getId(),
				new MobEffectInstance(OneItemModEffects.CURSE_OF_AMETHYST, 2400, 0, false, true, true), false));
	}

	private List<Submitted> render() {
		// A zero delta tracker renders exactly at the current tick, so poses do not depend on
		// frame timing.
		return client.renderLevel(new DeltaTracker(0)).submitted;
	}

	/** Main model draws (order 0) and curse overlays (order 10); shards are lone parts (model null). */
	private static List<Identifier> textures(List<Submitted> drawn, int order) {
		// Stream order is kept, so the expected lists in the tests follow the order in which the
		// entities were spawned.
		return drawn.stream().filter(s -> s.model() != null && s.order() == order).map(Submitted::texture).toList();
	}

	private static List<Submitted> shards(List<Submitted> drawn) {
		// Every model-less submission counts as a shard, whatever its order value.
		return drawn.stream().filter(s -> s.model() == null).toList();
	}

	private static void assertVec(float x, float y, float z, Vector3f actual) {
		// Passes when the Euclidean distance is below 1e-4; the failure message is built only when
		// the assertion fails.
		assertTrue(actual.distance(x, y, z) < 1e-4f, () -> "expected (" + x + ", " + y + ", " + z + ") but was " + actual);
	}

	/**
	 * Loads the vanilla amethyst block image that masked pixels are compared against; orElseThrow
	 * fails the test if the resource is absent, and the stream is closed when reading ends.
	 */
	private NativeImage amethyst() throws Exception {
		try (InputStream in = client.getResourceManager().getResource(
				Identifier.fromNamespaceAndPath("minecraft", "textures/block/amethyst_block.png")).orElseThrow().open()) {
			return NativeImage.read(in);
		}
	}

	private NativeImage pixels(Identifier texture) {
		// Fails unless the id maps to a DynamicTexture, then returns its live pixel image, which
		// later tests write into directly.
		return assertInstanceOf(DynamicTexture.class, client.getTextureManager().getTexture(texture)).getPixels();
	}

	@Test
	void partialCowDrawsTheTextureOfItsVariant() {
		partialCow(2);
		spawn(EntityType.COW, 4, 0);
		List<Submitted> drawn = render();
		assertEquals(List.of(WARM, VANILLA_COW), textures(drawn, 0));
		// Two submissions in total means an unstaged, uncursed entity draws neither shards nor
		// overlays.
		assertEquals(2, drawn.size());
	}

	@Test
	void shardRendererSubmitsItsModelTurnedByYawAndPitch() {
		AmethystShardEntity shard = spawn(OneItemModEntities.AMETHYST_SHARD, 3, 4);
		// Moved again after spawning to give it height 1, yaw 90 and pitch 30.
		shard.snapTo(3, 1, 4, 90, 30);
		List<Submitted> drawn = render();
		assertEquals(1, drawn.size());
		Submitted submitted = drawn.get(0);
		assertEquals(SHARD, submitted.texture());
		// getChild fails when the named child is absent, so these two calls check that the
		// submitted part has both children.
		submitted.part().getChild("crystal");
		submitted.part().getChild("spur");
		Matrix4f pose = submitted.pose();
		Vec3 camera = client.camera.getPosition();
		// The origin lands at the entity position relative to the camera, lowered by 1.25: for the
		// shard at (3, 1, 4) that is (3 − cx, −0.25 − cy, 4 − cz).
		assertVec((float) (3 - camera.x), (float) (1 - 1.25 - camera.y), (float) (4 - camera.z), pose.transformPosition(new Vector3f()));
		// Half size; model up tips by the 30 degree pitch, turned by the 90 degree yaw.
		assertVec(0.25f, 0.4330127f, 0, pose.transformDirection(new Vector3f(0, 1, 0)));
		// Both images have length 0.5 and are perpendicular (0.25 × −0.433 + 0.433 × 0.25 = 0), so
		// the pose is a uniform half scale plus a rotation: 0.5 × cos 30° = 0.4330127 and 0.5 ×
		// sin 30° = 0.25.
		assertVec(-0.4330127f, 0.25f, 0, pose.transformDirection(new Vector3f(0, 0, 1)));
	}

	@Test
	void crystallizationLayerDrawsShardsByStage() {
		LivingEntity cow = spawn(EntityType.COW, 2, 0);
		// The bare cow draws only its body.
		assertEquals(1, render().size());
		stage(cow, 3);
		List<Submitted> shards = shards(render());
		assertEquals(12, shards.size());
		for (Submitted shard : shards) {
			assertEquals(SHARD, shard.texture());
			// Every stage 3 shard is scaled by 0.7 on its x axis.
			assertEquals(0.7f, shard.pose().getScale(new Vector3f()).x, 1e-4f);
		}
		stage(cow, 100);
		shards = shards(render());
		assertEquals(300, shards.size());
		// Each shard's base sits on a cube of the cow model (12 px wide, 24 px tall, z from -10 to 14 px).
		Vec3 camera = client.camera.getPosition();
		float lowest = Float.MAX_VALUE;
		for (Submitted shard : shards) {
			// The point 1.28125 up the shard's own axis is mapped back to world space by adding
			// the camera position, then shifted by the cow's x of 2 so the check is relative to
			// the cow's feet.
			Vector3f base = shard.pose().transformPosition(new Vector3f(0, 1.28125f, 0))
					.add((float) camera.x - 2, (float) camera.y, (float) camera.z);
			// The bounds are the cube limits in blocks plus a small margin: 6 px / 16 = 0.375, 24
			// px / 16 = 1.5, −10 px / 16 = −0.625 and 14 px / 16 = 0.875.
			assertTrue(Math.abs(base.x) < 0.376f && base.y > -0.001f && base.y < 1.502f && base.z > -0.626f && base.z < 0.876f, base::toString);
			lowest = Math.min(lowest, base.y);
		}
		assertTrue(lowest < 0.1f, "the legs carry shards down to the hooves");
		stage(cow, 0);
		// Stage 0 clears all shards and leaves the body alone.
		assertEquals(1, render().size());
	}

	@Test
	void curseLayersOverlayAmethystAndAddShardsOnCursedEntitiesOnly() throws Exception {
		PartialCowEntity cursed = partialCow(0);
		partialCow(1);
		LivingEntity plainCursed = spawn(EntityType.COW, 6, 0);
		curse(cursed);
		curse(plainCursed);
		List<Submitted> drawn = render();
		// The baked id takes the source namespace and path with slashes and dots turned into
		// underscores, under cursed/: oneitem:textures/entity/cold_cow_018.png becomes
		// oneitem:cursed/oneitem_textures_entity_cold_cow_018_png.
		Identifier masked = id("cursed/oneitem_textures_entity_cold_cow_018_png");
		assertEquals(List.of(COLD, TEMPERATE, VANILLA_COW), textures(drawn, 0));
		// The vanilla cow texture is not among the readable assets, so its id passes through.
		assertEquals(List.of(masked, VANILLA_COW), textures(drawn, 10));
		// Overlays are drawn with opaque white, so their colour comes from the masked texture
		// alone.
		assertTrue(drawn.stream().filter(s -> s.order() == 10).allMatch(s -> s.color() == 0xFFFFFFFF));
		// Five shards for each of the two cursed entities, the same count the curse layer adds in
		// the seed test.
		assertEquals(10, shards(drawn).size());
		// No masked texture is registered for the vanilla cow texture.
		assertNull(client.getTextureManager().getTexture(id("cursed/minecraft_textures_entity_cow_temperate_cow_png")));
		// The placeholder cow texture is opaque white 64 x 64: every pixel takes the tiled amethyst colour.
		NativeImage image = pixels(masked), amethyst = amethyst();
		assertEquals(64, image.getWidth());
		// The amethyst texture is tiled by wrapping coordinates, so (37, 55) reads amethyst (37
		// mod 16, 55 mod 16) = (5, 7), with the alpha of the opaque source.
		assertEquals(0xFF000000 | amethyst.getPixel(5, 7) & 0xFFFFFF, image.getPixel(37, 55));
	}

	/** Registers a dynamic texture (the masker's second source) with the given row-major ARGB pixels. */
	private Identifier dynamic(Identifier id, int width, int... argb) {
		// The height is argb.length / width; index i goes to column i % width and row i / width.
		NativeImage image = new NativeImage(width, argb.length / width, false);
		for (int i = 0; i < argb.length; i++) image.setPixel(i % width, i / width, argb[i]);
		client.getTextureManager().register(id, new DynamicTexture(() -> id.toString(), image));
		return id;
	}

	@Test
	void maskingKeepsTheOriginalAlphaAndTakesTheTiledAmethystColour() throws Exception {
		// An 18 × 2 image of zeros, wide enough to check wrapping past column 16.
		Identifier original = dynamic(id("test/mask"), 18, new int[36]);
		NativeImage source = pixels(original);
		source.setPixel(0, 0, 0x00FF0000);
		source.setPixel(1, 0, 0xFF123456);
		source.setPixel(17, 1, 0x80ABCDEF);
		NativeImage masked = pixels(MaskedAmethystTextures.getOrCreate(original)), amethyst = amethyst();
		// A fully transparent source pixel yields 0, with its red channel dropped as well.
		assertEquals(0, masked.getPixel(0, 0));
		assertEquals(0, masked.getPixel(5, 1));
		// An opaque pixel takes the amethyst colour at the same coordinates with alpha FF.
		assertEquals(0xFF000000 | amethyst.getPixel(1, 0) & 0xFFFFFF, masked.getPixel(1, 0));
		// Column 17 wraps to amethyst column 1, and the half alpha 0x80 is carried over unchanged.
		assertEquals(0x80000000 | amethyst.getPixel(1, 1) & 0xFFFFFF, masked.getPixel(17, 1));
		// The original is copied, not consumed.
		assertEquals(0xFF123456, source.getPixel(1, 0));
	}

	@Test
	void cursedIdsPassThroughUnmasked() {
		Identifier own = dynamic(id("cursed/own"), 1, 0xFFFFFFFF);
		// An id already in the mod's cursed/ folder comes back as the same object, and no doubly
		// masked texture is registered.
		assertSame(own, MaskedAmethystTextures.getOrCreate(own));
		assertNull(client.getTextureManager().getTexture(id("cursed/oneitem_cursed_own")));
		Identifier foreign = dynamic(Identifier.fromNamespaceAndPath("minecraft", "cursed/own"), 1, 0xFFFFFFFF);
		// The same path in another namespace is baked: minecraft:cursed/own becomes
		// oneitem:cursed/minecraft_cursed_own, and baking that result again returns it unchanged.
		Identifier baked = MaskedAmethystTextures.getOrCreate(foreign);
		assertEquals(id("cursed/minecraft_cursed_own"), baked);
		assertSame(baked, MaskedAmethystTextures.getOrCreate(baked));
	}

	@Test
	void cacheKeepsSuccessfulBakesOnly() {
		Identifier late = id("test/late");
		// With nothing registered under the id, the bake fails and the input id is returned as it
		// is.
		assertSame(late, MaskedAmethystTextures.getOrCreate(late));
		dynamic(late, 1, 0xFFFFFFFF);
		// The earlier failure was not cached, so once the texture exists the bake succeeds.
		Identifier baked = MaskedAmethystTextures.getOrCreate(late);
		DynamicTexture texture = assertInstanceOf(DynamicTexture.class, client.getTextureManager().getTexture(baked));
		pixels(late).setPixel(0, 0, 0);
		assertSame(baked, MaskedAmethystTextures.getOrCreate(late));
		assertSame(texture, client.getTextureManager().getTexture(baked));
		// Zeroing the source afterwards leaves the cached texture untouched: the second call
		// returns the same id and texture object without baking again.
		assertNotEquals(0, texture.getPixels().getPixel(0, 0));
	}

	@Test
	void textureVariantWrapsIntoTheThreeTextures() {
		partialCow(3);
		partialCow(130);
		partialCow(-1);
		// Out-of-range variants 3, 130 and −1 still each draw one of the three textures, listed in
		// spawn order.
		assertEquals(List.of(COLD, WARM, TEMPERATE), textures(render(), 0));
	}

	/** Each cow's shard poses, in draw order, for cows standing at the same spot. */
	private List<List<Matrix4f>> shardPoses() {
		List<Submitted> drawn = render();
		List<List<Matrix4f>> perCow = new ArrayList<>();
		for (Submitted s : drawn) {
			// Each order-0 body starts a new group, the shards that follow it join that group, and
			// curse overlays are skipped; this relies on each entity's shards coming after its
			// body and before the next body.
			if (s.model() != null && s.order() == 0) perCow.add(new ArrayList<>());
			else if (s.model() == null) perCow.get(perCow.size() - 1).add(s.pose());
		}
		return perCow;
	}

	@Test
	void stuckShardPlacementIsFixedBySeed() {
		LivingEntity a = spawn(EntityType.COW, 2, 0), b = spawn(EntityType.COW, 2, 0);
		stage(a, 2);
		stage(b, 2);
		List<List<Matrix4f>> first = shardPoses();
		// Two frames give identical poses, so the placement does not change from frame to frame.
		assertEquals(first, shardPoses());
		assertEquals(8, first.get(1).size());
		// Two cows at the same spot get different layouts, so the placement is not derived from
		// position alone.
		assertNotEquals(first.get(0), first.get(1));
		stage(a, 3);
		curse(a);
		List<Matrix4f> grown = shardPoses().get(0);
		// Twelve stage 3 shards followed by five curse shards.
		assertEquals(12 + 5, grown.size());
		// A higher stage extends the layout; the curse layer's salted seed gives another one.
		assertEquals(first.get(0), grown.subList(0, 8));
		assertNotEquals(grown.subList(0, 5), grown.subList(12, 17));
	}
}
