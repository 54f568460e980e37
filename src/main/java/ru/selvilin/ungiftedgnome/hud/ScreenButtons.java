/*
 * Draws a row of six menu buttons at the top edge of the view, tracks which one is selected, turns
 * taps into menu results and animates the buttons dropping in one after another. Reset scales and
 * places the sprites and sets the shared button width, which the height math, Update and Tap all
 * use, so Reset has to run before them. StartErupt restarts the drop, and Update then advances it
 * each frame until MAP is fully down.
 */
package ru.selvilin.ungiftedgnome.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import ru.selvilin.ungiftedgnome.MainClass;
import ru.selvilin.utility.Mediator;

public class ScreenButtons {
    /**
     * True while the drop animation runs; Update clears it once MAP reaches full height.
     */
    private boolean eruptSB = false;
    private static TextureAtlas atlas;
    /**
     * How fast a button's height fraction grows, in button widths per second at the start of its
     * drop.
     */
    private float MAX_SB_VELOCITY = 15f;
    /**
     * Speed of the wave front in button widths per second; Update multiplies it by
     * screenButtonWidth to get pixels.
     */
    private float WAVE_VELOCITY = 30f;
    private static Color selectedTint;
    private static Color standardTint;
    /**
     * Scaled width in pixels, set by Reset and read by the enum in UpdateHeight; stays 0 until
     * Reset runs.
     */
    private static int screenButtonWidth;
    /**
     * X of the wave front; only buttons whose left edge is at or left of it move down.
     */
    private float wavePosition;
    private SB curButton;
    /**
     * Unscaled width of the INVENTORY sprite, which Reset multiplies by the scale.
     */
    private final float SCREEN_BUTTON_WIDTH;
    //
    // Screen buttons in their display order, left to right.
    //
    public enum SB {
        INVENTORY (MainClass.B.INVENTORY),
        EQUIPMENT (MainClass.B.EQUIPMENT),
        CRAFT (MainClass.B.CRAFT),
        BUILDING (MainClass.B.BUILD),
        QUESTS (MainClass.B.QUESTS),
        MAP (MainClass.B.MAP);
                        
        /**
         * How far down the button has come, as a fraction of one button width; UpdateHeight clamps
         * it to at most 1.
         */
        private float heightPercent;
        private float velocity;
        private final MainClass.B menuResult;
        private float heightAbs;
        private Sprite sprite;
        /**
         * Cached copy of values(), so the per-frame loops do not allocate a fresh array on each
         * call.
         */
        private static final SB[] values = SB.values();
        
        SB(MainClass.B menuRes){
            menuResult = menuRes;
        }
        /**
         * Needs atlas and standardTint to be set already, which the constructor does before its
         * first call.
         */
        private void SetSprite(String name){
            sprite = new Sprite (atlas.findRegion (name));
            sprite.setColor(standardTint);
            sprite.setOrigin(0,0);
        }
        
        /**
         * At 0 the sprite's Y is the view's top edge, and at 1 it is one button width lower; with
         * width 96 and 0.5, Y is viewHeight - 48.
         */
        private void UpdateHeight(){
            heightPercent = Math.min(1f, heightPercent);
            heightAbs = screenButtonWidth * heightPercent;
            sprite.setY(Mediator.viewHeight - heightAbs);
        }
        
        
    }
    
    /**
     * Draws through Mediator.batch without beginning it, so the caller must have begun the batch.
     */
    public void Draw(){
        for(SB button: SB.values){
            button.sprite.draw(Mediator.batch);
        }
    }
    public void Update(float dT){
        if(eruptSB){
            // With width 100 and dT 0.033 the front moves about 99 pixels per frame and passes
            // MAP, at x 600, on the sixth frame.
            wavePosition += WAVE_VELOCITY * dT * screenButtonWidth;
            for(SB button: SB.values){
                if(button.sprite.getX() > wavePosition) continue;
                button.heightPercent = button.heightPercent + (button.velocity * dT);
                button.UpdateHeight();
                // Velocity falls as the button nears the bottom, which eases the drop: at 0.5 it
                // is 15 * 0.6 = 9, and at 1 it is 1.5.
                button.velocity = MAX_SB_VELOCITY * (1.1f - button.heightPercent);
            }
            // MAP starts last and follows the same curve as the others, so once it reaches 1 they
            // have reached 1 as well.
            if(SB.MAP.heightPercent >= 1f) eruptSB = false;
        }
        
        
    }
    /**
     * The statics and the enum sprites are shared, so constructing a second instance replaces the
     * sprites the first one uses.
     */
    public ScreenButtons(TextureAtlas atlas){
        standardTint = new Color(0.7f, 0.7f, 0.7f, 1f);
        selectedTint = Color.WHITE;
        curButton = SB.INVENTORY;
        ScreenButtons.atlas = atlas;
        SB.INVENTORY.SetSprite("ButtonBag");
        SB.INVENTORY.sprite.setColor(selectedTint);
        SB.EQUIPMENT.SetSprite("ButtonWeapon");
        SB.CRAFT.SetSprite("ButtonCraft");
        SB.BUILDING.SetSprite("ButtonBuild");
        SB.QUESTS.SetSprite("ButtonBook");
        SB.MAP.SetSprite("ButtonMap");
        SCREEN_BUTTON_WIDTH = SB.INVENTORY.sprite.getWidth();
    }
    public MainClass.B StartErupt(SB forcedButton){
        eruptSB = true;
        for(SB button: SB.values){
            button.velocity = MAX_SB_VELOCITY;
            button.heightPercent = 0f;
            // Starting the front at one button width makes INVENTORY, which Reset places at that
            // x, move on the first Update.
            wavePosition = screenButtonWidth;
            button.UpdateHeight();
        }
        // A null forcedButton keeps the current selection; any other value moves the highlight to
        // it.
        if(forcedButton != null){
            curButton.sprite.setColor(standardTint);
            curButton = forcedButton;
            curButton.sprite.setColor(selectedTint);
        }
        return (curButton.menuResult);
    }
    public MainClass.B Tap(float x, float y, boolean[] doublePressOut){
        doublePressOut[0] = false;
        // Rejects taps below the strip and taps in the first width, where Reset places no button.
        if((y < Mediator.viewHeight - screenButtonWidth) | (x <= screenButtonWidth)) return null;
        int dispIndex = 2;
        for(SB button: SB.values){
            // Button k, counted from 0, covers x in (width*(k+1), width*(k+2)]; with width 100, x
            // 250 misses INVENTORY and hits EQUIPMENT. A tap on the already selected button also
            // sets doublePressOut[0].
            if(x <= screenButtonWidth * dispIndex){
                if(curButton == button){
                    doublePressOut[0] = true;
                    return(button.menuResult);
                }else{
                    curButton.sprite.setColor(standardTint);
                    curButton = button;
                    curButton.sprite.setColor(selectedTint);
                    return(button.menuResult);            
                }
            }
            dispIndex++;
        }
        return null;
    }
    
    public int Reset(float buttonScale){
        // The cast truncates: 97 * 0.5 gives 48.
        screenButtonWidth = (int) (SCREEN_BUTTON_WIDTH * buttonScale);
        int i = 1;
        for(SB button: SB.values){
            button.sprite.setScale(buttonScale);
            // Positions run from width*1 to width*6, leaving the first slot empty, and Tap and
            // StartErupt depend on this layout.
            button.sprite.setX(screenButtonWidth * i);
            button.UpdateHeight();
            i++;
        }
        return screenButtonWidth;
    }       
}
