/*
 * Pages a list of frame items across a ViewPager, where each page is a fragment holding a
 * RecyclerView grid. Callers build it with create, then setItems, setItemSize and setGridSize,
 * then show; setGridSize needs the items already set. Grid size, item size, layout flags and the
 * listener live in static fields because the nested static fragment reads them, so a newer gallery
 * overwrites them for any page still on screen. Each fragment waits for its first layout pass to
 * work out the cell size, reports it through the listener and then fills its adapter.
 */
package com.bravonex.photocollagemakerpro.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravonex.photocollagemakerpro.R;
import com.bravonex.photocollagemakerpro.model.FrameItem;
import com.bravonex.photocollagemakerpro.util.ImageLoader;
import com.bravonex.photocollagemakerpro.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FrameGallery {
	private List<FrameItem> items;
	private static Context appContext;

	private FragmentManager fragmentManager;
	private ViewPager viewPager;
	/**
	 * Receives both the computed cell size and frame clicks from every page.
	 */
	private static GridSizeListener sizeListener;

	/**
	 * Frame proportions: when both are positive, cells are scaled to this ratio; otherwise each
	 * cell fills its whole grid slot.
	 */
	private static int itemWidth = 0;
	private static int itemHeight = 0;
	private static int columns = 0;
	private static int rows = 0;
	private int pageCount = 0;
	private int itemsPerPage = 0;
	private static boolean stackFromEnd = false;
	private static boolean reverseLayout = false;

	public FrameGallery() {
		// The grid settings are static and shared with the page fragments, so each new gallery resets them
		itemWidth = 0;
		itemHeight = 0;
		columns = 0;
		rows = 0;
		pageCount = 0;
		itemsPerPage = 0;
		stackFromEnd = false;
		reverseLayout = false;
	}

	public static FrameGallery create(Context context, FragmentManager manager, ViewPager pager) {
		FrameGallery gallery = new FrameGallery();
		appContext = context;
		gallery.fragmentManager = manager;
		gallery.viewPager = pager;
		return gallery;
	}

	public FrameGallery setItems(List<FrameItem> list) {
		this.items = list;
		return this;
	}

	public FrameGallery setItemSize(int w, int h) {
		itemWidth = w;
		itemHeight = h;
		return this;
	}

	public FrameGallery setGridSize(int cols, int rows) {
		columns = cols;
		FrameGallery.rows = rows;
		// For 10 items on a 3 by 2 grid this gives 6 per page and ceil(10/6) = 2 pages.
		itemsPerPage = columns * FrameGallery.rows;
		pageCount = (int) Math.ceil((float) items.size() / itemsPerPage);
		// Every page is kept alive, so each one is built only once.
		viewPager.setOffscreenPageLimit(pageCount);
		return this;
	}

	public FrameGallery setSizeListener(GridSizeListener sizeListener) {
		FrameGallery.sizeListener = sizeListener;
		return this;
	}

	public void show() {
		showPage(0);
	}

	public void showPage(int pageNumber) {
		// Clearing the adapter first drops the old pages.
		viewPager.setAdapter(null);
		// The fresh adapter rebuilds every page from the current static settings.
		viewPager.setAdapter(new FramePagerAdapter(fragmentManager));
		viewPager.setCurrentItem(pageNumber);
	}

	private class FramePagerAdapter extends FragmentStatePagerAdapter {
		private final String tag = "FramePagerAdapter";

		public FramePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Returns null when there are no items. Otherwise it copies this page's slice; in the
			// 10-item example, page 1 holds offsets 6 to 9, which is four items.
			FrameListFragment fragment = null;
			if (items != null && !items.isEmpty()) {
				int size = items.size();
				List<FrameItem> itemList = new ArrayList<>();
				for (int offset = i * itemsPerPage, limit = offset + itemsPerPage;
					 offset < limit && offset < size;
					 offset++) {
					itemList.add(items.get(offset));
				}

				Bundle args = new Bundle();
				// Passing the slice as a serialized argument lets the fragment read its list back
				// through getArguments if it is recreated.
				args.putSerializable("FRAME_DATA", (Serializable) itemList);
				Logger.log(tag, "ITEM ITEM: " + itemList.size());
				fragment = FrameListFragment.newInstance(args);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Set by setGridSize and 0 until then, so the pager has no pages before that call.
			return pageCount;
		}
	}

	@SuppressLint("ValidFragment")
	public static class FrameListFragment extends Fragment {
		private List<FrameItem> frames;
		private View rootView;
		private RecyclerView recyclerView;
		private FrameAdapter adapter;

		public FrameListFragment() {
		}

		public static FrameListFragment newInstance(Bundle args) {
			FrameListFragment fragment = new FrameListFragment();
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.lib_fragment_frame, container, false);
			recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_list_frame);
			return rootView;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// Columns and the stack and reverse flags are read from the shared static settings
			// when the view is created.
			CustomGridLayoutManager glm = new CustomGridLayoutManager(getActivity(), columns);
			glm.setStackFromEndEnabled(stackFromEnd);
			glm.setReverseLayout(reverseLayout);
			recyclerView.setLayoutManager(glm);
			recyclerView.setHasFixedSize(false);
			// The adapter starts empty; frames are added only after the layout listener knows the
			// cell size.
			setupAdapter();
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener());
		}

		private void setupAdapter() {
			// The list is held here until onGlobalLayout hands it to the adapter.
			frames = (List) getArguments().getSerializable("FRAME_DATA");
			adapter = new FrameAdapter(getActivity(), recyclerView);
			adapter.setClickListener(sizeListener);
			recyclerView.setAdapter(adapter);
		}

		class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

			@Override
			public void onGlobalLayout() {
				int maxSpace = getResources().getDimensionPixelSize(R.dimen.no_space);
				final int w = (recyclerView.getWidth() / columns) - maxSpace;
				final int h = (recyclerView.getHeight() / rows) - maxSpace;
				int width = w;
				int height = h;
				if (itemWidth > 0 && itemHeight > 0) {
					float scale = Math.min((float) w / (float) itemWidth, (float) h / (float) itemHeight);
					width = Math.round((float) itemWidth * scale);
					height = Math.round((float) itemHeight * scale);
				}
				if (sizeListener != null) {
					// The listener hears the size before the cells are filled.
					sizeListener.onSizeChanged(width, height);
				}
				adapter.addFrames(frames, width, height);
				// Removing itself after the first pass stops later layouts from appending the same
				// frames again, because addFrames adds to the list rather than replacing it.
				ImageLoader.removeGlobalLayoutListener(recyclerView,LayoutSizeListener.this);
			}
		}

		private class FrameAdapter extends RecyclerView.Adapter {

			private Context context;
			private List<FrameItem> frames;
			private GridSizeListener clickListener;
			private RecyclerView recyclerView;
			/**
			 * These are the adapter's own copies of the cell size, set by addFrames and applied to
			 * every bound cell; they shadow the gallery's static item size.
			 */
			private int itemWidth = 0;
			private int itemHeight = 0;

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				bindHolder((FrameViewHolder) holder, position);
			}

			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				return createHolder(parent, viewType);
			}

			public FrameAdapter(Context context, RecyclerView recyclerView) {
				this.context = context;
				this.frames = new ArrayList<>();
				this.recyclerView = recyclerView;
			}

			public void setClickListener(GridSizeListener clickListener) {
				this.clickListener = clickListener;
			}

			public void addFrames(List<FrameItem> list, int w, int h) {
				itemWidth = w;
				itemHeight = h;
				if (frames == null) {
					frames = new ArrayList<>();
				}
				this.frames.addAll(list);
				notifyDataSetChanged();
			}

			@Override
			public long getItemId(int position) {
				return super.getItemId(position);
			}

			public FrameViewHolder createHolder(ViewGroup parent, int viewType) {
				View view = LayoutInflater.from(context).inflate(R.layout.lib_item_choose_frame, parent, false);
				FrameViewHolder holder = new FrameViewHolder(view);
				return holder;
			}

			public void bindHolder(FrameViewHolder holder, final int position) {
				final FrameItem item = frames.get(position);
				holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
				// Every cell is forced to the computed size, so all cells on a page match.
				GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.root.getLayoutParams();
				params.width = itemWidth;
				params.height = itemHeight;
				holder.root.setLayoutParams(params);
				ImageLoader.loadImage(context, holder.image, item.getImagePath(), 2);
				// position is the index within this page's slice, not within the whole gallery
				// list.
				holder.root.setOnClickListener(new FrameClickListener(holder, position, item));
			}

			@Override
			public int getItemCount() {
				return frames.size();
			}

			class FrameClickListener implements View.OnClickListener {
				final FrameViewHolder holder;
				final int position;
				final FrameItem item;

				FrameClickListener(FrameViewHolder holder, int position, FrameItem item) {
					this.holder = holder;
					this.position = position;
					this.item = item;
				}

				@Override
				public void onClick(View v) {
					// Marks the tapped cell selected, then reports the page-local position, the
					// cell view and the frame.
					holder.root.setSelected(true);
					if (clickListener != null) {
						clickListener.onItemClick(position, holder.root, item);
					}
				}
			}

			class FrameViewHolder extends RecyclerView.ViewHolder {
				RelativeLayout root;
				ImageView image;

				public FrameViewHolder(View root) {
					super(root);
					// root is looked up by id inside the inflated item; bindHolder resizes it and
					// attaches the click listener to it.
					this.root = (RelativeLayout) root.findViewById(R.id.root_item_choose_frame);
					image = (ImageView) root.findViewById(R.id.image_frame);
				}
			}
		}
	}
}
