/*
 * Bonfire thing with no saved state: the stream constructor reads nothing. Drawing places the
 * shared atlas region shifted by the offsets set in Init, so Init must run before any Draw.
 */
package ru.selvilin.gameobjects.terrain.things;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.io.DataInputStream;

import ru.selvilin.gameobjects.terrain.OT;
import ru.selvilin.utility.Mediator;

public class BonFire extends Thing{
    public BonFire (DataInputStream fis) {
        this();
    }

    public BonFire() {
    }

    private static TextureAtlas.AtlasRegion bonFireRegion;
    public static void Init () {
        bonFireRegion = OT.GetRegionFromObjectAtlas("bonfire");
        bonFireRegion.offsetX = 35;
        bonFireRegion.offsetY = -18;
    }

    public void Update () {

    }

    @Override
    public void Draw(float x, float y) {
        Update();
        // With the Init offsets the region lands at x - 35 and y + 18.
        Mediator.batch.draw(bonFireRegion, x - bonFireRegion.offsetX, y - bonFireRegion.offsetY);
    }
}
