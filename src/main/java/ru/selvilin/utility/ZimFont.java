/*
 * Keeps the game's bitmap fonts as shared static state: a fixed menu font, plus a main font for
 * coloured text and a separate message font for fading text, both loaded at one of three pixel
 * sizes chosen from the view height. Init loads the menu font and calls Reset; Reset reloads the
 * two sized fonts only when the chosen size changes, so it can run on every resize. Drawing and
 * measuring go through mainFont, whose colour is cached in activeColor so setColor runs only when
 * a different Color object is passed.
 */
package ru.selvilin.utility;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class ZimFont
{
    private static final int SIZE_16 = 16;
    private static final int SIZE_24 = 24;
    private static final int SIZE_32 = 32;
    /**
     * Views up to 350 high get size 16, up to 512 get 24, and taller views get 32; for example,
     * viewHeight 480 picks 24.
     */
    private static final int HEIGHT_LIMIT_16_24 = 350;
    private static final int HEIGHT_LIMIT_24_32 = 512;

    private static int fontSize;
    private static BitmapFont mainFont;
    private static BitmapFont messageFont;
    public static BitmapFont menuFont;
    private static Color activeColor;

    public static void Init()
    {
        activeColor = Color.WHITE;
        mainFont = null;
        messageFont = null;
        menuFont = null;

        // -1 matches no size, so the Reset call below always loads the sized fonts the first time.
        fontSize = -1;
        menuFont = new BitmapFont(Gdx.files.internal("fonts/menu.fnt"), Gdx.files.internal("fonts/menu.png"), false);

        Reset();
    }

    public static void DrawText(String str, float x, float y, Color color)
    {
        // This compares references, not colour values, so an equal colour held in another Color
        // object still triggers setColor.
        if (activeColor != color)
        {
            activeColor = color;
            mainFont.setColor(color);
        }
        // The font's pixel size is added to y, so callers pass a point one font height below where
        // the font starts drawing.
        mainFont.draw(Mediator.batch, str, x, fontSize + y);
    }

    public static void DrawAlphaText(String str, float x, float y, float alpha)
    {
        // The colour is set on every call because alpha changes each frame; using the separate
        // message font keeps this from touching mainFont's cached colour.
        messageFont.setColor(1f, 1f, 1f, alpha);
        messageFont.draw(Mediator.batch, str, x, fontSize + y);
    }

    public static void DrawWrapText(String str, float x, float y, float width, Color color)
    {
        if (activeColor != color)
        {
            activeColor = color;
            mainFont.setColor(color);
        }

        // Unlike DrawText, no fontSize offset is added here, so y is passed to the font unchanged.
        mainFont.drawWrapped(Mediator.batch, str, x, y, width);
    }

    public static void Reset()
    {
        int newFontSize;
        if (Mediator.viewHeight <= HEIGHT_LIMIT_16_24)
            newFontSize = SIZE_16;
        else if (Mediator.viewHeight <= HEIGHT_LIMIT_24_32)
            newFontSize = SIZE_24;
        else
            newFontSize = SIZE_32;

        if (fontSize != newFontSize)
        {
            fontSize = newFontSize;
            RecreateFonts(newFontSize);
        }
    }

    public static void Dispose()
    {
        mainFont.dispose();
        messageFont.dispose();
        menuFont.dispose();
    }

    private static void RecreateFonts(int newFontSize)
    {
        // The old fonts are disposed before being replaced so their textures are released.
        if (mainFont != null) mainFont.dispose();
        if (messageFont != null) messageFont.dispose();
        switch(newFontSize)
        {
            case SIZE_16:
                mainFont = new BitmapFont(Gdx.files.internal("fonts/font16.fnt"), Gdx.files.internal("fonts/font16.png"), false);
                // Two instances are loaded from the same files so that colour changes on one never
                // affect the other.
                messageFont = new BitmapFont(Gdx.files.internal("fonts/font16.fnt"), Gdx.files.internal("fonts/font16.png"), false);
                break;
            case SIZE_24:
                mainFont = new BitmapFont(Gdx.files.internal("fonts/font24.fnt"), Gdx.files.internal("fonts/font24.png"), false);
                messageFont = new BitmapFont(Gdx.files.internal("fonts/font24.fnt"), Gdx.files.internal("fonts/font24.png"), false);
                break;
            case SIZE_32:
            default:
                mainFont = new BitmapFont(Gdx.files.internal("fonts/font32.fnt"), Gdx.files.internal("fonts/font32.png"), false);
                messageFont = new BitmapFont(Gdx.files.internal("fonts/font32.fnt"), Gdx.files.internal("fonts/font32.png"), false);
        }
        // The new main font starts with its own default colour, so the cached colour is applied
        // again to keep activeColor in step.
        mainFont.setColor(activeColor);
    }

    /**
     * result needs at least two elements: width goes into [0] and height into [1], both measured
     * with mainFont.
     */
    public static void GetDimentions(String string, float[] result)
    {
        BitmapFont.TextBounds bounds = mainFont.getBounds(string);
        result[0] = bounds.width;
        result[1] = bounds.height;
    }

    public static int GetHeight()
    {
        return fontSize;
    }

    public static int GetWrappedHeight(String string, int width)
    {
        BitmapFont.TextBounds bounds = mainFont.getWrappedBounds(string, width);
        return (int)bounds.height;
    }
}
