/*
 * Shows the recipe book as a vertical column scrolled by its own orthographic camera, plus a craft
 * button. LoadResources must run first, because Reset and show use the book it builds. Reset
 * places the button and camera and computes the scroll limits, and show clears the selection and
 * returns the camera to the top. A tap either crafts the selected recipe or goes to the book,
 * whose answer sets the button's visibility.
 */
package ru.selvilin.screens.craftscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import ru.selvilin.screens.inventoryscreen.Inventory;
import ru.selvilin.ungiftedgnome.hud.HUD;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimButton;
import ru.selvilin.utility.ZimMessage;
import ru.selvilin.utility.ZimScreen;

public class CraftScreen extends ZimScreen implements Screen {
    private float upCamLimit;
    private float downCamLimit;
    private OrthographicCamera craftCamera;
    private RecipesBook recipesBook;
    private ZimButton craftButton;

    @Override
    public void LoadResources(DataInputStream inputStream) throws IOException {
        craftButton = new ZimButton();
        craftCamera = new OrthographicCamera();
        recipesBook = new RecipesBook(inputStream);
    }
    @Override
    public void AppendDataToSaveFile(DataOutputStream outStream) throws IOException {
        recipesBook.AppendDataToSaveFile(outStream);
    }

    @Override
	public void render(float delta) {
        Gdx.gl.glClearColor(0f, 0.1f, 0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        Mediator.batch.begin();
        Mediator.batch.setProjectionMatrix(craftCamera.combined);
        recipesBook.Draw();
        craftButton.Draw();
	}

    @Override
    public void FirstReset() { Reset(); }

    @Override
    public void Reset() {
        craftButton.SetPosition(Inventory.textureSize+HUD.screenButtonWidth, 0);

        craftCamera.setToOrtho(false, Mediator.viewWidth, Mediator.viewHeight);
        // setToOrtho centres the camera at half the view height, so this shift lands it on
        // upCamLimit: with textureSize 64, viewHeight 480 and button width 48, 240 + (64 − 480 +
        // 48) = −128, and upCamLimit = 64 − 240 + 48 = −128.
        craftCamera.translate(0f, Inventory.textureSize-Mediator.viewHeight+HUD.screenButtonWidth);
        craftCamera.update();

        upCamLimit = Inventory.textureSize - Mediator.viewHeight/2 + HUD.screenButtonWidth;
        // Each recipe row is textureSize tall; with the numbers above and n rows the lower limit
        // is 304 − 64n, so scrolling opens once n reaches 7 (−144 < −128).
        downCamLimit = upCamLimit - recipesBook.GetActiveRecipesSize()*Inventory.textureSize + Mediator.viewHeight - HUD.screenButtonWidth;

        recipesBook.Reset();
    }

    @Override
    public void Tap(float x, float y) {
        if (craftButton.UnderCursor(x, y)) {
            // The value CraftItem returns decides whether the button stays visible for another
            // craft.
            boolean nextCraftEnable = Mediator.CraftItem(recipesBook.GetSelectedRecipe(), recipesBook.actAmount);
            craftButton.SetVisible(nextCraftEnable);
            ZimMessage.SetMessage("рецепт создан");
        }
        else {
            // Camera y is passed so the book can turn the screen tap into a row index.
            boolean recipeEnable = recipesBook.Tap(x, y, craftCamera.position.y, craftButton.GetVisible());
            craftButton.SetVisible(recipeEnable);
        }
    }

    @Override
    public void Pan(float x, float y) {
        // When all rows fit, downCamLimit is at or above upCamLimit and panning is ignored.
        if (upCamLimit > downCamLimit) {
            float camPos  = craftCamera.position.y + y;
            craftCamera.position.y = MathUtils.clamp(camPos, downCamLimit, upCamLimit);
            craftCamera.update();
        }
    }

    @Override
    public void show() {
        recipesBook.onShow();
        craftButton.SetVisible(false);
        // Recomputed here because the active list may have changed since Reset, through a filter
        // or a new recipe.
        downCamLimit = upCamLimit - recipesBook.GetActiveRecipesSize()*Inventory.textureSize + Mediator.viewHeight - HUD.screenButtonWidth;
        craftCamera.position.y = upCamLimit;
        craftCamera.update();
    }

	@Override
	public void hide() { }

    @Override
    public void dispose() {
        recipesBook.Dispose();
    }

    @Override
    public void resize(int width, int height) { }

    @Override
    public void pause() { }

    @Override
    public void resume() { }

}
