/*
 * Draws one craft button image and tests touches against it. The texture and its scaled size are
 * static and shared by every button, while each instance keeps only its own position and
 * visibility. Init must run first, and then Reset, or the size stays zero, so Draw renders nothing
 * and UnderCursor matches only the corner point; Dispose frees the shared texture once for all
 * buttons.
 */
package ru.selvilin.utility;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ZimButton
{
    private static Texture texture;
    private static TextureRegion region;

    private static int WIDTH;
    private static int HEIGHT;
    private static int width, height;

    private int positionX, positionY;
    private boolean visible = true;

    public static void Init()
    {
        texture = new Texture(Gdx.files.internal("craftbutton.png"));
        region = new TextureRegion(texture);
        WIDTH = texture.getWidth();
        HEIGHT = texture.getHeight();
    }

    public void Draw()
    {
        if (visible)
            Mediator.batch.draw(region, positionX, positionY, width, height);
    }

    public static boolean Reset()
    {
        // The scaled size is truncated to int; for example, a 100-pixel-wide texture with
        // buttonScale 1.5 gives width 150.
        width = (int)(WIDTH * Mediator.buttonScale);
        height = (int)(HEIGHT * Mediator.buttonScale);
        return true;
    }

    public boolean UnderCursor(float screenX, float screenY)
    {
        // All four edges are inclusive, and a hidden button never reports a hit.
        return visible && screenX >= positionX && screenX <= positionX + width &&
                screenY >= positionY && screenY <= positionY + height;
    }

    public static void Dispose()
    {
        texture.dispose();
    }

    public void SetPosition(int x, int y)
    {
        positionX = x;
        positionY = y;
    }

    public void SetVisible(boolean visible)
    {
        this.visible = visible;
    }

    public boolean GetVisible()
    {
        return this.visible;
    }

    public int GetHeight()
    {
        return height;
    }
}
