/*
 * Tests the bag, the quick slots and the equipment screen by tapping where a player would, and
 * provides helpers that the other test classes reuse. openTab and closeScreens move between the
 * game and the tab screens; indexOf and cell find an item's slot and its position on screen.
 * Positions come from the view size, HUD.screenButtonWidth, Inventory.textureSize and private
 * fields read through Game.field. The tests share one new game, so items used in one are gone in
 * the next.
 */
package ru.selvilin.screens.inventoryscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.selvilin.Game;
import ru.selvilin.gameobjects.GameScreen;
import ru.selvilin.gameobjects.hero.Hero;
import ru.selvilin.screens.equipment.EquipmentScreen;
import ru.selvilin.screens.equipment.EquipmentSlot;
import ru.selvilin.screens.inventoryscreen.Inventory.I;
import ru.selvilin.ungiftedgnome.QuickSlots;
import ru.selvilin.ungiftedgnome.hud.HUD;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimButton;

/** Jobs 6 (inventory), 7 (quick slots) and 8 (equipment), from the HUD as a player reaches them. */
public class InventoryTest {

	@BeforeClass
	public static void newGame() {
		Game.startNewGame();
	}

	/**
	 * Opens the tab row from the game, which shows the last tab, and taps tab k (0 bag, 1
	 * equipment, 2 craft, 3 build, 4 quests, 5 map) unless it is already open.
	 */
	public static void openTab(int k, Class<?> screen) {
		// The button at 48,48 opens the tab row on the last tab; tab k sits at x 144 + 96k on the
		// top row, so the map, tab 5, is at 624.
		Game.tap(48, 48);
		// The tab tap is skipped when the wanted screen is already showing.
		if (Game.game.getScreen().getClass() != screen) Game.tap(144 + 96 * k, Mediator.viewHeight - 48);
		assertSame(screen, Game.game.getScreen().getClass());
	}

	public static void closeScreens() {
		Game.tap(Mediator.viewWidth - 48, Mediator.viewHeight - 48);
		// The switch back to the game screen can come later, so the test polls for it.
		Game.waitUntil("the game", () -> Game.game.getScreen() instanceof GameScreen, 5);
	}

	public static int indexOf(I item) {
		return Game.call(() -> {
			Array<Inventory.Slot> slots = Game.field(Inventory.class, "inventory");
			// Slots are in the bag's order, so the index gives the cell position; -1 means no slot
			// holds the item.
			for (int i = 0; i < slots.size; i++) if (slots.get(i).item == item) return i;
			return -1;
		});
	}

	/** The middle of an item's cell in the bag, in view coordinates, at the scroll Reset leaves. */
	static float[] cell(I item) {
		int i = indexOf(item);
		return Game.call(() -> {
			int n = Game.field(Mediator.inventory, "itemWidthAmount");
			int ts = Inventory.textureSize;
			float camDisp = Game.field(Game.game.getScreen(), "camDisp");
			// Cells fill rows of n from left to right, starting right of the HUD button column;
			// with n 5, index 7 is column 2 of row 1. The y counts down from the top and moves
			// with the scroll offset camDisp.
			return new float[] {HUD.screenButtonWidth + (i % n) * ts + ts / 2f,
					Mediator.viewHeight - camDisp - (i / n) * ts - ts / 2f};
		});
	}

	static void use(I item) {
		float[] c = cell(item);
		Game.tap(c[0], c[1]);
		ZimButton use = Game.call(() -> Game.field(Mediator.inventory, "useButton"));
		// The use button only shows while an item is selected, so a visible button proves the tap
		// hit the cell.
		assertTrue(Game.call(use::GetVisible));
		Game.tapButton(use);
	}

	@Test
	public void theBagShowsItemsAndItsButtonUsesEachKind() {
		openTab(0, InventoryScreen.class);
		// a tap left of the bag selects nothing
		Game.tap(10, cell(I.APPLE)[1]);
		assertFalse(Game.call(() -> Game.<ZimButton>field(Mediator.inventory, "useButton").GetVisible()));
		int apples = Game.amount(I.APPLE);
		// The apple refills this filler from 10 to 100.
		Game.run(() -> HUD.hf.SetLife(10));
		use(I.APPLE);
		assertEquals(apples - 1, Game.amount(I.APPLE));
		assertEquals(100, Game.call(() -> HUD.hf.GetLife()), 0.01f);

		Game.run(() -> Mediator.inventory.SetItemAmount(I.CURE, 1));
		Game.run(() -> HUD.lf.SetLife(10));
		use(I.CURE);
		assertEquals(100, Game.call(() -> HUD.lf.GetLife()), 0.01f);
		// Using the last CURE removes its slot, and with no selection left the use button hides.
		assertEquals(-1, indexOf(I.CURE));
		assertFalse(Game.call(() -> Game.<ZimButton>field(Mediator.inventory, "useButton").GetVisible()));

		use(I.CLUB);
		// Using a club puts it in the weapon slot.
		assertSame(I.CLUB, Game.call(() -> EquipmentScreen.weaponSlot.GetItem()));

		// a long bag scrolls up, and no further than its last row
		float top = Game.call(() -> Game.field(Game.game.getScreen(), "camDisp"));
		// Forty pans of -50 reach the end of the bag; one more pan leaves the offset where it is,
		// and forty pans back return it to the top.
		for (int i = 0; i < 40; i++) Game.run(() -> Game.game.pan(0, 0, 0, -50));
		float bottom = Game.call(() -> Game.field(Game.game.getScreen(), "camDisp"));
		assertTrue(bottom < top);
		Game.run(() -> Game.game.pan(0, 0, 0, -50));
		assertEquals(bottom, Game.call(() -> Game.field(Game.game.getScreen(), "camDisp")), 0.01f);
		for (int i = 0; i < 40; i++) Game.run(() -> Game.game.pan(0, 0, 0, 50));
		assertEquals(top, Game.call(() -> Game.field(Game.game.getScreen(), "camDisp")), 0.01f);

		// buckets and seeds switch the game into their modes, closed by the close button
		use(I.BUCKET);
		assertTrue(Game.game.getScreen() instanceof GameScreen);
		assertEquals(Hero.Mode.WATERFILLING, Hero.GetMode());
		closeScreens();
		assertEquals(Hero.Mode.STANDARD, Hero.GetMode());
		openTab(0, InventoryScreen.class);
		use(I.FLAX_SEED);
		assertEquals(Hero.Mode.SEEDING, Hero.GetMode());
		closeScreens();
		// Entering and closing SEEDING mode without tapping a tile spends no FLAX_SEED, so the
		// count stays at 15.
		assertEquals(15, Game.amount(I.FLAX_SEED));
	}

	@Test
	public void anItemDroppedOnAQuickSlotIsUsedFromTheGameUntilItRunsOut() {
		openTab(0, InventoryScreen.class);
		float[] c = cell(I.APPLE);
		// longPress takes y from the top, unlike Game.tap, hence viewHeight - c[1].
		Game.run(() -> Game.game.longPress(c[0], Mediator.viewHeight - c[1]));
		Game.sleep(1);
		// the first slot stands straight above the quick-slot button
		Game.run(() -> Game.game.touchUp(Mediator.viewWidth - 48, Mediator.viewHeight - 248, 0, 0));
		closeScreens();
		// The bottom-right button opens the quick slots, and the first slot is at y 248, the spot
		// where the apple was dropped.
		Game.tap(Mediator.viewWidth - 48, 48);
		Game.sleep(1);
		int apples = Game.amount(I.APPLE);
		Game.tap(Mediator.viewWidth - 48, 248);
		assertEquals(apples - 1, Game.amount(I.APPLE));
		Game.run(() -> Mediator.inventory.SetItemAmount(I.APPLE, 0));
		// At zero apples the slot shows NOTHING but keeps the apple, and it shows it again when
		// apples come back.
		assertSame(I.NOTHING, Game.call(() -> Game.<QuickSlots>field(Mediator.hud, "quickSlots").GetSlotItem(0)));
		Game.run(() -> Mediator.inventory.AddItem(I.APPLE, 2));
		assertSame(I.APPLE, Game.call(() -> Game.<QuickSlots>field(Mediator.hud, "quickSlots").GetSlotItem(0)));
	}

	static void tapSlot(EquipmentSlot slot) {
		// The tap goes to the centre of the slot's rectangle, read from its edge fields.
		float[] r = Game.call(() -> new float[] {Game.field(slot, "left"), Game.field(slot, "right"),
				Game.field(slot, "bottom"), Game.field(slot, "top")});
		Game.tap((r[0] + r[1]) / 2, (r[2] + r[3]) / 2);
	}

	@Test
	public void anEquipmentSlotListsWhatFitsEquipsItAndEmptiesOnASecondTap() {
		openTab(1, EquipmentScreen.class);
		tapSlot(EquipmentScreen.armorHeadSlot);
		// The list is copied inside the call, so the checks below work on a fixed copy.
		Array<I> list = Game.call(() -> new Array<I>(Game.<Array<I>>field(Game.game.getScreen(), "equipmentList")));
		assertEquals(1, list.size);
		assertSame(I.HELMET, list.first());
		int listX = Game.call(() -> Game.field(Game.game.getScreen(), "listPositionX"));
		// The first entry of the list sits in its top-left cell.
		Game.tap(listX + 10, Mediator.viewHeight - HUD.screenButtonWidth - 10);
		assertSame(I.HELMET, Game.call(() -> EquipmentScreen.armorHeadSlot.GetItem()));
		// The helmet's protection is 2 divided by ten.
		assertEquals(0.2f, Hero.protection, 0.001f);

		tapSlot(EquipmentScreen.weaponSlot);
		Game.tap(listX + 10, Mediator.viewHeight - HUD.screenButtonWidth - 10);
		// The club deals 30; a second tap on the weapon slot empties it, and damage falls back to
		// 5.
		assertEquals(30, Hero.damage, 0.01f);
		tapSlot(EquipmentScreen.weaponSlot);
		assertSame(I.NOTHING, Game.call(() -> EquipmentScreen.weaponSlot.GetItem()));
		assertEquals(5, Hero.damage, 0.01f);
	}
}
