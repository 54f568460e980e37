/*
 * Draw entry that passes its stored screen position to a FlashObject's own Draw;
 * Drawing.AddInstance builds it for the shared list.
 */
package ru.selvilin.gameobjects.terrain.drawings;

import ru.selvilin.utility.zimanimation.FlashObject;

public class DrawingFlash extends Drawing {
    private FlashObject flashObject;

    protected DrawingFlash(FlashObject flashObject, float screenX, float screenY) {
        this.flashObject = flashObject;
        this.screenPosX = screenX;
        this.screenPosY = screenY;
    }

    @Override
    public void Draw() {
        flashObject.Draw(screenPosX, screenPosY);
    }
}
