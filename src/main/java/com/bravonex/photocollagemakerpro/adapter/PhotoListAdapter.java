/*
 * Inflates item_photo rows and fills the thumbnail, name and date from the PhotoItem at each
 * position. Thumbnails are decoded by Picasso from the photo's file path. Row taps go, as the
 * current adapter position, to the listener set through setOnPhotoClickListener.
 */
package com.bravonex.photocollagemakerpro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravonex.photocollagemakerpro.Object.PhotoItem;
import com.bravonex.photocollagemakerpro.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Saved photos: thumbnail, name and date.
 */
public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.ViewHolder> {
    /**
     * Held by reference, so changes the caller makes to this list show up once the adapter is
     * notified.
     */
    private ArrayList<PhotoItem> photos;
    private Context context;
    private OnPhotoClickListener listener;

    public interface OnPhotoClickListener {
        void onPhotoClick(int position);
    }

    public PhotoListAdapter(ArrayList<PhotoItem> photos, Context context) {
        this.photos = photos;
        this.context = context;
    }

    /**
     * Must be set before rows can be tapped, since onClick calls it directly.
     */
    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PhotoItem photo = photos.get(position);
        holder.name.setText(photo.getName());
        holder.date.setText(photo.getDate());
        // resize plus centerCrop fills the square and trims the longer side; e.g. a 4000x3000
        // photo is scaled to 160x120, then cropped to 120x120.
        Picasso.with(context).load(new File(photo.getPath())).resize(120, 120).centerCrop().into(holder.thumb);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumb;
        TextView name;
        TextView date;

        ViewHolder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.photoThumb);
            name = (TextView) view.findViewById(R.id.photoName);
            date = (TextView) view.findViewById(R.id.photoDate);
            // The whole row is the click target, not just the thumbnail.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onPhotoClick(getAdapterPosition());
        }
    }
}
