/*
 * Checks enemy rules on a live game, every step run on the render thread through Game.call after
 * one new game is started and paused. Spawning is forced by rewriting the hero's ground and the
 * private spawn timer. Strategies are driven by hand at chosen offsets from the hero. Giving up is
 * checked by spawning wolves just inside and just outside the give-up distance.
 */
package ru.selvilin.gameobjects.ArtInt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.selvilin.Game;
import ru.selvilin.gameobjects.ArtInt.enemies.Devil;
import ru.selvilin.gameobjects.ArtInt.enemies.Enemy;
import ru.selvilin.gameobjects.ArtInt.strategies.Strategy;
import ru.selvilin.gameobjects.ArtInt.strategies.Strategy.StrategyResult;
import ru.selvilin.gameobjects.hero.Hero;
import ru.selvilin.gameobjects.terrain.ET;
import ru.selvilin.utility.Mediator;

/** The rules behind job 17 outside the battle: spawn limits by biome, chase and give-up distances. */
public class EnemyRulesTest {

	@BeforeClass
	public static void newGame() {
		Game.startNewGame();
		// the world stands still; the tests drive the enemies themselves
		Game.run(() -> Mediator.dialoguePause = true);
	}

	static Array<Enemy> enemies() {
		return Game.field(ArtInt.class, "enemies");
	}

	/** Spawns under the hero's tile until no more come; returns the enemies. */
	static Array<Enemy> spawnOn(ET ground) {
		return Game.call(() -> {
			ArtInt ai = Game.field(Game.game.getScreen(), "enemy");
			Mediator.terrain.SetTile(ground, (int) Hero.position.x, (int) Hero.position.y);
			// Clearing first makes the count only what spawned on this ground, so the three calls
			// in one test don't add up.
			enemies().clear();
			java.lang.reflect.Field spawnTime = ArtInt.class.getDeclaredField("spawnTime");
			spawnTime.setAccessible(true);
			// spawnTime is set to 5 before each tiny Update so that every step tries to spawn, and
			// the count after 400 tries is taken as the biome's cap.
			for (int i = 0; i < 400; i++) {
				spawnTime.setFloat(ai, 5f);
				ai.Update(0.0001f);
			}
			// The result is a copy, since the next spawnOn clears the live array.
			return new Array<Enemy>(enemies());
		});
	}

	@Test
	public void forestsHoldThreeWolvesSwampsTenDevilsAndMeadowsOneWolf() {
		Array<Enemy> forest = spawnOn(ET.DARKGRASS0);
		assertEquals(3, forest.size);
		assertFalse(forest.get(0) instanceof Devil);
		Array<Enemy> swamp = spawnOn(ET.SWAMPEARTH);
		assertEquals(10, swamp.size);
		for (Enemy e : swamp) assertTrue(e instanceof Devil);
		assertEquals(1, spawnOn(ET.LIGHTGRASS0).size);
	}

	static StrategyResult afterIdling(float dx, float dy) {
		return Game.call(() -> {
			Strategy idle = Strategy.CreateStrategy(Strategy.StrategyType.IDLE);
			Vector2 pos = new Vector2(Hero.position).add(dx, dy);
			// The 1.1-second step passes the idle time, so the second, short step gives the
			// decision for an enemy at that offset.
			idle.Update(pos, 1.1f, 2f);
			return idle.Update(pos, 0.01f, 2f);
		});
	}

	@Test
	public void anIdleEnemyChasesWithinSquareDistanceFifteenAndTheChaseEndsBeyond() {
		// (3, 2) gives square distance 9 + 4 = 13, under 15, so the enemy chases; (4, 0) gives 16
		// and it keeps idling.
		assertEquals(StrategyResult.W_RUNFORHERO, afterIdling(3, 2));
		assertEquals(StrategyResult.OK, afterIdling(4, 0));
		StrategyResult[] chase = Game.call(() -> {
			// towards the middle of the map, so the path search stays on it
			int sx = Hero.position.x < 64 ? 1 : -1, sy = Hero.position.y < 64 ? 1 : -1;
			Strategy run = Strategy.CreateStrategy(Strategy.StrategyType.RUNFORHERO);
			Strategy far = Strategy.CreateStrategy(Strategy.StrategyType.RUNFORHERO);
			// One tile off the chase goes on; four tiles off (square distance 16) the enemy goes
			// back to idle.
			return new StrategyResult[] {
					run.Update(new Vector2(Hero.position).add(0, sy), 0.01f, 2f),
					far.Update(new Vector2(Hero.position).add(4 * sx, 0), 0.01f, 2f)};
		});
		assertEquals(StrategyResult.OK, chase[0]);
		assertEquals(StrategyResult.W_IDLE, chase[1]);
	}

	@Test
	public void anEnemyFarBeyondTheSpawnRadiusIsGivenUp() {
		boolean[] dead = Game.call(() -> {
			int hx = (int) Hero.position.x, hy = (int) Hero.position.y;
			int sx = hx < 64 ? 1 : -1, sy = hy < 64 ? 1 : -1;
			// the spawn radius is about 21.4 tiles and the give-up distance 1.5 times that
			Enemy near = Enemy.Spawn(hx + 21 * sx, hy + 21 * sy, Enemy.EnemyType.WOLF);
			Enemy far = Enemy.Spawn(hx + 23 * sx, hy + 23 * sy, Enemy.EnemyType.WOLF);
			near.Update(0.01f);
			far.Update(0.01f);
			return new boolean[] {near.isDead(), far.isDead()};
		});
		assertFalse(dead[0]);
		assertTrue(dead[1]);
	}
}
