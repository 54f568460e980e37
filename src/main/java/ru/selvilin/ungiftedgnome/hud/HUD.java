/*
 * Builds every HUD sprite from one atlas and registers itself in Mediator. It draws and routes
 * taps by MODE: STANDARD shows the game buttons, life bars and quick slots, SCREENS shows the
 * screen menu, CLOSE shows only a close button and the bars, and DEAD shows only options. Reset
 * must run after construction and after view size changes, because it sets every scale, position
 * and hit size. Leaving SCREENS by any path goes through SetMode so RecipesBook is notified.
 */
package ru.selvilin.ungiftedgnome.hud;

import static ru.selvilin.screens.inventoryscreen.Inventory.I.NOTHING;
import static ru.selvilin.ungiftedgnome.MainClass.B.CAMERA_CENTER;
import static ru.selvilin.ungiftedgnome.MainClass.B.CLOSE;
import static ru.selvilin.ungiftedgnome.MainClass.B.NONE_NOACTION;
import static ru.selvilin.ungiftedgnome.MainClass.B.SETTINGS;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import ru.selvilin.screens.craftscreen.RecipesBook;
import ru.selvilin.screens.inventoryscreen.Inventory.I;
import ru.selvilin.ungiftedgnome.MainClass.B;
import ru.selvilin.ungiftedgnome.QuickSlots;
import ru.selvilin.ungiftedgnome.hud.ScreenButtons.SB;
import ru.selvilin.utility.Mediator;

/**
 * Управляет всеми кнопками и их спрайтами, перенаправляет тапы и контролирует общий режим
 *
 */
public class HUD {
	
	/**
	 * Life and hunger bars, static so other code can change them.
	 */
	public static LifeFiller lf;
	public static LifeFiller hf;
	
	private int cameraButtonY;
	private int cameraButtonX;
	private int cameraButtonHeight;
	private int cameraButtonWidth;
	
	private float gameButtonWidth;
	
	private Sprite buttonScreens;
	private Sprite buttonOptions;
	private Sprite buttonCenterCamera;
	public static Sprite buttonClose;
	private MODE mode;
	/**
	 * One-element array used as an out parameter that ScreenButtons.Tap fills to report a double
	 * press.
	 */
	private boolean[] doublePress=new boolean[1];
	private ScreenButtons screenButtons;
	public static float buttonScale;
	public static int screenButtonWidth;
	private static boolean cameraEnabled;
	private final float GAME_BUTTON_WIDTH;
	private final int CAMERA_BUTTON_HEIGHT;
	private final int CAMERA_BUTTON_WIDTH;
	private QuickSlots quickSlots;
	
	public static TextureAtlas atlas;
	public static final int FILLER_IN_LIFE_DISP=30;
	
	public HUD() {
		Mediator.hud=this;
		
		atlas=new TextureAtlas(Gdx.files.internal("atlases/hud.atlas"));
		
		buttonScreens=new Sprite(atlas.findRegion("ButtonInventory"));
		buttonScreens.setOrigin(0, 0);
		// Unscaled width, used as both width and height of the corner hit squares once multiplied
		// by buttonScale.
		GAME_BUTTON_WIDTH=buttonScreens.getWidth();
		
		buttonOptions=new Sprite(atlas.findRegion("ButtonOptions"));
		buttonOptions.setOrigin(0, 0);
		
		buttonCenterCamera=new Sprite(atlas.findRegion("camera_center"));
		buttonCenterCamera.setOrigin(0,0);
		CAMERA_BUTTON_HEIGHT=(int) buttonCenterCamera.getHeight();
		CAMERA_BUTTON_WIDTH=(int) buttonCenterCamera.getWidth();
		
		screenButtons=new ScreenButtons(atlas);
		
		buttonClose=new Sprite(atlas.findRegion("close"));
		buttonClose.setOrigin(0,0);
		
		// Must precede new QuickSlots, since each Slot loads its region from the atlas given here.
		QuickSlots.Init(atlas);
		
		quickSlots=new QuickSlots();
		
		// Positions are fractions of the view: life bar's top edge at the full height, hunger
		// bar's at 90%.
		lf=new LifeFiller(atlas, 0, 1, false);
		hf=new LifeFiller(atlas, 0, 0.9f, true);
	}
	
	public void Update(final float deltaTime) {
		screenButtons.Update(deltaTime);
		quickSlots.Update(deltaTime);
	}
	
	public void Draw() {
		Mediator.SetStandardCamera(); // установка стандартной камеры
		
		switch(mode) {
		case STANDARD:
			buttonScreens.draw(Mediator.batch);
			buttonOptions.draw(Mediator.batch);
			// Camera button is drawn only while cameraEnabled is set.
			if(cameraEnabled) buttonCenterCamera.draw(Mediator.batch);
			lf.Draw();
			hf.Draw();
			quickSlots.Draw();
			break;
			
		case SCREENS:
			screenButtons.Draw();
			buttonClose.draw(Mediator.batch);
			break;
			
		case DEAD:
			buttonOptions.draw(Mediator.batch);
			break;
			
		case CLOSE:
			buttonClose.draw(Mediator.batch);
			lf.Draw();
			hf.Draw();
			break;
		}
	}
	
	/**
	 * Перенаправляет клики на соответствующие кнопки.
	 * Тап по quickslot'ам вернет NONE_NOACTION, если ничего не нажато - B.NONE
	 * @param screenX
	 * @param screenY
	 * @return
	 */
	public B Tap(final float screenX, float screenY) {
		
		switch(mode) {
		
		case STANDARD:
			// Quick slots are tested first, so their areas take precedence over the other STANDARD
			// buttons.
			final int quickSlotResult=quickSlots.Tap(screenX, screenY);
			if(quickSlotResult!=-1) {
				if(quickSlotResult!=5) {
					final I item=quickSlots.GetSlotItem(quickSlotResult);
					// An empty or disabled slot still consumes the tap but activates nothing.
					if(item!=NOTHING) Mediator.ActivateItem(item);
				}
				return NONE_NOACTION;
			}
			
			if(screenY<=gameButtonWidth && screenX<=gameButtonWidth) {
				SetMode(MODE.SCREENS);
				// Opening the screen menu returns whatever StartErupt reports.
				return screenButtons.StartErupt(null); 
			}
			if(screenY>=Mediator.viewHeight-screenButtonWidth && screenX>=Mediator.viewWidth-screenButtonWidth) return SETTINGS;
			if(cameraEnabled)
				if(screenX>=cameraButtonX && screenX<=cameraButtonX+cameraButtonWidth && screenY>=cameraButtonY) {
					HUD.SetCameraButtonEnable(false);
					return CAMERA_CENTER;
				}
			break;
			
		case SCREENS:
			if(screenX>=Mediator.viewWidth-screenButtonWidth && screenY>=Mediator.viewHeight-screenButtonWidth) {
				SetMode(MODE.STANDARD);
				return CLOSE;
			}
			
			B screenResult;
			screenResult=screenButtons.Tap(screenX, screenY, doublePress);
			// A double press both selects a screen and leaves the menu.
			if(doublePress[0]) {
				SetMode(MODE.STANDARD);
				return screenResult;
			}
			// A null result means no screen button was hit, so the method falls through to B.NONE.
			if(screenResult!=null) return screenResult;
			
			break;

		case CLOSE:
			if(screenY>=Mediator.viewHeight-screenButtonWidth && screenX>=Mediator.viewWidth-screenButtonWidth) {
				SetMode(MODE.STANDARD);
				return CLOSE;
			}
			break;

		case DEAD:
			if(screenY>=Mediator.viewHeight-screenButtonWidth && screenX>=Mediator.viewWidth-screenButtonWidth) return SETTINGS;
			break;
		}
		return B.NONE;
	}
	
	/**
	 * Правит размер, начерта и границы всех объектов.
	 * @return
	 */
	public boolean Reset() {
		
			// размер кнопок
		buttonScale=Math.min(1,(float) Mediator.viewWidth/Mediator.STANDARD_WIN_WIDTH);
		gameButtonWidth=GAME_BUTTON_WIDTH*buttonScale;
		
			// внешнее меню
		buttonScreens.setScale(buttonScale);
		
		buttonOptions.setScale(buttonScale);
		buttonOptions.setPosition(Mediator.viewWidth-gameButtonWidth, Mediator.viewHeight-gameButtonWidth);
		
			// кнопка возврата к управлению
		cameraButtonHeight=(int) (CAMERA_BUTTON_HEIGHT*buttonScale);
		cameraButtonWidth=(int) (CAMERA_BUTTON_WIDTH*buttonScale);
		
		buttonCenterCamera.setScale(buttonScale);
		cameraButtonX=Mediator.viewWidth/2;
		cameraButtonY=Mediator.viewHeight-cameraButtonHeight;
		buttonCenterCamera.setPosition(cameraButtonX, cameraButtonY);
		
			// кнопки в меню
		this.screenButtonWidth=screenButtons.Reset(buttonScale);
		float y=Mediator.viewHeight-screenButtonWidth;
		
			// Кнопка закрытия в menuscreen'е
		buttonClose.setScale(buttonScale);
		buttonClose.setPosition(Mediator.viewWidth-screenButtonWidth, y);
		
			// QuickSlots
		quickSlots.StaticReset((int)gameButtonWidth, buttonScale);
		quickSlots.Reset();
		
			// Полоски здоровья и голода
		lf.Reset();
		hf.Reset();
		
		return true;
	}
	
	public void Dispose() {
		atlas.dispose();
	}
	
	public void EruptCraft() {
		SetMode(MODE.SCREENS);
		screenButtons.StartErupt(SB.CRAFT);
	}
	
	public enum MODE {
		STANDARD,
		SCREENS,
		CLOSE,
		DEAD
	}
	
	public static void SetCameraButtonEnable(final boolean enable) {
		cameraEnabled=enable;
	}

	public void SetMode(final MODE mode_) {
			// Any change out of SCREENS notifies RecipesBook, whatever the new mode.
			if(mode==MODE.SCREENS && mode_!=MODE.SCREENS)
				RecipesBook.notScreensModeExit();
		mode=mode_;
	}

	/**
	 * A new game refills both bars; a load keeps their values.
	 */
	public void notGameStartedOrLoaded(final boolean newGame) {
		SetMode(MODE.STANDARD);
		if(newGame) {
			lf.SetMaxLife();
			hf.SetMaxLife();
		}
	}
}
