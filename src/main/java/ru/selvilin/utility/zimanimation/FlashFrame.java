/*
 * One tick of one element, built from transform JSON. It converts position, skew, scale and pivot
 * into a single Affine2 and stores a display color. A symbolIndex of -1 marks an empty tick: no
 * affine or color is built, and Draw draws nothing.
 */
package ru.selvilin.utility.zimanimation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.utils.JsonValue;

import ru.selvilin.utility.Mediator;

public class FlashFrame {

    private final int symbolIndex;
    private Affine2 affine;
    private Color colorDisp;

    public FlashFrame(JsonValue frameTransform, JsonValue colorTransform, JsonValue displayTransform, int symbolIndex, int regHeight, float yDisp) {
        this.symbolIndex = symbolIndex;
        if (symbolIndex != -1) {
            // This default applies when there is no colorTransform.
            colorDisp = new Color(1f, 1f, 0f, 0f);

            if (colorTransform != null) {
                // The percentage fields are scaled to 0..1, so "aM" 50 gives r 0.5. The "rO"
                // offset is divided by 256.
                colorDisp.r = colorTransform.getFloat("aM") * 0.01f;
                colorDisp.g = colorTransform.getFloat("rM") * 0.01f;
                colorDisp.b = colorTransform.getFloat("rO") / 256f;
            }

            final float pivotX1 = displayTransform.getFloat("pX");
            // Flips the registration point inside the region height: with regHeight 100 and pY 30,
            // pivotY1 is 70.
            final float pivotY1 = regHeight - (displayTransform.getFloat("pY"));
            final float pivotX2 = displayTransform.getFloat("x");
            final float pivotY2 = displayTransform.getFloat("y");

            final float skX = -frameTransform.getFloat("skX");
            final float skY = -frameTransform.getFloat("skY");
            final float x = frameTransform.getFloat("x");
            // y and both skew angles are negated to flip the source's y-down axis into the
            // drawing's y-up axis.
            final float y = -frameTransform.getFloat("y");
            final float scX = frameTransform.getFloat("scX");
            final float scY = frameTransform.getFloat("scY");
            final float pX = frameTransform.getFloat("pX");
            final float pY = frameTransform.getFloat("pY");

            final Affine2 T = new Affine2();
            T.setToTranslation(x, y + yDisp);
            final Affine2 R = new Affine2();
            final float[] values = new float[9];
            // The first column is (cos skY, sin skY) and the second is (−sin skX, cos skX), so
            // equal skews reduce to a plain rotation.
            values[Matrix3.M00] = MathUtils.cosDeg(skY);
            values[Matrix3.M10] = MathUtils.sinDeg(skY);
            values[Matrix3.M20] = 0;
            values[Matrix3.M01] = -MathUtils.sinDeg(skX);
            values[Matrix3.M11] = MathUtils.cosDeg(skX);
            values[Matrix3.M21] = 0;
            values[Matrix3.M02] = 0;
            values[Matrix3.M12] = 0;
            values[Matrix3.M22] = 1;
            final Matrix3 matrix = new Matrix3(values);
            R.set(matrix);
            final Affine2 S = new Affine2();
            S.setToScaling(scX, scY);

            final Affine2 P = new Affine2();
            P.setToTranslation(-pX - (pivotX1 - pivotX2), -pY - (pivotY1 + pivotY2));

            // Affine2.mul works in place and returns this, so S, R and T are all modified and
            // affine ends up as T. A point is shifted by P first, then scaled, then skewed, and
            // finally translated.
            affine = T.mul(R.mul(S.mul(P)));
        }
    }

    public void Draw(Affine2 transformation, FlashSkeleton skeleton, FlashObject.ColorDes colorDes) {
        if (symbolIndex != -1) {
            // The parent transform is copied into the shared Mediator.affine so that the multiply
            // below does not alter the caller's matrix, which is reused for every element.
            Mediator.affine.set(transformation);
            final FlashSkeleton.Symbol toDraw = skeleton.symbols[symbolIndex];
            // For FOG_HIDING the batch color is left as the caller set it, for example by the
            // war-fog code.
            if (colorDes == FlashObject.ColorDes.COLOR_DISP) {
                Mediator.batch.setColor(colorDisp);
            }
            Mediator.batch.draw(toDraw, toDraw.width, toDraw.height, Mediator.affine.mul(affine));
        }
    }
}
