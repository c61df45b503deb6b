/*
 * Serves a GridView of image files. Each cell is a square built in code, a third of the screen
 * wide, and Picasso decodes the file at the item's path into a 200x200 center crop for it.
 */
package com.bravonex.photocollagemakerpro.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Square thumbnails of image files.
 */
public class GalleryAdapter extends BaseAdapter {
    /**
     * Public so click handlers can read the path at a position; setItems replaces the whole list
     * and refreshes the grid.
     */
    public ArrayList<GalleryItem> items = new ArrayList<>();
    private Context context;
    private boolean selectable;

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setItems(ArrayList<GalleryItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // One switch for all cells: false disables every cell, so the grid delivers no item
        // clicks.
        return selectable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            // Set only when the view is created, and recycled views keep it; e.g. a 1080-px screen
            // gives 360-px cells showing the 200x200 bitmap.
            int size = context.getResources().getDisplayMetrics().widthPixels / 3;
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        Picasso.with(context).load(new File(items.get(position).path)).resize(200, 200).centerCrop().into(view);
        return view;
    }
}
