/*
 * Shows a marker sprite over a tapped field cell for a short time. Set restarts a 0.3-second
 * lifetime at full opacity, Update counts it down and fades the sprite over the last 0.1 seconds,
 * and Draw renders it only while time remains.
 */
package ru.selvilin.gameobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimMath;

public class Cursor {
    private float lifetime = 0;
    private final float LIFE_TIME = 0.3f;
    private final float LIFE_TIME_ALPHA = 0.1f;
    private int posX = 0, posY = 0;
    private Texture texture;
    private Sprite sprite;
    private final int DISP_X;

    public Cursor(){
        texture = new Texture(Gdx.files.internal("cursor.png"));
        texture.setFilter(Mediator.textureFilter, Mediator.textureFilter);
        sprite = new Sprite(texture);
        // Negated half of the sprite width, so the sprite is centred horizontally on the cell's
        // isometric X.
        DISP_X = (int)(-sprite.getWidth()/2f);
    }

    public void Update(float dT){
        lifetime -= dT;
        if (lifetime < 0) {
            // Clamping to exactly zero is what lets Draw's `!= 0` test hide the cursor once time
            // runs out.
            lifetime = 0;
        } else if(lifetime < LIFE_TIME_ALPHA){
            // Alpha falls linearly from 1 to 0 over the last 0.1 s; for example, 0.05 s left gives
            // 0.05/0.1 = 0.5.
            sprite.setAlpha(lifetime/LIFE_TIME_ALPHA);
        }
    }

    public void Draw(){
        if (lifetime != 0){
            float isoX = ZimMath.GetIsoXFromWorld(posX, posY), isoY = ZimMath.GetIsoYFromWorld(posX, posY);
            sprite.setPosition(DISP_X + isoX, isoY);
            sprite.draw(Mediator.batch);
        }
    }

    public void Set(int posX, int posY){
        this.lifetime = LIFE_TIME;
        sprite.setAlpha(1);
        this.posX = posX;
        this.posY = posY;
    }

    public void Dispose(){
        texture.dispose();
    }

}
