/*
 * Drives the One Sword mod end to end through a started host session, checking both the server
 * side and the client side. Most tests follow one path: openInfuser places the block and uses it,
 * moveHeldIntoInfuser puts the held item in slot 0, and then the test clicks the screen or sends
 * payloads. After that it ticks the session so the server handles them, and it reads back the
 * applied-tweaks component or the rendered GUI. The session field and the static tweak view filter
 * are shared state, and the filter is reset after each test.
 */
package com.obnoto;

import static com.obnoto.StartTest.id;
import static com.obnoto.StartTest.swordWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnoto.client.TweakViewFilter;
import com.obnoto.init.OneItemModBlocks;
import com.obnoto.init.OneItemModComponents;
import com.obnoto.init.OneItemModItems;
import com.obnoto.init.OneItemModTabs;
import com.obnoto.menu.SuggestionInfuserMenu;
import com.obnoto.menu.SuggestionInfuserScreen;
import com.obnoto.network.ApplyTweakPayload;
import com.obnoto.tweak.AppliedTweaks;
import com.obnoto.tweak.TweakRegistry;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.main.Main;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class InfuserTest {
	/** The screen's list box starts at (186, 49) in the 427 x 240 GUI; entries are 21 px apart. */
	private static final int LIST_X = 190, FIRST_ENTRY_Y = 55, ENTRY_HEIGHT = 21;

	/**
	 * Assigned by each test that starts a host; the helpers read it, so openInfuser or Main.start
	 * must run first.
	 */
	private Main.Session session;

	/**
	 * The view filter is static and outlives a test, so a hide/show command in one test would
	 * otherwise change the list every later test sees.
	 */
	@AfterEach
	void resetFilter() {
		TweakViewFilter.showAll();
	}

	/** Starts the host, places an infuser and has the player use it with a One Sword in the hotbar. */
	private SuggestionInfuserScreen openInfuser(ItemStack held) {
		session = Main.start();
		BlockPos pos = new BlockPos(2, 0, 0);
		session.level().setBlockAndUpdate(pos, OneItemModBlocks.SUGGESTION_INFUSER.defaultBlockState());
		session.player().getInventory().setItem(0, held);
		// Using the item on the block's top face opens the menu on the server, and the assertion
		// below expects the client to show the infuser screen at once.
		session.player().connection.handleUseItemOn(InteractionHand.MAIN_HAND,
				new BlockHitResult(pos.getCenter(), Direction.UP, pos, false));
		return assertInstanceOf(SuggestionInfuserScreen.class, session.client().screen);
	}

	private SuggestionInfuserMenu serverMenu() {
		return assertInstanceOf(SuggestionInfuserMenu.class, session.player().containerMenu);
	}

	/** Shift-clicks the hotbar's first slot into the infuser and lets the server sync the menu. */
	private void moveHeldIntoInfuser() {
		serverMenu().quickMoveStack(session.player(), 28);
		// Without this the client's copy of the menu would not see slot 0 change, and the screen
		// would keep listing nothing.
		serverMenu().broadcastChanges();
	}

	private List<String> listedNames() {
		GuiGraphicsExtractor gui = session.client().renderGui(new DeltaTracker(0), 0, 0);
		List<String> names = new ArrayList<>();
		for (GuiGraphicsExtractor.Call call : gui.calls("text")) {
			// Keeps only text drawn with 0xFFFFFFFF as its fourth argument. The title and other
			// labels fail this check (the empty list is asserted while the title is on screen), so
			// only list entries remain.
			if (call.args().get(0) instanceof Component name && call.args().get(3).equals(0xFFFFFFFF)) names.add(name.getString());
		}
		return names;
	}

	private static List<Identifier> tweaksOn(ItemStack stack) {
		// A stack without the component counts as having no tweaks, not as null.
		return stack.getOrDefault(OneItemModComponents.APPLIED_TWEAKS, AppliedTweaks.EMPTY).tweaks();
	}

	@Test
	void infusingATweakThroughTheScreen() throws InterruptedException {
		SuggestionInfuserScreen screen = openInfuser(swordWith());
		// Slot 0 is still empty, so no entry is listed.
		assertEquals(List.of(), listedNames());

		moveHeldIntoInfuser();
		assertTrue(session.client().player.containerMenu.getSlot(0).getItem().is(OneItemModItems.ONE_SWORD));
		GuiGraphicsExtractor gui = session.client().renderGui(new DeltaTracker(0), 0, 0);
		// The draw argument is white, but the entry's own style carries its colour, 0xB0704A for
		// Asteroid.
		Component first = (Component) gui.calls("text").stream().filter(c -> c.args().get(3).equals(0xFFFFFFFF)).findFirst().orElseThrow().args().get(0);
		assertEquals("Asteroid", first.getString());
		assertEquals(0xB0704A, first.getStyle().getColor().getValue());
		assertTrue(gui.calls("text").stream().anyMatch(c -> "by Viewer 10".equals(c.args().get(0))));
		assertTrue(gui.calls("text").stream().anyMatch(c -> c.args().get(0) instanceof Component t && t.getString().equals("Suggestion Infuser")));

		// One notch down shifts the list by one row, so the first visible row becomes Beam, the
		// second entry, which is what the click below applies.
		assertTrue(screen.mouseScrolled(LIST_X, FIRST_ENTRY_Y, 0, -1));
		int played = session.client().getSoundManager().played.size();
		assertTrue(screen.mouseClicked(new MouseButtonEvent(LIST_X, FIRST_ENTRY_Y, 0), false));
		// Takes exactly the two sounds played after the click, in order: the button click, then
		// the enchanting sound.
		List<Object> sounds = session.client().getSoundManager().played.subList(played, played + 2).stream()
				.map(s -> (Object) ((SimpleSoundInstance) s).sound()).toList();
		assertEquals(List.of(SoundEvents.UI_BUTTON_CLICK.value(), SoundEvents.ENCHANTMENT_TABLE_USE), sounds);
		// The apply request is handled on the server only after a tick.
		session.tick(1);

		ItemStack serverSword = serverMenu().container().getItem(0);
		assertEquals(List.of(id("beam")), tweaksOn(serverSword));
		assertEquals(List.of(id("beam")), tweaksOn(session.client().player.containerMenu.getSlot(0).getItem()));
		assertNotNull(session.player().getAdvancements().awarded.get(id("root")));
		// An applied tweak drops out of the list.
		assertFalse(listedNames().contains("Beam"));

		// The chime only shows up after real time passes, so the test waits nearly two seconds
		// before ticking again.
		Thread.sleep(1900);
		session.tick(1);
		assertTrue(session.client().getSoundManager().played.stream().anyMatch(s -> ((SimpleSoundInstance) s).sound() == SoundEvents.AMETHYST_BLOCK_CHIME));

		session.player().connection.handleContainerClose();
		assertNull(session.player().containerMenu);
		// After close the sword is back in hotbar slot 0 and still carries the tweak.
		assertEquals(List.of(id("beam")), tweaksOn(session.player().getInventory().getItem(0)));
	}

	@Test
	void applyTweakKeepsItsRules() {
		// The sword already has beam, which lets the test check that a second apply is rejected.
		openInfuser(swordWith("beam"));
		ClientPlayNetworking.send(new ApplyTweakPayload(id("beam")));
		ClientPlayNetworking.send(new ApplyTweakPayload(id("no_such_tweak")));
		session.tick(1);
		// Slot 0 is still empty here, because the sword has not yet been moved in.
		assertTrue(session.player().getAdvancements().awarded.isEmpty(), "nothing applied while slot 0 is empty");

		moveHeldIntoInfuser();
		ClientPlayNetworking.send(new ApplyTweakPayload(id("beam")));
		ClientPlayNetworking.send(new ApplyTweakPayload(id("no_such_tweak")));
		session.tick(1);
		assertEquals(List.of(id("beam")), tweaksOn(serverMenu().container().getItem(0)));
		// Beam was not added twice and the unknown id was ignored; neither request earned an
		// advancement.
		assertTrue(session.player().getAdvancements().awarded.isEmpty());

		serverMenu().container().setItem(0, new ItemStack(Items.AMETHYST_SHARD));
		ClientPlayNetworking.send(new ApplyTweakPayload(id("geode")));
		session.tick(1);
		// Geode is not applied to an amethyst shard.
		assertFalse(serverMenu().container().getItem(0).has(OneItemModComponents.APPLIED_TWEAKS));

		session.player().connection.handleContainerClose();
		ClientPlayNetworking.send(new ApplyTweakPayload(id("geode")));
		session.tick(1);
		// With the menu closed there is no infuser to apply through.
		assertTrue(session.player().getAdvancements().awarded.isEmpty());
	}

	@Test
	void appliedTweaksAddOnceAndRemove() {
		AppliedTweaks two = AppliedTweaks.EMPTY.plus(id("beam")).plus(id("geode"));
		// Adding a tweak that is already present returns the same instance. New tweaks keep
		// insertion order.
		assertSame(two, two.plus(id("beam")));
		assertEquals(List.of(id("beam"), id("geode")), two.tweaks());
		assertEquals(List.of(id("geode")), two.minus(id("beam")).tweaks());
		// Removing an absent tweak returns the same instance.
		assertSame(two, two.minus(id("hanami")));
	}

	@Test
	void theListFollowsSlotItemAppliedAndFilter() {
		openInfuser(new ItemStack(Items.AMETHYST_SHARD));
		moveHeldIntoInfuser();
		assertEquals(List.of(), listedNames(), "no tweak applies to an amethyst shard");

		// A sword holding every registered tweak leaves nothing to offer.
		serverMenu().container().setItem(0, swordWith(TweakRegistry.all().stream().map(t -> t.id().getPath()).toArray(String[]::new)));
		serverMenu().broadcastChanges();
		GuiGraphicsExtractor gui = session.client().renderGui(new DeltaTracker(0), 0, 0);
		assertTrue(gui.calls("centeredText").stream().anyMatch(c -> ((Component) c.args().get(0)).getString().equals("No tweaks")));

		serverMenu().container().setItem(0, swordWith("asteroid"));
		serverMenu().broadcastChanges();
		// The list skips asteroid and keeps registry order; only these top rows are drawn.
		assertEquals(List.of("Beam", "37.185 Cows", "Crystallization", "Curse of Amethyst"), listedNames());

		FabricClientCommandSource hide = ClientCommands.execute("sgview hide beam");
		// The hide command reports back with exactly one feedback line.
		assertEquals(1, hide.feedback.size());
		assertEquals("37.185 Cows", listedNames().get(0));
		ClientCommands.execute("sgview none");
		assertEquals(List.of(), listedNames());
		ClientCommands.execute("sgview show geode");
		assertEquals(List.of("Geode"), listedNames());
		ClientCommands.execute("sgview show oneitem:beam");
		// A short path and a full namespaced id both select a tweak, and the list keeps registry
		// order, not the order of the commands.
		assertEquals(List.of("Beam", "Geode"), listedNames(), "a full id resolves too");
		assertTrue(ClientCommands.execute("sgview show nothing_here").errors.size() == 1);
		// Display names are not accepted, only ids.
		assertEquals("[sgview] Unknown tweak: Beam", ClientCommands.execute("sgview show Beam").errors.get(0).getString());
		ClientCommands.execute("sgview all");
		assertEquals("Beam", listedNames().get(0));
		// Completion offers the paths that begin with "s", in registry order.
		assertEquals(List.of("shadow_arc", "shatter", "stampede"), ClientCommands.complete("sgview show s"));
	}

	@Test
	void scrollingIsClampedToTheList() {
		SuggestionInfuserScreen screen = openInfuser(swordWith());
		moveHeldIntoInfuser();
		// Thirty notches is more than the 13 possible (16 rows, 3 visible), so the offset stops at
		// 13. The third visible row is then entry 16, stampede.
		for (int i = 0; i < 30; i++) screen.mouseScrolled(LIST_X, FIRST_ENTRY_Y, 0, -1);
		// 16 entries of 21 px in a 63 px box: the last entry ends at the box's bottom.
		assertTrue(screen.mouseClicked(new MouseButtonEvent(LIST_X, FIRST_ENTRY_Y + 2 * ENTRY_HEIGHT, 0), false));
		session.tick(1);
		assertEquals(List.of(id("stampede")), tweaksOn(serverMenu().container().getItem(0)));
		// Scrolling back up past the top stops at offset 0, where the first row is asteroid.
		for (int i = 0; i < 30; i++) screen.mouseScrolled(LIST_X, FIRST_ENTRY_Y, 0, 1);
		assertTrue(screen.mouseClicked(new MouseButtonEvent(LIST_X, FIRST_ENTRY_Y, 0), false));
		session.tick(1);
		assertEquals(List.of(id("stampede"), id("asteroid")), tweaksOn(serverMenu().container().getItem(0)));

		// Four rows scrolled down one notch; applying the last leaves three, which all fit again.
		serverMenu().container().setItem(0, swordWith(TweakRegistry.all().stream().skip(4).map(t -> t.id().getPath()).toArray(String[]::new)));
		serverMenu().broadcastChanges();
		assertTrue(screen.mouseScrolled(LIST_X, FIRST_ENTRY_Y, 0, -1));
		assertTrue(screen.mouseClicked(new MouseButtonEvent(LIST_X, FIRST_ENTRY_Y + 2 * ENTRY_HEIGHT, 0), false));
		session.tick(1);
		// With three rows left the offset returns to 0. Scrolled one notch, the rows were Beam,
		// Cows and Crystallization, so the third-row click applied Crystallization.
		assertEquals(List.of("Asteroid", "Beam", "37.185 Cows"), listedNames());
		assertTrue(screen.mouseClicked(new MouseButtonEvent(LIST_X, FIRST_ENTRY_Y, 0), false));
		session.tick(1);
		// The sword already held 12 tweaks (16 minus the first 4), so the two new ones sit at
		// indices 12 and 13.
		assertEquals(List.of(id("crystallization"), id("asteroid")), tweaksOn(serverMenu().container().getItem(0)).subList(12, 14));
	}

	@Test
	void oneSwordTooltipUseAndStats() {
		session = Main.start();
		ServerPlayer player = session.player();
		ItemStack sword = swordWith("beam");
		// Adds an id that no registered tweak has, to check how the tooltip shows it.
		sword.set(OneItemModComponents.APPLIED_TWEAKS, tweaksOnPlus(sword, id("gone")));
		List<Component> lines = new ArrayList<>();
		sword.getItem().appendHoverText(sword, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, lines::add, TooltipFlag.NORMAL);
		// A known tweak shows its name; an unknown one falls back to its raw id, in grey instead
		// of yellow.
		assertEquals(List.of("Beam", "oneitem:gone"), lines.stream().map(Component::getString).toList());
		assertEquals(0xFFE066, lines.get(0).getStyle().getColor().getValue());
		assertEquals(0x666666, lines.get(1).getStyle().getColor().getValue());

		assertEquals(1, sword.getMaxStackSize());
		player.getInventory().setItem(0, swordWith());
		// A sword without tweaks does nothing on use.
		assertEquals(InteractionResult.PASS, player.connection.handleUseItem(InteractionHand.MAIN_HAND));
		assertFalse(player.isUsingItem());

		player.getInventory().setItem(0, sword);
		// Using a sword with beam starts use and grants that tweak's advancement.
		assertEquals(InteractionResult.CONSUME, player.connection.handleUseItem(InteractionHand.MAIN_HAND));
		assertNotNull(player.getAdvancements().awarded.get(id("tweaks/beam")));
		session.tick(3);
		assertTrue(session.level().particles.size() > 0, "onUseTick reached the beam");
		player.connection.handleReleaseUseItem();
		assertFalse(player.isUsingItem());
		// Releasing use ends with the beacon-deactivate sound as the level's latest sound.
		assertEquals(SoundEvents.BEACON_DEACTIVATE, session.level().sounds.get(session.level().sounds.size() - 1).sound());
	}

	private static AppliedTweaks tweaksOnPlus(ItemStack stack, Identifier id) {
		// Uses get, not getOrDefault, so the stack must already carry the component;
		// swordWith("beam") does.
		return stack.get(OneItemModComponents.APPLIED_TWEAKS).plus(id);
	}

	@Test
	void grindstoneStripsTweaks() {
		session = Main.start();
		GrindstoneMenu grindstone = new GrindstoneMenu(1, session.player().getInventory());
		// A single sword in the top slot yields a sword without tweaks in the result slot.
		grindstone.getSlot(0).set(swordWith("beam", "geode"));
		ItemStack lone = grindstone.getSlot(2).getItem();
		assertTrue(lone.is(OneItemModItems.ONE_SWORD));
		assertFalse(lone.has(OneItemModComponents.APPLIED_TWEAKS));

		// Combining two swords also yields one without tweaks, whatever each one held.
		grindstone.getSlot(1).set(swordWith("hanami"));
		ItemStack combined = grindstone.getSlot(2).getItem();
		assertTrue(combined.is(OneItemModItems.ONE_SWORD));
		assertFalse(combined.has(OneItemModComponents.APPLIED_TWEAKS));

		grindstone.getSlot(0).set(new ItemStack(Items.AMETHYST_SHARD));
		grindstone.getSlot(1).set(ItemStack.EMPTY);
		assertTrue(grindstone.getSlot(2).getItem().isEmpty(), "other results pass unchanged");
	}

	@Test
	void creativeTabListsTheModsItems() {
		Main.start();
		CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(OneItemModTabs.TAB_ONE_ITEM.location());
		assertEquals("One Item", tab.getDisplayName().getString());
		List<Item> items = tab.getDisplayItems().stream().map(ItemStack::getItem).toList();
		// The tab lists exactly these three items, in this order.
		assertEquals(List.of(OneItemModItems.ONE_SWORD, OneItemModItems.SUGGESTION_INFUSER, Items.GRINDSTONE), items);
	}
}
