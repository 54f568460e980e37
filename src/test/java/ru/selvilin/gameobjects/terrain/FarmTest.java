/*
 * Drives a freshly started game through sowing a seed, filling buckets, planting and watering a
 * flower bed, and checks the order of Timer's message queue. The three tests share one game
 * started once, so seed, bucket and flax counts carry over; counts are read before each action and
 * checked against that baseline. Game state is read and changed inside Game.run, Game.call and
 * waitUntil predicates, and each growth or harvest step is awaited by polling, never assumed after
 * a fixed delay.
 */
package ru.selvilin.gameobjects.terrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.selvilin.Game;
import ru.selvilin.gameobjects.GameScreen;
import ru.selvilin.gameobjects.Timer;
import ru.selvilin.gameobjects.hero.Hero;
import ru.selvilin.gameobjects.terrain.things.FlowerBed;
import ru.selvilin.screens.EmbedScreen;
import ru.selvilin.screens.inventoryscreen.Inventory;
import ru.selvilin.screens.inventoryscreen.Inventory.I;
import ru.selvilin.screens.inventoryscreen.InventoryTest;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimButton;
import ru.selvilin.utility.ZimMessage;

/** Jobs 11 (sow) and 12 (water and the flower bed). */
public class FarmTest {

	/**
	 * Runs once for the class, so every test acts on the same game and the same bag.
	 */
	@BeforeClass
	public static void newGame() {
		Game.startNewGame();
	}

	@Test
	public void aSownSeedSproutsAndGrowsIntoACamomile() {
		// Activating a seed puts the hero in SEEDING mode, so the next tile tap sows instead of
		// walking.
		Game.run(() -> Mediator.ActivateItem(I.CAMMO_SEED));
		assertEquals(Hero.Mode.SEEDING, Hero.GetMode());
		int[] bed = Game.clearTileNear(1, 0);
		Game.tapTile(bed);
		// The three stages must appear in this order; each wait starts only after the previous
		// stage matched, so the later limits count from that stage, not from the sowing.
		Game.waitUntil("the sprout", () -> Terrain.GetObjectTile(bed[0], bed[1]) == OT.CAMMO_SMALLSPRING, 10);
		Game.waitUntil("the big sprout", () -> Terrain.GetObjectTile(bed[0], bed[1]) == OT.CAMMO_BIGSPRING, 5);
		Game.waitUntil("the camomile", () -> Terrain.GetObjectTile(bed[0], bed[1]) == OT.CAMOMILE, 5);
		// The count in the game's message only reads 9 if the new game starts with ten CAMMO_SEED;
		// the inventory check below confirms the same number.
		assertEquals("осталось 9", Game.call(() -> Game.field(ZimMessage.class, "text")));
		Game.waitIdle();
		// SEEDING mode is left through the close button, which also brings back the game screen.
		InventoryTest.closeScreens();
		assertEquals(9, Game.amount(I.CAMMO_SEED));
	}

	@Test
	public void bucketsFilledAtWaterMakeAPlantedFlowerBedGrowFiveFlax() {
		int[] water = Game.clearTileNear(1, 0);
		// Turns the cleared tile into water, so the bucket has something to fill from.
		Game.run(() -> Mediator.terrain.SetTile(ET.WATER000, water[0], water[1]));
		int empty = Game.amount(I.BUCKET), full = Game.amount(I.BUCKET_FULL);
		Game.run(() -> Mediator.ActivateItem(I.BUCKET));
		Game.tapTile(water);
		// The label names what this state category stands for in this test: the bucket has been
		// filled.
		Game.waitUntil("a filled bucket", () -> Hero.state.category == 7, 5);
		Game.waitIdle();
		InventoryTest.closeScreens();
		assertEquals(empty - 1, Game.amount(I.BUCKET));
		assertEquals(full + 1, Game.amount(I.BUCKET_FULL));
		// converting every bucket leaves no empty slot behind
		Game.run(() -> Mediator.inventory.ConvertItems(I.BUCKET, I.BUCKET_FULL, 0));
		// indexOf gives -1 once no slot holds the item.
		assertEquals(-1, InventoryTest.indexOf(I.BUCKET));
		// All buckets are now full; for example 3 empty and 1 full become 2 and 2 after the
		// filling, then 0 and 4.
		assertEquals(empty + full, Game.amount(I.BUCKET_FULL));
		// Turns some full buckets back into empty ones; the watering further down activates
		// BUCKET_FULL, so full buckets must still be in the bag.
		Game.run(() -> Mediator.inventory.ConvertItems(I.BUCKET_FULL, I.BUCKET, full + 1));

		int[] bed = Game.clearTileNear(0, 1);
		// Game.put places the bed directly, without the build mode that CraftBuildTest goes
		// through.
		Game.put(OT.FLOWER_BED, bed);
		Game.tapTile(bed);
		Game.waitUntil("the seeds screen", () -> Game.game.getScreen() instanceof EmbedScreen, 10);
		int seeds = Game.amount(I.FLAX_SEED);
		// the seeds listed are CAMMO_SEED then FLAX_SEED, in the bag's order
		Game.tap(Mediator.viewWidth / 3 + 10, Mediator.viewHeight - Inventory.textureSize - 10);
		// The screen's embedButton is private, so it is read by reflection through Game.field.
		Game.tapButton(Game.call(() -> Game.<ZimButton>field(Game.game.getScreen(), "embedButton")));
		assertTrue(Game.game.getScreen() instanceof GameScreen);
		// Planting takes five seeds in one go, the same five that come back as FLAX at the
		// harvest.
		assertEquals(seeds - 5, Game.amount(I.FLAX_SEED));
		FlowerBed thing = Game.call(() -> (FlowerBed) Terrain.GetThing(bed[0], bed[1]));
		// isReady has three states here: FALSE while planted, TRUE when ripe, and null after the
		// harvest.
		assertEquals(Boolean.FALSE, Game.call(thing::isReady));
		assertEquals("ничего не вырастет, пока не будет полито", Game.call(thing::GetStateMessage));

		Game.run(() -> Mediator.ActivateItem(I.BUCKET_FULL));
		Game.tapTile(bed);
		// The bed's message changes from the unwatered one to the growing one once the water is
		// in.
		Game.waitUntil("the watering", () -> "там что-то растёт".equals(thing.GetStateMessage()), 5);
		InventoryTest.closeScreens();
		Game.waitUntil("the flax to ripen", () -> Boolean.TRUE.equals(thing.isReady()), 10);
		int flax = Game.amount(I.FLAX);
		Game.tapTile(bed);
		// The harvest adds five FLAX to the count taken just before the tap.
		Game.waitUntil("the harvest", () -> Inventory.GetItemAmount(I.FLAX) == flax + 5, 10);
		assertNull(Game.call(thing::isReady));
	}

	@Test
	public void timerMessagesRunInTheOrderOfTheirTimes() {
		// Eight delays go in out of order on the hero's own tile; the private messages array is
		// read by reflection and then cleared, so none of these GROW_CAMO events ever fires in the
		// shared game.
		double[] times = Game.call(() -> {
			int[] tile = {(int) Hero.position.x, (int) Hero.position.y};
			for (float delay : new float[] {50, 10, 30, 20, 40, 35, 5, 45})
				Timer.AddMessage(delay, tile[0], tile[1], Timer.EVENT.GROW_CAMO);
			com.badlogic.gdx.utils.Array<Object> messages = Game.field(Timer.class, "messages");
			double[] result = new double[messages.size];
			for (int i = 0; i < messages.size; i++) result[i] = Game.field(messages.get(i), "activationTime");
			messages.clear();
			return result;
		});
		assertEquals(8, times.length);
		// The activation times must be non-decreasing in array order: delay 5 comes first and 50
		// last, whatever the order of insertion.
		for (int i = 1; i < times.length; i++) assertTrue(times[i - 1] <= times[i]);
	}
}
