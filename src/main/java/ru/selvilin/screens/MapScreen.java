/*
 * Shows a zoomable, pannable overview map. On show, Terrain.RenderMap draws the terrain into an
 * off-screen FrameBuffer through birdeyeCamera, and render stretches a sub-rectangle of that
 * buffer's texture over the whole view. Reset frames the full map, Pan shifts the rectangle and
 * Zoom resizes it around its centre. LoadResources must run before the other calls, and dispose
 * frees the buffer so LoadResources can create it again.
 */
package ru.selvilin.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.io.DataInputStream;

import ru.selvilin.gameobjects.terrain.Terrain;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimScreen;

public class MapScreen extends ZimScreen implements Screen {

    private Viewport viewport;
    /**
     * Null before LoadResources and after dispose; LoadResources stops the game if a buffer
     * already exists.
     */
    private FrameBuffer frameBuffer = null;

    private final int FB_WIDTH = 2048;
    private final int FB_HEIGHT = 1024;

    private OrthographicCamera birdeyeCamera;

    private TextureRegion mapRegion;

    private float mapScale,
            maxMapScale;

    private int mapX,
            mapY,
            mapWidth,
            mapHeight,
            regionX,
            regionY;

    private int regionWidth,
            regionHeight;
    private float mapRatio;

    public MapScreen(boolean terrainCreated, boolean batchCreated) {
        if (!terrainCreated)
            Mediator.Terminate("нельзя создать карту до создания территории");
    }

    @Override
    public void LoadResources(DataInputStream inputStream) {
        //камера, рисующая карту на Frame Buffer
        birdeyeCamera = new OrthographicCamera();
        birdeyeCamera.position.x = -64f;
        birdeyeCamera.position.y = 4096f;
        birdeyeCamera.update();
        // The 16384 by 8192 world is fitted into the buffer's pixels, so one texel covers several
        // world units.
        viewport = new FitViewport(16384f,
                8192f,
                birdeyeCamera);
        viewport.update(FB_WIDTH - 64, FB_HEIGHT); //64 - это ширина сетки
        if (frameBuffer != null)
            Mediator.Terminate("создание нового буфера карты без удаления старого");
        frameBuffer = new FrameBuffer(Pixmap.Format.RGB888, FB_WIDTH, FB_HEIGHT, false);
        //изображение карты внутри Frame Buffer
        mapRegion = new TextureRegion(frameBuffer.getColorBufferTexture());
    }

    //Рисует карту на экране
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0f, 0.1f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        Mediator.batch.begin();

        Mediator.SetStandardCamera();
        Mediator.batch.draw(mapRegion, mapX, mapY, mapWidth, mapHeight);
    }

    @Override
    public void FirstReset() {
        Reset();
    }

    @Override
    public void Reset() {
        // The region starts at full buffer width with the view's aspect. A 1280 by 720 view gives
        // ratio 0.5625, a 2048 by 1152 region and regionY = -(1152 - 1024) / 2 = -64, centring the
        // 1024-high buffer vertically.
        mapScale = 1;
        mapWidth = Mediator.viewWidth;
        mapHeight = Mediator.viewHeight;
        mapRatio = (float) mapHeight / mapWidth;
        mapX = 0;
        mapY = 0;
        regionWidth = FB_WIDTH;
        regionHeight = (int) (FB_WIDTH * mapRatio);
        regionX = 0;
        regionY = -(int) (regionHeight - regionWidth * 0.5f) / 2;
        // Used in Zoom as the lower bound of mapScale, so the narrowest region is viewWidth / 3000
        // of the buffer width, about 873 texels for a 1280-wide view.
        maxMapScale = mapWidth * mapScale / 3000f;
        mapRegion.setRegion(regionX, regionY, regionWidth, regionHeight);
        // setRegion recomputes the texture coordinates and drops the flip, and FrameBuffer
        // textures are stored upside down, so the flip follows every setRegion.
        mapRegion.flip(false, true);
    }

    @Override
    public void show() {
        // The buffer-sized viewport is applied before Terrain.RenderMap draws with birdeyeCamera;
        // the map is redrawn on every opening.
        viewport.apply();
        Terrain.RenderMap(frameBuffer, birdeyeCamera);
    }

    @Override
    public void dispose() {
        frameBuffer.dispose();
        frameBuffer = null;
    }

    @Override
    public void Pan(float deltaX, float deltaY) {
        // k is screen pixels per buffer texel: 1280 / 2048 / 1 = 0.625, so a 100-pixel drag moves
        // the region 160 texels. Y is added because the region is flipped, and the int fields
        // truncate the result.
        float k = (float) mapWidth / FB_WIDTH / mapScale;
        regionX -= deltaX / k;
        regionY += deltaY / k;
        mapRegion.setRegion(regionX, regionY, regionWidth, regionHeight);
        mapRegion.flip(false, true);
    }

    @Override
    public void Zoom(float amount) {
        mapScale += amount;
        // mapScale is bounded from below only, so zooming out has no limit.
        mapScale = Math.max(maxMapScale, mapScale);

        int oldWidth = regionWidth, oldHeight = regionHeight;
        regionWidth = (int) (mapScale * FB_WIDTH);
        regionHeight = (int) (mapRatio * FB_WIDTH * mapScale);

        // Shifting by half the size change keeps the centre fixed: a width change from 2048 to
        // 1024 adds 512 to regionX.
        regionX = regionX + (oldWidth - regionWidth) / 2;
        regionY = regionY + (oldHeight - regionHeight) / 2;

        mapRegion.setRegion(regionX, regionY, regionWidth, regionHeight);
        mapRegion.flip(false, true);
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void resize(int width, int height) {

    }
}
