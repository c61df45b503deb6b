/*
 * A category tile that inflates item_category into itself and shows a thumbnail loaded from a URL
 * or path by Picasso, with the category name below it. bind fills the tile and sets a click
 * handler that reports the bound position to the listener from setListener, so setListener should
 * be called before the tile can be tapped.
 */
package com.bravonex.photocollagemakerpro.customView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravonex.photocollagemakerpro.R;
import com.squareup.picasso.Picasso;

public class CategoryItemView extends RelativeLayout {
    private ImageView thumbnail;
    private TextView title;
    private Context context;

    private CategoryListener listener;

    public CategoryItemView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_category, this, true);
        initViews();
    }

    private void initViews() {
        thumbnail = (ImageView) findViewById(R.id.imageSrc);
        title = (TextView) findViewById(R.id.CatName);
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    public void bind(String src, String name, final int position) {
        Picasso.with(context)
                .load(src)
                .into(thumbnail);
        title.setText(name);
        ((View) thumbnail.getParent()).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelected(position);
            }
        });
    }

    public interface CategoryListener {
        public void onSelected(int position);
    }

}
