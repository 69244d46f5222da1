/*
 * Exercises the server-side sword tweaks: each test starts a session with a sword carrying the
 * named tweaks, builds terrain with setBlockAndUpdate, then attacks cows or blocks through the
 * player's connection. It then advances ticks and reads back blocks, advancements and the sounds
 * and particles the level recorded. The camera shake tests run on real wall-clock sleeps, and
 * scriptRoll swaps the level's random source through reflection to force a geode size. Shared
 * helpers read the current session's level, so start or Main.start must run first.
 */
package com.obnoto;

import static com.obnoto.StartTest.id;
import static com.obnoto.StartTest.swordWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnoto.client.CameraShake;
import com.obnoto.init.OneItemModBlocks;
import com.obnoto.tweak.behavior.AsteroidBehavior;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class WorldTweaksTest {
	/** Blocks the stand-in has no vanilla counterpart for: one that can't be broken and one with a block entity. */
	private static final Block UNBREAKABLE = new Block(BlockBehaviour.Properties.of().strength(-1.0F));
	private static final Block CHEST = new ChestLike(BlockBehaviour.Properties.of().strength(2.5F));

	/**
	 * Only marks itself as an EntityBlock; geode touch must skip such blocks.
	 */
	private static final class ChestLike extends Block implements EntityBlock {
		ChestLike(Properties properties) {
			super(properties);
		}
	}

	/**
	 * Set by start or by Main.start directly; block and sounds read its level.
	 */
	private Main.Session session;

	/**
	 * Slot 0 is the default selected hotbar slot, so the player's attacks are made with this
	 * sword.
	 */
	private ServerLevel start(String... tweaks) {
		session = Main.start();
		session.player().getInventory().setItem(0, swordWith(tweaks));
		return session.level();
	}

	/** Fills x, z in [cx - r, cx + r] and y in [-depth + 1, 0] with the block. */
	private static void ground(ServerLevel level, int cx, int r, int depth, Block block) {
		// Only x is centred on cx; z always runs from −r to r, and the top layer sits at y 0, so
		// entities stand at y 1.
		for (int x = cx - r; x <= cx + r; x++) {
			for (int z = -r; z <= r; z++) {
				for (int y = 1 - depth; y <= 0; y++) level.setBlockAndUpdate(new BlockPos(x, y, z), block.defaultBlockState());
			}
		}
	}

	/**
	 * Health is set before the cow joins the level; tests use 1 or 10.
	 */
	private static Cow cow(ServerLevel level, double x, double y, double z, float health) {
		Cow cow = EntityType.COW.create(level, EntitySpawnReason.MOB_SUMMONED);
		cow.snapTo(x, y, z, 0, 0);
		cow.setHealth(health);
		level.addFreshEntity(cow);
		return cow;
	}

	private Block block(int x, int y, int z) {
		return session.level().getBlockState(new BlockPos(x, y, z)).getBlock();
	}

	private long sounds(Object sound) {
		// Counts recorded sounds by identity against the given sound event.
		return session.level().sounds.stream().filter(s -> s.sound() == sound).count();
	}

	private static boolean isAmethyst(Block b) {
		// Counts both plain and budding amethyst as crater or geode floor.
		return b == Blocks.AMETHYST_BLOCK || b == Blocks.BUDDING_AMETHYST;
	}

	/** Non-air blocks at y >= 1 in the ring 16 < d <= 19 around (cx, 0), the ground's top being y 0; -1 if one hovers. */
	private int rimBlocks(int cx) {
		int count = 0;
		for (int dx = -19; dx <= 19; dx++) {
			for (int dz = -19; dz <= 19; dz++) {
				int d2 = dx * dx + dz * dz;
				// 256 is 16² and 361 is 19², so only the ring just outside radius 16 is checked.
				if (d2 <= 256 || d2 > 361) continue;
				// Air at y 1 under a block at y 2 means part of the rim floats, and −1 is returned
				// at once.
				if (block(cx + dx, 1, dz) == Blocks.AIR && block(cx + dx, 2, dz) != Blocks.AIR) return -1;
				// Counts every non-air block from y 1 to y 6 in each ring column.
				for (int y = 1; y <= 6; y++) if (block(cx + dx, y, dz) != Blocks.AIR) count++;
			}
		}
		return count;
	}

	private Vec3 cameraShift() {
		// A frame has to be rendered so the camera picks up the current shake before it is
		// compared with the eye position.
		session.client().renderLevel(new DeltaTracker(0));
		return session.client().camera.getPosition().subtract(session.client().player.getEyePosition());
	}

	@Test
	void asteroidFallsDigsACraterShakesTheCameraAndForwardsBlastKills() {
		ServerLevel level = start("asteroid", "hanami");
		// A 41 × 41 cherry log slab, nine blocks deep from y −8 to y 0.
		ground(level, 0, 20, 9, Blocks.CHERRY_LOG);
		// The player stands ten blocks north of the target.
		session.player().snapTo(0.5, 1, -9.5, 0, 0);
		Cow target = cow(level, 0.5, 1, 0.5, 10);
		Cow bystander = cow(level, 8.5, 1, 0.5, 10);
		// One attack with asteroid and hanami on the sword starts the meteor.
		session.player().connection.handleAttack(target);

		Display.BlockDisplay meteor = level.getEntities().stream().filter(e -> e instanceof Display.BlockDisplay)
				.map(e -> (Display.BlockDisplay) e).findFirst().orElseThrow();
		assertTrue(meteor.getBlockState().is(Blocks.AMETHYST_BLOCK));
		assertTrue(meteor.getAttached(AsteroidBehavior.ASTEROID_DISPLAY_MARKER));
		assertEquals(81.0, meteor.getY(), 1e-6, "80 above the surface height 1");
		session.tick(25);
		// The meteor drops 79.5 blocks over 50 ticks along a square curve: at tick 25, (25 / 50)²
		// = 0.25 of the drop has been covered.
		assertEquals(81.0 - 79.5 * 0.25, meteor.getY(), 1e-3, "quadratic descent, a quarter of the way at tick 25");
		assertTrue(level.particles.stream().anyMatch(p -> p.type() == ParticleTypes.FLAME && p.y() > 60));
		// The bystander stands eight blocks away and is still alive before impact.
		assertFalse(bystander.isRemoved());

		session.tick(25);
		// At tick 50 the meteor is gone and the blast has killed the bystander.
		assertTrue(meteor.isRemoved());
		assertTrue(bystander.isRemoved(), "killed by the blast");
		assertNotNull(session.player().getAdvancements().awarded.get(id("tweaks/asteroid")));
		assertTrue(level.particles.stream().anyMatch(p -> p.type() == ParticleTypes.EXPLOSION_EMITTER));
		int amethyst = 0, clusters = 0;
		// Scans the crater volume, 33 × 33 columns down to y −30, for amethyst and clusters.
		for (int x = -16; x <= 16; x++) {
			for (int z = -16; z <= 16; z++) {
				for (int y = -30; y <= 1; y++) {
					Block b = block(x, y, z);
					if (isAmethyst(b)) amethyst++;
					if (b == Blocks.AMETHYST_CLUSTER) clusters++;
				}
			}
		}
		assertTrue(amethyst > 500, "amethyst floor: " + amethyst);
		assertTrue(clusters > 0, "clusters: " + clusters);
		assertTrue(rimBlocks(0) > 0);

		Vec3 shift = cameraShift();
		// The player is 10 blocks away in one axis and half a block in another, so the distance is
		// √100.25 ≈ 10.01 and the expected peak amplitude is 0.9 × (1 − 10.01 / 120) ≈ 0.825.
		double intensity = 0.9 * (1 - Math.sqrt(0.25 + 100) / 120);
		// Offsets are at most the amplitude on the forward axis, 0.55 of it up and 0.85 of it left.
		assertTrue(shift.length() > 0 && shift.length() <= intensity * Math.sqrt(1 + 0.55 * 0.55 + 0.85 * 0.85), "camera shaken by " + shift.length());

		// Hanami also acts on a kill made by the blast, not only on the direct hit.
		session.tick(11);
		assertEquals(Blocks.CHERRY_LOG, block(8, 1, 0), "hanami reached the blast victim");

		Display.BlockDisplay saved = new Display.BlockDisplay(EntityType.BLOCK_DISPLAY, level);
		// A display carrying the marker is removed as soon as it is added, so a saved meteor
		// cannot come back; an unmarked display is kept.
		saved.setAttached(AsteroidBehavior.ASTEROID_DISPLAY_MARKER, true);
		level.addFreshEntity(saved);
		assertTrue(saved.isRemoved(), "a marked display is dropped on load");
		Display.BlockDisplay other = new Display.BlockDisplay(EntityType.BLOCK_DISPLAY, level);
		level.addFreshEntity(other);
		assertFalse(other.isRemoved());
	}

	@Test
	void craterOnTheSurfaceBowlUnderground() {
		ServerLevel level = start("asteroid");
		ground(level, 0, 20, 9, Blocks.CHERRY_LOG);
		// A second slab 200 blocks away keeps the two impacts from reaching each other.
		ground(level, 200, 20, 9, Blocks.CHERRY_LOG);
		// The impact is at y 1; a roof at y 3 puts the surface 3 above it, a roof at y 4 puts it 4 above.
		level.setBlockAndUpdate(new BlockPos(0, 3, 0), Blocks.CHERRY_LOG.defaultBlockState());
		level.setBlockAndUpdate(new BlockPos(200, 4, 0), Blocks.CHERRY_LOG.defaultBlockState());
		// An unbreakable block inside the second bowl checks that digging skips it.
		level.setBlockAndUpdate(new BlockPos(205, -3, 0), UNBREAKABLE.defaultBlockState());
		session.player().connection.handleAttack(cow(level, 0.5, 1, 0.5, 10));
		session.player().connection.handleAttack(cow(level, 200.5, 1, 0.5, 10));
		session.tick(50);

		// With the roof 3 above the impact the crater counts as surface: it has a rim standing on
		// the ground.
		assertTrue(rimBlocks(0) > 100, "surface crater with a rim standing on the ground: " + rimBlocks(0));
		assertEquals(0, rimBlocks(200), "no rim underground");
		// With the roof 4 above, the impact counts as underground: no rim, a bowl floored 16 below
		// the impact, and clear air above the floor from y −13 up.
		assertTrue(isAmethyst(block(200, -15, 0)), "bowl floor 16 below the impact");
		for (int y = -13; y <= 1; y++) assertEquals(Blocks.AIR, block(200, y, 0));
		assertEquals(UNBREAKABLE, block(205, -3, 0));
		// Its neighbour is dug while the unbreakable block stays.
		assertEquals(Blocks.AIR, block(204, -3, 0));
	}

	@Test
	void cameraShakeReplacesOnlyWhenStrongerAndDecays() throws InterruptedException {
		session = Main.start();
		// A strong shake lasting 50 ms; the sleeps wait past the duration in wall-clock time.
		CameraShake.trigger(10f, 50);
		assertTrue(cameraShift().length() > 0, "the camera moves while shaking");
		Thread.sleep(80);
		assertEquals(0, cameraShift().length(), 1e-9, "back on the eye after the duration");
		// currentOffsets is null once no shake is active.
		assertNull(CameraShake.currentOffsets());

		CameraShake.trigger(0.5f, 10_000);
		// The weaker 0.3 shake is ignored while 0.5 runs, so the long shake is still active 80 ms
		// later.
		CameraShake.trigger(0.3f, 50);
		Thread.sleep(80);
		assertNotNull(CameraShake.currentOffsets(), "a weaker shake is ignored");
		// The stronger 0.8 shake replaces the long one outright; when it ends after 50 ms nothing
		// remains, not even the rest of the 10 s shake.
		CameraShake.trigger(0.8f, 50);
		Thread.sleep(80);
		assertNull(CameraShake.currentOffsets(), "a stronger shake replaced it");

		CameraShake.trigger(1.0f, 1000);
		Thread.sleep(700);
		// 1.0 has decayed to about (1 - 0.7)^2 = 0.09, so 0.3 is stronger now.
		CameraShake.trigger(0.3f, 50);
		Thread.sleep(100);
		assertNull(CameraShake.currentOffsets(), "compared against the decayed amplitude");

		// A zero duration is raised to 50 ms, so a shake is active right after the call.
		CameraShake.trigger(1.0f, 0);
		assertNotNull(CameraShake.currentOffsets(), "the duration is at least 50 ms");
		Thread.sleep(80);
		assertNull(CameraShake.currentOffsets());
	}

	/** Makes the level's next nextInt(100) answer {@code roll}; every other draw comes from a seeded Random. */
	private static void scriptRoll(ServerLevel level, int roll) throws ReflectiveOperationException {
		// Seed 7 makes every other draw repeat from run to run.
		Random real = new Random(7);
		// A one-element array lets the anonymous class count down the single scripted answer.
		int[] left = {1};
		// The level's random field is replaced through reflection and setAccessible.
		Field field = Level.class.getDeclaredField("random");
		field.setAccessible(true);
		field.set(level, new RandomSource() {
			@Override
			public int nextInt(int bound) {
				// Only the first nextInt(100) returns the roll; later calls with that bound, and
				// all other bounds, go to the seeded Random.
				return bound == 100 && left[0]-- > 0 ? roll : real.nextInt(bound);
			}

			@Override
			public float nextFloat() {
				return real.nextFloat();
			}

			@Override
			public double nextDouble() {
				return real.nextDouble();
			}
		});
	}

	/** Radius of the outermost smooth basalt along +x: SMALL 2, MEDIUM 3, HUGE (vanilla feature) 4, LARGE 5. */
	private int basaltRadius(int cx) {
		int r = -1;
		// Scans x from cx to cx + 7 at y 0 and z 0, keeping the last index holding smooth basalt;
		// −1 when there is none.
		for (int i = 0; i <= 7; i++) if (block(cx + i, 0, 0) == Blocks.SMOOTH_BASALT) r = i;
		return r;
	}

	@Test
	void geodeGrowsInTimedWavesWithTheChime() throws ReflectiveOperationException {
		ServerLevel level = start("geode");
		// 50 falls in the MEDIUM range of 40 to 69.
		scriptRoll(level, 50);
		// A cow with 1 health at y 0 dies from the attack, which places the geode at the kill.
		session.player().connection.handleAttack(cow(level, 0.5, 0, 0.5, 1));
		assertNotNull(session.player().getAdvancements().awarded.get(id("tweaks/geode")));
		session.tick(1);
		// Nothing is built after one tick; the basalt shell appears at tick 2.
		assertEquals(-1, basaltRadius(0));
		session.tick(1);
		assertEquals(3, basaltRadius(0), "MEDIUM basalt shell at tick 2");
		assertEquals(Blocks.AIR, block(2, 0, 0));
		// The waves follow at ticks 6, 10 and 14, building inward: calcite, then the budding shell
		// and amethyst core, then clusters on the outside.
		session.tick(4);
		assertEquals(Blocks.CALCITE, block(2, 0, 0), "calcite at tick 6");
		assertEquals(Blocks.AIR, block(0, 0, 0));
		session.tick(4);
		assertEquals(Blocks.BUDDING_AMETHYST, block(1, 0, 0), "budding shell and core at tick 10");
		assertEquals(Blocks.AMETHYST_BLOCK, block(0, 0, 0));
		session.tick(4);
		int clusters = 0;
		for (int x = -4; x <= 4; x++) {
			for (int y = -4; y <= 4; y++) {
				for (int z = -4; z <= 4; z++) if (block(x, y, z) == Blocks.AMETHYST_CLUSTER) clusters++;
			}
		}
		assertEquals(14, clusters, "exterior clusters at tick 14");
		List<Float> chimes = level.sounds.stream().filter(s -> s.sound() == SoundEvents.AMETHYST_BLOCK_CHIME).map(s -> s.pitch()).toList();
		// One chime per wave, with a rising pitch each time.
		assertEquals(List.of(0.84f, 1.0f, 1.122f, 1.335f, 1.682f), chimes);
		assertEquals(1, sounds(SoundEvents.NOTE_BLOCK_BELL.value()), "the finale");
	}

	@Test
	void geodeSizeRollBucketsAndHugeFallback() throws ReflectiveOperationException {
		ServerLevel level = start("geode");
		// Each roll sits on an edge of a size range; the last 90 belongs to the geode inside the
		// unbreakable ball.
		int[] rolls = {39, 40, 69, 70, 89, 90, 90};
		// The last HUGE sits in an unbreakable ball the vanilla feature cannot touch.
		int ball = 20 * (rolls.length - 1);
		for (int dx = -4; dx <= 4; dx++) {
			for (int dy = -4; dy <= 4; dy++) {
				for (int dz = -4; dz <= 4; dz++) {
					int d2 = dx * dx + dy * dy + dz * dz;
					// Fills the shell with 4 < d² ≤ 16, so the space up to radius 2 stays open
					// around the centre.
					if (d2 > 4 && d2 <= 16) level.setBlockAndUpdate(new BlockPos(ball + dx, dy, dz), UNBREAKABLE.defaultBlockState());
				}
			}
		}
		for (int i = 0; i < rolls.length; i++) {
			scriptRoll(level, rolls[i]);
			// Cows stand 20 blocks apart so the geodes do not overlap; each attack uses its own
			// scripted roll.
			session.player().connection.handleAttack(cow(level, 20 * i + 0.5, 0, 0.5, 1));
		}
		session.tick(30);
		int[] radii = new int[rolls.length];
		for (int i = 0; i < rolls.length; i++) radii[i] = basaltRadius(20 * i);
		// 39 gives 2, 40 and 69 give 3, 70 and 89 give 5, 90 gives the HUGE radius of 4, and the
		// HUGE that cannot fit falls back to LARGE with 5.
		assertEquals("[2, 3, 3, 5, 5, 4, 5]", Arrays.toString(radii), "SMALL <40, MEDIUM <70, LARGE <90, HUGE, HUGE falling back to LARGE");
		// The unbreakable ball is left intact.
		assertEquals(UNBREAKABLE, block(ball + 4, 0, 0));
		// The beacon sound plays for each HUGE roll, including the one that fell back.
		assertEquals(2, sounds(SoundEvents.BEACON_ACTIVATE), "both HUGE rolls");
	}

	@Test
	void geodeTouchTurnsHitBlocksIntoGeodeBlocks() {
		ServerLevel level = start("geode_touch");
		// A row of 100 logs, each hit once on its top face.
		for (int x = 0; x < 100; x++) level.setBlockAndUpdate(new BlockPos(x, 0, 0), Blocks.CHERRY_LOG.defaultBlockState());
		for (int x = 0; x < 100; x++) session.player().connection.handleAttackBlock(new BlockPos(x, 0, 0), Direction.UP);
		int clusters = 0;
		for (int x = 0; x < 100; x++) {
			Block b = block(x, 0, 0);
			// Every hit block turns into amethyst, calcite or smooth basalt.
			assertTrue(isAmethyst(b) || b == Blocks.CALCITE || b == Blocks.SMOOTH_BASALT, b.toString());
			BlockState above = level.getBlockState(new BlockPos(x, 1, 0));
			if (above.is(Blocks.AMETHYST_CLUSTER)) {
				clusters++;
				// Clusters grow on the hit face, pointing up.
				assertEquals(Direction.UP, above.getValue(BlockStateProperties.FACING));
			} else {
				assertTrue(above.isAir());
			}
		}
		// Loose bounds, so the random cluster count passes whatever the draws give.
		assertTrue(clusters > 0 && clusters < 50, "about one hit in five grows a cluster: " + clusters);
		assertNotNull(session.player().getAdvancements().awarded.get(id("tweaks/geode_touch")));
		// One chime per hit block.
		assertEquals(100, sounds(SoundEvents.AMETHYST_BLOCK_CHIME));
	}

	@Test
	void geodeTouchLeavesAirBlockEntitiesAndUnbreakableBlocksAlone() {
		ServerLevel level = start("geode_touch");
		level.setBlockAndUpdate(new BlockPos(1, 0, 0), CHEST.defaultBlockState());
		level.setBlockAndUpdate(new BlockPos(2, 0, 0), UNBREAKABLE.defaultBlockState());
		for (int x = 0; x <= 2; x++) session.player().connection.handleAttackBlock(new BlockPos(x, 0, 0), Direction.UP);
		// The air block, the chest-like block and the unbreakable block are all left alone.
		assertEquals(Blocks.AIR, block(0, 0, 0));
		assertEquals(CHEST, block(1, 0, 0));
		assertEquals(UNBREAKABLE, block(2, 0, 0));
		assertTrue(session.player().getAdvancements().awarded.isEmpty());
		// Ignored hits award nothing and produce no sounds or particles.
		assertTrue(level.sounds.isEmpty() && level.particles.isEmpty());

		// A cluster only grows into air: the block on the hit face stays.
		level.setBlockAndUpdate(new BlockPos(3, 0, 0), Blocks.CHERRY_LOG.defaultBlockState());
		level.setBlockAndUpdate(new BlockPos(3, 1, 0), Blocks.CHERRY_LOG.defaultBlockState());
		// Thirty hits on the same block make a cluster roll very likely, so the log above would be
		// replaced if clusters ignored occupied cells.
		for (int i = 0; i < 30; i++) session.player().connection.handleAttackBlock(new BlockPos(3, 0, 0), Direction.UP);
		assertEquals(Blocks.CHERRY_LOG, block(3, 1, 0));
		// The hit block itself still changes.
		assertTrue(block(3, 0, 0) != Blocks.CHERRY_LOG);
	}

	@Test
	void hanamiKillsAndGrowsACherryTreeOnTheGroundBelow() {
		ServerLevel level = start("hanami");
		// Calcite one block thick with its top at y 0, covering x from −3 to 9 and z from −6 to 6.
		ground(level, 3, 6, 1, Blocks.CALCITE);
		// The first cow is killed in mid-air at y 3, two blocks above the ground.
		Cow airborne = cow(level, 0.5, 3, 0.5, 10);
		Cow blocked = cow(level, 6.5, 1, 0.5, 10);
		// Calcite in the trunk's way makes the tree feature refuse, so the hand-built tree goes up instead.
		level.setBlockAndUpdate(new BlockPos(6, 3, 0), Blocks.CALCITE.defaultBlockState());
		session.player().connection.handleAttack(airborne);
		session.player().connection.handleAttack(blocked);
		// Both cows die from a single attack even with 10 health.
		assertTrue(airborne.isRemoved() && blocked.isRemoved(), "the attack kills outright");
		assertTrue(level.particles.stream().anyMatch(p -> p.type() == ParticleTypes.CHERRY_LEAVES));

		// Nothing grows during the first nine ticks; both trees appear at tick 10.
		session.tick(9);
		assertEquals(Blocks.AIR, block(0, 1, 0));
		session.tick(1);
		assertEquals(Blocks.CHERRY_LOG, block(0, 1, 0), "rooted on the calcite two blocks below the kill");
		assertEquals(Blocks.CHERRY_LOG, block(0, 4, 0));
		assertTrue(level.getBlockState(new BlockPos(1, 4, 0)).is(Blocks.CHERRY_LEAVES));
		// The fallback tree is a trunk from y 1 to 5 topped with leaves at y 6.
		for (int y = 1; y <= 5; y++) assertEquals(Blocks.CHERRY_LOG, block(6, y, 0), "fallback trunk at y " + y);
		assertEquals(Blocks.CHERRY_LEAVES, block(6, 6, 0));

		session.tick(10);
		// Twelve bells across two trees, six per tree.
		assertEquals(12, sounds(SoundEvents.NOTE_BLOCK_BELL.value()), "five bells and the octave below, per tree");
	}

	@Test
	void greenDoorAppearsFacingThePlayerOpensAndCloses() {
		ServerLevel level = start("green_door");
		ground(level, 3, 6, 1, Blocks.CALCITE);
		// Negative z is north, so the player stands north of the cow.
		session.player().snapTo(0.5, 1, -3.5, 0, 0);
		Cow cow = cow(level, 0.5, 1, 0.5, 1);
		Cow boxedIn = cow(level, 5.5, 1, 0.5, 1);
		// Calcite above the second cow fills the cell the door's upper half would need.
		level.setBlockAndUpdate(new BlockPos(5, 2, 0), Blocks.CALCITE.defaultBlockState());
		session.player().connection.handleAttack(cow);
		session.player().connection.handleAttack(boxedIn);
		assertNotNull(session.player().getAdvancements().awarded.get(id("tweaks/green_door")));

		// The door appears at tick 10, closed and facing the player.
		session.tick(9);
		assertEquals(Blocks.AIR, block(0, 1, 0));
		session.tick(1);
		BlockState lower = level.getBlockState(new BlockPos(0, 1, 0));
		BlockState upper = level.getBlockState(new BlockPos(0, 2, 0));
		assertTrue(lower.is(OneItemModBlocks.GREEN_DOOR) && upper.is(OneItemModBlocks.GREEN_DOOR));
		assertEquals(DoubleBlockHalf.LOWER, lower.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF));
		assertEquals(DoubleBlockHalf.UPPER, upper.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF));
		assertEquals(Direction.NORTH, lower.getValue(BlockStateProperties.HORIZONTAL_FACING), "facing the player to the north");
		assertFalse(lower.getValue(BlockStateProperties.OPEN));
		assertEquals(Blocks.AIR, block(5, 1, 0), "no door where the upper cell is taken");

		// It opens at tick 16 and closes again at tick 30, playing one close sound.
		session.tick(5);
		assertFalse(level.getBlockState(new BlockPos(0, 1, 0)).getValue(BlockStateProperties.OPEN));
		session.tick(1);
		assertTrue(level.getBlockState(new BlockPos(0, 1, 0)).getValue(BlockStateProperties.OPEN), "open at tick 16");
		assertTrue(level.getBlockState(new BlockPos(0, 2, 0)).getValue(BlockStateProperties.OPEN));
		session.tick(13);
		assertTrue(level.getBlockState(new BlockPos(0, 1, 0)).getValue(BlockStateProperties.OPEN));
		session.tick(1);
		assertFalse(level.getBlockState(new BlockPos(0, 1, 0)).getValue(BlockStateProperties.OPEN), "closed at tick 30");
		assertFalse(level.getBlockState(new BlockPos(0, 2, 0)).getValue(BlockStateProperties.OPEN));
		assertEquals(1, sounds(SoundEvents.WOODEN_DOOR_CLOSE));
	}
}
