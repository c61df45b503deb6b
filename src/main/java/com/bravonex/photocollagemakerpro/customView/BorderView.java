/*
 * Pictures are kept in the order they are added and drawn first to last, so later ones sit on top,
 * and hit tests run last to first. Each picture gets its position lazily, on its first draw once
 * the view has a size, in place; after that only touches change its matrix. The picture hit on
 * ACTION_DOWN stays the target of every move until ACTION_UP.
 */
package com.bravonex.photocollagemakerpro.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of pictures (stickers, texts, photos), each placed by its own matrix: one finger drags the
 * touched picture, two fingers scale it. borderType 1 to 3 draws a square, round or dashed border of
 * borderSize px in borderColor along the inner edge of each picture (so it stays in view when the
 * picture fills the view). In background-only mode it holds one picture that fills the view, and a
 * tap asks the listener for a picture until setAdded(true).
 */
public class BorderView extends View {
    /**
     * Stroke width in px; 0 turns borders off whatever borderType is.
     */
    public int borderSize;
    public int borderColor = Color.WHITE;
    /**
     * Any value above 0 other than 2 draws a rectangle (dashed only for 3); 0 or below draws none.
     */
    public int borderType;

    /**
     * Index 0 is at the back.
     */
    private List<Picture> pictures = new ArrayList<>();
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * When above 0, it caps the height used to scale and center pictures, so they sit in the top
     * part of the view; a value larger than the view is clamped.
     */
    private int drawHeight;
    private boolean backgroundOnly;
    /**
     * In background-only mode, until this is true, drags are ignored and each tap becomes an add
     * request.
     */
    private boolean added;
    private AddBackgroundListener addBackgroundListener;
    /**
     * Picture the current gesture acts on; null when the down hit nothing.
     */
    private Picture touched;
    /**
     * lastX and lastY track the single finger for drag deltas; lastSpan is the distance between
     * the fingers at the previous pinch step.
     */
    private float lastX, lastY, lastSpan;

    public interface AddBackgroundListener {
        void onAddClick();
    }

    /**
     * placed false means the matrix is still the identity and must be set by place before drawing.
     */
    private static class Picture {
        Drawable drawable;
        Matrix matrix = new Matrix();
        boolean fitView;
        boolean placed;
    }

    public BorderView(Context context) {
        super(context);
        // Stroke style makes drawRect and drawRoundRect outline the rectangle instead of filling
        // it.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setDrawHeight(int height) {
        drawHeight = height;
    }

    public void setBackgroundOnly(boolean backgroundOnly) {
        this.backgroundOnly = backgroundOnly;
    }

    public void setAddBackgroundListener(AddBackgroundListener listener) {
        addBackgroundListener = listener;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public void hideAddButton() {
        // Clears every picture in the layer and redraws; the flags and the border settings stay as
        // they are.
        pictures.clear();
        invalidate();
    }

    public void setImage(Context context, Drawable drawable) {
        setImage(context, drawable, 0);
    }

    /**
     * fit 1 scales the picture to the view; otherwise it keeps its size, shrunk only to fit.
     */
    public void setImage(Context context, Drawable drawable, int fit) {
        // Background-only mode keeps a single picture, so a new one replaces the old.
        if (backgroundOnly) {
            pictures.clear();
        }
        // Not placed here, since the view may not have a size yet; onDraw places it.
        Picture picture = new Picture();
        picture.drawable = drawable;
        picture.fitView = fit == 1;
        pictures.add(picture);
        invalidate();
    }

    /**
     * Scales by the smaller ratio to fit inside, the larger one to cover in background-only mode,
     * or at most 1 for non-fit pictures, then centers. E.g. a 1080-wide view with draw height 1080
     * and a 2000x1000 image: min(0.54, 1.08) = 0.54 gives 1080x540 at y 270; cover uses 1.08,
     * giving 2160x1080 shifted 540 left. A 500x400 non-fit image keeps scale 1.
     */
    private void place(Picture picture) {
        int width = getWidth();
        int height = drawHeight > 0 ? Math.min(drawHeight, getHeight()) : getHeight();
        float imageWidth = picture.drawable.getIntrinsicWidth();
        float imageHeight = picture.drawable.getIntrinsicHeight();
        float scale = Math.min(width / imageWidth, height / imageHeight);
        if (backgroundOnly) {
            scale = Math.max(width / imageWidth, height / imageHeight);
        } else if (!picture.fitView) {
            scale = Math.min(scale, 1f);
        }
        picture.matrix.setScale(scale, scale);
        // Scale first, then translate, so the offset is in view pixels and centers the scaled
        // size.
        picture.matrix.postTranslate((width - imageWidth * scale) / 2, (height - imageHeight * scale) / 2);
        picture.placed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Picture picture : pictures) {
            if (!picture.placed) {
                place(picture);
            }
            Drawable drawable = picture.drawable;
            // save and restore keep one picture's matrix from leaking into the next picture and
            // into the border, which is drawn in view coordinates.
            canvas.save();
            canvas.concat(picture.matrix);
            // Bounds use the intrinsic size in the picture's own space; the matrix does all
            // scaling and moving.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            canvas.restore();
            if (borderType > 0 && borderSize > 0) {
                // bounds maps through the matrix, so the border follows drags and pinches.
                drawBorder(canvas, bounds(picture));
            }
        }
    }

    private void drawBorder(Canvas canvas, RectF rect) {
        // A stroke is centered on its path, so insetting by half the width keeps it inside the
        // picture; e.g. borderSize 10 insets by 5 and the stroke covers the outer 10 px.
        float half = borderSize / 2f;
        rect.inset(half, half);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderSize);
        // Dashes twice the width with gaps of one width, e.g. 20 px on and 10 px off for size 10.
        // The paint is shared, so the other types clear any earlier effect.
        borderPaint.setPathEffect(borderType == 3 ? new DashPathEffect(new float[]{borderSize * 2, borderSize}, 0) : null);
        if (borderType == 2) {
            // Corner radius is twice the border width.
            canvas.drawRoundRect(rect, borderSize * 2, borderSize * 2, borderPaint);
        } else {
            canvas.drawRect(rect, borderPaint);
        }
    }

    /**
     * Box of the picture in view coordinates. The matrices only ever scale and translate, so the
     * box matches the drawn picture exactly.
     */
    private RectF bounds(Picture picture) {
        RectF rect = new RectF(0, 0, picture.drawable.getIntrinsicWidth(), picture.drawable.getIntrinsicHeight());
        picture.matrix.mapRect(rect);
        return rect;
    }

    private Picture pictureAt(float x, float y) {
        // Walks from the end so the topmost picture wins where pictures overlap.
        for (int i = pictures.size() - 1; i >= 0; i--) {
            if (bounds(pictures.get(i)).contains(x, y)) {
                return pictures.get(i);
            }
        }
        return null;
    }

    /**
     * A touch that hits no picture is not consumed, so the layers below get it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = pictureAt(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                // Returning true claims the gesture so its later events reach this view; false
                // lets the layers below take it.
                return touched != null;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records the starting span so the first pinch move yields a ratio near 1.
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the drag origin moves to the finger that stays so the
                // picture doesn't jump; if index 0 lifts, index 1 is kept.
                int kept = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(kept);
                lastY = event.getY(kept);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touched == null || (backgroundOnly && !added)) {
                    break;
                }
                if (event.getPointerCount() > 1) {
                    // Ratio of the current to the previous finger distance, applied step by step
                    // around the midpoint of the first two fingers; e.g. span 200 then 220 scales
                    // by 1.1.
                    float scale = span(event) / lastSpan;
                    lastSpan = span(event);
                    touched.matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                } else {
                    touched.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // An up only arrives after a consumed down, so the tap must have landed on a
                // picture. In background-only mode with added false, that tap becomes an add
                // request.
                if (backgroundOnly && !added && addBackgroundListener != null) {
                    addBackgroundListener.onAddClick();
                }
                touched = null;
                break;
        }
        // Events after a consumed down are always claimed.
        return true;
    }

    private float span(MotionEvent event) {
        // Distance between the first two pointers; callers use it only while two or more are down.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
