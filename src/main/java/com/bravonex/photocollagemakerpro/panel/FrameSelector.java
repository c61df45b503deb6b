/*
 * Shows a slide-in strip of frame thumbnails and reports the chosen frame's file path to a
 * listener. Callers append items with addFrames or addFramesWithImages, which build each thumbnail
 * path and full path by adding prefixes to names. A click reads the item's path and hands a
 * non-URL path straight to the listener. A URL instead starts a background download, and its
 * success callback passes the saved file path. Visibility uses the same flag-plus-animation scheme
 * as FilterPanel, and the listener must be registered before the first click.
 */
package com.bravonex.photocollagemakerpro.panel;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravonex.photocollagemakerpro.R;
import com.bravonex.photocollagemakerpro.Object.FrameItem2;
import com.bravonex.photocollagemakerpro.adapter.FrameAdapter2;
import com.bravonex.photocollagemakerpro.customView.BorderView;
import com.bravonex.photocollagemakerpro.network.FileDownloadTask;
import com.bravonex.photocollagemakerpro.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FrameSelector {
    SlotController slotController;


    Activity activity;
    BorderView drawView;
    LinearLayout panelLayout;

    /**
     * The adapter created in setupThumbnails is built over this list; the add methods append to it
     * later, and click positions index it.
     */
    private List<FrameItem2> frameItems = new ArrayList<>();
    private RecyclerView thumbRecycler;
    private LinearLayoutManager thumbLayoutManager;
    private FrameAdapter2 frameAdapter;
    boolean visible;

    /**
     * Must be set through setFrameListener before the first thumbnail click, because onFrameClicked
     * calls it without a null check.
     */
    FrameListener frameListener;

    public interface FrameListener {
        void onFrameSelected(String path);
    }

    public void setFrameListener(FrameListener listener) {
        this.frameListener = listener;
    }

    public FrameSelector(SlotController controller, BorderView drawView, LinearLayout panel) {
        this.slotController = controller;
        activity = controller.getActivity();

        this.drawView = drawView;
        panelLayout = panel;

        setupThumbnails(panelLayout);

        panelLayout.setVisibility(View.GONE);
        visible = false;

        bindCloseButton();
    }

    private void bindCloseButton() {
        View btnClose = panelLayout.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }


    /**
     * Pairs each name with both prefixes. For example, prefixThumb "t/" and prefix "f/" with the
     * name "a.png" give the thumbnail "t/a.png" and the path "f/a.png". Items are appended, so
     * repeated calls add up and duplicates are kept.
     */
    public void addFrames(ArrayList<String> listFrame, String prefixThumb, String prefix) {
        for (int i = 0; i < listFrame.size(); i++) {
            frameItems.add(new FrameItem2(prefixThumb + listFrame.get(i), prefix + listFrame.get(i)));
        }
    }

    /**
     * The thumbnail comes from listFrames and the full path from imageInThumb at the same index,
     * so imageInThumb needs at least as many entries as listFrames or get throws
     * IndexOutOfBoundsException.
     */
    public void addFramesWithImages(ArrayList<String> listFrames, ArrayList<String> imageInThumb, String prefixThumb, String prefix) {
        for (int i = 0; i < listFrames.size(); i++) {
            frameItems.add(new FrameItem2(prefixThumb + listFrames.get(i), prefix + imageInThumb.get(i)));
        }
    }

    public void setupThumbnails(View panel) {
        thumbRecycler = (RecyclerView) panel.findViewById(R.id.thumbRecycler);
        thumbLayoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL,
                false);
        thumbRecycler.setLayoutManager(thumbLayoutManager);

        frameAdapter = new FrameAdapter2(activity, frameItems, new FrameAdapter2.FrameClickListener() {
            @Override
            public void onItemClick(int position) {
                onFrameClicked(position);
            }
        });
        thumbRecycler.setAdapter(frameAdapter);
    }

    private void onFrameClicked(final int position) {
        final String url = frameItems.get(position).getPath();
        // Anything URLUtil does not accept as a valid URL, such as a local file path, is handed on
        // unchanged without downloading.
        if (!URLUtil.isValidUrl(url)) {
            frameListener.onFrameSelected(url);
            return;
        }

        // remote frames are downloaded first, then loaded from the download folder
        FileDownloadTask task = new FileDownloadTask(activity, new FileDownloadTask.FileCallback() {
            @Override
            public void onSuccess() {
                // The file is expected at frameDir/<hashName(url)>.xa. The task below is
                // given url + ".xa", so both suffixes must change together.
                String path = FileUtil.frameDir + File.separator + FileUtil.hashName(url) + ".xa";
                frameListener.onFrameSelected(path);
            }

            @Override
            public void onFailure() {
                // On failure only a toast is shown; the listener is not called, so no frame is
                // applied.
                Toast.makeText(activity, "Download fail. Try agian!", Toast.LENGTH_SHORT).show();
            }
        }, url + ".xa");
        // The thread pool executor lets this download run alongside other AsyncTasks instead of
        // queuing behind them on the serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    public void show() {
        if (!visible) {
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.slide_in);
            panelLayout.startAnimation(anim);
            visible = true;
            panelLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        // Only a visible panel animates out, so repeated hide calls do nothing.
        if (isShowing()) {
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.slide_out);
            panelLayout.startAnimation(anim);
            visible = false;
            panelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Skips the slide-out animation and resets the flag at once.
     */
    public void hideImmediately() {
        visible = false;
        panelLayout.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return visible;
    }
}
