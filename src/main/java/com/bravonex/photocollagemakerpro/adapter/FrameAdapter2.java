/*
 * Binds FrameItem2 thumbnails into item_thumb ImageViews and reports taps by adapter position.
 * Each thumb string is treated as a URL when URLUtil accepts it, and as a file path otherwise;
 * Picasso loads either form. The listener receives only the position, so the caller looks up the
 * frame's path in its own list.
 */
package com.bravonex.photocollagemakerpro.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.bravonex.photocollagemakerpro.Object.FrameItem2;
import com.bravonex.photocollagemakerpro.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * The frame selector's thumbnails, from URLs or local files.
 */
public class FrameAdapter2 extends RecyclerView.Adapter<FrameAdapter2.ViewHolder> {
    private Context context;
    private List<FrameItem2> items;
    private FrameClickListener listener;

    public interface FrameClickListener {
        void onItemClick(int position);
    }

    public FrameAdapter2(Context context, List<FrameItem2> items, FrameClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String thumb = items.get(position).getThumb();
        Uri uri = URLUtil.isValidUrl(thumb) ? Uri.parse(thumb) : Uri.fromFile(new File(thumb));
        Picasso.with(context).load(uri).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;

        ViewHolder(View view) {
            super(view);
            // The root of item_thumb is cast directly, so it must be an ImageView.
            image = (ImageView) view;
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's current position, which stays correct after items move.
            listener.onItemClick(getAdapterPosition());
        }
    }
}
