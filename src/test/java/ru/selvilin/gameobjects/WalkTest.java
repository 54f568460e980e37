package ru.selvilin.gameobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Array;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.selvilin.Game;
import ru.selvilin.gameobjects.hero.Hero;
import ru.selvilin.gameobjects.terrain.OT;
import ru.selvilin.gameobjects.terrain.Terrain;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimMath;

/** Job 3: the hero walks the found path, the fog clears, the camera pans, zooms and re-centres. */
public class WalkTest {

	@BeforeClass
	public static void newGame() {
		Game.startNewGame();
	}

	@Test
	public void heroRunsToTheTappedTileAndTheFogClearsAroundHim() {
		int[] target = Game.clearTileNear(4, 3);
		int[] far = Game.call(() -> new int[] {target[0] + (target[0] < 64 ? 5 : -5), target[1] + (target[1] < 64 ? 5 : -5)});
		assertTrue(Game.call(() -> Terrain.IsUnderFog(far[0], far[1])));
		Game.tapTile(target);
		Game.waitUntil("a run state", () -> Hero.state.category == 0, 2);
		Game.waitUntil("the hero at the target", () -> Hero.state == Hero.State.IDLE, 10);
		assertEquals(target[0], Game.heroTile()[0]);
		assertEquals(target[1], Game.heroTile()[1]);
		assertFalse(Game.call(() -> Terrain.IsUnderFog(far[0], far[1])));
	}

	@Test
	public void cameraPansZoomsAndReturnsToTheHero() {
		OrthographicCamera camera = Game.call(() -> Game.field(Mediator.camera, "camera"));
		float x0 = Game.call(() -> camera.position.x);
		Game.run(() -> Game.game.pan(0, 0, 200, 0));
		assertEquals(x0 - 200, Game.call(() -> camera.position.x), 1f);
		float width = Game.call(() -> Mediator.camera.GetViewScaleWidth());
		Game.run(() -> Game.game.scrolled(-5));
		assertTrue(Game.call(() -> Mediator.camera.GetViewScaleWidth()) < width);
		// the camera button appears after the pan and brings the camera back to the hero
		Game.run(() -> Game.game.tap(700, 30, 1, 0));
		Game.sleep(0.2);
		assertEquals(Game.call(() -> ZimMath.GetIsoXFromIndexFloat(Hero.position.x, Hero.position.y)), Game.call(() -> camera.position.x), 0.5f);
		assertEquals(Game.call(() -> ZimMath.GetIsoYFromIndexFloat(Hero.position.x, Hero.position.y)), Game.call(() -> camera.position.y), 0.5f);
	}

	@Test
	public void pathGoesAroundBlockedCellsAndStopsBeforeABlockedEnd() {
		Game.run(() -> {
			// a wall of stones across x = 60 from y = 57 to 63
			for (int x = 55; x <= 65; x++)
				for (int y = 45; y <= 75; y++) {
					Mediator.terrain.SetTile(ru.selvilin.gameobjects.terrain.ET.LIGHTGRASS0, x, y);
					Mediator.SetObject(x == 60 && y >= 57 && y <= 63 ? OT.STONE : OT.NOTH_EMPTY, x, y);
				}
			Array<ZimMath.Int2> path = ZimMath.FindPath(58, 60, 62, 60, false, Terrain.BLOCK_TYPE.HERO);
			assertEquals(62, path.get(0).x);
			assertEquals(60, path.get(0).y);
			for (ZimMath.Int2 c : path) assertFalse(c.toString(), Terrain.BLOCK_TYPE.HERO.isBlocked(c.x, c.y));
			// consecutive cells are neighbours, the last one next to the start
			for (int i = 1; i < path.size; i++) {
				assertTrue(Math.abs(path.get(i).x - path.get(i - 1).x) <= 1 && Math.abs(path.get(i).y - path.get(i - 1).y) <= 1);
			}
			ZimMath.Int2 first = path.get(path.size - 1);
			assertTrue(Math.abs(first.x - 58) <= 1 && Math.abs(first.y - 60) <= 1);
			// enemies walk through objects: the straight line
			assertEquals(4, ZimMath.FindPath(58, 60, 62, 60, false, Terrain.BLOCK_TYPE.ENEMY).size);
			// a blocked end is not entered, and cutLastTile drops the end too
			Array<ZimMath.Int2> toStone = ZimMath.FindPath(57, 60, 60, 60, false, Terrain.BLOCK_TYPE.HERO);
			assertEquals(2, toStone.size);
			assertEquals(59, toStone.get(0).x);
			assertEquals(1, ZimMath.FindPath(57, 60, 59, 60, true, Terrain.BLOCK_TYPE.HERO).size);
			assertEquals(0, ZimMath.FindPath(57, 60, 57, 60, false, Terrain.BLOCK_TYPE.HERO).size);
			// a start walled in on every side finds nothing
			for (int x = 40; x <= 42; x++)
				for (int y = 40; y <= 42; y++) Mediator.SetObject(x == 41 && y == 41 ? OT.NOTH_EMPTY : OT.STONE, x, y);
			assertNull(ZimMath.FindPath(41, 41, 50, 41, false, Terrain.BLOCK_TYPE.HERO));
			assertNotEquals(null, ZimMath.FindPath(41, 41, 50, 41, false, Terrain.BLOCK_TYPE.ENEMY));
		});
	}
}
