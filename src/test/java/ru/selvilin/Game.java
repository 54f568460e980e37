package ru.selvilin;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import ru.selvilin.gameobjects.GameScreen;
import ru.selvilin.gameobjects.hero.Hero;
import ru.selvilin.gameobjects.terrain.ET;
import ru.selvilin.gameobjects.terrain.OT;
import ru.selvilin.gameobjects.terrain.Terrain;
import ru.selvilin.screens.inventoryscreen.Inventory;
import ru.selvilin.ungiftedgnome.MainClass;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimButton;

/**
 * Runs the game as the desktop launcher does, in a real LWJGL window (one per test JVM), and drives
 * it on its render thread with input that goes through the game's own input processors.
 */
public final class Game {
	public static MainClass game;
	public static LwjglApplication app;
	/** The first exception thrown on the render thread, if any. */
	public static final AtomicReference<Throwable> crash = new AtomicReference<Throwable>();

	private Game() {}

	public static File saveFile() {
		return new File("saves/save.zim");
	}

	public static void start() {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.width = Mediator.STANDARD_WIN_WIDTH;
		config.height = Mediator.STANDARD_WIN_HEIGHT;
		config.forceExit = false;
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash.compareAndSet(null, e));
		game = new MainClass();
		app = new LwjglApplication(game, config);
		waitUntil("the menu", () -> Game.game.getScreen() != null, 30);
	}

	/** Starts the game and presses НОВАЯ ИГРА; returns once the game screen shows. */
	public static void startNewGame() {
		start();
		click(640, 240);
		waitUntil("the game screen", () -> game.getScreen() instanceof GameScreen, 30);
	}

	public static <T> T call(Callable<T> task) {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Throwable> error = new AtomicReference<Throwable>();
		CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try {
				result.set(task.call());
			} catch (Throwable e) {
				error.set(e);
			} finally {
				done.countDown();
			}
		});
		try {
			if (!done.await(30, TimeUnit.SECONDS)) {
				assertNull("render thread crashed", crash.get());
				fail("the render thread did not run the task");
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		if (error.get() != null) throw new AssertionError(error.get());
		return result.get();
	}

	public static void run(Runnable task) {
		call(() -> {
			task.run();
			return null;
		});
	}

	/** Polls the condition on the render thread, once a frame, until it holds. */
	public static void waitUntil(String what, BooleanSupplier condition, double seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (System.nanoTime() < end) {
			assertNull("render thread crashed", crash.get());
			if (Gdx.app != null && call(condition::getAsBoolean)) return;
			sleep(0.02);
		}
		fail("timed out waiting for " + what);
	}

	public static void sleep(double seconds) {
		try {
			Thread.sleep((long) (seconds * 1000));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** A touch at window pixel (x, y), origin top left, as the window delivers it. */
	public static void click(int x, int y) {
		run(() -> touch(x, y));
	}

	/** click's touch, for code already on the render thread. */
	public static void touch(int x, int y) {
		InputProcessor input = Gdx.input.getInputProcessor();
		input.touchDown(x, y, 0, 0);
		input.touchUp(x, y, 0, 0);
	}

	/** A tap at view point (x, y), origin bottom left, as in the game's own coordinates. */
	public static void tap(float x, float y) {
		click((int) x, (int) (Mediator.viewHeight - y));
	}

	/** Taps the middle of one of the game's buttons. */
	public static void tapButton(ZimButton button) {
		int[] r = call(() -> new int[] {field(button, "positionX"), field(button, "positionY"),
				field(ZimButton.class, "width"), field(ZimButton.class, "height")});
		tap(r[0] + r[2] / 2f, r[1] + r[3] / 2f);
	}

	public static int amount(Inventory.I item) {
		return call(() -> Inventory.GetItemAmount(item));
	}

	/** Waits for the hero to finish what he does and stand still. */
	public static void waitIdle() {
		sleep(0.1);
		waitUntil("the hero to finish", () -> Hero.state == Hero.State.IDLE, 15);
	}

	public static int[] heroTile() {
		return call(() -> new int[] {(int) Hero.position.x, (int) Hero.position.y});
	}

	/** The tile d steps from the hero towards the middle of the map along x and y, made bare ground. */
	public static int[] clearTileNear(int dx, int dy) {
		return call(() -> {
			int hx = (int) Hero.position.x, hy = (int) Hero.position.y;
			int x = hx + (hx < 64 ? dx : -dx), y = hy + (hy < 64 ? dy : -dy);
			lay(OT.NOTH_EMPTY, x, y);
			return new int[] {x, y};
		});
	}

	/** Puts an object on a tile; the ground under it becomes meadow. */
	public static void put(OT object, int[] tile) {
		run(() -> lay(object, tile[0], tile[1]));
	}

	/** put, for code already on the render thread. */
	public static void lay(OT object, int x, int y) {
		Mediator.terrain.SetTile(ET.LIGHTGRASS0, x, y);
		Mediator.SetObject(object, x, y);
	}

	/** Taps the middle of a tile as it is on the screen. */
	public static void tapTile(int[] tile) {
		Vector3 v = call(() -> onScreen(tile[0], tile[1]));
		tap(v.x, v.y);
	}

	/** The middle of tile (x, y) in view coordinates, origin bottom left; on the render thread. */
	public static Vector3 onScreen(int x, int y) {
		OrthographicCamera camera = field(Mediator.camera, "camera");
		return camera.project(new Vector3((x - y) * 64f, (x + y) * 32f + 32f, 0));
	}

	public static OT objectAt(int[] tile) {
		return call(() -> Terrain.GetObjectTile(tile[0], tile[1]));
	}

	/** The menu's buttons, top to bottom, with the disabled ones marked. */
	public static List<String> menuButtons() {
		return call(() -> {
			List<String> result = new ArrayList<String>();
			Table table = field(game.getScreen(), "tableButtons");
			for (Actor a : table.getChildren()) {
				TextButton b = (TextButton) a;
				result.add(b.getText() + (b.isDisabled() ? " (disabled)" : ""));
			}
			return result;
		});
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner instanceof Class ? null : owner);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
