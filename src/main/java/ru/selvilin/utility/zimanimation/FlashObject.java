/*
 * An animated sprite loaded from one animation folder. The constructor parses the texture,
 * skeleton and animations, then selects animation 0. Update advances the current animation, and
 * Draw builds translate × optional mirror × scale and hands it down to the frames. The object owns
 * the texture and frees it in Dispose. Reset must be called to apply Mediator.buttonScale; until
 * then scale is the identity.
 */
package ru.selvilin.utility.zimanimation;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Affine2;

import ru.selvilin.utility.Mediator;

public class FlashObject {

    private boolean invertAnimation = false;
    private Affine2 scale;
    private Affine2 translate;
    public FlashSkeleton skeleton;
    private Texture texture;
    private ColorDes colorDes;

    private FlashAnimation[] animations;
    private int curAnimNumber;
    private FlashAnimation curAnimation;

    public float rightDisp;
    public float leftDisp;
    public float topDisp;
    public float bottomDisp;

    public FlashObject(String folderName, Texture.TextureFilter filter, float yDisp, ColorDes colorDes) {
        this.colorDes = colorDes;

        scale = new Affine2();
        translate = new Affine2();

        final FlashParser.ParseResult result = FlashParser.Parse(folderName, filter, yDisp);
        texture = result.texture;
        skeleton = result.skeleton;
        animations = result.animations;

        // -1 guarantees that SetAnimation(0) below is not skipped as unchanged.
        curAnimNumber = -1;
        SetAnimation(0);
    }

    public boolean Update(float dT) {
        return curAnimation.Update(dT);
    }

    public void Draw(float xPos, float yPos) {
        // translate is rebuilt on every Draw, because the later scale and mul calls modify it in
        // place.
        translate.setToTranslation(xPos, yPos);
        if (invertAnimation) {
            // Post-multiplied, so the mirror flips around the draw position in local space.
            translate.scale(-1f, 1f);
        }
        curAnimation.Draw(translate.mul(scale), skeleton, colorDes);
    }

    public void Reset() {
        scale.setToScaling(Mediator.buttonScale, Mediator.buttonScale);
    }

    public void Dispose() {
        texture.dispose();
    }

    /**
     * Stored as public floats for culling code to read. This class does not use them itself.
     */
    public void SetFrustumCullingDisps(int rightDisp, int leftDisp, int topDisp, int bottomDisp) {
        this.rightDisp = rightDisp;
        this.leftDisp = leftDisp;
        this.topDisp = topDisp;
        this.bottomDisp = bottomDisp;
    }

    public void SetAnimation(final int animNumber) {
        SetAnimation(animNumber, false);
    }

    public void SetAnimation(final int animNumber, boolean invert) {
        // Repeating the current number and direction keeps the animation playing. A change of
        // either one restarts it from tick 0.
        if (animNumber != curAnimNumber || invertAnimation != invert) {
            invertAnimation = invert;
            curAnimNumber = animNumber;
            curAnimation = animations[animNumber];
            curAnimation.FromStart();
        }
    }

    public boolean isAnimationEnded(float endedTime) {
        return curAnimation.isEnded(endedTime);
    }

    public float GetAnimatinTime() {
        return curAnimation.GetAnimationTime();
    }

    public void SetMagicSymbol(TextureRegion symbol) {
        skeleton.SetMagicSymbol(symbol);
    }

    public void SetMagicIndex(int index) {
        skeleton.SetMagicIndex(index);
    }

    /**
     * COLOR_DISP makes each frame set its own batch color. FOG_HIDING leaves the batch color
     * alone.
     */
    public enum ColorDes {
        FOG_HIDING, COLOR_DISP;
    }
}
