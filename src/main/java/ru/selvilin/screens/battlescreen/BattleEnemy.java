/*
 * Runs the opponent in a battle: a FlashObject plays animations whose indices come from the
 * BattleParams entry, and a state with an optional follow-up state decides which plays next.
 * Update, called every frame, counts down to the next attack, reports the blow to the parent
 * BattleScreen once per attack, and switches to the follow-up when an animation ends. The screen
 * calls GetStrike when the hero lands a hit; life is kept in a LifeFiller, and running out of it
 * ends the battle with EndBattle(false).
 */
package ru.selvilin.screens.battlescreen;

import com.badlogic.gdx.graphics.Texture;

import ru.selvilin.gameobjects.ArtInt.enemies.Enemy;
import ru.selvilin.ungiftedgnome.hud.HUD;
import ru.selvilin.ungiftedgnome.hud.LifeFiller;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.zimanimation.FlashObject;

public class BattleEnemy {
	private BattleScreen parentScreen;
	private BattleParams battleParams;
	private FlashObject flashObject;
	private LifeFiller lf;
	private int screenX;
	private int screenY;
	private final float ENEMY_DAMAGE = 10f;
	private final float PAR_DIST = 300;
	private float parDist;
	private BattleScreen.StrikePlace strikePlace;
	private float strikeWait;
	/**
	 * время ожидания до удара 
	 */
	private final float STRIKE_WAIT = 3; 
	private float strikeTime;
	private boolean stroke;
	/**
	 * Возможные состояния
	 */
	private enum State {
		NONE, IDLE, DAMAGE_RECIEVE, HIT, DIE
	}
	private State state;
	private State nextState;

	/**
	 * Создание состояния
	 * @param state
	 * @param nextState
	 */
	private void SetState(State state, State nextState) {
		this.nextState = nextState;
		this.state = state;
		int random;
		switch (state) {
		case NONE:
			// NONE only marks "no follow-up" and is never played as an animation.
			Mediator.Terminate("\u043f\u043e\u043f\u044b\u0442\u043a\u0430 \u0441\u043e\u0437\u0434\u0430\u0442\u044c \u0430\u043d\u0438\u043c\u0430\u0446\u0438\u044e NONE");
			break;
		case IDLE:
			flashObject.SetAnimation(battleParams.idleAnimationNumber);
			break;
		case DAMAGE_RECIEVE:
			random = Mediator.random.nextInt(battleParams.damages.size);
			flashObject.SetAnimation(battleParams.damages.get(random));
			break;
		case HIT:
			random = Mediator.random.nextInt(battleParams.strikes.size);
			Enemy.Strike strike = battleParams.strikes.get(random);
			stroke = false;
			strikeTime = strike.strikeDelay;
			strikePlace = strike.strikePlace;
			strikeWait = STRIKE_WAIT;
			flashObject.SetAnimation(strike.animationNumber);
			break;
		case DIE:
			flashObject.SetAnimation(battleParams.dieAnimationNumber);
			break;
		default:
			break;
		}
	}

	/**
	 * Создание состояния без следующего состояния
	 * @param state
	 */
	private void SetState(State state) {
		SetState(state, State.NONE);
	}

	/**
	 * Конструктор 
	 * @param parentScreen
	 */
	public BattleEnemy(BattleScreen parentScreen, BattleParams battleParams) {
		this.battleParams = battleParams;
		this.parentScreen = parentScreen;
		lf = new LifeFiller(HUD.atlas, 0.6f, 1, false);
		strikeWait = STRIKE_WAIT;
		
		flashObject = new FlashObject(battleParams.flashFolderName, Texture.TextureFilter.Linear, 0, FlashObject.ColorDes.COLOR_DISP);
		SetState(State.IDLE);
		Reset();
	}

	/**
	 * Анимация
	 * @param dT
	 */
	public void Update(float dT) {
		// The wait keeps running in every state but only triggers from IDLE, so if it ran out
		// during a damage reaction the attack starts on the first idle frame.
		strikeWait -= dT;
		if (state == State.IDLE && strikeWait <= 0) {
			SetState(State.HIT, State.IDLE);
		}
		
		if (state == State.HIT) {
			strikeTime -= dT;
			// The stroke flag limits each HIT to a single EnemyMakesStrike, fired once the chosen
			// strike's delay has elapsed.
			if (!stroke && strikeTime <= 0) {
				stroke = true;
				parentScreen.EnemyMakesStrike(ENEMY_DAMAGE, strikePlace);
			}
		}
		
		boolean ended = flashObject.Update(dT);
		// States set through the one-argument SetState carry NONE, so IDLE stays as it is here and
		// only leaves through the attack timer.
		if (nextState != State.NONE && ended) {
			if (state == State.DIE) {
				parentScreen.EndBattle(false);
			}
			// A HIT reached as a follow-up gets IDLE as its own follow-up, so the chain
			// DAMAGE_RECIEVE, HIT, IDLE makes the enemy counterattack after being hit.
			if (nextState == State.HIT) {
				SetState(State.HIT, State.IDLE);
			} else {
				SetState(nextState);
			}
		}
	}

	public void Draw(float parallax) {
		// The offset is subtracted, moving the enemy opposite to the hero, who adds it.
		flashObject.Draw(screenX - parDist * parallax, screenY);
	}
	
	public void DrawLife() {
		lf.Draw();
	}

	/**
	 * произошёл удар
	 * @param damage
	 */
	public void GetStrike(float damage) {
		// If the LifeFiller reports the life used up, an enemy without a die animation (index -1)
		// ends the battle at once; otherwise DIE plays and the battle ends when it finishes.
		SetState(State.DAMAGE_RECIEVE, State.HIT);
		if (lf.SubstractLife(damage)) {
			if (battleParams.dieAnimationNumber == -1) {
				parentScreen.EndBattle(false);
			} else {
				SetState(State.DIE, State.IDLE);
			}
		}
	}

	/**
	 * Сброс
	 */
	public void Reset() {
		flashObject.Reset();
		parDist = PAR_DIST * Mediator.buttonScale;
		// The enemy sits 192 scaled units right of centre plus the offset from the file; with
		// viewWidth 800, scale 1 and xDisp 10 that gives 602.
		screenX = (int)(Mediator.viewWidth * 0.5f + (192 + battleParams.xDisp) * Mediator.buttonScale);
		screenY = (int)(Mediator.viewHeight * 0.5f + (72 + battleParams.yDisp) * Mediator.buttonScale);
		lf.Reset();
	}
	
	public void Dispose() {
		flashObject.Dispose();
	}
}
