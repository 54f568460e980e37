/*
 * Runs the player's fighter during a battle with a FlashObject whose animation index comes from
 * each State's value. The equipped weapon decides both the attack animation and the weapon picture
 * attached at MAGIC_INDEX. Input methods start a dodge or an attack only from IDLE, and each
 * returns to IDLE when its animation ends. Update reports the hero's blow to BattleScreen once per
 * attack after STRIKE_TIME. GetStrike applies an enemy blow unless the current dodge matches the
 * strike place, and ends the battle with EndBattle(true) when life runs out.
 */
package ru.selvilin.screens.battlescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ru.selvilin.gameobjects.hero.Hero;
import ru.selvilin.screens.equipment.EquipmentScreen;
import ru.selvilin.screens.inventoryscreen.Inventory;
import ru.selvilin.ungiftedgnome.hud.HUD;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.zimanimation.FlashObject;

public class BattleHero {
	private BattleScreen parentScreen;
	private FlashObject flashObject;
	private TextureAtlas weaponAtlas;
	private int screenX;
	private int screenY;
	private final float PAR_DIST = 500;
	private float parDist;
	private final float STRIKE_TIME = 0.3f;
	private float strikeTime;
	private boolean stroke;

	/**
	 * Возможные состояния
	 */
	private enum State {
		NONE(-1), 
		IDLE(0), 
		DODGE_RIGHT(1), 
		DODGE_LEFT(2), 
		DAMAGE_RECIEVE(3), 
		HIT(-1);

		/**
		 * Animation index within the battlecharacter FlashObject; NONE keeps -1 and HIT gets its
		 * index from MakePunch.
		 */
		private int value;

		State(int value) {
			this.value = value;
		}
		
		/**
		 * This changes a constant shared by every BattleHero, so the most recently constructed
		 * hero decides it: 5 when unarmed, 4 with a weapon.
		 */
		private static void MakePunch(boolean punch) {
			HIT.value = punch ? 5 : 4;
		}
	}
	private State state;
	private static final int MAGIC_INDEX = 14;
	private State nextState;

	/**
	 * Создание состояния
	 * @param state
	 * @param nextState
	 */
	private void SetState(State state, State nextState) {
		// Only HIT needs its timer and stroke flag reset; the other states play their animation
		// unchanged.
		if (state == State.HIT) {
			stroke = false;
			strikeTime = STRIKE_TIME;
		}
		this.nextState = nextState;
		this.state = state;
		flashObject.SetAnimation(state.value);
	}

	/**
	 * создание состояния без следующего состояния
	 * @param state
	 */
	private void SetState(State state) {
		// It does not reset the strike timer, so it is used only for IDLE, at construction and as
		// a follow-up.
		nextState = State.NONE;
		this.state = state;
		flashObject.SetAnimation(state.value);
	}

	/**
	 * Конструктор 
	 * @param parentScreen
	 */
	public BattleHero(BattleScreen parentScreen) {
		this.parentScreen = parentScreen;
		flashObject = new FlashObject("battlecharacter", Texture.TextureFilter.Linear, 0, FlashObject.ColorDes.COLOR_DISP);
		weaponAtlas = new TextureAtlas(Gdx.files.internal("atlases/weapon.atlas"));
		flashObject.SetMagicIndex(MAGIC_INDEX);
		TextureRegion region;
		// MakePunch has to run here, before any SetState(HIT), so the attack animation matches the
		// equipment; unarmed heroes get the empty texture as the attached picture.
		if (EquipmentScreen.weaponSlot.GetItem() == Inventory.I.NOTHING) {
			State.MakePunch(true);
			region = weaponAtlas.findRegion("emptyTexture");
		} else {
			State.MakePunch(false);
			region = weaponAtlas.findRegion("WeaponClub");
		}
		
		flashObject.SetMagicSymbol(region);
		Reset();
		SetState(State.IDLE);
	}
	
	/**
	 * Анимация
	 * @param dT
	 */
	public void Update(float dT) {
		if (state == State.HIT) {
			strikeTime -= dT;
			if (!stroke && strikeTime <= 0) {
				stroke = true;
				// Damage comes from the hero's static stats at the moment the blow lands, not at
				// the moment the attack started.
				parentScreen.HeroMakesStrike(Hero.damage);
			}
		}

		boolean ended = flashObject.Update(dT);
		if (nextState != State.NONE && ended) {
			SetState(nextState);
		}
	}
	
	public void Draw(float parallax) {
		// The offset is added, the opposite direction to the enemy and the background layers.
		flashObject.Draw(screenX + parDist * parallax, screenY);
	}
	
	public void DrawLife() {
		HUD.lf.Draw();
	}

	public void GetStrike(float damage, BattleScreen.StrikePlace strikePlace) {
		// A dodge left avoids right strikes, a dodge right avoids left strikes, either dodge
		// avoids centre strikes, and the hero is hit in any other state, including during an
		// attack.
		switch (strikePlace) {
		case NONE:
			Mediator.Terminate("\u043d\u0435\u043f\u043e\u043d\u044f\u0442\u043d\u043e\u0435 \u043c\u0435\u0441\u0442\u043e \u043d\u0430\u043d\u0435\u0441\u0435\u043d\u0438\u044f \u0443\u0434\u0430\u0440\u0430");
			break;
		case RIGHT:
			if (state == State.DODGE_LEFT) return;
			break;
		case LEFT:
			if (state == State.DODGE_RIGHT) return;
			break;
		case CENTER:
			if (state == State.DODGE_LEFT || state == State.DODGE_RIGHT) return;
			break;
		}
		
		SetState(State.DAMAGE_RECIEVE, State.IDLE);
		// Protection is a fraction removed from the damage: damage 10 with protection 0.25
		// subtracts 7.5.
		if (Mediator.hero.SubstractLife((1 - Hero.protection) * damage)) {
			parentScreen.EndBattle(true);
		}
	}
	
	public void DodgeRight() {
		if (state == State.IDLE) {
			SetState(State.DODGE_RIGHT, State.IDLE);
		}
	}
	
	public void DodgeLeft() {
		if (state == State.IDLE) {
			SetState(State.DODGE_LEFT, State.IDLE);
		}
	}
	
	public void Strike() {
		if (state == State.IDLE) {
			SetState(State.HIT, State.IDLE);
		}
	}
	
	public void Reset() {
		parDist = PAR_DIST * Mediator.buttonScale;
		// The hero stands 64 scaled units left of centre and 72 below, mirroring the enemy's
		// offset to the right and up.
		screenX = (int)(Mediator.viewWidth * 0.5f - 64 * Mediator.buttonScale);
		screenY = (int)(Mediator.viewHeight * 0.5f - 72 * Mediator.buttonScale);
		flashObject.Reset();
	}
	
	public void Dispose() {
		weaponAtlas.dispose();
		flashObject.Dispose();
	}
}
