/*
 * Draw entry for a texture region, drawn through Mediator.batch at the stored position raised by
 * dispY. Sorting still uses the unshifted screenPosY, so the offset moves the image but not its
 * draw order.
 */
package ru.selvilin.gameobjects.terrain.drawings;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ru.selvilin.utility.Mediator;

public class DrawingRegion extends Drawing {
    private TextureRegion region;
    private float dispY;

    protected DrawingRegion(TextureRegion region, float screenX, float screenY, int dispY) {
        this.screenPosX = screenX;
        this.screenPosY = screenY;
        this.region = region;
        this.dispY = dispY;
    }

    @Override
    public void Draw() {
        Mediator.batch.draw(region, screenPosX, screenPosY + dispY);
    }
}
