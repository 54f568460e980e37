/*
 * Lets the player plant seeds on a tile. It lists the inventory's plantable items in one column,
 * shows which hold at least AMOUNT_TO_EMBED, and on the plant button passes the choice to
 * Mediator.EmbedItems. The target tile comes from SetData and is cleared after each planting. show
 * refreshes the list on every opening, Reset lays out the column and description, and Tap handles
 * exit, row selection and planting.
 */
package ru.selvilin.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import java.io.DataInputStream;
import java.io.IOException;

import ru.selvilin.screens.inventoryscreen.Inventory;
import ru.selvilin.ungiftedgnome.hud.HUD;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimButton;
import ru.selvilin.utility.ZimFont;
import ru.selvilin.utility.ZimScreen;

public class EmbedScreen extends ZimScreen implements Screen {

    /**
     * Seeds spent per planting; also the threshold for the green count and for showing the plant
     * button.
     */
    private static final int AMOUNT_TO_EMBED = 5;

    private static final String emptyText = "Необходимые для производства семена в инвентаре отсутствуют.";

    /**
     * Target tile from SetData; reset to -1 after a planting until SetData is called again.
     */
    private int indX = -1;
    private int indY = -1;

    private Array<Inventory.Slot> itemsToEmbed;

    private int itemsDrawX,
            itemsDrawY;
    private int descX,
            descY;
    private int descWidth;

    private int curPosX,
            curPosY;
    /**
     * Row of the selection in itemsToEmbed, or -1 when nothing is selected.
     */
    private int curItem;
    private TextureRegion cursor;

    private String description;

    private ZimButton embedButton;

    /**
     * Nothing is read from the stream; this screen keeps no saved state.
     */
    @Override
    public void LoadResources(DataInputStream inStream) throws IOException {
        embedButton = new ZimButton();
        cursor = Inventory.cursorRegion;
        curItem = -1;
    }

    @Override
    public void show() {
        curItem = -1;
        itemsToEmbed = Mediator.inventory.GetEmbedable();
        embedButton.SetVisible(false);
    }

    @Override
    public void render(float delta) {
        Mediator.SetStandardCamera();
        Gdx.gl.glClearColor(0f, 0.1f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Mediator.batch.begin();

        //рисуем кнопку выхода
        HUD.buttonClose.draw(Mediator.batch);

        //рисуем список предметов для посадки
        int height = Mediator.viewHeight - Inventory.textureSize;
        if (itemsToEmbed.size == 0) {
            ZimFont.DrawWrapText(emptyText, descX, descY, descWidth, Color.WHITE);
        }
        // Rows run down from the top, one texture each; the held count is drawn at the row base
        // and the required count one font line above it, e.g. 3 held shows the 5 in red.
        for (Inventory.Slot s : itemsToEmbed) {
            Mediator.batch.draw(s.item.region, itemsDrawX, height, Inventory.textureSize, Inventory.textureSize);
            ZimFont.DrawText(Integer.toString(s.amount), itemsDrawX, height, Color.WHITE);
            ZimFont.DrawText(Integer.toString(AMOUNT_TO_EMBED), itemsDrawX, ZimFont.GetHeight() + height,
                    (s.amount >= AMOUNT_TO_EMBED) ? Color.GREEN : Color.RED);
            height -= Inventory.textureSize;
        }

        if (curItem >= 0) {
            //рисуем курсор
            Mediator.batch.draw(cursor, curPosX, curPosY, Inventory.textureSize, Inventory.textureSize);
            //рисуем описание предмета
            ZimFont.DrawWrapText(description, descX, descY, descWidth, Color.WHITE);
        }
        embedButton.Draw();
    }

    @Override
    public void Tap(float screenX, float screenY) {
        // The exit button is the screenButtonWidth square in the corner where screenX and screenY
        // are both largest.
        if (screenX >= Mediator.viewWidth - HUD.screenButtonWidth
                && screenY >= Mediator.viewHeight - HUD.screenButtonWidth)
            //нажали на кнопку выхода
            Mediator.mainClass.SetGameScreen();
        else {
            if (screenX >= itemsDrawX && screenX <= itemsDrawX + Inventory.textureSize) {
                //нажали на список
                int row = (int) ((Mediator.viewHeight - screenY) / Inventory.textureSize);
                // Taps below the last row do nothing, and returning here also skips the
                // plant-button check.
                if (row >= itemsToEmbed.size)
                    return;
                if (curItem == row) {
                    //повторное нажатие
                    curItem = -1;
                    embedButton.SetVisible(false);
                } else {
                    //нажали на строку списка
                    curItem = row;
                    curPosX = itemsDrawX;
                    // Same formula as Reset, so the cursor stays on its row after a layout change.
                    curPosY = itemsDrawY - Inventory.textureSize * curItem;
                    embedButton.SetVisible(itemsToEmbed.get(curItem).amount >= AMOUNT_TO_EMBED);
                    //запоминаем описание выбранного предмета
                    description = itemsToEmbed.get(curItem).item.description;
                }
            }
            // Tested after the list handling in the same tap; the amount passed is what remains
            // after spending AMOUNT_TO_EMBED, e.g. 7 held passes 2.
            if (embedButton.UnderCursor(screenX, screenY)) {
                //нажали на кнопку посадки
                Mediator.EmbedItems(indX, indY, itemsToEmbed.get(curItem).item, itemsToEmbed.get(curItem).amount - AMOUNT_TO_EMBED);
                indX = indY = -1;
            }
        }
    }

    @Override
    public void FirstReset() {
        Reset();
    }

    @Override
    public void Reset() {
        // The list column sits at a third of the view width; the description fills the space right
        // of it, starting half-way down.
        itemsDrawX = Mediator.viewWidth / 3;
        itemsDrawY = Mediator.viewHeight - Inventory.textureSize;
        descX = itemsDrawX + Inventory.textureSize;
        descY = Mediator.viewHeight / 2;
        descWidth = Mediator.viewWidth - descX;

        // Only a live selection needs its cursor moved; with -1 the cursor is not drawn.
        if (curItem >= 0) {
            curPosX = itemsDrawX;
            curPosY = itemsDrawY - Inventory.textureSize * curItem;
        }
    }

    @Override
    public boolean hasInterface() {
        return false;
    }

    public void SetData(int indX, int indY) {
        this.indX = indX;
        this.indY = indY;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void resize(int width, int height) {

    }
}
