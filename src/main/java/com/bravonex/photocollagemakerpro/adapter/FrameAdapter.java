/*
 * Builds each cell in code, not by inflating. A recycled cell keeps the size it got when created,
 * and Picasso retargets it to the URL of the new position.
 */
package com.bravonex.photocollagemakerpro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A category's frame thumbnails (prefix + name) for a grid of mode columns.
 */
public class FrameAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> names;
    private String prefixThumb;
    /**
     * Column count, used only when a cell is first built. The default of 1 makes full-width
     * squares, and setMode must come before the grid creates views to take effect.
     */
    private int mode = 1;

    public FrameAdapter(Context context, ArrayList<String> names, String prefixThumb) {
        this.context = context;
        this.names = names;
        this.prefixThumb = prefixThumb;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            // E.g. a 1080-px-wide screen with mode 3 gives 360-px squares.
            int size = context.getResources().getDisplayMetrics().widthPixels / mode;
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        // Plain string concatenation, so the prefix must already end with any separator the URL
        // needs.
        Picasso.with(context).load(prefixThumb + names.get(position)).into(view);
        return view;
    }
}
