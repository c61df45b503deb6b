/*
 * Overlays a filter image on a zoomable source photo and keeps the overlay's scale in step with
 * the photo. The constructor finds both image views, hooks the photo's scale-end event, creates
 * the filter panel and then adds a BorderView layer to the wrapper. Filter panel callbacks come
 * back through setFilterAlpha and setFilterImage. setFilterImage scales the chosen bitmap to the
 * photo's image size and records its width, and updateFilterMatrix divides by that width each time
 * the photo's zoom ends.
 */
package com.bravonex.photocollagemakerpro.panel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravonex.photocollagemakerpro.R;
import com.bravonex.photocollagemakerpro.customView.BorderView;
import com.bravonex.photocollagemakerpro.customView.ScaleImageView;
import com.bravonex.photocollagemakerpro.customView.TouchImageView;
import com.bravonex.photocollagemakerpro.util.FileUtil;
import com.bravonex.photocollagemakerpro.util.ImageLoader;

public class PhotoFilterController {
    private TouchImageView sourceImage;
    ScaleImageView filterImage;
    float filterWidth;

    private BorderView drawView;
    FrameLayout photoSortWrapper;

    private Activity activity;

    private FilterPanel filterPanel;

    private RelativeLayout container;

    public PhotoFilterController(Activity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;

        sourceImage = (TouchImageView) container.findViewById(R.id.imageSrc);
        // Both views are found before setupFilterPanel, because FilterPanel's constructor
        // immediately calls setFilterAlpha on filterImage.
        filterImage = (ScaleImageView) container.findViewById(R.id.filterImg);

        setupScaleListener();
        setupFilterPanel();
        setupWrapper();
    }

    private void setupWrapper() {
        // create photo editing wrapper
        photoSortWrapper = (FrameLayout) container.findViewById(R.id.photoSortWrapper);
        drawView = new BorderView(activity);
        // The container height is known only after layout, so the listener copies it into drawView
        // once and then removes itself.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                drawView.setDrawHeight(container.getHeight());
                ImageLoader.removeGlobalLayoutListener(container, this);
            }
        });

        photoSortWrapper.addView(drawView);
    }

    private void setupFilterPanel() {
        LinearLayout panel = (LinearLayout) container.findViewById(R.id.layoutFilter);
        filterPanel = new FilterPanel(this, drawView, panel);
    }

    public void showFilterPanel() {
        filterPanel.show();
    }

    private void setupScaleListener() {
        sourceImage.setScaleEndListener(new TouchImageView.ScaleEndListener() {
            @Override
            public void onScaleEnd() {
                updateFilterMatrix();
            }
        });
    }

    public void setDrawable(Drawable drawable) {
        drawView.setImage(activity, drawable);
    }

    /**
     * Empties the sticker layer and hides the filter overlay, for a photo that already holds them.
     */
    public void clearLayers() {
        drawView.hideAddButton();
        filterImage.setVisibility(View.GONE);
    }

    public void setFilterAlpha(int alpha) {
        // On API 16 and later setImageAlpha changes only the image's opacity; older versions use
        // the int setAlpha overload, from 0 transparent to 255 opaque.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            filterImage.setImageAlpha(alpha);
        } else {
            filterImage.setAlpha(alpha);
        }
    }

    public void setFilterImage(int id) {
        filterImage.setVisibility(View.VISIBLE);

        Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), id);
        Bitmap scaledBm = FileUtil.scaleBitmap(bm, (int) sourceImage.getImageWidth(), (int) sourceImage.getImageHeight());
        // updateFilterMatrix divides by this width. It stays 0 until the first setFilterImage.
        filterWidth = scaledBm.getWidth();
        filterImage.setImageBitmap(scaledBm);

        updateFilterMatrix();
    }

    // keeps the filter overlay aligned with the current zoom of the source image
    private void updateFilterMatrix() {
        Matrix matrix = sourceImage.getImageMatrix();
        float[] values = new float[9];
        matrix.getValues(values);
        // Only the scale entries are overwritten (index 0 for X, 4 for Y), so the source matrix's
        // translation stays and the overlay follows panning. For example, an image width of 1000
        // and a filterWidth of 500 give a scale of 2.0 on both axes.
        values[0] = sourceImage.getImageWidth() / filterWidth;
        values[4] = values[0];
        matrix.setValues(values);
        filterImage.setImageMatrix(matrix);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns true only when a visible panel was closed, so the caller can tell whether anything
     * was dismissed.
     */
    public boolean hideFilterPanel() {
        boolean closed = false;

        if (filterPanel.isShowing()) {
            filterPanel.hide();
            closed = true;
        }

        return closed;
    }

    public void hidePanel() {
        // Closes the panel without the slide-out animation.
        filterPanel.hideImmediately();
    }
}
