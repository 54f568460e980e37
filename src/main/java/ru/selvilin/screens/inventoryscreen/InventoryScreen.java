/*
 * Shows the inventory through its own camera, which scrolls vertically, and passes taps, long
 * taps, touches and pans to Inventory. camDisp is the scroll offset; the camera's y is derived
 * from it, and Pan moves it only between minCamDisp and maxCamDisp, which Reset and Tap set from
 * the view and inventory heights. Loading, saving, showing and disposing are forwarded to
 * Inventory.
 */
package ru.selvilin.screens.inventoryscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import ru.selvilin.ungiftedgnome.hud.HUD;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimScreen;

public class InventoryScreen extends ZimScreen implements Screen {
    private OrthographicCamera inventoryCamera;
    private Inventory inventory;

    public void Update(float dT){
        inventory.Update(dT);
    }

    @Override
    public void LoadResources(DataInputStream inputStream) throws IOException {
        inventoryCamera = new OrthographicCamera();
        inventory = new Inventory(inputStream);
    }

    @Override
    public void AppendDataToSaveFile(DataOutputStream outStream) throws IOException {
        inventory.AppendDataToSaveFile(outStream);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0.1f, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        Mediator.batch.begin();
        // The inventory camera replaces the shared batch projection, so everything drawn here uses
        // scrolled coordinates.
        Mediator.batch.setProjectionMatrix(inventoryCamera.combined);

        inventory.Draw();
    }

    @Override
    public void FirstReset() {
        Reset();
    }

    private float camDisp;
    private float maxCamDisp;
    private float minCamDisp;

    @Override
    public void Reset() {
        inventory.Reset();

        // Reset scrolls back to the top, since camDisp starts at its upper limit.
        camDisp = HUD.screenButtonWidth;

        inventoryCamera.setToOrtho(false, Mediator.viewWidth, Mediator.viewHeight);
        // Example: viewHeight 720, textureSize 64 and camDisp 100 put the camera centre at y -196.
        inventoryCamera.position.y = - Mediator.viewHeight/2 + Inventory.textureSize +
                camDisp;
        inventoryCamera.update();
        // The lower limit gets more negative as the inventory grows taller than the view.
        minCamDisp = Mediator.viewHeight - inventory.GetInventoryHeight();
        maxCamDisp = camDisp;
    }

    @Override
    public void Tap(float screenX, float screenY){
        inventory.Tap(screenX, screenY, camDisp);
        // A tap can change the inventory's height, so the lower limit is recomputed.
        minCamDisp = Mediator.viewHeight - inventory.GetInventoryHeight();
    }

    @Override
    public void longTap(float screenX, float screenY) {
        inventory.longTap(screenX, screenY, camDisp);
    }

    @Override
    public void touchUp(float screenX, float screenY) {
        inventory.touchUp(screenX, screenY);
    }

    @Override
    public void touchDown(float screenX, float screenY) {
        inventory.touchDown(screenX, screenY);
    }

    @Override
    public void Pan(float deltaX, float deltaY){
        // Only pans the inventory does not consume scroll the view; when maxCamDisp is below
        // minCamDisp the content fits and nothing scrolls.
        if(!inventory.Pan(deltaX, deltaY)){
            if(!(maxCamDisp < minCamDisp)){
                float newCamDisp = camDisp + deltaY;
                // A step above the top, or a downward step below minCamDisp, is dropped whole
                // rather than clamped; upward steps still pass below minCamDisp, so an offset left
                // under a raised limit can move back. Example: min -380, camDisp -370, deltaY -20
                // gives -390 and is ignored.
                if(newCamDisp > maxCamDisp || (newCamDisp < camDisp && newCamDisp < minCamDisp)){
                }else {
                    camDisp = newCamDisp;
                    inventoryCamera.position.y = - Mediator.viewHeight/2 + Inventory.textureSize +
                            camDisp;
                    inventoryCamera.update();
                }
            }
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        inventory.Show();
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        inventory.Dispose();
    }

    @Override
    public void resize(int width, int height) {
    }
}
