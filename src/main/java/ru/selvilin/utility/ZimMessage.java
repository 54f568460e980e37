/*
 * Shows one centred text message on a background box that stays opaque for a second, fades out
 * over the next second, and then hides. Text, sprite, timer and state are static so SetMessage can
 * be called from anywhere, but the constructor must run first to create the sprite. Update
 * advances the fade, and Draw renders the box and the text with ZimFont's message font.
 */
package ru.selvilin.utility;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class ZimMessage
{
    private static final int SIDE_BORDER = 50;
    private static final int UPDOWN_BORDER = 100;

    enum State {OPAQUE, TRANSPARENT, INVISIBLE}
    private final float MAIN_LIFE_TIME = 1f;
    private final float ALPHA_LIFE_TIME = 1f;
    private Texture texture;

    private static String text;
    private static Sprite sprite;

    private static float alpha,lifeTime;
    private static State state;
    private static int textX,textY;

    public ZimMessage()
    {
        state = State.INVISIBLE;
        texture = new Texture(Gdx.files.internal("messagebackground.png"));
        sprite = new Sprite(texture);
    }

    public void Update(float dT)
    {
        switch(state)
        {
            case OPAQUE:
                lifeTime += dT;
                if(lifeTime >= MAIN_LIFE_TIME)
                {
                    state = State.TRANSPARENT;
                    // Leftover time carries into the fade; for example, lifeTime 1.02 becomes 0.02
                    // at the start of TRANSPARENT.
                    lifeTime -= MAIN_LIFE_TIME;
                }
                break;
            case TRANSPARENT:
                lifeTime += dT;
                // Alpha falls from 1 to 0 as lifeTime goes from 0 to 1; for example, lifeTime 0.25
                // gives 0.75.
                alpha = (1f - lifeTime)/ALPHA_LIFE_TIME;
                if(lifeTime >= ALPHA_LIFE_TIME)
                    state = State.INVISIBLE;
                break;
        }
    }

    public void Draw()
    {
        if(state != State.INVISIBLE)
        {
            Mediator.SetStandardCamera();
            // Alpha stays 1 while OPAQUE, so the sprite alpha set in SetMessage is left alone.
            if(alpha != 1f)
                sprite.setAlpha(alpha);
            sprite.draw(Mediator.batch);
            ZimFont.DrawAlphaText(text,textX,textY,alpha);
        }
    }

    public static void SetMessage(String text)
    {
        ZimMessage.text = text;
        lifeTime = 0;
        alpha = 1f;
        sprite.setAlpha(alpha);
        state = State.OPAQUE;
        Resize();
    }

    public static void Resize()
    {
        // While hidden there is nothing to lay out; SetMessage sets OPAQUE before calling this.
        if(state != State.INVISIBLE)
        {
            // The text is measured with mainFont, while drawing uses messageFont loaded from the
            // same font files.
            ZimFont.GetDimentions(text,Mediator.fl);
            int textWidth = (int)Mediator.fl[0];
            int textHeight = (int)Mediator.fl[1];

            textX = (Mediator.viewWidth - textWidth)/ 2;
            textY = (Mediator.viewHeight - textHeight)/ 2;

            // The box adds 50 to the width and 100 to the height and is centred independently, so
            // the text sits in its middle.
            int boxWidth =  textWidth + SIDE_BORDER;
            int boxHeight = textHeight + UPDOWN_BORDER;
            sprite.setSize(boxWidth,boxHeight);

            int boxX = (Mediator.viewWidth - boxWidth)/2;
            int boxY = (Mediator.viewHeight - boxHeight)/2;
            sprite.setPosition(boxX,boxY);
        }
    }

    public void Dispose()
    {
        texture.dispose();
    }
}
