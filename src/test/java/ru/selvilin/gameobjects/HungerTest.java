/*
 * Tests run in name order on one game. The first watches hunger fall and an apple restore it. The
 * second sets hunger and life low enough for the hero to starve and then checks the dead HUD and
 * the menu. Values are read on the render thread from the HUD bars and from ZimMessage's private
 * text.
 */
package ru.selvilin.gameobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ru.selvilin.Game;
import ru.selvilin.screens.MenuScreen;
import ru.selvilin.screens.inventoryscreen.Inventory.I;
import ru.selvilin.ungiftedgnome.hud.HUD;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimMessage;

/** Job 19: hunger falls, eating fills it, starving kills the hero and the menu offers only a new game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HungerTest {

	@BeforeClass
	public static void newGame() {
		Game.startNewGame();
	}

	@Test
	public void hungerFallsAndAnAppleFillsIt() {
		float before = Game.call(() -> HUD.hf.GetLife());
		Game.sleep(1);
		float after = Game.call(() -> HUD.hf.GetLife());
		assertTrue(after < before);
		// Hunger is set low so that the hunger message comes up, and only then is the apple eaten.
		Game.run(() -> HUD.hf.SetLife(20.2f));
		Game.waitUntil("the hunger message", () -> "есть хочется".equals(Game.field(ZimMessage.class, "text")), 5);
		Game.run(() -> Mediator.ActivateItem(I.APPLE));
		// The apple is expected to bring hunger back to within 0.5 of 100.
		assertEquals(100f, Game.call(() -> HUD.hf.GetLife()), 0.5f);
	}

	@Test
	public void starvationKillsTheHeroAndTheMenuOffersOnlyANewGame() {
		Game.run(() -> {
			HUD.hf.SetLife(10f);
			// Life is left at 0.3 so that starving ends it within the five-second wait.
			HUD.lf.SetLife(0.3f);
		});
		Game.waitUntil("death", () -> Mediator.deathPause, 5);
		assertEquals("герой умер от голода", Game.call(() -> Game.field(ZimMessage.class, "text")));
		assertEquals(HUD.MODE.DEAD, Game.call(() -> Game.field(Mediator.hud, "mode")));
		// the world stands still, the options button opens the menu
		float hunger = Game.call(() -> HUD.hf.GetLife());
		Game.sleep(0.5);
		// Unchanged hunger after half a second shows the world has stopped.
		assertEquals(hunger, Game.call(() -> HUD.hf.GetLife()), 0.001f);
		// The tap lands near the top right corner of the view, where the options button is.
		Game.tap(1270, 710);
		Game.waitUntil("the menu", () -> Game.game.getScreen() instanceof MenuScreen, 5);
		assertEquals("НОВАЯ ИГРА", Game.menuButtons().get(0));
		assertEquals("СОХРАНИТЬ (disabled)", Game.menuButtons().get(1));
	}
}
