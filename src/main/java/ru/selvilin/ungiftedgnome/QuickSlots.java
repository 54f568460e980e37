/*
 * Shows three quick-use item slots that fan out from a corner button at 90, 135 and 180 degrees.
 * Tap toggles them and restarts the slide-out, which Update advances each frame. Draw renders the
 * slots, their items and the button. The static Init(atlas) must run before the constructor,
 * because Slot reads the shared atlas. StaticReset must run before Reset, which reads buttonWidth
 * and HOMO_SLOT_RADIUS. The items, their enable flags and the sizes are static, so every instance
 * shares them.
 */
package ru.selvilin.ungiftedgnome;

import static ru.selvilin.screens.inventoryscreen.Inventory.GetItemAmount;
import static ru.selvilin.screens.inventoryscreen.Inventory.textureSize;
import static ru.selvilin.screens.inventoryscreen.Inventory.I.NOTHING;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;

import ru.selvilin.screens.inventoryscreen.Inventory.I;
import ru.selvilin.utility.Mediator;

public class QuickSlots {

		// положение slot'ов
	private boolean showSlots=false;
	
		// выдвигание slot'ов
	private boolean eruptSlots=false;
	/**
	 * Rate at which slotRadiusPercent grows, in fractions of the full radius per second; Update
	 * recomputes it every frame.
	 */
	private float eruptSlotsVelocity;
	private float MAX_SLOTS_VELOCITY=15.0f;

	private float slotRadiusAbs;
	private float slotRadiusPercent;
	/**
	 * Unscaled distance of the slots from the button corner; HOMO_SLOT_RADIUS holds it after
	 * scaling by StaticReset.
	 */
	static private final float SLOT_RADIUS=200;
	static private float HOMO_SLOT_RADIUS;
	private Slot slot0;
	private Slot slot1;
	private Slot slot2;
	
	/**
	 * Offset that centres an item texture inside its slot square; it is set in Reset.
	 */
	static private int disp;
	
		// кнопка
	static private Sprite buttonSprite;
	static private float buttonScale;
	static private int buttonWidth;
	
		// Итемы
	static private TextureAtlas atlas;
	static private boolean enable0;
	static private boolean enable1;
	static private boolean enable2;
	
	/**
	 * Held items; NOTHING marks an empty slot, and Draw skips drawing it.
	 */
	static private I item0;
	static private I item1;
	static private I item2;
	
	static final private Color unableColor=new Color(0.3f,0.3f,0.3f,1.0f);
	
	/**
	 * Инициализация
	 */
	public QuickSlots () {
		// Angles are in degrees around the button corner: 90 puts slot0 straight along y, 135
		// diagonal, and 180 straight toward smaller x.
		slot0=new Slot("QuickSlot", 90);
		slot1=new Slot("QuickSlot", 135);
		slot2=new Slot("QuickSlot", 180);
		
		item0=NOTHING;
		item1=NOTHING;
		item2=NOTHING;
		
		enable0=false;
		enable1=false;
		enable2=false;
	}
	
	static public void Init(final TextureAtlas atlas_) {
		// Init also stores the atlas that every Slot constructor reads, so it has to be called
		// before any QuickSlots is created.
		buttonSprite=new Sprite(atlas_.findRegion("ButtonQuickslots"));
		buttonSprite.setOrigin(0, 0);
		atlas=atlas_;
	}

	/**
	 * Обновление состояний
	 * @param deltaTime
	 */
	public void Update(final float deltaTime) {
		// Slots only move while the slide-out is running; once it ends they keep their last
		// position.
		if(eruptSlots==false) return;

			// Расстояние
		slotRadiusPercent+=eruptSlotsVelocity*deltaTime;
		// Clamping at 1 ends the animation so the slots stop exactly at the full radius.
		if(slotRadiusPercent>=1.0f) {
			slotRadiusPercent=1.0f;
			eruptSlots=false;
		}
		
		slotRadiusAbs=HOMO_SLOT_RADIUS*slotRadiusPercent;
		// Speed falls as the slots near the end. At 0 it is 1.1*15=16.5; at 0.5 it is 9; at 1 it
		// is 1.5. The extra 0.1 keeps it above zero, so the end is always reached.
		eruptSlotsVelocity=(1.1f-slotRadiusPercent)*MAX_SLOTS_VELOCITY;
		
		slot0.SetPosition(slotRadiusAbs);
		slot1.SetPosition(slotRadiusAbs);
		slot2.SetPosition(slotRadiusAbs);
	}
	
	/**
	 * Отрисовка
	 */
	public void Draw() {
		if(showSlots) {
			slot0.draw(Mediator.batch);
			slot1.draw(Mediator.batch);
			slot2.draw(Mediator.batch);
			
			if(item0!=NOTHING) {
				// A disabled item is tinted dark grey, and an enabled one is drawn untinted.
				if(enable0) Mediator.batch.setColor(Color.WHITE);
				else Mediator.batch.setColor(unableColor);
				Mediator.batch.draw(item0.region, slot0.getX()+disp, slot0.getY()+disp, textureSize, textureSize);
			}
			if(item1!=NOTHING) {
				if(enable1) Mediator.batch.setColor(Color.WHITE);
				else Mediator.batch.setColor(unableColor);
				Mediator.batch.draw(item1.region, slot1.getX()+disp, slot1.getY()+disp, textureSize, textureSize);
			}
			if(item2!=NOTHING) {
				if(enable2) Mediator.batch.setColor(Color.WHITE);
				else Mediator.batch.setColor(unableColor);
				Mediator.batch.draw(item2.region, slot2.getX()+disp, slot2.getY()+disp, textureSize, textureSize);
			}
			// Restores the batch tint so later draws are not greyed.
			Mediator.batch.setColor(1, 1, 1, 1);
		}
		
		buttonSprite.draw(Mediator.batch);
	}
	
	/**
	 * Реагирует на тап и возвращает номер слота(0-2), если что-то угадали, 5 если если тапнули на кнопку, и -1 если ничего не угадали
	 * @param screenX
	 * @param screenY
	 * @return
	 */
	public int Tap(final float screenX, final float screenY) {
		final float invertedY=screenY;

			// Тапнули на нашу кнопку
		if(invertedY<=buttonWidth && screenX>=Mediator.viewWidth-buttonWidth) {
			showSlots=!showSlots;
			if(showSlots) {
				eruptSlots=true;
				eruptSlotsVelocity=MAX_SLOTS_VELOCITY;
				slotRadiusPercent=0;
			}
			// 5 is a sentinel for "the button was tapped"; HUD consumes the tap without activating
			// an item.
			return 5;
		}
		
				// слоты отключены
		if(showSlots==false) return -1;
		
				// Тапнули на слоты
		if(slot0.UnderCursor(screenX, invertedY)) return 0;
		else if(slot1.UnderCursor(screenX, invertedY)) return 1;
		else if(slot2.UnderCursor(screenX, invertedY)) return 2;
		else return -1;
	}
	
	/**
	 * Включает отображение quickslot'ов
	 */
	public void Init() {
		// Opens the slots with the same animation restart as a button tap. It does nothing if they
		// are already shown, so a running slide-out is not restarted.
		if(showSlots==false) {
			showSlots=true;
			eruptSlots=true;
			eruptSlotsVelocity=MAX_SLOTS_VELOCITY;
			slotRadiusPercent=0;
		}
	}
	
	/**
	 * Отключает отображение quickslot'ов
	 */
	public void Deactivate() {
		showSlots=false;
	}
	
	/**
	 * Пересчитывает размеры и положения слотов
	 */
	public void Reset() {
		// Example: buttonWidth 100 and textureSize 64 give disp 18.
		disp=buttonWidth/2-textureSize/2;
		// Reuses the current fraction, so a resize during the slide-out keeps the slots at the
		// same relative distance.
		slotRadiusAbs= HOMO_SLOT_RADIUS*slotRadiusPercent;
		
		slot0.setScale(buttonScale);
		slot0.SetPosition(slotRadiusAbs);
		
		slot1.setScale(buttonScale);
		slot1.SetPosition(slotRadiusAbs);
		
		slot2.setScale(buttonScale);
		slot2.SetPosition(slotRadiusAbs);
	}

	static public void StaticReset(final int buttonWidth_, final float scaleFactor) {
		buttonScale=scaleFactor;
		buttonWidth=buttonWidth_;
		
		buttonSprite.setScale(scaleFactor);
		// Anchors the button at x = viewWidth - buttonWidth, y = 0, matching Tap's hit test and
		// Slot.SetPosition.
		buttonSprite.setPosition(Mediator.viewWidth-buttonWidth, 0);
		
		// Example: scaleFactor 0.5 gives a full radius of 100.
		HOMO_SLOT_RADIUS=SLOT_RADIUS*scaleFactor;
	}
	
	// ================= Управление слотами ================
	
	public void ItemEnabled(final I item, final boolean enable) {
		// Independent ifs rather than else-if, so an item placed in several slots updates each of
		// them.
		if(item0==item) enable0=enable;
		if(item1==item) enable1=enable;
		if(item2==item) enable2=enable;
	}
	
	/**
	 * Возвращает итем в слоте(если не заряжен, то NOTHING)
	 * @param slot
	 * @return
	 */
	public I GetSlotItem(final int slot) {
		// A disabled slot reports NOTHING, so HUD.Tap will not activate an item the player has
		// none of.
		if(slot==0) return enable0 ? item0 : NOTHING;
		else if(slot==1) return enable1 ? item1 : NOTHING;
		else if(slot==2) return enable2 ? item2 : NOTHING;
		return NOTHING;
	}
	
	/**
	 * Кладёт итем в слот под курсором
	 * @param screenX
	 * @param screenY
	 * @param item
	 */
	public void SetItem(final float screenX, final float screenY, final I item) {
		if(slot0.UnderCursor(screenX, screenY)) {
			// The slot is enabled only if the inventory holds at least one of the item when it is
			// placed; ItemEnabled changes the flag later.
			enable0=GetItemAmount(item) > 0;
			item0=item;
		} else if(slot1.UnderCursor(screenX, screenY)) {
			enable1=GetItemAmount(item) > 0;
			item1=item;
		} else if(slot2.UnderCursor(screenX, screenY)) {
			enable2=GetItemAmount(item) > 0;
			item2=item;
		}
	}
	
	/**
	 * Возвращает итем из очищенного слота
	 * @param mouseX
	 * @param mouseY
	 * @return
	 */
	public I RemoveItem(final float mouseX, final float mouseY) {
		// While the slots are hidden nothing is removed.
		if(showSlots==false) return NOTHING;

		I ret=NOTHING;
		if(slot0.UnderCursor(mouseX, mouseY)) {
			ret=item0;
			item0=NOTHING;
		} else if(slot1.UnderCursor(mouseX, mouseY)) {
			ret=item1;
			item1=NOTHING;
		} else if(slot2.UnderCursor(mouseX, mouseY)) {
			ret=item2;
			item2=NOTHING;
		}
		
		return ret;
	}
	
	/**
	 * A slot sprite that knows its fixed angle. It reads the outer class's static atlas and
	 * buttonWidth.
	 */
	private class Slot extends Sprite {
		private final float ANGLE;
		
		private Slot(final String regionName, final float angle_) {
			super(atlas.findRegion(regionName));
			ANGLE=angle_;
			setOrigin(0, 0);
		}
		
		private void SetPosition(final float radius) {
			// Example: angle 180, radius 200, viewWidth 800 and buttonWidth 100 give x = 500, y =
			// 0.
			int x=(int) (Mediator.viewWidth - buttonWidth + MathUtils.cosDeg(ANGLE) * radius);
			int y=(int) (MathUtils.sinDeg(ANGLE)*radius);
			setPosition(x, y);
		}
		
		private boolean UnderCursor(final float mouseX, final float mouseY) {
			// The hit box is a buttonWidth square from the sprite's corner, not the sprite's own
			// size.
			return mouseX>=getX() && mouseX<=getX()+buttonWidth &&
					mouseY>=getY() && mouseY<=getY()+buttonWidth;
		}
	}
	
}
