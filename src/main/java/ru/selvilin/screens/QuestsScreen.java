/*
 * A quest journal keeping an ordered list of active QUEST constants, saving it as a count followed
 * by ordinals and drawing it as numbered, wrapped paragraphs from the top down. LoadResources
 * assigns each constant its text and rebuilds the list. Reset computes the layout and the static
 * width that the enum uses to cache each quest's wrapped height. AddNewQuest and RemoveQuest edit
 * the list and post a ZimMessage.
 */
package ru.selvilin.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.utils.Array;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import ru.selvilin.ungiftedgnome.hud.HUD;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimFont;
import ru.selvilin.utility.ZimMessage;
import ru.selvilin.utility.ZimScreen;

public class QuestsScreen extends ZimScreen implements Screen {
    private Array<QuestsScreen.QUEST> questArray;

    /**
     * Static so the enum's CalculateHeight can read it; Reset sets it.
     */
    private static int textWidth;
    private int textX, textY;


    @Override
    public void LoadResources(DataInputStream inputStream) throws IOException{
        // A null stream leaves the journal empty; otherwise the stream holds an int count followed
        // by that many ordinals.
        questArray = new Array<QuestsScreen.QUEST>();

        QuestsScreen.QUEST.CAMMO_FOR_CLUB.SetText("Купить у мудреца рецепт изготовления дубины за две ромашки.");
        QuestsScreen.QUEST.CAMMO_FOR_ROPE.SetText("Купить у мудреца рецепт изготовления верёвки за три ромашки.");
        QuestsScreen.QUEST.GNOME_SKIN_PRESENT.SetText("Помочь замёрзшему гному и подарить ему две волчьих шкуры.");

        if(inputStream!=null)
            for(int i=0, limit = inputStream.readInt(); i<limit; i++)
                questArray.add(QUEST.Get(inputStream.readInt()));
    }

    @Override
    public void AppendDataToSaveFile(DataOutputStream outStream) throws IOException {
        // Writes the count and then the ordinals in list order, the format LoadResources reads.
        outStream.writeInt(questArray.size);
        for(QuestsScreen.QUEST q: questArray)
            outStream.writeInt(q.value);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0,0.1f,0,1f);
        Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);

        Mediator.batch.begin();

        int cumulativeHeight = textY;
        for(int i = 0; i< questArray.size; i++) {
            ZimFont.DrawWrapText(Integer.toString(i + 1) + ". " + questArray.get(i).text, textX, cumulativeHeight, textWidth, Color.WHITE);
            cumulativeHeight -= questArray.get(i).height + ZimFont.GetHeight();
        }
        if(questArray.size == 0)
            ZimFont.DrawText("(ЖУРНАЛ ЗАДАНИЙ ПУСТ)", textX, textY, Color.WHITE);
    }



    public QuestsScreen()
    {
        Mediator.questScreen = this;
    }

    @Override
    public void FirstReset() {
        Reset();
    }

    @Override
    public void Reset() {
        // Text starts one screen-button width in from the left and below the top and runs to the
        // right edge.
        textX = HUD.screenButtonWidth;
        textY = Mediator.viewHeight - ZimFont.GetHeight() - HUD.screenButtonWidth;
        textWidth = Mediator.viewWidth - textX;
        for(QuestsScreen.QUEST q:questArray)
            q.CalculateHeight();
    }

    public void AddNewQuest(QuestsScreen.QUEST newQuest)
    {
        ZimMessage.SetMessage("добавлено новое задание");
        // The height must be cached before render uses it; adding the same constant twice lists it
        // twice.
        newQuest.CalculateHeight();
        questArray.add(newQuest);
    }

    public void RemoveQuest(QuestsScreen.QUEST toRemove)
    {
        ZimMessage.SetMessage("задание выполнено");

        // Removes the first entry identical to the argument; if none is found, Mediator.Terminate
        // is called.
        for(int i = 0; i< questArray.size; i++)
            if(questArray.get(i)==toRemove)
            {
                questArray.removeIndex(i);
                return;
            }

        Mediator.Terminate("попытка удалить несуществующий квест");
    }

    @Override
    public void show() {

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



    /**
     * Enum constants are singletons, so their text and cached height are shared by every list that
     * holds them.
     */
    public enum QUEST {
        CAMMO_FOR_CLUB,
        CAMMO_FOR_ROPE,
        GNOME_SKIN_PRESENT;

        private final int value;
        private int height;
        private String text;

        private QUEST()
        {
            // The saved value is the ordinal, so reordering the constants changes what existing
            // save files mean.
            value = ordinal();
        }

        private void SetText(String text)
        {
            this.text = text;
        }

        private void CalculateHeight()
        {
            height = ZimFont.GetWrappedHeight(text, textWidth);
        }

        /**
         * Cached values() array; Get indexes it directly with a saved ordinal.
         */
        private static QUEST[] values = values();
        private static QUEST Get(int value)
        {
            return values[value];
        }
    }
}
