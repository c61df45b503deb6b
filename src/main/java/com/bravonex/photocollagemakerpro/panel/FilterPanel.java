/*
 * Builds a slide-in panel of filter thumbnails with an opacity slider and forwards the user's
 * choices to whichever controller created it. Each constructor stores one controller and leaves
 * the other null, so every callback checks both and reaches only the one that is set. Construction
 * fills the thumbnail list, binds it to a horizontal RecyclerView, starts the panel hidden, then
 * seeds the slider and wires the close button. show and hide keep a visibility flag in step with
 * the animated view state.
 */
package com.bravonex.photocollagemakerpro.panel;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.bravonex.photocollagemakerpro.R;
import com.bravonex.photocollagemakerpro.Object.FilterItem;
import com.bravonex.photocollagemakerpro.adapter.FilterAdapter;
import com.bravonex.photocollagemakerpro.customView.BorderView;

import java.util.ArrayList;
import java.util.List;

public class FilterPanel {
    /**
     * Exactly one of photoController and slotController is non-null, depending on which
     * constructor ran.
     */
    PhotoFilterController photoController;
    SlotController slotController;
    Activity activity;
    BorderView drawView;
    LinearLayout panelLayout;

    private List<FilterItem> filterItems = new ArrayList<>();
    private RecyclerView thumbRecycler;
    private LinearLayoutManager thumbLayoutManager;
    private FilterAdapter filterAdapter;
    SeekBar alphaSeekBar;
    /**
     * Mirrors the panel's visibility, so show and hide animate only on a real change;
     * hideImmediately also clears it.
     */
    boolean visible;

    public FilterPanel(PhotoFilterController controller, BorderView drawView, LinearLayout panel) {
        this.photoController = controller;
        activity = controller.getActivity();

        this.drawView = drawView;
        panelLayout = panel;

        // The list is filled before setupThumbnails creates the adapter over it.
        loadFilterItems();
        setupThumbnails(panelLayout);

        panelLayout.setVisibility(View.GONE);
        visible = false;

        // Runs after the controller field is assigned, so the starting alpha pushed in
        // setupAlphaSeekBar reaches that controller.
        setupAlphaSeekBar();
        bindCloseButton();
    }

    public FilterPanel(SlotController controller, BorderView drawView, LinearLayout panel) {
        this.slotController = controller;
        activity = controller.getActivity();

        this.drawView = drawView;
        panelLayout = panel;

        loadFilterItems();
        setupThumbnails(panelLayout);

        panelLayout.setVisibility(View.GONE);
        visible = false;

        setupAlphaSeekBar();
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

    private void setupAlphaSeekBar() {
        alphaSeekBar = (SeekBar) panelLayout.findViewById(R.id.alphaFilter);
        // The range 0 to 255 matches the int alpha that setImageAlpha and setAlpha take, so
        // progress is passed on unchanged. The starting value is also pushed to the controller, so
        // the overlay's opacity matches the slider before any drag.
        alphaSeekBar.setMax(255);
        alphaSeekBar.setProgress(178);
        if (photoController != null) {
            photoController.setFilterAlpha(178);
        }
        if (slotController != null) {
            slotController.setFilterAlpha(178);
        }

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (photoController != null)
                    photoController.setFilterAlpha(progress);
                if (slotController != null)
                    slotController.setFilterAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void loadFilterItems() {
        // Looks up drawables named filter0 through filter37 inclusive by name in the app package,
        // giving 38 items in thumbnail order; getIdentifier yields id 0 for a name it cannot find.
        int lastIndex = 37;
        for (int i = 0; i <= lastIndex; i++) {
            String name = "filter" + i;
            filterItems.add(new FilterItem(activity.getResources().
                    getIdentifier(name, "drawable", activity.getApplication().getPackageName())));
        }
    }

    public void setupThumbnails(View panel) {
        thumbRecycler = (RecyclerView) panel.findViewById(R.id.thumbRecycler);
        thumbLayoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL,
                false);
        thumbRecycler.setLayoutManager(thumbLayoutManager);

        // The click position indexes filterItems, so the adapter must show items in list order;
        // the chosen drawable id goes to the controller's setFilterImage.
        filterAdapter = new FilterAdapter(activity, filterItems, new FilterAdapter.FilterClickListener() {
            @Override
            public void onItemClick(int position) {
                if (photoController != null)
                    photoController.setFilterImage(filterItems.get(position).getResId());
                if (slotController != null)
                    slotController.setFilterImage(filterItems.get(position).getResId());
            }
        });
        thumbRecycler.setAdapter(filterAdapter);
    }

    public void show() {
        // The guard keeps a second show from restarting the slide-in animation.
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
     * Hides without the slide-out animation and resets the flag, for when the panel must vanish at
     * once.
     */
    public void hideImmediately() {
        visible = false;
        panelLayout.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return visible;
    }
}
