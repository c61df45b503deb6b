/*
 * Draws its image through the image matrix. Each new drawable or size change resets that matrix to
 * fit the image centered in the view, and pinches scale it about the fingers' focus. Every touch
 * goes to the scale detector and is consumed, so one finger does nothing. Callers read the zoomed
 * size through getImageWidth and getImageHeight, and can be told when a pinch ends.
 */
package com.bravonex.photocollagemakerpro.customView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Fits its image to the view and zooms it by pinching.
 */
public class TouchImageView extends ImageView {
    private ScaleGestureDetector scaleDetector;
    private ScaleEndListener scaleEndListener;

    public interface ScaleEndListener {
        void onScaleEnd();
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        // Scale factors compound frame by frame; e.g. 1.05 then 1.1 gives 1.155 on top of the
        // fitted scale.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getImageMatrix returns a copy here, so the change only takes effect through
                // setImageMatrix.
                Matrix matrix = getImageMatrix();
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (scaleEndListener != null) {
                    scaleEndListener.onScaleEnd();
                }
            }
        });
    }

    public void setScaleEndListener(ScaleEndListener listener) {
        scaleEndListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Refits each time a drawable is set, dropping any zoom of the previous image.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Covers a drawable set before layout, when fitImage returned early because the width was
        // 0.
        fitImage();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // With no drawable or no size yet there is nothing to fit; a later size change refits.
        if (drawable == null || getWidth() == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        // CENTER keeps the aspect ratio and centers; e.g. a 2000x1000 image in a 1000x1000 view
        // scales by 0.5 and sits at y 250.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    /**
     * A copy, so that callers can change it without moving this image.
     */
    @Override
    public Matrix getImageMatrix() {
        return new Matrix(super.getImageMatrix());
    }

    public float getImageWidth() {
        // Intrinsic width times the current x scale; e.g. 2000 px at 0.5 gives 1000. Requires a
        // drawable to be set.
        return getDrawable().getIntrinsicWidth() * scale();
    }

    public float getImageHeight() {
        return getDrawable().getIntrinsicHeight() * scale();
    }

    /**
     * Reads only MSCALE_X, which equals the y scale because fitting and pinching always scale both
     * axes alike.
     */
    private float scale() {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
