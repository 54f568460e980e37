/*
 * Runs the main play screen. The constructor only checks that the mediator, equipment and HUD
 * already exist, and it terminates otherwise. LoadResources builds the hero, NPCs, terrain,
 * camera, cursor, AI and timer from a save stream, and AppendDataToSaveFile writes that state back
 * in the same order. Each frame, render advances the simulation with a capped time step and then
 * draws the layers. Tap turns a screen point into a field cell that both the cursor and the hero
 * use.
 */
package ru.selvilin.gameobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import ru.selvilin.gameobjects.ArtInt.ArtInt;
import ru.selvilin.gameobjects.NPChars.NPCarray;
import ru.selvilin.gameobjects.hero.Hero;
import ru.selvilin.gameobjects.hero.HeroUtils;
import ru.selvilin.gameobjects.terrain.Terrain;
import ru.selvilin.gameobjects.terrain.TerrainCamera;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimMath;
import ru.selvilin.utility.ZimScreen;
import ru.selvilin.utility.ZimShader;

public class GameScreen extends ZimScreen implements Screen {

    private Hero hero = null;
    private NPCarray npc = null;
    private Cursor cursor;
    private ArtInt enemy;
    private Terrain terrain;
    private TerrainCamera terrainCamera;

    /**
     * Builds nothing itself: the game objects are created later in LoadResources.
     */
    public GameScreen(boolean mediatorCreated, boolean equipmentCreated, boolean hudIsCreated){
        if (!mediatorCreated)
            Mediator.Terminate("нельзя создавать территория до инициализации random в метиаторе");
        if (!equipmentCreated)
            Mediator.Terminate("нельзя героя создать раньше инвентаря (расчёт параметров защиты и повреждения происходит от экипировки)");
        if (!hudIsCreated)
            Mediator.Terminate("герой должен быть создан после HUD (чтобы установить значения жизей и голода)");
    }

    @Override
    public void LoadResources(DataInputStream inputStream) throws IOException{
        // Objects read from the stream in the order hero, NPCs, terrain, Timer, and this must
        // match AppendDataToSaveFile. Camera, cursor and AI are not read from or written to the
        // save.
        hero = new Hero(inputStream);
        npc = new NPCarray(inputStream);
        // Both flags are always true, because hero and NPCs were just constructed; they record
        // that those objects exist before the terrain is built.
        terrain = new Terrain(npc != null, hero != null, inputStream);
        terrainCamera = new TerrainCamera(hero != null);
        cursor = new Cursor();
        enemy = new ArtInt();
        Timer.Init(inputStream);
    }

    @Override
    public void AppendDataToSaveFile(DataOutputStream outStream) throws IOException{
        // Keep this order identical to the reads in LoadResources, or a reload hands each object
        // another object's bytes.
        hero.AppendDataToSaveFile(outStream);
        npc.AppendDataToSaveFile(outStream);
        terrain.AppendDataToSaveFile(outStream);
        Timer.AppendDataToSaveFile(outStream);
    }

    private void Update(float dT){
        // A dialogue or death pause freezes the clock, camera, hero, terrain, NPCs and AI. The
        // cursor still updates, so its fade finishes.
        if (!Mediator.dialoguePause && !Mediator.deathPause){
            Timer.Update(dT);
            terrainCamera.Update();
            hero.Update(dT);
            terrain.Update(dT);
            npc.Update(dT);
            enemy.Update(dT);
        }
        cursor.Update(dT);
    }

    @Override
    public void render(float delta){
    	// The step is capped at Mediator.MIN_DT, so a long frame advances the game by at most that
    	// amount, not by the whole delay.
    	Update(Math.min(delta, Mediator.MIN_DT));
        Gdx.gl.glClearColor(0, 0.1f, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Mediator.batch.begin();
        terrainCamera.SetCombined();
        npc.Draw();
        enemy.Draw();
        // Only hero and terrain are drawn with the war-fog shader. The standard shader is restored
        // before the cursor and dialogs are drawn.
        ZimShader.SetWarFogShader();
        hero.Draw();
        terrain.Draw();
        ZimShader.SetStandardShader();
        cursor.Draw();
        npc.DrawDialogs();
    }

    @Override
    public void FirstReset(){//первый запуск
        // Here, not in Hero's constructor: the armor values come from items.xml, which the
        // inventory screen reads after this screen has loaded the hero.
        Hero.protection = HeroUtils.GetProtection();
        // Unlike Reset, this first also recomputes Hero.protection; the camera and NPC steps are
        // the same.
        terrainCamera.Rescale(Mediator.winWidth,Mediator.winHeight, 0);
        npc.AllResets();
    }

    @Override
    public void Reset(){
        terrainCamera.Rescale(Mediator.winWidth,Mediator.winHeight, 0);
        npc.AllResets();
    }

    @Override
    public void hide() {}
    @Override
    public void show() {}
    @Override
    public void resize(int width, int height) {}
    @Override
    public void pause() {}
    @Override
    public void resume() {}
    @Override
    public void dispose(){
        terrain.Dispose();
        hero.Dispose();
        cursor.Dispose();
        enemy.Dispose();
        npc.Dispose();
        Timer.Dispose();
    }

    @Override
    public void Pan(float deltaX, float deltaY){
        // Only the X delta is negated before it is handed to the camera.
        terrainCamera.MoveCamera(-deltaX, deltaY);
    }

    @Override
    public void Zoom(float amount){
        terrainCamera.Rescale(0,0,amount);
    }

    @Override
    public void Tap(float screenX, float screenY){
        // While a dialogue is open, taps go to the NPCs and never reach the field.
        if (!Mediator.dialoguePause){
            // The result is written into the shared Mediator.fl array and read back at once,
            // before anything else can overwrite it.
            ZimMath.GetWorldFromScreen(screenX, screenY, Mediator.fl);
            // The cast truncates world coordinates to a cell index; for example, 3.7 becomes 3.
            int indX = (int) Mediator.fl[0];
            int indY = (int) Mediator.fl[1];
            // Taps outside 0..FIELD_SIZE-1 on either axis are ignored: no cursor is shown and the
            // hero does not move.
            if (indX >= 0 && indY >= 0 && indX < Mediator.FIELD_SIZE && indY < Mediator.FIELD_SIZE) {
                cursor.Set(indX, indY);
                hero.ClickTo(indX, indY);
            }
        } else {
            npc.Tap();
        }
    }

}
