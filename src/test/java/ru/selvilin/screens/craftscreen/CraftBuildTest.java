/*
 * Crafts through the craft tab and through a bonfire, builds tents and a flower bed through the
 * build tab, and checks BuildScreen's placement rules. Row taps are computed from the view height,
 * Inventory.textureSize and, for the craft list, the craft camera's position, so a tap hits the
 * row as it is scrolled at that moment. The tests share one new game and check amounts against
 * counts taken just before each action. Placement checks run in one Game.call, so the tiles set up
 * are tested before any frame runs.
 */
package ru.selvilin.screens.craftscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.selvilin.Game;
import ru.selvilin.gameobjects.GameScreen;
import ru.selvilin.gameobjects.hero.Hero;
import ru.selvilin.gameobjects.terrain.ET;
import ru.selvilin.gameobjects.terrain.OT;
import ru.selvilin.gameobjects.terrain.Terrain;
import ru.selvilin.screens.BuildScreen;
import ru.selvilin.screens.BuildScreen.Scheme;
import ru.selvilin.screens.inventoryscreen.Inventory;
import ru.selvilin.screens.inventoryscreen.Inventory.I;
import ru.selvilin.screens.inventoryscreen.InventoryTest;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimButton;

/** Jobs 9 (craft) and 10 (build). */
public class CraftBuildTest {

	@BeforeClass
	public static void newGame() {
		Game.startNewGame();
	}

	/** Taps row i of the craft screen's recipe column as it is scrolled now. */
	static void craftRow(int i) {
		// An x of 96 + 10 falls inside the recipe column, while craftRow(i, 10) taps left of it.
		craftRow(i, 96 + 10);
	}

	static void craftRow(int i, float x) {
		float y = Game.call(() -> {
			OrthographicCamera camera = Game.field(Game.game.getScreen(), "craftCamera");
			// Row i's centre moves down one texture per row and by the camera's y. For example,
			// view height 720, texture 64 and camera y 0 put row 1 at 360 - 64 + 32 = 328.
			return Mediator.viewHeight / 2f - i * Inventory.textureSize + Inventory.textureSize / 2f - camera.position.y;
		});
		Game.tap(x, y);
	}

	static ZimButton button(String name) {
		return Game.call(() -> Game.field(Game.game.getScreen(), name));
	}

	@Test
	public void craftingTakesTheComponentsWhileTheyLastAndTheBonfireCooks() {
		InventoryTest.openTab(2, CraftScreen.class);
		int ropes = Game.amount(I.ROPE);
		// Six flax make two ropes at three each: 6 to 3, then 3 to 0.
		Game.run(() -> Mediator.inventory.SetItemAmount(I.FLAX, 6));
		// a tap left of the recipe column selects nothing
		craftRow(0, 10);
		assertNull(Game.call(() -> Mediator.recipesBook.GetSelectedRecipe()));
		craftRow(0);
		ZimButton craft = button("craftButton");
		assertTrue(Game.call(craft::GetVisible));
		Game.tapButton(craft);
		assertEquals(ropes + 1, Game.amount(I.ROPE));
		assertEquals(3, Game.amount(I.FLAX));
		assertTrue(Game.call(craft::GetVisible));
		Game.tapButton(craft);
		// the flax ran out: its slot is gone and the button with it
		assertEquals(-1, InventoryTest.indexOf(I.FLAX));
		assertFalse(Game.call(craft::GetVisible));
		// The first entry of the recipe book's actAmount drops to 0 once the flax is gone.
		assertEquals(0, Game.<int[]>call(() -> Mediator.recipesBook.actAmount)[0]);

		// the roasted mushroom wants the bonfire
		Game.run(() -> Game.game.pan(0, 0, 0, -3000));
		craftRow(11);
		assertSame(RecipesBook.Recipe.ROASTED_MUSHROOM, Game.call(() -> Mediator.recipesBook.GetSelectedRecipe()));
		// Without a bonfire, the craft button stays hidden for the roasted mushroom.
		assertFalse(Game.call(craft::GetVisible));
		InventoryTest.closeScreens();

		int[] fire = Game.clearTileNear(1, 0);
		Game.put(OT.BONFIRE, fire);
		Game.tapTile(fire);
		// Tapping the bonfire opens a craft screen whose row 0 is the roasted mushroom.
		Game.waitUntil("the bonfire's craft screen", () -> Game.game.getScreen() instanceof CraftScreen, 10);
		int mushrooms = Game.amount(I.MUSHROOM), roasted = Game.amount(I.ROASTED_MUSHROOM);
		craftRow(0);
		Game.tapButton(craft);
		assertEquals(mushrooms - 1, Game.amount(I.MUSHROOM));
		assertEquals(roasted + 1, Game.amount(I.ROASTED_MUSHROOM));
		InventoryTest.closeScreens();
	}

	static void schemeRow(int i) {
		// Scheme rows start 96 below the top, and each one is a texture size lower.
		Game.tap(96 + 10, Mediator.viewHeight - 96 - i * Inventory.textureSize - 10);
	}

	@Test
	public void aTentBecomesHomeAndBuildingEndsWhenTheResourcesRunOut() {
		InventoryTest.openTab(3, BuildScreen.class);
		// Six sticks build two tents at three each; at zero, the hero leaves BUILDING mode.
		Game.run(() -> Mediator.inventory.SetItemAmount(I.STICK, 6));
		schemeRow(1);
		ZimButton build = button("buildButton");
		assertTrue(Game.call(build::GetVisible));
		Game.tapButton(build);
		assertTrue(Game.game.getScreen() instanceof GameScreen);
		assertEquals(Hero.Mode.BUILDING, Hero.GetMode());
		int[] tent = Game.clearTileNear(1, 0);
		Game.tapTile(tent);
		Game.waitUntil("the tent", () -> Terrain.GetObjectTile(tent[0], tent[1]) == OT.TENT, 10);
		// The first tent becomes the home position.
		assertEquals(tent[0], BuildScreen.homePosition.x);
		assertEquals(3, Game.amount(I.STICK));
		// The hero must stand still before the next tap, or the tap would land during his walk.
		Game.waitUntil("the hero", () -> Hero.state == Hero.State.IDLE, 5);
		int[] second = Game.clearTileNear(0, 1);
		Game.tapTile(second);
		Game.waitUntil("the second tent", () -> Terrain.GetObjectTile(second[0], second[1]) == OT.TENT, 10);
		assertEquals(0, Game.amount(I.STICK));
		assertEquals(Hero.Mode.STANDARD, Hero.GetMode());

		// a tap beside the running hero waits for his step, and the tent is built once
		Game.run(() -> {
			Mediator.inventory.SetItemAmount(I.STICK, 3);
			Mediator.inventory.SetItemAmount(I.WOLF_SKIN, 2);
		});
		Game.waitIdle();
		InventoryTest.openTab(3, BuildScreen.class);
		schemeRow(1);
		Game.tapButton(build);
		// Three cleared tiles in a row send the hero running towards the third one.
		Game.clearTileNear(1, 0);
		Game.clearTileNear(2, 0);
		Game.tapTile(Game.clearTileNear(3, 0));
		// The whole step runs in one call, so no frame passes between reading the hero, laying the
		// tile and the touch. The row steps towards row 64, so it stays inside the world, and
		// touch takes y from the top, hence viewHeight - v.y.
		int[] beside = Game.call(() -> {
			int hx = (int) Hero.position.x, hy = (int) Hero.position.y;
			int y = hy + (hy < 64 ? 1 : -1);
			Game.lay(OT.NOTH_EMPTY, hx, y);
			Vector3 v = Game.onScreen(hx, y);
			int running = Hero.state.category;
			Game.touch((int) v.x, (int) (Mediator.viewHeight - v.y));
			return new int[] {hx, y, running, Hero.state.category};
		});
		// The hero's state category is the same before and after the touch, so the touch does not
		// interrupt his run.
		assertEquals(0, beside[2]);
		assertEquals(0, beside[3]);
		Game.waitUntil("the tent", () -> Terrain.GetObjectTile(beside[0], beside[1]) == OT.TENT, 10);
		Game.waitIdle();
		// Three sticks build exactly one tent, so the tap beside the hero did not build a second
		// one.
		assertEquals(0, Game.amount(I.STICK));
		assertNotEquals(beside[1], Game.heroTile()[1]);

		// a flower bed beside the idle hero is judged by its own distance from home, 9 here
		Game.run(() -> {
			int hx = (int) Hero.position.x, hy = (int) Hero.position.y;
			// Home is ten tiles along x from the hero, and the bed goes one tile towards it, at a
			// distance of 10 - 1 = 9.
			BuildScreen.homePosition.Set(hx + (hx < 64 ? 10 : -10), hy);
			Mediator.inventory.SetItemAmount(I.STICK, 2);
		});
		InventoryTest.openTab(3, BuildScreen.class);
		// A tap at x 10 is left of the scheme column, so nothing is selected and the build button
		// stays hidden.
		Game.tap(10, Mediator.viewHeight - 96 - 3 * Inventory.textureSize - 10);
		assertFalse(Game.call(build::GetVisible));
		schemeRow(3);
		Game.tapButton(build);
		int[] bed = Game.clearTileNear(1, 0);
		Game.tapTile(bed);
		Game.waitUntil("the flower bed", () -> Terrain.GetObjectTile(bed[0], bed[1]) == OT.FLOWER_BED, 10);
	}

	@Test
	public void schemesKeepTheirPlaces() {
		boolean[] rules = Game.call(() -> {
			int hx = (int) Hero.position.x, hy = (int) Hero.position.y;
			// The test tile lies three tiles diagonally towards the middle of the world, so it
			// stays inside the map.
			int x = hx + (hx < 64 ? 3 : -3), y = hy + (hy < 64 ? 3 : -3);
			Mediator.SetObject(OT.NOTH_EMPTY, x, y);
			Mediator.terrain.SetTile(ET.WATER000, x, y);
			// A bridge fits on water and a tent does not, and once the bridge is built a second
			// bridge no longer fits there.
			boolean bridgeOnWater = Scheme.BRIDGE.place.isFitToBuild(x, y);
			boolean tentOnWater = Scheme.TENT.place.isFitToBuild(x, y);
			Mediator.BuildObject(x, y, Scheme.BRIDGE);
			boolean secondBridge = Scheme.BRIDGE.place.isFitToBuild(x, y);
			BuildScreen.homePosition.Set(x, y);
			return new boolean[] {bridgeOnWater, tentOnWater, secondBridge, Terrain.GetEarthTile(x, y) == ET.BRIDGE,
					BuildScreen.getPermisstion(x + 6, y + 8, Scheme.FLOWER_BED),
					BuildScreen.getPermisstion(x + 7, y + 8, Scheme.FLOWER_BED),
					BuildScreen.getPermisstion(x + 7, y + 8, Scheme.BONFIRE)};
		});
		assertTrue(rules[0]);
		assertFalse(rules[1]);
		assertFalse(rules[2]);
		assertTrue(rules[3]);
		// flower beds only within ten tiles of home
		assertTrue(rules[4]);
		assertFalse(rules[5]);
		assertTrue(rules[6]);
		Game.run(() -> BuildScreen.homePosition.Set(-1, -1));
		// With home at (-1, -1), even (0, 0), about 1.4 away, is refused.
		assertFalse(Game.call(() -> BuildScreen.getPermisstion(0, 0, Scheme.FLOWER_BED)));
	}
}
