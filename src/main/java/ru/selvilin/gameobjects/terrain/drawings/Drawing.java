/*
 * Collects one frame's draw entries, either flash objects or texture regions, in a shared static
 * list and draws them in bands of screen Y. Callers add entries through AddInstance, call
 * SortArray so the highest Y comes first, then make DrawUnder calls with falling thresholds so
 * these entries interleave with other drawing. Clear must run at the end of the frame to empty the
 * list and reset the cursor.
 */
package ru.selvilin.gameobjects.terrain.drawings;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import java.util.Comparator;

import ru.selvilin.utility.zimanimation.FlashObject;

public abstract class Drawing {
    /**
     * Cursor shared by successive DrawUnder calls; entries before it were already drawn this
     * frame.
     */
    private static int nextIndex = 0;
    private static Array<Drawing> drawingList = new Array<Drawing>();
    private static Comparator<Drawing> comp = new Comparator<Drawing>() {
        @Override
        public int compare(Drawing drawing1, Drawing drawing2) {
            // Returns 1 when the first entry is lower, so larger Y sorts first: an entry at Y 50
            // comes before one at Y 20.
            return drawing1.screenPosY < drawing2.screenPosY ? 1 : drawing1.screenPosY > drawing2.screenPosY ? -1 : 0;
        }
    };

    //Вывод элементов, у которых Y-координата больше заданной (В ПОРЯДКЕ УБЫВАНИЯ Y-КООРДИНАТЫ)
    public static void DrawUnder (float point) {
        while (nextIndex < drawingList.size) {
            Drawing drawing = drawingList.get(nextIndex);
            // Stops at the first entry at or below the threshold. For sorted Y 50, 30, 10 and
            // point 20, it draws 50 and 30 and leaves the cursor on 10 for the next call.
            if (drawing.screenPosY > point) {
                drawing.Draw();
                nextIndex++;
            } else {
                break;
            }
        }
    }

    //ОБЯЗАТЕЛЬНО очищать в конце кадра
    public static void Clear () {
        drawingList.clear();
        nextIndex = 0;
    }

    //ОБЯЗАТЕЛЬНО пересортировать вызвав SortArray() после добавления объектов в drawingList
    public static void SortArray() {
        drawingList.sort(comp);
    }

    public static void AddInstance (FlashObject object, float screenX, float screenY) {
        drawingList.add(new DrawingFlash(object, screenX, screenY));
    }

    public static void AddInstance (TextureRegion region, float screenX, float screenY, int yDisp) {
        drawingList.add(new DrawingRegion(region, screenX, screenY, yDisp));
    }

    //Экранные координаты; по screenPosY идёт сортировка
    protected float screenPosX;
    protected float screenPosY;

    protected abstract void Draw();
}
