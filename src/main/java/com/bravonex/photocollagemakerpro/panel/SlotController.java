/*
 * Drives a collage screen of up to three photo slots beside one source image, plus filter and
 * frame panels that share one filter overlay. The constructor finds the image views, builds both
 * panels and then prepares the slots. Sizing waits for the first global layout of the source
 * image, when its height is derived from the view width and split between the lower slots. Slots
 * two and three start as add buttons that open the gallery for a result. onActivityResult routes
 * the picked path back by request code, and canPick blocks a second launch until a result arrives
 * or resetPending is called.
 */
package com.bravonex.photocollagemakerpro.panel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravonex.photocollagemakerpro.GalleryActivity;
import com.bravonex.photocollagemakerpro.R;
import com.bravonex.photocollagemakerpro.customView.BorderView;
import com.bravonex.photocollagemakerpro.util.FileUtil;
import com.bravonex.photocollagemakerpro.util.ImageLoader;

public class SlotController {
    private FilterPanel filterPanel;
    private FrameSelector framePanel;
    private BorderView drawView1, drawView2, drawView3;

    private Activity activity;

    private RelativeLayout container;
    private ImageView sourceImage;
    ImageView filterImage;

    FrameLayout slot1Wrapper;
    FrameLayout slot2Wrapper;
    FrameLayout slot3Wrapper;


    /**
     * False while a gallery pick is pending; onActivityResult or resetPending sets it back to
     * true.
     */
    boolean canPick;
    /**
     * 1 gives two slots; any other value gives three, but only 2 also puts the add button on slot
     * three.
     */
    int layoutMode;

    public SlotController(Activity activity, RelativeLayout container, int layoutMode) {
        this.activity = activity;
        this.container = container;

        // Found before setupPanels, since FilterPanel's constructor immediately sets the alpha on
        // filterImage.
        sourceImage = (ImageView) container.findViewById(R.id.imageSrc);
        filterImage = (ImageView) container.findViewById(R.id.filterImg);

        this.layoutMode = layoutMode;
        setupPanels();
        setupSlots(layoutMode);

        canPick = true;
    }

    private void setupSlots(final int mode) {
        slot1Wrapper = (FrameLayout) container.findViewById(R.id.photoSortWrapper);
        slot2Wrapper = (FrameLayout) container.findViewById(R.id.photoSortWrapper1);
        slot3Wrapper = (FrameLayout) container.findViewById(R.id.photoSortWrapper2);

        drawView1 = new BorderView(activity);
        drawView2 = new BorderView(activity);
        drawView3 = new BorderView(activity);

        // Slots two and three are background-only views whose add click launches the gallery; slot
        // one gets no such listener.
        drawView2.setBackgroundOnly(true);
        drawView3.setBackgroundOnly(true);

        drawView2.setAddBackgroundListener(new BorderView.AddBackgroundListener() {
            @Override
            public void onAddClick() {
                if (canPick) {
                    // Clearing canPick before launching stops a double tap from opening the
                    // gallery twice.
                    canPick = false;
                    // onActivityResult matches this request code, 201 here and 202 for slot three,
                    // to decide which slot receives the picked image.
                    activity.startActivityForResult(new Intent(activity, GalleryActivity.class)
                            .putExtra("fromMain", 0), 201);

                }
            }
        });

        drawView3.setAddBackgroundListener(new BorderView.AddBackgroundListener() {
            @Override
            public void onAddClick() {
                if (canPick) {
                    canPick = false;
                    activity.startActivityForResult(new Intent(activity, GalleryActivity.class)
                            .putExtra("fromMain", 0), 202);

                }
            }
        });

        // In two-slot mode the third wrapper is hidden, but its BorderView is still added to it
        // below.
        if (mode == 1) {
            slot3Wrapper.setVisibility(View.GONE);
        }

        // Heights depend on the laid-out width of the source image, so sizing runs on the first
        // global layout pass. The listener then removes itself so the views are not added twice.
        sourceImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = computeImageHeight();

                drawView1.setDrawHeight(height);
                if (mode == 1) {
                    drawView2.setDrawHeight(height);
                } else {
                    // The two lower slots split the image height; a height of 1600 gives 800 each.
                    drawView2.setDrawHeight(height / 2);
                    drawView3.setDrawHeight(height / 2);
                }

                layoutSlots(height);

                slot1Wrapper.addView(drawView1);
                slot2Wrapper.addView(drawView2);
                slot3Wrapper.addView(drawView3);

                // Slot two always starts with the add drawable; slot three gets it only in mode 2.
                drawView2.setImage(activity, FileUtil.getDrawable(activity, R.drawable.btn_add));
                if (mode == 2)
                    drawView3.setImage(activity, FileUtil.getDrawable(activity, R.drawable.btn_add));


                ImageLoader.removeGlobalLayoutListener(sourceImage, this);
            }
        });
    }

    // scales the source image to the view width and returns the resulting height
    private int computeImageHeight() {
        // ratio is the view width over the drawable's intrinsic width. For example, 1080 / 540
        // gives 2.0, so an intrinsic height of 800 becomes 1600. The drawable must be set, with
        // intrinsic width above 0.
        float ratio;
        int intrinsicWidth = sourceImage.getDrawable().getIntrinsicWidth();
        Matrix matrix = sourceImage.getImageMatrix();
        float[] values = new float[9];
        matrix.getValues(values);
        ratio = (float) sourceImage.getWidth() / intrinsicWidth;
        values[0] = ratio;
        values[4] = ratio;
        matrix.setValues(values);

        sourceImage.setImageMatrix(matrix);
        // The view's layout height becomes the scaled intrinsic height, so the view keeps the
        // drawable's aspect ratio at the new width.
        sourceImage.getLayoutParams().height = (int) (sourceImage.getDrawable().getIntrinsicHeight() * ratio);

        return sourceImage.getLayoutParams().height;
    }

    private void setupPanels() {
        LinearLayout panel = (LinearLayout) container.findViewById(R.id.layoutFilter);
        filterPanel = new FilterPanel(this, drawView1, panel);

        LinearLayout framePanelLayout = (LinearLayout) container.findViewById(R.id.layoutFrame);
        framePanel = new FrameSelector(this, drawView1, framePanelLayout);
        framePanel.setFrameListener(new FrameSelector.FrameListener() {
            @Override
            public void onFrameSelected(String path) {
                // The frame file replaces the source image's bitmap directly; decodeFile returns
                // null when the file cannot be decoded.
                sourceImage.setImageBitmap(BitmapFactory.decodeFile(path));
            }
        });
    }

    /**
     * Reads the frame names and both prefixes from the extras "data", "preFixThum" and "preFix";
     * the list must be present, because addFrames calls size on it.
     */
    public void loadFrames(Intent intent) {
        framePanel.addFrames(intent.getStringArrayListExtra("data"),
                intent.getStringExtra("preFixThum"),
                intent.getStringExtra("preFix"));
    }

    /**
     * Works like loadFrames, with the "imageframe" list supplying the full-size names by index.
     */
    public void loadFramesWithImages(Intent intent) {
        framePanel.addFramesWithImages(intent.getStringArrayListExtra("data"),
                intent.getStringArrayListExtra("imageframe"),
                intent.getStringExtra("preFixThum"),
                intent.getStringExtra("preFix"));
    }

    public void showFilterPanel() {
        // Only one panel is open at a time: opening one hides the other first.
        framePanel.hide();
        filterPanel.show();
    }

    public void showFramePanel() {
        filterPanel.hide();
        framePanel.show();
    }

    public void setDrawable1(Drawable drawable) {
        drawView1.setImage(activity, drawable);
    }

    public void setDrawable2(Drawable drawable) {
        drawView2.setImage(activity, drawable);
    }

    public void setDrawable3(Drawable drawable) {
        drawView3.setImage(activity, drawable);
    }

    public void setFilterAlpha(int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            filterImage.setImageAlpha(alpha);
        } else {
            filterImage.setAlpha(alpha);
        }
    }

    /**
     * Unlike PhotoFilterController, this sets the resource as it is, with no scaling or matrix
     * alignment.
     */
    public void setFilterImage(int id) {
        filterImage.setVisibility(View.VISIBLE);
        filterImage.setImageResource(id);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Checks both panels, so it returns true if either was open and closes both.
     */
    public boolean closePanels() {
        boolean closed = false;

        if (filterPanel.isShowing()) {
            filterPanel.hide();
            closed = true;
        }
        if (framePanel.isShowing()) {
            framePanel.hide();
            closed = true;
        }
        return closed;
    }

    private void layoutSlots(int height) {
        DisplayMetrics dm = ImageLoader.getDisplayMetrics(activity);
        // The width comes from the display metrics, so the source, the overlay and the slot
        // parents take the full screen width rather than the view's own width.
        int width = dm.widthPixels;
        setViewSize(this.sourceImage, width, height);
        setViewSize(filterImage, width, height);

        // Outside mode 1 the two slot parents get half the height each.
        if (layoutMode == 1) {
            setViewSize((View) slot2Wrapper.getParent(), width, height);
        } else {
            setViewSize((View) slot2Wrapper.getParent(), width, height / 2);
            setViewSize((View) slot3Wrapper.getParent(), width, height / 2);
        }
    }

    private void setViewSize(View view, int width, int height) {
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
    }

    public void onActivityResult(int requestCode, Intent data) {
        // Set first for any request code, so even an unmatched result re-enables the add buttons.
        canPick = true;

        // Each branch marks its slot as filled and removes the add button, then loads the picked
        // file path from the "idRes" extra; data must be non-null for these codes.
        if (requestCode == 201) {
            drawView2.hideAddButton();
            drawView2.setAdded(true);
            setDrawable2(Drawable.createFromPath(data.getStringExtra("idRes")));
        } else if (requestCode == 202) {
            drawView3.hideAddButton();
            drawView3.setAdded(true);
            setDrawable3(Drawable.createFromPath(data.getStringExtra("idRes")));
        }
    }

    /**
     * Clears the pending-pick guard without a result, so the add buttons work again.
     */
    public void resetPending() {
        canPick = true;
    }

    /**
     * Closes both panels without animation.
     */
    public void hidePanelsSilently() {
        filterPanel.hideImmediately();
        framePanel.hideImmediately();
    }
}
