/*
 * Binds each FilterItem's drawable resource into an inflated item_thumb view and reports taps to
 * the listener given at construction. The listener gets only a position, so the caller maps it
 * back into its own list.
 */
package com.bravonex.photocollagemakerpro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravonex.photocollagemakerpro.Object.FilterItem;
import com.bravonex.photocollagemakerpro.R;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    private Context context;
    private List<FilterItem> items;
    private FilterClickListener listener;

    public interface FilterClickListener {
        void onItemClick(int position);
    }

    public FilterAdapter(Context context, List<FilterItem> items, FilterClickListener listener) {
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
        holder.image.setImageResource(items.get(position).getResId());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;

        ViewHolder(View view) {
            super(view);
            // The layout root itself is cast, so item_thumb's top element has to be an ImageView
            // or this throws ClassCastException.
            image = (ImageView) view;
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the holder's current place in the data, not the position it
            // was first bound at.
            listener.onItemClick(getAdapterPosition());
        }
    }
}
