/*
 * A trading screen where the player spends one currency item on recipes and schemes. SetInputData
 * supplies the currency, its amount and the two offer lists; render draws them as one column,
 * recipes first, each row priced in that currency. Tap selects or deselects a row, shows its
 * description and a buy button when the amount covers the price, and buying deducts the price,
 * passes the entry to Mediator and removes it from its list. A tap in the top-right corner ends
 * trading with the remaining amount. LoadResources must run before show() or render, since it
 * creates the button and inputData.
 */
package ru.selvilin.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import java.io.DataInputStream;

import ru.selvilin.screens.craftscreen.RecipesBook;
import ru.selvilin.screens.inventoryscreen.Inventory;
import ru.selvilin.ungiftedgnome.hud.HUD;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimButton;
import ru.selvilin.utility.ZimFont;
import ru.selvilin.utility.ZimMessage;
import ru.selvilin.utility.ZimScreen;

public class TradeScreen extends ZimScreen implements Screen {
    /**
     * Layout positions recomputed by Reset from the view size.
     */
    private int tradeItemX, tradeItemY, recipesX, descX, descYdisp, curPosX, curPosY, descWidth;

    /**
     * -1 means nothing is selected; otherwise a combined row index where values below recipes.size
     * are recipes and the rest are schemes.
     */
    private int curItem;
    private ZimButton tradeButton;
    private TextureRegion cursor;
    private String description;
    private int descY;
    private InputData inputData;

    @Override
    public boolean hasInterface() {
        return false;
    }

    public TradeScreen()
    {
        Mediator.tradeScreen = this;
    }

    @Override
    public void LoadResources(DataInputStream inputStream) {
        tradeButton = new ZimButton();
        inputData = new InputData();
        // The selection cursor reuses Inventory's region.
        cursor = Inventory.cursorRegion;
        curItem = -1;
    }

    @Override
    public void render(float delta){
        Mediator.SetStandardCamera();

        Gdx.gl.glClearColor(0,0.1f,0,1f);
        Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);

        Mediator.batch.begin();

        // The currency icon sits at the top left, with the amount drawn over it.
        Mediator.batch.draw(inputData.tradeItem.region, tradeItemX, tradeItemY, Inventory.textureSize, Inventory.textureSize);
        ZimFont.DrawText(Integer.toString(inputData.tradeItemAmount), tradeItemX, tradeItemY, Color.WHITE);

        int pricePosX = recipesX + Inventory.textureSize;
        // Example with 2 recipes and 1 scheme: rows 0 and 1 are recipes, and row 2 gives
        // schemeIndex 0. Each row is drawn one icon height below the previous one, with the
        // currency icon and the price one column to the right.
        for(int i = 0, recipesCount = inputData.recipes.size+ inputData.schemes.size; i<recipesCount; i++) {
            int schemeIndex = i- inputData.recipes.size;
            int posY = tradeItemY - Inventory.textureSize*i;
            TextureRegion region;
            if(schemeIndex>=0)
                region = inputData.schemes.get(schemeIndex).region;
            else
                region = inputData.recipes.get(i).result.region;
            Mediator.batch.draw(region, recipesX, posY, Inventory.textureSize, Inventory.textureSize);
            Mediator.batch.draw(inputData.tradeItem.region, pricePosX, posY, Inventory.textureSize, Inventory.textureSize);
            ZimFont.DrawText(Integer.toString((schemeIndex>=0)?inputData.schemes.get(schemeIndex).price:inputData.recipes.get(i).price), pricePosX, posY, Color.WHITE);
        }
        if(inputData.recipes.size==0 && inputData.schemes.size==0)
            ZimFont.DrawText("(ПУСТО)", recipesX, tradeItemY, Color.WHITE);

        // The cursor and description are drawn only while a row is selected.
        if(curItem>=0) {
            Mediator.batch.draw(cursor, curPosX, curPosY, Inventory.textureSize, Inventory.textureSize);
            ZimFont.DrawWrapText(description, descX, descY, descWidth, Color.WHITE);
        }

        tradeButton.Draw();
        HUD.buttonClose.draw(Mediator.batch);
    }

    @Override
    public void show() {
        // Each time the screen is shown, the selection and the buy button are cleared.
        curItem = -1;
        tradeButton.SetVisible(false);
    }

    @Override
    public void Tap(float screenX, float screenY) {
        // The close corner is a square of side screenButtonWidth at the top right; the remaining
        // amount is handed back to Mediator.
        if(screenX>=Mediator.viewWidth-HUD.screenButtonWidth && screenY>=Mediator.viewHeight-HUD.screenButtonWidth)
            Mediator.EndTrading(inputData.tradeItem, inputData.tradeItemAmount);
        else if(tradeButton.UnderCursor(screenX,screenY))
        {
            // Removing the bought entry shifts later rows up, so the selection is cleared
            // afterwards.
            tradeButton.SetVisible(false);
            if(curItem<inputData.recipes.size)
            {
                inputData.tradeItemAmount -= inputData.recipes.get(curItem).price;
                Mediator.AddRecipeToBook(inputData.recipes.get(curItem));
                inputData.recipes.removeIndex(curItem);
                ZimMessage.SetMessage("рецепт приобретён");
            }
            else
            {
                int schemeIndex = curItem- inputData.recipes.size;
                inputData.tradeItemAmount -= inputData.schemes.get(schemeIndex).price;
                Mediator.AddSchemeToBook(inputData.schemes.get(schemeIndex));
                inputData.schemes.removeIndex(schemeIndex);
                ZimMessage.SetMessage("схема приоретена");
            }
            curItem = -1;
        }
        else if((screenX>=recipesX) && (screenX<=(recipesX+ Inventory.textureSize))) {
            // The row is counted down from the top; e.g. viewHeight 720, icon 64 and screenY 650
            // give (70/64) = 1, the row render draws from y 592 to 656.
            int row = (int) ((Mediator.viewHeight - screenY) / Inventory.textureSize);
            if(row<inputData.recipes.size+ inputData.schemes.size)
            {
                // Tapping the selected row again deselects it.
                if(curItem==row)
                {
                    curItem = -1;
                    tradeButton.SetVisible(false);
                }
                else
                {
                    curItem = row;
                    int schemeIndex = curItem- inputData.recipes.size;
                    curPosX = recipesX;
                    // Uses the same y as render, so the cursor covers the row's icon.
                    curPosY = Mediator.viewHeight - (row+1)* Inventory.textureSize;
                    description = (schemeIndex>=0)?inputData.schemes.get(schemeIndex).description:inputData.recipes.get(curItem).result.description;
                    descWidth = Mediator.viewWidth-descX;
                    // descY is the wrapped height plus descYdisp, e.g. 90 + 64 = 154 at
                    // buttonScale 1.
                    descY = ZimFont.GetWrappedHeight(description, descWidth)+descYdisp;

                    int price = (schemeIndex>=0)? inputData.schemes.get(schemeIndex).price:inputData.recipes.get(curItem).price;
                    // The buy button appears only when the current amount covers the price.
                    tradeButton.SetVisible(inputData.tradeItemAmount>=price);
                }
            }
        }
    }

    @Override
    public void FirstReset() {
        Reset();
    }

    @Override
    public void Reset() {
        tradeButton.SetPosition(0,0);
        tradeItemX = 0;
        tradeItemY = Mediator.viewHeight-Inventory.textureSize;
        // The offer column starts at one third of the width, and descriptions start two icons
        // further right.
        recipesX = Mediator.viewWidth/3;
        descX = recipesX+2* Inventory.textureSize;
        descYdisp = (int)(64*Mediator.buttonScale);

        // Rebuilds the selection geometry so a resize keeps the cursor and description aligned.
        if(curItem>=0) {
            curPosX = recipesX;
            curPosY = Mediator.viewHeight - (curItem + 1) * Inventory.textureSize;
            descWidth = Mediator.viewWidth-descX;
            descY = ZimFont.GetWrappedHeight(description, descWidth)+descYdisp;
        }
    }

    /**
     * Stores the caller's Array objects themselves, so purchases in Tap remove entries from those
     * arrays.
     */
    public void SetInputData(Inventory.I tradeItem, int tradeItemAmount, Array<RecipesBook.Recipe> recipes, Array<BuildScreen.Scheme> schemes)
    {
        inputData.tradeItem = tradeItem;
        inputData.tradeItemAmount = tradeItemAmount;
        inputData.recipes = recipes;
        inputData.schemes = schemes;
    }

    /**
     * Holds the currency and offers for the current trade; its amount is changed by purchases.
     */
    private class InputData
    {
        public Inventory.I tradeItem;
        public int tradeItemAmount;
        public Array<RecipesBook.Recipe> recipes;
        public Array<BuildScreen.Scheme> schemes;
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void resize(int width, int height) {

    }
}
