/*
 * Desktop entry point: opens an LWJGL window at the game's standard size and runs MainClass in it.
 */
package ru.selvilin.ungiftedgnome.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import ru.selvilin.ungiftedgnome.MainClass;
import ru.selvilin.utility.Mediator;

public class DesktopLauncher {
	public static void main(String[] arg) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.width = Mediator.STANDARD_WIN_WIDTH;
		config.height = Mediator.STANDARD_WIN_HEIGHT;
		// The LwjglApplication constructor starts the render loop on its own thread, so main
		// returns while the game goes on.
		new LwjglApplication(new MainClass(), config);
	}
}
