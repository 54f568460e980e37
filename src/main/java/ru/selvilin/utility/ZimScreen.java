/*
 * A base screen with empty default handlers for saving, loading, resizing and gestures, so
 * subclasses override only what they use. ZimFiles calls AppendDataToSaveFile on each screen in
 * order.
 */
package ru.selvilin.utility;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ZimScreen
{
    public void AppendDataToSaveFile(DataOutputStream outStream) throws IOException {}
    /**
     * This must read exactly what AppendDataToSaveFile wrote, because all screens share one
     * stream.
     */
    public void LoadResources(DataInputStream inStream) throws IOException {}

    public void FirstReset() {}
    public void Reset(){}
    public void fling(float velocityX, float velocityY) {}
    public void touchDown(float screenX, float screenY) {}
    public void touchUp(float screenX, float screenY) {}
    public void longTap(float screenX, float screenY) {}
    public void Tap(float screenX, float screenY) {}
    public void Zoom(float amount) {}
    public void Pan(float deltaX, float deltaY) {}

    public boolean hasInterface()
    {
        return true;
    }
}
