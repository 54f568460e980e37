/*
 * Draws a bar made of an icon sprite and a filler sprite stretched horizontally by life/MAX_LIFE
 * times HUD.buttonScale. scaledRatio caches that width factor. Every life change and Reset
 * recompute it, so Reset must follow any HUD.buttonScale change. Position is a fraction of the
 * view size.
 */
package ru.selvilin.ungiftedgnome.hud;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import ru.selvilin.utility.Mediator;

public class LifeFiller {
	
	private float life;
	private final float MAX_LIFE=100;
	
	private Sprite lifeFiller;
	private Sprite lifePic;
	
	private float posX;
	private float posY;
	private float scaledRatio;
	private static final int FILLER_IN_LIFE_DISP=30;
	
	public LifeFiller(final TextureAtlas atlas, final float posX_, final float posY_, final boolean hunger) {
	
		life=MAX_LIFE;
		
		posX=posX_;
		posY=posY_;
		
		lifePic=new Sprite(atlas.findRegion(hunger ? "hunger" : "life"));
        // Origin at the top-left corner, so scaling keeps the icon's top edge fixed.
        lifePic.setOrigin(0, lifePic.getHeight());
        
		lifeFiller=new Sprite(atlas.findRegion(hunger ? "hungerfiller":"lifefiller"));
        lifeFiller.setOrigin(0, lifePic.getHeight()-FILLER_IN_LIFE_DISP);
        
	}
	
	public void Draw() {
		
		lifePic.draw(Mediator.batch);
		
		// Only the x scale reflects life; y uses the plain button scale.
		lifeFiller.setScale(scaledRatio, HUD.buttonScale);
		lifeFiller.draw(Mediator.batch);
	}
	
	public void Reset() {
		// Example: life 50 and buttonScale 0.8 give scaledRatio 0.4.
		scaledRatio=life/MAX_LIFE*HUD.buttonScale;
		
		lifePic.setScale(HUD.buttonScale);
		// Subtracting the height puts the icon's top edge at the posY fraction of the view height.
		lifePic.setPosition(posX*Mediator.viewWidth, posY*Mediator.viewHeight-lifePic.getHeight());
		
		lifeFiller.setPosition(posX*Mediator.viewWidth, lifePic.getY()+FILLER_IN_LIFE_DISP);
	}
	
	public void SetLife(final float life_) {
		life=life_;
		scaledRatio=life/MAX_LIFE*HUD.buttonScale;
	}
	
	public float GetLife() {
		return life;
	}
	
	public void SetMaxLife() {
		life=MAX_LIFE;
		scaledRatio=life/MAX_LIFE*HUD.buttonScale;
	}
	
	/**
	 * Вычисляет жизнь минус урон. если ноль, вернет true.
	 * @param damage
	 * @return
	 */
	public boolean SubstractLife(final float damage) {
		life-=damage;
		scaledRatio=life/MAX_LIFE*HUD.buttonScale;
		// Life is clamped at zero and reports death with true; overkill damage never gives a
		// negative bar.
		if(life<=0) {
			life=0;
			scaledRatio=0;
			return true;
		}
		return false;
	}

}
