package ru.selvilin.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import ru.selvilin.Game;

/** Job 21: ВЫХОД ends the application and MainClass.dispose runs without error. */
public class MenuExitTest {

	@Test
	public void exitEndsTheApplication() throws InterruptedException {
		Game.start();
		Thread loop = Game.field(Game.app, "mainLoopThread");
		Game.click(640, 480);
		loop.join(15000);
		assertFalse(loop.isAlive());
		assertNull(Game.crash.get());
	}
}
