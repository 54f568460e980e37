/*
 * Logs an averaged frame rate about once a second while Mediator.SHOW_FPS is on, and keeps a
 * static stopwatch for timing code. Measure logs the milliseconds since the last StartMeasure or
 * Measure call and restarts the clock, so repeated calls time consecutive sections.
 */
package ru.selvilin.utility;

public class FPSTimer {
    private float timeFromUpdate = 0f;
    private int ticksFromUpdate = 0;
    private final float UPDATE_FPS_TIME;
    private static long startMeasure;

    public FPSTimer(){
        UPDATE_FPS_TIME = 1;
    }
    
    public void Update(float dt){
        if(!Mediator.SHOW_FPS) return;
        timeFromUpdate += dt;
        ticksFromUpdate++;
        if(timeFromUpdate >= UPDATE_FPS_TIME){
          // Frames counted over a window of about one second: 50 frames give 1000/50 = 20 ms per
          // frame.
          Mediator.ShowMessage("длительность кадра (ms): " + Float.toString(1000f/ticksFromUpdate) + " FPS: " + Integer.toString(ticksFromUpdate));
          timeFromUpdate = 0f;
          ticksFromUpdate = 0;
    }
    }
    
    public static void StartMeasure(){
        startMeasure = System.currentTimeMillis();
    }
    public static void Measure(String textToShow){
        long curTime = System.currentTimeMillis();
        long timeElapsed =  curTime - startMeasure;
        startMeasure = curTime;
        Mediator.ShowMessage (Long.toString(timeElapsed) + "   :" + textToShow);
    }
}
