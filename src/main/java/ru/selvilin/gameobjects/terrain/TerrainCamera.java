/*
 * Keeps an orthographic camera over the isometric map, together with the visible area's borders.
 * The constructor must run after the hero exists, because it centers the view on the hero's tile.
 * MoveCamera pans the view and switches to free mode. onCameraCenterClicked switches to follow
 * mode, which makes Update track the hero each frame. Update also recomputes the borders from the
 * current viewport size. Rescale changes the zoom within limits and resizes the viewport, which
 * Update then uses.
 */
package ru.selvilin.gameobjects.terrain;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;

import ru.selvilin.gameobjects.hero.Hero;
import ru.selvilin.ungiftedgnome.hud.HUD;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimMath;

public class TerrainCamera {
    private OrthographicCamera camera;
    /**
     * World-space edges of the view, pulled inward by borderSpace tiles; they are recomputed in
     * Update.
     */
    public float bottomBorder;
    public float leftBorder;
    public float rightBorder;
    public float topBorder;
    /**
     * Zoom factor: world units per screen unit.
     */
    private float scale;

    private float maxScale;

    private int viewScaleWidth;
    private int viewScaleHeight;

    /**
     * Static so that the static onCameraCenterClicked can switch the mode without an instance,
     * which means all instances share one mode.
     */
    private static State state;

    private enum State{
        FREE,HERO_FOLLOW;
    }



    public TerrainCamera(boolean heroIsCreated){
        if (!heroIsCreated){
            Mediator.Terminate("камера территории должна создаваться после героя, чтобы центрироваться на нём при старте");
        }
        int heroPosX = (int)Hero.position.x;
        int heroPosY = (int)Hero.position.y;
        // Starts at the largest float so that the first Rescale clamps the zoom down to maxScale.
        scale = Float.MAX_VALUE;
        camera = new OrthographicCamera();
        // The cast to int puts the starting position on whole world units.
        camera.position.x = (int)ZimMath.GetIsoXFromIndex(heroPosX,heroPosY);
        camera.position.y = (int)ZimMath.GetIsoYFromIndex(heroPosX,heroPosY);
        state = State.FREE;
        HUD.SetCameraButtonEnable(true);

        Mediator.camera = this;
    }

    /**
     * Screen deltas are multiplied by the zoom, e.g. scale 2 and dX 10 move the camera 20 world
     * units. Any manual pan leaves follow mode and re-enables the HUD camera button.
     */
    public void MoveCamera(float dX, float dY){
        if(state == State.HERO_FOLLOW){
            HUD.SetCameraButtonEnable(true);
            state = State.FREE;
        }
        float xDisp = dX*scale;
        float yDisp = dY*scale;
        camera.position.x+=xDisp;
        camera.position.y+=yDisp;
        camera.update();
    }

    public void Update(){
        if(state == State.HERO_FOLLOW) {
            camera.position.x = ZimMath.GetIsoXFromIndexFloat(Hero.position.x, Hero.position.y);
            camera.position.y = ZimMath.GetIsoYFromIndexFloat(Hero.position.x, Hero.position.y);
            camera.update();
        }

        // Example: camera x 1000, viewScaleWidth 800, borderSpace 2, TILE_HALF_WIDTH 32 gives
        // leftBorder 1000-400+64 = 664.
        leftBorder = camera.position.x - viewScaleWidth/2 + Mediator.borderSpace * Mediator.TILE_HALF_WIDTH;
        rightBorder=camera.position.x + viewScaleWidth/2 - Mediator.borderSpace * Mediator.TILE_HALF_WIDTH;
        topBorder = camera.position.y + viewScaleHeight/2 - Mediator.borderSpace * Mediator.TILE_HALF_HEIGHT;
        bottomBorder=camera.position.y - viewScaleHeight/2 + Mediator.borderSpace * Mediator.TILE_HALF_HEIGHT;

    }

    public void SetCombined(){
        Mediator.batch.setProjectionMatrix(camera.combined);
    }

    /**
     * amount is relative: 0.1 multiplies the zoom by 1.1. The limit maxScale is recomputed only
     * when both screen sizes are nonzero, otherwise the previous limit is kept.
     */
    public void Rescale(int screenWidth, int screenHeight, float amount){

        if (screenWidth!=0 && screenHeight!=0){
            if (Mediator.MAX_SCALE!=0){
                maxScale = Mediator.MAX_SCALE;
            } else {
                // Without a fixed MAX_SCALE, the limit is (STANDARD_WIN_HEIGHT/viewHeight + 2)/3
                // but at least 1, e.g. a ratio of 4 gives 2. It is then lowered if the visible
                // area would pass MAX_VISIBLE_HEIGHT or MAX_VISIBLE_WIDHT.
                maxScale = Math.max(((float) Mediator.STANDARD_WIN_HEIGHT / Mediator.viewHeight + 2) / 3, 1);
                if (maxScale * Mediator.viewHeight>Mediator.MAX_VISIBLE_HEIGHT || maxScale * Mediator.viewWidth>Mediator.MAX_VISIBLE_WIDHT){
                    maxScale = Math.min(Mediator.MAX_VISIBLE_HEIGHT/ Mediator.viewHeight, Mediator.MAX_VISIBLE_WIDHT/ Mediator.viewWidth);
                }
            }
        }

        scale+=scale*amount;

        if (scale > maxScale){
            scale = maxScale;
        }
        if (scale<Mediator.MIN_SCALE){
            scale = Mediator.MIN_SCALE;
        }


        // setToOrtho moves the camera to the center of the new viewport, so the position is saved
        // here and restored after it.
        float xPos = camera.position.x;
        float yPos=camera.position.y;

        viewScaleWidth=(int)(Mediator.viewWidth *scale);
        viewScaleHeight=(int)(Mediator.viewHeight *scale);

        camera.setToOrtho(false, viewScaleWidth, viewScaleHeight);
        camera.position.x = xPos;
        camera.position.y = yPos;
        camera.update();

        // Runs after the viewport size changes, so Mediator's screen values follow the new zoom.
        Mediator.RecalculateGameScreenConstants();
    }

    public static void onCameraCenterClicked(){
        state = State.HERO_FOLLOW;
    }

    public Vector3 Unproject(Vector3 screenCoords){
        return camera.unproject(screenCoords);
    }

    public float GetViewScaleWidth(){return viewScaleWidth;}
    public float GetViewScaleHeight(){return viewScaleHeight;}
}
