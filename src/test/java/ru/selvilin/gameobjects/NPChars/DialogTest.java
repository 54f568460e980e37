/*
 * Tests run in name order on one game and build on each other: b_ finishes the wiseman quest that
 * a_ adds, and each test gives the hero the items it pays with. talkTo stands the hero on a
 * cleared tile beside the NPC, centres the camera and taps the NPC. tapOn taps the middle of the
 * view to go to the next line. tradeRow taps a row of the trade list and buyVisible reads whether
 * the buy button shows.
 */
package ru.selvilin.gameobjects.NPChars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ru.selvilin.Game;
import ru.selvilin.gameobjects.GameScreen;
import ru.selvilin.gameobjects.hero.Hero;
import ru.selvilin.gameobjects.terrain.OT;
import ru.selvilin.gameobjects.terrain.TerrainCamera;
import ru.selvilin.screens.BuildScreen;
import ru.selvilin.screens.QuestsScreen.QUEST;
import ru.selvilin.screens.craftscreen.RecipesBook;
import ru.selvilin.screens.inventoryscreen.Inventory;
import ru.selvilin.screens.inventoryscreen.Inventory.I;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimButton;
import ru.selvilin.utility.ZimMath;

/** Jobs 13 (NPC dialog), 14 (trade) and 15 (quests). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DialogTest {

	@BeforeClass
	public static void newGame() {
		// the game starts with everything unless told otherwise
		Mediator.FULL_INVENTORY = Mediator.ALL_RECIPES = Mediator.ALL_SCHEMES = false;
		Game.startNewGame();
	}

	/** Stands the hero beside the NPC and taps it; returns once the dialog is open. */
	static void talkTo(NPC.NPCType type) {
		int[] npc = Game.call(() -> {
			ZimMath.Int2 p = type.childPointer.GetTilePosition();
			return new int[] {p.x, p.y};
		});
		// The neighbour on the x side towards the map middle is used (x under 64 steps +1, else
		// -1), so it lies on the map.
		int[] next = {npc[0] + (npc[0] < 64 ? 1 : -1), npc[1]};
		Game.put(OT.NOTH_EMPTY, next);
		Game.run(() -> {
			// Adding 0.5 stands the hero in the tile middle; centring the camera on him puts the
			// NPC where tapTile projects it.
			Hero.position.set(next[0] + 0.5f, next[1] + 0.5f);
			TerrainCamera.onCameraCenterClicked();
		});
		Game.sleep(0.3);
		Game.tapTile(npc);
		Game.waitUntil("the dialog", () -> Mediator.dialoguePause, 10);
	}

	static String text(NPC.NPCType type) {
		// The dialog's private textToDraw is the line now shown.
		return Game.call(() -> Game.field(Game.field(type.childPointer, "dialog"), "textToDraw"));
	}

	static void tapOn() {
		Game.tap(640, 360);
	}

	static Array<QUEST> quests() {
		return Game.call(() -> new Array<QUEST>(Game.<Array<QUEST>>field(Mediator.questScreen, "questArray")));
	}

	/** Taps a row of the trade screen's list. */
	static void tradeRow(int row) {
		int size = Game.call(() -> Inventory.textureSize);
		// Rows are textureSize tall from the top of the view and are tapped at their middle, a
		// third of the view width across; row 2, for example, is at viewHeight - 2.5 × size.
		Game.tap(Mediator.viewWidth / 3 + size / 2, Mediator.viewHeight - size * row - size / 2);
	}

	static boolean buyVisible() {
		return Game.call(() -> Game.<ZimButton>field(Mediator.tradeScreen, "tradeButton").GetVisible());
	}

	@Test
	public void a_theWisemanTalksAddsAQuestAndChangesHisDialogForTheNextTalk() {
		talkTo(NPC.NPCType.WISEMAN);
		assertEquals("Здравствуй, путник. Я мудрец этого леса.", text(NPC.NPCType.WISEMAN));
		tapOn();
		assertEquals("Принеси мне две ромашки, и я продам тебе рецепт дубины.", text(NPC.NPCType.WISEMAN));
		assertEquals(1, quests().size);
		assertEquals(QUEST.CAMMO_FOR_CLUB, quests().first());
		// the journal lays out a quest as it comes, so the next one is drawn below all its lines
		assertTrue(Game.<Integer>call(() -> Game.field(QUEST.CAMMO_FOR_CLUB, "height")) > 0);
		tapOn();
		assertFalse(Mediator.dialoguePause);
		// the next talk starts with dialog 1, whose condition fails without camomiles
		talkTo(NPC.NPCType.WISEMAN);
		assertEquals("Мне нужны две ромашки.", text(NPC.NPCType.WISEMAN));
		tapOn();
		assertFalse(Mediator.dialoguePause);
	}

	@Test
	public void b_camomilesBuyTheClubRecipeAndTheDialogGoesOnPastTheTrade() {
		Game.run(() -> Mediator.inventory.AddItem(I.CAMOMILE, 2));
		talkTo(NPC.NPCType.WISEMAN);
		assertEquals("Ты принёс ромашки! Выбирай рецепт.", text(NPC.NPCType.WISEMAN));
		tapOn();
		Game.waitUntil("the trade", () -> Game.game.getScreen() == Mediator.tradeScreen, 5);
		tradeRow(0);
		assertTrue(buyVisible());
		// The tap near the bottom left corner buys the selected row, as the recipe check after it
		// expects.
		Game.tap(10, 10);
		assertTrue(Game.call(() -> RecipesBook.RecipeInBook(I.CLUB)));
		// The tap at the top right corner leaves the trade screen for the game.
		Game.tap(Mediator.viewWidth - 1, Mediator.viewHeight - 1);
		Game.waitUntil("the game", () -> Game.game.getScreen() instanceof GameScreen, 5);
		// Both camomiles went on the recipe.
		assertEquals(0, (int) Game.call(() -> Inventory.GetItemAmount(I.CAMOMILE)));
		// CLUBINRECIPES took its yes branch: the first quest is done, the rope quest begins
		assertEquals("Теперь принеси три ромашки, и я научу тебя вить верёвку.", text(NPC.NPCType.WISEMAN));
		assertEquals(1, quests().size);
		assertEquals(QUEST.CAMMO_FOR_ROPE, quests().first());
		tapOn();
		assertFalse(Mediator.dialoguePause);
		talkTo(NPC.NPCType.WISEMAN);
		assertEquals("Мне нужны три ромашки.", text(NPC.NPCType.WISEMAN));
		tapOn();
	}

	@Test
	public void c_flaxBuysARecipeAndASchemeFromTheElfWhileItLasts() {
		// Four flax is added for the two purchases below.
		Game.run(() -> Mediator.inventory.AddItem(I.FLAX, 4));
		talkTo(NPC.NPCType.ELF);
		tapOn();
		tapOn();
		Game.waitUntil("the trade", () -> Game.game.getScreen() == Mediator.tradeScreen, 5);
		// rows: BUCKET 3, ARMOR 5, ROASTED_MUSHROOM 1, BRIDGE 4, BONFIRE 3
		tradeRow(1);
		assertFalse(buyVisible());
		tradeRow(2);
		Game.tap(10, 10);
		tradeRow(3);
		assertTrue(buyVisible());
		Game.tap(10, 10);
		tradeRow(0);
		assertFalse(buyVisible());
		Game.tap(Mediator.viewWidth - 1, Mediator.viewHeight - 1);
		Game.waitUntil("the game", () -> Game.game.getScreen() instanceof GameScreen, 5);
		assertEquals(0, (int) Game.call(() -> Inventory.GetItemAmount(I.FLAX)));
		assertTrue(Game.call(() -> RecipesBook.RecipeInBook(I.ROASTED_MUSHROOM)));
		Array<BuildScreen.Scheme> book = Game.call(() -> Game.field(BuildScreen.class, "schemes"));
		assertTrue(book.contains(BuildScreen.Scheme.BONFIRE, true));
		// With the flax spent, the elf's dialog ends on this line.
		assertEquals("Возвращайся, когда будет лён.", text(NPC.NPCType.ELF));
	}
}
