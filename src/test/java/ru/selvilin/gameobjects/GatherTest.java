/*
 * Drives the hero with real taps in a running game. Each object is put on a cleared tile near the
 * hero and tapped, and the test waits until the hero is idle before reading the tile and the
 * inventory. The second test equips the tools through Mediator.ActivateItem and shows that working
 * an object depends on which tool is in the slot.
 */
package ru.selvilin.gameobjects;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.selvilin.Game;
import ru.selvilin.gameobjects.hero.Hero;
import ru.selvilin.gameobjects.terrain.OT;
import ru.selvilin.screens.equipment.EquipmentScreen;
import ru.selvilin.screens.inventoryscreen.Inventory.I;
import ru.selvilin.utility.Mediator;

/** Jobs 4 (gather) and 5 (chop and dig): a tap on an object the hero can work. */
public class GatherTest {

	@BeforeClass
	public static void newGame() {
		Game.startNewGame();
	}

	@Test
	public void heroTakesBerriesFromTheNextBushAndPicksUpAFarStick() {
		int berries = Game.amount(I.BERRIES), sticks = Game.amount(I.STICK);
		int[] bush = Game.clearTileNear(1, 0);
		Game.put(OT.FULL_BERRY_BUSH, bush);
		Game.tapTile(bush);
		Game.waitIdle();
		assertEquals(OT.EMPTY_BERRY_BUSH, Game.objectAt(bush));
		assertEquals(berries + 1, Game.amount(I.BERRIES));

		// The stick is three and two tiles away, so the hero walks first and ends on the stick's
		// column, which the last check reads.
		int[] stick = Game.clearTileNear(3, 2);
		Game.put(OT.STICK, stick);
		Game.tapTile(stick);
		Game.waitUntil("the pick up", () -> Hero.state == Hero.State.FRONT_PICKUP, 10);
		Game.waitIdle();
		assertEquals(OT.NOTH_EMPTY, Game.objectAt(stick));
		assertEquals(sticks + 1, Game.amount(I.STICK));
		assertEquals(stick[0], Game.heroTile()[0]);
	}

	@Test
	public void axeTurnsATreeIntoALogAndPickaxeAStoneIntoPieces() {
		Game.run(() -> Mediator.ActivateItem(I.AXE));
		assertEquals(I.AXE, Game.call(() -> EquipmentScreen.toolSlot.GetItem()));
		int[] treeTile = Game.clearTileNear(0, 1);
		Game.put(OT.TREE, treeTile);
		Game.tapTile(treeTile);
		// Category 3 is waited for first because waitIdle would otherwise return while the hero is
		// still idle, before the chop starts.
		Game.waitUntil("the chop", () -> Hero.state.category == 3, 5);
		Game.waitIdle();
		assertEquals(OT.LOG, Game.objectAt(treeTile));

		Game.run(() -> Mediator.ActivateItem(I.PICKAXE));
		int[] stone = Game.clearTileNear(1, 1);
		Game.put(OT.STONE, stone);
		Game.tapTile(stone);
		Game.waitUntil("the dig", () -> Hero.state.category == 4, 5);
		Game.waitIdle();
		assertEquals(OT.STONE_PICES, Game.objectAt(stone));
		// without the fitting tool nothing is chopped
		Game.put(OT.TREE, stone);
		Game.tapTile(stone);
		Game.waitIdle();
		assertEquals(OT.TREE, Game.objectAt(stone));
	}
}
