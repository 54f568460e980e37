/*
 * Runs the libGDX game shell: it builds the shared sprite batch, the HUD, the message overlay and
 * every screen, then routes input and loading between them. Gesture and raw input events are
 * shifted into logical view coordinates and sent either to the HUD, which can switch screens, or
 * to the current screen. Game content is loaded by handing one of three LoadedContent jobs to the
 * menu screen. The static resourcesLoaded flag, set at the end of a load, decides which screens
 * are updated, reset and disposed. resize must reset buttons, fonts, math, Mediator and the HUD
 * before any screen, and it stops the program when that order fails.
 */
package ru.selvilin.ungiftedgnome;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.io.DataInputStream;
import java.io.IOException;

import ru.selvilin.gameobjects.GameScreen;
import ru.selvilin.gameobjects.hero.Hero;
import ru.selvilin.gameobjects.terrain.TerrainCamera;
import ru.selvilin.screens.BuildScreen;
import ru.selvilin.screens.EmbedScreen;
import ru.selvilin.screens.MapScreen;
import ru.selvilin.screens.MenuScreen;
import ru.selvilin.screens.QuestsScreen;
import ru.selvilin.screens.TradeScreen;
import ru.selvilin.screens.battlescreen.BattleParams;
import ru.selvilin.screens.battlescreen.BattleScreen;
import ru.selvilin.screens.craftscreen.CraftScreen;
import ru.selvilin.screens.equipment.EquipmentScreen;
import ru.selvilin.screens.inventoryscreen.InventoryScreen;
import ru.selvilin.ungiftedgnome.hud.HUD;
import ru.selvilin.utility.FPSTimer;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.NoiseGenerator;
import ru.selvilin.utility.ShapeHelper;
import ru.selvilin.utility.ZimButton;
import ru.selvilin.utility.ZimFiles;
import ru.selvilin.utility.ZimFont;
import ru.selvilin.utility.ZimMath;
import ru.selvilin.utility.ZimMessage;
import ru.selvilin.utility.ZimMusic;
import ru.selvilin.utility.ZimScreen;
import ru.selvilin.utility.ZimShader;

public class MainClass extends Game implements GestureDetector.GestureListener, InputProcessor {
	/**
	 * HUD tap results. In create, INVENTORY, CRAFT, BUILD, EQUIPMENT, QUESTS and MAP get a screen
	 * attached. These six are exactly the values that reach the default branch of tap, which
	 * compares result.screen with the current screen. The other values keep null and are handled
	 * by their own cases.
	 */
	public enum B{
		NONE, NONE_NOACTION, INVENTORY, CRAFT, BUILD, EQUIPMENT, CLOSE, QUESTS, MAP, SETTINGS, CAMERA_CENTER;
		private ZimScreen screen;
		private void SetScreen(ZimScreen screen){this.screen = screen;}
		private B(){screen = null;}
	}
	private ZimMessage message;
	private SpriteBatch batch;
	private FPSTimer timerFPS;
	private ShapeHelper shapeHelper;
	public static Viewport viewport;
	//экраны
	private GameScreen gameScreen;
	private InventoryScreen inventoryScreen;
	private CraftScreen craftScreen;
	private EquipmentScreen equipmentScreen;
	private BattleScreen battleScreen;
	private TradeScreen tradeScreen;
	private QuestsScreen questsScreen;
	private BuildScreen buildScreen;
	private MapScreen mapScreen;
	private MenuScreen menuScreen;
	private EmbedScreen embedScreen;
	public static Array<ZimScreen> screens;//главный список экранов
	private HUD hud;
	
	private float prevDistance;
    /**
     * Set in resize to half the gap between window and view size. For example, a window 1000 wide
     * and a view 800 wide give xDisp = 100, so a raw touch at x = 150 becomes x = 50.
     */
    private float xDisp,yDisp;//смещение касаний для приведения координат к однородному виду
    /**
     * True at the start of each gesture, so the first zoom event of a pinch measures no change.
     */
    private boolean first;
    
    /**
     * The gesture detector is added before this class, and every handler returns false, so each
     * event also reaches the raw InputProcessor methods below.
     */
    public InputMultiplexer im = new InputMultiplexer();
    
    /**
     * Stays false until a LoadStart of a new game or a saved game finishes.
     */
    private static boolean resourcesLoaded;//ресурсы экранов загружены
	
	public static boolean isResourcesLoaded(){return resourcesLoaded;}
	
	@Override
	public void create() {
		// Mediator needs this reference before the screens are built.
		Mediator.mainClass = this;
		first=true;
		
		//вычисляем константы
		Mediator.RecalculateScreenConstans(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// The viewport's world size comes from the constants computed on the line just above.
		viewport=new FitViewport(Mediator.viewWidth, Mediator.viewHeight);
		
		resourcesLoaded=false;
		//кнопка возврата будет восприниматься
		Gdx.input.setCatchBackKey(true);
		
		//для экранного шрифта
		ZimFont.Init();
		//для кнопок
		ZimButton.Init();
		NoiseGenerator.Init();
		ZimMath.Init();
		ZimShader.Init();
		ZimMusic.Init();
		boolean terrainCreated=Mediator.Init();
		
		shapeHelper=null;
		
		//создать общий для всех экранов батч
		Mediator.batch = batch = new SpriteBatch();
		
		timerFPS = new FPSTimer();
		hud = new HUD();
		message = new ZimMessage();
		
		screens = new Array<ZimScreen>();
		screens.add(menuScreen=new MenuScreen());
		screens.add(equipmentScreen=new EquipmentScreen());
		// Each "!= null" argument is true here, because the object it tests was assigned a line or
		// two earlier.
		screens.add(gameScreen=new GameScreen(terrainCreated,equipmentScreen!=null,hud!=null));
		screens.add(inventoryScreen=new InventoryScreen());
		screens.add(craftScreen=new CraftScreen());
		screens.add(battleScreen=new BattleScreen());
		screens.add(tradeScreen=new TradeScreen());
		screens.add(questsScreen=new QuestsScreen());
		screens.add(mapScreen=new MapScreen(gameScreen!=null,Mediator.batch!=null));
		screens.add(buildScreen=new BuildScreen(tradeScreen!=null));
		screens.add(embedScreen=new EmbedScreen());
		
		// The menu is the first screen shown. Game content is loaded later through it.
		setScreen(menuScreen);
		
        //устанавливаем экраны для кнопок интерфейса
		B.INVENTORY.SetScreen(inventoryScreen);
		B.CRAFT.SetScreen(craftScreen);
		B.BUILD.SetScreen(buildScreen);
		B.EQUIPMENT.SetScreen(equipmentScreen);
		B.QUESTS.SetScreen(questsScreen);
		B.MAP.SetScreen(mapScreen);
		
        // The arguments are the tap square half-size, the tap count interval, the long-press
        // duration in seconds and the maximum fling delay.
        GestureDetector gd = new GestureDetector (20, 0.4f, 1.1f, 0.15f, this);
		im.addProcessor(gd);
		im.addProcessor(this);
	}
	
	@Override
	public void render () {
		// Reset every frame before any screen draws.
		Mediator.orthoCameraOn = false;
		float dT=Gdx.graphics.getDeltaTime();
		//сначала все обсчитывается
		timerFPS.Update(dT);
		message.Update(dT);
		hud.Update(dT);
		// The inventory updates every frame, even while another screen is shown, but only once its
		// resources exist.
		if(resourcesLoaded) inventoryScreen.Update(dT);
		ZimScreen screenToDraw = (ZimScreen) getScreen();
		// The menu screen draws without the fit viewport. Every other screen draws inside it.
		if(screenToDraw != menuScreen) viewport.apply();
		//потом рисуется
		super.render();
		//кнопки нужно рисовать после рисования экрана
		if(screenToDraw.hasInterface() && !Mediator.dialoguePause) hud.Draw();
		//рисовать сообщения поверх кнопок
		message.Draw();
		// Ends the shared batch after the messages, the last things drawn with it in the frame.
		batch.end();
		//debug
		if(shapeHelper != null) shapeHelper.Draw();
	}
	
	@Override
	public void resize(int width, int height) {
		Mediator.RecalculateScreenConstans(width, height);
		
		// The letterbox offsets used by every touch conversion. They change only here.
		xDisp = (Mediator.winWidth - Mediator.viewWidth) / 2;
		yDisp = (Mediator.winHeight - Mediator.viewHeight) / 2;
		viewport.setWorldSize(Mediator.viewWidth, Mediator.viewHeight);
		viewport.update(Mediator.winWidth, Mediator.winHeight);
		
		boolean res = ZimButton.Reset();
		ZimFont.Reset();
		ZimMath.Reset();
		Mediator.Reset();
		
		boolean hudReseted = hud.Reset();
		// ZimButton.Reset and hud.Reset must both return true, or the program terminates before
		// any screen is reset.
		if(res){
			//должно быть перед экранным сбросом
			ZimMessage.Resize();
			// The game screen resets before the menu. The remaining screens reset after it, and
			// only when resources are loaded.
			if(resourcesLoaded) gameScreen.Reset();
			if(hudReseted){
				menuScreen.Reset();
				//остальные экраны сбрасываются после меню
				if(resourcesLoaded){
					for(ZimScreen s : screens){
						if(s != gameScreen && s != menuScreen) s.Reset();
					}
				}
			}
			else{
				Mediator.Terminate("экраны надо сбросить до интерфейса");
			}
		}
		else{
			Mediator.Terminate("кнопка должна быть сброшена до экранов");
		}
	}
	
	@Override
	public void dispose () {
		super.dispose();
		menuScreen.dispose();
		
		// Screens other than the menu hold resources only after a load, so they are disposed only
		// in that case.
		if(resourcesLoaded) for(ZimScreen s : screens) if(s != menuScreen) ((Screen) s).dispose();
		batch.dispose();
		hud.Dispose();
		message.Dispose();
		if(shapeHelper != null) shapeHelper.Dispose();
		ZimFont.Dispose();
		ZimButton.Dispose();
		ZimShader.Dispose();
		ZimMusic.Dispose();
	}

	public void onStartClicked() {
		// True marks a new game. onLoadClicked passes false for a saved one.
		Mediator.notGameStartedOrLoaded(true);
		menuScreen.StartLoading(initGameContent);
	}
	
	public void onContinueClicked() {
		setScreen(gameScreen);
	}
	
	/**
	 * Returns true only when a save stream exists and loading has started. It returns false when
	 * there is no save, and it terminates on an IOException.
	 */
	public boolean onLoadClicked() {
		boolean loaded = false;
		
		Mediator.notGameStartedOrLoaded(false);
		
		try {
			DataInputStream inputStream = ZimFiles.CreateInputStreamFromSaveFile();
			if (inputStream != null) {
				loadSavedGameContent.SetByteBuffer(inputStream);
				menuScreen.StartLoading(loadSavedGameContent);
				loaded = true;
			}
		} catch (IOException e) {
			Mediator.Terminate("не удалось загрузить ресурсы из файла");
		}
		
		return loaded;
	}
	
	public void BattleBegin(BattleParams battleParams) {
		// The params must be stored before loading starts, because LoadStart reads them.
		loadBattleContent.SetParams(battleParams);
		menuScreen.StartLoading(loadBattleContent);
	}
	
	public void StartTrading() {setScreen(tradeScreen);}
	
	public void SetGameScreen(){
		// Skips setScreen when the game screen is already current, so the screen is not hidden and
		// shown again.
		if(getScreen() != gameScreen) setScreen(gameScreen);
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		((ZimScreen)getScreen()).Pan(deltaX, deltaY);
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		if(first) prevDistance=distance;
		first=false;
		// Zoom uses the change between two pinch events, not the total. For example, distances of
		// 200 and then 180 give dist = 20 and a call to Zoom(ZOOM_SPEED * 20).
		float dist=prevDistance-distance;
		((ZimScreen)getScreen()).Zoom(Mediator.ZOOM_SPEED*dist);
		prevDistance=distance;
		return false;
	}
	
	@Override
	public boolean scrolled(int amount) {
		((ZimScreen)getScreen()).Zoom(amount*Mediator.SCROLL_SPEED);
		return false;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		// Marks the start of a gesture, so the next zoom takes its distance as the baseline.
		first=true;
		return false;
	}
	
	//игнорируется, если касание не в рабочей области
	@Override
	public boolean tap(float x, float y, int count, int button) {
		x -= xDisp;
		// Flips y so it grows upward. With viewHeight 600 and yDisp 50, a raw y of 100 becomes 600
		// - (100 - 50) = 550.
		y = Mediator.viewHeight - (y - yDisp);
		if(x < 0 || x > Mediator.viewWidth || y < 0 || y > Mediator.viewHeight) return false;//to logical screen coord system
		
		ZimScreen curScreen = (ZimScreen) getScreen();
		// The HUD gets the tap first. The screen gets it only on NONE, or when the HUD is hidden
		// or paused by a dialogue.
		if(curScreen.hasInterface() && !Mediator.dialoguePause){			
			B result = hud.Tap(x, y);
			//первым делом обрабатывается попадание по кнопке
			switch(result){
				//если не попали по кнопке, касание передается экрану
				case NONE: break;
				case NONE_NOACTION: return false;
				case CLOSE:
				{
					//если вкладка альтернативная, то нужно просто переключиться
					if(curScreen != gameScreen){
						setScreen(gameScreen);
						return false;
					}
					
					// CLOSE on the game screen ends the hero's current mode. Any mode other than
					// these four terminates the program.
					switch(Hero.GetMode()){
						case SEEDING:
						  Mediator.StopSeeding();
						  break;
						case BUILDING:
						  Mediator.StopBuilding();
						  break;
						case WATERFILLING:
						  Mediator.StopBucketFilling();
						  break;
						case WATERPOUR:
						  Mediator.StopWaterPouring();
						  break;
						default: Mediator.Terminate("ошибка кнопки закрытия"); break;
					}
					
					return false;
				}
				case SETTINGS: menuScreen.OpenMenu(); return false;
				case CAMERA_CENTER: TerrainCamera.onCameraCenterClicked(); return false;
				default:
				{
					//если вернулся экран на котором сейчас находимся, то происходит возврат на главный
					if(curScreen == result.screen){
						setScreen(gameScreen);
						return false;
					}
					
					//переход на альтернативный экран
					setScreen((Screen) result.screen);
					return false;
				}
			}
		}
		curScreen.Tap(x, y);

		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		x -= xDisp;
		y = Mediator.viewHeight - (y - yDisp);
		// Long presses skip the HUD and go straight to the screen.
		if(x < 0 || x > Mediator.viewWidth || y < 0 || y > Mediator.viewHeight) return false;//to logical screen coord system
		
		ZimScreen curScreen = (ZimScreen) getScreen();
		curScreen.longTap(x, y);
		
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		//не берется никаких корректировок
		((ZimScreen)getScreen()).fling(velocityX, velocityY);
		return false;
	}
	
	private InitGameContent initGameContent = new InitGameContent();
	/**
	 * Starts a new game. Every screen loads with a null stream, meaning it has no saved data.
	 */
	private class InitGameContent implements MenuScreen.LoadedContent{
		@Override
		public void LoadStart() {
			// On a reload, every screen except the menu frees its old resources before loading
			// again.
			if(resourcesLoaded){
				for(ZimScreen s : screens){
					if(s != menuScreen) ((Screen) s).dispose();
				}
				
				System.gc();
			}
			
			try {
				for(ZimScreen s : screens) s.LoadResources(null);
			} catch (IOException e) {
				Mediator.ShowMessage("сюда невозможно попасть");
			}
			//настройка после инициализации ресурсов
			for(ZimScreen s : screens) s.FirstReset();
			
			resourcesLoaded = true;
		}

		@Override
		public void LoadEnd() {
			//переключение экрана
			setScreen(gameScreen);
		}
	}
	
	private LoadSavedGameContent loadSavedGameContent = new LoadSavedGameContent();
	private class LoadSavedGameContent implements MenuScreen.LoadedContent{
		private DataInputStream inputStream;
		
		/**
		 * Refuses to replace a stream that no load has consumed yet. LoadStart sets the field back
		 * to null when it finishes.
		 */
		public void SetByteBuffer(DataInputStream inputStream) {
			if(this.inputStream != null){
				Mediator.Terminate("поток не может быть установлен поверх другого потока");
			}
			this.inputStream = inputStream;
		}
		
		@Override
		public void LoadStart() {
			boolean nullPointerException = false;
			//если загрузка происходит в момент уже загруженных ресурсов(загрузка сохранения)
			if(resourcesLoaded){
				for(ZimScreen s : screens){
					//общий экран освобождаться не должен
					if(s != menuScreen) ((Screen) s).dispose();
				}
				//сборщик мусора только при повторной загрузке
				System.gc();
			}
			
			try{				
				for(ZimScreen s : screens){					
					// All screens read one after another from the same stream, so the order of the
					// screens list sets the order of data in the save file.
					s.LoadResources(inputStream);
				}
			} catch (IOException e) {
				Mediator.Terminate("не удалось загрузить файл сохранения");
				// Returning inside a catch still runs the finally block, but it skips FirstReset
				// and leaves resourcesLoaded unchanged.
				return;
			} catch (NullPointerException e){
				//если произошел null pointer выкинется свое исключение
				nullPointerException = true;
				return;
			} finally {
				if(nullPointerException){
					Mediator.Terminate("manual nullpointer exception");
				}
				else{
					try {		
						// Any byte left after the last screen has read means the file was not
						// fully read, so the load is rejected.
						if(inputStream.read() != -1) Mediator.Terminate("файл был загружен не полностью");
					} catch (IOException e) {
						Mediator.Terminate("исключение при проверке качества загрузки файла");
					}
				}
				
				try {inputStream.close();} catch (IOException e) {}
				// Clearing the field lets SetByteBuffer accept the next save.
				inputStream = null;
			}
			
			//настройка после инициализации ресурсов
			for(ZimScreen s : screens) s.FirstReset();
			
			resourcesLoaded = true;
		}

		@Override
		public void LoadEnd() {
			//переключение экрана
			setScreen(gameScreen);
		}
		
	}
	
	private LoadBattleContent loadBattleContent = new LoadBattleContent();
	private class LoadBattleContent implements MenuScreen.LoadedContent{
		private BattleParams battleParams;
		
		private void SetParams(BattleParams battleParams) {this.battleParams = battleParams;}
		
		@Override
		public void LoadStart() {
			// A null folder name terminates the program before the battle data is loaded.
			if(battleParams.flashFolderName == null){
				Mediator.Terminate("враг не был загружен");
			}
			
			battleScreen.LoadData(battleParams);
		}

		@Override
		public void LoadEnd() {
			setScreen(battleScreen);
		}
	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		float homoX = screenX - xDisp;
		// The same conversion used by tap, applied to the integer raw events.
		float homoY = Mediator.viewHeight - (screenY - yDisp);
		if(homoX < 0 || homoX > Mediator.viewWidth || homoY < 0 || homoY > Mediator.viewHeight) return false;//to logical screen coord system
		
		((ZimScreen)getScreen()).touchUp(homoX, homoY);
		return false;
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		float homoX = screenX - xDisp;
		float homoY = Mediator.viewHeight - (screenY - yDisp);
		if(homoX < 0 || homoX > Mediator.viewWidth || homoY < 0 || homoY > Mediator.viewHeight) return false;//to logical screen coord system
		
		((ZimScreen)getScreen()).touchDown(homoX, homoY);
		return false;
	}
	
	@Override
	public boolean keyDown(int keycode) {
		//кнопка возврата эмулирует касание правого верхнего угла
		if(keycode == Input.Keys.BACK) tap(Mediator.viewWidth + xDisp - 1, yDisp + 1, 0, 0);
		return false;
	}

//ЛИШНИЕ МЕТОДЫ		
	@Override
	public boolean panStop(float x, float y, int pointer, int button) {return false;}
	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {return false;}
	@Override
	public boolean keyUp(int keycode) {return false;}
	@Override
	public boolean keyTyped(char character) {return false;}
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}
	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	public void SetCraftScreen() {
		// The recipe filter and the HUD are set up before the craft screen is shown.
		Mediator.recipesBook.SetFilter(true);
		hud.EruptCraft();
		setScreen(craftScreen);		
	}
	
	public void SetEmbedScreen(int indX, int indY) {
		// The cell indices must be set before the switch, so the embed screen is shown with them.
		embedScreen.SetData(indX, indY);
		setScreen(embedScreen);
	}
}
