/*
 * Checks the map screen, then saving, loading, refusing a foreign save file, and armour after a
 * load in a new process. The tests run in name order on one shared game: a_ opens and closes the
 * map, b_ saves and reloads through the menu, c_ overwrites the save file and leaves the menu
 * open, and d_ saves from that open menu and starts a second JVM that loads the file. The save
 * file is deleted before the game starts, so no earlier run's file is in play. Menu buttons are
 * hit by position: 640,320 saves and 640,400 loads.
 */
package ru.selvilin.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.ScreenUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ru.selvilin.Game;
import ru.selvilin.gameobjects.GameScreen;
import ru.selvilin.gameobjects.Timer;
import ru.selvilin.gameobjects.hero.Hero;
import ru.selvilin.gameobjects.terrain.OT;
import ru.selvilin.gameobjects.terrain.Terrain;
import ru.selvilin.gameobjects.terrain.things.FlowerBed;
import ru.selvilin.screens.QuestsScreen.QUEST;
import ru.selvilin.screens.equipment.EquipmentScreen;
import ru.selvilin.screens.equipment.EquipmentSlot.SlotType;
import ru.selvilin.screens.inventoryscreen.Inventory;
import ru.selvilin.screens.inventoryscreen.Inventory.I;
import ru.selvilin.screens.inventoryscreen.InventoryTest;
import ru.selvilin.ungiftedgnome.hud.HUD;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimMessage;

/** Jobs 16 (map) and 20 (save and load). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapSaveTest {

	@BeforeClass
	public static void newGame() {
		// Deleting first means the only save file in play is the one these tests write.
		Game.saveFile().delete();
		Game.startNewGame();
	}

	@Test
	public void a_theMapDrawsTheWorldWithTheHerosMarkAndPansAndZooms() {
		// in the middle of the world, where the mark is inside the map's frame whatever its rotation
		Game.run(() -> Hero.position.set(64.5f, 64.5f));
		// Gives the game time to show the hero at the new position before the map is opened.
		Game.sleep(0.5);
		// Tab 5 is the map.
		InventoryTest.openTab(5, MapScreen.class);
		int red = Game.call(() -> {
			// Reads the map screen's private frame buffer; begin and end bind it, so the pixel
			// read comes from the map's buffer and not from the window.
			FrameBuffer buffer = Game.field(Game.game.getScreen(), "frameBuffer");
			buffer.begin();
			// The read covers 2048 by 1024 pixels at four bytes each, in red, green, blue, alpha
			// order, hence the loop's step of 4.
			byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, 2048, 1024, false);
			buffer.end();
			int count = 0;
			for (int i = 0; i < pixels.length; i += 4)
				if ((pixels[i] & 0xff) > 200 && (pixels[i + 1] & 0xff) < 80) count++;
			return count;
		});
		assertTrue(red > 0);
		int x = Game.call(() -> Game.field(Game.game.getScreen(), "regionX"));
		// A pan of 100 to the right moves the shown region towards smaller x.
		Game.run(() -> Game.game.pan(0, 0, 100, 0));
		assertTrue(Game.<Integer>call(() -> Game.field(Game.game.getScreen(), "regionX")) < x);
		int width = Game.call(() -> Game.field(Game.game.getScreen(), "regionWidth"));
		// A scroll of -2 zooms in, so the region gets narrower.
		Game.run(() -> Game.game.scrolled(-2));
		assertTrue(Game.<Integer>call(() -> Game.field(Game.game.getScreen(), "regionWidth")) < width);
		InventoryTest.closeScreens();
	}

	/**
	 * Builds a snapshot of ten values that a save should keep; it is compared with equals element
	 * by element, and the hero's position is cut to whole tiles so that a move within a tile does
	 * not count.
	 */
	static Object[] state(int[] tile, int[] bed) {
		return Game.call(() -> new Object[] {Inventory.GetItemAmount(I.APPLE), EquipmentScreen.armorHeadSlot.GetItem(),
				Game.<com.badlogic.gdx.utils.Array<QUEST>>field(Mediator.questScreen, "questArray").size, Terrain.GetObjectTile(tile[0], tile[1]),
				(int) Hero.position.x, (int) Hero.position.y, HUD.lf.GetLife(),
				Game.<com.badlogic.gdx.utils.Array<?>>field(Timer.class, "messages").size, BuildScreen.homePosition.x,
				((FlowerBed) Terrain.GetThing(bed[0], bed[1])).isReady()});
	}

	@Test
	public void b_aSavedGameComesBackWhole() {
		int[] tile = Game.clearTileNear(2, 0);
		int[] bed = Game.clearTileNear(2, 1);
		Game.put(OT.FLOWER_BED, bed);
		// Each value is set to something a new game does not have; the timer delay of 1000 keeps
		// that message queued through the save and the load.
		Game.run(() -> {
			Mediator.inventory.SetItemAmount(I.APPLE, 7);
			EquipmentScreen.SetIntoSlot(ru.selvilin.screens.equipment.EquipmentSlot.SlotType.ARMOR_HEAD, I.HELMET);
			Mediator.AddQuest(QUEST.GNOME_SKIN_PRESENT);
			Mediator.SetObject(OT.TENT, tile[0], tile[1]);
			HUD.lf.SetLife(42);
			Timer.AddMessage(1000, tile[0], tile[1], Timer.EVENT.GROW_CAMO);
			BuildScreen.homePosition.Set(tile[0], tile[1]);
			// The planted bed makes isReady in the snapshot report a planted, unripe bed.
			Mediator.terrain.InsertIntoThing(bed[0], bed[1], I.CAMMO_SEED);
		});
		Object[] saved = state(tile, bed);
		// The top-right position that closes screens opens the menu from the game screen.
		Game.tap(Mediator.viewWidth - 48, Mediator.viewHeight - 48);
		Game.waitUntil("the menu", () -> Game.game.getScreen() instanceof MenuScreen, 5);
		Game.click(640, 320);
		// A non-empty file shows that the save button wrote something.
		assertTrue(Game.saveFile().length() > 0);
		// Every saved value is changed, and the hero moves one tile, so a load that restored
		// nothing would fail the comparison.
		Game.run(() -> {
			Mediator.inventory.SetItemAmount(I.APPLE, 1);
			EquipmentScreen.SetIntoSlot(ru.selvilin.screens.equipment.EquipmentSlot.SlotType.ARMOR_HEAD, I.NOTHING);
			Mediator.RemoveQuest(QUEST.GNOME_SKIN_PRESENT);
			Mediator.SetObject(OT.NOTH_EMPTY, tile[0], tile[1]);
			HUD.lf.SetLife(90);
			Hero.position.add(1, 0);
		});
		Game.click(640, 400);
		Game.waitUntil("the loaded game", () -> Game.game.getScreen() instanceof GameScreen, 20);
		assertEquals(java.util.Arrays.asList(saved), java.util.Arrays.asList(state(tile, bed)));
	}

	@Test
	public void c_aSaveOfAnotherVersionIsRefused() throws IOException {
		// The file now holds only two ints, which the loader must reject as an outdated format.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(Game.saveFile()))) {
			out.writeInt(7);
			out.writeInt(0);
		}
		// Three apples mark the state before the load, so a refused load must leave them as they
		// are.
		Game.run(() -> Mediator.inventory.SetItemAmount(I.APPLE, 3));
		Game.tap(Mediator.viewWidth - 48, Mediator.viewHeight - 48);
		Game.waitUntil("the menu", () -> Game.game.getScreen() instanceof MenuScreen, 5);
		Game.click(640, 400);
		Game.sleep(0.5);
		assertEquals("формат сохранённого файла устарел", Game.call(() -> Game.field(ZimMessage.class, "text")));
		// A refused load keeps the menu on screen and does not switch to the game.
		assertTrue(Game.game.getScreen() instanceof MenuScreen);
		assertEquals(3, (int) Game.call(() -> Inventory.GetItemAmount(I.APPLE)));
	}

	@Test
	public void d_armourProtectsOnTheFirstLoadOfAFreshStart() throws IOException {
		Game.run(() -> {
			EquipmentScreen.SetIntoSlot(SlotType.ARMOR_TORSO, I.ARMOR);
			EquipmentScreen.SetIntoSlot(SlotType.ARMOR_HEAD, I.HELMET);
			EquipmentScreen.SetIntoSlot(SlotType.ARMOR_LEGS, I.BOOTS);
		});
		// c_ left the menu open, so this click saves the armoured game without reopening it.
		Game.click(640, 320);
		// Starts a new JVM with the same java binary and classpath, running this class's main,
		// which loads the file in a fresh process.
		Process freshStart = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), MapSaveTest.class.getName()).redirectErrorStream(true).start();
		String protection = null;
		StringBuilder output = new StringBuilder();
		try (BufferedReader out = new BufferedReader(new InputStreamReader(freshStart.getInputStream(), "UTF-8"))) {
			// All output is kept, so a failed assertion shows the child's printed stack trace.
			for (String line; (line = out.readLine()) != null; output.append(line).append('\n'))
				if (line.startsWith("protection ")) protection = line.substring(11);
		}
		// 3 + 2 + 2 from items.xml, divided by ten
		assertEquals(output.toString(), "0.7", protection);
	}

	/** d_'s fresh start: loads the save from the first menu and prints the hero's protection. */
	public static void main(String[] args) {
		// Errors are printed to standard output, which the parent reads, and System.exit in
		// finally ends the process whether or not the load succeeded.
		try {
			Game.start();
			Game.click(640, 400);
			Game.waitUntil("the loaded game", () -> Game.game.getScreen() instanceof GameScreen, 20);
			System.out.println("protection " + Game.call(() -> Hero.protection));
		} catch (Throwable e) {
			e.printStackTrace(System.out);
		} finally {
			System.exit(0);
		}
	}
}
