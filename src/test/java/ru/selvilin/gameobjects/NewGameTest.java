/*
 * Starts one new game and checks it from the render thread. The first test scans all 128 × 128
 * tiles of the running world, and the second resizes the window and back. The last two call
 * TerrainGenerator.GenerateMap on fresh arrays. Rotation is the generator's private static enum
 * field: setRotation picks a constant by name, and generate puts the game's value back after each
 * map.
 */
package ru.selvilin.gameobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;
import java.util.EnumSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.selvilin.Game;
import ru.selvilin.gameobjects.NPChars.NPCarray;
import ru.selvilin.gameobjects.hero.Hero;
import ru.selvilin.gameobjects.terrain.ET;
import ru.selvilin.gameobjects.terrain.OT;
import ru.selvilin.gameobjects.terrain.Terrain;
import ru.selvilin.gameobjects.terrain.TerrainGenerator;
import ru.selvilin.ungiftedgnome.hud.HUD;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimMath;

/** Job 2: НОВАЯ ИГРА builds the world, the hero, the NPCs and the HUD; the generator's rules. */
public class NewGameTest {

	@BeforeClass
	public static void newGame() {
		Game.startNewGame();
	}

	@Test
	public void newGameShowsTheGeneratedWorldWithHeroNpcsFogAndHud() {
		Game.run(() -> {
			// Spawn coordinates are tile indices and the hero stands in the tile middle, hence the
			// 0.5.
			assertEquals(Mediator.SPAWN_X + 0.5f, Hero.position.x, 0.01f);
			assertEquals(Mediator.SPAWN_Y + 0.5f, Hero.position.y, 0.01f);
			assertEquals(HUD.MODE.STANDARD, Game.field(Mediator.hud, "mode"));
			assertEquals(100f, HUD.lf.GetLife(), 0.5f);
			Array<ZimMath.Int2> npcs = NPCarray.GetBlockedTiles();
			assertEquals(3, npcs.size);
			for (ZimMath.Int2 npc : npcs) assertEquals(OT.NPC, Terrain.GetObjectTile(npc.x, npc.y));
			Set<Terrain.BiomType> bioms = EnumSet.noneOf(Terrain.BiomType.class);
			boolean water = false, path = false, entrance = false;
			for (int i = 0; i < 128; i++)
				for (int j = 0; j < 128; j++) {
					bioms.add(Terrain.GetBiomType(i, j));
					// The flags are ORed over the whole map, so one cell of each kind is enough;
					// water counts only where it also blocks the hero.
					water |= Terrain.GetEarthTile(i, j).isWater() && Terrain.BLOCK_TYPE.HERO.isBlocked(i, j);
					path |= Terrain.GetEarthTile(i, j).name().startsWith("STONEFLOOR");
					entrance |= Terrain.GetObjectTile(i, j) == OT.ENTRANCE;
				}
			assertTrue(bioms.containsAll(EnumSet.of(Terrain.BiomType.FIELD, Terrain.BiomType.FOREST, Terrain.BiomType.SWAMP)));
			assertTrue(water && path && entrance);
			// the hero sees his surroundings, the far map is under fog
			assertFalse(Terrain.IsUnderFog(Mediator.SPAWN_X, Mediator.SPAWN_Y));
			// Tile (64, 64), the map middle, lies far from the spawn.
			assertTrue(Terrain.IsUnderFog(64, 64));
		});
		Game.sleep(1);
		assertTrue(Game.game.getScreen() instanceof GameScreen);
	}

	@Test
	public void resizingTheGameScreenRescalesTheView() {
		int columns = Game.call(() -> Mediator.screenHomoIsoWidth);
		// setDisplayMode resizes the window, and the game takes the new size only on a later
		// frame, hence the wait on winWidth.
		Game.run(() -> com.badlogic.gdx.Gdx.graphics.setDisplayMode(800, 450, false));
		Game.waitUntil("the resize", () -> Mediator.winWidth == 800, 10);
		Game.sleep(0.3);
		assertTrue(Game.call(() -> Mediator.screenHomoIsoWidth) < columns);
		// The font height is expected to be 24 at 800 × 450.
		assertEquals(24, (int) Game.call(ru.selvilin.utility.ZimFont::GetHeight));
		Game.run(() -> com.badlogic.gdx.Gdx.graphics.setDisplayMode(1280, 720, false));
		Game.waitUntil("the resize", () -> Mediator.winWidth == 1280, 10);
		// Back at 1280 × 720 the column count returns to what it was, so it follows the window
		// size alone.
		assertEquals(columns, (int) Game.call(() -> Mediator.screenHomoIsoWidth));
	}

	static void setRotation(String name) throws Exception {
		Field f = TerrainGenerator.class.getDeclaredField("rotation");
		f.setAccessible(true);
		// The enum's type isn't visible here, so constants are matched by toString; an unknown
		// name leaves the field as it was.
		for (Object r : f.getType().getEnumConstants()) if (r.toString().equals(name)) f.set(null, r);
	}

	/** The map with the rotation of the running game put back, since NPCs and the spawn follow it. */
	static void generate(String rotation, OT[][] objects, ET[][] earth, Array<ZimMath.Int2> reserved) throws Exception {
		Field f = TerrainGenerator.class.getDeclaredField("rotation");
		f.setAccessible(true);
		Object current = f.get(null);
		setRotation(rotation);
		try {
			// The fresh arrays are filled in place; the byte array's contents are not checked.
			TerrainGenerator.GenerateMap(null, objects, earth, new byte[128][128], reserved);
		} finally {
			// The finally block puts the rotation back even when generation throws, so the running
			// game keeps its own.
			f.set(null, current);
		}
	}

	@Test
	public void generatorLaysMeadowRiverForestAndSwampInDiagonalBands() {
		Game.run(() -> {
			try {
				OT[][] objects = new OT[128][128];
				ET[][] earth = new ET[128][128];
				generate("NONE", objects, earth, new Array<ZimMath.Int2>());
				for (int i = 0; i < 128; i++)
					for (int j = 0; j < 128; j++) {
						ET tile = earth[i][j];
						// Stone paths can cross any band, so their tiles are skipped.
						if (tile.name().startsWith("STONEFLOOR")) continue;
						// Bands go by i + j: up to 60 is field, 80 to 140 forest and from 200
						// swamp, while 61 to 79 and 141 to 199 are unchecked borders. For example,
						// (30, 30) with sum 60 must be field and (100, 100) with sum 200 swamp.
						if (i + j <= 60) assertEquals(tile + " at " + i + "," + j, Terrain.BiomType.FIELD, tile.biomType);
						else if (i + j >= 80 && i + j <= 140) assertEquals(tile + " at " + i + "," + j, Terrain.BiomType.FOREST, tile.biomType);
						else if (i + j >= 200) assertEquals(Terrain.BiomType.SWAMP, tile.biomType);
					}
				// the river crosses the whole map between meadow and forest
				for (int i = 0; i <= 70; i++) {
					boolean river = false;
					// A river tile is water that isn't swamp, with i + j strictly between 55 and
					// 85; each x from 0 to 70 needs one.
					for (int j = 0; j < 128; j++) river |= earth[i][j].isWater() && !earth[i][j].name().startsWith("SWAMP") && i + j > 55 && i + j < 85;
					assertTrue("river at x " + i, river);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void generatorRotatesTheMapAndKeepsTheCellsItReserves() {
		Game.run(() -> {
			// The game's rotation is kept to be set back after the loop.
			Object current = Game.field(TerrainGenerator.class, "rotation");
			try {
				for (String rotation : new String[] {"VERTICAL", "HORIZONTAL", "MIRROR"}) {
					setRotation(rotation);
					int ex = TerrainGenerator.RotatePositionX(123), ey = TerrainGenerator.RotatePositionY(123);
					// meadow is around the spawn corner, swamp in the opposite one
					int cx = TerrainGenerator.RotatePositionX(10), cy = TerrainGenerator.RotatePositionY(10);
					int fx = TerrainGenerator.RotatePositionX(120), fy = TerrainGenerator.RotatePositionY(120);
					OT[][] objects = new OT[128][128];
					ET[][] earth = new ET[128][128];
					Array<ZimMath.Int2> reserved = new Array<ZimMath.Int2>();
					// The reserved meadow cell is expected back as an NPC cell on ground that
					// isn't swamp.
					reserved.add(new ZimMath.Int2(cx, cy));
					generate(rotation, objects, earth, reserved);
					assertEquals(rotation, OT.ENTRANCE, objects[ex][ey]);
					assertEquals(rotation, OT.NPC, objects[cx][cy]);
					// The spawn tile is expected to stay free of objects under each rotation.
					assertEquals(rotation, OT.NOTH_EMPTY, objects[Mediator.SPAWN_X][Mediator.SPAWN_Y]);
					assertNotEquals(rotation, Terrain.BiomType.SWAMP, earth[cx][cy].biomType);
					// random stone paths may cross any cell
					for (int i = -2; i <= 2; i++)
						for (int j = -2; j <= 2; j++)
							if (!earth[fx + i][fy + j].name().startsWith("STONEFLOOR"))
								assertEquals(rotation, Terrain.BiomType.SWAMP, earth[fx + i][fy + j].biomType);
				}
				setRotation(current.toString());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}
}
