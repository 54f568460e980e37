/*
 * Plays one battle against a spawned wolf through taps and flings, then a toad battle from an
 * entrance tile that ends in the hero's death. The tests run in name order and share the wolf's
 * battle: a_ starts it, b_ continues it, and c_ wins it and returns to the game screen; d_ opens a
 * new battle. The helpers read BattleScreen's private fields by reflection; enemyLife and
 * heroState must be called inside Game.call or a waitUntil predicate.
 */
package ru.selvilin.screens.battlescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ru.selvilin.Game;
import ru.selvilin.gameobjects.ArtInt.ArtInt;
import ru.selvilin.gameobjects.ArtInt.enemies.Enemy;
import ru.selvilin.gameobjects.GameScreen;
import ru.selvilin.gameobjects.terrain.OT;
import ru.selvilin.screens.battlescreen.BattleScreen.StrikePlace;
import ru.selvilin.screens.inventoryscreen.Inventory;
import ru.selvilin.screens.inventoryscreen.Inventory.I;
import ru.selvilin.ungiftedgnome.hud.HUD;
import ru.selvilin.ungiftedgnome.hud.LifeFiller;
import ru.selvilin.utility.Mediator;

/** Jobs 17 (enemies and battle) and 18 (entrance), and the death in a lost battle (job 19). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest {

	@BeforeClass
	public static void newGame() {
		Game.startNewGame();
	}

	/**
	 * This is the private list of enemies in ArtInt; a wolf added to it takes part in the game.
	 */
	static Array<Enemy> enemies() {
		return Game.field(ArtInt.class, "enemies");
	}

	/**
	 * Kept so that c_ can check that this same wolf left the list.
	 */
	static Enemy wolf;

	static void wolfOnTheHero() {
		int[] hero = Game.heroTile();
		// The wolf spawns on the hero's own tile, so the battle screen opens without the hero
		// having to walk.
		Game.run(() -> enemies().add(wolf = Enemy.Spawn(hero[0], hero[1], Enemy.EnemyType.WOLF)));
		Game.waitUntil("the battle", () -> Game.game.getScreen() == Mediator.battleScreen, 15);
		// Taps count only after the battle's state reaches STANDARD.
		Game.waitUntil("the battle to begin", () -> "STANDARD".equals(battle("state").toString()), 10);
	}

	/**
	 * The unchecked cast to T follows the caller's target type, so a wrong type fails at the
	 * caller.
	 */
	static <T> T battle(String name) {
		return Game.field(Mediator.battleScreen, name);
	}

	/** These two run on the render thread. */
	static float enemyLife() {
		return Game.<LifeFiller>field(battle("battleEnemy"), "lf").GetLife();
	}

	static String heroState() {
		return Game.field(battle("battleHero"), "state").toString();
	}

	@Test
	public void a_wolfOnTheHeroStartsABattleAndATapStrikesOncePerTurn() {
		wolfOnTheHero();
		// A tap in the middle of the screen strikes the enemy.
		Game.tap(640, 360);
		Game.waitUntil("the enemy's life to fall", () -> enemyLife() < 100, 5);
		// With no weapon a strike deals 5, so 100 falls to 95.
		assertEquals(95, Game.call(BattleTest::enemyLife), 0.01f);
		// canStrike stays false until the enemy has struck back.
		assertFalse(Game.<Boolean>call(() -> battle("canStrike")));
		Game.waitUntil("the hero to stand again", () -> heroState().equals("IDLE"), 5);
		Game.tap(640, 360);
		Game.sleep(0.5);
		// no second strike before the enemy has struck back
		assertEquals(95, Game.call(BattleTest::enemyLife), 0.01f);
		Game.waitUntil("the enemy's counter-strike", () -> battle("canStrike"), 10);
	}

	@Test
	public void b_aFlingDodgesStrikesFromItsSideAndArmourCutsTheRest() {
		// The armour is added and put on, and life goes to its maximum, so the damage below counts
		// from 100.
		Game.run(() -> {
			Mediator.inventory.AddItem(I.ARMOR, 1);
			Mediator.ActivateItem(I.ARMOR);
			HUD.lf.SetMaxLife();
		});
		Game.waitUntil("the hero to stand", () -> heroState().equals("IDLE"), 5);
		// A fling with negative x speed makes the hero dodge left.
		Game.run(() -> Game.game.fling(-500, 0, 0));
		assertEquals("DODGE_LEFT", Game.call(BattleTest::heroState));
		Game.run(() -> Mediator.battleScreen.EnemyMakesStrike(10, StrikePlace.RIGHT));
		Game.run(() -> Mediator.battleScreen.EnemyMakesStrike(10, StrikePlace.CENTER));
		// Strikes at RIGHT and CENTER miss the left dodge, so no life is lost.
		assertEquals(100, Game.call(() -> HUD.lf.GetLife()), 0.01f);
		Game.run(() -> Mediator.battleScreen.EnemyMakesStrike(10, StrikePlace.LEFT));
		// ARMOR's 3 gives protection 0.3
		assertEquals(93, Game.call(() -> HUD.lf.GetLife()), 0.01f);
		Game.waitUntil("the hero to stand", () -> heroState().equals("IDLE"), 5);
		// A fling with positive x speed dodges right, and the LEFT strike that hit before now
		// misses.
		Game.run(() -> Game.game.fling(500, 0, 0));
		assertEquals("DODGE_RIGHT", Game.call(BattleTest::heroState));
		Game.run(() -> Mediator.battleScreen.EnemyMakesStrike(10, StrikePlace.LEFT));
		assertEquals(93, Game.call(() -> HUD.lf.GetLife()), 0.01f);
	}

	@Test
	public void c_aWonBattleGivesAWolfSkinAndRemovesTheWolf() {
		int skins = Game.call(() -> Inventory.GetItemAmount(I.WOLF_SKIN));
		Game.run(() -> {
			// The club raises damage to 30 and the enemy starts at 40, so two strikes end the
			// battle: 40 to 10, then below zero.
			Mediator.inventory.AddItem(I.CLUB, 1);
			Mediator.ActivateItem(I.CLUB);
			Game.<LifeFiller>field(battle("battleEnemy"), "lf").SetLife(40);
		});
		// The loop has a cap of 20 turns and ends as soon as the battle screen is gone.
		for (int i = 0; i < 20 && Game.game.getScreen() == Mediator.battleScreen; i++) {
			// Waits for the hero's turn, or for the end of the battle, since a finished battle
			// never gives another turn.
			Game.waitUntil("a turn", () -> BattleTest.<Boolean>battle("canStrike") || Game.game.getScreen() != Mediator.battleScreen, 10);
			Game.tap(640, 360);
			Game.sleep(1);
		}
		Game.waitUntil("the game screen", () -> Game.game.getScreen() instanceof GameScreen, 10);
		assertEquals(skins + 1, (int) Game.call(() -> Inventory.GetItemAmount(I.WOLF_SKIN)));
		// contains with true compares by identity, so only this spawned wolf counts.
		assertFalse(Game.call(() -> enemies().contains(wolf, true)));
	}

	@Test
	public void d_theEntranceOpensTheToadsBattleAndALostOneKillsTheHero() {
		int[] entrance = Game.clearTileNear(1, 0);
		// Placing an entrance and tapping it opens the battle with the TOAD parameters.
		Game.put(OT.ENTRANCE, entrance);
		Game.tapTile(entrance);
		Game.waitUntil("the battle", () -> Game.game.getScreen() == Mediator.battleScreen, 15);
		assertSame(BattleParams.TOAD, Game.call(() -> Game.field(battle("battleEnemy"), "battleParams")));
		// Life 1 means the toad's first hit ends the battle as a loss.
		Game.run(() -> HUD.lf.SetLife(1));
		Game.waitUntil("the game screen", () -> Game.game.getScreen() instanceof GameScreen, 15);
		// After the loss, the HUD is in DEAD mode and deathPause is set.
		assertEquals("DEAD", Game.call(() -> Game.field(Mediator.hud, "mode").toString()));
		assertTrue(Mediator.deathPause);
	}
}
