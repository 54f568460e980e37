/*
 * Runs the player's hero: its tile position, its current action state and its input mode, all in
 * static fields that the HeroState and HeroMode helpers share. The constructor links every State
 * to an updater and every Mode to a click handler. It then takes position, life and hunger from a
 * save stream or from the spawn point. Each frame, Update runs the current state's updater,
 * advances the animation and drains hunger; while the hero is hungry it also drains life. A click
 * is graded by its distance in tiles and passed to the current mode's handler, which can change
 * state through SetState, GoNextTile or GoFarTile. Static members that read these fields need the
 * constructor to have run first.
 */
package ru.selvilin.gameobjects.hero;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import ru.selvilin.gameobjects.ArtInt.strategies.Strategy;
import ru.selvilin.gameobjects.terrain.Terrain;
import ru.selvilin.screens.BuildScreen;
import ru.selvilin.screens.equipment.EquipmentSlot;
import ru.selvilin.screens.inventoryscreen.Inventory;
import ru.selvilin.ungiftedgnome.hud.HUD;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimMath;
import ru.selvilin.utility.ZimMessage;
import ru.selvilin.utility.ZimShader;
import ru.selvilin.utility.zimanimation.FlashObject;

public class Hero{
	/**
	 * Position in tile units, kept at tile centres: the constructor adds 0.5, and casting to int
	 * gives the tile index.
	 */
	public static Vector2 position;
	public static State state;
	public static float damage;
	public static float protection;
	
	static final float VELOCITY = 3f;
	/**
	 * Amount taken from the hunger bar per unit of dT, and also from the life bar while the hero
	 * is hungry.
	 */
	private static final float HUNGER_VELOCITY = 0.2f;
	
	private final int MAGIC_SYMBOL = 38;
	static FlashObject flashObject;
	private static TextureRegion axeRegion;
	private static TextureRegion pickRegion;
	private static TextureRegion hammerRegion;
	private static TextureRegion questionRegion;
	
	private TextureAtlas toolsAtlas;
	
	/**
	 * Holds the state to enter once a run ends; it is null until SetDoing is called.
	 */
	NextDoingAfterRun nextDoing;
	static Strategy.PathMoving pathMoving;
	/**
	 * Tile that the current action targets; SetState reads it to check build permission.
	 */
	static ZimMath.Int2 doingCoord;
	static ModeParams modeParams;
	private Hunger hunger;

	@SuppressWarnings("FieldCanBeLocal")
	private class Hunger{
		private final float MESSAGE_DELAY = 15f;
		private final float HUNGER_LEVEL = 20f;
		private final String MESSAGE = "есть хочется";
		private float messageDelay = MESSAGE_DELAY;
		private boolean prevHungerState = false;
		/**
		 * Returns true while hungerLevel is at or below 20. On the first hungry frame the message
		 * shows at once and the delay resets to 15. After that it repeats each time 15 units of dT
		 * have built up; at dT 0.016 that is about every 938 frames.
		 */
		private boolean Update(
		float dT, 
		float hungerLevel) {
			boolean isHungry;
			if(hungerLevel <= HUNGER_LEVEL){
				if(!prevHungerState) {
					messageDelay = MESSAGE_DELAY;
					prevHungerState = true;
					ZimMessage.SetMessage(MESSAGE);
				}
				messageDelay-=dT;
				if(messageDelay <= 0f){
					messageDelay = MESSAGE_DELAY;
					ZimMessage.SetMessage(MESSAGE);
				}
				isHungry = true;
				
			} else{
				// Clearing the flag makes the next drop below the threshold show the message at
				// once again.
				if(prevHungerState){
					prevHungerState = false;
				}
				isHungry = false;
			}
			return isHungry;
		}
	}
	
	public Hero(DataInputStream iS) throws IOException {
		// The hero is registered before anything else, so NewSlotItem sees a live hero.
		Mediator.hero = this;
		damage = HeroUtils.GetDamage();
		flashObject = new FlashObject(
		"hero", 
		Texture.TextureFilter.Linear, 
		20f, FlashObject.ColorDes.FOG_HIDING);
		flashObject.SetFrustumCullingDisps(
		40,40,90,20);
		
		toolsAtlas = new TextureAtlas(Gdx.files.internal("atlases/tools.atlas"));
		axeRegion = toolsAtlas.findRegion("Axe");
		pickRegion = toolsAtlas.findRegion("Pick");
		hammerRegion = toolsAtlas.findRegion("hammer");
		questionRegion = toolsAtlas.findRegion("Question");
		
		flashObject.SetMagicIndex(MAGIC_SYMBOL);
		pathMoving = new Strategy.PathMoving(true);
		position = new Vector2();
		// Must follow the atlas and flashObject setup, because SetState sets a tool icon; IDLE has
		// category -1, so it takes the default branch and shows the question region.
		SetState(State.IDLE);
		hunger = new Hunger();
		nextDoing = new NextDoingAfterRun();
		doingCoord = new ZimMath.Int2();
		modeParams = new ModeParams();
		
		// The updaters are stored in the shared enum constants, so each new Hero replaces them.
		// The four directional variants of an action share one updater instance.
		State.IDLE.stateUpdater = new HeroState.IdleUpdater();
		State.FRONT_RUN.stateUpdater = State.BACK_RUN.stateUpdater = 
		State.RIGHT_RUN.stateUpdater = State.LEFT_RUN.stateUpdater = new HeroState.RunUpdater();
		State.FRONT_PICKUP.stateUpdater = new HeroState.PickUpUpdater();
		State.FRONT_TAKE.stateUpdater =	State.BACK_TAKE.stateUpdater = 
		State.RIGHT_TAKE.stateUpdater =	State.LEFT_TAKE.stateUpdater = new HeroState.TakeUpdater();
		State.FRONT_CHOP.stateUpdater = State.BACK_CHOP.stateUpdater = 
		State.RIGHT_CHOP.stateUpdater =	State.LEFT_CHOP.stateUpdater = new HeroState.ChopUpdater();
		State.FRONT_PICKAXE.stateUpdater = 	State.BACK_PICKAXE.stateUpdater =
		State.RIGHT_PICKAXE.stateUpdater =	State.LEFT_PICKAXE.stateUpdater = new HeroState.PickaxeUpdater();
		State.SEED.stateUpdater = new HeroState.SeedUpdater();
		State.FRONT_BUILD.stateUpdater = 
		State.BACK_BUILD.stateUpdater = 
		State.RIGHT_BUILD.stateUpdater =
		State.LEFT_BUILD.stateUpdater = new HeroState.BuildUpdater();
		State.FRONT_WATERFILL.stateUpdater =
		State.BACK_WATERFILL.stateUpdater =
		State.RIGHT_WATERFILL.stateUpdater =
		State.LEFT_WATERFILL.stateUpdater = new HeroState.WaterfillUpdater();
		State.WATERPOUR.stateUpdater = new HeroState.WaterPourUpdater();
		State.NPCSPEAK.stateUpdater = new HeroState.NPCSpeakUpdater();
		State.EVENTSTART.stateUpdater = new HeroState.EventUpdater();
		
		Mode.STANDARD.modeClicker = new HeroMode.StandardClicker();
		Mode.SEEDING.modeClicker = new HeroMode.SeedingClicker();
		Mode.BUILDING.modeClicker = new HeroMode.BuildingClicker();
		Mode.WATERFILLING.modeClicker = new HeroMode.WaterfillingClicker();
		Mode.WATERPOUR.modeClicker = new HeroMode.WaterpourClicker();
		
		// Save layout is tile x and tile y as ints, then life and hunger as floats; it must match
		// the order in AppendDataToSaveFile.
		if(iS != null){
			position.x = iS.readInt() + 0.5f;
			position.y = iS.readInt() + 0.5f;
			HUD.lf.SetLife(iS.readFloat());
			HUD.hf.SetLife(iS.readFloat());
		} else{ //NEW GAME
			position.x = Mediator.SPAWN_X + 0.5f;
			position.y = Mediator.SPAWN_Y + 0.5f;
		}
		// The helpers get this hero only after position and life are loaded.
		HeroState.SetStatic(this);
		HeroMode.SetStatic(this);
	}
	
	public void Update(float dT) {
		state.stateUpdater.Update(dT);
		flashObject.Update(dT);
		
		// Hunger drains every frame; life drains at the same rate only while Hunger.Update reports
		// hunger, and a true result from SubstractLife is treated as death.
		HUD.hf.SubstractLife(dT*HUNGER_VELOCITY);
		if(hunger.Update(dT, HUD.hf.GetLife())){
			if(HUD.lf.SubstractLife(dT*HUNGER_VELOCITY)){
				Mediator.HeroDie("герой умер от голода");
			}
		}
	}
	
	public void Draw() {
		// Nothing is queued during the death pause; otherwise the fog-of-war uniform is centred on
		// the hero before it is added to the draw list.
		if(!Mediator.deathPause) {
			ZimShader.SetWarFogUniform(position.x, position.y);
			Mediator.AddToDraw(flashObject, position.x, position.y);
		}
	}
	
	/**
	 * The hero tile comes from truncating position. A click is graded by the larger of the two
	 * axis distances. For example, with the hero at (5.5, 5.5) in tile (5,5), a click on (6,4) is
	 * NEAR and a click on (7,5) is FAR.
	 */
	public void ClickTo(int indX, int indY) {
		int curX = (int) position.x;
		int curY = (int) position.y;
		ClickStat clickStat;
		if(indX == curX && indY == curY){
	        clickStat = ClickStat.AT_HERO;
        }else if(Math.abs(indX - curX) <= 1 && Math.abs(indY - curY) <= 1){
	        clickStat = ClickStat.NEAR;
        } else{
			clickStat = ClickStat.FAR;
	    }
		modeParams.mode.modeClicker.ClickTo(curX, curY, indX, indY, clickStat);
	}
	
	/**
	 * Starts pathMoving from the current position along the given path, and picks the run state
	 * that matches the last direction it reports.
	 */
	static void GoFarTile(Array<ZimMath.Int2> walkingArray) {
		pathMoving.SetWalkingArray(walkingArray, position);
		Strategy.Direction direction = pathMoving.GetLastDirection();
		SetState(HeroUtils.GetRunStateFromDirection(direction));
	}
	
	/**
	 * Same as GoFarTile, but for one adjacent tile.
	 */
	static void GoNextTile(int indX, int indY) {
	    pathMoving.SetWalkingArray(new ZimMath.Int2(indX, indY), position);
		Strategy.Direction direction = pathMoving.GetLastDirection();
		SetState(HeroUtils.GetRunStateFromDirection(direction));
    }
	
	/**
	 * States with a null anim (category 8) only replace the state. Otherwise the tool icon is
	 * chosen by category: axe for 3, pick for 4, hammer for 6, and the question region for the
	 * rest.
	 */
	static void SetState(State newState) {
		State servedNewState = newState;
		if(servedNewState.anim != null){
			switch(servedNewState.category){
				case 3:{
					flashObject.SetMagicSymbol(axeRegion);
					break;
				}
				case 4:{
					flashObject.SetMagicSymbol(pickRegion);
					break;
				}
				case 6:{
					// Category 6 reads doingCoord and modeParams.param1 as the scheme value, so
					// both must be set before a build state is entered. If permission is denied,
					// the state falls back to IDLE, and the IDLE animation is then applied below.
					if(BuildScreen.getPermisstion(doingCoord.x, doingCoord.y, BuildScreen.Scheme.GetByValue(modeParams.param1))){
						flashObject.SetMagicSymbol(hammerRegion);
					} else{
						ZimMessage.SetMessage("это можно построить только рядом с домом");
						flashObject.SetMagicSymbol(questionRegion);
						servedNewState = State.IDLE;
						break;
					}
					break;
				}
				default:{
					flashObject.SetMagicSymbol(questionRegion);
				}
			}
			flashObject.SetAnimation(servedNewState.anim.value, servedNewState.mirrored);
		}
		state = servedNewState;
	}
	
	/**
	 * After the atlas is disposed, the static tool regions must not be used; clearing
	 * Mediator.hero makes NewSlotItem a no-op.
	 */
	public void Dispose() {
		flashObject.Dispose();
		toolsAtlas.dispose();
		Mediator.hero = null;
	}
	
	public void AppendDataToSaveFile(DataOutputStream oS) throws IOException {
		// Only the tile index is saved; loading adds 0.5, so any offset within the tile is lost.
		oS.writeInt((int) position.x);
		oS.writeInt((int) position.y);
		oS.writeFloat(HUD.lf.GetLife());
		oS.writeFloat(HUD.hf.GetLife());
	}
	
	/**
	 * Recomputes only the stat that the changed slot affects; other slot types change nothing.
	 */
	public static void NewSlotItem(EquipmentSlot.SlotType slotType) {
		if(Mediator.hero != null) {
			switch(slotType){
				case WEAPON:{
					damage = HeroUtils.GetDamage();
					break;
				}
				case ARMOR_TORSO:
				case ARMOR_HEAD:
				case ARMOR_LEGS:{
					protection = HeroUtils.GetProtection();
					break;
				}
			}
		}
	}
	
	/**
	 * In each mode, param1 holds that mode's count: full buckets here, empty buckets for filling,
	 * the scheme value for building, and the seed amount for seeding, with the item value in
	 * param2.
	 */
	public void SetWaterPourMode(
	int fullBucketAmount) {
		modeParams.SetParams(Mode.WATERPOUR, fullBucketAmount, -1);
	}
	public int StopWaterPourMode() {
		// The count is read before the reset to STANDARD sets both params to -1.
		int toReturn = modeParams.param1;
		modeParams.SetParams(Mode.STANDARD, -1, -1);
        return toReturn;
    }
	public void SetWaterfillMode(
	int emptyBucketsAmount) {
		modeParams.SetParams(Mode.WATERFILLING, emptyBucketsAmount, -1);
	}
	public int StopWaterfillMode() {
		int toReturn = modeParams.param1;
		modeParams.SetParams(Mode.STANDARD, -1, -1);
		return toReturn;
	}
	public void SetBuildingMode(
	BuildScreen.Scheme scheme) {
		modeParams.SetParams(Mode.BUILDING, scheme.value, -1);
	}
	public void StopBuildMode() { modeParams.SetParams(Mode.STANDARD, -1, -1); }
	public void SetSeedMode(
	int seedsAmount, Inventory.I seedsItem) {
		modeParams.SetParams(Mode.SEEDING, seedsAmount, seedsItem.value);
	}
	/**
	 * The remaining seed count is returned through seedAmount[0], so the array needs at least one
	 * element.
	 */
	public Inventory.I StopSeedMode(int[] seedAmount) {
		Inventory.I toReturn = Inventory.I.GetByValue(modeParams.param2);
		seedAmount[0] = modeParams.param1;
		modeParams.SetParams(Mode.STANDARD, -1, -1);
		return toReturn;
	}
	
	public static Mode GetMode(){
		return modeParams.mode;
	}
	
	public static Terrain.BiomType GetHeroBiomType(){
		return Terrain.GetBiomType((int)position.x, (int)position.y);
	}
	
	public static float GetSquareDist(float x, float y){
		return ZimMath.GeoSquareMean(position.x - x, position.y - y);
	}
	public static float GetSquareDist(Vector2 pos) {
		return ZimMath.GeoSquareMean(position.x - pos.x, position.y - pos.y);
	}
	
	/**
	 * Its result is the same flag that Update treats as death.
	 */
	public boolean SubstractLife(float amount){
		return HUD.lf.SubstractLife(amount);
	}
	public void SetMaxLife(){
		HUD.lf.SetMaxLife();
	}
	public void SetMaxHunger(){
		HUD.hf.SetMaxLife();
	}
	
	/**
	 * Each value is passed to FlashObject.SetAnimation as the animation index.
	 */
	private enum Anim {
		NONE(-1),
		IDLE(0),
		
		FRONT_RUN(1),
		FRONT_HIT(2),
		FRONT_PICKUP(3),
		FRONT_TAKE(4),
		
		SIDE_RUN(5),
		SIDE_TAKE(6),
		SIDE_HIT(7),
		
		BACK_RUN(8),
		BACK_TAKE(9),
		BACK_HIT(10),
		;
		
		private final int value;
		Anim(int value){ this.value = value; }
		
	}
	
	/**
	 * Category groups the directional variants of one action for the tool-icon switch in SetState.
	 * LEFT variants reuse the SIDE animation mirrored, and the category 8 states carry no
	 * animation.
	 */
	public enum State{
		IDLE(Anim.IDLE, -1),
		
		FRONT_RUN(Anim.FRONT_RUN, 0),
		BACK_RUN(Anim.BACK_RUN, 0),
		RIGHT_RUN(Anim.SIDE_RUN, 0),
		LEFT_RUN(Anim.SIDE_RUN, 0, true),
		
		FRONT_PICKUP(Anim.FRONT_PICKUP, 1),
		FRONT_TAKE(Anim.FRONT_TAKE, 2),
        BACK_TAKE(Anim.BACK_TAKE, 2),
        RIGHT_TAKE(Anim.SIDE_TAKE, 2),
        LEFT_TAKE(Anim.SIDE_TAKE, 2, true),
		
		FRONT_CHOP(Anim.FRONT_HIT, 3),
		BACK_CHOP(Anim.BACK_HIT, 3),
		RIGHT_CHOP(Anim.SIDE_HIT, 3),
		LEFT_CHOP(Anim.SIDE_HIT, 3, true),
		
		FRONT_PICKAXE(Anim.FRONT_HIT, 4),
		BACK_PICKAXE(Anim.BACK_HIT, 4),
		RIGHT_PICKAXE(Anim.SIDE_HIT, 4),
		LEFT_PICKAXE(Anim.SIDE_HIT, 4, true),
		
		SEED(Anim.FRONT_PICKUP, 5),
		
		FRONT_BUILD(Anim.FRONT_HIT, 6),
        BACK_BUILD(Anim.BACK_HIT, 6),
        RIGHT_BUILD(Anim.SIDE_HIT, 6),
        LEFT_BUILD(Anim.SIDE_HIT, 6, true),
		
		FRONT_WATERFILL(Anim.FRONT_TAKE, 7),
		BACK_WATERFILL(Anim.BACK_TAKE, 7),
		RIGHT_WATERFILL(Anim.SIDE_TAKE, 7),
		LEFT_WATERFILL(Anim.SIDE_TAKE, 7, true),
		
		WATERPOUR(null, 8),
		NPCSPEAK(null, 8),
        EVENTSTART(null, 8)
        ;
		
		public final int category;
		private final Anim anim;
		private final boolean mirrored;
		/**
		 * Assigned in the Hero constructor; it is null until a hero is created.
		 */
		private HeroState.StateUpdater stateUpdater;
		
		State(Anim anim, int category){
			this.category = category;
			this.anim = anim;
			this.mirrored = false;
		}
		State(Anim anim, int category, boolean mirrored){
			this.category = category;
			this.anim = anim;
			this.mirrored = mirrored;
		}
	}
	
	public enum Mode{
		STANDARD,
		SEEDING,
		BUILDING,
		WATERFILLING,
		WATERPOUR;
		
		private HeroMode.ModeClicker modeClicker;
	}
	
	/**
	 * A value of -1 marks a param that the current mode does not use.
	 */
	static class ModeParams{
		private Mode mode;
		int param1;
		int param2;
		
		private ModeParams(){
			SetParams(Mode.STANDARD, -1, -1);
		}
		
		private void SetParams(Mode mode, int param1, int param2){
			this.mode = mode;
			this.param1 = param1;
			this.param2 = param2;
		}
	}
	
	public enum ClickStat{
		AT_HERO, NEAR, FAR
	}
	
	static class NextDoingAfterRun {
		State state;
		private NextDoingAfterRun() {
			state = null;
		}
		void SetDoing(State doingAfter) {
			this.state = doingAfter;
		}
	}
}
