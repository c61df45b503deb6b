/*
 * Builds each row in code as a full-width CategoryItemView and binds it with the category's icon,
 * name and position. The view reports selection with a position that goes straight to the
 * listener, so the position passed to bind is the one that comes back. setFrames swaps the list
 * without notifying, so the caller must refresh the adapter afterwards.
 */
package com.bravonex.photocollagemakerpro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bravonex.photocollagemakerpro.Object.FrameItem;
import com.bravonex.photocollagemakerpro.customView.CategoryItemView;

import java.util.ArrayList;

/**
 * The frame categories, a CategoryItemView (icon and name) each.
 */
public class FrameListAdapter extends RecyclerView.Adapter<FrameListAdapter.ViewHolder> {
    private Context context;
    private OnFrameClickListener listener;
    /**
     * Starts empty, so getItemCount is 0 before setFrames is called.
     */
    private ArrayList<FrameItem> frames = new ArrayList<>();

    public interface OnFrameClickListener {
        void onFrameClick(int position);
    }

    public FrameListAdapter(Context context, OnFrameClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setFrames(ArrayList<FrameItem> frames) {
        this.frames = frames;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CategoryItemView view = new CategoryItemView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // One listener is made per view, when the view is created. It forwards whatever position
        // the view reports, so it stays right when the holder is rebound to another row.
        view.setListener(new CategoryItemView.CategoryListener() {
            @Override
            public void onSelected(int position) {
                listener.onFrameClick(position);
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FrameItem frame = frames.get(position);
        ((CategoryItemView) holder.itemView).bind(frame.getIcon(), frame.getName(), position);
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(CategoryItemView view) {
            super(view);
        }
    }
}
