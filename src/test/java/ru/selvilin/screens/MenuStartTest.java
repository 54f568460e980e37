/*
 * Starts the application with no save file and checks the main menu, then resizes the window
 * through three sizes. In the menu test, save and load must show as disabled and a click on save
 * writes no file. The resize test waits until each new window width arrives, then checks the font
 * height; it ends back at 1280 by 720 and expects the HUD button width it first read.
 */
package ru.selvilin.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.selvilin.Game;
import ru.selvilin.ungiftedgnome.hud.HUD;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimFont;

/** Jobs 1 (start) and 22 (resize): the main menu as MainClass.create builds it. */
public class MenuStartTest {

	@BeforeClass
	public static void startWithoutSave() {
		// With no save file, the menu must offer neither save nor load.
		Game.saveFile().delete();
		Game.start();
	}

	@Test
	public void menuOffersNewGameAndExitButNoSaveOrLoadWithoutASaveFile() {
		assertTrue(Game.game.getScreen() instanceof MenuScreen);
		// Game.menuButtons marks a disabled button by adding "(disabled)" to its label.
		assertEquals(Arrays.asList("НОВАЯ ИГРА", "СОХРАНИТЬ (disabled)", "ЗАГРУЗИТЬ (disabled)", "ВЫХОД"), Game.menuButtons());
		// a click on the disabled СОХРАНИТЬ writes nothing
		Game.click(640, 320);
		Game.sleep(0.2);
		assertFalse(Game.saveFile().exists());
	}

	@Test
	public void smallerWindowTakesSmallerFontsAndButtons() {
		int wideButton = Game.call(() -> HUD.screenButtonWidth);
		Game.run(() -> Gdx.graphics.setDisplayMode(560, 315, false));
		// The display mode changes later, so the test polls for the new width before it reads any
		// size.
		Game.waitUntil("the resize", () -> Mediator.winWidth == 560, 10);
		// The font height follows the window width in these steps: 560 gives 16, 800 gives 24 and
		// 1280 gives 32.
		assertEquals(16, (int) Game.call(ZimFont::GetHeight));
		assertEquals(315, (int) Game.call(() -> Mediator.viewHeight));
		assertTrue(Game.call(() -> HUD.screenButtonWidth) < wideButton);

		Game.run(() -> Gdx.graphics.setDisplayMode(800, 450, false));
		Game.waitUntil("the resize", () -> Mediator.winWidth == 800, 10);
		assertEquals(24, (int) Game.call(ZimFont::GetHeight));

		Game.run(() -> Gdx.graphics.setDisplayMode(1280, 720, false));
		Game.waitUntil("the resize", () -> Mediator.winWidth == 1280, 10);
		assertEquals(32, (int) Game.call(ZimFont::GetHeight));
		// Back at 1280 by 720, the button width must equal the width read at the start.
		assertEquals(wideButton, (int) Game.call(() -> HUD.screenButtonWidth));
	}
}
