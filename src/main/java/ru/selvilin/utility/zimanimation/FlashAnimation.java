/*
 * Plays back a baked animation whose frames are one 1/24-second tick each. Update adds elapsed
 * time as a fraction of the full length, and Draw uses the fractional part to pick the tick index
 * in every element. SetDuration must run before Update, because ANIMATION_TIME is the divisor.
 */
package ru.selvilin.utility.zimanimation;

import com.badlogic.gdx.math.Affine2;

public class FlashAnimation {

    private float FRAME_TIME = 1f / 24f;
    private float ANIMATION_TIME;
    private int duration;

    public FlashElement[] elements;
    private float elapsedTimeHomo;
    private float elapsedTimeHomoTotal;

    public FlashAnimation() {
        FromStart();
    }

    public boolean Update(float dT) {
        // Example: with duration 12, ANIMATION_TIME is 0.5 s, so after 0.3 s the total is 0.6 and
        // Draw picks frame (int)(0.6*12)=7.
        elapsedTimeHomoTotal += dT / ANIMATION_TIME;
        elapsedTimeHomo = elapsedTimeHomoTotal % 1f;
        // The return value becomes true once one full loop has played and stays true until
        // FromStart is called.
        return elapsedTimeHomoTotal >= 1f;
    }

    public void Draw(Affine2 transformation, FlashSkeleton skeleton,FlashObject.ColorDes colorDes) {
        for (FlashElement el : elements) {
            // elapsedTimeHomo is below 1, so the index stays under duration, which is the length
            // of each frames array the parser builds.
            el.Draw((int) (elapsedTimeHomo * duration), transformation, skeleton, colorDes);
        }
    }

    public void SetDuration(final int duration) {
        this.duration = duration;
        ANIMATION_TIME = duration * FRAME_TIME;
    }

    public void FromStart() {
        elapsedTimeHomoTotal = 0f;
        elapsedTimeHomo = 0f;
    }

    public float GetAnimationTime() {
        return elapsedTimeHomo;
    }

    /**
     * endedTime counts loops: 2f means two full plays.
     */
    public boolean isEnded(float endedTime) {
        return elapsedTimeHomoTotal >= endedTime;
    }

    public static class FlashElement {

        public FlashFrame[] frames;

        public void Draw(int curFrame, Affine2 transformation, FlashSkeleton skeleton, FlashObject.ColorDes colorDes) {
            frames[curFrame].Draw(transformation, skeleton, colorDes);
        }
    }
}
