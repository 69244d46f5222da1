/*
 * Runs the aimed and on-hit sword tweaks end to end in a fresh session per test. It covers the
 * held beam and the client's drawing of it, the shadow arc and its orb, the shatter burst and its
 * staged repair, crystallization stages, and the amethyst shard riding a host, flying and saving.
 * Each test puts a sword with chosen tweaks in inventory slot 0 and spawns cows without gravity.
 * It then drives attack, use and release through the player's connection and advances ticks.
 * Results are read back from the particles, sounds, entities and advancements the server level
 * records, and from the particles the client level draws.
 */
package com.obnoto;

import static com.obnoto.StartTest.id;
import static com.obnoto.StartTest.swordWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.obnoto.client.CrystallizationStateClient;
import com.obnoto.entity.AmethystShardEntity;
import com.obnoto.init.OneItemModEntities;
import com.obnoto.tweak.behavior.CrystallizationBehavior;
import com.obnoto.util.TweakSpawnTag;

import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.cow.MushroomCow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * Geometry shared by most tests: the player stands at the origin, and cows are placed along the
 * look line at chosen distances.
 */
class AimTweaksTest {
	/** The player stands at the origin looking along +Z; the beam starts 0.4 below the eye (1.62). */
	private static final double BEAM_Y = 1.22;

	/**
	 * Each test assigns a fresh session before calling any helper that reads it.
	 */
	private Main.Session s;

	/**
	 * Returns the very stack placed in the inventory, so a test can read components that the
	 * tweaks later write onto the held sword.
	 */
	private ItemStack hold(ItemStack stack) {
		s.player().getInventory().setItem(0, stack);
		return stack;
	}

	/** A cow floating in place (the test level has no ground). */
	private Cow cow(double x, double y, double z) {
		Cow cow = EntityType.COW.create(s.level(), EntitySpawnReason.MOB_SUMMONED);
		// The level has no ground, so without this the cow would fall away from the heights the
		// tests aim at.
		cow.setNoGravity(true);
		cow.snapTo(x, y, z, 0, 0);
		s.level().addFreshEntity(cow);
		return cow;
	}

	/**
	 * The shard is created but not added to the level, so the caller can attach it to a host,
	 * launch it or load data into it first.
	 */
	private AmethystShardEntity shard(double x, double y, double z) {
		AmethystShardEntity shard = OneItemModEntities.AMETHYST_SHARD.create(s.level(), EntitySpawnReason.MOB_SUMMONED);
		shard.snapTo(x, y, z, 0, 0);
		return shard;
	}

	/**
	 * Matches on count as well as type, because several effects share a particle type. LARGE_SMOKE
	 * 6 marks a beam blast, while 25 and 8 mark the orb's detonation and fizzle.
	 */
	private List<ServerLevel.SentParticles> particles(ParticleOptions type, int count) {
		return s.level().particles.stream().filter(p -> p.type() == type && p.count() == count).toList();
	}

	/**
	 * The beam's drawn line appears in the client level as END_ROD particles, kept apart from the
	 * server level's record.
	 */
	private List<ClientLevel.AddedParticle> clientRods() {
		return s.client().level.particles.stream().filter(p -> p.type() == ParticleTypes.END_ROD).toList();
	}

	private List<Level.PlayedSound> sounds(SoundEvent sound) {
		return s.level().sounds.stream().filter(p -> p.sound() == sound).toList();
	}

	/**
	 * Removed entities are filtered out, so killed or expired ones stop counting even while they
	 * are still listed.
	 */
	private <T extends Entity> List<T> live(Class<T> type) {
		return s.level().getEntities().stream().filter(type::isInstance).map(type::cast).filter(e -> !e.isRemoved()).toList();
	}

	/**
	 * A tweak's advancement is the tests' sign that the tweak fired for this player.
	 */
	private boolean awarded(String path) {
		return s.player().getAdvancements().awarded.containsKey(id(path));
	}

	/**
	 * Goes through the connection's attack handler, the same path a client's hit takes.
	 */
	private void attack(Entity target) {
		s.player().connection.handleAttack(target);
	}

	private static void assertAt(double x, double y, double z, double ax, double ay, double az) {
		assertEquals(x, ax, 1e-6, "x");
		assertEquals(y, ay, 1e-6, "y");
		assertEquals(z, az, 1e-6, "z");
	}

	/**
	 * An absent component gives an empty list, which the repair test treats as a whole sword.
	 * Otherwise the string is the remaining stage, for example "3" right after a burst.
	 */
	private static List<String> shatterStage(ItemStack sword) {
		var data = sword.get(DataComponents.CUSTOM_MODEL_DATA);
		return data == null ? List.of() : data.strings();
	}

	/**
	 * The beam acts on use, not on hold. The server blasts the first thing on the line, and the
	 * client draws its own line to wherever its own level ends the beam.
	 */
	@Test
	void beamFiresWhileHeldAndTheClientDrawsIt() {
		s = Main.start();
		hold(swordWith("beam", "crystallization"));
		Cow cow = cow(0, 0, 5);
		cow.setHealth(1);
		s.tick(1);
		assertEquals(List.of(), clientRods(), "no beam drawn before use");

		// Starting to use the item awards the beam and plays its start sound at once, before any
		// tick runs.
		s.player().connection.handleUseItem(InteractionHand.MAIN_HAND);
		assertTrue(awarded("tweaks/beam"));
		assertEquals(1, sounds(SoundEvents.BEACON_ACTIVATE).size());
		s.tick(1);
		// The muzzle flame sits 0.6 ahead of the beam origin along +Z.
		ServerLevel.SentParticles muzzle = particles(ParticleTypes.FLAME, 3).get(0);
		assertAt(0, BEAM_Y, 0.6, muzzle.x(), muzzle.y(), muzzle.z());
		ServerLevel.SentParticles blast = particles(ParticleTypes.LARGE_SMOKE, 6).get(0);
		// A cow is 0.9 wide, so the face it shows the beam at z 5 lies at 5 - 0.45 = 4.55.
		assertAt(0, BEAM_Y, 4.55, blast.x(), blast.y(), blast.z());
		assertTrue(cow.isRemoved(), "the explosion at the cow's face killed it");
		// The beam's kill is passed on to the sword's other tweak, which then fires too.
		assertTrue(awarded("tweaks/crystallization"), "the kill fanned out to the sword's other tweak");

		List<ClientLevel.AddedParticle> rods = clientRods();
		// The client level never received the cow, so it draws to the full range of 50. That gives
		// 50 / 0.5 = 100 steps plus the start point, 101 rods from z 0 to z 50.
		assertEquals(101, rods.size());
		assertAt(0, BEAM_Y, 0, rods.get(0).x(), rods.get(0).y(), rods.get(0).z());
		assertAt(0, BEAM_Y, 50, rods.get(100).x(), rods.get(100).y(), rods.get(100).z());

		s.player().connection.handleReleaseUseItem();
		assertEquals(1, sounds(SoundEvents.BEACON_DEACTIVATE).size());
		s.tick(2);
		// After release no new rods appear, so the count stays at the 101 from the use tick.
		assertEquals(101, clientRods().size(), "nothing drawn after release");
	}

	/**
	 * The beam ends at the nearest entity on the line, else at the first block, else at full
	 * range. Each level answers this from what it holds.
	 */
	@Test
	void beamEndsAtTheEntityThenTheBlockElseFullRange() {
		s = Main.start();
		hold(swordWith("beam"));
		cow(0, 0, 5);
		s.level().setBlockAndUpdate(new BlockPos(0, 1, 10), Blocks.AMETHYST_BLOCK.defaultBlockState());
		// The block goes into both levels, so the client's line stops at it even though the client
		// does not know about the cow.
		s.client().level.setBlockAndUpdate(new BlockPos(0, 1, 10), Blocks.AMETHYST_BLOCK.defaultBlockState());
		s.player().connection.handleUseItem(InteractionHand.MAIN_HAND);
		s.tick(1);
		assertEquals(4.55, particles(ParticleTypes.LARGE_SMOKE, 6).get(0).z(), 1e-6, "the cow in front of the block");
		// The client draws up to the same end in its own level, which holds only what was added to it.
		List<ClientLevel.AddedParticle> rods = clientRods();
		// The block face is at z 10, so 10 / 0.5 = 20 steps plus the start give 21 rods.
		assertEquals(21, rods.size());
		assertEquals(10, rods.get(20).z(), 1e-6);
		Cow seen = EntityType.COW.create(s.client().level, EntitySpawnReason.MOB_SUMMONED);
		seen.setNoGravity(true);
		seen.snapTo(0, 0, 5, 0, 0);
		s.client().level.addFreshEntity(seen);
		s.client().level.particles.clear();
		s.tick(1);
		rods = clientRods();
		// With the cow now in the client level the length is 4.55. Rods are placed while i × 0.5 ≤
		// 4.55, which means i runs from 0 to 9: ten rods, the last at z 4.5.
		assertEquals(10, rods.size());
		assertEquals(4.5, rods.get(9).z(), 1e-6);

		// A block at z 3 now stands before the cow at z 5. A second cow at x 1 is off the line, so
		// it must not stop the beam.
		s.level().setBlockAndUpdate(new BlockPos(0, 1, 3), Blocks.AMETHYST_BLOCK.defaultBlockState());
		cow(1, 0, 11);
		s.tick(2);
		// Blasts fall on even ticks, so two more ticks yield exactly one new blast, the second in
		// the list. It lands at the block face, z 3.
		assertEquals(3.0, particles(ParticleTypes.LARGE_SMOKE, 6).get(1).z(), 1e-6, "the block in front of the cow and of one off the line");
		assertTrue(s.level().getBlockState(new BlockPos(0, 1, 3)).isAir(), "the blast broke it");

		// Yaw 180 faces -Z, where there is nothing, so the blast lands at full range, 50 blocks
		// away.
		s.player().setYRot(180);
		s.tick(2);
		ServerLevel.SentParticles miss = particles(ParticleTypes.LARGE_SMOKE, 6).get(2);
		assertAt(0, BEAM_Y, -50, miss.x(), miss.y(), miss.z());
	}

	/**
	 * During use, blasts fire every other tick while the muzzle flame shows every tick. Only
	 * kills, not mere hits, pass on to the sword's other tweaks.
	 */
	@Test
	void beamExplodesOnEvenTicksAndFansOutOnlyKills() {
		s = Main.start();
		hold(swordWith("beam", "shatter", "crystallization"));
		Cow survivor = cow(0, 0, 5);
		s.player().connection.handleUseItem(InteractionHand.MAIN_HAND);
		s.tick(4);
		assertEquals(2, particles(ParticleTypes.LARGE_SMOKE, 6).size(), "ticks 0 and 2");
		assertEquals(4, particles(ParticleTypes.FLAME, 3).size(), "muzzle every tick");
		// A cow has 10 health, so the survivor was hurt but not killed by the two blasts.
		assertTrue(survivor.getHealth() < 10 && survivor.isAlive());
		assertFalse(awarded("tweaks/crystallization"), "a survivor fans out nothing");

		// This cow sits 4.5 along the line, beside the blast point at 4.55. With 1 health, the
		// next even-tick blast kills it.
		Cow victim = cow(1, 0, 4.5);
		victim.setHealth(1);
		s.tick(1);
		assertTrue(victim.isRemoved());
		assertTrue(awarded("tweaks/crystallization"), "the kill fanned out");
		// The passed-on kill also reached shatter. No shards appear and the sword keeps no shatter
		// stage.
		assertEquals(0, live(AmethystShardEntity.class).size(), "shatter skips cascades");
		assertEquals(List.of(), shatterStage(s.player().getMainHandItem()));

		s.tick(4);
		// After nine ticks of use, ticks 0 to 8, there are five blasts. The hum plays on ticks 0
		// and 8 only.
		assertEquals(5, particles(ParticleTypes.LARGE_SMOKE, 6).size(), "ticks 0, 2, 4, 6, 8");
		assertEquals(2, sounds(SoundEvents.BEACON_AMBIENT).size(), "hum on ticks 0 and 8");
	}

	/**
	 * A melee hit sweeps a forward cone. Using the sword then launches an orb that moves 1.2
	 * blocks per tick and detonates on an entity or a block, or fizzles at the end of its flight.
	 */
	@Test
	void shadowArcHitsTheConeAndTheOrbDetonates() {
		s = Main.start();
		hold(swordWith("shadow_arc", "stampede"));
		// One cow is straight ahead, one ahead and to the side, one behind, and one ahead but 20
		// blocks out.
		Cow target = cow(0, 0, 3), side = cow(3, 0, 4), behind = cow(0, 0, -3), far = cow(0, 0, 20);
		attack(target);
		// Both cows in the cone die from 50 damage, more than their 10 health.
		assertTrue(target.isRemoved() && side.isRemoved(), "50 damage to each cow in the cone");
		assertEquals(10, behind.getHealth());
		assertEquals(10, far.getHealth(), "beyond the cone's 14 blocks");
		assertTrue(awarded("tweaks/shadow_arc"));
		assertFalse(awarded("tweaks/stampede"), "the splash flag holds stampede back");
		assertEquals(List.of(), live(MushroomCow.class));

		s.player().connection.handleUseItem(InteractionHand.MAIN_HAND);
		assertEquals(2, sounds(SoundEvents.WITHER_SHOOT).size(), "the arc's and the launch's");
		s.tick(14);
		List<ServerLevel.SentParticles> trail = particles(ParticleTypes.SOUL_FIRE_FLAME, 3);
		assertEquals(15, trail.size(), "one orb step per tick");
		// The trail's k-th point lies at z 1.2k, counting the launch point as k = 0.
		for (int k = 0; k < 15; k++) assertEquals(1.2 * k, trail.get(k).z(), 1e-9);
		assertTrue(far.isAlive());
		s.tick(1);
		assertTrue(far.isRemoved(), "the orb reached the far cow and detonated");
		assertEquals(1, sounds(SoundEvents.WARDEN_SONIC_BOOM).size());
		assertEquals(List.of(), clientRods(), "no beam drawn for a sword without it");

		// With yaw 90 the orb flies toward -X. The block fills x from -6 to -5, so the orb
		// detonates at its face, x -5, at the orb's height of 1.42. It is the second detonation,
		// after the far cow's.
		s.level().setBlockAndUpdate(new BlockPos(-6, 1, 0), Blocks.AMETHYST_BLOCK.defaultBlockState());
		launchOrb(90, 4);
		ServerLevel.SentParticles atBlock = particles(ParticleTypes.LARGE_SMOKE, 25).get(1);
		assertAt(-5, 1.42, 0, atBlock.x(), atBlock.y(), atBlock.z());

		// With yaw -90 the orb flies toward +X and finds nothing. It has not fizzled after 35
		// ticks, and fizzles on the next one at 36 × 1.2 = 43.2.
		launchOrb(-90, 35);
		assertEquals(0, particles(ParticleTypes.LARGE_SMOKE, 8).size());
		s.tick(1);
		ServerLevel.SentParticles fizzle = particles(ParticleTypes.LARGE_SMOKE, 8).get(0);
		assertAt(43.2, 1.42, 0, fizzle.x(), fizzle.y(), fizzle.z());

		List<ServerLevel.SentParticles> aura = particles(ParticleTypes.SOUL_FIRE_FLAME, 1);
		assertFalse(aura.isEmpty());
		for (ServerLevel.SentParticles p : aura) {
			double r = Math.hypot(p.x(), p.z());
			// The aura ring around the player at the origin stays between 0.75 and 1.05 out, and
			// within 0.4 of height 1.
			assertTrue(r >= 0.75 - 1e-9 && r <= 1.05 + 1e-9 && Math.abs(p.y() - 1) <= 0.4 + 1e-9, "aura ring " + r);
		}

		// This cow has 1000 health, so two arcs cannot kill it. The drop to 1000 - 2 × 50 = 900
		// shows that the hurt cooldown did not cut the second arc.
		Cow tough = new Cow(EntityType.COW, s.level()) {
			@Override
			public float getMaxHealth() {
				return 1000;
			}
		};
		tough.setHealth(1000);
		tough.setNoGravity(true);
		tough.snapTo(0, 0, 3, 0, 0);
		s.level().addFreshEntity(tough);
		// Turns the player back to +Z, after the orb launches left it facing +X.
		s.player().setYRot(0);
		attack(tough);
		attack(tough);
		assertEquals(900, tough.getHealth(), 1e-6, "each arc lands its 50 at once");
	}

	/**
	 * Releasing first ends the current use, so the next use launches a fresh orb along the new
	 * yaw. The ticks then let it fly.
	 */
	private void launchOrb(float yaw, int ticks) {
		s.player().connection.handleReleaseUseItem();
		s.player().setYRot(yaw);
		s.player().connection.handleUseItem(InteractionHand.MAIN_HAND);
		s.tick(ticks);
	}

	/**
	 * A hit with shatter bursts 28 shards from the victim's mid-height. The shards fly under
	 * gravity and drag, damage what they touch, and expire after 100 ticks.
	 */
	@Test
	void shatterBurstsTwentyEightShardsThatFlyFallHitAndExpire() {
		s = Main.start();
		ItemStack sword = hold(swordWith("shatter"));
		Cow target = cow(0, 0, 3);
		attack(target);
		List<AmethystShardEntity> shards = live(AmethystShardEntity.class);
		assertEquals(28, shards.size());
		assertEquals(List.of("3"), shatterStage(sword));
		assertTrue(awarded("tweaks/shatter"));
		for (AmethystShardEntity shard : shards) {
			assertTrue(TweakSpawnTag.isMarked(shard));
			// A cow is 1.4 tall, so the shards start at its mid-height, 0.7 up at the victim's
			// spot.
			assertAt(0, 0.7, 3, shard.getX(), shard.getY(), shard.getZ());
			double speed = shard.getDeltaMovement().length();
			assertTrue(speed >= 0.5 - 1e-6 && speed <= 1.3 + 1e-6 && shard.getDeltaMovement().y > 0);
		}
		// 10 - 8 = 2: the burst itself deals nothing on the hit tick.
		assertEquals(2, target.getHealth(), 1e-6, "the sword's 8");

		s.tick(1);
		// One shard's 3 damage kills the cow with its 2 health and uses up that shard, leaving 27.
		assertTrue(target.isRemoved(), "a shard's 3 finished it");
		assertEquals(27, live(AmethystShardEntity.class).size());
		AmethystShardEntity one = live(AmethystShardEntity.class).get(0);
		Vec3 pos = one.position(), vel = one.getDeltaMovement();
		s.tick(1);
		// The shard may already have hit something. If not, it moved by its old velocity, and its
		// velocity became 0.99 of that minus 0.04 in y.
		if (!one.isRemoved()) {
			assertAt(pos.x + vel.x, pos.y + vel.y, pos.z + vel.z, one.getX(), one.getY(), one.getZ());
			Vec3 next = vel.scale(0.99).add(0, -0.04, 0);
			assertAt(next.x, next.y, next.z, one.getDeltaMovement().x, one.getDeltaMovement().y, one.getDeltaMovement().z);
		}
		s.tick(97);
		assertFalse(live(AmethystShardEntity.class).isEmpty());
		s.tick(1);
		// The count runs 1 + 1 + 97 + 1 = 100 ticks since the burst, and the last tick removes the
		// rest.
		assertEquals(0, live(AmethystShardEntity.class).size(), "gone after 100 ticks");
	}

	/**
	 * While shattered, the sword ignores further bursts. It then heals one stage at a time, at 80,
	 * 92 and 104 ticks, chiming higher at each stage.
	 */
	@Test
	void shatteredSwordIgnoresHitsAndRepairsInStages() {
		s = Main.start();
		ItemStack sword = hold(swordWith("shatter"));
		attack(cow(0, 0, 3));
		Cow second = cow(0, 0, -3);
		attack(second);
		assertEquals(28, live(AmethystShardEntity.class).size(), "no second burst while shattered");
		// The second cow takes only the sword's 8, so 10 - 8 = 2.
		assertEquals(2, second.getHealth(), 1e-6, "only the sword's own hit");

		s.tick(79);
		assertEquals(List.of("3"), shatterStage(sword));
		s.tick(1);
		assertEquals(List.of("2"), shatterStage(sword));
		s.tick(11);
		assertEquals(List.of("2"), shatterStage(sword));
		s.tick(1);
		assertEquals(List.of("1"), shatterStage(sword));
		s.tick(11);
		assertEquals(List.of("1"), shatterStage(sword));
		s.tick(1);
		// Once repair is complete the model data is removed, not set to an empty stage.
		assertFalse(sword.has(DataComponents.CUSTOM_MODEL_DATA));
		assertEquals(List.of(0.9f, 1.2f, 1.6f), sounds(SoundEvents.AMETHYST_BLOCK_CHIME).stream().map(Level.PlayedSound::pitch).toList());

		attack(cow(0, 0, 3));
		assertEquals(28, live(AmethystShardEntity.class).size(), "repaired: the next hit bursts again");
	}

	/**
	 * Crystallization adds a stage, slowness and shard damage to the victim. The state survives
	 * save and load, reaches the client when tracking starts, and drops amethyst shards when the
	 * player's hit kills the victim.
	 */
	@Test
	void crystallizationGrowsSyncsResumesAndShatters() {
		s = Main.start();
		ItemStack bare = swordWith("crystallization");
		// Without its damage modifiers the sword hits for 1, inside the shard hit's cooldown, so the cow lives.
		bare.remove(DataComponents.ATTRIBUTE_MODIFIERS);
		hold(bare);
		Cow cow = cow(0, 0, 2);
		attack(cow);
		assertTrue(awarded("tweaks/crystallization"));
		assertEquals(1, cow.getAttached(CrystallizationBehavior.STAGE));
		// The next stage is due at tick 30, 30 ticks after the hit on tick 0.
		assertEquals(30L, cow.getAttached(CrystallizationBehavior.NEXT_PROGRESS_AT));
		// 10 - 3: only the shard hit's 3 counts, since the sword's 1 falls inside its cooldown.
		assertEquals(7, cow.getHealth(), 1e-6);
		MobEffectInstance slow = cow.getEffect(MobEffects.SLOWNESS);
		assertEquals(0, slow.getAmplifier());
		assertEquals(70, slow.getDuration());
		assertEquals(0.7f, sounds(SoundEvents.AMETHYST_BLOCK_CHIME).get(0).pitch(), 1e-6);
		assertEquals(1, CrystallizationStateClient.getStage(cow.getId()));

		JsonObject saved = new JsonObject();
		cow.saveWithoutId(new ValueOutput(saved));
		cow.discard();
		Cow loaded = EntityType.COW.create(s.level(), EntitySpawnReason.MOB_SUMMONED);
		loaded.setNoGravity(true);
		loaded.snapTo(0, 0, 2, 0, 0);
		loaded.load(new ValueInput(saved));
		s.level().addFreshEntity(loaded);
		// The loaded cow got its stage from its save data, and adding it to the level sent that
		// stage to the client.
		assertEquals(1, CrystallizationStateClient.getStage(loaded.getId()), "sent when tracking starts");
		s.tick(30);
		assertEquals(2, loaded.getAttached(CrystallizationBehavior.STAGE), "the loaded cow resumed");
		assertEquals(2, CrystallizationStateClient.getStage(loaded.getId()));
		// Stage 2 dealt another 3 shard damage: 7 - 3 = 4.
		assertEquals(4, loaded.getHealth(), 1e-6);

		hold(swordWith("crystallization"));
		attack(loaded);
		// The cow had 4 health. The shard's 3 leaves 1, and the sword's 5 then kills it.
		assertTrue(loaded.isRemoved(), "the shard's 3 then the sword's 5");
		ItemEntity drop = live(ItemEntity.class).get(0);
		assertTrue(drop.getItem().is(Items.AMETHYST_SHARD));
		assertTrue(drop.getItem().getCount() >= 2 && drop.getItem().getCount() <= 4);
		// The amethyst drop appears at the cow's mid-height, 0.7 up where it stood.
		assertAt(0, 0.7, 2, drop.getX(), drop.getY(), drop.getZ());
		assertFalse(loaded.hasAttached(CrystallizationBehavior.STAGE));
		assertEquals(0, CrystallizationStateClient.getStage(loaded.getId()));
	}

	/**
	 * Each stage raises the slowness amplifier by one and deals 3. A hit moves the stage forward
	 * at once and restarts the 30-tick timer. The stage-4 shard damage kills, and the stage is
	 * cleared after death.
	 */
	@Test
	void crystallizationStagesAndSlownessClimb() {
		s = Main.start();
		ItemStack bare = hold(swordWith("crystallization"));
		bare.remove(DataComponents.ATTRIBUTE_MODIFIERS);
		Cow cow = cow(0, 0, 2);
		attack(cow);
		s.tick(29);
		assertEquals(1, cow.getAttached(CrystallizationBehavior.STAGE));
		assertEquals(0, cow.getEffect(MobEffects.SLOWNESS).getAmplifier(), "kept up between stages");
		s.tick(1);
		assertEquals(2, cow.getAttached(CrystallizationBehavior.STAGE));
		// Stage 2 dealt its 3: the bare sword's 1 landed inside the shard hit's cooldown, so 10 -
		// 3 - 3 = 4.
		assertEquals(1, cow.getEffect(MobEffects.SLOWNESS).getAmplifier());
		assertEquals(4, cow.getHealth(), 1e-6);

		attack(cow);
		assertEquals(3, cow.getAttached(CrystallizationBehavior.STAGE), "a click advances at once");
		assertEquals(2, cow.getEffect(MobEffects.SLOWNESS).getAmplifier());
		// The timer restarts from the hit on tick 30, so the next stage is due at 30 + 30 = 60.
		assertEquals(60L, cow.getAttached(CrystallizationBehavior.NEXT_PROGRESS_AT));
		s.tick(29);
		assertEquals(3, cow.getAttached(CrystallizationBehavior.STAGE));
		s.tick(1);
		assertEquals(4, cow.getAttached(CrystallizationBehavior.STAGE));
		assertEquals(3, cow.getEffect(MobEffects.SLOWNESS).getAmplifier());
		assertTrue(cow.isRemoved(), "the stage-4 shard damage killed it");
		List<Level.PlayedSound> chimes = sounds(SoundEvents.AMETHYST_BLOCK_CHIME);
		assertEquals(4, chimes.size());
		// The pitch rises 0.15 per stage from 0.7: 0.7, 0.85, 1.0 and 1.15.
		for (int i = 0; i < 4; i++) assertEquals(0.7 + 0.15 * i, chimes.get(i).pitch(), 1e-5, "pitch climbs with the stage");
		s.tick(5);
		assertFalse(cow.hasAttached(CrystallizationBehavior.STAGE), "cleared once dead");
		assertEquals(0, CrystallizationStateClient.getStage(cow.getId()));
		// The kill came from the stage timer, not from the player's hit, so no amethyst drops.
		assertTrue(live(ItemEntity.class).isEmpty(), "no shatter without the player's kill");

		ServerPlayer other = new ServerPlayer(s.server(), s.level());
		s.level().addFreshEntity(other);
		attack(other);
		assertFalse(other.hasAttached(CrystallizationBehavior.STAGE), "players never crystallize");
	}

	/**
	 * A shard attached to a host follows the host's position and yaw, keeps that attachment across
	 * a save and load, flies as a projectile with drag and gravity, and hits entities near its
	 * path except its shooter.
	 */
	@Test
	void shardRidesItsHostFliesAndSavesItsData() {
		s = Main.start();
		Cow host = cow(5, 0, 5);
		host.setYRot(90);
		AmethystShardEntity stuck = shard(0, 0, 0);
		stuck.attachToHost(host, 1, 0.5f, 0, 10, 20);
		s.level().addFreshEntity(stuck);
		s.tick(1);
		// The side offset of 1 turns with the host's yaw. At yaw 90 it points to -Z, giving z 5 -
		// 1 = 4. The height 1.2 is the 0.5 offset above the host's mid-height of 0.7, and the
		// rotation is the host's 90 plus 10, with a pitch of 20.
		assertAt(5, 1.2, 4, stuck.getX(), stuck.getY(), stuck.getZ());
		assertEquals(100, stuck.getYRot(), 1e-4);
		assertEquals(20, stuck.getXRot(), 1e-4);
		host.setYRot(0);
		s.tick(1);
		// At yaw 0 the same offset points to -X, giving x 4.
		assertAt(4, 1.2, 5, stuck.getX(), stuck.getY(), stuck.getZ());

		AmethystShardEntity copy = roundTrip(stuck);
		stuck.discard();
		host.setYRot(180);
		s.level().addFreshEntity(copy);
		s.tick(1);
		// The loaded copy still rides the host. At yaw 180 the offset points to +X, giving x 6.
		assertAt(6, 1.2, 5, copy.getX(), copy.getY(), copy.getZ());

		Cow inPath = cow(4, 4.2, 0);
		AmethystShardEntity flying = shard(0, 5, 0);
		flying.launchAsProjectile(new Vec3(2, 0, 0), 1, s.player(), 4);
		s.level().addFreshEntity(flying);
		s.tick(1);
		// The launch direction (2, 0, 0) is scaled to speed 1, so the first tick moves the shard
		// one block.
		assertAt(1, 5, 0, flying.getX(), flying.getY(), flying.getZ());
		s.tick(1);
		assertAt(1.99, 4.96, 0, flying.getX(), flying.getY(), flying.getZ());
		// The velocity after the first tick was (0.99, -0.04). Multiplying by 0.99 and subtracting
		// 0.04 in y gives (0.9801, -0.0796).
		assertAt(0.9801, -0.0796, 0, flying.getDeltaMovement().x, flying.getDeltaMovement().y, flying.getDeltaMovement().z);
		roundTrip(flying);
		assertEquals(10, inPath.getHealth());
		s.tick(2);
		assertTrue(flying.isRemoved());
		// The shard deals 4 damage, so 10 - 4 = 6. The cow's body starts at y 4.2, below the
		// shard's path.
		assertEquals(6, inPath.getHealth(), 1e-6, "hit within half a block of its path");
		assertEquals(1, sounds(SoundEvents.AMETHYST_BLOCK_BREAK).size());

		AmethystShardEntity fromShooter = shard(0, 1, 0);
		fromShooter.launchAsProjectile(new Vec3(0, 0, 1), 1, s.player(), 4);
		s.level().addFreshEntity(fromShooter);
		s.tick(1);
		// It starts inside the player who shot it, yet it survives and deals no damage to that
		// player.
		assertFalse(fromShooter.isRemoved(), "it passes its own shooter");
		assertEquals(s.player().getMaxHealth(), s.player().getHealth());
	}

	/** Saves the shard, loads the data into a new one and checks that saving that gives the same data. */
	private AmethystShardEntity roundTrip(AmethystShardEntity shard) {
		// The two saves must be equal, so every field that is saved is also loaded.
		JsonObject saved = new JsonObject();
		shard.saveWithoutId(new ValueOutput(saved));
		AmethystShardEntity copy = shard(shard.getX(), shard.getY(), shard.getZ());
		copy.load(new ValueInput(saved));
		JsonObject again = new JsonObject();
		copy.saveWithoutId(new ValueOutput(again));
		assertEquals(saved, again);
		return copy;
	}

	/**
	 * An attached shard dies at once when its host dies. If its host leaves the level, the shard
	 * waits a grace of 20 ticks, and the wait restarts when the host returns. A shard with no host
	 * lives out its TTL.
	 */
	@Test
	void shardOutlivesItsHostOnlyForTheGrace() {
		s = Main.start();
		Cow host = cow(0, 0, 0), dying = cow(3, 0, 0);
		AmethystShardEntity stuck = shard(0, 0, 0), doomed = shard(3, 0, 0), loose = shard(6, 0, 0);
		stuck.attachToHost(host, 0, 0, 0, 0, 0);
		doomed.attachToHost(dying, 0, 0, 0, 0, 0);
		JsonObject shortLife = new JsonObject();
		shortLife.addProperty("TTL", 40);
		// Save data with only a TTL gives this shard no host and a life of 40 ticks.
		loose.load(new ValueInput(shortLife));
		List.of(stuck, doomed, loose).forEach(s.level()::addFreshEntity);

		dying.setHealth(0);
		s.tick(1);
		// Setting the host's health to 0 is enough for the next tick to end the shard.
		assertTrue(doomed.isRemoved(), "a dead host ends it at once");

		s.level().getEntities().remove(host);
		s.tick(10);
		s.level().getEntities().add(host);
		s.tick(1);
		s.level().getEntities().remove(host);
		s.tick(20);
		assertFalse(stuck.isRemoved(), "its lifetime was refilled when the host came back");
		s.tick(1);
		// The shard dies on the 21st tick after the host left: one tick to notice, then 20 of
		// grace.
		assertTrue(stuck.isRemoved(), "the tick that misses the host, then 20 grace ticks");
		s.tick(6);
		assertFalse(loose.isRemoved(), "no host: it waits out its TTL");
		s.tick(1);
		// All ticks since it was added sum to 1 + 10 + 1 + 20 + 1 + 6 = 39, and this is the 40th.
		assertTrue(loose.isRemoved(), "TTL 40 read from its save data");
		assertNull(s.level().getEntity(loose.getId()));
	}
}
