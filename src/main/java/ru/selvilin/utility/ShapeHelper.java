/*
 * Holds a public ShapeRenderer, which the owner assigns and Dispose releases.
 */
package ru.selvilin.utility;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class ShapeHelper {
    public ShapeRenderer shapeRenderer;
    float[] vertices;
    
    public void Draw(){
        
    }
    public void Dispose(){
        shapeRenderer.dispose();
    }
}
