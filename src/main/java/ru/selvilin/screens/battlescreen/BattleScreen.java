/*
 * Runs one battle between the hero and an enemy. LoadData builds the background and both fighters
 * and starts a state machine with three stages. It first waits INIT_TIME seconds, then lowers
 * parallax from 1 to 0, then enters STANDARD, the only state in which taps strike and flings
 * dodge. Each render clears the screen, begins the shared batch, advances the state and both
 * fighters, and draws the background, the fighters and the life bars. Strikes alternate through
 * canStrike: HeroMakesStrike clears it and EnemyMakesStrike sets it again.
 */
package ru.selvilin.screens.battlescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import ru.selvilin.ungiftedgnome.hud.HUD;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimScreen;
import ru.selvilin.utility.ZimShader;

public class BattleScreen extends ZimScreen implements Screen {
    private final float PAR_VEL    = 1f;
    private float INIT_TIME = 1f;


    private enum State { INIT_WAIT, PARALLAX, STANDARD }
    public  enum StrikePlace {NONE, RIGHT, LEFT, CENTER}

    private State state;
    private float initTime;
    /**
     * Offset factor handed to every Draw call; it starts at 1 and stays at 0 once STANDARD is
     * reached.
     */
    private float parallax;

    private boolean screenActive = false;

    /**
     * True while the hero may strike; false from the hero's strike until the enemy strikes back.
     */
    private boolean canStrike;
    private Background background;
    private BattleEnemy battleEnemy;
    private BattleHero battleHero;

    public BattleScreen() { Mediator.battleScreen = this; }

    public void LoadData(BattleParams battleParams) {
        state = State.INIT_WAIT;
        initTime = INIT_TIME;
        parallax = 1f;
        screenActive = true;
        canStrike = true;

        background  = new Background();
        battleHero  = new BattleHero(this);
        battleEnemy = new BattleEnemy(this, battleParams);
    }

    @Override
    public boolean hasInterface() { return false; }

    @Override
    public void Reset() {
        // hide clears screenActive after disposing the parts, so Reset only touches objects made
        // by the latest LoadData.
        if (screenActive) {
            background.Reset();
            battleEnemy.Reset();
            battleHero.Reset();
        }
    }

    @Override
	public void show() { }

	@Override
	public void hide() {
		background.Dispose();
        battleHero.Dispose();
        battleEnemy.Dispose();

        screenActive = false;
	}
    private void Update(float dT){
        switch (state){
            case INIT_WAIT:
                initTime -= dT;
                if (initTime <= 0)
                    state = State.PARALLAX;
                break;

            case PARALLAX:
                // With PAR_VEL 1 the slide lasts one second: at dT 0.02 parallax drops by 0.02 per
                // frame and reaches 0 after 50 frames, and the clamp keeps it from going negative.
                parallax -= PAR_VEL*dT;
                if (parallax <= 0){
                    parallax = 0;
                    state = State.STANDARD;
                }
                break;
        }

        battleHero.Update(dT);
        battleEnemy.Update(dT);
    }

	@Override
	public void render(float delta) {
        Gdx.gl.glClearColor(0.75f, 0.75f, 0.75f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        Mediator.batch.begin();
        Mediator.SetStandardCamera();
        // Capping delta at MAX_DT keeps one long frame from skipping the whole wait or slide at
        // once.
        Update(Math.min(delta, Mediator.MAX_DT));

            ZimShader.SetStandardShader();
            Mediator.batch.setColor(Color.WHITE);
            background.Draw(parallax);

            // Fighters use the color-transform shader; the standard shader is restored before the
            // life bars and the close button.
            ZimShader.SetColorTransShader();
            battleEnemy.Draw(parallax);
            battleHero.Draw(parallax);

            ZimShader.SetStandardShader();
            battleEnemy.DrawLife();
            battleHero.DrawLife();

            if (Mediator.SHOW_BATTLE_CLOSE_BUTTON)
                HUD.buttonClose.draw(Mediator.batch);
	}

    @Override
    public void Tap(float screenX, float screenY) {
        // The close button is a square of side screenButtonWidth at the corner where both
        // coordinates are largest; hitting it passes false as heroLooser.
        if (Mediator.SHOW_BATTLE_CLOSE_BUTTON)
            if (screenX >= Mediator.viewWidth - HUD.screenButtonWidth
                    && screenY >= Mediator.viewHeight - HUD.screenButtonWidth)
                Mediator.EndBattle(false);

        if (state == State.STANDARD)
            if (canStrike)
                battleHero.Strike();
    }

    @Override
    public void fling(float velocityX, float velocityY) {
        // Only the sign of the horizontal velocity matters; a velocity of exactly zero dodges
        // neither way.
        if (state == State.STANDARD)
            if (velocityX > 0)
                battleHero.DodgeRight();
            else if (velocityX < 0)
                battleHero.DodgeLeft();
    }
    public void HeroMakesStrike(float damage){
        canStrike = false;
        battleEnemy.GetStrike(damage);
    }
    public void EnemyMakesStrike(float damage, StrikePlace strikePlace){
        canStrike = true;

        battleHero.GetStrike(damage, strikePlace);
    }

    public void EndBattle(boolean heroLooser){
        Mediator.EndBattle(heroLooser);
    }

    @Override
    public void resize(int width, int height) { }

    @Override
    public void pause() { }

    @Override
    public void resume() { }

    @Override
    public void dispose() { }

    /**
     * Atlas region copy with four extra scaled geometry fields, which the constructor leaves at 0.
     */
    public static class SuperRegion extends TextureAtlas.AtlasRegion{
        public float scaledOffsetX;
        public float scaledOffsetY;
        public float scaledWidth;
        public float scaledHeight;
        public SuperRegion(TextureAtlas.AtlasRegion region) { super(region); }
    }
}
