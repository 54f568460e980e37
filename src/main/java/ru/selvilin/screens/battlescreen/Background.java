/*
 * Draws a three-layer landscape behind the battle, with each layer's tile repeated across the full
 * view width and shifted sideways by the current parallax times that layer's own distance. Reset
 * derives every size and position from Mediator's view size and scale, so it must run again
 * whenever those change. Draw only reads these values. Dispose frees the single atlas that all
 * layers take their regions from.
 */
package ru.selvilin.screens.battlescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ru.selvilin.utility.Mediator;

public class Background {
	private TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("battle_screen/battle_background.atlas"));
	/**
	 * These layer initializers call atlas.findRegion, so the atlas field has to stay declared
	 * above them; arguments are vertical offset, gap between tiles, and parallax distance.
	 */
	private Layer earthLayer = new Layer(atlas.findRegion("earth"), -0.5f, 0, 300);
	private Layer tree1Layer = new Layer(atlas.findRegion("tree1"), -0.2f, 100, 100);
	private Layer tree2Layer = new Layer(atlas.findRegion("tree2"), -0.1f, 150, 200);

	/**
	 * Конструктор 
	 */
	public Background() {
		Reset();
	}
	
	public void Draw(float parallax) {
		// The earth layer goes last so it is painted over both tree layers.
		tree1Layer.Draw(parallax);
		tree2Layer.Draw(parallax);
		earthLayer.Draw(parallax);
	}

	/**
	 * Сброс
	 */
	public void Reset() {
		earthLayer.Reset();
		tree1Layer.Reset();
		tree2Layer.Reset();
	}
	
	public void Dispose() {
		atlas.dispose();
	}
	
	/**
	 * Пейзажный слой
	 */
	private class Layer {
		private TextureRegion region = null;
		private float width;
		private float height;
		private final float PAR_DIST;
		private float parDist;
		/**
		 * начальное смещение y
		 */
		private float posY;
		private final float DIST;
		private float dist;
		private float strongPoint;
		private float screenY;
		
		public Layer(TextureRegion region, float posY, float dist, float parDist) {
			PAR_DIST = parDist;
			this.posY = posY;
			DIST = dist;
			this.region = region;
			Reset();
		}
		
		/**
		 * Отрисовать сдвинув на параллакс
		 * @param parallax
		 */
		public void Draw(float parallax) {
			// Tiles are laid right from the view centre until the next start reaches viewWidth,
			// then left from one step before the centre until a tile's right edge is at or past 0.
			// For example, with viewWidth 800, width 200 and dist 100, tiles start at 400 and 700,
			// then 100 on the left side.
			float drawPoint = strongPoint;
			while (true) {
				Mediator.batch.draw(region, drawPoint - parDist * parallax, screenY, width, height);
				drawPoint += width + dist;
				if (drawPoint >= Mediator.viewWidth) break;
			}
			drawPoint = strongPoint - width - dist;
			while (true) {
				Mediator.batch.draw(region, drawPoint - parDist * parallax, screenY, width, height);
				drawPoint -= width + dist;
				if (drawPoint + width <= 0) break;
			}
		}
		
		/**
		 * Сброс
		 */
		public void Reset() {
			// Gap, parallax distance and size are all multiplied by buttonScale, so the layout
			// keeps its proportions on any screen.
			parDist = PAR_DIST * Mediator.buttonScale; 
			dist = DIST * Mediator.buttonScale;
			width = region.getRegionWidth() * Mediator.buttonScale;
			height = region.getRegionHeight() * Mediator.buttonScale;
			strongPoint = Mediator.viewWidth * 0.5f;
			// posY is a fraction of the standard window height added to the view centre, so a
			// negative value such as -0.5 places the layer below the centre.
			screenY = Mediator.viewHeight * 0.5f + Mediator.STANDARD_WIN_HEIGHT * posY * Mediator.buttonScale;
		}
	}
}
