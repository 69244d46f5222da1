/*
 * Start-up checks that the loader runs the mod's entrypoints, that its content and network
 * payloads are registered and that its mixins reach their target classes. The id and swordWith
 * helpers are static so the other test classes can import them.
 */
package com.obnoto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnoto.client.access.LivingEntityRenderStateAccessor;
import com.obnoto.init.OneItemModComponents;
import com.obnoto.init.OneItemModItems;
import com.obnoto.network.ApplyTweakPayload;
import com.obnoto.network.CameraShakePayload;
import com.obnoto.network.CrystallizationStatePayload;
import com.obnoto.tweak.AppliedTweaks;
import com.obnoto.tweak.Tweak;
import com.obnoto.tweak.TweakRegistry;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class StartTest {
	/**
	 * Builds an id in the mod's oneitem namespace.
	 */
	static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath("oneitem", path);
	}

	/**
	 * Folds each named tweak into AppliedTweaks with plus; the component is set only when at least
	 * one tweak is given, so a bare sword has no component at all rather than an empty one.
	 */
	static ItemStack swordWith(String... tweaks) {
		ItemStack sword = new ItemStack(OneItemModItems.ONE_SWORD);
		AppliedTweaks applied = AppliedTweaks.EMPTY;
		for (String t : tweaks) applied = applied.plus(id(t));
		if (tweaks.length > 0) sword.set(OneItemModComponents.APPLIED_TWEAKS, applied);
		return sword;
	}

	private static void assertRegistered(Registry<?> registry, String... paths) {
		// Fails naming the first path for which the registry returns no value.
		for (String path : paths) assertNotNull(registry.getValue(id(path)), path);
	}

	@Test
	void loaderRunsBothEntrypointsAndRegistersTheContent() {
		Main.Session session = Main.start();
		// The started session has exactly one player on its server.
		assertEquals(1, session.server().getPlayerList().getPlayers().size());

		assertRegistered(BuiltInRegistries.BLOCK, "suggestion_infuser", "green_door");
		assertRegistered(BuiltInRegistries.ITEM, "one_sword", "suggestion_infuser", "green_door");
		assertRegistered(BuiltInRegistries.ENTITY_TYPE, "partial_cow", "amethyst_shard");
		assertRegistered(BuiltInRegistries.MOB_EFFECT, "curse_of_amethyst_effect");
		assertRegistered(BuiltInRegistries.SOUND_EVENT, "evil_laugh");
		assertRegistered(BuiltInRegistries.MENU, "suggestion_infuser");
		assertRegistered(BuiltInRegistries.CREATIVE_MODE_TAB, "one_item");
		assertRegistered(BuiltInRegistries.DATA_COMPONENT_TYPE, "applied_tweaks", "damage_stack_state");
		assertTrue(PayloadTypeRegistry.serverboundPlay().contains(ApplyTweakPayload.TYPE));
		assertTrue(PayloadTypeRegistry.clientboundPlay().contains(CameraShakePayload.TYPE));
		assertTrue(PayloadTypeRegistry.clientboundPlay().contains(CrystallizationStatePayload.TYPE));

		List<Tweak> tweaks = List.copyOf(TweakRegistry.all());
		// The expected list is alphabetical, so this also pins the registry's iteration order.
		assertEquals(List.of("asteroid", "beam", "cows_37_185", "crystallization", "curse_of_amethyst", "damage_dealer",
				"damage_stack", "evil_laughter", "geode", "geode_touch", "green_door", "hanami", "resonance", "shadow_arc",
				"shatter", "stampede"), tweaks.stream().map(t -> t.id().getPath()).toList());
		// Index 1 is beam by the order checked above.
		Tweak beam = tweaks.get(1);
		assertEquals("Beam", beam.displayName());
		assertEquals(0xFFE066, beam.color());
		assertTrue(beam.appliesTo(id("one_sword")));
	}

	@Test
	void mixinsAreAppliedToTheHostClasses() {
		Main.Session session = Main.start();
		ItemStack sword = swordWith("beam");
		GrindstoneMenu grindstone = new GrindstoneMenu(1, session.player().getInventory());
		grindstone.getSlot(0).set(sword);
		ItemStack result = grindstone.getSlot(2).getItem();
		assertTrue(result.is(OneItemModItems.ONE_SWORD));
		// The grindstone keeps the sword but drops APPLIED_TWEAKS from its result.
		assertTrue(!result.has(OneItemModComponents.APPLIED_TWEAKS));

		// The render state only passes this cast when the mixin has added the accessor interface;
		// the setter and getter round-trip below then prove the field is present.
		LivingEntityRenderStateAccessor state = assertInstanceOf(LivingEntityRenderStateAccessor.class, new LivingEntityRenderState());
		state.oneitem$setCrystallizationStage(2);
		assertEquals(2, state.oneitem$getCrystallizationStage());
	}
}
