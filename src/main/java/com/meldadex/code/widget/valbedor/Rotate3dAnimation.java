/*
 * Defines an XML-inflatable animation that turns a view about the X, Y or Z axis from fromDegrees
 * to toDegrees, using a Camera to produce the 3D matrix. The constructor reads the degrees, axis
 * and two pivot values from attributes. initialize resolves the pivot against the real view or
 * parent size, and applyTransformation builds the matrix for each frame around that pivot.
 */
package com.meldadex.code.widget.valbedor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.meldadex.code.R;

public class Rotate3dAnimation extends Animation {

    private float fromDegrees;
    private float toDegrees;
    private Camera camera;
    private int widthType = Animation.ABSOLUTE;
    private int heightType = Animation.ABSOLUTE;

    private float widthValue;
    private float heightValue;

    private float pivotX;
    private float pivotY;

    /**
     * 0 rotates about X, 1 about Y and 2 about Z; any other value leaves each frame with an
     * unrotated camera matrix.
     */
    private int rotationAxis;

    public Rotate3dAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Rotate3dAnimation);
        // 按 Rotate3dAnimation 属性声明顺序读取
        fromDegrees = ta.getFloat(R.styleable.Rotate3dAnimation_fromDegrees, 0.0f);
        toDegrees = ta.getFloat(R.styleable.Rotate3dAnimation_toDegrees, 0.0f);
        rotationAxis = ta.getInt(R.styleable.Rotate3dAnimation_rotationAxis, 0);
        // The raw values at indices 1 and 2 of the obtained array give the horizontal and vertical
        // pivot, each parsed into a type and a value.
        DimensionValue widthValue = parseValue(ta.peekValue(1));
        widthType = widthValue.type;
        this.widthValue = widthValue.value;

        DimensionValue heightValue = parseValue(ta.peekValue(2));
        heightType = heightValue.type;
        this.heightValue = heightValue.value;

        ta.recycle();
        applyDefaults();
    }

    /**
     * Maps a raw attribute to a pivot spec. "50%" gives RELATIVE_TO_SELF 0.5 and "50%p" gives
     * RELATIVE_TO_PARENT 0.5. A float or integer becomes ABSOLUTE with that number, while a
     * missing attribute or any other type, such as a dimension, becomes ABSOLUTE 0.
     */
    DimensionValue parseValue(TypedValue input){
        DimensionValue value = new DimensionValue();
        if (input == null) {
            value.type = Animation.ABSOLUTE;
            value.value = 0;
        } else if (input.type == TypedValue.TYPE_FRACTION) {
            int units = (input.data) & TypedValue.COMPLEX_UNIT_MASK;
            if (units == TypedValue.COMPLEX_UNIT_FRACTION_PARENT) {
                value.type = Animation.RELATIVE_TO_PARENT;
            } else {
                value.type = Animation.RELATIVE_TO_SELF;
            }
            value.value = TypedValue.complexToFloat(input.data);
            return value;
        } else if (input.type == TypedValue.TYPE_FLOAT) {
            value.type = Animation.ABSOLUTE;
            value.value = input.getFloat();
            return value;
        } else if (input.type >= TypedValue.TYPE_FIRST_INT && input.type <= TypedValue.TYPE_LAST_INT) {
            value.type = Animation.ABSOLUTE;
            value.value = input.data;
            return value;
        } else {
            value.type = Animation.ABSOLUTE;
            value.value = 0;
        }
        return value;
    }

    /**
     * Only absolute pivots are known before sizes exist; relative ones stay unset until initialize
     * resolves them.
     */
    private void applyDefaults() {
        if (widthType == Animation.ABSOLUTE) {
            pivotX = widthValue;
        }

        if (heightType == Animation.ABSOLUTE) {
            pivotY = heightValue;
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera is created here, so applyTransformation depends on initialize having run
        // first, as the animation framework does before drawing.
        camera = new Camera();
        // resolveSize scales a relative value by the matching size: RELATIVE_TO_SELF 0.5 on a
        // 200-pixel-wide view gives pivotX 100, while an absolute value is used unchanged.
        pivotX = resolveSize(widthType, widthValue, width, parentWidth);
        pivotY = resolveSize(heightType, heightValue, height, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear blend of the two angles: from 0 to 180 at interpolatedTime 0.5 gives 90 degrees
        // before the interpolator's effect is counted.
        float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
        Matrix matrix = t.getMatrix();
        // save and restore bracket the rotation so the camera starts unrotated each frame instead
        // of accumulating angles.
        camera.save();
        switch (rotationAxis) {
            case 0:
                camera.rotateX(degrees);
                break;
            case 1:
                camera.rotateY(degrees);
                break;
            case 2:
                camera.rotateZ(degrees);
                break;
        }
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin before the camera matrix and back afterwards makes the
        // rotation happen around the pivot rather than the top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    /**
     * Pairs an Animation size type with its number as returned by parseValue.
     */
    protected static class DimensionValue{
        public int type;
        public float value;
    }

}
