/*
 * Covers how sword tweaks are dispatched and how each on-hit tweak behaves, on a fresh session
 * started by start(). Static listeners record every AFTER_DAMAGE event and every message on the
 * mod's logger. Probe tweaks are put into the behavior registry by reflection to record the order
 * of hook calls. Tests cover the order of hooks and the logging when a hook throws, the depth of
 * cascades and the splash flag, the server tick queue, and the effects, timers, HUD line and chat
 * messages of the individual tweaks. The three static lists persist across tests, so start()
 * clears them, and probes are removed from the registry after each test.
 */
package com.obnoto;

import static com.obnoto.StartTest.id;
import static com.obnoto.StartTest.swordWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnoto.client.CrystallizationStateClient;
import com.obnoto.entity.PartialCowEntity;
import com.obnoto.init.OneItemModComponents;
import com.obnoto.init.OneItemModEffects;
import com.obnoto.init.OneItemModEntities;
import com.obnoto.init.OneItemModSounds;
import com.obnoto.tweak.DamageStackState;
import com.obnoto.tweak.behavior.AsteroidBehavior;
import com.obnoto.tweak.behavior.CrystallizationBehavior;
import com.obnoto.tweak.behavior.TweakBehavior;
import com.obnoto.tweak.behavior.TweakBehaviors;
import com.obnoto.util.CascadeFlags;
import com.obnoto.util.ServerTickQueue;
import com.obnoto.util.TweakSpawnTag;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.cow.MushroomCow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FightTest {
	/**
	 * One recorded damage event. amount is the base damage before reductions, and source is the
	 * damage source's message id.
	 */
	record Hit(LivingEntity victim, String source, float amount) {}

	/** Every AFTER_DAMAGE the host fires, and every message the mod logs. */
	private static final List<Hit> HITS = new ArrayList<>();
	private static final List<String> LOG = new ArrayList<>();
	/** What the probe tweaks were called with, in order. */
	private static final List<String> CALLS = new ArrayList<>();

	static {
		// Registered once, when the class loads, so the lists must be cleared per test rather than
		// the listener registered again.
		ServerLivingEntityEvents.AFTER_DAMAGE.register((e, source, base, dealt, blocked) -> HITS.add(new Hit(e, source.getMsgId(), base)));
		// Captures every formatted message the mod logs, so tests can check the exact text logged
		// for a throwing tweak or task.
		AbstractAppender appender = new AbstractAppender("fight", null, null, true, Property.EMPTY_ARRAY) {
			@Override
			public void append(LogEvent event) {
				LOG.add(event.getMessage().getFormattedMessage());
			}
		};
		// Log4j does not pass events to an appender that has not been started.
		appender.start();
		((org.apache.logging.log4j.core.Logger) OneItemMod.LOGGER).addAppender(appender);
	}

	/** A test tweak: records each hook; "boom" throws from every hook; a cascading one fires its peers. */
	record Probe(String name, boolean cascades) implements TweakBehavior {
		/**
		 * The call is recorded before boom throws, so the hook still shows in CALLS while the
		 * dispatcher logs the error.
		 */
		private void call(String hook) {
			CALLS.add(name + "." + hook);
			if (name.equals("boom")) throw new IllegalStateException("boom");
		}

		@Override
		public void onAttack(ServerPlayer player, ItemStack stack, Entity target) {
			// A call made while the splash flag is set is recorded as "splash", which lets tests
			// tell passed-on calls from direct ones.
			call(CascadeFlags.inSplash() ? "splash" : "attack");
			// Passes its own id, so the fan-out reaches the other tweaks but not this one.
			if (cascades) TweakBehaviors.fireOnAttackToOthers(player, stack, target, id(name));
		}

		@Override
		public void onBlockHit(ServerPlayer player, ItemStack stack, ServerLevel level, BlockPos pos, Direction face) {
			call("block");
		}

		@Override
		public void tickWhileHeld(ServerLevel level, ServerPlayer player, ItemStack stack) {
			call("tick");
		}

		@Override
		public void onDamageDealt(ServerPlayer player, ItemStack stack, LivingEntity victim, DamageSource source, float damage) {
			call("damage " + damage);
		}

		@Override
		public void onKill(ServerPlayer player, ItemStack stack, LivingEntity killed) {
			call("kill");
		}
	}

	/**
	 * Set by start() and used by every helper below.
	 */
	private Main.Session s;
	private ServerLevel level;
	private ServerPlayer player;

	@AfterEach
	void dropProbes() throws ReflectiveOperationException {
		// The registry is static and lives across tests, so test tweaks are removed before they
		// can leak into the next test.
		behaviors().keySet().removeIf(k -> k.getPath().startsWith("probe") || k.getPath().equals("boom"));
	}

	@SuppressWarnings("unchecked")
	private static Map<Identifier, TweakBehavior> behaviors() throws ReflectiveOperationException {
		// The registry is private, so tests reach it through reflection to add and remove probe
		// tweaks.
		Field field = TweakBehaviors.class.getDeclaredField("BEHAVIORS");
		field.setAccessible(true);
		return (Map<Identifier, TweakBehavior>) field.get(null);
	}

	/** Starts the host with a One Sword carrying these tweaks in the selected hotbar slot. */
	private ItemStack start(String... tweaks) {
		// The three record lists are static and fill up across tests, so each start empties them.
		s = Main.start();
		level = s.level();
		player = s.player();
		HITS.clear();
		LOG.clear();
		CALLS.clear();
		ItemStack sword = swordWith(tweaks);
		player.getInventory().setItem(0, sword);
		return sword;
	}

	private Cow cow(double x, double z) {
		return add(EntityType.COW.create(level, EntitySpawnReason.MOB_SUMMONED), x, z);
	}

	/** A cow with 1000 health, for hits that must not kill. */
	private Cow toughCow(double x, double z) {
		// Starts at 1000 health, as the damage-stack test shows with 1000 - 9 = 991.
		return add(new Cow(EntityType.COW, level) {
			@Override
			public float getMaxHealth() {
				return 1000;
			}
		}, x, z);
	}

	private <T extends Entity> T add(T entity, double x, double z) {
		// Every entity stands at y 0. Only x and z vary between tests.
		entity.snapTo(x, 0, z, 0, 0);
		level.addFreshEntity(entity);
		return entity;
	}

	private void hit(Entity target) {
		player.connection.handleAttack(target);
	}

	private long sounds(SoundEvent sound) {
		return level.sounds.stream().filter(p -> p.sound() == sound).count();
	}

	private List<ServerLevel.SentParticles> particles(ParticleOptions type) {
		return level.particles.stream().filter(p -> p.type() == type).toList();
	}

	/**
	 * Unlike a live-only filter, this keeps removed entities, so counts include those that died.
	 */
	private <T> List<T> all(Class<T> type) {
		return level.getEntities().stream().filter(type::isInstance).map(type::cast).toList();
	}

	private List<String> chat() {
		return s.server().getPlayerList().broadcasts.stream().map(c -> c.getString()).toList();
	}

	/**
	 * Only resonance's sonic damage carries this message id.
	 */
	private static List<Hit> sonicHits() {
		return HITS.stream().filter(h -> h.source().equals("sonic_boom")).toList();
	}

	private static List<Integer> counts(List<ServerLevel.SentParticles> particles) {
		return particles.stream().map(ServerLevel.SentParticles::count).toList();
	}

	/** Adds a test attack-damage modifier to the sword. */
	private static void boost(ItemStack sword, double amount, AttributeModifier.Operation operation) {
		// The boost sits next to the sword's own modifiers, so tests can check that damage stack
		// adds and removes only its own entry.
		sword.set(DataComponents.ATTRIBUTE_MODIFIERS, sword.get(DataComponents.ATTRIBUTE_MODIFIERS).withModifierAdded(Attributes.ATTACK_DAMAGE,
				new AttributeModifier(id("test_boost"), amount, operation), EquipmentSlotGroup.MAINHAND));
	}

	private static ItemAttributeModifiers.Entry bonus(ItemStack sword) {
		List<ItemAttributeModifiers.Entry> found = sword.get(DataComponents.ATTRIBUTE_MODIFIERS).modifiers().stream()
				.filter(e -> e.modifier().id().equals(id("damage_stack_bonus"))).toList();
		// Damage stack must keep at most one modifier under its id and never add a second.
		assertTrue(found.size() <= 1);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Each hook runs for every applied tweak in the order they were applied. A tweak that throws
	 * is logged and does not stop the ones after it. Tweaks also tick while the sword is in the
	 * off hand.
	 */
	@Test
	void dispatchReachesEveryAppliedTweakInOrderAndLogsAThrowingOne() throws ReflectiveOperationException {
		ItemStack sword = start("probe_a", "boom", "probe_b");
		for (String name : List.of("probe_a", "boom", "probe_b")) behaviors().put(id(name), new Probe(name, false));
		Cow cow = cow(0, 2);
		hit(cow);
		player.connection.handleAttackBlock(new BlockPos(0, -1, 1), Direction.UP);
		s.tick(1);
		// A 10-health cow takes the sword's 8 and lives, so each tweak gets onAttack and then
		// onDamageDealt.
		assertEquals(List.of("probe_a.attack", "boom.attack", "probe_b.attack", "probe_a.damage 8.0", "boom.damage 8.0",
				"probe_b.damage 8.0", "probe_a.block", "boom.block", "probe_b.block", "probe_a.tick", "boom.tick", "probe_b.tick"), CALLS);
		assertEquals(List.of("Tweak oneitem:boom threw during onAttack", "Tweak oneitem:boom threw during onDamageDealt",
				"Tweak oneitem:boom threw during onBlockHit", "Tweak oneitem:boom threw during tickWhileHeld"), LOG);

		// Ten ticks let the cow's hurt cooldown pass. The second 8 kills it, and the kill hooks
		// run in place of the damage hooks.
		s.tick(10);
		CALLS.clear();
		hit(cow);
		assertEquals(List.of("probe_a.attack", "boom.attack", "probe_b.attack", "probe_a.kill", "boom.kill", "probe_b.kill"), CALLS);
		assertTrue(cow.isRemoved());
		assertEquals("Tweak oneitem:boom threw during onKill", LOG.get(LOG.size() - 1));

		// The tick loop serves a sword in the off hand too.
		player.getInventory().setItem(0, ItemStack.EMPTY);
		player.setItemInHand(InteractionHand.OFF_HAND, sword);
		CALLS.clear();
		s.tick(1);
		assertEquals(List.of("probe_a.tick", "boom.tick", "probe_b.tick"), CALLS);
	}

	/**
	 * A hit floods the area around the victim with 147 marked baby brown mooshrooms. Hits on those
	 * spawned mobs start no new flood, and a later hit on the victim starts a second one.
	 */
	@Test
	void stampedeFloodsTheVictimWithMarkedBabyBrownMooshrooms() {
		start("stampede");
		Cow cow = cow(4, 3);
		hit(cow);
		List<MushroomCow> herd = all(MushroomCow.class);
		assertEquals(147, herd.size());
		for (MushroomCow baby : herd) {
			assertTrue(baby.isBaby() && TweakSpawnTag.isMarked(baby));
			assertEquals(MushroomCow.Variant.BROWN, baby.get(DataComponents.MOOSHROOM_VARIANT));
			// Every baby lands within 9 blocks of the victim at (4, 3), in x and in z.
			assertTrue(Math.abs(baby.getX() - 4) <= 9 && Math.abs(baby.getZ() - 3) <= 9);
		}
		assertEquals(1, sounds(SoundEvents.GENERIC_EXPLODE.value()));
		assertTrue(player.getAdvancements().awarded.containsKey(id("tweaks/stampede")));

		hit(herd.get(0));
		// Hitting a marked mooshroom spawns nothing, so the count stays 147.
		assertEquals(147, all(MushroomCow.class).size());
		s.tick(10);
		hit(cow);
		assertTrue(cow.isRemoved());
		// Ten ticks let the cow's cooldown pass. This hit kills it and adds a second 147, for 147
		// × 2 = 294.
		assertEquals(294, all(MushroomCow.class).size());
	}

	/**
	 * A hit spawns 37 marked cows of more than one variant within 5 blocks, plus one marked
	 * partial cow. The partial cow has a visible name, a texture variant from 0 to 2 that survives
	 * saving, and a cow bell sound.
	 */
	@Test
	void cowsSpawnsThirtySevenMixedCowsAndAPartialCow() {
		start("cows_37_185");
		Cow target = cow(4, 4);
		hit(target);
		List<Cow> cows = all(Cow.class).stream().filter(c -> c != target && c.getType() == EntityType.COW).toList();
		assertEquals(37, cows.size());
		for (Cow c : cows) {
			assertTrue(TweakSpawnTag.isMarked(c));
			assertTrue(Math.abs(c.getX() - 4) <= 5 && Math.abs(c.getZ() - 4) <= 5 && c.getY() >= 0 && c.getY() < 0.3);
		}
		assertTrue(cows.stream().map(c -> c.get(DataComponents.COW_VARIANT)).distinct().count() > 1);
		List<PartialCowEntity> partial = all(PartialCowEntity.class);
		assertEquals(1, partial.size());
		PartialCowEntity remnant = partial.get(0);
		assertEquals("0.185 of a Cow", remnant.getName().getString());
		assertTrue(remnant.isCustomNameVisible() && TweakSpawnTag.isMarked(remnant));
		assertTrue(remnant.getTextureVariant() >= 0 && remnant.getTextureVariant() <= 2);
		assertTrue(Math.abs(remnant.getX() - 4) <= 1 && Math.abs(remnant.getZ() - 4) <= 1);
		// A value far above the range ends up as 2, the top of the 0 to 2 range.
		remnant.setTextureVariant(130);
		assertEquals(2, remnant.getTextureVariant());
		JsonObject saved = new JsonObject();
		remnant.saveWithoutId(new ValueOutput(saved));
		PartialCowEntity reloaded = OneItemModEntities.PARTIAL_COW.create(s.level(), EntitySpawnReason.MOB_SUMMONED);
		reloaded.load(new ValueInput(saved));
		assertEquals(2, reloaded.getTextureVariant(), "the texture survives a save and load");
		assertEquals(1, sounds(SoundEvents.NOTE_BLOCK_COW_BELL.value()));

		// Hitting a spawned cow spawns no new herd.
		hit(cows.get(0));
		assertEquals(39, all(Cow.class).size());
	}

	/**
	 * A hit plays the laugh once and spawns two particle bursts, of 10 and 6, at the victim's
	 * spot, 0.7 up at the cow's mid-height.
	 */
	@Test
	void evilLaughterPlaysTheLaughWithSmokeAndWitchParticlesAtMidHeight() {
		start("evil_laughter");
		Cow cow = cow(2, 2);
		hit(cow);
		assertEquals(1, sounds(OneItemModSounds.EVIL_LAUGH));
		assertEquals(List.of(10, 6), counts(level.particles));
		assertTrue(level.particles.stream().allMatch(p -> p.x() == 2 && Math.abs(p.y() - 0.7) < 1e-6 && p.z() == 2));
	}

	/**
	 * Every hit is announced to chat with the damage dealt, the player's name keeping its own
	 * style. A large hit adds a further chat line.
	 */
	@Test
	void damageDealerBroadcastsEveryHitAndRoastsBigOnes() {
		ItemStack sword = start("damage_dealer");
		hit(toughCow(0, 2));
		assertEquals(List.of("player just dealt 8 damage!"), chat());
		MutableComponent line = (MutableComponent) s.server().getPlayerList().broadcasts.get(0);
		Style name = line.getSiblings().get(0).getStyle();
		assertTrue(name.isBold() && name.getColor().getValue() == 0xFFEE99, "the name keeps its own style");
		assertEquals(0xFFCC22, line.getStyle().getColor().getValue());
		// Adding 12 times the total makes the hit 8 × (1 + 12) = 104. That is big enough for a
		// third line, which is not a damage report.
		boost(sword, 12, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
		hit(toughCow(0, 3));
		List<String> chat = chat();
		assertEquals(3, chat.size());
		assertEquals("player just dealt 104 damage!", chat.get(1));
		assertFalse(chat.get(2).contains("dealt"));
	}

	/**
	 * Each kill adds a stack worth 5% more damage. The HUD shows the stacks and fades out in the
	 * last 600 ms of the 20 s window. A hit after the window clears both the state and the bonus.
	 */
	@Test
	void damageStackKillsRaiseTheNextHitAndShowOnTheHudUntilExpiry() {
		ItemStack sword = start("damage_stack");
		ItemAttributeModifiers base = sword.get(DataComponents.ATTRIBUTE_MODIFIERS);
		for (int i = 0; i < 2; i++) {
			Cow prey = cow(0, 2 + i);
			prey.setHealth(1);
			hit(prey);
		}
		assertEquals(2, sword.get(OneItemModComponents.DAMAGE_STACK_STATE).stacks());
		// Two stacks at 0.05 each give 0.1.
		assertEquals(0.1, bonus(sword).modifier().amount(), 1e-6);
		Cow target = cow(0, 5);
		hit(target);
		// The bonus multiplies the total: 8 × 1.1 = 8.8, leaving 10 - 8.8 = 1.2.
		assertEquals(10 - 8 * 1.1, target.getHealth(), 1e-4);
		assertEquals(List.of(9, 12), counts(particles(ParticleTypes.CRIT)));

		s.tick(1);
		GuiGraphicsExtractor gui = s.client().renderGui(new DeltaTracker(0), 0, 0);
		GuiGraphicsExtractor.Call text = gui.calls("text").get(0);
		assertEquals("Damage Stack x2 (+10%)", ((net.minecraft.network.chat.Component) text.args().get(0)).getString());
		// Fully opaque white ARGB while the window is still fresh.
		assertEquals(0xFFFFFFFF, text.args().get(3));

		// In the last 600 ms the line fades.
		sword.set(OneItemModComponents.DAMAGE_STACK_STATE, new DamageStackState(2, System.currentTimeMillis() - 19_600));
		s.tick(1);
		int alpha = (int) s.client().renderGui(new DeltaTracker(0), 0, 0).calls("text").get(0).args().get(3) >>> 24;
		assertTrue(alpha > 0 && alpha < 200, "alpha " + alpha);

		// Past 20 s the next hit clears the state and the bonus, and deals the base damage again.
		sword.set(OneItemModComponents.DAMAGE_STACK_STATE, new DamageStackState(2, System.currentTimeMillis() - 21_000));
		Cow late = cow(0, 6);
		hit(late);
		assertEquals(DamageStackState.EMPTY, sword.get(OneItemModComponents.DAMAGE_STACK_STATE));
		assertEquals(base, sword.get(DataComponents.ATTRIBUTE_MODIFIERS));
		// Back to the base 8: 10 - 8 = 2.
		assertEquals(2, late.getHealth(), 1e-6);
		s.tick(1);
		assertTrue(s.client().renderGui(new DeltaTracker(0), 0, 0).calls("text").isEmpty());
	}

	/**
	 * A hit applies a 2400-tick curse with short slowness, a fixed set of particles and sounds,
	 * and an effect packet sent to the player. Curing it shows its own effects and sends a removal
	 * packet, but leaves the slowness running.
	 */
	@Test
	void curseOfAmethystSlowsAndAnnouncesOnsetAndFadesOnCure() {
		start("curse_of_amethyst");
		Cow cow = cow(0, 2);
		hit(cow);
		MobEffectInstance curse = cow.getEffect(OneItemModEffects.CURSE_OF_AMETHYST);
		assertEquals(2400, curse.getDuration());
		assertEquals(0, curse.getAmplifier());
		MobEffectInstance slow = cow.getEffect(MobEffects.SLOWNESS);
		assertEquals(1, slow.getAmplifier());
		assertEquals(40, slow.getDuration());
		assertEquals(List.of(60, 20, 40, 15, 25), counts(level.particles));
		// The first burst is at the cow's mid-height, 0.7.
		assertEquals(0.7, level.particles.get(0).y(), 1e-6);
		for (SoundEvent sound : List.of(SoundEvents.EVOKER_PREPARE_SUMMON, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundEvents.WITCH_AMBIENT,
				SoundEvents.SCULK_SHRIEKER_SHRIEK, SoundEvents.AMETHYST_BLOCK_BREAK)) assertEquals(1, sounds(sound));
		assertTrue(player.connection.sent.contains(new ClientboundUpdateMobEffectPacket(cow.getId(), curse, false)));

		level.particles.clear();
		cow.removeEffect(OneItemModEffects.CURSE_OF_AMETHYST);
		assertEquals(List.of(18, 25, 12), counts(level.particles));
		assertEquals(1, sounds(SoundEvents.AMETHYST_BLOCK_CHIME));
		assertEquals(1, sounds(SoundEvents.AMETHYST_CLUSTER_BREAK));
		assertTrue(player.connection.sent.contains(new ClientboundRemoveMobEffectPacket(cow.getId(), OneItemModEffects.CURSE_OF_AMETHYST)));
		assertNotNull(cow.getEffect(MobEffects.SLOWNESS));
	}

	/**
	 * A hit sends sonic damage of 4 to a nearby entity on the fourth tick, not earlier, together
	 * with sculk particles. The damage lands in full even inside the victim's hurt cooldown.
	 */
	@Test
	void resonanceChainsDecayingSonicDamageOverTicks() {
		start("resonance");
		Hit bounce = null;
		// The first hit spawns no tendril one time in twenty, so strike fresh pairs until one chains.
		for (int i = 0; bounce == null && i < 8; i++) {
			Cow origin = cow(30 * i, 2), next = cow(30 * i + 3, 2);
			hit(origin);
			// This first hurts the neighbour by 3, which starts its hurt cooldown before the
			// bounce arrives.
			next.hurtServer(level, level.damageSources().generic(), 3);
			assertEquals(0.8f, level.sounds.get(level.sounds.size() - 1).volume());
			s.tick(3);
			assertTrue(sonicHits().isEmpty());
			s.tick(1);
			bounce = sonicHits().stream().filter(h -> h.victim() == next).findFirst().orElse(null);
		}
		assertNotNull(bounce);
		assertEquals(4.0f, bounce.amount());
		// 10 - 3 - 4 = 3: the cooldown did not cut the bounce.
		assertEquals(3, bounce.victim().getHealth(), 1e-6, "the bounce lands whole on a cow hit three ticks before");
		assertEquals(1, sonicHits().size());
		assertEquals(15, particles(ParticleTypes.SCULK_CHARGE_POP).size());
		assertEquals(8, particles(ParticleTypes.SCULK_SOUL).size());
	}

	/**
	 * Handlers remove asteroid displays as they are added. They strip stuck shatter model data
	 * from dropped swords and from a joining player's inventory. They send a crystallization stage
	 * to clients when tracking starts and restore its slowness within a few ticks. A new player is
	 * told about curses already running.
	 */
	@Test
	void handlersClearStuckSwordsDropAsteroidsAndBriefNewTrackers() {
		start();
		Display.BlockDisplay asteroid = new Display.BlockDisplay(EntityType.BLOCK_DISPLAY, level);
		asteroid.setAttached(AsteroidBehavior.ASTEROID_DISPLAY_MARKER, true);
		add(asteroid, 0, 5);
		assertTrue(asteroid.isRemoved());
		ItemStack dropped = stuckSword();
		add(new ItemEntity(level, 0, 0, 0, dropped), 1, 1);
		assertFalse(dropped.has(DataComponents.CUSTOM_MODEL_DATA));

		Cow crystal = EntityType.COW.create(level, EntitySpawnReason.MOB_SUMMONED);
		crystal.setAttached(CrystallizationBehavior.STAGE, 2);
		add(crystal, 3, 3);
		assertEquals(2, CrystallizationStateClient.getStage(crystal.getId()));
		assertNull(crystal.getEffect(MobEffects.SLOWNESS));
		s.tick(5);
		assertNotNull(crystal.getEffect(MobEffects.SLOWNESS));

		Cow cursed = cow(4, 4);
		cursed.addEffect(new MobEffectInstance(OneItemModEffects.CURSE_OF_AMETHYST, 100, 0, false, true, true));
		ServerPlayer second = new ServerPlayer(s.server(), level);
		ItemStack kept = stuckSword();
		// Slot 30 is outside the hotbar, so the join handler must check the whole inventory.
		second.getInventory().setItem(30, kept);
		s.server().getPlayerList().placeNewPlayer(second);
		assertFalse(kept.has(DataComponents.CUSTOM_MODEL_DATA));
		assertTrue(second.connection.sent.contains(new ClientboundUpdateMobEffectPacket(cursed.getId(),
				cursed.getEffect(OneItemModEffects.CURSE_OF_AMETHYST), false)));
	}

	/**
	 * A shatter sword that carries model data. The drop and join handlers are expected to strip
	 * it.
	 */
	private static ItemStack stuckSword() {
		ItemStack stuck = swordWith("shatter");
		stuck.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(List.of(1f), List.of(), List.of(), List.of()));
		return stuck;
	}

	/**
	 * With 1 health, the sword's first hit kills the cow.
	 */
	private void kill(double z) {
		Cow prey = cow(0, z);
		prey.setHealth(1);
		hit(prey);
	}

	/**
	 * Tasks run at the end of a later tick, even when scheduled with a delay of zero or less. A
	 * task scheduled while tasks are running waits for the next tick. A task that throws is logged
	 * and the rest still run. A player's tasks are dropped once that player leaves.
	 */
	@Test
	void serverTickQueueRunsTasksAtTheEndOfLaterTicksAndDropsThoseOfPlayersWhoLeft() {
		start();
		List<String> ran = new ArrayList<>();
		ServerTickQueue.schedule(-5, () -> ran.add("-5@" + s.server().getTickCount()));
		ServerTickQueue.schedule(1, () -> {
			ran.add("1@" + s.server().getTickCount());
			ServerTickQueue.schedule(0, () -> ran.add("nested@" + s.server().getTickCount()));
		});
		ServerTickQueue.schedule(2, () -> {
			throw new IllegalStateException("task");
		});
		ServerTickQueue.schedule(2, () -> ran.add("2@" + s.server().getTickCount()));
		ServerTickQueue.schedule(3, () -> ran.add("3@" + s.server().getTickCount()));
		TweakBehaviors.scheduleForPlayer(player, 2, () -> ran.add("gone"));
		assertTrue(ran.isEmpty());
		s.tick(1);
		// -5 and 1 both run at the end of tick 1. The task scheduled with delay 0 from inside a
		// running task waits until tick 2.
		assertEquals(List.of("-5@1", "1@1"), ran);
		s.server().getPlayerList().remove(player);
		s.tick(2);
		// On tick 2 the throwing task is logged and its peer still runs. The player-bound task is
		// gone, since the player was removed.
		assertEquals(List.of("-5@1", "1@1", "2@2", "nested@2", "3@3"), ran);
		assertTrue(LOG.contains("Scheduled task threw"));
	}

	/**
	 * A direct hook passes a hit on to the other tweaks under the splash flag. Those may pass it
	 * on one level further, and then it stops. The flag is off again afterwards, and a hit passed
	 * on as a splash does not trigger kill effects such as stampede.
	 */
	@Test
	void cascadeStopsTwoLevelsDeepAndSplashHitsTriggerNothing() throws ReflectiveOperationException {
		start("probe_a", "probe_b", "cows_37_185");
		for (String name : List.of("probe_a", "probe_b")) behaviors().put(id(name), new Probe(name, true));
		hit(toughCow(0, 2));
		// a.attack passes to b as a splash, and b passes back to a, which stops there. b.attack
		// mirrors this. Then each probe sees the damage once.
		assertEquals(List.of("probe_a.attack", "probe_b.splash", "probe_a.splash", "probe_b.attack", "probe_a.splash", "probe_b.splash",
				"probe_a.damage 8.0", "probe_b.damage 8.0"), CALLS);
		assertFalse(CascadeFlags.inSplash());
		// cows_37_185 skips cascades: one herd from the direct hit only.
		assertEquals(38, all(Cow.class).stream().filter(c -> c.getType() == EntityType.COW).count());

		// The shadow arc kills both cows in its cone under the splash flag, so stampede stays quiet.
		level.getEntities().removeIf(e -> e != player);
		player.getInventory().setItem(0, swordWith("shadow_arc", "stampede"));
		Cow primary = cow(0, 3), side = cow(2, 6);
		hit(primary);
		assertTrue(primary.isRemoved() && side.isRemoved());
		assertTrue(all(MushroomCow.class).isEmpty());
	}

	/**
	 * Kills within 20 s add to the stacks, and a kill after the window starts over at one. The
	 * bonus is a single multiply-total modifier added after the sword's own. A hit after expiry
	 * restores exactly the sword's own modifiers.
	 */
	@Test
	void damageStackStacksWithinTwentySecondsAndReplacesOnlyItsOwnModifier() {
		ItemStack sword = start("damage_stack");
		boost(sword, 1, AttributeModifier.Operation.ADD_VALUE);
		ItemAttributeModifiers own = sword.get(DataComponents.ATTRIBUTE_MODIFIERS);
		hit(toughCow(0, 1));
		// A hit that does not kill leaves no state on the sword.
		assertFalse(sword.has(OneItemModComponents.DAMAGE_STACK_STATE));

		for (int i = 0; i < 3; i++) kill(2 + i);
		assertEquals(3, sword.get(OneItemModComponents.DAMAGE_STACK_STATE).stacks());
		assertEquals(0.15, bonus(sword).modifier().amount(), 1e-6);
		assertEquals(AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL, bonus(sword).modifier().operation());
		assertEquals(own.modifiers(), sword.get(DataComponents.ATTRIBUTE_MODIFIERS).modifiers().subList(0, own.modifiers().size()));

		sword.set(OneItemModComponents.DAMAGE_STACK_STATE, new DamageStackState(3, System.currentTimeMillis() - 20_500));
		kill(6);
		assertEquals(1, sword.get(OneItemModComponents.DAMAGE_STACK_STATE).stacks());
		assertEquals(0.05, bonus(sword).modifier().amount(), 1e-6);

		sword.set(OneItemModComponents.DAMAGE_STACK_STATE, new DamageStackState(1, System.currentTimeMillis() - 20_500));
		Cow target = toughCow(0, 7);
		hit(target);
		assertEquals(own, sword.get(DataComponents.ATTRIBUTE_MODIFIERS));
		// With the bonus gone, the hit is the base 8 plus the +1 boost: 1000 - 9 = 991.
		assertEquals(991, target.getHealth(), 1e-4);
	}

	/**
	 * The laugh has a 10-tick cooldown per player. Removing a player forgets their cooldown, so
	 * the next hit laughs at once.
	 */
	@Test
	void laughterWaitsTenTicksPerPlayerAndForgetsPlayersWhoLeave() {
		start("evil_laughter");
		Cow cow = toughCow(0, 2);
		hit(cow);
		hit(cow);
		s.tick(9);
		hit(cow);
		// The hits at tick 0 and tick 9 are inside the 10 ticks after the first laugh, so only one
		// laugh has played.
		assertEquals(1, sounds(OneItemModSounds.EVIL_LAUGH));
		s.tick(1);
		hit(cow);
		assertEquals(2, sounds(OneItemModSounds.EVIL_LAUGH));
		s.tick(3);
		s.server().getPlayerList().remove(player);
		hit(cow);
		assertEquals(3, sounds(OneItemModSounds.EVIL_LAUGH));
	}

	/**
	 * While the curse lasts, slowness is renewed every 20 ticks and never drops below 20
	 * remaining. When the curse ends it leaves a poof of 12, sends a removal packet, and lets the
	 * last slowness run out.
	 */
	@Test
	void curseReappliesSlownessEveryTwentyTicksUntilItExpires() {
		start("curse_of_amethyst");
		Cow cow = cow(0, 2);
		hit(cow);
		s.tick(20);
		assertEquals(20, cow.getEffect(MobEffects.SLOWNESS).getDuration());
		s.tick(1);
		// 39 shows the slowness was renewed on this tick.
		assertEquals(39, cow.getEffect(MobEffects.SLOWNESS).getDuration());
		for (int t = 21; t < 2399; t++) {
			s.tick(1);
			assertTrue(cow.getEffect(MobEffects.SLOWNESS).getDuration() >= 20);
		}
		assertEquals(1, cow.getEffect(OneItemModEffects.CURSE_OF_AMETHYST).getDuration());
		assertTrue(particles(ParticleTypes.POOF).isEmpty());
		s.tick(1);
		assertNull(cow.getEffect(OneItemModEffects.CURSE_OF_AMETHYST));
		assertEquals(12, particles(ParticleTypes.POOF).get(0).count());
		assertTrue(player.connection.sent.contains(new ClientboundRemoveMobEffectPacket(cow.getId(), OneItemModEffects.CURSE_OF_AMETHYST)));
		assertEquals(20, cow.getEffect(MobEffects.SLOWNESS).getDuration());
		s.tick(20);
		// Twenty ticks after the curse ended, nothing renews the slowness, so it expires.
		assertNull(cow.getEffect(MobEffects.SLOWNESS));
	}

	/**
	 * Sonic damage loses 15% per bounce, that is 4 × 0.85^n, and stops below 0.5. Each entity is
	 * hit at most once, the origins and the player are never hit, and chains end within 150 ticks.
	 */
	@Test
	void resonanceDecaysFifteenPercentPerBounceHitsEachEntityOnceAndEnds() {
		start("resonance");
		List<Cow> origins = new ArrayList<>();
		for (int herd = 0; herd < 4; herd++) {
			// Four separate herds 40 blocks apart, each a grid of 15 cows 4 wide with 3-block
			// spacing.
			for (int i = 0; i < 15; i++) cow(40 * herd + i % 4 * 3, 2 + i / 4 * 3);
			origins.add(all(Cow.class).get(all(Cow.class).size() - 15));
		}
		origins.forEach(this::hit);
		s.tick(150);
		List<Hit> hits = sonicHits();
		s.tick(100);
		assertEquals(hits.size(), sonicHits().size());
		assertTrue(hits.stream().anyMatch(h -> h.amount() < 4));
		assertEquals(hits.size(), hits.stream().map(Hit::victim).distinct().count());
		for (Hit h : hits) {
			assertFalse(origins.contains(h.victim()) || h.victim() == player);
			// Recovers the bounce number n from the amount, then checks that the amount equals 4 ×
			// 0.85^n.
			long bounce = Math.round(Math.log(h.amount() / 4) / Math.log(0.85));
			assertEquals(4 * Math.pow(0.85, bounce), h.amount(), 1e-4);
			assertTrue(h.amount() >= 0.5);
		}
	}

	/**
	 * The damage report skips hits that were blocked, dealt nothing, hurt the player themselves,
	 * came from another source, or were dealt with the sword in the off hand. In the main hand it
	 * reports the damage actually dealt.
	 */
	@Test
	void afterDamageSkipsBlockedEmptySelfStrangerAndOffHandHits() {
		ItemStack sword = start("damage_dealer");
		Cow cow = toughCow(0, 2);
		DamageSource mine = level.damageSources().playerAttack(player);
		ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(cow, mine, 5, 5, true);
		ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(cow, mine, 5, 0, false);
		player.hurtServer(level, mine, 2);
		cow.hurtServer(level, level.damageSources().generic(), 2);
		player.getInventory().setItem(0, ItemStack.EMPTY);
		player.setItemInHand(InteractionHand.OFF_HAND, sword);
		hit(toughCow(0, 3));
		assertTrue(chat().isEmpty());
		// Five damage events were recorded: the two direct calls, the self hit, the generic hit
		// and the off-hand hit. None of them produced chat.
		assertEquals(5, HITS.size());
		player.getInventory().setItem(0, sword);
		ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(cow, mine, 9, 2.4f, false);
		// The report shows the 2.4 actually dealt, as 2, not the base of 9.
		assertEquals(List.of("player just dealt 2 damage!"), chat());
	}
}
